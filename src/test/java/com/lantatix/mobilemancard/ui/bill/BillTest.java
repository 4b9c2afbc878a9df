package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;

import common.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void billGuideShowsTheGasGuideForAGasBill() {
        Intent i = intent(BillGuideActivity.class).putExtra("bill_type_guide", SessionStore.BillType.BillType_GA.toString());
        BillGuideActivity a = Robolectric.buildActivity(BillGuideActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gazBillGuideLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.trafficFineGuideLayout).getVisibility());
    }

    @Test
    public void billGuideKeepsTheTrafficFineGuideForOtherBills() {
        Intent i = intent(BillGuideActivity.class).putExtra("bill_type_guide", SessionStore.BillType.BillType_WA.toString());
        BillGuideActivity a = Robolectric.buildActivity(BillGuideActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.trafficFineGuideLayout).getVisibility());
    }

    @Test
    public void violationImageShowsThePlateAndVehiclePictures() {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        String png = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        Intent i = intent(ViolationImageActivity.class).putExtra("plateImageUrl", png).putExtra("vehicleImageUrl", png);
        ViolationImageActivity a = Robolectric.buildActivity(ViolationImageActivity.class, i).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgPlateImage)).getDrawable()).getBitmap());
        a.findViewById(R.id.btnReturn).performClick();
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void barcodeScannerHandsTheScannedBillIdBack() {
        ActivityController<BarcodeScannerActivity> c = Robolectric.buildActivity(BarcodeScannerActivity.class,
                intent(BarcodeScannerActivity.class).putExtra("selectedActivityForCamera", "bill")).setup();
        BarcodeScannerActivity a = c.get();
        a.handleResult(new Result("1234567890123", null, null, BarcodeFormat.CODE_128));
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("1234567890123", shadow.getResultIntent().getStringExtra("barcodeData"));
    }

    @Test
    public void barcodeScannerBackCancels() {
        BarcodeScannerActivity a = Robolectric.buildActivity(BarcodeScannerActivity.class, intent(BarcodeScannerActivity.class)).setup().get();
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }
}
