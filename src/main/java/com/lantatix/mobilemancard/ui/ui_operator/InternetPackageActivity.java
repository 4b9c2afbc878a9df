/*
 * Lets the user enter or pick a destination mobile number, choose an operator, a SIM type and a
 * package duration, and then fetches and lists matching internet packages. Typing a full 11-digit
 * number picks the operator from its prefix, and each selector click updates a group of boolean
 * flags and calls tryLoadPackages, which starts the fetch task only when an operator, a type, a
 * duration and a complete number are all set. The fetch task calls the shared User instance on a
 * background thread, splits the returned string list into rows of seven fields, and either lists
 * them through an adapter or shows a message. Token-expiry codes start a refresh task that saves
 * new tokens and runs the fetch again. Both tasks share the progressDialog field, so one dialog
 * stays up across the retry.
 */
package com.lantatix.mobilemancard.ui.ui_operator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.InternetPackageListInfoAdaptor;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class InternetPackageActivity extends AppCompatActivity {

    Context context;
    /**
     * Public static handles to the running instance and its dim overlay, so they can be reached
     * without an instance reference. The first is assigned in onCreate and the second in
     * initViews.
     */
    public static Activity internetPackageActivity;
    public static View transparentLayout;
    /**
     * Non-null only while a dialog is up. onPreExecute creates one only when this is null, and
     * every dismiss path sets it back to null so the next request can show a fresh one.
     */
    CustomProgressDialog progressDialog;

    EditText cellphoneNumberEdit;
    Button myNumberButton;
    Button phoneBookButton;
    ListView packageListView;
    TextView noPackageText;
    Switch tarabordSwitch;
    LinearLayout tarabordLayout;
    Drawable radioOnDrawable;
    Drawable radioOffDrawable;
    ImageView hamrahAvalImage;
    ImageView irancellImage;
    ImageView rightelImage;
    RadioButton daemiRadio;
    RadioButton etebariRadio;
    Button hourlyButton;
    Button dailyButton;
    Button weeklyButton;
    Button monthlyButton;
    Button yearlyButton;

    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the contacts permission
     * request.
     */
    int contactsPermissionRequestCode = 14;
    User user = User.getInstance();
    String operatorCode;
    String packageTypeCode;
    String initialPhoneNumber;
    Vector<String> packageRows = new Vector<>();
    /**
     * Picked by index in getOperatorCode, not in name order. mciSelected yields index 1, which is
     * "2"; mtnSelected yields "1"; rightelSelected yields "3".
     */
    final String[] operatorCodes = {"1", "2", "3","5"};
    /**
     * The default type sends "1", the daemi radio "2" and the etebari radio "3".
     */
    final String[] packageTypeCodes = {"1", "2", "3"};
    String durationCode;
    /**
     * After any select method runs, exactly one of these three operator flags is true. All three
     * start false, so nothing loads until an operator is chosen by number prefix or by an image
     * tap.
     */
    boolean mciSelected = false;
    boolean mtnSelected = false;
    boolean rightelSelected = false;
    /**
     * isDefaultType starts true, so the type condition in tryLoadPackages is met from the start. A
     * radio click clears it and sets one of the other two flags.
     */
    boolean isDefaultType = true;
    boolean isDaemiType = false;
    boolean isEtebariType = false;
    /**
     * All duration flags start false, so no request is sent until a duration button has been
     * tapped. Each button sets its own flag and clears the other four.
     */
    boolean isHourly = false;
    boolean isDaily = false;
    boolean isWeekly = false;
    boolean isMonthly = false;
    boolean isYearly = false;
    /**
     * Set true only in the text watcher, when 11 characters begin with a recognised operator
     * prefix. It is cleared in the watcher's shorter-input branch.
     */
    boolean cellphoneNumberComplete = false;
    Typeface typeface;
    /**
     * Set by the lookup task just before it starts a token refresh, so that a successful refresh
     * runs the package request again.
     */
    boolean retryAfterTokenRefresh = false;

    /**
     * Durations go to the server as the constant's name: DAILY becomes the string "DAILY".
     */
    public enum durationEnum {HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_internet_package);

        // Drawables, toasts and the progress dialog are all built from this context, so it must be
        // set before initViews runs.
        context = this;
        internetPackageActivity = this;
        // The right-hand menu button and the layout around it both act as a back arrow.
        Toolbar mToolbar = findViewById(R.id.toolbar);
        Button btn = findViewById(R.id.rightMenu);
        btn.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));

        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout layout = findViewById(R.id.rightMenuLayout);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The typeface is loaded before the views are set up, because every later setTypeface call
        // reuses it.
        typeface = Definitions.getTypeface(context, 0);
        // The listeners below are attached to views that these two methods look up, so both calls
        // must come first.
        initViews();
        setupDurationButtons();

        // Checking the switch shows the operator images so the user can pick one by hand.
        // Unchecking hides them and picks the operator again from the first three digits:
        // "0935..." calls selectIrancell. With fewer than three digits, or an unknown prefix, the
        // current choice stays.
        tarabordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tarabordLayout.setVisibility(View.VISIBLE);
                } else {
                    tarabordLayout.setVisibility(View.GONE);
                    String str = cellphoneNumberEdit.getText().toString();
                    if (str.length() >= 3) {
                        if (str.startsWith("099") || str.startsWith("091")) {
                            selectHamrahAval();
                        } else if (str.startsWith("090") || str.startsWith("093")) {
                            selectIrancell();
                        } else if (str.startsWith("092")) {
                            selectRightel();
                        }
                    }
                }
            }
        });

        // An image tap sets the operator by hand. This can start a load if the other three
        // conditions already hold.
        hamrahAvalImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectHamrahAval();
            }
        });

        irancellImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectIrancell();
            }
        });

        rightelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectRightel();
            }
        });

        cellphoneNumberEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            public void afterTextChanged(final Editable editable) {
                // Any input of two or more characters that does not start with "09" is rejected
                // and cleared. Clearing runs this watcher again with length 0, and that pass hides
                // the keyboard and resets the list and buttons.
                if (editable.length() >= 2 && !editable.toString().startsWith("09")) {
                    Definitions.showToast(context, "شماره تلفن باید با 09 شروع شود.");
                    cellphoneNumberEdit.setText("");
                }
                // At the 11-character cap, the prefix picks the operator. The select call runs
                // before cellphoneNumberComplete is set, so the explicit tryLoadPackages after it
                // is the call that can start a request for a newly completed number. For example,
                // "09121234567" calls selectHamrahAval and then loads.
                if (editable.length() == 11) {
                    if (editable.toString().startsWith("099") || editable.toString().startsWith("091")) {
                        selectHamrahAval();
                        cellphoneNumberComplete=true;
                        tryLoadPackages();
                    } else if (editable.toString().startsWith("090") || editable.toString().startsWith("093")) {
                        selectIrancell();
                        cellphoneNumberComplete=true;
                        tryLoadPackages();
                    } else if (editable.toString().startsWith("092")) {
                        selectRightel();
                        cellphoneNumberComplete=true;
                        tryLoadPackages();
                    }
                    // The my-number button is shown active only when the entry equals the stored
                    // user number (compared case-insensitively). The keyboard is then closed,
                    // since no more digits fit.
                    if (editable.length() == 11) {
                        if (editable.toString().equalsIgnoreCase(user.getValue("cellphoneNumber"))) {
                            myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number));
                        } else {
                            myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number_disable));
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(cellphoneNumberEdit.getWindowToken(), 0);
                    }
                } else {
                    if (editable.length() == 0 || editable.length() == 2 || !editable.toString().startsWith("090") || !editable.toString().startsWith("091") || !editable.toString().startsWith("092") || !editable.toString().startsWith("093") || !editable.toString().startsWith("099")) {
                        // Only an emptied field closes the keyboard here; at two characters it
                        // stays open for more digits.
                        if (editable.length() == 0) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(cellphoneNumberEdit.getWindowToken(), 0);
                        }

                        // Drops any listed packages and clears the completion flag, so a list
                        // fetched for an earlier number is not left showing for partial input.
                        packageRows.clear();
                        packageListView.setAdapter(null);
                        cellphoneNumberComplete=false;
                        // Unchecking the switch fires its listener. That hides the operator images
                        // and, with three or more digits, picks the operator again from the
                        // prefix.
                        tarabordSwitch.setChecked(false);
                        myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number_disable));
                        phoneBookButton.setBackground(ContextCompat.getDrawable(context, R.drawable.phone_book_disable));
                    } else if (editable.length() < 11) {
                        packageRows.clear();
                        packageListView.setAdapter(null);
                        myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number_disable));
                        phoneBookButton.setBackground(ContextCompat.getDrawable(context, R.drawable.phone_book_disable));
                    }
                }
            }
        });

        // Selects the daemi type, so later requests send type code "2". It then restyles both
        // radios so only this one is bold and shows the on drawable.
        daemiRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isDefaultType=false;
                    isDaemiType = true;
                    isEtebariType = false;
                    tryLoadPackages();

                    daemiRadio.setTextColor(Color.parseColor("#43484c"));
                    etebariRadio.setTextColor(Color.parseColor("#858585"));

                    daemiRadio.setTypeface(typeface, Typeface.BOLD);
                    etebariRadio.setTypeface(typeface);

                    daemiRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
                    etebariRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
            }
        });

        // Mirror of the daemi handler: it selects the etebari type, so requests send type code
        // "3", and it highlights this radio instead.
        etebariRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isDefaultType=false;
                    isDaemiType = false;
                    isEtebariType = true;
                    tryLoadPackages();

                    daemiRadio.setTextColor(Color.parseColor("#858585"));
                    etebariRadio.setTextColor(Color.parseColor("#43484c"));

                    daemiRadio.setTypeface(typeface);
                    etebariRadio.setTypeface(typeface, Typeface.BOLD);

                    daemiRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
                    etebariRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
            }
        });

        // Fills the field with the stored user number. setText runs the text watcher, which for an
        // 11-digit number with a known prefix picks the operator and sets completion before the
        // tryLoadPackages call here. The cursor is then moved to the end.
        myNumberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number));
                phoneBookButton.setBackground(ContextCompat.getDrawable(context, R.drawable.phone_book_disable));
                cellphoneNumberEdit.setText(user.getValue("cellphoneNumber"));
                cellphoneNumberEdit.setSelection(cellphoneNumberEdit.getText().length());
                tryLoadPackages();
            }
        });

        phoneBookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The contacts permission is checked inside openContactPicker before the list
                // screen opens.
                openContactPicker();
            }
        });

        // When the screen is launched with extras, the phone book button is shown active and the
        // number under "userPhoneNumber" fills the field.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneBookButton.setBackground(ContextCompat.getDrawable(context, R.drawable.phone_book));
            myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number_disable));
            initialPhoneNumber = extras.getString("userPhoneNumber");
            // As with the my-number button, setText goes through the text watcher, so operator and
            // completion are set before the explicit load attempt.
            cellphoneNumberEdit.setText(initialPhoneNumber);
            cellphoneNumberEdit.setSelection(cellphoneNumberEdit.getText().length());
            tryLoadPackages();
        }
    }

    /**
     * Looks up the input, list and selector views and gives them their starting look. It reads
     * context, so it must run after context is assigned.
     */
    void initViews() {

        cellphoneNumberEdit = findViewById(R.id.cellphoneNumberEditText);
        // Caps input at 11 characters, the length the text watcher treats as a complete number.
        cellphoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        packageListView = findViewById(R.id.internetPackageListView);
        tarabordLayout = findViewById(R.id.tarabordImagesLayout);
        radioOnDrawable = ContextCompat.getDrawable(context, R.drawable.internet_radio_on_button);
        radioOffDrawable = ContextCompat.getDrawable(context, R.drawable.internet_radio_off_button);
        tarabordSwitch = findViewById(R.id.switchTarabord);
        hamrahAvalImage = findViewById(R.id.imgHamrahAval);
        irancellImage = findViewById(R.id.imgIrancell);
        rightelImage = findViewById(R.id.imgRightel);
        daemiRadio = findViewById(R.id.rbtnDaemi);
        // Both type radios start with the off drawable, matching isDefaultType as the starting
        // type.
        daemiRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        etebariRadio = findViewById(R.id.rbtnEtebari);
        etebariRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
        myNumberButton = findViewById(R.id.btnMyCellphoneNumber);
        myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number_disable));
        phoneBookButton = findViewById(R.id.btnPhoneBook);
        phoneBookButton.setBackground(ContextCompat.getDrawable(context, R.drawable.phone_book_disable));
        transparentLayout = findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 makes the overlay's background about 78% opaque. The lookup
        // task shows the overlay when it opens an error message screen.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Binds the five duration buttons. A click sets its own flag and clears the other four. It
     * gives its button the clicked shape and white bold text, resets the other four to the plain
     * shape and grey text, then tries a load. Each listener touches all five fields, which are
     * assigned before any click can happen.
     */
    void setupDurationButtons() {

        yearlyButton = findViewById(R.id.btnYearly);
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isYearly = true;
                isMonthly = false;
                isWeekly = false;
                isDaily = false;
                isHourly = false;
                yearlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_internet_package_interval_button));
                monthlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                weeklyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                dailyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                hourlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));

                yearlyButton.setTextColor(Color.parseColor("#ffffff"));
                monthlyButton.setTextColor(Color.parseColor("#858585"));
                weeklyButton.setTextColor(Color.parseColor("#858585"));
                dailyButton.setTextColor(Color.parseColor("#858585"));
                hourlyButton.setTextColor(Color.parseColor("#858585"));

                yearlyButton.setTypeface(typeface, Typeface.BOLD);
                monthlyButton.setTypeface(typeface);
                weeklyButton.setTypeface(typeface);
                dailyButton.setTypeface(typeface);
                hourlyButton.setTypeface(typeface);

                tryLoadPackages();
            }
        });

        monthlyButton = findViewById(R.id.btnMonthly);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isYearly = false;
                isMonthly = true;
                isWeekly = false;
                isDaily = false;
                isHourly = false;
                yearlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                monthlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_internet_package_interval_button));
                weeklyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                dailyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                hourlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));

                yearlyButton.setTextColor(Color.parseColor("#858585"));
                monthlyButton.setTextColor(Color.parseColor("#ffffff"));
                weeklyButton.setTextColor(Color.parseColor("#858585"));
                dailyButton.setTextColor(Color.parseColor("#858585"));
                hourlyButton.setTextColor(Color.parseColor("#858585"));

                yearlyButton.setTypeface(typeface);
                monthlyButton.setTypeface(typeface, Typeface.BOLD);
                weeklyButton.setTypeface(typeface);
                dailyButton.setTypeface(typeface);
                hourlyButton.setTypeface(typeface);

                tryLoadPackages();
            }
        });

        weeklyButton = findViewById(R.id.btnWeekly);
        weeklyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isYearly = false;
                isMonthly = false;
                isWeekly = true;
                isDaily = false;
                isHourly = false;
                yearlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                monthlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                weeklyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_internet_package_interval_button));
                dailyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                hourlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));

                yearlyButton.setTextColor(Color.parseColor("#858585"));
                monthlyButton.setTextColor(Color.parseColor("#858585"));
                weeklyButton.setTextColor(Color.parseColor("#ffffff"));
                dailyButton.setTextColor(Color.parseColor("#858585"));
                hourlyButton.setTextColor(Color.parseColor("#858585"));

                yearlyButton.setTypeface(typeface);
                monthlyButton.setTypeface(typeface);
                weeklyButton.setTypeface(typeface, Typeface.BOLD);
                dailyButton.setTypeface(typeface);
                hourlyButton.setTypeface(typeface);

                tryLoadPackages();
            }
        });

        dailyButton = findViewById(R.id.btnDaily);
        dailyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isYearly = false;
                isMonthly = false;
                isWeekly = false;
                isDaily = true;
                isHourly = false;
                yearlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                monthlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                weeklyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                dailyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_internet_package_interval_button));
                hourlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));

                yearlyButton.setTextColor(Color.parseColor("#858585"));
                monthlyButton.setTextColor(Color.parseColor("#858585"));
                weeklyButton.setTextColor(Color.parseColor("#858585"));
                dailyButton.setTextColor(Color.parseColor("#ffffff"));
                hourlyButton.setTextColor(Color.parseColor("#858585"));

                yearlyButton.setTypeface(typeface);
                monthlyButton.setTypeface(typeface);
                weeklyButton.setTypeface(typeface);
                dailyButton.setTypeface(typeface, Typeface.BOLD);
                hourlyButton.setTypeface(typeface);

                tryLoadPackages();
            }
        });

        hourlyButton = findViewById(R.id.btnHourly);
        hourlyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isYearly = false;
                isMonthly = false;
                isWeekly = false;
                isDaily = false;
                isHourly = true;
                yearlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                monthlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                weeklyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                dailyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_interval_button));
                hourlyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_internet_package_interval_button));

                yearlyButton.setTextColor(Color.parseColor("#858585"));
                monthlyButton.setTextColor(Color.parseColor("#858585"));
                weeklyButton.setTextColor(Color.parseColor("#858585"));
                dailyButton.setTextColor(Color.parseColor("#858585"));
                hourlyButton.setTextColor(Color.parseColor("#ffffff"));

                yearlyButton.setTypeface(typeface);
                monthlyButton.setTypeface(typeface);
                weeklyButton.setTypeface(typeface);
                dailyButton.setTypeface(typeface);
                hourlyButton.setTypeface(typeface, Typeface.BOLD);

                tryLoadPackages();
            }
        });
    }

    /**
     * Starts a fetch only when an operator, a type, a duration and a complete number are all set.
     * Example: on a fresh screen with an 11-digit number typed, the duration flags are all false,
     * so nothing is requested until a duration button is tapped. Each call that passes starts a
     * new task instance.
     */
    void tryLoadPackages() {

        if ((mciSelected || mtnSelected || rightelSelected) && (isDefaultType || isDaemiType || isEtebariType) && (isHourly || isDaily || isWeekly || isMonthly || isYearly) && cellphoneNumberComplete) {
            new getInternetPackageListCustomTask().execute();
        }
    }

    /**
     * Maps the set operator flag to its code: the first flag gives "2", the second "1" and the
     * third "3". With no flag set, the earlier value of operatorCode is returned, which starts as
     * null.
     */
    String getOperatorCode() {

        if (mciSelected){
            operatorCode = operatorCodes[1];
        }else if(mtnSelected){
            operatorCode = operatorCodes[0];
        } else if (rightelSelected) {
            operatorCode = operatorCodes[2];
        }

        return operatorCode;
    }

    /**
     * Checks the flags in order: default, then daemi, then etebari. The chosen code is also kept
     * in packageTypeCode.
     */
    String getPackageTypeCode() {

        if (isDefaultType)
            packageTypeCode = packageTypeCodes[0];
        else if (isDaemiType)
            packageTypeCode = packageTypeCodes[1];
        else if (isEtebariType)
            packageTypeCode = packageTypeCodes[2];

        return packageTypeCode;
    }

    /**
     * Returns the enum name of the first set duration flag, checked from hourly to yearly. With
     * none set, the last stored value is returned, which starts as null.
     */
    String getDurationCode() {

        if (isHourly)
            durationCode = durationEnum.HOURLY.toString();
        else if (isDaily)
            durationCode = durationEnum.DAILY.toString();
        else if (isWeekly)
            durationCode = durationEnum.WEEKLY.toString();
        else if (isMonthly)
            durationCode = durationEnum.MONTHLY.toString();
        else if (isYearly)
            durationCode = durationEnum.YEARLY.toString();

        return durationCode;
    }

    /**
     * Sets only the first operator flag, shows its image active and the other two inactive, then
     * tries a load. The other two select methods follow the same pattern for their own operator.
     */
    void selectHamrahAval() {

        mciSelected = true;
        mtnSelected = false;
        rightelSelected = false;
        hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.hamrah_aval));
        irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_irancell));
        rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_rightel));
        tryLoadPackages();
    }

    void selectIrancell() {

        mciSelected = false;
        mtnSelected = true;
        rightelSelected = false;
        hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_hamrah_aval));
        irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.irancell));
        rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_rightel));
        tryLoadPackages();
    }

    void selectRightel() {

        mciSelected = false;
        mtnSelected = false;
        rightelSelected = true;
        hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_hamrah_aval));
        irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_irancell));
        rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.rightel));
        tryLoadPackages();
    }

    /**
     * Called by the lookup task before it shows the progress dialog.
     */
    void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cellphoneNumberEdit.getWindowToken(), 0);
    }

    /**
     * Without READ_CONTACTS, this asks for the permission, and the answer arrives in
     * onRequestPermissionsResult. With it, this opens the contact list screen with a
     * "SelectedOnActivity" extra naming this screen, then finishes this activity.
     */
    void openContactPicker(){

        final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_CONTACTS};

        if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0])!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, contactsPermissionRequestCode);
        }else {
            Intent cActivity = new Intent(context, ContactListActivity.class);
            cActivity.putExtra("SelectedOnActivity","InternetPackageActivity");
            startActivity(cActivity);
            finish();
        }
    }

    /**
     * Acts only on the contacts request code. An empty result array counts as a denial and shows a
     * toast, while a grant repeats the launch from openContactPicker. super is called for every
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == contactsPermissionRequestCode) {

            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Definitions.showToast(context, "اجازه دسترسی به مخاطبین داده نشد.");

            } else {
                Intent cActivity = new Intent(context, ContactListActivity.class);
                cActivity.putExtra("SelectedOnActivity","InternetPackageActivity");
                startActivity(cActivity);
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs one package lookup. The dialog is shown on the UI thread, the User call runs in the
     * background, and the reply list is read back on the UI thread. In that list, index 0 holds a
     * status code, index 1 an error flag where "false" means success, index 2 a message, and
     * package fields start at index 3.
     */
    private class getInternetPackageListCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> responseData = new ArrayList<>();
        /**
         * Gathers up to seven fields in a row before they are joined into one list entry.
         */
        List<String> packageBuffer = new ArrayList<>();

        protected void onPreExecute() {

            try {

                // An existing dialog is reused. After a token refresh, the first attempt's dialog
                // is still showing and progressDialog is not null, so no second dialog opens.
                // Exceptions here are reported to Firebase crash reporting, and the lookup still
                // runs.
                hideKeyboard();
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        }

        protected Void doInBackground(Intent... params) {

            // The three codes are read from the activity's flags at this moment, on the background
            // thread, and sent with the stored "cellphoneNumber" value.
            responseData = user.getInternetPackageInfo(user.getValue("cellphoneNumber"), getOperatorCode(), getPackageTypeCode(), getDurationCode());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                // A list with zero or one item falls to the network-failure branch at the end.
                if (responseData.size() > 1) {

                    // The "false" error flag marks success. The dialog is dismissed and the old
                    // rows are cleared before packageRows is filled again.
                    if (responseData.get(1).equalsIgnoreCase("false")) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        noPackageText.setVisibility(View.INVISIBLE);
                        packageListView.setAdapter(null);
                        packageRows.clear();

                        if (responseData.size() > 3) {

                            // Groups the fields from index 3 in sevens and joins each group with "
                            // - " into one row. Example: 17 items give 14 fields and 2 rows. 12
                            // items give 9 fields, so one row is built and the last two fields
                            // stay in the buffer, unshown.
                            for (int i = 3; i < responseData.size(); i++) {

                                if (packageBuffer.size() < 7) {
                                    packageBuffer.add(responseData.get(i));
                                    if (packageBuffer.size() == 7) {
                                        packageRows.add(packageBuffer.get(0) + " - " + packageBuffer.get(1) + " - " + packageBuffer.get(2) + " - " + packageBuffer.get(3) + " - " + packageBuffer.get(4) + " - " + packageBuffer.get(5) + " - " + packageBuffer.get(6));
                                        packageBuffer.clear();
                                    }
                                }
                            }
                            // A reply with fewer than seven package fields builds no rows and
                            // shows the no-package text instead.
                            if (packageRows.size() > 0) {
                                updateList();
                            } else {
                                noPackageText.setVisibility(View.VISIBLE);
                                packageListView.setAdapter(null);
                            }
                        } else {

                            // With no package data and the second or third operator chosen, the
                            // message depends on whether a SIM type radio was picked. For the
                            // first operator, the text already set is kept.
                            if(mtnSelected || rightelSelected) {
                                if (isDaemiType || isEtebariType) {
                                    noPackageText.setText("بسته ای یافت نشد.");
                                } else {
                                    noPackageText.setText("لطفا اعتباری یا دائمی بودن سیم کارت را مشخص کنید.");
                                }
                            }

                            noPackageText.setVisibility(View.VISIBLE);
                            packageListView.setAdapter(null);
                        }

                    } else if (responseData.get(0).equalsIgnoreCase("21") || responseData.get(0).equalsIgnoreCase("not_active_token")) {

                        // Codes "21" and "not_active_token" leave the dialog showing and start a
                        // token refresh, which reruns this lookup if it succeeds.
                        retryAfterTokenRefresh = true;
                        new getRefreshTokenCustomTask().execute();

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The dim overlay sits behind the message screens opened below. The last
                        // branch hides it again, because that branch shows the message inline.
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (responseData.get(0).equalsIgnoreCase("not_complete_pod_profile")) {

                            // Opens the shared error screen in its incomplete-profile mode with
                            // the server message from index 2, and slides it in.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), responseData.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if (responseData.get(0).equalsIgnoreCase("not_found_user") || responseData.get(0).equalsIgnoreCase("not_found_wallet") || responseData.get(0).equalsIgnoreCase("not_matched_token_username") || responseData.get(0).equalsIgnoreCase("inactiveted_user")) {

                            // Any of these four account-related codes opens the error screen in
                            // its user-not-found mode.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), responseData.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {

                            transparentLayout.setVisibility(View.GONE);
                            noPackageText.setText(responseData.get(2));
                            noPackageText.setVisibility(View.VISIBLE);
                            packageListView.setAdapter(null);

                        }
                    }
                } else {

                    // Fewer than two items counts as a network failure.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    noPackageText.setText(getString(R.string.network_failed));
                    noPackageText.setVisibility(View.VISIBLE);
                    packageListView.setAdapter(null);
                }
            } catch (Exception e) {e.printStackTrace();

                // Any exception while reading the reply, such as a missing index 2, is shown the
                // same way as a network failure.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                noPackageText.setText(getString(R.string.network_failed));
                noPackageText.setVisibility(View.VISIBLE);
                packageListView.setAdapter(null);
            }
        }
    }

    /**
     * Requests new tokens using the stored number and refresh token. On success the reply holds
     * the access token at index 3, its lifetime at index 4 and the new refresh token at index 6.
     * These are saved to User before the lookup runs again.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> responseData = new ArrayList<>();

        protected void onPreExecute() {

        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {

            responseData = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (responseData.get(1).equalsIgnoreCase("false")) {

                    user.setValue("access_token", responseData.get(3));
                    user.setValue("expires_in", responseData.get(4));
                    user.setValue("refresh_token", responseData.get(6));

                    if (retryAfterTokenRefresh) {
                        new getInternetPackageListCustomTask().execute();
                    }

                } else {
                    // If the refresh fails, the dialog left open by the lookup is dismissed here
                    // and a toast is shown. No new lookup is started.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                }
            } catch(Exception e){
                e.printStackTrace();
                // Any exception, such as a reply too short for index 6, is handled the same way as
                // a failed refresh.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    /**
     * Saves the trimmed number and the chosen operator name under "destMobileNumber" and
     * "operator" in User, then binds packageRows to a new adapter. It is called only when at least
     * one row was built, so these values are saved only then.
     */
    private void updateList() {

        try {
            user.setValue("destMobileNumber", cellphoneNumberEdit.getText().toString().trim());
            if (mciSelected)
                user.setValue("operator", "mci");
            else if (mtnSelected)
                user.setValue("operator", "mtn");
            else if (rightelSelected)
                user.setValue("operator", "rightel");

            InternetPackageListInfoAdaptor adapter = new InternetPackageListInfoAdaptor(this, packageRows);
            packageListView.setAdapter(adapter);

        }catch (Exception e){e.printStackTrace();

        }
    }

    /**
     * Runs after onCreate and each time the screen comes back. With an empty number, it hides the
     * operator images and shows all three as inactive.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (cellphoneNumberEdit.getText().length() == 0) {
            tarabordLayout.setVisibility(View.GONE);
            hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_hamrah_aval));
            irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_irancell));
            rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_rightel));
        }

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
        TextView txtEnterCellPhoneNumberText = findViewById(R.id.txtEnterCellPhoneNumberText);
        txtEnterCellPhoneNumberText.setTypeface(typeface);
        // noPackageText is first assigned here, and the lookup task's callbacks depend on it. The
        // typeface is then applied to the labels, input, radios, switch and duration buttons.
        noPackageText = findViewById(R.id.txtNoInternetPackageExists);
        noPackageText.setTypeface(typeface);
        cellphoneNumberEdit.setTypeface(typeface);
        daemiRadio.setTypeface(typeface);
        etebariRadio.setTypeface(typeface);
        tarabordSwitch.setTypeface(typeface, Typeface.BOLD);
        yearlyButton.setTypeface(typeface);
        monthlyButton.setTypeface(typeface);
        weeklyButton.setTypeface(typeface);
        dailyButton.setTypeface(typeface);
        hourlyButton.setTypeface(typeface);
    }
}
