package com.lantatix.mobilemancard.ui.offline_pay.qr;

import android.view.View;

/**
 * The clicks of the offline-pay QR scan screen by number: 0 opens the gallery to read a QR picture,
 * 1 leaves the screen.
 */
public class OfflinePayQRClickListener implements View.OnClickListener {
    private final OfflinePayQRScanActivity activity;
    private final int action;

    public OfflinePayQRClickListener(OfflinePayQRScanActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            OfflinePayQRScanActivity.dispatchAlbumClick(activity, v);
        } else {
            OfflinePayQRScanActivity.dispatchBackPressedClick(activity, v);
        }
    }
}
