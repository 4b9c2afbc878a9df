/*
 * Shows three paged transaction reports on one screen: wallet bill records, IPG payment history
 * and card-to-card transfers, each in its own ListView, with only the active tab's list visible.
 * Each tab has a call…Service method that resets that tab's paging state and starts an AsyncTask.
 * The task calls the session's API service off the main thread, then parses the returned flat
 * string list, where index 1 is an error flag and index 2 a message, into row objects by grouping
 * fixed-size runs of fields. Scrolling to the last row starts a small thread that posts to the
 * tab's Handler, which shows a progress dialog and runs the next page's task on the main thread;
 * the parsed rows come back through the same Handler and are appended to the adapter. Filter
 * screens report back through onActivityResult, and tapping a card-to-card row opens a receipt
 * whose bank logos come from a list loaded at start-up.
 */
package com.lantatix.mobilemancard.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IPGHistoryDataItem;
import com.lantatix.mobilemancard.datatypes.UserCard2CardDataItem;
import com.lantatix.mobilemancard.datatypes.AccountBillRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IPGHistoryInfoAdapter;
import com.lantatix.mobilemancard.model.UserCard2CardInfoAdapter;
import com.lantatix.mobilemancard.model.WalletReportInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the tab buttons, the filter area and the retry controls, and as
 * the card-to-card adapter's row callback through displayReceipt.
 */
public class PaymentReportActivity extends AppCompatActivity implements View.OnClickListener, UserCard2CardInfoAdapter.Onlick {

