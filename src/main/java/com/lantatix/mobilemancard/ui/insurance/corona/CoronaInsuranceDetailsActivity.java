/*
 * Collects a birth date, sends it to an inquiry web service and routes the user by the answer.
 * onCreate builds the views and reads the product data passed in the launching intent. It then
 * shows a help dialog and wires a date picker and a next button. The button starts an AsyncTask:
 * it reads the chosen date on the UI thread, calls the service in the background, then back on the
 * UI thread either opens CoronaInsuranceActivity with both lists or shows a failure screen. The
 * progress dialog and blur overlay are shared fields, and every failure path hides both again
 * through showNetworkErrorMessage.
 */
package com.lantatix.mobilemancard.ui.insurance.corona;

import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class CoronaInsuranceDetailsActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent's "result" extra; index 3 is read as the description text,
     * and the whole list is forwarded unchanged to the next screen.
     */
    public List<String> coronaBasicDataResult = new ArrayList<>();
    /**
     * Written by the background task and read in onPostExecute; null means the call gave no
     * answer, otherwise index 1 holds a boolean string and index 2 a message.
     */
    public List<String> result = new ArrayList<>();
    public Activity activity;
    public Context context;
    /**
     * Created in onPreExecute only when null, and set back to null whenever it is dismissed, so
     * each later inquiry creates and shows a fresh dialog.
     */
    public CustomProgressDialog progressDialog;
    public Typeface tf, tf_bold;
    public SessionStore insuranceApi = SessionStore.DEFAULT;
    public Button btnNextPage;
    public String productId;
    public TextView txtInsuranceDescription, txtInsurerBirthDate,txtInsurerBirthDateText,txtMinMaxBirthDate;
    /**
     * Made visible just before the task leaves this screen, and hidden again in onResume and on
     * every error path.
     */
    public RealtimeBlurView transparentLayout;

    @Override
    public void onBackPressed() {
        // The slide transition is applied after finishing so the exit uses these animations rather
        // than the default ones.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_corona_details);


        // Portrait is locked only below API 26; on newer versions the orientation is not changed
        // here.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // Must run before getBundleExtra, which writes into the views that initUI looks up.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // The button position is read once, here in onCreate, and the release check below compares
        // against these saved values rather than a position read at touch time.
        final float dX = btnNextPage.getX();
        final float dY = btnNextPage.getY();

        // The listener swaps the pressed and normal backgrounds itself and returns false, so the
        // event is not consumed and the button's default handling still runs.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The inquiry starts only when the finger lifts inside the rectangle from
                        // (dX, dY) spanning the button's width and height; a release outside it
                        // just restores the normal background.
                        if(x >= dX && x <= (dX + btnNextPage.getWidth())
                                && y >= dY && y <= (dY + btnNextPage.getHeight())){
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        txtInsurerBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerShow();
            }
        });
    }

    public void initUI(){

        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);
        txtInsurerBirthDate =  findViewById(R.id.txtInsurerBirthDate);
        txtInsurerBirthDateText = findViewById(R.id.txtInsurerBirthDateText);
        txtMinMaxBirthDate = findViewById(R.id.txtMinMaxBirthDate);

        txtInsuranceDescription.setTypeface(tf);
        txtInsurerBirthDate.setTypeface(tf_bold);
        txtInsurerBirthDateText.setTypeface(tf);
        txtMinMaxBirthDate.setTypeface(tf);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume() {

        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView toolBarTitle = findViewById(R.id.txtToolbarText);
        toolBarTitle.setTypeface(tf_bold);
    }

    /**
     * Needs at least four entries in "result", since index 3 is read unconditionally. The
     * description is shown only when it is neither empty nor the literal text "null". The help
     * dialog opens on every call, with whatever help text the intent carried.
     */
    public void getBundleExtra(Bundle bundle){

        coronaBasicDataResult = bundle.getStringArrayList("result");
        String coronaDescriptionString = coronaBasicDataResult.get(3);
        if(!coronaDescriptionString.equals("") && !coronaDescriptionString.equals("null")
                && !coronaDescriptionString.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(coronaDescriptionString);
        }
        productId = bundle.getString("productId");
        String helpDescription = bundle.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
    }

    /**
     * Opens a Persian calendar picker as a bottom sheet; a selection overwrites
     * txtInsurerBirthDate, which confirmClickButton later reads.
     */
    public void pickerShow(){

        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";
        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = (Color.parseColor("#ebebeb"));
        picker.q = (Color.BLUE);
        picker.actionTextColor = (Color.BLUE);
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;
        picker.setDefaultDate(1365,12,29);
        picker.minYear  = (1300);
        picker.maxYear = (-1);
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        PersianDatePickerDialog.typeface = tf;
        picker.dateSelectedListener = new DateSelectedListener() {

            @Override
            public void onDateSelected(DateSelectionEvent event) {

                // Month and day are padded to two digits: year 1370, month 3, day 7 is written as
                // "1370/03/07", while month 11, day 25 stays "11/25".
                String day = (((PersianDateSelectionEvent) event).date.day < 10) ?
                        ("0" + ((PersianDateSelectionEvent) event).date.day) :
                        (""+((PersianDateSelectionEvent) event).date.day);

                String month = (((PersianDateSelectionEvent) event).date.month < 10) ?
                        ("0" + ((PersianDateSelectionEvent) event).date.month) :
                        (""+((PersianDateSelectionEvent) event).date.month);

                txtInsurerBirthDate.setText(new StringBuilder()
                        .append(((PersianDateSelectionEvent) event).date.year)
                        .append("/")
                        .append(month)
                        .append("/")
                        .append(day));
            }

            public void onDismissed() {
            }
        };

        picker.show();
    }

    /**
     * Empty text blocks the inquiry with a message. Any non-empty text starts a new task, even if
     * one is already running.
     */
    public void confirmClickButton(){

        if(txtInsurerBirthDate.getText().toString().length()==0){
            AppUtils.showMessage(context,"لطفا تاریخ تولد را وارد کنید.");
        }else{
            coronaInquiryCustomTask coronaInquiryCustomTask = new coronaInquiryCustomTask();
            coronaInquiryCustomTask.execute();
        }
    }

    public class coronaInquiryCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * The date is copied in onPreExecute on the UI thread so doInBackground never reads views;
         * the service receives it as a one-element array.
         */
        public String[] birthDateArray = new String[1];

        private coronaInquiryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only if none is tracked; failures creating or showing it are
                // logged, and the inquiry goes ahead without it.
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            birthDateArray[0] = txtInsurerBirthDate.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... intent){
            // Runs off the UI thread; the returned list replaces the shared result field before
            // onPostExecute reads it.
            result = insuranceApi.webService.coronaInquiry(birthDateArray);

            return null;
        }

        @Override
        public void onPostExecute(Void reuslt){

            try {

                // A null result and a list with one element or fewer both end in the same
                // network-error path, which also closes the progress dialog.
                if(result==null){
                    showNetworkErrorMessage();
                    return;
                }

                if(result.size()>1){

                    if(result.size()>1){
                        if (progressDialog != null &&  progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        // Boolean.parseBoolean is true only for "true", ignoring case. Any other
                        // value at index 1 opens CoronaInsuranceActivity; "true" shows the
                        // unsuccessful screen with index 2 as its message.
                        if(!Boolean.parseBoolean(result.get(1))) {

                            Intent mainPage = new Intent(context, CoronaInsuranceActivity.class);

                            Bundle tbundle = new Bundle();
                            // The casts assume both lists are ArrayList instances; any other List
                            // type throws here and falls into the catch below, ending in the
                            // network-error message.
                            tbundle.putStringArrayList("coronaBasicDataResult", (ArrayList<String>) coronaBasicDataResult);
                            tbundle.putStringArrayList("result", (ArrayList<String>) result);

                            mainPage.putExtras(tbundle);
                            mainPage.putExtra("productId",productId);

                            startActivity(mainPage);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }else{

                            MessageScreen.unsuccessfulMessageScreen(context,
                                    activity,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    }else{
                        showNetworkErrorMessage();
                    }
                }else {
                    showNetworkErrorMessage();
                }
            }catch (Exception e) {
                // Any failure while handling the answer, such as a missing index 2, is logged and
                // reported as a network error.
                e.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared error path: it hides the overlay, dismisses and clears the dialog if it is showing,
     * then shows the network-failure text.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
