/*
 * Shows the one-way ticket types the user can pick from, and from its title opens a report of the
 * tickets already bought. The type data comes in one of two ways. A URI launch reads the product
 * id from the URI and fetches the list through LoadTicketTypesTask after a short delay. Other
 * launches read a list that the previous screen already fetched from the intent extras. Both paths
 * run parseTicketTypes and then setupTicketList. Both background tasks share the progressDialog
 * field: onPreExecute creates a dialog only when the field is null, and each result path dismisses
 * it and sets it back to null.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import helpers.ScreenTracker;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TehranTicketOneWayTicketInfoAdapter;

public class OneWayTicketTicketTypeActivity extends AppCompatActivity {

    TextView purchasedTicketsTitle;

    ListView ticketTypeList;
    Activity activity;
    Context context;

    Typeface typeface;

    SessionStore session;
    CustomProgressDialog progressDialog;

    /**
     * Raw service entries as passed in the extras. Index 1 is the error flag, index 2 is the
     * message, and from index 3 on come the ticket-type triples.
     */
    List<String> results = new ArrayList<>();
    /**
     * Parsed ticket types. The adapter shows them, and PurchaseTask forwards them to the report
     * screen. parseTicketTypes only appends to this list and never clears it.
     */
    List<TehranTicketOneWayTicketTicketTypeDataItem> ticketTypes = new ArrayList<>();

    /**
     * Product id from the URI query or the extras; it is handed to the list adapter.
     */
    String productId;

    /**
     * Overlay that the tasks show before they open another screen. onResume hides it again.
     */
    public RealtimeBlurView blurView;

    public OneWayTicketTicketTypeActivity() {
        // The session singleton is fetched at construction, so the background tasks can read the
        // phone number and web service from it without a context.
        session = SessionStore.getInstance();
    }

    void initViews(){
        AppUtils.getTypeface(context, 0);
        typeface = AppUtils.getTypeface(context, 1);

        purchasedTicketsTitle = (TextView)findViewById(R.id.txtViewPurchasedOnewayTickets);
        purchasedTicketsTitle.setTypeface(typeface);
        Drawable ticketIcon = ContextCompat.getDrawable(context,R.drawable.icon_ticket);
        purchasedTicketsTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,ticketIcon,null);
        ticketTypeList = (ListView)findViewById(R.id.oneWayTicketTicketTypeListView);

        blurView = (RealtimeBlurView)findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_ticket_ticket_type);
        // Portrait is forced only below API 26; newer versions keep the orientation given by the
        // manifest or layout.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        session.setCurrentActivity(this);
        new ActivityHelper(context).init();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        // A non-null URI means the screen was opened by a link, so the ticket types must be
        // fetched. The extras branch is skipped and no screen tracking happens.
        if(data != null){
            this.productId =  data.getQueryParameter("pi");

            // new Handler() binds to the main looper here, so the task starts on the UI thread
            // about 400 ms after onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadTicketTypesTask().execute();
                }
            }, 400);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                readExtras(extras);
            }
        }

        // Each tap starts a new PurchaseTask. The shared progressDialog check keeps a second
        // dialog from opening while one is still shown.
        purchasedTicketsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PurchaseTask().execute();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any overlay left visible by a task that opened another screen before this one
        // resumed.
        blurView.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface);
    }

    void readExtras(Bundle extras){

        // Expects a string list under "result", in the same layout as the service response.
        // parseTicketTypes reads its size at once.
        this.results = extras.getStringArrayList("result");
        this.productId = extras.getString("productId");

        String helpDescription = extras.getString("helpDescription");

        new ScreenTracker(context).track(helpDescription);

        parseTicketTypes(results);

    }

    void parseTicketTypes(List<String> results){

        // after the three status entries, every three entries describe one ticket type
        int startIndex = 3;
        List<String> ticketType = new ArrayList<>();

        // With 9 entries, indices 3 to 5 form the first type and 6 to 8 the second. Entries left
        // over that do not fill a triple, such as a tenth entry, are dropped.
        for (int i = startIndex; i < results.size(); i++) {

            if(ticketType.size() < 3){
                ticketType.add(results.get(i));
                if(ticketType.size() == 3){
                    // The first entry of each triple must be an integer. Any other text throws
                    // NumberFormatException, which LoadTicketTypesTask turns into a network error
                    // message.
                    TehranTicketOneWayTicketTicketTypeDataItem model = new TehranTicketOneWayTicketTicketTypeDataItem(Integer.parseInt(ticketType.get(0)),
                            ticketType.get(1), ticketType.get(2), 1);
                    ticketTypes.add(model);
                    ticketType.clear();
                }
            }
        }

        setupTicketList();
    }

    /**
     * Sets the list height from the number of types: 1 to 2 use R.integer._135, 3 to 5 use
     * R.integer._305, and 6 or more use R.integer._410. An empty list keeps the layout's own
     * height but still gets an adapter.
     */
    void setupTicketList() {

        if(ticketTypes.size() > 0) {
            if(ticketTypes.size() <= 2) {
                LinearLayout.LayoutParams serviceSubListParams = AppUtils.createLayoutParams(activity, false,
                        activity.getResources().getInteger(R.integer._135), 0, 0);
                ticketTypeList.setLayoutParams(serviceSubListParams);
            }
            else if(ticketTypes.size() > 2 && ticketTypes.size() <= 5) {
                LinearLayout.LayoutParams serviceSubListParams = AppUtils.createLayoutParams(activity, false,
                        activity.getResources().getInteger(R.integer._305), 0, 0);
                ticketTypeList.setLayoutParams(serviceSubListParams);
            }
            else if(ticketTypes.size() >= 6) {
                LinearLayout.LayoutParams serviceSubListParams = AppUtils.createLayoutParams(activity, false,
                        activity.getResources().getInteger(R.integer._410), 0, 0);
                ticketTypeList.setLayoutParams(serviceSubListParams);
            }
        }

        TehranTicketOneWayTicketInfoAdapter ticketSubListAdapter = new TehranTicketOneWayTicketInfoAdapter(this, this, ticketTypes,
                productId);
        ticketTypeList.setAdapter(ticketSubListAdapter);

    }
    /**
     * Fetches the ticket types for the session's phone number when the screen was opened from a
     * URI. doInBackground only stores the response, and onPostExecute reads it on the UI thread.
     */
    private class LoadTicketTypesTask extends AsyncTask<Void, Void, Void> {

        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... arg0) {
            String userName = session.getValue("cellphoneNumber");
            response = session.webService.oneWayTicketTicketType(userName);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            boolean error;
            try {
                // At least two entries are needed to read the error flag at index 1. A null or
                // shorter response is treated as a network failure.
                if (response != null && response.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean is false for any text other than "true" in any letter
                    // case, so a missing or odd flag counts as success.
                    error = Boolean.parseBoolean(response.get(1));
                    if (!error) {
                        // More than three entries means at least one entry past the status block.
                        // With only the status block, the message at index 2 is shown instead.
                        if(response.size() > 3) {
                            parseTicketTypes(response);
                        }
                        else {
                            AppUtils.showMessage(context, response.get(2));
                        }
                    }
                    else {
                        // The overlay stays on behind the error screen. If ShowErrorMessage
                        // returns false, the generic unsuccessful screen is opened with the server
                        // message.
                        blurView.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), response.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkError();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Opens a dialog only when none exists. If creating or showing it throws, the
                // exception is silently swallowed and the task runs with no dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
            }
        }

    }

    /**
     * Hides the overlay, closes the shared progress dialog if it is showing, then shows the
     * generic network-failure message.
     */
    void showNetworkError() {
        blurView.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context,getString(R.string.network_failed));
    }

    /**
     * Fetches the user's purchased vouchers and, on success, opens the report screen with those
     * vouchers and the ticket types already loaded.
     */
    private class PurchaseTask extends AsyncTask<Void, Void, Void> {

        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... arg0) {
            String userId = session.getValue("cellphoneNumber");
            // Passes null for the three remaining arguments of the voucher report call.
            response = session.webService.oneWayTicketReportVouchers(userId, null, null, null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            boolean error;
            try {
                if (response != null && response.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay is shown on both the success and the error path; onResume hides
                    // it when the user returns.
                    blurView.setVisibility(View.VISIBLE);
                    error = Boolean.parseBoolean(response.get(1));
                    if (!error) {
                        Intent purchasedTicketIntent = new Intent(context, OneWayTicketPurchasedTicketsReportActivity.class);
                        Bundle b = new Bundle();
                        List<TehranTicketOneWayTicketTicketTypeDataItem> parcelableList = ticketTypes;
                        // ticketTypes is always created as an ArrayList, so the cast to
                        // Serializable holds. The items themselves must be serializable when the
                        // bundle is written out.
                        b.putSerializable("oneWayTicketTicketTypeValues", (Serializable) parcelableList);
                        purchasedTicketIntent.putExtra("BUNDLE", b);
                        // The raw response goes in under "result". putExtras then copies every key
                        // of b into the top-level extras, so the report screen can read both keys
                        // directly from its extras as well as under "BUNDLE".
                        b.putStringArrayList("result",(ArrayList)response);
                        purchasedTicketIntent.putExtras(b);
                        startActivity(purchasedTicketIntent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                    else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkError();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
            }
        }

    }

}
