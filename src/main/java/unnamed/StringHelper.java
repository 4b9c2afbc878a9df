package unnamed;

import android.util.Log;

import com.lantatix.mobilemancard.services.data.slider.SliderAdvertiseResponse;
import com.lantatix.mobilemancard.services.data.slider.SlidersList;

import logging.ErrorLogger;

/** Small text helpers the screens share: string builders, a caught error's message, a slide of the answer. */
public final class StringHelper {
    private StringHelper() {
    }

    /** The text of a string resource, for the app object the caller holds. */
    public static String getString(Object owner, int messageId, String fallback) {
        return ErrorLogger.message(owner, messageId, fallback);
    }

    private static String messageOf(Object owner, int messageId, String fallback) {
        String m = ErrorLogger.message(owner, messageId, fallback);
        Log.e("MobileManCard", m);
        return m;
    }

    public static void showMessage(Object owner, int messageId, String fallback) { messageOf(owner, messageId, fallback); }
    public static void logError(Object owner, int messageId, String fallback) { messageOf(owner, messageId, fallback); }
    public static void showError(Object owner, int messageId, String fallback) { messageOf(owner, messageId, fallback); }

    public static SlidersList getItem(SliderAdvertiseResponse.Response response, int index) {
        return response.getData().getSliders().get(index);
    }

    public static StringBuilder createBuilder(String start) { return new StringBuilder(start); }
    public static StringBuilder newBuilder(String start) { return new StringBuilder(start); }
    public static StringBuilder startBuilder(String start) { return new StringBuilder(start); }
    public static String getLabel(String label) { return label; }

    /** Appends year, separator, month, separator (a date's parts before its day). */
    public static StringBuilder appendDate(StringBuilder builder, int year, String separator, String month, String separator2) {
        return builder.append(year).append(separator).append(month).append(separator2);
    }

    public static StringBuilder appendParts(StringBuilder builder, int year, String separator, String month, String separator2) {
        return appendDate(builder, year, separator, month, separator2);
    }

    public static String getResourceString(Object owner, int messageId, String fallback) { return getString(owner, messageId, fallback); }
}
