package com.lantatix.mobilemancard.ui.behamrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.report.ReportsJobTest;
import com.lantatix.mobilemancard.ui.report.PaymentReportActivity;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import actions.MainScreenTaps;
import stub.StubServer;

/** Intercity rides (Behamrah): from the main screen to a ride's ticket, and the station and ride screens' refusals and lists. */
@RunWith(RobolectricTestRunner.class)
public class BehamrahTest {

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

    private static BehamrahStationSelectionActivity openStations() {
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BehamrahStationSelectionActivity.class)
                .putExtra("helpDescription", "").putExtra("productId", "55");
        return Robolectric.buildActivity(BehamrahStationSelectionActivity.class, intent).setup().get();
    }

    /** From the main screen: a source and a destination picked from their lists, the path's ride found and its ticket's payment opened. */
    @Test
    public void theTicketOfAPathsRideIsReached() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 600000);
        BehamrahStationSelectionActivity stations = MainScreenTaps.open(MainScreenTaps.tapService(main, "behamrah"), BehamrahStationSelectionActivity.class);
        pick(stations, R.id.txtSource, 0);
        pick(stations, R.id.txtDestination, 1);
        assertEquals("کرج", ((TextView) stations.findViewById(R.id.txtDestination)).getText().toString());
        MainScreenTaps.touch(stations.findViewById(R.id.btnConfirmButton));
        BehamrahInventoryPathSelectionActivity paths = MainScreenTaps.open(MainScreenTaps.next(stations), BehamrahInventoryPathSelectionActivity.class);
        ListView rides = paths.findViewById(R.id.pathListView);
        assertEquals(1, rides.getAdapter().getCount());
        MainScreenTaps.touch(rides.getChildAt(0));
        Intent ticket = MainScreenTaps.next(paths);
        assertEquals(PaymentActivity.class.getName(), ticket.getComponent().getClassName());
        // two stations passed, 250000 rials each
        assertEquals(500000, ticket.getIntExtra("invoiceAmount", 0));
        assertEquals("IP02", ticket.getStringExtra("inventoryCode"));
        PaymentActivity payment = MainScreenTaps.open(ticket, PaymentActivity.class);
        MainScreenTaps.touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(payment);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("P02", receipt.getStringExtra("pathCode"));
        assertEquals("ون", receipt.getStringExtra("vehicleTypeTitle"));
        assertEquals(100000L, NewUser.refreshedCredit(main));

        // the bought ticket's row, bought today, and the payment once in the wallet's and the payments' reports
        MainScreenTaps.touch(stations.findViewById(R.id.txtViewPurchasedTickets));
        BehamrahPurchasedTicketsActivity bought = MainScreenTaps.open(MainScreenTaps.next(stations), BehamrahPurchasedTicketsActivity.class);
        View row = bought.ticketsListView.getAdapter().getView(0, null, bought.ticketsListView);
        assertEquals("P02", ((TextView) row.findViewById(R.id.txtPathCode)).getText().toString());
        assertEquals(bought.values.get(0).getCode(), ((TextView) row.findViewById(R.id.txtCode)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtTicketPurchaseTime)).getText().toString()
                .startsWith(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).substring(0, 10)));
        String statement = "افزایش اعتبار کیف پول 600,000\nخرید از اعتبار 500,000\n";
        WalletReportActivity wallet = MainScreenTaps.open(MainScreenTaps.tapService(main, "walletReport"), WalletReportActivity.class);
        assertEquals(statement, ReportsJobTest.rows(wallet.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        PaymentReportActivity payments = MainScreenTaps.open(MainScreenTaps.tapService(main, "paymentReport"), PaymentReportActivity.class);
        assertEquals(statement, ReportsJobTest.rows(payments.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
    }

    /** Taps the field that opens a list of stations and the list's row, and hands the choice back to the screen, as Android does. */
    private static void pick(Activity screen, int field, int row) throws InterruptedException {
        MainScreenTaps.touch(screen.findViewById(field));
        Intent asked = MainScreenTaps.next(screen);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        View choice = list.listView.getVisibility() == View.VISIBLE ? list.listView.getChildAt(row) : list.listViewLayout.getChildAt(row);
        MainScreenTaps.touch(choice);
        shadowOf(screen).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Searching without a source station asks for one first. */
    @Test
    public void searchWithoutSourceAsksForIt() {
        BehamrahStationSelectionActivity a = openStations();
        MainScreenTaps.touch(a.findViewById(R.id.btnConfirmButton));
        assertEquals("لطفا مبدا را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.size());
    }

    /** The inventory screen lists the rides of the categories it is handed. */
    @Test
    public void inventoryScreenListsTheRidesItIsHanded() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK",
                "1", "false", "P1", "Tehran - Qom", "bus", "true", "2",
                "I1", "Tehran - Qom", "3", "1765900000", "90", "200000", "1",
                "I2", "Tehran - Qom", "5", "1765910000", "90", "200000", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BehamrahInventorySelectionActivity.class)
                .putStringArrayListExtra("result", result).putExtra("productId", "55");
        BehamrahInventorySelectionActivity a = Robolectric.buildActivity(BehamrahInventorySelectionActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
