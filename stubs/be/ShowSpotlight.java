// Stand-in for the spotlight tutorial library's step that shows the overlay (see be.SpotlightView): the
// overlay draws nothing, so showing it takes it off the screen again, records its id as seen and tells its listener.
package be;

import android.app.Activity;
import android.view.ViewGroup;

public class ShowSpotlight implements Runnable {

    private final SpotlightView view;
    private final Activity activity;

    public ShowSpotlight(SpotlightView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
        view.preferencesManager.sharedPreferences.edit().putBoolean(view.usageId, true).apply();
        if (view.listener != null) {
            view.listener.onUserClicked(view.usageId);
        }
    }
}
