/*
 * Full-screen barcode scanner that hands the first decoded text back to the caller as an activity
 * result. onResume registers this activity as the result handler and starts the camera. onPause
 * stops the preview and frees the camera and its handler thread by reaching into the scanner
 * view's own fields. handleResult ends the screen with RESULT_OK and a "barcodeData" extra, and
 * the back key ends it with RESULT_CANCELED.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    public String selectedActivityForCamera;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        context = this;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Optional extra; it stays null when the launching intent carries no extras.
            selectedActivityForCamera = extras.getString("selectedActivityForCamera");
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The handler is set before startCamera so that a frame decoded right after the camera
            // opens already reaches handleResult.
            mScannerView.setResultHandler(this);
            mScannerView.setAutoFocus(true);
            mScannerView.startCamera();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the preview, release the camera and quit its handler thread
        BarcodeScannerView scannerView = this.mScannerView;
        // Checking the wrapper first lets onPause run even when startCamera failed or never ran.
        // The preview is stopped before the camera is released, and the references are cleared
        // afterward so nothing touches a released camera.
        if (scannerView.cameraWrapper != null) {
            scannerView.preview.stopCameraPreview();
            CameraPreview preview = scannerView.preview;
            preview.cameraWrapper = null;
            preview.previewCallback = null;
            scannerView.cameraWrapper.camera.release();
            scannerView.cameraWrapper = null;
        }
        HandlerThread cameraHandlerThread = scannerView.cameraHandlerThread;
        if (cameraHandlerThread != null) {
            cameraHandlerThread.quit();
            scannerView.cameraHandlerThread = null;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            Intent intent = new Intent();
            // The caller reads the decoded text under "barcodeData". Finishing right away ends the
            // screen after the first decode.
            intent.putExtra("barcodeData", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
