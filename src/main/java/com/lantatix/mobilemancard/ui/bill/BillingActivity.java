/*
 * Lets the user enter or scan a bill ID and payment code, looks the bill up in the background,
 * then fetches gift data and opens a payment screen with everything gathered in a Bundle. The pay
 * button's touch listener starts the chain: getBillInfoCustomTask, then getGiftCustomTask, then
 * NewPaymentActivity. The loan tasks lead to PaymentActivity instead. All steps share
 * progressDialog, which is created once when the lookup starts and dismissed by whichever step
 * ends the chain. They also share transparentLayout, which is shown when another screen is
 * launched and hidden again in onResume. A deeplink launch skips the extras and seeds a single
 * wallet payment type and a fixed product ID.
 */
package com.lantatix.mobilemancard.ui.bill;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.HelpDialog;
import a6.TaskCallback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in onCreate; it is passed to the keyboard hider and
     * the error-message helper.
     */
    public static Activity activity;
    public RelativeLayout mainLayout;
    public RealtimeBlurView transparentLayout;
    public EditText billingIdEditText, paymentCodeEditText;
    public TextView txtScanBillBarcode, txtBillIdText, txtPaymentCodeText;
    public ImageView imgBillBarcodeScanner;

    /**
     * Filled by getGiftCustomTask and forwarded to the payment screen under "giftResult".
     */
    public List<String> giftResult = new ArrayList<>();
    /**
     * Filled by the loan tasks in groups of parsed strings; sent empty if those tasks never ran.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    /**
     * Seeded with one wallet entry on a deeplink launch, or replaced by the list parsed from the
     * "metaData" extra.
     */
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();

    /**
     * Parallel to mainValues: index i of one pairs with index i of the other. Pairs are appended
     * on each successful gift lookup and are not cleared anywhere in this class.
     */
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();

    public String productId, productName;
    /**
     * Raw scanner output from the last successful scan; it is split into the two fields in
     * onActivityResult.
     */
    public String barCodeData = "";
    /**
     * Request code matched in onRequestPermissionsResult to continue into the scanner after the
     * user answers.
     */
    public int CAMERA_PERMISSION_REQUEST = 12;
    /**
     * Parsed from index 3 of the bill lookup result, so that value must be an integer string.
     */
    public int invoiceAmount;

    public Button btnPayingBill;
    public Context context;
    /**
     * Shared singleton; its context is pointed at this activity in onCreate before any web call is
     * made.
     */
    public SessionStore apiClient = SessionStore.instance;
    public Typeface tf, tf_bold;
    /**
     * A null value means no dialog is up. onPreExecute creates one only when it is null, and each
     * terminal step dismisses it and resets it to null.
     */
    public JsonCustomProgressDialog progressDialog;

    /**
     * Set when the launching intent carries a data URI; it changes what onBackPressed and
     * ActivityHelper do.
     */
    public boolean comeFromDeeplink = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        // Orientation is locked to portrait in code only below API 26.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The static handle and the singleton's context are set before initUI and before any task
        // can read them.
        BillingActivity.activity = this;
        context = this;
        apiClient.context = context;

        Toolbar pageToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(pageToolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar serves only as the action bar holder; the visible title is the separate
        // TextView styled in onResume.
        actionBar.hide();

        // Must run before the touch listener setup below, which reads btnPayingBill.
        initUI();

        Intent thisActivity = getIntent();
        String action = thisActivity.getAction();
        Uri data = thisActivity.getData();
        // A data URI means a deeplink launch, so there are no extras to read.
        if (data != null) {
            comeFromDeeplink = true;
            // If the main screen is alive, its overlay is shown. Otherwise the application state
            // is initialized here, because nothing earlier did it.
            if(MainActivity.activity != null)
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            else
                App.initialize(this);

            // Without extras there is no metaData, so one wallet payment type and a fixed product
            // ID are supplied directly.
            PaymentTypeDataItem item = new PaymentTypeDataItem("wallet", "کیف پول", true, true);
            paymentTypeValues.add(item);
            productId = "19398";
        }
        else {
            // Normal launch: product ID, help text and payment types come from the extras, and a
            // missing bundle leaves them unset.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
                getBundleExtra(bundle);
        }

        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.setup(comeFromDeeplink);

        // The button position is captured once, at this point in onCreate, and reused for every
        // ACTION_UP hit test.
        final float viewX = btnPayingBill.getX();
        final float viewY = btnPayingBill.getY();
        btnPayingBill.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Swaps the pressed background on touch down; ACTION_UP and ACTION_CANCEL
                        // restore the normal one.
                        btnPayingBill.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // The confirmation runs only if the lift point falls inside the rectangle
                        // built from the captured position and the button's current size. The
                        // background is restored either way.
                        if (x >= viewX && x <= viewX + btnPayingBill.getWidth() &&
                                y >= viewY && y <= viewY + btnPayingBill.getHeight()) {
                            payingBillConfirmationButtonClick();
                        }
                        btnPayingBill.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        btnPayingBill.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false also passes each event to the button's own touch handling.
                return false;
            }
        });

        // Only the scanner image goes through onClick; the pay button is driven by the touch
        // listener above.
        imgBillBarcodeScanner.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that was made visible just before another screen was launched.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onClick(View view) {
        // Only the scanner image is acted on; other view IDs fall through with no effect.
        switch (view.getId()) {
            case R.id.imgBillBarcodeScanner:
                requestCameraPermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as on a cancelled request, makes grantResults[0] throw; the
        // exception is caught and printed with no message shown.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent dialogIntent = new Intent(context, BarcodeScannerActivity.class);
                    // The extra tells the scanner which screen called it. Request code 100 is what
                    // onActivityResult checks.
                    dialogIntent.putExtra("selectedActivityForCamera", "BillingActivity");
                    startActivityForResult(dialogIntent, 100);
                } else {
                    AppUtils.showToast(context,"اجازه دسترسی به دوربین داده نشد!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or another request code leaves both fields untouched.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            barCodeData = data.getStringExtra("barcodeData");
            // An empty scan also leaves the fields as they were.
            if (!barCodeData.equals("")) {
                try {
                    // The first half becomes the bill ID and the text after index length/2 becomes
                    // the payment code, so the middle character is skipped. For a 30-char string,
                    // [0,15) and [16,30) are used; for 29 chars, [0,14) and [15,29). Leading zeros
                    // are lost in the Long round trip.
                    long mainPart1 = Long.parseLong((String) barCodeData.subSequence(0, barCodeData.length() / 2));
                    long mainPart2 = Long.parseLong((String) barCodeData.subSequence(barCodeData.length() / 2 + 1, barCodeData.length()));
                    billingIdEditText.setText(String.valueOf(mainPart1));
                    paymentCodeEditText.setText(String.valueOf(mainPart2));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-numeric part, an overflow past Long range or a null extra lands here,
                    // and both fields are set to "0".
                    billingIdEditText.setText("0");
                    paymentCodeEditText.setText("0");
                }
            }
        }
    }

    /**
     * If the camera permission is already granted, the scanner opens at once. Otherwise the flow
     * resumes in onRequestPermissionsResult.
     */
    public void requestCameraPermission() {
        String permissions[] = {Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(BillingActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
        } else {
            Intent dialogIntent = new Intent(context, BarcodeScannerActivity.class);
            dialogIntent.putExtra("selectedActivityForCamera", "BillingActivity");
            startActivityForResult(dialogIntent, 100);
        }
    }

    @Override
    public void onBackPressed() {

        // A deeplink screen just closes. If no main screen exists, the app is restarted at the
        // splash screen with NEW_TASK and CLEAR_TOP, so the user is not left with nothing.
        if(comeFromDeeplink) {
            finish();
            if(MainActivity.activity == null)
                startActivity(new Intent(this, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else {
            // A normal launch closes with the slide animation pair.
            this.finish();
            BillingActivity.this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }

        super.onBackPressed();
    }

    /**
     * Reads productId and shows the help dialog with helpDescription. It then replaces the
     * paymentTypeValues reference with whatever AppUtils.parsePaymentTypes returns, so the clear
     * just before only affects the discarded list.
     */
    public void getBundleExtra(Bundle bundle) {
        productId = bundle.getString("productId");
        String helpMessage = bundle.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.showHelp(helpMessage);
        String metaData = bundle.getString("metaData");
        paymentTypeValues.clear();
        paymentTypeValues = AppUtils.parsePaymentTypes(metaData);
    }

    /**
     * Binds every view field used elsewhere. Labels get tf, while the inputs and the pay button
     * get tf_bold.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtBillIdText = (TextView) findViewById(R.id.txtBillIdText);
        txtPaymentCodeText = (TextView) findViewById(R.id.txtPaymentCodeText);

        txtBillIdText.setTypeface(tf);
        txtPaymentCodeText.setTypeface(tf);

        billingIdEditText = (EditText) findViewById(R.id.billingIdEditText);
        billingIdEditText.setTypeface(tf_bold);
        // Both inputs are capped at 15 characters, matching each half of a 30-character scan.
        billingIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        paymentCodeEditText = (EditText) findViewById(R.id.paymentCodeEditText);
        paymentCodeEditText.setTypeface(tf_bold);
        paymentCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        btnPayingBill = (Button) findViewById(R.id.btnPayingBill);
        btnPayingBill.setTypeface(tf_bold);

        imgBillBarcodeScanner = (ImageView) findViewById(R.id.imgBillBarcodeScanner);
        imgBillBarcodeScanner.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_barcode));

        txtScanBillBarcode = (TextView) findViewById(R.id.txtScanBillBarcode);
        txtScanBillBarcode.setTypeface(tf);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }

    /**
     * Shared failure exit for the tasks: hides the overlay, dismisses the dialog if it is showing
     * and shows a network toast. A dialog that exists but is not showing keeps its reference.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    public void payingBillConfirmationButtonClick() {
        // Nothing is sent unless AppUtils.canProceed passes. The keyboard is hidden in every case.
        if (AppUtils.canProceed(context,"")) {
            int comp1 = billingIdEditText.getText().toString().length();
            int comp2 = paymentCodeEditText.getText().toString().length();
            // Each empty field gets its own toast. The lookup starts only when both have at least
            // one character.
            if (comp1 == 0 && comp2 == 0) {
                AppUtils.showToast(context, "لطفا شناسه قبض و شناسه پرداخت را وارد کنید.");
            }
            else if (comp1 == 0) {
                AppUtils.showToast(context, "لطفا شناسه قبض را وارد کنید.");
            }
            else if (comp2 == 0) {
                AppUtils.showToast(context, "لطفا شناسه پرداخت را وارد کنید.");
            }
            else if (comp1 > 0 && comp2 > 0) {
                BillingActivity.getBillInfoCustomTask getBillInfoCustomTask = new BillingActivity.getBillInfoCustomTask();
                // The Intent array is empty; doInBackground ignores its argument and reads the
                // fields captured in onPreExecute.
                getBillInfoCustomTask.execute(new Intent[0]);
            }
        }
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Bill lookup. Only indexes 1 to 4 of the result list are read: index 1 "false" takes the
     * success path, index 2 holds the error text, index 3 the amount and index 4 the bill type
     * label.
     */
    public class getBillInfoCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String billingId = "";
        public String paymentCode = "";

        private getBillInfoCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Reuses a dialog that is already up, for example from an earlier lookup that did
                // not dismiss it.
                if(progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog.show();
                }

                // The field text is read here on the UI thread, because doInBackground runs off
                // the main thread.
                billingId = billingIdEditText.getText().toString().trim();
                paymentCode = paymentCodeEditText.getText().toString().trim();

            }catch (Exception e){}
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // The server call uses the phone number stored in the session under "cellphoneNumber".
            result = apiClient.webService.getBillInfo(apiClient.getValue("cellphoneNumber"), billingId, paymentCode);
            return null;
        }

        @Override
        public void onPostExecute(Void feed) {

            try {
                // A result of one element or fewer is treated as a network failure.
                if(result.size() > 1){

                    if(result.get(1).equals("false")){

                        // For this one type label, the bill ID is handed back to the caller
                        // through setResult and the screen closes, with no payment flow.
                        if(result.get(4).equals("برق")){
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            Intent data = new Intent();
                            data.putExtra("billId", billingIdEditText.getText().toString());
                            setResult(RESULT_OK, data);
                            onBackPressed();

                        }else{
                            // For other types, the amount and product name are stored and the gift
                            // lookup starts. The dialog stays up until that lookup ends.
                            invoiceAmount = Integer.parseInt(result.get(3));
                            productName = "پرداخت قبض "+result.get(4);

                            getGiftCustomTask getGiftCustomTask = new getGiftCustomTask();
                            getGiftCustomTask.execute();
                        }

                    }
                    else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        // Error path: the overlay is shown, and ShowErrorMessage gets the first
                        // chance to handle the result. If it returns false, the generic failure
                        // screen shows the text at index 2.
                        transparentLayout.setVisibility(View.VISIBLE);

                        // Any exception in these steps, such as a short list or a non-numeric
                        // amount, falls to the catch below and ends in showNetworkErrorMessage.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            BillingActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }
            catch (Exception e){e.printStackTrace(); showNetworkErrorMessage();}
        }
    }

    /**
     * Gift lookup for productId. execute starts AsyncTaskHelper's GetGiftTask, which reports back
     * through onTaskComplete.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {}

        public void execute() {
            giftList = new String[]{productId};
            asyncClass.new GetGiftTask(context, getGiftCustomTask.this, giftList, "").execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared before refilling, so only the latest response is forwarded. An empty
            // response ends in the network error path.
            giftResult.clear();
            if(result.size() > 0){

                giftResult.addAll(0, result);

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Keys and values are appended in matching order so that NewPaymentActivity can
                // pair them by index.
                mainKeys.add("originActivity");
                mainKeys.add("productId");
                mainValues.add("BillingActivity");
                mainValues.add(productId);

                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, NewPaymentActivity.class);
                Bundle bundle = new Bundle();
                // The casts rely on these lists being ArrayLists; the loan lists go along even if
                // they are still empty.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putSerializable("paymentTypeValues", (Serializable)paymentTypeValues);
                bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                bundle.putString("billId", billingIdEditText.getText().toString().trim());
                bundle.putString("paymentId", paymentCodeEditText.getText().toString().trim());
                bundle.putString("productName", productName);
                bundle.putInt("invoiceAmount", invoiceAmount);

                // The same bundle is attached both nested under "BUNDLE" and flattened into the
                // extras, so the receiver can read either form.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                BillingActivity.this.startActivity(intent);
                BillingActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }else{
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches loan grantors and regroups the flat parsed list into items of six strings. If any
     * grantor results, plan loading is chained; otherwise PaymentActivity opens directly.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() {}

        public void execute() {
            Intent[] intent = new Intent[0];
            asyncClass.new LoanGrantorListTask(context, loanGrantorListCustomTask.this).execute(intent);
        }

        @Override
        public void onTaskComplete(List<String> result) {

            loanGrantorValues.clear();

            if(result.size() > 0) {
                data = updateViewUIClass.parseLoanGrantors(result);

                for (int i = 0; i < data.size(); i++) {
                    // tmpData is a field, so strings left from an incomplete group stay in it. For
                    // example, 13 strings give 2 items and leave 1 behind.
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 6) {
                            // Fields 1 and 2 must be integer strings; the parse is not guarded
                            // here.
                            LoanGrantorDataItem item = new LoanGrantorDataItem(tmpData.get(0),
                                    Integer.parseInt(tmpData.get(1)), Integer.parseInt(tmpData.get(2)), tmpData.get(3), tmpData.get(4), tmpData.get(5));
                            loanGrantorValues.add(item);
                            tmpData.clear();
                        }
                    }
                }

                // Only a non-empty grantor list goes on to fetch plans. Otherwise PaymentActivity
                // opens now with an empty plan list.
                if(loanGrantorValues.size() > 0){
                    loanPlanListCustomTask loanPlanListCustomTask = new loanPlanListCustomTask();
                    loanPlanListCustomTask.execute();
                }else{
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtras(bundle);
                    // Unlike the NewPaymentActivity launch, the origin, product and bill values go
                    // as top-level extras rather than in key/value lists.
                    intent.putExtra("originActivity", "BillingActivity");
                    intent.putExtra("productId", productId);
                    intent.putExtra("productPrice", "");
                    intent.putExtra("productName", productName);
                    intent.putExtra("invoiceAmount", invoiceAmount);
                    intent.putExtra("billId", billingIdEditText.getText().toString().trim());
                    intent.putExtra("paymentId", paymentCodeEditText.getText().toString().trim());
                    BillingActivity.this.startActivity(intent);
                    BillingActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
            else
                showNetworkErrorMessage();
        }
    }

    /**
     * Fetches loan plans, groups the parsed strings in fours and then always opens
     * PaymentActivity, or shows the network error on an empty response.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {}

        public void execute() {
            // A single empty string is the only input the plan task is given.
            String[] inputData = {""};
            asyncClass.new LoanPlanListTask(context, loanPlanListCustomTask.this).execute(inputData);
        }

        @Override
        public void onTaskComplete(List<String> result) {

            loanPlanValues.clear();
            if(result.size() > 0) {

                // The dialog is dismissed before parsing, so it is gone even if the grouping below
                // throws.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                data = updateViewUIClass.parseLoanPlans(result);

                for (int i = 0; i < data.size(); i++) {
                    // Same grouping as the grantor task but with four strings per item. Leftover
                    // strings stay in tmpData between calls.
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 4) {
                            LoanPlanDataItem item = new LoanPlanDataItem(tmpData.get(0),
                                    tmpData.get(1), tmpData.get(2), tmpData.get(3));
                            loanPlanValues.add(item);
                            tmpData.clear();
                        }
                    }
                }

                // Launches PaymentActivity with the same extras as the grantor-empty branch, now
                // with the plan list filled.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "BillingActivity");
                intent.putExtra("productId", productId);
                intent.putExtra("productPrice", "");
                intent.putExtra("productName", productName);
                intent.putExtra("invoiceAmount", invoiceAmount);
                intent.putExtra("billId", billingIdEditText.getText().toString().trim());
                intent.putExtra("paymentId", paymentCodeEditText.getText().toString().trim());
                BillingActivity.this.startActivity(intent);
                BillingActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            else
                showNetworkErrorMessage();
        }
    }

}
