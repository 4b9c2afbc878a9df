/*
 * Shows a list of insurance addresses handed over by the launching intent. onCreate sets up the
 * toolbar and views and then reads the "result" string list from the extras. viewInsuranceAddress
 * skips the first three entries of that list. It groups the rest in sixes to build
 * InsuranceAddressDataItem objects, and updateList binds them to the ListView through
 * InsuranceAddressInfoAdapter. The typefaces loaded in initUI are reused in onResume for the
 * toolbar title, so initUI must run before that.
 */
package com.lantatix.mobilemancard.ui.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceAddressDataItem;
import com.lantatix.mobilemancard.model.InsuranceAddressInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class InsuranceAddressActivity extends AppCompatActivity {

    public Typeface tf, tf_bold;
    /**
     * Parsed addresses accumulate here. Nothing in this class clears the list, so each call to
     * viewInsuranceAddress appends to what is already there.
     */
    public List<InsuranceAddressDataItem> values = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public TextView txtAddressText;
    public ListView addressListView;
    public Activity activity;
    public Context context;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Runs after finish so the closing of this screen plays the slide animation instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_address);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        context = this;


        ActivityHelper mTracker = new ActivityHelper(InsuranceAddressActivity.this);
        mTracker.init();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must come before the extras are read, because viewInsuranceAddress ends in updateList,
        // which needs addressListView to be looked up already.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtAddressText = (TextView) findViewById(R.id.txtAddressText);
        txtAddressText.setTypeface(tf);
        addressListView = findViewById(R.id.addressListView);
    }

    public void getBundleExtra(Bundle extras) {
        // The extras are expected to hold a "result" list. A list with three or fewer entries
        // yields no addresses and an empty list view.
        result = extras.getStringArrayList("result");
        viewInsuranceAddress(result);
    }

    public void viewInsuranceAddress(List<String> result) {
        ArrayList<String> cList = new ArrayList<>();
        // Entries after the first three come in groups of six, one group per address
        for (int i = 3; i < result.size(); i++) {
            // A trailing group shorter than six is dropped. For example, 3 + 14 entries give two
            // items from twelve entries, and the last two stay unused in cList.
            if (cList.size() < 6) {
                cList.add(result.get(i));

                if (cList.size() == 6) {
                    // Field 0 must be an integer string, or Integer.parseInt throws
                    // NumberFormatException. Field 5 becomes true only for "true", ignoring case,
                    // and any other text gives false.
                    InsuranceAddressDataItem insuranceItem = new InsuranceAddressDataItem(Integer.parseInt(cList.get(0)), cList.get(1), cList.get(2), cList.get(3), cList.get(4), Boolean.parseBoolean(cList.get(5)));
                    values.add(insuranceItem);
                    cList.clear();
                }
            }
        }
        updateList();
    }

    public void updateList() {
        // A new adapter is built over the whole values list on every call, rather than being
        // notified of changes.
        InsuranceAddressInfoAdapter adapter = new InsuranceAddressInfoAdapter(activity,context, values);
        addressListView.setAdapter(adapter);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, using the bold typeface that initUI loaded in onCreate.
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

    }
}
