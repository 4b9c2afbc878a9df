package com.lantatix.mobilemancard.ui.insurance.fire;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.INSURER_MOBILE;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.confirm;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.fillInsurer;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.payFromWallet;
import static com.lantatix.mobilemancard.ui.report.ReportsJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsurancePurchasedListActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeJobTest;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.report.PaymentReportActivity;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.InsuranceRoutes;

/**
 * Fire insurance from the main screen's insurance service: the house described, its offers priced and listed, one bought
 * without a printed copy (its discount taken off) with the stand-in's discount code and paid by the user who bought it,
 * whatever mobile the insurer's details gave, and listed among his insurances as paid and dated.
 */
@RunWith(RobolectricTestRunner.class)
public class FireInsuranceJobTest {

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

    @Test
    public void aHousesOffersArePricedFromItsAreaAndAppliances() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 1000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        // the insurance page's buttons show their pictures
        ActivitiesPagerAdapter buttons = (ActivitiesPagerAdapter) MainScreenTaps.pager(insurance.getWindow().getDecorView()).getAdapter();
        for (int i = 0; i < (buttons.values.isEmpty() ? buttons.values1 : buttons.values).size(); i++) assertTrue(loaded(buttons.image[i]));
        FireInsuranceActivity offers = offers(insurance);
        // 2,000 rials a square metre and a 2,000th of the appliances' value; the second insurer 8% dearer
        assertEquals(490000, offers.inquiriesValues.get(0).getFinalAmount());
        assertEquals(529200, offers.inquiriesValues.get(1).getFinalAmount());
        assertEquals(offers.companiesValues.get(1).getId(), offers.inquiriesValues.get(1).getCompanyId());
        // an offer names its insurer by its logo
        assertTrue(loaded(offers.insuranceListView.getChildAt(0).findViewById(R.id.imgInsuranceIcon)));
        // beside it the offer's words, shown with a size
        MainScreenTaps.frames(offers, 2);
        TextView strength = offers.insuranceListView.getChildAt(0).findViewById(R.id.txtFinancialStrengthText);
        assertTrue(strength.getHeight() > 0 && strength.getGlobalVisibleRect(new Rect()));

