package com.lantatix.mobilemancard.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.SessionStore;

/** The forced-update dialog over a screen: only the stores with a download address are offered, and one opens it. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateDialogTest {

    @Test
    public void onlyTheStoresWithAnAddressAreOffered() {
        SessionStore store = SessionStore.getInstance();
        for (String key : new String[]{"download_address_site", "download_address_google", "download_address_mayket", "download_address_charkhune"}) {
            store.setValue(key, "");
        }
        store.setValue("download_address_bazar", "https://store.example/app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.siteLayout).getVisibility());
        dialog.findViewById(R.id.bazarLayout).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://store.example/app", opened.getDataString());
    }
}
