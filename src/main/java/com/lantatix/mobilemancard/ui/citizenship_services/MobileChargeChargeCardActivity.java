/*
 * Shows a list of charge records passed in through the launching intent, after closing the main
 * charge screen. onCreate builds the toolbar and views through initUI, then hands any extras to
 * getBundleExtra, which reads the "result" string list into showChargeList. showChargeList groups
 * the strings into ChargeDataItem records, and updateList sizes the list view and binds those
 * records to it through an adapter. onResume hides the blur overlay and picks the guide text from
 * the session value "onlineChargeName". Any result returned to this activity closes it.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.model.ChargeOnlineChargeInfoAdapter;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class MobileChargeChargeCardActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public ArrayList<ChargeDataItem> records = new ArrayList<>();
    public ListView chargeListView;
    public Typeface tf;
    public Typeface tf_bold;
    public TextView txtPurchasedChargeText;
    public RealtimeBlurView transparentLayout;
    public List<String> result = new ArrayList<>();
    public TextViewEx txtChargeGuide;
    public SessionStore preferences = SessionStore.INSTANCE;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes on any returned result, whatever the request or result code.
        this.finish();
    }

    private void updateList() {
        // The list height comes from the record count: one or two records use _135, three to five
        // use _305, and six or more use _410. With zero records, the layout params are left as
        // they are.
        if (records.size() > 0) {
            if (records.size() <= 2)
                chargeListView.setLayoutParams(AppUtils.buildLayoutParams(activity, false, getResources().getInteger(R.integer._135), 0, 0));
            else if (records.size() > 2 && records.size() <= 5)
                chargeListView.setLayoutParams(AppUtils.buildLayoutParams(activity, false, getResources().getInteger(R.integer._305), 0, 0));
            else if (records.size() >= 6)
                chargeListView.setLayoutParams(AppUtils.buildLayoutParams(activity, false, getResources().getInteger(R.integer._410), 0, 0));
        }
        // The list is made visible and given a fresh adapter even when records is empty.
        chargeListView.setVisibility(View.VISIBLE);
        ChargeOnlineChargeInfoAdapter Adapter = new ChargeOnlineChargeInfoAdapter(activity, context, records);
        chargeListView.setAdapter(Adapter);
    }

    public void getBundleExtra(Bundle bundle) {
        // This replaces the empty list the field starts with, so result always reflects the latest
        // extras.
        result = bundle.getStringArrayList("result");
        showChargeList(result);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtChargeGuide = findViewById(R.id.txtChargeGuide);
        txtChargeGuide.setTypeface(tf);

        txtPurchasedChargeText = findViewById(R.id.txtPurchasedChargeText);
        txtPurchasedChargeText.setTypeface(tf_bold);

        chargeListView = findViewById(R.id.chargeListView);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The main charge screen is finished through its static activity reference, when that
        // reference is set, before this screen builds its own views.
        Activity mainActivity = NewMobileChargeMainActivity.activity;
        if (mainActivity != null)
            mainActivity.finish();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_charge);

        // The screen is locked to portrait only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both fields point to this instance and must be set before initUI, which passes context
        // to AppUtils.getTypeface.
        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initUI();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Without extras, showChargeList and updateList never run, so the list keeps its layout
        // defaults and has no adapter.
        if (null != bundle)
            getBundleExtra(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The blur overlay is hidden again on every resume, not only on the first one.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
        // If the stored name matches none of the three values, the guide text keeps whatever it
        // already showed.
        if (preferences.getValue("onlineChargeName").equals("من کارت"))
            txtChargeGuide.setText(getString(R.string.charge_guide_mashhad));
        else if (preferences.getValue("onlineChargeName").equals("شهروند کارت قزوین"))
            txtChargeGuide.setText(getString(R.string.charge_guide_qazvin));
        else if (preferences.getValue("onlineChargeName").equals("شهروند کارت کرمان"))
            txtChargeGuide.setText(getString(R.string.charge_guide_kerman));
    }

    public void showChargeList(List<String> s) {
        ArrayList<String> item = new ArrayList<>();
        // Clearing first means a repeat call replaces the records instead of appending to them.
        records.clear();
        ChargeDataItem dataItem;
        // The first three entries are skipped; each record spans eight entries, of which the first five are used
        for (int i = 3; i < s.size(); i++) {
            if (item.size() < 9) {
                item.add(s.get(i));
                // With 22 entries, indices 3–10 form one record and 11–18 form another. Indices
                // 19–21 leave a partial group of three that never reaches eight, so it is dropped.
                if (item.size() == 8) {
                    dataItem = new ChargeDataItem(item.get(0), item.get(1), item.get(2), item.get(3), item.get(4));
                    records.add(dataItem);
                    item.clear();
                }
            }
        }
        // The list is rebuilt after parsing, so its height matches the new record count.
        updateList();
    }
}
