package com.lantatix.mobilemancard.ui.insurance.medical_liability;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.confirmAndPay;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.fillInsurer;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

import actions.MainScreenTaps;
import stub.StubServer;

/** Medical-liability insurance from the main screen's insurance service: a doctor's offers, one bought with the doctor's degree and paid. */
@RunWith(RobolectricTestRunner.class)
public class MedicalLiabilityInsuranceJobTest {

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
    public void aDoctorsOfferIsPaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 3000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        MedicalLiabilityDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "MedicalLiabilityActivity"),
                MedicalLiabilityDetailsActivity.class);
        for (int field : new int[]{R.id.txtMedicalType, R.id.txtMedicalExpertise, R.id.txtNoDamageDiscount}) choose(details, field, 0);
        MainScreenTaps.touch(details.rbtnNo);
        MainScreenTaps.touch(details.btnNextPage);
        MedicalLiabilityInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), MedicalLiabilityInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        MedicalLiabilityInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), MedicalLiabilityInsuranceActivity.class);
        // the screen asks for the offers 700 ms after it opens
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        MainScreenTaps.settle();
        long price = offers.inquiriesValues.get(0).getFinalAmount();

        View row = offers.insuranceListView.getChildAt(0);
        // the offer names its company's branches (the company its id gives)
        assertEquals("20 شعبه پرداخت خسارت", ((TextView) row.findViewById(R.id.txtCompensationBranchCount)).getText().toString());
        MainScreenTaps.touch(row.findViewById(R.id.btnCashPurchase));
        MedicalLiabilityInsurerDetailsActivity form = MainScreenTaps.open(MainScreenTaps.next(offers), MedicalLiabilityInsurerDetailsActivity.class);
        choose(form, R.id.txtGrade, 1);
        assertEquals("عمومی", form.txtGrade.getText().toString());
        confirmAndPay(MainScreenTaps.open(fillInsurer(form), InsuranceReceiverDetailsActivity.class));
        // paid less the 1% of no printed copy
        assertEquals(3000000L - price + price / 100, server.store.get("credit:" + NewUser.PHONE));
    }

    /** An expertise picked, then another type: the expertise, of the first type, is asked for again and nothing goes on. */
    @Test
    public void anotherTypeAsksForItsOwnExpertise() throws Exception {
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(NewUser.reachMainScreen(server), "insurance"), InsuranceActivity.class);
        MedicalLiabilityDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "MedicalLiabilityActivity"),
                MedicalLiabilityDetailsActivity.class);
        for (int field : new int[]{R.id.txtMedicalType, R.id.txtMedicalExpertise, R.id.txtNoDamageDiscount}) choose(details, field, 0);
        choose(details, R.id.txtMedicalType, 1);
        MainScreenTaps.touch(details.rbtnNo);
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا تخصص را انتخاب کنید.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertNull(Shadows.shadowOf(details).getNextStartedActivity());
    }
}
