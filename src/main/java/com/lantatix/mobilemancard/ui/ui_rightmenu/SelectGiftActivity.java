/*
 * Loads the user's gift credits from the server each time the screen resumes, keeps only the
 * usable ones and lists them, or shows a message when there are none or the request fails.
 * onCreate stores the payment extras, which updateList then hands to GiftInfoAdapter together with
 * the filtered items. The gift response is a flat list of strings. Index 0 is an error flag,
 * indices 2 and 4 hold an error code and message, and on success the entries from index 4 on are
 * read as consecutive six-field records. An expired-token reply starts a refresh task that saves
 * new tokens and reruns the gift task. The progress dialog is shared by both tasks, so it stays up
 * across the refresh and is closed by whichever path ends the flow.
 */
package com.lantatix.mobilemancard.ui.ui_rightmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class SelectGiftActivity extends AppCompatActivity {

    Context context;
    ListView giftListView;
    TextView noGiftTextView;
    /**
     * Keeps the layout's original empty-list text, because noGiftTextView is later overwritten
     * with network or server errors and this value is what restores the no-gift message.
     */
    CharSequence noGiftMessage;

    User user=User.getInstance();
    /**
     * Shared by both tasks; non-null means a dialog is already showing, which stops a retried gift
     * task from opening a second one.
     */
    CustomProgressDialog progressDialog;
    String payType="";
    String payFor="";
    String payTollDetail;
    String payTollAmount;
    /**
     * One entry per accepted record, with its six fields joined in order by " - ".
     */
    Vector<String> giftItems=new Vector<String>();
    boolean retryAfterRefresh=false;

    /**
     * Builds a fresh adapter over the current giftItems and the payment extras on every call; an
     * exception is only printed, leaving whatever adapter was set before.
     */
    private void updateList()
    {
        try {
            GiftInfoAdapter giftInfoAdapter = new GiftInfoAdapter(this, SelectGiftActivity.this, giftItems, payType, payFor, payTollAmount, payTollDetail);
            giftListView.setAdapter(giftInfoAdapter);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Any result, whatever its request or result code, closes this screen; finish is requested
     * before the superclass sees the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gift_for_pay);
        // From API 26 on, the orientation is not forced here.
        if (Build.VERSION.SDK_INT<26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightMenuButton =(Button) findViewById(R.id.rightMenu);
        rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.close));

        if (rightMenuButton != null) {
            rightMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Tapping the surrounding layout behaves like the close button and goes back.
        LinearLayout blurLayout=(LinearLayout) findViewById(R.id.rightMenuLayout);
        blurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Without extras, payType and payFor stay empty strings and the toll fields stay null; all
        // four are passed to the adapter as they are.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payTollDetail=extras.getString("payTollDetail");
            payTollAmount=extras.getString("payTollAmount");
            payType=extras.getString("payType");
            payFor=extras.getString("payFor");
        }

        giftListView=(ListView) findViewById(R.id.giftListView);
        noGiftMessage=((TextView) findViewById(R.id.txtNoGiftExists)).getText();

    }

    /**
     * Runs on every resume, so returning to this screen refetches the list; when offline no
     * request is made and only the network message is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Typeface typeFaireMahFace = Definitions.getTypeface(context,0);

        TextView toolbarText=(TextView)findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(typeFaireMahFace, Typeface.BOLD);

        noGiftTextView=(TextView)findViewById(R.id.txtNoGiftExists);

        noGiftTextView.setTypeface(typeFaireMahFace);

        boolean isConnected= Definitions.checkingInternetConnection(context);


        if (isConnected) {
            new getGiftCreditCustomTask().execute();
        } else {
            noGiftTextView.setText(getString(R.string.network_failed));
            noGiftTextView.setVisibility(View.VISIBLE);
        }



    }

    private class getGiftCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * giftFields buffers the record being assembled across loop iterations; each task instance
         * starts with an empty buffer.
         */
        List<String> response=new ArrayList<>();
        List<String> giftFields=new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            response=user.getGiftCredit(user.getValue("access_token"),user.getValue("token_issuer"));
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {

            try {
                // A reply with fewer than two entries is treated as a network failure.
                if (response.size()>1) {
                    // The string "false" at index 0 means the server reported no error.
                    if (response.get(0).equalsIgnoreCase("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Clears the old list and items before rebuilding, so a rerun after a
                        // token refresh does not duplicate entries.
                        noGiftTextView.setVisibility(View.INVISIBLE);
                        giftListView.setAdapter(null);
                        giftItems.clear();

                        // Five or more entries are needed for at least one record field; otherwise
                        // the no-gift message is shown.
                        if (response.size()>4) {
                            for (int i = 4; i < response.size(); i++) {

                                // Entries 4 to 9 form the first record and 10 to 15 the second. A
                                // trailing group of, say, three leftover entries never reaches six
                                // and is dropped.
                                if (giftFields.size() < 6) {
                                    giftFields.add(response.get(i));
                                    if (giftFields.size() == 6) {
                                        // A record is kept only if field 2 is an integer above 0,
                                        // field 5 parses as true, and field 0, read as epoch
                                        // milliseconds, is later than now. Because &&
                                        // short-circuits, field 0 is parsed only when the first
                                        // two checks pass. A non-numeric field throws, and the
                                        // catch below shows the network message.
                                        if (Integer.parseInt(giftFields.get(2)) > 0 &&
                                                Boolean.parseBoolean(giftFields.get(5)) &&
                                                Long.parseLong(giftFields.get(0)) > System.currentTimeMillis()) {
                                            giftItems.add(giftFields.get(0) + " - " +
                                                    giftFields.get(1) + " - " +
                                                    giftFields.get(2) + " - " +
                                                    giftFields.get(3) + " - " +
                                                    giftFields.get(4) + " - " +
                                                    giftFields.get(5)
                                            );
                                        }
                                        // Empties the buffer so the next six entries start a new
                                        // record.
                                        giftFields.clear();
                                    }
                                }

                            }

                            if (giftItems.size()>0) {

                                updateList();

                            } else {
                                noGiftTextView.setText(noGiftMessage);
                                noGiftTextView.setVisibility(View.VISIBLE);
                                giftListView.setAdapter(null);

                            }
                        }
                        else {
                            noGiftTextView.setText(noGiftMessage);
                            noGiftTextView.setVisibility(View.VISIBLE);
                            giftListView.setAdapter(null);

                        }
                    } else {
                        // An error reply needs at least five entries; a shorter one throws on
                        // these indices and ends in the catch block.
                        if (response.get(2).equalsIgnoreCase("21") || response.get(4).contains("client not authenticated.")) { // token منقضی شده است

                            // The dialog is deliberately left open here so it stays visible
                            // through the refresh and the retried request.
                            retryAfterRefresh=true;
                            new getRefreshTokenCustomTask().execute();

                        }
                        else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // For all other server errors, the message at index 4 is shown as it
                            // is.
                            noGiftTextView.setText(response.get(4));
                            noGiftTextView.setVisibility(View.VISIBLE);
                            giftListView.setAdapter(null);
                        }
                        // بقیه خطاها

                    }
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    noGiftTextView.setText(getString(R.string.network_failed));
                    noGiftTextView.setVisibility(View.VISIBLE);
                    giftListView.setAdapter(null);
                }

                }
                catch (Exception ex)
                {
                    // Any index or parse failure above is shown to the user the same way as a
                    // network failure.
                    ex.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    noGiftTextView.setText(getString(R.string.network_failed));
                    noGiftTextView.setVisibility(View.VISIBLE);
                    giftListView.setAdapter(null);
                }
        }

        /**
         * Creates the dialog only when none exists; if creation fails, the failure is reported and
         * the task still runs, just without a dialog.
         */
        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                FirebaseCrash.report(ex);
            }
        }
    }

    /**
     * Exchanges the stored phone number and refresh token for new tokens. The flag sits at index 1
     * here, not at index 0 as in the gift reply.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> response=new ArrayList<>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... params) {

            response=user.getRefreshToken(user.getValue("cellphoneNumber"),user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            try {

                // On success, indices 3, 4 and 6 hold the access token, its expiry and the new
                // refresh token. They are saved before the retry so the retried gift request reads
                // the new access_token.
                if (response.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    if (retryAfterRefresh)
                        new getGiftCreditCustomTask().execute();
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context,"خطا در ارتباط با سرور");
                    // Makes the message view visible again with whatever text it last held, since
                    // the gift task hid it before starting the refresh.
                    noGiftTextView.setVisibility(View.VISIBLE);
                    giftListView.setAdapter(null);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context,"خطا در ارتباط با سرور");
                noGiftTextView.setVisibility(View.VISIBLE);
                giftListView.setAdapter(null);
            }

        }

        /**
         * Empty on purpose: the dialog is already showing from the gift task that started the
         * refresh.
         */
        @Override
        protected void onPreExecute() {

        }
    }
}
