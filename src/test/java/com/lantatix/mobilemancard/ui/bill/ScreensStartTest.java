package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.irantic.IranticPurchasedTicketDetailActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticSeatsNumberActivity;
import com.lantatix.mobilemancard.ui.pay_toll.AddNewVehicleActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleListActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.HighwayDetailActivity;

import common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill, toll and ticket screens that no other test starts, each started as its opener starts it (or from its manifest entry where
 * nothing in src/main opens it), checking what it shows first. None of them calls the server on start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Before
    public void session() {
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static ArrayList<String> list(String... s) {
        return new ArrayList<>(List.of(s));
    }

    /** Nothing opens it (manifest entry): each key/value pair of its extras is a row, a value over 30 characters cut. */
    @Test
    public void billDetailsShowsOneRowPerKey() {
        Intent intent = to(BillDetailsActivity.class).putExtra("billType", SessionStore.BillType.BillType_WA.toString())
                .putStringArrayListExtra("keys", list("شناسه قبض", "نشانی"))
                .putStringArrayListExtra("values", list("1234567", "خیابان اول، کوچه دوم، پلاک سه، طبقه چهارم، واحد پنج"));
        BillDetailsActivity a = Robolectric.buildActivity(BillDetailsActivity.class, intent).setup().get();
        LinearLayout rows = a.findViewById(R.id.linearLayout);
        assertEquals(4, rows.getChildCount()); // a row and a line per key
        LinearLayout second = (LinearLayout) rows.getChildAt(2);
        assertEquals("نشانی", ((TextView) second.getChildAt(1)).getText().toString());
        assertEquals(33, ((TextView) second.getChildAt(0)).getText().length());
        assertEquals("جزییات قبض آب", ((TextView) a.findViewById(R.id.txtToolbarText)).getText().toString());
    }

    /** Nothing opens it (manifest entry): with the two image addresses it shows, its return button closes it. */
    @Test
    public void violationImageReturnButtonCloses() {
        Intent intent = to(BillViolationImageActivity.class).putExtra("plateImageUrl", "").putExtra("vehicleImageUrl", "");
        BillViolationImageActivity a = Robolectric.buildActivity(BillViolationImageActivity.class, intent).setup().get();
        a.findViewById(R.id.btnReturn).performClick();
        assertTrue(a.isFinishing());
    }

    /** As the Ghabzino bill list opens it for a gas bill: the gas section shows, the electricity one hides. */
    @Test
    public void ghabzinoGuideShowsTheGasSection() {
        Intent intent = to(GhabzinoBillGuideActivity.class).putExtra("bill_type_guide", SessionStore.BillType.BillType_GA.toString());
        GhabzinoBillGuideActivity a = Robolectric.buildActivity(GhabzinoBillGuideActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gaSection).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fnSection).getVisibility());
    }

    /** As the purchased tickets list opens it: one row per seat (code, price in toman, seat); back hands the status back. */
    @Test
    public void purchasedTicketDetailListsItsSeats() {
        Intent intent = to(IranticPurchasedTicketDetailActivity.class).putExtra("status", "PAID")
                .putStringArrayListExtra("qrCode", list("QR-1", "QR-2")).putStringArrayListExtra("blockName", list("A", "A"))
                .putIntegerArrayListExtra("price", new ArrayList<>(List.of(500000, 500000)))
                .putStringArrayListExtra("row", list("3", "3")).putIntegerArrayListExtra("number", new ArrayList<>(List.of(7, 8)));
        IranticPurchasedTicketDetailActivity a = Robolectric.buildActivity(IranticPurchasedTicketDetailActivity.class, intent).setup().get();
        ListView tickets = a.findViewById(R.id.ticketsListView);
        assertEquals(2, tickets.getAdapter().getCount());
        View row = tickets.getAdapter().getView(1, null, tickets);
        assertEquals("QR-2", ((TextView) row.findViewById(R.id.txtTicketCode)).getText().toString());
        assertEquals("A - ردیف 3 - صندلی 8", ((TextView) row.findViewById(R.id.txtSeatNumber)).getText().toString());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("PAID", shadowOf(a).getResultIntent().getStringExtra("status"));
    }

    /** As the payment screen opens it: its "title - seat" lines become rows of title and seat. */
    @Test
    public void seatsNumberListsEachLine() {
        Intent intent = to(IranticSeatsNumberActivity.class).putExtra("ticketNumber", "سالن یک - 12\nسالن یک - 13\n");
        IranticSeatsNumberActivity a = Robolectric.buildActivity(IranticSeatsNumberActivity.class, intent).setup().get();
        ListView seats = a.findViewById(R.id.ticketNumberListView);
        assertEquals(2, seats.getAdapter().getCount());
        View row = seats.getAdapter().getView(1, null, seats);
        assertEquals("سالن یک", ((TextView) row.findViewById(R.id.txtRow)).getText().toString());
        assertEquals("13", ((TextView) row.findViewById(R.id.txtNumber)).getText().toString());
    }

    /** As the debt menus hand over a plate list answer (nothing in src/main opens it: manifest entry). */
    private static VehicleListActivity vehicleList() {
        Intent intent = to(VehicleListActivity.class).putExtra("debtType", "PayToll")
                .putStringArrayListExtra("result", list("0", "false", "OK",
                        "12ب34567", "سواری", "1", "علی", "ACTIVE", "", "true", "CAR", "v-1", "09121111111", "0012345678", "", "",
                        "false", "false", "false", "0", "0"))
                .putExtra("productId", "11072").putExtra("helpDescription", "").putExtra("description", "الف,ب,پ").putExtra("metaData", "");
        return Robolectric.buildActivity(VehicleListActivity.class, intent).setup().get();
    }

    /** The saved plate is a row: owner and the plate's parts. */
    @Test
    public void vehicleListShowsTheSavedPlate() {
        VehicleListActivity a = vehicleList();
        ListView plates = a.findViewById(R.id.licensePlateListView);
        assertEquals(1, plates.getAdapter().getCount());
        View row = plates.getAdapter().getView(0, null, plates);
        assertEquals("علی", ((TextView) row.findViewById(R.id.txtOwner)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.txtLicensePlate_1)).getText().toString());
        assertEquals("345", ((TextView) row.findViewById(R.id.txtLicensePlate_3)).getText().toString());
    }

    /** Started with the intent the plate list's add button builds: the letter spinner holds the letters it was given. */
    private static AddNewVehicleActivity addVehicle() {
        VehicleListActivity list = vehicleList();
        list.findViewById(R.id.addLicensePlateLayout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddNewVehicleActivity.class, next).setup().get();
    }

    @Test
    public void addVehicleFillsTheLetterSpinner() {
        AddNewVehicleActivity a = addVehicle();
        Spinner letters = a.findViewById(R.id.letterSpinner);
        assertEquals(3, letters.getAdapter().getCount());
        assertEquals("ب", letters.getSelectedItem());
        View shown = letters.getAdapter().getView(1, null, letters);
        assertEquals("ب", ((TextView) shown.findViewById(R.id.text_main_seen)).getText().toString());
    }

    /** A harmless mistake the screen checks: the scheduled inquiry asked for before a plate is typed stays off. */
    @Test
    public void scheduledInquiryNeedsAPlateFirst() {
        AddNewVehicleActivity a = addVehicle();
        SwitchCompat schedule = a.findViewById(R.id.switchScheduledInquiry);
        schedule.setChecked(true);
        assertFalse(schedule.isChecked());
        assertEquals("لطفا ابتدا شماره پلاک را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast());
    }

    /** As the highway screen opens it (no extras): the map shows, and the arrow's layout goes back. */
    @Test
    public void highwayDetailGoesBack() {
        HighwayDetailActivity a = Robolectric.buildActivity(HighwayDetailActivity.class, to(HighwayDetailActivity.class)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgHighwayMap).getVisibility());
        a.findViewById(R.id.rightMenuLayout).performClick();
        assertTrue(a.isFinishing());
    }
}
