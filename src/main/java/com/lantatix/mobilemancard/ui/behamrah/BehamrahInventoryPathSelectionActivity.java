/*
 * Turns a flat list of strings passed in the intent extras into BehamrahInventoryDataItem records
 * and shows them in a list whose height depends on the item count. onCreate runs initUI first,
 * then getBundleExtra, which stores source, destination and productId and hands the list to
 * viewInventoryList; that parser then calls updatePathList to size the ListView and attach the
 * adapter. The list view must be found before the extras are parsed, because parsing ends by
 * setting the adapter on it.
 */
package com.lantatix.mobilemancard.ui.behamrah;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import helpers.ActivityHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.BehamrahInventoryDataItem;
import com.lantatix.mobilemancard.model.BehamrahPathSelectionInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class BehamrahInventoryPathSelectionActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public Typeface tf;
    public List<String> result              = new ArrayList<>();
    public ListView pathListView;
    /**
     * Parsed items; nothing in this class clears it, so each call to viewInventoryList appends to
     * whatever is already here.
     */
    public ArrayList<BehamrahInventoryDataItem> values = new ArrayList<>();
    public RealtimeBlurView transparentLayout;
    public String source             = "";
    public String destination        = "";
    public String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behamrah_inventory_path_selection);
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Has to come before getBundleExtra, since parsing ends in updatePathList, which uses
        // pathListView, and onResume uses transparentLayout.
        initUI();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            getBundleExtra(bundle);
        }
    }

    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        source = bundle.getString("source");
        destination = bundle.getString("destination");
        // Passed through unchanged to the adapter in updatePathList.
        productId = bundle.getString("productId");
        viewInventoryList(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        pathListView = (ListView) findViewById(R.id.pathListView);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Entries 0 to 2 are skipped. Example: with header field 6 equal to "2", the header fills
     * indices 3 to 9, index moves to 10, rows fill 10 to 16 and 17 to 23, then index becomes 10 +
     * 14 - 1 = 23 and the loop's increment lands on 24, the start of the next header.
     */
    public void viewInventoryList(List<String> result) {
        List<String> headerValue = new ArrayList<String>();
        List<String> value = new ArrayList<String>();

        // Records start at index 3: a 7-field header (field 6 holds the row count)
        // followed by that many 7-field rows.
        for (int index = 3; index < result.size(); index++) {
            if (headerValue.size() < 7) {
                headerValue.add(result.get(index));

                if (headerValue.size() == 7) {
                    // The outer index still points at the header's last field, so step past it to
                    // the first row field.
                    index++;
                    // The bound is recomputed from the header count on every pass; a non-numeric
                    // count throws NumberFormatException out of this method.
                    for (int row = index; row < index + Integer.parseInt(headerValue.get(6))
                            * 7; row++) {
                        if (value.size() < 7) {
                            value.add(result.get(row));
                            if (value.size() == 7) {
                                // Fields 2 to 5 must parse as long. Header field 3 is attached to
                                // every row that follows this header.
                                BehamrahInventoryDataItem behamrahInventoryDataItem = new BehamrahInventoryDataItem(
                                        value.get(0),
                                        value.get(1),
                                        Long.parseLong(value.get(2)),
                                        Long.parseLong(value.get(3)),
                                        Long.parseLong(value.get(4)),
                                        Long.parseLong(value.get(5)),
                                        value.get(6),
                                        headerValue.get(3)
                                );
                                values.add(behamrahInventoryDataItem);
                                // Emptying the buffer lets the next seven fields form the next
                                // row.
                                value.clear();
                            }
                        }
                    }
                    // Moves index to the last row field so the outer increment reaches the next
                    // header. With a count of 0 this gives index - 1, and the loop returns to the
                    // field right after the header.
                    index = index + Integer.parseInt(headerValue.get(6))
                            * 7 - 1;
                    headerValue.clear();
                }
            }
        }
        updatePathList();
    }

    public void updatePathList() {

        if (values.size() > 0) {

            // One or two items use the _135 height, three to five use _305, and six or more use
            // _410. An empty list leaves the current layout params as they are.
            if (values.size() <= 2)
                pathListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._135), 0, 0));
            else if (values.size() > 2 && values.size() <= 5)
                pathListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._305), 0, 0));
            else if (values.size() >= 6)
                pathListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._410), 0, 0));
        }
        pathListView.setVisibility(View.VISIBLE);
        BehamrahPathSelectionInfoAdapter mAdapter = new BehamrahPathSelectionInfoAdapter(activity, context, values, productId);
        pathListView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity and sets a slide animation for leaving it.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
