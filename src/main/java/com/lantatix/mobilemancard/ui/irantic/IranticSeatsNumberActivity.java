/*
 * Shows a list of purchased seat numbers that arrive as one newline-separated string under the
 * "ticketNumber" extra. onCreate sets up the window and toolbar, then initUI binds the views and
 * loads the typeface. After that, getBundleExtra splits the string into values, and updateList
 * hands them to a new IranticTicketNumberInfoAdapter on the list view. onResume styles the toolbar
 * title with the typeface that initUI loaded, which onCreate has already run.
 */
package com.lantatix.mobilemancard.ui.irantic;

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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.model.IranticTicketNumberInfoAdapter;

import common.AppUtils;
import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class IranticSeatsNumberActivity extends AppCompatActivity {


    public Context context;
    public Activity activity;
    public Typeface tf;
    public ListView ticketNumberListView;
    public String ticketNumber;
    /**
     * Rows shown by the list. getBundleExtra appends to it without clearing, so each call adds its
     * parts after the rows already there.
     */
    public List<String> values = new ArrayList<>();
    public TextView txtPurchasedSeatsNumber;

    /**
     * Builds a new adapter over the whole values list on each call instead of notifying an
     * existing one.
     */
    private void updateList() {
        IranticTicketNumberInfoAdapter out = new IranticTicketNumberInfoAdapter(this, context, values);
        ticketNumberListView.setAdapter(out);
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
        setContentView(R.layout.activity_irantic_seats_number);

        // Portrait is requested only below API level 26; on newer levels this screen makes no
        // orientation request.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;

        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, because updateList needs ticketNumberListView to
        // be bound already.
        initUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    public void getBundleExtra(Bundle extras) {
        ticketNumber = extras.getString("ticketNumber");
        // Example: "A12\nA13" gives the two rows "A12" and "A13", and a string with no newline
        // gives one row. The extra must be present, because a missing "ticketNumber" leaves
        // ticketNumber null and split throws on it.
        String[] parts = ticketNumber.split("\n");

        for (int i = 0; i < parts.length; i++) {
            values.add(parts[i]);
        }

        updateList();

    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, this);
        txtPurchasedSeatsNumber = findViewById(R.id.txtPurchasedSeatsNumber);
        txtPurchasedSeatsNumber.setTypeface(tf);
        ticketNumberListView = findViewById(R.id.ticketNumberListView);
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // tf is the normal-style typeface loaded in initUI; this call renders it bold for the
        // title.
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }
}
