package com.lantatix.mobilemancard.ui.insurance.motor_cycle;

import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.choose;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.confirmAndPay;
import static com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyTest.fillInsurer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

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

import java.time.Duration;
import java.util.Date;

import actions.MainScreenTaps;

import stub.StubServer;

/** The motorcycle insurance from the main screen to the paid policy; the plans screen, started from its manifest entry with the confirm screen's choices. */
@RunWith(RobolectricTestRunner.class)
public class MotorCycleInsuranceTest {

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

    static MotorCycleInsuranceActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotorCycleInsuranceActivity.class)
                .putExtra("previousExpirationDate", "1403/01/01").putExtra("releaseDate", "")
                .putExtra("motorTypeId", 1).putExtra("coverageTypeId", 2).putExtra("durationId", 1);
        MotorCycleInsuranceActivity a = Robolectric.buildActivity(MotorCycleInsuranceActivity.class, intent).setup().get();
        // The load starts 700 ms after onCreate.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 0; i < 200 && a.progressDialog != null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void listsThePlansOfTheChosenCoverageAndExpandsOne() throws Exception {
        MotorCycleInsuranceActivity a = open();
        assertEquals("/insurance/third-party-motor/inquiry", server.requests.get(0).path);
        assertEquals(1, a.insuranceList.getAdapter().getCount());
        MainScreenTaps.touch(a.insuranceList.getChildAt(0).findViewById(com.lantatix.mobilemancard.R.id.imgDropDown1));
        assertEquals(0, a.expandedPosition);
        assertEquals(View.VISIBLE, a.insuranceList.getChildAt(0).findViewById(com.lantatix.mobilemancard.R.id.moreDetailsLayout).getVisibility());
    }

    /**
     * From the main screen's insurance service, the motorcycle details: the motorcycle and its previous policy chosen from
     * the server's lists, the policy's expiry picked through the date picker, the discounts; the offer listed for it
     * bought for cash and paid to its receipt.
     */
    @Test
    public void aMotorcyclesOfferIsBoughtAndPaid() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 2000000);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        MotorCycleInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "MotorCycleActivity"),
                MotorCycleInsuranceDetailsActivity.class);
        choose(details, R.id.txtMotorType, 0);
        choose(details, R.id.txtMotorProductionYear, 0);
        MainScreenTaps.touch(details.btnNextPage);
        choose(details, R.id.txtInsuranceStatus, 1);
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
        MotorCycleInsuranceConfirmDetailsActivity confirm = MainScreenTaps.open(MainScreenTaps.next(details), MotorCycleInsuranceConfirmDetailsActivity.class);
        MainScreenTaps.touch(confirm.btnNextPage);
        ThirdPartyInsuranceActivity offers = MainScreenTaps.open(MainScreenTaps.next(confirm), ThirdPartyInsuranceActivity.class);
        MainScreenTaps.settle();
        MainScreenTaps.touch(offers.insuranceListView.getChildAt(0).findViewById(R.id.btnCashPurchase));
        confirmAndPay(MainScreenTaps.open(fillInsurer(MainScreenTaps.open(MainScreenTaps.next(offers), ThirdPartyInsurerDetailsActivity.class)),
                InsuranceReceiverDetailsActivity.class));
        // paid less the 1% of no printed copy
        assertEquals(2000000L - offers.inquiriesValues.get(0).getFinalAmount() + offers.inquiriesValues.get(0).getFinalAmount() / 100, server.store.get("credit:" + NewUser.PHONE));
        // the motorcycle's inquiry sent the expiry picked
        assertEquals(today, new JSONObject(server.requests.stream().filter(r -> r.path.endsWith("/third-party-motor/inquiry"))
                .findFirst().get().body).getJSONArray("params").getString(5));
        MainScreenTaps.settle();
    }

    @Test
    public void anErrorAnswerListsNoPlans() throws Exception {
        server.route("/insurance/third-party-motor/inquiry", req -> StubServer.Response.json(
                new JSONObject().put("code", "400").put("hasError", true).put("message", "استعلام ناموفق").toString()));
        MotorCycleInsuranceActivity a = open();
        assertNull(a.insuranceList.getAdapter());
        assertEquals(View.VISIBLE, a.blurView.getVisibility());
    }
}
