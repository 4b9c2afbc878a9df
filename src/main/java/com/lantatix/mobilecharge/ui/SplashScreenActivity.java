/*
 * Fades in two logos over one second, loads the session store and starts a poll service, then
 * after a two-second delay opens the intro pager on first launch or the main charge screen
 * otherwise. Before navigating, it checks whether the package com.lantatix.mobilecharge is
 * installed; if it is, an alert is shown and the splash stays open. Results with request codes 0
 * and 1 drive the uninstall of that package and then repeat the check. The delayed navigation is
 * cancelled in onDestroy.
 */
package com.lantatix.mobilecharge.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.config.Root;
import com.lantatix.mobilecharge.services.PollService;
import common.SessionStore;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.MobileChargeMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash screen that shows a fading logo
 * while the session settings are prepared.
 */
public class SplashScreenActivity extends AppCompatActivity {

    // Milliseconds to show the splash screen
    private static int delayMillis = 2000;
    ImageView splashImage, logo720;
    SessionStore settings;
    /**
     * Holds the delayed navigation so that onDestroy can remove it before it runs.
     */
    private final Handler navigateHandler = new Handler();

    /**
     * Alpha goes from fully transparent to opaque with acceleration, so the logo appears slowly at
     * first and faster near the end.
     */
    private Animation createFadeAnimation(int durationMillis) {
        Animation fadeAnim = new AlphaAnimation(0.0f, 1.0f);

        fadeAnim.setDuration(durationMillis);
        fadeAnim.setInterpolator(new AccelerateInterpolator());

        return fadeAnim;
    }

    // For checking whether we have the previous version installed
    public static boolean isPackageInstalled(String packagename, Context context) {
        // Treats NameNotFoundException from getPackageInfo as the not-installed result; any
        // successful lookup counts as installed.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 opens the system uninstall prompt for that package with request code 1.
        // The result of that prompt, whatever resultCode it has, reruns navigateRunnable, which
        // shows the alert again if the package is still present.
        if (requestCode == 0) {
            Log.d("Splash", "onActivityResulttttt");
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:com.lantatix.mobilecharge"));
            startActivityForResult(intent, 1);
        } else if (requestCode == 1) {
            new Handler().postDelayed(navigateRunnable, 0);
        }
    }

    /**
     * Runs from onCreate after delayMillis and again from onActivityResult. It calls finish only
     * on the navigating branch, so while the package is installed the splash stays under the
     * alert.
     */
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {

            if (SplashScreenActivity.isPackageInstalled("com.lantatix.mobilecharge", SplashScreenActivity.this)) {
                Log.d("Splash", "Setting Alert");
                AlertActivity.showWithButtonText(SplashScreenActivity.this, getResources().getString(R.string.pre_version_title), getResources().getString(R.string.update_delete_previous),
                        getResources().getString(R.string.ok));
            } else {

                // Reads the state that settings.load() brought in during onCreate, before this
                // runnable was posted.
                if (settings.isFirstLaunch()) {
                    Intent intent = new Intent(SplashScreenActivity.this, PagerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, MobileChargeMainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }
    };

    /**
     * Shows a fading logo and schedules the navigation to the next screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Log.d("A", "Hello");


        splashImage = (ImageView) findViewById(R.id.splash_image);
        Animation fadeAnim = createFadeAnimation(1000);
        splashImage.startAnimation(fadeAnim);

        logo720 = (ImageView) findViewById(R.id.l720);
        fadeAnim = createFadeAnimation(1000);
        logo720.startAnimation(fadeAnim);

        // Start param settings and send user to appropriate startup activity
        settings = SessionStore.getInstance();
        // init comes before load, and both run before the navigation is posted, so the runnable
        // always sees loaded settings.
        settings.init(getApplicationContext());
        settings.load();
        navigateHandler.postDelayed(navigateRunnable, delayMillis);

        // Check if the device is rooted
        if (settings.getSavedVersion() < 0) {
            // The root check runs only when the saved version is negative, and its result is
            // stored through setRooted.
            boolean isRooted = settings.setRooted(Root.RootUtil.isDeviceRooted());

            Map<String, String> eventValues = new HashMap<String, String>();
            if (isRooted)
                eventValues.put("Root Devices", "Is_Root");
            else
                eventValues.put("Root Devices", "Not_Root");
        }

        new PollService(this).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending navigation if the splash is destroyed within the delay, so no next
        // screen is started from it.
        navigateHandler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }
}
