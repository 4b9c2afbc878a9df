/*
 * Shows the user's saved vehicle plates for one debt category and runs the inquiries that follow
 * from editing a plate or its schedule. The category string debtType comes from the "dt" query
 * parameter of a launch URI or from the launch extras, and it picks the product id, the toolbar
 * title and the service name sent with each request. AsyncTask inner classes do the network calls
 * through serviceClient and share one progressDialog field; several of them chain, for example an
 * edit result runs DebtInquiryTask or ViolationInquiryTask, which then reloads the list with
 * VehicleListTask or starts an OTP step. onActivityResult copies plate and schedule values into
 * fields before it starts a task, because the tasks read those fields rather than taking
 * arguments.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.direct_debit.ActiveScheduleInquiryActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ChangeScheduleDirectDebitActivity;
import com.lantatix.mobilemancard.ui.direct_debit.VerifyDirectDebitOTPActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import com.lantatix.mobilemancard.services.getConfigPojo;
import helpers.ActivityHelper;
import setup.CardTypeStore;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;
import adapters.VehicleListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleLicensePlateListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Taken once from SessionStore.getInstance(); onCreate hands it this activity as its context
     * before any task runs, and each task passes it the value stored under "cellphoneNumber".
     */
    SessionStore serviceClient = SessionStore.getInstance();
    /**
     * Static handle to the live instance, set in onCreate and passed to the list adapter,
     * ErrorHandler and AppUtils.createLayoutParams; onDestroy clears it.
     */
    public static Activity activeInstance;
    /**
     * Shared by all tasks: each onPreExecute creates a dialog only while this is null, so a task
     * chained from another reuses the dialog still on screen, and every place that dismisses it
     * also nulls it so the next task can make a new one.
     */
    JsonCustomProgressDialog progressDialog;
    /**
     * Overlay made visible whenever another screen or message is opened over this one; onResume
     * hides it again on return.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Stores the chosen vehicle's number, type, code and owner in fields, then opens the schedule
     * inquiry screen ("active") or the schedule change screen ("change") with
     * editScheduleRequestCode. Plate parts are read from indices 0 to 3, so licensePlateData needs
     * at least four entries. The returned values are handled in onActivityResult, which then runs
     * DebtInquiryTask.
     */
    public void openScheduleScreen(String[] licensePlateData, LicensePlateDataItem selectedVehicle, String fromActivity, String targetActivity) {
        transparentLayout.setVisibility(View.VISIBLE);
        vehicleSubtype = selectedVehicle.getVehicleNumber();
        vehicleType = selectedVehicle.getVehicleType();
        vehicleCode = selectedVehicle.getVehicleCode();
        licensePlateOwner = selectedVehicle.getLicensePlateOwner();

        Intent intent = null;
        // The two targets get different originActivity tags, so each can tell where it was opened
        // from.
        if (fromActivity.equals("active")) {
            intent = new Intent(context, ActiveScheduleInquiryActivity.class);
            intent.putExtra("originActivity", "VehicleLicensePlateListActivity");
        } else if (fromActivity.equals("change")) {
            intent = new Intent(context, ChangeScheduleDirectDebitActivity.class);
            intent.putExtra("originActivity", "AddVehicleInfoAdapter");
        }

        // targetActivity travels as "switchType"; the target screen reads it.
        intent.putExtra("switchType", targetActivity);
        intent.putExtra("licensePlate1", licensePlateData[0]);
        intent.putExtra("licensePlate2", licensePlateData[1]);
        intent.putExtra("licensePlate3", licensePlateData[2]);
        intent.putExtra("licensePlate4", licensePlateData[3]);
        intent.putExtra("licensePlateOwner", selectedVehicle.getLicensePlateOwner());
        intent.putExtra("vehicleCode", selectedVehicle.getVehicleCode());
        intent.putExtra("vehicleId", selectedVehicle.getVehicleId());
        intent.putExtra("mobileNumber", selectedVehicle.getMobileNumber());
        intent.putExtra("nationalId", selectedVehicle.getNationalId());
        intent.putExtra("carVIN", selectedVehicle.getCarVIN());
        intent.putExtra("carEngineNumber", selectedVehicle.getCarEngineNumber());
        // The vehicle type comes from the car/motorcycle radio choice held in this activity, not
        // from the selected item.
        intent.putExtra("selectedVehicleType", selectedVehicleType);
        intent.putExtra("isScheduledInquiry", selectedVehicle.isScheduledInquiry());
        intent.putExtra("scheduleInquiryDayOfMonth", selectedVehicle.getScheduleInquiryDayOfMonth());
        intent.putExtra("isPayableSchedule", selectedVehicle.isPayableSchedule());
        intent.putExtra("maxAmount", selectedVehicle.getMaxAmount());
        intent.putExtra("isOTP", selectedVehicle.isOTP());

        startActivityForResult(intent, editScheduleRequestCode);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Opens the add-plate screen in edit mode: its debtType is prefixed, so "PayToll" becomes
     * "editLicensePlate-PayToll". The result comes back under request code 100, where the returned
     * values start a debt or violation inquiry.
     */
    public void openEditVehicleScreen(String[] licensePlateData, LicensePlateDataItem selectedVehicle) {
        transparentLayout.setVisibility(View.VISIBLE);
        vehicleSubtype = selectedVehicle.getVehicleNumber();
        vehicleType = selectedVehicle.getVehicleType();
        vehicleCode = selectedVehicle.getVehicleCode();
        licensePlateOwner = selectedVehicle.getLicensePlateOwner();

        Intent intent = new Intent(context, AddNewVehicleLicensePlateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("debtType", "editLicensePlate-" + debtType);
        // A car plate has four parts and anything else two, so licensePlateData needs four entries
        // for "CAR" and two otherwise; the key names differ between the two cases.
        if (selectedVehicleType.equals("CAR")) {
            bundle.putString("licensePlateData1", licensePlateData[0]);
            bundle.putString("licensePlateData2", licensePlateData[1]);
            bundle.putString("licensePlateData3", licensePlateData[2]);
            bundle.putString("licensePlateData4", licensePlateData[3]);
            bundle.putString("licensePlateOwner", selectedVehicle.getLicensePlateOwner());
        } else {
            bundle.putString("licensePlateMotor1", licensePlateData[0]);
            bundle.putString("licensePlateMotor2", licensePlateData[1]);
            bundle.putString("licensePlateOwner", selectedVehicle.getLicensePlateOwner());
        }
        bundle.putString("helpDescription", helpDescription);
        bundle.putString("description", description);
        bundle.putString("productId", productId);
        bundle.putString("metaData", metaData);
        bundle.putString("selectedVehicleType", selectedVehicleType);

        bundle.putString("vehicleId", selectedVehicle.getVehicleId());
        bundle.putString("mobileNumber", selectedVehicle.getMobileNumber());
        bundle.putString("nationalId", selectedVehicle.getNationalId());
        bundle.putString("carVIN", selectedVehicle.getCarVIN());
        bundle.putString("carEngineNumber", selectedVehicle.getCarEngineNumber());
        bundle.putBoolean("isScheduledInquiry", selectedVehicle.isScheduledInquiry());
        bundle.putInt("scheduleInquiryDayOfMonth", selectedVehicle.getScheduleInquiryDayOfMonth());
        bundle.putBoolean("isPayableSchedule", selectedVehicle.isPayableSchedule());
        bundle.putInt("maxAmount", selectedVehicle.getMaxAmount());
        bundle.putBoolean("isOTP", selectedVehicle.isOTP());

        // The FanToll texts are forwarded only for that category, matching what the add screen
        // opened from onClick receives.
        if (debtType.equals("FanToll")) {
            bundle.putString("fanTollDescription", fanTollDescription);
            bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
        }
        // The bundle goes both nested under "BUNDLE" and flattened into the extras, so the
        // receiver can read the values either way.
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        // 100 is the code onActivityResult checks for an edit result.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Same object as this; set in onCreate before bindViews and the tasks use it.
     */
    Context context;

    String description, metaData;
    /**
     * Details of the last vehicle picked from the list; vehicleSubtype holds its plate number,
     * which DebtInquiryTask splits with splitLicensePlate.
     */
    String vehicleSubtype, vehicleType, vehicleCode, licensePlateOwner;
    /**
     * Values returned by the edit or schedule screen; the inquiry tasks send these rather than the
     * vehicle fields above.
     */
    String licensePlatePart1, licensePlatePart2, licensePlatePart3, licensePlatePart4, vehicleCodeValue, licensePlateOwnerValue;
    String licensePlateMotor1, licensePlateMotor2;
    String productId, debtType, helpDescription;
    /**
     * Start empty so the adapter and the FanToll title get a string before the config texts load.
     */
    String fanTollDescription = "", fanTollDescriptionReceipt = "";
    public int requestCodeDummy;

    TextView fanTollDescriptionText, vehicleTypeText, addLicensePlateText, selectLicensePlateText;
    AppCompatRadioButton carRadioButton, motorRadioButton;
    ImageView addLicensePlateIcon;
    ListView licensePlateListView;
    LinearLayout vehicleTypeLayout, activityLayout;
    RelativeLayout addLicensePlateLayout;
    Drawable radioOnDrawable, radioOffDrawable;

    Typeface regularFont, boldFont;

    /**
     * Raw response list from the launch extras, parsed by parseVehicleList.
     */
    List<String> resultValues = new ArrayList<>();
    List<LicensePlateDataItem> vehicleList = new ArrayList<>();
    List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * Rebuilt by showVehicleList on every load.
     */
    BaseAdapter licensePlateAdapter;

    /**
     * These defaults hold until onActivityResult overwrites them with a returned screen's extras.
     */
    String mobileNumber = "";
    String nationalId = "";
    String carVIN = "";
    String carEngineNumber = "";
    String vehicleId = "";
    /**
     * "CAR" matches the car radio button that bindViews checks at start.
     */
    String selectedVehicleType = "CAR";
    boolean isScheduledInquiry = false;
    boolean isPayableSchedule = false;
    boolean isOTP = false;
    int scheduleInquiryDayOfMonth = 0;
    int maxAmount = 0;
    /**
     * Request codes for the schedule screens and the direct-debit OTP screen; 1, 2 and 100 are
     * written as literals elsewhere.
     */
    int editScheduleRequestCode = 113;
    int verifyOtpRequestCode = 114;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_license_plate_list);
        // Portrait is forced only below API 26 (Android O).
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before bindViews, which passes activeInstance to AppUtils.createLayoutParams.
        activeInstance = this;
        context = this;
        serviceClient.setContext(context);
        new ActivityHelper(context).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views are bound before the intent is read, because loadFromBundle writes text and
        // visibility into them.
        bindViews();

        Intent intent = getIntent();
        intent.getAction();
        Uri intentData = intent.getData();
        if (intentData != null) { // Opened from a URI carrying the debt type
            // A URI without the dt parameter leaves debtType empty.
            debtType = intentData.getQueryParameter("dt") == null ? "" : intentData.getQueryParameter("dt");
            // Fixed comma-separated list forwarded to the add-plate screen as "description".
            description = "الف,ب,پ,ت,ث,ج,د,ز,س,ش,ص,ط,ع,ف,ق,ک,گ,ل,م,ن,و,ه,ي,D,S";
            // A dt value not in this list leaves productId null.
            if (debtType.equals("PayToll")) {
                productId = "11072";
            } else if (debtType.equals("FanToll")) {
                productId = "1248774";
            } else if (debtType.equals("SidePark")) {
                productId = "51290";
            } else if (debtType.equals("TehranTraffic")) {
                productId = "19035";
            } else if (debtType.equals("CarTax")) {
                productId = "1240041";
            } else if (debtType.equals("Violation")) {
                productId = "1391392";
            }

            // The first load is posted 300 ms later on the main thread's handler, so it starts
            // after onCreate has returned.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // FanToll first fetches its description texts; that task starts
                    // VehicleListTask itself once they arrive.
                    if (debtType.equals("FanToll")) {
                        new FanTollDescriptionTask().execute();
                    } else {
                        new VehicleListTask().execute();
                    }

                    if (!debtType.equals("FanToll"))
                        fanTollDescriptionText.setVisibility(View.GONE);
                }
            }, 300);

        } else {
            // Launched with extras instead of a URI: debtType, the product data and a ready plate
            // list all come from the bundle, so no request is made here.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                loadFromBundle(bundle);
            }
        }

        addLicensePlateLayout.setOnClickListener(this);
        carRadioButton.setOnClickListener(this);
        motorRadioButton.setOnClickListener(this);
    }

    /**
     * Adds a slide-down transition when leaving by the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this instance, so a newer instance that has
        // already set itself keeps its reference.
        if (activeInstance == this) activeInstance = null;
        super.onDestroy();
    }

    /**
     * Also copies vehicleId, which VehicleVerifyTask sends when a result arrives under request
     * code 1.
     */
    public void setSelectedVehicle(LicensePlateDataItem selectedVehicle) {
        vehicleSubtype = selectedVehicle.getVehicleNumber();
        vehicleType = selectedVehicle.getVehicleType();
        vehicleCode = selectedVehicle.getVehicleCode();
        licensePlateOwner = selectedVehicle.getLicensePlateOwner();
        vehicleId = selectedVehicle.getVehicleId();
    }

    /**
     * Dispatches on request code: 1 verifies the vehicle, 2 reloads after adding a plate, 100 and
     * editScheduleRequestCode store the returned plate data and run an inquiry, and
     * verifyOtpRequestCode reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new VehicleVerifyTask().execute();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                boolean isGetList = data.getBooleanExtra("getService", false);
                if (isGetList) {
                    new VehicleListTask().execute();
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                licensePlatePart1 = data.getStringExtra("licensePlate1");
                licensePlatePart2 = data.getStringExtra("licensePlate2");
                licensePlatePart3 = data.getStringExtra("licensePlate3");
                licensePlatePart4 = data.getStringExtra("licensePlate4");
                licensePlateMotor1 = data.getStringExtra("licensePlateMotor1");
                licensePlateMotor2 = data.getStringExtra("licensePlateMotor2");
                licensePlateOwnerValue = data.getStringExtra("licensePlateOwner");
                vehicleCodeValue= data.getStringExtra("vehicleCode");
                vehicleId = data.getStringExtra("vehicleId");
                mobileNumber = data.getStringExtra("mobileNumber");
                nationalId = data.getStringExtra("nationalCode");
                carVIN = data.getStringExtra("carVIN");
                carEngineNumber = data.getStringExtra("carEngineNumber");
                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
                // A missing day or amount extra becomes -1 and is sent on as -1 by the inquiry.
                scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);
                isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
                maxAmount = data.getIntExtra("maxAmount", -1);
                isOTP = data.getBooleanExtra("isOTP", false);

                // Violation plates go through ViolationInquiryTask; every other category uses
                // DebtInquiryTask.
                if (debtType.contains("Violation")) {
                    new ViolationInquiryTask().execute();
                } else {
                    new DebtInquiryTask().execute();
                }
            }
        } else if (requestCode == editScheduleRequestCode) {
            if (resultCode == RESULT_OK) {
                licensePlatePart1 = data.getStringExtra("licensePlate1");
                licensePlatePart2 = data.getStringExtra("licensePlate2");
                licensePlatePart3 = data.getStringExtra("licensePlate3");
                licensePlatePart4 = data.getStringExtra("licensePlate4");
                licensePlateOwnerValue = data.getStringExtra("licensePlateOwner");
                vehicleCodeValue= data.getStringExtra("vehicleCode");
                vehicleId = data.getStringExtra("vehicleId");
                mobileNumber = data.getStringExtra("mobileNumber");
                nationalId = data.getStringExtra("nationalId");
                carVIN = data.getStringExtra("carVIN");
                carEngineNumber = data.getStringExtra("carEngineNumber");
                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
                scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);
                isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
                maxAmount = data.getIntExtra("maxAmount", -1);
                isOTP = data.getBooleanExtra("isOTP", false);
                new DebtInquiryTask().execute();
            }
        } else if (requestCode == verifyOtpRequestCode) {
            new VehicleListTask().execute();
        }
    }

    /**
     * Runs on each return to this screen, so the overlay left visible while another screen was
     * open is hidden here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(boldFont);
        if (debtType.equals("PayToll")) {
            toolbarText.setText("عوارض آزادراهی");
        } else if (debtType.equals("TehranTraffic")) {
            toolbarText.setText("طرح ترافیک تهران");
        } else if (debtType.equals("SidePark")) {
            toolbarText.setText("پارک حاشیه ای");
        } else if (debtType.equals("FanToll")) {
            // The FanToll title is the receipt text from extras or config, and stays empty until
            // FanTollDescriptionTask sets it.
            toolbarText.setText(fanTollDescriptionReceipt);
        } else if (debtType.equals("Violation")) {
            toolbarText.setText("خلافی");
        } else if (debtType.equals("CarTax")) {
            toolbarText.setText("عوارض سالیانه خودرو");
        }
    }

    /**
     * Reads the category and product data from the launch bundle, saves helpDescription to
     * CardTypeStore, parses metaData into payment types, sets up the FanToll description, and then
     * builds the list from the "result" entries.
     */
    void loadFromBundle(Bundle data) {
        debtType = data.getString("debtType");
        resultValues = data.getStringArrayList("result");
        productId = data.getString("productId");
        helpDescription = data.getString("helpDescription");
        CardTypeStore cardTypeStore = new CardTypeStore(context);
        cardTypeStore.save(helpDescription);
        description = data.getString("description");
        metaData = data.getString("metaData");
        paymentTypeValues.clear();
        // The parsed list replaces the field, so the clear above only empties the old list.
        paymentTypeValues = AppUtils.parsePaymentTypes(metaData);

        if (debtType.equals("FanToll")) {
            fanTollDescription = data.getString("fanTollDescription");
            fanTollDescriptionReceipt = data.getString("fanTollDescriptionReceipt");

            // Colours the text between the first pair of quotes. For ab"cd"ef the split gives ab,
            // cd, ef; the span runs from 2+1=3 to length("abcd")+1=5, covering exactly cd. The
            // text must contain at least two quote marks with something between them, otherwise
            // the split yields fewer than two parts.
            if (fanTollDescription.contains("\"")) {
                String[] splitViolationDescription = fanTollDescription.split("\"");
                Spannable wordToSpan = new SpannableString(fanTollDescription);
                wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)),
                        splitViolationDescription[0].length()+1, (splitViolationDescription[0] + splitViolationDescription[1]).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fanTollDescriptionText.setText(wordToSpan,TextView.BufferType.SPANNABLE);
            } else {
                fanTollDescriptionText.setText(fanTollDescription);
            }
        }

        if (!debtType.equals("FanToll")) fanTollDescriptionText.setVisibility(View.GONE);
        // The car/motorcycle choice is shown only for violation inquiries.
        if (debtType.equals("Violation")) vehicleTypeLayout.setVisibility(View.VISIBLE);

        parseVehicleList(resultValues);
    }

    /**
     * The first three entries are a header: index 1 is the error flag and index 2 the message, as
     * the tasks read them. The rest is consumed in groups of 18 fields per vehicle; 3+36 entries
     * give two vehicles, and leftover entries that do not fill a group are dropped. Items are
     * appended to vehicleList, so a caller wanting a fresh list must clear it first, as
     * VehicleListTask does.
     */
    void parseVehicleList(List<String> response) {
        List<String> internalList = new ArrayList<>();
        for (int i = 3; i < response.size(); i++) {
            if (internalList.size() < 18) {
                internalList.add(response.get(i));
                // Fields 13 to 15 are parsed as booleans and 16 and 17 as ints; a non-numeric
                // value throws NumberFormatException, which the calling task's catch turns into
                // showNetworkError.
                if (internalList.size() == 18) {
                    LicensePlateDataItem vehicleInfo = new LicensePlateDataItem(internalList.get(0), internalList.get(1), internalList.get(2), internalList.get(3), debtType, internalList.get(4), internalList.get(5),
                            internalList.get(6), internalList.get(7), internalList.get(8), internalList.get(9), internalList.get(10), internalList.get(11), internalList.get(12),
                            Boolean.parseBoolean(internalList.get(13)), Boolean.parseBoolean(internalList.get(14)), Boolean.parseBoolean(internalList.get(15)),
                            Integer.parseInt(internalList.get(16)), Integer.parseInt(internalList.get(17)));
                    vehicleList.add(vehicleInfo);
                    internalList.clear();
                }
            }
        }

        showVehicleList();
    }

    /**
     * Splits a plate string into four parts by fixed offsets: two leading characters, a middle
     * part, three characters, and the rest. The middle is 7 characters when the first marker
     * string is present, 3 for the second marker, and 1 otherwise; for example "12Q34599" gives
     * 12, Q, 345, 99. A string too short for its offsets throws StringIndexOutOfBoundsException.
     */
    String[] splitLicensePlate(String vehicleNumber) {
        String part1, part2, part3, part4;
        if (vehicleNumber.contains("معلولین")) {
            part1 = vehicleNumber.substring(0, 2);
            part2 = vehicleNumber.substring(2, 9);
            part3 = vehicleNumber.substring(9, 12);
            part4 = vehicleNumber.substring(12, vehicleNumber.length());
        } else {
            if (vehicleNumber.contains("الف")) {
                part1 = vehicleNumber.substring(0, 2);
                part2 = vehicleNumber.substring(2, 5);
                part3 = vehicleNumber.substring(5, 8);
                part4 = vehicleNumber.substring(8, vehicleNumber.length());
            } else {
                part1 = vehicleNumber.substring(0, 2);
                part2 = vehicleNumber.substring(2, 3);
                part3 = vehicleNumber.substring(3, 6);
                part4 = vehicleNumber.substring(6, vehicleNumber.length());
            }
        }
        // The last three entries come from the activity's vehicle fields, not from the argument.
        return new String[] { part1, part2, part3, part4, vehicleType, vehicleCode, licensePlateOwner };
    }

    /**
     * Loads fonts (style 0 regular, 1 bold) and the radio drawables, binds the views, and starts
     * with the car option selected so the UI matches selectedVehicleType.
     */
    void bindViews() {
        regularFont = AppUtils.getTypeface(context, 0);
        boldFont = AppUtils.getTypeface(context, 1);

        radioOnDrawable = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radioOffDrawable = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        fanTollDescriptionText = findViewById(R.id.txtFanTollDescription);
        fanTollDescriptionText.setTypeface(boldFont);

        vehicleTypeText = findViewById(R.id.txtVehicleTypeText);
        vehicleTypeText.setTypeface(regularFont);
        addLicensePlateText = findViewById(R.id.txtAddLicensePlateText);
        selectLicensePlateText = findViewById(R.id.txtSelectLicensePlateText);
        addLicensePlateText.setTypeface(boldFont);
        selectLicensePlateText.setTypeface(regularFont);

        addLicensePlateIcon = findViewById(R.id.imgAddLicensePlateIcon);
        addLicensePlateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));

        carRadioButton = findViewById(R.id.rbtnCar);
        carRadioButton.setTypeface(boldFont);
        carRadioButton.setTextColor(Color.parseColor("#5f6267"));
        carRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
        carRadioButton.setChecked(true);
        motorRadioButton = findViewById(R.id.rbtnMotor);
        motorRadioButton.setTypeface(regularFont);
        motorRadioButton.setTextColor(Color.parseColor("#858585"));
        motorRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        motorRadioButton.setChecked(false);

        licensePlateListView = findViewById(R.id.licensePlateListView);
        vehicleTypeLayout = findViewById(R.id.vehicleTypeLayout);
        addLicensePlateLayout = findViewById(R.id.addLicensePlateLayout);
        activityLayout = findViewById(R.id.activityLayout);
        // Depends on activeInstance being set already, which onCreate does before calling this
        // method.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activeInstance, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add-plate screen under request code 2, passing the same category data this
            // screen was given.
            case R.id.addLicensePlateLayout:
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, AddNewVehicleLicensePlateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("debtType", debtType);
                bundle.putString("helpDescription", helpDescription);
                bundle.putString("description", description);
                bundle.putString("productId", productId);
                bundle.putString("metaData", metaData);
                bundle.putString("selectedVehicleType", selectedVehicleType);
                if (debtType.equals("FanToll")) {
                    bundle.putString("fanTollDescription", fanTollDescription);
                    bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
                }
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            // Each radio tap reloads the list for that vehicle type, even when that type is
            // already selected.
            case R.id.rbtnCar:
                selectCar();
                break;
            case R.id.rbtnMotor:
                selectMotorcycle();
                break;
        }
    }

    /**
     * Empties the list and its adapter, hides the overlay, closes any open dialog, and shows the
     * network failure message.
     */
    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);
        selectLicensePlateText.setVisibility(View.GONE);
        licensePlateListView.setAdapter(null);
        vehicleList.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Builds a new adapter over vehicleList each time; it receives activeInstance, so the adapter
     * can call back into this activity.
     */
    void showVehicleList() {
        if (vehicleList.size() > 0) {
            licensePlateListView.setVisibility(View.VISIBLE);
            selectLicensePlateText.setVisibility(View.VISIBLE);
            licensePlateAdapter = new VehicleListAdapter(activeInstance, context, vehicleList, fanTollDescriptionReceipt, productId, selectedVehicleType, paymentTypeValues);
            licensePlateListView.setAdapter(licensePlateAdapter);
            licensePlateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            // An empty list shows a fixed message; the list view keeps whatever visibility it had.
            AppUtils.showMessage(context, "پلاکی ثبت نشده است.");
        }
    }

    /**
     * Applies the selected style to the car button and the unselected style to the motorcycle
     * button, then reloads the list; selectMotorcycle mirrors it.
     */
    void selectCar() {
        selectedVehicleType = "CAR";
        carRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
        motorRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        carRadioButton.setChecked(true);
        motorRadioButton.setChecked(false);
        carRadioButton.setTextColor(Color.parseColor("#5f6267"));
        motorRadioButton.setTextColor(Color.parseColor("#858585"));
        carRadioButton.setTypeface(boldFont);
        motorRadioButton.setTypeface(regularFont);
        new VehicleListTask().execute();
    }

    void selectMotorcycle() {
        selectedVehicleType = "MOTORCYCLE";
        carRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        motorRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
        carRadioButton.setChecked(false);
        motorRadioButton.setChecked(true);
        carRadioButton.setTextColor(Color.parseColor("#858585"));
        motorRadioButton.setTextColor(Color.parseColor("#5f6267"));
        carRadioButton.setTypeface(regularFont);
        motorRadioButton.setTypeface(boldFont);
        new VehicleListTask().execute();
    }

    /**
     * Fetches the two FanToll description texts from the config service. Index 0 of the result
     * carries the error state and message, and index 1 the values. On success it sets the title
     * and description and then chains VehicleListTask.
     */
    private class FanTollDescriptionTask extends AsyncTask<Intent, Void, Void> {
        List<getConfigPojo> fanToolDescriptionList = new ArrayList<>();
        String fanToolTypes = "";


        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new JsonCustomProgressDialog(context, "vehicle");
                progressDialog.show();
            }
            // Comma-separated config keys requested in one call.
            fanToolTypes = "fantoll_description,fantoll_description_receipt";
        }

        @Override
        protected Void doInBackground(Intent...args) {

            fanToolDescriptionList = serviceClient.getConfig(serviceClient.getStoredValue("cellphoneNumber"), fanToolTypes);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {

                // An empty result is treated as a network failure.
                if (fanToolDescriptionList.size() > 0) {

                    if (!fanToolDescriptionList.get(0).isHasError()) {

                        fanTollDescription = fanToolDescriptionList.get(1).getFantoll_description();
                        fanTollDescriptionReceipt = fanToolDescriptionList.get(1).getFantoll_description_receipt();
                        ((TextView) findViewById(R.id.txtToolbarText)).setText(fanTollDescriptionReceipt);

                        // Same first-quoted-segment colouring as in loadFromBundle.
                        if (fanTollDescription.contains("\"")) {
                            String[] splitViolationDescription = fanTollDescription.split("\"");
                            Spannable wordToSpan = new SpannableString(fanTollDescription);
                            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)),
                                    splitViolationDescription[0].length() + 1, (splitViolationDescription[0] + splitViolationDescription[1]).length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fanTollDescriptionText.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                        } else {
                            fanTollDescriptionText.setText(fanTollDescription);
                        }

                        // The dialog is left open here, so VehicleListTask reuses it and it stays
                        // on screen through the list load.
                        new VehicleListTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        AppUtils.showMessage(context,fanToolDescriptionList.get(0).getMessage());
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Loads the plates for the current category and vehicle type. A response with more than one
     * entry closes the dialog; an error flag at index 1 leads to ErrorHandler or a message screen
     * using index 2, exactly three entries mean no plates, and more are parsed into the list.
     */
    private class VehicleListTask extends AsyncTask<Void, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void...args) {
            // A category not listed here sends an empty service name.
            String vehicleListService = "";
            if (debtType.equals("PayToll")) {
                vehicleListService = "paytoll_service";
            } else if (debtType.equals("FanToll")) {
                vehicleListService = "fantoll-debt-inquiry";
            } else if (debtType.equals("SidePark")) {
                vehicleListService = "side_park_service";
            } else if (debtType.equals("TehranTraffic")) {
                vehicleListService = "my_tehran_plan_service";
            } else if (debtType.equals("CarTax")) {
                vehicleListService = "my_tehran_car_tax_service";
            } else if (debtType.equals("Violation")) {
                vehicleListService = "vehicle.traffic.fines.inquiry";
            }
            result = serviceClient.fetchVehicleList(serviceClient.getStoredValue("cellphoneNumber"), selectedVehicleType, vehicleListService);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                // A null result shows the network error once and stops here.
                if (result == null) {
                    showNetworkError();
                    return;
                }

                // The old list is dropped before parsing because parseVehicleList only appends.
                licensePlateListView.setAdapter(null);
                vehicleList.clear();

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean returns true only for "true" in any case, so any other
                    // flag value is treated as success.
                    Boolean isError = Boolean.parseBoolean(result.get(1));
                    if (!isError) {
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "پلاکی ثبت نشده است.");
                            selectLicensePlateText.setVisibility(View.GONE);
                            licensePlateListView.setVisibility(View.GONE);
                        } else {
                            parseVehicleList(result);
                        }
                    } else {
                        // The overlay stays visible behind the error screen until onResume hides
                        // it.
                        transparentLayout.setVisibility(View.VISIBLE);
                        selectLicensePlateText.setVisibility(View.GONE);
                        // handleError returns false when it did not deal with the response itself;
                        // only then is the message screen shown with the server text at index 2.
                        if (!ErrorHandler.handleError(activeInstance, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Sends the stored vehicleId for verification; on success it reloads the list, reusing the
     * open dialog, and on error shows the server message.
     */
    private class VehicleVerifyTask extends AsyncTask<Void, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Void doInBackground(Void... params) {
            response = serviceClient.verifyVehicle(serviceClient.getStoredValue("cellphoneNumber"), vehicleId);
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                if (response == null) showNetworkError();

                if (response.size() > 1) {
                    Boolean isError = Boolean.parseBoolean(response.get(1));
                    if (!isError) {
                        new VehicleListTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(activeInstance, context, response)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Requests an OTP for mobileNumber and, on success, opens the OTP vehicle screen with the
     * plate data. It creates no dialog, so it relies on the one left open by ViolationInquiryTask,
     * which starts it.
     */
    private class VehicleOtpTask extends AsyncTask<Void, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected void onPreExecute() { }


        @Override
        protected Void doInBackground(Void... params) {
            response = serviceClient.requestOtp(serviceClient.getStoredValue("cellphoneNumber"), mobileNumber);
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                if (response == null) showNetworkError();

                if (response.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    Boolean isError = Boolean.parseBoolean(response.get(1));
                    if (!isError) {
                        Intent intent = new Intent(context, OTPVehicleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                        bundle.putString("debtType", debtType);
                        bundle.putString("licensePlateOwner", licensePlateOwnerValue);
                        bundle.putString("selectedVehicleType", selectedVehicleType);
                        bundle.putString("mobileNumber", mobileNumber);
                        bundle.putString("vehicleId", vehicleId);
                        bundle.putString("productId", productId);

                        // The radio state decides whether the four car parts or the two motorcycle
                        // parts are sent.
                        if (carRadioButton.isChecked()) {
                            bundle.putStringArray("licensePlateData", new String[]{licensePlatePart1, licensePlatePart2, licensePlatePart3, licensePlatePart4});
                        } else {
                            bundle.putStringArray("licensePlateData", new String[]{licensePlateMotor1, licensePlateMotor2});
                        }

                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        // Started without a request code, so its outcome never reaches
                        // onActivityResult.
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (!ErrorHandler.handleError(activeInstance, context, response)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activeInstance, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Sends the plate and schedule values returned by the edit or schedule screen. licensePlates
     * holds the returned parts, and nunbers holds the split number of the last selected vehicle.
     * If splitting throws, the catch leaves nunbers null and the request goes out with null.
     */
    private class DebtInquiryTask extends AsyncTask<Void, Void, Void> {
        List<String> responses = new ArrayList<>();
        String[] licensePlates = null;
        String[] nunbers = null;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                licensePlates = new String[] {licensePlatePart1, licensePlatePart2, licensePlatePart3, licensePlatePart4};
                nunbers = splitLicensePlate(vehicleSubtype);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Violation is not mapped here and would send an empty service name.
            String service = "";
            if (debtType.equals("PayToll")) {
                service = "paytoll_service";
            } else if (debtType.equals("FanToll")) {
                service = "fantoll-debt-inquiry";
            } else if (debtType.equals("SidePark")) {
                service = "side_park_service";
            } else if (debtType.equals("TehranTraffic")) {
                service = "my_tehran_plan_service";
            } else if (debtType.equals("CarTax")) {
                service = "my_tehran_car_tax_service";
            }
            responses = serviceClient.inquireDebt(serviceClient.getStoredValue("cellphoneNumber"), nunbers, licensePlates, vehicleCodeValue, licensePlateOwnerValue, nationalId, carVIN, carEngineNumber, isScheduledInquiry, scheduleInquiryDayOfMonth, isPayableSchedule, maxAmount, service);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (responses == null) showNetworkError();

                // On success, indices 4, 5 and 6 hold the OTP, scheduled-inquiry and
                // payable-schedule flags.
                if (responses.size() > 1) {
                    Boolean isError = Boolean.parseBoolean(responses.get(1));
                    if (!isError) {
                        isOTP = Boolean.parseBoolean(responses.get(4));
                        isScheduledInquiry = Boolean.parseBoolean(responses.get(5));
                        isPayableSchedule = Boolean.parseBoolean(responses.get(6));
                        // A payable schedule without OTP opens the direct-debit OTP screen under
                        // verifyOtpRequestCode, whose return reloads the list; every other success
                        // reloads it now.
                        if (isPayableSchedule && !isOTP) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, VerifyDirectDebitOTPActivity.class);
                            intent.putExtra("originActivity", "VehicleLicensePlateListActivity");
                            startActivityForResult(intent, verifyOtpRequestCode);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            new VehicleListTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(activeInstance, context, responses)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), responses.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Runs the violation inquiry with car or motorcycle plate parts chosen by the radio state. If
     * index 5 of the response is "VERIFIED" the list reloads; otherwise the vehicle id from index
     * 3 is kept and an OTP is requested.
     */
    private class ViolationInquiryTask extends AsyncTask<Void, Void, Void> {
        List<String> responses = new ArrayList<>();
        String[] licensePlates = null;
        String type;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context,"vehicle");
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // type is sent to the service and follows the same radio choice as the plate
                // parts.
                if (carRadioButton.isChecked()) {
                    licensePlates = new String[] {licensePlatePart1, licensePlatePart2, licensePlatePart3, licensePlatePart4};
                    type = "CAR";
                } else {
                    licensePlates = new String[] {licensePlateMotor1, licensePlateMotor2};
                    type = "MOTORCYCLE";
                }
            } catch (Exception ex) {
                // ignored
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            responses = serviceClient.inquireViolation(serviceClient.getStoredValue("cellphoneNumber"), vehicleId, mobileNumber, nationalId, licensePlateOwnerValue, type, vehicleCodeValue, licensePlates);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (responses == null) showNetworkError();

                if (responses.size() > 1) {
                    Boolean isError = Boolean.parseBoolean(responses.get(1));
                    if (!isError) {
                        if (responses.get(5).equals("VERIFIED")) {
                            new VehicleListTask().execute();
                        } else {
                            // Overwrites vehicleId so VehicleOtpTask and the OTP screen use the id
                            // returned by the server.
                            vehicleId = responses.get(3);
                            new VehicleOtpTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(activeInstance, context, responses)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activeInstance, "unsuccessful", "", getString(R.string.error), responses.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }
}
