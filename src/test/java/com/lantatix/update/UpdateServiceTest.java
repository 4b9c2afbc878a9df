package com.lantatix.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The update service (declared in the manifest), bound as a client binds it: a check on request reports a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });

    private Messenger bind() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        return new Messenger(service.onBind(new Intent()));
    }

    private Message waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Message m : replies) if (m.what == what) return m;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aCheckOnRequestReportsTheNewerVersion() throws Exception {
        StubServer server = StubServer.start();
        try {
            String name = RuntimeEnvironment.getApplication().getPackageName();
            PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name);
            info.versionCode = 5;
            server.store.put("latestVersionCode", 6);
            Message ask = Message.obtain(null, 1);
            ask.replyTo = client;
            bind().send(ask);

            Message offer = waitFor(1);
            assertEquals("v6", offer.getData().getString("Downloaded_Version_name"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadWithoutAnOfferedVersionIsRefused() throws Exception {
        Message yes = Message.obtain(null, 2);
        yes.replyTo = client;
        bind().send(yes);

        assertEquals(-2, waitFor(4).arg1);
    }
}
