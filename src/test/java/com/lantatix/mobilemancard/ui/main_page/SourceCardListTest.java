package com.lantatix.mobilemancard.ui.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The older source card list: it loads the user's cards from the server as it starts, and its search box narrows them. */
@RunWith(RobolectricTestRunner.class)
public class SourceCardListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    static SourceCardListActivity started() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceCardListActivity.class)
                .putExtra("originActivity", "IncreaseCreditActivity");
        SourceCardListActivity a = Robolectric.buildActivity(SourceCardListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.list_view_card_list);
        until(() -> list.getAdapter() != null);
        return a;
    }

    @Test
    public void theSavedCardsAreListedAsTheScreenStarts() throws Exception {
        SourceCardListActivity a = started();
        ListView list = a.findViewById(R.id.list_view_card_list);
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(first.getText().toString().contains("603799******1234"));
    }

    @Test
    public void aSearchNoCardMatchesLeavesTheListEmpty() throws Exception {
        SourceCardListActivity a = started();
        ListView list = a.findViewById(R.id.list_view_card_list);
        ((EditText) a.findViewById(R.id.edtext_search)).setText("999999");
        until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }
}
