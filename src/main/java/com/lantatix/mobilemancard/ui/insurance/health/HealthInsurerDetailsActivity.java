/*
 * Drives a two-step form for the person insured by a health insurance request. Step one collects
 * names, national code, phones, gender, province, city, postal code and address, checks them in a
 * fixed order, and then chains background requests: it saves a new address if needed, sends the
 * personal info, and fetches the list of required document images. If files are required, step two
 * builds one row per file, and each photo taken or picked is uploaded at once. When no files are
 * required, or once step two is confirmed, the flow moves on to a receiver-details screen or an
 * extra-insured screen. The tasks share one progress dialog, the requestId from the intent, and
 * ids that hold -100 until chosen.
 */
package com.lantatix.mobilemancard.ui.insurance.health;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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

import e6.FilePathResolver;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;
import helpers.ActivityHelper;

public class HealthInsurerDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in a field initializer, so it exists before onCreate runs. The province and city
     * pickers launch through it and get their result in a callback. The address list, the camera
     * and the gallery use startActivityForResult and come back through onActivityResult instead.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    /**
     * Both activity and context are set to this in onCreate, so the anonymous listeners and the
     * inner task classes can reach the activity without a qualified this.
     */
    public Activity activity;

    public Context context;
    /**
     * Both typefaces are loaded in initUI: tf from index 0 for the labels and tf_bold from index 1
     * for the inputs, buttons and generated rows.
     */
    public Typeface tf;
    public Typeface tf_bold;
    public ScrollView parentScrollView;
    /**
     * firstLevelLayout is step one and secondLevelLayout is step two. confirmClickButton and
     * onKeyDown choose their behaviour from which of the two is visible. updateRequiredFilesList
     * and onKeyDown swap them so that one is shown and the other is gone.
     */
    public LinearLayout firstLevelLayout, genderListView, secondLevelLayout, requiredFileLayout, activityLayout;
    public Button btnNextPage;

    /**
     * membersValues is only read from the intent and passed on to HealthExtraInsuredActivity.
     * genderValues drives the generated gender rows. requiredFilesValues is rebuilt from each
     * required-files response, and its index i matches index i of the row arrays built in
     * updateRequiredFilesList.
     */
    public List<InsuranceBasicInsurerDataItem> membersValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> genderValues = new ArrayList<>();
    public List<InsuranceRequiredFilesDataItem> requiredFilesValues = new ArrayList<>();

    /**
     * currentPhotoPath holds "file:" plus the absolute path of the image to upload, and
     * currentPhotoName holds the server file name of the chosen row. Both are read by
     * postRequiredFileCustomTask in its background step.
     */
    public String currentPhotoPath = "";
    public String currentPhotoName = "";
    /**
     * These four hold the last saved address chosen from the address list and start out empty.
     * confirmClickButton compares the visible fields with them to decide whether a new address
     * must be posted. infoCustomTask also overwrites address and postalCode with the current text.
     */
    public String state = "";
    public String city = "";
    public String address = "";
    public String postalCode = "";
    /**
     * productId is forwarded to the next screen. uniqueId is only stored here.
     */
    public String productId;
    public String uniqueId;

    /**
     * -100 marks a value that has not been chosen yet. genderId is set by a gender row, requestId
     * comes from the intent, and finalPosition is the index of the required-file row whose button
     * was tapped last. addressId comes from a saved address or from postAddressCustomTask, and
     * provinceId and cityId come from the pickers.
     */
    public int genderId = -100;
    public int requestId = -100;
    public int finalPosition = -100;
    public int addressId = -100;
    public int provinceId = -100;
    public int cityId = -100;
    public int insuranceInfoRequestId = -100;

    /**
     * Input fields for step one. Their maximum lengths are set in initUI and their contents are
     * checked in confirmClickButton.
     */
    public EditText
            txtInsurerFirstName, txtInsurerLastName, txtInsurerFatherName, txtInsurerNationalCode,
            txtInsurerCellphoneNumber, txtInsurerPhoneNumber, txtInsurerState, txtInsurerCity,
            txtInsurerPostalCode, txtInsurerAddress;
    /**
     * Static labels; only their typeface is changed. txtChoiceAddress is the clickable text that
     * opens the saved address list.
     */
    public TextView
            txtInsurerFirstNameText, txtInsurerLastNameText, txtInsurerFatherNameText,
            txtInsurerNationalCodeText, txtInsurerCellphoneNumberText, txtInsurerPhoneNumberText,
            txtInsurerGenderText, txtInsurerStateText, txtInsurerCityText, txtInsurerPostalCodeText,
            txtInsurerAddressText, txtChoiceAddress;
    /**
     * Shown just before another screen or an error screen opens over this one. onResume and
     * showNetworkErrorMessage hide it again.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Shared session singleton used by every task in doInBackground. Each call returns a list of
     * strings: index 1 is a flag read with Boolean.parseBoolean, index 2 is the error text shown
     * on failure, and any payload starts at index 3.
     */
    public SessionStore api = SessionStore.INSTANCE;
    /**
     * Filled in updateRequiredFilesList, parallel to requiredFilesValues. An ImageView only gets a
     * drawable after its file has been uploaded, and step two treats that drawable as proof of the
     * upload.
     */
    public TextView[] txtRequiredFilesTitle;

    public ImageView[] imgRequiredFilesImage;
    /**
     * The last image taken or picked. It is loaded into the row at finalPosition only after its
     * upload succeeds.
     */
    public Bitmap mImageBitmap;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the flows
     * apart. The activity codes 1000, 1001 and 102 and the permission codes 100 and 101 are all
     * distinct.
     */
    public int CAMERA_REQUEST = 1000;
    public int REQUEST_SYSTEM_PICTURE = 1001;
    public int MY_CAMERA_PERMISSION_CODE = 100;
    public int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101;
    public int GET_ADDRESS_LIST = 102;

    /**
     * Shared by all tasks and null when no dialog is open. Each onPreExecute creates one only if
     * it is null, so a chain of tasks keeps a single dialog until one step dismisses it and sets
     * it back to null.
     */
    public CustomProgressDialog progressDialog;

    /**
     * The order matters: initUI must run before getBundleExtra, because building the gender rows
     * needs genderListView and tf_bold. It must also run before the touch listener is set, because
     * that needs btnNextPage.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_health_insurer_details);
        // The keyboard starts hidden even though the first name field asks for focus, and the
        // window resizes when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Below API level 26 the screen is locked to portrait; from 26 on the orientation is left
        // to the manifest and the system.
        if (Build.VERSION.SDK_INT < 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.init();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar's built-in title is hidden; the toolbar's own text view is styled in
        // onResume.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // Without extras there is no gender list, and requestId keeps -100 for every request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // x and y are read once, here, and never updated, and the touch test below compares event
        // coordinates against them.
        final float
                x = btnNextPage.getX(),
                y = btnNextPage.getY();

        // On press the button shows its pressed drawable. On release it confirms only if the
        // release point lies inside the rectangle that starts at x,y and uses the button's current
        // width and height, and it restores the normal drawable in both cases. Returning false
        // lets the button's default touch handling run as well.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float moveX = event.getX();
                float moveY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: with x and y at 0 and a 300 by 48 pixel button, a release at
                        // (150, 20) calls confirmClickButton, while a release at (150, 60) only
                        // restores the background.
                        if (moveX >= x &&
                                moveX <= (x + btnNextPage.getWidth()) &&
                                moveY >= y &&
                                moveY <= (y + btnNextPage.getHeight())) {

                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // These three views are handled in onClick below: province picker, city picker and saved
        // address list.
        txtInsurerState.setOnClickListener(this);
        txtInsurerCity.setOnClickListener(this);
        txtChoiceAddress.setOnClickListener(this);
    }

    /**
     * Binds every step-one view once and styles it. Dynamic rows for genders and required files
     * are built later, in their own methods.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsurerFirstName = findViewById(R.id.txtInsurerFirstName);
        txtInsurerLastName = findViewById(R.id.txtInsurerLastName);
        txtInsurerFatherName = findViewById(R.id.txtInsurerFatherName);
        txtInsurerNationalCode = findViewById(R.id.txtInsurerNationalCode);
        txtInsurerCellphoneNumber = findViewById(R.id.txtInsurerCellphoneNumber);
        txtInsurerPhoneNumber = findViewById(R.id.txtInsurerPhoneNumber);
        txtInsurerState = findViewById(R.id.txtInsurerState);
        txtInsurerCity = findViewById(R.id.txtInsurerCity);
        txtInsurerPostalCode = findViewById(R.id.txtInsurerPostalCode);
        txtInsurerAddress = findViewById(R.id.txtInsurerAddress);
        txtChoiceAddress = findViewById(R.id.txtChoiceAddress);

        txtInsurerFirstName.setTypeface(tf_bold);
        txtInsurerLastName.setTypeface(tf_bold);
        txtInsurerFatherName.setTypeface(tf_bold);
        txtInsurerNationalCode.setTypeface(tf_bold);
        txtInsurerCellphoneNumber.setTypeface(tf_bold);
        txtInsurerPhoneNumber.setTypeface(tf_bold);
        txtInsurerState.setTypeface(tf_bold);
        txtInsurerCity.setTypeface(tf_bold);
        txtInsurerPostalCode.setTypeface(tf_bold);
        txtInsurerAddress.setTypeface(tf_bold);
        txtChoiceAddress.setTypeface(tf_bold);

        // The first name field takes focus, but the keyboard stays hidden because of the soft
        // input mode set in onCreate.
        txtInsurerFirstName.setFocusable(true);
        txtInsurerFirstName.setFocusableInTouchMode(true);
        txtInsurerFirstName.requestFocus();

        // These caps work together with the shorter-than checks in confirmClickButton. National
        // code and postal code must be exactly 10 characters and both phone numbers exactly 11.
        // For example, a 9-digit postal code is rejected, and an 11th digit cannot be typed.
        txtInsurerNationalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtInsurerCellphoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        txtInsurerFirstNameText = findViewById(R.id.txtInsurerFirstNameText);
        txtInsurerLastNameText = findViewById(R.id.txtInsurerLastNameText);
        txtInsurerFatherNameText = findViewById(R.id.txtInsurerFatherNameText);
        txtInsurerNationalCodeText = findViewById(R.id.txtInsurerNationalCodeText);
        txtInsurerCellphoneNumberText = findViewById(R.id.txtInsurerCellphoneNumberText);
        txtInsurerPhoneNumberText = findViewById(R.id.txtInsurerPhoneNumberText);
        txtInsurerGenderText = findViewById(R.id.txtInsurerGenderText);
        txtInsurerStateText = findViewById(R.id.txtInsurerStateText);
        txtInsurerCityText = findViewById(R.id.txtInsurerCityText);
        txtInsurerPostalCodeText = findViewById(R.id.txtInsurerPostalCodeText);
        txtInsurerAddressText = findViewById(R.id.txtInsurerAddressText);

        txtInsurerFirstNameText.setTypeface(tf);
        txtInsurerLastNameText.setTypeface(tf);
        txtInsurerFatherNameText.setTypeface(tf);
        txtInsurerNationalCodeText.setTypeface(tf);
        txtInsurerCellphoneNumberText.setTypeface(tf);
        txtInsurerPhoneNumberText.setTypeface(tf);
        txtInsurerGenderText.setTypeface(tf);
        txtInsurerStateText.setTypeface(tf);
        txtInsurerCityText.setTypeface(tf);
        txtInsurerPostalCodeText.setTypeface(tf);
        txtInsurerAddressText.setTypeface(tf);

        genderListView = findViewById(R.id.genderListView);

        firstLevelLayout = findViewById(R.id.firstLevelLayout);
        secondLevelLayout = findViewById(R.id.secondLevelLayout);

        requiredFileLayout = findViewById(R.id.requiredFileLayout);
        parentScrollView = findViewById(R.id.parentScrollView);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.buildLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Acts on whichever step is visible. On step one it runs the checks below in order: the first
     * failure shows a message and returns, leaving the step unchanged and the keyboard as it is.
     * If every check passes it starts the request chain. On step two it requires every
     * required-file row to show an image before asking for extra insured persons.
     */
    public void confirmClickButton() {
        if (firstLevelLayout.getVisibility() == View.VISIBLE) {
            // The three name fields must consist only of the characters in this class plus
            // whitespace. The address pattern below uses the Arabic Unicode block, digits and a
            // few punctuation marks. The hyphen inside the brackets is escaped, so " -_" stands for
            // three literal characters, not a range.
            boolean result1 = txtInsurerFirstName.getText().toString().matches("[ پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤآاإأءًٌٍَُِّ\\s]+");
            // All four pattern results are computed before any check. Each one is consulted only
            // after the matching empty and length checks, so an empty name is reported as missing,
            // not as invalid.
            boolean result2 = txtInsurerLastName.getText().toString().matches("[ پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤآاإأءًٌٍَُِّ\\s]+");
            boolean result3 = txtInsurerFatherName.getText().toString().matches("[ پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤآاإأءًٌٍَُِّ\\s]+");
            boolean result4 = txtInsurerAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+");

            // Example of the order: a first name of one letter together with an empty last name
            // reports the missing last name, because both empty checks run before either length
            // check.
            if (txtInsurerFirstName.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا نام را وارد کنید.");
                return;
            } else if (txtInsurerLastName.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا نام خانوادگی را وارد کنید.");
                return;

            } else if (txtInsurerFirstName.getText().length() < 2) {
                AppUtils.showMessage(context, "نام باید حداقل 2 حرف باشد.");
                return;

            } else if (txtInsurerLastName.getText().length() < 2) {
                AppUtils.showMessage(context, "نام خانوادگی باید حداقل 2 حرف باشد.");
                return;

            } else if (!result1) {
                AppUtils.showMessage(context, "لطفا نام را به درستی وارد کنید. نام فقط می تواند شامل حروف فارسی باشد.");
                return;

            } else if (!result2) {
                AppUtils.showMessage(context, "لطفا نام خانوادگی را به درستی وارد کنید. نام خانوادگی فقط می تواند شامل حروف فارسی باشد.");
                return;

            } else if (txtInsurerFatherName.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا نام پدر را وارد کنید.");
                return;

            } else if (!result3) {
                AppUtils.showMessage(context, "لطفا نام پدر را به درستی وارد کنید. نام پدر فقط می تواند شامل حروف فارسی باشد.");
                return;

            } else if (txtInsurerNationalCode.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا کدملی را وارد کنید.");
                return;

            } else if (txtInsurerNationalCode.getText().length() < 10) {
                AppUtils.showMessage(context, "لطفا کدملی را به درستی وارد کنید.");
                return;

            } else if (txtInsurerCellphoneNumber.length() == 0) {
                AppUtils.showMessage(context, "لطفا شماره موبایل را وارد کنید.");
                return;

            } else if (txtInsurerCellphoneNumber.length() < 11) {
                AppUtils.showMessage(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید.");
                return;

            } else if (!txtInsurerCellphoneNumber.getText().toString().startsWith("09")) {
                AppUtils.showMessage(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید. شماره موبایل باید با 09 شروع شود.");
                return;

            } else if (txtInsurerPhoneNumber.length() == 0) {
                AppUtils.showMessage(context, "لطفا شماره تلفن ثابت را وارد کنید.");
                return;

            } else if (txtInsurerPhoneNumber.length() < 11) {
                AppUtils.showMessage(context, "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید.");
                return;

            } else if (!txtInsurerPhoneNumber.getText().toString().startsWith("0")) {
                AppUtils.showMessage(context, "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید. شماره تلفن ثابت باید با 0 شروع شود.");
                return;

            } else if (genderId == -100) {
                AppUtils.showMessage(context, "لطفا جنسیت را انتخاب کنید.");
                return;

            } else if (txtInsurerState.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا نام استان را وارد کنید.");
                return;

            } else if (txtInsurerCity.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا نام شهر را وارد کنید.");
                return;

            } else if (txtInsurerPostalCode.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا کدپستی را وارد کنید.");
                return;

            } else if (txtInsurerPostalCode.getText().length() < 10) {
                AppUtils.showMessage(context, "لطفا کدپستی را به درستی وارد کنید.");
                return;

            } else if (txtInsurerAddress.getText().length() == 0) {
                AppUtils.showMessage(context, "لطفا آدرس را وارد کنید.");
                return;

            } else if (!result4) {
                AppUtils.showMessage(context, "لطفا آدرس را به درستی وارد کنید. آدرس فقط می تواند شامل حروف و اعداد فارسی باشد.");
                return;

            } else {
                // The fields are compared with the last saved address chosen from the list. Those
                // values start out empty, so any typed address counts as new until a saved one is
                // picked. Example: after picking a saved address, changing only the postal code
                // sends the flow into this branch, clears addressId, and requires a picked city.
                if (!txtInsurerState.getText().toString().equals(state)
                || !txtInsurerCity.getText().toString().equals(city)
                || !txtInsurerAddress.getText().toString().equals(address)
                || !txtInsurerPostalCode.getText().toString().equals(postalCode)) {
                    addressId = -100;
                    // cityId is -100 if no city was ever picked, or after a saved address was
                    // chosen, because that choice resets both ids. In either case the user must
                    // pick the city from the list before a new address can be posted.
                    if (cityId == -100) {
                        AppUtils.showMessage(context, "لطفا شهر را انتخاب کنید.");
                        return;
                    }
                    // postAddressCustomTask starts infoCustomTask itself once the address is
                    // saved, so the two calls always run in that order.
                    new postAddressCustomTask().execute();
                } else {
                    // The address is unchanged, so the info is sent with the saved addressId and
                    // no new address is posted.
                    new infoCustomTask().execute();
                }
            }
        } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {
            // The check goes through every row. If requiredFilesValues is empty the loop does
            // nothing and the flow goes straight on to the extra-insured request.
            for (int i = 0; i < requiredFilesValues.size(); i++) {
                if (imgRequiredFilesImage[i].getDrawable() == null) {
                    AppUtils.showMessage(context, "لطفا تمام تصاویر مورد نظر را ارسال نمایید.");
                    return;
                }
            }
            new getExtraInsuredCustomTask().execute();
        }

        // Reached only when no check returned early. The keyboard is hidden after the background
        // task has been started.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Fetches the provinces for requestId and opens ListActivity with the whole response. The
     * province picked there comes back through the activityLauncher callback.
     */
    public class getInsurerProvinceCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only when no earlier task in a chain has left one open.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The only step that runs off the main thread. The returned list is read in
            // onPostExecute, which runs on the main thread.
            result = api.getProvinces(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Boolean.parseBoolean returns true only for "true" in any letter case. A flag of
                // "false" or "0" therefore follows the success path, and "True" follows the error
                // path.
                if (!Boolean.parseBoolean(result.get(1))) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent i = new Intent(context, ListActivity.class);
                    // The originActivity tag and the full response list go to ListActivity. The
                    // chosen item comes back as the "id" and "name" extras.
                    i.putExtra("originActivity", "InsurerDetailsActivity-state");
                    Bundle b = new Bundle();
                    b.putStringArrayList("result", (ArrayList<String>) result);
                    i.putExtras(b);
                    // The callback runs only on RESULT_OK. It stores the province id, which is -1
                    // if the extra is missing, shows the name, and clears the city text. cityId is
                    // left as it was.
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            provinceId = data.getIntExtra("id", -1);
                            String provinceName = data.getStringExtra("name");
                            txtInsurerState.setText(provinceName);
                            txtInsurerCity.setText("");
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    // ShowErrorMessage gets the whole response. When it returns false, a generic
                    // unsuccessful screen is opened instead, with result.get(2) as its text.
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Same pattern as the province task, but it asks for the cities of provinceId. onClick starts
     * it only when a province has been picked.
     */
    public class getInsurerProvinceCityCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCityCustomTask() {}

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
        public Void doInBackground(Intent... params) {
            result = api.getCities(requestId, provinceId);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The overlay is shown before the branch, so both the city list and the error
                // screens open over it.
                transparentLayout.setVisibility(View.VISIBLE);
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent i = new Intent(context, ListActivity.class);
                    i.putExtra("originActivity", "InsurerDetailsActivity-city");
                    Bundle b = new Bundle();
                    b.putStringArrayList("result", (ArrayList<String>) result);
                    i.putExtras(b);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            // The picked city id is what confirmClickButton requires before
                            // posting a new address, and what postAddressCustomTask sends.
                            cityId = data.getIntExtra("id", -1);
                            String cityName = data.getStringExtra("name");
                            txtInsurerCity.setText(cityName);
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Loads the saved addresses for requestId and opens InsuranceAddressActivity with them. The
     * chosen address comes back through onActivityResult under GET_ADDRESS_LIST.
     */
    public class getAddressCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getAddressCustomTask() {}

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
        public Void doInBackground(Intent... params) {
            result = api.getAddresses(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    // Entries 0 to 2 are the header, so a size above 3 means at least one address
                    // came back. Otherwise a short message is shown and no screen opens.
                    if (result.size() > 3) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, InsuranceAddressActivity.class);
                        Bundle b = new Bundle();
                        b.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(b);
                        startActivityForResult(intent, GET_ADDRESS_LIST);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        AppUtils.showMessage(context, "آدرسی ثبت نشده است.");
                    }
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Saves the typed address under the picked city and, on success, moves straight on to sending
     * the personal info. Its own address and postalCode fields hide the activity's fields of the
     * same names.
     */
    public class postAddressCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String address;
        public String postalCode;

        private postAddressCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The text is read here, on the main thread, so doInBackground never touches the
                // views.
                address = txtInsurerAddress.getText().toString();
                postalCode = txtInsurerPostalCode.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = api.postAddress(address, cityId, postalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                // On success, the new address id at index 3 is stored and infoCustomTask starts
                // without dismissing the dialog, so the same dialog stays open across both
                // requests. A non-numeric id throws into the catch below.
                if (!Boolean.parseBoolean(result.get(1))) {
                    addressId = Integer.parseInt(result.get(3));
                    new infoCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Sends the personal data with the address ids. On success it chains to the required-files
     * request, again keeping the dialog open.
     */
    public class infoCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String firstName;
        public String lastName;
        public String fatherName;
        public String nationalCode;
        public String mobileNumber;
        public String phoneNumber;

        private infoCustomTask() {}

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
            // These reads sit outside the try, so they run even if the dialog cannot be created.
            // This task has no address or postalCode fields of its own, so the last two lines
            // update the activity's fields that confirmClickButton compares; state and city are
            // not updated.
            firstName = txtInsurerFirstName.getText().toString();
            lastName = txtInsurerLastName.getText().toString();
            fatherName = txtInsurerFatherName.getText().toString();
            nationalCode = txtInsurerNationalCode.getText().toString();
            mobileNumber = txtInsurerCellphoneNumber.getText().toString();
            phoneNumber = txtInsurerPhoneNumber.getText().toString();
            address = txtInsurerAddress.getText().toString();
            postalCode = txtInsurerPostalCode.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... params) {
            // addressId is either the saved one or the one just returned by postAddressCustomTask.
            // When a saved address is sent unchanged, cityId may still be -100, because choosing
            // that address reset it.
            result = api.service.healthInfo(requestId, addressId, address, cityId, postalCode, genderId,
                    firstName, lastName, fatherName, mobileNumber, phoneNumber, nationalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    new getRequiredFilesCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Fetches the documents required for requestId. If there are none it skips step two and goes
     * to the logistics request; otherwise it builds step two.
     */
    public class getRequiredFilesCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getRequiredFilesCustomTask() {}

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
        public Void doInBackground(Intent... params) {
            result = api.getRequiredFiles(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }

                if (!Boolean.parseBoolean(result.get(1))) {
                    // Cleared before parsing so a repeated submit from step one does not add
                    // duplicate rows.
                    requiredFilesValues.clear();

                    // A size of 3 means a header with no file entries. The logistics request then
                    // starts while the dialog is still open.
                    if (result.size() == 3) {
                        new getLogisticsRequirementCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // each required file is described by five consecutive entries
                        for (int i = 3; i < result.size(); i++) {
                            // Entries from index 3 on are grouped in fives. Example: a response of
                            // 13 entries has 10 payload entries and yields two items. With 12
                            // entries, one item is made and the last four stay in tmpResult
                            // unused. tmpResult is a field of this task, so nothing carries over
                            // from one request to the next.
                            if (tmpResult.size() < 5) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 5) {
                                    // Position 0 of each group is parsed as an int and position 3
                                    // as a boolean. A non-numeric position 0 throws into the catch
                                    // and is reported as a network failure.
                                    InsuranceRequiredFilesDataItem dataItem = new InsuranceRequiredFilesDataItem(
                                            Integer.parseInt(tmpResult.get(0)),
                                            tmpResult.get(1),
                                            tmpResult.get(2),
                                            Boolean.parseBoolean(tmpResult.get(3)),
                                            tmpResult.get(4)
                                    );
                                    requiredFilesValues.add(dataItem);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // Builds the rows from the freshly parsed list and switches the screen to
                        // step two.
                        updateRequiredFilesList();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Uploads the file at currentPhotoPath under currentPhotoName for requestId. Both values are
     * set in onActivityResult just before this task is posted.
     */
    public class postRequiredFileCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private postRequiredFileCustomTask() {}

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
        public Void doInBackground(Intent... params) {
            result = api.postRequiredFile(requestId, currentPhotoPath, currentPhotoName);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    AppUtils.showMessage(context, "فایل با موفقیت ارسال شد.");
                    // The image goes into the row at finalPosition only after the server accepts
                    // it. This drawable is what the step-two check in confirmClickButton looks
                    // for.
                    Glide.with(context).load(mImageBitmap)
                            .into(imgRequiredFilesImage[finalPosition]);
                } else {
                    // Unlike the other tasks, a failed upload skips ShowErrorMessage and opens the
                    // generic unsuccessful screen with result.get(2) directly.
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
     * Fetches the logistics data for requestId and, on success, opens
     * InsuranceReceiverDetailsActivity. This screen is not finished, so back returns here.
     */
    public class getLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getLogisticsRequirementCustomTask() {}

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
        public Void doInBackground(Intent... params) {
            result = api.getLogisticsRequirement(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent i = new Intent(context, InsuranceReceiverDetailsActivity.class);
                    Bundle b = new Bundle();
                    // The receiver screen gets the requestId, the full response list, a fixed
                    // product name and the productId from the intent.
                    b.putInt("requestId", requestId);
                    b.putStringArrayList("result", (ArrayList<String>) result);
                    i.putExtras(b);
                    i.putExtra("productName", "بیمه درمان");
                    i.putExtra("productId", productId);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * Asks whether extra insured persons apply to this request. A response with only the 3 header
     * entries skips to the logistics request; otherwise HealthExtraInsuredActivity opens.
     */
    public class getExtraInsuredCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getExtraInsuredCustomTask() {}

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
        public Void doInBackground(Intent... params) {
            result = api.service.healthGetExtraInsuredInsurance(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (!Boolean.parseBoolean(result.get(1))) {
                    if (result.size() == 3) {
                        new getLogisticsRequirementCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context,
                                HealthExtraInsuredActivity.class);
                        Bundle bundle = new Bundle();
                        // The same bundle is stored under "BUNDLE" and also merged into the
                        // top-level extras. The next screen can therefore find membersValues,
                        // result and requestId either way.
                        bundle.putSerializable("membersValues",
                                (Serializable) membersValues);
                        i.putExtra("BUNDLE", bundle);
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        bundle.putInt("requestId", requestId);
                        i.putExtras(bundle);
                        i.putExtra("productId", productId);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean showMsg = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!showMsg) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                "", getString(R.string.error),
                                result.get(2));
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
     * The two lists come from the nested "BUNDLE" extra of the intent, not from the extras
     * argument, so that extra must be present. The scalar values come from extras; getInt returns
     * 0 when requestId is absent. The gender rows are built last, once genderValues has been
     * replaced.
     */
    public void getBundleExtra(Bundle extras) {
        Bundle b = this.getIntent().getBundleExtra("BUNDLE");
        membersValues = (ArrayList<InsuranceBasicInsurerDataItem>) b.getSerializable("membersValues");
        genderValues = (ArrayList<InsuranceBasicInsurerDataItem>) b.getSerializable("genderValues");
        productId = extras.getString("productId");
        uniqueId = extras.getString("uniqueId");
        requestId = extras.getInt("requestId");

        updateGenderList();
    }

    /**
     * Builds one horizontal row per gender, each holding a title and a round selector. The rows
     * act as a single-choice group and store the chosen id in genderId.
     */
    public void updateGenderList() {
        float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams linearLayoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int marginTop, marginBottom, marginLeft, marginRight;
        // Each size is converted from dp to pixels and rounded. Example: at density 2.0, 45 dp
        // gives 90.5, truncated to 90 pixels; at 1.5 it gives 68.
        marginTop = marginBottom = (int) (0 * scale + 0.5f);
        marginLeft = (int) (45 * scale + 0.5f);
        marginRight = (int) (0 * scale + 0.5f);
        // setMargins takes left, top, right, bottom, so the 45 dp value passed third ends up as
        // the right margin of each row.
        linearLayoutParams.setMargins(marginRight, marginTop, marginLeft, marginBottom);

        // The selector is a 20 dp square, for example 60 by 60 pixels at density 3.0.
        LinearLayout.LayoutParams radioButtonLayoutParams
                = new LinearLayout.LayoutParams((int) (20 * scale + 0.5f), (int) (20 * scale + 0.5f));

        marginTop = marginBottom = (int) (0 * scale + 0.5f);
        marginLeft = (int) (4 * scale + 0.5f);
        marginRight = (int) (0 * scale + 0.5f);
        radioButtonLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        genderListView = findViewById(R.id.genderListView);
        // Old rows are removed first, so calling this method again replaces the list instead of
        // adding to it.
        genderListView.removeAllViews();
        LinearLayout[] linearLayout = new LinearLayout[genderValues.size()];
        final RadioButton[] radioButton = new RadioButton[genderValues.size()];
        TextView[] txtTitle = new TextView[genderValues.size()];

        for (int i = 0; i < genderValues.size(); i++) {
            linearLayout[i] = new LinearLayout(context);
            // Row and title ids are the list indices 0 to n-1. The click handler does not use
            // them; it captures finalI instead.
            linearLayout[i].setId(i);
            linearLayout[i].setGravity(Gravity.CENTER);
            linearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            linearLayout[i].setLayoutParams(linearLayoutParams);

            radioButton[i] = new RadioButton(context);
            // The default radio graphic is removed. The on and off state is shown only through the
            // background drawable set here and in the click handler.
            radioButton[i].setButtonDrawable(null);
            radioButton[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
            radioButton[i].setLayoutParams(radioButtonLayoutParams);

            txtTitle[i] = new TextView(context);
            txtTitle[i].setId(i);
            txtTitle[i].setText(genderValues.get(i).getTitle());
            txtTitle[i].setTextSize(13);
            txtTitle[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtTitle[i].setTypeface(tf_bold);
            txtTitle[i].setGravity(Gravity.CENTER);
            txtTitle[i].setLayoutParams(txtParams);

            linearLayout[i].addView(txtTitle[i]);
            linearLayout[i].addView(radioButton[i]);

            final int finalI = i;
            // The buttons are not in a RadioGroup, so exclusivity is done by hand: every button is
            // reset to off, the tapped one is set on, and its item's id is stored. Tapping the
            // same row again keeps the same id.
            radioButton[finalI].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < radioButton.length; j++) {
                        radioButton[j].setBackground(ContextCompat
                                .getDrawable(context, R.drawable.shape_internet_radio_off_button));
                    }
                    radioButton[finalI].setBackground(ContextCompat
                            .getDrawable(context, R.drawable.shape_internet_radio_on_button));

                    genderId = genderValues.get(finalI).getId();
                }
            });
        }

        // Rows are added last to first. With two genders, the item at index 1 becomes the first
        // child of genderListView.
        for (int i = linearLayout.length - 1; i >= 0; i--) {
            genderListView.addView(linearLayout[i]);
        }
    }

    /**
     * Switches to step two and builds one block per required file. Each block has a title, a
     * column with camera and gallery buttons, and an image view, and the view then scrolls to the
     * top.
     */
    public void updateRequiredFilesList() {
        firstLevelLayout.setVisibility(View.GONE);
        secondLevelLayout.setVisibility(View.VISIBLE);

        float scale = context.getResources().getDisplayMetrics().density;

        // Each block is 180 dp tall. Its inner row is 150 dp, and the title above it takes the
        // remaining height.
        LinearLayout.LayoutParams linearLayoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (180 * scale + 0.5f));

        int marginLeft, marginRight, marginTop, marginBottom;
        marginLeft = marginRight = (int) (10 * scale + 0.5f);
        marginBottom = marginTop = (int) (5 * scale + 0.5f);
        linearLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        RelativeLayout.LayoutParams txt1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLeft = (int) (15 * scale + 0.5f);
        marginRight = (int) (0 * scale + 0.5f);
        marginTop = (int) (0 * scale + 0.5f);
        marginBottom = (int) (0 * scale + 0.5f);
        // Because of the argument order, the 15 dp value becomes the right margin of the title,
        // which is aligned right.
        txt1Params.setMargins(marginRight, marginTop, marginLeft, marginBottom);

        LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (150 * scale + 0.5f));

        // The image and the button column share the row by weight 2.3 to 0.5, so the image gets
        // about 82 percent of the width.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.3f);
        marginLeft = marginRight = (int) (0 * scale + 0.5f);
        marginTop = (int) (5 * scale + 0.5f);
        marginBottom = (int) (0 * scale + 0.5f);
        imgParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        LinearLayout.LayoutParams linearLayout2Params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);

        // The camera button is a 40 dp square; the gallery button is 40 dp wide and 35 dp tall.
        int dim = (int) (40 * scale + 0.5f);
        LinearLayout.LayoutParams btnCmrParams = new LinearLayout.LayoutParams(dim, dim);
        marginLeft = marginTop = (int) (0 * scale + 0.5f);
        marginRight = (int) (10 * scale + 0.5f);
        marginBottom = (int) (5 * scale + 0.5f);
        btnCmrParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        LinearLayout.LayoutParams btnGlrParams = new LinearLayout.LayoutParams(dim, (int) (35 * scale + 0.5f));
        marginLeft = marginBottom = (int) (0 * scale + 0.5f);
        marginTop = (int) (5 * scale + 0.5f);
        marginRight = (int) (10 * scale + 0.5f);
        btnGlrParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        requiredFileLayout.removeAllViews();

        LinearLayout[] linear = new LinearLayout[requiredFilesValues.size()];
        LinearLayout[] linear_1 = new LinearLayout[requiredFilesValues.size()];
        LinearLayout[] linear_2 = new LinearLayout[requiredFilesValues.size()];

        Button[] btnCamera = new Button[requiredFilesValues.size()];
        Button[] btnGallery = new Button[requiredFilesValues.size()];

        // New arrays and new ImageViews replace the old ones. After step one is submitted again,
        // every file has to be uploaded again before step two can be confirmed.
        txtRequiredFilesTitle = new TextView[requiredFilesValues.size()];
        imgRequiredFilesImage = new ImageView[requiredFilesValues.size()];

        for (int i = 0; i < requiredFilesValues.size(); i++) {
            linear[i] = new LinearLayout(context);
            // Every view in a block gets the required file's id, and the button handlers rely on
            // that id to find the row position.
            linear[i].setId(requiredFilesValues.get(i).getId());
            linear[i].setOrientation(LinearLayout.VERTICAL);
            linear[i].setLayoutParams(linearLayoutParams);

            {
                linear_1[i] = new LinearLayout(context);
                linear_1[i].setOrientation(LinearLayout.HORIZONTAL);
                linear_1[i].setLayoutParams(linearLayout1Params);

                txtRequiredFilesTitle[i] = new TextView(context);
                txtRequiredFilesTitle[i].setId(requiredFilesValues.get(i).getId());
                txtRequiredFilesTitle[i].setText(requiredFilesValues.get(i).getTitle());
                txtRequiredFilesTitle[i].setTypeface(tf_bold);
                txtRequiredFilesTitle[i].setTextSize(11);
                txtRequiredFilesTitle[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtRequiredFilesTitle[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                txtRequiredFilesTitle[i].setLayoutParams(txt1Params);

                imgRequiredFilesImage[i] = new ImageView(context);
                imgRequiredFilesImage[i].setId(requiredFilesValues.get(i).getId());
                imgRequiredFilesImage[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
                // setPadding takes pixels, so this padding is 5 pixels at any density.
                imgRequiredFilesImage[i].setPadding(5, 5, 5, 5);
                imgRequiredFilesImage[i].setLayoutParams(imgParams);

                linear_2[i] = new LinearLayout(context);
                linear_2[i].setId(requiredFilesValues.get(i).getId());
                linear_2[i].setGravity(Gravity.CENTER);
                linear_2[i].setOrientation(LinearLayout.VERTICAL);
                linear_2[i].setLayoutParams(linearLayout2Params);

                btnCamera[i] = new Button(context);
                btnCamera[i].setId(requiredFilesValues.get(i).getId());
                btnCamera[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_camera));
                btnCamera[i].setGravity(Gravity.CENTER);
                btnCamera[i].setLayoutParams(btnCmrParams);

                btnGallery[i] = new Button(context);
                btnGallery[i].setId(requiredFilesValues.get(i).getId());
                btnGallery[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_gallery));
                btnGallery[i].setGravity(Gravity.CENTER);
                btnGallery[i].setLayoutParams(btnGlrParams);

                btnCamera[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position is found by matching the tapped button's id against
                        // every camera button. If two files share an id, the last match wins.
                        for (int j = 0; j < requiredFilesValues.size(); j++) {
                            int bId = btnCamera[j].getId();
                            int id = v.getId();
                            if (bId == id) {
                                finalPosition = j;
                            }
                        }

                        // Only the camera permission is checked. If it is missing, it is requested
                        // and the capture continues in onRequestPermissionsResult under
                        // MY_CAMERA_PERMISSION_CODE.
                        String[] PERMISSIONS = {
                                Manifest.permission.CAMERA
                        };

                        if (ContextCompat.checkSelfPermission(context, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, PERMISSIONS, MY_CAMERA_PERMISSION_CODE);
                        } else {
                            Intent takePictureIntent = new
                                    Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // The capture starts only when some app can handle
                            // ACTION_IMAGE_CAPTURE; otherwise the tap does nothing.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // The photo is written into the app's own Pictures directory,
                                // named after the row's file name. For example, the file name x
                                // becomes x.jpg.
                                File f = new File(
                                        getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                        requiredFilesValues.get(finalPosition).getFileName() + ".jpg");

                                // The "file:" prefix lets Uri.parse in onActivityResult produce a
                                // file URI for reading the bitmap. The camera app instead gets a
                                // content URI from FileProvider, whose authority must match the
                                // provider the app declares.
                                currentPhotoPath = "file:" + f.getAbsolutePath();
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(context,
                                                getPackageName() + ".provider",
                                                f));
                                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                            }
                        }
                    }
                });

                btnGallery[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < requiredFilesValues.size(); j++) {
                            int bId = btnGallery[j].getId();
                            int id = v.getId();
                            if (bId == id) {
                                finalPosition = j;
                            }
                        }

                        // The first storage permission is checked and the whole set is requested.
                        // A grant continues in onRequestPermissionsResult under
                        // READ_EXTERNAL_STORAGE_PERMISSION_REQUEST.
                        if (ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(),
                                    READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                        } else {
                            openSystemAlbum();
                        }
                    }
                });

                linear_2[i].addView(btnCamera[i]);
                linear_2[i].addView(btnGallery[i]);

                // The button column is the first child of the inner row and the image the second.
                linear_1[i].addView(linear_2[i]);
                linear_1[i].addView(imgRequiredFilesImage[i]);

                linear[i].addView(txtRequiredFilesTitle[i]);
                linear[i].addView(linear_1[i]);
            }
        }

        // Blocks are added in list order, unlike the gender rows.
        for (int i = 0; i < requiredFilesValues.size(); i++) {
            requiredFileLayout.addView(linear[i]);
        }

        // The scroll position left from the longer step one is reset to the top of step two.
        parentScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Lets any app that offers image content return one image. The result comes back in
     * onActivityResult under REQUEST_SYSTEM_PICTURE.
     */
    public void openSystemAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_SYSTEM_PICTURE);
    }

    /**
     * Back on step two returns to step one instead of leaving the screen. This method consumes the
     * back key and passes every other key to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstLevelLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {
                // Going back keeps the built rows in memory. A new confirm on step one rebuilds
                // them from a fresh response.
                firstLevelLayout.setVisibility(View.VISIBLE);
                secondLevelLayout.setVisibility(View.GONE);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results are told apart by request code. A cancelled result, or a code not listed here,
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                // The full image at the file URI built when the camera was launched is decoded
                // into memory, so it can be shown after the upload.
                mImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        Uri.parse(currentPhotoPath));
                // finalPosition was set by the button tap that launched the camera, so the name
                // belongs to that row.
                currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();
                // The Handler is created on the main thread, so the upload task is started from
                // the main thread's queue 400 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new postRequiredFileCustomTask().execute();
                    }
                }, 400);
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showMessage(context, getString(R.string.error));
            }
        } else if (requestCode == REQUEST_SYSTEM_PICTURE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The returned URI is turned into a file path. If no non-empty path comes back, the
            // picked image is ignored without a message.
            String imagePath = FilePathResolver.getPath(context, uri);
            if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                mImageBitmap = BitmapFactory.decodeFile(imagePath);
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
        } else if (requestCode == GET_ADDRESS_LIST && resultCode == Activity.RESULT_OK) {
            // The response holds fields separated by " __ ": address id, province, city, address
            // and postal code. Example: "12 __ P __ C __ A __ 1234567890" sets addressId to 12 and
            // shows the other four values. An empty response changes nothing.
            String response = data.getStringExtra("data");
            if (!response.equals("")) {
                addressId = Integer.parseInt(response.split(" __ ")[0]);
                // The saved address carries no province or city id, so ids picked before it no
                // longer match the shown names and must be picked again.
                provinceId = cityId = -100;
                state = response.split(" __ ")[1];
                city = response.split(" __ ")[2];
                address = response.split(" __ ")[3];
                postalCode = response.split(" __ ")[4];

                txtInsurerState.setText(state);
                txtInsurerCity.setText(city);
                txtInsurerAddress.setText(address);
                txtInsurerPostalCode.setText(postalCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Handles the answers to the two permission requests made from the required-file buttons.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // An empty grantResults means the request was interrupted and counts as a denial. The
            // permission arrays requested here each hold the relevant permission first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same capture steps as the camera button, run once the permission is granted, for
                // the row stored in finalPosition.
                Intent takePictureIntent = new
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File f = new File(
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            requiredFilesValues.get(finalPosition).getFileName() + ".jpg");

                    currentPhotoPath = "file:" + f.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(context,
                                    getPackageName() + ".provider",
                                    f));
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            } else {
                // On a denial a message is shown and nothing else happens; the user can tap the
                // camera button again.
                AppUtils.showMessage(context, "اجازه دسترسی به دوربین داده نشد.");
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted storage permission opens the picker straight away for the row stored
                // in finalPosition.
                openSystemAlbum();
            } else {
                AppUtils.showMessage(context, "اجازه دسترسی به حافظه گوشی جهت ارسال تصویر داده نشد!");
            }
        }
    }

    /**
     * The activity is finished after the default handling, with its own slide transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Hides the overlay and dismisses the shared dialog, setting it to null so the next task
     * creates a fresh one, then shows a network failure message.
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
     * Runs on return from any screen opened here, so the overlay shown before launching it is
     * hidden again. The toolbar text is also styled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    /**
     * Handles the three clickable texts set up in onCreate. Every branch starts its own task,
     * which opens its own progress dialog if none is showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtInsurerState) {
            new getInsurerProvinceCustomTask().execute();

        } else if (id == R.id.txtInsurerCity) {
            // The city list needs both province text and a picked provinceId. Choosing a saved
            // address fills the text but resets provinceId, so the province must be picked again
            // before a city can be chosen.
            if (!txtInsurerState.getText().toString().equals("") && provinceId != -100) {
                new getInsurerProvinceCityCustomTask().execute();
            } else {
                AppUtils.showMessage(context, "لطفا ابتدا استان را انتخاب کنید.");
            }

        } else if (id == R.id.txtChoiceAddress) {
            new getAddressCustomTask().execute();
        }

        // The keyboard is hidden after any of these clicks, including the one that only shows the
        // province-first message.
        AppUtils.hideKeyboard(activity);
    }
}
