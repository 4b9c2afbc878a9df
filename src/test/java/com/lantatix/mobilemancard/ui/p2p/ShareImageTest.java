package com.lantatix.mobilemancard.ui.p2p;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    /** Nothing in the program opens the screen: started from its manifest entry with the image's path. */
    @Test
    public void shareHandsTheImageToAChooserThroughTheAppsFileProvider() throws Exception {
        // FileProvider keeps each authority's roots in a static cache: drop those of an earlier test's data directory
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File image = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.lantatix.mobilemancard", ShareImageActivity.class.getName());
        intent.putExtra("userQRImagePath", image.getPath());
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();

        activity.findViewById(R.id.txtShareImage).performClick();

        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.lantatix.mobilemancard.provider/internal_cache/qr.png", uri.toString());
    }
}