    public Context context;
    public Activity activity;
    public Button btnWalletReport, btnCardToCardReport, btnIPGReport, btnRefresh;
    public TextView txtReload, txtRetry;
    public LinearLayout filterLayout, retryLayout, activityLayout;
    public ImageView btnFilter;
    public Typeface tf, tf_bold;
    /**
     * Shared session singleton, read for the stored phone number and for the API client used by
     * every task.
     */
    public SessionStore dataService = SessionStore.INSTANCE;
    public ListView walletReportListView, cardToCardListView, ipgHistoryListView;
    public WalletReportInfoAdapter walletAdapter;
    public IPGHistoryInfoAdapter ipgAdapter;
    public List<AccountBillRecord> walletValues;
    public List<AccountBillRecord> walletMoreValues;
    /**
     * walletOffset is the number of rows already shown and is sent as the next request's offset.
     * walletCurrentPage counts pages requested by scrolling, and more are fetched only while it
     * stays at or below walletTotalPage. walletSize is both the requested page size and the
     * threshold that marks a short, final first page.
     */
    public int walletOffset = 0, walletCurrentPage = 0, walletTotalPage = 5, walletSize = 50;
    /**
     * walletLoadMoreData is set by the paging thread so the next response is appended rather than
     * replacing the list. walletIsLoading blocks the scroll listener while a request is in flight,
     * or once no more pages should be asked for.
     */
    public boolean walletLoadMoreData = false, walletIsLoading = false;
    public Handler walletHandler;
    /**
     * Empty strings mean no date bound; they are filled from the date picker result and sent to
     * the bill query as they are.
     */
    public String walletFromDate = "", walletToDate = "";
    /**
     * One dialog field is shared by the wallet and IPG tasks and handlers. It is set to null after
     * each dismiss, so the next load's null check creates a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public UserCard2CardInfoAdapter adapter;
    public ArrayList<UserCard2CardDataItem> values;
    public ArrayList<UserCard2CardDataItem> moreValues;
    public JsonCustomProgressDialog progressDialogCardToCard;
    /**
     * ipgPageNumber is the zero-based page sent to the service, and each successful response
     * overwrites it with the page the server reports. The offset, total rows, total pages and last
     * flag are copied from the same response header.
     */
    public int ipgPageSize = 50, ipgPageNumber = 0, ipgOffset = 0, ipgTotalElements = 0, ipgTotalPages = 0;
    public boolean ipgLast = false, ipgLoadMoreData = false, ipgIsLoading = false;
    public List<IPGHistoryDataItem> ipgValues;
    public List<IPGHistoryDataItem> ipgMoreValues;
    /**
     * These stay null until a search result or a tab click fills them, and all six are passed
     * unchanged to the IPG query.
     */
    public String ipgDescription, ipgFromDate, ipgToDate, ipgTransactionId, ipgReferenceNumber, ipgState;
    /**
     * The three report flags mark the active tab, and each call…Service method sets exactly one of
     * them to true. The filter flags record whether a filter is applied, so the next filter click
     * clears it instead of opening a picker.
     */
    public boolean walletReport = false, ipgReport = false, cardToCardReport = false, walletFilter = false, ipgFilter = false;
    public Handler cardToCardHandler, ipgHandler;
    /**
     * Sent as the success filter of the card-to-card query, and reset to empty on every
     * card-to-card tab load.
     */
    public String successful = "";
    /**
     * One-based card-to-card page to request; the scroll listener advances it and
     * callCardToCardReportService resets it to 1.
     */
    public int currentPage = 1;
    /**
     * totalPage and per_page come from each card-to-card response header, falling back to 5 and 15
     * when the header leaves them empty.
     */
    public int totalPage = 0;
    public int per_page = 0;
    /**
     * Card-to-card counterparts of the wallet loadMore and isLoading flags, with the same meaning.
     */
    public boolean loadMoreData = false, isLoading = false;
    /**
     * Blur overlay raised before another screen or an error dialog covers this one; onResume and
     * the retry path hide it again.
     */
    public RealtimeBlurView transparentLayout;
    public String fromDate = "";
    public String toDate = "";
    /**
     * Filled by the start-up bank list task and searched by displayReceipt for card logo URLs.
     */
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_report);
        this.context = this;
        this.activity = this;

        ActivityHelper helper = new ActivityHelper(this);
        helper.setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The layout supplies its own toolbar title (styled in onResume), so the support action
        // bar is set and then hidden.
        actionBar.hide();

        // These handlers are built on the main thread and so bind to its looper. Messages and
        // runnables posted by the paging threads therefore run on the UI thread, where
        // AsyncTask.execute and adapter changes must happen.
        walletHandler = new walletMyHandler();
        walletValues = new ArrayList<>();

        ipgHandler = new ipgMyHandler();
        ipgValues = new ArrayList<>();

        values = new ArrayList<>();
        moreValues = new ArrayList<UserCard2CardDataItem>();

        cardToCardHandler = new MyHandler();

        // Must run before the listeners below are attached, because it fills the list and button
        // fields they dereference.
        initUI();

        walletReportListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Right after a request is issued, walletOffset equals the current row count.
                // Repeated scroll callbacks at the same bottom position therefore skip, even if
                // walletIsLoading has already been cleared.
                if (walletOffset != totalItemCount) {
                    // This fires when the last row is on screen and the list isn't empty. Example
                    // after the first 50 rows from onCreate: walletCurrentPage goes from 0 to 1
                    // and walletOffset becomes 50; since 1 <= 5, a thread requests offset 50.
                    if (view.getLastVisiblePosition() == totalItemCount - 1 && walletReportListView.getCount() > 0) {
                        if (!walletIsLoading) {
                            walletIsLoading = true;
                            walletCurrentPage++;
                            walletOffset = totalItemCount;
                            // Once the cap is passed, walletIsLoading stays true and scrolling
                            // requests nothing more. A tab switch, filter or refresh reloads the
                            // tab and resets it.
                            if (walletCurrentPage <= walletTotalPage) {
                                new walletThreadGetMoreData().start();
                            }
                        }
                    }
                }
            }
        });

        ipgHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // IPG paging follows the server's page count. With ipgTotalPages 3 and page 0
                // shown, reaching the end asks for page 1, then page 2. The next increment gives
                // 3, which is not below 3, so nothing is fetched and ipgIsLoading stays true.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && ipgHistoryListView.getCount() > 0) {
                    if (!ipgIsLoading) {
                        ipgIsLoading = true;
                        ipgPageNumber++;

                        if (ipgPageNumber < ipgTotalPages) {
                            new ipgThreadGetMoreData().start();
                        }
                    }
                }
            }
        });

        cardToCardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // currentPage starts at 1, so the first time the bottom is reached it asks for
                // page 2. Requests continue while currentPage <= totalPage from the latest
                // response.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && cardToCardListView.getCount() > 0) {
                    if (!isLoading) {
                        isLoading = true;
                        currentPage++;
                        // Past the last page, isLoading is left true, which stops the listener
                        // from issuing further requests.
                        if (currentPage <= totalPage) {
                            new ThreadGetMoreData().start();
                        }
                    }
                }
            }
        });

        final Handler handler = new Handler();

        // After 800 ms on the main thread, the bank list and the first wallet page (offset 0) load
        // together. walletReport is set so the filter and refresh actions apply to the wallet tab
        // from the start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new getActiveBankImagesListCustomTask().execute();

                walletReport = true;
                new getWalletReportCustomTask().execute(walletOffset);

            }
        }, 800);

        // Every control here is routed to onClick, which switches on the view id.
        btnWalletReport.setOnClickListener(this);
        btnIPGReport.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        txtRetry.setOnClickListener(this);
        btnCardToCardReport.setOnClickListener(this);
        txtRetry.setOnClickListener(this);
    }


    /**
     * Binds the view fields, applies the screen's two typefaces from AppUtils, draws the filter
     * icon in its grey unfiltered state, sizes the main layout and shows the help dialog for the
     * "reports" key.
     */
    public void initUI() {
        this.tf = AppUtils.getTypeface(0, context);
        this.tf_bold = AppUtils.getTypeface(1, context);

        this.btnWalletReport = ((Button) findViewById(R.id.btnWalletReport));
        this.btnIPGReport = ((Button) findViewById(R.id.btnIPGReport));
        this.btnCardToCardReport = ((Button) findViewById(R.id.btnCardToCardReport));

        this.btnWalletReport.setTypeface(tf);
        this.btnIPGReport.setTypeface(tf);
        this.btnCardToCardReport.setTypeface(tf);

        this.btnFilter = ((ImageView) findViewById(R.id.btnFilter));
        // Grey icon on a plain border is the no-filter look; onActivityResult switches to the
        // active shape with a white icon, and onClick restores this look when a filter is cleared.
        AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#7E7E7E");

        this.filterLayout = ((LinearLayout) findViewById(R.id.filterLayout));
        ipgHistoryListView = ((ListView) findViewById(R.id.ipgHistoryListView));
        this.walletReportListView = ((ListView) findViewById(R.id.walletReportListView));
        this.cardToCardListView = ((ListView) findViewById(R.id.cardToCardListView));

        this.txtReload = ((TextView) findViewById(R.id.txtReload));
        this.txtReload.setTypeface(tf);

        this.txtRetry = ((TextView) findViewById(R.id.txtRetry));
        this.txtRetry.setTypeface(tf);

        this.btnRefresh = ((Button) findViewById(R.id.btnRefresh));
        this.btnRefresh.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_blue));
        this.retryLayout =  ((LinearLayout) findViewById(R.id.retryLayout));
        this.activityLayout = ((LinearLayout) findViewById(R.id.activityLayout));

        this.activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        new HelpDialog(context).show("reports");

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Request code 99 comes from the wallet date picker and 100 from the IPG search screen, both
     * started in onClick. Any other code, or a result other than RESULT_OK, leaves the current
     * list and filter state untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99 && resultCode == RESULT_OK) {

            filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_filter_active));
            AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#ffffff");

            // The stored flag, not the dates, decides whether the next filter click clears the
            // filter or opens the picker again.
            walletFilter = data.getBooleanExtra("filter", false);
            walletFromDate = data.getStringExtra("fromDate");
            walletToDate = data.getStringExtra("toDate");

            // Passing true keeps walletIsLoading set, so the scroll listener cannot page until the
            // first filtered page has been parsed.
            callWalletReportService(true);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_filter_active));
            AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#ffffff");

            ipgFilter = data.getBooleanExtra("filter", false);
            ipgDescription = data.getStringExtra("description");
            ipgFromDate = data.getStringExtra("fromDate");
            ipgToDate = data.getStringExtra("toDate");
            ipgState = data.getStringExtra("state");
            ipgTransactionId = data.getStringExtra("transactionId");
            ipgReferenceNumber = data.getStringExtra("referenceNumber");

            // Widens the chosen days to full days: a from-date D is sent as "D 00:00" and a
            // to-date as "D 23:59". An empty string stays empty and means no bound.
            if (!ipgFromDate.equals(""))
                ipgFromDate += " 00:00";

            if (!ipgToDate.equals(""))
                ipgToDate += " 23:59";


            callIPGReportService();
        }
    }

    /**
     * Makes the wallet tab active. It highlights its button, shows only its list, detaches the
     * other lists' adapters, resets paging to offset 0 and page 1, clears the loaded rows and
     * starts the first-page request. firstTime sets walletIsLoading while that request runs.
     */
    public void callWalletReportService(boolean firstTime) {
        walletReport = true;
        ipgReport = false;
        cardToCardReport = false;
        btnWalletReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_active_button));
        this.btnWalletReport.setTextColor(Color.parseColor("#ffffff"));
        btnIPGReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_deactive_button));
        this.btnIPGReport.setTextColor(Color.parseColor("#6e6e6e"));
        btnCardToCardReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_deactive_button));
        this.btnCardToCardReport.setTextColor(Color.parseColor("#6e6e6e"));

        walletReportListView.setVisibility(View.VISIBLE);
        // With its adapter removed, a hidden list reports zero rows, so its scroll listener's
        // getCount() > 0 check keeps it from paging.
        ipgHistoryListView.setAdapter(null);
        ipgHistoryListView.setVisibility(View.GONE);
        cardToCardListView.setAdapter(null);
        cardToCardListView.setVisibility(View.GONE);

        retryLayout.setVisibility(View.GONE);
        // Filtering is offered only on the wallet and IPG tabs; the card-to-card tab hides the
        // filter area.
        filterLayout.setVisibility(View.VISIBLE);

        walletOffset = 0;
        walletCurrentPage = 1;
        walletIsLoading = firstTime;
        walletValues.clear();
        new getWalletReportCustomTask().execute(walletOffset);
    }

    /**
     * Same tab switch for IPG history. It starts at page 0 and leaves the total page count to be
     * set by the response.
     */
    public void callIPGReportService() {
        walletReport = false;
        ipgReport = true;
        cardToCardReport = false;
        btnWalletReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_deactive_button));
        this.btnWalletReport.setTextColor(Color.parseColor("#6e6e6e"));
        btnIPGReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_active_button));
        this.btnIPGReport.setTextColor(Color.parseColor("#ffffff"));
        btnCardToCardReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_deactive_button));
        this.btnCardToCardReport.setTextColor(Color.parseColor("#6e6e6e"));

        ipgHistoryListView.setVisibility(View.VISIBLE);
        this.walletReportListView.setAdapter(null);
        walletReportListView.setVisibility(View.GONE);
        this.cardToCardListView.setAdapter(null);
        this.cardToCardListView.setVisibility(View.GONE);

        retryLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);

        ipgPageNumber = 0;
        // Both flags are cleared so the first response takes the replace branch and later
        // scrolling can page again.
        ipgIsLoading = false;
        ipgLoadMoreData = false;
        ipgValues.clear();
        new getIPGHistoryCustomTask().execute(ipgPageNumber);

    }

    /**
     * Card-to-card tab switch. It restarts at page 1 with an empty success filter and keeps the
     * filter area hidden, since this report has no filter screen.
     */
    public void callCardToCardReportService() {
        walletReport = false;
        ipgReport = false;
        cardToCardReport = true;
        btnWalletReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_deactive_button));
        this.btnWalletReport.setTextColor(Color.parseColor("#6e6e6e"));
        btnCardToCardReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_active_button));
        this.btnCardToCardReport.setTextColor(Color.parseColor("#ffffff"));
        btnIPGReport.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_report_deactive_button));
        this.btnIPGReport.setTextColor(Color.parseColor("#6e6e6e"));

        cardToCardListView.setVisibility(View.VISIBLE);
        this.walletReportListView.setAdapter(null);
        walletReportListView.setVisibility(View.GONE);
        this.ipgHistoryListView.setAdapter(null);
        this.ipgHistoryListView.setVisibility(View.GONE);

        retryLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);

        successful = "";
        values.clear();
        isLoading = false;
        currentPage = 1;
        new getUserCard2CardListCustomTask().execute();
    }

    /**
     * Puts the screen into its retry state after a null, short or unparseable response. It hides
     * the blur, dismisses the dialog of the failing kind (the shared wallet/IPG one when the flag
     * is true, otherwise the card-to-card one), empties all three lists and shows the
     * network-failure text in the retry panel and as a toast.
     */
    public void showNetworkErrorMessage(boolean isWalletOrIpg) {
        transparentLayout.setVisibility(View.GONE);

        if (isWalletOrIpg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else {
            if (progressDialogCardToCard != null && progressDialogCardToCard.isShowing()) {
                progressDialogCardToCard.dismiss();
                progressDialogCardToCard = null;
            }
        }

        // The filter area stays disabled until a later successful wallet or IPG response makes it
        // clickable again.
        this.filterLayout.setClickable(false);
        this.walletReportListView.setAdapter(null);
        this.ipgHistoryListView.setAdapter(null);
        this.cardToCardListView.setAdapter(null);
        this.retryLayout.setVisibility(View.VISIBLE);
        this.txtReload.setText(getString(R.string.network_failed));

        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Loads one wallet page. The Integer parameter is the row offset sent to the service, and
     * walletSize rows are requested. onPostExecute decides from walletOffset and
     * walletLoadMoreData whether the rows replace the list or are appended.
     */
    public class getWalletReportCustomTask extends AsyncTask<Integer, Void, Void> {

        /**
         * result holds the flat response after doInBackground; tmpResult collects the 17 fields of
         * one record during parsing and is cleared after each record.
         */
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getWalletReportCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // Only the first page opens a dialog here. Later pages get theirs from
            // walletMyHandler's message 0, and the null check prevents a second dialog when one is
            // already up.
            if (progressDialog == null && walletOffset == 0) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Integer... params) {
            // Runs off the main thread; the phone number stored in the session is the account key
            // for the bill query.
            String phoneNumber = dataService.getString("cellphoneNumber");

            result = dataService.apiService.getAccountBill(phoneNumber, walletFromDate, walletToDate, params[0].toString(), walletSize);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result ends in the same network-error state as an empty list or a parsing
                // exception.
                if (result == null) {
                    showNetworkErrorMessage(true);
                    return;
                }

                if (result.size() > 0) {
                    // Index 1 parses as true on a service-side error; false means entries from
                    // index 3 on are record fields.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        filterLayout.setClickable(true);

                        walletMoreValues = new ArrayList<>();

                        // Exactly three entries means a successful response with no records; on
                        // the first page this empties the list.
                        if (result.size() == 3 && walletOffset == 0) {
                            walletValues.clear();
                            walletMoreValues.clear();
                            walletReportListView.setAdapter(null);
                        } else if (walletLoadMoreData || walletOffset != 0) {

                            // Rows are appended only while walletOffset still equals the adapter's
                            // row count. Otherwise the parsed page is discarded, and
                            // walletIsLoading keeps its value.
                            if (walletOffset == walletAdapter.getCount()) {
                                // Fields are grouped in runs of 17 starting at index 3, so 3 + 34
                                // entries give two records and a trailing run shorter than 17 is
                                // ignored. The record takes fields 4, 3, 7, 5, 7, 1 and 12 of each
                                // run, with field 7 passed twice.
                                for (int i = 3; i < result.size(); i++) {
                                    if (tmpResult.size() < 17) {
                                        tmpResult.add(result.get(i));
                                        if (tmpResult.size() == 17) {
                                            AccountBillRecord item = new AccountBillRecord(tmpResult.get(4), tmpResult.get(3),
                                                    tmpResult.get(7), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(12));
                                            walletMoreValues.add(item);
                                            tmpResult.clear();
                                        }
                                    }
                                }
                                walletLoadMoreData = false;
                                // Message 1 hands the new rows to walletMyHandler, which inserts
                                // them at walletOffset and clears walletIsLoading.
                                Message msg = walletHandler.obtainMessage(1, walletMoreValues);
                                walletHandler.sendMessage(msg);
                            }
                        } else if (!walletLoadMoreData && walletOffset == 0) {
                            // First-page path: the list is rebuilt from scratch and handed to a
                            // new adapter.
                            walletValues.clear();
                            walletMoreValues.clear();
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 17) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 17) {
                                        AccountBillRecord item = new AccountBillRecord(tmpResult.get(4), tmpResult.get(3),
                                                tmpResult.get(7), tmpResult.get(5), tmpResult.get(7), tmpResult.get(1), tmpResult.get(12));
                                        walletValues.add(item);
                                        tmpResult.clear();
                                    }
                                }
                            }

                            // Cleared before the short-page check below, so a full page of 50 rows
                            // leaves scrolling free to request the next one.
                            walletIsLoading = false;
                            // A first page shorter than walletSize (50) means there is no next
                            // page. Setting walletIsLoading true keeps the scroll listener from
                            // requesting more rows.
                            if (walletValues.size() < walletSize) {
                                walletOffset = 0;
                                walletIsLoading = true;
                            }
                            // A new adapter is made for each first page; later pages reach this
                            // same instance through addListItemToAdapter.
                            walletAdapter = new WalletReportInfoAdapter(activity, context, walletValues);
                            walletReportListView.setAdapter(walletAdapter);
                        }
                    } else {
                        // Error path. ShowErrorMessage receives the whole response and returns
                        // whether it handled the error. If it did, the blur stays up behind its
                        // message; if not, the retry panel and a toast show the service's message
                        // from index 2.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        filterLayout.setClickable(false);

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                            txtReload.setText(result.get(2));
                            AppUtils.showToast(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage(true);
            }

        }
    }

    /**
     * Runs on the main thread. Message 0 opens the shared progress dialog before a next-page
     * request, and message 1 carries parsed wallet rows, appends them, then allows paging again.
     */
    public class walletMyHandler extends Handler {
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
                    List<AccountBillRecord> listWalletItem = (List<AccountBillRecord>) msg.obj;
                    // walletOffset still holds the row count from before this page and serves as
                    // the insert position.
                    walletAdapter.addListItemToAdapter(listWalletItem, walletOffset);
                    walletIsLoading = false;
                    break;
            }
        }
    }

    public class walletThreadGetMoreData extends Thread {
        /**
         * This thread only sets the flag and posts to the handler. The AsyncTask is started
         * through the handler, so it runs from the main thread.
         */
        public void run() {
            // Set before the task is queued so that its onPostExecute takes the append branch.
            walletLoadMoreData = true;
            walletHandler.sendEmptyMessage(0);
            // The offset is read when the posted runnable runs, which gives the row count the
            // scroll listener stored.
            walletHandler.post(() -> new getWalletReportCustomTask().execute(walletOffset));
        }
    }

    /**
     * Loads one page of IPG history. The parameter is the zero-based page number, sent with
     * ipgPageSize and all six filter fields.
     */
    public class getIPGHistoryCustomTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getIPGHistoryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // Only page 0 opens the dialog here; later pages get it from ipgMyHandler's message 0.
            if (progressDialog == null && ipgPageNumber == 0) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Integer... params) {
            String phoneNumber = dataService.getString("cellphoneNumber");

            result = dataService.apiService.getIPGHistory(phoneNumber, ipgDescription, ipgFromDate, ipgToDate, ipgState, ipgTransactionId, ipgReferenceNumber, params[0], ipgPageSize);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage(true);
                    return;
                }

                if (result.size() > 0) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        filterLayout.setClickable(true);

                        ipgMoreValues = new ArrayList<>();

                        // Cleared on every successful response, so scrolling may request again as
                        // long as ipgPageNumber stays below ipgTotalPages.
                        ipgIsLoading = false;

                        // Indices 3 to 7 form a paging header: page number, offset of the page's
                        // first row, total rows, total pages and a last-page flag. Records start
                        // at index 8.
                        ipgPageNumber = Integer.parseInt(result.get(3));
                        ipgOffset = Integer.parseInt(result.get(4));
                        ipgTotalElements = Integer.parseInt(result.get(5));
                        ipgTotalPages = Integer.parseInt(result.get(6));
                        ipgLast = Boolean.parseBoolean(result.get(7));

                        if (result.size() == 3 && ipgPageNumber == 0) {
                            ipgHistoryListView.setAdapter(null);
                            ipgValues.clear();
                            ipgMoreValues.clear();
                        } else if (ipgLoadMoreData || ipgPageNumber != 0) {
                            // Appends only when the reported offset equals the rows already in the
                            // adapter. For example, with 50 rows shown, a response reporting
                            // offset 50 is appended and any other offset is dropped.
                            if (ipgOffset == ipgAdapter.getCount()) {
                                // Fields are grouped in runs of 11 from index 8. Field 0 is parsed
                                // as an int, fields 1 and 2 as longs, and the rest are passed as
                                // strings in order; a malformed number ends in the catch below.
                                for (int i = 8; i < result.size(); i++) {
                                    if (tmpResult.size() < 11) {
                                        tmpResult.add(result.get(i));
                                        if (tmpResult.size() == 11) {
                                            IPGHistoryDataItem item = new IPGHistoryDataItem(Integer.parseInt(tmpResult.get(0)),
                                                    Long.parseLong(tmpResult.get(1)), Long.parseLong(tmpResult.get(2)),
                                                    tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6),
                                                    tmpResult.get(7), tmpResult.get(8), tmpResult.get(9), tmpResult.get(10));
                                            ipgMoreValues.add(item);
                                            tmpResult.clear();
                                        }
                                    }
                                }
                                ipgLoadMoreData = false;
                                // Message 1 makes ipgMyHandler append the rows; ipgIsLoading was
                                // already cleared above, so the handler leaves it alone.
                                Message msg = ipgHandler.obtainMessage(1, ipgMoreValues);
                                ipgHandler.sendMessage(msg);
                            }
                        } else if (!ipgLoadMoreData && ipgPageNumber == 0) {

                            ipgValues.clear();
                            ipgMoreValues.clear();
                            for (int i = 8; i < result.size(); i++) {
                                if (tmpResult.size() < 11) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 11) {
                                        IPGHistoryDataItem item = new IPGHistoryDataItem(Integer.parseInt(tmpResult.get(0)),
                                                Long.parseLong(tmpResult.get(1)), Long.parseLong(tmpResult.get(2)),
                                                tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6),
                                                tmpResult.get(7), tmpResult.get(8), tmpResult.get(9), tmpResult.get(10));
                                        ipgValues.add(item);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // First IPG page: a new adapter over the freshly built list.
                            ipgAdapter = new IPGHistoryInfoAdapter(activity, context, ipgValues);
                            ipgHistoryListView.setAdapter(ipgAdapter);
                        }

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        filterLayout.setClickable(false);

                        transparentLayout.setVisibility(View.VISIBLE);

                        // Same handling as the wallet task: the shared error display gets the
                        // first chance, otherwise the retry panel shows the message from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                            txtReload.setText(result.get(2));
                            AppUtils.showToast(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage(true);
            }
        }
    }

    /**
     * IPG counterpart of walletMyHandler. Message 0 opens the shared dialog and message 1 appends
     * rows at the end without a position; paging is re-enabled in the task.
     */
    public class ipgMyHandler extends Handler {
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
                    List<IPGHistoryDataItem> listIpgItem = (List<IPGHistoryDataItem>) msg.obj;
                    ipgAdapter.addListItemToAdapter(listIpgItem);
                    break;
            }
        }
    }

    /**
     * The scroll listener has already incremented ipgPageNumber, and the posted task reads it when
     * it runs.
     */
    public class ipgThreadGetMoreData extends Thread {
        public void run() {
            ipgLoadMoreData = true;
            ipgHandler.sendEmptyMessage(0);
            ipgHandler.post(() -> new getIPGHistoryCustomTask().execute(ipgPageNumber));
        }
    }

    /**
     * Loads one page of card-to-card history for currentPage. The service call takes the page, the
     * date range, a fixed "1" and the success filter; this request sends no phone number.
     */
    public class getUserCard2CardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getUserCard2CardListCustomTask() {
        }

        @Override
        public void onPreExecute() {

            // Any failure while creating or showing the dialog is swallowed so the request still
            // goes ahead.
            try {
                if (progressDialogCardToCard == null) {
                    progressDialogCardToCard = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialogCardToCard.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            result = dataService.apiService.getUserCard2CardList(currentPage, fromDate, toDate, "1", successful);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage(false);
                    return;
                }

                // At least three entries are needed to read the flag and message. Shorter or null
                // results go to the card-to-card network-error state.
                if (result.size() >= 3) {
                    // The dialog is dismissed for any readable response, whether or not it reports
                    // an error.
                    if (progressDialogCardToCard != null && progressDialogCardToCard.isShowing()) {
                        progressDialogCardToCard.dismiss();
                        progressDialogCardToCard = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {

                        moreValues = new ArrayList<>();

                        // Index 8 holds the total page count and index 10 the page size. An empty
                        // value or the text "null" falls back to 5 pages and 15 rows.
                        if (!result.get(8).equals("") && !result.get(8).equals("null") && result.get(8) != null) {
                            totalPage = Integer.parseInt(result.get(8));
                        } else {
                            totalPage = 5;
                        }

                        if (!result.get(10).equals("") && !result.get(10).equals("null") && result.get(10) != null) {
                            per_page = Integer.parseInt(result.get(10));
                        } else {
                            per_page = 15;
                        }

                        // Eleven entries is a header with no records, so the list is emptied and a
                        // fixed toast is shown.
                        if (result.size() == 11) {
                            values.clear();
                            moreValues.clear();
                            cardToCardListView.setAdapter(null);
                            AppUtils.showToast(context, "کارت به کارتی انجام نشده است.");
                        } else {
                            if (loadMoreData) {
                                // Records start at index 11 in runs of 12, each field passed to
                                // UserCard2CardDataItem in order; for example, 11 + 24 entries
                                // yield two items.
                                for (int i = 11; i < result.size(); i++) {
                                    if (tmpResult.size() < 12) {
                                        tmpResult.add(result.get(i));

                                        if (tmpResult.size() == 12) {
                                            UserCard2CardDataItem item = new UserCard2CardDataItem(tmpResult.get(0),
                                                    tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4),
                                                    tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8),
                                                    tmpResult.get(9), tmpResult.get(10), tmpResult.get(11));

                                            moreValues.add(item);
                                            tmpResult.clear();
                                        }
                                    }
                                }
                                loadMoreData = false;
                                // MyHandler appends these rows and clears isLoading so the next
                                // page can be requested.
                                Message msg = cardToCardHandler.obtainMessage(1, moreValues);
                                cardToCardHandler.sendMessage(msg);
                            } else {
                                for (int i = 11; i < result.size(); i++) {
                                    if (tmpResult.size() < 12) {
                                        tmpResult.add(result.get(i));

                                        if (tmpResult.size() == 12) {
                                            UserCard2CardDataItem item = new UserCard2CardDataItem(tmpResult.get(0),
                                                    tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4),
                                                    tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8),
                                                    tmpResult.get(9), tmpResult.get(10), tmpResult.get(11));

                                            values.add(item);
                                            tmpResult.clear();
                                        }
                                    }
                                }

                                // A first page shorter than per_page means no further pages, so
                                // isLoading stays true and scrolling won't ask. For example,
                                // per_page 15 with 9 rows received.
                                if (values.size() < per_page) {
                                    isLoading = true;
                                }

                                // The activity is passed as the adapter's click callback, which
                                // leads to displayReceipt for a tapped row.
                                adapter = new UserCard2CardInfoAdapter(activity, context, values, PaymentReportActivity.this);
                                cardToCardListView.setAdapter(adapter);
                            }
                        }
                    } else {
                        // A service-side error only shows the message from index 2; the list keeps
                        // whatever rows it had.
                        AppUtils.showToast(context, result.get(2));
                    }
                } else {
                    showNetworkErrorMessage(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage(false);
            }

        }
    }

    /**
     * Card-to-card handler. Message 0 opens the card-to-card dialog, and message 1 appends parsed
     * rows and re-enables paging.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialogCardToCard == null) {
                        progressDialogCardToCard = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                        progressDialogCardToCard.show();
                    }

                    break;
                case 1:
                    ArrayList<UserCard2CardDataItem> listItem = (ArrayList<UserCard2CardDataItem>) msg.obj;
                    adapter.addListItemToAdapter(listItem);
                    isLoading = false;
                    break;
            }
        }
    }

    /**
     * Fetches the active bank list once at start-up through the session store. It fills
     * cardInfoList with one CardInfo per run of four fields from index 3.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            result = dataService.getActiveBankImagesList();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    AppUtils.showToast(context, getString(R.string.network_failed));
                    return;
                }

                // The bank list is loaded along with the first tab. A failure here only shows a
                // toast and leaves the report lists untouched.
                if (result.size() >= 3) {

                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Exactly three entries means no active banks, so a fixed toast is shown
                        // and cardInfoList stays empty.
                        if (result.size() == 3) {
                            AppUtils.showToast(context, "بانک فعالی موجود نیست.");
                        } else {
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 4) {
                                        // Entries are appended to cardInfoList without clearing it
                                        // first.
                                        CardInfo cardInfoModels = new CardInfo(tmpResult.get(0), tmpResult.get(1),
                                                tmpResult.get(2), tmpResult.get(3));
                                        cardInfoList.add(cardInfoModels);

                                        tmpResult.clear();
                                    }
                                }
                            }
                        }
                    } else {
                        AppUtils.showToast(context, result.get(2));
                    }
                } else {
                    AppUtils.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Card-to-card paging thread. loadMoreData makes the next response append, and the task reads
     * currentPage, which the scroll listener has already advanced.
     */
    public class ThreadGetMoreData extends Thread {
        public void run() {
            loadMoreData = true;
            cardToCardHandler.sendEmptyMessage(0);

            cardToCardHandler.post(() -> new getUserCard2CardListCustomTask().execute());
        }
    }

    /**
     * Opens ReceiptActivity for a tapped card-to-card row, passing the row's fields as extras
     * along with fixed origin and result markers. The blur overlay raised here stays up until
     * onResume runs on return.
     */
    @Override
    public void displayReceipt(UserCard2CardDataItem item) {
        transparentLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("originActivity", "UserCard2CardListActivity");
        intent.putExtra("operationResult", "successfulPayment");

        intent.putExtra("sourceCardNumber", item.getSourceCardNumber());
        intent.putExtra("destinationCardNumber", item.getDestinationCardNumber());
        intent.putExtra("transDate", item.getTransDate());

        intent.putExtra("card2CardState", item.getSuccessful());
        intent.putExtra("amount", item.getAmount());
        intent.putExtra("cardHolder", item.getCardholder());

        intent.putExtra("traceNumber", item.getTraceNumber());
        intent.putExtra("referenceId", item.getReferenceId());
        intent.putExtra("sourceComment", item.getSourceComment());

        // bank logos are matched by the first six digits of each card number
        intent.putExtra("destinationCardIdImgUrl",
                findCardBankImg(cardInfoList,
                        item.getDestinationCardNumber().replace("-", "").substring(0, 6)));

        // For example, a source card "1234-5600-0000-0000" loses its dashes and gives the prefix
        // "123456" to look up.
        intent.putExtra("sourceCardIdImgUrl",
                findCardBankImg(cardInfoList,
                        item.getSourceCardNumber().replace("-", "").substring(0, 6)));

        PaymentReportActivity.this.startActivity(intent);
        PaymentReportActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Returns the logo URL of an entry whose id contains the given prefix. The loop does not stop
     * at a match, so the last matching entry wins. An empty string is returned when nothing
     * matches or the list is empty, for example after the bank list failed to load.
     */
    public String findCardBankImg(ArrayList<CardInfo> listValues, String cardNumber) {
        String imgRes = "";

        for (int i = 0; i < listValues.size(); i++) {
            if (listValues.get(i).getId().contains(cardNumber)) {
                imgRes = listValues.get(i).getLogo_url();
            }
        }
        return imgRes;
    }

    /**
     * Finishes the screen and replaces the default transition with the slide-to-top animation
     * pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Tab buttons act only when their tab is not already active. Switching clears both the wallet
     * and IPG filter values and restores the plain filter look before loading the new tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWalletReport:
                if (!walletReport) {
                    walletFromDate = "";
                    walletToDate = "";
                    walletFilter = false;

                    ipgDescription = "";
                    ipgFromDate = "";
                    ipgToDate = "";
                    ipgState = "";
                    ipgTransactionId = "";
                    ipgReferenceNumber = "";
                    ipgFilter = false;

                    filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                    AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#7E7E7E");
                    callWalletReportService(false);
                }
                break;
            case R.id.btnIPGReport:
                if (!ipgReport) {
                    walletFromDate = "";
                    walletToDate = "";
                    walletFilter = false;

                    ipgDescription = "";
                    ipgFromDate = "";
                    ipgToDate = "";
                    ipgState = "";
                    ipgTransactionId = "";
                    ipgReferenceNumber = "";
                    ipgFilter = false;

                    filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                    AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#7E7E7E");
                    callIPGReportService();
                }
                break;

            case R.id.btnCardToCardReport:
                if (!cardToCardReport) {
                    walletFromDate = "";
                    walletToDate = "";
                    walletFilter = false;

                    ipgDescription = "";
                    ipgFromDate = "";
                    ipgToDate = "";
                    ipgState = "";
                    ipgTransactionId = "";
                    ipgReferenceNumber = "";
                    ipgFilter = false;

                    filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                    AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#7E7E7E");
                    callCardToCardReportService();
                }
                break;

            case R.id.btnFilter:
            case R.id.filterLayout:
                // The filter button toggles. With no filter applied it opens the tab's filter
                // screen behind the blur; with one applied it clears the values and reloads the
                // unfiltered first page.
                if (walletReport) {
                    if (!walletFilter) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, DatePickerActivity.class);
                        startActivityForResult(intent, 99);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                        AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#7E7E7E");
                        walletFromDate = "";
                        walletToDate = "";
                        walletFilter = false;
                        callWalletReportService(false);
                    }
                } else if (ipgReport) {
                    // IPG uses its own search screen with request code 100, whose result sets the
                    // description, dates, state, transaction id and reference number.
                    if (!ipgFilter) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, IPGHistorySearchActivity.class);
                        startActivityForResult(intent, 100);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        filterLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
                        AppUtils.setIconWithColor(context, btnFilter, R.drawable.icon_filter, 2, "#7E7E7E");
                        ipgDescription = "";
                        ipgFromDate = "";
                        ipgToDate = "";
                        ipgState = "";
                        ipgTransactionId = "";
                        ipgReferenceNumber = "";
                        ipgFilter = false;
                        callIPGReportService();
                    }
                }
                break;
            case R.id.btnRefresh:
            case R.id.txtRetry:
                // Retry reloads whichever tab is active and keeps its current filter values.
                retryLayout.setVisibility(View.GONE);

                if (walletReport) {
                    callWalletReportService(false);
                } else if (ipgReport) {
                    callIPGReportService();
                } else if (cardToCardReport) {
                    callCardToCardReportService();
                }
                break;
        }
    }

    /**
     * Hides the blur overlay raised before the filter, search or receipt screens, and styles the
     * toolbar title each time the screen returns to the front. tf_bold has already been set by
     * initUI during onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        TextView textView = ((TextView) findViewById(R.id.txtToolbarText));
        textView.setTypeface(tf_bold);
    }
}
