package x3;

import android.app.Activity;
import android.content.Context;

import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;

import java.util.List;

import logging.ErrorLogger;

/**
 * The payment screens' name for ShowErrorMessage: true when the server's error answer was
 * handled (update needed, user unknown), false when the caller should show it as a failure.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static boolean handleError(Activity activity, Context context, List<String> result) {
        return ShowErrorMessage.ShowErrorMessage(activity, context, result);
    }

    public static boolean handle(Activity a, Context c, List<String> r) { return handleError(a, c, r); }
    public static boolean handleCommonErrors(Activity a, Context c, List<String> r) { return handleError(a, c, r); }
    public static boolean ShowErrorMessage(Activity a, Context c, List<String> r) { return handleError(a, c, r); }

    public static void log(Object owner, int messageId, String fallback, Throwable e) {
        ErrorLogger.log(owner, messageId, fallback, e);
    }

    public static boolean handleError(Activity activity, Context context, String code, String message) {
        return new ShowErrorMessage(activity, context).ShowErrorMessage(activity, context, code, message, null);
    }

    /** The bimeh card list's form: logs the error under the message its string resource names. */
    public static void handle(Object context, int errorCode, String details, Throwable exception) {
        ErrorLogger.log(context, errorCode, details, exception);
    }
}
