/*
 * Shows a single list of loan installments in the shared loan layout. onCreate prepares the
 * toolbar and list view. When the launching intent has extras, getBundleExtra reads the
 * installments from the nested "BUNDLE" bundle and updateList binds them to a
 * LoanListInstallmentInfoAdapter. Unlike its sibling loan screens, it holds no blur overlay.
 */
package com.lantatix.mobilemancard.ui.loan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;
import com.lantatix.mobilemancard.model.LoanListInstallmentInfoAdapter;

import common.AppUtils;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class LoanListInstallmentActivity extends AppCompatActivity
{
    public Activity                            activity;
    public Context                             context;
    public Typeface                            tf;
    public List<LoanListInstallmentDataItem> loanListInstallmentValues;
    public ListView                            loanListView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        // The orientation is locked to portrait only on versions older than API 26.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        loanListInstallmentValues = new ArrayList<LoanListInstallmentDataItem>();

        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.init();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        initUI();

        // With no extras, the list view is left without an adapter.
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
    }

    @Override
    public void onResume()
    {
        super.onResume();
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // The fixed Persian title is set on every resume, using the typeface that initUI stored in
        // tf.
        txtToolbarText.setText("لیست اقساط");
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onBackPressed()
    {
        // overridePendingTransition runs right after finish, so the exit uses the slide
        // animations.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle bd)
    {
        // The lists come from the nested "BUNDLE" bundle, not from bd itself.
        Bundle b = getIntent().getBundleExtra("BUNDLE");

        // Unchecked cast: the "loanListInstallment" key must hold an ArrayList of
        // LoanListInstallmentDataItem.
        loanListInstallmentValues = (ArrayList<LoanListInstallmentDataItem>) b.getSerializable("loanListInstallment");

        updateList();
    }

    public void updateList()
    {
        // A new adapter replaces any earlier one each time this runs.
        LoanListInstallmentInfoAdapter adapter = new LoanListInstallmentInfoAdapter(activity, context, loanListInstallmentValues);
        loanListView.setAdapter(adapter);
    }
}
