package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

/** The QR payment screen of ui.payment, opened as ui.MainActivity's QR button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentQRScanTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        // a phone on silent: the screen prepares no scan beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static QRScanActivity fromMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class);
        intent.putExtra("originActivity", "MainActivity");
        return Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
    }

    @Test
    public void anEmptyAcceptorCodeIsRefused() {
        QRScanActivity a = fromMainScreen();
        ((EditText) a.findViewById(R.id.receiverCodeEditText)).setText("");
        a.submitCode();
        assertEquals("لطفا کد پذیرنده را وارد نمایید.", ShadowToast.getTextOfLatestToast());
    }
}
