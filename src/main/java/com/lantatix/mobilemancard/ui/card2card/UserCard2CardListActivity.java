/*
 * Lists the user's card-to-card transfer reports page by page, filtered by a status and by an
 * optional date range kept in SessionStore. Each load runs ReportLoadTask, which fetches one page
 * as a flat list of strings, reads the page count and page size from the header, groups the
 * remaining fields into 12-field rows and appends them to reports, the list the adapter shows.
 * Scrolling to the last row increments pageNumber and starts LoadMoreThread, which sets refreshing
 * and posts a new task through ReportHandler. An auth-failure reply runs TokenRefreshTask, which
 * stores new tokens and reloads, or sends the user back to registration on an invalid grant. The
 * status buttons, the filter text and onResume each reset to page 1 and reload.
 */
package com.lantatix.mobilemancard.ui.card2card;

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
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.wallet_report.DatePickerActivity;

import java.util.ArrayList;
import java.util.List;

import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.UserCard2CardDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.model.UserCard2CardInfoAdapter;

public class UserCard2CardListActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public ListView listView;
    public TextView filterText;
    public TextView messageView;
    public Button firstStatusButton,secondStatusButton,allButton;
    public SessionStore session = SessionStore.getInstance();
    /**
     * reports is the list the adapter is built on and is filled across pages; pendingReports is
     * recreated empty on each successful reply.
     */
    public ArrayList<UserCard2CardDataItem> reports,pendingReports;
    public UserCard2CardInfoAdapter adapter;

    public Typeface typeface;
    /**
     * Status sent with each request: empty for all, "1" or "2" for the two status buttons.
     */
    public String statusFilter = "";

    /**
     * 1-based page requested next; pageCount and pageSize are taken from header fields 8 and 10 of
     * each reply.
     */
    public int pageNumber = 1;
    public int pageCount = 0;
    public int pageSize = 0;

    /**
     * Static, so it outlives a single instance; onDestroy clears it only when it still points at
     * this activity's view.
     */
    public static View transparentLayout;
    public Handler reportHandler;
    public CustomProgressDialog loadingDialog;

    /**
     * Set by LoadMoreThread so the next reply is appended to the existing list instead of
     * rebuilding the adapter.
     */
    public boolean refreshing = false;
    /**
     * Blocks the scroll listener while a further page is pending, or once a short page or the last
     * page shows there is nothing more to fetch.
     */
    public boolean loading = false;
    /**
     * Set when a load failed on auth so TokenRefreshTask reruns the load; it also stops scrolling
     * from requesting pages meanwhile.
     */
    public boolean retryAfterTokenRefresh = false;

    /**
     * Created on the main thread in onCreate, so its messages run there. Message 0 shows the
     * progress dialog if none is showing; message 1 passes message.obj to the adapter and clears
     * loading.
     */
    public class ReportHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what)
            {
                case 0:
                    if (loadingDialog == null)
                    {
                        loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        loadingDialog.show();
                    }
                    break;
                case 1:
                    adapter.addListItemToAdapter((ArrayList<UserCard2CardDataItem>) message.obj);
                    loading = false;
                    break;
            }
        }
    }

    /**
     * Fetches one page for the current filter and date range and updates the list, the message
     * view and the paging state from the reply.
     */
    public class ReportLoadTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * rowBuffer gathers fields until 12 are collected; any fields left over after the last
         * full row stay in it and are dropped with the task.
         */
        public List<String> response = new ArrayList<>(),
                     rowBuffer = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            }
            catch (Exception ex){}
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs off the main thread; the date range comes from the session values dateFrom and
            // dateTo, and the "1" argument is passed as it stands.
            response = session.getUserCard2CardList(pageNumber, session.getValue("dateFrom"), session.getValue("dateTo"),"1",statusFilter);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null reply is treated as a failure to reach the server.
                if (response == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("خطا در برقراری ارتباط با سرور");
                    AppUtils.showToast(context, getString(R.string.error_connecting_to_server));
                    return;
                }

                // A reply of fewer than three fields is treated as unreadable; with three or more,
                // field 1 is the error flag.
                if(response.size() >= 3)
                {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other text in field 1 is taken as success.
                    if(!Boolean.parseBoolean(response.get(1)))
                    {
                        pendingReports = new ArrayList<>();

                        // An empty or "null" field falls back to 5 pages; for example "12" gives
                        // pageCount 12.
                        if(!(response.get(8).equals("")) && !(response.get(8).equals("null")) && response.get(8) != null) {
                            pageCount = Integer.parseInt(response.get(8));
                        }else{
                            pageCount = 5;
                        }

                        // An empty or "null" field falls back to a page size of 15.
                        if(!(response.get(10).equals("")) && !(response.get(10).equals("null")) && response.get(10) != null) {
                            pageSize = Integer.parseInt(response.get(10));
                        }else{
                            pageSize = 15;
                        }

                        // Exactly 11 fields means only the header came back, so there are no rows
                        // on this page.
                        if(response.size() == 11)
                        {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("کارت به کارتی انجام نشده است.");
                            listView.setAdapter(null);
                            reports.clear();
                            pendingReports.clear();
                        }else
                        {
                            // after the 11 header fields, every 12 fields form one report
                            if(!refreshing)
                            {
                                // Example: 35 fields leave 24 row fields after the header, giving
                                // 2 reports; fields beyond the last full row are not added.
                                for (int i=11;i<response.size();i++)
                                {
                                    if(rowBuffer.size() < 12)
                                    {
                                        rowBuffer.add(response.get(i));
                                        if(rowBuffer.size() == 12)
                                        {
                                            UserCard2CardDataItem report = new UserCard2CardDataItem(rowBuffer.get(0),rowBuffer.get(1),rowBuffer.get(2),rowBuffer.get(3),rowBuffer.get(4),
                                                                                 rowBuffer.get(5),rowBuffer.get(6),rowBuffer.get(7),rowBuffer.get(8),rowBuffer.get(9),rowBuffer.get(10),rowBuffer.get(11));
                                            reports.add(report);
                                            rowBuffer.clear();
                                        }
                                    }
                                }

                                if(reports.size() > 0)
                                {
                                    // When fewer rows than pageSize are held, loading is set so
                                    // the scroll listener requests no further page.
                                    if(reports.size() < pageSize)
                                        loading = true;

                                    messageView.setVisibility(View.GONE);
                                    // Rebuilds the adapter over the whole reports list.
                                    refreshAdapter(UserCard2CardListActivity.this);
                                }else
                                {
                                    messageView.setVisibility(View.VISIBLE);
                                    messageView.setText("کارت به کارتی انجام نشده است.");
                                    listView.setAdapter(null);
                                    reports.clear();
                                    pendingReports.clear();
                                }
                            }
                            else
                            {
                                // On a further page the rows go straight into reports, which the
                                // adapter already holds, and message 1 then hands the adapter
                                // pendingReports, recreated empty above.
                                for (int i=11;i<response.size();i++)
                                {
                                    if(rowBuffer.size() < 12)
                                    {
                                        rowBuffer.add(response.get(i));
                                        if(rowBuffer.size() == 12)
                                        {
                                            UserCard2CardDataItem report = new UserCard2CardDataItem(rowBuffer.get(0),rowBuffer.get(1),rowBuffer.get(2),rowBuffer.get(3),rowBuffer.get(4),
                                                                                 rowBuffer.get(5),rowBuffer.get(6),rowBuffer.get(7),rowBuffer.get(8),rowBuffer.get(9),rowBuffer.get(10),rowBuffer.get(11));
                                            reports.add(report);
                                            rowBuffer.clear();
                                        }
                                    }
                                }
                                // ReportHandler clears loading when it handles this message, so
                                // the next scroll to the end can request another page.
                                refreshing = false;
                                Message message = reportHandler.obtainMessage(1, pendingReports);
                                reportHandler.sendMessage(message);
                            }
                        }
                    }else
                    {
                        // On an auth failure the flag is set and the token refreshed; the dialog
                        // was already dismissed above. Other errors show the text in field 2.
                        if (response.get(0).equals("pod_auth_exception"))
                        {
                            retryAfterTokenRefresh = true;
                            new TokenRefreshTask().execute();
                        }else
                        {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText(response.get(2));
                        }
                    }
                }else{
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Hides the dimming overlay that opening the date picker made visible.
                    if (transparentLayout != null)
                        transparentLayout.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                }

            }
            catch (Exception e)
            {
                // Any exception while reading the reply, such as a short list or an unparsable
                // number, ends with the dialog dismissed and the generic error shown.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
            }
        }
    }

    /**
     * Fetches new tokens with the stored phone number and the encoded refresh token, then stores
     * them or handles the failure.
     */
    public class TokenRefreshTask extends AsyncTask<Intent,Void,Void>
    {
        public List<String> tokenResponse = new ArrayList<>();

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public Void doInBackground(Intent... intents)
        {
            tokenResponse = session.getRefreshToken(session.getValue("cellphoneNumber"),session.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid)
        {
            try {
                // Field 1 equal to "false" means success; fields 3, 4 and 6 hold the access token,
                // its expiry and the new refresh token.
                if(tokenResponse.get(1).equals("false"))
                {
                    session.setValueEncoded("access_token",tokenResponse.get(3));
                    session.setValue("expires_in", tokenResponse.get(4));
                    session.setValueEncoded("refresh_token",tokenResponse.get(6));

                    // The load is rerun only when it was a load that hit the auth failure, and the
                    // flag is cleared first so scrolling works again.
                    if (retryAfterTokenRefresh){
                        retryAfterTokenRefresh = false;
                        new ReportLoadTask().execute();
                    }
                }else
                {
                    // An invalid grant clears the logged-in flag, opens registration and ends this
                    // screen; any other failure only shows a toast.
                    if(tokenResponse.get(0).equals("pod.invalid_grant"))
                    {
                        session.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        UserCard2CardListActivity.this.finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    }else
                    {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, getString(R.string.unknown_error_occurred));
                    }
                }
            }
            catch (Exception e)
            {
                // Also reached when tokenResponse is null or too short, which is reported as a
                // connection error.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.error_connecting_to_server));
            }
        }
    }

    /**
     * Runs on a worker thread but only sets refreshing and hands work to reportHandler: message 0
     * shows the dialog, and the task is posted so it is started from the main thread, as AsyncTask
     * requires.
     */
    public class LoadMoreThread extends Thread {
        @Override
        public void run() {
            refreshing = true;
            reportHandler.sendEmptyMessage(0);
            reportHandler.post(() -> new ReportLoadTask().execute());
        }
    }

    /**
     * Static entry point that just rebuilds the adapter on the given instance.
     */
    public static void refreshAdapter(UserCard2CardListActivity instance)
    {
        instance.createAdapter();
    }

    /**
     * Resets the status filter, list, loading flag and page to 1, highlights the all button, then
     * fetches page 1.
     */
    public void loadAll()
    {
        statusFilter = "";
        reports.clear();
        loading = false;
        pageNumber = 1;
        allButton.setBackgroundResource(R.drawable.rounded_all_button_selected);
        allButton.setTextColor(Color.WHITE);
        firstStatusButton.setBackgroundResource(R.drawable.rounded_first_status_button_deselected);
        firstStatusButton.setTextColor(Color.BLACK);
        secondStatusButton.setBackgroundResource(R.drawable.rounded_second_status_button_deselected);
        secondStatusButton.setTextColor(Color.BLACK);
        new ReportLoadTask().execute();
    }

    /**
     * Same reset as loadAll but with status "1" and its button highlighted.
     */
    public void loadStatusOne()
    {
        statusFilter = "1";
        reports.clear();
        loading = false;
        pageNumber = 1;
        allButton.setBackgroundResource(R.drawable.rounded_all_button_deselected);
        allButton.setTextColor(Color.BLACK);
        firstStatusButton.setBackgroundResource(R.drawable.rounded_first_status_button_selected);
        firstStatusButton.setTextColor(Color.WHITE);
        secondStatusButton.setBackgroundResource(R.drawable.rounded_second_status_button_deselected);
        secondStatusButton.setTextColor(Color.BLACK);
        new ReportLoadTask().execute();
    }

    /**
     * Same reset as loadAll but with status "2" and its button highlighted.
     */
    public void loadStatusTwo()
    {
        statusFilter = "2";
        reports.clear();
        loading = false;
        pageNumber = 1;
        allButton.setBackgroundResource(R.drawable.rounded_all_button_deselected);
        allButton.setTextColor(Color.BLACK);
        firstStatusButton.setBackgroundResource(R.drawable.rounded_first_status_button_deselected);
        firstStatusButton.setTextColor(Color.BLACK);
        secondStatusButton.setBackgroundResource(R.drawable.rounded_second_status_button_selected);
        secondStatusButton.setTextColor(Color.WHITE);
        new ReportLoadTask().execute();
    }

    /**
     * Requires context to be set first, since the typeface and drawables are loaded through it.
     */
    public void bindViews()
    {
        typeface = AppUtils.getTypeface(context,0);

        allButton = findViewById(R.id.all_button);
        allButton.setTextColor(Color.WHITE);
        allButton.setTypeface(typeface,Typeface.BOLD);
        allButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_all_button_selected));

        firstStatusButton = findViewById(R.id.first_status_button);
        firstStatusButton.setTypeface(typeface,Typeface.BOLD);
        secondStatusButton = findViewById(R.id.second_status_button);
        secondStatusButton.setTypeface(typeface,Typeface.BOLD);
        filterText = findViewById(R.id.filterText);
        filterText.setTypeface(typeface,Typeface.BOLD);
        filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp) ,null);
        messageView = findViewById(R.id.messageView);
        messageView.setTypeface(typeface);
        listView = findViewById(R.id.listView);
        transparentLayout = findViewById(R.id.transparentLayout);
        // Background alpha 200 out of 255 makes the overlay dim the list rather than hide it.
        transparentLayout.getBackground().setAlpha(200);
    }

    public final void createAdapter()
    {
        try {
            // The row callback is empty, so tapping a row does nothing here.
            adapter = new UserCard2CardInfoAdapter(this, this, reports, item -> { });
            listView.setAdapter(adapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the date range on leaving so the next visit starts without a date filter.
        session.setValue("dateFrom", "");
        session.setValue("dateTo", "");
    }

    @Override
    public void onClick(View v) {
        messageView.setVisibility(View.GONE);
        // The message view is hidden first; without a connection the click then does nothing more.
        if (!AppUtils.checkingInternetConnection(context))
            return;
        switch (v.getId()) {
            case R.id.all_button:
                loadAll();
                break;
            case R.id.first_status_button:
                loadStatusOne();
                break;
            case R.id.second_status_button:
                loadStatusTwo();
                break;
            case R.id.filterText:
            {
                // With no date range set, shows the overlay and opens the date picker; with one
                // set, clears it and reloads page 1 without a date filter.
                if(session.getValue("dateFrom").equals("") && session.getValue("dateTo").equals("")) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    startActivity(new Intent(context, DatePickerActivity.class));
                    overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_in_top);
                }else
                {
                    session.setValue("dateFrom", "");
                    session.setValue("dateTo", "");
                    filterText.setText("فیلتر");
                    filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp) ,null);
                    reports.clear();
                    loading = false;
                    pageNumber = 1;
                    new ReportLoadTask().execute();
                }

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cadr2card_list);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);

        Button backButton = findViewById(R.id.backButton);
        backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.back_button));

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Must exist before any task runs, since LoadMoreThread and ReportLoadTask send messages
        // through it.
        reportHandler = new ReportHandler();

        // Created before bindViews and before any load, because every load appends to it.
        reports = new ArrayList<>();

        bindViews();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; the count check keeps an empty list from
                // triggering a request.
                if (view.getLastVisiblePosition() == totalItemCount - 1 &&listView.getCount() > 0) {
                    if(!loading && !retryAfterTokenRefresh)
                    {
                        loading = true;
                        // pageNumber grows even past pageCount and loading then stays true; for
                        // example with pageCount 3, reaching the end on page 3 makes pageNumber 4,
                        // starts nothing and blocks further requests until a reset.
                        pageNumber++;
                        if(pageNumber <= pageCount)
                            new LoadMoreThread().start();
                    }
                }
            }
        });

        firstStatusButton.setOnClickListener(this);
        secondStatusButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        filterText.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume reloads only when this key reads "true" at that moment, and pausing sets it to
        // "false".
        session.setValue("getReportList", "false");
    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.activityTitle)).setTypeface(typeface,Typeface.BOLD);

        // Reloads from page 1 only when the key is "true"; otherwise it is set to "true" and the
        // current list is kept.
        if(Boolean.parseBoolean(session.getValue("getReportList")))
        {
            reports.clear();
            loading = false;
            pageNumber = 1;
            new ReportLoadTask().execute();
        }else {
            session.setValue("getReportList", "true");
        }

        // The filter label and icon show whether a date range is set.
        if(session.getValue("dateFrom").equals("") && session.getValue("dateTo").equals(""))
        {
            filterText.setText("فیلتر");
            filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp) ,null);
        }else
        {
            filterText.setText("حذف فیلتر");
            filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_delete_forever_black_24dp) ,null);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static field only when it still holds this activity's view, so a newer
        // instance's view is left in place.
        if (transparentLayout == findViewById(R.id.transparentLayout))
            transparentLayout = null;
        super.onDestroy();
    }


}
