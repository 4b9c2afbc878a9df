/*
 * Runs the screen where the user picks a plate type and a vehicle class, types a four-part plate,
 * and keeps the saved plates in a text file under the app's data directory, listed newest first.
 * onCreate makes sure the file exists and wires the views, then loadLicensePlates reads the file
 * and shows either the saved list or the entry form. Vehicle classes come from the server through
 * getVehicleTypeCustomTask, which falls back to getRefreshTokenCustomTask and retries when the
 * token is rejected. Saving validates the fields, writes a record of the form
 * "p1#p2#p3#p4#class#code" into the file through replaceLicensePlate, and reloads the list.
 * Several views and the plate-type flags are static so that static helpers such as visibleListItem
 * can reach them without an instance.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.app.Activity;
import android.app.Service;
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

public class SelectVehicleTypeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Shared User instance. It serves as a string key/value store through getValue and setValue,
     * and it also makes the server calls getVehicleType and getRefreshToken.
     */
    User user = User.getInstance();

    Context context;

    CustomProgressDialog progressDialog;

    /**
     * Static handle to the running instance, assigned in onCreate.
     */
    public static Activity selectVehicleTypeActivity;

    Typeface typeface;

    /**
     * Vehicle classes returned by the server, each stored as "name#code". These strings back the
     * vehicle type list adapter.
     */
    Vector<String> vehicleTypeItems = new Vector<String>();

    /**
     * Parsed plate records in file order, so the oldest record comes first. The list is rebuilt on
     * every load.
     */
    ArrayList<LicensePlateDataItem> licensePlateItems = new ArrayList<LicensePlateDataItem>();
    /**
     * The same records in reverse order, newest first. This is the list handed to
     * LicensePlateInfoAdapter.
     */
    ArrayList<LicensePlateDataItem> reversedLicensePlateItems = new ArrayList<LicensePlateDataItem>();

    public static LinearLayout selectVehicleTypeLayout, setLicensePlateLayout, licensePlateLayout;
    public static RelativeLayout licensePlateListViewLayout;

    public static ListView vehicleTypeListView, licensePlateListView;

    public static EditText vehicleTypeEditText, licensePlate_1_EditText, licensePlate_2_EditText, licensePlate_3_EditText, licensePlate_4_EditText;
    public static RadioButton rbtnNormalPlaque, rbtnDisabledPersonsPlaque;
    public static TextView txtNoLicensePlateExists;

    Button selectVehicleTypeButton;
    public static Button btnSetLicensePlate;

    ImageButton setLicensePlateIconButton;
    public static ImageView imgLicensePlate_2;

    Drawable radioOnDrawable, radioOffDrawable;
    /**
     * Second plate part used when the disabled persons plate is chosen. In that mode an image
     * replaces the letter field, so saveLicensePlate reads this value instead of the field.
     */
    public static String licensePlate_2 = "";

    public static View transparentLayout;

    TextView setLicensePlateButtonText, iranLicensePlateText;

    /**
     * Set when a token refresh was started because of a failed vehicle type request. It tells
     * getRefreshTokenCustomTask to start that request again after it stores the new tokens.
     */
    boolean vehicleTypeRetryPending = false;

    /**
     * Child index inside the list view, computed by visibleListItem from an adapter position.
     */
    static int visibleItemIndex;

    /**
     * These two flags mirror which plate-type radio button is on. The letter watcher and
     * saveLicensePlate read them instead of the radio buttons.
     */
    public static boolean selectNormalPlaque = false;
    public static boolean selectDisabledPersonPlaque = false;

    /**
     * True while the vehicle type list is filled and visible. toggleVehicleTypeList and the back
     * key use it to decide between fetching the list and closing it.
     */
    boolean vehicleTypeListShown = false;

    /**
     * These three file handles are reassigned by createLicensePlateFile, loadLicensePlates,
     * readLicensePlateFile and removeLicensePlate. The write helpers use whatever value the last
     * of these calls left behind.
     */
    File appDataDir;
    File licensePlateDir;
    File licensePlateFile;

    /**
     * Record being edited, read from the "licensePlateForEdit" key when a plate is saved. When it
     * is empty the save is treated as a new plate.
     */
    String editingLicensePlate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is only printed. In that case the screen can be left partly
        // wired.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_vehicle_type);
            // Keeps the soft keyboard hidden when the screen opens, even though initViews gives
            // focus to the first plate field.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            context = SelectVehicleTypeActivity.this;

            selectVehicleTypeActivity = SelectVehicleTypeActivity.this;

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            final Button rightMenuButton = (Button) findViewById(R.id.rightMenu);
            rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
            if (rightMenuButton != null) {
                rightMenuButton.setOnClickListener(new View.OnClickListener() {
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

            // This also sets licensePlateFile. The empty-list branch of loadLicensePlates relies
            // on that field even when its own directory checks do not reassign it.
            createLicensePlateFile();

            typeface = Definitions.getTypeface(context, 0);

            // Both drawables must be loaded before initViews, because initViews puts the off
            // drawable on both radio buttons.
            radioOnDrawable = ContextCompat.getDrawable(context, R.drawable.internet_radio_on_button);
            radioOffDrawable = ContextCompat.getDrawable(context, R.drawable.internet_radio_off_button);

            initViews();
            initTextWatchers();

            licensePlate_1_EditText.setOnTouchListener(this);
            licensePlate_2_EditText.setOnTouchListener(this);
            licensePlate_3_EditText.setOnTouchListener(this);
            licensePlate_4_EditText.setOnTouchListener(this);

            rbtnNormalPlaque.setOnClickListener(this);
            rbtnDisabledPersonsPlaque.setOnClickListener(this);

            vehicleTypeEditText.setOnClickListener(this);
            selectVehicleTypeButton.setOnClickListener(this);

            btnSetLicensePlate.setOnClickListener(this);

            selectVehicleTypeLayout.setOnClickListener(this);
            setLicensePlateButtonText.setOnClickListener(this);
            setLicensePlateIconButton.setOnClickListener(this);
            setLicensePlateLayout.setOnClickListener(this);

            // Clears any leftover edit target, so a save from a fresh screen counts as a new
            // plate.
            user.setValue("licensePlateForEdit", "");

            loadLicensePlates();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    void initViews() {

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

        // The lengths 2, 1, 3 and 2 match the part lengths that saveLicensePlate requires. The
        // letter field is widened only for the full letter name.
        licensePlate_1_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        licensePlate_2_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        licensePlate_3_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        licensePlate_4_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        licensePlate_1_EditText.requestFocus();

        imgLicensePlate_2 = (ImageView) findViewById(R.id.imgLicensePlate_2);

        iranLicensePlateText = (TextView) findViewById(R.id.txtLicensePlate_Iran);

        txtNoLicensePlateExists = (TextView) findViewById(R.id.txtNoLicensePlateExists);

        rbtnNormalPlaque = (RadioButton) findViewById(R.id.rbtnNormalPlaque);
        rbtnDisabledPersonsPlaque = (RadioButton) findViewById(R.id.rbtnDisabledPersonsPlaque);

        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);

        vehicleTypeEditText = (EditText) findViewById(R.id.vehicleTypeEditText);

        selectVehicleTypeButton = (Button) findViewById(R.id.btnSelectVehicleType);
        selectVehicleTypeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.get_vehicle_button));

        btnSetLicensePlate = (Button) findViewById(R.id.btnSetLicensePlate);
        setLicensePlateButtonText = (TextView) findViewById(R.id.btnSetLicensePlateButton);
        setLicensePlateIconButton = (ImageButton) findViewById(R.id.btnSetLicensePlateIcon);
        setLicensePlateIconButton.setBackground(ContextCompat.getDrawable(context, R.drawable.add_license_plate));

        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha runs from 0 to 255, so 200 makes the overlay background about 78% opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    void setLicensePlateAdapter() {

        try {

            // The adapter gets the newest-first list and this activity. Rebuilding the adapter is
            // how the list is refreshed after the backing lists change.
            licensePlateListView.setAdapter(
                    new LicensePlateInfoAdapter(SelectVehicleTypeActivity.this, reversedLicensePlateItems, SelectVehicleTypeActivity.this)
            );

            licensePlateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // Row clicks do nothing here. Row interaction goes through the adapter and
            // visibleListItem.
            licensePlateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void loadLicensePlates() {

        // The adapter is detached before both lists are cleared, so the list view never shows
        // cleared data.
        licensePlateListView.setAdapter(null);
        licensePlateItems.clear();
        reversedLicensePlateItems.clear();

        // The old plate list file is emptied and deleted once; the flag records that it was done
        String deletedLicensePlateList = "";
        appDataDir = new File("/data/data/com.lantatix.mobilemancard");
        if (appDataDir.exists()) {

            licensePlateDir = new File(appDataDir, "/licensePlateListFileDir");
            if (licensePlateDir.exists()) {

                licensePlateFile = new File(licensePlateDir, "/licensePlateListFile.cfg");
                if (licensePlateFile.exists()) {

                    // This clearing runs only while the flag is not "true". The file is first
                    // overwritten with nothing and then deleted. The flag is set only when the
                    // delete succeeds, so a failed delete is tried again on the next load. When
                    // the file or its directory is absent there is nothing to clear, and the flag
                    // is set at once.
                    deletedLicensePlateList = user.getValue("deletedLicensePlateListFile");
                    if (!deletedLicensePlateList.equalsIgnoreCase("true")) {

                        try {

                            writeLicensePlateFile("");

                            // Resolves the path to its canonical form before deleting.
                            if (licensePlateFile.getCanonicalFile().delete())
                                user.setValue("deletedLicensePlateListFile", "true");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                } else {
                    user.setValue("deletedLicensePlateListFile", "true");
                }

            } else {
                user.setValue("deletedLicensePlateListFile", "true");
            }
        }


        // After a successful clearing above, the file is gone and this read returns an empty
        // string, so the empty-list branch runs.
        String inputRed = readLicensePlateFile();

        if (inputRed.length() > 0) {

            String vName = "";
            // Records are separated by " _ " and the file ends with that separator. Example:
            // "12#ب#345#67#Sedan#4 _ 23#ج#456#78#Van#7 _ " splits into two records, because Java
            // drops the trailing empty piece.
            String str[] = inputRed.split(" _ ");

            for (int i = 0; i < str.length; i++) {

                // The first four "#" fields joined form the display name. For
                // "12#ب#345#67#Sedan#4" the name is "12ب34567", the class is "Sedan" and the code
                // is "4". A record with fewer than six fields throws here, and the exception
                // reaches the caller's catch.
                vName = str[i].split("#")[0] + str[i].split("#")[1] + str[i].split("#")[2] + str[i].split("#")[3];

                String vType = str[i].split("#")[4];
                String vCode = str[i].split("#")[5];

                LicensePlateDataItem licensePlateItem = new LicensePlateDataItem(vName, vType, vCode);
                licensePlateItems.add(licensePlateItem);

            }

            // Newest plates first
            for (int index = licensePlateItems.size(); index > 0; index--) {
                // Walks from the last index down to 1. For records A, B, C in file order this adds
                // C, B and then A.
                LicensePlateDataItem transactionItem = licensePlateItems.get(index - 1);
                reversedLicensePlateItems.add(transactionItem);
            }

            setLicensePlateAdapter();

            // When plates exist, the saved list is shown and the entry form is hidden.
            selectVehicleTypeLayout.setVisibility(View.GONE);
            setLicensePlateLayout.setVisibility(View.VISIBLE);

            txtNoLicensePlateExists.setVisibility(View.GONE);
        } else {

            txtNoLicensePlateExists.setText("پلاکی ثبت نشده است.");
            txtNoLicensePlateExists.setVisibility(View.VISIBLE);
            licensePlateListView.setAdapter(null);

            // An empty file is removed. The next append recreates it through FileOutputStream, as
            // long as the directory still exists.
            try {
                if (licensePlateFile.exists())
                    licensePlateFile.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // With no plates, the entry form is shown directly.
            selectVehicleTypeLayout.setVisibility(View.VISIBLE);
            setLicensePlateLayout.setVisibility(View.GONE);
            licensePlateListViewLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // context is this activity, so the cast is valid.
        hideKeyboard((Activity) context);
    }

    public static void visibleListItem(int position) {

        // Converts an adapter position into a child index among the rows on screen. With position
        // 7 and first visible position 5, the index is 2. The row must be on screen, because
        // getChildAt covers only visible children.
        visibleItemIndex = (position - licensePlateListView.getFirstVisiblePosition());

        // Toggles that row's licensePlateEDLayout between shown and gone, then marks the row
        // selected.
        if (licensePlateListView.getChildAt(visibleItemIndex).findViewById(R.id.licensePlateEDLayout).getVisibility() == View.GONE)
            licensePlateListView.getChildAt(visibleItemIndex).findViewById(R.id.licensePlateEDLayout).setVisibility(View.VISIBLE);
        else
            licensePlateListView.getChildAt(visibleItemIndex).findViewById(R.id.licensePlateEDLayout).setVisibility(View.GONE);

        licensePlateListView.getChildAt(visibleItemIndex).setSelected(true);
    }

    void initTextWatchers() {

        licensePlate_2_EditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return false;
            }
        });

        licensePlate_2_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        licensePlate_1_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Auto-advance: once two digits are entered, focus jumps to the letter field, or
                // to the third part when a letter is already there.
                if (licensePlate_1_EditText.getText().toString().length() == 2) {

                    if (licensePlate_2_EditText.getText().length() == 0) {

                        // The disabled persons plate has no letter to type, so skip to the third part
                        if (rbtnDisabledPersonsPlaque.isChecked()) {
                            licensePlate_3_EditText.requestFocus();
                        } else
                            licensePlate_2_EditText.requestFocus();

                    } else {
                        // A letter is already filled in, for example when the form keeps old text,
                        // so the letter step is skipped.
                        licensePlate_3_EditText.requestFocus();
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A leading zero is rejected by clearing the field. The setText("") re-enters this
                // watcher with empty text, which does not start with "0", so it does not loop.
                if (s.toString().startsWith("0")) {

                    licensePlate_1_EditText.setText("");
                    Definitions.showToast(context, "فرمت پلاک اشتباه است.");
                    licensePlate_1_EditText.requestFocus();
                }

            }
        });

        licensePlate_2_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (licensePlate_2_EditText.getText().toString().length() == 1) {

                    // A single "ا" is expanded to the full letter name
                    if (licensePlate_2_EditText.getText().toString().equalsIgnoreCase("ا")) {

                        // The filter is widened to 3 before setText. Otherwise the one-character
                        // filter would cut the three-character name down to its first character.
                        // The setText re-enters onTextChanged with length 3, so neither branch
                        // runs again.
                        licensePlate_2_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

                        String letterA = "الف";

                        licensePlate_2_EditText.setText(letterA);
                        licensePlate_3_EditText.requestFocus();

                    } else {

                        // Any other single letter restores the one-character limit, in case an
                        // earlier full name widened it.
                        licensePlate_2_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

                        licensePlate_3_EditText.requestFocus();

                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Letter validation applies only to the normal plate. The disabled persons plate
                // uses the image and licensePlate_2 instead.
                if (selectNormalPlaque) {

                    boolean ok = Pattern.matches("[\\p{InArabic}]", s.toString());

                    boolean ok2 = Pattern.matches("[a-zA-Z]", s.toString());

                    // contains is a substring test on the space-separated list, so any listed
                    // letter or the full name passes. Latin letters pass through ok2, and empty
                    // text passes. A lone space is also a substring of the list, which is why the
                    // next branch checks for it separately.
                    if (!s.toString().equalsIgnoreCase("") && (!("ا الف آ ب پ ت ث ج چ ح خ د ذ ر ز ژ س ش ص ض ط ظ ع غ ف ق ک گ ل م ن و ه ی").contains(s.toString())) && !ok2) {
                        licensePlate_2_EditText.setText("");
                        Definitions.showToast(context, "در این قسمت باید حرف وارد شود.");
                        licensePlate_2_EditText.requestFocus();
                    } else if (s.toString().equalsIgnoreCase(" ")) {
                        licensePlate_2_EditText.setText("");
                        Definitions.showToast(context, "در این قسمت باید حرف وارد شود.");
                        licensePlate_2_EditText.requestFocus();
                    }
                }

            }
        });

        licensePlate_3_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Three digits complete the third part, so focus moves to the last field.
                if (licensePlate_3_EditText.getText().toString().length() == 3)
                    licensePlate_4_EditText.requestFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The same leading-zero rule as the first part.
                if (s.toString().startsWith("0")) {

                    licensePlate_3_EditText.setText("");
                    Definitions.showToast(context, "فرمت پلاک اشتباه است.");
                    licensePlate_3_EditText.requestFocus();
                }

            }
        });

        licensePlate_4_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {

                    licensePlate_4_EditText.setText("");
                    Definitions.showToast(context, "فرمت پلاک اشتباه است.");
                    licensePlate_4_EditText.requestFocus();
                }

                // Two digits fill the last part. The keyboard is hidden because no further field
                // follows.
                if (licensePlate_4_EditText.getText().length() == 2) {

                    ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(licensePlate_4_EditText.getWindowToken(), 0);

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Routes clicks: the radio buttons switch plate type, the class field and button open or
        // close the class list, the set button saves, the add controls open the form, and a tap on
        // the form background closes the class list contents.
        switch (v.getId()) {
            case R.id.rbtnNormalPlaque: {
                showNormalPlaque();
                break;
            }

            case R.id.rbtnDisabledPersonsPlaque: {
                showDisabledPersonPlaque();
                break;
            }

            case R.id.vehicleTypeEditText:
            case R.id.btnSelectVehicleType: {
                toggleVehicleTypeList();
                break;
            }

            case R.id.btnSetLicensePlate: {
                saveLicensePlate();
                break;
            }

            case R.id.setLicensePlateLayout:
            case R.id.btnSetLicensePlateIcon:
            case R.id.btnSetLicensePlateButton: {
                showLicensePlateLayout();
                break;
            }

            case R.id.selectVehicleTypeLayout: {

                // The adapter is cleared but the list view's visibility is left as it is.
                // Resetting vehicleTypeListShown makes the next toggle fetch the list again.
                vehicleTypeListView.setAdapter(null);
                vehicleTypeItems.clear();

                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);

                vehicleTypeListShown = false;

                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final TextView toolbarTitleTextView = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTitleTextView.setTypeface(typeface, Typeface.BOLD);

        TextView vehicleType = (TextView) findViewById(R.id.txtLicensePlateTypeText);
        vehicleType.setTypeface(typeface);

        TextView vehicleClass = (TextView) findViewById(R.id.txtLicensePlateClassTypeText);
        vehicleClass.setTypeface(typeface);

        setLicensePlateButtonText.setTypeface(typeface);

        vehicleTypeEditText.setTypeface(typeface);

        licensePlate_1_EditText.setTypeface(typeface);
        licensePlate_2_EditText.setTypeface(typeface);
        licensePlate_3_EditText.setTypeface(typeface);
        licensePlate_4_EditText.setTypeface(typeface);

        iranLicensePlateText.setTypeface(typeface);
        txtNoLicensePlateExists.setTypeface(typeface);
        btnSetLicensePlate.setTypeface(typeface, Typeface.BOLD);

        rbtnNormalPlaque.setTypeface(typeface);
        rbtnDisabledPersonsPlaque.setTypeface(typeface);

        // When no plate type is chosen, for example on first entry or after resetLicensePlateForm,
        // the plate gets the disabled background and all four parts are emptied.
        if (!rbtnNormalPlaque.isChecked() && !rbtnDisabledPersonsPlaque.isChecked()) {
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle_disable));

            licensePlate_1_EditText.setText("");
            licensePlate_2_EditText.setText("");
            licensePlate_3_EditText.setText("");
            licensePlate_4_EditText.setText("");
        }
    }

    void createLicensePlateFile() {

        try {

            // mkdir creates one level only, so each level is checked in order and the parent
            // always exists before the child is made. createNewFile leaves an existing file
            // untouched. Failures are reported through FirebaseCrash and are not rethrown.
            appDataDir = new File("/data/data/com.lantatix.mobilemancard");
            if (!appDataDir.exists())
                appDataDir.mkdir();

            licensePlateDir = new File(appDataDir, "/licensePlateListFileDir");

            if (!licensePlateDir.exists())
                licensePlateDir.mkdir();

            licensePlateFile = new File(licensePlateDir, "/licensePlateListFile.cfg");

            if (!licensePlateFile.exists())
                licensePlateFile.createNewFile();

        } catch (Exception ex) {

            FirebaseCrash.report(ex);
        }

    }

    private void disableLicensePlateView() {

        // Only clears the four fields. Their enabled state and the plate background are not
        // changed here.
        licensePlate_1_EditText.setText("");

        licensePlate_2_EditText.setText("");
        licensePlate_3_EditText.setText("");
        licensePlate_4_EditText.setText("");
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        // With nothing focused, a fresh View is used, so the hide call still has a view to take a
        // window token from.
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    void showNormalPlaque() {

        // Both buttons get their drawable, checked state, color and weight set explicitly, so the
        // pair always shows one as on and the other as off.
        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);

        rbtnNormalPlaque.setChecked(true);
        rbtnDisabledPersonsPlaque.setChecked(false);

        rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));

        rbtnNormalPlaque.setTypeface(typeface, Typeface.BOLD);
        rbtnDisabledPersonsPlaque.setTypeface(typeface);

        selectNormalPlaque = true;
        selectDisabledPersonPlaque = false;

        // The normal plate takes its letter from the field, so the fallback value is cleared.
        licensePlate_2 = "";

        imgLicensePlate_2.setVisibility(View.GONE);
        licensePlate_2_EditText.setVisibility(View.VISIBLE);

        // Removes the disabled persons marker text if it was left in the letter field.
        if (licensePlate_2_EditText.getText().toString().equalsIgnoreCase("معلولین"))
            licensePlate_2_EditText.setText("");

        licensePlate_2_EditText.setTextSize(24);
        licensePlate_2_EditText.setEnabled(true);
        licensePlate_2_EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        // A chosen vehicle class, meaning non-empty class text, is what enables plate entry.
        // SHOW_FORCED opens the keyboard on the first part.
        if (!vehicleTypeEditText.getText().toString().equalsIgnoreCase("")) {

            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle));

            licensePlate_1_EditText.setEnabled(true);
            licensePlate_2_EditText.setEnabled(true);
            licensePlate_3_EditText.setEnabled(true);
            licensePlate_4_EditText.setEnabled(true);

            licensePlate_1_EditText.requestFocus();
            ((InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(licensePlate_1_EditText, InputMethodManager.SHOW_FORCED);

        } else {

            // Without a class the plate keeps its disabled look. The letter field stays visible
            // and the image is only made invisible, so the plate layout keeps its size.
            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle_disable));

            licensePlate_2_EditText.setVisibility(View.VISIBLE);
            imgLicensePlate_2.setVisibility(View.INVISIBLE);
        }
    }

    void showDisabledPersonPlaque() {

        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);

        rbtnNormalPlaque.setChecked(false);
        rbtnDisabledPersonsPlaque.setChecked(true);

        rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#5f6267"));

        rbtnNormalPlaque.setTypeface(typeface);
        rbtnDisabledPersonsPlaque.setTypeface(typeface, Typeface.BOLD);

        selectNormalPlaque = false;
        selectDisabledPersonPlaque = true;

        // This value becomes the second part of the saved record for this plate type, because
        // saveLicensePlate reads it whenever the image is shown.
        licensePlate_2 = "معلولین";

        licensePlate_2_EditText.setVisibility(View.GONE);
        imgLicensePlate_2.setVisibility(View.VISIBLE);

        imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.maloolin));

        // The same gate as showNormalPlaque: input is enabled and the keyboard shown only once a
        // vehicle class text is present.
        if (!vehicleTypeEditText.getText().toString().equalsIgnoreCase("")) {

            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle));

            licensePlate_1_EditText.setEnabled(true);
            licensePlate_2_EditText.setEnabled(true);
            licensePlate_3_EditText.setEnabled(true);
            licensePlate_4_EditText.setEnabled(true);

            licensePlate_1_EditText.requestFocus();
            ((InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(licensePlate_1_EditText, InputMethodManager.SHOW_FORCED);

        } else {

            licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle_disable));

            licensePlate_2_EditText.setVisibility(View.GONE);
            imgLicensePlate_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.licensePlate_1_EditText:
            case R.id.licensePlate_2_EditText:
            case R.id.licensePlate_3_EditText:
            case R.id.licensePlate_4_EditText: {

                // Touching any plate part closes the vehicle type list contents and brings the
                // plate and set button back.
                vehicleTypeListView.setAdapter(null);
                vehicleTypeItems.clear();

                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);

                break;
            }
        }

        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // its cursor.
        return false;
    }

    /**
     * Refreshes the access token in the background. On success it stores the new tokens and, if a
     * vehicle type request is waiting, starts that request again.
     */
    class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> refreshResult = new ArrayList<String>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {

            // Runs off the UI thread, and only this step touches the network.
            refreshResult = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // Index 1 holds "false" on success. Indices 3, 4 and 6 carry the access token, its
                // lifetime and the new refresh token. A null or short list throws and ends in the
                // catch below.
                if (refreshResult.get(1).equalsIgnoreCase("false")) {

                    user.setValue("access_token", refreshResult.get(3));
                    user.setValue("expires_in", refreshResult.get(4));
                    user.setValue("refresh_token", refreshResult.get(6));

                    // The progress dialog from the first request is still showing. The new task's
                    // onPreExecute creates a dialog only when none exists, so the same dialog
                    // stays on screen through the retry.
                    if (vehicleTypeRetryPending)
                        new getVehicleTypeCustomTask().execute();

                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, "خطا در ارتباط با سرور");

                }

            } catch (Exception ex) {

                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }

        }
    }

    /**
     * Fetches the vehicle classes for the stored phone number. It then either shows them in the
     * list, refreshes the token and retries, or shows an error screen chosen by the server code.
     */
    class getVehicleTypeCustomTask extends AsyncTask<Void, Void, Void> {

        List<String> vehicleTypeResult = new ArrayList<String>();
        /**
         * Collects two consecutive server values before they are joined into one list item. It is
         * a task field, so every request starts with an empty buffer.
         */
        List<String> vehicleTypePairBuffer = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... params) {

            vehicleTypeResult = user.getVehicleType(user.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {

                // A dialog is created only when none is open, which lets a retried request reuse
                // the dialog of the first one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception ex) {
                FirebaseCrash.report(ex);
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void onPostExecute(Void result) {

            try {

                // A null result is treated as a network failure.
                if (vehicleTypeResult == null) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.network_failed));

                } else {

                    // At least two entries are needed to read the error flag at index 1. A shorter
                    // list is shown as a network failure.
                    if (vehicleTypeResult.size() > 1) {

                        // parseBoolean returns true only for "true", ignoring case. Any other
                        // value at index 1 takes the success path. Index 0 holds the error code
                        // and index 2 the message text.
                        if (Boolean.parseBoolean(vehicleTypeResult.get(1))) {

                            // An expired token is refreshed and the request is retried afterwards
                            if (vehicleTypeResult.get(0).equalsIgnoreCase("21")
                                    || vehicleTypeResult.get(0).equalsIgnoreCase("not_active_token")) {

                                vehicleTypeRetryPending = true;
                                new getRefreshTokenCustomTask().execute();

                            } else {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // The overlay is shown behind the message screen. The error code
                                // picks the category passed to MessageScreen, and the text at
                                // index 2 is passed through.
                                transparentLayout.setVisibility(View.VISIBLE);

                                if (vehicleTypeResult.get(0).equalsIgnoreCase("not_complete_pod_profile")) {

                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), vehicleTypeResult.get(2));
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                                } else if (vehicleTypeResult.get(0).equalsIgnoreCase("not_found_user")
                                        || vehicleTypeResult.get(0).equalsIgnoreCase("not_found_wallet")
                                        || vehicleTypeResult.get(0).equalsIgnoreCase("not_matched_token_username")
                                        || vehicleTypeResult.get(0).equalsIgnoreCase("inactiveted_user")) {

                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), vehicleTypeResult.get(2));
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                                } else {
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), vehicleTypeResult.get(2));
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }

                            }

                        } else {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            vehicleTypeListView.setAdapter(null);
                            vehicleTypeItems.clear();

                            // Exactly three entries means only the header came back with no
                            // classes, so the class field shows a "none found" text instead.
                            if (vehicleTypeResult.size() == 3) {
                                vehicleTypeEditText.setText("هیچ نوع خودرویی یافت نشد.");
                                vehicleTypeListView.setAdapter(null);
                            }

                            // Items from index 3 on come in pairs that are joined with "#"
                            for (int i = 3; i < vehicleTypeResult.size(); i++) {

                                // Example: [code, "false", msg, "Sedan", "4", "Van", "7"] gives
                                // "Sedan#4" and "Van#7". An unpaired last value stays in the
                                // buffer and is not added.
                                if (vehicleTypePairBuffer.size() < 2) {
                                    vehicleTypePairBuffer.add(vehicleTypeResult.get(i));

                                    if (vehicleTypePairBuffer.size() == 2) {
                                        vehicleTypeItems.add(vehicleTypePairBuffer.get(0) + "#" + vehicleTypePairBuffer.get(1));
                                        vehicleTypePairBuffer.clear();
                                    }
                                }

                            }

                            // While the list is open, the plate and the set button are hidden so
                            // the list has the space.
                            vehicleTypeListView.setVisibility(View.VISIBLE);

                            btnSetLicensePlate.setVisibility(View.GONE);

                            licensePlateLayout.setVisibility(View.GONE);

                            showVehicleTypeList();
                        }

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        vehicleTypeListView.setAdapter(null);
                        Definitions.showToast(context, getString(R.string.network_failed));
                    }

                }

            } catch (Exception ex) {

                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                vehicleTypeListView.setAdapter(null);
                Definitions.showToast(context, getString(R.string.network_failed));
            }

        }
    }

    void showVehicleTypeList() {

        try {

            // The flag is set before the adapter is built, so a later toggle closes the list even
            // if building the adapter fails.
            vehicleTypeListShown = true;

            VehicleTypeInfoAdapter adapter = new VehicleTypeInfoAdapter(this, this, vehicleTypeItems);
            vehicleTypeListView.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    void toggleVehicleTypeList() {

        // Nothing happens here when the connection check fails.
        if (Definitions.checkingInternetConnection(context)) {

            ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(vehicleTypeEditText.getWindowToken(), 0);

            // The first tap fetches and shows the list. A tap while the list is shown closes it
            // and brings the plate back.
            if (!vehicleTypeListShown)
                new getVehicleTypeCustomTask().execute();
            else {
                vehicleTypeListShown = false;
                vehicleTypeListView.setVisibility(View.GONE);
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    void saveLicensePlate() {

        try {

            String licensPlate_2_value = "";

            // A visible image means the disabled persons plate, whose second part is not read from
            // the field.
            if (imgLicensePlate_2.getVisibility() == View.VISIBLE) {
                licensPlate_2_value = "";
            } else
                licensPlate_2_value = licensePlate_2_EditText.getText().toString();

            String licensPlate_1_value = licensePlate_1_EditText.getText().toString();
            String licensPlate_3_value = licensePlate_3_EditText.getText().toString();
            String licensPlate_4_value = licensePlate_4_EditText.getText().toString();

            String licensePlate = "";

            // With no normal plate selected, the second part falls back to licensePlate_2. A
            // normal plate with an empty letter stops here, before the remaining checks run.
            if (licensPlate_2_value.equalsIgnoreCase("") && !selectNormalPlaque)
                licensPlate_2_value = licensePlate_2;
            else if (licensPlate_2_value.equalsIgnoreCase("") && selectNormalPlaque) {

                Definitions.showToast(context, "لطفا قسمت مربوط به حرف پلاک را پر کنید.");
                return;
            }

            // Checks run in a fixed order: plate type, then class, then empty parts, then exact
            // lengths. Only the first failing rule is reported.
            if (!selectNormalPlaque && !selectDisabledPersonPlaque) {

                Definitions.showToast(context, "لطفا نوع پلاک خودرو را انتخاب کنید.");

            } else if (vehicleTypeEditText.getText().toString().equalsIgnoreCase("")) {

                Definitions.showToast(context, "لطفا کلاس خودرو را انتخاب کنید.");

            } else if (licensPlate_1_value.length() == 0 || licensPlate_3_value.length() == 0 || licensPlate_4_value.length() == 0) {

                Definitions.showToast(context, "لطفا تمام فیلدها را پر کنید.");

            } else if (licensPlate_1_value.length() != 0 || imgLicensePlate_2.getVisibility() == View.VISIBLE) {

                // The parts must be exactly 2, 1 or the full letter name, 3 and 2 characters long.
                // For example "12", "345" and "67" pass, while "1" in the first part gives the
                // format toast.
                if (licensPlate_1_value.length() == 2 && licensPlate_3_value.length() == 3 && licensPlate_4_value.length() == 2) {

                    editingLicensePlate = user.getValue("licensePlateForEdit");

                    // The record holds six "#"-separated fields, for example
                    // "12#ب#345#67#Sedan#4". The last field is the vehicle code stored under
                    // "vehicleCode".
                    licensePlate = licensPlate_1_value + "#" + licensPlate_2_value + "#" + licensPlate_3_value + "#" + licensPlate_4_value + "#" + vehicleTypeEditText.getText().toString() + "#" + user.getValue("vehicleCode");

                    // When a plate is being edited, this replaces that record. Otherwise it drops
                    // any identical record and appends the new one, so the plate becomes the
                    // newest.
                    replaceLicensePlate(editingLicensePlate, licensePlate);

                    licensPlate_1_value = licensPlate_1_value + "#" + licensPlate_2_value + "#" + licensPlate_3_value + "#" + licensPlate_4_value;

                    // Stores the chosen plate as the current one in the same six-field form, and
                    // clears the highway choice tied to the previous plate.
                    user.setValue("licensePlate", licensPlate_1_value + "#" + vehicleTypeEditText.getText().toString() + "#" + user.getValue("vehicleCode"));

                    user.setValue("highwayName", "");
                    user.setValue("highwayCode", "");
                    user.setValue("highwayPartName", "");
                    user.setValue("highwayPartCode", "");
                    user.setValue("licensePlateForEdit", "");

                    // Reloading rebuilds both lists and switches to the saved-list view, because
                    // the file is no longer empty.
                    loadLicensePlates();

                    // The form is reset only after a successful save, so a failed validation keeps
                    // what the user typed.
                    resetLicensePlateForm();

                } else {
                    Definitions.showToast(context, "فرمت پلاک اشتباه است.");
                }

            } else {
                Definitions.showToast(context, "لطفا تمام فیلدها را پر کنید.");
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    void showLicensePlateLayout() {

        // Shows the entry form in place of the saved list.
        selectVehicleTypeLayout.setVisibility(View.VISIBLE);
        setLicensePlateLayout.setVisibility(View.GONE);
        licensePlateListViewLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    void resetLicensePlateForm() {

        // Clears the radio buttons, the class and the plate parts. The static plate-type flags
        // keep their values until a radio button is tapped.
        rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);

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

    void appendToLicensePlateFile(String data) {

        try {

            // Opens the file in append mode, and each record is followed by the " _ " separator.
            // After any append the content therefore ends with " _ ", which split drops when
            // reading.
            FileOutputStream outputStream = new FileOutputStream(licensePlateFile, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            data = data + " _ ";
            outputStreamWriter.write(data);
            outputStreamWriter.close();

            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            FirebaseCrash.report(e);
            Log.e("Exception", "File write failed: " + e.toString());
        }

    }

    void replaceLicensePlate(String inputEditingLicensePlate, String inputLicensePlateInformation) {

        // The comparison ignores case. When editing, the old record is removed and the new one
        // appended, unless both are equal, in which case the file is left unchanged. With no edit
        // target, an identical record is removed first so the plate is never listed twice.
        if (!inputEditingLicensePlate.equalsIgnoreCase("") && !inputEditingLicensePlate.equalsIgnoreCase(inputLicensePlateInformation)) {

            removeLicensePlate(inputEditingLicensePlate);

            appendToLicensePlateFile(inputLicensePlateInformation);

        } else if (inputEditingLicensePlate.equalsIgnoreCase("") && !inputEditingLicensePlate.equalsIgnoreCase(inputLicensePlateInformation)) {

            removeLicensePlate(inputLicensePlateInformation);

            appendToLicensePlateFile(inputLicensePlateInformation);
        }

    }

    void writeLicensePlateFile(String updateLicensePlate) {

        try {

            // Opens the file with append set to false, so the whole content is replaced. Writing
            // "" empties the file.
            FileOutputStream outputStream = new FileOutputStream(licensePlateFile, false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(updateLicensePlate);
            outputStreamWriter.close();

            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            FirebaseCrash.report(e);
            Log.e("Exception", "File write failed: " + e.toString());
        }

    }

    String readLicensePlateFile() {

        // Each level of the path is checked, and the result is "" when any level is missing or
        // reading fails. Lines are joined without separators, which matches files written without
        // line breaks.
        String vlicensePlateName = "";
        try {

            appDataDir = new File("/data/data/com.lantatix.mobilemancard");
            if (appDataDir.exists()) {
                licensePlateDir = new File(appDataDir, "/licensePlateListFileDir");
                if (licensePlateDir.exists()) {
                    licensePlateFile = new File(licensePlateDir, "/licensePlateListFile.cfg");
                    if (licensePlateFile.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(licensePlateFile.getPath());

                        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        String receiveString = "";

                        while ((receiveString = bufferedReader.readLine()) != null) {
                            vlicensePlateName += receiveString;
                        }

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return vlicensePlateName;
    }

    /**
     * Rewrites the file without every record equal to the given one, ignoring case. It returns the
     * new content, or "" when the file is missing.
     */
    String removeLicensePlate(String removeAppName) {

        String vlicensePlateName = "";
        try {

            appDataDir = new File("/data/data/com.lantatix.mobilemancard");
            if (appDataDir.exists()) {

                licensePlateDir = new File(appDataDir, "/licensePlateListFileDir");

                if (licensePlateDir.exists()) {

                    licensePlateFile = new File(licensePlateDir, "/licensePlateListFile.cfg");

                    if (licensePlateFile.exists()) {

                        FileInputStream fileInputStream = new FileInputStream(licensePlateFile.getPath());
                        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        String receiveString = "";

                        while ((receiveString = bufferedReader.readLine()) != null) {
                            vlicensePlateName += receiveString;
                        }

                        // Example: for "A _ B _ A _ " and removeAppName "A", only "B" is kept and
                        // "B _ " is written back. All matches are dropped, not only the first.
                        String str[] = vlicensePlateName.split(" _ ");

                        String vLicensePlateNameNew = "";

                        for (int i = 0; i < str.length; i++) {

                            if (!str[i].equalsIgnoreCase(removeAppName)) {
                                vLicensePlateNameNew += str[i];
                                vLicensePlateNameNew += " _ ";
                            }

                        }

                        writeLicensePlateFile(vLicensePlateNameNew);

                        return vLicensePlateNameNew;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached when a path level is missing or an exception occurs. It then returns whatever
        // had been read so far.
        return vlicensePlateName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled in steps. It first closes the open class list, then returns
        // from the form to the saved list when plates exist, and only then finishes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (vehicleTypeListShown) {
                vehicleTypeListShown = false;
                vehicleTypeListView.setVisibility(View.GONE);
                btnSetLicensePlate.setVisibility(View.VISIBLE);
                licensePlateLayout.setVisibility(View.VISIBLE);
            } else {

                // The saved-list view is a valid target only while the "no plates" text is hidden.
                if (selectVehicleTypeLayout.getVisibility() == View.VISIBLE && txtNoLicensePlateExists.getVisibility() != View.VISIBLE) {
                    selectVehicleTypeLayout.setVisibility(View.GONE);
                    setLicensePlateLayout.setVisibility(View.VISIBLE);
                    btnSetLicensePlate.setVisibility(View.VISIBLE);
                    licensePlateLayout.setVisibility(View.VISIBLE);

                } else {
                    finish();
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 with RESULT_OK means a plate may have been removed elsewhere. The record
        // to remove is read from "license_plate_info", and the list is rebuilt from the file.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                licensePlateListView.setAdapter(null);
                licensePlateItems.clear();
                reversedLicensePlateItems.clear();

                String removeLicensePlateInfo = user.getValue("license_plate_info");

                if (!removeLicensePlateInfo.equalsIgnoreCase("")) {

                    removeLicensePlate(removeLicensePlateInfo);

                }

                // The records are parsed the same way as in loadLicensePlates. Unlike that method,
                // this path neither runs the one-time clearing nor switches between the list and
                // form layouts.
                String inputRed = readLicensePlateFile();

                if (inputRed.length() > 0) {

                    String vName = "";
                    String str[] = inputRed.split(" _ ");

                    for (int i = 0; i < str.length; i++) {

                        vName = str[i].split("#")[0] + str[i].split("#")[1] + str[i].split("#")[2] + str[i].split("#")[3];

                        String vType = str[i].split("#")[4];
                        String vCode = str[i].split("#")[5];

                        LicensePlateDataItem licensePlateItem = new LicensePlateDataItem(vName, vType, vCode);
                        licensePlateItems.add(licensePlateItem);

                    }

                    for (int index = licensePlateItems.size(); index > 0; index--) {
                        LicensePlateDataItem transactionItem = licensePlateItems.get(index - 1);
                        reversedLicensePlateItems.add(transactionItem);
                    }

                    setLicensePlateAdapter();

                } else {

                    txtNoLicensePlateExists.setText("پلاکی ثبت نشده است.");
                    txtNoLicensePlateExists.setVisibility(View.VISIBLE);
                    licensePlateListView.setAdapter(null);

                    try {
                        if (licensePlateFile.exists())
                            licensePlateFile.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
