package com.lantatix.mobilemancard.ui.insurance.fire;

import static com.lantatix.mobilemancard.ui.insurance.third_party.Part05ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.Part05ThirdPartyTest.confirmAndPay;
import static com.lantatix.mobilemancard.ui.insurance.third_party.Part05ThirdPartyTest.fillInsurer;
import static org.junit.Assert.assertEquals;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actions.MainScreenTaps;
import stub.StubServer;

/** Fire insurance from the main screen's insurance service: the house described, its offers priced and listed, one bought and paid. */
@RunWith(RobolectricTestRunner.class)
public class Part05FireInsuranceJobTest {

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
        FireInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "FireActivity"), FireInsuranceDetailsActivity.class);
        choose(details, R.id.txtFireEstateTypes, 1);
        choose(details, R.id.txtFireStructureTypes, 0);
        choose(details, R.id.txtFireAreaUnitPrices, 0);
        details.txtFireTotalArea.setText("120");
        details.txtFireAppliancesValue.setText("500000000");
        MainScreenTaps.touch(details.btnNextPage);
        FireInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), FireInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        FireInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), FireInsuranceActivity.class);
        // 2,000 rials a square metre and a 2,000th of the appliances' value; the second insurer 8% dearer
        assertEquals(490000, offers.inquiriesValues.get(0).getFinalAmount());
        assertEquals(529200, offers.inquiriesValues.get(1).getFinalAmount());
        assertEquals(offers.companiesValues.get(1).getId(), offers.inquiriesValues.get(1).getCompanyId());

        // the first offer bought for cash: the house's owner and age, the insurer's details, the conditions and the payment
        MainScreenTaps.touch(offers.insuranceListView.getAdapter().getView(0, null, offers.insuranceListView).findViewById(R.id.btnCashPurchase));
        FireInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), FireInsurerDetailsActivity.class);
        choose(form, R.id.txtOwnershipTypes, 0);
        choose(form, R.id.txtConstructingDate, 0);
        form.txtFloorCount.setText("4");
        confirmAndPay(MainScreenTaps.open(fillInsurer(form), InsuranceReceiverDetailsActivity.class));
        assertEquals(510000L, server.store.get("credit:" + NewUser.PHONE));
    }
}
