/*
 * Lists earlier payments for one electricity bill, identified by the bill_identifier extra,
 * fetched for the stored phone number each time the screen resumes. A background task calls
 * user.getPaymentData. Back on the UI thread it reads a flat list of strings: element 0 is a
 * status code, element 1 an error flag and element 2 a message, and on success the entries from
 * index 3 onward are grouped five at a time into payment items. Token errors start a refresh task
 * that stores the new tokens and reruns the fetch; other errors show text in place of the list or
 * open a message screen.
 */
package com.lantatix.mobilemancard.ui.ui_bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ElectricBillPreviousPaymentDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.ElectricBillPreviousPaymentInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ElectricBillPreviousPaymentActivity extends AppCompatActivity{

    User user = User.getInstance();
    Context context;
    /**
     * Replaced by the extra value in getBundleExtra. Bundle.getString returns null when the key is
     * absent.
     */
    String billIdentifier = "";

    TextView noPaymentText;
    CustomProgressDialog progressDialog;
    ArrayList<ElectricBillPreviousPaymentDataItem> paymentItems;
    ListView paymentListView;
    /**
     * Static, so it holds the overlay view of whichever instance ran initUI last.
     */
    public static View transparentLayout;

    /**
     * Set just before a refresh starts, so that a successful refresh re-runs the payment fetch.
     */
    boolean retryAfterRefresh = false;

    /**
     * The list is created once per instance and reused across fetches. It is cleared before each
     * rebuild.
     */
    public ElectricBillPreviousPaymentActivity(){

        paymentItems = new ArrayList<>();

    }

    private void getBundleExtra(Bundle extras){

        billIdentifier = extras.getString("bill_identifier");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_bill_previous_payment);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final Button rightmenu = (Button) findViewById(R.id.rightMenu);

        rightmenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));

        if (rightmenu != null) {
            rightmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Views
        initUI();

        // Read after initUI but before onResume, so billIdentifier is set before the first fetch
        // starts.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            getBundleExtra(extras);
        }
    }

    private void initUI() {

        Typeface font = Definitions.getTypeface(context, 0);

        noPaymentText = (TextView) findViewById(R.id.txtNoElectricBillPreviousPaymentExists);
        noPaymentText.setTypeface(font);
        paymentListView = (ListView) findViewById(R.id.electricBillPreviousPaymentListView);

        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha 200 of 255 makes the overlay background about 78% opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Builds a new adapter over the shared paymentItems and billIdentifier on each call, so it
     * must run after the list has been filled.
     */
    private void updateList() {
        try{

            ElectricBillPreviousPaymentInfoAdapter adapter = new ElectricBillPreviousPaymentInfoAdapter(this, paymentItems, ElectricBillPreviousPaymentActivity.this, billIdentifier);
            paymentListView.setAdapter(adapter);
            paymentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    ElectricBillPreviousPaymentDataItem data = (ElectricBillPreviousPaymentDataItem)adapterView.getItemAtPosition(position);

                }
            });

        }
        catch (Exception ex){

            ex.printStackTrace();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        Typeface font = Definitions.getTypeface(context, 0);
        TextView toolbarTextView = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTextView.setTypeface(font,Typeface.BOLD);

        // Runs on every resume, so returning to the screen reloads the payments.
        new getPaymentDataCustomTask().execute();
    }

    /**
     * Each instance keeps its own response and rowFields. rowFields buffers up to five consecutive
     * fields while the rows are parsed.
     */
    private class getPaymentDataCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> response = new ArrayList<>();
        List<String> rowFields = new ArrayList<>();

        protected void onPreExecute() {

            try{

                // The dialog is shown only if none exists. A retry after a token refresh therefore
                // reuses the dialog that is still showing instead of opening a second one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            }
            catch (Exception ex){

                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {

            // Runs off the main thread; the parsed result is handled in onPostExecute.
            response = user.getPaymentData(user.getValue("cellphoneNumber"), billIdentifier, "95");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // A null response, or one with fewer than two elements, is treated as a connection
                // failure in the else branches below.
                if (response != null){

                    if (response.size() > 1){

                        // parseBoolean returns true only for "true" in any case, so "false",
                        // "False" or any other text takes the success branch.
                        if (!Boolean.parseBoolean(response.get(1))) {

                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();
                                progressDialog = null;

                            }

                            noPaymentText.setVisibility(View.GONE);
                            paymentListView.setAdapter(null);
                            // Clearing prevents duplicate rows when the screen resumes and fetches
                            // again.
                            paymentItems.clear();

                            // Exactly three elements means a header with no payment fields, so the
                            // empty message is shown.
                            if (response.size() == 3){
                                noPaymentText.setVisibility(View.VISIBLE);
                                noPaymentText.setText("پرداختی ثبت نشده است.");
                                paymentListView.setAdapter(null);
                            }

                            else{

                                // every payment row is made of five consecutive response fields
                                for (int i = 3; i < response.size(); i++) {

                                    if (rowFields.size() < 5) {

                                        rowFields.add(response.get(i));

                                        if (rowFields.size() == 5) {

                                            ElectricBillPreviousPaymentDataItem item = new ElectricBillPreviousPaymentDataItem(
                                                    rowFields.get(0),
                                                    rowFields.get(1),
                                                    rowFields.get(2),
                                                    rowFields.get(3),
                                                    rowFields.get(4)

                                            );

                                            paymentItems.add(item);

                                            // Clearing lets the next five fields start a new row.
                                            rowFields.clear();

                                        }

                                    }
                                }

                                // Called once after all rows are built, so the adapter sees the
                                // complete list.
                                updateList();
                                noPaymentText.setVisibility(View.GONE);
                            }
                        }

                        else{

                            // Token errors leave the progress dialog showing; the refresh task
                            // either dismisses it or reuses it for the retry.
                            if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")){

                                retryAfterRefresh = true;
                                new getRefreshTokenCustomTask().execute();
                            }

                            else{

                                if (progressDialog != null && progressDialog.isShowing()) {

                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // The branches below read element 2. If the response has only two
                                // elements, get(2) throws and the outer catch shows the generic
                                // connection error.
                                if (!response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {

                                    if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                            response.get(0).equalsIgnoreCase("inactiveted_user")){

                                        transparentLayout.setVisibility(View.VISIBLE);
                                        // context is this activity, so the cast holds. The overlay
                                        // is made visible behind the message screen.
                                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                        // Applies the slide-up animations to the transition that
                                        // was just started.
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    }

                                    else{

                                        // Any other error code puts the server's message in place
                                        // of the list.
                                        noPaymentText.setVisibility(View.VISIBLE);
                                        noPaymentText.setText(response.get(2));
                                        paymentListView.setAdapter(null);
                                    }

                                } else {
                                    transparentLayout.setVisibility(View.VISIBLE);
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            }
                        }

                    }

                    else{

                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                            progressDialog = null;

                        }

                        noPaymentText.setVisibility(View.VISIBLE);
                        noPaymentText.setText("خطا در برقراری ارتباط با سرور");
                        paymentListView.setAdapter(null);

                        Definitions.showToast(context, getString(R.string.network_failed));
                    }

                }

                else{

                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;

                    }

                    noPaymentText.setVisibility(View.VISIBLE);
                    noPaymentText.setText("خطا در برقراری ارتباط با سرور");
                    paymentListView.setAdapter(null);

                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }

            catch (Exception ex){

                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                    progressDialog = null;

                }

                noPaymentText.setVisibility(View.VISIBLE);
                noPaymentText.setText("خطا در برقراری ارتباط با سرور");
                paymentListView.setAdapter(null);

                Definitions.showToast(context, getString(R.string.network_failed));
            }

        }
    }

    /**
     * Stores the new tokens from a refresh response. result is read by position: element 1 is an
     * error flag compared as the text "false", and elements 3, 4 and 6 hold access_token,
     * expires_in and refresh_token.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... arg0) {

            result = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            try {

                // If result is null or too short, the exception goes to the catch below, which
                // dismisses the dialog and shows a toast.
                if (result.get(1).equalsIgnoreCase("false")) {

                    User.getInstance().setValue("access_token", result.get(3));
                    User.getInstance().setValue("expires_in", result.get(4));
                    User.getInstance().setValue("refresh_token", result.get(6));

                    if (retryAfterRefresh) {

                        // Re-runs the fetch with the stored access token. Its onPreExecute finds
                        // the dialog still set and does not show another one.
                        new getPaymentDataCustomTask().execute();
                    }

                }

                else {

                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, "خطا در ارتباط با سرور");

                }

            }

            catch (Exception ex){

                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, "خطا در ارتباط با سرور");

            }

        }

        @Override
        protected void onPreExecute() {


        }
    }
}
