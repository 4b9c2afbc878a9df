package handler;

import android.app.Activity;
import android.util.Log;

/**
 * Catches an error no code of the screen caught: logs it with the screen's name, then hands it to the
 * handler that was there before, so the process ends as it would have.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private Thread.UncaughtExceptionHandler previous;

    public CustomExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("MobileManCard", "uncaught in " + activity.getClass().getSimpleName(), throwable);
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
