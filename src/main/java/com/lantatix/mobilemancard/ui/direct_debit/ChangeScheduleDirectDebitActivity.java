/*
 * Offers two actions on an existing schedule, either a scheduled inquiry or a direct debit: change
 * it, or disable it, and reports the outcome to the screen that opened it. onCreate binds the
 * views and copies the launching extras into fields through getBundleExtra, which also sets the
 * guide text and button labels by switchType, then wires both buttons. The change button sends
 * every field to ActiveScheduleInquiryActivity and waits for a result; on RESULT_OK,
 * onActivityResult copies the returned values into the fields, relays them upward and closes. The
 * disable button returns the same identity fields with the schedule values cleared according to
 * switchType. originActivity decides which identity group, bill or vehicle, is read, forwarded and
 * returned at every step.
 */
package com.lantatix.mobilemancard.ui.direct_debit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import common.AppUtils;

public class ChangeScheduleDirectDebitActivity extends AppCompatActivity {
    /**
     * Both are set to this in onCreate; the listeners use context to load drawables and build
     * intents.
     */
    public Context context;
    public Activity activity;

    public TextView txtGuideText;
    public Button btnChange, btnDisable;

    public Typeface tf;
    public Typeface tf_bold;

    public RealtimeBlurView transparentLayout;

    /**
     * Tag of the screen that started this one. contains checks on it choose the bill group or the
     * vehicle group of fields; if it matches neither, only the shared schedule values travel in
     * intents and results.
     */
    public String originActivity;
    /**
     * Expected to be "switchScheduledInquiry" or "switchDirectDebit"; it selects the texts shown
     * and which values disable clears.
     */
    public String switchType;

    /**
     * Bill identity, filled only when originActivity contains "BillInfoAdapter"; otherwise these
     * stay null.
     */
    public String billIdentifier;
    public String billType;
    public String ownerName;

    /**
     * Vehicle identity, filled only when originActivity contains "AddVehicleInfoAdapter";
     * otherwise these stay null.
     */
    public String licensePlate1;
    public String licensePlate2;
    public String licensePlate3;
    public String licensePlate4;
    public String licensePlateOwner;
    public String vehicleCode;
    public String vehicleId;
    public String mobileNumber;
    public String nationalId;
    public String carVIN;
    public String carEngineNumber;
    public String selectedVehicleType;

    /**
     * Schedule state that every path reads in and sends out, whatever the origin.
     */
    public boolean isScheduledInquiry;
    public int scheduleInquiryDayOfMonth;

    public boolean isPayableSchedule;
    public int maxAmount;

    public boolean isOTP;


    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; the two uses
     * must share this value, or returned results are ignored.
     */
    public int CHANGE_SCHEDULE_DIRECT_DEBIT_ACTIVITY = 100;


    /**
     * Must run after initUI because it writes to txtGuideText and both buttons. Missing int extras
     * read as 0 and missing booleans as false here, unlike the -1 defaults used in
     * onActivityResult.
     */
    public void getBundleExtra(Bundle extras) {
        originActivity = extras.getString("originActivity");
        switchType =  extras.getString("switchType");

        // contains rather than equals, so a prefixed tag still matches. For example
        // "ChangeScheduleDirectDebitActivity-BillInfoAdapter", the form this class sends onward,
        // selects the bill branch.
        if (originActivity.contains("BillInfoAdapter")) {
            billIdentifier =  extras.getString("billIdentifier");
            billType =  extras.getString("billType");
            ownerName =  extras.getString("ownerName");
        } else if (originActivity.contains("AddVehicleInfoAdapter")) {
            licensePlate1 = extras.getString("licensePlate1");
            licensePlate2 = extras.getString("licensePlate2");
            licensePlate3 = extras.getString("licensePlate3");
            licensePlate4 = extras.getString("licensePlate4");
            licensePlateOwner = extras.getString("licensePlateOwner");
            vehicleCode = extras.getString("vehicleCode");
            vehicleId = extras.getString("vehicleId");
            mobileNumber = extras.getString("mobileNumber");
            nationalId = extras.getString("nationalId");
            carVIN = extras.getString("carVIN");
            carEngineNumber = extras.getString("carEngineNumber");
            selectedVehicleType = extras.getString("selectedVehicleType");
        }

        isScheduledInquiry = extras.getBoolean("isScheduledInquiry");
        scheduleInquiryDayOfMonth = extras.getInt("scheduleInquiryDayOfMonth");
        isPayableSchedule = extras.getBoolean("isPayableSchedule");
        maxAmount = extras.getInt("maxAmount");
        isOTP = extras.getBoolean("isOTP");

        // switchType must be non-null here, since equals is called on it. Any other value leaves
        // the texts defined in the layout.
        if (switchType.equals("switchScheduledInquiry")) {
            txtGuideText.setText(getString(R.string.change_schedule_text));
            btnChange.setText("تغییر روز استعلام");
            btnDisable.setText("غیرفعالسازی");
        } else if (switchType.equals("switchDirectDebit")) {
            txtGuideText.setText(getString(R.string.change_direct_debit_text));
            btnChange.setText("تغییر سقف مبلغ");
            btnDisable.setText("غیرفعالسازی");
        }
    }


