/*
 * Shows the user's card-to-card transfer history as a paged, filterable list and opens a receipt
 * for a tapped entry. After a short delay, onCreate starts two AsyncTasks: one fills cardInfoList
 * with bank logo records, and the other fetches the first page of transfers into values and binds
 * a UserCard2CardInfoAdapter. Scrolling to the end starts ThreadGetMoreData, which sets
 * loadMoreData and posts a new list task to the main thread; that task passes the extra page to
 * MyHandler, which appends it to the adapter and clears isLoading. The status buttons and the date
 * filter reset currentPage, isLoading, loadMoreData and values before refetching, so each new
 * query starts again from page 1.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import common.AppUtils;
import common.SessionStore;

import helpers.ActivityHelper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.UserCard2CardDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.model.UserCard2CardInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.report.DatePickerActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class Card2CardReportActivity extends AppCompatActivity implements View.OnClickListener, UserCard2CardInfoAdapter.Onlick {

    /**
     * Shared client used for both web calls; getActiveBankImages and
     * webService.getUserCard2CardList each return a flat list of strings that the tasks below
     * split by position.
     */
    public SessionStore apiClient = SessionStore.instance;
    /**
     * Set to a MyHandler in onCreate, so it is bound to the main thread's looper;
     * ThreadGetMoreData uses it to get back onto the UI thread.
     */
    public Handler handler;
    public LinearLayout activityLayout;
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;

    /**
     * Kept non-null only while a dialog is on screen; code that opens a dialog checks for null
     * first, so at most one dialog is open from these paths.
     */
    public JsonCustomProgressDialog progressDialog;
    /**
     * Blur overlay made visible before another screen opens over this one, and hidden again in
     * onResume and on network errors.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * values holds every loaded transfer and backs the adapter; moreValues is rebuilt by each
     * successful list response and holds only the rows of one extra page.
     */
    public ArrayList<UserCard2CardDataItem> values, moreValues;
    public TextView txtFilter, btnAll, btnSuccess, btnUnsuccess;
    public ListView userCard2CardListView;
    public UserCard2CardInfoAdapter adapter;

    /**
     * Status filter sent as the last argument of the list request: "" from getAllList, "1" from
     * getSuccessfulList and "2" from getUnsuccessfulList.
     */
    public String successful = "";
    /**
     * currentPage is the page asked for next; totalPage and per_page come from positions 8 and 10
     * of each list response, with 5 and 15 used when the server sends "" or "null".
     */
    public int currentPage = 1, totalPage = 0, per_page = 0;
    /**
     * isLoading blocks the scroll listener from requesting another page; loadMoreData tells the
     * list task to add its rows through MyHandler instead of replacing the adapter.
     */
    public boolean loadMoreData = false, isLoading = false;

    /**
     * Date range sent with every list request; both stay "" until the date picker returns, and
     * filter records whether a range is in effect.
     */
    public String fromDate = "", toDate = "";
    public boolean filter = false;

    /**
     * Bank logo records from the first task; displayReceipt and getChildValues match card prefixes
     * against them, so logos only resolve once that task has finished.
     */
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_2_card_report);

        // Locks portrait only below API 26; on newer releases the requested orientation is left as
        // it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = this;

        new ActivityHelper(this).setStatusBarColor();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is read right after setSupportActionBar, so it refers to the toolbar
        // just installed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must be created before any ThreadGetMoreData runs, because that thread sends messages
        // and posts work through it.
        handler = new MyHandler();

        // Created before initUI and before the listeners are attached, because the click handlers
        // clear this list.
        values = new ArrayList<>();

        initUI();

        userCard2CardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, the list has rows and no page is loading.
                // Setting isLoading first means later scroll callbacks do nothing until MyHandler
                // or a reset clears it. If the incremented page is past totalPage, no thread
                // starts and isLoading stays true, so paging stops until a button or filter resets
                // it.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && userCard2CardListView.getCount() > 0 && !isLoading) {
                    isLoading = true;
                    currentPage++;

                    if (currentPage <= totalPage) {
                        ThreadGetMoreData threadGetMoreData = new ThreadGetMoreData();
                        threadGetMoreData.start();
                    }
                }
            }
        });


        // Both tasks start 800 ms after onCreate and run independently; the list can appear before
        // the logo list has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new getActiveBankImagesListCustomTask().execute();
                new getUserCard2CardListCustomTask().execute();
            }
        }, 800);


        txtFilter.setOnClickListener(this);
        btnSuccess.setOnClickListener(this);
        btnUnsuccess.setOnClickListener(this);
        btnAll.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code used when opening the date picker
        if ((requestCode == 99) && (resultCode == RESULT_OK)) {
            // Switches the label and icon to the remove-filter state, so the next tap on txtFilter
            // clears the range instead of opening the picker.
            txtFilter.setText("حذف فیلتر");
            txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter_remove), null);

            // A missing "filter" extra yields false, so the next tap on txtFilter would open the
            // picker again even though a range was stored.
            filter = data.getBooleanExtra("filter", false);
            fromDate = data.getStringExtra("fromDate");
            toDate = data.getStringExtra("toDate");

            // Paging is reset and both row lists are emptied so the filtered first page replaces,
            // rather than adds to, what is shown.
            currentPage = 1;
            isLoading = false;
            loadMoreData = false;

            values.clear();
            if (moreValues != null) {
                moreValues.clear();
            }

            getUserCard2CardListCustomTask task = new getUserCard2CardListCustomTask();
            task.execute();
        }
    }

    public void initUI() {
        // Index 0 gives the regular face and 1 the bold one; both must be loaded before the views
        // below are styled.
        tf = AppUtils.getFont(0, context);
        tf_bold = AppUtils.getFont(1, context);

        txtFilter = (TextView) findViewById(R.id.txtFilter);
        txtFilter.setTypeface(tf_bold);
        txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter), null);

        btnAll = findViewById(R.id.btnAll);
        btnAll.setTextColor(Color.WHITE);
        btnAll.setTypeface(tf_bold);
        // The "all" button starts in its selected style, matching the empty successful value used
        // by the first request.
        btnAll.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_filter_button_clicked));
        btnSuccess = findViewById(R.id.btnSuccess);
        btnSuccess.setTypeface(tf_bold);
        btnUnsuccess = findViewById(R.id.btnUnSuccess);
        btnUnsuccess.setTypeface(tf_bold);

        userCard2CardListView = (ListView) findViewById(R.id.userCard2CardListView);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Layout parameters for the root come from AppUtils.createLayoutParams with this activity
        // and the values given here.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay that displayReceipt or the date picker launch made visible, once
        // the user returns here.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Callback from UserCard2CardInfoAdapter when an entry is chosen; copies the item's fields
     * into extras for ReceiptActivity.
     */
    @Override
    public void displayReceipt(UserCard2CardDataItem item) {
        transparentLayout.setVisibility(View.VISIBLE);
        // Each card logo is found by stripping dashes and taking the first six characters, e.g.
        // "1234-5678-9012-3456" gives "123456"; a number with fewer than six characters left would
        // make substring throw. An empty string is passed when no logo matches.
        startActivity(new Intent(context, ReceiptActivity.class)
                .putExtra("originActivity", "UserCard2CardListActivity")
                .putExtra("operationResult", "successfulPayment")
                .putExtra("sourceCardNumber", item.getSourceCardNumber())
                .putExtra("destinationCardNumber", item.getDestinationCardNumber())
                .putExtra("transDate", item.getTransDate())
                .putExtra("card2CardState", item.getSuccessful())
                .putExtra("amount", item.getAmount())
                .putExtra("cardHolder", item.getCardholder())
                .putExtra("traceNumber", item.getTraceNumber())
                .putExtra("referenceId", item.getReferenceId())
                .putExtra("sourceComment", item.getSourceComment())
                .putExtra("destinationCardIdImgUrl", findCardBankImg(cardInfoList, item.getDestinationCardNumber().replace("-", "").substring(0, 6)))
                .putExtra("sourceCardIdImgUrl", findCardBankImg(cardInfoList, item.getSourceCardNumber().replace("-", "").substring(0, 6)))
        );

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View view) {
        // Every button on this screen returns early when AppUtils.isAllowed reports false.
        if (!AppUtils.isAllowed(context, "")) {
            return;
        }

        switch (view.getId()) {
            case R.id.btnAll:
                getAllList();
                break;
            case R.id.btnSuccess:
                getSuccessfulList();
                break;
            case R.id.btnUnSuccess:
                getUnsuccessfulList();
                break;
            case R.id.txtFilter:
                // Acts as a toggle: with no filter it opens DatePickerActivity for a result; with
                // a filter it clears the range and reloads page 1 unfiltered.
                if (!filter) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    startActivityForResult(new Intent(context, DatePickerActivity.class), 99);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    currentPage = 1;
                    isLoading = false;
                    loadMoreData = false;

                    // moreValues is left as it is here, unlike the reset in onActivityResult.
                    values.clear();

                    fromDate = "";
                    toDate = "";

                    filter = false;

                    txtFilter.setText("فیلتر کردن");
                    txtFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_filter), null);

                    getUserCard2CardListCustomTask task = new getUserCard2CardListCustomTask();
                    task.execute();
                }
                break;
        }
    }

    /**
     * Shows every status. This method and the two below share one pattern: set the status code,
     * reset paging and rows, mark the chosen button in white on its clicked shape, and refetch
     * page 1.
     */
    public void getAllList() {
        successful = "";

        values.clear();

        isLoading = false;
        loadMoreData = false;
        currentPage = 1;

        btnAll.setBackgroundResource(R.drawable.shape_left_filter_button_clicked);
        btnAll.setTextColor(Color.WHITE);

        btnSuccess.setBackgroundResource(R.drawable.shape_middle_filter_button);
        btnSuccess.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnUnsuccess.setBackgroundResource(R.drawable.shape_right_filter_button);
        btnUnsuccess.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        getUserCard2CardListCustomTask task = new getUserCard2CardListCustomTask();
        task.execute();
    }

    /**
     * Status code "1" requests the successful transfers; only the middle button is shown as
     * selected.
     */
    public void getSuccessfulList() {
        successful = "1";

        values.clear();

        isLoading = false;
        loadMoreData = false;
        currentPage = 1;

        btnAll.setBackgroundResource(R.drawable.shape_left_filter_button);
        btnAll.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnSuccess.setBackgroundResource(R.drawable.shape_middle_filter_button_clicked);
        btnSuccess.setTextColor(Color.WHITE);

        btnUnsuccess.setBackgroundResource(R.drawable.shape_right_filter_button);
        btnUnsuccess.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        getUserCard2CardListCustomTask task = new getUserCard2CardListCustomTask();
        task.execute();
    }

    /**
     * Status code "2" requests the unsuccessful transfers; only the right button is shown as
     * selected.
     */
    public void getUnsuccessfulList() {
        successful = "2";

        values.clear();

        isLoading = false;
        loadMoreData = false;
        currentPage = 1;

        btnAll.setBackgroundResource(R.drawable.shape_left_filter_button);
        btnAll.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnSuccess.setBackgroundResource(R.drawable.shape_middle_filter_button);
        btnSuccess.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnUnsuccess.setBackgroundResource(R.drawable.shape_right_filter_button_clicked);
        btnUnsuccess.setTextColor(Color.WHITE);

        getUserCard2CardListCustomTask task = new getUserCard2CardListCustomTask();
        task.execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish is called after the superclass handling so the slide-to-top exit animation can be
        // applied.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Loads the bank list used for card logos; no progress dialog is shown for it.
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
        public Void doInBackground(Void... params) {
            // Runs on a worker thread; a null return is handled in onPostExecute as a network
            // failure.
            result = apiClient.getActiveBankImages();
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    AppUtils.showToast(context, getString(R.string.network_failed));
                    return;
                }

                // Position 1 parsed as a boolean is false on success and position 2 carries the
                // server message on failure. With exactly three entries there is no bank, so a
                // toast is shown instead.
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(1))) { //result is successful
                        if (result.size() == 3) {
                            AppUtils.showToast(context, "بانک فعالی موجود نیست.");
                        } else {
                            // banks start at index 3, four fields each
                            for (int i = 3; i < result.size(); i++) {
                                // Groups entries in fours into CardInfo objects. For example, 11
                                // entries give two banks from positions 3 to 10. A trailing group
                                // shorter than four is never turned into a CardInfo.
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        // create object by data models
                                        // add object to list of data models
                                        CardInfo tmp = new CardInfo(tmpResult.get(0),
                                                tmpResult.get(1),
                                                tmpResult.get(2),
                                                tmpResult.get(3));

                                        cardInfoList.add(tmp);
                                        tmpResult.clear(); // clear finded item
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
     * Returns the logo URL of the last CardInfo whose id contains the prefix, or "" when none
     * matches or the list is still empty.
     */
    public String findCardBankImg(ArrayList<CardInfo> cardInfoList, String cardPrefix) {
        String destinationImgUrl = "";
        for (int i = 0; i < cardInfoList.size(); i++) {
            if (cardInfoList.get(i).getId().contains(cardPrefix)) {
                destinationImgUrl = cardInfoList.get(i).getLogo_url();
            }
        }
        return destinationImgUrl;
    }

    /**
     * Fetches one page of transfers. The same class serves both first loads and extra pages, and
     * loadMoreData selects which path onPostExecute takes.
     */
    public class getUserCard2CardListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getUserCard2CardListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Skips creating a dialog when MyHandler already opened one for a page load, so
                // one dialog covers the whole request.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // All paging and filter fields are read here on the worker thread at the moment the
            // request is sent.
            result = apiClient.webService.getUserCard2CardList(currentPage, fromDate, toDate, "1", successful);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result, fewer than three entries, or any exception in parsing all end in
                // showNetworkErrorMessage, which also empties the list.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() >= 3) {

                    // The dialog is closed for any response with a status part, whether the call
                    // succeeded or failed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) { //result is successful
                        moreValues = new ArrayList<>();

                        // Both paging values are read whenever the status is successful, so the
                        // response needs at least 11 entries.
                        if ((!result.get(8).equals("")) && (!result.get(8).equals("null")) && (result.get(8) != null)) {
                            totalPage = Integer.parseInt(result.get(8));
                        } else {
                            totalPage = 5;
                        }

                        if ((!result.get(10).equals("")) && (!result.get(10).equals("null")) && (result.get(10) != null)) {
                            per_page = Integer.parseInt(result.get(10));
                        } else {
                            per_page = 15;
                        }

                        // Eleven entries means a header and no rows: everything is cleared, the
                        // adapter is removed and a toast explains there are no transfers.
                        if (result.size() == 11) {
                            values.clear();
                            moreValues.clear();

                            userCard2CardListView.setAdapter(null);

                            AppUtils.showToast(context, "کارت به کارتی انجام نشده است.");
                        } else {
                            if (!loadMoreData) {
                                // records start at index 11, twelve fields each
                                for (int i = 11; i < result.size(); i++) {
                                    // Groups the entries after the header in twelves into
                                    // UserCard2CardDataItem objects. For example, 35 entries leave
                                    // 24 fields, which make two items.
                                    if (tmpResult.size() < 12) {
                                        tmpResult.add(result.get(i));
                                        if (tmpResult.size() == 12) {
                                            // create object by data models
                                            // add object to list of data models
                                            UserCard2CardDataItem tmp = new UserCard2CardDataItem(
                                                            tmpResult.get(0),
                                                            tmpResult.get(1),
                                                            tmpResult.get(2),
                                                            tmpResult.get(3),
                                                            tmpResult.get(4),
                                                            tmpResult.get(5),
                                                            tmpResult.get(6),
                                                            tmpResult.get(7),
                                                            tmpResult.get(8),
                                                            tmpResult.get(9),
                                                            tmpResult.get(10),
                                                            tmpResult.get(11)
                                            );

                                            values.add(tmp);
                                            tmpResult.clear(); // clear finded item
                                        }
                                    }
                                }

                                // A first page shorter than per_page is the last one, e.g. 7 rows
                                // with per_page 15, so isLoading stays true and scrolling asks for
                                // nothing more.
                                if (values.size() < per_page) {
                                    isLoading = true; // avoid to call endless list progress
                                }

                                // A new adapter is built over values on every first-page load;
                                // MyHandler later appends to this same instance.
                                adapter = new UserCard2CardInfoAdapter(activity, context, values, Card2CardReportActivity.this);
                                userCard2CardListView.setAdapter(adapter);
                            } else {
                                // records start at index 11, twelve fields each
                                for (int i = 11; i < result.size(); i++) {
                                    // Same twelve-field grouping as the first-page path, but rows
                                    // go into moreValues and the adapter is not replaced.
                                    if (tmpResult.size() < 12) {
                                        tmpResult.add(result.get(i));
                                        if (tmpResult.size() == 12) {
                                            // create object by data models
                                            // add object to list of data models
                                            UserCard2CardDataItem tmp = new UserCard2CardDataItem(
                                                            tmpResult.get(0),
                                                            tmpResult.get(1),
                                                            tmpResult.get(2),
                                                            tmpResult.get(3),
                                                            tmpResult.get(4),
                                                            tmpResult.get(5),
                                                            tmpResult.get(6),
                                                            tmpResult.get(7),
                                                            tmpResult.get(8),
                                                            tmpResult.get(9),
                                                            tmpResult.get(10),
                                                            tmpResult.get(11)
                                            );

                                            moreValues.add(tmp);
                                            tmpResult.clear(); // clear finded item
                                        }
                                    }
                                }
                                // Cleared before the message is sent, so a later reset or
                                // first-page request builds a fresh adapter.
                                loadMoreData = false;

                                // Message 1 carries this page's rows to MyHandler, which appends
                                // them and clears isLoading to allow the next page.
                                Message msg = handler.obtainMessage(1, moreValues);
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        AppUtils.showToast(context, result.get(2));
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
     * Loads into the given view, through Glide, the logo of every CardInfo whose id contains the
     * prefix; with several matches the last load requested is the one that stays.
     */
    public void getChildValues(ArrayList<CardInfo> cardInfoList, String cardPrefix, ImageView logo) {
        for (int i = 0; i < cardInfoList.size(); i++) {
            if (cardInfoList.get(i).getId().contains(cardPrefix)) {
                Glide.with(context).load(cardInfoList.get(i).getLogo_url()).into(logo);
            }
        }
    }

    /**
     * Resets the screen after a failed list request: hides the overlay, removes the adapter and
     * rows, closes any dialog, then shows the failure toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        userCard2CardListView.setAdapter(null);
        values.clear();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            // Set off the main thread before the task is posted, so the task's onPostExecute takes
            // the append path.
            loadMoreData = true;

            // Message 0 makes MyHandler open the progress dialog on the main thread before the
            // request starts.
            handler.sendEmptyMessage(0);

            // The task is posted so that it is created and executed on the main thread that owns
            // the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getUserCard2CardListCustomTask task = new getUserCard2CardListCustomTask();
                    task.execute();
                }
            });
        }
    }

    /**
     * Runs on the main thread. Message 0 opens a progress dialog if none is showing; message 1
     * appends a page of rows to the current adapter and lets scrolling request the next page.
     */
    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                        progressDialog.show();
                    }
                    break;
                case 1:
                    // Relies on adapter having been set by an earlier first-page load, since this
                    // case only adds to it.
                    adapter.addListItemToAdapter((ArrayList<UserCard2CardDataItem>) msg.obj);

                    isLoading = false;

                    break;
            }
        }
    }
}
