package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

import model.VehicleItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.model.SpinnerAdapter;
import adapter.VehicleListAdapter;

/**
 * Lets the user add or edit a licence plate and runs a toll, traffic-plan or side-park debt
 * inquiry for it. It also lists, removes and edits the user's saved plates.
 */
public class VehicleDebtAddNewLicencePlateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Common Objects of Class
     */
    public Context context;
    /**
     * Static so background callbacks and helpers can reach the current screen. It is overwritten
     * on every onCreate.
     */
    public static Activity activity;
    public SessionStore sessionStore = SessionStore.getInstance();

    /**
     * UI Components
     */
    public Button refreshButton;
    public AppCompatRadioButton normalPlateRadio, disabledPlateRadio;
    public LinearLayout plateContainer, inputLayout, listLayout;
    public ListView vehicleListView;
    public EditText plate1Input, plate3Input, plate4Input, ownerInput;
    public Spinner letterSpinner;
    public TextView errorText, toggleText, titleText, headerText;
    public Button submitButton;
    public ImageButton infoButton;
    public RelativeLayout mainLayout;
    public ArrayAdapter<String> letterAdapter;
    public ImageView disabledPlateIcon;
    public View transparentLayout;

    /**
     * Data Models and Adapters
     */
    public ArrayList<VehicleItem> vehicleItems = new ArrayList<>();
    public VehicleListAdapter vehicleAdapter;

    /**
     * Task-Related Objects
     */
    public List<String> resultList = new ArrayList<>();

    /**
     * Vehicle Selection Information
     */
    public String selectedActivity = "";
    public String selectedPlate, selectedVehicleType, selectedVehicleCode, selectedOwner;
    public String plate1, plate2, plate3, plate4;
    public String plateCategory = "";
    /**
     * Sent unchanged as the plate type in both add and edit requests. Nothing in this class
     * changes it.
     */
    public String plateType = "1";
    public String ownerName;
    public String serviceName = "";

    /**
     * Typefaces and Drawables
     */
    public Typeface appTypeface;
    public Drawable checkedIcon, uncheckedIcon;

    /**
     * Progress and Flags
     */
    public CustomProgressDialog loadingDialog;
    public boolean forceUpdate = false;
    public boolean normalPlateSelected = false;
    /**
     * -1 means no list row is expanded. onResume and collapsing a row both restore it.
     */
    public int selectedValue = -1;

    /**
     * Retry operation flags
     */
    public boolean retryGetHelp = false,
            retryVehicleList = false,
            retryAddVehicle = false,
            retryEditVehicle = false,
            retryRemovePlate = false,
            retryPayToll = false,
            retryTehranTraffic = false,
            retrySidePark = false;

    /**
     * Other Properties
     */
    public boolean isEditMode = false;
    public String intentAction;

    // Reads the selected service from the extras passed to this activity
    public void readSelectedActivity(Bundle bundle) {
        selectedActivity = bundle.getString("selectedActivity");
    }

    // Resets the refresh button background on every touch event
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restores the refresh button's normal background.
        refreshButton.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_btn_security));
        return super.dispatchTouchEvent(event);
    }

    // Reset form and UI to default state
    public void resetForm() {
        isEditMode = false;
        selectedPlate = "";
        selectedVehicleType = "";
        selectedVehicleCode = "";
        selectedOwner = "";

        // Reset radio button icons
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);

        // Uncheck radio buttons
        disabledPlateRadio.setChecked(false);
        normalPlateRadio.setChecked(false);

        // Reset text color and typeface
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPlateRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(appTypeface);
        disabledPlateRadio.setTypeface(appTypeface);

        // Clear all input fields
        ownerInput.setText("");
        plate1Input.setText("");
        plate3Input.setText("");
        plate4Input.setText("");

        // Show letter spinner, hide disabled icon
        letterSpinner.setVisibility(View.VISIBLE);
        disabledPlateIcon.setVisibility(View.GONE);
    }

    // Show the input section of the UI
    public void showInputLayout() {
        inputLayout.setVisibility(View.VISIBLE); // Show input layout
        listLayout.setVisibility(View.GONE); // Hide list layout
        mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white)); // Set main background color to white
    }

    /**
     * Bind UI elements from the layout to the corresponding class-level variables.
     */
    public void bindViews() {
        appTypeface = AppUtils.getTypeface(context, 0);

        refreshButton = (Button) findViewById(R.id.refreshButton);
        refreshButton.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_btn_security));

        checkedIcon = ContextCompat.getDrawable(context, R.drawable.radiobutton_checked);
        uncheckedIcon = ContextCompat.getDrawable(context, R.drawable.radiobutton_unchecked);

        // Apply typeface to help title and subtitle
        ((TextView) findViewById(R.id.helpTitle)).setTypeface(appTypeface);
        ((TextView) findViewById(R.id.helpSubtitle)).setTypeface(appTypeface);

        // Initialize layout sections
        inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        plateContainer = (LinearLayout) findViewById(R.id.textBox);
        vehicleListView = (ListView) findViewById(R.id.listView);

        // Plate input fields
        plate1Input = (EditText) findViewById(R.id.team);
        plate3Input = (EditText) findViewById(R.id.series);
        plate4Input = (EditText) findViewById(R.id.serialNumber);

        plate1Input.setTypeface(appTypeface);
        plate3Input.setTypeface(appTypeface);
        plate4Input.setTypeface(appTypeface);

        // Restrict lengths of plate input fields
        plate1Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        plate3Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        plate4Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        // Owner input field
        ownerInput = (EditText) findViewById(R.id.plateOwner);
        ownerInput.setTypeface(appTypeface);
        ownerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        ownerInput.requestFocus();

        disabledPlateIcon = (ImageView) findViewById(R.id.specialPlateLabel);

        // Header and error text
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTypeface(appTypeface);

        errorText = (TextView) findViewById(R.id.badConnText);
        errorText.setTypeface(appTypeface);

        headerText = (TextView) findViewById(R.id.listHeaderText);
        headerText.setTypeface(appTypeface);

        // Radio buttons for plate type selection
        normalPlateRadio = (AppCompatRadioButton) findViewById(R.id.generalCheckBox);
        normalPlateRadio.setTypeface(appTypeface);
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);

        disabledPlateRadio = (AppCompatRadioButton) findViewById(R.id.disabledCheckBox);
        disabledPlateRadio.setTypeface(appTypeface);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);

        // Buttons: submit, toggle list, and info
        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setTypeface(appTypeface, Typeface.BOLD);

        toggleText = (TextView) findViewById(R.id.imageText);
        toggleText.setTypeface(appTypeface);

        infoButton = (ImageButton) findViewById(R.id.imageButton);
        infoButton.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_person_info));

        // Spinner for plate letter selection
        String[] letterList = sessionStore.getValue("vehicle_license_characters").split(",");
        List<String> letterStringList = new ArrayList<>();

        for (int i = 0; i < letterList.length; i++) {
            letterStringList.add(letterList[i]);
        }

        letterSpinner = (Spinner) findViewById(R.id.spinner);
        letterAdapter = new SpinnerAdapter(this.context, R.layout.plaque_letter, letterStringList);
        letterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        letterSpinner.setAdapter(letterAdapter);

        try {
            // The dropdown height can only be set by reading the Spinner's private "mPopup" field.
            // If the field is missing or of another type, the error is logged and the default
            // height is kept.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(letterSpinner);
            // Height is in pixels, which caps how many letters are visible at once.
            popupWindow.setHeight(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Transparent overlay
        transparentLayout = findViewById(R.id.transparent_layout);
        // An alpha of 200 out of 255 keeps the overlay partly see-through.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Attach listeners to plate input fields for auto-navigation and validation logic.
     */
    public void addTextWatchers() {
        // Watcher for the first plate input field
        plate1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No implementation needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Close the keyboard and open the letter spinner once 2 characters are entered
                if (plate1Input.getText().toString().length() == 2) {
                    AppUtils.closeKeyboard(activity, context);

                    // The 100 ms delay lets the keyboard finish closing before the dropdown opens.
                    // The dropdown is skipped for disabled plates (no letter) and in edit mode,
                    // where the letter is set in code.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (disabledPlateIcon.getVisibility() != View.VISIBLE && !isEditMode) {
                                letterSpinner.performClick(); // Trigger spinner dropdown
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is rejected by clearing the field. The clear fires the watcher
                // again with empty text, which passes this check.
                if (s.toString().startsWith("0")) {
                    AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                    plate1Input.setText("");
                    plate1Input.requestFocus();
                }
            }
        });

        // Watcher for the third plate input field
        plate3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Move focus to 4th input if 3 characters entered
                if (plate3Input.getText().toString().length() == 3) {
                    plate4Input.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                    plate3Input.setText("");
                    plate3Input.requestFocus();
                }
            }
        });

        // Watcher for the fourth plate input field
        plate4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                    plate4Input.setText("");
                    plate4Input.requestFocus();
                }

                // Hide keyboard if last character entered
                if (plate4Input.getText().length() == 2) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(plate4Input.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Select the disabled plate option and update the UI accordingly.
     */
    public void selectDisabledPlate() {
        // Update drawables for radio buttons
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);

        // Update radio button checked state
        normalPlateRadio.setChecked(false);
        disabledPlateRadio.setChecked(true);

        // Change text colors to reflect selected state
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPlateRadio.setTextColor(Color.parseColor("#5f6267"));

        // Apply appropriate typefaces
        normalPlateRadio.setTypeface(appTypeface);
        disabledPlateRadio.setTypeface(appTypeface, Typeface.BOLD);

        // Update plate selection logic
        normalPlateSelected = false;
        // This category word is what submitPlate sends as plate2 for disabled plates. splitPlate
        // looks for the same word.
        plateCategory = "معلولین";

        // UI visibility adjustments
        letterSpinner.setVisibility(View.GONE);
        disabledPlateIcon.setVisibility(View.VISIBLE);
        disabledPlateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_person_icon_selected));

        // Background update
        plateContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.vehicle_debt_license_plate_edittext));
    }

    /**
     * Select the normal plate option and update UI accordingly.
     */
    public void selectNormalPlate() {
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);

        // Update radio button checked state
        normalPlateRadio.setChecked(true);
        disabledPlateRadio.setChecked(false);

        // Change text colors to reflect selected state
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        disabledPlateRadio.setTextColor(Color.parseColor("#858585"));

        // Apply appropriate typefaces
        normalPlateRadio.setTypeface(appTypeface, Typeface.BOLD);
        disabledPlateRadio.setTypeface(appTypeface);

        // Update plate selection logic
        normalPlateSelected = true;
        plateCategory = "";

        // UI visibility adjustments
        if (disabledPlateIcon.getVisibility() == View.VISIBLE) {
            letterSpinner.setVisibility(View.VISIBLE);
            disabledPlateIcon.setVisibility(View.GONE);
            letterSpinner.setSelection(0); // Reset to default item
        }

        plateContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.vehicle_debt_license_plate_edittext));

        // Ensure final visibility is correct
        letterSpinner.setVisibility(View.VISIBLE);
        disabledPlateIcon.setVisibility(View.GONE);
    }

    // Submit plate information based on conditions
    public void submitPlate() {

        try {
            // Retrieve plate components from UI
            if (disabledPlateIcon.getVisibility() == View.VISIBLE) {
                plate2 = "";
            } else {
                plate2 = letterSpinner.getSelectedItem().toString();
            }

            plate1 = plate1Input.getText().toString();
            plate3 = plate3Input.getText().toString();
            plate4 = plate4Input.getText().toString();
            ownerName = AppUtils.convertPersianToEnglish(ownerInput.getText().toString());

            // Validate plate type and letter
            if (plate2.equals("") && !normalPlateSelected) {
                plate2 = plateCategory;
            } else if (plate2.equals("") && normalPlateSelected) {
                AppUtils.showToast(context, "لطفا قسمت مربوط به حرف پلاک را پر کنید.");
                return;
            }

            // Validate plate type selection
            if (!normalPlateRadio.isChecked() && !disabledPlateRadio.isChecked()) {
                AppUtils.showToast(context, "لطفا نوع پلاک خودرو را انتخاب کنید.");
                return;
            }

            // Check if all required inputs are filled
            if (plate1.length() == 0 || plate3.length() == 0 || plate4.length() == 0) {
                AppUtils.showToast(context, "لطفا تمام فیلدها را پر کنید.");
                return;
            }

            // Check plate1 is filled when the disabled icon is not shown
            if (plate1.length() == 0 && disabledPlateIcon.getVisibility() != View.VISIBLE) {
                AppUtils.showToast(context, "لطفا تمام فیلدها را پر کنید.");
                return;
            }

            // Validate plate number length
            if (plate1.length() != 2 || plate3.length() != 3 || plate4.length() != 2) {
                AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                return;
            }

            // If plate format is valid, execute corresponding task
            if (!isEditMode) {
                if (selectedActivity.equals("PayToll")) {
                    new PayTollDetailTask().execute();
                } else if (selectedActivity.equals("TehranTraffic")) {
                    new TehranTrafficDetailTask().execute();
                } else if (selectedActivity.equals("SidePark")) {
                    new SideParkDetailTask().execute();
                }
            } else {
                new EditVehicleTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Display list of vehicles
    public void showVehicleList() {

        try {
            // Update layout visibility
            inputLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);

            // Set up the adapter for the vehicle list
            vehicleAdapter = new VehicleListAdapter(context, vehicleItems, this);
            vehicleListView.setAdapter(vehicleAdapter);
            vehicleListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // Handle item click
            vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Get selected item details
                    VehicleItem listItem =
                            (VehicleItem) parent.getItemAtPosition(position);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Request 1 returning RESULT_OK removes the selected vehicle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // The adapter is cleared first so the stale row is not
                // shown while the removal runs.
                if (resultCode == RESULT_OK) {
                    vehicleListView.setAdapter(null);
                    new RemoveVehicleTask().execute();
                }
                break;
        }
    }

    /**
     * Handle click events for UI components.
     */
    @Override
    public void onClick(View view) {
        // Check internet connection before any action
        if (!AppUtils.checkingInternetConnection(context)) {
            return;
        }

        switch (view.getId()) {

            case R.id.refreshButton:
                // Fetch help info
                new GetHelpCallback().execute();
                break;

            case R.id.generalCheckBox:
                selectNormalPlate();
                break;

            case R.id.disabledCheckBox:
                selectDisabledPlate();
                break;

            case R.id.submitBtn:
                submitPlate();
                break;

            case R.id.listLayout:
            case R.id.imageText:
            case R.id.imageButton:
                // Return to input layout mode
                selectNormalPlate();
                showInputLayout();
                break;
        }
    }

    /**
     * Initialize Activity and set up all UI logic on creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vehicle_debt_activation_layout);

            // Keep the keyboard hidden when the screen opens
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Store context statically and in session store
            context = this;
            activity = this;
            sessionStore.setContext(context);

            // Obtain intent data and action
            final Intent intent = getIntent();
            intentAction = intent.getAction();
            Uri data = intent.getData();

            // Setup toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            Button backButton = (Button) findViewById(R.id.backBtn);
            backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.back_button));

            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

            LinearLayout linealLayout = (LinearLayout) findViewById(R.id.linealLayout);

            linealLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Bind UI and initialize field listeners
            bindViews();
            addTextWatchers();

            // Spinner listener to trigger focus jump
            letterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This also fires for selections made in code, such as setSelection in the
                    // edit and reset paths. The jump to the third field happens only when the
                    // first field is already full.
                    if (plate1Input.getText().toString().length() == 2) {
                        plate3Input.requestFocus();
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(plate3Input.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Set on click listeners
            refreshButton.setOnClickListener(this);
            normalPlateRadio.setOnClickListener(this);
            disabledPlateRadio.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            inputLayout.setOnClickListener(this);
            toggleText.setOnClickListener(this);
            infoButton.setOnClickListener(this);
            listLayout.setOnClickListener(this);

            // Handle intent data if launched externally
            if (intentAction != null) {
                // A launch from a link continues only for a user who has logged in before, and
                // loads vehicles only when the link carries selectedActivity. Otherwise the user
                // is sent to registration and this screen closes.
                if (Boolean.parseBoolean(sessionStore.getValue("haveBeenLoggedInBefore"))) {
                    if (data.getQueryParameterNames().contains("selectedActivity")) {
                        selectedActivity = data.getQueryParameter("selectedActivity");

                        new LoadVehiclesTask().execute();
                    }
                } else {
                    Intent intentRegisterActivity = new Intent(context, RegisterActivity.class);
                    startActivity(intentRegisterActivity);
                    finish();
                }
            } else {
                // Check for extras passed manually
                Bundle extras = getIntent().getExtras();

                // Without extras, selectedActivity stays empty, so onResume sets no title and
                // submit starts no inquiry.
                if (extras != null) {
                    readSelectedActivity(extras);
                }

                new LoadVehiclesTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handle press of the back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {

            // If already on the input screen, reset the form
            if (inputLayout.getVisibility() == View.VISIBLE && errorText.getVisibility() != View.VISIBLE) {
                inputLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                resetForm();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Update the title and service name each time the screen is shown
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);
        selectedValue = -1;

        // Retrieve the toolbar title TextView
        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setTypeface(appTypeface, Typeface.BOLD);

        // Update title based on selected activity
        if (selectedActivity.equals("PayToll")) {
            titleText.setText("پرداخت عوارض آزادراهی");
            serviceName = "pay_toll";
        } else if (selectedActivity.equals("TehranTraffic")) {
            titleText.setText("طرح ترافیک تهران");
            serviceName = "tehran_traffic_plan";
        } else if (selectedActivity.equals("SidePark")) {
            titleText.setText("پارک حاشیه ای");
            serviceName = "side_park";
        }

        // If force update was triggered, close the activity
        if (forceUpdate) {
            onBackPressed();
        }
    }

    // Handles the UI update when selecting the "disabled" plate category from the edit form.
    // It updates plate UI components, sets checkbox icons, changes text styles,
    // and focuses the first input field.
    public void setDisabledPersonPlaqueForEdit() {
        // Hide letter spinner and show disabled person plate icon
        letterSpinner.setVisibility(View.GONE);
        disabledPlateIcon.setVisibility(View.VISIBLE);
        disabledPlateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_person_icon_selected));

        // Update radio button drawables to reflect selection state
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);

        // Update selection states
        normalPlateRadio.setChecked(false);
        disabledPlateRadio.setChecked(true);

        // Update text colors
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPlateRadio.setTextColor(Color.parseColor("#5f6267"));

        // Update typefaces to indicate selected state
        normalPlateRadio.setTypeface(appTypeface);
        disabledPlateRadio.setTypeface(appTypeface, Typeface.BOLD);

        // Update plate category and logic variables
        plateCategory = "معلولین";
        normalPlateSelected = false;

        // Set focus to the first text input
        plate1Input.requestFocus();
    }

    // Populates the form with license plate data for editing, including plate number,
    // letter and plate owner, and switches the form layout to edit mode.
    public void setLicensePlateDataForEdit(String[] content) {
        isEditMode = true;

        // Set plate number segments
        plate1Input.setText(content[0]);   // Left digits
        // ArrayAdapter.getPosition returns -1 for a letter not in the list.
        letterSpinner.setSelection(letterAdapter.getPosition(content[1])); // License letter
        plate3Input.setText(content[2]);   // Middle digits
        plate4Input.setText(content[3]);   // Right digits (last 2)

        // Set plate owner if available
        if (!content[6].equals("null")) {
            ownerInput.setText(content[6]);
        }

        // Focus the first plate segment
        plate1Input.requestFocus();

        // Show the input layout and hide the list layout
        inputLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        // Set the background color
        mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    // Sets the normal plaque selection for editing
    public void setNormalPlaqueForEdit(String category) {
        disabledPlateIcon.setVisibility(View.GONE);    // Hide disabled icon
        letterSpinner.setVisibility(View.VISIBLE);     // Show spinner
        letterSpinner.setSelection(letterAdapter.getPosition(category)); // Select the proper letter
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null); // Set normal icon as checked
        disabledPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        normalPlateRadio.setChecked(true);            // Normal plaque checked
        disabledPlateRadio.setChecked(false);
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        disabledPlateRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(appTypeface, Typeface.BOLD);
        disabledPlateRadio.setTypeface(appTypeface);
        plateCategory = "";
        normalPlateSelected = true;

        plate1Input.requestFocus();
    }

    // Toggles visibility of a vehicle list item with a specified position and vehicle data.
    // If the item's details are not visible, it makes the details view visible and sets the selected vehicle data.
    // If the details are already visible, it hides them and resets the selected item.
    // Notifies the adapter of data changes to refresh the view.
    public void visibleListItem(int position,
                                VehicleItem vehicle) {
        ListView listView = vehicleListView;

        // Get the details view for the list item at the given position
        LinearLayout vehicleDetailsView = listView.getChildAt(position -
                        listView.getFirstVisiblePosition())
                .findViewById(R.id.vehicle_details_view);

        // If details are hidden, show them and extract vehicle data
        if (vehicleDetailsView.getVisibility() == View.GONE) {
            vehicleDetailsView.setVisibility(View.VISIBLE);
            selectedValue = position;

            // Extract and store selected vehicle data
            selectedPlate = vehicle.getLicensePlate();
            selectedVehicleType = vehicle.getVehicleType();
            selectedVehicleCode = vehicle.getVehicleCode();
            selectedOwner = vehicle.getLicensePlateOwner();
        } else {
            // Hide details view
            vehicleDetailsView.setVisibility(View.GONE);
            selectedValue = -1;
        }

        // Notify the adapter that the data set has changed
        vehicleAdapter.notifyDataSetChanged();
    }

    // Splits a combined license plate string into separate tokens by using fixed indexes.
    // Additionally, adds vehicle-related metadata like type, code, and owner to the result list.
    public String[] splitPlate(String licensePlate) {
        /**
         *  license_plate[0] -> two-digit part
         *  license_plate[1] -> حرف
         *  license_plate[2] -> سریال
         *  license_plate[3] -> ایران
         *  license_plate[4] -> vehicle_type
         *  license_plate[5] -> vehicle_code
         *  license_plate[6] -> license_plate_owner
         */
        String[] license_plate = new String[7];

        // Case 1 -> معلولین
        if (licensePlate.contains("معلولین")) {
            // Splits by fixed character positions, so the input must be laid out as two digits,
            // the category or letter, three digits, then the rest. Example: "41X15842" gives
            // {"41", "X", "158", "42"}. A string shorter than the slice bounds (12, 8 or 6 chars
            // for the three cases) throws StringIndexOutOfBoundsException.
            license_plate[0] = licensePlate.substring(0, 2); // 41
            license_plate[1] = licensePlate.substring(2, 9); // معلولین
            license_plate[2] = licensePlate.substring(9, 12); // 158
            license_plate[3] = licensePlate.substring(12, licensePlate.length()); // 42
        } // Case 2 -> الف
        else if (licensePlate.contains("الف")) {
            license_plate[0] = licensePlate.substring(0, 2); // 41
            license_plate[1] = licensePlate.substring(2, 5); // الف
            license_plate[2] = licensePlate.substring(5, 8); // 158
            license_plate[3] = licensePlate.substring(8, licensePlate.length()); // 42
        } // Case 3 -> single-character letter
        else {
            license_plate[0] = licensePlate.substring(0, 2); // 41
            license_plate[1] = licensePlate.substring(2, 3); // letter
            license_plate[2] = licensePlate.substring(3, 6); // 158
            license_plate[3] = licensePlate.substring(6, licensePlate.length()); // 42
        }

        // Elements 4 to 6 are not parsed from the argument. They are copied from the current
        // selection fields, so visibleListItem must have run for the same vehicle first.
        license_plate[4] = this.selectedVehicleType;
        license_plate[5] = this.selectedVehicleCode;
        license_plate[6] = this.selectedOwner;

        return license_plate;
    }

    // AsyncTask to fetch the total debt details for side parking traffic using the provided
    // license plate segments (plate1-plate4). It performs the task in the background,
    // parses the result, and updates the UI based on the response.
    // Handles retries, error messages, and force-updates if necessary.
    public class SideParkDetailTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] request = null;

        // Called before the task execution
        @Override
        public void onPreExecute() {
            try {
                // Show loading dialog if it's not already showing
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }

                // Prepare the request plate data (split across 4 segments)
                request = new String[]{plate1, plate2, plate3, plate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Executes the API call in the background to retrieve side park traffic details
        @Override
        public Void doInBackground(Intent... params) {
            result = sessionStore.getSideParkDetail(sessionStore.
                    getValue("cellphoneNumber"), request);
            return null;
        }

        // Called after the background task is finished. Handles API response logic and UI updates.
        @Override
        public void onPostExecute(final Void unused) {

            try {
                // If result list has content
                if (result.size() > 1) {

                    // If no error, proceed to add the vehicle
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The detail reply is put in front of anything already in resultList.
                        // resultList is never cleared in this class, so earlier replies stay after
                        // it and are all passed to the detail screen.
                        resultList.addAll(0, result);
                        // The loading dialog is left open here. AddVehicleTask does not open its
                        // own and relies on the one from the detail task.
                        new AddVehicleTask().execute();
                    } else {
                        // Handle API failure

                        // If the token is invalid or expired, try refreshing
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retrySidePark = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Dismiss loading dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        // Handle specific failure messages

                        if (result.get(0).equals("version_is_not_valid")) {
                            forceUpdate = true;
                            String updatePath = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, updatePath);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "podNotComplete",
                                    getString(R.string.unsuccessful), result.get(2));

                            overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "userNotFound",
                                    getString(R.string.unsuccessful), result.get(2));

                            overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        } else {
                            // Handle other general errors
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "",
                                    context.getString(R.string.unsuccessful), result.get(2));

                            overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        }
                    }
                } else {
                    // result.size() <= 1 -> no valid data
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, context.getString(R.string.error_msg_1));
            }
        }
    }

    // AsyncTask to fetch and validate tehran traffic debt detail.
    // It prepares the license plate data, sends a request in the background,
    // processes the result, and updates the UI based on the response status.
    // It also handles retries, version update forcing, and displays appropriate messages.
    public class TehranTrafficDetailTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] request = null;

        // Called before the task starts
        @Override
        public void onPreExecute() {
            try {
                // Show loading dialog if it's not already being shown
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }

                // Prepare license plate data for the request
                request = new String[]{plate1, plate2, plate3, plate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Performs the background request for the Tehran traffic debt detail
        @Override
        public Void doInBackground(Intent... params) {
            result = sessionStore.getDeptDetailTehranTraffic(sessionStore.
                    getValue("cellphoneNumber"), request);
            return null;
        }

        // Called after the network request completes
        @Override
        public void onPostExecute(final Void unused) {

            try {
                // Check if result is valid
                if (result.size() > 1) {

                    // If no error returned
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Add the result to resultList and add the license plate
                        resultList.addAll(0, result);
                        new AddVehicleTask().execute();
                    } else {
                        // If error occurred

                        // If session expired or invalid, retry using refresh token
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryTehranTraffic = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Hide loading dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        // Handle specific error cases based on result[0]
                        if (result.get(0).equals("version_is_not_valid")) {
                            // Force update required
                            forceUpdate = true;
                            String updateUri = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, updateUri);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            // POD profile not complete
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "podNotComplete",
                                    getString(R.string.unsuccessful), result.get(2));

                            overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            // User or wallet problem
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "userNotFound",
                                    getString(R.string.unsuccessful), result.get(2));

                            overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        } else {
                            // Generic error message
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "",
                                    context.getString(R.string.unsuccessful), result.get(2));

                            overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        }
                    }
                } else {
                    // No valid data returned
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Exception occurred. Dismiss loading dialog and show error
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, context.getString(R.string.error_msg_1));
            }
        }
    }

    // Fetches pay toll debt details for a given license plate.
    // Sends a request to retrieve debt information from the server.
    // Handles success, errors, session expiration, versioning, and profile validation scenarios.
    public class PayTollDetailTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] request;

        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }

                // Collect the 4 plate parts
                request = new String[]{plate1, plate2, plate3, plate4};

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = sessionStore.getDeptDetailPayToll(sessionStore.getValue("cellphoneNumber"), request);

            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {

            try {

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // There are no errors
                        resultList.addAll(0, result);
                        new AddVehicleTask().execute();
                    } else {

                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryPayToll = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        if (result.get(0).equals("version_is_not_valid")) {
                            forceUpdate = true;
                            String uri = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, uri);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.error_msg_1));
            }
        }
    }

    // AsyncTask to handle the removal of a vehicle from the saved list.
    // Sends a delete request to the server, processes the result, and updates the UI accordingly.
    // Also handles various error responses like invalid token, version mismatch, profile issues, etc.
    public class RemoveVehicleTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] request = null;

        public void onPreExecute() {

            try {

                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }

                // selectedPlate comes from the row last expanded in visibleListItem. Only the four
                // plate parts are sent; the extra metadata is dropped.
                String[] license_plate = splitPlate(selectedPlate);

                request = new String[]{license_plate[0], license_plate[1],
                        license_plate[2], license_plate[3]};

            } catch (Exception e) {
            }
        }

        // Performs the background request to remove the vehicle
        @Override
        public Void doInBackground(Void... params) {

            result =
                    sessionStore.removeVehicleNumber(sessionStore.getValue("cellphoneNumber")
                            , request);

            return null;
        }

        // Handles the response of the remove vehicle request
        @Override
        public void onPostExecute(final Void unused) {

            try {

                // A null reply shows the connection error toast.
                if (result == null) {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));
                }

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        new LoadVehiclesTask().execute();
                    } else {

                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryRemovePlate = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (result.get(0).equals("version_is_not_valid")) {
                            String uri = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, uri);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }
                    }
                } else {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.error_msg_1));
            }

        }
    }

    // AsyncTask to edit an existing saved vehicle.
    // Sends an edit request to the server with the old and new license plate data,
    // handles the server response, and reloads the vehicle list accordingly.
    // It also manages loading dialogs and error messages.
    public class EditVehicleTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] newPlate = null;
        public String[] oldPlate = null;

        public void onPreExecute() {

            try {

                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }

                // The new plate is taken from the form as submitted. The old plate is rebuilt from
                // the stored selection, so the server can match the record being replaced.
                newPlate = new String[]{plate1, plate2, plate3, plate4};

                // oldPlate holds all seven splitPlate elements, including type, code and owner.
                oldPlate = splitPlate(selectedPlate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            result =
                    sessionStore.editVehicleNumber(sessionStore.getValue("cellphoneNumber"),
                            oldPlate, newPlate, plateType, ownerName);

            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {

            try {

                if (result == null) {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));
                }

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        new LoadVehiclesTask().execute();
                    } else {

                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryEditVehicle = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (result.get(0).equals("version_is_not_valid")) {
                            String uri = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, uri);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }

                        // The list is reloaded even after a failed edit, so the screen leaves edit
                        // mode and shows the server's current data.
                        new LoadVehiclesTask().execute();
                    }
                } else {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, context.getString(R.string.error_msg_1));

                    // Same reload on an empty reply, so the form does not stay in edit mode.
                    new LoadVehiclesTask().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.error_msg_1));

                new LoadVehiclesTask().execute();
            }
        }
    }

    // AsyncTask to add a new vehicle record on the server.
    // Sends a request to register the vehicle, handles the server response,
    // navigates to the debt inquiry detail screen if successful, and reloads the vehicle list.
    public class AddVehicleTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] request = null;

        /**
         * No loading dialog is created here, because this task only runs after a detail task or a
         * token refresh that left one open.
         */
        public void onPreExecute() {
            try {
                request = new String[]{plate1, plate2, plate3, plate4};
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            result =
                    sessionStore.addVehicleNumber(sessionStore.getValue("cellphoneNumber"),
                            request, plateType, ownerName);

            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {

            try {

                if (result == null) {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.error_msg_1));
                }

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent debtInquiry = new Intent(context, VehicleDebtInquiryDetailActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putString("selectedActivity", selectedActivity);
                        bundle.putString("licensePlateOwner", ownerInput.getText().toString());
                        // The vehicle type sent to the detail screen is a fixed value, not the
                        // selected vehicle's type.
                        bundle.putString("vehicleType", "سواری");
                        bundle.putString("licensePlate1", plate1);
                        bundle.putString("licensePlate2", plate2);
                        bundle.putString("licensePlate3", plate3);
                        bundle.putString("licensePlate4", plate4);
                        // resultList holds the detail reply, which the detail screen receives
                        // under "result".
                        bundle.putStringArrayList("result", (ArrayList) resultList);
                        debtInquiry.putExtras(bundle);

                        startActivity(debtInquiry);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        // The list is reloaded in the background so it is current when the user
                        // returns from the detail screen.
                        new LoadVehiclesTask().execute();
                    } else {

                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryAddVehicle = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (result.get(0).equals("version_is_not_valid")) {
                            String uri = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, uri);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                            new LoadVehiclesTask().execute();
                        }
                    }
                } else {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, getString(R.string.error_msg_1));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.error_msg_1));
            }
        }
    }

    // AsyncTask to refresh the authentication token.
    // It sends a refresh token request to the server and stores the new tokens if successful.
    // If refresh fails due to an invalid token, it logs out the user.
    // It resumes the original pending task (like loading vehicles, adding, editing, etc.)
    // after successfully refreshing the token.
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = sessionStore.getRefreshToken(sessionStore.getValue("cellphoneNumber"), sessionStore.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {

            try {

                // On success, index 3 is the access token, index 4 the expiry and index 6 the
                // refresh token. Both tokens are stored through the encoded setter.
                if (result.get(1).equals("false")) {
                    sessionStore.setValueEncoded("access_token", result.get(3));
                    sessionStore.setValue("expires_in", result.get(4));
                    sessionStore.setValueEncoded("refresh_token", result.get(6));

                    // If refresh token request was called from GetHelpCallback,
                    // recall GetHelpCallback
                    if (retryGetHelp) {
                        retryGetHelp = false;
                        new GetHelpCallback().execute();
                    } else if (retryVehicleList) {
                        retryVehicleList = false;
                        new LoadVehiclesTask().execute();
                    } else if (retryAddVehicle) {
                        retryAddVehicle = false;
                        new AddVehicleTask().execute();
                    } else if (retryEditVehicle) {
                        retryEditVehicle = false;
                        new EditVehicleTask().execute();
                    } else if (retryRemovePlate) {
                        retryRemovePlate = false;
                        new RemoveVehicleTask().execute();
                    } else if (retryPayToll) {
                        retryPayToll = false;
                        new PayTollDetailTask().execute();
                    } else if (retryTehranTraffic) {
                        retryTehranTraffic = false;
                        new TehranTrafficDetailTask().execute();
                    } else if (retrySidePark) {
                        retrySidePark = false;
                        new SideParkDetailTask().execute();
                    }
                } else {
                    // An invalid grant ends the session. The logged-in flag is cleared so the next
                    // launch goes to registration.
                    if (result.get(0).equals("pod.invalid_grant")) {
                        sessionStore.setValue("haveBeenLoggedInBefore", "false");
                        Intent registerActivity = new Intent(context, RegisterActivity.class);
                        startActivity(registerActivity);
                        finish();
                        AppUtils.showToast(context, result.get(2));
                    } else {
                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Dismiss circular progress bar
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    // AsyncTask to load and display the list of vehicles saved in the user's account.
    // It also handles various error conditions such as token expiration, version issues, and profile issues.
    public class LoadVehiclesTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> pending = new ArrayList<>();

        public void onPreExecute() {

            try {

                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }

                headerText.setVisibility(View.GONE);

            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            result =
                    sessionStore.getVehicleNumber(sessionStore.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {

            try {

                AppUtils.closeKeyboard(activity, context);

                // Every load clears the form and leaves edit mode, whatever the result.
                resetForm();

                if (result == null) {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    vehicleListView.setAdapter(null);
                    AppUtils.showToast(context, getString(R.string.error_msg_1));
                    return;
                }

                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        errorText.setVisibility(View.GONE);
                        vehicleListView.setAdapter(null);
                        vehicleItems.clear();


                        // A successful reply of exactly three entries carries only the header
                        // (indexes 0 to 2) and no vehicles. In that case the empty state and the
                        // input form are shown instead of the list.
                        if (result.size() == 3) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText("پلاکی ثبت نشده است.");
                            vehicleListView.setAdapter(null);

                            inputLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            selectNormalPlate();
                        } else {
                            // Vehicle records start at index 3 and take four consecutive entries
                            // each. Example: size 11 gives two vehicles (indexes 3 to 6 and 7 to
                            // 10). A trailing group of fewer than four entries is dropped.
                            for (int i = 3; i < result.size(); i++) {
                                // pending is a field of this task instance, so every new
                                // LoadVehiclesTask starts grouping from empty.
                                if (pending.size() < 4) {
                                    pending.add(result.get(i));

                                    if (pending.size() == 4) {
                                        VehicleItem vehicle = new VehicleItem(pending.get(0), pending.get(1), pending.get(2), pending.get(3), selectedActivity);
                                        vehicleItems.add(vehicle);
                                        pending.clear();
                                    }
                                }
                            }

                            showVehicleList();

                            errorText.setVisibility(View.GONE);

                            mainLayout.setBackgroundColor(ContextCompat.getColor(VehicleDebtAddNewLicencePlateActivity.this.context, R.color.white));

                            AppUtils.closeKeyboard(activity, context);
                       }
                    } else {

                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryVehicleList = true;
                            new RefreshTokenTask().execute();
                            return;
                        }

                        // Dismiss circular progress bar
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (result.get(0).equals("version_is_not_valid")) {
                            forceUpdate = true;
                            String uri = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, uri);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else if (result.get(0).equals("not_found_user") ||
                                result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") ||
                                result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(R.string.unsuccessful), result.get(2));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            // Other errors are shown inline in the error text, not on a separate
                            // screen.
                            transparentLayout.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(result.get(2));
                            vehicleListView.setAdapter(null);
                        }
                    }
                } else {
                    // Dismiss circular progress bar
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                    vehicleListView.setAdapter(null);
                    AppUtils.showToast(context, getString(R.string.error_msg_1));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                errorText.setVisibility(View.VISIBLE);
                errorText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                vehicleListView.setAdapter(null);
                AppUtils.showToast(context, getString(R.string.error_msg_1));
            }
        }
    }

    // Implements a callback to fetch and handle help content related to a specific service.
    // Uses an API call to retrieve help data and updates the UI accordingly.
    // Handles loading states, token expiration, and help content display.
    public class GetHelpCallback implements TaskCallback<List<String>> {
        /**
         * Both helpers are created when the callback is built, using the activity context.
         */
        public AsyncTaskHelper apiCaller = new AsyncTaskHelper(context);
        public CreditViewUpdater uiUpdater = new CreditViewUpdater(context);

        // Starts the process of fetching help content. Shows the loading dialog
        // and triggers the help fetch API task.
        public void execute() {
            if (loadingDialog == null) {
                loadingDialog = new CustomProgressDialog(context);
                loadingDialog.show();
            }

            apiCaller.new GetHelpTask(context, this,
                    serviceName).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {

            // Token errors trigger a refresh and retry. Any other reply, including an empty one,
            // is handed to the help UI.
            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    retryGetHelp = true;
                    new RefreshTokenTask().execute();
                    return;
                }

                // Dismiss circular progress bar
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Show the help content
                uiUpdater.updateGetHelpUI(result);
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                uiUpdater.updateGetHelpUI(result);
            }
        }
    }
}
