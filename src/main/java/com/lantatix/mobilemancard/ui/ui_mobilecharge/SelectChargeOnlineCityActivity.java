/*
 * Lets the user pick an online top-up option: one button opens the mobile charge screen, another
 * buys a Mashhad metro QR ticket in the background. The purchase runs in CustomTask, which shows a
 * shared progress dialog, calls the User singleton and routes the reply list by its status code.
 * If that code reports an expired access token, getRefreshTokenCustomTask stores the new tokens
 * and, because retryAfterRefresh is set, starts the purchase again while the same dialog stays
 * open. Each outcome other than a token refresh dismisses the dialog and nulls the field, so a
 * later run creates a fresh one.
 */
package com.lantatix.mobilemancard.ui.ui_mobilecharge;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectChargeOnlineCityActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton manCardButton;
    ImageButton mashhadMetroQrButton;
    ImageButton qhazvinCardButton;
    ImageButton kermanCardButton;

    TextView manCardText;
    TextView mashhadMetroQrText;
    TextView qhazvinCardText;
    TextView kermanCardText;

    /**
     * Shared by both tasks; null means no dialog is open, and CustomTask.onPreExecute only creates
     * one in that case.
     */
    CustomProgressDialog progressDialog;
    Context context;

    /**
     * Singleton from getInstance; both tasks read stored values and perform their server calls
     * through it.
     */
    User user = User.getInstance();

    /**
     * Set just before a refresh is started from the purchase reply, so a successful refresh reruns
     * the purchase.
     */
    boolean retryAfterRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_charge_online_city);

        // Kept as a field because the anonymous listeners and inner tasks use it, and
        // onPostExecute casts it back to Activity for the message screen.
        context = this;

        //Toolbar initialize for set right menu items (back button)
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back button and its enclosing layout both call onBackPressed, so a tap on either
        // area navigates back.
        Button btnBack = findViewById(R.id.rightMenu);
        btnBack.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout btnBackLayout = findViewById(R.id.rightMenuLayout);
        btnBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getSupportActionBar on the next line depends on this call having installed the toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the listeners below are attached, since initViews is what assigns the
        // four button fields.
        initViews();

        manCardButton.setOnClickListener(this);
        mashhadMetroQrButton.setOnClickListener(this);
        qhazvinCardButton.setOnClickListener(this);
        kermanCardButton.setOnClickListener(this);
    }

    void initViews() {
        // The same typeface, style 0 from Definitions, is applied bold to all four labels.
        Typeface tf = Definitions.getTypeface(context, 0);


        manCardText = findViewById(R.id.txtManCardButton);
        mashhadMetroQrText = findViewById(R.id.txtMashhadMetroQR);
        qhazvinCardText = findViewById(R.id.txtQhazvinCardButton);
        kermanCardText = findViewById(R.id.txtKermanCardButton);

        // Puts the credit card icon on the right side of each label; the left, top and bottom
        // slots are cleared with null.
        manCardText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.credit_card), null);
        mashhadMetroQrText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.credit_card), null);
        qhazvinCardText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.credit_card), null);
        kermanCardText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.credit_card), null);

        manCardText.setTypeface(tf, Typeface.BOLD);
        mashhadMetroQrText.setTypeface(tf, Typeface.BOLD);
        qhazvinCardText.setTypeface(tf, Typeface.BOLD);
        kermanCardText.setTypeface(tf, Typeface.BOLD);

        manCardButton = findViewById(R.id.btnManCard);
        mashhadMetroQrButton = findViewById(R.id.btnMashhadMetroQR);
        qhazvinCardButton = findViewById(R.id.btnQhazvinCard);
        kermanCardButton = findViewById(R.id.btnKermanCard);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the connectivity check passes; only the Man card and Mashhad
        // metro QR ids have a case, so the other two registered buttons fall through the switch
        // without action.
        if (Definitions.checkingInternetConnection(context)) {
            switch (v.getId()) {
                case R.id.btnManCard: {
                    startActivity(new Intent(context, MobileChargeMainActivity.class));
                    // Finishing removes this screen, so going back from the charge screen does not
                    // return here.
                    finish();
                }
                break;

                case R.id.btnMashhadMetroQR: {
                    // A new task instance each click, because an AsyncTask can be executed only
                    // once.
                    new CustomTask().execute();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, so the toolbar title keeps the bold custom font after
        // returning to this screen.
        Typeface headerFont = Definitions.getTypeface(context, 0);
        TextView header = findViewById(R.id.txtToolbarText);
        header.setTypeface(headerFont, Typeface.BOLD);
    }

    private class CustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // Sends the stored access token and phone number; the remaining arguments are fixed
            // literals.
            response = user.buyQRMetroMashhad(user.getValue("access_token"),
                    user.getValue("cellphoneNumber"), "1", "4010", "", "false");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Index 1 is an error flag: "true" in any case means a failure whose code is at
                // index 0 and message at index 2; any other value only closes the dialog. A reply
                // that is null or shorter than the indexes read throws and ends in the catch
                // block.
                if (Boolean.parseBoolean(response.get(1))) {
                    // Code "21" or "not_active_token" means the access token has expired; the
                    // dialog is left open so it covers both the refresh and the retried purchase.
                    if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                        // Active token expired
                        retryAfterRefresh = true;
                        new getRefreshTokenCustomTask().execute();

                    } else {
                        // Termination of progress-bar
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        // The code picks the message screen kind: "podNotComplete", "userNotFound"
                        // for the four account codes below, or an empty kind for anything else,
                        // always with the server message from index 2.
                        if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                            // Pod Active Account doesn't complete
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                            // Applies the slide-up animation to the pending screen transition.
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet")
                                || response.get(0).equalsIgnoreCase("not_matched_token_username") || response.get(0).equalsIgnoreCase("inactiveted_user")) {
                            // User not found OR This wallet not found
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {
                            //Server error or unknown error
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // Termination of progress-bar
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
            } catch (Exception e) {
                // Parsing or index failures close the dialog and show a generic error toast
                // instead of crashing.
                e.printStackTrace();

                // Termination of progress-bar
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.error));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // An open dialog is reused, which keeps a single dialog on screen across the
                // refresh and retry.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then optionally repeats the purchase.
     */
    class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        /**
         * Marks the method as needing API level 19 or above for lint checks.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {
            response = user.getRefreshToken(user.getValue("cellphoneNumber"),
                    user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Here "false" at index 1 means success, and the new access token, expiry and
                // refresh token are read from indexes 3, 4 and 6.
                if (response.get(1).equalsIgnoreCase("false")) {
                    //CASE OF SUCCESSFUL
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    if (retryAfterRefresh) {
                        // The retried purchase finds progressDialog still set, so it skips
                        // creating another dialog.
                        new CustomTask().execute();
                    }

                } else {
                    //CASE OF NOT SUCCESSFUL
                    // Termination of progress-bar
                    if (progressDialog != null) {
                        // A failed refresh ends the chain: the dialog is closed and a fixed error
                        // toast is shown.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
                }
            } catch (Exception e) {
                // Same cleanup as a failed refresh when the reply is null or too short.
                e.printStackTrace();

                // Termination of progress-bar
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
            }
        }

        /**
         * No dialog is created here; the refresh relies on the one the purchase task left open.
         */
        @Override
        protected void onPreExecute() {
        }
    }
}
