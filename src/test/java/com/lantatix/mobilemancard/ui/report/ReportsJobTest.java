package com.lantatix.mobilemancard.ui.report;

import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.PaymentActivityTest;
import com.lantatix.mobilemancard.ui.charity.CharityActivity;
import com.lantatix.mobilemancard.ui.charity.CharityDetailsActivity;
import com.lantatix.mobilemancard.ui.charity.CharityJobTest;
import com.lantatix.mobilemancard.ui.ipg_history.IPGHistoryActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeListActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PJobTest;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.payment.qr.DisplayProductDetailActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.register.ProfileTest;
import com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity;
import com.lantatix.mobilemancard.ui.wallet_report.AccountBillDescriptionActivity;
import com.lantatix.mobilemancard.ui.wallet_report.DatePickerActivity;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;

import actions.MainScreenTaps;
import stub.StubServer;

/** The reports a user opens from the main screen's services list what the wallet took in and paid. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The rows a report's list shows once its answer has come (the screens ask after a short delay), as "title amount". */
    public static String rows(ListView list, int title, int amount) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ListAdapter adapter = list.getAdapter();
        assertNotNull("the report listed nothing", adapter);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.append(((TextView) row.findViewById(title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(amount)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** The description on the receipt that the wallet report's row at this place opens when tapped. */
    private static String described(WalletReportActivity wallet, int row) throws InterruptedException {
        ListView list = wallet.walletReportListView;
        list.setSelection(row); // the user scrolls the list to the row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        MainScreenTaps.touch(list.getChildAt(row - list.getFirstVisiblePosition()));
        return open(MainScreenTaps.next(wallet), ReceiptActivity.class).txtTitle2.getText().toString();
    }

    /** The description that the statement's row at this place opens when tapped. */
    private static String statementRow(AccountBillActivity bill, int row) throws InterruptedException {
        MainScreenTaps.touch(bill.reportListView.getChildAt(row));
        return open(MainScreenTaps.next(bill), AccountBillDescriptionActivity.class).descriptionView.getText().toString();
    }

    /** A new user's statement, empty, says in its place that it has no entry. */
    @Test
    public void anEmptyStatementSaysSo() throws Exception {
        AccountBillActivity bill = open(tapService(main, "accountBill"), AccountBillActivity.class);
        for (int i = 0; i < 100 && !bill.messageTxt.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("تراکنشی یافت نشد.", bill.messageTxt.getText().toString());
    }

    /** The statement's date filter opened by its «انتخاب تاریخ», a start and an end picked on the picker's wheels and confirmed. */
    private static void filter(AccountBillActivity bill, int[] from, int[] to) throws InterruptedException {
        MainScreenTaps.touch(bill.dateFromLabel);
        DatePickerActivity picker = open(MainScreenTaps.next(bill), DatePickerActivity.class);
        MainScreenTaps.touch(picker.findViewById(R.id.btnDateFrom));
        ProfileTest.pickDate(from);
        MainScreenTaps.touch(picker.findViewById(R.id.btnDateTo));
        ProfileTest.pickDate(to);
        MainScreenTaps.touch(picker.findViewById(R.id.btnOKSelectDate));
        assertTrue(picker.isFinishing());
        // the picker closed, the statement is shown again and asks for the days picked
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bill);
    }

    /** A statement filtered by a start and an end date lists only the entries of those days: last year's none, today's top-up. */
    @Test
    public void theStatementFilteredByDatesListsOnlyTheirEntries() throws Exception {
        NewUser.addCredit(server, main, 50000);
        AccountBillActivity bill = open(tapService(main, "accountBill"), AccountBillActivity.class);
        assertEquals("شارژ 5,000\n", rows(bill.reportListView, R.id.txtAccountBillDebitor, R.id.txtAccountBillAmount));
        String[] today = SolarDateTimeConvertor.getCurrentShamsiDate(new Date()).split("/");
        int year = Integer.parseInt(today[0]);
        filter(bill, new int[]{year - 1, 1, 1}, new int[]{year - 1, 12, 1});
        for (int i = 0; i < 100 && !bill.messageTxt.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("تراکنشی یافت نشد.", bill.messageTxt.getText().toString());
        assertNull(bill.reportListView.getAdapter());
        filter(bill, new int[]{year - 1, 1, 1}, new int[]{year, Integer.parseInt(today[1]), Integer.parseInt(today[2])});
        assertEquals("شارژ 5,000\n", rows(bill.reportListView, R.id.txtAccountBillDebitor, R.id.txtAccountBillAmount));
    }

    @Test
    public void theTopUpAndThePaymentsAreListedInTheReports() throws Exception {
        NewUser.addCredit(server, main, 300000);
        assertNotNull(P2PJobTest.transfer(main, "120000"));
        CharityActivity charities = open(tapService(main, "charity"), CharityActivity.class);
        assertNotNull(CharityJobTest.donate(open(MainScreenTaps.tapInGroup(charities, "helale_ahmar"), CharityDetailsActivity.class), "50000"));
        // a top-up of the operator's first charge (10,000 rials, 10,900 with its tax), and a QR purchase of 40,000 rials
        OperatorChargeActivity topUp = open(tapService(main, "operatorCharge"), OperatorChargeActivity.class);
        ((EditText) topUp.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        MainScreenTaps.touch(topUp.findViewById(R.id.btnConfirmButton));
        OperatorChargeListActivity charges = open(MainScreenTaps.next(topUp), OperatorChargeListActivity.class);
        MainScreenTaps.touch(((ListView) charges.findViewById(R.id.operatorChargeListView)).getChildAt(0));
        NewPaymentActivity topUpPayment = open(MainScreenTaps.next(charges), NewPaymentActivity.class);
        MainScreenTaps.touch(topUpPayment.findViewById(R.id.btnPayingFromWallet));
        open(MainScreenTaps.next(topUpPayment), ReceiptActivity.class);
        DisplayProductDetailActivity product = open(PaymentActivityTest.typed(PaymentActivityTest.qrScan(main), "19600"), DisplayProductDetailActivity.class);
        ((EditText) product.findViewById(R.id.enterAmountEditText)).setText("40000");
        MainScreenTaps.touch(product.findViewById(R.id.btnPayEnteredAmount));
        PaymentActivity qrPayment = open(MainScreenTaps.next(product), PaymentActivity.class);
        MainScreenTaps.touch(qrPayment.findViewById(R.id.btnPayingFromWallet));
        assertNotNull(MainScreenTaps.next(qrPayment));
        MainScreenTaps.settle();

        String statement = "افزایش اعتبار کیف پول 300,000\nانتقال اعتبار 120,000\nجمعیت هلال احمر 50,000\nشارژ همراه اول 10,900\nخرید از اعتبار 40,000\n";
        WalletReportActivity wallet = open(tapService(main, "walletReport"), WalletReportActivity.class);
        // the reports' help, its text and not its key
        assertEquals(wallet.getString(R.string.reports), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(statement, rows(wallet.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        assertFalse("the loaded list offers no retry", wallet.txtRetry.isShown());
        // a row tapped opens its own payment's description: the transfer's from the statement, the donation's invoice,
        // which names the charity
        assertEquals("سند انتقال اعتبار به مخاطب 09351112233 rent", described(wallet, 1));
        assertTrue(described(wallet, 2).startsWith("پرداخت به مبلغ 5000 تومان جهت کمک به هلال احمر در تاریخ "));
        // the statement's rows, tapped, each open their own description
        AccountBillActivity bill = open(tapService(main, "accountBill"), AccountBillActivity.class);
        // each row titled by its kind, the top-up's and the QR purchase's too
        assertEquals("شارژ 30,000\nانتقال اعتبار 12,000\nجمعیت هلال احمر 5,000\nشارژ همراه اول 1,090\nخرید از اعتبار 4,000\n",
                rows(bill.reportListView, R.id.txtAccountBillDebitor, R.id.txtAccountBillAmount));
        assertEquals("سند افزایش اعتبار از درگاه بانکی", statementRow(bill, 0));
        assertEquals("سند انتقال اعتبار به مخاطب 09351112233 rent", statementRow(bill, 1));
        PaymentReportActivity payments = open(tapService(main, "paymentReport"), PaymentReportActivity.class);
        assertEquals(statement, rows(payments.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        assertFalse("the loaded list offers no retry", payments.txtRetry.isShown() || payments.btnRefresh.isShown());
        // its «فیلتر» opens the statement's date filter
        MainScreenTaps.touch(payments.filterLayout);
        assertEquals(com.lantatix.mobilemancard.ui.report.DatePickerActivity.class.getName(), MainScreenTaps.next(payments).getComponent().getClassName());
        IPGHistoryActivity gateway = open(tapService(main, "ipgHistory"), IPGHistoryActivity.class);
        assertEquals(" (موفق) 300,000\n", rows(gateway.ipgHistoryListView, R.id.txtIPGState, R.id.txtInvoiceAmount));
        // the top-up is the wallet's credit increase, with the list's own label (none), not an operator top-up's
        assertEquals(" افزایش موجودی کیف پول\n", rows(gateway.ipgHistoryListView, R.id.txtIPGType, R.id.txtDescription));
    }

    /** The gateway payments' first page does not load (the server fails): the retry the screen offers asks again. */
    @Test
    public void gatewayPaymentsRetryAfterTheFirstPageFailed() throws Exception {
        server.route("/ipg/purchase/history", req -> StubServer.Response.error(503, ""));
        IPGHistoryActivity gateway = open(tapService(main, "ipgHistory"), IPGHistoryActivity.class);
        for (int i = 0; i < 100 && !gateway.txtRetry.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        MainScreenTaps.touch(gateway.txtRetry);
        MainScreenTaps.settle();
        assertEquals(2, server.requests.stream().filter(r -> r.path.equals("/ipg/purchase/history")).count());
        assertTrue("the failed load offers a retry again", gateway.txtRetry.isShown());
    }
}
