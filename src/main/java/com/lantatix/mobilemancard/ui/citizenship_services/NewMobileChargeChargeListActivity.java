/*
 * Shows a phone number's mobile charges in one of two lists, purchased charges or charge history,
 * and switches between them with two toggle buttons. The first data comes from the launching
 * intent's "result" string list, which showChargeList parses. Each button restyles both buttons
 * and starts an AsyncTask that fetches a fresh flat string list through session.api. On the UI
 * thread the task then either rebuilds records and swaps the visible ListView's adapter, or shows
 * an error screen built from entry 2. Both tasks and the activity share the progressDialog field
 * and the records list.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.ChargeOnlineChargeHistoryInfoAdapter;
import com.lantatix.mobilemancard.model.ChargeOnlineChargeInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class NewMobileChargeChargeListActivity extends AppCompatActivity {

    public Context context;
    public Typeface tf, tf_bold;
    public SessionStore session = SessionStore.instance;
    public LinearLayout activityLayout;
    public Button btnPurchasedCharge, btnChargeHistory;
    public Activity activity;
    public JsonCustomProgressDialog progressDialog;
    public RealtimeBlurView transparentLayout;
    public ListView chargeListView, chargeHistoryListView;
    /**
     * Flat string list from the intent: entry 1 is the error flag, entry 2 a message, and record
     * fields start at entry 3.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Shared by both lists and cleared on every load, so whichever adapter was set last reads this
     * same list.
     */
    public ArrayList<ChargeDataItem> records = new ArrayList<>();

    /**
     * Needs context and activity already set, which onCreate does before calling this, and must
     * run before any list is shown because it looks up both ListViews.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        btnPurchasedCharge = (Button) findViewById(R.id.btnPurchasedCharge);
        btnChargeHistory = (Button) findViewById(R.id.btnChargeHistory);

        btnPurchasedCharge.setTypeface(tf_bold);
        btnChargeHistory.setTypeface(tf_bold);
        chargeListView = (ListView) findViewById(R.id.chargeListView);
        chargeHistoryListView = (ListView) findViewById(R.id.chargeHistoryListView);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        LinearLayout.LayoutParams activityLayoutParams = AppUtils.getLayoutParams(activity, true, 0, 0, 0);
        activityLayout.setLayoutParams(activityLayoutParams);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * The extras must hold a "result" string list, since showChargeList calls size() on it
     * straight away.
     */
    public void getBundleExtra(Bundle b) {
        result = b.getStringArrayList("result");
        showChargeList(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mobile_charge_charge_list);

        // Portrait is only forced below SDK 26; from 26 on the orientation is not set here.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();
        // With no extras, both lists stay empty until a button is tapped.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            getBundleExtra(b);
        }

        btnPurchasedCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected button gets the filled shape and white text, and the other gets the
                // border shape and grey text; the history listener mirrors this.
                btnPurchasedCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                btnPurchasedCharge.setTextColor(Color.parseColor("#ffffff"));

                btnChargeHistory.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                btnChargeHistory.setTextColor(Color.parseColor("#626262"));

                new getChargeListCustomTask().execute();
            }
        });

        btnChargeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnPurchasedCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                btnPurchasedCharge.setTextColor(Color.parseColor("#626262"));

                btnChargeHistory.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                btnChargeHistory.setTextColor(Color.parseColor("#ffffff"));

                new getChargeHistoryCustomTask().execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Error paths show the blur overlay before opening the message screen, so coming back here
        // hides it again.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onDestroy() {
        // Dismissing before destroy keeps a dialog from outliving its window; a task finishing
        // later then sees null and skips the dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    // Each record spans eight consecutive entries after the three header entries
    public void showChargeList(List<String> result) {
        // Entries 0–2 are skipped and the rest are taken in groups of eight, of which only the
        // first five go into a ChargeDataItem. For example, a list of size 14 gives one record
        // from entries 3–10, and the three leftover entries 11–13 are dropped, since an incomplete
        // group never reaches eight.
        ArrayList<String> tmpResult = new ArrayList<>();
        // Cleared so the list shows only this response, not rows from an earlier load.
        records.clear();
        for (int i = 3; i < result.size(); i++) {
            if (tmpResult.size() < 9) {
                tmpResult.add(result.get(i));
                if (tmpResult.size() == 8) {
                    ChargeDataItem chargeRowModel = new ChargeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4));
                    records.add(chargeRowModel);
                    tmpResult.clear();

                }
            }
        }

        updateChargeList();
    }

    private void updateChargeList() {
        // Clears both adapters and sets visibility so that only the charge list shows;
        // updateChargeHistoryList does the reverse.
        chargeListView.setAdapter(null);
        chargeListView.setVisibility(View.VISIBLE);
        chargeHistoryListView.setAdapter(null);
        chargeHistoryListView.setVisibility(View.GONE);

        ChargeOnlineChargeInfoAdapter chargeOnlineChargeInfoAdapter = new ChargeOnlineChargeInfoAdapter(activity, context, records);
        chargeListView.setAdapter(chargeOnlineChargeInfoAdapter);
    }

    private void updateChargeHistoryList() {
        chargeListView.setAdapter(null);
        chargeListView.setVisibility(View.GONE);
        chargeHistoryListView.setAdapter(null);
        chargeHistoryListView.setVisibility(View.VISIBLE);

        // This adapter receives records built with group entry 6 as the fifth field, not entry 4
        // as in showChargeList.
        ChargeOnlineChargeHistoryInfoAdapter chargeBillPaymentInfoAdapter = new ChargeOnlineChargeHistoryInfoAdapter(this, records);
        chargeHistoryListView.setAdapter(chargeBillPaymentInfoAdapter);
    }


    /**
     * Fetches the purchased-charge list off the UI thread and then feeds it to showChargeList. A
     * new instance is created for each tap, because an AsyncTask can run only once.
     */
    public class getChargeListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getChargeListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when the field is null; onPostExecute nulls it after
                // dismissing, so the next task creates a fresh one.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Runs on a background thread: reads the stored cellphone number and blocks on the API
            // call.
            String cellphoneNumber = session.getValue("cellphoneNumber");
            result = session.api.chargeListRequest(cellphoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // Dismissed before the result is checked, so the dialog closes on every path, even
                // if parsing fails later.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Boolean.parseBoolean returns true only for "true", ignoring case, so any other
                // value, null included, takes the success path. A response with fewer than three
                // entries, or a null list, throws here and ends in showNetworkErrorMessage.
                if (!Boolean.parseBoolean(result.get(1))) {
                    showChargeList(result);
                } else {
                    // The blur overlay stays behind the message screen until onResume hides it.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as getChargeListCustomTask, except that records are parsed inline and shown
     * through the history adapter.
     */
    public class getChargeHistoryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        /**
         * Buffer for one group of eight entries; it starts empty because each tap makes a new
         * task.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getChargeHistoryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = session.getValue("cellphoneNumber");
            result = session.api.chargeHistoryListRequest(cellphoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (!Boolean.parseBoolean(result.get(1))) {
                    records.clear();
                    // Same grouping as showChargeList: start at entry 3, close a record every
                    // eight entries, and drop a trailing partial group.
                    for (int i = 3; i < result.size(); i++) {

                        ChargeDataItem chargeRowModel;
                        if (tmpResult.size() < 9) {
                            tmpResult.add(result.get(i));
                            if (tmpResult.size() == 8) {
                                // The history record takes group entries 0–3 and 6.
                                chargeRowModel = new ChargeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(6));
                                records.add(chargeRowModel);
                                tmpResult.clear();
                            }
                        }
                    }

                    // Hides the charge list and shows the history list with the freshly rebuilt
                    // records.
                    updateChargeHistoryList();

                } else {
                    // The generic error screen with entry 2 as its message appears only when
                    // ShowErrorMessage.ShowErrorMessage returns false.
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Called from both tasks' catch blocks. It hides the overlay and dismisses the dialog again in
     * case the exception came before onPostExecute reached its own dismiss.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
