/*
 * Shows an agreement text with a checkbox and a confirm button. It returns RESULT_OK with a
 * boolean "data" extra set to true only when the box is checked at confirm time. onCreate calls
 * initUI before wiring the button's touch listener, because the listener reads the button's
 * position and uses fields that initUI fills in. Confirming and pressing back both leave through
 * onBackPressed, so each exit plays the same slide animation.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

public class SahamEdalatMehrAfarinAgreementActivity extends AppCompatActivity {

    /**
     * Both hold this activity; context is the one passed to toasts, drawable lookups and typeface
     * loading.
     */
    public Context context;
    public Activity activity;

    public Typeface tf;
    public Typeface tf_bold;

    public TextViewEx txtAgreementText;
    public TextView txtAcceptAgreementText;
    public CheckBox acceptAgreementCheckBox;
    public Button btnConfirmAgreement;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SahamEdalatMehrAfarinAgreementActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_mehr_afarin_agreement);

        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = this; //used for toast function

        new ActivityHelper(this).apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // The position is read once here, and every release point is compared against this fixed
        // corner plus the button's current width and height.
        final float viewX = btnConfirmAgreement.getX();
        final float viewY = btnConfirmAgreement.getY();
        btnConfirmAgreement.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to the button itself. For example, with viewX and
                // viewY at 0 and a 200 by 80 button, a release at (150, 40) confirms, while one at
                // (250, 40) only restores the normal background.
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX &&
                                x <= viewX + btnConfirmAgreement.getWidth() &&
                                y >= viewY &&
                                y <= viewY + btnConfirmAgreement.getHeight()) {
                            confirmClickButton();
                        }

                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after the background swap.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

//****** Start Initializing UI Functions   ----------------------------------------------------------------------------------------------------

    public void initUI() {
        // Must run before the view lookups below, because fonts are applied as each view is found;
        // onResume also relies on tf_bold being set here.
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtAgreementText = findViewById(R.id.txtAgreementText);
        txtAgreementText.setTypeface(tf);

        txtAcceptAgreementText = findViewById(R.id.txtAcceptAgreementText);
        txtAcceptAgreementText.setTypeface(tf);

        acceptAgreementCheckBox = (CheckBox) findViewById(R.id.acceptAgreementCheckBox);

        btnConfirmAgreement = (Button) findViewById(R.id.btnConfirmAgreement);
        btnConfirmAgreement.setTypeface(tf_bold);
    }

//****** End Initializing UI Functions   ------------------------------------------------------------------------------------------------------

//****** Start Button Functions   ------------------------------------------------------------------------------------------------------------

    public void confirmClickButton() {
        // The result must be set before onBackPressed finishes the activity, or the caller would
        // receive no data extra. Without the checkbox ticked, the screen stays open and a toast
        // asks the user to accept.
        if (acceptAgreementCheckBox.isChecked()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data", true);
            setResult(Activity.RESULT_OK, resultIntent);

            onBackPressed();
        } else
            AppUtils.showToast(context, "لطفا توافق\u200cنامه را تایید کنید.");
    }

//****** End Button Functions   --------------------------------------------------------------------------------------------------------------
}
