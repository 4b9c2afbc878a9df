/*
 * Shows the violation payment agreement text with a checkbox and a confirm button, and records the
 * user's choice. onCreate sets the layout and toolbar, finds the views through initViews, and then
 * wires a touch listener on the button. onResume only restyles the toolbar title. Releasing a
 * touch inside the button stores "true" or "false" under the violationPaymentConfirmation key in
 * the shared SessionStore, then closes the screen through onBackPressed, so later code that reads
 * that key sees the choice.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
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
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

public class BillViolationPaymentConfirmationActivity extends AppCompatActivity
{
    /**
     * Process-wide SessionStore instance, so values saved here stay readable by other screens
     * after this activity finishes.
     */
    SessionStore dataManager = SessionStore.getInstance();

    @Override
    public void onBackPressed() {
        // Finishes the activity and plays the slide-to-top transition. The confirm button also
        // exits through this method, so it gets the same animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill_violation_payment_confirmation);

        // Below API level 26 the screen is locked to portrait. From 26 on, no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must be set before initViews, which passes context to AppUtils.getTypeface.
        context = this;

        ActivityHelper initializer = new ActivityHelper(this);
        initializer.initialize();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // Captured once, right after the views are found. The release check below compares against
        // these saved coordinates plus the button's current width and height.
        final float confirmButtonX = confirmButton.getX();
        final float confirmButtonY = confirmButton.getY();

        confirmButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Shows the pressed look while the finger is down. Both ACTION_UP and
                        // ACTION_CANCEL restore the normal shape.
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release inside that rectangle saves the choice and closes the
                        // screen. A release elsewhere just resets the background.
                        if (x >= confirmButtonX && x <= confirmButtonX + confirmButton.getWidth() && y >= confirmButtonY && y <= confirmButtonY + confirmButton.getHeight())
                        {
                            // Stores the checkbox state as the string "true" or "false". Either
                            // way the screen then closes.
                            if (acceptAgreementCheckBox.isChecked())
                            {
                                dataManager.saveValue("violationPaymentConfirmation", "true");
                            }
                            else
                            {
                                dataManager.saveValue("violationPaymentConfirmation", "false");
                            }
                            onBackPressed();
                        }
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own default touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // typefaceBold is assigned in initViews during onCreate, which runs before onResume.
        txtToolbarText.setTypeface(typefaceBold);
    }

    TextViewEx agreementText;
    TextView acceptAgreementText;
    CheckBox acceptAgreementCheckBox;
    Button confirmButton;

    //******Variables for UI******//
    Typeface typefaceRegular;
    Typeface typefaceBold;
    Context context;

    //******Functions for UI******//
    void initViews()
    {
        typefaceRegular = AppUtils.getTypeface(context, 0);
        typefaceBold = AppUtils.getTypeface(context, 1);

        agreementText = (TextViewEx) findViewById(R.id.txtAgreementText);
        // The agreement text comes from a string resource and is laid out justified by TextViewEx.
        agreementText.setJustifiedText(getString(R.string.violation_payment_confirmation), true);
        agreementText.setTypeface(typefaceBold);

        acceptAgreementText = (TextView) findViewById(R.id.txtAcceptAgreementText);
        acceptAgreementText.setTypeface(typefaceRegular);

        acceptAgreementCheckBox = (CheckBox) findViewById(R.id.acceptAgreementCheckBox);

        confirmButton = (Button) findViewById(R.id.btnConfirmAgreement);
        confirmButton.setTypeface(typefaceBold);
    }
}
