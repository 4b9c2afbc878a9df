/*
 * Shows the signed-in user's account bill as a paged, optionally filtered list and runs the bottom
 * tab bar, help button and filter labels around it. onResume starts an AccountBillTask at offset 0
 * when the stored "getReportList" flag is "true". Scrolling to the last row starts a
 * PageLoadThread, which posts a further AccountBillTask through UiHandler; that task's records are
 * appended through handler message 1. Any request that comes back with a token-expiry code sets
 * its *Waiting flag and runs RefreshTokenTask, which stores new tokens and replays the waiting
 * request. The tasks share offset, the paging flags, the list fields and the single loading
 * dialog.
 */
package com.lantatix.mobilemancard.ui.wallet_report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.festival.FestivalActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import com.lantatix.mobilemancard.datatypes.AccountBillRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.AccountBillInfoAdapter;

/**
 * One onClick and one onTouch, each switching on the view id, serve the whole tab bar, the help
 * button and the two filter labels.
 */
public class AccountBillActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set to the current instance in onCreate and passed to AppUtils.forceUpdateKipod when the
     * server reports "version_is_not_valid".
     */
    public static Activity activity;
    public Context context;

    /**
     * Dimmed overlay (alpha 200 of 255, set in initViews) shown when the date picker opens or on
     * profile and user errors, and hidden again in every onResume.
     */
    public static View transparentLayout;

    /**
     * Created in onCreate on the main thread, so PageLoadThread can reach the UI only by sending
     * and posting through it.
     */
    public Handler handler;
    public SessionStore sessionStore;
    public Typeface typeface;

    public Button helpButton;
    public TextView dateFromLabel, filterLabel, messageTxt;
    public ListView reportListView;

    /**
     * Passed unchanged to GetHelpRequest as the help topic.
     */
    public String reportType;

    /**
     * billItems backs the adapter built from a first page. pendingBillItems gets a new list on
     * each successful response and carries one further page to the adapter through message 1. It
     * stays null until the first successful response, which is why the catch block checks it for
     * null before clearing.
     */
    public List<AccountBillRecord> pendingBillItems, billItems;
    public AccountBillInfoAdapter billAdapter;
    public CustomProgressDialog loading;

    /**
     * offset is the row index sent to the server and becomes the row count when a scroll load
     * starts. Unfiltered pages ask for size (20) rows and date-filtered pages for filteredPageSize
     * (50). pageCount is incremented before it is compared with maxPages (5), so scrolling loads
     * at most five pages beyond the first. Only the filter reset sets pageCount back to 0.
     */
    public int offset,
            filteredPageSize,
            pageCount,
            maxPages,
            size;

    /**
     * p_isLoading is true while a scroll-triggered page is in flight and tells onPostExecute to
     * append rather than rebuild. While isLoadingPage is true, scrolling starts no new load. The
     * three *Waiting flags record which request to replay once RefreshTokenTask succeeds.
     */
    public boolean p_isLoading,
            isLoadingPage,
            getHelpWaiting,
            accountBillWaiting,
            getUserProfileWaiting;

    //UI Variables
    public Button tabIcon1, tabIcon2, tabIcon3, tabIcon4;
    public TextView tabText1, tabText2, tabText3, tabText4;
    public LinearLayout tabLayout1, tabLayout2, tabLayout3, tabLayout4;

    /**
     * Runs before onCreate, so context is still null here. Only values that need no Context are
     * set.
     */
    public AccountBillActivity() {
        // Required empty public constructor
        super();
        sessionStore = SessionStore.getInstance();
        reportType = "reports";

        getHelpWaiting = false;
        accountBillWaiting = false;
        getUserProfileWaiting = false;

        offset = 0;
        filteredPageSize = 50;
        pageCount = 0;
        maxPages = 5;
        size = 20;
        p_isLoading = false;
        isLoadingPage = false;
    }

    /**
     * Created on the main thread in onCreate, so its messages are handled there. Message 0 opens
     * the progress dialog only if none exists. Message 1 appends a page and clears isLoadingPage,
     * which allows the next scroll load.
     */
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0://ShowProgressDialog
                    if (loading == null) {
                        loading = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        loading.show();
                    }
                    break;
                case 1://addListItemToAdapter
                    // Sent only with pendingBillItems after a further page. billAdapter must
                    // already exist from a first page.
                    billAdapter.addListItemToAdapter((List<AccountBillRecord>) message.obj);
                    isLoadingPage = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on a worker thread but touches no view and makes no request. It posts to the handler,
     * so the dialog and AsyncTask.execute both run on the main thread. offset is read only when
     * the posted runnable runs.
     */
    public class PageLoadThread extends Thread {

        public void run() {
            p_isLoading = true;
            handler.sendEmptyMessage(0);
            // offset already holds the new start row, which onScroll set before starting this
            // thread.
            handler.post(() -> new AccountBillTask().execute(offset));
        }
    }

    /**
     * Fetches one page of the bill starting at the given offset. result[0] is the code and result[1]
     * a flag where "true" means the server reported an error. result[2] holds the message, and
     * records start at index 3 as flat groups of 17 fields.
     */
    public class AccountBillTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Replaced in doInBackground by the list that getAccountBill returns.
         */
        public List<String> result = new ArrayList<String>();
        /**
         * Buffer that collects one record's 17 fields. It is cleared after each full group, so
         * trailing fields that do not fill a group are never turned into a record.
         */
        public List<String> items = new ArrayList<String>();

        @Override
        public void onPreExecute() {
            // Only a first page opens the dialog here. Further pages get theirs from handler
            // message 0.
            if (loading == null && offset == 0) {
                loading = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loading.show();
            }
        }

        @Override
        public Void doInBackground(Integer... arg0) {

            // The filter counts as off only when both dates are empty. If just one is set, the
            // else branch sends it with an empty partner and the page size of 50. The offset goes
            // to the server as text, so 40 becomes "40".
            String dateFrom = sessionStore.getValue("dateFrom");
            String dateTo = sessionStore.getValue("dateTo");
            if (dateFrom.equals("") && dateTo.equals("")) {

                // With no date range, scroll paging stays enabled.
                isLoadingPage = false;
                result = sessionStore.getAccountBill(sessionStore.getValue("cellphoneNumber"), "", "", arg0[0].toString(), size);
            } else {

                // While a date range is applied, isLoadingPage stays true, so onScroll never loads
                // another page.
                isLoadingPage = true;
                result = sessionStore.getAccountBill(sessionStore.getValue("cellphoneNumber"), sessionStore.getValue("dateFrom"), sessionStore.getValue("dateTo"), arg0[0].toString(), filteredPageSize);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // An empty result makes get(1) throw. The catch below then shows the connection error
            // and empties the list.
            try {
                // Boolean.parseBoolean treats only "true", in any case, as true. Any other flag
                // value, including null, takes the success branch below.
                if (Boolean.parseBoolean(this.result.get(1))) {

                    dateFromLabel.setClickable(false);
                    filterLabel.setClickable(false);

                    // On a token-expiry code the dialog stays open. The refresh then reruns this
                    // task with the current offset because accountBillWaiting is set.
                    if (this.result.get(0).equals("21") || this.result.get(0).equals("not_active_token")) {

                        accountBillWaiting = true;
                        new AccountBillActivity.RefreshTokenTask().execute();
                    } else {

                        if (loading != null && loading.isShowing()) {

                            loading.dismiss();
                            loading = null;
                        }

                        // Index 2 carries the update URL here, not a message.
                        if (this.result.get(0).equals("version_is_not_valid")) {

                            String apkUrl = this.result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, apkUrl);
                        } else if (this.result.get(0).equals("not_complete_pod_profile")) {

                            // The overlay, the message and the emptied list stay in place behind
                            // the message screen. overridePendingTransition then applies the slide
                            // animation to the activity transition it starts.
                            transparentLayout.setVisibility(View.VISIBLE);
                            messageTxt.setText(this.result.get(2));
                            messageTxt.setVisibility(View.VISIBLE);
                            reportListView.setAdapter(null);
                            billItems.clear();
                            pendingBillItems.clear();
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.pod_message_title), this.result.get(2));
                            AccountBillActivity.this.overridePendingTransition(R.anim.slide_in_bottom_box, R.anim.slide_out_bottom_box);
                        } else if (this.result.get(0).equals("not_found_user") || this.result.get(0).equals("not_found_wallet") || this.result.get(0).equals("not_matched_token_username") || this.result.get(0).equals("inactiveted_user")) {

                            transparentLayout.setVisibility(View.VISIBLE);
                            messageTxt.setText(this.result.get(2));
                            messageTxt.setVisibility(View.VISIBLE);
                            reportListView.setAdapter(null);
                            billItems.clear();
                            pendingBillItems.clear();
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.pod_message_title), this.result.get(2));
                            AccountBillActivity.this.overridePendingTransition(R.anim.slide_in_bottom_box, R.anim.slide_out_bottom_box);
                        } else {

                            // Any other server error shows its text and empties both lists. The
                            // labels stay unclickable until a later success.
                            messageTxt.setText(this.result.get(2));
                            messageTxt.setVisibility(View.VISIBLE);
                            reportListView.setAdapter(null);
                            billItems.clear();
                            pendingBillItems.clear();
                        }
                    }
                } else if (!Boolean.parseBoolean(this.result.get(1))) {

                    if (loading != null && loading.isShowing()) {

                        loading.dismiss();
                        loading = null;
                    }

                    dateFromLabel.setClickable(true);
                    filterLabel.setClickable(true);

                    messageTxt.setVisibility(View.INVISIBLE);

                    // Each response starts a new list, so an earlier page handed to the handler is
                    // never changed afterwards.
                    pendingBillItems = new ArrayList<AccountBillRecord>();
                    // Exactly three entries means the header only and no records. On a first load
                    // the message at index 2 is shown instead of the list.
                    if (this.result.size() == 3 && p_isLoading) {

                        // A further page with no records ends paging and keeps the shown list.
                        p_isLoading = false;
                    } else if (this.result.size() == 3) {

                        // A first load with no records shows the server's message and removes the
                        // adapter.
                        messageTxt.setText(this.result.get(2));
                        messageTxt.setVisibility(View.VISIBLE);
                        reportListView.setAdapter(null);
                        billItems.clear();
                        pendingBillItems.clear();
                    } else if (!p_isLoading && offset == 0) {

                        // Runs for a first page: no scroll load is pending and offset is 0.
                        // Records are added to billItems, which onResume and the filter reset
                        // clear beforehand. For example, 37 entries give two records, built from
                        // indices 3 to 19 and from 20 to 36.
                        for (int i = 3; i < this.result.size(); i++) {

                            if (items.size() < 17) {

                                items.add(this.result.get(i));

                                if (items.size() == 17) {

                                    // The stored "listState" decides which records are kept. Each
                                    // named state needs field 7 to contain its fixed phrase and
                                    // field 5 to parse to a given boolean. The TRANSFER_TO_CANTACT
                                    // test on field 5 accepts either value, so only its phrase
                                    // counts. Any state value not listed here keeps no records.
                                    if (sessionStore.getValue("listState").equals("Charge") && items.get(7).contains("سند افزایش اعتبار") && Boolean.parseBoolean(items.get(5))) {

                                        billItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("Debit") && items.get(7).contains("سند خرید کالا") && !Boolean.parseBoolean(items.get(5))) {

                                        billItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("TRANSFER_TO_CANTACT") && items.get(7).contains("سند انتقال اعتبار") && (!Boolean.parseBoolean(items.get(5)) || Boolean.parseBoolean(items.get(5)))) {

                                        billItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("CashOut") && items.get(7).contains("سند درخواست تسویه حساب") && !Boolean.parseBoolean(items.get(5))) {

                                        billItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("CashOutFailed") && items.get(7).contains("بند برگشتی") && Boolean.parseBoolean(items.get(5))) {

                                        billItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("")) {

                                        // With no state set, every record is kept. The record is
                                        // then built from fields 7 and 12 in the third and last
                                        // positions, instead of field 10 used by the named states.
                                        billItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(7), items.get(5), items.get(7), items.get(1), items.get(12)));
                                    }

                                    items.clear();
                                }
                            }
                        }

                        // Filtering can drop every record of a full page, so an empty billItems
                        // shows the fixed not-found text.
                        if (billItems.size() <= 0) {

                            messageTxt.setText("موردی یافت نشد.");
                            messageTxt.setVisibility(View.VISIBLE);
                            reportListView.setAdapter(null);
                            billItems.clear();
                            pendingBillItems.clear();
                        } else {

                            // Counts the records kept after filtering. With 12 kept out of 20
                            // fetched, 12 < 20, so isLoadingPage is set and scrolling loads no
                            // more pages.
                            if (billItems.size() < size) {

                                offset = 0;
                                isLoadingPage = true;
                            }

                            // A new adapter is built on every first page, so the shown rows always
                            // match billItems.
                            billAdapter = new AccountBillInfoAdapter(context, billItems);
                            reportListView.setAdapter(billAdapter);
                        }
                    } else if (offset == billAdapter.getCount()) {

                        // A further page is parsed the same way, but only when offset equals the
                        // adapter's row count, that is, when the page starts right after the shown
                        // rows. Otherwise nothing is appended and neither paging flag is reset.
                        for (int i = 3; i < this.result.size(); i++) {

                            if (items.size() < 17) {

                                items.add(this.result.get(i));

                                if (items.size() == 17) {

                                    if (sessionStore.getValue("listState").equals("Charge") && items.get(7).contains("سند افزایش اعتبار") && Boolean.parseBoolean(items.get(5))) {

                                        pendingBillItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("Debit") && items.get(7).contains("سند خرید کالا") && !Boolean.parseBoolean(items.get(5))) {

                                        pendingBillItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("TRANSFER_TO_CANTACT") && items.get(7).contains("سند انتقال اعتبار") && (!Boolean.parseBoolean(items.get(5)) || Boolean.parseBoolean(items.get(5)))) {

                                        pendingBillItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("CashOut") && items.get(7).contains("سند درخواست تسویه حساب") && !Boolean.parseBoolean(items.get(5))) {

                                        pendingBillItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("CashOutFailed") && items.get(7).contains("بند برگشتی") && Boolean.parseBoolean(items.get(5))) {

                                        pendingBillItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(10), items.get(5), items.get(7), items.get(1), items.get(10)));
                                    } else if (sessionStore.getValue("listState").equals("")) {

                                        pendingBillItems.add(new AccountBillRecord(items.get(4), items.get(3), items.get(7), items.get(5), items.get(7), items.get(1), items.get(12)));
                                    }

                                    items.clear();
                                }
                            }
                        }

                        // p_isLoading is cleared here. isLoadingPage is cleared only once message
                        // 1 has appended the rows, so a scroll event in between cannot start an
                        // overlapping load.
                        p_isLoading = false;
                        Message msg = handler.obtainMessage(1, pendingBillItems);
                        handler.sendMessage(msg);
                    }
                } else {

                    if (loading != null && loading.isShowing()) {

                        loading.dismiss();
                        loading = null;
                    }

                    dateFromLabel.setClickable(false);
                    filterLabel.setClickable(false);
                    reportListView.setAdapter(null);
                    billItems.clear();
                    pendingBillItems.clear();
                    messageTxt.setText(getString(R.string.
                            UnknownHostExceptionException_UnableToConnectToTheServer));
                    messageTxt.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {

                // Covers any exception in the branches above, such as a response too short for the
                // indices read. The list and labels end up in the same state as after a connection
                // error.
                e.printStackTrace();

                if (loading != null && loading.isShowing()) {

                    loading.dismiss();
                    loading = null;
                }

                dateFromLabel.setClickable(false);
                filterLabel.setClickable(false);
                reportListView.setAdapter(null);
                if (billItems != null) {
                    billItems.clear();
                }

                if (pendingBillItems != null) {
                    pendingBillItems.clear();
                }

                messageTxt.setText(getString(R.string.
                        UnknownHostExceptionException_UnableToConnectToTheServer));
                messageTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Trades the stored refresh token for new tokens. On success it reruns at most one waiting
     * request. It checks help, then bill, then profile, and clears only the flag it acts on. Any
     * other flag stays set.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<String>();

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {

            // Runs off the main thread and only stores the response. Every token write happens in
            // onPostExecute.
            result = sessionStore.getRefreshToken(sessionStore.getValue("cellphoneNumber"), sessionStore.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {

                // On success, index 3 holds the access token, index 4 the expiry and index 6 the
                // new refresh token. The check is a plain string comparison, so only the exact
                // text "false" counts.
                if (result.get(1).equals("false")) {

                    sessionStore.setValueEncoded("access_token", result.get(3));
                    sessionStore.setValue("expires_in", result.get(4));
                    sessionStore.setValueEncoded("refresh_token", result.get(6));

                    if (getHelpWaiting) {

                        getHelpWaiting = false;
                        new GetHelpTask().execute();
                    } else if (accountBillWaiting) {

                        accountBillWaiting = false;
                        new AccountBillTask().execute(offset);
                    } else if (getUserProfileWaiting) {

                        getUserProfileWaiting = false;
                        new UserProfileTask().execute();
                    }
                } else {

                    if (result.get(0).equals("pod.invalid_grant")) {

                        if (loading != null && loading.isShowing()) {

                            loading.dismiss();
                            loading = null;
                        }

                        // A rejected grant marks the user as logged out and sends them to
                        // registration. The toast still uses this activity's context after finish
                        // is called.
                        sessionStore.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        AccountBillActivity.this.finish();
                        AppUtils.showToast(context, result.get(2));
                    } else {

                        if (loading != null && loading.isShowing()) {

                            loading.dismiss();
                            loading = null;
                        }

                        messageTxt.setText(getString(R.string.refresh_token_error));
                        messageTxt.setVisibility(View.VISIBLE);
                        reportListView.setAdapter(null);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

                if (loading != null && loading.isShowing()) {

                    loading.dismiss();
                    loading = null;
                }

                messageTxt.setText(getString(R.string.UnknownHostExceptionException_UnableToConnectToTheServer));
                messageTxt.setVisibility(View.VISIBLE);
                reportListView.setAdapter(null);
            }
        }
    }

    /**
     * Wraps a GetHelpRequest from AsyncTaskHelper, with this object as the callback. execute opens
     * the dialog if none exists. onTaskComplete either refreshes the token, after which
     * RefreshTokenTask creates a new GetHelpTask, or closes the dialog and passes the result to
     * CreditViewUpdater.
     */
    public class GetHelpTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper apiCaller;
        public CreditViewUpdater uiUpdater;

        public GetHelpTask() {

            apiCaller = new AsyncTaskHelper(context);
            uiUpdater = new CreditViewUpdater(context);
        }

        public void execute() {

            if (loading == null) {

                loading = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loading.show();
            }

            apiCaller.new GetHelpRequest(context, this, reportType).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {

            // An empty result skips the token check and goes straight to updateGetHelpUI.
            if (result.size() > 0) {

                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {

                    getHelpWaiting = true;
                    new AccountBillActivity.RefreshTokenTask().execute();
                } else {

                    if (loading != null && loading.isShowing()) {

                        loading.dismiss();
                        loading = null;
                    }

                    uiUpdater.updateGetHelpUI(result);
                }
            } else {

                if (loading != null && loading.isShowing()) {

                    loading.dismiss();
                    loading = null;
                }

                uiUpdater.updateGetHelpUI(result);
            }
        }
    }

    /**
     * Same pattern as GetHelpTask for the profile request. The profile screen opens, and this one
     * finishes, only when updateGetUserProfileUI reports success.
     */
    public class UserProfileTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper apiCaller;
        public CreditViewUpdater uiUpdater;

        public UserProfileTask() {

            apiCaller = new AsyncTaskHelper(context);
            uiUpdater = new CreditViewUpdater(context);
        }

        public void execute() {

            if (loading == null) {

                loading = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loading.show();
            }

            apiCaller.new UserProfileRequest(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {

            // The check needs at least two entries. A result with zero or one entry only updates
            // the UI and never navigates.
            if (result.size() > 1) {

                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {

                    getUserProfileWaiting = true;
                    new AccountBillActivity.RefreshTokenTask().execute();
                } else {

                    if (loading != null && loading.isShowing()) {

                        loading.dismiss();
                        loading = null;
                    }

                    // Navigation depends on the updater's return value, so a failed update leaves
                    // the user on this screen.
                    boolean success = uiUpdater.updateGetUserProfileUI(result);

                    if (success) {

                        startActivity(new Intent(context, UserProfileActivity.class));
                        AccountBillActivity.this.finish();
                    }
                }
            } else {

                if (loading != null && loading.isShowing()) {

                    loading.dismiss();
                    loading = null;
                }

                uiUpdater.updateGetUserProfileUI(result);
            }
        }
    }

    /**
     * Every touch anywhere on the screen resets the help button's background before normal
     * dispatch. helpButton must already be bound, which initViews does in onCreate.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        helpButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_help_left_menu));
        return super.dispatchTouchEvent(event);
    }

    // Binding views
    public void initViews() {

        // Must run after setContentView and after context is set, because every lookup and
        // drawable below depends on both. It also binds the views that the listeners in onCreate
        // and the code in onResume use.
        typeface = AppUtils.getTypeface(context, Typeface.NORMAL);

        helpButton = (Button) findViewById(R.id.help_button);
        helpButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_help_left_menu));

        dateFromLabel = (TextView) findViewById(R.id.dateFrom_label);
        dateFromLabel.setTypeface(typeface, Typeface.BOLD);

        filterLabel = (TextView) findViewById(R.id.filter_label);
        filterLabel.setTypeface(typeface, Typeface.BOLD);

        messageTxt = (TextView) findViewById(R.id.message_label);
        messageTxt.setTypeface(typeface);

        reportListView = (ListView) findViewById(R.id.report_list_view);

        tabText2 = (TextView) findViewById(R.id.second_tab_text);
        tabText1 = (TextView) findViewById(R.id.first_tab_text);
        tabText3 = (TextView) findViewById(R.id.third_tab_text);
        tabText4 = (TextView) findViewById(R.id.fourth_tab_text);

        tabText2.setTypeface(typeface, Typeface.BOLD);
        tabText1.setTypeface(typeface, Typeface.BOLD);
        tabText3.setTypeface(typeface, Typeface.BOLD);
        tabText4.setTypeface(typeface, Typeface.BOLD);

        tabIcon1 = (Button) findViewById(R.id.first_tab_button);
        tabIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_profile_white));

        tabIcon2 = (Button) findViewById(R.id.second_tab_button);
        tabIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_home_white));

        tabIcon3 = (Button) findViewById(R.id.third_tab_button);
        tabIcon3.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_active_tab_foudnation));

        tabIcon4 = (Button) findViewById(R.id.fourth_tab_button);
        tabIcon4.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_wallet));

        tabLayout1 = (LinearLayout) findViewById(R.id.first_tab_layout);
        tabLayout2 = (LinearLayout) findViewById(R.id.second_tab_layout);
        tabLayout3 = (LinearLayout) findViewById(R.id.third_tab_layout);
        tabLayout4 = (LinearLayout) findViewById(R.id.fourth_tab_layout);

        transparentLayout = findViewById(R.id.transparent_layout);
        // getBackground() is expected to be non-null, so the overlay view needs a background in
        // the layout.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Whatever the request or result code, a returning child activity causes this screen to go
     * back too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Returning to the last activity
        this.onBackPressed();
    }

    /**
     * Every click is ignored while AppUtils reports no connection. The second tab has no case
     * here, so clicking it does nothing beyond the touch feedback.
     */
    @Override
    public void onClick(View v) {

        if (!AppUtils.checkingInternetConnection(context)) {

            return;
        }

        switch (v.getId()) {
            case R.id.first_tab_button: //Button imageView
            case R.id.first_tab_layout: //LinearLayout

                new UserProfileTask().execute();
                break;
            case R.id.third_tab_button: //Button imageView
            case R.id.third_tab_layout: //LinearLayout

                startActivity(new Intent(context, FestivalActivity.class));
                finish();
                break;
            case R.id.fourth_tab_button: //Button imageView
            case R.id.fourth_tab_layout: //LinearLayout

                // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task
                // and removes the activities above it, this one included.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.help_button:

                new GetHelpTask().execute();
                break;
            case R.id.dateFrom_label:

                // The overlay dims this screen while the date picker is open. onResume hides it
                // again.
                transparentLayout.setVisibility(View.VISIBLE);
                startActivity(new Intent(context, DatePickerActivity.class));
                this.overridePendingTransition(R.anim.slide_in_bottom_box, R.anim.slide_out_bottom_box);
                break;
            case R.id.filter_label:

                // Reset works only when both dates are set. Otherwise the toast reports that no
                // filter is applied.
                if (sessionStore.getValue("dateFrom").equals("") || sessionStore.getValue("dateTo").equals("")) {

                    AppUtils.showToast(context, "هیچ فیلتری انجام نشده است.");
                } else {

                    // Clears the stored filter keys and the list, then reloads from the first
                    // page. pageCount is reset here so that five more scroll loads are allowed
                    // again.
                    sessionStore.setValue("dateFrom", "");
                    sessionStore.setValue("dateTo", "");
                    sessionStore.setValue("transactionNum", "");
                    sessionStore.setValue("listState", "");
                    reportListView.setAdapter(null);
                    billItems.clear();
                    offset = 0;
                    pageCount = 0;
                    new AccountBillTask().execute(offset);
                }
                break;
        }
    }

    /**
     * context and activity must be assigned before initViews and before any task runs. handler and
     * billItems are created here because onResume and the tasks use them right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bill);
        context = this;
        activity = this;

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // Initialize the Toolbar widget and Setting it as the Action Bar
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        Button menuIcon = (Button) findViewById(R.id.menu_button);
        menuIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_back));
        if (menuIcon != null) {
            menuIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AccountBillActivity.this.onBackPressed();
                }
            });
        }

        LinearLayout iconButton = (LinearLayout) findViewById(R.id.icon_button);
        iconButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              AccountBillActivity.this.onBackPressed();
                                          }
                                      }
        );

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        // Must exist before any scroll event, because PageLoadThread sends and posts through it.
        handler = new UiHandler();

        billItems = new ArrayList<AccountBillRecord>();

        initViews();
        // Loads the next page when the last row becomes visible. For example, with 20 rows, offset
        // 0 and the last visible position 19, pageCount becomes 1 and offset 20, and the thread
        // fetches from row 20. On the sixth such trigger pageCount is 6, so no thread starts and
        // isLoadingPage stays true, which ends paging.
        reportListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Once offset equals the row count, a fetch from that row has already started, so
                // repeated scroll callbacks over the same rows do nothing.
                if (offset != totalItemCount) {

                    int lastInScreen = view.getLastVisiblePosition();

                    // For view More items
                    if (lastInScreen == totalItemCount - 1) {

                        if (reportListView.getCount() > 0) {

                            if (!isLoadingPage) {

                                Log.d("OniPod", String.valueOf(pageCount));
                                Log.d("OniPod", String.valueOf(offset));
                                Log.d("OniPod", String.valueOf(totalItemCount));
                                Log.d("OniPod", String.valueOf(visibleItemCount));
                                Log.d("OniPod", String.valueOf(firstVisibleItem));

                                // The flags are set before the thread starts, so rapid scroll
                                // callbacks cannot start a second load.
                                isLoadingPage = true;
                                pageCount++;
                                offset = totalItemCount;

                                if (pageCount <= maxPages) {

                                    PageLoadThread thread = new PageLoadThread();
                                    thread.start();
                                }
                            }
                        }
                    }
                }
            }
        });

        helpButton.setOnClickListener(this);
        dateFromLabel.setOnClickListener(this);
        filterLabel.setOnClickListener(this);
        tabIcon1.setOnClickListener(this);
        tabLayout1.setOnClickListener(this);
        tabIcon2.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabIcon3.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabIcon4.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);

        tabIcon1.setOnTouchListener(this);
        tabLayout1.setOnTouchListener(this);
        tabIcon2.setOnTouchListener(this);
        tabLayout2.setOnTouchListener(this);
        tabIcon3.setOnTouchListener(this);
        tabLayout3.setOnTouchListener(this);
        tabIcon4.setOnTouchListener(this);
        tabLayout4.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.toolbar_title)).setTypeface(typeface, Typeface.BOLD);

        // onPause writes "false", and a resume that finds "false" only writes "true" back. The
        // list is therefore refetched only when the stored value is "true" at resume time.
        if (Boolean.parseBoolean(sessionStore.getValue("getReportList"))) {

            billItems.clear();
            offset = 0;
            new AccountBillTask().execute(offset);
        } else {

            sessionStore.setValue("getReportList", "true");
        }

        // Resets the tab bar to the home tab's highlighted look, undoing any pressed state that
        // onTouch left behind.
        tabIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_profile_white));
        tabText1.setTextColor(Color.parseColor("#7d7d7d"));

        tabIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_home_dark));
        tabText2.setTextColor(Color.parseColor("#e99a00"));

        tabIcon3.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_active_tab_foudnation));
        tabText3.setTextColor(Color.parseColor("#7d7d7d"));

        tabIcon4.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_wallet));
        tabText4.setTextColor(Color.parseColor("#7d7d7d"));
    }

    /**
     * Makes the next resume skip the reload unless something stores "true" in between.
     */
    @Override
    public void onPause() {
        super.onPause();
        sessionStore.setValue("getReportList", "false");
    }

    /**
     * Gives each tab a pressed look on ACTION_DOWN and restores it on ACTION_UP or ACTION_CANCEL.
     * The text's input type switches between TYPE_CLASS_TEXT while pressed and TYPE_NULL when
     * released.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touching the first or third tab also dims the home tab. The second tab keeps its
        // highlighted look on both press and release.
        switch (v.getId()) {
            case R.id.first_tab_button: //Button imageView
            case R.id.first_tab_layout: //LinearLayout

                tabIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_home_white));
                tabText2.setTextColor(Color.parseColor("#7d7d7d"));

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        tabIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_profile_light));
                        tabText1.setTextColor(Color.parseColor("#e99a00"));
                        tabText1.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        tabIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_profile_white));
                        tabText1.setTextColor(Color.parseColor("#7d7d7d"));
                        tabText1.setInputType(InputType.TYPE_NULL);
                        break;
                }
                break;
            case R.id.second_tab_button: //Button imageView
            case R.id.second_tab_layout: //LinearLayout

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        tabIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_home_dark));
                        tabText2.setTextColor(Color.parseColor("#e99a00"));
                        tabText2.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        tabIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_home_dark));
                        tabText2.setTextColor(Color.parseColor("#e99a00"));
                        tabText2.setInputType(InputType.TYPE_NULL);
                        break;
                }
                break;
            case R.id.third_tab_button: //Button imageView
            case R.id.third_tab_layout: //LinearLayout

                tabIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_home_white));
                tabText2.setTextColor(Color.parseColor("#7d7d7d"));

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        tabIcon3.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_active_tab_light));
                        tabText3.setTextColor(Color.parseColor("#e99a00"));
                        tabText3.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        tabIcon3.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_active_tab_foudnation));
                        tabText3.setTextColor(Color.parseColor("#7d7d7d"));
                        tabText3.setInputType(InputType.TYPE_NULL);
                        break;
                }
                break;
            case R.id.fourth_tab_button: //Button imageView
            case R.id.fourth_tab_layout: //LinearLayout

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        tabIcon4.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_wallet_light));
                        tabText4.setTextColor(Color.parseColor("#e99a00"));
                        tabText4.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        tabIcon4.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_wallet));
                        tabText4.setTextColor(Color.parseColor("#7d7d7d"));
                        tabText4.setInputType(InputType.TYPE_NULL);
                        break;
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the click listeners still receive it.
        return false;
    }
}
