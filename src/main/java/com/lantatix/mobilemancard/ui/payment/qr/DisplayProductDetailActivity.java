/*
 * Screen opened after a QR scan that collects a payment amount and, when the origin is
 * "AvandQRScanActivity", a product choice and quantity, then fetches gift data and hands
 * everything to PaymentActivity. getBundleExtra reads the intent extras and picks a layout: the
 * "QRScanActivity" origin shows the store and product id with an amount field, and any other
 * origin shows a product list that getProductListCustomTask loads after a short delay. Selecting a
 * list row through visibleListItem sets the unit price that the quantity buttons multiply, and a
 * TextWatcher reformats every edit of the amount field. The pay button's touch listener calls
 * confirmClickButton, which validates the amount and starts getGiftCustomTask, whose callback
 * builds the PaymentActivity intent from the shared public fields. writeQR keeps a short list of
 * recently scanned products in shared file storage.
 */
package com.lantatix.mobilemancard.ui.payment.qr;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.AvandProductDetailDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.AvandProductDetailInfoAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import fileshare.FileShareUtils;
import analytics.AnalyticsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Most state lives in public fields that getBundleExtra, visibleListItem and the quantity buttons
 * write, and that confirmClickButton and getGiftCustomTask read when the payment intent is built.
 */
public class DisplayProductDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Compared with "QRScanActivity" and "AvandQRScanActivity" to choose the layout, the
     * validation in confirmClickButton and the extras passed to PaymentActivity.
     */
    public String originActivity;

    /**
     * Parsed from the amount field with commas removed, or taken from avandProductPrice when the
     * Avand flow hides the amount layout.
     */
    public int invoiceAmount;
    public String productId;
    public String productName;
    /**
     * Comes from the extras, but visibleListItem overwrites it with the selected row's price
     * divided by 10, and the quantity buttons use it as the unit price from then on.
     */
    public String productPrice;
    public String terminalId;
    public String trackerId;
    public String storeName;
    /**
     * Both are read from positions 3 and 4 of the product list response; acceptorName is also what
     * updateList records through writeQR.
     */
    public String acceptorId;
    public String acceptorName;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Rows parsed from the product list response, five strings per row; every failure branch
     * clears it before the list is hidden.
     */
    public ArrayList<AvandProductDetailDataItem> values = new ArrayList<>();
    /**
     * Holds a copy of the last gift result so it can be sent as the "giftResult" string list
     * extra.
     */
    public List<String> giftResult = new ArrayList<>();

    /**
     * This class only reads these two lists, passing them to PaymentActivity as the "loanGrantor"
     * and "loanPlan" extras.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    /**
     * Shared session instance; supplies "cellphoneNumber", "avand_business_id" and the apiClient
     * used to load products.
     */
    public SessionStore themeMode;
    /**
     * Shared by both tasks: each creates a dialog only when this is null and sets it back to null
     * after dismissing, so a dialog that is already showing is reused instead of stacked.
     */
    public CustomProgressDialog progressDialog;

    public TextView txtEnterAmountText, txtStoreNameText, txtStoreName, txtProductIdText, txtProductId, txtFee;

    public EditText enterAmountEditText;

    public Button btnPayEnteredAmount, btnIncreaseProductQuantity, btnDecreaseProductQuantity;

    /**
     * Parsed with Boolean.parseBoolean, so any value other than "true" (case ignored), including
     * null, disables the amount field.
     */
    public String allowUserPrice;

    public AvandProductDetailInfoAdapter adapter;
    public ListView productDetailListListView;

    public RealtimeBlurView transparentLayout;

    public TextView txtProductDetailListNotExist, txtProductQuantityText;

    public Context context;
    public Activity activity;

    /**
     * Total for the chosen quantity, unit price times quantity; confirmClickButton uses it as
     * invoiceAmount when the amount layout is hidden.
     */
    public int avandProductPrice;
    /**
     * Quantity sent to PaymentActivity; visibleListItem resets it to 0, and the decrease button
     * also writes 0 when the count drops back to 1.
     */
    public int avandProductQuantity;

    // Define activity components
    public RelativeLayout avandProductDetailLayout;
    public LinearLayout enterAmountLayout, productQuantityLayout, productDetailLayout;
    public EditText productQuantityEditText;

    /**
     * All three empty means no product has been chosen; confirmClickButton rejects the Avand flow
     * in that state and onResume only presets the amount while productDetailPrice is empty.
     */
    public String productDetailPrice, productDetailId, productDetailName;
    /**
     * List position of the checked row, or -1 when none is checked.
     */
    public int selectedValue;

    /**
     * Runs before onCreate, so it only sets fields that need no views or context.
     */
    public DisplayProductDetailActivity() {
        //Set default values
        themeMode = SessionStore.instance;

        productDetailId = "";
        productDetailName = "";
        productDetailPrice = "";
        selectedValue = -1;

    }

    /**
     * Needs setContentView to have run and context to be set, since findViewById and the typeface
     * lookups depend on them; onCreate calls it before getBundleExtra, which writes into these
     * views.
     */
    private void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        // Declare TextView components and set the font
        txtEnterAmountText = findViewById(R.id.txtEnterAmountText);
        txtEnterAmountText.setTypeface(tf);

        txtStoreNameText = findViewById(R.id.txtStoreNameText);
        txtStoreNameText.setTypeface(tf);

        txtStoreName = (TextView) findViewById(R.id.txtStoreName);
        txtStoreName.setTypeface(tf_bold);

        txtProductIdText = (TextView) findViewById(R.id.txtProductIdText);
        txtProductIdText.setTypeface(tf);

        txtProductId = (TextView) findViewById(R.id.txtProductId);
        txtProductId.setTypeface(tf_bold);


        enterAmountEditText = (EditText) findViewById(R.id.enterAmountEditText);
        enterAmountEditText.setTypeface(tf_bold);
        //set the maximum length
        enterAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtFee = (TextView) findViewById(R.id.txtFee);
        txtFee.setTypeface(tf);

        txtProductQuantityText = findViewById(R.id.txtProductQuantityText);
        txtProductQuantityText.setTypeface(tf);

        txtProductDetailListNotExist = findViewById(R.id.txtProductDetailListNotExist);
        txtProductDetailListNotExist.setTypeface(tf);

        productDetailListListView = findViewById(R.id.productDetailListListView);

        productQuantityEditText = findViewById(R.id.productQuantityEditText);
        productQuantityEditText.setTypeface(tf_bold);
        //Declare the Quantity Button
        btnIncreaseProductQuantity = findViewById(R.id.btnIncreaseProductQuantity);
        btnIncreaseProductQuantity.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase));

        btnDecreaseProductQuantity = findViewById(R.id.btnDecreaseProductQuantity);
        btnDecreaseProductQuantity.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_decrease));

        //Declare the Button
        btnPayEnteredAmount = (Button) findViewById(R.id.btnPayEnteredAmount);
        btnPayEnteredAmount.setTypeface(tf_bold);

        // Declare the Layout
        productDetailLayout = (LinearLayout) findViewById(R.id.productDetailLayout);
        avandProductDetailLayout = (RelativeLayout) findViewById(R.id.avandProductDetailLayout);
        enterAmountLayout = (LinearLayout) findViewById(R.id.enterAmountLayout);
        productQuantityLayout = (LinearLayout) findViewById(R.id.productQuantityLayout);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_product_detail);

        // The portrait lock is requested only below API 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // set soft input
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both fields point at this activity; the inner task classes and helper calls use them.
        activity = this;
        context = this;

        new ActivityHelper(activity).attach();

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the action bar and then hidden.
        getSupportActionBar().hide();
        initUI();

        // get bundle of the calling activity
        Bundle extras = getIntent().getExtras();
        // Without extras getBundleExtra is skipped and originActivity, productId and productPrice
        // stay null.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Registered after getBundleExtra, so the text written there with formatPrice is not
        // reformatted, while the text onResume writes later does pass through the watcher.
        initEnterAmountEditText();

        // Read once here in onCreate and reused for every touch; ACTION_UP counts as a press only
        // when the release point falls inside the rectangle that starts at this point and spans
        // the button's current width and height.
        final float viewX = btnPayEnteredAmount.getX();
        final float viewY = btnPayEnteredAmount.getY();

        btnPayEnteredAmount.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Detect touch event
                float tempX = event.getX();
                float tempY = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down shows the pressed drawable and up restores the normal one, so the
                        // press look lasts only for the gesture.
                        btnPayEnteredAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (tempX >= viewX && tempX <= viewX + btnPayEnteredAmount.getWidth()) {
                            if (tempY >= viewY && tempY <= viewY + btnPayEnteredAmount.getHeight()) {
                                confirmClickButton();
                            }
                        }
                        btnPayEnteredAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event to the button's default handling as well.
                return false;
            }
        });

        // Both quantity buttons are handled by this activity's onClick.
        btnIncreaseProductQuantity.setOnClickListener(this);
        btnDecreaseProductQuantity.setOnClickListener(this);

        // Log QR Scan event
        AnalyticsLogger.logEvent("scan_qr", "", "", "", "",
                "", "", "", "", -1, "", "", "",
                "", "", "", "", "",
                "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit transition is applied after the activity finishes.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {

        super.onResume();

        // set visibility to default
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // "" and "?" mean no preset price. Otherwise the price is shown divided by 10. For
        // example, 50000 is shown as 5000. Once a product is selected, productPrice already
        // holds the divided unit price and the amount field is left as it is.
        if (!productPrice.equals("") && !productPrice.equals("?") && productDetailPrice.equals("")) {
            // Example: "50000" gives 50000, and the field receives "5000", which the watcher then
            // reformats.
            int price = Integer.parseInt(productPrice);
            if (price > 0) {
                // set amount
                enterAmountEditText.setText(price / 10 + "");

                // if enter step and has price > 0
                txtFee.setVisibility(View.VISIBLE);
            } else {
                // set amount
                enterAmountEditText.setText("");

                // if enter step and has price = 0 Because they are invisible in this step
                txtFee.setVisibility(View.INVISIBLE);
            }
        }

        // onResume runs after onCreate, so this follows the showSoftInput call that getBundleExtra
        // makes in the QRScanActivity flow.
        AppUtils.hideKeyboard(activity);

    }

    /**
     * Reached from the pay button's touch listener. Example: "12,500" becomes "12500" and then
     * 12500. A value above 2,147,483,647 makes parseInt throw, the catch prints the trace, and no
     * task is started.
     */
    public void confirmClickButton() {
        try {
            String enteredAmount = enterAmountEditText.getText().toString();
            // Check & store invoiceAmount
            if (enterAmountLayout.getVisibility() == View.VISIBLE) {
                if (enteredAmount.length() > 0) {
                    // check comma existence
                    if (enteredAmount.contains(",")) {
                        // remove thousands separator
                        enteredAmount = enteredAmount.replace(",", "");
                    }
                    invoiceAmount = Integer.parseInt(enteredAmount);
                    // Reject a zero invoiceAmount
                    if (invoiceAmount == 0) {
                        AppUtils.showMessage(context, "\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u0631\u06cc\u0627\u0644 \u0628\u0627\u0634\u062f.");
                        return;
                    }
                } else {
                    AppUtils.showMessage(context, getString(R.string.please_enter_amount));
                    return;
                }
            }

            // The Avand flow also needs a chosen product, and with the amount layout hidden it
            // pays the quantity total instead of the typed amount.
            if (originActivity.equals("AvandQRScanActivity")) {
                if (productDetailPrice.equals("") && productDetailId.equals("") && productDetailName.equals("")) {
                    AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0645\u062d\u0635\u0648\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                    return;
                }
                if (enterAmountLayout.getVisibility() != View.VISIBLE) {
                    invoiceAmount = avandProductPrice;
                }
            }

            // Client method for user pay action
            getGiftCustomTask task = new getGiftCustomTask();
            task.execute();

            // Hide keyboard
            AppUtils.hideKeyboard(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Example for increase: unit price "5000" with the field at "2" gives 3, avandProductPrice
        // 15000, and the amount field gets formatThousands(15000). Decrease from 2 to 1 stores 0
        // as the quantity, the same value visibleListItem uses for a single item; at 1 nothing
        // changes.
        int quantity = 0;
        switch (v.getId()) {
            case R.id.btnIncreaseProductQuantity:
                // A unit price of 0, which visibleListItem stores for rows that have no price,
                // blocks the increase and shows a message instead.
                if (Integer.parseInt(productPrice) > 0) {
                    quantity = Integer.parseInt(productQuantityEditText.getText().toString());
                    // Counts below 1 are left as they are.
                    if (quantity >= 1) {
                        quantity += 1;
                        productQuantityEditText.setText(String.valueOf(quantity));
                        avandProductQuantity = quantity;
                        avandProductPrice = (Integer.parseInt(productPrice) * quantity);
                        enterAmountEditText.setText(AppUtils.formatThousands((Integer.parseInt(productPrice) * quantity)));
                    }
                } else {
                    AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0645\u0628\u0644\u063a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                }
                break;
            case R.id.btnDecreaseProductQuantity:
                quantity = Integer.parseInt(productQuantityEditText.getText().toString());
                if (quantity > 1) {
                    quantity -= 1;
                    productQuantityEditText.setText(String.valueOf(quantity));
                    if (quantity == 1) {
                        avandProductQuantity = 0;
                    } else {
                        avandProductQuantity = quantity;
                    }
                    avandProductPrice = (Integer.parseInt(productPrice) * quantity);
                    enterAmountEditText.setText(AppUtils.formatThousands((Integer.parseInt(productPrice) * quantity)));
                }

                break;
        }
    }

    // Get Bundle of Activity
    public void getBundleExtra(Bundle extras) {
        // These five keys are read for both origins; the name, store and price-permission keys
        // only for "QRScanActivity".
        originActivity = extras.getString("originActivity");
        productId = extras.getString("productId");
        productPrice = extras.getString("productPrice");
        terminalId = extras.getString("terminalId");
        trackerId = extras.getString("trackerId");

        // Only the exact string "QRScanActivity" takes this branch; every other origin gets the
        // product list layout.
        if (originActivity.equals("QRScanActivity")) {
            productDetailLayout.setVisibility(View.VISIBLE);
            avandProductDetailLayout.setVisibility(View.GONE);

            // show soft keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is forced up with the amount field focused, since the user normally
            // types the amount here.
            imm.showSoftInput(enterAmountEditText, InputMethodManager.SHOW_FORCED);
            enterAmountEditText.requestFocus();

            productName = extras.getString("productName");
            storeName = extras.getString("storeName");
            allowUserPrice = extras.getString("allowUserPrice");

            // set text to views
            txtStoreName.setText(storeName);
            txtProductId.setText(productId);

            // productPrice must be a whole number string here or parseInt throws; this uses
            // formatPrice, not the formatThousands used elsewhere.
            enterAmountEditText.setText(AppUtils.formatPrice(Integer.parseInt(productPrice)));
            enterAmountEditText.setEnabled(Boolean.parseBoolean(allowUserPrice));

            // Recorded under the store name; the Avand flow records the acceptor name in
            // updateList once the response has supplied it.
            writeQR(productId, storeName);
        } else {// original activity is AvandQRScan
            productDetailLayout.setVisibility(View.GONE);
            avandProductDetailLayout.setVisibility(View.VISIBLE);
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // and the list request starts 800 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getProductListCustomTask task = new getProductListCustomTask();
                    task.execute();
                }
            }, 800);
        }
    }

    /**
     * Used by the gift callback when the result is empty; it clears the overlay and dialog before
     * the message appears.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /*************************************************
     * ********Update product list & view ************
     *************************************************/
    public void updateList() {
        // A new adapter is built over values on each call, with single choice mode so only one row
        // stays checked.
        adapter = new AvandProductDetailInfoAdapter(this, values);
        productDetailListListView.setAdapter(adapter);
        productDetailListListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        productDetailListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AvandProductDetailDataItem item = (AvandProductDetailDataItem) parent.getItemAtPosition(position);
            }
        });
        // acceptorName has to be set from the response before this call, since writeQR reads it.
        writeQR(productId, acceptorName);
    }

    /*************************************************
     * ********Visible Checked Items on ListView *****
     *************************************************/
    public void visibleListItem(int pos, AvandProductDetailDataItem item) {
        // pos is an adapter position, while getChildAt indexes only visible rows, so the first
        // visible position is subtracted; for example pos 7 with row 5 first on screen gives child
        // 2.
        View v = productDetailListListView.getChildAt(pos - productDetailListListView.getFirstVisiblePosition());
        RadioButton rbtnAvandProduct = (RadioButton) v.findViewById(R.id.rbtnAvandProduct);
        // The row's radio state decides whether the row becomes the selection or the selection is
        // cleared to -1.
        boolean addToList = rbtnAvandProduct.isChecked();
        if (addToList) {
            rbtnAvandProduct.setChecked(true);
            selectedValue = pos;
            productDetailId = item.getProductId();
            productDetailName = item.getProductName();
            productDetailPrice = item.getProductPrice();
        } else {
            rbtnAvandProduct.setChecked(false);
            selectedValue = -1;
        }
        // Any new choice resets the quantity to one item, stored as 0 in avandProductQuantity.
        avandProductQuantity = 0;
        productQuantityEditText.setText("1");
        // Item prices are divided by 10 here, so "50000" becomes 5000, which then serves as the
        // unit price for the quantity buttons.
        int price = Integer.parseInt(item.getProductPrice()) / 10;
        if (price > 0) {
            productPrice = String.valueOf(price);
            // show enterAmountLayout
            txtEnterAmountText.setText("\u0642\u06cc\u0645\u062a");
            enterAmountEditText.setText(AppUtils.formatThousands(price));
            productQuantityLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a price the field is cleared for the user to type an amount, and the
            // quantity controls are hidden.
            productPrice = String.valueOf(0);
            // set hint
            txtEnterAmountText.setText("\u0645\u0628\u0644\u063a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
            enterAmountEditText.setText("");
            productQuantityLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores up to three "id - name" lines joined by "\r\n" under the "qr" key. For a multi-line
     * name only the second line is kept. An id already present leaves the file unchanged.
     */
    public void writeQR(String productId, String acceptName) {
        if (acceptName.contains("\n")) {
            String[] multiLineName = acceptName.split("\n");
            acceptName = multiLineName[1];
        }
        String qrString = FileShareUtils.read("qr");
        if (qrString.equals("")) {
            //we don't have any qr code before, so we write it directly in the file
            qrString += productId + " - " + acceptName;
            FileShareUtils.write(context, "qr", qrString);
        } else {
            String[] oldQRs = qrString.split("\r\n");
            boolean exist = false;
            for (int i = 0; i < oldQRs.length; i++) {
                String[] items = oldQRs[i].split(" - ");
                if (items[0].equals(productId)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // Fewer than three entries: the new one is added at the end. Otherwise it goes
                // first, followed by the first two old entries; for example A, B, C plus D gives
                // D, A, B.
                if (oldQRs.length < 3) {
                    qrString += "\r\n" + productId + " - " + acceptName;
                } else {
                    qrString = productId + " - " + acceptName + "\r\n" + oldQRs[0] + "\r\n" + oldQRs[1];
                }
                FileShareUtils.write(context, "qr", qrString);
            }
        }
    }

    /***************************************************************
     * ********Client method for get product list from server ******
     ***************************************************************
     * Parameters:
     * cellphoneNumber: Mobile number
     * productId: Product id
     * *************************************************************/
    public class getProductListCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute, whose own Void parameter named
         * result is not used.
         */
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getProductListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String phoneNumber = themeMode.getValue("cellphoneNumber");
            // Runs off the main thread and reads productId as it stands when the task runs.
            result = themeMode.apiClient.getAvandProductList(phoneNumber, productId);
            return null;
        }

        @Override
        public void onPostExecute(final Void result) {
            try {
                // For a size of 0 or 1 this block runs and then the final else also runs, so the
                // list shows the network text and a message appears as well.
                if (this.result == null || this.result.size() <= 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    productDetailListListView.setAdapter(null);
                    values.clear();
                    txtProductDetailListNotExist.setText(getString(R.string.network_failed));
                    txtProductDetailListNotExist.setVisibility(View.VISIBLE);
                    productDetailListListView.setVisibility(View.GONE);
                }
                if (this.result.size() > 1) {
                    if (this.result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        productDetailListListView.setAdapter(null);
                        values.clear();
                        if (this.result.size() == 3) {
                            productDetailListListView.setAdapter(null);
                            values.clear();
                            txtProductDetailListNotExist.setVisibility(View.VISIBLE);
                            productDetailListListView.setVisibility(View.GONE);
                        } else {
                            acceptorId = this.result.get(3);
                            acceptorName = this.result.get(4);
                            // Example: a size of 15 gives rows from positions 5 to 9 and 10 to 14,
                            // two items; a trailing group of fewer than five stays in tmpResult
                            // and is not added.
                            for (int idx = 5; idx < this.result.size(); idx++) {
                                if (tmpResult.size() < 5) {
                                    tmpResult.add(this.result.get(idx));
                                    if (tmpResult.size() == 5) {
                                        AvandProductDetailDataItem item = new AvandProductDetailDataItem(tmpResult.get(0), tmpResult.get(1),
                                                tmpResult.get(2), tmpResult.get(3), tmpResult.get(4),
                                                false);
                                        values.add(item);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            txtProductDetailListNotExist.setVisibility(View.GONE);
                            productDetailListListView.setVisibility(View.VISIBLE);
                            // List view item build action
                            updateList();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        productDetailListListView.setAdapter(null);
                        values.clear();
                        // Position 2 is shown as the empty-list text for the other status path.
                        txtProductDetailListNotExist.setText(this.result.get(2));
                        txtProductDetailListNotExist.setVisibility(View.VISIBLE);
                        productDetailListListView.setVisibility(View.GONE);
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.GONE);
                AppUtils.showMessage(context, getString(R.string.network_failed));
            }
        }
    }

    /************************************************
     * ********Client method for get gift ************
     ************************************************/
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass;
        public String[] giftList;
        public String issuerBusinessId;

        private getGiftCustomTask() {
            asyncClass = new AsyncTaskHelper(context);
            issuerBusinessId = "";
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.show();
            }
            giftList = new String[]{productId};
            if (originActivity.equals("AvandQRScanActivity")) {
                issuerBusinessId = themeMode.getValue("avand_business_id");
            }
            asyncClass.new GiftTask(context, this, giftList, issuerBusinessId).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Clear previous result
            giftResult.clear();

            // An empty result goes to showNetworkErrorMessage and no screen is opened.
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because giftResult is created as an ArrayList and only cleared
                // and refilled.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);

                // pass loanGrantor and loanPlan
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);

                // The same bundle is added both nested under "BUNDLE" and merged into the
                // top-level extras.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);

                intent.putExtra("originActivity", originActivity);
                if (originActivity.equals("QRScanActivity")) {
                    intent.putExtra("productName", productName);
                    intent.putExtra("storeName", storeName);
                    intent.putExtra("allowUserPrice", allowUserPrice);
                } else if (originActivity.equals("AvandQRScanActivity")) {
                    intent.putExtra("productName", productDetailName);
                    intent.putExtra("acceptorName", acceptorName);
                    intent.putExtra("productQuantity", avandProductQuantity);
                    // PaymentActivity pays an Avand product under AvandProductDetailListActivity's name
                    intent.putExtra("originActivity", "AvandProductDetailListActivity");
                }
                // the Avand flow pays the chosen product (its id), as AvandProductDetailListActivity sends it
                intent.putExtra("productId", originActivity.equals("AvandQRScanActivity") ? productDetailId : productId);
                intent.putExtra("terminalId", terminalId);
                intent.putExtra("trackerId", trackerId);
                // invoiceAmount is whatever confirmClickButton set before starting this task.
                intent.putExtra("invoiceAmount", invoiceAmount);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    } // END CLIENT POST get gift CLASS

    /**************************************************************
     * ********Initialize & manage EnterAmountEditText component*****
     **************************************************************/
    public void initEnterAmountEditText() {
        // The watcher removes itself before calling setText and adds itself back afterwards, since
        // setText would otherwise call afterTextChanged again. The digits are parsed once the
        // commas are stripped, and the field is rewritten with formatThousands of that number. The
        // cursor is then moved to the end, because setText resets it.
        enterAmountEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // Unregister mEditTextListener
                    enterAmountEditText.removeTextChangedListener(this);
                    // Execute format action
                    String v = s.toString();
                    if (v.contains(",")) {
                        // "," -> ""
                        v = v.replaceAll(",", "");
                    }
                    if (v.length() > 0) {
                        int value = Integer.parseInt(v);
                        enterAmountEditText.setText(AppUtils.formatThousands(value));
                        enterAmountEditText.setSelection(enterAmountEditText.getText().length());
                    }
                    // Register mEditTextListener again
                    enterAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // The fee text is shown only while the field holds some text, whether or not the
                // reformat worked.
                if (enterAmountEditText.length() > 0) {
                    txtFee.setVisibility(View.VISIBLE);
                } else {
                    txtFee.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

}
