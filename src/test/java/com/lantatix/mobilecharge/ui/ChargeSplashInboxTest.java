package com.lantatix.mobilecharge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.StubServer;
import stub.routes.OperatorRoutes;

/** The charge app's splash (which polls the server for waiting messages) and its inbox. */
@RunWith(RobolectricTestRunner.class)
public class ChargeSplashInboxTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static int messages() throws Exception {
        DB<MsgDataItem> db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
        int n = db.GetArrayList(db.GetCursor()).size();
        db.Close();
        return n;
    }

    @Test
    public void theFirstStartOpensTheIntroAndKeepsTheWaitingMessages() throws Exception {
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        OperatorRoutes.chargeMessages(server, "09120000000").add(new JSONObject().put("msg", "Welcome").put("url", ""));
        int before = messages();
        SplashScreenActivity a = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        for (int i = 0; i < 200 && messages() == before; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, messages());
    }

    @Test
    public void theInboxListsTheStoredMessages() throws Exception {
        int before = messages();
        DB<MsgDataItem> db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
        db.Add(new MsgDataItem("Charge\nYour charge is ready", ""));
        db.Close();
        InboxActivity a = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.no_message_exists).getVisibility());
    }
}
