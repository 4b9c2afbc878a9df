package com.lantatix.mobilemancard.ui.ui_operator;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeChargeHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.StubServer;
import stub.routes.OperatorRoutes;

@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(org.robolectric.RuntimeEnvironment.getApplication());
        User.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theCardsChargeHistoryIsListed() throws Exception {
        OperatorRoutes.charges(server, "09120000000").add(OperatorRoutes.charge("1", "20000", "1403/01/01"));
        MobileChargeChargeHistoryActivity a = Robolectric.buildActivity(MobileChargeChargeHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.chargeHistoryListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(server.requests.get(0).body.contains("09120000000"));
    }

    @Test
    public void aMonthlyMciPackageListComesFromTheServer() throws Exception {
        InternetPackageActivity a = Robolectric.buildActivity(InternetPackageActivity.class).setup().get();
        touch(a.findViewById(R.id.btnMonthly));
        ((EditText) a.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        ListView list = a.findViewById(R.id.internetPackageListView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(server.requests.get(server.requests.size() - 1).path.endsWith("operatorCharge/packageInfo"));
    }
}
