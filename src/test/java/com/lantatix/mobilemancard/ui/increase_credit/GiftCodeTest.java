package com.lantatix.mobilemancard.ui.increase_credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import common.SessionStore;
import stub.StubServer;
import stub.routes.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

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
    public void aGiftCodeTheServerDoesNotKnowIsRefused() throws Exception {
        AssignGiftCodeActivity a = Robolectric.buildActivity(AssignGiftCodeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.enterGiftCodeEditText)).setText(" GIFT-1 ");
        actions.MainScreenTaps.touch(a.findViewById(R.id.btnConfirmGiftCode));
        TextView error = a.findViewById(R.id.errorMessage);
        for (int i = 0; i < 200 && !"کد هدیه معتبر نیست".contentEquals(error.getText()); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("کد هدیه معتبر نیست", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        org.json.JSONArray params = new org.json.JSONObject(server.requests.get(0).body).getJSONArray("params");
        assertEquals("09120000000", params.getString(0));
        assertEquals("GIFT-1", params.getString(1));
        assertNull(server.store.get("credit:09120000000"));
    }

    @Test
    public void anEmptyGiftCodeNeverReachesTheServer() {
        AssignGiftCodeActivity a = Robolectric.buildActivity(AssignGiftCodeActivity.class).setup().get();
        actions.MainScreenTaps.touch(a.findViewById(R.id.btnConfirmGiftCode));
        assertEquals(a.getString(R.string.enter_gift_code), ((TextView) a.findViewById(R.id.errorMessage)).getText().toString());
        assertEquals(0, server.requests.size());
    }
}
