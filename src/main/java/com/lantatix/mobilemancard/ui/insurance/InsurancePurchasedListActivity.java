/*
 * Shows either purchased insurances or unfinished purchases, chosen by the "service" extra, in a
 * ListView through InsurancePurchasedListInfoAdapter. onCreate sets up the views, then
 * getBundleExtra parses the "result" string list into data items and binds them. onResume sets the
 * toolbar title from the same service value, so that extra has to be present.
 */
package com.lantatix.mobilemancard.ui.insurance;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsurancePurchasedListDataItem;
import com.lantatix.mobilemancard.model.InsurancePurchasedListInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import helpers.ActivityHelper;
import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InsurancePurchasedListActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public Typeface tf_bold;

    public LinearLayout activityLayout;
    public ListView insurancePurchasesListView;
    public RealtimeBlurView transparentLayout;

    public List<String> result = new ArrayList<>();
    public List<InsurancePurchasedListDataItem> values = new ArrayList<>();

    public String service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_purchases_list);
        // On systems older than API 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            //noinspection all
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        new ActivityHelper(this).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        initUI();

        // initUI runs first because the parse below ends by setting the adapter on
        // insurancePurchasesListView.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            getBundleExtra(extras);
    }

    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        service = bundle.getString("service");

        displayPurchasedInsuranceList(result);
    }

    public void initUI() {
        tf_bold = AppUtils.getTypeface(1, context);

        insurancePurchasesListView = findViewById(R.id.insurancePurchasesListView);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity,true, 0, 0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * The first three entries are skipped and each following run of 13 entries becomes one item,
     * so 3 + 30 entries give two items and the last four are dropped. The local list hides the
     * field of the same name, and the items go to this.values.
     */
    public void displayPurchasedInsuranceList(List<String> response) {
        List<String> values = new ArrayList<>();

        for (int i = 3; i < response.size(); i++) {
            if (values.size() < 13) {
                values.add(response.get(i));

                if (values.size() == 13) {
                    // Entry 0 becomes true only for the text "true" in any case, and entries 1, 2
                    // and 7 must be whole numbers or Integer.parseInt throws.
                    InsurancePurchasedListDataItem insurancePurchasedListDataItem = new InsurancePurchasedListDataItem(
                            Boolean.parseBoolean(values.get(0)), Integer.parseInt(values.get(1))
                            , Integer.parseInt(values.get(2)), values.get(3), values.get(4)
                            , values.get(5), values.get(6), Integer.parseInt(values.get(7))
                            , values.get(8), values.get(9), values.get(10), values.get(11)
                            , values.get(12));
                    this.values.add(insurancePurchasedListDataItem);
                    // Cleared after each item so the next 13 entries start a new one.
                    values.clear();
                }
            }
        }
        updateList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        // txt customize
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // Only the two known service values change the title; any other value keeps the text from
        // the layout, and a null service throws here.
        if (service.equals("purchased"))
            txtToolbarText.setText("بیمه‌های خریداری شده");
        else if (service.equals("pendedPurchased"))
            txtToolbarText.setText("خریدهای ناتمام");
    }

    public void updateList() {
        // Both the parsed items and the service value go to the adapter.
        InsurancePurchasedListInfoAdapter insurancePurchasedListInfoAdapter = new InsurancePurchasedListInfoAdapter(activity, context, values, service);
        insurancePurchasesListView.setAdapter(insurancePurchasedListInfoAdapter);
    }
}
