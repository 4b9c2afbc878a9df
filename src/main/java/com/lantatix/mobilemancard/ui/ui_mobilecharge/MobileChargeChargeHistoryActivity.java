/*
 * Shows the charge history for the phone number stored on the shared User instance. onCreate wires
 * the back controls and stores the overlay in a static field, which onDestroy clears only when it
 * still holds this instance's view. Each onResume styles the texts and, when online, starts
 * CustomTask, which fetches the history off the UI thread and groups every eight response fields
 * into a row for ChargeHistoryInfoAdapter. A token-expiry code starts getRefreshTokenCustomTask,
 * which saves the new tokens and re-runs CustomTask while the shared progressDialog field stays
 * open. Other error codes show the server message, and account or profile errors also open a
 * message screen.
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
import com.lantatix.mobilemancard.model.ChargeHistoryInfoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MobileChargeChargeHistoryActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, and used for the dialog, font, connectivity check and
     * message screens.
     */
    Context context;
    User user = User.getInstance();
    ListView chargeHistoryListView;
    CustomProgressDialog progressDialog;
    TextView noChargeText;
    /**
     * One display string per history record. It is cleared and refilled on each successful fetch.
     */
    private Vector<String> values = new Vector<String>();
    /**
     * Static, and replaced by each new instance's onCreate.
     */
    public static View transparentLayout;
    /**
     * Set to true just before the refresh task starts. The refresh task re-runs CustomTask only
     * when this is true.
     */
    boolean retryAfterRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_charge_history);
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

        // Taps on the layout around the button also go back.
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

        // Looked up on every resume. Both tasks write to this field from their callbacks.
        noChargeText = (TextView)findViewById(R.id.txtNoChargeExists);
        noChargeText.setTypeface(font);

        // A new fetch starts on each resume when a connection exists. Otherwise only the failure
        // text is shown.
        if(Definitions.checkingInternetConnection(context))
            new CustomTask().execute();
        else {
            noChargeText.setText(getString(R.string.network_failed));
            noChargeText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy()
    {
        // The view comparison keeps a newer instance's overlay from being cleared when an older
        // instance is destroyed.
        if (transparentLayout != null && transparentLayout == findViewById(R.id.transparentLayout))
            transparentLayout = null;
        super.onDestroy();
    }

    /**
     * Builds a new adapter over values each time. chargeHistoryListView is assigned in
     * onPreExecute.
     */
    private void updateList() {
        // Tell the ListAdapter to update because the items have changed
        ChargeHistoryInfoAdapter adapter = new ChargeHistoryInfoAdapter(this, values);
        chargeHistoryListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Any result from a launched screen closes this activity. finish() is called before super.
        finish();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private class CustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Per-instance fields, so each retry begins with no records and an empty field buffer.
         */
        List<String> response = new ArrayList<>();
        List<String> recordFields = new ArrayList<>();
        ArrayList<ChargeRecord> records = new ArrayList<>();

        protected void onPreExecute() {

            try {
                // An existing dialog, such as the one kept open through a token refresh, is reused
                // rather than shown twice.
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                chargeHistoryListView = (ListView)findViewById(R.id.chargeHistoryListView);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected Void doInBackground(Intent... params) {

            // Blocking call on the worker thread. Index 0 is a code, index 1 an error flag, index
            // 2 a message, and entries from index 3 are record fields.
            response = user.getChargeHistoryList(user.getValue("cellphoneNumber"));

            return null;
        }

        protected void onPostExecute(Void answer) {

            try {

                // Only "true" in any case counts as an error here. A reply shorter than two
                // entries throws and is shown as a network failure.
                if (!Boolean.parseBoolean(response.get(1))) {

                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    noChargeText.setVisibility(View.INVISIBLE);
                    chargeHistoryListView.setAdapter(null);

                    values.clear();

                    // Three entries or fewer means there are no record fields, so the
                    // empty-history text is shown.
                    if(response.size() > 3) {

                        for (int i = 3; i < response.size(); i++) {

                            // The buffer is cleared at 8 entries, so each history record uses
                            // eight consecutive entries. For example, 3 + 17 entries give two
                            // records, and the last entry is ignored.
                            if(recordFields.size() < 9) {
                                recordFields.add(response.get(i));
                                if (recordFields.size() == 8) {
                                    ChargeRecord r = new ChargeRecord();

                                    // Positions used: 0 date/time, 2 id, 3 amount, 4 title, 6
                                    // status. Positions 1, 5 and 7 are not used.
                                    r.dateTime = recordFields.get(0);
                                    r.id = recordFields.get(2);
                                    r.amount = recordFields.get(3);
                                    r.title = recordFields.get(4);
                                    r.status = recordFields.get(6);
                                    records.add(r);
                                    recordFields.clear();
                                }
                            }

                        }

                        for (int k = 0; k < records.size(); k++) {
                            ChargeRecord item = records.get(k);
                            // Each row string is "id - title - amount - dateTime - status" for the
                            // history adapter.
                            values.add(item.id + " - " + item.title + " - " + item.amount + " - " + item.dateTime + " - " + item.status);
                        }

                        updateList();
                    } else {
                        noChargeText.setVisibility(View.VISIBLE);
                        chargeHistoryListView.setAdapter(null);
                    }

                } else {

                    // token is not active: refresh it and retry
                    if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {

                        // No dismiss here, so the dialog stays up while the token is refreshed and
                        // the list is fetched again.
                        retryAfterRefresh = true;
                        new getRefreshTokenCustomTask().execute();

                    } else {

                        // For every remaining error code the load is over, so the dialog is closed
                        // first.
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            noChargeText.setText(response.get(2));
                            noChargeText.setVisibility(View.VISIBLE);
                            chargeHistoryListView.setAdapter(null);

                            // (Activity) context is this activity itself. The "podNotComplete" tag
                            // separates this case from the "userNotFound" one below.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete",
                                    getString(R.string.error), response.get(2));
                            // Slide-up animation for the screen change.
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else
                        if (response.get(0).equalsIgnoreCase("not_found_user") ||
                                response.get(0).equalsIgnoreCase("not_found_wallet") ||
                                response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                response.get(0).equalsIgnoreCase("inactiveted_user")) {

                            transparentLayout.setVisibility(View.VISIBLE);
                            noChargeText.setText(response.get(2));
                            noChargeText.setVisibility(View.VISIBLE);
                            chargeHistoryListView.setAdapter(null);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                    getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // Codes not listed above only show the server message.
                            noChargeText.setText(response.get(2));
                            noChargeText.setVisibility(View.VISIBLE);
                            chargeHistoryListView.setAdapter(null);
                        }
                    }

                }

            } catch (Exception e) {
                // Any exception while reading the reply, for example an index past its end, is
                // shown as a network failure.
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                noChargeText.setText(getString(R.string.network_failed));
                noChargeText.setVisibility(View.VISIBLE);
                chargeHistoryListView.setAdapter(null);
            }

        }
    }

    /**
     * Renews the tokens with the stored refresh token. It is started only from CustomTask on a
     * token-expiry code.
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

                // Compared as a string ignoring case, so a null at index 1 throws into the catch
                // below.
                if(response.get(1).equalsIgnoreCase("false")) {

                    // Indexes 3, 4 and 6 hold the new access token, its expiry and the new refresh
                    // token. They are saved before the retry starts.
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // The retried CustomTask finds the dialog still open and reuses it.
                    if(retryAfterRefresh)
                        new CustomTask().execute();

                } else {

                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A failed refresh shows the refresh-token error text, with no toast, and
                    // clears the list.
                    noChargeText.setText(getString(R.string.error_refresh_token));
                    noChargeText.setVisibility(View.VISIBLE);
                    chargeHistoryListView.setAdapter(null);

                }

            } catch (Exception e) {
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                noChargeText.setText(getString(R.string.network_failed));
                noChargeText.setVisibility(View.VISIBLE);
                chargeHistoryListView.setAdapter(null);

            }


        }

    }

}
