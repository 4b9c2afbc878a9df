package com.lantatix.mobilemancard.ui.insurance.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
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

/** Health insurance from the main screen's insurance service. */
@RunWith(RobolectricTestRunner.class)
public class Part05HealthInsuranceJobTest {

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
    public void anEmptyFormIsRefused() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        InsuranceActivity insurance = MainScreenTaps.open(MainScreenTaps.tapService(main, "insurance"), InsuranceActivity.class);
        HealthInsuranceDetailsActivity details = MainScreenTaps.open(MainScreenTaps.tapInGroup(insurance, "HealthActivity"), HealthInsuranceDetailsActivity.class);
        MainScreenTaps.touch(details.btnNextPage);
        assertEquals("لطفا تاریخ تولد بیمه شده را وارد کنید .", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
        assertFalse(server.requests.stream().anyMatch(r -> r.path.endsWith("/health/inquiry")));
    }
}
