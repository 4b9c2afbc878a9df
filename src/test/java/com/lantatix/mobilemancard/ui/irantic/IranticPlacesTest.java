package com.lantatix.mobilemancard.ui.irantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesDateDataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import stub.StubServer;

/** The cinemas of a film, opened the way the films list opens it: the film's days and the first page of cinemas. */
@RunWith(RobolectricTestRunner.class)
public class IranticPlacesTest {

    private StubServer server;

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

    private static IranticGetAllPlacesActivity open(String releaseYear) {
        Bundle lists = new Bundle();
        // 2026-12-12 12:00 UTC, a Saturday: 21 Azar 1405
        lists.putSerializable("dateValues", new ArrayList<>(Arrays.asList(new IranticAllSchedulesDateDataItem("2026-12-12", "1796990400", "1405/09/21"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IranticGetAllPlacesActivity.class)
                .putExtra("BUNDLE", lists)
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("0", "false", "", "2", "70", "0",
                        "p1", "سینما آزادی", "خیابان بهشتی", "", "p2", "سینما ملت", "خیابان ولیعصر", "")))
                .putExtra("title", "فیلم")
                .putExtra("imageURL", "")
                .putExtra("time", "95")
                .putExtra("releaseYear", releaseYear)
                .putExtra("genres", "درام")
                .putExtra("showId", "7")
                .putExtra("productId", "9");
        return Robolectric.buildActivity(IranticGetAllPlacesActivity.class, intent).setup().visible().get();
    }

    @Test
    public void cinemaTapShowsItsShowTimes() throws Exception {
        IranticGetAllPlacesActivity a = open("1402");
        ListView cinemas = a.findViewById(R.id.cinemasListView);
        assertEquals(2, cinemas.getAdapter().getCount());
        assertEquals("سال ساخت: 1402", ((TextView) a.findViewById(R.id.txtMovieReleaseYear)).getText().toString());
        LinearLayout dates = a.findViewById(R.id.dateLayout);
        assertEquals(1, dates.getChildCount());

        View row = cinemas.getChildAt(0);
        row.findViewById(R.id.sansLayout).performClick();
        LinearLayout times = row.findViewById(R.id.timeLayout);
        for (int i = 0; i < 100 && times.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, times.getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.timeHorizontalScrollView).getVisibility());
    }

    @Test
    public void missingReleaseYearIsHidden() {
        IranticGetAllPlacesActivity a = open("null");
        assertEquals(View.GONE, a.findViewById(R.id.txtMovieReleaseYear).getVisibility());
        assertFalse(a.isFinishing());
    }
}
