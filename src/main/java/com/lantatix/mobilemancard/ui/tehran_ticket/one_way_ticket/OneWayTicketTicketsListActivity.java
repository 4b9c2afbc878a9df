/*
 * Shows the one-way ticket purchase vouchers passed in by the caller as a list inside a panel. The
 * right menu button, its layout, a tap on the area around the panel and the back key all close the
 * screen. Closing always sets RESULT_OK. Request code 100 coming back also closes it. The list is
 * read once from the nested "BUNDLE" extra in getBundleExtra and bound by updateList, and nothing
 * reloads it later.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketPurchaseVoucherDataItem;
import com.lantatix.mobilemancard.model.TehranTicketOneWayTicketTicketsListInfoAdapter;

import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class OneWayTicketTicketsListActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;

    public LinearLayout activityLayout;

    public ListView oneWayTicketsListView;

    public List<TehranTicketOneWayTicketPurchaseVoucherDataItem> values = new ArrayList<>();

    public Typeface tf;
    public Typeface tf_bold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_ticket_tickets_list);

        if (Build.VERSION.SDK_INT < 26) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard stays hidden on entry, and the window resizes if it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

// ############# region custom action bar
        activity = this;
        context = this;

        Button rightMenu=(Button)findViewById(R.id.rightMenu);
        // Puts the down-arrow icon at the start edge of the close button.
        rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                OneWayTicketTicketsListActivity.this.onBackPressed();
            }
        });

        LinearLayout rightMenuLayout=(LinearLayout)((Activity) context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                OneWayTicketTicketsListActivity.this.onBackPressed();
            }
        });

        // A tap on the outer layout outside the panel closes the screen.
        RelativeLayout mainLayout=(RelativeLayout)((Activity) context).findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                OneWayTicketTicketsListActivity.this.onBackPressed();
            }
        });

        // This local variable shadows the activityLayout field, which is assigned later in initUI.
        LinearLayout activityLayout=(LinearLayout)((Activity) context).findViewById(R.id.activityLayout);
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Consumes taps inside the panel so they don't reach mainLayout and close the screen
            }
        });

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
// ############# endregion

        initUI();

        final Bundle b = getIntent().getExtras();
        if(b != null) {
            getBundleExtra(b);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When request code 100 returns, this screen closes too and passes RESULT_OK back.
        switch (requestCode) {
            case 100: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView toolbarTxt = (TextView) findViewById(R.id.txtToolbarText);
        // tf_bold is set in initUI during onCreate, which always runs before onResume.
        toolbarTxt.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed(){
        // The result is set before super.onBackPressed, which finishes the screen. The explicit
        // finish that follows makes the slide animation apply either way.
        Intent intent = new Intent();
        intent.putExtra("", "");
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle b) {
        // Replaces the empty initial list with the one under "oneWayTicketPurchaseValues" in the
        // nested "BUNDLE", then binds it.
        values =
                (ArrayList<TehranTicketOneWayTicketPurchaseVoucherDataItem>) getIntent().getBundleExtra("BUNDLE").getSerializable("oneWayTicketPurchaseValues");
        updateList();
    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        oneWayTicketsListView = (ListView) findViewById(R.id.oneWayTicketsListView);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Unlike the report screen, this passes the R.integer._410 resource value as the first
        // numeric argument.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(OneWayTicketTicketsListActivity.this.activity, true, getResources().getInteger(R.integer._410), 0, 0));
    }

    public void updateList() {
        // This adapter takes the activity first and the context second.
        TehranTicketOneWayTicketTicketsListInfoAdapter adapter = new TehranTicketOneWayTicketTicketsListInfoAdapter(OneWayTicketTicketsListActivity.this.activity, context, values);
        oneWayTicketsListView.setAdapter(adapter);
    }
}
