package com.lantatix.mobilemancard.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import actions.MainScreenTaps;
import stub.StubServer;

/** Third-party and fire insurance from the main screen's insurance service: what is insured described, its offers listed. */
@RunWith(RobolectricTestRunner.class)
public class Part05InsuranceOffersTest {

    private StubServer server;
    private InsuranceActivity insurance;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        insurance = MainScreenTaps.open(MainScreenTaps.tapService(NewUser.reachMainScreen(server), "insurance"), InsuranceActivity.class);
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps the field, picks the list's row and hands the list's answer back to the form. */
    private static void choose(Activity form, int field, int row) throws InterruptedException {
        form.findViewById(field).performClick();
        Intent asked = MainScreenTaps.next(form);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        list.listView.getAdapter().getView(row, null, list.listView).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void thePreviousPolicysExpiryIsPickedAndTheOffersListed() throws Exception {
        ThirdPartyInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "ThirdPartyActivity"),
                ThirdPartyInsuranceDetailsActivity.class);
        waitFor(() -> !details.insuranceStatusesValues.isEmpty());
        for (int field : new int[]{R.id.txtUsingCarType, R.id.txtCarBrand, R.id.txtCarModel, R.id.txtCarProductionYear}) choose(details, field, 0);
        details.confirmClickButton();
        // the status that asks for the previous policy (id 2), its insurer and type, and its expiry through the date picker
        int status = 0;
        while (details.insuranceStatusesValues.get(status).getId() != 2) status++;
        choose(details, R.id.txtInsuranceStatus, status);
        choose(details, R.id.txtPreviousInsuranceCompany, 0);
        choose(details, R.id.txtPreviousInsuranceType, 0);
        details.txtPreviousExpirationDate.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
        assertEquals(today, details.txtPreviousExpirationDate.getText().toString());
        details.confirmClickButton();
        choose(details, R.id.txtPreviousThirdPartyDiscount, 0);
        choose(details, R.id.txtPreviousDriverDiscount, 0);
        details.confirmClickButton();

        ThirdPartyInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), ThirdPartyInsuranceConfirmDetailsActivity.class);
        confirm.confirmClickButton();
        ThirdPartyInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), ThirdPartyInsuranceActivity.class);
        waitFor(() -> !offers.inquiriesValues.isEmpty());
        assertEquals(1, offers.insuranceListView.getAdapter().getCount());
        // the inquiry sends the expiry picked and no release date (the car had a policy)
        JSONArray params = new JSONObject(server.requests.stream().filter(r -> r.path.endsWith("/third-party/inquiry"))
                .findFirst().get().body).getJSONArray("params");
        assertEquals(today, params.getString(6));
        assertEquals("", params.getString(7));
    }

    @Test
    public void aHousesFireOffersArePricedFromItsAreaAndAppliances() throws Exception {
        FireInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "FireActivity"), FireInsuranceDetailsActivity.class);
        choose(details, R.id.txtFireEstateTypes, 1);
        choose(details, R.id.txtFireStructureTypes, 0);
        choose(details, R.id.txtFireAreaUnitPrices, 0);
        details.txtFireTotalArea.setText("120");
        details.txtFireAppliancesValue.setText("500000000");
        details.confirmClickButton();
        FireInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), FireInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        FireInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), FireInsuranceActivity.class);
        // 2,000 rials a square metre and a 2,000th of the appliances' value; the second insurer 8% dearer
        assertEquals(490000, offers.inquiriesValues.get(0).getFinalAmount());
        assertEquals(529200, offers.inquiriesValues.get(1).getFinalAmount());
        assertEquals(offers.companiesValues.get(1).getId(), offers.inquiriesValues.get(1).getCompanyId());
    }
}
