package com.lantatix.mobilemancard.ui.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.ui.obmemex.qr.ObmemexPaymentQrActivity;
import com.valvirix.cbps.CbpsSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The wallet card's payment QR screen shows the card's consumer QR and the typed amount in words. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexPaymentQrScreenTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void cardsQrIsShownAndTheAmountReadInWords() throws Exception {
        String token = WalletFixture.enrolAndProvision(server, "1234", true);
        CbpsSdk.getInstance().login("0012345678", "1234");
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", "{\"isDefault\":true,\"isCompleteEnrollment\":true,\"title\":\"t\",\"pan\":\"6037991234567890\","
                + "\"expireDate\":\"0312\",\"cvv2\":\"123\",\"panUniqueReference\":\"PAN1\",\"tokenUniqueReference\":\"" + token + "\",\"imageUrl\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexPaymentQrActivity.class).putExtra("Activity_BUNDLE_KEY", bundle);

        ObmemexPaymentQrActivity screen = Robolectric.buildActivity(ObmemexPaymentQrActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && screen.binding.ivQr.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.binding.etAmount.setText("12,500");

        assertEquals(View.VISIBLE, screen.binding.ivQr.getVisibility());
        assertNotNull(screen.binding.ivQr.getDrawable());
        assertEquals("6037-9912-3456-7890", screen.binding.tvCardNumber.getText().toString());
        assertEquals("12500", screen.getAmount());
        assertEquals("یک هزار و دویست و پنجاه \u062a\u0648\u0645\u0627\u0646", screen.binding.tvAmountText.getText().toString());
        assertTrue(CbpsSdk.getInstance().checkSession(token, System.currentTimeMillis()) == 4);
    }
}
