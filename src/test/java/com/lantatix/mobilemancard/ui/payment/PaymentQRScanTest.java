package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.offline_pay.OfflinePayScreensTest.Gallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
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

    /** An image picked in a gallery app whose row has no file path column. */
    @Test
    public void aPickedImageWithoutAFilePathIsAnInvalidCode() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        QRScanActivity a = fromMainScreen();
        MainScreenTaps.settle();
        MainScreenTaps.touch(a.findViewById(R.id.qrCodeReadPicture));
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals("کیوآر نامعتبر است.", ShadowToast.getTextOfLatestToast());
    }

    /** A code of several lines whose first line is a hash header, not a raw one. */
    @Test
    public void aHashHeaderedCodeIsAnInvalidCode() throws Exception {
        QRScanActivity a = fromMainScreen();
        MainScreenTaps.settle();
        a.handleDecode(new Result("POD:HASH\nissueInvoice;productId:19600;", null, null, BarcodeFormat.QR_CODE));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("کیوآر نامعتبر است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyAcceptorCodeIsRefused() {
        QRScanActivity a = fromMainScreen();
        ((EditText) a.findViewById(R.id.receiverCodeEditText)).setText("");
        a.submitCode();
        assertEquals("لطفا کد پذیرنده را وارد نمایید.", ShadowToast.getTextOfLatestToast());
    }
}
