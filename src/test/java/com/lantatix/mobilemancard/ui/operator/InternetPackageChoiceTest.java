package com.lantatix.mobilemancard.ui.operator;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

/** ui/operator/InternetPackageActivity, started from its manifest entry (nothing opens it): no extras. */
@RunWith(RobolectricTestRunner.class)
public class InternetPackageChoiceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aNumberAndAMonthlyPeriodAskForThePackages() throws Exception {
        InternetPackageActivity a = Robolectric.buildActivity(InternetPackageActivity.class).setup().get();
        ((EditText) a.findViewById(0x7f09016d)).setText("09121234567");
        // the number's operator is found and the period row is shown
        assertEquals(View.VISIBLE, a.findViewById(0x7f090431).getVisibility());
        touch(a.findViewById(0x7f0900f9));
        ListView list = a.findViewById(0x7f0902ac);
        for (int i = 0; i < 200 && server.requests.size() < 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0).path.endsWith("/operatorCharge/getOperatorData"));
        // the operator, SIM type and period codes are read at fixed places of another version's answer (docs/pending/operators-and-charge.md)
        StubServer.Request packages = server.requests.get(1);
        assertTrue(packages.path.endsWith("/operatorCharge/packageInfo"));
        assertEquals("09120000000", new JSONObject(packages.body).getJSONArray("params").getString(0));
        // so no operator and no period are named, and the server lists no package
        assertNull(list.getAdapter());
    }

    @Test
    public void aNumberNotStartingWith09IsCleared() {
        InternetPackageActivity a = Robolectric.buildActivity(InternetPackageActivity.class).setup().get();
        EditText number = a.findViewById(0x7f09016d);
        number.setText("12");
        assertEquals("شماره تلفن باید با 09 شروع شود.", ShadowToast.getTextOfLatestToast());
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, a.findViewById(0x7f090431).getVisibility());
        assertEquals(0, server.requests.size());
    }
}
