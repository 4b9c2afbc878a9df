package com.lantatix.mobilemancard.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/** The older citizen services screen, started from its manifest entry with the lists and answers its caller passes. */
@RunWith(RobolectricTestRunner.class)
public class OlderCitizenServicesTest {

    private StubServer server;
    private List<JSONObject> cards;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
        cards = new ArrayList<>();
        cards.add(new JSONObject().put("cardSerial", "9001").put("owner", "Ali"));
        cards.add(new JSONObject().put("cardSerial", "9002").put("owner", "Sara"));
        server.store.put("chargeCards:09120000000", cards);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static CitizenServicesActivity open() {
        ArrayList<ServicesDataItem> children = new ArrayList<>(Arrays.asList(
                new ServicesDataItem("Tehran", 1, "", "", "", "", true, true, "tehran_citizen_services", true, 0, "P", "10", "", "null", "null",
                        "#FF3F51B5", "#FF000000", "#FFFFFFFF", "#FFEEEEEE", false, "A")));
        Bundle bundle = new Bundle();
        bundle.putSerializable("childValues", children);
        bundle.putSerializable("childValues1", new ArrayList<ServicesDataItem>());
        bundle.putString("helpDescription", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitizenServicesActivity.class).putExtra("BUNDLE", bundle)
                .putStringArrayListExtra("tehranGateChargeResult", new ArrayList<>(Arrays.asList("0", "false", "", "9001", "Ali", "9002", "Sara")))
                .putStringArrayListExtra("tehranOneWayTicketResult", new ArrayList<>(Arrays.asList("0", "false", "", "20000", "One trip", "1")))
                .putExtra("productId", "gateCharge=G1,oneWayTicket=O1");
        return Robolectric.buildActivity(CitizenServicesActivity.class, intent).setup().get();
    }

    /** Swipes the card pager to the card at the given place and taps its remove. */
    private static void tapRemove(CitizenServicesActivity a, int position) {
        a.cardViewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) a.cardViewPager.getChildAt(0);
        touch(pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnRemoveRow));
    }

    private static void waitFor(CitizenServicesActivity a, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Tehran sections show the cards and tickets passed in; a removal, once confirmed, reloads the cards from the server. */
    @Test
    public void confirmedRemovalReloadsTheCards() throws Exception {
        CitizenServicesActivity a = open();
        assertEquals(View.VISIBLE, a.oneWayTicketListLayout.getVisibility());
        assertEquals(1, a.oneWayTicketListView.getAdapter().getCount());
        assertEquals(3, a.cardViewPager.getAdapter().getItemCount());

        tapRemove(a, 0);
        assertEquals(AlertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9002", a.serviceId);

        a.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor(a, () -> a.cardViewPager.getAdapter().getItemCount() == 2);
        assertEquals(2, a.cardViewPager.getAdapter().getItemCount());
        assertEquals(1, cards.size());
    }

    /** A card the server no longer holds is not removed: the error screen shows and the cards stay as they were. */
    @Test
    public void removingAnUnknownCardShowsTheError() throws Exception {
        CitizenServicesActivity a = open();
        cards.clear();
        tapRemove(a, 1);
        shadowOf(a).getNextStartedActivity();

        a.onActivityResult(1, Activity.RESULT_OK, null);
        Intent[] next = new Intent[1];
        waitFor(a, () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(MessageScreenActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(3, a.cardViewPager.getAdapter().getItemCount());
    }
}
