package com.lantatix.mobilemancard.ui.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The older festival screen, started from its manifest entry (no screen in src/main opens it). */
@RunWith(RobolectricTestRunner.class)
public class FestivalTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000001");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The running festivals are fetched and listed. */
    @Test
    public void listsTheRunningFestivals() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FestivalActivity.class);
        FestivalActivity activity = Robolectric.buildActivity(FestivalActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.festival_list);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/festival/getAll") && r.body.contains("09120000001")));
    }
}
