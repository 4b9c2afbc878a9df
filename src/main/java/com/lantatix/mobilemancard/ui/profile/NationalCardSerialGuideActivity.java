/*
 * Shows a fixed guide screen with a styled text and a picture and no input, opened from
 * NationalCardSerialActivity's guide label. onCreate sets the layout and window modes, stores
 * context, then calls initUI to style the text and set the picture. onResume styles the toolbar
 * title with the bold typeface that initUI loaded, so initUI has to run first.
 */
package com.lantatix.mobilemancard.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import common.AppUtils;
import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;

public class NationalCardSerialGuideActivity extends AppCompatActivity {

    public Typeface tf, tf_bold;

    public Context context;
    public Activity activity;

    public TextView txtNationalCardSerialGuideText;

    public ImageView imgNationalCardSerial;

    public void initUI() {

        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtNationalCardSerialGuideText = findViewById(R.id.txtNationalCardSerialGuideText);
        txtNationalCardSerialGuideText.setTypeface(tf);

        imgNationalCardSerial = findViewById(R.id.imgNationalCardSerial);
        // The drawable is set as the view's background, so it stretches to the view's bounds
        // instead of being scaled as image content.
        imgNationalCardSerial.setBackground(ContextCompat.getDrawable(context, R.drawable.national_card_serial));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // Uses the same exit animation pair as the serial entry screen, so both screens leave the
        // same way.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_national_code_serial_guide);

        // Portrait is forced only below Android O (API 26); newer versions keep whatever
        // orientation the manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(NationalCardSerialGuideActivity.this).apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().hide();

        initUI();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }
}
