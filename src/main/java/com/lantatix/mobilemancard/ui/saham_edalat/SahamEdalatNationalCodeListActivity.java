/*
 * Lists the national codes registered for the user's cellphone number and lets the user add or
 * remove entries. The first list arrives as a flat string list in the launching intent. Later
 * lists are fetched by getNationalCodeListCustomTask, and deletions go through
 * removeNationalCodeCustomTask; both use the session's API client. Each response uses index 1 as
 * an error flag and index 2 as the message. showNationalCodeList parses the records from index 3
 * onward into values, and updateList then binds them to the ListView. Both tasks share the single
 * progressDialog field, and a blur overlay covers the screen while a child or error screen is
 * open.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import helpers.HelpDialog;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatNationalCodeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SahamEdalatAddNewNationalCodeInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class SahamEdalatNationalCodeListActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout activityLayout;
    /**
     * Blur overlay that is made visible when another screen opens on top, and hidden again in
     * onResume and on network errors.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Shared by both tasks: created only when null and set back to null when dismissed, so a task
     * chained from another reuses the dialog already on screen.
     */
    public CustomProgressDialog progressDialog;

    public Context context;
    public Activity activity;

    public Typeface tf;
    public Typeface tf_bold;

    public TextView txtAddNationalCodeText;
    public TextView txtSelectNationalCodeText;
    public ImageView imgAddNationalCodeIcon;
    public RelativeLayout addNationalCodeLayout;
    public ListView nationalCodeListView;

    /**
     * Parsed records currently bound to the list; showNationalCodeList appends to it, so callers
     * clear it before refilling.
     */
    public List<SahamEdalatNationalCodeDataItem> values = new ArrayList<>();
    /**
     * Raw string list from the launching intent; each task keeps its own result field for fetched
     * data.
     */
    public List<String> result = new ArrayList<>();
    public String helpDescription;

    public SessionStore userSession = SessionStore.instance;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SahamEdalatNationalCodeListActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_national_code_list);

        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Resizes the window when the keyboard opens and keeps the keyboard hidden when the screen
        // starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this; //used for toast function

        // Registers this screen as the current activity in the shared session singleton.
        userSession.currentActivity = this;

        new ActivityHelper(this).apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // The initial list comes only from the extras; without extras the list stays empty until a
        // later fetch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            getBundleExtra(bundle);

        addNationalCodeLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time a child screen returns, removing the overlay that onClick or an error
        // path showed.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

//****** Start Initializing UI Functions   ----------------------------------------------------------------------------------------------------

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtAddNationalCodeText = (TextView) findViewById(R.id.txtAddNationalCodeText);
        txtSelectNationalCodeText = (TextView) findViewById(R.id.txtSelectNationalCodeText);
        txtAddNationalCodeText.setTypeface(tf_bold);
        txtSelectNationalCodeText.setTypeface(tf);

        imgAddNationalCodeIcon = (ImageView) findViewById(R.id.imgAddNationalCodeIcon);
        imgAddNationalCodeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));

        nationalCodeListView = (ListView) findViewById(R.id.nationalCodeListView);
        addNationalCodeLayout = (RelativeLayout) findViewById(R.id.addNationalCodeLayout);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

