/*
 * Shows the user's saved vehicle license plates for one kind of vehicle bill, selected by
 * debtType, and lets the user add, edit, remove or verify plates and open direct-debit schedule
 * screens. debtType and the first plate list come from one of two places. A deep link's "dt" query
 * parameter makes the screen fetch the list itself, first loading config text when the type is
 * FanToll. Otherwise the launch extras carry a "result" list that is parsed directly. Each server
 * call is an AsyncTask inner class, and all of them share one progressDialog field. Answers from
 * the add/edit and direct-debit screens return through onActivityResult and start edit,
 * status-check or reload tasks.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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

import actions.ButtonActionHandler;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.AddVehicleInfoAdapter;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.direct_debit.ActiveScheduleInquiryActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ChangeScheduleDirectDebitActivity;
import com.lantatix.mobilemancard.ui.direct_debit.VerifyDirectDebitOTPActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter.TransparentController;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TransparentController so that other components can show or hide this screen's blur
 * overlay through transparentLayoutVisibility.
 */
public class VehicleListActivity extends AppCompatActivity implements  View.OnClickListener,TransparentController {

    //region Variables
    public List<String> result = new ArrayList<String>();
    /**
     * Parsed plate rows that back the list adapter. The list task clears it before each reload,
     * and showNetworkErrorMessage also clears it. showLicensePlateList only appends to it.
     */
    public List<LicensePlateDataItem> values = new ArrayList<LicensePlateDataItem>();
    /**
     * Payment types parsed from metaData. They go to each new AddVehicleInfoAdapter and, cast to
     * Serializable, to VehicleOTPActivity.
     */
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<PaymentTypeDataItem>();

    /**
     * Shared session and API client. onCreate points its context at this activity, and every task
     * reads "cellphoneNumber" from it.
     */
    public SessionStore serviceClient = SessionStore.instance;

    public Context context;

    /**
     * One dialog is shared by every task. Null means none is showing, so onPreExecute creates one
     * only when null. A task that chains to another leaves it open for reuse, and error and final
     * paths dismiss it and set it back to null.
     */
    public JsonCustomProgressDialog progressDialog;

    /**
     * Blur overlay that is made visible before another screen or message is launched on top.
     * onResume hides it again when this screen returns.
     */
    public RealtimeBlurView transparentLayout;
    public LinearLayout activityLayout;
    public RelativeLayout mainLayout;

    public AppCompatRadioButton rbtnCar , rbtnMotor;
    public ListView licensePlateListView;
    public LinearLayout vehicleTypeLayout;
    public RelativeLayout addLicensePlateLayout;
    public ImageView imgAddLicensePlateIcon;
    public BaseAdapter adapter;

    public TextView txtVehicleTypeText,txtAddLicensePlateText,txtSelectLicensePlateText,txtFanTollDescription;

    /**
     * Static handle to the current instance, set in onCreate. It is passed to
     * AppUtils.getLayoutParams, ShowErrorMessage, MessageScreen and the adapter.
     */
    public static Activity activity;

    /**
     * licensePlate1-4 and licensePlateMotor1-2 hold the plate parts returned by the add/edit
     * screen, with owner, code, id and contact fields beside them, for the edit and status-check
     * tasks. The selected* fields describe the row being edited or removed and fill slots 4-6 in
     * getLicensePlateInfo.
     */
    public String debtType, description, helpDescription, productId, metaData ,fanTollDescription="", selectedLicensePlate,
            licensePlate1, licensePlate2, licensePlate3, licensePlate4, licensePlateMotor1, licensePlateMotor2, selectedLicensePlateVehicleType
            ,selectedLicensePlateVehicleCode ,selectedLicensePlateOwner ,vehicleCode ,vehicleId="", mobileNumber="",nationalCode="", vin="", engineNumber="",
            licensePlateOwner,fanTollDescriptionReceipt="";
    /**
     * Either "CAR" or "MOTORCYCLE". The list task sends it, and it is passed to the adapter and
     * child screens. It must match the checked radio button; selectCar and selectMotor keep the
     * two in step.
     */
    public String vehicleType = "CAR";

    public Drawable radio_on_button, radio_off_button;
    public Typeface tf, tf_bold;

    /**
     * Position of the row whose edit/remove panel is open, or -1 when none is open. onResume
     * resets it.
     */
    public int selectedValue = -1;

    /**
     * Schedule and OTP flags. onActivityResult copies them from the edit screens, and
     * editVehicleNumberCustomTask overwrites them from the server's answer.
     */
    public boolean isScheduledInquiry = false,isPayableSchedule = false, isOTP = false;
    /**
     * Both become -1 when onActivityResult finds no matching int extra, because -1 is the default
     * passed to getIntExtra.
     */
    public int scheduleInquiryDayOfMonth = 0, maxAmount = 0;

    /**
     * Request codes 113 and 114 sit beside the literal codes 1, 2 and 100 that onActivityResult
     * also checks. Any new code must not clash with these.
     */
    public int ACTIVE_OR_CHANGE_SCHEDULE_INQUIRY_ACTIVITY = 113;
    public int DIRECT_DEBIT_VERIFY_OTP = 114;

