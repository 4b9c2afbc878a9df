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

/** The older QR payment screen, opened as the older main screen's QR button opens it. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {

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

    static QRScannerActivity open(Intent intent) {
        return Robolectric.buildActivity(QRScannerActivity.class, intent).setup().get();
    }

    static Intent fromMainScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), QRScannerActivity.class);
    }

    @Test
    public void anEmptyAcceptorCodeIsRefused() {
        QRScannerActivity a = open(fromMainScreen());
        ((EditText) a.findViewById(R.id.qr_scanner_code_edit_text)).setText("");
        a.submitCode();
        assertEquals("لطفا کد پذیرنده را وارد نمایید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaxiTerminalCodeTooShortToHoldItsInstituteIsRefused() {
        Intent intent = fromMainScreen().putExtra("whereIsButtonClicked", "TehranTaxiCitizenshipServicesActivity");
        QRScannerActivity a = open(intent);
        ((EditText) a.findViewById(R.id.qr_scanner_code_edit_text)).setText("12");
        a.submitCode();
        assertEquals("کد وارد شده نامعتبر است.", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.instituteId);
    }
}
