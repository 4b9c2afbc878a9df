/*
 * Shows a scrolling report of gate-charge vouchers bought for one card, and fetches more pages
 * from a remote service as the user reaches the bottom of the list. The first page arrives as a
 * flat string list in the launching intent. Every page, first or later, is parsed by
 * displayTicketsList, which reads an error flag, paging counters and then fixed nine-field
 * records. A scroll listener starts ThreadGetMoreData, which marks the next response as an append,
 * has the main-thread handler show a progress dialog and posts a
 * gateChargeGetUserChargeVouchersCustomTask. That task's result goes back through
 * displayTicketsList, whose new items the handler appends to the adapter. The shared isLoading,
 * isFirstTime and loadMoreData flags keep one request in flight and decide whether a response
 * replaces or extends the list.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargePurchasedVouchersDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TehranTicketGateChargePurchasedVoucherInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class GateChargePurchasedVouchersReportActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;
    public Typeface tf, tf_bold;
    public String cardSerial;
    public LinearLayout activityLayout;
    public RealtimeBlurView transparentLayout;
    public TehranTicketGateChargePurchasedVoucherInfoAdapter adapter;
    public ArrayList<TehranTicketGateChargePurchasedVouchersDataItem> values;
    public ArrayList<TehranTicketGateChargePurchasedVouchersDataItem> moreValues;
    public ListView ticketsListView;
    public CustomProgressDialog progressDialog;
    /**
     * Raw response of the first page, taken from the intent extras; later pages use the task's own
     * result field instead.
     */
    public List<String> result = new ArrayList<>();
    public SessionStore apiClient = SessionStore.instance;
    public Handler handler;

    /**
     * Paging state copied from each successful response; pageIndex is then advanced by one so that
     * it names the next page to request.
     */
    public int pageIndex = 0;
    public int pageSize = 0;
    public int totalCount = 0;
    public int totalPages = 0;
    public int indexFrom = 0;
    public boolean hasPreviousPage = false;
    public boolean hasNextPage = false;
    /**
     * True between a scroll-triggered fetch and its parsed response, so that response's records
     * are appended rather than replacing the list.
     */
    public boolean loadMoreData = false;
    /**
     * Guards the scroll listener so only one fetch starts at a time; it also stays true once the
     * server reports no next page, which stops any further fetch.
     */
    public boolean isLoading = false;
    /**
     * Set when the first page comes from the intent; the first bottom-reached scroll event after
     * that only clears it and isLoading instead of fetching.
     */
    public boolean isFirstTime = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_charge_purchased_vouchers_report);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        activity = this;
        new ActivityHelper(activity).setup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Created on the main thread with the default constructor, so its messages run on the main
        // looper; ThreadGetMoreData relies on this to reach the UI from a background thread.
        handler = new MyHandler();

        values = new ArrayList<>();

        // initUI must run before getBundleExtra, because parsing the first page uses
        // ticketsListView and transparentLayout.
        initUI();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        //---- charge list view from down ----
        ticketsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible and the list is non-empty. Example: after a
                // first page leaves pageIndex at 1 with totalPages 3, reaching the bottom fetches
                // page 1; with pageIndex 3 of 3, nothing is fetched and isLoading stays true.
                if (view.getLastVisiblePosition() == totalItemCount - 1 &&
                        ticketsListView.getCount() > 0 && !isLoading) {
                    isLoading = true;
                    if (pageIndex < totalPages && !isFirstTime) {
                        Thread thread = new ThreadGetMoreData();
                        thread.start();
                    } else if (isFirstTime) {
                        isFirstTime = false;
                        isLoading = false;
                    }
                }
            }
        });
    }

    /**
     * Reads the card serial and first-page response passed by the caller and shows them as a fresh
     * list.
     */
    public void getBundleExtra(Bundle bundle) {
        cardSerial = bundle.getString("cardSerial");
        result = bundle.getStringArrayList("result");
        isFirstTime = true;
        displayTicketsList(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay that the error path shows before opening the error screen, so it
        // is cleared when the user comes back.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbar = findViewById(R.id.txtToolbarText);
        txtToolbar.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    private void initUI() {

        tf = AppUtils.getTypeface(0, context);
        // Variant 1 is kept as tf_bold and applied to the toolbar title in onResume.
        tf_bold = AppUtils.getTypeface(1, context);
        ticketsListView = findViewById(R.id.ticketsListView);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity,
                true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);

    }

    /**
     * Code 0 opens the progress dialog unless one is already open; code 1 appends the item list
     * carried in obj to the existing adapter.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    // Appends to the adapter that updateList built for the first page, so a later
                    // page needs that adapter to exist.
                    adapter.addListItemToAdapter((List<TehranTicketGateChargePurchasedVouchersDataItem>) msg.obj);
                    break;
            }
        }
    }

    /**
     * Parses a service response: index 1 is an error flag, index 2 the error text, indices 3 to 9
     * the paging counters and flags, and from index 10 on, each run of nine fields becomes one
     * voucher item. A list with one element or none is treated as a network failure.
     */
    private void displayTicketsList(List<String> listView) {
        List<String> ticketData = new ArrayList<>();
        int cnt = 0, i = 0;

        if (listView.size() > 1) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // When the error flag is true, the blur overlay is shown, and a generic error screen
            // with index 2's text is opened unless ShowErrorMessage already handled the response.
            if (Boolean.parseBoolean(listView.get(1))) {
                transparentLayout.setVisibility(View.VISIBLE);
                if (!ShowErrorMessage.ShowErrorMessage(activity, context, listView)) {
                    MessageScreen.unsuccessfulMessageScreen(
                            context, (Activity) context, "unsuccessful", "",
                            context.getString(R.string.error), listView.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                // Clears the in-flight guard; it is set again below when there is no further page.
                isLoading = false;
                moreValues = new ArrayList<TehranTicketGateChargePurchasedVouchersDataItem>();
                pageIndex = Integer.parseInt(listView.get(3));
                pageSize = Integer.parseInt(listView.get(4));
                totalCount = Integer.parseInt(listView.get(5));
                totalPages = Integer.parseInt(listView.get(6));
                indexFrom = Integer.parseInt(listView.get(7));
                hasPreviousPage = Boolean.parseBoolean(listView.get(8));
                hasNextPage = Boolean.parseBoolean(listView.get(9));

                // An empty result drops all items and detaches the adapter.
                if (totalCount == 0) {
                    //result is empty
                    values.clear();
                    moreValues.clear();
                    ticketsListView.setAdapter(null);
                } else {
                    if (!loadMoreData) {
                        // Fields are gathered nine at a time, and a trailing group shorter than
                        // nine is dropped. Example: a list of 28 strings has 18 record fields at
                        // 10 to 27, giving two items. Fields 1, 2 and 5 must parse as long and
                        // field 4 as int, or a NumberFormatException is thrown.
                        for (i = 10, cnt = listView.size(); i < cnt; ) {
                            if (ticketData.size() < 9) {
                                ticketData.add(listView.get(i));
                                if (ticketData.size() == 9) {
                                    values.add(new TehranTicketGateChargePurchasedVouchersDataItem(ticketData.get(0),
                                            Long.parseLong(ticketData.get(1)), Long.parseLong(ticketData.get(2)),
                                            ticketData.get(3), Integer.parseInt(ticketData.get(4)), Long.parseLong(ticketData.get(5)),
                                            ticketData.get(6), ticketData.get(7), ticketData.get(8)));
                                    ticketData.clear();
                                }
                            }
                            i++;
                        }
                        // With no next page, isLoading stays true so the scroll listener never
                        // fetches again; otherwise pageIndex moves to the page to request next,
                        // e.g. 0 becomes 1.
                        if (!hasNextPage) {
                            isLoading = true;
                        } else {
                            pageIndex++;
                        }
                        // Builds a new adapter over values, replacing any earlier one.
                        updateList();
                    } else {
                        // Same nine-field grouping as above, but into a fresh moreValues list so
                        // only the new page is handed to the adapter.
                        for (i = 10, cnt = listView.size(); i < cnt; ) {
                            if (ticketData.size() < 9) {
                                ticketData.add(listView.get(i));
                                if (ticketData.size() == 9) {
                                    moreValues.add(new TehranTicketGateChargePurchasedVouchersDataItem(ticketData.get(0),
                                            Long.parseLong(ticketData.get(1)), Long.parseLong(ticketData.get(2)),
                                            ticketData.get(3), Integer.parseInt(ticketData.get(4)), Long.parseLong(ticketData.get(5)),
                                            ticketData.get(6), ticketData.get(7), ticketData.get(8)));
                                    ticketData.clear();
                                }
                            }
                            i++;
                        }
                        // Advances to the next page and returns later responses to replace mode
                        // unless another scroll fetch sets loadMoreData again.
                        pageIndex++;
                        loadMoreData = false;
                        // Sent through the handler rather than calling the adapter directly, so
                        // the append runs as its own main-thread message.
                        Message message = handler.obtainMessage(1, moreValues);
                        handler.sendMessage(message);
                    }
                }
            }

        } else {
            showNetworkErrorMessage();
        }
    }

    private void updateList() {
        adapter = new TehranTicketGateChargePurchasedVoucherInfoAdapter(this, this, values);
        ticketsListView.setAdapter(adapter);
    }


    /**
     * Fetches one page of vouchers for cardSerial using the current pageSize and pageIndex, then
     * passes the response to displayTicketsList on the main thread.
     */
    public class gateChargeGetUserChargeVouchersCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private gateChargeGetUserChargeVouchersCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Skips opening a second dialog when the handler's message 0 already opened one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread; a null result is reported as a network failure in
            // onPostExecute.
            result = apiClient.service.gateChargeGetUserChargeVouchers(
                    apiClient.getValue("cellphoneNumber"),
                    pageSize, pageIndex, cardSerial);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Parsing errors, such as a field that does not parse as a number, are caught
                // below and reported as a network failure.
                displayTicketsList(result);
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Started from the scroll listener; it only flags the next response as an append and hands all
     * UI work to the main-thread handler, since an AsyncTask has to be executed from the main
     * thread.
     */
    public class ThreadGetMoreData extends Thread {

        @Override
        public void run() {

            loadMoreData = true;
            // Message 0 is queued ahead of the posted task, so the dialog opens first and
            // onPreExecute finds it already set.
            handler.sendEmptyMessage(0);
            handler.post(() -> new gateChargeGetUserChargeVouchersCustomTask().execute());
        }
    }

    /**
     * Hides the overlay, closes any open progress dialog and shows the network failure message.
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
