package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The amount screen, opened as the QR scanner opens it for a scanned acceptor's product. */
@RunWith(RobolectricTestRunner.class)
public class EnterAmountTest {

    static EnterAmountActivity fromQrScanner(String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterAmountActivity.class);
        intent.putExtra("enterAmountOriginActivity", "QRScannerActivity");
        intent.putExtra("storeName", "فروشگاه");
        intent.putExtra("productName", "کالا");
        intent.putExtra("productId", "P1");
        intent.putExtra("productPrice", price);
        return Robolectric.buildActivity(EnterAmountActivity.class, intent).setup().get();
    }

    @Test
    public void theScannedPriceIsPaidInRials() {
        EnterAmountActivity a = fromQrScanner("50000");
        assertEquals("5,000", ((EditText) a.findViewById(R.id.enterAmountEditText)).getText().toString());
        a.findViewById(R.id.btnPayAmountEntered).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPaymentTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("50000", next.getStringExtra("invoiceAmount"));
        assertEquals("QRScannerActivity", next.getStringExtra("originActivity"));
    }
}
