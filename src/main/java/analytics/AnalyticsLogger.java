package analytics;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's usage events (screen, service, payment, transaction), each with the fields its
 * caller gives. The analytics services the app reported them to can't be reached here, so each
 * event is written to the log under the tag "Analytics".
 */
public final class AnalyticsLogger {

    private static final String TAG = "Analytics";

    private AnalyticsLogger() {
    }

    public static void logEvent(Object... fields) { write("event", fields); }
    public static void log(Object... fields) { write("event", fields); }
    public static void trackEvent(Object... fields) { write("track", fields); }
    public static void trackToken(Object... fields) { write("token", fields); }
    public static void trackPageEvent(Object... fields) { write("page", fields); }
    public static void logPayment(Object... fields) { write("payment", fields); }
    public static void logPaymentEvent(Object... fields) { write("payment", fields); }
    public static void logViolationEvent(Object... fields) { write("violation", fields); }
    public static void logTransaction(Object... fields) { write("transaction", fields); }

    private static void write(String kind, Object[] fields) {
        Object[] shown = fields.length > 0 && fields[0] instanceof android.content.Context
                ? Arrays.copyOfRange(fields, 1, fields.length) : fields;
        Log.i(TAG, kind + " " + Arrays.toString(shown));
    }

    public static void trackEventToken(Object... fields) { write("token", fields); }
    public static void logContextEvent(Object... fields) { write("event", fields); }


    public static void logInquiryEvent(Object... fields) { write("event", fields); }


    public static void logBillPayment(Object... fields) { write("event", fields); }


    public static void logTollPayment(Object... fields) { write("event", fields); }


    public static void trackTokenEvent(Object... fields) { write("token", fields); }

    public static void logDebug(Object... fields) { write("event", fields); }

    public static void logEventToken(Object... fields) { write("token", fields); }


    public static void logServiceEvent(Object... fields) { write("event", fields); }
}
