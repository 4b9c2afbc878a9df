package f7;

import com.google.zxing.Result;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback;

/** The scanner's listener that QRScanActivity sets when the camera permission is already held. */
public final class CameraScanDecodeListener implements DecodeCallback {
    public final QRScanActivity activity;
    public final int selector;

    public CameraScanDecodeListener(QRScanActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onDecoded(Result result) {
        QRScanActivity.handleCameraScanResultOnUi(activity, result);
    }
}
