package com.lantatix.mobilemancard.ui.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ipg_history.IPGHistoryActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest;
import com.lantatix.mobilemancard.ui.payment.IPGActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.report.ReportsJobTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** The operator top-up job: the operators come back, the charge list shows its amounts, and one is bought from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class OperatorChargeJobTest {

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

    /** The top-up screen, opened by the main screen's charge service. */
    private OperatorChargeActivity openChargeScreen() throws InterruptedException {
        return MainScreenTaps.open(MainScreenTaps.tapService(main, "operatorCharge"), OperatorChargeActivity.class);
    }

    /** A payment screen's toolbar comes first and is shown; the buttons shown read these words, in their order, and no other. */
    public static void showsItsOwnButtons(Activity pay, String... words) {
        View toolbar = pay.findViewById(R.id.toolbar);
        assertSame(toolbar, ((ViewGroup) toolbar.getParent()).getChildAt(0));
        assertTrue(toolbar.isShown() && toolbar.getHeight() > 0);
        List<String> shown = new ArrayList<>();
        for (View v : MainScreenTaps.views(pay.findViewById(android.R.id.content))) {
            if (v instanceof Button && v.isShown()) shown.add(((Button) v).getText().toString());
        }
        assertEquals(Arrays.asList(words), shown);
    }

    /**
     * Pays on this payment screen by card: its «کارت بانکی» tile, the user's first card (the bank's 5022291234555678, CVV2 567,
     * second password 8765) on the gateway's card form, to the receipt showing its tracking code; the wallet's credit is as it
     * was, and the gateway report lists this payment alone, as its description and amount.
     */
    public static void paidByCard(MainActivity main, NewPaymentActivity pay, String reportRow) throws InterruptedException {
        long credit = NewUser.refreshedCredit(main);
        MainScreenTaps.touch((View) MainScreenTaps.views(pay.paymentTypeLayout).stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("کارت بانکی")).findFirst().get().getParent());
        IPGActivity card = MainScreenTaps.open(TollPaymentTest.firstCard(pay), IPGActivity.class);
        card.cvv2EditText.setText("567");
        card.passwordEditText.setText("8765");
        MainScreenTaps.touch(card.btnConfirmButton);
        Intent paid = MainScreenTaps.next(card);
        ReceiptActivity receipt = MainScreenTaps.open(paid, ReceiptActivity.class);
        assertTrue(MainScreenTaps.views(receipt.findViewById(android.R.id.content)).stream().anyMatch(v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().equals(paid.getStringExtra("paymentTrackingCode"))));
        assertEquals(credit, NewUser.refreshedCredit(main));
        IPGHistoryActivity report = MainScreenTaps.open(MainScreenTaps.tapService(main, "ipgHistory"), IPGHistoryActivity.class);
        assertEquals(reportRow, ReportsJobTest.rows(report.ipgHistoryListView, R.id.txtDescription, R.id.txtInvoiceAmount));
    }

    /** The views of these ids are shown, each below the one before it. */
    private static void readsInOrder(Activity screen, int... ids) {
        MainScreenTaps.frames(screen, 1);
        int[] previous = {0, -1};
        for (int id : ids) {
            View view = screen.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.isShown() && at[1] > previous[1]);
            previous = at;
        }
    }

    @Test
    public void theChargesOfTheNumbersOperatorAreListedAndOneIsBought() throws Exception {
        NewUser.addCredit(server, main, 100000);
        OperatorChargeActivity charge = openChargeScreen();
        ((EditText) charge.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        // the screen reads the number, its two buttons, the operators, then «تایید» (the charge types are Irancell's and Rightel's); the older screen's amount is out of sight
        readsInOrder(charge, R.id.cellphoneNumberEditText, R.id.btnPhoneBook, R.id.imgHamrahAval, R.id.btnConfirmButton);
        assertFalse(charge.findViewById(R.id.chargeAmountEditText).isShown());
        MainScreenTaps.touch(charge.findViewById(R.id.btnConfirmButton));
        Intent listed = MainScreenTaps.next(charge);
        assertNotNull(listed);
        assertEquals(OperatorChargeListActivity.class.getName(), listed.getComponent().getClassName());

        OperatorChargeListActivity list = Robolectric.buildActivity(OperatorChargeListActivity.class, listed).setup().get();
        ListView rows = list.findViewById(R.id.operatorChargeListView);
        assertEquals(5, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        assertEquals("10,000 " + list.getString(R.string.rial), ((TextView) first.findViewById(R.id.txtCharge)).getText().toString());

        MainScreenTaps.touch(first);
        Intent payment = MainScreenTaps.next(list);
        assertNotNull(payment);
        assertEquals(NewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        NewPaymentActivity pay = Robolectric.buildActivity(NewPaymentActivity.class, payment).setup().get();
        showsItsOwnButtons(pay, "به‌روزرسانی اعتبار", "پرداخت");
        assertFalse(pay.txtLicensePlateDetails.isShown());
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(pay);
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // the charge of 10000 rials costs 10900 with its tax
        assertEquals(89100L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/operatorCharge 10900 " + receipt.getStringExtra("paymentTrackingCode"),
                PaymentRoutes.payments(server, NewUser.PHONE).get(0));
        JSONArray sent = null;
        for (StubServer.Request r : server.requests) {
            if (r.path.equals("/wallet/operatorCharge")) sent = new JSONObject(r.body).getJSONArray("params");
        }
        assertEquals("09121234567", sent.getString(1));
        assertEquals("MCI-NORMAL-10000", sent.getString(3));
        ReceiptActivity shown = MainScreenTaps.open(receipt, ReceiptActivity.class);
        assertEquals("رسید پرداخت", ((TextView) shown.findViewById(R.id.txtToolbarText)).getText().toString());
        // the receipt shows the number in its own row, after its label
        View number = shown.findViewById(R.id.txtTitle2);
        ViewGroup row = (ViewGroup) number.getParent();
        assertSame(shown.title2Layout, row);
        assertEquals("شماره همراه 09121234567", ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        assertTrue(number.isShown() && number.getWidth() > 0);
        // the receipt's «اشتراک» hands its picture to the chooser
        MainScreenTaps.touch(shown.shareLayout);
        Intent chooser = MainScreenTaps.next(shown);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", shared.getType());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTopUpIsPaidByCard() throws Exception {
        OperatorChargeActivity charge = openChargeScreen();
        ((EditText) charge.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        MainScreenTaps.touch(charge.findViewById(R.id.btnConfirmButton));
        OperatorChargeListActivity list = MainScreenTaps.open(MainScreenTaps.next(charge), OperatorChargeListActivity.class);
        MainScreenTaps.touch(((ListView) list.findViewById(R.id.operatorChargeListView)).getChildAt(0));
        paidByCard(main, MainScreenTaps.open(MainScreenTaps.next(list), NewPaymentActivity.class), "همراه اول-شارژ 09121234567 10,900\n");
    }

    @Test
    public void anInternetPackageIsPaidByCard() throws Exception {
        paidByCard(main, firstPackage(), "همراه اول-بسته 09121234567 87,200\n");
    }

    /** The payment screen of the first package listed for 09121234567 on the main screen's internet packages. */
    private NewPaymentActivity firstPackage() throws InterruptedException {
        OperatorInternetPackageActivity packages = MainScreenTaps.open(MainScreenTaps.tapService(main, "InternetPackage"), OperatorInternetPackageActivity.class);
        ((EditText) packages.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        // «تایید» comes after the number and the package kinds
        readsInOrder(packages, R.id.cellphoneNumberEditText, R.id.imgHamrahAval, R.id.rbtnRechargeable, R.id.btnConfirmButton);
        MainScreenTaps.touch(packages.findViewById(R.id.btnConfirmButton));
        OperatorInternetPackageListActivity list = MainScreenTaps.open(MainScreenTaps.next(packages), OperatorInternetPackageListActivity.class);
        ListView rows = list.findViewById(R.id.operatorPackageListView);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        assertEquals("1 گیگابایت | 30 روزه", ((TextView) first.findViewById(R.id.txtInternetPackageVolumeAndIntervals)).getText().toString());
        MainScreenTaps.touch(first);
        return MainScreenTaps.open(MainScreenTaps.next(list), NewPaymentActivity.class);
    }

    @Test
    public void aMonthlyInternetPackageOfTheNumbersOperatorIsBought() throws Exception {
        NewUser.addCredit(server, main, 100000);
        NewPaymentActivity pay = firstPackage();
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(pay);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // 80000 rials for a month's gigabyte, 87200 with its tax
        assertEquals(12800L, NewUser.refreshedCredit(main));
        StubServer.Request bought = server.requests.stream().filter(r -> r.path.equals("/wallet/operatorCharge")).findFirst().get();
        assertEquals("MCI-MONTHLY-1", new JSONObject(bought.body).getJSONArray("params").getString(3));
    }

    @Test
    public void anEmptyNumberIsNotSent() throws Exception {
        OperatorChargeActivity charge = openChargeScreen();
        MainScreenTaps.touch(charge.findViewById(R.id.btnConfirmButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("لطفا شماره تلفن را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.path.endsWith("/operatorCharge/getOperatorData")));
    }

    @Test
    public void aPastedAmountTooLargeBuysNothingAndLaterAmountsAreStillFormatted() throws Exception {
        OperatorChargeActivity charge = openChargeScreen();
        ((EditText) charge.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        MainScreenTaps.touch(charge.findViewById(R.id.btnConfirmButton));
        OperatorChargeListActivity list = MainScreenTaps.open(MainScreenTaps.next(charge), OperatorChargeListActivity.class);
        EditText amount = list.findViewById(R.id.chargeAmountEditText);
        amount.setText("3000000000");
        int sent = server.requests.size();
        MainScreenTaps.touch(list.findViewById(R.id.btnBuyChargingOperator));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests.size());
        amount.setText("20000");
        assertEquals("20,000", amount.getText().toString());
    }
}
