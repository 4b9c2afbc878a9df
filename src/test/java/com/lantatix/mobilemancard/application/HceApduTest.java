package com.lantatix.mobilemancard.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantatix.mobilemancard.ui.obmemex.ObmemexPaymentResultListener;
import com.valvirix.cbps.CbpsSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import common.SessionStore;

/** The wallet's HCE service answers a terminal from the token chosen for payment and reports the payment's outcome. */
@RunWith(RobolectricTestRunner.class)
public class HceApduTest {
    private MyHostApduService service;
    private Boolean reported;

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static int sw(byte[] answer) {
        return ((answer[answer.length - 2] & 0xFF) << 8) | (answer[answer.length - 1] & 0xFF);
    }

    /** A token kept on the device the way the token service's provisioning and replenishment leave it. */
    private void token(int keys) throws Exception {
        JSONArray suks = new JSONArray();
        for (int i = 1; i <= keys; i++) {
            suks.put(new JSONObject().put("atc", i).put("key", "c2luZ2xlLXVzZS1rZXktMDAwMDAwMDAwMDAwMDAwMDA="));
        }
        JSONObject token = new JSONObject().put("tokenPan", "9123456789012345").put("expiry", "2912")
                .put("validUntil", System.currentTimeMillis() + 3600_000L).put("tokenKey", "a2V5").put("keys", suks);
        RuntimeEnvironment.getApplication().getSharedPreferences("cbps_wallet", 0).edit()
                .putString("token.T1", token.toString()).commit();
        SessionStore.DEFAULT.setContext(RuntimeEnvironment.getApplication());
        SessionStore.DEFAULT.setValue("tokenPayment", "T1");
        CbpsSdk.getInstance().registerToken("T1", System.currentTimeMillis());
    }

    @Before
    public void setUp() {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        // no offline-pay NFC screen is up (a static another screen's run may have left set)
        profile.ProfileApi.isNfcActivityActive = false;
        service = Robolectric.buildService(MyHostApduService.class).create().get();
        ObmemexPaymentResultListener.obmemexNFCPaymentResultListener = (success, time) -> reported = success;
    }

    @Test
    public void aTapPaysWithTheTokensNextKey() throws Exception {
        token(2);
        assertEquals(0x9000, sw(service.processCommandApdu(hex("00A404000E325041592E5359532E444446303100"), null)));
        assertEquals(0x9000, sw(service.processCommandApdu(hex("00A4040007F04F424D45580100"), null)));
        assertEquals(0x9000, sw(service.processCommandApdu(hex("80A8000002830000"), null)));
        byte[] record = service.processCommandApdu(hex("00B2010C00"), null);
        assertEquals(0x9000, sw(record));
        byte[] ac = service.processCommandApdu(hex("80AE8000040102030400"), null);
        assertEquals(0x9000, sw(ac));
        assertEquals(Boolean.TRUE, reported);
        assertEquals(1, CbpsSdk.getInstance().checkSession("T1", System.currentTimeMillis()));
    }

    @Test
    public void aTokenWithNoKeyLeftIsRefusedAndReported() throws Exception {
        token(1);
        service.processCommandApdu(hex("80AE8000040102030400"), null);
        byte[] again = service.processCommandApdu(hex("80AE8000040102030400"), null);
        // the one key is spent: the session check sends nothing more to the terminal
        assertNull(again);
        assertEquals(Boolean.TRUE, reported);
    }

    @Test
    public void theOfflinePayScreenTakesTheTapWhileItIsUp() {
        profile.ProfileApi.isNfcActivityActive = true;
        try {
            assertArrayEquals(new byte[]{0x69, (byte) 0x85}, service.processCommandApdu(hex("00A4040007F04F424D45580100"), null));
        } finally {
            profile.ProfileApi.isNfcActivityActive = false;
        }
    }
}
