package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The traffic fine payment of a plate: the fine of the last inquiry, paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ViolationInquiryPaymentTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
        SessionStore.instance.setValue("ghabzino_inquiry_car_trafficFine_amount", "250000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static Intent car() {
        return new Intent(RuntimeEnvironment.getApplication(), ViolationInquiryPaymentActivity.class)
                .putExtra("selectedVehicleType", "CAR").putExtra("licensePlate1", "12").putExtra("licensePlate2", "ب")
                .putExtra("licensePlate3", "345").putExtra("licensePlate4", "67").putExtra("licensePlateOwner", "null")
                .putExtra("vehicleId", "v-1").putExtra("productId", "19400");
    }

    /** The plate and the fine (in tomans, a tenth of the stored rials) are shown; an owner sent as "null" shows empty. */
    @Test
    public void showsThePlateAndTheFine() {
        ViolationInquiryPaymentActivity a = Robolectric.buildActivity(ViolationInquiryPaymentActivity.class, car()).setup().get();
        assertEquals("12", ((TextView) a.findViewById(R.id.txtLicensePlate_1)).getText().toString());
        assertEquals("67", ((TextView) a.findViewById(R.id.txtLicensePlate_4)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.txtLicensePlateOwner)).getText().toString());
        assertEquals("25,000", ((EditText) a.findViewById(R.id.transactionAmountEditText)).getText().toString());
    }

    /** The history of a plate never inquired is refused by the server, and its message is shown on the failure screen. */
    @Test
    public void historyOfAPlateNeverInquiredShowsTheServersMessage() throws Exception {
        ViolationInquiryPaymentActivity a = Robolectric.buildActivity(ViolationInquiryPaymentActivity.class, car()).setup().get();
        a.findViewById(R.id.txtViolationInquiryHistory).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(MessageScreenActivity.class.getName())) next = null;
        }
        assertNotNull(next);
        assertEquals("استعلامی برای این پلاک انجام نشده است", next.getStringExtra("alertText"));
    }
}
