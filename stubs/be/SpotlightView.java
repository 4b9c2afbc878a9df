// Stand-in for the spotlight tutorial library's overlay view, which the app's messagescreen.help.ShowHelp drives
// (the registry does not serve the library): it keeps the settings it is given and
// draws no overlay, so once shown (be.ShowSpotlight) each step counts as seen at once and its listener is told.
package be;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class SpotlightView extends FrameLayout {

    public interface Listener {
        void onUserClicked(String usageId);
    }

    /** The builder: the view it sets up and the screen it is shown over. */
    public static class Builder {
        public final SpotlightView spotlightView;
        public final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
            this.spotlightView = new SpotlightView(activity);
        }
    }

    public final ce.PreferencesManager preferencesManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ee.ViewTarget targetView;
    public int padding = 20;
    public boolean dismissOnBackPress;
    public String usageId = "";
    public Listener listener;
    public boolean ready;

    public SpotlightView(Context context) {
        super(context);
        preferencesManager = new ce.PreferencesManager(context);
    }

    /** The mask colour. */
    public static void setMaskColor(SpotlightView view, int color) {
        view.setBackgroundColor(0);
    }

    public void setIntroAnimationDuration(long millis) { }
    public void setRevealAnimationEnabled(boolean enabled) { }
    public void setPerformClick(boolean performClick) { }
    public void setFadingTextDuration(long millis) { }
    public void setHeadingTvColor(int color) { }
    public void setHeadingTvSize(int size) { }
    public void setHeadingTvText(String text) { }
    public void setSubHeadingTvColor(int color) { }
    public void setSubHeadingTvSize(int size) { }
    public void setSubHeadingTvText(String text) { }
    public void setLineAnimationDuration(long millis) { }
    public void setTypeface(Typeface typeface) { }
    public void setLineAndArcColor(int color) { }
    public void setDismissOnTouch(boolean dismiss) { }
    public void setEnableDismissAfterShown(boolean enable) { }
    public void setCircleShape(de.Circle shape) { }

    public void setTargetView(ee.ViewTarget target) {
        this.targetView = target;
    }

    public void setDismissOnBackPress(boolean dismiss) {
        this.dismissOnBackPress = dismiss;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
