/*
 * Lists an electric bill's previous payments from a flat string list passed as an intent extra.
 * onCreate sets up the window, the toolbar and the views in initUI. When extras exist,
 * getBundleExtra reads "result" and "bill_identifier" and calls showPreviousPaymentList. That
 * method groups the strings into ElectricBillPreviousPaymentDataItem records in values, and
 * updateList binds them to the ListView through a new adapter. initUI must run before the extras
 * are handled, because updateList needs the list view it finds.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ElectricBillPreviousPaymentDataItem;
import com.lantatix.mobilemancard.model.ElectricBillPreviousPaymentInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ElectricBillPreviousPaymentActivity extends AppCompatActivity {

    // layout
    public LinearLayout activityLayout;
    public ListView electricBillPreviousPaymentListView;

    // fonts
    public Typeface tf_bold;

    // contexts
    public Activity activity;
    public Context context;

    // objects
    public ArrayList<ElectricBillPreviousPaymentDataItem> values = new ArrayList<>();

    /**
     * Replaced by the "result" extra; the initial empty list only stands when no extras arrive.
     */
    public List<String> result = new ArrayList<>();

    // variables
    public String billIdentifier = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_bill_previous_payment);
        // The layout is locked to portrait only below API 26; newer versions keep the manifest or
        // default orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The window resizes for the keyboard, and the keyboard stays hidden when the screen
        // opens.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setting up contexts
        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initialize views of activity
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // tf_bold is loaded in initUI during onCreate, so it is ready by the time onResume runs.
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * load bundle extract
     *
     * @param extras bundle extract to load from that
     */
    public void getBundleExtra(Bundle extras) {
        // With no "result" key this is null, and the size() call in showPreviousPaymentList then
        // throws, since nothing catches it.
        result = extras.getStringArrayList("result");
        billIdentifier = extras.getString("bill_identifier");
        showPreviousPaymentList(result);
    }

    /**
     * Initialize UI
     */
    public void initUI() {
        // initialize fonts
        tf_bold = AppUtils.getTypeface(1, context);

        electricBillPreviousPaymentListView = findViewById(R.id.electricBillPreviousPaymentListView);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
    }

    private void updateList() {
        // A fresh adapter is built each time from the shared values list and billIdentifier, so
        // billIdentifier must be set before this runs.
        ElectricBillPreviousPaymentInfoAdapter adapter = new ElectricBillPreviousPaymentInfoAdapter(this, values, this, billIdentifier);
        electricBillPreviousPaymentListView.setAdapter(adapter);
    }

    public void showPreviousPaymentList(List<String> result) {
        ArrayList<String> paymentData = new ArrayList<>();
        // values is cleared first, so calling this again replaces the rows instead of appending to
        // them.
        values.clear();
        // The first three entries are skipped, and the rest are read in groups of five fields per
        // payment. For example, with 14 entries, indices 3–7 and 8–12 make two items, and the
        // leftover index 13 is dropped.
        for (int i = 3; i < result.size(); i++) {
            if (paymentData.size() < 5) {
                paymentData.add(result.get(i));
                if (paymentData.size() == 5) {
                    ElectricBillPreviousPaymentDataItem ticketDataItem = new ElectricBillPreviousPaymentDataItem(paymentData.get(0), paymentData.get(1),
                            paymentData.get(2), paymentData.get(3), paymentData.get(4));
                    values.add(ticketDataItem);
                    paymentData.clear();
                }
            }
        }
        updateList();
    }
}
