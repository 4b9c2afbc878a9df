/*
 * Collects a Persian-calendar "from" and "to" date, each chosen in a bottom-sheet picker, and
 * checks that the start is not after the end. The activity shares state with the report screen
 * only through the SessionStore keys "dateFrom", "dateTo" and "getReportList". A valid submit
 * stores both dates and sets getReportList to "true", while back or cancel sets it to "false".
 * onResume refills the fields from the stored dates, so reopening shows the last accepted range.
 * The pickingFrom and pickingTo flags, set just before the picker opens, decide which field
 * receives the picked date.
 */
package com.lantatix.mobilemancard.ui.wallet_report;

import android.app.Activity;
import android.content.Context;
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

import com.lantatix.mobilemancard.R;

import java.util.Date;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import settings.LocaleApplier;
import common.AppUtils;
import common.SessionStore;

/**
 * Lets the user pick a Persian-calendar date range and hands it back through SessionStore
 * rather than an activity result.
 */
public class DatePickerActivity extends AppCompatActivity implements View.OnClickListener {

    //  Variables

    SessionStore reportStore = SessionStore.getInstance();

    Context context;
    Activity activity;

    Typeface regularTypeface;
    Typeface boldTypeface;

    TextView dateFromLabel;
    TextView dateToLabel;
    EditText dateFromEdit;
    EditText dateToEdit;
    ImageView dateFromButton;
    ImageView dateToButton;
    Button okButton;
    Button cancelButton;

    /**
     * Copied from the two edit fields at submit time; they are only used inside submitDateRange.
     */
    String fromDate = "";
    String toDate = "";

    /**
     * Exactly one is set to true by the click that opens the picker, and the picker's listener
     * writes the chosen date into the matching field.
     */
    boolean pickingFrom = false;
    boolean pickingTo = false;


