/*
 * Shows the seats of one purchased ticket as a list and closes back to the screen that opened it.
 * onCreate finds the views in initUI first. It then reads a status and five parallel seat lists
 * from the launching intent and hands them to the list adapter. Each close path (the arrow button,
 * its layout, a tap on mainLayout and the back key) goes through onKeyDown, which returns the
 * received status with RESULT_OK and plays the slide-out animation.
 */
package com.lantatix.mobilemancard.ui.irantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.model.IranticPurchasedTicketDetailInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class IranticPurchasedTicketDetailActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;
    public LinearLayout filterLayout, activityLayout;
    public RelativeLayout mainLayout;
    public Typeface tf;
    public RealtimeBlurView transparentLayout;
    public ListView ticketsListView;
    public String status;
    public List<String> qrCode = new ArrayList<>();
    public List<String> blockName = new ArrayList<>();
    public List<Integer> price = new ArrayList<>();
    public List<String> row = new ArrayList<>();
    public List<Integer> number = new ArrayList<>();

    /**
     * Replaces the empty default lists with the ones in the bundle and fills the list at once. It
     * must therefore run after initUI has found ticketsListView, an order onCreate keeps. The five
     * lists are read as parallel columns, one entry per seat.
     */
    public void getBundleExtra(Bundle bundle) {
        // get data via the key
        status = bundle.getString("status");
        qrCode = bundle.getStringArrayList("qrCode");
        blockName = bundle.getStringArrayList("blockName");
        price = bundle.getIntegerArrayList("price");
        row = bundle.getStringArrayList("row");
        number = bundle.getIntegerArrayList("number");

        updateTicketList();
    }

    /**
     * Needs context and activity set first, since the typeface and the layout params are built
     * from them. The filter bar is hidden because this screen uses the same layout file as the
     * ticket list screen, which shows those filters.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0, context);

        filterLayout = findViewById(R.id.filterLayout);
        filterLayout.setVisibility(View.GONE);

        ticketsListView = findViewById(R.id.ticketsListView);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        mainLayout = ((Activity) context).findViewById(R.id.mainLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_tickets);

        // Set before any view work, because initUI and the click handlers read these fields.
        context = this;
        activity = this;

        Button rightMenu = findViewById(R.id.rightMenu);

        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onKeyDown with a null event; the back branch never reads the event, so
                // this closes exactly like the back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        LinearLayout rightMenuLayout = ((Activity) context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // With no extras the status stays null and the list gets no adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        // The empty listener makes activityLayout clickable, so a tap on the content stops there
        // instead of closing the screen through mainLayout.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent();
            // The status read from the extras is sent back unchanged; it is null if no extras
            // arrived.
            returnIntent.putExtra("status", status);

            setResult(Activity.RESULT_OK, returnIntent);
            finish();

            // Set right after finish so the closing transition uses these animations.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }
        // Keys other than back go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay each time the screen becomes visible again.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);

    }

    /**
     * Builds a fresh adapter over the five seat lists and replaces whatever the list showed
     * before.
     */
    public void updateTicketList() {
        IranticPurchasedTicketDetailInfoAdapter adapter = new IranticPurchasedTicketDetailInfoAdapter(activity, context, qrCode, blockName, price, row, number);
        ticketsListView.setAdapter(adapter);
    }
}
