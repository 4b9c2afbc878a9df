/*
 * Shows a read-only summary of vehicle and previous-insurance details that arrive as intent
 * extras, then sends the chosen ids back to ThirdPartyInsuranceActivity when the user confirms.
 * onCreate builds the screen and calls initUI first, because getBundleExtra writes into the views
 * that initUI looks up. getBundleExtra fills the display strings, hides each optional row whose
 * string is empty, reads the integer ids, and hides whole detail sections according to
 * previousInsuranceStatusId. A custom touch listener on the next button calls confirmClickButton,
 * which shows the blur overlay and starts the next screen; onResume hides the overlay again when
 * the user comes back.
 */
package com.lantatix.mobilemancard.ui.insurance.third_party;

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
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;
import common.AppUtils;

public class ThirdPartyInsuranceConfirmDetailsActivity extends AppCompatActivity {
    /**
     * Row containers that getBundleExtra hides with GONE, plus the two section containers whose
     * visibility depends on previousInsuranceStatusId.
     */
    public LinearLayout previousInsuranceCompanyLayout, previousInsuranceTypeLayout, previousExpirationDateLayout,
            releaseDateLayout, secondLevelDetailsLayout, thirdLevelDetailsLayout,
            propertyLossesCountLayout, lifeLossesCountLayout, driverLossesCountLayout;
    /**
     * Overlay shown by confirmClickButton while the next screen opens, and hidden again in
     * onResume.
     */
    public RealtimeBlurView transparentLayout;

    public Button btnNextPage;

    public TextView txtUsingCarType, txtCarType, txtCarBrand, txtCarModel, txtCarProductionYear, txtPreviousInsuranceCompany,
            txtPreviousInsuranceType, txtPreviousExpirationDate, txtReleaseDate, txtPreviousThirdPartyDiscount,
            txtPreviousDriverDiscount, txtPropertyLossesCount, txtLifeLossesCount, txtDriverLossesCount,
            txtUsingCarTypeText, txtCarTypeText, txtCarBrandText, txtCarModelText, txtCarProductionYearText,
            txtPreviousInsuranceCompanyText, txtPreviousInsuranceTypeText, txtPreviousExpirationDateText, txtReleaseDateText,
            txtPreviousThirdPartyDiscountText, txtPreviousDriverDiscountText, txtPropertyLossesCountText, txtLifeLossesCountText,
            txtDriverLossesCountText;
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;

    /**
     * Each viewN is hidden together with one optional row in getBundleExtra: view0 with the
     * previous company row, then in order through view6 with the driver losses row.
     */
    public View view0, view1, view2, view3, view4, view5, view6;

    // Variables
    public String usingCarType, carType, carBrand, carModel, carProductionYear, previousInsuranceCompany,
            previousInsuranceType, previousExpirationDate, releaseDate, previousThirdPartyDiscount,
            previousDriverDiscount, propertyLossesCount, lifeLossesCount, driverLossesCount, productId;

    /**
     * Selection ids read with Bundle.getInt, so an absent key leaves 0. Except for
     * previousInsuranceStatusId, which also picks which sections are shown, they are only passed
     * through to the next screen unchanged.
     */
    public int usingTypeId, carTypeId, modelId, productionYearId, previousInsuranceStatusId, previousCompanyId,
            previousDurationId, thirdPartyDiscountId, driverDiscountId, propertyLossId, lifeLossId,
            driverLossId, durationId, coverageTypeId;

