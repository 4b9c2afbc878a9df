/*
 * Gathers a policy holder's personal, property and address details on one screen in two stages,
 * then collects the required document images and moves on to a receiver-details screen. The first
 * stage validates every field in confirmClickButton. It then either registers an edited address
 * with postAddressCustomTask or reuses a picked one. The chain continues through infoCustomTask
 * and getRequiredFilesCustomTask, which either builds the second stage or goes straight to
 * getLogisticsRequirementCustomTask. Each row in the second stage uploads one image through the
 * camera or gallery, onActivityResult and postRequiredFileCustomTask. The tasks share one
 * progressDialog, the id fields, finalPosition and the current photo path and name, so each step
 * reads what the previous one stored.
 */
package com.lantatix.mobilemancard.ui.insurance.fire;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import common.AppUtils;
import common.SessionStore;
import e6.FilePathResolver;
import launcher.ActivityLauncher;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import helpers.ActivityHelper;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceRequiredFilesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceAddressActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for its own picker fields and buttons, so one onClick switch routes
 * every tap by view id. The per-file camera and gallery buttons use their own anonymous listeners
 * instead.
 */
public class FireInsurerDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public Activity activity;
    /**
     * Holds the bitmap of the image being uploaded. onActivityResult sets it, and
     * postRequiredFileCustomTask shows it in the matching row after a successful upload.
     */
    public Bitmap mImageBitmap;
    /**
     * The file name sent with an upload, taken from the required-file item at finalPosition just
     * before postRequiredFileCustomTask runs.
     */
    public String currentPhotoName = "";
    /**
     * Kept in the form "file:" plus an absolute path for both camera and gallery images. The
     * camera branch of onActivityResult parses it back with Uri.parse, and it is passed as is to
     * postRequiredFile.
     */
    public String currentPhotoPath = "";

    /**
     * Every network call in the nested tasks goes through this shared instance. Each call returns
     * a list of strings whose entry 1 is parsed as a boolean error flag and whose entry 2 is shown
     * as the error text.
     */
    public SessionStore apiClient = SessionStore.instance;

    public RealtimeBlurView transparentLayout;
    /**
     * Only one of firstLevelLayout and secondLevelLayout is visible at a time. confirmClickButton
     * and onKeyDown decide what to do by checking which one is showing.
     */
    public LinearLayout activityLayout, firstLevelLayout, secondLevelLayout, requiredFileLayout;
    public TextView txtInsurerFirstNameText, txtInsurerLastNameText, txtInsurerNationalCodeText, txtInsurerBirthDateText, txtInsurerCellphoneNumberText,
            txtOwnershipTypesText, txtConstructingDateText, txtFloorCountText, txtInsurerCityText, txtInsurerAddressText, txtInsurerPostalCodeText,
            txtInsurerFixLinePhoneNumberText, txtInsurerStateText;
    public EditText txtInsurerFirstName,txtInsurerLastName, txtInsurerNationalCode, txtInsurerCellphoneNumber, txtInsurerFixLinePhoneNumber, txtOwnershipTypes,
            txtConstructingDate, txtFloorCount, txtInsurerState, txtInsurerCity, txtInsurerPostalCode, txtInsurerAddress;
    public TextView txtInsurerBirthDate, txtChoiceAddress;
    public Button btnOpenOwnershipTypes, btnOpenConstructingDate, btnNextPage;

    public Typeface tf;
    public Typeface tf_bold;

    public ScrollView parentScrollView;

    public CustomProgressDialog progressDialog;

    /**
     * Rebuilt by updateRequiredFilesList with the same length and order as requiredFilesValues, so
     * index i in these arrays always refers to item i of that list.
     */
    public TextView[] txtRequiredFilesTitle;
    public ImageView[] imgRequiredFilesImage;

    /**
     * Created once when the activity object is built. Each launch call passes its own callback,
     * which lets the ownership, constructing-date, province and city pickers return through one
     * launcher.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.registerActivityForResult(this);
    /**
     * These two lists arrive serialized in the starting intent and are sent unchanged to
     * ListActivity when their picker opens.
     */
    public List<InsuranceBasicInsurerDataItem> ownershipTypesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> constructingDatesValues = new ArrayList<>();
    /**
     * Filled by getRequiredFilesCustomTask from the server reply. It is cleared before each fill,
     * so a repeated submit does not append duplicate rows.
     */
    public List<InsuranceRequiredFilesDataItem> requiredFilesValues = new ArrayList<>();

    /**
     * The value -100 marks "not chosen yet". confirmClickButton and onClick test for it to force a
     * city or province choice, and it is what addressId is reset to before a new address is
     * posted.
     */
    public int ownershipTypesId, constructingDateId, requestId = -100, addressId = -100, provinceId = -100, cityId = -100;
    /**
     * state, city, address and postalCode remember the address text that was last picked or
     * submitted. confirmClickButton compares the fields against them to decide whether the address
     * must be registered again.
     */
    public String uniqueId, state = "", city = "", address = "", postalCode= "", productId;

    /**
     * The request codes 1000 to 1003, together with the literal 102 used for the address list, are
     * all distinct, so onActivityResult and onRequestPermissionsResult can tell their callers
     * apart.
     */
    public static int CAMERA_REQUEST = 1000;
    /**
     * Index into requiredFilesValues of the row whose camera or gallery button was tapped last.
     * Every capture, pick and upload reads it, so only one upload can be tracked at a time.
     */
    public int finalPosition = -100;
    public static int REQUEST_SYSTEM_PICTURE = 1001;
    public static int MY_CAMERA_PERMISSION_CODE = 1002;
    public static int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_insurer_details);
        // The portrait lock is applied only on versions below O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the soft keyboard hidden when the screen opens and lets the window resize when the
        // keyboard does appear, so the scroll view can still reach the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This call must come before the input filters below, because those filters are set on the
        // views that initUI looks up.
        initUI();

        // Each filter caps how many characters can be typed. Combined with the "< 10" and "< 11"
        // checks in confirmClickButton, the national code and postal code must be exactly 10
        // characters and both phone numbers exactly 11.
        txtInsurerNationalCode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        txtInsurerCellphoneNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        txtInsurerFixLinePhoneNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        txtInsurerPostalCode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});

        // getBundleExtra runs only when the intent has extras. Without them, requestId stays at
        // -100 and the picker lists stay empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // These coordinates are read once, here in onCreate. On release, the touch position is
        // compared against them and the button's current size.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();

        // Swaps to the pressed background on touch-down and restores the normal one on release.
        // confirmClickButton runs only when the release falls inside the bounds computed from
        // viewX and viewY.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= viewX + btnNextPage.getWidth()) {
                            if (y >= viewY && y <= viewY + btnNextPage.getHeight()) {
                                confirmClickButton();
                            }
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own default touch
                // handling still runs after this listener.
                return false;
            }
        });

        // These views are routed through onClick below. The birth date opens a date dialog,
        // ownership and constructing date open ListActivity, and state, city and address-choice
        // each start a network task.
        txtInsurerBirthDate.setOnClickListener(this);
        txtOwnershipTypes.setOnClickListener(this);
        txtConstructingDate.setOnClickListener(this);
        btnOpenOwnershipTypes.setOnClickListener(this);
        btnOpenConstructingDate.setOnClickListener(this);
        txtInsurerState.setOnClickListener(this);
        txtInsurerCity.setOnClickListener(this);
        txtChoiceAddress.setOnClickListener(this);
    }

    public void initUI() {
        // tf is used for the caption labels and tf_bold for the input fields and buttons. Both are
        // fetched once here and reused by pickerShow and the dynamic rows.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsurerFirstName = (EditText) findViewById(R.id.txtInsurerFirstName);
        txtInsurerLastName = findViewById(R.id.txtInsurerLastName);
        txtInsurerNationalCode = findViewById(R.id.txtInsurerNationalCode);
        txtInsurerBirthDate = findViewById(R.id.txtInsurerBirthDate);
        txtInsurerCellphoneNumber = findViewById(R.id.txtInsurerCellphoneNumber);
        txtInsurerFixLinePhoneNumber = findViewById(R.id.txtInsurerFixLinePhoneNumber);
        txtOwnershipTypes = findViewById(R.id.txtOwnershipTypes);
        txtConstructingDate = findViewById(R.id.txtConstructingDate);
        txtFloorCount = findViewById(R.id.txtFloorCount);
        txtInsurerState = findViewById(R.id.txtInsurerState);
        txtInsurerCity = findViewById(R.id.txtInsurerCity);
        txtInsurerPostalCode = findViewById(R.id.txtInsurerPostalCode);
        txtInsurerAddress = findViewById(R.id.txtInsurerAddress);
        txtChoiceAddress = findViewById(R.id.txtChoiceAddress);

        txtInsurerFirstName.setTypeface(tf_bold);
        txtInsurerLastName.setTypeface(tf_bold);
        txtInsurerNationalCode.setTypeface(tf_bold);
        txtInsurerBirthDate.setTypeface(tf_bold);
        txtInsurerCellphoneNumber.setTypeface(tf_bold);
        txtInsurerFixLinePhoneNumber.setTypeface(tf_bold);
        txtOwnershipTypes.setTypeface(tf_bold);
        txtConstructingDate.setTypeface(tf_bold);
        txtFloorCount.setTypeface(tf_bold);
        txtInsurerState.setTypeface(tf_bold);
        txtInsurerCity.setTypeface(tf_bold);
        txtInsurerPostalCode.setTypeface(tf_bold);
        txtInsurerAddress.setTypeface(tf_bold);
        txtChoiceAddress.setTypeface(tf_bold);

        // Focus starts on the first-name field, although onCreate keeps the keyboard hidden until
        // the user taps a field.
        txtInsurerFirstName.setFocusable(true);
        txtInsurerFirstName.setFocusableInTouchMode(true);
        txtInsurerFirstName.requestFocus();

        txtInsurerFirstNameText = findViewById(R.id.txtInsurerFirstNameText);
        txtInsurerLastNameText = findViewById(R.id.txtInsurerLastNameText);
        txtInsurerNationalCodeText = findViewById(R.id.txtInsurerNationalCodeText);
        txtInsurerBirthDateText = findViewById(R.id.txtInsurerBirthDateText);
        txtInsurerCellphoneNumberText = findViewById(R.id.txtInsurerCellphoneNumberText);
        txtInsurerFixLinePhoneNumberText = findViewById(R.id.txtInsurerFixLinePhoneNumberText);
        txtOwnershipTypesText = findViewById(R.id.txtOwnershipTypesText);
        txtConstructingDateText = findViewById(R.id.txtConstructingDateText);
        txtFloorCountText = findViewById(R.id.txtFloorCountText);
        txtInsurerStateText = findViewById(R.id.txtInsurerStateText);
        txtInsurerCityText = findViewById(R.id.txtInsurerCityText);
        txtInsurerPostalCodeText = findViewById(R.id.txtInsurerPostalCodeText);
        txtInsurerAddressText = findViewById(R.id.txtInsurerAddressText);

        txtInsurerFirstNameText.setTypeface(tf);
        txtInsurerLastNameText.setTypeface(tf);
        txtInsurerNationalCodeText.setTypeface(tf);
        txtInsurerBirthDateText.setTypeface(tf);
        txtInsurerCellphoneNumberText.setTypeface(tf);
        txtInsurerFixLinePhoneNumberText.setTypeface(tf);
        txtOwnershipTypesText.setTypeface(tf);
        txtConstructingDateText.setTypeface(tf);
        txtFloorCountText.setTypeface(tf);
        txtInsurerStateText.setTypeface(tf);
        txtInsurerCityText.setTypeface(tf);
        txtInsurerPostalCodeText.setTypeface(tf);
        txtInsurerAddressText.setTypeface(tf);

        btnOpenOwnershipTypes = findViewById(R.id.btnOpenOwnershipTypes);
        btnOpenConstructingDate = findViewById(R.id.btnOpenConstructingDate);

        // Both drop-down buttons get the same arrow icon. They trigger the same pickers as their
        // text fields because onClick groups their ids in one case.
        btnOpenOwnershipTypes.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenConstructingDate.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        firstLevelLayout = findViewById(R.id.firstLevelLayout);
        secondLevelLayout = findViewById(R.id.secondLevelLayout);
        requiredFileLayout = findViewById(R.id.requiredFileLayout);
        parentScrollView = findViewById(R.id.parentScrollView);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        // The root layout's parameters come from AppUtils with fixed arguments, applied after the
        // view has been found.
        activityLayout.setLayoutParams(AppUtils.getActivityLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Reads from two places. The intent's nested "BUNDLE" holds the ownership and
     * constructing-date lists, and the passed extras hold productId, uniqueId and requestId. The
     * nested bundle is used without a null check, so the starting intent must include it.
     */
    public void getBundleExtra(Bundle bundle) {
        Intent i = getIntent();
        Bundle b = i.getBundleExtra("BUNDLE");
        ownershipTypesValues = (ArrayList) (b.getSerializable("ownershipTypesValues"));
        constructingDatesValues = (ArrayList) (b.getSerializable("constructingDatesValues"));

        productId = bundle.getString("productId");
        uniqueId = bundle.getString("uniqueId");
        // Bundle.getInt returns 0 when the key is absent, so a missing requestId becomes 0 rather
        // than staying at -100.
        requestId = bundle.getInt("requestId");
    }

    /**
     * Handles the result from the ownership-type list screen. A cancelled pick returns early and
     * leaves the previous id and text as they were.
     */
    private void onOwnershipResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK)
            return;
        Intent data = result.getData();
        // The id defaults to -1 if the list screen returns none. The field text set below is what
        // confirmClickButton checks for emptiness.
        ownershipTypesId = data.getIntExtra("id", -1);
        String title = data.getStringExtra("title");
        txtOwnershipTypes.setText(title);
    }

    /**
     * Works the same way as onOwnershipResult, but for the constructing-date list. infoCustomTask
     * later parses the text set here as an int.
     */
    private void onConstructingDateResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK)
            return;
        Intent data = result.getData();
        constructingDateId = data.getIntExtra("id", -1);
        String title = data.getStringExtra("title");
        txtConstructingDate.setText(title);
    }

    /**
     * The visible stage decides the action. On the first stage, fields are checked in a fixed
     * order and the first failure shows its message and returns. On the second stage, every
     * required image must already be uploaded.
     */
    public void confirmClickButton() {
        if(this.firstLevelLayout.getVisibility()==View.VISIBLE) {
            // Each Matcher uses matches, so the check passes only when the whole text consists of
            // the allowed characters.
            Pattern pNamePattern = Pattern.compile("[ \u067E\u0686\u062C\u062D\u062E\u0647\u0639\u063A\u0641\u0642\u062B\u0635\u0636\u0634\u0633\u06CC\u0628\u0644\u0627\u062A\u0646\u0645\u06A9\u06AF\u0648\u0626\u062F\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625" +
                    "\u0623\u0621\u064B\u064C\u064D\u064E\u064F\u0650\u0651\\s]+");
            // Both name patterns are compiled on every call and hold the same character class.
            // Matching is done before the checks below, but its result is only read after the
            // emptiness and length checks.
            Matcher mName = pNamePattern.matcher(txtInsurerFirstName.getText().toString());
            boolean foundName = mName.matches();
            
            Pattern pLastNamePattern = Pattern.compile("[ \u067E\u0686\u062C\u062D\u062E\u0647\u0639\u063A\u0641\u0642\u062B\u0635\u0636\u0634\u0633\u06CC\u0628\u0644\u0627\u062A\u0646\u0645\u06A9\u06AF\u0648\u0626\u062F\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625" +
                    "\u0623\u0621\u064B\u064C\u064D\u064E\u064F\u0650\u0651\\s]+");
            Matcher mLastName = pLastNamePattern.matcher(txtInsurerLastName.getText().toString());
            boolean foundLastName = mLastName.matches();

            // The character class is checked with matches as well, so every character in the
            // address has to be an allowed one.
            Pattern pAddressPattern = Pattern.compile("[\\p{InArabic}0-9 \\-_*. ]+");
            Matcher mAddress = pAddressPattern.matcher(txtInsurerAddress.getText().toString());
            boolean foundAddress = mAddress.matches();

            // Emptiness is tested before the regex results, so an empty name gets its own message
            // rather than the invalid-characters message, even though "+" in the pattern would
            // also reject empty text.
            if (this.txtInsurerFirstName.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerLastName.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerFirstName.getText().length() < 2) {
                AppUtils.showMessage(context, "\u0646\u0627\u0645 \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 2 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
                return;
            } else if (this.txtInsurerLastName.getText().length() < 2) {
                AppUtils.showMessage(context, "\u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 2 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
                return;

            }else if(!foundName){
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0646\u0627\u0645 \u0641\u0642\u0637 \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0634\u0627\u0645\u0644 \u062d\u0631\u0648\u0641 \u0641\u0627\u0631\u0633\u06cc \u0628\u0627\u0634\u062f.");
                return;
            }else if(!foundLastName){
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0641\u0642\u0637 \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0634\u0627\u0645\u0644 \u062d\u0631\u0648\u0641 \u0641\u0627\u0631\u0633\u06cc \u0628\u0627\u0634\u062f.");
                return;
            }else if (this.txtInsurerNationalCode.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerNationalCode.getText().length() < 10) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerBirthDate.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerCellphoneNumber.length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerCellphoneNumber.length() < 11) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (!this.txtInsurerCellphoneNumber.getText().toString().startsWith("09")) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0628\u0627\u06cc\u062f \u0628\u0627 09 \u0634\u0631\u0648\u0639 \u0634\u0648\u062f.");
                return;
            } else if (this.txtInsurerFixLinePhoneNumber.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerFixLinePhoneNumber.getText().length() < 11) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (!this.txtInsurerFixLinePhoneNumber.getText().toString().startsWith("0")) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0628\u0627\u06cc\u062f \u0628\u0627 0 \u0634\u0631\u0648\u0639 \u0634\u0648\u062f.");
                return;
            } else if (this.txtOwnershipTypes.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u0645\u0627\u0644\u06a9\u06cc\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtConstructingDate.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0633\u0627\u0644 \u0633\u0627\u062e\u062a \u0645\u0644\u06a9 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtFloorCount.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u062a\u0639\u062f\u0627\u062f \u0637\u0628\u0642\u0627\u062a \u0633\u0627\u062e\u062a\u0645\u0627\u0646 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerState.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0627\u0633\u062a\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerCity.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0634\u0647\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerPostalCode.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u067e\u0633\u062a\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerPostalCode.getText().length() < 10) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u067e\u0633\u062a\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (this.txtInsurerAddress.getText().length() == 0) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            } else if (!foundAddress) {
                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0622\u062f\u0631\u0633 \u0641\u0642\u0637 \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0634\u0627\u0645\u0644 \u062d\u0631\u0648\u0641 \u0648 \u0627\u0639\u062f\u0627\u062f \u0641\u0627\u0631\u0633\u06cc \u0628\u0627\u0634\u062f.");
                return;
            } else {
                // A previously chosen address is reused as is; an edited one is registered first
                if (this.txtInsurerState.getText().toString().equals(this.state) && this.txtInsurerCity.getText().toString().equals(this.city) && this.txtInsurerAddress.getText().toString().equals(this.address) && this.txtInsurerPostalCode.getText().toString().equals(this.postalCode)) {
                    new infoCustomTask().execute();
                } else {
                    // Cleared so that no stale id stays in use if posting the new address fails.
                    // postAddressCustomTask sets the new id on success.
                    this.addressId = -100;
                    // After a saved address is picked, cityId is -100, so editing that address
                    // text requires picking a city again before it can be posted.
                    if (this.cityId == -100) {
                        AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0647\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                        return;
                    }
                    new postAddressCustomTask().execute();
                }
            }
        } else if(this.secondLevelLayout.getVisibility()==View.VISIBLE) {
            // An image view has a drawable only after postRequiredFileCustomTask has loaded the
            // uploaded bitmap into it, so this loop blocks until every row has had a successful
            // upload.
            for (int i = 0; i < requiredFilesValues.size(); i++) {
                if (imgRequiredFilesImage[i].getDrawable() == null) {
                    AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u062a\u0645\u0627\u0645 \u062a\u0635\u0627\u0648\u06cc\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0631\u0633\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                    return;
                }
            }
            // The logistics task is also started directly by getRequiredFilesCustomTask when the
            // server lists no required files.
            new getLogisticsRequirementCustomTask().execute();
        }
        // Runs only when no check above returned early.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Configures and shows a date dialog whose selection fills the birth-date field. The
     * one-letter fields on the dialog are set with colors and a size as they stand.
     */
    public void pickerShow() {
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog w = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(FireInsurerDetailsActivity.this);
        w.positiveButtonString = "\u062a\u0627\u06cc\u06cc\u062f";
        w.negativeButtonString = "\u0627\u0646\u0635\u0631\u0627\u0641";
        w.todayButtonString = "\u0627\u0645\u0631\u0648\u0632";
        w.todayButtonVisible = true;
        w.t = Color.parseColor("#ebebeb");
        w.p = Color.parseColor("#ebebeb");
        w.q = Color.BLUE;
        w.actionTextColor = Color.BLUE;
        w.actionTextSize = 14;
        w.negativeTextSize = 14;
        w.o = 14;
        // The default date, the year bounds and the title type are fixed values passed to the
        // dialog as they stand.
        w.setDefaultDate(1365, 12, 29);
        w.minYear = 1300;
        w.maxYear = -1;
        w.titleType = 1;
        w.showInBottomSheet = true;
        // The typeface is assigned to a static field, so it applies to the dialog class as a whole
        // rather than only to this instance.
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;
        // Pads month and day to two digits and joins with "/". Example: year 1370, month 3, day 7
        // becomes "1370/03/07". The year is written without padding.
        w.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent dateSelectionEvent) {
                String day, month;
                if (((PersianDateSelectionEvent) dateSelectionEvent).persianDate.day < 10)
                    day = "0" + ((PersianDateSelectionEvent) dateSelectionEvent).persianDate.day;
                else
                    day = "" + ((PersianDateSelectionEvent) dateSelectionEvent).persianDate.day;

                if (((PersianDateSelectionEvent) dateSelectionEvent).persianDate.month < 10)
                    month = "0" + ((PersianDateSelectionEvent) dateSelectionEvent).persianDate.month;
                else
                    month = "" + ((PersianDateSelectionEvent) dateSelectionEvent).persianDate.month;

                txtInsurerBirthDate.setText(((PersianDateSelectionEvent) dateSelectionEvent).persianDate.year + "/" + month + "/" + day);
            }

            // Nothing happens on dismiss, so closing the dialog without choosing keeps the earlier
            // birth date text.
            public void onDismissed() {

            }
        };
        w.show();
    }

    @Override
    public void onClick(View v) {
        // The intent and bundle are built on every click, even for cases that do not use them,
        // such as the date field or the province task.
        final Intent intent = new Intent(context, ListActivity.class);
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.txtInsurerBirthDate:
                pickerShow();
                break;
            case R.id.txtOwnershipTypes:
            case R.id.btnOpenOwnershipTypes:
                // The overlay covers the screen while the list screen is shown. onResume hides it
                // again when this activity returns.
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "FireInsuranceDetailsActivity-ownershipTypes");
                b.putSerializable("ownershipTypesValues", (Serializable) ownershipTypesValues);
                // The bundle is attached both as a nested "BUNDLE" extra and as flattened extras,
                // so the list screen can read the values either way.
                intent.putExtra("BUNDLE", b);
                intent.putExtras(b);
                // The lambda sends this result to onOwnershipResult. The constructing-date case
                // below passes its own callback through the same launcher.
                activityLauncher.launch(intent,
                        result -> FireInsurerDetailsActivity.this.onOwnershipResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.txtConstructingDate:
            case R.id.btnOpenConstructingDate:
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "FireInsuranceDetailsActivity-constructingDates");
                b.putSerializable("constructingDatesValues", (Serializable) constructingDatesValues);
                intent.putExtra("BUNDLE", b);
                intent.putExtras(b);
                activityLauncher.launch(intent,
                        result -> FireInsurerDetailsActivity.this.onConstructingDateResult(result));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            // Selecting a province first loads the province list from the server. The list screen
            // opens only when that call succeeds.
            case R.id.txtInsurerState:
                new getInsurerProvinceCustomTask().execute();
                break;
            case R.id.txtInsurerCity:
                // The city list needs a province id. Both the text and provinceId are tested,
                // because a picked saved address fills the state text while setting provinceId
                // back to -100.
                if(txtInsurerState.getText().toString().equals("") || provinceId == -100) {
                    AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0627\u0633\u062a\u0627\u0646 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                } else {
                    new getInsurerProvinceCityCustomTask().execute();
                }
                break;
            case R.id.txtChoiceAddress:
                new getAddressCustomTask().execute();
                break;
        }
        // Runs after every handled click, including those that only start a task or open another
        // screen.
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the second stage, back returns to the first stage instead of leaving, and the entered
        // fields keep their values. Only the back key is consumed; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.firstLevelLayout.getVisibility()==View.VISIBLE)
                onBackPressed();
            else if(this.secondLevelLayout.getVisibility()==View.VISIBLE){
                this.firstLevelLayout.setVisibility(View.VISIBLE);
                this.secondLevelLayout.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every path that opens another screen shows the overlay first. It is hidden here when
        // this activity comes back to the foreground.
        transparentLayout.setVisibility(View.GONE);
        TextView mTitle = findViewById(R.id.txtToolbarText);
        mTitle.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling, and a slide transition is applied
        // when the screen closes.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three kinds of result: a camera capture written to the file named when it was
        // launched, an image picked from the gallery, and a saved address from
        // InsuranceAddressActivity under code 102.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                // Reads the captured image back from currentPhotoPath, which was set just before
                // the camera was launched. The "file:" prefix makes Uri.parse produce a file URI.
                mImageBitmap =  MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(currentPhotoPath));
                // The name comes from the row at finalPosition, which was set by the camera button
                // tap that led here.
                currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();
                // The upload is posted to run 400 ms later on the main thread's handler rather
                // than being started immediately.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new postRequiredFileCustomTask().execute();
                    }
                }, 400);
            } catch (IOException e) {
                // If reading the image fails, the upload is skipped and a generic error message is
                // shown.
                e.printStackTrace();
                AppUtils.showMessage(context, getString(R.string.error));
            }
        } else if (requestCode == REQUEST_SYSTEM_PICTURE && resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                // The content URI is turned into a file path. If it cannot be resolved to a
                // non-empty path, nothing is uploaded and no message is shown.
                String selectedImagePath = FilePathResolver.getPath(context, selectedImage);
                if (selectedImagePath == null || TextUtils.isEmpty(selectedImagePath))
                    return;
                mImageBitmap = BitmapFactory.decodeFile(selectedImagePath);
                // Adds the same "file:" prefix the camera path uses, so postRequiredFile receives
                // one format for both sources.
                currentPhotoPath = "file:" + selectedImagePath;
                currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new postRequiredFileCustomTask().execute();
                    }
                }, 400);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // The address arrives as one string with fields joined by " __ ". An empty string
            // leaves the fields unchanged.
            String address = data.getStringExtra("data");
            if(!address.equals("")) {
                // Parts are id, state, city, address and postal code, in that order. Example: "12
                // __ S __ C __ A __ 1234567890" gives addressId 12 and postal code "1234567890". A
                // non-numeric first part throws NumberFormatException here.
                this.addressId = Integer.parseInt(address.split(" __ ")[0]);
                // The saved address carries no province or city id, so ids picked before it no
                // longer match the shown names and must be picked again.
                this.provinceId = this.cityId = -100;
                this.state = address.split(" __ ")[1];
                this.city = address.split(" __ ")[2];
                this.address = address.split(" __ ")[3];
                this.postalCode = address.split(" __ ")[4];

                // The fields now equal the remembered values, so the next confirmClickButton takes
                // the branch that sends the info with this addressId.
                this.txtInsurerState.setText(this.state);
                this.txtInsurerCity.setText(this.city);
                this.txtInsurerAddress.setText(this.address);
                this.txtInsurerPostalCode.setText(this.postalCode);
            }
        }
    }

    /**
     * Switches to the second stage and builds one row per required file. Each row has a title
     * above a horizontal strip of camera and gallery buttons next to an image slot that starts
     * empty.
     */
    public void updateRequiredFilesList() {
        this.firstLevelLayout.setVisibility(View.GONE);
        this.secondLevelLayout.setVisibility(View.VISIBLE);

        // Converts dp to pixels, rounding to the nearest pixel. Example: with density 2.75, 10 dp
        // gives 10*2.75+0.5 = 28.0, which becomes 28 px, and 180 dp gives 495 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (180 * scale + 0.5f));
        int margin1 = (int) (10 * scale + 0.5f);
        int margin2 = (int) (5 * scale + 0.5f);
        layoutItemParams.setMargins(margin1, margin2, margin1, margin2);

        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginLeft = (int) (0 * scale + 0.5f);
        int marginTop = (int) (0 * scale + 0.5f);
        int marginRight = (int) (15 * scale + 0.5f);
        int marginBottom = (int) (0 * scale + 0.5f);
        txtParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        LinearLayout.LayoutParams rowMainItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * scale + 0.5f));

        // The image and the button column share the row width by weight, 2.3 to 0.5, so the image
        // takes about 82% of it.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.3f);
        imgParams.setMargins(marginLeft, margin2, marginTop, marginBottom);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

        int menuButtonDimensions = (int) (40 * scale + 0.5f);
        LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(menuButtonDimensions, menuButtonDimensions);
        cameraParams.setMargins(marginLeft, marginTop, margin1, margin2);

        LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(menuButtonDimensions, (int) (35 * scale + 0.5f));
        galleryParams.setMargins(marginLeft, margin2, margin1, marginBottom);

        // Clearing the container first means a rebuild replaces the rows instead of adding a
        // second set.
        this.requiredFileLayout.removeAllViews();

        // These arrays are local but are captured by the click listeners below, which scan
        // btnCamera and btnGallery to find which row was tapped.
        LinearLayout[] rowMainItemLayout = new LinearLayout[requiredFilesValues.size()];
        LinearLayout[] rowContentLayout = new LinearLayout[requiredFilesValues.size()];
        LinearLayout[] rowButtonMainLayout = new LinearLayout[requiredFilesValues.size()];
        Button[] btnCamera = new Button[requiredFilesValues.size()];
        Button[] btnGallery = new Button[requiredFilesValues.size()];

        txtRequiredFilesTitle = new TextView[requiredFilesValues.size()];
        imgRequiredFilesImage = new ImageView[requiredFilesValues.size()];

        for (int i = 0; i < requiredFilesValues.size(); i++) {
            rowMainItemLayout[i] = new LinearLayout(context);
            // Every view in a row gets the item's id. The click handlers rely on the button ids to
            // recover the row index.
            rowMainItemLayout[i].setId(requiredFilesValues.get(i).getId());
            rowMainItemLayout[i].setOrientation(LinearLayout.VERTICAL);
            rowMainItemLayout[i].setLayoutParams(layoutItemParams);

            rowContentLayout[i] = new LinearLayout(context);
            rowContentLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            rowContentLayout[i].setLayoutParams(rowMainItemParams);

            txtRequiredFilesTitle[i] = new TextView(context);
            txtRequiredFilesTitle[i].setId(requiredFilesValues.get(i).getId());
            txtRequiredFilesTitle[i].setText(requiredFilesValues.get(i).getTitle());
            txtRequiredFilesTitle[i].setTypeface(tf_bold);
            txtRequiredFilesTitle[i].setTextSize(11);
            txtRequiredFilesTitle[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtRequiredFilesTitle[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            txtRequiredFilesTitle[i].setLayoutParams(txtParams);

            imgRequiredFilesImage[i] = new ImageView(context);
            imgRequiredFilesImage[i].setId(requiredFilesValues.get(i).getId());
            imgRequiredFilesImage[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
            imgRequiredFilesImage[i].setPadding(5, 5, 5, 5);
            imgRequiredFilesImage[i].setLayoutParams(imgParams);

            rowButtonMainLayout[i] = new LinearLayout(context);
            rowButtonMainLayout[i].setId(requiredFilesValues.get(i).getId());
            rowButtonMainLayout[i].setGravity(Gravity.CENTER);
            rowButtonMainLayout[i].setOrientation(LinearLayout.VERTICAL);
            rowButtonMainLayout[i].setLayoutParams(buttonLayoutParams);

            btnCamera[i] = new Button(context);
            btnCamera[i].setId(requiredFilesValues.get(i).getId());
            btnCamera[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_camera));
            btnCamera[i].setGravity(Gravity.CENTER);
            btnCamera[i].setLayoutParams(cameraParams);

            btnGallery[i] = new Button(context);
            btnGallery[i].setId(requiredFilesValues.get(i).getId());
            btnGallery[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_gallery));
            btnGallery[i].setGravity(Gravity.CENTER);
            btnGallery[i].setLayoutParams(galleryParams);

            btnCamera[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the tapped row by matching ids. If two items share an id, the last
                    // matching index wins.
                    for (int i = 0; i < requiredFilesValues.size(); i++) {
                        if (btnCamera[i].getId() == v.getId())
                            finalPosition = i;
                    }
                    String[] permission = {
                            Manifest.permission.CAMERA};

                    // Without camera permission, a request is made and the capture is started
                    // later from onRequestPermissionsResult, which uses the finalPosition set
                    // above.
                    if (ContextCompat.checkSelfPermission(context, permission[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                permission,
                                MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app can handle the capture intent, the tap does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // The photo path is the app's external pictures directory plus the
                            // item's file name and ".jpg", so the same path is used every time
                            // that row is captured.
                            File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                            currentPhotoPath = "file:" + photoFile.getAbsolutePath();
                            // FileProvider.getUriForFile needs a provider declared with the
                            // authority "<package>.provider" whose paths cover this directory.
                            // Otherwise it throws.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                                    getPackageName() + ".provider",
                                    photoFile));
                            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                        }
                    }
                }
            });

            btnGallery[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < requiredFilesValues.size(); i++) {
                        if (btnGallery[i].getId() == v.getId())
                            finalPosition = i;
                    }
                    // Only the first entry of the storage permission array is checked here, but
                    // the whole array is requested when it is missing.
                    if (ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                AppUtils.getStoragePermissions(),
                                READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                    } else {
                        openSystemAlbum();
                    }
                }
            });

            rowButtonMainLayout[i].addView(btnCamera[i]);
            rowButtonMainLayout[i].addView(btnGallery[i]);

            rowContentLayout[i].addView(rowButtonMainLayout[i]);
            rowContentLayout[i].addView(imgRequiredFilesImage[i]);

            rowMainItemLayout[i].addView(txtRequiredFilesTitle[i]);
            rowMainItemLayout[i].addView(rowContentLayout[i]);
        }

        // Rows are attached only after all of them are built, in the same order as
        // requiredFilesValues.
        for (int i = 0; i < requiredFilesValues.size(); i++) {
            requiredFileLayout.addView(rowMainItemLayout[i]);
        }
        // Scrolls back to the top so the second stage starts at its first row.
        parentScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Hides the overlay and closes and clears the shared dialog, so the next task's onPreExecute
     * creates a new one, then reports the network failure.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Fetches the list of required files after the info was accepted. It either builds the second
     * stage or, when none are listed, starts the logistics step with the progress dialog still
     * open.
     */
    public class getRequiredFilesCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        /**
         * Buffers the entries of one file record until five have been read.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getRequiredFilesCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only if none is showing, so a chained task reuses the one
                // left open by the task that started it.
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
            // Runs off the main thread and touches only requestId and the result list, not any
            // views.
            result = apiClient.getRequiredFiles(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Entry 1 is an error flag, so false means success.
                if (!Boolean.parseBoolean(result.get(1))) {
                    requiredFilesValues.clear();
                    // Three entries means the header alone with no file records. Note that the
                    // dialog is left open on this path, and the logistics task dismisses it.
                    if (result.size() == 3) {
                        // No files are required, go straight to the logistics step
                        new getLogisticsRequirementCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // After the header, every five entries describe one required file
                        for (int i = 3; i < result.size(); i++) {
                            if (tmpResult.size() < 5) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 5) {
                                    InsuranceRequiredFilesDataItem insuranceRequiredFilesDataItem = new InsuranceRequiredFilesDataItem(
                                            Integer.parseInt(tmpResult.get(0)),
                                            tmpResult.get(1),
                                            tmpResult.get(2),
                                            Boolean.parseBoolean(tmpResult.get(3)),
                                            tmpResult.get(4));
                                    requiredFilesValues.add(insuranceRequiredFilesDataItem);
                                    tmpResult.clear();
                                }
                            }
                        }
                        // Called only after requiredFilesValues is fully rebuilt, since the row
                        // arrays are sized from it.
                        updateRequiredFilesList();
                    }
                } else {
                    // On a server error, the dialog is closed and the overlay is shown.
                    // ShowErrorMessage handles the result first, and the generic error screen with
                    // entry 2 opens only when it returns false.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Loads the province list and opens ListActivity with the whole result list. The callback
     * defined here stores the picked province.
     */
    public class getInsurerProvinceCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCustomTask() {
        }

        /**
         * Stores the picked province's id and name. It clears the city text, so a new city must be
         * picked before confirmClickButton will pass.
         */
        private void onProvinceResult(ActivityResult result) {
            if (result.getResultCode() != Activity.RESULT_OK)
                return;
            Intent data = result.getData();
            provinceId = data.getIntExtra("id", -1);
            String title = data.getStringExtra("name");
            txtInsurerState.setText(title);
            txtInsurerCity.setText("");
        }

        @Override
        public void onPreExecute() {
            try {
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
            result = apiClient.getInsurerProvinces(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-state");
                    Bundle b = new Bundle();
                    // The whole reply, header entries included, is passed to ListActivity under
                    // "result".
                    b.putStringArrayList("result", (ArrayList) result);
                    intent.putExtras(b);
                    activityLauncher.launch(intent,
                            result -> onProvinceResult(result));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Uploads one image for the row at finalPosition, using the photo path and name that
     * onActivityResult stored.
     */
    public class postRequiredFileCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private postRequiredFileCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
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
            // Reads currentPhotoPath and currentPhotoName from the activity at the time this runs,
            // not when the task was created.
            result = apiClient.postRequiredFile(requestId, currentPhotoPath, currentPhotoName);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On success, the stored bitmap is loaded into the row's image view. That drawable
                // is what the second-stage check in confirmClickButton looks for.
                if (!Boolean.parseBoolean(result.get(1))) {
                    AppUtils.showMessage(context,"\u0641\u0627\u06cc\u0644 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
                    Glide.with(context)
                            .load(mImageBitmap)
                    .into(imgRequiredFilesImage[finalPosition]);
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    // Unlike the other tasks, this error path opens the generic error screen
                    // directly, without first passing the result to ShowErrorMessage.
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the cities of the picked province and opens ListActivity with them. The callback
     * stores the chosen city's id and name.
     */
    public class getInsurerProvinceCityCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCityCustomTask() {
        }

        /**
         * Sets cityId, which postAddressCustomTask sends and which the "cityId == -100" guard in
         * confirmClickButton checks.
         */
        private void onProvinceCityResult(ActivityResult result) {
            if (result.getResultCode() != Activity.RESULT_OK)
                return;
            Intent data = result.getData();
            cityId = data.getIntExtra("id", -1);
            String title = data.getStringExtra("name");
            txtInsurerCity.setText(title);
        }

        @Override
        public void onPreExecute() {
            try {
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
            // Sends the provinceId set by the province callback. The city click in onClick allows
            // this only when that id is not -100.
            result = apiClient.getInsurerCities(requestId, provinceId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The overlay is shown before both the success and error branches, and onResume
                // hides it when the user comes back.
                transparentLayout.setVisibility(View.VISIBLE);
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-city");
                    Bundle b = new Bundle();
                    b.putStringArrayList("result", (ArrayList) result);
                    intent.putExtras(b);
                    activityLauncher.launch(intent,
                            result -> onProvinceCityResult(result));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Submits the person and property details with the address id. On success it chains to
     * getRequiredFilesCustomTask and leaves the dialog open.
     */
    public class infoCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        /**
         * These fields take a copy of the view texts on the main thread, so doInBackground does
         * not need to read any views.
         */
        public String firstName, lastName, birthDate, mobileNumber, phoneNumber, nationalCode;
        public int constructingDate, floorCount;

        private infoCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.firstName = txtInsurerFirstName.getText().toString();
            this.lastName = txtInsurerLastName.getText().toString();
            this.mobileNumber = txtInsurerCellphoneNumber.getText().toString();
            this.nationalCode = txtInsurerNationalCode.getText().toString();
            this.birthDate = txtInsurerBirthDate.getText().toString();
            this.phoneNumber = txtInsurerFixLinePhoneNumber.getText().toString();
            // Floor count and constructing date are parsed from the field texts with
            // Integer.parseInt. This happens outside the try block, so text that is not a plain
            // integer throws here.
            this.floorCount = Integer.parseInt(txtFloorCount.getText().toString());
            this.constructingDate = Integer.parseInt(txtConstructingDate.getText().toString());

            // These activity fields are updated so that a later submit with the same address text
            // skips postAddressCustomTask.
            FireInsurerDetailsActivity.this.state = txtInsurerState.getText().toString();
            FireInsurerDetailsActivity.this.city = txtInsurerCity.getText().toString();
            FireInsurerDetailsActivity.this.address = txtInsurerAddress.getText().toString();
            FireInsurerDetailsActivity.this.postalCode = txtInsurerPostalCode.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Uses the activity's address and postalCode, updated in onPreExecute, together with
            // addressId, which is either the picked saved address or the id just returned by
            // postAddressCustomTask.
            result = apiClient.webService.fireInfo(requestId, addressId, address, cityId, postalCode, firstName, lastName, mobileNumber, phoneNumber, nationalCode,
                    birthDate, floorCount, constructingDate, ownershipTypesId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                // On success, the progress dialog stays open for the required-files request that
                // follows.
                if (!Boolean.parseBoolean(result.get(1))) {
                    new getRequiredFilesCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Fetches the delivery requirements for the request and, on success, opens
     * InsuranceReceiverDetailsActivity with them. It is the last step before leaving this screen.
     */
    public class getLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getLogisticsRequirementCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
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
            result = apiClient.getLogisticsRequirement(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                // The receiver screen gets requestId, the full result list, a fixed product-name
                // string and the productId from the starting intent.
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent intent = new Intent(context, InsuranceReceiverDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("requestId", requestId);
                    b.putStringArrayList("result", (ArrayList) result);
                    intent.putExtras(b);
                    intent.putExtra("productName", "\u0628\u06cc\u0645\u0647 \u0632\u0644\u0632\u0644\u0647 \u0648 \u0622\u062a\u0634 \u0633\u0648\u0632\u06cc");
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Loads the saved addresses. If there are any, it opens InsuranceAddressActivity for a result
     * under code 102, which onActivityResult handles.
     */
    public class getAddressCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getAddressCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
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
            result = apiClient.getAddresses(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    // More than three entries means at least one address follows the header.
                    // Otherwise a message is shown and no screen opens.
                    if (result.size() > 3) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, InsuranceAddressActivity.class);
                        Bundle b = new Bundle();
                        b.putStringArrayList("result", (ArrayList) result);
                        intent.putExtras(b);
                        startActivityForResult(intent, 102);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        AppUtils.showMessage(context, "\u0622\u062f\u0631\u0633\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                    }
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Registers the typed address for the chosen city. On success it stores the returned id and
     * chains to infoCustomTask.
     */
    public class postAddressCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        /**
         * These fields shadow the activity's fields of the same names. doInBackground sends these
         * copies, taken in onPreExecute.
         */
        public String address, postalCode;

        private postAddressCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The texts are read inside the try block, after the dialog is shown, so they are
                // copied before the background call.
                this.address = txtInsurerAddress.getText().toString();
                this.postalCode = txtInsurerPostalCode.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Sends the cityId picked through the city list. confirmClickButton does not start
            // this task while it is still -100.
            result = apiClient.postAddress(address, cityId, postalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    // Entry 3 of a successful reply is the new address id. A non-numeric value
                    // throws, and the catch block below reports it as a network error.
                    addressId = Integer.parseInt(result.get(3));
                    new infoCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Asks for any image through ACTION_GET_CONTENT. The chosen content URI comes back to
     * onActivityResult under REQUEST_SYSTEM_PICTURE.
     */
    public void openSystemAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_SYSTEM_PICTURE);
    }

    /**
     * Resumes the action that was waiting on a permission: a camera capture or the gallery picker.
     * Either way it uses the finalPosition recorded when the row's button was tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // An empty grantResults array, as when the request is cancelled, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the capture launch from the camera button handler, so any change to the
                // photo path or provider authority must be made in both places.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                    currentPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                            getPackageName() + ".provider",
                            photoFile));
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            } else {
                AppUtils.showMessage(context, "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f.");
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the gallery only after storage access is granted. Otherwise a denial
                // message is shown and no image is picked.
                openSystemAlbum();
            } else {
                AppUtils.showMessage(FireInsurerDetailsActivity.this, "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062d\u0627\u0641\u0638\u0647 \u06af\u0648\u0634\u06cc \u062c\u0647\u062a \u0627\u0631\u0633\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f!");
            }
        }
    }
}
