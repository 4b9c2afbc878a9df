/*
 * Shows the signed-in user's saved bills of one bill type, taken from the launching intent's
 * "billType" extra, and lets them enter a new bill number, look it up, save it and go on to a
 * payment screen. onCreate binds the views, reads the extras and loads the saved list; pressing
 * submit starts the inquiry task for the current type, which copies the reply into inquiryResult
 * and chains into a save task that opens the payment screen and reloads the list. All server calls
 * run as AsyncTask subclasses that share one progressDialog field and read replies as string
 * lists: index 0 is a code, index 1 an error flag and index 2 a message. When a reply carries an
 * expired-token code, the task sets its retry flag and starts RefreshTokenTask, which replays the
 * flagged task and then clears every flag.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.operator.ContactListActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import adapter.BillAdapter;
import com.lantatix.mobilemancard.model.ElectricBillInfoAdapter;
import model.BillItem;
import com.lantatix.mobilemancard.datatypes.ElectricBillListDataItem;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is the click listener for every control that onCreate wires up, and onClick tells
 * them apart by view id. The inner task classes reach the activity's views and fields directly, so
 * they must only be started while the activity is alive.
 */
public class GhabzinoBillListActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public Typeface typeface;
    /**
     * Static, so it holds whichever instance ran onCreate most recently. It is passed to
     * AppUtils.closeKeyboard and ShowErrorMessage.
     */
    public static Activity activity;
    public SessionStore session = SessionStore.getInstance();
    /**
     * Shared by all tasks. A task creates and shows a dialog only while this is null, so a chain
     * of tasks keeps one dialog on screen. Every dismissal also sets it back to null so that the
     * next task opens a fresh one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Copied from the "currentActivity" extra. onResume sets the toolbar title and help key only
     * when this equals "GhabzinoBillActivity".
     */
    public String previousActivity;
    /**
     * The bill type this screen was opened for, set once in initBillView and compared with
     * SessionStore.BillType names throughout the class.
     */
    public String billType;
    /**
     * The type sent to the server when a bill is saved. Each inquiry task sets it just before
     * starting AddBillInquiryTask. For violations it follows the radio selection rather than
     * billType.
     */
    public String activeBillType;

    public Button helpButton;
    public ImageButton backButton;

    public TextView errorText;
    public TextView registerText;
    public TextView subtitleText;
    public TextView guideText;

    public EditText titleInput;
    public EditText billNumberInput;

    public ImageView barcodeButton;
    public Button cellphoneButton;
    public Button contactButton;
    public Button payButton;

    public AppCompatRadioButton motorRadio;
    public AppCompatRadioButton carRadio;
    public LinearLayout violationLayout;

    /**
     * electricBills keeps the server's order. reversedElectricBills holds the same items back to
     * front and is the list the electric adapter shows.
     */
    public ArrayList<ElectricBillListDataItem> electricBills = new ArrayList<>();
    public ArrayList<ElectricBillListDataItem> reversedElectricBills = new ArrayList<>();
    public ArrayList<BillItem> bills = new ArrayList<>();

    /**
     * A copy of the last successful inquiry reply. The save tasks read it to fill the payment
     * screen. Each inquiry task clears it whenever a reply has more than one entry, including a
     * token error, before the replay fills it again.
     */
    public List<String> inquiryResult = new ArrayList<>();

    public Drawable uncheckedIcon;
    public Drawable checkedIcon;

    public View dividerView;
    public LinearLayout formLayout;
    public LinearLayout listLayout;
    public ListView billListView;

    public View transparentLayout;

    /**
     * Holds the last scanned barcode, the last number picked from contacts, and the help key sent
     * by GetHelpTask, which onResume sets for each bill type.
     */
    public String barcode = "";
    public String contactPhone = "";
    public String billTypeKey = "";

    /**
     * One flag per task that can be replayed after a token refresh. A task sets its own flag just
     * before starting RefreshTokenTask, which replays the first set flag in its fixed order and
     * then clears them all.
     */
    public boolean retryHelp = false;
    public boolean retryElectricList = false;
    public boolean retryAddElectric = false;
    public boolean retryRemoveElectric = false;
    public boolean retryBranch = false;
    public boolean retryBillList = false;
    public boolean retryAddBill = false;
    public boolean retryRemoveBill = false;
    public boolean retryGas = false;
    public boolean retryWater = false;
    public boolean retryPhone = false;
    public boolean retryMci = false;
    public boolean retryMtn = false;
    public boolean retryRightel = false;
    public boolean retryViolation = false;

    /**
     * Matched in onRequestPermissionsResult. It is kept apart from the activity-result codes 1, 2,
     * 100 and 101 that onActivityResult handles.
     */
    public int permissionRequestCode = 111;

    /**
     * bindViews must run before initBillView, because initBillView sets hints, filters and
     * visibility on the views that bindViews looks up. billType is assigned only inside
     * initBillView, so the list load at the end relies on the launching intent carrying extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_ghabzino_activity);

        context = this;
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button supportedAppBarButton = (Button) findViewById(R.id.support_back_button);
        supportedAppBarButton.setBackground(ContextCompat.getDrawable(context,R.drawable.back));
        if (supportedAppBarButton != null) {
            // The toolbar's back button and the back text both call onBackPressed directly, so
            // they do not pass through onKeyDown's step that returns from the form to the list.
            supportedAppBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        LinearLayout supportedAppBarText = (LinearLayout) findViewById(R.id.support_back_text);
        supportedAppBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initBillView(extras);
        }
        // Runs on every edit, including setText calls from the cellphone button, the contact
        // picker and validatePhoneNumber itself. A clear inside validatePhoneNumber therefore
        // re-enters it at once with an empty string.
        billNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validatePhoneNumber(editable.toString());
            }
        });
        helpButton.setOnClickListener(this);
        barcodeButton.setOnClickListener(this);
        cellphoneButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        motorRadio.setOnClickListener(this);
        carRadio.setOnClickListener(this);
        guideText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Electric bills use their own list endpoint and item type (pairs rather than triples).
        // Every other type uses the shared bill-inquiry list.
        if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
            new ElectricBillListTask().execute();
        else
            new BillListTask().execute();
    }

    /**
     * Hides the translucent overlay that is shown just before another screen opens (guide, payment
     * or message screens), so returning here always uncovers the page. The typeface was loaded in
     * bindViews, which onCreate runs before the first onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);
        TextView supportedAppBarTitle = (TextView) findViewById(R.id.support_toolbar_title);
        supportedAppBarTitle.setTypeface(typeface, Typeface.BOLD);

        // Only when the screen came from "GhabzinoBillActivity" does it get a title and
        // billTypeKey. Otherwise billTypeKey keeps whatever value it had, and GetHelpTask sends
        // that value.
        if (previousActivity.equals("GhabzinoBillActivity")) {
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                // The EL and WA branches set only the title and help key, so the register and
                // subtitle texts keep their layout defaults.
                supportedAppBarTitle.setText("قبض برق");
                billTypeKey = "electric_bill";
            }
            else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                supportedAppBarTitle.setText("قبض آب");
                billTypeKey = "water_bill";
            }
            else if (billType.equals(SessionStore.BillType.BillType_GA.toString())) {
                supportedAppBarTitle.setText("قبض گاز");
                billTypeKey = "gas_bill";
                registerText.setText("ثبت کد اشتراک جدید");
                subtitleText.setText("کد اشتراک خود را انتخاب کنید");
            }
            else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                supportedAppBarTitle.setText("قبض همراه اول");
                billTypeKey = "mci_bill";
                registerText.setText("ثبت شماره موبایل جدید");
                subtitleText.setText("شماره موبایل خود را انتخاب کنید");
            }
            else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                supportedAppBarTitle.setText("قبض ایرانسل");
                // MTN and Rightel share the MCI help key, as on the add-receipt screen.
                billTypeKey = "mci_bill";
                registerText.setText("ثبت شماره موبایل جدید");
                subtitleText.setText("شماره موبایل خود را انتخاب کنید");
            }
            else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                supportedAppBarTitle.setText("قبض رایتل");
                billTypeKey = "mci_bill";
                registerText.setText("ثبت شماره موبایل جدید");
                subtitleText.setText("شماره موبایل خود را انتخاب کنید");
            }
            else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                supportedAppBarTitle.setText("قبض تلفن ثابت");
                billTypeKey = "phone_bill";
                registerText.setText("ثبت شماره تلفن جدید");
                // TC is the only type that also changes the hint on the title field.
                titleInput.setHint("عنوان را وارد کنید (مثلا خونه)");
                subtitleText.setText("شماره تلفن خود را انتخاب کنید");
            }
            else if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString())) {
                supportedAppBarTitle.setText("خلافی وسیله نقلیه");
                billTypeKey = "car_viloation";
                registerText.setText("ثبت بارکد پشت کارت");
                subtitleText.setText("وسیله نقلیه خود را انتخاب کنید");
            }
        }
    }

    /**
     * Sets up the entry form for one bill type: the number-field hint, which helper buttons show,
     * and the maximum length. For example, BillType_MCI gets the hint "09*********", the cellphone
     * and contact buttons, and an 11-character limit. BillType_FN gets the barcode hint, the
     * motor/car radios, the divider, the guide link, the barcode button and a 20-character limit.
     * It also stores previousActivity and billType, which onResume, onClick and submitInquiry read
     * later.
     */
    public void initBillView(Bundle extras) {

        previousActivity = extras.getString("currentActivity");
        billType = extras.getString("billType");

        // EL and WA show the barcode button. onActivityResult turns a scanned barcode for these
        // types into the number taken from its first half.
        if (billType.equals(SessionStore.BillType.BillType_EL.toString()) || billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            billNumberInput.setHint("شناسه قبض را وارد کنید");
            barcodeButton.setVisibility(View.VISIBLE);
        }
        else if (billType.equals(SessionStore.BillType.BillType_GA.toString())) {
            billNumberInput.setHint("شماره اشتراک را وارد کنید");
            guideText.setVisibility(View.VISIBLE);
        }
        else if (billType.equals(SessionStore.BillType.BillType_MCI.toString()) || billType.equals(SessionStore.BillType.BillType_MTN.toString()) || billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
            billNumberInput.setHint("09*********");
            cellphoneButton.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.VISIBLE);
        }
        else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            billNumberInput.setHint("شماره تلفن را با کد شهر وارد کنید");
            contactButton.setVisibility(View.VISIBLE);
        }
        else if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString())) {
            if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString()))
                billNumberInput.setHint("بارکد پشت کارت وسیله نقلیه");
            violationLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
            barcodeButton.setVisibility(View.VISIBLE);
        }
        // setFilters replaces any earlier filter. Mobile and landline numbers are capped at 11
        // characters, and every other type at 20, which covers a barcode or identifier.
        if (billType.equals(SessionStore.BillType.BillType_MCI.toString()) || billType.equals(SessionStore.BillType.BillType_MTN.toString()) || billType.equals(SessionStore.BillType.BillType_RGHTL.toString())
                || billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            billNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        else
            billNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }
    /**
     * Looks up and styles every view the class uses, and loads the typeface that onResume and the
     * radio handlers apply. The motor radio starts checked with the same look that selectMotorMode
     * gives it, but the number field's input type is left as the layout defines it until a radio
     * is tapped.
     */
    public void bindViews() {

        typeface = AppUtils.getTypeface(context, 0);
        helpButton = (Button) findViewById(R.id.helpBtn);
        helpButton.setBackground(ContextCompat.getDrawable(context,R.drawable.support));

        checkedIcon = ContextCompat.getDrawable(context,R.drawable.radiocheck);
        uncheckedIcon = ContextCompat.getDrawable(context,R.drawable.radioraw);
        motorRadio = (AppCompatRadioButton) findViewById(R.id.serviceRadio);
        motorRadio.setTextColor(Color.parseColor("#5f6267"));
        motorRadio.setTypeface(typeface, Typeface.BOLD);
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        motorRadio.setChecked(true);
        carRadio = (AppCompatRadioButton) findViewById(R.id.repairRadio);
        carRadio.setTextColor(Color.parseColor("#858585"));
        carRadio.setTypeface(typeface);
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        carRadio.setChecked(false);
        titleInput = (EditText) findViewById(R.id.bill_title_input);
        titleInput.setTypeface(typeface);
        // Titles are capped at 25 characters. AppUtils.convertPersianToEnglish converts the title
        // before the save tasks send it.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        billNumberInput = (EditText) findViewById(R.id.bill_number_input);
        billNumberInput.setTypeface(typeface);
        cellphoneButton = (Button) findViewById(R.id.phoneBtn);
        cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobile));
        contactButton = (Button) findViewById(R.id.contactBtn);
        contactButton.setBackground(ContextCompat.getDrawable(context,R.drawable.contact));
        registerText = (TextView) findViewById(R.id.register_new_number);
        registerText.setTypeface(typeface, Typeface.BOLD);
        backButton = (ImageButton) findViewById(R.id.back_from_detail_button);
        backButton.setBackground(ContextCompat.getDrawable(context,R.drawable.backwhite));
        subtitleText = (TextView) findViewById(R.id.pod_bill_widget);
        subtitleText.setTypeface(typeface);
        errorText = (TextView) findViewById(R.id.stt_txt);
        errorText.setTypeface(typeface);
        guideText = (TextView) findViewById(R.id.doripod_guide_text);
        guideText.setTypeface(typeface);
        guideText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.tooltip), null, null, null);
        barcodeButton = (ImageView) findViewById(R.id.barcodeBtn);
        barcodeButton.setBackground(ContextCompat.getDrawable(context,R.drawable.barcodeclick));
        payButton = (Button) findViewById(R.id.submitBtn);
        payButton.setTypeface(typeface, Typeface.BOLD);
        billListView = (ListView) findViewById(R.id.bill_id_electricity);
        dividerView = (View) findViewById(R.id.line);
        violationLayout = (LinearLayout) findViewById(R.id.violation_layout);
        formLayout = (LinearLayout) findViewById(R.id.insert_bill_form_layout);
        listLayout = (LinearLayout) findViewById(R.id.registered_bills_list_layout);
        transparentLayout = (View) findViewById(R.id.transparent_layer);
        // An alpha of 200 out of 255 makes the overlay's background mostly opaque while it covers
        // the screen during a screen change. Because it changes the drawable, the alpha stays set
        // for the rest of the activity's life.
        transparentLayout.getBackground().setAlpha(200);
    }
    /**
     * The register link, the detail back button and the list area all lead to the same place, the
     * entry form. The help button starts a request, and the contact button and guide link open
     * other screens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serviceRadio:
                selectMotorMode();
                break;
            case R.id.repairRadio:
                selectCarMode();
                break;
            case R.id.helpBtn:
                new GetHelpTask().execute();
                break;
            case R.id.barcodeBtn:
                openBarcodeScanner();
                break;
            case R.id.phoneBtn:
                // Fills the field with the user's own number from the session, shows the cellphone
                // icon as selected and resets the contact icon. The setText triggers
                // validatePhoneNumber, and the cursor is then moved to the end of the text.
                cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobileclick));
                contactButton.setBackground(ContextCompat.getDrawable(context,R.drawable.contact));
                billNumberInput.setText(session.getValue("cellphoneNumber"));
                billNumberInput.setSelection(billNumberInput.getText().length());
                break;
            case R.id.contactBtn:
                // The contact picker is started with request code 101, and its chosen number comes
                // back in onActivityResult. The extras tell the picker which screen and bill type
                // asked.
                Intent contactsList = new Intent(context, ContactListActivity.class);
                contactsList.putExtra("SelectedActivityForContactList", "GhabzinoBillListActivity");
                contactsList.putExtra("billType", billType);
                startActivityForResult(contactsList, 101);
                break;
            case R.id.register_new_number:
            case R.id.back_from_detail_button:
            case R.id.registered_bills_list_layout:
                showInputForm();
                break;
            case R.id.doripod_guide_text:
                // The overlay is shown before the guide opens and is hidden again by onResume when
                // the user returns.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent openGuide = new Intent(context, GhabzinoBillGuideActivity.class);
                openGuide.putExtra("bill_type_guide", billType);
                startActivity(openGuide);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            case R.id.submitBtn:
                submitInquiry();
                break;
        }
    }

    /**
     * Codes 1 and 2 confirm a deletion. They start RemoveElectricBillTask or RemoveBillTask, which
     * read the bill to delete from the session keys electricBillInfoForDelete and
     * ghabzinoBillInfoForDelete, so those keys must be stored before those requests start. Code
     * 100 returns a scanned barcode and code 101 a picked contact number. Any other code, or a
     * result other than RESULT_OK, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if(resultCode == RESULT_OK){
                new RemoveElectricBillTask().execute();
            }
        }
        else if (requestCode == 2) {

            if(resultCode == RESULT_OK){
                new RemoveBillTask().execute();
            }
        }
        else if (requestCode == 100) {

            if(resultCode == RESULT_OK){
                // An empty scan leaves the number field untouched.
                barcode = data.getStringExtra("barcodeData");

                if (barcode.equals(""))
                    return;

                // Violation barcodes are put in the field unchanged.
                if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString())) {   //if violation
                    try {
                        billNumberInput.setText(barcode);
                    }
                    catch (Exception e) {
                        billNumberInput.setText("0");
                    }
                }
                else {
                    try {
                        // For other types, only the first half of the barcode is kept, parsed as a
                        // long so that leading zeros drop. For example, "00123456789000045678" (20
                        // characters) keeps "0012345678" and shows 12345678. A half that has a
                        // non-digit, or is too long for a long, throws, and the field is set to
                        // "0". The cast works because String.subSequence returns a String.
                        long result = Long.parseLong((String) barcode.subSequence(0, barcode.length() / 2));
                        billNumberInput.setText(String.valueOf(result));
                    } catch (Exception e) {
                        billNumberInput.setText("0");
                    }
                }
            }
        }
        else if (requestCode == 101) {
            if(resultCode == RESULT_OK){
                // An empty pick changes nothing. Otherwise the contact icon is highlighted, the
                // cellphone icon is reset and the number goes into the field, where the text
                // watcher checks it.
                contactPhone = data.getStringExtra("userPhoneNumber");
                if (contactPhone.equals(""))
                    return;
                contactButton.setBackground(ContextCompat.getDrawable(context,R.drawable.contactclick));
                cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobile));
                billNumberInput.setText(contactPhone);

                billNumberInput.setSelection(billNumberInput.getText().toString().length());
            }
        }
    }

    /**
     * The two radios are handled separately, not through a RadioGroup, so each handler sets the
     * checked state, icon, colour and weight of both. Motor mode limits the keyboard to digits,
     * which fits submitInquiry's rule that a motor barcode must not start with a letter.
     */
    public void selectMotorMode() {
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        motorRadio.setChecked(true);
        carRadio.setChecked(false);
        motorRadio.setTextColor(Color.parseColor("#5f6267"));
        carRadio.setTextColor(Color.parseColor("#858585"));
        motorRadio.setTypeface(typeface, Typeface.BOLD);
        carRadio.setTypeface(typeface);
        billNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Car mode allows text input, because submitInquiry expects a car barcode to start with a
     * Latin letter.
     */
    public void selectCarMode() {
        motorRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        carRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        motorRadio.setChecked(false);
        carRadio.setChecked(true);
        motorRadio.setTextColor(Color.parseColor("#858585"));
        carRadio.setTextColor(Color.parseColor("#5f6267"));
        motorRadio.setTypeface(typeface);
        carRadio.setTypeface(typeface, Typeface.BOLD);
        billNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Acts only for the three mobile bill types. Typing "08" fails the prefix check, so a toast
     * appears and the field is cleared. The clear re-enters this method with "" and hides the
     * keyboard, and the outer call then carries on with "08" and resets both icons. An
     * 11-character number highlights the cellphone icon only when it matches the user's own
     * number, and hides the keyboard.
     */
    public void validatePhoneNumber(String phoneFinal) {
        if (billType.equals(SessionStore.BillType.BillType_MCI.toString()) || billType.equals(SessionStore.BillType.BillType_MTN.toString()) || billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {

            // The length of at least 2 lets a single leading "0" through before the "09" prefix is
            // checked.
            if (phoneFinal.length() >= 2 && !phoneFinal.startsWith("09"))
            {
                AppUtils.showToast(context, "شماره تلفن باید با 09 شروع شود.");
                billNumberInput.setText("");
            }

            if (phoneFinal.length() == 11) {

                if (phoneFinal.equals(session.getValue("cellphoneNumber")))
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobileclick));
                else
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobile));

                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(billNumberInput.getWindowToken(), 0);
            }
            else if (phoneFinal.length() != 0 && phoneFinal.length() != 2 && phoneFinal.startsWith("090") &&
                    phoneFinal.startsWith("091") && phoneFinal.startsWith("092") && phoneFinal.startsWith("093") && phoneFinal.startsWith("099")) {
                if (phoneFinal.length() < 11) {
                    cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobile));
                    contactButton.setBackground(ContextCompat.getDrawable(context,R.drawable.contact));
                }
            }
            else {
                // An empty field also hides the keyboard, and both shortcut icons go back to their
                // plain look.
                if (phoneFinal.length() == 0) {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(billNumberInput.getWindowToken(), 0);
                }
                cellphoneButton.setBackground(ContextCompat.getDrawable(context,R.drawable.mobile));
                contactButton.setBackground(ContextCompat.getDrawable(context,R.drawable.contact));
            }
        }
    }

    /**
     * Swaps from the saved list to the entry form. onKeyDown reverses this when the back key is
     * pressed.
     */
    public void showInputForm() {

        formLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        billListView.setBackgroundColor(ContextCompat.getColor(context,R.color.BarColor));
    }

    /**
     * Closes the keyboard, then sends a non-empty number to the inquiry task for the current type.
     * Electric bills start with BranchDataTask, and every other type starts its own inquiry task,
     * which later chains into AddBillInquiryTask. An empty field only shows a toast, worded for
     * the type.
     */
    public void submitInquiry() {

        AppUtils.closeKeyboard(activity, context);
        if (billNumberInput.getText().toString().length() > 0) {
            if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
                new BranchDataTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_WA.toString()))
                new WaterBillInquiryTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_GA.toString()))
                new GasBillInquiryTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_MCI.toString()))
                new MciBillInquiryTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_MTN.toString()))
                new MtnBillInquiryTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString()))
                new RightelBillInquiryTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
                new PhoneBillInquiryTask().execute();
            else if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString())) {

                // Pattern.matches tests only the first character against a single Latin letter.
                // "B1234" gives true and "1234" gives false, and so does any non-Latin letter. A
                // motor selection with a letter, or a car selection without one, is rejected with
                // a toast before any request is made.
                boolean stringContainsText = Pattern.matches("[a-zA-Z]", billNumberInput.getText().toString().substring(0,1));

                if (motorRadio.isChecked() && stringContainsText) {
                    AppUtils.showToast(context, "بارکد مربوط به موتور سیکلت می باشد.");
                    return;
                }
                else if (carRadio.isChecked() && !stringContainsText) {
                    AppUtils.showToast(context, "بارکد مربوط به خودرو می باشد.");
                    return;
                }
                else
                    new ViolationInquiryTask().execute();
            }
        }
        else if (billType.equals(SessionStore.BillType.BillType_EL.toString()) || billType.equals(SessionStore.BillType.BillType_WA.toString()))
            AppUtils.showToast(context, "لطفا شناسه قبض را وارد کنید.");
        else if (billType.equals(SessionStore.BillType.BillType_GA.toString()))
            AppUtils.showToast(context, "لطفا کد اشتراک را وارد کنید.");
        else if (billType.equals(SessionStore.BillType.BillType_MCI.toString()) || billType.equals(SessionStore.BillType.BillType_MTN.toString()) || billType.equals(SessionStore.BillType.BillType_RGHTL.toString()))
            AppUtils.showToast(context, "لطفا شماره موبایل را وارد کنید.");
        else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
            AppUtils.showToast(context, "لطفا شماره تلفن را وارد کنید.");
        else if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString()))
            AppUtils.showToast(context, "لطفا بارکد پشت کارت را وارد کنید.");
    }

    /**
     * A cancelled request arrives with an empty grantResults, which is treated the same as a
     * denial. On a grant, the scanner opens with the same request code 100 that openBarcodeScanner
     * uses, so onActivityResult handles both paths the same way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                AppUtils.showToast(context,"اجازه دسترسی به دوربین داده نشد!");
            else {
                Intent startChargeCarActivity = new Intent(context, BarcodeScannerActivity.class);
                startChargeCarActivity.putExtra("selectedActivityForCamera", "GhabzinoBillListActivity");
                startActivityForResult(startChargeCarActivity, 100);
            }
        }
    }

    /**
     * Asks for the camera permission only when it is missing. onRequestPermissionsResult then
     * carries on to the scanner, and when the permission is already granted the scanner opens at
     * once.
     */
    public void openBarcodeScanner() {

        String[] permissions = new String[]{Manifest.permission.CAMERA};
        int store_permission = ContextCompat.checkSelfPermission(this, permissions[0]);
        if (store_permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
        else {
            Intent startChargeCarActivity = new Intent(context, BarcodeScannerActivity.class);
            startChargeCarActivity.putExtra("selectedActivityForCamera", "GhabzinoBillListActivity");
            startActivityForResult(startChargeCarActivity, 100);
        }
    }

    /**
     * Builds a new BillAdapter over the bills list each time it is called, so the caller must
     * refill bills first. Any failure is only printed, which leaves the list view as it was.
     */
    public void showBills() {

        try {
            errorText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.VISIBLE);
            AppUtils.closeKeyboard(activity, context);
            BillAdapter billsAdapter = new BillAdapter(this, this, bills);

            billListView.setAdapter(billsAdapter);
            billListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses reversedElectricBills, so items show in the reverse of the server's order.
     * ElectricBillListTask fills that list just before calling this method.
     */
    public void showElectricBills() {

        try {
            errorText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.VISIBLE);
            AppUtils.closeKeyboard(activity, context);
            ElectricBillInfoAdapter electricBillsAdapter = new ElectricBillInfoAdapter(context, reversedElectricBills, activity);

            billListView.setAdapter(electricBillsAdapter);
            billListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the list area to its error state: the subtitle is hidden, the message is shown and
     * the adapter is removed. The progress dialog is left alone, so callers dismiss it first.
     */
    public void showErrorMessage(String message) {

        transparentLayout.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        billListView.setAdapter(null);
    }

    /**
     * Dismisses the dialog and sets the field to null so the next task opens a fresh dialog, then
     * shows the connection-error toast.
     */
    public void showConnectionError() {

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.connection_error));
    }

    /**
     * Runs before any view gets the event. Every touch, including each move event, sets the help
     * button back to its plain drawable.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        helpButton.setBackground(ContextCompat.getDrawable(context,R.drawable.support));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the first back-key press is handled, not auto-repeats. While the entry form is up and
     * no error text is showing, back returns to the saved list. Otherwise the activity finishes.
     * Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (formLayout.getVisibility() == View.VISIBLE && errorText.getVisibility() != View.VISIBLE) {
                formLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            } else
                finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads a gas inquiry reply by fixed positions: entries 13 to 34 go into SessionStore under
     * named keys, and entries 3 to 12 go into intent extras. The reply must therefore have at
     * least 35 entries. A short reply, or a non-numeric debt at index 5, throws inside
     * AddBillInquiryTask.onPostExecute, whose catch shows the connection error.
     */
    public void openGasPayment(List<String> result) {

        String title = titleInput.getText().toString();

        session.setValue("numberOfUnits", result.get(13));
        session.setValue("typeOfUse", result.get(14));
        session.setValue("subscriptionNumber", result.get(15));
        session.setValue("domainCode", result.get(16));
        session.setValue("meterSeries", result.get(17));
        session.setValue("capacity", result.get(18));
        session.setValue("previousNumeratorCount", result.get(19));
        session.setValue("currentNumeratorCount", result.get(20));
        session.setValue("counterFunction", result.get(21));
        session.setValue("standardConsumption", result.get(22));
        session.setValue("priceGasConsumed", result.get(23));
        session.setValue("subscription", result.get(24));
        session.setValue("complications", result.get(25));
        session.setValue("miscellaneousDebt", result.get(26));
        session.setValue("insurance", result.get(27));
        session.setValue("debtBalance", result.get(28));
        session.setValue("previousInvoiceBalance", result.get(29));
        session.setValue("deductionThousandRials", result.get(30));
        session.setValue("balanceThousandRials", result.get(31));
        session.setValue("serialNumber", result.get(32));
        session.setValue("debtNumber", result.get(33));
        session.setValue("complicationsGasSupplyVillage", result.get(34));

        Intent openGasPayment = new Intent(context, PaymentActivity.class);
        openGasPayment.putExtra("originActivity", "GhabzinoBillListActivity");
        openGasPayment.putExtra("bill_identifier", result.get(6));
        openGasPayment.putExtra("payment_identifier", result.get(7));
        openGasPayment.putExtra("customer_name", result.get(3));
        // Integer.parseInt caps the debt at 2147483647, and anything larger throws
        // NumberFormatException.
        openGasPayment.putExtra("total_bill_debt", Integer.parseInt(result.get(5)));
        openGasPayment.putExtra("payment_dead_line", result.get(10));
        openGasPayment.putExtra("last_read_date", result.get(8));
        openGasPayment.putExtra("bill_title", title);
        openGasPayment.putExtra("bill_type", billType);
        openGasPayment.putExtra("bill_paid", Boolean.parseBoolean(result.get(12)));
        // The subscription code is read from the live field. AddBillInquiryTask clears the field
        // only after this method returns, so that order must be kept.
        if (billType.equals(SessionStore.BillType.BillType_GA.toString()))
            openGasPayment.putExtra("gas_subscription_code", billNumberInput.getText().toString());
        startActivity(openGasPayment);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * The water reply layout shares positions 3 to 12 with gas, but its session entries run from
     * 13 to 27, so at least 28 entries are needed.
     */
    public void openWaterPayment(List<String> result) {

        String title = titleInput.getText().toString();

        session.setValue("tariff", result.get(13));
        session.setValue("bodyCountOfMeter", result.get(14));
        session.setValue("identification", result.get(15));
        session.setValue("file", result.get(16));
        session.setValue("sumOfCourse", result.get(17));
        session.setValue("priceWaterConsumed", result.get(18));
        session.setValue("debt", result.get(19));
        session.setValue("diameterWaterSplitting", result.get(20));
        session.setValue("diameterSewageBranch", result.get(21));
        session.setValue("budgetLawAssignments", result.get(22));
        session.setValue("totalConsumption", result.get(23));
        session.setValue("dayConsumption", result.get(24));
        session.setValue("courseLengthDays", result.get(25));
        session.setValue("VAT", result.get(26));
        session.setValue("total", result.get(27));

        Intent openWaterPayment = new Intent(context, PaymentActivity.class);
        openWaterPayment.putExtra("originActivity", "GhabzinoBillListActivity");
        openWaterPayment.putExtra("bill_identifier", result.get(6));
        openWaterPayment.putExtra("payment_identifier", result.get(7));
        openWaterPayment.putExtra("customer_name", result.get(3));
        openWaterPayment.putExtra("total_bill_debt", Integer.parseInt(result.get(5)));
        openWaterPayment.putExtra("payment_dead_line", result.get(10));
        openWaterPayment.putExtra("last_read_date", result.get(8));
        openWaterPayment.putExtra("bill_title", title);
        openWaterPayment.putExtra("bill_type", billType);
        openWaterPayment.putExtra("bill_paid", Boolean.parseBoolean(result.get(12)));
        if (billType.equals(SessionStore.BillType.BillType_GA.toString()))
            openWaterPayment.putExtra("gas_subscription_code", billNumberInput.getText().toString());
        startActivity(openWaterPayment);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Used for electric bills with the BranchDataTask reply, whose layout differs from the gas and
     * water replies: bill id 3, payment id 4, name 5, debt 6, deadline 7 and read date 8. At least
     * 9 entries are needed.
     */
    public void openMobilePayment(List<String> result) {

        String title = titleInput.getText().toString();

        Intent openMobilePayment = new Intent(context, PaymentActivity.class);
        openMobilePayment.putExtra("originActivity", "GhabzinoBillListActivity");
        openMobilePayment.putExtra("bill_identifier", result.get(3));
        openMobilePayment.putExtra("payment_identifier", result.get(4));
        openMobilePayment.putExtra("customer_name", result.get(5));
        openMobilePayment.putExtra("total_bill_debt", Integer.parseInt(result.get(6)));
        openMobilePayment.putExtra("payment_dead_line", result.get(7));
        openMobilePayment.putExtra("last_read_date", result.get(8));
        openMobilePayment.putExtra("bill_title", title);
        openMobilePayment.putExtra("bill_type", billType);
        startActivity(openMobilePayment);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Reads a reply made of two optional sections, final then mid. Each section is either a marker
     * word or an amount followed by its fields. When both are present, final uses entries 3 to 7
     * and mid uses 8 to 12. When final is absent, "finalTerm" sits at 3 and mid shifts to 4 to 8.
     * For example, [.., .., .., "finalTerm", "midTerm"] sends "not_exists" for both. The "-phone"
     * suffix on originActivity marks this layout.
     */
    public void openTwoTermBillPayment(String phoneNumber, List<String> result) {

        String title = titleInput.getText().toString();

        Intent openMobilePayment = new Intent(context, PaymentActivity.class);
        openMobilePayment.putExtra("originActivity", "GhabzinoBillListActivity-phone");
        // Anything other than the marker at index 3 is taken as the final term's amount. Order
        // inside a section: amount, bill id, cycle, payment id, paid flag.
        if (!result.get(3).equals("finalTerm")) {
            openMobilePayment.putExtra("finalTerm", "exists");
            openMobilePayment.putExtra("final_bill_identifier", result.get(4));
            openMobilePayment.putExtra("final_payment_identifier", result.get(6));
            openMobilePayment.putExtra("final_cycle", result.get(5));
            openMobilePayment.putExtra("final_total_bill_debt", Integer.parseInt(result.get(3)));
            openMobilePayment.putExtra("customer_phone_number", phoneNumber);
            openMobilePayment.putExtra("bill_title", title);
            openMobilePayment.putExtra("bill_type", billType);
            openMobilePayment.putExtra("final_bill_paid", Boolean.parseBoolean(result.get(7)));
            // With a final term present, the mid section's amount or marker sits at index 8.
            if (!result.get(8).equals("midTerm")) {
                openMobilePayment.putExtra("midTerm", "exists");
                openMobilePayment.putExtra("mid_bill_identifier", result.get(9));
                openMobilePayment.putExtra("mid_payment_identifier", result.get(11));
                openMobilePayment.putExtra("mid_cycle", result.get(10));
                openMobilePayment.putExtra("mid_total_bill_debt", Integer.parseInt(result.get(8)));
                openMobilePayment.putExtra("customer_phone_number", phoneNumber);
                openMobilePayment.putExtra("bill_title", title);
                openMobilePayment.putExtra("bill_type", billType);
                openMobilePayment.putExtra("mid_bill_paid", Boolean.parseBoolean(result.get(12)));
                }
            else
                openMobilePayment.putExtra("midTerm", "not_exists");
        }
        else {
            openMobilePayment.putExtra("finalTerm", "not_exists");
            // With no final term, the mid section starts one place after the marker, at index 4.
            if (!result.get(4).equals("midTerm")) {
                openMobilePayment.putExtra("midTerm", "exists");
                openMobilePayment.putExtra("mid_bill_identifier", result.get(5));
                openMobilePayment.putExtra("mid_payment_identifier", result.get(7));
                openMobilePayment.putExtra("mid_cycle", result.get(6));
                openMobilePayment.putExtra("mid_total_bill_debt", Integer.parseInt(result.get(4)));
                openMobilePayment.putExtra("customer_phone_number", phoneNumber);
                openMobilePayment.putExtra("bill_title", title);
                openMobilePayment.putExtra("bill_type", billType);
                openMobilePayment.putExtra("mid_bill_paid", Boolean.parseBoolean(result.get(8)));
            }
            else
                openMobilePayment.putExtra("midTerm", "not_exists");
        }
        startActivity(openMobilePayment);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Hands the whole violation reply to its own screen as a string array list. The cast works
     * because the only caller passes inquiryResult, which is an ArrayList. The barcode and owner
     * title are read from the fields before AddBillInquiryTask clears them.
     */
    public void openViolationPayment(List<String> result) {
        String vehicleBarcode = billNumberInput.getText().toString();
        String vehicleOwner = titleInput.getText().toString();

        Intent openViolationPayment = new Intent(context, GhabzinoBillViolationPaymentActivity.class);

        Bundle extras = new Bundle();
        extras.putStringArrayList("result", (ArrayList<String>) result);
        extras.putString("vehicleBarcode", vehicleBarcode);
        extras.putString("vehicleOwner", vehicleOwner);
        openViolationPayment.putExtras(extras);

        startActivity(openViolationPayment);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Runs the help request through a callback instead of an AsyncTask. The dialog is shown at
     * most once, and requester.new HelpTask builds the request as an inner instance bound to this
     * task's requester. An expired token leaves the dialog up so the replay can reuse it. Any
     * other reply, including an empty list, dismisses the dialog and goes to
     * CreditViewUpdater.updateGetHelpUI.
     */
    public class GetHelpTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper requester = new AsyncTaskHelper(context);
        public CreditViewUpdater responder = new CreditViewUpdater(context);

        public void execute(){
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // billTypeKey comes from onResume, so whatever key the last onResume set is sent.
            requester.new HelpTask(context, this, billTypeKey).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {

            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    retryHelp = true;
                    new RefreshTokenTask().execute();
                }
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    responder.updateGetHelpUI(result);
                }
            }
            else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                responder.updateGetHelpUI(result);
            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens in the background. On the main thread it
     * then stores the access token (index 3), expiry (4) and refresh token (6) and replays one
     * flagged task. The dialog is left showing on success, so the replayed task sees a non-null
     * field and reuses it instead of opening another.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        public RefreshTokenTask() {

        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {

            // The network call runs on the background thread. The session's stored refresh token
            // is read with getValueEncoded, the counterpart of the setValueEncoded writes below.
            result = session.getRefreshToken(session.getValue("cellphoneNumber"),
                    session.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                // Index 1 is compared with the exact string "false". Any other value goes to the
                // error branches, and a reply shorter than 7 entries throws, which the catch
                // handles.
                if (result.get(1).equals("false")) {//false means there is no error

                    session.setValueEncoded("access_token", result.get(3));
                    session.setValue("expires_in", result.get(4));
                    session.setValueEncoded("refresh_token", result.get(6));

                        // Only the first retry flag that is set gets replayed, in this fixed
                        // order. The flags are cleared once the refresh has been handled, so
                        // only the request that just failed is replayed.
                        if (retryHelp)
                            new GetHelpTask().execute();
                        else if (retryElectricList)
                            new ElectricBillListTask().execute();
                        else if (retryAddElectric)
                            new AddElectricBillTask().execute();
                        else if (retryRemoveElectric)
                            new RemoveElectricBillTask().execute();
                        else if (retryBranch)
                            new BranchDataTask().execute();
                        else if (retryBillList)
                            new BillListTask().execute();
                        else if (retryAddBill)
                            new AddBillInquiryTask().execute();
                        else if (retryRemoveBill)
                            new RemoveBillTask().execute();
                        else if (retryGas)
                            new GasBillInquiryTask().execute();
                        else if (retryWater)
                            new WaterBillInquiryTask().execute();
                        else if (retryPhone)
                            new PhoneBillInquiryTask().execute();
                        else if (retryMci)
                            new MciBillInquiryTask().execute();
                        else if (retryMtn)
                            new MtnBillInquiryTask().execute();
                        else if (retryRightel)
                            new RightelBillInquiryTask().execute();
                        else if (retryViolation)
                            new ViolationInquiryTask().execute();
                    }
                else if (!result.get(0).equals("pod.invalid_grant")) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, "خطا در ارتباط با سرور");
                }
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    session.setValue("haveBeenLoggedInBefore", "false");
                    Intent openRegister = new Intent(context, RegisterActivity.class);
                    startActivity(openRegister);
                    finish();
                    AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                }
            } catch (Exception e) {

                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            } finally {
                // Runs after the replayed task's execute call has returned but before its
                // onPostExecute can run on the main thread. If that task hits another token error,
                // its new flag is therefore not lost.
                clearRetryFlags();
            }
        }
    }

    /**
     * Resets every retry flag so that a later refresh replays nothing from an earlier failure.
     */
    private void clearRetryFlags() {
        retryHelp = false;
        retryElectricList = false;
        retryAddElectric = false;
        retryRemoveElectric = false;
        retryBranch = false;
        retryBillList = false;
        retryAddBill = false;
        retryRemoveBill = false;
        retryGas = false;
        retryWater = false;
        retryPhone = false;
        retryMci = false;
        retryMtn = false;
        retryRightel = false;
        retryViolation = false;
    }

    /**
     * Loads the saved bills for one type. The reply is three header entries (code, error flag,
     * message) followed by triples that each become a BillItem. For example, 9 entries give two
     * bills, and 10 entries give two bills with one entry left over in parts.
     */
    public class BillListTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> parts = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // BillType_FN asks for both FN and FNM bills as one comma-joined type. BillType_FNM
            // alone asks only for FNM.
            if (billType.equals(SessionStore.BillType.BillType_FN.toString()))
                result = session.getBillInquiryList(session.getValue("cellphoneNumber"), SessionStore.BillType.BillType_FN.toString() + "," + SessionStore.BillType.BillType_FNM.toString());
            else
                result = session.getBillInquiryList(session.getValue("cellphoneNumber"), billType);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                // A null reply shows the inline server-error text, switches to the entry form and
                // dismisses the dialog.
                if (result == null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    billListView.setAdapter(null);
                    subtitleText.setVisibility(View.GONE);
                    formLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    showConnectionError();
                }

                if (result.size() > 1) {

                    // Boolean.parseBoolean returns true only for "true" (any letter case), so any
                    // other flag value here counts as success.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        errorText.setVisibility(View.GONE);
                        billListView.setAdapter(null);
                        bills.clear();
                        // Exactly 3 entries means the header alone, with no saved bills, so the
                        // entry form is shown in place of the list.
                        if (result.size() == 3) {
                            errorText.setVisibility(View.VISIBLE);
                            billListView.setAdapter(null);
                            subtitleText.setVisibility(View.GONE);
                            formLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        }
                        else {
                            // Fills parts up to three entries, turns them into a BillItem and
                            // clears it. Entries that cannot complete a triple are not shown.
                            for (int i = 3; i < result.size(); i++) {
                                if (parts.size() < 3) {
                                    parts.add(result.get(i));
                                    if (parts.size() == 3) {
                                        BillItem newBill = new BillItem(parts.get(0), parts.get(1), parts.get(2));
                                        bills.add(newBill);
                                        parts.clear();
                                    }
                                }
                            }
                            // When no complete triple arrived (for example 4 or 5 entries), the
                            // layouts stay as they were.
                            if (bills.size() > 0) {

                                formLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                                showBills();
                            }
                        }
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryBillList = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The overlay covers the list before the update or message screen opens,
                        // and onResume removes it on return.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (result.get(0).equals("version_is_not_valid"))
                            AppUtils.forceUpdateKipod(activity, context, result.get(2));
                        else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") || result.get(0).equals("not_matched_token_username")
                                || result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        } else
                            showErrorMessage(result.get(2));
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * First step of adding an electric bill: looks up branch data for the entered number. The
     * number is read in onPreExecute because views may only be touched on the main thread, not in
     * doInBackground. On success the reply is copied into inquiryResult and AddElectricBillTask
     * starts with the dialog still showing.
     */
    public class BranchDataTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.getBranchData(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Copies rather than stores a reference, so inquiryResult keeps these
                        // entries while this task's result field is later replaced.
                        inquiryResult.addAll(0, result);
                        new AddElectricBillTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryBranch = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The generic message screen, with the message at index 2, opens only when
                        // ShowErrorMessage returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.connection_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.connection_error));
            }
        }
    }

    /**
     * Saves the entered electric bill under the user's account, then opens the payment screen from
     * the branch reply kept in inquiryResult. The user's phone number is sent twice, and the bill
     * number and converted title are sent as one-element arrays.
     */
    public class AddElectricBillTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";
        public String convertedTitle = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
                convertedTitle = AppUtils.convertPersianToEnglish(titleInput.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            String[] billNumbers = new String[]{billNumber};
            String[] titles = new String[]{convertedTitle};
            String nationalCode = session.getValue("nationalCode");

            // A national code missing from the session is sent as "0".
            if (nationalCode.equals(""))
                nationalCode = "0";

            result = session.addElectricBill(session.getValue("cellphoneNumber"), session.getValue("cellphoneNumber"), nationalCode, billNumbers, titles);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // openMobilePayment reads the title field, so the inputs must be cleared
                        // only after it returns. The dialog is not dismissed here;
                        // ElectricBillListTask reuses it and closes it when the list arrives.
                        transparentLayout.setVisibility(View.VISIBLE);
                        openMobilePayment(inquiryResult);
                        billNumberInput.setText("");
                        titleInput.setText("");
                        new ElectricBillListTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryAddElectric = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Loads the saved electric bills. The reply is three header entries followed by pairs, each
     * becoming an ElectricBillListDataItem. For example, 7 entries give two items, and 3 entries
     * mean an empty list, so the entry form is shown. Both lists are cleared before they are
     * refilled, so a reload never duplicates items.
     */
    public class ElectricBillListTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> parts = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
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

            result = session.getElectricBillList(session.getValue("cellphoneNumber"), session.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                // A null reply shows the inline server-error text, switches to the entry form and
                // dismisses the dialog.
                if (result == null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    billListView.setAdapter(null);
                    subtitleText.setVisibility(View.GONE);
                    formLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    showConnectionError();
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        errorText.setVisibility(View.GONE);
                        billListView.setAdapter(null);
                        electricBills.clear();
                        reversedElectricBills.clear();
                        if (result.size() == 3) {
                            errorText.setVisibility(View.VISIBLE);
                            billListView.setAdapter(null);
                            subtitleText.setVisibility(View.GONE);
                            formLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        }
                        else {
                            for (int i = 3; i < result.size(); i++) {
                                if (parts.size() < 2) {
                                    parts.add(result.get(i));
                                    if (parts.size() == 2) {
                                        ElectricBillListDataItem electricBill = new ElectricBillListDataItem(parts.get(0), parts.get(1));
                                        electricBills.add(electricBill);
                                        parts.clear();
                                    }
                                }
                            }
                            if (electricBills.size() > 0) {
                                formLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);

                                // Walks electricBills from the end, so [A, B, C] becomes [C, B, A]
                                // in reversedElectricBills.
                                for (int i = electricBills.size(); i > 0; i--) {
                                    ElectricBillListDataItem electricBill = electricBills.get(i - 1);

                                    reversedElectricBills.add(electricBill);
                                }
                                showElectricBills();
                            }
                        }
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryElectricList = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (result.get(0).equals("version_is_not_valid"))
                            AppUtils.forceUpdateKipod(activity, context, result.get(2));
                        else if (result.get(0).equals("not_complete_pod_profile")) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        } else if (result.get(0).equals("not_found_user") || result.get(0).equals("not_found_wallet") || result.get(0).equals("not_matched_token_username")
                                || result.get(0).equals("inactiveted_user")) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                        else if (result.get(0).equals("powerBill.mobile_not_registered"))
                            showErrorMessage("");
                        else
                            showErrorMessage(result.get(2));
                    }
                } else {
                    // Unlike BillListTask, a reply of one entry or fewer also puts the inline
                    // server-error text in place of the list.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("خطا در برقراری ارتباط با سرور");
                    billListView.setAdapter(null);
                    showConnectionError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("خطا در برقراری ارتباط با سرور");
                billListView.setAdapter(null);
                showConnectionError();
            }
        }
    }

    /**
     * Deletes one electric bill. Its identifier is the part before the first "#" in the
     * "electricBillInfoForDelete" session value, so "12345#home" sends "12345". On success it
     * dismisses the dialog and reloads the list, which opens a new dialog.
     */
    public class RemoveElectricBillTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billIdentifier = "";
        public String nationalCode = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Splitting a value that has no "#" returns the whole value as the only part, so
                // that case does not throw.
                billIdentifier = session.getValue("electricBillInfoForDelete").split("#")[0];
                nationalCode = session.getValue("nationalCode");

                if (nationalCode.equals(""))
                    nationalCode = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.removeElectricBill(session.getValue("cellphoneNumber"), session.getValue("cellphoneNumber"), nationalCode, billIdentifier);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        new ElectricBillListTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryRemoveElectric = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Deletes one saved bill identified by the bill and payment identifiers stored as
     * "bill#payment" under "ghabzinoBillInfoForDelete". On success it reloads the list with the
     * dialog still up, unlike RemoveElectricBillTask, which dismisses it first.
     */
    public class RemoveBillTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billIdentifier = "";
        public String paymentIdentifier = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                String deleteBill = session.getValue("ghabzinoBillInfoForDelete");
                billIdentifier = deleteBill.split("#")[0];
                // A value without "#" throws here. The empty catch swallows it, and
                // paymentIdentifier stays "".
                paymentIdentifier = deleteBill.split("#")[1];
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.removeBillInquiry(session.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    if (result.get(1).equals("false"))
                        new BillListTask().execute();
                    else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryRemoveBill = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Saves the bill that was just looked up, sending activeBillType. It then picks the payment
     * screen by billType and fills it from inquiryResult. An inquiry reply of exactly 3 entries
     * has no bill data, so the message at its index 2 is shown instead. Afterwards inquiryResult
     * is cleared and the list reloads. A token replay rereads the current fields in onPreExecute.
     */
    public class AddBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";
        public String convertedTitle = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
                convertedTitle = AppUtils.convertPersianToEnglish(titleInput.getText().toString());
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.addBillInquiry(session.getValue("cellphoneNumber"), billNumber, activeBillType, convertedTitle);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    if (result.get(1).equals("false")) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        // Water and gas go to their own payment builders. The three mobile types
                        // and TC share the two-term builder, and violations open their own screen.
                        if (billType.equals(SessionStore.BillType.BillType_WA.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openWaterPayment(inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }

                        else if (billType.equals(SessionStore.BillType.BillType_GA.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openGasPayment(inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }

                        else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openTwoTermBillPayment(billNumber, inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }

                        else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openTwoTermBillPayment(billNumber, inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }

                        else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openTwoTermBillPayment(billNumber, inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }

                        else if (billType.equals(SessionStore.BillType.BillType_TC.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openTwoTermBillPayment(billNumber, inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }
                        else if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString())){
                            if (inquiryResult.size() == 3){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                        inquiryResult.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }
                            else
                                openViolationPayment(inquiryResult);
                            billNumberInput.setText("");
                            titleInput.setText("");
                        }
                        // Cleared only after the payment screen has been started, since every
                        // branch above reads it.
                        inquiryResult.clear();
                        new BillListTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryAddBill = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        titleInput.setText("");
                        billNumberInput.setText("");
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else {
                    // On a failed or malformed save, the overlay is hidden and both inputs are
                    // cleared, so the user has to type the bill again.
                    transparentLayout.setVisibility(View.GONE);
                    titleInput.setText("");
                    billNumberInput.setText("");
                    showConnectionError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                transparentLayout.setVisibility(View.GONE);
                titleInput.setText("");
                billNumberInput.setText("");
                showConnectionError();
            }
        }
    }

    /**
     * Looks up a gas bill by subscription code. A success flag of exactly "false" copies the
     * reply, sets activeBillType to GA and chains into AddBillInquiryTask, which opens
     * openGasPayment. The dialog is not dismissed between the two tasks.
     */
    public class GasBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.gazBillInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (result.get(1).equals("false")) {
                        inquiryResult.addAll(0, result);
                        activeBillType = SessionStore.BillType.BillType_GA.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryGas = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Looks up a water bill by identifier and, on success, chains into AddBillInquiryTask as type
     * WA. That task reads the reply through openWaterPayment's fixed positions 3 to 27.
     */
    public class WaterBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.waterBillInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (result.get(1).equals("false")) {
                        inquiryResult.addAll(0, result);
                        activeBillType = SessionStore.BillType.BillType_WA.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryWater = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Looks up a landline bill by number with area code. On success it chains into
     * AddBillInquiryTask as type TC, which reads the two-term reply layout.
     */
    public class PhoneBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.phoneBillInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (result.get(1).equals("false")) {
                        inquiryResult.addAll(0, result);
                        activeBillType = SessionStore.BillType.BillType_TC.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryPhone = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Looks up a BillType_MCI mobile bill by number. The reply is read later by
     * openTwoTermBillPayment, so it must follow that two-section layout.
     */
    public class MciBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.MCIBillInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (result.get(1).equals("false")) {
                        inquiryResult.addAll(0, result);
                        activeBillType = SessionStore.BillType.BillType_MCI.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryMci = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Same flow as the other mobile inquiries but through session.MTNBillInquiry, with
     * activeBillType set to BillType_MTN and retryMtn used for the token replay.
     */
    public class MtnBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.MTNBillInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (result.get(1).equals("false")) {
                        inquiryResult.addAll(0, result);
                        activeBillType = SessionStore.BillType.BillType_MTN.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryMtn = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Same flow through session.rightelBillInquiry, with activeBillType set to BillType_RGHTL and
     * retryRightel used for the token replay.
     */
    public class RightelBillInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.rightelBillInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (result.get(1).equals("false")) {
                        inquiryResult.addAll(0, result);
                        activeBillType = SessionStore.BillType.BillType_RGHTL.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryRightel = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }

    /**
     * Looks up traffic violations for the entered vehicle barcode. Unlike the other inquiry tasks,
     * it tests the flag with Boolean.parseBoolean, so any value other than "true" counts as
     * success.
     */
    public class ViolationInquiryTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billNumber = "";

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billNumber = billNumberInput.getText().toString();
                AppUtils.convertPersianToEnglish(titleInput.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = session.violationInquiry(session.getValue("cellphoneNumber"), billNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result.size() > 1) {
                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        inquiryResult.addAll(0, result);
                        // The motor radio saves the bill as FN and the car radio as FNM. If
                        // neither is checked, activeBillType keeps its previous value.
                        if (motorRadio.isChecked())
                            activeBillType = SessionStore.BillType.BillType_FN.toString();
                        else if (carRadio.isChecked())
                            activeBillType = SessionStore.BillType.BillType_FNM.toString();
                        new AddBillInquiryTask().execute();
                    } else if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                        retryViolation = true;
                        new RefreshTokenTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error_message),
                                    result.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }
                } else
                    showConnectionError();
            } catch (Exception e) {
                e.printStackTrace();
                showConnectionError();
            }
        }
    }
}
