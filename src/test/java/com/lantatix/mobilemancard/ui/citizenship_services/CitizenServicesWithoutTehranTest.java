package com.lantatix.mobilemancard.ui.citizenship_services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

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

/** The citizen services screen, opened with the service lists and the Tehran ticket answers its caller fetched. */
@RunWith(RobolectricTestRunner.class)
public class CitizenServicesWithoutTehranTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static ServicesDataItem service(String code, boolean show) {
        return new ServicesDataItem("Service", 1, "", "", "", "", show, true, code, true, 0, "P", "10", "", "null", "null",
                "#FF3F51B5", "#FF000000", "#FFFFFFFF", "#FFEEEEEE", false, "A");
    }

    private static CitizenServicesActivity open(String firstService) {
        ArrayList<ServicesDataItem> children = new ArrayList<>(Arrays.asList(service(firstService, true), service("brt", true), service("taxi", true)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("childValues", children);
        bundle.putSerializable("childValues1", children);
        bundle.putString("helpDescription", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitizenServicesActivity.class).putExtra("BUNDLE", bundle)
                .putStringArrayListExtra("tehranGateChargeResult", new ArrayList<>(Arrays.asList("0", "false", "", "9001", "Ali")))
                .putStringArrayListExtra("tehranOneWayTicketResult", new ArrayList<>(Arrays.asList("0", "false", "", "20000", "One trip", "1")))
                .putExtra("productId", "gateCharge=G1,oneWayTicket=O1");
        return Robolectric.buildActivity(CitizenServicesActivity.class, intent).setup().get();
    }

    /** Where the server lists no Tehran service both Tehran sections stay hidden. */
    @Test
    public void withoutTheTehranServiceBothSectionsAreHidden() {
        CitizenServicesActivity activity = open("metro");
        assertEquals(View.GONE, activity.cardViewPager.getVisibility());
        assertEquals(View.GONE, activity.oneWayTicketListLayout.getVisibility());
    }
}
