/*
 * Lists the user's active sessions and lets the user end one session or all of them. The list
 * first arrives as a flat string list in the intent extras and is parsed by showDeviceList into
 * ActiveSessionInfo rows, with current-device rows first. logOutLocal runs from the adapter's
 * logOut callback and logOutAllLocal from the deactivate-all button. On success each shows the
 * server message and starts getAllQuestionsCustomTask, which refetches the list and rebuilds the
 * adapter. The tasks share the progressDialog field: a dialog is created only when none is held,
 * and showNetworkErrorMessage dismisses and clears it.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;
import helpers.ActivityHelper;
import a.DimensionUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.activeSession.ActiveSessionInfo;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.ActiveSessionAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class ActiveSessionActivity extends AppCompatActivity implements ActiveSessionAdapter.ClicksListener {

    public Context context;
    public Activity activity;

    public RealtimeBlurView transparentLayout;

    /**
     * Shared instance: onCreate points its activity field at this screen, and every task reads the
     * stored cellphoneNumber value and calls its api member.
     */
    public SessionStore apiClient = SessionStore.DEFAULT;

    public Typeface tf, tf_bold;
    public LinearLayout deActiveAllSessionLayput;
    public TextView deActiveAllSession;
    public RecyclerView sessionList;
    private ActiveSessionAdapter activeSessionAdapter;
    /**
     * values collects non-current sessions while parsing. currentValue starts with the current
     * ones, then gets values appended, and is the list handed to the adapter.
     */
    public ArrayList<ActiveSessionInfo> values = new ArrayList<>();
    public ArrayList<ActiveSessionInfo> currentValue = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    /**
     * Set by logOut just before logOutLocal runs, which copies it when the task is created.
     */
    public String deviceId = "";
    public CustomProgressDialog progressDialog;


    /**
     * Expects the same flat layout that showDeviceList parses, under the key result.
     */
    public void getBundleExtra(Bundle b) {
        result = b.getStringArrayList("result");

        showDeviceList(result);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, this);
        tf_bold = AppUtils.getTypeface(1, this);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

        deActiveAllSession = (TextView) findViewById(R.id.deActiveAllSession);

        deActiveAllSessionLayput = (LinearLayout) findViewById(R.id.deActiveAllSessionLayput);
        // setGradientColors converts the radius of 24 to pixels through context, so onCreate must
        // set context before calling initUI.
        setGradientColors(deActiveAllSessionLayput, 24);

        sessionList = (RecyclerView) findViewById(R.id.sessionList);
        sessionList.setLayoutManager(new LinearLayoutManager(this));


        deActiveAllSession.setTypeface(tf_bold);
    }

    public void showDeviceList(List<String> result) {
        // Both lists are cleared first so that a refetch replaces the rows rather than extending
        // them.
        currentValue.clear();
        values.clear();

        // Session entries start at index 3, 11 fields each; field 1 marks the current device
        List<String> s = new ArrayList<>();

        // Walks the entries in groups of 11, and a trailing group of fewer than 11 never becomes a
        // session. For example, 25 strings give 22 entries and two sessions, while 20 strings give
        // 17 entries, one session and 6 leftovers.
        for (int i = 3; i < result.size(); i++) {
            if (s.size() < 11) {
                s.add(result.get(i));
            }
            if (s.size() == 11) {
                if (Boolean.parseBoolean(s.get(1))) {
                    ActiveSessionInfo sessionInfo = new ActiveSessionInfo(s.get(0), Boolean.parseBoolean(s.get(1)), s.get(2), s.get(3), s.get(4), s.get(5), s.get(6), s.get(7), s.get(8), s.get(9), s.get(10));
                    currentValue.add(sessionInfo);
                } else {
                    ActiveSessionInfo sessionInfo = new ActiveSessionInfo(s.get(0), Boolean.parseBoolean(s.get(1)), s.get(2), s.get(3), s.get(4), s.get(5), s.get(6), s.get(7), s.get(8), s.get(9), s.get(10));
                    values.add(sessionInfo);
                }

                s.clear();
            }
        }

        // Current-device sessions come first, then the others, each group in server order. A new
        // adapter is built on every call instead of updating the old one.
        currentValue.addAll(values);

        activeSessionAdapter = new ActiveSessionAdapter(currentValue, this);
        sessionList.setAdapter(activeSessionAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_session);

        activity = this;
        context = this;
        // apiClient is the shared DEFAULT store, so this replaces any activity set on it earlier.
        apiClient.activity = this;

        new ActivityHelper(this)
                .apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().hide();

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        deActiveAllCustomClickListener deActiveAllCustomClickListener = new deActiveAllCustomClickListener();
        deActiveAllSessionLayput.setOnClickListener(deActiveAllCustomClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

    private class deActiveAllCustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            deactivateAllSessions(v);
        }
    }

    private void deactivateAllSessions(View v) {

        new logOutAllLocal().execute();

    }


    /**
     * Both stops are white, so the result is a plain white rounded rectangle; the TR_BL
     * orientation has no visible effect while the colours match.
     */
    public void setGradientColors(View view, int radius) {

        int color1 = ContextCompat.getColor(context, R.color.white);
        int color2 = ContextCompat.getColor(context, R.color.white);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL,
                new int[]{color1, color2});

        gd.setCornerRadius((int) DimensionUtils.toPixels(context, 1, radius));
        gd.setShape(GradientDrawable.RECTANGLE);
        view.setBackground(gd);
    }

    /**
     * Reached from every task's failure path on the UI thread. Dropping the dialog reference lets
     * the next task's onPreExecute create a fresh one.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, context.getString(R.string.network_failed));

    }


    /**
     * Refetches sessions for the stored cellphoneNumber with the arguments 0 and 50, and shows no
     * progress dialog of its own.
     */
    public class getAllQuestionsCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getAllQuestionsCustomTask() {}

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Intent... args) {

            String casId = apiClient.getValue("cellphoneNumber");
            result = apiClient.api.getAllActiveSession(casId, 0, 50);

            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // A null result from the api is treated as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A false second entry means success. A true one goes to ShowErrorMessage, and the
                // third entry is toasted only when that returns false. Fewer than two entries
                // count as a network failure, and any exception, such as a missing third entry,
                // also ends in showNetworkErrorMessage.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        showDeviceList(result);

                    } else if (!ShowErrorMessage
                            .ShowErrorMessage(activity, context, result)) {
                        AppUtils
                                .showToast(context, result.get(2));

                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    public class logOutLocal extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        /**
         * Copied when the task object is constructed, so a later logOut that changes the outer
         * field does not alter the id this task sends.
         */
        private final String deviceId = ActiveSessionActivity.this.deviceId;

        private logOutLocal() {}

        @Override
        public void onPreExecute() {
            try {
                // Reuses an already held dialog instead of stacking a second one; a failure while
                // creating it is only logged.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... args) {

            String casId = apiClient.getValue("cellphoneNumber");
            result = apiClient.api.logOutLocal(casId, deviceId);

            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Same result rules as getAllQuestionsCustomTask, except that the dialog is
                // dismissed first whenever at least two entries arrived.
                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AppUtils
                                .showToast(context, result.get(2));

                        // After a successful logout the list is reloaded from the server rather
                        // than edited locally.
                        new getAllQuestionsCustomTask().execute();


                    } else if (!ShowErrorMessage
                            .ShowErrorMessage(activity, context, result)) {
                        AppUtils
                                .showToast(context, result.get(2));

                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Ends every session of the stored number, with the same dialog and result handling as
     * logOutLocal.
     */
    public class logOutAllLocal extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private logOutAllLocal() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... args) {

            String casId = apiClient.getValue("cellphoneNumber");
            result = apiClient.api.logOutAllLocal(casId);

            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AppUtils
                                .showToast(context, result.get(2));
                        new getAllQuestionsCustomTask().execute();


                    } else if (!ShowErrorMessage
                            .ShowErrorMessage(activity, context, result)) {
                        AppUtils
                                .showToast(context, result.get(2));

                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void logOut(ActiveSessionInfo session) {
        // Must run before logOutLocal is created, whose constructor captures deviceId; swapping
        // these two lines would send the previous id.
        deviceId = session.uid;

        new logOutLocal().execute();
    }
}
