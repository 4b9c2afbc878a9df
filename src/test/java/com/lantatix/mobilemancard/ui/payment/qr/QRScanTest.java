package com.lantatix.mobilemancard.ui.payment.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.offline_pay.OfflinePayScreensTest.Gallery;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import actions.MainScreenTaps;
import common.AppUtils;
import common.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    @Before
    public void setUp() {
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a phone on silent: the screen prepares no scan beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** As the main screen's QR button starts it. */
    static QRScanActivity fromMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class);
        intent.putExtra("originActivity", "MainActivity");
        return Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
    }

    static CodeScannerManager scanner(QRScanActivity a) throws Exception {
        Field f = QRScanActivity.class.getDeclaredField("mCodeScanner");
        f.setAccessible(true);
        return (CodeScannerManager) f.get(a);
    }

    @Test
    public void aSingleLineCodeFromTheCameraIsRefusedAndScanningGoesOn() throws Exception {
        QRScanActivity a = fromMainScreen();
        CodeScannerManager scanner = scanner(a);
        assertNotNull(scanner);
        // the screen's own calls (no stand-in runs here) end first, so that their network error is not the latest toast
        MainScreenTaps.settle();
        scanner.onDecoded("just-one-line");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("کیوآر نامعتبر است.", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.previewActive);
        assertFalse(a.isFinishing());
    }

    /** A code of several lines whose first line is a hash header, not a raw one. */
    @Test
    public void aHashHeaderedCodeIsRefusedAndScanningGoesOn() throws Exception {
        QRScanActivity a = fromMainScreen();
        CodeScannerManager scanner = scanner(a);
        MainScreenTaps.settle();
        scanner.onDecoded("POD:HASH\nissueInvoice;productId:19600;");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("کیوآر نامعتبر است.", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.previewActive);
    }

    /** An invoice code with a price, terminal and tracker, the screen left and back, then one without them. */
    @Test
    public void aSecondInvoiceCodeTakesNothingOfTheFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class).putExtra("originActivity", "MainActivity");
        ActivityController<QRScanActivity> screen = Robolectric.buildActivity(QRScanActivity.class, intent).setup();
        QRScanActivity a = screen.get();
        MainScreenTaps.settle();
        scanner(a).onDecoded("POD:RAW\nissueInvoice;productId:19600,price:50000,terminal:T9,track:tr9;");
        MainScreenTaps.settle();
        screen.pause().resume();
        MainScreenTaps.settle();
        scanner(a).onDecoded("POD:RAW\nissueInvoice;productId:19601;");
        assertEquals("0", a.productPrice);
        assertEquals("", a.terminalId);
        assertEquals("", a.trackerId);
    }

    /** An image picked in a gallery app whose row has no file path column. */
    @Test
    public void aPickedImageWithoutAFilePathIsAnInvalidCode() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getStoragePermissions());
        QRScanActivity a = fromMainScreen();
        MainScreenTaps.settle();
        MainScreenTaps.touch(a.qrCodeReadPicture);
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals("کیوآر نامعتبر است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTypedCodeIsRefused() {
        QRScanActivity a = fromMainScreen();
        ((EditText) a.findViewById(R.id.receiverCodeEditText)).setText("");
        a.confirmClickButton();
        assertEquals("لطفا کد پذیرنده را وارد نمایید.", ShadowToast.getTextOfLatestToast());
    }
}
