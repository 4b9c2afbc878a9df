package com.lantatix.mobilemancard.ui.insurance.third_party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.R;

import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import stub.StubServer;

/** The third-party details from the main screen; the offers, opened from the car's and the motorcycle's confirm screens. */
@RunWith(RobolectricTestRunner.class)
public class Part05ThirdPartyTest {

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

    /**
     * From the main screen's insurance service, the third-party details: the insurance status picked from the server's list
     * asks for the previous policy only when the user has one.
     */
    @Test
    public void thePreviousPolicyIsAskedForOnlyWhenTheUserHasOne() throws Exception {
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(NewUser.reachMainScreen(server), "insurance"), InsuranceActivity.class);
        ThirdPartyInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "ThirdPartyActivity"),
                ThirdPartyInsuranceDetailsActivity.class);
        for (int i = 0; i < 100 && details.insuranceStatusesValues.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String[] titles = {"بیمه نامه ندارم", "بیمه نامه دارم"};
        int[] previousPolicy = {View.GONE, View.VISIBLE};
        for (int row : new int[]{1, 0}) {
            details.findViewById(R.id.txtInsuranceStatus).performClick();
            Intent asked = MainScreenTaps.next(details);
            ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
            list.listView.getAdapter().getView(row, null, list.listView).performClick();
            Shadows.shadowOf(details).receiveResult(asked, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
            assertEquals(titles[row], details.txtInsuranceStatus.getText().toString());
            assertEquals(previousPolicy[row], details.noPreviousInsuranceLayout.getVisibility());
        }
        MainScreenTaps.settle();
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
