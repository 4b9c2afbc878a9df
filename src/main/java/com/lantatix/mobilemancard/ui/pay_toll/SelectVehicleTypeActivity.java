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

import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;

import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.model.SpinnerAdapter;
import com.lantatix.mobilemancard.model.LicensePlateInfoAdapter;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

/**
 * Handles its own clicks through onClick, which onCreate registers for the help button, both radio
 * buttons, submit, the form and list layouts and the two list back controls.
 */
public class SelectVehicleTypeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference to the most recent instance, set in onCreate and passed to the keyboard and
     * message-screen helpers from callbacks.
     */
    public static Activity activity;
    public Context context;
    /**
     * Session singleton that supplies stored values such as the phone number and tokens, and makes
     * every vehicle web call used here.
     */
    public SessionStore userData = SessionStore.getInstance();

    public RelativeLayout rootLayout;
    public LinearLayout formLayout, listLayout, plateContainer;
    public TextView headerText, errorText, listTitleText, backToListText;
    public Button getHelpButton, submitButton;
    public ImageButton listBackButton;
    public View transparentLayout;

    public EditText firstDigitsInput, middleDigitsInput, lastDigitsInput, serialInput;
    public Spinner letterSpinner;
    public ArrayAdapter<String> letterAdapter;
    public AppCompatRadioButton normalPlateRadio, disabledPersonRadio;
    public ImageView disabledPersonIcon;

    public ListView vehicleListView;
    public LicensePlateInfoAdapter vehicleAdapter;
    /**
     * Plates parsed by LoadVehiclesTask; cleared before each successful parse so a reload replaces
     * rather than appends, and handed to the list adapter in showVehicleList.
     */
    public ArrayList<LicensePlateDataItem> vehicles = new ArrayList<LicensePlateDataItem>();
    /**
     * Fields of the plate last expanded in the list by visibleListItem; licensePlate is split by
     * EditVehicleTask and RemoveVehicleTask to name the plate to change, and clearForm resets all
     * four to empty.
     */
    public String licensePlate, vehicleType, vehicleCode, licensePlateOwner;
    /**
     * Plate parts captured by submitForm and copied into the add or edit request in that task's
     * onPreExecute.
     */
    public String plateFirstDigits, plateLetter, plateMiddleDigits, plateLastDigits, plateSerial;
    /**
     * Service name from the selectedActivity extra; onResume maps it to the title and serviceType,
     * and each loaded vehicle item stores it.
     */
    public String activityName = "";
    /**
     * Sent as the plate type with add and edit requests; no code in this class reassigns it.
     */
    public String plateType = "1";
    /**
     * Letter sent for disabled-person plates while the spinner is hidden; set to the
     * disabled-person literal by the disabled selection methods and to empty by the normal ones.
     */
    public String specialLetter = "";
    /**
     * Sent with help requests; stays empty unless onResume recognises activityName.
     */
    public String serviceType = "";
    /**
     * One retry flag per task kind: a task sets its flag before starting RefreshTokenTask, which
     * clears all five and reruns only the first one set, in the order help, load, add, edit,
     * remove.
     */
    public boolean retryGetHelp = false;
    public boolean retryLoad = false;
    public boolean retryAdd = false;
    public boolean retryEdit = false;
    public boolean retryRemove = false;
    /**
     * True while the form edits an existing plate; makes submitForm choose EditVehicleTask over
     * AddVehicleTask and stops the automatic letter dropdown after the first digits.
     */
    public boolean isEditMode = false;
    /**
     * Set when a load reports an invalid version; onResume then calls onBackPressed so returning
     * to this screen leaves it.
     */
    public boolean forceUpdate = false;
    /**
     * True after the normal type is chosen; submitForm demands a spinner letter only in that case.
     */
    public boolean isNormalPlate = false;
    /**
     * Adapter position of the expanded list row, or -1 when none is expanded; reset in onResume.
     */
    public int selectedValue = -1;

    public Typeface typeface;
    public Drawable checkedIcon, uncheckedIcon;
    /**
     * Single loading dialog shared by all tasks; each task creates it only when null and sets it
     * back to null on dismissal, so a task chained from another reuses the dialog already showing.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Reads the selectedActivity extra, which later decides the toolbar title, the service type
     * for help requests and the tag stored on each loaded vehicle.
     */
    public void readSelectedActivity(Bundle extras) {
        activityName = extras.getString("selectedActivity");
    }

    /**
     * Runs on every touch before the event reaches any view, restoring the help button's normal
     * background each time.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        getHelpButton.setBackground(ContextCompat.getDrawable(context, R.drawable.help_profile));

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the form to an empty add state: leaves edit mode, forgets the selected plate and
     * unchecks both plate types. It shows the letter spinner and hides the disabled-person icon,
     * since submitForm reads the letter from the spinner only while that icon is hidden.
     */
    public void clearForm() {
        isEditMode = false;
        licensePlate = "";
        vehicleType = "";
        vehicleCode = "";
        licensePlateOwner = "";
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        disabledPersonRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        normalPlateRadio.setChecked(false);
        disabledPersonRadio.setChecked(false);
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPersonRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(typeface);
        disabledPersonRadio.setTypeface(typeface);
        serialInput.setText("");
        firstDigitsInput.setText("");
        middleDigitsInput.setText("");
        lastDigitsInput.setText("");
        letterSpinner.setVisibility(View.VISIBLE);
        disabledPersonIcon.setVisibility(View.GONE);
    }

    /**
     * Switches from the list to the entry form; the form contents are left as they are.
     */
    public void showFormLayout() {
        formLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
    }

    /**
     * Looks up and styles the views the other methods use, so it must run after setContentView and
     * after context is assigned, and before any listener is attached.
     */
    public void initViews() {

        typeface = AppUtils.getTypeface(context, Typeface.NORMAL);

        getHelpButton = (Button) findViewById(R.id.getHelp);
        getHelpButton.setBackground(ContextCompat.getDrawable(context, R.drawable.help_profile));

        checkedIcon = ContextCompat.getDrawable(context, R.drawable.up_check);
        uncheckedIcon = ContextCompat.getDrawable(context, R.drawable.up_uncheck);

        TextView firstDigitLabel = (TextView) findViewById(R.id.firstDigitTextView);
        firstDigitLabel.setTypeface(typeface);
        TextView serialLabel = (TextView) findViewById(R.id.serialLabel);
        serialLabel.setTypeface(typeface);

        formLayout = (LinearLayout) findViewById(R.id.inputLayout);
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        plateContainer = (LinearLayout) findViewById(R.id.plateLayout);
        vehicleListView = (ListView) findViewById(R.id.vehicleList);

        firstDigitsInput = (EditText) findViewById(R.id.firstDigitText);
        middleDigitsInput = (EditText) findViewById(R.id.middleDigitText);
        lastDigitsInput = (EditText) findViewById(R.id.secondDigitText);
        firstDigitsInput.setTypeface(typeface);
        middleDigitsInput.setTypeface(typeface);
        lastDigitsInput.setTypeface(typeface);
        // Digit fields hold at most two, three and two characters; the text watchers and
        // submitForm rely on these exact lengths to move focus and to validate. The two-character
        // filter array is shared by the first and last fields.
        InputFilter[] fieldFilter = new InputFilter[] { new InputFilter.LengthFilter(2) };
        firstDigitsInput.setFilters(fieldFilter);
        InputFilter[] middleFieldFilter = new InputFilter[] { new InputFilter.LengthFilter(3) };
        middleDigitsInput.setFilters(middleFieldFilter);
        lastDigitsInput.setFilters(fieldFilter);

        serialInput = (EditText) findViewById(R.id.serialNumber);
        serialInput.setTypeface(typeface);
        // The serial field takes up to 40 characters and is given focus first.
        InputFilter[] serialDigitFilter = new InputFilter[] { new InputFilter.LengthFilter(40) };
        serialInput.setFilters(serialDigitFilter);
        serialInput.requestFocus();
        disabledPersonIcon = (ImageView) findViewById(R.id.disabledPersonIcon);

        headerText = (TextView) findViewById(R.id.headerText);
        headerText.setTypeface(typeface);
        errorText = (TextView) findViewById(R.id.errorOccurred);
        errorText.setTypeface(typeface);
        listTitleText = (TextView) findViewById(R.id.list_title);
        listTitleText.setTypeface(typeface);
        normalPlateRadio = (AppCompatRadioButton) findViewById(R.id.radioButton01);
        normalPlateRadio.setTypeface(typeface);
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        disabledPersonRadio = (AppCompatRadioButton) findViewById(R.id.radioButton11);
        disabledPersonRadio.setTypeface(typeface);
        disabledPersonRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setTypeface(typeface, Typeface.BOLD);
        backToListText = (TextView) findViewById(R.id.list_back_text);
        backToListText.setTypeface(typeface);
        listBackButton = (ImageButton) findViewById(R.id.list_back_button);
        listBackButton.setBackground(ContextCompat.getDrawable(context, R.drawable.back_list_shape));

        // Spinner letters come from a comma-separated session value, one item per entry in order;
        // for example a,b,c gives three items, and position 0 is the one selectNormalPlate
        // restores.
        String letterTemp = userData.getValue("vehicle_license_characters");
        String[] letters = letterTemp.split(",");
        List<String> spinnerArray =  new ArrayList<String>();
        for (int i = 0; i<letters.length; i++)
            spinnerArray.add(letters[i]);
        letterSpinner = (Spinner) findViewById(R.id.plateSpinner);
        letterAdapter = new SpinnerAdapter(context, R.layout.spinner_selected_items, spinnerArray);
        letterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        letterSpinner.setAdapter(letterAdapter);

        // Set drop-down height in number of pixels
        try {
            // Reaches the spinner's private mPopup field by reflection to cap the dropdown height
            // at 500 pixels; this only takes effect when that field holds a ListPopupWindow, and
            // any failure is printed while the default height is kept.
            Field popup = null;
            popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(letterSpinner);
            popupWindow.setHeight(500); // in number of pixels
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        transparentLayout = (View) findViewById(R.id.transparentLayout);
        // Alpha 200 of 255 leaves the overlay partly see-through; the tasks show it behind message
        // and update screens and onResume hides it again.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Adds watchers that reject a leading zero in each digit field and move the user along the
     * plate: first digits, then the letter dropdown, then middle digits, then last digits.
     */
    public void setupTextWatchers() {
        firstDigitsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable ed) {
                // A leading zero clears the field; the resulting empty text fires this watcher
                // again but no longer starts with 0, so the clearing does not repeat.
                if (ed.toString().startsWith("0")) {
                    AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                    firstDigitsInput.setText("");
                    firstDigitsInput.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once two digits are present, the keyboard is closed and the letter dropdown is
                // opened 100 ms later on the UI thread, unless the disabled-person icon replaces
                // the spinner or the form is in edit mode, where the letter is already set.
                if (firstDigitsInput.getText().toString().length() == 2) {
                    AppUtils.closeKeyboard(activity, context);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (disabledPersonIcon.getVisibility() != View.VISIBLE && !isEditMode) {
                                letterSpinner.performClick();
                            }
                        }
                    }, 100);
                }
            }
        });

        middleDigitsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable ed) {
                if (ed.toString().startsWith("0")) {
                    AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                    middleDigitsInput.setText("");
                    middleDigitsInput.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A full three digits moves focus to the last field.
                if (middleDigitsInput.getText().toString().length() == 3) {
                    lastDigitsInput.requestFocus();
                }
            }
        });

        lastDigitsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable ed) {
                if (ed.toString().startsWith("0")) {
                    AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                    lastDigitsInput.setText("");
                    lastDigitsInput.requestFocus();
                }
                // Two digits in the last field complete the plate, so the soft keyboard is hidden.
                if (lastDigitsInput.getText().length() == 2) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lastDigitsInput.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Marks the disabled-person type: the spinner is hidden and the icon shown, which makes
     * submitForm send specialLetter in place of a spinner letter.
     */
    public void selectDisabledPersonType() {
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        disabledPersonRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        normalPlateRadio.setChecked(false);
        disabledPersonRadio.setChecked(true);
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPersonRadio.setTextColor(Color.parseColor("#5f6267"));
        normalPlateRadio.setTypeface(typeface);
        disabledPersonRadio.setTypeface(typeface, Typeface.BOLD);
        isNormalPlate = false;
        // Same literal that splitLicensePlate looks for to recognise a disabled-person plate.
        specialLetter = "معلولین";
        letterSpinner.setVisibility(View.GONE);
        disabledPersonIcon.setVisibility(View.VISIBLE);
        disabledPersonIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_person_plaque));
        plateContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.plaque_white));
    }

    /**
     * Marks the normal type and clears specialLetter so submitForm demands a letter from the
     * spinner.
     */
    public void selectNormalPlate() {
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        disabledPersonRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        normalPlateRadio.setChecked(true);
        disabledPersonRadio.setChecked(false);
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        disabledPersonRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(typeface, Typeface.BOLD);
        disabledPersonRadio.setTypeface(typeface);
        isNormalPlate = true;
        specialLetter = "";
        // When switching from the disabled type, the spinner is also reset to its first letter;
        // choosing normal again while already normal keeps the current letter.
        if (disabledPersonIcon.getVisibility() == View.VISIBLE) {
            letterSpinner.setVisibility(View.VISIBLE);
            disabledPersonIcon.setVisibility(View.GONE);
            letterSpinner.setSelection(0);
        }
        plateContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.plaque_white));
        letterSpinner.setVisibility(View.VISIBLE);
        disabledPersonIcon.setVisibility(View.GONE);
    }

    /**
     * Validates the form and starts the add or edit request; each failed check shows a toast and
     * returns without a request. The checks run in order: letter, plate type, empty digit fields,
     * then exact lengths.
     */
    public void submitForm() {
        try {
            // The spinner letter is read only while the spinner is visible; with the icon shown
            // the letter starts empty and is filled below.
            if (disabledPersonIcon.getVisibility() == View.VISIBLE)
                plateLetter = "";
            else
                plateLetter = letterSpinner.getSelectedItem().toString();
            plateFirstDigits = firstDigitsInput.getText().toString();
            plateMiddleDigits = middleDigitsInput.getText().toString();
            plateLastDigits = lastDigitsInput.getText().toString();
            // Only the serial is passed through convertPersianToEnglish; the plate digits are sent
            // as typed.
            plateSerial = AppUtils.convertPersianToEnglish(serialInput.getText().toString());

            // With the disabled type the letter is empty and isNormalPlate is false, so the letter
            // becomes specialLetter; with the normal type an empty spinner entry stops the submit
            // here.
            if (plateLetter.equals("") && !isNormalPlate) {
                plateLetter = specialLetter;
            } else if ((plateLetter.equals("")) && (isNormalPlate)) {
                AppUtils.showToast(context, "لطفا قسمت مربوط به حرف پلاک را پر کنید.");
                return;
            }
            // Neither radio checked stops here; clearForm unchecks both, so a type must be chosen
            // again after each reset.
            if (!normalPlateRadio.isChecked() && !disabledPersonRadio.isChecked()) {
                AppUtils.showToast(context, "لطفا نوع پلاک خودرو را انتخاب کنید.");
                return;
            }
            // Any empty digit field stops here, for either plate type.
            if (plateFirstDigits.length() == 0 || plateMiddleDigits.length() == 0 || plateLastDigits.length() == 0) {
                AppUtils.showToast(context, "لطفا تمام فیلدها را پر کنید.");
                return;
            }
            if (plateFirstDigits.length() == 0 && disabledPersonIcon.getVisibility() != View.VISIBLE) {
                AppUtils.showToast(context, "لطفا تمام فیلدها را پر کنید.");
                return;
            }
            // Lengths must be exactly 2, 3 and 2; for example 1, 234, 56 fails because the first
            // part has one digit. The input filters already block longer entries, so this catches
            // short ones.
            if (plateFirstDigits.length() != 2 || plateMiddleDigits.length() != 3 || plateLastDigits.length() != 2) {
                AppUtils.showToast(context, "فرمت پلاک اشتباه است.");
                return;
            }
            // The plate fields assigned above are read by the task's onPreExecute, so they must be
            // set before execute is called.
            if (!isEditMode) {
                new AddVehicleTask().execute();
            } else {
                new EditVehicleTask().execute();
            }
        } catch (Exception e) {
            // Any exception, such as a spinner with no selected item, is printed and no request is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * Fills the form to edit a plate and turns on edit mode, so the next submit sends an edit.
     * params needs at least seven entries: indexes 0 to 3 are first digits, letter, middle and
     * last digits in the order splitLicensePlate returns, and index 6 fills the serial field
     * unless it is the text null. The plate type is set by the two methods below.
     */
    public void setLicensePlateDataForEdit(String[] params) {

        isEditMode = true;

        // Fetching data to edit
        firstDigitsInput.setText(params[0]);
        // getPosition finds the letter's index in the adapter by equality.
        letterSpinner.setSelection(letterAdapter.getPosition(params[1]));
        middleDigitsInput.setText(params[2]);
        lastDigitsInput.setText(params[3]);
        if (!params[6].equals("null"))
            serialInput.setText(params[6]);

        firstDigitsInput.requestFocus();

        // Shows the form in place of the list, as showFormLayout does.
        formLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
    }

    /**
     * Puts the form into the disabled-person state for an edit, matching selectDisabledPersonType
     * except that the plate background is untouched and focus goes to the first digits.
     */
    public void setDisabledPersonPlaqueForEdit() {
        letterSpinner.setVisibility(View.GONE);
        disabledPersonIcon.setVisibility(View.VISIBLE);
        disabledPersonIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_person_plaque));

        // set disabled-person label values
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        disabledPersonRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        normalPlateRadio.setChecked(false);
        disabledPersonRadio.setChecked(true);
        normalPlateRadio.setTextColor(Color.parseColor("#858585"));
        disabledPersonRadio.setTextColor(Color.parseColor("#5f6267"));
        normalPlateRadio.setTypeface(typeface);
        disabledPersonRadio.setTypeface(typeface, Typeface.BOLD);
        specialLetter = "معلولین";
        isNormalPlate = false;
        firstDigitsInput.requestFocus();
    }

    /**
     * Puts the form into the normal state for an edit and selects the given letter in the spinner.
     */
    public void setNormalPlaqueForEdit(String plaqueCharacter) {
        disabledPersonIcon.setVisibility(View.GONE);
        letterSpinner.setVisibility(View.VISIBLE);
        letterSpinner.setSelection(letterAdapter.getPosition(plaqueCharacter));

        // Set normal plate label values
        normalPlateRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        disabledPersonRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        normalPlateRadio.setChecked(true);
        disabledPersonRadio.setChecked(false);
        normalPlateRadio.setTextColor(Color.parseColor("#5f6267"));
        disabledPersonRadio.setTextColor(Color.parseColor("#858585"));
        normalPlateRadio.setTypeface(typeface, Typeface.BOLD);
        disabledPersonRadio.setTypeface(typeface);
        specialLetter = "";
        isNormalPlate = true;
        firstDigitsInput.requestFocus();
    }

    /**
     * Shows the list and binds a fresh adapter over vehicles; the adapter also receives this
     * activity. Row expansion itself is done by visibleListItem.
     */
    public void showVehicleList() {

        try {
            formLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            listTitleText.setVisibility(View.VISIBLE);
            vehicleAdapter = new LicensePlateInfoAdapter(context, vehicles, this);
            vehicleListView.setAdapter(vehicleAdapter);
            vehicleListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LicensePlateDataItem item = (LicensePlateDataItem) parent.getItemAtPosition(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the detail area of one row and records or clears the selection. The ListView only
     * holds views for visible rows, so the adapter position is turned into a child index: position
     * 7 with first visible 5 gives child 2. Expanding copies the vehicle's plate, type, code and
     * owner into the fields used by edit and remove; collapsing sets selectedValue to -1 but keeps
     * those fields.
     */
    public void visibleListItem (int position, LicensePlateDataItem vehicle) {
        View v = vehicleListView.getChildAt(position -
                vehicleListView.getFirstVisiblePosition());
        LinearLayout selectedItemLayout = (LinearLayout) v.findViewById(R.id.hidden_layout);
        if (selectedItemLayout.getVisibility() == View.GONE) {
            selectedItemLayout.setVisibility(View.VISIBLE);
            selectedValue = position;
            licensePlate = vehicle.getLicensePlate();
            vehicleType = vehicle.getVehicleType();
            vehicleCode = vehicle.getVehicleCode();
            licensePlateOwner = vehicle.getLicensePlateOwner();
        } else {
            selectedItemLayout.setVisibility(View.GONE);
            selectedValue = -1;
        }
        // Refreshes the list after the toggle.
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Splits a stored plate string into first digits, letter, middle digits and the rest, then
     * appends the selected vehicle's type, code and owner. The letter spans seven characters for
     * the disabled-person literal, three for الف and one otherwise; for example 12ب34567 gives 12,
     * ب, 345, 67 and 12الف34567 gives 12, الف, 345, 67. A string too short for these cuts throws
     * StringIndexOutOfBoundsException.
     */
    public String[] splitLicensePlate(String licensePlate) {
        String part1;
        String part2;
        String part3;
        String part4;
        if (licensePlate.contains("معلولین")) {
            part1 = licensePlate.substring(0, 2);
            part2 = licensePlate.substring(2, 9);
            part3 = licensePlate.substring(9, 12);
            part4 = licensePlate.substring(12, licensePlate.length());
        } else {
            if (licensePlate.contains("الف")) {
                part1 = licensePlate.substring(0, 2);
                part2 = licensePlate.substring(2, 5);
                part3 = licensePlate.substring(5, 8);
                part4 = licensePlate.substring(8, licensePlate.length());
            } else {
                part1 = licensePlate.substring(0, 2);
                part2 = licensePlate.substring(2, 3);
                part3 = licensePlate.substring(3, 6);
                part4 = licensePlate.substring(6, licensePlate.length());
            }
        }
        // Indexes 4 to 6 come from the activity fields, not from the string.
        String[] params = {part1, part2, part3, part4, vehicleType, vehicleCode, licensePlateOwner};
        return params;
    }

    /**
     * A result with request code 1 and RESULT_OK removes the plate held in licensePlate; the
     * adapter is detached first, and the reload after a successful removal binds a new one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            vehicleListView.setAdapter(null);
            // Remove selected license plate data
            new RemoveVehicleTask().execute();
        }
    }

    /**
     * Every click is ignored when checkingInternetConnection reports no connection, including the
     * radio buttons and the list back controls.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtils.checkingInternetConnection(context))
            return;
        switch (v.getId())
        {
            case R.id.getHelp:
                new GetHelpTask().execute();
                break;

            case R.id.radioButton01:
                selectNormalPlate();
                break;

            case R.id.radioButton11:
                selectDisabledPersonType();
                break;

            case R.id.submit:
                submitForm();
                break;

            // All three list controls open the form with the normal type chosen; they neither
            // clear the form nor leave edit mode.
            case R.id.list_back_button:
            case R.id.list_back_text:
            case R.id.listLayout:
                selectNormalPlate();
                showFormLayout();
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: layout, context fields, toolbar, views, extras,
     * listeners, then the first load. Everything sits in one try, so an exception prints its trace
     * and skips the remaining steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.select_vehicle_type);
            // Keeps the soft keyboard hidden when the screen opens, even though serialInput
            // requests focus in initViews.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            context = this;
            // context and activity must be set before initViews and before any task, since all of
            // them use these fields.
            activity = this;

            userData.setContext(context);

            Intent intent = getIntent();
            String action = intent.getAction();
            Uri uri = intent.getData();

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            Button toolbarBackButton = (Button) findViewById(R.id.toolbar_back_button);
            toolbarBackButton.setBackground(ContextCompat.getDrawable(context, R.drawable.back_button));

            if (toolbarBackButton != null) {
                toolbarBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Go back to parent activity
                         onBackPressed();
                    }
                });
            }

            // Clicking whole toolbar layout makes back button
                LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_back_layout);
                // The whole toolbar back layout acts as a back button as well.
                toolbarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Go back to parent activity
                         onBackPressed();
                    }
                });

            setSupportActionBar(toolbar);
            // Show back arrow button
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // initViews runs before the extras are read and before listeners are attached, since
            // both need the views.
            initViews();

            // Read current selected activity name
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                readSelectedActivity(extras);

            // A letter choice, including one made through setSelection, moves focus to the middle
            // digits and forces the keyboard open once the first two digits are filled.
            letterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (firstDigitsInput.getText().toString().length() == 2) {
                        middleDigitsInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(middleDigitsInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            setupTextWatchers();

            // Set click listeners to the defined components
            getHelpButton.setOnClickListener(this);
            normalPlateRadio.setOnClickListener(this);
            disabledPersonRadio.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            formLayout.setOnClickListener(this);
            backToListText.setOnClickListener(this);
            listBackButton.setOnClickListener(this);
            listLayout.setOnClickListener(this);

            // Loads the saved plates; activityName is already read at this point, so each loaded
            // item gets it.
            new LoadVehiclesTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back with the form open and no error showing returns to the list and clears the form;
     * otherwise the activity finishes. Handled presses return true so the default back handling
     * does not also run, and repeats of a held key go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handle back button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            if (formLayout.getVisibility() == View.VISIBLE && errorText.getVisibility() != View.VISIBLE) {
                formLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                clearForm();
            }
            else {
                // Go back to parent activity
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after onCreate and on every return: hides the overlay left by a message screen, drops
     * the row selection and derives the title and serviceType from activityName. Other names leave
     * the title unchanged and serviceType as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        selectedValue = -1;
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setTypeface(typeface, Typeface.BOLD);

        if (activityName.equals("PayToll")) {
            title.setText("پرداخت عوارض آزادراهی");
            serviceType = "pay_toll";
        } else if (activityName.equals("TehranTraffic")) {
            title.setText("طرح ترافیک تهران");
            serviceType = "tehran_traffic_plan";
        }

        // After a version error during a load, coming back to this screen leaves it at once.
        if (forceUpdate)
            onBackPressed();
    }

    /**
     * Help request driven by a callback: execute starts HelpRequestTask from AsyncTaskHelper with
     * this object as listener, and onTaskComplete receives the result list.
     */
    public class GetHelpTask implements TaskCallback<List<String>>
    {
        /**
         * Both helpers are built when the task object is created, using the activity context.
         */
        public AsyncTaskHelper helper = new AsyncTaskHelper(context);
        public CreditViewUpdater helpUi = new CreditViewUpdater(context);

        public void execute()
        {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // HelpRequestTask is an inner class of AsyncTaskHelper, so it is created through the
            // helper instance.
            helper.new HelpRequestTask(context, this, serviceType).execute();
        }

        @Override
        public void onTaskComplete(List<String> result)
        {
            if (result.size() > 0)
            {
                // Code 21 or not_active_token at index 0 triggers a token refresh; the dialog
                // stays open for the rerun.
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token"))
                {
                    retryGetHelp = true;
                    new RefreshTokenTask().execute();
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Any other result, and also an empty list below, is passed to updateGetHelpUI
                    // after the dialog closes.
                    helpUi.updateGetHelpUI(result);
                }
            }
            else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                helpUi.updateGetHelpUI(result);
            }
        }
    }

    /**
     * Fetches the saved plates for the stored phone number and rebuilds either the list or the
     * empty add form from the answer.
     */
    public class LoadVehiclesTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Collects four values at a time while rows are parsed; each task instance has its own
         * buffer.
         */
        public List<String> rowBuffer = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                // The list title is hidden during the load and shown again by showVehicleList.
                listTitleText.setVisibility(View.GONE);
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                // Nothing
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the UI thread; only the network call happens here, and all view changes
            // wait for onPostExecute.
            result  = userData.getVehicleNumber(userData.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                AppUtils.closeKeyboard(activity,context);
                // clearForm runs first, so every load, including the one after an add or edit,
                // leaves edit mode and forgets the selected plate.
                clearForm();
                // A null result shows an inline error and the internal-server-error toast without
                // touching the vehicle list.
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    vehicleListView.setAdapter(null);
                    AppUtils.showToast(context,getString(R.string.internal_server_error));
                    return;
                }

                if (result.size() > 1) {
                    // Boolean.parseBoolean is true only for the text true in any letter case, so
                    // any other flag value, including null, is handled as success.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        errorText.setVisibility(View.GONE);
                        vehicleListView.setAdapter(null);
                        // Cleared before parsing so repeated loads replace the list.
                        vehicles.clear();
                        // Exactly three entries means status, flag and message with no rows, so
                        // the user is sent to the add form with the normal type preselected.
                        if (result.size() == 3 ) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText("پلاکی ثبت نشده است.");
                            vehicleListView.setAdapter(null);
                            formLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            selectNormalPlate();
                        } else {
                            // Rows start at index 3 because indexes 0 to 2 hold the status code,
                            // the error flag and the message. Every four consecutive values make
                            // one LicensePlateDataItem, and a trailing group of fewer than four is dropped.
                            // For example, a size of 11 yields two vehicles.
                            for (int i = 3; i < result.size(); i++) {
                                if (rowBuffer.size() < 4) {
                                    rowBuffer.add(result.get(i));
                                    if (rowBuffer.size() == 4) {
                                        LicensePlateDataItem item = new LicensePlateDataItem(rowBuffer.get(0),
                                                rowBuffer.get(1), rowBuffer.get(2),
                                                rowBuffer.get(3), activityName);
                                        vehicles.add(item);
                                        rowBuffer.clear();
                                    }
                                }
                            }
                            showVehicleList();
                            errorText.setVisibility(View.GONE);
                            // Change background color
                            rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
                            // Close keyboard
                            AppUtils.closeKeyboard(activity,context);
                        }
                    } else {
                        // Token errors keep the dialog open and rerun this load after
                        // RefreshTokenTask.
                        if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                            retryLoad = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // The overlay is shown behind the update or message screens; the final
                            // branch hides it again because that error is shown inline.
                            transparentLayout.setVisibility(View.VISIBLE);
                            if (result.get(0).equals("version_is_not_valid")) {
                                // Makes onResume back out of this screen when the user returns;
                                // index 2 holds the update link.
                                forceUpdate = true;
                                // Show update intent
                                String link = result.get(2);
                                AppUtils.forceUpdateKipod(activity, context, link);
                            } else if (result.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                        "podNotComplete", getString(R.string.top_error_message), result.get(2));
                                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                            } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") ||
                                    result.get(0).equals("not_matched_token_username") || result.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                        "userNotFound", getString(R.string.top_error_message), result.get(2));
                                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                            } else {
                                transparentLayout.setVisibility(View.GONE);
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(result.get(2));
                                vehicleListView.setAdapter(null);
                            }
                        }
                    }
                } else {
                    // A list of one entry or none is treated as a malformed answer.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                    vehicleListView.setAdapter(null);
                    AppUtils.showToast(context,getString(R.string.internal_server_error));
                }
            } catch (Exception e) {
                // Any exception while handling the answer, such as a list too short for an index
                // read above, ends in the same generic error as a malformed answer.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                vehicleListView.setAdapter(null);
                AppUtils.showToast(context,getString(R.string.internal_server_error));
            }
        }
    }

    /**
     * Sends the plate captured by submitForm as a new vehicle and reloads the list on success.
     */
    public class AddVehicleTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] params = null;

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Copies the plate fields on the UI thread before the request starts, in the order
                // first digits, letter, middle, last.
                params = new String[]{plateFirstDigits, plateLetter, plateMiddleDigits, plateLastDigits};
            } catch (Exception e) {
                // Nothing
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The varargs parameter shadows the field, so the plate array is reached through
            // this.params.
            result  = userData.addVehicleNumber(userData.getValue("cellphoneNumber"),
                    this.params, plateType, plateSerial);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result only shows a toast; the form is kept and no reload happens.
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context,getString(R.string.internal_server_error));
                    return;
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // On success the dialog stays open and LoadVehiclesTask reuses it.
                        new LoadVehiclesTask().execute();
                    } else if ((result.get(0).equals("21")) || (result.get(0).equals("not_active_token"))) {
                        retryAdd = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (result.get(0).equals("version_is_not_valid")) {
                            // Show update intent
                            String link = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, link);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "podNotComplete", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") || result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "userNotFound", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        } else {
                            // Errors without a special code show the server message and still
                            // reload the list.
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                            new LoadVehiclesTask().execute();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context,getString(R.string.internal_server_error));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context,getString(R.string.internal_server_error));
            }
        }
    }

    /**
     * Replaces the selected plate with the one entered in the form; the list is reloaded in every
     * outcome except a token error, which reruns the edit instead.
     */
    public class EditVehicleTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] params = null, oldParams = null;

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                params = new String[]{plateFirstDigits, plateLetter, plateMiddleDigits, plateLastDigits};
                // oldParams is the plate selected in the list split into parts, while params is
                // the new plate from the form.
                oldParams = splitLicensePlate(licensePlate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The request carries both the old and new plates, the shared plateType and the
            // converted serial.
            result  = userData.editVehicleNumber(userData.getValue("cellphoneNumber"),
                    this.oldParams, this.params, plateType, plateSerial);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context,getString(R.string.internal_server_error));
                    new LoadVehiclesTask().execute();
                    return;
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new LoadVehiclesTask().execute();
                    } else if ((result.get(0).equals("21")) || (result.get(0).equals("not_active_token"))) {
                        retryEdit = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (result.get(0).equals("version_is_not_valid")) {
                            // Show update intent
                            String link = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, link);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "podNotComplete", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") || result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "userNotFound", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        }
                        // Reloads after any server error in this branch, including the version and
                        // profile cases.
                        new LoadVehiclesTask().execute();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context,getString(R.string.internal_server_error));

                    new LoadVehiclesTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context,getString(R.string.internal_server_error));

                new LoadVehiclesTask().execute();
            }
        }
    }

    /**
     * Deletes the plate held in licensePlate and reloads the list on success; server errors show a
     * message without reloading.
     */
    public class RemoveVehicleTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] params = null;

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Only the four plate parts are sent, and the type, code and owner from
                // splitLicensePlate are dropped. If splitting throws, the exception is swallowed
                // and params stays null.
                String[] list = splitLicensePlate(licensePlate);
                params = new String[]{list[0], list[1], list[2], list[3]};
            } catch (Exception e) {
                // Nothing
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            result  = userData.removeVehicleNumber(userData.getValue("cellphoneNumber"),
                    this.params);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context,context.getString(R.string.internal_server_error));
                    return;
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Deleting the selected license plate was successful
                        new LoadVehiclesTask().execute();
                    } else if ((result.get(0).equals("21")) || (result.get(0).equals("not_active_token"))) {
                        retryRemove = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (result.get(0).equals("version_is_not_valid")) {
                            // Show update intent
                            String link = result.get(2);
                            AppUtils.forceUpdateKipod(activity, context, link);
                        } else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "podNotComplete", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") ||
                                result.get(0).equals("not_matched_token_username") || result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "userNotFound", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", getString(R.string.top_error_message), result.get(2));
                            overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Internal server error
                    AppUtils.showToast(context,context.getString(R.string.internal_server_error));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context,context.getString(R.string.internal_server_error));
            }
        }
    }

    /**
     * Gets new tokens with the stored refresh token and reruns the task whose retry flag is set.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {

            // Refresh token and get new one
            result  = userData.getRefreshToken(userData.getValue("cellphoneNumber"), userData.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            // Flags are copied and cleared before anything else, so the rerun task starts with all
            // flags false and can set its own flag again if it meets another token error.
            boolean getHelp = retryGetHelp, load = retryLoad, add = retryAdd, edit = retryEdit, remove = retryRemove;
            retryGetHelp = retryLoad = retryAdd = retryEdit = retryRemove = false;
            try {
                // Unlike the other tasks, success here needs the flag to equal the exact text
                // false. A success answer must hold the access token at index 3, the expiry at 4
                // and the refresh token at 6; a shorter list throws and ends in the catch below.
                if (result.get(1).equals("false")) {
                    // Tokens go through the encoded setter, the expiry through the plain one.
                    userData.setValueEncoded("access_token", result.get(3));
                    // set expire token time
                    userData.setValue("expires_in", result.get(4));
                    // store the new refresh token
                    userData.setValueEncoded("refresh_token", result.get(6));
                    // The progress dialog is still open from the failed task and is reused by the
                    // rerun.
                    if (getHelp)
                        new GetHelpTask().execute();
                    else if (load)
                        new LoadVehiclesTask().execute();
                    else if (add)
                        new AddVehicleTask().execute();
                    else if (edit)
                        new EditVehicleTask().execute();
                    else if (remove)
                        new RemoveVehicleTask().execute();
                } else {
                    // For pod.invalid_grant the stored login flag is set to false, registration is
                    // opened and this screen finishes.
                    if (result.get(0).equals("pod.invalid_grant")) {
                        // Show login and registration screen due to requiring login again
                        userData.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    } else {
                        // Any other refusal drops the retry, since the flags are already cleared,
                        // and shows a connection toast.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }
}
