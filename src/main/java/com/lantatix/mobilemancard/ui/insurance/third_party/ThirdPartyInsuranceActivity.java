package com.lantatix.mobilemancard.ui.insurance.third_party;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyInquiriesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.InsuranceThirdPartyInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party insurance offers (car, or motorcycle): the confirm screens open it with the
 * chosen ids and dates; it sends the inquiry and lists the offers with
 * InsuranceThirdPartyInfoAdapter, one row expanded at a time.
 */
public class ThirdPartyInsuranceActivity extends AppCompatActivity {

    public List<String> result = new ArrayList<>();
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;
    public String productId, originActivity = "";
    public LinearLayout moreDetailsLayout;
    public ImageView imgDropDown1, imgDropDown2;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public SessionStore apiClient = SessionStore.INSTANCE;

    /** -1 means no row is expanded. */
    public int selectedValueForGetList = -1, itemPosition = -1;

    public List<InsuranceThirdPartyInquiriesDataItem> inquiriesValues = new ArrayList<>();
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues = new ArrayList<>();

    public ListView insuranceListView;

    // the confirm screens' choices
    public int usingTypeId, modelId, motorTypeId, productionYearId, previousInsuranceStatusId, previousCompanyId,
            previousDurationId, thirdPartyDiscountId, driverDiscountId, propertyLossId, lifeLossId,
            driverLossId, durationId, coverageTypeId;
    public String previousExpirationDate, releaseDate;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_third_party);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        insuranceListView = findViewById(R.id.insuranceListView);
        transparentLayout = findViewById(R.id.transparentLayout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtras(bundle);
            new inquiryCustomTask().execute(new Intent[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView toolBarTitle = findViewById(R.id.txtToolbarText);
        toolBarTitle.setTypeface(tf_bold);
    }

    /** The ids and dates the confirm screens put (a missing id reads 0, a date is the text shown). */
    public void getBundleExtras(Bundle bundle) {
        originActivity = bundle.getString("originActivity", "");
        productId = bundle.getString("productId");
        CharSequence expiration = bundle.getCharSequence("previousExpirationDate");
        CharSequence release = bundle.getCharSequence("releaseDate");
        previousExpirationDate = expiration == null ? "" : expiration.toString();
        releaseDate = release == null ? "" : release.toString();
        usingTypeId = bundle.getInt("usingTypeId");
        modelId = bundle.getInt("modelId");
        motorTypeId = bundle.getInt("motorTypeId");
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

    public class inquiryCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private inquiryCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The motorcycle confirm screen sends the motorcycle inquiry; the car's sends the
            // third-party one, whose model already names the car type.
            if (originActivity.equals("MotorCycleInsuranceConfirmDetailsActivity"))
                result = apiClient.api.motorCycleInquiry(motorTypeId, productionYearId, previousInsuranceStatusId,
                        previousCompanyId, previousDurationId, previousExpirationDate, releaseDate, thirdPartyDiscountId,
                        driverDiscountId, propertyLossId, lifeLossId, driverLossId, durationId, coverageTypeId);
            else
                result = apiClient.api.thirdPartyInquiry(usingTypeId, modelId, productionYearId, previousInsuranceStatusId,
                        previousCompanyId, previousDurationId, previousExpirationDate, releaseDate, thirdPartyDiscountId,
                        driverDiscountId, propertyLossId, lifeLossId, driverLossId, durationId, coverageTypeId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null || result.size() <= 1) {
                    showNetworkErrorMessage();
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    ThirdPartyInsuranceActivity.this.result = result;
                    displayInsuranceList();
                } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            context.getString(R.string.error), result.get(2));
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * The flat list of ParseResponseAPI.thirdPartyInquiryData: code, hasError, message, the
     * inquiry count N and N groups of 16, the coverage count C and C pairs, the company count M
     * and M groups of 13 (the durations that follow are not shown here).
     */
    public void displayInsuranceList() {
        inquiriesValues.clear();
        companiesValues.clear();

        int pos = 3;
        int inquiriesSize = Integer.parseInt(result.get(pos++));
        for (int n = 0; n < inquiriesSize; n++, pos += 16) {
            inquiriesValues.add(new InsuranceThirdPartyInquiriesDataItem(result.get(pos), result.get(pos + 5),
                    Boolean.parseBoolean(result.get(pos + 6)), Integer.parseInt(result.get(pos + 11)),
                    Integer.parseInt(result.get(pos + 14))));
        }
        int coveragesSize = Integer.parseInt(result.get(pos++));
        pos += coveragesSize * 2;
        int companiesSize = Integer.parseInt(result.get(pos++));
        for (int n = 0; n < companiesSize; n++, pos += 13) {
            companiesValues.add(new InsuranceThirdPartyCompaniesDataItem(Integer.parseInt(result.get(pos)), result.get(pos + 1),
                    result.get(pos + 2), result.get(pos + 3), Integer.parseInt(result.get(pos + 4)),
                    Boolean.parseBoolean(result.get(pos + 5)), result.get(pos + 6), Integer.parseInt(result.get(pos + 7)),
                    result.get(pos + 8), result.get(pos + 9), result.get(pos + 10), result.get(pos + 11), result.get(pos + 12)));
        }

        insuranceListView.setAdapter(new InsuranceThirdPartyInfoAdapter(activity, context, inquiriesValues,
                companiesValues, originActivity, productId));
    }

    /** Collapses the row at the given position and records it in its item. */
    public void visibleListItem(int item) {
        if (moreDetailsLayout != null) {
            selectedValueForGetList = -1;
            itemPosition = item;
            moreDetailsLayout.setVisibility(View.GONE);
            inquiriesValues.get(itemPosition).setListViewVisibility(false);
            imgDropDown1.setVisibility(View.VISIBLE);
            inquiriesValues.get(itemPosition).setImgDropDown1Visibility(true);
            imgDropDown2.setVisibility(View.GONE);
            inquiriesValues.get(itemPosition).setImgDropDown2Visibility(false);
        }
    }

    /** Expands the row at the given position: its details area shows one chip per line of MoreDetails. */
    public void updateList(int number, List<InsuranceThirdPartyInquiriesDataItem> cardArray) {
        itemPosition = number;
        View v = insuranceListView.getChildAt(itemPosition - insuranceListView.getFirstVisiblePosition());
        LinearLayout detailParentLinearLayout = v.findViewById(R.id.moreDetailLayout);
        detailParentLinearLayout.removeAllViews();
        selectedValueForGetList = number;
        moreDetailsLayout = v.findViewById(R.id.moreDetailsLayout);
        moreDetailsLayout.setVisibility(View.VISIBLE);
        cardArray.get(number).setListViewVisibility(true);
        imgDropDown1 = v.findViewById(R.id.imgDropDown1);
        imgDropDown1.setVisibility(View.GONE);
        cardArray.get(number).setImgDropDown1Visibility(false);
        imgDropDown2 = v.findViewById(R.id.imgDropDown2);
        imgDropDown2.setVisibility(View.VISIBLE);
        cardArray.get(number).setImgDropDown2Visibility(true);

        float dp_scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins((int) (15 * dp_scale + 0.5f), 0, (int) (10 * dp_scale + 0.5f), 0);
        String moreDetails = cardArray.get(number).getMoreDetails();
        String[] lines = moreDetails == null ? new String[0] : moreDetails.split("\n");
        // Added last line first, as the other insurance lists do.
        for (int i = lines.length - 1; i >= 0; i--) {
            TextView textView = new TextView(context);
            textView.setText(lines[i]);
            textView.setTypeface(tf);
            textView.setTextSize(11f);
            textView.setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
            textView.setPadding((int) (15 * dp_scale + 0.5f), (int) (5 * dp_scale + 0.5f), (int) (15 * dp_scale + 0.5f), (int) (5 * dp_scale + 0.5f));
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
            textView.setLayoutParams(layoutParam);
            detailParentLinearLayout.addView(textView);
        }
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
