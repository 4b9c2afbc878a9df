/*
 * Shows a customer's purchased tickets parsed from a flat string list and lets a ticket be
 * cancelled. The list comes first from the intent extras, and later from
 * getPurchasedTicketsListCustomTask. A RESULT_OK for request code 100 starts
 * ticketCancelCustomTask; a successful cancel then starts the list task again, which re-parses and
 * refreshes the adapter. Both tasks and showNetworkErrorMessage share the progressDialog field: a
 * task creates a dialog only when the field is null, and completion dismisses it and sets it back
 * to null. In each server response, entry 1 is an error flag and entry 2 a message.
 */
package com.lantatix.mobilemancard.ui.behamrah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import helpers.ActivityHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.BehamrahPurchasedTicketDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.BehamrahPurchasedTicketsInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class BehamrahPurchasedTicketsActivity extends AppCompatActivity {
    /**
     * Supplies the stored cellphone number and the api used by both background tasks.
     */
    public SessionStore session = SessionStore.INSTANCE;
    public Activity activity;
    public Context context;
    public RealtimeBlurView transparentLayout;
    public TextView txtPurchasedTicketText;
    public ListView ticketsListView;
    /**
     * Null means no dialog is showing. This is what lets the next task create a fresh one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Ticket identifier sent with the cancel request; starts empty.
     */
    public String id = "";

    public ArrayList<BehamrahPurchasedTicketDataItem> values = new ArrayList<>();
    public Typeface tf;
    public Typeface tf_bold;
    public List<String> result = new ArrayList<>();
    public LinearLayout filterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_tickets);

        context = this;
        activity = this;

        new ActivityHelper(this).setup();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            getBundleExtra(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK starts a cancellation; any other result is ignored.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                new ticketCancelCustomTask().execute();
            }
        }
    }

    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        showPurchasedTicketList(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtPurchasedTicketText = (TextView) findViewById(R.id.txtPurchasedTicketText);
        txtPurchasedTicketText.setTypeface(tf);
        ticketsListView = (ListView) findViewById(R.id.ticketsListView);
        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        // The filter row is hidden every time the screen is set up.
        filterLayout.setVisibility(View.GONE);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    public void showPurchasedTicketList(List<String> result) {
        List<String> headerValue = new ArrayList<String>();
        List<String> value = new ArrayList<String>();
        // Cleared first so that re-parsing after a cancel replaces the list instead of appending
        // to it.
        values.clear();

        // Records start at index 3: a 19-field header (field 5 holds the row count)
        // followed by that many 8-field rows.
        for (int i = 3; i < result.size(); i++) {
            if (headerValue.size() < 19) {
                headerValue.add(result.get(i));

                if (headerValue.size() == 19) {
                    i++;
                    for (int j = i; j < i + Integer.parseInt(headerValue.get(5)) * 8; j++) {
                        if (value.size() < 8) {
                            value.add(result.get(j));
                            if (value.size() == 8) {
                                // Each row is joined with fields from its header; header fields 2
                                // and 11 must parse as long. The last argument is integer division
                                // of header field 6 by the count: 90 and 2 give 45, and 7 and 2
                                // give 3. With a count of "0" no row is built, so this division
                                // never runs.
                                BehamrahPurchasedTicketDataItem behamrahPurchasedTicketDataItem = new BehamrahPurchasedTicketDataItem(
                                        Long.parseLong(headerValue.get(2)),
                                        headerValue.get(7),
                                        headerValue.get(8),
                                        Integer.parseInt(headerValue.get(5)),
                                        Long.parseLong(headerValue.get(11)),
                                        value.get(0),
                                        value.get(6),
                                        value.get(7),
                                        value.get(2),
                                        headerValue.get(13),
                                        headerValue.get(14),
                                        headerValue.get(16),
                                        headerValue.get(17),
                                        headerValue.get(18),
                                        Integer.parseInt(headerValue.get(6)) / Integer.parseInt(headerValue.get(5)));
                                values.add(behamrahPurchasedTicketDataItem);
                                value.clear();
                            }
                        }
                    }
                    // Skips to the last row field so the outer increment reaches the next header,
                    // as in the inventory parser.
                    i = i + Integer.parseInt(headerValue.get(5)) * 8 - 1;
                    headerValue.clear();
                }

            }
        }
        updateTicketList();
    }

    public void updateTicketList() {

        if (values.size() > 0) {
            // One to five tickets use the _305 height and six or more use _410, each with margins
            // of 20. An empty list keeps the current params.
            if (values.size() <= 5)
                ticketsListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._305), 20, 20));
            else if (values.size() >= 6)
                ticketsListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._410), 20, 20));

        }
        ticketsListView.setVisibility(View.VISIBLE);
        txtPurchasedTicketText.setVisibility(View.VISIBLE);
        BehamrahPurchasedTicketsInfoAdapter mAdapter = new BehamrahPurchasedTicketsInfoAdapter(activity, context, values);
        ticketsListView.setAdapter(mAdapter);
    }

    /**
     * Refreshes the ticket list. The API call runs in doInBackground, off the UI thread, and the
     * reply is handled in onPostExecute on the UI thread.
     */
    public class getPurchasedTicketsListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getPurchasedTicketsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // If a dialog is already showing, it is reused. Any exception is swallowed, so the
                // task continues without a dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphone = session.getValue("cellphoneNumber");
            // A null result stands for a failed call and is turned into the network-failure toast
            // in onPostExecute.
            result = session.api.getAllPurchasedTicketsBehamrah(cellphone);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Entry 1 can be read only when there are at least two entries; a shorter reply
                // counts as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // parseBoolean returns true only for "true", ignoring case, so any other flag
                    // value is treated as success and the reply is parsed as a ticket list.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        showPurchasedTicketList(result);
                    } else {
                        // The overlay stays visible while ShowErrorMessage handles the reply. If
                        // it returns false, the overlay is hidden, the list is emptied and entry 2
                        // is shown as a toast. A two-entry reply makes get(2) throw, and the catch
                        // below turns that into the network toast.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            ticketsListView.setAdapter(null);
                            AppUtils.showToast(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                // Any exception, including number parsing inside showPurchasedTicketList, ends in
                // the network-failure toast.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Called from both tasks. Setting the dialog field back to null after dismissing lets a later
     * task show a new dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Sends the cancel request for id. On success it starts a list refresh; on failure it shows an
     * error screen.
     */
    public class ticketCancelCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private ticketCancelCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphone = session.getValue("cellphoneNumber");
            // Runs off the UI thread; a null reply is handled as a network failure in
            // onPostExecute.
            result = session.api.ticketCancelBehamrah(cellphone, id);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The dialog was nulled just above, so the refresh task's onPreExecute
                        // shows a new one. A fixed toast appears at the same time.
                        new getPurchasedTicketsListCustomTask().execute();
                        AppUtils.showToast(context, "\u0628\u0644\u06cc\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0644\u063a\u0648 \u0634\u062f.");
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            // Used only when ShowErrorMessage did not handle the reply. It opens
                            // the unsuccessful-message screen with entry 2 and then applies a
                            // slide-up transition.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity and sets a slide animation for leaving it.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
