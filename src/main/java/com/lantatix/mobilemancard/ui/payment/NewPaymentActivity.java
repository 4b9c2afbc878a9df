package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import biometric.BiometricCallback;

import common.AmountFormatter;
import common.NumberToWords;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTaxiLineDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mikhaellopez.circularimageview.CircularImageView;
import java.util.ArrayList;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public String sign;
    public String algorithm;
    public String keyId;
    public String address;
    public String timeStamp;
    public String qrCode;
    public String merchantName;
    public String redirectAddress;

    public List<String> result = new ArrayList<>();


    public JsonCustomProgressDialog customProgressDialog;
    public static RealtimeBlurView transparentLayout;
    public ViewPager2 cardViewPager;
    public SourceCardInfoAdapter adapter;
    public SessionStore preferences = SessionStore.INSTANCE;
    public NumberToWords intToStringConverter = NumberToWords.INSTANCE;
    // Steps the gift amount down in shrinking increments while the gift switch stays on
    public Runnable decreasePaymentAmountRunnable = new Runnable() {
        @Override
        public void run() {
            if (switchGift.isChecked()) {
                // Reschedules itself every 5 ms before doing this tick's work, so the countdown
                // keeps running until the guard below removes the callback or the gift switch is
                // turned off.
                decreaseAmountHandler.postDelayed(NewPaymentActivity.this.decreasePaymentAmountRunnable, 5L);
                // Keeps stepping only while both remaining amounts are positive and the total
                // still covers the invoice minus the gift; once any of these fails the runnable
                // stops rescheduling itself and the loop ends.
                if (switchGiftAmount > 0 && switchGiftTotalAmount > 0
                        && switchGiftTotalAmount >= invoiceAmount - giftAmount) {
                    // Steps shrink as the amounts get smaller: 10000 while both are at least
                    // 20000, then 5000, then 500, so the amount never skips far past zero. For
                    // example, 25000 drops to 15000 on one tick and to 10000 on the next.
                    if (switchGiftTotalAmount >= 20000 && switchGiftAmount >= 20000) {
                        decreasePaymentAmount(10000);
                    } else if (switchGiftTotalAmount >= 10000 && switchGiftAmount >= 10000) {
                        decreasePaymentAmount(5000);
                    } else if (switchGiftTotalAmount >= 500 && switchGiftAmount >= 500) {
                        decreasePaymentAmount(500);
                    } else if (switchGiftAmount < 500 && switchGiftTotalAmount >= 500) {
                        decreasePaymentAmount(switchGiftAmount);
                    } else {
                        decreasePaymentAmount(switchGiftTotalAmount);
                    }
                } else {
                    // Removing the pending callback stops the loop that was queued above on this
                    // same tick; without it the runnable would keep firing every 5 ms.
                    decreaseAmountHandler.removeCallbacks(NewPaymentActivity.this.decreasePaymentAmountRunnable);
                }
            }
        }
    };
    /**
     * Created on the thread that builds the activity, so the countdown runnable runs on that
     * thread's looper.
     */
    public Handler decreaseAmountHandler = new Handler();

    public BiometricCallback biometricCallback = new BiometricCallback() {
        public void onAuthenticationCancelled() {}

        public void onAuthenticationError(int errorCode, CharSequence errorMessage) {}

        @Override
        public void onAuthenticationFailed() {}

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpMessage) {}

        // Only a successful biometric check starts the wallet payment; every other callback
        // ignores the result, so the user stays on this screen.
        @Override
        public void onAuthenticationSuccessful() {
            payingFromWallet();
        }

        public void onBiometricAuthenticationInternalError(String error) {}

        public void onBiometricAuthenticationNotAvailable() {}

        public void onBiometricAuthenticationNotSupported() {}

        public void onBiometricAuthenticationPermissionNotGranted() {}

        public void onSdkVersionNotSupported() {}
    };

    public LinearLayout taxiDetailsLayout, paymentTypeLayout, walletLayout, creditLayout,
            taxiTehranDataLayout, retryLayout, tehranTaxiListLayout,
            licensePlateLayout, motorLicensePlateLayout,
            carTaxLayout, midTermLayout, finalTermLayout, giftAmountLayout, carLicensePlateLayout,
            phoneBillDetailsLayout;

    public RelativeLayout transactionAmountLayout, selectPaymentTypeLayout, licensePlateDetailsLayout, idLayout;

    public Typeface tf;
    public Typeface tf_bold;

    public ImageView imgIcon, btnDecreaseTehranTaxiPassengerNumber, btnIncreaseTehranTaxiPassengerNumber,
            imgLicensePlate_2, imgWalletCreditIcon;
    public CircularImageView imgDriverImage;
    public CircularProgressIndicator creditProgress;
    public TextView txtText1, txtText2, txtDetails, txtTransactionAmountText, txtTransactionAmountFee,
            txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4, txtLicensePlate_Iran,
            txtLicensePlateMotor_1, txtLicensePlateMotor_2, txtRetry, txtWalletCreditText,
            txtWalletCredit,
            txtPassengerCountText, txtPassengerCapacityText,
            txtBillPaidText, txtLicensePlateDetails, txtLicensePlateOwner,
            txtCarTaxBillIdText, txtCarTaxBillId, txtCarTaxCarModelText, txtCarTaxCarModel,
            txtPaymentTypeText, txtChangeAmountRent;

    public TextView  txtMidTermAmount, txtMidTermAmountFee, txtFinalTermAmount, txtFinalTermAmountFee, txtGiftAmount, txtGiftAmountFee;

    public AppCompatRadioButton rbtnMidTermPhoneBill, rbtnFinalTermPhoneBill;
    public Drawable radio_on_button, radio_off_button;
    public EditText transactionAmountEditText, tehranTaxiPassengerNumberEditText;
    public SwitchCompat switchGift;
    public HorizontalScrollView tehranTaxiLayout;
    public HorizontalScrollView paymentTypeHorizontalScrollView;
    public CustomProgressDialog progressDialog;
    public Context context;
    public String customerPhoneNumber, lastReadDate,
            gasSubscriptionCode, billType, destMobileNumber, billProvince, billDate, billTitle,
            billIdentifier, customerName, productId, operatorProductCode, productName, operator,
            paymentIdentifier, midPaymentIdentifier, finalPaymentIdentifier,
            instituteId, carTaxBill, carTaxBillId, carType, violationDateTime, planId = "", contractId = "",
            cardId = "", cardNumber = "", expirationMonth = "", expirationYear = "", holder = "", hidden = "0",
            violationLocation, ownerMobileNumber, ownerNationalId, billDurationCode,
            selectedVehicleType, vehicleId, debtType, midCycle, midTerm, finalCycle,
            finalTerm, paymentDeadLine,
            initializeToken, taxiType, driverNationalCode, driverName,
            driverImageUrl, carTaxCarModel, carTaxVehicleId, profilePicture, licensePlateOwner;
    public String[] licensePlateData;
    public String buildingId,violationType;
    public String finalBillIdentifier,midBillIdentifier;
    public int finalTotalTransactionAmount,midTotalTransactionAmount;
    public String taxiTerminalId;

    public Button btnPayingFromWallet,btnElectricBillLastPaymentReport,btnFanTollLastPaymentReport,
            btnGiftDetails,btnRefreshCredit,btnTaxiDetails,btnViolationInquiryHistoryReport,btnRefresh;
    public static Activity activity;

    public boolean billPaid = false, finalBillPaid = false, midBillPaid = false, billPayable = true,
            finalBillPayable = true, midBillPayable = true, violationInquiryHistory = false;

    public boolean isMashhadTaxiTransaction = false, isTehranTaxiTransaction = false,
            isRialoTransaction = false, isTabrizlyTransaction = false, changeAmountRent = false;

    public static boolean showBazar = false;

    public List<String> giftStringValues = new ArrayList<>();
    public List<String> giftResult = new ArrayList<>();
    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();

    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public ArrayList<CardDataItem> cardValues = new ArrayList<>();
    public List<String> violationInquiryResult = new ArrayList<>();
    public List<PayTollDataItem> payTollValues = new ArrayList<>();
    public List<PayTollDataItem> fanTollValues = new ArrayList<>();
    public List<TehranTrafficDataItem> tehranTrafficValues = new ArrayList<>();
    public List<SideParkDataItem> sideParkValues = new ArrayList<>();
    public List<TehranTaxiLineDataItem> tehranTaxiValues = new ArrayList<>();

    //for fan toll bill
    public String fanTollDescriptionReceipt;

    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();
    public List<String> billKeys = new ArrayList<>();
    public List<String> billDetailValues = new ArrayList<>();
    public List<String> billValues = new ArrayList<>();

    public List<String> keys = new ArrayList<String>();
    public List<String> values = new ArrayList<String>();

    public ArrayList<String> data = new ArrayList<String>();
    public ArrayList<String> tmpData = new ArrayList<String>();

    public int invoiceAmount, giftAmount, remainGiftCredit, switchGiftAmount, switchGiftTotalAmount, invoiceAmountWithOutGift, selectedGiftsAmount;
    public int GET_GIFT_IDs = 9;
    public int CHANGE_TAXI_AMOUNT = 10;
    public int EDIT_CARD = 98;
    public int CHECK_PASSWORD = 99;
    public int IPG_PAY = 101;
    public int OPERATOR_PAY = 102;
    public int PAPER_BILL_PAY = 103;
    public int BILL_PAY = 105;
    public int LICENSE_PLATE_INQUIRY_DETAILS = 106;
    public int VEHICLE_DEBT_PAY = 111;
    public int TAXI_PAY = 112;
    public int accountBalance, travelCosts, passengerNumber, remainLoanCredit = 0;

    public String hasGift = "false", useGift = "false", violationInquiryType = "inquiry";

    public String originActivity;

    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    // Page transform that keeps the neighbouring cards partly visible beside the current one
    private static void applyPreviewTransform(float offset, View page, float position) {
        page.setTranslationX(-offset * position);
        // The vertical scale drops by a quarter per page of distance. At position 0.5 the card is
        // at 87.5% of its height.
        page.setScaleY(1.0F - Math.abs(position) * 0.25F);
    }

    /**
     * Sets up the screen for an electricity, water or gas bill. billType, billTitle,
     * billIdentifier and context must already be set, because the string comparisons throw on
     * null.
     */
    public void GhabzinoBillActivity() {
        // Only the electricity bill shows the last-payment report button. Other bill types leave
        // it in whatever state the layout gave it.
        if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
            btnElectricBillLastPaymentReport.setVisibility(View.VISIBLE);
        } else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_GA.toString())
                || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        }
        // A missing title comes through as the literal text "null" rather than a null reference,
        // so it is compared as a string and the line is hidden.
        if (!billTitle.equals("null")) {
            txtText1.setText(billTitle);
        } else {
            txtText1.setVisibility(View.GONE);
        }
        txtText2.setText(billIdentifier);
        // checkBillPaid runs before the amount is written, so the amount field is filled after the
        // paid state has been applied.
        checkBillPaid();
        // The invoice amount is formatted for display, so the field shows the grouped form rather
        // than the raw integer.
        transactionAmountEditText.setText(AmountFormatter.format(invoiceAmount));
    }

    /**
     * Same flow as the utility bill screen, but for the telecom bill. The second line shows the
     * customer's phone number instead of a bill identifier, and no last-payment report button is
     * shown.
     */
    public void GhabzinoBillFennolinTelecomActivity() {
        imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_fennolin_telecom_bill));
        if (!billTitle.equals("null")) {
            txtText1.setText(billTitle);
        } else {
            txtText1.setVisibility(View.GONE);
        }
        txtText2.setText(customerPhoneNumber);
        checkBillPaid();
        transactionAmountEditText.setText(AmountFormatter.format(invoiceAmount));
    }
}
