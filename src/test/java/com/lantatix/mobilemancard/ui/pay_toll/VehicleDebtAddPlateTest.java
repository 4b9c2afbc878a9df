package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The plate screen of the vehicle debts, opened from its manifest entry for the freeway tolls. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDebtAddPlateTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
        SessionStore.instance.setValue("vehicle_license_characters", "الف,ب,ج");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static VehicleDebtAddNewLicencePlateActivity openWithNoPlates() throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleDebtAddNewLicencePlateActivity.class)
                .putExtra("selectedActivity", "PayToll");
        VehicleDebtAddNewLicencePlateActivity a = Robolectric.buildActivity(VehicleDebtAddNewLicencePlateActivity.class, i).setup().get();
        for (int n = 0; n < 100 && a.errorText.getVisibility() != View.VISIBLE; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    /** A user with no saved plates gets the empty message and the plate form. */
    @Test
    public void noSavedPlatesShowsTheForm() throws Exception {
        VehicleDebtAddNewLicencePlateActivity a = openWithNoPlates();
        assertEquals("پرداخت عوارض آزادراهی", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("پلاکی ثبت نشده است.", a.errorText.getText().toString());
        assertEquals(View.VISIBLE, a.inputLayout.getVisibility());
    }

    /** A plate with a part too short is refused on the phone, before any inquiry. */
    @Test
    public void aShortPlatePartIsRefused() throws Exception {
        VehicleDebtAddNewLicencePlateActivity a = openWithNoPlates();
        ((EditText) a.findViewById(R.id.series)).setText("34");
        ((EditText) a.findViewById(R.id.serialNumber)).setText("56");
        ((EditText) a.findViewById(R.id.team)).setText("12");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("فرمت پلاک اشتباه است.", ShadowToast.getTextOfLatestToast());
    }
}
