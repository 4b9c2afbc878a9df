/*
 * Shows the charge records for the phone number stored on the shared User instance. onCreate first
 * closes MobileChargePayActivity if its static reference is set, then wires the back controls and
 * keeps the overlay view in a static field. Each onResume styles the views and, when online,
 * starts CustomTask, which fetches the list off the UI thread and then turns groups of eight
 * response fields into rows for ChargeInfoAdapter. Token-expiry codes start
 * getRefreshTokenCustomTask, which stores the new tokens and runs CustomTask again while the
 * shared progressDialog field stays open. Other error codes show the server message and, for
 * account or profile problems, also open a message screen.
 */
package com.lantatix.mobilemancard.ui.ui_mobilecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ChargeRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.ChargeInfoAdapter;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MobileChargeChargeCardActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, and used for the dialog, font, connectivity check and
     * message screens.
     */
    Context context;
    User user = User.getInstance();
    ListView chargeListView;
    CustomProgressDialog progressDialog;
    TextView noChargeText;
    /**
     * Holds one display string per record. It is cleared and rebuilt on each successful fetch,
     * then handed to a new adapter.
     */
    private Vector<String> values = new Vector<String>();
    /**
     * Static, so each instance's onCreate replaces it with its own overlay.
     */
    public static View transparentLayout;
    /**
     * Set to true just before the refresh task starts. The refresh task re-runs CustomTask only
     * when this is true.
     */
    boolean retryAfterRefresh = false;
    TextViewEx chargeGuideText;
    Button chargeAmountHeader, purchaseTimeHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so the pay screen is closed whenever its static reference is
        // still set.
        if(MobileChargePayActivity.mobileChargePayActivity != null)
            MobileChargePayActivity.mobileChargePayActivity.finish();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_charge);
        context = this;

//      initiating toolbar menu
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Taps on the surrounding layout go back too, just like the button.
        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
