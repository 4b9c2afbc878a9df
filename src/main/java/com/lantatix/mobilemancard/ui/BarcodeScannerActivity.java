package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import s7.q_2;

/**
 * Full-screen scanner that returns the decoded text to its caller under the "barcodeData" extra
 * with RESULT_OK, or RESULT_CANCELED when the user backs out.
 */
public class BarcodeScannerActivity extends AppCompatActivity implements ub.a_2.b_2 {
    private ub.a_2 scanner;

    @Override
    public  void a (q_2 result) {
        try {
            Intent intent = new Intent();
            // The caller reads the scanned text under this key, so renaming it breaks every screen
            // that starts this activity for a result.
            intent.putExtra("barcodeData", result.f());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The result is set only after super.onBackPressed(), which itself finishes the activity.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        scanner = new ub.a_2(this);
        String fromActivity = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromActivity = extras.getString("selectedActivityForCamera");
        }

        setContentView(scanner);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with scanner.e() in onResume, so the scanner stops whenever the activity leaves
        // the foreground.
        scanner.g();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The handler is registered again on every resume, before the scanner is started, so a
            // result is always delivered to this activity.
            scanner.setResultHandler(this); // Register this as the handler
            scanner.setAutoFocus(true); // Enable feature
            scanner.e();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
