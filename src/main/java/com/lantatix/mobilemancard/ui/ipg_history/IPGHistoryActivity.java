/*
 * Shows a paged list of payment history records fetched from a web service and lets the user
 * filter, refresh and scroll for more. Each request runs in getIPGHistoryCustomTask, which sends
 * the stored phone number, the search fields, a page number and a page size, then parses the flat
 * string reply into items of 11 fields each. The first page replaces the list; later pages are
 * started by the scroll listener through ThreadGetMoreData and appended through MyHandler. These
 * parts share the activity fields pageNumber, loadMoreData, isLoading, values, adapter and
 * progressDialog, and the order in which they set and read those fields picks between the replace
 * and append paths. The search screen returns its filter through onActivityResult with request
 * code 100.
 */
package com.lantatix.mobilemancard.ui.ipg_history;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IPGHistoryDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IPGHistoryInfoAdapter;
import com.lantatix.mobilemancard.ui.report.IPGHistorySearchActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class IPGHistoryActivity extends AppCompatActivity implements View.OnClickListener{
    public Context context;
    public Handler handler;
    public Typeface tf,tf_bold;

    public Activity activity;
    public LinearLayout activityLayout,retryLayout;
    public CustomProgressDialog progressDialog;

    public TextView txtReload,txtRetry,txtFilter;
    public Button btnRefresh;
    public ListView ipgHistoryListView;

    public SessionStore api = SessionStore.instance;
    public IPGHistoryInfoAdapter adapter;

    /**
     * Sent as the page size of every request, so each reply carries at most 50 items.
     */
    public int pageSize = 50;
    /**
     * Holds the page to request next, but each successful reply overwrites it with the page number
     * the server reports.
     */
    public int pageNumber = 0;
    public int offset = 0;
    public int totalElements = 0;
    /**
     * offset, totalElements, totalPages and last are all copied from each reply; of these the
     * shown code reads only offset, in the append check, and totalPages, in the scroll listener.
     */
    public int totalPages = 0;
    public boolean last = false;
    /**
     * loadMoreData routes the next reply to the append path; isLoading blocks further scroll
     * triggers until a reply without the error flag arrives.
     */
    public boolean loadMoreData = false;
    public boolean isLoading = false;

    /**
     * values holds the rows of page 0 and is given to the adapter; moreValues collects the rows of
     * one later page before they are passed to the handler.
     */
    public List<IPGHistoryDataItem> values;
    public List<IPGHistoryDataItem> moreValues;

    public RealtimeBlurView transparentLayout;

    //--------------------- Search parameters ---------------------
    public boolean filter = false;
    /**
     * Search fields sent with every request; they are null before the first search and empty
     * strings after the filter is removed.
     */
    public String description;
    public String fromDate;
    public String toDate;
    public String state;
    public String transactionId;
    public String referenceNumber;

    // ------- Init -------
    public void initUI(){
        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        txtFilter = (TextView)findViewById(R.id.txtFilter);
        txtFilter.setTypeface(tf_bold);
        txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter), null);

        ipgHistoryListView = findViewById(R.id.ipgHistoryListView);

        txtReload = (TextView)findViewById(R.id.txtReload);
        txtReload.setTypeface(tf);

        txtRetry = (TextView)findViewById(R.id.txtRetry);
        txtRetry.setTypeface(tf);

        btnRefresh = (Button)findViewById(R.id.btnRefresh);
        btnRefresh.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_blue, 0, 0, 0);

        retryLayout =  findViewById(R.id.retryLayout);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity,true,0,0,0));

        // help dialog
        new HelpDialog(context).show("reports");

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    // ------- Network connection not available -------
    public void showNetworkErrorMessage(){
        // Detaches the adapter, empties both item lists and shows the retry layout, whose txtRetry
        // and btnRefresh both reload page 0.
        transparentLayout.setVisibility(View.GONE);

        // --- close dialog ---
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the field matters because onPreExecute and MyHandler create a new dialog
            // only when it is null.
            progressDialog = null;
        }
        txtFilter.setClickable(false);
        ipgHistoryListView.setAdapter(null);
        if(values != null)
            values.clear();
        if(moreValues != null)
            moreValues.clear();
        retryLayout.setVisibility(View.VISIBLE);
        txtReload.setText(getString(R.string.network_failed));
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    // load a page of the IPG payment history and show it
    public class getIPGHistoryCustomTask extends AsyncTask<Integer, Void, Void>{

        /**
         * result receives the flat reply list; tmpResult gathers the 11 consecutive entries that
         * make up one item.
         */
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult =  new ArrayList<>();

        private getIPGHistoryCustomTask() {}

        @Override
        public void onPreExecute() {
            // Only the first page shows a dialog here; for later pages MyHandler shows it when it
            // receives message 0 from ThreadGetMoreData.
            if (progressDialog == null && pageNumber == 0) { // make sure the progress dialog is null
                progressDialog = (CustomProgressDialog) CustomProgressDialog
                        .ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Integer... params) {
            // Runs off the main thread, reading the phone number from the session store and
            // passing all six search fields along with it.
            String cellphone = api.getValue("cellphoneNumber");
            // params[0] is the page number given to execute, and pageSize limits the reply to 50
            // items.
            result = api.webService.getIPGHistory(cellphone, description, fromDate, toDate, state,transactionId,referenceNumber, params[0],pageSize);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null){
                    showNetworkErrorMessage();
                    return;
                }
                // A null result shows the network error once and returns; the response list is
                // read by position: 1 is the error flag, 2 the message, 3 to 7 the page fields,
                // and items start at 8.
                if(result.size()>0) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // --- close dialog ---
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        txtFilter.setClickable(true);
                        // A new list per reply, so the list posted to the handler is not touched
                        // by later replies.
                        moreValues = new ArrayList<>();
                        // Cleared on every reply without the error flag, which lets the scroll
                        // listener ask for the next page.
                        isLoading = false;
                        // The page fields are read only when the reply has more than 3 entries; a
                        // value that does not parse throws, and the catch below shows the network
                        // error screen.
                        if (result.size() > 3) {
                            pageNumber = Integer.parseInt(result.get(3));
                            offset = Integer.parseInt(result.get(4));
                            totalElements = Integer.parseInt(result.get(5));
                            totalPages = Integer.parseInt(result.get(6));
                            last = Boolean.parseBoolean(result.get(7));
                        }
                        // Reached when the list has exactly 3 entries; the page fields above are
                        // then not read.
                        if(result.size() == 3 && pageNumber == 0) {
                            ipgHistoryListView.setAdapter(null);
                            values.clear();
                            moreValues.clear();
                        }else {
                            if (!loadMoreData && pageNumber == 0) {
                                // Entries from index 8 on are grouped in runs of 11; for example a
                                // 30-entry reply holds 22 item entries and yields 2 items, while a
                                // trailing run shorter than 11 is never turned into an item.
                                for (int i = 8; i < result.size(); i++) {
                                    if (tmpResult.size() < 11) {
                                        tmpResult.add(result.get(i));
                                        if (tmpResult.size() == 11) {
                                            // Entry 0 of each run is parsed as an int and entries
                                            // 1 and 2 as longs; the other eight are passed as
                                            // strings.
                                            values.add(new IPGHistoryDataItem(Integer.parseInt(tmpResult.get(0)), Long.parseLong(tmpResult.get(1)),
                                                    Long.parseLong(tmpResult.get(2)), tmpResult.get(3), tmpResult.get(4),
                                                    tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8),tmpResult.get(9),tmpResult.get(10)));
                                            tmpResult.clear();
                                        }
                                    }
                                }
                                // A new adapter is built for every first-page reply, which
                                // replaces the one used by the append path.
                                adapter = new IPGHistoryInfoAdapter(activity, context, values);
                                ipgHistoryListView.setAdapter(adapter);

                            } else {
                                // Appends only when the server's offset equals the rows already
                                // shown, for example 50 rows and a reply with offset 50; otherwise
                                // the reply is dropped and loadMoreData stays true.
                                if (offset == adapter.getCount()) {
                                    for (int i = 8; i < result.size(); i++) {
                                        if (tmpResult.size() < 11) {
                                            tmpResult.add(result.get(i));
                                            if (tmpResult.size() == 11) {
                                                moreValues.add(new IPGHistoryDataItem(Integer.parseInt(tmpResult.get(0)), Long.parseLong(tmpResult.get(1)),
                                                        Long.parseLong(tmpResult.get(2)), tmpResult.get(3), tmpResult.get(4),
                                                        tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8),tmpResult.get(9),tmpResult.get(10)));
                                                tmpResult.clear();
                                            }
                                        }
                                    }
                                    loadMoreData = false;

                                    // Message 1 carries this page's items to MyHandler, which adds
                                    // them to the adapter.
                                    Message message = handler.obtainMessage(1, moreValues);
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }else {
                        // hide the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        txtFilter.setClickable(false);
                        // The overlay stays up while the error message is shown; if
                        // ShowErrorMessage returns false, the overlay is hidden and the retry
                        // layout shows the reply's message.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // show the errorMessage
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                            txtReload.setText(result.get(2));
                            AppUtils.showMessage(context,result.get(2));
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                // Any exception, including a failed number parse, ends on the same network error
                // screen as a missing reply.
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    // handler - shows the progress dialog and appends newly loaded items to the list
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Message 0 shows the progress dialog if none exists; message 1 appends a list of
            // items to the current adapter.
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) { // make sure the
                        // progress dialog is
                        // null
                        progressDialog = (CustomProgressDialog) CustomProgressDialog
                                .ctor(context);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    adapter.addListItemToAdapter((List<IPGHistoryDataItem>) msg.obj);
                    break;
            }
        }
    }
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            // Set before the request starts so that onPostExecute takes the append path for this
            // reply.
            loadMoreData = true;
            handler.sendEmptyMessage(0);
            // Starts the AsyncTask on the main thread through the handler; the task's own
            // callbacks still rely on the handler and dialog fields of this activity.
            handler.post(() -> new getIPGHistoryCustomTask().execute(pageNumber));
        }
    }
    // on create
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // define layout
        setContentView(R.layout.activity_ipg_history);

        context = this;
        activity = this;

        // set activity tasks
        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Created on the main thread, so the work posted by ThreadGetMoreData and the messages it
        // sends run on the main thread.
        handler = new MyHandler();

        // init all components
        values = new ArrayList<>();
        initUI();

        ipgHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, the list is not empty and no page is being
                // loaded.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 && (ipgHistoryListView.getCount() > 0) && !isLoading) {
                    isLoading = true;
                    // pageNumber is raised before the check; with totalPages 3, scrolling loads
                    // pages 1 and 2, and the third trigger raises pageNumber to 3 and starts
                    // nothing, leaving isLoading true so no further triggers run.
                    pageNumber++;
                    if(pageNumber<totalPages) {
                        Thread thread = new ThreadGetMoreData();
                        thread.start();
                    }
                }
            }
        });

        txtFilter.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        txtRetry.setOnClickListener(this);

        // The first request, for page 0, starts 800 ms after creation on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new getIPGHistoryCustomTask().execute(pageNumber);
            }
        }, 800);

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when onClick opens the search screen.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                txtFilter.setText("حذف جستجو");
                filter = data.getBooleanExtra("filter",false);
                description = data.getStringExtra("description");
                fromDate = data.getStringExtra("fromDate");
                toDate = data.getStringExtra("toDate");
                state = data.getStringExtra("state");
                transactionId = data.getStringExtra("transactionId");
                referenceNumber = data.getStringExtra("referenceNumber");
                // Non-empty dates get a time of day added, so a from date of D becomes "D 00:00"
                // and a to date becomes "D 23:59", covering both whole days.
                if(!fromDate.equals(""))
                    fromDate = fromDate + " 00:00";
                if(!toDate.equals(""))
                    toDate = toDate + " 23:59";

                values.clear();
                // moreValues is only created in onPostExecute, so it may still be null here.
                if(moreValues != null)
                    moreValues.clear();
                // Requests page 0 with the new filter, which replaces the list when loadMoreData
                // is false.
                pageNumber = 0;
                new getIPGHistoryCustomTask().execute(pageNumber);
            }
        }
    }

    //click
    @Override
    public void onClick(View v) {
        // btnRefresh and txtRetry share one reload path; txtFilter either opens the search screen
        // or removes the active filter.
        switch (v.getId()) {
            case R.id.btnRefresh:
            case R.id.txtRetry:
                values.clear();
                if(moreValues != null)
                    moreValues.clear();
                retryLayout.setVisibility(View.GONE);
                // Reloads page 0 and resets pageNumber and loadMoreData, so the reply replaces
                // the list instead of going through the append path.
                pageNumber = 0;
                loadMoreData = false;
                new getIPGHistoryCustomTask().execute(0);
                break;
            case R.id.txtFilter:
                // filter is set from the search screen's result, so while it is true the same
                // label removes the search instead of opening it.
                if(!filter) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    // The overlay shown first is hidden again in onResume when this screen comes
                    // back.
                    startActivityForResult(new Intent(context, IPGHistorySearchActivity.class), 100);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }else {
                    // Resets paging and empties every search field to empty strings before
                    // reloading page 0 without a filter.
                    pageNumber=0;
                    loadMoreData = false;
                    values.clear();
                    // Runs only when filter is true, which is set only from a search result.
                    moreValues.clear();
                    filter = false;
                    txtFilter.setText("جستجوی پیشرفته");
                    description = "";
                    fromDate = "";
                    toDate = "";
                    state = "";
                    transactionId="";
                    referenceNumber="";

                    new getIPGHistoryCustomTask().execute(0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // The screen is finished before the exit animation is set.
        overridePendingTransition(R.anim.slide_from_top,
                R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown before the search screen opened or while an error message was
        // shown.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }
}
