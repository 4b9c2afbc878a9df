/*
 * Shows a full-screen ZXing camera scanner and returns the first decoded code to the activity that
 * started it. The camera runs only between onResume and onPause. A decoded result is sent back
 * under "barcodeData" with RESULT_OK. Pressing back returns RESULT_CANCELED.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scanner;

    /**
     * The scanner calls this with a decoded code. The code's text is put in a fresh result intent,
     * and the activity finishes, so each launch delivers at most one scan.
     */
    @Override
    public  void handleResult (Result result) {
        try {
            Intent intent = new Intent();
            intent.putExtra("barcodeData", result.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the caller an explicit RESULT_CANCELED with an empty intent, so no "barcodeData" extra
     * exists on cancel.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        scanner = new ZXingScannerView(this);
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

        // Pairs with scanner.startCamera() in onResume, so the scanner stops whenever the activity leaves
        // the foreground.
        scanner.stopCamera();
    }

    /**
     * The result handler is registered before the camera starts, so any frame decoded after
     * startCamera reaches handleResult.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            scanner.setResultHandler(this); // Register this as the handler
            scanner.setAutoFocus(true); // Enable feature
            scanner.startCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
