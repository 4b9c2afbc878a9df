package q;

import com.google.zxing.Result;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;

/** Runs a code the camera read (permission already held) on QRScanActivity's UI thread. */
public final class CameraResultUiRunnable implements Runnable {
    public final int selector;
    public final QRScanActivity activity;
    public final Result result;

    public CameraResultUiRunnable(int selector, QRScanActivity activity, Result result) {
        this.selector = selector;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        QRScanActivity.handleCameraScanResult(activity, result);
    }
}
