/*
 * Shows a list of loan grantors with their loan plans and passes a chosen contract and plan back
 * to the screen that started it. onCreate inflates the loan layout, sets up the toolbar and binds
 * views through initUI. Then, when the launching intent carries extras, getBundleExtra reads both
 * lists and updateList hands them to a LoanGrantorInfoAdapter. initUI has to run before
 * getBundleExtra, because updateList uses loanListView. A RESULT_OK arriving for request code 666
 * is copied into a fresh result intent, and the screen closes.
 */
package com.lantatix.mobilemancard.ui.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.model.LoanGrantorInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import common.AppUtils;

import helpers.ActivityHelper;

import java.util.ArrayList;

public class LoanGrantorActivity extends AppCompatActivity
{
    public Activity                            activity;
    public Context                             context;
    public Typeface                            tf;
    /**
     * Both lists start empty in onCreate and are replaced wholesale by getBundleExtra; they only
     * reach the list view through updateList.
     */
    public ArrayList<LoanGrantorDataItem>   loanGrantorValues;
    public ArrayList<LoanPlanDataItem>      loanPlanValues;
    public ListView                            loanListView;
    public RealtimeBlurView                    transparentLayout;

    public String originActivity;

    public String   contractId;
    public String   planId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        // Below Android 8.0 (API 26) the screen is locked to portrait; on newer versions no
        // orientation is requested here.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        loanGrantorValues = new ArrayList<LoanGrantorDataItem>();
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
        // The blur overlay is reset to GONE on every resume, not only the first.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // The title is a fixed Persian string, drawn in bold with the typeface loaded in initUI,
        // so tf must already be set when this runs.
        txtToolbarText.setText("لیست اعتبار دیجیتال");
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed normally finishes the activity already; overridePendingTransition
        // has to follow finish so the slide replaces the default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 666 is handled; a cancelled result or any other code
        // leaves this screen open.
        if (requestCode == 666)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Both ids are copied as they are, so a missing extra becomes null in the returned
                // intent.
                contractId = data.getStringExtra("contractId");
                planId = data.getStringExtra("planId");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("contractId", contractId);
                returnIntent.putExtra("planId", planId);
                // The result is set before onBackPressed finishes the activity, since a result set
                // after finishing would not reach the caller.
                setResult(Activity.RESULT_OK, returnIntent);
                onBackPressed();
            }
        }
    }

    public void getBundleExtra(Bundle bd)
    {
        // The bd argument only decides whether this method runs; the data comes from a nested
        // Bundle stored under "BUNDLE" in the launching intent.
        Bundle b = getIntent().getBundleExtra("BUNDLE");

        // Unchecked casts: the caller must have stored ArrayLists of these item types under
        // "loanGrantor" and "loanPlan".
        loanGrantorValues = (ArrayList<LoanGrantorDataItem>) b.getSerializable("loanGrantor");
        loanPlanValues = (ArrayList<LoanPlanDataItem>) b.getSerializable("loanPlan");

        originActivity = b.getString("originActivity");

        updateList();
    }

    public void updateList()
    {
        // A new adapter is built on each call, so the list is redrawn from the current fields
        // rather than updated in place.
        LoanGrantorInfoAdapter adapter = new LoanGrantorInfoAdapter(activity, context, loanGrantorValues, loanPlanValues);
        loanListView.setAdapter(adapter);
    }
}
