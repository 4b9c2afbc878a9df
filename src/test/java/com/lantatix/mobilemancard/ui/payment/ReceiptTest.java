package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receipt shown after a payment, built from what the paying screen hands over. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

    static String text(ReceiptActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCardToCardReceiptShowsTheTransfer() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("operationResult", "successfulPayment").putExtra("originActivity", "ConfirmCard2CardActivity")
                .putExtra("sourceCardNumber", "603799-X-7890").putExtra("destinationCardNumber", "621986-X-1234")
                .putExtra("transDate", "1616328000").putExtra("amount", "500000").putExtra("referenceId", "REF-1")
                .putExtra("traceNumber", "TR-7").putExtra("cardHolder", "Ali Rezaei").putExtra("sourceComment", "")
                .putExtra("sourceCardIdImgUrl", "").putExtra("destinationCardIdImgUrl", "");
        ReceiptActivity a = Robolectric.buildActivity(ReceiptActivity.class, i).setup().get();
        assertEquals(a.getString(R.string.card_to_card_successfully_done), text(a, R.id.txtOperationResult));
        assertEquals("603799******7890", text(a, R.id.txtTitle1));
        assertEquals("621986******1234", text(a, R.id.txtTitle2));
        assertEquals("Ali Rezaei", text(a, R.id.txtTitle3));
        assertEquals("TR-7", text(a, R.id.txtTitle5));
        assertEquals("REF-1", text(a, R.id.txtTitle6));
        assertTrue(text(a, R.id.txtTitle4).contains("|"));
    }
}
