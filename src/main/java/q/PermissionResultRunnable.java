package q;

import com.google.zxing.Result;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;

/** Runs a code read after the camera permission was granted on QRScanActivity's UI thread. */
public final class PermissionResultRunnable implements Runnable {
    public final int selector;
    public final QRScanActivity activity;
    public final Result result;

    public PermissionResultRunnable(int selector, QRScanActivity activity, Result result) {
        this.selector = selector;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        QRScanActivity.handleScanResult(activity, result);
    }
}
