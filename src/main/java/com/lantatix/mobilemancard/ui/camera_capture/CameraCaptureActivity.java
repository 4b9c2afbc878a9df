/*
 * Captures a frame with the CameraX back camera, scans it for card data, and returns that data to
 * the calling activity as JSON. startCamera requests the camera provider. Once it is ready, on the
 * main thread, cameraProviderReady binds a preview and an ImageCapture to this activity's
 * lifecycle. The capture button triggers takePhoto. On success, the preview's bitmap goes to
 * ScannedCardData.scanCard, whose listener sets RESULT_OK with the extra "cardDataJson" and
 * finishes. Failures while starting, capturing or returning usually finish without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package com.lantatix.mobilemancard.ui.camera_capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.lantatix.mobilemancard.R;
import com.google.gson.Gson;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cardscan.ScannedCardData;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.core.content.ContextCompat;

public class CameraCaptureActivity extends AppCompatActivity {
    private PreviewView previewView;
    /**
     * This stays null until cameraProviderReady succeeds; a press before that throws inside
     * takePhoto, which then finishes the activity.
     */
    private ImageCapture imageCapture;
    private ExecutorService cameraExecutor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture);

        initUI();

        startCamera();
    }

    private void initUI() {
        previewView = findViewById(R.id.camera_preview);
        findViewById(R.id.capture_button).setOnClickListener(this::captureButtonClicked);
    }

    private void captureButtonClicked(View view) {
        takePhoto();
    }

    /**
     * future.get() returns at once here, because the listener runs only after the future has
     * completed.
     */
    private void cameraProviderReady(ListenableFuture<ProcessCameraProvider> future) {
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) future.get();
            Preview preview = new Preview.Builder().build();

            ImageCapture.Builder b = new ImageCapture.Builder();
            b.setCaptureMode(1);
            imageCapture = b.build();

            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

            // Unbinding first clears any use cases bound earlier, so binding again does not
            // conflict with them.
            cameraProvider.unbindAll();
            // Tying the camera to this activity's lifecycle lets CameraX open and close the camera
            // with the activity's start and stop.
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

            preview.setSurfaceProvider(previewView.getSurfaceProvider());
        } catch (Exception ignored) {

        }
    }

    private void startCamera() {
        try {
            cameraExecutor = Executors.newSingleThreadExecutor();

            final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            // The listener runs on the main executor, so the binding and the UI calls in
            // cameraProviderReady happen on the UI thread.
            cameraProviderFuture.addListener(() -> cameraProviderReady(cameraProviderFuture), ContextCompat.getMainExecutor(this));
        } catch (Exception e) {
            finish();
        }
    }
    
    private void takePhoto() {
        try {
            // The callback also runs on the main executor, so both finish() and reading
            // previewView happen on the UI thread.
            imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
                @Override
                public void onCaptureSuccess(ImageProxy image) {
                    try {
                        // The frame that gets scanned is the preview view's current bitmap; the
                        // captured ImageProxy only marks that a capture finished.
                        Bitmap bitmap = previewView.getBitmap();
                        processBitmap(bitmap);
                        // The ImageProxy is closed only when processBitmap returns normally;
                        // processBitmap catches its own exceptions, so this is normally reached.
                        image.close();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onError(ImageCaptureException exception) {
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }


    private void processBitmap(Bitmap bitmap) {
        try {
            ScannedCardData.scanCard(bitmap, new ScannedCardData.CardDataListener() {
                @Override
                public void getCardData(final ScannedCardData.ScannedCard cardData) {
                    try {
                        Objects.toString(cardData);
                        // Gson turns the ScannedCard's fields into JSON, so the caller must parse
                        // "cardDataJson" back into the same shape.
                        String cardDataJson = new Gson().toJson(cardData);

                        // Return the scanned card data to the caller activity
                        Intent data = new Intent();
                        data.putExtra("cardDataJson", cardDataJson);
                        // setResult is called before finish so the caller receives RESULT_OK along
                        // with this intent.
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } catch (Exception e) {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cameraExecutor is created in startCamera, which onCreate always reaches, so it is not
        // null here.
        cameraExecutor.shutdown();
    }
}
