package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stub.StubServer;

/** The details of a taxi fare, opened from its manifest entry with the details its callers pass (a bill's: BillJobTest). */
@RunWith(RobolectricTestRunner.class)
public class BillDetailsTest {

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

    /** A taxi fare's details show its rows and no bill document button. */
    @Test
    public void taxiFareDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("originActivity", "TaxiPaymentActivity")
                .putStringArrayListExtra("keys", new ArrayList<>(Arrays.asList("مبدا", "مقصد", "کرایه")))
                .putStringArrayListExtra("values", new ArrayList<>(Arrays.asList("آزادی", "ونک", "40000")));
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals(6, ((LinearLayout) a.findViewById(R.id.linearLayout)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.btnPictureLastElectricBill).getVisibility());
    }
}
