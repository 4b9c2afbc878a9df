/*
 * Collects a separate delivery address for a SIM card purchase, then hands the buyer, home and
 * delivery values it holds on to the payment screen. onCreate builds the form, copies the incoming
 * extras into fields through getBundleExtra and wires the confirm button. Tapping the province or
 * city field starts a background lookup; its list result opens ListActivity, and the picked name
 * is written back into that field. confirmClickButton validates the five inputs and starts
 * getGiftCustomTask, which asks for gifts for productId and, on a non-empty answer, starts
 * PaymentActivity. All three tasks share one progress dialog field and the blur overlay, and
 * showNetworkErrorMessage resets both on failure.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import androidx.core.content.ContextCompat;

/**
 * Form screen whose fields carry the purchase data between the previous screen and
 * PaymentActivity; the inner task classes read and write these fields directly instead of passing
 * values around.
 */
public class IrancellSimAnotherAddressActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    /**
     * Created when the instance is built, before onCreate runs; both lookup tasks start
     * ListActivity through it so that their own onActivityResult receives the picked item.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    /**
     * UI components
     */
    public Typeface tf, tf_bold;
    public TextView txtStateText, txtCityText, txtPostalCodeText, txtBuildingNumberText, txtAddressText;
    public EditText txtState, txtCity, txtPostalCode, txtBuildingNumber, txtAddress;
    /**
     * Blur overlay that is made visible just before another screen or message opens, and hidden
     * again in onResume and in showNetworkErrorMessage.
     */
    public RealtimeBlurView transparentLayout;
    public Button btnConfirm;
    /**
     * Shared by all three tasks: one is created only when this is null, and dismissing sets it
     * back to null, so at most one dialog is tracked and a task that starts while another is
     * running reuses it.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Values received from the previous screen through getBundleExtra and forwarded unchanged to
     * the payment screen; each one stays null when its extra was absent.
     */
    public String simDetailId;
    public String requestId;
    public String invoiceId;
    public String blockMsisdn;
    /**
     * Kept as text here and turned into an int only when the payment screen is started.
     */
    public String simTotalPrice;
    public String firstName;
    public String lastName;
    public String fatherName;
    public String birthDate;
    public String nationalCode;
    public String identificationNumber;
    public String cellphoneNumber;
    public String phoneNumber;
    public String phoneNumberCode;
    public String education;
    public String job;
    public String email;
    public String gender;
    public String homeState;
    public String homeCity;
    public String homePostalCode;
    public String homeBuildingNumber;
    public String homeAddress;
    public String productId;

    // delivery address entered on this screen
    public String state;
    public String city;
    public String postalCode;
    public String buildingNumber;
    public String address;


    /**
     * Variables
     */
    public List<String> giftResult = new ArrayList<String>();
    /**
     * Nothing in this class adds to these lists; they are passed to the payment screen as
     * Serializable extras.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<LoanGrantorDataItem>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<LoanPlanDataItem>();


    /**
     * Global variables
     */
    public SessionStore dataRepository = SessionStore.DEFAULT;


    /**
     * Initial Shared Elements of User Interface (UI)
     */
    public void initUI() {

        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtState = (EditText) findViewById(R.id.txtState);
        txtCity = (EditText) findViewById(R.id.txtCity);
        txtPostalCode = (EditText) findViewById(R.id.txtPostalCode);
        txtBuildingNumber = (EditText) findViewById(R.id.txtBuildingNumber);
        txtAddress = (EditText) findViewById(R.id.txtAddress);

        txtState.setTypeface(tf_bold);
        txtCity.setTypeface(tf_bold);
        txtPostalCode.setTypeface(tf_bold);
        txtBuildingNumber.setTypeface(tf_bold);
        txtAddress.setTypeface(tf_bold);

        // Together with the length check in confirmClickButton, this makes the postal code exactly
        // 10 characters: longer input cannot be typed, and shorter input is rejected on confirm.
        txtPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        // Starts with the province field focused, while the soft input mode set in onCreate keeps
        // the keyboard hidden.
        txtState.requestFocus();

        txtStateText = (TextView) findViewById(R.id.txtStateText);
        txtCityText = (TextView) findViewById(R.id.txtCityText);
        txtPostalCodeText = (TextView) findViewById(R.id.txtPostalCodeText);
        txtBuildingNumberText = (TextView) findViewById(R.id.txtBuildingNumberText);
        txtAddressText = (TextView) findViewById(R.id.txtAddressText);

        txtStateText.setTypeface(tf);
        txtCityText.setTypeface(tf);
        txtPostalCodeText.setTypeface(tf);
        txtBuildingNumberText.setTypeface(tf);
        txtAddressText.setTypeface(tf);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(tf_bold);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_another_address);

        // Keeps the keyboard hidden when the screen opens, and resizes the window when the
        // keyboard does appear so the form stays reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Locks portrait orientation in code only on versions below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both refer to this activity; the tasks and helper calls use them for dialogs, messages
        // and intents.
        context = IrancellSimAnotherAddressActivity.this;
        activity = IrancellSimAnotherAddressActivity.this;

        ActivityHelper helper = new ActivityHelper(this);
        helper.setup();

        // set toolbar as support action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // When no extras arrive, every field filled by getBundleExtra stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }


        /**
         * get button placement
         */
        final float viewX = btnConfirm.getX();
        final float viewY = btnConfirm.getY();

        /**
         * button touch listener
         */
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:

                        // For example, with viewX 0 and a width of 300, a release at x 150
                        // confirms, while a release at x 320 only restores the button's look.
                        if (x >= viewX && x <= (viewX + btnConfirm.getWidth())) {
                            if (y >= viewY && y <= (viewY + btnConfirm.getHeight())) {
                                confirmClickButton();
                            }
                        }

                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        // Only the province and city fields get click handling; onClick treats them as pickers
        // that fetch lists from the server.
        txtState.setOnClickListener(this);
        txtCity.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay when the user comes back from the list, payment or message screen that
        // was shown over it.
        transparentLayout.setVisibility(View.GONE);

        // set toolbar title typeface
        TextView toolbarTxtView = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTxtView.setTypeface(tf_bold);
    }


    /**
     * Confirm Text Clicked
     */
    public void confirmClickButton() {

        state = txtState.getText().toString();
        city = txtCity.getText().toString();
        postalCode = txtPostalCode.getText().toString();
        buildingNumber = txtBuildingNumber.getText().toString();
        address = txtAddress.getText().toString();

        if (state.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام استان را وارد کنید.");

        } else if (city.length() == 0) {
            AppUtils.showMessage(context, "لطفا نام شهر را وارد کنید.");

        } else if (postalCode.length() == 0) {
            AppUtils.showMessage(context, "لطفا کدپستی را وارد کنید.");

        } else if (postalCode.length() < 10) {
            AppUtils.showMessage(context, "لطفا کدپستی را به درستی وارد کنید.");

        } else if (buildingNumber.length() == 0) {
            AppUtils.showMessage(context, "لطفا پلاک را وارد کنید.");

        } else if (address.length() == 0) {
            AppUtils.showMessage(context, "لطفا آدرس را وارد کنید.");

        } else {
            // go to payment
            new getGiftCustomTask().execute();
        }
    }


    /**
     * ============================================== onBackPressed =================================================
     */
    @Override
    public void onBackPressed() {
        // Closes this screen explicitly after the default back handling, then plays the slide-out
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.txtState) {
            new getUserStateCustomTask().execute();

        } else if (id == R.id.txtCity) {
            // check set state
            if (!txtState.getText().toString().equals("")) {
                new getUserCityCustomTask().execute();
            } else {
                AppUtils.showMessage(context, "لطفا ابتدا استان را انتخاب کنید.");
            }
        }
    }


    /**
     * Fetches the province list in the background and then either opens it in ListActivity or
     * reports an error. The private constructor is reachable from the enclosing activity, which
     * creates it in onClick.
     */
    public class getUserStateCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private getUserStateCustomTask() {
        }


        @Override
        public void onPreExecute() {
            try {

                // show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            String userCellphone = dataRepository.getValue("cellphoneNumber");
            String userCountry = "ایران";

            result = dataRepository.serviceClient.getUserState(userCellphone, userCountry);

            return null;
        }


        @Override
        public void onPostExecute(Void result) {

            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // check result
                if (this.result.size() >= 3) {
                    // dismiss progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // Exactly 3 entries means the reply has its header but no names, so a
                        // not-found message is shown instead of an empty list.
                        if (this.result.size() == 3) {
                            // Show error message, if fail to get any state
                            AppUtils.showMessage(context, "استان یافت نشد.");
                        } else {
                            // show transparent
                            transparentLayout.setVisibility(View.VISIBLE);

                            // show state names in list
                            Intent intent = new Intent(context, ListActivity.class);
                            intent.putExtra("originActivity", "IrancellSimBuyerDetailsActivity");
                            Bundle bundle = new Bundle();
                            // The whole reply, header entries included, is handed to ListActivity
                            // under "result".
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            intent.putExtras(bundle);
                            // The picked row comes back to this task's onActivityResult through
                            // the shared launcher.
                            activityLauncher.launch(intent, this::onActivityResult);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    }
                    // get an error
                    else {
                        // show transparent
                        transparentLayout.setVisibility(View.VISIBLE);

                        // show error message
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                // get a network error
                else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }


        /**
         * On RESULT_OK it writes the picked name into the province field and clears the city,
         * because a city chosen earlier may not belong to the new province. Any other result code
         * leaves both fields unchanged.
         */
        private void onActivityResult(ActivityResult result) {
            // Process the result
            if (result.getResultCode() == RESULT_OK) {
                Intent i = result.getData();
                int id = i.getIntExtra("id", -1);
                String name = i.getStringExtra("name");

                // save state into UI
                txtState.setText(name);

                // set city value to empty
                txtCity.setText("");
            }
        }
    }


    /**
     * Same flow as the province lookup, but the request is filtered by the province currently in
     * the form.
     */
    public class getUserCityCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<String>();
        public String selectedState;

        private getUserCityCustomTask() {
        }


        @Override
        public void onPreExecute() {
            try {

                // show progress dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // get selected state value
                selectedState = txtState.getText().toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            String userCellphone = dataRepository.getValue("cellphoneNumber");

            // A null reply is caught in onPostExecute and shown as a network error.
            result = dataRepository.serviceClient.getUserCity(userCellphone, selectedState);

            return null;
        }


        @Override
        public void onPostExecute(Void result) {

            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // check result
                if (this.result.size() >= 3) {
                    // dismiss progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Same reply layout as the province lookup: index 1 false means success,
                    // exactly 3 entries means no cities.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        if (this.result.size() == 3) {
                            // Show error message, if fail to get any city
                            AppUtils.showMessage(context, "شهر یافت نشد.");
                        } else {
                            // show transparent
                            transparentLayout.setVisibility(View.VISIBLE);

                            // show city names in list
                            Intent intent = new Intent(context, ListActivity.class);
                            intent.putExtra("originActivity", "IrancellSimBuyerDetailsActivity");
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            intent.putExtras(bundle);
                            activityLauncher.launch(intent, this::onActivityResult);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    // get an error
                    else {
                        // show transparent
                        transparentLayout.setVisibility(View.VISIBLE);

                        // show error message
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                // get a network error
                else {
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }


        /**
         * On RESULT_OK it writes the picked city name into the form; a cancelled pick keeps the
         * earlier value.
         */
        private void onActivityResult(ActivityResult result) {
            // Process the result
            if (result.getResultCode() == RESULT_OK) {
                Intent i = result.getData();
                int id = i.getIntExtra("id", -1);
                String name = i.getStringExtra("name");

                // save city into UI
                txtCity.setText(name);
            }
        }

    }

    /**
     * Not an AsyncTask: execute hands the request to AsyncTaskHelper.RequestTask, which reports
     * back through onTaskComplete.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        /**
         * Built when the task object is created, using the activity context that onCreate has
         * already set by the time a confirm can happen.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {
        }


        public void execute() {
            // show progress dialog
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // request gifts for the selected product
            giftList = new String[]{productId};

            asyncClass.new RequestTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // clear old data
            giftResult.clear();

            // Any non-empty reply counts as success; an empty one falls through to the network
            // error message.
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                // dismiss progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // show transparent
                transparentLayout.setVisibility(View.VISIBLE);

                // go to payment
                Intent intent = new Intent(context, PaymentActivity.class);

                // add items
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                // The same bundle is attached both nested under "BUNDLE" and merged into the
                // top-level extras, so the payment screen can read it either way.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);

                intent.putExtra("originActivity", "IrancellSimCardActivity");
                intent.putExtra("productId", productId);
                intent.putExtra("productName", "سیم\u200cکارت ایرانسل");
                // simTotalPrice must be a decimal integer string; for example, "250000" becomes an
                // invoice amount of 250000.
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
                intent.putExtra("IrancellSimPhoneNumber", phoneNumber);
                intent.putExtra("IrancellSimPhoneNumberCode", phoneNumberCode);
                intent.putExtra("IrancellSimEducation", education);
                intent.putExtra("IrancellSimJob", job);
                intent.putExtra("IrancellSimEmail", email);
                intent.putExtra("IrancellSimGender", gender);
                intent.putExtra("IrancellSimHomeProvince", homeState);
                intent.putExtra("IrancellSimHomeCity", homeCity);
                intent.putExtra("IrancellSimHomePostalCode", homePostalCode);
                intent.putExtra("IrancellSimHomeBuildingNumber", homeBuildingNumber);
                intent.putExtra("IrancellSimHomeAddress", homeAddress);
                // The delivery extras come from the values validated in confirmClickButton, not
                // from the home address received from the previous screen.
                intent.putExtra("IrancellSimDeliveryProvince", state);
                intent.putExtra("IrancellSimDeliveryCity", city);
                intent.putExtra("IrancellSimDeliveryPostalCode", postalCode);
                intent.putExtra("IrancellSimDeliveryBuildingNumber", buildingNumber);
                intent.putExtra("IrancellSimDeliveryAddress", address);

                // The gift list stays in giftResult, so returning from the payment screen and
                // confirming again starts a fresh request.
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
            // get an error
            else {
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Common failure path for all three tasks: it hides the overlay, releases the shared dialog so
     * the next task can create a new one, and shows the network failure message.
     */
    public void showNetworkErrorMessage() {
        // hide transparent
        transparentLayout.setVisibility(View.GONE);

        // dismiss progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // show error message
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Get Bundle extra values
     */
    public void getBundleExtra(Bundle extras) {
        simDetailId = extras.getString("IrancellSimDetailId");
        requestId = extras.getString("IrancellSimRequestId");
        invoiceId = extras.getString("IrancellSimInvoiceId");
        blockMsisdn = extras.getString("IrancellSimBlockMsisdn");
        simTotalPrice = extras.getString("IrancellSimTotalPrice");
        firstName = extras.getString("IrancellSimFirstName");
        lastName = extras.getString("IrancellSimLastName");
        fatherName = extras.getString("IrancellSimFatherName");
        birthDate = extras.getString("IrancellSimBirthDate");
        nationalCode = extras.getString("IrancellSimIdentityCode");
        identificationNumber = extras.getString("IrancellSimIdentificationNumber");
        cellphoneNumber = extras.getString("IrancellSimMobileNumber");
        phoneNumber = extras.getString("IrancellSimPhoneNumber");
        phoneNumberCode = extras.getString("IrancellSimPhoneNumberCode");
        education = extras.getString("IrancellSimEducation");
        job = extras.getString("IrancellSimJob");
        email = extras.getString("IrancellSimEmail");
        gender = extras.getString("IrancellSimGender");
        homeState = extras.getString("IrancellSimHomeProvince");
        homeCity = extras.getString("IrancellSimHomeCity");
        homePostalCode = extras.getString("IrancellSimHomePostalCode");
        homeBuildingNumber = extras.getString("IrancellSimHomeBuildingNumber");
        homeAddress = extras.getString("IrancellSimHomeAddress");

        productId = extras.getString("productId");
    }
}