//****** End Initializing UI Functions   ------------------------------------------------------------------------------------------------------

    public void getBundleExtra(Bundle extra) {
        // Expects a "result" string list in the extras and parses it right away. It then shows the
        // help dialog with the "helpDescription" text, which onClick also forwards to the add
        // screen.
        result = extra.getStringArrayList("result");

        showNationalCodeList(result);

        helpDescription = extra.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 means a deletion was confirmed. The owner id to delete is read from the
        // session key "sahamOwnerIdForDelete", which must already be stored when that screen
        // returns.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String sahamOwnerIdForDelete = userSession.get("sahamOwnerIdForDelete");

                new removeNationalCodeCustomTask().execute(sahamOwnerIdForDelete);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Request 2 is the add screen opened from onClick. The list is refetched only when
                // that screen returns RESULT_OK and sets "getService" to true.
                if (data.getBooleanExtra("getService", false))
                    new getNationalCodeListCustomTask().execute();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

//****** Start Button Functions   ------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Shows the blur overlay before opening the add screen with request code 2, which
        // onActivityResult uses to decide whether to refetch.
        if (v.getId() == R.id.addNationalCodeLayout) {
            transparentLayout.setVisibility(View.VISIBLE);

            Intent intent = new Intent(context, SahamEdalatAddNewNationalCodeActivity.class);
            intent.putExtra("helpDescription", helpDescription);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

//****** End Button Functions   --------------------------------------------------------------------------------------------------------------

    public void updateList() {
        // Binds a fresh adapter over values each time, so the ListView shows whatever
        // showNationalCodeList has appended.
        nationalCodeListView.setVisibility(View.VISIBLE);
        txtSelectNationalCodeText.setVisibility(View.VISIBLE);

        SahamEdalatAddNewNationalCodeInfoAdapter adapter = new SahamEdalatAddNewNationalCodeInfoAdapter(this, context, values);
        nationalCodeListView.setAdapter(adapter);
    }

    public void showNationalCodeList(List<String> result) {
        List<String> buffer = new ArrayList<>();

        // Entries start at index 3; every 14 consecutive values form one record
        for (int i = 3; i < result.size(); i++) {
            // buffer never grows past 14 because it is cleared as soon as it fills, and only
            // fields 0, 2, 3, 6 and 7 of each group are kept. For a list of 31 strings, indices 3
            // to 30 give 28 values, which makes two items. A list of size 3 gives none, and a
            // trailing group shorter than 14 is dropped.
            if (buffer.size() < 14) {
                buffer.add(result.get(i));

                if (buffer.size() == 14) {
                    SahamEdalatNationalCodeDataItem item = new SahamEdalatNationalCodeDataItem(
                            buffer.get(0),
                            buffer.get(2),
                            buffer.get(3),
                            buffer.get(6),
                            buffer.get(7)
                    );

                    values.add(item);
                    buffer.clear();
                }
            }
        }

        // Runs even when no item was built, which still makes the list and its heading visible.
        updateList();
    }

    public class getNationalCodeListCustomTask extends AsyncTask<Void, Void, Void> {


        /**
         * Filled on the background thread and read in onPostExecute; null means the API call
         * returned nothing.
         */
        public List<String> result = new ArrayList<>();

        private getNationalCodeListCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {
                // Skipped when a dialog is already showing, as when removeNationalCodeCustomTask
                // chains into this task; any failure while showing it is ignored.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread; the cellphone number from the session is the only request
            // argument.
            String cellphone = userSession.get("cellphoneNumber");

            result = userSession.apiClient.getNationalCodeList(
                    cellphone
            );

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Clears the adapter and old records before any branch, so an error leaves an
                // empty list rather than stale entries.
                nationalCodeListView.setAdapter(null);
                values.clear();
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A true flag at index 1 marks a server error. ShowErrorMessage gets the first
                    // chance to handle it, and the generic error screen with the message at index
                    // 2 appears only if it returns false.
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        txtSelectNationalCodeText.setVisibility(View.GONE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // With no error, exactly three strings means the response carried no
                        // records, so the user is told no national code is registered; longer
                        // lists are parsed.
                        if (result.size() == 3) {
                            AppUtils.showToast(context, "کدملی ثبت نشده است.");
                            txtSelectNationalCodeText.setVisibility(View.GONE);
                            nationalCodeListView.setVisibility(View.GONE);
                        } else
                            showNationalCodeList(result);
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                // Any exception while handling the response, such as a missing index, is reported
                // the same way as a network failure.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    public class removeNationalCodeCustomTask extends AsyncTask<String, Void, Void> {


        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        public Void doInBackground(String... params) {
            String cellphone = userSession.get("cellphoneNumber");

            // The owner id passed to execute from onActivityResult.
            String sahamOwnerId = params[0];

            result = userSession.apiClient.removeNationalCode(
                    cellphone,
                    sahamOwnerId
            );

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    // On success the dialog is left showing and the list is refetched, so the next
                    // task reuses that dialog and the refreshed list replaces the old one.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new getNationalCodeListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // On a server error the dialog is closed first, and the overlay is shown
                        // beneath the error screen.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            SahamEdalatNationalCodeListActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Shared failure path for both tasks: it empties the list, hides its heading and the overlay,
     * and closes the dialog if one is showing before the toast appears.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        txtSelectNationalCodeText.setVisibility(View.GONE);

        values.clear();
        nationalCodeListView.setAdapter(null);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
