package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The saved plates of a vehicle debt (here the freeway tolls): opening one for its inquiry, and removing one. */
@RunWith(RobolectricTestRunner.class)
public class VehicleLicensePlateListTest {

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

    /** As the debt menus hand over the plate list answer: one car plate, its 18 fields after the envelope. */
    private static VehicleLicensePlateListActivity open() {
        ArrayList<String> result = new ArrayList<>(List.of("0", "false", "OK",
                "12ب34567", "سواری", "1", "علی", "ACTIVE", "", "true", "CAR", "v-1", "09121111111", "0012345678", "", "",
                "false", "false", "false", "0", "0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleLicensePlateListActivity.class)
                .putExtra("debtType", "PayToll").putStringArrayListExtra("result", result).putExtra("productId", "11072")
                .putExtra("helpDescription", "").putExtra("description", "الف,ب,پ").putExtra("metaData", "");
        return Robolectric.buildActivity(VehicleLicensePlateListActivity.class, intent).setup().get();
    }

    /** Tapping a plate opens it in the plate screen for its inquiry, split into its four parts. */
    @Test
    public void tappedPlateOpensForItsInquiry() {
        VehicleLicensePlateListActivity a = open();
        ListView list = a.findViewById(R.id.licensePlateListView);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNewVehicleLicensePlateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("editLicensePlate-PayToll", next.getStringExtra("debtType"));
        assertEquals("ب", next.getStringExtra("licensePlateData2"));
        assertEquals("67", next.getStringExtra("licensePlateData4"));
    }

    /** A removal, once confirmed, is sent to the server and the list read again comes back empty. */
    @Test
    public void confirmedRemovalEmptiesTheList() throws Exception {
        List<JSONObject> vehicles = new ArrayList<>();
        vehicles.add(new JSONObject().put("vehicleId", "v-1").put("vehicleNumber", "12ب34567").put("vehicleType", "CAR"));
        server.store.put("vehicles:09120000000", vehicles);
        VehicleLicensePlateListActivity a = open();
        ListView list = a.findViewById(R.id.licensePlateListView);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemoveRow).performClick();
        assertEquals(AlertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onActivityResult(1, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("پلاکی ثبت نشده است.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vehicles.size());
    }
}
