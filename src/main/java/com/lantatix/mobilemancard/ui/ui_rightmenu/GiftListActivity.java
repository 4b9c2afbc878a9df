/*
 * Shows the user's gift list. On every resume it checks the connection and, if online, fetches
 * gift credit in the background through the shared User instance. The flat result list is cut into
 * six-value gifts, only usable ones are kept, and they go to GiftInfoAdapter; otherwise a message
 * text is shown. If the server rejects the access token, a refresh task stores new tokens and
 * reruns the fetch, with the progress dialog shared across both tasks.
 */
package com.lantatix.mobilemancard.ui.ui_rightmenu;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GiftListActivity extends AppCompatActivity {

    Context context;

    ListView giftListView;
    CustomProgressDialog progressDialog;
    TextView noGiftTextView;
    CharSequence noGiftMessage;

    /**
     * One " - "-joined string per kept gift, holding its six values in server order; cleared
     * before each rebuild and handed to the adapter by updateList.
     */
    Vector<String> giftRows = new Vector<>();

    User user = User.getInstance();

    public static boolean successfulPurchase = false;
    /**
     * Filled from the launching intent's extras and passed to the adapter; Bundle.getString gives
     * null when a key is missing, so these may become null.
     */
    String payType = "";
    String payFor = "";

    /**
     * Set just before a token refresh so that a successful refresh starts the gift fetch again.
     */
    boolean retryAfterRefresh = false;

    /**
     * فراخوانی لیست جایزه ها
     */
    private void updateList() {
        try {
            // The adapter gets the current payType and payFor plus two empty strings; if
            // construction fails, the trace is printed and the list keeps its previous adapter.
            GiftInfoAdapter giftAdapter = new GiftInfoAdapter(GiftListActivity.this, this, giftRows, payType, payFor, "", "");
            giftListView.setAdapter(giftAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * با بازگشت از صفحه بعد، این صفحه بسته می شود
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Any return from a started activity, whatever its request or result code, closes this
        // screen too.
        finish();
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightMenuButton = (Button) findViewById(R.id.rightMenu);
        // Both the arrow button and its surrounding layout act as a back action.
        rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenuButton != null) {
            rightMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payType = bundle.getString("payType");
            payFor = bundle.getString("payFor");
        }

        giftListView = (ListView) findViewById(R.id.giftListView);
        // The layout's default "no gift" text is saved once here, before any setText overwrites
        // it, so it can be restored after an error message was shown.
        noGiftMessage = ((TextView) findViewById(R.id.txtNoGiftExists)).getText();
    }


    @Override
    protected void onResume() {
        super.onResume();

        Typeface typeface = Definitions.getTypeface(context, 0);

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(typeface, Typeface.BOLD);

        noGiftTextView = (TextView) findViewById(R.id.txtNoGiftExists);
        noGiftTextView.setTypeface(typeface);

        // The fetch runs on every resume, so coming back to this screen reloads the list; offline,
        // only the network-failure text is shown.
        if (Definitions.checkingInternetConnection(context))
            new getGiftCreditCustomTask().execute();
        else {
            noGiftTextView.setText(getString(R.string.network_failed));
            noGiftTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches gift credit off the UI thread and turns the response into list rows or a message in
     * onPostExecute.
     */
    private class getGiftCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> creditResult = new ArrayList<>();
        List<String> giftRowBuffer = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none exists; during a refresh-and-retry the dialog
                // from the first attempt is still set, so the retried task reuses it.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // Uses the access token and issuer stored in User; after a refresh these are the new
            // values.
            creditResult = user.getGiftCredit(user.getValue("access_token"), user.getValue("token_issuer"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A response with one element or fewer is treated as a network failure.
                if (creditResult.size() > 1) {

                    // Index 0 equal to "false" (any case) is the success path; index 2 and index 4
                    // carry the error code and message otherwise.
                    if (creditResult.get(0).equalsIgnoreCase("false")) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        noGiftTextView.setVisibility(View.INVISIBLE);
                        giftListView.setAdapter(null);
                        giftRows.clear();
                        // Gift data starts at index 4, so a response of exactly five elements or
                        // fewer yields no complete gift unless more follow.
                        if (creditResult.size() > 4) {
                            // every gift is six consecutive values; keep it only if count > 0, active and not expired
                            for (int i = 4; i < creditResult.size(); i++)
                                if (giftRowBuffer.size() < 6) {
                                    giftRowBuffer.add(creditResult.get(i));
                                    if (giftRowBuffer.size() == 6) {
                                        // Gift fields: 0 a millisecond timestamp, 2 an integer
                                        // count, 5 a boolean. Example: a 16-element response gives
                                        // indexes 4 to 15, which is two gifts; one with count "3",
                                        // flag "true" and a timestamp after now is kept, and one
                                        // with count "0" is dropped. A trailing group of fewer
                                        // than six values is never checked. A non-numeric field
                                        // throws and ends in the catch below.
                                        if ((Integer.parseInt(giftRowBuffer.get(2)) > 0) &&
                                                (Boolean.parseBoolean(giftRowBuffer.get(5))) &&
                                                (Long.parseLong(giftRowBuffer.get(0)) > System.currentTimeMillis()))
                                            giftRows.add(giftRowBuffer.get(0) + " - "
                                                    + giftRowBuffer.get(1) + " - "
                                                    + giftRowBuffer.get(2) + " - "
                                                    + giftRowBuffer.get(3) + " - "
                                                    + giftRowBuffer.get(4) + " - "
                                                    + giftRowBuffer.get(5));
                                        giftRowBuffer.clear();
                                    }
                                }

                            // If every gift was filtered out, the saved "no gift" text is shown
                            // instead of an empty list.
                            if (giftRows.size() > 0)
                                updateList();
                            else {
                                noGiftTextView.setText(noGiftMessage);
                                noGiftTextView.setVisibility(View.VISIBLE);
                                giftListView.setAdapter(null);
                            }
                        } else {
                            noGiftTextView.setText(noGiftMessage);
                            noGiftTextView.setVisibility(View.VISIBLE);
                            giftListView.setAdapter(null);
                        }
                    } else if (creditResult.get(2).equalsIgnoreCase("21") || creditResult.get(4).contains("client not authenticated.")) {
                        retryAfterRefresh = true;
                        new getRefreshTokenCustomTask().execute();
                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // For any other server error, the message at index 4 is shown.
                        noGiftTextView.setText(creditResult.get(4));
                        noGiftTextView.setVisibility(View.VISIBLE);
                        giftListView.setAdapter(null);
                    }
                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    noGiftTextView.setText(getString(R.string.network_failed));
                    noGiftTextView.setVisibility(View.VISIBLE);
                    giftListView.setAdapter(null);
                }
            } catch (Exception e) {
                // Parse errors from the filter loop and missing indexes in the error branch both
                // land here and show the network-failure text.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                noGiftTextView.setText(getString(R.string.network_failed));
                noGiftTextView.setVisibility(View.VISIBLE);
                giftListView.setAdapter(null);
            }
        }

    }


    /**
     * Gets new tokens with the stored phone number and refresh token, saves them and, when
     * requested, runs the gift fetch again.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> refreshResult = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... params) {
            refreshResult = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Here index 1 equal to "false" marks success, and the new access token, its
                // expiry and the new refresh token are read from indexes 3, 4 and 6.
                if (refreshResult.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", refreshResult.get(3));
                    user.setValue("expires_in", refreshResult.get(4));
                    user.setValue("refresh_token", refreshResult.get(6));

                    // The retried fetch reads the tokens just stored.
                    if (retryAfterRefresh)
                        new getGiftCreditCustomTask().execute();

                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // On a failed refresh, a fixed error toast is shown and the "no gift" view
                    // becomes visible with whatever text it last held.
                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                    noGiftTextView.setVisibility(View.VISIBLE);
                    giftListView.setAdapter(null);
                }
            } catch (Exception e) {
                // A short or malformed refresh response throws on index access and is handled the
                // same way as a failed refresh.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, "خطا در ارتباط با سرور");
                noGiftTextView.setVisibility(View.VISIBLE);
                giftListView.setAdapter(null);
            }
        }
    }

}
