package com.lantatix.mobilemancard.ui.obmemex.login;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.ui.obmemex.main.ObmemexMainActivity;
import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity;
import com.valvirix.cbps.CbpsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.SessionStore;
import crypto.DataCrypto;

/** The wallet login: a six-digit password opens the wallet's main screen, whose card list opens the NFC payment. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexLoginTest {
    private static final String CARD = "{\"isDefault\":true,\"isCompleteEnrollment\":true,\"title\":\"My card\",\"pan\":\"6037991234567890\","
            + "\"expireDate\":\"0512\",\"cvv2\":\"\",\"panUniqueReference\":\"p\",\"tokenUniqueReference\":\"t\",\"imageUrl\":\"\"}";

    @Before
    public void start() {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        com.lantatix.mobilemancard.database.AndroidKeyStoreForTests.install();
        SessionStore.DEFAULT.setContext(RuntimeEnvironment.getApplication());
    }

    private static ObmemexLoginActivity login() {
        return Robolectric.buildActivity(ObmemexLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ObmemexLoginActivity.class)).setup().get();
    }

    @Test
    public void aSixDigitPasswordOpensTheWalletCards() {
        ContentValues row = new ContentValues();
        row.put("data", DataCrypto.encrypt(CARD));
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getEncryptedDatabase().insert("obmemex_card", null, row);

        SessionStore.getInstance().putSecureString("obmemexPassword", "123456");
        ObmemexLoginActivity login = login();
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        touch(login.findViewById(R.id.btnConfirm));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ObmemexMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(CbpsSdk.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());

        ObmemexMainActivity main = Robolectric.buildActivity(ObmemexMainActivity.class, next).setup().get();
        RecyclerView cards = main.findViewById(R.id.rvCard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards.getAdapter().getItemCount());
        touch(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clItem));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(ObmemexPaymentNfcActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(CARD, pay.getBundleExtra("Activity_BUNDLE_KEY").getString("Activity_json"));
    }

    @Test
    public void aWrongPasswordStaysOnTheLogin() {
        SessionStore.getInstance().putSecureString("obmemexPassword", "123456");
        ObmemexLoginActivity login = login();
        ((EditText) login.findViewById(R.id.etPassword)).setText("654321");
        touch(login.findViewById(R.id.btnConfirm));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aShortPasswordLeavesConfirmOff() {
        ObmemexLoginActivity login = login();
        ((EditText) login.findViewById(R.id.etPassword)).setText("12345");
        assertFalse(login.findViewById(R.id.btnConfirm).isEnabled());
    }
}
