package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.ui.bill.BillingActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.pay_toll.OTPVehicleActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleOTPActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** The bill and vehicle-debt screens that land with the start cycle (they open the payment screens). */
@RunWith(RobolectricTestRunner.class)
public class BillAndTollCycleScreensTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void release(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The vehicle list sent the code; the code the user types is verified and the debt goes to payment. */
    @Test
    public void vehicleCodeIsVerifiedAndTheDebtGoesToPayment() throws Exception {
        server.store.put("vehicleOtp:09120000000", "12345");
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentTypeValues", new ArrayList<PaymentTypeDataItem>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleOTPActivity.class).putExtra("BUNDLE", bundle)
                .putExtra("vehicleId", "V1").putExtra("mobileNumber", "09121111111").putExtra("productId", "P1")
                .putExtra("debtType", "toll");
        VehicleOTPActivity activity = Robolectric.buildActivity(VehicleOTPActivity.class, intent).setup().get();
        activity.otpEditText.setText("12345");
        release(activity.btnActivate);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V1", next.getBundleExtra("BUNDLE").getStringArrayList("mainValues").get(4));
    }

    /** Paying a bill with neither id typed asks for both and sends nothing. */
    @Test
    public void billPaymentAsksForBothIds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
                .putExtra("productId", "P1").putExtra("helpDescription", "").putExtra("metaData", "");
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        activity.payingBillConfirmationButtonClick();
        assertEquals("لطفا شناسه قبض و شناسه پرداخت را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.size());
    }

    /** The plate list's code screen: a wrong code is refused by the server and no payment opens. */
    @Test
    public void plateCodeScreenRefusesAWrongCode() throws Exception {
        server.store.put("vehicleOtp:09120000000", "12345");
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentTypeValues", new ArrayList<PaymentTypeDataItem>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPVehicleActivity.class).putExtra("BUNDLE", bundle)
                .putExtra("vehicleId", "V1").putExtra("mobileNumber", "09121111111").putExtra("productId", "P1");
        OTPVehicleActivity activity = Robolectric.buildActivity(OTPVehicleActivity.class, intent).setup().get();
        ((android.widget.EditText) activity.findViewById(com.lantatix.mobilemancard.R.id.otpEditText)).setText("99999");
        release(activity.findViewById(com.lantatix.mobilemancard.R.id.btnActivate));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/bill/verifyVehicleOTP")));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(false, next != null && NewPaymentActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
