package qrcode;

import android.util.Base64;

/**
 * The text a payload's QR code carries: its bytes in Base64, on one line.
 */
public final class QrEncoder {
    private QrEncoder() {
    }

    public static String encode(byte[] payload) {
        return Base64.encodeToString(payload, Base64.NO_WRAP);
    }
}
