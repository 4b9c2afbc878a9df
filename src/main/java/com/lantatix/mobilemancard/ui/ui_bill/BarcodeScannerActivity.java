/*
 * Shows a full-screen ZXing camera scanner and goes back to BillingActivity, either with the first
 * decoded barcode text or with an empty string when the user presses back. The bill kind that
 * arrives as selectedOption in the launching intent is forwarded with a barcodeScanner_ prefix.
 * The camera is started in onResume and stopped in onPause.
 */
package com.lantatix.mobilemancard.ui.ui_bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler{

    private ZXingScannerView mScannerView;
    Context context;
    String selectedOption;
    @Override
    public void onCreate(Bundle state) {

        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

           // Stays null when the launching intent carries no extras.
           selectedOption = extras.getString("selectedOption");

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while paused; onResume registers the handler and starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        try {

            super.onResume();
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.setAutoFocus(true);
            mScannerView.startCamera(); // Start camera on resume

        }

        catch (Exception ex){

            ex.printStackTrace();
        }

    }
    @Override
    public void handleResult(Result rawResult) {

       try{

           Intent intent = new Intent(context, BillingActivity.class);

           if (selectedOption.equalsIgnoreCase("serviceBill")) {
               intent.putExtra("selectedOption", "barcodeScanner_serviceBill");
           } else if (selectedOption.equalsIgnoreCase("electricBill")) {
               intent.putExtra("selectedOption", "barcodeScanner_electricBill");
           }

           intent.putExtra("barCodeData", rawResult.getText());
           startActivity(intent);
           // Finishing here keeps the scanner off the back stack, since BillingActivity is started
           // as a new screen.
           finish();
       }

       catch (Exception ex){

           ex.printStackTrace();
       }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent intent = new Intent(context, BillingActivity.class);

        if (selectedOption.equalsIgnoreCase("serviceBill")) {
            intent.putExtra("selectedOption", "barcodeScanner_serviceBill");
        } else if (selectedOption.equalsIgnoreCase("electricBill")) {
            intent.putExtra("selectedOption", "barcodeScanner_electricBill");
        }

        intent.putExtra("barCodeData", "");
        startActivity(intent);
        finish();

    }
}
