package rootlog;

import android.util.Log;

/** Log lines of the root check. */
public final class RootLog {
    private static final String TAG = "RootCheck";

    private RootLog() {}

    public static void detected() {
        Log.w(TAG, "root detected");
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
