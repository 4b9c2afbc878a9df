/*
 * Collects a vehicle plate and owner details, checks them, and then does one of two things: it
 * returns edited values to the caller, or it starts a chain of background requests chosen by the
 * debt type in the launch extras. A car plate has four parts and a motorcycle plate has two.
 * onCreate binds the views, attaches the input watchers, and reads the extras in getBundleExtra,
 * which creates the letter spinner and sets debtType; later handlers depend on both. The inquiry
 * tasks keep their response in inquiryResult, register the vehicle, load gifts, and open a payment
 * or inquiry screen. The chained tasks share one progress dialog, which is dismissed on each path
 * that ends the chain.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import a6.AsyncTaskHelper;
import helpers.HelpDialog;
import a6.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SpinnerAdapter;
import com.lantatix.mobilemancard.ui.direct_debit.ActiveScheduleInquiryActivity;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter.TransparentController;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import analytics.AnalyticsLogger;
import unnamed.StringHelper;
import androidx.core.content.ContextCompat;
import a.DimensionUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the four radio buttons, and through
 * TransparentController it lets other code show or hide the blur overlay. Almost all state is held
 * in public fields that the inner task classes read and write directly. Because of this, the order
 * in which tasks run decides which values are sent.
 */
public class AddNewVehicleActivity extends AppCompatActivity implements View.OnClickListener, TransparentController {

    public LinearLayout vehicleTypeLayout, licensePlateLayout, licensePlateMotorLayout, licensePlateTypeLayout, switchLayout,
            violationLayout, nationalCodeLayout, mobileNumberLayout, carTaxLayout, directDebitLayout;
    public TextView txtVehicleTypeText, txtLicensePlateTypeText, txtLicensePlateOwnerText, txtLicensePlateOwnerNationalCodeText,
            txtLicensePlateOwnerMobileNumberText, txtVinText, txtMotorNumberText, txtLicensePlate_Iran, txtFanTollDescription,
            txtScheduledInquiry, txtDirectDebit;
    /**
     * Holds the most recently created instance of this screen, set in onCreate. The
     * keyboard-hiding helper, ShowErrorMessage and the unsuccessful message screen receive it as
     * their activity argument.
     */
    public static Activity activity;
    public EditText licensePlate_1_EditText, licensePlate_3_EditText, licensePlate_4_EditText,
            licensePlate_1_motor_EditText, licensePlate_2_motor_EditText, licensePlateOwnerEditText,
            licensePlateOwnerNationalCodeEditText, licensePlateOwnerMobileNumberEditText, vinEditText, engineNumberEditText;
    /**
     * licensePlate1 to licensePlate4 are filled by setLicensePlate, and licensePlateMotor1 and
     * licensePlateMotor2 by setMotorLicensePlate or edit mode. Every task builds its request
     * arrays from these fields, so they must be set before a task starts. debtType is assigned
     * only in getBundleExtra.
     */
    public String licensePlate1, licensePlate2, licensePlate3, licensePlate4, licensePlateMotor1, licensePlateMotor2, licensePlateOwner,
            fanTollDescription, fanTollDescriptionReceipt, vehicleType, licensePlateData1, licensePlateData2, licensePlateData3,
            licensePlateData4, licensePlateDataOwner, debtType, productId, vehicleId, mobileNumber, nationalCode, carVIN,
            carEngineNumber, licensePlateLetter;
    public ImageView imgLicensePlate_2;
    public Spinner spinner;
    public int maxAmount;
    public ArrayAdapter<String> spinnerAdapter;
    public SwitchCompat switchScheduledInquiry, switchDirectDebit;
    /**
     * These two flags are set together and as opposites by the four plaque selection methods.
     * setLicensePlate reads selectNormalPlaque to decide whether an empty letter is an error or
     * should be replaced by licensePlateLetter.
     */
    public boolean selectNormalPlaque, selectDisabledPersonPlaque;
    public Button btnSetLicensePlate;
    public AppCompatRadioButton rbtnCar, rbtnMotor, rbtnNormalPlaque, rbtnDisabledPersonsPlaque;
    public Drawable radio_on_button, radio_off_button;
    /**
     * One dialog is shared by the chained tasks. Each onPreExecute creates it only while the field
     * is null, and each path that ends the chain dismisses it and sets it back to null. Later
     * tasks in the chain therefore reuse the dialog that is already open instead of stacking a
     * second one.
     */
    public JsonCustomProgressDialog progressDialog = null;
    public Context context;
    public Typeface tf, tf_bold;
    /**
     * The blur overlay is made visible just before another screen or alert is opened over this
     * one, and onResume hides it again.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Holds the last successful inquiry response. addVehicleNumberCustomTask reads it for the
     * no-debt checks, and getGiftCustomTask forwards it, reading positions 3 to 7 for CarTax. Each
     * inquiry task clears it before deciding whether to refill it.
     */
    public List<String> inquiryResult = new ArrayList<>();
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * These are parallel lists of bundle keys and values for the payment screen; entry i of
     * mainKeys names entry i of mainValues. getGiftCustomTask clears and refills both lists in the
     * same order.
     */
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();
    public SessionStore sessionStore = SessionStore.instance;
    /**
     * This code value is sent unchanged with every vehicle request and edit result in this class.
     */
    public String vehicleCode = "1";
    /**
     * These fields come from the launch extras or from the schedule screen's result, and
     * addVehicleNumberCustomTask sends them together with the plate.
     */
    public boolean isScheduledInquiry, isPayableSchedule, isOTP;
    public int scheduleInquiryDayOfMonth;
    /**
     * This request code, set to 113 in the constructor, links startActivityForResult in the
     * schedule switch listener to the check in onActivityResult.
     */
    public int ACTIVE_SCHEDULE_INQUIRY_ACTIVITY;

    /**
     * Sets defaults before onCreate runs. The vehicle type starts as CAR, normal plaque is
     * selected, and the owner fields start empty. debtType is not set here and stays null until
     * getBundleExtra runs.
     */
    public AddNewVehicleActivity() {
        this.violationLayout = null;
        this.fanTollDescription = "";
        this.fanTollDescriptionReceipt = "";
        this.vehicleId = "";
        this.mobileNumber = "";
        this.nationalCode = "";
        this.carVIN = "";
        this.carEngineNumber = "";
        this.vehicleType = "CAR";
        this.selectNormalPlaque = true;
        this.selectDisabledPersonPlaque = false;
        this.ACTIVE_SCHEDULE_INQUIRY_ACTIVITY = 113;
    }

    /**
     * The overlay is shown first so the screen behind the alert is blurred; onResume hides it once
     * this screen returns to the front.
     */
    private void showAlert(String message) {
        this.transparentLayout.setVisibility(View.VISIBLE);
        AlertActivity.execAlert(this.context, this.getString(R.string.attention_violation), message, this.getString(R.string.ok), 0);
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Configures the screen from the launch extras. It builds the letter spinner from a
     * comma-separated list, parses the payment types, shows help text and records debtType,
     * productId and the vehicle type. It then adjusts the layout for each debt-type substring it
     * finds. Several blocks can apply at once, because the checks use contains and are not
     * exclusive. For example, a value containing both editLicensePlate and Violation prefills the
     * fields and also shows the violation fields.
     */
    public void getBundleExtra(Bundle specialDebtsBundle) {
        String description;
        String helpDescription;
        String metaData;
        try {
            description = specialDebtsBundle.getString("description");
            // Each comma-separated piece becomes one spinner entry, in order. Empty pieces between
            // two commas are kept, but trailing empty pieces are dropped by split.
            String[] items = description.split(",");

            ArrayList<String> stringArrayList = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                stringArrayList.add(items[i]);
            }

            spinner = findViewById(R.id.letterSpinner);
            spinnerAdapter = new SpinnerAdapter(context, R.layout.layout_custom_spinner, stringArrayList);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);

            // Position 1 is preselected, so the list needs at least two entries.
            // selectNormalPlaque later resets the spinner to this same position.
            spinner.setSelection(1);

            // Limit the dropdown height through the spinner's private popup field
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight(500);
        } catch (Exception e) {
            // Any exception in the block above, including from the reflective field lookup, is
            // only printed. The method then goes on to read the remaining extras.
            e.printStackTrace();
        }

        metaData = specialDebtsBundle.getString("metaData");
        paymentTypeValues.clear();
        // The list is replaced by a new parsed list rather than filled, so the earlier clear has
        // no effect on what is stored.
        paymentTypeValues = AppUtils.parsePaymentTypes(metaData);

        helpDescription = specialDebtsBundle.getString("helpDescription");
        // The help text from the extras is shown every time this method runs, before any
        // mode-specific setup.
        new HelpDialog(context).showHelp(helpDescription);

        debtType = specialDebtsBundle.getString("debtType");
        productId = specialDebtsBundle.getString("productId");
        vehicleType = specialDebtsBundle.getString("selectedVehicleType");

