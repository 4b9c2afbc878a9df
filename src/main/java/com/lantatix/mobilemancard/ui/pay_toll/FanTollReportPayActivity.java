/*
 * Shows a toll payment report for one vehicle plate. The launching intent supplies the plate
 * parts, the owner name and a flat list of strings; the activity draws the plate, picks its
 * background from the second plate part and turns the list into rows for a ListView. When another
 * screen returns with request code 100, an AsyncTask asks SessionStore's web service for the
 * report again, using the stored cellphone number and the same plate parts. The task then either
 * shows an error or rebuilds the rows. The task and the network error helper share the progress
 * dialog and the blur overlay.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.FanTollPayReportDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.FanTollPayReportInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class FanTollReportPayActivity extends AppCompatActivity {

    /**
     * Flat report list from the launching intent; getBundleExtra replaces this empty list. The
     * refresh task keeps its own list and does not write here.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Plate parts read from the intent; licensePlate2 picks the plate colour, and all four are
     * sent again by the refresh task.
     */
    public String licensePlateOwner, licensePlate1, licensePlate2, licensePlate3, licensePlate4;

    public Context context;
    public Activity activity;
    /**
     * Shared by the refresh task and showNetworkErrorMessage; it is set back to null after
     * dismissal so the next task run creates a new dialog.
     */
    public CustomProgressDialog progressDialog;

    public SessionStore serviceHelper = SessionStore.instance;

    public Typeface tf_bold;

    public TextView txtLicensePlateOwner, txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4, txtLicensePlate_Iran;
    public LinearLayout licensePlateLayout, activityLayout;

    public ListView payListView;

    /**
     * Overlay made visible before an error screen opens, and hidden again in onResume and on
     * network errors.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Rows backing payListView; displayPayReport only appends, so the refresh path clears it first
     * to avoid duplicated rows.
     */
    public List<FanTollPayReportDataItem> values = new ArrayList<FanTollPayReportDataItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_toll_report_pay);
        // Below API 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;
        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, which writes into the views it looks up.
        initUI();

        Bundle b = getIntent().getExtras();
        // Without extras no plate or rows are shown and the list stays empty.
        if (b != null)
            getBundleExtra(b);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from an error screen hides the overlay so the report is visible again.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Set after finish so the exit uses these slide animations.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying request code 100 triggers a reload, whatever the resultCode is.
        if (requestCode == 100) {
            new getFanTollPayReportCustomTask().execute();
        }
    }

    public void getBundleExtra(Bundle b) {
        result = b.getStringArrayList("result");
        licensePlateOwner = b.getString("licensePlateOwner");
        licensePlate1 = b.getString("licensePlate1");
        licensePlate2 = b.getString("licensePlate2");
        licensePlate3 = b.getString("licensePlate3");
        licensePlate4 = b.getString("licensePlate4");

        // A missing owner or the literal text "null" is shown as blank.
        if (licensePlateOwner == null || licensePlateOwner.equals("null"))
            licensePlateOwner = "";
        txtLicensePlateOwner.setText(licensePlateOwner);

        txtLicensePlate_1.setText(licensePlate1);
        txtLicensePlate_2.setText(licensePlate2);
        txtLicensePlate_3.setText(licensePlate3);
        txtLicensePlate_4.setText(licensePlate4);

        // The plate's background colour depends on its letter.
        if (licensePlate2.equals("\u062a") || licensePlate2.equals("\u0639") || licensePlate2.equals("\u06a9")) {
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
        } else if (licensePlate2.equals("\u0632") || licensePlate2.equals("\u0641")) {
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
        } else if (licensePlate2.equals("\u0627\u0644\u0641")) {
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
        } else if (licensePlate2.equals("\u0634")) {
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
        } else if (licensePlate2.equals("\u067e") || licensePlate2.equals("\u062b")) {
            // Only this branch turns the plate texts white; the other branches keep the text
            // colours from the layout.
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
            txtLicensePlate_1.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_2.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_3.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_4.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Any plate letter not matched above falls back to the white plate.
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white));
        }

        displayPayReport(result);
    }

    public void initUI() {
        tf_bold = AppUtils.getTypeface(1, context);
        txtLicensePlateOwner       = findViewById(R.id.txtLicensePlateOwner);

        txtLicensePlate_1          = findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate_2          = findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate_3          = findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate_4          = findViewById(R.id.txtLicensePlate_4);
        txtLicensePlate_Iran       = findViewById(R.id.txtLicensePlate_Iran);
        txtLicensePlateOwner.setTypeface(tf_bold);

        txtLicensePlate_1.setTypeface(tf_bold);
        txtLicensePlate_2.setTypeface(tf_bold);
        txtLicensePlate_3.setTypeface(tf_bold);
        txtLicensePlate_4.setTypeface(tf_bold);
        txtLicensePlate_Iran.setTypeface(tf_bold);

        licensePlateLayout         = findViewById(R.id.licensePlateLayout);

        payListView                = findViewById(R.id.payListView);
        activityLayout             = findViewById(R.id.activityLayout);
        // The root layout's params come from AppUtils rather than the XML alone.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        transparentLayout          = findViewById(R.id.transparentLayout);
    }

    public void updateList() {
        // A new adapter is built on each call over the shared values list.
        FanTollPayReportInfoAdapter adapter = new FanTollPayReportInfoAdapter (FanTollReportPayActivity.this, context, values);
        payListView.setAdapter(adapter);
    }

    public void displayPayReport(List<String> result_pay_report) {
        List<String> integerList = new ArrayList<>();

        // After the first three entries, every nine entries make up one payment row.
        int itemsInRow = 9;
        // The first three entries are skipped. Example: 21 strings leave entries 3 to 20, which
        // fill two rows; with 25 strings the last four never reach nine and are dropped.
        for (int i = 3; i < result_pay_report.size(); i++) {
            if (integerList.size() < itemsInRow) {
                integerList.add(result_pay_report.get(i));
                if (integerList.size() == itemsInRow) {
                    // Field 4 is parsed as a long and field 6 as a boolean; a non-numeric field 4
                    // throws NumberFormatException, which onPostExecute catches on the refresh
                    // path.
                    FanTollPayReportDataItem rowItems = new FanTollPayReportDataItem
                            (integerList.get(0),
                            integerList.get(1),
                            integerList.get(2),
                            integerList.get(3),
                            Long.parseLong(integerList.get(4)),
                            integerList.get(5),
                            Boolean.parseBoolean(integerList.get(6)),
                            integerList.get(7),
                            integerList.get(8)
                            );
                    values.add(rowItems);
                    // Clearing starts the next group, so the size check above is always true.
                    integerList.clear();
                }
            }
        }

        updateList();
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Reset to null so the next onPreExecute builds a fresh dialog.
                progressDialog = null;
            }
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Background reload of the report. Its own result list holds the service reply, and
     * onPostExecute either reports an error or rebuilds the rows from it.
     */
    public class getFanTollPayReportCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String[] licensePlate;

        /**
         * Private constructor: only this activity creates the task, as onActivityResult does.
         */
        private getFanTollPayReportCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    // A dialog is created only when none exists, so overlapping runs share one.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The plate array is captured on the UI thread before the background call uses it.
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs off the UI thread; a null reply is handled as a network failure in
            // onPostExecute.
            result = serviceHelper.webService.getReportPayFanToll(serviceHelper.getValue("cellphoneNumber"), licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                // A null result shows the network error once and stops here.
                if(result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A reply of fewer than two entries has no error flag, so it counts as a network
                // failure.
                if (result.size() > 1) {

                    if(progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    // Entry 1 is the error flag; Boolean.parseBoolean treats "true" in any letter
                    // case as an error.
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // Show the proper error message which is already returned by the web service.
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            // When ShowErrorMessage returns false, a generic unsuccessful screen
                            // shows entry 2 as its text.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // Exactly three entries is only the header with no payment rows, so a
                        // fixed message is shown instead of a list.
                        if(result.size() == 3)
                            AppUtils.showMessage(context, "\u067e\u0631\u062f\u0627\u062e\u062a\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                        else {
                            // The adapter is detached and values cleared before rebuilding,
                            // because displayPayReport appends.
                            payListView.setAdapter(null);
                            values.clear();
                            displayPayReport(result);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception, such as a parse failure while building rows, ends in the network
                // error message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

}
