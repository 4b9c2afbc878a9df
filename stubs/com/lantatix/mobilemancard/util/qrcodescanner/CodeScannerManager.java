// Stand-in for the code-scanner library's CodeScanner (com.budiyev.android:code-scanner, not served by the registry),
// which the app carries under this name: it drives the camera behind a CodeScannerView and hands each decoded code to
// its DecodeCallback. Here there is no camera: nothing is decoded unless onDecoded is called with a code's text
// (what the camera would have read); while paused that text is dropped, as the real scanner reads nothing then.
package com.lantatix.mobilemancard.util.qrcodescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeScannerManager {
    /** The library's DecodeCallback, as the offline-pay scanner names it. */
    public interface DecodeCallback extends com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback {
    }

    public final Context context;
    public final CodeScannerView view;
    public com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback decodeCallback;
    public boolean previewActive = true;
    public boolean flashEnabled;

    public CodeScannerManager(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
    }

    public void setDecodeListener(com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setDecodeCallback(com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void resume() {
        previewActive = true;
    }

    public void pause() {
        previewActive = false;
    }

    public void startScanning() {
        resume();
    }

    public void stopScanning() {
        pause();
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    /** A code the camera read: handed to the listener, and the preview stops until resume(), as in the library. */
    public void onDecoded(String text) {
        if (!previewActive || decodeCallback == null)
            return;
        previewActive = false;
        decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** The library's startPreview/stopPreview, as the scan screen names them. */
    public void startPreview() {
        resume();
    }

    public void stopPreview() {
        pause();
    }
}
