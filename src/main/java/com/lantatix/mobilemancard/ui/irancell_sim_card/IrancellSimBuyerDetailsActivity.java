/*
 * Collects a SIM buyer's personal and address details, checks them, and passes them on to either a
 * separate delivery-address screen or the payment screen. Values arrive as intent extras, are
 * prefilled into the form, and are read back into the string fields only when the next button is
 * released over itself. The state and city pickers fetch lists from the session web service on
 * background tasks, open a list screen, and write the chosen name back into the form. The
 * same-address path first fetches gift data and opens payment only when that list is non-empty.
 * Every task shares one progress dialog field and one blur overlay: the dialog is created only
 * when the field is null and the field is nulled whenever it is dismissed, while the overlay is
 * shown before moving to another screen and hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import launcher.ActivityLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acting as the OnClickListener lets one onClick dispatch the birth date, gender, state, city and
 * address controls by view id. The next button is not routed through onClick; a touch listener set
 * up in onCreate handles it.
 */
public class IrancellSimBuyerDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in a field initializer, so the launcher is registered while the activity is
     * constructed, ahead of onCreate. The state and city tasks both reuse it, each passing its own
     * callback for the list screen's result.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);
    public EditText txtFirstName, txtLastName, txtFatherName, txtNationalCode, txtIdentificationNumber, txtCellphoneNumber, txtEducation, txtJob, txtEmailAddress, txtState, txtCity, txtPostalCode, txtBuildingNumber, txtAddress, txtPhoneNumber;
    public TextView txtFirstNameText, txtLastNameText, txtFatherNameText, txtBirthDate, txtBirthDateText, txtNationalCodeText, txtIdentificationNumberText, txtCellphoneNumberText, txtPhoneNumberText, txtEducationText, txtJobText, txtEmailAddressText, txtGenderText, txtChoiceAddress, txtStateText, txtCityText, txtPostalCodeText, txtBuildingNumberText, txtAddressText;
    public RadioButton rbtnMale, rbtnFemale, rbtnSameAddress, rbtnAnotherAddress;
    public Button btnNextPage;
    public LinearLayout activityLayout;
    public Drawable radio_on_button;
    public Drawable radio_off_button;
    /**
     * The form values are copied into these strings only inside confirmClickButton, while the IDs,
     * price and msisdn values come from getBundleExtra. Only the two gender handlers assign
     * gender, so it stays null until one of them runs.
     */
    public String simDetailId, requestId, invoiceId, otpMsisdn, firstName, lastName, fatherName, nationalCode, email, gender, birthDate, identificationNumber, cellphoneNumber, phoneNumber, education, job, state, city, postalCode, buildingNumber, address, simTotalPrice, blockMsisdn, productId;
    /**
     * Filled by the gift task and forwarded to the payment screen. It is created as an ArrayList,
     * which is what lets the later cast to ArrayList succeed.
     */
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public Typeface tf, tf_bold;
    public Activity activity;
    /**
     * Shared by every task: null means no dialog is showing. Tasks create one only when the field
     * is null, and every dismissal also resets it to null, so the next task can show a fresh
     * dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Overlay made visible just before another screen or the error screen is opened. onResume and
     * showNetworkErrorMessage both hide it again.
     */
    public RealtimeBlurView transparentLayout;
    public Context context;
    /**
     * Singleton session holder. The background tasks call its webService and read the stored
     * cellphone number from it.
     */
    public SessionStore serviceClient = SessionStore.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_buyer_details);

        // The keyboard starts hidden, and the window resizes when the keyboard later opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Portrait is forced only below API 26. On newer versions this call is skipped entirely.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden. onResume styles the toolbar's own text view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, which writes into the fields it looks up, and
        // before the touch listener below reads btnNextPage.
        initUI();

        // With no extras, the ID, price and prefill fields stay null and the form starts blank.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            getBundleExtra(extra);
        }

        // The button position is read once, here, and stored in one-element arrays so the
        // anonymous listener can read it, because captured locals must be effectively final.
        final float[] buttonX = {btnNextPage.getX()};
        final float[] buttonY = {btnNextPage.getY()};

        // On press, the background switches to the pressed shape. Confirmation runs only when the
        // finger lifts within the button's bounds.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float upX = motionEvent.getX();
                float upY = motionEvent.getY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    // Worked case: with buttonX 0 and a width of 300, a release at x=150 confirms,
                    // while a release at x=320 does not. In both cases the background is restored
                    // and the keyboard hidden.
                    case MotionEvent.ACTION_UP:
                        // check if the touch ended inside the button horizontally.
                        if (upX >= buttonX[0] && upX <= buttonX[0] + btnNextPage.getWidth()) {
                            // check if the touch ended inside the button vertically.
                            if (upY >= buttonY[0] && upY <= buttonY[0] + btnNextPage.getHeight()) {
                                confirmClickButton();
                            }
                        }
                        // These two steps run on every release, whether or not confirmClickButton
                        // was called.
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideSoftKeyboard(activity);
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still receives it.
                return false;
            }
        });

        // Same-address is the starting choice, so confirmClickButton takes the gift path unless
        // the user switches. initUI has already drawn its indicator as on.
        rbtnSameAddress.setChecked(true);

        // Each of these views is dispatched by id in onClick. btnNextPage is deliberately absent.
        txtBirthDate.setOnClickListener(this);
        rbtnMale.setOnClickListener(this);
        rbtnFemale.setOnClickListener(this);
        txtState.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        rbtnSameAddress.setOnClickListener(this);
        rbtnAnotherAddress.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the overlay that was shown before leaving for another screen, so coming back
        // shows the form again. The toolbar font is reapplied on every resume.
        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the activity is finished with its own exit animation.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Callback object for the gift lookup. execute shows the shared dialog and starts the helper's
     * GetGiftTask, and the result comes back through onTaskComplete. Its private constructor is
     * reachable only from the enclosing activity, which creates it in confirmClickButton.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public String[] giftList;
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getGiftCustomTask() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // The request carries a single-element array holding the productId taken from the
            // extras.
            giftList = new String[]{productId};
            asyncClass.new GetGiftTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so that a repeated confirmation does not pile up entries from earlier
            // runs.
            giftResult.clear();

            // Any non-empty list counts as success. An empty list goes to showNetworkErrorMessage,
            // which also dismisses the dialog and hides the overlay.
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                transparentLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                // The gift list is stored both nested under the "BUNDLE" key and merged into the
                // top-level extras, so the receiving screen can read it either way.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "IrancellSimCardActivity");
                intent.putExtra("productId", productId);
                intent.putExtra("productName", "سیم\u200cکارت ایرانسل");
                // simTotalPrice must be decimal integer text, which is parsed here: for example
                // "250000" becomes 250000. Any other text makes Integer.parseInt throw a
                // NumberFormatException at this line.
                intent.putExtra("invoiceAmount", Integer.parseInt(simTotalPrice));

                intent.putExtra("IrancellSimBlockMsisdn", blockMsisdn);
                intent.putExtra("IrancellSimDetailId", simDetailId);
                intent.putExtra("IrancellSimRequestId", requestId);
                intent.putExtra("IrancellSimInvoiceId", invoiceId);

                intent.putExtra("IrancellSimFirstName", firstName);
                intent.putExtra("IrancellSimLastName", lastName);
                intent.putExtra("IrancellSimFatherName", fatherName);
                intent.putExtra("IrancellSimBirthDate", birthDate);
                intent.putExtra("IrancellSimIdentityCode", nationalCode);
                intent.putExtra("IrancellSimIdentificationNumber", identificationNumber);
                intent.putExtra("IrancellSimMobileNumber", cellphoneNumber);
                // Splits the landline number into a three-character area code and an
                // eight-character number. For text of the form 0ABCDEFGHIJ, the code is 0AB and
                // the number is CDEFGHIJ. This depends on the value being exactly 11 characters:
                // the length filter caps it at 11, and confirmClickButton rejects anything
                // shorter.
                intent.putExtra("IrancellSimPhoneNumber", phoneNumber.substring(3, 11));
                intent.putExtra("IrancellSimPhoneNumberCode", phoneNumber.substring(0, 3));
                intent.putExtra("IrancellSimEducation", education);
                intent.putExtra("IrancellSimJob", job);
                intent.putExtra("IrancellSimEmail", email);
                intent.putExtra("IrancellSimGender", gender);
                intent.putExtra("IrancellSimHomeProvince", state);
                intent.putExtra("IrancellSimHomeCity", city);
                intent.putExtra("IrancellSimHomePostalCode", postalCode);
                intent.putExtra("IrancellSimHomeBuildingNumber", buildingNumber);
                intent.putExtra("IrancellSimHomeAddress", address);

                // On the same-address path, the delivery fields repeat the home state, city,
                // postal code, building number and address.
                intent.putExtra("IrancellSimDeliveryProvince", state);
                intent.putExtra("IrancellSimDeliveryCity", city);
                intent.putExtra("IrancellSimDeliveryPostalCode", postalCode);
                intent.putExtra("IrancellSimDeliveryBuildingNumber", buildingNumber);
                intent.putExtra("IrancellSimDeliveryAddress", address);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Standard AsyncTask split: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs the web call on a worker thread.
     */
    public class getUserCityCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result;
        public String selectedState;

        private getUserCityCustomTask() {
            result = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The state text is read here, on the UI thread, so that doInBackground never
                // touches views. Any exception is only printed, which would leave selectedState
                // null for the query.
                selectedState = txtState.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Sends the session's stored cellphone number, not the number typed into the form. A
            // null result is handled in onPostExecute.
            result = serviceClient.webService.getUserCity(serviceClient.getValue("cellphoneNumber"), selectedState);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // The response is read as follows: index 1 holds an error flag, index 2 holds a
                // message, and entries after index 2 are items. Index 0 is not read here. A null
                // list or one with fewer than three entries is treated as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() < 3) {
                    showNetworkErrorMessage();
                    return;
                }

                // The dialog is dismissed only after the response passes the shape checks. The
                // earlier returns dismiss it through showNetworkErrorMessage.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Boolean.parseBoolean is true only for "true" in any letter case. Any other text
                // at index 1 counts as success, while "True" opens the error screen showing the
                // message at index 2.
                if (Boolean.parseBoolean(result.get(1))) {
                    transparentLayout.setVisibility(View.VISIBLE);

                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // Exactly three entries means the header came back with no items, so a
                    // not-found message is shown and no list screen opens. With more entries, the
                    // whole list, header entries included, is passed to ListActivity.
                    if (result.size() == 3) {
                        AppUtils.showMessage(context, "شهر یافت نشد.");
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ListActivity.class);
                        intent.putExtra("originActivity", "IrancellSimBuyerDetailsActivity");
                        Bundle b = new Bundle();
                        b.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(b);

                        // On RESULT_OK, the returned name is written into the city field. Any
                        // other result code leaves the field as it was.
                        activityLauncher.launch(intent, it -> {
                            if (it.getResultCode() == Activity.RESULT_OK) {
                                Intent data = it.getData();
                                int selectedCityId = data.getIntExtra("id", -1);
                                String selectedCityName = data.getStringExtra("name");

                                txtCity.setText(selectedCityName);
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception ex) {
                // Any exception while handling the response is printed and then reported as a
                // network failure. That path also clears the dialog and the overlay.
                ex.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same response handling as the city task. Here the query uses a fixed country name instead of
     * a field value, so onPreExecute only shows the dialog.
     */
    public class getUserStateCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result;

        private getUserStateCustomTask() {
            result = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The country argument is a fixed string. Only the cellphone number comes from the
            // session.
            result = serviceClient.webService.getUserState(serviceClient.getValue("cellphoneNumber"), "ایران");

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() < 3) {
                    showNetworkErrorMessage();
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (Boolean.parseBoolean(result.get(1))) {
                    transparentLayout.setVisibility(View.VISIBLE);

                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // The same rule applies here: three entries means no states were returned.
                    if (result.size() == 3) {
                        AppUtils.showMessage(context, "استان یافت نشد.");
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ListActivity.class);
                        intent.putExtra("originActivity", "IrancellSimBuyerDetailsActivity");
                        Bundle b = new Bundle();
                        b.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(b);

                        activityLauncher.launch(intent, it -> {
                            if (it.getResultCode() == Activity.RESULT_OK) {
                                Intent data = it.getData();
                                int selectedStateId = data.getIntExtra("id", -1);
                                String selectedStateName = data.getStringExtra("name");

                                // Choosing a state empties the city, because the city was picked
                                // from the previous state's list. onClick then requires a state to
                                // be set before a new city can be picked.
                                txtState.setText(selectedStateName);
                                txtCity.setText("");
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Copies the incoming extras into fields and prefills five form fields from them. The OTP
     * msisdn goes into the cellphone field. confirmClickButton later overwrites firstName,
     * lastName, nationalCode and email with whatever the form then holds.
     */
    public void getBundleExtra(Bundle extra) {
        simDetailId = extra.getString("simDetailId");
        requestId = extra.getString("requestId");
        invoiceId = extra.getString("invoiceId");
        blockMsisdn = extra.getString("blockMsisdn");
        otpMsisdn = extra.getString("otpMsisdn");
        firstName = extra.getString("firstName");
        lastName = extra.getString("lastName");
        nationalCode = extra.getString("nationalCode");
        email = extra.getString("email");
        simTotalPrice = extra.getString("simTotalPrice");
        productId = extra.getString("productId");

        txtCellphoneNumber.setText(otpMsisdn);
        txtFirstName.setText(firstName);
        txtLastName.setText(lastName);
        txtNationalCode.setText(nationalCode);
        txtEmailAddress.setText(email);
    }

    public void initUI() {
        // Bold is used for input fields and for the selected option of each radio pair. The normal
        // face is used for labels and unselected options.
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtFatherName = (EditText) findViewById(R.id.txtFatherName);
        txtBirthDate = (TextView) findViewById(R.id.txtBirthDate);
        txtNationalCode = (EditText) findViewById(R.id.txtNationalCode);
        txtIdentificationNumber = (EditText) findViewById(R.id.txtIdentificationNumber);
        txtCellphoneNumber = (EditText) findViewById(R.id.txtCellphoneNumber);
        txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        txtEducation = (EditText) findViewById(R.id.txtEducation);
        txtJob = (EditText) findViewById(R.id.txtJob);
        txtEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
        txtState = (EditText) findViewById(R.id.txtState);
        txtCity = (EditText) findViewById(R.id.txtCity);
        txtPostalCode = (EditText) findViewById(R.id.txtPostalCode);
        txtBuildingNumber = (EditText) findViewById(R.id.txtBuildingNumber);
        txtAddress = (EditText) findViewById(R.id.txtAddress);

        txtFirstName.setTypeface(tf_bold);
        txtLastName.setTypeface(tf_bold);
        txtFatherName.setTypeface(tf_bold);
        txtBirthDate.setTypeface(tf_bold);
        txtNationalCode.setTypeface(tf_bold);
        txtIdentificationNumber.setTypeface(tf_bold);
        txtCellphoneNumber.setTypeface(tf_bold);
        txtPhoneNumber.setTypeface(tf_bold);
        txtEducation.setTypeface(tf_bold);
        txtJob.setTypeface(tf_bold);
        txtEmailAddress.setTypeface(tf_bold);
        txtState.setTypeface(tf_bold);
        txtCity.setTypeface(tf_bold);
        txtPostalCode.setTypeface(tf_bold);
        txtBuildingNumber.setTypeface(tf_bold);
        txtAddress.setTypeface(tf_bold);

        // Focus starts on the father-name field. It is the first name-related field that
        // getBundleExtra does not prefill.
        txtFatherName.setFocusable(true);
        txtFatherName.setFocusableInTouchMode(true);
        txtFatherName.requestFocus();

        // The national code and postal code are capped at 10 characters, and both phone fields at
        // 11. Together with the minimum-length checks in confirmClickButton, each of these must be
        // exactly that long to pass.
        txtNationalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtCellphoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        txtFirstNameText = (TextView) findViewById(R.id.txtFirstNameText);
        txtLastNameText = (TextView) findViewById(R.id.txtLastNameText);
        txtFatherNameText = (TextView) findViewById(R.id.txtFatherNameText);
        txtBirthDateText = (TextView) findViewById(R.id.txtBirthDateText);
        txtNationalCodeText = (TextView) findViewById(R.id.txtNationalCodeText);
        txtIdentificationNumberText = (TextView) findViewById(R.id.txtIdentificationNumberText);
        txtCellphoneNumberText = (TextView) findViewById(R.id.txtCellphoneNumberText);
        txtPhoneNumberText = (TextView) findViewById(R.id.txtPhoneNumberText);
        txtEducationText = (TextView) findViewById(R.id.txtEducationText);
        txtJobText = (TextView) findViewById(R.id.txtJobText);
        txtEmailAddressText = (TextView) findViewById(R.id.txtEmailAddressText);
        txtGenderText = (TextView) findViewById(R.id.txtGenderText);
        txtStateText = (TextView) findViewById(R.id.txtStateText);
        txtCityText = (TextView) findViewById(R.id.txtCityText);
        txtPostalCodeText = (TextView) findViewById(R.id.txtPostalCodeText);
        txtBuildingNumberText = (TextView) findViewById(R.id.txtBuildingNumberText);
        txtAddressText = (TextView) findViewById(R.id.txtAddressText);

        txtFirstNameText.setTypeface(tf);
        txtLastNameText.setTypeface(tf);
        txtFatherNameText.setTypeface(tf);
        txtBirthDateText.setTypeface(tf);
        txtNationalCodeText.setTypeface(tf);
        txtIdentificationNumberText.setTypeface(tf);
        txtCellphoneNumberText.setTypeface(tf);
        txtPhoneNumberText.setTypeface(tf);
        txtEducationText.setTypeface(tf);
        txtJobText.setTypeface(tf);
        txtEmailAddressText.setTypeface(tf);
        txtGenderText.setTypeface(tf);
        txtStateText.setTypeface(tf);
        txtCityText.setTypeface(tf);
        txtPostalCodeText.setTypeface(tf);
        txtBuildingNumberText.setTypeface(tf);
        txtAddressText.setTypeface(tf);

        // One on drawable and one off drawable are shared by all four radio buttons. The handlers
        // swap them onto each button's right-hand side.
        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        rbtnMale = (RadioButton) findViewById(R.id.rbtnMale);
        rbtnMale.setTypeface(tf);
        rbtnMale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        // the radio indicator is drawn as a compound drawable instead of the default button
        rbtnMale.setButtonDrawable(null);

        rbtnFemale = (RadioButton) findViewById(R.id.rbtnFemale);
        rbtnFemale.setTypeface(tf);
        rbtnFemale.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnFemale.setButtonDrawable(null);

        txtChoiceAddress = (TextView) findViewById(R.id.txtChoiceAddress);
        txtChoiceAddress.setTypeface(tf);

        rbtnSameAddress = (RadioButton) findViewById(R.id.rbtnSameAddress);
        rbtnSameAddress.setTypeface(tf);
        // Same-address starts with the on indicator, matching the setChecked(true) call in
        // onCreate.
        rbtnSameAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnSameAddress.setButtonDrawable(null);

        rbtnAnotherAddress = (RadioButton) findViewById(R.id.rbtnAnotherAddress);
        rbtnAnotherAddress.setTypeface(tf);
        rbtnAnotherAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnAnotherAddress.setButtonDrawable(null);

        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onClick(View v) {
        // The ids handled here are exactly the views given this listener in onCreate. Any other id
        // falls through to the empty default.
        switch (v.getId()) {
            case R.id.txtBirthDate:
                pickerShow();
                break;
            case R.id.rbtnMale:
                rbtnMaleIsChecked();
                break;
            case R.id.rbtnFemale:
                rbtnFemaleIsChecked();
                break;
            case R.id.txtState:
                // task 1: get user state from web service
                // task 2: parse the result of web service
                // task 3: transfer user to the next activity for selecting state
                // task 4: show the result in a text view

                getUserStateCustomTask customTask = new getUserStateCustomTask();
                // A new task is built on every tap, since an AsyncTask instance can be executed
                // only once. Rapid taps start separate requests that share one dialog.
                customTask.execute();

                break;
            case R.id.txtCity:

                // first check if state is selected
                if (!txtState.getText().toString().equals("")) {
                    // task 1: get user city from web service
                    // task 2: parse the result of web service
                    // task 3: transfer user to the next activity for selecting city
                    // task 4: show the result in a text view

                    getUserCityCustomTask cityCustomTask = new getUserCityCustomTask();
                    cityCustomTask.execute();
                } else {
                    AppUtils.showMessage(context, "لطفا ابتدا استان را انتخاب کنید.");
                }

                break;
            case R.id.rbtnSameAddress:
                rbtnSameAddressIsChecked();
                break;
            case R.id.rbtnAnotherAddress:
                rbtnAnotherAddressIsChecked();
                break;
            default:
                break;
        }
    }

    /**
     * Reads every field into the string fields, then checks them in a fixed order and stops at the
     * first failure with a message. If all checks pass, it branches on the address choice.
     */
    public void confirmClickButton() {
        firstName = txtFirstName.getText().toString();
        lastName = txtLastName.getText().toString();
        fatherName = txtFatherName.getText().toString();
        birthDate = txtBirthDate.getText().toString();
        nationalCode = txtNationalCode.getText().toString();
        identificationNumber = txtIdentificationNumber.getText().toString();
        cellphoneNumber = txtCellphoneNumber.getText().toString();
        phoneNumber = txtPhoneNumber.getText().toString();
        education = txtEducation.getText().toString();
        job = txtJob.getText().toString();
        email = txtEmailAddress.getText().toString();
        state = txtState.getText().toString();
        city = txtCity.getText().toString();
        postalCode = txtPostalCode.getText().toString();
        buildingNumber = txtBuildingNumber.getText().toString();
        address = txtAddress.getText().toString();

        // The empty checks for all three names run before any of the under-two-characters checks.
        // For example, a first name "A" with an empty last name reports the missing last name, not
        // the short first name.
        if (firstName.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام را وارد کنید.");

            return;
        } else if (lastName.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام خانوادگی را وارد کنید.");

            return;
        } else if (fatherName.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام پدر را وارد کنید.");

            return;
        } else if (firstName.length() < 2) {
            AppUtils.showMessage(context, "نام باید حداقل 2 حرف باشد.");

            return;
        } else if (lastName.length() < 2) {
            AppUtils.showMessage(context, "نام خانوادگی باید حداقل 2 حرف باشد.");

            return;
        } else if (fatherName.length() < 2) {
            AppUtils.showMessage(context, "نام پدر باید حداقل 2 حرف باشد.");

            return;
        } else if (birthDate.length() == 0) {
            AppUtils.showMessage(context, "لطفا تاریخ تولد را وارد کنید.");

            return;
        } else if (nationalCode.length() == 0) {
            AppUtils.showMessage(context, "لطفا کدملی را وارد کنید.");

            return;
        } else if (nationalCode.length() < 10) {
            AppUtils.showMessage(context, "لطفا کدملی را به درستی وارد کنید.");

            return;
        } else if (identificationNumber.length() == 0) {
            AppUtils.showMessage(context, "لطفا شماره شناسنامه را وارد کنید.");

            return;
        } else if (cellphoneNumber.length() == 0) {
            AppUtils.showMessage(context, "لطفا شماره موبایل را وارد کنید.");

            return;
        } else if (cellphoneNumber.length() < 11) {
            AppUtils.showMessage(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید.");

            return;
        } else if (!cellphoneNumber.startsWith("09")) {
            AppUtils.showMessage(context, "لطفا شماره موبایل را به صورت صحیح وارد کنید. شماره موبایل باید با 09 شروع شود.");

            return;
        } else if (phoneNumber.length() == 0) {
            AppUtils.showMessage(context, "لطفا شماره تلفن ثابت را وارد کنید.");

            return;
        } else if (phoneNumber.length() < 11) {
            AppUtils.showMessage(context, "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید.");

            return;
        } else if (!phoneNumber.startsWith("0")) {
            AppUtils.showMessage(context, "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید. شماره تلفن ثابت باید با 0 شروع شود.");

            return;
        } else if (email.length() == 0) {
            AppUtils.showMessage(context, "لطفا آدرس ایمیل را وارد کنید.");

            return;
        } else if (!isValidEmail(email)) {
            AppUtils.showMessage(context, "لطفا آدرس ایمیل را به صورت صحیح وارد کنید.");

            return;
        } else if (!rbtnMale.isChecked() && !rbtnFemale.isChecked()) {
            AppUtils.showMessage(context, "لطفا جنسیت را مشخص کنید.");

            return;
        } else if (state.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام استان را وارد کنید.");

            return;
        } else if (city.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام شهر را وارد کنید.");

            return;
        } else if (postalCode.length() == 0) {
            AppUtils.showMessage(context, "لطفا کدپستی را وارد کنید.");

            return;
        } else if (postalCode.length() < 10) {
            AppUtils.showMessage(context, "لطفا کدپستی را به درستی وارد کنید.");

            return;
        } else if (buildingNumber.length() == 0) {
            AppUtils.showMessage(context, "لطفا پلاک را وارد کنید.");

            return;
        } else if (address.length() == 0) {
            AppUtils.showMessage(context, "لطفا آدرس را وارد کنید.");

            return;
        }

        // The other-address choice opens the delivery-address screen and skips the gift lookup.
        // The price is passed there as raw text under its own key and is not parsed here.
        if (rbtnAnotherAddress.isChecked()) {
            transparentLayout.setVisibility(View.VISIBLE);

            Intent intent = new Intent(context, IrancellSimAnotherAddressActivity.class);
            intent.putExtra("IrancellSimBlockMsisdn", blockMsisdn);
            intent.putExtra("IrancellSimDetailId", simDetailId);
            intent.putExtra("IrancellSimRequestId", requestId);
            intent.putExtra("IrancellSimInvoiceId", invoiceId);
            intent.putExtra("IrancellSimTotalPrice", simTotalPrice);

            intent.putExtra("IrancellSimFirstName", firstName);
            intent.putExtra("IrancellSimLastName", lastName);
            intent.putExtra("IrancellSimFatherName", fatherName);
            intent.putExtra("IrancellSimBirthDate", birthDate);
            intent.putExtra("IrancellSimIdentityCode", nationalCode);
            intent.putExtra("IrancellSimIdentificationNumber", identificationNumber);
            intent.putExtra("IrancellSimMobileNumber", cellphoneNumber);
            intent.putExtra("IrancellSimPhoneNumber", phoneNumber.substring(3, 11));
            intent.putExtra("IrancellSimPhoneNumberCode", phoneNumber.substring(0, 3));
            intent.putExtra("IrancellSimEducation", education);
            intent.putExtra("IrancellSimJob", job);
            intent.putExtra("IrancellSimEmail", email);
            intent.putExtra("IrancellSimGender", gender);
            intent.putExtra("IrancellSimHomeProvince", state);
            intent.putExtra("IrancellSimHomeCity", city);
            intent.putExtra("IrancellSimHomePostalCode", postalCode);
            intent.putExtra("IrancellSimHomeBuildingNumber", buildingNumber);
            intent.putExtra("IrancellSimHomeAddress", address);
            intent.putExtra("productId", productId);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (rbtnSameAddress.isChecked()) {
            // Same-address goes through the gift lookup first. The payment screen opens only from
            // its callback.
            getGiftCustomTask getGiftCustomTask = new getGiftCustomTask();
            getGiftCustomTask.execute();
        } else {
            // This branch is reached only when neither address option reports checked.
            AppUtils.showMessage(context, "لطفا محل آدرس تحویل سیم\u200cکارت را انتخاب کنید.");
        }
    }

    /**
     * Builds a new date dialog on every tap and shows it as a bottom sheet. The chosen date is
     * written as text into txtBirthDate, which confirmClickButton only checks for being non-empty.
     */
    public void pickerShow() {
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog persianDatePicker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(IrancellSimBuyerDetailsActivity.this);

        persianDatePicker.positiveButtonString = "تایید";
        persianDatePicker.negativeButtonString = "انصراف";
        persianDatePicker.todayButtonString = "امروز";
        persianDatePicker.todayButtonVisible = true;
        persianDatePicker.t = Color.parseColor("#ebebeb");
        persianDatePicker.p = Color.parseColor("#ebebeb");
        persianDatePicker.q = Color.BLUE;
        persianDatePicker.actionTextColor = Color.BLUE;
        persianDatePicker.actionTextSize = 14;
        persianDatePicker.negativeTextSize = 14;
        persianDatePicker.o = 14;

        persianDatePicker.setDefaultDate(1365, 12, 29);
        persianDatePicker.minYear = 1300;

        persianDatePicker.maxYear = -1;

        persianDatePicker.titleType = 1;
        persianDatePicker.showInBottomSheet = true;
        // This assigns a static field, so the typeface applies to the dialog class as a whole, not
        // only to this instance.
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;

        persianDatePicker.dateSelectedListener = new datepicker.DateSelectedListener() {
            @Override
            public void onDateSelected(datepicker.DateSelectionEvent persianCalendar) {
                // suppose on 3rd of month (e.g. Khordad) we must show it to the user as 03
                // and NOT just 3
                String dayOfMonth;
                String month;

                if (((pickermodel.PersianDateSelectionEvent) persianCalendar).date.day < 10) {
                    dayOfMonth = "0" + ((pickermodel.PersianDateSelectionEvent) persianCalendar).date.day;
                } else {
                    dayOfMonth = "" + ((pickermodel.PersianDateSelectionEvent) persianCalendar).date.day;
                }

                if (((pickermodel.PersianDateSelectionEvent) persianCalendar).date.month < 10) {
                    month = "0" + ((pickermodel.PersianDateSelectionEvent) persianCalendar).date.month;
                } else {
                    month = "" + ((pickermodel.PersianDateSelectionEvent) persianCalendar).date.month;
                }

                // Worked case: year 1370, month 3, day 5 becomes "1370/03/05", and month 11, day
                // 20 becomes "1370/11/20".
                txtBirthDate.setText(new StringBuilder().append(((pickermodel.PersianDateSelectionEvent) persianCalendar).date.year).append("/").append(month).append("/").append(dayOfMonth));
            }

            // Closing without choosing leaves the birth date field unchanged.
            public void onDismissed() {
            }
        };
        persianDatePicker.show();
    }

    /**
     * Sets both buttons of the pair explicitly, so exactly one is checked after a tap. It also
     * swaps text color, typeface and indicator, and records the gender value that is passed on.
     */
    public void rbtnMaleIsChecked() {
        gender = "male";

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
     * Mirror of rbtnMaleIsChecked, with the roles of the two buttons swapped.
     */
    public void rbtnFemaleIsChecked() {
        gender = "female";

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
     * Same pattern for the address pair, but no value is stored. confirmClickButton reads the
     * buttons' checked states directly.
     */
    public void rbtnSameAddressIsChecked() {
        rbtnSameAddress.setChecked(true);
        rbtnAnotherAddress.setChecked(false);
        rbtnSameAddress.setTextColor(Color.parseColor("#43484c"));
        rbtnSameAddress.setTypeface(tf_bold);
        rbtnAnotherAddress.setTextColor(Color.parseColor("#858585"));
        rbtnAnotherAddress.setTypeface(tf);
        rbtnSameAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnAnotherAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
    }

    /**
     * Mirror of rbtnSameAddressIsChecked, selecting the other-address option.
     */
    public void rbtnAnotherAddressIsChecked() {
        rbtnSameAddress.setChecked(false);
        rbtnAnotherAddress.setChecked(true);
        rbtnSameAddress.setTextColor(Color.parseColor("#858585"));
        rbtnSameAddress.setTypeface(tf);
        rbtnAnotherAddress.setTextColor(Color.parseColor("#43484c"));
        rbtnAnotherAddress.setTypeface(tf_bold);
        rbtnSameAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnAnotherAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
    }

    /**
     * Shared failure path for all three tasks: it hides the overlay, then dismisses and nulls the
     * dialog so the next task can create a fresh one, and finally shows the network message.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
