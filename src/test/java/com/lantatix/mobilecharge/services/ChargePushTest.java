package com.lantatix.mobilecharge.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The charge app's push service, as Firebase hands it a notification while the app is in front: it opens as a popup. */
@RunWith(RobolectricTestRunner.class)
public class ChargePushTest {

    @Test
    public void aNotificationOpensThePopupWithItsLink() {
        Bundle data = new Bundle();
        data.putString("type", "notification");
        data.putString("title", "Charge");
        data.putString("body", "Ready");
        data.putString("url", "https://example.com/offer");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        Intent popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationScreenActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Charge\nReady", popup.getStringExtra("msg"));
        assertEquals("yes", popup.getStringExtra("HasLink"));
    }
}
