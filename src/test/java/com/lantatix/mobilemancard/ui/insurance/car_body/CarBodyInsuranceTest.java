package com.lantatix.mobilemancard.ui.insurance.car_body;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceAddressActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.InsurancePurchasedListActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;
import stub.routes.InsuranceRoutes;

/** Car body insurance: the car described, its offers priced from the car's value, one bought for cash as an order and paid. */
@RunWith(RobolectricTestRunner.class)
public class CarBodyInsuranceTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void stop() throws InterruptedException {
        actions.MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The car details screen, opened by the insurance service's car body button; it fetches the product's lists itself. */
    private CarBodyInsuranceDetailsActivity startCarBody() throws InterruptedException {
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        CarBodyInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "CarBodyActivity"),
                CarBodyInsuranceDetailsActivity.class);
        waitFor(() -> !details.usingTypesValues.isEmpty());
        return details;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aCarsOffersArePricedFromItsValueAndOneIsBoughtAsAnOrder() throws Exception {
        CarBodyInsuranceDetailsActivity details = startCarBody();
        assertEquals("بیمه بدنه خودرو", ((TextView) details.findViewById(R.id.txtInsuranceDescription)).getText().toString());
        choose(details, R.id.txtUsingCarType, 0);
        choose(details, R.id.txtCarBrand, 0);
        choose(details, R.id.txtCarModel, 1);
        assertEquals("خودرو 1-2", ((TextView) details.findViewById(R.id.txtCarModel)).getText().toString());
        ((TextView) details.findViewById(R.id.txtCarPrice)).setText("500,000,000");
        MainScreenTaps.touch(details.findViewById(R.id.rbtnInsuranceStatus2));
        MainScreenTaps.touch(details.findViewById(R.id.rbtnCarProductionArea1));
        // the production year is not chosen yet: the form stays
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا سال ساخت خودرو خود را مشخص کنید.", ShadowToast.getTextOfLatestToast());
        // the picker opens at today's date, which its confirm button chooses
        MainScreenTaps.touch(details.findViewById(R.id.txtCarProductionYear));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SolarDateTimeConvertor.getCurrentShamsiDate(new Date()), ((TextView) details.findViewById(R.id.txtCarProductionYear)).getText().toString());
        MainScreenTaps.touch(details.btnNextPage);

        CarBodyInsuranceConfirmDetailsActivity confirm = Robolectric.buildActivity(CarBodyInsuranceConfirmDetailsActivity.class, next(details)).setup().get();
        MainScreenTaps.touch(confirm.btnNextPage);
        CarBodyInsuranceDiscountsActivity discounts = Robolectric.buildActivity(CarBodyInsuranceDiscountsActivity.class, next(confirm)).setup().get();
        MainScreenTaps.touch(discounts.btnNextPage);

        CarBodyInsuranceActivity offers = Robolectric.buildActivity(CarBodyInsuranceActivity.class, next(discounts)).setup().get();
        ListView list = offers.insuranceListView;
        assertEquals(2, list.getAdapter().getCount());
        // 0.8% of 500,000,000 rials, the second insurer 8% dearer
        assertEquals(4000000, offers.inquiriesValues.get(0).getFinalAmount());
        assertEquals(4320000, offers.inquiriesValues.get(1).getFinalAmount());
        MainScreenTaps.touch(list.getChildAt(0).findViewById(R.id.btnCashPurchase));
        Intent insurer = next(offers);
        assertEquals(CarBodyInsurerDetailsActivity.class.getName(), insurer.getComponent().getClassName());
        assertEquals(1001, insurer.getIntExtra("requestId", 0));

        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        MainScreenTaps.touch(insurance.findViewById(R.id.txtInsurancesPendedPurchased));
        Intent pended = next(insurance);
        assertEquals(InsurancePurchasedListActivity.class.getName(), pended.getComponent().getClassName());
        List<String> purchase = pended.getStringArrayListExtra("result");
        assertTrue(purchase.toString(), purchase.contains("1001") && purchase.contains("4000000") && purchase.contains("بیمه بدنه")
                && purchase.contains("در انتظار پرداخت"));

        // the insurer's details, the expert's visit at the address given on the first day offered, the conditions and the payment
        NewUser.addCredit(server, main, 5000000);
        InsuranceReceiverDetailsActivity receiver = MainScreenTaps.open(ThirdPartyTest.fillInsurer(
                MainScreenTaps.open(insurer, CarBodyInsurerDetailsActivity.class)), InsuranceReceiverDetailsActivity.class);
        MainScreenTaps.touch(receiver.txtChoiceVisitAddress);
        Intent addresses = next(receiver);
        InsuranceAddressActivity address = MainScreenTaps.open(addresses, InsuranceAddressActivity.class);
        MainScreenTaps.touch(address.addressListView.getChildAt(0));
        shadowOf(receiver).receiveResult(addresses, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        MainScreenTaps.touch(receiver.txtChoiceVisitDateTime);
        ViewGroup times = receiver.findViewById(R.id.visitTimeLayout);
        waitFor(() -> times.getChildCount() > 0);
        MainScreenTaps.touch(times.getChildAt(0));
        ThirdPartyTest.confirmAndPay(receiver);
        // paid less the 1% of no printed copy
        assertEquals(1000000L + 40000L, server.store.get("credit:" + NewUser.PHONE));
    }

    /**
     * A car's order with a printed copy: the visit's province and the copy's province picked (another one), then the visit's
     * city, whose list is the visit province's; the copy's time picked, then the visit's time changed: the visit is asked at
     * the visit's city and the copy kept at its own time.
     */
    @Test
    public void theVisitsCityAndTheCopysTimeAreTheirOwn() throws Exception {
        NewUser.addCredit(server, main, 5000000);
        CarBodyInsuranceDetailsActivity details = startCarBody();
        for (int field : new int[]{R.id.txtUsingCarType, R.id.txtCarBrand, R.id.txtCarModel}) choose(details, field, 0);
        ((TextView) details.findViewById(R.id.txtCarPrice)).setText("500,000,000");
        MainScreenTaps.touch(details.findViewById(R.id.rbtnInsuranceStatus2));
        MainScreenTaps.touch(details.findViewById(R.id.rbtnCarProductionArea1));
        MainScreenTaps.touch(details.findViewById(R.id.txtCarProductionYear));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        MainScreenTaps.touch(details.btnNextPage);
        CarBodyInsuranceConfirmDetailsActivity confirm = Robolectric.buildActivity(CarBodyInsuranceConfirmDetailsActivity.class, next(details)).setup().get();
        MainScreenTaps.touch(confirm.btnNextPage);
        CarBodyInsuranceDiscountsActivity discounts = Robolectric.buildActivity(CarBodyInsuranceDiscountsActivity.class, next(confirm)).setup().get();
        MainScreenTaps.touch(discounts.btnNextPage);
        CarBodyInsuranceActivity offers = Robolectric.buildActivity(CarBodyInsuranceActivity.class, next(discounts)).setup().get();
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        InsuranceReceiverDetailsActivity receiver = MainScreenTaps.open(ThirdPartyTest.fillInsurer(
                MainScreenTaps.open(next(offers), CarBodyInsurerDetailsActivity.class)), InsuranceReceiverDetailsActivity.class);
        MainScreenTaps.touch(receiver.rbtnWantPrintVersion);
        choose(receiver, R.id.txtInsurerVisitState, 0);
        choose(receiver, R.id.txtInsurerDeliveryState, 1);
        choose(receiver, R.id.txtInsurerVisitCity, 0);
        receiver.txtInsurerVisitPostalCode.setText("1234567890");
        receiver.txtInsurerVisitAddress.setText("تهران خیابان انقلاب 5");
        MainScreenTaps.touch(receiver.txtChoiceVisitDateTime);
        ViewGroup visits = receiver.findViewById(R.id.visitTimeLayout);
        waitFor(() -> visits.getChildCount() > 0);
        MainScreenTaps.touch(visits.getChildAt(0));
        choose(receiver, R.id.txtInsurerDeliveryCity, 0);
        receiver.txtInsurerDeliveryPostalCode.setText("1234567890");
        receiver.txtInsurerDeliveryAddress.setText("مشهد خیابان امام 7");
        MainScreenTaps.touch(receiver.txtChoiceDeliveryDateTime);
        ViewGroup copies = receiver.findViewById(R.id.deliveryTimeLayout);
        waitFor(() -> copies.getChildCount() > 0);
        // the first day's last slot (17 to 20) for the copy, then the visit moved to that day's 13 to 16
        MainScreenTaps.touch(copies.getChildAt(0));
        MainScreenTaps.touch(visits.getChildAt(1));
        receiver.txtInsurerName.setText("مریم احمدی");
        receiver.txtInsurerPhoneNumber.setText("09121234567");
        ThirdPartyTest.confirmAndPay(receiver);
        org.json.JSONObject order = InsuranceRoutes.orders(server).values().iterator().next();
        assertEquals("101", order.getJSONObject("VisitAddress").getString("CityId"));
        assertEquals((System.currentTimeMillis() / 86400000L + 1) + "-17", order.getString("DeliveryUniqueId"));
    }

    /** A kept address picked after another province and city, its postal code then changed: it is not sent with that other city. */
    @Test
    public void aKeptAddressPickedAfterAnotherCityIsNotSentWithThatCity() throws Exception {
        CarBodyInsuranceDetailsActivity details = startCarBody();
        for (int field : new int[]{R.id.txtUsingCarType, R.id.txtCarBrand, R.id.txtCarModel}) choose(details, field, 0);
        ((TextView) details.findViewById(R.id.txtCarPrice)).setText("500,000,000");
        MainScreenTaps.touch(details.findViewById(R.id.rbtnInsuranceStatus2));
        MainScreenTaps.touch(details.findViewById(R.id.rbtnCarProductionArea1));
        MainScreenTaps.touch(details.findViewById(R.id.txtCarProductionYear));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        MainScreenTaps.touch(details.btnNextPage);
        CarBodyInsuranceConfirmDetailsActivity confirm = Robolectric.buildActivity(CarBodyInsuranceConfirmDetailsActivity.class, next(details)).setup().get();
        MainScreenTaps.touch(confirm.btnNextPage);
        CarBodyInsuranceDiscountsActivity discounts = Robolectric.buildActivity(CarBodyInsuranceDiscountsActivity.class, next(confirm)).setup().get();
        MainScreenTaps.touch(discounts.btnNextPage);
        CarBodyInsuranceActivity offers = Robolectric.buildActivity(CarBodyInsuranceActivity.class, next(discounts)).setup().get();
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        Intent insurer = next(offers);
        ThirdPartyTest.fillInsurer(MainScreenTaps.open(insurer, CarBodyInsurerDetailsActivity.class)); // its address kept in the first province's first city
        CarBodyInsurerDetailsActivity form = MainScreenTaps.open(insurer, CarBodyInsurerDetailsActivity.class);
        int[] fields = {R.id.txtInsurerFirstName, R.id.txtInsurerLastName, R.id.txtInsurerNationalCode, R.id.txtInsurerCellphoneNumber, R.id.txtInsurerFixLinePhoneNumber};
        String[] values = {"علی", "رضایی", "0012345678", ThirdPartyTest.INSURER_MOBILE, "02144556677"};
        for (int i = 0; i < fields.length; i++) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        MainScreenTaps.touch(form.findViewById(R.id.txtInsurerBirthDate));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        MainScreenTaps.touch(form.findViewById(R.id.rbtnMale));
        choose(form, R.id.txtInsurerState, 1);
        choose(form, R.id.txtInsurerCity, 0);
        MainScreenTaps.touch(form.txtChoiceAddress);
        Intent addresses = next(form);
        InsuranceAddressActivity address = MainScreenTaps.open(addresses, InsuranceAddressActivity.class);
        MainScreenTaps.touch(address.addressListView.getChildAt(0));
        shadowOf(form).receiveResult(addresses, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        form.txtInsurerPostalCode.setText("1234567891");
        MainScreenTaps.touch(form.btnNextPage);
        MainScreenTaps.settle();
        assertEquals("لطفا شهر را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/insurance/user/address")).count());
    }
}
