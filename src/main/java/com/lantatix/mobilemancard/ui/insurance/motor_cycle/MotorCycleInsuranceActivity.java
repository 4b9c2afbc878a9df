/*
 * Shows motorcycle insurance quotes: it reads the inquiry parameters from the launching intent's
 * extras and, after a 700 ms delay, runs LoadInsuranceTask to send them to the session's API. A
 * successful flat string response is parsed into plans, coverage options, company details and
 * duration options. The two spinners are then filled from those options. Every spinner selection
 * calls refreshPlans, which keeps only plans matching both chosen ids and shows them through a
 * list adapter. Row expand and collapse state lives in the views remembered by expandItem and
 * reused by collapseItem.
 */
package com.lantatix.mobilemancard.ui.insurance.motor_cycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;

import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import j5.InsurancePlan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import m5.InsurancePlanAdapter;
import com.lantatix.mobilemancard.model.InsuranceThirdPartySpinnerAdapter;

public class MotorCycleInsuranceActivity extends AppCompatActivity {

    /**
     * Both fields hold this activity and are set in onCreate before any other method runs, so
     * helpers can take either an Activity or a Context.
     */
    Activity activity;
    Context context;
    public RealtimeBlurView blurView;
    CustomProgressDialog progressDialog;
    Typeface titleTypeface, contentTypeface;
    /**
     * Inquiry parameters copied from the intent by readExtras and passed unchanged to
     * motorCycleInquiry; without extras they keep their defaults of null and 0.
     */
    String releaseDate, previousExpirationDate;
    int motorTypeId, productionYearId;
    int previousInsuranceStatusId, previousCompanyId, previousDurationId;
    int thirdPartyDiscountId, driverDiscountId, propertyLossId, lifeLossId, driverLossId;
    int durationId, coverageTypeId;

