package com.lantatix.mobilemancard.ui.insurance.third_party;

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
import android.view.ViewGroup;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import e6.FilePathResolver;
import pickermodel.PersianDateSelectionEvent;
import launcher.ActivityLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Registered in onCreate as the click listener for the birth date, province, city and
 * saved-address views; the next-page button uses a separate touch listener instead.
 */
public class ThirdPartyInsurerDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created at construction with this activity; launch takes an intent plus a callback that
     * receives the ActivityResult, which the province and city tasks use instead of request codes.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    public Activity activity;
    public Context context;
    /**
     * One dialog shared by every task. Each onPreExecute creates and shows it only while the field
     * is null, so a task chained from another keeps the dialog already on screen. Every path that
     * ends a chain dismisses it and sets it back to null, so the next chain creates a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public LinearLayout firstLevelLayout, secondLevelLayout;
    public ScrollView parentScrollView;
    public LinearLayout activityLayout;
    /**
     * Required-file descriptors from the server, in reply order; index i here matches index i of
     * txtRequiredFilesTitle and imgRequiredFilesImage, and finalPosition indexes all three.
     */
    public List<InsuranceRequiredFilesDataItem> requiredFilesValues = new ArrayList<>();
    public LinearLayout requiredFileLayout;
    /**
     * Recreated each time updateRequiredFilesList runs, sized to requiredFilesValues;
     * confirmClickButton reads imgRequiredFilesImage to check that every row has an accepted
     * picture.
     */
    public TextView []txtRequiredFilesTitle;
    public ImageView []imgRequiredFilesImage;
    public EditText txtInsurerFirstName, txtInsurerLastName, txtInsurerNationalCode, txtInsurerCellphoneNumber,
            txtInsurerFixLinePhoneNumber, txtInsurerState, txtInsurerCity, txtInsurerPostalCode,
            txtInsurerAddress;
    public TextView txtInsurerFirstNameText, txtInsurerLastNameText, txtInsurerNationalCodeText,
            txtInsurerCellphoneNumberText, txtInsurerFixLinePhoneNumberText, txtInsurerStateText,
            txtInsurerCityText, txtInsurerPostalCodeText, txtInsurerAddressText, txtInsurerBirthDate,
            txtInsurerBirthDateText, txtChoiceAddress;
    public Button btnNextPage;
    public RealtimeBlurView transparentLayout;
    /**
     * Every server call in this class goes through this store, and only from doInBackground
     * methods, never from the main thread.
     */
    public SessionStore sessionStore = SessionStore.DEFAULT;
    /**
     * Loaded in initUI; labels use tf, while inputs, the button, file titles and the date picker
     * use tf_bold or tf as set there.
     */
    public Typeface tf, tf_bold;

    /**
     * state, city, address and postalCode hold the last saved address chosen on the address
     * screen, and confirmClickButton compares them with the four form fields to decide whether a
     * new address must be posted. They start empty, and validation rejects an empty province or
     * city field, so a user who never picked a saved address always takes the posting path.
     * infoCustomTask also writes the current address and postal code back here. currentPhotoPath
     * keeps a "file:" prefix so Uri.parse yields a file URI.
     */
    public String originActivity, productId, currentPhotoPath = "", currentPhotoName = "", state = "",
            city = "", address = "", postalCode = "", uniqueId;
    /**
     * -100 marks "not set". requestId comes from the extras, and addressId is the saved or newly
     * posted address sent with the details. provinceId and cityId are the ids picked from the
     * lists, and finalPosition is the file row whose camera or gallery button was tapped last.
     */
    public int requestId = -100, finalPosition = -100, addressId = -100, provinceId = -100, cityId = -100;

    /**
     * Request codes for the permission and picture results; the saved-address screen uses the
     * literal code 102 rather than a field here.
     */
    public static int MY_CAMERA_PERMISSION_CODE = 100, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101, CAMERA_REQUEST = 1000, REQUEST_SYSTEM_PICTURE = 1001;
    /**
     * The decoded picture waiting to be uploaded; it is shown in its row only after the server
     * accepts the upload.
     */
    public Bitmap mImageBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_third_party_insurer_details);

        // Portrait is forced only on API levels below 26 (Android O); on newer levels the
        // orientation is not changed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard stays hidden when the screen opens, even though initUI requests focus on
        // the first-name field. When the keyboard does appear, the window resizes so the scroll
        // view can still reach the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here; its title is hidden, and onResume styles a separate toolbar text view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must come first because the filters and listeners below use the view fields it
        // assigns, which are null before it runs.
        initUI();

        // Length caps: national code and postal code at 10 characters, both phone numbers at 11.
        // Combined with the "shorter than" checks in confirmClickButton, each value must be
        // exactly that long; for example, a 9-digit national code is rejected and an 11th digit
        // cannot be typed.
        txtInsurerNationalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtInsurerCellphoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerFixLinePhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        //Get Extras
        Bundle extras = getIntent().getExtras();

        // Without extras, requestId stays -100 and originActivity stays null.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The button position is captured once here and reused by every touch event to decide
        // whether a release counts as a click.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();

        // Touch handling stands in for a click listener. A press swaps in the pressed background.
        // A release restores the normal background and calls confirmClickButton only when the
        // release point lies inside the box from (viewX, viewY) to that point plus the button's
        // width and height.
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
                        if(x >= viewX && x <= viewX + btnNextPage.getWidth()){
                            if(y >= viewY && y <= viewY + btnNextPage.getHeight()){
                                confirmClickButton();
                            }
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still receives its
                // own default touch handling.
                return false;
            }
        });

        //Set On Click Listener
        txtInsurerBirthDate.setOnClickListener(this);
        txtInsurerState.setOnClickListener(this);
        txtInsurerCity.setOnClickListener(this);
        txtChoiceAddress.setOnClickListener(this);
    }

    public void initUI() {

        // Index 0 gives the face stored in tf and index 1 the face stored in tf_bold.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsurerFirstName = findViewById(R.id.txtInsurerFirstName);
        txtInsurerLastName = findViewById(R.id.txtInsurerLastName);
        txtInsurerNationalCode = findViewById(R.id.txtInsurerNationalCode);
        txtInsurerBirthDate = findViewById(R.id.txtInsurerBirthDate);
        txtInsurerCellphoneNumber = findViewById(R.id.txtInsurerCellphoneNumber);
        txtInsurerFixLinePhoneNumber = findViewById(R.id.txtInsurerFixLinePhoneNumber);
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
        txtInsurerState.setTypeface(tf_bold);
        txtInsurerCity.setTypeface(tf_bold);
        txtInsurerPostalCode.setTypeface(tf_bold);
        txtInsurerAddress.setTypeface(tf_bold);
        txtChoiceAddress.setTypeface(tf_bold);

        // Focus starts on the first-name field; the hidden soft-input mode set in onCreate keeps
        // the keyboard closed until the user taps a field.
        txtInsurerFirstName.setFocusable(true);
        txtInsurerFirstName.setFocusableInTouchMode(true);
        txtInsurerFirstName.requestFocus();

        txtInsurerFirstNameText = findViewById(R.id.txtInsurerFirstNameText);
        txtInsurerLastNameText = findViewById(R.id.txtInsurerLastNameText);
        txtInsurerNationalCodeText = findViewById(R.id.txtInsurerNationalCodeText);
        txtInsurerBirthDateText = findViewById(R.id.txtInsurerBirthDateText);
        txtInsurerCellphoneNumberText = findViewById(R.id.txtInsurerCellphoneNumberText);
        txtInsurerFixLinePhoneNumberText = findViewById(R.id.txtInsurerFixLinePhoneNumberText);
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
        txtInsurerStateText.setTypeface(tf);
        txtInsurerCityText.setTypeface(tf);
        txtInsurerPostalCodeText.setTypeface(tf);
        txtInsurerAddressText.setTypeface(tf);

        // The two step containers; confirmClickButton and onKeyDown branch on which of them is
        // visible.
        firstLevelLayout = findViewById(R.id.firstLevelLayout);
        secondLevelLayout = findViewById(R.id.secondLevelLayout);
        requiredFileLayout = findViewById(R.id.requiredFileLayout);
        parentScrollView = findViewById(R.id.parentScrollView);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        // An overlay shown just before another screen or message opens on top; onResume and
        // showNetworkErrorMessage hide it again.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Acts on whichever step is visible when the next-page button is released inside its bounds. A
     * validation failure shows one toast and returns, so AppUtils.hideKeyboard at the end runs
     * only when a task was started or neither step is visible.
     */
    public void confirmClickButton() {

        if (firstLevelLayout.getVisibility() == View.VISIBLE) {

            // Both name checks match the whole string against one character class of escaped code
            // points plus whitespace, requiring at least one character. They are computed up front
            // but consulted only after the emptiness and length checks.
            boolean checkFirstName = txtInsurerFirstName.getText().toString().matches("[ \u067e\u0686\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0634\u0633\u06cc\u0628\u0644\u0627\u062a\u0646\u0645\u06a9\u06af\u0648\u0626\u062f\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625\u0623\u0621\u064b\u064c\u064d\u064e\u064f\u0650\u0651\\s]+");
            boolean checkLastName = txtInsurerLastName.getText().toString().matches("[ \u067e\u0686\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0634\u0633\u06cc\u0628\u0644\u0627\u062a\u0646\u0645\u06a9\u06af\u0648\u0626\u062f\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625\u0623\u0621\u064b\u064c\u064d\u064e\u064f\u0650\u0651\\s]+");
            // Allows characters of the Arabic block, digits, space, "-", "_", "*" and ".".
            boolean checkAddress = txtInsurerAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+");

            // Checks run in a fixed order and the first failure wins, so the user sees one message
            // at a time. For example, a one-letter first name passes this check and stops at the
            // length check below, before its characters are examined.
            if (txtInsurerFirstName.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا نام را وارد کنید.");
                return;
            }
            if (txtInsurerLastName.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا نام خانوادگی را وارد کنید.");
                return;
            }
            if (txtInsurerFirstName.getText().length() < 2) {
                AppUtils.showToast(context, "نام باید حداقل 2 حرف باشد.");
                return;
            }
            if (txtInsurerLastName.getText().length() < 2) {
                AppUtils.showToast(context, "نام خانوادگی باید حداقل 2 حرف باشد.");
                return;
            }
            if (!checkFirstName) {
                AppUtils.showToast(context, "لطفا نام را به درستی وارد کنید. نام فقط می تواند شامل حروف فارسی باشد.");
                return;
            }
            if (!checkLastName) {
                AppUtils.showToast(context, "لطفا نام خانوادگی را به درستی وارد کنید. نام خانوادگی فقط می تواند شامل حروف فارسی باشد.");
                return;
            }
            if (txtInsurerNationalCode.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا کدملی را وارد کنید.");
                return;
            }
            if (txtInsurerNationalCode.getText().length() < 10) {
                AppUtils.showToast(context, "لطفا کدملی را به درستی وارد کنید.");
                return;
            }
            if (txtInsurerBirthDate.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا تاریخ تولد را وارد کنید.");
                return;
            }
            // EditText.length() is the text length, the same value getText().length() gives for
            // the other fields.
            if (txtInsurerCellphoneNumber.length() == 0) {
                AppUtils.showToast(context, "لطفا شماره موبایل را وارد کنید.");
                return;
            }
            // With the 11-character cap, this requires exactly 11 characters and then a "09"
            // prefix: "0912345678" (10 characters) fails here, "19123456789" fails the prefix
            // check, and "09123456789" passes both.
            if (txtInsurerCellphoneNumber.length() < 11) {
                AppUtils.showToast(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید.");
                return;
            }
            if (!txtInsurerCellphoneNumber.getText().toString().startsWith("09")) {
                AppUtils.showToast(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید. شماره موبایل باید با 09 شروع شود.");
                return;
            }
            if (txtInsurerFixLinePhoneNumber.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا شماره تلفن ثابت را وارد کنید.");
                return;
            }
            // The same exact-length rule applies to the fixed line, but only a leading "0" is
            // required, so "02112345678" passes.
            if (txtInsurerFixLinePhoneNumber.getText().length() < 11) {
                AppUtils.showToast(context, "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید.");
                return;
            }
            if (!txtInsurerFixLinePhoneNumber.getText().toString().startsWith("0")) {
                AppUtils.showToast(context, "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید. شماره تلفن ثابت باید با 0 شروع شود.");
                return;
            }
            if (txtInsurerState.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا نام استان را وارد کنید.");
                return;
            }
            if (txtInsurerCity.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا نام شهر را وارد کنید.");
                return;
            }
            if (txtInsurerPostalCode.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا کدپستی را وارد کنید.");
                return;
            }
            // With the 10-character cap, the postal code must be exactly 10 characters.
            if (txtInsurerPostalCode.getText().length() < 10) {
                AppUtils.showToast(context, "لطفا کدپستی را به درستی وارد کنید.");
                return;
            }
            if (txtInsurerAddress.getText().length() == 0) {
                AppUtils.showToast(context, "لطفا آدرس را وارد کنید.");
                return;
            }
            if (!checkAddress) {
                AppUtils.showToast(context, "لطفا آدرس را به درستی وارد کنید. آدرس فقط می تواند شامل حروف و اعداد فارسی باشد.");
                return;
            }

            // When all four address fields still equal the saved address picked on the address
            // screen, its addressId is reused and the details are sent directly. Editing any of
            // them, for example changing only the postal code, makes the comparison fail and takes
            // the posting path below.
            if (txtInsurerState.getText().toString().equals(state) &&
                    txtInsurerCity.getText().toString().equals(city) &&
                    txtInsurerAddress.getText().toString().equals(address) &&
                    txtInsurerPostalCode.getText().toString().equals(postalCode)) {

                new infoCustomTask().execute();

            }
            else {
                // Cleared so the details never carry the id of a saved address the user has since
                // edited; postAddressCustomTask sets it from the server's reply on success.
                addressId = -100;
                // A new address needs a city id picked from the list. Choosing a saved address
                // resets cityId, so after editing a saved address the city must be picked again.
                if (cityId == -100) {
                    AppUtils.showToast(context, "لطفا شهر را انتخاب کنید.");
                    return;
                }
                new postAddressCustomTask().execute();
            }
        }
        else if (secondLevelLayout.getVisibility() == View.VISIBLE) {

            //Check that all required files are loaded
            for (int i = 0; i < requiredFilesValues.size(); i++) {
                // An image view gets a drawable only when Glide loads an accepted upload into it;
                // the grey frame is a background, not a drawable. A null drawable therefore means
                // that file has not been sent, and an empty file list skips the loop entirely.
                if(imgRequiredFilesImage[i].getDrawable() == null) {
                    AppUtils.showToast(context, "لطفا تمام تصاویر مورد نظر را ارسال نمایید.");
                    return;
                }
            }

            // With every file accepted, the flow moves on to the data the receiver details screen
            // needs.
            new getLogisticsRequirementCustomTask().execute();
        }

        AppUtils.hideKeyboard(activity);
    }

    /**
     * Fetches the logistics requirements for requestId. On success it opens
     * InsuranceReceiverDetailsActivity with the whole reply list, the request id, the product id
     * and a product name chosen from originActivity. It is reached from the second step's confirm
     * and from getRequiredFilesCustomTask when no files are required.
     */
    public class getLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getLogisticsRequirementCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                // Reuses a dialog left open by a task that chained to this one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            // Runs on a worker thread; all view work happens in onPostExecute on the main thread.
            result = sessionStore.getLogisticsRequirements(requestId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // A null reply is treated as a network failure. showNetworkErrorMessage also dismisses
            // the dialog, which is why the early return can skip the dismissal below.
            try {
                //if result was null, show error message
                if(result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The overlay goes up before either outcome because both open another screen over
                // this one.
                transparentLayout.setVisibility(View.VISIBLE);
                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {

                    Intent intent = new Intent(context, InsuranceReceiverDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("requestId", requestId);
                    // The cast requires the store to return an ArrayList; any other List type
                    // throws ClassCastException, which the catch below turns into the
                    // network-error toast.
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    // Only the two known origins get a productName extra; any other non-null
                    // origin opens the next screen without one.
                    if (originActivity.equals("ThirdPartyActivity")) {
                        intent.putExtra("productName", "بیمه شخص ثالث خودرو");
                    }
                    else if (originActivity.equals("MotorCycleActivity")) {
                        intent.putExtra("productName", "بیمه شخص ثالث موتور");
                    }
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                //Error happened
                else {
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        // Reached when ShowErrorMessage returns false: a generic failure screen
                        // showing the server message at index 2.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                // Any exception here, including a reply shorter than the indexes read, ends in the
                // network-error toast with the dialog dismissed.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the buyer's details and address for requestId to the endpoint matching originActivity.
     * On success it chains getRequiredFilesCustomTask with the dialog still showing.
     */
    public class infoCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        public String firstName, lastName, mobileNumber, nationalCode, birthDate, phoneNumber;

        private infoCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Values are copied on the main thread before doInBackground runs, because the worker
            // thread must not read views. address and postalCode are the activity's fields, not
            // this task's, so this also updates the saved-address snapshot compared in
            // confirmClickButton.
            firstName = txtInsurerFirstName.getText().toString();
            lastName = txtInsurerLastName.getText().toString();
            mobileNumber = txtInsurerCellphoneNumber.getText().toString();
            nationalCode = txtInsurerNationalCode.getText().toString();
            birthDate = txtInsurerBirthDate.getText().toString();
            phoneNumber = txtInsurerFixLinePhoneNumber.getText().toString();
            address = txtInsurerAddress.getText().toString();
            postalCode = txtInsurerPostalCode.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... intents) {

            // For any other origin, result stays the initial empty list, so result.get(1) in
            // onPostExecute throws and the catch shows the network-error toast.
            if (originActivity.equals("ThirdPartyActivity")) {
                result = sessionStore.webService.thirdPartyInfo(requestId, addressId, address, cityId,
                        postalCode, firstName, lastName, mobileNumber, nationalCode, birthDate,
                        phoneNumber);
            }
            else if(originActivity.equals("MotorCycleActivity")) {
                result = sessionStore.webService.motorCycleInfo(requestId, addressId, address, cityId,
                        postalCode, firstName, lastName, mobileNumber, nationalCode, birthDate,
                        phoneNumber);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if(result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {
                    // The dialog is left open and reused by the chained task.
                    new getRequiredFilesCustomTask().execute();
                }
                //Error happened
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay goes up because an error screen may open over this one.
                    transparentLayout.setVisibility(View.VISIBLE);
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Saves the address typed in the form under cityId, then passes the returned id to
     * infoCustomTask.
     */
    public class postAddressCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        /**
         * These shadow the activity's address and postalCode, so posting a new address leaves the
         * saved-address snapshot untouched until infoCustomTask writes it.
         */
        public String address, postalCode;

        private postAddressCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Read on the main thread for use in doInBackground.
                address = txtInsurerAddress.getText().toString();
                postalCode = txtInsurerPostalCode.getText().toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            result = sessionStore.postAddress(address, cityId, postalCode);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if (result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {
                    // Index 3 of a successful reply is the new address id. A non-numeric value
                    // throws NumberFormatException and ends in the network-error toast. For
                    // example, a reply whose index 3 is "57" sends the details with addressId 57.
                    addressId = Integer.parseInt(result.get(3));
                    new infoCustomTask().execute();
                }
                //Error happened
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Asks which files the request needs. It then either shows the second step or, when none are
     * needed, moves on to logistics.
     */
    public class getRequiredFilesCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Collects one record's five strings before they become a data item; a fresh task starts
         * with it empty.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getRequiredFilesCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            result = sessionStore.getRequiredFiles(requestId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if (result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {

                    // Cleared before parsing so a second pass through the first step does not
                    // append duplicate rows.
                    requiredFilesValues.clear();
                    // Indexes 0 to 2 are the reply header, so size 3 means no file records; the
                    // dialog stays open for the chained logistics task.
                    if (result.size() == 3) {
                        new getLogisticsRequirementCustomTask().execute();
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Records start at index 3 and take five entries each, passed to the data
                        // item constructor as an integer, two strings, a boolean and a string. A
                        // reply of 13 entries gives two items. With 11 entries, the first five
                        // give one item and the last three never fill a record, so they are
                        // dropped.
                        for (int i = 3; i < result.size(); i++) {
                            if (tmpResult.size() < 5) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 5) {
                                    //Add to list
                                    InsuranceRequiredFilesDataItem dataItem = new InsuranceRequiredFilesDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1), tmpResult.get(2), Boolean.parseBoolean(tmpResult.get(3)), tmpResult.get(4));
                                    requiredFilesValues.add(dataItem);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // Builds the second step from the freshly parsed requiredFilesValues.
                        updateRequiredFilesList();
                    }
                }
                //Error happened
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Hides the first step, shows the second, and rebuilds one row per required file: a title
     * above a horizontal row holding the camera and gallery buttons and the picture. Arrays and
     * views are recreated, so any pictures shown before are discarded whenever this runs.
     */
    public void updateRequiredFilesList() {

        firstLevelLayout.setVisibility(View.GONE);
        secondLevelLayout.setVisibility(View.VISIBLE);

        // Required Files
        LinearLayout []itemLinearLayout, RequiredFilesRowLayout, partialButtonsLayouts;
        Button[] btnCamera, btnGallery;

        // convert dp values to pixels
        float density = context.getResources().getDisplayMetrics().density;
        float px180 = 180 * density + 0.5f;
        float px15 = 15 * density + 0.5f;
        float px10 = 10 * density + 0.5f;
        float px5 = 5 * density + 0.5f;
        float px0 = 0 * density + 0.5f;
        float px150 = 150 * density + 0.5f;
        float px40 = 40 * density + 0.5f;
        float px35 = 35 * density + 0.5f;

        // Each params object here is created once, and the same instance is set on the matching
        // view of every row.
        LinearLayout.LayoutParams itemLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)px180
        );
        itemLinearLayoutParams.setMargins(
                (int)px10,
                (int)px5,
                (int)px10,
                (int)px5
        );

        ViewGroup.MarginLayoutParams requiredFilesTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        requiredFilesTextParams.setMargins(
                (int)px0,
                (int)px0,
                (int)px15,
                (int)px0
        );

        LinearLayout.LayoutParams RequiredFilesRowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)px150
        );

        // Width 0 with weights 2.3 for the picture and 0.5 for the button column splits the row's
        // width in that ratio, about 82% and 18%.
        LinearLayout.LayoutParams requiredFilesImageParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2.3f
        );
        requiredFilesImageParams.setMargins(
                (int)px0,
                (int)px5,
                (int)px0,
                (int)px0
        );

        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.5f
        );

        // The camera button is 40 by 40 dp; the gallery button gets 40 dp wide by 35 dp tall, with
        // a top margin instead of a bottom one.
        LinearLayout.LayoutParams img40Params = new LinearLayout.LayoutParams(
                (int)px40,
                (int)px40
        );
        img40Params.setMargins(
                (int)px0,
                (int)px0,
                (int)px10,
                (int)px5
        );
        LinearLayout.LayoutParams img35Params = new LinearLayout.LayoutParams(
                (int)px40,
                (int)px35
        );
        img35Params.setMargins(
                (int)px0,
                (int)px5,
                (int)px10,
                (int)px0
        );

        // remove all views
        requiredFileLayout.removeAllViews();

        // hold all item layouts
        itemLinearLayout = new LinearLayout[requiredFilesValues.size()];
        // hold all row layouts of item layout which contains image and buttons layout
        RequiredFilesRowLayout = new LinearLayout[requiredFilesValues.size()];
        // hold vertical button
        partialButtonsLayouts = new LinearLayout[requiredFilesValues.size()];
        // two buttons for each item file
        btnCamera = new Button[requiredFilesValues.size()];
        btnGallery = new Button[requiredFilesValues.size()];
        // textView of item title
        txtRequiredFilesTitle = new TextView[requiredFilesValues.size()];
        // imageView which contain user captured photo
        imgRequiredFilesImage = new ImageView[requiredFilesValues.size()];

        //For loop for adding required image per list item for user image submission
        for (int i = 0; i < requiredFilesValues.size(); i++) {

            itemLinearLayout[i] = new LinearLayout(context);
            // Every view of a row takes the item's id, and the click listeners find the row by
            // comparing ids. If two items share an id, the loop in the listeners settles on the
            // later row.
            itemLinearLayout[i].setId(requiredFilesValues.get(i).getId());
            itemLinearLayout[i].setOrientation(LinearLayout.VERTICAL);
            itemLinearLayout[i].setLayoutParams(itemLinearLayoutParams);

            RequiredFilesRowLayout[i] = new LinearLayout(context);
            RequiredFilesRowLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            RequiredFilesRowLayout[i].setLayoutParams(RequiredFilesRowLayoutParams);

            txtRequiredFilesTitle[i] = new TextView(context);
            txtRequiredFilesTitle[i].setId(requiredFilesValues.get(i).getId());
            txtRequiredFilesTitle[i].setText(requiredFilesValues.get(i).getTitle());
            txtRequiredFilesTitle[i].setTypeface(tf_bold);
            txtRequiredFilesTitle[i].setTextSize((float)11);
            txtRequiredFilesTitle[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtRequiredFilesTitle[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            txtRequiredFilesTitle[i].setLayoutParams(requiredFilesTextParams);

            imgRequiredFilesImage[i] = new ImageView(context);
            imgRequiredFilesImage[i].setId(requiredFilesValues.get(i).getId());
            imgRequiredFilesImage[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
            // This padding is in raw pixels, unlike the converted dp values above.
            imgRequiredFilesImage[i].setPadding(5, 5, 5, 5);
            imgRequiredFilesImage[i].setLayoutParams(requiredFilesImageParams);

            partialButtonsLayouts[i] = new LinearLayout(context);
            partialButtonsLayouts[i].setId(requiredFilesValues.get(i).getId());
            partialButtonsLayouts[i].setGravity(Gravity.CENTER);
            partialButtonsLayouts[i].setOrientation(LinearLayout.VERTICAL);
            partialButtonsLayouts[i].setLayoutParams(buttonsLayoutParams);

            btnCamera[i] = new Button(context);
            btnCamera[i].setId(requiredFilesValues.get(i).getId());
            btnCamera[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_camera));
            btnCamera[i].setGravity(Gravity.CENTER);
            btnCamera[i].setLayoutParams(img40Params);

            btnGallery[i] = new Button(context);
            btnGallery[i].setId(requiredFilesValues.get(i).getId());
            btnGallery[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_gallery));
            btnGallery[i].setGravity(Gravity.CENTER);
            btnGallery[i].setLayoutParams(img35Params);

            btnCamera[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Maps the tapped button back to its row index. This must happen before the
                    // permission request, because onRequestPermissionsResult reuses finalPosition.
                    for (int i = 0; i < requiredFilesValues.size(); i++) {
                        if (btnCamera[i].getId() == v.getId()) {
                            finalPosition = i;
                        }
                    }

                    String[] permissions = {Manifest.permission.CAMERA};

                    // Without camera permission, the request is made and the capture resumes in
                    // onRequestPermissionsResult once granted.
                    if (ContextCompat.checkSelfPermission(context, permissions[0]) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(activity, permissions, MY_CAMERA_PERMISSION_CODE);
                    }
                    else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // When no app can handle the capture intent, the tap does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // The picture goes to the app's external pictures directory under the
                            // item's file name plus ".jpg", so taking a row's picture again
                            // overwrites the same file.
                            File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                            currentPhotoPath = "file:" + photoFile.getAbsolutePath();

                            // FileProvider.getUriForFile throws IllegalArgumentException unless a
                            // provider with this authority is configured for that directory. The
                            // camera app writes the full-size image through this content URI.
                            Uri photoURI = FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                        }
                    }
                }
            });

            btnGallery[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < requiredFilesValues.size(); i++) {
                        if (btnGallery[i].getId() == v.getId()) {
                            finalPosition = i;
                        }
                    }

                    // Only the first entry of the storage permission array is checked, while all
                    // entries are requested.
                    if (ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                    }
                    else {
                        openSystemAlbum();
                    }

                }
            });

            partialButtonsLayouts[i].addView(btnCamera[i]);
            partialButtonsLayouts[i].addView(btnGallery[i]);
            RequiredFilesRowLayout[i].addView(partialButtonsLayouts[i]);
            RequiredFilesRowLayout[i].addView(imgRequiredFilesImage[i]);

            itemLinearLayout[i].addView(txtRequiredFilesTitle[i]);
            itemLinearLayout[i].addView(RequiredFilesRowLayout[i]);
        }

        // Rows are attached only after all are built, in list order.
        for (int i = 0; i < requiredFilesValues.size(); i++) {
            requiredFileLayout.addView(itemLinearLayout[i]);
        }
        // Scrolls the second step back to its top.
        parentScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Opens a picker for any image type; the chosen item returns to onActivityResult under
     * REQUEST_SYSTEM_PICTURE.
     */
    public void openSystemAlbum() {
        Intent albumIntent = new Intent();
        albumIntent.setType("image/*");
        albumIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(albumIntent, REQUEST_SYSTEM_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Repeats the capture launch from the camera button, using the row stored in finalPosition
        // before the permission prompt.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                    currentPhotoPath = "file:" + photoFile.getAbsolutePath();

                    Uri photoURI = FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            }
            else {
                AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد.");
            }
        }
        else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            // A granted storage permission goes straight on to the picker the gallery button would
            // have opened.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemAlbum();
            }
            else {
                AppUtils.showToast(this, "اجازه دسترسی به حافظه گوشی جهت ارسال تصویر داده نشد!");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera wrote the full image to the file passed as EXTRA_OUTPUT, so it is read back
        // from currentPhotoPath rather than from data.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            try {
                mImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(currentPhotoPath));
                currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();

                // The upload starts 400 ms later through a Handler on the main thread's looper, so
                // postRequiredFileCustomTask is created and executed on the main thread as
                // AsyncTask requires.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new postRequiredFileCustomTask().execute();
                    }
                }, 400);
            }
            catch (IOException e) {
                e.printStackTrace();
                AppUtils.showToast(context, getString(R.string.error));
            }
        }
        else if (requestCode == REQUEST_SYSTEM_PICTURE && resultCode == Activity.RESULT_OK) {
            try {
                // A path that resolves to null or empty is ignored without a message, and any
                // exception here is only logged.
                Uri uri = data.getData();
                String imagePath = FilePathResolver.getPath(context, uri);
                if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                    mImageBitmap = BitmapFactory.decodeFile(imagePath);
                    // The upload then reads the picked file from its own location rather than a
                    // copy.
                    currentPhotoPath = "file:" + imagePath;
                    currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new postRequiredFileCustomTask().execute();
                        }
                    }, 400);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(requestCode == 102 && resultCode == RESULT_OK){
            String s = data.getStringExtra("data");
            if(!s.equals("")){
                addressId = Integer.parseInt(s.split(" __ ")[0]);
                // The saved address carries no province or city id, so ids picked before it no
                // longer match the shown names and must be picked again.
                provinceId = cityId = -100;
                state = s.split(" __ ")[1];
                city = s.split(" __ ")[2];
                address = s.split(" __ ")[3];
                postalCode = s.split(" __ ")[4];

                // Filling the fields with the values just stored makes confirmClickButton's
                // comparison succeed, so an unedited saved address is sent by id without posting
                // it again.
                txtInsurerState.setText(state);
                txtInsurerCity.setText(city);
                txtInsurerAddress.setText(address);
                txtInsurerPostalCode.setText(postalCode);
            }
        }
    }

    /**
     * Uploads the picture at currentPhotoPath under currentPhotoName for requestId and, on
     * success, shows it in the row at finalPosition.
     */
    public class postRequiredFileCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private postRequiredFileCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            // The path and name are read from the activity fields when this runs, 400 ms after the
            // picture returned.
            result = sessionStore.postRequiredFile(requestId, currentPhotoPath, currentPhotoName);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if (result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {
                    AppUtils.showToast(context, "فایل با موفقیت ارسال شد.");
                    // This drawable is what confirmClickButton checks, so a row counts as done
                    // only after the server has accepted its file.
                    Glide.with(context).load(mImageBitmap).into(imgRequiredFilesImage[finalPosition]);
                }
                //Error happened
                else {
                    // Unlike the other tasks, errors here skip ShowErrorMessage and go straight to
                    // the generic failure screen with the server message.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the user's saved addresses. When the reply holds more than the three header entries,
     * it opens InsuranceAddressActivity with code 102, whose answer onActivityResult parses;
     * otherwise it only shows a toast.
     */
    public class getAddressCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getAddressCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            result = sessionStore.getAddresses(requestId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if(result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {
                    if (result.size() > 3) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, InsuranceAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);
                        // Code 102 is the value onActivityResult matches to parse the chosen
                        // address.
                        startActivityForResult(intent, 102);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else {
                        AppUtils.showToast(context, "آدرسی ثبت نشده است.");
                    }
                }
                //Error happened
                else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the province list and opens ListActivity tagged "InsurerDetailsActivity-state" through
     * activityLauncher; the choice comes back in onProvinceSelected.
     */
    public class getInsurerProvinceCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            result = sessionStore.getProvinces(requestId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if(result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-state");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    // The callback is this task's own method, so the chosen province is applied
                    // through this instance after ListActivity returns.
                    activityLauncher.launch(intent, this::onProvinceSelected);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                //Error happened
                else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

        /**
         * Stores the chosen province id and name and empties the city field, so a city from the
         * previous province is no longer shown; cityId itself is left as it was.
         */
        private void onProvinceSelected(ActivityResult result) {
            //check it's valid or not
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();

                provinceId = data.getIntExtra("id", -1);
                String ProvinceName = data.getStringExtra("name");

                txtInsurerState.setText(ProvinceName);
                txtInsurerCity.setText("");
            }
        }
    }

    /**
     * Loads the cities of provinceId and opens ListActivity tagged "InsurerDetailsActivity-city";
     * onClick starts it only after a province has been picked.
     */
    public class getInsurerProvinceCityCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCityCustomTask() {}

        @Override
        public void onPreExecute() {

            //Show progressDialog
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            result = sessionStore.getCities(requestId, provinceId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                //if result was null, show error message
                if(result == null) {
                    //showNetworkErrorMessage method for showing network error
                    showNetworkErrorMessage();
                    return;
                }

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The overlay goes up before both outcomes because either may open a screen over
                // this one.
                transparentLayout.setVisibility(View.VISIBLE);
                //No Error happened
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-city");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    activityLauncher.launch(intent, this::onCitySelected);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                //Error happened
                else {
                    //Set error message
                    if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

        /**
         * The cityId set here is what postAddressCustomTask sends with a new address.
         */
        private void onCitySelected(ActivityResult result) {
            //check it's valid or not
            if (result.getResultCode() == RESULT_OK) {

                Intent data = result.getData();

                cityId = data.getIntExtra("id", -1);
                String cityName = data.getStringExtra("name");

                txtInsurerCity.setText(cityName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtInsurerBirthDate:
                pickerShow();
                break;
            case R.id.txtInsurerState:
                new getInsurerProvinceCustomTask().execute();
                break;
            case R.id.txtInsurerCity:
                // The city list needs a province id. After a saved address is chosen, provinceId
                // is -100 even though the province field is filled, so the province must be picked
                // again first.
                if (!txtInsurerState.getText().toString().equals("") && provinceId != -100) {
                    new getInsurerProvinceCityCustomTask().execute();
                }
                else {
                    AppUtils.showToast(context, "لطفا ابتدا استان را انتخاب کنید.");
                }
                break;
            case R.id.txtChoiceAddress:
                new getAddressCustomTask().execute();
                break;
            default:
                break;
        }

        // Runs after every click, including the ones that launch the picker and the lists.
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the first step, back leaves through onBackPressed. On the second step it only swaps
        // the steps, and confirming again re-sends the details and rebuilds the rows with empty
        // pictures.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstLevelLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            else if (secondLevelLayout.getVisibility() == View.VISIBLE) {
                firstLevelLayout.setVisibility(View.VISIBLE);
                secondLevelLayout.setVisibility(View.GONE);
            }
        }

        // Only back is consumed here. On the second step, back returns to the first step instead
        // of leaving the screen.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a Persian-calendar bottom-sheet date picker and writes the chosen date into the
     * birth-date field as year/month/day.
     */
    public void pickerShow() {
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog picker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);

        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";

        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = Color.BLUE;
        picker.actionTextColor = Color.BLUE;

        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;

        // The picker opens on 1365/12/29 of that calendar, with 1300 as its minimum year.
        picker.setDefaultDate(1365, 12, 29);
        picker.minYear = 1300;

        picker.maxYear = Color.WHITE;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // typeface is a static field, so it applies to every dialog of that class, not only this
        // one.
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;
        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent dateSelectionEvent) {

                String day, realMonth;

                // Day and month are zero-padded to two digits while the year is used as is, so
                // year 1370, month 3, day 5 becomes "1370/03/05".
                if (((PersianDateSelectionEvent) dateSelectionEvent).date.day < 10) {
                    day = "0" + ((PersianDateSelectionEvent) dateSelectionEvent).date.day;
                }
                else {
                    day = "" + ((PersianDateSelectionEvent) dateSelectionEvent).date.day;
                }

                if (((PersianDateSelectionEvent) dateSelectionEvent).date.month < 10) {
                    realMonth = "0" + ((PersianDateSelectionEvent) dateSelectionEvent).date.month;
                }
                else {
                    realMonth = "" + ((PersianDateSelectionEvent) dateSelectionEvent).date.month;
                }

                txtInsurerBirthDate.setText(((PersianDateSelectionEvent) dateSelectionEvent).date.year + "/" + realMonth + "/" + day);
            }

            // Nothing is done when the picker closes without a choice, so the field keeps its
            // previous text.
            public void onDismissed() {

            }
        };
        picker.show();
    }

    /**
     * Finishes and then plays the slide exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from any screen launched over this one removes the overlay shown before it
        // opened.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    /**
     * Bundle.getInt returns 0 when "requestId" is absent, so -100 survives only when there are no
     * extras at all; missing strings become null.
     */
    public void getBundleExtra(Bundle bundle) {
        originActivity = bundle.getString("originActivity");
        productId = bundle.getString("productId");
        uniqueId = bundle.getString("uniqueId");
        requestId = bundle.getInt("requestId");
    }

    /**
     * The common failure exit for every task: it hides the overlay, closes and clears the shared
     * dialog so the next task creates a new one, and shows the network-failure toast.
     */
    public void showNetworkErrorMessage(){

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
