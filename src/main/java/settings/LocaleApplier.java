package settings;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Puts the app's language (Persian, right to left) on a screen before it draws.
 */
public class LocaleApplier {

    private final Activity activity;

    public LocaleApplier(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
        Locale locale = new Locale("fa");
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        activity.getWindow().getDecorView().setLayoutDirection(android.view.View.LAYOUT_DIRECTION_RTL);
    }
}
