/*
 * Tracks whether the app is in the foreground using activity lifecycle callbacks registered once
 * on the Application. A resume marks the app foreground at once and notifies listeners only when
 * it was in the background. A pause only schedules a ForegroundCheck after CHECK_DELAY, and the
 * next resume cancels it, so moving between the app's own activities does not count as leaving.
 * init or a get overload with an argument creates the single instance, and must run before the
 * no-argument get.
 */
package com.lorredex.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import u2.ForegroundCheck;

public class ForegroundManager implements Application.ActivityLifecycleCallbacks {

    private static ForegroundManager instance;
    /**
     * Milliseconds between a pause and its pending check, giving the next activity time to resume.
     */
    private static final long CHECK_DELAY = 500;
    public static final String TAG = ForegroundManager.class.getName();
    /**
     * Copy-on-write, so a listener can add or remove listeners while the resume loop is iterating.
     */
    public List<AppListener> listeners = new CopyOnWriteArrayList<AppListener>();
    private static String currentActivity = null;
    private Runnable check;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * manager, and that thread must have one.
     */
    private Handler handler = new Handler();

    public boolean foreground = false, paused = true;

    public static ForegroundManager get(Application application) {
        if (instance == null)
            init(application);
        return instance;
    }

    public static ForegroundManager get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            // Without an instance, this needs the context's application context to be an
            // Application; otherwise it throws.
            if (appContext instanceof Application)
                return init((Application) appContext);

            throw new IllegalStateException(
                    "ForegroundManager is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    public static ForegroundManager get() {
        if (instance == null)
            throw new IllegalStateException(
                    "ForegroundManager is not initialised - invoke at least once with parameterised init/get");

        return instance;
    }

    public static ForegroundManager init(Application application) {
        if (instance == null) {
            instance = new ForegroundManager();
            // Registration happens only when the instance is first created, so repeated init calls
            // do not register the callbacks twice.
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels a check posted by the last pause, because the app is visible again.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground) {
            Log.d(TAG, "app foreground");
            for (AppListener appListener : listeners) {
                // Each listener's exception is caught and logged, so one failing listener does not
                // stop the rest.
                try {
                    appListener.onBecameForeground(activity.getClass());
                } catch (Exception e) {
                    Log.e(TAG, "AppListener threw exception!", e);
                }
            }
        } else {
            Log.d(TAG, "still foreground");
        }

        // Set after the listeners run, so during onBecameForeground getActiveActivityClassName
        // still returns the previous activity, or null on the first resume.
        currentActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // The new check is kept in check, so the next resume or pause can remove it before it
        // runs.
        handler.postDelayed(check = new ForegroundCheck(this), CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(AppListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppListener listener) {
        listeners.remove(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    public String getActiveActivityClassName() {
        return currentActivity;
    }

}
