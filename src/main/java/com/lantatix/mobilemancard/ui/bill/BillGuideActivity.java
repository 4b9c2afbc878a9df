/*
 * Guide screen that shows help images for a bill type chosen by the caller. The layout starts with
 * its inflated visibility. When the "bill_type_guide" extra names either gas bill type,
 * getBundleExtra hides the traffic-fine guide and shows the gas guide instead. initUI must run
 * first because it assigns the layouts and text views that getBundleExtra and onResume use.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import helpers.ActivityHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;

public class BillGuideActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;

    public Typeface tf;
    public Typeface tf_bold;

    public LinearLayout trafficFineGuideLayout;
    public LinearLayout gazBillGuideLayout;

    public String billTypeGuide = "";

    public TextView txtOldCardImage;
    public TextView txtNewCardImage;
    public TextView txtGazImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_guide);
     // Portrait is forced only below Android 8.0 (API 26).
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;

        (new ActivityHelper(this)).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();


        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            getBundleExtra(extras);
        }

    }


    public void getBundleExtra(Bundle extras) {
        // When extras exist, this extra must be present too, since equals is called on it
        // directly. Any value other than the two gas types leaves the inflated layout unchanged.
        billTypeGuide = extras.getString("bill_type_guide");

        if(billTypeGuide.equals(SessionStore.BillType.BillType_GA.toString()) || billTypeGuide.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())){
            trafficFineGuideLayout.setVisibility(View.GONE);
            gazBillGuideLayout.setVisibility(View.VISIBLE);
        }
    }


    public void initUI() {

        // Both typefaces are loaded once here. tf styles the image captions, and tf_bold is
        // applied to the toolbar title in onResume.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);


        txtOldCardImage = (TextView) findViewById(R.id.txtOldCradImage);
        txtOldCardImage.setTypeface(tf);

        txtNewCardImage = (TextView) findViewById(R.id.txtNewCardImage);
        txtNewCardImage.setTypeface(tf);

        txtGazImage = (TextView) findViewById(R.id.txtGazImage);
        txtGazImage.setTypeface(tf);

        trafficFineGuideLayout = (LinearLayout) findViewById(R.id.trafficFineGuideLayout);
        gazBillGuideLayout = (LinearLayout) findViewById(R.id.gazBillGuideLayout);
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
        // Applied after finish so that the slide-down replaces the default exit animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


}
