package u2;

import android.util.Log;

import com.lorredex.push.LogLevel;

/** The push SDK's log: Android's log, above the level set with setLogLevel. */
public final class ChabokLogger {
    public static final String TAG = "CHABOK";

    private static LogLevel level = LogLevel.INFO;

    private ChabokLogger() {
    }

    public static void setLogLevel(LogLevel newLevel) {
        level = newLevel == null ? LogLevel.INFO : newLevel;
    }

    private static boolean allows(LogLevel asked) {
        return asked.ordinal() >= level.ordinal() && level != LogLevel.NONE;
    }

    public static void v(String tag, String message) {
        if (allows(LogLevel.VERBOSE)) Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (allows(LogLevel.DEBUG)) Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (allows(LogLevel.INFO)) Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (allows(LogLevel.WARN)) Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable error) {
        if (allows(LogLevel.WARN)) Log.w(tag, String.valueOf(message), error);
    }

    public static void e(String tag, String message) {
        if (allows(LogLevel.ERROR)) Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        if (allows(LogLevel.ERROR)) Log.e(tag, String.valueOf(message), error);
    }
}
