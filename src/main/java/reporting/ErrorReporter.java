package reporting;

import android.content.Context;
import android.util.Log;

import com.lantatix.mobilemancard.G;
import logging.ErrorLogger;

/**
 * Reports an error the app caught: the message of the given string resource, where it happened
 * and the exception, to the log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Object source, int messageId, String where, Throwable e) {
        Context context = G.context;
        String message = context != null ? context.getString(messageId) : String.valueOf(messageId);
        Log.e(TAG, message + " (" + where + ")", e);
    }

    private ErrorReporter() {
    }


    public static void report(String message, Throwable e) {
        Log.e("MobileManCard", message, e);
    }
}
