/*
 * Collects where and when an insurance policy is visited, delivered and emailed, submits those
 * choices, then moves on to the conditions screen. onCreate builds the views and reads the
 * incoming bundle, whose string list decides which of the visit, delivery and email sections
 * appear. Taps on the province, city and address fields start AsyncTask subclasses that fetch
 * lists and open picker screens. The picked values are written into the visit or delivery form,
 * whichever the clicked* flags record as tapped. The date-time fields post the typed address, and
 * the returned flat list becomes date and time chips whose selection fills visitUniqueId or
 * uniqueId. The confirm button validates the form and runs three tasks in a chain (logistics
 * request, info, general conditions), all sharing one progress dialog field.
 */
package com.lantatix.mobilemancard.ui.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import a.DimensionUtils;
import common.AppUtils;
import common.SessionStore;
import helpers.ActivityHelper;
import launcher.ActivityLauncher;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceDateDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceTimeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the tappable form fields, and onClick branches on the
 * view id.
 */
public class InsuranceReceiverDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both this field and context hold this activity. They are set in onCreate and passed to
     * helpers, dialogs and message screens.
     */
    public Activity activity;
    public Context context;
    /**
     * These are the regular and bold typefaces from AppUtils.getTypeface with 0 and 1. initUI
     * loads them before any view is styled.
     */
    public Typeface tf_bold, tf;
    /**
     * These are the recipient inputs and the visit and delivery address forms. The state and city
     * fields are filled only by pickers and act as buttons through onClick.
     */
    public EditText txtInsurerName, txtInsurerPhoneNumber, txtInsurerVisitState, txtInsurerVisitCity, txtInsurerVisitAddress, txtInsurerVisitPostalCode, txtEmailAddress, txtInsurerDeliveryState, txtInsurerDeliveryCity, txtInsurerDeliveryAddress, txtInsurerDeliveryPostalCode, txtAdditionalExplanations;
    public RadioButton rbtnNotWantPrintVersion, rbtnWantPrintVersion;
    public Button btnConfirm;
    public TextView txtChoiceVisitAddress, txtChoiceDeliveryAddress, txtChoiceVisitDateTime, txtChoiceDeliveryDateTime, txtInsurerNameText, txtInsurerPhoneNumberText, txtInsurerVisitStateText, txtInsurerVisitPostalCodeText, txtEmailAddressText, txtInsurerDeliveryStateText, txtInsurerDeliveryCityText, txtInsurerVisitCityText, txtInsurerVisitAddressText, txtInsurerDeliveryPostalCodeText, txtInsurerDeliveryAddressText, txtChoiceDeliveryText, txtChoiceVisitText, txtDeliveryMessage;
    public LinearLayout visitLayout, deliveryMessageLayout, deliveryLayout, insurerNameLayout, emailLayout, visitDateTimeLayout, deliveryDateTimeLayout, activityLayout;
    /**
     * These are the scroll containers for the date and time chip rows. focusOnView and the
     * one-shot layout listeners added on date clicks scroll them.
     */
    public HorizontalScrollView visitDateHorizontalScrollView, visitTimeHorizontalScrollView, deliveryDateHorizontalScrollView, deliveryTimeHorizontalScrollView;
    public View view1, view2;
    public Drawable radio_on_button, radio_off_button;
    public CheckBox chkBoxCheckBox;
    /**
     * state, city, address and postalCode keep the last saved address picked in onActivityResult,
     * and the visit and delivery tasks compare the form fields against them to tell whether the
     * user edited the address. visitUniqueId and uniqueId hold the chosen visit and delivery slots
     * and stay empty until a slot chip is tapped. The remaining strings come from the bundle or
     * the info response and are forwarded to the conditions screen.
     */
    public String state = "", city = "", address = "", postalCode = "", visitUniqueId = "", uniqueId = "", deliveryStatus = "", deliveryDescription = "", deliveryMessage = "", visitStatus = "", visitDescription = "", prepaymentAmount, onlineStatus = "", onlineDescription = "", branchName = "", duration = "", logoURL = "", title = "", hasInstallments = "", finalAmount = "", installmentTitle = "", installmentFinalAmount = "", productName, productId;
    /**
     * -100 marks an id as not set. cityId is one field for both forms and is set by the city
     * picker. addressId comes from a picked saved address and goes back to -100 when the typed
     * address differs from it.
     */
    public int requestId = -100, addressId = -100, provinceId = -100, cityId = -100, insuranceRequestId = -100;
    /**
     * Each form has its own province id, so each form's city lookup uses its own province. The
     * city click handlers refuse to open the city picker while the matching id is still -100.
     */
    private int visitProvinceId = -100, deliveryProvinceId = -100;
    /**
     * getBundleExtra replaces this list with the incoming one, which viewLogisticsData parses by
     * index.
     */
    public List<String> result = new ArrayList<String>();
    /**
     * All tasks here share one dialog. Each onPreExecute creates it only when it is null, and code
     * that dismisses it sets it back to null, so chained tasks reuse the dialog already on screen.
     */
    public CustomProgressDialog progressDialog;
    /**
     * These flags record which form a pending picker result belongs to. Each click handler sets
     * its own flag and clears the partner flag, and the picker callbacks and onActivityResult read
     * them to choose between the visit and delivery fields.
     */
    public boolean clickedVisitState = false, clickedVisitCity = false, clickedDeliveryState = false, clickedDeliveryCity = false, clickedVisitAddress = false, clickedDeliveryAddress = false;
    /**
     * This backdrop is shown before another screen opens over this one. It is hidden again in
     * onResume and in showNetworkErrorMessage.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Every task calls this service, some directly and some through its api member.
     */
    public SessionStore insuranceService = SessionStore.DEFAULT;
    /**
     * The province and city pickers go through this launcher with result callbacks. The
     * saved-address picker instead uses startActivityForResult with request code 102.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    /**
     * postVisitCustomTask and postDeliveryCustomTask fill these four lists and clear them before
     * each parse. The update*List and create*TimeLayout methods read them to build chips.
     */
    public List<InsuranceDateDataItem> visitDateValues = new ArrayList<>();
    public List<InsuranceTimeDataItem> visitTimeValues = new ArrayList<>();
    public List<InsuranceDateDataItem> deliveryDateValues = new ArrayList<>();
    public List<InsuranceTimeDataItem> deliveryTimeValues = new ArrayList<>();
    /**
     * This amount is shown in the no-print option's label. It stays -1 unless the incoming list
     * has a delivery block.
     */
    public long deliveryWithoutDeliveryDiscountPrice = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initUI looks up its views.
        setContentView(R.layout.activity_insurance_receiver_details);
        // hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /** Sets the screen orientation to portrait on {@code SDK < 26}  */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initialize variables
        context = this;
        activity = this;
        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.apply();
        // set toolbar
        setSupportActionBar(findViewById(R.id.toolbar));
        // The toolbar's built-in title is hidden. A separate TextView, txtToolbarText, gets its
        // bold font in onResume.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // init UI
        initUI();
        // get extra bundle
        Bundle b = getIntent().getExtras();
        // initUI has to run first, because getBundleExtra calls viewLogisticsData, which changes
        // view text and visibility. Without extras, the sections keep the visibility set in the
        // layout file.
        if (b != null)
            getBundleExtra(b);
        // confirm button click
        final float viewX = btnConfirm.getX();
        final float viewY = btnConfirm.getY();
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch coordinates in the event are relative to the button itself.
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed look is applied on finger down.
                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release inside the rectangle that starts at (viewX, viewY) and spans
                        // the button's width and height calls confirmClickButton. For example,
                        // with viewX 0 and a 300-pixel-wide button, a release at x 150 confirms,
                        // while one at x 320 only restores the background.
                        if (x >= viewX && x <= viewX + btnConfirm.getWidth() && y >= viewY && y <= viewY + btnConfirm.getHeight()) {
                            confirmClickButton();
                        }
                        // The normal background is restored on every release, whether inside or
                        // outside the rectangle.
                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event to the button's default touch handling.
                return false;
            }
        });
        // on click event
        txtInsurerVisitState.setOnClickListener(this);
        txtInsurerVisitCity.setOnClickListener(this);
        txtInsurerDeliveryState.setOnClickListener(this);
        txtInsurerDeliveryCity.setOnClickListener(this);
        txtChoiceVisitAddress.setOnClickListener(this);
        txtChoiceDeliveryAddress.setOnClickListener(this);
        txtChoiceVisitDateTime.setOnClickListener(this);
        txtChoiceDeliveryDateTime.setOnClickListener(this);
        rbtnNotWantPrintVersion.setOnClickListener(this);
        rbtnWantPrintVersion.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code getAddressCustomTask uses to open InsuranceAddressActivity.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                // an address was picked: "id __ state __ city __ address __ postalCode"
                String item = data.getStringExtra("data");
                if (!item.equals("")) {
                    // For example, "7 __ S __ C __ A __ 1234567890" sets addressId 7, state S,
                    // city C, address A and postalCode 1234567890. The visit and delivery tasks
                    // later compare the form fields with these stored values.
                    addressId = Integer.parseInt(item.split(" __ ")[0]);
                    state = item.split(" __ ")[1];
                    city = item.split(" __ ")[2];
                    address = item.split(" __ ")[3];
                    postalCode = item.split(" __ ")[4];
                    // Only the form whose address button opened the picker gets the values; the
                    // other form is left untouched.
                    if (clickedVisitAddress) {
                        // visit address
                        txtInsurerVisitState.setText(state);
                        txtInsurerVisitCity.setText(city);
                        txtInsurerVisitAddress.setText(address);
                        txtInsurerVisitPostalCode.setText(postalCode);
                    } else if (clickedDeliveryAddress) {
                        // delivery address
                        txtInsurerDeliveryState.setText(state);
                        txtInsurerDeliveryCity.setText(city);
                        txtInsurerDeliveryAddress.setText(address);
                        txtInsurerDeliveryPostalCode.setText(postalCode);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling, and the closing slide animation is set
        // afterwards.
        InsuranceReceiverDetailsActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        // Both address checks run on every click, whichever view was tapped. They accept only
        // characters from the Arabic Unicode block, digits, spaces and the symbols - _ * and
        // period.
        final boolean visitAddressIsValid = txtInsurerVisitAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+");
        final boolean deliveryAddressIsValid = txtInsurerDeliveryAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+");
        switch (view.getId()) {
            // Each state click records which form asked and opens the province list. The picker
            // callback then fills that form.
            case R.id.txtInsurerVisitState:
                clickedVisitState = true;
                clickedDeliveryState = false;
                new getInsurerProvinceCustomTask().execute();
                break;
            case R.id.txtInsurerVisitCity:
                clickedVisitCity = true;
                clickedDeliveryCity = false;
                // The city list needs this form's province, so it is fetched only once a province
                // has been picked for this form.
                if (!txtInsurerVisitState.getText().toString().equals("") && visitProvinceId != -100) {
                    new getInsurerProvinceCityCustomTask().execute();
                } else {
                    AppUtils.showMessage(context, "لطفا ابتدا استان را انتخاب کنید.");
                }
                break;
            case R.id.txtInsurerDeliveryState:
                clickedVisitState = false;
                clickedDeliveryState = true;
                new getInsurerProvinceCustomTask().execute();
                break;
            case R.id.txtInsurerDeliveryCity:
                clickedVisitCity = false;
                clickedDeliveryCity = true;
                if (!txtInsurerDeliveryState.getText().toString().equals("") && deliveryProvinceId != -100) {
                    new getInsurerProvinceCityCustomTask().execute();
                } else {
                    AppUtils.showMessage(context, "لطفا ابتدا استان را انتخاب کنید.");
                }
                break;
            // Both address buttons share one task. The clicked*Address flags tell onActivityResult
            // which form to fill.
            case R.id.txtChoiceVisitAddress:
                clickedVisitAddress = true;
                clickedDeliveryAddress = false;
                new getAddressCustomTask().execute();
                break;
            case R.id.txtChoiceDeliveryAddress:
                clickedVisitAddress = false;
                clickedDeliveryAddress = true;
                new getAddressCustomTask().execute();
                break;
            case R.id.txtChoiceVisitDateTime:
                // The checks run in order and stop at the first failure: province, city, non-empty
                // postal code, postal code length, non-empty address, address characters, then
                // city id. The input filter caps the postal code at 10 characters, so with the
                // length check it must be exactly 10.
                if (txtInsurerVisitState.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا استان خود را انتخاب کنید.");
                } else if (txtInsurerVisitCity.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا شهر خود را انتخاب کنید.");
                } else if (txtInsurerVisitPostalCode.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا کد پستی خود را وارد کنید.");
                } else if (txtInsurerVisitPostalCode.getText().length() < 10) {
                    AppUtils.showMessage(context, "لطفا کد پستی خود را به درستی وارد کنید.");
                } else if (txtInsurerVisitAddress.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا آدرس خود را وارد کنید.");
                } else if (!visitAddressIsValid) {
                    AppUtils.showMessage(context, "لطفا آدرس را به درستی وارد کنید. آدرس فقط می تواند شامل حروف و اعداد فارسی باشد.");
                } else if (cityId == -100 && !(txtInsurerVisitState.getText().toString().equals(state) && txtInsurerVisitCity.getText().toString().equals(city) &&
                        txtInsurerVisitAddress.getText().toString().equals(address) && txtInsurerVisitPostalCode.getText().toString().equals(postalCode))) {
                    AppUtils.showMessage(context, "لطفا شهر خود را انتخاب کنید.");
                } else {
                    new postVisitCustomTask().execute();
                }
                break;
            case R.id.txtChoiceDeliveryDateTime:
                // These are the same checks as the visit branch with one more: when a visit is
                // required, its slot must be chosen first, because the delivery request sends
                // visitUniqueId.
                if (txtInsurerDeliveryState.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا استان خود را انتخاب کنید.");
                } else if (txtInsurerDeliveryCity.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا شهر خود را انتخاب کنید.");
                } else if (txtInsurerDeliveryPostalCode.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا کد پستی خود را وارد کنید.");
                } else if (txtInsurerDeliveryPostalCode.getText().length() < 10) {
                    AppUtils.showMessage(context, "لطفا کد پستی خود را به درستی وارد کنید.");
                } else if (txtInsurerDeliveryAddress.getText().toString().equals("")) {
                    AppUtils.showMessage(context, "لطفا آدرس خود را وارد کنید.");
                } else if (!deliveryAddressIsValid) {
                    AppUtils.showMessage(context, "لطفا آدرس را به درستی وارد کنید. آدرس فقط می تواند شامل حروف و اعداد فارسی باشد.");
                } else if (visitStatus.equals("Required") && visitUniqueId.equals("")) {
                    AppUtils.showMessage(context, "لطفا زمان مورد نظر خود جهت بازدید را انتخاب کنید.");
                } else if (cityId == -100 && !(txtInsurerDeliveryState.getText().toString().equals(state) && txtInsurerDeliveryCity.getText().toString().equals(city) &&
                        txtInsurerDeliveryAddress.getText().toString().equals(address) && txtInsurerDeliveryPostalCode.getText().toString().equals(postalCode))) {
                    AppUtils.showMessage(context, "لطفا شهر خود را انتخاب کنید.");
                } else {
                    new postDeliveryCustomTask().execute();
                }
                break;
            case R.id.rbtnNotWantPrintVersion:
                rbtnNotWantPrintVersionIsChecked();
                break;
            case R.id.rbtnWantPrintVersion:
                rbtnWantPrintVersionIsChecked();
                break;
        }
        // The keyboard is hidden after any click that reaches this handler.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * init used UI components
     */
    public void initUI() {
        // define typeface
        tf = AppUtils.getTypeface(0, context);
        // The fonts are loaded first because every view below is styled with them.
        tf_bold = AppUtils.getTypeface(1, context);
        txtInsurerName = findViewById(R.id.txtInsurerName);
        txtInsurerPhoneNumber = findViewById(R.id.txtInsurerPhoneNumber);
        txtInsurerName.setTypeface(tf);
        txtInsurerPhoneNumber.setTypeface(tf);
        // The name field gets initial focus. The soft keyboard stays hidden anyway because of the
        // window mode set in onCreate.
        txtInsurerName.setFocusable(true);
        txtInsurerName.setFocusableInTouchMode(true);
        txtInsurerName.requestFocus();
        txtInsurerNameText = findViewById(R.id.txtInsurerNameText);
        txtInsurerPhoneNumberText = findViewById(R.id.txtInsurerPhoneNumberText);
        txtInsurerNameText.setTypeface(tf);
        txtInsurerPhoneNumberText.setTypeface(tf);
        chkBoxCheckBox = findViewById(R.id.chkBoxCheckBox);
        txtDeliveryMessage = findViewById(R.id.txtDeliveryMessage);
        txtDeliveryMessage.setTypeface(tf);
        txtChoiceDeliveryText = findViewById(R.id.txtChoiceDeliveryText);
        txtChoiceDeliveryText.setTypeface(tf);
        txtChoiceVisitText = findViewById(R.id.txtChoiceVisitText);
        txtChoiceVisitText.setTypeface(tf);
        txtInsurerVisitStateText = findViewById(R.id.txtInsurerVisitStateText);
        txtInsurerVisitCityText = findViewById(R.id.txtInsurerVisitCityText);
        txtInsurerVisitPostalCodeText = findViewById(R.id.txtInsurerVisitPostalCodeText);
        txtInsurerVisitAddressText = findViewById(R.id.txtInsurerVisitAddressText);
        txtInsurerVisitStateText.setTypeface(tf_bold);
        txtInsurerVisitCityText.setTypeface(tf_bold);
        txtInsurerVisitPostalCodeText.setTypeface(tf_bold);
        txtInsurerVisitAddressText.setTypeface(tf_bold);
        txtInsurerVisitState = findViewById(R.id.txtInsurerVisitState);
        txtInsurerVisitCity = findViewById(R.id.txtInsurerVisitCity);
        txtInsurerVisitPostalCode = findViewById(R.id.txtInsurerVisitPostalCode);
        txtInsurerVisitAddress = findViewById(R.id.txtInsurerVisitAddress);
        txtInsurerVisitState.setTypeface(tf);
        txtInsurerVisitCity.setTypeface(tf);
        txtInsurerVisitPostalCode.setTypeface(tf);
        txtInsurerVisitAddress.setTypeface(tf);
        txtInsurerDeliveryStateText = findViewById(R.id.txtInsurerDeliveryStateText);
        txtInsurerDeliveryCityText = findViewById(R.id.txtInsurerDeliveryCityText);
        txtInsurerDeliveryPostalCodeText = findViewById(R.id.txtInsurerDeliveryPostalCodeText);
        txtInsurerDeliveryAddressText = findViewById(R.id.txtInsurerDeliveryAddressText);
        txtInsurerDeliveryStateText.setTypeface(tf_bold);
        txtInsurerDeliveryCityText.setTypeface(tf_bold);
        txtInsurerDeliveryPostalCodeText.setTypeface(tf_bold);
        txtInsurerDeliveryAddressText.setTypeface(tf_bold);
        txtInsurerDeliveryState = findViewById(R.id.txtInsurerDeliveryState);
        txtInsurerDeliveryCity = findViewById(R.id.txtInsurerDeliveryCity);
        txtInsurerDeliveryPostalCode = findViewById(R.id.txtInsurerDeliveryPostalCode);
        txtInsurerDeliveryAddress = findViewById(R.id.txtInsurerDeliveryAddress);
        txtInsurerDeliveryState.setTypeface(tf);
        txtInsurerDeliveryCity.setTypeface(tf);
        txtInsurerDeliveryPostalCode.setTypeface(tf);
        txtInsurerDeliveryAddress.setTypeface(tf);
        // The length caps are 60 for the name, 11 for the phone number and 10 for each postal
        // code. The length checks in onClick and confirmClickButton rely on these caps to require
        // exact lengths.
        txtInsurerName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        txtInsurerPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerVisitPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtInsurerDeliveryPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtChoiceVisitAddress = findViewById(R.id.txtChoiceVisitAddress);
        txtChoiceDeliveryAddress = findViewById(R.id.txtChoiceDeliveryAddress);
        txtChoiceVisitDateTime = findViewById(R.id.txtChoiceVisitDateTime);
        txtChoiceDeliveryDateTime = findViewById(R.id.txtChoiceDeliveryDateTime);
        txtChoiceVisitAddress.setTypeface(tf);
        txtChoiceDeliveryAddress.setTypeface(tf);
        txtChoiceVisitDateTime.setTypeface(tf);
        txtChoiceDeliveryDateTime.setTypeface(tf);
        txtEmailAddressText = findViewById(R.id.txtEmailAddressText);
        txtEmailAddressText.setTypeface(tf);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtEmailAddress.setTypeface(tf);
        txtAdditionalExplanations = findViewById(R.id.txtAdditionalExplanations);
        txtAdditionalExplanations.setTypeface(tf);
        // The radio drawables are loaded once and swapped between the two print-choice buttons.
        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);
        rbtnNotWantPrintVersion = findViewById(R.id.rbtnNotWantPrintVersion);
        rbtnWantPrintVersion = findViewById(R.id.rbtnWantPrintVersion);
        visitLayout = findViewById(R.id.visitLayout);
        deliveryMessageLayout = findViewById(R.id.deliveryMessageLayout);
        deliveryLayout = findViewById(R.id.deliveryLayout);
        insurerNameLayout = findViewById(R.id.insurerNameLayout);
        emailLayout = findViewById(R.id.emailLayout);
        visitDateTimeLayout = findViewById(R.id.visitDateTimeLayout);
        deliveryDateTimeLayout = findViewById(R.id.deliveryDateTimeLayout);
        visitDateHorizontalScrollView = findViewById(R.id.visitDateHorizontalScrollView);
        visitTimeHorizontalScrollView = findViewById(R.id.visitTimeHorizontalScrollView);
        deliveryDateHorizontalScrollView = findViewById(R.id.deliveryDateHorizontalScrollView);
        deliveryTimeHorizontalScrollView = findViewById(R.id.deliveryTimeHorizontalScrollView);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(tf_bold);
        activityLayout = findViewById(R.id.activityLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This clears the backdrop that was shown before opening another screen, once this screen
        // is in front again.
        transparentLayout.setVisibility(View.GONE);
        // The custom toolbar title gets the bold font here; the built-in title was hidden in
        // onCreate.
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * dialog progress for loading {@link getInsurerProvinceCustomTask}
     * deferral
     */
    public class getInsurerProvinceCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * This is the response list. Index 1 is parsed as an error flag and index 2 carries the
         * error text.
         */
        public List<String> result = new ArrayList<String>();

        private getInsurerProvinceCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    // The dialog is created only when no other task has one open.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // This runs on the background thread; onPostExecute reads the list back on the UI
            // thread.
            result = insuranceService.getProvinces(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // close dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    // The dialog is dismissed and nulled before the picker opens, so the next task
                    // creates a fresh one.
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // set visibility of back
                transparentLayout.setVisibility(View.VISIBLE);
                // A false flag at index 1 is the success path. The whole list goes to
                // ListActivity, and originActivity tells it which list it is showing.
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent stateIntent = new Intent(context, ListActivity.class);
                    stateIntent.putExtra("originActivity", "InsurerDetailsActivity-state");
                    // Create a bundle object
                    Bundle b = new Bundle();
                    b.putStringArrayList("result", (ArrayList<String>) result);
                    stateIntent.putExtras(b);
                    activityLauncher.launch(stateIntent, stateResult -> {
                        if (stateResult.getResultCode() == RESULT_OK) {
                            Intent data = stateResult.getData();
                            // The picked province sets the tapped form's state text and province
                            // id and empties its city, so a city from another province cannot stay
                            // selected. If the id extra is missing, -1 is read.
                            provinceId = data.getIntExtra("id", -1);
                            String provinceTitle = data.getStringExtra("name");
                            if (clickedVisitState) {
                                txtInsurerVisitState.setText(provinceTitle);
                                visitProvinceId = provinceId;
                                txtInsurerVisitCity.setText("");
                            } else if (clickedDeliveryState) {
                                txtInsurerDeliveryState.setText(provinceTitle);
                                deliveryProvinceId = provinceId;
                                txtInsurerDeliveryCity.setText("");
                            }
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // ShowErrorMessage.ShowErrorMessage gets the first chance to handle the failed
                    // response. The generic error screen, with the text from index 2, is shown
                    // only when it returns false.
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * dialog progress for loading {@link getInsurerProvinceCityCustomTask}
     * deferral
     */
    public class getInsurerProvinceCityCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getInsurerProvinceCityCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // This uses the province picked for the form whose city field was tapped.
            result = insuranceService.getCities(requestId, clickedVisitCity ? visitProvinceId : deliveryProvinceId);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // close dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // set visibility of back
                transparentLayout.setVisibility(View.VISIBLE);
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent cityIntent = new Intent(context, ListActivity.class);
                    cityIntent.putExtra("originActivity", "InsurerDetailsActivity-city");
                    // Create a bundle object
                    Bundle b = new Bundle();
                    b.putStringArrayList("result", (ArrayList<String>) result);
                    cityIntent.putExtras(b);
                    activityLauncher.launch(cityIntent, cityResult -> {
                        if (cityResult.getResultCode() == RESULT_OK) {
                            Intent data = cityResult.getData();
                            // cityId is one field for both forms, so the latest city pick in
                            // either form is what the visit, delivery and address-validation
                            // requests send.
                            cityId = data.getIntExtra("id", -1);
                            String cityTitle = data.getStringExtra("name");
                            if (clickedVisitCity) {
                                txtInsurerVisitCity.setText(cityTitle);
                            } else if (clickedDeliveryCity) {
                                txtInsurerDeliveryCity.setText(cityTitle);
                            }
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * dialog progress for loading {@link getAddressCustomTask}
     * deferral
     */
    public class getAddressCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getAddressCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {

                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            result = insuranceService.getAddresses(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // close dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    // More than three items means at least one entry beyond the three header
                    // items. With three or fewer, a short message is shown and no screen opens.
                    if (result.size() > 3) {
                        // set visibility of back
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent addressIntent = new Intent(context, InsuranceAddressActivity.class);
                        // Create a bundle object
                        Bundle b = new Bundle();
                        b.putStringArrayList("result", (ArrayList<String>) result);
                        addressIntent.putExtras(b);
                        startActivityForResult(addressIntent, 102);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        AppUtils.showMessage(context, "آدرسی ثبت نشده است.");
                    }
                } else {
                    // set visibility of back
                    transparentLayout.setVisibility(View.VISIBLE);
                    // Unlike the province and city tasks, a failure here goes straight to the
                    // generic error screen without ShowErrorMessage.
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * dialog progress for loading {@link postVisitCustomTask}
     * deferral
     */
    public class postVisitCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public List<String> tmpDateResult = new ArrayList<>();
        public List<String> tmpTimeResult = new ArrayList<>();
        /**
         * These copies of the typed address stay empty unless onPreExecute finds that the form
         * differs from the last picked saved address.
         */
        public String tmpState = "", tmpCity = "", tmpAddress = "", tmpPostalCode = "";

        private postVisitCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // If any of the four visit fields differs from the last picked saved address, the
                // address is treated as newly typed. addressId goes back to -100, the typed values
                // are captured for the request, and a postAddressCustomTask with forVisit set
                // validates the visit fields.
                if (!txtInsurerVisitState.getText().toString().equals(state) || !txtInsurerVisitCity.getText().toString().equals(city) ||
                        !txtInsurerVisitAddress.getText().toString().equals(address) || !txtInsurerVisitPostalCode.getText().toString().equals(postalCode)) {
                    addressId = -100;
                    tmpState = txtInsurerVisitState.getText().toString();
                    tmpCity = txtInsurerVisitCity.getText().toString();
                    tmpAddress = txtInsurerVisitAddress.getText().toString();
                    tmpPostalCode = txtInsurerVisitPostalCode.getText().toString();
                    postAddressCustomTask addressTask = new postAddressCustomTask();
                    addressTask.forVisit = true;
                    addressTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // When the fields match the picked saved address, tmpAddress and tmpPostalCode are
            // still empty and addressId identifies the address instead.
            result = insuranceService.api.postVisitDateTimeInsurance(requestId, addressId, tmpAddress, cityId, tmpPostalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // close dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // clear objects
                visitDateValues.clear();
                visitTimeValues.clear();
                if (!Boolean.parseBoolean(result.get(1))) {
                    // From index 3, the list holds groups of two date fields and a slot count,
                    // each followed by two items per slot. For example [d0, t0, 2, a, b, c, e, d1,
                    // ...] gives one date from d0 and t0, then slots (a, b) and (c, e), and the
                    // next group starts at d1. Each slot is also built with the group's second
                    // date field.
                    for (int i = 3; i < result.size(); i++) {
                        if (tmpDateResult.size() < 3) {
                            tmpDateResult.add(result.get(i));
                            if (tmpDateResult.size() == 3) {
                                InsuranceDateDataItem insuranceDateDataItem = new InsuranceDateDataItem(tmpDateResult.get(0), tmpDateResult.get(1));
                                visitDateValues.add(insuranceDateDataItem);
                                // This moves past the count item to the first slot item.
                                i++;
                                final int count = Integer.parseInt(tmpDateResult.get(2));
                                int j;
                                for (j = i; j < 2 * count + i; j++) {
                                    if (tmpTimeResult.size() < 2) {
                                        tmpTimeResult.add(result.get(j));
                                        if (tmpTimeResult.size() == 2) {
                                            InsuranceTimeDataItem insuranceTimeDataItem = new InsuranceTimeDataItem(tmpTimeResult.get(0), tmpTimeResult.get(1), tmpDateResult.get(1));
                                            visitTimeValues.add(insuranceTimeDataItem);
                                            tmpTimeResult.clear();
                                        }
                                    }
                                }
                                // j ends on the next group's first item. Setting i to j - 1 lets
                                // the outer loop's increment land exactly there.
                                i = j - 1;
                                tmpDateResult.clear();
                            }
                        }
                    }
                    // update list
                    updateVisitList();
                } else {
                    // set visibility of back
                    transparentLayout.setVisibility(View.VISIBLE);
                    // On failure the old chips stay on screen, but the lists behind them have
                    // already been cleared.
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * dialog progress for loading {@link postDeliveryCustomTask}
     * deferral
     */
    public class postDeliveryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public List<String> tmpDateResult = new ArrayList<>();
        public List<String> tmpTimeResult = new ArrayList<>();
        public String tmpState = "", tmpCity = "", tmpAddress = "", tmpPostalCode = "";

        private postDeliveryCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The validation task started here keeps forVisit false, so it reads the delivery
                // fields.
                if (!txtInsurerDeliveryState.getText().toString().equals(state) || !txtInsurerDeliveryCity.getText().toString().equals(city) ||
                        !txtInsurerDeliveryAddress.getText().toString().equals(address) || !txtInsurerDeliveryPostalCode.getText().toString().equals(postalCode)) {
                    addressId = -100;
                    tmpState = txtInsurerDeliveryState.getText().toString();
                    tmpCity = txtInsurerDeliveryCity.getText().toString();
                    tmpAddress = txtInsurerDeliveryAddress.getText().toString();
                    tmpPostalCode = txtInsurerDeliveryPostalCode.getText().toString();
                    new postAddressCustomTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // As in the visit task, an unchanged saved address is sent by addressId, with the tmp
            // address fields left empty.
            result = insuranceService.api.postDeliveryDateTimeInsurance(requestId, addressId, tmpAddress, cityId, tmpPostalCode, visitUniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // close dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // clear objects
                deliveryDateValues.clear();
                deliveryTimeValues.clear();
                if (!Boolean.parseBoolean(result.get(1))) {
                    // The response uses the same group layout as the visit one: two date fields
                    // and a slot count, then two items per slot.
                    for (int i = 3; i < result.size(); i++) {
                        if (tmpDateResult.size() < 3) {
                            tmpDateResult.add(result.get(i));
                            if (tmpDateResult.size() == 3) {
                                InsuranceDateDataItem insuranceDateDataItem = new InsuranceDateDataItem(tmpDateResult.get(0), tmpDateResult.get(1));
                                deliveryDateValues.add(insuranceDateDataItem);
                                i++;
                                final int count = Integer.parseInt(tmpDateResult.get(2));
                                int j;
                                for (j = i; j < 2 * count + i; j++) {
                                    if (tmpTimeResult.size() < 2) {
                                        tmpTimeResult.add(result.get(j));
                                        if (tmpTimeResult.size() == 2) {
                                            InsuranceTimeDataItem insuranceTimeDataItem = new InsuranceTimeDataItem(tmpTimeResult.get(0), tmpTimeResult.get(1), tmpDateResult.get(1));
                                            deliveryTimeValues.add(insuranceTimeDataItem);
                                            tmpTimeResult.clear();
                                        }
                                    }
                                }
                                i = j - 1;
                                tmpDateResult.clear();
                            }
                        }
                    }
                    // update list
                    updateDeliveryList();
                } else {
                    // set visibility of back
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * dialog progress for loading {@link postLogisticsRequirementCustomTask}
     * deferral
     */
    public class postLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String fullName = "", mobileNumber = "", email = "", description = "";

        private postLogisticsRequirementCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The field text is read here on the UI thread, because doInBackground must not
                // touch views.
                fullName = txtInsurerName.getText().toString();
                mobileNumber = txtInsurerPhoneNumber.getText().toString();
                email = txtEmailAddress.getText().toString();
                description = txtAdditionalExplanations.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            result = insuranceService.api.postLogisticsRequirementInsurance(requestId, uniqueId, fullName, mobileNumber, email, description);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // The dialog is left open on success, so the next task in the chain finds it
                // non-null and reuses it.
                if (!Boolean.parseBoolean(result.get(1))) {
                    insuranceRequestId = Integer.parseInt(result.get(3));
                    new getInfoCustomTask().execute();
                } else {
                    // close dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // set visibility of back
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * dialog progress for loading {@link getInfoCustomTask}
     * deferral
     */
    public class getInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getInfoCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            result = insuranceService.api.getInfoInsurance(insuranceRequestId);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    // Indices 3 to 8 fill branchName, duration, logoURL, title, hasInstallments
                    // and finalAmount. Indices 9 to 11 are read only when hasInstallments is the
                    // string "true".
                    branchName = result.get(3);
                    duration = result.get(4);
                    logoURL = result.get(5);
                    title = result.get(6);
                    hasInstallments = result.get(7);
                    finalAmount = result.get(8);
                    if (hasInstallments.equals("true")) {
                        installmentTitle = result.get(9);
                        installmentFinalAmount = result.get(10);
                        prepaymentAmount = result.get(11);
                    }
                    // The dialog is still open, and the last task reuses it.
                    new getGeneralConditionCustomTask().execute();
                } else {
                    // close dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // set visibility of back
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * dialog progress for loading {@link getGeneralConditionCustomTask}
     * deferral
     */
    public class getGeneralConditionCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getGeneralConditionCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            result = insuranceService.api.getGeneralConditionInsurance(insuranceRequestId);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // close dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    // This closes the dialog the chain has kept open since the logistics request.
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // set visibility of back
                transparentLayout.setVisibility(View.VISIBLE);
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent confirmIntent = new Intent(context, InsuranceConditionActivity.class);
                    // Create a bundle object
                    Bundle b = new Bundle();
                    b.putString("generalCondition", result.get(3));
                    b.putInt("requestId", requestId);
                    b.putString("branchName", branchName);
                    b.putString("duration", duration);
                    b.putString("logoURL", logoURL);
                    b.putString("title", title);
                    b.putString("hasInstallments", hasInstallments);
                    b.putString("finalAmount", finalAmount);
                    // The installment extras are added only when hasInstallments is "true", the
                    // same condition under which getInfoCustomTask filled them.
                    if (hasInstallments.equals("true")) {
                        b.putString("installmentTitle", installmentTitle);
                        b.putString("installmentFinalAmount", installmentFinalAmount);
                        b.putString("prepaymentAmount", prepaymentAmount);
                    }
                    b.putString("productName", productName);
                    b.putString("productId", productId);
                    confirmIntent.putExtras(b);
                    startActivity(confirmIntent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * dialog progress for loading {@link postAddressCustomTask}
     * deferral
     */
    public class postAddressCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String tmpState = "", tmpCity = "", tmpAddress = "", tmpPostalCode = "";
        /**
         * The caller sets this flag before execute(), which runs onPreExecute, where the flag
         * picks the form to read.
         */
        private boolean forVisit = false;

        private postAddressCustomTask() {

        }

        @Override
        public void onPreExecute() {
            try {
                // in onPreExecute method
                // will show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The task that starts this one decides whether the visit or the delivery fields
                // are validated.
                if (forVisit) {
                    tmpState = txtInsurerVisitState.getText().toString();
                    tmpCity = txtInsurerVisitCity.getText().toString();
                    tmpAddress = txtInsurerVisitAddress.getText().toString();
                    tmpPostalCode = txtInsurerVisitPostalCode.getText().toString();
                } else {
                    tmpState = txtInsurerDeliveryState.getText().toString();
                    tmpCity = txtInsurerDeliveryCity.getText().toString();
                    tmpAddress = txtInsurerDeliveryAddress.getText().toString();
                    tmpPostalCode = txtInsurerDeliveryPostalCode.getText().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // cityId serves both forms, so the typed address is validated together with the most
            // recent city pick.
            result = insuranceService.validateAddress(tmpAddress, cityId, tmpPostalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // check for retrieving data
                if (result == null) {
                    // error in server side
                    showNetworkErrorMessage();
                }
                // A true flag at index 1 is the failure case, the same reading the other tasks
                // use.
                if (Boolean.parseBoolean(result.get(1))) {
                    // close dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // This closes the dialog shared with the visit or delivery task that
                        // started this one.
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // set visibility of back
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                            getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * get data from bundle
     *
     * @param b
     **/
    public void getBundleExtra(Bundle b) {
        // productName and productId are only passed on to the conditions screen. The incoming list
        // must be present, because viewLogisticsData indexes into it.
        productName = b.getString("productName");
        productId = b.getString("productId");
        // A missing requestId reads as 0 from Bundle.getInt, which replaces the -100 default.
        // requestId goes with the province, city, address, visit, delivery and logistics calls.
        requestId = b.getInt("requestId");
        result = b.getStringArrayList("result");
        viewLogisticsData(result);
    }

    /**
     * view visit/delivery data
     */
    public void viewLogisticsData(List<String> result) {
        // Without a delivery block, the content area gets a fixed 300 dp height aligned to the
        // bottom. At density 2.0 that is 300 * 2.0 + 0.5 = 600.5, truncated to 600 pixels. With a
        // delivery block, AppUtils.createLayoutParams builds the params instead.
        int increasedHeight = 300;
        if (!result.get(3).equals("DeliveryExists")) {
            final float scale = activity.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (increasedHeight * scale + 0.5f);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            activityLayout.setLayoutParams(layoutParams);
        } else if (result.get(3).equals("DeliveryExists")) {
            activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        }
        // Parsing walks tagged blocks from index 3. With a delivery block, items 4 to 7 are
        // delivery status, description, message and the discount amount. Index 8 may then hold
        // "VisitExists" with items 9 and 10, followed by an "OnlineExists" tag at 11 with items 12
        // and 13. When index 8 is not the visit tag, index 9 is checked for the online tag.
        if (result.get(3).equals("DeliveryExists")) {
            deliveryStatus = result.get(4);
            deliveryDescription = result.get(5);
            deliveryMessage = result.get(6);
            // The amount must parse as a long; AppUtils.formatPrice then formats it into the
            // no-print option's label.
            deliveryWithoutDeliveryDiscountPrice = Long.parseLong(result.get(7));
            txtDeliveryMessage.setText(deliveryMessage);
            rbtnNotWantPrintVersion.setText("نسخه چاپی نمی خواهم. " + AppUtils.formatPrice(deliveryWithoutDeliveryDiscountPrice) + " ریال از مبلغ نهایی کسر می شود.");
            rbtnWantPrintVersion.setText("نسخه چاپی می خواهم.");
            if (result.get(8).equals("VisitExists")) {
                visitStatus = result.get(9);
                visitDescription = result.get(10);
                if (result.get(11).equals("OnlineExists")) {
                    onlineStatus = result.get(12);
                    onlineDescription = result.get(13);
                }
            } else if (result.get(9).equals("OnlineExists")) {
                onlineStatus = result.get(10);
                onlineDescription = result.get(11);
            }
        } else if (result.get(4).equals("VisitExists")) {
            visitStatus = result.get(5);
            visitDescription = result.get(6);
            if (result.get(7).equals("OnlineExists")) {
                onlineStatus = result.get(8);
                onlineDescription = result.get(9);
            }
        } else if (result.get(5).equals("OnlineExists")) {
            onlineStatus = result.get(6);
            onlineDescription = result.get(7);
        }
        // A status of Required or Optional shows the section, and any other value, including the
        // empty default, hides it. The two states differ only in the prompt text.
        if (visitStatus.equals("Required") || visitStatus.equals("Optional")) {
            visitLayout.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            if (visitStatus.equals("Required")) {
                txtChoiceVisitText.setText("لطفا جهت بازدید، زمان و مکان مورد نظر خود را وارد کنید.");
            } else if (visitStatus.equals("Optional")) {
                txtChoiceVisitText.setText("در صورت تمایل، جهت بازدید، زمان و مکان مورد نظر خود را وارد کنید.");
            }
        } else {
            visitLayout.setVisibility(View.GONE);
        }
        if (deliveryStatus.equals("Required") || deliveryStatus.equals("Optional")) {
            // Optional delivery shows the print-copy choice preselected to no print, which hides
            // the delivery form. Required delivery shows the delivery form at once only when there
            // is no visit section; otherwise it appears after a visit slot is tapped in
            // createVisitTimeLayout.
            if (deliveryStatus.equals("Optional")) {
                deliveryMessageLayout.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                rbtnNotWantPrintVersionIsChecked();
            } else if (!visitStatus.equals("Required") && !visitStatus.equals("Optional")) {
                deliveryLayout.setVisibility(View.VISIBLE);
                insurerNameLayout.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
            }
            if (deliveryStatus.equals("Required")) {
                txtChoiceDeliveryText.setText("لطفا جهت دریافت بیمه نامه، زمان و مکان مورد نظر خود را وارد کنید.");
            } else if (deliveryStatus.equals("Optional")) {
                txtChoiceDeliveryText.setText("در صورت تمایل، جهت دریافت بیمه نامه، زمان و مکان مورد نظر خود را وارد کنید.");
            }
        }
        // Online status works the same way for the email section; only Required makes the email
        // mandatory in confirmClickButton.
        if (onlineStatus.equals("Required") || onlineStatus.equals("Optional")) {
            emailLayout.setVisibility(View.VISIBLE);
            if (onlineStatus.equals("Required")) {
                txtEmailAddressText.setText("لطفا جهت ارسال بیمه نامه به ایمیلتان، ایمیل خود را ثبت کنید (اجباری).");
            } else if (onlineStatus.equals("Optional")) {
                txtEmailAddressText.setText("چنانچه تمایل ارسال بیمه نامه به ایمیلتان را دارید، ایمیل خود را ثبت کنید (اختیاری).");
            }
        } else {
            emailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * show network error message
     */
    public void showNetworkErrorMessage() {
        // set visibility of back
        transparentLayout.setVisibility(View.GONE);
        // close dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * create linear layout for time
     *
     * @param dateValues
     * @param timeValues
     * @param index
     * @param params
     */
    public void createDeliveryTimeLayout(final List<InsuranceDateDataItem> dateValues, final List<InsuranceTimeDataItem> timeValues, final int index, ViewGroup.LayoutParams params) {
        // Rebuilds the delivery time row for the date at index. txtTime is sized to all slots, but
        // only slots whose date matches get a view, and timeIndexes records their positions. Each
        // view's id is its slot position, which the click handler uses to find the tapped chip.
        LinearLayout timeLayout = findViewById(R.id.deliveryTimeLayout);
        timeLayout.removeAllViews();
        TextView[] txtTime = new TextView[timeValues.size()];
        final ArrayList<Integer> timeIndexes = new ArrayList<>();
        for (int i = 0; i < timeValues.size(); i++) {
            if (dateValues.get(index).getDate().equals(timeValues.get(i).getDate())) {
                txtTime[i] = new TextView(context);
                txtTime[i].setText(timeValues.get(i).getTitle());
                txtTime[i].setId(i);
                txtTime[i].setTypeface(tf);
                txtTime[i].setTextSize(10);
                txtTime[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtTime[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                txtTime[i].setGravity(Gravity.CENTER);
                txtTime[i].setLayoutParams(params);
                timeIndexes.add(i);
                final int finalI = i;
                txtTime[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the current date's chips are in timeIndexes, so only they are
                        // restyled.
                        for (int k = 0; k < timeIndexes.size(); k++) {
                            if (txtTime[timeIndexes.get(k)].getId() == view.getId()) {
                                txtTime[timeIndexes.get(k)].setTextColor(ContextCompat.getColor(context, R.color.white));
                                txtTime[timeIndexes.get(k)].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                                // Choosing a delivery slot stores its id in uniqueId, which
                                // confirmClickButton checks and the logistics request sends.
                                uniqueId = timeValues.get(finalI).getUniqueId();
                            } else {
                                txtTime[timeIndexes.get(k)].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                                txtTime[timeIndexes.get(k)].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                            }
                        }
                    }
                });
            }
        }
        // Views are added from last to first, so the first matching slot becomes the row's last
        // child. For example, slots at positions 2, 5 and 7 are added as 7, 5, 2.
        for (int i = timeIndexes.size() - 1; i >= 0; i--) {
            timeLayout.addView(txtTime[timeIndexes.get(i)]);
        }
        // focus on last view of time layout
        if (!timeIndexes.isEmpty()) {
            // The first matching slot, added last, is scrolled into the centre.
            focusOnView(deliveryTimeHorizontalScrollView, txtTime[timeIndexes.get(0)]);
        }
    }

    /**
     * update delivery list
     */
    public void updateDeliveryList() {
        // Chips are 80 x 35 dp with 5 dp side margins. At density 2.0 that gives 160 x 70 pixels
        // and 10-pixel margins, each value rounded by adding 0.5 and truncating.
        deliveryDateTimeLayout.setVisibility(View.VISIBLE);
        LinearLayout txtDateLl;
        final float scale = context.getResources().getDisplayMetrics().density;
        int width = (int) (80 * scale + 0.5f);
        final int height = (int) (35 * scale + 0.5f);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int dp5 = (int) (5 * scale + 0.5f);
        int dp0 = (int) (0 * scale + 0.5f);
        params.setMargins(dp5, dp0, dp5, dp0);
        txtDateLl = findViewById(R.id.deliveryDateLayout);
        txtDateLl.removeAllViews();
        final TextView[] txtDate = new TextView[deliveryDateValues.size()];
        for (int i = 0; i < deliveryDateValues.size(); i++) {
            txtDate[i] = new TextView(context);
            txtDate[i].setId(i);
            txtDate[i].setText(deliveryDateValues.get(i).getTitle());
            txtDate[i].setTypeface(tf);
            txtDate[i].setTextSize(10);
            txtDate[i].setTextColor(ContextCompat.getColor(context, R.color.active_mode_color));
            txtDate[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
            txtDate[i].setGravity(Gravity.CENTER);
            txtDate[i].setLayoutParams(params);
            // The first date starts selected and its time row is built right away, so its slots
            // show without a tap.
            if (i == 0) {
                txtDate[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                txtDate[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                /**
                 * first row creating
                 */
                LinearLayout timeLayout = findViewById(R.id.deliveryTimeLayout);
                timeLayout.removeAllViews();
                // createDeliveryTimeLayout runs once per slot matching the first date. Each run
                // clears and rebuilds the same row, so the result is the same as a single call.
                // With no matching slot, the row stays empty.
                for (int j = 0; j < deliveryTimeValues.size(); j++) {
                    if (deliveryDateValues.get(0).getDate().equals(deliveryTimeValues.get(j).getDate())) {
                        createDeliveryTimeLayout(deliveryDateValues, deliveryTimeValues, i, params);
                    }
                }
            }
            final int finalI = i;
            txtDate[finalI].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These one-shot listeners remove themselves on the next layout and scroll
                    // both rows fully to the right once the time row below has been rebuilt.
                    deliveryDateHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            deliveryDateHorizontalScrollView.removeOnLayoutChangeListener(this);
                            deliveryDateHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                    deliveryTimeHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            deliveryTimeHorizontalScrollView.removeOnLayoutChangeListener(this);
                            deliveryTimeHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                    /**
                     * next rows creating if view id changed
                     */
                    for (int j = 0; j < deliveryDateValues.size(); j++) {
                        // Chip ids equal their date index, so the tapped date is found by id and
                        // highlighted while the others are reset.
                        if (txtDate[j].getId() == view.getId()) {
                            txtDate[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                            txtDate[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                        } else {
                            txtDate[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                            txtDate[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                        }
                    }
                    createDeliveryTimeLayout(deliveryDateValues, deliveryTimeValues, finalI, params);
                }
            });
        }
        // Dates are added in reverse, as the time chips are, so the first date is the last child.
        for (int i = txtDate.length - 1; i >= 0; i--) {
            txtDateLl.addView(txtDate[i]);
        }
        // focus on last view of date layout
        focusOnView(deliveryDateHorizontalScrollView, txtDate[0]);
    }

    /**
     * create linear layout for time
     *
     * @param dateValues
     * @param timeValues
     * @param index
     * @param params
     */
    public void createVisitTimeLayout(final List<InsuranceDateDataItem> dateValues, final List<InsuranceTimeDataItem> timeValues, final int index, ViewGroup.LayoutParams params) {
        // The visit counterpart of createDeliveryTimeLayout, with the same slot filtering, id
        // scheme and reverse order; a slot tap also drives the delivery section.
        LinearLayout timeLayout = findViewById(R.id.visitTimeLayout);
        timeLayout.removeAllViews();
        TextView[] txtTime = new TextView[timeValues.size()];
        final ArrayList<Integer> timeIndexes = new ArrayList<>();
        for (int i = 0; i < timeValues.size(); i++) {
            if (dateValues.get(index).getDate().equals(timeValues.get(i).getDate())) {
                txtTime[i] = new TextView(context);
                txtTime[i].setText(timeValues.get(i).getTitle());
                txtTime[i].setId(i);
                txtTime[i].setTypeface(tf);
                txtTime[i].setTextSize(10);
                txtTime[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtTime[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                txtTime[i].setGravity(Gravity.CENTER);
                txtTime[i].setLayoutParams(params);
                timeIndexes.add(i);
                final int finalI = i;
                txtTime[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int k = 0; k < timeIndexes.size(); k++) {
                            if (txtTime[timeIndexes.get(k)].getId() == view.getId()) {
                                txtTime[timeIndexes.get(k)].setTextColor(ContextCompat.getColor(context, R.color.white));
                                txtTime[timeIndexes.get(k)].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                                // A visit slot tap stores visitUniqueId, which
                                // postDeliveryCustomTask sends and confirmClickButton checks when
                                // a visit is required.
                                visitUniqueId = timeValues.get(finalI).getUniqueId();
                                // When delivery isn't required and no print copy is wanted, the
                                // visit slot also serves as the id sent with the logistics request.
                                if (!deliveryStatus.equals("Required") && !rbtnWantPrintVersion.isChecked()) {
                                    uniqueId = visitUniqueId;
                                }
                                // With required delivery, the delivery form and name fields appear
                                // only now, after a visit slot has been chosen.
                                if (deliveryStatus.equals("Required")) {
                                    deliveryLayout.setVisibility(View.VISIBLE);
                                    insurerNameLayout.setVisibility(View.VISIBLE);
                                    view2.setVisibility(View.VISIBLE);
                                }
                            } else {
                                txtTime[timeIndexes.get(k)].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                                txtTime[timeIndexes.get(k)].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                            }
                        }
                    }
                });
            }
        }
        for (int i = timeIndexes.size() - 1; i >= 0; i--) {
            timeLayout.addView(txtTime[timeIndexes.get(i)]);
        }
        // focus on last view of time layout
        if (!timeIndexes.isEmpty()) {
            focusOnView(visitTimeHorizontalScrollView, txtTime[timeIndexes.get(0)]);
        }
    }

    /**
     * update visit list
     */
    public void updateVisitList() {
        // Mirrors updateDeliveryList for visits, building chips from visitDateValues and
        // visitTimeValues. Unselected visit date chips start in text_color_1, while the delivery
        // ones start in active_mode_color.
        visitDateTimeLayout.setVisibility(View.VISIBLE);
        LinearLayout txtDateLl;
        final float scale = context.getResources().getDisplayMetrics().density;
        int width = (int) (80 * scale + 0.5f);
        final int height = (int) (35 * scale + 0.5f);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int dp5 = (int) (5 * scale + 0.5f);
        int dp0 = (int) (0 * scale + 0.5f);
        params.setMargins(dp5, dp0, dp5, dp0);
        txtDateLl = findViewById(R.id.visitDateLayout);
        txtDateLl.removeAllViews();
        final TextView[] txtDate = new TextView[visitDateValues.size()];
        for (int i = 0; i < visitDateValues.size(); i++) {
            txtDate[i] = new TextView(context);
            txtDate[i].setId(i);
            txtDate[i].setText(visitDateValues.get(i).getTitle());
            txtDate[i].setTypeface(tf);
            txtDate[i].setTextSize(10);
            txtDate[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtDate[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
            txtDate[i].setGravity(Gravity.CENTER);
            txtDate[i].setLayoutParams(params);
            if (i == 0) {
                txtDate[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                txtDate[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                /**
                 * first row creating
                 */
                LinearLayout timeLayout = findViewById(R.id.visitTimeLayout);
                timeLayout.removeAllViews();
                for (int j = 0; j < visitTimeValues.size(); j++) {
                    if (visitDateValues.get(0).getDate().equals(visitTimeValues.get(j).getDate())) {
                        createVisitTimeLayout(visitDateValues, visitTimeValues, i, params);
                    }
                }
            }
            final int finalI = i;
            txtDate[finalI].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visitDateHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            visitDateHorizontalScrollView.removeOnLayoutChangeListener(this);
                            visitDateHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                    visitTimeHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            visitTimeHorizontalScrollView.removeOnLayoutChangeListener(this);
                            visitTimeHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                    /**
                     * next rows creating if view id changed
                     */
                    for (int j = 0; j < visitDateValues.size(); j++) {
                        if (txtDate[j].getId() == view.getId()) {
                            txtDate[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                            txtDate[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                        } else {
                            txtDate[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                            txtDate[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                        }
                    }
                    createVisitTimeLayout(visitDateValues, visitTimeValues, finalI, params);
                }
            });
        }
        for (int i = txtDate.length - 1; i >= 0; i--) {
            txtDateLl.addView(txtDate[i]);
        }
        // focus on last view of date layout
        focusOnView(visitDateHorizontalScrollView, txtDate[0]);
    }

    /**
     * Posting to a Handler defers the scroll until after the pending layout pass, when the item
     * has its final left and right. The target x centres the item: with left 200, right 360 and a
     * 400-pixel view, (200 + 360 - 400) / 2 = 80, which puts the item's centre, 280, at the
     * viewport centre, 80 + 200.
     */
    private final void focusOnView(final HorizontalScrollView horizontalScrollView, final View item) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    horizontalScrollView.smoothScrollTo((item.getLeft() + item.getRight() - horizontalScrollView.getWidth()) / 2, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * click event for rbtnNotWantPrintVersion
     */
    public void rbtnNotWantPrintVersionIsChecked() {
        // The two radio buttons are kept mutually exclusive by hand. Each method checks one
        // button, unchecks the other, and swaps colours, typefaces and the right-side drawable.
        rbtnNotWantPrintVersion.setChecked(true);
        rbtnWantPrintVersion.setChecked(false);
        rbtnNotWantPrintVersion.setTextColor(Color.parseColor("#43484c"));
        rbtnNotWantPrintVersion.setTypeface(tf_bold);
        rbtnWantPrintVersion.setTextColor(Color.parseColor("#858585"));
        rbtnWantPrintVersion.setTypeface(tf);
        rbtnNotWantPrintVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnWantPrintVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        // Without a print copy, the delivery and name sections are hidden. confirmClickButton then
        // skips the name and phone checks, because it tests insurerNameLayout's visibility.
        deliveryLayout.setVisibility(View.GONE);
        insurerNameLayout.setVisibility(View.GONE);
    }

    /**
     * click event for rbtnWantPrintVersion
     */
    public void rbtnWantPrintVersionIsChecked() {
        rbtnNotWantPrintVersion.setChecked(false);
        rbtnWantPrintVersion.setChecked(true);
        rbtnNotWantPrintVersion.setTextColor(Color.parseColor("#858585"));
        rbtnNotWantPrintVersion.setTypeface(tf);
        rbtnWantPrintVersion.setTextColor(Color.parseColor("#43484c"));
        rbtnWantPrintVersion.setTypeface(tf_bold);
        rbtnNotWantPrintVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnWantPrintVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        // Showing insurerNameLayout makes the name and phone checks in confirmClickButton apply.
        // Choosing a print copy also makes a delivery slot required there.
        deliveryLayout.setVisibility(View.VISIBLE);
        insurerNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * confirm button click method
     */
    public void confirmClickButton() {
        boolean mobileNumberIsValid;
        // The checks run in order and stop at the first failure: a visit slot when a visit is
        // required, then a delivery slot when delivery is required or a print copy was chosen.
        // Next comes the email when online delivery is required, and finally the contact fields,
        // but only if the name section is visible.
        if (visitStatus.equals("Required") && visitUniqueId.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان مورد نظر خود جهت بازدید را انتخاب کنید.");
        } else if ((deliveryStatus.equals("Required") || rbtnWantPrintVersion.isChecked()) && uniqueId.equals("")) {
            AppUtils.showMessage(context, "لطفا زمان مورد نظر خود جهت دریافت بیمه نامه را انتخاب کنید.");
        } else if (onlineStatus.equals("Required") && txtEmailAddress.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا آدرس پست الکترونیکی دریافت کننده بیمه نامه را وارد کنید.");
        } else if (insurerNameLayout.getVisibility() == View.VISIBLE) {
            // The name may contain only characters from a fixed set plus whitespace.
            boolean fullNameIsValid = txtInsurerName.getText().toString().matches("[ \u067e\u0686\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0634\u0633\u06cc\u0628\u0644\u0627\u062a\u0646\u0645\u06a9\u06af\u0648\u0626\u062f\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625\u0623\u0621\u064b\u064c\u064d\u064e\u064f\u0650\u0651\\s]+");
            if (txtInsurerName.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا نام و نام خانوادگی دریافت کننده بیمه نامه را وارد کنید.");
            } else if (!fullNameIsValid) {
                AppUtils.showMessage(context, "لطفا نام و نام خانوادگی را به درستی وارد کنید. نام فقط می تواند شامل حروف فارسی باشد.");
            } else if (txtInsurerPhoneNumber.getText().toString().equals("")) {
                AppUtils.showMessage(context, "لطفا شماره همراه دریافت کننده بیمه نامه را وارد کنید.");
            } else if (txtInsurerPhoneNumber.getText().length() < 11) {
                AppUtils.showMessage(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید.");
            } else {
                // The result of DimensionUtils.startsWith with "09" decides the last check. When
                // it passes, the logistics chain starts.
                mobileNumberIsValid = DimensionUtils.startsWith(txtInsurerPhoneNumber, "09");
                if (!mobileNumberIsValid) {
                    AppUtils.showMessage(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید. شماره موبایل باید با 09 شروع شود.");
                } else {
                    new postLogisticsRequirementCustomTask().execute();
                    AppUtils.hideKeyboard(activity);
                }
            }
        } else {
            // With the name section hidden, no contact details are checked and the chain starts at
            // once. The request then sends whatever the hidden fields hold.
            new postLogisticsRequirementCustomTask().execute();
            AppUtils.hideKeyboard(activity);
        }
    }
}
