/*
 * Shows the user's account bill as a scrolling list and fetches it over the network in a chain of
 * tasks. A one-time token task runs first and then starts the bill task at the current listOffset.
 * When the server answers code "21" or reports an unauthenticated client, a refresh-token task
 * runs and then restarts the chain. onResume starts a first-page load; reaching the list end
 * starts a next-page load through a worker thread and the main-thread handler, which appends the
 * rows. The stored user values "dateFrom", "dateTo" and "listState" choose the page size and which
 * records are kept, and the fields listOffset, isLoading and isLoadingMore decide whether a
 * response rebuilds the list or extends it.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.AccountBillRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.AccountBillInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountBillActivity extends AppCompatActivity implements View.OnClickListener {
    TextView filterView, removeFilterView, noChargeView;
    CustomProgressDialog progressDialog;
    ListView accountBillListView;
    User user = User.getInstance();
    Context context;
    /**
     * billRecords backs the adapter built for a first page. moreBillRecords is created fresh on
     * each successful bill response, and for a next page it carries the parsed rows to the handler
     * in message 1.
     */
    List<AccountBillRecord> billRecords, moreBillRecords;
    AccountBillInfoAdapter adapter;
    /**
     * Sent as the start offset of the bill request. It is 0 for a fresh load and equals the item
     * count shown when a scroll triggers the next page.
     */
    int listOffset = 0;
    /**
     * Counts scroll-triggered page requests and is only ever increased here. Once it passes
     * maxPages, reaching the list end still sets isLoading but starts no fetch.
     */
    int pageNumber = 0;
    int maxPages = 5;
    Handler handler;
    /**
     * Marks a next-page fetch. ThreadGetMoreData sets it; it is cleared when the next-page rows
     * are sent to the handler or when a fresh load starts. While true, the bill response is
     * appended instead of rebuilding the adapter, and the token task shows no dialog of its own.
     */
    boolean isLoadingMore = false;
    /**
     * Overlay shown when the date picker opens. Being static, it holds the view of the most
     * recently created instance of this activity.
     */
    public static View transparentLayout;
    /**
     * Guards scroll paging. While true, reaching the list end starts no new fetch. It is cleared
     * by handler message 1 or by an unfiltered first-page fetch.
     */
    boolean isLoading = false;
    /**
     * Set when the server asks for a new token, so that a successful refresh reruns the token
     * task.
     */
    boolean isRetryPending = false;

    @Override
    public void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);

        setContentView(R.layout.activity_account_bill);

        context = this;

        final Toolbar toolbar = findViewById(R.id.toolbar);
        Button rightMenu = findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The surrounding layout closes the screen as well, so taps beside the button also go
        // back.
        LinearLayout rightMenuLayout = findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Created on the main thread in onCreate, so handleMessage and posted runnables run on the
        // UI thread, where views and AsyncTask.execute may be used.
        handler = new MyHandler();

        // Allocated here because onResume clears it before the first load.
        billRecords = new ArrayList<>();

        // Initialize views
        initViews();

        // Handling Scroll the list
        accountBillListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. Example: with 10 rows, totalItemCount is 10
                // and last visible position 9 matches. The count check keeps it from firing on an
                // empty list, where both sides can be -1.
                if (view.getLastVisiblePosition() == totalItemCount - 1 &&
                        (accountBillListView.getCount() > 0) && !isLoading) {
                    // Set before the page check, so after the fifth extra page isLoading stays
                    // true and this block stops running. Example: on the sixth trigger pageNumber
                    // becomes 6, nothing is fetched, and paging stays closed.
                    isLoading = true;
                    pageNumber += 1;
                    // Example: with 10 rows loaded, the next request asks from offset "10".
                    listOffset = totalItemCount;
                    if (pageNumber <= maxPages)
                        new ThreadGetMoreData().start();
                }
            }
        });

        filterView.setOnClickListener(this);
        removeFilterView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Typeface typeface = Definitions.getTypeface(context, 0);
        TextView toolbarTitle = findViewById(R.id.txtToolbarText);
        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        // Offline, the filter controls are disabled, the network failure text is shown and the
        // list is detached.
        if (Definitions.checkingInternetConnection(context)) {
            // The value "1" in "AccountBillDescription" skips a single reload on resume and resets
            // the flag to "0". Any other value clears the list and fetches again from the first
            // page.
            if (!user.getValue("AccountBillDescription").equalsIgnoreCase("1")) {
                billRecords.clear();
                listOffset = 0;
                // Cleared so the coming response rebuilds the list from scratch instead of going
                // to the append path.
                isLoadingMore = false;
                new getOnTimeTokenCustomTask().execute();
            } else
                user.setValue("AccountBillDescription", "0");
        } else {
            filterView.setClickable(false);
            removeFilterView.setClickable(false);

            noChargeView.setText(getString(R.string.network_failed));
            noChargeView.setVisibility(View.VISIBLE);
            accountBillListView.setAdapter(null);
        }
    }

    /**
     * Looks up the views used by the click handlers and the tasks and applies the shared typeface.
     */
    void initViews() {
        Typeface typeface = Definitions.getTypeface(context, 0);

        filterView = findViewById(R.id.txtFilter);
        removeFilterView = findViewById(R.id.txtRemoveFilter);
        noChargeView = findViewById(R.id.txtNoChargeExists);

        noChargeView.setTypeface(typeface);
        filterView.setTypeface(typeface, Typeface.BOLD);
        removeFilterView.setTypeface(typeface, Typeface.BOLD);

        accountBillListView = findViewById(R.id.accountBillListView);
        transparentLayout = findViewById(R.id.transparentLayout);
        // 200 out of 255 leaves the overlay partly see-through.
        transparentLayout.getBackground().setAlpha(200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result closes this screen first, then the result is passed on to the superclass.
        onBackPressed();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtFilter: {
                // The list and offset are reset before the picker opens. When the user comes back,
                // onResume reloads with the new dates unless "AccountBillDescription" is "1".
                billRecords.clear();
                listOffset = 0;
                transparentLayout.setVisibility(View.VISIBLE);
                startActivity(new Intent(context, AccountBillDatePickerActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            break;

            case R.id.txtRemoveFilter: {
                if (Definitions.checkingInternetConnection(context)) {
                    String dateFrom = user.getValue("dateFrom");
                    String dateTo = user.getValue("dateTo");

                    // A filter counts as active only when both dates are set. Clearing the dates,
                    // transactionNum and listState makes the next request unfiltered, with page
                    // size "10" and no type filter; otherwise a toast says that no filter is set.
                    if (!dateFrom.equalsIgnoreCase("") && !dateTo.equalsIgnoreCase("")) {
                        user.setValue("dateFrom", "");
                        user.setValue("dateTo", "");
                        user.setValue("transactionNum", "");
                        user.setValue("listState", "");

                        accountBillListView.setAdapter(null);
                        billRecords.clear();
                        listOffset = 0;
                        isLoadingMore = false;

                        // isLoadingMore was cleared above, so this reload rebuilds the list from
                        // offset 0.
                        new getOnTimeTokenCustomTask().execute();
                    } else
                        Definitions.showToast(context, "هیچ فیلتری انجام نشده است.");
                } else {
                    // Offline, the list is detached and the network failure text is shown.
                    noChargeView.setText(getString(R.string.network_failed));
                    noChargeView.setVisibility(View.VISIBLE);
                    accountBillListView.setAdapter(null);
                }
            }
            break;

            default:
                break;
        }
    }

    // A Class for Handling Messages
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                }
                break;

                case 1: {
                    adapter.addListItemToAdapter((List<AccountBillRecord>) msg.obj);
                    isLoading = false;
                }
                break;
            }
        }
    }

    /**
     * Sends message 0 before posting the task, so the dialog appears first; both go through the
     * same message queue in order. The task is posted to the handler because AsyncTask.execute
     * must be called on the UI thread.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            isLoadingMore = true;
            handler.sendEmptyMessage(0);
            handler.post(() -> new getOnTimeTokenCustomTask().execute());
        }
    }

    /**
     * First step of the load chain. On success it stores the one-time token as "ott" and starts
     * the bill task at listOffset. Response layout: entry 0 is "false" when there is no error,
     * entry 2 holds an error code, and entry 4 holds the token or the error text.
     */
    private class getOnTimeTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // Shows a dialog only for a fresh load; a next-page load already got one through
                // handler message 0. Reusing an existing dialog avoids stacking a second one.
                if (!isLoadingMore && progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // Runs off the UI thread; the returned list replaces the empty one and is read in
            // onPostExecute.
            response = user.getOTT(user.getValue("access_token"), user.getValue("token_issuer"));

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                // A response of one entry or none is treated as a network failure. A response too
                // short for the indexes read below throws and lands in the catch branch.
                if (response.size() > 1) {
                    if (response.get(0).equalsIgnoreCase("false")) { // There is no error
                        user.setValue("ott", response.get(4));

                        new getAccountBillCustomTask().execute(listOffset);
                    } else { // There is some errors
                        filterView.setClickable(false);
                        removeFilterView.setClickable(false);

                        // On code "21" or an unauthenticated client, the dialog stays open while
                        // the token is refreshed and the chain restarts; any other error shows the
                        // server text from entry 4.
                        if (response.get(2).equalsIgnoreCase("21") || response.get(4).contains("client not authenticated.")) {
                            isRetryPending = true;

                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            noChargeView.setText(response.get(4));
                            noChargeView.setVisibility(View.VISIBLE);
                            accountBillListView.setAdapter(null);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    filterView.setClickable(false);
                    removeFilterView.setClickable(false);

                    noChargeView.setText(getString(R.string.network_failed));
                    noChargeView.setVisibility(View.VISIBLE);
                    accountBillListView.setAdapter(null);
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                filterView.setClickable(false);
                removeFilterView.setClickable(false);

                noChargeView.setText(getString(R.string.network_failed));
                noChargeView.setVisibility(View.VISIBLE);
                accountBillListView.setAdapter(null);
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Gets new tokens from the stored phone number and refresh token. Its layout differs from the
     * other responses: entry 1 is "false" on success, and entries 3, 4 and 6 hold the access
     * token, its lifetime and the new refresh token.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {
            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                if (response.get(1).equalsIgnoreCase("false")) { // There is no error
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // The rerun token task reads the new access_token just stored, and the bill
                    // request that follows keeps the listOffset in effect before the refresh.
                    if (isRetryPending) {
                        new getOnTimeTokenCustomTask().execute();
                    }
                } else { // There is some errors
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // On refresh failure the dialog is closed and the refresh error text replaces
                    // the list.
                    noChargeView.setText(getString(R.string.error_refresh_token));
                    noChargeView.setVisibility(View.VISIBLE);
                    accountBillListView.setAdapter(null);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                noChargeView.setText(getString(R.string.network_failed));
                noChargeView.setVisibility(View.VISIBLE);
                accountBillListView.setAdapter(null);
            }
        }
    }

    /**
     * Fetches one page of bill records from the offset passed as params[0]. It parses the records
     * into billRecords for a fresh load or into moreBillRecords for a next page.
     */
    private class getAccountBillCustomTask extends AsyncTask<Integer, Void, Void> {
        List<String> response = new ArrayList<>();
        List<String> batch = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // With no date range, pages of "10" are requested and a first page opens paging again;
            // a next page keeps it closed until handler message 1 has appended its rows. With a
            // range, pages of "30" are requested and isLoading is set true, which stops scroll
            // paging for filtered results.
            if (user.getValue("dateFrom").equalsIgnoreCase("") && user.getValue("dateTo").equalsIgnoreCase("")) {
                if (!isLoadingMore)
                    isLoading = false;
                // The first argument and the date arguments follow whether a range is stored:
                // false with empty dates here, true with both dates in the other branch.
                response = user.getAccountBill(false, user.getValue("access_token"), user.getValue("token_issuer"), user.getValue("ott"),
                        user.getValue("userId"), "", "", user.getValue("guildCode"), user.getValue("currencyCode"), user.getValue("wallet"),
                        params[0].toString(), "10");
            } else {
                isLoading = true;
                response = user.getAccountBill(true, user.getValue("access_token"), user.getValue("token_issuer"), user.getValue("ott"),
                        user.getValue("userId"), user.getValue("dateFrom"), user.getValue("dateTo"), user.getValue("guildCode"),
                        user.getValue("currencyCode"), user.getValue("wallet"), params[0].toString(), "30");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                // The dialog is closed before any branch runs, so every outcome below leaves no
                // dialog showing unless a token refresh has left it open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Boolean.parseBoolean is true only for "true" in any case, so any other text in
                // entry 0 counts as success.
                if (!Boolean.parseBoolean(response.get(0))) { // There is no error
                    filterView.setClickable(true);
                    removeFilterView.setClickable(true);

                    noChargeView.setVisibility(View.INVISIBLE);
                    moreBillRecords = new ArrayList<>();

                    // Entry 3 equal to "0" means the server returned no records; the fixed
                    // no-transaction text is shown and both lists are emptied.
                    if (response.get(3).equalsIgnoreCase("0")) {
                        noChargeView.setText("تراکنشی انجام نشده است.");
                        noChargeView.setVisibility(View.VISIBLE);
                        accountBillListView.setAdapter(null);

                        billRecords.clear();
                        moreBillRecords.clear();
                    } else {
                        if (!isLoadingMore) {
                            // Records start at entry 4 and take 11 entries each. Example: 26
                            // entries give 22 fields and two records. A trailing group shorter
                            // than 11 is never turned into a record.
                            for (int i = 4; i < response.size(); ++i) {
                                if (batch.size() < 11) {
                                    batch.add(response.get(i));

                                    if (batch.size() == 11) { // Each record spans 11 consecutive fields
                                        // listState picks which records are kept. Each named state
                                        // requires field 7 to contain a fixed description text,
                                        // and most also require field 5 to parse as true or as
                                        // false. An empty listState keeps every record, and any
                                        // other value keeps none. AccountBillRecord takes fields
                                        // 4, 3, 10, 5, 7, 1 and 10, in that order.
                                        if (user.getValue("listState").equalsIgnoreCase("Charge") && batch.get(7).contains("سند افزایش اعتبار") && Boolean.parseBoolean(batch.get(5)))
                                            billRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("Debit") && batch.get(7).contains("سند خرید کالا") && !Boolean.parseBoolean(batch.get(5)))
                                            billRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("TRANSFER_TO_CANTACT") && batch.get(7).contains("سند انتقال اعتبار") && (!Boolean.parseBoolean(batch.get(5)) || Boolean.parseBoolean(batch.get(5))))
                                            billRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("CashOut") && batch.get(7).contains("سند درخواست تسویه حساب") && !Boolean.parseBoolean(batch.get(5)))
                                            billRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("CashOutFailed") && batch.get(7).contains("بند برگشتی") && Boolean.parseBoolean(batch.get(5)))
                                            billRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase(""))
                                            billRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));

                                        batch.clear();
                                    }
                                }
                            }

                            // Fewer than 10 kept rows closes scroll paging and resets the offset.
                            // Example: a page of 10 filtered down to 7 rows sets isLoading true,
                            // so no next page is requested.
                            if (billRecords.size() > 0) {
                                if (billRecords.size() < 10) {
                                    listOffset = 0;
                                    isLoading = true;
                                }

                                // A new adapter over billRecords replaces the old one on each
                                // first-page load.
                                adapter = new AccountBillInfoAdapter(context, billRecords);
                                accountBillListView.setAdapter(adapter);
                            } else {
                                // If filtering removed every record, a fixed not-found message is
                                // shown instead of the list.
                                noChargeView.setText("موردی یافت نشد.");
                                noChargeView.setVisibility(View.VISIBLE);
                                accountBillListView.setAdapter(null);

                                billRecords.clear();
                                moreBillRecords.clear();
                            }
                        } else {
                            // The next-page path parses with the same field layout and filter but
                            // leaves the adapter alone; the handler appends these rows.
                            for (int i = 4; i < response.size(); ++i) {
                                if (batch.size() < 11) {
                                    batch.add(response.get(i));

                                    if (batch.size() == 11) { // Each record spans 11 consecutive fields
                                        if (user.getValue("listState").equalsIgnoreCase("Charge") && batch.get(7).contains("سند افزایش اعتبار") && Boolean.parseBoolean(batch.get(5)))
                                            moreBillRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("Debit") && batch.get(7).contains("سند خرید کالا") && !Boolean.parseBoolean(batch.get(5)))
                                            moreBillRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("TRANSFER_TO_CANTACT") && batch.get(7).contains("سند انتقال اعتبار") && (!Boolean.parseBoolean(batch.get(5)) || Boolean.parseBoolean(batch.get(5))))
                                            moreBillRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("CashOut") && batch.get(7).contains("سند درخواست تسویه حساب") && !Boolean.parseBoolean(batch.get(5)))
                                            moreBillRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase("CashOutFailed") && batch.get(7).contains("بند برگشتی") && Boolean.parseBoolean(batch.get(5)))
                                            moreBillRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));
                                        else if (user.getValue("listState").equalsIgnoreCase(""))
                                            moreBillRecords.add(new AccountBillRecord(batch.get(4), batch.get(3), batch.get(10), batch.get(5), batch.get(7), batch.get(1), batch.get(10)));

                                        batch.clear();
                                    }
                                }
                            }
                            // Cleared before sending, so the next fresh response rebuilds the
                            // list. Message 1 is sent even when moreBillRecords is empty, and
                            // handling it reopens paging.
                            isLoadingMore = false;
                            Message m = handler.obtainMessage(1, moreBillRecords);
                            handler.sendMessage(m);
                        }
                    }
                } else { // There is some errors
                    if (Boolean.parseBoolean(response.get(0))) {
                        filterView.setClickable(false);
                        removeFilterView.setClickable(false);

                        // Same refresh rule as in the token task. After the refresh, the chain
                        // refetches the same page from the unchanged listOffset.
                        if (response.get(2).equalsIgnoreCase("21") || response.get(4).contains("client not authenticated.")) {
                            isRetryPending = true;

                            new getRefreshTokenCustomTask().execute();
                        } else {
                            // Any other server error shows its text from entry 4 and empties both
                            // lists.
                            noChargeView.setText(response.get(4));
                            noChargeView.setVisibility(View.VISIBLE);
                            accountBillListView.setAdapter(null);

                            billRecords.clear();
                            moreBillRecords.clear();
                        }
                    } else {
                        filterView.setClickable(false);
                        removeFilterView.setClickable(false);

                        noChargeView.setText(getString(R.string.network_failed));
                        noChargeView.setVisibility(View.VISIBLE);
                        accountBillListView.setAdapter(null);

                        billRecords.clear();
                        moreBillRecords.clear();
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the response, such as an entry missing at an index
                // read above, shows the network failure text, disables the filter controls and
                // empties both lists.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                filterView.setClickable(false);
                removeFilterView.setClickable(false);

                noChargeView.setText(getString(R.string.network_failed));
                noChargeView.setVisibility(View.VISIBLE);
                accountBillListView.setAdapter(null);

                billRecords.clear();
                moreBillRecords.clear();
            }
        }
    }
}