    TextView durationLabel, coverageLabel;
    Spinner durationSpinner, coverageSpinner;
    ListView insuranceList;
    LinearLayout detailsLayout;
    ImageView collapseIcon;
    ImageView expandIcon;
    InsuranceThirdPartySpinnerAdapter coverageAdapter, durationAdapter;
    /**
     * Every parsed plan; plansByCoverage and plansByDuration are rebuilt from it on each
     * refreshPlans, and plansByDuration is what the list shows.
     */
    List<InsurancePlan> plans = new ArrayList<>();
    List<InsuranceThirdPartyBasicDataItem> coverageOptions = new ArrayList<>();
    List<InsuranceThirdPartyCompaniesDataItem> details = new ArrayList<>();
    List<InsuranceThirdPartyBasicDataItem> durationOptions = new ArrayList<>();
    List<InsurancePlan> plansByCoverage = new ArrayList<>();
    List<InsurancePlan> plansByDuration = new ArrayList<>();
    SessionStore insuranceService = SessionStore.getInstance();
    /**
     * Both positions use -1 to mean no row; expandedPosition is public so code outside this class
     * can read which row is open.
     */
    int selectedPosition = -1;
    public int expandedPosition = -1;
    LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_cycle_insurance);
        // Portrait is locked only on releases before Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;

        ActivityHelper c = new ActivityHelper(this);
        c.initialize();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        initViews();
        Bundle extras = getIntent().getExtras();
        // Without extras, readExtras is skipped and the inquiry is sent with the field defaults.
        if (extras != null)
            readExtras(extras);

        //coverage spinner select item
        coverageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Either spinner changing rebuilds the list, so the plans shown always match both
                // current selections.
                refreshPlans();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //duration spinner select item
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                refreshPlans();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The inquiry starts 700 ms after onCreate on the main thread's handler, and the task's
        // callbacks then run on that thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new LoadInsuranceTask().execute();
            }
        }, 700);
    }

    /**
     * Runs the inquiry off the main thread and handles the reply on it; response stays null if the
     * API returns null, and that is reported as a network error.
     */
    private class LoadInsuranceTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            response = insuranceService.api.motorCycleInquiry(motorTypeId, productionYearId,
                    previousInsuranceStatusId, previousCompanyId, previousDurationId, previousExpirationDate,
                    releaseDate, thirdPartyDiscountId, driverDiscountId, propertyLossId, lifeLossId,
                    driverLossId, durationId, coverageTypeId);
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none is held, so a second load does not stack
                // dialogs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Parsing depends on this layout of the list: index 1 is an error flag, index 2 an
                // error message, and the data begins at index 3.
                if (response == null) {
                    showNetworkError();
                    return;
                }
                // The lists are cleared before parsing so a reload replaces old data instead of
                // adding to it.
                durationOptions.clear();
                coverageOptions.clear();
                plans.clear();
                details.clear();

                // A reply of one element or fewer counts as a network failure; showNetworkError
                // then dismisses the dialog instead of this branch.
                if (response.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A flag of "false" means success; any parse failure inside parseResponse is
                    // caught below and shown as a network error.
                    if (!Boolean.parseBoolean(response.get(1))) {
                        parseResponse(response);
                    } else {
                        // The blur covers the screen behind the error screen and is hidden again
                        // in onResume.
                        blurView.setVisibility(View.VISIBLE);
                        // The generic error screen opens only when ShowErrorMessage returns false,
                        // and it shows the server text at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Each getInt returns 0 for a missing key, and each getString returns null; the two getInt
     * calls whose results are not stored have no effect.
     */
    void readExtras(Bundle bundle) {
        previousExpirationDate = bundle.getString("previousExpirationDate");
        releaseDate = bundle.getString("releaseDate");
        bundle.getInt("usingTypeId");
        motorTypeId = bundle.getInt("motorTypeId");
        bundle.getInt("modelId");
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
    }

    void initViews() {
        contentTypeface = AppUtils.getTypeface(0, context);
        titleTypeface = AppUtils.getTypeface(1, context);
        durationLabel = findViewById(R.id.txtChoiceInsuranceDurationText);
        coverageLabel = findViewById(R.id.txtChoiceInsuranceCoverageText);
        durationLabel.setTypeface(contentTypeface);
        coverageLabel.setTypeface(contentTypeface);
        durationSpinner = findViewById(R.id.insuranceDurationSpinner);
        coverageSpinner = findViewById(R.id.insuranceCoverageSpinner);
        insuranceList = findViewById(R.id.insuranceListView);
        rootLayout = findViewById(R.id.activityLayout);
        // The root layout's parameters come from AppUtils.createLayoutParams with this activity
        // and fixed arguments.
        rootLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        blurView = findViewById(R.id.transparentLayout);
    }

    /**
     * The reply holds four blocks in a row, each starting with a count: plans of 16 strings each,
     * coverage options of 2, company details of 13, and duration options of 2. For example, a plan
     * count of 2 at index 3 puts the plans at indices 4 to 35 and the coverage count at 36. Each
     * block starts where the last loop stopped, at j.
     */
    void parseResponse(List<String> response) {
        List<String> record = new ArrayList<>();
        int i = 3, j;
        int planCount = Integer.parseInt(response.get(i++));
        /* PLANS */
        j = i;
        // The loop takes exactly planCount times 16 strings, so each plan is built from a whole
        // group of 16 and record is empty when the next block starts.
        for (; j < i + (planCount * 16); j++) {
            if (record.size() < 16)
                record.add(response.get(j));
            if (record.size() == 16) {
                // The last four constructor arguments are fixed per plan as false, true, false,
                // false.
                plans.add(new InsurancePlan(
                        record.get(0),
                        Integer.parseInt(record.get(1)),
                        Integer.parseInt(record.get(2)),
                        Integer.parseInt(record.get(3)),
                        record.get(4),
                        record.get(5),
                        Boolean.parseBoolean(record.get(6)),
                        record.get(7),
                        record.get(8),
                        Integer.parseInt(record.get(9)),
                        Integer.parseInt(record.get(10)),
                        Integer.parseInt(record.get(11)),
                        record.get(12),
                        Integer.parseInt(record.get(13)),
                        Integer.parseInt(record.get(14)),
                        record.get(15),
                        false,
                        true,
                        false,
                        false
                ));
                record.clear();
            }
        }
        /* COVERAGE OPTIONS */
        i = j;
        int coverageCount = Integer.parseInt(response.get(i++));
        j = i;
        for (; j < i + (coverageCount * 2); j++) {
            if (record.size() < 2) {
                record.add(response.get(j));
                if (record.size() == 2) {
                    // Options are built from an id and a title, with an empty third value.
                    coverageOptions.add(new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(record.get(0)),
                            record.get(1),
                            ""
                    ));
                    record.clear();

                }
            }
        }
        /* DETAILS */
        i = j;
        int detailCount = Integer.parseInt(response.get(i++));
        j = i;
        for (; j < i + (detailCount * 13); j++) {
            if (record.size() < 13) {
                record.add(response.get(j));
                if (record.size() == 13) {
                    details.add(new InsuranceThirdPartyCompaniesDataItem(
                            Integer.parseInt(record.get(0)),
                            record.get(1),
                            record.get(2),
                            record.get(3),
                            Integer.parseInt(record.get(4)),
                            Boolean.parseBoolean(record.get(5)),
                            record.get(6),
                            Integer.parseInt(record.get(7)),
                            record.get(8),
                            record.get(9),
                            record.get(10),
                            record.get(11),
                            record.get(12)
                    ));
                    record.clear();
                }
            }
        }
        /* DURATION OPTIONS */
        i = j;
        int durationCount = Integer.parseInt(response.get(i++));
        j = i;
        for (; j < i + (durationCount * 2); j++) {
            if (record.size() < 2) {
                record.add(response.get(j));
                if (record.size() == 2) {
                    durationOptions.add(new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(record.get(0)),
                            record.get(1),
                            ""
                    ));
                    record.clear();
                }
            }
        }

        // Spinners are filled only after every list is parsed, and refreshPlans then shows plans
        // for the first selections.
        setupCoverageSpinner();
        setupDurationSpinner();
        refreshPlans();
    }

    /**
     * Used for a null reply, a short reply and any exception while handling it; it hides the blur,
     * drops the dialog and shows a toast.
     */
    void showNetworkError() {
        blurView.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    void setupCoverageSpinner() {
        coverageAdapter = new InsuranceThirdPartySpinnerAdapter(context, R.layout.layout_custom_spinner, coverageOptions);
        coverageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        coverageSpinner.setAdapter(coverageAdapter);
        //coverage spinner transform dropDown height
        try {
            // Reflection reads the Spinner's private mPopup field and caps its dropdown at 500
            // pixels; if the field is missing or is not a ListPopupWindow, the exception is only
            // logged and the default height stays.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(coverageSpinner);
            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setupDurationSpinner() {
        durationAdapter = new InsuranceThirdPartySpinnerAdapter(context, R.layout.layout_custom_spinner, durationOptions);
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(durationAdapter);
        //duration spinner transform dropDown height
        try {
            // Same height cap as the coverage spinner, applied to the duration dropdown.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (ListPopupWindow) popup.get(durationSpinner);
            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list adapter is cleared first, so when either spinner has no selection, as before
     * parsing or with an empty option list, the list stays empty.
     */
    void refreshPlans() {
        plansByCoverage.clear();
        plansByDuration.clear();
        insuranceList.setAdapter(null);

        if (coverageSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION
                || durationSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
            return;

        InsuranceThirdPartyBasicDataItem coverage = coverageAdapter.getItem(coverageSpinner.getSelectedItemPosition());
        InsuranceThirdPartyBasicDataItem duration = durationAdapter.getItem(durationSpinner.getSelectedItemPosition());

        // Filtering is done in two passes: first by coverage id, then by duration id on that
        // result. For example, coverage 2 and duration 5 keep only plans having both ids.
        for (int i = 0; i < plans.size(); i++)
            if (plans.get(i).getCoverageTypeId() == coverage.getId())
                plansByCoverage.add(plans.get(i));
        for (int j = 0; j < plansByCoverage.size(); j++)
            if (plansByCoverage.get(j).getDurationId() == duration.getId())
                plansByDuration.add(plansByCoverage.get(j));

        InsurancePlanAdapter adapter = new InsurancePlanAdapter(activity, context, plansByDuration, details);
        insuranceList.setAdapter(adapter);
    }

    /**
     * Opens the detail row at position, which is an index into the shown list. Only on-screen rows
     * have views, so position minus the first visible position picks the child view. The flags are
     * set on the given plans list, but the text is read from plansByDuration. The row's views are
     * kept in fields so collapseItem can reverse this.
     */
    public void expandItem(int position, List<InsurancePlan> plans) {
        selectedPosition = position;
        View itemView = insuranceList.getChildAt(position - insuranceList.getFirstVisiblePosition());
        final HorizontalScrollView scrollView = itemView.findViewById(R.id.moreDetailsHorizontalScrollView);

        final LinearLayout moreDetailLayout = itemView.findViewById(R.id.moreDetailLayout);
        // Old chips are removed first, so expanding the same row again does not repeat them.
        moreDetailLayout.removeAllViews();

        expandedPosition = position;

        detailsLayout = itemView.findViewById(R.id.moreDetailsLayout);
        detailsLayout.setVisibility(View.VISIBLE);
        plans.get(position).setExpanded(true);

        collapseIcon = itemView.findViewById(R.id.imgDropDown1);
        collapseIcon.setVisibility(View.GONE);
        plans.get(position).setCollapseIconVisible(false);
        expandIcon = itemView.findViewById(R.id.imgDropDown2);
        expandIcon.setVisibility(View.VISIBLE);
        plans.get(position).setExpandIconVisible(true);

        Resources r = context.getResources();
        // The variable holds the display density, not 15 dp, and each value below converts dp to
        // pixels with rounding; at density 2.0, 15 dp gives (int) 30.5 = 30 px.
        float px15dp = r.getDisplayMetrics().density;

        int left = (int) (15 * px15dp + 0.5f);
        int top = (int) (0 * px15dp + 0.5f);
        int right = (int) (10 * px15dp + 0.5f);
        int bottom = (int) (0 * px15dp + 0.5f);

        LinearLayout[] dynamicContainer;
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(left, top, right, bottom);
        TextView[] dynamicContainerView;
        LinearLayout.LayoutParams dynamicLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String pleasePay = plansByDuration.get(position).getDescription();
        // Chips are built only when the description has CRLF line breaks; otherwise the layout
        // stays empty after the removal above.
        if (pleasePay.contains("\r\n")) {

            String[] moreDetail = new String[pleasePay.split("\r\n").length];
            moreDetail = pleasePay.split("\r\n");

            dynamicContainer = new LinearLayout[moreDetail.length];
            dynamicContainerView = new TextView[moreDetail.length];

            int i;
            for (i = 0; i < moreDetail.length; i++) {
                dynamicContainer[i] = new LinearLayout(context);
                // Each chip and its text get the index as view id, so ids repeat across rows and
                // start from 0 in each row.
                dynamicContainer[i].setId(i);
                dynamicContainer[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                dynamicContainer[i].setVerticalGravity(Gravity.CENTER);
                dynamicContainer[i].setOrientation(LinearLayout.HORIZONTAL);
                dynamicContainer[i].setLayoutParams(containerParams);

                dynamicContainerView[i] = new TextView(context);
                dynamicContainerView[i].setId(i);
                dynamicContainerView[i].setText(moreDetail[i]);
                dynamicContainerView[i].setTypeface(contentTypeface);
                dynamicContainerView[i].setTextSize(11);
                dynamicContainerView[i].setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
                dynamicContainerView[i].setPadding(left, (int) (5 * px15dp + 0.5f), left, (int) (5 * px15dp + 0.5f));
                dynamicContainerView[i].setGravity(Gravity.CENTER);
                dynamicContainerView[i].setLayoutParams(dynamicLayoutParams);
                dynamicContainer[i].addView(dynamicContainerView[i]);
            }
            // Chips are added last line first, so the first description line ends up at the far
            // end of the scroll row.
            for (i = i - 1; i >= 0; i--) {
                moreDetailLayout.addView(dynamicContainer[i]);
            }
            // After the loop, i is -1, so i + 1 is 0 and the view centred is the chip for the
            // first description line.
            scrollToCenter(scrollView, dynamicContainer[i + 1]);
        }
    }

    /**
     * Acts only after expandItem has set detailsLayout, and it changes the views remembered from
     * the last expanded row. The flags are set on plansByDuration at position.
     */
    public void collapseItem(int position) {
        if (detailsLayout != null) {
            expandedPosition = -1;
            selectedPosition = position;
            // Views change only while the list is visible, but expandedPosition and
            // selectedPosition are reset in every case.
            if (insuranceList.getVisibility() == View.VISIBLE) {
                detailsLayout.setVisibility(View.GONE);
                plansByDuration.get(selectedPosition).setExpanded(false);
                collapseIcon.setVisibility(View.VISIBLE);
                plansByDuration.get(selectedPosition).setCollapseIconVisible(true);
                expandIcon.setVisibility(View.GONE);
                plansByDuration.get(selectedPosition).setExpandIconVisible(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This hides the blur that was shown for an error screen when the activity comes back to
        // the front.
        blurView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(titleTypeface);
    }

    /**
     * The scroll is posted to run later, after layout, so the child's left and right edges are
     * set. Centring: left 100, right 300, width 200 gives (100 + 300 - 200) / 2 = 100, which puts
     * the chip in the middle. Any exception is only logged.
     */
    private void scrollToCenter(final HorizontalScrollView scrollView, final View newBlock) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int left = newBlock.getLeft();
                    int right = newBlock.getRight();
                    int screenWidth = scrollView.getWidth();
                    int xn = (left + right - screenWidth) / 2;
                    scrollView.smoothScrollTo(xn, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and the exit slide animation is
        // applied.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
