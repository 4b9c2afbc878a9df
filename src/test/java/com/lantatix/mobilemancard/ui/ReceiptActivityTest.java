package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.AppUtils;

/** The receipt the payment screen opens after a market-place purchase paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptActivityTest {

    @Test
    public void aMarketPlacePurchaseShowsItsReceipt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class);
        intent.putExtra("originActivity", "MarketPlaceActivity");
        intent.putExtra("operationResult", "successfulPayment");
        intent.putExtra("phoneNumber", "09120000000");
        intent.putExtra("paymentTime", "1405/09/23 | 10:20");
        intent.putExtra("productName", "پرداخت میادین میوه و تره بار");
        intent.putExtra("name", "علی رضایی");
        intent.putExtra("paymentTrackingCode", "482913");
        intent.putExtra("issrRn", "77001");
        intent.putExtra("identificationDesc", "غرفه ۱۲");
        intent.putExtra("invoiceAmount", 12500);
        ReceiptActivity a = Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
        assertEquals("علی رضایی", ((TextView) a.findViewById(R.id.txtTitle1)).getText().toString());
        assertEquals("1405/09/23 | 10:20", ((TextView) a.findViewById(R.id.txtTitle2)).getText().toString());
        assertEquals("482913", ((TextView) a.findViewById(R.id.txtTitle3)).getText().toString());
        assertEquals(AppUtils.formatAmount(12500) + " تومان", ((TextView) a.findViewById(R.id.txtAmount)).getText().toString());
    }
}
