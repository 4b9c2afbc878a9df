package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;

/** The picture of an electricity bill's last document, kept in the session, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ElectricBillLastDocumentTest {

    /** FileProvider keeps each authority's folders in a static cache; each test's app has its own folders. */
    @org.junit.Before
    public void forgetTheLastTestsFolders() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theDocumentIsShownAndShared() {
        Bitmap picture = Bitmap.createBitmap(12, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        SessionStore.getInstance().setValue("imageDecode", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));

        ElectricBillLastDocumentActivity a = Robolectric.buildActivity(ElectricBillLastDocumentActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgImageView)).getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());

        a.findViewById(R.id.btnShareImage).performClick();
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
