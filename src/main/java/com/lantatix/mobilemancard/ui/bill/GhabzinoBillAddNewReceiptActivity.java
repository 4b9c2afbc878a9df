/*
 * Lets a user look up a bill of one chosen type, such as electric, water, gas, landline,
 * cellphone, building tolls or vehicle violations. The user types, scans or picks an identifier,
 * the inquiry runs through SessionStore, the identifier is saved to the user's list and a payment
 * screen opens with the result. The bill type and the caller come from intent extras, or for an
 * intent action from URI query parameters, and they decide the hints, length limits and which
 * AsyncTask runs. Each inquiry task copies a successful response into the shared inquiryResult
 * list and chains an add task, which opens the payment screen and then reloads the saved-bill
 * list. The tasks share one loadingDialog field. A status of "21" or "not_active_token" sets a
 * pending flag and starts RefreshTokenTask, which stores new tokens and reruns the flagged task.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.BarcodeScannerActivity;
import com.lantatix.mobilemancard.ui.ContactListActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import adapter.BillAdapter;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import common.SessionStore.BillType;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import model.BillItem;

import static common.SessionStore.BillType.*;

/**
 * Implements View.OnClickListener so a single onClick switch handles the radios, submit, help,
 * barcode, cellphone, contact, guide and panel-toggle views that onCreate registers.
 */
public class GhabzinoBillAddNewReceiptActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    /**
     * Static reference to the most recently created instance. The tasks pass it to AppUtils and
     * ShowErrorMessage, and openDetailedPaymentScreen calls overridePendingTransition on it, so it
     * always points at whichever instance ran onCreate last.
     */
    public static Activity activity;

    public ImageButton menuButton;
    public LinearLayout introLayout, resultLayout, radioLayout;
    public ListView billListView;
    public ImageView barcodeImage;
    public Button helpButton, submitButton, cellphoneButton, contactButton;
    public AppCompatRadioButton carRadio, motorRadio;
    public EditText titleInput, identifierInput;
    public View transparentLayout, separatorView;
    public TextView registerLabel, inquiryHint, errorText, guideText;

    public Typeface typeface;
    public Drawable selectedDrawable, unselectedDrawable;

    /**
     * Singleton behind every server call and every stored value this screen reads, such as
     * cellphoneNumber, nationalCode and the encoded tokens. onCreate hands it this activity as its
     * context.
     */
    public SessionStore sessionStore = SessionStore.getInstance();
    /**
     * Rows for the saved-bill list. BillListTask and ElectricBillListTask clear it and refill it
     * from the response before showBillResults passes it to a new BillAdapter.
     */
    public ArrayList<BillItem> bills = new ArrayList<>();
    /**
     * Holds the last successful inquiry response so the follow-up add task can still read it after
     * its own server call returns. The payment-screen openers read fixed indexes from it, and
     * AddBillTask clears it once the payment screen has its data.
     */
    public List<String> inquiryResult = new ArrayList<>();

    /**
     * One progress dialog shared by every task. A task creates it only when the field is null, so
     * chained tasks keep the dialog that is already showing. End paths dismiss it and set the
     * field back to null so the next task can create a fresh one.
     */
    public CustomProgressDialog loadingDialog;
    /**
     * barcodeData and userPhoneNumber are filled from the scanner and contact-list results in
     * onActivityResult. originActivity names the calling screen and decides the label text in
     * onResume and the electric flow in loadBillData.
     */
    public String originActivity, barcodeData = "", userPhoneNumber = "";
    /**
     * billType is the string form of a SessionStore.BillType constant and steers nearly every
     * branch. selectCarOption and selectMotorOption switch it between BillType_GA_BILL_ID and
     * BillType_GA. selectedBillType is set by each inquiry task just before AddBillTask starts and
     * is the type saved on the server.
     */
    public String billType, selectedBillType;
    /**
     * Set per bill type in onResume and sent with the help request by GetHelpTask. It stays empty
     * for any type or caller that onResume does not match.
     */
    public String billTrackingName = "";
    /**
     * Non-null when the screen was started with an intent action. onCreate then reads its
     * parameters from the intent's URI, and the back key opens MainActivity before finishing.
     */
    public String intentAction;

    /**
     * Pending flags record which task got an expired-token answer. After a successful refresh,
     * RefreshTokenTask checks them in a fixed order and reruns the first one it finds set.
     */
    public boolean pendingGetHelp = false;

    /**
     * Flags for the electric flow: list, add, remove, and the branch-data inquiry that starts an
     * electric lookup.
     */
    public boolean pendingElectricBillList = false;
    public boolean pendingAddElectricBill = false;
    public boolean pendingRemoveElectricBill = false;
    public boolean pendingBranchData = false;

    /**
     * Flags for the generic saved-bill list, add and remove calls, and one for each inquiry task.
     */
    public boolean pendingBillList = false;
    public boolean pendingAddBill = false;
    public boolean pendingRemoveBill = false;
    public boolean pendingGasBill = false;
    public boolean pendingWaterBill = false;
    public boolean pendingPhoneBill = false;
    public boolean pendingMciBill = false;
    public boolean pendingMtnBill = false;
    public boolean pendingRightelBill = false;
    public boolean pendingViolationInquiry = false;
    public boolean pendingRenovationToll = false;
    public boolean pendingRenovationWasteToll = false;
    public boolean pendingBusinessToll = false;
    public boolean pendingBusinessWasteToll = false;


    /**
     * Request code handed to requestPermissions for the camera. onRequestPermissionsResult matches
     * the answer by the same literal, 111, so the two must stay equal.
     */
    public int cameraPermissionCode = 111;


    /**
     * Wires the toolbar, the back controls, the inputs and the click listeners, then picks a start
     * path. With an intent action it needs the stored logged-in flag and the URI query parameters;
     * otherwise it reads the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492929);
        context = this;
        activity = this;
        // The store needs a context before any of the calls the tasks make through it.
        sessionStore.setContext(context);

        Intent intent = getIntent();
        intentAction = intent.getAction();
        Uri data = intent.getData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The back button and the layout around it both call onBackPressed, so a tap on either
        // leaves the screen the same way.
        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GhabzinoBillAddNewReceiptActivity.this.onBackPressed();
                }
            });
        }

        LinearLayout backButtonLayout = (LinearLayout) findViewById(R.id.backButtonLayout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GhabzinoBillAddNewReceiptActivity.this.onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initViews must run before the text watcher and the click listeners below, because it
        // assigns every view field they use.
        initViews();

        // Every edit to the identifier goes through onIdentifierChanged, which may rewrite the
        // text it was called for.
        identifierInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove TextWatcher temporarily to avoid infinite loop
                identifierInput.removeTextChangedListener(this);

                // Runs with the watcher detached, so the setText calls inside it, such as clearing
                // a wrong prefix or writing back converted text, do not fire afterTextChanged
                // again.
                onIdentifierChanged(s.toString());

                // Re-add TextWatcher
                identifierInput.addTextChangedListener(this);
            }
        });

        // All of these views share this activity's onClick, which dispatches on the view id.
        helpButton.setOnClickListener(this);
        barcodeImage.setOnClickListener(this);
        cellphoneButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        carRadio.setOnClickListener(this);
        motorRadio.setOnClickListener(this);
        guideText.setOnClickListener(this);
        registerLabel.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Intent-action path. Only a user whose stored haveBeenLoggedInBefore value parses as true
        // continues; anyone else is sent to registration.
        if (intentAction != null) {
            if (Boolean.parseBoolean(sessionStore.getValue("haveBeenLoggedInBefore")) == true) {
                Set<String> queryParams = data.getQueryParameterNames();

                // Both currentActivity and billType must be present, otherwise no task starts at
                // all. The optional identifier fills the input before any task reads it. This path
                // does not call configureForBillType, so the layout's default hint and length stay
                // in place.
                if (queryParams.contains("currentActivity") && queryParams.contains("billType")) {
                    originActivity = data.getQueryParameter("currentActivity");
                    billType = data.getQueryParameter("billType");

                    if (queryParams.contains("identifier")) {
                        String id = data.getQueryParameter("identifier");
                        identifierInput.setText(id);
                    }
                    // An electric link skips the saved list and runs the electric inquiry on the
                    // prefilled identifier at once. Every other type loads the saved-bill list
                    // first.
                    if (billType.equals(BillType_EL.toString())) {
                        new BranchDataTask().execute();
                    } else {
                        new BillListTask().execute();
                    }
                }
            } else {
                // finish removes this screen, so going back from registration does not return
                // here.
                startActivity(new Intent(context, RegisterActivity.class));
                finish();
            }
        } else {
            // Normal launch. The extras carry currentActivity and billType, and from
            // BillingActivity also a billingId.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                configureForBillType(extras);
            }
            loadBillData(extras);
        }
    }

    /**
     * Sets the input hint, the visible helper controls and the maximum length for the bill type in
     * the extras. Types with barcodes show the scanner image, and the three cellphone types show
     * the own-number and contact buttons. Gas and vehicle types also show the radio pair,
     * relabelled for each, with the guide text and a separator.
     */
    public void configureForBillType(Bundle extras) {
        originActivity = extras.getString("currentActivity");
        billType = extras.getString("billType");

        if (billType.equals(BillType_EL.toString()) || billType.equals(BillType_WA.toString())) {
            identifierInput.setHint("شناسه قبض را وارد کنید");
            barcodeImage.setVisibility(View.VISIBLE);
        } else if (billType.equals(BillType_GA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
            // For gas, the radio pair chooses between the two gas identifier kinds.
            // selectCarOption maps the first to BillType_GA_BILL_ID and selectMotorOption maps the
            // second to BillType_GA.
            identifierInput.setHint("شناسه قبض را وارد کنید");
            barcodeImage.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
            radioLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            carRadio.setText("شناسه قبض");
            motorRadio.setText("کد اشتراک");
        } else if (billType.equals(BillType_MCI.toString()) || billType.equals(BillType_MTN.toString()) || billType.equals(BillType_RGHTL.toString())) {
            // For the three cellphone types, the hint pattern shows the 11-character form starting
            // with 09 that onIdentifierChanged enforces.
            identifierInput.setHint("09*********");
            cellphoneButton.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.VISIBLE);
        } else if (billType.equals(BillType_TC.toString())) {
            identifierInput.setHint("شماره تلفن را با کد شهر وارد کنید");
            contactButton.setVisibility(View.VISIBLE);
        } else if (billType.equals(BillType_BUILDING_RT.toString()) || billType.equals(BillType_BUILDING_RWT.toString())) {
            identifierInput.setHint("شماره شناسایی ملک را وارد کنید");
            barcodeImage.setVisibility(View.VISIBLE);
        } else if (billType.equals(BillType_BUILDING_BT.toString()) || billType.equals(BillType_BUILDING_BWT.toString())) {
            identifierInput.setHint("شماره شناسایی ملک را وارد کنید");
            barcodeImage.setVisibility(View.VISIBLE);
        } else if (billType.equals(BillType_FN.toString()) || billType.equals(BillType_FNM.toString())) {
            // The vehicle violation types reuse the radio pair to choose car or motorcycle.
            // submitInquiry checks that choice against the first character of the barcode.
            identifierInput.setHint("بارکد پشت کارت وسیله نقلیه");
            barcodeImage.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
            radioLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            carRadio.setText("خودرو");
            motorRadio.setText("موتور سیکلت");
        }

        // Cellphone and landline numbers are capped at 11 characters, for example 09123456789;
        // every other identifier is capped at 20. setFilters replaces any filter set earlier on
        // this field.
        if (billType.equals(BillType_MCI.toString()) || billType.equals(BillType_MTN.toString()) || billType.equals(BillType_RGHTL.toString()) || billType.equals(BillType_TC.toString())) {
            identifierInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            identifierInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
    }

    /**
     * Starts the first network task of a normal launch. Electric bills use their own list call,
     * except when the caller is BillingActivity: then the passed billingId goes into the input and
     * the electric inquiry runs at once. Every other type loads the generic saved-bill list.
     */
    public void loadBillData(Bundle extras) {
        if (billType.equals(BillType_EL.toString())) {
            if (!originActivity.equals("BillingActivity")) {
                new ElectricBillListTask().execute();
            } else if (originActivity.equals("BillingActivity")) {
                identifierInput.setText(extras.getString("billingId"));
                new BranchDataTask().execute();
            }
        } else {
            new BillListTask().execute();
        }
    }

    /**
     * Runs each time the screen returns to the front. It hides the dim overlay and sets the type
     * label and billTrackingName. The label, register text and hints are set only when
     * originActivity is BillingActivity or GhabzinoBillActivity; any other value leaves the layout
     * text unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        // transparentLayout is made visible before payment, guide and message screens open, and
        // hiding it here removes it when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView billTypeLabel = (TextView) findViewById(R.id.billTypeLabel);
        billTypeLabel.setTypeface(typeface, Typeface.BOLD);

        //////////////////////////// FOR BILLING ACTIVITY //////////////////////////////////////////////////////////////
        if (originActivity.equals("BillingActivity")) {
            // From BillingActivity only the electric type gets a label and a tracking name.
            if (billType.equals(BillType_EL.toString())) {
                billTypeLabel.setText("قبض برق");
                billTrackingName = "electric_bill";
            }
        }
        //////////////////////////// END FOR BILLING ACTIVITY //////////////////////////////////////////////////////////

        else if (originActivity.equals("GhabzinoBillActivity")) {
            // From GhabzinoBillActivity each matched type gets a label and a tracking name, and
            // most also get register and hint texts. BillType_GA has no branch of its own here;
            // only BillType_GA_BILL_ID is matched.
            if (billType.equals(BillType_EL.toString())) {
                billTypeLabel.setText("قبض برق");
                billTrackingName = "electric_bill";
            } else if (billType.equals(BillType_WA.toString())) {
                billTypeLabel.setText("قبض آب");
                billTrackingName = "water_bill";
            } else if (billType.equals(BillType_GA_BILL_ID.toString())) {
                billTypeLabel.setText("قبض گاز");
                billTrackingName = "gas_bill";

                registerLabel.setText("ثبت شناسه قبض جدید");
                inquiryHint.setText("شناسه قبض خود را انتخاب کنید");
            } else if (billType.equals(BillType_MCI.toString())) {
                billTypeLabel.setText("قبض همراه اول");
                billTrackingName = "mci_bill";

                registerLabel.setText("ثبت شماره موبایل جدید");
                inquiryHint.setText("شماره موبایل خود را انتخاب کنید");
            } else if (billType.equals(BillType_MTN.toString())) {
                billTypeLabel.setText("قبض ایرانسل");
                // BillType_MTN and BillType_RGHTL reuse the mci_bill tracking name, so the help
                // request sends the same name for all three cellphone types.
                billTrackingName = "mci_bill";

                registerLabel.setText("ثبت شماره موبایل جدید");
                inquiryHint.setText("شماره موبایل خود را انتخاب کنید");
            } else if (billType.equals(BillType_RGHTL.toString())) {
                billTypeLabel.setText("قبض رایتل");
                billTrackingName = "mci_bill";

                registerLabel.setText("ثبت شماره موبایل جدید");
                inquiryHint.setText("شماره موبایل خود را انتخاب کنید");
            } else if (billType.equals(BillType_TC.toString())) {
                billTypeLabel.setText("قبض تلفن ثابت");
                billTrackingName = "phone_bill";

                registerLabel.setText("ثبت شماره تلفن جدید");
                titleInput.setHint("عنوان را وارد کنید (مثلا خونه)");
                inquiryHint.setText("شماره تلفن خود را انتخاب کنید");
            } else if (billType.equals(BillType_BUILDING_RT.toString()) || billType.equals(BillType_BUILDING_RWT.toString())) {
                if (billType.equals(BillType_BUILDING_RT.toString())) {
                    billTypeLabel.setText("عوارض مسکونی");
                } else if (billType.equals(BillType_BUILDING_RWT.toString())) {
                    billTypeLabel.setText("پسماند مسکونی");
                }

                billTrackingName = "renovation_toll_bill";

                registerLabel.setText("ثبت شماره شناسایی ملک");
                titleInput.setHint("عنوان را وارد کنید (مثلا خونه)");
                inquiryHint.setText("شماره شناسایی ملک خود را انتخاب کنید");
            } else if (billType.equals(BillType_BUILDING_BT.toString()) || billType.equals(BillType_BUILDING_BWT.toString())) {
                if (billType.equals(BillType_BUILDING_BT.toString())) {
                    billTypeLabel.setText("عوارض کسبی");
                } else if (billType.equals(BillType_BUILDING_BWT.toString())) {
                    billTypeLabel.setText("پسماند کسبی");
                }

                billTrackingName = "business_toll_bill";

                registerLabel.setText("ثبت شماره شناسایی ملک");
                titleInput.setHint("عنوان را وارد کنید (مثلا خونه)");
                inquiryHint.setText("شماره شناسایی ملک خود را انتخاب کنید");
            } else if (billType.equals(BillType_FN.toString()) || billType.equals(BillType_FNM.toString())) {
                billTypeLabel.setText("خلافی وسیله نقلیه");
                billTrackingName = "car_viloation";

                registerLabel.setText("ثبت بارکد پشت کارت");
                inquiryHint.setText("وسیله نقلیه خود را انتخاب کنید");
            }
        }
    }

    /**
     * Called from afterTextChanged with the watcher detached. For the three cellphone types it
     * checks the prefix and updates the look of the two buttons. For every other type it writes
     * the text back through AppUtils.convertPersianToEnglish.
     */
    public void onIdentifierChanged(String identifierText) {
        if (billType.equals(BillType_MCI.toString()) || billType.equals(BillType_MTN.toString()) || billType.equals(BillType_RGHTL.toString())) {
            // Once two characters exist they must be 09. Typing 08 shows a toast and clears the
            // field, so the user starts again from empty.
            if (identifierText.length() >= 2) {
                if (!identifierText.startsWith("09")) {
                    AppUtils.showToast(context, "شماره تلفن باید با 09 شروع شود.");
                    identifierInput.setText("");
                }
            }
            // At exactly 11 characters the number is complete. The own-number button gets its
            // highlighted look only when the text equals the stored cellphoneNumber, and the
            // keyboard is hidden either way.
            if (identifierText.length() == 11) {
                if (identifierText.equals(sessionStore.getValue("cellphoneNumber"))) {
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231399));
                } else {
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231400));
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(identifierInput.getWindowToken(), 0);
            } else if (identifierText.length() != 0 && identifierText.length() != 2 && (identifierText.startsWith("090") && identifierText.startsWith("091") && identifierText.startsWith("092") && identifierText.startsWith("093") && identifierText.startsWith("099"))) {
                if (identifierText.length() < 11) {
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231400));
                    contactButton.setBackground(ContextCompat.getDrawable(context, 2131231432));
                }
            } else {
                // An empty field also hides the keyboard. In this branch both buttons go back to
                // their normal look.
                if (identifierText.length() == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(identifierInput.getWindowToken(), 0);
                }
                cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231400));
                contactButton.setBackground(ContextCompat.getDrawable(context, 2131231432));
            }
        } else {
            // The converted text is written back on every edit and the cursor is moved to the end.
            // The cursor index uses the length before conversion, so it relies on the conversion
            // keeping the length unchanged.
            String englishText = AppUtils.convertPersianToEnglish(identifierText);
            identifierInput.setText(englishText);
            identifierInput.setSelection(identifierText.length());
        }
    }

    /**
     * Resets the help button background on every touch anywhere on the screen, then passes the
     * event on to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        helpButton.setBackground(ContextCompat.getDrawable(context, 2131231121));
        return super.dispatchTouchEvent(event);
    }

    /**
     * Handles the camera request made by openBarcodeScanner. When it is granted, the scanner opens
     * with the same extra and request code 100 as the already-granted path, so onActivityResult
     * handles both the same way.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case 111:
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    Intent i = new Intent(context, BarcodeScannerActivity.class);
                    i.putExtra("selectedActivityForCamera", "GhabzinoBillListActivity");
                    startActivityForResult(i, 100);
                } else {
                    AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد!");
                }
                break;
        }
    }

    /**
     * Handles only the first back press, with repeat count 0. While the entry panel shows and no
     * error is visible, back switches to the result panel instead of leaving. Otherwise the screen
     * closes, and a screen started with an intent action opens MainActivity first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (introLayout.getVisibility() == View.VISIBLE && errorText.getVisibility() != View.VISIBLE) {
                introLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            } else {
                if (intentAction != null) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every view field and applies the typeface, drawables and starting state. The car
     * radio starts checked, bold and with the selected drawable, and the motor radio starts
     * unchecked, matching what selectCarOption sets before any click.
     */
    public void initViews() {
        typeface = AppUtils.getTypeface(context, 0);

        helpButton = (Button) findViewById(R.id.helpBtn);
        helpButton.setBackground(ContextCompat.getDrawable(context, 2131231121));

        selectedDrawable = ContextCompat.getDrawable(context, 2131231321);
        unselectedDrawable = ContextCompat.getDrawable(context, 2131231320);

        carRadio = (AppCompatRadioButton) findViewById(R.id.carRadio);
        carRadio.setTextColor(Color.parseColor("#5f6267"));
        carRadio.setTypeface(typeface, Typeface.BOLD);
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedDrawable, null);
        carRadio.setChecked(true);

        motorRadio = (AppCompatRadioButton) findViewById(R.id.motorRadio);
        motorRadio.setTextColor(Color.parseColor("#858585"));
        motorRadio.setTypeface(typeface);
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedDrawable, null);
        motorRadio.setChecked(false);

        titleInput = (EditText) findViewById(R.id.titleInput);
        titleInput.setTypeface(typeface);
        // Titles are capped at 25 characters.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        identifierInput = (EditText) findViewById(R.id.identifierInput);
        identifierInput.setTypeface(typeface);

        cellphoneButton = (Button) findViewById(R.id.cellphoneBtn);
        cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231400));

        contactButton = (Button) findViewById(R.id.contactBtn);
        contactButton.setBackground(ContextCompat.getDrawable(context, 2131231432));

        registerLabel = (TextView) findViewById(R.id.registerLabel);
        registerLabel.setTypeface(typeface, Typeface.BOLD);

        menuButton = (ImageButton) findViewById(R.id.menuButton);
        menuButton.setBackground(ContextCompat.getDrawable(context, 2131230977));

        inquiryHint = (TextView) findViewById(R.id.inquiryHint);
        inquiryHint.setTypeface(typeface);

        errorText = (TextView) findViewById(R.id.errorText);
        errorText.setTypeface(typeface);

        guideText = (TextView) findViewById(R.id.guide);
        guideText.setTypeface(typeface);
        guideText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, 2131231122), null, null, null);

        barcodeImage = (ImageView) findViewById(R.id.barcodeImage);
        barcodeImage.setBackground(ContextCompat.getDrawable(context, 2131230996));

        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setTypeface(typeface, Typeface.BOLD);

        billListView = (ListView) findViewById(R.id.billList);

        separatorView = (View) findViewById(R.id.separatorView);
        radioLayout = (LinearLayout) findViewById(R.id.radioLayout);
        introLayout = (LinearLayout) findViewById(R.id.introLayout);
        resultLayout = (LinearLayout) findViewById(R.id.resultLayout);

        transparentLayout = (View) findViewById(R.id.transparent_background);
        // An alpha of 200 out of 255 leaves the overlay background about 78 percent opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Closes the keyboard, then runs the inquiry task for billType if the identifier is not empty,
     * or shows a type-specific toast if it is empty. Both gas types go to GasBillTask, which reads
     * the radio to decide which kind of identifier to send.
     */
    public void submitInquiry() {
        AppUtils.closeKeyboard(activity, context);

        if (identifierInput.getText().toString().length() > 0) {
            if (billType.equals(BillType_EL.toString())) {
                new BranchDataTask().execute();
            } else if (billType.equals(BillType_WA.toString())) {
                new WaterBillTask().execute();
            } else if (billType.equals(BillType_GA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
                new GasBillTask().execute();
            } else if (billType.equals(BillType_MCI.toString())) {
                new MciBillTask().execute();
            } else if (billType.equals(BillType_MTN.toString())) {
                new MtnBillTask().execute();
            } else if (billType.equals(BillType_RGHTL.toString())) {
                new RightelBillTask().execute();
            } else if (billType.equals(BillType_TC.toString())) {
                new PhoneBillTask().execute();
            } else if (billType.equals(BillType_BUILDING_RT.toString())) {
                new RenovationTollTask().execute();
            } else if (billType.equals(BillType_BUILDING_RWT.toString())) {
                new RenovationWasteTollTask().execute();
            } else if (billType.equals(BillType_BUILDING_BT.toString())) {
                new BusinessTollTask().execute();
            } else if (billType.equals(BillType_BUILDING_BWT.toString())) {
                new BusinessWasteTollTask().execute();
            } else if (billType.equals(BillType_FN.toString()) || billType.equals(BillType_FNM.toString())) {
                // A letter as the first character marks a motorcycle barcode, and anything else
                // marks a car barcode. With car checked, A123 is refused with a toast; with
                // motorcycle checked, 1234 is refused; only a matching pair starts
                // ViolationInquiryTask. The outer length check guarantees substring(0, 1) has a
                // character to read.
                boolean onlyLetter = Pattern.matches("[a-zA-Z]", identifierInput.getText().toString().substring(0, 1));
                if (carRadio.isChecked() && onlyLetter == true) {
                    AppUtils.showToast(context, "بارکد مربوط به موتور سیکلت می باشد.");
                } else if (motorRadio.isChecked() && onlyLetter == false) {
                    AppUtils.showToast(context, "بارکد مربوط به خودرو می باشد.");
                } else {
                    new ViolationInquiryTask().execute();
                }
            }
        } else {
            // Empty input starts no task. The two building pairs show the same message text.
            if (billType.equals(BillType_EL.toString()) || billType.equals(BillType_WA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
                AppUtils.showToast(context, "لطفا شناسه قبض را وارد کنید.");
            } else if (billType.equals(BillType_GA.toString())) {
                AppUtils.showToast(context, "لطفا کد اشتراک را وارد کنید.");
            } else if (billType.equals(BillType_MCI.toString()) || billType.equals(BillType_MTN.toString()) || billType.equals(BillType_RGHTL.toString())) {
                AppUtils.showToast(context, "لطفا شماره موبایل را وارد کنید.");
            } else if (billType.equals(BillType_TC.toString())) {
                AppUtils.showToast(context, "لطفا شماره تلفن را وارد کنید.");
            } else if (billType.equals(BillType_BUILDING_RT.toString()) || billType.equals(BillType_BUILDING_RWT.toString())) {
                AppUtils.showToast(context, "لطفا شماره شناسایی ملک را وارد کنید.");
            } else if (billType.equals(BillType_BUILDING_BT.toString()) || billType.equals(BillType_BUILDING_BWT.toString())) {
                AppUtils.showToast(context, "لطفا شماره شناسایی ملک را وارد کنید.");
            } else if (billType.equals(BillType_FN.toString()) || billType.equals(BillType_FNM.toString())) {
                AppUtils.showToast(context, "لطفا بارکد پشت کارت را وارد کنید.");
            }
        }
    }

    /**
     * Requests CAMERA if it is not yet granted, with the answer arriving in
     * onRequestPermissionsResult; otherwise it starts BarcodeScannerActivity for request code 100.
     * The selectedActivityForCamera extra tells the scanner which screen it serves.
     */
    public void openBarcodeScanner() {
        String[] perms = {android.Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, perms, cameraPermissionCode);
        } else {
            Intent i = new Intent(context, BarcodeScannerActivity.class);
            i.putExtra("selectedActivityForCamera", "GhabzinoBillListActivity");
            startActivityForResult(i, 100);
        }
    }

    /**
     * Marks the first radio as selected through its drawable, check state, color and bold
     * typeface, and unmarks the other. In gas mode it also switches billType and updates the hint
     * and texts. For BillType_FN it limits the keyboard to numbers, in line with submitInquiry's
     * rule that car barcodes do not start with a letter.
     */
    public void selectCarOption() {
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedDrawable, null);
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedDrawable, null);
        carRadio.setChecked(true);
        motorRadio.setChecked(false);
        carRadio.setTextColor(Color.parseColor("#5f6267"));
        motorRadio.setTextColor(Color.parseColor("#858585"));

        carRadio.setTypeface(typeface, Typeface.BOLD);
        motorRadio.setTypeface(typeface);

        // billType itself changes here, so a later submitInquiry or AddBillTask sees the
        // bill-identifier type.
        if (billType.equals(BillType_GA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
            billType = BillType_GA_BILL_ID.toString();
            identifierInput.setHint("شناسه قبض را وارد کنید");
            identifierInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            registerLabel.setText("ثبت شناسه قبض جدید");
            inquiryHint.setText("شناسه قبض خود را انتخاب کنید");
        } else if (billType.equals(BillType_FN.toString())) {
            // Only BillType_FN changes the input type here; when billType is BillType_FNM nothing
            // in this block runs.
            identifierInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Mirror of selectCarOption for the second radio. Gas switches billType to BillType_GA with
     * the matching hint and texts. BillType_FN switches the keyboard to text so the letter that
     * starts a motorcycle barcode can be typed.
     */
    public void selectMotorOption() {
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedDrawable, null);
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedDrawable, null);
        carRadio.setChecked(false);
        motorRadio.setChecked(true);
        carRadio.setTextColor(Color.parseColor("#858585"));
        motorRadio.setTextColor(Color.parseColor("#5f6267"));

        carRadio.setTypeface(typeface);
        motorRadio.setTypeface(typeface, Typeface.BOLD);

        if (billType.equals(BillType_GA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
            billType = BillType_GA.toString();
            identifierInput.setHint("کد اشتراک را وارد کنید");
            identifierInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            registerLabel.setText("ثبت کد اشتراک جدید");
            inquiryHint.setText("کد اشتراک خود را انتخاب کنید");
        } else if (billType.equals(BillType_FN.toString())) {
            identifierInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Shows a server message in errorText in place of the inquiry hint, and empties the list by
     * removing its adapter. ElectricBillListTask calls it with an empty string for
     * powerBill.mobile_not_registered, which leaves errorText visible but blank.
     */
    public void showErrorMessage(String errorMessage) {
        transparentLayout.setVisibility(View.GONE);

        inquiryHint.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage);
        billListView.setAdapter(null);
    }

    /**
     * Hides the overlay, dismisses and forgets the shared dialog if it is showing, and toasts the
     * connection-failure string resource. Calling it twice in a row is harmless: the second call
     * skips the dismiss because loadingDialog is already null.
     */
    public void showConnectionError() {
        transparentLayout.setVisibility(View.GONE);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        AppUtils.showToast(context, this.getString(2131755359));
    }

    /**
     * Binds bills to a new BillAdapter, which gets this activity as both context and activity,
     * then hides the error text and shows the hint. Multiple-choice mode lets more than one row be
     * marked. Any exception is printed and swallowed.
     */
    public void showBillResults() {
        try {
            errorText.setVisibility(View.GONE);
            inquiryHint.setVisibility(View.VISIBLE);
            AppUtils.closeKeyboard(activity, context);

            final BillAdapter adapter = new BillAdapter(this, this, bills);

            billListView.setAdapter(adapter);
            billListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows introLayout and hides resultLayout, the panel that holds the saved list when bills
     * exist. The register label, the menu button and the result panel all call this, and the back
     * key in onKeyDown reverses it.
     */
    public void showResultList() {
        introLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        billListView.setBackgroundColor(ContextCompat.getColor(context, 2131099977));
    }

    /**
     * Opens PaymentActivity for the four building toll types. Fixed indexes: 3 total debt, 4 bill
     * id, 5 payment id, 6 customer name, 7 address. Entries from index 9 on are read as key/value
     * pairs: a 13-entry list gives keys at 9 and 11 and values at 10 and 12. It reads both inputs,
     * so it must run before they are cleared, as AddBillTask does.
     */
    public void startBuildingPaymentScreen(List<String> inquiryResult) {
        String buildingId = identifierInput.getText().toString();
        String title = titleInput.getText().toString();

        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        for (int i = 9; i < inquiryResult.size(); i += 2) {
            keys.add(inquiryResult.get(i));
            values.add(inquiryResult.get(i + 1));
        }

        Intent i = new Intent(context, PaymentActivity.class);
        Bundle data = new Bundle();
        data.putString("originActivity", "GhabzinoBillListActivity-Renovation");
        data.putString("bill_identifier", inquiryResult.get(4));
        data.putString("payment_identifier", inquiryResult.get(5));
        data.putString("customer_name", inquiryResult.get(6));
        data.putString("address", inquiryResult.get(7));
        // Integer.parseInt throws on text that is not a number or on an amount above 2147483647.
        // In AddBillTask's flow that lands in its catch, which shows a connection error.
        data.putInt("total_bill_debt", Integer.parseInt(inquiryResult.get(3)));
        data.putString("buildingId", buildingId);
        data.putString("bill_title", title);
        data.putString("bill_type", billType);
        data.putStringArrayList("keys", keys);
        data.putStringArrayList("values", values);
        i.putExtras(data);
        startActivity(i);

        overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Payment screen for the electric flow. Indexes: 3 bill id, 4 payment id, 5 customer name, 6
     * debt, 7 deadline, 8 last read date. This order differs from the water and gas lists, where
     * the bill id sits at 6.
     */
    public void openSimplePaymentScreen(List<String> inquiryResult) {
        String title = titleInput.getText().toString();

        Intent i = new Intent(context, PaymentActivity.class);
        i.putExtra("originActivity", "GhabzinoBillListActivity");
        i.putExtra("bill_identifier", inquiryResult.get(3));
        i.putExtra("payment_identifier", inquiryResult.get(4));
        i.putExtra("customer_name", inquiryResult.get(5));
        i.putExtra("total_bill_debt", Integer.parseInt(inquiryResult.get(6)));
        i.putExtra("payment_dead_line", inquiryResult.get(7));
        i.putExtra("last_read_date", inquiryResult.get(8));
        i.putExtra("bill_title", title);
        i.putExtra("bill_type", billType);
        startActivity(i);

        overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Sends the whole inquiry list to GhabzinoBillViolationPaymentActivity together with the
     * barcode and the typed title. The cast to ArrayList holds because inquiryResult is created as
     * an ArrayList.
     */
    public void openViolationPayment(List<String> inquiryResult) {
        String vehicleBarcode = identifierInput.getText().toString();
        String vehicleOwner = titleInput.getText().toString();

        Intent i = new Intent(context, GhabzinoBillViolationPaymentActivity.class);
        Bundle data = new Bundle();
        data.putStringArrayList("result", (ArrayList<String>) inquiryResult);
        data.putString("vehicleBarcode", vehicleBarcode);
        data.putString("vehicleOwner", vehicleOwner);
        i.putExtras(data);
        startActivity(i);

        overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Gas layout: 3 customer name, 5 debt, 6 bill id, 7 payment id, 8 last read date, 10 deadline,
     * 12 paid flag, with key/value pairs from index 13. Boolean.parseBoolean gives true only for
     * the text true in any letter case. Unlike the detailed screen, it also sends the typed
     * identifier as gas_subscription_code.
     */
    public void openGasSubscriptionPayment(List<String> inquiryResult) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        for (int i = 13; i < inquiryResult.size(); i += 2) {
            keys.add(inquiryResult.get(i));
            values.add(inquiryResult.get(i + 1));
        }

        Intent i = new Intent(context, PaymentActivity.class);
        Bundle data = new Bundle();
        data.putString("originActivity", "GhabzinoBillListActivity");
        data.putString("bill_identifier", inquiryResult.get(6));
        data.putString("payment_identifier", inquiryResult.get(7));
        data.putString("customer_name", inquiryResult.get(3));
        data.putInt("total_bill_debt", Integer.parseInt(inquiryResult.get(5)));
        data.putString("payment_dead_line", inquiryResult.get(10));
        data.putString("last_read_date", inquiryResult.get(8));
        data.putBoolean("bill_paid", Boolean.parseBoolean(inquiryResult.get(12)));
        data.putString("bill_title", titleInput.getText().toString());
        data.putString("gas_subscription_code", identifierInput.getText().toString());
        data.putString("bill_type", billType);
        data.putStringArrayList("keys", keys);
        data.putStringArrayList("values", values);
        i.putExtras(data);
        startActivity(i);

        overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Same index layout as the gas screen, used for water bills, without gas_subscription_code. It
     * calls overridePendingTransition through the static activity field, which is this instance as
     * long as it is the latest one created.
     */
    public void openDetailedPaymentScreen(List<String> inquiryResult) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        for (int i = 13; i < inquiryResult.size(); i += 2) {
            keys.add(inquiryResult.get(i));
            values.add(inquiryResult.get(i + 1));
        }

        Intent i = new Intent(context, PaymentActivity.class);
        Bundle data = new Bundle();

        data.putString("originActivity", "GhabzinoBillListActivity");
        data.putString("bill_identifier", inquiryResult.get(6));
        data.putString("payment_identifier", inquiryResult.get(7));
        data.putString("customer_name", inquiryResult.get(3));
        data.putInt("total_bill_debt", Integer.parseInt(inquiryResult.get(5)));
        data.putString("payment_dead_line", inquiryResult.get(10));
        data.putString("last_read_date", inquiryResult.get(8));
        data.putBoolean("bill_paid", Boolean.parseBoolean(inquiryResult.get(12)));
        data.putString("bill_title", titleInput.getText().toString());
        data.putString("bill_type", billType);
        data.putStringArrayList("keys", keys);
        data.putStringArrayList("values", values);

        i.putExtras(data);
        startActivity(i);

        activity.overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Builds the extras for the three cellphone types. The list holds up to two bill terms, and an
     * absent term shows up as a literal marker string. With a final term: 3 debt, 4 bill id, 5
     * cycle, 6 payment id, 7 paid, and the mid term starts at 8. Without it, index 3 holds the
     * marker and the mid term starts at 4. For example, [code, false, msg, finalTerm, midTerm]
     * sends both finalTerm and midTerm as not_exists.
     */
    public void openPhonePaymentScreen(String phoneNumber, List<String> inquiryResult) {
        String title = titleInput.getText().toString();
        Intent i = new Intent(context, PaymentActivity.class);
        i.putExtra("originActivity", "GhabzinoBillListActivity-phone");

        // Index 3 equal to the marker finalTerm means there is no final term; any other value
        // there is the final-term debt.
        if (!inquiryResult.get(3).equals("finalTerm")) {
            i.putExtra("finalTerm", "exists");

            i.putExtra("final_bill_identifier", inquiryResult.get(4));
            i.putExtra("final_payment_identifier", inquiryResult.get(6));
            i.putExtra("final_cycle", inquiryResult.get(5));
            i.putExtra("final_total_bill_debt", Integer.parseInt(inquiryResult.get(3)));
            i.putExtra("customer_phone_number", phoneNumber);
            i.putExtra("bill_title", title);
            i.putExtra("bill_type", billType);
            i.putExtra("final_bill_paid", Boolean.parseBoolean(inquiryResult.get(7)));
            if (!inquiryResult.get(8).equals("midTerm")) {
                i.putExtra("midTerm", "exists");

                i.putExtra("mid_bill_identifier", inquiryResult.get(9));
                i.putExtra("mid_payment_identifier", inquiryResult.get(11));
                i.putExtra("mid_cycle", inquiryResult.get(10));
                i.putExtra("mid_total_bill_debt", Integer.parseInt(inquiryResult.get(8)));
                i.putExtra("customer_phone_number", phoneNumber);
                i.putExtra("bill_title", title);
                i.putExtra("bill_type", billType);
                i.putExtra("mid_bill_paid", Boolean.parseBoolean(inquiryResult.get(12)));
            } else {
                i.putExtra("midTerm", "not_exists");
            }
        } else {
            i.putExtra("finalTerm", "not_exists");

            if (!inquiryResult.get(4).equals("midTerm")) {
                i.putExtra("midTerm", "exists");

                i.putExtra("mid_bill_identifier", inquiryResult.get(5));
                i.putExtra("mid_payment_identifier", inquiryResult.get(7));
                i.putExtra("mid_cycle", inquiryResult.get(6));
                i.putExtra("mid_total_bill_debt", Integer.parseInt(inquiryResult.get(4)));
                i.putExtra("customer_phone_number", phoneNumber);
                i.putExtra("bill_title", title);
                i.putExtra("bill_type", billType);
                i.putExtra("mid_bill_paid", Boolean.parseBoolean(inquiryResult.get(8)));
            } else {
                i.putExtra("midTerm", "not_exists");
            }
        }

        startActivity(i);

        overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Landline variant with the same term layout, plus key/value pairs after the terms: from index
     * 13 when both terms exist, otherwise from index 9. The title and type are put once up front
     * instead of once per term.
     */
    public void openPhonePaymentBundle(String phoneNumber, List<String> inquiryResult) {
        Intent i = new Intent(context, PaymentActivity.class);
        Bundle data = new Bundle();
        data.putString("originActivity", "GhabzinoBillListActivity-phone");

        String title = titleInput.getText().toString();
        data.putString("bill_title", title);
        data.putString("bill_type", billType);

        if (!inquiryResult.get(3).equals("finalTerm")) {
            data.putString("finalTerm", "exists");

            data.putString("final_bill_identifier", inquiryResult.get(4));
            data.putString("final_payment_identifier", inquiryResult.get(6));
            data.putString("final_cycle", inquiryResult.get(5));
            data.putInt("final_total_bill_debt", Integer.parseInt(inquiryResult.get(3)));
            data.putString("customer_phone_number", phoneNumber);
            data.putBoolean("final_bill_paid", Boolean.parseBoolean(inquiryResult.get(7)));

            if (!inquiryResult.get(8).equals("midTerm")) {
                data.putString("midTerm", "exists");

                data.putString("mid_bill_identifier", inquiryResult.get(9));
                data.putString("mid_payment_identifier", inquiryResult.get(11));
                data.putString("mid_cycle", inquiryResult.get(10));
                data.putInt("mid_total_bill_debt", Integer.parseInt(inquiryResult.get(8)));
                data.putString("customer_phone_number", phoneNumber);
                data.putBoolean("mid_bill_paid", Boolean.parseBoolean(inquiryResult.get(12)));

                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();

                for (int i1 = 13; i1 < inquiryResult.size(); i1 += 2) {
                    keys.add(inquiryResult.get(i1));
                    values.add(inquiryResult.get(i1 + 1));
                }

                data.putStringArrayList("keys", keys);
                data.putStringArrayList("values", values);

                i.putExtras(data);
            } else {
                data.putString("midTerm", "not_exists");

                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();

                for (int i1 = 9; i1 < inquiryResult.size(); i1 += 2) {
                    keys.add(inquiryResult.get(i1));
                    values.add(inquiryResult.get(i1 + 1));
                }

                data.putStringArrayList("keys", keys);
                data.putStringArrayList("values", values);

                i.putExtras(data);
            }
        } else {
            // This flag is set on the intent itself rather than on data. putExtras below merges
            // the bundle into the same extras, so the receiving screen sees both.
            i.putExtra("finalTerm", "not_exists");

            if (!inquiryResult.get(4).equals("midTerm")) {
                data.putString("midTerm", "exists");

                data.putString("mid_bill_identifier", inquiryResult.get(5));
                data.putString("mid_payment_identifier", inquiryResult.get(7));
                data.putString("mid_cycle", inquiryResult.get(6));
                data.putInt("mid_total_bill_debt", Integer.parseInt(inquiryResult.get(4)));
                data.putString("customer_phone_number", phoneNumber);
                data.putBoolean("mid_bill_paid", Boolean.parseBoolean(inquiryResult.get(8)));

                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();

                for (int i1 = 9; i1 < inquiryResult.size(); i1 += 2) {
                    keys.add(inquiryResult.get(i1));
                    values.add(inquiryResult.get(i1 + 1));
                }

                data.putStringArrayList("keys", keys);
                data.putStringArrayList("values", values);

                i.putExtras(data);
            } else {
                data.putString("midTerm", "not_exists");

                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();

                for (int i1 = 9; i1 < inquiryResult.size(); i1 += 2) {
                    keys.add(inquiryResult.get(i1));
                    values.add(inquiryResult.get(i1 + 1));
                }

                data.putStringArrayList("keys", keys);
                data.putStringArrayList("values", values);

                i.putExtras(data);
            }
        }

        startActivity(i);

        overridePendingTransition(2130772004, 2130772006);
    }

    /**
     * Request codes 1 and 2 with RESULT_OK run the electric and generic removal tasks, which read
     * the bill to delete from the session value ghabzinoBillInfoForDelete. Code 100 is the barcode
     * scanner and 101 the contact list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new ElectricBillRemoveTask().execute();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                new RemoveBillTask().execute();
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                barcodeData = data.getStringExtra("barcodeData");
                // An empty scan result leaves the input unchanged.
                if (!barcodeData.equals("")) {
                    // Vehicle barcodes go into the input exactly as scanned.
                    if (billType.equals(BillType_FN.toString()) || billType.equals(BillType_FNM.toString())) {
                        try {
                            identifierInput.setText(barcodeData);
                        } catch (Exception ex) {
                            identifierInput.setText("0");
                        }
                    } else {
                        try {
                            // Other types keep only the first half of the scan, parsed as a
                            // number. For example, 00120034 becomes 0012 and is shown as 12, and
                            // an odd-length 12345 keeps 12. A half that is not a number puts 0 in
                            // the field.
                            long value = Long.parseLong((String) barcodeData.subSequence(0, barcodeData.length() / 2));
                            identifierInput.setText(String.valueOf(value));
                        } catch (Exception ex) {
                            identifierInput.setText("0");
                        }
                    }
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                userPhoneNumber = data.getStringExtra("userPhoneNumber");

                // A non-empty contact number marks the contact button as the source, resets the
                // own-number button and moves the cursor to the end. The setText call also runs
                // the text watcher, so the prefix check applies to picked numbers too.
                if (!userPhoneNumber.equals("")) {
                    contactButton.setBackground(ContextCompat.getDrawable(context, 2131231431));
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231400));
                    identifierInput.setText(userPhoneNumber);
                    identifierInput.setSelection(identifierInput.getText().toString().length());
                }
            }
        }
    }

    /**
     * Dispatches each registered view by its id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.carRadio:
                selectCarOption();
                break;
            case R.id.motorRadio:
                selectMotorOption();
                break;
            case R.id.submitBtn:
                submitInquiry();
                break;
            case R.id.helpBtn:
                new GetHelpTask().execute();
                break;
            case R.id.barcodeImage:
                openBarcodeScanner();
                break;
            // Fills in the stored own number. The text watcher then runs onIdentifierChanged,
            // which sets the same highlight again when the number has 11 characters and equals the
            // stored one.
            case R.id.cellphoneBtn:
                cellphoneButton.setBackground(ContextCompat.getDrawable(context, 2131231399));
                contactButton.setBackground(ContextCompat.getDrawable(context, 2131231432));

                identifierInput.setText(sessionStore.getValue("cellphoneNumber"));
                identifierInput.setSelection(identifierInput.getText().length());
                break;
            case R.id.contactBtn:
                Intent q = new Intent(context, ContactListActivity.class);
                q.putExtra("SelectedActivityForContactList", "GhabzinoBillListActivity");
                q.putExtra("billType", billType);
                startActivityForResult(q, 101);
                break;
            // Dims the screen before the guide opens; onResume hides the overlay on return.
            case R.id.guide:
                transparentLayout.setVisibility(View.VISIBLE);

                Intent i = new Intent(context, GhabzinoBillGuideActivity.class);
                i.putExtra("bill_type_guide", billType);
                startActivity(i);

                overridePendingTransition(2130772004, 2130772006);
                break;
            // Three different views all open the entry panel.
            case R.id.registerLabel:
            case R.id.menuButton:
            case R.id.resultLayout:
                showResultList();
                break;
        }
    }

    /**
     * Loads the user's saved bills of the current type from SessionStore.getBillInquiryList. Both
     * gas types are fetched together as a comma-joined pair, and so are the two vehicle types when
     * billType is BillType_FN.
     */
    public class BillListTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        /**
         * Scratch buffer that collects three consecutive response entries for each saved bill.
         */
        public List<String> filterList = new ArrayList<>();

        /**
         * Creates the dialog only if none exists, so a list reload chained from an add or remove
         * task keeps the dialog that is already showing.
         */
        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Runs off the UI thread and only calls SessionStore; all view work waits for
         * onPostExecute.
         */
        @Override
        public Void doInBackground(Intent... intents) {
            if (billType.equals(BillType_GA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
                response = sessionStore.getBillInquiryList(sessionStore.getValue("cellphoneNumber"), BillType_GA.toString() + "," + BillType_GA_BILL_ID.toString());
            } else if (billType.equals(BillType_FN.toString())) {
                response = sessionStore.getBillInquiryList(sessionStore.getValue("cellphoneNumber"), BillType_FN.toString() + "," + BillType_FNM.toString());
            } else {
                response = sessionStore.getBillInquiryList(sessionStore.getValue("cellphoneNumber"), billType);
            }

            return null;
        }

        /**
         * Runs on the UI thread. Any exception while handling the response, such as a missing
         * index, is caught and reported as a connection error.
         */
        @Override
        public void onPostExecute(Void param) {
            try {
                if (response == null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    billListView.setAdapter(null);

                    inquiryHint.setVisibility(View.GONE);
                    introLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);

                    showConnectionError();
                }

                // Response layout shared by the tasks here: index 0 is a status code, index 1 an
                // error flag where false means success, index 2 a message, and data follows. A
                // list with one entry or none is treated as a connection failure.
                if (response.size() > 1) {
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        errorText.setVisibility(View.GONE);
                        billListView.setAdapter(null);
                        bills.clear();

                        // Exactly three entries means success with no saved bills, so the entry
                        // panel shows with errorText visible.
                        if (response.size() == 3) {
                            errorText.setVisibility(View.VISIBLE);
                            billListView.setAdapter(null);

                            inquiryHint.setVisibility(View.GONE);
                            introLayout.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.GONE);
                        } else {
                            // Entries from index 3 are grouped in threes into BillItem rows: a
                            // 9-entry response builds rows from 3 to 5 and from 6 to 8. A trailing
                            // group of fewer than three stays in filterList and is never added.
                            for (int i = 3; i < response.size(); i++) {
                                if (filterList.size() < 3) {
                                    filterList.add(response.get(i));
                                    if (filterList.size() == 3) {

                                        BillItem b = new BillItem(filterList.get(0), filterList.get(1), filterList.get(2));
                                        bills.add(b);

                                        filterList.clear();
                                    }
                                }
                            }

                            // With at least one row, the saved-list panel replaces the entry
                            // panel.
                            if (bills.size() > 0) {
                                introLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);

                                showBillResults();
                            }
                        }
                    } else {
                        // Expired token: set the flag and refresh. The dialog stays up, and when
                        // RefreshTokenTask reruns this task its onPreExecute finds the dialog
                        // still set.
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingBillList = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            // version_is_not_valid hands the message at index 2 to
                            // AppUtils.forceUpdateKipod. The profile and account codes open the
                            // failure screen with a reason tag. Any other code is shown inline
                            // through showErrorMessage.
                            if (response.get(0).equals("version_is_not_valid")) {
                                AppUtils.forceUpdateKipod(activity, context, response.get(2));
                            } else if (response.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                if (response.get(0).equals("not_found_user") || response.get(0).equals("not_found_wallet") || response.get(0).equals("not_matched_token_username") || response.get(0).equals("inactiveted_user")) {
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(2131755186), response.get(2));
                                    overridePendingTransition(2130772004, 2130772006);
                                } else {
                                    showErrorMessage(response.get(2));
                                }
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Saves the identifier and title just queried under selectedBillType. On success it opens the
     * payment screen for billType from the stored inquiryResult, clears both inputs and
     * inquiryResult, and reloads the list. It relies on the inquiry task having filled
     * inquiryResult and selectedBillType before starting it.
     */
    public class AddBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "", billTitle = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
                // The title goes through AppUtils.convertPersianToEnglish before it is sent; the
                // identifier is sent as typed.
                billTitle = AppUtils.convertPersianToEnglish(titleInput.getText().toString());

                // The gas inquiry task sets BillType_GA, and here the radio decides: car checked
                // saves BillType_GA_BILL_ID, motorcycle checked saves BillType_GA. The empty catch
                // swallows any exception, leaving identifier and title empty if it happens before
                // they are read.
                if (selectedBillType.equals(BillType_GA.toString()) || selectedBillType.equals(BillType_GA_BILL_ID.toString())) {
                    if (carRadio.isChecked()) {
                        selectedBillType = BillType_GA_BILL_ID.toString();
                    } else if (motorRadio.isChecked()) {
                        selectedBillType = BillType_GA.toString();
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Sends the stored cellphoneNumber as the owner together with the identifier, type and
         * title captured on the UI thread in onPreExecute.
         */
        @Override
        public Void doInBackground(Intent... intents) {
            response = sessionStore.addBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier, selectedBillType, billTitle);

            return null;
        }

        /**
         * A list with one entry or none clears the inputs and shows a connection error, the same
         * as an exception.
         */
        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    // The save succeeded, so payment opens now. The dialog stays up until
                    // BillListTask handles its own response.
                    if (response.get(1).equals("false")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        // The overlay dims this screen while the payment or failure screen is on
                        // top of it.
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (billType.equals(BillType_WA.toString())) {
                            // An inquiry result of exactly three entries carries no bill data,
                            // only the message at index 2, which goes to the failure screen.
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                openDetailedPaymentScreen(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_GA.toString()) || billType.equals(BillType_GA_BILL_ID.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                openGasSubscriptionPayment(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_MCI.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                // All three cellphone types open the same phone payment screen and
                                // pass the saved identifier as the phone number.
                                openPhonePaymentScreen(identifier, inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_MTN.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                openPhonePaymentScreen(identifier, inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_RGHTL.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                openPhonePaymentScreen(identifier, inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_TC.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                // The landline type uses the bundle variant, which also forwards
                                // the trailing key/value pairs.
                                openPhonePaymentBundle(identifier, inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_BUILDING_RT.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                // The four building types share startBuildingPaymentScreen, and
                                // billType, sent as bill_type, tells them apart.
                                startBuildingPaymentScreen(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_BUILDING_RWT.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                startBuildingPaymentScreen(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_BUILDING_BT.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                startBuildingPaymentScreen(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_BUILDING_BWT.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                startBuildingPaymentScreen(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        } else if (billType.equals(BillType_FN.toString()) || billType.equals(BillType_FNM.toString())) {
                            if (inquiryResult.size() == 3) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), inquiryResult.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                openViolationPayment(inquiryResult);
                            }

                            identifierInput.setText("");
                            titleInput.setText("");
                        }

                        // inquiryResult is emptied once the payment screen has its data, so the
                        // next inquiry starts from an empty list.
                        inquiryResult.clear();

                        // Reloads the saved list so the new entry shows; BillListTask dismisses
                        // the dialog that is still open.
                        new BillListTask().execute();
                    } else {
                        // Expired token: flag the add and refresh; the replay reads the inputs
                        // again in onPreExecute.
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingAddBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            titleInput.setText("");
                            identifierInput.setText("");

                            // ShowErrorMessage handles the codes it knows and returns false for
                            // the rest, which then fall back to the generic failure screen with
                            // the server message.
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    // A short or missing response clears both inputs, as on success, and shows a
                    // connection error.
                    transparentLayout.setVisibility(View.GONE);

                    titleInput.setText("");
                    identifierInput.setText("");

                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                transparentLayout.setVisibility(View.GONE);

                titleInput.setText("");
                identifierInput.setText("");

                showConnectionError();
            }
        }
    }

    /**
     * Deletes one saved bill. The target comes from the session value ghabzinoBillInfoForDelete in
     * the form billId#paymentId, so A#B gives billIdentifier A and paymentIdentifier B. Without a
     * # the [1] access throws, the empty catch swallows it, and the call goes out with whatever
     * was assigned before the throw.
     */
    public class RemoveBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String billIdentifier = "", paymentIdentifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                String bill = sessionStore.getValue("ghabzinoBillInfoForDelete");
                billIdentifier = bill.split("#")[0];
                paymentIdentifier = bill.split("#")[1];
            } catch (Exception ex) {
            }
        }

        /**
         * Sends the stored cellphoneNumber with the two identifiers split in onPreExecute.
         */
        @Override
        public Void doInBackground(Intent... intents) {
            response = sessionStore.removeBillInquiry(sessionStore.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    if (response.get(1).equals("false")) {
                        // On success it only reloads the list, and the dialog stays up until
                        // BillListTask dismisses it.
                        new BillListTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingRemoveBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Electric inquiry that fetches branch data for the typed identifier. On success the whole
     * response goes into inquiryResult and AddElectricBillTask runs next to save the bill and open
     * payment.
     */
    public class BranchDataTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        /**
         * Reads the identifier on the UI thread. After an electric intent-action launch or a
         * BillingActivity launch, this is the text set just before the task started.
         */
        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            response = sessionStore.getBranchData(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // inquiryResult is cleared for any answer of two or more entries, whether it
                // succeeded or not.
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        // addAll at index 0 into a list just cleared amounts to a plain copy of
                        // the response.
                        inquiryResult.addAll(0, response);
                        new AddElectricBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingBranchData = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    // Here a short response or an exception dismisses the dialog and toasts the
                    // connection string directly, without changing the overlay.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AppUtils.showToast(context, getString(2131755359));
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Gas inquiry. The radio read in onPreExecute decides which argument of gazBillInquiry carries
     * the identifier: car checked sends it as the third argument, motorcycle checked as the
     * second, with an empty string in the other slot.
     */
    public class GasBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";
        public boolean isCheckedGas = false, isUncheckedGas = false;

        /**
         * If neither radio is checked, both flags stay false, no call is made and response stays
         * empty, which onPostExecute treats as a connection error.
         */
        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
                if (carRadio.isChecked()) {
                    isCheckedGas = true;
                } else if (motorRadio.isChecked()) {
                    isUncheckedGas = true;
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            if (isCheckedGas) {
                response = sessionStore.gazBillInquiry(sessionStore.getValue("cellphoneNumber"), "", identifier);
            } else if (isUncheckedGas) {
                response = sessionStore.gazBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier, "");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // BillType_GA is set here, and AddBillTask's onPreExecute then replaces it
                        // according to the radio.
                        selectedBillType = BillType_GA.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingGasBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Electric counterpart of BillListTask. It calls getElectricBillList with the stored
     * cellphoneNumber in both arguments, reads rows in pairs instead of triples, and gives every
     * row BillType_EL as its third field.
     */
    public class ElectricBillListTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public List<String> filterList = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Both arguments are the same stored number.
            response = sessionStore.getElectricBillList(sessionStore.getValue("cellphoneNumber"), sessionStore.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response == null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    billListView.setAdapter(null);

                    inquiryHint.setVisibility(View.GONE);
                    introLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);

                    showConnectionError();
                }

                // Success is judged with Boolean.parseBoolean, so any index-1 text other than true
                // in some letter case counts as success.
                if (response.size() > 1) {
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        errorText.setVisibility(View.GONE);
                        billListView.setAdapter(null);
                        bills.clear();

                        if (response.size() == 3) {
                            errorText.setVisibility(View.VISIBLE);
                            billListView.setAdapter(null);

                            inquiryHint.setVisibility(View.GONE);
                            introLayout.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.GONE);
                        } else {
                            // For example, a 7-entry response builds rows from 3 and 4 and from 5
                            // and 6; an eighth entry left alone would not be used.
                            for (int i = 3; i < response.size(); i++) {
                                if (filterList.size() < 2) {
                                    filterList.add(response.get(i));
                                    if (filterList.size() == 2) {

                                        BillItem b = new BillItem(filterList.get(0), filterList.get(1), BillType_EL.toString());
                                        bills.add(b);

                                        filterList.clear();
                                    }
                                }
                            }

                            if (bills.size() > 0) {
                                introLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);

                                showBillResults();
                            }
                        }
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingElectricBillList = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            if (response.get(0).equals("version_is_not_valid")) {
                                AppUtils.forceUpdateKipod(activity, context, response.get(2));
                            } else if (response.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                if (response.get(0).equals("not_found_user") || response.get(0).equals("not_found_wallet") || response.get(0).equals("not_matched_token_username") || response.get(0).equals("inactiveted_user")) {
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(2131755186), response.get(2));
                                    overridePendingTransition(2130772004, 2130772006);
                                } else if (response.get(0).equals("powerBill.mobile_not_registered")) {
                                    // An empty string keeps the list empty and errorText visible
                                    // without showing any server message.
                                    showErrorMessage("");
                                } else {
                                    showErrorMessage(response.get(2));
                                }
                            }
                        }
                    }
                } else {
                    // A short response, and likewise an exception, shows the connection message
                    // inline and also as a toast.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    billListView.setAdapter(null);

                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                errorText.setVisibility(View.VISIBLE);
                errorText.setText("خطا در برقراری ارتباط با سرور");
                billListView.setAdapter(null);

                showConnectionError();
            }
        }
    }

    /**
     * Saves the electric identifier and title to the user's electric list, then opens the simple
     * payment screen from the BranchDataTask result and reloads the electric list.
     */
    public class AddElectricBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "", billTitle = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
                billTitle = AppUtils.convertPersianToEnglish(titleInput.getText().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // The save call takes arrays; here each holds one identifier and one title.
            String[] billIdentifier = new String[1];
            billIdentifier[0] = identifier;

            String[] billTitles = new String[1];
            billTitles[0] = billTitle;

            // An empty stored nationalCode is sent as 0.
            String nationalCode = sessionStore.getValue("nationalCode");
            if (nationalCode.equals("")) {
                nationalCode = "0";
            }

            // The stored cellphoneNumber goes in both of the first two arguments, as in the
            // electric list call.
            response = sessionStore.addElectricBill(sessionStore.getValue("cellphoneNumber"), sessionStore.getValue("cellphoneNumber"), nationalCode, billIdentifier, billTitles);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    // The dialog is not dismissed here; the ElectricBillListTask started below
                    // handles that.
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // openSimplePaymentScreen reads the title input, so the fields are cleared
                        // only after it runs.
                        openSimplePaymentScreen(inquiryResult);

                        identifierInput.setText("");
                        titleInput.setText("");

                        new ElectricBillListTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingAddElectricBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Removes one electric bill, using only the part of ghabzinoBillInfoForDelete before the first
     * #.
     */
    public class ElectricBillRemoveTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String billIdentifier = "", nationalCode = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                // A value without # still works here, since element 0 of the split is the whole
                // string.
                billIdentifier = sessionStore.getValue("ghabzinoBillInfoForDelete").split("#")[0];
                nationalCode = sessionStore.getValue("nationalCode");
                if (nationalCode.equals("")) {
                    nationalCode = "0";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            response = sessionStore.removeElectricBill(sessionStore.getValue("cellphoneNumber"), sessionStore.getValue("cellphoneNumber"), nationalCode, billIdentifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        // On success it reloads the electric list, which dismisses the dialog.
                        new ElectricBillListTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingRemoveElectricBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Water inquiry. On success it copies the response into inquiryResult, sets selectedBillType
     * to BillType_WA and chains AddBillTask, which opens openDetailedPaymentScreen.
     */
    public class WaterBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Sends the stored cellphoneNumber and the identifier captured in onPreExecute.
            response = sessionStore.waterBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    // Success here needs the exact text false, unlike the Boolean.parseBoolean
                    // check in the list tasks, which also accepts FALSE or any text other than
                    // true.
                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // The saved type is fixed by this task, not taken from billType.
                        selectedBillType = BillType_WA.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingWaterBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Landline inquiry. It chains AddBillTask with BillType_TC, which opens
     * openPhonePaymentBundle.
     */
    public class PhoneBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Sends the number as typed; configureForBillType capped it at 11 characters.
            response = sessionStore.phoneBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // selectedBillType must be set before AddBillTask starts, because its
                        // doInBackground sends this value.
                        selectedBillType = BillType_TC.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingPhoneBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Cellphone inquiry through SessionStore.MCIBillInquiry. It chains AddBillTask with
     * BillType_MCI, which opens openPhonePaymentScreen.
     */
    public class MciBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // The identifier is the 11-character number that onIdentifierChanged checked for the
            // 09 prefix.
            response = sessionStore.MCIBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // The saved type matches this task's inquiry call, whatever the screen's
                        // billType is.
                        selectedBillType = BillType_MCI.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingMciBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Cellphone inquiry through SessionStore.MTNBillInquiry. It chains AddBillTask with
     * BillType_MTN.
     */
    public class MtnBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Same argument order as the other inquiry calls: the owner's stored number first,
            // then the queried identifier.
            response = sessionStore.MTNBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // AddBillTask reads this field in its onPreExecute, after the assignment.
                        selectedBillType = BillType_MTN.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingMtnBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Cellphone inquiry through SessionStore.rightelBillInquiry. It chains AddBillTask with
     * BillType_RGHTL.
     */
    public class RightelBillTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // The identifier was captured on the UI thread in onPreExecute.
            response = sessionStore.rightelBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // The saved type is set just before the add task starts.
                        selectedBillType = BillType_RGHTL.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingRightelBill = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Residential toll inquiry. It chains AddBillTask with BillType_BUILDING_RT, which opens
     * startBuildingPaymentScreen.
     */
    public class RenovationTollTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Sends the property identifier as typed, up to 20 characters.
            response = sessionStore.renovationTollBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // The four building tasks differ only in the inquiry call and this saved
                        // type.
                        selectedBillType = BillType_BUILDING_RT.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingRenovationToll = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Residential waste-toll inquiry. It chains AddBillTask with BillType_BUILDING_RWT.
     */
    public class RenovationWasteTollTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Same call pattern as RenovationTollTask, through renovationWasteTollBillInquiry.
            response = sessionStore.renovationWasteTollBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // The saved type matches this inquiry's type.
                        selectedBillType = BillType_BUILDING_RWT.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingRenovationWasteToll = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Business toll inquiry. It chains AddBillTask with BillType_BUILDING_BT.
     */
    public class BusinessTollTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Sends the stored cellphoneNumber and the identifier captured in onPreExecute.
            response = sessionStore.businessTollBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // AddBillTask picks startBuildingPaymentScreen from billType, and this
                        // value is the type that gets saved.
                        selectedBillType = BillType_BUILDING_BT.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingBusinessToll = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Business waste-toll inquiry. It chains AddBillTask with BillType_BUILDING_BWT.
     */
    public class BusinessWasteTollTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Same call pattern as BusinessTollTask, through businessWasteTollBillInquiry.
            response = sessionStore.businessWasteTollBillInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    if (response.get(1).equals("false")) {
                        inquiryResult.addAll(0, response);
                        // The saved type matches this inquiry's type.
                        selectedBillType = BillType_BUILDING_BWT.toString();
                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingBusinessWasteToll = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Vehicle violation inquiry on the typed barcode. The saved type is chosen by the radio only
     * after the response arrives: car saves BillType_FN, motorcycle saves BillType_FNM.
     */
    public class ViolationInquiryTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String identifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }

                identifier = identifierInput.getText().toString();
                AppUtils.convertPersianToEnglish(titleInput.getText().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Sends the barcode exactly as typed or scanned.
            response = sessionStore.violationInquiry(sessionStore.getValue("cellphoneNumber"), identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    inquiryResult.clear();

                    // Success is judged with Boolean.parseBoolean, as in the list tasks.
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        inquiryResult.addAll(0, response);

                        // The radio is read when the response arrives, not when the request was
                        // sent; submitInquiry already checked that it matches the barcode.
                        if (carRadio.isChecked()) {
                            selectedBillType = BillType.BillType_FN.toString();
                        } else if (motorRadio.isChecked()) {
                            selectedBillType = BillType.BillType_FNM.toString();
                        }

                        new AddBillTask().execute();
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            pendingViolationInquiry = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    showConnectionError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Help uses the callback-based AsyncTaskHelper instead of AsyncTask. It still shares the activity's
     * loading dialog and token-refresh replay.
     */
    public class GetHelpTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper taskFactory;
        public CreditViewUpdater helpUi;

        /**
         * Creates a new helper and UI updater for each help request, both built with the activity
         * context.
         */
        public GetHelpTask() {
            this.taskFactory = new AsyncTaskHelper(context);
            this.helpUi = new CreditViewUpdater(context);
        }

        /**
         * Shows the shared dialog if none exists and starts the help request for billTrackingName,
         * which stays empty until onResume sets it for the current type.
         */
        public void execute() {
            if (loadingDialog == null) {
                loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loadingDialog.show();
            }

            // The inner task class is created through the helper instance, and it reports back to
            // onTaskComplete on this object.
            taskFactory.new HelpRequestTask(context, this, billTrackingName).execute();
        }

        /**
         * Receives the help result. A token status first triggers a refresh and a replay; any
         * other non-empty result, and an empty one, dismiss the dialog and go to updateGetHelpUI.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    pendingGetHelp = true;
                    new RefreshTokenTask().execute();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    helpUi.updateGetHelpUI(result);
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                helpUi.updateGetHelpUI(result);
            }

        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then reruns the task that failed on an
     * expired token.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Reads the refresh token with getValueEncoded, the same encoded form that
            // setValueEncoded writes below.
            response = sessionStore.getRefreshToken(sessionStore.getValue("cellphoneNumber"), sessionStore.getValueEncoded("refresh_token"));

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // Success layout: 3 access token, 4 expires_in, 6 refresh token. All three are
                // stored before any replay, so the replayed call uses the new token.
                if (response.get(1).equals("false")) {
                    sessionStore.setValueEncoded("access_token", response.get(3));
                    sessionStore.setValue("expires_in", response.get(4));
                    sessionStore.setValueEncoded("refresh_token", response.get(6));

                    // Only the first set flag in this order is replayed, and the replayed task
                    // reuses the dialog that is still showing.
                    if (pendingGetHelp) {
                        new GetHelpTask().execute();
                    } else if (pendingElectricBillList) {
                        new ElectricBillListTask().execute();
                    } else if (pendingAddElectricBill) {
                        new AddElectricBillTask().execute();
                    } else if (pendingRemoveElectricBill) {
                        new ElectricBillRemoveTask().execute();
                    } else if (pendingBranchData) {
                        new BranchDataTask().execute();
                    } else if (pendingBillList) {
                        new BillListTask().execute();
                    } else if (pendingAddBill) {
                        new AddBillTask().execute();
                    } else if (pendingRemoveBill) {
                        new RemoveBillTask().execute();
                    } else if (pendingGasBill) {
                        new GasBillTask().execute();
                    } else if (pendingWaterBill) {
                        new WaterBillTask().execute();
                    } else if (pendingPhoneBill) {
                        new PhoneBillTask().execute();
                    } else if (pendingMciBill) {
                        new MciBillTask().execute();
                    } else if (pendingMtnBill) {
                        new MtnBillTask().execute();
                    } else if (pendingRightelBill) {
                        new RightelBillTask().execute();
                    } else if (pendingRenovationToll) {
                        new RenovationTollTask().execute();
                    } else if (pendingRenovationWasteToll) {
                        new RenovationWasteTollTask().execute();
                    } else if (pendingBusinessToll) {
                        new BusinessTollTask().execute();
                    } else if (pendingBusinessWasteToll) {
                        new BusinessWasteTollTask().execute();
                    } else if (pendingViolationInquiry) {
                        new ViolationInquiryTask().execute();
                    }
                } else {
                    // pod.invalid_grant means the refresh token itself was rejected. The logged-in
                    // flag is cleared, the user is sent to registration, and the server message at
                    // index 2 is toasted.
                    if (response.get(0).equals("pod.invalid_grant")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        sessionStore.setValue("haveBeenLoggedInBefore", "false");

                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();

                        AppUtils.showToast(context, response.get(2));
                    } else {
                        // Any other refresh failure dismisses the dialog and toasts a fixed
                        // message, leaving the screen open.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }
}
