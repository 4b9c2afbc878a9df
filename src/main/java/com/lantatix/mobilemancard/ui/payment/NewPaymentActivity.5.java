package com.lantatix.mobilemancard.ui.payment;

import a6.AsyncTaskHelper;
import a6.CreditViewUpdater;
import a6.TaskCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import b6.AppUtils;
import b6.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTaxiLineDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.ui.DetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import z0.ResourceCompat;
import zd.ImageLoader;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public static RealtimeBlurView transparentLayout;
    public SessionStore preferences = SessionStore.instance;
    public RelativeLayout idLayout;
    public TextView txtRetry;
    public Button btnElectricBillLastPaymentReport, btnFanTollLastPaymentReport, btnViolationInquiryHistoryReport;
    public Button btnRefresh, btnRefreshCredit;

    public Context context;
    public List<String> giftResult = new ArrayList<>();
    public List<String> giftHash = new ArrayList<>(), giftDelegatorId = new ArrayList<>();
    public String licensePlateOwner, vehicleId, originActivity, debtType, selectedVehicleType, productId, billIdentifier;
    public SwitchCompat switchGift;
    public String[] licensePlateData;
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public List<PayTollDataItem> payTollValues = new ArrayList<>();
    public List<PayTollDataItem> fanTollValues = new ArrayList<>();
    public List<TehranTrafficDataItem> tehranTrafficValues = new ArrayList<>();
    public List<SideParkDataItem> sideParkValues = new ArrayList<>();
    public EditText transactionAmountEditText;
    public List<String> result = new ArrayList<>();
    public List<String> billKeys = new ArrayList<>(), billDetailValues = new ArrayList<>(), keys = new ArrayList<>(), values = new ArrayList<>();
    public String billType;
    public Handler decreaseAmountHandler = new Handler();
    public int invoiceAmount, selectedGiftsAmount, switchGiftAmount, switchGiftTotalAmount;
    public AppCompatRadioButton rbtnMidTermPhoneBill, rbtnFinalTermPhoneBill;
    public static boolean showBazar;

    public String cardId = "", cardNumber = "", expirationMonth = "", expirationYear = "", holder = "";


    public int GET_GIFT_IDs = 9, CHANGE_TAXI_AMOUNT = 10, EDIT_CARD = 98, CHECK_PASSWORD = 99, IPG_PAY = 101, OPERATOR_PAY = 102, PAPER_BILL_PAY = 103, BILL_PAY = 105,
            LICENSE_PLATE_INQUIRY_DETAILS = 106, VEHICLE_DEBT_PAY = 111, TAXI_PAY = 112;

    public boolean violationInquiryHistory = false;

    public List<TehranTaxiLineDataItem> tehranTaxiValues = new ArrayList<>();
    public boolean isMashhadTaxiTransaction = false, isTehranTaxiTransaction = false, isRialoTransaction = false, isTabrizlyTransaction = false;
    public LinearLayout taxiDetailsLayout;
    public CircularImageView imgDriverImage;
    public ImageView btnIncreaseTehranTaxiPassengerNumber, btnDecreaseTehranTaxiPassengerNumber;
    public Button btnTaxiDetails;
    public EditText tehranTaxiPassengerNumberEditText;
    public TextView txtDetails, txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4, txtChangeAmountRent;
    public LinearLayout licensePlateLayout;
    public String driverImageUrl;

    public RelativeLayout licensePlateDetailsLayout;
    public TextView txtLicensePlateDetails;
    public boolean changeAmountRent = false;

    /**
     * Rebuilds payTollValues from a flat string list. Index 3 holds the invoice amount and every
     * four entries from index 4 on form one toll item. For example, a list of size 12 gives two
     * items, from indexes 4–7 and 8–11. A trailing group of fewer than four entries is dropped.
     */
    public void initialPayTollPayment(List<String> result) {
        // Cleared first so a repeat call replaces the items instead of appending to them. With
        // three or fewer entries the list stays empty and invoiceAmount keeps its previous value.
        payTollValues.clear();
        List<String> arrayList = new ArrayList<>();
        if (result.size() > 3) {
            // Integer.parseInt throws NumberFormatException if this entry is not a plain integer.
            invoiceAmount = Integer.parseInt(result.get(3));
            for (int i = 4; i < result.size(); i++) {
                if (arrayList.size() < 4) {
                    arrayList.add(result.get(i));
                    if (arrayList.size() == 4) {
                        // Entry 2 of each group must parse as an int and entry 3 as a long, or the
                        // whole rebuild stops with an exception.
                        PayTollDataItem payTollDataItem = new PayTollDataItem(arrayList.get(0), arrayList.get(1), Integer.parseInt(arrayList.get(2)),
                                Long.parseLong(arrayList.get(3)), "", true);
                        payTollValues.add(payTollDataItem);
                        arrayList.clear();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // originActivity must be non-null here or equals throws. The cancel result is set before
        // finish() so that the caller receives it.
        if (originActivity.equals("TaraWalletCashInActivity"))
            setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        // Runs after finish() so that the closing animation replaces the default transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    /**
     * Switches the screen into Tehran taxi mode. It sets exactly one of the four transaction flags
     * and shows the plate and driver views while hiding the ID and plate-details views.
     */
    public void initialTehranTaxi(String licensePlate_1, String licensePlate_2, String licensePlate_3, String licensePlate_4) {
        // Limits the amount field to at most 10 characters.
        transactionAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        isTehranTaxiTransaction = true;
        isRialoTransaction = false;
        isMashhadTaxiTransaction = false;
        isTabrizlyTransaction = false;
        licensePlateDetailsLayout.setVisibility(View.GONE);
        licensePlateLayout.setVisibility(View.VISIBLE);
        imgDriverImage.setVisibility(View.VISIBLE);
        taxiDetailsLayout.setVisibility(View.VISIBLE);
        idLayout.setVisibility(View.GONE);
        txtLicensePlate_1.setText(licensePlate_1);
        txtLicensePlate_2.setText(licensePlate_2);
        txtLicensePlate_3.setText(licensePlate_3);
        txtLicensePlate_4.setText(licensePlate_4);
        setLicensePlateColor(licensePlate_2);
        // A literal "null" string is treated like a missing URL, so the default drawable is shown
        // instead of a failed load.
        if (!TextUtils.isEmpty(driverImageUrl) && !driverImageUrl.equals("") && !driverImageUrl.equals("null"))
            ImageLoader.getInstance().load(driverImageUrl).into(imgDriverImage, null);
        else
            imgDriverImage.setBackground(ResourceCompat.getDrawable(context, R.drawable.ic_men));

        // Each taxi line is made of six consecutive entries of the result list, starting at index 16
        List<String> arrayList = new ArrayList<>();
        tehranTaxiValues.clear();
        // This reads the result field, not a parameter. For example, with 28 entries, indexes
        // 16–21 and 22–27 become two lines, and a partial group at the end is dropped.
        for (int i = 16; i < result.size(); i++) {
            if (arrayList.size() < 6) {
                arrayList.add(result.get(i));
                if (arrayList.size() == 6) {
                    // Entries 1 and 3 of each group must parse as ints. The other four entries are
                    // passed as strings.
                    TehranTaxiLineDataItem tehranTaxiLineDataItem = new TehranTaxiLineDataItem(arrayList.get(0), arrayList.get(2), arrayList.get(4), arrayList.get(5), Integer.parseInt(arrayList.get(1)),
                            Integer.parseInt(arrayList.get(3)), false);
                    tehranTaxiValues.add(tehranTaxiLineDataItem);
                    arrayList.clear();
                }
            }
        }
        // Called only after tehranTaxiValues has been fully rebuilt, so the list shows the new
        // lines.
        tehranTaxiUpdateList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_GIFT_IDs) {
            if (resultCode == Activity.RESULT_OK) {
                giftHash = data.getStringArrayListExtra("giftHash");
                giftDelegatorId = data.getStringArrayListExtra("giftDelegatorId");
                // A value of -1 means the extra was missing. It is copied into switchGiftAmount
                // before the decrease runnable is posted.
                selectedGiftsAmount = data.getIntExtra("giftAmount", -1);
                // The total is taken from invoiceAmount at the moment the gift is chosen. The
                // runnable then works from these two copies.
                switchGiftTotalAmount = invoiceAmount;
                switchGiftAmount = selectedGiftsAmount;
                decreaseAmountHandler.post(decreasePaymentAmountRunnable);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the gift picker turns the switch back off, so it never stays on
                // without selected gifts.
                switchGift.setChecked(false);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                new deleteCardCustomTask().execute();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                new getCardListCustomTask().execute();
            }
        } else if (requestCode == EDIT_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                // When the editor reports getService, nothing is stored and no edit request is
                // sent.
                if (data.getBooleanExtra("getService", false))
                    return;
                cardId = data.getStringExtra("cardId");
                cardNumber = data.getStringExtra("cardNumber");
                expirationMonth = data.getStringExtra("expirationMonth");
                expirationYear = data.getStringExtra("expirationYear");
                holder = data.getStringExtra("holder");
                // Expiry fields of "**" mean the date was left masked, so no edit request is sent.
                // These fields must be non-null, or equals throws.
                if (expirationMonth.equals("**") || expirationYear.equals("**")) return;
                new editCardCustomTask().execute();
            }
        } else if (requestCode == CHECK_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("data", false)) {
                    payingFromWallet();
                }
            }
        }
        else if (requestCode == 100) {
            // Only a toll debt that came from the plate debt screen goes on to the password check.
            // Any result code triggers this.
            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                if (debtType.equals("PayToll")) {
                    new hasPasswordCustomTask().execute();
                }
            }
        }

        else if (requestCode == LICENSE_PLATE_INQUIRY_DETAILS) {
            if (resultCode == Activity.RESULT_OK) {
                originActivity = data.getStringExtra("originActivity");
                debtType = data.getStringExtra("debtType");
                invoiceAmount = data.getIntExtra("invoiceAmount", -1);
                // debtType decides which single list is replaced. The other lists keep their
                // previous contents.
                if (debtType.equals("PayToll")) {
                    payTollValues = (List<PayTollDataItem>) data.getSerializableExtra("payTollValues");
                } else if (debtType.equals("FanToll")) {
                    fanTollValues = (List<PayTollDataItem>) data.getSerializableExtra("fanTollValues");
                } else if (debtType.equals("TehranTraffic")) {
                    tehranTrafficValues = (List<TehranTrafficDataItem>) data.getSerializableExtra("tehranTrafficValues");
                } else if (debtType.equals("SidePark")) {
                    sideParkValues = (List<SideParkDataItem>) data.getSerializableExtra("sideParkValues");
                }
                // The amount field is refreshed from the returned invoice amount. If that extra is
                // missing, -1 is shown.
                transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            }
        }


        else if (requestCode == CHANGE_TAXI_AMOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                new tehranTaxiTransactionCustomTask().execute();
            }
        }
        else if (requestCode == BILL_PAY) {
            // Runs whatever the result code is, so returning from bill payment always closes this
            // screen with RESULT_OK.
            setResult(Activity.RESULT_OK, new Intent());
            onBackPressed();
        }

        else if (requestCode == PAPER_BILL_PAY || requestCode == OPERATOR_PAY || requestCode == TAXI_PAY || requestCode == VEHICLE_DEBT_PAY) {
            // Only paper-bill and operator payments advance the stored comment counter and set
            // showBazar.
            if (requestCode == PAPER_BILL_PAY || requestCode == OPERATOR_PAY) {
                String commentCounter = preferences.getString("commentedCounter");
                // The first completed payment stores "0", and later ones add one. A stored value
                // that is not numeric makes parseInt throw.
                if (commentCounter.equals(""))
                    preferences.putString("commentedCounter", "0");
                else
                    preferences.putString("commentedCounter", String.valueOf(Integer.parseInt(commentCounter) + 1));
                showBazar = true;

            }
            // SINGLE_TOP with CLEAR_TOP returns to an existing MainActivity and removes the
            // screens above it. This screen is then closed too.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            onBackPressed();
        }
        else if (requestCode == IPG_PAY) {
            // Only a successful gateway payment closes the screen. Any other result leaves it
            // open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, new Intent());
                onBackPressed();
            }
        }
    }


    @Override
    public void onClick(View view) {
        Intent i;
        Bundle b = new Bundle();
        // Parsed on every click, not only for the taxi buttons, so the passenger field must always
        // hold an integer or any click throws.
        int amount = Integer.parseInt(tehranTaxiPassengerNumberEditText.getText().toString());
        switch (view.getId()) {
            case R.id.btnRefresh:
            case R.id.txtRetry:
                new getCardListCustomTask().execute();
                // falls through: reloading the card list also reloads the credit
            case R.id.btnRefreshCredit:
                new getCreditCustomTask().execute();
                break;
            case R.id.btnIncreaseTehranTaxiPassengerNumber:
                increaseNumberFares(amount);
                break;
            case R.id.btnDecreaseTehranTaxiPassengerNumber:
                decreaseNumberFares(amount);
                break;
            case R.id.rbtnMidTermPhoneBill:
                selectMidTermPhoneBill();
                break;
            case R.id.rbtnFinalTermPhoneBill:
                selectFinalTermPhoneBill();
                break;
            case R.id.txtDetails:
                switchGift.setChecked(false);
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                // The gift switch is turned off and the blur overlay shown before the details
                // screen opens.
                i = new Intent(context, DetailsActivity.class);
                b.putString("originActivity", originActivity);
                b.putString("billType", billType);
                b.putStringArrayList("billKeys", (ArrayList<String>) billKeys);
                b.putStringArrayList("billDetailValues", (ArrayList<String>) billDetailValues);
                b.putStringArrayList("keys", (ArrayList<String>) keys);
                b.putStringArrayList("values", (ArrayList<String>) values);
                b.putString("billIdentifier", billIdentifier);
                i.putExtras(b);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnElectricBillLastPaymentReport:
                new getPreviousPaymentDataCustomTask().execute();
                break;
            case R.id.btnViolationInquiryHistoryReport:
                violationInquiryHistory = false;
                new getViolationInquiryHistoryDetailsCustomTask().execute();
                break;
            case R.id.btnFanTollLastPaymentReport:
                new getFanTollPayReportCustomTask().execute();
                break;
            case R.id.txtLicensePlateDetails:
                switchGift.setChecked(false);
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                i = new Intent(context, VehicleInquiryActivity.class);
                b.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                b.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                b.putSerializable("loanPlan", (Serializable) loanPlanValues);
                b.putSerializable("paymentTypeValues", paymentTypeValues);
                // Toll debts send the raw result list, while the other debt types send their
                // parsed lists. debtType must be non-null.
                if (debtType.equals("PayToll")) {
                    b.putStringArrayList("result", (ArrayList<String>) result);
                } else if (debtType.equals("FanToll")) {
                    b.putSerializable("fanTollValues", (Serializable) fanTollValues);
                } else if (debtType.equals("TehranTraffic")) {
                    b.putSerializable("tehranTrafficValues", (Serializable) tehranTrafficValues);
                } else if (debtType.equals("SidePark")) {
                    b.putSerializable("sideParkValues", (Serializable) sideParkValues);
                }
                b.putStringArray("licensePlateData", licensePlateData);
                b.putString("originActivity", "NewPaymentActivity");
                b.putString("debtType", debtType);
                b.putString("licensePlateOwner", licensePlateOwner);
                b.putString("selectedVehicleType", selectedVehicleType);
                b.putString("vehicleId", vehicleId);
                b.putString("productId", productId);
                // The same bundle is sent both nested under "BUNDLE" and as top-level extras, so
                // the inquiry screen can read it either way.
                i.putExtra("BUNDLE", b);
                i.putExtras(b);
                // The result comes back through the LICENSE_PLATE_INQUIRY_DETAILS branch of
                // onActivityResult, which replaces the debt data and amount.
                startActivityForResult(i, LICENSE_PLATE_INQUIRY_DETAILS);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnTaxiDetails:
            case R.id.taxiDetailsLayout:
                switchGift.setChecked(false);
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                i = new Intent(context, DetailsActivity.class);
                b.putString("originActivity", originActivity);
                b.putStringArrayList("keys", (ArrayList<String>) keys);
                b.putStringArrayList("values", (ArrayList<String>) values);
                i.putExtras(b);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.txtChangeAmountRent:
                // Manual fare entry fixes the passenger count at 1 and disables both count
                // buttons, so the typed amount is not changed by the fare steps.
                changeAmountRent = true;
                switchGift.setChecked(false);
                btnIncreaseTehranTaxiPassengerNumber.setEnabled(false);
                btnDecreaseTehranTaxiPassengerNumber.setEnabled(false);
                tehranTaxiPassengerNumberEditText.setText("1");
                transactionAmountEditText.setGravity(Gravity.CENTER);
                transactionAmountEditText.setEnabled(true);
                transactionAmountEditText.setCursorVisible(true);
                transactionAmountEditText.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_edit_text));
                transactionAmountEditText.requestFocus();
                transactionAmountEditText.setSelection(transactionAmountEditText.getText().length());
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the user's credit in the background and hands the result list to CreditViewUpdater.
     * Instances are created only from this activity.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {}

        public void execute() {
            // The credit layout is hidden and the progress view shown before the request starts.
            // The updater is left to restore them when the result arrives.
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);
            asyncClass.new GetCreditTask(context, this).execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {
            updateViewUIClass.updateView(result);
        }
    }

}
