/*
 * Shows the user's purchased metro QR tickets as a list, latest expiry first, loaded from the
 * server when the screen is created. onCreate wires the back controls and views, then starts
 * LoadListTask. That task calls the session store off the main thread, then on the main thread
 * turns the returned strings into ticket items, five fields per item after a three-field header,
 * and hands them to MetroListAdapter through refreshAdapter and populateList. When the server
 * reports a stale token, LoadListTask starts RefreshTokenTask, which saves new tokens and reruns
 * LoadListTask; an invalid grant sends the user to RegisterActivity instead. Both tasks share the
 * progress dialog, item list and views through the activity's fields.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.core.content.ContextCompat;

import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

import com.lantatix.mobilemancard.datatypes.MetroBRTMashhadListDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import y1.MetroListAdapter;

public class QRMetroMashhadListActivity extends AppCompatActivity {
    /**
     * Holds the parsed tickets; it is cleared and refilled on each successful load, and the
     * adapter built in populateList reads it directly.
     */
    public ArrayList<MetroBRTMashhadListDataItem> items = new ArrayList<MetroBRTMashhadListDataItem>();
    public Activity activity;
    public Context context;
    /**
     * Null means no dialog is up; every dismiss below also nulls it, so onPreExecute can tell
     * whether to open a new one.
     */
    public CustomProgressDialog progressDialog;
    public SessionStore sessionManager = SessionStore.getInstance();
    /**
     * Set just before a token refresh so RefreshTokenTask knows to run LoadListTask again once the
     * new tokens are saved.
     */
    public boolean reloadAfterRefresh = false;
    public Typeface typeface;
    public View transparentLayout;
    public TextView titleView, messageView;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_metro_mashhad_list);

        // Portrait is forced only on API levels below 26; on newer versions the orientation is
        // left to the rest of the app's setup.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = this;

        Toolbar toolbar = findViewById(R.id.tool_bar);
        Button back = findViewById(R.id.include_back_button);
        back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_button_background));
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });
        }
        // The whole layout around the back button also goes back, giving a larger touch area than
        // the button alone.
        LinearLayout back_button_layout = findViewById(R.id.include_back_button_layout);
        back_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initViews must run before the load starts, because onPostExecute writes to messageView
        // and listView, and onResume needs transparentLayout.
        initViews();

        new LoadListTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that onPostExecute shows before handing off to the server error
        // display, so the list is visible again when this screen returns to the front.
        transparentLayout.setVisibility(View.GONE);
        TextView barTitle = findViewById(R.id.include_bar_title);
        barTitle.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Fetches the ticket list in the background and, on the main thread, chooses one of these
     * outcomes: no response, token refresh, server error, empty list, or a sorted list.
     */
    public class LoadListTask extends AsyncTask<Intent, Void, Void> {
        public List<String> responseParts = new ArrayList<String>();
        /**
         * Collects one ticket's fields until five are gathered; each load builds a new task, so
         * this always starts empty.
         */
        public List<String> rowFields = new ArrayList<String>();

        public LoadListTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // After a token refresh the dialog from the first attempt is still showing and the
                // field is not null, so the retry reuses it instead of opening a second one.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // A null result means the call failed and is handled first in onPostExecute; otherwise
            // index 0 is a code, index 1 an error flag, index 2 a message, and ticket fields start
            // at index 3.
            responseParts = sessionManager.getQRMetroMashhadList(sessionManager.getValue("cellphoneNumber"), "0", "20");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (responseParts == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("خطا در برقراری ارتباط با سرور");
                    listView.setAdapter(null);
                    return;
                }

                // A list with fewer than two parts has no error flag to read, so it falls through
                // to the generic error branch below.
                if (responseParts.size() > 1) {
                    // The flag is parsed as a boolean: "true" (any case) takes the error path, and
                    // any other text, including "false", is treated as success.
                    if (Boolean.parseBoolean(responseParts.get(1))) {

                        // Code "21" or "not_active_token" means the access token must be renewed;
                        // the progress dialog is left open because the list is loaded again after
                        // the refresh.
                        if (responseParts.get(0).equals("21") ||
                                responseParts.get(0).equals("not_active_token")) {
                            reloadAfterRefresh = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // The overlay covers the screen while the error is shown; onResume
                            // hides it again.
                            transparentLayout.setVisibility(View.VISIBLE);
                            // If ShowErrorMessage reports the error as not handled, the generic
                            // failure screen is shown with the server message from index 2.
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, responseParts)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                        "unsuccessful", "", getString(R.string.citizenship_services),
                                        responseParts.get(2));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                            }
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        messageView.setVisibility(View.GONE);
                        listView.setAdapter(null);
                        items.clear();

                        // Exactly three parts means the header came back with no ticket fields, so
                        // the no-tickets message is shown.
                        if (responseParts.size() == 3) {
                            messageView.setVisibility(View.VISIBLE);
                            String noResultMessage = "بلیت خریداری نشده است.";
                            messageView.setText(noResultMessage);
                            listView.setAdapter(null);
                        } else {
                            // Every five consecutive fields after the header describe one ticket
                            for (int i = 3; i < responseParts.size(); i++) {
                                // For example, 13 parts give 10 ticket fields at indexes 3 to 12,
                                // which become two items; leftover fields that do not fill a group
                                // of five never become an item.
                                if (rowFields.size() < 5) {
                                    rowFields.add(responseParts.get(i));

                                    if (rowFields.size() == 5) {
                                        MetroBRTMashhadListDataItem item = new MetroBRTMashhadListDataItem(rowFields.get(0), rowFields.get(1), rowFields.get(2), rowFields.get(3), rowFields.get(4));
                                        items.add(item);
                                        rowFields.clear();
                                    }
                                }
                            }

                            if (items.size() > 0) {
                                ArrayList<MetroBRTMashhadListDataItem> tempArrayList = new ArrayList<MetroBRTMashhadListDataItem>();

                                tempArrayList.addAll(items);

                                ArrayList<MetroBRTMashhadListDataItem> tempNewderArrayList = new ArrayList<MetroBRTMashhadListDataItem>();

                                for (int i = 0; i < tempArrayList.size(); i++) {
                                    tempNewderArrayList.add(tempArrayList.get(i));
                                }

                                // Compares the expiry strings in reverse order, so for strings of
                                // the same format the larger one comes first; for example "20"
                                // sorts before "19" and that ticket is listed higher.
                                Collections.sort(tempNewderArrayList, new Comparator<MetroBRTMashhadListDataItem>() {
                                    @Override
                                    public int compare(MetroBRTMashhadListDataItem ticket1, MetroBRTMashhadListDataItem ticket2) {
                                        return ticket2.getExpiry_date().compareTo(ticket1.getExpiry_date());
                                    }
                                });

                                // The sorted copy replaces the contents of items in place, so the
                                // list the adapter gets is the sorted one.
                                items.clear();

                                for (int i = 0; i < tempNewderArrayList.size(); i++) {
                                    items.add(tempNewderArrayList.get(i));
                                }

                                messageView.setVisibility(View.GONE);
                                refreshAdapter(QRMetroMashhadListActivity.this);
                            } else {
                                messageView.setVisibility(View.VISIBLE);
                                String noResultMessage = "بلیت خریداری نشده است.";
                                messageView.setText(noResultMessage);
                                listView.setAdapter(null);
                            }
                        }
                    }
                } else {
                    // Reached when the response has fewer than two parts: the list is cleared, and
                    // both an inline message and a toast are shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                    listView.setAdapter(null);
                    AppUtils.showToast(context, getString(R.string.response_error));
                }

            } catch (Exception e) {
                // Any exception while parsing, such as a missing index 2 on the error path, ends
                // in the same generic error state as a malformed response.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                messageView.setVisibility(View.VISIBLE);
                messageView.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                listView.setAdapter(null);
                AppUtils.showToast(context, getString(R.string.response_error));
            }
        }
    }

    /**
     * Swaps the stored refresh token for new access and refresh tokens, then reruns the list load
     * if reloadAfterRefresh is set.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> responseParts = new ArrayList<String>();

        public RefreshTokenTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The refresh token is read with getValueEncoded and written back with setValueEncoded
            // below, the same pair used for the access token.
            responseParts = sessionManager.getRefreshToken(sessionManager.getValue("cellphoneNumber"),
                    sessionManager.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Here "false" at index 1 means success; the new access token, expiry and refresh
                // token are read from indexes 3, 4 and 6. A null or too-short list throws and ends
                // in the catch below.
                if (responseParts.get(1).equals("false")) {
                    sessionManager.setValueEncoded("access_token", responseParts.get(3));
                    sessionManager.setValue("expires_in", responseParts.get(4));
                    sessionManager.setValueEncoded("refresh_token", responseParts.get(6));

                    if (reloadAfterRefresh)
                        new LoadListTask().execute();
                } else {
                    // "pod.invalid_grant" means the refresh token itself was refused, so the user
                    // is marked as not logged in and sent to registration.
                    if (responseParts.get(0).equals("pod.invalid_grant")) {
                        sessionManager.setValue("haveBeenLoggedInBefore", "false");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Intent intent = new Intent(context, RegisterActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // registration does not return to a list that cannot load.
                        finish();
                        AppUtils.showToast(context, responseParts.get(2));
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    /**
     * Static entry point used by LoadListTask once items holds the sorted tickets; it just
     * forwards to populateList on the given activity.
     */
    public static void refreshAdapter(QRMetroMashhadListActivity qrTicketAccessListActivity) {
        qrTicketAccessListActivity.populateList();
    }

    public final void populateList() {
        try {
            // A new adapter is built on each call over the shared items list, replacing any
            // adapter the list had before.
            MetroListAdapter metroListAdapter = new MetroListAdapter(this, this, items);
            listView.setAdapter(metroListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        // Loaded once here and kept in a field so onResume can reuse it for the bar title.
        typeface = AppUtils.getTypeface(context, 0);
        titleView = findViewById(R.id.include_page_title);
        titleView.setTypeface(typeface);
        messageView = findViewById(R.id.message);
        messageView.setTypeface(typeface);

        listView = findViewById(R.id.list);
        transparentLayout = findViewById(R.id.activity_layout);
        // The overlay background alpha is set to 200 out of 255, which makes it partly
        // see-through. It is held in an instance field, so it refers to this instance's own
        // screen.
        transparentLayout.getBackground().setAlpha(200);
    }
}
