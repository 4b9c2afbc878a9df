/*
 * A terms-and-conditions gate: the confirm button sends RESULT_OK to the caller only when the
 * checkbox is ticked; otherwise it shows a message and stays open. onCreate binds the views in
 * initViwes, reads the optional "termsAndConditions" extra into termsCondition, then wires the
 * button. onResume tracks the screen on each visit.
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
import android.widget.CheckBox;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.base.BaseActivity;

import common.AppUtils;

import helpers.ActivityHelper;
import helpers.ScreenTracker;

public class ObmemexTermsConditionActivity extends BaseActivity {
    public Activity activity;
    public Context context;
    public Button btnNationalCodeConfirm;
    public CheckBox termsAndConditionCheckBox;
    /**
     * Filled by getBundleExtra from the launching extras; it stays null when there are no extras
     * or the key is missing.
     */
    public String termsCondition ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_terms_condition);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        activity = this;
        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.init();
        // initViwes must run before the listener below is attached, because btnNationalCodeConfirm
        // is null until then.
        initViwes();
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            getBundleExtra(bd);
        }

        btnNationalCodeConfirm.setOnClickListener(view -> onConfirmClick(view));
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker screenTracker = new ScreenTracker(context);
        // Runs on every resume, so each return to this screen is tracked again.
        screenTracker.track(this.getClass().getName());
    }
    private void onConfirmClick(View view){
        // Unticked, the screen stays open with no result set, so backing out gives the caller the
        // default RESULT_CANCELED.
        if (termsAndConditionCheckBox.isChecked())
        {
            Intent returnIntent = new Intent();
            // The result is set before onBackPressed finishes the activity so that it reaches the
            // caller.
            setResult(Activity.RESULT_OK, returnIntent);
            onBackPressed();
        }
        else
            {
            AppUtils.showMessage(context, getString(R.string.obmemex_terms_condition_text));
        }
    }
    public void getBundleExtra(Bundle bd) {
        // Reads from the top-level extras rather than a nested bundle; getString returns null when
        // the key is absent.
        termsCondition = bd.getString("termsAndConditions");
    }
    private void initViwes(){
        btnNationalCodeConfirm = findViewById(R.id.btnNationalCodeConfirm);
        termsAndConditionCheckBox = findViewById(R.id.termsAndConditionCheckBox);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animation is set right after finish so it replaces the default exit animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
