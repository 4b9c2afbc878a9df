package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The list of a user's saved bills of one type. */
@RunWith(RobolectricTestRunner.class)
public class Part04BillListTest {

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

    private static Intent launch(String... bill) {
        ArrayList<String> result = new ArrayList<>(List.of("0", "false", "OK"));
        result.addAll(List.of(bill));
        return new Intent(RuntimeEnvironment.getApplication(), BillListActivity.class)
                .putExtra("originActivity", "BillActivity").putExtra("billType", "BillType_WA")
                .putExtra("productId", "19398").putExtra("helpDescription", "").putStringArrayListExtra("result", result);
    }

    private static void waitFor(BillListActivity a, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (a.billListView.getAdapter() == null || a.billListView.getAdapter().getCount() != count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The bills handed over are listed, and a bill's edit button opens the add screen filled with it. */
    @Test
    public void listedBillOpensForEditing() {
        BillListActivity a = Robolectric.buildActivity(BillListActivity.class,
                launch("1234567", "خانه", "BillType_WA", "false", "false", "false", "0", "0")).setup().get();
        ListView list = a.findViewById(R.id.billListView);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEditBill).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNewBillActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234567", next.getStringExtra("identifier"));
        assertEquals("EditBillActivity", next.getStringExtra("originActivity"));
    }

    /** After a bill is added the list is read again from the server, with the new bill in it. */
    @Test
    public void addedBillIsReadFromServer() throws Exception {
        List<JSONObject> bills = new ArrayList<>();
        bills.add(new JSONObject().put("billId", "7654321").put("billName", "دفتر").put("billType", "BillType_WA"));
        server.store.put("billIdentifiers:09120000000", bills);
        BillListActivity a = Robolectric.buildActivity(BillListActivity.class, launch()).setup().get();

        a.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("getService", true));
        waitFor(a, 1);
        assertNotNull(a.billListView.getAdapter());
        assertEquals("7654321", a.values.get(0).getBillId());
    }

    /** A user with no bill of that type is told so and no list is shown. */
    @Test
    public void noBillsSaysSo() throws Exception {
        BillListActivity a = Robolectric.buildActivity(BillListActivity.class, launch()).setup().get();
        a.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("getService", true));
        for (int i = 0; i < 100 && ShowToastText() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("قبضی ثبت نشده است.", ShowToastText());
    }

    private static String ShowToastText() {
        return ShadowToast.getTextOfLatestToast();
    }
}
