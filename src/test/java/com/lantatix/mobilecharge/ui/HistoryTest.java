package com.lantatix.mobilecharge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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

import stub.StubServer;
import stub.routes.OperatorRoutes;

/** The charge app's charge history, which loads the card's past charges from the server each time it shows. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePastChargesAreListed() throws Exception {
        User.getInstance().setValue("cellphoneNumber", "09120000000");
        OperatorRoutes.charges(server, "09120000000").add(OperatorRoutes.charge("1", "20000", "1403/01/01 10:20:30"));
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview_history);
        waitFor(() -> list.getAdapter() != null);
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.no_charge_exists).getVisibility());
    }

    @Test
    public void aFailedLoadClosesTheScreenWithAConnectionError() throws Exception {
        User.getInstance().setValue("cellphoneNumber", "");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("CONNECTION", Shadows.shadowOf(a).getResultIntent().getStringExtra("ERROR"));
    }
}
