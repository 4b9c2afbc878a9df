package com.lantatix.mobilemancard.ui.direct_debit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import helpers.ActivityHelper;
import common.AppUtils;

/**
 * Sets up a scheduled debt inquiry (the day of the month) and, for "switchDirectDebit", automatic
 * payment up to a maximum amount. Opened for a result by ChangeScheduleDirectDebitActivity, the
 * bill list's adapter and the pay_toll vehicle screens; it hands back every extra it was given
 * (the bill's or the vehicle's details, originActivity, switchType) with isScheduledInquiry,
 * scheduleInquiryDayOfMonth, isPayableSchedule, maxAmount and isOTP set. The callers send the
 * schedule to the server.
 */
public class ActiveScheduleInquiryActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;

    public TextView txtGuideText;
    public EditText dayOfMonthEditText, maxAmountEditText;
    public Button btnConfirm;

    public Typeface tf;
    public Typeface tf_bold;

    public String switchType;

    public boolean isPayableSchedule;
    public int scheduleInquiryDayOfMonth;
    public int maxAmount;
    public boolean isOTP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_schedule_inquiry);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClickButton();
            }
        });
    }

    public void getBundleExtra(Bundle extras) {
        switchType = extras.getString("switchType");
        scheduleInquiryDayOfMonth = extras.getInt("scheduleInquiryDayOfMonth");
        isPayableSchedule = extras.getBoolean("isPayableSchedule");
        maxAmount = extras.getInt("maxAmount");
        isOTP = extras.getBoolean("isOTP");

        if (scheduleInquiryDayOfMonth > 0) dayOfMonthEditText.setText(String.valueOf(scheduleInquiryDayOfMonth));
        if (maxAmount > 0) maxAmountEditText.setText(String.valueOf(maxAmount));
    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtGuideText = findViewById(R.id.txtGuideText);
        txtGuideText.setTypeface(tf);
        dayOfMonthEditText = findViewById(R.id.dayOfMonthEditText);
        maxAmountEditText = findViewById(R.id.maxAmountEditText);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(tf_bold);
    }

    public boolean isDirectDebit() {
        return "switchDirectDebit".equals(switchType);
    }

    public void confirmClickButton() {
        int day = parse(dayOfMonthEditText);
        int amount = parse(maxAmountEditText);
        // A day outside 1-31, or no ceiling for automatic payment, is refused and nothing goes back.
        if (day < 1 || day > 31) {
            AppUtils.showToast(context, "لطفا روز ماه را از ۱ تا ۳۱ وارد کنید.");
            return;
        }
        if (isDirectDebit() && amount < 1) {
            AppUtils.showToast(context, "لطفا سقف مبلغ پرداخت خودکار را وارد کنید.");
            return;
        }
        // Everything the caller sent goes back, with the schedule set.
        Intent sendData = new Intent();
        sendData.putExtras(getIntent());
        sendData.putExtra("isScheduledInquiry", true);
        sendData.putExtra("scheduleInquiryDayOfMonth", day);
        sendData.putExtra("isPayableSchedule", isDirectDebit() || isPayableSchedule);
        sendData.putExtra("maxAmount", isDirectDebit() ? amount : maxAmount);
        sendData.putExtra("isOTP", isOTP);
        setResult(RESULT_OK, sendData);

        onBackPressed();
    }

    private static int parse(EditText e) {
        try {
            return Integer.parseInt(e.getText().toString().trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The amount is asked only when automatic payment is being set up.
        if (isDirectDebit()) {
            txtToolbarText.setText("پرداخت خودکار");
            txtGuideText.setText(getString(R.string.active_direct_debit_text));
            maxAmountEditText.setVisibility(View.VISIBLE);
        } else {
            txtToolbarText.setText("اطلاع از بدهی");
            txtGuideText.setText(getString(R.string.active_schedule_text));
            maxAmountEditText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
