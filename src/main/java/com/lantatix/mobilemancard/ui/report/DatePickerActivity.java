/*
 * Lets the user pick a start and end date in the Solar Hijri calendar and hands both back to the
 * calling activity as a filter. Tapping a date field or its calendar icon sets one of two flags
 * that names the field being edited, then opens a Persian date picker bottom sheet. The picker's
 * callback writes the chosen date into that field as year/month/day. Confirming runs selectDate,
 * which checks that both fields are filled and that the start is not after the end, then sets the
 * result and closes the screen through onBackPressed.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import helpers.ActivityHelper;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;

import java.util.Date;

public class DatePickerActivity extends AppCompatActivity implements View.OnClickListener
{

    public SessionStore themeMode = SessionStore.instance;
    public Activity activity;
    public Context context;
    public Typeface tf;
    public Typeface tf_bold;
    public EditText dateFromEditText;
    public EditText dateToEditText;
    /**
     * Filled from the edit texts only when the user confirms; they hold the year/month/day strings
     * written by the picker callback and are what goes into the result extras.
     */
    public String dateFrom = "";
    public String dateTo = "";
    /**
     * Which field the next picker selection is written to; onClick sets exactly one of the two to
     * true before opening the picker, and if both are false the callback writes nowhere.
     */
    public boolean selectDateFrom = false;
    public boolean selectDateTo = false;
    public ImageView btnDateFrom, btnDateTo;
    public Button btnOKSelectDate, btnCancelSelectDate;
    public TextView txtDateFrom, txtDateTo;

    /**
     * Closes the screen with a slide-out animation; cancel, tapping the main layout and a
     * confirmed selection all end here, so any result has to be set before this is called.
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

        // A field and its calendar icon open the same picker and differ only in which flag they
        // set, which is how the shared callback knows which field to fill.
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

            case R.id.btnOKSelectDate:
                selectDate();
                break;

            // Cancelling sets no result, so the caller receives the default canceled result.
            case R.id.btnCancelSelectDate:
            case R.id.mainLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the soft keyboard hidden on entry, since the date fields are filled by the picker
        // rather than typed, and resizes the layout if the keyboard does appear.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        // initUI must run before the listeners below are attached, because it assigns the view
        // fields they use; without it they would throw NullPointerException.
        initUI();

        // highlight the OK button while pressed and confirm on release inside it
        final float xOK = btnOKSelectDate.getX();
        final float yOK = btnOKSelectDate.getY();
        // Returning false lets the button's normal touch handling carry on after the background
        // swap, and the bounds use the button position read once in onCreate.
        btnOKSelectDate.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {

                float x = e.getX();
                float y = e.getY();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnOKSelectDate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Confirms only when the finger is lifted inside the rectangle from that
                        // stored origin to origin plus the current width and height; a release
                        // anywhere else just restores the normal background.
                        if ((x >= xOK && x <= xOK + btnOKSelectDate.getWidth()) && (y >= yOK && y <= yOK + btnOKSelectDate.getHeight())) {
                            selectDate();
                        }
                        btnOKSelectDate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // set click listeners
        dateFromEditText.setOnClickListener(this);
        dateToEditText.setOnClickListener(this);
        btnDateFrom.setOnClickListener(this);
        btnDateTo.setOnClickListener(this);
        btnCancelSelectDate.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {

        super.onResume();
        // tf_bold is assigned by initUI in onCreate, which always runs before onResume, so it is
        // set by the time it is used here.
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Looks up the two typefaces kept in tf and tf_bold, then binds every view field that
     * onCreate, onClick and the picker callback use.
     */
    public void initUI()
    {

        tf = AppUtils.getTypeface(0, this);
        tf_bold = AppUtils.getTypeface(1, this);

        txtDateFrom = findViewById(R.id.txtDateFrom);
        txtDateFrom.setTypeface(tf_bold);
        txtDateTo = findViewById(R.id.txtDateTo);
        txtDateTo.setTypeface(tf_bold);

        dateFromEditText = findViewById(R.id.dateFromEditText);
        dateFromEditText.setTypeface(tf);
        dateToEditText = findViewById(R.id.dateToEditText);
        dateToEditText.setTypeface(tf);
        btnDateFrom = findViewById(R.id.btnDateFrom);
        btnDateFrom.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_calendar_blue));
        btnDateTo = findViewById(R.id.btnDateTo);
        btnDateTo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_calendar_blue));

        btnOKSelectDate = findViewById(R.id.btnOKSelectDate);
        btnOKSelectDate.setTypeface(tf_bold);
        btnCancelSelectDate = findViewById(R.id.btnCancelSelectDate);
        btnCancelSelectDate.setTypeface(tf_bold);
    }

    /**
     * Builds a new picker on every call, preset to today's Solar Hijri date.
     * getCurrentShamsiDate's string is split on "/" and its three parts parsed as year, month and
     * day, so if that string had any other shape, parseInt or the array index would throw.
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
        // typeface is a static field of the dialog class, so this setting is shared by every
        // picker dialog, not just this one.
        PersianDatePickerDialog.typeface = tf;
        picker.dateSelectedListener = new DateSelectedListener()
        {
            @Override
            public void onDateSelected(DateSelectionEvent event)
            {

                String day = "";
                String month = "";
                String year = "";

                // Day and month are zero-padded to two digits and the year is used unchanged, so
                // year 1402, month 3, day 7 becomes 1402/03/07; selectDate later splits this same
                // string on "/".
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
     * Both fields must be filled, and each missing case shows its own message and returns. The
     * dates are then compared part by part: year first, month only when the years are equal, day
     * only when year and month are equal. For example, 1402/05/10 to 1402/05/09 has equal years
     * and months and 10 > 9, so it is rejected. Equal dates pass.
     */
    public void selectDate()
    {

        dateFrom = dateFromEditText.getText().toString();
        dateTo = dateToEditText.getText().toString();

        if (dateFrom.equals("") && dateTo.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان آغاز و پایان بازه\u200cی زمانی را وارد کنید.");
            return;
        } else if (dateFrom.equals("") && !dateTo.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان آغاز بازه\u200cی زمانی را وارد کنید.");
            return;
        } else if (!dateFrom.equals("") && dateTo.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان پایان بازه\u200cی زمانی را وارد کنید.");
            return;
        } else if (!dateFrom.equals("") && !dateTo.equals("")) {
            // Text that is not in the picker's year/month/day form would make parseInt or the
            // index throw here.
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

        Intent intent = new Intent();
        intent.putExtra("filter", true);
        intent.putExtra("fromDate", dateFrom);
        intent.putExtra("toDate", dateTo);

        // setResult has to come before onBackPressed, because the result is delivered to the
        // caller when the activity finishes.
        setResult(Activity.RESULT_OK, intent);

        onBackPressed();
        AppUtils.hideKeyboard(activity);
    }
}
