/*
 * Android screen that takes a Persian-calendar birth date, runs a corona insurance inquiry on a
 * background task and then opens either the next insurance screen or an unsuccessful-message
 * screen. onCreate sets up the views through initUI, reads the launching extras, then wires a
 * touch listener on the submit button and a click listener on the date field. A release inside the
 * button leads to submitInquiry, which starts CoronaInquiryTask. The activity and its inner task
 * share the loadingDialog, inquiryResult and basicDataResult fields, and the SessionStore
 * singleton holds the product id read from the extras.
 */
package com.lantatix.mobilemancard.ui.insurance.corona;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;

import lb.Listener;
import lb.PersianCalendar;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import t4.BackButtonHandler;
import t4.DescriptionPresenter;
import common.SessionStore;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.AppUtils;

public class InsuranceCoronaDetailsActivity extends AppCompatActivity {

    public Typeface regularTypeface, boldTypeface;

    public TextView resultView, dateView, infoView, titleView;

    public Button submitButton;
    public RealtimeBlurView blurView;

    public Activity activity;
    public Context context;

    /**
     * Replaced by the list returned from the inquiry. Item 1 is parsed as a boolean and item 2 is
     * the message text shown when that flag is true.
     */
    public List<String> inquiryResult = new ArrayList<String>();
    /**
     * Replaced by the "result" extra. Item 3 is shown in resultView, and the whole list is
     * forwarded to InsuranceCoronaActivity.
     */
    public List<String> basicDataResult = new ArrayList<String>();

    /**
     * Null whenever no dialog is open. Every dismissal also resets it to null, so the next inquiry
     * creates a fresh dialog.
     */
    public CustomProgressDialog loadingDialog;

