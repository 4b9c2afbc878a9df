/*
 * Shows an emergency-contact information screen with a justified main text, a link to a rules
 * screen and a button that fetches the user's profile and checks the national code stored there.
 * The button starts getUserProfileCustomTask; when the server answers with an expired-token code
 * it starts getRefreshTokenCustomTask, which stores the new tokens and, while profileRetryPending
 * is set, runs the profile task again. Both tasks share the activity's progressDialog field: the
 * profile task creates it only when it is null, and each path that ends the flow dismisses it and
 * sets it back to null. Any message screen is shown with the static overlay dimming this screen.
 */
package com.lantatix.mobilemancard.ui.ui_ice;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class ICEActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static so ICERulesActivity can hide it when the user comes back from the rules.
     */
    public static View transparentLayout;

    TextViewEx mainText;
    TextView rulesText;
    Button iceButton;
    Context context;
    /**
     * Shared by both tasks; null means no dialog is currently showing.
     */
    CustomProgressDialog progressDialog;
    User user = User.getInstance();
    /**
     * Set when the profile call fails with a token error, so that a successful token refresh runs
     * the profile call again; nothing in this class sets it back to false.
     */
    boolean profileRetryPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ice);
        context = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightMenuAction = (Button) findViewById(R.id.rightMenu);
        // Here the right-hand menu shows a back arrow, and both the button and its layout go back.
        rightMenuAction.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenuAction != null)
            rightMenuAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        LinearLayout rightLayoutAction = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightLayoutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initUI assigns rulesText and iceButton, so it has to run before their listeners are set.
        initUI();
        rulesText.setOnClickListener(this);
        iceButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Typeface customFont = Definitions.getTypeface(context, 0);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(customFont, Typeface.BOLD);
    }

    private void initUI() {
        // The same typeface 0 from Definitions is used for every text, with bold applied only to
        // the button.
        Typeface boldCustomFont = Definitions.getTypeface(context, 0);
        mainText = (TextViewEx)  findViewById(R.id.txtICEMainText);
        rulesText = (TextView) findViewById(R.id.txtICERules);
        rulesText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.smartphone), null);
        mainText.setTypeface(boldCustomFont);
        rulesText.setTypeface(boldCustomFont);
        mainText.setText(getString(R.string.ice_main_text), true);

        iceButton = (Button) findViewById(R.id.btnICE);
        iceButton.setTypeface(boldCustomFont, Typeface.BOLD);

        transparentLayout = (View) findViewById(R.id.transparentLayout);
        // 200 of 255 gives an overlay about 78% opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtICERules:
                // The overlay is made visible before the rules screen slides up, and
                // ICERulesActivity.onBackPressed hides it again.
                transparentLayout.setVisibility(View.VISIBLE);
                startActivity(new Intent(context, ICERulesActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnICE:
                // Every tap starts a new profile task.
                new getUserProfileCustomTask().execute();
                break;
        }
    }

    private class getUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * This list starts empty and is replaced by the result of getUserProfile on the background
         * thread.
         */
        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // Because a dialog is created only when none exists, a rerun after a token refresh
                // keeps the dialog that is still showing.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intent) {
            // The access token is read when the task runs, so a rerun after a refresh uses the
            // token that was just stored.
            response = user.getUserProfile(user.getValue("access_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                String errorCode = null;
                // A reply of fewer than two entries counts as a network failure. Otherwise entry 1
                // is a flag that is "true" when the server reports an error, with entry 0 as the
                // error code and entry 2 as the message.
                if (response.size() > 1) {
                    // Boolean.parseBoolean returns true only for "true" in any case, so any other
                    // flag value is treated as success.
                    if (Boolean.parseBoolean(response.get(1))) {
                        errorCode = response.get(0);
                        if (errorCode.equalsIgnoreCase("21") ||
                                errorCode.equalsIgnoreCase("not_active_token")) {
                            // The dialog is left showing on purpose, because the refresh task
                            // continues the flow and dismisses it only if it fails.
                            profileRetryPending = true;
                            new getRefreshTokenCustomTask().execute();
                        } else if (errorCode.equalsIgnoreCase("not_complete_pod_profile")) {
                            // An incomplete profile opens the message screen with the
                            // "podNotComplete" tag and the server's own message.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (errorCode.equalsIgnoreCase("not_found_user") ||
                                errorCode.equalsIgnoreCase("not_found_wallet") ||
                                errorCode.equalsIgnoreCase("not_matched_token_username") ||
                                errorCode.equalsIgnoreCase("inactiveted_user")) {
                            // Four codes (user not found, wallet not found, token and username not
                            // matching, and inactive user) all share the "userNotFound" tag.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // Any other error code opens the message screen with an empty tag and
                            // the server's message.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // Success branch: the dialog is dismissed first, and the profile entries
                        // are checked after that.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        /* check user NID */
                        // On success, entry 6 is the user's national code and entry 14 is the SIM
                        // owner's code. An empty entry 6 means no code has been saved to the
                        // profile yet.
                        if (response.get(6).equalsIgnoreCase("")) {
                            // A missing national code gets the "notExitsNationalCode" tag and a
                            // fixed text in place of a message from the server.
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "notExitsNationalCode", getString(R.string.error),
                                    "به منظور دریافت گزارش، کد ملی خود را در قسمت پروفایل ثبت نمایید.");
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // If the two codes match, nothing else happens and the overlay is not
                            // shown.
                            if (!response.get(6).equalsIgnoreCase(response.get(14))) {
                                // The two codes are compared ignoring case, and a mismatch is
                                // shown under an empty tag.
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                        getString(R.string.error), "کد ملی وارد شده با کد ملی مالک سیم کارت مطابقت ندارد.");
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }

                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // This toast uses the shared network_failed string resource.
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                // Any exception ends up here, including an index error when a success reply has
                // fewer than 15 entries, and it gets the same network-failure toast as a short
                // reply.
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Sends the stored cellphone number and refresh token to the server. Entry 1 of the reply is
     * "false" on success, and entries 3, 4 and 6 then hold the new access token, its expiry and
     * the new refresh token.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... intent) {
            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Any value other than "false" counts as failure, and a reply too short to have
                // entry 1 throws, which the catch below handles.
                if (response.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));
                    // The profile task is started again only when a token error sent the flow
                    // here, so that the user's original tap still finishes.
                    if (profileRetryPending)
                        new getUserProfileCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The dialog is dismissed so the flow ends, and a fixed text is shown in place
                    // of the string resource used by the profile task.
                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }
}
