package com.lantatix.mobilemancard.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CityDataItem;
import com.lantatix.mobilemancard.datatypes.TicketFollowUpDataItem;
import com.lantatix.mobilemancard.services.WebServiceRequestAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void followedUpTicketIsBoundToItsRow() {
        server.store.put("ticket:T-100", "کارت به کارت|در حال بررسی|انتقال انجام نشد");
        List<String> result = WebServiceRequestAPI.getInstance().followUpTicket("T-100");

        // the screen reads the tickets from index 3, five fields each
        List<TicketFollowUpDataItem> tickets = new ArrayList<>();
        for (int i = 3; i + 4 < result.size(); i += 5) {
            tickets.add(new TicketFollowUpDataItem(result.get(i), result.get(i + 1), result.get(i + 2), result.get(i + 3), result.get(i + 4)));
        }
        TicketFollowUpInfoAdapter adapter = new TicketFollowUpInfoAdapter(activity, tickets);
        View row = adapter.getView(0, null, new FrameLayout(activity));

        assertEquals(1, adapter.getCount());
        assertEquals("کارت به کارت", ((TextView) row.findViewById(R.id.txtSubject)).getText().toString());
        assertEquals("در حال بررسی", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("T-100", ((TextView) row.findViewById(R.id.txtParsLogicId)).getText().toString());
    }

    @Test
    public void unknownTicketCodeGivesNoRows() {
        List<String> result = WebServiceRequestAPI.getInstance().followUpTicket("T-404");
        assertEquals("false", result.get(1));
        assertEquals(3, result.size());
    }

    private UserStateCityInfoAdapter cities() {
        return new UserStateCityInfoAdapter(activity, activity, new ArrayList<>(Arrays.asList(
                new CityDataItem(1, "تهران"), new CityDataItem(2, "تبریز"), new CityDataItem(3, "مشهد"))));
    }

    @Test
    public void chosenCityGoesBackToTheScreen() {
        UserStateCityInfoAdapter adapter = cities();
        View row = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("مشهد", ((TextView) row.findViewById(R.id.txtCity)).getText().toString());

        row.performClick();

        Intent back = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(3, back.getIntExtra("id", -1));
        assertEquals("مشهد", back.getStringExtra("name"));
    }

    @Test
    public void typedTextNarrowsTheCities() {
        UserStateCityInfoAdapter adapter = cities();
        adapter.getFilter().filter("تب");
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getCount());
        assertEquals("تبریز", ((TextView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.txtCity)).getText().toString());
    }

    @Test
    public void digitsTypedInTheCityFieldMatchNothing() {
        UserStateCityInfoAdapter adapter = cities();
        adapter.getFilter().filter("123");
        ShadowLooper.idleMainLooper();
        assertEquals(0, adapter.getCount());
    }
}
