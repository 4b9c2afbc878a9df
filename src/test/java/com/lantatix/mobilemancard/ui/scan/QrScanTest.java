package com.lantatix.mobilemancard.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The wallet's scan screen, started from its manifest entry with the page's JSON in its bundle. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private static Intent intent() {
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", "{\"title\":\"پرداخت\",\"data1\":\"a\",\"data2\":\"b\",\"data3\":\"c\"}");
        return new Intent(RuntimeEnvironment.getApplication(), QrScanActivity.class).putExtra("Activity_BUNDLE_KEY", bundle);
    }

    /** With the camera allowed, the page's title is shown and a scanned code goes back to the caller. */
    @Test
    public void scannedCodeGoesBackToTheCaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrScanActivity activity = Robolectric.buildActivity(QrScanActivity.class, intent()).setup().get();
        assertEquals("پرداخت", ((TextView) activity.findViewById(R.id.tvLogo)).getText().toString());
        assertEquals("a", ((TextView) activity.findViewById(R.id.tvData1)).getText().toString());

        Field field = QrScanActivity.class.getDeclaredField("codeScanner");
        field.setAccessible(true);
        ((CodeScannerManager) field.get(activity)).onDecoded("QR-12345");

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("QR-12345", shadow.getResultIntent().getStringExtra("Qr_Scan_Activity_Result_Key"));
    }

    /** Without the camera permission it is asked for first, and no scanner starts. */
    @Test
    public void cameraIsAskedForFirst() throws Exception {
        QrScanActivity activity = Robolectric.buildActivity(QrScanActivity.class, intent()).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2012, shadowOf(activity).getLastRequestedPermission().requestCode);
        Field field = QrScanActivity.class.getDeclaredField("codeScanner");
        field.setAccessible(true);
        assertEquals(null, field.get(activity));
    }
}
