package com.lantatix.mobilemancard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The older name of the payment screen: the purchase screens open it with the product and the amount as extras
 * (productId, productPrice, productName, invoiceAmount, originActivity). It hands them on to PaymentActivity, which
 * chooses the wallet or the card for the same origins, the amount as the number that screen reads, and closes.
 */
public class SelectPaymentTypeActivity extends AppCompatActivity {

    public static View transparentLayout;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent payment = new Intent(context, PaymentActivity.class).putExtras(getIntent());
        // the gifts and loans every caller of the payment screen sends; none were read for these purchases
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("giftResult", new ArrayList<>());
        bundle.putSerializable("loanGrantor", new ArrayList<>());
        bundle.putSerializable("loanPlan", new ArrayList<>());
        payment.putExtra("BUNDLE", bundle);
        payment.putExtras(bundle);
        String invoiceAmount = getIntent().getStringExtra("invoiceAmount");
        if (invoiceAmount != null) {
            payment.putExtra("invoiceAmount", Integer.parseInt(invoiceAmount));
        }
        startActivity(payment);
        finish();
    }
}
