package com.lantatix.mobilemancard.ui.insurance.electronic_equipment;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.confirmAndPay;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.fillInsurer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
import stub.StubServer;

/** Electronic-equipment insurance from the main screen's insurance service: a device's offers priced and one bought and paid. */
@RunWith(RobolectricTestRunner.class)
public class ElectronicEquipmentInsuranceJobTest {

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
    public void aDevicesOfferIsPricedAndPaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 1000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        ElectronicEquipmentInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "ElectronicEquipmentActivity"),
                ElectronicEquipmentInsuranceDetailsActivity.class);
        for (int field : new int[]{R.id.txtElectronicEquipment, R.id.txtElectronicEquipmentBrand, R.id.txtElectronicEquipmentModel}) choose(details, field, 0);
        choose(details, R.id.txtElectronicEquipmentFranchises, 1);
        details.txtElectronicEquipmentPrice.setText("2000000");
        MainScreenTaps.touch(details.btnNextPage);
        ElectronicEquipmentInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), ElectronicEquipmentInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        ElectronicEquipmentInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), ElectronicEquipmentInsuranceActivity.class);
        // 2% of the device's price (typed in tomans, asked in rials), 20% less for the twenty percent franchise picked, which
        // the offer names; the second insurer 8% dearer
        assertEquals(320000, offers.inquiriesValues.get(0).getFinalAmount());
        assertEquals(345600, offers.inquiriesValues.get(1).getFinalAmount());
        assertEquals(offers.companiesValues.get(1).getId(), offers.inquiriesValues.get(1).getCompanyId());
        assertEquals("20 درصد فرانشیز", ((TextView) offers.insuranceListView.getAdapter().getView(0, null, offers.insuranceListView)
                .findViewById(R.id.txtCompensationBranchCount)).getText().toString());

        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        ElectronicEquipmentInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), ElectronicEquipmentInsurerDetailsActivity.class);
        confirmAndPay(MainScreenTaps.open(fillInsurer(form), InsuranceReceiverDetailsActivity.class));
        // paid less the 1% of no printed copy
        assertEquals(1000000L - 320000L + 3200L, server.store.get("credit:" + NewUser.PHONE));
    }

    /** A price typed beyond what the inquiry can carry (an int of tomans) is refused with a message; the form stays. */
    @Test
    public void aPriceBeyondTheInquirysRangeIsRefused() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        ElectronicEquipmentInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "ElectronicEquipmentActivity"),
                ElectronicEquipmentInsuranceDetailsActivity.class);
        for (int field : new int[]{R.id.txtElectronicEquipment, R.id.txtElectronicEquipmentBrand, R.id.txtElectronicEquipmentModel}) choose(details, field, 0);
        details.txtElectronicEquipmentPrice.setText("3000000000");
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا قیمت وسیله الکترونیکی را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
    }
}
