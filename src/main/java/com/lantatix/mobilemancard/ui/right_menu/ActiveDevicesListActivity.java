/*
 * Shows the signed-in user's active devices and lets the user sign out of devices after confirming
 * in an alert. On each resume with a connection, UserProfileTask sends a request whose result
 * updates the credit/profile views; if that succeeds, GetDevicesTask fetches the device list and
 * turns it into DeviceInfo rows for the adapter. When either call reports a token error ("21" or
 * "not_active_token"), that task sets its retry flag and RefreshTokenTask saves new tokens, then
 * reruns the flagged task. All tasks share one loadingDialog, created only when null and dismissed
 * and nulled at each final outcome, so a chain of tasks keeps a single spinner.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import common.AppUtils;
import common.SessionStore;
import model.DeviceInfo;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import adapter.DeviceListAdapter;

public class ActiveDevicesListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the activity itself in onCreate; the inner tasks use it for dialogs, toasts, intents
     * and helpers, so none of them may run before onCreate.
     */
    public Context context;
    /**
     * Shared session store: it supplies the phone number, user id and tokens, and its methods run
     * the token, device-list and exit calls on the tasks' background threads.
     */
    public SessionStore sessionStore = SessionStore.getInstance();

    /**
     * Semi-transparent overlay shown while the exit confirmation is open and hidden again in
     * onResume.
     */
    public View transparentLayout;

    public TextView emptyText;
    public Button exitButton;
    public ListView devicesListView;

    /**
     * Rows given to the adapter; every path that rebuilds or empties the list clears it first, so
     * entries from an earlier load are not duplicated.
     */
    public ArrayList<DeviceInfo> deviceList = new ArrayList<>();

    // loadingDialog
    public CustomProgressDialog loadingDialog;

    /**
     * Set when the UserProfileTask call hit a token error; RefreshTokenTask checks it before
     * needDevicesRetry, so the profile call is retried first.
     */
    public boolean needProfileRetry = false;
    public boolean needDevicesRetry = false;
    /**
     * Request code passed to the alert and matched in onActivityResult to tell the exit
     * confirmation apart from other results.
     */
    public int logoutRequestCode = 15;

    /**
     * Must run after setContentView, since every lookup below is done in the current layout.
     */
    public final void bindViews() {
        emptyText = (TextView) findViewById(R.id.txt_devices_empty_fragment_active_devices_list);
        exitButton = (Button) findViewById(R.id.btn_exit_devices_activity_active_devices_list);
        devicesListView = (ListView) findViewById(R.id.lst_devices_part3_activity_active_devices_list);
        transparentLayout = (View) findViewById(R.id.layout_transparent_devices_fragment_active_devices_list);
        // Sets the background alpha to 200 of 255, about 78 percent opaque, on the overlay's
        // background drawable.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Builds a new adapter over the current deviceList each time; a construction failure is only
     * printed, leaving the list view unchanged.
     */
    public final void populateList() {
        try {
            DeviceListAdapter listAdapter = new DeviceListAdapter(ActiveDevicesListActivity.this, context, deviceList);
            devicesListView.setAdapter(listAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the exit alert starts the exit request; a cancel or other
        // result leaves the session as it is.
        if (requestCode == logoutRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ExitDevicesTask exitDevicesTask = new ExitDevicesTask();
                exitDevicesTask.execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit_devices_activity_active_devices_list) {
            // Save value that indicator of "Exit All" type for logout
            sessionStore.setValue("activeDeviceUid", "");
            // The overlay stays visible until the activity resumes after the alert closes.
            transparentLayout.setVisibility(View.VISIBLE);
            // Shows a two-button confirmation with fixed title and message text; the request code
            // lets onActivityResult pick up the answer.
            AlertActivity.execAlert2Button(context,
                    "\u062e\u0631\u0648\u062c \u0627\u0632 \u062f\u0633\u062a\u06af\u0627\u0647",
                    "\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0647\u0645\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u0647\u0627 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f",
                    logoutRequestCode, 0L);
            // Gives the alert screen a slide transition from the top.
            overridePendingTransition(R.anim.enter_from_top , R.anim.exit_from_top);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_devices_list);
        // Stored before any view or task setup because the click handlers and the tasks read this
        // field.
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar_activity_active_devices_list);

        Button arrowBackButton = (Button) findViewById(R.id.btn_arrow_back_toolbar_part2_activity_active_devices_list);
        arrowBackButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_back));
        if (arrowBackButton != null) {
            arrowBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The wrapping layout also goes back, so taps next to the small arrow button still work.
        LinearLayout arrowBackLayout = findViewById(R.id.ll_arrow_back_toolbar_part2_activity_active_devices_list);
        arrowBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar must be installed before getSupportActionBar returns it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Binding has to come before setting the exit click listener, which reads exitButton.
        bindViews();

        exitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay left visible by onClick once the user returns from the alert.
        transparentLayout.setVisibility(View.GONE);

        // With no connection nothing is fetched, and the screen keeps whatever list it showed
        // before.
        if (AppUtils.checkingInternetConnection(context)) {
            UserProfileTask userProfileTask = new UserProfileTask();
            userProfileTask.execute();
        }

        // Fonts are set again on every resume, after views have been bound in onCreate.
        Typeface font = AppUtils.getTypeface(context, 0);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title_activity_active_devices_list);
        txtTitle.setTypeface(font, Typeface.BOLD);
        emptyText.setTypeface(font);
        exitButton.setTypeface(font, Typeface.BOLD);
    }

    /**
     * Starts the first request in the chain and acts as its callback: the helper hands the result
     * list to onTaskComplete.
     */
    public class UserProfileTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper apiCaller = new AsyncTaskHelper(context);
        public CreditViewUpdater profileUiUpdater = new CreditViewUpdater(context);

        /**
         * Reuses an open spinner from an earlier task in the chain instead of opening a second
         * one.
         */
        public void execute() {
            if (loadingDialog == null) {
                loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loadingDialog.show();
            }
            // Starts an ActiveDevicesRequest through the helper's inner class, passing this object
            // as the callback.
            apiCaller.new ActiveDevicesRequest(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Lists of one item or fewer skip the token and success checks and go straight to the
            // UI updater, which receives them as given.
            if (result.size() > 1) {
                // Token errors keep the spinner open, because RefreshTokenTask and the retried
                // call continue the same loading state.
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    needProfileRetry = true;

                    RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                    refreshTokenTask.execute();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Get result list on User Profile
                    boolean isSuccuess = profileUiUpdater.updateGetUserProfileUI(result);

                    // The device list is only fetched when the updater reports that it handled the
                    // response successfully.
                    if (isSuccuess) {
                        GetDevicesTask getDevicesTask = new GetDevicesTask();
                        getDevicesTask.execute();
                    }
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                profileUiUpdater.updateGetUserProfileUI(result);
            }
        }
    }

    /**
     * Gets new tokens with the stored phone number and refresh token, saves them, and reruns
     * whichever call asked for the refresh.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public Void doInBackground(Intent... params) {
            result = sessionStore.getRefreshToken(sessionStore.getValue("cellphoneNumber"), sessionStore.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // In this response "false" at index 1 marks success; the new access token is at 3,
                // its lifetime at 4 and the refresh token at 6, so a shorter list raises an
                // exception and goes to the generic error toast.
                if (result.get(1).equals("false")) {
                    // Refresh Token By Success
                    // New AccessToken
                    sessionStore.setValueEncoded("access_token", result.get(3));
                    // New AccessToken Period Time
                    sessionStore.setValue("expires_in", result.get(4));
                    // New RefreshToken
                    sessionStore.setValueEncoded("refresh_token", result.get(6));

                    // Only one retry runs: if both flags are set, the profile call wins, and a
                    // successful profile call then loads the devices anyway.
                    if (needProfileRetry)
                        new UserProfileTask().execute();
                    else if (needDevicesRetry)
                        new GetDevicesTask().execute();
                } else {
                    // An invalid grant clears the logged-in marker and replaces this screen with
                    // registration, showing the server message at index 2.
                    if (result.get(0).equals("pod.invalid_grant")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        sessionStore.setValue("haveBeenLoggedInBefore", "false");
                        Intent myIntent = new Intent(context, RegisterActivity.class);
                        startActivity(myIntent);
                        finish();
                        AppUtils.showToast(context, result.get(2));
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
            }
        }
    }

    /**
     * Fetches the device list and switches between the list view and the empty text based on the
     * response.
     */
    public class GetDevicesTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        /**
         * Collects fields until ten are gathered for one DeviceInfo; it belongs to this task
         * instance, so each fetch starts with an empty buffer.
         */
        public List<String> deviceBuffer = new ArrayList<>();

        @Override
        public Void doInBackground(Intent... params) {
            // Passes the phone number, user id and the fixed strings "0" and "500" to the
            // device-list call.
            result = sessionStore.getActiveDevicesList(sessionStore.getValue("cellphoneNumber"),
                    sessionStore.getValue("userId"), "0","500");
            return null;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null response clears the list and shows the no-devices message.
                if (result == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    devicesListView.setAdapter(null);
                    deviceList.clear();
                    emptyText.setText(getString(R.string.error_no_devices));
                    emptyText.setVisibility(View.VISIBLE);
                    devicesListView.setVisibility(View.GONE);
                }

                if (result.size() > 1) {
                    // In this response true at index 1 marks an error: index 0 holds the code and
                    // index 2 the message.
                    if (Boolean.parseBoolean(result.get(1))) {
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            needDevicesRetry = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            devicesListView.setAdapter(null);
                            deviceList.clear();

                            // For a non-token error, the server message replaces the empty text.
                            emptyText.setText(result.get(2));
                            emptyText.setVisibility(View.VISIBLE);
                            devicesListView.setVisibility(View.GONE);
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        devicesListView.setAdapter(null);
                        deviceList.clear();

                        // A three-item success response carries no device fields, so only the
                        // empty text is shown.
                        if (result.size() == 3) {
                            devicesListView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            // Each device is made of ten consecutive fields, starting at index 6
                            for (int i = 6; i < result.size(); i++) {
                                // Example: a 26-item result has 20 fields at indices 6 to 25,
                                // which make two devices; with 25 items, the last 9 fields never
                                // reach ten and are dropped.
                                if (deviceBuffer.size() < 10) {
                                    deviceBuffer.add(result.get(i));
                                    if (deviceBuffer.size() == 10) {
                                        DeviceInfo my = new DeviceInfo(deviceBuffer.get(0), deviceBuffer.get(1), deviceBuffer.get(2), deviceBuffer.get(3), deviceBuffer.get(4), deviceBuffer.get(5), deviceBuffer.get(6), deviceBuffer.get(7), deviceBuffer.get(8), deviceBuffer.get(9));
                                        deviceList.add(my);
                                        // Clearing after each device lets the next ten fields
                                        // start a new record.
                                        deviceBuffer.clear();
                                    }
                                }
                           }
                            // Parsing may yield no devices when fewer than ten fields follow index
                            // 6, and then the empty text is shown.
                            if (deviceList.size() > 0) {
                                // Populate device list
                                populateList();

                                // List View Visible and Empty Text Invisible
                                emptyText.setVisibility(View.GONE);
                                devicesListView.setVisibility(View.VISIBLE);
                            } else {
                                // Empty List View
                                devicesListView.setAdapter(null);

                                // Empty Text Visible
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Responses with one item or fewer are shown as having no devices.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    devicesListView.setAdapter(null);
                    deviceList.clear();

                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.error_no_devices));
                }
            } catch (Exception e) {
                // Any exception in parsing or updating views ends with the same cleared list and
                // no-devices message.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                devicesListView.setAdapter(null);
                deviceList.clear();

                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.error_no_devices));
            }
        }
    }

    /**
     * Sends the exit request for the stored device uid and reports the outcome in a toast.
     */
    public class ExitDevicesTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Read on the UI thread in onPreExecute so the background call uses the value stored when
         * the exit button was tapped.
         */
        public String deviceUid;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
                deviceUid = sessionStore.getValue("activeDeviceUid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The background call gets the stored phone number along with the uid captured before
            // it started.
            result = sessionStore.exitActiveDevices(sessionStore.getValue("cellphoneNumber"), deviceUid);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A three-item response carries a message at index 2, which is shown for success
                // and failure alike; other sizes get a fixed error toast.
                if (result.size() == 3) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, result.get(2));
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, result.get(2));
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, "\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a.");
                }
            } catch (Exception e) {
                // On an exception only the spinner is closed and no toast is shown.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }
}