//      setting toolbar menu
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        transparentLayout = findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 leaves the overlay background partly see-through.
        transparentLayout.getBackground().setAlpha(200);  // 0-255

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Typeface font = Definitions.getTypeface(context, 0);

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(font, Typeface.BOLD);

        // Views are looked up again on every resume, and the tasks read these fields in their
        // callbacks.
        noChargeText = (TextView)findViewById(R.id.txtNoChargeExists);
        noChargeText.setTypeface(font);

        chargeGuideText = (TextViewEx)findViewById(R.id.txtChargeGuide);
        chargeGuideText.setTypeface(font);

        chargeAmountHeader = (Button) findViewById(R.id.chargeAmountHeader);
        purchaseTimeHeader = (Button) findViewById(R.id.chargePurchaseTimeHeader);

        chargeAmountHeader.setTypeface(font);
        purchaseTimeHeader.setTypeface(font);

        // Every return to the foreground starts a fresh fetch. When offline, only the failure text
        // is shown and the current list is left as it is.
        if(Definitions.checkingInternetConnection(context))
            new CustomTask().execute();
        else {
            noChargeText.setText(getString(R.string.network_failed));
            noChargeText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces the adapter with a new one over values. chargeListView must already be set by
     * onPreExecute.
     */
    private void updateList() {
        // Tell the ListAdapter to update because the items have changed
        ChargeInfoAdapter adapter = new ChargeInfoAdapter(this, values);
        chargeListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Any result from a launched screen closes this one. finish() is called before super.
        finish();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private class CustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Fields are per task instance, so a retry after a token refresh starts with empty records
         * and an empty field buffer.
         */
        List<String> response = new ArrayList<>();
        List<String> recordFields = new ArrayList<>();
        ArrayList<ChargeRecord> records = new ArrayList<>();

        protected void onPreExecute() {

            try {
                // A dialog that is already open is reused. This is the case on a retry after a
                // token refresh, so only one dialog is shown.
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                chargeListView = (ListView)findViewById(R.id.chargeListView);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected Void doInBackground(Intent... params) {

            // Blocking call on the worker thread. Index 0 is a code, index 1 an error flag, index
            // 2 a message, and record fields start at index 3.
            response = user.getChargeList(user.getValue("cellphoneNumber"));

            return null;
        }

        protected void onPostExecute(Void answer) {

            try {

                // parseBoolean returns true only for "true" in any case, so any other value counts
                // as success. A reply with fewer than two entries throws, and the catch below
                // shows the network-failure text.
                if (!Boolean.parseBoolean(response.get(1))) {

                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    noChargeText.setVisibility(View.INVISIBLE);
                    chargeListView.setAdapter(null);

                    values.clear();

                    // Record data exists only past the three header entries. A reply of exactly
                    // three entries shows the no-charge text.
                    if(response.size() > 3) {

                        for (int i = 3; i < response.size(); i++) {
                            // recordFields is cleared once it reaches 8, so every eight
                            // consecutive entries make one record. For example, 3 + 20 entries
                            // give two records, and the last 4 entries are dropped.
                            if(recordFields.size() < 9) {
                                recordFields.add(response.get(i));
                                if (recordFields.size() == 8) {
                                    ChargeRecord r = new ChargeRecord();

                                    // Positions used: 0 date/time, 1 status, 2 id, 3 amount, 4
                                    // title. Positions 5 to 7 are read into the buffer but not
                                    // used.
                                    r.dateTime = recordFields.get(0);
                                    r.id = recordFields.get(2);
                                    r.amount = recordFields.get(3);
                                    r.title = recordFields.get(4);
                                    r.status = recordFields.get(1);
                                    records.add(r);
                                    recordFields.clear();
                                }
                            }
                        }

                        for (int k = 0; k < records.size(); k++) {
                            ChargeRecord item = records.get(k);
                            // Each row string is "id - title - amount - dateTime - status" in that
                            // order.
                            values.add(item.id + " - " + item.title + " - " + item.amount + " - " + item.dateTime + " - " + item.status);
                        }

                        updateList();
                    } else {
                        noChargeText.setVisibility(View.VISIBLE);
                        chargeListView.setAdapter(null);
                    }

                } else {

                    // token is not active: refresh it and retry
                    if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {

                        // The dialog is left open here so it stays up through the refresh and the
                        // retried fetch.
                        retryAfterRefresh = true;
                        new getRefreshTokenCustomTask().execute();

                    } else {

                        // Every other error code ends the load, so the dialog is closed before the
                        // message is shown.
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                            // The overlay is shown and the server message from index 2 is placed
                            // in the text view before the error screen opens.
                            transparentLayout.setVisibility(View.VISIBLE);
                            noChargeText.setText(response.get(2));
                            noChargeText.setVisibility(View.VISIBLE);
                            chargeListView.setAdapter(null);

                            // (Activity) context is this activity itself. The "podNotComplete" tag
                            // separates this case from the "userNotFound" one below.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete",
                                    getString(R.string.error), response.get(2));
                            // Applies a slide-up animation to the screen change.
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else
                        if (response.get(0).equalsIgnoreCase("not_found_user") ||
                                response.get(0).equalsIgnoreCase("not_found_wallet") ||
                                response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                response.get(0).equalsIgnoreCase("inactiveted_user")) {

                            transparentLayout.setVisibility(View.VISIBLE);
                            noChargeText.setText(response.get(2));
                            noChargeText.setVisibility(View.VISIBLE);
                            chargeListView.setAdapter(null);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                    getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // Codes not listed above only show the server message, with no overlay
                            // or error screen.
                            noChargeText.setText(response.get(2));
                            noChargeText.setVisibility(View.VISIBLE);
                            chargeListView.setAdapter(null);
                        }
                    }

                }

            } catch (Exception e) {
                // Any exception while handling the reply, such as a reply too short for the
                // indexes read, ends here as a network failure.
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                noChargeText.setText(getString(R.string.network_failed));
                noChargeText.setVisibility(View.VISIBLE);
                chargeListView.setAdapter(null);
            }

        }
    }

    /**
     * Fetches new tokens with the stored refresh token. It is started only by CustomTask when the
     * token is reported inactive.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> response = new ArrayList<>();

        protected void onPreExecute() {
        }

        @RequiresApi(api = 19)
        protected Void doInBackground(Intent... params)
        {
            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        protected void onPostExecute(Void answer)
        {
            try {

                // Unlike parseBoolean above, a null at index 1 throws here and is handled by the
                // catch.
                if(response.get(1).equalsIgnoreCase("false")) {

                    // Indexes 3, 4 and 6 hold the new access token, its expiry and the new refresh
                    // token. They are stored before the retry starts.
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // The dialog is still open, so the new CustomTask reuses it instead of
                    // creating another.
                    if(retryAfterRefresh)
                        new CustomTask().execute();

                } else {

                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A failed refresh shows both a toast and the network-failure text, and leaves
                    // the list empty.
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                    noChargeText.setText(getString(R.string.network_failed));
                    noChargeText.setVisibility(View.VISIBLE);
                    chargeListView.setAdapter(null);

                }

            } catch (Exception e) {
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
                noChargeText.setText(getString(R.string.network_failed));
                noChargeText.setVisibility(View.VISIBLE);
                chargeListView.setAdapter(null);

            }


        }

    }

}
