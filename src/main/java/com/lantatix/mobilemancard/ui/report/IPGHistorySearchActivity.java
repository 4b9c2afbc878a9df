/*
 * Collects search filters and returns them to the calling activity: a description, a Solar Hijri
 * date range and a state picked from a list. Tapping a date field sets a flag naming it and opens
 * a Persian date picker, whose callback fills that field. Tapping the state field shows a blur
 * overlay and launches ListActivity through activityLauncher; onStateResult fills the field, and
 * onResume hides the overlay again. The OK button runs selectData, which validates the range and
 * sets an OK or canceled result before finishing.
 */
package com.lantatix.mobilemancard.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import helpers.ActivityHelper;
import launcher.ActivityLauncher;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;

import java.util.Date;

public class IPGHistorySearchActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Created together with the activity; each launch passes its own callback, and the state list
     * uses onStateResult.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher
            .create(this);
    public String description = "";
    public String dateFrom = "";
    public String dateTo = "";
    /**
     * state holds the name shown in stateEditText and stateId holds the identifier; both come from
     * the list screen's result, and selectData sends stateId.
     */
    public String state = "";
    public String stateId = "";
    public String transactionId = "";
    public String referenceNumber = "";
    /**
     * Which date field the picker callback fills; onClick sets exactly one of the two before
     * opening the picker.
     */
    public boolean selectDateFrom = false;
    public boolean selectDateTo = false;
    public Activity activity;
    public Context context;
    public Typeface tf;
    public Typeface tf_bold;
    public EditText descriptionEditText;
    public EditText dateFromEditText;
    public EditText dateToEditText;
    public EditText stateEditText;
    public Button btnOK, btnCancel;
    public TextView txtDescription, txtDateFrom, txtDateTo, txtState;
    /**
     * Blur overlay made visible while ListActivity is open and hidden again in onResume when this
     * screen comes back.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Every exit path ends here: cancel, tapping the main layout, and a confirmed search after its
     * result is set.
     */
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view)
    {

        // A date field and its button open the same picker and differ only in which flag they set.
        switch (view.getId()) {
            case R.id.dateFromEditText:
            case R.id.btnDateFrom:
                selectDateFrom = true;
                selectDateTo = false;
                pickerShow();
                break;

            case R.id.dateToEditText:
            case R.id.btnDateTo:
                selectDateFrom = false;
                selectDateTo = true;
                pickerShow();
                break;

            case R.id.stateEditText:
                // The overlay is shown before launching so it covers this screen during the
                // slide-up transition; ListActivity receives originActivity set to this class's
                // name.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent1 = new Intent(context, ListActivity.class);
                Bundle bundle = new Bundle();
                intent1.putExtra("originActivity", "IPGHistorySearchActivity");
                intent1.putExtra("BUNDLE", bundle);
                intent1.putExtras(bundle);
                activityLauncher.launch(intent1, result -> onStateResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // Cancel sets no result, so the caller receives the default canceled result.
            case R.id.btnCancel:
            case R.id.mainLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipg_history_search);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the keyboard hidden on entry and resizes the layout if the description field opens
        // it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        // Must run before the touch and click listeners below, which use the view fields it
        // assigns.
        initUI();

        // highlight the OK button while pressed and confirm on release inside it
        final float xOK = btnOK.getX();
        final float yOK = btnOK.getY();
        // On press the background switches to the clicked shape; returning false leaves the
        // button's normal touch handling in place.
        btnOK.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {

                float x = e.getX();
                float y = e.getY();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnOK.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Runs selectData only when the finger is lifted inside the rectangle
                        // built from the position read once above plus the current size; the
                        // normal background is restored either way.
                        if ((x >= xOK && x <= xOK + btnOK.getWidth()) && (y >= yOK && y <= yOK + btnOK.getHeight())) {
                            selectData();
                        }
                        btnOK.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // set click listeners
        dateFromEditText.setOnClickListener(this);
        dateToEditText.setOnClickListener(this);
        stateEditText.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Runs on first display and again on return from ListActivity, so hiding the overlay here
     * undoes the VISIBLE set when the list was opened.
     */
    @Override
    public void onResume()
    {

        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Looks up the two typefaces and binds every view field used by the listeners, onStateResult
     * and the picker callback, including the overlay that onResume hides.
     */
    public void initUI()
    {

        tf = AppUtils.getTypeface(0, this);
        tf_bold = AppUtils.getTypeface(1, this);

        txtDescription = findViewById(R.id.txtDescription);
        txtDateFrom = findViewById(R.id.txtDateFrom);
        txtDateTo = findViewById(R.id.txtDateTo);
        txtState = findViewById(R.id.txtState);
        txtDescription.setTypeface(tf_bold);
        txtDateFrom.setTypeface(tf_bold);
        txtDateTo.setTypeface(tf_bold);
        txtState.setTypeface(tf_bold);

        descriptionEditText = findViewById(R.id.descriptionEditText);
        dateFromEditText = findViewById(R.id.dateFromEditText);
        dateToEditText = findViewById(R.id.dateToEditText);
        stateEditText = findViewById(R.id.stateEditText);
        descriptionEditText.setTypeface(tf_bold);
        dateFromEditText.setTypeface(tf_bold);
        dateToEditText.setTypeface(tf_bold);
        stateEditText.setTypeface(tf_bold);

        btnOK = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);
        btnOK.setTypeface(tf_bold);
        btnCancel.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Only an OK result changes anything; a canceled list leaves the earlier state and stateId in
     * place. The name is shown in the field and the id is kept for selectData.
     */
    private void onStateResult(ActivityResult result)
    {

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            state = intent.getStringExtra("state");
            stateId = intent.getStringExtra("stateId");
            stateEditText.setText(state);
        }
    }

    /**
     * Builds a new picker on every call, preset to today's Solar Hijri date by splitting
     * getCurrentShamsiDate's string on "/" and parsing the parts as year, month and day.
     */
    public void pickerShow()
    {

        String nowStr = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
        String nowSplit[] = nowStr.split("/");

        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";
        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = -16776961;
        picker.actionTextColor = -16776961;
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;
        picker.setDefaultDate(Integer.parseInt(nowSplit[0]), Integer.parseInt(nowSplit[1]), Integer.parseInt(nowSplit[2]));
        picker.minYear = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // Static on the dialog class, so this typeface is shared by every picker dialog.
        PersianDatePickerDialog.typeface = tf;
        picker.dateSelectedListener = new DateSelectedListener()
        {
            @Override
            public void onDateSelected(DateSelectionEvent event)
            {

                String day = "";
                String month = "";
                String year = "";

                // Zero-pads day and month but not the year, so year 1402, month 3, day 7 gives
                // 1402/03/07, the form selectData splits on "/".
                if (((PersianDateSelectionEvent) event).date.day < 10) {
                    day = "0".concat("" + ((PersianDateSelectionEvent) event).date.day);
                } else {
                    day = "" + ((PersianDateSelectionEvent) event).date.day;
                }

                if (((PersianDateSelectionEvent) event).date.month < 10) {
                    month = "0".concat("" + ((PersianDateSelectionEvent) event).date.month);
                } else {
                    month = "" + ((PersianDateSelectionEvent) event).date.month;
                }

                year = "" + ((PersianDateSelectionEvent) event).date.year;

                if (selectDateFrom) {
                    dateFromEditText.setText(year + "/" + month + "/" + day);
                } else if (selectDateTo) {
                    dateToEditText.setText(year + "/" + month + "/" + day);
                }
            }

            public void onDismissed()
            {

            }
        };

        picker.show();
    }

    /**
     * An empty date range is allowed here. Only a range with one side missing is rejected, and a
     * full range is compared year first, then month, then day. For example, 1401/12/01 to
     * 1402/01/15 passes on the year alone, and 1402/02/01 to 1402/01/30 fails on the month.
     */
    public void selectData()
    {

        dateFrom = dateFromEditText.getText().toString();
        dateTo = dateToEditText.getText().toString();
        description = descriptionEditText.getText().toString();
        // The selected identifier, not the shown name, is what leaves this screen under the state
        // key; with nothing picked it stays an empty string.
        state = stateId;

        if (dateFrom.equals("") && !dateTo.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان آغاز بازه\u200cی زمانی را وارد کنید.");
            return;
        } else if (!dateFrom.equals("") && dateTo.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان پایان بازه\u200cی زمانی را وارد کنید.");
            return;
        } else if (!dateFrom.equals("") && !dateTo.equals("")) {
            String[] from = dateFrom.split("/");
            String[] to = dateTo.split("/");
            if (Integer.parseInt(from[0]) > Integer.parseInt(to[0])) {
                AppUtils.showMessage(context, "زمان شروع نباید بعد از زمان پایان باشد.");
                return;
            } else if (Integer.parseInt(from[0]) == Integer.parseInt(to[0]) && Integer.parseInt(from[1]) > Integer.parseInt(to[1])) {
                AppUtils.showMessage(context, "زمان شروع نباید بعد از زمان پایان باشد.");
                return;
            } else if (Integer.parseInt(from[0]) == Integer.parseInt(to[0]) && Integer.parseInt(from[1]) == Integer.parseInt(to[1]) && Integer.parseInt(from[2]) > Integer.parseInt(to[2])) {
                AppUtils.showMessage(context, "زمان شروع نباید بعد از زمان پایان باشد.");
                return;
            }
        }

        // The intent is built with every filter before the result code is chosen, so it is
        // attached whether the result is OK or canceled.
        Intent intent = new Intent();
        intent.putExtra("filter", true);
        intent.putExtra("description", description);
        intent.putExtra("fromDate", dateFrom);
        intent.putExtra("toDate", dateTo);
        intent.putExtra("state", state);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("referenceNumber", referenceNumber);

        // When every filter value is empty, the intent goes back with RESULT_CANCELED so the
        // caller can tell no filter was chosen; any non-empty value makes it RESULT_OK.
        if (description.equals("") && dateFrom.equals("") && dateTo.equals("") && state.equals("") && transactionId.equals("") && referenceNumber.equals("")) {
            setResult(Activity.RESULT_CANCELED, intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }

        // setResult comes first because the result is delivered when onBackPressed finishes the
        // activity.
        onBackPressed();
        AppUtils.hideKeyboard(activity);
    }
}
