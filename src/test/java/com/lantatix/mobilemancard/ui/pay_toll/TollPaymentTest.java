package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ActiveScheduleInquiryActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ChangeScheduleDirectDebitActivity;
import com.lantatix.mobilemancard.ui.direct_debit.VerifyDirectDebitOTPActivity;
import com.lantatix.mobilemancard.ui.bill.ViolationImageActivity;
import com.lantatix.mobilemancard.ui.card2card.AddNewCardActivity;
import com.lantatix.mobilemancard.ui.ipg_history.IPGHistoryActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.IPGActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.report.ReportsJobTest;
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

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import actions.MainScreenTaps;
import stub.StubServer;

/** The freeway tolls of pay_toll: a new plate's tolls paid from the main screen, the plate choice, and the tolls' selection. */
@RunWith(RobolectricTestRunner.class)
public class TollPaymentTest {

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

    /** From the main screen: a new plate of the freeway tolls, its unpaid tolls paid from the wallet, and no debt left. */
    @Test
    public void theTollsOfANewPlateArePaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 300000);
        AddNewVehicleActivity add = newPlate(main, "PayToll");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        NewPaymentActivity pay = MainScreenTaps.open(MainScreenTaps.next(add), NewPaymentActivity.class);
        // paid by the wallet alone, no payment type to pick: «نوع پرداخت» is not shown
        assertFalse(pay.txtPaymentTypeText.isShown());
        // the plate's two passages: 120000 and 80000 rials
        assertEquals(200000, pay.invoiceAmount);
        // the plate reads in one row, «ایران» at its end, as on the receipt
        TextView[] plate = {pay.txtLicensePlate_1, pay.txtLicensePlate_2, pay.txtLicensePlate_3, pay.txtLicensePlate_4, pay.txtLicensePlate_Iran};
        for (TextView part : plate) assertTrue(part.isShown() && part.getTop() == plate[0].getTop());
        assertEquals("ایران", pay.txtLicensePlate_Iran.getText().toString());
        TextView button = pay.findViewById(R.id.btnPayingFromWallet);
        MainScreenTaps.touch(button);
        // «پرداخت» stays on the shape the screen set, untinted, its word reading on it
        assertEquals(R.drawable.shape_pay_button, shadowOf(button.getBackground()).getCreatedFromResId());
        assertNull(button.getBackgroundTintList());
        assertNull(button.getBackground().getColorFilter());
        assertTrue(ColorUtils.calculateContrast(button.getCurrentTextColor(), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor()) >= 4.5);
        Intent receipt = MainScreenTaps.next(pay);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(100000L, NewUser.refreshedCredit(main));

        // the plate is listed now, and the paid tolls are not asked for again
        noDebtLeft(openPlates(main, "PayToll"));
    }

    /** From the main screen: a new plate's Tehran-Shomal (fan) tolls, shown by the inquiry screen, paid from the wallet once. */
    @Test
    public void theFanTollsOfANewPlateArePaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 300000);
        AddNewVehicleActivity add = newPlate(main, "FanToll");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        VehicleInquiryActivity inquiry = MainScreenTaps.open(MainScreenTaps.next(add), VehicleInquiryActivity.class);
        until(() -> inquiry.invoiceAmount > 0);
        MainScreenTaps.touch(inquiry.btnPay);
        NewPaymentActivity pay = MainScreenTaps.open(MainScreenTaps.next(inquiry), NewPaymentActivity.class);
        // the plate's two passages: 160000 and 100000 rials
        assertEquals(260000, pay.invoiceAmount);
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        assertEquals(ReceiptActivity.class.getName(), MainScreenTaps.next(pay).getComponent().getClassName());
        assertEquals(40000L, NewUser.refreshedCredit(main));

        // looked up again, nothing is due; the wallet's statement lists the payment once
        noDebtLeft(openPlates(main, "FanToll"));
        WalletReportActivity report = MainScreenTaps.open(MainScreenTaps.tapService(main, "walletReport"), WalletReportActivity.class);
        assertEquals("افزایش اعتبار کیف پول 300,000\nپرداخت عوارض آزادراه 260,000\n",
                ReportsJobTest.rows(report.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
    }

    /**
     * From the main screen: a new plate's car tax (its owner's national code, VIN and engine number typed), then from its
     * row its Tehran traffic plan days, with the air pollution bills of their seasons, and its side-park fines, each paid
     * from the wallet to its receipt; looked up again, none is due.
     */
    @Test
    public void theCarTaxTrafficPlanAndSideParkOfAPlateArePaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 600000);
        AddNewVehicleActivity add = newPlate(main, "CarTax");
        // a second after it opens, the screen shows the car tax notice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // its title, its words and one «تایید», no stars
        assertEquals("توجه|عوارض سالیانه خودرو|تایید", shown(MainScreenTaps.open(MainScreenTaps.next(add), AlertActivity.class)));
        add.licensePlateOwnerNationalCodeEditText.setText("0012345678");
        add.vinEditText.setText("NAAM01CA9KR123456");
        add.engineNumberEditText.setText("M15A123456");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        // the plate's car tax: 370000 rials
        paidFromWallet(MainScreenTaps.next(add), 370000);
        noDebtLeft(openPlates(main, "CarTax"));

        // the traffic plan's two days, 50000 and 70000 rials, in the first and third seasons' air pollution bills
        VehicleInquiryActivity traffic = inquiry(main, "TehranTraffic");
        assertEquals("1 0 1 0", airPollution(traffic));
        MainScreenTaps.touch(traffic.btnPay);
        paidFromWallet(MainScreenTaps.next(traffic), 120000);
        VehicleInquiryActivity again = inquiry(main, "TehranTraffic");
        assertEquals("0 ریال", again.txtInquiryAmount.getText().toString());
        assertEquals("0 0 0 0", airPollution(again));

        // the side-park fines: 40000 and 50000 rials
        VehicleInquiryActivity sidePark = inquiry(main, "SidePark");
        MainScreenTaps.touch(sidePark.btnPay);
        paidFromWallet(MainScreenTaps.next(sidePark), 90000);
        noDebtLeft(openPlates(main, "SidePark"));
        assertEquals(20000L, NewUser.refreshedCredit(main));
    }

    /** A new plate's Tehran traffic plan asked for by a user the server no longer knows: its message, and no spinner left. */
    @Test
    public void aTrafficPlanInquiryForAnUnknownUserLeavesNoSpinner() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        server.route("/myTehran/trafficProgram/getDebtDetails", req -> StubServer.Response.json(
                "{\"code\":\"not_found_user\",\"hasError\":true,\"message\":\"کاربر یافت نشد\"}"));
        AddNewVehicleActivity add = newPlate(main, "TehranTraffic");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        MainScreenTaps.settle();
        assertEquals("کاربر یافت نشد", ShadowToast.getTextOfLatestToast());
        assertNull(add.progressDialog);
    }

    /** The owner's code shared from an SMS that says more than the code: the code alone fills the field and is accepted. */
    @Test
    public void theCodeOfASharedSmsIsSentAlone() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        AddNewVehicleActivity add = newPlate(main, "Violation");
        add.licensePlateOwnerMobileNumberEditText.setText("09121111111");
        add.licensePlateOwnerNationalCodeEditText.setText("0012345678");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        VehicleOTPActivity code = MainScreenTaps.open(MainScreenTaps.next(add), VehicleOTPActivity.class);
        // sent as Play services sends it, holding the permission the receiver is registered with
        code.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT,
                new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")), SmsRetriever.SEND_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(code).receiveResult(shadowOf(code).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "کد تایید شما: " + server.store.get("vehicleOtp:" + NewUser.PHONE) + "\nمن‌کارت"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainScreenTaps.open(MainScreenTaps.next(code), NewPaymentActivity.class);
    }

    /** The fan tolls' plates opened while the server answers their texts with an error page: the network message, no spinner. */
    @Test
    public void fanTollTextsAnsweredByAnErrorPageShowTheNetworkMessage() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        server.route("/config/getConfig", req -> StubServer.Response.text("<html><body>502 Bad Gateway</body></html>"));
        ShadowToast.reset();
        VehicleListActivity plates = openPlates(main, "FanToll");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(plates.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        assertNull(plates.progressDialog);
    }

    /**
     * From the main screen: a new plate's traffic fines, after its owner's code (a wrong one refused) with no network
     * message, a row's two pictures shown, the pay button asking for both (left unpaid), one of its two fines paid by card
     * from its row and the other still due, which the pay button then asks for alone; the
     * fines history lists that one, paid there by card, and looked up again none is due.
     */
    @Test
    public void theFinesOfANewPlateArePaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        AddNewVehicleActivity add = newPlate(main, "Violation");
        add.licensePlateOwnerMobileNumberEditText.setText("09121111111");
        add.licensePlateOwnerNationalCodeEditText.setText("0012345678");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        VehicleOTPActivity code = MainScreenTaps.open(MainScreenTaps.next(add), VehicleOTPActivity.class);
        code.otpEditText.setText("00000");
        MainScreenTaps.touch(code.btnActivate);
        assertEquals("کد وارد شده صحیح نیست", MainScreenTaps.next(code).getStringExtra("alertText"));
        code.otpEditText.setText((String) server.store.get("vehicleOtp:" + NewUser.PHONE));
        MainScreenTaps.touch(code.btnActivate);
        NewPaymentActivity inquire = MainScreenTaps.open(MainScreenTaps.next(code), NewPaymentActivity.class);
        MainScreenTaps.touch(inquire.findViewById(R.id.btnPayingFromWallet));
        VehicleInquiryActivity fines = MainScreenTaps.open(MainScreenTaps.next(inquire), VehicleInquiryActivity.class);
        // the code's screen handed on no gifts, which is no failed answer
        assertFalse(ShadowToast.showedToast(main.getString(R.string.shared_network_failed)));
        // the plate's two fines: 300000 and 400000 rials, each row with its amount in rials, its type and date
        assertEquals(700000, fines.invoiceAmount);
        assertEquals("300,000 ریال\n400,000 ریال\n", ReportsJobTest.rows(fines.inquiryListView, R.id.txtFineAmount, R.id.txtFineAmountFee));
        String inquired = fines.txtInquiryDate.getText().toString();
        String due = ReportsJobTest.rows(fines.inquiryListView, R.id.txtFineDate, R.id.txtViolationType);
        assertEquals(2, due.split("\n").length);
        String left = due.split("\n")[1] + "\n";
        // a row's picture button shows the fine's two pictures (the stand-in's 120 x 80 images)
        ListView rows = fines.inquiryListView;
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.btnViolationImage));
        ViolationImageActivity pictures = MainScreenTaps.open(MainScreenTaps.next(fines), ViolationImageActivity.class);
        for (ImageView picture : new ImageView[]{pictures.imgPlateImage, pictures.imgVehicleImage}) {
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            assertEquals("120x80", shown.getWidth() + "x" + shown.getHeight());
        }

        // the pay button's payment screen, left unpaid, asks for both
        MainScreenTaps.touch(fines.btnPay);
        assertEquals(700000, MainScreenTaps.open(MainScreenTaps.next(fines), NewPaymentActivity.class).invoiceAmount);
        // the first paid by card from its row's pay button: the fines screen reloads with the other still due, which the
        // pay button then asks for alone
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.btnViolationPay));
        payByCard(fines);
        assertEquals(400000, fines.invoiceAmount);
        MainScreenTaps.touch(fines.btnPay);
        assertEquals(400000, MainScreenTaps.open(MainScreenTaps.next(fines), NewPaymentActivity.class).invoiceAmount);
        assertEquals(left, ReportsJobTest.rows(fines.inquiryListView, R.id.txtFineDate, R.id.txtViolationType));

        // the plate's fines history lists it with the inquiry's date; paid there by card with its ids, none is due
        inquire = plateRow(main);
        MainScreenTaps.touch(inquire.findViewById(R.id.btnViolationInquiryHistoryReport));
        VehicleInquiryActivity history = MainScreenTaps.open(MainScreenTaps.next(inquire), VehicleInquiryActivity.class);
        assertEquals(inquired, history.txtInquiryDate.getText().toString());
        assertEquals(left, ReportsJobTest.rows(history.inquiryListView, R.id.txtFineDate, R.id.txtViolationType));
        MainScreenTaps.touch(history.btnPay);
        payByCard(history);
        assertEquals("خلافی پرداخت\u200cنشده\u200cای برای این پلاک نیست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());
        // the screen keeps its bill: paid again by card, the bill is refused at the gateway
        MainScreenTaps.touch(history.btnPay);
        NewPaymentActivity payAgain = MainScreenTaps.open(MainScreenTaps.next(history), NewPaymentActivity.class);
        // the card pager's last page is its add entry, which opens the add-card screen
        RecyclerView pages = (RecyclerView) payAgain.cardViewPager.getChildAt(0);
        until(() -> pages.findViewHolderForAdapterPosition(0) != null);
        int addEntry = payAgain.cardViewPager.getAdapter().getItemCount() - 1;
        payAgain.cardViewPager.setCurrentItem(addEntry, false);
        until(() -> pages.findViewHolderForAdapterPosition(addEntry) != null);
        MainScreenTaps.touch(pages.findViewHolderForAdapterPosition(addEntry).itemView.findViewById(R.id.addNewCardLayout));
        assertEquals(AddNewCardActivity.class.getName(), MainScreenTaps.next(payAgain).getComponent().getClassName());
        IPGActivity cardAgain = MainScreenTaps.open(firstCard(payAgain), IPGActivity.class);
        cardAgain.cvv2EditText.setText("567");
        cardAgain.passwordEditText.setText("8765");
        MainScreenTaps.touch(cardAgain.btnConfirmButton);
        assertEquals("این قبض قبلا پرداخت شده است", MainScreenTaps.next(cardAgain).getStringExtra("alertText"));

        // looked up again from the plate's row, none is due
        inquire = plateRow(main);
        MainScreenTaps.touch(inquire.findViewById(R.id.btnPayingFromWallet));
        fines = MainScreenTaps.open(MainScreenTaps.next(inquire), VehicleInquiryActivity.class);
        assertEquals(0, fines.invoiceAmount);
        // the gateway's report lists the two card payments once each
        IPGHistoryActivity report = MainScreenTaps.open(MainScreenTaps.tapService(main, "ipgHistory"), IPGHistoryActivity.class);
        assertEquals(" (موفق) 300,000\n (موفق) 400,000\n", ReportsJobTest.rows(report.ipgHistoryListView, R.id.txtIPGState, R.id.txtInvoiceAmount));
        // a row tapped shows its receipt
        MainScreenTaps.touch(report.ipgHistoryListView.getChildAt(0).findViewById(R.id.rowLayout));
        assertEquals(30000, MainScreenTaps.next(report).getIntExtra("invoiceAmount", 0));
    }

    /**
     * From the main screen: three plates of the freeway tolls added from their list's add row (the third with two listed),
     * the first's number and title edited from its row's edit and the second taken out from its row's remove; the list opened
     * again holds the edited plate under its new title and the third. On the car tax's list the edited plate asks for its car
     * tax form, and with it filled pays its car tax from the wallet to the receipt.
     */
    @Test
    public void aPlateIsEditedAndAnotherRemoved() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 400000);
        for (String middle : new String[]{"345", "346", "347"}) {
            AddNewVehicleActivity add = newPlate(main, "PayToll");
            ((EditText) add.findViewById(R.id.licensePlate_3_EditText)).setText(middle);
            MainScreenTaps.touch(add.btnSetLicensePlate);
            // the plate is kept, and its tolls are offered for payment
            assertEquals(NewPaymentActivity.class.getName(), MainScreenTaps.next(add).getComponent().getClassName());
        }
        VehicleListActivity plates = openPlates(main, "PayToll");
        ListView rows = plates.findViewById(R.id.licensePlateListView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("345 علی\n346 علی\n347 علی\n", ReportsJobTest.rows(rows, R.id.txtLicensePlate_3, R.id.txtOwner));
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.editRowLayout));
        Intent editing = MainScreenTaps.next(plates);
        AddNewVehicleActivity edit = MainScreenTaps.open(editing, AddNewVehicleActivity.class);
        ((EditText) edit.findViewById(R.id.licensePlate_3_EditText)).setText("999");
        ((EditText) edit.findViewById(R.id.licensePlateOwnerEditText)).setText("رضا");
        MainScreenTaps.touch(edit.btnSetLicensePlate);
        shadowOf(plates).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        MainScreenTaps.settle();
        assertEquals("999 رضا\n346 علی\n347 علی\n", ReportsJobTest.rows(rows, R.id.txtLicensePlate_3, R.id.txtOwner));
        MainScreenTaps.touch(rows.getChildAt(1).findViewById(R.id.removeRowLayout));
        Intent asked = MainScreenTaps.next(plates);
        AlertActivity alert = MainScreenTaps.open(asked, AlertActivity.class);
        // its title, its question and its two buttons; not the other alert dialog's title, buttons and check box, nor stars
        assertEquals("حذف پلاک|آیا از حذف پلاک  \"67 ایران 346 ب 12 با عنوان علی\"  اطمینان دارید؟|تایید|بازگشت", shown(alert));
        MainScreenTaps.touch(alert.btnConfirmButton1);
        shadowOf(plates).receiveResult(asked, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        MainScreenTaps.settle();

        ListView left = openPlates(main, "PayToll").findViewById(R.id.licensePlateListView);
        until(() -> left.getAdapter() != null);
        assertEquals("999 رضا\n347 علی\n", ReportsJobTest.rows(left, R.id.txtLicensePlate_3, R.id.txtOwner));

        // its car tax: the row opens the plate's form, whose owner's national code, VIN and engine number are kept
        VehicleListActivity carTax = openPlates(main, "CarTax");
        ListView taxed = carTax.findViewById(R.id.licensePlateListView);
        until(() -> taxed.getAdapter() != null && taxed.getAdapter().getCount() == 2);
        MainScreenTaps.touch(taxed.getChildAt(0).findViewById(R.id.rowLayout));
        Intent form = MainScreenTaps.next(carTax);
        AddNewVehicleActivity filled = MainScreenTaps.open(form, AddNewVehicleActivity.class);
        filled.licensePlateOwnerNationalCodeEditText.setText("0012345678");
        filled.vinEditText.setText("NAAM01CA9KR123456");
        filled.engineNumberEditText.setText("M15A123456");
        MainScreenTaps.touch(filled.btnSetLicensePlate);
        shadowOf(carTax).receiveResult(form, shadowOf(filled).getResultCode(), shadowOf(filled).getResultIntent());
        MainScreenTaps.settle();
        until(() -> taxed.getAdapter() != null && taxed.getAdapter().getCount() == 2);
        MainScreenTaps.touch(taxed.getChildAt(0).findViewById(R.id.rowLayout));
        // the plate's car tax: 370000 rials
        paidFromWallet(MainScreenTaps.next(carTax), 370000);
    }

    /**
     * From the main screen: a plate's schedule with no day refused, none kept; its debts asked for on the 15th of each
     * month, still so when its list is opened again;
     * its direct debit up to 500,000 rials, confirmed on the code screen by the texted code (a wrong one refused), on when
     * the list is opened again, then turned off.
     */
    @Test
    public void aPlatesScheduledInquiryAndDirectDebitAreTurnedOnAndOff() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        AddNewVehicleActivity add = newPlate(main, "PayToll");
        MainScreenTaps.touch(add.btnSetLicensePlate);
        MainScreenTaps.next(add);
        VehicleListActivity plates = openPlates(main, "PayToll");
        switchOn(plates, firstRow(plates).findViewById(R.id.switchScheduledInquiry), ""); // no day: refused, the user goes back
        assertEquals("لطفا روز ماه را از ۱ تا ۳۱ وارد کنید.", ShadowToast.getTextOfLatestToast());
        plates = openPlates(main, "PayToll");
        assertEquals("false  false", switches(firstRow(plates)));
        switchOn(plates, firstRow(plates).findViewById(R.id.switchScheduledInquiry), "15");
        plates = openPlates(main, "PayToll");
        assertEquals("true (15 ام هر ماه) false", switches(firstRow(plates)));

        switchOn(plates, firstRow(plates).findViewById(R.id.switchDirectDebit), "500000");
        confirmTheTextedCode(server, plates);
        plates = openPlates(main, "PayToll");
        assertEquals("true (15 ام هر ماه) true (تا سقف 500,000 ریال)", switches(firstRow(plates)));

        switchOff(plates, firstRow(plates).findViewById(R.id.switchDirectDebit));
        assertEquals("true (15 ام هر ماه) false", switches(firstRow(openPlates(main, "PayToll"))));
    }

    /**
     * A plate's or bill's switch turned on from its list: on the screen it opens, the day (its scheduled inquiry's) or the
     * ceiling (its direct debit's) typed and confirmed, the list given the answer.
     */
    public static void switchOn(Activity list, View aSwitch, String typed) throws InterruptedException {
        MainScreenTaps.touch(aSwitch);
        Intent opened = MainScreenTaps.next(list);
        ActiveScheduleInquiryActivity on = MainScreenTaps.open(opened, ActiveScheduleInquiryActivity.class);
        (aSwitch.getId() == R.id.switchDirectDebit ? on.maxAmountEditText : on.dayOfMonthEditText).setText(typed);
        MainScreenTaps.touch(on.btnConfirm);
        shadowOf(list).receiveResult(opened, shadowOf(on).getResultCode(), shadowOf(on).getResultIntent());
        MainScreenTaps.settle();
    }

    /** On the code screen the list opened for a direct debit: a wrong code refused, then the texted one accepted. */
    public static void confirmTheTextedCode(StubServer server, Activity list) throws InterruptedException {
        Intent opened = MainScreenTaps.next(list);
        VerifyDirectDebitOTPActivity code = MainScreenTaps.open(opened, VerifyDirectDebitOTPActivity.class);
        String texted = (String) server.store.get("directDebitOtp:" + NewUser.PHONE);
        code.otpEditText.setText("1" + texted);
        MainScreenTaps.touch(code.btnActivate);
        assertEquals("کد تایید صحیح نیست", MainScreenTaps.next(code).getStringExtra("alertText"));
        code.otpEditText.setText(texted);
        MainScreenTaps.touch(code.btnActivate);
        until(code::isFinishing);
        shadowOf(list).receiveResult(opened, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        MainScreenTaps.settle();
    }

    /** A plate's or bill's switch that is on, turned off from its list on the screen it opens, the list given the answer. */
    public static void switchOff(Activity list, View aSwitch) throws InterruptedException {
        MainScreenTaps.touch(aSwitch);
        Intent opened = MainScreenTaps.next(list);
        ChangeScheduleDirectDebitActivity change = MainScreenTaps.open(opened, ChangeScheduleDirectDebitActivity.class);
        MainScreenTaps.touch(change.btnDisable);
        shadowOf(list).receiveResult(opened, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        MainScreenTaps.settle();
    }

    /** The plate list's one row, once listed. */
    private static View firstRow(VehicleListActivity plates) throws InterruptedException {
        ListView rows = plates.findViewById(R.id.licensePlateListView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        return rows.getChildAt(0);
    }

    /** A plate's or bill's row: its scheduled inquiry switch and its day, and its direct debit switch and, when on, its ceiling. */
    public static String switches(View row) {
        TextView debit = row.findViewById(R.id.txtDirectDebit);
        return ((CompoundButton) row.findViewById(R.id.switchScheduledInquiry)).isChecked() + " "
                + ((TextView) row.findViewById(R.id.txtScheduledInquiry)).getText() + " "
                + ((CompoundButton) row.findViewById(R.id.switchDirectDebit)).isChecked() + (debit.isShown() ? " " + debit.getText() : "");
    }

    /** The payment screen of the fines plate's one row, tapped on the tolls page's Violation plates. */
    private static NewPaymentActivity plateRow(MainActivity main) throws InterruptedException {
        VehicleListActivity plates = openPlates(main, "Violation");
        ListView rows = plates.findViewById(R.id.licensePlateListView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.rowLayout));
        return MainScreenTaps.open(MainScreenTaps.next(plates), NewPaymentActivity.class);
    }

    /**
     * The payment screen that the fines screen opened, paid by the user's first card to the receipt; the receipt closed,
     * its RESULT_OK goes back through the card and payment screens to the fines screen, which reloads.
     */
    private static void payByCard(VehicleInquiryActivity fines) throws InterruptedException {
        Intent paying = MainScreenTaps.next(fines);
        NewPaymentActivity pay = MainScreenTaps.open(paying, NewPaymentActivity.class);
        Intent byCard = firstCard(pay);
        IPGActivity card = MainScreenTaps.open(byCard, IPGActivity.class);
        // the card shows its number on its own colour, in its text colour
        assertTrue(MainScreenTaps.views(card.cardLayout).contains(card.txtData));
        assertEquals("5022-29**-****-5678", card.txtData.getText().toString());
        assertEquals(Color.parseColor(byCard.getStringExtra("cardTextColor")), card.txtData.getCurrentTextColor());
        assertEquals(Color.parseColor(byCard.getStringExtra("cardBackgroundColor")), ((GradientDrawable) card.cardLayout.getBackground()).getColors()[0]);
        // the first card listed is the bank's 5022291234555678 (PaymentRoutes.BANK_CARDS: CVV2 567, second password 8765); a
        // second password it does not have is refused at the gateway
        typeUnder(card, "CVV2", "567");
        typeUnder(card, "رمز دوم", "654321");
        // the bank's logo loaded first: the form keeps its rows below it
        until(() -> card.imgIcon.getDrawable() != null);
        assertNotNull(card.imgIcon.getDrawable());
        MainScreenTaps.touch(card.btnConfirmButton);
        assertEquals("رمز دوم یا cvv2 کارت صحیح نیست", MainScreenTaps.next(card).getStringExtra("alertText"));
        typeUnder(card, "رمز دوم", "8765");
        MainScreenTaps.touch(card.btnConfirmButton);
        Intent paid = MainScreenTaps.next(card);
        ReceiptActivity receipt = MainScreenTaps.open(paid, ReceiptActivity.class);
        // the card's bank stays on the receipt beside the fine's time
        assertEquals("بانک پاسارگاد", receipt.txtTitleText6.getText() + " " + receipt.txtTitle6.getText());
        MainScreenTaps.touch(receipt.findViewById(R.id.btnReturn));
        shadowOf(card).receiveResult(paid, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
        shadowOf(pay).receiveResult(byCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(fines).receiveResult(paying, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        MainScreenTaps.settle();
    }

    /** Types into the field that the card form shows next after its shown label of this word. */
    private static void typeUnder(IPGActivity card, String label, String text) {
        List<View> shown = MainScreenTaps.views(card.getWindow().getDecorView()).stream().filter(View::isShown).collect(Collectors.toList());
        int at = shown.indexOf(shown.stream().filter(v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())).findFirst().orElse(null));
        assertTrue("the field after the label " + label, at >= 0 && shown.get(at + 1) instanceof EditText);
        ((EditText) shown.get(at + 1)).setText(text);
    }

    /** The user's first card, swiped to and tapped on the payment screen: the card screen it opens. */
    public static Intent firstCard(NewPaymentActivity pay) throws InterruptedException {
        RecyclerView cards = (RecyclerView) pay.cardViewPager.getChildAt(0);
        until(() -> cards.findViewHolderForAdapterPosition(0) != null);
        pay.cardViewPager.setCurrentItem(0, false);
        // the card shows its number in its own box, the one the pager shows for a card
        TextView number = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainLayout).findViewById(R.id.txtData);
        assertTrue(number.isShown());
        assertEquals("5022-29**-****-5678", number.getText().toString());
        MainScreenTaps.touch(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rowLayout));
        return MainScreenTaps.next(pay);
    }

    /** Runs the screens (their clock with the real one) until the condition holds, or the time is up. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The words of each text and button a screen shows with a size, top to bottom, and «*» for each image it shows. */
    public static String shown(Activity screen) {
        MainScreenTaps.frames(screen, 1);
        return MainScreenTaps.views(screen.getWindow().getDecorView()).stream()
                .filter(v -> (v instanceof TextView || v instanceof ImageView) && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0)
                .map(v -> v instanceof TextView ? ((TextView) v).getText().toString() : "*").collect(Collectors.joining("|"));
    }

    /** The plate 12-345-67 of its owner typed on the add screen that the plate list of this debt type opens. */
    private static AddNewVehicleActivity newPlate(MainActivity main, String service) throws InterruptedException {
        VehicleListActivity plates = openPlates(main, service);
        MainScreenTaps.touch(plates.findViewById(R.id.addLicensePlateLayout));
        AddNewVehicleActivity add = MainScreenTaps.open(MainScreenTaps.next(plates), AddNewVehicleActivity.class);
        ((EditText) add.findViewById(R.id.licensePlate_1_EditText)).setText("12");
        ((EditText) add.findViewById(R.id.licensePlate_3_EditText)).setText("345");
        ((EditText) add.findViewById(R.id.licensePlate_4_EditText)).setText("67");
        ((EditText) add.findViewById(R.id.licensePlateOwnerEditText)).setText("علی");
        return add;
    }

    /** The plates of one of the tolls' services (PayToll, FanToll, Violation), from the main screen's tolls. */
    private static VehicleListActivity openPlates(MainActivity main, String service) throws InterruptedException {
        PayTollActivity tolls = MainScreenTaps.open(MainScreenTaps.tapService(main, "payToll"), PayTollActivity.class);
        return MainScreenTaps.open(MainScreenTaps.tapInGroup(tolls, service), VehicleListActivity.class);
    }

    /** The plate list shows the one plate; tapped, its debts are asked for and none is left. */
    private static void noDebtLeft(VehicleListActivity plates) throws InterruptedException {
        ListView rows = plates.findViewById(R.id.licensePlateListView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        ShadowToast.reset();
        // the row is a plate's height, and a tap on its middle asks for the plate's debts
        View row = rows.getChildAt(0);
        assertTrue("a plate row " + row.getHeight() + " px high", row.getHeight() < 480);
        MainScreenTaps.touch(row);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("خودرو بدهی ندارد.", ShadowToast.getTextOfLatestToast());
    }

    /** The plate list's one plate tapped: its debts on the inquiry screen. */
    private static VehicleInquiryActivity inquiry(MainActivity main, String service) throws InterruptedException {
        VehicleListActivity plates = openPlates(main, service);
        ListView rows = plates.findViewById(R.id.licensePlateListView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        MainScreenTaps.touch(rows.getChildAt(0).findViewById(R.id.rowLayout));
        return MainScreenTaps.open(MainScreenTaps.next(plates), VehicleInquiryActivity.class);
    }

    /** The counts of the four seasons' air pollution bills on the traffic plan's inquiry screen, which asks for them later. */
    private static String airPollution(VehicleInquiryActivity traffic) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        MainScreenTaps.settle();
        return traffic.txtCount1.getText() + " " + traffic.txtCount2.getText() + " " + traffic.txtCount3.getText() + " " + traffic.txtCount4.getText();
    }

    /** The payment screen opened shows the amount, which is paid from the wallet to the receipt. */
    private static void paidFromWallet(Intent paying, int amount) throws InterruptedException {
        NewPaymentActivity pay = MainScreenTaps.open(paying, NewPaymentActivity.class);
        assertEquals(amount, pay.invoiceAmount);
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        assertEquals(ReceiptActivity.class.getName(), MainScreenTaps.next(pay).getComponent().getClassName());
    }

    /** The plate choice opened for the freeway tolls says so in its title. */
    @Test
    public void plateChoiceForFreewayTolls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVehicleTypeActivity.class).putExtra("selectedActivity", "PayToll");
        SelectVehicleTypeActivity a = Robolectric.buildActivity(SelectVehicleTypeActivity.class, intent).setup().get();
        assertEquals("پرداخت عوارض آزادراهی", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** The plate's two unpaid tolls are read from the server, all selected; taking one out lowers the amount to pay. */
    @Test
    public void unselectedTollLeavesThePayment() throws Exception {
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowingTollDetailActivity.class)
                .putExtra("licensePlate1", "12").putExtra("licensePlate2", "ب").putExtra("licensePlate3", "345")
                .putExtra("licensePlate4", "67").putExtra("vehicleType", "CAR").putExtra("licensePlateOwner", "علی");
        ShowingTollDetailActivity a = Robolectric.buildActivity(ShowingTollDetailActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.tollList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // the screen's calls ended and its amount and scroll come to rest, as the user sees them before a tap
        MainScreenTaps.settle();
        MainScreenTaps.frames(a, 60);
        TextView amount = a.findViewById(R.id.amountText);
        String all = amount.getText().toString();

        MainScreenTaps.touch(((CheckBox) list.getChildAt(0).findViewById(R.id.chkBoxCheckBox)));
        assertEquals(false, all.equals(amount.getText().toString()));
        assertEquals(1, ShowingTollDetailActivity.checkedTolls.size());
    }
}
