/*
 * Displays a read-only summary of a motorcycle insurance quote request passed in through Intent
 * extras, then forwards the request's selection ids to ThirdPartyInsuranceActivity when the
 * confirm button is released. onCreate binds every view in initUI, then getBundleExtra copies the
 * display strings into the value labels, hides each row whose string is empty, and hides whole
 * detail sections according to previousInsuranceStatusId. The numeric ids read from the extras are
 * kept in fields and sent on unchanged by confirmClickButton. A blur overlay is shown when leaving
 * and hidden again in onResume, so it only covers the screen during the transition.
 */
package com.lantatix.mobilemancard.ui.insurance.motor_cycle;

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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import common.AppUtils;

/**
 * Screen state lives in public fields that initUI fills first and getBundleExtra and
 * confirmClickButton read later, so initUI must run before either of them.
 */
public class MotorCycleInsuranceConfirmDetailsActivity extends AppCompatActivity {

    /**
     * Both fields hold this same instance; context is used for drawable and typeface lookups and
     * for building the outgoing Intent.
     */
    public Activity activity;
    public Context context;

    public Typeface tf, tf_bold;

    /**
     * Value labels: bold, and filled from the extras in getBundleExtra.
     */
    public TextView txtMotorType, txtMotorProductionYear, txtPreviousInsuranceCompany, txtPreviousInsuranceType, txtPreviousExpirationDate,
            txtReleaseDate, txtPreviousThirdPartyDiscount, txtPreviousDriverDiscount, txtPropertyLossesCount, txtLifeLossesCount, txtDriverLossesCount;
    /**
     * Caption labels beside each value, given the regular typeface only; their text is never
     * changed here.
     */
    public TextView txtMotorTypeText, txtMotorProductionYearText, txtPreviousInsuranceCompanyText, txtPreviousInsuranceTypeText, txtPreviousExpirationDateText,
            txtReleaseDateText, txtPreviousThirdPartyDiscountText, txtPreviousDriverDiscountText, txtPropertyLossesCountText, txtLifeLossesCountText, txtDriverLossesCountText;
    /**
     * Divider views paired by index with the optional rows (view0 with the previous company row
     * through view6 with the driver losses row), hidden together with their row.
     */
    public View view0, view1, view2, view3, view4, view5, view6;
    public LinearLayout previousInsuranceCompanyLayout, previousInsuranceTypeLayout, previousExpirationDateLayout,
            releaseDateLayout, propertyLossesCountLayout, lifeLossesCountLayout, driverLossesCountLayout;
    /**
     * Section containers hidden as a whole depending on previousInsuranceStatusId.
     */
    public LinearLayout secondLevelDetailsLayout, thirdLevelDetailsLayout;
    public Button btnNextPage;

    /**
     * Blur overlay made visible in confirmClickButton and hidden in onResume.
     */
    public RealtimeBlurView transparentLayout;

    public String productId;
    public String motorType, motorProductionYear, previousInsuranceCompany, previousInsuranceType,
                previousExpirationDate, releaseDate, previousThirdPartyDiscount, previousDriverDiscount,
                propertyLossesCount, lifeLossesCount, driverLossesCount;

