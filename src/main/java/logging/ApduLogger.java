package logging;

import android.util.Log;

/**
 * Logs an APDU as hex under the tag "APDU".
 */
public final class ApduLogger {
    private ApduLogger() {
    }

    public static void log(byte[] apdu) {
        if (apdu == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : apdu) {
            sb.append(String.format("%02X", b));
        }
        Log.d("APDU", sb.toString());
    }
}
