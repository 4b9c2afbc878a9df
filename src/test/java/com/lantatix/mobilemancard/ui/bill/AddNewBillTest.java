package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.cashout.ServiceMenuTest;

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

/** The bills menu and the screen that registers a bill identifier. */
@RunWith(RobolectricTestRunner.class)
public class AddNewBillTest {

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

    private static void waitUntilFinishing(Activity a) throws InterruptedException {
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A paper bill read from the bills menu opens the add screen with its identifier, which is registered on the server. */
    @Test
    public void paperBillIsRegistered() throws Exception {
        BillActivity menu = Robolectric.buildActivity(BillActivity.class,
                ServiceMenuTest.menu(BillActivity.class, new ArrayList<ServicesDataItem>(List.of(ServiceMenuTest.service("s", true, ""))))).setup().get();
        menu.onActivityResult(menu.ELECTRIC_PAPER_BILL, Activity.RESULT_OK, new Intent().putExtra("billId", "1234567"));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AddNewBillActivity.class.getName(), next.getComponent().getClassName());

        AddNewBillActivity a = Robolectric.buildActivity(AddNewBillActivity.class, next).setup().get();
        assertEquals("1234567", ((EditText) a.findViewById(R.id.billIdEditText)).getText().toString());
        ((EditText) a.findViewById(R.id.ownerNameEditText)).setText("خانه");
        a.findViewById(R.id.btnConfirm).performClick();
        waitUntilFinishing(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("getService", false));
        // an electricity bill goes on the user's electric bills, which its list reads
        JSONObject bill = ((List<JSONObject>) server.store.get("electricBills:09120000000")).get(0);
        assertEquals("1234567", bill.getString("billIdentifier"));
        assertEquals("خانه", bill.getString("billTitle"));
    }

    /** An empty identifier is refused before any call. */
    @Test
    public void emptyIdentifierIsRefused() {
        Bundle b = new Bundle();
        b.putString("originActivity", "BillListActivity");
        b.putString("billType", "BillType_WA");
        AddNewBillActivity a = Robolectric.buildActivity(AddNewBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewBillActivity.class).putExtra("BUNDLE", b).putExtras(b)).setup().get();
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.add_new_bill_enter_id), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(server.store.get("billIdentifiers:09120000000"));
    }

    /** An edit from the bill list comes back to the list with the changed name and the schedule it had. */
    @Test
    public void editReturnsToTheList() {
        Bundle b = new Bundle();
        b.putString("originActivity", "EditBillActivity");
        b.putString("billType", "BillType_GA");
        b.putString("identifier", "7654321");
        b.putString("ownerName", "قدیم");
        b.putBoolean("isScheduledInquiry", true);
        b.putInt("scheduleInquiryDayOfMonth", 5);
        AddNewBillActivity a = Robolectric.buildActivity(AddNewBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewBillActivity.class).putExtra("BUNDLE", b).putExtras(b)).setup().get();
        ((EditText) a.findViewById(R.id.ownerNameEditText)).setText("جدید");
        a.findViewById(R.id.btnConfirm).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("7654321", result.getStringExtra("billIdentifier"));
        assertEquals("جدید", result.getStringExtra("ownerName"));
        assertEquals(5, result.getIntExtra("scheduleInquiryDayOfMonth", -1));
        assertNull(server.store.get("billIdentifiers:09120000000"));
    }
}
