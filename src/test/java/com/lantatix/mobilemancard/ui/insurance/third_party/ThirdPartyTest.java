package com.lantatix.mobilemancard.ui.insurance.third_party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lantatix.mobilemancard.R;

import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceConditionActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceAddressActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import common.AppUtils;
import stub.StubServer;

/** The third-party details from the main screen to the offers; the offers, opened from the car's and the motorcycle's confirm screens. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static Bundle choices() {
        Bundle b = new Bundle();
        b.putString("productId", "21");
        for (String key : new String[]{"usingCarType", "carType", "carBrand", "carModel", "carProductionYear", "motorType",
                "motorProductionYear", "previousInsuranceCompany", "previousInsuranceType", "previousExpirationDate", "releaseDate",
                "previousThirdPartyDiscount", "previousDriverDiscount", "propertyLossesCount", "lifeLossesCount", "driverLossesCount"})
            b.putString(key, "");
        b.putString("previousExpirationDate", "1403/01/01");
        b.putInt("previousInsuranceStatusId", 2);
        b.putInt("coverageTypeId", 4);
        return b;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ThirdPartyInsuranceActivity offers(Intent next) throws InterruptedException {
        ThirdPartyInsuranceActivity a = open(ThirdPartyInsuranceActivity.class, next);
        for (int i = 0; i < 200 && a.insuranceListView.getAdapter() == null && a.progressDialog != null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    /** Taps the form's field, picks the list's row and hands the list's answer back to the form. */
    public static void choose(Activity form, int field, int row) throws InterruptedException {
        MainScreenTaps.touch(form.findViewById(field));
        Intent asked = MainScreenTaps.next(form);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        MainScreenTaps.touch(list.listView.getChildAt(row));
        Shadows.shadowOf(form).receiveResult(asked, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
    }

    /** The insurer's mobile typed in the insurer's details: another number than the user's, who pays. */
    public static final String INSURER_MOBILE = "09121112233";

    /**
     * The insurer's form of an offer bought for cash: the insurer typed (the fields the form has), the birth date picked
     * through its date picker, the gender tapped, the province and city from their lists; then each required photo picked
     * in the gallery (its storage permission granted) and sent; answers the screen the app opened next.
     */
    public static Intent fillInsurer(Activity form) throws Exception {
        int[] fields = {R.id.txtInsurerFirstName, R.id.txtInsurerLastName, R.id.txtInsurerFatherName, R.id.txtInsurerNationalCode,
                R.id.txtInsurerCellphoneNumber, R.id.txtInsurerFixLinePhoneNumber, R.id.txtInsurerPostalCode, R.id.txtInsurerAddress};
        String[] values = {"علی", "رضایی", "محمد", "0012345678", INSURER_MOBILE, "02144556677", "1234567890", "تهران خیابان آزادی 12"};
        for (int i = 0; i < fields.length; i++) {
            if (form.findViewById(fields[i]) != null) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        if (form.findViewById(R.id.txtInsurerBirthDate) != null) {
            MainScreenTaps.touch(form.findViewById(R.id.txtInsurerBirthDate));
            MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        }
        if (form.findViewById(R.id.rbtnMale) != null) MainScreenTaps.touch(form.findViewById(R.id.rbtnMale));
        ViewGroup genders = form.findViewById(R.id.genderListView);
        if (genders != null) MainScreenTaps.touch(((ViewGroup) genders.getChildAt(0)).getChildAt(1));
        choose(form, R.id.txtInsurerState, 0);
        choose(form, R.id.txtInsurerCity, 0);
        MainScreenTaps.touch(form.findViewById(R.id.btnNextPage));
        MainScreenTaps.settle();
        if (form.findViewById(R.id.requiredFileLayout) == null) return MainScreenTaps.next(form);
        Shadows.shadowOf(form.getApplication()).grantPermissions(AppUtils.getStoragePermissions());
        File photo = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup files = form.findViewById(R.id.requiredFileLayout);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the form scrolls back to its top as it lists them
        for (int row = 0; row < files.getChildCount(); row++) {
            // a row: its title, then the camera and gallery buttons beside the image, which shows the photo once it is sent
            ViewGroup images = (ViewGroup) ((ViewGroup) files.getChildAt(row)).getChildAt(1);
            MainScreenTaps.touch(((ViewGroup) images.getChildAt(0)).getChildAt(1));
            Shadows.shadowOf(form).receiveResult(MainScreenTaps.next(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            MainScreenTaps.settle();
            for (int i = 0; i < 200 && ((ImageView) images.getChildAt(1)).getDrawable() == null; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        MainScreenTaps.touch(form.findViewById(R.id.btnNextPage));
        return MainScreenTaps.next(form);
    }

    /** The receiver's details confirmed and the conditions accepted; answers the payment screen. */
    public static PaymentActivity confirm(InsuranceReceiverDetailsActivity receiver) throws Exception {
        MainScreenTaps.touch(receiver.btnConfirm);
        InsuranceConditionActivity condition = MainScreenTaps.open(MainScreenTaps.next(receiver), InsuranceConditionActivity.class);
        MainScreenTaps.touch(condition.acceptConditionCheckBox);
        MainScreenTaps.touch(condition.btnNextPage);
        return MainScreenTaps.open(MainScreenTaps.next(condition), PaymentActivity.class);
    }

    /** The receiver's details confirmed, the conditions accepted and the policy paid from the wallet; answers its receipt. */
    public static Intent confirmAndPay(InsuranceReceiverDetailsActivity receiver) throws Exception {
        return payFromWallet(confirm(receiver));
    }

    /** The payment screen's pay from the wallet; answers the receipt. */
    public static Intent payFromWallet(PaymentActivity pay) throws Exception {
        MainScreenTaps.touch(pay.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(pay);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        return receipt;
    }

    /**
     * From the main screen's insurance service, the third-party details: the insurance status picked from the server's list
     * asks for the previous policy only when the user has one; its expiry is picked through the date picker, the car's
     * offers are listed for it, and one is bought and paid to its receipt.
     */
    @Test
    public void thePreviousPolicyIsAskedForOnlyWhenTheUserHasOneAndAnOfferIsPaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 2000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        ThirdPartyInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "ThirdPartyActivity"),
                ThirdPartyInsuranceDetailsActivity.class);
        for (int i = 0; i < 100 && details.insuranceStatusesValues.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int field : new int[]{R.id.txtUsingCarType, R.id.txtCarBrand, R.id.txtCarModel, R.id.txtCarProductionYear}) choose(details, field, 0);
        MainScreenTaps.touch(details.btnNextPage);
        String[] titles = {"بیمه نامه ندارم", "بیمه نامه دارم"};
        int[] previousPolicy = {View.GONE, View.VISIBLE};
        for (int row : new int[]{0, 1}) {
            choose(details, R.id.txtInsuranceStatus, row);
            assertEquals(titles[row], details.txtInsuranceStatus.getText().toString());
            assertEquals(previousPolicy[row], details.noPreviousInsuranceLayout.getVisibility());
        }
        choose(details, R.id.txtPreviousInsuranceCompany, 0);
        choose(details, R.id.txtPreviousInsuranceType, 0);
        MainScreenTaps.touch(details.txtPreviousExpirationDate);
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String today = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
        assertEquals(today, details.txtPreviousExpirationDate.getText().toString());
        MainScreenTaps.touch(details.btnNextPage);
        choose(details, R.id.txtPreviousThirdPartyDiscount, 0);
        choose(details, R.id.txtPreviousDriverDiscount, 0);
        MainScreenTaps.touch(details.btnNextPage);

        ThirdPartyInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), ThirdPartyInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        ThirdPartyInsuranceActivity a = offers(MainScreenTaps.next(confirm));
        assertEquals(1, a.insuranceListView.getAdapter().getCount());
        // the inquiry sends the expiry picked and no release date (the car had a policy)
        JSONArray params = new JSONObject(server.requests.stream().filter(r -> r.path.endsWith("/third-party/inquiry"))
                .findFirst().get().body).getJSONArray("params");
        assertEquals(today, params.getString(6));
        assertEquals("", params.getString(7));

        // the offer bought for cash: the insurer's details, the conditions and the payment
        MainScreenTaps.touch(a.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        confirmAndPay(MainScreenTaps.open(fillInsurer(MainScreenTaps.open(MainScreenTaps.next(a), ThirdPartyInsurerDetailsActivity.class)),
                InsuranceReceiverDetailsActivity.class));
        // paid less the 1% of no printed copy
        assertEquals(2000000L - a.inquiriesValues.get(0).getFinalAmount() + a.inquiriesValues.get(0).getFinalAmount() / 100, server.store.get("credit:" + NewUser.PHONE));
        MainScreenTaps.settle();
    }

    /** A kept address picked after another province and city, its postal code then changed: it is not sent with that other city. */
    @Test
    public void aKeptAddressPickedAfterAnotherCityIsNotSentWithThatCity() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        ThirdPartyInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "ThirdPartyActivity"),
                ThirdPartyInsuranceDetailsActivity.class);
        for (int i = 0; i < 100 && details.insuranceStatusesValues.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int field : new int[]{R.id.txtUsingCarType, R.id.txtCarBrand, R.id.txtCarModel, R.id.txtCarProductionYear}) choose(details, field, 0);
        MainScreenTaps.touch(details.btnNextPage);
        choose(details, R.id.txtInsuranceStatus, 1);
        choose(details, R.id.txtPreviousInsuranceCompany, 0);
        choose(details, R.id.txtPreviousInsuranceType, 0);
        MainScreenTaps.touch(details.txtPreviousExpirationDate);
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        MainScreenTaps.touch(details.btnNextPage);
        choose(details, R.id.txtPreviousThirdPartyDiscount, 0);
        choose(details, R.id.txtPreviousDriverDiscount, 0);
        MainScreenTaps.touch(details.btnNextPage);
        ThirdPartyInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), ThirdPartyInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        ThirdPartyInsuranceActivity a = offers(MainScreenTaps.next(confirm));
        MainScreenTaps.touch(a.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        Intent insurer = MainScreenTaps.next(a);
        fillInsurer(MainScreenTaps.open(insurer, ThirdPartyInsurerDetailsActivity.class)); // its address kept in the first province's first city
        ThirdPartyInsurerDetailsActivity form = MainScreenTaps.open(insurer, ThirdPartyInsurerDetailsActivity.class);
        int[] fields = {R.id.txtInsurerFirstName, R.id.txtInsurerLastName, R.id.txtInsurerNationalCode, R.id.txtInsurerCellphoneNumber, R.id.txtInsurerFixLinePhoneNumber};
        String[] values = {"علی", "رضایی", "0012345678", INSURER_MOBILE, "02144556677"};
        for (int i = 0; i < fields.length; i++) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        MainScreenTaps.touch(form.findViewById(R.id.txtInsurerBirthDate));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        choose(form, R.id.txtInsurerState, 1);
        choose(form, R.id.txtInsurerCity, 0);
        MainScreenTaps.touch(form.txtChoiceAddress);
        Intent addresses = MainScreenTaps.next(form);
        InsuranceAddressActivity address = MainScreenTaps.open(addresses, InsuranceAddressActivity.class);
        MainScreenTaps.touch(address.addressListView.getChildAt(0));
        Shadows.shadowOf(form).receiveResult(addresses, Shadows.shadowOf(address).getResultCode(), Shadows.shadowOf(address).getResultIntent());
        form.txtInsurerPostalCode.setText("1234567891");
        MainScreenTaps.touch(form.btnNextPage);
        MainScreenTaps.settle();
        assertEquals("لطفا شهر را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/insurance/user/address")).count());
    }

    @Test
    public void theCarConfirmListsTheOffers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyInsuranceConfirmDetailsActivity.class).putExtras(choices());
        ThirdPartyInsuranceConfirmDetailsActivity confirm = open(ThirdPartyInsuranceConfirmDetailsActivity.class, intent);
        confirm.confirmClickButton();
        Intent next = Shadows.shadowOf(confirm).getNextStartedActivity();
        assertEquals(ThirdPartyInsuranceActivity.class.getName(), next.getComponent().getClassName());

        ThirdPartyInsuranceActivity a = offers(next);
        assertEquals(1, a.insuranceListView.getAdapter().getCount());
        assertEquals(1400000, a.inquiriesValues.get(0).getFinalAmount());
        assertEquals("/insurance/third-party/inquiry", server.requests.get(0).path);
        assertEquals("1403/01/01", new JSONObject(server.requests.get(0).body).getJSONArray("params").getString(6));
    }

    @Test
    public void theMotorcycleConfirmAsksForMotorcycleOffers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotorCycleInsuranceConfirmDetailsActivity.class).putExtras(choices());
        MotorCycleInsuranceConfirmDetailsActivity confirm = open(MotorCycleInsuranceConfirmDetailsActivity.class, intent);
        confirm.confirmClickButton();
        ThirdPartyInsuranceActivity a = offers(Shadows.shadowOf(confirm).getNextStartedActivity());
        assertEquals(1, a.insuranceListView.getAdapter().getCount());
        assertEquals("/insurance/third-party-motor/inquiry", server.requests.get(0).path);
    }

    @Test
    public void anErrorAnswerListsNothing() throws Exception {
        server.route("/insurance/third-party/inquiry", req -> StubServer.Response.json(
                new JSONObject().put("code", "400").put("hasError", true).put("message", "استعلام ناموفق").toString()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyInsuranceActivity.class).putExtras(choices());
        ThirdPartyInsuranceActivity a = offers(intent);
        assertNull(a.insuranceListView.getAdapter());
    }

    @Test
    public void motorcycleDetails() {
        assertNotNull(open(MotorCycleInsuranceDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MotorCycleInsuranceDetailsActivity.class)));
    }
}
