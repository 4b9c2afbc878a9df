package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import actions.MainScreenTaps;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.qr.CoronaSpecificProductsActivity;
import com.lantatix.mobilemancard.ui.payment.qr.DisplayProductDetailActivity;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.right_menu.SpecialCodeActivity;
import com.lantatix.mobilemancard.model.VehicleDebtInquiryDetailInfoAdapter;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        SessionStore.getInstance().setValue("credit", "0");
        SessionStore.getInstance().setValue("paymentGateway", "mpg");
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The extras every calling screen sends: the gifts and loans it read for this payment. */
    static Intent from(String originActivity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("giftResult", new ArrayList<>());
        bundle.putSerializable("loanGrantor", new ArrayList<>());
        bundle.putSerializable("loanPlan", new ArrayList<>());
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        intent.putExtra("originActivity", originActivity);
        return intent;
    }

    /** As DisplayProductDetailActivity starts it after a store's QR code was scanned. */
    static Intent fromStoreQr(int invoiceAmount) {
        Intent intent = from("QRScanActivity");
        intent.putExtra("productName", "Coffee");
        intent.putExtra("storeName", "Cafe Tehran");
        intent.putExtra("allowUserPrice", "false");
        intent.putExtra("productId", "p-7");
        intent.putExtra("terminalId", "T-1234");
        intent.putExtra("trackerId", "tr-1");
        intent.putExtra("invoiceAmount", invoiceAmount);
        return intent;
    }

    /** As the bill screens start it for a water bill. */
    static Intent fromWaterBill(boolean paid) {
        Intent intent = from("AddNewBillActivity");
        intent.putExtra("bill_identifier", "1234567890");
        intent.putExtra("payment_identifier", "450012");
        intent.putExtra("customer_name", "Sara Ahmadi");
        intent.putExtra("total_bill_debt", 450000);
        intent.putExtra("payment_dead_line", "null");
        intent.putExtra("last_read_date", "null");
        intent.putExtra("bill_title", "Home");
        intent.putExtra("bill_type", SessionStore.BillType.BillType_WA.toString());
        intent.putExtra("productId", "water");
        intent.putStringArrayListExtra("keys", new ArrayList<>());
        intent.putStringArrayListExtra("values", new ArrayList<>());
        intent.putExtra("bill_paid", paid);
        intent.putExtra("bill_payable", true);
        return intent;
    }

    static PaymentActivity start(Intent intent) {
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String text(PaymentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent waitForNext(ShadowActivity shadow) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && (next = shadow.peekNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    /** As the QR scan starts it after a Rialo taxi code: the driver and the fare come with the intent. */
    static Intent fromRialoTaxiScan(String fare) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("giftResult", new ArrayList<>());
        bundle.putSerializable("loanGrantor", new ArrayList<>());
        bundle.putSerializable("loanPlan", new ArrayList<>());
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        intent.putExtra("originActivity", "TaxiPaymentActivity");
        intent.putExtra("taxiType", "RialoTaxiActivity");
        intent.putExtra("transactionUUID", "tx-1");
        intent.putExtra("driverName", "Ali Rezaei");
        intent.putExtra("driverImageUrl", "");
        intent.putExtra("travelCosts", Integer.parseInt(fare));
        intent.putExtra("merchantUID", "m-1");
        intent.putExtra("allowChangePrice", "false");
        return intent;
    }

    @Test
    public void aTaxiFareFromTheQrScanIsShownInTomans() {
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, fromRialoTaxiScan("250000")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.imgDriverImage));
        assertEquals("25,000", ((EditText) a.findViewById(R.id.transactionAmountEditText)).getText().toString());
        assertFalse(a.isFinishing());
    }

    /**
     * From the main screen's QR payment, with credit the user added: a code no seller has (88888) is refused, then a
     * seller's code typed (19600, which the stand-in sells at the price the user types) is paid from the wallet and its
     * receipt names the seller.
     */
    /** The main screen's QR button tapped, on a phone on silent (the scan screen loads no beep). */
    public static QRScanActivity qrScan(MainActivity main) throws InterruptedException {
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainScreenTaps.touch(main.findViewById(R.id.payQRLayout));
        return MainScreenTaps.open(MainScreenTaps.next(main), QRScanActivity.class);
    }

    /** The screen the QR screen opens for a typed code. */
    public static Intent typed(QRScanActivity scan, String code) throws InterruptedException {
        scan.receiverCodeEditText.setText(code);
        MainScreenTaps.touch(scan.btnConfirmButton);
        Intent shown = MainScreenTaps.next(scan);
        // the scan screen may have asked for the camera first (the system's dialog, no screen of the app): the code was typed instead
        return shown.getComponent() == null ? MainScreenTaps.next(scan) : shown;
    }

    @Test
    public void aStorePaymentFromTheQrScanIsTakenFromTheWalletAndEndsOnTheReceipt() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 500000);
        QRScanActivity scan = qrScan(main);
        Intent refused = typed(scan, "88888");
        assertEquals(MessageScreenActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("محصولی با این کد یافت نشد", refused.getStringExtra("alertText"));
        DisplayProductDetailActivity product = MainScreenTaps.open(typed(scan, "19600"), DisplayProductDetailActivity.class);
        ((EditText) product.findViewById(R.id.enterAmountEditText)).setText("120000");
        MainScreenTaps.touch(product.findViewById(R.id.btnPayEnteredAmount));
        PaymentActivity a = MainScreenTaps.open(MainScreenTaps.next(product), PaymentActivity.class);
        assertEquals("12,000", text(a, R.id.transactionAmountEditText));
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        ReceiptActivity receipt = MainScreenTaps.open(MainScreenTaps.next(a), ReceiptActivity.class);
        assertEquals(12000, receipt.getIntent().getIntExtra("invoiceAmount", 0));
        assertEquals("mancard", ((TextView) receipt.findViewById(R.id.txtTitle1)).getText().toString());
        assertEquals(380000L, NewUser.refreshedCredit(main));
    }

    /**
     * A store acceptor's code (starting with a letter) on the QR button, once the profile is complete: one the stand-in
     * does not hold is refused; SHOP1's products (PaymentRoutes.CORONA_ACCEPTORS) are listed, and one ticked is paid from
     * the wallet with the acceptor's shipping, to the receipt.
     */
    @Test
    public void aStoreAcceptorsProductIsPaidWithItsShipping() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 500000);
        NewUser.completeProfile(server, main);
        QRScanActivity scan = qrScan(main);
        assertEquals("پذیرنده یافت نشد", typed(scan, "SHOP9").getStringExtra("alertText"));
        CoronaSpecificProductsActivity products = MainScreenTaps.open(typed(scan, "SHOP1"), CoronaSpecificProductsActivity.class);
        ListView list = products.findViewById(R.id.coronaSpecificProductsListView);
        assertEquals(2, list.getAdapter().getCount());
        MainScreenTaps.touch(list.getChildAt(0).findViewById(R.id.chkBoxCheckBox));
        MainScreenTaps.touch(products.findViewById(R.id.btnSelectProduct));
        PaymentActivity a = MainScreenTaps.open(MainScreenTaps.next(products), PaymentActivity.class);
        assertEquals("هزینه ارسال 5,000 تومان", text(a, R.id.txtCoronaShippingCostText) + " " + text(a, R.id.txtCoronaShippingCost));
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent done = MainScreenTaps.next(a);
        assertEquals(ReceiptActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(8000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(420000L, NewUser.refreshedCredit(main));
    }

    /** SHOP1's products: a count the user cleared, then the product ticked, selects one unit. */
    @Test
    public void tickingAStoreProductAfterClearingItsCountSelectsOne() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.completeProfile(server, main);
        CoronaSpecificProductsActivity products = MainScreenTaps.open(typed(qrScan(main), "SHOP1"), CoronaSpecificProductsActivity.class);
        ListView list = products.findViewById(R.id.coronaSpecificProductsListView);
        EditText count = list.getChildAt(0).findViewById(R.id.coronaProductCountEditText);
        count.setText("");
        MainScreenTaps.touch(list.getChildAt(0).findViewById(R.id.chkBoxCheckBox));
        assertEquals("1", count.getText().toString());
    }

    /**
     * The QR button's Avand branch: a user holding the lender's purchase credit (LENDER50 on the side menu's special code)
     * types the stand-in's Avand acceptor 20100 (PaymentRoutes.AVAND_ACCEPTORS); its products are listed and one chosen goes
     * on to the payment screen with its price (again at that price when the pay button is tapped once more), paid from the
     * wallet (credit the user added) to the receipt.
     */
    @Test
    public void anAvandAcceptorsProductIsPaidFromTheWalletToTheReceipt() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 500000);
        SpecialCodeActivity code = MainScreenTaps.open(MainScreenTaps.tapSideMenu(main, "specialCode"), SpecialCodeActivity.class);
        code.specialCodeEditText.setText("LENDER50");
        MainScreenTaps.touch(code.btnConfirmButton);
        assertEquals("successfulOperation", MainScreenTaps.next(code).getStringExtra("operationResult"));
        DisplayProductDetailActivity products = MainScreenTaps.open(typed(qrScan(main), "20100"), DisplayProductDetailActivity.class);
        ListView list = products.findViewById(R.id.productDetailListListView);
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        assertEquals(2, list.getAdapter().getCount());
        MainScreenTaps.touch(list.getChildAt(1).findViewById(R.id.rbtnAvandProduct));
        MainScreenTaps.touch(products.findViewById(R.id.btnPayEnteredAmount));
        PaymentActivity a = MainScreenTaps.open(MainScreenTaps.next(products), PaymentActivity.class);
        assertEquals("فروشگاه اعتباری آوند", text(a, R.id.txtTitle1));
        assertEquals("برنج ۱۰ کیلویی", text(a, R.id.txtTitle2));
        assertEquals("9,000", text(a, R.id.transactionAmountEditText));
        // the product's pay button again, as after coming back from the payment screen: the same price
        MainScreenTaps.touch(products.findViewById(R.id.btnPayEnteredAmount));
        a = MainScreenTaps.open(MainScreenTaps.next(products), PaymentActivity.class);
        assertEquals("9,000", text(a, R.id.transactionAmountEditText));
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        ReceiptActivity receipt = MainScreenTaps.open(MainScreenTaps.next(a), ReceiptActivity.class);
        assertEquals("فروشگاه اعتباری آوند", ((TextView) receipt.findViewById(R.id.txtTitle1)).getText().toString());
        assertEquals("برنج ۱۰ کیلویی", ((TextView) receipt.findViewById(R.id.txtTitle2)).getText().toString());
        assertEquals(410000L, NewUser.refreshedCredit(main));
    }

    @Test
    public void aStorePaymentBeyondTheCreditGoesToTopUpTheShortfall() throws Exception {
        PaymentActivity a = start(fromStoreQr(120000));
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent next = waitForNext(Shadows.shadowOf(a));
        assertNotNull(next);
        assertEquals(IncreaseCreditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12000, next.getIntExtra("increaseCreditAmount", 0));
        assertTrue(stub.routes.PaymentRoutes.payments(server, "09120000000").isEmpty());
    }

    @Test
    public void aWaterBillShowsItsIdentifiersAndCanBePaid() {
        PaymentActivity a = start(fromWaterBill(false));
        assertEquals("1234567890", text(a, R.id.txtBillIdentifier));
        assertEquals("450012", text(a, R.id.txtBillOwner));
        assertEquals("Sara Ahmadi", text(a, R.id.txtTitle1));
        assertEquals("45,000", text(a, R.id.transactionAmountEditText));
        assertEquals(View.GONE, a.findViewById(R.id.txtBillPaid).getVisibility());
        assertTrue(a.findViewById(R.id.btnPayingFromWallet).isEnabled());
    }

    @Test
    public void aBillAlreadyPaidCannotBePaidAgain() {
        PaymentActivity a = start(fromWaterBill(true));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtBillPaid).getVisibility());
        assertEquals("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.", text(a, R.id.txtBillPaid));
        assertFalse(a.findViewById(R.id.btnPayingFromWallet).isEnabled());
    }

    @Test
    public void aMobileChargeShowsTheChargeWithItsGift() {
        SessionStore.getInstance().setValue("chargeOnlineDiscount", "10");
        Intent intent = from("MobileChargePayActivity");
        intent.putExtra("productId", "charge-2000");
        intent.putExtra("productPrice", "2000");
        intent.putExtra("productName", "Charge 2,000");
        intent.putExtra("invoiceAmount", 20000);
        PaymentActivity a = start(intent);
        assertEquals("Charge 2,000", text(a, R.id.txtTitle1));
        assertEquals("2,200 \u062a\u0648\u0645\u0627\u0646", text(a, R.id.txtTitle2));
        assertEquals(View.GONE, a.findViewById(R.id.title3Layout).getVisibility());
        assertEquals("2,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aVehiclesTollDebtsAreListedWithTheirTotal() {
        Intent intent = from("LicensePlateDebtPaymentActivity");
        intent.putExtra("debtType", "PayToll");
        intent.putExtra("licensePlateOwner", "Reza Karimi");
        intent.putExtra("vehicleType", "CAR");
        intent.putExtra("licensePlate1", "12");
        intent.putExtra("licensePlate2", "\u0628");
        intent.putExtra("licensePlate3", "345");
        intent.putExtra("licensePlate4", "67");
        intent.putExtra("productId", "toll");
        intent.putStringArrayListExtra("result", new ArrayList<>(java.util.Arrays.asList("0", "false", "OK", "150000",
                "d-1", "1403/01/02", "100000", "11", "d-2", "1403/01/05", "50000", "12")));
        PaymentActivity a = start(intent);
        assertEquals("12", text(a, R.id.txtLicensePlate_1));
        assertEquals("67", text(a, R.id.txtLicensePlate_4));
        assertEquals("Reza Karimi", text(a, R.id.txtLicensePlateOwner));
        assertEquals("15,000", text(a, R.id.transactionAmountEditText));
        assertTrue(((ListView) a.findViewById(R.id.detailsListView)).getAdapter() instanceof VehicleDebtInquiryDetailInfoAdapter);
    }

    @Test
    public void anElectricBillShowsItsOwnButtons() {
        Intent intent = fromWaterBill(false);
        intent.putExtra("bill_type", SessionStore.BillType.BillType_EL.toString());
        intent.putExtra("payment_dead_line", "2024-03-20T00:00:00Z");
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.electricBillButtonsLayout).getVisibility());
        assertEquals("1234567890", text(a, R.id.txtBillIdentifier));
        assertEquals("-----", text(a, R.id.txtTitle2));
        assertFalse(text(a, R.id.txtTitle3).isEmpty());
        assertEquals("45,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void anOperatorChargeShowsTheOperatorAndTheNumber() {
        Intent intent = from("OperatorChargeActivity");
        intent.putExtra("operator", "MTN");
        intent.putExtra("destMobileNumber", "09351112233");
        intent.putExtra("operatorProductCode", "mtn-1");
        intent.putExtra("productName", "");
        intent.putExtra("productId", "charge");
        intent.putExtra("invoiceAmount", 100000);
        PaymentActivity a = start(intent);
        assertEquals("\u0627\u06cc\u0631\u0627\u0646\u0633\u0644", text(a, R.id.txtTitle1));
        assertEquals("09351112233", text(a, R.id.txtTitle2));
        assertEquals(View.GONE, a.findViewById(R.id.title3Layout).getVisibility());
        assertEquals("\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 + \u0645\u0627\u0644\u06cc\u0627\u062a \u0628\u0631 \u0627\u0631\u0632\u0634 \u0627\u0641\u0632\u0648\u062f\u0647", text(a, R.id.txtTransactionAmountText));
        assertEquals("10,000", text(a, R.id.transactionAmountEditText));
    }

    /** As the cinema's seat screen starts it for two seats of row 5. */
    static Intent fromCinema() {
        Intent intent = from("IranticActivity");
        intent.putExtra("productName", "Cinema");
        intent.putExtra("productId", "irantic");
        intent.putExtra("invoiceAmount", 1200000);
        intent.putExtra("movieImageURL", "");
        intent.putExtra("movieName", "The Salesman");
        intent.putExtra("cinemaName", "Azadi");
        intent.putExtra("ticketDate", "1403/02/10");
        intent.putExtra("ticketTime", "18:30");
        intent.putExtra("hallName", "Hall 2");
        intent.putExtra("ticketNumber", 2);
        intent.putExtra("orderId", "o-9");
        intent.putStringArrayListExtra("rows", new ArrayList<>(java.util.Arrays.asList("5", "5")));
        intent.putIntegerArrayListExtra("numbers", new ArrayList<>(java.util.Arrays.asList(12, 13)));
        return intent;
    }

    @Test
    public void aCinemaTicketShowsTheFilmAndTheSeats() {
        PaymentActivity a = start(fromCinema());
        assertEquals("The Salesman", text(a, R.id.txtMovieName));
        assertEquals("Azadi", text(a, R.id.txtCinemaAddress));
        assertEquals("1403/02/10 \u0633\u0627\u0639\u062a 18:30", text(a, R.id.txtTitle1));
        assertEquals("\u0631\u062f\u06cc\u0641 5 - \u0635\u0646\u062f\u0644\u06cc 12 , ...", text(a, R.id.txtTitle4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnTicketNumber).getVisibility());
        assertEquals("120,000", text(a, R.id.transactionAmountEditText));
    }

    /** The more-seats button lists each seat with its row. */
    @Test
    public void theMoreSeatsButtonListsEachSeatWithItsRow() throws Exception {
        PaymentActivity a = start(fromCinema());
        MainScreenTaps.touch(a.findViewById(R.id.btnTicketNumber));
        Intent seats = MainScreenTaps.next(a);
        assertEquals("5 - 12\n5 - 13\n", seats.getStringExtra("ticketNumber"));
    }

    @Test
    public void aCarsTrafficFinesAreCountedWithTheirTotal() {
        Intent intent = from("ViolationPaymentActivity");
        intent.putExtra("selectedVehicleType", "CAR");
        intent.putExtra("vehicleOwner", "");
        intent.putExtra("productId", "violation");
        intent.putExtra("licensePlate1", "12");
        intent.putExtra("licensePlate2", "\u0628");
        intent.putExtra("licensePlate3", "345");
        intent.putExtra("licensePlate4", "67");
        intent.putStringArrayListExtra("result", new ArrayList<>(java.util.Arrays.asList("0", "false", "OK", "x", "800000",
                "", "", "", "", "bill-1", "pay-1",
                "1", "1403/01/02", "10:00", "Tehran", "speeding", "800000", "2003", "ser-1", "true", "false", "false", "v-1")));
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.licensePlateLayout).getVisibility());
        assertEquals("12", text(a, R.id.txtLicensePlate_1));
        assertEquals("\u0628", text(a, R.id.txtLicensePlate_2));
        assertEquals(View.GONE, a.findViewById(R.id.txtLicensePlateOwner).getVisibility());
        assertEquals("\u062a\u0639\u062f\u0627\u062f \u06a9\u0644 \u062a\u062e\u0644\u0641: 1", text(a, R.id.txtTrafficFineCount));
        assertEquals("\u0645\u0628\u0644\u063a \u06a9\u0644 \u0628\u062f\u0647\u06cc: 80,000 \u062a\u0648\u0645\u0627\u0646", text(a, R.id.txtFinalTrafficFineAmount));
        assertEquals("----", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aMetroTicketFromTheQrIsPricedFromTheSettings() {
        SessionStore.getInstance().setValue("qrTicketPrice", "60000");
        Intent intent = from("QRMetroMashhadActivity");
        intent.putExtra("productName", "Metro ticket");
        intent.putExtra("productId", "metro");
        PaymentActivity a = start(intent);
        assertEquals("Metro ticket", text(a, R.id.txtTitle1));
        assertEquals(View.GONE, a.findViewById(R.id.title2Layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtPreviousQRMetroMashhadPurchases).getVisibility());
        assertEquals("6,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aGateChargeShowsTheCardAndTheTitle() {
        Intent intent = from("GateChargeAmountListActivity");
        intent.putExtra("gateChargeCardSerial", "SER-42");
        intent.putExtra("gateChargeTitle", "Student card");
        intent.putExtra("invoiceAmount", 500000);
        PaymentActivity a = start(intent);
        assertEquals("Student card", text(a, R.id.txtTitle1));
        assertEquals("SER-42", text(a, R.id.txtTitle2));
        assertEquals(View.GONE, a.findViewById(R.id.title3Layout).getVisibility());
        assertEquals("50,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void oneWayTicketsAreChargedForTheirCount() {
        Intent intent = from("OneWayTicketTicketTypeActivity");
        intent.putExtra("oneWayTicketDescription", "Bus, one way");
        intent.putExtra("oneWayTicketVoucherMunicipalCode", "m-3");
        intent.putExtra("invoiceAmount", 30000);
        PaymentActivity a = start(intent);
        assertEquals("Bus, one way", text(a, R.id.txtTitle1));
        assertEquals("1 \u0639\u062f\u062f", text(a, R.id.txtTitle2));
        assertEquals("3,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aCharityDonationShowsTheCharitysLogo() {
        Intent intent = from("CharityActivity");
        intent.putExtra("productName", "Red Crescent");
        intent.putExtra("productId", "charity");
        intent.putExtra("invoiceAmount", 100000);
        intent.putExtra("paymentDescription", "Flood relief");
        intent.putExtra("charityCode", "helale_ahmar");
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgTitle1Layout).getVisibility());
        assertNotNull(a.findViewById(R.id.imgTitle1Image).getBackground());
        assertEquals("Red Crescent", text(a, R.id.txtTitle1));
        assertEquals("Flood relief", text(a, R.id.txtTitleText2));
        assertEquals("10,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aWebShopInvoiceShowsTheProductAndTheInvoice() {
        Intent intent = from("PayWebViewActivity");
        intent.putExtra("productName", "Book");
        intent.putExtra("productId", "web");
        intent.putExtra("invoiceAmount", 250000);
        intent.putExtra("invoiceId", "INV-77");
        intent.putExtra("applicationCode", "app-1");
        PaymentActivity a = start(intent);
        assertEquals("Book", text(a, R.id.txtTitle1));
        assertEquals("INV-77", text(a, R.id.txtTitle2));
        assertEquals("25,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aRenovationTollShowsTheBuilding() {
        Intent intent = from("AddNewBillActivity-Renovation");
        intent.putExtra("bill_identifier", "9988776655");
        intent.putExtra("payment_identifier", "300017");
        intent.putExtra("customer_name", "Ali Moradi");
        intent.putExtra("total_bill_debt", 300000);
        intent.putExtra("bill_title", "Shop");
        intent.putExtra("bill_type", SessionStore.BillType.BillType_BUILDING_RT.toString());
        intent.putExtra("address", "Tehran, Valiasr street, number 12");
        intent.putExtra("buildingId", "b-1");
        intent.putExtra("bill_paid", false);
        intent.putExtra("bill_payable", true);
        intent.putExtra("productId", "renovation");
        PaymentActivity a = start(intent);
        assertEquals("Shop", text(a, R.id.txtBillIdentifier));
        assertEquals("Ali Moradi", text(a, R.id.txtTitle1));
        assertEquals("9988776655", text(a, R.id.txtTitle2));
        assertEquals("Tehran, Valiasr stre...", text(a, R.id.txtTitle3));
        assertEquals("30,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aTelecomBillShowsThePhoneAndThePeriod() {
        Intent intent = from("AddNewBillActivity-fennolinTelecom");
        intent.putExtra("bill_title", "Home phone");
        intent.putExtra("bill_type", SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString());
        intent.putExtra("customer_phone_number", "02188776655");
        intent.putExtra("bill_amount", 180000);
        intent.putExtra("bill_identifier", "5544332211");
        intent.putExtra("bill_payment_identifier", "180015");
        intent.putExtra("bill_duration_code", "1403-01");
        intent.putExtra("bill_paid", false);
        intent.putExtra("bill_payable", true);
        intent.putExtra("productId", "telecom");
        PaymentActivity a = start(intent);
        assertEquals("02188776655", text(a, R.id.txtBillIdentifier));
        assertEquals("5544332211", text(a, R.id.txtTitle2));
        assertEquals("1403-01", text(a, R.id.txtTitle3));
        assertTrue(a.findViewById(R.id.btnPayingFromWallet).isEnabled());
        assertEquals("18,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aMarketplaceBoothShowsTheSellerAndLetsThePayerTypeTheAmount() {
        Intent intent = from("MarketPlaceActivity");
        intent.putExtra("firstName", "Maryam");
        intent.putExtra("lastName", "Hosseini");
        intent.putExtra("nationalCode", "0012345678");
        intent.putExtra("identificationCode", "B-12");
        intent.putExtra("identificationDesc", "Hall A");
        intent.putExtra("imageUrl", "");
        intent.putExtra("qrCode", "qr-1");
        PaymentActivity a = start(intent);
        assertEquals("Maryam Hosseini", text(a, R.id.txtTitle1));
        assertEquals("0012345678", text(a, R.id.txtTitle2));
        assertEquals("Hall A", text(a, R.id.txtTitle3));
        assertEquals("B-12", text(a, R.id.txtTitle4));
        assertEquals("0", text(a, R.id.transactionAmountEditText));
        assertTrue(a.findViewById(R.id.transactionAmountEditText).isEnabled());
    }

    /** A market stall paid from the wallet: once its receipt closes, the payment screen goes on to the main screen. */
    @Test
    public void aMarketStallsReceiptClosedGoesToTheMainScreen() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 500000);
        Intent intent = from("MarketPlaceActivity");
        intent.putExtra("firstName", "Maryam");
        intent.putExtra("lastName", "Hosseini");
        intent.putExtra("identificationCode", "12");
        intent.putExtra("qrCode", "qr-1");
        PaymentActivity a = start(intent);
        ((EditText) a.findViewById(R.id.transactionAmountEditText)).setText("12000");
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = waitForNext(Shadows.shadowOf(a));
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        Shadows.shadowOf(a).getNextStartedActivity();
        Shadows.shadowOf(a).receiveResult(receipt, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMashhadTaxiLetsThePayerTypeTheFare() {
        Intent intent = from("TaxiPaymentActivity");
        intent.putExtra("taxiType", "MashhadTaxiActivity");
        intent.putExtra("initializeToken", "tok-1");
        intent.putExtra("merchantName", "Hamid Jafari");
        intent.putExtra("profilePicture", "");
        intent.putExtra("qrCode", "qr-2");
        PaymentActivity a = start(intent);
        assertEquals("Hamid Jafari", text(a, R.id.txtTitle1));
        assertEquals(View.GONE, a.findViewById(R.id.txtChangeAmountRent).getVisibility());
        assertEquals("0", text(a, R.id.transactionAmountEditText));
        assertTrue(a.findViewById(R.id.transactionAmountEditText).isEnabled());
    }

    @Test
    public void aMobileBillOffersBothTermsWithTheFinalOneChosen() {
        Intent intent = from("AddNewBillActivity-phone");
        intent.putExtra("finalTerm", "exists");
        intent.putExtra("midTerm", "exists");
        intent.putExtra("customer_phone_number", "09121234567");
        intent.putExtra("bill_title", "My line");
        intent.putExtra("bill_type", SessionStore.BillType.BillType_MCI.toString());
        intent.putExtra("productId", "mci");
        intent.putStringArrayListExtra("keys", new ArrayList<>());
        intent.putStringArrayListExtra("values", new ArrayList<>());
        intent.putExtra("final_bill_identifier", "111");
        intent.putExtra("final_payment_identifier", "222");
        intent.putExtra("final_total_bill_debt", 380000);
        intent.putExtra("final_bill_paid", false);
        intent.putExtra("final_bill_payable", true);
        intent.putExtra("mid_bill_identifier", "333");
        intent.putExtra("mid_payment_identifier", "444");
        intent.putExtra("mid_total_bill_debt", 120000);
        intent.putExtra("mid_bill_paid", false);
        intent.putExtra("mid_bill_payable", true);
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.showingPhoneBillDetailsLayout).getVisibility());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rbtnFinalTermPhoneBill)).isChecked());
        assertEquals("38,000 \u062a\u0648\u0645\u0627\u0646", text(a, R.id.txtFinalTermAmount));
        assertEquals("12,000 \u062a\u0648\u0645\u0627\u0646", text(a, R.id.txtMidTermAmount));
        assertEquals("38,000", text(a, R.id.transactionAmountEditText));
        assertTrue(a.findViewById(R.id.btnPayingFromWallet).isEnabled());
    }

    @Test
    public void aCartOfProductsShowsItsItemsAndAddsTheShipping() {
        Intent intent = from("CoronaSpecificProductsActivity");
        intent.putStringArrayListExtra("productNames", new ArrayList<>(java.util.Arrays.asList("Masks", "Gloves")));
        intent.putStringArrayListExtra("productIds", new ArrayList<>(java.util.Arrays.asList("1", "2")));
        intent.putStringArrayListExtra("quantities", new ArrayList<>(java.util.Arrays.asList("3", "1")));
        intent.putExtra("coronaProductCode", "c-1");
        intent.putExtra("shippingPrice", 50000);
        intent.putExtra("coronaInvoiceAmount", 400000);
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.coronaProductsLayout).getVisibility());
        assertEquals("Masks\nGloves", text(a, R.id.txtCoronaProductName));
        assertEquals("3 \u0639\u062f\u062f\n1 \u0639\u062f\u062f", text(a, R.id.txtCoronaProductCount));
        assertEquals("5,000 \u062a\u0648\u0645\u0627\u0646", text(a, R.id.txtCoronaShippingCost));
        assertEquals("45,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void anInsuranceInInstallmentsShowsItsTermsAndTotal() {
        Intent intent = from("InsuranceActivity");
        intent.putExtra("productId", "insurance");
        intent.putExtra("productName", "Third party");
        intent.putExtra("requestId", 55);
        intent.putExtra("branchName", "Asia");
        intent.putExtra("duration", "1 year");
        intent.putExtra("logoURL", "");
        intent.putExtra("title", "Third party");
        intent.putExtra("hasInstallments", "true");
        intent.putExtra("invoiceAmount", 2000000);
        intent.putExtra("prepaymentAmount", 8000000);
        intent.putExtra("installmentTitle", "4 months");
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.insuranceVoucherCodeLayout).getVisibility());
        assertEquals("\u0628\u06cc\u0645\u0647 Third party", text(a, R.id.txtTitle1));
        assertEquals("\u0628\u06cc\u0645\u0647 Asia", text(a, R.id.txtTitle2));
        assertEquals("4 months", text(a, R.id.txtTitle4));
        assertEquals("800,000 \u062a\u0648\u0645\u0627\u0646", text(a, R.id.txtTitle5));
        assertEquals("200,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aStoreProductShowsTheAcceptorAndTheCount() {
        Intent intent = from("AvandProductDetailListActivity");
        intent.putExtra("productName", "Rice 10kg");
        intent.putExtra("acceptorName", "Avand market");
        intent.putExtra("productQuantity", 2);
        intent.putExtra("productId", "p-1");
        intent.putExtra("terminalId", "T-9");
        intent.putExtra("trackerId", "tr-9");
        intent.putExtra("invoiceAmount", 900000);
        PaymentActivity a = start(intent);
        assertEquals("Avand market", text(a, R.id.txtTitle1));
        assertEquals("Rice 10kg", text(a, R.id.txtTitle2));
        assertEquals("2", text(a, R.id.txtTitle3));
        assertEquals("90,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void anEventTicketShowsTheProgramAndTheInvoice() {
        Intent intent = from("ArpaWebViewActivity");
        intent.putExtra("productName", "Concert");
        intent.putExtra("productId", "arpa");
        intent.putExtra("invoiceAmount", 700000);
        intent.putExtra("invoiceId", "A-100");
        intent.putExtra("arpaApplicationCode", "arpa-app");
        intent.putExtra("arpaEventStartTime", 1700000000000L);
        intent.putExtra("arpaEventId", "e-1");
        PaymentActivity a = start(intent);
        assertEquals("Concert", text(a, R.id.txtTitle1));
        assertFalse(text(a, R.id.txtTitle2).isEmpty());
        assertEquals("A-100", text(a, R.id.txtTitle3));
        assertEquals("70,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aBillFromTheBillListShowsItsKind() {
        Intent intent = from("BillingActivity");
        intent.putExtra("productName", "\u0642\u0628\u0636 \u0622\u0628");
        intent.putExtra("productId", "bill");
        intent.putExtra("invoiceAmount", 230000);
        intent.putExtra("billId", "77665544");
        intent.putExtra("paymentId", "23004");
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.showingBillDetailsLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.showingDetailsLayout).getVisibility());
        assertEquals("\u0642\u0628\u0636 \u0622\u0628", text(a, R.id.txtBillType));
        assertNotNull(a.findViewById(R.id.imgBillTypeImage).getBackground());
        assertEquals("23,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aCarTaxShowsTheModelAndTheBill() {
        Intent intent = from("LicensePlateDebtPaymentActivity");
        intent.putExtra("debtType", "CarTax");
        intent.putExtra("licensePlateOwner", "Reza Karimi");
        intent.putExtra("vehicleType", "CAR");
        intent.putExtra("licensePlate1", "12");
        intent.putExtra("licensePlate2", "\u0628");
        intent.putExtra("licensePlate3", "345");
        intent.putExtra("licensePlate4", "67");
        intent.putExtra("productId", "carTax");
        intent.putExtra("carTaxCarModel", "Pride");
        intent.putExtra("carTaxBillId", "ct-1");
        intent.putExtra("carTaxVehicleId", "v-1");
        intent.putExtra("carTaxBill", "ct-bill-9");
        intent.putExtra("invoiceAmount", 1500000);
        PaymentActivity a = start(intent);
        assertEquals(View.GONE, a.findViewById(R.id.chkBoxSelectDeselectLayout).getVisibility());
        assertEquals("Pride", text(a, R.id.txtTitle1));
        assertEquals("ct-bill-9", text(a, R.id.txtTitle2));
        assertEquals(View.GONE, a.findViewById(R.id.title3Layout).getVisibility());
        assertEquals("150,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aCashInToTheWalletShowsTheUsersOwnDetails() {
        SessionStore.getInstance().setValue("firstName", "Neda");
        SessionStore.getInstance().setValue("lastName", "Rahimi");
        SessionStore.getInstance().setValue("nationalCode", "0011223344");
        Intent intent = from("TaraWalletCashInActivity");
        intent.putExtra("productName", "Cash in");
        intent.putExtra("productId", "tara");
        intent.putExtra("invoiceAmount", 1000000);
        intent.putExtra("accountNumber", "acc-1");
        intent.putExtra("additionalData", "");
        intent.putExtra("description", "top up");
        PaymentActivity a = start(intent);
        assertEquals("09120000000", text(a, R.id.txtTitle1));
        assertEquals("Neda Rahimi", text(a, R.id.txtTitle2));
        assertEquals("0011223344", text(a, R.id.txtTitle3));
        assertEquals("100,000", text(a, R.id.transactionAmountEditText));
    }

    /** As the Tehran taxi inquiry starts it: the driver, the plate and one line of 4 seats at 15000 rials. */
    static Intent fromTehranTaxi() {
        Intent intent = from("TaxiPaymentActivity");
        intent.putExtra("taxiType", "TehranTaxiActivity");
        intent.putExtra("terminalId", "term-5");
        intent.putExtra("instituteId", "inst-1");
        intent.putStringArrayListExtra("result", new ArrayList<>(java.util.Arrays.asList("0", "false", "OK",
                "Hasan", "Nouri", "x", "", "", "22", "\u062a", "456", "11", "Samand", "white", "", "",
                "Azadi", "4", "Enghelab", "15000", "line-1", "L1")));
        return intent;
    }

    @Test
    public void aTehranTaxiShowsTheDriverThePlateAndTheLinesFare() {
        PaymentActivity a = start(fromTehranTaxi());
        assertEquals("Hasan Nouri", text(a, R.id.txtTitle1));
        assertEquals("Samand white", text(a, R.id.txtTitle2));
        assertEquals("Azadi - Enghelab", text(a, R.id.txtTitle3));
        assertEquals("22", text(a, R.id.txtLicensePlate_1));
        assertEquals(1, ((android.widget.LinearLayout) a.findViewById(R.id.tehranTaxiListLayout)).getChildCount());
        assertEquals("1,500", text(a, R.id.transactionAmountEditText));
    }

    /** On a Tehran taxi the plus button adds a passenger within the line's seats, and the fare grows with them. */
    @Test
    public void aTehranTaxiTakesOneMorePassengerAtTheLinesFare() {
        PaymentActivity a = start(fromTehranTaxi());
        MainScreenTaps.touch(a.findViewById(R.id.btnIncreaseNumberPassenger));
        assertEquals("2", text(a, R.id.numberEditText));
        assertEquals("3,000", text(a, R.id.transactionAmountEditText));
    }

    /** As the vehicle screens start it for a plate's debts of one kind, with the inquiry's answer. */
    static Intent fromPlateDebt(String debtType, String... result) {
        Intent intent = from("LicensePlateDebtPaymentActivity");
        intent.putExtra("debtType", debtType);
        intent.putExtra("licensePlateOwner", "Reza Karimi");
        intent.putExtra("vehicleType", "CAR");
        intent.putExtra("licensePlate1", "12");
        intent.putExtra("licensePlate2", "\u0628");
        intent.putExtra("licensePlate3", "345");
        intent.putExtra("licensePlate4", "67");
        intent.putExtra("productId", debtType);
        intent.putStringArrayListExtra("result", new ArrayList<>(java.util.Arrays.asList(result)));
        return intent;
    }

    @Test
    public void aVehiclesParkingDebtsAreListedWithTheirTotal() {
        PaymentActivity a = start(fromPlateDebt("SidePark", "0", "false", "OK", "x", "80000",
                "s-1", "80000", "c-1", "Valiasr", "Valiasr st", "zone 3", "12\u062834567", "10:00", "12:00", "1700000000", "2h", "1700007200"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.chkBoxSelectDeselectLayout).getVisibility());
        assertTrue(((ListView) a.findViewById(R.id.detailsListView)).getAdapter() instanceof com.lantatix.mobilemancard.model.SideParkInfoAdapter);
        assertEquals("8,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aVehiclesTrafficZoneDebtsAreListedWithTheirTotal() {
        PaymentActivity a = start(fromPlateDebt("TehranTraffic", "0", "false", "OK", "60000",
                "1403/01/02", "40000", "1403/01/03", "20000"));
        assertTrue(((ListView) a.findViewById(R.id.detailsListView)).getAdapter() instanceof com.lantatix.mobilemancard.model.TehranTrafficInfoAdapter);
        assertEquals("6,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aVehiclesFreewayTollsAreListedWithTheirTotal() {
        Intent intent = fromPlateDebt("FanToll", "0", "false", "OK", "40000", "f-1", "Tehran-Karaj", "31", "40000");
        intent.putExtra("fanTollDescriptionReceipt", "receipt");
        PaymentActivity a = start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtFanTollPayReport).getVisibility());
        assertTrue(((ListView) a.findViewById(R.id.detailsListView)).getAdapter() instanceof VehicleDebtInquiryDetailInfoAdapter);
        assertEquals("4,000", text(a, R.id.transactionAmountEditText));
    }

    /** On a plate's freeway tolls, the select-all box unticked leaves no toll to pay instead of opening the payments report. */
    @Test
    public void untickingSelectAllOnFreewayTollsLeavesNothingToPay() throws Exception {
        Intent intent = fromPlateDebt("FanToll", "0", "false", "OK", "40000", "f-1", "Tehran-Karaj", "31", "40000");
        intent.putExtra("fanTollDescriptionReceipt", "receipt");
        PaymentActivity a = start(intent);
        MainScreenTaps.touch(a.findViewById(R.id.chkBoxSelectDeselect));
        MainScreenTaps.settle();
        assertEquals("0", text(a, R.id.transactionAmountEditText));
        assertEquals(null, Shadows.shadowOf(a).peekNextStartedActivity());
    }

    /** A store payment with a gift the calling screen read: the gift box opens the gift list with that gift. */
    static Intent fromStoreQrWithGift() {
        Intent intent = fromStoreQr(120000);
        intent.putStringArrayListExtra("giftResult", new ArrayList<>(java.util.Arrays.asList("0", "false", "OK", "50000", "hash-1", "d-1")));
        return intent;
    }

    @Test
    public void theGiftBoxOpensTheGiftListWithTheGiftsOfThePayment() throws Exception {
        PaymentActivity a = start(fromStoreQrWithGift());
        MainScreenTaps.touch(a.findViewById(R.id.giftCheckBox));
        Intent gifts = MainScreenTaps.next(a);
        assertEquals(com.lantatix.mobilemancard.ui.right_menu.GiftListActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList("0", "false", "OK", "50000", "hash-1", "d-1"), gifts.getStringArrayListExtra("result"));
    }

    @Test
    public void aGiftChosenOnTheGiftListLowersTheAmountToPay() throws Exception {
        PaymentActivity a = start(fromStoreQrWithGift());
        assertEquals("12,000", text(a, R.id.transactionAmountEditText));
        MainScreenTaps.touch(a.findViewById(R.id.giftCheckBox));
        Intent gifts = MainScreenTaps.next(a);
        Shadows.shadowOf(a).receiveResult(gifts, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("giftHash", new ArrayList<>(java.util.Arrays.asList("hash-1")))
                .putStringArrayListExtra("giftDelegatorId", new ArrayList<>(java.util.Arrays.asList("d-1")))
                .putExtra("giftAmount", 5000));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNotEquals("12,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aSharedRideShowsTheTripTheDriverAndThePlate() {
        Intent intent = from("BehamrahInventorySelectionActivity");
        intent.putExtra("productName", "Ride");
        intent.putExtra("productId", "behamrah");
        intent.putExtra("invoiceAmount", 450000);
        intent.putExtra("inventoryCode", "inv-1");
        intent.putExtra("pathCode", "p-1");
        intent.putExtra("path", "Tehran - Qom");
        intent.putExtra("startTime", 1700000000L);
        intent.putExtra("passengerNumber", 1);
        intent.putExtra("driverName", "Karim Azizi");
        intent.putExtra("vehicleType", "Peugeot 405");
        intent.putExtra("vehicleColor", "white");
        intent.putExtra("vehiclePlaque", "12-\u0628-345-67");
        PaymentActivity a = start(intent);
        assertEquals("Tehran - Qom", text(a, R.id.txtTitle1));
        assertEquals("Karim Azizi", text(a, R.id.txtTitle3));
        assertEquals("12", text(a, R.id.txtTitleText6));
        assertEquals("67", text(a, R.id.txtTitle7));
        assertEquals(View.VISIBLE, a.findViewById(R.id.passengerNumberLayout).getVisibility());
        assertEquals("45,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aNewSimCardShowsItsOwnerAndNumber() {
        Intent intent = from("IrancellSimCardActivity");
        intent.putExtra("productName", "Irancell SIM");
        intent.putExtra("productId", "sim");
        intent.putExtra("invoiceAmount", 650000);
        intent.putExtra("IrancellSimBlockMsisdn", "09031234567");
        intent.putExtra("IrancellSimFirstName", "Zahra");
        intent.putExtra("IrancellSimLastName", "Karimi");
        intent.putExtra("IrancellSimBirthDate", "1370/05/12");
        intent.putExtra("IrancellSimDetailId", "detailid");
        intent.putExtra("IrancellSimRequestId", "requestid");
        intent.putExtra("IrancellSimInvoiceId", "invoiceid");
        intent.putExtra("IrancellSimFatherName", "fathername");
        intent.putExtra("IrancellSimIdentityCode", "identitycode");
        intent.putExtra("IrancellSimIdentificationNumber", "identificationnumber");
        intent.putExtra("IrancellSimMobileNumber", "mobilenumber");
        intent.putExtra("IrancellSimPhoneNumber", "phonenumber");
        intent.putExtra("IrancellSimPhoneNumberCode", "phonenumbercode");
        intent.putExtra("IrancellSimEducation", "education");
        intent.putExtra("IrancellSimJob", "job");
        intent.putExtra("IrancellSimEmail", "email");
        intent.putExtra("IrancellSimGender", "gender");
        intent.putExtra("IrancellSimHomeProvince", "homeprovince");
        intent.putExtra("IrancellSimHomeCity", "homecity");
        intent.putExtra("IrancellSimHomePostalCode", "homepostalcode");
        intent.putExtra("IrancellSimHomeBuildingNumber", "homebuildingnumber");
        intent.putExtra("IrancellSimHomeAddress", "homeaddress");
        intent.putExtra("IrancellSimDeliveryProvince", "deliveryprovince");
        intent.putExtra("IrancellSimDeliveryCity", "deliverycity");
        intent.putExtra("IrancellSimDeliveryPostalCode", "deliverypostalcode");
        intent.putExtra("IrancellSimDeliveryBuildingNumber", "deliverybuildingnumber");
        intent.putExtra("IrancellSimDeliveryAddress", "deliveryaddress");
        PaymentActivity a = start(intent);
        assertEquals("Irancell SIM", text(a, R.id.txtTitle1));
        assertEquals("Zahra Karimi", text(a, R.id.txtTitle2));
        assertEquals("09031234567", text(a, R.id.txtTitle3));
        assertEquals("65,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aMetroOneWayTicketShowsItsKindAndCount() {
        Intent intent = from("TehranTicketOneWayTicketActivity");
        intent.putExtra("oneWayTicketDescription", "Metro, one way");
        intent.putExtra("oneWayTicketVoucherMunicipalCode", "m-4");
        intent.putExtra("oneWayTicketTicketNumber", 2);
        intent.putExtra("invoiceAmount", 60000);
        PaymentActivity a = start(intent);
        assertEquals("Metro, one way", text(a, R.id.txtTitle1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.passengerNumberLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.title2Layout).getVisibility());
        assertEquals("6,000", text(a, R.id.transactionAmountEditText));
    }

    @Test
    public void aPlatesTrafficZoneShowsTheDaysLeftToPay() throws Exception {
        server.store.put("delayedTraffic:12\u062834567", new org.json.JSONArray().put("3").put("0").put("5").put("1"));
        PaymentActivity a = start(fromPlateDebt("TehranTraffic", "0", "false", "OK", "60000",
                "1403/01/02", "40000", "1403/01/03", "20000"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        for (int i = 0; i < 200 && !text(a, R.id.txtCount1).startsWith("3"); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3 \u0631\u0648\u0632", text(a, R.id.txtCount1));
        assertEquals("5 \u0631\u0648\u0632", text(a, R.id.txtCount3));
    }
}
