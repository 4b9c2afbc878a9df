/*
 * Lets the user pick a plaque type and a vehicle class, type the four parts of a license plate,
 * and keep the saved plates in a text file under the app's data directory, listed newest first.
 * Each plate is stored as a '#'-joined record and records are separated by " _ "; appendToFile,
 * overwriteFile and removeLicensePlateEntry change the file, while loadLicensePlateList and
 * onActivityResult read it back through readLicensePlateFileContent and rebuild the list. Vehicle
 * classes come from a background task that asks the user object and, on a token error, runs a
 * refresh-token task that repeats the fetch. Many views and the plaque flags are static fields
 * that static helpers such as visibleListItem also use, so onCreate must bind them before any
 * handler runs.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.LicensePlateInfoAdapter;
import com.lantatix.mobilemancard.model.VehicleTypeInfoAdapter;
import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Serves as the click and touch listener for its own widgets; onClick and onTouch dispatch on the
 * view id, so any view wired to this must have an id matched in those switches.
 */
public class TehranTrafficSelectVehicleTypeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    User user = User.getInstance();

    Context context;
    CustomProgressDialog progressDialog;

    /**
     * Set to this activity in onCreate, so it holds whichever instance was created last.
     */
    public static Activity selectVehicleTypeActivity;

    /**
     * selectVehicleTypeLayout holds the entry form and setLicensePlateLayout holds the add-plate
     * header. loadLicensePlateList, the back key and showSelectVehicleTypeView show one and hide
     * the other.
     */
    public static LinearLayout selectVehicleTypeLayout, setLicensePlateLayout, licensePlateLayout;
    public static RelativeLayout licensePlateListViewLayout;
    public static EditText licensePlate_1_EditText, licensePlate_2_EditText, licensePlate_3_EditText, licensePlate_4_EditText;
    public static ImageView imgLicensePlate_2;
    /**
     * Holds the letter part used when the letter field is hidden: empty for a normal plaque and a
     * fixed text for a disabled person's plaque. applyNormalPlaqueSelection and
     * applyDisabledPersonPlaqueSelection set it, and submitLicensePlate reads it.
     */
    public static String licensePlate_2 = "";
    public static View transparentLayout;

    ImageButton btnSetLicensePlateIcon;
    Button btnSelectVehicleType;
    public static EditText vehicleTypeEditText;
    public static RadioButton rbtnNormalPlaque;
    /**
     * Both plaque flags stay false until a radio button is chosen. submitLicensePlate uses them to
     * ask for a plaque type and to decide whether a letter is required, and the field 2 watcher
     * validates letters only while selectNormalPlaque is true.
     */
    public static boolean selectNormalPlaque = false;
    public static RadioButton rbtnDisabledPersonsPlaque;
    public static boolean selectDisabledPersonPlaque = false;
    public static ListView vehicleTypeListView;
    /**
     * Filled by getVehicleTypeCustomTask with "name#code" strings, one for each vehicle class
     * returned. Cleared whenever the vehicle type list is dismissed.
     */
    Vector<String> vehicleTypes = new Vector<String>();
    public static Button btnSetLicensePlate;
    public static ListView licensePlateListView;
    /**
     * licensePlateItems follows file order, which is the order plates were saved.
     * reversedLicensePlateItems holds the same items with the last saved first, and only the
     * reversed list is given to the adapter.
     */
    ArrayList<LicensePlateDataItem> licensePlateItems = new ArrayList<>();
    ArrayList<LicensePlateDataItem> reversedLicensePlateItems = new ArrayList<>();
    TextView txtLicensePlateIran, txtSetLicensePlateButton;
    public static TextView txtNoLicensePlateExists;

    Typeface typeface;
    Drawable radioOnDrawable, radioOffDrawable;
    /**
     * Read from the user store in submitLicensePlate. When it is non-empty it names the record
     * that the new plate replaces.
     */
    String licensePlateForEdit = "";

    /**
     * Set just before a refresh-token task starts, so that a successful refresh runs the vehicle
     * type fetch again.
     */
    boolean pendingVehicleTypeFetch = false;
    /**
     * True while the vehicle type list is shown. The back key and fetchVehicleTypes check it so
     * that a second tap or a back press closes the list rather than fetching again.
     */
    boolean vehicleTypeListShown = false;

    /**
     * Each file method rebuilds these three File objects from the same hard-coded paths, so their
     * values do not depend on which method ran first.
     */
    File dataDirectory;
    File licensePlateDirectory;
    File licensePlateFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tehran_traffic_select_vehicle_type);

        // Keeps the keyboard closed on entry, even though bindViews requests focus on the first
        // plate field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        selectVehicleTypeActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Back menu button
        Button btnBackButtonToolbar = (Button) findViewById(R.id.rightMenu);
        btnBackButtonToolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (btnBackButtonToolbar != null) {
            btnBackButtonToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Creates the directory and the empty list file before loadLicensePlateList reads them.
        ensureLicensePlateFile();

        // The typeface, the radio drawables and context must all be ready before bindViews,
        // because bindViews paints both radio buttons with radioOffDrawable and loads drawables
        // through context. With the other order the buttons would get a null drawable.
        typeface = Definitions.getTypeface(context, 0);

        radioOnDrawable = ContextCompat.getDrawable(context, R.drawable.internet_radio_on_button);
        radioOffDrawable = ContextCompat.getDrawable(context, R.drawable.internet_radio_off_button);

        bindViews();

        addFieldWatchers();

        licensePlate_1_EditText.setOnTouchListener(this);
        licensePlate_2_EditText.setOnTouchListener(this);
        licensePlate_3_EditText.setOnTouchListener(this);
        licensePlate_4_EditText.setOnTouchListener(this);

        rbtnNormalPlaque.setOnClickListener(this);
        rbtnDisabledPersonsPlaque.setOnClickListener(this);
        vehicleTypeEditText.setOnClickListener(this);
        btnSelectVehicleType.setOnClickListener(this);
        btnSetLicensePlate.setOnClickListener(this);
        selectVehicleTypeLayout.setOnClickListener(this);
        txtSetLicensePlateButton.setOnClickListener(this);
        btnSetLicensePlateIcon.setOnClickListener(this);
        setLicensePlateLayout.setOnClickListener(this);

        // Clearing the edit key means the next save is treated as a new plate unless something
        // sets licensePlateForEdit again.
        user.setValue("licensePlateForEdit", "");

        loadLicensePlateList();

    }

    @Override
    protected void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txtLicensePlateTypeText)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtLicensePlateClassTypeText)).setTypeface(typeface);
        txtSetLicensePlateButton.setTypeface(typeface);
        vehicleTypeEditText.setTypeface(typeface);
        licensePlate_1_EditText.setTypeface(typeface);
        licensePlate_2_EditText.setTypeface(typeface);
        licensePlate_3_EditText.setTypeface(typeface);
        licensePlate_4_EditText.setTypeface(typeface);
        txtLicensePlateIran.setTypeface(typeface);
        txtNoLicensePlateExists.setTypeface(typeface);
        btnSetLicensePlate.setTypeface(typeface, Typeface.BOLD);
        rbtnNormalPlaque.setTypeface(typeface);
        rbtnDisabledPersonsPlaque.setTypeface(typeface);

        // No plaque type selected yet: keep the plate form disabled and empty
        if (!rbtnNormalPlaque.isChecked() && !rbtnDisabledPersonsPlaque.isChecked()) {
            licensePlateLayout.setBackground(ContextCompat
                    .getDrawable(
                            context,
                            R.drawable.shape_license_plate_main_rectangle_disable));
            licensePlate_1_EditText.setText("");
            licensePlate_2_EditText.setText("");
            licensePlate_3_EditText.setText("");
            licensePlate_4_EditText.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in levels, and only on the first key event so a held key does not skip a
        // level. If the vehicle type list is open, the list is closed. Otherwise, if the entry
        // form is showing and saved plates exist, the form is swapped for the plate list. In any
        // other case the activity finishes. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(vehicleTypeListShown) {
                vehicleTypeListShown = false;
                vehicleTypeListView.setVisibility(View.GONE);
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
            }
            else if(selectVehicleTypeLayout.getVisibility() == View.VISIBLE &&
                    txtNoLicensePlateExists.getVisibility() != View.VISIBLE) {
                selectVehicleTypeLayout.setVisibility(View.GONE);
                setLicensePlateLayout.setVisibility(View.VISIBLE);
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
            }
            else
                finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // A tap on empty space in the form closes the vehicle type list and shows the plate
            // fields and save button again. It does not change any plaque selection.
            case R.id.selectVehicleTypeLayout:
                vehicleTypeListView.setAdapter(null);
                vehicleTypes.clear();
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
                vehicleTypeListShown = false;
                break;
            case R.id.rbtnNormalPlaque:
                applyNormalPlaqueSelection();
                break;

            case R.id.rbtnDisabledPersonsPlaque:
                applyDisabledPersonPlaqueSelection();
                break;

            case R.id.vehicleTypeEditText:
            case R.id.btnSelectVehicleType:
                fetchVehicleTypes();
                break;

            case R.id.btnSetLicensePlate:
                submitLicensePlate();
                break;

            // The header, its icon and its text label all open the entry form.
            case R.id.setLicensePlateLayout:
            case R.id.btnSetLicensePlateIcon:
            case R.id.btnSetLicensePlateButton:
                showSelectVehicleTypeView();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.licensePlate_1_EditText:
            case R.id.licensePlate_2_EditText:
            case R.id.licensePlate_3_EditText:
            case R.id.licensePlate_4_EditText:
                // Touching any plate field closes the vehicle type list. vehicleTypeListShown is
                // not reset here. Returning false lets the EditText still handle the touch, so it
                // gains focus and places the cursor.
                vehicleTypeListView.setAdapter(null);
                vehicleTypes.clear();
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
                break;
        }

        return false;
    }

    // hide keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // hideSoftInputFromWindow only needs a window token. The dummy view from the null case may
        // carry no token, in which case the call has no effect.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Looks up every view and sets up its start state. It must run after context and the radio
     * drawables are set, and before addFieldWatchers and the listener wiring in onCreate, which
     * use the fields it fills.
     */
    void bindViews() {
        // bind views
        selectVehicleTypeLayout = (LinearLayout) findViewById(R.id.selectVehicleTypeLayout);
        setLicensePlateLayout = (LinearLayout) findViewById(R.id.setLicensePlateLayout);
        licensePlateListViewLayout = (RelativeLayout) findViewById(R.id.licensePlateListViewLayout);
        licensePlateLayout = (LinearLayout) findViewById(R.id.licensePlateLayout);
        vehicleTypeListView = (ListView) findViewById(R.id.vehicleTypeListView);
        licensePlateListView = (ListView) findViewById(R.id.licensePlateListView);
        licensePlate_1_EditText = (EditText) findViewById(R.id.licensePlate_1_EditText);
        licensePlate_2_EditText = (EditText) findViewById(R.id.licensePlate_2_EditText);
        licensePlate_3_EditText = (EditText) findViewById(R.id.licensePlate_3_EditText);
        licensePlate_4_EditText = (EditText) findViewById(R.id.licensePlate_4_EditText);
        // These caps of 2, 1, 3 and 2 characters match the exact lengths that submitLicensePlate
        // checks for parts 1, 3 and 4. The field 2 watcher swaps its filter between 1 and 3 for
        // the spelled letter form.
        licensePlate_1_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        licensePlate_2_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        licensePlate_3_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        licensePlate_4_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        licensePlate_1_EditText.requestFocus();
        imgLicensePlate_2 = (ImageView) findViewById(R.id.imgLicensePlate_2);
        txtLicensePlateIran = (TextView) findViewById(R.id.txtLicensePlate_Iran);
        txtNoLicensePlateExists = (TextView) findViewById(R.id.txtNoLicensePlateExists);
        rbtnNormalPlaque = (RadioButton) findViewById(R.id.rbtnNormalPlaque);
        rbtnDisabledPersonsPlaque = (RadioButton) findViewById(R.id.rbtnDisabledPersonsPlaque);
        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        vehicleTypeEditText = (EditText) findViewById(R.id.vehicleTypeEditText);
        btnSelectVehicleType = (Button) findViewById(R.id.btnSelectVehicleType);
        btnSelectVehicleType.setBackground(ContextCompat.getDrawable(context, R.drawable.get_vehicle_button));
        btnSetLicensePlate = (Button) findViewById(R.id.btnSetLicensePlate);
        txtSetLicensePlateButton = (TextView) findViewById(R.id.btnSetLicensePlateButton);
        btnSetLicensePlateIcon = (ImageButton) findViewById(R.id.btnSetLicensePlateIcon);
        btnSetLicensePlateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.add_license_plate));

        transparentLayout = (View) findViewById(R.id.transparentLayout);
        // Alpha 200 out of 255 makes the overlay about 78% opaque. getTaskVehicleTypeCustomTask
        // shows this overlay before an error screen.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Makes the file related to save the data.
     * This file saves the data of all vehicle info
     * entered by the user
     */
    void ensureLicensePlateFile() {

        try {

            // mkdir creates only one level, so the parent directory must already exist. Failures
            // are caught below and reported.
            dataDirectory = new File("/data/data/com.lantatix.mobilemancard");

            if (!dataDirectory.exists())
                dataDirectory.mkdir();

            licensePlateDirectory = new File(dataDirectory, "/licensePlateListFileDir");

            if (!licensePlateDirectory.exists())
                licensePlateDirectory.mkdir();

            licensePlateFile = new File(licensePlateDirectory, "/licensePlateListFile.cfg");

            // An empty file means no plates. If anything here throws, the error goes to
            // FirebaseCrash and later reads return "", because readLicensePlateFileContent checks
            // that each part exists.
            if (!licensePlateFile.exists())
                licensePlateFile.createNewFile();

        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }

    /**
     * Appends new data to the file
     *
     * @param licensePlate The new data
     */
    void appendToFile(String licensePlate) {
        try {
            // Opens the file in append mode, so earlier records stay. Each record is followed by "
            // _ ", which makes the file "rec _ rec _ ". The trailing separator is why readers
            // split on " _ " and get no empty last record.
            FileOutputStream f = new FileOutputStream(licensePlateFile, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(f);
            outputStreamWriter.write(licensePlate + " _ ");
            outputStreamWriter.close();
            f.flush();
            f.close();
        } catch (IOException e) {
            FirebaseCrash.report(e);
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Updates the file data for a specified car
     *
     * @param oldLicensePlate Old car data for the specified vehicle
     * @param newLicensePlate New data for the previous vehicle
     */
    void updateLicensePlateEntry(String oldLicensePlate, String newLicensePlate) {
        // Has three outcomes. With an old record that differs from the new one, the old one is
        // removed and the new one appended. With no old record, every copy of the new record is
        // removed and one copy appended, which keeps duplicates out and moves the plate to the end
        // (the top of the list). With equal old and new records, the file is left unchanged.
        if (!oldLicensePlate.equalsIgnoreCase("") && !oldLicensePlate.equalsIgnoreCase(newLicensePlate)) {
            removeLicensePlateEntry(oldLicensePlate);
            appendToFile(newLicensePlate);
        } else if (oldLicensePlate.equalsIgnoreCase("") && !oldLicensePlate.equalsIgnoreCase(newLicensePlate)) {
            removeLicensePlateEntry(newLicensePlate);
            appendToFile(newLicensePlate);
        }
    }

    /**
     * Marks the normal vehicle plaque
     */
    void applyNormalPlaqueSelection() {

        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null,
                null, radioOnDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null,
                null, radioOffDrawable, null);
        rbtnNormalPlaque.setChecked(true);
        rbtnDisabledPersonsPlaque.setChecked(false);
        rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        rbtnNormalPlaque.setTypeface(typeface, Typeface.BOLD);
        rbtnDisabledPersonsPlaque.setTypeface(typeface);

        // Both flags and the static letter are switched together, so submitLicensePlate sees a
        // normal plaque whose letter must come from the field.
        selectNormalPlaque = true;
        selectDisabledPersonPlaque = false;
        licensePlate_2 = "";

        imgLicensePlate_2.setVisibility(View.GONE);
        licensePlate_2_EditText.setVisibility(View.VISIBLE);

        // Clears the field if it still holds the fixed disabled-plaque text that
        // applyDisabledPersonPlaqueSelection stores in licensePlate_2.
        if (licensePlate_2_EditText.getText().toString().equalsIgnoreCase("معلولین"))
            licensePlate_2_EditText.setText("");

        // The field 2 watcher can raise the length cap to 3 for the spelled letter form, so the
        // single-character cap is set again here.
        licensePlate_2_EditText.setTextSize(24f);
        licensePlate_2_EditText.setEnabled(true);
        licensePlate_2_EditText
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        // The plate fields are enabled and focused only after a vehicle class has been chosen.
        // Until then the plate gets the disabled background.
        if (!vehicleTypeEditText.getText().toString().equalsIgnoreCase("")) {
            licensePlateLayout.setBackground(ContextCompat
                    .getDrawable(context,
                            R.drawable.shape_license_plate_main_rectangle));

            licensePlate_1_EditText.setEnabled(true);
            licensePlate_2_EditText.setEnabled(true);
            licensePlate_3_EditText.setEnabled(true);
            licensePlate_4_EditText.setEnabled(true);

            licensePlate_1_EditText.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard even though the window was set to keep it hidden at
            // start.
            keyboard.showSoftInput(licensePlate_1_EditText,
                    InputMethodManager.SHOW_FORCED);
        } else {
            licensePlateLayout.setBackground(ContextCompat
                    .getDrawable(
                            context,
                            R.drawable.shape_license_plate_main_rectangle_disable));
            licensePlate_2_EditText.setVisibility(View.VISIBLE);
            imgLicensePlate_2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Overwrites the data on the file
     *
     * @param licensePlate The new data
     */
    void overwriteFile(String licensePlate) {
        try {
            // Append is false, so the file is truncated and replaced by the given text. An empty
            // argument leaves an empty file.
            FileOutputStream f = new FileOutputStream(licensePlateFile, false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(f);
            outputStreamWriter.write(licensePlate);
            outputStreamWriter.close();
            f.flush();
            f.close();
        } catch (IOException e) {
            FirebaseCrash.report(e);
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Removes the vehicle entry from the file
     *
     * @param licensePlateString Vehicle data
     */
    String removeLicensePlateEntry(String licensePlateString) {
        // Rebuilds the file without any record equal to the argument, compared case-insensitively,
        // so every duplicate is removed. For example, "A _ B _ A _ " with argument "A" becomes "B
        // _ ". The rewritten text is returned. If the directory or file is absent, "" is returned
        // and nothing is written.
        String licensePlateList = "";

        try {

            dataDirectory = new File("/data/data/com.lantatix.mobilemancard");

            if (dataDirectory.exists()) {

                licensePlateDirectory = new File(dataDirectory,
                        "/licensePlateListFileDir");

                if (licensePlateDirectory.exists()) {

                    licensePlateFile = new File(licensePlateDirectory,
                            "/licensePlateListFile.cfg");

                    if (licensePlateFile.exists()) {

                        FileInputStream fIn = new FileInputStream(
                                licensePlateFile.getPath());
                        InputStreamReader is = new InputStreamReader(fIn);
                        BufferedReader reader = new BufferedReader(is);
                        String line = null;
                        // Lines are joined with no separator. Records are only ever written with "
                        // _ " between them, so line breaks play no part in the format.
                        while ((line = reader.readLine()) != null) {
                            licensePlateList = licensePlateList + line;
                        }

                        // String.split drops trailing empty strings, so the final " _ " gives no
                        // empty entry. An empty file gives one entry, "", which is written back as
                        // " _ " unless it equals the argument.
                        String[] licensePlatesArray = licensePlateList
                                .split(" _ ");

                        licensePlateList = "";

                        for (int i = 0; i < licensePlatesArray.length; i++) {

                            if (!licensePlatesArray[i]
                                    .equalsIgnoreCase(licensePlateString)) {
                                licensePlateList = licensePlateList
                                        + licensePlatesArray[i];
                                licensePlateList = licensePlateList
                                        + " _ ";
                            }
                        }

                        overwriteFile(licensePlateList);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return licensePlateList;
    }

    /**
     * Apply the disabled person right plaque
     */
    void applyDisabledPersonPlaqueSelection() {

        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                radioOffDrawable, null);
        rbtnDisabledPersonsPlaque
                .setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        radioOnDrawable, null);

        rbtnNormalPlaque.setChecked(false);
        rbtnDisabledPersonsPlaque.setChecked(true);
        rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#5f6267"));
        rbtnNormalPlaque.setTypeface(typeface);
        rbtnDisabledPersonsPlaque.setTypeface(typeface,
                Typeface.BOLD);

        selectNormalPlaque = false;
        selectDisabledPersonPlaque = true;
        // The letter field is hidden and the image is shown instead. submitLicensePlate then reads
        // the letter from this static value, since the image is visible.
        licensePlate_2 = "معلولین";
        licensePlate_2_EditText.setVisibility(View.GONE);

        imgLicensePlate_2.setVisibility(View.VISIBLE);
        imgLicensePlate_2.setBackground(ContextCompat.getDrawable(
                context, R.drawable.maloolin));

        if (!vehicleTypeEditText.getText().toString()
                .equalsIgnoreCase("")) {
            licensePlateLayout.setBackground(ContextCompat
                    .getDrawable(
                            context,
                            R.drawable.shape_license_plate_main_rectangle));

            licensePlate_1_EditText.setEnabled(true);
            licensePlate_2_EditText.setEnabled(true);
            licensePlate_3_EditText.setEnabled(true);
            licensePlate_4_EditText.setEnabled(true);

            licensePlate_1_EditText.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(licensePlate_1_EditText,
                    InputMethodManager.SHOW_FORCED);
        } else {
            licensePlateLayout.setBackground(ContextCompat
                    .getDrawable(
                            context,
                            R.drawable.shape_license_plate_main_rectangle_disable));
            // Without a vehicle class the hidden-field and visible-image state is still applied,
            // so the plaque choice shows even while the plate is disabled.
            licensePlate_2_EditText.setVisibility(View.GONE);
            imgLicensePlate_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds watchers to the controls
     */
    void addFieldWatchers() {
        licensePlate_1_EditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // A leading zero clears the whole field and shows a format toast. setText("")
                // fires this watcher again with empty text, which passes the check, so there is no
                // loop.
                if (s.toString().startsWith("0")) {
                    licensePlate_1_EditText.setText("");
                    Definitions
                            .showToast(context,
                                    "فرمت پلاک اشتباه است.");
                    licensePlate_1_EditText.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Once part 1 has two digits, focus goes to the letter field. It skips to part 3
                // when the letter is already filled, or when a disabled plaque hides the letter
                // field.
                if (licensePlate_1_EditText.getText().toString().length() == 2) {
                    if (licensePlate_2_EditText.getText().length() == 0) {
                        if (rbtnDisabledPersonsPlaque.isChecked())
                            licensePlate_3_EditText.requestFocus();
                        else
                            licensePlate_2_EditText.requestFocus();
                    } else {
                        licensePlate_3_EditText.requestFocus();
                    }
                }

            }
        });

        licensePlate_2_EditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Letters are validated only for a normal plaque. With a disabled plaque the field
                // is hidden and its text is not used.
                if (selectNormalPlaque) {

                    boolean isPersian = Pattern.matches("[\\p{InArabic}]",
                            s.toString());

                    // Matches exactly one Latin letter, so Latin letters are accepted as well as
                    // Persian ones.
                    boolean isEng = Pattern.matches("[a-zA-Z]", s.toString());

                    // contains checks the text against a space-separated list of allowed Persian
                    // letters. Any single listed letter, or a listed multi-letter form, passes. A
                    // lone space also passes contains, so the next branch rejects it on its own.
                    if (!s.toString().equalsIgnoreCase("")
                            && !"ا الف آ ب پ ت ث ج چ ح خ د ذ ر ز ژ س ش ص ض ط ظ ع غ ف ق ک گ ل م ن و ه ی"
                            .contains(s.toString()) && !isEng) {
                        licensePlate_2_EditText.setText("");
                        Definitions.showToast(context,
                                "در این قسمت باید حرف وارد شود.");
                        licensePlate_2_EditText.requestFocus();
                    } else if (s.toString().equalsIgnoreCase(" ")) {
                        licensePlate_2_EditText.setText("");
                        Definitions.showToast(context,
                                "در این قسمت باید حرف وارد شود.");
                        licensePlate_2_EditText.requestFocus();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // When the single letter that starts the spelled form is typed, the cap is raised
                // to 3 and the text is replaced with that spelled form, which is in the allowed
                // list. The setText call runs onTextChanged again with length 3, so this branch is
                // not taken twice.
                if (licensePlate_2_EditText.getText().toString().length() == 1) {
                    if (licensePlate_2_EditText.getText().toString()
                            .equalsIgnoreCase("ا")) {
                        licensePlate_2_EditText
                                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        licensePlate_2_EditText.setText("الف");
                        licensePlate_3_EditText.requestFocus();
                    } else {
                        licensePlate_2_EditText
                                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                        licensePlate_3_EditText.requestFocus();
                    }
                }

            }
        });

        licensePlate_3_EditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    licensePlate_3_EditText.setText("");
                    Definitions
                            .showToast(context,
                                    "فرمت پلاک اشتباه است.");
                    licensePlate_3_EditText.requestFocus();
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Moves on to part 4 after three digits.
                if (licensePlate_3_EditText.getText().toString().length() == 3) {
                    licensePlate_4_EditText.requestFocus();
                }

            }
        });

        licensePlate_4_EditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    licensePlate_4_EditText.setText("");
                    Definitions
                            .showToast(context,
                                    "فرمت پلاک اشتباه است.");
                    licensePlate_4_EditText.requestFocus();
                }

                // The last part completes the plate at two digits, so the keyboard is hidden.
                if (licensePlate_4_EditText.getText().length() == 2) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(licensePlate_4_EditText.getWindowToken(), 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        });
    }

    /**
     * Shows the kind of the vehicle in a ListView
     */
    void showVehicleTypeList() {
        try {

            // Set before the adapter is built, so it is true even if building the adapter throws
            // and the exception is only logged.
            vehicleTypeListShown = true;

            VehicleTypeInfoAdapter adapter = new VehicleTypeInfoAdapter(
                    TehranTrafficSelectVehicleTypeActivity.this, this, vehicleTypes);

            vehicleTypeListView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load the list of vehicle plaques
     */
    void loadLicensePlateList() {

        // Clears the adapter and both item lists first, so rebuilding never shows duplicates or
        // stale rows.
        licensePlateListView.setAdapter(null);
        licensePlateItems.clear();
        reversedLicensePlateItems.clear();

        /**
         * Start: Delete the file
         */

        dataDirectory = new File("/data/data/com.lantatix.mobilemancard");

        // The block below runs the clear-and-delete step only while the user key
        // "deletedLicensePlateListFile" is not "true". It empties the file and deletes it, and
        // sets the key only if the delete succeeds, so a failed delete is tried again on the next
        // load. An absent directory or file sets the key at once. An absent data directory leaves
        // the key unset.
        if (dataDirectory.exists()) {

            licensePlateDirectory = new File(dataDirectory,
                    "/licensePlateListFileDir");

            if (licensePlateDirectory.exists()) {

                licensePlateFile = new File(licensePlateDirectory,
                        "/licensePlateListFile.cfg");

                if (licensePlateFile.exists()) {

                    if (!user.getValue("deletedLicensePlateListFile")
                            .equalsIgnoreCase("true")) {

                        try {
                            overwriteFile("");
                            if (licensePlateFile.getCanonicalFile().delete())
                                user.setValue("deletedLicensePlateListFile", "true");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else
                    user.setValue("deletedLicensePlateListFile", "true");

            } else
                user.setValue("deletedLicensePlateListFile", "true");
        }

        /**
         * End: Delete the file
         */

        String licensePlateList = readLicensePlateFileContent();

        // Each record must have at least six '#'-separated fields. Fewer fields throw
        // ArrayIndexOutOfBoundsException, which nothing here catches.
        if (licensePlateList.length() > 0) {
            String[] licensePlateStrings = licensePlateList.split(" _ ");

            for (int i = 0; i < licensePlateStrings.length; i++) {

                // The four plate parts are joined without separators for display. For example,
                // "12#B#345#67#Sedan#10" gives the plate "12B34567", a highwayName of "Sedan" and
                // a highwayCode of "10". The vehicle class text and its code go into the highway
                // fields of the item.
                String licensePlate = licensePlateStrings[i].split("#")[0]
                        + licensePlateStrings[i].split("#")[1]
                        + licensePlateStrings[i].split("#")[2]
                        + licensePlateStrings[i].split("#")[3];

                String highwayName = licensePlateStrings[i].split("#")[4];

                String highwayCode = licensePlateStrings[i].split("#")[5];

                LicensePlateDataItem dataItem = new LicensePlateDataItem(
                        licensePlate, highwayName, highwayCode);

                licensePlateItems.add(dataItem);
            }

            // reverse list
            for (int j = licensePlateItems.size(); j > 0; j--) {

                // j runs from size down to 1, so index j-1 visits items from last to first. For
                // three items the order is 2, 1, 0.
                LicensePlateDataItem dataItem = licensePlateItems
                        .get((j - 1));

                reversedLicensePlateItems.add(dataItem);

            }

            // With at least one plate, the list is shown and the entry form is hidden behind the
            // add-plate header.
            showLicensePlateList();

            selectVehicleTypeLayout.setVisibility(View.GONE);
            setLicensePlateLayout.setVisibility(View.VISIBLE);

            txtNoLicensePlateExists.setVisibility(View.GONE);

        } else {
            // With no plates, the empty text and the entry form are shown and the empty file is
            // deleted. appendToFile can still save later, because FileOutputStream creates a
            // missing file as long as its directory exists.
            txtNoLicensePlateExists.setText("پلاکی ثبت نشده است.");
            txtNoLicensePlateExists.setVisibility(View.VISIBLE);
            licensePlateListView.setAdapter(null);

            try {
                if (licensePlateFile.exists()) {
                    licensePlateFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            selectVehicleTypeLayout.setVisibility(View.VISIBLE);
            setLicensePlateLayout.setVisibility(View.GONE);

            licensePlateListViewLayout.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.white));
        }

        // context is this activity, so the cast always holds here.
        hideKeyboard(((Activity) context));
    }

    /**
     * Shows the list of vehicle license plates
     */
    void showLicensePlateList() {

        LicensePlateInfoAdapter adapter;

        try {
            // The adapter gets the newest-first list, so position 0 is the last saved plate.
            adapter = new LicensePlateInfoAdapter(this,
                    reversedLicensePlateItems, this);

            licensePlateListView.setAdapter(adapter);

            // Allows multiple checked rows. The item click listener does nothing, so row taps are
            // handled by views inside each row.
            licensePlateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            licensePlateListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the vehicle types, or hides the vehicle type list if it is shown
     */
    void fetchVehicleTypes() {
        // Does nothing here when there is no connection. Otherwise a tap either starts a fetch or,
        // if the list is already shown, closes it again.
        if (Definitions.checkingInternetConnection(
                context)) {

            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vehicleTypeEditText.getWindowToken(), 0);

            if (!vehicleTypeListShown) {
                getVehicleTypeCustomTask getVehicleTypeCustomTask = new getVehicleTypeCustomTask();
                getVehicleTypeCustomTask.execute();
            } else {
                vehicleTypeListShown = false;
                vehicleTypeListView.setVisibility(View.GONE);
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Submits a new license plate
     */
    void submitLicensePlate() {
        try {

            // A visible image means a disabled plaque, so the letter field is ignored and the
            // letter comes from the static field below.
            String licensePlate_2 = imgLicensePlate_2.getVisibility() == View.VISIBLE ?
                    "" : licensePlate_2_EditText.getText().toString();
            String licensePlate_1 = licensePlate_1_EditText.getText().toString();
            String licensePlate_3 = licensePlate_3_EditText.getText().toString();
            String licensePlate_4 = licensePlate_4_EditText.getText().toString();

            // If the field gave no letter, a non-normal plaque takes the static letter. That value
            // is empty when no plaque was chosen, and the plaque check below then shows its toast.
            // A normal plaque with no letter stops here with a toast.
            if (licensePlate_2.equalsIgnoreCase("") && !selectNormalPlaque)
                licensePlate_2 = TehranTrafficSelectVehicleTypeActivity
                        .licensePlate_2;
            else if (licensePlate_2.equalsIgnoreCase("") && selectNormalPlaque) {
                Definitions.showToast(context,
                        "لطفا قسمت مربوط به حرف پلاک را پر کنید.");
                return;
            }

            String licensePlate;

            // Checks run in a fixed order: plaque type first, then vehicle class, then empty parts
            // 1, 3 and 4, and only one toast is shown for each attempt.
            if (!selectNormalPlaque && !selectDisabledPersonPlaque)
                Definitions.showToast(context,
                        "لطفا نوع پلاک خودرو را انتخاب کنید.");
            else if (vehicleTypeEditText.getText().toString()
                    .equalsIgnoreCase(""))
                Definitions.showToast(context,
                        "لطفا کلاس خودرو را انتخاب کنید.");
            else {
                if (licensePlate_1.length() == 0
                        || licensePlate_3.length() == 0
                        || licensePlate_4.length() == 0)
                    Definitions.showToast(context,
                            "لطفا تمام فیلدها را پر کنید.");
                else {

                    if (licensePlate_1.length() == 0
                            && imgLicensePlate_2.getVisibility() != View.VISIBLE)
                        Definitions.showToast(context,
                                "لطفا تمام فیلدها را پر کنید.");
                    else {
                        // Exact lengths 2, 3 and 2 are required for parts 1, 3 and 4. Shorter
                        // input such as "1" for part 1 opens the error screen with the format
                        // message.
                        if (licensePlate_1.length() != 2
                                || licensePlate_3.length() != 3
                                || licensePlate_4.length() != 2) {

                            MessageScreen.unsuccessfulMessageScreen(
                                    context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.error),
                                    "فرمت پلاک اشتباه است.");
                            overridePendingTransition(
                                    R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                        // Empty unless something stored the record being edited.
                        // updateLicensePlateEntry then chooses between replacing that record and
                        // adding a new one.
                        licensePlateForEdit = user
                                .getValue("licensePlateForEdit");

                        // Builds the six-field record. For example, parts "12", "B", "345" and
                        // "67", class "Sedan" and a stored vehicleCode of "10" give
                        // "12#B#345#67#Sedan#10", which loadLicensePlateList later splits on '#'.
                        licensePlate = licensePlate_1 + "#" + licensePlate_2
                                + "#" + licensePlate_3 + "#" + licensePlate_4
                                + "#" + vehicleTypeEditText.getText().toString()
                                + "#" + user.getValue("vehicleCode");

                        updateLicensePlateEntry(licensePlateForEdit, licensePlate);

                        licensePlate = licensePlate_1 + "#"
                                + licensePlate_2 + "#" + licensePlate_3 + "#"
                                + licensePlate_4 + "#"
                                + vehicleTypeEditText.getText().toString()
                                + "#" + user.getValue("vehicleCode");

                        // Stores the last saved record under "licensePlate" and clears the four
                        // highway keys.
                        user.setValue("licensePlate", licensePlate);

                        user.setValue("highwayName", "");
                        user.setValue("highwayCode", "");
                        user.setValue("highwayPartName", "");
                        user.setValue("highwayPartCode", "");

                        user.setValue("licensePlateForEdit", "");

                        // The list is reloaded from the file before the form is reset, so a new or
                        // edited plate appears at once at the top.
                        loadLicensePlateList();

                        resetPlaqueForm();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the vehicle type selection and plate entry form
     */
    void showSelectVehicleTypeView() {
        // The white background is set so the list area matches the form while the form is open.
        selectVehicleTypeLayout.setVisibility(View.VISIBLE);
        setLicensePlateLayout.setVisibility(View.GONE);

        licensePlateListViewLayout.setBackgroundColor(ContextCompat
                .getColor(context, R.color.white));
    }

    /**
     * Toggles the edit layout of a plaque in the list and selects it
     *
     * @param index Position of the plaque in the list
     */
    public static void visibleListItem(int index) {

        // index is an adapter position. Subtracting the first visible position turns it into a
        // child index among the rows on screen, because ListView keeps children only for visible
        // rows. The row's edit layout is then toggled between shown and gone.
        LinearLayout licensePlateEditLayout = ((LinearLayout) licensePlateListView
                .getChildAt(index
                        - licensePlateListView.getFirstVisiblePosition())
                .findViewById(R.id.licensePlateEDLayout));

        if (licensePlateEditLayout.getVisibility() == View.GONE)
            licensePlateEditLayout.setVisibility(View.VISIBLE);
        else
            licensePlateEditLayout.setVisibility(View.GONE);

        licensePlateListView.getChildAt(index).setSelected(true);
    }

    /**
     * Resets the form of license plate entry. Also it clears the intermediate variables.
     */
    void resetPlaqueForm() {
        // Puts both radio buttons back to unchecked and clears the vehicle class and the plate
        // fields. The letter field is made visible again, the same layout a normal plaque uses.
        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null,
                null, radioOffDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null,
                null, radioOffDrawable, null);
        rbtnNormalPlaque.setChecked(false);
        rbtnDisabledPersonsPlaque.setChecked(false);
        rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        rbtnNormalPlaque.setTypeface(typeface);
        rbtnDisabledPersonsPlaque.setTypeface(typeface);

        vehicleTypeEditText.setText("");

        disableLicensePlateView();

        licensePlate_2_EditText.setVisibility(View.VISIBLE);
        imgLicensePlate_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Empties the contents of the EditText elements of the registration form
     * for the license plate of a vehicle
     */

    private void disableLicensePlateView() {
        // Only the text is cleared here. Enabled state and background are left as they are.
        licensePlate_1_EditText.setText("");
        licensePlate_2_EditText.setText("");
        licensePlate_3_EditText.setText("");
        licensePlate_4_EditText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only request code 1 with RESULT_OK. It removes the record named by the user key
        // "license_plate_info", if any, and rebuilds the list from the file.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                licensePlateListView.setAdapter(null);
                licensePlateItems.clear();
                reversedLicensePlateItems.clear();

                String licensePlateString = user
                        .getValue("license_plate_info");

                if (!licensePlateString.equalsIgnoreCase(""))
                    removeLicensePlateEntry(licensePlateString);

                // Parses records the same way loadLicensePlateList does, but does not switch
                // between the form and the header panels.
                String licensePlateList = readLicensePlateFileContent();

                if (licensePlateList.length() > 0) {

                    String[] licensePlateStrings = licensePlateList
                            .split(" _ ");

                    for (int i = 0; i < licensePlateStrings.length; i++) {

                        String licensePlate = licensePlateStrings[i]
                                .split("#")[0]
                                + licensePlateStrings[i].split("#")[1]
                                + licensePlateStrings[i].split("#")[2]
                                + licensePlateStrings[i].split("#")[3];

                        String highwayName = licensePlateStrings[i].split("#")[4];

                        String highwayCode = licensePlateStrings[i].split("#")[5];

                        LicensePlateDataItem dataItem = new LicensePlateDataItem(
                                licensePlate, highwayName, highwayCode);

                        licensePlateItems.add(dataItem);
                    }

                    // reverse list
                    for (int j = licensePlateItems.size(); j > 0; j--) {

                        LicensePlateDataItem dataItem = licensePlateItems
                                .get((j - 1));

                        reversedLicensePlateItems.add(dataItem);

                    }

                    showLicensePlateList();
                } else {
                    txtNoLicensePlateExists.setText("پلاکی ثبت نشده است.");
                    txtNoLicensePlateExists.setVisibility(View.VISIBLE);
                    licensePlateListView.setAdapter(null);

                    try {
                        // When no plates remain, the empty file is deleted, just as in
                        // loadLicensePlateList.
                        if (licensePlateFile.exists()) {
                            licensePlateFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole content of the license plate list file
     */
    String readLicensePlateFileContent() {
        // Returns the whole file as one string, or "" when the directory or file is absent or
        // reading throws. The File fields are reset along the way.
        String licensePlateList = "";

        try {

            dataDirectory = new File("/data/data/com.lantatix.mobilemancard");

            if (dataDirectory.exists()) {

                licensePlateDirectory = new File(dataDirectory,
                        "/licensePlateListFileDir");

                if (licensePlateDirectory.exists()) {

                    licensePlateFile = new File(licensePlateDirectory,
                            "/licensePlateListFile.cfg");

                    if (licensePlateFile.exists()) {

                        FileInputStream fIn = new FileInputStream(
                                licensePlateFile.getPath());
                        InputStreamReader is = new InputStreamReader(fIn);
                        BufferedReader reader = new BufferedReader(is);
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            licensePlateList = licensePlateList + line;
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return licensePlateList;
    }

    /*******************************************************************************
     * get vehicle type custom task (start)
     *******************************************************************************/

    class getVehicleTypeCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * response holds the reply list from user.getVehicleType. temp collects two items at a
         * time, and both start empty for each task instance.
         */
        List<String> response = new ArrayList<>();
        List<String> temp = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is created only when none exists. When a token refresh runs this task
                // again, the dialog from the first run stays open and is reused.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread, so the network request does not block the UI. The phone
            // number comes from the user store.
            response = user.getVehicleType(user.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void onPostExecute(Void result) {

            try {
                if (response == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(
                            context, getString(R.string.network_failed));
                }

                // Used as follows: index 0 is a status code, index 1 a flag that is "false" on
                // success, index 2 a message, and from index 3 on, pairs of name and code. A list
                // of size 1 or less is treated as a network failure.
                if (response.size() > 1) {

                    // Boolean.parseBoolean returns false for anything other than "true" in any
                    // case, so any other flag value also counts as success.
                    if (!Boolean.parseBoolean(response.get(1))) {
                        //successful get vehicle type information

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        vehicleTypeListView.setAdapter(null);
                        vehicleTypes.clear();

                        //if don't have any vehicle type information set text message
                        if (response.size() == 3) {
                            vehicleTypeEditText.setText("هیچ نوع خودرویی یافت نشد.");
                            vehicleTypeListView.setAdapter(null);
                        }

                        // Items from index 3 on are paired into "name#code". For example, "Sedan",
                        // "10", "Truck", "20" gives "Sedan#10" and "Truck#20". With an odd count,
                        // the last item stays in temp and is never added.
                        for (int i = 3; i < response.size(); i++) {

                            if (temp.size() < 2) {
                                temp.add(response.get(i));

                                if (temp.size() == 2) {
                                    vehicleTypes.add(temp.get(0) + "#" + temp.get(1));
                                    temp.clear();
                                }

                            }
                        }

                        // Shows the list and hides the plate fields and the save button until the
                        // list is dismissed.
                        vehicleTypeListView.setVisibility(View.VISIBLE);
                        btnSetLicensePlate.setVisibility(View.GONE);
                        licensePlateLayout.setVisibility(View.GONE);

                        showVehicleTypeList();

                    } else {

                        // Status "21" or "not_active_token" starts a token refresh rather than
                        // showing an error. The dialog is not dismissed, so it stays up through
                        // the refresh and the repeated fetch.
                        if (response.get(0).equalsIgnoreCase("21") ||
                                response.get(0).equalsIgnoreCase("not_active_token")) {

                            pendingVehicleTypeFetch = true;
                            getRefreshTokenCustomTask getRefreshTokenCustomTask = new getRefreshTokenCustomTask();
                            getRefreshTokenCustomTask.execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // The semi-transparent overlay is shown behind the error screen.
                            transparentLayout.setVisibility(View.VISIBLE);

                            // The second argument to the error screen depends on the status:
                            // "podNotComplete" for an incomplete profile, "userNotFound" for the
                            // user and token statuses below, and "" otherwise. Each uses the
                            // server message at index 2.
                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {

                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "podNotComplete",
                                        getString(R.string.error),
                                        response.get(2));
                                overridePendingTransition(
                                        R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") ||
                                    response.get(0).equalsIgnoreCase("not_found_wallet") ||
                                    response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    response.get(0).equalsIgnoreCase("inactiveted_user")) {

                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "userNotFound",
                                        getString(R.string.error),
                                        response.get(2));
                                overridePendingTransition(
                                        R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {

                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        getString(R.string.error),
                                        response.get(2));
                                overridePendingTransition(
                                        R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    // A reply with no flag at index 1 is treated as a network failure. The dialog
                    // is closed and the adapter cleared.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    vehicleTypeListView.setAdapter(null);
                    Definitions.showToast(
                            context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                // Any exception, including a null or short reply, ends in the same dialog cleanup
                // and failure toast.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                vehicleTypeListView.setAdapter(null);
                Definitions.showToast(
                        context, getString(R.string.network_failed));
            }
        }
    }

/*******************************************************************************
 * get vehicle type custom task (end)
 *******************************************************************************/

/*******************************************************************************
 * get refresh token custom task (start)
 *******************************************************************************/

    class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Replaced in doInBackground by the reply from user.getRefreshToken.
         */
        List<String> tokenResponse = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... intents) {

            // Sends the stored phone number and refresh token on the worker thread.
            tokenResponse = user.getRefreshToken(
                    user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Index 1 is "false" on success. Indexes 3, 4 and 6 hold the new access token, its
                // expiry and the new refresh token, and are stored under those user keys. A
                // shorter list throws and is handled by the catch below.
                if (tokenResponse.get(1).equalsIgnoreCase("false")) {

                    //successfully get refresh token
                    user.setValue("access_token", tokenResponse.get(3));
                    user.setValue("expires_in", tokenResponse.get(4));
                    user.setValue("refresh_token", tokenResponse.get(6));

                    // Repeats the vehicle type fetch with the new token. That task's onPreExecute
                    // finds the dialog still open and does not create another one.
                    if (pendingVehicleTypeFetch) {
                        getVehicleTypeCustomTask getVehicleTypeCustomTask = new getVehicleTypeCustomTask();
                        getVehicleTypeCustomTask.execute();
                    }

                } else {
                    // A failed refresh closes the dialog that the fetch left open and shows a
                    // server error toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    //Unsuccessful get refresh token
                    Definitions.showToast(
                            context,
                            "خطا در ارتباط با سرور");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(
                        context,
                        "خطا در ارتباط با سرور");
            }
        }
    }

/*******************************************************************************
 * get refresh token custom task (end)
 *******************************************************************************/

}