    public SessionStore insuranceService = SessionStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_corona_details);

        // Below API 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // context must be set before initUI, because the typeface lookups there read it.
        context = this;
        activity = this;

        new BackButtonHandler(this).clickBackButton();

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The views must exist before readExtras, since readExtras writes into resultView.
        initUI();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            readExtras(extras);
        }

        // Single-element arrays let the anonymous listener read these values. The button position
        // is read only once, here in onCreate.
        final float[] x = {submitButton.getX()};
        final float[] y = {submitButton.getY()};

        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                float xval = motionEvent.getX();
                float yval = motionEvent.getY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.red_btn_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        // submit only when the touch is released inside the button bounds
                        if (xval >= x[0] && xval <= (x[0] + submitButton.getWidth())) {
                            if (yval >= y[0] && yval <= (y[0] + submitButton.getHeight())) {
                                submitInquiry();
                            }
                        }
                        submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.red_btn));
                        break;
                }


                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker();
            }
        });
    }

    public void initUI() {

        regularTypeface = AppUtils.getTypeface(Typeface.NORMAL, context);
        boldTypeface = AppUtils.getTypeface(Typeface.BOLD, context);

        resultView = (TextView) findViewById(R.id.resultText);
        dateView = (TextView) findViewById(R.id.dateInput);
        infoView = (TextView) findViewById(R.id.infoText);

        titleView = (TextView) findViewById(R.id.titleView);

        resultView.setTypeface(regularTypeface);
        dateView.setTypeface(boldTypeface);
        infoView.setTypeface(regularTypeface);

        titleView.setTypeface(regularTypeface);

        submitButton = (Button) findViewById(R.id.submitButton);

        submitButton.setTypeface(boldTypeface);
        blurView = (RealtimeBlurView) findViewById(R.id.blurView);
    }

    public void submitInquiry() {


        // An empty date field stops the request and shows a toast asking for the birth date.
        if (dateView.getText().toString().length() == 0) {
            AppUtils.showToast(context, "لطفا تاریخ تولد را وارد کنید.");
        } else {
            new CoronaInquiryTask().execute();
        }
    }

    public void readExtras(Bundle extras) {
        // The list must hold at least four items, or get(3) throws.
        basicDataResult = extras.getStringArrayList("result");

        String resultReportNum = basicDataResult.get(3);

        // The report number is shown only when it is non-empty and is not the literal text "null".
        // Otherwise resultView keeps its layout visibility.
        if (!resultReportNum.equals("") && !resultReportNum.equals("null") && !resultReportNum.equals(null)) {
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(resultReportNum);
        }

        String productId = extras.getString("productId");

        // Stored in the shared session singleton under this key. The value is null if the extra is
        // absent.
        insuranceService.setValue("corona_insurance_productId", productId);


        String helpDescription = extras.getString("helpDescription");

        DescriptionPresenter presenter = new DescriptionPresenter(context);
        presenter.DisplayDescription(helpDescription);
    }

    public void showDatePicker() {

        // The picker opens on 1365/12/29 and allows years from 1300 onward.
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.setPositiveButtonString("تایید")
                .setNegativeButton("انصراف")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setPickerBackgroundColor(Color.parseColor("#ebebeb"))
                .setBackgroundColor(Color.parseColor("#ebebeb"))
                .setTitleColor(Color.BLUE)
                .setActionTextColor(Color.BLUE)
                .setActionTextSize(14)
                .setNegativeTextSize(14)
                .setTodayTextSize(14)
                .setInitDate(1365, 12, 29)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setTitleType(1)
                .setShowInBottomSheet(true)
                .setTypeFace(regularTypeface)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {

                        // Month and day are zero-padded. Example: year 1370, month 3, day 7
                        // becomes "1370/03/07", which is the exact text sent as the inquiry date.
                        String day = "", month = "";

                        if(persianCalendar.getPersianDay() < 10) {
                            day = "0" + persianCalendar.getPersianDay();
                        } else {
                            day = persianCalendar.getPersianDay() + "";
                        }

                        if(persianCalendar.getPersianMonth() < 10) {
                            month = "0" + persianCalendar.getPersianMonth();
                        } else {
                            month = persianCalendar.getPersianMonth() + "";
                        }

                        dateView.setText(persianCalendar.getPersianYear() + "/" + month + "/" + day);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        picker.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Closes this screen with a slide-out-to-the-right animation.
        this.finish();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur that onPostExecute shows before leaving, so the form is clear when the
        // user comes back.
        blurView.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.tel125);
        textView.setTypeface(boldTypeface);
    }

    /**
     * Started with no arguments. Only the date captured in onPreExecute is passed to the inquiry.
     */
    public class CoronaInquiryTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Filled on the UI thread in onPreExecute, so the background thread never reads the view.
         */
        public String[] dateArgs = new String[1];

        @Override
        public void onPreExecute() {
            try {
                // A new dialog is created only when none is open. If showing it fails, the error
                // is logged and the inquiry still runs.
                if(loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dateArgs[0] = dateView.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... arg0) {
            // The result goes into the activity field. onPostExecute reads it back on the UI
            // thread after this returns.
            inquiryResult = insuranceService.coronaInquiry(dateArgs);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {

                if (inquiryResult == null) {
                    showFailure();
                    return;
                }

                // At least two items are needed to read the flag. Shorter results go to
                // showFailure.
                if (inquiryResult.size() > 1) {

                    if (inquiryResult.size() > 1) {

                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        blurView.setVisibility(View.VISIBLE);

                        // parseBoolean is true only for "true", ignoring case. Any other text is
                        // false and leads to InsuranceCoronaActivity.
                        boolean isValid = Boolean.parseBoolean(inquiryResult.get(1));

                        if (!isValid) {

                            Intent intent = new Intent(context, InsuranceCoronaActivity.class);

                            Bundle extras = new Bundle();

                            // Both lists are forwarded under these keys.
                            extras.putStringArrayList("coronaBasicDataResult", (ArrayList<String>)basicDataResult);
                            extras.putStringArrayList("result", (ArrayList<String>)inquiryResult);

                            intent.putExtras(extras);

                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
                        } else {
                            // Reads item 2. If the list has only two items, get(2) throws, and the
                            // catch below ends in showFailure.
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.convert_failed), inquiryResult.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
                        }
                    } else {
                        showFailure();
                    }
                } else {
                    showFailure();
                }

            } catch (Exception e) {
                // Any exception here, including an index error, takes the same failure path as an
                // empty result.
                e.printStackTrace();
                showFailure();
            }
        }
    }

    /**
     * Hides the blur, dismisses and clears the loading dialog, then shows the generic
     * invalid-request toast. It is only called from onPostExecute on the UI thread.
     */
    public void showFailure() {

        blurView.setVisibility(View.GONE);

        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.invalid_request));
    }
}
