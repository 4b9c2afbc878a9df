package com.lantatix.mobilemancard.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older push service, as Firebase hands it a topic message while the app is in front: the message opens as a popup. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMsgTest {

    @Test
    public void aTopicNotificationOpensThePopup() {
        Bundle data = new Bundle();
        data.putString("from", "/topics/megaKipaad");
        data.putString("type", "notification");
        data.putString("title", "Bank");
        data.putString("body", "New+offer");
        MyAndroidFirebaseMsgService service = Robolectric.setupService(MyAndroidFirebaseMsgService.class);

        service.onMessageReceived(new RemoteMessage(data));

        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationScreenActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(popup.getStringExtra("msg").endsWith("New offer"));
        assertEquals("no", popup.getStringExtra("HasLink"));
    }
}
