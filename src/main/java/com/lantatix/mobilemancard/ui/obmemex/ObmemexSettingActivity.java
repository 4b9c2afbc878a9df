/*
 * A settings screen with three actions: one card opens password change, another opens account
 * deletion, and a back button closes the screen. initViews binds every view before onCreate sets
 * the card label and click listeners. Both navigation paths show the blur overlay, start the next
 * activity and finish this one, so the next screen does not return here on back. The logout path
 * runs one second after the alert result arrives, on the main thread.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.valvirix.cbps.CbpsSdk;

import com.valvirix.cbps.impl.PaymentServiceImpl2;

import common.SessionStore;

import helpers.ActivityHelper;
import helpers.ScreenTracker;

import java.io.File;

/**
 * Obmemex settings screen: offers change password and delete, and performs logout once an alert
 * launched with request code 0 returns RESULT_OK.
 */
public class ObmemexSettingActivity extends BaseActivity {
    public Activity activity;
    public Context context;
    public Button btnBack;
    public CardView cvItem;
    public ConstraintLayout clDeleteObmemex;
    public RealtimeBlurView transparentLayout;
    public TextView itemText;
    private File file;

    /**
     * Points at the shared SessionStore instance; onLogoutConfirmed writes the "obmemexLogOUt"
     * flag into it.
     */
    public SessionStore themeMode = SessionStore.instance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_setting);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.init();

        // Views must be bound here, before the text and listeners below, or those calls would hit
        // null fields.
        initViews();

        // The single item card gets a fixed Persian label.
        itemText.setText("تغییر رمز عبور");

        cvItem.setOnClickListener(view -> onChangePasswordClick(view));

        btnBack.setOnClickListener(view -> onBackClick(view));
        clDeleteObmemex.setOnClickListener(view -> onDeleteClick(view));
    }

    @Override
    public void onResume() {
        super.onResume();


        ScreenTracker screenTracker = new ScreenTracker(context);
        screenTracker.track(this.getClass().getName());
    }

    private void initViews(){
        transparentLayout = findViewById(R.id.transparentLayout);
        cvItem = findViewById(R.id.cvItem);
        itemText = findViewById(R.id.itemText);
        btnBack = findViewById(R.id.btnBack);
        clDeleteObmemex = findViewById(R.id.clDeleteObmemex);
    }
    private void onChangePasswordClick(View view){
        gotoChangePassword();
    }
    private void onBackClick(View view ){
        backClickButton();
    }
    private void onDeleteClick(View view){
        gotoDeleteObmemex();
    }

    private void exitObmemex() {
        try {
            // Request code 0 here is the one onActivityResult checks before scheduling
            // onLogoutConfirmed.
            AlertActivity.execAlert2Button(activity, getString(R.string.exit), getString(R.string.exitObmemex), 0, 0L);
            // The slide animation is applied right after the alert starts, so it covers that
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e) {
        }

    }

    /**
     * Uses the same request code 0 as exitObmemex, so confirming the forgotten-password alert also
     * logs the user out.
     */
    private void forgetPassword() {
        try {
            AlertActivity.execAlert2Button(activity, getString(R.string.exit), getString(R.string.forgetPassObmemex), 0, 0L);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e) {
        }

    }

    private void backClickButton() {
        try {
            // Closes with slide-up animations, unlike onBackPressed, which uses the slide-from-top
            // pair.
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e) {
        }

    }
    private void gotoChangePassword() {
        try {
            // The overlay covers this screen while the transition runs; it is not reset here
            // because the activity finishes right after.
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, ObmemexChangePasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            // finish comes after startActivity, so this screen leaves the back stack and back from
            // the next screen does not come here.
            finish();
        } catch (Exception e) {
        }

    }
    private void gotoDeleteObmemex() {
        try {
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, ObmemexDeleteActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        } catch (Exception e) {
        }

    }

    private void onLogoutConfirmed() {
        // The key "obmemexLogOUt" is stored with the string value "true"; anything reading it must
        // use this exact spelling.
        themeMode.put("obmemexLogOUt","true");
        // A session is created only so it can log out and clear its data.
        PaymentServiceImpl2 cbpsSession = CbpsSdk.createSession();
        cbpsSession.logout();
        cbpsSession.clearData();

        // CardInfo.json sits in the app's internal files directory; delete runs only if the file
        // exists, and its boolean result is not checked.
        file = new File(context.getFilesDir(), "CardInfo.json");
        if (file.exists())
            file.delete();
        // finish only marks the activity to close once this method returns, so showing the overlay
        // and starting ObmemexNationalCodeActivity afterwards still take effect.
        finish();
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, ObmemexNationalCodeActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // A Handler made with no looper binds to the current main-thread looper and runs
                // onLogoutConfirmed after 1000 ms; other request codes or results do nothing.
                final Handler handler = new Handler();
                handler.postDelayed(() -> onLogoutConfirmed(), 1000);
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition follows finish so the slide-from-top animation replaces the
        // default close animation.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
