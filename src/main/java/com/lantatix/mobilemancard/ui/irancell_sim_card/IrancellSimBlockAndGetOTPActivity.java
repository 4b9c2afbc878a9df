/*
 * Collects a buyer's name, mobile number, national code and email for an Irancell SIM request,
 * checks them, and sends them with the request ids to the server through
 * irancellSimBlockAndGenerateOTP. Request ids arrive as intent extras in getBundleExtra and are
 * later forwarded, with the entered details, to IrancellSimVerifyOTPActivity. A release on the
 * button runs confirmClickButton. It fills the shared otpMsisdn, fullName, nationalCode and email
 * fields before starting the background task that reads them. The task's onPostExecute then opens
 * the verify screen, shows a server error, or falls back to showNetworkErrorMessage.
 * progressDialog and transparentLayout are shared by those paths.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class IrancellSimBlockAndGetOTPActivity extends AppCompatActivity {
    // constants & variables
    public Context context;
    public Activity activity;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Filled by confirmClickButton just before the task starts. The task reads these copies,
     * except first and last name, which it reads again from the text views.
     */
    public String otpMsisdn, fullName, nationalCode, email;
    /**
     * Non-null only while a request is in flight. onPreExecute creates it when null, and
     * onPostExecute or showNetworkErrorMessage dismisses it and sets it back to null.
     */
    public CustomProgressDialog progressDialog;

    //ui
    public TextView txtCellphoneNumber, txtFirstName, txtLastName, txtNationalCode, txtEmailAddress,
            txtBuyForYourselfText, txtAcceptAgreementText, txtAgreement,
            txtCellphoneNumberText, txtFirstNameText, txtLastNameText, txtNationalCodeText, txtEmailAddressText;
    public Button btnIrancellSimBlockAndGetOTP;
    public CheckBox buyForYourselfCheckBox, acceptAgreementCheckBox;
    /**
     * Made visible just before this screen opens another screen, and hidden again in onResume and
     * on network errors.
     */
    public RealtimeBlurView transparentLayout;

    //Bundle args
    public String simDetailId, requestId, invoiceId, blockMsisdn, simTotalPrice, irancellSimCardRules, productId;

    //session
    public SessionStore sessionStore = SessionStore.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_block_and_get_otp);

        // Portrait is requested only below Android O (API 26); on later versions no orientation is
        // set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before the listeners below, because they use the views it looks up.
        initUI();

        Bundle args = getIntent().getExtras();
        if (args != null) {
            getBundleExtra(args);
        }

        // The button's position is read once here and reused by every later ACTION_UP bounds
        // check.
        final float x = btnIrancellSimBlockAndGetOTP.getX();
        final float y = btnIrancellSimBlockAndGetOTP.getY();

        // Returning true consumes every touch event, so the button reacts only through this
        // handler and not through a click listener.
        btnIrancellSimBlockAndGetOTP.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        btnIrancellSimBlockAndGetOTP.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        float xPos = event.getX();
                        float yPos = event.getY();
                        // only a release inside the button's bounds counts as a click
                        if (xPos >= x && xPos <= (x + btnIrancellSimBlockAndGetOTP.getWidth())) {
                            if (yPos >= y && yPos <= (y + btnIrancellSimBlockAndGetOTP.getHeight())) {
                                confirmClickButton();

                            }
                        }
                        // The normal background is restored and the keyboard hidden on every
                        // release, whether or not it counted as a click.
                        btnIrancellSimBlockAndGetOTP.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                    default:
                        break;
                }
                return true;

            }
        });

        // Checking fills four fields from stored session values, and unchecking clears them; the
        // email field is not touched either way.
        buyForYourselfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtCellphoneNumber.setText(sessionStore.getValue("cellphoneNumber"));
                    txtFirstName.setText(sessionStore.getValue("firstName"));
                    txtLastName.setText(sessionStore.getValue("lastName"));
                    txtNationalCode.setText(sessionStore.getValue("nationalCode"));
                } else {
                    txtCellphoneNumber.setText("");
                    txtFirstName.setText("");
                    txtLastName.setText("");
                    txtNationalCode.setText("");
                }
            }
        });

        txtAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules address from the extras in whatever app handles ACTION_VIEW for
                // that URI.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(irancellSimCardRules));
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that onPostExecute showed before opening another screen, so it is gone
        // when the user comes back.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // tf_bold is set by initUI during onCreate, which runs before onResume.
        txtToolbarText.setTypeface(tf_bold);
    }

    public void getBundleExtra(Bundle args) {
        simDetailId = args.getString("simDetailId");
        requestId = args.getString("requestId");
        invoiceId = args.getString("invoiceId");
        blockMsisdn = args.getString("blockMsisdn");
        simTotalPrice = args.getString("simTotalPrice");
        irancellSimCardRules = args.getString("irancellSimCardRules");
        productId = args.getString("productId");
    }

    public void initUI() {
        // Index 0 goes to tf and index 1 to tf_bold; the label views below get tf and the value
        // views get tf_bold.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtFirstName = findViewById(R.id.txtFirstName);
        txtFirstNameText = findViewById(R.id.txtFirstNameText);
        txtLastName = findViewById(R.id.txtLastName);
        txtLastNameText = findViewById(R.id.txtLastNameText);
        txtNationalCode = findViewById(R.id.txtNationalCode);
        txtNationalCodeText = findViewById(R.id.txtNationalCodeText);
        txtCellphoneNumber = findViewById(R.id.txtCellphoneNumber);
        txtCellphoneNumberText = findViewById(R.id.txtCellphoneNumberText);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtEmailAddressText = findViewById(R.id.txtEmailAddressText);

        txtFirstName.setTypeface(tf_bold);
        txtFirstNameText.setTypeface(tf);
        txtLastName.setTypeface(tf_bold);
        txtLastNameText.setTypeface(tf);
        txtNationalCode.setTypeface(tf_bold);
        txtNationalCodeText.setTypeface(tf);
        txtCellphoneNumber.setTypeface(tf_bold);
        txtCellphoneNumberText.setTypeface(tf);
        txtEmailAddress.setTypeface(tf_bold);
        txtEmailAddressText.setTypeface(tf);

        txtFirstName.requestFocus();

        buyForYourselfCheckBox = findViewById(R.id.buyForYourselfCheckBox);
        acceptAgreementCheckBox = findViewById(R.id.acceptAgreementCheckBox);

        txtBuyForYourselfText = findViewById(R.id.txtBuyForYourselfText);
        txtAcceptAgreementText = findViewById(R.id.txtAcceptAgreementText);
        txtAgreement = findViewById(R.id.txtAgreement);

        txtBuyForYourselfText.setTypeface(tf);
        txtAcceptAgreementText.setTypeface(tf);
        txtAgreement.setTypeface(tf);

        btnIrancellSimBlockAndGetOTP = findViewById(R.id.btnIrancellSimBlockAndGetOTP);
        btnIrancellSimBlockAndGetOTP.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void confirmClickButton() {
        otpMsisdn = txtCellphoneNumber.getText().toString();
        // The full name is joined with one space before any check, so empty names give " " here.
        // The checks below stop such input before the task uses it.
        fullName = (txtFirstName.getText().toString() + " " + txtLastName.getText().toString());
        nationalCode = txtNationalCode.getText().toString();
        email = txtEmailAddress.getText().toString();

        // Checks run in screen order and stop at the first failure with a toast, so the user sees
        // one problem at a time.
        if (txtFirstName.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا نام را وارد کنید.");
            return;
        }
        if (txtLastName.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا نام خانوادگی را وارد کنید.");
            return;
        }
        if (otpMsisdn.length() == 0) {
            AppUtils.showToast(context, "لطفا شماره همراه را وارد کنید.");
            return;
        } else {
            // For example, "9123456789" fails the prefix check, "0912345678" (10 chars) fails the
            // length check, and "09123456789" passes. Longer input is not rejected.
            if (!otpMsisdn.startsWith("09")) {
                AppUtils.showToast(context, "شماره همراه باید با 09 شروع شود.");
                return;
            }
            if (otpMsisdn.length() < 11) {
                AppUtils.showToast(context, "لطفا شماره همراه را به درستی وارد کنید.");
                return;
            }
        }
        if (nationalCode.length() == 0) {
            AppUtils.showToast(context, "لطفا کد ملی را وارد کنید.");
            return;
        } else {
            // Only a minimum of 10 characters is enforced; the characters themselves are not
            // checked.
            if (nationalCode.length() < 10) {
                AppUtils.showToast(context, "لطفا کد ملی را به درستی وارد کنید.");
                return;
            }
        }
        // Email is checked for being non-empty, then for its form (isValidEmail is true for a
        // malformed address).
        if (email.length() == 0) {
            AppUtils.showToast(context, "لطفا آدرس ایمیل را وارد کنید.");
            return;
        }
        if (isValidEmail(email)) {
            AppUtils.showToast(context, "لطفا آدرس ایمیل را به صورت صحیح وارد کنید.");
            return;
        }
        // The agreement box is checked last, after every field check has passed.
        if (!acceptAgreementCheckBox.isChecked()){
            AppUtils.showToast(context, "لطفا ابتدا قوانین و مقررات را مطالعه کرده و آن را تایید نمایید.");
            return;
        }

        // Each valid press starts a new task. A new progress dialog is created only when the field
        // is null.
        new irancellSimBlockAndGetOTPCustomTask().execute();
    }

    /**
     * matches() requires the whole input, not just part of it, to fit Patterns.EMAIL_ADDRESS
     * before the result is negated.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public class irancellSimBlockAndGetOTPCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the API response in doInBackground. onPostExecute treats null as a network
         * failure, reads index 1 as a flag where "true" takes the error branch, and reads index 2
         * as the error text.
         */
        public List<String> result = new ArrayList<>();

        /**
         * Private constructor: only this activity creates the task.
         */
        private irancellSimBlockAndGetOTPCustomTask() {}

        @Override
        public void onPreExecute() {
            // Any exception while showing the dialog is ignored so the request still runs.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignore) {}
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The stored session cellphone number is sent alongside otpMsisdn, the number typed on
            // this screen.
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.api.irancellSimBlockAndGenerateOTP(cellphoneNumber, requestId, blockMsisdn, otpMsisdn,
                    nationalCode, fullName, email, invoiceId);
            return null;

        }

        @Override
        public void onPostExecute(Void ignore) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A list with at least two entries counts as a server answer; null or shorter
                // lists go to the network error path.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean is true only for "true" in any letter case. So
                    // ["0","false"] or a null second entry opens the verify screen, while
                    // ["1","true","msg"] takes the error branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // Forwards the request ids plus the entered details. First and last name
                        // are read from the views separately because fullName has already joined
                        // them.
                        Intent goToIrancellSimVerifyOTPActivity = new Intent(context, IrancellSimVerifyOTPActivity.class);
                        goToIrancellSimVerifyOTPActivity.putExtra("simDetailId", simDetailId);
                        goToIrancellSimVerifyOTPActivity.putExtra("requestId", requestId);
                        goToIrancellSimVerifyOTPActivity.putExtra("invoiceId", invoiceId);
                        goToIrancellSimVerifyOTPActivity.putExtra("blockMsisdn", blockMsisdn);
                        goToIrancellSimVerifyOTPActivity.putExtra("otpMsisdn", otpMsisdn);
                        goToIrancellSimVerifyOTPActivity.putExtra("firstName", txtFirstName.getText().toString());
                        goToIrancellSimVerifyOTPActivity.putExtra("lastName", txtLastName.getText().toString());
                        goToIrancellSimVerifyOTPActivity.putExtra("nationalCode", nationalCode);
                        goToIrancellSimVerifyOTPActivity.putExtra("email", email);
                        goToIrancellSimVerifyOTPActivity.putExtra("simTotalPrice", simTotalPrice);
                        goToIrancellSimVerifyOTPActivity.putExtra("productId", productId);
                        startActivity(goToIrancellSimVerifyOTPActivity);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the whole response first. Only when it returns
                        // false is the generic screen shown, with result.get(2) as its text. For a
                        // two-entry list such as ["1","true"], that call throws and the catch
                        // below takes over.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Hides the overlay, dismisses the dialog and clears it so the next request can create a new
     * one, then shows a network failure toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