        // Edit mode prefills the plate and owner fields from the extras and hides the vehicle type
        // choice, because the type cannot change while editing. A car plate whose second part
        // equals the disabled-persons marker goes through setDisabledPersonPlaqueForEdit. Any
        // other letter is looked up in the spinner by setNormalPlaqueForEdit.
        if (debtType.contains("editLicensePlate")) {
            this.vehicleTypeLayout.setVisibility(View.GONE);
            if (vehicleType.equals("CAR")) {
                this.vehicleTypeLayout.setVisibility(View.GONE);
                licensePlateData1 = specialDebtsBundle.getString("licensePlateData1");
                licensePlateData2 = specialDebtsBundle.getString("licensePlateData2");
                licensePlateData3 = specialDebtsBundle.getString("licensePlateData3");
                licensePlateData4 = specialDebtsBundle.getString("licensePlateData4");
                licensePlate_1_EditText.setText(licensePlateData1);
                licensePlate_3_EditText.setText(licensePlateData3);
                licensePlate_4_EditText.setText(licensePlateData4);

                if (!licensePlateData2.equals("معلولین"))
                    setNormalPlaqueForEdit(licensePlateData2);
                else
                    setDisabledPersonPlaqueForEdit();

                selectCar();
                // Disabling the spinner, together with the touch listeners below, keeps the letter
                // and numbers read-only. onClick also rejects radio changes in this mode, so only
                // the owner fields stay editable.
                spinner.setEnabled(false);

                // Returning true consumes every touch, so a tap on these fields does not reach the
                // field's own handling. On ACTION_DOWN the helper sets the input type to none and
                // shows the not-editable message.
                licensePlate_1_EditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            setOnTouchListener(licensePlate_1_EditText);
                        return true;
                    }
                });
                licensePlate_3_EditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            setOnTouchListener(licensePlate_3_EditText);
                        return true;
                    }
                });
                licensePlate_4_EditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            setOnTouchListener(licensePlate_4_EditText);
                        return true;
                    }
                });

                // The grey colour marks the prefilled fields as locked. The spinner's selected
                // view is recoloured as well, which requires that a selected view exists at this
                // point.
                licensePlate_1_EditText.setTextColor(Color.parseColor("#8f8f8f"));
                licensePlate_3_EditText.setTextColor(Color.parseColor("#8f8f8f"));
                licensePlate_4_EditText.setTextColor(Color.parseColor("#8f8f8f"));
                rbtnNormalPlaque.setTextColor(Color.parseColor("#8f8f8f"));
                rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#8f8f8f"));
                spinner.setSelection(spinner.getSelectedItemPosition(), true);
                ((TextView) spinner.getSelectedView()).setTextColor(Color.parseColor("#8f8f8f"));
            } else if (vehicleType.equals("MOTORCYCLE")) {
                this.vehicleTypeLayout.setVisibility(View.GONE);
                licensePlateLayout.setVisibility(View.GONE);
                licensePlateMotorLayout.setVisibility(View.VISIBLE);
                licensePlateTypeLayout.setVisibility(View.GONE);

                licensePlateMotor1 = specialDebtsBundle.getString("licensePlateMotor1");
                licensePlateMotor2 = specialDebtsBundle.getString("licensePlateMotor2");
                licensePlate_1_motor_EditText.setText(licensePlateMotor1);
                licensePlate_2_motor_EditText.setText(licensePlateMotor2);

                // Motorcycle edit mode simply disables both fields, unlike the car branch, which
                // blocks input through touch listeners.
                licensePlate_1_motor_EditText.setEnabled(false);
                licensePlate_2_motor_EditText.setEnabled(false);

                licensePlate_1_motor_EditText.setTextColor(Color.parseColor("#8f8f8f"));
                licensePlate_2_motor_EditText.setTextColor(Color.parseColor("#8f8f8f"));
                selectMotor();
            }
            licensePlateDataOwner = specialDebtsBundle.getString("licensePlateOwner");
            vehicleId = specialDebtsBundle.getString("vehicleId");
            mobileNumber = specialDebtsBundle.getString("mobileNumber");
            nationalCode = specialDebtsBundle.getString("nationalId");
            carVIN = specialDebtsBundle.getString("carVIN");
            carEngineNumber = specialDebtsBundle.getString("carEngineNumber");

            // The owner title arrives as the literal text null when none was stored, and in that
            // case the field is left showing its hint.
            if (!licensePlateDataOwner.equals("null"))
                licensePlateOwnerEditText.setText(licensePlateDataOwner);

            licensePlateOwnerMobileNumberEditText.setText(mobileNumber);
            licensePlateOwnerNationalCodeEditText.setText(nationalCode);
            vinEditText.setText(carVIN);
            engineNumberEditText.setText(carEngineNumber);

            isScheduledInquiry = specialDebtsBundle.getBoolean("isScheduledInquiry");
            scheduleInquiryDayOfMonth = specialDebtsBundle.getInt("scheduleInquiryDayOfMonth");

            isPayableSchedule = specialDebtsBundle.getBoolean("isPayableSchedule");
            maxAmount = specialDebtsBundle.getInt("maxAmount");
            isOTP = specialDebtsBundle.getBoolean("isOTP");

            // The schedule switch listener is attached in onCreate only after this method returns.
            // Setting the switch here therefore does not start the schedule screen.
            if (isScheduledInquiry) {
                switchScheduledInquiry.setChecked(true);
                txtScheduledInquiry.setVisibility(View.VISIBLE);
                txtScheduledInquiry.setText(StringHelper.startBuilder("(").append(scheduleInquiryDayOfMonth).append(" ام هر ماه)").toString());
            } else {
                switchScheduledInquiry.setChecked(false);
            }
        }

        // When the FanToll description contains a double quote, the text between the first and
        // second quote is coloured. description_1 is the text before the first quote and
        // description_2 the text between the quotes; the span runs from len1 + 1 to len1 + len2 +
        // 1. For example, with Pay "now" ok, len1 is 4 and len2 is 3, so the span is [5, 8) and
        // covers now.
        if (debtType.contains("FanToll")) {
            txtFanTollDescription.setVisibility(View.VISIBLE);
            fanTollDescription = specialDebtsBundle.getString("fanTollDescription");
            fanTollDescriptionReceipt = specialDebtsBundle.getString("fanTollDescriptionReceipt");
            if (fanTollDescription.contains("\"")) {
                // Index 1 exists only when at least one character follows the first quote, because
                // split drops trailing empty strings.
                String description_1 = fanTollDescription.split("\"")[0];
                String description_2 = fanTollDescription.split("\"")[1];

                String description_3;
                int wordLength = description_1.length();
                description_3 = description_1 + description_2;
                SpannableString ss = new SpannableString(fanTollDescription);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)), wordLength + 1, description_3.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtFanTollDescription.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                txtFanTollDescription.setText(fanTollDescription);
            }
        }

        // Violation needs the owner's mobile number and national code, so those fields are shown
        // and the schedule switches are hidden. The vehicle type choice is shown only outside edit
        // mode.
        if (debtType.contains("Violation")) {
            if (!debtType.contains("editLicensePlate"))
                this.vehicleTypeLayout.setVisibility(View.VISIBLE);

            violationLayout.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
        }
        // CarTax adds the VIN and engine number fields and hides the mobile number field. The
        // national code row gets a 25 dp right margin, converted to pixels as 25 × density + 0.5
        // and truncated; at density 2.0 that gives 50.5, which becomes 50 px.
        if (debtType.contains("CarTax")) {
            final float scale = context.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(0, 0, (int) (25 * scale + 0.5f), 0);

            nationalCodeLayout.setLayoutParams(ll);
            violationLayout.setVisibility(View.VISIBLE);
            mobileNumberLayout.setVisibility(View.GONE);
            carTaxLayout.setVisibility(View.VISIBLE);
        }
        // Only an exact CarTax type shows the car tax alert. The one-second delay lets the screen
        // finish opening first.
        if (debtType.equals("CarTax")) {
            Handler handler = new Handler();
            handler.postDelayed(() -> showCarTaxAlert(), 1000);
        }
    }

    /**
     * Binds every view this class uses and applies fonts and the default radio states: car and
     * normal plaque selected. It must run before getBundleExtra and before the watchers are
     * attached, because both use these fields directly.
     */
    public void initUI() {

        this.tf = AppUtils.getFont(0, this.context);
        this.tf_bold = AppUtils.getFont(1, this.context);
        this.txtFanTollDescription = (TextView) this.findViewById(R.id.txtFanTollDescription);
        this.txtFanTollDescription.setTypeface(this.tf_bold);
        this.radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        this.radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);
        this.txtVehicleTypeText = (TextView) this.findViewById(R.id.txtVehicleTypeText);
        this.txtVehicleTypeText.setTypeface(this.tf);
        this.txtLicensePlateTypeText = (TextView) this.findViewById(R.id.txtLicensePlateTypeText);
        this.txtLicensePlateTypeText.setTypeface(this.tf);
        this.vehicleTypeLayout = (LinearLayout) this.findViewById(R.id.vehicleTypeLayout);
        this.licensePlateLayout = (LinearLayout) this.findViewById(R.id.licensePlateLayout);
        this.licensePlateMotorLayout = (LinearLayout) this.findViewById(R.id.licensePlateMotorLayout);
        this.licensePlateTypeLayout = (LinearLayout) this.findViewById(R.id.licensePlateTypeLayout);
        this.licensePlate_1_EditText = (EditText) this.findViewById(R.id.licensePlate_1_EditText);
        this.licensePlate_3_EditText = (EditText) this.findViewById(R.id.licensePlate_3_EditText);
        this.licensePlate_4_EditText = (EditText) this.findViewById(R.id.licensePlate_4_EditText);
        this.licensePlate_1_EditText.setTypeface(this.tf_bold);
        this.licensePlate_3_EditText.setTypeface(this.tf_bold);
        this.licensePlate_4_EditText.setTypeface(this.tf_bold);

        // The lengths 2, 3 and 2 are the same values that the watchers below and setLicensePlate
        // check, so reaching the limit is what moves focus onward.
        this.licensePlate_1_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        this.licensePlate_3_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        this.licensePlate_4_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        this.licensePlate_1_motor_EditText = (EditText) this.findViewById(R.id.licensePlate_1_motor_EditText);
        this.licensePlate_2_motor_EditText = (EditText) this.findViewById(R.id.licensePlate_2_motor_EditText);
        this.licensePlate_1_motor_EditText.setTypeface(this.tf_bold);
        this.licensePlate_2_motor_EditText.setTypeface(this.tf_bold);

        this.licensePlate_1_motor_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        this.licensePlate_2_motor_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.txtLicensePlateOwnerText = (TextView) this.findViewById(R.id.txtLicensePlateOwnerText);
        this.txtLicensePlateOwnerText.setTypeface(this.tf);
        this.licensePlateOwnerEditText = (EditText) this.findViewById(R.id.licensePlateOwnerEditText);
        this.licensePlateOwnerEditText.setTypeface(this.tf_bold);
        this.licensePlateOwnerEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        // The owner title gets focus first. The window's soft-input mode, set in onCreate, keeps
        // the keyboard closed until the user taps a field.
        this.licensePlateOwnerEditText.requestFocus();
        this.imgLicensePlate_2 = (ImageView) this.findViewById(R.id.imgLicensePlate_2);
        this.txtLicensePlate_Iran = (TextView) this.findViewById(R.id.txtLicensePlate_Iran);
        this.txtLicensePlate_Iran.setTypeface(this.tf);
        this.txtLicensePlateOwnerNationalCodeText = (TextView) this.findViewById(R.id.txtLicensePlateOwnerNationalCodeText);
        this.txtLicensePlateOwnerMobileNumberText = (TextView) this.findViewById(R.id.txtLicensePlateOwnerMobileNumberText);
        this.txtVinText = (TextView) this.findViewById(R.id.txtVinText);
        this.txtMotorNumberText = (TextView) this.findViewById(R.id.txtMotorNumberText);
        this.txtLicensePlateOwnerNationalCodeText.setTypeface(this.tf);
        this.txtLicensePlateOwnerMobileNumberText.setTypeface(this.tf);
        this.txtVinText.setTypeface(this.tf);
        this.txtMotorNumberText.setTypeface(this.tf);
        this.licensePlateOwnerNationalCodeEditText = (EditText) this.findViewById(R.id.licensePlateOwnerNationalCodeEditText);
        this.licensePlateOwnerMobileNumberEditText = (EditText) this.findViewById(R.id.licensePlateOwnerMobileNumberEditText);
        this.vinEditText = (EditText) this.findViewById(R.id.vinEditText);
        this.engineNumberEditText = (EditText) this.findViewById(R.id.engineNumberEditText);
        this.licensePlateOwnerNationalCodeEditText.setTypeface(this.tf_bold);
        this.licensePlateOwnerMobileNumberEditText.setTypeface(this.tf_bold);
        this.vinEditText.setTypeface(this.tf_bold);
        this.engineNumberEditText.setTypeface(this.tf_bold);
        this.violationLayout = (LinearLayout) this.findViewById(R.id.violationLayout);
        this.nationalCodeLayout = (LinearLayout) this.findViewById(R.id.nationalCodeLayout);
        this.mobileNumberLayout = (LinearLayout) this.findViewById(R.id.mobileNumberLayout);
        this.carTaxLayout = (LinearLayout) this.findViewById(R.id.carTaxLayout);
        // Selected radios get the on drawable, bold font and darker text; unselected ones get the
        // off drawable and lighter text. The selectX methods later toggle the same three
        // attributes.
        this.rbtnCar = (AppCompatRadioButton) this.findViewById(R.id.rbtnCar);
        this.rbtnCar.setTypeface(this.tf_bold);
        this.rbtnCar.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnCar.setChecked(true);
        this.rbtnMotor = (AppCompatRadioButton) this.findViewById(R.id.rbtnMotor);
        this.rbtnMotor.setTypeface(this.tf);
        this.rbtnMotor.setTextColor(Color.parseColor("#858585"));
        this.rbtnMotor.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnMotor.setChecked(false);
        this.rbtnNormalPlaque = (AppCompatRadioButton) this.findViewById(R.id.rbtnNormalPlaque);
        this.rbtnNormalPlaque.setTypeface(this.tf_bold);
        this.rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnNormalPlaque.setChecked(true);
        this.rbtnDisabledPersonsPlaque = (AppCompatRadioButton) this.findViewById(R.id.rbtnDisabledPersonsPlaque);
        this.rbtnDisabledPersonsPlaque.setTypeface(this.tf);
        this.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        this.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnDisabledPersonsPlaque.setChecked(false);
        this.btnSetLicensePlate = (Button) this.findViewById(R.id.btnSetLicensePlate);
        this.btnSetLicensePlate.setTypeface(this.tf_bold);
        this.txtScheduledInquiry = this.findViewById(R.id.txtScheduledInquiry);
        this.txtDirectDebit = this.findViewById(R.id.txtDirectDebit);
        this.txtScheduledInquiry.setTypeface(this.tf);
        this.txtDirectDebit.setTypeface(this.tf);
        this.switchScheduledInquiry = this.findViewById(R.id.switchScheduledInquiry);
        this.switchDirectDebit = this.findViewById(R.id.switchDirectDebit);
        this.switchScheduledInquiry.setTypeface(this.tf_bold);
        this.switchDirectDebit.setTypeface(this.tf);
        this.directDebitLayout = this.findViewById(R.id.directDebitLayout);
        this.switchLayout = this.findViewById(R.id.switchLayout);
        this.transparentLayout = (RealtimeBlurView) this.findViewById(R.id.transparentLayout);
    }

    /**
     * Adds auto-advance and leading-zero checks to the three car plate number fields. Each watcher
     * runs on every edit, including edits made by code.
     */
    public void licensePlateEditTextTextChangedListener() {

        licensePlate_1_EditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // A leading zero clears the field and shows a format error. The setText call fires
                // this watcher again with empty text, which does not start with 0, so it does not
                // repeat.
                if (s.toString().startsWith("0")) {
                    AppUtils.showMessage(context, "فرمت پلاک اشتباه است.");
                    licensePlate_1_EditText.setText("");
                    licensePlate_1_EditText.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the first field holds 2 characters, the keyboard is hidden and, 100 ms
                // later, the letter spinner is opened so the user can pick the letter next.
                if (licensePlate_1_EditText.getText().toString().length() == 2) {
                    AppUtils.hideKeyboard(activity);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The spinner is opened only when a letter is still needed: not when
                            // the disabled-persons image replaces it, and not in edit mode.
                            if (imgLicensePlate_2.getVisibility() != View.VISIBLE && !debtType.contains("editLicensePlate"))
                                spinner.performClick();
                        }
                    }, 100);
                }
            }
        });

        licensePlate_3_EditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    AppUtils.showMessage(context, "فرمت پلاک اشتباه است.");
                    licensePlate_3_EditText.setText("");
                    licensePlate_3_EditText.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A third digit in the middle field moves focus to the last field, matching that
                // field's 3-character limit.
                if (licensePlate_3_EditText.getText().toString().length() == 3)
                    licensePlate_4_EditText.requestFocus();
            }
        });

        licensePlate_4_EditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    AppUtils.showMessage(context, "فرمت پلاک اشتباه است.");
                    licensePlate_4_EditText.setText("");
                    licensePlate_4_EditText.requestFocus();
                }
                // A full 2-character last field closes the keyboard, since this is the last plate
                // part.
                if (licensePlate_4_EditText.getText().length() == 2) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(licensePlate_4_EditText.getWindowToken(), 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Handles the result from the schedule inquiry screen started by the switch listener. Only
     * request code 113 with RESULT_OK is used; any other result leaves the schedule fields
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.ACTIVE_SCHEDULE_INQUIRY_ACTIVITY && resultCode == Activity.RESULT_OK) {
            this.isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
            // When an extra is missing, the day and maxAmount become -1 and the flags become
            // false.
            this.scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);

            this.isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
            this.maxAmount = data.getIntExtra("maxAmount", -1);
            this.isOTP = data.getBooleanExtra("isOTP", false);

            // isScheduledInquiry is set before setChecked(true). The switch listener then sees the
            // flag already true and does not reopen the schedule screen.
            if (isScheduledInquiry) {
                switchScheduledInquiry.setChecked(true);
                txtScheduledInquiry.setText(StringHelper.startBuilder("(").append(scheduleInquiryDayOfMonth).append(" ام هر ماه)").toString());

            } else {
                switchScheduledInquiry.setChecked(false);
            }


        }
    }

    /**
     * Routes radio button taps to the matching select method. Nothing changes when the
     * connectivity check fails or in edit mode, where a message explains that the plate cannot be
     * edited.
     */
    public void onClick(View v) {

        if (!AppUtils.isConnected(this.context, ""))
            return;

        if (debtType.contains("editLicensePlate")) {
            AppUtils.showMessage(context, "ویرایش پلاک امکانپذیر نیست، در صورت نیاز پلاک جدید ثبت کنید");
            return;
        }


        switch (v.getId()) {
            case R.id.rbtnCar:
                this.selectCar();
                break;
            case R.id.rbtnDisabledPersonsPlaque:
                this.selectDisabledPersonsPlaque();
                break;
            case R.id.rbtnMotor:
                this.selectMotor();
                break;
            case R.id.rbtnNormalPlaque:
                this.selectNormalPlaque();
        }
    }

    /**
     * Sets up the screen in an order that later code depends on. Views are bound first, then the
     * watchers are attached, then the extras are read, which creates the spinner and sets
     * debtType. After that the spinner, button and switch listeners are attached, and the radio
     * click handlers last.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_new_vehicle_license_plate);
        if (Build.VERSION.SDK_INT < 26)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The keyboard is hidden on entry, and the layout shrinks to fit it once it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = this;
        AddNewVehicleActivity.activity = this;
        this.sessionStore.currentActivity = this;
        Button rightMenuButton = (Button) this.findViewById(R.id.rightMenu);
        rightMenuButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));

        // The arrow button, its row and the outer layout all act as back: they call onKeyDown with
        // the back key code, which sets the result and finishes.
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddNewVehicleActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        LinearLayout rightMenuLayout = this.findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddNewVehicleActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        RelativeLayout mainLayout = this.findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddNewVehicleActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        LinearLayout layout = this.findViewById(R.id.activityLayout);
        // This empty listener makes the inner layout clickable, so taps inside the content are
        // consumed there. They do not reach mainLayout, which would close the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.hide();
        // initUI must come first because the watchers and getBundleExtra use the fields it
        // assigns.
        this.initUI();
        this.licensePlateEditTextTextChangedListener();
        Intent intent = this.getIntent();
        Bundle specialDebtsBundle = intent.getExtras();
        if (specialDebtsBundle != null)
            this.getBundleExtra(specialDebtsBundle);
        // The spinner is created in getBundleExtra, so this line relies on the launch extras
        // having been present.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After a letter is picked with a complete first field, focus moves to the 3-digit
                // field and the keyboard is shown, except in edit mode.
                if (AddNewVehicleActivity.this.licensePlate_1_EditText.getText().toString().length() == 2) {
                    if (!AddNewVehicleActivity.this.debtType.contains("editLicensePlate")) {
                        AddNewVehicleActivity.this.licensePlate_3_EditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) AddNewVehicleActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(AddNewVehicleActivity.this.licensePlate_3_EditText.getApplicationWindowToken(), 2, 0);
                    }
                }

                AddNewVehicleActivity.this.licensePlate_1_EditText.setTextColor(Color.parseColor("#41474e"));
                ((TextView) view).setTextColor(Color.parseColor("#41474e"));
                AddNewVehicleActivity.this.licensePlate_3_EditText.setTextColor(Color.parseColor("#41474e"));
                AddNewVehicleActivity.this.licensePlate_4_EditText.setTextColor(Color.parseColor("#41474e"));
                AddNewVehicleActivity.this.txtLicensePlate_Iran.setTextColor(Color.parseColor("#41474e"));
                // Sets the plate background from the selected letter. Three letters give yellow,
                // two give blue, one gives red, one gives brown, and two give green with all plate
                // text turned white. Every other letter gives white. The text colours are reset to
                // dark first, so leaving a green letter restores them.
                if (!AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ت") && !AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ع") && !AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ک")) {
                    if (!AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ز") && !AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ف")) {
                        if (AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("الف")) {
                            AddNewVehicleActivity.this.licensePlateLayout.setBackground(ContextCompat.getDrawable(AddNewVehicleActivity.this.context, R.drawable.shape_license_plate_red));
                        } else if (AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ش")) {
                            AddNewVehicleActivity.this.licensePlateLayout.setBackground(ContextCompat.getDrawable(AddNewVehicleActivity.this.context, R.drawable.shape_license_plate_brown));
                        } else if (!AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("پ") && !AddNewVehicleActivity.this.spinner.getSelectedItem().toString().equals("ث")) {
                            AddNewVehicleActivity.this.licensePlateLayout.setBackground(ContextCompat.getDrawable(AddNewVehicleActivity.this.context, R.drawable.shape_license_plate_white));
                        } else {
                            AddNewVehicleActivity.this.licensePlateLayout.setBackground(ContextCompat.getDrawable(AddNewVehicleActivity.this.context, R.drawable.shape_license_plate_green));
                            AddNewVehicleActivity.this.licensePlate_1_EditText.setTextColor(Color.parseColor("#ffffff"));
                            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
                            AddNewVehicleActivity.this.licensePlate_3_EditText.setTextColor(Color.parseColor("#ffffff"));
                            AddNewVehicleActivity.this.licensePlate_4_EditText.setTextColor(Color.parseColor("#ffffff"));
                            AddNewVehicleActivity.this.txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
                        }
                    } else {
                        AddNewVehicleActivity.this.licensePlateLayout.setBackground(ContextCompat.getDrawable(AddNewVehicleActivity.this.context, R.drawable.shape_license_plate_blue));
                    }
                } else {
                    AddNewVehicleActivity.this.licensePlateLayout.setBackground(ContextCompat.getDrawable(AddNewVehicleActivity.this.context, R.drawable.shape_license_plate_yellow));
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These coordinates are read before the first layout pass. The touch handler compares
        // against these captured values, not against positions measured later.
        final float viewX = this.btnSetLicensePlate.getX();
        final float viewY = this.btnSetLicensePlate.getY();

        this.btnSetLicensePlate.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnSetLicensePlate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a press only when the touch point lies inside the
                        // rectangle that starts at the captured position and has the button's
                        // width and height. For example, with viewX 0 and width 300, x must be
                        // between 0 and 300.
                        if (x >= viewX && x <= viewX + btnSetLicensePlate.getWidth()) {
                            if (y >= viewY && y <= viewY + btnSetLicensePlate.getHeight()) {

                                // The vehicle type is read from the radio buttons at press time,
                                // so it follows the current selection rather than the value set by
                                // the last select method.
                                if (rbtnCar.isChecked())
                                    vehicleType = "CAR";
                                else if (rbtnMotor.isChecked())
                                    vehicleType = "MOTORCYCLE";

                                if (vehicleType.equals("CAR"))
                                    setLicensePlate();
                                else
                                    setMotorLicensePlate();
                            }
                        }
                        btnSetLicensePlate.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false lets the button's own touch handling continue after the
                // background change.
                return false;
            }
        });

        // Turning the switch on opens the schedule screen only if all three car plate number
        // fields have text; otherwise it shows a prompt. Either way the switch is set back to off
        // until a result arrives. Turning it off while a schedule is active clears the schedule
        // and restores the default text.
        switchScheduledInquiry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && !isScheduledInquiry) {
                    // This nested setChecked(false) fires the listener again with b false. While
                    // no schedule is active, neither branch matches, so the nested call does
                    // nothing more.
                    switchScheduledInquiry.setChecked(false);
                    if (licensePlate_1_EditText.getText().length() > 0) {
                        if (licensePlate_3_EditText.length() > 0) {
                            if (licensePlate_4_EditText.length() > 0) {

                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent i = new Intent(context, ActiveScheduleInquiryActivity.class);
                                i.putExtra("originActivity", "AddNewVehicleLicensePlateActivity");
                                startActivityForResult(i, ACTIVE_SCHEDULE_INQUIRY_ACTIVITY);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                                return;
                            }
                        }
                    }

                    AppUtils.showMessage(context, "لطفا ابتدا شماره پلاک را به درستی وارد کنید.");
                    return;
                }
                if (!b && isScheduledInquiry) {
                    isScheduledInquiry = false;
                    scheduleInquiryDayOfMonth = 0;
                    txtScheduledInquiry.setText(getString(R.string.schedule_inquiry_text));
                }
            }
        });

        // The radio buttons are wired last, after all the state their select methods use has been
        // set.
        this.rbtnCar.setOnClickListener(this);
        this.rbtnMotor.setOnClickListener(this);
        this.rbtnNormalPlaque.setOnClickListener(this);
        this.rbtnDisabledPersonsPlaque.setOnClickListener(this);
    }

    /**
     * Back finishes the screen with a slide animation. Outside edit mode it first sets RESULT_OK
     * with getService true. In edit mode no result is set here, so the caller receives whatever
     * result was last set, or none.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!debtType.contains("editLicensePlate")) {
                Intent intent = new Intent();
                intent.putExtra("getService", true);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }

        // Keys other than back go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each return to this screen hides the overlay that was shown before another screen or alert
     * opened. The toolbar and button titles are chosen by edit mode, which requires that debtType
     * was set from the extras.
     */
    public void onResume() {
        super.onResume();
        this.transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = (TextView) this.findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(this.tf_bold);
        if (debtType.contains("editLicensePlate")) {
            btnSetLicensePlate.setText("ویرایش پلاک");
            toolbarText.setText("ویرایش پلاک");
        } else
            toolbarText.setText("ثبت پلاک جدید");
    }

    /**
     * Switches the form to car mode. It sets vehicleType and the owner labels, marks the car
     * radio, shows the four-part plate and the plaque type row, and hides the motorcycle plate.
     */
    public void selectCar() {

        this.vehicleType = "CAR";
        this.txtLicensePlateOwnerText.setText("عنوان پلاک خودرو");
        this.txtLicensePlateOwnerMobileNumberText.setText("شماره موبایل مالک");
        this.txtLicensePlateOwnerNationalCodeText.setText("کدملی مالک");
        this.licensePlateOwnerEditText.setHint("عنوان پلاک خودرو (اختیاری)");
        this.licensePlateOwnerMobileNumberEditText.setHint("شماره موبایل مالک");
        this.licensePlateOwnerNationalCodeEditText.setHint("کدملی مالک");
        this.rbtnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnMotor.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnCar.setChecked(true);
        this.rbtnMotor.setChecked(false);
        this.rbtnCar.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnMotor.setTextColor(Color.parseColor("#858585"));
        this.rbtnCar.setTypeface(this.tf_bold);
        this.rbtnMotor.setTypeface(this.tf);
        this.licensePlateLayout.setVisibility(View.VISIBLE);
        this.licensePlateMotorLayout.setVisibility(View.GONE);
        this.licensePlateTypeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the spinner letter with the disabled-persons image and sets licensePlateLetter to
     * the marker that setLicensePlate sends as the second plate part. The background is reset to
     * white with dark text, overriding any colour the spinner listener last applied.
     */
    public void selectDisabledPersonsPlaque() {

        this.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnNormalPlaque.setChecked(false);
        this.rbtnDisabledPersonsPlaque.setChecked(true);
        this.rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        this.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnNormalPlaque.setTypeface(this.tf);
        this.rbtnDisabledPersonsPlaque.setTypeface(this.tf_bold);
        this.selectNormalPlaque = false;
        this.selectDisabledPersonPlaque = true;
        this.licensePlateLetter = "معلولین";
        this.spinner.setVisibility(View.GONE);
        this.imgLicensePlate_2.setVisibility(View.VISIBLE);
        this.imgLicensePlate_2.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_maloolin));
        this.licensePlateLayout.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_license_plate_white));
        this.licensePlate_1_EditText.setTextColor(Color.parseColor("#41474e"));
        this.licensePlate_3_EditText.setTextColor(Color.parseColor("#41474e"));
        this.licensePlate_4_EditText.setTextColor(Color.parseColor("#41474e"));
        this.txtLicensePlate_Iran.setTextColor(Color.parseColor("#41474e"));
    }

    /**
     * Switches the form to motorcycle mode. It shows the two-part plate and hides the car plate
     * and the plaque type row, so the plaque flags have no effect on the motorcycle path.
     */
    public void selectMotor() {

        this.vehicleType = "MOTORCYCLE";
        this.txtLicensePlateOwnerText.setText("عنوان پلاک موتورسیکلت");
        this.txtLicensePlateOwnerMobileNumberText.setText("شماره موبایل مالک");
        this.txtLicensePlateOwnerNationalCodeText.setText("کدملی مالک");
        this.licensePlateOwnerEditText.setHint("عنوان پلاک موتورسیکلت (اختیاری)");
        this.licensePlateOwnerMobileNumberEditText.setHint("شماره موبایل مالک");
        this.licensePlateOwnerNationalCodeEditText.setHint("کدملی مالک");
        this.rbtnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnMotor.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnCar.setChecked(false);
        this.rbtnMotor.setChecked(true);
        this.rbtnCar.setTextColor(Color.parseColor("#858585"));
        this.rbtnMotor.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnCar.setTypeface(this.tf);
        this.rbtnMotor.setTypeface(this.tf_bold);
        this.licensePlateLayout.setVisibility(View.GONE);
        this.licensePlateMotorLayout.setVisibility(View.VISIBLE);
        this.licensePlateTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the letter spinner and clears licensePlateLetter. Setting position 1 fires the
     * spinner listener, which recolours the plate for that letter.
     */
    public void selectNormalPlaque() {

        this.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnNormalPlaque.setChecked(true);
        this.rbtnDisabledPersonsPlaque.setChecked(false);
        this.rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        this.rbtnNormalPlaque.setTypeface(this.tf_bold);
        this.rbtnDisabledPersonsPlaque.setTypeface(this.tf);
        this.selectNormalPlaque = true;
        this.selectDisabledPersonPlaque = false;
        this.licensePlateLetter = "";
        this.spinner.setVisibility(View.VISIBLE);
        this.imgLicensePlate_2.setVisibility(View.GONE);
        this.spinner.setSelection(1);
    }

    /**
     * Edit-mode counterpart of selectDisabledPersonsPlaque. It sets the same radio and flag state
     * but leaves the plate background unchanged, and it focuses the first field.
     */
    public void setDisabledPersonPlaqueForEdit() {

        this.spinner.setVisibility(View.GONE);
        this.imgLicensePlate_2.setVisibility(View.VISIBLE);
        this.imgLicensePlate_2.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_maloolin));
        this.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnNormalPlaque.setChecked(false);
        this.rbtnDisabledPersonsPlaque.setChecked(true);
        this.rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        this.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnNormalPlaque.setTypeface(this.tf);
        this.rbtnDisabledPersonsPlaque.setTypeface(this.tf_bold);
        this.licensePlateLetter = "معلولین";
        this.selectNormalPlaque = false;
        this.selectDisabledPersonPlaque = true;
        this.licensePlate_1_EditText.requestFocus();
    }

    /**
     * Validates the car plate and owner fields, then sends them on. When creating, it starts the
     * first task for the exact debtType; in edit mode it returns the values to the caller. Each
     * check shows one message and stops at the first failure. Any exception is only printed.
     */
    public void setLicensePlate() {

        try {
            // A visible disabled-persons image means there is no spinner letter. The empty value
            // is replaced just below by licensePlateLetter.
            if (this.imgLicensePlate_2.getVisibility() == View.VISIBLE)
                licensePlate2 = "";
            else
                licensePlate2 = spinner.getSelectedItem().toString();

            licensePlate1 = licensePlate_1_EditText.getText().toString();
            licensePlate3 = licensePlate_3_EditText.getText().toString();
            licensePlate4 = licensePlate_4_EditText.getText().toString();
            licensePlateOwner = AppUtils.normalizeText(licensePlateOwnerEditText.getText().toString());
            // When the normal plaque is not selected, the disabled-persons marker stands in for
            // the letter. An empty letter with the normal plaque selected is rejected.
            if (licensePlate2.equals("") && !this.selectNormalPlaque)
                licensePlate2 = this.licensePlateLetter;
            else if (licensePlate2.equals("") && this.selectNormalPlaque) {

                AppUtils.showMessage(this.context, "لطفا قسمت مربوط به حرف پلاک را پر کنید.");
                return;
            }
            if (!this.rbtnNormalPlaque.isChecked() && !this.rbtnDisabledPersonsPlaque.isChecked()) {

                AppUtils.showMessage(this.context, "لطفا نوع پلاک خودرو را انتخاب کنید.");
                return;
            }
            if (licensePlate1.length() == 0 || licensePlate3.length() == 0 || licensePlate4.length() == 0) {

                AppUtils.showMessage(this.context, "لطفا تمام فیلدها را پر کنید.");
                return;
            }
            if (licensePlate1.length() == 0 && this.imgLicensePlate_2.getVisibility() != View.VISIBLE) {

                AppUtils.showMessage(this.context, "لطفا تمام فیلدها را پر کنید.");
                return;
            }
            // Exact lengths are required. For example, 12 / letter / 345 / 67 passes, while 1 /
            // letter / 345 / 67 fails the 2-digit rule for the first part.
            if (licensePlate1.length() != 2 || licensePlate3.length() != 3 || licensePlate4.length() != 2) {

                AppUtils.showMessage(this.context, "فرمت پلاک اشتباه است.");
                return;
            }
            // Violation needs a mobile number of at least 11 characters that starts with 09, and a
            // national code of at least 10 characters. Only minimum lengths are checked here; the
            // input fields may set their own limits.
            if (debtType.contains("Violation")) {
                if (licensePlateOwnerMobileNumberEditText.getText().length() == 0) {
                    AppUtils.showMessage(this.context, "لطفا شماره همراه مالک پلاک را وارد کنید.");
                    return;
                } else if (licensePlateOwnerMobileNumberEditText.getText().length() < 11 || !licensePlateOwnerMobileNumberEditText.getText().toString().startsWith("09")) {
                    AppUtils.showMessage(this.context, "لطفا شماره همراه مالک پلاک را به درستی وارد کنید.");
                    return;
                } else if (licensePlateOwnerNationalCodeEditText.getText().length() == 0) {
                    AppUtils.showMessage(this.context, "لطفا کد ملی مالک پلاک را وارد کنید.");
                    return;
                } else if (licensePlateOwnerNationalCodeEditText.getText().length() < 10) {
                    AppUtils.showMessage(this.context, "لطفا کد ملی مالک پلاک را به درستی وارد کنید.");
                    return;
                }
            } else if (debtType.contains("CarTax")) {
                // CarTax needs the national code of at least 10 characters plus non-empty VIN and
                // engine number fields. The mobile number is not checked, since that field is
                // hidden for this type.
                if (licensePlateOwnerNationalCodeEditText.getText().length() == 0) {
                    AppUtils.showMessage(this.context, "لطفا کدملی مالک پلاک را وارد کنید.");
                    return;
                } else if (licensePlateOwnerNationalCodeEditText.getText().length() < 10) {
                    AppUtils.showMessage(this.context, "لطفا کدملی مالک پلاک را به درستی وارد کنید.");
                    return;
                } else if ((vinEditText.getText().length() == 0)) {
                    AppUtils.showMessage(this.context, "لطفا vin خودرو را وارد کنید.");
                    return;
                } else if ((engineNumberEditText.getText().length() == 0)) {
                    AppUtils.showMessage(this.context, "لطفا شماره موتور خودرو را وارد کنید.");
                    return;
                }
            }
            // Validation above uses contains, but dispatch uses equals. A combined debtType value
            // passes validation without starting any task here. Violation starts the owner-status
            // check, CarTax starts registration directly, and the four inquiry types start their
            // own inquiry.
            if (debtType.contains("editLicensePlate") == false) {
                if (this.debtType.equals("PayToll"))
                    new getInquiryPayTollDetailCustomTask().execute(new Intent[0]);
                else if (this.debtType.equals("FanToll")) {
                    new getInquiryFanTollDetailCustomTask().execute(new Intent[0]);
                } else if (this.debtType.equals("TehranTraffic")) {
                    new getTehranTrafficDetailCustomTask().execute(new Intent[0]);
                } else if (this.debtType.equals("SidePark")) {
                    new getSideParkDetailCustomTask().execute(new Intent[0]);
                } else if (this.debtType.equals("Violation")) {
                    new checkStatusVehicleNumberCustomTask().execute(new Void[0]);
                } else if (this.debtType.equals("CarTax")) {
                    new addVehicleNumberCustomTask().execute(new Void[0]);
                }
            } else {

                // The edit result carries the plate parts, the owner fields and the schedule
                // settings. The VIN and engine number are normalised the same way as in the CarTax
                // tasks.
                Intent intent = new Intent();
                intent.putExtra("vehicleCode", vehicleCode);
                intent.putExtra("licensePlate1", licensePlate1);
                intent.putExtra("licensePlate3", licensePlate3);
                intent.putExtra("licensePlate4", licensePlate4);
                intent.putExtra("licensePlateOwner", licensePlateOwner);
                intent.putExtra("vehicleId", vehicleId);
                intent.putExtra("mobileNumber", licensePlateOwnerMobileNumberEditText.getText().toString());
                intent.putExtra("nationalCode", licensePlateOwnerNationalCodeEditText.getText().toString());
                intent.putExtra("nationalCode", licensePlateOwnerNationalCodeEditText.getText().toString());
                intent.putExtra("carVIN", AppUtils.normalizeText(vinEditText.getText().toString()));
                intent.putExtra("carEngineNumber", AppUtils.normalizeText(engineNumberEditText.getText().toString()));
                intent.putExtra("isScheduledInquiry", isScheduledInquiry);
                intent.putExtra("scheduleInquiryDayOfMonth", scheduleInquiryDayOfMonth);
                intent.putExtra("isPayableSchedule", isPayableSchedule);
                intent.putExtra("maxAmount", maxAmount);
                intent.putExtra("isOTP", isOTP);
                // The letter sent back is either the disabled-persons marker or the spinner entry
                // at the selected position.
                if (imgLicensePlate_2.getVisibility() == View.VISIBLE)
                    intent.putExtra("licensePlate2", "معلولین");
                else
                    intent.putExtra("licensePlate2", spinner.getAdapter().getItem(spinner.getSelectedItemPosition()).toString());

                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
            // The keyboard is hidden after any branch that passes validation, including after a
            // task has started.
            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Motorcycle counterpart of setLicensePlate. It requires a 3-character first part, a
     * 5-character second part, a mobile number of at least 11 characters starting with 09, and a
     * national code of at least 10 characters, whatever the debtType.
     */
    public void setMotorLicensePlate() {

        licensePlateMotor1 = licensePlate_1_motor_EditText.getText().toString();
        licensePlateMotor2 = licensePlate_2_motor_EditText.getText().toString();
        licensePlateOwner = AppUtils.normalizeText(licensePlateOwnerEditText.getText().toString());

        // The length filters cap these fields at 3 and 5 characters, so this check only rejects
        // plates shorter than that.
        if (licensePlateMotor1.length() < 3 || licensePlateMotor2.length() < 5) {

            AppUtils.showMessage(this.context, "لطفا پلاک را به درستی وارد کنید.");
            return;
        }
        if (licensePlateOwnerMobileNumberEditText.getText().length() == 0) {
            AppUtils.showMessage(this.context, "لطفا شماره همراه مالک پلاک را وارد کنید.");
            return;
        } else {
            if (licensePlateOwnerMobileNumberEditText.getText().length() < 11 || !DimensionUtils.textStartsWith(licensePlateOwnerMobileNumberEditText, "09")) {
                AppUtils.showMessage(this.context, "لطفا شماره همراه مالک پلاک را به درستی وارد کنید.");
                return;
            } else if (licensePlateOwnerNationalCodeEditText.getText().length() == 0) {
                AppUtils.showMessage(this.context, "لطفا کد ملی مالک پلاک را وارد کنید.");
                return;
            } else if (licensePlateOwnerNationalCodeEditText.getText().length() < 10) {
                AppUtils.showMessage(this.context, "لطفا کد ملی مالک پلاک را به درستی وارد کنید.");
                return;
            } else {

                // Outside edit mode, every motorcycle goes to the owner-status check, with no
                // dispatch on debtType as in the car path.
                if (debtType.contains("editLicensePlate") == false) {
                    new checkStatusVehicleNumberCustomTask().execute(new Void[0]);
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("vehicleCode", vehicleCode);
                    intent.putExtra("licensePlateMotor1", licensePlateMotor1);
                    intent.putExtra("licensePlateMotor2", licensePlateMotor2);
                    intent.putExtra("licensePlateOwner", licensePlateOwner);
                    intent.putExtra("vehicleId", vehicleId);
                    DimensionUtils.putTextExtra(licensePlateOwnerMobileNumberEditText, intent, "mobileNumber");
                    DimensionUtils.putTextExtra(licensePlateOwnerNationalCodeEditText, intent, "nationalCode");
                    DimensionUtils.putTextExtra(licensePlateOwnerNationalCodeEditText, intent, "nationalCode");
                    intent.putExtra("carVIN", AppUtils.normalizeText(vinEditText.getText().toString()));
                    intent.putExtra("carEngineNumber", AppUtils.normalizeText(engineNumberEditText.getText().toString()));

                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                }
            }
        }
    }

    /**
     * Puts the spinner back and selects the entry that equals the stored letter, using the
     * adapter's position lookup. It then marks the normal plaque radio and focuses the first plate
     * field.
     */
    public void setNormalPlaqueForEdit(String string) {

        this.imgLicensePlate_2.setVisibility(View.GONE);
        this.spinner.setVisibility(View.VISIBLE);
        this.spinner.setSelection(this.spinnerAdapter.getPosition(string));
        this.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_on_button, null);
        this.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, this.radio_off_button, null);
        this.rbtnNormalPlaque.setChecked(true);
        this.rbtnDisabledPersonsPlaque.setChecked(false);
        this.rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        this.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        this.rbtnNormalPlaque.setTypeface(this.tf_bold);
        this.rbtnDisabledPersonsPlaque.setTypeface(this.tf);
        this.licensePlateLetter = "";
        this.selectNormalPlaque = true;
        this.selectDisabledPersonPlaque = false;
        this.licensePlate_1_EditText.requestFocus();
    }

    /**
     * Called from the edit-mode touch listeners. It sets the input type to none so the soft
     * keyboard does not open for the field, then shows the not-editable message.
     */
    public void setOnTouchListener(EditText editText) {
        if (this.debtType.contains("editLicensePlate")) {
            editText.setInputType(InputType.TYPE_NULL);
            AppUtils.showMessage(this.context, "ویرایش پلاک امکانپذیر نیست، در صورت نیاز پلاک جدید ثبت کنید");
        }
    }

    /**
     * Shared failure handler for empty, missing or unparsable responses. It logs a failed-inquiry
     * event for the current debtType, but Violation has no event here. It then hides the overlay,
     * dismisses the shared dialog and shows a network error.
     */
    public void showNetworkErrorMessage() {

        if (debtType.equals("PayToll"))
            AnalyticsLogger.logEvent("pay_toll_inquiry", "pay_toll", "pay_toll", "استعلام عوارض آزادراهی", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        else if (debtType.equals("FanToll"))
            AnalyticsLogger.logEvent("fan_toll_inquiry", "fan_toll", "fan_toll", "استعلام عوارض آزادراهی تهران شمال", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        else if (debtType.equals("TehranTraffic"))
            AnalyticsLogger.logEvent("tehran_traffic_inquiry", "trafficProgram", "trafficProgram", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        else if (debtType.equals("SidePark"))
            AnalyticsLogger.logEvent("side_park_inquiry", "sidePark", "sidePark", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        else if (debtType.equals("CarTax"))
            AnalyticsLogger.logEvent("carTax_inquiry", "carTax", "carTax", "استعلام عوارض سالیانه خودرو", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");

        // The dialog field is set back to null so the next task's onPreExecute creates a new
        // dialog.
        this.transparentLayout.setVisibility(View.GONE);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {

            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        AppUtils.showMessage(this.context, this.getString(R.string.network_failed));
    }

    /**
     * Implements the TransparentController callback, so other screens can show or hide this
     * screen's overlay.
     */
    public void transparentLayoutVisibility(boolean visibility) {

        if (visibility)
            this.transparentLayout.setVisibility(View.VISIBLE);
        else
            this.transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Run one second after opening for an exact CarTax type, from getBundleExtra.
     */
    private void showCarTaxAlert() {

        this.showAlert(this.getString(R.string.car_tax_message));
    }

    /**
     * Asks the server about the plate and owner before a Violation inquiry, and for every new
     * motorcycle. A VERIFIED status goes straight to gifts and payment; any other status sends an
     * OTP to the owner's mobile number.
     */
    public class checkStatusVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate = null;

        private checkStatusVehicleNumberCustomTask() {
        }

        public void onPreExecute() {

            try {
                // A dialog is created only when none is open, so this task shows the first dialog
                // of its chain.
                if (progressDialog == null) {

                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                // A car sends the four car parts and a motorcycle the two motorcycle parts. The
                // fields were filled by setLicensePlate or setMotorLicensePlate just before this
                // task started.
                if (vehicleType.equals("CAR"))
                    licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                else
                    licensePlate = new String[]{licensePlateMotor1, licensePlateMotor2};

                nationalCode = licensePlateOwnerNationalCodeEditText.getText().toString();
                mobileNumber = licensePlateOwnerMobileNumberEditText.getText().toString();
                // The owner fields are copied into the shared fields, where
                // sendOTPVehicleNumberCustomTask and the payment bundle read them. vehicleId is
                // cleared so the request refers to a new vehicle rather than an existing one.
                vehicleId = "";
            } catch (Exception ignored) {
            }
        }

        /**
         * Runs off the main thread and only stores the response; all UI work waits for
         * onPostExecute.
         */
        public Void doInBackground(Void... params) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.checkStatusVehicleNumber(
                    cellPhoneNumber,
                    vehicleId,
                    mobileNumber,
                    nationalCode,
                    licensePlateOwner,
                    vehicleType,
                    vehicleCode,
                    licensePlate
            );
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                // Index 1 holds an error flag, so parsing it as false means success. On success,
                // index 3 holds the vehicle id and index 5 the verification status. On failure,
                // index 2 holds the message shown when ShowErrorMessage does not handle it.
                if (result != null) {

                    if (result.size() > 1) {

                        if (!Boolean.parseBoolean(result.get(1))) {

                            if (result.get(5).equals("VERIFIED")) {

                                vehicleId = result.get(3);
                                new getGiftCustomTask().execute();
                            } else {
                                vehicleId = result.get(3);
                                new sendOTPVehicleNumberCustomTask().execute(new Void[0]);
                            }

                        } else {

                            AnalyticsLogger.logEvent("violation_inquiry", "newCarViolation", "violationInquiry", "استعلام خلافی", "add", vehicleType, "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);

                            // ShowErrorMessage is tried first. The generic unsuccessful screen
                            // with the server message is opened only when it returns false.
                            if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                                MessageScreen.unsuccessfulMessageScreen(context, AddNewVehicleActivity.activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {

                        showNetworkErrorMessage();
                    }

                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Runs the PayToll inquiry for the four car parts. On success it keeps the response in
     * inquiryResult and chains to vehicle registration. The dialog from onPreExecute stays open
     * through that chain.
     */
    public class getInquiryPayTollDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate;

        private getInquiryPayTollDetailCustomTask() {
        }

        public void onPreExecute() {

            try {
                if (progressDialog == null) {

                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... intent) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.getDeptDetailPayToll(cellPhoneNumber, licensePlate);
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                // A null result throws inside the try, and the catch sends it to the network error
                // path, the same as a response with fewer than two entries.
                if (result.size() > 1) {

                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("pay_toll_inquiry", "pay_toll", "pay_toll", "استعلام عوارض آزادراهی", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");

                        // inquiryResult is read later by the no-debt check, which uses position 3
                        // for this type, and is forwarded as the result list.
                        inquiryResult.addAll(0, result);
                        new addVehicleNumberCustomTask().execute(new Void[0]);

                    } else {

                        AnalyticsLogger.logEvent("pay_toll_inquiry", "pay_toll", "pay_toll", "استعلام عوارض آزادراهی", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the PayToll task, calling the FanToll inquiry and logging FanToll analytics.
     * The no-debt check in addVehicleNumberCustomTask also reads position 3 for this type.
     */
    public class getInquiryFanTollDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate;

        private getInquiryFanTollDetailCustomTask() {
        }

        public void onPreExecute() {

            try {
                if (progressDialog == null) {

                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... intent) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.getDeptDetailFanToll(cellPhoneNumber, licensePlate);
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {

                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("fan_toll_inquiry", "fan_toll", "fan_toll", "استعلام عوارض آزادراهی تهران شمال", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");

                        inquiryResult.addAll(0, result);
                        new addVehicleNumberCustomTask().execute(new Void[0]);
                    } else {

                        AnalyticsLogger.logEvent("fan_toll_inquiry", "fan_toll", "fan_toll", "استعلام عوارض آزادراهی تهران شمال", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the PayToll task for TehranTraffic. One extra case applies: an error flag whose
     * message equals a fixed server text is treated as success, logged as such, and registration
     * continues.
     */
    public class getTehranTrafficDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate = null;

        private getTehranTrafficDetailCustomTask() {
        }

        public void onPreExecute() {

            try {
                if (progressDialog == null) {

                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... intent) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.getDeptDetailTehranTraffic(cellPhoneNumber, licensePlate);
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {

                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("tehran_traffic_inquiry", "trafficProgram", "trafficProgram", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");

                        inquiryResult.addAll(0, result);
                        new addVehicleNumberCustomTask().execute(new Void[0]);
                    } else if (result.get(2).equals("به ازای این پلاک بدهی وجود ندارد")) {

                        AnalyticsLogger.logEvent("tehran_traffic_inquiry", "trafficProgram", "trafficProgram", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");

                        inquiryResult.addAll(0, result);
                        new addVehicleNumberCustomTask().execute(new Void[0]);
                    } else {
                        // The dialog is dismissed first; for TehranTraffic the failure analytics
                        // event and failure screen run only when ShowErrorMessage did not handle
                        // the error.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                            AnalyticsLogger.logEvent("tehran_traffic_inquiry", "trafficProgram", "trafficProgram", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the PayToll task for SidePark. The no-debt check in addVehicleNumberCustomTask
     * treats a stored response of exactly 5 entries as no debt for this type.
     */
    public class getSideParkDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate = null;

        private getSideParkDetailCustomTask() {
        }

        public void onPreExecute() {

            try {
                if (progressDialog == null) {

                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... intent) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.getSideParkDetail(cellPhoneNumber, licensePlate);
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {

                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("side_park_inquiry", "sidePark", "sidePark", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");

                        inquiryResult.addAll(0, result);
                        new addVehicleNumberCustomTask().execute(new Void[0]);
                    } else {

                        AnalyticsLogger.logEvent("side_park_inquiry", "sidePark", "sidePark", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends an OTP to the owner's mobile number saved by the status check, then opens the OTP
     * screen with the plate and owner data.
     */
    public class sendOTPVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private sendOTPVehicleNumberCustomTask() {
        }

        /**
         * No dialog is created here. The dialog left open by checkStatusVehicleNumberCustomTask is
         * the one dismissed below.
         */
        public void onPreExecute() {
        }

        public Void doInBackground(Void... voids) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.sendOTPVehicleNumber(cellPhoneNumber, mobileNumber);

            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                if (result != null) {
                    if (result.size() > 1) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The dialog is dismissed and the overlay shown before branching, because
                        // both branches open another screen. On success the OTP screen receives
                        // the payment types and identity fields; on failure an error screen is
                        // shown.
                        if (!Boolean.parseBoolean(result.get(1))) {

                            Intent intent = new Intent(context, VehicleOTPActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                            bundle.putString("debtType", debtType);
                            // The OTP screen receives the same identifying fields the payment
                            // screens use, plus the owner mobile number and national code.
                            bundle.putString("licensePlateOwner", licensePlateOwner);
                            bundle.putString("selectedVehicleType", vehicleType);
                            bundle.putString("mobileNumber", mobileNumber);
                            bundle.putString("nationalCode", nationalCode);
                            bundle.putString("vehicleId", vehicleId);
                            bundle.putString("productId", productId);

                            // The plate data is chosen from the car radio button, whereas the
                            // status check chose it from vehicleType. Both are set together by the
                            // button handler.
                            if (rbtnCar.isChecked()) {
                                bundle.putStringArray("licensePlateData", new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4});
                            } else {
                                bundle.putStringArray("licensePlateData", new String[]{licensePlateMotor1, licensePlateMotor2});
                            }

                            intent.putExtra("BUNDLE", bundle);
                            // The same bundle is attached both under BUNDLE and as flat extras, so
                            // the receiving screen can read it either way.
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {

                            if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                                MessageScreen.unsuccessfulMessageScreen(context, AddNewVehicleActivity.activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {

                        showNetworkErrorMessage();
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Registers the vehicle with a service name chosen by debtType and with the schedule settings.
     * For CarTax it then fetches the tax debt; for the other types it first stops when the saved
     * inquiry shows no debt, and otherwise goes on to gifts.
     */
    public class addVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate = null;
        public String nationalCode, vin, engineNumber;

        private addVehicleNumberCustomTask() {
        }

        public void onPreExecute() {

            try {
                // Only CarTax reaches this task without an open dialog. The other types arrive
                // from an inquiry task whose dialog is still showing.
                if (debtType.equals("CarTax")) {
                    if (progressDialog == null) {

                        progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                        progressDialog.show();
                    }
                }
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                nationalCode = licensePlateOwnerNationalCodeEditText.getText().toString();
                vin = AppUtils.normalizeText(vinEditText.getText().toString());
                engineNumber = AppUtils.normalizeText(engineNumberEditText.getText().toString());

            } catch (Exception ignored) {
            }
        }

        public Void doInBackground(Void... voids) {

            String definitionName = "";

            // The service name is chosen by exact debtType. A type not listed keeps the initial
            // empty value.
            if (debtType.equals("PayToll"))
                definitionName = "paytoll_service";
            else if (debtType.equals("FanToll"))
                definitionName = "fantoll-debt-inquiry";
            else if (debtType.equals("SidePark"))
                definitionName = "side_park_service";
            else if (debtType.equals("TehranTraffic"))
                definitionName = "my_tehran_plan_service";
            else if (debtType.equals("CarTax"))
                definitionName = "my_tehran_car_tax_service";

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            // The vehicle type is sent as the literal CAR, and the car plate array is always used
            // here.
            result = sessionStore.apiClient.addVehicleNumber(cellPhoneNumber, licensePlate, vehicleCode, licensePlateOwner, "CAR",
                    nationalCode, vin, engineNumber, isScheduledInquiry, scheduleInquiryDayOfMonth, isPayableSchedule, maxAmount, definitionName);

            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                if (result != null) {
                    if (result.size() > 1) {

                        if (!Boolean.parseBoolean(result.get(1))) {
                            if (debtType.equals("PayToll") || debtType.equals("FanToll")) {

                                // For PayToll and FanToll, position 3 of the saved inquiry is
                                // parsed as an integer, and zero means no debt. For example, a
                                // stored list ending in 0 at index 3 shows the no-debt message and
                                // stops. A non-numeric value throws and ends in the network error
                                // path.
                                if (Integer.parseInt(inquiryResult.get(3)) == 0) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                                    return;
                                }
                            } else if (debtType.equals("SidePark")) {
                                if (inquiryResult.size() == 5) {

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                                    return;
                                }
                            }
                            // CarTax takes the new vehicle id from index 3 of the registration
                            // response, because the debt request needs it.
                            if (debtType.equals("CarTax")) {

                                vehicleId = result.get(3);
                                new getCarTaxDebtCustomTask().execute(new Intent[0]);
                            } else {

                                new getGiftCustomTask().execute();
                            }

                        } else {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);

                            if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                                MessageScreen.unsuccessfulMessageScreen(context, AddNewVehicleActivity.activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {

                        showNetworkErrorMessage();
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the car tax debt for the vehicle id saved after registration. Entries beyond index 3
     * mean a bill exists, and the response is then forwarded through gifts to the payment screen.
     */
    public class getCarTaxDebtCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate = null;

        private getCarTaxDebtCustomTask() {
        }

        public void onPreExecute() {

            try {

                // The national code, VIN and engine number are refreshed into the shared fields,
                // matching what registration sent. The debt request itself passes only the vehicle
                // id.
                licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                nationalCode = licensePlateOwnerNationalCodeEditText.getText().toString();
                carVIN = AppUtils.normalizeText(vinEditText.getText().toString());
                carEngineNumber = AppUtils.normalizeText(engineNumberEditText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... intent) {

            String cellPhoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.apiClient.getCarTaxDebt(cellPhoneNumber, vehicleId);
            return null;
        }

        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {

                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("carTax_inquiry", "carTax", "carTax", "استعلام عوارض سالیانه خودرو", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");

                        // Three or fewer entries mean there is no bill, so the no-debt message is
                        // shown and the chain ends here.
                        if (result.size() > 3) {

                            inquiryResult.addAll(0, result);
                            new getGiftCustomTask().execute();

                        } else {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                        }

                    } else {

                        AnalyticsLogger.logEvent("carTax_inquiry", "carTax", "carTax", "استعلام عوارض سالیانه خودرو", "add", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(AddNewVehicleActivity.activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Last step of every chain. It loads gifts for productId through AsyncTaskHelper, which calls
     * onTaskComplete with the result. It then opens the inquiry or payment screen and finishes
     * this one shortly after.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        public String[] giftList;
        public AsyncTaskHelper asyncHelper = new AsyncTaskHelper(context);

        private getGiftCustomTask() {
        }

        public void execute() {

            giftList = new String[]{productId};
            // productId comes from the launch extras and is the only entry in the request array.
            asyncHelper.new GiftInquiryTask(context, this, giftList, "").execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {

            giftResult.clear();
            // An empty gift list is treated as a failed request and goes to the network error
            // path, so an empty list never opens the next screen.
            if (result.size() > 0) {

                giftResult.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                String[] licensePlateData;
                Bundle bundle = new Bundle();
                if (vehicleType.equals("CAR"))
                    licensePlateData = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                else
                    licensePlateData = new String[]{licensePlateMotor1, licensePlateMotor2};

                Intent intent;

                // PayToll, CarTax and Violation go to the payment screen. Every other type,
                // including FanToll, TehranTraffic and SidePark, goes to the inquiry screen, and
                // FanToll also passes its receipt description.
                if (!debtType.equals("PayToll") && !debtType.equals("CarTax") && !debtType.equals("Violation")) {
                    intent = new Intent(context, VehicleInquiryActivity.class);
                    bundle.putString("originActivity", "LicensePlateDebtPaymentActivity");
                    bundle.putString("debtType", debtType);
                    bundle.putString("licensePlateOwner", licensePlateOwner);
                    bundle.putString("selectedVehicleType", vehicleType);
                    bundle.putString("vehicleId", vehicleId);
                    bundle.putString("productId", productId);
                    if (debtType.equals("FanToll"))
                        bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
                } else {

                    // Keys and values are added in the same order, so entry i of mainKeys names
                    // entry i of mainValues. Violation appends the owner's mobile number and
                    // national code as a seventh and eighth pair.
                    mainKeys.clear();
                    mainValues.clear();
                    mainKeys.add("originActivity");
                    mainKeys.add("productId");
                    mainKeys.add("debtType");
                    mainKeys.add("licensePlateOwner");
                    mainKeys.add("vehicleId");
                    mainKeys.add("selectedVehicleType");

                    if (debtType.equals("Violation")) {

                        mainKeys.add("ownerMobileNumber");
                        mainKeys.add("ownerNationalId");
                    }
                    mainValues.add("LicensePlateDebtPaymentActivity");
                    mainValues.add(productId);
                    mainValues.add(debtType);
                    mainValues.add(licensePlateOwner);
                    mainValues.add(vehicleId);
                    mainValues.add(vehicleType);

                    if (debtType.equals("Violation")) {
                        mainValues.add(mobileNumber);
                        mainValues.add(nationalCode);
                    }
                    intent = new Intent(context, NewPaymentActivity.class);

                    // The casts hold because both lists are created as ArrayList and only cleared
                    // and refilled, never replaced.
                    bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                    bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);

                    if (debtType.equals("CarTax")) {

                        // For CarTax, bill details are read from fixed positions 3 to 7 of the
                        // debt response, and position 7 is parsed as the invoice amount. This
                        // relies on getCarTaxDebtCustomTask having stored more than three entries.
                        bundle.putString("carTaxCarModel", inquiryResult.get(3));
                        bundle.putString("carTaxBillId", inquiryResult.get(4));
                        bundle.putString("carTaxVehicleId", inquiryResult.get(5));
                        bundle.putString("carTaxBill", inquiryResult.get(6));
                        bundle.putInt("invoiceAmount", Integer.parseInt(inquiryResult.get(7)));
                    }
                }

                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                bundle.putStringArrayList("result", (ArrayList<String>) inquiryResult);
                bundle.putStringArray("licensePlateData", licensePlateData);
                // As in the OTP task, the bundle goes both under BUNDLE and as flat extras.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                // After 700 ms this screen finishes with RESULT_OK and getService true, so the
                // next screen can open before this one closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Intent intent = new Intent();
                        intent.putExtra("getService", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 700);

            } else {

                // Only an empty gift list leads here; the progress dialog, if still open, is
                // dismissed by showNetworkErrorMessage.
                showNetworkErrorMessage();
            }
        }
    }
}
