/*
 * Shows the splash screen and, after a delay, picks the next screen from flags stored in the
 * shared User singleton. A launch with the browser action and extras only records the launch path
 * in User and finishes, with no layout and no navigation. Any other launch sets up Firebase, shows
 * the app version, clears the launch path and posts a delayed Runnable. That Runnable either
 * blocks a rooted device with a message screen or starts the pager, main or register screen.
 * onDestroy removes the pending Runnable and the static overlay reference so a destroyed instance
 * neither navigates nor stays reachable through it.
 */
package com.lantatix.mobilemancard.ui.ui_register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.Root;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.ui_mainpage.MainActivity;
import com.lantatix.mobilecharge.ui.PagerActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashScreenActivity extends Activity {
    Context activityContext;
    Context appContext;

    private FirebaseAnalytics mFirebaseAnalytics;

    User user = User.getInstance();
    /**
     * Intent action that marks a browser launch; onCreate compares it with getIntent().getAction()
     * to choose the silent-finish branch.
     */
    String browserLaunchAction = "com.androidsrc.launchfrombrowseronipod";
    int splashDelay = 1500; // time to display the splash screen in ms
    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * the delayed Runnable may touch views and start activities.
     */
    private final Handler navigateHandler = new Handler();
    /**
     * Static, so it outlives this instance unless onDestroy clears it; only the normal launch path
     * assigns it.
     */
    public static View transparentLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When a screen started for result from here returns OK or canceled, the splash closes;
        // any other result code leaves it open.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
        {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            Intent intent= getIntent();
            // The browser branch needs both the matching action and non-null extras; otherwise the
            // normal splash path runs.
            if (intent!=null && browserLaunchAction.equals(intent.getAction()) && intent.getExtras()!=null)
            {
                Bundle bundle= intent.getExtras();
                if (bundle!=null)
                {
                    try
                    {
                        // Records the launch source; the normal path resets this same key to an
                        // empty string.
                        user.setValue("runAppPath", "fromIPG");
                        this.finish();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            else
            {
                setContentView(R.layout.activity_splash_screen);

                // Initialize Firebase
                FirebaseApp.initializeApp(this);
                // Subscribes to a fixed push topic, after Firebase was initialized on the line
                // before.
                FirebaseMessaging.getInstance().subscribeToTopic("megaKipaad");

                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                activityContext = this;
                appContext = getApplicationContext();
                // User receives the application context, not the activity.
                user.setContext(getApplicationContext());

                Typeface typeface = Definitions.getTypeface(activityContext, 1);
                TextView txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
                txtAppVersion.setTypeface(typeface);
                txtAppVersion.setText(App.getApplicationVersion());

                user.setValue("runAppPath", "");

                transparentLayout = findViewById(R.id.transparentLayout);
                // Drawable alpha runs from 0 to 255, so 200 leaves the overlay background partly
                // see-through.
                transparentLayout.getBackground().setAlpha(200);

                
                navigateHandler.postDelayed(new Runnable()
                {
                     @Override
                     public void run()
                     {
                         // A rooted device never leaves the splash: the overlay is shown, a
                         // failure message screen opens, and no next screen is started.
                         if (Root.RootUtil.isDeviceRooted())
                        {
                            findViewById(R.id.transparentLayout).setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(activityContext, (Activity) activityContext, "unsuccessful", "", getString(R.string.attention), "دستگاه شما روت شده می باشد. قادر به ادامه کار نیستید.");
                            SplashScreenActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else
                        {
                             // Boolean.parseBoolean is true only for "true" in any case, so a
                             // null, empty or other value sends the user to the pager; for example
                             // "" gives false and opens PagerActivity.
                             if (!Boolean.parseBoolean(user.getValue("isFirstTime")))
                             {
                                 Intent Intent1 = new Intent(activityContext, PagerActivity.class);
                                 startActivity(Intent1);
                                 finish();
                             }
                             else
                             {
                                 // Only a stored "true" for isMainLogin opens MainActivity; any
                                 // other value, or none, opens registration.
                                 if (Boolean.parseBoolean(user.getValue("isMainLogin")))
                                 {
                                     Intent Intent1 = new Intent(activityContext, MainActivity.class);
                                     startActivity(Intent1);
                                     finish();
                                 }
                                 else
                                 {
                                     Intent intent = new Intent(activityContext, RegisterActivity.class);
                                     startActivity(intent);
                                     finish();
                                 }
                             }
                         }
                     }
                }, splashDelay);
            }
        }
        catch (Exception ex)
        {
            // Any setup exception is printed and swallowed, which can leave the splash showing
            // with nothing posted.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the delayed navigation cannot start a
        // screen after the activity is gone.
        navigateHandler.removeCallbacksAndMessages(null);
        // Clears the static only if the view still belongs to this instance, so a newer splash
        // keeps its own reference.
        if (transparentLayout != null && transparentLayout.getContext() == this)
        {
            transparentLayout = null;
        }
        super.onDestroy();
    }
}
