package com.lantatix.mobilemancard.ui.insurance;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import stub.StubServer;
import stub.routes.InsuranceRoutes;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        User.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static Intent waitForNext(android.app.Activity a) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theBoughtInsurancesOpenInTheirList() throws Exception {
        InsuranceRoutes.purchases(server, "", false).add(InsuranceRoutes.purchase(7, "علی رضایی", "بدنه", 1200000));
        InsuranceActivity a = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        touch(a.findViewById(R.id.txtInsurancesPurchased));
        Intent next = waitForNext(a);
        assertNotNull(next);
        assertEquals(InsurancePurchasedListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("purchased", next.getStringExtra("service"));
        assertEquals(3 + 13, next.getStringArrayListExtra("result").size());
        assertEquals("/insurance/user/purchase", server.requests.get(0).path);
    }

    @Test
    public void noPendedPurchaseStaysOnTheInsuranceScreen() throws Exception {
        InsuranceActivity a = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        touch(a.findViewById(R.id.txtInsurancesPendedPurchased));
        assertNull(waitForNext(a));
        assertEquals("/insurance/user/pended-purchase", server.requests.get(0).path);
    }

    @Test
    public void thePurchasedListShowsEachPurchase() {
        ArrayList<String> result = new ArrayList<>();
        result.add("0");
        result.add("false");
        result.add("OK");
        String[] purchase = {"false", "1200000", "7", "علی رضایی", "بدنه", "paid", "بیمه", "1200000", "یک ساله", "", "1403/01/01", "1403/01/01", "Paid"};
        for (String field : purchase) result.add(field);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsurancePurchasedListActivity.class)
                .putStringArrayListExtra("result", result).putExtra("service", "purchased");
        InsurancePurchasedListActivity a = Robolectric.buildActivity(InsurancePurchasedListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.insurancePurchasesListView);
        assertEquals(1, list.getAdapter().getCount());
    }
}
