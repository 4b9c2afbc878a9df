/*
 * Lets a user pay a service bill by bill id and payment id, or keep a server-side list of electric
 * bill ids that they can list, add, edit and delete. onCreate reads the "selectedOption" extra to
 * pick the visible panel, and may prefill fields from scanned barcode text; onClick routes button
 * presses. Each network call runs in an AsyncTask inner class whose doInBackground calls a User
 * method returning a List<String>: index 0 a code, index 1 an error flag, index 2 a message, then
 * data. When the code is "21" or "not_active_token", the task sets its pending flag and
 * getRefreshTokenCustomTask renews the tokens, then reruns the first flagged task. All tasks share
 * the progressDialog field: onPreExecute creates one only when it is null, and the failure paths
 * dismiss it and set it back to null.
 */
package com.lantatix.mobilemancard.ui.ui_bill;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ElectricBillListDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.ElectricBillInfoAdapter;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements View.OnClickListener {
    Button electricBillButton, serviceBillButton, payingBillButton, payingElectricBillButton;

    EditText billingIdEditText, paymentCodeEditText;

    /**
     * Static, so code outside this instance can reach them; initViews reassigns them for each new
     * instance. The add and edit tasks read their text in doInBackground.
     */
    public static EditText electricBillBillIdEditText, electricBillTitleEditText;

    ImageView billBarcodeScannerImage, electricBillBarcodeScannerImage;

    /**
     * Form panel for entering an electric bill id and title. It is toggled against
     * setElectricBillLayout: showElectricBillLayout shows it, while back presses and successful
     * list, add and edit results hide it again.
     */
    public static LinearLayout electricBillLayout;

    LinearLayout serviceBillLayout;

    /**
     * Clickable panel that is shown while the form is hidden; clicking it, or its icon or text,
     * opens an empty form.
     */
    public static LinearLayout setElectricBillLayout;

    RelativeLayout electricBillListViewLayout;

    ImageButton setElectricBillIconButton;

    TextView scanBillBarcodeText;
    TextView setElectricBillButtonText;
    TextView noElectricBillText;

    /**
     * Static so that the static visibleListItem can reach the rows.
     */
    public static ListView electricBillListView;
    /**
     * Overlay made visible before a message screen or the payment screen is opened; initViews
     * gives its background an alpha of 200.
     */
    public static View transparentLayout;

    /**
     * Items in the order the server sent them; electricBillItems holds the same objects reversed
     * and is what the adapter shows. A successful list fetch clears and refills both.
     */
    ArrayList<ElectricBillListDataItem> allElectricBillItems = new ArrayList<>();
    ArrayList<ElectricBillListDataItem> electricBillItems = new ArrayList<>();

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity billingActivity;

    Context context;
    /**
     * One dialog shared by every task; null means none is open, so a task started while another's
     * dialog is open reuses it.
     */
    CustomProgressDialog progressDialog;
    /**
     * Shared User instance; getValue and setValue act as a string key-value store for tokens,
     * phone number, the saved title and the ids to edit or delete.
     */
    User user = User.getInstance();

    /**
     * Stays empty when the intent has no extras; onCreate and onResume compare it
     * case-insensitively against the four known option names.
     */
    String selectedOption = "";
    String barCodeData = "";

    /**
     * Request code 12 passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    int cameraPermissionRequestCode = 12;

    /**
     * Set when a task hits an expired-token code; getRefreshTokenCustomTask checks these flags in
     * this order and reruns only the first one that is true.
     */
    boolean pendingGetElectricBillList = false;
    boolean pendingAddElectricBill = false;
    boolean pendingEditElectricBill = false;
    boolean pendingDeleteElectricBill = false;
    boolean pendingGetBillInfo = false;

    /**
     * Sets up the toolbar and views, then applies the "selectedOption" extra. The listeners are
     * attached last, so all views must already be found by initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // Both are assigned before initViews, which needs context for fonts and drawables.
        context = this;
        billingActivity = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar's right button is drawn as a back arrow and calls onBackPressed.
        Button rightMenuButton = (Button) findViewById(R.id.rightMenu);
        rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));

        if (rightMenuButton != null) {
            rightMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Clicks on the layout around the button also call onBackPressed.
        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar must be the support action bar before getSupportActionBar() is used;
        // otherwise that call returns null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the extras handling below, because those branches write to the EditTexts
        // and layouts that initViews finds.
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each branch needs this string to be non-null, so a bundle without the key would make
            // equalsIgnoreCase fail.
            selectedOption = extras.getString("selectedOption");
            if (selectedOption.equalsIgnoreCase("serviceBill")) {
                serviceBillLayout.setVisibility(View.VISIBLE);
                electricBillLayout.setVisibility(View.GONE);
            } else if (selectedOption.equalsIgnoreCase("electricBill")) {
                serviceBillLayout.setVisibility(View.GONE);
                electricBillLayout.setVisibility(View.VISIBLE);
            } else if (selectedOption.equalsIgnoreCase("barcodeScanner_serviceBill")) {
                // Example: for a 27-character barcode, length / 2 is 13, so the bill id is
                // characters 0 to 12 and the payment id is characters 14 to 26. Both parts must be
                // digits only and fit in a long. Going through parseLong drops leading zeros, so
                // "000123" becomes "123".
                barCodeData = extras.getString("barCodeData");
                if (!barCodeData.equalsIgnoreCase("")) {
                    // first half of the barcode is the bill id, the rest after one skipped digit is the payment id
                    String part1 = barCodeData.subSequence(0, barCodeData.length() / 2).toString();
                    long billNumber = Long.parseLong(part1);

                    String part2 = barCodeData.subSequence((barCodeData.length() / 2) + 1, barCodeData.length()).toString();
                    long paymentNumber = Long.parseLong(part2);

                    billingIdEditText.setText(String.valueOf(billNumber));
                    paymentCodeEditText.setText(String.valueOf(paymentNumber));
                }

                serviceBillLayout.setVisibility(View.VISIBLE);
                electricBillLayout.setVisibility(View.GONE);
            } else if (selectedOption.equalsIgnoreCase("barcodeScanner_electricBill")) {
                // Only the first half of the barcode is used here, as the bill id. The title comes
                // back from the "ebTitle" value stored just before the scanner was opened.
                barCodeData = extras.getString("barCodeData");

                if (!barCodeData.equalsIgnoreCase("")) {
                    String part1 = barCodeData.subSequence(0, barCodeData.length() / 2).toString();
                    long billNumber = Long.parseLong(part1);
                    electricBillBillIdEditText.setText(String.valueOf(billNumber));
                    electricBillTitleEditText.setText(user.getValue("ebTitle"));
                }

                // No panel is switched here; the list task keeps the form visible for this option
                // so that the prefilled id can be saved.
                new getElectricBillListCustomTask().execute();
            }
        }

        // Every click below is handled by this class's onClick, which tells the views apart by
        // their id.
        billBarcodeScannerImage.setOnClickListener(this);
        electricBillButton.setOnClickListener(this);
        serviceBillButton.setOnClickListener(this);
        payingBillButton.setOnClickListener(this);
        payingElectricBillButton.setOnClickListener(this);
        setElectricBillButtonText.setOnClickListener(this);
        setElectricBillIconButton.setOnClickListener(this);
        setElectricBillLayout.setOnClickListener(this);
        electricBillBarcodeScannerImage.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The two tab buttons only swap panels and styling, while the pay, scan
     * and save buttons start tasks or other activities.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnElectricBill:
                // Tab switch: shows the electric panel and marks this button active with a filled
                // drawable and white text, and the other button inactive with grey text.
                electricBillLayout.setVisibility(View.VISIBLE);
                serviceBillLayout.setVisibility(View.GONE);

                electricBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_new_button));
                serviceBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bill_deactive_bitton));

                electricBillButton.setTextColor(Color.parseColor("#ffffff"));
                serviceBillButton.setTextColor(Color.parseColor("#818181"));
                break;
            case R.id.btnServiceBill:
                electricBillLayout.setVisibility(View.GONE);
                serviceBillLayout.setVisibility(View.VISIBLE);

                electricBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bill_deactive_bitton));
                serviceBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_new_button));

                electricBillButton.setTextColor(Color.parseColor("#818181"));
                serviceBillButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            // Validation and the network check happen in payingBillButtonClickConfirmation before
            // any request is made.
            case R.id.btnPayingBill:
                payingBillButtonClickConfirmation();
                break;
            // Opens the scanner only if camera permission is already granted. Otherwise
            // checkCameraPermission starts the permission request and nothing else happens here.
            // The extra tells the scanner which bill type was chosen, and this activity finishes.
            case R.id.imgBillBarcodeScanner:
                if (checkCameraPermission()) {
                    Intent barcodeScanner = new Intent(this, BarcodeScannerActivity.class);
                    barcodeScanner.putExtra("selectedOption", "serviceBill");
                    startActivity(barcodeScanner);
                    finish();
                }
                break;
            case R.id.imgElectricBillBarcodeScanner:
                if (checkCameraPermission()) {
                    // The title is saved in the User store because this activity finishes here;
                    // onCreate restores it in the "barcodeScanner_electricBill" branch.
                    user.setValue("ebTitle", electricBillTitleEditText.getText().toString());

                    Intent barcodeScanner = new Intent(this, BarcodeScannerActivity.class);
                    barcodeScanner.putExtra("selectedOption", "electricBill");
                    startActivity(barcodeScanner);
                    finish();
                }
                break;
            // Needs a non-empty bill id; the title may be empty. A non-empty
            // "electricBillInfoForEdit" value means an existing entry is being changed, so the
            // edit task runs instead of the add task.
            case R.id.btnPayingElectricBill:
                if (electricBillBillIdEditText.getText().length() > 0) {
                    // Sets the static transparentLayout references of two other screens to null
                    // before the request.
                    SelectPayElectricBillActivity.transparentLayout = null;
                    SelectPaymentTypeActivity.transparentLayout = null;

                    if (user.getValue("electricBillInfoForEdit").equalsIgnoreCase("")) {
                        new addElectricBillaCustomTask().execute();
                    } else {
                        new editElectricBillaCustomTask().execute();
                    }
                } else {
                    Definitions.showToast(context, "لطفا شناسه قبض را وارد نمایید.");
                }
                break;
            // Three views all open the form with cleared fields for a new entry.
            case R.id.setElectricBillLayout:
            case R.id.btnSetElectricBillIcon:
            case R.id.btnSetElectricBillButton:
                electricBillBillIdEditText.setText("");
                electricBillTitleEditText.setText("");
                showElectricBillLayout();
                break;
        }
    }

    /**
     * Finds every view, sets fonts and backgrounds, and limits input lengths. It must run before
     * any field below is used.
     */
    void initViews() {
        // Font index 0 from Definitions is used for all text in this screen.
        Typeface customFont = Definitions.getTypeface(context, 0);

        billingIdEditText = (EditText) findViewById(R.id.billingIdEditText);
        paymentCodeEditText = (EditText) findViewById(R.id.paymentCodeEditText);
        // setFilters replaces any filters from the layout; each field then accepts at most 15
        // characters.
        billingIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        paymentCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        electricBillBillIdEditText = (EditText) findViewById(R.id.electricBillBillIdEditText);
        electricBillTitleEditText = (EditText) findViewById(R.id.electricBillTitleEditText);
        electricBillBillIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        electricBillTitleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        serviceBillLayout = (LinearLayout) findViewById(R.id.serviceBillLayout);
        electricBillLayout = (LinearLayout) findViewById(R.id.electricBillLayout);
        setElectricBillLayout = (LinearLayout) findViewById(R.id.setElectricBillLayout);

        electricBillListViewLayout = (RelativeLayout) findViewById(R.id.electricBillListViewLayout);

        billBarcodeScannerImage = (ImageView) findViewById(R.id.imgBillBarcodeScanner);
        billBarcodeScannerImage.setBackground(ContextCompat.getDrawable(context, R.drawable.barcode));

        electricBillBarcodeScannerImage = (ImageView) findViewById(R.id.imgElectricBillBarcodeScanner);
        electricBillBarcodeScannerImage.setBackground(ContextCompat.getDrawable(context, R.drawable.barcode_icon));

        electricBillButton = (Button) findViewById(R.id.btnElectricBill);
        serviceBillButton = (Button) findViewById(R.id.btnServiceBill);
        payingBillButton = (Button) findViewById(R.id.btnPayingBill);
        payingElectricBillButton = (Button) findViewById(R.id.btnPayingElectricBill);

        scanBillBarcodeText = (TextView) findViewById(R.id.txtScanBillBarcode);
        scanBillBarcodeText.setTypeface(customFont, Typeface.BOLD);

        setElectricBillIconButton = (ImageButton) findViewById(R.id.btnSetElectricBillIcon);
        setElectricBillIconButton.setBackground(ContextCompat.getDrawable(context, R.drawable.add_license_plate));

        setElectricBillButtonText = (TextView) findViewById(R.id.btnSetElectricBillButton);
        setElectricBillButtonText.setTypeface(customFont);

        electricBillListView = (ListView) findViewById(R.id.electricBillListView);
        noElectricBillText = (TextView) findViewById(R.id.txtNoElectricBillExists);
        noElectricBillText.setTypeface(customFont);

        billingIdEditText.setTypeface(customFont);
        paymentCodeEditText.setTypeface(customFont);

        electricBillTitleEditText.setTypeface(customFont);
        electricBillBillIdEditText.setTypeface(customFont);

        electricBillButton.setTypeface(customFont, Typeface.BOLD);
        serviceBillButton.setTypeface(customFont, Typeface.BOLD);
        payingBillButton.setTypeface(customFont, Typeface.BOLD);
        payingElectricBillButton.setTypeface(customFont, Typeface.BOLD);

        transparentLayout = findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 leaves the overlay about 78 percent opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Does nothing here when the connection check fails. Otherwise it shows a toast that names
     * whichever field is empty, or runs the bill info request when both have text. The last
     * else-if condition is always true when reached.
     */
    private void payingBillButtonClickConfirmation() {
        if (Definitions.checkingInternetConnection(context)) {
            final int billingIdLength = billingIdEditText.getText().toString().length();
            final int paymentCodeLength = paymentCodeEditText.getText().toString().length();

            if (billingIdLength == 0 && paymentCodeLength == 0) {
                Definitions.showToast(context, "لطفا شناسه قبض و شناسه پرداخت را وارد کنید.");
            } else if (billingIdLength == 0) {
                Definitions.showToast(context, "لطفا شناسه قبض را وارد کنید.");
            } else if (paymentCodeLength == 0) {
                Definitions.showToast(context, "لطفا شناسه پرداخت را وارد کنید.");
            } else if (billingIdLength > 0 && paymentCodeLength > 0) {
                // The task trims both fields before sending, while these length checks use the
                // untrimmed text.
                new getBillInfoCustomTask().execute();
            }
        }
    }

    /**
     * Builds a fresh adapter over electricBillItems on each call, so the list must be filled
     * before this is called. Any exception is printed and the list keeps its old adapter.
     */
    private void updateElectricBillList() {
        try {
            ElectricBillInfoAdapter adapter = new ElectricBillInfoAdapter(BillingActivity.this, electricBillItems, BillingActivity.this);
            electricBillListView.setAdapter(adapter);
            // Multiple-choice mode lets rows stay selected; visibleListItem marks rows with
            // setSelected.
            electricBillListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // The click handler only fetches the clicked item; showing the row's edit and delete
            // controls is done through visibleListItem.
            electricBillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ElectricBillListDataItem electricBillListDataItem = (ElectricBillListDataItem) adapterView.getItemAtPosition(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the edit and delete controls of one row. The row must be on screen, because
     * ListView keeps child views only for visible rows.
     */
    public static void visibleListItem(int position) {
        // Turns an adapter position into a child index. Example: position 7 with first visible
        // position 5 gives child 2.
        View v = electricBillListView.getChildAt(position - electricBillListView.getFirstVisiblePosition());

        View editDeleteLayout = v.findViewById(R.id.licensePlateEDLayout);
        if (editDeleteLayout.findViewById(R.id.licensePlateEDLayout).getVisibility() == View.GONE) {
            editDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            editDeleteLayout.setVisibility(View.GONE);
        }

        // Marks the row as selected, matching the multiple-choice mode set in
        // updateElectricBillList.
        v.setSelected(true);
    }

    /**
     * Opens the form panel and hides the add panel; the list area behind it gets a white
     * background.
     */
    void showElectricBillLayout() {
        electricBillLayout.setVisibility(View.VISIBLE);
        setElectricBillLayout.setVisibility(View.GONE);
        electricBillListViewLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Handles only the first back event of a press, because a repeat count of 0 skips
     * auto-repeated events. Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // While the form is open and saved bills exist, back returns to the add panel instead
            // of leaving. When the "no bill" text is showing, back finishes the activity.
            if (electricBillLayout.getVisibility() == View.VISIBLE && noElectricBillText.getVisibility() != View.VISIBLE) {
                electricBillLayout.setVisibility(View.GONE);
                setElectricBillLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only if the camera permission is already granted. Otherwise it starts the
     * asynchronous request and returns false, and the result arrives in
     * onRequestPermissionsResult.
     */
    boolean checkCameraPermission() {
        boolean checkResult = false;
        String[] permission = {Manifest.permission.CAMERA};

        if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission, cameraPermissionRequestCode);
        } else {
            checkResult = true;
        }
        return checkResult;
    }

    /**
     * Handles only request code 12. On a grant it opens the scanner directly and finishes; on a
     * denial it shows a toast. Only the first grant result is read, matching the single permission
     * requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This intent carries no "selectedOption" extra, unlike the ones started from
                // onClick.
                Intent barcodeScanner = new Intent(context, BarcodeScannerActivity.class);
                startActivity(barcodeScanner);
                finish();
            } else {
                Definitions.showToast(context, "اجازه دسترسی به دوربین داده نشد!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A RESULT_OK for request code 1 deletes the bill whose info is stored under
     * "electricBillInfoForDelete"; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new deleteElectricBillCustomTask().execute();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after onCreate and on every return to this screen. It sets the toolbar title for the
     * two plain options and, for "electricBill", fetches the list again so it reflects any change
     * made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Typeface customFont = Definitions.getTypeface(context, 0);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(customFont, Typeface.BOLD);


        // The barcode options match neither branch, so the toolbar keeps the title from the
        // layout.
        if (selectedOption.equalsIgnoreCase("serviceBill")) {
            toolbarText.setText("پرداخت قبض");
        } else if (selectedOption.equalsIgnoreCase("electricBill")) {
            toolbarText.setText("قبض برق");
        }

        if (selectedOption.equalsIgnoreCase("electricBill")) {
            new getElectricBillListCustomTask().execute();
        }
    }

    /**
     * Renews the tokens after another task got an expired-token code, then replays that task. It
     * has no progress dialog of its own, so the replayed task finds the dialog still open and
     * reuses it.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        /**
         * RequiresApi is only a lint marker and does not block the call on older devices.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... params) {
            response = user.getRefreshToken(
                    user.getValue("cellphoneNumber"),
                    user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
                // Success needs index 1 to equal "false", ignoring case. Indices 3, 4 and 6 then
                // hold the access token, the expiry and the new refresh token; a shorter list
                // throws and falls into the catch below.
                if (response.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // Only the first true flag in this order is replayed.
                    if (pendingGetElectricBillList) {
                        new getElectricBillListCustomTask().execute();
                    } else if (pendingAddElectricBill) {
                        new addElectricBillaCustomTask().execute();
                    } else if (pendingEditElectricBill) {
                        new editElectricBillaCustomTask().execute();
                    } else if (pendingDeleteElectricBill) {
                        new deleteElectricBillCustomTask().execute();
                    } else if (pendingGetBillInfo) {
                        new getBillInfoCustomTask().execute();
                    }
                } else {
                    // On failure the dialog is dismissed here, because the task that asked for the
                    // refresh left it open.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fetches the saved electric bills and fills both item lists. On success the add panel is
     * shown, except after a barcode scan, when the form stays open. Error codes are either shown
     * in noElectricBillText or on a message screen.
     */
    private class getElectricBillListCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        /**
         * Holds the half-built (bill id, title) pair while the response is walked; each task
         * instance has its own buffer.
         */
        List<String> pendingItemParts = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intents) {
            // The cellphone number is passed for both of the first two arguments.
            response = user.getElectricBillList(
                    user.getValue("cellphoneNumber"),
                    user.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null response is treated like a network failure: the dialog closes, an error
                // text replaces the list, and a toast is shown.
                if (response == null) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    noElectricBillText.setVisibility(View.VISIBLE);
                    noElectricBillText.setText("خطا در برقراری ارتباط با سرور");
                    electricBillListView.setAdapter(null);
                    Definitions.showToast(context, getString(R.string.network_failed));
                    return;
                }

                // A list of one or zero entries has no error flag, so it falls to the
                // network-failure branch below.
                if (response.size() > 1) {
                    // parseBoolean is true only for "true", ignoring case, so any other flag
                    // value, such as "false", "no" or an empty string, counts as success. This is
                    // looser than the exact "false" match used by getBillInfoCustomTask.
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        // Both item lists are cleared before refilling, so repeated fetches never
                        // duplicate entries.
                        noElectricBillText.setVisibility(View.GONE);
                        electricBillListView.setAdapter(null);
                        allElectricBillItems.clear();
                        electricBillItems.clear();

                        // Size 3 means only the code, flag and message came back, so there are no
                        // saved bills.
                        if (response.size() == 3) {
                            noElectricBillText.setVisibility(View.VISIBLE);
                            noElectricBillText.setText("شناسه ای ثبت نشده است.");
                            electricBillListView.setAdapter(null);
                        } else {
                            // items follow the header as (bill id, title) pairs
                            for (int index = 3; index < response.size(); index++) {
                                // Example: for a size of 8, indices 3 to 7 give the pairs (3,4)
                                // and (5,6). Index 7 stays alone in the buffer and is dropped.
                                if (pendingItemParts.size() < 2) {
                                    pendingItemParts.add(response.get(index));

                                    if (pendingItemParts.size() == 2) {
                                        ElectricBillListDataItem electricBillListDataItem = new ElectricBillListDataItem(pendingItemParts.get(0), pendingItemParts.get(1));
                                        allElectricBillItems.add(electricBillListDataItem);
                                        pendingItemParts.clear();
                                    }
                                }
                            }

                            // Copies the items in reverse. Example: [A, B, C] is shown as [C, B,
                            // A].
                            for (int index = allElectricBillItems.size(); index > 0; index--) {
                                ElectricBillListDataItem electricBillListDataItem = allElectricBillItems.get(index - 1);
                                electricBillItems.add(electricBillListDataItem);
                            }

                            updateElectricBillList();

                            // After a barcode scan the form stays visible with its prefilled id;
                            // otherwise the add panel replaces the form.
                            if (!selectedOption.equalsIgnoreCase("barcodeScanner_electricBill")) {
                                electricBillLayout.setVisibility(View.GONE);
                                setElectricBillLayout.setVisibility(View.VISIBLE);
                            }

                            noElectricBillText.setVisibility(View.GONE);
                            Definitions.hideKeyboard(BillingActivity.this);
                        }
                    } else {
                        // These two codes mean the access token needs renewing. The dialog stays
                        // open so that the replayed fetch reuses it.
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                            pendingGetElectricBillList = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            // Two groups of codes open a message screen of type "podNotComplete"
                            // or "userNotFound" with the server's message at index 2. Any other
                            // code shows that message in place of the list.
                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                transparentLayout.setVisibility(View.VISIBLE);

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                        "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    response.get(0).equalsIgnoreCase("inactiveted_user")) {
                                transparentLayout.setVisibility(View.VISIBLE);

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                        "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                noElectricBillText.setVisibility(View.VISIBLE);
                                noElectricBillText.setText(response.get(2));
                                electricBillListView.setAdapter(null);
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    noElectricBillText.setVisibility(View.VISIBLE);
                    noElectricBillText.setText("خطا در برقراری ارتباط با سرور");
                    electricBillListView.setAdapter(null);
                    Definitions.showToast(context, getString(R.string.network_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                noElectricBillText.setVisibility(View.VISIBLE);
                noElectricBillText.setText("خطا در برقراری ارتباط با سرور");
                electricBillListView.setAdapter(null);
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * Creates and shows the shared dialog only if none is open, so chained tasks show a single
         * dialog.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the form's bill id and title as a new entry. On success it leaves the dialog open for
     * the list fetch it starts, which then reuses it.
     */
    private class addElectricBillaCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // The server call takes arrays, so each value is wrapped in a one-element array.
            String[] billId = {electricBillBillIdEditText.getText().toString()};
            String[] titleId = {electricBillTitleEditText.getText().toString()};
            // An empty national code is sent as "0".
            String nationalCode = user.getValue("nationalCode");

            if (nationalCode.equalsIgnoreCase("")) {
                nationalCode = "0";
            }

            response = user.addElectricBill(
                    user.getValue("cellphoneNumber"),
                    user.getValue("cellphoneNumber"),
                    nationalCode,
                    billId, titleId);
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
                if (response.size() > 1) {
                    // Same flag rule as the list task: any value other than "true" counts as
                    // success.
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        // Switches back to the add panel before the list is fetched again.
                        electricBillLayout.setVisibility(View.GONE);
                        setElectricBillLayout.setVisibility(View.VISIBLE);
                        new getElectricBillListCustomTask().execute();
                    } else {
                        // Expired-token codes replay this add after the refresh, reading the form
                        // fields again at that time.
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                            pendingAddElectricBill = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            // On the error paths the overlay is shown before the message screen
                            // opens. Unknown codes use an empty screen type.
                            transparentLayout.setVisibility(View.VISIBLE);

                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    response.get(0).equalsIgnoreCase("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    // A response with one or zero entries is treated as a network failure and only
                    // shows a toast.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request shape and error handling as the add task, but it calls editElectricBill. On
     * success it closes the dialog first, and the list fetch then opens a new one.
     */
    private class editElectricBillaCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // The edited values come straight from the form fields, as in the add task.
            String[] billId = {electricBillBillIdEditText.getText().toString()};
            String[] titleId = {electricBillTitleEditText.getText().toString()};
            String nationalCode = user.getValue("nationalCode");

            if (nationalCode.equalsIgnoreCase("")) {
                nationalCode = "0";
            }

            response = user.editElectricBill(
                    user.getValue("cellphoneNumber"),
                    user.getValue("cellphoneNumber"),
                    nationalCode,
                    billId, titleId);
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
                if (response.size() > 1) {
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        // Clearing this key makes the next save from the form run the add task
                        // instead of edit.
                        user.setValue("electricBillInfoForEdit","");
                        electricBillLayout.setVisibility(View.GONE);
                        setElectricBillLayout.setVisibility(View.VISIBLE);
                        new getElectricBillListCustomTask().execute();
                    } else {
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                            pendingEditElectricBill = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    response.get(0).equalsIgnoreCase("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the bill stored under "electricBillInfoForDelete", which onActivityResult reads when
     * request code 1 returns RESULT_OK. On success it refetches the list.
     */
    private class deleteElectricBillCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // The stored value is split on "#" and only its first part is sent. Example:
            // "123456#Home" sends "123456".
            String billInfo = user.getValue("electricBillInfoForDelete");
            String nationalCode = user.getValue("nationalCode");

            if (nationalCode.equalsIgnoreCase("")) {
                nationalCode = "0";
            }

            response = user.deleteElectricBill(
                    user.getValue("cellphoneNumber"),
                    user.getValue("cellphoneNumber"),
                    nationalCode,
                    billInfo.split("#")[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
                if (response.size() > 1) {
                    if (Boolean.parseBoolean(response.get(1)) == false) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        // The dialog was dismissed just above, so the list fetch opens a new one.
                        new getElectricBillListCustomTask().execute();
                    } else {
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                            pendingDeleteElectricBill = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    response.get(0).equalsIgnoreCase("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a service bill by bill id and payment id. On success it opens
     * SelectPaymentTypeActivity with the amount and a product name built from the response, and
     * stores both ids in the User store.
     */
    private class getBillInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // Both ids are trimmed before sending, unlike the untrimmed values stored after a
            // successful lookup.
            response = user.getBillInfo(
                    user.getValue("cellphoneNumber"),
                    billingIdEditText.getText().toString().trim(),
                    paymentCodeEditText.getText().toString().trim());
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
                if (response.size() > 1) {
                    // Unlike the electric bill tasks, success here needs index 1 to equal "false"
                    // exactly, ignoring case.
                    if (response.get(1).equalsIgnoreCase("false")) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // Indices 3 and 4 must exist; index 3 becomes the invoice amount and index
                        // 4 is appended to the product name. Empty product id and price extras are
                        // passed.
                        Intent selectPaymentType = new Intent(context, SelectPaymentTypeActivity.class);
                        selectPaymentType.putExtra("productId", "");
                        selectPaymentType.putExtra("productPrice", "");
                        selectPaymentType.putExtra("productName", "پرداخت قبض " + response.get(4));
                        selectPaymentType.putExtra("invoiceAmount", response.get(3));
                        selectPaymentType.putExtra("originActivity", "BillingActivity");
                        startActivity(selectPaymentType);


                        // These are stored after the payment screen was started, from the
                        // untrimmed field text.
                        user.setValue("billId", billingIdEditText.getText().toString());
                        user.setValue("paymentId", paymentCodeEditText.getText().toString());
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Expired-token codes set pendingGetBillInfo, so the refresh task replays
                        // this lookup with the current field values.
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                            pendingGetBillInfo = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    response.get(0).equalsIgnoreCase("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful", "", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * Same dialog reuse as the other tasks, except that a failure here is sent to crash
         * reporting instead of being printed.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        }
    }
}