    /**
     * Selection ids read with Bundle.getInt, so a missing key leaves 0; they are forwarded
     * verbatim to the next screen.
     */
    public int motorTypeId, motorProductionYearId, previousInsuranceStatusId, previousCompanyId,
            previousDurationId, thirdPartyDiscountId, driverDiscountId, propertyLossId, lifeLossId,
            driverLossId, durationId, coverageTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_cycle_insurance_confirm_details);

        // Portrait is requested only below API 26; on newer versions no orientation is set here.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Keeps the soft keyboard hidden on entry and lets the window resize if it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        ActivityHelper mActivityHelper = new ActivityHelper(this);
        mActivityHelper.setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must precede getBundleExtra, which writes into the views this binds.
        initUI();

        // With no extras the labels keep their layout text and no rows or sections are hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Position is captured once, here in onCreate, and reused for every later touch event.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();
        // A touch listener replaces an ordinary click listener so the button can swap its pressed
        // and normal backgrounds itself.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN : {
                        // The pressed background is set on ACTION_DOWN and replaced on ACTION_UP.
                        // A cancelled gesture also restores the normal background.
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }

                    case MotionEvent.ACTION_UP : {
                        // The action fires only when the lift-off point falls inside the rectangle
                        // starting at the saved position and spanning the button's current width
                        // and height; otherwise only the background is restored.
                        if (x >= viewX && x <= (viewX + btnNextPage.getWidth())) {
                            if (y >= viewY && y <= (viewY + btnNextPage.getHeight())) {
                                confirmClickButton();
                            }
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL : {
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs after this.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the blur overlay left visible by confirmClickButton when the user returns from
        // the next screen.
        transparentLayout.setVisibility(View.GONE);

        // The toolbar title gets the bold typeface on every resume; tf_bold is already set because
        // initUI runs in onCreate first.
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // The slide animation applies to this screen's exit.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Binds all views and assigns fonts: every value label and the button get the bold face, every
     * caption label the regular face.
     */
    public void initUI() {
        // 0 selects the regular typeface, 1 the bold one
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtMotorType = (TextView) findViewById(R.id.txtMotorType);
        txtMotorProductionYear = (TextView) findViewById(R.id.txtMotorProductionYear);
        txtPreviousInsuranceCompany = (TextView) findViewById(R.id.txtPreviousInsuranceCompany);
        txtPreviousInsuranceType = (TextView) findViewById(R.id.txtPreviousInsuranceType);
        txtPreviousExpirationDate = (TextView) findViewById(R.id.txtPreviousExpirationDate);
        txtReleaseDate = (TextView) findViewById(R.id.txtReleaseDate);
        txtPreviousThirdPartyDiscount = (TextView) findViewById(R.id.txtPreviousThirdPartyDiscount);
        txtPreviousDriverDiscount = (TextView) findViewById(R.id.txtPreviousDriverDiscount);
        txtPropertyLossesCount = (TextView) findViewById(R.id.txtPropertyLossesCount);
        txtLifeLossesCount = (TextView) findViewById(R.id.txtLifeLossesCount);
        txtDriverLossesCount = (TextView) findViewById(R.id.txtDriverLossesCount);

        txtMotorType.setTypeface(tf_bold);
        txtMotorProductionYear.setTypeface(tf_bold);
        txtPreviousInsuranceCompany.setTypeface(tf_bold);
        txtPreviousInsuranceType.setTypeface(tf_bold);
        txtPreviousExpirationDate.setTypeface(tf_bold);
        txtReleaseDate.setTypeface(tf_bold);
        txtPreviousThirdPartyDiscount.setTypeface(tf_bold);
        txtPreviousDriverDiscount.setTypeface(tf_bold);
        txtPropertyLossesCount.setTypeface(tf_bold);
        txtLifeLossesCount.setTypeface(tf_bold);
        txtDriverLossesCount.setTypeface(tf_bold);

        txtMotorTypeText = (TextView) findViewById(R.id.txtMotorTypeText);
        txtMotorProductionYearText = (TextView) findViewById(R.id.txtMotorProductionYearText);
        txtPreviousExpirationDateText = (TextView) findViewById(R.id.txtPreviousExpirationDateText);
        txtReleaseDateText = (TextView) findViewById(R.id.txtReleaseDateText);
        txtPreviousInsuranceCompanyText = (TextView) findViewById(R.id.txtPreviousInsuranceCompanyText);
        txtPreviousInsuranceTypeText = (TextView) findViewById(R.id.txtPreviousInsuranceTypeText);
        txtPreviousThirdPartyDiscountText = (TextView) findViewById(R.id.txtPreviousThirdPartyDiscountText);
        txtPreviousDriverDiscountText = (TextView) findViewById(R.id.txtPreviousDriverDiscountText);
        txtPropertyLossesCountText = (TextView) findViewById(R.id.txtPropertyLossesCountText);
        txtLifeLossesCountText = (TextView) findViewById(R.id.txtLifeLossesCountText);
        txtDriverLossesCountText = (TextView) findViewById(R.id.txtDriverLossesCountText);

        txtMotorTypeText.setTypeface(tf);
        txtMotorProductionYearText.setTypeface(tf);
        txtPreviousExpirationDateText.setTypeface(tf);
        txtReleaseDateText.setTypeface(tf);
        txtPreviousInsuranceCompanyText.setTypeface(tf);
        txtPreviousInsuranceTypeText.setTypeface(tf);
        txtPreviousThirdPartyDiscountText.setTypeface(tf);
        txtPreviousDriverDiscountText.setTypeface(tf);
        txtPropertyLossesCountText.setTypeface(tf);
        txtLifeLossesCountText.setTypeface(tf);
        txtDriverLossesCountText.setTypeface(tf);

        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);

        // Each of these rows can be hidden by getBundleExtra when its string is empty.
        previousInsuranceCompanyLayout = (LinearLayout) findViewById(R.id.previousInsuranceCompanyLayout);
        previousInsuranceTypeLayout = (LinearLayout) findViewById(R.id.previousInsuranceTypeLayout);
        previousExpirationDateLayout = (LinearLayout) findViewById(R.id.previousExpirationDateLayout);
        releaseDateLayout = (LinearLayout) findViewById(R.id.releaseDateLayout);
        propertyLossesCountLayout = (LinearLayout) findViewById(R.id.propertyLossesCountLayout);
        lifeLossesCountLayout = (LinearLayout) findViewById(R.id.lifeLossesCountLayout);
        driverLossesCountLayout = (LinearLayout) findViewById(R.id.driverLossesCountLayout);
        // Outer containers for the previous-insurance details; both stay visible unless
        // previousInsuranceStatusId is 0 or 1.
        secondLevelDetailsLayout = (LinearLayout) findViewById(R.id.secondLevelDetailsLayout);
        thirdLevelDetailsLayout = (LinearLayout) findViewById(R.id.thirdLevelDetailsLayout);

        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Copies the display strings into the labels, collapses empty optional rows, stores the ids,
     * then chooses which detail sections to show.
     */
    public void getBundleExtra(Bundle extras) {
        productId = extras.getString("productId");
        motorType = extras.getString("motorType");
        motorProductionYear = extras.getString("motorProductionYear");
        previousInsuranceCompany = extras.getString("previousInsuranceCompany");
        previousInsuranceType = extras.getString("previousInsuranceType");
        previousExpirationDate = extras.getString("previousExpirationDate");
        releaseDate = extras.getString("releaseDate");
        previousThirdPartyDiscount = extras.getString("previousThirdPartyDiscount");
        previousDriverDiscount = extras.getString("previousDriverDiscount");
        propertyLossesCount = extras.getString("propertyLossesCount");
        lifeLossesCount = extras.getString("lifeLossesCount");
        driverLossesCount = extras.getString("driverLossesCount");

        // These five values are shown unconditionally; the seven optional fields below decide
        // visibility by comparing with the empty string.
        txtMotorType.setText(motorType);
        txtMotorProductionYear.setText(motorProductionYear);
        txtPreviousInsuranceCompany.setText(previousInsuranceCompany);
        txtPreviousThirdPartyDiscount.setText(previousThirdPartyDiscount);
        txtPreviousDriverDiscount.setText(previousDriverDiscount);

        // Each optional field follows the same rule: non-empty text fills its label, an empty
        // string hides both its row and its paired divider, so no stray separator remains.
        if (!previousInsuranceCompany.equals("")) {
            txtPreviousInsuranceCompany.setText(previousInsuranceCompany);
        } else {
            previousInsuranceCompanyLayout.setVisibility(View.GONE);
            view0.setVisibility(View.GONE);
        }

        if (!previousInsuranceType.equals("")) {
            txtPreviousInsuranceType.setText(previousInsuranceType);
        } else {
            previousInsuranceTypeLayout.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        if (!previousExpirationDate.equals("")) {
            txtPreviousExpirationDate.setText(previousExpirationDate);
        } else {
            previousExpirationDateLayout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        if (!releaseDate.equals("")) {
            txtReleaseDate.setText(releaseDate);
        } else {
            releaseDateLayout.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }

        if (!propertyLossesCount.equals("")) {
            txtPropertyLossesCount.setText(propertyLossesCount);
        } else {
            propertyLossesCountLayout.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }

        if (!lifeLossesCount.equals("")) {
            txtLifeLossesCount.setText(lifeLossesCount);
        } else {
            lifeLossesCountLayout.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        }

        if (!driverLossesCount.equals("")) {
            txtDriverLossesCount.setText(driverLossesCount);
        } else {
            driverLossesCountLayout.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
        }

        // The production year id is read from the key "productionYearId", which differs from the
        // field name; confirmClickButton writes it back under the same key.
        motorTypeId = extras.getInt("motorTypeId");
        motorProductionYearId = extras.getInt("productionYearId");
        previousInsuranceStatusId = extras.getInt("previousInsuranceStatusId");
        previousCompanyId = extras.getInt("previousCompanyId");
        previousDurationId = extras.getInt("previousDurationId");
        thirdPartyDiscountId = extras.getInt("thirdPartyDiscountId");
        driverDiscountId = extras.getInt("driverDiscountId");
        propertyLossId = extras.getInt("propertyLossId");
        lifeLossId = extras.getInt("lifeLossId");
        driverLossId = extras.getInt("driverLossId");
        durationId = extras.getInt("durationId");
        coverageTypeId = extras.getInt("coverageTypeId");

        // Status 0 hides only the third section; status 1 hides both the second and third; any
        // other value leaves both visible. For example, a status of 2 shows every section not
        // already hidden row by row.
        if (previousInsuranceStatusId == 0) {
            thirdLevelDetailsLayout.setVisibility(View.GONE);
        } else if (previousInsuranceStatusId == 1) {
            secondLevelDetailsLayout.setVisibility(View.GONE);
            thirdLevelDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Intent for ThirdPartyInsuranceActivity from the stored ids and two label texts
     * and starts it, keeping this screen in the back stack.
     */
    public void confirmClickButton() {
        // Shown before the new screen starts and cleared by onResume on return.
        transparentLayout.setVisibility(View.VISIBLE);
        Intent third_party_intent = new Intent(context, ThirdPartyInsuranceActivity.class);
        // Tags the request with this screen's name under "originActivity".
        third_party_intent.putExtra("originActivity", "MotorCycleInsuranceConfirmDetailsActivity");

        // These two are sent as the labels' current CharSequence text, not the string fields; a
        // row hidden because its string was empty never had its label set here, so its label's
        // existing text is what gets sent.
        third_party_intent.putExtra("previousExpirationDate", txtPreviousExpirationDate.getText());
        third_party_intent.putExtra("releaseDate", txtReleaseDate.getText());
        // Ids are sent under the same keys they were read from, so the next screen receives the
        // original selections, including 0 for any key that was missing.
        third_party_intent.putExtra("motorTypeId", motorTypeId);
        third_party_intent.putExtra("productionYearId", motorProductionYearId);
        third_party_intent.putExtra("previousInsuranceStatusId", previousInsuranceStatusId);
        third_party_intent.putExtra("previousCompanyId", previousCompanyId);
        third_party_intent.putExtra("previousDurationId", previousDurationId);
        third_party_intent.putExtra("thirdPartyDiscountId", thirdPartyDiscountId);
        third_party_intent.putExtra("driverDiscountId", driverDiscountId);
        third_party_intent.putExtra("propertyLossId", propertyLossId);
        third_party_intent.putExtra("lifeLossId", lifeLossId);
        third_party_intent.putExtra("driverLossId", driverLossId);
        third_party_intent.putExtra("durationId", durationId);
        third_party_intent.putExtra("coverageTypeId", coverageTypeId);
        third_party_intent.putExtra("productId", productId);
        // The slide-up transition is applied right after starting the next screen so it animates
        // this hand-off.
        startActivity(third_party_intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
