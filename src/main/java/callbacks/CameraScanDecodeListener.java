package callbacks;

import com.google.zxing.Result;
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRScanActivity;
import com.lantatix.mobilemancard.util.qrcodescanner.DecodeCallback;

/** The QR scan screen's camera decode callback: hands each code read to the screen's dispatchCameraResultOnUi. */
public class CameraScanDecodeListener implements DecodeCallback {
    private final OfflinePayQRScanActivity activity;
    private final int action;

    public CameraScanDecodeListener(OfflinePayQRScanActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onDecoded(Result result) {
        OfflinePayQRScanActivity.dispatchCameraResultOnUi(activity, result);
    }
}
