/*
 * Shows a confirmation screen for turning off either a scheduled debt inquiry or an automatic
 * payment on a bill or a vehicle, and hands the caller back that item's details with the chosen
 * feature switched off. onCreate builds the views through initUI, then passes the launch extras to
 * getBundleExtra, which stores them in fields and sets the button and guide texts. onResume later
 * titles the toolbar from the same switchType. Releasing the disable button inside its bounds
 * copies the fields into a result Intent with RESULT_OK and closes the screen, while the return
 * button closes it without setting a result here.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import common.AppUtils;

public class DisableScheduleDirectDebitActivity extends AppCompatActivity
{
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Caller tag read from the extras; the values "BillInfoAdapter" and "AddVehicleInfoAdapter"
     * decide which group of item fields is read and sent back.
     */
    public String originActivity;
    public boolean isScheduledInquiry = false;
    public int scheduleInquiryDayOfMonth = 0;
    public boolean isPayableSchedule = false;
    public int maxAmount = 0;
    public boolean isOTP = false;
    /**
     * In the handled cases this is "switchScheduledInquiry" or "switchDirectDebit"; it selects
     * which feature the result turns off, and which guide and toolbar texts are shown.
     */
    public String switchType;

    //general information for bills
    public String billIdentifier;
    public String billType;
    public String ownerName;

    //general information for vehicles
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

    public TextView txtGuideText;
    public Button btnDisable;
    public Button btnReturn;
    public RealtimeBlurView transparentLayout;
    /**
     * Both context and activity hold this instance, assigned in onCreate.
     */
    public Context context;
    public Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_schedule_direct_debit);
        if(Build.VERSION.SDK_INT < 26) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must be set before initUI, which passes context to AppUtils.getTypeface and to the
        // drawable lookups in the touch listener.
        context = this;
        activity = this;
        ActivityHelper h = new ActivityHelper(this);
        h.apply();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // initUI has to come before getBundleExtra, because getBundleExtra writes texts into the
        // views that initUI looks up.
        initUI();
        Bundle bInfo = getIntent().getExtras();
        if(bInfo != null) getBundleExtra(bInfo);
        // The button position is captured once here and used as the bounds test when the finger is
        // lifted.
        final float viewX = btnDisable.getX();
        final float viewY = btnDisable.getY();
        btnDisable.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                final float tx = event.getX();
                final float ty = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing swaps in the clicked shape; ACTION_UP and ACTION_CANCEL both
                        // restore the normal shape.
                        btnDisable.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // releasing inside the button confirms the disabling and returns the result
                        if((tx >= viewX) && (tx <= viewX + btnDisable.getWidth()) && (ty >= viewY) && (ty <= viewY + btnDisable.getHeight()))
                        {
                            Intent intent = new Intent();
                            intent.putExtra("originActivity",originActivity);
                            intent.putExtra("switchType",switchType);

                            // Only the field group that matches the caller is echoed back, so the
                            // caller gets the same item identity it sent.
                            if(originActivity.equals("BillInfoAdapter"))
                            {
                                intent.putExtra("billIdentifier",billIdentifier);
                                intent.putExtra("billType",billType);
                                intent.putExtra("ownerName",ownerName);
                            }
                            else if(originActivity.equals("AddVehicleInfoAdapter"))
                            {
                                intent.putExtra("licensePlate1",licensePlate1);
                                intent.putExtra("licensePlate2",licensePlate2);
                                intent.putExtra("licensePlate3",licensePlate3);
                                intent.putExtra("licensePlate4",licensePlate4);
                                intent.putExtra("licensePlateOwner",licensePlateOwner);
                                intent.putExtra("vehicleCode",vehicleCode);
                                intent.putExtra("vehicleId",vehicleId);
                                intent.putExtra("mobileNumber",mobileNumber);
                                intent.putExtra("nationalId",nationalId);
                                intent.putExtra("carVIN",carVIN);
                                intent.putExtra("carEngineNumber",carEngineNumber);
                                intent.putExtra("selectedVehicleType",selectedVehicleType);
                            }

                            // The chosen feature is reset and the other one passes through
                            // unchanged. For an inquiry switch, isScheduledInquiry becomes false
                            // and the day becomes 0 while the payment values are kept. For a
                            // direct-debit switch, a maxAmount of 5000 from the extras comes back
                            // as 0 and isPayableSchedule as false, while the inquiry values are
                            // kept.
                            if(switchType.equals("switchScheduledInquiry"))
                            {
                                intent.putExtra("isScheduledInquiry",false);
                                intent.putExtra("scheduleInquiryDayOfMonth",0);
                                intent.putExtra("isPayableSchedule",isPayableSchedule);
                                intent.putExtra("maxAmount",maxAmount);
                                intent.putExtra("isOTP",isOTP);
                            }
                            else if(switchType.equals("switchDirectDebit"))
                            {
                                intent.putExtra("isScheduledInquiry",isScheduledInquiry);
                                intent.putExtra("scheduleInquiryDayOfMonth",scheduleInquiryDayOfMonth);
                                intent.putExtra("isPayableSchedule",false);
                                intent.putExtra("maxAmount",0);
                                intent.putExtra("isOTP",isOTP);
                            }
                            // The result is set before onBackPressed so that it is attached when
                            // the activity finishes.
                            setResult(Activity.RESULT_OK,intent);
                            onBackPressed();
                        }
                        // Runs after every release, inside or outside the button, so the pressed
                        // shape never stays.
                        btnDisable.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnDisable.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        btnReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Copies the launch extras into fields. Item fields are read only when the origin tag contains
     * one of the two known caller names. The five schedule values are always read, and Bundle
     * getters give false or 0 when a key is absent.
     */
    public void getBundleExtra(Bundle bInfo)
    {
        originActivity = bInfo.getString("originActivity");
        switchType = bInfo.getString("switchType");

        if(originActivity.contains("BillInfoAdapter"))
        {
            billIdentifier = bInfo.getString("billIdentifier");
            billType = bInfo.getString("billType");
            ownerName = bInfo.getString("ownerName");
        }
        else if(originActivity.contains("AddVehicleInfoAdapter"))
        {
            licensePlate1 = bInfo.getString("licensePlate1");
            licensePlate2 = bInfo.getString("licensePlate2");
            licensePlate3 = bInfo.getString("licensePlate3");
            licensePlate4 = bInfo.getString("licensePlate4");
            licensePlateOwner = bInfo.getString("licensePlateOwner");
            vehicleCode = bInfo.getString("vehicleCode");
            vehicleId = bInfo.getString("vehicleId");
            mobileNumber = bInfo.getString("mobileNumber");
            nationalId = bInfo.getString("nationalId");
            carVIN = bInfo.getString("carVIN");
            carEngineNumber = bInfo.getString("carEngineNumber");
            selectedVehicleType = bInfo.getString("selectedVehicleType");
        }

        isScheduledInquiry = bInfo.getBoolean("isScheduledInquiry");
        scheduleInquiryDayOfMonth = bInfo.getInt("scheduleInquiryDayOfMonth");
        isPayableSchedule = bInfo.getBoolean("isPayableSchedule");
        maxAmount = bInfo.getInt("maxAmount");
        isOTP = bInfo.getBoolean("isOTP");
        // The button captions are fixed literals set here rather than taken from resources.
        btnReturn.setText("بازگشت");
        btnDisable.setText("غیرفعالسازی");
        // The guide text comes from a string resource chosen by switchType; any other value leaves
        // the layout's own text.
        if (switchType.equals("switchScheduledInquiry"))
        {
            txtGuideText.setText(getString(R.string.disable_schedule_text));
        }
        else if (switchType.equals("switchDirectDebit"))
        {
            txtGuideText.setText(getString(R.string.disable_direct_debit_text));
        }
    }

    public void initUI()
    {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtGuideText = (TextView) findViewById(R.id.txtGuideText);
        txtGuideText.setTypeface(tf);
        // The layout is the change-schedule one, so the disable button is the view with id
        // btnChange.
        btnDisable = (Button) findViewById(R.id.btnChange);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        btnDisable.setTypeface(tf_bold);
        btnReturn.setTypeface(tf_bold);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Hides the blur overlay every time the screen comes back to the front.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // The toolbar title is a fixed literal picked by switchType; any other value leaves the
        // title as it is in the layout.
        if(switchType.equals("switchScheduledInquiry")) txtToolbarText.setText("اطلاع از بدهی");
        else if(switchType.equals("switchDirectDebit")) txtToolbarText.setText("پرداخت خودکار");
    }

    @Override
    public void onBackPressed ()
    {
        // Both buttons leave the screen through this method, which finishes the activity and
        // applies the slide animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
