/*
 * A single confirmation screen whose button reports RESULT_OK to the starting screen and closes
 * it. onCreate inflates the layout, keeps the soft keyboard hidden and wires the confirm button to
 * onConfirmClick. onResume logs the screen with ScreenTracker each time it becomes visible.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.base.BaseActivity;

import helpers.ActivityHelper;
import helpers.ScreenTracker;

public class ObmemexSetPaymentApplicationActivity extends BaseActivity {
    public Activity activity;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_set_payment_app);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The keyboard stays hidden on entry, and the window resizes if the keyboard is opened
        // later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        activity = this;
        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.init();
        final Button btnConfirm = findViewById(R.id.btnConfirm);
        // The button is bound after setContentView, so findViewById can find it in the inflated
        // layout.
        btnConfirm.setOnClickListener(view -> onConfirmClick(view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume under the class's full name, so each return to this screen
        // counts again.
        ScreenTracker screenTracker = new ScreenTracker(context);
        screenTracker.track(this.getClass().getName());
    }

    private void onConfirmClick(View v) {
        Intent returnIntent = new Intent();
        // The result has to be set before onBackPressed finishes the activity, or the caller would
        // not get it; the intent carries no extras.
        setResult(Activity.RESULT_OK, returnIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animation is set right after finish so it replaces the default close
        // animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
