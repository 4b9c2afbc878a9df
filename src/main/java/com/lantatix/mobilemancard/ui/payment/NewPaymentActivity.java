/*
 * Takes one priced item handed over by a calling screen (a bill, a vehicle debt, an operator
 * product or a taxi fare), shows its details and amount, and pays it from the wallet or a chosen
 * source card. onCreate builds the views, and getBundleExtra picks a set-up method from the
 * originActivity string. The pay button runs hasPasswordCustomTask, then an optional biometric or
 * password check, then payingFromWallet, which starts the request task matching originActivity and
 * debtType. These tasks read shared fields such as invoiceAmount and the gift lists when they
 * start. A low-credit reply sends the user through increaseCredit.
 */
package com.lantatix.mobilemancard.ui.payment;

import a6.AsyncTaskHelper;
import a6.TaskCallback;
import analytics.AnalyticsLogger;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;
import biometric.BiometricAvailability;
import biometric.BiometricCallback;
import biometric.BiometricPrompt2;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.card2card.AddNewCardActivity;
import com.lantatix.mobilemancard.ui.DetailsActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTaxiLineDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.bill.ElectricBillPreviousPaymentActivity;
import com.lantatix.mobilemancard.ui.pay_toll.FanTollReportPayActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;
import com.lantatix.mobilemancard.ui.right_menu.GiftListActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.ui.update.UpdateActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.mikhaellopez.circularimageview.CircularImageView;
import common.AppUtils;
import common.NumberToWords;
import common.SessionStore;
import fileshare.FileShareUtils;
import helpers.ActivityHelper;
import helpers.CreditViewUpdater;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import com.squareup.picasso.Picasso;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    /**
     * sign, algorithm, keyId and timeStamp, together with redirectAddress below, are filled by
     * getSignatureCustomTask from entries 3 to 7 of its reply. increaseCreditCustomTask then
     * writes them into the gateway form. They stay null until a low-credit top-up through the
     * gateway has been started.
     */
    public String sign;
    public String algorithm;
    public String keyId;
    /**
     * Filled only by the renovation-bill branch of getBundleExtra, from billValues index 3.
     */
    public String address;
    public String timeStamp;
    public String qrCode;
    public String merchantName;
    public String redirectAddress;

    /**
     * Holds the caller's "result" list. For plate debts it is the pay-toll debt list, and for the
     * taxi origin it is the driver and line list that initialTehranTaxi reads by index. Several
     * inner task classes declare their own field named result, which hides this one inside them.
     */
    public List<String> result = new ArrayList<>();


    /**
     * One progress dialog shared by every task. A task creates and shows it only when the field is
     * null. It is dismissed and set back to null when work ends, so the next task can show its
     * own. A dialog left in the field keeps the next task from creating another.
     */
    public JsonCustomProgressDialog customProgressDialog;
    /**
     * Blur overlay shown just before another screen is opened on top of this one, and hidden again
     * in onResume. Because it is static, the last screen to run initUI owns the reference.
     * onDestroy clears it only when it still points at this screen's view.
     */
    public static RealtimeBlurView transparentLayout;
    public ViewPager2 cardViewPager;
    public SourceCardInfoAdapter adapter;
    public SessionStore preferences = SessionStore.INSTANCE;
    public NumberToWords intToStringConverter = NumberToWords.INSTANCE;
    // Steps the gift amount down in shrinking increments while the gift switch stays on
    public Runnable decreasePaymentAmountRunnable = new Runnable() {
        @Override
        public void run() {
            // Every tick runs only while the gift switch is on. Turning the switch off also
            // removes any pending post in its listener.
            if (switchGift.isChecked()) {
                // The runnable reposts itself before doing any work, so it repeats about every 5
                // ms. It stops when the else branch below removes that post or when the switch is
                // turned off.
                decreaseAmountHandler.postDelayed(NewPaymentActivity.this.decreasePaymentAmountRunnable, 5L);
                // Stepping goes on while some gift and some total remain and the total is still at
                // least invoiceAmount minus giftAmount. Example with invoiceAmount 50,000,
                // giftAmount 30,000 and a selected gift of 30,000: two 10,000 steps give total
                // 30,000 and gift 10,000. One 5,000 step gives 25,000 and 5,000. Ten 500 steps end
                // at 20,000 and 0, and then the loop stops.
                if (switchGiftAmount > 0 && switchGiftTotalAmount > 0
                        && switchGiftTotalAmount >= invoiceAmount - giftAmount) {
                    // The step shrinks as either value gets small: 10,000 while both are at least
                    // 20,000, then 5,000 while both are at least 10,000, then 500. Below 500 the
                    // remaining gift, or else the whole total, is taken in one step.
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
                    // Removing the post queued at the top of run() is what ends the loop once
                    // there is nothing left to subtract.
                    decreaseAmountHandler.removeCallbacks(NewPaymentActivity.this.decreasePaymentAmountRunnable);
                }
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the gift runnable it posts
     * runs on that thread and may update views.
     */
    public Handler decreaseAmountHandler = new Handler();

    /**
     * Only a successful authentication continues to payingFromWallet. The cancel, error, failure,
     * help and not-available callbacks do nothing, so the screen stays as it was and the user can
     * press pay again.
     */
    public BiometricCallback biometricCallback = new BiometricCallback() {
        public void onAuthenticationCancelled() {}

        public void onAuthenticationError(int errorCode, CharSequence errorMessage) {}

        @Override
        public void onAuthenticationFailed() {}

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpMessage) {}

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

    public LinearLayout taxiDetailsLayout;
    public LinearLayout paymentTypeLayout;
    public LinearLayout walletLayout;
    public LinearLayout creditLayout;
    public LinearLayout taxiTehranDataLayout;
    public LinearLayout retryLayout;
    public LinearLayout tehranTaxiListLayout;
    public LinearLayout licensePlateLayout;
    public LinearLayout motorLicensePlateLayout;
    public LinearLayout carTaxLayout;
    public LinearLayout midTermLayout;
    public LinearLayout finalTermLayout;
    public LinearLayout giftAmountLayout;
    public LinearLayout carLicensePlateLayout;
    public LinearLayout phoneBillDetailsLayout;

    public RelativeLayout transactionAmountLayout;
    public RelativeLayout selectPaymentTypeLayout;
    public RelativeLayout licensePlateDetailsLayout;
    public RelativeLayout idLayout;

    public Typeface tf;
    public Typeface tf_bold;

    public ImageView imgIcon;
    public ImageView btnDecreaseTehranTaxiPassengerNumber;
    public ImageView btnIncreaseTehranTaxiPassengerNumber;
    public ImageView imgLicensePlate_2;
    public ImageView imgWalletCreditIcon;
    public CircularImageView imgDriverImage;
    public CircularProgressIndicator creditProgress;
    public TextView txtText1;
    public TextView txtText2;
    public TextView txtDetails;
    public TextView txtTransactionAmountText;
    public TextView txtTransactionAmountFee;
    public TextView txtLicensePlate_1;
    public TextView txtLicensePlate_2;
    public TextView txtLicensePlate_3;
    public TextView txtLicensePlate_4;
    public TextView txtLicensePlate_Iran;
    public TextView txtLicensePlateMotor_1;
    public TextView txtLicensePlateMotor_2;
    public TextView txtRetry;
    public TextView txtWalletCreditText;
    public TextView txtWalletCredit;
    public TextView txtPassengerCountText;
    public TextView txtPassengerCapacityText;
    public TextView txtBillPaidText;
    public TextView txtLicensePlateDetails;
    public TextView txtLicensePlateOwner;
    public TextView txtCarTaxBillIdText;
    public TextView txtCarTaxBillId;
    public TextView txtCarTaxCarModelText;
    public TextView txtCarTaxCarModel;
    public TextView txtPaymentTypeText;
    public TextView txtChangeAmountRent;

    public TextView txtMidTermAmount;
    public TextView txtMidTermAmountFee;
    public TextView txtFinalTermAmount;
    public TextView txtFinalTermAmountFee;
    public TextView txtGiftAmount;
    public TextView txtGiftAmountFee;

    public AppCompatRadioButton rbtnMidTermPhoneBill;
    public AppCompatRadioButton rbtnFinalTermPhoneBill;
    /**
     * radio_on_button and radio_off_button are swapped onto the right-hand side of the two
     * phone-bill term buttons to mark which term is selected. The taxi line buttons use the same
     * shapes as backgrounds.
     */
    public Drawable radio_on_button;
    public Drawable radio_off_button;
    public EditText transactionAmountEditText;
    public EditText tehranTaxiPassengerNumberEditText;
    public SwitchCompat switchGift;
    public HorizontalScrollView tehranTaxiLayout;
    public HorizontalScrollView paymentTypeHorizontalScrollView;
    public CustomProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate. Every helper, dialog and task here uses it, so it must be
     * set before initUI runs.
     */
    public Context context;
    public String customerPhoneNumber;
    public String lastReadDate;
    public String gasSubscriptionCode;
    public String billType;
    public String destMobileNumber;
    public String billProvince;
    public String billDate;
    public String billTitle;
    public String billIdentifier;
    public String customerName;
    public String productId;
    public String operatorProductCode;
    public String productName;
    public String operator;
    public String paymentIdentifier;
    public String midPaymentIdentifier;
    public String finalPaymentIdentifier;
    public String instituteId;
    public String carTaxBill;
    public String carTaxBillId;
    public String carType;
    public String violationDateTime;
    /**
     * planId and contractId start empty. Every payment task passes them as the last two request
     * arguments.
     */
    public String planId = "";
    public String contractId = "";
    /**
     * Card fields are filled from the card edit screen's result (EDIT_CARD) and sent by
     * editCardCustomTask. deleteCardCustomTask also sends cardId. hidden stays "0" in this screen.
     */
    public String cardId = "";
    public String cardNumber = "";
    public String expirationMonth = "";
    public String expirationYear = "";
    public String holder = "";
    public String hidden = "0";
    public String violationLocation;
    public String ownerMobileNumber;
    public String ownerNationalId;
    public String billDurationCode;
    public String selectedVehicleType;
    public String vehicleId;
    public String debtType;
    public String midCycle;
    public String midTerm;
    public String finalCycle;
    public String finalTerm;
    public String paymentDeadLine;
    public String initializeToken;
    public String taxiType;
    public String driverNationalCode;
    public String driverName;
    public String driverImageUrl;
    public String carTaxCarModel;
    public String carTaxVehicleId;
    public String profilePicture;
    public String licensePlateOwner;
    /**
     * Plate parts from the caller. setLicensePlateData shows entries 0 to 3 for cars and 0 to 1
     * otherwise. Every vehicle payment task copies entries 0 to 3, so those tasks need at least
     * four entries.
     */
    public String[] licensePlateData;
    public String buildingId;
    public String violationType;
    public String finalBillIdentifier;
    public String midBillIdentifier;
    /**
     * Phone bill term amounts from the caller. selectFinalTermPhoneBill and selectMidTermPhoneBill
     * copy one of them into invoiceAmount.
     */
    public int finalTotalTransactionAmount;
    public int midTotalTransactionAmount;
    public String taxiTerminalId;

    public Button btnPayingFromWallet;
    public Button btnElectricBillLastPaymentReport;
    public Button btnFanTollLastPaymentReport;
    public Button btnGiftDetails;
    public Button btnRefreshCredit;
    public Button btnTaxiDetails;
    public Button btnViolationInquiryHistoryReport;
    public Button btnRefresh;
    public static Activity activity;

    /**
     * With no data from the caller, a bill counts as unpaid and payable, so checkBillPaid leaves
     * the pay button enabled.
     */
    public boolean billPaid = false;
    public boolean finalBillPaid = false;
    public boolean midBillPaid = false;
    public boolean billPayable = true;
    public boolean finalBillPayable = true;
    public boolean midBillPayable = true;
    /**
     * When true, getGiftCustomTask keeps this screen open after it starts the inquiry screen. Both
     * places in this class that assign it store false.
     */
    public boolean violationInquiryHistory = false;

    /**
     * Trip type flags. initialTehranTaxi sets exactly one of them to true.
     */
    public boolean isMashhadTaxiTransaction = false;
    public boolean isTehranTaxiTransaction = false;
    public boolean isRialoTransaction = false;
    public boolean isTabrizlyTransaction = false;
    /**
     * Set once the user unlocks the fare field. From then on payingFromWallet shows the
     * change-amount message screen instead of submitting the fare.
     */
    public boolean changeAmountRent = false;

    /**
     * Static flag set after a paper-bill or operator payment returns from its receipt, for other
     * screens to read.
     */
    public static boolean showBazar = false;

    /**
     * giftStringValues is the caller's raw gift list. giftResult holds gifts fetched by
     * getGiftCustomTask and passed to the inquiry screen. giftHash and giftDelegatorId come back
     * from the gift list screen and are copied into arrays by each payment task when the gift
     * switch is on.
     */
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

    /**
     * mainKeys and mainValues carry the caller's main data. mainValues index 0 is the origin and
     * index 1 the product id, and each origin reads its own layout of later indices. The bill
     * lists are filled only for bill origins.
     */
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();
    public List<String> billKeys = new ArrayList<>();
    public List<String> billDetailValues = new ArrayList<>();
    public List<String> billValues = new ArrayList<>();

    /**
     * Label and value pairs that DetailsActivity shows. The taxi branch of getBundleExtra appends
     * rows for the driver, the car and the route.
     */
    public List<String> keys = new ArrayList<String>();
    public List<String> values = new ArrayList<String>();

    /**
     * Work lists for getGiftAmount. tmpData gathers one group of up to three entries at a time.
     */
    public ArrayList<String> data = new ArrayList<String>();
    public ArrayList<String> tmpData = new ArrayList<String>();

    /**
     * The amount every payment task sends. Set-up methods, term switches, passenger changes, line
     * choices and typed amounts all overwrite it. Each task reads it when it runs, not when it is
     * created.
     */
    public int invoiceAmount;
    /**
     * giftAmount is the sum of the caller's gift amounts from getGiftAmount. A value of zero stops
     * the gift switch from opening the gift list.
     */
    public int giftAmount = 0;
    public int remainGiftCredit = 0;
    /**
     * switchGiftAmount is the gift still to apply and switchGiftTotalAmount the amount shown while
     * the gift animation runs. onActivityResult seeds both when gifts are chosen.
     */
    public int switchGiftAmount;
    public int switchGiftTotalAmount;
    /**
     * The last amount typed or picked while the gift switch was off. The taxi task sends this
     * value instead of any gift-reduced figure.
     */
    public int invoiceAmountWithOutGift;
    public int selectedGiftsAmount;
    /**
     * Request codes for startActivityForResult. onActivityResult also handles the literal codes 1,
     * 2 and 100.
     */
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
    /**
     * increaseCredit first stores wallet credit minus the needed amount here. When that is
     * negative it replaces it with the shortfall, and the gateway form later sends that shortfall
     * as its amount.
     */
    public int accountBalance = 0;
    /**
     * travelCosts is the fare for one passenger on the selected line. passengerNumber is that
     * line's passenger capacity, which caps the passenger counter.
     */
    public int travelCosts;
    public int passengerNumber;
    /**
     * Subtracted from invoiceAmount when tasks work out the wallet share, clamped at zero. With
     * its initial 0, the share equals invoiceAmount.
     */
    public int remainLoanCredit = 0;

    /**
     * hasGift and useGift are text flags ("true" or "false") sent to analytics.
     * violationInquiryType tells analytics whether a violation request was a fresh inquiry or a
     * history lookup.
     */
    public String hasGift = "false";
    public String useGift = "false";
    public String violationInquiryType = "inquiry";

    /**
     * Set from mainValues index 0. It selects almost every branch on this screen. Most checks use
     * equals. getBundleExtra's analytics block and updateCardList use contains, which also match
     * the suffixed bill origins.
     */
    public String originActivity;

    /**
     * Filled by getActiveBankImagesListCustomTask in groups of four entries and sent to the card
     * edit screen.
     */
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    // Page transform that keeps the neighbouring cards partly visible beside the current one
    private static void applyPreviewTransform(float offset, View page, float position) {
        // Each page shifts toward the centre by offset times its position and loses a quarter of
        // its height per page of distance. At position 1 it moves left by offset and draws at 0.75
        // height. At position 0 it is unchanged.
        page.setTranslationX(-offset * position);
        page.setScaleY(1.0F - Math.abs(position) * 0.25F);
    }

    /**
     * Sets up a utility bill. billType picks the icon, and only the electricity type shows the
     * previous-payment report button. A billTitle equal to the literal text "null" hides the title
     * line, and the second line shows the bill identifier.
     */
    public void GhabzinoBillActivity() {
        if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
            btnElectricBillLastPaymentReport.setVisibility(View.VISIBLE);
        } else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_GA.toString())
                || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        }
        if (!billTitle.equals("null")) {
            txtText1.setText(billTitle);
        } else {
            txtText1.setVisibility(View.GONE);
        }
        txtText2.setText(billIdentifier);
        // checkBillPaid runs before the amount is written, because it also clamps a negative
        // invoiceAmount to 0, which is then what the field shows.
        checkBillPaid();
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Same set-up as GhabzinoBillActivity for the telecom bill type, but with a fixed icon and the
     * customer's phone number on the second line instead of the bill identifier.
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
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Sets up a phone bill, which can carry a final-term debt, a mid-term debt, both or neither.
     * The single amount row is hidden, the two-term panel is shown, and the details link stays
     * only for the BillType_TC type. The finalTerm and midTerm strings ("exists" or "not_exists")
     * pick one of four layouts below. Any other pair of values leaves the panel unselected.
     */
    public void GhabzinoBillPhoneActivity() {
        if (!billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            txtDetails.setVisibility(View.GONE);
        }
        transactionAmountLayout.setVisibility(View.GONE);
        phoneBillDetailsLayout.setVisibility(View.VISIBLE);
        if (billType.equals(SessionStore.BillType.BillType_MCI.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        else if (billType.equals(SessionStore.BillType.BillType_MTN.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));

        if (!billTitle.equals("null"))
            txtText1.setText(billTitle);
        else
            txtText1.setVisibility(View.GONE);

        txtText2.setText(customerPhoneNumber);

        // Both terms present: the final term is preselected and both amounts are shown. A final
        // term that is already paid, or marked unpayable, disables the pay button and shows the
        // matching notice. The mid-term state is checked only when the user selects that term.
        if (finalTerm.equals("exists") && midTerm.equals("exists")) {
            if (finalBillPaid) {
                txtBillPaidText.setVisibility(View.VISIBLE);
                txtBillPaidText.setText("این قبض قبلا پرداخت شده است.");
                btnPayingFromWallet.setEnabled(false);
                btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
                btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                if (!finalBillPayable) {
                    txtBillPaidText.setVisibility(View.VISIBLE);
                    txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی‌باشد.");
                    btnPayingFromWallet.setEnabled(false);
                    btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
                    btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
                } else {
                    txtBillPaidText.setVisibility(View.GONE);
                    btnPayingFromWallet.setEnabled(true);
                    btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
                }
            }
            // The selected term gets the filled marker, darker text and the bold face. The other
            // gets the empty marker, grey text and the regular face. selectFinalTermPhoneBill and
            // selectMidTermPhoneBill repeat the same pattern.
            rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
            rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
            rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#858585"));
            rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
            rbtnMidTermPhoneBill.setTypeface(tf);
            rbtnFinalTermPhoneBill.setTypeface(tf_bold);
            rbtnMidTermPhoneBill.setChecked(false);
            rbtnFinalTermPhoneBill.setChecked(true);
            // These three assignments decide what the payment task sends for a phone bill.
            // Switching terms later repeats them for the other term.
            billIdentifier = finalBillIdentifier;
            paymentIdentifier = finalPaymentIdentifier;
            invoiceAmount = finalTotalTransactionAmount;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            txtMidTermAmount.setText(AppUtils.formatAmount(midTotalTransactionAmount));
            txtFinalTermAmount.setText(AppUtils.formatAmount(finalTotalTransactionAmount));

        } else if (finalTerm.equals("exists") && midTerm.equals("not_exists")) {
            if (finalBillPaid) {
                txtBillPaidText.setVisibility(View.VISIBLE);
                txtBillPaidText.setText("این قبض قبلا پرداخت شده است.");
                btnPayingFromWallet.setEnabled(false);
                btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
                btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                if (!finalBillPayable) {
                    txtBillPaidText.setVisibility(View.VISIBLE);
                    txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی‌باشد.");
                    btnPayingFromWallet.setEnabled(false);
                    btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
                    btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
                } else {
                    txtBillPaidText.setVisibility(View.GONE);
                    btnPayingFromWallet.setEnabled(true);
                    btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
                }
            }
            rbtnFinalTermPhoneBill.setChecked(true);
            rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
            rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
            rbtnFinalTermPhoneBill.setTypeface(tf_bold);
            midTermLayout.setVisibility(View.GONE);
            billIdentifier = finalBillIdentifier;
            paymentIdentifier = finalPaymentIdentifier;
            invoiceAmount = finalTotalTransactionAmount;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            txtFinalTermAmount.setText(AppUtils.formatAmount(finalTotalTransactionAmount));

        } else if (finalTerm.equals("not_exists") && midTerm.equals("exists")) {
            rbtnMidTermPhoneBill.setChecked(true);
            rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
            rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
            rbtnMidTermPhoneBill.setTypeface(tf_bold);
            finalTermLayout.setVisibility(View.GONE);
            billIdentifier = midBillIdentifier;
            paymentIdentifier = midPaymentIdentifier;
            invoiceAmount = midTotalTransactionAmount;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            txtMidTermAmount.setText(AppUtils.formatAmount(midTotalTransactionAmount));

        } else if (finalTerm.equals("not_exists") && midTerm.equals("not_exists")) {
            rbtnFinalTermPhoneBill.setChecked(false);
            rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
            rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#858585"));
            rbtnFinalTermPhoneBill.setTypeface(tf);

            rbtnMidTermPhoneBill.setChecked(false);
            rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
            rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#858585"));
            rbtnMidTermPhoneBill.setTypeface(tf);
            transactionAmountEditText.setText("0 ریال");
            txtFinalTermAmount.setText("0 ریال");
            txtMidTermAmount.setText("0 ریال");
        }

    }

    /**
     * Sets up one of the four building bill types. The type only picks the icon. Title,
     * identifier, paid check and amount follow the same steps as GhabzinoBillActivity.
     */
    public void GhabzinoBillRenovationActivity() {
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_toll_bill));

        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_waste_toll_bill));

        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_toll_bill));

        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString()))
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_waste_toll_bill));

        if (!billTitle.equals("null"))
            txtText1.setText(billTitle);
        else
            txtText1.setVisibility(View.GONE);

        txtText2.setText(billIdentifier);
        checkBillPaid();
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Sets up a violation fine that came from an inquiry. The history button, details link,
     * payment-type row and wallet panel are hidden and the card pager is shown, so this origin
     * pays through a source card. The card list is loaded 700 ms later through a posted task. An
     * empty location hides the second line.
     */
    public void ViolationInquiryPaymentActivity() {
        btnViolationInquiryHistoryReport.setVisibility(View.GONE);
        cardViewPager.setVisibility(View.VISIBLE);
        txtDetails.setVisibility(View.GONE);
        txtPaymentTypeText.setVisibility(View.GONE);
        paymentTypeHorizontalScrollView.setVisibility(View.GONE);
        walletLayout.setVisibility(View.GONE);
        txtText1.setText(violationType);
        txtText2.setText(violationLocation);
        if (violationLocation.equals(""))
            txtText2.setVisibility(View.GONE);

        imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_violation));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new getCardListCustomTask().execute();
            }
        }, 700);

        // hasGift must be settled before the page event below, which reports it together with
        // invoiceAmount.
        if (giftStringValues.size() > 0)
            hasGift = "true";
        AnalyticsLogger.logEvent("carViolation_payment_page",
                "newCarViolation",
                "violationPaymentPage",
                "صفحه پرداخت خلافی",
                "",
                selectedVehicleType,
                "", "", "",
                hasGift,
                invoiceAmount,
                "", "", "", "");


        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Sets up a paper bill. Keywords in productName pick the icon, the first line shows the
     * product name, and the second line shows the current date and time.
     */
    public void billingActivity() {
        txtDetails.setVisibility(View.GONE);
        // The first branch excludes names that also contain the second keyword, so a name
        // containing the two-word phrase tested next reaches that branch instead of being caught
        // here.
        if (productName.contains("تلفن") && !productName.contains("همراه")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if (productName.contains("تلفن همراه")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_cell_phone));
        } else if (productName.contains("برق")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
        } else if (productName.contains("شهرداری")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_city_hall_bill));
        } else if (productName.contains("گاز")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if (productName.contains("آب")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        }
        Date date = new Date();
        txtText1.setText(productName);
        // Any double space in the converted date-time text is replaced by " | " for display. The
        // receipts built by the tasks use the same replacement.
        txtText2.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date).replace("  ", " | "));
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Puts the pay button into one of three states. An already-paid bill shows the paid notice and
     * disables the button. That check wins over the unpayable check, which shows its own notice.
     * Otherwise the notice is hidden and the button is enabled.
     */
    public void checkBillPaid() {
        if (billPaid) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("این قبض قبلا پرداخت شده است.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        } else {
            if (!billPayable) {
                txtBillPaidText.setVisibility(View.VISIBLE);
                txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی‌باشد.");
                btnPayingFromWallet.setEnabled(false);
                btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
                btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                txtBillPaidText.setVisibility(View.GONE);
                btnPayingFromWallet.setEnabled(true);
                btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
            }
        }
        // Keep the amount from going negative
        if (invoiceAmount < 0)
            invoiceAmount = 0;
    }

    /**
     * Lowers the passenger count by one when it is above 1 and reprices the trip as count times
     * travelCosts. Example: from 3 passengers at a fare of 40,000, the count becomes 2 and the
     * amount 80,000. Reaching 1 greys the decrease icon. A count of 1 or less changes nothing.
     */
    public void decreaseNumberFares(int newTehranTaxiPassengerNumber) {
        if (newTehranTaxiPassengerNumber > 1) {

            AppUtils.tintIcon(context,btnIncreaseTehranTaxiPassengerNumber,R.drawable.icon_increase,2,"#0f62b2");
            AppUtils.tintIcon(context,btnDecreaseTehranTaxiPassengerNumber,R.drawable.icon_decrease,2,"#0f62b2");

            newTehranTaxiPassengerNumber--;
            tehranTaxiPassengerNumberEditText.setText(String.valueOf(newTehranTaxiPassengerNumber));
            invoiceAmount = newTehranTaxiPassengerNumber * travelCosts;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            // Turning the gift switch off fires its listener, which stops any gift animation and
            // rewrites the amount fields from the invoiceAmount just set.
            switchGift.setChecked(false);
            if (newTehranTaxiPassengerNumber == 1){
                AppUtils.tintIcon(context,btnIncreaseTehranTaxiPassengerNumber,R.drawable.icon_increase,2,"#0f62b2");
                AppUtils.tintIcon(context,btnDecreaseTehranTaxiPassengerNumber,R.drawable.icon_decrease,2,"#bbbbbb");
            }

        }
    }

    /**
     * Subtracts one step from both the remaining gift and the displayed total, clamps both at zero
     * and shows them. It does nothing while the switch is off. When the step equals the whole
     * total and the total is larger than the gift, only the gift is taken off the total. Example:
     * total 300, gift 200, step 300 gives total 100 and gift 0 after clamping.
     */
    public void decreasePaymentAmount(int switchGiftAmountFromService) {
        if (switchGift.isChecked()) {
            int newSwitchGiftAmount = switchGiftAmount - switchGiftAmountFromService;
            if (switchGiftTotalAmount > switchGiftAmount && switchGiftTotalAmount == switchGiftAmountFromService)
                switchGiftTotalAmount = switchGiftTotalAmount - switchGiftAmount;
            else
                switchGiftTotalAmount = switchGiftTotalAmount - switchGiftAmountFromService;
            switchGiftAmount = newSwitchGiftAmount;
            // Keep the amounts from going negative
            if (switchGiftAmount < 0)
                switchGiftAmount = 0;
            if (switchGiftTotalAmount < 0)
                switchGiftTotalAmount = 0;

            transactionAmountEditText.setText(AppUtils.formatAmount(switchGiftTotalAmount));
            txtGiftAmount.setText(AppUtils.formatAmount(switchGiftAmount));
        }
    }

    /**
     * Reads everything the caller sent and picks a set-up method. The nested "BUNDLE" bundle
     * carries the serializable lists, and the extras passed in carry the string lists and scalars.
     * mainValues index 0 becomes originActivity and index 1 productId. Each origin then reads its
     * own index layout.
     */
    public void getBundleExtra(Bundle extra) {
        Bundle dataBundle = getIntent().getBundleExtra("BUNDLE");
        // These casts assume the caller stored the loan lists as ArrayLists in the nested bundle.
        // That bundle is required here, even when the caller sends only top-level extras.
        loanGrantorValues = (ArrayList<LoanGrantorDataItem>) dataBundle.getSerializable("loanGrantor");
        loanPlanValues = (ArrayList<LoanPlanDataItem>) dataBundle.getSerializable("loanPlan");
        // getGiftAmount writes to the gift views, so initUI must already have run, which onCreate
        // ensures.
        giftStringValues = extra.getStringArrayList("giftResult");
        //get the gift amount under the conditions
        getGiftAmount(giftStringValues);
        mainKeys = extra.getStringArrayList("mainKeys");
        mainValues = extra.getStringArrayList("mainValues");
        originActivity = mainValues.get(0);
        productId = mainValues.get(1);
        // updatePaymentTypeList rebuilds the payment-type tiles from the new list. For a
        // preselected card gateway type, it also schedules the card list load.
        paymentTypeValues.clear();
        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) dataBundle.getSerializable("paymentTypeValues");
        updatePaymentTypeList();
        // This check uses contains, so the "-phone", "-fennolinTelecom" and "-Renovation" origins
        // also get the analytics block. The branch chain further down uses equals, which keeps
        // those origins apart again.
        if (originActivity.contains("AddNewBillActivity")) {
            // Bill origins share this layout: mainValues index 2 is the bill type and index 3 the
            // title. The bill lists are read here for every bill origin.
            billType = mainValues.get(2);
            billTitle = mainValues.get(3);
            billKeys = extra.getStringArrayList("billKeys");
            billDetailValues = extra.getStringArrayList("billDetailValues");
            billValues = extra.getStringArrayList("billValues");
            if (giftStringValues.size() > 0) hasGift = "true";

            // This block only feeds analytics. The due date at billValues index 4 is parsed with a
            // format chosen by bill type. A parse failure jumps to the catch and skips every event
            // below, while the bill set-up after the block still runs.
            try {
                String inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";

                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                Date date = null;
                // Electricity dates use the ISO-like pattern with literal T and Z. Water and gas
                // dates use month/day/year. Other types leave date null, and their events send an
                // empty date field instead.
                if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                    date = inputFormat.parse(billValues.get(4));
                } else if (billType.equals(SessionStore.BillType.BillType_WA.toString()) || billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    date = outputFormat.parse(billValues.get(4));
                }

                if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                    AnalyticsLogger.logEvent(
                        "bill_payment_page",
                        "payBill",
                        "electricBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642", "", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(date), hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "waterBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0622\u0628", "", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(date), hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "gasBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u06af\u0627\u0632", "", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(date), hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "mciBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "mtnBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "rightelBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0631\u0627\u06cc\u062a\u0644", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "tcBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                }

                // Checked outside the chain above, but billType can match only one of the tested
                // types, so at most one page event is logged.
                if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "fnpBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0641\u0646\u0627\u067e \u062a\u0644\u06a9\u0627\u0645", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                }


                if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "municipalityPay",
                            "brtBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0646\u0648\u0633\u0627\u0632\u06cc \u0645\u0633\u06a9\u0648\u0646\u06cc", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "municipalityPay",
                            "brwtBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0633\u0645\u0627\u0646\u062f \u0645\u0633\u06a9\u0648\u0646\u06cc", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "municipalityPay",
                            "bbtBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0646\u0648\u0633\u0627\u0632\u06cc \u06a9\u0633\u0628\u06cc", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "municipalityPay",
                            "bbwtBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0633\u0645\u0627\u0646\u062f \u06a9\u0633\u0628\u06cc", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Plain utility bill layout: 0 bill id, 1 payment id, 2 customer name, 3 amount, 4
        // deadline, 5 last read date, 6 paid flag, 7 payable flag. Gas types add a subscription
        // code at index 8. The amount must parse as an int.
        if (originActivity.equals("AddNewBillActivity")) {
            billIdentifier = billValues.get(0);
            paymentIdentifier = billValues.get(1);
            customerName = billValues.get(2);
            invoiceAmount = Integer.parseInt(billValues.get(3));
            paymentDeadLine = billValues.get(4);
            lastReadDate = billValues.get(5);
            billPaid = Boolean.parseBoolean(billValues.get(6));//if the bill has been paid ?
            billPayable = Boolean.parseBoolean(billValues.get(7));//if the bill is payable ?
            keys = extra.getStringArrayList("keys");
            values = extra.getStringArrayList("values");
            if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                gasSubscriptionCode = billValues.get(8);
            }
            GhabzinoBillActivity();
        } else if (originActivity.equals("AddNewBillActivity-phone")) {
            finalTerm = extra.getString("finalTerm");
            midTerm = extra.getString("midTerm");
            customerPhoneNumber = extra.getString("customer_phone_number");
            keys = extra.getStringArrayList("keys");
            values = extra.getStringArrayList("values");
            if (finalTerm.equals("exists")) {
                finalBillIdentifier = extra.getString("final_bill_identifier");
                finalPaymentIdentifier = extra.getString("final_payment_identifier");
                finalTotalTransactionAmount = extra.getInt("final_total_bill_debt");
                finalCycle = extra.getString("final_cycle");
                finalBillPaid = extra.getBoolean("final_bill_paid");
                finalBillPayable = extra.getBoolean("final_bill_payable");
            }
            if (midTerm.equals("exists")) {
                midBillIdentifier = extra.getString("mid_bill_identifier");
                midPaymentIdentifier = extra.getString("mid_payment_identifier");
                midTotalTransactionAmount = extra.getInt("mid_total_bill_debt");
                midCycle = extra.getString("mid_cycle");
                midBillPaid = extra.getBoolean("mid_bill_paid");
                midBillPayable = extra.getBoolean("mid_bill_payable");
            }
            GhabzinoBillPhoneActivity();
        } else if (originActivity.equals("AddNewBillActivity-fennolinTelecom")) {
            // The Fennolin telecom origin uses the billValues list read in the contains branch above.
            // The amount is at index 0 here, not index 3.
            invoiceAmount = Integer.parseInt(billValues.get(0));
            // Remaining telecom layout: 1 province, 2 payment id, 3 bill id, 4 date, 5 duration
            // code, 6 paid flag, 7 payable flag, 8 customer phone number.
            billProvince = billValues.get(1);
            paymentIdentifier = billValues.get(2);
            billIdentifier = billValues.get(3);
            billDate = billValues.get(4);
            billDurationCode = billValues.get(5);
            billPaid = Boolean.parseBoolean(billValues.get(6));
            billPayable = Boolean.parseBoolean(billValues.get(7));
            customerPhoneNumber = billValues.get(8);
            GhabzinoBillFennolinTelecomActivity();
        } else if (originActivity.equals("AddNewBillActivity-Renovation")) {
            billIdentifier = billValues.get(0);
            paymentIdentifier = billValues.get(1);
            customerName = billValues.get(2);
            address = billValues.get(3);
            invoiceAmount = Integer.parseInt(billValues.get(4));
            billPaid = Boolean.parseBoolean(billValues.get(5));
            billPayable = Boolean.parseBoolean(billValues.get(6));
            buildingId = billValues.get(7);
            keys = extra.getStringArrayList("keys");
            values = extra.getStringArrayList("values");
            GhabzinoBillRenovationActivity();
        } else if (originActivity.equals("BillingActivity")) {
            // The page event is logged before invoiceAmount is read from the extras below, so the
            // event carries the value the field held until then.
            if (giftStringValues.size() > 0) hasGift = "true";
            AnalyticsLogger.logEvent(
                    "bill_payment_page",
                    "payBill",
                    "paperBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u06a9\u0627\u063a\u0630\u06cc", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
            );
            billIdentifier = extra.getString("billId");
            paymentIdentifier = extra.getString("paymentId");
            productName = extra.getString("productName");
            invoiceAmount = extra.getInt("invoiceAmount");
            billingActivity();
        } else if (originActivity.equals("InquiryPaymentActivity")) {
            debtType = mainValues.get(2);
            invoiceAmount = Integer.parseInt(mainValues.get(3));
            if (debtType.equals("Violation")) {
                violationType = mainValues.get(4);
                violationLocation = mainValues.get(5);
                billIdentifier = mainValues.get(6);
                paymentIdentifier = mainValues.get(7);
                violationDateTime = mainValues.get(8);
                selectedVehicleType = mainValues.get(9);
                licensePlateData = extra.getStringArray("licensePlateData");
                billPaid = Boolean.parseBoolean(mainValues.get(10));
                billPayable = Boolean.parseBoolean(mainValues.get(11));
                ViolationInquiryPaymentActivity();
            }
        } else if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
            // Plate debt layout: 2 debt type, 3 owner, 4 vehicle id, 5 vehicle type. Violations
            // add the owner's mobile number at 6 and national id at 7. CarTax reads its car fields
            // from extras. PayToll derives items and amount from the result list. The other types
            // take their item list from the nested bundle and the amount from extras.
            debtType = mainValues.get(2);
            licensePlateOwner = mainValues.get(3);
            vehicleId = mainValues.get(4);
            selectedVehicleType = mainValues.get(5);
            if (debtType.equals("Violation")) {
                ownerMobileNumber = mainValues.get(6);
                ownerNationalId = mainValues.get(7);
            }
            licensePlateData = extra.getStringArray("licensePlateData");
            if (debtType.equals("CarTax")) {
                carTaxCarModel = extra.getString("carTaxCarModel");
                carTaxBillId = extra.getString("carTaxBillId");
                carTaxVehicleId = extra.getString("carTaxVehicleId");
                carTaxBill = extra.getString("carTaxBill");
            } else {
                if (debtType.equals("FanToll")) {
                    fanTollDescriptionReceipt = extra.getString("fanTollDescriptionReceipt");
                }
                result = extra.getStringArrayList("result");
                if (debtType.equals("PayToll")) {
                    initialPayTollPayment(result);
                } else {
                    if (debtType.equals("FanToll")) {
                        fanTollValues = (List<PayTollDataItem>) dataBundle.getSerializable("fanTollValues");
                    } else if (debtType.equals("TehranTraffic")) {
                        tehranTrafficValues = (List<TehranTrafficDataItem>) dataBundle.getSerializable("tehranTrafficValues");
                    } else if (debtType.equals("SidePark")) {
                        sideParkValues = (List<SideParkDataItem>) dataBundle.getSerializable("sideParkValues");
                    }
                    invoiceAmount = extra.getInt("invoiceAmount");
                    transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
                }
            }
            // setLicensePlateData runs last. For violations, PayToll and CarTax it replaces
            // invoiceAmount again before writing the final amount.
            setLicensePlateData(result, extra);
        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            // Operator layout: 2 product name, 3 amount, 4 operator code, 5 destination number, 6
            // operator product code. setOperatorData then fills the header and amount label from
            // these.
            productName = mainValues.get(2);
            invoiceAmount = Integer.parseInt(mainValues.get(3));
            operator = mainValues.get(4);
            destMobileNumber = mainValues.get(5);
            operatorProductCode = mainValues.get(6);
            setOperatorData();
            String userType = "user";
            // Analytics marks the purchase as for another user when the destination differs from
            // the stored cellphone number.
            if (!destMobileNumber.equals(preferences.getString("cellphoneNumber"))) userType = "otherUser";
            String giftFlag = "false";
            if (giftStringValues.size() > 0) giftFlag = "true";
            if (originActivity.equals("OperatorChargeActivity")) {
                AnalyticsLogger.logEvent(
                        "operator_charge_payment_page",
                        "operatorCharge",
                        "operatorChargePaymentPage", "\u0635\u0641\u062d\u0647 \u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698", "", "", "", "", giftFlag, invoiceAmount, "", "", "", "", operator, userType, "", "", ""
                       );
            } else if (originActivity.equals("InternetPackageActivity")) {
                AnalyticsLogger.logEvent(
                        "internet_package_payment_page",
                        "operatorPackage",
                        "operatorPackagePaymentPage", "\u0635\u0641\u062d\u0647 \u062e\u0631\u06cc\u062f \u0628\u0633\u062a\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc", "", "", "", "", giftFlag, invoiceAmount, "", "", "", "", operator, userType, "", "", ""
                );
            }
        } else if (originActivity.equals("TaxiPaymentActivity")) {
            // Only the TehranTaxiActivity taxi type is set up. Any other type leaves the screen as
            // initUI built it.
            taxiType = mainValues.get(2);
            if (taxiType.equals("TehranTaxiActivity")) {
                taxiTehranDataLayout.setVisibility(View.VISIBLE);
                txtChangeAmountRent.setVisibility(View.VISIBLE);
                result = extra.getStringArrayList("result");
                taxiTerminalId = mainValues.get(3);
                instituteId = mainValues.get(4);
                // Driver data comes from fixed indices of result: 15 photo URL, 3 and 4 first and
                // last name, 5 national code, 12 and 13 car description, and 8 to 11 the plate
                // parts passed to initialTehranTaxi.
                driverImageUrl = result.get(15);
                driverName = result.get(3) + " " + result.get(4);
                driverNationalCode = result.get(5);
                carType = result.get(12) + " " + result.get(13);
                // Two rows, for the driver name and the car, are appended for the details screen.
                // A third row for the route is added after initialTehranTaxi has parsed the lines.
                keys.add("\u0646\u0627\u0645 \u0631\u0627\u0646\u0646\u062f\u0647");
                keys.add("\u062a\u0627\u06a9\u0633\u06cc");
                values.add(driverName);
                values.add(carType);
                // initialTehranTaxi reads the result field itself rather than a parameter, so
                // result must be assigned before this call, as it is above.
                initialTehranTaxi(result.get(8), result.get(9), result.get(10), result.get(11));
                String line;
                // The route row uses the first line's source, plus " - " and its destination
                // unless the destination is empty or the text "null". With no lines it shows "-".
                if (tehranTaxiValues.size() > 0) {
                    line = tehranTaxiValues.get(0).getSource();
                    if (!tehranTaxiValues.get(0).getDestination().equals("null") &&
                            !tehranTaxiValues.get(0).getDestination().equals("")) {
                        line = line + " - " + tehranTaxiValues.get(0).getDestination();
                    }
                    keys.add("\u0645\u0633\u06cc\u0631");
                    values.add(line);
                } else {
                    keys.add("\u0645\u0633\u06cc\u0631");
                    values.add("-");
                }

            }
        }
    }


    /**
     * Flattens the caller's gift list through CreditViewUpdater.parseList and adds up the amount
     * of every complete group. Example: parsed entries [5000, a, b, 3000, c, d] give 8,000 in
     * remainGiftCredit and giftAmount. A trailing group with fewer than three entries is not
     * counted.
     */
    public void getGiftAmount(List<String> resultList) {

        Vector<String> vecTemp = new Vector<String>();

        data =  new CreditViewUpdater(context).parseList(resultList);

        // Entries come in groups of three; the first of each group is a gift amount
        for (int i = 0; i < data.size(); i++) {
            if (tmpData.size() < 3) {
                tmpData.add(data.get(i));
                if (tmpData.size() == 3) {
                    vecTemp.add(tmpData.get(0));
                    tmpData.clear();
                }
            }
        }

        // With no complete group, the gift row stays hidden and giftAmount stays 0. The gift
        // switch listener then does not open the gift list.
        if (vecTemp.size() > 0) {

            giftAmountLayout.setVisibility(View.VISIBLE);

            for (int j = 0; j < vecTemp.size(); j++) {
                // Each amount is added to remainGiftCredit, and the text is rewritten on every
                // pass, so the row ends up showing the full sum.
                remainGiftCredit = remainGiftCredit + Integer.parseInt(vecTemp.get(j));
                giftAmount = remainGiftCredit;

                txtGiftAmount.setText(AppUtils.formatAmount(remainGiftCredit));
            }
        }
    }

    /**
     * Called when a payment reply reports too little credit. It works out the shortfall and starts
     * a top-up by one of two routes. After the top-up, onResume sees the flag set here and retries
     * the payment.
     */
    public void increaseCredit() {

        AppUtils.logEvent(context,"increaseCredit");

        // Turning the switch off first makes its listener rewrite the amount field from
        // invoiceAmount, so the parse below reads the full amount, not a gift-reduced one.
        if (switchGift.isChecked()) {
            switchGift.setChecked(false);
        }

        int requestedAmount = 0;
        // An empty amount field falls back to the selected phone-bill term's amount text. Commas
        // are stripped before parsing, so "120,000" becomes 120000. With neither term checked the
        // request stays 0.
        if (transactionAmountEditText.getText().toString().equals("")) {
            if (!txtMidTermAmount.getText().toString().equals("") && rbtnMidTermPhoneBill.isChecked()) {
                requestedAmount = Integer.parseInt(txtMidTermAmount.getText().toString().replace(",", ""));
            } else if (!txtFinalTermAmount.getText().toString().equals("") && rbtnFinalTermPhoneBill.isChecked()) {
                requestedAmount = Integer.parseInt(txtFinalTermAmount.getText().toString().replace(",", ""));
            }
        } else {
            requestedAmount = Integer.parseInt(transactionAmountEditText.getText().toString().replace(",", ""));
        }

        // Example: stored credit 30,000 and requested 50,000 give -20,000. The branch below then
        // replaces it with the shortfall of 20,000.
        accountBalance = Integer.parseInt(preferences.getValue("credit"))
                - requestedAmount;

        if (accountBalance < 0) {

            accountBalance = requestedAmount - Integer.parseInt(preferences.getValue("credit"));

            // With the "mpg" gateway, the top-up screen opens preset to the shortfall. The flag
            // makes onResume retry the payment once the user comes back.
            if(preferences.getValue("paymentGateway").equals("mpg")) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }

                if (transparentLayout != null) {
                    transparentLayout.setVisibility(View.VISIBLE);
                }

                preferences.setValue("increaseCreditDueToLowCredit", "true");

                Intent increaseCreditIntent = new Intent(context, IncreaseCreditActivity.class);
                increaseCreditIntent.putExtra("originActivity", "MainActivity");
                increaseCreditIntent.putExtra("increaseCreditAmount", accountBalance);
                increaseCreditIntent.putExtra("enableEditAmount", true);
                increaseCreditIntent.putExtra("operator", operator + "/charge");
                increaseCreditIntent.putExtra("amount", String.valueOf(invoiceAmount));
                increaseCreditIntent.putExtra("destinationnumber", destMobileNumber);
                startActivity(increaseCreditIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {

                // On the other route the shortfall is raised to the stored minimum. Example: a
                // shortfall of 2,000 with a minimum of 10,000 sends 10,000. The profile task then
                // chains to the signature task and the gateway form.
                if(accountBalance < Integer.parseInt(preferences.getValue("mpgMinAmount"))) {
                    accountBalance = Integer.parseInt(preferences.getValue("mpgMinAmount"));
                }

                preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "true");

                new getUserProfileCustomTask().execute();
            }
        } else {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }

            AppUtils.showMessage(context,"موجودی حساب کمتر از مقدار مورد نیاز می باشد.");
        }
    }

    /**
     * Raises the passenger count by one, up to the line's capacity, and reprices the trip.
     * Example: capacity 4, count 3 and fare 40,000 give count 4 and amount 160,000, and reaching
     * capacity greys the increase icon. A count below 1, or already at capacity, returns at once.
     */
    public void increaseNumberFares(int tehranTaxiPassengerNumber) {

        if (tehranTaxiPassengerNumber < 1) {
            return;
        } else if (tehranTaxiPassengerNumber >= this.passengerNumber) {
            return;
        }

        AppUtils.tintIcon(context,
                btnIncreaseTehranTaxiPassengerNumber, R.drawable.icon_increase, 2, "#0f62b2");

        AppUtils.tintIcon(context,
                btnDecreaseTehranTaxiPassengerNumber, R.drawable.icon_decrease, 2, "#0f62b2");


        tehranTaxiPassengerNumber++;

        if (this.passengerNumber > 0) {


            if (tehranTaxiPassengerNumber > passengerNumber) {
                AppUtils.showMessage(context,"تعداد مسافر بیش از حد مجاز است.");

                return;
            }
            tehranTaxiPassengerNumberEditText.setText(String.valueOf(tehranTaxiPassengerNumber));

            invoiceAmount = tehranTaxiPassengerNumber * travelCosts;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            // Turning the gift switch off makes its listener show the new amount and drop any gift
            // reduction shown earlier.
            switchGift.setChecked(false);
            if (tehranTaxiPassengerNumber == this.passengerNumber) {
                AppUtils.tintIcon(context,
                        btnIncreaseTehranTaxiPassengerNumber, R.drawable.icon_increase, 2, "#bbbbbb");
                AppUtils.tintIcon(context,
                        btnDecreaseTehranTaxiPassengerNumber, R.drawable.icon_decrease, 2, "#0f62b2");

            }

        } else {
            AppUtils.showMessage(context,"لطفا ابتدا تعداد ظرفیت سفر را انتخاب کنید.");
        }
    }

    /**
     * Looks up and styles every view this screen uses. It must run before getBundleExtra and every
     * other method that touches views, since those read the fields assigned here.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        btnElectricBillLastPaymentReport = (Button) findViewById(R.id.btnElectricBillLastPaymentReport);
        btnViolationInquiryHistoryReport = (Button) findViewById(R.id.btnViolationInquiryHistoryReport);
        btnFanTollLastPaymentReport = (Button) findViewById(R.id.btnFanTollLastPaymentReport);

        btnElectricBillLastPaymentReport.setTypeface(tf);
        btnViolationInquiryHistoryReport.setTypeface(tf);
        btnFanTollLastPaymentReport.setTypeface(tf);

        imgIcon = (ImageView) findViewById(R.id.imgIcon);

        txtText1 = (TextView) findViewById(R.id.txtText1);
        txtText2 = (TextView) findViewById(R.id.txtText2);
        txtDetails = (TextView) findViewById(R.id.txtDetails);

        txtText1.setTypeface(tf_bold);
        txtText2.setTypeface(tf);
        txtDetails.setTypeface(tf);


        transactionAmountEditText = (EditText) findViewById(R.id.transactionAmountEditText);        
        transactionAmountEditText.setTypeface(tf_bold);
        // The amount field accepts at most 15 characters. initialTehranTaxi narrows this to 10 for
        // taxi fares.
        transactionAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        txtTransactionAmountText = (TextView) findViewById(R.id.txtTransactionAmountText);
        txtTransactionAmountFee = (TextView) findViewById(R.id.txtTransactionAmountFee);
        txtChangeAmountRent = (TextView) findViewById(R.id.txtChangeAmountRent);

        

        txtTransactionAmountText.setTypeface(tf_bold);
        txtTransactionAmountFee.setTypeface(tf);
        txtChangeAmountRent.setTypeface(tf);


        //Phone Bill Layout
        rbtnMidTermPhoneBill = (AppCompatRadioButton) findViewById(R.id.rbtnMidTermPhoneBill);
        rbtnFinalTermPhoneBill = (AppCompatRadioButton) findViewById(R.id.rbtnFinalTermPhoneBill);
        txtFinalTermAmount = (TextView) findViewById(R.id.txtFinalTermAmount);
        txtFinalTermAmountFee = (TextView) findViewById(R.id.txtFinalTermAmountFee);
        txtMidTermAmount = (TextView) findViewById(R.id.txtMidTermAmount);
        txtMidTermAmountFee = (TextView) findViewById(R.id.txtMidTermAmountFee);


        txtFinalTermAmount.setTypeface(tf_bold);
        txtFinalTermAmountFee.setTypeface(tf);
        txtMidTermAmount.setTypeface(tf_bold);
        txtMidTermAmountFee.setTypeface(tf);

        midTermLayout = (LinearLayout) findViewById(R.id.midTermLayout);
        finalTermLayout = (LinearLayout) findViewById(R.id.finalTermLayout);
        transactionAmountLayout = (RelativeLayout) findViewById(R.id.transactionAmountLayout);
        phoneBillDetailsLayout = (LinearLayout) findViewById(R.id.phoneBillDetailsLayout);
        //Phone Bill Layout


        txtLicensePlateOwner = (TextView) findViewById(R.id.txtLicensePlateOwner);
        txtLicensePlateDetails = (TextView) findViewById(R.id.txtLicensePlateDetails);
        txtLicensePlate_1 = (TextView) findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate_2 = (TextView) findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate_3 = (TextView) findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate_4 = (TextView) findViewById(R.id.txtLicensePlate_4);
        txtLicensePlate_Iran = (TextView) findViewById(R.id.txtLicensePlate_Iran);

        txtLicensePlateOwner.setTypeface(tf_bold);
        txtLicensePlateDetails.setTypeface(tf);
        txtLicensePlate_1.setTypeface(tf_bold);
        txtLicensePlate_2.setTypeface(tf_bold);
        txtLicensePlate_3.setTypeface(tf_bold);
        txtLicensePlate_4.setTypeface(tf_bold);
        txtLicensePlate_Iran.setTypeface(tf_bold);

        imgLicensePlate_2 = (ImageView) findViewById(R.id.imgLicensePlate_2);

        imgDriverImage = (CircularImageView) findViewById(R.id.imgDriverImage);
        imgDriverImage.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgDriverImage.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgDriverImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
        imgDriverImage.setShadowEnable(true);
        imgDriverImage.setShadowRadius(3);
        imgDriverImage.setBorderWidth(3);
        // The driver photo starts empty. initialTehranTaxi loads it or sets a default picture.
        imgDriverImage.setImageDrawable(null);

        txtLicensePlateMotor_1 = (TextView) findViewById(R.id.txtLicensePlateMotor_1);
        txtLicensePlateMotor_2 = (TextView) findViewById(R.id.txtLicensePlateMotor_2);

        txtLicensePlateMotor_1.setTypeface(tf_bold);
        txtLicensePlateMotor_2.setTypeface(tf_bold);

        txtCarTaxCarModel = (TextView) findViewById(R.id.txtCarTaxCarModel);
        txtCarTaxCarModelText = (TextView) findViewById(R.id.txtCarTaxCarModelText);
        txtCarTaxBillId = (TextView) findViewById(R.id.txtCarTaxBillId);
        txtCarTaxBillIdText = (TextView) findViewById(R.id.txtCarTaxBillIdText);

        txtCarTaxCarModel.setTypeface(tf_bold);
        txtCarTaxCarModelText.setTypeface(tf);
        txtCarTaxBillId.setTypeface(tf_bold);
        txtCarTaxBillIdText.setTypeface(tf);

        carLicensePlateLayout = (LinearLayout) findViewById(R.id.carLicensePlateLayout);
        motorLicensePlateLayout = (LinearLayout) findViewById(R.id.motorLicensePlateLayout);
        carTaxLayout = (LinearLayout) findViewById(R.id.carTaxLayout);
        paymentTypeHorizontalScrollView =
                (HorizontalScrollView) findViewById(R.id.paymentTypeHorizontalScrollView);
        paymentTypeLayout = (LinearLayout) findViewById(R.id.paymentTypeLayout);
        txtPaymentTypeText = (TextView) findViewById(R.id.txtPaymentTypeText);
        txtPaymentTypeText.setTypeface(tf);

        txtBillPaidText = (TextView) findViewById(R.id.txtBillPaidText);
        txtBillPaidText.setTypeface(tf_bold);

        idLayout = (RelativeLayout) findViewById(R.id.idLayout);
        licensePlateDetailsLayout = (RelativeLayout) findViewById(R.id.licensePlateDetailsLayout);

        licensePlateLayout = (LinearLayout) findViewById(R.id.licensePlateLayout);


        //Tehran Taxi Layout
        txtPassengerCountText = (TextView) findViewById(R.id.txtPassengerCountText);
        txtPassengerCapacityText = (TextView) findViewById(R.id.txtPassengerCapacityText);

        txtPassengerCountText.setTypeface(tf);
        txtPassengerCapacityText.setTypeface(tf);

        tehranTaxiPassengerNumberEditText =
                (EditText) findViewById(R.id.tehranTaxiPassengerNumberEditText);
        tehranTaxiPassengerNumberEditText.setTypeface(tf);

        btnTaxiDetails = (Button) findViewById(R.id.btnTaxiDetails);
        btnTaxiDetails.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_payment_details, 0, 0, 0);

        btnIncreaseTehranTaxiPassengerNumber =
                (ImageView) findViewById(R.id.btnIncreaseTehranTaxiPassengerNumber);
        btnIncreaseTehranTaxiPassengerNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase));

        btnDecreaseTehranTaxiPassengerNumber =
                (ImageView) findViewById(R.id.btnDecreaseTehranTaxiPassengerNumber);
        btnDecreaseTehranTaxiPassengerNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_decrease));

        taxiTehranDataLayout = (LinearLayout) findViewById(R.id.taxiTehranDataLayout);

        tehranTaxiListLayout = (LinearLayout) findViewById(R.id.tehranTaxiListLayout);
        tehranTaxiLayout = (HorizontalScrollView) findViewById(R.id.tehranTaxiLayout);


        taxiDetailsLayout = (LinearLayout) findViewById(R.id.taxiDetailsLayout);
        //Tehran Taxi Layout


        //Payment From Source Layout
        txtRetry = (TextView) findViewById(R.id.txtRetry);
        txtRetry.setTypeface(tf);

        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_blue, 0, 0, 0);

        switchGift = (SwitchCompat) findViewById(R.id.switchGift);
        switchGift.setTypeface(tf);

        txtGiftAmount = (TextView) findViewById(R.id.txtGiftAmount);
        txtGiftAmountFee = (TextView) findViewById(R.id.txtGiftAmountFee);
        
        txtGiftAmount.setTypeface(tf_bold);
        txtGiftAmountFee.setTypeface(tf);

        btnGiftDetails = (Button) findViewById(R.id.btnGiftDetails);
        btnGiftDetails.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_payment_details, 0, 0, 0);

        giftAmountLayout = (LinearLayout) findViewById(R.id.giftAmountLayout);

        imgWalletCreditIcon = (ImageView) findViewById(R.id.imgWalletCreditIcon);
        imgWalletCreditIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_wallet));

        txtWalletCredit = (TextView) findViewById(R.id.txtWalletCredit);
        txtWalletCreditText = (TextView) findViewById(R.id.txtWalletCreditText);
        txtWalletCredit.setTypeface(tf);
        txtWalletCreditText.setTypeface(tf);

        btnRefreshCredit = (Button) findViewById(R.id.btnRefreshCredit);
        btnRefreshCredit.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_refresh_credit, 0, 0, 0);

        creditProgress = (CircularProgressIndicator) findViewById(R.id.creditProgress);

        creditLayout = (LinearLayout) findViewById(R.id.creditLayout);

        btnPayingFromWallet = (Button) findViewById(R.id.btnPayingFromWallet);
        btnPayingFromWallet.setTypeface(tf_bold);

        walletLayout = (LinearLayout) findViewById(R.id.walletLayout);

        cardViewPager = (ViewPager2) findViewById(R.id.cardViewPager);


        retryLayout = (LinearLayout) findViewById(R.id.retryLayout);
        //Payment From Source Layout


        selectPaymentTypeLayout = (RelativeLayout) findViewById(R.id.selectPaymentTypeLayout);

        // Assigning the static overlay here makes it point at this screen's view, replacing any
        // reference an earlier screen left.
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }

    /**
     * Rebuilds payTollValues from the flat result list. Index 3 is the total amount, and every
     * four entries from index 4 form one toll item. Example: a list of 12 entries gives the amount
     * from index 3 and two items, from 4 to 7 and from 8 to 11. With 3 entries or fewer, the list
     * stays empty and the amount is unchanged.
     */
    public void initialPayTollPayment(List<String> result) {
        payTollValues.clear();
        List<String> arrayList = new ArrayList<>();
        if (result.size() > 3) {
            invoiceAmount = Integer.parseInt(result.get(3));
            for (int i = 4; i < result.size(); i++) {
                if (arrayList.size() < 4) {
                    arrayList.add(result.get(i));
                    if (arrayList.size() == 4) {
                        // Item fields: entries 0 and 1 as text, entry 2 parsed as an int and entry
                        // 3 as a long. An empty string and true are fixed for the last two
                        // arguments. A non-numeric entry throws here.
                        PayTollDataItem payTollDataItem = new PayTollDataItem(arrayList.get(0), arrayList.get(1), Integer.parseInt(arrayList.get(2)),
                                Long.parseLong(arrayList.get(3)), "", true);
                        payTollValues.add(payTollDataItem);
                        arrayList.clear();
                    }
                }
            }
        }
    }

    /**
     * Closes the screen with the slide-out animation. Only the wallet cash-in origin gets an
     * explicit RESULT_CANCELED. originActivity must be set before back is pressed, because it is
     * read here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (originActivity.equals("TaraWalletCashInActivity"))
            setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    /**
     * Switches the screen to a taxi fare. It sets the trip flags, limits the fare field to 10
     * characters, and shows the plate with its colour taken from the second part. The driver photo
     * loads through Picasso when the URL is not empty and not the text "null", and a default
     * picture is used otherwise.
     */
    public void initialTehranTaxi(String licensePlate_1, String licensePlate_2, String licensePlate_3, String licensePlate_4) {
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
        if (!TextUtils.isEmpty(driverImageUrl) && !driverImageUrl.equals("") && !driverImageUrl.equals("null"))
            Picasso.get().load(driverImageUrl).into(imgDriverImage, null);
        else
            imgDriverImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_men));

        // Each taxi line is made of six consecutive entries of the result list, starting at index 16
        List<String> arrayList = new ArrayList<>();
        // Clearing first means a repeated call rebuilds the lines instead of adding duplicates. A
        // trailing group of fewer than six entries is dropped.
        tehranTaxiValues.clear();
        for (int i = 16; i < result.size(); i++) {
            if (arrayList.size() < 6) {
                arrayList.add(result.get(i));
                if (arrayList.size() == 6) {
                    // Line fields: entries 0, 2, 4 and 5 as text, and entries 1 and 3 parsed as
                    // ints. A non-numeric value at those two positions throws.
                    TehranTaxiLineDataItem tehranTaxiLineDataItem = new TehranTaxiLineDataItem(arrayList.get(0), arrayList.get(2), arrayList.get(4), arrayList.get(5), Integer.parseInt(arrayList.get(1)),
                            Integer.parseInt(arrayList.get(3)), false);
                    tehranTaxiValues.add(tehranTaxiLineDataItem);
                    arrayList.clear();
                }
            }
        }
        // Rebuilding the row also preselects the first line, which sets passengerNumber,
        // travelCosts and invoiceAmount.
        tehranTaxiUpdateList();
    }

    /**
     * Routes each returning screen by request code. Some branches act on any result code, others
     * only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_GIFT_IDs) {
            if (resultCode == Activity.RESULT_OK) {
                giftHash = data.getStringArrayListExtra("giftHash");
                giftDelegatorId = data.getStringArrayListExtra("giftDelegatorId");
                selectedGiftsAmount = data.getIntExtra("giftAmount", -1);
                // The animation starts from the full invoice and the chosen gift total. If the
                // gift extra is missing, -1 makes switchGiftAmount non-positive and the runnable
                // stops on its first tick.
                switchGiftTotalAmount = invoiceAmount;
                switchGiftAmount = selectedGiftsAmount;
                decreaseAmountHandler.post(decreasePaymentAmountRunnable);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Backing out of the gift list turns the switch off again, so no gift is applied.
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
                // Nothing is sent when the edit screen sets getService. A masked month or year
                // ("**") also stops before the update request.
                if (data.getBooleanExtra("getService", false))
                    return;
                cardId = data.getStringExtra("cardId");
                cardNumber = data.getStringExtra("cardNumber");
                expirationMonth = data.getStringExtra("expirationMonth");
                expirationYear = data.getStringExtra("expirationYear");
                holder = data.getStringExtra("holder");
                if (expirationMonth.equals("**") || expirationYear.equals("**")) return;
                new editCardCustomTask().execute();
            }
        } else if (requestCode == CHECK_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                // The password screen reports success through a boolean extra named "data". Only
                // true continues to payment.
                if (data.getBooleanExtra("data", false)) {
                    payingFromWallet();
                }
            }
        }
        else if (requestCode == 100) {
            // Code 100 re-runs the password check for pay-toll plate debts, whatever the result
            // code.
            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                if (debtType.equals("PayToll")) {
                    new hasPasswordCustomTask().execute();
                }
            }
        }

        else if (requestCode == LICENSE_PLATE_INQUIRY_DETAILS) {
            if (resultCode == Activity.RESULT_OK) {
                // The inquiry screen can change the debt being paid. Origin, debt type, amount and
                // the matching item list are replaced. A missing amount becomes -1, which the pay
                // button's amount check refuses.
                originActivity = data.getStringExtra("originActivity");
                debtType = data.getStringExtra("debtType");
                invoiceAmount = data.getIntExtra("invoiceAmount", -1);
                if (debtType.equals("PayToll")) {
                    payTollValues = (List<PayTollDataItem>) data.getSerializableExtra("payTollValues");
                } else if (debtType.equals("FanToll")) {
                    fanTollValues = (List<PayTollDataItem>) data.getSerializableExtra("fanTollValues");
                } else if (debtType.equals("TehranTraffic")) {
                    tehranTrafficValues = (List<TehranTrafficDataItem>) data.getSerializableExtra("tehranTrafficValues");
                } else if (debtType.equals("SidePark")) {
                    sideParkValues = (List<SideParkDataItem>) data.getSerializableExtra("sideParkValues");
                }
                transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            }
        }


        else if (requestCode == CHANGE_TAXI_AMOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // An approved fare change submits the taxi payment straight away, without another
                // password check.
                new tehranTaxiTransactionCustomTask().execute();
            }
        }
        else if (requestCode == BILL_PAY) {
            // The electricity and other bill receipts return here. Whatever the result, this
            // screen reports RESULT_OK to its caller and closes.
            setResult(Activity.RESULT_OK, new Intent());
            onBackPressed();
        }

        else if (requestCode == PAPER_BILL_PAY || requestCode == OPERATOR_PAY || requestCode == TAXI_PAY || requestCode == VEHICLE_DEBT_PAY) {
            if (requestCode == PAPER_BILL_PAY || requestCode == OPERATOR_PAY) {
                // Each paper-bill or operator receipt bumps a stored counter. An empty value
                // becomes "0" and "4" becomes "5". A stored value that is not a number would throw
                // in parseInt.
                String commentCounter = preferences.getString("commentedCounter");
                if (commentCounter.equals(""))
                    preferences.putString("commentedCounter", "0");
                else
                    preferences.putString("commentedCounter", String.valueOf(Integer.parseInt(commentCounter) + 1));
                showBazar = true;

            }
            Intent intent = new Intent(this, MainActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings back an existing main screen and clears the screens
            // above it, then this screen also closes.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            onBackPressed();
        }
        else if (requestCode == IPG_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, new Intent());
                onBackPressed();
            }
        }
    }


    /**
     * Handles clicks from the views registered in onCreate. Cases that open another screen first
     * turn the gift switch off and show the overlay, which onResume hides again.
     */
    @Override
    public void onClick(View view) {
        Intent i;
        Bundle b = new Bundle();
        // The passenger field is parsed before the switch on every click, including clicks that
        // have nothing to do with the taxi counter, so the field needs to hold an integer.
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
                // The details screen receives the bill lists and the label/value pairs together
                // with the bill identifier.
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
                // Opens the earlier payments of this electricity bill, fetched by
                // getPreviousPaymentDataCustomTask.
                new getPreviousPaymentDataCustomTask().execute();
                break;
            case R.id.btnViolationInquiryHistoryReport:
                // Clearing the flag makes getGiftCustomTask close this screen once it has opened
                // the history result.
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
                // Only the item list for the current debt type is added, so the inquiry screen
                // gets the list matching debtType. The same bundle is attached both under "BUNDLE"
                // and as top-level extras.
                b.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                b.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                b.putSerializable("loanPlan", (Serializable) loanPlanValues);
                b.putSerializable("paymentTypeValues", paymentTypeValues);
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
                i.putExtra("BUNDLE", b);
                i.putExtras(b);
                // The inquiry screen's answer comes back under LICENSE_PLATE_INQUIRY_DETAILS and
                // can replace the debt shown here.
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
                // Unlocks the fare for manual entry. The counter buttons are disabled and the
                // count is reset to 1, and the keyboard is forced open on the amount field.
                // changeAmountRent stays true for the rest of this screen's life.
                changeAmountRent = true;
                switchGift.setChecked(false);
                btnIncreaseTehranTaxiPassengerNumber.setEnabled(false);
                btnDecreaseTehranTaxiPassengerNumber.setEnabled(false);
                tehranTaxiPassengerNumberEditText.setText("1");
                transactionAmountEditText.setGravity(Gravity.CENTER);
                transactionAmountEditText.setEnabled(true);
                transactionAmountEditText.setCursorVisible(true);
                transactionAmountEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                transactionAmountEditText.requestFocus();
                transactionAmountEditText.setSelection(transactionAmountEditText.getText().length());
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the wallet credit shown on screen. The credit row is hidden and the spinner shown
     * while GetCreditTask runs. The reply goes to CreditViewUpdater.updateGetCreditUI.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {}

        public void execute() {
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);
            asyncClass.new GetCreditTask(context, this).execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {
            updateViewUIClass.updateGetCreditUI(result);
        }
    }

    /**
     * Builds the screen in a fixed order: content view, shared context and session, toolbar, bank
     * list fetch, initUI, getBundleExtra, then the listeners. Anything that reads views has to
     * come after initUI.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_new_payment);
        // Portrait is forced from code only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard starts hidden and the window resizes when it opens, so the pay button stays
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = activity;
        // The shared session object keeps this activity as its context from now on.
        preferences.context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The bank list fetch starts before initUI, but its result is handled on the main thread
        // after onCreate returns, by which time the views exist.
        new getActiveBankImagesListCustomTask().execute();

        initUI();

        // Gathering data from calling object
        Bundle extra = getIntent().getExtras();
        // Without extras nothing is set up, and originActivity stays null.
        if (extra != null)
            getBundleExtra(extra);

        transactionAmountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    // The formatted text is set from inside this callback, so the listener is
                    // removed first. Without that, setText would call afterTextChanged again
                    // without end.
                    transactionAmountEditText.removeTextChangedListener(this);

                    String valueobj = editable.toString();

                    // Commas are stripped before parsing. Example: "12,345" parses as 12345, is
                    // shown formatted again, and the cursor moves to the end.
                    if (valueobj.contains(","))
                        valueobj = valueobj.replaceAll(",", "");

                    // Edits made while the gift switch is on are ignored. This keeps the
                    // animation's displayed totals from overwriting invoiceAmount.
                    if (valueobj.length() > 0 && !editable.toString().equals("0") && !switchGift.isChecked()) {
                        int my_value = Integer.parseInt(valueobj);
                        transactionAmountEditText.setText(AppUtils.formatAmount(my_value));
                        transactionAmountEditText.setSelection(transactionAmountEditText.getText().length());
                        invoiceAmount = my_value;
                        if (!switchGift.isChecked())
                            invoiceAmountWithOutGift = invoiceAmount;
                    } else {
                        // An empty field or a lone "0" sets the amount to 0, which the pay button
                        // then refuses.
                        if ((editable.toString().equals("0") || editable.toString().equals("")) && !switchGift.isChecked()) {
                            invoiceAmount = 0;
                        }
                    }

                    transactionAmountEditText.addTextChangedListener(this);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    transactionAmountEditText.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        float viewX = btnPayingFromWallet.getX(), viewY = btnPayingFromWallet.getY();
        // Gives the pay button a pressed look and runs the payment checks on release. In order, it
        // refuses already-paid bills, paid phone terms, amounts of zero or less, and bills under
        // 10,000. Anything else starts hasPasswordCustomTask. Returning false leaves the touch
        // unconsumed.
        btnPayingFromWallet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX(), y = event.getY();

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_clicked));
                } else if (action == MotionEvent.ACTION_UP) {
                    if (x >= viewX && x <= (viewX + btnPayingFromWallet.getWidth()) && y >= viewY && y <= (viewY + btnPayingFromWallet.getHeight())) {
                        if ((originActivity.equals("AddNewBillActivity") ||
                                originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                originActivity.equals("AddNewBillActivity-Renovation")) &&
                                billPaid)
                            AppUtils.showMessage(context, "این قبض قبلا پرداخت شده است.");
                        else if (originActivity.equals("AddNewBillActivity-phone") && rbtnFinalTermPhoneBill.isChecked() && finalBillPaid ||
                                (rbtnMidTermPhoneBill.isChecked() && midBillPaid))
                            AppUtils.showMessage(context, "این قبض قبلا پرداخت شده است.");
                        else if (invoiceAmount <= 0)
                            AppUtils.showMessage(context, "مبلغ قابل پرداخت نمی\u200cباشد.");
                        else {
                            // The minimum applies only to the bill origins. Example: a 9,500 bill
                            // is refused, while a 9,500 operator charge goes on to the password
                            // check.
                            if ((originActivity.equals("AddNewBillActivity") ||
                                    originActivity.equals("AddNewBillActivity-phone") ||
                                    originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                    originActivity.equals("AddNewBillActivity-Renovation")) && (invoiceAmount > 0 && invoiceAmount < 10000)) {
                                AppUtils.showMessage(context, "مبلغ زیر 10,000 ریال قابل پرداخت نمی\u200cباشد.");
                            } else {
                                new hasPasswordCustomTask().execute();
                            }
                        }
                    }

                    btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
                    // The keyboard is hidden after every release, whatever the checks decided.
                    AppUtils.hideKeyboard(activity);
                }

                return false;
            }
        });

        // Turning the switch on needs a positive amount. If giftAmount is not zero it opens the
        // gift list, whose answer arrives under GET_GIFT_IDs. With giftAmount at 0 the switch
        // stays on and nothing else happens. Turning it off stops the animation and restores the
        // gift total and the amount fields.
        switchGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (invoiceAmount <= 0) {
                        AppUtils.showMessage(context, "مبلغ تراکنش باید بیشتر از 0 ریال باشد.");
                        switchGift.setChecked(false);
                        return;
                    } else {
                        if (giftAmount != 0) {
                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            Intent myIntent = new Intent(context, GiftListActivity.class);
                            Bundle b = new Bundle();
                            b.putStringArrayList("result", (ArrayList<String>) giftStringValues);
                            b.putString("originActivity", "NewPaymentActivity");
                            myIntent.putExtras(b);
                            startActivityForResult(myIntent, GET_GIFT_IDs);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    decreaseAmountHandler.removeCallbacks(decreasePaymentAmountRunnable);

                    if (giftAmount != 0)
                        txtGiftAmount.setText(AppUtils.formatAmount(giftAmount));
                    // This write is also what other methods rely on when they turn the switch off
                    // before changing invoiceAmount.
                    transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

                    if (finalTotalTransactionAmount > 0 && rbtnFinalTermPhoneBill.isChecked())
                        txtFinalTermAmount.setText(AppUtils.formatAmount(finalTotalTransactionAmount));
                    if (midTotalTransactionAmount > 0 && rbtnMidTermPhoneBill.isChecked())
                        txtMidTermAmount.setText(AppUtils.formatAmount(midTotalTransactionAmount));
                }

                AppUtils.hideKeyboard(activity);
            }
        });

        // Every view handled by onClick is registered here. The payment tiles and taxi line
        // buttons get their own listeners where they are built.
        btnElectricBillLastPaymentReport.setOnClickListener(this);
        btnViolationInquiryHistoryReport.setOnClickListener(this);
        btnFanTollLastPaymentReport.setOnClickListener(this);
        rbtnFinalTermPhoneBill.setOnClickListener(this);
        rbtnMidTermPhoneBill.setOnClickListener(this);
        txtDetails.setOnClickListener(this);
        txtLicensePlateDetails.setOnClickListener(this);
        taxiDetailsLayout.setOnClickListener(this);
        btnTaxiDetails.setOnClickListener(this);
        btnIncreaseTehranTaxiPassengerNumber.setOnClickListener(this);
        btnDecreaseTehranTaxiPassengerNumber.setOnClickListener(this);
        txtChangeAmountRent.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        txtRetry.setOnClickListener(this);
        btnRefreshCredit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the static overlay belongs to this screen, it is hidden and its reference dropped,
        // so the static field no longer points at a view of this destroyed screen.
        if (transparentLayout != null && transparentLayout == findViewById(R.id.transparentLayout)) {
            transparentLayout.setVisibility(View.GONE);
            transparentLayout = null;
        }
    }

    /**
     * Each return to this screen hides the overlay and refreshes the credit. If a low-credit
     * top-up flag is set, it also retries the payment.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (transparentLayout != null)
            transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // A gateway return needs runAppPath set to "fromIPG" as well as the IPG flag. The top-up
        // screen route needs only its own flag. All three values are reset before paying, so a
        // later resume does not pay again.
        if ((preferences.getValue("runAppPath").equals("fromIPG") &&
                preferences.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true")) ||
                (preferences.getValue("increaseCreditDueToLowCredit").equals("true"))) {
            preferences.setValue("increaseCreditDueToLowCredit", "false");
            preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            preferences.setValue("runAppPath", "");
            payingFromWallet();
        }

        new getCreditCustomTask6().execute();
    }

    // Starts the wallet payment request matching the calling screen
    public void payingFromWallet() {
        // Bill origins: electricity has its own register task. Every other bill type first gets a
        // display name for the receipt, then goes through payGhabzinoBillCustomTask.
        if (originActivity.equals("AddNewBillActivity") ||
                originActivity.equals("AddNewBillActivity-phone") ||
                originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                originActivity.equals("AddNewBillActivity-Renovation")) {
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                new registerPayElectricBillCustomTask().execute();

            } else {
                if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                    productName = "آب";
                } else if (billType.equals(SessionStore.BillType.BillType_GA.toString())) {
                    productName = "گاز";
                } else if (billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    productName = "گاز";
                } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                    productName = "همراه اول";
                } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                    productName = "ایرانسل";
                } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                    productName = "رایتل";
                } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                    productName = "تلفن ثابت";
                } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    productName = "تلفن فناپ تلکام";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
                    productName = "عوارض مسکونی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
                    productName = "پسماند مسکونی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
                    productName = "عوارض کسبی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
                    productName = "پسماند کسبی";
                }

                new payGhabzinoBillCustomTask().execute();
            }
        } else if (originActivity.equals("BillingActivity")) {
            new payBillCustomTask().execute();
        } else if (originActivity.equals("InquiryPaymentActivity") || originActivity.equals("LicensePlateDebtPaymentActivity")) {
            // Vehicle debts pick their task by debtType. "Violation" runs a new inquiry request,
            // which then leads to the inquiry screen instead of a receipt.
            if (debtType.equals("PayToll")) {
                new deferredPayTollCustomTask().execute();
            } else if (debtType.equals("FanToll")) {
                new deferredFanTollCustomTask().execute();
            } else if (debtType.equals("TehranTraffic")) {
                new payTehranTrafficCustomTask().execute();
            } else if (debtType.equals("SidePark")) {
                new paySideParkCustomTask().execute();
            } else if (debtType.equals("CarTax")) {
                new payCarTaxDebtCustomTask().execute();
            } else if (debtType.equals("Violation")) {
                new getViolationInquiryDetailsCustomTask().execute();
            }
        } else if (originActivity.equals("OperatorChargeActivity") ||
                originActivity.equals("InternetPackageActivity")) {
            if (originActivity.equals("OperatorChargeActivity")) {
                String category;
                // Analytics marks charges for a number other than the stored cellphone number as
                // "other".
                if (!destMobileNumber.equals(preferences.getValue("cellphoneNumber")))
                    category = "other";
                else
                    category = "user";

                AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_wallet_event),
                        context.getString(R.string.intrack_charge_payment_wallet_category),
                        context.getString(R.string.intrack_charge_payment_wallet_code),
                        context.getString(R.string.intrack_charge_payment_wallet_name), "",
                        "", "", "", "", invoiceAmount, "", "", "", "",
                        operator, category, "", "", "");
            }

            new shopCustomTask().execute();
        } else if (originActivity.equals("TaxiPaymentActivity")) {
            // A fare above the stored maximum, or one the user edited, shows a message screen with
            // the amount in digits and in words instead of paying. The stored maximum must parse
            // as an int.
            if (invoiceAmount > Integer.parseInt(preferences.getValue("maximum_amount_taxi_fare")) ||
                    changeAmountRent) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "taxiChangeAmountRent",
                        getString(R.string.error), "مبلغ قابل پرداخت: " + AppUtils.formatAmount(invoiceAmount) + " ریال\n" +
                                intToStringConverter.toWords(String.valueOf(invoiceAmount)) + "ریال");
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                new tehranTaxiTransactionCustomTask().execute();
            }
        }

        // Runs on every path, including the one that only starts an asynchronous task.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Same spinner-and-fetch as getCreditCustomTask, but the reply goes to
     * CreditViewUpdater.update. onResume runs this one on every return.
     */
    public class getCreditCustomTask6 implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask6() {
        }

        public void execute() {
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);

            asyncClass.new GetCreditTask(context, this)
                    .execute();
        }

        @Override
        public void onTaskComplete(List<String> returnValue) {
            updateViewUIClass.update(returnValue);
        }
    }

    //Final-Term
    public void selectFinalTermPhoneBill() {

        // A bill already paid, or one that cannot be paid, disables the pay button and shows a
        // notice. Otherwise the notice is hidden and the button is re-enabled, so switching terms
        // always restores one of these states.
        if(finalBillPaid) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        }
        else if (!finalBillPayable) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی\u200cباشد.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        }
        else {
            txtBillPaidText.setVisibility(View.GONE);
            btnPayingFromWallet.setEnabled(true);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
        }

        // Turning the switch off first lets its listener finish before the new term's amount is
        // written below, which then replaces the text the listener set.
        switchGift.setChecked(false);
        rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button,null);

        rbtnFinalTermPhoneBill.setChecked(true);
        rbtnMidTermPhoneBill.setChecked(false);

        rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
        rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#858585"));

        rbtnFinalTermPhoneBill.setTypeface(tf_bold);
        rbtnMidTermPhoneBill.setTypeface(tf);

        // From here on, the payment task sends the final term's identifiers and amount.
        billIdentifier = finalBillIdentifier;
        paymentIdentifier = finalPaymentIdentifier;
        invoiceAmount = finalTotalTransactionAmount;

        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

        // The card pager is rebuilt only when visible. A new adapter picks up the new amount and
        // identifiers through updateCardList.
        if(cardViewPager.getVisibility() == View.VISIBLE) {
            updateCardList();
        }
    }

    //Mid-Term
    public void selectMidTermPhoneBill() {

        // Mirror of selectFinalTermPhoneBill for the mid term. The paid check wins over the
        // unpayable check, and the mid-term identifiers and amount become the ones the payment
        // task sends.
        if(midBillPaid) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        }
        else if (!midBillPayable) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی\u200cباشد.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        }
        else {
            txtBillPaidText.setVisibility(View.GONE);
            btnPayingFromWallet.setEnabled(true);
            btnPayingFromWallet.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            btnPayingFromWallet.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
        }

        switchGift.setChecked(false);
        rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button,null);

        rbtnMidTermPhoneBill.setChecked(true);
        rbtnFinalTermPhoneBill.setChecked(false);

        rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
        rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#858585"));

        rbtnMidTermPhoneBill.setTypeface(tf_bold);
        rbtnFinalTermPhoneBill.setTypeface(tf);

        billIdentifier = midBillIdentifier;
        paymentIdentifier = midPaymentIdentifier;
        invoiceAmount = midTotalTransactionAmount;

        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

        if(cardViewPager.getVisibility() == View.VISIBLE) {
            updateCardList();
        }
    }

    /**
     * Opens the card edit screen for one card, with its number, id, expiry, holder and the bank
     * list. The answer comes back under EDIT_CARD. holder is stored now, and the returned values
     * replace it before editCardCustomTask runs.
     */
    public void setCardDataForEdit(CardDataItem cardDataItem) {
        if (transparentLayout != null) {
            transparentLayout.setVisibility(View.VISIBLE);
        }
        holder = cardDataItem.getHolder();

        Bundle cardInfoBundle = new Bundle();
        Intent intentEdit = new Intent(context, AddNewCardActivity.class);

        intentEdit.putExtra("addNewCardType", "editCard");
        intentEdit.putExtra("cardNumber", cardDataItem.getCardNumber());
        intentEdit.putExtra("cardId", cardDataItem.getCardID());
        intentEdit.putExtra("expirationDate", cardDataItem.getExpirationDate());
        intentEdit.putExtra("cardHolder", cardDataItem.getHolder());

        cardInfoBundle.putParcelableArrayList("cardInfo", cardInfoList);
        intentEdit.putExtras(cardInfoBundle);

        startActivityForResult(intentEdit, EDIT_CARD);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Maps the plate letter to a background: three letters give yellow, two green, two blue, one
     * longer value red and one brown, and anything else white. Only the green group also turns the
     * plate text white. Other colours keep the layout's text colour.
     */
    public void setLicensePlateColor(String plateChar) {

        if (plateChar.equals("\u062a") || plateChar.equals("\u0639") || plateChar.equals("\u06a9")) {
            carLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
        }
        else if (plateChar.equals("\u067e") || plateChar.equals("\u062b")) {
            carLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
        }
        else if (plateChar.equals("\u0632") || plateChar.equals("\u0641")) {
            carLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
        }
        else if (plateChar.equals("\u0627\u0644\u0641")) {
            carLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
        }
        else if (plateChar.equals("\u0634")) {
            carLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
        }
        else {
            carLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white));
        }

        if (plateChar.equals("\u067e") || plateChar.equals("\u062b")) {
            txtLicensePlate_1.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_2.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_3.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_4.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Shows the vehicle plate and owner, and settles the amount for each debt type. Violations
     * take it from a stored preference, PayToll from result index 3 and CarTax from the extras.
     * The other types keep the amount already set. It ends by logging the page event and writing
     * the amount.
     */
    public void setLicensePlateData(List<String> debtList, Bundle debtBundle) {

        idLayout.setVisibility(View.GONE);
        licensePlateLayout.setVisibility(View.VISIBLE);

        if (selectedVehicleType.equals("CAR")) {
            carLicensePlateLayout.setVisibility(View.VISIBLE);
            motorLicensePlateLayout.setVisibility(View.GONE);

            txtLicensePlate_1.setText(licensePlateData[0]);
            txtLicensePlate_3.setText(licensePlateData[2]);
            txtLicensePlate_4.setText(licensePlateData[3]);

            // One special value in the second plate part is shown as an image instead of text, and
            // the plate colour is left as the layout sets it.
            if (licensePlateData[1].equals("\u0645\u0639\u0644\u0648\u0644\u06cc\u0646")) {
                txtLicensePlate_2.setVisibility(View.GONE);
                imgLicensePlate_2.setVisibility(View.VISIBLE);
                imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_maloolin));
            }
            else {
                imgLicensePlate_2.setVisibility(View.GONE);
                txtLicensePlate_2.setVisibility(View.VISIBLE);
                txtLicensePlate_2.setText(licensePlateData[1]);
                setLicensePlateColor(licensePlateData[1]);
            }
        }
        else {
            carLicensePlateLayout.setVisibility(View.GONE);
            motorLicensePlateLayout.setVisibility(View.VISIBLE);

            txtLicensePlateMotor_1.setText(licensePlateData[0]);
            txtLicensePlateMotor_2.setText(licensePlateData[1]);
        }
        // The owner line is hidden when the owner is the literal text "null".
        if (!licensePlateOwner.equals("null")) {
            txtLicensePlateOwner.setText(licensePlateOwner);
        }
        else {
            txtLicensePlateOwner.setVisibility(View.GONE);
        }
        if(debtType.equals("Violation")){ //Traffic
            btnViolationInquiryHistoryReport.setVisibility(View.VISIBLE);
            txtLicensePlateDetails.setVisibility(View.GONE);
            invoiceAmount = Integer.parseInt(preferences.getString("ghabzino_inquiry_car_trafficFine_amount"));
        }
        else if (debtList.size() > 3 && debtType.equals("PayToll")) {
            txtLicensePlateDetails.setVisibility(View.GONE);
            invoiceAmount = Integer.parseInt(debtList.get(3));
        }
        // This chain is separate from the one above, so the FanToll report button and the CarTax
        // panel are set up whether or not an amount was set above.
        if(debtType.equals("FanToll")){
            btnFanTollLastPaymentReport.setVisibility(View.VISIBLE);
        }
        else if(debtType.equals("CarTax")){
            txtLicensePlateDetails.setVisibility(View.GONE);
            carTaxLayout.setVisibility(View.VISIBLE);
            invoiceAmount = debtBundle.getInt("invoiceAmount");

            if (!carTaxCarModel.equals("null")) {
                txtCarTaxCarModel.setText(carTaxCarModel);
            }
            txtCarTaxBillId.setText(carTaxBillId);

        }
        if(giftStringValues.size() > 0){
            hasGift = "true";
        }

        if(debtType.equals("PayToll")){
            AnalyticsLogger.logEvent("pay_toll_payment_page","pay_toll","payTollPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0622\u0632\u0627\u062f\u0631\u0627\u0647\u06cc","","","","","",hasGift,invoiceAmount,"","","","");
        }
        else if(debtType.equals("FanToll")){
            AnalyticsLogger.logEvent("fan_toll_payment_page","fan_toll","fanTollPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0622\u0632\u0627\u062f\u0631\u0627\u0647\u06cc \u062a\u0647\u0631\u0627\u0646 \u0634\u0645\u0627\u0644","","","","","",hasGift,invoiceAmount,"","","","");
        }
        else if(debtType.equals("TehranTraffic")){
            AnalyticsLogger.logEvent("tehran_traffic_payment_page","trafficProgram","trafficProgramPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646","","","","","",hasGift,invoiceAmount,"","","","");
        }
        else if(debtType.equals("SidePark")){
            AnalyticsLogger.logEvent("side_park_payment_page","sidePark","sideParkPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a","","","","","",hasGift,invoiceAmount,"","","","");
        }
        else if(debtType.equals("CarTax")){
            AnalyticsLogger.logEvent("carTax_payment_page","carTax","carTaxPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0633\u0627\u0644\u06cc\u0627\u0646\u0647 \u062e\u0648\u062f\u0631\u0648","","","","","",hasGift,invoiceAmount,"","","","");
        }

        // Written last, so the field shows the amount chosen above, not the one written earlier in
        // getBundleExtra.
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Fills the header for an operator charge or internet package. A charge shows the product name
     * small and the number larger. A package shows the number first and the product second. The
     * operator code picks the icon, and three codes get the longer amount label in a smaller size.
     */
    public void setOperatorData() {
        txtDetails.setVisibility(View.GONE);

        if (originActivity.equals("OperatorChargeActivity")) {

            txtText1.setText(productName);
            txtText2.setText(destMobileNumber);

            txtText1.setTypeface(tf);
            txtText2.setTypeface(tf_bold);

            txtText1.setTextSize(10);
            txtText2.setTextSize(12);

            txtText1.setTextColor(ContextCompat.getColor(context, R.color.new_text_view_color));
            txtText2.setTextColor(ContextCompat.getColor(context, R.color.new_text_view_color_1));
        }
        else if (originActivity.equals("InternetPackageActivity")) {
            txtText1.setText(destMobileNumber);
            txtText2.setText(productName);
        }
        if (operator.equals("MCI")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        }
        else if (operator.equals("MTN")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        }
        else if (operator.equals("RIGHTEL")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        }
        else if (operator.equals("SHATEL")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        }
        else if (operator.equals("TDD")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_tdlte_irancell_active));
        }
        else if (operator.equals("FENNOLIN")) {
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));
        }
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

        if(operator.equals("MTN") || operator.equals("SHATEL") || operator.equals("FENNOLIN")){
            txtTransactionAmountText.setText("\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 + \u0645\u0627\u0644\u06cc\u0627\u062a \u0628\u0631 \u0627\u0631\u0632\u0634 \u0627\u0641\u0632\u0648\u062f\u0647");
            txtTransactionAmountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        else {
            txtTransactionAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a");
        }
    }

    /**
     * Turns two dimension resources into pixels and adds them into the offset handed to
     * CardPageTransformer, together with a fixed 2. It then jumps the pager to the second-to-last
     * page.
     */
    public void setPreviewBothSide(int image_margin, int margin){

        float pageMargin = getResources().getDimension(image_margin);

        float offset = getResources().getDimension(margin) + pageMargin;

        com.lantatix.mobilemancard.ui.citizenship_services.CardPageTransformer compositePageTransformer = new com.lantatix.mobilemancard.ui.citizenship_services.CardPageTransformer(2,offset);
        cardViewPager.setPageTransformer(compositePageTransformer);

        // After getCardListCustomTask reverses the list, index size-2 is the first card the server
        // returned. Example: 3 cards plus the add-card entry give size 4 and index 2.
        cardViewPager.setCurrentItem(cardValues.size()-2);
    }

    /**
     * The common failure path for every task. It hides the overlay, closes and nulls both dialogs
     * so the next task can create fresh ones, and shows the network toast.
     */
    public void showNetworkErrorMessage() {

        if(transparentLayout != null){
            transparentLayout.setVisibility(View.GONE);
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }





    /**
     * Rebuilds the taxi option row from tehranTaxiValues, preselects the first entry and scrolls
     * the row so that entry shows. An empty list leaves the row empty and skips the scroll.
     */
    public void tehranTaxiUpdateList() {
        // Sizes are given in dp and turned into pixels with rounding. Example: 25 dp at density
        // 2.0 gives 50.5, which truncates to 50 px.
        float newDpi = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams tehranTaxiPassengerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((25 * newDpi) + 0.5f) );
        tehranTaxiPassengerLp.setMargins((int) ((20 * newDpi) + 0.5f), (int) (0 * newDpi + 0.5f), (int) ((0 * newDpi) + 0.5f), (int) ((0 * newDpi) + 0.5f));
        LinearLayout.LayoutParams tehranTaxiRadioLp = new LinearLayout.LayoutParams((int) ((20 * newDpi) + 0.5f), (int) ((20 * newDpi) + 0.5f));
        tehranTaxiRadioLp.setMargins((int) ((4 * newDpi) + 0.5f), (int) (0 * newDpi + 0.5f), (int) ((0 * newDpi) + 0.5f), (int) ((0 * newDpi) + 0.5f));
        LinearLayout.LayoutParams tehranTaxiRadioGroupLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tehranTaxiListLayout.removeAllViews();

        LinearLayout[] tehranTaxiDataLayout = new LinearLayout[tehranTaxiValues.size()]; //create a list of layouts, one per taxi line
        RadioButton[] tehranTaxiDataRadio = new RadioButton[tehranTaxiValues.size()]; //create a list of radiobuttons
        TextView[] tehranTaxiDataText = new TextView[tehranTaxiValues.size()]; //create a list of TextView

        for (int l = 0; l < tehranTaxiValues.size(); l++) {

            tehranTaxiDataLayout[l] = new LinearLayout(context);
            tehranTaxiDataLayout[l].setOrientation(LinearLayout.HORIZONTAL);
            tehranTaxiDataLayout[l].setId(l);
            tehranTaxiDataLayout[l].setGravity(Gravity.CENTER_VERTICAL);
            tehranTaxiDataLayout[l].setLayoutParams(tehranTaxiPassengerLp);
            tehranTaxiDataRadio[l] = new RadioButton(context);
            tehranTaxiDataRadio[l].setButtonDrawable(null);
            tehranTaxiDataRadio[l].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
            tehranTaxiDataRadio[l].setLayoutParams(tehranTaxiRadioLp);
            tehranTaxiDataText[l] = new TextView(context);
            tehranTaxiDataText[l].setId(l);
            tehranTaxiDataText[l].setText(tehranTaxiValues.get(l).getPassengers() + " نفر");
            tehranTaxiDataText[l].setTextSize(11);
            tehranTaxiDataText[l].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            tehranTaxiDataText[l].setTypeface(tf_bold);
            tehranTaxiDataText[l].setGravity(Gravity.CENTER);
            tehranTaxiDataText[l].setLayoutParams(tehranTaxiRadioGroupLp);
            tehranTaxiDataLayout[l].addView(tehranTaxiDataText[l]);
            tehranTaxiDataLayout[l].addView(tehranTaxiDataRadio[l]);
            // The first line starts selected. Its capacity becomes passengerNumber, and its fare
            // becomes travelCosts, invoiceAmount and invoiceAmountWithOutGift at once.
            if (l == 0) {
                passengerNumber = tehranTaxiValues.get(l).getPassengers();
                tehranTaxiDataRadio[l].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                travelCosts = invoiceAmount = invoiceAmountWithOutGift = tehranTaxiValues.get(l).getAmount();
                transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            }
            final int tehranTaxiItemNumber = l;
            tehranTaxiDataRadio[l].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing a line turns the gift switch off and resets the counter to 1. The
                    // new line's fare becomes the per-passenger cost and the current amount.
                    switchGift.setChecked(false);
                    // The listener removes itself on its first call, so the scroll to the right
                    // edge happens once, after the next layout pass.
                    tehranTaxiLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            tehranTaxiLayout.removeOnLayoutChangeListener(this);
                            tehranTaxiLayout.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    for (int k = 0; k < tehranTaxiDataRadio.length; k++) {
                        tehranTaxiDataRadio[k].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
                    }
                    passengerNumber = tehranTaxiValues.get(tehranTaxiItemNumber).getPassengers();
                    tehranTaxiPassengerNumberEditText.setText("1");
                    tehranTaxiDataRadio[tehranTaxiItemNumber].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                    travelCosts = invoiceAmount = invoiceAmountWithOutGift = tehranTaxiValues.get(tehranTaxiItemNumber).getAmount();
                    transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
                }
            });

        }

        // Lines are added in reverse, so the first line ends up at the right edge, where the
        // scroll below shows it.
        for(int l = tehranTaxiValues.size()-1; l >= 0; l--){

            tehranTaxiListLayout.addView(tehranTaxiDataLayout[l]);

        }

        tehranTaxiLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tehranTaxiLayout.removeOnLayoutChangeListener(this);
                tehranTaxiLayout.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // With at least one line, the row also scrolls smoothly to centre the first entry.
        if (tehranTaxiDataLayout.length > 0)
            focusOnView(tehranTaxiLayout,tehranTaxiDataLayout[0]);

    }

    /**
     * Builds a fresh card adapter from cardValues with the current invoiceAmount and origin data.
     * It has to be called again after the amount or identifiers change. Bill origins pass their
     * identifiers and type, violations their fine data, and operator origins the number and
     * product. Other origins pass null.
     */
    public void updateCardList() {
        String[] additionalInfo = null;

        // contains matches every suffixed bill origin as well as the paper-bill origin.
        if(originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) {
            additionalInfo = new String[]{billIdentifier, paymentIdentifier, customerPhoneNumber, productName, billType};
        }else if(originActivity.equals("InquiryPaymentActivity")) {
            additionalInfo = new String[]{billIdentifier, paymentIdentifier, "پرداخت خلافی", violationDateTime, violationType, selectedVehicleType};
        }else if(originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")){
            additionalInfo = new String[]{destMobileNumber, operatorProductCode, operator, productName};
        }

        cardViewPager.setVisibility(View.VISIBLE);
        adapter = new SourceCardInfoAdapter(activity, context, cardValues, originActivity, invoiceAmount, additionalInfo, licensePlateData, this);
        cardViewPager.setAdapter(adapter);
        // Keeping every page alive off screen, with clipping turned off, lets the neighbouring
        // cards draw beside the current one.
        cardViewPager.setOffscreenPageLimit(cardValues.size());
        cardViewPager.setClipToPadding(false);
        cardViewPager.setClipChildren(false);
        setPreviewBothSide(R.dimen.nextItemVisibleSize_gateCharge, R.dimen.currentItemHorizontalMargin_gateCharge);
    }

    public static void previewBothSide(float position, View view, float reductionScale) {
        onPreviewBothSide(position, view, reductionScale);
    }

    /** A card page of the pager scaled down by its distance from the centre, so both neighbours show smaller. */
    static void onPreviewBothSide(float position, View view, float reductionScale) {
        // The height shrinks in proportion to the distance from the centre. Example:
        // reductionScale 0.2 at position -1 gives 0.8 of the height.
        view.setScaleY(1 - reductionScale * Math.abs(position));
    }

    /**
     * The adapter's callbacks for adding a card, tracking and tapping a card number do nothing on
     * this screen.
     */
    @Override
    public void addNewCard() {

    }

    @Override
    public void inTrackEvent() {

    }

    @Override
    public void cardNumberLayoutClicked(CardDataItem value) {

    }

    /**
     * Builds one tile per payment type. The first type starts selected, and its code decides
     * whether the wallet panel or the card pager shows. Each tile's click selects it and greys the
     * rest. Only active types are placed in the row, and a row with a single tile is hidden.
     */
    public void updatePaymentTypeList()
    {
        float scale = getResources().getDisplayMetrics().density;
        // Tiles are 110 by 60 dp with an 8 dp leading margin, converted with the same rounding as
        // the taxi row.
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams((int) (110 * scale + 0.5f),(int) (60 * scale + 0.5f));
        mainLayoutParams.setMargins((int) (8 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f),(int) (0 * scale + 0.5f));
        LinearLayout.LayoutParams imgIconLayoutParams = new LinearLayout.LayoutParams((int) (25 * scale + 0.5f),(int) (25 * scale + 0.5f));
        LinearLayout.LayoutParams paymentTypeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        paymentTypeLayout.removeAllViews();

        LinearLayout[] tmpMainLayout = new LinearLayout[paymentTypeValues.size()];
        ImageView[] imgIcon = new ImageView[paymentTypeValues.size()];
        TextView[] txtPaymentTypeName = new TextView[paymentTypeValues.size()];
        for (int i = 0; i < paymentTypeValues.size() ; i++)
        {
            tmpMainLayout[i] = new LinearLayout(context);
            tmpMainLayout[i].setId(i);
            tmpMainLayout[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_payment_type_deactive_button));
            tmpMainLayout[i].setGravity(Gravity.CENTER);
            tmpMainLayout[i].setOrientation(LinearLayout.VERTICAL);
            tmpMainLayout[i].setLayoutParams(mainLayoutParams);

            imgIcon[i] = new ImageView(context);
            imgIcon[i].setId(i);
            imgIcon[i].setLayoutParams(imgIconLayoutParams);
            // Three gateway codes share the gateway icon, and "wallet" and "soon" have their own.
            // Any other code gets the generic icon at a different size argument. Unselected tiles
            // use the dimmed tint.
            switch (paymentTypeValues.get(i).getCode())
            {
                case "internet_package_ipg":
                case "bill_ipg":
                case "operator_charge_ipg":
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_ipg, 2, "#80000000");
                    break;
                case "wallet":
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_wallet_new, 2, "#80000000");
                    break;
                case "soon":
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_payment_type_soon, 2, "#80000000");
                    break;
                default:
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_new_services, 14, "#80000000");
                    break;
            }

            txtPaymentTypeName[i] = new TextView(context);
            txtPaymentTypeName[i].setId(i);
            txtPaymentTypeName[i].setText(paymentTypeValues.get(i).getName());
            txtPaymentTypeName[i].setTypeface(tf_bold);
            txtPaymentTypeName[i].setTextSize(10.0f);
            txtPaymentTypeName[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtPaymentTypeName[i].setGravity(Gravity.CENTER);
            txtPaymentTypeName[i].setLayoutParams(paymentTypeTextParams);

            tmpMainLayout[i].addView(imgIcon[i]);
            tmpMainLayout[i].addView(txtPaymentTypeName[i]);

            // The first payment type starts out selected
            if (i == 0)
            {
                // For a displayable gateway type, the card list loads 700 ms later. A
                // non-displayable type shows an unavailable message and hides both panels. This
                // preselection does not check isActive.
                switch (paymentTypeValues.get(i).getCode())
                {
                    case "internet_package_ipg":
                    case "bill_ipg":
                    case "operator_charge_ipg":
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_ipg, 2, "#ffffff");
                        if (paymentTypeValues.get(i).isDisplay())
                        {
                            walletLayout.setVisibility(View.GONE);
                            cardViewPager.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new getCardListCustomTask().execute();
                                }
                            }, 700);
                        }
                        else
                        {
                            AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                            walletLayout.setVisibility(View.GONE);
                            cardViewPager.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "wallet":
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_wallet_new, 2, "#ffffff");
                        if (paymentTypeValues.get(i).isDisplay())
                        {
                            walletLayout.setVisibility(View.VISIBLE);
                            cardViewPager.setVisibility(View.GONE);
                        }
                        else
                        {
                            AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                            walletLayout.setVisibility(View.INVISIBLE);
                            cardViewPager.setVisibility(View.GONE);
                        }
                        break;
                    case "soon":
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_payment_type_soon, 2, "#ffffff");
                        walletLayout.setVisibility(View.INVISIBLE);
                        cardViewPager.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_new_services, 14, "#ffffff");
                        walletLayout.setVisibility(View.INVISIBLE);
                        cardViewPager.setVisibility(View.INVISIBLE);
                        break;
                }
                txtPaymentTypeName[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                tmpMainLayout[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_payment_type_active_button));
            }

            tmpMainLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click compares every tile's id with the clicked view's id, which is its
                    // index. The match is shown selected and every other tile is reset to the
                    // dimmed look.
                    retryLayout.setVisibility(View.GONE);
                    for(int j = 0; j < paymentTypeValues.size(); j++)
                    {
                        if (tmpMainLayout[j].getId() == v.getId())
                        {
                            switchGift.setChecked(false);
                            switch (paymentTypeValues.get(j).getCode())
                            {
                                case "internet_package_ipg":
                                case "bill_ipg":
                                case "operator_charge_ipg":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_ipg, 2, "#ffffff");
                                    if (paymentTypeValues.get(j).isDisplay())
                                    {
                                        walletLayout.setVisibility(View.GONE);
                                        cardViewPager.setVisibility(View.VISIBLE);

                                        // The cached list is reused only when it holds more than
                                        // the add-card entry. Otherwise the cards are fetched
                                        // again.
                                        if (cardValues != null && cardValues.size() != 0 && cardValues.size() != 1)
                                        {
                                            updateCardList();
                                        }
                                        else
                                        {
                                            new getCardListCustomTask().execute();
                                        }
                                    }
                                    else
                                    {
                                        AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                                        walletLayout.setVisibility(View.GONE);
                                        cardViewPager.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case "wallet":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_wallet_new, 2, "#ffffff");
                                    if (paymentTypeValues.get(j).isDisplay())
                                    {
                                        walletLayout.setVisibility(View.VISIBLE);
                                        cardViewPager.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                                        walletLayout.setVisibility(View.INVISIBLE);
                                        cardViewPager.setVisibility(View.GONE);
                                    }
                                    break;
                                case "soon":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_payment_type_soon, 2, "#ffffff");
                                    walletLayout.setVisibility(View.INVISIBLE);
                                    cardViewPager.setVisibility(View.INVISIBLE);
                                    AppUtils.showMessage(context,"این نوع پرداخت به‌زوی پیاده‌سازی خواهد شد.");
                                    break;
                                default:
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_new_services, 14, "#ffffff");
                                    walletLayout.setVisibility(View.INVISIBLE);
                                    cardViewPager.setVisibility(View.INVISIBLE);
                                    if (transparentLayout != null)
                                        transparentLayout.setVisibility(View.VISIBLE);
                                    // An unknown payment code opens the update screen instead of
                                    // selecting a payment route.
                                    startActivity(new Intent(context, UpdateActivity.class));
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    break;
                            }
                            txtPaymentTypeName[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                            tmpMainLayout[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_payment_type_active_button));
                        }
                        else
                        {
                            switch (paymentTypeValues.get(j).getCode())
                            {
                                case "internet_package_ipg":
                                case "bill_ipg":
                                case "operator_charge_ipg":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_ipg, 2, "#80000000");
                                    break;
                                case "wallet":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_wallet_new, 2, "#80000000");
                                    break;
                                case "soon":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_payment_type_soon, 2, "#80000000");
                                    break;
                                default:
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_new_services, 14, "#80000000");
                                    break;
                            }
                            txtPaymentTypeName[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                            tmpMainLayout[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_payment_type_deactive_button));
                        }
                    }
                }
            });

        }

        // Added in reverse order so the first payment type ends up on the right
        for (int i = tmpMainLayout.length-1; i >= 0; i--)
        {
            // Inactive types get a tile built above but are never placed in the row.
            if (paymentTypeValues.get(i).isActive())
                paymentTypeLayout.addView(tmpMainLayout[i]);
        }

        paymentTypeHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                paymentTypeHorizontalScrollView.removeOnLayoutChangeListener(this);
                paymentTypeHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // With a single visible tile, there is nothing to choose, so the title and the row are
        // hidden and the selector box takes the full width.
        if (paymentTypeLayout.getChildCount() == 1)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selectPaymentTypeLayout.setLayoutParams(params);
            txtPaymentTypeText.setVisibility(View.GONE);
            paymentTypeHorizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls so the view's centre sits at the centre of the scroll viewport. Example: a view from
     * 400 to 600 in a 300-wide viewport scrolls to 350, showing 350 to 650. Posting waits until
     * layout has given the view its position.
     */
    public void focusOnView(final HorizontalScrollView scroll, final View view){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    int vLeft = view.getLeft();
                    int vRight = view.getRight();
                    int sWidth = scroll.getWidth();
                    scroll.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the card in cardId. A reply whose error flag at index 1 is false reloads the list. A
     * true flag shows a message screen with the reply's text at index 2. A null or short reply
     * goes to the network error path.
     */
    public class deleteCardCustomTask
            extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private deleteCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {

                if(customProgressDialog == null)
                {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    customProgressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            result = preferences.api.deleteCard(cardId);
            return null;
        }
        @Override
        public void onPostExecute(Void paramResult) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new getCardListCustomTask().execute();
                    } else {

                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Loads the user's source cards and rebuilds the pager. A null reply, or one holding only
     * "-1", shows the retry row. On success, an add-card entry is put first, every 18 entries from
     * index 3 become one card, and the list is reversed.
     */
    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public List<CardDataItem> tmpValues = new ArrayList<>();

        private getCardListCustomTask() {}

        @Override
        public void onPreExecute() {

            try {

                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    customProgressDialog.show();
                }

                retryLayout.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            result = preferences.requestList("source");

            return null;
        }

        @Override
        public void onPostExecute(Void res) {

            try {

                if (result == null) {
                    retryLayout.setVisibility(View.VISIBLE);
                    cardViewPager.setVisibility(View.GONE);
                    showNetworkErrorMessage();
                }

                // A one-element reply of "-1" is the failure marker and shows the retry row
                // instead of the pager.
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    retryLayout.setVisibility(View.VISIBLE);
                    cardViewPager.setVisibility(View.GONE);
                    showNetworkErrorMessage();
                } else {
                    cardValues.clear();

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    // The add-card entry goes in first. After the reversal below it becomes the
                    // last page, after all real cards.
                    CardDataItem item0 = new CardDataItem("", "+ افزودن کارت جدید", "", "", "", "", "", "", "", false, false, "", "", "", "", "", "", "");
                    cardValues.add(item0);

                    // Index 1 is an error flag. Only false fills the list. True shows the server's
                    // message from index 2 over the overlay.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        for (int i = 3; i < result.size(); i++) {
                            if (tmpResult.size() < 18) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 18) {
                                    CardDataItem item = new CardDataItem(
                                            tmpResult.get(0),
                                            tmpResult.get(1),
                                            tmpResult.get(2),
                                            tmpResult.get(3),
                                            tmpResult.get(4),
                                            tmpResult.get(5),
                                            tmpResult.get(6),
                                            tmpResult.get(7),
                                            tmpResult.get(8),
                                            Boolean.parseBoolean(tmpResult.get(9)),
                                            Boolean.parseBoolean(tmpResult.get(10)),
                                            tmpResult.get(11),
                                            tmpResult.get(12),
                                            tmpResult.get(13),
                                            tmpResult.get(14),
                                            tmpResult.get(15),
                                            tmpResult.get(16),
                                            tmpResult.get(17));

                                    cardValues.add(item);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // reverse the values in cardValues variable
                        for (int i = cardValues.size()-1; i >= 0; i--) {
                            tmpValues.add(cardValues.get(i));
                        }

                        cardValues.clear();
                        cardValues.addAll(tmpValues);

                        updateCardList();

                    } else {
                        retryLayout.setVisibility(View.VISIBLE);
                        cardViewPager.setVisibility(View.GONE);
                        if (transparentLayout != null){
                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {

                e.printStackTrace();
                retryLayout.setVisibility(View.VISIBLE);
                cardViewPager.setVisibility(View.GONE);
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the edited expiry and holder for cardId. Success reloads the card list, and an error
     * shows the message at index 2.
     */
    public class editCardCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private editCardCustomTask() {}

        @Override
        public void onPreExecute() {

            try {

                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    customProgressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            result = preferences.api.updateCard(cardId, expirationMonth, expirationYear, holder, hidden);

            return null;
        }

        @Override
        public void onPostExecute(Void res) {

            try {

                if (result == null) {
                    showNetworkErrorMessage();
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        new getCardListCustomTask().execute();

                    }
                    else {

                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        if (transparentLayout != null){
                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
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
     * Checks whether payment needs a password before paying. The progress dialog style depends on
     * the origin. The reply is fetched for the stored cellphone number. A reply whose error flag
     * is false supplies a limit at index 3 and an enabled flag at index 4.
     */
    public class hasPasswordCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private hasPasswordCustomTask() {}

        @Override
        public void onPreExecute() {

            try {

                if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                        customProgressDialog.show();
                    }
                } else if(originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")){
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                        customProgressDialog.show();
                    }
                } else if(originActivity.equals("AddNewBillActivity") ||
                        originActivity.equals("AddNewBillActivity-phone") ||
                        originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                        originActivity.equals("AddNewBillActivity-Renovation") ||
                        originActivity.equals("BillingActivity")){
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                        customProgressDialog.show();
                    }
                } else if(originActivity.equals("MobileChargePayActivity")){
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                        customProgressDialog.show();
                    }
                } else {
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = preferences.requestData(preferences.getStringValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void res) {

            try {

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        int limit = 0;

                        // A limit given as the text "null" counts as 0, so every amount needs
                        // authentication when the flag is on.
                        if (!result.get(3).equals("null")) {
                            limit = Integer.parseInt(result.get(3));
                        }

                        // Authentication is needed only when enabled and the amount reaches the
                        // limit. Example: limit 500,000 with amount 200,000 pays straight away,
                        // while amount 500,000 asks first.
                        if (Boolean.parseBoolean(result.get(4)) && invoiceAmount >= limit) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            // Biometrics are used only when available, enabled in settings and
                            // backed by a non-empty stored secret. Otherwise the password screen
                            // opens, and its answer returns under CHECK_PASSWORD.
                            if (BiometricAvailability.isAvailable(context, false)){
                                if (preferences.getStringValue("enableFingerPrint").equals("true") &&
                                        !preferences.getSecureValue("urPss").equals("")) {
                                    BiometricPrompt2.BiometricDialogBuilder builder = new BiometricPrompt2.BiometricDialogBuilder(context);

                                    builder.description = "برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.";
                                    builder.cancelText = "انصراف";

                                    BiometricPrompt2 biometricPrompt = new BiometricPrompt2(builder);
                                    biometricPrompt.authenticate(context, biometricCallback);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                } else {
                                    if (transparentLayout != null){
                                        transparentLayout.setVisibility(View.VISIBLE);
                                    }
                                    Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                    intent.putExtra("passwordOperation", "checkPassword");
                                    startActivityForResult(intent, CHECK_PASSWORD);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            } else{
                                if (transparentLayout != null){
                                    transparentLayout.setVisibility(View.VISIBLE);
                                }
                                Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(intent, CHECK_PASSWORD);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } else {
                            // The progress dialog stays up here, and the payment task finds the
                            // field non-null and keeps showing it.
                            payingFromWallet();
                        }
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        if (transparentLayout != null){
                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        // ShowErrorMessage returns false when it did not handle the reply, and
                        // only then does the generic message screen appear.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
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
     * Fetches earlier payments for this plate. A reply of exactly three entries has no records and
     * only shows a message. Longer replies open the report screen with the whole reply and the
     * plate parts.
     */
    public class getFanTollPayReportCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] licensePlate;

        private getFanTollPayReportCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();

                }

                licensePlate = new String[]{licensePlateData[0], licensePlateData[1],
                        licensePlateData[2], licensePlateData[3]};

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public Void doInBackground(Void... voids) {

            result = preferences.webService.getReportPayFanToll(preferences.getString("cellphoneNumber"),
                    licensePlate);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        } else {

                            if (transparentLayout != null) {
                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                            Intent intent = new Intent(context, FanTollReportPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(bundle);
                            intent.putExtra("licensePlate1", licensePlateData[0]);
                            intent.putExtra("licensePlate2", licensePlateData[1]);
                            intent.putExtra("licensePlate3", licensePlateData[2]);
                            intent.putExtra("licensePlate4", licensePlateData[3]);
                            intent.putExtra("licensePlateOwner", licensePlateOwner);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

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
     * Fetches earlier payments for the current bill identifier. A three-entry reply means there
     * are none. Longer replies open the electricity payment history screen with the reply and the
     * bill id.
     */
    public class getPreviousPaymentDataCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getPreviousPaymentDataCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "billing");
                    customProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = preferences.webService.getPaymentData(preferences.getString("cellphoneNumber"),
                    billIdentifier, "95");

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {

                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        } else {

                            if (transparentLayout != null) {
                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                            Intent intent = new Intent(context, ElectricBillPreviousPaymentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            bundle.putString("bill_identifier", billIdentifier);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    context.getString(R.string.error),
                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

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
     * Fetches the violation history for vehicleId. Success marks the analytics type as "history".
     * A three-entry reply only shows its message. Longer replies are stored and passed through
     * getGiftCustomTask to the inquiry screen.
     */
    public class getViolationInquiryHistoryDetailsCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getViolationInquiryHistoryDetailsCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = preferences.webService.getTrafficFinesInquiryHistory(preferences.getString("cellphoneNumber"),
                    vehicleId);


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {
                    violationInquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {

                        violationInquiryType = "history";

                        AnalyticsLogger.logInquiryEvent("violation_inquiry", "newCarViolation",
                                "violationInquiry", "استعلام خلافی", "", selectedVehicleType,
                                violationInquiryType, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true",
                                "", -1 , "", "", "", "");

                        if (result.size() == 3) {
                            if (customProgressDialog != null && customProgressDialog.isShowing()) {

                                customProgressDialog.dismiss();
                                customProgressDialog = null;

                            }
                            AppUtils.showMessage(context, result.get(2));
                        } else {

                            violationInquiryResult.addAll(0, result);
                            new getGiftCustomTask().execute();
                        }
                    } else {

                        if (debtType.equals("Violation")) {
                            AnalyticsLogger.logInquiryEvent("violation_inquiry",
                                    "newCarViolation", "violationInquiry", "استعلام خلافی",
                                    "", selectedVehicleType, violationInquiryType,
                                    SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false",
                                    "", -1, "", "", "", "");
                        }
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {

                            customProgressDialog.dismiss();
                            customProgressDialog = null;

                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        MessageScreen.unsuccessfulMessageScreen(context,
                                (Activity) context,
                                "unsuccessful",
                                "",
                                getString(R.string.error),
                                result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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

    public class tehranTaxiTransactionCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * These arrays are sized when the task is created. onPreExecute replaces them with copies
         * of the gift lists as they are when the task starts.
         */
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;

        private tehranTaxiTransactionCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(),
                        String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(),
                        giftDelegatorId.size(), String[].class);
                isChecked = switchGift.isChecked();
                // The fare sent is the last amount typed or picked with the gift switch off, so
                // the gift animation's display never changes it.
                invoiceAmount = invoiceAmountWithOutGift;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {

            // part of the fare not covered by the loan credit, never below zero
            int mabaghini = invoiceAmount - remainLoanCredit;
            if (mabaghini < 0) {
                mabaghini = 0;
            }
            // With gifts, the gift hashes are sent and the wallet share is 0. Without them, empty
            // arrays are sent with the wallet share. invoiceAmount is passed twice in both calls.
            if (isChecked) {
                result = preferences.submitTaxiTransaction(preferences.getString("cellphoneNumber"),
                        delegationHash, delegatorId, preferences.getSecret("urPss"), invoiceAmount,
                        invoiceAmount, taxiTerminalId, instituteId, 0, contractId, planId);
            } else {
                result = preferences.submitTaxiTransaction(preferences.getString("cellphoneNumber"),
                        new String[]{}, new String[]{}, preferences.getSecret("urPss"),
                        invoiceAmount, invoiceAmount, taxiTerminalId, instituteId, mabaghini,
                        contractId, planId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result.size() > 1) {

                    // Index 1 false means the fare was paid. Index 3 gives the tracking code and
                    // index 4 another reference, both shown on the receipt that returns under
                    // TAXI_PAY.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logEvent("fwjyg", String.valueOf(invoiceAmount), "success");
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "TehranTaxiActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی تهران");
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("driverName", driverName);
                        intent.putExtra("issrRn", result.get(4));
                        startActivityForResult(intent, TAXI_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {

                        // These two error codes mean low credit. increaseCredit, or the tasks it
                        // starts, closes the dialogs on that path.
                        if (result.get(0).equals("12")
                                || result.get(0).equals("pod.not_enough_credit")) {

                            increaseCredit();

                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            if (transparentLayout != null) {
                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    context.getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Fetches the bank list used by the card edit screen. A three-entry reply means no active
     * bank. Every four entries from index 3 become one CardInfo appended to cardInfoList.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... voids) {

            result = preferences.getActiveBankImages();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "بانک فعالی موجود نیست.");
                        } else {

                            // every four entries after the header describe one card
                            for (int i = 3; i < result.size(); i++) {

                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 4) {

                                        CardInfo cardInfo = new CardInfo(tmpResult.get(0),
                                                tmpResult.get(1), tmpResult.get(2),
                                                tmpResult.get(3));

                                        cardInfoList.add(cardInfo);

                                        tmpResult.clear();
                                    }
                                }

                            }
                        }

                    } else {
                        AppUtils.showMessage(context, result.get(2));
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
     * Another credit refresh that runs AsyncRunner instead of GetCreditTask and hands the reply to
     * CreditViewUpdater.update.
     */
    public class getCreditCustomTask11 implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask11() {}

        public void execute() {

            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);

            asyncClass.new AsyncRunner(context, this).execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> resultList) {
            updateViewUIClass.update(resultList);
        }
    }


    /**
     * Pays an electricity bill. The constructor sizes the gift arrays, and onPreExecute copies the
     * current lists and records the switch state. The background call sends the bill and payment
     * identifiers, a millisecond timestamp and either the gift hashes or the wallet share.
     */
    public class registerPayElectricBillCustomTask extends AsyncTask<Intent, Void, Void> {


        public List<String> result = new ArrayList<>();

        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;
        public String useGift = "false";
        private registerPayElectricBillCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context,"billing");
                    customProgressDialog.show();
                }
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(),giftDelegatorId.size(), String[].class);
                isChecked = switchGift.isChecked();
                if(isChecked) useGift = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Wallet share after the loan credit, never below zero. Example: invoice 50,000 with
            // loan credit 70,000 sends 0.
            int subWalletCredit = invoiceAmount - remainLoanCredit;
			subWalletCredit = subWalletCredit < 0 ? 0 : subWalletCredit;

            if (isChecked)
                result=preferences.registerPayElectricBill(preferences.getValue("cellphoneNumber"),
                    productId, billIdentifier, paymentIdentifier,
                    String.valueOf(new Date().getTime()),  delegationHash, delegatorId,
                    preferences.getSecureValue("urPss"),0, contractId, planId);
            else
                result=preferences.registerPayElectricBill(preferences.getValue("cellphoneNumber"),
                    productId, billIdentifier, paymentIdentifier,
                    String.valueOf(new Date().getTime()),  new String[0], new String[0],
                        preferences.getSecureValue("urPss"),subWalletCredit, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if(this.result.size()>1) //result has at least two members
                {
					//result[0]: error code
					//result[2]: error description
					//result[3]: paymentTrackingCode
                    if (!Boolean.parseBoolean(this.result.get(1)))// no error reported: payment succeeded
                    {
						AnalyticsLogger.logEvent("bill_payment","payBill","electricBillPayment","\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642","","","","","",
								invoiceAmount,useGift,SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet","true","","","","","");
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        // The receipt uses the plain bill origin and an empty subtitle. It returns
                        // under BILL_PAY, which closes this screen with RESULT_OK.
                        intent.putExtra("originActivity", "AddNewBillActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", ""); // subtitle
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  "," | "));
                        intent.putExtra("paymentTrackingCode", this.result.get(3));
                        intent.putExtra("productName", productName);
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("billId", billIdentifier);
                        intent.putExtra("paymentId", paymentIdentifier);
                        intent.putExtra("billType", billType);
                        intent.putExtra("paymentType", "wallet");

                        startActivityForResult(intent, BILL_PAY);
                        NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else //error reported: payment failed
                    {
						AnalyticsLogger.logEvent("bill_payment","payBill","electricBillPayment","\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642","","","","","",
								invoiceAmount,useGift,SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet","false","","","","","");
                        if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit"))
                            increaseCredit();
                        else if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if (transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Pays every bill type except electricity. It copies the gift lists and switch state in
     * onPreExecute, picks the analytics names from billType, and opens a receipt with the customer
     * phone number as subtitle.
     */
    public class payGhabzinoBillCustomTask extends AsyncTask<Intent, Void, Void> {


        public List<String> result = new ArrayList<>();

        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;
        public String useGift = "false";
        private payGhabzinoBillCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    customProgressDialog.show();
                }
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(),giftDelegatorId.size(), String[].class);
                isChecked = switchGift.isChecked();
                if(isChecked) useGift = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            int subWalletCredit = invoiceAmount - remainLoanCredit;
			subWalletCredit = subWalletCredit < 0 ? 0 : subWalletCredit;

            if (isChecked)
                result=preferences.payGhabzinoBill(preferences.getValue("cellphoneNumber"),
                    billIdentifier, paymentIdentifier, productId,
                        delegationHash, delegatorId,
                        preferences.getSecureValue("urPss"),0, contractId, planId);
            else
                result=preferences.payGhabzinoBill(preferences.getValue("cellphoneNumber"),
                        billIdentifier, paymentIdentifier, productId,
                        new String[0], new String[0],
                        preferences.getSecureValue("urPss"),subWalletCredit, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
				// analytics category, method and title for the paid bill type
				String category = "payBill";
				String methodName = "";
				String billTypeTitle = "";
				if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
				methodName = "electricBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642";
				} else if (billType.equals(SessionStore.BillType.BillType_WA.toString())){
				methodName = "waterBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0622\u0628";
				} else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) ||
				billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())){
				methodName = "gasBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u06af\u0627\u0632";
				} else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())){
				methodName = "mciBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644";
				} else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())){
				methodName = "mtnBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644";
				} else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())){
				methodName = "rightelBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0631\u0627\u06cc\u062a\u0644";
				} else if (billType.equals(SessionStore.BillType.BillType_TC.toString())){
				methodName = "tcBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a";
				} else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())){
				methodName = "fnpBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0641\u0646\u0627\u067e \u062a\u0644\u06a9\u0627\u0645";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())){
				category = "municipalityPay";
				methodName = "brtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0639\u0648\u0627\u0631\u0636 \u0646\u0648\u0633\u0627\u0632\u06cc \u0645\u0633\u06a9\u0648\u0646\u06cc";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())){
				category = "municipalityPay";
				methodName = "brwtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u067e\u0633\u0645\u0627\u0646\u062f \u0645\u0633\u06a9\u0648\u0646\u06cc";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())){
				category = "municipalityPay";
				methodName = "bbtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0639\u0648\u0627\u0631\u0636 \u0646\u0648\u0633\u0627\u0632\u06cc \u06a9\u0633\u0628\u06cc";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())){
				category = "municipalityPay";
				methodName = "bbwtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u067e\u0633\u0645\u0627\u0646\u062f \u06a9\u0633\u0628\u06cc";
				} else {
				category = "";
				}

                if(this.result.size()>1) //result has at least two members
                {
                    if (!Boolean.parseBoolean(this.result.get(1)))// no error reported: payment succeeded
                    {
						AnalyticsLogger.logEvent("bill_payment",category,methodName,billTypeTitle,"","","","","",
								invoiceAmount,useGift,SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet","true","","","","","");
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber",customerPhoneNumber); // subtitle
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  "," | "));
                        intent.putExtra("paymentTrackingCode", this.result.get(3));
                        intent.putExtra("productName", productName);
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("billId", billIdentifier);
                        intent.putExtra("paymentId", paymentIdentifier);
                        intent.putExtra("billType", billType);
                        intent.putExtra("paymentType", "wallet");

                        startActivityForResult(intent, BILL_PAY);
                        NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else //error reported: payment failed
                    {
                        AnalyticsLogger.logEvent("bill_payment",category,methodName,billTypeTitle,"","","","","",
								invoiceAmount,useGift,SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet","false","","","","","");
                        if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit"))
                            increaseCredit();
                        else if (!ShowErrorMessage.ShowErrorMessage(activity,context,this.result)) {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if(transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",getString(R.string.error),this.result.get(2));
                            NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }


    /**
     * Pays a paper bill. Unlike the bill tasks above, this reply's index 1 is tested as "true
     * means error", so the failure path comes first.
     */
    public class payBillCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;

        private payBillCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();
                if (isChecked) {
                    // This task has no useGift of its own, so it writes the activity's field. Once
                    // set to "true" there, it stays "true" for later events on this screen.
                    useGift = "true";
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Wallet share after the loan credit, clamped at zero as in the other tasks.
            final int finalInvoice = ((invoiceAmount - remainLoanCredit) >= 0) ? invoiceAmount - remainLoanCredit : 0;

            if (isChecked) {
                result = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, productId, delegationHash, delegatorId
                        , preferences.getSecureValue("urPss"), 0, contractId, planId);
            } else {
                result = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, productId, new String[0], new String[0]
                        , preferences.getSecureValue("urPss"), finalInvoice, contractId, planId);
            }
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logBillPayment("bill_payment", "payBill", "paperBillPayment", "پرداخت قبض کاغذی"
                                , "", "", "", "", ""
                                , invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet", "false"
                                , "", "", "", "", "");
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else {
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                                if (transparentLayout != null) {
                                    transparentLayout.setVisibility(View.VISIBLE);
                                }
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        AnalyticsLogger.logBillPayment("bill_payment", "payBill", "paperBillPayment", "پرداخت قبض کاغذی", "", "", "", "", ""
                                , invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet", "true"
                                , "", "", "", "", "");
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        Intent _intent = new Intent(context, ReceiptActivity.class);
                        _intent.putExtra("originActivity", originActivity);
                        _intent.putExtra("operationResult", "successfulPayment");
                        _intent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        _intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        _intent.putExtra("paymentTrackingCode", result.get(3));
                        _intent.putExtra("productName", productName);
                        _intent.putExtra("invoiceAmount", invoiceAmount);
                        _intent.putExtra("billId",billIdentifier);
                        _intent.putExtra("paymentId",paymentIdentifier);
                        _intent.putExtra("paymentType","wallet");

                        startActivityForResult(_intent, PAPER_BILL_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (final Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Pays deferred tolls. The bill ids come from payTollValues, and the array is sized when the
     * task is created, so the list must not grow between creation and onPreExecute. The receipt
     * carries no tracking code.
     */
    public class deferredPayTollCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;
        public String[] licensePlate = null;
        public String[] billIds;

        private deferredPayTollCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
            billIds = new String[payTollValues.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();
                licensePlate = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

                for (int j = 0; j < payTollValues.size(); j++) {
                    billIds[j] = payTollValues.get(j).getId();
                }

                if (isChecked) {
                    useGift = "true";
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            final int finalInvoice = ((invoiceAmount - remainLoanCredit) >= 0) ? invoiceAmount - remainLoanCredit : 0;

            if (isChecked) {
                result = preferences.webService.deferredPayToll(preferences.getValue("cellphoneNumber"), licensePlate, billIds, false, delegationHash, delegatorId
                        , preferences.getSecureValue("urPss"), 0, contractId, planId);
            } else {
                result = preferences.webService.deferredPayToll(preferences.getValue("cellphoneNumber"), licensePlate, billIds, false, new String[0], new String[0]
                        , preferences.getSecureValue("urPss"), finalInvoice, contractId, planId);
            }
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logTollPayment("pay_toll_payment", "pay_toll", "payTollPayment"
                                , "پرداخت عوارض آزادراهی", "", "", ""
                                , "", "", "", invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet", "false");
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else {
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                                if (transparentLayout != null) {
                                    transparentLayout.setVisibility(View.VISIBLE);
                                }
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        AnalyticsLogger.logTollPayment("pay_toll_payment", "pay_toll", "payTollPayment"
                                , "پرداخت عوارض آزادراهی", "", "", ""
                                , "", "", "", invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "wallet", "true");
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null) {
                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        Intent _intent = new Intent(context, ReceiptActivity.class);
                        Bundle _bundle = new Bundle();
                        _bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        _bundle.putString("operationResult", "successfulPayment");
                        _bundle.putString("debtType", debtType);
                        _bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        _bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        _bundle.putString("paymentTrackingCode", "");
                        _bundle.putString("productName", "");
                        _bundle.putInt("invoiceAmount", invoiceAmount);
                        _bundle.putString("vehicleType", "سواری");
                        _bundle.putStringArray("licensePlateInfo", licensePlate);
                        _intent.putExtras(_bundle);
                        startActivityForResult(_intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (final Exception e) {

                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    public class deferredFanTollCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        /**
         * Gift and toll arrays are sized when the task is created, from the list sizes at that
         * moment. onPreExecute fills the toll arrays index by index.
         */
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;
        public String[] licensePlate = null;
        public String[] ids = new String[fanTollValues.size()];
        public String[] dates = new String[fanTollValues.size()];
        public int[] prices = new int[fanTollValues.size()];

        private deferredFanTollCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);

                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();

                licensePlate = new String[]{
                        licensePlateData[0],
                        licensePlateData[1],
                        licensePlateData[2],
                        licensePlateData[3],
                };

                for (int i = 0; i < fanTollValues.size(); i++) {
                    ids[i] = fanTollValues.get(i).getId();
                    dates[i] = fanTollValues.get(i).getDate();
                    prices[i] = fanTollValues.get(i).getPrice();
                }

                if (isChecked) {
                    useGift = "true";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Amount still to be paid after the remaining loan credit, never below zero
            int loanCredit = invoiceAmount - remainLoanCredit;
            loanCredit = loanCredit < 0 ? 0 : loanCredit;

            if (isChecked)
                result = preferences.requestFanTollPayment(preferences.getString("cellphoneNumber"), licensePlate,
                        delegationHash, delegatorId, ids, dates, prices,
                        preferences.getSecureString("urPss"), 0, contractId, planId);

            else
                result = preferences.requestFanTollPayment(preferences.getString("cellphoneNumber"), licensePlate,
                        new String[0], new String[0], ids, dates, prices, preferences.getSecureString("urPss"),
                        loanCredit, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logEvent("fan_toll_payment", "fan_toll", "fanTollPayment"
                                , "پرداخت عوارض آزادراهی تهران شمال", "", "", "",
                                "", "", "", invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet", "true");

                        if (customProgressDialog != null)
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // For this reply the tracking code sits at index 6, not at index 3 or 4 as
                        // in the other tasks.
                        bundle.putString("paymentTrackingCode", result.get(6));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "سواری");
                        bundle.putStringArray("licensePlateInfo", licensePlate);

                        if (debtType.equals("FanToll")) {
                            bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        AnalyticsLogger.logEvent("fan_toll_payment", "fan_toll", "fanTollPayment"
                                , "پرداخت عوارض آزادراهی تهران شمال", "", "", "",
                                "", "", "", invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet", "false");

                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            if (customProgressDialog != null)
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            // The message screen's tag carries the four plate parts and the owner
                            // joined with dashes, so the failed purchase can be identified from
                            // it.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "FanTollPurchase-" + licensePlateData[0] + "-" + licensePlateData[1]
                                            + "-" + licensePlateData[2] + "-" + licensePlateData[3] + "-" + licensePlateOwner,
                                    context.getString(R.string.error), result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkErrorMessage();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Pays traffic-scheme days for the plate. The list of dates is built in the background from
     * tehranTrafficValues. The full invoiceAmount is sent next to the wallet share, and the
     * receipt has no tracking code.
     */
    public class payTehranTrafficCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public String[] licensePlate = null;
        public boolean isChecked = false;

        private payTehranTrafficCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);

                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();

                licensePlate = new String[]{
                        licensePlateData[0],
                        licensePlateData[1],
                        licensePlateData[2],
                        licensePlateData[3],
                };

                if (isChecked) {
                    useGift = "true";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            String[] dates = new String[tehranTrafficValues.size()];
            for (int i = 0; i < tehranTrafficValues.size(); i++) {
                dates[i] = tehranTrafficValues.get(i).getDate();
            }

            // Amount still to be paid after the remaining loan credit, never below zero
            int loanCredit = invoiceAmount - remainLoanCredit;
            loanCredit = loanCredit < 0 ? 0 : loanCredit;

            if (isChecked) {

                result = preferences.requestTehranTrafficPayment(preferences.getString("cellphoneNumber"), dates,
                        licensePlate, invoiceAmount, productId,
                        delegationHash, delegatorId, preferences.getSecureString("urPss"), 0,
                        contractId, planId);

            } else {
                result = preferences.requestTehranTrafficPayment(preferences.getString("cellphoneNumber"), dates,
                        licensePlate, invoiceAmount, productId,
                        new String[0], new String[0], preferences.getSecureString("urPss"), loanCredit,
                        contractId, planId);

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.logEvent("tehran_traffic_payment", "tehran_traffic", "tehranTrafficPayment"
                                , "پرداخت طرح ترافیک تهران", "", "", "",
                                "", "", "", invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet", "true");

                        if (customProgressDialog != null)
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", "");
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "سواری");
                        bundle.putStringArray("licensePlateInfo", licensePlate);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        AnalyticsLogger.logEvent("tehran_traffic_payment", "tehran_traffic", "tehranTrafficPayment"
                                , "پرداخت طرح ترافیک تهران", "", "", "",
                                "", "", "", invoiceAmount, useGift, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet", "false");

                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            if (customProgressDialog != null)
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkErrorMessage();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /***** paySideParkCustomTask task *****/
    @SuppressLint("StaticFieldLeak")
    public class paySideParkCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Pays street-parking charges. Item ids are taken from sideParkValues in the background.
         * The wallet share is clamped at zero, and the receipt's tracking code comes from reply
         * index 4.
         */
        public boolean isChecked = false;
        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId    = new String[giftDelegatorId.size()];
        public String[] licensePlate   = null;

        private paySideParkCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }
                delegationHash  = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId     = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);
                isChecked       = switchGift.isChecked();
                licensePlate    = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};

                if (isChecked)
                    useGift = "true";
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            String[] objectID   = new String[sideParkValues.size()];
            for (int i = 0; i < sideParkValues.size(); i++)
                objectID[i] = sideParkValues.get(i).getId();

            int finalInvoiceAmount;
            finalInvoiceAmount  = invoiceAmount - remainLoanCredit;
            finalInvoiceAmount  = (finalInvoiceAmount<0) ? 0 : finalInvoiceAmount;

            if (isChecked) {
                result = preferences.webService.paySidePark(preferences.getString("cellphoneNumber"), objectID, licensePlate, false, delegationHash, delegatorId, preferences.getSecureString("urPss"), 0, contractId, planId);
            }
            else
                result = preferences.webService.paySidePark(preferences.getString("cellphoneNumber"), objectID, licensePlate, false, new String[]{}, new String[]{}, preferences.getSecureString("urPss"), finalInvoiceAmount, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        AnalyticsLogger.logPayment(
                                "side_park_payment",
                                "side_park",
                                "sideParkPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet",
                                "true");
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", result.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "\u0633\u0648\u0627\u0631\u06cc");
                        bundle.putStringArray("licensePlateInfo", licensePlate);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                    else
                    {
                        AnalyticsLogger.logPayment(
                                "side_park_payment",
                                "side_park",
                                "sideParkPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet",
                                "false");
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                        {
                            increaseCredit();
                        }
                        else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                        {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }

            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }
    /*************************************************************/

    /***** payCarTaxDebtCustomTask task *****/
    @SuppressLint("StaticFieldLeak")
    public class payCarTaxDebtCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Pays the annual car tax with the bill data read in getBundleExtra. The full
         * invoiceAmount and the wallet share are both sent. The receipt's tracking code comes from
         * reply index 4.
         */
        public boolean isChecked = false;
        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId    = new String[giftDelegatorId.size()];
        public String[] licensePlate   = null;

        private payCarTaxDebtCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    customProgressDialog.show();
                }
                delegationHash  = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId     = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);
                isChecked       = switchGift.isChecked();
                licensePlate    = new String[]{licensePlateData[0], licensePlateData[1], licensePlateData[2], licensePlateData[3]};


                if (isChecked)
                    useGift = "true";
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            int finalInvoiceAmount;
            finalInvoiceAmount  = invoiceAmount - remainLoanCredit;
            finalInvoiceAmount  = (finalInvoiceAmount<0) ? 0 : finalInvoiceAmount;

            if (isChecked) {
                result = preferences.payCarTaxDebt(preferences.getString("cellphoneNumber"), licensePlate, delegationHash, delegatorId, preferences.getSecureString("urPss"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, 0, contractId, planId);
            }
            else {
                result = preferences.payCarTaxDebt(preferences.getString("cellphoneNumber"), licensePlate, new String[]{}, new String[]{}, preferences.getSecureString("urPss"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, finalInvoiceAmount, contractId, planId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        AnalyticsLogger.logPayment(
                                "car_tax_payment",
                                "car_tax",
                                "carTaxPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0633\u0627\u0644\u06cc\u0627\u0646\u0647 \u062e\u0648\u062f\u0631\u0648",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet",
                                "true");
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", result.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("vehicleType", "\u0633\u0648\u0627\u0631\u06cc");
                        bundle.putStringArray("licensePlateInfo", licensePlate);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, VEHICLE_DEBT_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else
                    {
                        AnalyticsLogger.logPayment(
                                "car_tax_payment",
                                "car_tax",
                                "carTaxPayment",
                                "\u067e\u0631\u062f\u0627\u062e\u062a \u0639\u0648\u0627\u0631\u0636 \u0633\u0627\u0644\u06cc\u0627\u0646\u0647 \u062e\u0648\u062f\u0631\u0648",
                                "", "", "", "", "", "",
                                invoiceAmount,
                                useGift,
                                SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                "wallet",
                                "false");
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                        {
                            increaseCredit();
                        }
                        else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                        {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error),
                                    result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }

            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Runs a new violation inquiry when the user pays a violation. It sends the gift arrays or
     * empty ones, with 0 as the wallet share either way. A reply of three entries shows its
     * message. A longer one is stored and handed through getGiftCustomTask to the inquiry screen.
     */
    public class getViolationInquiryDetailsCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;

        private getViolationInquiryDetailsCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(customProgressDialog == null){
                    customProgressDialog = new JsonCustomProgressDialog(context, "vehicle");
                    customProgressDialog.show();
                }

                // Cleared so that getGiftCustomTask closes this screen after opening the result.
                violationInquiryHistory = false;

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            if (isChecked) {
                result = this.result = preferences.webService.getCarTrafficFinesInquiry(preferences.get("cellphoneNumber"), selectedVehicleType, vehicleId, false, delegationHash, delegatorId, preferences.getSecure("urPss"), 0, contractId, planId);
            } else {
                result = this.result = preferences.webService.getCarTrafficFinesInquiry(preferences.get("cellphoneNumber"), selectedVehicleType, vehicleId, false, new String[]{}, new String[]{}, preferences.getSecure("urPss"), 0, contractId, planId);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    violationInquiryResult.clear();

                    if (!Boolean.parseBoolean(result.get(1))) {

                        violationInquiryType = "inquiry";

                        if (debtType.equals("Violation")) {
                            AnalyticsLogger.logEvent("violation_inquiry",
                                                     "newCarViolation",
                                                     "violationInquiry",
                                                     "استعلام خلافی",
                                                     "", selectedVehicleType,
                                                     violationInquiryType,
                                                     SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                                     String.valueOf(true),
                                                     "", -1, "", "", "", "");
                        }

                        if (result.size() == 3) {
                            if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "",
                                                                    getString(R.string.error),
                                                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else {
                            violationInquiryResult.addAll(0, result);

                            new getGiftCustomTask().execute();
                        }
                    } else {
                        if (debtType.equals("Violation")) {
                            AnalyticsLogger.logEvent("violation_inquiry",
                                                     "newCarViolation",
                                                     "violationInquiry",
                                                     "استعلام خلافی",
                                                     "", selectedVehicleType,
                                                     violationInquiryType,
                                                     SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                                     String.valueOf(false),
                                                     "", -1, "", "", "", "");
                        }

                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        }
                        else if(!ShowErrorMessage.ShowErrorMessage(activity, context,result))
                        {
                            if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "",
                                                                    getString(R.string.error),
                                                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Buys an operator charge or internet package for destMobileNumber. It sends the product code,
     * amount and product id with either the gift hashes or the wallet share. The receipt returns
     * under OPERATOR_PAY.
     */
    public class shopCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String[] delegationHash = new String[giftHash.size()];
        public String[] delegatorId = new String[giftDelegatorId.size()];
        public boolean isChecked = false;
        public String useGift = "false";

        private shopCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(customProgressDialog == null){
                    customProgressDialog = new JsonCustomProgressDialog(context, "operator");
                    customProgressDialog.show();
                }

                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(), giftDelegatorId.size(), String[].class);

                isChecked = switchGift.isChecked();

                if (isChecked)
                    useGift = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Part of the invoice not covered by the remaining loan credit, never below zero
            int creditAmount = invoiceAmount - remainLoanCredit;

            creditAmount = creditAmount < 0 ? 0 : creditAmount;

            if (isChecked) {
                result = this.result = preferences.sendPayment(preferences.get("cellphoneNumber"),
                                                               destMobileNumber,
                                                               preferences.get("cellphoneNumber"),
                                                               operatorProductCode,
                                                               invoiceAmount,
                                                               productId,
                                                               delegationHash, delegatorId, preferences.getSecure("urPss"), 0,
                                                               contractId, planId);
            } else {
                result = this.result = preferences.sendPayment(preferences.get("cellphoneNumber"),
                                                               destMobileNumber,
                                                               preferences.get("cellphoneNumber"),
                                                               operatorProductCode,
                                                               invoiceAmount,
                                                               productId,
                                                               new String[]{}, new String[]{}, preferences.getSecure("urPss"), creditAmount,
                                                               contractId, planId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {

                    // Analytics calls the buyer "user" when paying for their own stored number and
                    // "otherUser" otherwise.
                    String recipient = destMobileNumber.equals(preferences.get("cellphoneNumber")) ? "user" : "otherUser";

                    preferences.put("destMobileNumber",destMobileNumber);
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (originActivity.equals("OperatorChargeActivity")) {
                            AnalyticsLogger.logPaymentEvent("operator_charge_payment",
                                                            "operatorCharge",
                                                            "operatorChargePayment",
                                                            "خرید شارژ",
                                                            "", "", "", "", "",
                                                            invoiceAmount, useGift,
                                                            SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                                            "wallet", String.valueOf(true), operator,
                                                            recipient, "", "",
                                                            "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logPaymentEvent("internet_package_payment",
                                                            "operatorPackage",
                                                            "operatorPackagePayment",
                                                            "خرید بسته اینترنتی",
                                                            "", "", "", "", "",
                                                            invoiceAmount, useGift,
                                                            SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                                            "wallet", String.valueOf(true), operator,
                                                            recipient, "", "",
                                                            "");
                        }

                        if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);

                        preferences.get("numberOfSuccessfulPayForOperator");
                        preferences.put("numberOfSuccessfulPayForOperator", "");

                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", destMobileNumber);
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("productName", productName);
                        i.putExtra("invoiceAmount", invoiceAmount);
                        i.putExtra("operator", operator);
                        i.putExtra("paymentType", "wallet");
                        // One operator's tracking code sits at reply index 3. All others use index
                        // 4.
                        if (operator.equals("SHATEL")) {
                            i.putExtra("paymentTrackingCode", result.get(3));
                        } else {
                            i.putExtra("paymentTrackingCode", result.get(4));
                        }
                        startActivityForResult(i, OPERATOR_PAY);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        if (originActivity.equals("OperatorChargeActivity")) {
                            AnalyticsLogger.logPaymentEvent(context.getString(R.string.intrack_charge_payment_card_error_event),
                                                            context.getString(R.string.intrack_charge_payment_card_error_event),
                                                            result.get(0),
                                                            result.get(2),
                                                            "", "", "", "", "",
                                                            invoiceAmount, "", "",
                                                            "", "", operator,
                                                            recipient, "", "",
                                                            "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logPaymentEvent("internet_package_payment",
                                                            "operatorPackage",
                                                            "operatorPackagePayment",
                                                            "خرید بسته اینترنتی",
                                                            "", "", "", "", "",
                                                            invoiceAmount, useGift,
                                                            SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()),
                                                            "wallet", String.valueOf(false), operator,
                                                            recipient, "", "",
                                                            "");
                        }

                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit")) {
                            increaseCredit();
                        } else if(!ShowErrorMessage.ShowErrorMessage(activity, context,result)) {
                            if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (transparentLayout != null)
                                transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                                                    context.getString(R.string.error),
                                                                    result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * First step of the gateway top-up. When CreditViewUpdater.updateView accepts the profile
     * reply, the signature task runs next. Otherwise both dialogs are closed and the chain ends.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {}

        public void execute() {
            asyncClass.new TaskRunner(context,this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if(updateViewUIClass.updateView(result)) {
                new getSignatureCustomTask().execute();
            }
            else {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if ((customProgressDialog != null) && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }
            }
        }
    }

    /**
     * Asks the server to sign a top-up for accountBalance with the user id, device id and client
     * info. Reply entries 3 to 7 fill the signature fields, and then increaseCreditCustomTask
     * builds the form.
     */
    public class getSignatureCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String deviceUID = "";

        private getSignatureCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // The device id is read on the main thread before the background call uses it.
            this.deviceUID = preferences.getValue("urDvc");
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = preferences.webService.getSignature(preferences.readValue("cellphoneNumber"), accountBalance,
                    preferences.getValue("userId"), deviceUID, AppUtils.getClientInfo());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (this.result.size() > 1) {
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        sign = this.result.get(3);
                        keyId = this.result.get(4);
                        algorithm = this.result.get(5);
                        timeStamp = this.result.get(6);
                        redirectAddress = this.result.get(7);

                        new increaseCreditCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context,
                                this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context, "unsuccessful", "", getString(R.string.error),
                                    this.result.get(2));
                            NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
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
     * Writes an HTML page that posts the signed top-up to the gateway as soon as it loads, then
     * opens that page in the browser. Every value placed in an attribute goes through
     * encodeAttribute.
     */
    public class increaseCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        private increaseCreditCustomTask() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {
            try {
                // Auto-submitting form that posts the payment request to the gateway
                String url = "<html><head><meta name='viewport' content='width=device-width' />" +
                        "<title>در حال انتقال...</title></head>" +
                        "<body onLoad=document.getElementById('form').submit()><form id='form'" +
                        " method='POST' action='" +
                        encodeAttribute(preferences.getValue("ipgAddress")) +
                        "'><input type='hidden' name='userid' value='" +
                        encodeAttribute(preferences.getValue("userId")) +
                        "'/><input type='hidden' name='amount' " +
                        "value='" + accountBalance +
                        "'/><input type='hidden' name='wallet' " +
                        "value='" + encodeAttribute(preferences.readValue("wallet")) +
                        "'/><input type='hidden' name='keyid' " +
                        "value='" + encodeAttribute(keyId) +
                        "'/><input type='hidden' name='timestamp' " +
                        "value='" + encodeAttribute(timeStamp) +
                        "'/><input type='hidden' name='algorithm' " +
                        "value='" + encodeAttribute(algorithm) +
                        "'/><input type='hidden' name='sign' " +
                        "value='" + encodeAttribute(sign) +
                        "'/><input type='hidden' name='redirecturi' " +
                        "value='" + encodeAttribute(redirectAddress) +
                        "'/></form></body></html>";
                // The page is written to a file whose path FileShareUtils.outputFile holds.
                // onPostExecute shares that path through the FileProvider.
                FileShareUtils.writeFile(context, "html", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }

                // Allow the file URI to be handed to the browser
                try {
                    Class.forName("android.os.StrictMode")
                            .getMethod("disableDeathOnFileUriExposure")
                            .invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page opens only in the browser package named on the intent, with read
                // permission granted on the content URI. "ipgPage" is stored before the browser
                // starts.
                if (AppUtils.isChromeAvailable(context)) {
                    Uri fileUri = FileProvider.getUriForFile(context,
                            "com.lantatix.mobilemancard.provider",
                            FileShareUtils.outputFile);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(fileUri);
                    intent.setPackage("com.android.chrome");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    preferences.putValue("ipgPage", "buyCharge");
                    startActivity(intent);
                } else {
                    AppUtils.showMessage(context, "جستجوگر کروم روی دستگاه شما فعال نیست.");

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches gifts for productId, then opens the vehicle inquiry screen with the gifts, the
     * stored inquiry result, the plate and the owner details. An empty gift reply goes to the
     * network error path.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {
        }

        public void execute() {
            AsyncTaskHelper.GiftTask myTask;
            giftList = new String[]{productId};
            myTask = asyncClass.new GiftTask(context, this, giftList, "");
            Intent[] inParams = new Intent[0];
            myTask.execute(inParams);
        }


        @Override
        public void onTaskComplete(List<String> result) {
            giftResult.clear();
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                final Intent intent = new Intent(context, VehicleInquiryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putSerializable("paymentTypeValues", paymentTypeValues);
                bundle.putStringArrayList("result", (ArrayList<String>) violationInquiryResult);
                bundle.putStringArray("licensePlateData", licensePlateData);
                bundle.putString("originActivity", "NewPaymentActivity");
                bundle.putString("debtType", debtType);
                bundle.putString("licensePlateOwner", licensePlateOwner);
                bundle.putString("selectedVehicleType", selectedVehicleType);
                bundle.putString("vehicleId", vehicleId);
                if (debtType.equals("Violation")) {
                    bundle.putString("ownerMobileNumber", ownerMobileNumber);
                    bundle.putString("ownerNationalId", ownerNationalId);
                }
                bundle.putString("productId", productId);
                intent.putExtra("BUNDLE", bundle);

                intent.putExtras(bundle);
                startActivity(intent);
                NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                        R.anim.slide_out_up);

                // 300 ms after starting the inquiry screen, this screen closes itself unless
                // violationInquiryHistory is true.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!violationInquiryHistory) onBackPressed();
                    }
                }, 300);


            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null". htmlEncode then escapes quotes, angle
     * brackets and ampersands, so a value such as a'b becomes a&#39;b and cannot end the
     * single-quoted attribute early.
     */
    private static String encodeAttribute(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
