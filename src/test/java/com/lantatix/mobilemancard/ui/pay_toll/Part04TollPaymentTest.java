package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The freeway toll screens of pay_toll: the plate choice, and the unpaid tolls of a plate with their selection. */
@RunWith(RobolectricTestRunner.class)
public class Part04TollPaymentTest {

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

    /** The plate choice opened for the freeway tolls says so in its title. */
    @Test
    public void plateChoiceForFreewayTolls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVehicleTypeActivity.class).putExtra("selectedActivity", "PayToll");
        SelectVehicleTypeActivity a = Robolectric.buildActivity(SelectVehicleTypeActivity.class, intent).setup().get();
        assertEquals("پرداخت عوارض آزادراهی", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** The plate's unpaid tolls are read from the server, all selected; taking one out lowers the amount to pay. */
    @Test
    public void unselectedTollLeavesThePayment() throws Exception {
        List<JSONObject> tolls = new ArrayList<>();
        tolls.add(new JSONObject().put("id", "t1").put("gateway", "Qom").put("price", "100000").put("traverse_time", "1700000000"));
        tolls.add(new JSONObject().put("id", "t2").put("gateway", "Karaj").put("price", "50000").put("traverse_time", "1700100000"));
        server.store.put("tolls:12-ب-345-67", tolls);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowingTollDetailActivity.class)
                .putExtra("licensePlate1", "12").putExtra("licensePlate2", "ب").putExtra("licensePlate3", "345")
                .putExtra("licensePlate4", "67").putExtra("vehicleType", "CAR").putExtra("licensePlateOwner", "علی");
        ShowingTollDetailActivity a = Robolectric.buildActivity(ShowingTollDetailActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.tollList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        TextView amount = a.findViewById(R.id.amountText);
        String all = amount.getText().toString();

        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chkBoxCheckBox)).performClick();
        assertEquals(false, all.equals(amount.getText().toString()));
        assertEquals(1, ShowingTollDetailActivity.checkedTolls.size());
    }
}
