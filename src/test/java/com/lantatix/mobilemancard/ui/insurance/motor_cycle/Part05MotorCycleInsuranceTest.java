package com.lantatix.mobilemancard.ui.insurance.motor_cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.config.User;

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

/** The motorcycle plans screen, started from its manifest entry with the confirm screen's choices. */
@RunWith(RobolectricTestRunner.class)
public class Part05MotorCycleInsuranceTest {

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
        a.insuranceList.measure(0, 0);
        a.insuranceList.layout(0, 0, 1080, 1920);
        a.insuranceList.getChildAt(0).findViewById(com.lantatix.mobilemancard.R.id.imgDropDown1).performClick();
        assertEquals(0, a.expandedPosition);
        assertEquals(View.VISIBLE, a.insuranceList.getChildAt(0).findViewById(com.lantatix.mobilemancard.R.id.moreDetailsLayout).getVisibility());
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
