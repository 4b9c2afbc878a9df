package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest.confirmTheTextedCode;
import static com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest.switchOff;
import static com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest.switchOn;
import static com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest.switches;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.DetailsActivity;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeJobTest;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.report.ReportsJobTest;
import com.lantatix.mobilemancard.ui.report.PaymentReportActivity;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/**
 * The bill job: the bill screen looks a bill up by its bill and payment ids, shows its amount on the payment screen and
 * pays it from the wallet. The ids follow the bill id scheme: bill id 7718452100138 is file 77184521, company 001,
 * service 3 (gas) and its check digit 8; payment id 31240104 is 312 (thousand rials), year 4, period 01 and its two
 * check digits.
 */
@RunWith(RobolectricTestRunner.class)
public class BillJobTest {

    private static final String BILL_ID = "7718452100138";
    private static final String PAYMENT_ID = "31240104";

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        actions.MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The bill screen, opened by the main screen's bill service. */
    private BillingActivity openBillScreen() throws InterruptedException {
        return MainScreenTaps.open(MainScreenTaps.tapService(main, "payBill"), BillingActivity.class);
    }

    private Intent lookUp(BillingActivity bill, String billId, String paymentId) throws InterruptedException {
        ((EditText) bill.findViewById(R.id.billingIdEditText)).setText(billId);
        ((EditText) bill.findViewById(R.id.paymentCodeEditText)).setText(paymentId);
        MainScreenTaps.touch(bill.findViewById(R.id.btnPayingBill));
        return MainScreenTaps.next(bill);
    }

