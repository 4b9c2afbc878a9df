/*
 * Lists fire-insurance offers built from a flat list of strings handed over by the previous
 * screen. onCreate sets up the views, then getBundleExtras reads that list, productId and two
 * serialized lists. displayInsuranceList walks the string list as three sections of count-prefixed
 * records. The parsed inquiries and companies, plus productId, go to InsuranceFireInfoAdapter,
 * which fills the ListView.
 */
package com.lantatix.mobilemancard.ui.insurance.fire;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceFireInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.model.InsuranceFireInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class FireInsuranceActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public LinearLayout activityLayout;
    public RealtimeBlurView transparentLayout;
    public Typeface tf, tf_bold;
    /**
     * Raw string list from the extras; the parser ignores entries 0 to 3.
     */
    public List<String> result = new ArrayList<>();
    public List<InsuranceFireInquiriesDataItem> inquiriesValues = new ArrayList<>();
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> durationsValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> ownershipTypesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> constructingDatesValues = new ArrayList<>();

    public String productId;
    public ListView insuranceListView;

    /**
     * Reads with a running index: the inquiry count sits at entry 4 and its records start at 5,
     * and each later section begins with its own count. With entry 4 equal to 2, inquiries fill 5
     * to 26, the company count is at 27 and companies start at 28. Fields collect in the insurance
     * buffer, which becomes an item and is cleared once full; non-numeric text or an index past
     * the end throws here uncaught.
     */
    public void displayInsuranceList() {
        List<String> insurance = new ArrayList<>();
        int index = 5;
        // Clearing first makes a repeat call replace the three parsed lists rather than append to
        // them; the two lists from the bundle are left alone.
        inquiriesValues.clear();
        companiesValues.clear();
        durationsValues.clear();

        // Inquiries: a count followed by records of 11 fields each
        int comingInquiryRecordsNumber = Integer.parseInt(result.get(4));
        int inquiriesEnd = index + comingInquiryRecordsNumber * 11;
        for (int i = index; i < inquiriesEnd; i++) {
            if (insurance.size() < 11) {
                insurance.add(result.get(i));
            }
            if (insurance.size() == 11) {
                // Eleven fields map to the constructor in order, the boolean field is true only
                // for the text true in any case, and the last argument is fixed to false.
                InsuranceFireInquiriesDataItem ins = new InsuranceFireInquiriesDataItem(insurance.get(0), Integer.parseInt(insurance.get(1)),
                        Boolean.parseBoolean(insurance.get(2)), insurance.get(3), Integer.parseInt(insurance.get(4)), Integer.parseInt(insurance.get(5)),
                        Integer.parseInt(insurance.get(6)), insurance.get(7), Integer.parseInt(insurance.get(8)), Integer.parseInt(insurance.get(9)),
                        insurance.get(10), false);
                inquiriesValues.add(ins);
                insurance.clear();
            }
            // index moves with i, so it points at the company count when the loop ends.
            index++;
        }

        // Companies: a count followed by records of 12 fields each
        int comingCompanyRecordsNumber = Integer.parseInt(result.get(index));
        index++;
        int companiesEnd = index + comingCompanyRecordsNumber * 12;
        for (int i = index; i < companiesEnd; i++) {
            if (insurance.size() < 12) {
                insurance.add(result.get(i));
            }
            if (insurance.size() == 12) {
                // The seventh constructor argument is fixed to null, so the twelve fields fill the
                // other twelve slots in order.
                InsuranceThirdPartyCompaniesDataItem ins = new InsuranceThirdPartyCompaniesDataItem(Integer.parseInt(insurance.get(0)),
                        insurance.get(1), insurance.get(2), insurance.get(3), Integer.parseInt(insurance.get(4)),
                        Boolean.parseBoolean(insurance.get(5)), null, Integer.parseInt(insurance.get(6)),
                        insurance.get(7), insurance.get(8), insurance.get(9), insurance.get(10), insurance.get(11));
                companiesValues.add(ins);
                insurance.clear();
            }
            index++;
        }

        // Durations: a count followed by records of 2 fields each
        int comingDurationRecordsNumber = Integer.parseInt(result.get(index));
        index++;
        int durationsEnd = index + comingDurationRecordsNumber * 2;
        for (int i = index; i < durationsEnd; i++) {
            if (insurance.size() < 2) {
                insurance.add(result.get(i));
            }
            if (insurance.size() == 2) {
                // Each duration pair is an integer followed by a string.
                InsuranceBasicInsurerDataItem ins = new InsuranceBasicInsurerDataItem(Integer.parseInt(insurance.get(0)), insurance.get(1));
                durationsValues.add(ins);
                insurance.clear();
            }
        }

        // The adapter is rebuilt after parsing so the list shows the new data.
        updateInquiriesList();
    }

    public void updateInquiriesList() {
        InsuranceFireInfoAdapter adapter = new InsuranceFireInfoAdapter(activity, context, inquiriesValues, companiesValues, productId);
        insuranceListView.setAdapter(adapter);
    }

    /**
     * Expects a nested bundle under BUNDLE in the intent, and the casts assume both values are
     * ArrayLists of InsuranceBasicInsurerDataItem. Parsing runs last because the adapter it builds
     * reads productId.
     */
    public void getBundleExtras(Bundle extras) {
        Bundle bundleExtra = getIntent().getBundleExtra("BUNDLE");
        ownershipTypesValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundleExtra.getSerializable("ownershipTypesValues");
        constructingDatesValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundleExtra.getSerializable("constructingDatesValues");

        result = extras.getStringArrayList("result");
        productId = extras.getString("productId");
        displayInsuranceList();
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        insuranceListView = (ListView) findViewById(R.id.insuranceListView);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_insurance);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        (getSupportActionBar()).setDisplayShowTitleEnabled(false);

        initUI();

        // Without extras nothing is parsed and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay each time the screen returns to the foreground.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarName = findViewById(R.id.txtToolbarText);
        txtToolbarName.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // After finishing, the slide animation replaces the default exit transition.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
