/*
 * Shows charge history records passed in by the launching intent. onCreate binds the views.
 * loadExtras then reads the "result" string list, and parseHistoryItems turns the entries from
 * index 3 on into ChargeDataItem records. applyListLayout sizes the ListView for those records and
 * hands them to ChargeOnlineChargeHistoryInfoAdapter. A result from any screen started here closes
 * this one.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.ChargeDataItem;

import com.lantatix.mobilemancard.model.ChargeOnlineChargeHistoryInfoAdapter;

public class MobileChargeChargeHistoryActivity extends AppCompatActivity
{

    // Typeface
    Typeface typeface;
    // Widgets
    RealtimeBlurView transparentLayout;
    ListView historyListView;
    // Variables
    Activity activity;
    Context context;
    // Array lists
    ArrayList<ChargeDataItem> historyItems = new ArrayList<>();
    List<String> resultList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen whenever a started screen returns, whatever the request or result
        // code.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_charge_history);

        if (Build.VERSION.SDK_INT < 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = MobileChargeChargeHistoryActivity.this;
        new ActivityHelper(this).initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Views must be bound before loadExtras, because applyListLayout uses historyListView.
        bindViews();

        Bundle extras = getIntent().getExtras();
        if(extras != null)
            loadExtras(extras);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the blur overlay each time the screen returns to the foreground.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    void loadExtras(Bundle extras)
    {
        // The "result" extra must be present; a null list would fail inside parseHistoryItems.
        resultList = extras.getStringArrayList("result");
        parseHistoryItems(resultList);
    }

    void bindViews()
    {
        typeface = AppUtils.getTypeface(context, 0);

        historyListView = findViewById(R.id.chargeHistoryListView);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    void parseHistoryItems(List<String> resultList)
    {
        List<String> temp = new ArrayList<>();
        // Old records are cleared first, so parsing again does not append duplicates.
        historyItems.clear();
        for (int i = 3; i < resultList.size(); i++)
        {
            // Every 8 consecutive values after the header form one history record
            if(temp.size() < 9)
            {
                temp.add(resultList.get(i));
                if(temp.size() == 8)
                {
                    // Of each eight-value group, only positions 0, 1, 2, 3 and 6 go into the
                    // record; positions 4, 5 and 7 are dropped. A trailing group shorter than
                    // eight is ignored: 20 entries leave 17 values, which give two records and one
                    // leftover.
                    ChargeDataItem item = new ChargeDataItem(temp.get(0), temp.get(1), temp.get(2), temp.get(3), temp.get(6));
                    historyItems.add(item);
                    temp.clear();
                }
            }
        }

        applyListLayout();
    }

    /**
     * Picks the list height from the record count: 1–2 records use _135, 3–5 use _305, and 6 or
     * more use _410. With no records, the layout params stay unchanged. In every case the list is
     * made visible and given an adapter, even when it is empty.
     */
    private void applyListLayout()
    {
        if (historyItems.size() > 0)
        {
            if (historyItems.size() <= 2)
            {
                historyListView.setLayoutParams(AppUtils.getListLayoutParams(activity, false, getResources().getInteger(R.integer._135), 20, 20));
            }
            else if (historyItems.size() > 2 && historyItems.size() <= 5)
            {
                historyListView.setLayoutParams(AppUtils.getListLayoutParams(activity, false, getResources().getInteger(R.integer._305), 20, 20));
            }
            else if (historyItems.size() >= 6)
            {
                historyListView.setLayoutParams(AppUtils.getListLayoutParams(activity, false, getResources().getInteger(R.integer._410), 20, 20));
            }
        }
        historyListView.setVisibility(View.VISIBLE);

        ChargeOnlineChargeHistoryInfoAdapter historyListAdapter = new ChargeOnlineChargeHistoryInfoAdapter(this,  historyItems);
        historyListView.setAdapter(historyListAdapter);
    }
}
