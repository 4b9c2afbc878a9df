/*
 * Collects motorcycle insurance details over up to three steps on one screen, then opens
 * MotorCycleInsuranceConfirmDetailsActivity with every entered title plus the id each title maps
 * to. The option lists arrive as one flat string list in the launching intent's extras, which
 * initMotorDetails splits into eleven lists of id and title records. Each selector field opens
 * ListActivity with one of those lists, and the picked title comes back through a static
 * handle*Result method into the matching set*FromResult method; the two date fields use a Persian
 * date picker instead. The current step is held only by which of the three level layouts is
 * visible: confirmClickButton validates and moves forward, onKeyDown moves back. The chosen
 * insuranceStatusId decides which sub-layouts appear and whether step three is skipped, and initUI
 * must run before the extras are parsed and listeners attached, because both use the views it
 * finds.
 */
package com.lantatix.mobilemancard.ui.insurance.motor_cycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles every selector field,
 * arrow button and the history label registered in onClickListener; the Next button is driven
 * separately by a touch listener set in onCreate.
 */
public class MotorCycleInsuranceDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    // define views
    public Button btnOpenMotorType, btnOpenMotorProductionYear, btnOpenInsuranceStatus, btnOpenPreviousInsuranceCompany, btnOpenPreviousInsuranceType,
            btnNextPage, btnOpenPreviousThirdPartyDiscount, btnOpenPreviousDriverDiscount, btnOpenPropertyLossesCount, btnOpenLifeLossesCount, btnOpenDriverLossesCount;
    /**
     * Field labels; initUI only sets their font, and only txtHistoryInsuranceClaimsText reacts to
     * taps, toggling the checkbox. txtInsuranceDescription shows the description taken from the
     * extras.
     */
    public TextView txtMotorTypeText, txtInsuranceDescription, txtMotorProductionYearText, txtInsuranceStatusText, txtPreviousInsuranceCompanyText, txtPreviousInsuranceTypeText, txtPreviousExpirationDateText,
            txtReleaseDateText, txtPreviousThirdPartyDiscountText, txtPreviousDriverDiscountText, txtPropertyLossesCountText, txtLifeLossesCountText, txtDriverLossesCountText, txtHistoryInsuranceClaimsText;
    /**
     * Selector fields whose text is validated in confirmClickButton, sent to the confirm screen,
     * and matched against list titles by getValueId to find the ids sent alongside.
     */
    public EditText txtMotorType, txtMotorProductionYear, txtInsuranceStatus, txtPreviousInsuranceCompany, txtPreviousInsuranceType, txtPreviousExpirationDate, txtReleaseDate,
            txtPreviousThirdPartyDiscount, txtPreviousDriverDiscount, txtPropertyLossesCount, txtLifeLossesCount, txtDriverLossesCount;
    /**
     * firstLevelLayout, secondLevelLayout and thirdLevelLayout are the three steps;
     * confirmClickButton and onKeyDown test them in that order, so if more than one were visible
     * the first would win. noPreviousInsuranceLayout and releaseDateLayout follow the insurance
     * status, previousLossesLayout follows the checkbox.
     */
    public LinearLayout firstLevelLayout, secondLevelLayout, thirdLevelLayout, noPreviousInsuranceLayout, previousLossesLayout, releaseDateLayout, driverLossesCountLayout, activityLayout;
    /**
     * When checked, the three loss counts become required in step three; unchecking clears them.
     */
    public CheckBox historyInsuranceClaimsCheckBox;
    /**
     * Overlay shown just before another screen opens and hidden again in onResume.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Created by a field initializer, so it is registered while the activity is being constructed,
     * before onCreate runs; every list selector in onClick launches through it with its own result
     * callback.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    // define array lists
    public List<InsuranceThirdPartyBasicDataItem> motorTypesValues = new ArrayList<>(), coverageTypesValues = new ArrayList<>(), thirdPartyDiscountsValues = new ArrayList<>(), driverDiscountsValues = new ArrayList<>(), lifeLossesValues = new ArrayList<>(),
            propertyLossesValues = new ArrayList<>(), driverLossesValues = new ArrayList<>(), companiesValues = new ArrayList<>(), productionYearsValues = new ArrayList<>(), durationsValues = new ArrayList<>(), insuranceStatusesValues = new ArrayList<>();

    // define values
    public List<String> result = new ArrayList<>();
    public SessionStore modeState = SessionStore.DEFAULT;
    /**
     * description is read from index 3 of the option list; productId comes from the extras and is
     * forwarded unchanged to the confirm screen.
     */
    public String description, productId;
    /**
     * Id of the chosen insurance status: -100 until one is picked, and -1 if a picked result lacks
     * the insuranceStatusId extra. Values 0 and 1 send the user from step two straight to
     * confirmation; any other value goes on to step three.
     */
    public int insuranceStatusId = -100;

    /**
     * context and activity both hold this activity; they are set in onCreate before initUI reads
     * them.
     */
    public Context context;
    public Activity activity;
    public Typeface tf, tf_bold;
    public CustomProgressDialog progressDialog;

    /**
     * Order matters here: the layout is set before initUI looks up views, initUI runs before
     * getBundleExtra fills txtInsuranceDescription and the lists, and the listeners come last
     * because they use the views initUI found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_cycle_insurance_details);
        // Below API 26 the screen is fixed to portrait; from API 26 on the orientation request is
        // left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the soft keyboard hidden when the screen opens and resizes the window if it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;
        new ActivityHelper(activity).apply();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because a toolbar was just set as the action bar;
        // only its built-in title is hidden.
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        // Without extras the option lists stay empty, no description or help dialog appears, and
        // selectors are launched with empty lists.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Showing or hiding the losses block follows the checkbox; the listener fires both for
        // taps on the box and for the toggle done by txtHistoryInsuranceClaimsText in onClick.
        historyInsuranceClaimsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    previousLossesLayout.setVisibility(View.VISIBLE);

                } else {

                    // Unchecking wipes the three counts so stale picks are not sent to the confirm
                    // screen; the empty fields later map to id -100 in getValueId.
                    txtPropertyLossesCount.setText("");
                    txtLifeLossesCount.setText("");
                    txtDriverLossesCount.setText("");
                    previousLossesLayout.setVisibility(View.GONE);
                }
            }
        });

        // Read once while onCreate runs, so these hold the button's position at that moment and
        // are reused for every later touch.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();
        // Drives the Next button by hand: a press swaps in the pressed shape, a release swaps it
        // back and runs confirmClickButton only when the lift point passes the bounds check.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {

                    // Whenever the finger touches the button
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    // Whenever the finger is not touching the button
                    case MotionEvent.ACTION_UP:

                        // Checks if finger is over the button or not
                        if (x >= viewX && x <= viewX + btnNextPage.getWidth() &&
                                y >= viewY && y <= viewY + btnNextPage.getHeight()) {
                            // event.getX and getY are relative to the button and are compared
                            // against the stored position plus the button's size; for example with
                            // viewX and viewY of 0 and a 300 by 100 button, a lift at (150, 40)
                            // passes and one at (150, 120) does not.
                            confirmClickButton();
                        }
                        // Restored on every release, inside the button or not, so dragging off the
                        // button does not leave the pressed look.
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event to the button's own touch handling as well, so
                // the listener keeps receiving the rest of the gesture.
                return false;
            }
        });
        // Attaches this activity as click listener for every selector; needs initUI to have found
        // the views first.
        onClickListener();
    }

    /**
     * Writes the picked motor type title into its field; any result other than RESULT_OK, such as
     * a cancelled list, leaves the field as it was. An OK result is expected to carry data with a
     * title extra.
     */
    private void setMotorTypeFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtMotorType.setText(name);
        }
    }

    /**
     * Same pattern for the production year: only RESULT_OK updates the field, with the returned
     * title.
     */
    private void setProductionYearFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtMotorProductionYear.setText(name);
        }
    }

    /**
     * Besides writing the title, stores the status id and resets the previous-insurance and
     * release-date fields, so a date or company entered under one status never carries over after
     * the status changes.
     */
    private void setInsuranceStatusFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            // Falls back to -1 when the extra is missing, which lands in the last branch below and
            // hides both sub-layouts.
            insuranceStatusId = intent.getIntExtra("insuranceStatusId", -1);
            String name = intent.getStringExtra("title");
            txtInsuranceStatus.setText(name);
            txtPreviousInsuranceCompany.setText("");
            txtPreviousInsuranceType.setText("");
            txtPreviousExpirationDate.setText("");
            txtReleaseDate.setText("");


            // Status 0 asks for the release date, 2 and 3 for the previous insurance
            if (insuranceStatusId == 0) {
                noPreviousInsuranceLayout.setVisibility(View.GONE);
                releaseDateLayout.setVisibility(View.VISIBLE);
            } else if (insuranceStatusId == 2 || insuranceStatusId == 3) {
                noPreviousInsuranceLayout.setVisibility(View.VISIBLE);
                releaseDateLayout.setVisibility(View.GONE);
            } else {
                // Any other id, such as 1 or the -1 fallback, needs neither block, so both are
                // hidden.
                noPreviousInsuranceLayout.setVisibility(View.GONE);
                releaseDateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the previous company field from the list result; like the other setters it ignores
     * non-OK results.
     */
    private void setPreviousCompanyFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtPreviousInsuranceCompany.setText(name);
        }
    }

    /**
     * The previous insurance type is chosen from durationsValues in onClick, so the title stored
     * here is later matched against that list for previousDurationId.
     */
    private void setPreviousTypeFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtPreviousInsuranceType.setText(name);
        }
    }

    /**
     * Stores the picked third-party discount title, which step three requires.
     */
    private void setThirdPartyDiscountFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtPreviousThirdPartyDiscount.setText(name);
        }
    }

    /**
     * Stores the picked driver discount title, also required in step three.
     */
    private void setPreviousDriverDiscountFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtPreviousDriverDiscount.setText(name);
        }
    }

    /**
     * This and the next two setters fill the loss counts that step three requires only while the
     * history checkbox is checked.
     */
    private void setPropertyLossesFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtPropertyLossesCount.setText(name);
        }
    }

    /**
     * Stores the picked life losses title.
     */
    private void setLifeLossesFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtLifeLossesCount.setText(name);
        }
    }

    /**
     * Stores the picked driver losses title.
     */
    private void setDriverLossesFromResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            String name = intent.getStringExtra("title");
            txtDriverLossesCount.setText(name);
        }
    }

    /**
     * Acts on whichever step is visible, checked in the order one, two, three: it shows a message
     * and stops at the first empty required field, otherwise it moves to the next step or opens
     * the confirm screen. Both paths to the confirm screen build the same set of extras.
     */
    public void confirmClickButton() {

        // Step one needs a motor type and a production year.
        if (firstLevelLayout.getVisibility() == View.VISIBLE) {

            // Motor Type
            if (txtMotorType.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا گروه موتور سیکلت را مشخص کنید.");
                return;
            }

            // Motor Production Year
            else if (txtMotorProductionYear.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا سال ساخت موتور سیکلت را مشخص کنید.");
                return;
            }


            // Show Second Level Windows
            firstLevelLayout.setVisibility(View.GONE);
            // The third level is hidden here too, so only the second step is showing afterwards.
            secondLevelLayout.setVisibility(View.VISIBLE);
            thirdLevelLayout.setVisibility(View.GONE);

        } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {

            // Insurance Status
            if (txtInsuranceStatus.getText().toString().equals("")) {
                // Nothing else in step two is checked until a status is chosen.
                AppUtils.showMessage(context, "لطفا وضعیت بیمه نامه قبلی خود را تعیین کنید.");
                return;
            }

            // Release Date
            else if (insuranceStatusId == 0 && txtReleaseDate.getText().toString().equals("")) {
                // Only status 0 needs a release date; for other statuses that field is hidden and
                // stays empty.
                AppUtils.showMessage(context, "لطفا تاریخ شماره گذاری / ترخیص را وارد کنید.");
                return;
            }

            // Insurance Status 2 or 3 needs the previous insurance details
            else if (insuranceStatusId == 2 || insuranceStatusId == 3) {

                // Previous Company
                if (txtPreviousInsuranceCompany.getText().toString().equals("")) {
                    // Statuses 2 and 3 require company, type and expiration date, in that order;
                    // only the first missing one is reported.
                    AppUtils.showMessage(context, "لطفا شرکت بیمه\u200cگر قبلی خود را انتخاب کنید.");
                    return;
                }

                // Previous Insurance Type
                if (txtPreviousInsuranceType.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا نوع بیمه نامه قبلی خود را انتخاب کنید.");
                    return;
                }

                // Expiration Date
                else if (txtPreviousExpirationDate.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تاریخ اتمام بیمه نامه قبلی را وارد کنید.");
                    return;
                }
            }


            //==========================================================================================
            // Show Third Level Windows

            if (insuranceStatusId == 0 || insuranceStatusId == 1) {

                // Statuses 0 and 1 skip step three, so the discount and loss fields are sent as
                // they stand, empty unless filled during an earlier visit to step three, and an
                // empty field yields id -100.
                transparentLayout.setVisibility(View.VISIBLE);

                // Open Confirm Details Layout
                Intent intent = new Intent(context, MotorCycleInsuranceConfirmDetailsActivity.class);

                // General
                intent.putExtra("motorType", txtMotorType.getText().toString());
                intent.putExtra("motorProductionYear", txtMotorProductionYear.getText().toString());
                // Titles are sent even when their layout is hidden; such fields are empty because
                // setInsuranceStatusFromResult cleared them when the status was picked.
                intent.putExtra("previousInsuranceCompany", txtPreviousInsuranceCompany.getText().toString());
                intent.putExtra("previousInsuranceType", txtPreviousInsuranceType.getText().toString());
                intent.putExtra("previousExpirationDate", txtPreviousExpirationDate.getText().toString());
                intent.putExtra("releaseDate", txtReleaseDate.getText().toString());
                intent.putExtra("previousThirdPartyDiscount", txtPreviousThirdPartyDiscount.getText().toString());
                intent.putExtra("previousDriverDiscount", txtPreviousDriverDiscount.getText().toString());
                intent.putExtra("propertyLossesCount", txtPropertyLossesCount.getText().toString());
                intent.putExtra("lifeLossesCount", txtLifeLossesCount.getText().toString());
                intent.putExtra("driverLossesCount", txtDriverLossesCount.getText().toString());

                //Values
                intent.putExtra("motorTypeId", getValueId(motorTypesValues, txtMotorType.getText().toString()));
                // Each id comes from getValueId matching the field's current text against the list
                // it was picked from; for example a production year title found in
                // productionYearsValues yields that item's id, while empty text yields -100.
                intent.putExtra("productionYearId", getValueId(productionYearsValues, txtMotorProductionYear.getText().toString()));
                // The status is looked up again by title rather than sending insuranceStatusId;
                // with duplicate titles the first item's id wins.
                intent.putExtra("previousInsuranceStatusId", getValueId(insuranceStatusesValues, txtInsuranceStatus.getText().toString()));
                intent.putExtra("previousCompanyId", getValueId(companiesValues, txtPreviousInsuranceCompany.getText().toString()));
                // The previous insurance type was chosen from durationsValues, so it is matched
                // there.
                intent.putExtra("previousDurationId", getValueId(durationsValues, txtPreviousInsuranceType.getText().toString()));
                intent.putExtra("thirdPartyDiscountId", getValueId(thirdPartyDiscountsValues, txtPreviousThirdPartyDiscount.getText().toString()));
                intent.putExtra("driverDiscountId", getValueId(driverDiscountsValues, txtPreviousDriverDiscount.getText().toString()));
                intent.putExtra("propertyLossId", getValueId(propertyLossesValues, txtPropertyLossesCount.getText().toString()));
                intent.putExtra("lifeLossId", getValueId(lifeLossesValues, txtLifeLossesCount.getText().toString()));
                intent.putExtra("driverLossId", getValueId(driverLossesValues, txtDriverLossesCount.getText().toString()));
                // durationId and coverageTypeId always take the first entry of their lists; get(0)
                // throws IndexOutOfBoundsException if the extras supplied none.
                intent.putExtra("durationId", durationsValues.get(0).getId());
                intent.putExtra("coverageTypeId", coverageTypesValues.get(0).getId());
                // productId may be null if the launching intent had no such extra.
                intent.putExtra("productId", productId);

                // This screen stays on step two underneath; when the user comes back, onResume
                // hides the overlay and the same step is shown.
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            } else {

                // Every status other than 0 and 1 continues to step three, for example status 2
                // once its previous-insurance fields are filled.
                firstLevelLayout.setVisibility(View.GONE);
                secondLevelLayout.setVisibility(View.GONE);
                thirdLevelLayout.setVisibility(View.VISIBLE);
            }

        } else if (thirdLevelLayout.getVisibility() == View.VISIBLE) {

            // Previous Third Party Discount
            if (txtPreviousThirdPartyDiscount.getText().toString().equals("")) {
                // Step three always needs both discount picks.
                AppUtils.showMessage(context, "لطفا درصد تخفیف ثالث بیمه نامه قبلی را مشخص کنید.");
                return;
            }

            // Previous Driver Discount
            if (txtPreviousDriverDiscount.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا درصد تخفیف حوادث راننده بیمه نامه قبلی را مشخص کنید.");
                return;
            }

            // Loss counts are required only while the history checkbox is checked; unchecked, they
            // were cleared by the checkbox listener and go out empty.
            if (historyInsuranceClaimsCheckBox.isChecked()) {

                // Property Losses Count
                if (txtPropertyLossesCount.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تعداد خسارت مالی بیمه را مشخص کنید.");
                    return;
                }

                // Life Losses Count
                else if (txtLifeLossesCount.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تعداد خسارت جانی بیمه را مشخص کنید.");
                    return;
                }

                // Driver Losses Count
                else if (txtDriverLossesCount.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تعداد خسارت حوادث راننده را مشخص کنید.");
                    return;
                }
            }

            //==========================================================================================
            transparentLayout.setVisibility(View.VISIBLE);

            // Open Confirm Details Layout
            Intent intent = new Intent(context, MotorCycleInsuranceConfirmDetailsActivity.class);

            // General
            intent.putExtra("motorType", txtMotorType.getText().toString());
            // Same extras as the step-two branch above; a key added or renamed in one must be
            // changed in the other too, or the confirm screen gets different data depending on the
            // path taken.
            intent.putExtra("motorProductionYear", txtMotorProductionYear.getText().toString());
            intent.putExtra("previousInsuranceCompany", txtPreviousInsuranceCompany.getText().toString());
            intent.putExtra("previousInsuranceType", txtPreviousInsuranceType.getText().toString());
            intent.putExtra("previousExpirationDate", txtPreviousExpirationDate.getText().toString());
            intent.putExtra("releaseDate", txtReleaseDate.getText().toString());
            intent.putExtra("previousThirdPartyDiscount", txtPreviousThirdPartyDiscount.getText().toString());
            intent.putExtra("previousDriverDiscount", txtPreviousDriverDiscount.getText().toString());
            intent.putExtra("propertyLossesCount", txtPropertyLossesCount.getText().toString());
            intent.putExtra("lifeLossesCount", txtLifeLossesCount.getText().toString());
            intent.putExtra("driverLossesCount", txtDriverLossesCount.getText().toString());

            //Values
            intent.putExtra("motorTypeId", getValueId(motorTypesValues, txtMotorType.getText().toString()));
            intent.putExtra("productionYearId", getValueId(productionYearsValues, txtMotorProductionYear.getText().toString()));
            intent.putExtra("previousInsuranceStatusId", getValueId(insuranceStatusesValues, txtInsuranceStatus.getText().toString()));
            intent.putExtra("previousCompanyId", getValueId(companiesValues, txtPreviousInsuranceCompany.getText().toString()));
            intent.putExtra("previousDurationId", getValueId(durationsValues, txtPreviousInsuranceType.getText().toString()));
            intent.putExtra("thirdPartyDiscountId", getValueId(thirdPartyDiscountsValues, txtPreviousThirdPartyDiscount.getText().toString()));
            intent.putExtra("driverDiscountId", getValueId(driverDiscountsValues, txtPreviousDriverDiscount.getText().toString()));
            intent.putExtra("propertyLossId", getValueId(propertyLossesValues, txtPropertyLossesCount.getText().toString()));
            intent.putExtra("lifeLossId", getValueId(lifeLossesValues, txtLifeLossesCount.getText().toString()));
            intent.putExtra("driverLossId", getValueId(driverLossesValues, txtDriverLossesCount.getText().toString()));
            // Same first-entry rule as above: empty lists make these calls throw.
            intent.putExtra("durationId", durationsValues.get(0).getId());
            intent.putExtra("coverageTypeId", coverageTypesValues.get(0).getId());
            intent.putExtra("productId", productId);

            // After this the screen stays on step three underneath the confirm screen.
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Reads the option data, the product id and a help text from the launching intent, then shows
     * the help dialog right away.
     */
    public void getBundleExtra(final Bundle bundle) {

        // getStringArrayList returns null when the key is absent, and initMotorDetails then fails
        // on its first get; the list must follow the layout initMotorDetails expects.
        result = bundle.getStringArrayList("result");
        initMotorDetails(result);
        productId = bundle.getString("productId");

        // The help dialog is shown on every creation of this activity that has extras, with
        // whatever helpDescription holds.
        String helpText = bundle.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpText);
    }

    /**
     * Linear search returning the id of the first item whose title equals the given text, or -100
     * when none does; for example with items (7, A) and (9, B), title B gives 9 and an empty title
     * gives -100.
     */
    public int getValueId(final List<InsuranceThirdPartyBasicDataItem> listItem, final String title) {

        for (int i = 0; i < listItem.size(); i++) {

            // Calling equals on title, which comes from toString and is never null here, means an
            // item with a null title simply fails to match.
            if (title.equals(listItem.get(i).getTitle())) {

                return listItem.get(i).getId();
            }
        }
        return -100;
    }

    /**
     * Parses the flat string list into the eleven option lists. Index 3 is the description, index
     * 4 the first group count, and each group is a count followed by that many records; indexes 0
     * to 2 are not read here. A count or id that is not a decimal integer, or a list shorter than
     * the counts demand, throws NumberFormatException or IndexOutOfBoundsException and leaves the
     * lists partly filled.
     */
    public void initMotorDetails(final List<String> result) {

        // x and y take turns as the read cursor: each loop starts one past the count just read and
        // leaves its cursor on the next group's count.
        int x, y;
        // Buffer for one record; it is replaced by a new list once full, and because each loop
        // reads exactly whole records it is empty at the start of every group.
        List<String> array = new ArrayList<>();
        // Clearing first means a second call replaces the options instead of appending duplicates.
        coverageTypesValues.clear();
        motorTypesValues.clear();
        thirdPartyDiscountsValues.clear();
        driverDiscountsValues.clear();
        lifeLossesValues.clear();
        propertyLossesValues.clear();
        driverLossesValues.clear();
        companiesValues.clear();
        productionYearsValues.clear();
        durationsValues.clear();
        insuranceStatusesValues.clear();

        // Description
        description = result.get(3);
        // The description is shown only when it is neither empty nor the text null; otherwise
        // txtInsuranceDescription keeps the visibility it had.
        if (!description.equals("") && !description.equals("null") && !description.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(description);
        }

        // Each group is a count followed by its items; the next count follows the last item

        // Coverage Types
        int itemsCoverageTypesCount = Integer.parseInt(result.get(4));
        // Worked example: with result.get(4) equal to 2, indexes 5 to 8 are read as id, title, id,
        // title, x ends at 9 and the motor type count is read from index 9; with a count of 0
        // nothing is read and the next count sits at index 5.
        for (x = 5; x < 5 + itemsCoverageTypesCount * 2; x++) {

            // The size check always holds inside the loop; the record is built when the buffer
            // reaches two entries.
            if (array.size() < 2) {
                array.add(result.get(x));
                if (array.size() == 2) {
                    // Ids must parse as integers; the third field is empty for every list except
                    // companies.
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    coverageTypesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Motor Types
        int itemsMotorTypesCount = Integer.parseInt(result.get(x));
        // Motor type records start right after their count at index x; y ends on the third-party
        // discount count.
        for (y = x + 1; y < x + 1 + itemsMotorTypesCount * 2; y++) {

            if (array.size() < 2) {
                array.add(result.get(y));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    motorTypesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Third Party Discounts
        int itemsThirdPartyDiscountsCount = Integer.parseInt(result.get(y));
        // From here the same pattern repeats with the cursors swapping each time: third-party
        // discounts, driver discounts, life losses, property losses.
        for (x = y + 1; x < y + 1 + itemsThirdPartyDiscountsCount * 2; x++) {

            if (array.size() < 2) {
                array.add(result.get(x));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    thirdPartyDiscountsValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Driver Discounts
        int itemsDriverDiscountsCount = Integer.parseInt(result.get(x));
        // Driver discount records; the count is read at x and y walks the records.
        for (y = x + 1; y < x + 1 + itemsDriverDiscountsCount * 2; y++) {

            if (array.size() < 2) {
                array.add(result.get(y));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    driverDiscountsValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Life Losses
        int itemsLifeLossesCount = Integer.parseInt(result.get(y));
        // Life loss records; x ends on the property losses count.
        for (x = y + 1; x < y + 1 + itemsLifeLossesCount * 2; x++) {

            if (array.size() < 2) {
                array.add(result.get(x));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    lifeLossesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Property Losses
        int itemsPropertyLossesCount = Integer.parseInt(result.get(x));
        // Property loss records; y ends on the driver losses count.
        for (y = x + 1; y < x + 1 + itemsPropertyLossesCount * 2; y++) {

            if (array.size() < 2) {
                array.add(result.get(y));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    propertyLossesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Driver Losses
        int itemsDriverLossesCount = Integer.parseInt(result.get(y));
        // Driver loss records; x ends on the companies count.
        for (x = y + 1; x < y + 1 + itemsDriverLossesCount * 2; x++) {

            if (array.size() < 2) {
                array.add(result.get(x));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    driverLossesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Companies
        int itemsCompaniesCount = Integer.parseInt(result.get(x));
        // Companies are the one group with three strings per record, so the span is the count
        // times 3: a count of 2 covers the six strings after the count.
        for (y = x + 1; y < x + 1 + itemsCompaniesCount * 3; y++) {

            if (array.size() < 3) {
                array.add(result.get(y));
                if (array.size() == 3) {
                    // Company records keep their third string; this screen does not read it.
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), array.get(2));
                    companiesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Production Years
        int itemsProductionYearsCount = Integer.parseInt(result.get(y));
        // Production years are back to pairs of id and title.
        for (x = y + 1; x < y + 1 + itemsProductionYearsCount * 2; x++) {

            if (array.size() < 2) {
                array.add(result.get(x));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    productionYearsValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Durations
        int itemsDurationsCount = Integer.parseInt(result.get(x));
        // Durations feed both the previous insurance type list and the fixed durationId sent to
        // the confirm screen.
        for (y = x + 1; y < x + 1 + itemsDurationsCount * 2; y++) {

            if (array.size() < 2) {
                array.add(result.get(y));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    durationsValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }

        // Insurance Statuses
        int itemsInsuranceStatusesCount = Integer.parseInt(result.get(y));
        // Insurance statuses are the last group; anything after them in the list is ignored.
        for (x = y + 1; x < y + 1 + itemsInsuranceStatusesCount * 2; x++) {

            if (array.size() < 2) {
                array.add(result.get(x));
                if (array.size() == 2) {
                    InsuranceThirdPartyBasicDataItem InsuranceThirdPartyBasicDataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(array.get(0)), array.get(1), "");
                    insuranceStatusesValues.add(InsuranceThirdPartyBasicDataItem);
                    array = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Finds and styles every view this screen uses; later methods call methods on these fields
     * directly, so this must run before anything else touches them.
     */
    public void initUI() {

        // tf styles labels and tf_bold the input fields, the Next button and the toolbar title;
        // AppUtils.getTypeface picks each from its numeric argument.
        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        // Initialize text views
        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);
        // Filled and shown by initMotorDetails when a description is present.
        txtInsuranceDescription.setTypeface(tf);

        // Initialize edit texts
        txtMotorType = findViewById(R.id.txtMotorType);
        txtMotorProductionYear = findViewById(R.id.txtMotorProductionYear);
        txtInsuranceStatus = findViewById(R.id.txtInsuranceStatus);
        txtPreviousInsuranceCompany = findViewById(R.id.txtPreviousInsuranceCompany);
        txtPreviousInsuranceType = findViewById(R.id.txtPreviousInsuranceType);
        txtPreviousExpirationDate = findViewById(R.id.txtPreviousExpirationDate);
        txtReleaseDate = findViewById(R.id.txtReleaseDate);
        txtPreviousThirdPartyDiscount = findViewById(R.id.txtPreviousThirdPartyDiscount);
        txtPreviousDriverDiscount = findViewById(R.id.txtPreviousDriverDiscount);
        txtPropertyLossesCount = findViewById(R.id.txtPropertyLossesCount);
        txtLifeLossesCount = findViewById(R.id.txtLifeLossesCount);
        txtDriverLossesCount = findViewById(R.id.txtDriverLossesCount);

        // Set font type
        txtMotorType.setTypeface(tf_bold);
        txtMotorProductionYear.setTypeface(tf_bold);
        txtInsuranceStatus.setTypeface(tf_bold);
        txtPreviousInsuranceCompany.setTypeface(tf_bold);
        txtPreviousInsuranceType.setTypeface(tf_bold);
        txtPreviousExpirationDate.setTypeface(tf_bold);
        txtReleaseDate.setTypeface(tf_bold);
        txtPreviousThirdPartyDiscount.setTypeface(tf_bold);
        txtPreviousDriverDiscount.setTypeface(tf_bold);
        txtPropertyLossesCount.setTypeface(tf_bold);
        txtLifeLossesCount.setTypeface(tf_bold);
        txtDriverLossesCount.setTypeface(tf_bold);

        // Initialize text views
        txtMotorTypeText = findViewById(R.id.txtMotorTypeText);
        txtMotorProductionYearText = findViewById(R.id.txtMotorProductionYearText);
        txtInsuranceStatusText = findViewById(R.id.txtInsuranceStatusText);
        txtPreviousInsuranceCompanyText = findViewById(R.id.txtPreviousInsuranceCompanyText);
        txtPreviousInsuranceTypeText = findViewById(R.id.txtPreviousInsuranceTypeText);
        txtPreviousExpirationDateText = findViewById(R.id.txtPreviousExpirationDateText);
        txtReleaseDateText = findViewById(R.id.txtReleaseDateText);
        txtPreviousThirdPartyDiscountText = findViewById(R.id.txtPreviousThirdPartyDiscountText);
        txtPreviousDriverDiscountText = findViewById(R.id.txtPreviousDriverDiscountText);
        txtPropertyLossesCountText = findViewById(R.id.txtPropertyLossesCountText);
        txtLifeLossesCountText = findViewById(R.id.txtLifeLossesCountText);
        txtDriverLossesCountText = findViewById(R.id.txtDriverLossesCountText);

        // Set fonts type
        txtMotorTypeText.setTypeface(tf);
        txtMotorProductionYearText.setTypeface(tf);
        txtInsuranceStatusText.setTypeface(tf);
        txtPreviousInsuranceCompanyText.setTypeface(tf);
        txtPreviousInsuranceTypeText.setTypeface(tf);
        txtPreviousExpirationDateText.setTypeface(tf);
        txtReleaseDateText.setTypeface(tf);
        txtPreviousThirdPartyDiscountText.setTypeface(tf);
        txtPreviousDriverDiscountText.setTypeface(tf);
        txtPropertyLossesCountText.setTypeface(tf);
        txtLifeLossesCountText.setTypeface(tf);
        txtDriverLossesCountText.setTypeface(tf);

        // Find buttons with their IDs
        btnOpenMotorType = findViewById(R.id.btnOpenMotorType);
        btnOpenMotorProductionYear = findViewById(R.id.btnOpenMotorProductionYear);
        btnOpenInsuranceStatus = findViewById(R.id.btnOpenInsuranceStatus);
        btnOpenPreviousInsuranceCompany = findViewById(R.id.btnOpenPreviousInsuranceCompany);
        btnOpenPreviousInsuranceType = findViewById(R.id.btnOpenPreviousInsuranceType);
        btnOpenPreviousThirdPartyDiscount = findViewById(R.id.btnOpenPreviousThirdPartyDiscount);
        btnOpenPreviousDriverDiscount = findViewById(R.id.btnOpenPreviousDriverDiscount);
        btnOpenPropertyLossesCount = findViewById(R.id.btnOpenPropertyLossesCount);
        btnOpenLifeLossesCount = findViewById(R.id.btnOpenLifeLossesCount);
        btnOpenDriverLossesCount = findViewById(R.id.btnOpenDriverLossesCount);


        // Every selector button shows the same down-arrow icon.
        btnOpenMotorType.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenMotorProductionYear.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenInsuranceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousInsuranceCompany.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousInsuranceType.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousThirdPartyDiscount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousDriverDiscount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPropertyLossesCount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenLifeLossesCount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenDriverLossesCount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        // Find layouts with their IDs
        driverLossesCountLayout = findViewById(R.id.driverLossesCountLayout);
        // These layouts are the steps and sub-blocks whose visibility drives validation, the date
        // picker target and back navigation.
        releaseDateLayout = findViewById(R.id.releaseDateLayout);
        noPreviousInsuranceLayout = findViewById(R.id.noPreviousInsuranceLayout);
        previousLossesLayout = findViewById(R.id.previousLossesLayout);
        firstLevelLayout = findViewById(R.id.firstLevelLayout);
        secondLevelLayout = findViewById(R.id.secondLevelLayout);
        thirdLevelLayout = findViewById(R.id.thirdLevelLayout);


        // Initialize text view
        txtHistoryInsuranceClaimsText = findViewById(R.id.txtHistoryInsuranceClaimsText);
        txtHistoryInsuranceClaimsText.setTypeface(tf);

        // Initialize check boxes
        historyInsuranceClaimsCheckBox = findViewById(R.id.historyInsuranceClaimsCheckBox);

        // Initialize buttons
        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        // Sizes the root layout through AppUtils.createLayoutParams with an integer resource; the
        // sizing rule is inside that helper.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, getResources().getInteger(R.integer._410), 0, 0));

        // Initialize transparent layout
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Opens a bottom-sheet Persian date picker starting at today's Shamsi date and writes the pick
     * into whichever date field is currently visible.
     */
    public void pickerShow() {

        String todayDate = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
        // Assumes SolarDateTimeConvertor gives year/month/day split by "/" with numeric parts; anything
        // else makes parseInt or the index access throw.
        String[] split = (todayDate).split("/");
        // A new picker is built on each call, so the settings below apply afresh every time.
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog picker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);
        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";
        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = Color.BLUE;
        picker.actionTextColor = Color.BLUE;
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;
        // Starts the picker at today's date parsed from the split string.
        picker.setDefaultDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        picker.minYear = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // typeface is set on the class, not the instance, so it applies to every picker created
        // afterwards.
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;

        // The selected date is written as year/MM/DD with month and day padded to two digits.
        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event) {
                String tempDay, tempMonth;
                // For example day 5 becomes 05 and day 12 stays 12; months are padded the same
                // way.
                if (((PersianDateSelectionEvent) event).date.day < 10) {
                    tempDay = "0" + ((PersianDateSelectionEvent) event).date.day;

                } else {
                    tempDay = "" + ((PersianDateSelectionEvent) event).date.day;
                }

                if (((PersianDateSelectionEvent) event).date.month < 10) {
                    tempMonth = "0" + ((PersianDateSelectionEvent) event).date.month;

                } else {
                    tempMonth = "" + ((PersianDateSelectionEvent) event).date.month;

                }

                // The target follows visibility, not the tapped field: the expiration date wins
                // when the previous-insurance block shows, else the release date when its block
                // shows, else the pick is dropped.
                if (noPreviousInsuranceLayout.getVisibility() == View.VISIBLE) {
                    txtPreviousExpirationDate.setText(((PersianDateSelectionEvent) event).date.year +
                            "/" + tempMonth + "/" + tempDay);

                } else if (releaseDateLayout.getVisibility() == View.VISIBLE) {
                    txtReleaseDate.setText(((PersianDateSelectionEvent) event).date.year +
                            "/" + tempMonth + "/" + tempDay);
                }
            }

            // Dismissing without a pick changes nothing.
            @Override
            public void onDismissed() {

            }
        };
        picker.show();
    }

    /**
     * Each case pairs an arrow button with its field, so tapping either opens the same list; ids
     * not listed are ignored.
     */
    @Override
    public void onClick(View view) {

        Intent intent;
        Bundle bundle;

        switch (view.getId()) {

            // btnOpenMotorType
            case R.id.btnOpenMotorType:
            case R.id.txtMotorType:

                // The overlay goes up before the list opens; onResume takes it down again when
                // this screen returns.
                transparentLayout.setVisibility(View.VISIBLE);
                // open Motor Type List
                intent = new Intent(context, ListActivity.class);
                // Tag string passed under originActivity; each case sends its own.
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-carType");
                bundle = new Bundle();
                // The cast holds because every list field here is an ArrayList, which implements
                // Serializable.
                bundle.putSerializable("vehicleCategoriesValues", (Serializable) motorTypesValues);
                intent.putExtra("BUNDLE", bundle);
                // The bundle is sent twice: nested under BUNDLE and merged into the top-level
                // extras.
                intent.putExtras(bundle);
                // The callback routes the result to the static handler for this field, which calls
                // the matching set*FromResult method.
                activityLauncher.launch(intent, result -> handleMotorTypeResult(MotorCycleInsuranceDetailsActivity.this, result));

                // Applied right after launching, so it animates the move to the list screen.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenProductionYear
            case R.id.btnOpenMotorProductionYear:
            case R.id.txtMotorProductionYear:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Production Year List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-carProductionYear");
                bundle = new Bundle();
                bundle.putSerializable("productionYearsValues", (Serializable) productionYearsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handleProductionYearResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenInsuranceStatus
            case R.id.btnOpenInsuranceStatus:
            // Picking a status also resets the dependent fields; see setInsuranceStatusFromResult.
            case R.id.txtInsuranceStatus:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Insurance Status List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-insuranceStatus");
                bundle = new Bundle();
                bundle.putSerializable("insuranceStatusesValues", (Serializable) insuranceStatusesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                // Inside the lambda this is the activity, the same object passed explicitly in the
                // other cases.
                activityLauncher.launch(intent, result -> handleInsuranceStatusResult(this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenCompany
            case R.id.btnOpenPreviousInsuranceCompany:
            case R.id.txtPreviousInsuranceCompany:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Companies List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-companies");
                bundle = new Bundle();
                bundle.putSerializable("companiesValues", (Serializable) companiesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handlePreviousCompanyResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenPreviousInsuranceType
            case R.id.btnOpenPreviousInsuranceType:
            // The previous insurance type is picked from the durations list.
            case R.id.txtPreviousInsuranceType:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Durations List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-durations");
                bundle = new Bundle();
                bundle.putSerializable("durationsValues", (Serializable) durationsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handlePreviousInsuranceTypeResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenPreviousThirdPartyDiscount
            case R.id.btnOpenPreviousThirdPartyDiscount:
            case R.id.txtPreviousThirdPartyDiscount:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Third Party Discounts List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-thirdPartyDiscount");
                bundle = new Bundle();
                bundle.putSerializable("thirdPartyDiscountsValues", (Serializable) thirdPartyDiscountsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handleThirdPartyDiscountResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenPreviousDriverDiscount
            case R.id.btnOpenPreviousDriverDiscount:
            case R.id.txtPreviousDriverDiscount:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Driver Discounts List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-driverDiscounts");
                bundle = new Bundle();
                bundle.putSerializable("driverDiscountsValues", (Serializable) driverDiscountsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handlePreviousDriverDiscountResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenPropertyLossesCount
            case R.id.btnOpenPropertyLossesCount:
            case R.id.txtPropertyLossesCount:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Property Losses List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-propertyLosses");
                bundle = new Bundle();
                bundle.putSerializable("propertyLossesValues", (Serializable) propertyLossesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handlePropertyLossesResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenLifeLossesCount
            case R.id.btnOpenLifeLossesCount:
            case R.id.txtLifeLossesCount:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Life Losses List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-lifeLosses");
                bundle = new Bundle();
                bundle.putSerializable("lifeLossesValues", (Serializable) lifeLossesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handleLifeLossesResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // btnOpenDriverLossesCount
            case R.id.btnOpenDriverLossesCount:
            case R.id.txtDriverLossesCount:

                transparentLayout.setVisibility(View.VISIBLE);
                // open Driver Losses List
                intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-driverLosses");
                bundle = new Bundle();
                bundle.putSerializable("driverLossesValues", (Serializable) driverLossesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> handleDriverLossesResult(MotorCycleInsuranceDetailsActivity.this, result));

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // Open the date picker layout
            case R.id.txtPreviousExpirationDate:
            // Both date fields open the same picker; which field receives the date is decided by
            // layout visibility when the date is chosen.
            case R.id.txtReleaseDate:

                pickerShow();
                break;

            // txtHistoryInsuranceClaimsText
            case R.id.txtHistoryInsuranceClaimsText:
                // Flipping the checkbox here fires its change listener, so the losses block shows,
                // hides and clears just as a tap on the box would.
                historyInsuranceClaimsCheckBox.setChecked(!historyInsuranceClaimsCheckBox.isChecked());
                break;
        }
    }

    /**
     * Registers this activity as click listener on each field, each arrow button and the history
     * label, and onClick dispatches by view id; the Next button and the checkbox are not
     * registered here.
     */
    public void onClickListener() {

        // Text Views
        txtMotorType.setOnClickListener(this);
        txtMotorProductionYear.setOnClickListener(this);
        txtInsuranceStatus.setOnClickListener(this);
        txtPreviousInsuranceCompany.setOnClickListener(this);
        txtPreviousInsuranceType.setOnClickListener(this);
        // The two date fields are registered too; onClick sends them to pickerShow.
        txtPreviousExpirationDate.setOnClickListener(this);
        txtReleaseDate.setOnClickListener(this);
        txtPreviousThirdPartyDiscount.setOnClickListener(this);
        txtPreviousDriverDiscount.setOnClickListener(this);
        txtPropertyLossesCount.setOnClickListener(this);
        txtLifeLossesCount.setOnClickListener(this);
        txtDriverLossesCount.setOnClickListener(this);

        // Buttons
        btnOpenMotorType.setOnClickListener(this);
        btnOpenMotorProductionYear.setOnClickListener(this);
        btnOpenInsuranceStatus.setOnClickListener(this);
        btnOpenPreviousInsuranceCompany.setOnClickListener(this);
        btnOpenPreviousInsuranceType.setOnClickListener(this);
        btnOpenPreviousThirdPartyDiscount.setOnClickListener(this);
        btnOpenPreviousDriverDiscount.setOnClickListener(this);
        btnOpenPropertyLossesCount.setOnClickListener(this);
        btnOpenLifeLossesCount.setOnClickListener(this);
        btnOpenDriverLossesCount.setOnClickListener(this);

        // Text views
        txtHistoryInsuranceClaimsText.setOnClickListener(this);
    }

    /**
     * Back steps one level at a time instead of closing right away: step one finishes the
     * activity, steps two and three return to the previous step.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 ignores auto-repeat events from a held key, so holding back moves
        // only one step.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (firstLevelLayout.getVisibility() == View.VISIBLE) {

                // Leaving from step one closes the screen with its exit animation.
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

            } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {

                firstLevelLayout.setVisibility(View.VISIBLE);
                secondLevelLayout.setVisibility(View.GONE);
                // Restores the normal field background on the step-one fields as they reappear.
                txtMotorType.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                txtMotorProductionYear.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

            } else if (thirdLevelLayout.getVisibility() == View.VISIBLE) {

                secondLevelLayout.setVisibility(View.VISIBLE);
                thirdLevelLayout.setVisibility(View.GONE);
                txtInsuranceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                // Step-two fields get the normal background back only when they hold a value;
                // empty ones keep whatever background they have.
                if (!txtPreviousInsuranceCompany.getText().toString().equals("")) {
                    txtPreviousInsuranceCompany.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                }
                if (!txtPreviousInsuranceType.getText().toString().equals("")) {
                    txtPreviousInsuranceType.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                }
                if (!txtPreviousExpirationDate.getText().toString().equals("")) {
                    txtPreviousExpirationDate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                }
                if (!txtReleaseDate.getText().toString().equals("")) {
                    txtReleaseDate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                }
            }
            // Returned even when no step layout is visible, so the default back handling never
            // runs for this key.
            return true;
        }
        // Other keys and repeated back events go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after onCreate and on every return from a list or the confirm screen; it hides the
     * overlay and styles the toolbar title, which initUI does not look up.
     */
    @Override
    public void onResume() {

        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    /**
     * These static handlers only forward a result to the activity passed in; each is bound to one
     * selector by its lambda in onClick.
     */
    private static void handleMotorTypeResult(MotorCycleInsuranceDetailsActivity activity, ActivityResult result) {

        activity.setMotorTypeFromResult(result);
    }

    private static void handleProductionYearResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setProductionYearFromResult(result);
    }

    private static void handleInsuranceStatusResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        // The only handler whose setter changes more than one field.
        activity.setInsuranceStatusFromResult(result);
    }

    private static void handlePreviousCompanyResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setPreviousCompanyFromResult(result);
    }

    private static void handlePreviousInsuranceTypeResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setPreviousTypeFromResult(result);
    }

    private static void handleThirdPartyDiscountResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setThirdPartyDiscountFromResult(result);
    }

    private static void handlePreviousDriverDiscountResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setPreviousDriverDiscountFromResult(result);
    }

    private static void handlePropertyLossesResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setPropertyLossesFromResult(result);
    }

    private static void handleLifeLossesResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setLifeLossesFromResult(result);
    }

    private static void handleDriverLossesResult(final MotorCycleInsuranceDetailsActivity activity, final ActivityResult result) {

        activity.setDriverLossesFromResult(result);
    }
}
