package u2;

import android.util.Log;

import com.lorredex.push.AppListener;
import com.lorredex.push.ForegroundManager;

/** Run a moment after an activity pauses: if none resumed meanwhile, the app went to the background. */
public class ForegroundCheck implements Runnable {
    final ForegroundManager manager;

    public ForegroundCheck(ForegroundManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.foreground && manager.paused) {
            manager.foreground = false;
            Log.d(ForegroundManager.TAG, "app background");
            for (AppListener listener : manager.listeners) {
                try {
                    listener.onBecameBackground();
                } catch (Exception e) {
                    Log.e(ForegroundManager.TAG, "AppListener threw exception!", e);
                }
            }
        } else {
            Log.d(ForegroundManager.TAG, "still foreground");
        }
    }
}
