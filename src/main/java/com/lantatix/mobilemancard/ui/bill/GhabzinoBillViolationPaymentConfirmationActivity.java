/*
 * Asks the user to confirm a violation payment, showing a justified text and a checkbox.
 * Confirming writes the checkbox state to SessionStore as "violationPaymentConfirmation", sets
 * RESULT_OK and closes the screen. Cancel and the back controls close it without setting a result,
 * so the caller receives RESULT_CANCELED. initViews must run in onCreate before the listeners are
 * attached, because it assigns the views they use.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

public class GhabzinoBillViolationPaymentConfirmationActivity extends AppCompatActivity implements View.OnClickListener {
    public SessionStore storage = SessionStore.getInstance();
    public Context context;
    public Typeface typeface;
    public TextViewEx justifiedText;
    public TextView subtitleText;
    public CheckBox confirmCheckBox;
    public Button confirmButton;
    /**
     * Holds the confirmationFooterLayout view, not the R.id.backLayout view wired in onCreate; its
     * clicks reach onClick but match no case, so they do nothing.
     */
    public LinearLayout backLayout;
    public RelativeLayout cancelLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghabzino_violation_confirmation);

        // Below Android 8.0 (API 26) the screen is locked to portrait; newer versions keep the
        // orientation set elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        Button btn_back = (Button) findViewById(R.id.backButton);
        btn_back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_button_bg));
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout linear_back = (LinearLayout) findViewById(R.id.backLayout);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews();

        confirmButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

    }

    public void initViews() {
        typeface = AppUtils.getTypeface(context, 0);
        justifiedText = findViewById(R.id.justifiedText);
        justifiedText.setText(getString(R.string.ghabzino_violation_payment_confirmation_text), true);
        // The bold style is applied after the text is set, using the typeface loaded just above.
        justifiedText.setTypeface(typeface, Typeface.BOLD);

        subtitleText = findViewById(R.id.subtitleText);
        subtitleText.setTypeface(typeface);
        confirmCheckBox = findViewById(R.id.confirmCheckBox);
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setTypeface(typeface, Typeface.BOLD);

        cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
        backLayout = (LinearLayout) findViewById(R.id.confirmationFooterLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        final TextView textView = (TextView) findViewById(R.id.main_title);
        textView.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with the stay and close-scale animations after
        // finishing.
        overridePendingTransition(R.anim.stay, R.anim.activity_close_scale);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                // The flag is rewritten on every confirm, so it always reflects the latest choice:
                // "true" only when the box is checked, otherwise "false".
                if (confirmCheckBox.isChecked()) {
                    storage.setValue("violationPaymentConfirmation", "true");

                } else {
                    storage.setValue("violationPaymentConfirmation", "false");

                }
                // The payment screen goes on to the password check only on this result.
                setResult(RESULT_OK);
                // setResult has to come before onBackPressed finishes the activity, or the caller
                // would not receive RESULT_OK.
                onBackPressed();
                break;
            case R.id.cancelLayout:
                // Cancel sets no result, so the caller receives the default RESULT_CANCELED and
                // the stored flag is left as it was.
                onBackPressed();
                break;
        }
    }

}
