/*
 * Shows the medical liability insurance offers for the parameters passed in by the launching
 * screen. onCreate reads the intent extras, then after a 700 ms delay starts
 * medicalLiabilityInquiryCustomTask. That task calls the session client off the UI thread and gets
 * back a flat list of strings. If the reply reports no error, setInsuranceData cuts it into
 * inquiry, company and duration records, and updateInsuranceList binds them to the list view. A
 * progress dialog and a blur overlay are shared between the task callbacks and
 * showNetworkErrorMessage, which shows or dismisses them.
 */
package com.lantatix.mobilemancard.ui.insurance.medical_liability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalLiabilityInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.InsuranceMedicalLiabilityInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class MedicalLiabilityInsuranceActivity extends AppCompatActivity {

    /**
     * Both fields hold this same instance; they are set at the start of onCreate, before initUI or
     * the task reads them.
     */
    public Activity activity;
    public Context context;

    public CustomProgressDialog progressDialog;

    public ListView insuranceListView;

    public LinearLayout activityLayout;

    public RealtimeBlurView transparentLayout;

    /**
     * The first three lists are emptied and refilled by each parse of a reply, while gradesValues
     * is replaced by the list carried in the launching intent.
     */
    public List<InsuranceMedicalLiabilityInquiriesDataItem> inquiriesValues = new ArrayList<>();
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> durationsValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> gradesValues = new ArrayList<>();

    /**
     * Inquiry inputs read from the intent extras and sent unchanged to medicalLiabilityInquiry; an
     * absent key leaves 0, false or null.
     */
    public int medicalTypeId;
    public int medicalExpertiseId;
    public int noDamageDiscountId;
    public boolean isResident;
    public boolean isStudent;
    public boolean hasMedicalSystemCode;
    public String productId;

    public Typeface tf, tf_bold;

    /**
     * Shared session holder whose client member performs the inquiry call in the background task.
     */
    public SessionStore themeMode = SessionStore.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medical_liability_insurance);

        // Below Android O the screen is fixed to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // initUI resolves the views and typefaces that onResume, the task callbacks and
        // showNetworkErrorMessage dereference, so it must run before any of them.
        initUI();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
            getBundleExtras(bundle);

        // A Handler created in onCreate posts to the main looper, so the task is started from the
        // UI thread 700 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new medicalLiabilityInquiryCustomTask().execute();
            }
        }, 700);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay whenever the screen returns to the foreground, undoing the
        // overlay shown before an error screen.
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
     * Reads the grades list from a nested Bundle under "BUNDLE", the same shape that
     * confirmClickButton in the confirmation screen builds. The remaining values come from the
     * top-level extras.
     */
    public void getBundleExtras(Bundle bundle) {

        Bundle gradesBundle = getIntent().getBundleExtra("BUNDLE");
        gradesValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) gradesBundle.getSerializable("gradesValues");

        productId = bundle.getString("productId");
        medicalTypeId = bundle.getInt("medicalTypeId");
        medicalExpertiseId = bundle.getInt("medicalExpertiseId");
        noDamageDiscountId = bundle.getInt("noDamageDiscountId");
        isResident = bundle.getBoolean("isResident");
        isStudent = bundle.getBoolean("isStudent");
        hasMedicalSystemCode = bundle.getBoolean("hasMedicalSystemCode");
    }

    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        insuranceListView = (ListView) findViewById(R.id.insuranceListView);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    public void updateInsuranceList() {

        // The old adapter is detached before a fresh one is built from the current lists, the
        // product id and the grades.
        insuranceListView.setAdapter(null);

        InsuranceMedicalLiabilityInfoAdapter customAdapter = new InsuranceMedicalLiabilityInfoAdapter(activity, context, inquiriesValues, companiesValues, productId, gradesValues);
        insuranceListView.setAdapter(customAdapter);
    }

    /**
     * Runs the inquiry call on a background thread; onPreExecute and onPostExecute run on the UI
     * thread around it.
     */
    public class medicalLiabilityInquiryCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * The reply as a flat list of strings; index 1 is the error flag, index 2 the error text,
         * and a null means the call failed.
         */
        public List<String> result = new ArrayList<>();

        private medicalLiabilityInquiryCustomTask() {
        }

        public void onPreExecute() {
            try {
                // A dialog is created and shown only when none is held, so a second run does not
                // stack dialogs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... params) {

            result = themeMode.client.medicalLiabilityInquiry(hasMedicalSystemCode, isResident, isStudent, medicalTypeId, medicalExpertiseId, noDamageDiscountId);
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                // A null reply leaves the lists untouched and only shows the network-failure
                // message.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Cleared before parsing so that a repeated reply does not append duplicate rows.
                durationsValues.clear();
                inquiriesValues.clear();
                companiesValues.clear();

                // At least two entries are needed before index 1, the error flag, can be read.
                if (result.size() > 1) {

                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    // Boolean.parseBoolean is true only for "true" in any case, so any other flag
                    // value is treated as success and parsed.
                    if (!Boolean.parseBoolean(result.get(1))) { //result[1]: hasError
                        setInsuranceData(result);
                    } else {
                        // ShowErrorMessage returning false means it did not handle the reply, so a
                        // generic failure screen shows the text at index 2.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                // Any exception here, such as a non-numeric count or a reply too short for its
                // counts, also ends in the network-failure message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * The reply is read as three length-prefixed sections. Index 3 holds the inquiry count,
     * followed by 12 fields per inquiry. Next comes the company count with 13 fields per company,
     * then the duration count with 2 fields per duration. For example, with "2" inquiries at index
     * 3 their fields occupy 4..27 and the company count sits at 28. With one company its fields
     * are 29..41, the duration count is at 42 and the durations start at 43.
     */
    public void setInsuranceData(List<String> result) {

        List<String> tmpList = new ArrayList<>();

        int offset = 4;
        // tmpList gathers fields until it holds 12, then they become one inquiry record and the
        // buffer is emptied for the next.
        for (int i = offset; i < offset + (Integer.parseInt(result.get(3)) * 12); i++) {
            if (tmpList.size() < 12) {

                tmpList.add(result.get(i));

                if (tmpList.size() == 12) { //MedicalLiabilityInquiries

                    InsuranceMedicalLiabilityInquiriesDataItem tmpItem = new InsuranceMedicalLiabilityInquiriesDataItem(tmpList.get(0), tmpList.get(1),
                            Boolean.parseBoolean(tmpList.get(2)), tmpList.get(3), tmpList.get(4), Integer.parseInt(tmpList.get(5)), Integer.parseInt(tmpList.get(6)),
                            Integer.parseInt(tmpList.get(7)), tmpList.get(8), Integer.parseInt(tmpList.get(9)), Integer.parseInt(tmpList.get(10)), tmpList.get(11));

                    inquiriesValues.add(tmpItem);

                    tmpList.clear();
                }
            }
        }

        // Moves offset past the inquiry section so that it points at the company count.
        offset = offset + (Integer.parseInt(result.get(3)) * 12);

        int companiesCount = Integer.parseInt(result.get(offset));
        // The pre-increment both skips the count entry and makes offset the running position
        // inside the company section.
        int companiesStart = ++offset;
        for (int i = companiesStart; i < companiesStart + (companiesCount * 13); i++) { //Companies
            if (tmpList.size() < 13) {

                tmpList.add(result.get(i));

                if (tmpList.size() == 13) {

                    InsuranceThirdPartyCompaniesDataItem tmpItem = new InsuranceThirdPartyCompaniesDataItem(Integer.parseInt(tmpList.get(0)), tmpList.get(1), tmpList.get(2),
                            tmpList.get(3), Integer.parseInt(tmpList.get(4)), Boolean.parseBoolean(tmpList.get(5)), tmpList.get(6), Integer.parseInt(tmpList.get(7)),
                            tmpList.get(8), tmpList.get(9), tmpList.get(10), tmpList.get(11), tmpList.get(12));

                    companiesValues.add(tmpItem);
                    tmpList.clear();
                }
            }
            // offset advances once per company field, so after the loop it points at the duration
            // count.
            ++offset;
        }

        int durationsCount = Integer.parseInt(result.get(offset));
        int durationsStart = ++offset;
        // Each duration is an id and a text pair, built with an empty third argument.
        for (int i = durationsStart; i < durationsStart + (durationsCount * 2); i++) { //Durations
            if (tmpList.size() < 2) {

                tmpList.add(result.get(i));

                if (tmpList.size() == 2) {

                    InsuranceThirdPartyBasicDataItem tmpItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmpList.get(0)), tmpList.get(1), "");
                    durationsValues.add(tmpItem);
                    tmpList.clear();
                }
            }
        }
        updateInsuranceList();
    }

    /**
     * Resets the overlay and dismisses any progress dialog before showing the network-failure
     * string, so the screen is usable again after a failed inquiry.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

}
