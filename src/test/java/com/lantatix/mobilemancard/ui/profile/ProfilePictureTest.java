package com.lantatix.mobilemancard.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {
    @Test
    public void choosingTheWomanAvatarReturnsItToTheProfile() {
        SetUserPictureActivity activity = Robolectric.buildActivity(SetUserPictureActivity.class).setup().get();

        activity.findViewById(R.id.imgWoman).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("imageWomen", result.getStringExtra("pictureURI"));
        assertEquals("", result.getStringExtra("takePicture"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serialGuideShowsTheCardPicture() {
        NationalCardSerialGuideActivity activity = Robolectric.buildActivity(NationalCardSerialGuideActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.imgNationalCardSerial).getBackground());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
