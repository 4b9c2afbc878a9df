package com.lantatix.mobilemancard.ui.insurance.third_party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.StubServer;

/** The third-party offers, opened from the car's and the motorcycle's confirm screens. */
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
