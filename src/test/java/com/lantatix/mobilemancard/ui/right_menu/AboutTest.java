package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutScreenShowsTheAppsAddresses() {
        AboutKipaadActivity activity = Robolectric.buildActivity(AboutKipaadActivity.class).setup().get();

        assertEquals("وب سایت", ((TextView) activity.findViewById(R.id.txtAppWebAddressText)).getText().toString());
        assertEquals("instagram.com/wallet_app_page", ((TextView) activity.findViewById(R.id.txtAppInstagram)).getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
