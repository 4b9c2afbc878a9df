/*
 * Shows the result of a payment from the status and amount extras: a success icon and message when
 * the status is true, otherwise a failure icon and message. A missing status extra reads as false,
 * so it shows failure. The confirm button and the back key both close the screen with a
 * slide-to-top animation.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.base.BaseActivity;

import helpers.ActivityHelper;

/**
 * Shows the outcome of a Obmemex payment, using the status and amount extras set by
 * ObmemexPaymentActivity.
 */
public class ObmemexPaymentResultActivity extends BaseActivity {
    public Context context;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_payment_result);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        ActivityHelper helper = new ActivityHelper(this);
        helper.apply();

        Button btnConfirm = findViewById(R.id.btnConfirm);
        // Confirm takes the same path as the back key.
        btnConfirm.setOnClickListener(view -> backOnClick(this, view));

        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() { super.onDestroy(); }

    /**
     * Missing extras fall back to false and 0. An exception is swallowed, leaving the layout's own
     * image and text.
     */
    private void initUI() {
        try {
            Intent intent = getIntent();
            boolean paymentState = intent.getBooleanExtra("obmemex_payment_status", false);
            long paymentAmount = intent.getLongExtra("obmemex_payment_amount", 0);

            ImageView imageView = findViewById(R.id.paymentResultImage);
            TextView textView = findViewById(R.id.paymentResultText);

            String resultMessage = "";

            // For QR payments, this flag is the TspClient verify result passed by the payment
            // screen.
            if (paymentState) {
                resultMessage = "\u0646\u062a\u06cc\u062c\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0631\u0627 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u06a9\u0627\u0631\u062a \u062e\u0648\u0627\u0646 \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.";
                imageView.setImageResource(R.drawable.ic_successful);
            } else {
                resultMessage = "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u06a9\u0627\u0631\u062a \u062e\u0648\u0627\u0646\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f.";
                imageView.setImageResource(R.drawable.ic_unsuccessful);
            }

            textView.setText(resultMessage);

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish, this sets the closing animation to slide toward the top.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    // lambda support functions
    public static void backOnClick(ObmemexPaymentResultActivity self, View v) {
        self.onBackPressed();
    }
}
