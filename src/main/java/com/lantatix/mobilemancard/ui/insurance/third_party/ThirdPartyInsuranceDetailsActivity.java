/*
 * Collects the details a third-party vehicle insurance quote needs across three stacked form
 * levels, then hands them to ThirdPartyInsuranceConfirmDetailsActivity. Option lists come from one
 * flat string list. It arrives either in the launching intent's "result" extra or, when the screen
 * is opened from a URI, from thirdPartyBasicDataCustomTask, and initCarDetails parses it into
 * typed lists. Each picker field opens ListActivity through activityLauncher, and a per-field
 * result handler writes the chosen title back; car models are fetched per brand by
 * getCarModelCustomTask first. confirmClickButton validates the visible level and moves forward,
 * onKeyDown moves back, and getValueId turns titles back into ids when the final intent is built.
 */
package com.lantatix.mobilemancard.ui.insurance.third_party;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so every field and arrow button registered in onClickListener
 * shares the single onClick dispatcher. The visibility of the three level layouts is the only
 * record of which step the user is on.
 */
public class ThirdPartyInsuranceDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set true in onCreate when the launching intent carries a data URI. It decides whether back
     * on the first level may start the splash screen, and it is passed to ActivityHelper.setup.
     */
    public boolean comeFromDeeplink;

    /**
     * Both hold this activity itself; the inner tasks and listeners use them wherever a Context or
     * an Activity is needed.
     */
    public Context context;
    public Activity activity;

    /**
     * Shared session object. onCreate registers this screen as its currentActivity, and both
     * background tasks reach the network through its api field.
     */
    public SessionStore controller;

    /** Get callback when result is returned */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    /**
     * Made visible and filled by initCarDetails only when the description entry is neither empty
     * nor the literal text null.
     */
    public TextView txtInsuranceDescription;

    /**
     * Value fields filled from ListActivity results or the date picker. confirmClickButton checks
     * them for emptiness, sends their text as extras and maps each text back to an id through
     * getValueId.
     */
    public EditText txtUsingCarType;
    public EditText txtCarType;
    public EditText txtCarBrand;
    public EditText txtCarModel;
    public EditText txtCarProductionYear;
    public EditText txtInsuranceStatus;
    public EditText txtPreviousInsuranceCompany;
    public EditText txtPreviousInsuranceType;
    public EditText txtPreviousExpirationDate;
    public EditText txtReleaseDate;
    public EditText txtPreviousThirdPartyDiscount;
    public EditText txtPreviousDriverDiscount;
    public EditText txtPropertyLossesCount;
    public EditText txtLifeLossesCount;
    public EditText txtDriverLossesCount;

    /**
     * Caption labels beside each value field; the code here only sets their typeface.
     */
    public TextView txtUsingCarTypeText;
    public TextView txtCarTypeText;
    public TextView txtCarBrandText;
    public TextView txtCarModelText;
    public TextView txtCarProductionYearText;
    public TextView txtInsuranceStatusText;
    public TextView txtPreviousInsuranceCompanyText;
    public TextView txtPreviousInsuranceTypeText;
    public TextView txtPreviousExpirationDateText;
    public TextView txtReleaseDateText;
    public TextView txtPreviousThirdPartyDiscountText;
    public TextView txtPreviousDriverDiscountText;
    public TextView txtPropertyLossesCountText;
    public TextView txtLifeLossesCountText;
    public TextView txtDriverLossesCountText;

    /**
     * Each arrow button shares a case with its value field in onClick, so tapping either one opens
     * the same list. The two date fields have no button.
     */
    public Button btnOpenUsingCarType;
    public Button btnOpenCarType;
    public Button btnOpenCarBrand;
    public Button btnOpenCarModel;
    public Button btnOpenCarProductionYear;
    public Button btnOpenInsuranceStatus;
    public Button btnOpenPreviousInsuranceCompany;
    public Button btnOpenPreviousInsuranceType;
    public Button btnOpenPreviousThirdPartyDiscount;
    public Button btnOpenPreviousDriverDiscount;
    public Button btnOpenPropertyLossesCount;
    public Button btnOpenLifeLossesCount;
    public Button btnOpenDriverLossesCount;

    /**
     * Sections shown or hidden by the user's choices: releaseDateLayout for insurance status 0,
     * noPreviousInsuranceLayout for statuses 2 and 3, and previousLossesLayout while the claims
     * checkbox is checked.
     */
    public LinearLayout driverLossesCountLayout;
    public LinearLayout releaseDateLayout;
    public LinearLayout noPreviousInsuranceLayout;
    public LinearLayout previousLossesLayout;

    /**
     * The three form steps. confirmClickButton and onKeyDown move between them by swapping
     * visibility, and they read that visibility to learn which step is current.
     */
    public LinearLayout firstLevelLayout;
    public LinearLayout secondLevelLayout;
    public LinearLayout thirdLevelLayout;

    /**
     * Tapping the label toggles the checkbox in onClick; the checkbox listener set in onCreate
     * then shows the loss-count fields or clears them.
     */
    public TextView txtHistoryInsuranceClaimsText;
    public CheckBox historyInsuranceClaimsCheckBox;

    /**
     * Clicks reach this button through the touch listener set in onCreate, not through onClick.
     */
    public Button btnNextPage;

    public LinearLayout activityLayout;

    /**
     * transparentLayout is an overlay raised before another screen or a message screen opens;
     * onResume and showNetworkErrorMessage hide it again.
     */
    public RelativeLayout mainLayout;
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by both background tasks. onPreExecute creates it only while it is null, and a usable
     * reply or a network error dismisses it and sets it back to null, so a task started while one
     * is showing reuses the same dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Both come from AppUtils.getTypeface with keys 0 and 1 in initUI. tf styles labels and the
     * date picker, and tf_bold styles the value fields, the button and the toolbar title.
     */
    public Typeface tf;
    public Typeface tf_bold;


    /**
     * Option lists whose items hold an id and a title. initCarDetails fills them, they are
     * serialized into ListActivity intents, and getValueId searches them when the confirm intent
     * is built. carModelValues is refilled per brand by getCarModelCustomTask instead.
     */
    public List<InsuranceThirdPartyBasicDataItem> usingTypesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> vehicleCategoriesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> carBrandsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> carModelValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> thirdPartyDiscountsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> driverDiscountsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> lifeLossesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> propertyLossesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> driverLossesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> productionYearsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> durationsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> insuranceStatusesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> coverageTypesValues = new ArrayList<>();
    /**
     * Raw flat reply handed in through the launching intent's extras; getBundleExtra passes it to
     * initCarDetails.
     */
    public List<String> result = new ArrayList<>();

    /**
     * Both start at -100 in onCreate until a list choice replaces them. brandId goes to
     * thirdPartyGetCarModel, and insuranceStatusId decides which second-level fields are shown and
     * which are required.
     */
    public int brandId;
    public int insuranceStatusId;

    /**
     * Text read from index 3 of the option list reply.
     */
    public String description;
    /**
     * Sent unchanged to the confirm screen. It is taken from the launching extras, or set to a
     * fixed value on the URI path.
     */
    public String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_third_party_details);

        // Orientation is locked to portrait here only below API 26; newer devices are not locked
        // by this code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the soft keyboard hidden on entry and lets the window resize when the keyboard
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        // Registers this screen as the session's current activity before any network task can run.
        controller = SessionStore.DEFAULT;
        controller.currentActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // -100 marks that no brand and no status have been chosen yet. It is the same value
        // getValueId returns for an unmatched title.
        brandId = -100;
        insuranceStatusId = -100;

        comeFromDeeplink = false;


        // initUI must run before any view is touched, because getBundleExtra, the delayed task and
        // the listeners below all use fields it assigns.
        initUI();

        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        // A data URI means the screen was opened from a link without the option lists, so the
        // lists are fetched here. Otherwise the launching screen supplies them as extras.
        if (data != null) {
            comeFromDeeplink = true;
            // If MainActivity is alive, its overlay is shown behind this screen; otherwise the app
            // is initialized from this activity first.
            if (MainActivity.activity != null) {
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            } else {
                App.initialize(ThirdPartyInsuranceDetailsActivity.this);
            }

            productId = "1058619";
            // The fetch starts 400 ms later through a Handler on the main thread. The task then
            // shows the progress dialog and fills the lists through initCarDetails.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new thirdPartyBasicDataCustomTask().execute();
                }
            }, 400);

        } else {
            // Without extras no option lists are loaded, so every list passed to ListActivity
            // stays empty.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                getBundleExtra(extras);
            }
        }

        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.setup(comeFromDeeplink);

        // Unchecking clears the three loss counts before hiding them, so the confirm intent then
        // carries empty counts and -100 ids instead of earlier picks.
        historyInsuranceClaimsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    previousLossesLayout.setVisibility(View.VISIBLE);
                } else {
                    txtPropertyLossesCount.setText("");
                    txtLifeLossesCount.setText("");
                    txtDriverLossesCount.setText("");
                    previousLossesLayout.setVisibility(View.GONE);
                }

            }
        });

        // Read once here in onCreate and reused for every touch event afterwards.
        final float x = btnNextPage.getX();
        final float y = btnNextPage.getY();

        // Sets the pressed background on down and restores the normal one on up.
        // confirmClickButton runs only when the up point lies inside x..x+width and y..y+height;
        // for example, with x and y at 0 and a 300 by 100 button, a release at (150, 40) counts
        // and one at (150, 120) does not. Returning false leaves the event to the button's own
        // handling.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x1 = event.getX();
                float y1 = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((x1 >= x && x1 <= x + btnNextPage.getWidth()) && (y1 >= y && y1 <= y + btnNextPage.getHeight())) {
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        onClickListener();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is treated as a step back through the form. Held-key repeats fall through to the
        // default handling, and every first press returns true, so the framework's own back action
        // never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // On the first level the screen closes. When it came from a link and MainActivity is
            // gone, the splash screen is started with NEW_TASK and CLEAR_TOP after finishing;
            // otherwise a slide animation plays.
            if (firstLevelLayout.getVisibility() == View.VISIBLE) {
                if (comeFromDeeplink) {
                    finish();
                    if (MainActivity.activity == null) {
                        Intent intent = new Intent(ThirdPartyInsuranceDetailsActivity.this, SplashScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                }
            } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {
                // Returning to the first level also resets the backgrounds of four first-level
                // fields to the plain edit-text shape.
                firstLevelLayout.setVisibility(View.VISIBLE);
                secondLevelLayout.setVisibility(View.GONE);
                txtUsingCarType.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                txtCarBrand.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                txtCarModel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                txtCarProductionYear.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
            } else if (thirdLevelLayout.getVisibility() == View.VISIBLE) {
                // Returning to the second level resets the status field's background, and resets
                // the previous-insurance and release-date fields only when they hold text.
                secondLevelLayout.setVisibility(View.VISIBLE);
                thirdLevelLayout.setVisibility(View.GONE);
                txtInsuranceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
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

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay raised before ListActivity, the confirm screen or a message screen
        // opened, so coming back from any of them clears it. The toolbar title is re-styled on
        // every resume.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Reads the option list reply and the product id passed by the launching screen and parses the
     * reply at once, then shows the help dialog with the passed help text. The result extra must
     * follow the layout initCarDetails expects, or parsing throws.
     */
    public void getBundleExtra(Bundle bundle){
        result = bundle.getStringArrayList("result");
        initCarDetails(result);

        productId = bundle.getString("productId");

        String helpDescription = bundle.getString("helpDescription");
        HelpDialog helpDialog=new HelpDialog(context);
        helpDialog.show(helpDescription);
    }





    /**
     * Maps a chosen title back to its id by linear search and returns the first match, or -100
     * when nothing matches. For example, with items (5, A) and (7, B), value B gives 7; an empty
     * field gives -100 unless some title is empty. Callers always pass EditText text, which is
     * never null.
     */
    public int getValueId(List<InsuranceThirdPartyBasicDataItem> list, String value) {
        int id = -100;
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getTitle())) {
                id = list.get(i).getId();
                break;
            }
        }
        return id;
    }

    /**
     * One dispatcher serves every field. Each text field's case falls through to its arrow
     * button's case, so both open the same list. A new Intent and Bundle are built on every click,
     * even when the case does not use them.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        intent = new Intent(context, ListActivity.class);
        bundle = new Bundle();
        switch (v.getId()) {
            case R.id.txtUsingCarType:

            case R.id.btnOpenUsingCarType: {
                // Each list case follows the same steps. It raises the overlay, tags the intent
                // with an originActivity value naming the list, passes the option list both nested
                // under BUNDLE and merged into the extras, and registers the handler that writes
                // the picked title back.
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-usingType");
                bundle.putSerializable("usingTypesValues", (Serializable) usingTypesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onUsingCarTypeResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtCarType:

            case R.id.btnOpenCarType: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-carType");
                bundle.putSerializable("vehicleCategoriesValues", (Serializable) vehicleCategoriesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onCarTypeResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtCarBrand:

            case R.id.btnOpenCarBrand: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-carBrand");
                bundle.putSerializable("carBrandsValues", (Serializable) carBrandsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onCarBrandResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtCarModel:

            case R.id.btnOpenCarModel: {
                // Car models depend on the current brandId, so they are fetched first;
                // getCarModelCustomTask then opens the list itself.
                new getCarModelCustomTask().execute();
                break;
            }

            case R.id.txtCarProductionYear:

            case R.id.btnOpenCarProductionYear: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-carProductionYear");
                bundle.putSerializable("productionYearsValues", (Serializable) productionYearsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onCarProductionYearResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtInsuranceStatus:

            case R.id.btnOpenInsuranceStatus: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-insuranceStatus");
                bundle.putSerializable("insuranceStatusesValues", (Serializable) insuranceStatusesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onInsuranceStatusResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtPreviousInsuranceCompany:

            case R.id.btnOpenPreviousInsuranceCompany: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-companies");
                bundle.putSerializable("companiesValues", (Serializable) companiesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onPreviousInsuranceCompanyResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtPreviousInsuranceType:

            case R.id.btnOpenPreviousInsuranceType: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-durations");
                bundle.putSerializable("durationsValues", (Serializable) durationsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onPreviousInsuranceTypeResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtPreviousExpirationDate:

            case R.id.txtReleaseDate:
                // Both date fields share one picker. pickerShow decides which field receives the
                // date from the sections that are visible.
                pickerShow();
                break;

            case R.id.txtPreviousThirdPartyDiscount:

            case R.id.btnOpenPreviousThirdPartyDiscount: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-thirdPartyDiscount");
                bundle.putSerializable("thirdPartyDiscountsValues", (Serializable) thirdPartyDiscountsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onPreviousThirdPartyDiscountResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtPreviousDriverDiscount:

            case R.id.btnOpenPreviousDriverDiscount: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-driverDiscounts");
                bundle.putSerializable("driverDiscountsValues", (Serializable) driverDiscountsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onPreviousDriverDiscountResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtPropertyLossesCount:

            case R.id.btnOpenPropertyLossesCount: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-propertyLosses");
                bundle.putSerializable("propertyLossesValues", (Serializable) propertyLossesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result ->  onPropertyLossesResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtLifeLossesCount:

            case R.id.btnOpenLifeLossesCount: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-lifeLosses");
                bundle.putSerializable("lifeLossesValues", (Serializable) lifeLossesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onLifeLossesResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtDriverLossesCount:

            case R.id.btnOpenDriverLossesCount: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "ThirdPartyInsuranceDetailsActivity-driverLosses");
                bundle.putSerializable("driverLossesValues", (Serializable) driverLossesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> onDriverLossesResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtHistoryInsuranceClaimsText:
                // Setting the state in code fires the checkbox listener from onCreate, just as a
                // direct tap does.
                historyInsuranceClaimsCheckBox.setChecked(!historyInsuranceClaimsCheckBox.isChecked());
                break;
        }
    }

    /**
     * Every result handler ignores a cancelled result and copies the title extra into its field.
     * On RESULT_OK the returned intent is dereferenced directly, so ListActivity must return one.
     */
    private void onUsingCarTypeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtUsingCarType.setText(title);
        }
    }

    private void onCarTypeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtCarType.setText(title);
        }
    }

    /**
     * Besides the title, stores the brand id (-1 if absent) for the model fetch. It also clears
     * and re-enables the model field and button, because an earlier model belonged to the previous
     * brand.
     */
    private void onCarBrandResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            brandId = data.getIntExtra("brandId", -1);
            String title = data.getStringExtra("title");
            txtCarBrand.setText(title);

            txtCarModel.setText("");
            txtCarModel.setEnabled(true);
            txtCarModel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
            btnOpenCarModel.setEnabled(true);
        }
    }

    private void onCarProductionYearResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtCarProductionYear.setText(title);
        }
    }

    /**
     * Stores the status id (-1 if absent) and clears all four dependent fields before choosing
     * which section to show, so answers given under a previous status cannot reach validation or
     * the extras.
     */
    private void onInsuranceStatusResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            insuranceStatusId = data.getIntExtra("insuranceStatusId", -1);
            String title = data.getStringExtra("title");
            txtInsuranceStatus.setText(title);

            txtPreviousInsuranceCompany.setText("");
            txtPreviousInsuranceType.setText("");
            txtPreviousExpirationDate.setText("");
            txtReleaseDate.setText("");

            // Status 0 asks for a release date, statuses 2 and 3 ask for the previous policy's
            // details, and any other id, including 1, shows neither section.
            if (insuranceStatusId == 0) {
                noPreviousInsuranceLayout.setVisibility(View.GONE);
                releaseDateLayout.setVisibility(View.VISIBLE);
            } else if (insuranceStatusId == 2 || insuranceStatusId == 3) {
                noPreviousInsuranceLayout.setVisibility(View.VISIBLE);
                releaseDateLayout.setVisibility(View.GONE);
            } else {
                noPreviousInsuranceLayout.setVisibility(View.GONE);
                releaseDateLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onPreviousInsuranceCompanyResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtPreviousInsuranceCompany.setText(title);
        }
    }

    private void onPreviousInsuranceTypeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtPreviousInsuranceType.setText(title);
        }
    }

    private void onPreviousThirdPartyDiscountResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtPreviousThirdPartyDiscount.setText(title);
        }
    }

    private void onPreviousDriverDiscountResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtPreviousDriverDiscount.setText(title);
        }
    }

    private void onPropertyLossesResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtPropertyLossesCount.setText(title);
        }
    }

    private void onLifeLossesResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtLifeLossesCount.setText(title);
        }
    }

    private void onDriverLossesResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String title = result.getData().getStringExtra("title");
            txtDriverLossesCount.setText(title);
        }
    }

    /**
     * Registers this activity as click handler for every value field, every arrow button and the
     * claims label. onCreate calls it after initUI, which must already have assigned these views.
     */
    public void onClickListener() {
        txtUsingCarType.setOnClickListener(this);
        txtCarType.setOnClickListener(this);
        txtCarBrand.setOnClickListener(this);
        txtCarModel.setOnClickListener(this);
        txtCarProductionYear.setOnClickListener(this);
        txtInsuranceStatus.setOnClickListener(this);
        txtPreviousInsuranceCompany.setOnClickListener(this);
        txtPreviousInsuranceType.setOnClickListener(this);
        txtPreviousExpirationDate.setOnClickListener(this);
        txtReleaseDate.setOnClickListener(this);
        txtPreviousThirdPartyDiscount.setOnClickListener(this);
        txtPreviousDriverDiscount.setOnClickListener(this);
        txtPropertyLossesCount.setOnClickListener(this);
        txtLifeLossesCount.setOnClickListener(this);
        txtDriverLossesCount.setOnClickListener(this);
        btnOpenUsingCarType.setOnClickListener(this);
        btnOpenCarType.setOnClickListener(this);
        btnOpenCarBrand.setOnClickListener(this);
        btnOpenCarModel.setOnClickListener(this);
        btnOpenCarProductionYear.setOnClickListener(this);
        btnOpenInsuranceStatus.setOnClickListener(this);
        btnOpenPreviousInsuranceCompany.setOnClickListener(this);
        btnOpenPreviousInsuranceType.setOnClickListener(this);
        btnOpenPreviousThirdPartyDiscount.setOnClickListener(this);
        btnOpenPreviousDriverDiscount.setOnClickListener(this);
        btnOpenPropertyLossesCount.setOnClickListener(this);
        btnOpenLifeLossesCount.setOnClickListener(this);
        btnOpenDriverLossesCount.setOnClickListener(this);
        txtHistoryInsuranceClaimsText.setOnClickListener(this);
    }

    /**
     * Validates and advances whichever step is visible. Checks run in field order and stop at the
     * first empty field with a message. From the second step, statuses 0 and 1 finish with the
     * confirm screen and other statuses move to the third step, which finishes after its own
     * checks.
     */
    public void confirmClickButton() {
        if (firstLevelLayout.getVisibility() == View.VISIBLE) {
            if (txtUsingCarType.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا نوع کاربری خودرو را مشخص کنید.");
                return;
            }
            if (txtCarBrand.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا برند خودرو را مشخص کنید.");
                return;
            }
            if (txtCarModel.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا مدل خودرو را مشخص کنید.");
                return;
            }
            if (txtCarProductionYear.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا سال ساخت خودرو را مشخص کنید.");
                return;
            }

            firstLevelLayout.setVisibility(View.GONE);
            secondLevelLayout.setVisibility(View.VISIBLE);
            thirdLevelLayout.setVisibility(View.GONE);

        } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {
            if (txtInsuranceStatus.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا وضعیت بیمه نامه قبلی خود را تعیین کنید.");
                return;
            }

            // The release date is required only for status 0, and the previous company, type and
            // expiry date only for statuses 2 and 3. Any other status passes once a status is
            // chosen.
            if (insuranceStatusId == 0 && txtReleaseDate.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا تاریخ ترخیص خودرو را وارد کنید.");
                return;
            }

            if (insuranceStatusId == 2 || insuranceStatusId == 3) {
                if (txtPreviousInsuranceCompany.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا شرکت بیمه‌گر قبلی خود را انتخاب کنید.");
                    return;
                }
                if (txtPreviousInsuranceType.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا نوع بیمه نامه قبلی خود را انتخاب کنید.");
                    return;
                }
                if (txtPreviousExpirationDate.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تاریخ اتمام بیمه نامه قبلی را وارد کنید.");
                    return;
                }
            }

            // Statuses 0 and 1 skip the discount step. For example, status 1 passes the checks
            // above with only its status and goes straight to the confirm screen, while status 2
            // moves to the third level.
            if (insuranceStatusId == 0 || insuranceStatusId == 1) {
                transparentLayout.setVisibility(View.VISIBLE);


                Intent intent;
                intent = new Intent(context, ThirdPartyInsuranceConfirmDetailsActivity.class);

                // Every text field is sent as it stands, empty or not, alongside its id from
                // getValueId; a field that was never filled arrives as an empty string with id
                // -100.
                intent.putExtra("usingCarType", txtUsingCarType.getText().toString());
                intent.putExtra("carType", txtCarType.getText().toString());
                intent.putExtra("carBrand", txtCarBrand.getText().toString());
                intent.putExtra("carModel", txtCarModel.getText().toString());
                intent.putExtra("carProductionYear", txtCarProductionYear.getText().toString());
                intent.putExtra("previousInsuranceCompany", txtPreviousInsuranceCompany.getText().toString());
                intent.putExtra("previousInsuranceType", txtPreviousInsuranceType.getText().toString());
                intent.putExtra("previousExpirationDate", txtPreviousExpirationDate.getText().toString());
                intent.putExtra("releaseDate", txtReleaseDate.getText().toString());
                intent.putExtra("previousThirdPartyDiscount", txtPreviousThirdPartyDiscount.getText().toString());
                intent.putExtra("previousDriverDiscount", txtPreviousDriverDiscount.getText().toString());
                intent.putExtra("propertyLossesCount", txtPropertyLossesCount.getText().toString());
                intent.putExtra("lifeLossesCount", txtLifeLossesCount.getText().toString());
                intent.putExtra("driverLossesCount", txtDriverLossesCount.getText().toString());
                intent.putExtra("usingTypeId", getValueId(usingTypesValues, txtUsingCarType.getText().toString()));
                intent.putExtra("carTypeId", getValueId(vehicleCategoriesValues, txtCarType.getText().toString()));
                intent.putExtra("modelId", getValueId(carModelValues, txtCarModel.getText().toString()));
                intent.putExtra("productionYearId", getValueId(productionYearsValues, txtCarProductionYear.getText().toString()));
                intent.putExtra("previousInsuranceStatusId", getValueId(insuranceStatusesValues, txtInsuranceStatus.getText().toString()));
                intent.putExtra("previousCompanyId", getValueId(companiesValues, txtPreviousInsuranceCompany.getText().toString()));
                intent.putExtra("previousDurationId", getValueId(durationsValues, txtPreviousInsuranceType.getText().toString()));
                intent.putExtra("thirdPartyDiscountId", getValueId(thirdPartyDiscountsValues, txtPreviousThirdPartyDiscount.getText().toString()));
                intent.putExtra("driverDiscountId", getValueId(driverDiscountsValues, txtPreviousDriverDiscount.getText().toString()));
                intent.putExtra("propertyLossId", getValueId(propertyLossesValues, txtPropertyLossesCount.getText().toString()));
                intent.putExtra("lifeLossId", getValueId(lifeLossesValues, txtLifeLossesCount.getText().toString()));
                intent.putExtra("driverLossId", getValueId(driverLossesValues, txtDriverLossesCount.getText().toString()));

                // durationId and coverageTypeId always take the first entry of their lists, so
                // both lists must be non-empty by this point or get(0) throws.
                intent.putExtra("durationId", durationsValues.get(0).getId());
                intent.putExtra("coverageTypeId", coverageTypesValues.get(0).getId());
                intent.putExtra("productId", productId);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            } else {
                firstLevelLayout.setVisibility(View.GONE);
                secondLevelLayout.setVisibility(View.GONE);
                thirdLevelLayout.setVisibility(View.VISIBLE);
            }

        } else if (thirdLevelLayout.getVisibility() == View.VISIBLE) {
            // Both discount fields are required. The three loss counts are required only while the
            // claims checkbox is checked.
            if (txtPreviousThirdPartyDiscount.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا درصد تخفیف ثالث بیمه نامه قبلی را مشخص کنید.");
                return;
            }
            if (txtPreviousDriverDiscount.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا درصد تخفیف حوادث راننده بیمه نامه قبلی را مشخص کنید.");
                return;
            }
            if (historyInsuranceClaimsCheckBox.isChecked()) {
                if (txtPropertyLossesCount.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تعداد خسارت مالی بیمه را مشخص کنید.");
                    return;
                }
                if (txtLifeLossesCount.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تعداد خسارت جانی بیمه را مشخص کنید.");
                    return;
                }
                if (txtDriverLossesCount.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا تعداد خسارت حوادث راننده را مشخص کنید.");
                    return;
                }
            }

            // The overlay is raised before leaving, and onResume hides it on return.
            transparentLayout.setVisibility(View.VISIBLE);

            Intent intent;
            intent = new Intent(context, ThirdPartyInsuranceConfirmDetailsActivity.class);


            // Carries the same extras as the second-level path, except that carTypeId is not
            // included.
            intent.putExtra("usingCarType", txtUsingCarType.getText().toString());
            intent.putExtra("carType", txtCarType.getText().toString());
            intent.putExtra("carBrand", txtCarBrand.getText().toString());
            intent.putExtra("carModel", txtCarModel.getText().toString());
            intent.putExtra("carProductionYear", txtCarProductionYear.getText().toString());
            intent.putExtra("previousInsuranceCompany", txtPreviousInsuranceCompany.getText().toString());
            intent.putExtra("previousInsuranceType", txtPreviousInsuranceType.getText().toString());
            intent.putExtra("previousExpirationDate", txtPreviousExpirationDate.getText().toString());
            intent.putExtra("releaseDate", txtReleaseDate.getText().toString());
            intent.putExtra("previousThirdPartyDiscount", txtPreviousThirdPartyDiscount.getText().toString());
            intent.putExtra("previousDriverDiscount", txtPreviousDriverDiscount.getText().toString());
            intent.putExtra("propertyLossesCount", txtPropertyLossesCount.getText().toString());
            intent.putExtra("lifeLossesCount", txtLifeLossesCount.getText().toString());
            intent.putExtra("driverLossesCount", txtDriverLossesCount.getText().toString());
            intent.putExtra("usingTypeId", getValueId(usingTypesValues, txtUsingCarType.getText().toString()));
            intent.putExtra("modelId", getValueId(carModelValues, txtCarModel.getText().toString()));
            intent.putExtra("productionYearId", getValueId(productionYearsValues, txtCarProductionYear.getText().toString()));
            intent.putExtra("previousInsuranceStatusId", getValueId(insuranceStatusesValues, txtInsuranceStatus.getText().toString()));
            intent.putExtra("previousCompanyId", getValueId(companiesValues, txtPreviousInsuranceCompany.getText().toString()));
            intent.putExtra("previousDurationId", getValueId(durationsValues, txtPreviousInsuranceType.getText().toString()));
            intent.putExtra("thirdPartyDiscountId", getValueId(thirdPartyDiscountsValues, txtPreviousThirdPartyDiscount.getText().toString()));
            intent.putExtra("driverDiscountId", getValueId(driverDiscountsValues, txtPreviousDriverDiscount.getText().toString()));
            intent.putExtra("propertyLossId", getValueId(propertyLossesValues, txtPropertyLossesCount.getText().toString()));
            intent.putExtra("lifeLossId", getValueId(lifeLossesValues, txtLifeLossesCount.getText().toString()));
            intent.putExtra("driverLossId", getValueId(driverLossesValues, txtDriverLossesCount.getText().toString()));


            intent.putExtra("durationId", durationsValues.get(0).getId());
            intent.putExtra("coverageTypeId", coverageTypesValues.get(0).getId());
            intent.putExtra("productId", productId);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }

    }

    /**
     * Opens a bottom-sheet solar-calendar picker set to today and writes the picked date into
     * whichever date field's section is showing.
     */
    public void pickerShow() {

        // current date as year/month/day
        String[] currentDate = SolarDateTimeConvertor.getCurrentShamsiDate(new Date()).split("/");

        PersianDatePickerDialog picker = new PersianDatePickerDialog(ThirdPartyInsuranceDetailsActivity.this);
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
        // setDefaultDate needs year, month and day as integers. The converter's text must
        // therefore split on slashes into three numeric parts, or parseInt or the array index
        // throws.
        picker.setDefaultDate(Integer.parseInt(currentDate[0]), Integer.parseInt(currentDate[1]), Integer.parseInt(currentDate[2]));
        // The earliest selectable year is 1300.
        picker.minYear = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // The typeface is assigned to a static field, so it applies to every picker created
        // afterwards, not only this one.
        PersianDatePickerDialog.typeface = tf;

        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent dateSelectionEvent) {
                // Day and month are zero-padded to two digits. For year Y, month 3 and day 7 the
                // text becomes Y/03/07, while a day of 12 stays 12.
                String day = "";
                if (((PersianDateSelectionEvent) dateSelectionEvent).date.day < 10) {
                    day += "0";
                    day += ((PersianDateSelectionEvent) dateSelectionEvent).date.day;
                } else {
                    day += ((PersianDateSelectionEvent) dateSelectionEvent).date.day;
                }

                String month = "";
                if (((PersianDateSelectionEvent) dateSelectionEvent).date.month < 10) {
                    month += "0";
                    month += ((PersianDateSelectionEvent) dateSelectionEvent).date.month;
                } else {
                    month += ((PersianDateSelectionEvent) dateSelectionEvent).date.month;
                }

                // The expiry field wins when the previous-policy section is visible. If neither
                // section is visible, the picked date is dropped.
                if (noPreviousInsuranceLayout.getVisibility() == View.VISIBLE) {
                    txtPreviousExpirationDate.setText(((PersianDateSelectionEvent) dateSelectionEvent).date.year + "/" + month + "/" + day);
                } else if (releaseDateLayout.getVisibility() == View.VISIBLE) {
                    txtReleaseDate.setText(((PersianDateSelectionEvent) dateSelectionEvent).date.year + "/" + month + "/" + day);
                }
            }

            // Nothing happens on dismissal, so the field keeps its earlier text.
            public void onDismissed() {

            }
        };

        picker.show();
    }

    /**
     * Binds every view and applies fonts and arrow backgrounds. It must finish before
     * onClickListener, getBundleExtra or any task result, since all of them touch these fields.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);
        txtInsuranceDescription.setTypeface(tf);

        txtUsingCarType = findViewById(R.id.txtUsingCarType);
        txtCarType = findViewById(R.id.txtCarType);
        txtCarBrand = findViewById(R.id.txtCarBrand);
        txtCarModel = findViewById(R.id.txtCarModel);
        txtCarProductionYear = findViewById(R.id.txtCarProductionYear);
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

        txtUsingCarType.setTypeface(tf_bold);
        txtCarType.setTypeface(tf_bold);
        txtCarBrand.setTypeface(tf_bold);
        txtCarModel.setTypeface(tf_bold);
        txtCarProductionYear.setTypeface(tf_bold);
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

        txtUsingCarTypeText = findViewById(R.id.txtUsingCarTypeText);
        txtCarTypeText = findViewById(R.id.txtCarTypeText);
        txtCarBrandText = findViewById(R.id.txtCarBrandText);
        txtCarModelText = findViewById(R.id.txtCarModelText);
        txtCarProductionYearText = findViewById(R.id.txtCarProductionYearText);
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

        txtUsingCarTypeText.setTypeface(tf);
        txtCarTypeText.setTypeface(tf);
        txtCarBrandText.setTypeface(tf);
        txtCarModelText.setTypeface(tf);
        txtCarProductionYearText.setTypeface(tf);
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

        btnOpenUsingCarType = findViewById(R.id.btnOpenUsingCarType);
        btnOpenCarType = findViewById(R.id.btnOpenCarType);
        btnOpenCarBrand = findViewById(R.id.btnOpenCarBrand);
        btnOpenCarModel = findViewById(R.id.btnOpenCarModel);
        btnOpenCarProductionYear = findViewById(R.id.btnOpenCarProductionYear);
        btnOpenInsuranceStatus = findViewById(R.id.btnOpenInsuranceStatus);
        btnOpenPreviousInsuranceCompany = findViewById(R.id.btnOpenPreviousInsuranceCompany);
        btnOpenPreviousInsuranceType = findViewById(R.id.btnOpenPreviousInsuranceType);
        btnOpenPreviousThirdPartyDiscount = findViewById(R.id.btnOpenPreviousThirdPartyDiscount);
        btnOpenPreviousDriverDiscount = findViewById(R.id.btnOpenPreviousDriverDiscount);
        btnOpenPropertyLossesCount = findViewById(R.id.btnOpenPropertyLossesCount);
        btnOpenLifeLossesCount = findViewById(R.id.btnOpenLifeLossesCount);
        btnOpenDriverLossesCount = findViewById(R.id.btnOpenDriverLossesCount);

        btnOpenUsingCarType.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenCarType.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenCarBrand.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenCarModel.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenCarProductionYear.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenInsuranceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousInsuranceCompany.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousInsuranceType.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousThirdPartyDiscount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPreviousDriverDiscount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenPropertyLossesCount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenLifeLossesCount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenDriverLossesCount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        driverLossesCountLayout = findViewById(R.id.driverLossesCountLayout);
        releaseDateLayout = findViewById(R.id.releaseDateLayout);
        noPreviousInsuranceLayout = findViewById(R.id.noPreviousInsuranceLayout);
        previousLossesLayout = findViewById(R.id.previousLossesLayout);

        firstLevelLayout = findViewById(R.id.firstLevelLayout);
        secondLevelLayout = findViewById(R.id.secondLevelLayout);
        thirdLevelLayout = findViewById(R.id.thirdLevelLayout);

        txtHistoryInsuranceClaimsText = findViewById(R.id.txtHistoryInsuranceClaimsText);
        txtHistoryInsuranceClaimsText.setTypeface(tf);
        historyInsuranceClaimsCheckBox = findViewById(R.id.historyInsuranceClaimsCheckBox);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        // The root content layout gets params from AppUtils.createLayoutParams, fed with the _410
        // integer resource.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, getResources().getInteger(R.integer._410), 0, 0));

        mainLayout = findViewById(R.id.mainLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Common failure path for both tasks. It hides the overlay, dismisses and forgets the shared
     * progress dialog so the next task creates a fresh one, and shows the network failure string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Fetches the option list reply off the main thread and, on success, parses it into the option
     * lists. In this screen only the URI path in onCreate starts it.
     */
    public class thirdPartyBasicDataCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute. It belongs to the task and is
         * separate from the activity's own result field.
         */
        public List<String> result = new ArrayList<>();

        private thirdPartyBasicDataCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog that already exists is reused. Errors while creating or showing one are
                // only logged, and the fetch goes ahead.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs on a worker thread. A null reply from the API is treated as a network failure
            // in onPostExecute.
            result = controller.api.thirdPartyBasicData();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A reply needs at least two entries to carry the flag at index 1; shorter replies
                // are treated as network failures. Boolean.parseBoolean is true only for the text
                // true, ignoring case, so any other flag value counts as success and is parsed.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        initCarDetails(result);
                    } else {
                        // A true flag means an error reply. Index 2 is shown on the unsuccessful
                        // message screen, with the overlay left up until onResume hides it.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    // Sections follow the description at index 3; each starts with its item count,
    // then id/title pairs (companies carry a third value).
    public void initCarDetails(List<String> result) {
        // Buffers one item's entries until the item is built. Each section consumes a whole number
        // of items, so the buffer is empty again at every section boundary.
        List<String> tmpResult = new ArrayList<>();

        // The lists are cleared first so that a second parse replaces their contents instead of
        // appending. carModelValues is not touched here, because models are loaded per brand.
        coverageTypesValues.clear();
        vehicleCategoriesValues.clear();
        carBrandsValues.clear();
        thirdPartyDiscountsValues.clear();
        driverDiscountsValues.clear();
        lifeLossesValues.clear();
        propertyLossesValues.clear();
        driverLossesValues.clear();
        companiesValues.clear();
        productionYearsValues.clear();
        usingTypesValues.clear();
        durationsValues.clear();
        insuranceStatusesValues.clear();

        // Entries 0 to 2 are skipped here. The tasks read index 1 as an error flag and index 2 as
        // an error message.
        int index = 3;
        description = result.get(index);
        // Otherwise the description view is left as it was.
        if (!description.equals("") && !description.equals("null") && !description.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(description);
        }

        index += 1;

        // Each section reads its count, then walks count times two entries. For example, if
        // entries 4 to 9 are 2, 10, A, 11, B, 3, coverage types get (10, A) and (11, B), and the
        // next section's count is read at index 9.
        int length1 = Integer.parseInt(result.get(index));
        index += 1;
        // The size check before each add always passes, because a pair is flushed as soon as it
        // fills. index advances on every pass.
        for (int i = 0; i < length1 * 2; i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    coverageTypesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Car brands form the second section.
        int length2 = Integer.parseInt(result.get(index));
        index += 1;
        for (int i = 0; i <length2 * 2; i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    carBrandsValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Third-party discount options come next.
        int length3 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length3 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    thirdPartyDiscountsValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Driver accident discount options.
        int length4 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length4 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    driverDiscountsValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Life loss count options.
        int length5 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length5 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    lifeLossesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Property loss count options.
        int length6 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length6 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    propertyLossesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Driver loss count options.
        int length7 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length7 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    driverLossesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Companies take three entries per item: id, title, and an extra value kept as the item's
        // third field. The walk is therefore count times three, and the buffer flushes at three.
        int length8 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length8 * 3); i++) {
            if (tmpResult.size() < 3) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 3) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1), tmpResult.get(2));
                    companiesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Production year options.
        int length9 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length9 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    productionYearsValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Vehicle usage type options.
        int length10 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length10 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    usingTypesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Duration options; the confirm intent always sends the first one as durationId.
        int length11 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length11 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    durationsValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }

        // Insurance statuses are the last section, and entries after it are not read.
        int length12 = Integer.parseInt(result.get(index));
        index += 1;

        for (int i = 0; i < (length12 * 2); i++) {
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(index));
                if (tmpResult.size() == 2) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                    insuranceStatusesValues.add(item);
                    tmpResult.clear();
                }
            }
            index++;
        }
    }


    /**
     * Fetches the models for the current brandId, rebuilds carModelValues from the reply and opens
     * ListActivity with them. onCarModelResult writes the chosen title back.
     */
    public class getCarModelCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Pair buffer used while parsing. It lives as long as the task, and an AsyncTask instance
         * can only be executed once.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getCarModelCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // brandId is -100 until a brand is chosen, and -1 if the brand result carried no id.
            result = controller.api.thirdPartyGetCarModel(brandId);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay is raised before either branch, since both open another screen.
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {

                        carModelValues.clear();
                        // Models start at index 3 as id/title pairs that run to the end of the
                        // reply, with no count entry in front.
                        for (int i = 3; i < result.size(); i++) {
                            if (tmpResult.size() < 2) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 2) {
                                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1),"");
                                    carModelValues.add(item);
                                    tmpResult.clear();
                                }
                            }
                        }

                        Intent intent = new Intent(context, ListActivity.class);
                        intent.putExtra("originActivity", "CarBodyInsuranceDetailsActivity-carModel");

                        Bundle bundle = new Bundle();
                        // The list is passed the same two ways as the lists in onClick: nested
                        // under BUNDLE and merged into the extras.
                        bundle.putSerializable("carModelValues", (Serializable) carModelValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        activityLauncher.launch(intent, result -> onCarModelResult(result));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // Error reply: index 2 is shown on the unsuccessful message screen.
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

        /**
         * Defined on the task but writes to the activity's model field. A cancelled pick leaves
         * the field unchanged.
         */
        private void onCarModelResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                String title = result.getData().getStringExtra("title");
                txtCarModel.setText(title);
            }
        }
    }
}
