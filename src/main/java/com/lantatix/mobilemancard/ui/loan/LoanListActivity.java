/*
 * Shows a list of loans together with their installment data, reusing the shared loan layout.
 * onCreate sets up the toolbar and binds views via initUI. If the launching intent has extras,
 * getBundleExtra pulls both lists from the nested "BUNDLE" bundle and updateList binds them to a
 * LoanListInfoAdapter. No result is returned to the caller; back closes the screen with a slide
 * animation.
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
import com.lantatix.mobilemancard.datatypes.LoanListDataItem;
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;
import com.lantatix.mobilemancard.model.LoanListInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import common.AppUtils;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class LoanListActivity extends AppCompatActivity
{
    public Activity                            activity;
    public Context                             context;
    public Typeface                            tf;
    /**
     * These are declared as List but hold the ArrayLists taken from the bundle; both start empty
     * in onCreate.
     */
    public List<LoanListDataItem>   loanListValues;
    public List<LoanListInstallmentDataItem>   loanListInstallmentValues;
    public ListView                            loanListView;
    public RealtimeBlurView                    transparentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        // Portrait is forced only below API 26.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        loanListValues = new ArrayList<LoanListDataItem>();
        loanListInstallmentValues = new ArrayList<LoanListInstallmentDataItem>();

        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.init();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        initUI();

        // Without extras, no adapter is ever set and the list stays empty.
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
        // The blur overlay is hidden again on every resume, and the toolbar gets its fixed Persian
        // title in the bold typeface.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setText("لیست تسهیلات");
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onBackPressed()
    {
        // finish comes before overridePendingTransition so the slide animation applies to this
        // closing transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle bd)
    {
        // The bd argument is not read; the lists live in a nested Bundle under "BUNDLE" of the
        // launching intent.
        Bundle b = getIntent().getBundleExtra("BUNDLE");

        // Unchecked casts: the keys "loanList" and "loanListInstallment" must hold ArrayLists of
        // the matching item types.
        loanListValues = (ArrayList<LoanListDataItem>) b.getSerializable("loanList");
        loanListInstallmentValues = (ArrayList<LoanListInstallmentDataItem>) b.getSerializable("loanListInstallment");

        updateList();
    }

    public void updateList()
    {
        // Both lists go to one adapter, and each call replaces any previous adapter.
        LoanListInfoAdapter adapter = new LoanListInfoAdapter(activity, context, loanListValues, loanListInstallmentValues);
        loanListView.setAdapter(adapter);
    }
}
