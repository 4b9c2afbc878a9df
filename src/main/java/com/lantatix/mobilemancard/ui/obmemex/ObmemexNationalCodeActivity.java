/*
 * Asks for a ten-character national code, saves it, and moves on to password setup. A text watcher
 * enables the confirm button only when the trimmed text is exactly ten characters, and onClick
 * checks the untrimmed length again before storing it. On success the code is stored through
 * putEncrypted in SessionStore under "obmemexNationalCode" and ObmemexSetPasswordActivity is
 * started. This screen then finishes, so going back from the next screen does not return here.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.base.BaseActivity;

import common.AppUtils;
import common.SessionStore;
import helpers.ActivityHelper;
import helpers.ScreenTracker;

public class ObmemexNationalCodeActivity extends BaseActivity implements View.OnClickListener {

    public Button btnConfirm;
    public EditText nationalCodeEditText;
    public Context context;
    public Activity activity;
    public SessionStore sessionStore = SessionStore.INSTANCE;

    private void initViews() {
        btnConfirm = findViewById(R.id.btnConfirm);
        nationalCodeEditText = findViewById(R.id.nationalCodeEditText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        // Only btnConfirm is registered with this listener; any other id falls through the switch
        // and nothing happens.
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Example: "1234567890 " trims to ten characters, so the watcher enables the
                // button. Its raw length is eleven, though, so the second branch shows the
                // enter-correctly message instead of saving.
                if (nationalCodeEditText.getText().length() == 0) {
                    AppUtils.showMessage(context, getString(R.string.enter_national_code));
                } else if (nationalCodeEditText.getText().length() != 10) {
                    AppUtils.showMessage(context, getString(R.string.enter_national_code_correctly));
                } else {
                    sessionStore.putEncrypted("obmemexNationalCode", nationalCodeEditText.getText().toString());
                    startActivity(new Intent(context, ObmemexSetPasswordActivity.class));
                    // Calling finish after startActivity removes this screen from the back stack.
                    // The transition override then sets the slide-up animation for the switch.
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_national_code);

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        // Must run before the listener and watcher are attached, since both use the fields it
        // binds.
        initViews();

        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.apply();

        btnConfirm.setOnClickListener(this);

        nationalCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length is used here but not in onClick, so surrounding spaces can enable
                // the button while the click still rejects the input.
                if (s.toString().trim().length() == 10) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker screenTracker = new ScreenTracker(context);
        screenTracker.trackScreen(getClass().getName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
