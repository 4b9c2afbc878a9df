/*
 * Shows the user's stored profile before an ETF subscription and lets them reach the
 * purchase-amount screen only after they tick a commitment checkbox and their profile passes some
 * checks. onResume fills the labels from SessionStore. The launch extras supply a product id and a
 * description string, which is parsed into a maximum purchase amount and a receipt message. The
 * accept button and the change-profile text both run getUserProfileCustomTask, whose result goes
 * to userProfileConfirmation; the profileButtonClick flag then decides whether to open the profile
 * screen or to validate the profile and run getDailyAmountsCustomTask. One shared progressDialog
 * spans both tasks and is dismissed on each path that ends the flow.
 */
package com.lantatix.mobilemancard.ui.etf;

import a.AmountTextFormatter;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.HelpDialog;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringHelper;

import androidx.core.content.ContextCompat;

public class ETFActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public RealtimeBlurView transparentLayout;
    /**
     * Read in onResume for the labels and in getDailyAmountsCustomTask for the phone number;
     * onActivityResult also writes the login flag to it.
     */
    public SessionStore session = SessionStore.DEFAULT;
    public Typeface tf, tf_bold;
    public TextView txtUserName, txtFirstName, txtLastName, txtNationalCode, txtDateOfBirth, txtSheba, txtPostalCode, txtAddress,
            txtUserNameText, txtFirstNameText, txtLastNameText, txtNationalCodeText, txtDateOfBirthText, txtShebaText,
            txtProfileDataText, txtPostalCodeText, txtAddressText, txtAttentionText, txtChangeProfileDataText, txtCommitmentLetter, txtOtherUserText;
    /**
     * Shared by both background tasks. It is created only when null in
     * getUserProfileCustomTask.execute, and each ending path dismisses it and sets it back to null
     * so the next run creates a new one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Chooses the route in userProfileConfirmation: true opens the profile screen, false validates
     * the profile and continues toward the amount screen. The accept button sets it false and the
     * change-profile text sets it true, each just before starting the profile task.
     */
    public boolean profileButtonClick = false;
    public CheckBox commitmentLetterCheckBox;
    public Button btnAcceptCommitmentLetter;

    /**
     * Static reference to the most recently created instance, set in onCreate and passed to
     * hideKeyboard and ShowErrorMessage where an Activity is needed.
     */
    public static Activity activity;
    /**
     * Filled from the launch extras by getBundleExtra and forwarded to ETFAmountActivity; they
     * stay null when the activity starts without extras.
     */
    public String productId, etfMaxPurchaseAmount, etfReceiptPaymentMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etf);

        // Below Android O the screen is locked to portrait; from O onward the orientation is not
        // set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        new ActivityHelper(this).apply();
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; the txtToolbarText view, styled in onResume, takes
        // its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before the button position is read and the listeners are attached,
        // because both use the fields it assigns.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The button's position is read once, at creation, and captured by the touch listener
        // below for its release hit test.
        final float viewX = btnAcceptCommitmentLetter.getX();
        final float viewY = btnAcceptCommitmentLetter.getY();

        btnAcceptCommitmentLetter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                // Gives manual press feedback: ACTION_DOWN swaps in the pressed shape, and
                // ACTION_UP and ACTION_CANCEL restore the normal shape.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        btnAcceptCommitmentLetter.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        // A release counts as a press only when the touch point lies in the
                        // rectangle from the captured x and y to x plus width and y plus height.
                        // For example, with captured 0,0 and a 300 by 120 button, a release at
                        // (150,60) proceeds, while one at (350,60) only restores the background.
                        if (x >= viewX && x <= viewX + btnAcceptCommitmentLetter.getWidth() && y >= viewY && y <= viewY + btnAcceptCommitmentLetter.getHeight()) {
                            profileButtonClick = false;

                            // With the box unchecked, a message asks the user to read and accept
                            // the commitment letter, and no task starts.
                            if (commitmentLetterCheckBox.isChecked()) {
                                new getUserProfileCustomTask().execute();

                            } else {
                                AppUtils.showMessage(context, "لطفا تعهدنامه را مطالعه و تایید کنید.");
                            }
                        }

                        btnAcceptCommitmentLetter.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);

                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {

                        btnAcceptCommitmentLetter.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still receives it.
                return false;
            }
        });

        // These three views are routed by id to onClick below.
        txtChangeProfileDataText.setOnClickListener(this);
        txtOtherUserText.setOnClickListener(this);
        txtCommitmentLetter.setOnClickListener(this);
    }

    // region overridden methods

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that the screen-launching paths make visible, so returning to this
        // screen clears it.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) this.findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // Each label is overwritten only when its session value is non-empty; an empty key keeps
        // the layout's text. The sheba, postal code and address values come from getSecure, the
        // rest from get.
        if (!session.get("cellphoneNumber").equals("")) {
            txtUserName.setText(session.get("cellphoneNumber"));
        }

        if (!session.get("firstName").equals("")) {
            txtFirstName.setText(session.get("firstName"));
        }

        if (!session.get("lastName").equals("")) {
            txtLastName.setText(session.get("lastName"));
        }

        if (!session.get("nationalCode").equals("")) {
            txtNationalCode.setText(session.get("nationalCode"));
        }

        if (!session.get("birthDate").equals("")) {
            txtDateOfBirth.setText(session.get("birthDate"));
        }

        if (!session.getSecure("sheba").equals("")) {
            // The stored sheba value is shown with "IR" put in front of it.
            txtSheba.setText(StringHelper.newBuilder("IR").append(session.getSecure("sheba")).toString());
        }

        if (!session.getSecure("userPostalCode").equals("")) {
            txtPostalCode.setText(session.getSecure("userPostalCode"));
        }

        // The address is shown only when state, city and address are all present. State and city
        // are each passed to appendField with " - " as separator, and the address is appended
        // last.
        if (!session.get("userState").equals("") &&
                !session.get("userCity").equals("") &&
                !session.getSecure("userAddress").equals("")) {
            StringBuilder builder = new StringBuilder();
            AmountTextFormatter.appendField(session, "userState", builder, " - ");
            AmountTextFormatter.appendField(session, "userCity", builder, " - ");
            txtAddress.setText(builder.append(session.getSecure("userAddress")).toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 100 closes this screen whatever the result code.
        if (requestCode == 100) {
            finish();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            session.put("login", "false");
            startActivity(new Intent(context, RegisterActivity.class));
            finish();
            MainActivity.activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after super, and the custom slide transition replaces the default exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtChangeProfileDataText:
                // The flag is set before the task starts, so its result opens the profile screen
                // instead of the validation path.
                profileButtonClick = true;
                new getUserProfileCustomTask().execute();
                break;
            case R.id.txtOtherUserText:
                transparentLayout.setVisibility(View.VISIBLE);
                // The overlay is shown before a two-button alert explaining that subscribing for
                // someone else requires leaving the account and signing in with that person's
                // phone number.
                AlertActivity.execAlert2Button(context, "خروج", "در صورتیکه می خواهید برای شخص دیگری پذیره نویسی کنید، باید از حساب خود خارج شده و با شماره موبایل فرد مربوطه وارد شوید.", 0, 1L);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.txtCommitmentLetter:
                // Opens the commitment letter page in an external viewer through ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fund-portal.example/etf"));
                startActivity(browserIntent);
                break;
        }
    }

    // endregion

    // region initialize user interface

    public void initUI() {
        // Regular and bold typefaces are loaded once and shared by all the labels below.
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtFirstName = (TextView) findViewById(R.id.txtFirstName);
        txtLastName = (TextView) findViewById(R.id.txtLastName);
        txtNationalCode = (TextView) findViewById(R.id.txtNationalCode);
        txtDateOfBirth = (TextView) findViewById(R.id.txtDateOfBirth);
        txtSheba = (TextView) findViewById(R.id.txtSheba);
        txtPostalCode = (TextView) findViewById(R.id.txtPostalCode);
        txtAddress = (TextView) findViewById(R.id.txtAddress);

        txtUserNameText = (TextView) findViewById(R.id.txtUserNameText);
        txtFirstNameText = (TextView) findViewById(R.id.txtFirstNameText);
        txtLastNameText = (TextView) findViewById(R.id.txtLastNameText);
        txtNationalCodeText = (TextView) findViewById(R.id.txtNationalCodeText);
        txtDateOfBirthText = (TextView) findViewById(R.id.txtDateOfBirthText);
        txtShebaText = (TextView) findViewById(R.id.txtShebaText);
        txtPostalCodeText = (TextView) findViewById(R.id.txtPostalCodeText);
        txtAddressText = (TextView) findViewById(R.id.txtAddressText);

        txtUserName.setTypeface(tf);
        txtFirstName.setTypeface(tf);
        txtLastName.setTypeface(tf);
        txtNationalCode.setTypeface(tf);
        txtDateOfBirth.setTypeface(tf);
        txtSheba.setTypeface(tf);
        txtPostalCode.setTypeface(tf);
        txtAddress.setTypeface(tf);
        txtUserNameText.setTypeface(tf);
        txtFirstNameText.setTypeface(tf);
        txtLastNameText.setTypeface(tf);
        txtNationalCodeText.setTypeface(tf);
        txtDateOfBirthText.setTypeface(tf);
        txtShebaText.setTypeface(tf);
        txtPostalCodeText.setTypeface(tf);
        txtAddressText.setTypeface(tf);

        // The third argument places each icon on the right side of its caption.
        txtUserNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_smartphone), null);
        txtFirstNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_name), null);
        txtLastNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_name), null);
        txtDateOfBirthText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_calendar_gray), null);
        txtNationalCodeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_national_code), null);
        txtShebaText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_sheba), null);
        txtPostalCodeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_national_code), null);
        txtAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_national_code), null);

        txtProfileDataText = (TextView) findViewById(R.id.txtProfileDataText);
        txtProfileDataText.setTypeface(tf_bold);

        txtAttentionText = (TextView) findViewById(R.id.txtAttentionText);
        txtAttentionText.setTypeface(tf);

        txtChangeProfileDataText = (TextView) findViewById(R.id.txtChangeProfileDataText);
        txtChangeProfileDataText.setTypeface(tf);

        txtCommitmentLetter = (TextView) findViewById(R.id.txtCommitmentLetter);
        txtCommitmentLetter.setTypeface(tf_bold);

        txtOtherUserText = (TextView) findViewById(R.id.txtOtherUserText);
        txtOtherUserText.setTypeface(tf);

        commitmentLetterCheckBox = (CheckBox) findViewById(R.id.commitmentLetterCheckBox);

        btnAcceptCommitmentLetter = findViewById(R.id.btnAcceptCommitmentLetter);
        btnAcceptCommitmentLetter.setTypeface(tf_bold);

        // The blur overlay is shown while another screen is opened over this one and hidden again
        // in onResume.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle extras) {
        // The help dialog opens as soon as extras exist, before the other values are read.
        String helpDescription = extras.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);

        productId = extras.getString("productId");

        // description must hold at least two comma-separated entries, each containing '='; for
        // each entry only the text between its first and second '=' is kept. Example:
        // "max=5000000,msg=Done" gives etfMaxPurchaseAmount "5000000" and etfReceiptPaymentMessage
        // "Done". A missing description or fewer entries makes the split or the indexing throw.
        String description = extras.getString("description");

        // description is a comma separated list of key=value pairs
        etfMaxPurchaseAmount = description.split(",")[0].split("=")[1];
        etfReceiptPaymentMessage = description.split(",")[1].split("=")[1];
    }

    // endregion

    public void userProfileConfirmation(List<String> profileData) {
        // The flag is reset so the next profile run defaults to the validation path.
        if (profileButtonClick) {
            profileButtonClick = false;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, UserProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else {
            // Positions 3, 4, 6, 7 and 13 of the profile list must all be non-empty; if any is
            // empty, the complete-your-profile message is shown.
            if (!profileData.get(3).equals("") && !profileData.get(4).equals("") && !profileData.get(6).equals("") && !profileData.get(7).equals("") && !profileData.get(13).equals("")) {
                // Position 18 holds a status code. A value of 2 reports a birth date that does not
                // match the SIM owner, and 1 reports that both national code and birth date do not
                // match. An empty or any other value proceeds to the daily-amounts request.
                if (!profileData.get(18).equals("") && Integer.parseInt(profileData.get(18)) == 2) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), "تاریخ تولد وارد شده در پروفایل کاربر مربوط به مالک سیم‌کارت نمی‌باشد. لطفا تاریخ تولد را اصلاح کنید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if (!profileData.get(18).equals("") && Integer.parseInt(profileData.get(18)) == 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), "کدملی و تاریخ تولد وارد شده در پروفایل کاربر مربوط به مالک سیم‌کارت نمی‌باشد. لطفا کدملی و تاریخ تولد را اصلاح کنید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // The progress dialog is left open here; getDailyAmountsCustomTask dismisses
                    // it when it finishes.
                    new getDailyAmountsCustomTask().execute();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                transparentLayout.setVisibility(View.VISIBLE);
                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), "لطفا اطلاعات خود را به صورت کامل در صفحه پروفایل تکمیل کنید.");
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }

    // region backgroundTasks

    public class getUserProfileCustomTask implements TaskCallback<List<String>> {
        /**
         * Both helpers are built for each task instance with this activity's context.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {
        }

        public void execute() {
            // A dialog that is already showing, for instance from an earlier run, is reused rather
            // than stacked.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // TaskRunner does the background work and calls onTaskComplete on this object with the
            // resulting list.
            asyncClass.new TaskRunner(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> output) {
            // Only output that passes validate reaches userProfileConfirmation; otherwise just the
            // dialog is closed and profileButtonClick keeps its value.
            if (updateViewUIClass.validate(output)) {
                userProfileConfirmation(output);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    public class getDailyAmountsCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute; AsyncTask runs
         * the two in that order.
         */
        public List<String> result = new ArrayList<>();

        private getDailyAmountsCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The session's phone number is the only input to the request.
            String userCellphoneNumber = session.get("cellphoneNumber");

            result = session.apiClient.getDailyAmounts(userCellphoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void results) {
            try {
                // This check guards only index 1; reading indexes 2, 3 or 4 from a shorter list
                // throws and lands in the catch below.
                if (result.size() > 1) {
                    // Index 1 parsed as true marks an error reply. ShowErrorMessage handles the
                    // cases it recognises; when it returns false, a generic error screen shows the
                    // message at index 2.
                    if (Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        // Index 3 is sent as the used amount and index 4 as the remaining amount,
                        // both parsed as integers, together with the product data taken from the
                        // extras. A parse failure on any of these falls to the catch.
                        Intent intent = new Intent(context, ETFAmountActivity.class);
                        intent.putExtra("usedAmount", Integer.parseInt(result.get(3)));
                        intent.putExtra("remainedAmount", Integer.parseInt(result.get(4)));
                        intent.putExtra("productId", productId);
                        intent.putExtra("etfMaxPurchaseAmount", Integer.parseInt(etfMaxPurchaseAmount));
                        intent.putExtra("etfReceiptPaymentMessage", etfReceiptPaymentMessage);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                // Any exception while handling the reply ends like a network failure: the dialog
                // is closed and the network message shown.
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AppUtils.showMessage(context, getString(R.string.network_failed));
            }
        }
    }

    // endregion
}
