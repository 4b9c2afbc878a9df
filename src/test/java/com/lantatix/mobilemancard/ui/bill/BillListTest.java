package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import actions.MainScreenTaps;
import stub.StubServer;

/** The list of a user's saved bills of one type, from the main screen: a bill added, renamed, then deleted; an electric one deleted. */
@RunWith(RobolectricTestRunner.class)
public class BillListTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Runs the screens (their clock with the real one) until the condition holds, or the time is up. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Types the bill's id (when given) and name on the add screen the list opened, confirms them and hands its answer back. */
    private static void confirm(BillListActivity list, Intent asked, String billId, String name) throws InterruptedException {
        AddNewBillActivity add = MainScreenTaps.open(asked, AddNewBillActivity.class);
        if (billId != null) ((EditText) add.findViewById(R.id.billIdEditText)).setText(billId);
        ((EditText) add.findViewById(R.id.ownerNameEditText)).setText(name);
        MainScreenTaps.touch(add.findViewById(R.id.btnConfirm));
        until(add::isFinishing);
        shadowOf(list).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * The list of this type's bills, from the main screen's bills service, once it has loaded (a new user has none): the
     * list asks for its bills a moment after it opens, and an answer that came after the user's own add would list again.
     */
    private BillListActivity openList(String type) throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        BillActivity bills = MainScreenTaps.open(MainScreenTaps.tapService(main, "bills"), BillActivity.class);
        BillListActivity list = MainScreenTaps.open(MainScreenTaps.tapInGroup(bills, type), BillListActivity.class);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("قبضی ثبت نشده است.", ShadowToast.getTextOfLatestToast());
        return list;
    }

    /** Taps the first bill's delete, confirms it, and waits for the list to come back empty. */
    private static void deleteTheOnlyBill(BillListActivity list) throws InterruptedException {
        ListView rows = list.findViewById(R.id.billListView);
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.btnDeleteBill));
        Intent asked = MainScreenTaps.next(list);
        AlertActivity alert = MainScreenTaps.open(asked, AlertActivity.class);
        MainScreenTaps.touch(alert.btnConfirmButton1);
        shadowOf(list).receiveResult(asked, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        until(() -> list.values.isEmpty() && rows.getVisibility() == View.GONE);
        assertEquals(View.GONE, rows.getVisibility());
        assertTrue(list.values.isEmpty());
    }

    @Test
    public void aWaterBillIsAddedRenamedAndDeleted() throws Exception {
        BillListActivity list = openList("BillType_WA");
        MainScreenTaps.touch(list.findViewById(R.id.addBillLayout));
        confirm(list, MainScreenTaps.next(list), "123456718", "خانه");
        until(() -> !list.values.isEmpty());
        assertEquals("خانه", list.values.get(0).getBillTitle());

        ListView rows = list.findViewById(R.id.billListView);
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.btnEditBill));
        confirm(list, MainScreenTaps.next(list), null, "خانه پدری");
        until(() -> !list.values.isEmpty() && list.values.get(0).getBillTitle().equals("خانه پدری"));
        assertEquals("خانه پدری", list.values.get(0).getBillTitle());
        assertEquals("BillType_WA", list.values.get(0).getBillType());
        deleteTheOnlyBill(list);
    }

    /** The bills page's gas button opens the gas bills' list (by their bill id), named so. */
    @Test
    public void theGasBillListIsNamedSo() throws Exception {
        BillListActivity list = openList("BillType_GA_BILL_ID");
        assertEquals("لیست قبض گاز", ((TextView) list.findViewById(R.id.txtToolbarText)).getText().toString());
    }

    @Test
    public void anElectricityBillIsAddedAndDeleted() throws Exception {
        BillListActivity list = openList("BillType_EL");
        MainScreenTaps.touch(list.findViewById(R.id.addBillLayout));
        confirm(list, MainScreenTaps.next(list), "3654028711027", "خانه");
        until(() -> !list.values.isEmpty());
        deleteTheOnlyBill(list);
    }
}