    /**
     * Set only when the launch intent carries a URI. It changes what onBackPressed does and is
     * handed to ActivityHelper.
     */
    public boolean comeFromDeeplink = false;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_license_plate_list);

        // Portrait is forced only on API levels below 26 (O). On newer levels the requested
        // orientation is left unchanged here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // activity and context must be set before initUI, because initUI passes context to
        // getTypeface and activity to AppUtils.getLayoutParams.
        activity = this;
        context = this;
        serviceClient.context = this;

        // The toolbar becomes the action bar and is then hidden. onResume writes the visible title
        // into txtToolbarText inside the layout instead.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        // Views must exist before both launch branches below, which write to
        // txtFanTollDescription, vehicleTypeLayout and the list.
        initUI();

        Intent intent = getIntent();
        intent.getAction();
        // A non-null URI means the screen was opened from a link rather than from inside the app.
        Uri data = intent.getData();

        // If the main screen is alive, its overlay is shown behind this one. Otherwise this
        // activity is attached to App directly.
        if(data != null){
            comeFromDeeplink = true;
            if(MainActivity.activity != null){
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            } else{
                App.attachActivity(this);
            }
            // A missing "dt" becomes an empty string, so the later equals() checks on debtType run
            // without a null.
            debtType = data.getQueryParameter("dt") == null ? "" : data.getQueryParameter("dt");
            // the service's payment types, as the main screen lists it under this code (the link carries none)
            ServicesDataItem listed = ButtonActionHandler.find(debtType);
            // When no listed service matches debtType, metaData stays null and that null is what
            // parsePaymentTypes receives.
            metaData = listed == null ? null : listed.getMetaData();
            paymentTypeValues = AppUtils.parsePaymentTypes(metaData);
            // The link carries no description, so a fixed comma-separated list is used. onClick
            // and editLicensePlate pass it on to AddNewVehicleActivity under "description".
            description = "الف,ب,پ,ت,ث,ج,د,ز,س,ش,ص,ط,ع,ف,ق,ک,گ,ل,م,ن,و,ه,ي,D,S";

            // An unknown or missing "dt" value leaves productId null. A missing parameter leaves
            // debtType empty.
            if (debtType.equals("PayToll"))//عوارض آزادراهی
                productId = "11072";
            else if(debtType.equals("FanToll"))
                productId = "1248774";
            else if(debtType.equals("SidePark"))//پارک حاشیه ای
                productId = "51290";
            else if(debtType.equals("TehranTraffic"))//طرح ترافیک تهران
                productId = "19035";
            else if(debtType.equals("CarTax"))//عوارض سالیانه خودرو
                productId = "1240041";
            else if(debtType.equals("Violation"))//خلافی
                productId = "1391392";

            // The first network call is posted 300 ms later. FanToll loads its config text first,
            // and getConfigCustomTask then chains to the list fetch. Every other type fetches the
            // list at once and hides the FanToll description.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(debtType.equals("FanToll")){
                        new getConfigCustomTask().execute();
                    }else {
                        new getVehicleLicensePlateListCustomTask().execute();
                    }

                    if(!debtType.equals("FanToll")){
                        txtFanTollDescription.setVisibility(View.GONE);
                    }

                }
            }, 300);

        } else{
            // Opened from inside the app: the caller's extras carry debtType, product data and the
            // first plate list, which getBundleExtra renders without a network call.
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) getBundleExtra(bundle);
        }

        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.setFromDeeplink(comeFromDeeplink);

        // Listeners are attached last, after initUI has looked up the views.
        addLicensePlateLayout.setOnClickListener(this);
        rbtnCar.setOnClickListener(this);
        rbtnMotor.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Child screens and messages turn the overlay on before they open, so each return to this
        // screen removes it here.
        transparentLayout.setVisibility(View.GONE);

        selectedValue = -1;
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // The title follows debtType. For FanToll it uses fanTollDescriptionReceipt, which is
        // still "" on a deep link until getConfigCustomTask sets the title itself.
        if(debtType.equals("PayToll")){
            txtToolbarText.setText("عوارض آزادراهی");
        } else if(debtType.equals("TehranTraffic")){
            txtToolbarText.setText("طرح ترافیک تهران");
        } else if(debtType.equals("SidePark")){
            txtToolbarText.setText("پارک حاشیه ای");
        }else if(debtType.equals("FanToll")){
            txtToolbarText.setText(fanTollDescriptionReceipt);
        }else if(debtType.equals("Violation")){
            txtToolbarText.setText("خلافی");
        }else if(debtType.equals("CarTax")){
            txtToolbarText.setText("عوارض سالیانه خودرو");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK under code 1 removes the vehicle whose id getLicensePlateDataForRemove stored
        // in vehicleId.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new removeVehicleNumberCustomTask().execute();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                boolean getService = data.getBooleanExtra("getService",false);
                if(getService){
                    new getVehicleLicensePlateListCustomTask().execute();
                }
            }
        }else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                licensePlate1 = data.getStringExtra("licensePlate1");
                licensePlate2 = data.getStringExtra("licensePlate2");
                licensePlate3 = data.getStringExtra("licensePlate3");
                licensePlate4 = data.getStringExtra("licensePlate4");

                licensePlateMotor1 = data.getStringExtra("licensePlateMotor1");
                licensePlateMotor2 = data.getStringExtra("licensePlateMotor2");

                licensePlateOwner = data.getStringExtra("licensePlateOwner");
                vehicleCode = data.getStringExtra("vehicleCode");
                vehicleId = data.getStringExtra("vehicleId");
                mobileNumber = data.getStringExtra("mobileNumber");
                nationalCode = data.getStringExtra("nationalCode");
                vin = data.getStringExtra("carVIN");
                engineNumber = data.getStringExtra("carEngineNumber");
                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry",false);
                // Missing int extras become -1 here, and editVehicleNumberCustomTask sends those
                // values on unchanged.
                scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth",-1);
                isPayableSchedule = data.getBooleanExtra("isPayableSchedule",false);
                maxAmount = data.getIntExtra("maxAmount",-1);
                isOTP = data.getBooleanExtra("isOTP",false);

                // Violation plates go through a status check, which may lead to OTP verification.
                // Every other type is saved directly through the edit task.
                if(debtType.contains("Violation")){
                    new checkStatusVehicleNumberCustomTask().execute();
                } else{
                    new editVehicleNumberCustomTask().execute();
                }
            }
        } else if (requestCode == ACTIVE_OR_CHANGE_SCHEDULE_INQUIRY_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                licensePlate1 = data.getStringExtra("licensePlate1");
                licensePlate2 = data.getStringExtra("licensePlate2");
                licensePlate3 = data.getStringExtra("licensePlate3");
                licensePlate4 = data.getStringExtra("licensePlate4");

                licensePlateOwner = data.getStringExtra("licensePlateOwner");
                vehicleCode = data.getStringExtra("vehicleCode");
                vehicleId = data.getStringExtra("vehicleId");
                mobileNumber = data.getStringExtra("mobileNumber");
                // Under this code the national code arrives under the key "nationalId". Under code
                // 100 it arrives under "nationalCode".
                nationalCode = data.getStringExtra("nationalId");
                vin = data.getStringExtra("carVIN");
                engineNumber = data.getStringExtra("carEngineNumber");
                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry",false);
                scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth",-1);
                isPayableSchedule = data.getBooleanExtra("isPayableSchedule",false);
                maxAmount = data.getIntExtra("maxAmount",-1);
                isOTP = data.getBooleanExtra("isOTP",false);

                new editVehicleNumberCustomTask().execute();
            }
        } else if (requestCode == DIRECT_DEBIT_VERIFY_OTP) {
            // The list reloads after the direct-debit OTP screen returns, whatever its result
            // code.
            new getVehicleLicensePlateListCustomTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // From a link with no main screen alive, the splash screen starts with NEW_TASK and
        // CLEAR_TOP so the app opens from its entry point. A normal launch just closes with a
        // slide animation.
        if(comeFromDeeplink){
            finish();
            if(MainActivity.activity == null){
                Intent intent = new Intent(this, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }

        super.onBackPressed();
    }

    /**
     * Resource ids are not constants in library-style builds, so the switch on R.id values needs
     * this lint suppression.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addLicensePlateLayout:
                // add new license plate

                transparentLayout.setVisibility(View.VISIBLE);
                // The same bundle is attached both whole, as "BUNDLE", and flattened into the
                // extras, so the add screen can read it either way. The FanToll texts are included
                // only for that debt type.
                Intent intent = new Intent(context,AddNewVehicleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("debtType", debtType);
                bundle.putString("helpDescription", helpDescription);
                bundle.putString("description", description);
                bundle.putString("productId", productId);
                bundle.putString("metaData", metaData);
                bundle.putString("selectedVehicleType", vehicleType);
                if (debtType.equals("FanToll")){
                    bundle.putString("fanTollDescription", fanTollDescription);
                    bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
                }

                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                // Request code 2 makes onActivityResult reload the list when the add screen
                // reports getService=true.
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.rbtnCar:
                // list car license plate
                selectCar();
                break;
            case R.id.rbtnMotor:
                // list motor license plate
                selectMotor();
                break;
        }
    }

    public void initUI() {

        // Indexes 0 and 1 give the regular and bold faces. Here and in selectCar/selectMotor, bold
        // with color #5f6267 marks the selected radio and regular with #858585 the other one.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        txtFanTollDescription = (TextView) findViewById(R.id.txtFanTollDescription);
        txtFanTollDescription.setTypeface(tf_bold);

        txtVehicleTypeText = (TextView) findViewById(R.id.txtVehicleTypeText);
        txtVehicleTypeText.setTypeface(tf);

        txtAddLicensePlateText = (TextView) findViewById(R.id.txtAddLicensePlateText);
        txtSelectLicensePlateText = (TextView) findViewById(R.id.txtSelectLicensePlateText);
        txtAddLicensePlateText.setTypeface(tf_bold);
        txtSelectLicensePlateText.setTypeface(tf);

        imgAddLicensePlateIcon = (ImageView) findViewById(R.id.imgAddLicensePlateIcon);
        imgAddLicensePlateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));

        rbtnCar = (AppCompatRadioButton) findViewById(R.id.rbtnCar);
        rbtnCar.setTypeface(tf_bold);
        rbtnCar.setTextColor(Color.parseColor("#5f6267"));
        rbtnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        // Car starts checked to match the default vehicleType "CAR".
        // checkStatusVehicleNumberCustomTask and sendOTPVehicleNumberCustomTask read
        // rbtnCar.isChecked() to choose which plate fields to send.
        rbtnCar.setChecked(true);

        rbtnMotor = (AppCompatRadioButton) findViewById(R.id.rbtnMotor);
        rbtnMotor.setTypeface(tf);
        rbtnMotor.setTextColor(Color.parseColor("#858585"));
        rbtnMotor.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnMotor.setChecked(false);

        licensePlateListView = (ListView) findViewById(R.id.licensePlateListView);

        vehicleTypeLayout = (LinearLayout) findViewById(R.id.vehicleTypeLayout);
        addLicensePlateLayout = (RelativeLayout) findViewById(R.id.addLicensePlateLayout);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Layout params come from AppUtils using the static activity, which onCreate sets before
        // initUI runs.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void transparentLayoutVisibility(boolean selection) {
        if(selection){
            transparentLayout.setVisibility(View.VISIBLE);
        } else{
            transparentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the in-app launch extras, configures the help dialog, sets up the FanToll description
     * or the Violation vehicle-type selector, and finally parses the passed "result" list into
     * rows. No server call is made on this path.
     */
    public void getBundleExtra(Bundle bundle) {
        debtType = bundle.getString("debtType");
        result = bundle.getStringArrayList("result");
        productId = bundle.getString("productId");
        helpDescription = bundle.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.setHelpDescription(helpDescription);
        description = bundle.getString("description");
        metaData = bundle.getString("metaData");

        // The old list is cleared and then replaced by a freshly parsed one from metaData.
        paymentTypeValues.clear();
        paymentTypeValues = AppUtils.parsePaymentTypes(metaData);

        if (debtType.equals("FanToll")) {
            fanTollDescription = bundle.getString("fanTollDescription");
            fanTollDescriptionReceipt = bundle.getString("fanTollDescriptionReceipt");

            // Text between the first pair of double quotes gets the accent color, with the quote
            // marks themselves left out. For ab"cd"ef, split gives ab, cd, ef, and the span runs
            // from 3 to 5, which covers exactly "cd".
            if (fanTollDescription.contains("\"")){
                String[] temp = fanTollDescription.split("\"");
                SpannableString ss1=  new SpannableString(fanTollDescription);
                ss1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)), temp[0].length() + 1, (temp[0] + temp[1]).length() + 1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtFanTollDescription.setText(ss1, TextView.BufferType.SPANNABLE);
            }else {
                txtFanTollDescription.setText(fanTollDescription);
            }
        }

        // Only FanToll shows the description line.
        if (!debtType.equals("FanToll")) {
            txtFanTollDescription.setVisibility(View.GONE);
        }

        // Only Violation makes the car/motorcycle selector visible here.
        if(debtType.equals("Violation")){
            vehicleTypeLayout.setVisibility(View.VISIBLE);
        }

        // For CarTax, an alert with the car-tax message appears one second after launch.
        if(debtType.equals("CarTax")){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showAlert(getString(R.string.car_tax_message));
                }
            }, 1000);
        }

        // The passed list uses the same layout as the server's list answer: three header entries,
        // then 18 fields per plate.
        showLicensePlateList(result);
    }

    /**
     * Loads the two FanToll config texts. On success it fills the description and title, then
     * chains to the list fetch while the dialog stays open. The first answer entry carries the
     * error flag and message, and the second carries the values.
     */
    public class getConfigCustomTask extends AsyncTask<Intent, Void, Void>{
        public List<getConfigPojo> result = new ArrayList<getConfigPojo>();
        /**
         * Comma-separated config keys requested in one call.
         */
        public String params = "";

        private getConfigCustomTask() {}

        @Override
        public void onPreExecute() {
            // An already-open dialog from an earlier task is reused instead of stacking a second
            // one.
            if(progressDialog == null){
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                progressDialog.show();
            }

            params = "fantoll_description,fantoll_description_receipt";
        }

        @Override
        public Void doInBackground(Intent... params1) {
            result =  serviceClient.getConfig(serviceClient.getValue("cellphoneNumber"), params);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try{
                if (result.size() > 0) {
                    if (!result.get(0).isHasError()) {

                        // Index 1 holds the config values; index 0 only reports success or
                        // failure.
                        fanTollDescription = result.get(1).getFantoll_description();
                        fanTollDescriptionReceipt = result.get(1).getFantoll_description_receipt();
                        // The toolbar's title: onResume set it before this answer came.
                        ((TextView) findViewById(R.id.txtToolbarText)).setText(fanTollDescriptionReceipt);

                        // Same quote highlighting as in getBundleExtra: the first quoted section
                        // gets the accent color.
                        if (fanTollDescription.contains("\"")){
                            String[] temp = fanTollDescription.split("\"");
                            SpannableString ss1=  new SpannableString(fanTollDescription);
                            ss1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)), temp[0].length() + 1, (temp[0] + temp[1]).length() + 1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            txtFanTollDescription.setText(ss1, TextView.BufferType.SPANNABLE);
                        }else {
                            txtFanTollDescription.setText(fanTollDescription);
                        }
                        // The dialog is left open on purpose. The list task finds it non-null,
                        // reuses it and dismisses it when its own answer arrives.
                        new getVehicleLicensePlateListCustomTask().execute();

                    } else {
                        // On a server-reported error the dialog is closed and the server's message
                        // is shown as a toast.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, result.get(0).getMessage());
                    }
                }else {
                    // An empty answer list is treated as a network failure.
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the saved plates for the current debtType and vehicleType, then rebuilds the list.
     * On error it routes the answer to ShowErrorMessage or to a generic failure screen.
     */
    public class getVehicleLicensePlateListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getVehicleLicensePlateListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only if no earlier task left one open. A failure here is
                // only printed, and the fetch still runs.
                if(progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                }
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String serviceConfig = "";

            // Each debt type maps to a service config name. An unmatched type sends an empty
            // config string.
            if (debtType.equals("PayToll")){ // service for paytoll "عوارض آزادراهی"
                serviceConfig = "paytoll_service";
            }else if(debtType.equals("FanToll")){
                serviceConfig = "fantoll-debt-inquiry";
            }else if(debtType.equals("SidePark")){ // service for sidePark "پارک حاشیه ای"
                serviceConfig = "side_park_service";
            }else if(debtType.equals("TehranTraffic")){ // service for tehran traffic "طرح ترافیک تهران"
                serviceConfig = "my_tehran_plan_service";
            } else if(debtType.equals("CarTax")){ // service for car tax "عوارض سالیانه خودرو"
                serviceConfig = "my_tehran_car_tax_service";
            } else if(debtType.equals("Violation")){ // service for violation "خلافی"
                serviceConfig = "vehicle.traffic.fines.inquiry";
            }

            // vehicleType is read at run time, so selectCar and selectMotor set it before starting
            // this task.
            result = serviceClient.api.getVehicleNumber(serviceClient.getValue("cellphoneNumber"), vehicleType,serviceConfig);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                // A null answer is treated as a network failure before anything is touched.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The old rows are dropped before parsing, so a reload never appends to earlier
                // results.
                licensePlateListView.setAdapter(null);
                values.clear();

                if (result.size() > 1) {
                    // Once a real answer arrives, the dialog is closed no matter whether it
                    // reports success or an error.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A false flag at index 1 means success.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Exactly three entries means only the header came back, so there are no
                        // plates. A toast is shown and the list area is hidden.
                        if(result.size() == 3) {
                            AppUtils.showToast(context, "پلاکی ثبت نشده است.");
                            txtSelectLicensePlateText.setVisibility(View.GONE);
                            licensePlateListView.setVisibility(View.GONE);
                        } else {
                            showLicensePlateList(result);
                        }

                    } else {
                        // The overlay goes up before an error screen may open. ShowErrorMessage
                        // gets the first chance to handle the answer, and when it returns false a
                        // generic failure screen shows the message at index 2.
                        transparentLayout.setVisibility(View.VISIBLE);
                        txtSelectLicensePlateText.setVisibility(View.GONE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // One entry or fewer means the answer carries no status flag.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Parses a flat answer list into plate rows and then shows them. Parsing starts at index 3,
     * past the header, and each plate takes 18 consecutive entries.
     */
    public void showLicensePlateList(List<String> result) {

        // For example, a 39-entry list leaves entries 3-38, which is 36 entries, so it yields two
        // rows. A leftover group shorter than 18 is never turned into a row.
        int count = 3;
        List<String> licensePlateDataList = new ArrayList<>();

        // each license plate is sent as 18 consecutive fields after the 3 header entries
        while (count < result.size()) {

            // The buffer never grows past 18, because it is cleared as soon as it reaches 18.
            if (licensePlateDataList.size() < 18) {
                licensePlateDataList.add(result.get(count));

                if (licensePlateDataList.size() == 18) {
                    // Fields 0-3 and 4-12 stay strings, and the current debtType is inserted as
                    // the fifth constructor argument. Fields 13-15 are parsed as booleans and
                    // 16-17 as ints; parseInt throws on non-numeric text.
                    LicensePlateDataItem licensePlateDataItem = new LicensePlateDataItem(
                            licensePlateDataList.get(0), licensePlateDataList.get(1), licensePlateDataList.get(2),
                            licensePlateDataList.get(3), debtType, licensePlateDataList.get(4), licensePlateDataList.get(5),
                            licensePlateDataList.get(6), licensePlateDataList.get(7), licensePlateDataList.get(8),
                            licensePlateDataList.get(9), licensePlateDataList.get(10), licensePlateDataList.get(11),
                            licensePlateDataList.get(12), Boolean.parseBoolean(licensePlateDataList.get(13)),
                            Boolean.parseBoolean(licensePlateDataList.get(14)), Boolean.parseBoolean(licensePlateDataList.get(15)),
                            Integer.parseInt(licensePlateDataList.get(16)), Integer.parseInt(licensePlateDataList.get(17)));

                    values.add(licensePlateDataItem);
                    licensePlateDataList.clear();
                }
            }

            count++;
        }

        // Rows are only appended to values here. Callers that reload clear values first.
        updateLicensePlateList();

    }

    /**
     * Builds a new adapter over values each time, passing it the receipt text, product, vehicle
     * type and payment types. With no rows it only shows a toast and leaves the list's visibility
     * as it was.
     */
    public void updateLicensePlateList() {
        if (values.size() > 0) {
            licensePlateListView.setVisibility(View.VISIBLE);
            txtSelectLicensePlateText.setVisibility(View.VISIBLE);

            adapter = new AddVehicleInfoAdapter(activity, context, values, fanTollDescriptionReceipt, productId, vehicleType, paymentTypeValues);
            licensePlateListView.setAdapter(adapter);
            // Multiple-choice mode is set on the list.
            licensePlateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            AppUtils.showToast(context, "پلاکی ثبت نشده است.");
        }
    }

    /**
     * Switches the radio visuals to motorcycle. vehicleType must be set before the task starts,
     * because the fetch reads it in the background.
     */
    public void selectMotor() {
        vehicleType = "MOTORCYCLE";
        rbtnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnMotor.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnCar.setChecked(false);
        rbtnMotor.setChecked(true);
        rbtnCar.setTextColor(Color.parseColor("#858585"));
        rbtnMotor.setTextColor(Color.parseColor("#5f6267"));
        rbtnCar.setTypeface(tf);
        rbtnMotor.setTypeface(tf_bold);
        new getVehicleLicensePlateListCustomTask().execute();
    }

    /**
     * Mirror of selectMotor for cars, with the same ordering need: vehicleType first, then the
     * reload.
     */
    public void selectCar() {
        vehicleType = "CAR";
        rbtnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnMotor.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnCar.setChecked(true);
        rbtnMotor.setChecked(false);
        rbtnCar.setTextColor(Color.parseColor("#5f6267"));
        rbtnMotor.setTextColor(Color.parseColor("#858585"));
        rbtnCar.setTypeface(tf_bold);
        rbtnMotor.setTypeface(tf);
        new getVehicleLicensePlateListCustomTask().execute();
    }

    /**
     * Toggles the edit/remove panel of one row. Opening it records the row's plate data in the
     * selected* fields and stores its position; closing it sets selectedValue back to -1 but keeps
     * the selected* fields.
     */
    public void visibleListItem(int position, LicensePlateDataItem item) {

        int wantedPosition = position;
        int firstPosition = licensePlateListView.getFirstVisiblePosition();
        // ListView keeps child views only for rows on screen, so the adapter position is shifted
        // by the first visible one. With position 7 and first visible 5, the child is number 2.
        int wantedChild = wantedPosition - firstPosition;

        LinearLayout editRemoveLayout = licensePlateListView.getChildAt(wantedChild).findViewById(R.id.editRemoveLayout);

        if (editRemoveLayout.getVisibility() == View.GONE) {
            editRemoveLayout.setVisibility(View.VISIBLE);
            selectedValue = position;

            selectedLicensePlate = item.getLicensePlate();
            selectedLicensePlateVehicleType = item.getVehicleType();
            selectedLicensePlateVehicleCode = item.getVehicleCode();
            selectedLicensePlateOwner = item.getLicensePlateOwner();
        } else {
            editRemoveLayout.setVisibility(View.GONE);
            selectedValue = -1;
        }

        // The adapter is told to rebind its rows after the panel is toggled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits a stored plate string by fixed character offsets into serial, series letter, number
     * and code, then appends the selected row's type, code and owner. Callers must set the
     * selected* fields and selectedLicensePlate first.
     */
    public String[] getLicensePlateInfo(String rawLicensePlateNumber) {
        String licensePlateSerial, licensePlateSeriesLetter, licensePlateNumber, licensePlateCode;
        String[] licensePlateDataByString = new String[7];

        // The letter part is seven characters wide when this word is present, three when the
        // second word is present, and otherwise one. In every layout the serial takes 2 characters
        // and the number 3.
        if (rawLicensePlateNumber.contains("معلولین")) {
            licensePlateSerial = rawLicensePlateNumber.substring(0, 2);
            licensePlateSeriesLetter = rawLicensePlateNumber.substring(2, 9);
            licensePlateNumber = rawLicensePlateNumber.substring(9, 12);
            licensePlateCode = rawLicensePlateNumber.substring(12);
        } else if (rawLicensePlateNumber.contains("الف")) {
            licensePlateSerial = rawLicensePlateNumber.substring(0, 2);
            licensePlateSeriesLetter = rawLicensePlateNumber.substring(2, 5);
            licensePlateNumber = rawLicensePlateNumber.substring(5, 8);
            licensePlateCode = rawLicensePlateNumber.substring(8);
        } else {
            // In this default branch, 12X34567 splits into 12, X, 345 and 67. The code is whatever
            // remains after the number. A string shorter than the offsets throws from substring.
            licensePlateSerial = rawLicensePlateNumber.substring(0, 2);
            licensePlateSeriesLetter = rawLicensePlateNumber.substring(2, 3);
            licensePlateNumber = rawLicensePlateNumber.substring(3, 6);
            licensePlateCode = rawLicensePlateNumber.substring(6);
        }

        licensePlateDataByString[0] = licensePlateSerial;
        licensePlateDataByString[1] = licensePlateSeriesLetter;
        licensePlateDataByString[2] = licensePlateNumber;
        licensePlateDataByString[3] = licensePlateCode;
        licensePlateDataByString[4] = selectedLicensePlateVehicleType;
        licensePlateDataByString[5] = selectedLicensePlateVehicleCode;
        licensePlateDataByString[6] = selectedLicensePlateOwner;

        return licensePlateDataByString;
    }

    /**
     * Deletes the vehicle in vehicleId. On success it chains to a list reload with the dialog
     * still open; on error it closes the dialog and shows the server's message.
     */
    public class removeVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private removeVehicleNumberCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // vehicleId must already hold the row chosen through getLicensePlateDataForRemove.
            result = serviceClient.api.removeVehicleNumber(serviceClient.getValue("cellphoneNumber"), vehicleId);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The dialog stays open and the reload task reuses and dismisses it.
                        new getVehicleLicensePlateListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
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
     * Used for Violation edits. Sends the edited plate and owner data, then either reloads the
     * list when the server reports the vehicle verified, or starts OTP sending for it.
     */
    public class checkStatusVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String type;
        public String[] licensePlate = null;

        private checkStatusVehicleNumberCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    return;
                }
            }

            try {
                // The checked radio decides whether the four car parts or the two motorcycle parts
                // are sent, with the matching type string.
                if (rbtnCar.isChecked()) {
                    licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                    type = "CAR";
                } else {
                    licensePlate = new String[]{licensePlateMotor1, licensePlateMotor2};
                    type = "MOTORCYCLE";
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            result = serviceClient.api.checkStatusVehicleNumber(serviceClient.getValue("cellphoneNumber"), vehicleId ,mobileNumber, nationalCode ,licensePlateOwner,
                    type, vehicleCode, licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Index 5 carries the verification state. Anything other than "VERIFIED"
                        // takes the OTP path, using the vehicle id the server returns at index 3.
                        if(result.get(5).equals("VERIFIED")){
                            new getVehicleLicensePlateListCustomTask().execute();
                        } else {
                            vehicleId = result.get(3);
                            // The dialog stays open across this hand-off, because the OTP task's
                            // onPreExecute does nothing and that task closes the dialog itself.
                            new sendOTPVehicleNumberCustomTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, VehicleListActivity.activity,
                                    "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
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
     * Requests an OTP for the vehicle's mobileNumber. On success it opens VehicleOTPActivity with
     * the plate and owner data; it relies on the dialog left open by
     * checkStatusVehicleNumberCustomTask.
     */
    public class sendOTPVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private sendOTPVehicleNumberCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            result = serviceClient.api.sendOTPVehicleNumber(serviceClient.getValue("cellphoneNumber"), mobileNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    // The dialog and overlay are handled before branching, so both the OTP screen
                    // and the error screen open over the blur. onResume clears it on return.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Started without a request code, so nothing about this screen comes back
                        // through onActivityResult.
                        Intent intent = new Intent(context, VehicleOTPActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                        bundle.putString("debtType", debtType);
                        bundle.putString("licensePlateOwner", licensePlateOwner);
                        bundle.putString("selectedVehicleType", vehicleType);
                        bundle.putString("mobileNumber", mobileNumber);
                        bundle.putString("nationalCode", nationalCode);
                        bundle.putString("vehicleId", vehicleId);
                        bundle.putString("productId", productId);

                        // The plate array follows the checked radio: four car parts or two
                        // motorcycle parts.
                        if (rbtnCar.isChecked()) {
                            bundle.putStringArray("licensePlateData", new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4});
                        } else {
                            bundle.putStringArray("licensePlateData", new String[]{licensePlateMotor1, licensePlateMotor2});
                        }

                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, VehicleListActivity.activity,
                                    "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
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
     * Saves edited plate and schedule data. On success it reads back the OTP and schedule flags; a
     * payable schedule without OTP opens direct-debit OTP verification, and any other success
     * reloads the list.
     */
    public class editVehicleNumberCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String[] newLicensePlate = null;
        public String[] licensePlateForEdit = null;

        private editVehicleNumberCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            }

            try {
                // The new plate is always built from the four car fields. The old plate is split
                // by getLicensePlateInfo from selectedLicensePlate, which editLicensePlate or
                // setLicensePlateDataForChangeDirectDebit set beforehand.
                newLicensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                licensePlateForEdit = getLicensePlateInfo(selectedLicensePlate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String serviceConfig = "";

            // Violation has no entry here; under request code 100 Violation edits go through
            // checkStatusVehicleNumberCustomTask instead. Any unmatched type sends an empty
            // config.
            if (debtType.equals("PayToll")){ // service for paytoll "عوارض آزادراهی"
                serviceConfig = "paytoll_service";
            }else if(debtType.equals("FanToll")){
                serviceConfig = "fantoll-debt-inquiry";
            }else if(debtType.equals("SidePark")){ // service for sidePark "پارک حاشیه ای"
                serviceConfig = "side_park_service";
            }else if(debtType.equals("TehranTraffic")){ // service for tehran traffic "طرح ترافیک تهران"
                serviceConfig = "my_tehran_plan_service";
            } else if(debtType.equals("CarTax")){ // service for car tax "عوارض سالیانه خودرو"
                serviceConfig = "my_tehran_car_tax_service";
            }

            result = serviceClient.api.editVehicleNumber(serviceClient.getValue("cellphoneNumber"), licensePlateForEdit, newLicensePlate, vehicleCode,
                    licensePlateOwner, nationalCode, vin,engineNumber ,isScheduledInquiry ,scheduleInquiryDayOfMonth
                    ,isPayableSchedule , maxAmount, serviceConfig);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Entries 4-6 of a successful answer carry the OTP, scheduled-inquiry and
                        // payable-schedule flags, which replace the values the edit screen sent
                        // back.
                        isOTP = Boolean.parseBoolean(result.get(4));
                        isScheduledInquiry = Boolean.parseBoolean(result.get(5));
                        isPayableSchedule = Boolean.parseBoolean(result.get(6));

                        // A payable schedule whose OTP is not yet done needs verification first.
                        // Request code 114 makes onActivityResult reload the list once that screen
                        // returns.
                        if(isPayableSchedule && !isOTP){

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent verifyOTPIntent = new Intent(context, VerifyDirectDebitOTPActivity.class);
                            verifyOTPIntent.putExtra("originActivity", "VehicleLicensePlateListActivity");
                            startActivityForResult(verifyOTPIntent,DIRECT_DEBIT_VERIFY_OTP);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {
                            // The dialog stays open for the reload task to reuse.
                            new getVehicleLicensePlateListCustomTask().execute();
                        }

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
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
     * Stores the row to delete. vehicleId is what removeVehicleNumberCustomTask sends after a
     * RESULT_OK under request code 1.
     */
    public void getLicensePlateDataForRemove(LicensePlateDataItem item) {

        selectedLicensePlate = item.getLicensePlate();
        selectedLicensePlateVehicleType = item.getVehicleType();
        selectedLicensePlateVehicleCode = item.getVehicleCode();
        selectedLicensePlateOwner = item.getLicensePlateOwner();
        vehicleId = item.getVehicleId();
    }

    /**
     * Opens the add screen in edit mode for one row. The selected* fields are stored first so that
     * editVehicleNumberCustomTask can later rebuild the old plate; the answer returns under
     * request code 100.
     */
    public void editLicensePlate(String[] tempLicensePlateArray , LicensePlateDataItem item) {
        transparentLayout.setVisibility(View.VISIBLE);

        selectedLicensePlate = item.getLicensePlate();
        selectedLicensePlateVehicleType = item.getVehicleType();
        selectedLicensePlateVehicleCode = item.getVehicleCode();
        selectedLicensePlateOwner = item.getLicensePlateOwner();

        Intent intent = new Intent(context,AddNewVehicleActivity.class);
        Bundle bundle = new Bundle();
        // The "editLicensePlate-" prefix on debtType is what marks this launch as an edit rather
        // than an add.
        bundle.putString("debtType", "editLicensePlate-" + debtType);

        // The passed array must hold four parts for cars and two for motorcycles, matching the
        // current vehicleType.
        if(vehicleType.equals("CAR")) {
            bundle.putString("licensePlateData1", tempLicensePlateArray[0]);
            bundle.putString("licensePlateData2", tempLicensePlateArray[1]);
            bundle.putString("licensePlateData3", tempLicensePlateArray[2]);
            bundle.putString("licensePlateData4", tempLicensePlateArray[3]);
            bundle.putString("licensePlateOwner", item.getLicensePlateOwner());
        } else {
            bundle.putString("licensePlateMotor1", tempLicensePlateArray[0]);
            bundle.putString("licensePlateMotor2", tempLicensePlateArray[1]);
            bundle.putString("licensePlateOwner", item.getLicensePlateOwner());
        }

        bundle.putString("helpDescription", helpDescription);
        bundle.putString("description", description);
        bundle.putString("productId", productId);
        bundle.putString("metaData", metaData);
        bundle.putString("selectedVehicleType", vehicleType);
        bundle.putString("vehicleId", item.getVehicleId());
        bundle.putString("mobileNumber", item.getMobileNumber());
        bundle.putString("nationalId", item.getNationalId());
        bundle.putString("carVIN", item.getVin());
        bundle.putString("carEngineNumber", item.getEngineNumber());
        bundle.putBoolean("isScheduledInquiry", item.isScheduledPlan());
        bundle.putInt("scheduleInquiryDayOfMonth", item.getScheduleDayOfMonth());
        bundle.putBoolean("isPayableSchedule", item.isScheduledPayable());
        bundle.putInt("maxAmount", item.getMaxAmount());
        bundle.putBoolean("isOTP", item.isOtp());
        if (debtType.equals("FanToll")) {
            bundle.putString("fanTollDescription", fanTollDescription);
            bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
        }

        // The bundle is attached both whole and flattened, as in onClick.
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Opens the active-schedule or change-schedule screen for one row, depending on scheduleEnum.
     * The row's plate, identity and schedule data go as extras, and the answer returns under
     * request code 113.
     */
    public void setLicensePlateDataForChangeDirectDebit(String[] tempLicensePlateArray ,LicensePlateDataItem item ,String scheduleEnum, String switchType) {
        transparentLayout.setVisibility(View.VISIBLE);

        selectedLicensePlate = item.getLicensePlate();
        selectedLicensePlateVehicleType = item.getVehicleType();
        selectedLicensePlateVehicleCode = item.getVehicleCode();
        selectedLicensePlateOwner = item.getLicensePlateOwner();

        Intent changeDirectDebitIntent = null;
        // Callers pass "active" or "change". Each value picks a screen and its own originActivity
        // tag.
        if(scheduleEnum.equals("active")){
            changeDirectDebitIntent = new Intent(context, ActiveScheduleInquiryActivity.class);
            changeDirectDebitIntent.putExtra("originActivity", "VehicleLicensePlateListActivity");
        } else if(scheduleEnum.equals("change")){
            changeDirectDebitIntent = new Intent(context, ChangeScheduleDirectDebitActivity.class);
            changeDirectDebitIntent.putExtra("originActivity","AddVehicleInfoAdapter");
        }
        changeDirectDebitIntent.putExtra("billType", item.getDebtType());
        changeDirectDebitIntent.putExtra("switchType",switchType);
        // Four plate parts are always read here, so the array must hold at least four entries.
        changeDirectDebitIntent.putExtra("licensePlate1", tempLicensePlateArray[0]);
        changeDirectDebitIntent.putExtra("licensePlate2", tempLicensePlateArray[1]);
        changeDirectDebitIntent.putExtra("licensePlate3", tempLicensePlateArray[2]);
        changeDirectDebitIntent.putExtra("licensePlate4", tempLicensePlateArray[3]);

        changeDirectDebitIntent.putExtra("licensePlateOwner", item.getLicensePlateOwner());
        changeDirectDebitIntent.putExtra("vehicleCode", item.getVehicleCode());
        changeDirectDebitIntent.putExtra("vehicleId", item.getVehicleId());

        changeDirectDebitIntent.putExtra("mobileNumber", item.getMobileNumber());
        changeDirectDebitIntent.putExtra("nationalId", item.getNationalId());
        changeDirectDebitIntent.putExtra("carVIN", item.getVin());
        changeDirectDebitIntent.putExtra("carEngineNumber", item.getEngineNumber());
        changeDirectDebitIntent.putExtra("selectedVehicleType", vehicleType);

        changeDirectDebitIntent.putExtra("isScheduledInquiry", item.isScheduledPlan());
        changeDirectDebitIntent.putExtra("scheduleInquiryDayOfMonth", item.getScheduleDayOfMonth());
        changeDirectDebitIntent.putExtra("isPayableSchedule", item.isScheduledPayable());
        changeDirectDebitIntent.putExtra("maxAmount", item.getMaxAmount());
        changeDirectDebitIntent.putExtra("isOTP", item.isOtp());


        startActivityForResult(changeDirectDebitIntent,ACTIVE_OR_CHANGE_SCHEDULE_INQUIRY_ACTIVITY);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * The overlay goes up before the alert screen opens; onResume removes it when the alert
     * closes.
     */
    private void showAlert(String msg) {
        transparentLayout.setVisibility(View.VISIBLE);
        AlertActivity.execAlert(context, getString(R.string.attention_violation), msg,
                getString(R.string.ok),0);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Resets the screen to an empty state after any failed or unreadable answer. It hides the
     * overlay and list, clears the rows, closes the dialog and shows the network-failure toast.
     * Setting progressDialog to null makes the next task create a fresh dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        txtSelectLicensePlateText.setVisibility(View.GONE);
        licensePlateListView.setAdapter(null);
        values.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context,getString(R.string.network_failed));
    }
}