    /**
     * Shows the overlay first so it covers this screen while the next activity starts, then hands
     * the ids back to ThirdPartyInsuranceActivity with a slide-up transition.
     */
    public void confirmClickButton() {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent mainPage = new Intent(context, ThirdPartyInsuranceActivity.class);
        // Labels the sender with this class's simple name as a string extra.
        mainPage.putExtra("originActivity", "ThirdPartyInsuranceConfirmDetailsActivity");

        // send params to ThirdPartyInsurance activity
        mainPage.putExtra("previousExpirationDate", txtPreviousExpirationDate.getText());
        mainPage.putExtra("releaseDate", txtReleaseDate.getText());
        mainPage.putExtra("usingTypeId", usingTypeId);
        mainPage.putExtra("carTypeId", carTypeId);
        mainPage.putExtra("modelId", modelId);
        mainPage.putExtra("productionYearId", productionYearId);
        mainPage.putExtra("previousInsuranceStatusId", previousInsuranceStatusId);
        mainPage.putExtra("previousCompanyId", previousCompanyId);
        mainPage.putExtra("previousDurationId", previousDurationId);
        mainPage.putExtra("thirdPartyDiscountId", thirdPartyDiscountId);
        mainPage.putExtra("driverDiscountId", driverDiscountId);
        mainPage.putExtra("propertyLossId", propertyLossId);
        mainPage.putExtra("lifeLossId", lifeLossId);
        mainPage.putExtra("driverLossId", driverLossId);
        mainPage.putExtra("durationId", durationId);
        mainPage.putExtra("coverageTypeId", coverageTypeId);

        // productId is the only string field forwarded; the other display strings stay on this
        // screen.
        mainPage.putExtra("productId", productId);

        startActivity(mainPage);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Must run after initUI, since every setText and setVisibility here uses views that initUI
     * found. Each of the seven optional strings checked below must be present in the bundle:
     * getString returns null for an absent key, and the equals call would then throw.
     */
    public void getBundleExtra(Bundle bundle) {
        productId = bundle.getString("productId");
        usingCarType = bundle.getString("usingCarType");
        carType = bundle.getString("carType");
        carBrand = bundle.getString("carBrand");
        carModel = bundle.getString("carModel");
        carProductionYear = bundle.getString("carProductionYear");
        previousInsuranceCompany = bundle.getString("previousInsuranceCompany");
        previousInsuranceType = bundle.getString("previousInsuranceType");
        previousExpirationDate = bundle.getString("previousExpirationDate");
        releaseDate = bundle.getString("releaseDate");
        previousThirdPartyDiscount = bundle.getString("previousThirdPartyDiscount");
        previousDriverDiscount = bundle.getString("previousDriverDiscount");
        propertyLossesCount = bundle.getString("propertyLossesCount");
        lifeLossesCount = bundle.getString("lifeLossesCount");
        driverLossesCount = bundle.getString("driverLossesCount");

        // The five vehicle values and the two discounts are set unconditionally. The seven fields
        // below are shown only when non-empty.
        txtUsingCarType.setText(usingCarType);
        txtCarType.setText(carType);
        txtCarBrand.setText(carBrand);
        txtCarModel.setText(carModel);
        txtCarProductionYear.setText(carProductionYear);
        txtPreviousInsuranceCompany.setText(previousInsuranceCompany);
        txtPreviousThirdPartyDiscount.setText(previousThirdPartyDiscount);
        txtPreviousDriverDiscount.setText(previousDriverDiscount);

        // An empty string hides both the row and its paired view, so no blank entry is left on
        // screen. A non-empty one is written to its TextView.
        if (!previousInsuranceCompany.equals(""))
            txtPreviousInsuranceCompany.setText(previousInsuranceCompany);
        else {
            previousInsuranceCompanyLayout.setVisibility(View.GONE);
            view0.setVisibility(View.GONE);
        }

        if (!previousInsuranceType.equals(""))
            txtPreviousInsuranceType.setText(previousInsuranceType);
        else {
            previousInsuranceTypeLayout.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        if (!previousExpirationDate.equals(""))
            txtPreviousExpirationDate.setText(previousExpirationDate);
        else {
            previousExpirationDateLayout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        if (!releaseDate.equals(""))
            txtReleaseDate.setText(releaseDate);
        else {
            releaseDateLayout.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }

        if (!propertyLossesCount.equals(""))
            txtPropertyLossesCount.setText(propertyLossesCount);
        else {
            propertyLossesCountLayout.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }

        if (!lifeLossesCount.equals(""))
            txtLifeLossesCount.setText(lifeLossesCount);
        else {
            lifeLossesCountLayout.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        }

        if (!driverLossesCount.equals(""))
            txtDriverLossesCount.setText(driverLossesCount);
        else {
            driverLossesCountLayout.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
        }

        // Ids are read after the strings. A missing key yields 0 rather than an error.
        usingTypeId = bundle.getInt("usingTypeId");
        carTypeId = bundle.getInt("carTypeId");
        modelId = bundle.getInt("modelId");
        productionYearId = bundle.getInt("productionYearId");
        previousInsuranceStatusId = bundle.getInt("previousInsuranceStatusId");
        previousCompanyId = bundle.getInt("previousCompanyId");
        previousDurationId = bundle.getInt("previousDurationId");
        thirdPartyDiscountId = bundle.getInt("thirdPartyDiscountId");
        driverDiscountId = bundle.getInt("driverDiscountId");
        propertyLossId = bundle.getInt("propertyLossId");
        lifeLossId = bundle.getInt("lifeLossId");
        driverLossId = bundle.getInt("driverLossId");
        durationId = bundle.getInt("durationId");
        coverageTypeId = bundle.getInt("coverageTypeId");

        // A status of 0 hides only the third-level section, and 1 hides both the second and third.
        // For example, status 2 or any other value leaves both sections visible. Because getInt
        // defaults to 0, a bundle without this key behaves like status 0.
        if (previousInsuranceStatusId == 0) {
            thirdLevelDetailsLayout.setVisibility(View.GONE);
        }

        else if (previousInsuranceStatusId == 1) {
            secondLevelDetailsLayout.setVisibility(View.GONE);
            thirdLevelDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view this class touches and applies the fonts. It must run before
     * getBundleExtra, the touch listener and onResume, which all use these fields without null
     * checks.
     */
    public void initUI() {
        // Both typefaces are loaded once and shared by all the text views below.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtUsingCarType = findViewById(R.id.txtUsingCarType);
        txtCarType = findViewById(R.id.txtCarType);
        txtCarBrand = findViewById(R.id.txtCarBrand);
        txtCarModel = findViewById(R.id.txtCarModel);
        txtCarProductionYear = findViewById(R.id.txtCarProductionYear);
        txtPreviousInsuranceCompany = findViewById(R.id.txtPreviousInsuranceCompany);
        txtPreviousInsuranceType = findViewById(R.id.txtPreviousInsuranceType);
        txtPreviousExpirationDate = findViewById(R.id.txtPreviousExpirationDate);
        txtReleaseDate = findViewById(R.id.txtReleaseDate);
        txtPreviousThirdPartyDiscount = findViewById(R.id.txtPreviousThirdPartyDiscount);
        txtPreviousDriverDiscount = findViewById(R.id.txtPreviousDriverDiscount);
        txtPropertyLossesCount = findViewById(R.id.txtPropertyLossesCount);
        txtLifeLossesCount = findViewById(R.id.txtLifeLossesCount);
        txtDriverLossesCount = findViewById(R.id.txtDriverLossesCount);

        // Value fields get tf_bold, while the matching *Text fields further down get tf.
        txtUsingCarType.setTypeface(tf_bold);
        txtCarType.setTypeface(tf_bold);
        txtCarBrand.setTypeface(tf_bold);
        txtCarModel.setTypeface(tf_bold);
        txtCarProductionYear.setTypeface(tf_bold);
        txtPreviousInsuranceCompany.setTypeface(tf_bold);
        txtPreviousInsuranceType.setTypeface(tf_bold);
        txtPreviousExpirationDate.setTypeface(tf_bold);
        txtReleaseDate.setTypeface(tf_bold);
        txtPreviousThirdPartyDiscount.setTypeface(tf_bold);
        txtPreviousDriverDiscount.setTypeface(tf_bold);
        txtPropertyLossesCount.setTypeface(tf_bold);
        txtLifeLossesCount.setTypeface(tf_bold);
        txtDriverLossesCount.setTypeface(tf_bold);

        txtUsingCarTypeText = findViewById(R.id.txtUsingCarTypeText);
        txtCarTypeText = findViewById(R.id.txtCarTypeText);
        txtCarBrandText = findViewById(R.id.txtCarBrandText);
        txtCarModelText = findViewById(R.id.txtCarModelText);
        txtCarProductionYearText = findViewById(R.id.txtCarProductionYearText);
        txtPreviousExpirationDateText = findViewById(R.id.txtPreviousExpirationDateText);
        txtReleaseDateText = findViewById(R.id.txtReleaseDateText);
        txtPreviousInsuranceCompanyText = findViewById(R.id.txtPreviousInsuranceCompanyText);
        txtPreviousInsuranceTypeText = findViewById(R.id.txtPreviousInsuranceTypeText);
        txtPreviousThirdPartyDiscountText = findViewById(R.id.txtPreviousThirdPartyDiscountText);
        txtPreviousDriverDiscountText = findViewById(R.id.txtPreviousDriverDiscountText);
        txtPropertyLossesCountText = findViewById(R.id.txtPropertyLossesCountText);
        txtLifeLossesCountText = findViewById(R.id.txtLifeLossesCountText);
        txtDriverLossesCountText = findViewById(R.id.txtDriverLossesCountText);

        txtUsingCarTypeText.setTypeface(tf);
        txtCarTypeText.setTypeface(tf);
        txtCarBrandText.setTypeface(tf);
        txtCarModelText.setTypeface(tf);
        txtCarProductionYearText.setTypeface(tf);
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

        previousInsuranceCompanyLayout = findViewById(R.id.previousInsuranceCompanyLayout);
        previousInsuranceTypeLayout = findViewById(R.id.previousInsuranceTypeLayout);
        previousExpirationDateLayout = findViewById(R.id.previousExpirationDateLayout);
        releaseDateLayout = findViewById(R.id.releaseDateLayout);
        propertyLossesCountLayout = findViewById(R.id.propertyLossesCountLayout);
        lifeLossesCountLayout = findViewById(R.id.lifeLossesCountLayout);
        driverLossesCountLayout = findViewById(R.id.driverLossesCountLayout);
        secondLevelDetailsLayout = findViewById(R.id.secondLevelDetailsLayout);
        thirdLevelDetailsLayout = findViewById(R.id.thirdLevelDetailsLayout);

        // The next button gets the bold typeface like the values; its touch handling is set up in
        // onCreate.
        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * After the default back handling, finish is called and the custom slide animation replaces
     * the default exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call in initUI or the toolbar setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_third_party_confirm_details);

        // Portrait is requested in code only below API 26 (Build.VERSION_CODES.O); on newer
        // versions this call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard starts hidden, and the window resizes rather than pans if it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both fields point to this activity and are used by the helpers and drawable lookups that
        // need a Context.
        activity = this;
        context = this;

        new ActivityHelper(activity).apply();

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar is non-null once setSupportActionBar has run, so the title can be
        // hidden directly.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // With no extras, getBundleExtra is skipped: the views keep their layout text and every id
        // stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            getBundleExtra(bundle);

        // Both are read once here, in onCreate, before the button has been laid out, so they hold
        // only its translation, which is 0 unless one is set. Event coordinates are relative to
        // the button, so for a 300x120 button with no translation, a release at (150, 60) passes
        // the checks below, while one at (320, 60) does not.
        float viewX = btnNextPage.getX();
        float viewY = btnNextPage.getY();
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                int action = event.getAction();

                // The pressed background is swapped in by hand on ACTION_DOWN, and the normal one
                // is put back on ACTION_UP. A cancel also puts the normal background back.
                if (action == MotionEvent.ACTION_DOWN)
                    btnNextPage.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                else if (action == MotionEvent.ACTION_UP) {
                    // only a release that ends over the button counts as a click
                    if (x >= viewX && x <= (viewX + btnNextPage.getWidth()))
                        if (y >= viewY && y <= (viewY + btnNextPage.getHeight())) {
                            confirmClickButton();
                        }

                    btnNextPage.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button));
                } else if (action == MotionEvent.ACTION_CANCEL)
                    btnNextPage.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button));

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on first show and on every return from the next screen; hiding the overlay here
        // makes this screen usable again after confirmClickButton has shown it.
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        // The toolbar title view is looked up here rather than in initUI, and its bold typeface is
        // applied on each resume.
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }
}
