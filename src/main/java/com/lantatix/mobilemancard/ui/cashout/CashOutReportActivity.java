/*
 * Lists CashOutReportDataItem entries from the "values" key of the nested "BUNDLE" extra, and
 * titles the toolbar from the "originActivity" extra. onCreate binds the views in initUI, then
 * getBundleExtra reads both extras and updateList installs a CashOutReportInfoAdapter. onResume
 * picks one of two fixed titles from originActivity.
 */
package com.lantatix.mobilemancard.ui.cashout;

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

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CashOutReportDataItem;
import com.lantatix.mobilemancard.model.CashOutReportInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class CashOutReportActivity extends AppCompatActivity {

    public Typeface tf_bold;
    public List<CashOutReportDataItem> values = new ArrayList<>();
    public ListView cashOutListView;
    public String originActivity;
    public RealtimeBlurView transparentLayout;
    public LinearLayout activityLayout;
    public Context context;
    public Activity activity;

    public void getBundleExtra(Bundle extra) {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        // The report rows come from the nested bundle, while originActivity is read from the outer
        // extras.
        values = (ArrayList<CashOutReportDataItem>) bundle.getSerializable("values");
        originActivity = extra.getString("originActivity");
        updateList();
    }

    public void initUI() {
        tf_bold = AppUtils.getTypeface(1, context);
        cashOutListView = (ListView) findViewById(R.id.cashOutListView);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // The layout params from AppUtils are applied once here, right after the container view is
        // found.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_report);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // This needs originActivity to be set, which happens only when the launching intent
        // carries extras. Origin values other than the two checked keep the layout's default
        // title.
        if(originActivity.equals("CashOutTransfer2Card"))
            txtToolbarText.setText("گزارش انتقال به کارت");
        else if(originActivity.equals("CashOutTransfer2Sheba"))
            txtToolbarText.setText("گزارش انتقال به شبا");
    }

    public void updateList() {
        // A new adapter is built over the current values list each time this method is called.
        CashOutReportInfoAdapter adapter = new CashOutReportInfoAdapter(activity, context, values);
        cashOutListView.setAdapter(adapter);
    }
}
