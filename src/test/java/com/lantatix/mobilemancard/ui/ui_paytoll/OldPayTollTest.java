package com.lantatix.mobilemancard.ui.ui_paytoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import actions.MainScreenTaps;
import stub.StubServer;

/** The older toll and Tehran traffic screens, opened from the older main screen and from a saved plate. */
@RunWith(RobolectricTestRunner.class)
public class OldPayTollTest {

    private static final String PLATE = "12#ب#345#67#سواری#1";

    @Before
    public void user() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withNoSavedPlateTheTollScreenAsksForTheVehicle() {
        SelectVehicleTypeActivity activity = Robolectric.buildActivity(SelectVehicleTypeActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectVehicleTypeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setLicensePlateLayout).getVisibility());
    }

    @Test
    public void withNoSavedPlateTheTrafficScreenAsksForTheVehicle() {
        TehranTrafficSelectVehicleTypeActivity activity = Robolectric.buildActivity(TehranTrafficSelectVehicleTypeActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectVehicleTypeLayout).getVisibility());
    }

    @Test
    public void payingAPlateGoesOnToTheHighwayWithThePlate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayTollActivity.class).putExtra("licensePlate", PLATE);
        SelectPayTollActivity activity = Robolectric.buildActivity(SelectPayTollActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnPayToll).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectHighwayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PLATE, next.getStringExtra("licensePlate"));
    }

    @Test
    public void nothingOwedOpensNoInvoice() {
        User.getInstance().setValue("inquiryTollPrice", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayTollActivity.class).putExtra("licensePlate", PLATE);
        SelectPayTollActivity activity = Robolectric.buildActivity(SelectPayTollActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnInquiryPayToll).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A plate that owes no toll: the inquiry shows 0 and leaves the screen undimmed, as nothing opens over it. */
    @Test
    public void aPlateThatOwesNothingLeavesTheScreenUndimmed() throws Exception {
        StubServer server = StubServer.start();
        try {
            User.getInstance().setValue("licensePlate", PLATE);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayTollActivity.class).putExtra("licensePlate", PLATE);
            SelectPayTollActivity activity = Robolectric.buildActivity(SelectPayTollActivity.class, intent).setup().get();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            MainScreenTaps.settle();

            assertEquals("0", ((TextView) activity.findViewById(R.id.txtInquiryPayTollAmount)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.transparentLayout).getVisibility());
        } finally {
            MainScreenTaps.settle();
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }

    @Test
    public void theHighwayScreenShowsThePlate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHighwayActivity.class).putExtra("licensePlate", PLATE);
        SelectHighwayActivity activity = Robolectric.buildActivity(SelectHighwayActivity.class, intent).setup().get();

        assertEquals("12", ((TextView) activity.findViewById(R.id.txtLicensePlate_1)).getText().toString());
    }

    @Test
    public void theTollInvoiceShowsTheAmountInToman() {
        User.getInstance().setValue("licensePlate", PLATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowingTollDetailActivity.class)
                .putExtra("selectedActivity", "SelectPayTollActivity").putExtra("invoiceAmount", "125000");
        ShowingTollDetailActivity activity = Robolectric.buildActivity(ShowingTollDetailActivity.class, intent).setup().get();

        assertEquals("12,500 تومان", ((TextView) activity.findViewById(R.id.txtPayTollAmount)).getText().toString());
    }

    @Test
    public void theTrafficDetailScreenOpensForTheChosenPlate() {
        User.getInstance().setValue("licensePlate", PLATE);
        ShowingTehranTrafficDetailActivity activity = Robolectric.buildActivity(ShowingTehranTrafficDetailActivity.class).setup().get();

        assertEquals(false, activity.isFinishing());
    }
}
