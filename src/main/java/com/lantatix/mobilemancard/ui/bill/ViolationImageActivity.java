/*
 * Shows a plate image and a vehicle image. Both arrive as Base64 strings in the intent extras
 * "plateImageUrl" and "vehicleImageUrl", and setImage decodes each one into an ImageView. onCreate
 * sets up the toolbar and views in initUI, then loads the extras, then makes the return button
 * behave like back.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;

public class ViolationImageActivity extends AppCompatActivity {

    // layout variables
    public ImageView imgVehicleImage, imgPlateImage;
    public Button btnReturn;

    // fonts
    public Typeface tf_bold;

    // contexts
    public Activity activity;
    public Context context;

    // objects
    public String plateImageUrl, vehicleImageUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_image);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // setting up contexts
        activity = this;
        // initUI reads context to load the font, so context is assigned before initUI is called.
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initialize views of activity
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This runs after initUI because setImage needs both image views to be already found.
            getBundleExtras(extras);
        }


        // btnReturn is assigned in initUI, so the listener is set only after initUI has run.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed gives the return button the same finish and slide
                // animation as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * load bundle extract
     *
     * @param extras bundle extract to load from that
     */
    public void getBundleExtras(Bundle extras) {
        plateImageUrl = extras.getString("plateImageUrl");
        vehicleImageUrl = extras.getString("vehicleImageUrl");
        // Each extra must hold valid Base64 image data; a bad string throws out of onCreate,
        // because nothing catches it.
        setImage(imgPlateImage, plateImageUrl);
        setImage(imgVehicleImage, vehicleImageUrl);
    }

    /**
     * Initialize UI
     */
    public void initUI() {
        // initialize fonts
        tf_bold = AppUtils.getTypeface(1, context);

        imgVehicleImage = findViewById(R.id.imgVehicleImage);
        imgPlateImage = findViewById(R.id.imgPlateImage);
        btnReturn = findViewById(R.id.btnReturn);
        btnReturn.setTypeface(tf_bold);
    }

    public void setImage(ImageView img, String base64String) {
        byte[] imageAsByte = Base64.decode(base64String, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, which leaves the view
        // empty instead of failing.
        Bitmap bitmAp = BitmapFactory.decodeByteArray(imageAsByte, 0, imageAsByte.length);
        img.setImageBitmap(bitmAp);
    }
}
