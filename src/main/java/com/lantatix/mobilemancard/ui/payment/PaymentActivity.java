package com.lantatix.mobilemancard.ui.payment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The payment screen (issue 3's shared name; part 03 brings its body). The main screen reads
 * showBazar: a payment that went through asks for a Bazaar rating when the main screen is back.
 */
public class PaymentActivity extends AppCompatActivity {
    public static boolean showBazar = false;
}