    /**
     * Binds the views and applies fonts. The typefaces are kept in fields because onResume applies
     * tf_bold to the toolbar title later.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtGuideText = findViewById(R.id.txtGuideText);
        txtGuideText.setTypeface(tf);

        btnChange = findViewById(R.id.btnChange);
        // The disable button is bound to the view with id btnReturn.
        btnDisable = findViewById(R.id.btnReturn);

        btnChange.setTypeface(tf_bold);
        btnDisable.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only this screen's own request code with RESULT_OK is handled; a cancelled child leaves
        // this screen open and the fields unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_SCHEDULE_DIRECT_DEBIT_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // The returned originActivity replaces the field, so the identity branch below and
                // the reply depend on what the child sent back, not on the original launch extras.
                originActivity = data.getStringExtra("originActivity");
                switchType =  data.getStringExtra("switchType");

                if (originActivity.contains("BillInfoAdapter")) {
                    billIdentifier =  data.getStringExtra("billIdentifier");
                    billType =  data.getStringExtra("billType");
                    ownerName =  data.getStringExtra("ownerName");
                } else if (originActivity.contains("AddVehicleInfoAdapter")) {
                    licensePlate1 = data.getStringExtra("licensePlate1");
                    licensePlate2 = data.getStringExtra("licensePlate2");
                    licensePlate3 = data.getStringExtra("licensePlate3");
                    licensePlate4 = data.getStringExtra("licensePlate4");
                    licensePlateOwner = data.getStringExtra("licensePlateOwner");
                    vehicleCode = data.getStringExtra("vehicleCode");
                    vehicleId = data.getStringExtra("vehicleId");
                    mobileNumber = data.getStringExtra("mobileNumber");
                    nationalId = data.getStringExtra("nationalId");
                    carVIN = data.getStringExtra("carVIN");
                    carEngineNumber = data.getStringExtra("carEngineNumber");
                    selectedVehicleType = data.getStringExtra("selectedVehicleType");
                }

                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
                // -1 is the default when the extra is absent, which keeps it apart from the 0 that
                // the disable path sends.
                scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);

                isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
                maxAmount = data.getIntExtra("maxAmount", -1);

                isOTP = data.getBooleanExtra("isOTP", false);

                // Reply to this screen's caller. Unlike the disable result, it does not carry
                // originActivity, only switchType, the identity group and the schedule values.
                Intent sendData = new Intent();
                sendData.putExtra("switchType", switchType);

                if (originActivity.contains("BillInfoAdapter")) {
                    sendData.putExtra("billIdentifier", billIdentifier);
                    sendData.putExtra("billType", billType);
                    sendData.putExtra("ownerName", ownerName);
                } else if (originActivity.contains("AddVehicleInfoAdapter")) {
                    sendData.putExtra("licensePlate1", licensePlate1);
                    sendData.putExtra("licensePlate2", licensePlate2);
                    sendData.putExtra("licensePlate3", licensePlate3);
                    sendData.putExtra("licensePlate4", licensePlate4);
                    sendData.putExtra("licensePlateOwner", licensePlateOwner);
                    sendData.putExtra("vehicleCode", vehicleCode);
                    sendData.putExtra("vehicleId", vehicleId);
                    sendData.putExtra("mobileNumber", mobileNumber);
                    sendData.putExtra("nationalId", nationalId);
                    sendData.putExtra("carVIN", carVIN);
                    sendData.putExtra("carEngineNumber", carEngineNumber);
                    sendData.putExtra("selectedVehicleType", selectedVehicleType);
                }

                sendData.putExtra("isScheduledInquiry", isScheduledInquiry);
                sendData.putExtra("scheduleInquiryDayOfMonth", scheduleInquiryDayOfMonth);
                sendData.putExtra("isPayableSchedule", isPayableSchedule);
                sendData.putExtra("maxAmount", maxAmount);
                sendData.putExtra("isOTP", isOTP);

                // The result has to be set before onBackPressed finishes the activity, or the
                // caller would not receive it.
                setResult(RESULT_OK, sendData);

                onBackPressed();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_schedule_direct_debit);

        // Portrait is forced only below Android O (API 26); newer versions keep whatever
        // orientation the manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard hidden on entry and lets the window resize if a keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(ChangeScheduleDirectDebitActivity.this);
        activityHelper.apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI has to come before getBundleExtra, because getBundleExtra sets text on the views
        // it binds.
        initUI();

        Bundle extras = getIntent().getExtras();
        // With no extras, originActivity and switchType stay null, yet onResume and both listeners
        // call methods on them, so any caller has to supply both.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The button's position is read once, during onCreate, and used later as the bounds for
        // the release check.
        final float viewX = btnChange.getX();
        final float viewY = btnChange.getY();

        // A touch listener rather than a click listener: ACTION_DOWN swaps in the pressed drawable
        // and ACTION_UP restores the normal one after deciding whether to navigate.
        btnChange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float X = event.getX();
                float Y = event.getY();
                int eAction = event.getAction();
                switch (eAction) {
                    case MotionEvent.ACTION_DOWN: {
                        btnChange.setBackground (ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // The bounds check compares the event coordinates with viewX and viewY plus
                    // the button's width and height. With viewX 0 and a width of 300, a release at
                    // X 120 passes and one at X 320 does not.
                    case MotionEvent.ACTION_UP: {
                        // Open the next screen only when the touch is released over the button
                        if (X >= viewX && X <= (viewX + btnChange.getWidth()) &&
                                Y >= viewY && Y <= (viewY + btnChange.getHeight())) {

                            // The blur overlay covers the screen while the next activity opens;
                            // onResume hides it again when the user comes back.
                            transparentLayout.setVisibility(View.VISIBLE);

                            Intent goToActiveScheduleInquiryActivity = new Intent(context, ActiveScheduleInquiryActivity.class);

                            // Prefixing this class's name keeps the original tag inside the
                            // string, so contains checks on "BillInfoAdapter" or
                            // "AddVehicleInfoAdapter" still match downstream.
                            goToActiveScheduleInquiryActivity.putExtra("originActivity", "ChangeScheduleDirectDebitActivity-" + originActivity);
                            goToActiveScheduleInquiryActivity.putExtra("switchType", switchType);

                            if (originActivity.contains("BillInfoAdapter")) {
                                goToActiveScheduleInquiryActivity.putExtra("billIdentifier", billIdentifier);
                                goToActiveScheduleInquiryActivity.putExtra("billType", billType);
                                goToActiveScheduleInquiryActivity.putExtra("ownerName", ownerName);
                            } else if (originActivity.contains("AddVehicleInfoAdapter")) {
                                goToActiveScheduleInquiryActivity.putExtra("licensePlate1", licensePlate1);
                                goToActiveScheduleInquiryActivity.putExtra("licensePlate2", licensePlate2);
                                goToActiveScheduleInquiryActivity.putExtra("licensePlate3", licensePlate3);
                                goToActiveScheduleInquiryActivity.putExtra("licensePlate4", licensePlate4);
                                goToActiveScheduleInquiryActivity.putExtra("licensePlateOwner", licensePlateOwner);
                                goToActiveScheduleInquiryActivity.putExtra("vehicleCode", vehicleCode);
                                goToActiveScheduleInquiryActivity.putExtra("vehicleId", vehicleId);
                                goToActiveScheduleInquiryActivity.putExtra("mobileNumber", mobileNumber);
                                goToActiveScheduleInquiryActivity.putExtra("nationalId", nationalId);
                                goToActiveScheduleInquiryActivity.putExtra("carVIN", carVIN);
                                goToActiveScheduleInquiryActivity.putExtra("carEngineNumber", carEngineNumber);
                                goToActiveScheduleInquiryActivity.putExtra("selectedVehicleType", selectedVehicleType);
                            }

                            goToActiveScheduleInquiryActivity.putExtra("isScheduledInquiry", isScheduledInquiry);
                            goToActiveScheduleInquiryActivity.putExtra("scheduleInquiryDayOfMonth", scheduleInquiryDayOfMonth);
                            goToActiveScheduleInquiryActivity.putExtra("isPayableSchedule", isPayableSchedule);
                            goToActiveScheduleInquiryActivity.putExtra("maxAmount", maxAmount);
                            goToActiveScheduleInquiryActivity.putExtra("isOTP", isOTP);

                            // The child's answer arrives in onActivityResult under this request
                            // code.
                            startActivityForResult(goToActiveScheduleInquiryActivity, CHANGE_SCHEDULE_DIRECT_DEBIT_ACTIVITY);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                        // The normal background is restored on every release, whether or not it
                        // landed inside the button.
                        btnChange.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        // Disabling needs no other screen: it builds the reply at once, sends back the current
        // identity fields, and clears values according to switchType.
        btnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendData = new Intent();
                sendData.putExtra("originActivity", originActivity);
                sendData.putExtra("switchType", switchType);

                if (originActivity.contains("BillInfoAdapter")) {
                    sendData.putExtra("billIdentifier", billIdentifier);
                    sendData.putExtra("billType", billType);
                    sendData.putExtra("ownerName", ownerName);
                } else if (originActivity.contains("AddVehicleInfoAdapter")) {
                    sendData.putExtra("licensePlate1", licensePlate1);
                    sendData.putExtra("licensePlate2", licensePlate2);
                    sendData.putExtra("licensePlate3", licensePlate3);
                    sendData.putExtra("licensePlate4", licensePlate4);
                    sendData.putExtra("licensePlateOwner", licensePlateOwner);
                    sendData.putExtra("vehicleCode", vehicleCode);
                    sendData.putExtra("vehicleId", vehicleId);
                    sendData.putExtra("mobileNumber", mobileNumber);
                    sendData.putExtra("nationalId", nationalId);
                    sendData.putExtra("carVIN", carVIN);
                    sendData.putExtra("carEngineNumber", carEngineNumber);
                    sendData.putExtra("selectedVehicleType", selectedVehicleType);
                }

                // A scheduled-inquiry disable clears all four schedule values. A direct-debit
                // disable keeps the inquiry flag and day and clears only the payable flag and the
                // amount limit. isOTP passes through in both cases, and any other switchType adds
                // no schedule values at all.
                if (switchType.equals("switchScheduledInquiry")) {
                    sendData.putExtra("isScheduledInquiry", false);
                    sendData.putExtra("scheduleInquiryDayOfMonth", 0);
                    sendData.putExtra("isPayableSchedule", false);
                    sendData.putExtra("maxAmount", 0);
                    sendData.putExtra("isOTP", isOTP);
                } else if (switchType.equals("switchDirectDebit")) {
                    sendData.putExtra("isScheduledInquiry", isScheduledInquiry);
                    sendData.putExtra("scheduleInquiryDayOfMonth", scheduleInquiryDayOfMonth);
                    sendData.putExtra("isPayableSchedule", false);
                    sendData.putExtra("maxAmount", 0);
                    sendData.putExtra("isOTP", isOTP);
                }

                // Set before onBackPressed so the caller receives this result when the screen
                // closes.
                setResult(RESULT_OK, sendData);

                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // switchType must be non-null here as well. An unexpected value leaves the toolbar text
        // from the layout.
        if (switchType.equals("switchScheduledInquiry")) {
            txtToolbarText.setText("اطلاع از بدهی");
        } else if (switchType.equals("switchDirectDebit")) {
            txtToolbarText.setText("پرداخت خودکار");
        }
    }
}
