/*
 * Shows the signed-in user's profile from the shared User object in editable fields, helps the
 * user enter the three-part birth date and the Sheba number, and sends the changes to the server.
 * onCreate calls initViews to fill the fields, then attachListeners to add the focus-chaining and
 * clamping watchers, and may start a Sheba lookup for a stored number. A button press runs
 * validateInput, which fills the *Value fields that the background tasks read, and then starts
 * either a Sheba lookup or the profile edit. All three AsyncTasks share one progressDialog field.
 * When the edit fails because the token has expired, it sets profileRetryPending and starts a
 * token refresh, and a successful refresh runs the edit again.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so that onClick can handle the edit button, which onCreate registers
 * with this activity.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener{
    EditText userNameEditText, firstNameEditText, lastNameEditText, nickNameEditText, yearEditText, monthEditText,
            dayEditText, nationalCodeEditText, shebaEditText;
    TextView userNameLabel, firstNameLabel, lastNameLabel, nickNameLabel, birthDateLabel, nationalCodeLabel
            , shebaLabel, shebaResultText;
    Button editProfileButton;
    /**
     * Singleton that supplies every prefilled value and receives the updated values after a
     * successful edit.
     */
    User user = User.getInstance();
    Context context;
    /**
     * Filled by validateInput and read later in editUserProfileCustomTask.doInBackground;
     * shebaValue is also rewritten by getShebaInfoCustomTask.onPreExecute just before each lookup.
     */
    String userNameValue, firstNameValue, lastNameValue, nickNameValue, birthDateValue, nationalCodeValue, shebaValue;
    /**
     * Shared by all three tasks: each task creates a dialog only when this is null and sets it
     * back to null after dismissing, so a chain such as edit, refresh, edit keeps showing a single
     * dialog.
     */
    CustomProgressDialog progressDialog;
    /**
     * Static, assigned in initViews and cleared in onDestroy only while it still refers to this
     * instance's view.
     */
    public static View transparentLayout;
    /**
     * The refresh task reads these flags to choose which request to run again: the profile edit
     * when profileRetryPending is true, otherwise the Sheba lookup when this flag is true.
     */
    boolean shebaRetryPending = false;
    boolean profileRetryPending = false;
    /**
     * Set to true when a lookup returns the owner names and to false when it returns a message
     * instead; onClick skips the lookup and submits directly when this is true.
     */
    boolean shebaInvalid = false;
    /**
     * Guards that keep beforeTextChanged from acting on the setText("") call it makes itself,
     * which fires the same watcher again.
     */
    boolean monthClearing = false;
    boolean yearClearing = false;

    /**
     * Must run after onCreate sets context, because the drawables load through it. It runs before
     * attachListeners, so filling the fields here triggers none of the text watchers.
     */
    void initViews() {
        shebaResultText = (TextView) findViewById(R.id.txtShebaResult);
        editProfileButton = (Button) findViewById(R.id.btnEditProfile);
        userNameLabel = (TextView) findViewById(R.id.txtUserName);
        firstNameLabel = (TextView) findViewById(R.id.txtFirstName);

        lastNameLabel = (TextView) findViewById(R.id.txtLastName);
        nickNameLabel = (TextView) findViewById(R.id.txtNickName);
        birthDateLabel = (TextView) findViewById(R.id.txtDateOfBirth);
        nationalCodeLabel = (TextView) findViewById(R.id.txtNationalCode);
        shebaLabel = (TextView) findViewById(R.id.txtSheba);

        userNameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.smartphone), null);
        firstNameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.name), null);
        lastNameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.name), null);
        nickNameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.name), null);
        birthDateLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.calendar_1), null);
        nationalCodeLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.national_code), null);
        shebaLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.sheba), null);

        userNameEditText = (EditText) findViewById(R.id.userNameEditText);
        firstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) findViewById(R.id.lastNameEditText);
        nickNameEditText = (EditText) findViewById(R.id.nickNameEditText);
        yearEditText = (EditText) findViewById(R.id.yearEditText);
        monthEditText = (EditText) findViewById(R.id.monthEditText);
        dayEditText = (EditText) findViewById(R.id.dayEditText);
        nationalCodeEditText = (EditText) findViewById(R.id.nationalCodeEditText);
        shebaEditText = (EditText) findViewById(R.id.shebaEditText);

        // Limiting input field lengths
        InputFilter[] filterFirstName = new InputFilter[1];
        // Caps entry length: 30 for each name, 4 for the year, 2 for the month and the day, 10 for
        // the national code and 26 for the Sheba, which is the length of the prefixed form
        // accepted by validateInput.
        filterFirstName[0] = new InputFilter.LengthFilter(30);
        firstNameEditText.setFilters(filterFirstName);

        InputFilter[] filterLastName = new InputFilter[1];
        filterLastName[0] = new InputFilter.LengthFilter(30);
        lastNameEditText.setFilters(filterLastName);

        InputFilter[] filterNickName = new InputFilter[1];
        filterNickName[0] = new InputFilter.LengthFilter(30);
        nickNameEditText.setFilters(filterNickName);

        InputFilter[] filterYear = new InputFilter[1];
        filterYear[0] = new InputFilter.LengthFilter(4);
        yearEditText.setFilters(filterYear);

        InputFilter[] filterMonth = new InputFilter[1];
        filterMonth[0] = new InputFilter.LengthFilter(2);
        monthEditText.setFilters(filterMonth);

        InputFilter[] filterDay = new InputFilter[1];
        filterDay[0] = new InputFilter.LengthFilter(2);
        dayEditText.setFilters(filterDay);

        InputFilter[] filterNationalCode = new InputFilter[1];
        filterNationalCode[0] = new InputFilter.LengthFilter(10);
        nationalCodeEditText.setFilters(filterNationalCode);

        InputFilter[] filterSheba = new InputFilter[1];
        filterSheba[0] = new InputFilter.LengthFilter(26);
        shebaEditText.setFilters(filterSheba);

        // The stored date is split on "/" as year/month/day. For example, "1370/05/12" fills day
        // 12, month 05 and year 1370. A value with fewer than three parts fails at index 2 before
        // any field is set, and the catch leaves all three parts empty.
        try {
            if(!user.getValue("birthDate").equalsIgnoreCase("")) {
                String birthDate = user.getValue("birthDate");
                dayEditText.setText(birthDate.split("/")[2]);
                monthEditText.setText(birthDate.split("/")[1]);
                yearEditText.setText(birthDate.split("/")[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        userNameEditText.setText(user.getValue("cellphoneNumber"));
        firstNameEditText.setText(user.getValue("firstName"));
        lastNameEditText.setText(user.getValue("lastName"));
        nationalCodeEditText.setText(user.getValue("nationalCode"));
        // Falls back to showing the cellphone number when the stored nickname is empty or is the
        // text "null".
        if(!user.getValue("nickName").equalsIgnoreCase("") && !user.getValue("nickName").equalsIgnoreCase(null)
                && !user.getValue("nickName").equalsIgnoreCase("null")) {
            nickNameEditText.setText(user.getValue("nickName"));
        } else {
            nickNameEditText.setText(user.getValue("cellphoneNumber"));
        }

        // The stored Sheba has no prefix, so "IR" is added for display: a 24-character stored
        // value becomes the 26-character form.
        if(!user.getValue("sheba").equalsIgnoreCase("")) {
            shebaEditText.setText("IR" + user.getValue("sheba"));
        }

        // Sets the field that takes focus first when the screen opens.
        firstNameEditText.requestFocus();

        transparentLayout = findViewById(R.id.transparentLayout);
        // Dims the overlay's background to 200 on the 0–255 alpha scale.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Returns true only if every check passes and at least one compared field differs from the
     * stored values. Only the first failing check shows a toast. As a side effect it fills the
     * *Value fields that the edit task sends.
     */
    boolean validateInput() {
        boolean result = true;
        // Getting text from input fields as strings
        userNameValue = userNameEditText.getText().toString();
        firstNameValue = firstNameEditText.getText().toString();
        lastNameValue = lastNameEditText.getText().toString();
        nickNameValue = nickNameEditText.getText().toString();
        nationalCodeValue = nationalCodeEditText.getText().toString();

        // Checking birthDate
        if(yearEditText.getText().toString().length() == 4 && monthEditText.getText().toString().length() == 2 && dayEditText.getText().toString().length() == 2) {
            // A birth date is sent only when all three parts are at full length; otherwise it is
            // "", which means no date. For example, year 1370, month 05 and day 12 give
            // "1370/05/12".
            birthDateValue = yearEditText.getText() + "/" + monthEditText.getText() + "/" + dayEditText.getText();
        } else {
            birthDateValue = "";
        }

        // Checking Sheba
        shebaValue = Definitions.persian2English(shebaEditText.getText().toString());
        // Removes any-case "IR" from a full 26-character Sheba, so "IR" plus 24 digits becomes the
        // 24 digits. Any other length keeps the text, in Latin digits. getShebaInfoCustomTask later
        // overwrites shebaValue with the IR-prefixed form.
        if((shebaValue.startsWith("IR") || shebaValue.startsWith("ir") || shebaValue.startsWith("Ir") || shebaValue.startsWith("iR"))
                && shebaValue.length() == 26) {
            shebaValue = shebaValue.substring(2, shebaValue.length());
        } else if(!(shebaValue.startsWith("IR") || shebaValue.startsWith("ir") || shebaValue.startsWith("Ir") || shebaValue.startsWith("iR"))
                && shebaValue.length() == 24) {
            shebaValue = Definitions.persian2English(shebaEditText.getText().toString());
        }

        // Trimmed lengths are used in the second pass to reject names that contain only spaces.
        int firstNameLength = firstNameValue.trim().length();
        int lastNameLength = lastNameValue.trim().length();
        int yearLength = yearEditText.getText().toString().trim().length();
        int monthLength = monthEditText.getText().toString().trim().length();
        int dayLength = dayEditText.getText().toString().trim().length();

        // Validating input fields
        if(firstNameValue.length() == 0) {
            Definitions.showToast(context, "لطفا نام خود را وارد کنید.");
            result = false;
        } else if(lastNameValue.length() == 0) {
            Definitions.showToast(context, "لطفا نام خانوادگی خود را وارد کنید.");
            result = false;
        } else if(!(dayLength == 0 || ((dayLength >= 2) && (Integer.parseInt(dayEditText.getText().toString()) >= 1) &&  Integer.parseInt(dayEditText.getText().toString()) <= 31))) {
            Definitions.showToast(context, "لطفا روز تاریخ تولد را به صورت صحیح وارد کنید.");
            result = false;
        } else if(!(monthLength == 0 || ((monthLength >= 2) && (Integer.parseInt(monthEditText.getText().toString()) >= 1) &&  Integer.parseInt(monthEditText.getText().toString()) <= 12))) {
            Definitions.showToast(context, "لطفا ماه تاریخ تولد را به صورت صحیح وارد کنید.");
            result = false;
        } else if(!(yearLength == 0 || yearLength >= 4)) {
            Definitions.showToast(context, "لطفا سال تاریخ تولد را به صورت صحیح وارد کنید.");
            result = false;
        } else if(!(nationalCodeValue.equalsIgnoreCase("") || nationalCodeValue.length() == 10)) {
            Definitions.showToast(context, "لطفا کد ملی را به صورت صحیح وارد کنید.");
            result = false;
        } else if(!(shebaEditText.getText().toString().equalsIgnoreCase(""))) {
            if((shebaEditText.getText().toString().startsWith("IR") || shebaEditText.getText().toString().startsWith("ir") || shebaEditText.getText().toString().startsWith("iR") || shebaEditText.getText().toString().startsWith("Ir"))
                    && shebaEditText.getText().toString().length() != 26) {
                Definitions.showToast(context, "شماره شبا در صورتیکه با IR شروع شود، باید 26 کاراکتر باشد.");
                result = false;
            } else if(!(shebaEditText.getText().toString().startsWith("IR") || shebaEditText.getText().toString().startsWith("ir") || shebaEditText.getText().toString().startsWith("iR") || shebaEditText.getText().toString().startsWith("Ir"))
                    && shebaEditText.getText().toString().length() != 24) {
                Definitions.showToast(context, "شماره شبا در صورتیکه با IR شروع نشود، باید 24 کاراکتر باشد.");
                result = false;
            }
        }

        if (result) {
            // Runs only if the first pass succeeded. A name needs at least 2 characters and must
            // not be all spaces. For example, "  " has length 2 but a trimmed length of 0, so it
            // is rejected.
            if(!(firstNameValue.length() >= 2 && (firstNameValue.length() == 0 || firstNameLength != 0))) {
                Definitions.showToast(context, "نام خود را به صورت صحیح و حداقل 2 حرف وارد کنید.");
                result = false;
            } else if(!(lastNameValue.length() >= 2 && (lastNameValue.length() == 0 || lastNameLength != 0))) {
                Definitions.showToast(context, "نام خانوادگی خود را به صورت صحیح و حداقل 2 حرف وارد کنید.");
                result = false;
            }
        }

        // Checking changes in newly entered data
        if (result) {
            // Detects an unchanged submission with case-insensitive comparisons; the user name is
            // not part of the comparison. A filled Sheba counts as unchanged when it matches the
            // stored value with or without "IR". An empty Sheba counts as unchanged only when the
            // stored Sheba is also empty.
            if(nickNameEditText.getText().toString().equalsIgnoreCase(user.getValue("nickName")) &&
                firstNameEditText.getText().toString().equalsIgnoreCase(user.getValue("firstName")) &&
                    lastNameEditText.getText().toString().equalsIgnoreCase(user.getValue("lastName")) &&
                    birthDateValue.equalsIgnoreCase(user.getValue("birthDate")) &&
                    nationalCodeEditText.getText().toString().equalsIgnoreCase(user.getValue("nationalCode"))) {
                if (!shebaEditText.getText().toString().equalsIgnoreCase("")) {
                    if (shebaEditText.getText().toString().equalsIgnoreCase("IR" + user.getValue("sheba"))) {
                        Definitions.showToast(context, "هیچ تغییری در اطلاعات کاربر اعمال نشده است.");
                        result = false;
                    } else if (shebaEditText.getText().toString().equalsIgnoreCase(user.getValue("sheba"))) {
                        Definitions.showToast(context, "هیچ تغییری در اطلاعات کاربر اعمال نشده است.");
                        result = false;
                    }
                } else {
                    if (user.getValue("sheba").equalsIgnoreCase("")) {
                        Definitions.showToast(context, "هیچ تغییری در اطلاعات کاربر اعمال نشده است.");
                        result = false;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Moves focus through day, month, year and national code as each part fills, and clamps day
     * and month values that are out of range.
     */
    void attachListeners() {
        lastNameEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the Enter key still reach the field's default handling
                // after the day field loses focus.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    dayEditText.clearFocus();
                }
                return false;
            }
        });

        dayEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // At two characters, a day above 31 is replaced with "31"; for example, "45"
                // becomes "31". That setText runs this watcher again with "31", which is not above
                // 31, so it does not repeat. Focus then goes to the month if it is incomplete,
                // otherwise to the year.
                if(text.toString().length()==2) {
                    if(Integer.parseInt(text.toString()) > 31) {
                        dayEditText.setText("31");
                    }
                    if(monthEditText.getText().toString().length() < 2){
                        monthEditText.requestFocus();
                    } else {
                        yearEditText.requestFocus();
                    }
                }
            }
        });

        monthEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Typing into the month while the day has fewer than 2 characters sends focus back
                // to the day and empties the month. The flag is true during that setText, so the
                // nested call skips this check.
                if (!monthClearing) {
                    if (dayEditText.getText().toString().length() < 2) {
                        dayEditText.requestFocus();
                        monthClearing = true;
                        monthEditText.setText("");
                    }
                    monthClearing = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // At two characters, a month above 12 becomes "12"; for example, "13" becomes
                // "12". Focus then moves on to the year.
                if(text.toString().length()==2) {
                    if(Integer.parseInt(text.toString()) > 12) {
                        monthEditText.setText("12");
                    }
                    yearEditText.requestFocus();
                }
            }
        });

        yearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Typing into the year sends focus back to the first incomplete part, checking the
                // day before the month, and empties the year using the same guard pattern as the
                // month watcher.
                if (!yearClearing) {
                    if (dayEditText.getText().toString().length() < 2) {
                        dayEditText.requestFocus();
                        yearClearing = true;
                        yearEditText.setText("");
                    } else if (monthEditText.getText().toString().length() < 2) {
                        monthEditText.requestFocus();
                        yearClearing = true;
                        yearEditText.setText("");
                    }
                    yearClearing = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // A complete 4-digit year moves focus on to the national code.
                if(text.toString().length() == 4) {
                    nationalCodeEditText.requestFocus();
                }
            }
        });

        shebaEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if(text.length() == 1 && !text.toString().equalsIgnoreCase("i") && !text.toString().equalsIgnoreCase("I")) {
                    shebaEditText.setText("");
                    Definitions.showToast(context, "شماره شبا باید با IR شروع شود.");
                } else if((text.toString().startsWith("IR") || text.toString().startsWith("Ir") || text.toString().startsWith("iR") || text.toString().startsWith("ir"))
                        && text.toString().length() == 26) {
                    new getShebaInfoCustomTask().execute();
                } else if(!(text.toString().startsWith("IR") || text.toString().startsWith("Ir") || text.toString().startsWith("iR") || text.toString().startsWith("ir"))
                        && text.toString().length() == 24) {
                    new getShebaInfoCustomTask().execute();
                }  else {
                    shebaResultText.setText("");
                }
            }
        });
    }

    /**
     * Does nothing without a connection or valid input. When a Sheba is entered and the last
     * lookup did not set shebaInvalid, this press runs only a lookup. The profile is submitted
     * when shebaInvalid is true or the Sheba field is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEditProfile : {
                if (Definitions.checkingInternetConnection(context)) {
                    if (validateInput()) {
                        if (!shebaInvalid && shebaEditText.getText().toString().length() > 0) {
                            new getShebaInfoCustomTask().execute();
                        } else {
                            // Editing User Profile
                            new editUserProfileCustomTask().execute();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be set before initViews, which loads drawables through context.
        context = this;

        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar);
        // Both the arrow button and the layout around it act as the back button.
        final Button rightMenu = (Button)findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        LinearLayout rightMenuButton = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbarTop);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The order matters: initViews fills the fields before attachListeners adds the watchers,
        // and setOnClickListener needs the button that initViews finds.
        initViews();
        attachListeners();
        editProfileButton.setOnClickListener(this);

        // Prefilling does not trigger the Sheba watcher, so a lookup for a stored full-length
        // number starts here. For example, a stored 24-character value is shown as "IR" plus 24
        // characters, giving 26, and starts a lookup.
        shebaValue = shebaEditText.getText().toString();
        if((shebaValue.startsWith("IR") || shebaValue.startsWith("ir") || shebaValue.startsWith("Ir") || shebaValue.startsWith("iR"))
                && shebaValue.length() == 26) {
            new getShebaInfoCustomTask().execute();
        } else if(!(shebaValue.startsWith("IR") || shebaValue.startsWith("ir") || shebaValue.startsWith("Ir") || shebaValue.startsWith("iR"))
                && shebaValue.length() == 24) {
            new getShebaInfoCustomTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the font from index 0 to the toolbar title, every field and label, the result
        // text and the button each time the activity resumes.
        Typeface neuropolitical = Definitions.getTypeface(context, 0);
        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(neuropolitical, Typeface.BOLD);
        userNameEditText.setTypeface(neuropolitical);
        firstNameEditText.setTypeface(neuropolitical);
        lastNameEditText.setTypeface(neuropolitical);
        nickNameEditText.setTypeface(neuropolitical);
        yearEditText.setTypeface(neuropolitical);
        monthEditText.setTypeface(neuropolitical);
        dayEditText.setTypeface(neuropolitical);
        nationalCodeEditText.setTypeface(neuropolitical);
        shebaEditText.setTypeface(neuropolitical);
        userNameLabel.setTypeface(neuropolitical);
        firstNameLabel.setTypeface(neuropolitical);
        lastNameLabel.setTypeface(neuropolitical);
        nickNameLabel.setTypeface(neuropolitical);
        birthDateLabel.setTypeface(neuropolitical);
        nationalCodeLabel.setTypeface(neuropolitical);
        shebaLabel.setTypeface(neuropolitical);
        shebaResultText.setTypeface(neuropolitical, Typeface.BOLD);
        editProfileButton.setTypeface(neuropolitical, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still holds this instance's view, so another instance
        // that reassigned it keeps its own reference.
        if (transparentLayout != null && transparentLayout == findViewById(R.id.transparentLayout)) {
            transparentLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the *Value fields prepared by validateInput, together with the stored access token and
     * issuer, and reacts to the list of strings returned by User.editUserProfile.
     */
    private class editUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            results = user.editUserProfile(user.getValue("access_token"), user.getValue("token_issuer"),
                    userNameValue, firstNameValue, lastNameValue, nickNameValue, birthDateValue, nationalCodeValue,
                    shebaValue);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // In this list, index 0 parsing to false is the success path. Indexes 4 to 14
                    // are copied into User, so a shorter list throws inside the try and ends with
                    // the network-failure toast.
                    if (Boolean.parseBoolean(results.get(0)) == false) {
                        // Update successful
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        user.setValue("firstName", results.get(4));
                        user.setValue("lastName", results.get(5));
                        user.setValue("cellphoneNumber", results.get(6));
                        user.setValue("nationalCode", results.get(7));
                        user.setValue("sheba", results.get(8));
                        user.setValue("version", results.get(9));
                        user.setValue("name", results.get(10));
                        user.setValue("nickName", results.get(11));
                        user.setValue("userId", results.get(12));
                        user.setValue("username", results.get(13));
                        user.setValue("birthDate", results.get(14));

                        // Converting birthdate to Jalali
                        if(!user.getValue("birthDate").equalsIgnoreCase("")) {
                            // The returned birth date is read as epoch milliseconds and stored
                            // again as a solar date string; 0 or a negative value is kept
                            // unchanged. If the text is not numeric, the catch shows the
                            // network-failure toast, but the values copied above remain set.
                            long dateLong = Long.valueOf(user.getValue("birthDate"));
                            if(dateLong > 0) {
                                Date date = new Date(dateLong);
                                String shamsiDate = SolarDateTimeConvertor.getCurrentShamsiDate(date);
                                user.setValue("birthDate", shamsiDate);
                            }
                        }

                        // After a successful update, opens the confirmation screen and closes this
                        // one.
                        startActivity(new Intent(context, UserProfileEditConfirmActivity.class));
                        finish();
                    } else {
                        // Update failed
                        if (results.get(2).equalsIgnoreCase("21") || results.get(4).contains("client not authenticated.")) {
                            // Access token has expired.
                            profileRetryPending = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            // Any other failure
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // Shows the dimmed overlay behind the error message screen, which
                            // displays the server message from index 4.
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    getString(R.string.error), results.get(4));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // A list of one element or none means no usable response arrived.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Creates a dialog only when none is open, so chained tasks share one dialog
                // instead of stacking several.
                if(progressDialog == null) {
                    // Preparing progress dialog
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Looks up the Sheba in shebaValue and shows either a server message or the owner's name under
     * the field, updating shebaInvalid for onClick.
     */
    private class getShebaInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // shebaValue was normalized in onPreExecute, which runs on the UI thread before this
            // method.
            results = user.getShebaInfo(shebaValue);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // When index 1 is true, shows the text at index 2. If that text contains " -
                    // ", only the second segment is shown: "a - b" shows "b".
                    if(Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        shebaInvalid = false;
                        if (results.get(2).contains(" - ")) {
                            String[] genericErrorCode = results.get(2).split(" - ");
                            shebaResultText.setText(genericErrorCode[1]);
                        } else {
                            shebaResultText.setText(results.get(2));
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        shebaInvalid = true;
                        // Joins the names at indexes 4 and 5 into a fixed sentence. The color span
                        // starts right after the fixed leading text and ends after the second
                        // name, so only the names are colored.
                        String strMessage = "این شماره شبا متعلق به " + results.get(4) + " " + results.get(5) + " است.";
                        Spannable spannableMessage = new SpannableString(strMessage);
                        spannableMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.new_button_color)),
                                ("این شماره شبا متعلق به ".length()),
                                ("این شماره شبا متعلق به " + results.get(4) + " " + results.get(5)).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shebaResultText.setText(spannableMessage, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    shebaResultText.setText("");
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                shebaResultText.setText("");
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if(progressDialog == null) {
                    // Preparing progress dialog
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Re-reads the field with Persian digits converted to Latin digits. A 24-character
                // value without the prefix gets "IR" added to reach 26 characters; a 26-character
                // prefixed value keeps the case of its prefix.
                shebaValue = Definitions.persian2English(shebaEditText.getText().toString());
                if(!(shebaValue.startsWith("IR") || shebaValue.startsWith("ir") || shebaValue.startsWith("Ir") || shebaValue.startsWith("iR"))
                        && shebaValue.length() == 24) {
                    shebaValue = "IR" + shebaValue;
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens and then runs again the request named by
     * the retry flags.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {
            // Sends the cellphone number with the stored refresh token.
            results = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // "false" at index 1 means the refresh succeeded; the access token, the expiry and
                // the new refresh token come from indexes 3, 4 and 6.
                if (results.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", results.get(3));
                    user.setValue("expires_in",results.get(4));
                    user.setValue("refresh_token", results.get(6));

                    // A pending profile edit takes precedence over a pending Sheba lookup, and
                    // only one of them is started.
                    if (profileRetryPending) {
                        new editUserProfileCustomTask().execute();
                    } else if (shebaRetryPending) {
                        new getShebaInfoCustomTask().execute();
                    }
                } else {
                    // Refresh failed
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.error_refresh_token));
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

}
