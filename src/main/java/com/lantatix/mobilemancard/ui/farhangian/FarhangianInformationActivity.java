/*
 * Shows the signed-in user's stored profile, lets them pick a district and a loan amount, and
 * submits a loan request built from those picks. onResume fills the profile labels from
 * SessionStore. Tapping either picker field starts an AsyncTask that calls userProfile.api off the
 * main thread and then opens ListActivity with the returned list. The picked values come back
 * through activityLauncher callbacks into districtId, loanAmount and the field text. The confirm
 * button's touch handler checks the profile first, then the two picks, and only then runs
 * applyForLoanCustomTask. All three tasks share one progressDialog and the transparentLayout
 * overlay with the activity.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the two picker fields and the return button. The confirm button
 * is handled by a touch listener set in onCreate instead.
 */
@SuppressLint("Registered")
public class FarhangianInformationActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Both context and activity are set to this in onCreate. The inner tasks and the AppUtils
     * helpers read them, so they must not be used before onCreate runs.
     */
    public Context context;
    public Activity activity;

    /**
     * Overlay made visible just before another screen or a message screen is opened. onResume and
     * showNetworkErrorMessage set it back to GONE.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Shared by all three tasks. null means no dialog is up: a task creates and shows one only
     * when this is null, and every dismiss sets it back to null, so overlapping tasks reuse the
     * same dialog.
     */
    public CustomProgressDialog progressDialog;

    public LinearLayout activityLayout;

    //fonts
    public Typeface tf;
    /**
     * Bold face from AppUtils.getTypeface with index 1; tf above holds index 0. Both are loaded in
     * initUI before any view gets a typeface.
     */
    public Typeface tf_bold;

    /**
     * The fields ending in Text are static labels drawn with the regular face. The matching fields
     * without that suffix show profile values in bold and get error backgrounds from
     * confirmClickButton.
     */
    public TextView txtInformationText;
    public TextView txtNameText;
    public TextView txtNationalCodeText;
    public TextView txtDateOfBirthText;
    public TextView txtStateText;
    public TextView txtCityText;
    public TextView txtAddressText;
    public TextView txtName;
    public TextView txtNationalCode;
    public TextView txtDateOfBirth;
    public TextView txtState;
    public TextView txtCity;
    public TextView txtAddress;

    public TextView txtDistrictsText;
    public TextView txtLoanAmountText;

    /**
     * Used as tap targets that start the list tasks rather than for typing. Their text is set only
     * from picker results, and confirmClickButton treats empty text as "not chosen".
     */
    public EditText districtsEditText;
    public EditText loanAmountEditText;

    public ImageView imgDistrictsIcon;
    public ImageView imgLoanAmountIcon;

    public Button btnReturn;
    public Button btnConfirmInformation;

    /**
     * Filled from the district picker's "id" extra and sent with the application; it stays null
     * until a district is picked.
     */
    public String districtId;

    /**
     * Built by a field initializer, so it exists before onCreate. Each launch passes its own
     * result callback, which is how the two tasks route results to different handlers.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    /**
     * Source of every profile value read here, looked up by string key, and of the api object the
     * tasks call.
     */
    public SessionStore userProfile = SessionStore.DEFAULT;
    /**
     * Read from the launching intent's extras; it stays null when the intent carries none or lacks
     * the key.
     */
    public String personnelCode;

    /**
     * Holds the raw picked value, not the divided value shown in loanAmountEditText; it stays 0
     * until an amount is picked.
     */
    public int loanAmount;

    /**
     * The order matters: initUI must assign the views before the extras, touch listener and click
     * listeners touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_information);

        // Orientation is locked to portrait only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden, and the window resizes rather than pans when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The system-style bar is hidden; the title is drawn in txtToolbarText, which onResume
        // styles.
        actionBar.hide();

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        // The button position is captured once, here, and each ACTION_UP compares the touch point
        // against these fixed values.
        final float viewX = btnConfirmInformation.getX();
        final float viewY = btnConfirmInformation.getY();
        // Swaps to the pressed background on ACTION_DOWN and restores it on ACTION_CANCEL. On
        // ACTION_UP it runs confirmClickButton only when the release point lies inside the
        // captured bounds.
        btnConfirmInformation.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float eventX = event.getX();
                float eventY = event.getY();

                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmInformation.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnConfirmInformation.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Worked case: with viewX 0 and a width of 300, a release at x 150 passes
                        // this test and a release at x 320 does not. The y axis is checked the
                        // same way against the height.
                        if( eventX >= viewX && eventX <= viewX + btnConfirmInformation.getWidth() ) {
                            if (eventY >= viewY && eventY <= viewY + btnConfirmInformation.getHeight() ) {
                                confirmClickButton();
                            }
                        }
                        // Runs on every ACTION_UP, so the normal background comes back whether or
                        // not confirm ran.
                        btnConfirmInformation.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_button));
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this.
                return false;
            }
        });

        // All three views share this activity as their listener; onClick tells them apart by view
        // id.
        districtsEditText.setOnClickListener(this);
        loanAmountEditText.setOnClickListener(this);
        btnReturn.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // finish and the slide-out animation run after the default back handling.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
    }

    /**
     * Looks up every view, assigns the typefaces, and sizes the root layout. It must run before
     * any method that reads the view fields.
     */
    @SuppressLint("SetTextI18n")
    public void initUI() {

        // Index 0 gives the regular face and index 1 the bold face.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtInformationText = findViewById(R.id.txtInformationText);
        txtInformationText.setTypeface(tf_bold);
        txtNameText = findViewById(R.id.txtNameText);
        txtNationalCodeText = findViewById(R.id.txtNationalCodeText);
        txtDateOfBirthText = findViewById(R.id.txtDateOfBirthText);
        txtStateText = findViewById(R.id.txtStateText);
        txtCityText = findViewById(R.id.txtCityText);
        txtAddressText = findViewById(R.id.txtAddressText);
        txtNameText.setTypeface(tf);
        txtNationalCodeText.setTypeface(tf);
        txtDateOfBirthText.setTypeface(tf);
        txtStateText.setTypeface(tf);
        txtCityText.setTypeface(tf);
        txtAddressText.setTypeface(tf);
        txtName = findViewById(R.id.txtName);
        txtNationalCode = findViewById(R.id.txtNationalCode);
        txtDateOfBirth = findViewById(R.id.txtDateOfBirth);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        txtAddress = findViewById(R.id.txtAddress);
        txtName.setTypeface(tf_bold);
        txtNationalCode.setTypeface(tf_bold);
        txtDateOfBirth.setTypeface(tf_bold);
        txtState.setTypeface(tf_bold);
        txtCity.setTypeface(tf_bold);
        txtAddress.setTypeface(tf_bold);

        txtDistrictsText = findViewById(R.id.txtDistrictsText);
        txtLoanAmountText = findViewById(R.id.txtLoanAmountText);
        txtDistrictsText.setTypeface(tf);
        txtLoanAmountText.setTypeface(tf);
        districtsEditText  = findViewById(R.id.districtsEditText);
        loanAmountEditText  = findViewById(R.id.loanAmountEditText);
        districtsEditText.setTypeface(tf_bold);
        loanAmountEditText.setTypeface(tf_bold);

        imgDistrictsIcon = findViewById(R.id.imgDistrictsIcon);
        imgLoanAmountIcon = findViewById(R.id.imgLoanAmountIcon);
        // Both picker fields show a down-arrow icon to mark them as choosers.
        imgDistrictsIcon.setBackground(ContextCompat.getDrawable( context, R.drawable.icon_arrow_down));
        imgLoanAmountIcon.setBackground(ContextCompat.getDrawable( context, R.drawable.icon_arrow_down));

        btnConfirmInformation = findViewById(R.id.btnConfirmInformation);
        btnReturn = findViewById(R.id.btnReturn);
        btnConfirmInformation.setTypeface(tf_bold);
        btnReturn.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        // The root layout takes its size from AppUtils.createLayoutParams, called with this
        // activity and fixed arguments.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);

    }

    /**
     * Non-static inner task, so it reads and writes the activity's fields directly. It fetches the
     * district list for the user's phone and state, then opens ListActivity to choose one.
     */
    @SuppressLint("StaticFieldLeak")
    public class getActiveDistrictsListCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the API result in doInBackground. onPostExecute treats null, or a list of
         * one or fewer entries, as a network failure.
         */
        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none is showing, so a dialog left by another task
                // is reused. Exceptions while showing it are ignored.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor( context );
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Both values come from the session and are sent with the request. The user's state
            // limits which districts the call asks for.
            String cellphoneNumber = userProfile.get("cellphoneNumber");
            String userState = userProfile.get("userState");

            result = userProfile.api.getActiveDistrictsFarhangian(cellphoneNumber,userState);
            return null;

        }

        @Override
        public void onPostExecute(Void result) {

            try {
                // A null result means the call failed, so the user gets the network message and
                // the method returns early.
                if ( this.result == null ) {
                    showNetworkErrorMessage();
                    return;
                }
                // At least two entries are needed before index 1 can be read. A shorter list falls
                // through to the network message.
                if(this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean returns true only for "true", ignoring case. Any other
                    // value at index 1, such as "0", takes this list branch; "true" takes the
                    // error branch.
                    if ( !Boolean.parseBoolean( this.result.get(1) ) ) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // ListActivity gets an origin tag string plus the whole response list
                        // under "result", and its reply comes back to handleActivityResult.
                        Intent listActivityIntent = new Intent(context, ListActivity.class);
                        listActivityIntent.putExtra("originActivity" , "FarhangianLoanActivity-activeDistricts");
                        Bundle bundle = new Bundle();
                        // The cast needs the API to have returned an ArrayList. Any other List
                        // type throws ClassCastException, which the catch below turns into the
                        // network message.
                        bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                        listActivityIntent.putExtras(bundle);
                        activityLauncher.launch( listActivityIntent, this::handleActivityResult);
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first chance to display the response. Only
                        // when it returns false is the generic unsuccessful screen shown, with
                        // index 2 as its text; a list shorter than three entries throws and ends
                        // in the catch.
                        if (!ShowErrorMessage.ShowErrorMessage( activity, context, this.result ) ) {
                            MessageScreen.unsuccessfulMessageScreen( context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception in handling the response is printed and shown to the user as the
                // network message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }

        /**
         * Acts only on RESULT_OK. The "id" extra becomes districtId, which is sent later, while
         * the "name" extra is what the field shows; cancelling leaves both unchanged.
         */
        private void handleActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                String value = data.getStringExtra( "id" );
                districtId = value;
                value = data.getStringExtra( "name" );
                districtsEditText.setText(value);
            }
        }

    }

    /**
     * Same flow as the district task, except that the request carries only the phone number and
     * the keyboard is hidden before the result is handled.
     */
    @SuppressLint("StaticFieldLeak")
    public class getLoanAmountListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor( context );
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            String cellphoneNumber = userProfile.get("cellphoneNumber");

            // The returned list follows the same layout as the district response: index 1 picks
            // the branch and index 2 carries the message.
            result = userProfile.api.getLoanAmountListFarhangian(cellphoneNumber);
            return null;

        }

        @Override
        public void onPostExecute(Void result) {

            try {
                // The keyboard is hidden first, so it is closed whichever branch follows.
                AppUtils.hideKeyboard(activity);
                if ( this.result == null ) {
                    showNetworkErrorMessage();
                    return;
                }
                if(this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if ( !Boolean.parseBoolean( this.result.get(1) ) ) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent listActivityIntent = new Intent(context, ListActivity.class);
                        listActivityIntent.putExtra("originActivity" , "FarhangianLoanActivity-loanAmount");
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                        listActivityIntent.putExtras(bundle);
                        activityLauncher.launch( listActivityIntent, this::handleActivityResult);
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage( activity, context, this.result ) ) {
                            MessageScreen.unsuccessfulMessageScreen( context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }

        /**
         * The "value" extra must parse as an int: a non-numeric string throws
         * NumberFormatException here. A null extra throws as well.
         */
        private void handleActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                String value = data.getStringExtra( "value" );
                // Worked case: a value of "1200000" shows formatAmount(120000) followed by the
                // fixed suffix, while loanAmount stores 1200000 unchanged. Integer division drops
                // any last digit, so "1200005" also shows 120000.
                loanAmountEditText.setText(AppUtils.formatAmount(Integer.parseInt(value)/10) + " تومان");
                loanAmount = Integer.parseInt(value);
            }
        }

    }

    /**
     * Sends the application built from districtId, personnelCode and loanAmount as they are when
     * the task runs, then shows a success or failure screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class applyForLoanCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor( context );
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            String cellphoneNumber = userProfile.get("cellphoneNumber");

            // The values are read at run time from the activity fields, so they reflect the most
            // recent picker results.
            result = userProfile.api.applyForLoanFarhangian(cellphoneNumber,districtId,personnelCode,loanAmount);
            return null;

        }

        @Override
        public void onPostExecute(Void result) {

            try {
                // A null result throws NullPointerException at size(), which the catch below turns
                // into the network message.
                if(this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay is shown before either message screen opens, for success and
                    // failure alike.
                    transparentLayout.setVisibility(View.VISIBLE);
                    if ( !Boolean.parseBoolean( this.result.get(1) ) ) {
                        // Index 3 of the response is spliced into the fixed success text, so a
                        // successful response needs at least four entries or the catch runs.
                        MessageScreen.successfulMessageScreen( context, (Activity) context, "successfulOperation" , "", getString(R.string.attention), "درخواست شما با کد رهگیری " + this.result.get(3) + " با موفقیت ثبت گردید و برای بررسی و اعتبارسنجی به کارشناسان مربوطه ارجاع می گردد.");
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage( activity, context, this.result ) ) {
                            MessageScreen.unsuccessfulMessageScreen( context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Any result for request code 100 closes the two earlier screens through their static activity
     * references, when they are set, and then this one. resultCode is not checked, and the default
     * handling runs in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100){
            if (FarhangianPersonnelCodeActivity.activity != null)
                FarhangianPersonnelCodeActivity.activity.finish();
            if (FarhangianAgreementActivity.activity != null)
                FarhangianAgreementActivity.activity.finish();
            finish();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Hides the overlay again after returning from ListActivity or a message screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The session is read again on each resume, so profile values changed on another screen
        // show up on return.
        setUserInformationData();

    }

    /**
     * Fills each value label and gives it the normal background only when its session value is
     * non-empty; labels with empty values are left as they are.
     */
    @SuppressLint("SetTextI18n")
    public void setUserInformationData() {

        // The name is shown only when both first and last name are present, joined by a space.
        if ( !userProfile.get("firstName").equals("") && !userProfile.get("lastName").equals("") ) {
            txtName.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text));

            txtName.setText(userProfile.get("firstName") + " " + userProfile.get("lastName"));
        }
        if ( !userProfile.get("nationalCode").equals("") ) {
            txtNationalCode.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text));

            txtNationalCode.setText(userProfile.get("nationalCode"));
        }
        if ( !userProfile.get("birthDate").equals("") ) {
            txtDateOfBirth.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text));

            txtDateOfBirth.setText(userProfile.get("birthDate"));
        }
        if ( !userProfile.get("userState").equals("") ) {
            txtState.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text));

            txtState.setText(userProfile.get("userState"));
        }
        if ( !userProfile.get("userCity").equals("") ) {
            txtCity.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text));

            txtCity.setText(userProfile.get("userCity"));
        }
        // Needs both address and postal code. With address A and postal code B the label reads "A
        // - B".
        if ( !userProfile.getOrEmpty("userAddress").equals("") && !userProfile.getOrEmpty("userPostalCode").equals("") ) {
            txtAddress.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text));
            txtAddress.setText(userProfile.getOrEmpty("userAddress") + " - " + userProfile.getOrEmpty("userPostalCode"));
        }

    }

    /**
     * Runs three checks in order: a complete profile, then a chosen district, then a chosen loan
     * amount. The first failing check shows its message, and the application task starts only when
     * all three pass.
     */
    public void confirmClickButton() {
        String errorMessage = "";
        // if any required profile data is missing
        if ( userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("") || userProfile.get("nationalCode").equals("") || userProfile.get("birthDate").equals("") || userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("") ) {
            // Each missing field gets the error background on its own, whichever message is chosen
            // below. Name is one field for first and last name, and address is one field for
            // address and postal code.
            if ( userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("") ) {
                txtName.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text_error_user_profile));

            }
            if ( userProfile.get("nationalCode").equals("") ) {
                txtNationalCode.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text_error_user_profile));
            }
            if ( userProfile.get("birthDate").equals("") ) {
                txtDateOfBirth.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text_error_user_profile));
            }
            if ( userProfile.get("userState").equals("") ) {
                txtState.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text_error_user_profile));
            }
            if ( userProfile.get("userCity").equals("") ) {
                txtCity.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text_error_user_profile));
            }
            if ( userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("") ) {
                txtAddress.setBackground(ContextCompat.getDrawable( context, R.drawable.shape_edit_text_error_user_profile));
            }
            // The chain picks one message by trying the widest combinations of missing groups
            // first. The address group means any of state, city, postal code or address is empty.
            // Worked case: only name and birth date missing, so the first five tests fail and the
            // one testing name together with birth date matches.
            if ( ((userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && userProfile.get("nationalCode").equals("") && userProfile.get("birthDate").equals("") && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals(""))) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc\u060c \u06a9\u062f\u0645\u0644\u06cc\u060c \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( (userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && userProfile.get("nationalCode").equals("") && userProfile.get("birthDate").equals("") ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0648 \u06a9\u062f\u0645\u0644\u06cc \u0648 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( (userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && userProfile.get("nationalCode").equals("") && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("")) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc\u060c \u06a9\u062f\u0645\u0644\u06cc \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( (userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && userProfile.get("birthDate").equals("") && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("")) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc\u060c \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( (userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && userProfile.get("nationalCode").equals("") ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0648 \u06a9\u062f\u0645\u0644\u06cc \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( (userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && userProfile.get("birthDate").equals("") ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0648 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( (userProfile.get("firstName").equals("") || userProfile.get("lastName").equals("")) && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("")) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0646\u0627\u0645\u060c \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( userProfile.get("nationalCode").equals("") && userProfile.get("birthDate").equals("") && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("")) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u06a9\u062f \u0645\u0644\u06cc\u060c \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( userProfile.get("nationalCode").equals("") && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("")) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u06a9\u062f\u0645\u0644\u06cc \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( userProfile.get("birthDate").equals("") && (userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("")) ) {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0648 \u0622\u062f\u0631\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            } else if ( !userProfile.get("firstName").equals("") && !userProfile.get("lastName").equals("") ) {
                if ( userProfile.get("nationalCode").equals("") ) {
                    errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u06a9\u062f\u0645\u0644\u06cc \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
                } else if ( userProfile.get("birthDate").equals("") ) {
                    errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
                } else if ( userProfile.get("userState").equals("") || userProfile.get("userCity").equals("") || userProfile.getOrEmpty("userPostalCode").equals("") || userProfile.getOrEmpty("userAddress").equals("") ) {
                    errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c \u0622\u062f\u0631\u0633 \u06a9\u0627\u0645\u0644 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
                }
            } else {
                errorMessage = "\u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062b\u0628\u062a \u0646\u0627\u0645 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0631\u0647\u0646\u06af\u06cc\u0627\u0646\u060c\u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.";
            }
            transparentLayout.setVisibility(View.VISIBLE);
            // Passes an extra "podNotComplete" tag, unlike the API failure screens, which pass an
            // empty string.
            MessageScreen.unsuccessfulMessageScreen( context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), errorMessage);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }  else if ( districtsEditText.getText().toString().equals("") ) {

            // Checked only once the profile is complete; the message is shown with
            // AppUtils.showMessage rather than a message screen.
            errorMessage = "لطفا منطقه خود را انتخاب کنید.";
            AppUtils.showMessage( context , errorMessage);

        } else if ( loanAmountEditText.getText().toString().equals("") ) {

            // Checked only after a district is chosen, so one tap reports at most one missing
            // item.
            errorMessage = "لطفا مبلغ وام را انتخاب کنید.";
            AppUtils.showMessage( context , errorMessage);

        } else {

            // confirm user information and continue
            new applyForLoanCustomTask().execute();

        }
        // Runs after every branch, including the one that starts the application task.
        AppUtils.hideKeyboard( activity );

    }

    /**
     * Shared failure path for all three tasks. Clearing progressDialog lets the next task create a
     * new dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage( context , getString(R.string.network_failed));
    }

    public void getBundleExtras(Bundle extras) {
        // Stays null if the extras lack "personnelCode".
        personnelCode = extras.getString("personnelCode");
    }

    @Override
    public void onClick(View v) {

        // Each tap builds a new task instance, since an AsyncTask can execute only once. Repeated
        // taps can start several requests that share one progressDialog.
        switch (v.getId()) {

            //Tap on "districtsEditText"
            case R.id.districtsEditText: {
                new getActiveDistrictsListCustomTask().execute();
                break;
            }

            //Tap on "loanAmountEditText"
            case R.id.loanAmountEditText: {
                new getLoanAmountListCustomTask().execute();
                break;

            }

            //Tap on "btnReturn"
            case R.id.btnReturn: {
                // Goes through onBackPressed, so this button gets the same finish and animation as
                // the system back key.
                onBackPressed();
                break;

            }

        }

    }

}
