package com.lantatix.mobilemancard.ui.ui_mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** The older main screen, reached from the notification inbox, and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("cellphoneNumber", "09121234567");
    }

    @After
    public void stop() {
        server.stop();
        NotificationInboxActivity.isAppInForeground = true;
    }

    @Test
    public void leavingTheInboxWithNoAppBehindOpensTheOlderMainScreen() {
        NotificationInboxActivity inbox = Robolectric.buildActivity(NotificationInboxActivity.class).setup().get();
        NotificationInboxActivity.isAppInForeground = false;

        inbox.onBackPressed();

        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theOlderMainScreenStartsOnTheSharedLayout() {
        // activity_main is the launcher main screen's too: its drawer is the newer side menu, so this screen's
        // own drawer lookup fails and, as its onCreate says, the rest is only logged and left unwired.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(main.getSupportActionBar() != null);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void theOlderSideMenuListsItsFiveRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RightFragmentDrawer drawer = new RightFragmentDrawer();
        main.getSupportFragmentManager().beginTransaction().add(drawer, "drawer").commitNow();
        androidx.recyclerview.widget.RecyclerView list = drawer.getView().findViewById(R.id.drawerList);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(drawer.isAdded());
    }
}
