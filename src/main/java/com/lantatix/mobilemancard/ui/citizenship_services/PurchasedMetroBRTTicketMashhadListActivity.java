/*
 * Shows a paged list of purchased tickets. The first page arrives in the launching intent, and
 * later pages come from the web service as the user scrolls or picks a filter. Every response is a
 * flat list of strings that displayTicketsList decodes into a status flag, paging counts and six
 * strings per ticket. Requests run in an AsyncTask that decodes its result on the main thread;
 * scroll-triggered requests start on a worker thread that posts back through the main-thread
 * handler. The scroll listener, the filter buttons and the decoder share currentPage, totalPage,
 * isLoading, isFirstTime and loadMoreData, which decide whether a response replaces the list or
 * extends it.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.MetroBRTMashhadListDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.MetroBRTMashhadInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the click listener for the three filter buttons, handled in onClick.
 */
public class PurchasedMetroBRTTicketMashhadListActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    public Context context;
    public Handler handler;
    public String originActivity;
    /**
     * Raw response strings; getBundleExtra replaces this list with the one passed in the intent.
     */
    public List<String> result = new ArrayList<>();
    public Typeface tf, tf_bold;
    public SessionStore apiService = SessionStore.instance;
    public TextView btnAllTickets, btnAvailableTickets, btnExpiredUsedTickets, txtPurchasedTicketText;
    public ListView ticketsListView;
    public LinearLayout filterLayout, activityLayout;
    public ArrayList<MetroBRTMashhadListDataItem> values, moreValues;
    public MetroBRTMashhadInfoAdapter adapter;
    public RealtimeBlurView transparentLayout;
    /**
     * Filter values sent as strings with every request and set by onClick; the "All" button
     * empties all three, and the empty-list message depends on whether isUsed and isExpired are
     * empty.
     */
    public String isUsed = "", isExpired = "", isUnavailable = "";
    /**
     * currentPage counts decoded successful responses and is sent as the page number, so after the
     * intent's page it is 1; size is the page size sent to the service, while totalPage, per_page
     * and totalCount come from each response.
     */
    public int currentPage = 0, totalPage = 0, per_page = 0, totalCount = 0, size = 40;
    /**
     * loadMoreData chooses append over replace in the decoder, isLoading blocks scroll-triggered
     * requests, and isFirstTime makes the scroll listener ignore its first bottom-reached
     * callback.
     */
    public boolean loadMoreData = false, isLoading = false, isFirstTime = false;
    public CustomProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_tickets);
        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        activity = this;
        new ActivityHelper(this).init();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The handler is created on the main thread, so runnables and messages sent to it from
        // ThreadGetMoreData run on the main thread.
        handler = new MyHandler();
        values = new ArrayList<MetroBRTMashhadListDataItem>();
        // Views and values must exist before getBundleExtra, because it decodes the intent's page
        // straight into values and updates views.
        initUI();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        setListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay that the error branch of displayTicketsList shows, once the
        // activity is back in the foreground.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Message 0 shows a progress dialog unless one already exists; message 1 carries a decoded
     * page of tickets to append.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0: {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(context);
                        progressDialog.show();
                    }
                    break;
                }

                case 1: {
                    // Appends to the existing adapter instead of building a new one, as updateList
                    // does for a replaced list.
                    adapter.addListItemToAdapter((List<MetroBRTMashhadListDataItem>) msg.obj);
                    break;
                }

            }
        }
    }

    /**
     * Started by the scroll listener; it sets loadMoreData before requesting, so the decoder
     * appends the response.
     */
    public class ThreadGetMoreData extends Thread {

        @Override
        public void run() {
            loadMoreData = true;
            handler.sendEmptyMessage(0);

            if (originActivity.equals("QRMetroMashhadActivity")) {
                // AsyncTask must be executed on the main thread, so execution is posted to the
                // handler; for any other origin value no request is started.
                handler.post(() -> new getPurchasedMetroBRTTicketMashhadListCustomTask().execute("QRMetroMashhad"));
            } else if (originActivity.equals("BRTMashhadActivity")) {
                handler.post(() -> new getPurchasedMetroBRTTicketMashhadListCustomTask().execute("BRTMashhad"));
            }

        }

    }

    /**
     * Initialize UI.
     */
    private void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        btnAllTickets = (TextView) findViewById(R.id.btnAllTickets);
        btnAvailableTickets = (TextView) findViewById(R.id.btnAvailableTickets);
        btnExpiredUsedTickets = (TextView) findViewById(R.id.btnExpiredUsedTickets);

        btnAllTickets.setTypeface(tf_bold);
        btnAvailableTickets.setTypeface(tf_bold);
        btnExpiredUsedTickets.setTypeface(tf_bold);

        // Set All As Default Filter
        btnAllTickets.setBackgroundResource(R.drawable.shape_left_filter_button_clicked);
        btnAllTickets.setTextColor(Color.WHITE);
        btnAvailableTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
        btnAvailableTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
        btnExpiredUsedTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
        btnExpiredUsedTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        txtPurchasedTicketText = (TextView) findViewById(R.id.txtPurchasedTicketText);
        txtPurchasedTicketText.setTypeface(tf);
        ticketsListView = (ListView) findViewById(R.id.ticketsListView);

        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Get activity bundle extra.
     */
    public void getBundleExtra(Bundle bundle) {
        // The origin decides the type string sent in every later request.
        originActivity = bundle.getString("originActivity");
        result = bundle.getStringArrayList("result");
        // Marks the intent's page as freshly shown so the next bottom-reached scroll does not
        // fetch.
        isFirstTime = true;
        // Display Tickets List
        displayTicketsList(result);
    }

    /**
     * Set some listener.
     */
    private void setListener() {
        btnAllTickets.setOnClickListener(this);
        btnAvailableTickets.setOnClickListener(this);
        btnExpiredUsedTickets.setOnClickListener(this);

        ticketsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs when the last row is visible, the list is not empty and no request is
                // pending; isLoading is set first so repeated onScroll calls cannot start more
                // threads.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && ticketsListView.getCount() > 0 && !isLoading) {
                    isLoading = true;
                    // Example: totalPage 3; after the intent's page currentPage is 1, so pages 1
                    // and 2 are fetched, then currentPage is 3 and isLoading stays true, blocking
                    // further fetches.
                    if (currentPage < totalPage && !isFirstTime) {
                        new ThreadGetMoreData().start();
                    } else if (isFirstTime) {
                        // The first bottom-reached callback after a fresh page is consumed without
                        // fetching.
                        isFirstTime = false;
                        isLoading = false;
                    }
                }
            }

        });

    }

    /**
     * To display ticket list after getting response
     *
     * @param result
     */
    private void displayTicketsList(List<String> result) {
        // Response layout: index 1 status flag, 2 error text, 5 totalCount, 6 totalPage, 7
        // per_page, then six strings per ticket from index 8. Example: 20 strings give 12 ticket
        // strings, so two tickets; a trailing group shorter than six is dropped.
        List<String> tempList;
        tempList = new ArrayList<>();
        // A response with fewer than two strings has no status flag and is reported as a network
        // failure.
        if (result.size() > 1) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // parseBoolean is true only for "true" in any case, so every other value takes the
            // success path.
            if (!Boolean.parseBoolean(result.get(1))) {
                isLoading = false;
                // Counted for every successful response, whether it replaces or appends.
                currentPage++;
                moreValues = new ArrayList<MetroBRTMashhadListDataItem>();
                totalCount = Integer.parseInt(result.get(5));
                totalPage = Integer.parseInt(result.get(6));
                per_page = Integer.parseInt(result.get(7));
                // An empty result clears the list and shows one of two messages, chosen by whether
                // both isUsed and isExpired are empty or both are set.
                if (totalCount == 0) {
                    values.clear();
                    moreValues.clear();
                    txtPurchasedTicketText.setVisibility(View.GONE);
                    ticketsListView.setAdapter(null);
                    if (isUsed.equals("") && isExpired.equals("")) {
                        AppUtils.themeMode(context, "بلیتی یافت نشد.");
                    } else if (!isUsed.equals("") && !isExpired.equals("")) {
                        AppUtils.themeMode(context, "بلیتی قابل مشاهده نیست.");
                    }
                } else {
                    if (!loadMoreData) {
                        for (int i = 8; i < result.size(); i++) {
                            if (tempList.size() < 6) {
                                tempList.add(result.get(i));
                                if (tempList.size() == 6) {
                                    MetroBRTMashhadListDataItem item = new MetroBRTMashhadListDataItem(tempList.get(0), tempList.get(1), tempList.get(2), tempList.get(3), tempList.get(4), tempList.get(5));
                                    values.add(item);
                                    tempList.clear();
                                }
                            }
                        }
                        // If the first page holds fewer tickets than per_page, for example 12 of
                        // 40, isLoading is left true so scrolling never fetches more.
                        if (values.size() < per_page) {
                            isLoading = true;
                        }
                        // Replace path: rebuilds the adapter over values.
                        updateList();
                    } else {
                        for (int i = 8; i < result.size(); i++) {
                            if (tempList.size() < 6) {
                                tempList.add(result.get(i));
                                if (tempList.size() == 6) {
                                    MetroBRTMashhadListDataItem item = new MetroBRTMashhadListDataItem(tempList.get(0), tempList.get(1), tempList.get(2), tempList.get(3), tempList.get(4), tempList.get(5));
                                    moreValues.add(item);
                                    tempList.clear();
                                }
                            }
                        }
                        // Cleared so the next response, such as one after a filter change,
                        // replaces the list.
                        loadMoreData = false;
                        // Message 1 in MyHandler appends this page to the current adapter.
                        Message msg = handler.obtainMessage(1, moreValues);
                        handler.sendMessage(msg);
                    }
                }
            } else {
                // Error path: the overlay stays visible until onResume; when ShowErrorMessage
                // returns false, a generic failure screen shows the server text at index 2.
                transparentLayout.setVisibility(View.VISIBLE);
                if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        } else {
            showNetworkErrorMessage();
        }
    }

    /**
     * update purchased tickets list
     */
    private void updateList() {

        // List height is picked from a resource by ticket count: 1–2, 3–5, or 6 and more; with no
        // tickets the current layout params stay.
        if (values.size() > 0) {
            if (values.size() <= 2) {
                ticketsListView.setLayoutParams(AppUtils.getListLayoutParams(activity, false, getResources().getInteger(R.integer._305), 5, 5));
            } else if (values.size() > 2 && values.size() <= 5) {
                ticketsListView.setLayoutParams(AppUtils.getListLayoutParams(activity, false, getResources().getInteger(R.integer._410), 5, 5));
            } else if (values.size() >= 6) {
                ticketsListView.setLayoutParams(AppUtils.getListLayoutParams(activity, false, getResources().getInteger(R.integer._500), 5, 5));
            }
        }
        txtPurchasedTicketText.setVisibility(View.VISIBLE);

        // A new adapter is built over values on each replace; appended pages go through
        // addListItemToAdapter instead.
        adapter = new MetroBRTMashhadInfoAdapter(this, this, values);
        ticketsListView.setAdapter(adapter);
    }

    /**
     * fetch purchased tickets list from api
     */
    @SuppressLint("StaticFieldLeak")
    public class getPurchasedMetroBRTTicketMashhadListCustomTask extends AsyncTask<String, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String type = "";

        /**
         * Private, so only the outer activity creates these tasks.
         */
        private getPurchasedMetroBRTTicketMashhadListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // For scroll fetches the dialog from handler message 0 already exists and is reused.
            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(String... params) {
            this.type = params[0];

            // Runs off the main thread and reads currentPage and the filter fields as they stand
            // when the task runs.
            result = apiService.webService.getPurchasedMetroBRTTicketMashhadList(apiService.getValue("cellphoneNumber"), currentPage, size, isUsed, isExpired, isUnavailable, type);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                // A null result shows the network error; any exception while decoding is caught
                // and reported the same way.
                if (result == null) {
                    showNetworkErrorMessage();
                }
                displayTicketsList(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the closing animation after finishing.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void showNetworkErrorMessage() {
        // Clearing progressDialog lets the next onPreExecute or message 0 create a fresh dialog.
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.themeMode(context, getString(R.string.network_failed));
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Highlights the chosen button, restores the others and sets the three filter strings for
        // it.
        switch (v.getId()) {
            case R.id.btnAllTickets:
                btnAllTickets.setBackgroundResource(R.drawable.shape_left_filter_button_clicked);
                btnAllTickets.setTextColor(Color.WHITE);
                btnAvailableTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
                btnAvailableTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnExpiredUsedTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
                btnExpiredUsedTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                isUsed = "";
                isExpired = "";
                isUnavailable = "";

                break;
            case R.id.btnAvailableTickets:
                btnAllTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
                btnAllTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnAvailableTickets.setBackgroundResource(R.drawable.shape_middle_filter_button_clicked);
                btnAvailableTickets.setTextColor(Color.WHITE);
                btnExpiredUsedTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
                btnExpiredUsedTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                isUsed = "false";
                isExpired = "false";
                isUnavailable = "";

                break;
            case R.id.btnExpiredUsedTickets:
                btnAllTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
                btnAllTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnAvailableTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
                btnAvailableTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnExpiredUsedTickets.setBackgroundResource(R.drawable.shape_right_filter_button_clicked);
                btnExpiredUsedTickets.setTextColor(Color.WHITE);
                isUsed = "";
                isExpired = "";
                isUnavailable = "true";

                break;
        }
        // A filter change restarts paging at page 0 with an empty list, and isFirstTime is set
        // again; loadMoreData stays false, so the response rebuilds the adapter.
        currentPage = 0;
        isFirstTime = true;
        values.clear();
        moreValues.clear();
        ticketsListView.setAdapter(null);
        // The request type comes from the origin read in getBundleExtra.
        if (originActivity.equals("QRMetroMashhadActivity")) {
            new getPurchasedMetroBRTTicketMashhadListCustomTask().execute("QRMetroMashhad");
        } else if (originActivity.equals("BRTMashhadActivity")) {
            new getPurchasedMetroBRTTicketMashhadListCustomTask().execute("BRTMashhad");
        }
    }
}
