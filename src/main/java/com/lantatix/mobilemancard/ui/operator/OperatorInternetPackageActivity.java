/*
 * An Android screen where the user enters an 11-digit mobile number, has an operator chosen from
 * the number's prefix or picks one by icon, and then fetches internet packages for that operator.
 * Confirming starts getOperatorDataCustomTask, which loads operator codes, SIM types and package
 * durations. It then chains into getInternetPackageListCustomTask, which turns the current
 * selection into server codes through selectOperatorCode, selectSimType and selectDuration. The
 * package list, those codes, productId and the payment types go in a Bundle to
 * OperatorInternetPackageListActivity. State such as selectedOperator, the SIM-type flags, pi and
 * the shared progressDialog lives in activity fields that both tasks read and write.
 */
package com.lantatix.mobilemancard.ui.operator;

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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import helpers.ScreenTracker;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.InternetPackageDataItem;
import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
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

/**
 * Is its own click listener for the number buttons, the two SIM-type radio buttons and the six
 * operator icons. All six icons route through onClick; only three of them lead to a selection
 * there.
 */
public class OperatorInternetPackageActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    /**
     * Shared by both tasks: the first creates it only when it is null, and every dismissal resets
     * it to null so the next confirm builds a fresh one.
     */
    public JsonCustomProgressDialog progressDialog;

    /**
     * Filled by getOperatorDataCustomTask and read by the select*Code methods. getBundleExtra
     * replaces paymentTypeValues; the deep-link path appends one wallet entry to it.
     */
    public List<OperatorNameDataItem> operatorCodeValues = new ArrayList<OperatorNameDataItem>();
    public List<OperatorSimTypeDataItem> operatorSimTypeValues = new ArrayList<OperatorSimTypeDataItem>();
    public List<InternetPackageDurationDataItem> internetPackageDurationValues = new ArrayList<InternetPackageDurationDataItem>();
    public List<InternetPackageDataItem> internetPackageValues = new ArrayList<InternetPackageDataItem>();
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<PaymentTypeDataItem>();

    public Typeface tf, tf_bold;
    public SessionStore sessionStore = SessionStore.instance;
    public Button btnMyCellphoneNumber, btnPhoneBook, btnConfirmButton;
    /**
     * -1 means no operator; 0 to 5 follow the order used in selectOperatorCode. It is set only by
     * deselectAll and the select* methods.
     */
    public int selectedOperator = -1;
    /**
     * One code, 110, serves both the READ_CONTACTS permission request and the contact-picker
     * activity result, so both callbacks check it.
     */
    public int READ_CONTACTS_PERMISSION_REQUEST = 110;
    public ImageView imgHamrahAvval, imgIrancell, imgRightel, imgShatel, imgTDLTE, imgFennolinMobile;
    public RealtimeBlurView transparentLayout;
    public EditText cellphoneNumberEditText;
    /**
     * pi holds the comma-separated "key=value" product map; productId holds the single value taken
     * from it for the chosen operator.
     */
    public String userPhoneNumber, duration, operatorCode, productId, simType, operator, pi;
    public RelativeLayout mainLayout;
    /**
     * Only one of selectFixed and selectRechargeable is true after either radio handler runs.
     * selectSimType checks selectAllSIMType first, then selectRechargeable, then selectFixed.
     */
    public boolean selectAllSIMType = false, selectFixed = false, selectRechargeable = true, comeFromDeeplink = false;
    public TextView txtTarabordText, txtEnterCellPhoneNumberText;
    public Drawable radio_on_button, radio_off_button;
    public LinearLayout radioButtonLayout;
    public AppCompatRadioButton rbtnFixed, rbtnRechargeable;
    public Activity activity;

    /**
     * Accepts only a full 11-character number together with an operator index from 0 to 5. A
     * number of any other length gets one of two prompts, depending on whether the field is empty.
     */
    public void confirmClickButton() {
        if (cellphoneNumberEditText.getText().length() == 11 && (selectedOperator == 0 || selectedOperator == 1 || selectedOperator == 2 || selectedOperator == 3 || selectedOperator == 4 || selectedOperator == 5)) {
            // Starts the two-task chain; the package-list task is started from the first task's
            // onPostExecute, not from here.
            new getOperatorDataCustomTask().execute();
        } else if (cellphoneNumberEditText.getText().length() == 0)
            AppUtils.showMessage(context, "لطفا شماره تلفن را وارد کنید.");
        else
            AppUtils.showMessage(context, "لطفا شماره تلفن را به درستی وارد کنید.");
        // Runs on every path, including the rejected ones.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Resets the selection to none: it disables and hides the porting text and icons through
     * setClickable(false), hides the SIM-type radios and shows all six icons inactive. Every
     * select* method calls it first and then turns on only its own icon.
     */
    public void deselectAll() {
        selectedOperator = -1;
        setClickable(false);
        radioButtonLayout.setVisibility(View.GONE);
        imgHamrahAvval.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_deactive));
        imgIrancell.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_deactive));
        imgRightel.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_deactive));
        imgShatel.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_deactive));
        imgTDLTE.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_tdlte_irancell_deactive));
        imgFennolinMobile.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_deactive));
    }

    /**
     * Used only when the screen is not opened from a link. It shows a help dialog with the passed
     * text and keeps the "productId" extra as the product map pi.
     */
    public void getBundleExtra(Bundle extras){
        String helpDescription = extras.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);

        pi = extras.getString("productId");
        String paymentTypeListJsonObject = extras.getString("metaData");
        paymentTypeValues.clear();
        // Replaces the list object rather than filling it, so the clear above only empties the old
        // instance.
        paymentTypeValues = AppUtils.parsePaymentTypes(paymentTypeListJsonObject);
    }

    public void initUI(){
        tf = AppUtils.getFont(0, context);
        tf_bold = AppUtils.getFont(1, context);

        txtEnterCellPhoneNumberText = findViewById(R.id.txtEnterCellPhoneNumberText);
        txtEnterCellPhoneNumberText.setTypeface(tf_bold);
        cellphoneNumberEditText = findViewById(R.id.cellphoneNumberEditText);
        // Caps input at 11 characters, the same length that confirmClickButton, onClick and the
        // text watcher test for.
        cellphoneNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        cellphoneNumberEditText.setTypeface(tf_bold);
        btnPhoneBook = findViewById(R.id.btnPhoneBook);
        btnPhoneBook.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
        btnMyCellphoneNumber = findViewById(R.id.btnMyCellphoneNumber);
        btnMyCellphoneNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));


        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        radioButtonLayout = findViewById(R.id.radioButtonLayout);
        rbtnRechargeable = findViewById(R.id.rbtnRechargeable);
        rbtnRechargeable.setTypeface(tf_bold);
        rbtnRechargeable.setTextColor(Color.parseColor("#43484c"));
        // Rechargeable is drawn as selected from the start, which matches selectRechargeable
        // defaulting to true. The real checked state is left false until a radio handler runs.
        rbtnRechargeable.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnRechargeable.setButtonDrawable(null);
        rbtnRechargeable.setChecked(false);

        rbtnFixed = findViewById(R.id.rbtnFixed);
        rbtnFixed.setTypeface(tf);
        rbtnFixed.setTextColor(Color.parseColor("#858585"));
        rbtnFixed.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnFixed.setButtonDrawable(null);
        rbtnFixed.setChecked(false);

        imgHamrahAvval = findViewById(R.id.imgHamrahAval);
        imgIrancell = findViewById(R.id.imgIrancell);
        imgRightel = findViewById(R.id.imgRightel);
        imgShatel = findViewById(R.id.imgShatel);
        imgTDLTE = findViewById(R.id.imgTDLTE);
        imgFennolinMobile = findViewById(R.id.imgFennolinMobile);

        txtTarabordText = findViewById(R.id.txtTarabordText);
        txtTarabordText.setTypeface(tf);
        txtTarabordText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_guide_trabord), null);
        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);
        mainLayout = findViewById(R.id.mainLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the contact picker's return; a cancelled pick or a result other than RESULT_OK
        // changes nothing.
        if (requestCode == this.READ_CONTACTS_PERMISSION_REQUEST) {
            if (resultCode == RESULT_OK) {
                userPhoneNumber = data.getStringExtra("userPhoneNumber");
                // An empty number leaves the field and the button icons as they were. A non-empty
                // one is written to the field, which runs the text watcher and can select an
                // operator.
                if (!userPhoneNumber.equals("")) {
                    btnPhoneBook.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_contacts_active));
                    btnMyCellphoneNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));
                    cellphoneNumberEditText.setText(userPhoneNumber);
                    cellphoneNumberEditText.setSelection(cellphoneNumberEditText.getText().length());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a link finishes without the slide animation. It also starts the
        // splash screen as a new task when MainActivity.activity is null.
        if (comeFromDeeplink) {
            finish();
            if (MainActivity.activity == null)
                startActivity(new Intent(this, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The three operator icons that can be chosen by hand require an 11-character number. The
        // Shatel, Fennolin Mobile and TD-LTE icons only show a message.
        switch (v.getId()) {
            case R.id.btnMyCellphoneNumber:
                btnMyCellphoneNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_active));
                btnPhoneBook.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
                // Setting the text fires the watcher, so an 11-digit stored number also selects
                // its operator by prefix.
                cellphoneNumberEditText.setText(sessionStore.getValue("cellphoneNumber"));
                cellphoneNumberEditText.setSelection(cellphoneNumberEditText.getText().length());
                break;
            case R.id.btnPhoneBook:
                requestContactListPermission();
                break;
            case R.id.rbtnFixed:
                rbtnFixedIsChecked();
                break;
            case R.id.rbtnRechargeable:
                rbtnRechargeableIsChecked();
                break;
            case R.id.imgHamrahAval:
                // Icon taps reach here only while the icons are clickable, and setClickable
                // enables them only after selectHamrahAval, selectIrancell or selectRightel.
                if (cellphoneNumberEditText.getText().length() == 11)
                    selectHamrahAval();
                break;
            case R.id.imgIrancell:
                if (cellphoneNumberEditText.getText().length() == 11)
                    selectIrancell();
                break;
            case R.id.imgRightel:
                if (cellphoneNumberEditText.getText().length() == 11)
                    selectRightel();
                break;
            case R.id.imgShatel:
                // These three operators can still be selected by prefix in the text watcher, just
                // not by tapping their icon.
                AppUtils.showMessage(context, "قادر به انتخاب اپراتور شاتل برای ترابرد نیستید.");
                break;
            case R.id.imgFennolinMobile:
                AppUtils.showMessage(context, "قادر به انتخاب فناپ موبایل برای ترابرد نیستید.");
                break;
            case R.id.imgTDLTE:
                AppUtils.showMessage(context, "قادر به انتخاب tdlte برای ترابرد نیستید.");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_internet_package);
        // Locks portrait only below Android O; on O and later the orientation is left to the
        // manifest or the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard closed on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Intent intent = getIntent();
        intent.getAction();
        Uri appLinkData = intent.getData();

        // A data URI means the screen was opened from a link. Because no extras are read in that
        // case, the payment types and product map are built locally below.
        if (appLinkData != null) {
            comeFromDeeplink = true;
            // Shows the main screen's overlay when that screen exists; otherwise
            // App.initialize(this) is called before continuing.
            if (MainActivity.activity != null)
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            else {
                App.initialize(this);
            }

            PaymentTypeDataItem paymentTypeDataItem = new PaymentTypeDataItem("wallet", "کیف پول", true, true);
            paymentTypeValues.add(paymentTypeDataItem);
            // The format is comma-separated "key=value" pairs. Each select* method searches pi for
            // its key and keeps the text after "="; for example, "mtn=19394" gives productId
            // "19394".
            productId = "mci=19396,mtn=19394,rightel=19397,shatel=41229,tdlte=43640,fennolinMobile=1115935";
            pi = "mci=19396,mtn=19394,rightel=19397,shatel=41229,tdlte=43640,fennolinMobile=1115935";
        } else {
            Bundle extras = getIntent().getExtras();
            // If there are no extras, getBundleExtra is skipped, so pi stays unset and
            // paymentTypeValues stays empty.
            if (extras != null)
                getBundleExtra(extras);
        }

        // Passes the link flag along with the screen visit.
        new ActivityHelper(context).track(comeFromDeeplink);


        cellphoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All checks below use this AppUtils.normalizeDigits form of the text, not the raw
                // text.
                String input = AppUtils.normalizeDigits(s.toString());
                // For example, typing "08" shows the prompt and clears the field. Clearing runs
                // this watcher again with "", which falls into the length <= 2 branch below and
                // deselects.
                if (input.length() >= 2 && !input.startsWith("09")) {
                    AppUtils.showMessage(context, "شماره تلفن باید با 09 شروع شود.");
                    cellphoneNumberEditText.setText("");
                }

                // A complete number selects its operator by prefix
                if (input.length() == 11) {
                    // && binds tighter than ||, so this reads as (099 but not 0998 or 0999) or
                    // 091. 0998 and 0999 are left for Shatel and Fennolin Mobile further down.
                    if (input.startsWith("099") && !input.startsWith("0998") && !input.startsWith("0999") || input.startsWith("091"))
                        selectHamrahAval();
                    else if (input.startsWith("090") || input.startsWith("093"))
                        selectIrancell();
                    else if (input.startsWith("092")) {
                        // Order matters here. For example, "09981234567" starts with 099 but is
                        // excluded from the first test by its 0998 prefix, matches neither 090,
                        // 093 nor 092, and so reaches selectShatel.
                        selectRightel();
                    }else if(input.startsWith("0998")){
                        // 0998 is tested before 0941 and 0999, and its first three digits are 099.
                        // It must therefore be ruled out in the first condition to reach here.
                        selectShatel();
                    }else if(input.startsWith("0941")){
                        // For example, "09411234567" matches none of the earlier prefixes, because
                        // 094 is not among them, so it selects TD-LTE here.
                        selectTDLTE();
                    }else if(input.startsWith("0999")){
                        // Any other 11-digit number starting with 09, such as "0951...", drops to
                        // deselectAll below.
                        selectFennolinMobile();
                    } else
                        deselectAll();

                    // The "my number" icon lights up only when the complete number equals the
                    // stored cellphoneNumber session value.
                    if (input.equals(sessionStore.getValue("cellphoneNumber"))) {
                        btnMyCellphoneNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_active));
                        btnPhoneBook.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
                    } else
                        btnMyCellphoneNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));
                } else if (input.length() <= 2 || (input.length() < 11 && !input.startsWith("090") && !input.startsWith("091") && !input.startsWith("092") && !input.startsWith("093") && !input.startsWith("099") && !input.startsWith("0998"))) {
                    // A shorter number keeps the last selection while it starts with a known
                    // prefix. For example, deleting one digit from "09121234567" leaves
                    // "0912123456", which starts with 091, so nothing is reset. "0941..." under 11
                    // characters is not in the list, so it is deselected.
                    deselectAll();
                    btnMyCellphoneNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_my_cellphone_number_deactive));
                    btnPhoneBook.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_contacts_deactive));
                }
            }
        });

        // The button's position is read once here, during onCreate, and reused for every later
        // touch.
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();

        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Confirm fires on release only when the event's coordinates fall within
                        // the range built from the captured viewX and viewY plus the button's
                        // width and height. The background is restored on release either way.
                        if (x >= viewX && x <= viewX + btnConfirmButton.getWidth() &&
                                y >= viewY && y <= viewY + btnConfirmButton.getHeight()) {
                            confirmClickButton();
                        }
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs after this listener.
                return false;
            }
        });

        // Registered after initUI, because setOnClickListener makes each view clickable. The
        // deselectAll in onResume then makes the icons unclickable again while no number is
        // entered.
        btnMyCellphoneNumber.setOnClickListener(this);
        btnPhoneBook.setOnClickListener(this);
        rbtnFixed.setOnClickListener(this);
        rbtnRechargeable.setOnClickListener(this);
        imgHamrahAvval.setOnClickListener(this);
        imgIrancell.setOnClickListener(this);
        imgRightel.setOnClickListener(this);
        imgShatel.setOnClickListener(this);
        imgTDLTE.setOnClickListener(this);
        imgFennolinMobile.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.READ_CONTACTS_PERMISSION_REQUEST) {
            try {
                // An empty grantResults array throws here and is caught below, printing the stack
                // trace and showing nothing.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showMessage(context, "اجازه دسترسی به مخاطبین داده نشد.");
                } else {
                    // The same launch sequence as the already-granted branch of
                    // requestContactListPermission. The extra tells ContactListActivity which
                    // screen asked.
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent contactListIntent = new Intent(context, ContactListActivity.class);
                    contactListIntent.putExtra("SelectedActivityForContactList", "InternetPackageActivity");
                    startActivityForResult(contactListIntent, READ_CONTACTS_PERMISSION_REQUEST);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the blur overlay that is shown before opening the contact list, the package list
        // or an error screen, so it is gone on return.
        transparentLayout.setVisibility(View.GONE);

        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(tf_bold);

        // Only an empty field resets the selection; a number kept from before the pause keeps its
        // operator.
        if (cellphoneNumberEditText.getText().length() == 0)
            deselectAll();

        new ScreenTracker(context).trackScreen("OperatorInternetPackageActivity");
    }

    /**
     * Marks the Fixed SIM type: it swaps colour, weight and indicator drawable with the
     * Rechargeable button and sets the flags that selectSimType reads.
     */
    public void rbtnFixedIsChecked() {
        rbtnFixed.setChecked(true);
        rbtnRechargeable.setChecked(false);

        rbtnFixed.setTextColor(Color.parseColor("#43484c"));
        rbtnRechargeable.setTextColor(Color.parseColor("#858585"));


        rbtnFixed.setTypeface(tf_bold);
        rbtnRechargeable.setTypeface(tf);

        rbtnFixed.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnRechargeable.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);

        selectFixed = true;
        selectRechargeable = false;
        selectAllSIMType = false;
    }

    /**
     * Mirror of rbtnFixedIsChecked. The select* methods that show the radios call it, so each
     * newly chosen operator starts at Rechargeable.
     */
    public void rbtnRechargeableIsChecked() {
        rbtnFixed.setChecked(false);
        rbtnRechargeable.setChecked(true);

        rbtnFixed.setTextColor(Color.parseColor("#858585"));
        rbtnRechargeable.setTextColor(Color.parseColor("#43484c"));


        rbtnFixed.setTypeface(tf);
        rbtnRechargeable.setTypeface(tf_bold);

        rbtnFixed.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnRechargeable.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);

        selectAllSIMType = false;
        selectFixed = false;
        selectRechargeable = true;
    }

    /**
     * With the permission already granted, the picker opens at once. Otherwise the request result
     * arrives in onRequestPermissionsResult, which opens the picker only on a grant.
     */
    public void requestContactListPermission() {
        String[] permissions = {android.Manifest.permission.READ_CONTACTS};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, READ_CONTACTS_PERMISSION_REQUEST);
        } else {
            transparentLayout.setVisibility(View.VISIBLE);
            Intent contactListIntent = new Intent(context, ContactListActivity.class);
            contactListIntent.putExtra("SelectedActivityForContactList", "InternetPackageActivity");
            startActivityForResult(contactListIntent, READ_CONTACTS_PERMISSION_REQUEST);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Picks the first duration whose code is "MONTHLY" and returns that code. If none is loaded,
     * the previous duration, initially null, is returned unchanged.
     */
    public String selectDuration() {
        for (int i = 0; i < internetPackageDurationValues.size(); i++) {
            if (internetPackageDurationValues.get(i).getCode().equals("MONTHLY")) {
                duration = internetPackageDurationValues.get(i).getCode();
                break;
            }
        }
        return duration;
    }

    /**
     * Fennolin Mobile, like Shatel and TD-LTE, calls setClickable(false), which hides the porting
     * text and disables the icons. Unlike those two, it leaves the SIM type choice hidden.
     */
    public void selectFennolinMobile() {
        // setClickable(false) is already called inside deselectAll, so this call repeats it.
        deselectAll();
        setClickable(false);
        selectedOperator = 5;
        imgFennolinMobile.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));
        // If no entry contains "fennolinMobile", productId keeps its previous value.
        String[] productIdListArray = pi.split(",");
        for (int i = 0; i < productIdListArray.length; i++) {
            if (productIdListArray[i].contains("fennolinMobile")) {
                productId = productIdListArray[i].split("=")[1];
                break;
            }
        }
    }

    /**
     * Unlike the Shatel, TD-LTE and Fennolin variants, this enables the icons and porting text. It
     * also shows the SIM-type radios reset to Rechargeable.
     */
    public void selectHamrahAval() {
        deselectAll();
        setClickable(true);
        radioButtonLayout.setVisibility(View.VISIBLE);
        rbtnRechargeableIsChecked();
        selectedOperator = 0;
        imgHamrahAvval.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        // The key is matched with contains, not an exact key test, so the first entry whose text
        // includes "mci" wins.
        String[] productIdListArray = pi.split(",");
        for (int i = 0; i < productIdListArray.length; i++) {
            if (productIdListArray[i].contains("mci")) {
                // For example, pi "mci=19396,mtn=19394" splits into two entries; the first
                // contains "mci", and splitting it on "=" gives productId "19396".
                productId = productIdListArray[i].split("=")[1];
                break;
            }
        }
    }

    /**
     * Same sequence as selectHamrahAval, but with index 1 and the "mtn" entry of pi.
     */
    public void selectIrancell() {
        deselectAll();
        setClickable(true);
        radioButtonLayout.setVisibility(View.VISIBLE);
        rbtnRechargeableIsChecked();
        selectedOperator = 1;
        imgIrancell.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        String[] productIdListArray = pi.split(",");
        for (int i = 0; i < productIdListArray.length; i++) {
            if (productIdListArray[i].contains("mtn")) {
                productId = productIdListArray[i].split("=")[1];
                break;
            }
        }
    }

    /**
     * Maps operator index to server code: 0 MCI, 1 MTN, 2 RIGHTEL, 3 SHATEL, 4 TDD, 5 FENNOLIN. If no
     * entry matches, the previous operatorCode and operator are kept.
     */
    public String selectOperatorCode() {
        if (selectedOperator == 0) {
            for (int i = 0; i < operatorCodeValues.size(); i++) {
                if (operatorCodeValues.get(i).getCode().equals("MCI")) {
                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                    operator = operatorCodeValues.get(i).getCode();
                    break;
                }
            }
        } else if (selectedOperator == 1) {
            for (int i = 0; i < operatorCodeValues.size(); i++) {
                if (operatorCodeValues.get(i).getCode().equals("MTN")) {
                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                    operator = operatorCodeValues.get(i).getCode();
                    break;
                }
            }
        } else if (selectedOperator == 2) {
            for (int i = 0; i < operatorCodeValues.size(); i++) {
                if (operatorCodeValues.get(i).getCode().equals("RIGHTEL")) {
                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                    operator = operatorCodeValues.get(i).getCode();
                    break;
                }
            }
        } else if (selectedOperator == 3) {
            for (int i = 0; i < operatorCodeValues.size(); i++) {
                if (operatorCodeValues.get(i).getCode().equals("SHATEL")) {
                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                    operator = operatorCodeValues.get(i).getCode();
                    break;
                }
            }
        }else if (selectedOperator == 4) {
            for (int i = 0; i < operatorCodeValues.size(); i++) {
                if (operatorCodeValues.get(i).getCode().equals("TDD")) {
                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                    operator = operatorCodeValues.get(i).getCode();
                    break;
                }
            }
        }else if (selectedOperator == 5) {
            for (int i = 0; i < operatorCodeValues.size(); i++) {
                if (operatorCodeValues.get(i).getCode().equals("FENNOLIN")) {
                    operatorCode = operatorCodeValues.get(i).getOperatorCode();
                    operator = operatorCodeValues.get(i).getCode();
                    break;
                }
            }
        }
        // The value is also stored in operatorCode and operator, which the package-list task's
        // onPostExecute puts in the Bundle.
        return operatorCode;
    }

    public void selectRightel() {
        deselectAll();
        setClickable(true);
        radioButtonLayout.setVisibility(View.VISIBLE);
        rbtnRechargeableIsChecked();
        selectedOperator = 2;
        imgRightel.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        String[] productIdListArray = pi.split(",");
        for (int i = 0; i < productIdListArray.length; i++) {
            if (productIdListArray[i].contains("rightel")) {
                productId = productIdListArray[i].split("=")[1];
                break;
            }
        }
    }

    /**
     * Shows the SIM-type radios like the manual operators, but leaves the icons and porting text
     * disabled. Index 3 has no SIM-type prompt in the package-list task.
     */
    public void selectShatel() {
        deselectAll();
        setClickable(false);
        radioButtonLayout.setVisibility(View.VISIBLE);
        rbtnRechargeableIsChecked();
        selectedOperator = 3;
        imgShatel.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        String[] productIdListArray = pi.split(",");
        for (int i = 0; i < productIdListArray.length; i++) {
            if (productIdListArray[i].contains("shatel")) {
                productId = productIdListArray[i].split("=")[1];
                break;
            }
        }
    }

    public String selectSimType() {
        // Matches server SIM-type entries by code and keeps getSimTypeCode of the first match. If
        // no flag is set or no entry matches, the previous simType is returned.
        if (selectAllSIMType) {
            for (int i = 0; i < operatorSimTypeValues.size(); i++) {
                if (operatorSimTypeValues.get(i).getCode().equals("SIM_TYPE_ALL")) {
                    simType = operatorSimTypeValues.get(i).getSimTypeCode();
                    break;
                }
            }
        } else if (selectRechargeable) {
            for (int i = 0; i < operatorSimTypeValues.size(); i++) {
                if (operatorSimTypeValues.get(i).getCode().equals("SIM_TYPE_PRE_PAID")) {
                    simType = operatorSimTypeValues.get(i).getSimTypeCode();
                    break;
                }
            }
        } else if (selectFixed) {
            for (int i = 0; i < operatorSimTypeValues.size(); i++) {
                if (operatorSimTypeValues.get(i).getCode().equals("SIM_TYPE_POST_PAID")) {
                    simType = operatorSimTypeValues.get(i).getSimTypeCode();
                    break;
                }
            }
        }
        return simType;
    }
    /**
     * Same pattern as selectShatel, with index 4 and the "tdlte" entry of pi.
     */
    public void selectTDLTE() {
        deselectAll();
        setClickable(false);
        radioButtonLayout.setVisibility(View.VISIBLE);
        rbtnRechargeableIsChecked();
        selectedOperator = 4;
        imgTDLTE.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_tdlte_irancell_active));
        String[] productIdListArray = pi.split(",");
        for (int i = 0; i < productIdListArray.length; i++) {
            if (productIdListArray[i].contains("tdlte")) {
                productId = productIdListArray[i].split("=")[1];
                break;
            }
        }
    }
    /**
     * Couples two things: the porting text is visible only when the icons are clickable.
     */
    public void setClickable(boolean clickable) {
        if(clickable)
            txtTarabordText.setVisibility(View.VISIBLE);
        else txtTarabordText.setVisibility(View.GONE);
        // A non-clickable view does not run its click listener, so this also turns onClick off for
        // the icons.
        imgHamrahAvval.setClickable(clickable);
        imgIrancell.setClickable(clickable);
        imgRightel.setClickable(clickable);
        imgShatel.setClickable(clickable);
        imgTDLTE.setClickable(clickable);
        imgFennolinMobile.setClickable(clickable);
    }

    /**
     * Used when a task's result is too short or parsing throws. Nulling the dialog lets the next
     * confirm create a new one.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    /**
     * Fetches operator metadata for the stored cellphoneNumber session value, not the number typed
     * in the field. On success it starts the package-list task and leaves the progress dialog open
     * for it.
     */
    public class getOperatorDataCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public List<String> tmpResult = new ArrayList<String>();

        private getOperatorDataCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Any exception while building or showing the dialog is swallowed, and the request
                // still runs.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            // The result is a flat list of strings: element 1 is an error flag, element 2 a
            // message, and the data sections follow.
            result = sessionStore.webService.getOperatorData(cellphoneNumber, true);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null result dismisses the dialog and shows the network message, but leaves the
                // overlay untouched.
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                    return;
                }
                operatorCodeValues.clear();
                operatorSimTypeValues.clear();
                internetPackageDurationValues.clear();
                if (result.size() > 1) {
                    // "false" in element 1 means no error. Any other text, including "true", goes
                    // to the error branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Three count-prefixed sections of four fields each follow
                        int i = 4;
                        // For example, result[3] = "2" makes elements 4 to 11 two operator items.
                        // The SIM-type count is then read from element 12, and its items start at
                        // 13.
                        int operatorCodeSize = Integer.parseInt(result.get(3));
                        int operatorCodeIterator = i + operatorCodeSize * 4;

                        for (; i < operatorCodeIterator; i++) {
                            // tmpResult is cleared every time it reaches four, and each section
                            // holds a multiple of four elements, so it is empty again at the start
                            // of the next section.
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 4) {
                                    OperatorNameDataItem temp = new OperatorNameDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    operatorCodeValues.add(temp);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // i now points just past the last operator field, at the SIM-type count;
                        // the increment moves it to the first SIM-type field.
                        int operatorSimTypeSize = Integer.parseInt(result.get(i));
                        i++;
                        operatorCodeIterator = i + operatorSimTypeSize * 4;

                        for (; i < operatorCodeIterator; i++) {
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 4) {
                                    OperatorSimTypeDataItem temp = new OperatorSimTypeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    operatorSimTypeValues.add(temp);
                                    tmpResult.clear();
                                }
                            }
                        }

                        int internetPackageDurationSize = Integer.parseInt(result.get(i));
                        i++;
                        operatorCodeIterator = i + internetPackageDurationSize * 4;

                        for (; i < operatorCodeIterator; i++) {
                            if (tmpResult.size() < 4) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 4) {
                                    InternetPackageDurationDataItem temp = new InternetPackageDurationDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                    internetPackageDurationValues.add(temp);
                                    tmpResult.clear();
                                }
                            }
                        }
                        // Starts only after all three lists are filled, because the next task
                        // reads them through its select* calls.
                        new getInternetPackageListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first try at the response. When it returns
                        // false, a generic failure screen shows result[2].
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Turns the current selection into server codes and requests the package list. On success it
     * opens the list screen with everything the next step uses.
     */
    public class getInternetPackageListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public List<String> tmpResult = new ArrayList<String>();

        private getInternetPackageListCustomTask() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {
            // The select* calls run on the background thread and set the activity fields
            // operatorCode, operator, simType and duration. onPostExecute reads those fields, not
            // these locals.
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            String operatorCode = selectOperatorCode();
            String simType = selectSimType();
            String duration = selectDuration();
            result = sessionStore.webService.getInternetPackageInfo(cellphoneNumber, operatorCode, simType, duration);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A result of zero or one element counts as a network failure.
                if (result.size() > 1) {
                    // Success here is the exact string "false", unlike the parseBoolean test in
                    // the operator task.
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The dialog is already dismissed at this point, including when no
                        // packages follow.
                        internetPackageValues.clear();
                        if (result.size() > 3) {
                            // Each package is seven consecutive fields
                            for (int i = 3; i < result.size(); i++) {
                                // Packages start at element 3, seven fields each. Fields 1 and 2
                                // go through Integer.parseInt, so a non-number throws into the
                                // catch below. For example, 15 elements after index 2 give two
                                // packages, and the last element is dropped.
                                if (tmpResult.size() < 7) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 7) {
                                        InternetPackageDataItem temp = new InternetPackageDataItem(tmpResult.get(0), Integer.parseInt(tmpResult.get(1)), Integer.parseInt(tmpResult.get(2)), tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6));
                                        internetPackageValues.add(temp);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // The overlay stays up until onResume runs on return.
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, OperatorInternetPackageListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("internetPackageDuration", (Serializable) internetPackageDurationValues);
                            bundle.putSerializable("internetPackage", (Serializable) internetPackageValues);
                            bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                            bundle.putString("destMobileNumber", cellphoneNumberEditText.getText().toString());
                            bundle.putInt("selectedOperator", selectedOperator);
                            bundle.putString("operator", operator);
                            bundle.putString("productId", productId);
                            bundle.putString("operatorCode", operatorCode);
                            bundle.putString("simType", simType);
                            bundle.putString("duration", duration);
                            intent.putExtra("BUNDLE", bundle);
                            // The same Bundle is attached both under "BUNDLE" and as top-level
                            // extras.
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // With no packages, only indices 1, 2, 4 and 5 get a message. For 0
                            // and 3 the dialog closes with nothing shown.
                            if (selectedOperator == 1 || selectedOperator == 2 || selectedOperator ==4 || selectedOperator == 5) {
                                if (!selectRechargeable && !selectFixed)
                                    AppUtils.showMessage(context, "لطفا اعتباری یا دائمی بودن سیم\u200cکارت را مشخص کنید.");
                                else
                                    AppUtils.showMessage(context, result.get(2));
                            }
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // Same error handling as the operator task: ShowErrorMessage first, then a
                        // generic screen with result[2].
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
