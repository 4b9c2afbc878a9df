package com.lantatix.mobilemancard.ui.irantic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import actions.MainScreenTaps;
import stub.StubServer;

/** The seat map of a show's schedule, reached from the main screen through the films and their cinemas. */
@RunWith(RobolectricTestRunner.class)
public class Part04IranticSeatsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** From the main screen: the cinema service, the first film of the first category, its first cinema's first show time. */
    private IranticGetAllSchedulesSeatsActivity openWithSeats() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        IranticGetAllShowMoviesActivity films = MainScreenTaps.open(MainScreenTaps.tapService(main, "irantic"), IranticGetAllShowMoviesActivity.class);
        RecyclerView list = films.findViewById(R.id.moviesListView);
        // opened by its app link, it asks for the categories 400 ms later, then for the first one's films
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movieLayout).performClick();
        IranticGetAllPlacesActivity places = MainScreenTaps.open(MainScreenTaps.next(films), IranticGetAllPlacesActivity.class);
        View cinema = ((ListView) places.findViewById(R.id.cinemasListView)).getChildAt(0);
        cinema.findViewById(R.id.sansLayout).performClick();
        LinearLayout times = cinema.findViewById(R.id.timeLayout);
        for (int i = 0; i < 100 && times.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        times.getChildAt(0).performClick();
        IranticGetAllSchedulesSeatsActivity a = MainScreenTaps.open(MainScreenTaps.next(places), IranticGetAllSchedulesSeatsActivity.class);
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