        InsuranceReceiverDetailsActivity receiver = receiver(offers);
        // a house has no expert's visit and the policy is not e-mailed: no visit's field nor e-mail field shows
        assertFalse(receiver.txtChoiceVisitAddress.isShown() || receiver.txtInsurerVisitAddress.isShown() || receiver.chkBoxCheckBox.isShown() || receiver.txtEmailAddress.isShown());
        // no printed copy: the 1% it offers (4,900 rials) is taken off the amount to pay
        assertEquals("نسخه چاپی نمی خواهم. 4,900 ریال از مبلغ نهایی کسر می شود.", receiver.rbtnNotWantPrintVersion.getText().toString());
        MainScreenTaps.touch(receiver.rbtnNotWantPrintVersion);
        assertFalse("no receiver asked for", receiver.txtInsurerName.isShown() || receiver.txtInsurerPhoneNumber.isShown() || receiver.txtInsurerDeliveryAddress.isShown());
        PaymentActivity pay = confirm(receiver);
        assertEquals("بیمه آتش سوزی بیمه ایران 48,510 تومان", text(pay, R.id.txtTitle1) + " " + text(pay, R.id.txtTitle2) + " " + text(pay, R.id.transactionAmountEditText) + " " + text(pay, R.id.txtTransactionAmountFee));
        OperatorChargeJobTest.showsItsOwnButtons(pay, "به‌روزرسانی اعتبار", "پرداخت با هدیه", "پرداخت");
        // a discount code, typed under its label, the stand-in does not have is refused; its own (BIMEH10) takes 10% off, and the wallet pays that
        assertEquals("کد تخفیف", text(pay, R.id.txtInsuranceVoucherCodeText));
        assertEquals("کد تخفیف معتبر نیست.", voucher(pay, "BIMEH50").getStringExtra("alertText"));
        assertNull(voucher(pay, "BIMEH10"));
        assertEquals("43,610", text(pay, R.id.transactionAmountEditText));
        payFromWallet(pay);
        MainScreenTaps.settle();
        assertEquals(563900, NewUser.refreshedCredit(main));
        String statement = "افزایش اعتبار کیف پول 1,000,000\nخرید از اعتبار 436,100\n";
        WalletReportActivity wallet = MainScreenTaps.open(MainScreenTaps.tapService(main, "walletReport"), WalletReportActivity.class);
        assertEquals(statement, rows(wallet.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        PaymentReportActivity payments = MainScreenTaps.open(MainScreenTaps.tapService(main, "paymentReport"), PaymentReportActivity.class);
        assertEquals(statement, rows(payments.walletReportListView, R.id.txtWalletReportDebitor, R.id.txtWalletReportAmount));
        // listed under the insurer's first and last name at the amount paid, paid, ordered and bought today
        InsurancePurchasedListActivity list = purchased(main);
        String today = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
        assertEquals("علی رضایی 436,100 " + main.getString(R.string.rial) + "\n", rows(list.insurancePurchasesListView, R.id.txtFullName, R.id.txtPaymentAmount));
        assertEquals("بیمه آتش سوزی پرداخت شده\n", rows(list.insurancePurchasesListView, R.id.txtInsuranceTypeName, R.id.txtRequestStatus));
        assertEquals(today + " " + today + "\n", rows(list.insurancePurchasesListView, R.id.txtCreateDate, R.id.txtBuyDate));

        // the insurer's mobile is another user's: he has paid nothing and bought nothing
        MainActivity insurer = NewUser.anotherUser(server, INSURER_MOBILE);
        assertEquals(0, NewUser.refreshedCredit(insurer));
        assertNull(purchased(insurer));
        assertEquals("بیمه ای خریداری نشده است.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With a printed copy sent to an address typed on the receiver's form (not one of the user's kept addresses), the second
     * day's afternoon picked (the stand-in keeps that slot) and the copy's receiver named, the policy is paid to its receipt;
     * the paid policy's «وضعیت بیمه‌نامه» opens its file: a PDF kept among the app's files that names the insured.
     */
    @Test
    public void aPolicyPrintedToATypedAddressIsPaidAndItsStatusOpensItsPdf() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 1000000);
        InsuranceReceiverDetailsActivity receiver = receiver(offers(MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class)));
        MainScreenTaps.touch(receiver.rbtnWantPrintVersion);
        choose(receiver, R.id.txtInsurerDeliveryState, 0);
        choose(receiver, R.id.txtInsurerDeliveryCity, 0);
        receiver.txtInsurerDeliveryPostalCode.setText("1234567890");
        receiver.txtInsurerDeliveryAddress.setText("تهران خیابان انقلاب 5");
        MainScreenTaps.touch(receiver.txtChoiceDeliveryDateTime);
        ViewGroup times = receiver.findViewById(R.id.deliveryTimeLayout);
        for (int i = 0; i < 200 && times.getChildCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the second day's tile, then its afternoon
        MainScreenTaps.touch(tile(receiver.findViewById(R.id.deliveryDateLayout), "روز 2"));
        MainScreenTaps.touch(tile(times, "13 تا 16"));
        receiver.txtInsurerName.setText("مریم احمدی");
        receiver.txtInsurerPhoneNumber.setText("09121234567");
        payFromWallet(confirm(receiver));
        MainScreenTaps.settle();
        // the stand-in keeps the second day's afternoon as the copy's delivery
        assertEquals((System.currentTimeMillis() / 86400000L + 2) + "-13", InsuranceRoutes.orders(server).values().iterator().next().getString("DeliveryUniqueId"));

        InsurancePurchasedListActivity list = purchased(main);
        MainScreenTaps.touch(list.insurancePurchasesListView.getChildAt(0).findViewById(R.id.txtInsuranceStatus));
        Intent view = MainScreenTaps.next(list);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (PDDocument pdf = Loader.loadPDF(new File(list.getFilesDir(), view.getData().getLastPathSegment()))) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text, text.contains("بیمه‌گذار: علی رضایی"));
        }
    }

    /** The house described on the fire insurance's details (a villa of 120 m2 and 500,000,000 rials of appliances), confirmed: its offers. */
    private static FireInsuranceActivity offers(InsuranceActivity insurance) throws Exception {
        FireInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "FireActivity"), FireInsuranceDetailsActivity.class);
        // each picker's arrow is its 48dp icon, not tinted over, beside its label; the structure's list is opened by its arrow
        for (Button arrow : new Button[]{details.btnOpenFireEstateTypes, details.btnOpenFireStructureTypes, details.btnOpenFireAreaUnitPrices}) {
            View label = ((ViewGroup) arrow.getParent()).getChildAt(0);
            assertTrue(arrow.getWidth() == 96 && arrow.getBackgroundTintList() == null && label instanceof TextView && arrow.getLeft() >= label.getRight());
        }
        choose(details, R.id.txtFireEstateTypes, 1);
        choose(details, R.id.btnOpenFireStructureTypes, 0);
        choose(details, R.id.txtFireAreaUnitPrices, 0);
        details.txtFireTotalArea.setText("120");
        details.txtFireAppliancesValue.setText("500000000");
        MainScreenTaps.touch(details.btnNextPage);
        FireInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), FireInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        return MainScreenTaps.open(MainScreenTaps.next(confirm), FireInsuranceActivity.class);
    }

    /** The first offer bought for cash: the house's owner and age, the insurer's details (another mobile); the receiver's form. */
    private static InsuranceReceiverDetailsActivity receiver(FireInsuranceActivity offers) throws Exception {
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        FireInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), FireInsurerDetailsActivity.class);
        choose(form, R.id.txtOwnershipTypes, 0);
        choose(form, R.id.txtConstructingDate, 0);
        form.txtFloorCount.setText("4");
        return MainScreenTaps.open(fillInsurer(form), InsuranceReceiverDetailsActivity.class);
    }

    /** The tile of a row that reads this text. */
    private static TextView tile(ViewGroup row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) if (((TextView) row.getChildAt(i)).getText().toString().equals(text)) return (TextView) row.getChildAt(i);
        throw new AssertionError("no tile reads " + text);
    }

    /** Whether the picture shows, once loaded (in the background, then handed to the main looper). */
    private static boolean loaded(ImageView image) throws InterruptedException {
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return image.getDrawable() != null;
    }

    private static String text(PaymentActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /** Types the code on the payment screen and taps its apply button; answers the screen it opened (a refusal), else null once applied. */
    private static Intent voucher(PaymentActivity pay, String code) throws InterruptedException {
        ((TextView) pay.findViewById(R.id.txtInsuranceVoucherCode)).setText(code);
        MainScreenTaps.touch(pay.findViewById(R.id.btnInsuranceVoucherCode));
        TextView button = pay.findViewById(R.id.btnInsuranceVoucherCode);
        for (int i = 0; i < 300 && !button.getText().toString().equals("حذف کد"); i++) {
            Intent next = Shadows.shadowOf(pay).getNextStartedActivity();
            if (next != null) return next;
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }

    /** The insurance service's list of the user's insurances, or null when it opened none. */
    private static InsurancePurchasedListActivity purchased(MainActivity main) throws InterruptedException {
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        MainScreenTaps.touch(insurance.findViewById(R.id.txtInsurancesPurchased));
        MainScreenTaps.settle();
        Intent list = Shadows.shadowOf(insurance).getNextStartedActivity();
        return list == null ? null : MainScreenTaps.open(list, InsurancePurchasedListActivity.class);
    }

    /** The insurer's form sent with its typed address, then back from its pictures and sent again: the address is registered once. */
    @Test
    public void anAddressSentAgainUnchangedIsRegisteredOnce() throws Exception {
        FireInsuranceActivity offers = offers(MainScreenTaps.open(MainScreenTaps.tapService(NewUser.reachMainScreen(server), "insurance"), InsuranceActivity.class));
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        FireInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), FireInsurerDetailsActivity.class);
        choose(form, R.id.txtOwnershipTypes, 0);
        choose(form, R.id.txtConstructingDate, 0);
        form.txtFloorCount.setText("4");
        fillInsurer(form);
        form.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        MainScreenTaps.touch(form.btnNextPage);
        MainScreenTaps.settle();
        assertEquals(1, server.requests.stream().filter(r -> r.path.endsWith("/insurance/user/address")).count());
    }
}
