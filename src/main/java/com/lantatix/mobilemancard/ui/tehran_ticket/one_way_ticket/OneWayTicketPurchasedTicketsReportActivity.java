/*
 * Shows the user's purchased one-way tickets. The first list comes from a flat string list in the
 * launching intent, and the list is fetched again from the web service each time a filter changes.
 * Three filter fields (voucherMunicipalCode, usable, expireDate) are set by onClick, onListResult
 * and the date picker, then read by the AsyncTask in doInBackground. Each reply is checked in
 * onPostExecute and parsed by displayPurchasedTickets into values, which updateList binds to the
 * ListView. The ticket type is picked in ListActivity, and its result comes back through
 * activityLauncher to onListResult.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketReportVouchersDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TehranTicketOneWayTicketPurchasedTicketsInfoAdapter;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import common.AppUtils;
import common.SessionStore;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import launcher.ActivityLauncher;
import helpers.ActivityHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("all")
public class OneWayTicketPurchasedTicketsReportActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Created as a field initializer, so it is registered while the activity object is built,
     * before onCreate. The type-list click launches through it and passes onListResult as the
     * callback.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher =
            ActivityLauncher.register(this);

    /**
     * On RESULT_OK it stores the chosen code and shows the title, then reloads. usable and
     * expireDate keep their values, so the new type is combined with whatever filter is already
     * active. Any other result code leaves the state unchanged.
     */
    private void onListResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK) {
            voucherMunicipalCode = data.getStringExtra("voucherMunicipalCode");
            final String title = data.getStringExtra("title");
            txtOneWayTicketTicketType.setText(title);

            oneWayTicketReportVouchersCustomTask oneWayTicketReportVouchersCustomTask = new oneWayTicketReportVouchersCustomTask();
            oneWayTicketReportVouchersCustomTask.execute();
        }
    }

    public Typeface tf;
    public Typeface tf_bold;
    public Context context;
    /**
     * Raw string list from the launching intent. The task keeps its own separate result field.
     */
    public List<String> result = new ArrayList<String>();
    public Activity activity;

    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public LinearLayout activityLayout;
    public LinearLayout filterLayout;

    public List<TehranTicketOneWayTicketTicketTypeDataItem> oneWayTicketTicketTypeValues = new ArrayList<TehranTicketOneWayTicketTicketTypeDataItem>();
    /**
     * Parsed report rows. displayPurchasedTickets only appends to this list, so onPostExecute
     * clears it before each reload.
     */
    public List<TehranTicketOneWayTicketReportVouchersDataItem> values = new ArrayList<>();

    public SessionStore userData = SessionStore.instance;

    public ListView ticketsListView;

    public TextView txtOneWayTicketTicketType;
    public TextView txtOneWayTicketExpireDate;
    public TextView txtPurchasedTicketText;

    public TextView btnAllTickets;
    public TextView btnAvailableTickets;
    public TextView btnUsedTickets;
    public TextView btnExpiredUsedTickets;

    public ImageView imgDropDownIcon;

    /**
     * The three filters are sent to the web service exactly as stored, including null when unset.
     * btnAllTickets resets all three to null.
     */
    public String voucherMunicipalCode = null;
    public String usable = null;
    public String expireDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_ticket_purchased_tickets_report);

        // The portrait lock is requested only below API 26.
        if (Build.VERSION.SDK_INT < 26) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        activity = this;
        new ActivityHelper(this).setup();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, which uses filterLayout, and through updateList
        // also ticketsListView and the typefaces.
        initUI();

        final Bundle b = getIntent().getExtras();
        if(b != null) {
            getBundleExtra(b);
        }

        imgDropDownIcon.setOnClickListener(this);
        txtOneWayTicketTicketType.setOnClickListener(this);
        txtOneWayTicketExpireDate.setOnClickListener(this);
        btnAllTickets.setOnClickListener(this);
        btnAvailableTickets.setOnClickListener(this);
        btnUsedTickets.setOnClickListener(this);
        btnExpiredUsedTickets.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 100 reloads the report with the current filters. Other codes are ignored.
        switch (requestCode) {
            case 100: {
                oneWayTicketReportVouchersCustomTask task = new oneWayTicketReportVouchersCustomTask();
                task.execute();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay that onClick and the error path make visible, so it is cleared on
        // returning to this screen.
        transparentLayout.setVisibility(View.GONE);

        TextView toolbarTxt = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTxt.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle b) {
        // The type list is read from the nested "BUNDLE" bundle, while usable and result come from
        // the top-level extras b.
        oneWayTicketTicketTypeValues = (ArrayList<TehranTicketOneWayTicketTicketTypeDataItem>) getIntent().getBundleExtra("BUNDLE").getSerializable("oneWayTicketTicketTypeValues");

        usable = b.getString("usable");

        // If a usable value is passed in, the filter button bar is hidden.
        if (usable != null)
            filterLayout.setVisibility(View.GONE);

        result = b.getStringArrayList("result");
        displayPurchasedTickets(result);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        btnAllTickets = (TextView) findViewById(R.id.btnAllTickets);
        btnAvailableTickets = (TextView) findViewById(R.id.btnAvailableTickets);
        btnUsedTickets = (TextView) findViewById(R.id.btnUsedTickets);
        btnExpiredUsedTickets = (TextView) findViewById(R.id.btnExpiredUsedTickets);

        btnAllTickets.setTypeface(tf);
        btnAvailableTickets.setTypeface(tf);
        btnUsedTickets.setTypeface(tf);
        btnExpiredUsedTickets.setTypeface(tf);

        // The all-tickets button starts highlighted. Later changes go through changeTextColor.
        btnAllTickets.setBackgroundResource(R.drawable.shape_left_filter_button_clicked);
        btnAllTickets.setTextColor(Color.WHITE);

        txtOneWayTicketTicketType = (TextView) findViewById(R.id.txtOneWayTicketTicketType);
        txtOneWayTicketExpireDate = (TextView) findViewById(R.id.txtOneWayTicketExpireDate);

        txtOneWayTicketTicketType.setTypeface(tf_bold);
        txtOneWayTicketExpireDate.setTypeface(tf_bold);

        txtPurchasedTicketText = (TextView) findViewById(R.id.txtPurchasedTicketText);
        txtPurchasedTicketText.setTypeface(tf);

        imgDropDownIcon = (ImageView) findViewById(R.id.imgDropDownIcon);
        imgDropDownIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        ticketsListView = (ListView) findViewById(R.id.ticketsListView);

        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Layout params for the main panel come from AppUtils, with a 0 in each numeric argument.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(OneWayTicketPurchasedTicketsReportActivity.this.activity, true, 0, 0, 0));

        transparentLayout =(RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Skips entries 0 to 3. onPostExecute reads index 1 as the error flag and index 2 as the
     * message. The rest is grouped in eights: an int, six strings, then a boolean. For example, 20
     * entries leave indices 4 to 19, which make two items. A final group of fewer than 8 is
     * dropped. A non-numeric first field throws NumberFormatException to the caller, and
     * onPostExecute catches it.
     */
    public void displayPurchasedTickets(List<String> data) {
        List<String> tempValues = new ArrayList<String>();
        for (int i = 4; i < data.size(); i++) {
            // Always true here, because tempValues is cleared as soon as it reaches 8.
            if (tempValues.size() < 8) {
                tempValues.add(data.get(i));

                if (tempValues.size() == 8) {
                    TehranTicketOneWayTicketReportVouchersDataItem tmpVoucherReportItem = new TehranTicketOneWayTicketReportVouchersDataItem(Integer.parseInt(tempValues.get(0)), tempValues.get(1), tempValues.get(2), tempValues.get(3), tempValues.get(4), tempValues.get(5), tempValues.get(6), Boolean.parseBoolean(tempValues.get(7)));
                    values.add(tmpVoucherReportItem);
                    tempValues.clear();
                }
            }
        }
        updateList();
    }

    public void updateList() {
        // A new adapter is made on each call over the shared values list.
        TehranTicketOneWayTicketPurchasedTicketsInfoAdapter adapter = new TehranTicketOneWayTicketPurchasedTicketsInfoAdapter(context, OneWayTicketPurchasedTicketsReportActivity.this.activity, values);

        ticketsListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgDropDownIcon:
            // The icon and the text both open the ticket-type picker.
            case R.id.txtOneWayTicketTicketType: {
                // The overlay is shown while ListActivity is open. onResume hides it again.
                transparentLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "OneWayTicketPurchasedTicketsReportActivity");

                Bundle b = new Bundle();
                b.putSerializable("oneWayTicketTicketTypeValues", (Serializable) oneWayTicketTicketTypeValues);

                intent.putExtra("BUNDLE", b);
                // The bundle goes in twice: nested under "BUNDLE", and with its keys copied into
                // the top-level extras. The receiver can read it either way.
                intent.putExtras(b);

                activityLauncher.launch(intent, OneWayTicketPurchasedTicketsReportActivity.this::onListResult);

                overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                break;
            }
            case R.id.txtOneWayTicketExpireDate: {
                pickerShow();
                break;
            }
            // Clears every filter and both text fields before reloading, so all tickets are
            // fetched.
            case R.id.btnAllTickets: {
                changeTextColor(btnAllTickets, Color.WHITE, R.drawable.shape_left_filter_button_clicked);
                txtOneWayTicketTicketType.setText("");
                txtOneWayTicketExpireDate.setText("");
                voucherMunicipalCode = null;
                usable = null;
                expireDate = null;

                oneWayTicketReportVouchersCustomTask task = new oneWayTicketReportVouchersCustomTask();
                task.execute();
                break;
            }
            // usable is sent as the string "true". The date is cleared, but the ticket type is
            // kept.
            case R.id.btnAvailableTickets: {
                changeTextColor(btnAvailableTickets, Color.WHITE, R.drawable.shape_middle_filter_button_clicked);
                txtOneWayTicketExpireDate.setText("");
                usable = "true";
                expireDate = null;

                oneWayTicketReportVouchersCustomTask task = new oneWayTicketReportVouchersCustomTask();
                task.execute();
                break;
            }
            // Same as the available case, with "false".
            case R.id.btnUsedTickets: {
                changeTextColor(btnUsedTickets, Color.WHITE, R.drawable.shape_middle_filter_button_clicked);
                txtOneWayTicketExpireDate.setText("");
                usable = "false";
                expireDate = null;

                oneWayTicketReportVouchersCustomTask task = new oneWayTicketReportVouchersCustomTask();
                task.execute();
                break;
            }
            case R.id.btnExpiredUsedTickets: {
                changeTextColor(btnExpiredUsedTickets, Color.WHITE, R.drawable.shape_right_filter_button_clicked);
                // Drops the usable filter and keeps the ticket type.
                usable = null;

                // If no date was picked, today's Shamsi date is used as the expiry filter.
                if (txtOneWayTicketExpireDate.getText().length() == 0)
                    expireDate = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
                else
                    expireDate = txtOneWayTicketExpireDate.getText().toString();

                oneWayTicketReportVouchersCustomTask task = new oneWayTicketReportVouchersCustomTask();
                task.execute();
                break;
            }
        }
    }

    /**
     * Resets all four buttons first, so only the clicked one stays highlighted.
     */
    public void changeTextColor(TextView btnName, int color, int drawable){
        resetTextColor();

        btnName.setBackground(ContextCompat.getDrawable(context, drawable));
        btnName.setTextColor(color);
    }

    public void resetTextColor(){
        btnAllTickets.setBackgroundResource(R.drawable.shape_left_filter_button);
        btnAllTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnAvailableTickets.setBackgroundResource(R.drawable.shape_middle_filter_button_1);
        btnAvailableTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnUsedTickets.setBackgroundResource(R.drawable.shape_middle_filter_button_1);
        btnUsedTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

        btnExpiredUsedTickets.setBackgroundResource(R.drawable.shape_right_filter_button);
        btnExpiredUsedTickets.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
    }

    public void pickerShow(){
        // The current Shamsi date is split on "/" and parsed in order as year, month and day for
        // the picker's default.
        String[] tmpTodayLocalDate = SolarDateTimeConvertor.getCurrentShamsiDate(new Date()).split("/");

        final PersianDatePickerDialog localDatePicker = new PersianDatePickerDialog(this);
        localDatePicker.positiveButtonString = "تایید";
        localDatePicker.negativeButtonString = "انصراف";
        localDatePicker.todayButtonString = "امروز";
        localDatePicker.todayButtonVisible = true;
        localDatePicker.t = Color.parseColor("#ebebeb");
        localDatePicker.p = Color.parseColor("#ebebeb");
        localDatePicker.q = Color.BLUE;
        localDatePicker.actionTextColor = Color.BLUE;
        localDatePicker.actionTextSize = 14;
        localDatePicker.negativeTextSize = 14;
        localDatePicker.o = 14;
        localDatePicker.setDefaultDate(Integer.parseInt(tmpTodayLocalDate[0]),
                Integer.parseInt(tmpTodayLocalDate[1]), Integer.parseInt(tmpTodayLocalDate[2]));
        localDatePicker.minYear = 1300;
        localDatePicker.maxYear = Color.WHITE;
        localDatePicker.titleType = 1;
        localDatePicker.showInBottomSheet = true;

        PersianDatePickerDialog.typeface = tf;

        // Picking a date reloads at once. It does not change usable or the button highlight, so
        // the date is combined with whichever usable filter is active.
        localDatePicker.dateSelectedListener = new datepicker.DateSelectedListener() {
            @Override
            public void onDateSelected(datepicker.DateSelectionEvent dateSelectionEvent) {
                final pickermodel.PersianDateSelectionEvent cast = (pickermodel.PersianDateSelectionEvent) dateSelectionEvent;

                // Day and month are zero-padded, so month 9 and day 5 become "09" and "05" in
                // year/month/day order. This matches the slash-separated form used as the default
                // date.
                String day = "";
                if(cast.date.day < 10) day = "0" + cast.date.day;
                else day = "" + cast.date.day;

                String month = "";
                if(cast.date.month < 10) month = "0" + cast.date.month; // 9 >> 09
                else month = "" + cast.date.month;

                expireDate = cast.date.year + "/" + month + "/" + day;
                txtOneWayTicketExpireDate.setText(expireDate);

                oneWayTicketReportVouchersCustomTask task = new oneWayTicketReportVouchersCustomTask();
                task.execute();
            }

            @Override
            public void onDismissed() {

            }
        };

        localDatePicker.show();
    }

    /**
     * Also sets progressDialog to null, so the next onPreExecute creates and shows a new one.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * AsyncTask runs only once per instance, which is why each reload creates a new task.
     */
    public class oneWayTicketReportVouchersCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private oneWayTicketReportVouchersCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none exists, so overlapping tasks share one. Any
                // exception while creating or showing it is swallowed.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(OneWayTicketPurchasedTicketsReportActivity.this.context);

                    progressDialog.show();
                }
            }catch (Exception ex){
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the UI thread and reads the filter fields as they are at that moment.
            String municipalityPhoneNumber = userData.getValue("cellphoneNumber");

            result = userData.webService.oneWayTicketReportVouchers(municipalityPhoneNumber, voucherMunicipalCode, usable, expireDate);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null reply is reported as a network failure.
                if(result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A reply of one entry or none is also reported as a network failure. A longer
                // reply carries the error flag at index 1.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The adapter is detached and values cleared before parsing, so rows from the
                    // previous load do not pile up.
                    ticketsListView.setAdapter(null);
                    values.clear();

                    boolean error = Boolean.parseBoolean(result.get(1));

                    if (!error) {
                        displayPurchasedTickets(result);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The whole reply is passed to ShowErrorMessage. If it returns false, a
                        // failure screen shows index 2 as the message.
                        boolean statusValue = ShowErrorMessage.ShowErrorMessage(activity, OneWayTicketPurchasedTicketsReportActivity.this.context, result);

                        if (!statusValue) {
                            MessageScreen.unsuccessfulMessageScreen(context, OneWayTicketPurchasedTicketsReportActivity.this.activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
}
