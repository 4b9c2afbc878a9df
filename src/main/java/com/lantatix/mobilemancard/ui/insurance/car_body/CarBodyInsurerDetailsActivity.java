package com.lantatix.mobilemancard.ui.insurance.car_body;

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
import android.graphics.drawable.Drawable;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import a.DimensionUtils;
import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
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
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import e6.FilePathResolver;
import pickermodel.PersianDateSelectionEvent;
import launcher.ActivityLauncher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that the gender buttons, birth date, province, city and
 * saved-address views share one onClick that routes by view id. The next-page button is not routed
 * there: it has its own touch listener, set in onCreate, that calls confirmClickButton.
 */
public class CarBodyInsurerDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Both point to this activity once onCreate has run. The inner task classes and the
     * dynamically built listeners use them wherever they need a Context or an Activity.
     */
    public Context context;
    public Activity activity;
    public LinearLayout activityLayout;

    /**
     * The *Text views are labels that initUI only restyles with the regular typeface. The input
     * views below get the bold typeface and hold the values that confirmClickButton validates and
     * that the tasks send.
     */
    public TextView txtInsurerFirstNameText;
    public TextView txtInsurerLastNameText;
    public TextView txtInsurerNationalCodeText;
    public TextView txtInsurerBirthDateText;
    public TextView txtInsurerCellphoneNumberText;
    public TextView txtInsurerFixLinePhoneNumberText;
    public TextView txtInsurerGenderText;
    public TextView txtInsurerStateText;
    public TextView txtInsurerCityText;
    public TextView txtInsurerPostalCodeText;
    public TextView txtInsurerAddressText;
    public EditText txtInsurerFirstName;
    public EditText txtInsurerLastName;
    public EditText txtInsurerNationalCode;
    public TextView txtInsurerBirthDate;
    public EditText txtInsurerCellphoneNumber;
    public EditText txtInsurerFixLinePhoneNumber;
    public RadioButton rbtnMale;
    public RadioButton rbtnFemale;
    public EditText txtInsurerState;
    public EditText txtInsurerCity;
    public EditText txtInsurerPostalCode;
    public EditText txtInsurerAddress;
    public TextView txtChoiceAddress;

    /**
     * Exactly one of these two panels is meant to be visible. onKeyDown and confirmClickButton
     * branch on which one it is, and updateRequiredFilesList switches from the first panel to the
     * second.
     */
    public LinearLayout firstLevelLayout;
    public LinearLayout secondLevelLayout;

    /**
     * Rebuilt by updateRequiredFilesList with one entry per required file, in requiredFilesValues
     * order. finalPosition indexes these arrays, and the second panel counts as complete only when
     * every image view holds a drawable.
     */
    public LinearLayout requiredFileLayout;
    public TextView[] txtRequiredFilesTitle;
    public ImageView[] imgRequiredFilesImage;
    public ScrollView parentScrollView;
    public Button btnNextPage;

    /**
     * Drawn on the right side of each gender button in place of the default radio circle; the two
     * gender handlers swap them.
     */
    public Drawable radio_on_button;
    public Drawable radio_off_button;

    /**
     * Shared by all tasks. A task creates and shows one only when this is null, and whichever code
     * dismisses it also sets it back to null. As a result, chained tasks reuse the dialog that is
     * already showing, and the first task after a dismissal opens a fresh one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Made visible by the tasks before a list, address, error or receiver screen opens. onResume
     * and showNetworkErrorMessage hide it again.
     */
    public RealtimeBlurView transparentLayout;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * The two permission codes are matched in onRequestPermissionsResult and the two activity
     * codes in onActivityResult. The saved-address picker uses the literal 102, which differs from
     * all four.
     */
    public static int MY_CAMERA_PERMISSION_CODE = 100,
            CAMERA_REQUEST = 1000,
            READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101,
            REQUEST_SYSTEM_PICTURE = 1001;

    /**
     * Bitmap of the image most recently taken or picked. postRequiredFileCustomTask loads it into
     * the row at finalPosition, but only after the upload succeeds.
     */
    public Bitmap mImageBitmap;

    /**
     * Refilled from the server reply by getRequiredFilesCustomTask, which clears it on every
     * successful reply before parsing.
     */
    public List<InsuranceRequiredFilesDataItem> requiredFilesValues = new ArrayList<>();

    public SessionStore apiService = SessionStore.instance;

    /**
     * currentPhotoPath carries a file: prefix, so Uri.parse yields a file URI for
     * MediaStore.getBitmap; the same string is the path that the upload sends. currentPhotoName is
     * the file name of the required file at finalPosition.
     */
    public String currentPhotoPath = "";
    public String currentPhotoName = "";

    public String uniqueId;
    public String productId;
    /**
     * Hold the last address picked from the saved list or, for address and postalCode, the values
     * infoCustomTask last sent. confirmClickButton compares all four with the inputs to decide
     * whether a new address must be posted. state and city start empty and only a saved-address
     * pick sets them, so until one is picked the comparison fails whenever the state field has
     * text.
     */
    public String state = "";
    public String city = "";
    public String address = "";
    public String postalCode = "";

    /**
     * -100 marks not set. finalPosition is the row of the last pressed camera or album button, and
     * gender becomes 1 or 0 through the radio handlers. provinceId and cityId come from
     * ListActivity, where a missing id extra gives -1 rather than -100.
     */
    public int requestId = -100;
    public int finalPosition = -100;
    public int gender = -100;
    public int addressId = -100;
    public int provinceId = -100;
    public int cityId = -100;

    /**
     * Created in a field initializer, so it exists before onCreate runs. The province and city
     * tasks launch ListActivity through it with a per-call result callback.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher =
            ActivityLauncher.register(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_car_body_insurer_details);
        // Portrait orientation is requested only below Android 8.0 (API 26); on newer versions
        // this call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the soft keyboard hidden when the window opens and resizes the layout when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = CarBodyInsurerDetailsActivity.this;
        activity = CarBodyInsurerDetailsActivity.this;
        new ActivityHelper(this).apply();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns non-null here because setSupportActionBar was just called
        // with the toolbar from the layout.
        actionBar.setDisplayShowTitleEnabled(false);
        // initUI has to run before the lines below, because it assigns every view field that the
        // filters and listeners use. A field still null at this point would throw.
        initUI();
        // setFilters replaces any filters set in the layout. The caps of 10 and 11 on the national
        // code, the phone numbers and the postal code equal the minimum lengths that
        // confirmClickButton checks. Those fields therefore pass only at exactly that length: a
        // 9-digit postal code is rejected, and an 11th digit cannot be typed.
        txtInsurerFirstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        txtInsurerLastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        txtInsurerNationalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtInsurerCellphoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerFixLinePhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // With no extras, requestId stays -100. When extras exist but lack the requestId key,
        // Bundle.getInt returns 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            getBundleExtra(bundle);
        }
        // Read once here. The ACTION_UP check below compares the touch point against this position
        // plus the button's current width and height.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float buttonX = event.getX();
                float buttonY = event.getY();
                // ACTION_DOWN swaps in the pressed background. ACTION_UP restores the normal
                // background and calls confirmClickButton only when the release point is inside
                // the checked rectangle. Any other action, such as ACTION_CANCEL, leaves the
                // background as it is. Returning false leaves the event unconsumed, so the
                // button's own touch handling still runs.
                switch(event.getAction()){
                    case android.view.MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                        if(buttonX >= viewX && buttonX <= (viewX + btnNextPage.getWidth()) && buttonY >= viewY && buttonY <= (viewY + btnNextPage.getHeight()))
                            confirmClickButton();
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });
        // All six views are routed to onClick, which switches on their ids.
        rbtnMale.setOnClickListener(this);
        rbtnFemale.setOnClickListener(this);
        txtInsurerBirthDate.setOnClickListener(this);
        txtInsurerState.setOnClickListener(this);
        txtInsurerCity.setOnClickListener(this);
        txtChoiceAddress.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the blur overlay that a task showed before opening another screen, so it is gone
        // when the user comes back. The toolbar font is set here on each resume, using the bold
        // typeface loaded in initUI.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbar_text = (TextView) findViewById(R.id.txtToolbarText);
        toolbar_text.setTypeface(tf_bold);
    }

    /**
     * Reads the three launch extras. Bundle.getString returns null for a missing key, so productId
     * or uniqueId can end up null.
     */
    public void getBundleExtra(Bundle bundle){
        productId = bundle.getString("productId");
        uniqueId = bundle.getString("uniqueId");
        requestId = bundle.getInt("requestId");
    }

    public void initUI(){
        // Both typefaces are loaded before any setTypeface call below uses them.
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);
        txtInsurerFirstName = (EditText) findViewById(R.id.txtInsurerFirstName);
        txtInsurerLastName = (EditText) findViewById(R.id.txtInsurerLastName);
        txtInsurerNationalCode = (EditText) findViewById(R.id.txtInsurerNationalCode);
        txtInsurerBirthDate = (TextView) findViewById(R.id.txtInsurerBirthDate);
        txtInsurerCellphoneNumber = (EditText) findViewById(R.id.txtInsurerCellphoneNumber);
        txtInsurerFixLinePhoneNumber = (EditText) findViewById(R.id.txtInsurerFixLinePhoneNumber);
        txtInsurerState = (EditText) findViewById(R.id.txtInsurerState);
        txtInsurerCity = (EditText) findViewById(R.id.txtInsurerCity);
        txtInsurerPostalCode = (EditText) findViewById(R.id.txtInsurerPostalCode);
        txtInsurerAddress = (EditText) findViewById(R.id.txtInsurerAddress);
        txtChoiceAddress = (TextView) findViewById(R.id.txtChoiceAddress);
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
        // The first name field takes the initial focus.
        txtInsurerFirstName.setFocusable(true);
        txtInsurerFirstName.setFocusableInTouchMode(true);
        txtInsurerFirstName.requestFocus();

        txtInsurerFirstNameText = (TextView) findViewById(R.id.txtInsurerFirstNameText);
        txtInsurerLastNameText = (TextView) findViewById(R.id.txtInsurerLastNameText);
        txtInsurerNationalCodeText = (TextView) findViewById(R.id.txtInsurerNationalCodeText);
        txtInsurerBirthDateText = (TextView) findViewById(R.id.txtInsurerBirthDateText);
        txtInsurerCellphoneNumberText = (TextView) findViewById(R.id.txtInsurerCellphoneNumberText);
        txtInsurerFixLinePhoneNumberText = (TextView) findViewById(R.id.txtInsurerFixLinePhoneNumberText);
        txtInsurerGenderText = (TextView) findViewById(R.id.txtInsurerGenderText);
        txtInsurerStateText = (TextView) findViewById(R.id.txtInsurerStateText);
        txtInsurerCityText = (TextView) findViewById(R.id.txtInsurerCityText);
        txtInsurerPostalCodeText = (TextView) findViewById(R.id.txtInsurerPostalCodeText);
        txtInsurerAddressText = (TextView) findViewById(R.id.txtInsurerAddressText);
        txtInsurerFirstNameText.setTypeface(tf);
        txtInsurerLastNameText.setTypeface(tf);
        txtInsurerNationalCodeText.setTypeface(tf);
        txtInsurerBirthDateText.setTypeface(tf);
        txtInsurerCellphoneNumberText.setTypeface(tf);
        txtInsurerFixLinePhoneNumberText.setTypeface(tf);
        txtInsurerGenderText.setTypeface(tf);
        txtInsurerStateText.setTypeface(tf);
        txtInsurerCityText.setTypeface(tf);
        txtInsurerPostalCodeText.setTypeface(tf);
        txtInsurerAddressText.setTypeface(tf);

        // setButtonDrawable(null) removes the default radio circle, and the off drawable is drawn
        // on the right instead. The click handlers later swap it for the on drawable.
        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);
        rbtnMale = (RadioButton) findViewById(R.id.rbtnMale);
        rbtnMale.setTypeface(tf);
        rbtnMale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnMale.setButtonDrawable(null);
        rbtnFemale = (RadioButton) findViewById(R.id.rbtnFemale);
        rbtnFemale.setTypeface(tf);
        rbtnFemale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnFemale.setButtonDrawable(null);

        firstLevelLayout = (LinearLayout) findViewById(R.id.firstLevelLayout);
        secondLevelLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
        requiredFileLayout = (LinearLayout) findViewById(R.id.requiredFileLayout);
        parentScrollView = (ScrollView) findViewById(R.id.parentScrollView);
        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Layout params built by AppUtils replace the ones inflated from XML for the root layout.
        LinearLayout.LayoutParams layoutParams = AppUtils.createLayoutParams(activity, true, 0, 0, 0);
        activityLayout.setLayoutParams(layoutParams);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the first level closes the screen. Back on the second level returns to the first
        // level and keeps the entered data. The method returns true for the back key; other keys
        // get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(firstLevelLayout.getVisibility() == View.VISIBLE)
                onBackPressed();
            else if(secondLevelLayout.getVisibility() == View.VISIBLE){
                firstLevelLayout.setVisibility(View.VISIBLE);
                secondLevelLayout.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Finishes after the default back handling, and overridePendingTransition then sets the
        // slide animation for closing the screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        // Each case starts the matching picker or task. The keyboard is hidden after any click
        // that reaches this method, including ids that no case matches.
        switch(v.getId()){
            case R.id.rbtnMale:
                rbtnMaleIsChecked();
                break;
            case R.id.rbtnFemale:
                rbtnFemaleIsChecked();
                break;
            case R.id.txtInsurerBirthDate:
                pickerShow();
                break;
            case R.id.txtInsurerState:
                new getInsurerProvinceCustomTask().execute();
                break;
            case R.id.txtInsurerCity:
                // The city lookup needs a province id from the province list. If the state text is
                // empty, or provinceId is still -100 (for example after a saved address was
                // picked, which resets it), a toast is shown instead of querying cities.
                if(txtInsurerState.getText().toString().equals("") || provinceId == -100)
                    AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0627\u0633\u062a\u0627\u0646 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                else
                    new getInsurerProvinceCityCustomTask().execute();
                break;
            case R.id.txtChoiceAddress:
                new getAddressCustomTask().execute();
                break;
        }
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Fetches the province list for requestId and, on success, opens ListActivity tagged as the
     * state list. The picked id and name come back through the activityLauncher callback. The
     * private constructor limits creation to code in this activity.
     */
    public class getInsurerProvinceCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                // Creates a dialog only when no other task already has one up.
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the main thread, so it touches only requestId and the task's own result
            // field.
            result = apiService.getInsurerProvinces(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Index 1 is the error flag, and any text that Boolean.parseBoolean does not read
                // as true counts as success. putStringArrayList needs an ArrayList, so the cast
                // throws if SessionStore returned another List type, and the catch then reports it
                // as a network error.
                if(!Boolean.parseBoolean(result.get(1))){
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-state");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    // The lambda parameter named result shadows the task's result list. On
                    // RESULT_OK the province id and name are taken and the city text is cleared,
                    // so a city shown from an earlier province does not stay on screen.
                    activityLauncher.launch(intent, result -> {
                        if(result.getResultCode() == Activity.RESULT_OK){
                            Intent intent1 = result.getData();
                            provinceId = intent1.getIntExtra("id", -1);
                            String state = intent1.getStringExtra("name");
                            txtInsurerState.setText(state);
                            txtInsurerCity.setText("");
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else{
                    transparentLayout.setVisibility(View.VISIBLE);
                    // ShowErrorMessage.ShowErrorMessage gets the whole reply first. Only when it
                    // returns false is the generic failure screen shown, carrying the message at
                    // index 2.
                    if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Follows the same flow as the province task but queries the cities of provinceId. The overlay
     * is shown before the branch, so both the success path and the error path leave it visible
     * until onResume.
     */
    public class getInsurerProvinceCityCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCityCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = apiService.getInsurerCities(requestId, provinceId);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                if(!Boolean.parseBoolean(result.get(1))){
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-city");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    // On RESULT_OK, stores the city id that postAddressCustomTask sends and shows
                    // the city name.
                    activityLauncher.launch(intent, result -> {
                        if(result.getResultCode() == Activity.RESULT_OK){
                            Intent intent12 = result.getData();
                            cityId = intent12.getIntExtra("id", -1);
                            String city = intent12.getStringExtra("name");
                            txtInsurerCity.setText(city);
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else{
                    if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the saved addresses for requestId and opens the address picker when there are any.
     */
    public class getAddressCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getAddressCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = apiService.getAddresses(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if(!Boolean.parseBoolean(result.get(1))){
                    // A reply longer than three entries holds at least one address, so
                    // InsuranceAddressActivity is opened with request code 102, which
                    // onActivityResult answers. A reply of exactly three entries means nothing is
                    // saved, and only a toast appears.
                    if(result.size() > 3){
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, InsuranceAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 102);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else
                        AppUtils.showToast(context, "\u0622\u062f\u0631\u0633\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                }
                else{
                    transparentLayout.setVisibility(View.VISIBLE);
                    if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Saves a newly typed address with cityId. On success it reads the new address id into
     * addressId and chains infoCustomTask.
     */
    public class postAddressCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * address and postalCode here shadow the activity fields of the same names, so setting
         * them does not change the values confirmClickButton compares against.
         */
        public List<String> result = new ArrayList<>();
        public String address;
        public String postalCode;

        private postAddressCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // View text is read in onPreExecute, which runs on the main thread, so that
                // doInBackground does not touch views.
                address = txtInsurerAddress.getText().toString();
                postalCode = txtInsurerPostalCode.getText().toString();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = apiService.postAddress(address, cityId, postalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();

                // On success the progress dialog is left showing. infoCustomTask finds it non-null
                // and reuses it, so a single dialog covers the whole chain.
                if(!Boolean.parseBoolean(result.get(1))){
                    // Index 3 of a successful reply holds the new address id. A value that is not
                    // an integer throws NumberFormatException, which the catch turns into the
                    // network error path.
                    addressId = Integer.parseInt(result.get(3));
                    new infoCustomTask().execute();
                }
                else{
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the applicant's details together with addressId and the address fields. On success it
     * chains getRequiredFilesCustomTask and keeps the progress dialog up.
     */
    public class infoCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String firstName, lastName, nationalCode, mobileNumber, phoneNumber, birthDate;

        private infoCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // Every input is snapshotted here on the main thread for doInBackground to send.
            firstName = txtInsurerFirstName.getText().toString();
            lastName = txtInsurerLastName.getText().toString();
            mobileNumber = txtInsurerCellphoneNumber.getText().toString();
            nationalCode = txtInsurerNationalCode.getText().toString();
            birthDate = txtInsurerBirthDate.getText().toString();
            phoneNumber = txtInsurerFixLinePhoneNumber.getText().toString();
            // remembered on the activity so an unchanged address is not posted again
            address = txtInsurerAddress.getText().toString();
            postalCode = txtInsurerPostalCode.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... params) {
            // confirmClickButton requires a checked gender button before any path reaches this
            // task, so gender is 1 or 0 here. addressId is the picked or newly posted id.
            result = apiService.api.carBodyInfo(requestId, addressId, address, cityId, postalCode, firstName, lastName, mobileNumber, nationalCode, birthDate, phoneNumber, gender);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();
                // Unlike the other tasks, this error branch does not call ShowErrorMessage and
                // always shows the generic failure screen.
                if(!Boolean.parseBoolean(result.get(1)))
                    new getRequiredFilesCustomTask().execute();
                else{
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Switches to the second panel and rebuilds one row per required file: a title above a
     * horizontal strip that holds a column of camera and album buttons next to an image. Each dp
     * size becomes pixels as dp * density + 0.5, truncated; at density 1.5, 180 dp gives 270.5,
     * which becomes 270 px, and 5 dp gives 8 px. All views in a row share the file's id, which the
     * button listeners match to find the row index.
     */
    public void updateRequiredFilesList(){
        firstLevelLayout.setVisibility(View.GONE);
        secondLevelLayout.setVisibility(View.VISIBLE);

        // layout parameters for the outer layout of each required file...
        float scale = context.getResources().getDisplayMetrics().density;
        // Rows are 180 dp tall with 10 dp side margins and 5 dp vertical margins. The 150 dp image
        // strip below leaves the rest of the row for the title.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(180 * scale + 0.5f));
        int top = (int)(5 * scale + 0.5f);
        int bottom = (int)(5 * scale + 0.5f);
        int right = (int)(10 * scale + 0.5f);
        int left = (int)(10 * scale + 0.5f);
        layoutParam.setMargins(left, top, right, bottom);

        //layout parameter for the title textview shown above the image row...
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int title_top = (int)(0 * scale + 0.5f);
        int title_bottom = (int)(0 * scale + 0.5f);
        int title_right = (int)(15 * scale + 0.5f);
        int title_left = (int)(0 * scale + 0.5f);
        titleParam.setMargins(title_left, title_top, title_right, title_bottom);

        //layout parameter for the image row, the second child of the outer layout... it holds the buttons layout and the image...
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(150 * scale + 0.5f));

        //layout parameter for the image inside the image row...
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.3f);
        // With zero widths and weights of 2.3 for the image and 0.5 for the button column, the
        // image takes 2.3 / 2.8 of the strip width, about 82 percent, and the button column takes
        // the rest.
        int imageTop = (int)(5 * scale + 0.5f);
        int imageBottom = (int)(0 * scale + 0.5f);
        int imageRight = (int)(0 * scale + 0.5f);
        int imageLeft = (int)(0 * scale + 0.5f);
        imgParam.setMargins(imageLeft, imageTop, imageRight, imageBottom);

        //layout parameter for the buttons layout inside the image row...
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, .5f);

        //layout parameter for buttons...
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams((int)(40 * scale + 0.5f), (int)(40 * scale + 0.5f));
        // top, bottom, right and left are reused here as the camera button's margins: the button
        // is 40 by 40 dp with 5 dp below it and 10 dp on its right.
        top = (int)(0 * scale + 0.5f);
        bottom = (int)(5 * scale + 0.5f);
        right = (int)(10 * scale + 0.5f);
        left = (int)(0 * scale + 0.5f);
        btnParam.setMargins(left, top, right, bottom);

        // The album button is 40 by 35 dp with 5 dp above it, so the two buttons sit stacked in
        // the centered column.
        LinearLayout.LayoutParams btnParam1 = new LinearLayout.LayoutParams((int)(40 * scale + 0.5f), (int)(35 * scale + 0.5f));
        top = (int)(5 * scale + 0.5f);
        bottom = (int)(0 * scale + 0.5f);
        right = (int)(10 * scale + 0.5f);
        left = (int)(0 * scale + 0.5f);
        btnParam1.setMargins(left, top, right, bottom);

        // Clears the rows from any earlier call, so a later successful submit that reaches this
        // panel again does not duplicate them.
        requiredFileLayout.removeAllViews();

        // The title and image arrays are fields because later callbacks index them through
        // finalPosition. The button arrays stay local, and the click listeners below capture them.
        LinearLayout[] linearLayout = new LinearLayout[requiredFilesValues.size()];
        LinearLayout[] imageLinearLayout = new LinearLayout[requiredFilesValues.size()];
        LinearLayout[] buttonLinearLayout = new LinearLayout[requiredFilesValues.size()];
        Button[] btnCamera = new Button[requiredFilesValues.size()];
        Button[] btnAlbum = new Button[requiredFilesValues.size()];
        txtRequiredFilesTitle = new TextView[requiredFilesValues.size()];
        imgRequiredFilesImage = new ImageView[requiredFilesValues.size()];
        for(int i = 0 ; i < requiredFilesValues.size() ; i++){
            linearLayout[i] = new LinearLayout(context);
            // The same item id goes on the row, the title, the image, the button column and both
            // buttons, so ids in this view tree are not unique.
            linearLayout[i].setId(requiredFilesValues.get(i).getId());
            linearLayout[i].setOrientation(LinearLayout.VERTICAL);
            linearLayout[i].setLayoutParams(layoutParam);

            imageLinearLayout[i] = new LinearLayout(context);
            imageLinearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            imageLinearLayout[i].setLayoutParams(imageLayoutParam);
            txtRequiredFilesTitle[i] = new TextView(context);
            txtRequiredFilesTitle[i].setId(requiredFilesValues.get(i).getId());
            txtRequiredFilesTitle[i].setText(requiredFilesValues.get(i).getTitle());
            txtRequiredFilesTitle[i].setTypeface(tf_bold);
            txtRequiredFilesTitle[i].setTextSize(11);
            txtRequiredFilesTitle[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtRequiredFilesTitle[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            txtRequiredFilesTitle[i].setLayoutParams(titleParam);
            imgRequiredFilesImage[i] = new ImageView(context);
            imgRequiredFilesImage[i].setId(requiredFilesValues.get(i).getId());
            imgRequiredFilesImage[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
            // These padding values are raw pixels, unlike the dp-based sizes above.
            imgRequiredFilesImage[i].setPadding(5, 5, 5, 5);
            imgRequiredFilesImage[i].setLayoutParams(imgParam);
            buttonLinearLayout[i] = new LinearLayout(context);
            buttonLinearLayout[i].setId(requiredFilesValues.get(i).getId());
            buttonLinearLayout[i].setGravity(Gravity.CENTER);
            buttonLinearLayout[i].setOrientation(LinearLayout.VERTICAL);
            buttonLinearLayout[i].setLayoutParams(buttonLayoutParam);
            btnCamera[i] = new Button(context);
            btnCamera[i].setId(requiredFilesValues.get(i).getId());
            btnCamera[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_camera));
            btnCamera[i].setGravity(Gravity.CENTER);
            btnCamera[i].setLayoutParams(btnParam);
            btnAlbum[i] = new Button(context);
            btnAlbum[i].setId(requiredFilesValues.get(i).getId());
            btnAlbum[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_gallery));
            btnAlbum[i].setGravity(Gravity.CENTER);
            btnAlbum[i].setLayoutParams(btnParam1);

            btnCamera[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Scans every camera button for the clicked id, and the last match wins, so
                    // two items with the same id would both resolve to the later row. The index is
                    // stored in finalPosition because the permission and camera results arrive
                    // later and need it.
                    for(int j = 0 ; j < requiredFilesValues.size() ; j++){
                        if(btnCamera[j].getId() == view.getId())
                            finalPosition = j;
                    }
                    String[] permissions = {Manifest.permission.CAMERA};
                    // Without camera permission, this branch only makes the request;
                    // onRequestPermissionsResult repeats the launch below when the permission is
                    // granted.
                    if(ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(activity, permissions, MY_CAMERA_PERMISSION_CODE);
                    else{
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // When no app can handle image capture, resolveActivity returns null and
                        // nothing happens.
                        if(cameraIntent.resolveActivity(getPackageManager()) != null){
                            // The photo goes to the app's external Pictures directory, named after
                            // the required file, so a second photo for the same file uses the same
                            // path. The camera app receives a FileProvider content URI with
                            // authority packageName + ".provider", while currentPhotoPath keeps
                            // the file: form for reading the photo and uploading it.
                            File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                            currentPhotoPath = "file:" + photoFile.getAbsolutePath();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile));
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        }
                    }
                }
            });
            btnAlbum[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    for(int j = 0 ; j < requiredFilesValues.size() ; j++){
                        if(btnAlbum[j].getId() == view.getId())
                            finalPosition = j;
                    }
                    // Only the first entry of the storage permission array is checked, but the
                    // whole array is requested.
                    if(ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                    else
                        openSystemAlbum();
                }
            });

            // The button column is added before the image inside the horizontal strip, and the
            // title before the strip inside the vertical row.
            buttonLinearLayout[i].addView(btnCamera[i]);
            buttonLinearLayout[i].addView(btnAlbum[i]);
            imageLinearLayout[i].addView(buttonLinearLayout[i]);
            imageLinearLayout[i].addView(imgRequiredFilesImage[i]);
            linearLayout[i].addView(txtRequiredFilesTitle[i]);
            linearLayout[i].addView(imageLinearLayout[i]);
        }

        // Rows are attached only after all of them are built.
        for(int i = 0 ; i < requiredFilesValues.size() ; i++)
            requiredFileLayout.addView(linearLayout[i]);

        // Scrolls the new panel to its top.
        parentScrollView.fullScroll(ScrollView.FOCUS_UP);
    }


    public void openSystemAlbum(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_SYSTEM_PICTURE);
    }

    /**
     * Sets gender to 1. The two buttons are kept mutually exclusive by hand: the checked state,
     * text color, typeface and right-side drawable are all set on both of them.
     */
    public void rbtnMaleIsChecked(){
        gender = 1;
        rbtnMale.setChecked(true);
        rbtnFemale.setChecked(false);
        rbtnMale.setTextColor(Color.parseColor("#43484c"));
        rbtnMale.setTypeface(tf_bold);
        rbtnFemale.setTextColor(Color.parseColor("#858585"));
        rbtnFemale.setTypeface(tf);
        rbtnMale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnFemale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
    }

    /**
     * Mirror of rbtnMaleIsChecked with gender set to 0.
     */
    public void rbtnFemaleIsChecked(){
        gender = 0;
        rbtnMale.setChecked(false);
        rbtnFemale.setChecked(true);
        rbtnMale.setTextColor(Color.parseColor("#858585"));
        rbtnMale.setTypeface(tf);
        rbtnFemale.setTextColor(Color.parseColor("#43484c"));
        rbtnFemale.setTypeface(tf_bold);
        rbtnMale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnFemale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
    }

    /**
     * Opens the date picker as a bottom sheet starting at year 1365, month 12, day 29, with years
     * from 1300 on. The typeface is assigned to a static field, so it applies to the dialog class
     * rather than to this one instance.
     */
    public void pickerShow(){
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog datePicker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);
        datePicker.positiveButtonString = "\u062a\u0627\u06cc\u06cc\u062f";
        datePicker.negativeButtonString = "\u0627\u0646\u0635\u0631\u0627\u0641";
        datePicker.todayButtonString = "\u0627\u0645\u0631\u0648\u0632";
        datePicker.todayButtonVisible = true;
        datePicker.t = Color.parseColor("#ebebeb");
        datePicker.p = Color.parseColor("#ebebeb");
        datePicker.q = Color.BLUE;
        datePicker.actionTextColor = Color.BLUE;
        datePicker.actionTextSize = 14;
        datePicker.negativeTextSize = 14;
        datePicker.o = 14;
        datePicker.setDefaultDate(1365, 12, 29);
        datePicker.minYear = 1300;
        datePicker.maxYear = Color.WHITE;
        datePicker.titleType = 1;
        datePicker.showInBottomSheet = true;
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;

        datePicker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event) {
                String day = "", month = "", year = "";
                // Month and day below 10 get a leading zero. For example, year 1370, month 3, day
                // 7 gives the prefix 1370/03/ and the day 07, which DimensionUtils.setDateText
                // receives together with the birth date view.
                year = String.valueOf(((PersianDateSelectionEvent) event).date.year);
                if(((PersianDateSelectionEvent) event).date.month < 10)
                    month = "0" + String.valueOf((((PersianDateSelectionEvent) event).date.month));
                else
                    month = "" + String.valueOf((((PersianDateSelectionEvent) event).date.month));
                if(((PersianDateSelectionEvent) event).date.day < 10)
                    day = "0" + String.valueOf((((PersianDateSelectionEvent) event).date.day));
                else
                    day = "" + String.valueOf((((PersianDateSelectionEvent) event).date.day));
                DimensionUtils.setDateText(new StringBuilder().append(year).append("/").append(month).append("/"), day,
                        txtInsurerBirthDate);
            }

            @Override
            public void onDismissed() {

            }
        };
        datePicker.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant, repeats the camera launch from the row listener, using the finalPosition
        // stored before the request; on denial, a toast is shown.
        if(requestCode == MY_CAMERA_PERMISSION_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if(cameraIntent.resolveActivity(getPackageManager()) != null){
                    File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                    currentPhotoPath = "file:" + photoFile.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
            else
                AppUtils.showToast(context, "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f.");
        }
        else if(requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST){
            // On grant, opens the gallery that was asked for before the request; on denial, a
            // toast is shown.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openSystemAlbum();
            else
                AppUtils.showToast(this, "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062d\u0627\u0641\u0638\u0647 \u06af\u0648\u0634\u06cc \u062c\u0647\u062a \u0627\u0631\u0633\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the full-size photo from the file: URI that the camera wrote to, then queues the
        // upload 400 ms later on this thread's Handler. An IOException shows the generic error
        // toast, and nothing is uploaded.
        if(requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK){
            try {
                mImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(currentPhotoPath));
                currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new postRequiredFileCustomTask().execute();
                    }
                }, 400);
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showToast(context, getString(R.string.error));
            }
        }
        else if(requestCode == REQUEST_SYSTEM_PICTURE && resultCode == Activity.RESULT_OK){
            // The content URI is turned into a file path by FilePathResolver. When that gives null
            // or an empty string, nothing is decoded or uploaded. Otherwise the decoded bitmap and
            // the same path feed the upload, as in the camera branch.
            Uri selectedImageUri = data.getData();
            String selectedImagePath = FilePathResolver.getPath(context, selectedImageUri);
            if(selectedImagePath != null && !TextUtils.isEmpty(selectedImagePath)){
                mImageBitmap = BitmapFactory.decodeFile(selectedImagePath);
                currentPhotoPath = ("file:" + selectedImagePath);
                currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new postRequiredFileCustomTask().execute();
                    }
                }, 400);
            }
        }
        else if(requestCode == 102 && resultCode == Activity.RESULT_OK){
            // picked address: id __ state __ city __ address __ postal code
            String result = data.getStringExtra("data");
            // An empty string leaves every field as it was. For example, 12 __ S __ C __ A __ P
            // sets addressId to 12 and fills state, city, address and postal code with S, C, A and
            // P.
            if(!result.equals("")){
                String parts[] = result.split(" __ ");
                addressId = Integer.parseInt(parts[0]);
                // The saved address carries no province or city id, so ids picked before it no
                // longer match the shown names and must be picked again.
                provinceId = cityId = -100;
                // The same values go into these fields and into the views, so confirmClickButton's
                // comparison succeeds unless the user edits one of them. In that case the picked
                // addressId is sent without posting the address again.
                state = parts[1];
                city = parts[2];
                address = parts[3];
                postalCode = parts[4];
                txtInsurerState.setText(state);
                txtInsurerCity.setText(city);
                txtInsurerAddress.setText(address);
                txtInsurerPostalCode.setText(postalCode);
            }
        }
    }

    /**
     * Fetches the list of files required for requestId and either builds the photo panel or, when
     * no files are needed, moves straight on to the logistics task.
     */
    public class getRequiredFilesCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getRequiredFilesCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = apiService.getRequiredFiles(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();
                if(!Boolean.parseBoolean(result.get(1))){
                    requiredFilesValues.clear();
                    // A reply of exactly three entries holds no files, so the photo panel is
                    // skipped and the logistics task runs while the progress dialog stays up.
                    if(result.size() == 3)
                        new getLogisticsRequirementCustomTask().execute();
                    else{
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // From index 3 on, each run of five consecutive entries makes one item: an
                        // integer id, two strings, a boolean and a string, in constructor order. A
                        // trailing group shorter than five is dropped. For example, 13 entries
                        // give 10 payload entries and two items, while 12 entries give two items
                        // and two ignored entries.
                        for(int i = 3 ; i < result.size() ; i++){
                            if(tmpResult.size() < 5){
                                tmpResult.add(result.get(i));
                                if(tmpResult.size() == 5){
                                    InsuranceRequiredFilesDataItem item = new InsuranceRequiredFilesDataItem(Integer.parseInt(tmpResult.get(0)),
                                            tmpResult.get(1),
                                            tmpResult.get(2),
                                            Boolean.parseBoolean(tmpResult.get(3)),
                                            tmpResult.get(4));
                                    requiredFilesValues.add(item);
                                    tmpResult.clear();
                                }
                            }
                        }
                        // Rebuilds the rows from the fresh list and shows the second panel.
                        updateRequiredFilesList();
                    }
                }
                else{
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Uploads the image at currentPhotoPath under currentPhotoName for requestId.
     */
    public class postRequiredFileCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private postRequiredFileCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = apiService.postRequiredFile(requestId, currentPhotoPath, currentPhotoName);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if(!Boolean.parseBoolean(result.get(1))){
                    AppUtils.showToast(context, "\u0641\u0627\u06cc\u0644 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
                    // Only a successful upload shows the bitmap in the row at finalPosition, and
                    // that drawable is what marks the row as done for confirmClickButton.
                    Glide.with(context)
                            .load(mImageBitmap)
                            .into(imgRequiredFilesImage[finalPosition]);
                }
                else{
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Final step of the flow. On success it opens InsuranceReceiverDetailsActivity with requestId,
     * the reply list, a fixed product name string and productId, and this activity stays in the
     * back stack beneath it.
     */
    public class getLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getLogisticsRequirementCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = apiService.getLogisticsRequirements(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            try{
                if(result == null)
                    showNetworkErrorMessage();
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The overlay is shown before the branch, so it also stays up behind the error
                // screens until onResume.
                transparentLayout.setVisibility(View.VISIBLE);
                if(!Boolean.parseBoolean(result.get(1))){
                    Intent intent = new Intent(context, InsuranceReceiverDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("requestId", requestId);
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    intent.putExtra("productName", "\u0628\u06cc\u0645\u0647 \u0628\u062f\u0646\u0647");
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else{
                    if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Called from the next-page touch listener. On the first panel it checks the fields in the
     * order of the else-if chain and stops at the first failure with a toast; on the second panel
     * it checks that every row has an uploaded image.
     */
    public void confirmClickButton(){
        if(firstLevelLayout.getVisibility() == View.VISIBLE){
            // matches needs the whole text to consist of the listed characters and whitespace,
            // with at least one character. All three patterns are evaluated up front but consulted
            // only after the empty and length checks, so the chain order alone decides which toast
            // appears.
            boolean check1 = txtInsurerFirstName.getText().toString().matches("[ \u067e\u0686\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0634\u0633\u06cc\u0628\u0644\u0627\u062a\u0646\u0645\u06a9\u06af\u0648\u0626\u062f\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625\u0623\u0621\u064b\u064c\u064d\u064e\u064f\u0650\u0651\\s]+");
            boolean check2 = txtInsurerLastName.getText().toString().matches("[ \u067e\u0686\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0634\u0633\u06cc\u0628\u0644\u0627\u062a\u0646\u0645\u06a9\u06af\u0648\u0626\u062f\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625\u0623\u0621\u064b\u064c\u064d\u064e\u064f\u0650\u0651\\s]+");
            // \p{InArabic} is the Unicode Arabic block; the address may also contain ASCII digits,
            // spaces, hyphens, underscores, asterisks and periods.
            boolean check4 = txtInsurerAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+");
            // on a validation error the keyboard is left as it is
            if(txtInsurerFirstName.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerLastName.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerFirstName.getText().length() < 2){
                AppUtils.showToast(context, "\u0646\u0627\u0645 \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 2 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
                return;
            }
            else if(txtInsurerLastName.getText().length() < 2){
                AppUtils.showToast(context, "\u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 2 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
                return;
            }
            else if(!check1){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0646\u0627\u0645 \u0641\u0642\u0637 \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0634\u0627\u0645\u0644 \u062d\u0631\u0648\u0641 \u0641\u0627\u0631\u0633\u06cc \u0628\u0627\u0634\u062f.");
                return;
            }
            else if(!check2){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0641\u0642\u0637 \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0634\u0627\u0645\u0644 \u062d\u0631\u0648\u0641 \u0641\u0627\u0631\u0633\u06cc \u0628\u0627\u0634\u062f.");
                return;
            }
            else if(txtInsurerNationalCode.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerNationalCode.getText().length() < 10){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerBirthDate.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerCellphoneNumber.length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerCellphoneNumber.length() < 11){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(!DimensionUtils.hasPrefix(txtInsurerCellphoneNumber, "09")){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0628\u0627\u06cc\u062f \u0628\u0627 09 \u0634\u0631\u0648\u0639 \u0634\u0648\u062f.");
                return;
            }
            else if(txtInsurerFixLinePhoneNumber.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerFixLinePhoneNumber.getText().length() < 11){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(!DimensionUtils.hasPrefix(txtInsurerFixLinePhoneNumber, "0")){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a \u0628\u0627\u06cc\u062f \u0628\u0627 0 \u0634\u0631\u0648\u0639 \u0634\u0648\u062f.");
                return;
            }
            else if(!rbtnMale.isChecked() && !rbtnFemale.isChecked()){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u062c\u0646\u0633\u06cc\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerState.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0627\u0633\u062a\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerCity.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0634\u0647\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerPostalCode.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u067e\u0633\u062a\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerPostalCode.getText().length() < 10){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u067e\u0633\u062a\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(txtInsurerAddress.getText().length() == 0){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                return;
            }
            else if(!check4){
                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f. \u0622\u062f\u0631\u0633 \u0641\u0642\u0637 \u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0634\u0627\u0645\u0644 \u062d\u0631\u0648\u0641 \u0648 \u0627\u0639\u062f\u0627\u062f \u0641\u0627\u0631\u0633\u06cc \u0628\u0627\u0634\u062f.");
                return;
            }
            else{
                // When state, city, address and postal code all equal the last saved or picked
                // values, the stored addressId is reused and only infoCustomTask runs. Otherwise
                // addressId is reset and a city picked from the list is required, because
                // postAddressCustomTask sends cityId. For example, after a saved address is picked
                // and only the postal code is edited, the comparison fails; picking a saved
                // address also reset cityId to -100, so a toast asks for a city before anything is
                // posted.
                if(txtInsurerState.getText().toString().equals(state) &&
                        txtInsurerCity.getText().toString().equals(city) &&
                        txtInsurerAddress.getText().toString().equals(address) &&
                        txtInsurerPostalCode.getText().toString().equals(postalCode))
                    new infoCustomTask().execute();
                else{
                    addressId = -100;
                    if(cityId == -100){
                        AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0647\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                        return;
                    }
                    new postAddressCustomTask().execute();
                }
            }
        }
        else if(secondLevelLayout.getVisibility() == View.VISIBLE){
            // Every row's image must hold a drawable, and only a successful upload sets one. With
            // no required files the loop passes at once and the logistics task runs.
            for(int i = 0 ; i < requiredFilesValues.size() ; i++){
                if(imgRequiredFilesImage[i].getDrawable() == null){
                    AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u062a\u0645\u0627\u0645 \u062a\u0635\u0627\u0648\u06cc\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0631\u0633\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                    return;
                }
            }
            new getLogisticsRequirementCustomTask().execute();
        }
        // Reached after a task has been started, or when neither panel is visible.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Shared failure path for the tasks. It hides the overlay, dismisses the progress dialog and
     * sets it to null so that the next task creates a new one, then shows the network failure
     * toast.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
