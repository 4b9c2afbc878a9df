package com.lantatix.mobilemancard.ui.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void onlyStoresWithAnAddressAreOfferedAndOpenTheirPage() {
        SessionStore.instance.setValue("download_address_site", "https://wallet-app.example/download");
        SessionStore.instance.setValue("download_address_bazar", "");
        SessionStore.instance.setValue("download_address_google", "");
        SessionStore.instance.setValue("download_address_mayket", "");
        SessionStore.instance.setValue("download_address_charkhune", "");

        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.siteLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bazarLayout).getVisibility());

        activity.findViewById(R.id.siteLayout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://wallet-app.example/download", open.getDataString());
    }
}
