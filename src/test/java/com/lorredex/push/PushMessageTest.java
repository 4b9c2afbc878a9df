package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stub.StubServer;

/** A push message comes to the messaging service from the manifest and is shown. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AdpPushClient.setApplicationContext(app);
        AdpPushClient.init(app, null, "bank-app", "api-key", "user", "pass");
    }

    @After
    public void tearDown() throws Exception {
        PushClientReset.reset();
        server.stop();
    }

    private List<Notification> waitForNotifications(int count) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void aPushMessageIsShownAsANotification() throws Exception {
        ChabokFirebaseMessaging service = Robolectric.buildService(ChabokFirebaseMessaging.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm")
                .addData("title", "واریز")
                .addData("message", "مبلغ ۱۰۰۰ ریال واریز شد")
                .addData("messageId", "m-1")
                .build());

        List<Notification> shown = waitForNotifications(1);
        assertEquals(1, shown.size());
        assertEquals("مبلغ ۱۰۰۰ ریال واریز شد", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aSilentMessageShowsNothing() throws Exception {
        ChabokFirebaseMessaging service = Robolectric.buildService(ChabokFirebaseMessaging.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm")
                .addData("messageId", "m-2")
                .build());

        assertTrue(waitForNotifications(1).isEmpty());
    }
}
