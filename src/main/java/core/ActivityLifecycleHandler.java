package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorredex.push.AdpPushClient;

/** Keeps the push client told which activity is in front. */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            AdpPushClient.get().setCurrentActivity(activity);
        } catch (RuntimeException notInitialized) {
            // the client is not set up in this process
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