    //  Back Button OnClick

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Signals the report screen not to reload its list; the stored dates are left untouched
        // here.
        reportStore.putString("getReportList", "false");
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    //  Activity Lifecycle Methods...

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);

        //  Set Orientation

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before Android O (API 26) the screen is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //  Hide Keyboard

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;

        //  Apply Settings...
        LocaleApplier localeApplier = new LocaleApplier(this);
        localeApplier.apply();

        //  Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //  Initialize Views
        initViews();

        final float buttonX = okButton.getX();
        final float buttonY = okButton.getY();

        //  Show the pressed state and submit when released inside the button
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        okButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= (buttonX + okButton.getWidth()) &&
                                y >= buttonY && y <= (buttonY + okButton.getHeight()))
                            submitDateRange();
                        okButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch and click
                // handling still run after this listener.
                return false;
            }
        });

        dateFromEdit.setOnClickListener(DatePickerActivity.this);
        dateToEdit.setOnClickListener(DatePickerActivity.this);
        dateFromButton.setOnClickListener(DatePickerActivity.this);
        dateToButton.setOnClickListener(DatePickerActivity.this);
        cancelButton.setOnClickListener(DatePickerActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(boldTypeface);

        // An empty stored value leaves the field as it is, so only a previously submitted range is
        // restored.
        if (!reportStore.getString("dateFrom").equals(""))
            dateFromEdit.setText(reportStore.getString("dateFrom"));

        if (!reportStore.getString("dateTo").equals(""))
            dateToEdit.setText(reportStore.getString("dateTo"));
    }


    void initViews() {
        regularTypeface = AppUtils.getTypeface(this, 0);
        boldTypeface = AppUtils.getTypeface(this, 1);

        dateFromLabel = findViewById(R.id.txtDateFrom);
        dateFromLabel.setTypeface(boldTypeface);
        dateToLabel = findViewById(R.id.txtDateTo);
        dateToLabel.setTypeface(boldTypeface);

        dateFromEdit = findViewById(R.id.dateFromEditText);
        dateFromEdit.setTypeface(regularTypeface);
        dateToEdit = findViewById(R.id.dateToEditText);
        dateToEdit.setTypeface(regularTypeface);

        dateFromButton = findViewById(R.id.btnDateFrom);
        dateFromButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_calendar_blue));
        dateToButton = findViewById(R.id.btnDateTo);
        dateToButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_calendar_blue));

        okButton = findViewById(R.id.btnOKSelectDate);
        okButton.setTypeface(boldTypeface);
        cancelButton = findViewById(R.id.btnCancelSelectDate);
        cancelButton.setTypeface(boldTypeface);
    }

    void showDatePicker() {
        // Today's Shamsi date is split on "/" into year, month and day to seed the picker. This
        // assumes a three-part numeric string such as "1402/07/15".
        String currentDate = SolarDateTimeConvertor.getCurrentShamsiDate(new Date());
        String[] dateParts = currentDate.split("/");

        // The picker is rebuilt on each call; its listener reads pickingFrom and pickingTo only
        // when a date is chosen.
        new ir.hamsaa.persiandatepicker.PersianDatePickerBuilder(DatePickerActivity.this).setPositiveButtonString("تایید")
                .setNegativeButton("انصراف")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .o(Color.parseColor("#ebebeb"))
                .h(Color.parseColor("#ebebeb"))
                .r(Color.BLUE)
                .setActionTextColor(Color.BLUE)
                .setActionTextSize(14)
                .setNegativeTextSize(14)
                .v(14)
                .setInitDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]))
                .setMinYear(1300)
                .setMaxYear(-1)
                .s(1)
                .setShowInBottomSheet(true)
                .setTypeFace(regularTypeface)
                .setListener(new q9.PickerDateListener() {
                    @Override
                    public void onDateSelected(q9.PersianPickerDate date) {
                        // Month and day are zero-padded to two digits, so year 1402, month 3, day
                        // 7 gives "1402/03/07". That is the same slash format that submitDateRange
                        // splits.
                        String day = "";
                        String month = "";
                        if (date.getPersianDay() < 10)
                            day = "0" + date.getPersianDay();
                        else
                            day = "" + date.getPersianDay();
                        if (date.getPersianMonth() < 10)
                            month = "0" + date.getPersianMonth();
                        else
                            month = "" + date.getPersianMonth();

                        // If neither flag is set, the picked date is dropped.
                        if (pickingFrom)
                            dateFromEdit.setText(date.getPersianYear() + "/" + month + "/" + day);
                        else if (pickingTo)
                            dateToEdit.setText(date.getPersianYear() + "/" + month + "/" + day);
                    }
                }).show();
    }

    void submitDateRange() {
        // Both stored dates are cleared before validation, so a rejected submit leaves "dateFrom"
        // and "dateTo" empty and the screen stays open.
        reportStore.putString("dateFrom", "");
        reportStore.putString("dateTo", "");
        fromDate = dateFromEdit.getText().toString();
        toDate = dateToEdit.getText().toString();

        // Each missing-field combination shows its own message and returns without finishing the
        // activity.
        if (fromDate.equals("") && toDate.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان آغاز و پایان بازه ی زمانی را وارد کنید.");
            return;
        } else if (fromDate.equals("") && !toDate.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان آغاز بازه ی زمانی را وارد کنید.");
            return;
        } else if (!fromDate.equals("") && toDate.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان پایان بازه ی زمانی را وارد کنید.");
            return;
        } else if (!fromDate.equals("") && !toDate.equals("")) {
            String[] fromPath = fromDate.split("/");
            String[] toPath = toDate.split("/");

            // Fields are compared numerically as year, then month, then day: from 1402/05/10 and
            // to 1402/03/20 have equal years, and 5 > 3 rejects the range. Equal dates pass. Each
            // field must split into three integer parts or parseInt throws.
            if (Integer.parseInt(fromPath[0]) > Integer.parseInt(toPath[0])) {
                AppUtils.showMessage(context, "زمان شروع نباید بعد از زمان پایان باشد.");
                return;
            } else if (
                    Integer.parseInt(fromPath[0]) == Integer.parseInt(toPath[0]) &&
                            Integer.parseInt(fromPath[1]) > Integer.parseInt(toPath[1])
            ) {
                AppUtils.showMessage(context, "زمان شروع نباید بعد از زمان پایان باشد.");
                return;
            } else if (
                    Integer.parseInt(fromPath[0]) == Integer.parseInt(toPath[0]) &&
                            Integer.parseInt(fromPath[1]) == Integer.parseInt(toPath[1]) &&
                            Integer.parseInt(fromPath[2]) > Integer.parseInt(toPath[2])
            ) {
                AppUtils.showMessage(context, "زمان شروع نباید بعد از زمان پایان باشد.");
                return;
            } else {
                reportStore.putString("dateFrom", fromDate);
                reportStore.putString("dateTo", toDate);
            }
        }

        // Reached only after both dates were stored, because every other branch above returns
        // first.
        reportStore.putString("getReportList", "true");
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        // Runs after finish() and the transition call.
        AppUtils.hideKeyboard(activity, context);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id, and each pair of ids (an edit field and its calendar
        // icon) shares one handler.
        switch (view.getId()) {

            case R.id.btnOKSelectDate: {
                submitDateRange();
                break;
            }

            case R.id.mainLayout:
            case R.id.btnCancelSelectDate: {
                onBackPressed();
                break;
            }

            case R.id.dateFromEditText:
            case R.id.btnDateFrom: {
                // The flags are set before the picker opens because the listener reads them only
                // when the user confirms a date.
                pickingFrom = true;
                pickingTo = false;
                showDatePicker();
                break;
            }

            case R.id.dateToEditText:
            case R.id.btnDateTo: {
                pickingFrom = false;
                pickingTo = true;
                showDatePicker();
                break;
            }
        }
    }
}
