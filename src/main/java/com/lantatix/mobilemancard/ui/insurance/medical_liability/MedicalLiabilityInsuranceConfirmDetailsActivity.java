/*
 * Shows the medical liability choices made on an earlier screen so they can be confirmed. A
 * confirm action then starts MedicalLiabilityInsuranceActivity, which runs the inquiry. The
 * display strings only fill the text views. The ids, flags, product id and grades list are
 * forwarded unchanged through confirmClickButton. A custom touch listener on the next button swaps
 * its pressed background and triggers confirmation when the button is released.
 */
package com.lantatix.mobilemancard.ui.insurance.medical_liability;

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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class MedicalLiabilityInsuranceConfirmDetailsActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;

    /**
     * Carried only so it can be forwarded to the next screen inside the nested "BUNDLE" extra.
     */
    public List<InsuranceMedicalExpertisesDataItem> gradesValues = new ArrayList<>();

    /**
     * The ids and flags are forwarded to the inquiry screen, while the string fields below are
     * shown in the value views and not forwarded.
     */
    public int medicalTypeId;
    public int medicalExpertiseId;
    public int noDamageDiscountId;
    public boolean isResident;
    public boolean isStudent;
    public boolean hasMedicalSystemCode;
    public String medicalType;
    public String medicalExpertise;
    public String noDamageDiscount;
    public String resident;
    public String medicalSystemCode;
    public String productId;

    /**
     * Value views that receive the passed strings; the matching fields ending in Text are the
     * label views.
     */
    public TextView txtMedicalType;
    public TextView txtMedicalExpertise;
    public TextView txtEducationalStatus;
    public TextView txtNoDamageDiscount;
    public TextView txtHasMedicalSystemCode;

    public TextView txtMedicalTypeText;
    public TextView txtMedicalExpertiseText;
    public TextView txtEducationalStatusText;
    public TextView txtNoDamageDiscountText;
    public TextView txtHasMedicalSystemCodeText;

    public Button btnNextPage;

    public RealtimeBlurView transparentLayout;

    public Typeface tf, tf_bold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medical_liability_insurance_confirm_details);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Keeps the soft keyboard hidden on entry and lets the window resize if it does appear.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // initUI must come before getBundleExtra, which writes into the text views it resolves.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The button position is captured once, here in onCreate, and later serves as the origin
        // of the bounds tested on release.
        final float x_down_button = btnNextPage.getX();
        final float y_down_button = btnNextPage.getY();

        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                float x_down = event.getX();
                float y_down = event.getY();

                int action = event.getAction();
                switch (action) {

                    // Pressing shows the clicked drawable; release and cancel both restore the
                    // normal one.
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    // Confirmation happens only when the release point falls inside the captured
                    // position plus the button's width and height.
                    case MotionEvent.ACTION_UP:
                        //============================ view next form Activity ================================

                        if ((x_down >= x_down_button && x_down <= (x_down_button + btnNextPage.getWidth())) &&
                                (y_down >= y_down_button && y_down <= (y_down_button + btnNextPage.getHeight()))) {
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that confirmClickButton shows, once the user comes back to this
        // screen.
        transparentLayout.setVisibility(View.GONE);

        TextView header = (TextView) findViewById(R.id.txtToolbarText);
        header.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Expects the grades list as a Serializable in a nested Bundle under "BUNDLE"; every other
     * value is read from the top-level extras.
     */
    public void getBundleExtra(Bundle bundle) {
        Bundle gradesBundle = getIntent().getBundleExtra("BUNDLE");
        gradesValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) gradesBundle.getSerializable("gradesValues");

        medicalTypeId = bundle.getInt("medicalTypeId");
        medicalExpertiseId = bundle.getInt("medicalExpertiseId");
        noDamageDiscountId = bundle.getInt("noDamageDiscountId");
        isResident = bundle.getBoolean("isResident");
        isStudent = bundle.getBoolean("isStudent");
        hasMedicalSystemCode = bundle.getBoolean("hasMedicalSystemCode");
        medicalType = bundle.getString("medicalType");
        medicalExpertise = bundle.getString("medicalExpertise");
        noDamageDiscount = bundle.getString("noDamageDiscount");
        resident = bundle.getString("resident");
        medicalSystemCode = bundle.getString("medicalSystemCode");
        productId = bundle.getString("productId");

        txtMedicalType.setText(medicalType);
        txtMedicalExpertise.setText(medicalExpertise);
        txtNoDamageDiscount.setText(noDamageDiscount);
        // The educational status view shows the string passed under "resident".
        txtEducationalStatus.setText(resident);
        txtHasMedicalSystemCode.setText(medicalSystemCode);
    }

    /**
     * Label views get the regular typeface, while the value views and the button get the bold one.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtMedicalTypeText = (TextView) findViewById(R.id.txtMedicalTypeText);
        txtMedicalExpertiseText = (TextView) findViewById(R.id.txtMedicalExpertiseText);
        txtEducationalStatusText = (TextView) findViewById(R.id.txtEducationalStatusText);
        txtNoDamageDiscountText = (TextView) findViewById(R.id.txtNoDamageDiscountText);
        txtHasMedicalSystemCodeText = (TextView) findViewById(R.id.txtHasMedicalSystemCodeText);

        txtMedicalTypeText.setTypeface(tf);
        txtMedicalExpertiseText.setTypeface(tf);
        txtEducationalStatusText.setTypeface(tf);
        txtNoDamageDiscountText.setTypeface(tf);
        txtHasMedicalSystemCodeText.setTypeface(tf);

        txtMedicalType = (TextView) findViewById(R.id.txtMedicalType);
        txtMedicalExpertise = (TextView) findViewById(R.id.txtMedicalExpertise);
        txtEducationalStatus = (TextView) findViewById(R.id.txtEducationalStatus);
        txtNoDamageDiscount = (TextView) findViewById(R.id.txtNoDamageDiscount);
        txtHasMedicalSystemCode = (TextView) findViewById(R.id.txtHasMedicalSystemCode);

        txtMedicalType.setTypeface(tf_bold);
        txtMedicalExpertise.setTypeface(tf_bold);
        txtEducationalStatus.setTypeface(tf_bold);
        txtNoDamageDiscount.setTypeface(tf_bold);
        txtHasMedicalSystemCode.setTypeface(tf_bold);

        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Builds the intent in the same shape that MedicalLiabilityInsuranceActivity.getBundleExtras
     * reads: the grades list goes in a nested bundle and the ids and flags go in as top-level
     * extras.
     */
    public void confirmClickButton() {

        // The overlay stays visible while the next screen opens, and onResume hides it again on
        // return.
        transparentLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent(context, MedicalLiabilityInsuranceActivity.class);
        Bundle bundle = new Bundle();
        // Stored under "gradesValues" inside a Bundle that is itself put under "BUNDLE", the two
        // keys the next screen reads.
        bundle.putSerializable("gradesValues", (Serializable) gradesValues);
        intent.putExtra("BUNDLE", bundle);

        intent.putExtra("medicalTypeId", medicalTypeId);
        intent.putExtra("medicalExpertiseId", medicalExpertiseId);
        intent.putExtra("noDamageDiscountId", noDamageDiscountId);
        intent.putExtra("isResident", isResident);
        intent.putExtra("isStudent", isStudent);
        intent.putExtra("hasMedicalSystemCode", hasMedicalSystemCode);
        intent.putExtra("productId", productId);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

}
