package lambdas;

import com.google.zxing.Result;
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRScanActivity;

/** Runs on the UI thread: hands a read QR code to the scan screen's dispatchCameraScanResult. */
public class CameraResultRunnable implements Runnable {
    private final int action;
    private final OfflinePayQRScanActivity activity;
    private final Result result;

    public CameraResultRunnable(int action, OfflinePayQRScanActivity activity, Result result) {
        this.action = action;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        OfflinePayQRScanActivity.dispatchCameraScanResult(activity, result);
    }
}
