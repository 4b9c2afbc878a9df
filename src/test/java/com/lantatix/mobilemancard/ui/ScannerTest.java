package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    @Test
    public void scannedCodeGoesBackToTheCaller() {
        Intent intent = new Intent().putExtra("selectedActivityForCamera", "bill");
        ActivityController<BarcodeScannerActivity> controller = Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup();
        BarcodeScannerActivity activity = controller.get();
        ZXingScannerView scanner = (ZXingScannerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        scanner.deliver(new Result("1234567890123", null, null, BarcodeFormat.EAN_13));

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("1234567890123", shadow.getResultIntent().getStringExtra("barcodeData"));
    }
}
