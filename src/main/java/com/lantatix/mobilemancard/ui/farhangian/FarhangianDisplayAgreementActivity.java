/*
 * Shows an agreement image that Glide loads from the "imagePath" string passed in the starting
 * intent, with a progress dialog up until the load succeeds or fails. onCreate sets up the views
 * and then passes the extras to getBundleExtra, which schedules the load 600 ms later on the main
 * thread. If the intent carries no extras, nothing is loaded. Releasing the return button inside
 * its captured bounds closes the screen with a slide animation.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestListener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.target.Target;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import helpers.ActivityHelper;

import androidx.core.content.ContextCompat;

public class FarhangianDisplayAgreementActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public CustomProgressDialog progressDialog;
    public Typeface tf, tf_bold;
    public LinearLayout activityLayout;
    public ImageView imgAgreementSample;
    public Button btnReturn;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_display_agreement);
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must come before getBundleExtra, because the delayed load targets
        // imgAgreementSample and the listener below uses btnReturn.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // The position is captured once here, and each release is checked against these fixed
        // values.
        final float viewX = btnReturn.getX();
        final float viewY = btnReturn.getY();
        btnReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = ev.getAction();
                final float x = ev.getX();
                final float y = ev.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= (viewX + btnReturn.getWidth())) {
                            if (y >= viewY && y <= (viewY + btnReturn.getHeight())) {
                                // A release inside the captured bounds closes the screen through
                                // the overridden onBackPressed, which also applies the slide
                                // animation.
                                onBackPressed();
                            }
                        }
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_MOVE:
                    // Move and cancel change nothing here, so after a cancel the pressed
                    // background stays until another release resets it.
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // The toolbar title's typeface is set again each time the screen resumes.
        super.onResume();
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgAgreementSample = (ImageView) findViewById(R.id.imgAgreementSample);

        btnReturn = (Button) findViewById(R.id.btnReturn);
        btnReturn.setTypeface(tf_bold);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true
                , 0, 0, 0));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle bundle) {
        // If the key is missing, imagePath stays null.
        imagePath = bundle.getString("imagePath");

        // The Handler is bound to the main looper, so the dialog and Glide calls inside run on the
        // UI thread. A screen already left by then shows and loads nothing.
        Handler handler = new Handler();
        // The 600 ms delay holds back both the dialog and the load until after the screen has
        // opened.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Only one dialog is created, even if one is still held when the load starts.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Glide is given the activity as its context, so the request follows this screen's
                // lifecycle.
                Glide.with(context)
                        .load(imagePath)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // Failure and success clear the dialog in the same way and set it
                                // to null, so a later load can create a new one.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // Returning false lets Glide continue its default handling of the
                                // target after this callback.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // Returning false here lets Glide still place the loaded drawable
                                // into imgAgreementSample.
                                return false;
                            }
                        })
                        .into(imgAgreementSample);
            }
        }, 600);

    }
}
