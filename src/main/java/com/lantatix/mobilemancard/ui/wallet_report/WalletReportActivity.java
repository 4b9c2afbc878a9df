/*
 * Shows the user's wallet account bill as a scrolling list fetched page by page from the session
 * API, with an optional date range stored in the session. Each request runs in
 * getWalletReportCustomTask: its background step calls getAccountBill with a server offset. Its
 * post step splits the flat string result into 17-entry records, keeps those matching the
 * session's "listState", and either builds a fresh adapter or passes the extra records to
 * MyHandler to append. The scroll listener starts ThreadGetMoreData when the last row shows, while
 * onClick and onResume restart from offset zero. These paths share offset, serverOffset,
 * isLoading, loadMoreData and the progress dialog.
 */
package com.lantatix.mobilemancard.ui.wallet_report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.AccountBillRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.WalletReportInfoAdapter;
import com.lantatix.mobilemancard.ui.report.DatePickerActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class WalletReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared session singleton. It holds the date range, the cellphone number, "listState" and the
     * "getReportList" flag, and exposes the api used for requests.
     */
    public SessionStore sessionStore = SessionStore.instance;
    /**
     * List row count at the moment the last page was requested. Zero marks a fresh load:
     * onPreExecute then shows a dialog, and onPostExecute rebuilds the list instead of appending.
     */
    public int offset = 0;
    /**
     * Count of server records already consumed, including records dropped by the listState match,
     * so it can exceed the row count. It is sent as the offset of the next page request.
     */
    private int serverOffset = 0;
    /**
     * Page size used when a date range is set; without one the request uses size instead.
     */
    public int filterSize = 50;
    /**
     * Raised on each scroll-triggered load; once it passes totalPage, no further pages are
     * requested until onClick sets it back to 1.
     */
    public int currentPage = 0;
    public int totalPage = 5;
    public int size = 40;
    /**
     * True while a scroll-triggered page is pending, which steers onPostExecute away from the
     * first-load branch.
     */
    public boolean loadMoreData = false;
    /**
     * Blocks the scroll listener. It stays true after a short page and after any date-range
     * request, so such lists do not page on scroll.
     */
    public boolean isLoading = false;
    public Activity activity;
    public Context context;
    public LinearLayout activityLayout;
    public LinearLayout retryLayout;
    public TextView txtFilter;
    public ListView walletReportListView;
    public TextView txtReload;
    public TextView txtRetry;
    public CustomProgressDialog progressDialog;
    public Button btnRefresh;
    public WalletReportInfoAdapter adapter;
    /**
     * Backing list for the adapter built on a fresh load.
     */
    public List<AccountBillRecord> values;
    /**
     * Records of one appended page, recreated for every successful response.
     */
    public List<AccountBillRecord> moreValues;

    public Handler handler;
    public RealtimeBlurView transparentLayout;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Starts loading the next page after the server records already read.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            // Set before the request so onPostExecute takes the append branch rather than the
            // first-load branch.
            loadMoreData = true;
            // Message 0 makes MyHandler show the progress dialog on the main thread if none is
            // showing.
            handler.sendEmptyMessage(0);
            // The task is built and executed on the main thread, through the handler.
            handler.post(() -> new getWalletReportCustomTask().execute(serverOffset));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_report);
        context = this;
        activity = this;
        ActivityHelper helper = new ActivityHelper(this);
        helper.init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Assumes a non-null action bar because the toolbar was set just above.
        actionBar.setDisplayShowTitleEnabled(false);

        // Created before the scroll listener is attached, since ThreadGetMoreData and
        // onPostExecute post to it.
        handler = new WalletReportActivity.MyHandler();
        values = new ArrayList<>();

        initUI();

        walletReportListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips the check once offset already equals the item count, so each list length
                // triggers at most one page request.
                if (offset != totalItemCount) {
                    // Needs the last row fully reached, a non-empty list and no load in progress.
                    if (view.getLastVisiblePosition() == totalItemCount - 1 && walletReportListView.getCount() > 0 && !isLoading) {
                        isLoading = true;
                        currentPage++;
                        // The offset equals the current item count and places the next page in
                        // the list; the request itself starts after the server records read.
                        offset = totalItemCount;
                        // Past totalPage, isLoading stays true, so scrolling stops requesting.
                        // From currentPage 0 this allows pages 1 to 5, that is five extra
                        // requests.
                        if (currentPage <= totalPage) {
                            new WalletReportActivity.ThreadGetMoreData().start();
                        }
                    }
                }
            }
        });

        txtFilter.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        txtRetry.setOnClickListener(this);
    }

    public void initUI() {
        // Regular and bold typefaces, taken from AppUtils by index 0 and 1 and reused for the
        // labels and toolbar.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtFilter = findViewById(R.id.txtFilter);
        txtFilter.setTypeface(tf_bold);
        txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter), null);

        walletReportListView = findViewById(R.id.walletReportListView);

        txtReload = findViewById(R.id.txtReload);
        txtReload.setTypeface(tf);
        txtRetry = findViewById(R.id.txtRetry);
        txtRetry.setTypeface(tf);

        btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_blue, 0, 0, 0);
        retryLayout = findViewById(R.id.retryLayout);

        activityLayout = findViewById(R.id.activityLayout);
        // Applies the layout params supplied by AppUtils to the root layout.
        LinearLayout.LayoutParams params = AppUtils.getLayoutParams(activity, true, 0, 0, 0);
        activityLayout.setLayoutParams(params);

        HelpDialog helpDialog = new HelpDialog(context);
        // The help dialog is shown with the "reports" key on every creation of this screen.
        helpDialog.show("reports");

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtRetry:
            case R.id.btnRefresh:
                // Retry and refresh both restart from server offset 0 with loadMoreData cleared,
                // so the response goes through the first-load branch.
                retryLayout.setVisibility(View.GONE);
                offset = 0;
                loadMoreData = false;
                new getWalletReportCustomTask().execute(0);
                break;
            case R.id.txtFilter:
                // With no date range stored, the filter label opens the date picker. Otherwise it
                // clears the range and reloads the unfiltered list.
                if (sessionStore.get("dateFrom").equals("") && sessionStore.get("dateTo").equals("")) {
                    // The blur overlay covers the list while the picker is open; onResume hides it
                    // again.
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, DatePickerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    sessionStore.put("dateFrom", "");
                    sessionStore.put("dateTo", "");
                    txtFilter.setText("فیلتر کردن");
                    txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter), null);

                    // Resets the paging state before requesting from offset 0, so the response
                    // rebuilds the list.
                    values.clear();
                    isLoading = false;
                    currentPage = 1;
                    offset = 0;
                    new getWalletReportCustomTask().execute(offset);
                }
                break;
        }
    }

    public class getWalletReportCustomTask extends AsyncTask<Integer, Void, Void> {

        /**
         * result holds the raw response. tmpResult gathers the 17 entries of one record and is
         * reused for every record, so it must be cleared after each one.
         */
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getWalletReportCustomTask() {}

        @Override
        public void onPreExecute() {
            // A dialog is only created here for a fresh load; scroll loads get theirs from
            // MyHandler message 0.
            if (progressDialog == null) {
                if (offset == 0) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
        }

        @Override
        public Void doInBackground(Integer... params) {
            // Without a date range, empty dates and page size size are sent. With one, the stored
            // dates and filterSize are sent. params[0] is the server offset in both cases.
            if (sessionStore.get("dateFrom").equals("") && sessionStore.get("dateTo").equals("")) {
                isLoading = false;
                result = sessionStore.api.getAccountBill(
                        sessionStore.get("cellphoneNumber"), "", "", params[0].toString(), size);
            } else {
                isLoading = true;
                result = sessionStore.api.getAccountBill(
                        sessionStore.get("cellphoneNumber"), sessionStore.get("dateFrom"), sessionStore.get("dateTo"), params[0].toString(), filterSize);
            }


            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // A null result is handled like a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Index 1 of the result is read as an error flag and index 2 as its message;
                // records start at index 3.
                if (result.size() > 0) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        txtFilter.setClickable(true);
                        moreValues = new ArrayList<>();
                        // A size of 3 means the header and no records, so a fresh load empties the
                        // list.
                        if (result.size() == 3 && offset == 0) {
                            walletReportListView.setAdapter(null);
                            values.clear();
                            moreValues.clear();
                        } else if (!loadMoreData && offset == 0) {
                            // Each record spans 17 consecutive entries of the result, starting at index 3.
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 17) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 17) {

                                        // A record is kept only when its entry 7 contains the text
                                        // for the current listState and entry 5 has the matching
                                        // flag. An empty listState keeps every record, mapped with
                                        // entries 7 and 12 in place of 10. Entries 3 to 19 form
                                        // the first record, 20 to 36 the second.
                                        if (sessionStore.get("listState").equals("Charge") && tmpResult.get(7).contains("سند افزایش اعتبار") && Boolean.parseBoolean(tmpResult.get(5))) {
                                            values.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        } else if (sessionStore.get("listState").equals("Debit") && tmpResult.get(7).contains("سند خرید کالا") && !Boolean.parseBoolean(tmpResult.get(5))) {
                                            values.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("TRANSFER_TO_CANTACT") && tmpResult.get(7).contains("سند انتقال اعتبار") && (!Boolean.parseBoolean(tmpResult.get(5)) || Boolean.parseBoolean(tmpResult.get(5)))) {
                                            values.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("CashOut") && tmpResult.get(7).contains("سند درخواست تسویه حساب") && !Boolean.parseBoolean(tmpResult.get(5))) {
                                            values.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("CashOutFailed") && tmpResult.get(7).contains("بند برگشتی") && Boolean.parseBoolean(tmpResult.get(5))) {
                                            values.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("")) {
                                            values.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(7), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(12)));
                                        }

                                        tmpResult.clear();
                                    }
                                }
                            }

                            // Fewer server records than the page size means no further page exists,
                            // so paging is switched off by setting isLoading and resetting the
                            // offset.
                            serverOffset = (result.size() - 3) / 17;
                            if (serverOffset < size) {
                                offset = 0;
                                isLoading = true;
                            }
                                // A new adapter replaces any previous one, using values as its
                                // data.
                                adapter = new WalletReportInfoAdapter(activity, context, values);
                                walletReportListView.setAdapter(adapter);

                        } else if (offset == adapter.getCount()) {
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 17) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 17) {
                                        if (sessionStore.get("listState").equals("Charge") && tmpResult.get(7).contains("سند افزایش اعتبار") && Boolean.parseBoolean(tmpResult.get(5))) {
                                            moreValues.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        } else if (sessionStore.get("listState").equals("Debit") && tmpResult.get(7).contains("سند خرید کالا") && !Boolean.parseBoolean(tmpResult.get(5))) {
                                            moreValues.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("TRANSFER_TO_CANTACT") && tmpResult.get(7).contains("سند انتقال اعتبار") && (!Boolean.parseBoolean(tmpResult.get(5)) || Boolean.parseBoolean(tmpResult.get(5)))) {
                                            moreValues.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("CashOut") && tmpResult.get(7).contains("سند درخواست تسویه حساب") && !Boolean.parseBoolean(tmpResult.get(5))) {
                                            moreValues.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("CashOutFailed") && tmpResult.get(7).contains("بند برگشتی") && Boolean.parseBoolean(tmpResult.get(5))) {
                                            moreValues.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(10), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(10)));
                                        }else if (sessionStore.get("listState").equals("")) {
                                            moreValues.add(new AccountBillRecord(tmpResult.get(4), tmpResult.get(3), tmpResult.get(7), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(12)));
                                        }

                                        tmpResult.clear();
                                    }
                                }}
                            // Grows by the raw record count of this page, filtered or not. Two
                            // full pages of 40 bring it to 80, so the next request starts after
                            // them.
                            serverOffset += (result.size() - 3) / 17;
                            loadMoreData = false;
                            // The new page reaches the adapter through MyHandler message 1, with
                            // moreValues as the message object.
                            Message msg = handler.obtainMessage(1, moreValues);
                            handler.sendMessage(msg);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // On a server-reported error, the filter is disabled and the overlay shown
                        // while ShowErrorMessage handles the result. If it returns false, the
                        // retry layout shows the message at index 2.
                        txtFilter.setClickable(false);

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                            txtReload.setText(result.get(2));
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Puts the screen in its retry state. It detaches the list, empties both lists and disables
     * the filter; only a successful response makes the filter clickable again.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        txtFilter.setClickable(false);
        walletReportListView.setAdapter(null);
        if (values != null) {
            values.clear();
        }

        if (moreValues != null) {
            moreValues.clear();
        }

        retryLayout.setVisibility(View.VISIBLE);
        txtReload.setText(getString(R.string.network_failed));
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the reload flag. A later resume reloads only if the flag is set back to "true" in
        // between.
        sessionStore.put("getReportList", "false");
    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // When the flag is "true", the list is emptied and reloaded from offset 0 after 800 ms,
        // using a local Handler separate from the field. Otherwise the flag is set to "true" for
        // the next resume.
        boolean getReportList = Boolean.parseBoolean(sessionStore.get("getReportList"));
        if (getReportList) {
            values.clear();
            offset = 0;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    new getWalletReportCustomTask().execute(offset);
                }
            }, 800);
        } else {
            sessionStore.put("getReportList", "true");
        }

        // The filter label and icon show whether a date range is currently stored.
        if (sessionStore.get("dateFrom").equals("") && sessionStore.get("dateTo").equals("")) {
            txtFilter.setText("فیلتر کردن");
            txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter), null);
        } else {
            txtFilter.setText("حذف فیلتر");
            txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter_remove), null);
        }
    }

    /**
     * Runs list and dialog updates on the main thread for requests coming from the worker thread
     * and from onPostExecute.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 shows a progress dialog only if none exists yet.
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    // Message 1 appends the page at the offset recorded when it was requested and
                    // re-enables scroll paging.
                    List<AccountBillRecord> newReports = (List<AccountBillRecord>) msg.obj;
                    adapter.addListItemToAdapter(newReports, offset);
                    isLoading = false;
                    break;
            }
        }
    }
}
