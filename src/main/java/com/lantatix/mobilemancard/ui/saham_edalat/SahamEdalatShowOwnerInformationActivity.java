/*
 * Shows the owner details received from the register code screen and, on confirm, forwards part of
 * them to SahamEdalatActivity. onCreate binds views, fills the value views from the extras, and
 * attaches the same press and release touch handling as the register code screen. Confirm starts
 * the next activity and then calls onBackPressed, which finishes this screen and, through their
 * static activity fields, the agreement, captcha and register code screens, so the whole flow is
 * closed behind the new screen.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

public class SahamEdalatShowOwnerInformationActivity extends AppCompatActivity {

    public Context context;
    /**
     * Instance field, assigned in onCreate before initUI, which passes it to
     * AppUtils.createLayoutParams.
     */
    public Activity activity;

    public LinearLayout activityLayout;
    /**
     * Value views filled from the extras; the matching *Text views declared next only receive a
     * typeface.
     */
    public TextView txtUserName, txtFirstName, txtLastName, txtFatherName, txtNationalCode, txtProvince, txtCity;
    public TextView txtUserNameText, txtFirstNameText, txtLastNameText, txtFatherNameText, txtNationalCodeText, txtProvinceText, txtCityText;
    public Button btnConfirmInformation;

    public RealtimeBlurView transparentLayout;

    public Typeface tf, tf_bold;

    /**
     * state is not displayed; it is only kept to be forwarded in confirmClickButton.
     */
    public String nationalCode, mobileNumber, firstName, lastName, fatherName, state, city, province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_show_owner_information);
        // if build version is not for android api 26 or higher then set screen orientation
        if (Build.VERSION.SDK_INT < 26) {
            // set portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;

        new ActivityHelper(this).init();
        // initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // initialize ui controls
        initUI();

        // get intent bundle
        Bundle bundle = getIntent().getExtras();
        // get bundle data
        if (bundle != null)
            getBundleExtra(bundle);

        // Same one-element array capture as the register code screen, read by the listener on
        // release.
        final float[] x = {btnConfirmInformation.getX()};
        final float[] y = {btnConfirmInformation.getY()};

        btnConfirmInformation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x1 = event.getX();
                float y1 = event.getY();

                // Press shows the clicked drawable; release restores the normal one and confirms
                // only when it falls inside the button's width and height.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmInformation.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (x1 >= x[0] && x1 <= (x[0] + btnConfirmInformation.getWidth())) {
                            if (y1 >= y[0] && y1 <= (y[0] + btnConfirmInformation.getHeight()))
                                confirmClickButton();
                        }
                        btnConfirmInformation.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false lets the button's own touch handling still see the event.
                return false;
            }
        });
    }

    /**
     * Any missing extra leaves its field null, and TextView.setText(null) shows an empty text;
     * txtUserName shows the mobile number.
     */
    public void getBundleExtra(Bundle bundle)
    {
        nationalCode = bundle.getString("nationalCode");
        mobileNumber = bundle.getString("mobileNumber");
        firstName = bundle.getString("firstName");
        lastName = bundle.getString("lastName");
        fatherName = bundle.getString("fatherName");
        state = bundle.getString("state");
        city = bundle.getString("city");
        province = bundle.getString("province");

        // Must follow initUI, since these views are bound there.
        txtNationalCode.setText(nationalCode);
        txtUserName.setText(mobileNumber);
        txtFirstName.setText(firstName);
        txtLastName.setText(lastName);
        txtFatherName.setText(fatherName);
        txtCity.setText(city);
        txtProvince.setText(province);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtFirstName = (TextView) findViewById(R.id.txtFirstName);
        txtLastName = (TextView) findViewById(R.id.txtLastName);
        txtFatherName = (TextView) findViewById(R.id.txtFatherName);
        txtNationalCode = (TextView) findViewById(R.id.txtNationalCode);
        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);

        txtUserNameText = (TextView) findViewById(R.id.txtUserNameText);
        txtFirstNameText = (TextView) findViewById(R.id.txtFirstNameText);
        txtLastNameText = (TextView) findViewById(R.id.txtLastNameText);
        txtFatherNameText = (TextView) findViewById(R.id.txtFatherNameText);
        txtNationalCodeText = (TextView) findViewById(R.id.txtNationalCodeText);
        txtProvinceText = (TextView) findViewById(R.id.txtProvinceText);
        txtCityText = (TextView) findViewById(R.id.txtCityText);

        txtUserName.setTypeface(tf_bold);
        txtFirstName.setTypeface(tf_bold);
        txtLastName.setTypeface(tf_bold);
        txtFatherName.setTypeface(tf_bold);
        txtNationalCode.setTypeface(tf_bold);
        txtProvince.setTypeface(tf_bold);
        txtCity.setTypeface(tf_bold);

        txtUserNameText.setTypeface(tf);
        txtFirstNameText.setTypeface(tf);
        txtLastNameText.setTypeface(tf);
        txtFatherNameText.setTypeface(tf);
        txtNationalCodeText.setTypeface(tf);
        txtProvinceText.setTypeface(tf);
        txtCityText.setTypeface(tf);

        btnConfirmInformation = (Button) findViewById(R.id.btnConfirmInformation);
        btnConfirmInformation.setTypeface(tf_bold);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Replaces the layout params from the XML with ones built by AppUtils for this activity,
        // which needs activity already assigned.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Shows the overlay, launches SahamEdalatActivity with five of the eight received values, then
     * closes the flow through onBackPressed.
     */
    public void confirmClickButton() {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent i = new Intent(context, SahamEdalatActivity.class);
        i.putExtra("firstName", firstName);
        i.putExtra("lastName", lastName);
        i.putExtra("nationalCode", nationalCode);
        i.putExtra("mobileNumber", mobileNumber);
        i.putExtra("state", state);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        // Finishes this screen and the earlier flow screens, so back from SahamEdalatActivity does
        // not return into this flow.
        onBackPressed();

        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay shown by confirmClickButton when this screen is shown again.
        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Null checks are needed because these static fields are unset if those screens were never
        // created in this process.
        if (SahamEdalatAgreementActivity.activity != null)
            SahamEdalatAgreementActivity.activity.finish();
        if (SahamEdalatCaptchaActivity.activity != null)
            SahamEdalatCaptchaActivity.activity.finish();
        if (SahamEdalatSetRegisterCodeActivity.activity != null)
            SahamEdalatSetRegisterCodeActivity.activity.finish();

        // Finishes this screen, then sets the exit animation for it.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
