/*
 * Lists the tickets bought under the session's phone number and lets the user switch between the
 * sale, cancel and unknown filters; each switch refetches from the server in the background. The
 * first list comes from the launching intent. showPurchasedTicketList turns the flat strings into
 * ticket items and per-seat items, and updateTicketList gives both lists to one adapter. Two
 * AsyncTasks share progressDialog, filter, id and the two item lists. The list task fetches with
 * the current filter; the cancel task sends a cancel for id and, on success, selects the cancel
 * filter and starts the list task. Results from screens started for a result can start the cancel
 * task or a reload under a chosen filter.
 */
package com.lantatix.mobilemancard.ui.irantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;
import helpers.ActivityHelper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticPurchasedTicketDetailDataItem;
import com.lantatix.mobilemancard.datatypes.IranticPurchasedTicketsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IranticPurchasedTicketsInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class IranticPurchasedTicketsActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    public LinearLayout activityLayout;
    public SessionStore services;
    public Typeface tf, tf_bold;
    public RealtimeBlurView transparentLayout;
    public ListView ticketsListView;
    public CustomProgressDialog progressDialog;
    public TextView btnSaleTickets, btnCancelTickets, btnUnknownTickets, txtPurchasedTicketText;
    public List<String> result = new ArrayList<>();
    /**
     * Ticket rows and their seat rows, filled only by showPurchasedTicketList; the list task
     * clears both before it parses a new reply.
     */
    public ArrayList<IranticPurchasedTicketsDataItem> values = new ArrayList<>();
    public ArrayList<IranticPurchasedTicketDetailDataItem> ticketDetailValues = new ArrayList<>();
    /**
     * Sent with each list request. Set by the filter buttons and by onActivityResult just before a
     * list task starts, and null until one of them runs.
     */
    public String[] filter;
    /**
     * Ticket id sent by the cancel task; starts empty.
     */
    public String id = "";

    /**
     * Takes the shared session store once, at construction; both tasks read the phone number and
     * the API from it.
     */
    public IranticPurchasedTicketsActivity() {
        services = SessionStore.instance;
    }

    /**
     * Parses the reply passed in the intent under "result" at once, so it must run after initUI;
     * onCreate keeps that order.
     */
    public void getBundleExtra(Bundle bundle) {
        // get data via the key
        result = bundle.getStringArrayList("result");

        showPurchasedTicketList(result);
    }

    /**
     * Each filter button starts unselected. onClick and onActivityResult later swap in the
     * matching "clicked" shape and white text for the chosen button.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        btnSaleTickets = findViewById(R.id.btnAllTickets);
        btnCancelTickets = findViewById(R.id.btnAvailableTickets);
        btnUnknownTickets = findViewById(R.id.btnExpiredUsedTickets);

        btnSaleTickets.setText("خریداری شده");
        btnCancelTickets.setText("کنسل شده");
        btnUnknownTickets.setText("نامعلوم");

        btnSaleTickets.setTypeface(tf_bold);
        btnCancelTickets.setTypeface(tf_bold);
        btnUnknownTickets.setTypeface(tf_bold);

        btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
        btnSaleTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
        btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
        btnCancelTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
        btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
        btnUnknownTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        txtPurchasedTicketText = findViewById(R.id.txtPurchasedTicketText);
        txtPurchasedTicketText.setTypeface(tf);

        ticketsListView = findViewById(R.id.ticketsListView);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, getResources().getInteger(R.integer._410), 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_tickets);

        context = this;
        activity = this;

        // add configuration to activity
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        btnSaleTickets.setOnClickListener(this);
        btnCancelTickets.setOnClickListener(this);
        btnUnknownTickets.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        // Set after finish so the closing transition uses these animations.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Highlights the tapped button, resets the other two and sets the matching filter. Whichever
     * button was tapped, a new list request then starts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAllTickets:
                btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button_clicked);
                btnSaleTickets.setTextColor(Color.WHITE);
                btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
                btnCancelTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
                btnUnknownTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                filter = new String[]{"sale"};
                break;
            case R.id.btnAvailableTickets:
                btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
                btnSaleTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button_clicked);
                btnCancelTickets.setTextColor(Color.WHITE);
                btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
                btnUnknownTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                filter = new String[]{"cancel"};
                break;
            case R.id.btnExpiredUsedTickets:
                btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
                btnSaleTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
                btnCancelTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button_clicked);
                btnUnknownTickets.setTextColor(Color.WHITE);
                filter = new String[]{"unknown"};
                break;
        }

        new getPurchasedTicketsListCustomTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 returning RESULT_OK sends the cancel request for the current id.
        if (requestCode == 100) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                new ticketCancelCustomTask().execute();
            }
        } else if (requestCode == 11) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // For request code 11, a returned status of "unknown" selects the sale filter and
                // reloads; any other status leaves the list as it is.
                String status = data.getStringExtra("status");
                if (status.equals("unknown")) {
                    btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button_clicked);
                    btnSaleTickets.setTextColor(Color.WHITE);
                    btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
                    btnCancelTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
                    btnUnknownTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

                    filter = new String[]{"sale"};
                    new getPurchasedTicketsListCustomTask().execute();
                }
            }
        } else if (requestCode == 10) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // For request code 10, a returned status of "unknown" selects the unknown filter
                // and reloads.
                String status = data.getStringExtra("status");
                if (status.equals("unknown")) {
                    btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
                    btnSaleTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button);
                    btnCancelTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button_clicked);
                    btnUnknownTickets.setTextColor(Color.WHITE);
                    filter = new String[]{"unknown"};
                    new getPurchasedTicketsListCustomTask().execute();
                }
            }
        }
    }

    /**
     * Shared failure path for both tasks. The dialog is nulled as well as dismissed because each
     * onPreExecute only creates a dialog when the field is null; a dismissed but non-null dialog
     * would leave the next request with no spinner.
     */
    public void showNetworkErrorMessage() {
        // stop waiting animation when make exception
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        values.clear();
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Parses the flat server list. For example, a ticket whose field 16 is 2 uses 17 fields, the
     * last of them that seat count, and 2 × 8 = 16 seat fields.
     */
    public void showPurchasedTicketList(List<String> items) {

        // Holds the 17 fields of the ticket being read; it is cleared after each ticket so the
        // next ticket fills it from empty.
        ArrayList<String> infoItem = new ArrayList<String>();
        ArrayList<String> detailInfoItem = new ArrayList<String>();
        int count = 0;
        // records start at index 3: 17 ticket fields, the last the seat count, then 8 fields for each of its seats
        for (int i = 3; i < items.size(); i++) {
            if (infoItem.size() < 17) {
                infoItem.add(items.get(i));
                if (infoItem.size() == 17) {
                    // Field 0 and field 8 of the ticket are also copied into each of its seat
                    // items, which links the seats to this ticket.
                    IranticPurchasedTicketsDataItem ticketItem = new IranticPurchasedTicketsDataItem(infoItem.get(0), infoItem.get(2), infoItem.get(3),
                            infoItem.get(4), infoItem.get(5), infoItem.get(8), infoItem.get(9), infoItem.get(10), infoItem.get(11), infoItem.get(12),
                            infoItem.get(13));
                    values.add(ticketItem);

                    // Parsed from text; a value that is not a number throws NumberFormatException,
                    // which the list task catches and reports as a network failure.
                    count = Integer.parseInt(infoItem.get(16));
                    // Moves past the seat count, the last of the 17 fields, so the seats start right
                    // after it.
                    i++;

                    // Reads exactly count × 8 fields; a reply shorter than that makes items.get
                    // throw IndexOutOfBoundsException.
                    for (int j = i; j < (count * 8) + i; j++) {
                        if (detailInfoItem.size() < 8) {
                            detailInfoItem.add(items.get(j));
                            if (detailInfoItem.size() == 8) {

                                IranticPurchasedTicketDetailDataItem ticketDetailItem = new IranticPurchasedTicketDetailDataItem(infoItem.get(0), infoItem.get(8), detailInfoItem.get(0),
                                        Integer.parseInt(detailInfoItem.get(1)), Integer.parseInt(detailInfoItem.get(2)), detailInfoItem.get(3), detailInfoItem.get(4),
                                        Integer.parseInt(detailInfoItem.get(5)), detailInfoItem.get(6));

                                ticketDetailValues.add(ticketDetailItem);
                                detailInfoItem.clear();
                            }
                        }
                    }
                    // Moves i to the last seat field so that the for loop's i++ lands on the next
                    // ticket. Example: ticket fields at indices 3 to 19 with a count of 2 at 19
                    // give i = 20, seats at 20 to 35, then i = 20 + 16 - 1 = 35, and the next
                    // ticket starts at 36. With a count of 0, i becomes 19 and the next ticket
                    // starts at 20.
                    i = i + count * 8 - 1;
                    infoItem.clear();
                }
            }
        }
        // Runs once after the whole reply is parsed, even if no complete ticket was found.
        updateTicketList();
    }

    public void updateTicketList() {
        txtPurchasedTicketText.setVisibility(View.VISIBLE);

        IranticPurchasedTicketsInfoAdapter adapter = new IranticPurchasedTicketsInfoAdapter(activity, context, values, ticketDetailValues);
        ticketsListView.setAdapter(adapter);
    }

    /**
     * Sends a cancel request for id. When the reply marks success, it selects the cancel filter
     * and chains a list reload.
     */
    public class ticketCancelCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private ticketCancelCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Reuses an open dialog rather than showing a second one; a failure to create or
                // show it is ignored, so the request still runs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... v) {
            // Runs off the main thread and reads id at that moment, so id must be set before
            // execute.
            result = services.api.ticketCancelIrantic(services.getString("cellphoneNumber"), id);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }

                // A field 1 that parses as false marks success: the server text at index 4 is
                // shown as a toast and the cancel filter is selected. The dialog stays open on
                // this path; the list task started next finds it non-null, reuses it and dismisses
                // it when it finishes.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AppUtils.showToast(context, result.get(4));
                        btnSaleTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
                        btnSaleTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                        btnCancelTickets.setBackgroundResource(R.drawable.shape_middle_filter_button_clicked);
                        btnCancelTickets.setTextColor(Color.WHITE);
                        btnUnknownTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
                        btnUnknownTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

                        filter = new String[]{"cancel"};
                        new getPurchasedTicketsListCustomTask().execute();

                    } else {
                        // stop waiting animation
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // On a reported error the blur overlay is shown behind the message screen;
                        // onResume hides it again when the user comes back.
                        transparentLayout.setVisibility(View.VISIBLE);

                        // ShowErrorMessage handles the reply first; only when it returns false is
                        // the generic error screen shown, with the text at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            //push out the current activity in order to show new activity out of animation
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Fetches the list for the current filter and rebuilds both item lists from the reply.
     */
    public class getPurchasedTicketsListCustomTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private getPurchasedTicketsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Integer... v) {
            // Reads filter when the background work runs; filter is always set on the main thread
            // before execute.
            result = services.api.getAllPurchasedTicketsIrantic(services.getString("cellphoneNumber"), filter);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    // Stops here, because the size checks below need a list.
                    return;
                }

                if (result.size() > 1) {
                    // stop waiting animation
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Clears both lists and removes the adapter before parsing, because
                    // showPurchasedTicketList only appends.
                    values.clear();
                    ticketDetailValues.clear();
                    ticketsListView.setAdapter(null);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // A reply of exactly three fields holds only the header that parsing
                        // skips, so it has no tickets: a toast is shown and the list stays empty.
                        if (result.size() == 3) {
                            AppUtils.showToast(context, "بلیتی یافت نشد.");
                            ticketsListView.setAdapter(null);
                        } else {
                            showPurchasedTicketList(result);
                        }
                    } else {
                        // Same error path as the cancel task, but the dialog was already dismissed
                        // above.
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            //push out the current activity in order to show new activity out of animation
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // A reply of one element or none is treated as a network failure.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from parsing or the UI calls ends in the same network-failure
                // message.
                showNetworkErrorMessage();
            }
        }
    }
}
