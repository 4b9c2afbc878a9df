package helpers;

import android.content.Context;

import analytics.AnalyticsLogger;

/** Reports the screen the user opened, as an analytics page event. */
public class ScreenTracker {

    private final Context context;

    public ScreenTracker(Context context) {
        this.context = context;
    }

    public void trackScreen(String screenName) {
        AnalyticsLogger.trackPageEvent("screen_view", screenName);
    }

    public void track(String screenName) {
        trackScreen(screenName);
    }
}