    @Test
    public void aBillIsShownWithItsAmountAndPaidFromTheWallet() throws Exception {
        NewUser.addCredit(server, main, 100000);
        Intent payment = lookUp(openBillScreen(), BILL_ID, PAYMENT_ID);
        assertNotNull(payment);
        assertEquals(NewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("پرداخت قبض گاز", payment.getStringExtra("productName"));

        NewPaymentActivity pay = Robolectric.buildActivity(NewPaymentActivity.class, payment).setup().get();
        assertEquals("مبلغ تراکنش 312,000 ریال", pay.txtTransactionAmountText.getText() + " " + pay.transactionAmountEditText.getText() + " " + pay.txtTransactionAmountFee.getText());
        // more than the credit: refused (code 12), and the app hands the gateway's page to the browser
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        assertEquals(Intent.ACTION_VIEW, MainScreenTaps.next(pay).getAction());
        assertEquals(100000L, server.store.get("credit:" + NewUser.PHONE));

        NewUser.addCredit(server, main, 400000);
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(pay);
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(188000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/payBill 312000 " + receipt.getStringExtra("paymentTrackingCode"),
                PaymentRoutes.payments(server, NewUser.PHONE).get(0));

        // the bill is paid: looking it up again is refused with the server's message
        Intent again = lookUp(openBillScreen(), BILL_ID, PAYMENT_ID);
        assertEquals(MessageScreenActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("این قبض قبلا پرداخت شده است", again.getStringExtra("alertText"));
    }

    @Test
    public void aBillIsPaidByCard() throws Exception {
        NewPaymentActivity pay = MainScreenTaps.open(lookUp(openBillScreen(), BILL_ID, PAYMENT_ID), NewPaymentActivity.class);
        OperatorChargeJobTest.paidByCard(main, pay, "پرداخت قبض خدماتی گاز 7718452100138 312,000\n");
        assertEquals("این قبض قبلا پرداخت شده است", lookUp(openBillScreen(), BILL_ID, PAYMENT_ID).getStringExtra("alertText"));
    }

    /** The list of this type's bills (the bill types of the page the main screen's service opens). */
    private BillListActivity openList(String service, Class<? extends Activity> screen, String type) throws Exception {
        Activity page = MainScreenTaps.open(MainScreenTaps.tapService(main, service), screen);
        assertEquals("the page shows its buttons", 1, MainScreenTaps.pager(page.getWindow().getDecorView()).getAdapter().getCount());
        BillListActivity list = MainScreenTaps.open(MainScreenTaps.tapInGroup(page, type), BillListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MainScreenTaps.settle();
        return list;
    }

    /** A tap on the list's first bill looks it up and opens its payment. */
    private static NewPaymentActivity tapFirstBill(BillListActivity list) throws InterruptedException {
        ListView bills = list.billListView;
        MainScreenTaps.touch(bills.getChildAt(0));
        return MainScreenTaps.open(MainScreenTaps.next(list), NewPaymentActivity.class);
    }

    /** A bill of this type added on its list shows there, and a tap on it looks it up and opens its payment. */
    private NewPaymentActivity addAndLookUp(String service, Class<? extends Activity> screen, String type, String billId, String title) throws Exception {
        return tapFirstBill(add(service, screen, type, billId, title));
    }

    /** The list of this type's bills with one added on it, shown there. */
    private BillListActivity add(String service, Class<? extends Activity> screen, String type, String billId, String title) throws Exception {
        BillListActivity list = openList(service, screen, type);
        MainScreenTaps.touch(list.findViewById(R.id.addBillLayout));
        Intent adding = MainScreenTaps.next(list);
        AddNewBillActivity add = MainScreenTaps.open(adding, AddNewBillActivity.class);
        add.billIdEditText.setText(billId);
        add.ownerNameEditText.setText(title);
        MainScreenTaps.touch(add.btnConfirm);
        for (int i = 0; i < 100 && !add.isFinishing(); i++) MainScreenTaps.settle();
        shadowOf(list).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        for (int i = 0; i < 100 && list.values.isEmpty(); i++) MainScreenTaps.settle();
        assertEquals(title, list.values.get(0).getBillTitle());
        return list;
    }

    /**
     * Looked up again from its list the paid bill has nothing due, and the reports list the wallet's credit (as added)
     * and the bill's payment once, as the row given.
     */
    private NewPaymentActivity paidOnce(String service, Class<? extends Activity> screen, String type, String credit, String payment) throws Exception {
        NewPaymentActivity again = tapFirstBill(openList(service, screen, type));
        assertEquals("این قبض قبلا پرداخت شده است.", again.txtBillPaidText.getText().toString());
        assertFalse(again.btnPayingFromWallet.isEnabled());
        String statement = "افزایش اعتبار کیف پول " + credit + "\n" + payment + "\n";
        WalletReportActivity wallet = MainScreenTaps.open(MainScreenTaps.tapService(main, "walletReport"), WalletReportActivity.class);
        assertEquals(statement, ReportsJobTest.rows(wallet.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        PaymentReportActivity payments = MainScreenTaps.open(MainScreenTaps.tapService(main, "paymentReport"), PaymentReportActivity.class);
        assertEquals(statement, ReportsJobTest.rows(payments.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        return again;
    }

    /** Pays the bill from the wallet; answers the payment the stand-in recorded last. */
    private String payFromWallet(NewPaymentActivity pay) throws InterruptedException {
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(pay);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        List<String> payments = PaymentRoutes.payments(server, NewUser.PHONE);
        assertTrue(payments.get(payments.size() - 1).endsWith(" " + receipt.getStringExtra("paymentTrackingCode")));
        return payments.get(payments.size() - 1);
    }

    @Test
    public void anElectricityBillAddedToItsListIsLookedUpAndPaid() throws Exception {
        NewUser.addCredit(server, main, 500000);
        NewPaymentActivity pay = addAndLookUp("bills", BillActivity.class, "BillType_EL", "3654028711027", "خانه");
        // «به‌روزرسانی اعتبار» reads with its icon beside it, not over the icon stretched across the screen
        TextView refresh = pay.findViewById(R.id.btnRefreshCredit);
        assertTrue(refresh.getWidth() < 720 && refresh.getCompoundDrawablesRelative()[0] != null);
        assertEquals("460,000", pay.transactionAmountEditText.getText().toString());
        // the bill's details show the picture of its last bill (the stand-in's 120 x 80 image)
        MainScreenTaps.touch(pay.txtDetails);
        DetailsActivity details = MainScreenTaps.open(MainScreenTaps.next(pay), DetailsActivity.class);
        MainScreenTaps.touch(details.findViewById(R.id.btnPictureLastElectricBill));
        ElectricBillLastDocumentActivity picture = MainScreenTaps.open(MainScreenTaps.next(details), ElectricBillLastDocumentActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.imgImageView)).getDrawable()).getBitmap();
        assertEquals(120 + "x" + 80, shown.getWidth() + "x" + shown.getHeight());
        String paid = payFromWallet(pay);
        assertTrue(paid.startsWith("/wallet/registerPayElectricBill 460000 "));
        assertEquals(40000L, server.store.get("credit:" + NewUser.PHONE));
        NewPaymentActivity again = paidOnce("bills", BillActivity.class, "BillType_EL", "500,000", "پرداخت قبض خدماتی 460,000");
        // its past payments list the payment made, by its amount and tracking code
        MainScreenTaps.touch(again.btnElectricBillLastPaymentReport);
        ElectricBillPreviousPaymentActivity past = MainScreenTaps.open(MainScreenTaps.next(again), ElectricBillPreviousPaymentActivity.class);
        ListView rows = past.findViewById(R.id.electricBillPreviousPaymentListView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("460,000 " + past.getString(R.string.rial), ((TextView) row.findViewById(R.id.txtElectricBillPaymentAmount)).getText().toString());
        assertEquals(paid.substring(paid.lastIndexOf(' ') + 1), ((TextView) row.findViewById(R.id.txtElectricBillTrackingCode)).getText().toString());
        String today = SolarDateTimeConvertor.getCurrentShamsiDateTime(new java.util.Date()).split(" ")[0];
        assertEquals(today, ((TextView) row.findViewById(R.id.txtElectricBillPaymentDate)).getText().toString().split(" ")[0]);
    }

    /**
     * An electric bill typed on the bill screen of the bills page (its bill and payment ids, as the paper bill prints them)
     * is handed back to the page, which opens the bill's adding with its id; added, it is on the electric list, whose payment
     * offers the electric service's wallet and card, and paid there by card.
     */
    @Test
    public void anElectricBillTypedOnTheBillsPageIsAddedToItsListAndPaid() throws Exception {
        NewUser.addCredit(server, main, 500000);
        BillActivity page = MainScreenTaps.open(MainScreenTaps.tapService(main, "bills"), BillActivity.class);
        Intent typing = MainScreenTaps.tapInGroup(page, "payBill");
        BillingActivity bill = MainScreenTaps.open(typing, BillingActivity.class);
        ((EditText) bill.findViewById(R.id.billingIdEditText)).setText("3654028711027");
        ((EditText) bill.findViewById(R.id.paymentCodeEditText)).setText(stub.routes.BillRoutes.paymentId("3654028711027", 460000));
        MainScreenTaps.touch(bill.findViewById(R.id.btnPayingBill));
        for (int i = 0; i < 100 && !bill.isFinishing(); i++) MainScreenTaps.settle();
        shadowOf(page).receiveResult(typing, shadowOf(bill).getResultCode(), shadowOf(bill).getResultIntent());
        AddNewBillActivity add = MainScreenTaps.open(MainScreenTaps.next(page), AddNewBillActivity.class);
        assertEquals("3654028711027", add.billIdEditText.getText().toString());
        add.ownerNameEditText.setText("خانه");
        MainScreenTaps.touch(add.btnConfirm);
        for (int i = 0; i < 100 && !add.isFinishing(); i++) MainScreenTaps.settle();
        BillListActivity list = MainScreenTaps.open(MainScreenTaps.next(add), BillListActivity.class);
        assertEquals("لیست قبض برق", ((TextView) list.findViewById(R.id.txtToolbarText)).getText().toString());
        assertEquals("خانه", list.values.get(0).getBillTitle());
        NewPaymentActivity pay = tapFirstBill(list);
        assertEquals("[کارت بانکی, کیف پول]", MainScreenTaps.views(pay.paymentTypeLayout).stream().filter(v -> v instanceof TextView && v.isShown())
                .map(v -> ((TextView) v).getText().toString()).collect(java.util.stream.Collectors.toList()).toString());
        OperatorChargeJobTest.paidByCard(main, pay, "افزایش موجودی کیف پول 500,000\nپرداخت قبض خدماتی برق 3654028711027 460,000\n");
    }

    /** A water bill's debt is the one the stand-in's company holds on its id (BillRoutes.utilityDebt). */
    @Test
    public void aWaterBillAddedToItsListIsLookedUpAndPaid() throws Exception {
        NewUser.addCredit(server, main, 200000);
        NewPaymentActivity pay = addAndLookUp("bills", BillActivity.class, "BillType_WA", "4412731500119", "خانه");
        assertEquals("101,000", pay.transactionAmountEditText.getText().toString());
        assertTrue(payFromWallet(pay).startsWith("/wallet/payGhabzinoBill 101000 "));
        paidOnce("bills", BillActivity.class, "BillType_WA", "200,000", "پرداخت قبض خدماتی 101,000");
    }

    /**
     * A bill of this type added, its debts asked for on this day of each month, still so when its list is opened again;
     * its direct debit up to 200,000 rials confirmed on the code screen by the texted code (a wrong one refused), which
     * the list, loaded again by the list's own task, shows.
     */
    private BillListActivity scheduledAndDebited(String type, String billId, String day) throws Exception {
        BillListActivity list = add("bills", BillActivity.class, type, billId, "خانه");
        switchOn(list, list.billListView.getChildAt(0).findViewById(R.id.switchScheduledInquiry), day);
        list = openList("bills", BillActivity.class, type);
        assertEquals("true (" + day + " ام هر ماه) false", switches(list.billListView.getChildAt(0)));
        switchOn(list, list.billListView.getChildAt(0).findViewById(R.id.switchDirectDebit), "200000");
        confirmTheTextedCode(server, list);
        assertEquals("true (" + day + " ام هر ماه) true (تا سقف 200,000 ریال)", switches(list.billListView.getChildAt(0)));
        return list;
    }

    /** A water bill's scheduled inquiry and direct debit, on when its list is opened again, then direct debit off (as a plate's). */
    @Test
    public void aBillsScheduledInquiryAndDirectDebitAreTurnedOnAndOff() throws Exception {
        scheduledAndDebited("BillType_WA", "4412731500119", "10");
        BillListActivity list = openList("bills", BillActivity.class, "BillType_WA");
        assertEquals("true (10 ام هر ماه) true (تا سقف 200,000 ریال)", switches(list.billListView.getChildAt(0)));
        switchOff(list, list.billListView.getChildAt(0).findViewById(R.id.switchDirectDebit));
        assertEquals("true (10 ام هر ماه) false", switches(openList("bills", BillActivity.class, "BillType_WA").billListView.getChildAt(0)));
    }

    /** An electric bill's (its own list, eBill/list, and store): the same, its list loaded by its own task. */
    @Test
    public void anElectricBillsScheduledInquiryAndDirectDebitAreTurnedOn() throws Exception {
        scheduledAndDebited("BillType_EL", "3654028711027", "5");
    }

    @Test
    public void aBuildingTollAddedToItsListIsLookedUpAndPaid() throws Exception {
        NewUser.addCredit(server, main, 1500000);
        NewPaymentActivity pay = addAndLookUp("billRenovation", BillRenovationActivity.class, "BillType_BUILDING_RT", "5048172639063", "ملک");
        assertEquals("1,250,000", pay.transactionAmountEditText.getText().toString());
        assertTrue(payFromWallet(pay).startsWith("/wallet/payGhabzinoBill 1250000 "));
        paidOnce("billRenovation", BillRenovationActivity.class, "BillType_BUILDING_RT", "1,500,000", "پرداخت قبض خدماتی 1,250,000");
        // a waste bill never paid owes the debt its id gives (BillRoutes.utilityDebt: 50481726390 % 900 = 90, so 190,000)
        assertEquals("190,000", addAndLookUp("billRenovation", BillRenovationActivity.class, "BillType_BUILDING_RWT", "5048172639071", "ملک").transactionAmountEditText.getText().toString());
    }

    @Test
    public void aBillWithoutItsBillIdIsNotLookedUp() throws Exception {
        BillingActivity bill = openBillScreen();
        ((EditText) bill.findViewById(R.id.paymentCodeEditText)).setText(PAYMENT_ID);
        MainScreenTaps.touch(bill.findViewById(R.id.btnPayingBill));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("لطفا شناسه قبض را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.path.endsWith("/bill/info")));
    }
}
