package com.lantatix.mobilemancard.ui.ui_rightmenu;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldAboutTest {

    @Test
    public void aboutScreenShowsTheAppVersionAndGoesBack() {
        AboutKipaadActivity activity = Robolectric.buildActivity(AboutKipaadActivity.class).setup().get();

        String version = ((TextView) activity.findViewById(R.id.txtAppVersion)).getText().toString();
        assertTrue(version, version.startsWith("نسخه اپلیکیشن : "));

        activity.findViewById(R.id.rightMenuLayout).performClick();
        assertTrue(activity.isFinishing());
    }
}
