package com.lantatix.mobilemancard.ui.ui_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldElectricBillTest {

    private static Intent bill(String debt) {
        return new Intent(RuntimeEnvironment.getApplication(), SelectPayElectricBillActivity.class)
                .putExtra("bill_identifier", "1234567890123").putExtra("payment_identifier", "45600")
                .putExtra("customer_name", "Ali").putExtra("total_bill_debt", debt)
                .putExtra("payment_dead_line", "1403/01/01").putExtra("last_read_date", "1402/12/01")
                .putExtra("bill_title", "home");
    }

    /** A saved bill opened from the bill list shows its debt without the last digit and goes on to payment. */
    @Test
    public void savedBillShowsItsDebtAndGoesToPayment() {
        SelectPayElectricBillActivity activity = Robolectric.buildActivity(SelectPayElectricBillActivity.class, bill("1234560")).setup().get();
        assertEquals("123,456", ((TextView) activity.findViewById(R.id.txtElectricBillAmount)).getText().toString());
        activity.findViewById(R.id.btnElectricBillAmount).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPaymentTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234567890123", next.getStringExtra("bill_identifier"));
    }

    /** A bill with nothing to pay does not go on to payment: the no-debt message is shown for it instead. */
    @Test
    public void paidBillDoesNotGoToPayment() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        SelectPayElectricBillActivity activity = Robolectric.buildActivity(SelectPayElectricBillActivity.class, bill("0")).setup().get();
        assertEquals("0", ((TextView) activity.findViewById(R.id.txtElectricBillAmount)).getText().toString());
        activity.findViewById(R.id.btnElectricBillAmount).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotEquals(SelectPaymentTypeActivity.class.getName(), next == null ? "" : next.getComponent().getClassName());
        assertEquals("1234567890123", User.getInstance().getValue("bill_identifier"));
    }

    /** The scanner opened from the service bill hands the scanned code back to the bill screen. */
    @Test
    public void scannedCodeGoesBackToTheBillScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeScannerActivity.class).putExtra("selectedOption", "serviceBill");
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup().get();
        activity.handleResult(new Result("1234567890123045600", null, null, BarcodeFormat.CODE_128));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("barcodeScanner_serviceBill", next.getStringExtra("selectedOption"));
        assertEquals("1234567890123045600", next.getStringExtra("barCodeData"));
    }
}
