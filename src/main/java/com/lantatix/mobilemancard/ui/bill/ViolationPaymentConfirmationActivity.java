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

import androidx.core.content.ContextCompat;
import common.SessionStore;
import common.AppUtils;

/***************************************
 * An Activity shows the user description and terms regarding bill payment.
 *
 * @see SessionStore
 ***************************************/
public class ViolationPaymentConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    public TextViewEx messageText;

    public Context context;

    public TextView titleView;

    public CheckBox agreeCheckBox;

    public Button confirmButton;

    public RelativeLayout backLayout;

    public LinearLayout agreeLayout;

    public Typeface typeface;

    public SessionStore session = SessionStore.getInstance();

    /***************************************
     * method to do when back button is pressed
     ***************************************/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(2130772001, 2130772002);
    }

    /***************************************
     * method to find and initialize UI views
     ***************************************/
    public void bindViews() {
        //Typeface
        typeface = AppUtils.getTypeface(this.context, 0);

        //main view
        messageText = (TextViewEx) findViewById(R.id.chargebill_txt);
        // The string is shown with justification turned on, which TextViewEx takes as its second
        // argument.
        messageText.setText(getString(2131689948), true);
        messageText.setTypeface(typeface,Typeface.BOLD);
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setTypeface(typeface);

        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        confirmButton = (Button) findViewById(2131296453);
        confirmButton.setTypeface(typeface,Typeface.BOLD);
        backLayout = (RelativeLayout) findViewById(2131297948);
        agreeLayout = (LinearLayout) findViewById(R.id.agree_layout);
    }

    /***************************************
     * handle click events
     *
     * @param view: view contains clicked item
     ***************************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296453:
                if (agreeCheckBox.isChecked()) {
                    // The agreement result is handed back through the shared session under this
                    // key rather than as an activity result, so the caller must read it from the
                    // session after this screen closes.
                    session.setValue("violationPaymentConfirmation", "true");
                } else {
                    session.setValue("violationPaymentConfirmation", "false");
                }
                // Confirming always closes the screen, whether or not the box is ticked; only the
                // stored value differs.
                onBackPressed();
                break;
            case 2131297948:
                onBackPressed();
                break;
        }
    }

    /***************************************
     * method called when activity is called for the first time
     *
     * @param savedInstanceState: a mapping from String keys to various Parcelable values
     ***************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492988);

        // Portrait is forced only below API 26, so newer devices follow the manifest or default
        // orientation.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //set activity
        this.context = this;

        //Set toolbar for activity
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Set home button
        Button homeButton = (Button)findViewById(R.id.back);
        // The background is set before the null check below, so a missing back view fails here
        // rather than being skipped.
        homeButton.setBackground(ContextCompat.getDrawable(this.context, 2131231032));
        if (homeButton != null) {
            // perform click event on this button similar to back button pressed
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        LinearLayout homeLayout = (LinearLayout)findViewById(R.id.home_layout);
        // perform click event on this button similar to back button pressed
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        // The toolbar must be installed as the action bar before getSupportActionBar() returns it
        // on the next line.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //get views
        bindViews();

        //Set OnClickListener for Views one by one
        confirmButton.setOnClickListener(this);
        // Clicks on the back area and the agree layout go through onClick; the agree layout
        // matches no case there, so tapping it does nothing beyond its own view behaviour.
        backLayout.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The title is styled on every resume, using the typeface loaded in bindViews during
        // onCreate.
        TextView  home_title  = (TextView) this.findViewById(R.id.activity_title);
        home_title.setTypeface(typeface, Typeface.BOLD);
    }

}
