package logging;

import android.util.Log;
import android.content.Context;
import com.lantatix.mobilemancard.G;

/**
 * Writes the app's caught errors to the log under one tag.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(String message, Throwable e) {
        Log.e(TAG, message, e);
    }


    private ErrorLogger() {
    }


    public static String message(Object owner, int messageId, String fallback) {
        Context context = owner instanceof Context ? (Context) owner : G.context;
        try {
            if (context != null) return context.getString(messageId);
        } catch (RuntimeException missing) {
            // the message's string is not among the resources
        }
        return fallback == null ? String.valueOf(messageId) : fallback;
    }


    public static void log(Object owner, int messageId, String fallback, Throwable e) {
        Log.e(TAG, message(owner, messageId, fallback), e);
    }


    public static void log(Object owner, int messageId, String fallback) {
        Log.e(TAG, message(owner, messageId, fallback));
    }


    public static void showError(Object owner, int messageId, String fallback, Throwable e) { log(owner, messageId, fallback, e); }

    public static void logError(Object owner, int messageId, String fallback, Throwable e) { log(owner, messageId, fallback, e); }

    /** The bimeh main screen's form: the message already read from its string resource. */
    public static void log(Object owner, String message, Throwable e) { Log.e(TAG, message, e); }
}
