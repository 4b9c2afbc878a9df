package com.lantatix.mobilemancard.ui.ui_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;

/** The picture of an electric bill's last document, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class LastDocumentTest {

    /** FileProvider keeps each authority's folders in a static cache; each test's app has its own folders. */
    @org.junit.Before
    public void forgetTheLastTestsFolders() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theDocumentIsShownAndShared() {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // as the program's start (the splash screen) does, then the bill screen that keeps the document
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("imageDecode", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));

        LastDocumentElectricBillActivity a = Robolectric.buildActivity(LastDocumentElectricBillActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgImageView)).getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());

        a.findViewById(R.id.btnShareImage).performClick();
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
