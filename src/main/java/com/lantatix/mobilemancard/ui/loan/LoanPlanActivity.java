/*
 * Lists the loan plans handed in by the launching screen and sizes the list view by how many there
 * are. onCreate sets up the toolbar and views. getBundleExtra then reads the plan list, plus
 * originActivity and contractId, from the nested "BUNDLE" bundle, and updateList applies a height
 * and binds a LoanPlanInfoAdapter.
 */
package com.lantatix.mobilemancard.ui.loan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.model.LoanPlanInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import common.AppUtils;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class LoanPlanActivity extends AppCompatActivity
{
    public Activity                            activity;
    public Context                             context;
    public Typeface                            tf;
    public List<LoanPlanDataItem>   loanPlanValues;
    public ListView                            loanListView;
    public RealtimeBlurView                    transparentLayout;

    public String originActivity;
    public String contractId;

    public String   planId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
        {
            // Portrait is locked only below API 26.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        loanPlanValues = new ArrayList<LoanPlanDataItem>();

        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.init();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        initUI();

        Bundle bd = getIntent().getExtras();
        if (bd != null)
        {
            getBundleExtra(bd);
        }
    }

    public void initUI()
    {
        Typeface typeface = AppUtils.getTypeface(0, context);
        tf = typeface;
        loanListView = findViewById(R.id.loanListView);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume hides the blur overlay again.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setText("لیست طرح\u200cهای اعتبار دیجیتال");
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle bd)
    {
        Bundle b = getIntent().getBundleExtra("BUNDLE");

        // originActivity and contractId are only stored on the instance; the plan list is what
        // drives the display.
        originActivity = b.getString("originActivity");
        contractId = b.getString("contractId");

        // The "loanPlan" key must be present and hold an ArrayList, because updateList calls
        // size() on this list.
        loanPlanValues = (ArrayList<LoanPlanDataItem>) b.getSerializable("loanPlan");

        updateList();
    }

    public void updateList()
    {
        // Layout params change only for a non-empty list: 1 to 5 plans use the integer resource
        // _305, and 6 or more use _410. For example, 3 plans give _305 and 7 give _410, while 0
        // plans keep the layout's own params.
        if (loanPlanValues.size() > 0)
        {
            if (loanPlanValues.size() <= 5)
            { loanListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._305), 0, 0)); }
            else if (loanPlanValues.size() >= 6)
            { loanListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._410), 0, 0)); }
        }
        // The adapter is built after the height is set, and each call replaces the previous
        // adapter.
        LoanPlanInfoAdapter adapter = new LoanPlanInfoAdapter(activity, context, loanPlanValues);
        loanListView.setAdapter(adapter);
    }
}
