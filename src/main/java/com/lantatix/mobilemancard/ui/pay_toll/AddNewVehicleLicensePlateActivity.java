/*
 * Collects a car or motorcycle licence plate with owner details, checks it, and then either
 * returns the edited values to the caller or runs a chain of server inquiries that ends on another
 * screen. The debtType extra read in loadBundleData decides which input sections show and which
 * chain runs. PayToll, FanToll, SidePark and TehranTraffic run their own inquiry and then
 * DebtInquiryTask; CarTax goes through DebtInquiryTask and CarTaxInquiryTask; Violation car plates
 * and every new motorcycle go through ViolationInquiryTask and possibly OtpVehicleTask. The tasks
 * share the activity's plate fields, resultList and a single progressDialog, which the first task
 * creates and whichever step ends the chain dismisses. onCreate must bind views and load the
 * extras before it attaches listeners, because the letter spinner and debtType come from those
 * extras.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ActiveScheduleInquiryActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.model.SpinnerAdapter;
import a6.AsyncTaskHelper;
import setup.CardTypeStore;
import a6.TaskCallback;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;

/**
 * Implements View.OnClickListener so the four radio buttons share one onClick that dispatches on
 * view id; submission goes through a touch listener on the submit button instead.
 */
public class AddNewVehicleLicensePlateActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Car plate input is split across plate1Edit (two digits), the letter spinner, plate3Edit
     * (three digits) and plate4Edit (two digits). motorPlate1Edit and motorPlate2Edit hold the
     * three- and five-digit motorcycle parts, matching the length filters set in bindViews.
     */
    EditText plate1Edit, plate3Edit, plate4Edit, ownerEdit,nationalCodeEdit,mobileNumberEdit,
            vinEdit, engineNumberEdit,motorPlate1Edit, motorPlate2Edit;
    LinearLayout licensePlateLayout, motorLicensePlateLayout, licensePlateTypeLayout, violationLayout, nationalCodeLayout,
            mobileNumberLayout,switchLayout, carTaxLayout,vehicleTypeLayout;
    ImageView maloolinImage;
    Spinner letterSpinner;
    TextView vehicleTypeLabel,fanTollText,plateTypeLabel, ownerLabel,nationalCodeLabel,mobileNumberLabel,vinLabel,
            motorNumberLabel, iranText, scheduledInquiryText, directDebitText;
    /**
     * plate1, plateLetter, plate3, plate4 and the motorcycle parts are snapshots taken at submit
     * time. The inquiry tasks read these fields rather than the EditTexts, so the fields must be
     * set before any task runs. vehicleCode stays "1" because nothing in this class assigns it
     * again. vehicleId comes either from server replies or from the edit-mode extras.
     */
    String licensePlateOwner, productId, plate1, plate3, plate4, savedMotorPlate1 ,savedMotorPlate2,ownerValue, plateLetter,
            debtType, vehicleCode = "1", fanTollDescription = "",fanTollReceipt = "", vehicleId = "", mobileNumber = "",
            nationalCode = "", carVin = "", carEngineNumber = "",selectedVehicleType = "CAR",
            savedPlateData1, savedPlateData2, savedPlateData3, savedPlateData4;
    /**
     * Holds the reply of the last service inquiry and is forwarded to the next screen.
     * DebtInquiryTask and PaymentLaunchCallback read fixed indices from it, so it must be filled
     * before they run.
     */
    List<String> resultList = new ArrayList<>();
    /**
     * Receives the list handed to PaymentLaunchCallback.onTaskComplete and is passed on under the
     * "giftResult" key.
     */
    List<String> giftResultList = new ArrayList<>();
    List<LoanGrantorDataItem> loanGrantors = new ArrayList<>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<>();
    List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * mainKeys and mainValues are parallel lists: the value at each index belongs to the key at
     * the same index, so any addition must keep the two in step.
     */
    List<String> mainKeys = new ArrayList<>();
    List<String> mainValues = new ArrayList<>();
    /**
     * The shared SessionStore singleton, used for every server call and for the stored cellphone
     * number that each request sends.
     */
    SessionStore apiService = SessionStore.getInstance();
    /**
     * Static handle to the visible instance, passed to AppUtils and ErrorHandler from async
     * callbacks. onDestroy clears it only while it still points at this instance.
     */
    public static Activity currentActivity;
    Context context;
    Drawable radioOnDrawable ,radioOffDrawable;
    AppCompatRadioButton carRadio,motorRadio,normalPlateRadio,disabledPlateRadio;
    Button submitButton;
    Typeface inputTypeface, labelTypeface;
    String specialPlateLabel;
    public RealtimeBlurView blurOverlay;
    /**
     * One dialog is shared by chained tasks. Each task creates it only when the field is null, so
     * a follow-up task reuses the dialog already on screen. Whichever step ends the chain
     * dismisses it and sets the field back to null.
     */
    JsonCustomProgressDialog progressDialog;
    /**
     * normalPlate is true for a lettered plate and false for the special plate; when false,
     * specialPlateLabel fills the letter slot. The schedule flags come from the edit-mode extras
     * or from the schedule screen's result, and they are sent with addLicensePlate or returned in
     * edit mode.
     */
    boolean normalPlate = true, isScheduledInquiry, isPayableSchedule, isOtp;
    /**
     * Tags the startActivityForResult call for the schedule screen so that onActivityResult can
     * pick out its reply.
     */
    int scheduleRequestCode = 113, scheduleDayOfMonth, maxAmount;
    SwitchCompat scheduledInquirySwitch, directDebitSwitch;
    /**
     * Backing adapter of letterSpinner, created in loadBundleData; selectNormalPlateWithLetter
     * uses it to find a letter's position.
     */
    ArrayAdapter<String> letterAdapter;

    /**
     * Order matters here. bindViews must run before setupTextWatchers and loadBundleData because
     * both use the bound views. loadBundleData must run before the spinner listener is attached,
     * since it is where letterSpinner is looked up and debtType is read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_vehicle_license_plate);
        // Below Android O the screen is locked to portrait; from O onward the requested
        // orientation is left unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the keyboard hidden when the screen opens, and resizes the window around the
        // keyboard when it does appear.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        currentActivity = this;
        // Registers this activity with the session store, alongside the static currentActivity
        // handle.
        apiService.setCurrentActivity(this);
        Button btnSwitcher = (Button) ((Activity) context).findViewById(R.id.rightMenu);
        btnSwitcher.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        // The arrow button, its surrounding layout and the outer mainLayout all act as a back
        // press. onKeyDown's back branch never reads its event argument, so null is passed.
        btnSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        LinearLayout rightMenuLayout = (LinearLayout)((Activity) context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        RelativeLayout mainLayout = (RelativeLayout)((Activity) context).findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        // Swallows clicks so that taps inside the content do not close the screen
        LinearLayout activityLayout = (LinearLayout)((Activity) context).findViewById(R.id.activityLayout);
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
        setupTextWatchers();
        // Extras may be absent, but letterSpinner and debtType are set only from them, so the
        // listener below and most later code expect them to be present.
        Bundle data = getIntent().getExtras();
        if(data != null)
            loadBundleData(data);

        // Each selection restyles the plate. Colours are reset first, then the background is
        // picked from the selected letter's text, and any letter outside the listed groups gets
        // the default plate shape.
        letterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // After a letter is picked for a new plate whose first part holds two digits,
                // focus moves to the three-digit part and the keyboard is forced open. In edit
                // mode the fields are already filled, so focus is left alone.
                if(plate1Edit.getText().toString().length() == 2 && !debtType.contains("editLicensePlate")) {
                    plate3Edit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(plate3Edit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }

                // Resetting to the default colour first means only the branch further down that
                // needs light text has to override it; without the reset, an earlier letter's
                // white text would stay after switching letters.
                plate1Edit.setTextColor(Color.parseColor("#41474e"));
                ((TextView) v).setTextColor(Color.parseColor("#41474e"));
                plate3Edit.setTextColor(Color.parseColor("#41474e"));
                plate4Edit.setTextColor(Color.parseColor("#41474e"));
                iranText.setTextColor(Color.parseColor("#41474e"));

                // The plate background colour depends on the selected letter
                if(!letterSpinner.getSelectedItem().toString().equals("ت") && !letterSpinner.getSelectedItem().toString().equals("ع") && !letterSpinner.getSelectedItem().toString().equals("ک"))
                    if(letterSpinner.getSelectedItem().toString().equals("ز") || letterSpinner.getSelectedItem().toString().equals("ف"))
                        licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_license_plate_blue));
                    else if(letterSpinner.getSelectedItem().toString().equals("الف"))
                        licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_license_plate_red));
                    else if(letterSpinner.getSelectedItem().toString().equals("ش"))
                        licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_license_plate_brown));
                    else if(letterSpinner.getSelectedItem().toString().equals("پ") || letterSpinner.getSelectedItem().toString().equals("ث"))
                    {
                        // Only this pair of letters turns the digits, the letter and the country
                        // text white; every other letter keeps the colours reset above.
                        licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_license_plate_green));
                        plate1Edit.setTextColor(Color.parseColor("#ffffff"));
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        plate3Edit.setTextColor(Color.parseColor("#ffffff"));
                        plate4Edit.setTextColor(Color.parseColor("#ffffff"));
                        iranText.setTextColor(Color.parseColor("#ffffff"));
                    }
                    else
                        licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_message_screen_license_plate));
                else
                    licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_license_plate_yellow));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Records the button's position once, when onCreate runs; the touch listener compares
        // later release points against a box built from these values.
        final float x = submitButton.getX();
        final float y = submitButton.getY();
        // On ACTION_DOWN the background swaps to the pressed shape, and on ACTION_UP or
        // ACTION_CANCEL it swaps back. Returning false leaves the event unconsumed, so the
        // button's own press handling still runs.
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float currentX = event.getX();
                final float currentY = event.getY();

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        submitButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a submit only when its coordinates fall inside the
                        // box that starts at the captured x and y and spans the button's current
                        // width and height. A drag that ends outside only restores the background.
                        if(currentX >= x && currentX <= (x + submitButton.getWidth()) && currentY >= y && currentY <= (y + submitButton.getHeight())) {
                            // The checked radio sets the vehicle type at submit time, overriding
                            // whatever loadBundleData stored. CAR runs the four-part plate checks;
                            // anything else runs the motorcycle checks.
                            if(carRadio.isChecked())
                                selectedVehicleType = "CAR";
                            else if(motorRadio.isChecked())
                                selectedVehicleType = "MOTORCYCLE";

                            if(selectedVehicleType.equals("CAR"))
                                submitCarInquiry();
                            else
                                submitMotorInquiry();
                        }
                        // The normal background comes back on every release, whether or not the
                        // release was inside the box.
                        submitButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        submitButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // The switch is not a plain toggle: turning it on opens the schedule screen, and only that
        // screen's result really turns it on.
        scheduledInquirySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the switch state disagrees with isScheduledInquiry. For example,
                // the user turns it on while isScheduledInquiry is false. The schedule screen
                // opens, and setChecked(false) re-enters this listener with isChecked false, which
                // now agrees, so nothing more happens. Later, onActivityResult sets
                // isScheduledInquiry to true before calling setChecked(true), so that call also
                // agrees and does nothing.
                if ((isChecked && !isScheduledInquiry ) || (!isChecked && isScheduledInquiry)) {
                    if (!isScheduledInquiry) {
                        // The switch is only turned on once the schedule screen returns a result
                        scheduledInquirySwitch.setChecked(false);
                        // The schedule screen opens only when all three digit parts of the car
                        // plate hold text; otherwise a message asks for the plate first. The blur
                        // overlay stays up until onResume hides it.
                        if(plate1Edit.getText().length() > 0 && plate3Edit.length() > 0 && plate4Edit.length() > 0) {
                            blurOverlay.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, ActiveScheduleInquiryActivity.class);
                            intent.putExtra("originActivity", "AddNewVehicleLicensePlateActivity");
                            startActivityForResult(intent, scheduleRequestCode);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else
                            AppUtils.showMessage(context,"لطفا ابتدا شماره پلاک را به درستی وارد کنید.");
                    }
                    else {
                        // Turning the switch off clears the flag and the day and restores the
                        // default label; isPayableSchedule and maxAmount keep their last values.
                        isScheduledInquiry = false;
                        scheduleDayOfMonth = 0;
                        scheduledInquiryText.setText(getString(R.string.schedule_inquiry_text));
                    }
                }
            }
        });

        // All four radios route to onClick, which switches on the view id.
        carRadio.setOnClickListener(this);
        motorRadio.setOnClickListener(this);
        normalPlateRadio.setOnClickListener(this);
        disabledPlateRadio.setOnClickListener(this);
    }

    /**
     * Runs on return from any screen this activity opened and hides the blur overlay that was
     * shown before starting it. The title text depends on whether debtType marks edit mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blurOverlay.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.txtToolbarText);
        title.setTypeface(inputTypeface);
        if(debtType.contains("editLicensePlate"))
            title.setText("ویرایش پلاک");
        else
            title.setText("ثبت پلاک جدید");
    }

    /**
     * Clears the static handle only if it still refers to this instance. Destroying an older
     * instance after a newer one has registered therefore leaves the newer handle in place.
     */
    @Override
    protected void onDestroy() {
        if (currentActivity == this)
            currentActivity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each radio click first goes through AppUtils.isClickAllowed, and when that returns false
        // the click is dropped. Every select method then sets the checked state, icons, colours
        // and fonts of both radios in its pair explicitly.
        if(!AppUtils.isClickAllowed(context, ""))
            return;

        switch (v.getId()) {
            case R.id.rbtnCar:
                selectCarMode();
                break;
            case R.id.rbtnMotor:
                selectMotorcycleMode();
                break;
            case R.id.rbtnNormalPlaque:
            {
                selectNormalPlate();
            }
            break;
            case R.id.rbtnDisabledPersonsPlaque:
            {
                selectDisabledPlateMode();
            }
            break;
        }
    }

    /**
     * Handles only the schedule screen's reply, and only on RESULT_OK. A cancelled schedule screen
     * leaves the switch off, because the listener had already unchecked it before launching.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scheduleRequestCode) {
            if(resultCode == RESULT_OK) {
                // The day and maxAmount default to -1 when their extras are missing. Because
                // isScheduledInquiry is updated before setChecked, the switch listener sees
                // agreement and does not reopen the schedule screen.
                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
                scheduleDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);
                isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
                maxAmount = data.getIntExtra("maxAmount", -1);
                isOtp = data.getBooleanExtra("isOTP", false);
                if(isScheduledInquiry) {
                    scheduledInquirySwitch.setChecked(true);
                    scheduledInquiryText.setText("(" + scheduleDayOfMonth + " ام هر ماه)");
                }
                else
                    scheduledInquirySwitch.setChecked(false);
            }
        }
    }

    /**
     * Switches the form to car entry. Labels and hints get the car wording, the car radio shows
     * the on icon, and the four-part plate and plate-type row become visible while the motorcycle
     * plate hides. It leaves the letter spinner and plate-type radios as they are.
     */
    void selectCarMode() {
        selectedVehicleType = "CAR";
        ownerLabel.setText("عنوان پلاک خودرو");
        mobileNumberLabel.setText("شماره موبایل مالک");
        nationalCodeLabel.setText("کدملی مالک");
        ownerEdit.setHint("عنوان پلاک خودرو (اختیاری)");
        mobileNumberEdit.setHint("شماره موبایل مالک");
        nationalCodeEdit.setHint("کدملی مالک");
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        carRadio.setChecked(true);
        motorRadio.setChecked(false);
        carRadio.setTextColor(Color.parseColor("#5f6267"));
        motorRadio.setTextColor(Color.parseColor("#858585"));
        carRadio.setTypeface(inputTypeface);
        motorRadio.setTypeface(labelTypeface);
        licensePlateLayout.setVisibility(View.VISIBLE);
        motorLicensePlateLayout.setVisibility(View.GONE);
        licensePlateTypeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of selectCarMode for motorcycles. The motorcycle plate shows, while both the car
     * plate and the plate-type row hide, so no plate-type choice is offered.
     */
    void selectMotorcycleMode() {
        selectedVehicleType = "MOTORCYCLE";
        ownerLabel.setText("عنوان پلاک موتورسیکلت");
        mobileNumberLabel.setText("شماره موبایل مالک");
        nationalCodeLabel.setText("کدملی مالک");
        ownerEdit.setHint("عنوان پلاک موتورسیکلت (اختیاری)");
        mobileNumberEdit.setHint("شماره موبایل مالک");
        nationalCodeEdit.setHint("کدملی مالک");
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        carRadio.setChecked(false);
        motorRadio.setChecked(true);
        carRadio.setTextColor(Color.parseColor("#858585"));
        motorRadio.setTextColor(Color.parseColor("#5f6267"));
        carRadio.setTypeface(labelTypeface);
        motorRadio.setTypeface(inputTypeface);
        licensePlateLayout.setVisibility(View.GONE);
        motorLicensePlateLayout.setVisibility(View.VISIBLE);
        licensePlateTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Returns to a lettered plate: the spinner replaces the special image, and specialPlateLabel
     * is cleared so that submitCarInquiry reads the spinner's letter.
     */
    void selectNormalPlate() {
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        normalPlateRadio.setChecked(true);
        disabledPlateRadio.setChecked(false);
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        disabledPlateRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(inputTypeface);
        disabledPlateRadio.setTypeface(labelTypeface);
        normalPlate = true;
        specialPlateLabel = "";
        letterSpinner.setVisibility(View.VISIBLE);
        maloolinImage.setVisibility(View.GONE);
        // Selecting the position the spinner already holds does not fire onItemSelected. So when
        // position 1 is already selected, the listener is called directly to redraw the background
        // and colours that special-plate mode replaced. Otherwise setSelection(1) moves to the
        // second letter and the listener runs on its own.
        if(letterSpinner.getSelectedItemPosition() == 1 && letterSpinner.getSelectedView() != null)
            letterSpinner.getOnItemSelectedListener().onItemSelected(letterSpinner, letterSpinner.getSelectedView(), 1, letterSpinner.getSelectedItemId());
        else
            letterSpinner.setSelection(1);
    }
    /**
     * Switches to the special plate. The spinner hides and the image takes its place with its own
     * plate background; because normalPlate is false, submitCarInquiry sends specialPlateLabel in
     * place of a letter.
     */
    void selectDisabledPlateMode() {
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
        normalPlateRadio.setChecked(false);
        disabledPlateRadio.setChecked(true);
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        normalPlateRadio.setTypeface(labelTypeface);
        disabledPlateRadio.setTypeface(inputTypeface);
        normalPlate = false;
        specialPlateLabel = "معلولین";
        letterSpinner.setVisibility(View.GONE);
        maloolinImage.setVisibility(View.VISIBLE);
        maloolinImage.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_maloolin));
        licensePlateLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_license_plate_main_rectangle_disable));
    }

    /**
     * Reads the launching intent's extras: the letter list, payment metadata, help text and
     * debtType. In edit mode it prefills the form from the stored plate. It then shows or hides
     * sections according to whether debtType contains FanToll, Violation or CarTax. These checks
     * are independent, so one debtType value can switch on more than one section.
     */
    void loadBundleData(Bundle data) {
        try {
            // The description extra is a comma-separated list of letters, one spinner item per
            // piece; for example "a,b,c" gives three items. A missing extra throws here, before
            // the spinner is looked up, and the catch below only logs it.
            String[] extraData = data.getString("description").split(",");
            List<String> letters = new ArrayList<>();
            for (int i = 0; i < extraData.length; i++)
                letters.add(extraData[i]);

            letterSpinner = (Spinner) findViewById(R.id.letterSpinner);
            letterAdapter = new SpinnerAdapter(context,R.layout.layout_custom_spinner,letters);
            letterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            letterSpinner.setAdapter(letterAdapter);
            // The second letter, at position 1, is the default; selectNormalPlate returns to this
            // same position.
            letterSpinner.setSelection(1);

            // Limits the height of the spinner's dropdown through its private popup
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(letterSpinner);
            // The popup is read by reflection from Spinner's private mPopup field and capped at
            // 500 pixels high. If the field is missing or is not a ListPopupWindow, the exception
            // lands in the catch and the dropdown keeps its default height.
            popupWindow.setHeight(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // paymentTypeValues is replaced by the parsed metadata and later forwarded as it is to the
        // payment and OTP screens.
        String metaData = data.getString("metaData");
        paymentTypeValues.clear();
        paymentTypeValues = AppUtils.parsePaymentTypeValues(metaData);

        String helpDescription = data.getString("helpDescription");
        // The help text is handed to CardTypeStore to save; nothing on this screen reads it back.
        CardTypeStore uls = new CardTypeStore(context);
        uls.save(helpDescription);

        // debtType, productId and selectedVehicleType come straight from the extras. debtType is
        // used with contains and equals throughout the class without a null check, so the caller
        // must always supply it.
        debtType = data.getString("debtType");
        productId = data.getString("productId");
        selectedVehicleType = data.getString("selectedVehicleType");

        // Edit mode hides the vehicle-type choice so the type stays as stored, then fills the
        // fields of the stored plate for whichever type the extras name.
        if(debtType.contains("editLicensePlate")) {
            vehicleTypeLayout.setVisibility(View.GONE);
            if(selectedVehicleType.equals("CAR")) {
                vehicleTypeLayout.setVisibility(View.GONE);
                savedPlateData1 = data.getString("licensePlateData1");
                savedPlateData2 = data.getString("licensePlateData2");
                savedPlateData3 = data.getString("licensePlateData3");
                savedPlateData4 = data.getString("licensePlateData4");
                plate1Edit.setText(savedPlateData1);
                plate3Edit.setText(savedPlateData3);
                plate4Edit.setText(savedPlateData4);
                // The stored second part is either a letter, which gets selected in the spinner,
                // or the special label, which switches to the image instead. selectCarMode runs
                // afterwards and leaves the plate-type choice made here untouched.
                if(!savedPlateData2.equals("معلولین"))
                    selectNormalPlateWithLetter(savedPlateData2);
                else
                    selectMaloolinPlate();
                selectCarMode();
            }
            else if(selectedVehicleType.equals("MOTORCYCLE")) {
                vehicleTypeLayout.setVisibility(View.GONE);
                licensePlateLayout.setVisibility(View.GONE);
                motorLicensePlateLayout.setVisibility(View.VISIBLE);
                licensePlateTypeLayout.setVisibility(View.GONE);
                savedMotorPlate1 = data.getString("licensePlateMotor1");
                // For a motorcycle, the two saved parts go into the two motorcycle fields.
                // selectMotorcycleMode then repeats the visibility changes above and also styles
                // the radios.
                savedMotorPlate2 = data.getString("licensePlateMotor2");
                motorPlate1Edit.setText(savedMotorPlate1);
                motorPlate2Edit.setText(savedMotorPlate2);
                selectMotorcycleMode();
            }

            licensePlateOwner = data.getString("licensePlateOwner");
            vehicleId = data.getString("vehicleId");
            mobileNumber = data.getString("mobileNumber");
            nationalCode = data.getString("nationalId");
            carVin = data.getString("carVIN");
            carEngineNumber = data.getString("carEngineNumber");

            // An owner stored as the literal text "null" is skipped, so the field shows its hint;
            // the other owner fields are copied as received.
            if(!licensePlateOwner.equals("null"))
                ownerEdit.setText(licensePlateOwner);
            mobileNumberEdit.setText(mobileNumber);
            nationalCodeEdit.setText(nationalCode);
            vinEdit.setText(carVin);
            engineNumberEdit.setText(carEngineNumber);

            // The schedule flags are restored before setChecked(true), so the switch listener
            // finds the two in agreement and does not open the schedule screen.
            isScheduledInquiry = data.getBoolean("isScheduledInquiry");
            scheduleDayOfMonth = data.getInt("scheduleInquiryDayOfMonth");
            isPayableSchedule = data.getBoolean("isPayableSchedule");
            maxAmount = data.getInt("maxAmount");
            isOtp = data.getBoolean("isOTP");
            if(isScheduledInquiry) {
                scheduledInquirySwitch.setChecked(true);
                scheduledInquiryText.setVisibility(View.VISIBLE);
                scheduledInquiryText.setText("(" + scheduleDayOfMonth + " ام هر ماه)");
            }
            else
                scheduledInquirySwitch.setChecked(false);
        }

        // FanToll types show the description text. The receipt text is kept for the
        // vehicle-inquiry screen that PaymentLaunchCallback may open.
        if(debtType.contains("FanToll")) {
            fanTollText.setVisibility(View.VISIBLE);
            fanTollDescription = data.getString("fanTollDescription");
            fanTollReceipt = data.getString("fanTollDescriptionReceipt");

            // Highlights the text between the first pair of quotes
            if(fanTollDescription.contains("\"")) {
                // Splitting on the quote mark puts the text before the first quote at index 0 and
                // the quoted text at index 1. The span starts one past the first quote and ends
                // one past the end of the quoted text. For the text Pay "ABC" now, the pieces are
                // "Pay ", "ABC" and " now". That gives a start of 4 + 1 = 5 and an exclusive end
                // of 7 + 1 = 8, which covers exactly ABC.
                String[] textData = fanTollDescription.split("\"");
                Spannable spanned = new SpannableString(fanTollDescription);
                spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.new_button_color)),
                        (textData[0].length() + 1), (textData[0] + textData[1]).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                fanTollText.setText(spanned, TextView.BufferType.SPANNABLE);
            }
            else
                fanTollText.setText(fanTollDescription);
        }

        // Violation types show the owner's mobile and national code fields and hide the schedule
        // switches. The vehicle-type choice reappears only outside edit mode, so a new violation
        // plate can be either a car or a motorcycle.
        if(debtType.contains("Violation")) {
            if(!debtType.contains("editLicensePlate"))
                vehicleTypeLayout.setVisibility(View.VISIBLE);

            violationLayout.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
        }

        // CarTax types show the national code, VIN and engine number, hide the mobile field, and
        // give the national code row a right margin of 25 dp in pixels. At a density of 2.0 the
        // margin is 25 × 2 + 0.5 = 50.5, truncated to 50 px; at 1.5 it is 37.5 + 0.5 = 38 px.
        // Adding 0.5 before the cast rounds to the nearest pixel.
        if(debtType.contains("CarTax")) {
            float scale = context.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams layoutParamsDetails = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsDetails.setMargins(0, 0, (int) ((25 * scale) + 0.5f), 0);
            nationalCodeLayout.setLayoutParams(layoutParamsDetails);
            violationLayout.setVisibility(View.VISIBLE);
            mobileNumberLayout.setVisibility(View.GONE);
            carTaxLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the views, applies the two typefaces from AppUtils, sets the input length limits
     * and gives each radio its starting look: car and normal plate on, motorcycle and special
     * plate off. It does not bind letterSpinner; loadBundleData does.
     */
    void bindViews() {
        labelTypeface = AppUtils.getTypeface(context, 0);
        inputTypeface = AppUtils.getTypeface(context, 1);

        fanTollText = (TextView) findViewById(R.id.txtFanTollDescription);
        fanTollText.setTypeface(inputTypeface);

        radioOnDrawable = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radioOffDrawable = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        vehicleTypeLabel = (TextView)findViewById(R.id.txtVehicleTypeText);
        vehicleTypeLabel.setTypeface(labelTypeface);
        plateTypeLabel = (TextView)findViewById(R.id.txtLicensePlateTypeText);
        plateTypeLabel.setTypeface(labelTypeface);

        vehicleTypeLayout = (LinearLayout)findViewById(R.id.vehicleTypeLayout);
        licensePlateLayout = (LinearLayout)findViewById(R.id.licensePlateLayout);
        motorLicensePlateLayout = (LinearLayout)findViewById(R.id.licensePlateMotorLayout);
        licensePlateTypeLayout = (LinearLayout)findViewById(R.id.licensePlateTypeLayout);
        plate1Edit = (EditText) findViewById(R.id.licensePlate_1_EditText);
        plate3Edit = (EditText) findViewById(R.id.licensePlate_3_EditText);
        plate4Edit = (EditText) findViewById(R.id.licensePlate_4_EditText);

        plate1Edit.setTypeface(inputTypeface);
        plate3Edit.setTypeface(inputTypeface);
        plate4Edit.setTypeface(inputTypeface);
        // These limits match the exact lengths submitCarInquiry requires (two, three and two
        // digits), and the watchers' full-length triggers rely on the same values.
        plate1Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
        plate3Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        plate4Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });

        motorPlate1Edit = (EditText) findViewById(R.id.licensePlate_1_motor_EditText);
        motorPlate2Edit = (EditText) findViewById(R.id.licensePlate_2_motor_EditText);
        motorPlate1Edit.setTypeface(inputTypeface);
        motorPlate2Edit.setTypeface(inputTypeface);
        // Motorcycle parts are capped at three and five characters, so submitMotorInquiry's
        // minimum-length check can pass only at exactly these lengths.
        motorPlate1Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        motorPlate2Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });

        ownerLabel = (TextView)findViewById(R.id.txtLicensePlateOwnerText); ownerLabel.setTypeface(labelTypeface);
        // The owner title is limited to 40 characters and takes the initial focus.
        ownerEdit = (EditText) findViewById(R.id.licensePlateOwnerEditText); ownerEdit.setTypeface(inputTypeface); ownerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });ownerEdit.requestFocus();
        maloolinImage = (ImageView) findViewById(R.id.imgLicensePlate_2);
        iranText = (TextView) findViewById(R.id.txtLicensePlate_Iran);iranText.setTypeface(labelTypeface);

        nationalCodeLabel = (TextView)findViewById(R.id.txtLicensePlateOwnerNationalCodeText);
        mobileNumberLabel = (TextView)findViewById(R.id.txtLicensePlateOwnerMobileNumberText);
        vinLabel = (TextView)findViewById(R.id.txtVinText);
        motorNumberLabel = (TextView)findViewById(R.id.txtMotorNumberText);
        nationalCodeLabel.setTypeface(labelTypeface);
        mobileNumberLabel.setTypeface(labelTypeface);
        vinLabel.setTypeface(labelTypeface);
        motorNumberLabel.setTypeface(labelTypeface);

        nationalCodeEdit = (EditText) findViewById(R.id.licensePlateOwnerNationalCodeEditText);
        mobileNumberEdit = (EditText) findViewById(R.id.licensePlateOwnerMobileNumberEditText);
        vinEdit = (EditText) findViewById(R.id.vinEditText);
        engineNumberEdit = (EditText) findViewById(R.id.engineNumberEditText);
        nationalCodeEdit.setTypeface(inputTypeface);
        mobileNumberEdit.setTypeface(inputTypeface);
        vinEdit.setTypeface(inputTypeface);
        engineNumberEdit.setTypeface(inputTypeface);

        violationLayout = (LinearLayout) findViewById(R.id.violationLayout);
        nationalCodeLayout = (LinearLayout) findViewById(R.id.nationalCodeLayout);
        mobileNumberLayout = (LinearLayout) findViewById(R.id.mobileNumberLayout);
        carTaxLayout = (LinearLayout) findViewById(R.id.carTaxLayout);

        carRadio = (AppCompatRadioButton) findViewById(R.id.rbtnCar);
        carRadio.setTypeface(inputTypeface);
        carRadio.setTextColor(Color.parseColor("#5f6267"));
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        carRadio.setChecked(true);
        motorRadio = (AppCompatRadioButton) findViewById(R.id.rbtnMotor);
        motorRadio.setTypeface(labelTypeface);
        motorRadio.setTextColor(Color.parseColor("#858585"));
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        motorRadio.setChecked(false);
        normalPlateRadio = (AppCompatRadioButton) findViewById(R.id.rbtnNormalPlaque);
        normalPlateRadio.setTypeface(inputTypeface);
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        normalPlateRadio.setChecked(true);
        disabledPlateRadio = (AppCompatRadioButton) findViewById(R.id.rbtnDisabledPersonsPlaque);
        disabledPlateRadio.setTypeface(labelTypeface);
        disabledPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        disabledPlateRadio.setChecked(false);

        submitButton = (Button) findViewById(R.id.btnSetLicensePlate);submitButton.setTypeface(inputTypeface);

        scheduledInquiryText = (TextView) findViewById(R.id.txtScheduledInquiry);
        directDebitText = (TextView) findViewById(R.id.txtDirectDebit);
        scheduledInquiryText.setTypeface(labelTypeface);
        directDebitText.setTypeface(labelTypeface);
        scheduledInquirySwitch = (SwitchCompat) findViewById(R.id.switchScheduledInquiry);
        directDebitSwitch = (SwitchCompat) findViewById(R.id.switchDirectDebit);
        scheduledInquirySwitch.setTypeface(inputTypeface);
        directDebitSwitch.setTypeface(labelTypeface);
        LinearLayout directDebitLayout = (LinearLayout) findViewById(R.id.directDebitLayout);
        switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        // The blur overlay is shown before each screen this activity starts, and hidden again in
        // onResume or showNetworkError.
        blurOverlay = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Moves focus through the car plate parts. Two digits in the first part open the letter
     * picker, and choosing a letter moves focus to the third part. Three digits there move focus
     * to the fourth part, and two digits in the fourth hide the keyboard. Any part that begins
     * with zero is rejected.
     */
    void setupTextWatchers() {
        plate1Edit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A leading zero clears the part and shows the format message. Clearing calls this
                // watcher again with empty text, which does not start with zero, so it stops after
                // one extra pass.
                if(s.toString().startsWith("0")) {
                    AppUtils.showMessage(context,"فرمت پلاک اشتباه است.");
                    plate1Edit.setText("");
                    plate1Edit.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once two digits are in, the keyboard hides, and 100 ms later the letter dropdown
                // opens, except for the special plate, whose spinner is hidden, and in edit mode.
                if(plate1Edit.getText().toString().length() == 2) {
                    AppUtils.hideKeyboard(currentActivity, context);
                    // Opens the letter picker once the first two digits are entered
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // These conditions are checked when the delayed task runs, not when it
                            // was posted, so switching to the special plate within those 100 ms
                            // also skips the dropdown.
                            if(maloolinImage.getVisibility() != View.VISIBLE && !debtType.contains("editLicensePlate"))
                                letterSpinner.performClick();
                        }
                    }, 100);
                }
            }
        });
        plate3Edit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s.toString().startsWith("0")) {
                    AppUtils.showMessage(context,"فرمت پلاک اشتباه است.");
                    plate3Edit.setText("");
                    plate3Edit.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three digits in the third part move focus to the fourth.
                if(plate3Edit.getText().toString().length() == 3)
                    plate4Edit.requestFocus();
            }
        });
        plate4Edit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s.toString().startsWith("0")) {
                    AppUtils.showMessage(context,"فرمت پلاک اشتباه است.");
                    plate4Edit.setText("");
                    plate4Edit.requestFocus();
                }
                // Runs after the zero check, so a rejected entry, which is now empty, never hides
                // the keyboard.
                if (plate4Edit.getText().length() == 2) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(plate4Edit.getWindowToken(), 0);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
    }

    /**
     * Checks the car plate and owner fields in a fixed order and stops at the first failure with a
     * message. It then either starts the inquiry task that matches debtType or, in edit mode,
     * returns the edited values to the caller. Any exception is caught and logged, and the screen
     * stays as it was.
     */
    void submitCarInquiry() {
        try {
            // When the special image is showing there is no letter; the special label fills that
            // slot a few lines down.
            if(maloolinImage.getVisibility() == View.VISIBLE)
                plateLetter = "";
            else
                plateLetter = letterSpinner.getSelectedItem().toString();

            plate1 = plate1Edit.getText().toString();
            plate3 = plate3Edit.getText().toString();
            plate4 = plate4Edit.getText().toString();
            ownerValue = AppUtils.normalizeText(ownerEdit.getText().toString());

            // For the special plate the letter slot carries specialPlateLabel; a lettered plate
            // with no letter chosen stops here.
            if(plateLetter.equals("") && normalPlate == false)
                plateLetter = specialPlateLabel;
            else if(plateLetter.equals("") && normalPlate == true) {
                AppUtils.showMessage(context,"لطفا قسمت مربوط به حرف پلاک را پر کنید.");
                return;
            }

            // Stops if neither plate-type radio is checked.
            if((normalPlateRadio.isChecked() == false && disabledPlateRadio.isChecked() == false)) {
                AppUtils.showMessage(context,"لطفا نوع پلاک خودرو را انتخاب کنید.");
                return;
            }

            // Any empty part stops here; the length check below then requires exactly two, three
            // and two digits. For example, 12, 345 and 67 pass, while 12, 34 and 67 fail the
            // format check.
            if(plate1.length() == 0 | plate3.length() == 0 | plate4.length() == 0 ) {
                AppUtils.showMessage(context,"لطفا تمام فیلدها را پر کنید.");
                return;
            }
            if(plate1.length() == 0 && maloolinImage.getVisibility() != View.VISIBLE) {
                AppUtils.showMessage(context,"لطفا تمام فیلدها را پر کنید.");
                return;
            }
            if(plate1.length() != 2 || plate3.length() != 3 || plate4.length() != 2) {
                AppUtils.showMessage(context,"فرمت پلاک اشتباه است.");
                return;
            }
            // Violation needs the owner's mobile, at least 11 characters and starting with 09,
            // plus a national code of at least 10 characters. CarTax needs the national code under
            // the same rule, plus a non-empty VIN and engine number. Other types need no owner
            // details. These checks use contains, so an edit-mode debtType that includes either
            // marker is checked the same way.
            if(debtType.contains("Violation")) {
                if(mobileNumberEdit.getText().length() == 0) {
                    AppUtils.showMessage(context,"لطفا شماره همراه مالک پلاک را وارد کنید.");
                    return;
                }
                if(mobileNumberEdit.getText().length() < 11 || !mobileNumberEdit.getText().toString().startsWith("09")) {
                    AppUtils.showMessage(context,"لطفا شماره همراه مالک پلاک را به درستی وارد کنید.");
                    return;
                }
                if(nationalCodeEdit.getText().length() == 0) {
                    AppUtils.showMessage(context,"لطفا کد ملی مالک پلاک را وارد کنید.");
                    return;
                }
                if(nationalCodeEdit.getText().length() < 10) {
                    AppUtils.showMessage(context,"لطفا کد ملی مالک پلاک را به درستی وارد کنید.");
                    return;
                }
            } else if(debtType.contains("CarTax")) {
                if(nationalCodeEdit.getText().length() == 0) {
                    AppUtils.showMessage(context,"لطفا کدملی مالک پلاک را وارد کنید.");
                    return;
                }
                if(nationalCodeEdit.getText().length() < 10) {
                    AppUtils.showMessage(context,"لطفا کدملی مالک پلاک را به درستی وارد کنید.");
                    return;
                }
                if(vinEdit.getText().length() == 0) {
                    AppUtils.showMessage(context,"لطفا vin خودرو را وارد کنید.");
                    return;
                }
                if(engineNumberEdit.getText().length() == 0) {
                    AppUtils.showMessage(context,"لطفا شماره موتور خودرو را وارد کنید.");
                    return;
                }
            }

            // Outside edit mode the task is picked by an exact match on debtType, and a type that
            // matches none of these starts nothing. PayToll, TehranTraffic, SidePark and FanToll
            // run their own inquiry and then DebtInquiryTask. Violation goes to
            // ViolationInquiryTask, and CarTax starts straight at DebtInquiryTask.
            if(!debtType.contains("editLicensePlate")) {
                if(debtType.equals("PayToll"))
                    new PayTollInquiryTask().execute();
                else if(debtType.equals("TehranTraffic"))
                    new TehranTrafficInquiryTask().execute();
                else if(debtType.equals("SidePark"))
                    new SideParkInquiryTask().execute();
                else if(debtType.equals("FanToll"))
                    new FanTollInquiryTask().execute();
                else if(debtType.equals("Violation"))
                    new ViolationInquiryTask().execute();
                else if(debtType.equals("CarTax"))
                    new DebtInquiryTask().execute();

            } else {
                // Edit mode sends back every field, the schedule settings and the existing
                // vehicleId. VIN and engine number pass through AppUtils.normalizeText, as they do
                // in the inquiry tasks.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("vehicleCode", vehicleCode);
                returnIntent.putExtra("licensePlate1", plate1);
                returnIntent.putExtra("licensePlate3", plate3);
                returnIntent.putExtra("licensePlate4", plate4);
                returnIntent.putExtra("licensePlateOwner", ownerValue);
                returnIntent.putExtra("vehicleId", vehicleId);
                returnIntent.putExtra("mobileNumber", mobileNumberEdit.getText().toString());
                returnIntent.putExtra("nationalCode", nationalCodeEdit.getText().toString());
                returnIntent.putExtra("nationalCode", nationalCodeEdit.getText().toString());
                returnIntent.putExtra("carVIN", AppUtils.normalizeText(vinEdit.getText().toString()));
                returnIntent.putExtra("carEngineNumber", AppUtils.normalizeText(engineNumberEdit.getText().toString()));
                returnIntent.putExtra("isScheduledInquiry", isScheduledInquiry);
                returnIntent.putExtra("scheduleInquiryDayOfMonth", scheduleDayOfMonth);
                returnIntent.putExtra("isPayableSchedule", isPayableSchedule);
                returnIntent.putExtra("maxAmount", maxAmount);
                returnIntent.putExtra("isOTP", isOtp);
                // licensePlate2 is the special label when its image is showing, and otherwise the
                // text of the spinner's current item.
                if(maloolinImage.getVisibility() == View.VISIBLE) {
                    returnIntent.putExtra("licensePlate2", "معلولین");
                } else {
                    int spinner_pos = letterSpinner.getSelectedItemPosition();
                    returnIntent.putExtra("licensePlate2", letterSpinner.getAdapter().getItem(spinner_pos).toString());
                }
                // finish hands the result to the caller and the slide animation runs; the keyboard
                // is hidden after either branch.
                setResult(RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
            AppUtils.hideKeyboard(currentActivity, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the two motorcycle parts and the owner title, then checks lengths, mobile and national
     * code with the same rules as a violation car plate. It then either registers through
     * ViolationInquiryTask or, in edit mode, returns the values. Unlike the car path, it does not
     * send the schedule settings back.
     */
    void submitMotorInquiry() {
        savedMotorPlate1 = motorPlate1Edit.getText().toString();
        savedMotorPlate2 = motorPlate2Edit.getText().toString();
        ownerValue = AppUtils.normalizeText(ownerEdit.getText().toString());

        // The minimum lengths of three and five match the input caps, so in effect both parts must
        // be full. A shorter plate shows the plate-format message.
        if(savedMotorPlate1.length() >= 3 && savedMotorPlate2.length() >= 5) {
            if(mobileNumberEdit.getText().length() == 0) {
                AppUtils.showMessage(context,"لطفا شماره همراه مالک پلاک را وارد کنید.");
                return;
            }
            if(mobileNumberEdit.getText().length() < 11 || !mobileNumberEdit.getText().toString().startsWith("09")) {
                AppUtils.showMessage(context,"لطفا شماره همراه مالک پلاک را به درستی وارد کنید.");
                return;
            }
            if(nationalCodeEdit.getText().length() == 0) {
                AppUtils.showMessage(context,"لطفا کد ملی مالک پلاک را وارد کنید.");
                return;
            }
            if(nationalCodeEdit.getText().length() < 10) {
                AppUtils.showMessage(context,"لطفا کد ملی مالک پلاک را به درستی وارد کنید.");
                return;
            }
            // A new motorcycle always goes through ViolationInquiryTask, whatever debtType is.
            if(!debtType.contains("editLicensePlate")) {
                new ViolationInquiryTask().execute();
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("vehicleCode", vehicleCode);
                returnIntent.putExtra("licensePlateMotor1", savedMotorPlate1);
                returnIntent.putExtra("licensePlateMotor2", savedMotorPlate2);
                returnIntent.putExtra("licensePlateOwner", ownerValue);
                returnIntent.putExtra("vehicleId", vehicleId);
                returnIntent.putExtra("mobileNumber", mobileNumberEdit.getText().toString());
                returnIntent.putExtra("nationalCode", nationalCodeEdit.getText().toString());
                returnIntent.putExtra("nationalCode", nationalCodeEdit.getText().toString());
                returnIntent.putExtra("carVIN", AppUtils.normalizeText(vinEdit.getText().toString()));
                returnIntent.putExtra("carEngineNumber", AppUtils.normalizeText(engineNumberEdit.getText().toString()));
                setResult(RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
        } else
            AppUtils.showMessage(context,"لطفا پلاک را به درستی وارد کنید.");
    }
    /**
     * Edit-mode setup for a lettered plate. It selects the stored letter and styles the radios as
     * selectNormalPlate does, but does not call the spinner listener by hand.
     * ArrayAdapter.getPosition returns -1 for a letter that is not in the list.
     */
    public void selectNormalPlateWithLetter(String letter) {
        maloolinImage.setVisibility(View.GONE);
        letterSpinner.setVisibility(View.VISIBLE);
        letterSpinner.setSelection(letterAdapter.getPosition(letter));
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        normalPlateRadio.setChecked(true);
        disabledPlateRadio.setChecked(false);
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        disabledPlateRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(inputTypeface);
        disabledPlateRadio.setTypeface(labelTypeface);
        specialPlateLabel = "";
        normalPlate = true;
        plate1Edit.requestFocus();
    }
    /**
     * Edit-mode setup for the special plate, with the same radio styling and label as
     * selectDisabledPlateMode, but it leaves licensePlateLayout's background as it is.
     */
    public void selectMaloolinPlate() {
        letterSpinner.setVisibility(View.GONE);
        maloolinImage.setVisibility(View.VISIBLE);
        maloolinImage.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_maloolin));
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOffDrawable, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null ,radioOnDrawable, null);
        normalPlateRadio.setChecked(false);
        disabledPlateRadio.setChecked(true);
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        normalPlateRadio.setTypeface(labelTypeface);
        disabledPlateRadio.setTypeface(inputTypeface);
        specialPlateLabel = "معلولین";
        normalPlate = false;
        plate1Edit.requestFocus();
    }

    /**
     * The last step of each successful inquiry chain. It runs a product inquiry through
     * AsyncTaskHelper and, once that returns, opens the next screen with everything gathered so
     * far.
     */
    private class PaymentLaunchCallback implements TaskCallback<List<String>> {

        /**
         * Built with the activity's context when the callback object is created; each chain step
         * that needs one creates a new callback.
         */
        AsyncTaskHelper inquiryHelper = new AsyncTaskHelper(context);
        String[] plateValues;

        /**
         * productId is the only entry in the array passed to InquiryTask, with this object as its
         * callback.
         */
        public void load() {

            plateValues = new String[]{productId};
            inquiryHelper.new InquiryTask(context, this, plateValues, "").execute();
        }

        /**
         * An empty list is treated as a network failure. On a non-empty list the shared dialog is
         * dismissed, the blur overlay shown, and the plate parts packed by vehicle type: four for
         * a car, two for a motorcycle.
         */
        @Override
        public void onTaskComplete(List<String> itemInquiryResult) {
            giftResultList.clear();

            if (itemInquiryResult.size() > 0) {
                giftResultList.addAll(0, itemInquiryResult);

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                blurOverlay.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                String[] licensePlateData;

                if(selectedVehicleType.equals("CAR"))
                    licensePlateData = new String[]{plate1, plateLetter, plate3, plate4};
                else
                    licensePlateData = new String[]{savedMotorPlate1, savedMotorPlate2};
                Intent intent;
                // PayToll, CarTax and Violation go to NewPaymentActivity with the parallel key and
                // value lists; every other type goes to VehicleInquiryActivity with plain string
                // extras.
                if (debtType.equals("PayToll") || debtType.equals("CarTax") || debtType.equals("Violation")) {
                    mainKeys.clear();
                    mainValues.clear();
                    mainKeys.add("originActivity");
                    mainKeys.add("productId");
                    mainKeys.add("debtType");
                    mainKeys.add("licensePlateOwner");
                    mainKeys.add("vehicleId");
                    mainKeys.add("selectedVehicleType");
                    mainValues.add("LicensePlateDebtPaymentActivity");
                    mainValues.add(productId);
                    mainValues.add(debtType);
                    mainValues.add(ownerValue);
                    mainValues.add(vehicleId);
                    mainValues.add(selectedVehicleType);

                    intent = new Intent(context, NewPaymentActivity.class);
                    bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                    bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                    // For CarTax, resultList holds the CarTaxInquiryTask reply, whose indices 3 to
                    // 7 carry the model, bill id, vehicle id, bill and invoice amount; the amount
                    // is parsed as an int.
                    if(debtType.equals("CarTax")) {
                        bundle.putString("carTaxCarModel", resultList.get(3));
                        bundle.putString("carTaxBillId", resultList.get(4));
                        bundle.putString("carTaxVehicleId", resultList.get(5));
                        bundle.putString("carTaxBill", resultList.get(6));
                        bundle.putInt("invoiceAmount", Integer.parseInt(resultList.get(7)));
                    }
                } else {
                    intent = new Intent(context, VehicleInquiryActivity.class);
                    bundle.putString("originActivity","LicensePlateDebtPaymentActivity");
                    bundle.putString("debtType", debtType);
                    bundle.putString("licensePlateOwner", ownerValue);
                    bundle.putString("selectedVehicleType", selectedVehicleType);
                    bundle.putString("vehicleId", vehicleId);
                    bundle.putString("productId", productId);
                    if (debtType.equals("FanToll"))
                        bundle.putString("fanTollDescriptionReceipt", fanTollReceipt);
                }

                // The ArrayList casts match how giftResultList, resultList, mainKeys and
                // mainValues are created in this class. The bundle is added both under the BUNDLE
                // key and as flat extras, so the next screen can read it either way.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResultList);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                bundle.putStringArrayList("result", (ArrayList<String>) resultList);
                bundle.putStringArray("licensePlateData", licensePlateData);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else
                showNetworkError();
        }
    }

    /**
     * Tehran traffic inquiry for the four car plate parts. On success it stores the reply in
     * resultList and hands over to DebtInquiryTask, which keeps the same dialog open.
     */
    private class TehranTrafficInquiryTask extends AsyncTask<Intent, Void, Void> {

        String[] plateValues = null;
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                    progressDialog.show();
                }

                // The plate parts are copied from the fields that submitCarInquiry set before
                // calling execute, since onPreExecute runs during that call.
                plateValues = new String[]{plate1, plateLetter, plate3, plate4};
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            result = apiService.tehranTrafficInquiry(apiService.getStoredValue("cellphoneNumber"), plateValues);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                // A reply of two or more items counts as a real answer, and a shorter one means a
                // network failure. Index 1 is an error flag: Boolean.parseBoolean is true only for
                // the text true in any case, so anything else, including null, is read as success.
                // Index 2 holds the server message.
                if (result.size() > 1) {
                    resultList.clear();
                    // Besides plain success, one fixed server message with the error flag set is
                    // also let through to DebtInquiryTask. Any other error goes to ErrorHandler,
                    // and when that returns false the generic failure screen shows the message.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        resultList.addAll(0, result);
                        new DebtInquiryTask().execute();
                    } else if(result.get(2).equals("به ازای این پلاک بدهی وجود ندارد")) {
                        resultList.addAll(0, result);
                        new DebtInquiryTask().execute();
                    } else if(!ErrorHandler.handleError(currentActivity, context, result)) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        // The overlay stays behind the failure screen until onResume hides it.
                        blurOverlay.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Side-park inquiry with the same flow as TehranTrafficInquiryTask, except that any error flag
     * ends the chain. The dialog is dismissed before ErrorHandler is consulted.
     */
    private class SideParkInquiryTask extends AsyncTask<Intent, Void, Void> {

        String[] plateValues = null;
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    progressDialog.show();
                }

                plateValues = new String[]{plate1, plateLetter, plate3, plate4};
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            result = apiService.sideParkInquiry(apiService.getStoredValue("cellphoneNumber"), plateValues);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (result.size() > 1) {
                    resultList.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        resultList.addAll(0, result);
                        new DebtInquiryTask().execute();
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        blurOverlay.setVisibility(View.VISIBLE);
                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * FanToll inquiry with the same success and error handling as SideParkInquiryTask; on success
     * DebtInquiryTask runs with the FanToll service name.
     */
    private class FanTollInquiryTask extends AsyncTask<Intent, Void, Void> {

        String[] plateValues;
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    progressDialog.show();
                }

                plateValues = new String[]{plate1, plateLetter, plate3, plate4};
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            result = apiService.fanTollInquiry(apiService.getStoredValue("cellphoneNumber"), plateValues);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (result.size() > 1) {
                    resultList.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        resultList.addAll(0, result);
                        new DebtInquiryTask().execute();
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        blurOverlay.setVisibility(View.VISIBLE);
                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * PayToll inquiry with the same handling as SideParkInquiryTask. DebtInquiryTask later reads
     * index 3 of this reply as the debt amount and stops with a no-debt message when it is 0.
     */
    private class PayTollInquiryTask extends AsyncTask<Intent, Void, Void> {

        String[] plateValues;
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                    progressDialog.show();
                }

                plateValues = new String[]{plate1, plateLetter, plate3, plate4};
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            result = apiService.payTollInquiry(apiService.getStoredValue("cellphoneNumber"), plateValues);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (result.size() > 1) {
                    resultList.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        resultList.addAll(0, result);
                        new DebtInquiryTask().execute();
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        blurOverlay.setVisibility(View.VISIBLE);
                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Registers the vehicle with the owner's mobile and national code, for Violation car plates
     * and every new motorcycle. A verified vehicle goes straight to PaymentLaunchCallback;
     * otherwise OtpVehicleTask requests a code for the owner's mobile.
     */
    private class ViolationInquiryTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateValues = null;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                    progressDialog.show();
                }

                // The plate sent follows selectedVehicleType as set at submit time: four parts for
                // a car, two for a motorcycle.
                if(selectedVehicleType.equals("CAR"))
                    plateValues = new String[]{plate1, plateLetter, plate3, plate4};
                else
                    plateValues = new String[]{savedMotorPlate1, savedMotorPlate2};

                nationalCode = nationalCodeEdit.getText().toString();
                mobileNumber = mobileNumberEdit.getText().toString();
                // nationalCode and mobileNumber are written back to the activity fields, because
                // OtpVehicleTask reads mobileNumber later. vehicleId is cleared, so the request
                // carries an empty id, and the reply's index 3 supplies the new one. The catch is
                // empty, so a failure here keeps the earlier field values.
                vehicleId = "";
            }
            catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The owner title sent is the normalised ownerValue, and vehicleCode is "1".
            result = apiService.registerVehicle(apiService.getStoredValue("cellphoneNumber"), vehicleId, mobileNumber, nationalCode, ownerValue, selectedVehicleType, vehicleCode, plateValues);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                // A null result shows the network error once and ends the method here.
                if(result == null) {
                    showNetworkError();
                    return;
                }

                // Index 3 of a successful reply is the vehicle id and index 5 the verification
                // status; the id is kept in both branches for the next screen.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // An unverified vehicle needs an OTP confirmation first
                        if(result.get(5).equals("VERIFIED")) {
                            vehicleId = result.get(3);
                            new PaymentLaunchCallback().load();
                        } else {
                            vehicleId = result.get(3);
                            // The dialog stays open while the OTP request runs; OtpVehicleTask
                            // dismisses it.
                            new OtpVehicleTask().execute();
                        }
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        blurOverlay.setVisibility(View.VISIBLE);
                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Saves the car plate through addLicensePlate, sending the service name for debtType and the
     * schedule settings. It then checks for a no-debt case before moving on to CarTaxInquiryTask
     * or PaymentLaunchCallback. The vehicle type argument is always the literal CAR.
     */
    private class DebtInquiryTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateValues = null;
        String ownerNationalCode, carVin, engineNumber;

        @Override
        protected void onPreExecute() {
            try {
                // Only CarTax starts a chain at this task, so only CarTax needs a dialog opened
                // here; the other types arrive with the dialog from their first inquiry still
                // showing.
                if(debtType.equals("CarTax")) {
                    if (progressDialog == null) {
                        progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                        progressDialog.show();
                    }
                }

                plateValues = new String[]{plate1, plateLetter, plate3, plate4};
                ownerNationalCode = nationalCodeEdit.getText().toString();
                carVin = AppUtils.normalizeText(vinEdit.getText().toString());
                engineNumber = AppUtils.normalizeText(engineNumberEdit.getText().toString());
            }
            catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Maps debtType to a service name; any other type sends an empty string. In this class
            // only the five listed types ever start this task.
            String serviceNameString = "";
            if (debtType.equals("PayToll"))
                serviceNameString = "paytoll_service";
            else if (debtType.equals("FanToll"))
                serviceNameString = "fantoll-debt-inquiry";
            else if (debtType.equals("SidePark"))
                serviceNameString = "side_park_service";
            else if (debtType.equals("TehranTraffic"))
                serviceNameString = "my_tehran_plan_service";
            else if (debtType.equals("CarTax"))
                serviceNameString = "my_tehran_car_tax_service";

            // The schedule values go as they stand. After the switch was turned off, the day is 0
            // while isPayableSchedule and maxAmount keep their last values.
            result = apiService.addLicensePlate(apiService.getStoredValue("cellphoneNumber"), plateValues, vehicleCode, ownerValue, "CAR", ownerNationalCode, carVin, engineNumber, isScheduledInquiry , scheduleDayOfMonth, isPayableSchedule, maxAmount, serviceNameString);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if(result == null) {
                    showNetworkError();
                    return;
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The no-debt checks read resultList, which holds the first inquiry's
                        // reply, not this task's result. SidePark stops when that reply has
                        // exactly five items, and PayToll and FanToll stop when index 3 parses to
                        // 0; TehranTraffic and CarTax skip both. For example, a PayToll reply
                        // whose index 3 is "0" dismisses the dialog and shows the no-debt message
                        // after the plate has already been saved.
                        if(!debtType.equals("PayToll")  && !debtType.equals("FanToll")) {
                            if (debtType.equals("SidePark") && resultList.size() == 5) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }
                                    AppUtils.showMessage(context,"خودرو بدهی ندارد.");
                                    return;
                            }
                        } else {
                            if (Integer.parseInt(resultList.get(3)) == 0) {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }
                                AppUtils.showMessage(context,"خودرو بدهی ندارد.");
                                return;
                            }
                        }

                        // CarTax takes the new vehicle id from index 3 of this reply and queries
                        // its tax; every other type goes straight to PaymentLaunchCallback.
                        if(debtType.equals("CarTax")) {
                            vehicleId = result.get(3);
                            new CarTaxInquiryTask().execute();
                        } else {
                            new PaymentLaunchCallback().load();
                        }
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        blurOverlay.setVisibility(View.VISIBLE);
                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Fetches the tax bill for the vehicleId saved by DebtInquiryTask. A successful reply longer
     * than three items is copied into resultList for PaymentLaunchCallback, and a shorter one
     * means no debt.
     */
    private class CarTaxInquiryTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                String plate1 = AddNewVehicleLicensePlateActivity.this.plate1;
                String plateLetter = AddNewVehicleLicensePlateActivity.this.plateLetter;
                String plate3 = AddNewVehicleLicensePlateActivity.this.plate3;
                String plate4 = AddNewVehicleLicensePlateActivity.this.plate4;
                // nationalCode, carVin and carEngineNumber are refreshed from the form into the
                // activity fields; the request itself sends only the cellphone number and
                // vehicleId.
                nationalCode = nationalCodeEdit.getText().toString();
                carVin = AppUtils.normalizeText(vinEdit.getText().toString());
                carEngineNumber = AppUtils.normalizeText(engineNumberEdit.getText().toString());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            result = apiService.carTaxInquiry(apiService.getStoredValue("cellphoneNumber"), vehicleId);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (result.size() > 1) {
                    resultList.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // resultList was cleared above, so on the no-debt branch it stays empty.
                        // On the other branch PaymentLaunchCallback reads indices 3 to 7 of it for
                        // CarTax.
                        if (result.size() > 3) {
                            resultList.addAll(0, result);
                            new PaymentLaunchCallback().load();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            AppUtils.showMessage(context,"خودرو بدهی ندارد.");
                        }
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        blurOverlay.setVisibility(View.VISIBLE);

                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Requests a verification code for the owner's mobile after ViolationInquiryTask found the
     * vehicle unverified, then opens OTPVehicleActivity with the plate and payment data.
     */
    private class OtpVehicleTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();

        /**
         * Opens no dialog of its own: the one ViolationInquiryTask opened is still showing, and
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // mobileNumber was taken from the form in ViolationInquiryTask.onPreExecute.
            result = apiService.requestVehicleOtp(apiService.getStoredValue("cellphoneNumber"), mobileNumber);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if(result == null) {
                    showNetworkError();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    blurOverlay.setVisibility(View.VISIBLE);
                    // The dialog is dismissed and the overlay shown before either outcome. The
                    // plate parts are chosen by which radio is checked; that matches
                    // selectedVehicleType, since both were set at submit.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, OTPVehicleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                        bundle.putString("debtType", debtType);
                        bundle.putString("licensePlateOwner", ownerValue);
                        bundle.putString("selectedVehicleType", selectedVehicleType);
                        bundle.putString("mobileNumber", mobileNumber);
                        bundle.putString("vehicleId", vehicleId);
                        bundle.putString("productId", productId);
                        if(carRadio.isChecked())
                            bundle.putStringArray("licensePlateData", new String[]{plate1, plateLetter, plate3, plate4});
                        else
                            bundle.putStringArray("licensePlateData", new String[]{savedMotorPlate1, savedMotorPlate2});
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if(!ErrorHandler.handleError(currentActivity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, currentActivity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Common failure exit. It hides the overlay, dismisses the shared dialog if it is showing and
     * clears the field, then shows the network message; no later step of the chain runs.
     */
    void showNetworkError() {
        blurOverlay.setVisibility(View.GONE);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        AppUtils.showMessage(context,getString(R.string.network_failed));
    }

    /**
     * Back and menu are consumed; other keys go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
            {
                // Only add mode sets a result, marking getService as true; in edit mode this
                // branch finishes without setting one.
                if(!debtType.contains("editLicensePlate")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("getService", true);
                    setResult(RESULT_OK, returnIntent);
                }
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
            return true;

            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keycode, e);
    }
}
