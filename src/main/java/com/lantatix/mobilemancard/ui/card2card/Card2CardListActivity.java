/*
 * Shows a paged list of card-to-card transfers fetched through SessionStore, with three tab
 * buttons choosing a filter type and a date range kept in SessionStore. Each load runs
 * LoadListTask, which reads pageNumber, filterType and the stored dates, then parses a flat string
 * list: eleven header entries followed by groups of twelve entries, one group per transfer. A
 * first-page load builds a fresh adapter, while a scroll-triggered load appends rows through
 * UiHandler. Scrolling to the last row bumps pageNumber and starts LoadMoreThread, which posts
 * back to the main thread to flag refreshing and load the next page. An auth error starts
 * RefreshTokenTask, which stores new tokens and reruns the load, or sends the user to
 * registration.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.wallet_report.DatePickerActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.datatypes.UserCard2CardDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.model.UserCard2CardInfoAdapter;

public class Card2CardListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one overlay reference is shared by every instance; it dims the screen while the
     * date picker is open and is hidden again in onResume and on load errors.
     */
    public static View transparentLayout;
    public UserCard2CardInfoAdapter adapter;
    public ListView listView;
    public TextView messageView;
    public TextView filterView;
    public Button firstTabButton;
    public Button secondTabButton;
    public Button allButton;
    public Typeface typeface;
    public CustomProgressDialog loadingDialog;
    public Handler handler;
    /**
     * Backing list for the adapter; every fresh load clears it, and setupAdapter hands this same
     * list reference to a new adapter.
     */
    public ArrayList<UserCard2CardDataItem> items;

    /**
     * Passed as the last argument of getUserCard2CardList: "" for the all tab, "1" and "2" for the
     * other two tabs.
     */
    public String filterType = "";

    public Context context;
    public SessionStore dataManager = SessionStore.getInstance();

    /**
     * One-based page to request. onScroll increments it before a page load, and endFailedPage
     * decrements it when that page load fails.
     */
    public int pageNumber = 1;
    /**
     * Read from header entry 8, or 5 when that entry is blank or "null"; onScroll starts a page
     * load only while pageNumber is at most this value.
     */
    public int totalPages = 0;
    /**
     * Read from header entry 10, or 15 when that entry is blank or "null".
     */
    public int pageSize = 0;
    /**
     * True while a scroll-triggered page is in flight; LoadListTask checks it to pick the append
     * path instead of rebuilding the adapter.
     */
    public boolean refreshing = false;
    /**
     * Blocks onScroll from requesting another page. It is set when the list end is reached and
     * when a first page comes back shorter than pageSize. UiHandler clears it after appending, and
     * each fresh load resets it.
     */
    public boolean loading = false;
    /**
     * True while a token refresh is pending; it blocks scroll paging and tells RefreshTokenTask to
     * rerun LoadListTask afterwards.
     */
    public boolean retryAfterRefresh = false;
    /**
     * A new empty list is made on each successful response and sent to UiHandler as the payload of
     * message 1.
     */
    public ArrayList<UserCard2CardDataItem> pendingItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);

        // The activity itself serves as the context for dialogs, toasts, drawables and intents.
        context = Card2CardListActivity.this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final Button backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));

        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout backBtnLayout = (LinearLayout) findViewById(R.id.linearlayout_back);
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Created on the main thread, so posted runnables and messages run on the UI thread, where
        // views and AsyncTask execution belong.
        handler = new UiHandler();

        // Must exist before any load, since every load path clears or fills it.
        items = new ArrayList<>();

        // Must run before the listeners below, because it assigns listView and the buttons they
        // are attached to.
        initViews();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible and the list is not empty; for example, with
                // 15 rows the last visible position is 14, which equals 15 - 1. onScroll runs many
                // times per gesture, so the flags below keep it to one page request.
                if ((view.getLastVisiblePosition() == totalItemCount - 1) && listView.getCount() > 0) {
                    if (!loading && !retryAfterRefresh) {
                        loading = true;
                        // pageNumber rises even past totalPages. In that case no thread starts and
                        // loading stays true, so paging stops until a fresh load resets both.
                        pageNumber++;
                        if (pageNumber <= totalPages)
                            new LoadMoreThread().start();
                    }
                }
            }
        });

        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        filterView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay shown when the date picker was opened from the filter label.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_header)).setTypeface(typeface, Typeface.BOLD);

        // onPause stores "false", so a plain pause and resume skips the reload and only puts back
        // "true". A reload to page 1 happens only when the stored value reads "true" on resume.
        if (Boolean.parseBoolean(dataManager.getValue("getReportList"))) {
            items.clear();
            loading = false;
            pageNumber = 1;
            new LoadListTask().execute();
        } else
            dataManager.setValue("getReportList", "true");

        // The filter label text and icon show whether a date range is stored: the add-filter form
        // when both dates are empty, the remove form otherwise.
        if (dataManager.getValue("dateFrom").equals("") && dataManager.getValue("dateTo").equals("")) {
            filterView.setText("فیلتر");
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, 2131231095), null);
        } else {
            filterView.setText("حذف فیلتر");
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.c2c_filter_remove), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dataManager.setValue("getReportList", "false");
    }

    @Override
    public void onBackPressed() {
        // Clears the stored date range so the next visit starts unfiltered.
        super.onBackPressed();
        dataManager.setValue("dateFrom", "");
        dataManager.setValue("dateTo", "");
    }

    @Override
    public void onClick(View v) {
        // The message is hidden before the connectivity check, so with no connection the click
        // only clears the message.
        messageView.setVisibility(View.GONE);

        if (!AppUtils.checkingInternetConnection(context))
            return;

        switch (v.getId()) {
            case R.id.btn_all:
                filterAll();
                break;
            case R.id.first_button:
                filterFirst();
                break;
            case R.id.second_button:
                filterSecond();
                break;
            case R.id.txt_filter:
                // The filter label toggles. With no range stored, it shows the overlay and opens
                // the date picker. Otherwise it clears the range, resets the label and reloads
                // from page 1.
                if (dataManager.getValue("dateFrom").equals("") && dataManager.getValue("dateTo").equals("")) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    startActivity(new Intent(context, DatePickerActivity.class));
                    overridePendingTransition(2130772004, 2130772006);
                } else {
                    dataManager.setValue("dateFrom", "");
                    dataManager.setValue("dateTo", "");
                    filterView.setText("فیلتر");
                    filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, 2131231095), null);

                    items.clear();
                    loading = false;
                    pageNumber = 1;
                    new LoadListTask().execute();
                }

                break;
        }
    }

    /**
     * The three filter methods differ only in filterType and in which tab is drawn selected. Each
     * resets paging and loads page 1.
     */
    public void filterAll() {
        filterType = "";
        items.clear();
        loading = false;
        pageNumber = 1;
        allButton.setBackgroundResource(R.drawable.c2c_all_tab_selected);
        allButton.setTextColor(Color.WHITE);
        firstTabButton.setBackgroundResource(R.drawable.c2c_first_tab_normal);
        firstTabButton.setTextColor(Color.BLACK);
        secondTabButton.setBackgroundResource(R.drawable.c2c_second_tab_normal);
        secondTabButton.setTextColor(Color.BLACK);

        new LoadListTask().execute();
    }

    public void filterFirst() {
        filterType = "1";
        items.clear();
        loading = false;
        pageNumber = 1;
        allButton.setBackgroundResource(R.drawable.c2c_all_tab_normal);
        allButton.setTextColor(Color.BLACK);
        firstTabButton.setBackgroundResource(R.drawable.c2c_first_tab_selected);
        firstTabButton.setTextColor(Color.WHITE);
        secondTabButton.setBackgroundResource(R.drawable.c2c_second_tab_normal);
        secondTabButton.setTextColor(Color.BLACK);

        new LoadListTask().execute();
    }

    public void filterSecond() {
        filterType = "2";
        items.clear();
        loading = false;
        pageNumber = 1;
        allButton.setBackgroundResource(R.drawable.c2c_all_tab_normal);
        allButton.setTextColor(Color.BLACK);
        firstTabButton.setBackgroundResource(R.drawable.c2c_first_tab_normal);
        firstTabButton.setTextColor(Color.BLACK);
        secondTabButton.setBackgroundResource(R.drawable.c2c_second_tab_selected);
        secondTabButton.setTextColor(Color.WHITE);

        new LoadListTask().execute();
    }

    public void initViews() {
        typeface = AppUtils.getTypeface(context, 0);

        allButton = (Button) findViewById(R.id.btn_all);
        allButton.setTextColor(Color.WHITE);
        allButton.setTypeface(typeface, Typeface.BOLD);
        allButton.setBackground(ContextCompat.getDrawable(context, R.drawable.c2c_all_tab_selected));

        firstTabButton = (Button) findViewById(R.id.first_button);
        firstTabButton.setTypeface(typeface, Typeface.BOLD);

        secondTabButton = (Button) findViewById(R.id.second_button);
        secondTabButton.setTypeface(typeface, Typeface.BOLD);

        filterView = (TextView) findViewById(R.id.txt_filter);
        filterView.setTypeface(typeface, Typeface.BOLD);
        filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, 2131231095), null);

        messageView = (TextView) findViewById(R.id.txt_message);
        messageView.setTypeface(typeface);

        listView = (ListView) findViewById(R.id.list);
        transparentLayout = findViewById(R.id.transparent_layout);
        // Drawable alpha runs from 0 to 255, so 200 leaves the overlay partly see-through.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Builds a new adapter over items on every first-page load, so the whole list is rebound; the
     * item callback does nothing.
     */
    public final void setupAdapter() {
        try {
            adapter = new UserCard2CardInfoAdapter(this, context, items, item -> { });
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes only a scroll-triggered page. For example, pageNumber 3 goes back to 2, and loading
     * is cleared so the next scroll retries that page. A failed fresh load leaves the paging state
     * unchanged.
     */
    private void endFailedPage() {
        if (refreshing) {
            refreshing = false;
            loading = false;
            pageNumber--;
        }
    }

    /**
     * The background thread only posts to the main-thread handler. The refreshing flag, the dialog
     * message and the AsyncTask start all happen on the UI thread.
     */
    public class LoadMoreThread extends Thread {
        @Override
        public void run() {
            handler.post(() -> {
                refreshing = true;
                // Message 0 makes UiHandler show the shared progress dialog if none is open.
                handler.sendEmptyMessage(0);

                new LoadListTask().execute();
            });
        }
    }

    public class LoadListTask extends AsyncTask<Void, Void, Void> {
        /**
         * response and rowBuffer belong to one task instance, so a rerun starts with an empty row
         * buffer.
         */
        public List<String> response = new ArrayList<>();
        public List<String> rowBuffer = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                // Only one dialog exists at a time; each dismissal sets the field back to null, so
                // a later load can show a new one.
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... unused) {
            // Runs off the main thread and reads paging and filter state at that moment. A change
            // made while the request is running affects only the next load.
            response = dataManager.getUserCard2CardList(pageNumber, dataManager.getValue("dateFrom"), dataManager.getValue("dateTo"), "1", filterType);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // A null response takes the connection-failure path: dismiss the dialog, show the
                // message and toast, and undo a scroll page.
                if (response == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("خطا در برقراری ارتباط با سرور");

                    AppUtils.showToast(context, getString(2131755359));
                    endFailedPage();
                    return;
                }

                // Fewer than three entries falls to the generic error branch below.
                if (response.size() >= 3) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Any entry 1 other than "true" counts as success, because parseBoolean
                    // returns false for anything else; only "true" reaches the error branch.
                    if (!Boolean.parseBoolean(response.get(1))) {
                        pendingItems = new ArrayList<>();
                        // Reading entries 8 and 10 needs at least eleven entries; a shorter list
                        // throws into the catch block, as does a non-numeric value in either
                        // entry.
                        if (response.get(8).equals("") || response.get(8).equals("null") || response.get(8) == null)
                            totalPages = 5;
                        else
                            totalPages = Integer.parseInt(response.get(8));

                        if (response.get(10).equals("") || response.get(10).equals("null") || response.get(10) == null)
                            pageSize = 15;
                        else
                            pageSize = Integer.parseInt(response.get(10));

                        // Exactly eleven entries means a header with no rows, so the list is
                        // emptied and the empty message is shown.
                        if (response.size() == 11) {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("کارت به کارتی انجام نشده است.");
                            listView.setAdapter(null);
                            items.clear();
                            pendingItems.clear();
                        } else if (!refreshing) {
                            // every 12 consecutive fields after the header describe one transfer
                            for (int i = 11; i < response.size(); i++) {
                                // A trailing group with fewer than twelve entries never becomes an
                                // item. For example, 11 + 25 entries yield two items, and one
                                // entry is left in rowBuffer.
                                if (rowBuffer.size() < 12) {
                                    rowBuffer.add(response.get(i));
                                    if (rowBuffer.size() == 12) {
                                        UserCard2CardDataItem item = new UserCard2CardDataItem(
                                                rowBuffer.get(0),
                                                rowBuffer.get(1),
                                                rowBuffer.get(2),
                                                rowBuffer.get(3),
                                                rowBuffer.get(4),
                                                rowBuffer.get(5),
                                                rowBuffer.get(6),
                                                rowBuffer.get(7),
                                                rowBuffer.get(8),
                                                rowBuffer.get(9),
                                                rowBuffer.get(10),
                                                rowBuffer.get(11));

                                        items.add(item);
                                        rowBuffer.clear();
                                    }
                                }
                            }
                            if (items.size() > 0) {
                                // A first page shorter than pageSize sets loading, so scrolling
                                // never asks for more. For example, 8 items with pageSize 15 means
                                // no second request.
                                if (items.size() < pageSize)
                                    loading = true;

                                messageView.setVisibility(View.GONE);
                                setupAdapter();
                            } else {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("کارت به کارتی انجام نشده است.");
                                listView.setAdapter(null);
                                items.clear();
                                pendingItems.clear();
                            }
                        } else {
                            // Append path: the rows go into items, the same list given to the
                            // adapter in setupAdapter, so no new adapter is built.
                            for (int i = 11; i < response.size(); i++) {
                                if (rowBuffer.size() < 12) {
                                    rowBuffer.add(response.get(i));
                                    if (rowBuffer.size() == 12) {
                                        UserCard2CardDataItem item = new UserCard2CardDataItem(
                                                rowBuffer.get(0),
                                                rowBuffer.get(1),
                                                rowBuffer.get(2),
                                                rowBuffer.get(3),
                                                rowBuffer.get(4),
                                                rowBuffer.get(5),
                                                rowBuffer.get(6),
                                                rowBuffer.get(7),
                                                rowBuffer.get(8),
                                                rowBuffer.get(9),
                                                rowBuffer.get(10),
                                                rowBuffer.get(11));

                                        items.add(item);
                                        rowBuffer.clear();
                                    }
                                }
                            }
                            // refreshing is cleared here, and UiHandler clears loading when it
                            // handles message 1, which lets the next scroll request a further
                            // page.
                            refreshing = false;
                            Message message = handler.obtainMessage(1, pendingItems);
                            handler.sendMessage(message);
                        }
                    } else {
                        // An auth exception sets retryAfterRefresh, which blocks scroll paging,
                        // then refreshes the token; the dialog is already dismissed at this point.
                        if (response.get(0).equals("pod_auth_exception")) {
                            retryAfterRefresh = true;
                            new RefreshTokenTask().execute();
                        } else {
                            messageView.setVisibility(View.VISIBLE);
                            // Other server errors show the text from entry 2.
                            messageView.setText(response.get(2));
                        }
                    }
                } else {
                    // Same cleanup as the catch block: dismiss the dialog, undo a scroll page,
                    // hide the overlay and show a generic error.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    endFailedPage();
                    transparentLayout.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                }
            } catch (Exception e) {
                // The catch block covers parse failures such as NumberFormatException and lists
                // too short for the indexes read above.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                endFailedPage();
                transparentLayout.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
            }
        }
    }

    /**
     * Sends the stored phone number and encoded refresh token. On success it saves the new tokens
     * and reruns the pending list load.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();

        public RefreshTokenTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... unused) {
            response = dataManager.getRefreshToken(
                    dataManager.getValue("cellphoneNumber"),
                    dataManager.getValueEncoded("refresh_token")
            );

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // "false" at entry 1 means success; entries 3, 4 and 6 hold the access token,
                // expiry and refresh token.
                if (response.get(1).equals("false")) {
                    dataManager.setValueEncoded("access_token", response.get(3));
                    dataManager.setValue("expires_in", response.get(4));
                    dataManager.setValueEncoded("refresh_token", response.get(6));

                    // The rerun uses the current pageNumber, filterType and dates, so it repeats
                    // the request that hit the auth error.
                    if (retryAfterRefresh) {
                        retryAfterRefresh = false;
                        new LoadListTask().execute();
                    }
                } else {
                    // An invalid grant marks the user as logged out, opens RegisterActivity and
                    // finishes this screen.
                    if (response.get(0).equals("pod.invalid_grant")) {
                        dataManager.setValue("haveBeenLoggedInBefore", "false");

                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();

                        AppUtils.showToast(context, response.get(2));
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, getString(2131755203));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Runs on the main thread: message 0 shows the progress dialog if none is open, and message 1
     * appends its list to the adapter and clears loading.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingDialog == null) {
                        loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        loadingDialog.show();
                    }
                    break;
                case 1:
                    // Depends on adapter having been set by a first-page load through
                    // setupAdapter; the payload is cast without a type check.
                    adapter.addListItemToAdapter((ArrayList<UserCard2CardDataItem>) msg.obj);
                    loading = false;
                    break;
            }
        }
    }
}
