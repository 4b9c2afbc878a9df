package com.lantatix.mobilemancard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;

/**
 * The payment-type choice that the purchase screens open with the product and the amount as extras
 * (productId, productPrice, productName, invoiceAmount, originActivity). It shows what is being paid
 * for; back returns to the screen that opened it.
 */
public class SelectPaymentTypeActivity extends AppCompatActivity {

    public static View transparentLayout;

    public Context context;
    public TextView productNameText;
    public TextView invoiceAmountText;
    public Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_type);
        context = this;
        productNameText = findViewById(R.id.productNameText);
        invoiceAmountText = findViewById(R.id.invoiceAmountText);
        backButton = findViewById(R.id.backButton);

        String productName = getIntent().getStringExtra("productName");
        String invoiceAmount = getIntent().getStringExtra("invoiceAmount");
        productNameText.setText(productName == null ? "" : productName);
        invoiceAmountText.setText(invoiceAmount == null ? "" : invoiceAmount);
        backButton.setOnClickListener(v -> finish());
    }
}
