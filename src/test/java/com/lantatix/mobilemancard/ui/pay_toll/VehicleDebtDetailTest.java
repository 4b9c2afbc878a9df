package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The debts of a plate (pay_toll/VehicleDebtInquiryDetailActivity, layout set by another build's number 0x7f0c0033),
 * opened as the plate screen opens it once a new plate is inquired and saved, and nothing paid when no toll is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleDebtDetailTest {

    private static final String USER = "09120000000";

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", USER);
        SessionStore.instance.setValue("vehicle_license_characters", "الف,ب,ج");
        VehicleDebtInquiryDetailActivity.hasPartialSelection = false;
        VehicleDebtInquiryDetailActivity.totalAmount = 0;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent the plate screen builds when a new plate has been inquired and saved. */
    private Intent inquireNewPlate() throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleDebtAddNewLicencePlateActivity.class)
                .putExtra("selectedActivity", "PayToll");
        VehicleDebtAddNewLicencePlateActivity plate = Robolectric.buildActivity(VehicleDebtAddNewLicencePlateActivity.class, i).setup().get();
        waitFor(() -> plate.errorText.getVisibility() == View.VISIBLE);
        ((EditText) plate.findViewById(R.id.team)).setText("12");
        ((Spinner) plate.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) plate.findViewById(R.id.series)).setText("345");
        ((EditText) plate.findViewById(R.id.serialNumber)).setText("67");
        ((EditText) plate.findViewById(R.id.plateOwner)).setText("علی");
        plate.findViewById(R.id.submitBtn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(plate).getNextStartedActivity()) != null);
        assertEquals(VehicleDebtInquiryDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the debts of plate 12-ب-345-67, whose digits give it two tolls, once the list has been read. */
    private VehicleDebtInquiryDetailActivity openWithTwoTolls() throws Exception {
        VehicleDebtInquiryDetailActivity a = Robolectric.buildActivity(VehicleDebtInquiryDetailActivity.class, inquireNewPlate()).setup().get();
        ListView list = a.findViewById(R.id.item_list_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> list.getAdapter() != null && a.loadingDialog == null);
        return a;
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** With every toll taken out, paying is refused on the phone and nothing is sent. */
    @Test
    public void nothingChosenIsNotPaid() throws Exception {
        VehicleDebtInquiryDetailActivity a = openWithTwoTolls();
        assertEquals("علی", ((TextView) a.findViewById(R.id.owner)).getText().toString());
        // 120000 and 80000 rials
        assertEquals("20,000 تومان", ((TextView) a.findViewById(R.id.amount)).getText().toString());
        ListView list = a.findViewById(R.id.item_list_view);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.debtItemCheck)).performClick();
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.debtItemCheck)).performClick();
        // none left: the select-all box is unticked and the list read again with nothing chosen
        waitFor(() -> a.loadingDialog == null);
        assertEquals("0 تومان", ((TextView) a.findViewById(R.id.amount)).getText().toString());

        touch(a.findViewById(R.id.submit));
        assertEquals("موردی انتخاب نشده است.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.stream().filter(r -> r.path.endsWith("/payToll/postPay/multi")).count());
    }
}
