/*
 * Collects a destination mobile number, works out which of five operators it belongs to, and asks
 * the web service for that operator's charge list before opening OperatorChargeListActivity. Setup
 * comes either from a deep link, which installs a fixed product list and a single wallet payment
 * type, or from intent extras that getBundleExtra parses. A TextWatcher on the number field drives
 * the select methods, which share selectedOperator, productId and the icon state, while
 * deselectAll puts all of these back to "nothing chosen". Confirming runs two chained AsyncTasks:
 * the first parses operator data and picks an operator code and charge type, and the second sends
 * them and launches the list screen. Both tasks share the progressDialog field and the blur
 * overlay, which onResume hides again.
 */
package com.lantatix.mobilemancard.ui.operator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import a.DimensionUtils;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import helpers.ScreenTracker;

import common.AppUtils;
import common.SessionStore;

import analytics.AnalyticsLogger;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeMinMaxAmountDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeTypeDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorNameDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorSimTypeDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ContactListActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorChargeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at this activity once onCreate runs, so the anonymous listeners and the
     * inner task classes can reach a Context without an outer-class reference.
     */
    public Activity activity;
    public Context context;
    public TextView txtEnterCellPhoneNumberText;
    public EditText cellphoneNumberEditText;
    public Button btnMyCellphoneNumber;
    public Button btnPhoneBook;
    public AppCompatRadioButton rbtnNormal;
    public AppCompatRadioButton rbtnAmazing;
    public Drawable radio_on_button;
    public Drawable radio_off_button;
    public LinearLayout radioButtonLayout;
    /**
     * Replaced wholesale, either by the single deep-link wallet entry or by
     * AppUtils.parsePaymentTypes in getBundleExtra, and later cast to Serializable to travel to
     * the list screen.
     */
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public List<OperatorChargeMinMaxAmountDataItem> operatorChargeMinMaxAmountValues = new ArrayList<>();
    /**
     * Only operatorCodeValues and operatorChargeTypeValues are cleared and refilled on each
     * successful operator-data response. The lookup that picks operatorCode and chargeType reads
     * from these two lists.
     */
    public List<OperatorNameDataItem> operatorCodeValues = new ArrayList<>();
    public List<OperatorSimTypeDataItem> operatorSimTypeValues = new ArrayList<>();
    public List<InternetPackageDurationDataItem> internetPackageDurationValues = new ArrayList<>();
    public List<OperatorChargeTypeDataItem> operatorChargeTypeValues = new ArrayList<>();
    public ImageView imgHamrahAval;
    public ImageView imgIrancell;
    public ImageView imgRightel;
    public ImageView imgShatel;
    public ImageView imgFennolinMobile;

    public TextView txtTarabordText;
    public Button btnConfirmButton;
    public RelativeLayout mainLayout;
    public JsonCustomProgressDialog progressDialog;

    /**
     * Process-wide store shared with other screens; onCreate repoints its context at this
     * activity, and values such as "cellphoneNumber" and the manual price status flags are read
     * and written through it.
     */
    public SessionStore sessionStore = SessionStore.instance;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Filled by the lookup at the end of the first task. If no matching entry is found they keep
     * their previous values, which are null on the first run.
     */
    public String operatorCode;
    public String operator;
    public String chargeType;
    /**
     * The two-element array {operatorCode, chargeType} handed to getOperatorChargeListCustomTask
     * as its single parameter.
     */
    public String[] data;


    /**
     * -1 means no operator; 0 to 4 follow the icon order (imgHamrahAval to imgFennolinMobile).
     * confirmClickButton only proceeds for 0 to 4.
     */
    public int selectedOperator = -1;
    /**
     * 0 means the normal charge type (rbtnNormal) and 1 means the rbtnAmazing type. The tasks read
     * the radio buttons themselves and resync this field before launching the list screen.
     */
    public int selectedChargeType = 0;


    /**
     * The same code serves both as the permission request code and as the request code for
     * ContactListActivity, so both callbacks test against it.
     */
    public int  READ_CONTACTS_PERMISSION_REQUEST = 110;


    /**
     * Overlay made visible just before another screen or an error screen opens; onResume and
     * showNetworkErrorMessage set it back to GONE.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Set only when the launching intent carries a data Uri. It changes the tracking call and what
     * onBackPressed does.
     */
    public boolean comeFromDeeplink = false;
    /**
     * pi holds a comma-separated key=value list; each select method stores the value of its
     * operator's entry in productId, which is then forwarded to the list screen.
     */
    public String productId;
    public String pi;

    /**
     * Empty until an 11-digit number is entered. After that it is "user" when the number equals
     * the stored own number and "other" otherwise, and it is sent with the analytics event.
     */
    public String phoneNumberState = "";
    public String userPhoneNumber;


    /**
     * Builds the screen, loads configuration from the deep link or the extras, and wires the
     * number watcher, the confirm-button touch handling and the click listeners. initUI has to run
     * first because every later step dereferences the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_charge);
        // Portrait is requested only below API 26; from API 26 on, this code requests no
        // orientation.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard hidden when the screen opens and lets the window resize instead of
        // panning when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        // Other code that uses the shared store gets this activity as its context from here on.
        sessionStore.context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri incomingUri = intent.getData();

        //Deeplink
        if (incomingUri != null) {
            // A data Uri alone marks the launch as a deep link; the Uri's contents are never read.
            comeFromDeeplink = true;
            // MainActivity.activity is a static reference. When it is non-null, the main page's
            // overlay is shown. Otherwise App.initialize sets up the application for a cold start.
            if (MainActivity.activity != null) {
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            } else {
                App.initialize(this);

            }
            // With a deep link, the only payment option is the wallet entry; no metadata is
            // parsed.
            PaymentTypeDataItem paymentTypeDataItem = new PaymentTypeDataItem("wallet", "کیف پول", true, true);
            paymentTypeValues.add(paymentTypeDataItem);

            // Same key=value list in both fields. The select methods split pi and overwrite
            // productId with the value for the chosen operator only.
            productId = "mci=19033,mtn=19032,rightel=19034,shatel=41228,fennolinMobile=1115934";
            pi = "mci=19033,mtn=19032,rightel=19034,shatel=41228,fennolinMobile=1115934";
            // Fixed manual price flags for the deep-link path; getBundleExtra sets the same three
            // keys from the extras instead.
            sessionStore.setValue("mci_charge_manual_price_status", "true");
            sessionStore.setValue("mtn_charge_manual_price_status", "true");
            sessionStore.setValue("rightel_charge_manual_price_status", "false");
        }
        else {
            // Without extras, getBundleExtra is skipped and pi, the payment types and the min/max
            // amounts keep their initial values.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                getBundleExtra(bundle);
            }
        }
        new ActivityHelper(context).track(comeFromDeeplink);
        // Runs on every edit, including programmatic setText calls from the contact result and the
        // own-number button. All operator selection driven by the number goes through here.
        cellphoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputPersianPhoneNumber = editable.toString();
                // Checks run on the normalized copy from AppUtils.toEnglishDigits; the field
                // itself keeps the text as typed.
                inputPersianPhoneNumber = AppUtils.toEnglishDigits(inputPersianPhoneNumber);

                //Check phone number length and prefix
                if (inputPersianPhoneNumber.length() >= 2 && !inputPersianPhoneNumber.startsWith("09")) {
                    AppUtils.showMessage(context, "شماره تلفن باید با 09 شروع شود.");
                    // Clearing the field re-enters afterTextChanged with an empty string, which
                    // falls into the short-length branch and deselects everything. Typing "08",
                    // for example, shows the message and leaves an empty field with no operator.
                    cellphoneNumberEditText.setText("");
                }
                if (inputPersianPhoneNumber.length() == 11) {
                    // Prefix routing applies only to complete 11-digit numbers. The 0998 and 0999
                    // prefixes are excluded first so that they reach Shatel and Fennolin Mobile
                    // instead of the general 099 branch.
                    if ((inputPersianPhoneNumber.startsWith("099") && !inputPersianPhoneNumber.startsWith("0998") && !inputPersianPhoneNumber.startsWith("0999")) || (inputPersianPhoneNumber.startsWith("091"))) {
                        // Example: "09121234567" starts with "091" and selects index 0.
                        // "09901234567" starts with "099" but not "0998" or "0999", so it also
                        // selects index 0.
                        selectHamrahAval();
                    } else if (inputPersianPhoneNumber.startsWith("090") || inputPersianPhoneNumber.startsWith("093")) {
                        selectIrancell();
                    } else if (inputPersianPhoneNumber.startsWith("092")) {
                        selectRightel();
                    } else if (inputPersianPhoneNumber.startsWith("0998")) {
                        selectShatel();
                    } else if (inputPersianPhoneNumber.startsWith("0999")) {
                        selectFennolinMobile();
                    } else {
                        // An 11-digit number with any other prefix, such as "0940…", clears the
                        // selection, so the confirm button then does nothing.
                        deselectAll();
                    }
                    // The comparison uses the normalized text. The "other" branch leaves
                    // btnPhoneBook as it is, so a number just picked from contacts keeps the
                    // contacts icon active.
                    if (inputPersianPhoneNumber.equals(sessionStore.getValue("cellphoneNumber"))) {
                        btnMyCellphoneNumber.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_active));
                        btnPhoneBook.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
                        phoneNumberState = "user";
                    } else {
                        btnMyCellphoneNumber.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));
                        phoneNumberState = "other";
                    }
                } else if (inputPersianPhoneNumber.length() <= 2 || inputPersianPhoneNumber.length() < 11 || (inputPersianPhoneNumber.length() < 11 && (!inputPersianPhoneNumber.startsWith("090") || !inputPersianPhoneNumber.startsWith("091") || !inputPersianPhoneNumber.startsWith("092") || !inputPersianPhoneNumber.startsWith("093") || !inputPersianPhoneNumber.startsWith("099")))) {
                    deselectAll();
                    btnMyCellphoneNumber.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));
                    btnPhoneBook.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
                }
            }
        });
        // These coordinates are read once here, while onCreate is still running. The ACTION_UP
        // check compares the touch position against them plus the button's current width and
        // height.
        final float x = btnConfirmButton.getX();
        final float y = btnConfirmButton.getY();
        // ACTION_DOWN swaps in the pressed shape. ACTION_UP restores the normal shape and calls
        // confirmClickButton only when the release falls inside the bounds. Returning false lets
        // the Button's own touch handling run as well.
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x1 = event.getX();
                float y1 = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x1 >= x && x1 <= x + btnConfirmButton.getWidth() && y1 >= y && y1 <= y + btnConfirmButton.getHeight()) {
                            confirmClickButton();
                        }
                        btnConfirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // Every clickable view shares this activity's onClick, which dispatches on the view id.
        btnMyCellphoneNumber.setOnClickListener(this);
        btnPhoneBook.setOnClickListener(this);
        rbtnNormal.setOnClickListener(this);
        rbtnAmazing.setOnClickListener(this);
        imgHamrahAval.setOnClickListener(this);
        imgIrancell.setOnClickListener(this);
        imgRightel.setOnClickListener(this);
        imgShatel.setOnClickListener(this);
        imgFennolinMobile.setOnClickListener(this);
    }


    /**
     * Looks up the views and applies the two typefaces. The normal radio starts checked. Both
     * radios have their button drawable removed, so the right-hand compound drawable serves as the
     * on/off indicator.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtEnterCellPhoneNumberText = (TextView) findViewById(R.id.txtEnterCellPhoneNumberText);
        txtEnterCellPhoneNumberText.setTypeface(tf_bold);

        cellphoneNumberEditText = (EditText) findViewById(R.id.cellphoneNumberEditText);
        // This 11-character cap is why length 11 means a complete number throughout the watcher,
        // onClick and confirmClickButton.
        cellphoneNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        cellphoneNumberEditText.setTypeface(tf_bold);

        btnPhoneBook = (Button) findViewById(R.id.btnPhoneBook);
        btnPhoneBook.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
        btnMyCellphoneNumber = (Button) findViewById(R.id.btnMyCellphoneNumber);
        btnMyCellphoneNumber.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));

        // These two drawable instances are shared by both radio buttons and swapped between them
        // by rbtnNormalIsChecked and rbtnAmazingIsChecked.
        radio_on_button = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        radioButtonLayout = (LinearLayout) findViewById(R.id.radioButtonLayout);

        rbtnNormal = (AppCompatRadioButton) findViewById(R.id.rbtnNormal);
        rbtnNormal.setTypeface(tf_bold);
        rbtnNormal.setTextColor(Color.parseColor("#43484c"));
        rbtnNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnNormal.setButtonDrawable(null);
        rbtnNormal.setChecked(true);

        rbtnAmazing = (AppCompatRadioButton) findViewById(R.id.rbtnAmazing);
        rbtnAmazing.setTypeface(tf);
        rbtnAmazing.setTextColor(Color.parseColor("#858585"));
        rbtnAmazing.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnAmazing.setButtonDrawable(null);
        rbtnAmazing.setChecked(false);

        imgHamrahAval = (ImageView) findViewById(R.id.imgHamrahAval);
        imgIrancell = (ImageView) findViewById(R.id.imgIrancell);
        imgRightel = (ImageView) findViewById(R.id.imgRightel);
        imgShatel = (ImageView) findViewById(R.id.imgShatel);
        imgFennolinMobile = (ImageView) findViewById(R.id.imgFennolinMobile);

        txtTarabordText = (TextView) findViewById(R.id.txtTarabordText);
        txtTarabordText.setTypeface(tf);
        txtTarabordText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_guide_trabord), null);

        btnConfirmButton = (Button) findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * If the permission is missing, this only requests it, and onRequestPermissionsResult launches
     * the contact list after a grant. If it is already granted, the contact list opens at once
     * with the overlay shown behind it.
     */
    public void requestContactListPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, READ_CONTACTS_PERMISSION_REQUEST);
        } else {
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, ContactListActivity.class);
            // The extra tells ContactListActivity which screen is asking.
            intent.putExtra("SelectedActivityForContactList", "OperatorChargeActivity");
            startActivityForResult(intent, READ_CONTACTS_PERMISSION_REQUEST);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the contacts request is handled; any other code just goes to the super call.
        if (requestCode == READ_CONTACTS_PERMISSION_REQUEST) {
            try {
                //if permission denied!
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showMessage(context, "اجازه دسترسی به مخاطبین داده نشد.");
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ContactListActivity.class);
                    intent.putExtra("SelectedActivityForContactList", "OperatorChargeActivity");
                    startActivityForResult(intent, READ_CONTACTS_PERMISSION_REQUEST);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Receives the number chosen in ContactListActivity under the "userPhoneNumber" extra. An
     * empty string leaves the field and icons unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == READ_CONTACTS_PERMISSION_REQUEST) {
            if (resultCode == RESULT_OK) {
                userPhoneNumber = intent.getStringExtra("userPhoneNumber");
                if (!userPhoneNumber.equals("")) {
                    // The icons are set before setText so the watcher can still override them. If
                    // the picked number equals the stored own number, the watcher makes
                    // btnPhoneBook inactive and btnMyCellphoneNumber active.
                    btnPhoneBook.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_contacts_active));
                    btnMyCellphoneNumber.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));
                    cellphoneNumberEditText.setText(userPhoneNumber);
                    // The cursor moves to the end so further typing appends to the number.
                    cellphoneNumberEditText.setSelection(cellphoneNumberEditText.getText().length());
                }
            }
        }
    }

    /**
     * The radio clicks only restyle and record the charge type. Operator icons act only on a
     * complete 11-digit number and then override the prefix-based choice. The last two icons only
     * show a message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMyCellphoneNumber:
                btnMyCellphoneNumber.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_active));
                btnPhoneBook.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
                // setText goes through the watcher. A stored 11-digit number then selects its
                // operator by prefix and sets phoneNumberState to "user".
                cellphoneNumberEditText.setText(sessionStore.getValue("cellphoneNumber"));
                cellphoneNumberEditText.setSelection(cellphoneNumberEditText.getText().length());

                break;
            case R.id.btnPhoneBook:
                requestContactListPermission();
                break;
            case R.id.rbtnNormal:
                rbtnNormalIsChecked();
                break;
            case R.id.rbtnAmazing:
                rbtnAmazingIsChecked();
                break;
            case R.id.imgHamrahAval:
                // Since deselectAll makes the icons unclickable, these taps arrive only after a
                // select method for index 0, 1 or 2 has run setClickable(true).
                if (cellphoneNumberEditText.getText().length() == 11) {
                    selectHamrahAval();
                }
                break;
            case R.id.imgIrancell:
                if (cellphoneNumberEditText.getText().length() == 11) {
                    selectIrancell();
                }
                break;
            case R.id.imgRightel:
                if (cellphoneNumberEditText.getText().length() == 11) {
                    selectRightel();
                }
                break;
            case R.id.imgShatel:
                // Shatel and Fennolin Mobile cannot be chosen by tapping. They are selected only from
                // the number prefix.
                AppUtils.showMessage(context, "قادر به انتخاب اپراتور شاتل برای ترابرد نیستید.");
                break;
            case R.id.imgFennolinMobile:
                AppUtils.showMessage(context, "قادر به انتخاب اپراتور فناپ موبایل برای ترابرد نیستید.");
                break;
        }
    }

    /**
     * Validates the typed number and, when an operator is selected, logs an analytics event and
     * starts the two-task server chain. The keyboard is hidden whatever the outcome.
     */
    public void confirmClickButton() {
        if (cellphoneNumberEditText.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا شماره تلفن را وارد کنید.");
        } else if (cellphoneNumberEditText.getText().length() < 11 || !DimensionUtils.startsWithPrefix(cellphoneNumberEditText, "09")) {
            AppUtils.showMessage(context, "لطفا شماره تلفن را به درستی وارد کنید.");
        } else if (cellphoneNumberEditText.getText().length() == 11) {
            // When selectedOperator is -1 (for example an 11-digit number with an unrecognized
            // prefix), no message is shown and nothing else happens.
            if (selectedOperator == 0 || selectedOperator == 1 || selectedOperator == 2 || selectedOperator == 3 || selectedOperator == 4) {

                // App.getOperatorName maps the selected index to a name, and phoneNumberState
                // records whether the number is the user's own.
                AnalyticsLogger.logEvent(context.getString(R.string.intrack_list_charge_event),
                        context.getString(R.string.intrack_list_charge_category),
                        context.getString(R.string.intrack_list_charge_code),
                        context.getString(R.string.intrack_list_charge_name),
                        "", "","","","",-1,"","","","",
                        App.getOperatorName(selectedOperator),phoneNumberState,"","","");

                // Starts the chain: getOperatorDataCustomTask shows the progress dialog and, on
                // success, starts getOperatorChargeListCustomTask itself.
                new getOperatorDataCustomTask().execute();
            }
        }
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay shown before leaving for another screen is cleared whenever this screen
        // comes back.
        transparentLayout.setVisibility(View.GONE);
        final TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // An empty field means no operator, so icons, radios and the selection state are reset on
        // return.
        if (cellphoneNumberEditText.getText().length() == 0) {
            deselectAll();
        }
        // Recorded on every resume, not only on first creation.
        new ScreenTracker(context).trackScreen("OperatorChargeActivity");
    }

    /**
     * A deep-link launch with no live MainActivity restarts from SplashScreenActivity in a cleared
     * task so the user does not fall out of the app. Otherwise the screen closes with a slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (comeFromDeeplink) {
            finish();
            if (MainActivity.activity == null) {
                startActivity(new Intent(this, SplashScreenActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }
        super.onBackPressed();
    }


    /**
     * Reads four extras: "helpDescription" for the help dialog, "productId" for the key=value
     * product list, "description" for the manual price flags, and "metaData", a JSON string
     * holding both payment types and charge amount limits.
     */
    public void getBundleExtra(Bundle bundle) {
        String helpDescription = bundle.getString("helpDescription");

        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
        pi = bundle.getString("productId");
        String access_status = bundle.getString("description");
        // Each comma-separated entry is matched by substring and its value after "=" is stored.
        // For example, "mci=true,mtn=false" stores "true" under the first key and "false" under
        // the second. Entries matching none of the three keys are ignored.
        String[] status = access_status.split(",");
        for (int k = 0; k < status.length; k++) {
            if (status[k].contains("mci")) {
                sessionStore.setValue("mci_charge_manual_price_status", status[k].split("=")[1]);
            } else if (status[k].contains("mtn")) {
                sessionStore.setValue("mtn_charge_manual_price_status", status[k].split("=")[1]);
            } else if (status[k].contains("rightel")) {
                sessionStore.setValue("rightel_charge_manual_price_status", status[k].split("=")[1]);
            }
        }
        //paymentType
        String paymentTypeList = bundle.getString("metaData");
        // The clear empties the old list object, and the next line replaces the field with the
        // list returned by the parser.
        paymentTypeValues.clear();
        paymentTypeValues = AppUtils.parsePaymentTypes(paymentTypeList);
        //operatorChargeMinMaxAmount
        operatorChargeMinMaxAmountValues.clear();
        List<OperatorChargeMinMaxAmountDataItem> operatorChargeMinMaxAmountDataItemList = new ArrayList<>();
        // Expects metaData like
        // {"chargeAmounts":"[{\"code\":…,\"minAmount\":\"1000\",\"maxAmount\":\"5000\"}]"}: the
        // array is read as a string, and each amount is a string parsed with Integer.parseInt.
        try {
            JSONObject jsonType = new JSONObject(paymentTypeList);
            String chargeAmountsList = jsonType.getString("chargeAmounts");
            JSONArray chargeAmounts = new JSONArray(chargeAmountsList);
            for (int i = 0; i < chargeAmounts.length(); i++) {
                JSONObject chargeAmount = new JSONObject(chargeAmounts.get(i).toString());
                String code = chargeAmount.getString("code");
                String minAmount = chargeAmount.getString("minAmount");
                String maxAmount = chargeAmount.getString("maxAmount");
                operatorChargeMinMaxAmountDataItemList.add(new OperatorChargeMinMaxAmountDataItem(code, Integer.parseInt(minAmount), Integer.parseInt(maxAmount)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is assigned after the catch, so if an entry fails to parse, every entry built
        // before it is still kept.
        operatorChargeMinMaxAmountValues = operatorChargeMinMaxAmountDataItemList;
    }

    //Change charge type to normal
    @SuppressLint("NewApi")
    public void rbtnNormalIsChecked() {
        // Mirrors rbtnAmazingIsChecked: the checked button gets dark text, the bold typeface and
        // the on drawable, and the other button gets the opposite.
        rbtnNormal.setChecked(true);
        rbtnAmazing.setChecked(false);
        rbtnNormal.setTextColor(Color.parseColor("#43484c"));
        rbtnAmazing.setTextColor(Color.parseColor("#858585"));
        rbtnNormal.setTypeface(tf_bold);
        rbtnAmazing.setTypeface(tf);
        rbtnNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnAmazing.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        selectedChargeType = 0;
    }

    //Change charge type to amazing
    @SuppressLint("NewApi")
    public void rbtnAmazingIsChecked() {
        // Only the radio state matters to the tasks; selectedChargeType is recomputed from it
        // before the list screen opens.
        rbtnNormal.setChecked(false);
        rbtnAmazing.setChecked(true);
        rbtnNormal.setTextColor(Color.parseColor("#858585"));
        rbtnAmazing.setTextColor(Color.parseColor("#43484c"));
        rbtnNormal.setTypeface(tf);
        rbtnAmazing.setTypeface(tf_bold);
        rbtnNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnAmazing.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        selectedChargeType = 1;
    }

    //Select Hamrah Aval
    public void selectHamrahAval() {
        // deselectAll runs first, so the previous operator's icon is cleared and radioButtonLayout
        // is hidden. This operator never shows it again, so only the normal type is used.
        // setClickable(true) then enables manual icon switching.
        deselectAll();
        setClickable(true);
        selectedOperator = 0;
        imgHamrahAval.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        // The local array shadows the field. For an entry "key=value" whose text contains this
        // operator's key, the value after "=" goes into this.productId. If no entry matches,
        // productId keeps its previous value.
        String[] productId = pi.split(",");
        for (int i = 0; i < productId.length; i++) {
            if (productId[i].contains("mci")) {
                this.productId = productId[i].split("=")[1];
                break;
            }
        }
    }

    //Select Irancell
    public void selectIrancell() {
        deselectAll();
        setClickable(true);
        // The charge-type radios are offered only for indices 1 and 2, and each sets its own label
        // on the second radio.
        radioButtonLayout.setVisibility(View.VISIBLE);
        rbtnAmazing.setText("شگفت انگیز");
        selectedOperator = 1;
        imgIrancell.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        String[] productId = pi.split(",");
        for (int i = 0; i < productId.length; i++) {
            if (productId[i].contains("mtn")) {
                this.productId = productId[i].split("=")[1];
                break;
            }
        }
    }

    //Select Rightel
    public void selectRightel() {
        deselectAll();
        setClickable(true);
        radioButtonLayout.setVisibility(View.VISIBLE);
        // Same flow as the index 1 method, with a different label and lookup key.
        rbtnAmazing.setText("شورانگیز");
        selectedOperator = 2;
        imgRightel.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        String[] productId = pi.split(",");
        for (int i = 0; i < productId.length; i++) {
            if (productId[i].contains("rightel")) {
                this.productId = productId[i].split("=")[1];
                break;
            }
        }
    }

    //Select Shatel
    public void selectShatel() {
        deselectAll();
        // Shatel and Fennolin Mobile pass false, which hides the transfer text and makes the operator
        // icons unclickable.
        setClickable(false);
        // Index 3 uses only the normal charge type in the lookup and, after setClickable(false),
        // cannot be switched by tapping.
        selectedOperator = 3;
        imgShatel.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        String[] productId = pi.split(",");
        for (int i = 0; i < productId.length; i++) {
            if (productId[i].contains("shatel")) {
                this.productId = productId[i].split("=")[1];
                break;
            }
        }
    }

    //Select FennolinMobile
    public void selectFennolinMobile() {
        deselectAll();
        setClickable(false);
        // Index 4 follows the same rules as index 3. Its lookup key is matched by substring, like
        // the others.
        selectedOperator = 4;
        imgFennolinMobile.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));
        String[] productId = pi.split(",");
        for (int i = 0; i < productId.length; i++) {
            if (productId[i].contains("fennolinMobile")) {
                this.productId = productId[i].split("=")[1];
                break;
            }
        }
    }

    //Deselect All
    public void deselectAll() {
        // Called at the start of every select method and from the watcher, so at most one icon is
        // active at a time. It also resets selectedChargeType to 0 but leaves the radio buttons'
        // checked state unchanged.
        selectedOperator = -1;
        selectedChargeType = 0;
        setClickable(false);
        radioButtonLayout.setVisibility(View.GONE);
        imgHamrahAval.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_deactive));
        imgIrancell.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_deactive));
        imgRightel.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_deactive));
        imgShatel.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_deactive));
        imgFennolinMobile.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_deactive));
    }

    //Change setClickable of buttons
    public void setClickable(boolean checker) {
        // True shows txtTarabordText and lets all five icons receive taps; false hides the text
        // and blocks the taps.
        if (checker) {
            txtTarabordText.setVisibility(View.VISIBLE);
        } else {
            txtTarabordText.setVisibility(View.GONE);
        }
        imgHamrahAval.setClickable(checker);
        imgIrancell.setClickable(checker);
        imgRightel.setClickable(checker);
        imgShatel.setClickable(checker);
        imgFennolinMobile.setClickable(checker);
    }

    //Get Operator Info From Server
    public class getOperatorDataCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the flat string list returned by getOperatorData. tmpResult collects four strings
         * at a time, one record per group, across all four sections.
         */
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getOperatorDataCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // A dialog is created only if none exists. It stays up through the second task and is
            // dismissed by whichever path ends the chain.
            if (progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The request is built from the stored own number, not from the number typed in the
            // field.
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.webService.getOperatorData(cellphoneNumber, true);
            return null;
        }

        /**
         * Response layout: index 1 is an error flag, and index 2 holds the message on error. On
         * success, index 3 is the operator count, followed by that many 4-string records. Next
         * come a count and records for SIM types, then a count and records for package durations.
         * Everything left over is charge-type records.
         */
        @Override
        public void onPostExecute(Void a) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    operatorCodeValues.clear();
                    operatorChargeTypeValues.clear();
                    // Boolean.parseBoolean gives false for anything other than "true", case
                    // ignored, so only an explicit true flag takes the error branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        //OperatorName
                        int tmpSize1 = 4 + Integer.parseInt(result.get(3)) * 4;
                        int k;
                        for (k = 4; k < tmpSize1; k++) {
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(k));
                                if (tmpResult.size() == 4) {
                                    OperatorNameDataItem operatorNameDataItem = new OperatorNameDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    operatorCodeValues.add(operatorNameDataItem);
                                    tmpResult.clear();
                                }
                            }
                        }
                        //OperatorSimType
                        int tmpSize2 = k + 1 + Integer.parseInt(result.get(k)) * 4;
                        for (k = k + 1; k < tmpSize2; k++) {
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(k));
                                if (tmpResult.size() == 4) {
                                    OperatorSimTypeDataItem operatorSimTypeDataItem = new OperatorSimTypeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    operatorSimTypeValues.add(operatorSimTypeDataItem);
                                    tmpResult.clear();
                                }
                            }
                        }
                        // InternetPackageDuration
                        int tmpSize3 = k + 1 + Integer.parseInt(result.get(k)) * 4;
                        for (k = k + 1; k < tmpSize3; k++) {
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(k));
                                if (tmpResult.size() == 4) {
                                    InternetPackageDurationDataItem internetPackageDurationDataItem = new InternetPackageDurationDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    internetPackageDurationValues.add(internetPackageDurationDataItem);
                                    tmpResult.clear();
                                }
                            }
                        }
                        //OperatorChargeType
                        for (k = k + 1; k < result.size(); k++) {
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(k));
                                if (tmpResult.size() == 4) {
                                    OperatorChargeTypeDataItem operatorChargeTypeDataItem = new OperatorChargeTypeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    operatorChargeTypeValues.add(operatorChargeTypeDataItem);
                                    tmpResult.clear();
                                }
                            }
                        }

                        //get Operator Code and charge type
                        if (selectedOperator == 0) {
                            for (int i = 0; i < operatorCodeValues.size(); i++) {
                                if (operatorCodeValues.get(i).getCode().equals("MCI")) {
                                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                                    operator = operatorCodeValues.get(i).getCode();
                                    for (int j = 0; j < operatorChargeTypeValues.size(); j++) {
                                        if (operatorChargeTypeValues.get(j).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (selectedOperator == 1) {
                            for (int i = 0; i < operatorCodeValues.size(); i++) {
                                if (operatorCodeValues.get(i).getCode().equals("MTN")) {
                                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                                    operator = operatorCodeValues.get(i).getCode();

                                    for (int j = 0; j < operatorChargeTypeValues.size(); j++) {
                                        // For indices 1 and 2 the checked radio button decides
                                        // between NORMAL and INCREDIBLE, and the first charge-type
                                        // record that matches is used.
                                        if (operatorChargeTypeValues.get(j).getCode().equals("NORMAL") && rbtnNormal.isChecked()) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        } else if (operatorChargeTypeValues.get(j).getCode().equals("INCREDIBLE") && rbtnAmazing.isChecked()) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (selectedOperator == 2) {
                            for (int i = 0; i < operatorCodeValues.size(); i++) {
                                if (operatorCodeValues.get(i).getCode().equals("RIGHTEL")) {
                                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                                    operator = operatorCodeValues.get(i).getCode();
                                    for (int j = 0; j < operatorChargeTypeValues.size(); j++) {
                                        if (operatorChargeTypeValues.get(j).getCode().equals("NORMAL") && rbtnNormal.isChecked()) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        } else if (operatorChargeTypeValues.get(j).getCode().equals("INCREDIBLE") && rbtnAmazing.isChecked()) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (selectedOperator == 3) {
                            for (int i = 0; i < operatorCodeValues.size(); i++) {
                                if (operatorCodeValues.get(i).getCode().equals("SHATEL")) {
                                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                                    operator = operatorCodeValues.get(i).getCode();
                                    for (int j = 0; j < operatorChargeTypeValues.size(); j++) {
                                        if (operatorChargeTypeValues.get(j).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (selectedOperator == 4) {
                            for (int i = 0; i < operatorCodeValues.size(); i++) {
                                if (operatorCodeValues.get(i).getCode().equals("FENNOLIN")) {
                                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                                    operator = operatorCodeValues.get(i).getCode();
                                    for (int j = 0; j < operatorChargeTypeValues.size(); j++) {
                                        if (operatorChargeTypeValues.get(j).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(j).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        data = new String[]{operatorCode, chargeType};
                        // The progress dialog is not dismissed here, so it stays on screen while
                        // the second request runs.
                        new getOperatorChargeListCustomTask().execute(data);
                    } else {
                        // dismiss Progress Dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first chance to handle the response. If it
                        // returns false, the generic unsuccessful screen shows the server message
                        // from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // A list with fewer than two entries cannot carry the flag, so it is reported
                    // as a network failure.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, such as a non-numeric count or an index past the end, is
                // reported as a network failure as well.
                showNetworkErrorMessage();
            }
        }
    }

    //get OperatorCharge List from server
    public class getOperatorChargeListCustomTask extends AsyncTask<String[], Void, Void> {
        /**
         * Filled from the {operatorCode, chargeType} array that the first task passes to execute.
         */
        public String code;
        public String chargeType;
        public List<String> result = new ArrayList<>();

        private getOperatorChargeListCustomTask() {
        }

        /**
         * Empty on purpose: the dialog from the first task is still showing.
         */
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(String[]... params) {
            code = params[0][0];
            chargeType = params[0][1];

            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            // As in the first task, the request uses the stored own number and not the typed
            // destination number.
            result = sessionStore.webService.getOperatorChargeList(cellphoneNumber, code, chargeType);
            return null;
        }

        @Override
        public void onPostExecute(Void a) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // dismiss Progress Dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A successful response with exactly three entries carries no charge
                        // items, so a message is shown and the screen stays open.
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "لیست شارژ یافت نشد.");
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent i = new Intent(context, OperatorChargeListActivity.class);
                            Bundle b = new Bundle();
                            // Both lists are cast to Serializable here; the ArrayLists created in
                            // this class already are.
                            b.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                            b.putSerializable("operatorChargeMinMaxAmountValues", (Serializable) operatorChargeMinMaxAmountValues);

                            i.putExtra("BUNDLE", b);
                            // The whole raw response goes to the list screen, which parses it
                            // itself.
                            b.putStringArrayList("result", (ArrayList<String>) result);
                            b.putString("destMobileNumber", cellphoneNumberEditText.getText().toString());
                            b.putString("operator", operator);
                            b.putString("productId", productId);

                            b.putInt("selectedOperator", selectedOperator);
                            // selectedChargeType is resynced from the radio that is actually
                            // checked.
                            if (rbtnNormal.isChecked()) {
                                selectedChargeType = 0;
                                b.putInt("selectedChargeType", 0);
                            } else if (rbtnAmazing.isChecked()) {
                                selectedChargeType = 1;
                                b.putInt("selectedChargeType", 1);
                            }
                            // putExtras copies every entry of b into the intent's top-level
                            // extras, besides the "BUNDLE" extra set above.
                            i.putExtras(b);
                            // onActivityResult in this class only checks
                            // READ_CONTACTS_PERMISSION_REQUEST, so a result under 102 goes only to
                            // the super call.
                            startActivityForResult(i, 102);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {
                        // dismiss Progress Dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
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
     * Shared failure path for both tasks: it hides the overlay, dismisses and forgets the dialog
     * so the next confirm creates a new one, and shows the network message.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
