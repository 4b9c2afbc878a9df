package com.lantatix.mobilemancard.ui.irantic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticAllSeatsStatusTypeDataItem;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stub.StubServer;

/** The seat map of a show's schedule, opened as the places screen opens it (statuses in "BUNDLE", the hall's blocks). */
@RunWith(RobolectricTestRunner.class)
public class Part04IranticSeatsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static IranticGetAllSchedulesSeatsActivity openWithSeats() throws InterruptedException {
        ArrayList<IranticAllSeatsStatusTypeDataItem> statuses = new ArrayList<>(Arrays.asList(
                new IranticAllSeatsStatusTypeDataItem("irantic.seat.status.type.1", "آزاد", true, "1"),
                new IranticAllSeatsStatusTypeDataItem("irantic.seat.status.type.4", "فروخته شده", false, "4")));
        Bundle bundle = new Bundle();
        bundle.putSerializable("seatsStatusTypeValues", statuses);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IranticGetAllSchedulesSeatsActivity.class)
                .putExtra("BUNDLE", bundle)
                .putStringArrayListExtra("blockDetail", new ArrayList<>(Arrays.asList("Hall - B1")))
                .putExtra("schedulesId", "SC1").putExtra("movieName", "Hamlet").putExtra("cinemaName", "Azadi")
                .putExtra("ticketDate", "1405/09/23").putExtra("ticketTime", "18:30").putExtra("hallName", "Hall")
                .putExtra("productId", "77").putExtra("showId", "SH1").putExtra("placeId", "P1").putExtra("movieImageURL", "");
        IranticGetAllSchedulesSeatsActivity a = Robolectric.buildActivity(IranticGetAllSchedulesSeatsActivity.class, intent).setup().get();
        ViewGroup layout = a.findViewById(R.id.layout);
        for (int i = 0; i < 100 && layout.getChildCount() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return a;
    }

    /** The hall's seats are drawn from the server, and a free seat can be chosen. */
    @Test
    public void seatsAreDrawnAndAFreeSeatIsChosen() throws Exception {
        IranticGetAllSchedulesSeatsActivity a = openWithSeats();
        ViewGroup layout = a.findViewById(R.id.layout);
        assertEquals(6, layout.getChildCount());
        layout.getChildAt(0).performClick();
        assertEquals(Arrays.asList("S11"), a.seats);
    }

    /** A bought seat cannot be chosen. */
    @Test
    public void boughtSeatIsNotChosen() throws Exception {
        IranticGetAllSchedulesSeatsActivity a = openWithSeats();
        ((ViewGroup) a.findViewById(R.id.layout)).getChildAt(1).performClick();
        assertEquals(0, a.seats.size());
    }
}
