/*
 * Shows two images, one of a plate and one of a vehicle, loaded with Glide from URLs passed as
 * Intent extras. initViews has to run before loadImages because Glide loads into the ImageViews
 * that initViews looks up. The return button and the system back key both close the screen through
 * onBackPressed with the same slide animation.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;

import settings.LocaleApplier;
import common.AppUtils;

public class BillViolationImageActivity extends AppCompatActivity {

    //  Variables

    Context context;
    Typeface typeface;

    String plateImageUrl;
    String vehicleImageUrl;

    ImageView vehicleImage;
    ImageView plateImage;
    Button returnButton;

    //  Back Button OnClick

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    //  Activity Lifecycle Methods...

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_violation_image);

        //  Set Orientation

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before Android O (API 26) the screen is locked to portrait; on newer versions no
            // orientation is requested here.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;

        //  Apply Settings...
        LocaleApplier localeApplier = new LocaleApplier(this);
        localeApplier.apply();

        //  Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //  Initialize Views
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadImages(extras);
        }

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the button through onBackPressed so it closes with the same animation as
                // the back key.
                BillViolationImageActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface);
    }


    void loadImages(Bundle args) {

        // Either URL may be missing from the extras; each is handed to Glide as is, and Glide
        // loads it into its matching ImageView.
        plateImageUrl = args.getString("plateImageUrl");
        vehicleImageUrl = args.getString("vehicleImageUrl");
        Glide.with(context).load(plateImageUrl).into(plateImage);
        Glide.with(context).load(vehicleImageUrl).into(vehicleImage);
    }

    void initViews() {
        // Style index 1 is used for both the toolbar title and the return button.
        typeface = AppUtils.getTypeface(context, 1);

        vehicleImage = findViewById(R.id.imgVehicleImage);
        plateImage = findViewById(R.id.imgPlateImage);
        returnButton = findViewById(R.id.btnReturn);
        returnButton.setTypeface(typeface);
    }
}
