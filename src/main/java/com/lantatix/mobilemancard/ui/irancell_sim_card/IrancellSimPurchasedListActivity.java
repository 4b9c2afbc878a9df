/*
 * Shows the purchased SIM cards decoded from a flat string list that arrives in the launch extras
 * under "result". The list is split into nine-field records that become
 * IrancellSimPurchasedDataItem objects, and the collected items go to
 * IrancellSimPurchasedInfoAdapter for the list view. No network call happens here; all data comes
 * with the intent.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IrancellSimPurchasedDataItem;
import com.lantatix.mobilemancard.model.IrancellSimPurchasedInfoAdapter;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class IrancellSimPurchasedListActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public Typeface tf, tf_bold;

    public LinearLayout activityLayout;
    public ListView purchasedSimListView;

    /**
     * Raw response copied from the extras; its first three entries are skipped when decoding.
     */
    public List<String> result = new ArrayList<String>();
    public List<IrancellSimPurchasedDataItem> values = new ArrayList<IrancellSimPurchasedDataItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_purchased_list);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI runs before getBundleExtra so the list view exists when the adapter is set.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            getBundleExtra(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Activity activity = (Activity) context;
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle savedInstanceState){
        result = savedInstanceState.getStringArrayList("result");
        displayPurchasedSimList();
    }

    public void initUI() {
        tf = AppUtils.createTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.createTypeface(Typeface.BOLD, context);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        purchasedSimListView = (ListView) findViewById(R.id.purchasedSimListView);
    }

    /**
     * Walks result from index 3, filling params up to nine entries, then builds one item and
     * clears params for the next record; a trailing group shorter than nine is dropped. For
     * example, 25 entries leave 22 after the header, giving two items and four unused values.
     */
    public void displayPurchasedSimList(){
        List<String> params = new ArrayList<String>();
        for(int j = 3; j < result.size(); j++) {
            if(params.size() < 9) {
                params.add(result.get(j));
                if (params.size() == 9) {
                    String simNumber = params.get(0);
                    String iccid = params.get(1);
                    String device = params.get(2);
                    String purchaseDate = params.get(3);
                    String typeName = params.get(4);
                    // Fields 5 to 8 must be decimal integers; Integer.parseInt throws
                    // NumberFormatException otherwise, and nothing here catches it.
                    int creditRemaining = Integer.parseInt (params.get(5));
                    int groupCallRemaining = Integer.parseInt (params.get(6));
                    int operatorCallRemaining = Integer.parseInt (params.get(7));
                    int otherCallRemaining = Integer.parseInt (params.get(8));

                    IrancellSimPurchasedDataItem irancellSimPurchased = new IrancellSimPurchasedDataItem(
                            simNumber, iccid, device, purchaseDate, typeName, creditRemaining, groupCallRemaining, operatorCallRemaining, otherCallRemaining);
                    // values is only appended to, never cleared, so items from earlier calls
                    // remain.
                    values.add(irancellSimPurchased);

                    params.clear();
                }
            }
        }
        updateList();
    }

    /**
     * Sets a new adapter over values after each decode, replacing any earlier adapter.
     */
    public void updateList(){
        IrancellSimPurchasedInfoAdapter irancellSimPurchasedInfoAdapter = new IrancellSimPurchasedInfoAdapter(activity, context, values);
        purchasedSimListView.setAdapter(irancellSimPurchasedInfoAdapter);
    }
}
