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
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.datatypes.ViolationDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SideParkInfoAdapter;
import com.lantatix.mobilemancard.model.TehranTrafficInfoAdapter;
import com.lantatix.mobilemancard.model.VehicleDebtInquiryDetailInfoAdapter;
import com.lantatix.mobilemancard.model.ViolationInfoAdapter;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the click listener of the select-all checkbox (see onClick); the
 * checked-change listener and the pay button's touch listener are anonymous ones set up in
 * onCreate.
 */
public class VehicleInquiryActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Typeface tf;
    public Typeface tf_bold;
    public RealtimeBlurView transparentLayout;
    public Activity activity;
    /**
     * Name of the calling screen as a string; "LicensePlateDebtPaymentActivity" and
     * "NewPaymentActivity" pick different behaviour in getBundleExtra, in the initial... methods
     * and on the pay button, and a null value makes those equals calls throw.
     */
    public String originActivity;
    public String productId;
    /**
     * Raw reply passed in by the caller, a flat list of strings read by position: the tasks in
     * this class treat index 1 as an error flag and index 2 as a message, and the initial...
     * methods read the total from index 3 or 4 with item fields after it.
     */
    public List<String> result = new ArrayList<>();
    public List<String> giftResult = new ArrayList<>();
    /**
     * Shared by every task; null means no dialog is showing. Tasks create it on start only when it
     * is null, and the reply handlers and showNetworkErrorMessage dismiss it and set it back to
     * null so the next task can open a new one.
     */
    public JsonCustomProgressDialog customProgressDialog;
    public TextView txtInquiryCount, txtInquiryCountText, txtInquiryDate, txtInquiryDateText;
    public View inquiryDateSeparator;
    public LinearLayout activityLayout, licensePlateLayout, licensePlateCarLayout, licensePlateMotorLayout, chkBoxSelectDeselectLayout, payLayout, inquiryDateLayout;
    public TextView txtInquiryAmount, txtInquiryAmountText, txtLicensePlateOwner;
    public TextView txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4;
    public TextView txtLicensePlateMotor_1, txtLicensePlateMotor_2;
    public TextView txtLicensePlate_Iran;
    public ImageView imgLicensePlate_2;
    public LinearLayout airPollutionLayout;
    public TextView txtAirPollutionText, txtSeason1, txtSeason2, txtSeason3, txtSeason4, txtCount1, txtCount2, txtCount3, txtCount4;
    public TextView txtCount1Text, txtCount2Text, txtCount3Text, txtCount4Text, txtSelectDeselect;
    /**
     * Plate parts from the caller: four entries are shown for a car and indices 0 and 1 for other
     * types, while every task sends the first four to the server.
     */
    public String[] licensePlateData;
    public String selectedVehicleType;
    public String vehicleId;
    public Button btnPay;
    public String paymentId;
    public String billId;
    public String inquiryDate;
    public String licensePlateOwner;
    public String debtType;
    public CheckBox chkBoxSelectDeselect;
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public List<PayTollDataItem> payTollValues = new ArrayList<>();
    /**
     * Items currently chosen for payment; the initial... methods copy the full list into it when
     * the select-all box is ticked and empty it otherwise, and isCheckedCheckBoxItem adds and
     * removes single items. The FanToll, TehranTraffic and SidePark tmp lists below follow the
     * same rule.
     */
    public List<PayTollDataItem> tmpPayTollValues = new ArrayList<>();
    public List<PayTollDataItem> fanTollValues = new ArrayList<>();
    public List<PayTollDataItem> tmpFanTollValues = new ArrayList<>();
    public List<TehranTrafficDataItem> tehranTrafficValues = new ArrayList<>();
    public List<TehranTrafficDataItem> tmpTehranTrafficValues = new ArrayList<>();
    public List<SideParkDataItem> sideParkValues = new ArrayList<>();
    public List<SideParkDataItem> tmpSideParkValues = new ArrayList<>();
    public List<ViolationDataItem> violationInquiryValues = new ArrayList<>();
    /**
     * Parallel lists: the value at each index belongs to the key at the same index. Both are
     * cleared before being refilled on each pay tap, so one set at a time is sent to
     * NewPaymentActivity.
     */
    public List<String> mainKeys = new ArrayList<String>();
    public List<String> mainValues = new ArrayList<String>();
    public SessionStore dataManager = SessionStore.instance;
    /**
     * Sum of the selected items in the units the server reports; it is set from the reply's total
     * on load and moved up or down by each item toggle. The pay button refuses to go on when it is
     * 0 and every tmp list is empty.
     */
    public int invoiceAmount = 0;
    /**
     * Totals from the last inquiry reply for each debt type. isCheckedCheckBoxItem compares
     * invoiceAmount with them to decide whether the whole list is selected and the select-all box
     * should be ticked.
     */
    public int totalDebtPayToll = 0;
    public int totalDebtFanToll = 0;
    public int totalDebtTehranTraffic = 0;
    public int totalDebtSidePark = 0;
    /**
     * True while the selection was changed item by item and is neither all nor nothing. It stops
     * the checkbox listener in onCreate from reloading when isCheckedCheckBoxItem unticks the box,
     * and makes onClick run the reload instead when the user taps the box.
     */
    public boolean checkManual = false;
    public ShowErrorMessage showErrorMessage;
    public String ownerNationalId;
    public String ownerMobileNumber;
    /**
     * Request code for the violation payment screen; onActivityResult reloads the violation list
     * only for this code together with RESULT_OK.
     */
    public int VIOLATION_PAY = 111;
    public String fanTollDescriptionReceipt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenseplate_inquiry);

        // Orientation is locked to portrait only on API levels below 26; on newer levels this call
        // is skipped and the requested orientation is left unchanged here.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        activity = this;
        // Publishes this instance as the current screen in the shared session store, a field other
        // code holding SessionStore.instance can read.
        dataManager.currentActivity = this;
        showErrorMessage = new ShowErrorMessage(activity, context);

        ActivityHelper helper = new ActivityHelper(context);
        helper.setup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar is hidden; the visible title is written into txtToolbarText in
        // onResume, based on debtType.
        getSupportActionBar().hide();

        // initUI must run before getBundleExtra, because getBundleExtra and the initial... methods
        // it calls write straight into the view fields found there; in the reverse order those
        // fields would still be null.
        initUI();

        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            // Without extras, debtType and originActivity stay null and later equals calls on
            // them, for example in onResume, throw.
            getBundleExtra(bundle1);
        }

        // Fires whenever the box's checked state changes, whether from a tap or from setChecked in
        // code. The initial... method reached from the started task reads isChecked to select
        // every item or none; PayToll items are built selected either way, but its method still
        // zeroes invoiceAmount and empties tmpPayTollValues when the box is clear.
        chkBoxSelectDeselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped while checkManual is true, so the unticking done by
                // isCheckedCheckBoxItem after a partial selection keeps that partial choice; in
                // that state a tap on the box is handled by onClick instead.
                if (!checkManual) {
                    if (debtType.equals("PayToll"))
                        new getInquiryPayTollDetailCustomTask().execute();
                    else if (debtType.equals("FanToll"))
                        new getInquiryFanTollDetailCustomTask().execute();
                    else if (debtType.equals("TehranTraffic"))
                        new getTehranTrafficDetailCustomTask().execute();
                    else if (debtType.equals("SidePark"))
                        new getSideParkDetailCustomTask().execute();
                }
            }
        });

        // Position of the button inside its parent, read once while onCreate runs. The handler
        // below compares the release point, which MotionEvent gives relative to the button itself,
        // with the box that starts at these values and spans the button's current width and
        // height.
        final float viewX = btnPay.getX();
        final float viewY = btnPay.getY();

        btnPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Swaps in the pressed background on finger down; the normal one is put
                        // back at the end of ACTION_UP, or just before the early return when
                        // nothing is selected.
                        btnPay.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only act when the finger is released inside the button
                        if (x >= viewX && x <= viewX + btnPay.getWidth()) {
                            if (y >= viewY && y <= viewY + btnPay.getHeight()) {

                                // Nothing to pay: the amount is zero and all four tmp lists are
                                // empty. The Violation path keeps no tmp list, so it passes only
                                // when invoiceAmount, set from the violation reply, is non-zero.
                                if (invoiceAmount == 0 && tmpPayTollValues.size() == 0 && tmpFanTollValues.size() == 0 && tmpTehranTrafficValues.size() == 0 && tmpSideParkValues.size() == 0) {
                                    // Shows a fixed message and stops without opening any screen
                                    // or showing the overlay.
                                    AppUtils.showMessage(context, "\u0645\u0648\u0631\u062f\u06cc \u062c\u0647\u062a \u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                                    btnPay.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                                    return false;
                                }

                                // Blur overlay shown while the next screen opens; onResume hides
                                // it again when this screen comes back to the front.
                                transparentLayout.setVisibility(View.VISIBLE);

                                // Opened from the debt list screen: the choice is forwarded to
                                // NewPaymentActivity and this screen closes itself a second later.
                                if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                                    mainKeys.clear();
                                    mainValues.clear();

                                    // The order of keys here fixes the index of each value added
                                    // to mainValues below; the two lists must be extended
                                    // together.
                                    mainKeys.add("originActivity");
                                    mainKeys.add("productId");
                                    mainKeys.add("debtType");
                                    mainKeys.add("licensePlateOwner");
                                    mainKeys.add("vehicleId");
                                    mainKeys.add("selectedVehicleType");

                                    mainValues.add(originActivity);
                                    mainValues.add(productId);
                                    mainValues.add(debtType);
                                    mainValues.add(licensePlateOwner);
                                    mainValues.add(vehicleId);
                                    mainValues.add(selectedVehicleType);

                                    Intent intent = new Intent(context, NewPaymentActivity.class);
                                    Bundle b = new Bundle();
                                    // The casts need each list to be an ArrayList at run time; a
                                    // list of another type would throw ClassCastException before
                                    // the payment screen starts.
                                    b.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                                    b.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                                    b.putSerializable("loanPlan", (Serializable) loanPlanValues);
                                    b.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                                    b.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                                    b.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                                    b.putStringArrayList("result", (ArrayList<String>) result);
                                    b.putStringArray("licensePlateData", licensePlateData);
                                    b.putInt("invoiceAmount", invoiceAmount);
                                    // Only the selected subset of the current debt type is
                                    // attached; for PayToll none of these branches match, so no
                                    // item list goes with it on this path.
                                    if (debtType.equals("FanToll"))
                                        b.putSerializable("fanTollValues", (Serializable) tmpFanTollValues);
                                    else if (debtType.equals("TehranTraffic"))
                                        b.putSerializable("tehranTrafficValues", (Serializable) tmpTehranTrafficValues);
                                    else if (debtType.equals("SidePark"))
                                        b.putSerializable("sideParkValues", (Serializable) tmpSideParkValues);

                                    if (debtType.equals("FanToll"))
                                        b.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);

                                    // The same bundle is attached twice, nested under "BUNDLE" and
                                    // merged into the top-level extras; getBundleExtra in this
                                    // class reads some keys from the nested copy and others from
                                    // the top level, and this send follows that layout.
                                    intent.putExtra("BUNDLE", b);
                                    intent.putExtras(b);

                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                                    // Closes this screen one second after starting the payment
                                    // screen, through onBackPressed, which finishes it and plays
                                    // the closing transition.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 1000);

                                } else if (originActivity.equals("NewPaymentActivity")) {

                                    // Opened from NewPaymentActivity: non-violation debts return
                                    // the chosen items as a result, while violations open a new
                                    // payment screen. For Violation this intent stays null, and
                                    // none of the four debt-type branches below match that type,
                                    // so it is not touched on that path.
                                    Intent trafficFinePayIntent = null;
                                    if (!debtType.equals("Violation")) {
                                        trafficFinePayIntent = new Intent();
                                        // The origin is sent as "InquiryPaymentActivity", not as
                                        // this class name, and invoiceAmount travels as an int
                                        // extra.
                                        trafficFinePayIntent.putExtra("originActivity", "InquiryPaymentActivity");
                                        trafficFinePayIntent.putExtra("debtType", debtType);
                                        trafficFinePayIntent.putExtra("invoiceAmount", invoiceAmount);
                                        trafficFinePayIntent.putExtra("paymentTypeValues", (Serializable) paymentTypeValues);
                                    }

                                    if (debtType.equals("PayToll"))
                                        trafficFinePayIntent.putExtra("payTollValues", (Serializable) tmpPayTollValues);
                                    else if (debtType.equals("FanToll"))
                                        trafficFinePayIntent.putExtra("fanTollValues", (Serializable) tmpFanTollValues);
                                    else if (debtType.equals("TehranTraffic"))
                                        trafficFinePayIntent.putExtra("tehranTrafficValues", (Serializable) tmpTehranTrafficValues);
                                    else if (debtType.equals("SidePark"))
                                        trafficFinePayIntent.putExtra("sideParkValues", (Serializable) tmpSideParkValues);

                                    if (debtType.equals("Violation")) {

                                        // As in the other branch, these lists are cleared first
                                        // so that a second tap sends a single set of keys and
                                        // values.
                                        mainKeys.clear();
                                        mainValues.clear();

                                        mainKeys.add("originActivity");
                                        mainKeys.add("productId");
                                        mainKeys.add("debtType");
                                        // The amount goes in as a string because every entry in
                                        // mainValues is a string.
                                        mainKeys.add("invoiceAmount");
                                        mainKeys.add("violationType");
                                        mainKeys.add("violationLocation");
                                        mainKeys.add("violationBillId");
                                        mainKeys.add("violationPaymentId");
                                        mainKeys.add("violationDateTime");
                                        mainKeys.add("selectedVehicleType");
                                        mainKeys.add("billPaid");
                                        mainKeys.add("payable");

                                        mainValues.add("InquiryPaymentActivity");
                                        mainValues.add(productId);
                                        mainValues.add(debtType);
                                        mainValues.add(String.valueOf(invoiceAmount));
                                        // Display value built from fixed text with the number of
                                        // loaded violations in parentheses; with three violations
                                        // the count part reads 3.
                                        mainValues.add("\u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0644 \u0628\u062f\u0647\u06cc (" + violationInquiryValues.size() + " \u0639\u062f\u062f)");
                                        // Empty strings keep each value at the index of its key
                                        // where there is no single value to send, as for the
                                        // location and the date time.
                                        mainValues.add("");
                                        mainValues.add(billId);
                                        mainValues.add(paymentId);
                                        mainValues.add("");//violationDateTime
                                        mainValues.add(selectedVehicleType);//selectedVehicleType
                                        mainValues.add("false");//billPaid
                                        mainValues.add("true");//payable

                                        Intent intent = new Intent(context, NewPaymentActivity.class);
                                        Bundle b = new Bundle();
                                        b.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                                        b.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                                        b.putSerializable("loanPlan", (Serializable) loanPlanValues);
                                        b.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                                        b.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                                        b.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                                        b.putStringArray("licensePlateData", licensePlateData);

                                        intent.putExtra("BUNDLE", b);
                                        intent.putExtras(b);

                                        // Started for a result, so onActivityResult can reload the
                                        // list after a successful payment; unlike the other
                                        // origin, this screen stays open here.
                                        startActivityForResult(intent, VIOLATION_PAY);
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    } else {
                                        // Hands the selection back to the caller with RESULT_OK
                                        // and the intent built above, then closes.
                                        setResult(RESULT_OK, trafficFinePayIntent);
                                        onBackPressed();
                                    }
                                }
                            }
                        }
                        // Runs for every ACTION_UP that got past the empty check, whether or not
                        // the release was inside the button, restoring the normal background.
                        btnPay.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }
                }

                // Returning false leaves each event unconsumed, so the button's own default touch
                // handling still sees it.
                return false;
            }
        });

        chkBoxSelectDeselect.setOnClickListener(this);

    }

    /**
     * Reads every extra the screen needs and draws the first state. Loan, plan and payment type
     * lists come from the bundle nested under "BUNDLE", read from getIntent again rather than from
     * the parameter, while the other values come from the top-level bundle1; a missing "BUNDLE"
     * makes the first getSerializable call throw.
     */
    public void getBundleExtra(Bundle bundle1) {

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        loanGrantorValues = (ArrayList<LoanGrantorDataItem>) bundle.getSerializable("loanGrantor");
        loanPlanValues = (ArrayList<LoanPlanDataItem>) bundle.getSerializable("loanPlan");
        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) bundle.getSerializable("paymentTypeValues");

        giftResult = bundle1.getStringArrayList("giftResult");
        result = bundle1.getStringArrayList("result");
        originActivity = bundle1.getString("originActivity");

        debtType = bundle1.getString("debtType");
        licensePlateData = bundle1.getStringArray("licensePlateData");
        licensePlateOwner = bundle1.getString("licensePlateOwner");
        selectedVehicleType = bundle1.getString("selectedVehicleType");
        vehicleId = bundle1.getString("vehicleId");
        // Owner contact details are read only for violations, where they go to
        // ViolationInfoAdapter; for other types they stay null.
        if (debtType.equals("Violation")) {
            ownerMobileNumber = bundle1.getString("ownerMobileNumber");
            ownerNationalId = bundle1.getString("ownerNationalId");
        }

        productId = bundle1.getString("productId");

        // Car plates use four parts, shown in four text fields; any other vehicle type uses the
        // two-part motor layout with indices 0 and 1 only.
        if (selectedVehicleType.equals("CAR")) {
            licensePlateCarLayout.setVisibility(View.VISIBLE);
            licensePlateMotorLayout.setVisibility(View.GONE);

            txtLicensePlate_1.setText(licensePlateData[0]);
            txtLicensePlate_3.setText(licensePlateData[2]);
            txtLicensePlate_4.setText(licensePlateData[3]);

            // When the second part equals this fixed string, an image replaces the letter text;
            // otherwise the letter is shown as text.
            if (licensePlateData[1].equals("\u0645\u0639\u0644\u0648\u0644\u06cc\u0646")) {
                txtLicensePlate_2.setVisibility(View.GONE);
                imgLicensePlate_2.setVisibility(View.VISIBLE);
                imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_maloolin));
            } else {
                imgLicensePlate_2.setVisibility(View.GONE);
                txtLicensePlate_2.setVisibility(View.VISIBLE);
                txtLicensePlate_2.setText(licensePlateData[1]);
            }

            // The plate background color depends on the plate letter
            if (licensePlateData[1].equals("\u062a") || licensePlateData[1].equals("\u0639") || licensePlateData[1].equals("\u06a9")) {
                licensePlateCarLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
            } else if (licensePlateData[1].equals("\u0632") || licensePlateData[1].equals("\u0641")) {
                licensePlateCarLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
            } else if (licensePlateData[1].equals("\u0627\u0644\u0641")) {
                licensePlateCarLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
            } else if (licensePlateData[1].equals("\u0634")) {
                licensePlateCarLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
            } else if (licensePlateData[1].equals("\u067e") || licensePlateData[1].equals("\u062b")) {
                // This background case also turns every plate text white; the other cases leave
                // the text colour as the layout sets it.
                licensePlateCarLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
                txtLicensePlate_1.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_2.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_3.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_4.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
            } else {
                licensePlateCarLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white));
            }
        } else {
            licensePlateCarLayout.setVisibility(View.GONE);
            licensePlateMotorLayout.setVisibility(View.VISIBLE);

            txtLicensePlateMotor_1.setText(licensePlateData[0]);
            txtLicensePlateMotor_2.setText(licensePlateData[1]);
        }

        // Compares with the four-letter text "null", the form String.valueOf gives a null
        // reference; an actual null reference here throws NullPointerException.
        if (!licensePlateOwner.equals("null")) {
            txtLicensePlateOwner.setText(licensePlateOwner);
        } else {
            txtLicensePlateOwner.setVisibility(View.GONE);
        }

        // Back from NewPaymentActivity for a non-violation debt the screen is read only: the pay
        // area is hidden and the list is stretched to fill its parent.
        if ((originActivity.equals("NewPaymentActivity")) && (!debtType.equals("Violation"))) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            inquiryListView.setLayoutParams(layoutParams);
            payLayout.setVisibility(View.GONE);
        }

        if (debtType.equals("FanToll")) {
            fanTollDescriptionReceipt = bundle1.getString("fanTollDescriptionReceipt");
        }

        licensePlateLayout.setVisibility(View.VISIBLE);

        // PayToll and Violation are parsed from result whatever the origin; the other three types
        // take the branch below, which depends on originActivity.
        if (debtType.equals("PayToll")) {
            initialPayTollPayment(result);
        } else if (debtType.equals("Violation")) {
            initialTrafficFinePayment(result);
        }

        // From any origin other than NewPaymentActivity the three remaining types tick the
        // select-all box first, so their initial... method builds every item selected. If
        // setChecked changes the box state, the listener in onCreate also starts a new inquiry,
        // whose reply later rebuilds the list from the server.
        if (!originActivity.equals("NewPaymentActivity")) {
            if (debtType.equals("FanToll")) {
                chkBoxSelectDeselect.setChecked(true);
                initialDeptFanTollPayment(result);
            } else if (debtType.equals("TehranTraffic")) {

                chkBoxSelectDeselect.setChecked(true);
                initialTehranTrafficPayment(result);
                // The air pollution counts are fetched 800 ms later by a separate task, after the
                // section is made visible; that task and the detail inquiry share the progress
                // dialog.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        airPollutionLayout.setVisibility(View.VISIBLE);
                        new getTehranTrafficAirPollutionCustomTask().execute();
                    }
                }, 800);
            } else if (debtType.equals("SidePark")) {
                chkBoxSelectDeselect.setChecked(true);
                initialSideParkPayment(result);
            }
        } else {

            // Back from NewPaymentActivity the lists sent earlier are read from the nested bundle
            // and shown as they are, without a new inquiry. Only the full list fields are
            // replaced; the tmp lists are not refilled, so the selected count shown below is their
            // present size.
            if (debtType.equals("FanToll")) {
                fanTollValues = (List<PayTollDataItem>) bundle.getSerializable("fanTollValues");
            } else if (debtType.equals("TehranTraffic")) {
                tehranTrafficValues = (List<TehranTrafficDataItem>) bundle.getSerializable("tehranTrafficValues");
            } else if (debtType.equals("SidePark")) {
                sideParkValues = (List<SideParkDataItem>) bundle.getSerializable("sideParkValues");
            }

            if (debtType.equals("FanToll")) {
                updateDeptFanTollDetailList();
                txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0639\u0648\u0627\u0631\u0636\u06cc");
                txtInquiryCount.setText(fanTollValues.size() + " \u0639\u062f\u062f");

                txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " \u0631\u06cc\u0627\u0644");
                txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpFanTollValues.size() + " \u0639\u062f\u062f)");

            } else if (debtType.equals("TehranTraffic")) {
                updateTehranTrafficDetailList();
                txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f");
                txtInquiryCount.setText(tehranTrafficValues.size() + " \u0639\u062f\u062f");

                txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " \u0631\u06cc\u0627\u0644");
                txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpTehranTrafficValues.size() + " \u0639\u062f\u062f)");

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        airPollutionLayout.setVisibility(View.VISIBLE);
                        new getTehranTrafficAirPollutionCustomTask().execute();
                    }
                }, 800);

            } else if (debtType.equals("SidePark")) {
                updateSideParkDetailList();
                txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f");
                txtInquiryCount.setText(sideParkValues.size() + " \u0639\u062f\u062f");

                txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " \u0631\u06cc\u0627\u0644");
                txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpSideParkValues.size() + " \u0639\u062f\u062f)");
            }
        }
    }

    /**
     * Finds each view and sets its typeface; the two typefaces come from AppUtils with indices 0
     * and 1 and are kept in tf and tf_bold. inquiryListView, declared near the end of the class,
     * is also found here.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtLicensePlateOwner = findViewById(R.id.txtLicensePlateOwner);
        txtLicensePlate_1 = findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate_2 = findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate_3 = findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate_4 = findViewById(R.id.txtLicensePlate_4);
        txtLicensePlate_Iran = findViewById(R.id.txtLicensePlate_Iran);
        txtLicensePlateOwner.setTypeface(tf_bold);
        txtLicensePlate_1.setTypeface(tf_bold);
        txtLicensePlate_2.setTypeface(tf_bold);
        txtLicensePlate_3.setTypeface(tf_bold);
        txtLicensePlate_4.setTypeface(tf_bold);
        txtLicensePlate_Iran.setTypeface(tf_bold);

        imgLicensePlate_2 = findViewById(R.id.imgLicensePlate_2);

        txtLicensePlateMotor_1 = findViewById(R.id.txtLicensePlateMotor_1);
        txtLicensePlateMotor_2 = findViewById(R.id.txtLicensePlateMotor_2);
        txtLicensePlateMotor_1.setTypeface(tf_bold);
        txtLicensePlateMotor_2.setTypeface(tf_bold);

        txtInquiryDate = findViewById(R.id.txtInquiryDate);
        txtInquiryDateText = findViewById(R.id.txtInquiryDateText);
        txtInquiryCount = findViewById(R.id.txtInquiryCount);
        txtInquiryCountText = findViewById(R.id.txtInquiryCountText);
        txtInquiryDate.setTypeface(tf_bold);
        txtInquiryDateText.setTypeface(tf);
        txtInquiryCount.setTypeface(tf_bold);
        txtInquiryCountText.setTypeface(tf);
        inquiryDateSeparator = findViewById(R.id.inquiryDateSeparator);
        inquiryDateLayout = findViewById(R.id.inquiryDateLayout);

        licensePlateLayout = findViewById(R.id.licensePlateLayout);
        licensePlateCarLayout = findViewById(R.id.licensePlateCarLayout);
        licensePlateMotorLayout = findViewById(R.id.licensePlateMotorLayout);

        airPollutionLayout = findViewById(R.id.airPollutionLayout);
        txtAirPollutionText = findViewById(R.id.txtAirPollutionText);
        txtAirPollutionText.setTypeface(tf);
        txtSeason1 = findViewById(R.id.txtSeason1);
        txtSeason2 = findViewById(R.id.txtSeason2);
        txtSeason3 = findViewById(R.id.txtSeason3);
        txtSeason4 = findViewById(R.id.txtSeason4);
        txtSeason1.setTypeface(tf);
        txtSeason2.setTypeface(tf);
        txtSeason3.setTypeface(tf);
        txtSeason4.setTypeface(tf);

        txtCount1Text = findViewById(R.id.txtCount1Text);
        txtCount2Text = findViewById(R.id.txtCount2Text);
        txtCount3Text = findViewById(R.id.txtCount3Text);
        txtCount4Text = findViewById(R.id.txtCount4Text);
        txtCount1Text.setTypeface(tf_bold);
        txtCount2Text.setTypeface(tf_bold);
        txtCount3Text.setTypeface(tf_bold);
        txtCount4Text.setTypeface(tf_bold);

        txtCount1 = findViewById(R.id.txtCount1);
        txtCount2 = findViewById(R.id.txtCount2);
        txtCount3 = findViewById(R.id.txtCount3);
        txtCount4 = findViewById(R.id.txtCount4);
        txtCount1.setTypeface(tf_bold);
        txtCount2.setTypeface(tf_bold);
        txtCount3.setTypeface(tf_bold);
        txtCount4.setTypeface(tf_bold);

        txtSelectDeselect = findViewById(R.id.txtSelectDeselect);
        txtSelectDeselect.setTypeface(tf);

        chkBoxSelectDeselect = findViewById(R.id.chkBoxSelectDeselect);
        inquiryListView = findViewById(R.id.inquiryListView);
        txtInquiryAmount = findViewById(R.id.txtInquiryAmount);
        txtInquiryAmountText = findViewById(R.id.txtInquiryAmountText);
        txtInquiryAmount.setTypeface(tf_bold);
        txtInquiryAmountText.setTypeface(tf);
        btnPay = findViewById(R.id.btnPay);
        btnPay.setTypeface(tf_bold);
        chkBoxSelectDeselectLayout = findViewById(R.id.chkBoxSelectDeselectLayout);
        payLayout = findViewById(R.id.payLayout);

        activityLayout = findViewById(R.id.activityLayout);
        // Layout params built by AppUtils for this activity replace the root layout's own.
        activityLayout.setLayoutParams(AppUtils.buildLayoutParams(activity, true,
                0,
                0,
                0));
        transparentLayout = findViewById(R.id.transparentLayout);

    }

    /**
     * Fetches FanToll details for the plate and rebuilds the list. The inquiry tasks share one
     * shape: onPreExecute on the main thread opens the shared dialog if none is open and copies
     * the plate, doInBackground calls the API off the main thread, and onPostExecute back on the
     * main thread checks the reply and either parses it or shows an error.
     */
    public class getInquiryFanTollDetailCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Holds the reply; doInBackground replaces it, and inside the task it hides the activity's
         * own result field.
         */
        List<String> result = new ArrayList<>();
        String[] licensePlate = null;

        private getInquiryFanTollDetailCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when the field is null, so tasks that overlap reuse one
                // dialog, and the first of them to finish closes it for the rest.
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }

                // Copies the first four plate parts. With fewer than four entries, as a two-part
                // motor plate has, the index exception is caught below and licensePlate stays null
                // for doInBackground.
                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // The phone number is read from the session store on the background thread each time
            // the task runs.
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");

            // Blocking network call through the shared API client, keyed by the cellphone number
            // and the plate parts.
            result = dataManager.apiClient.getDeptDetailFanToll(cellphoneNumber, licensePlate);

            return null;
        }

        @Override
        public void onPostExecute(Void _void) {
            try {
                // A reply of one entry or none counts as a network failure. Otherwise index 1 goes
                // through Boolean.parseBoolean, so only the text "true", in any case, marks an
                // error; any other value, null included, is handled as success.
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        initialDeptFanTollPayment(result);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage.ShowErrorMessage is given the reply first; only when it
                        // returns false is the overlay hidden, the list cleared and the server
                        // message at index 2 shown.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            inquiryListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the FanToll task, for PayToll details; a successful reply goes to
     * initialPayTollPayment.
     */
    public class getInquiryPayTollDetailCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();
        String[] licensePlate;

        private getInquiryPayTollDetailCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }
                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");

            result = dataManager.apiClient.getDeptDetailPayToll(cellphoneNumber, licensePlate);

            return null;
        }

        @Override
        public void onPostExecute(Void _void) {
            try {
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        initialPayTollPayment(result);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            inquiryListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches per-season counts for the air pollution panel; unlike the detail tasks it fills only
     * four text fields and leaves the lists alone.
     */
    public class getTehranTrafficAirPollutionCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();
        String[] licensePlate = null;

        private getTehranTrafficAirPollutionCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }

                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");

            result = dataManager.apiClient.airPollutionTrafficData(cellphoneNumber, licensePlate);

            return null;
        }

        @Override
        public void onPostExecute(Void _void) {
            try {
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Reads every fourth entry starting at index 3, so a successful reply
                        // needs at least 16 entries; a shorter one throws, and the catch turns
                        // that into the network error message.
                        txtCount1.setText(result.get(3));
                        txtCount2.setText(result.get(7));
                        txtCount3.setText(result.get(11));
                        txtCount4.setText(result.get(15));

                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            // The error is shown through MessageScreen with the server message at
                            // index 2, followed by the slide transition, instead of the short
                            // message the detail tasks use.
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    context.getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * TehranTraffic detail inquiry; a successful reply goes to initialTehranTrafficPayment.
     */
    public class getTehranTrafficDetailCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();
        String[] licensePlate = null;

        private getTehranTrafficDetailCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }

                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");
            result = dataManager.apiClient.getDeptDetailTehranTraffic(cellphoneNumber, licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void _void) {
            try {
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        initialTehranTrafficPayment(result);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            inquiryListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * SidePark detail inquiry; a successful reply goes to initialSideParkPayment.
     */
    public class getSideParkDetailCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();
        String[] licensePlate = null;

        private getSideParkDetailCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }

                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");
            result = dataManager.apiClient.getSideParkDetail(cellphoneNumber, licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void _void) {
            try {
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        initialSideParkPayment(result);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            inquiryListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Reloads the violation list by vehicleId rather than by plate parts, after a payment made
     * from this screen. Unlike the other tasks, the dialog is dismissed inside each branch before
     * the reply is used.
     */
    public class getViolationInquiryHistoryDetailsCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();

        private getViolationInquiryHistoryDetailsCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");

            result = dataManager.apiClient.getTrafficFinesInquiryHistory(cellphoneNumber, vehicleId);

            return null;
        }

        @Override
        public void onPostExecute(Void _void) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // A successful reply of exactly three entries carries no violations, only
                        // the message at index 2, which is shown; longer replies are parsed into
                        // the list.
                        if (result.size() == 3) {
                            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                            AppUtils.showMessage(context, result.get(2));
                        } else {
                            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            initialTrafficFinePayment(result);
                        }
                    } else {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context,
                                (Activity) context,
                                "unsuccessful",
                                "",
                                getString(R.string.error),
                                result.get(2));

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a payment screen that ends without RESULT_OK, leave the list as
        // it was.
        if (requestCode == VIOLATION_PAY && (resultCode == RESULT_OK)) {
            // Reload the violation list after a successful payment
            new getViolationInquiryHistoryDetailsCustomTask().execute();
        }
    }

    /**
     * Closes the screen with the top slide transition; the pay flows also call it from code, not
     * only the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Common failure path for the tasks: hides the overlay, closes the shared dialog if it is
     * showing and clears the field so the next task creates a new one, then shows the network
     * failure text.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Runs on first show and on every return, so the blur overlay set by the pay button is removed
     * when the user comes back. debtType must be set by then, so an intent without extras throws
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // Each known debt type gets its own fixed title text; an unknown type leaves the title as
        // the layout has it.
        if (debtType.equals("PayToll")) {
            txtToolbarText.setText("\u067e\u0631\u062f\u0627\u062e\u062a");
        } else if (debtType.equals("FanToll")) {
            txtToolbarText.setText("\u0639\u0648\u0627\u0631\u0636 \u062a\u0647\u0631\u0627\u0646 \u0634\u0645\u0627\u0644");
        } else if (debtType.equals("TehranTraffic")) {
            txtToolbarText.setText("\u0637\u0631\u062d \u062a\u0631\u0627\u0641\u06cc\u06a9 \u062a\u0647\u0631\u0627\u0646");
        } else if (debtType.equals("SidePark")) {
            txtToolbarText.setText("\u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u06cc\u0647\u200c\u0627\u06cc");
        } else if (debtType.equals("Violation")) {
            txtToolbarText.setText("\u062e\u0644\u0627\u0641\u06cc");
        }
    }

    /**
     * Parses a PayToll reply into payTollValues. Index 3 holds the total and each item follows as
     * four values, two strings, an int and a long, the long being what getTraverseTime returns for
     * sorting. A trailing group of fewer than four values is dropped.
     */
    public void initialPayTollPayment(List<String> result) {

        payTollValues.clear();
        tmpPayTollValues.clear();

        List<String> itemValue = new ArrayList<>();
        if (result.size() > 3) {
            // Example: for a reply whose index 3 is "5000" followed by eight values, two items are
            // built and invoiceAmount and totalDebtPayToll become 5000; a non-numeric total throws
            // NumberFormatException.
            totalDebtPayToll = Integer.parseInt(result.get(3));
            invoiceAmount = Integer.parseInt(result.get(3));
            // Items come in groups of four values
            for (int j = 4; j < result.size(); j++) {
                if (itemValue.size() < 4) {
                    itemValue.add(result.get(j));
                    if (itemValue.size() == 4) {

                        // Every PayToll item is created with its last flag true, whatever the box
                        // shows; the box decides below only whether tmpPayTollValues and
                        // invoiceAmount keep the full selection.
                        PayTollDataItem payTollItem = new PayTollDataItem(
                                itemValue.get(0),
                                itemValue.get(1),
                                Integer.parseInt(itemValue.get(2)),
                                Long.parseLong(itemValue.get(3)),
                                "",
                                true);

                        payTollValues.add(payTollItem);
                        itemValue.clear();
                    }
                }
            }

            // tmpPayTollValues is filled before sorting, so it keeps reply order while
            // payTollValues is replaced by the sorted copy; both hold the same item objects.
            tmpPayTollValues.addAll(payTollValues);

            List<PayTollDataItem> tehranTrafficSortList = new ArrayList<>();
            for (int i = 0; i < tmpPayTollValues.size(); i++) {
                tehranTrafficSortList.add(tmpPayTollValues.get(i));
            }

            // Newest traverse time first
            Collections.sort(tehranTrafficSortList, new Comparator<PayTollDataItem>() {
                public int compare(PayTollDataItem v1, PayTollDataItem v2) {
                    Long r1 = v1.getTraverseTime();
                    Long r2 = v2.getTraverseTime();
                    // Comparing r2 with r1 reverses the natural order, so larger times come first:
                    // 1700000500000 sorts before 1700000000000.
                    return r2.compareTo(r1);
                }
            });

            payTollValues.clear();

            for (int i = 0; i < tehranTrafficSortList.size(); i++) {
                payTollValues.add(tehranTrafficSortList.get(i));
            }

            // The adapter is built after sorting, so the list shows the largest traverse time at
            // the top.
            updateDeptDetailList();

            // With the box ticked the full total is kept; with it clear nothing is selected,
            // giving invoiceAmount 0 and an empty tmp list.
            if (chkBoxSelectDeselect.isChecked()) {
                invoiceAmount = Integer.parseInt(result.get(3));
                totalDebtPayToll = Integer.parseInt(result.get(3));
            } else {
                invoiceAmount = 0;
                tmpPayTollValues.clear();
            }

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0639\u0648\u0627\u0631\u0636\u06cc");
            txtInquiryCount.setText(payTollValues.size() + " \u0639\u062f\u062f");

            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " \u0631\u06cc\u0627\u0644");
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpPayTollValues.size() + " \u0639\u062f\u062f)");

        } else {
            // A reply of three entries or fewer hides the list and shows zero counts and a zero
            // amount, while invoiceAmount and the totals keep their previous values.
            inquiryListView.setVisibility(View.GONE);

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0639\u0648\u0627\u0631\u0636\u06cc");
            txtInquiryCount.setText("0 \u0639\u062f\u062f");

            txtInquiryAmount.setText("0 \u0631\u06cc\u0627\u0644");
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (0) \u0639\u062f\u062f");
        }

        // The pay button text is set to the same fixed label on both paths.
        btnPay.setText("\u062a\u0627\u06cc\u06cc\u062f");
    }

    /**
     * Parses a FanToll reply with the same layout as PayToll, total at index 3 and four values per
     * item from index 4, but maps them differently: the first value stays first, the second moves
     * to the fifth argument, the third is parsed as the long and the fourth as the int, and each
     * item's last flag copies the select-all box.
     */
    public void initialDeptFanTollPayment(List<String> result) {

        fanTollValues.clear();
        tmpFanTollValues.clear();

        List<String> itemValue = new ArrayList<>();
        if (result.size() > 3) {

            // The select-all row is made visible only when the screen was opened from the debt
            // list screen; from NewPaymentActivity it keeps the visibility the layout gives it.
            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                chkBoxSelectDeselectLayout.setVisibility(View.VISIBLE);
            }

            invoiceAmount = Integer.parseInt(result.get(3));
            totalDebtFanToll = Integer.parseInt(result.get(3));

            for (int j = 4; j < result.size(); j++) {
                if (itemValue.size() < 4) {
                    itemValue.add(result.get(j));
                    if (itemValue.size() == 4) {

                        PayTollDataItem fanTollItem = new PayTollDataItem(
                                itemValue.get(0),
                                "",
                                Integer.parseInt(itemValue.get(3)),
                                Long.parseLong(itemValue.get(2)),
                                itemValue.get(1),
                                chkBoxSelectDeselect.isChecked());

                        fanTollValues.add(fanTollItem);
                        itemValue.clear();
                    }
                }
            }

            tmpFanTollValues.addAll(fanTollValues);

            List<PayTollDataItem> tehranTrafficSortList = new ArrayList<>();
            for (int i = 0; i < tmpFanTollValues.size(); i++) {
                tehranTrafficSortList.add(tmpFanTollValues.get(i));
            }

            // Largest traverse time first, using the long parsed from the third value of each
            // group.
            Collections.sort(tehranTrafficSortList, new Comparator<PayTollDataItem>() {
                @Override
                public int compare(PayTollDataItem s1, PayTollDataItem s2) {
                    Long r1 = s1.getTraverseTime();
                    Long r2 = s2.getTraverseTime();
                    return r2.compareTo(r1);
                }
            });

            fanTollValues.clear();

            for (int i = 0; i < tehranTrafficSortList.size(); i++) {
                fanTollValues.add(tehranTrafficSortList.get(i));
            }

            updateDeptFanTollDetailList();

            if (chkBoxSelectDeselect.isChecked()) {
                invoiceAmount = Integer.parseInt(result.get(3));
                totalDebtFanToll = Integer.parseInt(result.get(3));
            } else {
                invoiceAmount = 0;
                tmpFanTollValues.clear();
            }

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0639\u0648\u0627\u0631\u0636\u06cc");
            txtInquiryCount.setText(fanTollValues.size() + " \u0639\u062f\u062f");

            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpFanTollValues.size() + " \u0639\u062f\u062f)");
        } else {
            inquiryListView.setVisibility(View.GONE);

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0639\u0648\u0627\u0631\u0636\u06cc");
            txtInquiryCount.setText("0 \u0639\u062f\u062f");

            txtInquiryAmount.setText("0 \u0631\u06cc\u0627\u0644");
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (0) \u0639\u062f\u062f");
        }

        btnPay.setText("\u062a\u0627\u06cc\u06cc\u062f");
    }

    /**
     * Parses a SidePark reply: the total sits at index 4 and items start at index 5 in groups of
     * twelve, with index 1 of a group parsed as an int and indices 9 and 11 as longs, the rest
     * kept as strings. Example: a reply of 29 entries gives two items from indices 5 to 28.
     */
    public void initialSideParkPayment(List<String> result) {

        sideParkValues.clear();
        tmpSideParkValues.clear();

        List<String> itemValue = new ArrayList<>();
        if (result.size() > 3) {

            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                chkBoxSelectDeselectLayout.setVisibility(View.VISIBLE);
            }

            invoiceAmount = Integer.parseInt(result.get(4));
            totalDebtSidePark = Integer.parseInt(result.get(4));

            for (int j = 5; j < result.size(); j++) {
                if (itemValue.size() < 12) {
                    itemValue.add(result.get(j));
                    if (itemValue.size() == 12) {

                        SideParkDataItem sideParkItem = new SideParkDataItem(
                                itemValue.get(0),
                                Integer.parseInt(itemValue.get(1)),
                                itemValue.get(2),
                                itemValue.get(3),
                                itemValue.get(4),
                                itemValue.get(5),
                                itemValue.get(6),
                                itemValue.get(7),
                                itemValue.get(8),
                                Long.parseLong(itemValue.get(9)),
                                itemValue.get(10),
                                Long.parseLong(itemValue.get(11)),
                                chkBoxSelectDeselect.isChecked());

                        sideParkValues.add(sideParkItem);

                        itemValue.clear();
                    }
                }
            }

            tmpSideParkValues.addAll(sideParkValues);

            List<SideParkDataItem> sideParkSortList = new ArrayList<>();
            for (int i = 0; i < tmpSideParkValues.size(); i++) {
                sideParkSortList.add(tmpSideParkValues.get(i));
            }

            // Sorted by bill date as text, descending and ignoring case; because the comparison
            // goes character by character, it matches date order only when every date string has
            // the same fixed-width format.
            Collections.sort(sideParkSortList, new Comparator<SideParkDataItem>() {
                @Override
                public int compare(SideParkDataItem s1, SideParkDataItem s2) {
                    String r1 = s1.getBillDate();
                    String r2 = s2.getBillDate();
                    return r2.compareToIgnoreCase(r1);
                }
            });

            sideParkValues.clear();

            for (int i = 0; i < sideParkSortList.size(); i++) {
                sideParkValues.add(sideParkSortList.get(i));
            }

            updateSideParkDetailList();

            if (chkBoxSelectDeselect.isChecked()) {
                invoiceAmount = Integer.parseInt(result.get(4));
                totalDebtSidePark = Integer.parseInt(result.get(4));
            } else {
                invoiceAmount = 0;
                tmpSideParkValues.clear();
            }

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f");
            txtInquiryCount.setText(sideParkValues.size() + " \u0639\u062f\u062f");

            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpSideParkValues.size() + " \u0639\u062f\u062f)");

        } else {
            inquiryListView.setVisibility(View.GONE);

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f");
            txtInquiryCount.setText("0 \u0639\u062f\u062f");

            txtInquiryAmount.setText("0 \u0631\u06cc\u0627\u0644");
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (0) \u0639\u062f\u062f");
        }

        btnPay.setText("\u062a\u0627\u06cc\u06cc\u062f");

    }

    /**
     * Parses a TehranTraffic reply: total at index 3 and items from index 4 as pairs of strings.
     * The size check allows four, but each group is built and cleared at two, so pairs are what is
     * used and an odd value at the end is dropped.
     */
    public void initialTehranTrafficPayment(List<String> result) {

        tehranTrafficValues.clear();
        tmpTehranTrafficValues.clear();

        List<String> itemValue = new ArrayList<>();
        if (result.size() > 3) {

            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                chkBoxSelectDeselectLayout.setVisibility(View.VISIBLE);
            }

            invoiceAmount = Integer.parseInt(result.get(3));
            totalDebtTehranTraffic = Integer.parseInt(result.get(3));

            for (int j = 4; j < result.size(); j++) {
                if (itemValue.size() < 4) {
                    itemValue.add(result.get(j));

                    if (itemValue.size() == 2) {

                        TehranTrafficDataItem tehranTrafficItem = new TehranTrafficDataItem(
                                itemValue.get(0),
                                itemValue.get(1),
                                chkBoxSelectDeselect.isChecked());

                        tehranTrafficValues.add(tehranTrafficItem);

                        itemValue.clear();
                    }
                }
            }

            // With a total but no pairs, this block is skipped and the list, count and amount
            // texts keep their previous contents, while invoiceAmount already holds the new total.
            if (tehranTrafficValues.size() > 0) {
                tmpTehranTrafficValues.addAll(tehranTrafficValues);

                List<TehranTrafficDataItem> tehranTrafficSortList = new ArrayList<>();
                for (int i = 0; i < tmpTehranTrafficValues.size(); i++) {
                    tehranTrafficSortList.add(tmpTehranTrafficValues.get(i));
                }

                // Dates are compared as text, descending, so newest comes first when all share one
                // fixed-width format; each item's amount text is parsed as an int only later, when
                // it is toggled.
                Collections.sort(tehranTrafficSortList, new Comparator<TehranTrafficDataItem>() {
                    @Override
                    public int compare(TehranTrafficDataItem s1, TehranTrafficDataItem s2) {
                        String r1 = s1.getDate();
                        String r2 = s2.getDate();
                        return r2.compareToIgnoreCase(r1);
                    }
                });

                tehranTrafficValues.clear();

                for (int i = 0; i < tehranTrafficSortList.size(); i++) {
                    tehranTrafficValues.add(tehranTrafficSortList.get(i));
                }

                updateTehranTrafficDetailList();

                if (chkBoxSelectDeselect.isChecked()) {
                    invoiceAmount = Integer.parseInt(result.get(3));
                    totalDebtTehranTraffic = Integer.parseInt(result.get(3));
                } else {
                    invoiceAmount = 0;
                    tmpTehranTrafficValues.clear();
                }

                txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f");
                txtInquiryCount.setText(tehranTrafficValues.size() + " \u0639\u062f\u062f");

                txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
                txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpTehranTrafficValues.size() + " \u0639\u062f\u062f)");
            }
        } else {
            inquiryListView.setVisibility(View.GONE);
            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f");
            txtInquiryCount.setText("0 \u0639\u062f\u062f");
            txtInquiryAmount.setText("0 \u0631\u06cc\u0627\u0644");
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (0) \u0639\u062f\u062f");
        }

        btnPay.setText("\u062a\u0627\u06cc\u06cc\u062f");

    }

    /**
     * Parses a violation reply: index 4 is the amount, 9 the payment id, 10 the bill id and 11 the
     * inquiry time in epoch milliseconds as text, and violations follow from index 12 in groups of
     * twelve, index 0 parsed as int and indices 8 to 10 as booleans. A reply of three entries or
     * fewer changes only the list cleared at the start.
     */
    public void initialTrafficFinePayment(List<String> result) {

        // The adapter is dropped and the list emptied first, so a reload after payment starts from
        // nothing even when the new reply is short.
        inquiryListView.setAdapter(null);
        violationInquiryValues.clear();

        List<String> itemValue = new ArrayList<>();

        if (result.size() > 3) {
            invoiceAmount = Integer.parseInt(result.get(4));
            paymentId = result.get(9);
            billId = result.get(10);
            inquiryDate = result.get(11);
            for (int j = 12; j < result.size(); j++) {
                if (itemValue.size() < 12) {
                    itemValue.add(result.get(j));
                    if (itemValue.size() == 12) {

                        ViolationDataItem fantItem = new ViolationDataItem(
                                Integer.parseInt(itemValue.get(0)),
                                itemValue.get(1),
                                itemValue.get(2),
                                itemValue.get(3),
                                itemValue.get(4),
                                itemValue.get(5),
                                itemValue.get(6),
                                itemValue.get(7),
                                Boolean.parseBoolean(itemValue.get(8)),
                                Boolean.parseBoolean(itemValue.get(9)),
                                Boolean.parseBoolean(itemValue.get(10)),
                                itemValue.get(11));

                        violationInquiryValues.add(fantItem);

                        itemValue.clear();
                    }
                }
            }

            // An empty inquiry time keeps the date row hidden; otherwise the millisecond value
            // becomes a Date, is formatted by SolarDateTimeConvertor, and each double space in the
            // result is replaced by " | ".
            if (!inquiryDate.equals("")) {
                inquiryDateLayout.setVisibility(View.VISIBLE);
                inquiryDateSeparator.setVisibility(View.VISIBLE);
                Date fromStationTime = new Date(Long.parseLong(inquiryDate));
                txtInquiryDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(fromStationTime).replace("  ", " | "));
            }

            txtInquiryCountText.setText("\u062a\u0639\u062f\u0627\u062f \u062a\u062e\u0644\u0641\u0627\u062a");
            txtInquiryCount.setText(violationInquiryValues.size() + " \u0639\u062f\u062f");
            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u06a9\u0644 \u0628\u062f\u0647\u06cc (" + violationInquiryValues.size() + " \u0639\u062f\u062f)");

            // The adapter is built with payment set to false; unlike the other lists, no choice
            // mode is set for it.
            updateViolationDetailList(false);

        }
    }

    /**
     * Each update method builds a new adapter over the current list field and sets multiple choice
     * mode; this one and the next pass the type string "payToll" or "fanToll" along with this
     * activity and originActivity.
     */
    public void updateDeptDetailList() {
        VehicleDebtInquiryDetailInfoAdapter vehicleDebtDetailInquiryInfoAdapter = new VehicleDebtInquiryDetailInfoAdapter(this,
                payTollValues, originActivity, "payToll");
        inquiryListView.setAdapter(vehicleDebtDetailInquiryInfoAdapter);
        inquiryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void updateDeptFanTollDetailList() {
        VehicleDebtInquiryDetailInfoAdapter vehicleDebtDetailInquiryInfoAdapter = new VehicleDebtInquiryDetailInfoAdapter(this,
                fanTollValues, originActivity, "fanToll");
        inquiryListView.setAdapter(vehicleDebtDetailInquiryInfoAdapter);
        inquiryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void updateTehranTrafficDetailList() {
        TehranTrafficInfoAdapter vehicleTehranTrafficDetailItemInfoAdapter = new TehranTrafficInfoAdapter(this,
                tehranTrafficValues, originActivity);
        inquiryListView.setAdapter(vehicleTehranTrafficDetailItemInfoAdapter);
        inquiryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void updateSideParkDetailList() {

        SideParkInfoAdapter sideParkDetailItemInfoAdapter = new SideParkInfoAdapter(this,
                sideParkValues, originActivity);
        inquiryListView.setAdapter(sideParkDetailItemInfoAdapter);
        inquiryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Passes the plate, owner, vehicle and payment type data held by this screen into the adapter,
     * along with the payment flag.
     */
    public void updateViolationDetailList(boolean payment) {

        ViolationInfoAdapter violationInfoAdapter = new ViolationInfoAdapter(activity,
                context,
                payment,
                violationInquiryValues,
                productId,
                paymentTypeValues,
                selectedVehicleType,
                licensePlateData,
                ownerMobileNumber,
                ownerNationalId,
                vehicleId);

        inquiryListView.setAdapter(violationInfoAdapter);
    }

    /**
     * Adds or removes one PayToll or FanToll item and keeps the select-all box in step. Example
     * with a 5000 total and items of 2000 and 3000, box clear: ticking 2000 gives 2000, sets
     * checkManual and leaves the box unticked without a reload; ticking 3000 gives 5000, equal to
     * the total, so checkManual is cleared and ticking the box fires the listener in onCreate,
     * which reloads with everything selected.
     */
    public void isCheckedCheckBoxItem(PayTollDataItem payTollDataItem, boolean ischecked) {

        try {

            if (ischecked == true) {
                if (debtType.equals("PayToll")) {
                    tmpPayTollValues.add(payTollDataItem);
                    invoiceAmount += payTollDataItem.getPrice();
                } else if (debtType.equals("FanToll")) {
                    tmpFanTollValues.add(payTollDataItem);
                    invoiceAmount += payTollDataItem.getPrice();
                }

                // Either total counts as a match; on a PayToll screen totalDebtFanToll keeps what
                // an earlier load set, 0 by default, and the other way round on a FanToll screen.
                if ((invoiceAmount == totalDebtPayToll) || invoiceAmount == totalDebtFanToll) {
                    checkManual = false;
                    chkBoxSelectDeselect.setChecked(true);
                } else {
                    checkManual = true;
                    chkBoxSelectDeselect.setChecked(false);
                }

            } else if (ischecked == false) {

                if (debtType.equals("PayToll")) {
                    invoiceAmount -= payTollDataItem.getPrice();
                    // List.remove(Object) removes the first element equal to the item, so it has
                    // to be the object added earlier or one that equals it, or the list keeps it
                    // while the sum still drops.
                    tmpPayTollValues.remove(payTollDataItem);
                } else if (debtType.equals("FanToll")) {
                    invoiceAmount -= payTollDataItem.getPrice();
                    tmpFanTollValues.remove(payTollDataItem);
                }

                // Only a zero amount clears checkManual and unticks the box, which, if the box was
                // ticked, fires the listener and reloads with nothing selected. A non-zero amount
                // sets checkManual and unticks the box without a reload; for example, from a full
                // 5000 selection, unticking 2000 leaves 3000 and checkManual becomes true.
                if ((invoiceAmount == totalDebtPayToll && invoiceAmount == totalDebtFanToll) || invoiceAmount == 0) {
                    if (String.valueOf(invoiceAmount).equals("0")) {
                        checkManual = false;
                        chkBoxSelectDeselect.setChecked(false);
                    }
                } else {
                    checkManual = true;
                    chkBoxSelectDeselect.setChecked(false);
                }

            }

            // The amount and selected count texts are refreshed after each toggle, for the debt
            // type in use.
            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
            if (debtType.equals("PayToll"))
                txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpPayTollValues.size() + " \u0639\u062f\u062f)");
            else if (debtType.equals("FanToll"))
                txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpFanTollValues.size() + " \u0639\u062f\u062f)");

        } catch (Exception e) {

            // Any exception is printed and swallowed, leaving whatever changes were made before
            // it.
            e.printStackTrace();
        }
    }

    /**
     * TehranTraffic version of the toggle, compared with totalDebtTehranTraffic only. On ticking,
     * the item is added before its amount text is parsed, so a non-numeric amount leaves it in the
     * list without changing the sum; on unticking, the parse comes first and nothing changes.
     */
    public void isCheckedCheckBoxItem(TehranTrafficDataItem trafficDataItem, boolean ischecked) {

        try {

            if (ischecked == true) {
                tmpTehranTrafficValues.add(trafficDataItem);
                invoiceAmount += Integer.parseInt(trafficDataItem.getAmount());
                if (invoiceAmount == totalDebtTehranTraffic) {
                    checkManual = false;
                    chkBoxSelectDeselect.setChecked(true);
                } else {
                    checkManual = true;
                    chkBoxSelectDeselect.setChecked(false);
                }
            } else if (ischecked == false) {

                invoiceAmount -= Integer.parseInt(trafficDataItem.getAmount());
                tmpTehranTrafficValues.remove(trafficDataItem);
                if ((invoiceAmount == totalDebtTehranTraffic) || invoiceAmount == 0) {
                    if (String.valueOf(invoiceAmount).equals("0")) {
                        checkManual = false;
                        chkBoxSelectDeselect.setChecked(false);
                    }
                } else {
                    checkManual = true;
                    chkBoxSelectDeselect.setChecked(false);
                }

            }

            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpTehranTrafficValues.size() + " \u0639\u062f\u062f)");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * SidePark version of the toggle, using the numeric getAmount directly and comparing with
     * totalDebtSidePark; the box rules are the same as in the overloads above.
     */
    public void isCheckedCheckBoxItem(SideParkDataItem sideParkDataItem, boolean ischecked) {

        try {

            if (ischecked == true) {
                tmpSideParkValues.add(sideParkDataItem);
                invoiceAmount += sideParkDataItem.getAmount();
                if (invoiceAmount == totalDebtSidePark) {
                    checkManual = false;
                    chkBoxSelectDeselect.setChecked(true);
                } else {
                    checkManual = true;
                    chkBoxSelectDeselect.setChecked(false);
                }
            } else if (ischecked == false) {
                invoiceAmount -= sideParkDataItem.getAmount();
                tmpSideParkValues.remove(sideParkDataItem);
                if ((invoiceAmount == totalDebtSidePark) || invoiceAmount == 0) {
                    if (String.valueOf(invoiceAmount).equals("0")) {
                        checkManual = false;
                        chkBoxSelectDeselect.setChecked(false);
                    }
                } else {
                    checkManual = true;
                    chkBoxSelectDeselect.setChecked(false);
                }
            }

            txtInquiryAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
            txtInquiryAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a (" + tmpSideParkValues.size() + " \u0639\u062f\u062f)");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Assigned in initUI; every list method writes to it, and the empty-reply paths hide it or
     * clear its adapter.
     */
    public ListView inquiryListView;

    /**
     * Reached on every tap of the select-all box, after the checked-change listener has run. When
     * checkManual is false that listener has already reloaded, so nothing happens here; when it is
     * true, after a partial selection, the listener skipped the reload and this branch starts the
     * inquiry for the current debtType, rebuilding the list from the box's new state while
     * checkManual stays true.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chkBoxSelectDeselect:
                if (checkManual == true) {
                    // Sets the box to the state it already has, which changes nothing and fires no
                    // listener.
                    chkBoxSelectDeselect.setChecked(chkBoxSelectDeselect.isChecked());

                    if (debtType.equals("PayToll")) {
                        new getInquiryPayTollDetailCustomTask().execute();
                    } else if (debtType.equals("TehranTraffic")) {
                        new getTehranTrafficDetailCustomTask().execute();
                    } else if (debtType.equals("SidePark")) {
                        new getSideParkDetailCustomTask().execute();
                    } else if (debtType.equals("FanToll")) {
                        new getInquiryFanTollDetailCustomTask().execute();
                    }
                    break;
                }

        }
    }

}
