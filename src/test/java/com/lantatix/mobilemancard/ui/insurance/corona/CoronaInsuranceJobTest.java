package com.lantatix.mobilemancard.ui.insurance.corona;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.confirmAndPay;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.fillInsurer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceAddressActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
import stub.StubServer;

/** Corona insurance from the main screen's insurance service: refused without a birth date, then an offer bought and paid. */
@RunWith(RobolectricTestRunner.class)
public class CoronaInsuranceJobTest {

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
    public void anEmptyFormIsRefusedAndAnOfferIsPaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 1000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        CoronaInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "CoronaActivity"), CoronaInsuranceDetailsActivity.class);
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا تاریخ تولد را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());

        // born 1365/12/29, 38 in 1403: 500,000 rials and 10,000 a year
        MainScreenTaps.touch(details.findViewById(R.id.txtInsurerBirthDate));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1365/12/29", details.txtInsurerBirthDate.getText().toString());
        MainScreenTaps.touch(details.btnNextPage);
        CoronaInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(details), CoronaInsuranceActivity.class);
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        CoronaInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), CoronaInsurerDetailsActivity.class);
        confirmAndPay(MainScreenTaps.open(fillInsurer(form), InsuranceReceiverDetailsActivity.class));
        // paid less the 1% of no printed copy
        assertEquals(1000000L - 880000L + 8800L, server.store.get("credit:" + NewUser.PHONE));
    }

    /** The printed copy sent to a kept address whose postal code is then changed: its times are not asked for with no city (id -100). */
    @Test
    public void anEditedKeptAddressIsNotSentWithoutItsCity() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        CoronaInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "CoronaActivity"), CoronaInsuranceDetailsActivity.class);
        MainScreenTaps.touch(details.findViewById(R.id.txtInsurerBirthDate));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        MainScreenTaps.touch(details.btnNextPage);
        CoronaInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(details), CoronaInsuranceActivity.class);
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        InsuranceReceiverDetailsActivity receiver = MainScreenTaps.open(fillInsurer(
                MainScreenTaps.open(MainScreenTaps.next(offers), CoronaInsurerDetailsActivity.class)), InsuranceReceiverDetailsActivity.class);
        MainScreenTaps.touch(receiver.rbtnWantPrintVersion);
        MainScreenTaps.touch(receiver.txtChoiceDeliveryAddress);
        Intent addresses = MainScreenTaps.next(receiver);
        InsuranceAddressActivity address = MainScreenTaps.open(addresses, InsuranceAddressActivity.class);
        MainScreenTaps.touch(address.addressListView.getChildAt(0));
        Shadows.shadowOf(receiver).receiveResult(addresses, Shadows.shadowOf(address).getResultCode(), Shadows.shadowOf(address).getResultIntent());
        receiver.txtInsurerDeliveryPostalCode.setText("1234567891");
        MainScreenTaps.touch(receiver.txtChoiceDeliveryDateTime);
        MainScreenTaps.settle();
        assertEquals("لطفا شهر خود را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.stream().anyMatch(r -> r.path.endsWith("/delivery-date-time")));
    }

    /** A kept address picked after another province and city, its postal code then changed: it is not sent with that other city. */
    @Test
    public void aKeptAddressPickedAfterAnotherCityIsNotSentWithThatCity() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        CoronaInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "CoronaActivity"), CoronaInsuranceDetailsActivity.class);
        MainScreenTaps.touch(details.findViewById(R.id.txtInsurerBirthDate));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        MainScreenTaps.touch(details.btnNextPage);
        CoronaInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(details), CoronaInsuranceActivity.class);
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        CoronaInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), CoronaInsurerDetailsActivity.class);
        fillInsurer(form); // its address kept in the first province's first city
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
}
