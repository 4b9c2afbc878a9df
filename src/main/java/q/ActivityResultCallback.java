package q;

import com.google.zxing.Result;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback;

/** The scanner's listener that QRScanActivity sets once the camera permission is granted: each code goes to its UI thread. */
public final class ActivityResultCallback implements DecodeCallback {
    public final int selector;
    public final QRScanActivity activity;

    public ActivityResultCallback(QRScanActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onDecoded(Result result) {
        QRScanActivity.handleScanResultOnUi(activity, result);
    }
}
