package com.lantatix.mobilemancard.ui;

import com.lantatix.mobilemancard.model.VehicleDebtInquiryDetailInfoAdapter;
import com.lantatix.mobilemancard.model.SideParkInfoAdapter;
import com.lantatix.mobilemancard.model.TehranTrafficInfoAdapter;
import analytics.AnalyticsLogger;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.data.insurance.InsuranceVoucherCodeResponse;
import com.lantatix.mobilemancard.ui.bill.BillViolationPaymentConfirmationActivity;
import com.lantatix.mobilemancard.ui.bill.DetailsActivity;
import com.lantatix.mobilemancard.ui.bill.ElectricBillLastDocumentActivity;
import com.lantatix.mobilemancard.ui.bill.ElectricBillPreviousPaymentActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.MobileChargePayActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.PurchasedMetroBRTTicketMashhadListActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticSeatsNumberActivity;
import com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity;
import com.lantatix.mobilemancard.ui.loan.LoanPlanActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.pay_toll.FanTollReportPayActivity;
import com.lantatix.mobilemancard.ui.right_menu.GiftListActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import common.AppUtils;
import common.SessionStore;
import biometric.BiometricAvailability;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketPurchaseVoucherDataItem;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import helpers.ActivityHelper;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTaxiLineDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.ViolationDataItem;
import common.NumberToWords;
import fileshare.FileShareUtils;
import x3.ErrorHandler;

public class PaymentActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    public static RealtimeBlurView blurView;
    static Activity hostActivity;
    public static boolean isPaying;
    static ArrayList<PayTollDataItem> bills = new ArrayList<>();
    static ArrayList<TehranTrafficDataItem> cartItems = new ArrayList<>();
    static ArrayList<SideParkDataItem> sideParkItems = new ArrayList<>();
    static ArrayList<PayTollDataItem> pendingBills = new ArrayList<>();
    static boolean keepAlive = false;
    TextView billPrimaryText;
    TextView titleView;
    Button retryButton;
    String gasBillId;
    String sourceId;
    String sourceCode;
    TextView billSecondaryText;
    TextView productNamesText;
    String sourceName;
    String sourceTitle;
    LinearLayout mainInfoLayout;
    TextView subtitleView;
    String sourceType;
    String sourceText;
    LinearLayout topLayout;
    TextView productsCostText;
    String targetId;
    int selectedPosition;
    LinearLayout middleLayout;
    TextView captionView;
    String targetCode;
    int selectedCount;
    LinearLayout bottomLayout;
    TextView shippingCostText;
    int creditSum;
    String targetName;
    int itemCount;
    LinearLayout footerLayout;
    LinearLayout summaryLayout;
    int giftAmount;
    String targetTitle;
    int pageNumber;
    LinearLayout thirdRowLayout;
    LinearLayout detailLayout;
    int giftAmountTomans;
    String targetType;
    String targetText;
    LinearLayout extraLayout;
    TextView hintView;
    int giftLimit;
    String requestId;
    String requestCode;
    LinearLayout optionsLayout;
    TextView noteView;
    int bankAmount;
    String phoneNumber;
    String requestType;
    LinearLayout actionsLayout;
    TextView messageView;
    int giftAmount2;
    String billPeriod;
    String requestDate;
    TextView headerText;
    TextView summaryView;
    int contractAmountTomans;
    String requestTime;
    String requestText;
    TextView firstLabel;
    TextView detailView;
    int invoiceAmount;
    String responseCode;
    String responseText;
    TextView secondLabel;
    TextView statusView;
    int discountAmount;
    String responseData;
    String responseMessage;
    String responseTitle;
    TextView thirdLabel;
    TextView headerView;
    int feeAmount = 0;
    String orderId;
    String orderCode;
    String orderTitle;
    TextView footerView;
    TextView infoView;
    String orderType;
    String orderDate;
    String orderText;
    TextView valueView;
    TextView labelView;
    Drawable checkedIcon;
    String invoiceId;
    String invoiceCode;
    String invoiceTitle;
    String invoiceDate;
    TextView descriptionView;
    ListView itemsList;
    Drawable uncheckedIcon;
    String receiptId;
    String receiptCode;
    String receiptTitle;
    String receiptText;
    TextView commentView;
    LinearLayout checkBoxLayout;
    Typeface selectedTypeface;
    int totalCount;
    String serviceId;
    String serviceCode;
    long startTime;
    TextView remarkView;
    CheckBox selectAllCheckBox;
    Typeface unselectedTypeface;
    int paidCount;
    String serviceName;
    String serviceType;
    String serviceTitle;
    TextView firstValue;
    TextView warningView;
    CustomProgressDialog progressDialog;
    int remainingCount;
    String accountId;
    String accountNumber;
    String accountName;
    TextView secondValue;
    ScrollView contentScroll;
    JsonCustomProgressDialog progressDialog2;
    boolean isBillPaid;
    String cardNumber;
    String cardTitle;
    String cardType;
    TextView thirdValue;
    TextView errorView;
    boolean isEditable;
    String merchantId;
    String merchantCode;
    String merchantName;
    TextView fourthLabel;
    TextView resultView;
    Context context;
    boolean isSelectable;
    String terminalId;
    String terminalCode;
    String terminalName;
    TextView fourthValue;
    ListView billsList;
    String customerId;
    boolean isBillPayable;
    String customerCode;
    String customerName;
    String customerType;
    TextView fifthLabel;
    CheckBox termsCheckBox;
    String userId;
    boolean hasDiscount;
    String userCode;
    String userName;
    String userType;
    TextView fifthValue;
    TextView amountView;
    String sessionId;
    boolean hasCredit;
    String sessionKey;
    String sessionToken;
    String sessionData;
    View topDivider;
    TextView priceView;
    String headerTitle;
    String transactionId;
    String transactionCode;
    String transactionDate;
    View thirdRowDivider;
    TextView dateView;
    String transactionTime;
    String transactionType;
    String transactionText;
    View middleDivider;
    ShapeableImageView productImage;
    String productId;
    String productCode;
    String productName;
    View bottomDivider;
    RelativeLayout imageLayout;
    String productType;
    String productTitle;
    View footerDivider;
    TextView timeView;
    String planId = "";
    String cardSerial;
    CircularImageView avatarImage;
    ImageView logoImage;
    LinearLayout creditLayout;
    String planCode;
    String planName;
    String planTitle;
    String ticketType;
    TextView nameView;
    Button confirmButton;
    LinearLayout walletLayout;
    String planType;
    String itemId;
    String itemCode;
    String itemName;
    TextView phoneView;
    Button cancelButton;
    CheckBox checkBox;
    String itemTitle;
    String itemType;
    LinearLayout inputLayout;
    String walletId;
    TextView balanceView;
    Button backButton;
    CheckBox loanCheckBox;

    public int selectedIndex = 0;
    String walletCode;
    TextView feeView;
    TextView discountView;
    EditText codeInput;
    TextView creditView;
    String walletName;
    TextView totalView;
    TextView countView;
    HorizontalScrollView tabScroll;
    TextView unitView;
    String gatewayId;
    EditText descriptionInput;
    TextView codeView;
    LinearLayout tabLayout;
    TextView serialView;
    String gatewayCode;
    TextView typeView;
    LinearLayout tabContentLayout;
    TextView periodView;
    String gatewayName;
    String gatewayType;
    TextView emptyView;
    ImageView arrowImage;
    TextView tipView;
    int shippingCost;
    String callbackId;
    TextView helpView;
    TextView promptView;
    TextView questionView;
    int productsCost;
    String callbackCode;
    ImageView headerImage;
    TextView answerView;
    TextView billStatusText;
    String callbackData;
    String resultCode;
    int retryCount;
    LinearLayout userInfoLayout;
    LinearLayout radioLayout;
    TextView guideView;
    String resultText;
    String resultTitle;
    LinearLayout messageLayout;
    AppCompatRadioButton cashRadio;
    TextView notificationView;
    String statusCode;
    long endTime;
    LinearLayout warningLayout;
    AppCompatRadioButton cardRadio;
    public EditText amountInput;
	String billId = "";
    int maxCount;
    LinearLayout electricBillLayout;
    View radioDivider;
    Button payButton;
    String statusText;
    int minCount;
    TextView badgeView;
    TextView tagView;
    CircularProgressIndicator progressIndicator;
    String subscriberName;
    String statusTitle;
    TextView linkView;
    TextView legendView;
    LinearLayout progressLayout;
    String paymentDeadline;
    String messageId;
    String messageCode;
    TextView toolbarTitleView;
    TextView billNoteText;
    ImageView statusImage;
    String lastReadDate;
    String messageTitle;
    String messageText;
    RelativeLayout billHeaderLayout;
    LinearLayout productsLayout;
    TextView progressView;
    String paymentId;
    String noteTitle;
    String noteText;
    ImageView billIcon;
    TextView productCountsText;
    TextView emptyListView;
    String billType;
    String descriptionTitle;
    String descriptionText;
    List<String> itemTitles = new ArrayList<>();
    List<String> itemValues = new ArrayList<>();
    List<LoanGrantorDataItem> loanGrantors = new ArrayList<>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<>();
    Handler handler = new Handler();
    SessionStore preferences = SessionStore.getInstance();
    String extraTitle = "";
    String extraText = "";
    List<String> productNames = new ArrayList<>();
    List<String> productCodes = new ArrayList<>();
    List<String> productCounts = new ArrayList<>();
    List<String> billTitles = new ArrayList<>();
    List<Integer> itemIds = new ArrayList<>();
    List<String> billKeys = new ArrayList<>();
    List<String> billValues = new ArrayList<>();
    String extraCode = "";
    String extraData = "";
    List<String> selectedItems = new ArrayList<>();
    Vector<String> chosenCodes = new Vector<>();
    ArrayList<String> chosenTitles = new ArrayList<>();
    ArrayList<String> chosenIds = new ArrayList<>();
    ArrayList<PayTollDataItem> selectedBills = new ArrayList<>();
    ArrayList<TehranTrafficDataItem> selectedCartItems = new ArrayList<>();
    ArrayList<SideParkDataItem> selectedSideParkItems = new ArrayList<>();
    ArrayList<PayTollDataItem> selectedPendingBills = new ArrayList<>();
    List<String> pendingTitles = new ArrayList<>();
    ArrayList<ViolationDataItem> violationItems = new ArrayList<>();
    List<String> billLabels = new ArrayList<>();
    String firstInput = "";
    String secondInput = "";
    String thirdInput = "";
    String fourthInput = "";
    String fifthInput = "";
    String sixthInput = "";
    public int loadCount = 0;
    List<TehranTaxiLineDataItem> billItems = new ArrayList<>();
    int currentPage = 0;
    int quantity = 1;
    SessionStore appManager = SessionStore.getInstance();
    boolean isLoading = false;
    boolean isSubmitted = false;
    boolean isExpanded = false;
    boolean isVerified = false;
    boolean isFinished = false;
    public int firstPosition = 0;
    public int secondPosition = 0;
    int authRequestCode = 665;
    int permissionRequestCode = 666;
    int defaultRequestCode = 99;
    int billRequestCode = 101;
    int chargeRequestCode = 102;
    int internetRequestCode = 103;
    int cardRequestCode = 104;
    int walletRequestCode = 105;
    int ticketRequestCode = 106;
    int cinemaRequestCode = 108;
    int insuranceRequestCode = 109;
    int tollRequestCode = 110;
    int parkingRequestCode = 111;
    int fineRequestCode = 112;
    int taxRequestCode = 113;
    int loanRequestCode = 114;
    int giftRequestCode = 115;
    int charityRequestCode = 116;
    int shopRequestCode = 117;
    int taxiRequestCode = 118;
    int transferRequestCode = 119;
    int receiptRequestCode = 120;
    int resultRequestCode = 121;
    // While a credit option is checked, re-posts itself and lowers the payable amount in steps
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself with a 5 ms delay before doing anything else. Each
            // early return below therefore leaves the next tick queued. The loop stops only
            // through removeCallbacks, or when neither checkbox is checked on a later tick.
            if (PaymentActivity.this.checkBox.isChecked()) {
                PaymentActivity activity = PaymentActivity.this;
                activity.handler.postDelayed(activity.pollRunnable, 5L);
                PaymentActivity current = PaymentActivity.this;
                // giftAmount and giftAmountTomans are checked and stepped separately. Both must
                // stay positive for another deduction to happen.
                int credit = current.giftAmount;
                if (credit > 0) {
                    int creditTomans = current.giftAmountTomans;
                    // Stepping continues only while the credit covers what is still owed. For
                    // example, invoiceAmount 250000 gives 25000 after dividing by 10. With
                    // creditSum 5000 the owed part is 20000, so a giftAmountTomans of 30000
                    // passes. The division truncates, so 250009 also gives 25000.
                    if (creditTomans > 0 && creditTomans >= current.invoiceAmount / 10 - current.creditSum) {
                        // The larger steps are used first, while both values allow them. The 10000
                        // step needs both to be at least 20000, so one step never takes either
                        // below 10000.
                        if (creditTomans >= 20000 && credit >= 20000) {
                            current.deductAmount(10000);
                            return;
                        }
                        // The middle step of 5000 applies when both values are at least 10000.
                        if (creditTomans >= 10000 && credit >= 10000) {
                            current.deductAmount(5000);
                            return;
                        }
                        // The 500 step is the smallest fixed step and needs both values to be at
                        // least 500.
                        if (creditTomans >= 500 && credit >= 500) {
                            current.deductAmount(500);
                            return;
                        }
                        // When giftAmount has fallen under 500 but the tomans value has not, its
                        // exact remainder is deducted, so the step never exceeds it.
                        if (credit < 500 && creditTomans >= 500) {
                            current.deductAmount(credit);
                            return;
                        }
                        // Otherwise the tomans value is under 500 and is deducted whole, which
                        // should end the stepping on a later tick.
                        current.deductAmount(creditTomans);
                        return;
                    }
                }
                // This is reached when the credit is used up or no longer covers the owed part.
                // The callback queued at the top of this tick is cancelled, which ends the loop.
                current.handler.removeCallbacks(current.pollRunnable);
            } else if (PaymentActivity.this.loanCheckBox.isChecked()) {
                PaymentActivity activity = PaymentActivity.this;
                // The second branch is the same re-post pattern, driven by loanCheckBox. The first
                // checkbox wins if both are checked.
                activity.handler.postDelayed(activity.pollRunnable, 5L);
                PaymentActivity current = PaymentActivity.this;
                // The loan branch uses its own pair of values, giftAmount2 and
                // contractAmountTomans, and compares against bankAmount rather than creditSum.
                int credit = current.giftAmount2;
                if (credit > 0) {
                    int creditTomans = current.contractAmountTomans;
                    // Same coverage rule as the first branch. For example, invoiceAmount 100000
                    // and bankAmount 2000 give an owed part of 8000.
                    if (creditTomans > 0 && creditTomans >= current.invoiceAmount / 10 - current.bankAmount) {
                        // The loan credit moves only in 500 steps, with no larger steps.
                        if (creditTomans >= 500 && credit >= 500) {
                            current.deductAmount(500);
                            return;
                        }
                        if (credit < 500 && creditTomans >= 500) {
                            current.deductAmount(credit);
                            return;
                        }
                        current.deductAmount(creditTomans);
                        return;
                    }
                }
                // Stops the loop once the loan credit is spent or falls short of the owed part.
                current.handler.removeCallbacks(current.pollRunnable);
            }
        }
    };
    /**
     * Only a successful authentication moves the flow forward.
     */
    FingerprintCallback authListener = new FingerprintCallback() {
        @Override
        public void onAuthenticated() {
            PaymentActivity.this.submitPayment();
        }

        @Override
        public void onFailed() {}

        @Override
        public void onError(int code, CharSequence sequence) {}
    };

    /**
     * Hides the main info block and shows the product list in its place.
     */
    void showProductsInfo() {
        mainInfoLayout.setVisibility(View.GONE);
        int i = 0;
        productsLayout.setVisibility(View.VISIBLE);
        String countsText = "";
        String namesText = "";
        // Each name is joined with a newline except the last, so the text has no trailing line
        // break.
        for (int j = 0; j < productNames.size(); j++) {
            if (j == productNames.size() - 1) {
                String name = productNames.get(j);
                // Names longer than 30 characters are cut to 30 and get "..." added. A
                // 45-character name is shown as 33 characters.
                if (name.length() > 30) {
                    name = name.substring(0, 30) + "...";
                }
                namesText = namesText + name;
            } else {
                String name = productNames.get(j);
                if (name.length() > 30) {
                    name = name.substring(0, 30) + "...";
                }
                namesText = namesText + name + "\n";
            }
        }
        // Counts are built into a separate text with the same no-trailing-newline rule. The two
        // texts line up only if productCounts is in the same order as productNames.
        for (; i < productCounts.size(); i++) {
            if (i == productCounts.size() - 1) {
                // The suffix is added after every count.
                countsText = countsText + (String) productCounts.get(i) + " \u0639\u062f\u062f";
            } else {
                countsText = countsText + (String) productCounts.get(i) + " \u0639\u062f\u062f\n";
            }
        }
        productNamesText.setText(namesText);
        productCountsText.setText(countsText);
        // The payable amount is recomputed from the two costs here, replacing any earlier value of
        // invoiceAmount.
        invoiceAmount = coronaInvoiceAmount + shippingPrice;
        // Amounts are shown after dividing by 10 with integer division. A products cost of 12345
        // is shown as 1234.
        productsCostText.setText(AppUtils.formatAmount(coronaInvoiceAmount / 10) + " \u062a\u0648\u0645\u0627\u0646");
        shippingCostText.setText(AppUtils.formatAmount(shippingPrice / 10) + " \u062a\u0648\u0645\u0627\u0646");
        // The amount field shows the same divided total. For example, 50000 plus 15000 gives
        // 65000, shown as 6500.
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Fills the three rows from stored profile values instead of from the invoice.
     */
    void showUserInfo() {
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(headerTitle);
        firstLabel.setText("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647");
        secondLabel.setText("\u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc");
        thirdLabel.setText("\u06a9\u062f \u0645\u0644\u06cc");
        firstValue.setText(preferences.getValue("cellphoneNumber"));
        // The two stored name parts are joined with one space. A missing part appears as returned
        // by getValue.
        secondValue.setText(preferences.getValue("firstName") + " " + preferences.getValue("lastName"));
        thirdValue.setText(preferences.getValue("nationalCode"));
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Shows the electric bill header and both identifier texts. The date rows are filled after
     * this.
     */
    void showElectricBillInfo() {
        billHeaderLayout.setVisibility(View.VISIBLE);
        electricBillLayout.setVisibility(View.VISIBLE);
        billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_electric_bill));
        billPrimaryText.setText(billIdentifier);
        billSecondaryText.setText(paymentIdentifier);
        firstLabel.setText("\u0646\u0627\u0645 \u0645\u0634\u062a\u0631\u06a9");
        secondLabel.setText("\u062a\u0627\u0631\u06cc\u062e \u0622\u062e\u0631\u06cc\u0646 \u0642\u0631\u0627\u0626\u062a");
        thirdLabel.setText("\u0645\u0647\u0644\u062a \u067e\u0631\u062f\u0627\u062e\u062a");
        firstValue.setText(customerName);
        try {
            // This variant expects ISO-style UTC timestamps ending in Z. showBillInfo uses a
            // different pattern for the same fields.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // An absent date arrives as the literal text "null" and is shown as dashes. A real
            // null reference would throw inside the try. The catch would then leave this row and
            // the next one unfilled.
            if (!lastReadDate.equals("null")) {
                Date date = format.parse(lastReadDate);
                secondValue.setText(SolarDateTimeConvertor.getCurrentShamsiDate(date));
            } else {
                secondValue.setText("-----");
            }
            // If the first date fails to parse, the catch skips this deadline row too, so it keeps
            // its previous text.
            if (!paymentDeadline.equals("null")) {
                Date date = format.parse(paymentDeadline);
                thirdValue.setText(SolarDateTimeConvertor.getCurrentShamsiDate(date));
            } else {
                thirdValue.setText("-----");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative amounts are clamped to zero before display. This is done after the try, so it
        // runs even when a date fails.
        if (invoiceAmount < 0) {
            invoiceAmount = 0;
        }
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    void showTicketInfo() {
        // Ticket payments use only two rows, so the third row and its divider are hidden.
        thirdRowLayout.setVisibility(View.GONE);
        thirdRowDivider.setVisibility(View.GONE);
        firstLabel.setText("\u0646\u0648\u0639 \u0628\u0644\u06cc\u062a");
        secondLabel.setText("\u0633\u0631\u06cc\u0627\u0644 \u06a9\u0627\u0631\u062a");
        firstValue.setText(gateChargeTitle);
        secondValue.setText(gateChargeCardSerial);
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * The icon and identifiers are chosen by billType. A type that matches none of these branches
     * keeps whatever icon and texts were already set.
     */
    void showBillInfo() {
        billHeaderLayout.setVisibility(View.VISIBLE);
        if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
            electricBillLayout.setVisibility(View.VISIBLE);
            billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_electric_bill));
            billPrimaryText.setText(billIdentifier);
            billSecondaryText.setText(paymentIdentifier);
        } else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            electricBillLayout.setVisibility(View.GONE);
            billNoteText.setVisibility(View.VISIBLE);
            billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_water_bill));
            billPrimaryText.setText(billIdentifier);
            billSecondaryText.setText(paymentIdentifier);
        } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            electricBillLayout.setVisibility(View.GONE);
            billNoteText.setVisibility(View.VISIBLE);
            billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_gas_bill));
            billPrimaryText.setText(gasBillId);
            billSecondaryText.setText(paymentIdentifier);
        }
        firstLabel.setText("\u0646\u0627\u0645 \u0645\u0634\u062a\u0631\u06a9");
        secondLabel.setText("\u062a\u0627\u0631\u06cc\u062e \u0642\u0631\u0627\u0626\u062a \u067e\u06cc\u0634\u06cc\u0646");
        thirdLabel.setText("\u0645\u0647\u0644\u062a \u067e\u0631\u062f\u0627\u062e\u062a");
        firstValue.setText(customerName);
        try {
            // This pattern is month/day/year with a time. A value in the ISO form used by
            // showElectricBillInfo would fail here and fall into the catch.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // The literal "null" text is shown as dashes, as in the electric variant.
            if (!lastReadDate.equals("null")) {
                Date date = format.parse(lastReadDate);
                secondValue.setText(SolarDateTimeConvertor.getCurrentShamsiDate(date));
            } else {
                secondValue.setText("-----");
            }
            if (!paymentDeadline.equals("null")) {
                Date date = format.parse(paymentDeadline);
                thirdValue.setText(SolarDateTimeConvertor.getCurrentShamsiDate(date));
            } else {
                thirdValue.setText("-----");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative amounts are clamped to zero before display.
        if (invoiceAmount < 0) {
            invoiceAmount = 0;
        }
        // An already paid bill takes precedence over the payable flag. The pay button is disabled
        // in both blocked states and styled as disabled.
        if (billPaid) {
            billStatusText.setVisibility(View.VISIBLE);
            billStatusText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else if (!billPayable) {
            billStatusText.setVisibility(View.VISIBLE);
            billStatusText.setText("\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0645\u0634\u06a9\u0644\u0627\u062a \u0645\u0648\u062c\u0648\u062f \u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            // Only a bill that is unpaid and payable re-enables the button. This undoes a disabled
            // state left by an earlier call.
            billStatusText.setVisibility(View.GONE);
            payButton.setEnabled(true);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * The phone number fills both the header and the first row. There is no date parsing here, and
     * unlike the other bill screens, a negative amount is not clamped.
     */
    void showTelecomBillInfo() {
        billHeaderLayout.setVisibility(View.VISIBLE);
        billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_fennolin_telecom_bill));
        billPrimaryText.setText(customerPhoneNumber);
        billSecondaryText.setText(paymentIdentifier);
        firstLabel.setText("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646");
        secondLabel.setText("\u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636");
        thirdLabel.setText("\u062f\u0648\u0631\u0647 \u0642\u0628\u0636");
        firstValue.setText(customerPhoneNumber);
        secondValue.setText(billIdentifier);
        thirdValue.setText(billDurationCode);
        // Paid or unpayable status is handled exactly as in showBillInfo, with paid checked first.
        if (billPaid) {
            billStatusText.setVisibility(View.VISIBLE);
            billStatusText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else if (!billPayable) {
            billStatusText.setVisibility(View.VISIBLE);
            billStatusText.setText("\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0645\u0634\u06a9\u0644\u0627\u062a \u0645\u0648\u062c\u0648\u062f \u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            billStatusText.setVisibility(View.GONE);
            payButton.setEnabled(true);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        // The amount shown is invoiceAmount divided by 10, truncated.
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }
    String installmentType;
    String buildingAddress;
    String buildingBillTitle;
    LinearLayout contentLayout;
    LinearLayout titleLayout;
    String finalTermBillId;
    LinearLayout logoLayout;
    String finalTermPaymentId;
    String finalTermStatus;
    int insuranceTotalAmount;
    LinearLayout secondRowLayout;
    String midTermBillId;
    int insuranceAmount;
    String midTermPaymentId;
    LinearLayout fourthRowLayout;
    String midTermStatus;
    LinearLayout fifthRowLayout;
    String billTitle;
    LinearLayout countRowLayout;
    String simCardNumber;
    TextView titleLabel;
    String moviePosterUrl;
    TextView firstRowLabel;
    String movieTitle;
    String simOwnerFirstName;
    TextView secondRowLabel;
    String cinemaName;
    String simOwnerLastName;
    TextView thirdRowLabel;
    String showDate;
    TextView fourthRowLabel;
    String showTime;
    TextView fifthRowLabel;
    String hallName;
    int ticketCount = 1;
    TextView countRowLabel;
    int midTermAmount;
    TextView firstRowValue;
    int finalTermAmount;
    TextView secondRowValue;
    TextView thirdRowValue;
    boolean finalTermPaid;
    TextView fourthRowValue;
    boolean midTermPaid;
    TextView fifthRowValue;
    String originActivity;
    boolean finalTermPayable;
    boolean midTermPayable;
    View secondRowDivider;
    TextView movieTitleText;
    TextView cinemaNameText;
    View fourthRowDivider;
    ShapeableImageView moviePosterImage;
    View fifthRowDivider;
    RelativeLayout cinemaTicketLayout;
    Button moreSeatsButton;
    String ticketTypeName;
    String paymentNote;
    LinearLayout insuranceLayout;
    LinearLayout termAmountsLayout;
    TextView amountLabel;
    AppCompatRadioButton midTermRadio;
    AppCompatRadioButton finalTermRadio;
    LinearLayout paymentInfoLayout;
    View termDivider;
    TextView finalTermAmountText;
    String insuranceType;
    TextView midTermAmountText;
    String insurancePeriod;
    TextView ticketHintText;
    TextView billMoreDetailText;
    String insurerLogoUrl;
    RelativeLayout billDetailLayout;
    String billSubtitle;
    String insurerName;
    String hasInstallments;
    List<String> seatRows = new ArrayList<>();
    List<Integer> seatNumbers = new ArrayList<>();
    int ticketAmount = 0;

    // Amounts are held in rials and shown in tomans (divided by 10).
    void showPaidBill() {
        // The paid-bill view hides the generic content and payment info and shows the bill detail
        // and term-selection areas.
        contentLayout.setVisibility(View.GONE);
        billDetailLayout.setVisibility(View.VISIBLE);
        paymentInfoLayout.setVisibility(View.GONE);

        termAmountsLayout.setVisibility(View.VISIBLE);

        // Only the listed operator and bill types set an icon. Any other type leaves billIcon with
        // whatever background it already had.
        if (billType.equals(SessionStore.BillType.BillType_MCI.toString()))
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        else if (billType.equals(SessionStore.BillType.BillType_MTN.toString()))
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString()))
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            billMoreDetailText.setVisibility(View.VISIBLE);
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_fennolin_telecom_bill));
        }

        titleView.setText(billTitle);
        subtitleView.setText(billSubtitle);

        // Exactly one pair of term states is expected: each status is "exists" or "not_exists".
        // Any other string matches no branch, so the radios, amounts and pay button keep whatever
        // state they had before. A null status throws NullPointerException.
        if (finalTermStatus.equals("exists") && midTermStatus.equals("exists")) {
            if (finalTermPaid) {
                billStatusText.setVisibility(View.VISIBLE);
                billStatusText.setText("این قبض قبلا پرداخت شده است.");
                payButton.setEnabled(false);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else if (!finalTermPayable) {
                billStatusText.setVisibility(View.VISIBLE);
                billStatusText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی\u200cباشد.");
                payButton.setEnabled(false);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                billStatusText.setVisibility(View.GONE);
                payButton.setEnabled(true);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
            }

            midTermRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
            finalTermRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
            midTermRadio.setTextColor(Color.parseColor("#858585"));
            finalTermRadio.setTextColor(Color.parseColor("#5f6267"));
            midTermRadio.setTypeface(unselectedTypeface);
            finalTermRadio.setTypeface(selectedTypeface);
            midTermRadio.setChecked(false);
            finalTermRadio.setChecked(true);
            // Whichever term is selected decides which billId, paymentId and invoiceAmount the
            // payment will use. When both terms exist, the final term is chosen by default.
            billIdentifier = finalTermBillId;
            paymentIdentifier = finalTermPaymentId;
            invoiceAmount = finalTermAmount;
            // Amounts are in rials and the integer division by 10 drops any remainder. For
            // example, 125005 rials is shown as 12500 tomans.
            amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
            midTermAmountText.setText(AppUtils.formatAmount(midTermAmount / 10) + " تومان");
            finalTermAmountText.setText(AppUtils.formatAmount(finalTermAmount / 10) + " تومان");

        } else if (finalTermStatus.equals("exists") && midTermStatus.equals("not_exists")) {

            if (finalTermPaid) {
                billStatusText.setVisibility(View.VISIBLE);
                billStatusText.setText("این قبض قبلا پرداخت شده است.");
                payButton.setEnabled(false);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else if (!finalTermPayable) {
                billStatusText.setVisibility(View.VISIBLE);
                billStatusText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی\u200cباشد.");
                payButton.setEnabled(false);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                billStatusText.setVisibility(View.GONE);
                payButton.setEnabled(true);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
            }

            finalTermRadio.setChecked(true);
            finalTermRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
            finalTermRadio.setTextColor(Color.parseColor("#5f6267"));
            finalTermRadio.setTypeface(selectedTypeface);
            termDivider.setVisibility(View.GONE);
            midTermRadio.setVisibility(View.GONE);
            midTermAmountText.setVisibility(View.GONE);

            billIdentifier = finalTermBillId;
            paymentIdentifier = finalTermPaymentId;
            invoiceAmount = finalTermAmount;
            amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
            finalTermAmountText.setText(AppUtils.formatAmount(finalTermAmount / 10) + " تومان");

        } else if (finalTermStatus.equals("not_exists") && midTermStatus.equals("exists")) {
            // Unlike the final-term branches, there is no else here. When the mid term is unpaid
            // and payable, the pay button and status text keep their earlier state instead of
            // being enabled and hidden.
            if (midTermPaid) {
                billStatusText.setVisibility(View.VISIBLE);
                billStatusText.setText("این قبض قبلا پرداخت شده است.");
                payButton.setEnabled(false);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else if (!midTermPayable) {
                billStatusText.setVisibility(View.VISIBLE);
                billStatusText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی\u200cباشد.");
                payButton.setEnabled(false);
                payButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            }

            midTermRadio.setChecked(true);
            midTermRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
            midTermRadio.setTextColor(Color.parseColor("#5f6267"));
            midTermRadio.setTypeface(selectedTypeface);
            termDivider.setVisibility(View.GONE);
            finalTermRadio.setVisibility(View.GONE);
            finalTermAmountText.setVisibility(View.GONE);

            billIdentifier = midTermBillId;
            paymentIdentifier = midTermPaymentId;
            invoiceAmount = midTermAmount;
            amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
            midTermAmountText.setText(AppUtils.formatAmount(midTermAmount / 10) + " تومان");

        } else if (finalTermStatus.equals("not_exists") && midTermStatus.equals("not_exists")) {

            finalTermRadio.setChecked(false);
            finalTermRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
            finalTermRadio.setTextColor(Color.parseColor("#858585"));
            finalTermRadio.setTypeface(unselectedTypeface);

            midTermRadio.setChecked(false);
            midTermRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
            midTermRadio.setTextColor(Color.parseColor("#858585"));
            midTermRadio.setTypeface(unselectedTypeface);

            // When neither term exists, billId, paymentId and invoiceAmount are not reassigned, so
            // they keep their earlier values while the screen shows zero.
            finalTermAmountText.setText("0 تومان");
            midTermAmountText.setText("0 تومان");
            amountInput.setText("0");
        }
    }

    void showBuildingBill() {
        billDetailLayout.setVisibility(View.VISIBLE);

        titleView.setText(billTitle);
        subtitleView.setText(billSubtitle);
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_waste_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_waste_toll_bill));
        }
        firstRowLabel.setText("نام مشترک");
        secondRowLabel.setText("شناسه قبض");
        thirdRowLabel.setText("آدرس");

        firstRowValue.setText(customerName);
        secondRowValue.setText(billIdentifier);
        // Long addresses are shortened to 20 characters
        if (buildingAddress.length() > 20) {
            // Example: a 30-character address shows its first 20 characters plus "...". This
            // overwrites the field itself, so the full address is no longer kept afterwards.
            buildingAddress = buildingAddress.substring(0, 20) + "...";
        }
        thirdRowValue.setText(buildingAddress);
        // A negative building amount is clamped to zero before display, so a credit never shows as
        // a negative toman value.
        if (invoiceAmount < 0) invoiceAmount = 0;
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));

    }

    void showInsurance() {

        insuranceLayout.setVisibility(View.VISIBLE);
        firstRowLabel.setText("نوع بیمه");
        secondRowLabel.setText("شرکت بیمه گر");
        thirdRowLabel.setText("مدت زمان بیمه");

        // A null URL here throws NullPointerException. Only an empty string skips loading the
        // logo.
        if (!insurerLogoUrl.equals("")) {
            logoLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(insurerLogoUrl).into(logoImage);
        }

        // hasInstallments is a string flag, so only the exact text "true" shows the installment
        // rows. "True" or "1" would not.
        if (hasInstallments.equals("true")) {
            fourthRowLayout.setVisibility(View.VISIBLE);
            fifthRowLayout.setVisibility(View.VISIBLE);
            fourthRowDivider.setVisibility(View.VISIBLE);
            fifthRowDivider.setVisibility(View.VISIBLE);
            fourthRowLabel.setText("نوع اقساط");
            fifthRowLabel.setText("مبلغ کل بیمه");
            fourthRowValue.setText(installmentType);
            fifthRowValue.setText(AppUtils.formatAmount(insuranceTotalAmount / 10) + " تومان");

        }
        firstRowValue.setText("بیمه " + insuranceType);
        secondRowValue.setText("بیمه " + insurerName);
        thirdRowValue.setText(insurancePeriod);

        // insuranceAmount copies invoiceAmount at display time, so changes made to invoiceAmount
        // later are not reflected in it.
        insuranceAmount = invoiceAmount;
        amountInput.setText(AppUtils.formatAmount(insuranceAmount / 10));
    }

    void showSimCard() {

        firstRowLabel.setText("محصول");
        secondRowLabel.setText("مالک سیم\u200cکارت");
        thirdRowLabel.setText("شماره سیم\u200cکارت");
        firstRowValue.setText(productName);
        secondRowValue.setText(irancellSimFirstName + " " + irancellSimLastName);
        thirdRowValue.setText(irancellSimBlockMsisdn);
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));

    }

    void showFilm() {

        cinemaTicketLayout.setVisibility(View.VISIBLE);
        fourthRowLayout.setVisibility(View.VISIBLE);
        fourthRowDivider.setVisibility(View.VISIBLE);

        // An empty poster URL gets a placeholder background instead. A null URL throws
        // NullPointerException before Glide is called.
        if (!moviePosterUrl.equals(""))
            Glide.with(context).load(moviePosterUrl).into(moviePosterImage);
        else
            moviePosterImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
        movieTitleText.setText(movieTitle);
        cinemaNameText.setText(cinemaName);

        firstRowLabel.setText("زمان نمایش فیلم");
        secondRowLabel.setText("سالن");
        thirdRowLabel.setText("تعداد بلیت");
        fourthRowLabel.setText("شماره صندلی");

        firstRowValue.setText(showDate + " ساعت " + showTime);
        secondRowValue.setText(hallName);
        thirdRowValue.setText(ticketCount + " عدد");

        // Only the first seat is listed; the button reveals the rest
        if (seatNumbers.size() > 1) {
            fourthRowValue.setText("ردیف " + seatRows.get(0) + " - صندلی " + seatNumbers.get(0) + " , ...");
            moreSeatsButton.setVisibility(View.VISIBLE);
        } else
            fourthRowValue.setText("ردیف " + seatRows.get(0) + " - صندلی " + seatNumbers.get(0));

        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
        amountLabel.setText("مبلغ تراکنش + مالیات بر ارزش افزوده");
        // The longer tax label is shrunk to 10dp so it fits in the space meant for the shorter
        // label.
        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    void showMetroTicket() {
        secondRowLayout.setVisibility(View.GONE);
        thirdRowLayout.setVisibility(View.GONE);
        secondRowDivider.setVisibility(View.GONE);
        thirdRowDivider.setVisibility(View.GONE);
        ticketHintText.setVisibility(View.VISIBLE);
        // Footer layout parameters are rebuilt from hostActivity, a static field. It has to be set
        // before this runs, or the call receives null.
        footerLayout.setLayoutParams(AppUtils.createLayoutParams(hostActivity, false, 50, 25, 25));
        footerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));

        firstRowLabel.setText("خرید بلیت");
        firstRowValue.setText(productName);


        // Margins in dp converted to pixels
        float density = context.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adding 0.5 before the int cast rounds dp to the nearest pixel. For example, 10dp at
        // density 2.625 gives 26.25 + 0.5, which becomes 26 px.
        int zeroMargin = (int) ((0f * density) + 0.5f);
        params.setMargins((int) ((10f * density) + 0.5f), zeroMargin, zeroMargin, zeroMargin);
        titleLayout.setLayoutParams(params);
        logoLayout.setVisibility(View.VISIBLE);

        // Only these two origin names set a logo image. Any other origin leaves logoLayout visible
        // with whatever background logoImage already had.
        if (originActivity.equals("QRMetroMashhadActivity")) {
            logoImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_ghatar_shahri));
        } else if (originActivity.equals("BRTMashhadActivity")) {
            logoImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_brt));
        }

        // The metro price comes from the "qrTicketPrice" setting, not from the caller, so any
        // invoiceAmount set earlier is overwritten here. Integer.parseInt throws
        // NumberFormatException if the setting is missing, empty or not a whole number, which
        // would end this method before the amount is shown.
        invoiceAmount = Integer.parseInt(preferences.getSetting("qrTicketPrice"));
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    void showCharge() {
        thirdRowDivider.setVisibility(View.GONE);
        thirdRowLayout.setVisibility(View.GONE);

        firstRowLabel.setText("شارژ");
        // The label only says a gift is included when the discount setting is above zero. A zero
        // or negative value shows the plain label, but the row below still adds amount * discount
        // / 100, which for a negative value lowers the total shown.
        if (Integer.parseInt(preferences.getSetting("chargeOnlineDiscount")) > 0) {
            secondRowLabel.setText("مبلغ شارژ + هدیه");
        } else {
            secondRowLabel.setText("مبلغ شارژ");
        }
        firstRowValue.setText(productName);
        // Charge amount plus the online discount percentage as a gift
        secondRowValue.setText(AppUtils.formatAmount(invoiceAmount / 10 + invoiceAmount / 10 * Integer.parseInt(preferences.getSetting("chargeOnlineDiscount")) / 100) + " تومان");
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));

    }

    void showTicket() {
        secondRowLayout.setVisibility(View.GONE);
        thirdRowLayout.setVisibility(View.GONE);
        secondRowDivider.setVisibility(View.GONE);
        countRowLayout.setVisibility(View.VISIBLE);

        firstRowLabel.setText("نوع بلیت");
        firstRowValue.setText(oneWayTicketDescription);
        countRowLabel.setText("تعداد بلیت");
        // ticketAmount takes the invoice amount in rials at display time. It starts at 0 until
        // this method runs. totalAmount, the tickets' amount, is what the one-way payment task sends.
        ticketAmount = invoiceAmount;
        totalAmount = ticketCount * invoiceAmount;
        amountInput.setText(AppUtils.formatAmount(ticketAmount / 10));

    }
    LinearLayout actionLayout;
    LinearLayout contentLayout2;
    LinearLayout contentLayout3;
    LinearLayout cardLayout;
    TextView priceText;
    TextView creditText;
    TextView discountText;
    TextView captionText;
    TextView captionLabel;
    TextView dueText;
    TextView nameLabelView;
    TextView countLabel;
    TextView labelThree;
    TextView codeLabel;
    TextView amountLabel3;
    TextView addressLabel;
    TextView detailLabel;
    TextView descriptionText3;
    String paymentType;
    ImageView charityLogo;
    String destinationMobileNumber;
    String operator;
    String oneWayTicketDescription;
    int totalAmount = 0;
    int panelCount;
    int behamrahCount;
    /**
     * Static, so one list is shared by every PaymentActivity instance and outlives each of them.
     */
    static ArrayList<SideParkDataItem> paymentItems = new ArrayList<>();
    String avatarUrl;
    String oneWayTicketMunicipalCode;

        void bindPaymentTypeView() {
        cardLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        topDivider.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        labelThree.setText("نوع پرداخت");
        nameLabelView.setText(productName);
        // Integer division drops the last digit, e.g. 12345 is shown as 1234.
        amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
    }

    void bindOperatorView() {
        actionLayout.setVisibility(View.VISIBLE);
        labelThree.setText("اپراتور");
        codeLabel.setText("شماره همراه");
        // originActivity must be non-null here, since equals is called on it; the same holds for
        // operator below.
        if (originActivity.equals("OperatorChargeActivity")) {
            addressLabel.setText("نوع شارژ");
        } else if (originActivity.equals("InternetPackageActivity")) {
            addressLabel.setText("نوع بسته");
        }
        if (operator.equals("MCI")) {
            nameLabelView.setText("همراه اول");
            charityLogo.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_operator_hamrahaval_active));
        } else if (operator.equals("MTN")) {
            nameLabelView.setText("ایرانسل");
            charityLogo.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_operator_irancell_active));
        } else if (operator.equals("RIGHTEL")) {
            nameLabelView.setText("رایتل");
            charityLogo.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_operator_rightel_active));
        } else if (operator.equals("SHATEL")) {
            nameLabelView.setText("شاتل");
            charityLogo.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_operator_shatel_active));
        } else if (operator.equals("TDD")) {
            nameLabelView.setText("اینترنت tdlte");
            charityLogo.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_operator_tdlte_irancell_active));
        } else if (operator.equals("FENNOLIN")) {
            nameLabelView.setText("فناپ موبایل");
            charityLogo.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_operator_fennolin_mobile_active));
        }
        captionText.setText(destinationMobileNumber);
        // An empty productName hides the second content row and its divider instead of showing a
        // blank value. A null value would throw rather than take either branch.
        if (productName.equals("")) {
            contentLayout2.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else {
            discountText.setText(productName);
        }
        amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
        // && binds tighter than ||, so InternetPackageActivity always gets the VAT label and font
        // size 10, while OperatorChargeActivity gets it only for MTN, SHATEL or FENNOLIN.
        if (originActivity.equals("InternetPackageActivity") || originActivity.equals("OperatorChargeActivity") && (operator.equals("MTN") || operator.equals("SHATEL") || operator.equals("FENNOLIN"))) {
            amountLabel3.setText("مبلغ تراکنش + مالیات بر ارزش افزوده");
            amountLabel3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            amountLabel3.setText("مبلغ تراکنش");
            amountLabel3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    void bindTicketView() {
        contentLayout2.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        labelThree.setText("نوع بلیت");
        codeLabel.setText("تعداد بلیت");
        nameLabelView.setText(oneWayTicketDescription);
        captionText.setText(ticketCount + " عدد");
        // totalAmount must be computed before invoiceAmount is overwritten. Both read the original
        // per-ticket price, so both end up equal to the total, e.g. 3 tickets at 20000 gives 60000
        // in each.
        totalAmount = ticketCount * invoiceAmount;
        invoiceAmount = ticketCount * invoiceAmount;
        amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
    }

    void bindProductView() {
        contentLayout2.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        labelThree.setText("نام محصول:");
        codeLabel.setText("شماره فاکتور:");
        nameLabelView.setText(productName);
        captionText.setText(invoiceId);
        amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
    }

    void bindPayerView() {
        footerLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        topDivider.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        float scale = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 20dp and 10dp margins to pixels, rounding to nearest. At density 2.75, 20dp is
        // 20*2.75+0.5 = 55.5, which truncates to 55px.
        params.setMargins((int) (20 * scale + 0.5), (int) (10 * scale + 0.5), (int) (20 * scale + 0.5), (int) (10 * scale + 0.5));
        cardLayout.setLayoutParams(params);
        codeLabel.setText("نام پذیرنده:");
        captionText.setText(avatarUrl);
        amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
    }

    /**
     * amount is a local copy, so decrementing it never changes the caller's value. Every branch
     * stops at a quantity of 1, and it unchecks both credit boxes so a new total is never paired
     * with an old deduction.
     */
    void decreaseQuantity(int amount) {
        if (originActivity.equals("TaxiPaymentActivity")) {
            if (amount > 1) {
                amount--;
                codeInput.setText(String.valueOf(amount));
                invoiceAmount = amount * loadCount;
                amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
            if (behamrahCount > 1) {
                behamrahCount--;
                codeInput.setText(String.valueOf(behamrahCount));
                invoiceAmount = behamrahCount * panelCount;
                amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        } else if (originActivity.equals("OneWayTicketTicketTypeActivity")) {
            if (ticketCount > 1) {
                ticketCount--;
                codeInput.setText(String.valueOf(ticketCount));
                invoiceAmount = ticketCount * totalAmount;
                amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        }
    }

    // Subtracts the payment from whichever credit is checked, never going below zero
    void deductAmount(int payment) {
        if (checkBox.isChecked()) {
            int giftLeft, giftTomansLeft ;

                    giftLeft = giftAmount - payment;

                    // When giftAmountTomans exceeds giftAmount and the payment equals
                    // giftAmountTomans, only giftAmount is taken from it. For example 500, 300 and
                    // 500 leave 200 rather than 0.
                    if (giftAmountTomans > giftAmount && giftAmountTomans == payment) {
                        giftTomansLeft = giftAmountTomans - giftAmount;
                    } else {
                        giftTomansLeft = giftAmountTomans - payment;
                    }


            giftAmount = giftLeft;
            giftAmountTomans = giftTomansLeft;
            // Clamping happens after both fields are assigned, so a payment larger than either
            // credit leaves that credit at zero instead of negative.
            if (giftLeft < 0) {
                giftAmount = 0;
            }
            if (giftTomansLeft < 0) {
                giftAmountTomans = 0;
            }
            amountInput.setText(AppUtils.formatNumber(giftAmountTomans));
            creditText.setText(AppUtils.formatNumber(giftAmount));

        } else if (loanCheckBox.isChecked()) {
            giftAmount2 -= payment;
            contractAmountTomans -= payment;
            if (giftAmount2 < 0) {
                giftAmount2 = 0;
            }
            if (contractAmountTomans < 0) {
                contractAmountTomans = 0;
            }
            amountInput.setText(AppUtils.formatNumber(contractAmountTomans));
            dueText.setText(AppUtils.formatNumber(giftAmount2));

        }
    }
    /**
     * This flag is static, so it keeps its value across instances of the screen and guards the
     * debt inquiry listener.
     */
    static boolean isSelectionDone = false;
    TextView titleText;
    String gasSubscriptionCode;
    String installmentTitle;
    String licensePlateOwner;
    TextView subtitleText;
    String motorPlatePart1;
    LinearLayout infoLayout;
    String buildingId;
    String motorPlatePart2;
    LinearLayout detailsLayout;
    String finalBillIdentifier;
    String finalPaymentIdentifier;
    int insuranceRequestId;
    LinearLayout amountLayout;
    String finalTerm;
    int prepaymentAmount;
    LinearLayout feeLayout;
    LinearLayout debtCheckLayout;
    String midBillIdentifier;
    LinearLayout descriptionLayout;
    LinearLayout trafficDetailLayout;
    String midPaymentIdentifier;
    String irancellSimDetailId;
    LinearLayout buttonsLayout;
    String midTerm;
    String irancellSimRequestId;
    String customerPhoneNumber;
    String irancellSimInvoiceId;
    LinearLayout mainLayout;
    String billDurationCode;
    String irancellSimBlockMsisdn;
    TextView labelText;
    String movieImageUrl;
    String irancellSimIdentityCode;
    TextView valueText;
    String movieName;
    String irancellSimFirstName;
    String irancellSimLastName;
    String transactionUuid;
    TextView noteText4;
    String ticketDate;
    String irancellSimEmail;
    String driverImageUrl;
    TextView detailText;
    String ticketTime;
    String irancellSimFatherName;
    String merchantUid;
    TextView messageText4;
    String irancellSimBirthDate;
    String initializeToken;
    String applicationCode;
    TextView statusText4;
    String irancellSimIdentificationNumber;
    String arpaEventId;
    TextView footerText;
    String irancellSimMobileNumber;
    String profilePicture;
    long arpaEventStartTime;
    CheckBox selectDeselectCheckBox;
    int midTotalBillDebt;
    String irancellSimPhoneNumber;
    int finalTotalBillDebt;
    String irancellSimPhoneNumberCode;
    String qrCode;
    String additionalData;
    TextView headerTitleText;
    ScrollView violationScrollView;
    boolean billPaid;
    String irancellSimEducation;
    String taxiVehicleInfo;
    String cashInDescription;
    boolean finalBillPaid;
    String irancellSimJob;
    TextView amountTitleText;
    boolean midBillPaid;
    String irancellSimGender;
    String instituteId;
    TextView feeText;
    ListView debtListView;
    boolean billPayable;
    String irancellSimHomeProvince;
    String firstName;
    CheckBox selectAllViolationsCheckBox;
    String debtType;
    boolean finalBillPayable;
    String irancellSimHomeCity;
    String lastName;
    String taxiType;
    boolean midBillPayable;
    String irancellSimHomePostalCode;
    String nationalCode;
    String irancellSimHomeBuildingNumber;
    String identificationCode;
    String irancellSimHomeAddress;
    String identificationDescription;
    String storeName;
    String irancellSimDeliveryProvince;
    String marketQrCode;
    View lowerDivider;
    String irancellSimDeliveryCity;
    String imageUrl;
    TextView taxiNoteText;
    String irancellSimDeliveryPostalCode;
    String gateChargeCardSerial;
    CircularImageView driverAvatar;
    String acceptorName;
    String inventoryCode;
    String irancellSimDeliveryBuildingNumber;
    String gateChargeTitle;
    TextView fanTollDescriptionText;
    String paymentDescription;
    String pathCode;
    String irancellSimDeliveryAddress;
    TextView vehicleOwnerText;
    String charityCode;
    String travelPath;
    String voucherMunicipalCode;
    int productQuantity;
    String driverName;
    String vehicleType = "";
    String vehicleColor;
    String vehiclePlaque;
    String coronaProductCode;
    String fanTollDescriptionReceipt;
    int shippingPrice;
    String carTaxCarModel;
    int coronaInvoiceAmount;
    String carTaxBillId;
    TextView infoText;
    String carTaxVehicleId;
    LinearLayout carPlateLayout;
    String destMobileNumber;
    String carTaxBill;
    LinearLayout motorPlateLayout;
    TextView taxiTitleText;
    String operatorProductCode;
    LinearLayout amountInputLayout;
    AppCompatRadioButton cardRadioButton;
    String billIdentifier;
    String paymentIdentifier;
    int passengerCount;
    TextView hintText;
    TextView dateText;
    String branchName;
    TextView timeText;
    String insuranceDuration;
    String licensePlate1;
    TextView countText;
    TextView totalText;
    String logoUrl;
    String licensePlate2;
    RelativeLayout headerContainer;
    String insuranceTitle;
    String licensePlate3;
    ImageView iconImage;
    TextView descriptionText4;
    TextView summaryText;
    String licensePlate4;
    /**
     * These start as empty strings and stay empty unless the QR flow fills them.
     */
    String storeTerminalId = "";
    String trackerId = "";
    List<String> productIds = new ArrayList<>();
    List<String> quantities = new ArrayList<>();
    List<String> giftResult = new ArrayList<>();
    List<String> inquiryResult = new ArrayList<>();
    ArrayList<ViolationDataItem> violations = new ArrayList<>();
    List<String> violationResult = new ArrayList<>();
    String vehicleOwner = "";
    String selectedVehicleType = "";
    String violationPaymentId = "";
    String violationBillId = "";
    /**
     * This holds the total of the selected violations in the stored unit. It is 0 when none are
     * selected.
     */
    public int violationTotalAmount = 0;
    /**
     * The starting value of 1 applies only until a bundle value is read, and then only for flows
     * that set it.
     */
    int oneWayTicketCount = 1;

    // Reads the extras of the calling screen and prepares the matching payment view.
    void populateFromBundle(Bundle bundle) {
        Bundle bundleExtra = getIntent().getBundleExtra("BUNDLE");
        // These lists come from the launching Intent's "BUNDLE" extra, not from the bundle
        // parameter. If that extra is missing, bundleExtra is null and this line throws.
        loanGrantors = (ArrayList) bundleExtra.getSerializable("loanGrantor");
        loanPlans = (ArrayList) bundleExtra.getSerializable("loanPlan");
        // giftResult is assigned and bound in one step. If the key is absent, null is stored and
        // passed on.
        bindGiftResult(giftResult = bundle.getStringArrayList("giftResult"));
        setupCommonViews();
        // originActivity chooses which payment view is prepared. A missing key makes equals throw
        // NullPointerException, and a value matching no branch falls through to the generic
        // product branch below.
        if ((originActivity = bundle.getString("originActivity")).equals("ViolationPaymentActivity")) {
            violationScrollView.setVisibility(View.VISIBLE);
            vehicleOwnerText.setVisibility(View.VISIBLE);
            selectedVehicleType = bundle.getString("selectedVehicleType");
            vehicleOwner = bundle.getString("vehicleOwner");
            operatorCode = bundle.getString("productId");
            // Only the exact value "CAR" uses the four-part car plate. Any other vehicle type,
            // including null from a missing key, is not handled by this check: null throws, and
            // every other value shows the two-part motor plate.
            if (selectedVehicleType.equals("CAR")) {
                carPlateLayout.setVisibility(View.VISIBLE);
                motorPlateLayout.setVisibility(View.GONE);
                licensePlate1 = bundle.getString("licensePlate1");
                licensePlate2 = bundle.getString("licensePlate2");
                licensePlate3 = bundle.getString("licensePlate3");
                licensePlate4 = bundle.getString("licensePlate4");
            } else {
                carPlateLayout.setVisibility(View.GONE);
                motorPlateLayout.setVisibility(View.VISIBLE);
                motorPlate1 = bundle.getString("licensePlateMotor1");
                barcodeText = bundle.getString("licensePlateMotor2");
            }
            // The owner text is hidden both for an empty string and for the literal text "null",
            // which can arrive when a null was turned into a string.
            if (!vehicleOwner.equals("") && !vehicleOwner.equals("null")) {
                vehicleOwnerText.setText(vehicleOwner);
            } else {
                vehicleOwnerText.setVisibility(View.GONE);
            }
            // The inquiry list is kept in violationResult because the select-all listener reads
            // fixed positions from it later.
            showCarTariffs(violationResult = bundle.getStringArrayList("result"));
            selectAllViolationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        // Paying all violations at once is refused once any single violation was picked
                        boolean hasSelectedItem = false;
                        // The loop stops at the first selected violation, so the error dialog
                        // opens at most once however many items are selected.
                        for (int index = 0; index < PaymentActivity.this.violations.size(); index++) {
                            if (!PaymentActivity.this.violations.get(index).isSelected()) {
                                continue;
                            }
                            // The blur view is static and is shown behind the dialog. Hiding it
                            // again is left to the dialog flow.
                            PaymentActivity.blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(PaymentActivity.this.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                    PaymentActivity.this.getString(R.string.error),
                                    "\u0628\u0627 \u062a\u0648\u062c\u0647 \u0628\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0645\u0648\u0631\u062f\u06cc \u062e\u0644\u0627\u0641\u06cc \u0647\u0627\u06cc \u062e\u0648\u062f\u060c \u0644\u0637\u0641\u0627 \u062e\u0644\u0627\u0641\u06cc \u0647\u0627\u06cc \u062f\u06cc\u06af\u0631 \u0631\u0627 \u0647\u0645 \u0645\u0648\u0631\u062f\u06cc \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                            PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            hasSelectedItem = true;
                            break;
                        }
                        if (!hasSelectedItem) {
                            // The list adapter is detached before toggleAllViolations runs, so the
                            // list does not redraw with a half-updated selection.
                            PaymentActivity.this.debtListView.setAdapter(null);
                            PaymentActivity.this.toggleAllViolations(true);
                            // Positions 4, 9 and 10 of the violation inquiry result hold the total
                            // amount, bill id and payment id used when everything is paid
                            // together. The list must have at least 11 entries, and position 4
                            // must parse as an int or NumberFormatException is thrown.
                            PaymentActivity.this.violationTotalAmount = Integer.parseInt(PaymentActivity.this.violationResult.get(4));
                            PaymentActivity.this.violationBillId = PaymentActivity.this.violationResult.get(9);
                            PaymentActivity.this.violationPaymentId = PaymentActivity.this.violationResult.get(10);
                            PaymentActivity.this.invoiceAmount = PaymentActivity.this.violationTotalAmount;
                            // The stored amount is divided by 10 for display only, and integer
                            // division drops the last digit. For example, 1,250,005 is shown as
                            // 125,000 while invoiceAmount keeps 1,250,005.
                            PaymentActivity.this.amountInput.setText(AppUtils.formatNumber(PaymentActivity.this.invoiceAmount / 10));
                        }
                        // Returning here keeps the unchecked branch below from clearing the total
                        // that was just set.
                        return;
                    }
                    // Unchecking clears the bill id, payment id and total, so a later payment
                    // cannot reuse the all-violations identifiers.
                    PaymentActivity.this.debtListView.setAdapter(null);
                    PaymentActivity.this.toggleAllViolations(false);
                    PaymentActivity.this.violationTotalAmount = 0;
                    PaymentActivity.this.violationBillId = "";
                    PaymentActivity.this.violationPaymentId = "";
                    // "----" stands for an amount with nothing selected, in place of a number.
                    PaymentActivity.this.amountInput.setText("----");
                }
            });
        } else if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
            debtCheckLayout.setVisibility(View.VISIBLE);
            vehicleOwnerText.setVisibility(View.VISIBLE);
            carPlateLayout.setVisibility(View.VISIBLE);
            debtType = bundle.getString("debtType");
            licensePlateOwner = bundle.getString("licensePlateOwner");
            vehicleType = bundle.getString("vehicleType");
            licensePlate1 = bundle.getString("licensePlate1");
            licensePlate2 = bundle.getString("licensePlate2");
            licensePlate3 = bundle.getString("licensePlate3");
            licensePlate4 = bundle.getString("licensePlate4");
            operatorCode = bundle.getString("productId");
            // The CarTax flow never reads "result". inquiryResult then keeps its initial empty
            // list instead of becoming null.
            if (!debtType.equals("CarTax")) {
                inquiryResult = bundle.getStringArrayList("result");
            }
            bindLicensePlate();
            // The box is checked before its listener is attached at the next
            // setOnCheckedChangeListener call. Because of that order, this initial check starts no
            // inquiry task.
            selectDeselectCheckBox.setChecked(true);
            if (debtType.equals("PayToll")) {
                loadPayTollList(inquiryResult);
            } else if (debtType.equals("TehranTraffic")) {
                loadCartList(inquiryResult);
            } else if (debtType.equals("SidePark")) {
                loadSideParkList(inquiryResult);
            } else if (debtType.equals("FanToll")) {
                fanTollDescriptionText.setVisibility(View.VISIBLE);
                fanTollDescriptionReceipt = bundle.getString("fanTollDescriptionReceipt");
                loadFanTollList(inquiryResult);
            } else if (debtType.equals("CarTax")) {
                // CarTax hides the debt check box shown above and takes its amount from
                // "invoiceAmount" instead of an inquiry list.
                debtCheckLayout.setVisibility(View.GONE);
                carTaxCarModel = bundle.getString("carTaxCarModel");
                carTaxBillId = bundle.getString("carTaxBillId");
                carTaxVehicleId = bundle.getString("carTaxVehicleId");
                carTaxBill = bundle.getString("carTaxBill");
                invoiceAmount = bundle.getInt("invoiceAmount");
                showCarDetails();
            }
            selectDeselectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // isSelectionDone is static, so its value is shared by every instance of this
                    // screen. Inquiries are sent only while it is false.
                    if (!PaymentActivity.isSelectionDone) {
                        // Only these four debt types reload their list: three re-run an inquiry,
                        // and FanToll reads the inquiry it was opened with again. CarTax and any
                        // other type do nothing when the box changes.
                        if (PaymentActivity.this.debtType.equals("PayToll")) {
                            new PayTollPaymentTask().execute(new Intent[0]);
                        } else if (PaymentActivity.this.debtType.equals("TehranTraffic")) {
                            new FineLoadTask().execute(new Intent[0]);
                        } else if (PaymentActivity.this.debtType.equals("SidePark")) {
                            new SideParkPaymentTask().execute(new Intent[0]);
                        } else if (PaymentActivity.this.debtType.equals("FanToll")) {
                            loadFanTollList(inquiryResult);
                        }
                    }
                }
            });
            if (debtType.equals("TehranTraffic")) {
                // The Handler is bound to the looper of the thread calling this method. The detail
                // section is shown and the detail task started 800 ms after setup, not at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PaymentActivity.this.trafficDetailLayout.setVisibility(View.VISIBLE);
                        new DelayedTehranTrafficTask().execute(new Intent[0]);
                    }
                }, 800L);
            }
        } else if (originActivity.equals("TaxiPaymentActivity")) {
            // At most 10 characters can be typed into the amount field in the taxi flow.
            amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            amountInputLayout.setVisibility(View.VISIBLE);
            driverAvatar.setVisibility(View.VISIBLE);
            // bundle.getString returns null when "taxiType" is absent, and calling equals on it
            // then throws NullPointerException.
            if ((taxiType = bundle.getString("taxiType")).equals("TehranTaxiActivity")) {
                taxiNoteText.setVisibility(View.VISIBLE);
                inquiryResult = bundle.getStringArrayList("result");
                terminalId = bundle.getString("terminalId");
                instituteId = bundle.getString("instituteId");
                // The fixed positions in the taxi inquiry list are 3 and 4 for the driver name, 12
                // and 13 for the vehicle text, 15 for the image, and 8 to 11 for the payment call.
                // The list must hold at least 16 entries or get() throws.
                driverName = inquiryResult.get(3) + " " + inquiryResult.get(4);
                String resultValue = inquiryResult.get(5);
                driverImageUrl = inquiryResult.get(15);
                taxiCode = inquiryResult.get(12) + " " + inquiryResult.get(13);
                showRouteState(inquiryResult.get(8), inquiryResult.get(9), inquiryResult.get(10), inquiryResult.get(11));
            } else if (taxiType.equals("RialoTaxiActivity")) {
                taxiNoteText.setVisibility(View.VISIBLE);
                transactionUuid = bundle.getString("transactionUUID");
                driverName = bundle.getString("driverName");
                driverImageUrl = bundle.getString("driverImageUrl");
                invoiceAmount = bundle.getInt("travelCosts");
                merchantUid = bundle.getString("merchantUID");
                bundle.getString("allowChangePrice");
                showCountState();
            } else if (taxiType.equals("MashhadTaxiActivity")) {
                taxiNoteText.setVisibility(View.GONE);
                initializeToken = bundle.getString("initializeToken");
                merchantName = bundle.getString("merchantName");
                driverImageUrl2 = bundle.getString("profilePicture");
                driverCodeValue = bundle.getString("qrCode");
                taxiTitleText.setTextSize(16.0F);
                taxiTitleText.setTypeface(selectedTypeface);
                showDriverState();
            } else if (taxiType.equals("TabrizlyTaxiActivity")) {
                taxiNoteText.setVisibility(View.GONE);
                initializeToken = bundle.getString("initializeToken");
                merchantName = bundle.getString("merchantName");
                driverImageUrl2 = bundle.getString("profilePicture");
                invoiceId = bundle.getString("invoiceNumber");
                driverCodeValue = bundle.getString("qrCode");
                showDriverAltState();
            }
        } else if (originActivity.equals("MarketPlaceActivity")) {
            // The marketplace amount field is limited to 10 characters, the same as the taxi flow.
            amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            amountInputLayout.setVisibility(View.VISIBLE);
            firstName = bundle.getString("firstName");
            lastName = bundle.getString("lastName");
            nationalCode = bundle.getString("nationalCode");
            extraText = bundle.getString("identificationCode");
            balanceStatus = bundle.getString("identificationDesc");
            imageUrl2 = bundle.getString("imageUrl");
            marketQrCode = bundle.getString("qrCode");
            showDefaultState();
        } else {
            amountInputLayout.setVisibility(View.VISIBLE);
            if (originActivity.equals("CoronaSpecificProductsActivity")) {
                productNames = bundle.getStringArrayList("productNames");
                productIds = bundle.getStringArrayList("productIds");
                productCounts = bundle.getStringArrayList("quantities");
                coronaProductCode = bundle.getString("coronaProductCode");
                shippingPrice = bundle.getInt("shippingPrice");
                coronaInvoiceAmount = bundle.getInt("coronaInvoiceAmount");
                showProductsInfo();
            } else if (originActivity.equals("AddNewBillActivity")) {
                billIdentifier = bundle.getString("bill_identifier");
                paymentIdentifier = bundle.getString("payment_identifier");
                customerName = bundle.getString("customer_name");
                // Bundle.getInt returns 0 when the key is absent, so a missing debt becomes a zero
                // amount rather than an error.
                invoiceAmount = bundle.getInt("total_bill_debt");
                paymentDeadline = bundle.getString("payment_dead_line");
                lastReadDate = bundle.getString("last_read_date");
                billTitle = bundle.getString("bill_title");
                billType = bundle.getString("bill_type");
                operatorCode = bundle.getString("productId");
                billKeys = bundle.getStringArrayList("keys");
                billValues = bundle.getStringArrayList("values");
                // Power bills use their own setup and never read bill_paid or bill_payable. Every
                // other bill type reads both flags and goes through setupBillPayment.
                if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                    AnalyticsLogger.trackToken("edzws", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.trackEvent(context, "selectBillIdForPayPowerBill", String.valueOf(invoiceAmount), "");
                    showElectricBillInfo();
                } else {
                    SessionStore.BillType gasBillType = SessionStore.BillType.BillType_GA;
                    // Only the two gas bill types carry a subscription code. For every other bill
                    // type this field stays unset.
                    if (billType.equals(gasBillType.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                        gasSubscriptionCode = bundle.getString("gas_subscription_code");
                    }
                    billPaid = bundle.getBoolean("bill_paid");
                    billPayable = bundle.getBoolean("bill_payable");
                    // Each bill type sends an analytics event carrying the amount. A type missing
                    // from this chain is still set up for payment but sends no event.
                    if (!billType.equals(gasBillType.toString()) && !billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                        if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                            AnalyticsLogger.trackToken("wnpab", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayWaterBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                            AnalyticsLogger.trackToken("ztkiu", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayMCIBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                            AnalyticsLogger.trackToken("trgjz", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayMTNBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                            AnalyticsLogger.trackToken("qoeax", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayRightelBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                            AnalyticsLogger.trackToken("wocuj", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayFixedPhoneBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                            AnalyticsLogger.trackToken("", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
                            AnalyticsLogger.trackToken("kmgnm", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayRenovationTollBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
                            AnalyticsLogger.trackToken("hxcpe", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayRenovationWasteTollBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
                            AnalyticsLogger.trackToken("xxpby", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayBusinessTolBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
                            AnalyticsLogger.trackToken("fybqf", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayBusinessWasteTollBill", String.valueOf(invoiceAmount), "");
                        }
                    } else {
                        AnalyticsLogger.trackToken("ccoyw", String.valueOf(invoiceAmount), "");
                        AnalyticsLogger.trackEvent(context, "selectBillIdForPayGasBill", String.valueOf(invoiceAmount), "");
                    }
                    showBillInfo();
                }
            } else if (originActivity.equals("AddNewBillActivity-phone")) {
                finalTermStatus = bundle.getString("finalTerm");
                midTermStatus = bundle.getString("midTerm");
                customerPhoneNumber = bundle.getString("customer_phone_number");
                billTitle = bundle.getString("bill_title");
                billType = bundle.getString("bill_type");
                operatorCode = bundle.getString("productId");
                billKeys = bundle.getStringArrayList("keys");
                billValues = bundle.getStringArrayList("values");
                // Final-term and mid-term data are read only when the flag is the exact string
                // "exists". Otherwise those fields keep their defaults: null, 0 or false.
                if (finalTermStatus.equals("exists")) {
                    finalTermBillId = bundle.getString("final_bill_identifier");
                    finalTermPaymentId = bundle.getString("final_payment_identifier");
                    finalTermAmount = bundle.getInt("final_total_bill_debt");
                    bundle.getString("final_cycle");
                    finalTermPaid = bundle.getBoolean("final_bill_paid");
                    finalTermPayable = bundle.getBoolean("final_bill_payable");
                }
                if (midTermStatus.equals("exists")) {
                    midTermBillId = bundle.getString("mid_bill_identifier");
                    midTermPaymentId = bundle.getString("mid_payment_identifier");
                    midTermAmount = bundle.getInt("mid_total_bill_debt");
                    bundle.getString("mid_cycle");
                    midTermPaid = bundle.getBoolean("mid_bill_paid");
                    midTermPayable = bundle.getBoolean("mid_bill_payable");
                }
                showPaidBill();
            } else if (originActivity.equals("AddNewBillActivity-fennolinTelecom")) {
                billTitle = bundle.getString("bill_title");
                billType = bundle.getString("bill_type");
                customerPhoneNumber = bundle.getString("customer_phone_number");
                invoiceAmount = bundle.getInt("bill_amount");
                bundle.getString("bill_province");
                billIdentifier = bundle.getString("bill_identifier");
                paymentIdentifier = bundle.getString("bill_payment_identifier");
                bundle.getString("bill_date");
                billDurationCode = bundle.getString("bill_duration_code");
                billPaid = bundle.getBoolean("bill_paid");
                billPayable = bundle.getBoolean("bill_payable");
                operatorCode = bundle.getString("productId");
                showTelecomBillInfo();
            } else if (originActivity.equals("AddNewBillActivity-Renovation")) {
                billIdentifier = bundle.getString("bill_identifier");
                paymentIdentifier = bundle.getString("payment_identifier");
                customerName = bundle.getString("customer_name");
                invoiceAmount = bundle.getInt("total_bill_debt");
                billTitle = bundle.getString("bill_title");
                billType = bundle.getString("bill_type");
                buildingAddress = bundle.getString("address");
                buildingId = bundle.getString("buildingId");
                billType = bundle.getString("bill_type");
                billPaid = bundle.getBoolean("bill_paid");
                billPayable = bundle.getBoolean("bill_payable");
                operatorCode = bundle.getString("productId");
                billKeys = bundle.getStringArrayList("keys");
                billValues = bundle.getStringArrayList("values");
                showBuildingBill();
            } else if (originActivity.equals("GateChargeAmountListActivity")) {
                gateChargeCardSerial = bundle.getString("gateChargeCardSerial");
                gateChargeTitle = bundle.getString("gateChargeTitle");
                invoiceAmount = bundle.getInt("invoiceAmount");
                showTicketInfo();
            } else if (originActivity.equals("OneWayTicketTicketTypeActivity")) {
                oneWayTicketDescription = bundle.getString("oneWayTicketDescription");
                oneWayTicketMunicipalCode = bundle.getString("oneWayTicketVoucherMunicipalCode");
                invoiceAmount = bundle.getInt("invoiceAmount");
                bindTicketView();
            } else if (originActivity.equals("TehranTicketOneWayTicketActivity")) {
                oneWayTicketDescription = bundle.getString("oneWayTicketDescription");
                oneWayTicketMunicipalCode = bundle.getString("oneWayTicketVoucherMunicipalCode");
                // The count the one-way payment task reads; it starts at 1, but Bundle.getInt returns 0
                // when the key is missing, which overwrites that starting value.
                ticketCount = bundle.getInt("oneWayTicketTicketNumber");
                invoiceAmount = bundle.getInt("invoiceAmount");
                showTicket();
            } else {
                // The product name, id and amount are read for every origin in this branch before
                // the specific handling below.
                productName = bundle.getString("productName");
                operatorCode = bundle.getString("productId");
                invoiceAmount = bundle.getInt("invoiceAmount");
                // The two web view origins share one setup. Only PayWebViewActivity also passes an
                // application code.
                if (!originActivity.equals("WishTreeWebViewActivity") && !originActivity.equals("PayWebViewActivity")) {
                    if (originActivity.equals("ArpaWebViewActivity")) {
                        invoiceId = bundle.getString("invoiceId");
                        applicationCode = bundle.getString("arpaApplicationCode");
                        arpaEventStartTime = bundle.getLong("arpaEventStartTime");
                        arpaEventId = bundle.getString("arpaEventId");
                        showProgramDetails();
                    } else if (originActivity.equals("QRScanActivity")) {
                        storeName = bundle.getString("storeName");
                        storeTerminalId = bundle.getString("terminalId");
                        trackerId = bundle.getString("trackerId");
                        setupQrPayment();
                    } else if (originActivity.equals("AvandProductDetailListActivity")) {
                        acceptorName = bundle.getString("acceptorName");
                        productQuantity = bundle.getInt("productQuantity");
                        showProductDetails();
                    } else if (originActivity.equals("CharityActivity")) {
                        paymentDescription = bundle.getString("paymentDescription");
                        charityCode = bundle.getString("charityCode");
                        setupCharityViews();
                    } else if (!originActivity.equals("OperatorChargeActivity") && !originActivity.equals("InternetPackageActivity")) {
                        if (originActivity.equals("BillingActivity")) {
                            billIdentifier = bundle.getString("billId");
                            paymentIdentifier = bundle.getString("paymentId");
                            showBillHeader();
                        } else if (originActivity.equals("ETFAmountActivity")) {
                            setupEtfPayment();
                        } else if (!originActivity.equals("QRMetroMashhadActivity") && !originActivity.equals("BRTMashhadActivity")) {
                            if (originActivity.equals("MobileChargePayActivity")) {
                                showCharge();
                            } else if (originActivity.equals("AIOActivity")) {
                                setupAioPayment();
                            } else if (originActivity.equals("IranticActivity")) {
                                moviePosterUrl = bundle.getString("movieImageURL");
                                movieTitle = bundle.getString("movieName");
                                cinemaName = bundle.getString("cinemaName");
                                showDate = bundle.getString("ticketDate");
                                showTime = bundle.getString("ticketTime");
                                hallName = bundle.getString("hallName");
                                ticketCount = bundle.getInt("ticketNumber");
                                bundle.getInt("ticketPrice");
                                orderId = bundle.getString("orderId");
                                seatRows = bundle.getStringArrayList("rows");
                                seatNumbers = bundle.getIntegerArrayList("numbers");
                                showFilm();
                            } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
                                inventoryCode = bundle.getString("inventoryCode");
                                pathCode = bundle.getString("pathCode");
                                tripRoute = bundle.getString("path");
                                columnTime = bundle.getLong("startTime");
                                behamrahCount = bundle.getInt("passengerNumber");
                                driverName = bundle.getString("driverName");
                                vehicleType = bundle.getString("vehicleType");
                                vehicleColor = bundle.getString("vehicleColor");
                                vehiclePlaque = bundle.getString("vehiclePlaque");
                                showTripDetails();
                            } else if (originActivity.equals("InsuranceActivity")) {
                                insuranceId = bundle.getInt("requestId");
                                insurerName = bundle.getString("branchName");
                                insurancePeriod = bundle.getString("duration");
                                insurerLogoUrl = bundle.getString("logoURL");
                                insuranceType = bundle.getString("title");
                                hasInstallments = bundle.getString("hasInstallments");
                                installmentType = bundle.getString("installmentTitle");
                                insuranceTotalAmount = bundle.getInt("prepaymentAmount");
                                showInsurance();
                            } else if (originActivity.equals("IrancellSimCardActivity")) {
                                irancellSimDetailId = bundle.getString("IrancellSimDetailId");
                                irancellSimRequestId = bundle.getString("IrancellSimRequestId");
                                irancellSimInvoiceId = bundle.getString("IrancellSimInvoiceId");
                                irancellSimBlockMsisdn = bundle.getString("IrancellSimBlockMsisdn");
                                irancellSimFirstName = bundle.getString("IrancellSimFirstName");
                                irancellSimLastName = bundle.getString("IrancellSimLastName");
                                irancellSimFatherName = bundle.getString("IrancellSimFatherName");
                                // Slashes in the birth date are replaced with dashes, so
                                // 1370/05/12 becomes 1370-05-12. A missing key throws
                                // NullPointerException here.
                                irancellSimBirthDate = bundle.getString("IrancellSimBirthDate").replace("/", "-");
                                irancellSimIdentityCode = bundle.getString("IrancellSimIdentityCode");
                                irancellSimIdentificationNumber = bundle.getString("IrancellSimIdentificationNumber");
                                irancellSimMobileNumber = bundle.getString("IrancellSimMobileNumber");
                                irancellSimPhoneNumber = bundle.getString("IrancellSimPhoneNumber");
                                irancellSimPhoneNumberCode = bundle.getString("IrancellSimPhoneNumberCode");
                                irancellSimEducation = bundle.getString("IrancellSimEducation");
                                irancellSimJob = bundle.getString("IrancellSimJob");
                                irancellSimEmail = bundle.getString("IrancellSimEmail");
                                irancellSimGender = bundle.getString("IrancellSimGender");
                                irancellSimHomeProvince = bundle.getString("IrancellSimHomeProvince");
                                irancellSimHomeCity = bundle.getString("IrancellSimHomeCity");
                                irancellSimHomePostalCode = bundle.getString("IrancellSimHomePostalCode");
                                irancellSimHomeBuildingNumber = bundle.getString("IrancellSimHomeBuildingNumber");
                                irancellSimHomeAddress = bundle.getString("IrancellSimHomeAddress");
                                irancellSimDeliveryProvince = bundle.getString("IrancellSimDeliveryProvince");
                                irancellSimDeliveryCity = bundle.getString("IrancellSimDeliveryCity");
                                irancellSimDeliveryPostalCode = bundle.getString("IrancellSimDeliveryPostalCode");
                                irancellSimDeliveryBuildingNumber = bundle.getString("IrancellSimDeliveryBuildingNumber");
                                irancellSimDeliveryAddress = bundle.getString("IrancellSimDeliveryAddress");
                                showSimCard();
                            } else if (originActivity.equals("TaraWalletCashInActivity")) {
                                accountNumber2 = bundle.getString("accountNumber");
                                additionalData = bundle.getString("additionalData");
                                cashInDescription = bundle.getString("description");
                                setupTaraWalletCashIn();
                            }
                        } else {
                            if (originActivity.equals("QRMetroMashhadActivity")) {
                                noteExtra = "QRMetroMashhad";
                            } else if (originActivity.equals("BRTMashhadActivity")) {
                                noteExtra = "BRTMashhad";
                            }
                            showMetroTicket();
                        }
                    } else {
                        operator = bundle.getString("operator");
                        destinationMobileNumber = bundle.getString("destMobileNumber");
                        operatorProductCode = bundle.getString("operatorProductCode");
                        bindOperatorView();
                    }
                } else {
                    invoiceId = bundle.getString("invoiceId");
                    if (originActivity.equals("PayWebViewActivity")) {
                        applicationCode = bundle.getString("applicationCode");
                    }
                    bindProductView();
                }
            }
        }
    }
    String infoText5;
    int amount;

    int discount;
    int creditTotal;
    LinearLayout cancelLayout;

    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();

    TextView costView;
    TextView subtitleView2;
    TextView amountLabel2;

    String describePayment(String s, int amount, String name, String date) {
        if (s.equals("MobileChargePayActivity")) {
            // Amounts are divided by 10 with integer division before being shown as toman, so
            // 12345 shows as 1234.
            return "خرید " + name + " به مبلغ " + amount / 10 + " تومان در تاریخ " + date;
        }
        if (s.equals("QRScanActivity")) {
            return "خرید به مبلغ " + amount / 10 + " تومان از " + name + " در تاریخ " + date;
        }
        if (s.equals("CharityActivity")) {
            return "پرداخت به مبلغ " + amount / 10 + " تومان جهت کمک به " + name + " در تاریخ " + date;
        }
        // An origin not listed above gives an empty description.
        return "";
    }

    void populateCredits(List<String> credits) {
        chosenTitles = new CreditViewUpdater(context).updateGetGiftUI(credits);
        // Every three consecutive entries form one record.
        for (int i = 0; i < chosenTitles.size(); i++) {
            // A trailing group of fewer than three entries stays buffered in chosenIds and is
            // completed by the first entries of the next call.
            if (chosenIds.size() < 3) {
                chosenIds.add(chosenTitles.get(i));
                if (chosenIds.size() == 3) {
                    // The first field of each record is the credit amount, the second the item
                    // name and the third the selected value.
                    chosenCodes.add(chosenIds.get(0));
                    itemNames.add(chosenIds.get(1));
                    selectedValues.add(chosenIds.get(2));
                    chosenIds.clear();
                }
            }
        }
        if (chosenCodes.size() > 0) {
            creditLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < chosenCodes.size(); i++) {
                // creditSum is never reset here, so repeated calls keep adding onto the earlier
                // total. For example, amounts "50000" and "20000" give 70000, shown as 7000.
                creditSum += Integer.parseInt(chosenCodes.get(i));
                // Only the value written on the last pass matters: the summed amount divided by 10
                // with integer division.
                creditTotal = creditSum / 10;
                creditText.setText(AppUtils.formatAmount(creditTotal));
            }
        }
    }

    void showItemsTotal() {
        if (loanGrantors.size() > 0) {
            cancelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < loanGrantors.size(); i++) {
                discount += loanGrantors.get(i).getAmount();
                // bankAmount is rewritten on every pass. After the loop it holds the running
                // discount total divided by 10, and discount also keeps growing across calls.
                bankAmount = discount / 10;
                dueText.setText(AppUtils.formatAmount(bankAmount));
            }
        }
    }

    private class GatewayCheckCallback implements TaskCallback<List<String>> {
        AsyncTaskHelper client = new AsyncTaskHelper(context);
        CreditViewUpdater parser = new CreditViewUpdater(context);

        public void loadList() {
            client.new GetCreditTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> credits) {
            if (parser.updateGetCreditUI(credits)) {
                // Signing starts only after the credit list reports success. Otherwise both
                // progress dialogs are dismissed and cleared so they are not shown again.
                new PaymentSignTask().execute();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
            }
        }
    }

    void checkCredit() {
        AppUtils.logEvent(context, "increaseCredit");
        // Thousands separators are stripped first. An empty or non-numeric field makes parseInt
        // throw NumberFormatException.
        int amt = Integer.parseInt(amountInput.getText().toString().replace(",", ""));
        // credit minus the entered amount; a negative result means the balance is short. For
        // example, credit 3000 and input 5000 give -2000.
        amount = Integer.parseInt(preferences.getValue("credit")) - amt;
        if (amount < 0) {
            // The shortfall is flipped to a positive value, so 3000 and 5000 give 2000.
            amount = amt - Integer.parseInt(preferences.getValue("credit"));
            if (preferences.getValue("paymentGateway").equals("mpg")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
                // blurView is static, so this visibility change applies wherever the shared view
                // is attached.
                blurView.setVisibility(View.VISIBLE);
                // The flag is stored before the activity starts, so the increase-credit screen can
                // read it as soon as it opens.
                preferences.setValue("increaseCreditDueToLowCredit", "true");
                Intent increaseCredit = new Intent(context, IncreaseCreditActivity.class);
                increaseCredit.putExtra("originActivity", "MainActivity");
                // The requested top-up is exactly the shortfall computed above.
                increaseCredit.putExtra("increaseCreditAmount", amount);
                increaseCredit.putExtra("enableEditAmount", true);
                startActivity(increaseCredit);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                // This gateway path scales the shortfall by 10 and then raises it to the
                // mpgMinAmount floor. For example, 2000 becomes 20000, or the minimum if that is
                // larger.
                amount *= 10;
                if (amount < Integer.parseInt(preferences.getValue("mpgMinAmount"))) {
                    amount = Integer.parseInt(preferences.getValue("mpgMinAmount"));
                }
                preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                new GatewayCheckCallback().loadList();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            AppUtils.showMessage(context, "موجودی حساب کمتر از مقدار مورد نیاز می باشد.");
        }
    }

    void changeQuantity(int value) {
        if (originActivity.equals("TaxiPaymentActivity")) {
            if (value >= 1) {
                // The incremented count is the one validated and shown. For Tehran taxi it must
                // not exceed selectedIndex, and a selectedIndex of 0 or less means no capacity has
                // been chosen yet.
                value++;
                if (taxiType.equals("TehranTaxiActivity")) {
                    if (selectedIndex <= 0) {
                        AppUtils.showMessage(context, "لطفا ابتدا تعداد ظرفیت سفر را انتخاب کنید.");
                        return;
                    }
                    if (value > selectedIndex) {
                        AppUtils.showMessage(context, "تعداد مسافر بیش از حد مجاز است.");
                        return;
                    }
                }
                codeInput.setText(String.valueOf(value));
                // Invoice equals quantity times the unit price in loadCount. The field shows it
                // divided by 10, so 3 × 25000 gives 75000, shown as 7500.
                invoiceAmount = value * loadCount;
                amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
                // Both checkboxes are cleared because the invoice amount has changed and any
                // earlier selection no longer matches it.
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
            // The count only grows once it is at least 1. A count of 0 or less leaves the invoice
            // untouched.
            if (behamrahCount >= 1) {
                behamrahCount = behamrahCount + 1;
                codeInput.setText(String.valueOf(behamrahCount));
                invoiceAmount = behamrahCount * panelCount;
                amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        } else if (originActivity.equals("OneWayTicketTicketTypeActivity")) {
            if (ticketCount >= 1) {
                ticketCount = ticketCount + 1;
                codeInput.setText(String.valueOf(ticketCount));
                // ticketCount starts at 1, so the first call moves to 2 tickets at totalAmount
                // each.
                invoiceAmount = ticketCount * totalAmount;
                amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        }
    }
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one. Each
     * call to bindViews points it at the current screen's view.
     */
    public static RealtimeBlurView transparentLayout;

    Typeface _f_primary;
    Typeface _f_secondary;

    Drawable _d_radio_on;
    Drawable _d_radio_off;

    CircularImageView imgDriverImage;

    TextView txtFanTollPayReport;

    LinearLayout licensePlateLayout;
    TextView txtLicensePlateOwner;
    TextView txtLicensePlate_1;
    TextView txtLicensePlate_2;
    TextView txtLicensePlate_3;
    TextView txtLicensePlate_4;
    TextView txtLicensePlate_Iran;
    ImageView imgLicensePlate_2;

    LinearLayout licensePlateMotorLayout;
    TextView txtLicensePlateMotor_1;
    TextView txtLicensePlateMotor_2;

    LinearLayout paymentLayout;

    LinearLayout electricBillButtonsLayout;

    TextView txtPictureLastElectricBill;
    TextView txtPreviousPaymentElectricBill;
    TextView txtPreviousQRMetroMashhadPurchases;
    ImageView imgIcon;
    TextView txtBillIdentifier;
    TextView txtBillOwner;

    LinearLayout showingDetailsLayout;

    LinearLayout title1Layout;
    LinearLayout title2Layout;
    LinearLayout title3Layout;
    LinearLayout title4Layout;
    LinearLayout title5Layout;

    TextView txtTitleText0;
    TextView txtTitleText1;
    TextView txtTitleText2;
    TextView txtTitleText3;
    TextView txtTitleText4;
    TextView txtTitleText5;
    TextView txtTitleText6;
    TextView txtTitleText7;

    TextView txtTitle1;
    TextView txtTitle2;
    TextView txtTitle3;
    TextView txtTitle4;
    TextView txtTitle5;
    TextView txtTitle6;
    TextView txtTitle7;

    View firstDivider;
    View secondDivider;
    View thirdDivider;
    View fourthDivider;
    View fifthDivider;

    LinearLayout textTitle1Layout;
    LinearLayout imgTitle1Layout;
    ImageView imgTitle1Image;

    Button btnTicketNumber;

    LinearLayout passengerNumberLayout;
    Button btnIncreaseNumberPassenger;
    Button btnDecreaseNumberPassenger;
    EditText numberEditText;
    TextView txtTicketCountText;

    HorizontalScrollView tehranTaxiLayout;

    LinearLayout showingBillDetailsLayout;
    ImageView imgBillTypeImage;
    TextView txtBillType;
    TextView txtBillingDate;

    LinearLayout showingPhoneBillDetailsLayout;
    AppCompatRadioButton rbtnMidTermPhoneBill;
    AppCompatRadioButton rbtnFinalTermPhoneBill;
    View phoneBillView;
    TextView txtFinalTermAmount;
    TextView txtMidTermAmount;
    TextView txtBillMoreDetail;

    LinearLayout coronaProductsLayout;
    TextView txtCoronaProductCount;
    TextView txtCoronaProductNameText;
    TextView txtCoronaProductName;
    TextView txtCoronaAllProductsCostText;
    TextView txtCoronaAllProductsCost;
    TextView txtCoronaShippingCostText;
    TextView txtCoronaShippingCost;

    LinearLayout licensePlateDebtPaymentLayout;
    LinearLayout airPollutionLayout;
    TextView txtAirPollutionText;

    TextView txtSeason1;
    TextView txtSeason2;
    TextView txtSeason3;
    TextView txtSeason4;

    TextView txtCount1;
    TextView txtCount2;
    TextView txtCount3;
    TextView txtCount4;

    ListView detailsListView;

    LinearLayout chkBoxSelectDeselectLayout;
    CheckBox chkBoxSelectDeselect;
    TextView txtSelectDeselect;

    ScrollView violationPaymentLayout;
    TextView txtTrafficFineCount;
    TextView txtFinalTrafficFineAmount;
    ListView inquiryListView;

    CheckBox chkBoxSelectDeselectViolation;
    TextView txtSelectDeselectViolation;

    TextView txtMovieName;
    TextView txtCinemaAddress;
    ShapeableImageView imgMovieImage;

    TextView txtInsuranceVoucherCodeText;
    EditText txtInsuranceVoucherCode;
    TextView btnInsuranceVoucherCode;
    LinearLayout insuranceVoucherCodeLayout;

    TextView txtChangeAmountRent;

    LinearLayout giftAmountLayout;
    CheckBox giftCheckBox;
    LinearLayout loanAmountLayout;

    TextView txtGiftAmountText;
    TextView txtGiftAmount;
    TextView txtGiftAmountFee;
    TextView txtLoanAmountText;
    TextView txtLoanAmount;
    TextView txtLoanAmountFee;

    TextView txtBillPaid;

    public EditText transactionAmountEditText;
    TextView txtTransactionAmountText;
    TextView txtTransactionAmountFee;

    Button btnPayingFromWallet;

    CircularProgressIndicator creditProgress;
    ImageView imgWalletCreditIcon;
    TextView txtWalletCredit;
    TextView txtWalletCreditFee;
    Button btnRefreshCredit;

    // Looks up the views of the payment screen and applies their fonts and icons.
    void bindViews()
    {
        // context is used for both typefaces and every drawable below, so it has to be non-null
        // before this line. AppUtils.getTypeface is called with index 0 for the primary font and 1
        // for the secondary font.
        _f_primary = AppUtils.getTypeface(context, 0);
        _f_secondary = AppUtils.getTypeface(context, 1);
        // Both radio-button drawables are loaded once here and kept in fields. They are not
        // applied to any view in this method.
        _d_radio_on = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        _d_radio_off = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);


        // The gradient directions, border, shadow radius and shadow gravity are set in code, after
        // the lookup. They replace whatever the layout file declares for this view.
        imgDriverImage = findViewById(R.id.imgDriverImage);
        imgDriverImage.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgDriverImage.setBorderWidth(3f);
        imgDriverImage.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgDriverImage.setShadowEnable(true);
        imgDriverImage.setShadowRadius(3f);
        imgDriverImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);

        txtFanTollPayReport = findViewById(R.id.txtFanTollPayReport);
        txtFanTollPayReport.setTypeface(_f_secondary);
        // The icon goes in the third argument of setCompoundDrawablesWithIntrinsicBounds, which is
        // the right-hand slot. It is drawn at its intrinsic size, so no bounds need setting first.
        Drawable _d_m_pay_icon_4 = ContextCompat.getDrawable(context, R.drawable.icon_ticket);
        txtFanTollPayReport.setCompoundDrawablesWithIntrinsicBounds(null, null, _d_m_pay_icon_4, null);

        licensePlateLayout = findViewById(R.id.licensePlateLayout);
        txtLicensePlateOwner = findViewById(R.id.txtLicensePlateOwner);

        txtLicensePlate_1 = findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate_2 = findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate_3 = findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate_4 = findViewById(R.id.txtLicensePlate_4);
        txtLicensePlate_Iran = findViewById(R.id.txtLicensePlate_Iran);

        // The plate text views all use the secondary font. That includes the owner line, which is
        // looked up earlier but styled last.
        txtLicensePlate_1.setTypeface(_f_secondary);
        txtLicensePlate_2.setTypeface(_f_secondary);
        txtLicensePlate_3.setTypeface(_f_secondary);
        txtLicensePlate_4.setTypeface(_f_secondary);
        txtLicensePlate_Iran.setTypeface(_f_secondary);
        txtLicensePlateOwner.setTypeface(_f_secondary);

        imgLicensePlate_2 = findViewById(R.id.imgLicensePlate_2);

        licensePlateMotorLayout = findViewById(R.id.licensePlateMotorLayout);
        txtLicensePlateMotor_1 = findViewById(R.id.txtLicensePlateMotor_1);
        txtLicensePlateMotor_2 = findViewById(R.id.txtLicensePlateMotor_2);

        txtLicensePlateMotor_1.setTypeface(_f_secondary);
        txtLicensePlateMotor_2.setTypeface(_f_secondary);

        paymentLayout = findViewById(R.id.paymentLayout);

        electricBillButtonsLayout = findViewById(R.id.electricBillButtonsLayout);

        txtPictureLastElectricBill = findViewById(R.id.txtPictureLastElectricBill);
        txtPreviousPaymentElectricBill = findViewById(R.id.txtPreviousPaymentElectricBill);
        txtPreviousQRMetroMashhadPurchases = findViewById(R.id.txtPreviousQRMetroMashhadPurchases);

        txtPictureLastElectricBill.setTypeface(_f_secondary);
        txtPreviousPaymentElectricBill.setTypeface(_f_secondary);
        txtPreviousQRMetroMashhadPurchases.setTypeface(_f_secondary);

        // This loads icon_ticket again rather than reusing the drawable given to
        // txtFanTollPayReport. Each text view is handed the result of its own getDrawable call.
        Drawable _d_ticket_icon = ContextCompat.getDrawable(context, R.drawable.icon_ticket);
        txtPreviousQRMetroMashhadPurchases.setCompoundDrawablesWithIntrinsicBounds(null, null, _d_ticket_icon, null);

        billDetailLayout = findViewById(R.id.billDetailLayout);
        imgIcon = findViewById(R.id.imgIcon);

        txtBillIdentifier = findViewById(R.id.txtBillIdentifier);
        txtBillOwner = findViewById(R.id.txtBillOwner);

        txtBillIdentifier.setTypeface(_f_secondary);
        txtBillOwner.setTypeface(_f_secondary);

        showingDetailsLayout = findViewById(R.id.showingDetailsLayout);

        title1Layout = findViewById(R.id.title1Layout);
        title2Layout = findViewById(R.id.title2Layout);
        title3Layout = findViewById(R.id.title3Layout);
        title4Layout = findViewById(R.id.title4Layout);
        title5Layout = findViewById(R.id.title5Layout);
        // title6Layout and title7Layout are kept as locals only. Unlike title1Layout to
        // title5Layout, they are not reachable from other methods of this class.
        LinearLayout title6Layout = findViewById(R.id.title6Layout);
        LinearLayout title7Layout = findViewById(R.id.title7Layout);

        txtTitleText0 = findViewById(R.id.txtTitleText0);
        txtTitleText1 = findViewById(R.id.txtTitleText1);
        txtTitleText2 = findViewById(R.id.txtTitleText2);
        txtTitleText3 = findViewById(R.id.txtTitleText3);
        txtTitleText4 = findViewById(R.id.txtTitleText4);
        txtTitleText5 = findViewById(R.id.txtTitleText5);
        txtTitleText6 = findViewById(R.id.txtTitleText6);
        txtTitleText7 = findViewById(R.id.txtTitleText7);

        // Every txtTitleText view, 0 through 7, takes the primary font. The txtTitle views, 1
        // through 7, take the secondary font. Note that the txtTitleText set starts at 0 while the
        // txtTitle set starts at 1.
        txtTitleText0.setTypeface(_f_primary);
        txtTitleText1.setTypeface(_f_primary);
        txtTitleText2.setTypeface(_f_primary);
        txtTitleText3.setTypeface(_f_primary);
        txtTitleText4.setTypeface(_f_primary);
        txtTitleText5.setTypeface(_f_primary);
        txtTitleText6.setTypeface(_f_primary);
        txtTitleText7.setTypeface(_f_primary);

        txtTitle1 = findViewById(R.id.txtTitle1);
        txtTitle2 = findViewById(R.id.txtTitle2);
        txtTitle3 = findViewById(R.id.txtTitle3);
        txtTitle4 = findViewById(R.id.txtTitle4);
        txtTitle5 = findViewById(R.id.txtTitle5);
        txtTitle6 = findViewById(R.id.txtTitle6);
        txtTitle7 = findViewById(R.id.txtTitle7);

        txtTitle1.setTypeface(_f_secondary);
        txtTitle2.setTypeface(_f_secondary);
        txtTitle3.setTypeface(_f_secondary);
        txtTitle4.setTypeface(_f_secondary);
        txtTitle5.setTypeface(_f_secondary);
        txtTitle6.setTypeface(_f_secondary);
        txtTitle7.setTypeface(_f_secondary);

        // The divider fields map in order to ids view1 to view5. firstDivider is view1 and
        // fifthDivider is view5.
        firstDivider = findViewById(R.id.view1);
        secondDivider = findViewById(R.id.view2);
        thirdDivider = findViewById(R.id.view3);
        fourthDivider = findViewById(R.id.view4);
        fifthDivider = findViewById(R.id.view5);
        // The results for view6 and view7 are not stored, so nothing else in this class can reach
        // those views through a field.
        findViewById(R.id.view6);
        findViewById(R.id.view7);

        textTitle1Layout = findViewById(R.id.textTitle1Layout);
        imgTitle1Layout = findViewById(R.id.imgTitle1Layout);
        imgTitle1Image = findViewById(R.id.imgTitle1Image);

        btnTicketNumber = findViewById(R.id.btnTicketNumber);
        // setBackground replaces any background set in the layout for this button. The same
        // applies to the passenger buttons, the wallet icon and the refresh button below.
        btnTicketNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));

        passengerNumberLayout = findViewById(R.id.passengerNumberLayout);
        btnIncreaseNumberPassenger = findViewById(R.id.btnIncreaseNumberPassenger);
        btnIncreaseNumberPassenger.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase_number));
        btnDecreaseNumberPassenger = findViewById(R.id.btnDecreaseNumberPassenger);
        btnDecreaseNumberPassenger.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_decrease_number));
        numberEditText = findViewById(R.id.numberEditText);
        // The passenger count field and its label use different fonts: secondary for the number,
        // primary for the label.
        numberEditText.setTypeface(_f_secondary);
        txtTicketCountText = findViewById(R.id.txtTicketCountText);
        txtTicketCountText.setTypeface(_f_primary);

        tehranTaxiLayout = findViewById(R.id.tehranTaxiLayout);
        showingBillDetailsLayout = findViewById(R.id.showingBillDetailsLayout);
        imgBillTypeImage = findViewById(R.id.imgBillTypeImage);
        txtBillType = findViewById(R.id.txtBillType);
        txtBillingDate = findViewById(R.id.txtBillingDate);

        txtBillType.setTypeface(_f_secondary);
        // The bill type uses the secondary font, while the billing date uses the primary font.
        txtBillingDate.setTypeface(_f_primary);

        showingPhoneBillDetailsLayout = findViewById(R.id.showingPhoneBillDetailsLayout);
        rbtnMidTermPhoneBill = findViewById(R.id.rbtnMidTermPhoneBill);
        rbtnFinalTermPhoneBill = findViewById(R.id.rbtnFinalTermPhoneBill);
        phoneBillView = findViewById(R.id.phoneBillView);
        txtFinalTermAmount = findViewById(R.id.txtFinalTermAmount);
        txtMidTermAmount = findViewById(R.id.txtMidTermAmount);

        // Both phone-bill amounts use the primary font. The two radio buttons keep the font from
        // the layout.
        txtFinalTermAmount.setTypeface(_f_primary);
        txtMidTermAmount.setTypeface(_f_primary);


        txtBillMoreDetail = findViewById(R.id.txtBillMoreDetail);
        txtBillMoreDetail.setTypeface(_f_primary);

        coronaProductsLayout = findViewById(R.id.coronaProductsLayout);
        txtCoronaProductCount = findViewById(R.id.txtCoronaProductCount);
        txtCoronaProductNameText = findViewById(R.id.txtCoronaProductNameText);
        txtCoronaProductName = findViewById(R.id.txtCoronaProductName);
        txtCoronaAllProductsCostText = findViewById(R.id.txtCoronaAllProductsCostText);
        txtCoronaAllProductsCost = findViewById(R.id.txtCoronaAllProductsCost);
        txtCoronaShippingCostText = findViewById(R.id.txtCoronaShippingCostText);
        txtCoronaShippingCost = findViewById(R.id.txtCoronaShippingCost);

        // In the product block, labels ending in Text use the primary font and the values next to
        // them use the secondary font. For example, txtCoronaShippingCostText is primary and
        // txtCoronaShippingCost is secondary.
        txtCoronaProductCount.setTypeface(_f_secondary);
        txtCoronaProductNameText.setTypeface(_f_primary);
        txtCoronaProductName.setTypeface(_f_secondary);
        txtCoronaAllProductsCostText.setTypeface(_f_primary);
        txtCoronaAllProductsCost.setTypeface(_f_secondary);
        txtCoronaShippingCostText.setTypeface(_f_primary);
        txtCoronaShippingCost.setTypeface(_f_secondary);

        licensePlateDebtPaymentLayout = findViewById(R.id.licensePlateDebtPaymentLayout);
        airPollutionLayout = findViewById(R.id.airPollutionLayout);
        txtAirPollutionText = findViewById(R.id.txtAirPollutionText);

        txtAirPollutionText.setTypeface(_f_primary);

        txtSeason1 = findViewById(R.id.txtSeason1);
        txtSeason2 = findViewById(R.id.txtSeason2);
        txtSeason3 = findViewById(R.id.txtSeason3);
        txtSeason4 = findViewById(R.id.txtSeason4);

        txtSeason1.setTypeface(_f_primary);
        txtSeason2.setTypeface(_f_primary);
        txtSeason3.setTypeface(_f_primary);
        txtSeason4.setTypeface(_f_primary);

        txtCount1 = findViewById(R.id.txtCount1);
        txtCount2 = findViewById(R.id.txtCount2);
        txtCount3 = findViewById(R.id.txtCount3);
        txtCount4 = findViewById(R.id.txtCount4);

        txtCount1.setTypeface(_f_secondary);
        txtCount2.setTypeface(_f_secondary);
        txtCount3.setTypeface(_f_secondary);
        txtCount4.setTypeface(_f_secondary);

        detailsListView = findViewById(R.id.detailsListView);

        chkBoxSelectDeselectLayout = findViewById(R.id.chkBoxSelectDeselectLayout);
        chkBoxSelectDeselect = findViewById(R.id.chkBoxSelectDeselect);
        txtSelectDeselect = findViewById(R.id.txtSelectDeselect);
        txtSelectDeselect.setTypeface(_f_primary);

        violationPaymentLayout = findViewById(R.id.violationPaymentLayout);
        txtTrafficFineCount = findViewById(R.id.txtTrafficFineCount);
        txtFinalTrafficFineAmount = findViewById(R.id.txtFinalTrafficFineAmount);

        txtTrafficFineCount.setTypeface(_f_secondary);
        txtFinalTrafficFineAmount.setTypeface(_f_secondary);

        inquiryListView = findViewById(R.id.inquiryListView);

        // The layout holding this violation checkbox is kept as a local only, so other methods
        // reach just the checkbox and its label.
        LinearLayout chkBoxSelectDeselectViolationLayout = findViewById(R.id.chkBoxSelectDeselectViolationLayout);
        chkBoxSelectDeselectViolation = findViewById(R.id.chkBoxSelectDeselectViolation);
        txtSelectDeselectViolation = findViewById(R.id.txtSelectDeselectViolation);
        txtSelectDeselectViolation.setTypeface(_f_primary);

        txtMovieName = findViewById(R.id.txtMovieName);
        txtCinemaAddress = findViewById(R.id.txtCinemaAddress);

        txtMovieName.setTypeface(_f_secondary);
        txtCinemaAddress.setTypeface(_f_secondary);

        imgMovieImage = findViewById(R.id.imgMovieImage);
        // The shape is rebuilt from the view's current model through toBuilder. Any corner or edge
        // settings not touched by the builder call are carried over instead of being reset.
        imgMovieImage.setShapeAppearanceModel(
                imgMovieImage.getShapeAppearanceModel()
                        .toBuilder()
                        .setAllCorners(0, 30f)
                        .build());
        cinemaTicketLayout = findViewById(R.id.cinemaTicketLayout);

        txtInsuranceVoucherCodeText = findViewById(R.id.txtInsuranceVoucherCodeText);
        txtInsuranceVoucherCode = findViewById(R.id.txtInsuranceVoucherCode);
        btnInsuranceVoucherCode = findViewById(R.id.btnInsuranceVoucherCode);

        txtInsuranceVoucherCodeText.setTypeface(_f_primary);
        txtInsuranceVoucherCode.setTypeface(_f_primary);
        btnInsuranceVoucherCode.setTypeface(_f_secondary);

        insuranceVoucherCodeLayout = findViewById(R.id.insuranceVoucherCodeLayout);

        txtChangeAmountRent = findViewById(R.id.txtChangeAmountRent);
        txtChangeAmountRent.setTypeface(_f_secondary);

        giftAmountLayout = findViewById(R.id.giftAmountLayout);
        giftCheckBox = findViewById(R.id.giftCheckBox);
        loanAmountLayout = findViewById(R.id.loanAmountLayout);
        loanCheckBox = findViewById(R.id.loanCheckBox);

        txtGiftAmountText = findViewById(R.id.txtGiftAmountText);
        txtGiftAmount = findViewById(R.id.txtGiftAmount);
        txtGiftAmountFee = findViewById(R.id.txtGiftAmountFee);
        txtLoanAmountText = findViewById(R.id.txtLoanAmountText);
        txtLoanAmount = findViewById(R.id.txtLoanAmount);
        txtLoanAmountFee = findViewById(R.id.txtLoanAmountFee);

        // The gift and loan rows follow the same pattern: label and fee in the primary font,
        // amount in the secondary font.
        txtGiftAmountText.setTypeface(_f_primary);
        txtGiftAmount.setTypeface(_f_secondary);
        txtGiftAmountFee.setTypeface(_f_primary);
        txtLoanAmountText.setTypeface(_f_primary);
        txtLoanAmount.setTypeface(_f_secondary);
        txtLoanAmountFee.setTypeface(_f_primary);

        txtBillPaid = findViewById(R.id.txtBillPaid);
        txtBillPaid.setTypeface(_f_secondary);


        transactionAmountEditText = findViewById(R.id.transactionAmountEditText);
        transactionAmountEditText.setTypeface(_f_secondary);
        // setFilters replaces every input filter on this field, including any declared in the
        // layout. Only the length filter is left.
        transactionAmountEditText.setFilters(new InputFilter[]
                {
                        new InputFilter.LengthFilter(15)
                });

        txtTransactionAmountText = findViewById(R.id.txtTransactionAmountText);
        txtTransactionAmountFee = findViewById(R.id.txtTransactionAmountFee);

        txtTransactionAmountText.setTypeface(_f_primary);
        txtTransactionAmountFee.setTypeface(_f_primary);

        btnPayingFromWallet = findViewById(R.id.btnPayingFromWallet);
        btnPayingFromWallet.setTypeface(_f_secondary);

        // The progress indicator gets no styling here. Its look comes entirely from the layout.
        creditProgress = findViewById(R.id.creditProgress);

        creditLayout = findViewById(R.id.creditLayout);
        imgWalletCreditIcon = findViewById(R.id.imgWalletCreditIcon);
        imgWalletCreditIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_wallet));
        txtWalletCredit = findViewById(R.id.txtWalletCredit);
        txtWalletCredit.setTypeface(_f_secondary);

        txtWalletCreditFee = findViewById(R.id.txtWalletCreditFee);
        txtWalletCreditFee.setTypeface(_f_secondary);

        btnRefreshCredit = findViewById(R.id.btnRefreshCredit);
        // The refresh button's look comes from this background drawable. Its click handling is not
        // set up in this method.
        btnRefreshCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_credit));

        // Assigned last, after every other view is bound. Each new call to bindViews overwrites
        // the static value for all instances.
        transparentLayout = findViewById(R.id.transparentLayout);
        // The pieces' own names for the views above, each pointed at the view that plays its part.
        amountInput = transactionAmountEditText;
        inputDepositAmount = transactionAmountEditText;
        amountInputLayout = paymentLayout;
        payButton = btnPayingFromWallet;
        amountLabel = txtTransactionAmountText;
        amountLabel3 = txtTransactionAmountText;
        blurView = transparentLayout;
        realtimeBlurView = transparentLayout;
        progressIndicator = creditProgress;
        contentLayout6 = creditLayout;
        checkBox = giftCheckBox;
        checkBoxToll = giftCheckBox;
        cb = giftCheckBox;
        giftButton = giftCheckBox;
        CheckBoxLoan = loanCheckBox;
        loanButton = loanCheckBox;
        creditText = txtGiftAmount;
        dueText = txtLoanAmount;
        cancelLayout = loanAmountLayout;
        headerText = txtTitleText0;
        firstLabel = txtTitleText1;
        firstRowLabel = txtTitleText1;
        labelThree = txtTitleText1;
        DepositViewLabelTitle = txtTitleText1;
        firstValue = txtTitle1;
        firstRowValue = txtTitle1;
        nameLabelView = txtTitle1;
        taxiTitleText = txtTitle1;
        DepositViewPriceCaption = txtTitle1;
        footerLayout = title1Layout;
        secondLabel = txtTitleText2;
        secondRowLabel = txtTitleText2;
        codeLabel = txtTitleText2;
        DepositViewLabelPrice = txtTitleText2;
        secondValue = txtTitle2;
        secondRowValue = txtTitle2;
        captionText = txtTitle2;
        DepositViewPriceTitle = txtTitle2;
        secondRowLayout = title2Layout;
        cardLayout = title2Layout;
        topDivider = firstDivider;
        secondRowDivider = firstDivider;
        thirdLabel = txtTitleText3;
        thirdRowLabel = txtTitleText3;
        addressLabel = txtTitleText3;
        DepositViewLabelCaption = txtTitleText3;
        thirdValue = txtTitle3;
        thirdRowValue = txtTitle3;
        discountText = txtTitle3;
        DepositViewCaption = txtTitle3;
        thirdRowLayout = title3Layout;
        contentLayout2 = title3Layout;
        PayBillLoadCountLayout = title3Layout;
        thirdRowDivider = secondDivider;
        bottomDivider = secondDivider;
        countDivider = secondDivider;
        fourthRowLabel = txtTitleText4;
        detailLabel = txtTitleText4;
        DepositViewLabelSub2 = txtTitleText4;
        fourthRowValue = txtTitle4;
        paymentTopErr = txtTitle4;
        SubtitleView2 = txtTitle4;
        fourthRowLayout = title4Layout;
        cashLayout = title4Layout;
        driverLayout = title4Layout;
        fourthRowDivider = thirdDivider;
        view3 = thirdDivider;
        driverDivider = thirdDivider;
        fifthRowLabel = txtTitleText5;
        DepositViewLabelSub3 = txtTitleText5;
        fifthRowValue = txtTitle5;
        SubtitleView3 = txtTitle5;
        fifthRowLayout = title5Layout;
        vehicleLayout = title5Layout;
        fifthRowDivider = fourthDivider;
        vehicleDivider = fourthDivider;
        ticketCountDivider = fifthDivider;
        AccountNoLabel = txtTitleText6;
        AccountNoCaption = txtTitle6;
        ArchveNoLabel = txtTitleText7;
        DocumentNoCaption = txtTitle7;
        contentLayout = showingDetailsLayout;
        mainInfoLayout = showingDetailsLayout;
        kechaLayout = showingDetailsLayout;
        carDetailsLayout = showingDetailsLayout;
        tripDetailsLayout = showingDetailsLayout;
        titleLayout = textTitle1Layout;
        logoLayout = imgTitle1Layout;
        actionLayout = imgTitle1Layout;
        logoImage = imgTitle1Image;
        charityLogo = imgTitle1Image;
        avatarImage = imgDriverImage;
        driverAvatar = imgDriverImage;
        countLayout = passengerNumberLayout;
        countRowLayout = passengerNumberLayout;
        ticketCountLayout = passengerNumberLayout;
        countLabel = txtTicketCountText;
        countRowLabel = txtTicketCountText;
        DepositViewLabelCount = txtTicketCountText;
        codeInput = numberEditText;
        TitleSms = numberEditText;
        addButton = btnIncreaseNumberPassenger;
        decreasePassengerButton = btnDecreaseNumberPassenger;
        confirmButton = btnTicketNumber;
        moreSeatsButton = btnTicketNumber;
        cancelButton = btnRefreshCredit;
        tabScroll = tehranTaxiLayout;
        taxiNoteText = txtChangeAmountRent;
        changeAmountRent = txtChangeAmountRent;
        billHeaderLayout = billDetailLayout;
        billIcon = imgIcon;
        billPrimaryText = txtBillIdentifier;
        titleView = txtBillIdentifier;
        billSecondaryText = txtBillOwner;
        subtitleView = txtBillOwner;
        electricBillLayout = electricBillButtonsLayout;
        billStatusText = txtBillPaid;
        billPaidText = txtBillPaid;
        billNoteText = txtBillMoreDetail;
        billMoreDetailText = txtBillMoreDetail;
        billMoreDetail = txtBillMoreDetail;
        codeText2 = txtPictureLastElectricBill;
        amountText3 = txtPreviousPaymentElectricBill;
        descriptionView = txtPreviousQRMetroMashhadPurchases;
        ticketHintText = txtPreviousQRMetroMashhadPurchases;
        billHeaderLayout10 = showingBillDetailsLayout;
        paymentInfoLayout = showingBillDetailsLayout;
        BillSign = imgBillTypeImage;
        billTitleText = txtBillType;
        SubTitleSms = txtBillingDate;
        termAmountsLayout = showingPhoneBillDetailsLayout;
        midTermRadio = rbtnMidTermPhoneBill;
        cardRadio = rbtnMidTermPhoneBill;
        finalTermRadio = rbtnFinalTermPhoneBill;
        cashRadio = rbtnFinalTermPhoneBill;
        termDivider = phoneBillView;
        midTermAmountText = txtMidTermAmount;
        finalTermAmountText = txtFinalTermAmount;
        productsLayout = coronaProductsLayout;
        productNamesText = txtCoronaProductName;
        productCountsText = txtCoronaProductCount;
        productsCostText = txtCoronaAllProductsCost;
        shippingCostText = txtCoronaShippingCost;
        carPlateLayout = licensePlateLayout;
        motorPlateLayout = licensePlateMotorLayout;
        vehicleOwnerText = txtLicensePlateOwner;
        ticketDescriptionText = txtLicensePlateOwner;
        field1Text = txtLicensePlate_1;
        ticketTitleText = txtLicensePlate_1;
        codeView = txtLicensePlate_2;
        passengerTypeText = txtLicensePlate_2;
        field3Text = txtLicensePlate_3;
        ticketSubtitleText = txtLicensePlate_3;
        field4Text = txtLicensePlate_4;
        ticketDetailText = txtLicensePlate_4;
        checkImage = imgLicensePlate_2;
        disabledIcon = imgLicensePlate_2;
        licensePlateMotor1 = txtLicensePlateMotor_1;
        codeText = txtLicensePlateMotor_2;
        fanTollDescriptionText = txtFanTollPayReport;
        fanTollTitle = txtFanTollPayReport;
        debtCheckLayout = chkBoxSelectDeselectLayout;
        CheckSelectAllItems = chkBoxSelectDeselectLayout;
        selectDeselectCheckBox = chkBoxSelectDeselect;
        ToggleViewEvent = chkBoxSelectDeselect;
        paymentSelectionList = detailsListView;
        billListView = detailsListView;
        trafficDetailLayout = airPollutionLayout;
        count1 = txtCount1;
        count2 = txtCount2;
        count3 = txtCount3;
        count4 = txtCount4;
        violationScrollView = violationPaymentLayout;
        debtListView = inquiryListView;
        selectAllViolationsCheckBox = chkBoxSelectDeselectViolation;
        fineCheckBox = chkBoxSelectDeselectViolation;
        expiryView = txtTrafficFineCount;
        totalDebtText = txtFinalTrafficFineAmount;
        movieTitleText = txtMovieName;
        cinemaNameText = txtCinemaAddress;
        moviePosterImage = imgMovieImage;
        insuranceLayout = insuranceVoucherCodeLayout;
        insuranceVoucherCodeInput = txtInsuranceVoucherCode;
        voucherActionText = btnInsuranceVoucherCode;
        codeHintView = btnInsuranceVoucherCode;
        contentLayout5 = paymentLayout;
    }
    String motorPlate1;
    String barcodeText;
    LinearLayout cashLayout;
    LinearLayout countLayout;
    int baseAmount;
    String payerCode;
    String driverImageUrl2;
    String driverCodeValue;
    String taxiCode;
    TextView expiryView;
    TextView paymentTopErr;
    TextView totalDebtText;
    String address2;
    String noteExtra;
    String balanceStatus;
    View view3;
    View dividerView;
    String imageUrl2;
    View secondDividerView;
    TextView changeAmountRent;
    String paymentTitle;
    TextView field1Text;
    String driverName2;
    TextView field3Text;
    TextView field4Text;
    TextView licensePlateMotor1;
    TextView codeText;
    TextView headerTitleView;
    ImageView checkImage;
    String billType2;
    ArrayList<ViolationDataItem> billItems7 = new ArrayList<>();
    List<TehranTaxiLineDataItem> routeList = new ArrayList<>();
    NumberToWords currencyFormatter = NumberToWords.INSTANCE;
    /**
     * At most one of driverMode, routeMode, countMode and driverAltMode is true after any
     * show*State call. The taxi branch of submitPayment picks its task from the first true flag,
     * and starts no task if all are false.
     */
    boolean driverMode = false;
    boolean routeMode = false;
    boolean countMode = false;
    boolean driverAltMode = false;
    /**
     * Set by showDriverState and showDriverAltState and cleared nowhere here. While it is true,
     * the taxi branch of submitPayment shows the amount dialog instead of starting a payment task.
     */
    boolean amountLocked = false;

    // ── Shared view-state helpers ─────────────────────────────────────────────

    void showDefaultState() {
        driverMode = false;
        routeMode = false;
        countMode = false;
        driverAltMode = false;
        cashLayout.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.GONE);
        labelThree.setText("نام فروشنده");
        codeLabel.setText("کد ملی فروشنده");
        addressLabel.setText("آدرس غرفه");
        detailLabel.setText("کد غرفه");
        nameLabelView.setText(firstName + " " + lastName);
        discountText.setText(balanceStatus);
        paymentTopErr.setText(extraText);
        // An empty address2 hides the whole card and its divider rather than showing a blank
        // caption.
        if (!TextUtils.isEmpty(nationalCode)) {
            captionText.setText(nationalCode);
        } else if (TextUtils.isEmpty(nationalCode)) {
            cardLayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
        // The literal text "null" counts as no image, as does an empty string. In those cases
        // Picasso is never asked to load it.
        if (TextUtils.isEmpty(imageUrl2) || imageUrl2.equals(null) | imageUrl2.equals("") || imageUrl2.equals("null")) {
            avatarImage.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(imageUrl2)) {
                avatarImage.setVisibility(View.VISIBLE);
                Picasso.get().load(imageUrl2).into(avatarImage);
            }
        }

        // The amount field is editable and starts at "0". The selection is moved to the end so
        // typed digits follow the zero.
        changeAmountRent.setVisibility(View.GONE);
        amountInput.setGravity(Gravity.CENTER);
        amountInput.setEnabled(true);
        amountInput.setCursorVisible(true);
        amountInput.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        amountInput.requestFocus();
        amountInput.setText("0");
        amountInput.setSelection(amountInput.getText().length());
    }

    /**
     * Driver layout with an editable amount. It ends by setting amountLocked, which affects the
     * taxi branch of submitPayment.
     */
    void showDriverState() {
        contentLayout2.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);

        driverMode = true;
        routeMode = false;
        countMode = false;
        driverAltMode = false;
        labelThree.setText("نام راننده");
        codeLabel.setText("شناسه راننده");
        nameLabelView.setText(merchantName);
        captionText.setText(driverCodeValue);

        // The avatar styling is applied only when there is an image to load. Otherwise the view
        // keeps whatever styling it already had.
        if (!TextUtils.isEmpty(driverImageUrl2)) {
            avatarImage.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
            avatarImage.setBorderWidth(3);
            avatarImage.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
            avatarImage.setShadowEnable(true);
            avatarImage.setShadowRadius(3);
            avatarImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
            Picasso.get().load(driverImageUrl2).into(avatarImage);
        }
        amountInput.setGravity(Gravity.CENTER);
        amountInput.setEnabled(true);
        amountInput.setCursorVisible(true);
        amountInput.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        amountInput.requestFocus();
        amountInput.setText("0");
        amountInput.setSelection(amountInput.getText().length());

        amountLocked = true;
    }

    /**
     * Count layout. The field is not re-enabled or re-focused here, so the amount field keeps the
     * enabled state it already had.
     */
    void showCountState() {
        contentLayout2.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        countLayout.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        driverMode = false;
        routeMode = false;
        countMode = true;
        driverAltMode = false;
        labelThree.setText("نام راننده");
        codeLabel.setText("شناسه راننده");
        countLabel.setText("تعداد");
        nameLabelView.setText(driverName);
        captionText.setText(payerCode);
        if (!TextUtils.isEmpty(driverImageUrl)) {
            Picasso.get().load(driverImageUrl).into(avatarImage);
        }
        // loadCount and baseAmount both take the invoice amount at the moment this state is shown.
        // Changing invoiceAmount later does not update them.
        loadCount = invoiceAmount;
        baseAmount = invoiceAmount;

        // invoiceAmount is divided by 10 for display, using integer division. For example, 125000
        // shows as 12500 and 1255 shows as 125.
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Same as showDriverState without the avatar border and shadow styling. It sets driverAltMode
     * instead of driverMode.
     */
    void showDriverAltState() {
        contentLayout2.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);

        driverMode = false;
        routeMode = false;
        countMode = false;
        driverAltMode = true;
        labelThree.setText("نام راننده");
        codeLabel.setText("شناسه راننده");
        nameLabelView.setText(merchantName);
        captionText.setText(driverCodeValue);
        if (!TextUtils.isEmpty(driverImageUrl2)) {
            Picasso.get().load(driverImageUrl2).into(avatarImage);
        }
        amountInput.setGravity(Gravity.CENTER);
        amountInput.setEnabled(true);
        amountInput.setCursorVisible(true);
        amountInput.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        amountInput.requestFocus();
        amountInput.setText("0");
        amountInput.setSelection(amountInput.getText().length());

        amountLocked = true;
    }

    /**
     * Rebuilds routeList from pendingTitles each time, so calling it again does not duplicate
     * routes.
     */
    void showRouteState(String triplNum, String score, String nowTime, String totalTime) {
        List<String> temp = new ArrayList<>();
        routeList.clear();
        // Route entries start at index 16, six values per route
        for (int i = 16; i < inquiryResult.size(); i++) {
            if (temp.size() < 6) {
                String x = inquiryResult.get(i);
                temp.add(x);

                if (temp.size() == 6) {
                    // Argument order is value 0, then 2, 4, 5 as strings, then 1 and 3 as ints.
                    // The last argument, false, is a boolean.
                    TehranTaxiLineDataItem billItem = new TehranTaxiLineDataItem(temp.get(0),
                            temp.get(2),
                            temp.get(4),
                            temp.get(5),
                            Integer.parseInt(temp.get(1)),
                            Integer.parseInt(temp.get(3)),
                            false);
                    routeList.add(billItem);
                    temp.clear();
                }
            }
        }
        refreshParkTaxiList();
        carPlateLayout.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        driverMode = false;
        routeMode = true;
        countMode = false;
        driverAltMode = false;

        labelThree.setText("نام راننده");
        codeLabel.setText("تاکسی");
        countLabel.setText("تعداد");
        nameLabelView.setText(driverName);
        captionText.setText(taxiCode);

        field1Text.setText(triplNum);
        codeView.setText(score);
        field3Text.setText(nowTime);
        field4Text.setText(totalTime);

        // Only the first route feeds the header text. A destination that is empty or the literal
        // "null" leaves only the origin shown.
        if (routeList.size() > 0) {
            addressLabel.setText("مسیر");
            String theTextInfo = routeList.get(0).getSource();
            if (routeList.get(0).getDestination().equals("null") || routeList.get(0).getDestination().equals("")) {
            } else {
                theTextInfo += " - " + routeList.get(0).getDestination();
            }
            discountText.setText(theTextInfo);
        } else {
            // With no routes, the content block is hidden and the amount reset to "0".
            contentLayout2.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            amountInput.setText("0");
        }
        if (!TextUtils.isEmpty(driverImageUrl)) {
            Picasso.get().load(driverImageUrl).into(avatarImage);
        }
    }

    /**
     * Fills the plate header, then parses violations out of er. The amount field shows "----"
     * because no single amount is entered here.
     */
    void showCarTariffs(List<String> er) {
        List<String> temp = new ArrayList<>();
        amountInput.setText("----");
        // Any vehicleType other than "CAR", including the default "", uses the motorcycle plate
        // fields.
        if (selectedVehicleType.equals("CAR")) {
            field1Text.setText(licensePlate1);
            field3Text.setText(licensePlate3);
            field4Text.setText(licensePlate4);
            // This plate value replaces the middle plate text with an icon.
            if (licensePlate2.equals("معلولین")) {
                codeView.setVisibility(View.GONE);
                checkImage.setVisibility(View.VISIBLE);
                checkImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_maloolin));
            } else {
                checkImage.setVisibility(View.GONE);
                codeView.setVisibility(View.VISIBLE);
                codeView.setText(licensePlate2);
            }
        } else {
            licensePlateMotor1.setText(motorPlate1);
            codeText.setText(barcodeText);
        }
        // Violation entries start at index 11, twelve values per violation
        for (int i = 11; i < er.size(); i++) {
            if (temp.size() < 12) {
                String x = er.get(i);
                temp.add(x);

                if (temp.size() == 12) {
                    ViolationDataItem billItem = new ViolationDataItem(Integer.parseInt(temp.get(0)),
                            temp.get(1),
                            temp.get(2),
                            temp.get(3),
                            temp.get(4),
                            temp.get(5),
                            temp.get(6),
                            temp.get(7),
                            Boolean.parseBoolean(temp.get(8)),
                            Boolean.parseBoolean(temp.get(9)),
                            Boolean.parseBoolean(temp.get(10)),
                            temp.get(11));
                    billItems7.add(billItem);
                    temp.clear();
                }
            }
        }
        expiryView.setVisibility(View.VISIBLE);
        expiryView.setText("تعداد کل تخلف: " + billItems7.size());
        totalDebtText.setVisibility(View.VISIBLE);
        // er.get(4) holds the total debt. It is shown divided by 10 with integer division, for
        // example 1250000 becomes 125000. This throws if er has fewer than five values or that
        // value is not numeric.
        totalDebtText.setText("مبلغ کل بدهی: " + AppUtils.formatAmount(Integer.parseInt(er.get(4)) / 10) + " تومان");
        setProgressVisible(false);
    }

    // ── Payment dispatcher ────────────────────────────────────────────────────

    void submitPayment() {
        if (originActivity.equals("ViolationPaymentActivity")) {
            AnalyticsLogger.trackEvent("lvshz", String.valueOf(invoiceAmount), "");
            new ViolationPaymentTask().execute();

        } else if (originActivity.equals("MarketPlaceActivity")) {
            AnalyticsLogger.trackEvent("utgnx", String.valueOf(invoiceAmount), "");
            new MarketPlacePaymentTask().execute();


        } else if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
            if (debtType.equals("PayToll")) {
                AnalyticsLogger.trackEvent("qjqxz", String.valueOf(invoiceAmount), "");
                AnalyticsLogger.logEvent(context, "pay_toll_payment_request", String.valueOf(invoiceAmount), "");
                new VehiclePaymentTask().execute();

            } else if (debtType.equals("TehranTraffic")) {
                AnalyticsLogger.trackEvent("jdpsl", String.valueOf(invoiceAmount), "");
                AnalyticsLogger.logEvent(context, "tehran_traffic_payment_request", String.valueOf(invoiceAmount), "");
                new PlatePaymentTask().execute();

            } else if (debtType.equals("SidePark")) {
                AnalyticsLogger.trackEvent("aisuv", String.valueOf(invoiceAmount), "");
                AnalyticsLogger.logEvent(context, "side_park_request_payment", String.valueOf(invoiceAmount), "");
                new VehicleDebtPaymentTask().execute();

            } else if (debtType.equals("FanToll")) {
                new FanTollPurchaseTask().execute();

            } else if (debtType.equals("CarTax")) {
                new PlatePaymentTask2().execute();

            }
        } else if (originActivity.equals("TaxiPaymentActivity")) {
            // The taxi amount is checked against a limit read from preferences. parseInt throws if
            // that value is missing or not numeric. Exceeding the limit, or amountLocked being
            // set, shows the dialog and starts no task.
            if (invoiceAmount > Integer.parseInt(preferences.getValue("maximum_amount_taxi_fare"))
                    || amountLocked) {
                //show error message
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                blurView.setVisibility(View.VISIBLE);
                // The dialog states the amount both as digits and in words, each using
                // invoiceAmount divided by 10.
                MessageScreen.unsuccessfulMessageScreen(context, hostActivity, "unsuccessful", "taxiChangeAmountRent", getString(R.string.error),
                        "مبلغ قابل پرداخت: " + AppUtils.formatAmount(invoiceAmount / 10) + " تومان" + "\n" +
                                currencyFormatter.toWords(String.valueOf((invoiceAmount / 10))) + "تومان"
                );
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                if (driverMode) {
                    AnalyticsLogger.trackEvent("dbhxp", String.valueOf(invoiceAmount), "");
                    new MashhadTaxiPaymentTask().execute();

                } else if (routeMode) {
                    AnalyticsLogger.trackEvent("synlp", String.valueOf(invoiceAmount), "");
                    new TehranTaxiPaymentTask().execute();

                } else if (countMode) {
                    new RialTaxiPaymentTask().execute();

                } else if (driverAltMode) {
                    new TabrizlyTaxiPaymentTask().execute();
                }
            }

        } else if (originActivity.equals("QRScanActivity") ||
                (originActivity.equals("CharityActivity") && !charityCode.equals("pooyeshe_mardomi"))) {
            if (originActivity.equals("QRScanActivity")) {
                AnalyticsLogger.trackEvent("qabdd", String.valueOf(invoiceAmount), "");
            } else if (originActivity.equals("CharityActivity")) {
                AnalyticsLogger.trackEvent("mcvrf", String.valueOf(invoiceAmount), "");
            }
            new ServicePaymentTask().execute();

        } else if (originActivity.equals("CharityActivity") && charityCode.equals("pooyeshe_mardomi")) {
            new CharityPaymentTask().execute();

        } else if (originActivity.equals("AvandProductDetailListActivity")) {
            new ProductPaymentTask().execute();
        } else if (originActivity.equals("CoronaSpecificProductsActivity")) {
            new PaymentTask2().execute();

        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            if (originActivity.equals("OperatorChargeActivity")) {
                AnalyticsLogger.trackEvent("zsstn", String.valueOf(invoiceAmount), "");
            } else if (originActivity.equals("InternetPackageActivity")) {
                AnalyticsLogger.trackEvent("pqjuw", String.valueOf(invoiceAmount), "");
            }
            new OperatorPaymentTask().execute();

        } else if (originActivity.equals("BillingActivity")) {
            AnalyticsLogger.trackEvent("bhesz", String.valueOf(invoiceAmount), "");
            new BillPaymentTask().execute();

        } else if (originActivity.equals("ETFAmountActivity")) {
            new PaymentTask19().execute();

        } else if (originActivity.equals("IranticActivity")) {
            AnalyticsLogger.trackEvent("rttgk", String.valueOf(invoiceAmount), "");
            new CinemaTicketPurchaseTask().execute();

        } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
            AnalyticsLogger.trackEvent("zucmx", String.valueOf(invoiceAmount), "");
            new RidePaymentTask().execute();

        } else if (originActivity.equals("QRMetroMashhadActivity") || originActivity.equals("BRTMashhadActivity")) {
            if (originActivity.equals("QRMetroMashhadActivity")) {
                AnalyticsLogger.trackEvent("bbrmn", String.valueOf(invoiceAmount), "");
            } else if (originActivity.equals("BRTMashhadActivity")) {
                AnalyticsLogger.trackEvent("tggjj", String.valueOf(invoiceAmount), "");
            }
            // This is the only task here that is given an argument, noteExtra.
            new PaymentRequestTask().execute(noteExtra);

        } else if (originActivity.equals("MobileChargePayActivity")) {
            new PaymentTask().execute();

        } else if (originActivity.equals("AIOActivity")) {
            new TopUpPaymentTask().execute();

        } else if (originActivity.equals("InsuranceActivity")) {
            AnalyticsLogger.trackEvent("gauer", String.valueOf(invoiceAmount), "");
            new InsurancePaymentTask().execute();

        } else if (originActivity.equals("IrancellSimCardActivity")) {
            new BusTicketPaymentTask().execute();

        } else if (originActivity.equals("GateChargeAmountListActivity")) {
            new GateChargePaymentTask().execute();

        } else if (originActivity.equals("OneWayTicketTicketTypeActivity")) {
            new OneWayInputPaymentTask().execute();

        } else if (originActivity.equals("TehranTicketOneWayTicketActivity")) {
            new OneWayPaymentTask().execute();

        } else if (originActivity.equals("TaraWalletCashInActivity")) {
            new PayWithReceiptTask().execute();

        } else if (originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-phone") ||
                originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                originActivity.equals("AddNewBillActivity-Renovation")) {


            // Electricity bills use their own task. Every other bill type falls through to
            // GhabzinoBillPaymentTask, including types that match no branch, which keep the
            // previous serviceType.
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                AnalyticsLogger.trackEvent("lwkmh", String.valueOf(invoiceAmount), "");
                AnalyticsLogger.logEvent(context, "El_bill_payment_request", "", "");

                new TimedPaymentTask().execute();

            } else {
                if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                    AnalyticsLogger.trackEvent("shwsf", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "WA_bill_payment_request", "", "");

                    // serviceType must be set before GhabzinoBillPaymentTask runs, because this
                    // branch sets nothing else for it.
                    serviceType = "آب";
                } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    AnalyticsLogger.trackEvent("cskdj", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "GA_bill_payment_request", "", "");

                    serviceType = "گاز";
                } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                    AnalyticsLogger.trackEvent("ntbqm", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "MCI_bill_payment_request", "", "");

                    serviceType = "همراه اول";
                } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                    AnalyticsLogger.trackEvent("pqiap", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "MTN_bill_payment_request", "", "");

                    serviceType = "ایرانسل";
                } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                    AnalyticsLogger.trackEvent("kbmlx", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "RGHTL_bill_payment_request", "", "");

                    serviceType = "رایتل";
                } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                    AnalyticsLogger.trackEvent("wywjx", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "TC_bill_payment_request", "", "");

                    serviceType = "تلفن ثابت";
                } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    // This bill type sets serviceType but logs no analytics events.
                    serviceType = "تلفن فناپ تلکام";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
                    AnalyticsLogger.trackEvent("hwduh", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_RT_bill_payment_request", "", "");

                    serviceType = "عوارض مسکونی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
                    AnalyticsLogger.trackEvent("gsbrp", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_RWT_bill_payment_request", "", "");

                    serviceType = "پسماند مسکونی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
                    AnalyticsLogger.trackEvent("hsezw", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_BT_bill_payment_request", "", "");

                    serviceType = "عوارض کسبی";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
                    AnalyticsLogger.trackEvent("tavec", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_BWT_bill_payment_request", "", "");

                    serviceType = "پسماند کسبی";
                }

                new GhabzinoBillPaymentTask().execute();
            }
        } else if (originActivity.equals("ArpaWebViewActivity") || originActivity.equals("WishTreeWebViewActivity")
                || originActivity.equals("PayWebViewActivity")) {
            new PayTask().execute();


        }
        // Runs after every branch, including when no task was started.
        AppUtils.hideKeyboard(hostActivity, context);
    }
    String ticketDescription;
    int insuranceId;
    int selectedGiftAmount;
    int insuranceBaseAmount;
    int giftPayableAmount;
    int loanAmount;
    int selectedLoanAmount;
    int loanPayableAmount;
    int midTermBaseAmount;
    int finalTermBaseAmount;
    boolean alreadyPaid;
    boolean alreadyPaidAlternate;
    TextView ticketDescriptionText;
    Button giftButton;
    String referenceId;
    LinearLayout layoutInsuranceAmount;
    TextView ticketTitleText;
    Button loanButton;
    TextView passengerTypeText;
    TextView voucherActionText;
    TextView ticketSubtitleText;
    EditText insuranceVoucherCodeInput;
    TextView ticketDetailText;
    LinearLayout contentLayout4;
    ImageView logoView;
    ImageView disabledIcon;
    TextView billPaidText;
    String ticketTitle;
    String passengerType;
    String ticketSubtitle;
    String ticketDetail;
    List<String> giftHashes = new ArrayList<>();
    List<String> giftDelegatorIds = new ArrayList<>();
    String pendingMessage = "";
    List<String> accountIds = new ArrayList<>();
    String contractId = "";
    boolean isAmountEditable = false;
    int contractRequestCode = 666;
    int detailRequestCode = 99;
    int ratingRequestCode = 101;
    int ratingSkipRequestCode = 102;
    int billRequestCode2 = 103;
    int receiptRequestCode3 = 104;
    int paymentRequestCode = 108;
    int cashInRequestCode = 109;
    int receiptRequestCode2 = 111;
    int contractRequestCodeAlt = 112;
    int planRequestCode = 113;
    int requestCodeMonth = 114;
    int marketRequestCode = 122;
    int paymentRequestCode2 = 116;
    int mainRequestCode = 117;
    int requestCodePanel = 118;
    int finishRequestCode = 119;
    int exitRequestCode = 120;
    int closeRequestCode = 121;

    // Refreshes the credit balance
    private class CreditRefresher implements TaskCallback<List<String>> {
        AsyncTaskHelper loader = new AsyncTaskHelper(PaymentActivity.this.context);
        CreditViewUpdater adapter = new CreditViewUpdater(PaymentActivity.this.context);

        public void refreshCredit() {
            PaymentActivity.this.contentLayout6.setVisibility(View.INVISIBLE);
            PaymentActivity.this.progressIndicator.setVisibility(View.VISIBLE);
            loader.new GetCreditTask(PaymentActivity.this.context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> list) {
            adapter.updateGetCreditUI(list);
        }
    }

    /**
     * Removes the applied insurance voucher. The loading dialog is reused if already shown and
     * cleared in both callbacks, so the next request creates a fresh one.
     */
    void removeInsuranceVoucherCode(Api api) {
        try {
            Call call = api.removeInsuranceVoucherCode(preferences.getSecureValue("access_token"), String.valueOf(insuranceId));
            if (progressDialog == null) {
                (progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context)).show();
            }
            Log.d("OniPod", "post request URL: " + call.request().url());
            call.enqueue(new Callback<InsuranceVoucherCodeResponse.Response>() {
                @Override
                public void onFailure(Call<InsuranceVoucherCodeResponse.Response> call, Throwable throwable) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    common.AppUtils.showMessage(PaymentActivity.this.context, throwable.getMessage());
                }

                @Override
                public void onResponse(Call<InsuranceVoucherCodeResponse.Response> call,
                        Response<InsuranceVoucherCodeResponse.Response> response) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {
                            // The code is removed: offer applying it again and restore the base amount
                            PaymentActivity.this.voucherActionText.setText("\u0627\u0639\u0645\u0627\u0644 \u06a9\u062f");
                            PaymentActivity activity = PaymentActivity.this;
                            // Removing the code restores the pre-voucher price, so totalAmount
                            // must be reset from insuranceBaseAmount and not from the field. The
                            // field shows a tenth of it, e.g. 125000 is shown as 12500.
                            int amount = activity.totalAmount = activity.insuranceBaseAmount;
                            activity.amountInput.setText(common.AppUtils.formatAmount(amount / 10));
                        } else {
                            PaymentActivity.blurView.setVisibility(View.VISIBLE);
                            // The shared handler gets the first chance to act on the error code.
                            // The generic error dialog is shown only when it returns false.
                            if (!ErrorHandler.handleError(PaymentActivity.hostActivity, PaymentActivity.this.context,
                                    response.body().getCode(), response.body().getMessage())) {
                                PaymentActivity activity = PaymentActivity.this;
                                MessageScreen.unsuccessfulMessageScreen(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                        activity.getString(com.lantatix.mobilemancard.R.string.error), response.body().getMessage());
                                PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                        com.lantatix.mobilemancard.R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            // For non-2xx replies, the message is read from the JSON error body. A
                            // missing or unparsable body falls back to the network-error notice.
                            String string = new JSONObject(response.errorBody().string()).getString("message");
                            PaymentActivity.blurView.setVisibility(View.VISIBLE);
                            PaymentActivity activity = PaymentActivity.this;
                            MessageScreen.unsuccessfulMessageScreen(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                    activity.getString(com.lantatix.mobilemancard.R.string.error), string);
                            PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                    com.lantatix.mobilemancard.R.anim.slide_out_up);
                        } catch (Exception e) {
                            PaymentActivity.this.showNetworkError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting the final term switches the bill and payment ids and the base amount to the
     * final-term set, and resets gift and loan. The pay button is disabled when that term is
     * already paid.
     */
    void selectFinalTerm() {
        if (finalTermPaid) {
            billPaidText.setVisibility(View.VISIBLE);
            payButton.setEnabled(false);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            billPaidText.setVisibility(View.GONE);
            payButton.setEnabled(true);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        // Gift and loan are unticked because their payable amounts were taken from the previous
        // term's total.
        giftCheckBox.setChecked(false);
        loanCheckBox.setChecked(false);
        cashRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        cardRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        cashRadio.setChecked(true);
        cardRadio.setChecked(false);
        cashRadio.setTextColor(Color.parseColor("#5f6267"));
        cardRadio.setTextColor(Color.parseColor("#858585"));
        cashRadio.setTypeface(selectedTypeface);
        cardRadio.setTypeface(unselectedTypeface);
        billIdentifier = finalTermBillId;
        paymentIdentifier = finalTermPaymentId;
        int amount = totalAmount = finalTermAmount;
        amountInput.setText(common.AppUtils.formatAmount(amount / 10));
    }

    /**
     * Mirror of selectFinalTerm for the mid term, driven by alreadyPaidAlternate and the mid-term
     * ids and amount.
     */
    void selectMidTerm() {
        if (midTermPaid) {
            billPaidText.setVisibility(View.VISIBLE);
            payButton.setEnabled(false);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            billPaidText.setVisibility(View.GONE);
            payButton.setEnabled(true);
            payButton.setTextColor(ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        giftCheckBox.setChecked(false);
        loanCheckBox.setChecked(false);
        cardRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        cashRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        cardRadio.setChecked(true);
        cashRadio.setChecked(false);
        cardRadio.setTextColor(Color.parseColor("#5f6267"));
        cashRadio.setTextColor(Color.parseColor("#858585"));
        cardRadio.setTypeface(selectedTypeface);
        cashRadio.setTypeface(unselectedTypeface);
        billIdentifier = midTermBillId;
        paymentIdentifier = midTermPaymentId;
        int amount = totalAmount = midTermAmount;
        amountInput.setText(common.AppUtils.formatAmount(amount / 10));
    }

    /**
     * Sends the entered voucher code for this insurance id. Any exception while building the
     * request is only logged, and no dialog is shown in that case.
     */
    void applyInsuranceVoucherCode(Api api) {
        try {
            JSONObject object = new JSONObject();
            object.put("VoucherCode", insuranceVoucherCodeInput.getText().toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            Call call = api.setInsuranceVoucherCode(preferences.getSecureValue("access_token"), String.valueOf(insuranceId), body);
            if (progressDialog == null) {
                (progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context)).show();
            }
            Log.d("OniPod", "post request URL: " + call.request().url());
            Log.d("OniPod", "post request requestBody: " + object.toString());
            call.enqueue(new Callback<InsuranceVoucherCodeResponse.Response>() {
                @Override
                public void onFailure(Call<InsuranceVoucherCodeResponse.Response> call, Throwable throwable) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    common.AppUtils.showMessage(PaymentActivity.this.context, throwable.getMessage());
                }

                @Override
                public void onResponse(Call<InsuranceVoucherCodeResponse.Response> call,
                        Response<InsuranceVoucherCodeResponse.Response> response) {
                    ProgressDialog dialog = PaymentActivity.this.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        PaymentActivity.this.progressDialog.dismiss();
                        PaymentActivity.this.progressDialog = null;
                    }
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {
                            // The code is applied: offer removing it and show the discounted amount
                            PaymentActivity.this.voucherActionText.setText("\u062d\u0630\u0641 \u06a9\u062f");
                            // While a voucher is applied, the server's final amount replaces
                            // totalAmount. Gift and loan payable amounts computed afterwards
                            // derive from this discounted value.
                            PaymentActivity.this.totalAmount = response.body().getData().getFinalAmount();
                            PaymentActivity activity = PaymentActivity.this;
                            activity.amountInput.setText(common.AppUtils.formatAmount(activity.totalAmount / 10));
                        } else {
                            PaymentActivity.blurView.setVisibility(View.VISIBLE);
                            if (!ErrorHandler.handleError(PaymentActivity.hostActivity, PaymentActivity.this.context,
                                    response.body().getCode(), response.body().getMessage())) {
                                PaymentActivity activity = PaymentActivity.this;
                                MessageScreen.unsuccessfulMessageScreen(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                        activity.getString(com.lantatix.mobilemancard.R.string.error), response.body().getMessage());
                                PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                        com.lantatix.mobilemancard.R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            String string = new JSONObject(response.errorBody().string()).getString("message");
                            PaymentActivity.blurView.setVisibility(View.VISIBLE);
                            PaymentActivity activity = PaymentActivity.this;
                            MessageScreen.unsuccessfulMessageScreen(activity.context, PaymentActivity.hostActivity, "unsuccessful", "",
                                    activity.getString(com.lantatix.mobilemancard.R.string.error), string);
                            PaymentActivity.this.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                    com.lantatix.mobilemancard.R.anim.slide_out_up);
                        } catch (Exception e) {
                            PaymentActivity.this.showNetworkError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showTicketInfo8() {
        ticketTitleText.setText(ticketTitle);
        ticketSubtitleText.setText(ticketSubtitle);
        ticketDetailText.setText(ticketDetail);
        // One passenger type is shown as an icon instead of text, and every other type is shown as
        // text.
        if (passengerType.equals("\u0645\u0639\u0644\u0648\u0644\u06cc\u0646")) {
            passengerTypeText.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.VISIBLE);
            disabledIcon.setBackground(ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_maloolin));
        } else {
            disabledIcon.setVisibility(View.GONE);
            passengerTypeText.setVisibility(View.VISIBLE);
            passengerTypeText.setText(passengerType);
        }
        // Both an empty description and the literal string "null" hide the description row.
        if (!ticketDescription.equals("") && !ticketDescription.equals("null")) {
            ticketDescriptionText.setText(ticketDescription);
        } else {
            ticketDescriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the blur overlay and dismisses both loading dialogs, then resets them to null so later
     * calls create new ones.
     */
    void showNetworkError() {
        blurView.setVisibility(View.GONE);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        common.AppUtils.showMessage(context, getString(com.lantatix.mobilemancard.R.string.network_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == giftRequestCode) {
            // Cancelling unticks the checkbox
            // so the UI does not show an option that was never confirmed.
            if (resultCode == RESULT_OK) {
                giftHashes = intent.getStringArrayListExtra("giftHash");
                giftDelegatorIds = intent.getStringArrayListExtra("giftDelegatorId");
                // If the extra is absent, giftAmount and selectedGiftAmount both become -1.
                int amount = giftAmount = intent.getIntExtra("giftAmount", -1);
                // The amount the poll lowers is captured from the current invoice at the moment the
                // gift screen returns. It is a tenth of invoiceAmount, e.g. 125000 gives 12500, so
                // later changes to the invoice do not update it.
                giftAmountTomans = invoiceAmount / 10;
                selectedGiftAmount = amount;
                handler.post(pollRunnable);
            } else if (resultCode == RESULT_CANCELED) {
                giftCheckBox.setChecked(false);
            }
        } else if (requestCode == contractRequestCode) {
            if (resultCode == RESULT_OK) {
                contractId = intent.getStringExtra("contractId");
                // The chosen plan is sent as additionalInfo2, as the single-plan choice sends it.
                additionalInfo2 = intent.getStringExtra("planId");
                // Same tenth-of-invoice snapshot as the gift case. The loan credit is taken from
                // bankAmount as it stands, not from the result intent.
                contractAmountTomans = invoiceAmount / 10;
                giftAmount2 = bankAmount;
                handler.post(pollRunnable);
            } else if (resultCode == RESULT_CANCELED) {
                loanCheckBox.setChecked(false);
            }
        } else if (requestCode == detailRequestCode && resultCode == RESULT_OK) {
            if (intent.getBooleanExtra("data", false)) {
                submitPayment();
            }
        } else if (requestCode == 100) {
            if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                if (debtType.equals("PayToll")) {
                    new DebtLoadTask().execute();
                }
            } else {
                // The charge screen's static host reference may be null when that screen was not
                // opened. Only a live one is finished before leaving.
                Activity chargeActivity = MobileChargePayActivity.hostActivity;
                if (chargeActivity != null) {
                    chargeActivity.finish();
                }
                onBackPressed();
            }
        } else if (requestCode == requestCodeMonth) {
            new DebtLoadTask().execute();
        } else if (requestCode != ratingRequestCode && requestCode != ratingSkipRequestCode && requestCode != billRequestCode2) {
            if (requestCode != receiptRequestCode2 && requestCode != contractRequestCodeAlt && requestCode != cashInRequestCode
                    && requestCode != receiptRequestCode3 && requestCode != billRequestCode && requestCode != chargeRequestCode
                    && requestCode != paymentRequestCode && requestCode != marketRequestCode && requestCode != paymentRequestCode2
                    && requestCode != mainRequestCode && requestCode != finishRequestCode && requestCode != exitRequestCode
                    && requestCode != planRequestCode) {
                // Receipt and close codes only report success to the caller and leave. The panel
                // code also forwards the transaction and invoice ids.
                if (requestCode != receiptRequestCode && requestCode != closeRequestCode) {
                    if (requestCode == requestCodePanel) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("transactionId", intent.getStringExtra("transactionId"));
                        resultIntent.putExtra("invoiceId", intent.getStringExtra("invoiceId"));
                        setResult(RESULT_OK, resultIntent);
                        onBackPressed();
                    } else if (requestCode == 10 && resultCode == RESULT_OK) {
                        // the fare above the maximum, accepted on the prompt, is paid by the taxi's own task
                        if (driverMode) {
                            analytics.AnalyticsLogger.logEvent("dbhxp", String.valueOf(totalAmount), "");
                            new MashhadTaxiPaymentTask().execute();
                        } else if (routeMode) {
                            analytics.AnalyticsLogger.logEvent("synlp", String.valueOf(totalAmount), "");
                            new TehranTaxiPaymentTask().execute();
                        } else if (countMode) {
                            new RialTaxiPaymentTask().execute();
                        } else if (driverAltMode) {
                            new TabrizlyTaxiPaymentTask().execute();
                        }
                    }
                } else {
                    setResult(RESULT_OK, new Intent());
                    onBackPressed();
                }
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                // An existing
                // main screen is reused and everything above it is cleared, rather than a new one
                // being stacked.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
                onBackPressed();
            }
        } else {
            // Counts how often the user went through the comment screens
            String counter = preferences.getValue("commentedCounter");
            // The first visit stores "0", not "1", so the stored count is one less than the number
            // of visits. Any non-numeric stored value makes parseInt throw here.
            if (counter.equals("")) {
                preferences.setValue("commentedCounter", "0");
            } else {
                preferences.setValue("commentedCounter", String.valueOf(Integer.parseInt(counter) + 1));
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is also called from code paths above after setResult. The result code set
        // earlier is kept, except when the origin is the wallet cash-in screen, which always
        // receives RESULT_CANCELED.
        super.onBackPressed();
        if (originActivity.equals("TaraWalletCashInActivity")) {
            setResult(RESULT_CANCELED, new Intent());
        }
        finish();
        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_from_top,
                com.lantatix.mobilemancard.R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        // The passenger count is parsed before the switch, so every click handled here, not just
        // the quantity buttons, needs codeInput to hold an integer.
        int passengerCount = Integer.parseInt(codeInput.getText().toString());
        switch (view.getId()) {
            case com.lantatix.mobilemancard.R.id.btnDecreaseNumberPassenger:
                decreaseQuantity(passengerCount);
                break;
            case com.lantatix.mobilemancard.R.id.btnIncreaseNumberPassenger:
                changeQuantity(passengerCount);
                break;
            case com.lantatix.mobilemancard.R.id.btnInsuranceVoucherCode:
                {
                    // Gift and loan selections are cleared first because their payable amounts
                    // were computed from the previous amount, which the voucher call is about to
                    // change.
                    giftCheckBox.setChecked(false);
                    loanCheckBox.setChecked(false);
                    Api api = com.lantatix.mobilemancard.services.api.RetrofitClient.getInstance().getApi();
                    // The label text doubles as the voucher state. The apply text means no code is
                    // active, and any other text means one is applied and this tap removes it. The
                    // callbacks above switch the label only on success, so a failed call leaves
                    // the state unchanged.
                    if (voucherActionText.getText().equals("\u0627\u0639\u0645\u0627\u0644 \u06a9\u062f")) {
                        applyInsuranceVoucherCode(api);
                        break;
                    }
                    removeInsuranceVoucherCode(api);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.btnRefreshCredit:
                new CreditRefresher().refreshCredit();
                break;
            case com.lantatix.mobilemancard.R.id.btnTicketNumber:
                {
                    String message = "";
                    // Seat rows and seat numbers are paired by index, as the cinema screen sends
                    // them. Each pair becomes one "row - seat" line.
                    for (int i = 0; i < seatNumbers.size(); i++) {
                        message = message + seatRows.get(i) + " - " + String.valueOf(seatNumbers.get(i)) + "\n";
                    }
                    blurView.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, IranticSeatsNumberActivity.class);
                    intent.putExtra("ticketNumber", message);
                    startActivity(intent);
                    overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                            com.lantatix.mobilemancard.R.anim.slide_out_up);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.chkBoxSelectDeselect:
                // Debt reloads only run once the initial selection has finished. Before that, taps
                // on the select-all box are ignored.
                if (isSelectionDone) {
                    if (selectDeselectCheckBox.isChecked()) {
                        selectDeselectCheckBox.setChecked(true);
                    } else {
                        selectDeselectCheckBox.setChecked(false);
                    }
                    // Each debt type has its own reload task. An unknown type does nothing.
                    if (debtType.equals("PayToll")) {
                        new PayTollPaymentTask().execute();
                        break;
                    }
                    if (debtType.equals("TehranTraffic")) {
                        new FineLoadTask().execute();
                        break;
                    }
                    if (debtType.equals("SidePark")) {
                        new SideParkPaymentTask().execute();
                        break;
                    }
                    if (debtType.equals("FanToll")) {
                        new DebtLoadTask().execute();
                    }
                }
                break;
            case com.lantatix.mobilemancard.R.id.rbtnFinalTermPhoneBill:
                selectFinalTerm();
                break;
            case com.lantatix.mobilemancard.R.id.rbtnMidTermPhoneBill:
                selectMidTerm();
                break;
            case com.lantatix.mobilemancard.R.id.txtBillMoreDetail:
                {
                    blurView.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, DetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("billType", billType);
                    // The casts rely on billKeys and billValues still being the ArrayList
                    // instances they were created as.
                    bundle.putStringArrayList("keys", (ArrayList) billKeys);
                    bundle.putStringArrayList("values", (ArrayList) billValues);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                            com.lantatix.mobilemancard.R.anim.slide_out_up);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtChangeAmountRent:
                {
                    // Entering a custom amount disables gift and loan, since their amounts are
                    // snapshots of the previous total. The passenger count is also reset to 1.
                    isAmountEditable = true;
                    giftCheckBox.setChecked(false);
                    loanCheckBox.setChecked(false);
                    giftButton.setEnabled(false);
                    loanButton.setEnabled(false);
                    codeInput.setText("1");
                    // The cursor is placed at the end of the existing text
                    // so typing appends to it.
                    this.amountInput.setGravity(Gravity.CENTER);
                    this.amountInput.setEnabled(true);
                    this.amountInput.setCursorVisible(true);
                    this.amountInput.setBackground(ContextCompat.getDrawable(context,
                            com.lantatix.mobilemancard.R.drawable.shape_edit_text));
                    this.amountInput.requestFocus();
                    EditText amountInput = this.amountInput;
                    amountInput.setSelection(amountInput.getText().length());
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtFanTollPayReport:
                {
                    new FanTollInquiryTask().execute();
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtPictureLastElectricBill:
                {
                    new LastDocumentTask().execute();
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtPreviousPaymentElectricBill:
                {
                    new PreviousPaymentTask().execute();
                    break;
                }
            case com.lantatix.mobilemancard.R.id.txtPreviousQRMetroMashhadPurchases:
                {
                    new BillInquiryTask().execute(noteExtra);
                    break;
                }
            default:
                break;
        }
    }
    Button addButton;
    Button decreasePassengerButton;
    ImageView gasIcon;
    String billCode = "";
    String operatorCode;
    TextView amountText3;
    TextView codeText2;
    TextView billInfoView;
    TextView codeHintView;
    TextView billMoreDetail;
    TextView billSubLabel;
    TextView buttonText;
    CheckBox fineCheckBox;
    String additionalInfo2 = "";
    List<String> giftResults = new ArrayList<>();
    static ArrayList<PayTollDataItem> debtItems = new ArrayList<>();
    String destinationAccount = "";
    String extraDescription = "";
    LinearLayout contentLayout5;

    /**
     * Reloads the user's credit. The content is hidden and a progress indicator shown while the
     * request runs, and the raw result list goes to `CreditViewUpdater`.
     */
    private class CreditRefresher9 implements TaskCallback<List<String>> {
        AsyncTaskHelper request = new AsyncTaskHelper(PaymentActivity.this.context);
        CreditViewUpdater parser = new CreditViewUpdater(PaymentActivity.this.context);

        public void refreshCredit() {
            contentLayout6.setVisibility(View.INVISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);
            // Runs the request in the background, and `onResult` is called with the response.
            request.new GetCreditTask(context, this).execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> list) {
            parser.updateGetCreditUI(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Portrait is forced only below API 26. On newer versions the manifest or the system
        // decides the orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Resizes the layout for the keyboard but keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        hostActivity = hostActivity2 = currentActivity = activityInstance = PaymentActivity.this;
        context = PaymentActivity.this;
        // The shared `SessionStore` needs this activity as its context before any value is read
        // or stored.
        preferences.setContext(PaymentActivity.this);

        new ActivityHelper(context).initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();

        Intent intent = getIntent();
        intent.getAction();
        Uri launchData = intent.getData();
        // Launched from a URI. The origin and operator come from the `oa` and `pi` query
        // parameters, and the price is stored for later use. Without URI data, the extras bundle
        // is used instead.
        if (launchData != null) {
            originActivity = launchData.getQueryParameter("oa");
            operatorCode = launchData.getQueryParameter("pi");
            preferences.putValue("qrTicketPrice", launchData.getQueryParameter("price"));
            new CreditRefresher9().refreshCredit();
            // The lookup waits 400 ms so that it starts after the credit refresh has begun.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new BillLookupCallback().load();
                }
            }, 400);
        } else {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                populateFromBundle(data);
            }
        }

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The listener is removed while the text is reformatted and added back
                    // afterwards. Otherwise `setText` would call `afterTextChanged` again without
                    // end.
                    amountInput.removeTextChangedListener(this);
                    String current = editable.toString();
                    if (current.contains(",")) {
                        current = current.replaceAll(",", "");
                    }
                    // Reformatting and recalculation are skipped while the gift or loan box is
                    // checked, so the amount set by those flows is not overwritten by typing.
                    if (current.length() > 0 && !editable.toString().equals("0") && !checkBox.isChecked() && !loanCheckBox.isChecked()) {
                        int parseInt = Integer.parseInt(current);
                        amountInput.setText(AppUtils.formatAmount(parseInt));
                        amountInput.setSelection(amountInput.getText().length());
                        // the stored amount is ten times the typed one, keeping its last digit
                        invoiceAmount = (parseInt * 10) + (invoiceAmount % 10);
                        // `baseAmount` follows the typed amount only when no gift is applied.
                        if (!checkBox.isChecked()) {
                            baseAmount = invoiceAmount;
                        }
                    } else if (editable.toString().equals("0") && !checkBox.isChecked() && !loanCheckBox.isChecked()) {
                        invoiceAmount = 0;
                    }
                    amountInput.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    amountInput.addTextChangedListener(this);
                }
            }
        });

        // The button bounds are read once, here, and reused for every touch.
        final float payButtonX = payButton.getX();
        final float payButtonY = payButton.getY();
        payButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // only act when the finger is released inside the button
                        if (x >= payButtonX && x <= payButtonX + payButton.getWidth() && y >= payButtonY &&
                                y <= payButtonY + payButton.getHeight()) {
                            // The checks run in order and only the first match acts. Each branch
                            // either shows a message, opens another screen, or, in the final
                            // branch, starts the password check and payment.
                            if (amountInput.getText().toString().length() == 0) {
                                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                            } else if ((PaymentActivity.this.originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                    originActivity.equals("AddNewBillActivity-Renovation")) && billPaid) {
                                AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            } else if (originActivity.equals("AddNewBillActivity-phone") && cardRadio.isChecked() && alreadyPaid) {
                                AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            } else if (originActivity.equals("AddNewBillActivity-phone") && cashRadio.isChecked() && alreadyPaidAlternate) {
                                AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
                            } else if (PaymentActivity.this.originActivity.equals("LicensePlateDebtPaymentActivity") && debtType.equals("PayToll") && selectedBills.size() >= 100 && debtItems.size() >= 100) {
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, hostActivity, "successfulOperation", "", getString(R.string.attention), "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0627\u06cc\u0646\u06a9\u0647 \u062a\u0639\u062f\u0627\u062f \u0628\u062f\u0647\u06cc \u0639\u0648\u0627\u0631\u0636\u06cc \u0634\u0645\u0627 \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 100 \u0645\u06cc\u200c\u0628\u0627\u0634\u062f\u060c \u0628\u062f\u0647\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062f\u0648 \u0645\u0631\u062d\u0644\u0647 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc \u06af\u06cc\u0631\u062f.");
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (invoiceAmount <= 0) {
                                AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
                            } else if ((PaymentActivity.this.originActivity.equals("AddNewBillActivity") || PaymentActivity.this.originActivity.equals("AddNewBillActivity-phone") || originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                                    originActivity.equals("AddNewBillActivity-Renovation")) && invoiceAmount > 0 && invoiceAmount < 10_000) {
                                AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u0632\u06cc\u0631 1,000 \u062a\u0648\u0645\u0627\u0646 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
                            } else if (originActivity.equals("ViolationPaymentActivity") && !preferences.getValue("violationPaymentConfirmation").
                                    equals("true")) {
                                blurView.setVisibility(View.VISIBLE);
                                startActivityForResult(new Intent(PaymentActivity.this.context, BillViolationPaymentConfirmationActivity.class), requestCodeMonth);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else {
                                new PasswordCheckTask().execute();
                            }
                        }
                        payButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pay_button));
                        AppUtils.hideKeyboard(hostActivity, context);
                        break;
                }
                // Returns false so the button still gets its normal touch handling after this
                // listener.
                return false;
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An empty or zero amount unchecks the box at once, so the gift flow never starts
                // without an amount.
                if (isChecked) {
                    if (amountInput.getText().toString().equals("")) {
                        AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                        checkBox.setChecked(false);
                        return;
                    }
                    if (invoiceAmount <= 0) {
                        AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                        checkBox.setChecked(false);
                        return;
                    } else {
                        // The gift box and the loan box are mutually exclusive. Checking one
                        // clears the other.
                        if (loanCheckBox.isChecked()) {
                            loanCheckBox.setChecked(false);
                        }
                        // The gift list opens only when there is credit to use. With zero credit
                        // the box stays checked and nothing opens.
                        if (creditTotal != 0) {
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, GiftListActivity.class);
                            Bundle b = new Bundle();
                            b.putStringArrayList("result", (ArrayList<String>) giftResult);
                            b.putString("originActivity", "PaymentActivity");
                            intent.putExtras(b);
                            startActivityForResult(intent, giftRequestCode);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // Unchecking stops any pending poll and shows the full credit and amount
                    // again. Example: a stored amount of 12345 is shown as 1,234. The text watcher
                    // then rebuilds the same 12345 from 12340 plus the kept last digit 5.
                    handler.removeCallbacks(pollRunnable);
                    if (creditTotal != 0) {
                        creditText.setText(AppUtils.formatAmount(creditTotal));
                    }
                    amountInput.setText(AppUtils.formatAmount((invoiceAmount / 10)));
                }
                AppUtils.hideKeyboard(hostActivity, context);
            }
        });
        loanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (amountInput.getText().toString().equals("")) {
                        AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                        loanCheckBox.setChecked(false);
                        return;

                    } else if (invoiceAmount <= 0) {
                        AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                        loanCheckBox.setChecked(false);
                        return;

                    } else {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                        // The loan flow starts only when there is bank credit. With zero bank
                        // credit the box stays checked and nothing happens.
                        if (bankAmount != 0) {
                            // With exactly one grantor and one plan, both are chosen without
                            // asking and polling starts right away. Otherwise the user picks on a
                            // separate screen, and the choice returns with `contractRequestCode`.
                            if (loanGrantors.size() == 1) {
                                contractId = loanGrantors.get(0).getId();
                                if (loanPlans.size() == 1) {
                                    additionalInfo2 = loanPlans.get(0).getId();
                                    // The contract amount is the stored amount divided by ten.
                                    // Example: 12345 gives 1234, and the integer division drops
                                    // the last digit.
                                    contractAmountTomans = invoiceAmount / 10;
                                    giftAmount2 = bankAmount;
                                    handler.post(pollRunnable);
                                } else {
                                    Intent intent = new Intent(context, LoanPlanActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("originActivity", "Activity");
                                    bundle.putString("contractId", contractId);
                                    bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                                    intent.putExtra("BUNDLE", bundle);
                                    startActivityForResult(intent, contractRequestCode);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            } else {
                                // The blur is shown only before the grantor picker. The
                                // single-grantor plan picker opens without it.
                                blurView.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, LoanGrantorActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("originActivity", "Activity");
                                bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                                bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                                intent.putExtra("BUNDLE", bundle);
                                startActivityForResult(intent, contractRequestCode);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    // Unchecking drops the chosen contract and plan so that a later payment does
                    // not use them.
                    contractId = "";
                    additionalInfo2 = "";
                    if (bankAmount != 0) {
                        dueText.setText(AppUtils.formatAmount(bankAmount));
                    }
                    amountInput.setText(AppUtils.formatAmount((invoiceAmount / 10)));
                }
                AppUtils.hideKeyboard(hostActivity, context);
            }
        });

        captionText.setOnClickListener(this);
        txtFanTollPayReport.setOnClickListener(this);
        codeText2.setOnClickListener(this);
        amountText3.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        decreasePassengerButton.setOnClickListener(this);
        cardRadio.setOnClickListener(this);
        cashRadio.setOnClickListener(this);
        selectDeselectCheckBox.setOnClickListener(this);
        fineCheckBox.setOnClickListener(this);
        billMoreDetail.setOnClickListener(this);
        changeAmountRent.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        codeHintView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static reference so that the destroyed screen's view is not kept alive.
        blurView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any blur shown before opening another screen is removed when this screen returns. This
        // needs `blurView` to be set again by `onCreate` before this point.
        blurView.setVisibility(View.GONE);

        // Credit is reloaded only if it has not been loaded yet in this app run.
        if (!App.creditLoaded)
            new CreditRefresher9().refreshCredit();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(selectedTypeface);

        // `&&` binds tighter than `||`. Payment resumes either when returning from the card
        // gateway with the gateway low-credit flag set, or whenever the general low-credit flag is
        // set.
        if (preferences.getValue("runAppPath").equals("fromIPG") && preferences.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true") ||
                preferences.getValue("increaseCreditDueToLowCredit").equals("true")) {
            // The flags are reset before `submitPayment` so that a later resume does not submit
            // the payment again.
            preferences.putValue("increaseCreditDueToLowCredit", "false");
            preferences.putValue("increaseCreditDueToLowCreditUsingIPG", "false");
            preferences.putValue("runAppPath", "");
            submitPayment();
        }
    }
    static ArrayList<PayTollDataItem> debtList = new ArrayList<>();
    static ArrayList<TehranTrafficDataItem> cartItemsLoad = new ArrayList<>();
    static ArrayList<SideParkDataItem> sideParkList = new ArrayList<>();
    static ArrayList<PayTollDataItem> fanTollList = new ArrayList<>();
    LinearLayout kechaLayout;
    LinearLayout PayBillLoadCountLayout;
    LinearLayout driverLayout;
    LinearLayout vehicleLayout;
    LinearLayout ticketCountLayout;
    TextView DepositViewLabelTitle;
    int menuItemCount;
    TextView DepositViewLabelPrice;
    int price;
    TextView DepositViewLabelCaption;
    TextView DepositViewLabelSub2;
    TextView DepositViewLabelSub3;
    TextView extraLabelText;
    ListView paymentSelectionList;
    LinearLayout CheckSelectAllItems;
    TextView DepositViewLabelCount;
    CheckBox ToggleViewEvent;
    String billingId;
    TextView DepositViewPriceCaption;
    TextView DepositViewPriceTitle;
    TextView DepositViewCaption;
    TextView SubtitleView2;
    TextView SubtitleView3;
    View countDivider;
    View driverDivider;
    View vehicleDivider;
    View ticketCountDivider;
    String recipientName;
    TextView fanTollTitle;
    CheckBox checkBoxToll;
    String paymentInfo;
    String tripRoute;
    TextView AccountNoLabel;
    CheckBox CheckBoxLoan;
    int productCount;
    TextView AccountNoCaption;
    EditText TitleSms;
    String numbersBasket;
    TextView ArchveNoLabel;
    String shippingCost10;
    TextView DocumentNoCaption;
    LinearLayout taxiListLayout;
    String billNote;
    LinearLayout billHeaderLayout10;
    ImageView BillSign;
    TextView billTitleText;
    TextView SubTitleSms;
    LinearLayout tripDetailsLayout;
    LinearLayout radioGroupLayout;
    AppCompatRadioButton firstOptionRadio;
    long columnTime;
    LinearLayout carDetailsLayout;
    AppCompatRadioButton secondOptionRadio;
    public EditText inputDepositAmount;
    View optionsDivider;
    TextView optionTitleText;
    TextView headerSubtitleText;
    TextView optionDescriptionText;
    TextView headerAmountText;
    TextView optionAmountText;
    RelativeLayout mainLayout10;
    ArrayList<PayTollDataItem> debtDetailList = new ArrayList<>();
    ArrayList<TehranTrafficDataItem> cartItemsList = new ArrayList<>();
    ArrayList<SideParkDataItem> sideParkItemsList = new ArrayList<>();
    ArrayList<PayTollDataItem> fanTollDetailList = new ArrayList<>();
    List<TehranTaxiLineDataItem> routeArray = routeList;

    void refreshParkTaxiList () {
        tabScroll.setVisibility(View.VISIBLE);
        float d = context.getResources().getDisplayMetrics().density;
        // Pixel sizes are dp times density, rounded by adding 0.5 before the int cast. On a
        // density of 2.0, 25dp gives 50px and 20dp gives 40px. The variable named margin_3dp is
        // 0px at any density.
        int margin_3dp = (int) (0.0f * d + 0.5f);
        int margin_10dp = (int) (25.0f * d + 0.5f);
        LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT );
        row.setMargins(margin_3dp, margin_3dp, margin_10dp, margin_3dp);

        int margin_5dp = (int) (20.0f * d + 0.5f);
        LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(margin_5dp, margin_5dp);
        item.setMargins((int) (4.0f * d + 0.5f), margin_3dp, margin_3dp, margin_3dp);

        LinearLayout.LayoutParams textView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Rows are rebuilt from routeArray on every call, so old views are removed first to avoid
        // duplicates.
        taxiListLayout = findViewById(R.id.tehranTaxiListLayout);
        taxiListLayout.removeAllViews();


        LinearLayout cardView[] = new LinearLayout[routeArray.size()];
        RadioButton button[] = new RadioButton[routeArray.size()];
        TextView textViews[] = new TextView[routeArray.size()];
        for(int i=0; i < routeArray.size(); i++) {
            cardView[i] = new LinearLayout(context);
            cardView[i].setOrientation(LinearLayout.HORIZONTAL);
            // Row and label ids are just the index, so both views of a row share the same id.
            cardView[i].setId(i);
            cardView[i].setLayoutParams(row);

            button[i] = new RadioButton(context);
            // The default radio graphic is removed. Selection is shown only by swapping the
            // background drawable, so each click must reset every button by hand.
            button[i].setButtonDrawable(null);
            button[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
            button[i].setLayoutParams(item);

            textViews[i] = new TextView(context);
            textViews[i].setId(i);
            textViews[i].setText("ظرفیت | " + routeArray.get(i).getPassengers()+ " نفر" );
            textViews[i].setTextSize(11);
            textViews[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            textViews[i].setTypeface(selectedTypeface);
            textViews[i].setLayoutParams(textView);

            cardView[i].addView(textViews[i]);
            cardView[i].addView(button[i]);
            // the first option starts out selected
            if(i == 0) {
                // The first route preselects itself: its capacity goes to selectedIndex and its
                // price becomes the amount. An empty routeArray selects nothing and leaves the
                // amount unchanged.
                selectedIndex = routeArray.get(0).getPassengers();
                button[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                loadCount = routeArray.get(0).getAmount();
                menuItemCount = loadCount;
                price = menuItemCount;
                inputDepositAmount.setText(AppUtils.formatAmount(loadCount/10));

            }

            // This copy is effectively final, so the click listener captures this row's index
            // rather than the loop variable.
            int pos = i;
            button[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBoxToll.setChecked(false);
                    CheckBoxLoan.setChecked(false);

                    // This is a one-shot listener that removes itself on the next layout pass and
                    // then scrolls fully right. Scrolling here instead of immediately waits for
                    // the layout to settle.
                    tabScroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            tabScroll.removeOnLayoutChangeListener(this);
                            tabScroll.fullScroll(View.FOCUS_RIGHT);
                        }
                    });

                    // The buttons are not in a RadioGroup, so exclusivity comes from turning all
                    // of them off before turning the clicked one on.
                    for(int j = 0; j < button.length; j++) {
                        button[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
                    }
                    selectedIndex = routeArray.get(pos).getPassengers();
                    // Choosing another route resets the value in TitleSms to "1".
                    TitleSms.setText("1");
                    button[pos].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                    loadCount = routeArray.get(pos).getAmount();
                    menuItemCount = loadCount;
                    price = menuItemCount;
                    inputDepositAmount.setText(AppUtils.formatAmount(loadCount/10));
                }
            });
        }

        // rows are added in reverse order
        int size = routeArray.size();
        // Adding rows last-to-first puts index 0 at the end of the strip, which the right-scroll
        // above brings into view.
        for (int i = size -1; i >=0; i--) {
            taxiListLayout.addView(cardView[i]);
        }
    }

    void showCarDetails() {
        carDetailsLayout.setVisibility(View.VISIBLE);
        // The count row is hidden for car tax, and menuItemCount is shown without recalculation.
        PayBillLoadCountLayout.setVisibility(View.GONE);
        countDivider.setVisibility(View.GONE);

        DepositViewLabelTitle.setText("مدل خودرو");
        DepositViewLabelPrice.setText("شناسه پرداخت");
        DepositViewPriceCaption.setText(carTaxCarModel);
        DepositViewPriceTitle.setText(carTaxBill);
        inputDepositAmount.setText(AppUtils.formatAmount(invoiceAmount/10));
    }

    void loadPayTollList(List<String> msg) {
        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        debtDetailList.clear();
        debtList.clear();
        int cnt = 0;
        // Index 3 holds the total amount. A value of 0 or less takes the "no debt" branch below,
        // so the message must have at least four entries even when there is nothing to pay.
        cnt = Integer.parseInt(msg.get(3));
        cnt = Integer.parseInt(msg.get(3));
        invoiceAmount = menuItemCount = cnt;
        // Amounts arrive ten times larger than the displayed unit. The integer division truncates,
        // so 12345 shows as 1234.
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
        if(menuItemCount > 0) {
            checkBoxToll.setChecked(false);
            CheckBoxLoan.setChecked(false);

            // entries from index 4 on come in groups of four fields
            for (int i = 4; i < msg.size(); i++) {
                if (debtItem.size() < 4) {
                    debtItem.add(msg.get(i));

                    if (debtItem.size() == 4) {
                        PayTollDataItem item = null;
                        item = new PayTollDataItem(debtItem.get(0),
                                debtItem.get(1),
                                Integer.parseInt(debtItem.get(2)),
                                Long.parseLong(debtItem.get(3)),
                                "",
                                ToggleViewEvent.isChecked());
                        debtDetailList.add(item);
                        debtItem.clear();
                    }
                }
            }
            // debtList is static, so it is shared by every instance of this activity. It was
            // cleared at the start of this call, so it holds only this response's bills.
            debtList.addAll(debtDetailList);
            List<PayTollDataItem> sl2 = new ArrayList<PayTollDataItem>();
            for (int i = 0; i < debtList.size(); i++)
                sl2.add(debtList.get(i));

            // Newest first: the comparator swaps its arguments so the larger timestamp sorts
            // ahead. The sort runs on a copy, then debtDetailList is refilled, so the adapter set
            // in refreshPayTollList sees the sorted order.
            Collections.sort(sl2, new Comparator<PayTollDataItem>() {
                @Override
                public int compare(PayTollDataItem bankIn, PayTollDataItem t1) {
                    return Long.valueOf(t1.serial).compareTo(bankIn.serial);
                }
            });

            debtDetailList.clear();
            for (int i = 0; i < sl2.size(); i++)
                debtDetailList.add(sl2.get(i));

            refreshPayTollList();
            // The toggle decides whether every item starts selected. Checked, the full total is
            // payable. Unchecked, the amount drops to 0 and the shared list is emptied, so nothing
            // is selected until the user picks items.
            if(ToggleViewEvent.isChecked()) {
                cnt = Integer.parseInt(msg.get(3));
                cnt = Integer.parseInt(msg.get(3));
                invoiceAmount = menuItemCount = cnt;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));


            } else {
                invoiceAmount = menuItemCount = 0;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                debtList.clear();

            }
        } else {
            // The loading dialog is only dismissed on the empty path. On the non-empty path it is
            // left open here.
            if(progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            invoiceAmount = menuItemCount = 0;
            inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
        }
    }

    void refreshPayTollList() {
        AnalyticsLogger.logEvent("hqfeb", String.valueOf(menuItemCount), "");
        // The "payToll" tag selects this adapter's toll layout. Multiple choice lets several bills
        // be selected together.
        paymentSelectionList.setAdapter(new VehicleDebtInquiryDetailInfoAdapter(PaymentActivity.this, debtDetailList, "NewPaymentActivity", "payToll"));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    void loadFanTollList(List<String> msg) {
        fanTollTitle.setVisibility(View.VISIBLE);
        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        fanTollDetailList.clear();
        fanTollList.clear();
        int cnt = 0;
        // Index 3 holds the total. Zero or less skips parsing and shows the "no debt" message.
        cnt = Integer.parseInt(msg.get(3));
        cnt = Integer.parseInt(msg.get(3));
        invoiceAmount = menuItemCount = cnt;
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
        if(menuItemCount > 0) {
            checkBoxToll.setChecked(false);
            CheckBoxLoan.setChecked(false);

            // entries from index 4 on come in groups of four fields
            for (int i = 4; i < msg.size(); i++) {
                if (debtItem.size() < 4) {
                    debtItem.add(msg.get(i));

                    if (debtItem.size() == 4) {
                        PayTollDataItem item = null;
                        item = new PayTollDataItem(debtItem.get(0),
                                "",
                                Integer.parseInt(debtItem.get(3)),
                                Long.parseLong(debtItem.get(2)),
                                debtItem.get(1),
                                ToggleViewEvent.isChecked());
                        fanTollDetailList.add(item);
                        debtItem.clear();
                    }
                }
            }

            CheckSelectAllItems.setVisibility(View.VISIBLE);

            fanTollList.addAll(fanTollDetailList);
            List<PayTollDataItem> sl2 = new ArrayList<PayTollDataItem>();
            for (int i = 0; i < fanTollList.size(); i++)
                sl2.add(fanTollList.get(i));

            // Newest timestamp first, the same order as the pay-toll list.
            Collections.sort(sl2, new Comparator<PayTollDataItem>() {
                @Override
                public int compare(PayTollDataItem bankIn, PayTollDataItem t1) {
                    return Long.valueOf(t1.serial).compareTo(bankIn.serial);
                }
            });

            fanTollDetailList.clear();
            for (int i = 0; i < sl2.size(); i++)
                fanTollDetailList.add(sl2.get(i));

            refreshFanTollList();
            if(ToggleViewEvent.isChecked()) {
                cnt = Integer.parseInt(msg.get(3));
                cnt = Integer.parseInt(msg.get(3));
                invoiceAmount = menuItemCount = cnt;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));


            } else {
                invoiceAmount = menuItemCount = 0;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                fanTollList.clear();

            }
        } else {
            if(progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            invoiceAmount = menuItemCount = 0;
            inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
        }
    }

    void showSubscriptionDetails() {
        DepositViewLabelTitle.setText("خرید اشتراک");
        DepositViewLabelPrice.setText("قیمت واقعی");
        DepositViewLabelCaption.setText("درصد تخفیف");

        DepositViewPriceCaption.setText(productName);
        DepositViewPriceTitle.setText("19,620 تومان");
        // The discount is measured against the fixed 19,620 shown as the real price. For example,
        // menuItemCount 98100 gives 9810 after dividing by ten, 9810*100/19620 is 50, so the
        // discount shown is %50. A price above 19,620 gives a negative discount.
        float percent = Math.round(((float) ((float) (menuItemCount/10)*100.0) /19620));
        float discount = 100 - percent;
        DepositViewCaption.setText("%"+(int)discount);
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
    }

    void refreshFanTollList() {
        paymentSelectionList.setAdapter(new VehicleDebtInquiryDetailInfoAdapter(PaymentActivity.this, fanTollDetailList, "NewPaymentActivity", "fanToll"));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    void showProgramDetails() {
        DepositViewLabelTitle.setText("نام برنامه:");
        DepositViewLabelPrice.setText("زمان شروع برنامه:");
        DepositViewLabelCaption.setText("شماره فاکتور:");

        DepositViewPriceCaption.setText(productName);
        // arpaEventStartTime is passed straight to Date, so it must already be in milliseconds.
        DepositViewPriceTitle.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(arpaEventStartTime)));
        DepositViewCaption.setText(invoiceId);
        inputDepositAmount.setText(AppUtils.formatAmount(invoiceAmount/10));
    }

    void loadSideParkList(List<String> msg) {

        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        sideParkItemsList.clear();
        sideParkList.clear();
        checkBoxToll.setChecked(false);
        CheckBoxLoan.setChecked(false);

        // entries from index 5 on come in groups of twelve fields
        for(int j = 5; j< msg.size(); j++) {
            if(debtItem.size() < 12) {
                debtItem.add(msg.get(j));
                if(debtItem.size() == 12) {
                    SideParkDataItem item = null;
                    item = new SideParkDataItem(
                            debtItem.get(0),
                            Integer.parseInt(debtItem.get(1)),
                            debtItem.get(2),
                            debtItem.get(3),
                            debtItem.get(4),
                            debtItem.get(5),
                            debtItem.get(6),
                            debtItem.get(7),
                            debtItem.get(8),
                            Long.parseLong(debtItem.get(9)),
                            debtItem.get(10),
                            Long.parseLong(debtItem.get(11)),
                            ToggleViewEvent.isChecked());
                    sideParkItemsList.add(item);
                    debtItem.clear();
                }
            }
        }
        // Unlike the toll loaders, an empty result here shows no message and does not touch the
        // dialog or the amount.
        if(sideParkItemsList.size() > 0 ) {

            CheckSelectAllItems.setVisibility(View.VISIBLE);
            sideParkList.addAll(sideParkItemsList);
            List<SideParkDataItem> sl2 = new ArrayList<SideParkDataItem>();
            for (int i = 0; i < sideParkList.size(); i++)
                sl2.add(sideParkList.get(i));

            // Titles are sorted in descending, case-insensitive order because the arguments are
            // swapped.
            Collections.sort(sl2, new Comparator<SideParkDataItem>() {
                @Override
                public int compare(SideParkDataItem zoneInfo, SideParkDataItem t1) {

                    return t1.getTitle().compareToIgnoreCase(zoneInfo.getTitle());
                }
            });

            sideParkItemsList.clear();
            for (int i = 0; i < sl2.size(); i++)
                sideParkItemsList.add(sl2.get(i));

            refreshSideParkList();
            if(ToggleViewEvent.isChecked()) {
                // Checked means all items are preselected, so the total from index 4 becomes the
                // payable amount.
                invoiceAmount = menuItemCount = Integer.parseInt(msg.get(4));
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                Integer.parseInt(msg.get(4));

            } else {
                invoiceAmount = menuItemCount = 0;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                sideParkList.clear();

            }
        }
    }

    void showProductDetails() {
        DepositViewLabelTitle.setText("نام پذیرنده");
        DepositViewLabelPrice.setText("نام محصول");
        DepositViewLabelCaption.setText("تعداد");

        DepositViewPriceCaption.setText(acceptorName);
        DepositViewPriceTitle.setText(productName);
        // A count of 0 hides the count row instead of showing "0".
        if(productQuantity == 0) {
            PayBillLoadCountLayout.setVisibility(View.GONE);
            countDivider.setVisibility(View.GONE);
        } else
            DepositViewCaption.setText(String.valueOf(productQuantity	));
        inputDepositAmount.setText(AppUtils.formatAmount(invoiceAmount/10));
    }

    void refreshSideParkList() {
        AnalyticsLogger.logEvent("qimzv", String.valueOf(menuItemCount), "");
        paymentSelectionList.setAdapter(new SideParkInfoAdapter(PaymentActivity.this, sideParkItemsList, "NewPaymentActivity"));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    void showTripDetails() {
        driverLayout.setVisibility(View.VISIBLE);
        vehicleLayout.setVisibility(View.VISIBLE);
        tripDetailsLayout.setVisibility(View.VISIBLE);
        ticketCountLayout.setVisibility(View.VISIBLE);
        driverDivider.setVisibility(View.VISIBLE);
        vehicleDivider.setVisibility(View.VISIBLE);
        ticketCountDivider.setVisibility(View.VISIBLE);

        DepositViewLabelTitle.setText("مسیر");
        DepositViewLabelPrice.setText("زمان حرکت");
        DepositViewLabelCaption.setText("کد سفر");

        DepositViewLabelSub2.setText("نام راننده");
        DepositViewLabelSub3.setText("خودرو");
        DepositViewLabelCount.setText("تعداد بلیت");
        DepositViewPriceCaption.setText(tripRoute);
        // columnTime is in seconds and Date expects milliseconds, hence the factor of 1000. A
        // double space in the formatted text becomes " | ".
        DepositViewPriceTitle.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(columnTime*1000L)).replace("  "," | "));
        DepositViewCaption.setText(driverName);
        SubtitleView2.setText(vehicleType);
        SubtitleView3.setText(numbersBasket+" - "+shippingCost10);

        // four parts separated by "-"
        String []additionalDetails = vehiclePlaque.split("-");
        AccountNoLabel.setText(additionalDetails[0]);
        AccountNoCaption.setText(additionalDetails[1]);
        ArchveNoLabel.setText(additionalDetails[2]);
        DocumentNoCaption.setText(additionalDetails[3]);

        panelCount = invoiceAmount;
        inputDepositAmount.setText(AppUtils.formatAmount(panelCount/10));
    }

    void loadCartList(List<String> msg) {
        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        cartItemsList.clear();
        cartItemsLoad.clear();
        // Four or more entries are needed before any item can exist. Shorter messages are treated
        // as "no debt".
        if(msg.size() > 3) {
            checkBoxToll.setChecked(false);
            CheckBoxLoan.setChecked(false);

            // entries from index 4 on come in pairs
            for (int i = 4; i < msg.size(); i++) {
                if (debtItem.size() < 4) {
                    debtItem.add(msg.get(i));

                    if (debtItem.size() == 2) {
                        TehranTrafficDataItem item = null;
                        item = new TehranTrafficDataItem(debtItem.get(0),
                                debtItem.get(1),
                                ToggleViewEvent.isChecked());
                        cartItemsList.add(item);
                        debtItem.clear();
                    }
                }
            }

            if(cartItemsList.size() > 0 ) {
                CheckSelectAllItems.setVisibility(View.VISIBLE);
                cartItemsLoad.addAll(cartItemsList);
                List<TehranTrafficDataItem> sl2 = new ArrayList<TehranTrafficDataItem>();
                for (int i = 0; i < cartItemsLoad.size(); i++)
                    sl2.add(cartItemsLoad.get(i));

                // Descending by title, case-insensitive, as in the side-park list.
                Collections.sort(sl2, new Comparator<TehranTrafficDataItem>() {
                    @Override
                    public int compare(TehranTrafficDataItem zoneInfo, TehranTrafficDataItem t1) {

                        return t1.getDate().compareToIgnoreCase(zoneInfo.getDate());
                    }
                });

                cartItemsList.clear();
                for (int i = 0; i < sl2.size(); i++)
                    cartItemsList.add(sl2.get(i));

                refreshCartList();
                // When the toggle is checked, the total at index 3 is payable. Otherwise the
                // amount is 0 and the shared static list is emptied.
                if(ToggleViewEvent.isChecked()) {
                    invoiceAmount = menuItemCount = Integer.parseInt(msg.get(3));
                    inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                    Integer.parseInt(msg.get(3));

                } else {
                    invoiceAmount = menuItemCount = 0;
                    inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                    cartItemsLoad.clear();

                }
            }
        } else {
            if(progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            invoiceAmount = menuItemCount = 0;
            inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
        }
    }

    void showBillHeader() {
        kechaLayout.setVisibility(View.GONE);
        billHeaderLayout10.setVisibility(View.VISIBLE);
        billTitleText.setText(productName);
        // Order matters here because landline and mobile names both contain "تلفن". The landline
        // check excludes "همراه" so mobile bills reach the next branch. A name matching none of
        // the keywords keeps its current icon.
        if(productName.contains("تلفن") && (!productName.contains("همراه"))) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if(productName.contains("تلفن همراه")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_cell_phone));
        } else if(productName.contains("برق")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
        } else if(productName.contains("شهرداری")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_city_hall_bill));
        } else if(productName.contains("گاز")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if(productName.contains("آب")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        }
        Date date=new Date();
        SubTitleSms.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date).replace("  "," | "));
        inputDepositAmount.setText(AppUtils.formatAmount(invoiceAmount/10));
    }

    void refreshCartList() {
        AnalyticsLogger.logEvent("bfuyl", String.valueOf(menuItemCount), "");
        paymentSelectionList.setAdapter(new TehranTrafficInfoAdapter(PaymentActivity.this, cartItemsList, "NewPaymentActivity"));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }
    String balanceCode;

    ArrayList<TehranTrafficDataItem> fineItems = new ArrayList<>();
    String email;
    String amountText2;
    String cancelText;
    TextView billLabel;

    String binPrefix = "";

    // Fills the views for a charity donation
    void setupCharityViews() {

        captionText.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);

        bottomDivider.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);

        labelThree.setText("نام موسسه");
        nameLabelView.setText(productName);

        codeLabel.setText(paymentDescription);
        // charityCode must not be null, or equals throws. An unknown code leaves the logo
        // background unchanged.
        if (charityCode.equals("helale_ahmar"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_helal_ahmar));
        else if (charityCode.equals("payame_omid"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_payam_omid));
        else if (charityCode.equals("behzisti"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_behzisti));
        else if (charityCode.equals("otism"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_outism));
        else if (charityCode.equals("mehrabane"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_mehrabane));
        else if (charityCode.equals("pooyeshe_mardomi"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_people));
        else if (charityCode.equals("kahrizak"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_kahrizak));
        else if (charityCode.equals("parkinson"))
            charityLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_parkinson));

        // invoiceAmount is divided by 10 with integer division before formatting, so 125000 shows
        // as 12500 and 125009 also shows as 12500.
        amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Empty body, so calls to it have no effect.
     */
    void setProgressVisible(boolean status) {}


    ///////////////////////////////////////////////////////////////
    //                        Inner Classes                      //
    ///////////////////////////////////////////////////////////////

    // Pays a fruit market invoice and opens the receipt on success
    private class MarketPlacePaymentTask extends AsyncTask<Intent, Void, Void> {

        // The server result array
        List<String> result = new ArrayList<>();
        /**
         * These sizes are only placeholders. onPreExecute replaces both arrays with copies taken
         * on the UI thread, so list changes made while the request runs do not reach the request.
         */
        String[] namesArray = new String[itemNames.size()],
                valuesArray = new String[selectedValues.size()];
        boolean useSavedCard = false;

        // Called before execution to set initial views
        @Override
        protected void onPreExecute() {
            try {

                // Show loading dialog
                if (progressDialog == null) {
                    // A dialog is only created when none exists. Every dismiss path sets the field
                    // back to null so the next task can create a fresh one.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Arrays.copyOf with String[].class turns the Object[] from toArray into a
                // String[] of the same length. An empty list gives an empty array.
                namesArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                // The checkbox is read on the UI thread here because doInBackground must not touch
                // views.
                useSavedCard = checkBox.isChecked();
                // invoiceAmount is reset to baseAmount before every run, so a value changed by an
                // earlier run does not carry into this payment.
                invoiceAmount = baseAmount;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Sends data to server and saves result in result field
        @Override
        protected Void doInBackground(Intent...params) {
            // amount is only used by the call without a saved card. The saved-card branch sends 0.
            int amount;

            // The amount is clamped so a discount larger than the invoice never yields a negative
            // value. For example, 50000 - 60000 gives 0, and 80000 - 30000 gives 50000.
            if (invoiceAmount - discount < 0)
                amount = 0;
            else
                amount = invoiceAmount - discount;

            // With a saved card, the item names and values are sent and the discount amount
            // argument is forced to 0. Without one, empty arrays are sent with the clamped amount.
            if (useSavedCard)
                result = preferences.processPayment(preferences.getString("cellphoneNumber"),
                        invoiceAmount,
                        invoiceAmount,
                        Integer.valueOf(extraText),
                        false, namesArray, valuesArray,
                        preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);
            else
                result = preferences.processPayment(preferences.getString("cellphoneNumber"),
                        invoiceAmount,
                        invoiceAmount,
                        Integer.valueOf(extraText),
                        false, new String[]{}, new String[]{},
                        preferences.getString("passwordForPay"),
                        amount,
                        contractId,
                        additionalInfo2);

            return null;
        }


        // Once the server has returned the result:
        @Override
        protected void onPostExecute(Void aVoid) {

            // Any exception in this block, including a missing result index or a non-numeric
            // amount, is caught here and reported as a network error.
            try {

                // If the result holds a status:
                if (result.size() > 1) {

                    // If the result is ok:
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("rymsd", String.valueOf(invoiceAmount), "success");

                        // Dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // The field is cleared after dismissing so a later onPreExecute
                            // creates and shows a new dialog rather than reusing a dismissed one.
                            progressDialog = null;
                        }

                        // Show blur
                        blurView.setVisibility(View.VISIBLE);

                        // Create the intent for displaying the results
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "MarketPlaceActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        // The double space in the formatted date is replaced with " | " to
                        // separate its parts on the receipt. If SolarDateTimeConvertor output has no double
                        // space, it passes through unchanged.
                        String paymentTime = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | ");
                        intent.putExtra("paymentTime", paymentTime);
                        intent.putExtra("productName", "پرداخت میادین میوه و تره بار");
                        intent.putExtra("name", firstName + " " + lastName);
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("issrRn", result.get(4));
                        intent.putExtra("identificationDesc", balanceStatus);
                        // The receipt gets the amount divided by 10 with integer division, while
                        // the analytics event above logs the undivided invoiceAmount.
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);

                        // Start the intent for result
                        startActivityForResult(intent, marketRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        // If the result is not successful: Balance handling
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            // If the error was not handled already
                            if (!ErrorHandler.handle(hostActivity, context, result)) {
                                // Dismiss the progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                // context is cast to Activity, so this activity's context field
                                // must hold an Activity instance.
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                        context.getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    // A result with fewer than two elements carries no status flag and is treated
                    // as a network failure.
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    // Pays a Tabrizly taxi fare and opens the receipt on success
    private class TabrizlyTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {

        // The server result array
        List<String> result = new ArrayList<>();
        String[] namesArray = new String[itemNames.size()],
                valuesArray = new String[selectedValues.size()];
        boolean useSavedCard = false;

        // Called before execution to set initial views
        @Override
        protected void onPreExecute() {
            try {

                // Show loading dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                namesArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useSavedCard = checkBox.isChecked();
                invoiceAmount = baseAmount;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Sends data to server and saves result in result field
        @Override
        protected Void doInBackground(Intent...params) {

            int amount;

            if (invoiceAmount - discount < 0)
                amount = 0;
            else
                amount = invoiceAmount - discount;

            // Same split as the market flow. The saved-card call sends the item arrays with a zero
            // amount, and the other call sends empty arrays with the clamped amount.
            if (useSavedCard)
                result = preferences.processTaxiPayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount,
                        invoiceId, driverCodeValue,
                        false, namesArray, valuesArray,
                        preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);

            else
                result = preferences.processTaxiPayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount,
                        invoiceId, driverCodeValue, false,
                        new String[]{}, new String[]{},
                        preferences.getString("passwordForPay"),
                        amount,
                        contractId,
                        additionalInfo2);

            return null;
        }


        // Once the server has returned the result:
        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // If the result holds a status:
                if (result.size() > 1) {

                    // If the result is ok:
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Show blur
                        blurView.setVisibility(View.VISIBLE);

                        // Create the intent for displaying the results
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "TabrizlyTaxiActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        String paymentTime = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | ");
                        intent.putExtra("paymentTime", paymentTime);
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی");
                        // The receipt amount comes from index 5 of the server result, not from
                        // invoiceAmount. It is divided by 10 with integer division, so "125005"
                        // becomes 12500. A non-numeric value throws NumberFormatException and ends
                        // in the catch below.
                        intent.putExtra("invoiceAmount", (Integer.parseInt(result.get(5))) / 10);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("merchantUID", driverCodeValue);

                        // Start the intent for result
                        startActivityForResult(intent, contractRequestCodeAlt);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // If the result is not successful: Balance handling
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            // If the error was not handled already
                            if (!ErrorHandler.handle(hostActivity, context, result)) {
                                // Dismiss the progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                        context.getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }

        }
    }

    // Pays a Mashhad taxi fare and opens the receipt on success
    private class MashhadTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {

        // The server result array
        List<String> result = new ArrayList<>();
        String[] namesArray = new String[itemNames.size()],
                valuesArray = new String[selectedValues.size()];
        boolean useSavedCard = false;

        // Called before execution to set initial views
        @Override
        protected void onPreExecute() {
            try {

                // Show loading dialog
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                namesArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useSavedCard = checkBox.isChecked();
                invoiceAmount = baseAmount;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Sends data to server and saves result in result field
        @Override
        protected Void doInBackground(Intent...params) {

            int amount;

            if (invoiceAmount - discount < 0)
                amount = 0;
            else
                amount = invoiceAmount - discount;

            // Same split as the other flows, but no invoice id or driver code is passed to
            // processRidePayment.
            if (useSavedCard)
                result = preferences.processRidePayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount,
                        false, namesArray, valuesArray,
                        preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);
            else
                result = preferences.processRidePayment(preferences.getString("cellphoneNumber"),
                        initializeToken, invoiceAmount, false,
                        new String[]{}, new String[]{},
                        preferences.getString("passwordForPay"),
                        amount,
                        contractId,
                        additionalInfo2);

            return null;
        }


        // Once the server has returned the result:
        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // If the result holds a status:
                if (result.size() > 1) {

                    // If the result is ok:
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("kudwm", String.valueOf(invoiceAmount), "success");

                        // Dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Show blur
                        blurView.setVisibility(View.VISIBLE);

                        // Create the intent for displaying the results
                        Intent intent = new Intent
                                (context, ReceiptActivity.class);
                        intent.putExtra("originActivity", "MashhadTaxiActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        String paymentTime = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | ");
                        intent.putExtra("paymentTime", paymentTime);
                        intent.putExtra("paymentTrackingCode", result.get(3));
                        intent.putExtra("productName", "پرداخت کرایه تاکسی مشهد");
                        // This flow reads the amount from index 6 of the server result, where the
                        // Tabrizly flow reads index 5. Integer division by 10 drops the last
                        // digit.
                        intent.putExtra("invoiceAmount", Integer.parseInt(result.get(6)) / 10);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("merchantUID", driverCodeValue);

                        // Start the intent for result
                        startActivityForResult(intent, contractRequestCodeAlt);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // If the result is not successful: Balance handling
                        if (result.get(0).equals("12") || result.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            // If the error was not handled already
                            if (!ErrorHandler.handle(hostActivity, context, result)) {
                                // Dismiss the progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                        context.getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }
	String lastPayDate;
	String plateLetter;
	String credit;
	CheckBox cb;
	String buyStatus;

	List<String> names = new ArrayList<>();
	List<String> values = new ArrayList<>();
	String extraCode1 = "";
	String fineDateTime = "";
	String fineType = "";


	/**
	 * Pays a taxi fare through payRialTaxi. The fields used here (names, values, cb, baseAmount,
	 * discount, merchantUid, lastPayDate, contractId, additionalInfo2) must be set before
	 * execute(). Results come back as a list of strings read by position.
	 */
	private class RialTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {
		List<String> results = new ArrayList<>();
		/**
		 * These arrays are sized at construction and then replaced in onPreExecute. The copies
		 * taken there are the ones sent, so later edits to names or values do not reach this
		 * request.
		 */
		String[] keys = new String[names.size()];
		String[] values = new String[PaymentActivity.this.values.size()];
		boolean				checked = false;

		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog == null) {
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}

				keys = Arrays.copyOf(names.toArray(), names.size(), String[].class);
				values = Arrays.copyOf(PaymentActivity.this.values.toArray(), PaymentActivity.this.values.size(), String[].class);
				checked = cb.isChecked();

				// invoiceAmount is reset from baseAmount on every run. Because of this, a value
				// left by an earlier task does not carry into the amount sent.
				invoiceAmount = baseAmount;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... intent) {

			// amount after discount, never below zero
			int actualInvoiceAmount = invoiceAmount - discount;

			if (actualInvoiceAmount < 0)
				actualInvoiceAmount = 0;

			// When the box is checked, the key/value pairs are sent and the discounted-amount
			// argument is 0. When it is unchecked, empty arrays are sent with the discounted
			// amount. For example, baseAmount 50000 and discount 8000 give 42000. A discount of
			// 60000 gives 0, not -10000.
			if (checked) {
				results =
						preferences.payRialTaxi(
								preferences.getValue("cellphoneNumber"),
								merchantUid,
								transactionUuid,
								invoiceAmount,
								false,
								keys,
								values,
								preferences.getValue("passwordForPay"),
								0,
								contractId,
								additionalInfo2
						);
			} else {
				results =
						preferences.payRialTaxi(
								preferences.getValue("cellphoneNumber"),
								merchantUid,
								transactionUuid,
								invoiceAmount,
								false,
								new String[0],
								new String[0],
								preferences.getValue("passwordForPay"),
								actualInvoiceAmount,
								contractId,
								additionalInfo2
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				// A list of size 0 or 1 is treated as a network failure. Index 1 holds an error
				// flag, so "false", or any text that is not "true", leads to the success path.
				if(results.size() > 1) {
					if (!Boolean.parseBoolean(results.get(1))) {
						if(progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						blurView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(context, ReceiptActivity.class);
						intent.putExtra("originActivity", "RialoTaxiActivity");
						intent.putExtra("operationResult", "successfulPayment");
						intent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
						intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
						// On success this reads indexes 6 and 8, so the reply must have at least 9
						// entries. A shorter list throws, is caught below, and is shown as a
						// network error even though the payment went through.
						intent.putExtra("paymentTrackingCode", results.get(8));
						intent.putExtra("productName", "\u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u0627\u06cc\u0647 \u062a\u0627\u06a9\u0633\u06cc");
						// The receipt amount is the server's index-6 value divided by 10 with
						// integer division. For example, "125005" becomes 12500.
						intent.putExtra("invoiceAmount", Integer.parseInt(results.get(6))/10);
						intent.putExtra("driverName", driverName);
						intent.putExtra("merchantUID", merchantUid);
						startActivityForResult(intent, contractRequestCodeAlt);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					} else if(results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
						checkCredit();
					} else {

						// The generic dialog is shown only when ErrorHandler.handleError returns
						// false. The message text comes from index 2.
						if(!ErrorHandler.handleError(hostActivity, context,results)) {
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							blurView.setVisibility(View.VISIBLE);
							MessageScreen.unsuccessfulMessageScreen(context,(Activity)context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}

				} else
					showNetworkError();
			} catch (Exception e) {
				e.printStackTrace();
				showNetworkError();
			}
		}
	}

	/**
	 * Same flow as RialTaxiPaymentTask, but calls payTehranTaxi with plateLetter and instituteId.
	 * invoiceAmount is passed twice.
	 */
	private class TehranTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {
		List<String> results = new ArrayList<>();
		String[] keys = new String[names.size()];
		String[] values = new String[PaymentActivity.this.values.size()];
		boolean				checked = false;
		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog == null) {
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}

				keys = Arrays.copyOf(names.toArray(), names.size(), String[].class);
				values = Arrays.copyOf(PaymentActivity.this.values.toArray(), PaymentActivity.this.values.size(), String[].class);
				checked = cb.isChecked();

				// This reset must happen before doInBackground reads invoiceAmount. It also sets
				// the analytics value and the receipt amount used on success.
				invoiceAmount = baseAmount;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... intent) {

			// amount after discount, never below zero
			int actualInvoiceAmount = invoiceAmount - discount;

			if (actualInvoiceAmount < 0)
				actualInvoiceAmount = 0;

			// A checked box sends the key/value pairs and 0 as the discounted amount. Unchecked
			// sends empty arrays and the discount-clamped amount.
			if (checked) {
				results =
						preferences.payTehranTaxi(
								preferences.getValue("cellphoneNumber"),
								false,
								keys,
								values,
								preferences.getValue("passwordForPay"),
								invoiceAmount,
								invoiceAmount,
								terminalId,
								instituteId,
								0,
								contractId,
								additionalInfo2
						);
			} else {
				results =
						preferences.payTehranTaxi(
								preferences.getValue("cellphoneNumber"),
								false,
								new String[0],
								new String[0],
								preferences.getValue("passwordForPay"),
								invoiceAmount,
								invoiceAmount,
								terminalId,
								instituteId,
								actualInvoiceAmount,
								contractId,
								additionalInfo2
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if(results.size() > 1) {
					if (!Boolean.parseBoolean(results.get(1))) {

						AnalyticsLogger.logEvent("fwjyg", String.valueOf(invoiceAmount), "success");

						if(progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						blurView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(context, ReceiptActivity.class);
						intent.putExtra("originActivity", "TehranTaxiActivity");
						intent.putExtra("operationResult", "successfulPayment");
						intent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
						intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
						// The tracking code and issrRn come from indexes 3 and 4, so a successful
						// reply needs at least 5 entries.
						intent.putExtra("paymentTrackingCode", results.get(3));
						intent.putExtra("productName", "\u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u0627\u06cc\u0647 \u062a\u0627\u06a9\u0633\u06cc \u062a\u0647\u0631\u0627\u0646");
						// Unlike the Rial flow, the shown amount is the local invoiceAmount
						// divided by 10, not a server value. For example, 30000 becomes 3000.
						intent.putExtra("invoiceAmount", invoiceAmount/10);
						intent.putExtra("driverName", driverName);
						intent.putExtra("issrRn", results.get(4));
						startActivityForResult(intent, contractRequestCodeAlt);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					} else if(results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
						checkCredit();
					} else {

						if(!ErrorHandler.handleError(hostActivity, context,results)) {
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							blurView.setVisibility(View.VISIBLE);
							MessageScreen.unsuccessfulMessageScreen(context,(Activity)context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}

				} else
					showNetworkError();
			} catch (Exception e) {
				e.printStackTrace();
				showNetworkError();
			}
		}
	}

	/**
	 * Pays a traffic fine via payViolation using billId, extraCode1 and operatorCode. It uses
	 * progressDialog2 instead of progressDialog, so the two dialogs are tracked separately.
	 */
	private class ViolationPaymentTask extends AsyncTask<Intent, Void, Void> {
		List<String> results = new ArrayList<>();
		String[] keys = new String[names.size()];
		String[] values = new String[PaymentActivity.this.values.size()];
		/**
		 * Holds four plate parts for "CAR" and two for any other vehicleType. This array is
		 * forwarded to the receipt as licensePlateInfo.
		 */
		String[] licensePlate = null;
		boolean				checked = false;
		
		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog2 == null) {
					progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
					progressDialog2.show();
				}

				keys = Arrays.copyOf(names.toArray(), names.size(), String[].class);
				values = Arrays.copyOf(PaymentActivity.this.values.toArray(), PaymentActivity.this.values.size(), String[].class);
				checked = cb.isChecked();

				// vehicleType starts as "" and so takes the two-part branch unless it is set to
				// "CAR". If this line throws, licensePlate stays null and the receipt gets null.
				if (selectedVehicleType.equals("CAR"))
					licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
				else
					licensePlate = new String[]{motorPlate1, barcodeText};

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... intent) {

			// amount after discount, never below zero
			int actualInvoiceAmount = invoiceAmount - discount;

			if (actualInvoiceAmount < 0)
				actualInvoiceAmount = 0;

			if (checked) {
				results =
						preferences.payViolation(
								preferences.getValue("cellphoneNumber"),
								violationBillId,
								violationPaymentId,
								operatorCode,
								false,
								keys,
								values,
								preferences.getValue("passwordForPay"),
								0,
								contractId,
								additionalInfo2
						);
			} else {
				results =
						preferences.payViolation(
								preferences.getValue("cellphoneNumber"),
								violationBillId,
								violationPaymentId,
								operatorCode,
								false,
								new String[0],
								new String[0],
								preferences.getValue("passwordForPay"),
								actualInvoiceAmount,
								contractId,
								additionalInfo2
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if(results.size() > 1) {
					if (!Boolean.parseBoolean(results.get(1))) {

						AnalyticsLogger.logEvent("fcbai", String.valueOf(invoiceAmount), "success");

						if(progressDialog2 != null && progressDialog2.isShowing()) {
							progressDialog2.dismiss();
							progressDialog2 = null;
						}

						blurView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(context, ReceiptActivity.class);
						Bundle b = new Bundle();
						// The cast works only because results is an ArrayList when it is returned.
						// The full reply list is passed to the receipt under "result".
						b.putStringArrayList("result", (ArrayList<String>) results);
						b.putString("originActivity", "ViolationPaymentActivity");
						b.putString("operationResult", "successfulPayment");
						b.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
						b.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
						b.putString("paymentTrackingCode", results.get(3));
						b.putString("productName", "\u067e\u0631\u062f\u0627\u062e\u062a \u062e\u0644\u0627\u0641\u06cc");
						// This amount is in the same unit divided by 10 as the taxi receipts. For
						// example, 200000 becomes 20000.
						b.putInt("invoiceAmount", invoiceAmount/10);
						b.putString("billId", violationBillId);
						b.putString("paymentId", violationPaymentId);
						b.putString("fineDateTime", fineDateTime);
						b.putString("fineType", fineType);
						b.putStringArray("licensePlateInfo", licensePlate);
						b.putString("selectedVehicleType", selectedVehicleType);
						intent.putExtras(b);
						// Uses planRequestCode (113) rather than contractRequestCodeAlt (112).
						// This lets onActivityResult tell a fine receipt from a taxi receipt.
						startActivityForResult(intent, planRequestCode);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

					} else if(results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
						checkCredit();
					} else {

						if(!ErrorHandler.handleError(hostActivity, context,results)) {
							if(progressDialog2 != null && progressDialog2.isShowing()) {
								progressDialog2.dismiss();
								progressDialog2 = null;
							}

							blurView.setVisibility(View.VISIBLE);
							// This path passes hostActivity where the taxi tasks cast context to
							// Activity. hostActivity is static and must already be set.
							MessageScreen.unsuccessfulMessageScreen(context,hostActivity, "unsuccessful", "", context.getString(R.string.error), results.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}

				} else
					showNetworkError();
			} catch (Exception e) {
				e.printStackTrace();
				showNetworkError();
			}
		}
	}
    CircularImageView avatarImage2;
    String columnText;
    String vehicleType2;
    String fanTollDescription;
    static Activity hostActivity2;


    /**
     * Pays the selected side-park debt items. The item codes are read from the static paymentItems
     * list when the request is sent.
     */
    private class VehicleDebtPaymentTask extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] itemNameArray = new String[itemNames.size()];
        String[] valueArray = new String[selectedValues.size()];
        String[] plates = null;
        boolean checked = false;

        @Override
        protected Void doInBackground(Void... params) {

            // The array is sized from the current item count, and every slot is filled with that
            // item's code in order.
            String[] paymentItemsCodes = new String[sideParkList.size()];


            for (int i = 0; i < sideParkList.size(); i++) {
                paymentItemsCodes[i] = sideParkList.get(i).getCode();
            }

            // Amount left after the discount, never below zero
            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;

            // When the box is checked, the selected item names and values are sent and the amount
            // argument is 0. Otherwise, empty arrays are sent together with the discounted amount.
            if (checked) {
                results = preferences.paySideParkDebt(preferences.getPreference("cellphoneNumber"), paymentItemsCodes, plates, false, itemNameArray, valueArray, preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.paySideParkDebt(preferences.getPreference("cellphoneNumber"), paymentItemsCodes, plates, false, new String[0], new String[0], preferences.getPreference("passwordForPay"), amount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // A reply with fewer than two entries cannot carry a status flag, so it is treated
                // as a network failure.
                if (results.size() > 1) {
                    // Entry 1 is an error flag, and false means the payment went through. On this
                    // path, entry 4 is read as the tracking code, so a success reply must have at
                    // least five entries or the catch below shows a network error.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("dzqlt", String.valueOf(invoiceAmount),  "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        // The receipt screen is told the origin is the vehicle detail screen,
                        // whichever payment task started it.
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        // Double spaces in the formatted date are turned into a " | " separator
                        // for display.
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", results.get(4));
                        bundle.putString("productName", "");
                        // The receipt is given the amount divided by 10. Integer division drops
                        // the remainder, so 12345 becomes 1234.
                        bundle.putInt("invoiceAmount", invoiceAmount / 10);
                        bundle.putString("vehicleType", vehicleType);
                        bundle.putStringArray("licensePlateInfo", plates);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, receiptRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (results.get(0).equals("12") || (results.get(0).equals("pod.not_enough_credit"))) {
                        checkCredit();
                    } else {
                        // The shared handler gets the first chance at the error. The generic
                        // dialog, which reads the message from entry 2, appears only when the
                        // handler returns false.
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    // Only one loading dialog is created per screen; if a previous task left it
                    // showing, it is reused rather than stacked.
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog2.show();
                }
                // Snapshots the selection lists into arrays on the UI thread, so doInBackground
                // sends exactly what was selected when the task started, even if the lists change
                // while the request runs.
                itemNameArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valueArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                // The checkbox is read here because views must be touched on the UI thread;
                // doInBackground only sees this copied flag.
                checked = checkBox.isChecked();
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {

            }
        }
    }

    /**
     * Pays a vehicle debt against the car tax bill fields. It follows the same success, low-credit
     * and error handling as the side-park task.
     */
    private class PlatePaymentTask2 extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] itemNameArray = new String[itemNames.size()];
        String[] valueArray = new String[selectedValues.size()];
        String[] plates = null;
        boolean checked = false;

        @Override
        protected Void doInBackground(Void... params) {


            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;
            if (checked) {
                // The full invoiceAmount is always passed as its own argument. Only the last
                // amount argument changes with the checkbox: 0 when checked, otherwise the
                // discounted amount.
                results = preferences.payVehicleDebt(preferences.getPreference("cellphoneNumber"), plates, false, itemNameArray, valueArray, preferences.getPreference("passwordForPay"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, 0, contractId, additionalInfo2);
            } else {
                results = preferences.payVehicleDebt(preferences.getPreference("cellphoneNumber"), plates, false, new String[0], new String[0], preferences.getPreference("passwordForPay"), carTaxBill, carTaxBillId, invoiceAmount, carTaxVehicleId, amount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("dzqlt", String.valueOf(invoiceAmount),  "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        bundle.putString("paymentTrackingCode", results.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount / 10);
                        bundle.putString("vehicleType", vehicleType);
                        bundle.putStringArray("licensePlateInfo", plates);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, receiptRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (results.get(0).equals("12") ||
                            (results.get(0).equals("pod.not_enough_credit"))) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog2.show();
                }
                // Copies the selections on the UI thread, as the side-park task does, so the
                // background request uses a fixed snapshot.
                itemNameArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valueArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                checked = checkBox.isChecked();
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {

            }
        }
    }

    /**
     * Buys toll passes for every entry in the static fanTollList, sending their names, codes and
     * values as three parallel arrays.
     */
    private class FanTollPurchaseTask extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] itemNameArray = new String[itemNames.size()];
        String[] valueArray = new String[selectedValues.size()];
        boolean checked = false;
        String[] plates = null;
        /**
         * These three arrays are sized from fanTollList when the task is constructed. onPreExecute
         * fills them by index, so the list must not grow between construction and execute.
         */
        String[] fanTollNames = new String[fanTollList.size()];
        String[] fanTollCodes = new String[fanTollList.size()];
        int[] fanTollValues = new int[fanTollList.size()];

        @Override
        protected Void doInBackground(Void... params) {


            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;

            if (checked) {
                results = preferences.purchaseFanToll(preferences.getPreference("cellphoneNumber"), plates, false, itemNameArray, valueArray, fanTollNames, fanTollCodes, fanTollValues, preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.purchaseFanToll(preferences.getPreference("cellphoneNumber"), plates, false, new String[0], new String[0], fanTollNames, fanTollCodes, fanTollValues, preferences.getPreference("passwordForPay"), amount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("debtType", debtType);
                        bundle.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // In this reply the tracking code sits at entry 6, not entry 4 as in the
                        // debt payments.
                        bundle.putString("paymentTrackingCode", results.get(6));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", invoiceAmount / 10);
                        bundle.putString("vehicleType", vehicleType);
                        bundle.putStringArray("licensePlateInfo", plates);
                        // The toll description is added only for the "FanToll" debt type. debtType
                        // must not be null here, or the catch shows a network error instead of the
                        // receipt.
                        if (debtType.equals("FanToll")) {
                            bundle.putString("fanTollDescriptionReceipt", fanTollDescriptionReceipt);
                        }


                        intent.putExtras(bundle);
                        startActivityForResult(intent, receiptRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (results.get(0).equals("12") ||
                            (results.get(0).equals("pod.not_enough_credit"))) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            // The second argument tags the dialog with the plate parts and the
                            // owner, joined by hyphens.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "FanTollPurchase-" + licensePlate1 + "-" + licensePlate2 + "-" + licensePlate3 + "-" + licensePlate4 + "-" + licensePlateOwner, context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog2.show();
                }
                itemNameArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                valueArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                checked = checkBox.isChecked();
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                // Fills the parallel arrays in list order, so index i in each array describes the
                // same toll entry.
                for (int i = 0; i < fanTollList.size(); i++) {
                    fanTollNames[i] = fanTollList.get(i).getId();
                    fanTollCodes[i] = fanTollList.get(i).getDate();
                    fanTollValues[i] = fanTollList.get(i).getPrice();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Looks up past toll payments for the current plate and opens the report screen with the raw
     * reply.
     */
    private class FanTollInquiryTask extends AsyncTask<Void, Void, Void> {

        String[] plates;
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            results = preferences.inquireFanTollPayments(preferences.getPreference("cellphoneNumber"), plates);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // If the reply is null, the network error is shown here. Execution then continues,
                // and the size check throws, so the catch shows the error a second time.
                if (results == null) {
                    showNetworkError();
                }
                if (results.size() > 1) {
                    // The plain loading dialog is closed as soon as any usable reply arrives,
                    // whatever its status.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // A success reply with exactly three entries holds no payment rows, so
                        // only a toast is shown and no screen opens.
                        if (results.size() == 3) {
                            AppUtils.showToast(context, "پرداختی انجام نشده است.");
                        } else {
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, FanTollReportPayActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole reply list is passed on as is. The cast assumes the
                            // service returned an ArrayList; any other List type throws here and
                            // ends in the network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) results);
                            intent.putExtras(bundle);
                            intent.putExtra("licensePlate1", licensePlate1);
                            intent.putExtra("licensePlate2", licensePlate2);
                            intent.putExtra("licensePlate3", licensePlate3);
                            intent.putExtra("licensePlate4", licensePlate4);
                            intent.putExtra("licensePlateOwner", licensePlateOwner);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    } else {
                        // On the error path, the blur is shown before the handler runs, whether or
                        // not the generic dialog follows.
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handle(hostActivity2, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The four plate parts are always sent in this fixed order: licensePlate1 to
                // licensePlate4.
                plates =  new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static Activity currentActivity;
    TextView statusLabel;
    TextView amountValueView;
    TextView amountView2;
    ListView billListView;
    LinearLayout billLayout;

    private class PayTollPaymentTask extends AsyncTask<Intent, Void, Void> {

        String[] plateFilter;
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            // Runs off the UI thread, so it reads only the plate array captured in onPreExecute
            // and never touches views.
            result = preferences.getTollPayments(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // The result list carries a status code at index 0, an error flag at index 1 and a
                // message at index 2. Anything shorter than two entries is treated as a network
                // failure.
                if (result.size() > 1) {

                    // The dialog is dismissed and then nulled so that the next task's onPreExecute
                    // builds a fresh one. onPreExecute only creates a dialog when this field is
                    // null.
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    // Boolean.parseBoolean yields true only for "true", ignoring case. Any other
                    // value at index 1, null included, goes down the success path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        loadPayTollList(result);
                    } else {
                        // The blur is shown first so the screen stays covered while the shared
                        // error handler decides what to display.
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        // handleCommonErrors returns true when it has dealt with the error itself.
                        // Only when it returns false is the blur removed, the list cleared and the
                        // message at index 2 shown.
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            amountInput.setText("0");
                            // If the server sends only two entries, get(2) throws here and the
                            // catch below reports a network error instead.
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                // A dialog already showing from an earlier task is reused rather than stacked.
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(
                            context, "vehicle");
                    progressDialog2.show();
                }
                // Plates are copied into the task on the UI thread before doInBackground runs, so
                // later edits to the fields do not reach this request.
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the toll task, but it loads fines and leaves amountInput at "0" when the error
     * is unhandled.
     */
    private class FineLoadTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateFilter = null;

        @Override
        protected Void doInBackground(Intent... params) {

            result = preferences.getFines(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {

                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        loadCartList(result);
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(
                            context, "vehicle");
                    progressDialog2.show();
                }
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the toll task, for side-park payments.
     */
    private class SideParkPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateFilter = null;

        @Override
        protected Void doInBackground(Intent... params) {

            result = preferences.getSideParkPayments(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {

                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        loadSideParkList(result);
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(
                            context, "vehicle");
                    progressDialog2.show();
                }
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the toll task, for debts.
     */
    private class DebtLoadTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] plateFilter = null;

        @Override
        protected Void doInBackground(Intent... params) {

            result = preferences.getDebts(
                    preferences.getPreference("cellphoneNumber"),
                    plateFilter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {

                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        loadPayTollList(result);
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        amountInput.setText("0");
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            blurView.setVisibility(View.GONE);
                            billListView.setAdapter(null);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(
                            context, "vehicle");
                    progressDialog2.show();
                }
                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateFilter = plates;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays the loaded vehicle bills. The list arrays are sized when the task is constructed and
     * filled in onPreExecute.
     */
    private class VehiclePaymentTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] firstParts = new String[itemNames.size()];
        String[] secondParts = new String[selectedValues.size()];
        boolean checked = false;
        String[] plateInfo = null;
        /**
         * Sized from bills at construction, so bills must not grow between creating and executing
         * the task, or the fill loop in onPreExecute overruns it.
         */
        String[] debtNames = new String[debtList.size()];

        @Override
        protected Void doInBackground(Void... param) {

            // amount still to pay after the discount, never below zero
            int remainder2 = invoiceAmount - discount;
            // For example, an invoice of 50000 with a discount of 20000 sends 30000. A discount of
            // 60000 sends 0 rather than a negative amount.
            remainder2 = remainder2 < 0 ? 0 : remainder2;

            // When the box is checked, the selected item names and values go with the request and
            // the amount is 0. Otherwise both arrays are empty and the reduced remainder is
            // charged.
            if (checked) {
                result = preferences.payVehicleBills(
                        preferences.getPreference("cellphoneNumber"),
                        plateInfo,
                        debtNames,
                        false,
                        firstParts,
                        secondParts,
                        preferences.getPreference("passwordForPay"),
                        0, contractId, additionalInfo2);
            } else {
                result = preferences.payVehicleBills(
                        preferences.getPreference("cellphoneNumber"),
                        plateInfo,
                        debtNames,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getPreference("passwordForPay"),
                        remainder2, contractId, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {
                    // Index 1 being anything but "true" counts as a successful payment.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("zgvxm", String.valueOf(invoiceAmount), "success");

                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        // The blur stays visible behind the receipt screen that opens next.
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("originActivity", "ShowingVehicleDetailActivity");
                        extras.putString("operationResult", "successfulPayment");
                        extras.putString("debtType", debtType);
                        extras.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        // Any double space in the formatted date and time becomes " | " for the
                        // receipt.
                        extras.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        extras.putString("paymentTrackingCode", "");
                        extras.putString("productName", "");
                        // Integer division, so 12345 is passed as 1234 and the remainder is
                        // dropped.
                        extras.putInt("invoiceAmount", invoiceAmount/10);
                        extras.putString("vehicleType", vehicleType);
                        extras.putStringArray("licensePlateInfo", plateInfo);

                        intent.putExtras(extras);

                        // Started with receiptRequestCode (111) so the returning result can be
                        // matched to this receipt.
                        startActivityForResult(intent, receiptRequestCode);
                        PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);

                    } else if (result.get(0).equals("12")
                            || result.get(0).equals("pod.not_enough_credit")) {

                        checkCredit();

                    } else {
                        // Only errors that the shared handler does not consume are shown in the
                        // error dialog.
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            // Casting context to Activity requires context to be this activity.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", context
                                            .getString(R.string.error), result.get(2));

                            PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(
                            context, "vehicle");
                    progressDialog2.show();
                }

                // Arrays.copyOf with String[].class turns the Object[] from toArray into a
                // String[]. Each array takes the list's size at this moment.
                firstParts = Arrays
                        .copyOf(itemNames.toArray(), itemNames.size(),
                                String[].class);

                secondParts = Arrays.copyOf(
                        selectedValues.toArray(), selectedValues
                                .size(), String[].class);

                // The checkbox is read here on the UI thread, because doInBackground must not read
                // views.
                checked = checkBox.isChecked();

                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateInfo = plates;

                // Every bill id is taken in list order and sent as the debts to pay.
                for (int i = 0; i < debtList.size(); i++) {
                    debtNames[i] = debtList.get(i).getId();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Pays plate debts for the items in cartItems, using the same result handling as the vehicle
     * payment task.
     */
    private class PlatePaymentTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        String[] firstParts = new String[itemNames.size()];
        String[] secondParts = new String[selectedValues.size()];
        String[] plateInfo = null;
        boolean checked = false;

        @Override
        protected Void doInBackground(Void... param) {

            // The codes are read from cartItems on the background thread, so cartItems must not
            // change while the task runs.
            String[] driverCodes = new String[cartItemsLoad.size()];
            for (int i = 0; i < cartItemsLoad.size(); i++) {
                driverCodes[i] = cartItemsLoad.get(i).getDate();
            }

            // amount still to pay after the discount, never below zero
            int remainder2 = invoiceAmount - discount;
            remainder2 = remainder2 < 0 ? 0 : remainder2;

            // When checked, the item arrays go with the request and the charge is 0. Otherwise the
            // arrays are empty and the remainder after discount is charged. The full invoiceAmount
            // is sent in both cases.
            if (checked) {
                result = preferences.payPlateDebts(
                        preferences.getPreference("cellphoneNumber"),
                        driverCodes,
                        plateInfo,
                        invoiceAmount,
                        operatorCode,
                        false,
                        firstParts,
                        secondParts,
                        preferences.getPreference("passwordForPay"),
                        0, contractId, additionalInfo2);
            } else {
                result = preferences.payPlateDebts(
                        preferences.getPreference("cellphoneNumber"),
                        driverCodes,
                        plateInfo,
                        invoiceAmount,
                        operatorCode,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getPreference("passwordForPay"),
                        remainder2, contractId, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        AnalyticsLogger.logEvent("bzezl", String.valueOf(invoiceAmount), "success");

                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("originActivity", "ShowingVehicleDetailActivity");
                        extras.putString("operationResult", "successfulPayment");
                        extras.putString("debtType", debtType);
                        extras.putString("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        extras.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        extras.putString("paymentTrackingCode", "");
                        extras.putString("productName", "");
                        // Integer division by 10. For example, 9999 is shown on the receipt as
                        // 999.
                        extras.putInt("invoiceAmount", invoiceAmount/10);
                        extras.putString("vehicleType", vehicleType);
                        extras.putStringArray("licensePlateInfo", plateInfo);

                        intent.putExtras(extras);

                        startActivityForResult(intent, receiptRequestCode);
                        PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);

                    } else if (result.get(0).equals("12")
                            || result.get(0).equals("pod.not_enough_credit")) {

                        checkCredit();

                    } else {
                        if (!ErrorHandler.handleCommonErrors(currentActivity, context, result)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", context
                                            .getString(R.string.error), result.get(2));

                            PaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(
                            context, "vehicle");
                    progressDialog2.show();
                }

                firstParts = Arrays
                        .copyOf(itemNames.toArray(), itemNames.size(),
                                String[].class);

                secondParts = Arrays.copyOf(
                        selectedValues.toArray(), selectedValues
                                .size(), String[].class);

                // Read on the UI thread before the background step decides which payment form to
                // send.
                checked = checkBox.isChecked();

                String[] plates = {licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                plateInfo = plates;

            } catch (Exception e) {
            }
        }
    }
    TextView amountLabel1;
    String driverCode;
    String description;
    String accountNumber2;
    String registrationStatus;
    String keyId;
    String algorithm;
    String timestamp;
    String infoStatus;
    String arpaApplicationCode;
    TextView count1;
    TextView count2;
    TextView count3;
    TextView count4;


    private class GatewayCheckCallback15 implements TaskCallback<List<String>> {
        AsyncTaskHelper mClient = new AsyncTaskHelper(context);
        CreditViewUpdater mParser = new CreditViewUpdater(context);

        public void loadList() {
            mClient.new CreditCheckTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // A valid credit list goes on to request a gateway signature. In every other case the
            // flow stops here and only the loading dialogs are closed.
            if (mParser.updateGetCreditUI(result)) {
                new PaymentActivity.PaymentSignTask().execute();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
            }
        }
    }

    private class PaymentSignTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String deviceUid = "";

        @Override
        protected Void doInBackground(Intent... params) {

            // deviceUid is filled in onPreExecute on the UI thread before this call runs.
            results = preferences.requestIpgSign(
                    preferences.getValue("cellphoneNumber"), amount, preferences.getValue("userId"), deviceUid, AppUtils.getAppVersion()
            );

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    // The second entry is a flag that is false on success. Entries 3 to 7 then
                    // carry the signing data used to build the gateway form.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        registrationStatus = results.get(3);
                        keyId = results.get(4);
                        algorithm = results.get(5);
                        timestamp = results.get(6);
                        infoStatus = results.get(7);

                        new GatewayRedirectTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);
                        // The generic dialog with the server message at index 2 appears only when
                        // ErrorHandler did not already handle this error itself.
                        if (!ErrorHandler.handleError(hostActivity, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            deviceUid = preferences.getValue("deviceUID");
        }
    }

    private class GatewayRedirectTask extends AsyncTask<Intent, Void, Void> {

        @Override
        protected Void doInBackground(Intent... params) {

            try {
                // Page whose form posts the signed payment request to the gateway as soon as it loads
                String text = "<html>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width' />" +
                        "<title>در حال انتقال...</title>" +
                        "</head>" +
                        "<body onLoad=document.getElementById('form').submit()>" +
                        "<form id='form' method='POST' action='" + attr(preferences.getValue("ipgAddress")) + "'>" +
                        "<input type='hidden' name='userid' value='" + attr(preferences.getValue("userId")) + "'/>" +
                        "<input type='hidden' name='amount' value='" + amount + "'/>" +
                        "<input type='hidden' name='wallet' value='" + attr(preferences.getValue("wallet")) + "'/>" +
                        "<input type='hidden' name='keyid' value='" + attr(keyId) + "'/>" +
                        "<input type='hidden' name='timestamp' value='" + attr(timestamp) + "'/>" +
                        "<input type='hidden' name='algorithm' value='" + attr(algorithm) + "'/>" +
                        "<input type='hidden' name='sign' value='" + attr(registrationStatus) + "'/>" +
                        "<input type='hidden' name='redirecturi' value='" + attr(infoStatus) + "'/>" +
                        "</form>" +
                        "</body>" +
                        "</html>";

                // The page is written to a file because a browser is opened on a file Uri, not
                // given the HTML directly.
                FileShareUtils.write(context, "html", text);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private String attr(String value) {
            // String.valueOf turns a null field into the text "null" instead of throwing, and
            // htmlEncode escapes quotes and angle brackets so a value cannot close the attribute
            // or inject markup into the auto-submitting form.
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }

                // Needed for SDK >= 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent openpage = new Intent();
                // Chrome is targeted explicitly. If it is missing, startActivity throws and the
                // catch falls back to the default browser.
                openpage.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                openpage.setAction(Intent.ACTION_VIEW);
                openpage.setData(Uri.fromFile(FileShareUtils.outputFile));
                openpage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setFlags replaces every flag set before it, so the read-URI grant added on the
                // line above is dropped and only NEW_TASK remains.
                openpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Recorded before the browser opens, so whatever screen resumes after the gateway
                // round trip can tell which flow started it.
                preferences.setValue("ipgPage", "buyCharge");

                startActivity(openpage);
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }

                // Fallback when Chrome is not installed or the launch throws: a bare https Uri is
                // resolved only to find the default browser, which is then pointed at the local
                // file instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                PackageManager pm = getPackageManager();
                ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                // resolveActivity returns null when no browser is installed; this line then
                // throws, and since it is already inside the catch, the exception escapes
                // onPostExecute.
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                Intent openpage = new Intent();
                openpage.setClassName(packageName, className);

                openpage.setAction(Intent.ACTION_VIEW);
                openpage.setData(Uri.fromFile(FileShareUtils.outputFile));
                openpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(openpage);
            }
        }
    }

    private class PayWithReceiptTask extends AsyncTask<Void, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()], selectedValues = new String[PaymentActivity.this.selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Void... voids) {

            // Amount left to charge from the gateway after the discount, clamped at zero. For
            // example, invoiceAmount 50000 and discount 70000 give -20000, which becomes 0.
            int invoiceAmount0 = invoiceAmount - discount;
            if (invoiceAmount0 < 0)
                invoiceAmount0 = 0;

            // With the checkbox ticked, the selected items and their values are sent, and the
            // gateway-side amount is 0. Otherwise empty arrays are sent along with the discounted
            // amount.
            if (useCredit) {
                results = preferences.buyProduct(
                        preferences.getValue("cellphoneNumber"),
                        PaymentActivity.this.invoiceAmount,
                        PaymentActivity.this.accountNumber2,
                        additionalData,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getValue("passwordForPay"),
                        description,
                        0,
                        contractId,
                        additionalInfo2
                );
            } else {
                results = preferences.buyProduct(
                        preferences.getValue("cellphoneNumber"),
                        PaymentActivity.this.invoiceAmount,
                        PaymentActivity.this.accountNumber2,
                        additionalData,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        description,
                        invoiceAmount0,
                        contractId,
                        additionalInfo2
                );
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(PaymentActivity.this.context);
                    progressDialog.show();
                }
                // The item lists are copied here on the UI thread, so doInBackground works on
                // stable arrays even if the lists change while the request runs.
                selectedNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValues = Arrays.copyOf(PaymentActivity.this.selectedValues.toArray(), PaymentActivity.this.selectedValues.size(), String[].class);
                // Read in onPreExecute because views must not be touched from doInBackground. The
                // catch is empty, so a failure here leaves useCredit false and the arrays sized
                // but all null.
                useCredit = checkBox.isChecked();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // There is no return after this call, so a null result still reaches
                // results.size(), throws, and the catch shows the network error a second time.
                if (results == null)
                    showNetworkError();
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent successfulPayIntent = new Intent(PaymentActivity.this.context, ReceiptActivity.class);

                        successfulPayIntent.putExtra("originActivity", originActivity);
                        successfulPayIntent.putExtra("operationResult", "successfulPayment");
                        successfulPayIntent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        successfulPayIntent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // The tracking code sits at index 10 of a successful buyProduct result. A
                        // shorter list throws here, and the catch reports a network error even
                        // though the purchase may have gone through.
                        successfulPayIntent.putExtra("paymentTrackingCode", results.get(10));
                        successfulPayIntent.putExtra("productName", productName);
                        // The amount is divided by 10 for display on the receipt. For example,
                        // 50000 is shown as 5000. Integer division drops any remainder.
                        successfulPayIntent.putExtra("invoiceAmount", PaymentActivity.this.invoiceAmount / 10);
                        startActivityForResult(successfulPayIntent, closeRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Code "12" and "pod.not_enough_credit" both mean the balance is short.
                        // The progress dialog is left open on purpose here: checkCredit continues
                        // the flow, and its callbacks dismiss the dialog.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            if (!ErrorHandler.handleError(hostActivity, context, results)) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, hostActivity, "unsuccessful", "", getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    private class PayTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()], selectedValues = new String[PaymentActivity.this.selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Intent... params) {

            int invoiceAmount0 = invoiceAmount - discount;
            if (invoiceAmount0 < 0)
                invoiceAmount0 = 0;

            if (useCredit) {
                results = preferences.payInvoice(
                        preferences.getValue("cellphoneNumber"),
                        invoiceId,
                        invoiceAmount,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getValue("passwordForPay"),
                        0,
                        contractId,
                        additionalInfo2,
                        applicationCode,
                        ""
                );
            } else {
                results = preferences.payInvoice(
                        preferences.getValue("cellphoneNumber"),
                        invoiceId,
                        invoiceAmount,
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        invoiceAmount0,
                        contractId,
                        additionalInfo2,
                        applicationCode,
                        ""
                );
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(PaymentActivity.this.context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValues = Arrays.copyOf(PaymentActivity.this.selectedValues.toArray(), PaymentActivity.this.selectedValues.size(), String[].class);
                useCredit = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results == null)
                    showNetworkError();
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // When the payment came from a web view, the result goes back to that
                        // caller through setResult, and no receipt is shown. Any other origin
                        // besides WishTree leaves the progress dialog closed with no further
                        // screen.
                        if (originActivity.equals("ArpaWebViewActivity") || originActivity.equals("PayWebViewActivity")) {
                            Intent returnIntent = new Intent();
                            // For payInvoice, the transaction id is at index 3, unlike the index
                            // 10 used by buyProduct.
                            returnIntent.putExtra("transactionId", results.get(3));
                            returnIntent.putExtra("invoiceId", invoiceId);
                            returnIntent.putExtra("invoiceAmount", PaymentActivity.this.invoiceAmount);
                            if (originActivity.equals("ArpaWebViewActivity"))
                                returnIntent.putExtra("eventId", arpaEventId);
                            setResult(RESULT_OK, returnIntent);
                            // setResult has to be called before leaving the screen, or the caller
                            // receives RESULT_CANCELED.
                            onBackPressed();
                        } else if (originActivity.equals("WishTreeWebViewActivity")) {
                            blurView.setVisibility(View.VISIBLE);
                            Intent successfulPayIntent = new Intent(context, ReceiptActivity.class);

                            successfulPayIntent.putExtra("originActivity", originActivity);
                            successfulPayIntent.putExtra("operationResult", "successfulPayment");
                            successfulPayIntent.putExtra("phoneNumber", "");
                            successfulPayIntent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                            successfulPayIntent.putExtra("paymentTrackingCode", results.get(3));
                            successfulPayIntent.putExtra("productName", productName);
                            successfulPayIntent.putExtra("invoiceId", invoiceId);
                            successfulPayIntent.putExtra("invoiceAmount", PaymentActivity.this.invoiceAmount / 10);
                            // This path uses requestCodePanel, whereas PayWithReceiptTask uses
                            // closeRequestCode, so onActivityResult can tell the two flows apart.
                            startActivityForResult(successfulPayIntent, requestCodePanel);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))
                            checkCredit();
                        else {
                            if (!ErrorHandler.handleError(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    private class DelayedTehranTrafficTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] names = null;

        @Override
        protected Void doInBackground(Intent... params) {
            results = preferences.inquireDelayedTraffic(
                    preferences.getValue("cellphoneNumber"), names
            );

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!Boolean.parseBoolean(results.get(1))) {
                        // The response holds four plate groups in blocks of four fields, with the
                        // day count at offsets 3, 7, 11 and 15. A list with fewer than 16 entries
                        // throws and is reported as a network error.
                        count1.setText(results.get(3) + " روز");
                        count2.setText(results.get(7) + " روز");
                        count3.setText(results.get(11) + " روز");
                        count4.setText(results.get(15) + " روز");
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(hostActivity, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog2.show();
                }
                // The plate parts are sent in the order 1, 2, 3, 4, which is not the order in
                // which they are declared.
                names = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    boolean canPay;

    List<String> paymentDetails = new ArrayList<>();


    /**
     * Buys a gate charge. onPreExecute runs on the UI thread, so the checkbox and the item lists
     * are read there, before doInBackground runs off it.
     */
    private class GateChargePaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();

        /**
         * These sizes are taken when the task is constructed. onPreExecute copies the lists again,
         * so items added after construction are still sent.
         */
        String[] ticketIdArray = new String[itemNames.size()];
        String[] ticketTypeArray = new String[selectedValues.size()];

        boolean isItPaidUsingExistingSavedCard = false;

        @Override
        protected void onPreExecute() {
            try {
                // An existing dialog is reused rather than stacked. It is nulled again only on the
                // paths that dismiss it.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The copy is made into String[] because the service takes arrays. The copy also
                // stops background code from seeing later changes to the lists.
                ticketIdArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                ticketTypeArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                isItPaidUsingExistingSavedCard = checkBox.isChecked() ? true : false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            // The discount never drives the price below zero. For example, an invoice of 5000 with
            // a discount of 7000 sends 0.
            int discountedPrice = invoiceAmount - discount;
            if (discountedPrice < 0)
                discountedPrice = 0;

            // With the saved-card box checked, the ticket id and type arrays are sent along with a
            // price of 0. Otherwise the arrays are empty and the discounted price is sent.
            if (isItPaidUsingExistingSavedCard)
                results = preferences.buyGateCharge(
                        preferences.getValue("cellphoneNumber"), gateChargeCardSerial, "", invoiceAmount
                        , false, ticketIdArray, ticketTypeArray, preferences.getValue("passwordForPay"), 0,
                        contractId, additionalInfo2);
            else
                results = preferences.buyGateCharge(
                        preferences.getValue("cellphoneNumber"), gateChargeCardSerial, "", invoiceAmount
                        , false, new String[]{}, new String[]{}, preferences.getValue("passwordForPay"), discountedPrice,
                        contractId, additionalInfo2);


            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null)
                    showNetworkError();

                // Index 1 holds a boolean string. "true" leads to the error paths and anything
                // else leads to the receipt. A list with fewer than two entries counts as a
                // network error.
                if (results.size() > 1) {
                    boolean isItPayed = Boolean.parseBoolean(results.get(1));

                    if (isItPayed) {
                        // Code "12" or "pod.not_enough_credit" hands control to checkCredit. The
                        // progress dialog is left for that flow to handle.
                        if ((results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))) {
                            checkCredit();
                            return;
                        } else {
                            // When ErrorHandler reports the error as handled, nothing more is
                            // shown here. Otherwise the message at index 2 appears in an error
                            // dialog.
                            if (ErrorHandler.handleError(hostActivity, context, results))
                                return;

                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            PaymentActivity.blurView.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {

                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        PaymentActivity.blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);

                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", "");
                        // Double spaces in the formatted time are turned into " | ". For example,
                        // "date  time" becomes "date | time".
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // On success, index 3 is read as the tracking code.
                        i.putExtra("paymentTrackingCode", results.get(3));
                        i.putExtra("productName", "");
                        i.putExtra("gateChargeTitle", gateChargeTitle);
                        i.putExtra("gateChargeCardSerial", gateChargeCardSerial);
                        // Index 5 is parsed as epoch milliseconds. A value that is not numeric
                        // throws, and the catch below reports it as a network error.
                        Date expDate = new Date(Long.parseLong(results.get(5)));
                        i.putExtra("gateChargeVoucherExpireDate", SolarDateTimeConvertor.getCurrentShamsiDateTime(expDate));
                        // Integer division drops the last digit. For example, 12345 is passed as
                        // 1234.
                        i.putExtra("invoiceAmount", (invoiceAmount / 10));

                        startActivityForResult(i, finishRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {

                    showNetworkError();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Buys a fixed number of one-way tickets given by ticketCount. Apart from its price and the
     * parsing of tickets, it follows the same flow as the gate-charge task.
     */
    private class OneWayPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        List<String> ticketBuffer = new ArrayList<>();
        List<TehranTicketOneWayTicketPurchaseVoucherDataItem> tickets = new ArrayList<>();

        String[] ticketIdArray = new String[itemNames.size()];
        String[] ticketTypeArray = new String[selectedValues.size()];

        boolean isItPaidUsingExistingSavedCard = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                ticketIdArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                ticketTypeArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                isItPaidUsingExistingSavedCard = checkBox.isChecked() ? true : false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            int discountedPrice = invoiceAmount - discount;
            if (discountedPrice < 0)
                discountedPrice = 0;

            if (isItPaidUsingExistingSavedCard)
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
						oneWayTicketMunicipalCode,
                        ticketCount,
                        (totalAmount / ticketCount),
						oneWayTicketDescription,
						"",
                        false,
                        ticketIdArray,
                        ticketTypeArray,
                        preferences.getValue("passwordForPay"),
                        0,
                        contractId,
                        additionalInfo2);
            else
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
                        oneWayTicketMunicipalCode,
						ticketCount,
						(totalAmount / ticketCount),
						oneWayTicketDescription,
						"",
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        discountedPrice,
                        contractId,
                        additionalInfo2);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null)
                    showNetworkError();
                if (results.size() > 1) {
                    boolean isItPayed = Boolean.parseBoolean(results.get(1));

                    if (isItPayed) {


                        if ((results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))) {
                            checkCredit();
                            return;
                        } else {
                            if (ErrorHandler.handleError(hostActivity, context, results))
                                return;

                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            PaymentActivity.blurView.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {

                        // from index 4 on, every three values describe one ticket
                        for (int index = 4; index < results.size(); index ++) {
                            if (ticketBuffer.size() < 3) {
                                ticketBuffer.add(results.get(index));
                                if (ticketBuffer.size() == 3) {
                                    TehranTicketOneWayTicketPurchaseVoucherDataItem oneWayTicket = new TehranTicketOneWayTicketPurchaseVoucherDataItem(ticketBuffer.get(0), ticketBuffer.get(1), ticketBuffer.get(2));
                                    tickets.add(oneWayTicket);
                                    ticketBuffer.clear();
                                }
                            }
                        }
                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        PaymentActivity.blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast relies on ArrayList being Serializable. TehranTicketOneWayTicketPurchaseVoucherDataItem must be
                        // Serializable as well, or writing the bundle will fail.
                        bundle.putSerializable("oneWayTicketPurchaseValues", (Serializable) tickets);
                        // The bundle is attached both nested under "BUNDLE" and flattened into the
                        // extras, so the receipt can read the tickets either way.
                        i.putExtra("BUNDLE", bundle);
                        i.putExtras(bundle);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", "");
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", results.get(3));
                        i.putExtra("productName", "");
                        i.putExtra("oneWayTicketDescription", oneWayTicketDescription);
                        // The receipt shows the count that was requested, not the number of
                        // tickets parsed from the response.
                        i.putExtra("onewayTicketTicketNumber", ticketCount);
                        i.putExtra("invoiceAmount", (invoiceAmount / 10));
                        startActivityForResult(i, exitRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Variant of the one-way task in which the ticket count is typed into codeInput, and the whole
     * totalAmount is sent without dividing it per ticket.
     */
    private class OneWayInputPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        List<String> ticketBuffer = new ArrayList<>();
        List<TehranTicketOneWayTicketPurchaseVoucherDataItem> tickets = new ArrayList<>();

        String[] ticketIdArray = new String[itemNames.size()];
        String[] ticketTypeArray = new String[selectedValues.size()];

        boolean isItPaidUsingExistingSavedCard = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                ticketIdArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                ticketTypeArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                isItPaidUsingExistingSavedCard = checkBox.isChecked() ? true : false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            int discountedPrice = invoiceAmount - discount;
            if (discountedPrice < 0)
                discountedPrice = 0;

            if (isItPaidUsingExistingSavedCard)
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
                        oneWayTicketMunicipalCode,
                        Integer.parseInt(codeInput.getText().toString()),
                        totalAmount,
                        oneWayTicketDescription,
                        "",
                        false,
                        ticketIdArray,
                        ticketTypeArray,
                        preferences.getValue("passwordForPay"),
                        0,
                        contractId,
                        additionalInfo2);
            else
                results = preferences.buyOneWayTicket(
                        preferences.getValue("cellphoneNumber"),
                        oneWayTicketMunicipalCode,
                        Integer.parseInt(codeInput.getText().toString()),
                        totalAmount,
                        oneWayTicketDescription,
                        "",
                        false,
                        new String[]{},
                        new String[]{},
                        preferences.getValue("passwordForPay"),
                        discountedPrice,
                        contractId,
                        additionalInfo2);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null)
                    showNetworkError();

                if (results.size() > 1) {
                    boolean isItPayed = Boolean.parseBoolean(results.get(1));

                    if (isItPayed) {

                        if ((results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit"))) {
                            checkCredit();
                            return;
                        } else {
                            if (ErrorHandler.handleError(hostActivity, context, results))
                                return;

                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            PaymentActivity.blurView.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    } else {

                        // from index 4 on, every three values describe one ticket
                        for (int index = 4; index < results.size(); index ++) {
                            if (ticketBuffer.size() < 3) {
                                ticketBuffer.add(results.get(index));
                                if (ticketBuffer.size() == 3) {
                                    TehranTicketOneWayTicketPurchaseVoucherDataItem oneWayTicket = new TehranTicketOneWayTicketPurchaseVoucherDataItem(ticketBuffer.get(0), ticketBuffer.get(1), ticketBuffer.get(2));
                                    tickets.add(oneWayTicket);
                                    ticketBuffer.clear();
                                }
                            }
                        }

                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        PaymentActivity.blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oneWayTicketPurchaseValues", (Serializable) tickets);
                        i.putExtra("BUNDLE", bundle);
                        i.putExtras(bundle);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", "");
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", results.get(3));
                        i.putExtra("productName", "");
                        i.putExtra("oneWayTicketDescription", oneWayTicketDescription);
                        // The field is parsed again when the receipt is built, so it reflects the
                        // text as it is at that moment, not at submission.
                        i.putExtra("onewayTicketTicketNumber", Integer.parseInt(codeInput.getText().toString()));
                        i.putExtra("invoiceAmount", (invoiceAmount / 10));
                        startActivityForResult(i, exitRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }
    String historyNote;
    String dueDate;
    String bankName;
    String destinationCode;
    String cancelCode;
    String headerCode;
    String avatarCode;
    String expireDate;
    String infoNote;
    String cancelNote;

    String insuranceInvoiceId;

    String callbackToken;
    String additionalInfo3 = "";

    private class TopUpPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        /**
         * These sizes come from the lists when the task object is built; onPreExecute replaces
         * both arrays with fresh copies before doInBackground reads them.
         */
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];
        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            // The amount sent when not paying from the wallet is the invoice less the discount,
            // clamped at zero. For example, 50000 with a 60000 discount sends 0, not -10000.
            int refAmount = invoiceAmount - discount;
            if (refAmount < 0) {
                refAmount = 0;
            }
            // When the wallet is used, the selected item arrays are sent and the amount argument
            // is 0. Otherwise empty arrays are sent together with the clamped refAmount.
            if (payFromWallet) {
                results = preferences.payTopUp(preferences.getPreference("cellphoneNumber"),
                        preferences.getTokenPreference("access_token"), operatorCode, false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.payTopUp(preferences.getPreference("cellphoneNumber"),
                        preferences.getTokenPreference("access_token"), operatorCode, false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), refAmount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Each response list needs at least two entries: index 0 holds a status code and
                // index 1 a flag. A shorter list, including an empty one, is reported as a network
                // error.
                if (results.size() > 1) {
                    // Index 1 is parsed as a boolean error flag. Anything other than "true"
                    // (ignoring case), including null, counts as success.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber",
                                preferences.getPreference(
                                        "cellphoneNumber"));
                        // Every double space in the formatted time becomes " | ", which separates
                        // the parts shown on the receipt.
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // The success branch also reads index 3, so a successful response must
                        // carry at least four entries. Otherwise the catch below reports a network
                        // error.
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("productName", productName);
                        // Integer division drops the remainder. For example, 12345 becomes 1234.
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        startActivityForResult(intent, receiptRequestCode3);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Codes "12" and "pod.not_enough_credit" both mean the balance is short.
                        // They go to checkCredit without dismissing the progress dialog here.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            // ErrorHandler.handle gets the first chance at the error. The generic
                            // dialog, which shows the message at index 2, appears only when it
                            // returns false.
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                // The cast assumes context is this Activity; any other Context
                                // type throws and ends up in the catch.
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A dialog left open by a previous attempt is reused, so a retry does not stack a
                // second loading dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The copies are taken on the main thread, so the background call gets a snapshot
                // and is not affected if itemNames or itemValues change while it runs.
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                // The checkbox is read on the main thread in onPreExecute, so doInBackground never
                // touches a view. The choice is fixed once the task starts, and later changes to
                // the checkbox do not affect a running payment.
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This task follows the same response layout as the top-up task. The insurance request sends
     * feeAmount and does not send the phone number or access token.
     */
    private class InsurancePaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];
        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            int refAmount = invoiceAmount - discount;
            if (refAmount < 0) {
                refAmount = 0;
            }
            if (payFromWallet) {
                results = preferences.payInsurance(
                        insuranceId,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.payInsurance(
                        insuranceId,
                        false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), refAmount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // After a null check, execution continues into results.size(), which throws. The
                // catch block then shows the error again.
                if (results == null) {
                    showNetworkError();
                }
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("hhxnk", String.valueOf(invoiceAmount), "success");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", "");
                        intent.putExtra("productName", "");
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        // On success, insurance responses must have at least eight entries, since
                        // index 7 is read. Indexes 4, 6 and 7 go to the receipt in this order:
                        // description, invoice id, transaction id.
                        intent.putExtra("insurance_description", results.get(4));
                        intent.putExtra("insurance_transaction_id", results.get(7));
                        intent.putExtra("insurance_invoice_id", results.get(6));
                        startActivityForResult(intent, paymentRequestCode2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This task calls payIrancellSim. Unlike the other tasks, it sends no amount, so refAmount is
     * computed here without a lower bound and is never used.
     */
    private class BusTicketPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];
        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            int refAmount = invoiceAmount;
            refAmount -= discount;
            // The long argument list is positional. Both branches must pass the same fields in the
            // same order, and differ only in the two item arrays.
            if (payFromWallet) {
                results = preferences.payIrancellSim(
                        preferences.getPreference("cellphoneNumber"),
                        destinationCode,
                        irancellSimBlockMsisdn,
                        expireDate,
                        irancellSimBirthDate,
                        irancellSimEmail,
                        irancellSimFatherName,
                        irancellSimFirstName,
                        irancellSimLastName,
                        irancellSimGender,
                        bankName,
                        irancellSimIdentityCode,
                        billCode,
                        irancellSimPhoneNumber,
                        irancellSimPhoneNumberCode,
                        irancellSimEducation,
                        irancellSimJob,
                        balanceCode,
                        insuranceInvoiceId,
                        infoNote,
                        driverCode,
                        historyNote,
                        cancelCode,
                        driverName,
                        irancellSimDeliveryPostalCode,
                        headerCode,
                        avatarCode,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), callbackToken);
            } else {
                results = preferences.payIrancellSim(
                        preferences.getPreference("cellphoneNumber"),
                        destinationCode,
                        irancellSimBlockMsisdn,
                        expireDate,
                        irancellSimBirthDate,
                        irancellSimEmail,
                        irancellSimFatherName,
                        irancellSimFirstName,
                        irancellSimLastName,
                        irancellSimGender,
                        bankName,
                        irancellSimIdentityCode,
                        billCode,
                        irancellSimPhoneNumber,
                        irancellSimPhoneNumberCode,
                        irancellSimEducation,
                        irancellSimJob,
                        balanceCode,
                        insuranceInvoiceId,
                        infoNote,
                        driverCode,
                        historyNote,
                        cancelCode,
                        driverName,
                        irancellSimDeliveryPostalCode,
                        headerCode,
                        avatarCode,
                        false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), callbackToken);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results == null) {
                    showNetworkError();
                }
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("productName", productName);
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        intent.putExtra("IrancellSimBlockMsisdn", irancellSimBlockMsisdn);
                        // The receipt's full name is built from irancellSimFirstName and dueDate,
                        // in that order, separated by a space.
                        intent.putExtra("IrancellSimFullName", irancellSimFirstName + " " + irancellSimLastName);
                        // Each task starts the receipt with its own request code, so the result
                        // callback can tell which payment flow finished.
                        startActivityForResult(intent, mainRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * تکه کدهای مربوط به تاکسی تلفنی
     */

    private class RidePaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] selectedNames = new String[itemNames.size()];
        String[] selectedValues = new String[itemValues.size()];

        boolean payFromWallet = false;

        @Override
        protected Void doInBackground(Intent... intents) {
            int refAmount = invoiceAmount;
            refAmount -= discount;
            if (refAmount < 0) {
                refAmount = 0;
            }
            // Wallet payment also needs a positive invoiceAmount. With a zero or negative invoice,
            // the non-wallet branch runs with refAmount clamped to 0.
            if (payFromWallet && invoiceAmount > 0) {
                results = preferences.payRide(
                        preferences.getPreference("cellphoneNumber"),
                        pathCode,
                        inventoryCode,
                        behamrahCount,
                        false,
                        selectedNames,
                        selectedValues,
                        preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.payRide(
                        preferences.getPreference("cellphoneNumber"),
                        pathCode,
                        inventoryCode,
                        behamrahCount,
                        false,
                        new String[0],
                        new String[0],
                        preferences.getPreference("passwordForPay"), refAmount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        AnalyticsLogger.logEvent("kqpga", String.valueOf(invoiceAmount), "suceess");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        intent.putExtra("paymentTrackingCode", "");
                        intent.putExtra("productName", "");
                        int invoiceAmountInToman = invoiceAmount / 10;
                        intent.putExtra("invoiceAmount", invoiceAmountInToman);
                        // On success, a ride response must have at least 22 entries, since index
                        // 21 is read, and index 8 must parse as an integer. A failure at any point
                        // sends the flow to the network-error path, even though the server
                        // reported success.
                        intent.putExtra("passengerNumber", Integer.parseInt(results.get(8)));
                        intent.putExtra("pathTitle", results.get(10));
                        intent.putExtra("pathCode", results.get(11));
                        intent.putExtra("reservedId", results.get(6));
                        intent.putExtra("orderId", results.get(7));
                        intent.putExtra("driverMobile", results.get(16));
                        intent.putExtra("driverName", results.get(17));
                        intent.putExtra("vehicleTypeTitle", results.get(19));
                        intent.putExtra("vehicleColor", results.get(20));
                        intent.putExtra("vehiclePlaque", results.get(21));
                        startActivityForResult(intent, cashInRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                selectedNames = Arrays.copyOf(itemNames.toArray(),
                        itemNames.size(),
                        String[].class);
                selectedValues = Arrays.copyOf(itemValues.toArray(),
                        itemValues.size(),
                        String[].class);
                payFromWallet = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    TextView totalFee;
    String movieDate;
    String movieTime;
    String bankCode;


    /**
     * Buys a metro or BRT ticket with the code passed as the first argument. It uses the
     * single-step progressDialog and opens the receipt with billRequestCode.
     */
    private class PaymentRequestTask extends AsyncTask<String, Void, Void> {
        List<String> result = new ArrayList<String>();
        String[] _itemNames = new String[itemNames.size()];
        String[] _selectedValues = new String[selectedValues.size()];
        boolean useCredit = false;
        String code = "";

        @Override
        protected Void doInBackground(String... strings) {
            // Clamped so a discount larger than the invoice never sends a negative amount, e.g.
            // invoice 5000 and discount 7000 give 0, while 5000 and 2000 give 3000.
            int payableAmount = invoiceAmount - discount < 0 ? 0 : invoiceAmount - discount;
            code = strings[0];
                // With the credit box ticked, the selected items and values are sent and the cash
                // amount is 0. Otherwise both arrays are empty and the clamped payable amount is
                // charged.
                if (useCredit)
                    result = preferences.purchaseMetroTicket(preferences.getValue("cellphoneNumber"), "1", false, _itemNames, _selectedValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2, code);
                else
                    result = preferences.purchaseMetroTicket(preferences.getValue("cellphoneNumber"), "1", false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2, code);
                return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                // A non-empty result is required, yet the code then reads indexes 1, 9, 13, 14 and
                // 15. A shorter list throws, and the catch below turns that into the network
                // error.
                if (this.result.size() > 0) {
                    // Index 1 holds an error flag: "false" (or anything that is not "true") means
                    // success, so the success branch runs only when the flag does not parse as
                    // true.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        if (originActivity.equals("QRMetroMashhadActivity"))
                            analytics.AnalyticsLogger.logEvent("ebssq", String.valueOf(invoiceAmount), "success");
                        else if (originActivity.equals("BRTMashhadActivity"))
                            analytics.AnalyticsLogger.logEvent("izodr", String.valueOf(invoiceAmount), "success");

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The blur is turned on before the next screen or dialog opens and stays
                        // on until something else clears it.
                        blurView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        // On success, index 9 carries the tracking code, 13 the QR serial, 14 the
                        // QR code and 15 its expiry.
                        intent.putExtra("paymentTrackingCode", this.result.get(9));
                        intent.putExtra("productName", productName);
                        // The receipt gets a tenth of invoiceAmount, e.g. 50000 becomes 5000,
                        // while the analytics events above log the full value.
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);
                        intent.putExtra("qrCode", this.result.get(14));
                        intent.putExtra("qrCodeSerial", this.result.get(13));
                        intent.putExtra("qrCodeExpireDate", this.result.get(15));
                        startActivityForResult(intent, billRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit")) {
                        checkCredit();
                    } else {
                        // The error dialog is shown only when ErrorHandler has not already dealt
                        // with this result.
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }

            } catch(Exception e){
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The arrays are copied on the UI thread before the background work starts, so
                // later edits to itemNames or selectedValues do not change an order already in
                // progress. Arrays.copyOf with String[].class fails if any element is not a
                // String.
                _itemNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                _selectedValues = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                // The checkbox is read here because doInBackground runs off the UI thread and must
                // not touch views.
                useCredit = checkBox.isChecked();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * General payment through operatorCode. It uses the separate progressDialog2 so that it does
     * not collide with the other tasks' dialog, and it ends in a success dialog rather than a
     * receipt screen.
     */
    private class PaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<String>();
        String[] _itemNames = new String[itemNames.size()];
        String[] _selectedValues = new String[selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Intent... intent) {
            // The description is built on the background thread from the current time, so it
            // reflects when the request was sent rather than when the task was created.
            String description = describePayment(originActivity, invoiceAmount, productName, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
            int payableAmount = invoiceAmount - discount < 0 ? 0 : invoiceAmount - discount;
            if (useCredit)
                result = preferences.pay(preferences.getValue("cellphoneNumber"), preferences.getSecureValue("access_token"), AppUtils.formatAmount(invoiceAmount / 10),
                        invoiceAmount, operatorCode, description, false, _itemNames, _selectedValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            else
                result = preferences.pay(preferences.getValue("cellphoneNumber"), preferences.getSecureValue("access_token"), AppUtils.formatAmount(invoiceAmount / 10),
                        invoiceAmount, operatorCode, description, false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Requires at least two entries so index 1 can be read. Index 2, used for the
                // message, is not checked, and a short list falls into the catch.
                if (this.result.size() > 1) {
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        MessageScreen.successfulMessageScreen(context, hostActivity, "successfulOperation", "successfulOperation", getString(R.string.attention), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit")) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog2.show();
                }
                _itemNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                _selectedValues = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useCredit = checkBox.isChecked();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up tickets already bought for billId, asking for 40 entries starting at offset 0.
     */
    private class BillInquiryTask extends AsyncTask<String, Void, Void> {
        List<String> result = new ArrayList<String>();
        String billId = "";

        @Override
        protected Void doInBackground(String... strings) {
            billId = strings[0];
            result = preferences.getPurchasedTickets(preferences.getValue("cellphoneNumber"), 0, 40, "", "", "", billId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null result shows the network error, but execution continues and size() then
                // throws. The catch shows the error a second time.
                if(this.result == null)
                    showNetworkError();
                // The dialog is dismissed as soon as any usable answer arrives, before the
                // branches decide what to show.
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // A three-entry success means nothing was bought. More than eight entries
                        // means there is a list to show, and anything in between is reported as no
                        // ticket found.
                        if (this.result.size() == 3)
                            AppUtils.showMessage(context, "بلیت خریداری نشده است.");
                        else if (this.result.size() > 8) {
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, PurchasedMetroBRTTicketMashhadListActivity.class);
                            intent.putExtra("originActivity", originActivity);
                            Bundle bundle = new Bundle();
                            // The raw result is handed on as it stands. The cast holds only while
                            // the service returns an ArrayList, otherwise it throws and is caught
                            // as a network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else
                            AppUtils.showMessage(context, "بلیتی یافت نشد.");
                    } else {
                        blurView.setVisibility(View.VISIBLE);
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }

            }catch(Exception e){
                e.printStackTrace();
                showNetworkError();
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Buys the cinema ticket through bankCode and builds a receipt that includes each seat's row
     * and number.
     */
    private class CinemaTicketPurchaseTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<String>(), rowBuffer = new ArrayList<>(), rows = new ArrayList<>(), numbers = new ArrayList<>();
        String[] _itemNames = new String[itemNames.size()];
        String[] _selectedValues = new String[selectedValues.size()];
        boolean useCredit = false;

        @Override
        protected Void doInBackground(Intent... intent) {
            int payableAmount = invoiceAmount - discount < 0 ? 0 : invoiceAmount - discount;
            if (useCredit)
                result = preferences.purchaseCinemaTicket(preferences.getValue("cellphoneNumber"),
                        orderId, false, _itemNames, _selectedValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            else
                result = preferences.purchaseCinemaTicket(preferences.getValue("cellphoneNumber"),
                        orderId, false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (this.result.size() > 1) {
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        analytics.AnalyticsLogger.logEvent("bhqyj", String.valueOf(invoiceAmount), "success");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        // Seats follow from index 19 in groups of eight entries; keep each seat's row and number
                        for (int i = 19; i < this.result.size(); i++)
                            if (rowBuffer.size() < 8) {
                                rowBuffer.add(this.result.get(i));
                                if (rowBuffer.size() == 8) {
                                    rows.add(rowBuffer.get(4));
                                    numbers.add(rowBuffer.get(5));
                                    rowBuffer.clear();
                                }
                            }
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", originActivity);
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        bundle.putString("productName", "");
                        // The double space in the formatted time becomes " | " to separate date
                        // and time on the receipt.
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // The tracking code joins entries 3 and 11 with " - ". Unlike the metro
                        // receipt, the full invoiceAmount is passed here, not a tenth.
                        bundle.putString("paymentTrackingCode", this.result.get(3) + " - " + this.result.get(11));
                        bundle.putInt("invoiceAmount", invoiceAmount);
                        bundle.putString("movieName", this.result.get(6));
                        bundle.putString("cinemaName", this.result.get(7) + " - " + this.result.get(9));
                        bundle.putString("movieDateTime", showDate + " ساعت " + showTime);
                        bundle.putStringArrayList("rows", (ArrayList<String>) rows);
                        bundle.putStringArrayList("numbers", (ArrayList<String>) numbers);
                        intent.putExtras(bundle);
                        // Uses chargeRequestCode so the result from this receipt can be told apart
                        // from the one opened with billRequestCode.
                        startActivityForResult(intent, chargeRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                    } else if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit")) {
                        checkCredit();
                    } else {
                        if (!ErrorHandler.handleError(hostActivity, context, this.result)) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "purchaseIrantic", context.getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                _itemNames = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                _selectedValues = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);
                useCredit = checkBox.isChecked();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Static so the tasks can pass the activity to ErrorHandler.handleError alongside context.
     */
    static Activity activityInstance;
    TextView resultText19;
    String amountToShow;
    LinearLayout mainPagerLayout;
    String cellphoneNumber;
    String discountCodeS;
    String installmentStringToShow = "";
    List<String> planNames = new ArrayList<>();
    List<String> planValues = new ArrayList<>();
    List<String> planIds = new ArrayList<>();

    /**
     * Pays a general invoice through payInvoice. Its progress dialog is progressDialog, while the
     * bill tasks share progressDialog2.
     */
    private class PaymentTask19 extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        /**
         * Placeholder arrays sized when the task is built. onPreExecute replaces them with copies
         * taken right before the request.
         */
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            // With invoiceAmount 5000 and discount 7000 the difference is -2000, so 0 is sent
            // instead of a negative amount.
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            // An installment payment sends the item name and value arrays with an amount of 0. A
            // direct payment sends empty arrays with the discounted amount. The two modes never
            // send both.
            if (pay_in_installment) {
                str = preferences.payInvoice(preferences.getValue("cellphoneNumber"), invoiceAmount, false,
                        itemNames, itemValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payInvoice(preferences.getValue("cellphoneNumber"), invoiceAmount, false,
                        new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount,
                        contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The reply must have at least a code at index 0 and a flag at index 1. A shorter
                // or empty list counts as a failed request.
                if (str.size() > 1) {
                    // Index 1 is an error flag, so a value that parses to false means the payment
                    // went through. Boolean.parseBoolean returns false for anything other than
                    // "true", ignoring case, including null.
                    if (!Boolean.parseBoolean(str.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        // Double spaces in the formatted time become " | " for the receipt.
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // A successful reply must also carry index 3, the tracking code. If it is
                        // missing, the IndexOutOfBoundsException is caught below and shown as a
                        // request failure.
                        i.putExtra("paymentTrackingCode", str.get(3));
                        i.putExtra("productName", productName);
                        i.putExtra("invoiceAmount", invoiceAmount);
                        i.putExtra("firstName&lastName", preferences.getValue("firstName") + " " + preferences.getValue("lastName"));
                        i.putExtra("nationalCode", preferences.getValue("nationalCode"));
                        startActivityForResult(i, paymentRequestCode);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        // handleError returns true when it has already dealt with the reply. Only
                        // a false result leads to the generic dialog, which shows the server
                        // message at index 2.
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        // The progress dialog is left open on this path, so checkCredit() sees it
                        // still showing.
                        checkCredit();
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                // Any exception, including a short reply or a cast of context to Activity, ends in
                // the same failure message as a malformed reply.
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is created only when none exists, so running the task again while a
                // dialog is open does not stack a second one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Runs on the UI thread before doInBackground. The background thread then reads a
                // fixed snapshot of the activity's lists, so later edits to those lists do not
                // reach this request.
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                // The checkbox state is read here, on the UI thread, because doInBackground must
                // not touch views.
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays a bill by bill id, payment id and operator code through payBill. On success it logs an
     * analytics event and opens the receipt with bill details.
     */
    private class BillPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            if (pay_in_installment) {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, itemNames, itemValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount,
                        contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (str.size() > 1) {
                    if (!Boolean.parseBoolean(str.get(1))) {
                        // Logged only on success, with the full invoiceAmount rather than the
                        // receipt figure.
                        AnalyticsLogger.logEvent("plubl", String.valueOf(invoiceAmount), "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        i.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", str.get(3));
                        i.putExtra("productName", productName);
                        // The receipt gets the amount divided by 10 with integer division. For
                        // example, 125005 becomes 12500 and the remainder is dropped. The invoice
                        // flow passes the undivided amount.
                        i.putExtra("invoiceAmount", invoiceAmount / 10);
                        i.putExtra("billId", billIdentifier);
                        i.putExtra("paymentId", paymentIdentifier);
                        startActivityForResult(i, billRequestCode2);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        checkCredit();
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog2.show();
                }
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same payBill request as BillPaymentTask. It differs only in its analytics calls,
     * in using billTitle as the receipt's phoneNumber, and in adding billType and using
     * receiptRequestCode.
     */
    private class GhabzinoBillPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            if (pay_in_installment) {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, itemNames, itemValues, preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payBill(preferences.getValue("cellphoneNumber"), billIdentifier, paymentIdentifier, operatorCode,
                        false, new String[0], new String[0], preferences.getValue("passwordForPay"), payableAmount,
                        contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (str.size() > 1) {
                    if (!Boolean.parseBoolean(str.get(1))) {
                        AnalyticsLogger.logEvent("zgwxb", String.valueOf(invoiceAmount), "success");
                        // Also records a per-service event with the context, besides the plain
                        // event above.
                        AnalyticsLogger.logServiceEvent(context, "ghabzinoBillPaymentService", String.valueOf(invoiceAmount), "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        i.putExtra("originActivity", originActivity);
                        i.putExtra("operationResult", "successfulPayment");
                        // The receipt's phoneNumber field shows the bill title here rather than
                        // the stored cellphone number.
                        i.putExtra("phoneNumber", billTitle);
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", str.get(3));
                        i.putExtra("productName", productName);
                        i.putExtra("invoiceAmount", invoiceAmount / 10);
                        i.putExtra("billId", billIdentifier);
                        i.putExtra("paymentId", paymentIdentifier);
                        i.putExtra("billType", billType);
                        startActivityForResult(i, receiptRequestCode);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        checkCredit();
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog2.show();
                }
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays through payNewBill and always reports the receipt as coming from "AddNewBillActivity",
     * whatever originActivity holds.
     */
    private class TimedPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> str = new ArrayList<>();
        String[] itemNames = new String[PaymentActivity.this.itemNames.size()];
        String[] itemValues = new String[PaymentActivity.this.itemValues.size()];
        boolean pay_in_installment = false;

        @Override
        protected Void doInBackground(Intent... params) {
            // amount left after the discount, never below zero
            int payableAmount = invoiceAmount - discount;
            if (payableAmount < 0) {
                payableAmount = 0;
            }
            if (pay_in_installment) {
                // The current time in epoch milliseconds is sent as a string with each request.
                // Each call therefore carries a different value, even on a retry.
                str = preferences.payNewBill(preferences.getValue("cellphoneNumber"), operatorCode, billIdentifier, paymentIdentifier,
                        String.valueOf(new Date().getTime()), false, itemNames, itemValues,
                        preferences.getValue("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                str = preferences.payNewBill(preferences.getValue("cellphoneNumber"), operatorCode, billIdentifier, paymentIdentifier,
                        String.valueOf(new Date().getTime()), false, new String[0], new String[0],
                        preferences.getValue("passwordForPay"), payableAmount, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (str.size() > 1) {
                    if (!Boolean.parseBoolean(str.get(1))) {
                        AnalyticsLogger.logEvent("iumdw", String.valueOf(invoiceAmount), "success");
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }
                        blurView.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, ReceiptActivity.class);
                        // The receipt origin is hard-coded here, unlike the other tasks, which
                        // forward originActivity.
                        i.putExtra("originActivity", "AddNewBillActivity");
                        i.putExtra("operationResult", "successfulPayment");
                        // In this flow, index 3 of the reply is shown as the phone number, and the
                        // bill and payment identifiers fill the tracking code and product name
                        // fields.
                        i.putExtra("phoneNumber", str.get(3));
                        i.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        i.putExtra("paymentTrackingCode", billIdentifier);
                        i.putExtra("productName", paymentIdentifier);
                        i.putExtra("invoiceAmount", invoiceAmount / 10);
                        i.putExtra("billType", billType);
                        startActivityForResult(i, receiptRequestCode);
                        overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                    } else if (!str.get(0).equals("12") && !str.get(0).equals("pod.not_enough_credit")) {
                        if (!ErrorHandler.handleError(activityInstance, context, str)) {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    context.getString(com.lantatix.mobilemancard.R.string.error), str.get(2));
                            overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up, com.lantatix.mobilemancard.R.anim.slide_out_up);
                        }
                    } else {
                        checkCredit();
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog2.show();
                }
                itemNames = Arrays.copyOf(PaymentActivity.this.itemNames.toArray(), PaymentActivity.this.itemNames.size(), String[].class);
                itemValues = Arrays.copyOf(PaymentActivity.this.itemValues.toArray(), PaymentActivity.this.itemValues.size(), String[].class);
                pay_in_installment = checkBox.isChecked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    String charityName;


    /**
     * Looks up earlier payments for billIdentifier. The result list uses the same layout as the
     * other tasks: index 1 is "true" on failure, and index 2 holds the message shown to the user.
     */
    private class PreviousPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            // Runs off the UI thread. A null result is handled in onPostExecute as a network
            // error.
            results = preferences.fetchPreviousPayment(preferences.getPreference("cellphoneNumber"), billIdentifier, "95");

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // progressDialog2 is shared by the tasks in this activity. A new one is created
                // only when none is open, and each success path sets it back to null so the next
                // task can show its own.
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog2.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results == null) {
                    showNetworkError();
                    return;
                }

                // With fewer than two entries there is no status flag to read, so the list is
                // treated as a network failure.
                if (results.size() > 1) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    // Boolean.parseBoolean gives false for anything but "true", so an unexpected
                    // flag value falls into the success branch.
                    if (!(Boolean.parseBoolean(results.get(1)))) {
                        // A successful reply with exactly three entries carries no payment rows,
                        // so only a notice is shown. Longer lists are passed whole to the next
                        // screen.
                        if (results.size() == 3) {
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        } else {
                            // The static blur is shown before the next screen opens, which then
                            // appears over a blurred background.
                            blurView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, ElectricBillPreviousPaymentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) results);
                            bundle.putString("bill_identifier", billIdentifier);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {

                        blurView.setVisibility(View.VISIBLE);

                        // ErrorHandler gets the first chance at the failure. The generic error
                        // dialog appears only when it returns false.
                        if (!ErrorHandler.handle(hostActivity, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }

            return;
        }
    }


    /**
     * Fetches the last bill document. On success, index 3 holds its file name and index 4 holds
     * its Base64 content.
     */
    private class LastDocumentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {

            results = preferences.fetchLastDocument(preferences.getPreference("cellphoneNumber"), billIdentifier);

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog2.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void unused) {

            try {
                if (results.size() > 1) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        progressDialog2 = null;
                    }

                    if (!(Boolean.parseBoolean(results.get(1)))) {
                        String imageName = results.get(3);
                        String imageInBase64 = results.get(4);
                        final byte[] decodedString = Base64.decode(imageInBase64, Base64.DEFAULT);

                        // The file type is chosen by a substring of the name. A name with neither
                        // ".pdf" nor ".jpg" opens nothing, although the loading dialog has already
                        // been dismissed.
                        if (imageName.contains(".pdf")) {
                            // The PDF is written under the app's external cache directory. The
                            // stream opens with append=false, so an earlier copy with the same
                            // name is overwritten.
                            File dir = new File(getExternalCacheDir() + "/electricBillLastDocumentDir");
                            dir.mkdirs();
                            File pdfFile = new File(dir.getPath() + "/electricBillLastDocument" + imageName);
                            pdfFile.createNewFile();

                            FileOutputStream fileOutputstream = new FileOutputStream(pdfFile, false);
                            fileOutputstream.write(decodedString);
                            fileOutputstream.flush();
                            fileOutputstream.close();

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                Uri apkURI = FileProvider.getUriForFile(
                                        PaymentActivity.this,
                                        getPackageName() + ".provider", pdfFile);
                                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                pdfIntent.setData(apkURI);
                                // The read grant lets the viewing app open the content Uri.
                                pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(pdfIntent);
                            } else {
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                startActivity(target);
                            }

                        } else if (imageName.contains(".jpg")) {
                            // The Base64 JPEG is handed to the next screen through a stored
                            // preference rather than the Intent extras.
                            preferences.setPreference("imageDecode", imageInBase64);
                            startActivity(new Intent(context, ElectricBillLastDocumentActivity.class));
                        }
                    } else {

                        blurView.setVisibility(View.VISIBLE);

                        if (!ErrorHandler.handle(hostActivity, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }
            return;
        }
    }

    /**
     * Pays an operator invoice. The checkbox decides whether the selected items and values are
     * sent with amount 0, or empty arrays are sent with the discounted amount.
     */
    private class OperatorPaymentTask extends AsyncTask<Intent, Void, Void> {
        List<String> results = new ArrayList<>();

        String[] selectedItemsArray;
        String[] selectedValuesArray;
        boolean useCredit = false;

        OperatorPaymentTask() {
            selectedItemsArray = new String[itemNames.size()];
            selectedValuesArray = new String[selectedValues.size()];
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // The discounted amount is clamped at zero. For example, invoice 20000 with discount
            // 25000 sends 0, and invoice 50000 with discount 5000 sends 45000.
            int amount = invoiceAmount - discount;
            if (amount < 0) {
                amount = 0;
            }

            // useCredit and both arrays are set in onPreExecute on the UI thread. This background
            // step therefore reads snapshots and never touches the live lists or the checkbox.
            if (useCredit) {
                results = preferences.payOperator(preferences.getPreference("cellphoneNumber"),
                        destinationMobileNumber,
                        preferences.getPreference("cellphoneNumber"),
                        operatorProductCode, invoiceAmount, operatorCode, false,
                        selectedItemsArray,
                        selectedValuesArray, preferences.getPreference("passwordForPay"), 0, contractId, additionalInfo2);
            } else {
                results = preferences.payOperator(preferences.getPreference("cellphoneNumber"),
                        destinationMobileNumber,
                        preferences.getPreference("cellphoneNumber"),
                        operatorProductCode, invoiceAmount,
                        operatorCode, false, new String[0], new String[0],
                        preferences.getPreference("passwordForPay"), amount, contractId, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog2 == null) {
                    progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                    progressDialog2.show();
                }

                // toArray returns Object[], and copyOf with String[].class turns it into a typed
                // String array of the same length.
                selectedItemsArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                // If any step above throws, the exception is swallowed. The fields then keep their
                // constructor values: empty-length arrays and useCredit false.
                useCredit = checkBox.isChecked();
            } catch (Exception exception) {
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results.size() > 1) {
                    if (!(Boolean.parseBoolean(results.get(1)))) {
                        if (originActivity.equals("OperatorChargeActivity")) {
                            AnalyticsLogger.logEvent("vagsc", String.valueOf(invoiceAmount), "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logEvent("hceyr", String.valueOf(invoiceAmount), "");
                        }

                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                            progressDialog2 = null;
                        }

                        blurView.setVisibility(View.VISIBLE);
                        // On success the failure counter is cleared to an empty string, so the
                        // next failure starts again at "1".
                        preferences.getPreference("numberOfSuccessfulPayForOperator");
                        preferences.setPreference("numberOfSuccessfulPayForOperator", "");
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", destinationMobileNumber);
                        // The double space in the formatted date is replaced by " | ". The charity
                        // receipt keeps the plain format.
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(System.currentTimeMillis())).replace("  ", " | "));
                        intent.putExtra("productName", productName);
                        // The receipt shows a tenth of the paid amount, for example 50000 becomes
                        // 5000. Integer division drops any remainder.
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);
                        intent.putExtra("operator", operator);

                        // The tracking code is read from index 3 for SHATEL and from index 4 for
                        // every other operator.
                        if (operator.equals("SHATEL")) {
                            intent.putExtra("paymentTrackingCode", results.get(3));
                        } else {
                            intent.putExtra("paymentTrackingCode", results.get(4));
                        }

                        // The receipt is opened for a result under ratingSkipRequestCode (102).
                        // The charity flow uses 101.
                        startActivityForResult(intent, ratingSkipRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Failed attempts are counted, up to a maximum of 4
                        String numberOfSuccessfulPay = preferences.getPreference("numberOfSuccessfulPayForOperator");
                        // The stored counter is parsed as an int. For example, "" becomes 1, 3
                        // becomes 4, and 4 stays 4. A non-numeric value throws, which ends in the
                        // network-error path below.
                        if (!(numberOfSuccessfulPay.equals(""))) {
                            if (Integer.parseInt(numberOfSuccessfulPay) < 4) {
                                preferences.setPreference("numberOfSuccessfulPayForOperator", String.valueOf(Integer.parseInt(numberOfSuccessfulPay) + 1));
                            }
                        } else {
                            preferences.setPreference("numberOfSuccessfulPayForOperator", "1");
                        }

                        // On an insufficient-credit code, checkCredit takes over. The loading
                        // dialog is not dismissed here.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog2 != null && progressDialog2.isShowing()) {
                                    progressDialog2.dismiss();
                                    progressDialog2 = null;
                                }

                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context,
                                        (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Pays a charity using the terminal and institute ids from preferences. These ids are read
     * once, when the task object is constructed.
     */
    private class CharityPaymentTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        String[] selectedItemsArray;
        String[] selectedValuesArray;
        boolean useCredit = false;
        String terminalId = preferences.getPreference("charity_terminal_id");
        String instituteId = preferences.getPreference("charity_instituted_id");

        CharityPaymentTask() {
            selectedItemsArray = new String[itemNames.size()];
            selectedValuesArray = new String[selectedValues.size()];
        }

        @Override
        protected Void doInBackground(Intent... params) {

            // Same clamping as the operator payment: a negative result after the discount becomes
            // zero.
            int amount = invoiceAmount - discount;
            if (amount < 0)
                amount = 0;

            if (useCredit) {
                // The credit path sends the selections with amount 0. invoiceAmount is passed
                // twice in both branches.
                results = preferences.payCharity(preferences.getPreference("cellphoneNumber"), false, selectedItemsArray, selectedValuesArray, preferences.getPreference("passwordForPay"), invoiceAmount, invoiceAmount, terminalId, instituteId, 0, contractId, additionalInfo2);
            } else {
                results = preferences.payCharity(preferences.getPreference("cellphoneNumber"), false, new String[0], new String[0], preferences.getPreference("passwordForPay"), invoiceAmount, invoiceAmount, terminalId, instituteId, amount, contractId, additionalInfo2);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            try {
                // This task uses progressDialog (CustomProgressDialog), not the progressDialog2 shared by
                // the other tasks.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                selectedItemsArray = Arrays.copyOf(itemNames.toArray(), itemNames.size(), String[].class);
                selectedValuesArray = Arrays.copyOf(selectedValues.toArray(), selectedValues.size(), String[].class);

                useCredit = checkBox.isChecked();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (results.size() > 1) {
                    if (!(Boolean.parseBoolean(results.get(1)))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        // The charity receipt shows the payer's own number, because there is no
                        // destination number in this flow.
                        intent.putExtra("phoneNumber", preferences.getPreference("cellphoneNumber"));
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(System.currentTimeMillis())));
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("productName", productName);
                        intent.putExtra("invoiceAmount", invoiceAmount / 10);
                        intent.putExtra("charityCode", charityCode);

                        startActivityForResult(intent, 101);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Same credit-shortage handling as the operator payment. The loading
                        // dialog stays open for checkCredit.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else {
                            if (!ErrorHandler.handle(hostActivity, context, results)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                blurView.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen
                                        (context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNetworkError();
            }

            return;
        }
    }
    TextView balanceStatusView;
    String type;
    String telecomIdentifier;
    List<String> com_list = new ArrayList<>();
    List<String> count_list = new ArrayList<>();
    List<String> idsList = new ArrayList<>();
    List<String> quantityList = new ArrayList<>();
    List<Integer> rialItemPrices = new ArrayList<>();

    private class PaymentTask2 extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();
        /**
         * These arrays are sized when the task is built and are refilled in onPreExecute, so the
         * lists read in doInBackground reflect their contents at the moment execution starts.
         */
        String[] com_code = new String[com_list.size()], count = new String[count_list.size()],
                telecom = new String[idsList.size()], quantity = new String[quantityList.size()];
        boolean ticketPayment = false;

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none is stored, so a task started while a previous
                // dialog is still showing reuses it rather than stacking a second one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }



                //---- getting lists
                com_code = Arrays.copyOf(com_list.toArray(), com_list.size(), String[].class);
                count = Arrays.copyOf(count_list.toArray(), count_list.size(), String[].class);
                // The checkbox is read here on the UI thread because doInBackground runs off it
                // and must not touch views.
                ticketPayment = checkBox.isChecked();
                telecom = productIds.toArray(new String[0]);
                quantity = productCounts.toArray(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // The member credit sent to the server is the invoice minus the discount, clamped at
            // zero so a discount larger than the invoice never yields a negative value; e.g.
            // invoice 50000 and discount 60000 give 0.
            int amuseCredit = invoiceAmount - discount;
            if (amuseCredit < 0) {
                amuseCredit = 0;
            }
            // When the ticket checkbox is ticked, the collected code and count arrays are sent and
            // the credit argument is 0; otherwise both arrays go empty and the clamped credit is
            // sent instead, so the two options are never combined in one call.
            if (ticketPayment) {
                results = preferences.payTransaction(preferences.getString("cellphoneNumber"), coronaProductCode, false,
                        telecom, quantity, com_code, count, preferences.getString("passwordForPay"),
                        0, contractId, additionalInfo2);
            } else {
                results = preferences.payTransaction(preferences.getString("cellphoneNumber"), coronaProductCode, false,
                        telecom, quantity, new String[0], new String[0], preferences.getString("passwordForPay"),
                        amuseCredit, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Fewer than two entries means there is no error flag to read, which is treated
                // the same as a network failure.
                if (results.size() > 1) {
                    // Index 1 holds the error flag as a boolean string; anything other than "true"
                    // (case-insensitive) parses to false and is taken as success.
                    if (!Boolean.parseBoolean(results.get(1))) { // when there is NO error

                        // --- dismiss
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", originActivity);
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getString("cellphoneNumber"));
                        // The formatter output is expected to separate date and time by two
                        // spaces; they are replaced by " | " for the receipt.
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // On this path the tracking code is read from index 4, unlike the other
                        // two tasks, which read index 3.
                        bundle.putString("paymentTrackingCode", results.get(4));

                        bundle.putString("productName", productName);
                        bundle.putInt("shippingPrice", shippingPrice);
                        bundle.putInt("coronaInvoiceAmount", coronaInvoiceAmount);
                        // The receipt receives the invoice divided by 10 with integer division, so
                        // 12345 is shown as 1234.
                        bundle.putInt("invoiceAmount", (invoiceAmount) / 10);

                        // These casts assume the fields still hold ArrayList instances; assigning
                        // another List type would throw ClassCastException here.
                        bundle.putStringArrayList("productNames", (ArrayList<String>) productNames);
                        bundle.putStringArrayList("quantities", (ArrayList<String>) productCounts);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, ratingRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Code "12" and "pod.not_enough_credit" both mean insufficient credit and
                        // are routed to checkCredit(), which keeps the progress dialog and blur
                        // untouched on this path.
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else if (!ErrorHandler.handle(hostActivity, context, results)) {
                            // --- dismiss
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                } else {
                    showNetworkError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

    }

    /**
     * This task pays a single product: amount, merchant code and quantity are sent as one-element
     * arrays.
     */
    private class ProductPaymentTask extends AsyncTask<Void, Void, Void> {
        List<String> results = new ArrayList<>();
        String[] amount = new String[1], merchantCode = new String[1], quantity = new String[1];
        String[] com_code = new String[com_list.size()], count = new String[count_list.size()];
        boolean ticketPayment = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The amount sent is the full invoice; the discount only affects the credit
                // argument.
                amount[0] = String.valueOf(invoiceAmount);
                merchantCode[0] = operatorCode;
                quantity[0] = String.valueOf(productQuantity);
                //---- getting lists
                com_code = Arrays.copyOf(com_list.toArray(), com_list.size(), String[].class);
                count    = Arrays.copyOf(count_list.toArray(), count_list.size(), String[].class);

                ticketPayment = checkBox.isChecked();

            } catch (Exception ignored) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            int amuseCredit = invoiceAmount - discount;
            if (amuseCredit < 0)
                amuseCredit =  0;
            if (ticketPayment) {
                results = preferences.payProducts(preferences.getString("cellphoneNumber"),
                        amount, merchantCode, quantity, com_code, count, preferences.getString("passwordForPay")
                        , 0, contractId, additionalInfo2);
            } else {
                results = preferences.payProducts(preferences.getString("cellphoneNumber"),
                        amount, merchantCode, quantity, new String[0], new String[0], preferences.getString("passwordForPay")
                        , amuseCredit, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) { // when there is NO error

                        // --- dismiss
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);

                        // The origin sent to the receipt is a fixed name rather than
                        // originActivity, and the phone number is left empty.
                        intent.putExtra("originActivity", "AvadProductPaymentActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", "");
                        // Success on this path expects at least seven entries: the acceptor name
                        // at index 6, tracking code at 3 and discount at 5.
                        intent.putExtra("acceptorName", results.get(6));

                        intent.putExtra("productQuantity", productQuantity);
                        intent.putExtra("productName", productName);

                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // The discount must be a numeric string; a parse failure lands in the
                        // catch and shows the network error after the dialog was already
                        // dismissed.
                        intent.putExtra("discountAmount", Double.parseDouble(results.get(5)));
                        intent.putExtra("invoiceAmount", (invoiceAmount) / 10);

                        startActivityForResult(intent, ratingRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                    else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        }
                        else if(!ErrorHandler.handle(hostActivity,context,results)){
                            // --- dismiss
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                }
                else {
                    showNetworkError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

    }




    /**
     * This task pays a service for either a QR scan or a charity origin; other origins leave
     * isQrScan null.
     */
    private class ServicePaymentTask extends AsyncTask<Intent, Void, Void> {
        String paymentDescription, isQrScan;
        List<String> results = new ArrayList<>();
        String[] com_code = new String[com_list.size()], count = new String[count_list.size()];
        boolean ticketPayment = false;

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The description is built on the UI thread before the request so it carries the
                // time the payment started.
                paymentDescription = describePayment(originActivity, invoiceAmount, productName, SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));

                //---- getting lists
                com_code = Arrays.copyOf(com_list.toArray(), com_list.size(), String[].class);
                count    = Arrays.copyOf(count_list.toArray(), count_list.size(), String[].class);
                ticketPayment = checkBox.isChecked();

                // isQrScan is passed as the string "true" or "false", not a boolean.
                if (originActivity.equals("QRScanActivity"))
                    isQrScan = "true";
                else if (originActivity.equals("CharityActivity"))
                    isQrScan = "false";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {


            int amuseCredit = invoiceAmount - discount;
            if (amuseCredit < 0)
                amuseCredit =  0;
            if (ticketPayment) {
                results = preferences.payService(preferences.getString("cellphoneNumber"), invoiceAmount,
                        operatorCode, paymentDescription, isQrScan, false, com_code, count,
                        preferences.getString("passwordForPay"), pendingMessage, destinationAccount, 0, contractId, additionalInfo2);

            } else {

                results = preferences.payService(preferences.getString("cellphoneNumber"), invoiceAmount,
                        operatorCode, paymentDescription, isQrScan, false, new String[0], new String[0],
                        preferences.getString("passwordForPay"), pendingMessage, destinationAccount, amuseCredit, contractId, additionalInfo2);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        // Analytics are sent only after a successful result and only for the two
                        // known origins.
                        if (originActivity.equals("QRScanActivity"))
                            AnalyticsLogger.trackEvent("uului", String.valueOf(invoiceAmount),"success");
                        else if (originActivity.equals("CharityActivity"))
                            AnalyticsLogger.trackEvent("fudzp", String.valueOf(invoiceAmount),"success");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, ReceiptActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", preferences.getString("cellphoneNumber"));
                        intent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                        // The tracking code on this path is read from index 3.
                        intent.putExtra("paymentTrackingCode", results.get(3));
                        intent.putExtra("invoiceAmount", (invoiceAmount) / 10);
                        intent.putExtra("charityCode", charityCode);
                        // For a QR payment the receipt's product name carries avatarUrl; for
                        // charity it carries productName; any other origin sends none.
                        if (originActivity.equals("QRScanActivity")) {
                            intent.putExtra("productName", avatarUrl);
                        } else if (originActivity.equals("CharityActivity"))
                            intent.putExtra("productName", productName);

                        startActivityForResult(intent, ratingRequestCode);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);




                    }


                    else {
                        if (results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
                            checkCredit();
                        } else if (!ErrorHandler.handle(hostActivity, context, results)) {
                            // --- dismiss
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            blurView.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                }else {
                    showNetworkError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }




    }

    public static RealtimeBlurView realtimeBlurView;
    TextView titleTextView;
    TextView subtitleTextView;
    TextView priceTextView;
    CircularImageView circularImageView;
    TextView nameTextView;
    String amount22;
    TextView balanceTextView;
    EditText editText;
    ImageView imageView;
    String payInfo;
    LinearLayout headerLayout;
    LinearLayout contentLayout6;
    String message = "";
    List<String> imageList = new ArrayList<>();

    private class PasswordCheckTask extends AsyncTask<Intent,Void, Void> {

        List<String> listData = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params)
        {
            listData = preferences.getPasswordStatus(preferences.getPreference("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // A list with fewer than two entries is treated as a failed call; index 1 holds
                // the error flag, so "false" means success and index 2 carries the server message.
                if (listData.size()>1)
                {
                    // On success, index 3 is the amount22 threshold (the text "null" means no
                    // threshold, read as 0) and index 4 says whether the payment password is
                    // enabled.
                    if (!Boolean.parseBoolean(listData.get(1)))
                    {
                        int itemPrice2 = 0;
                        if (!listData.get(3).equals("null"))
                            itemPrice2 = Integer.parseInt(listData.get(3));

                        // ask for the password only when enabled and the amount22 reaches the threshold
                        if (Boolean.parseBoolean(listData.get(4)) && invoiceAmount >= itemPrice2)
                        {
                            // Both loading dialogs are closed before any password or fingerprint
                            // prompt, so a spinner cannot stay on top of the prompt. A field is
                            // set to null only when its dialog was showing, so onPreExecute
                            // creates a new one next time.
                            if (progressDialog != null)
                            {
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            if (progressDialog2 != null)
                            {
                                if(progressDialog2.isShowing())
                                {
                                    progressDialog2.dismiss();
                                    progressDialog2 = null;
                                }
                            }

                            // Fingerprint is offered only when the device supports it, the user
                            // has turned it on, and a payment password is stored; otherwise the
                            // password screen is used.
                            if(BiometricAvailability.isAvailable(context, false) && preferences.getPreference("enableFingerPrint").equals("true") && !preferences.getPreference("passwordForPay").equals(""))
                            {
                                FingerprintDialog fingerprintDialog = new FingerprintDialog.Builder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build();

                                // Only onAuthenticated continues the payment. A failed or
                                // cancelled fingerprint leaves the screen waiting, and no other
                                // screen is opened.
                                fingerprintDialog.show(context, fingerprintCallback);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            }
                            else
                            {
                                realtimeBlurView.setVisibility(View.VISIBLE);

                                Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                // The result comes back under detailRequestCode, so that value
                                // must stay the same for the result handler to recognise this
                                // request.
                                startActivityForResult(intent, detailRequestCode);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }

                            // The return keeps submitPayment from running before the user is
                            // verified; it runs later from the fingerprint callback or the
                            // password result.
                            return;
                        }

                        submitPayment();
                    }
                    else
                    {
                        if (progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        if (progressDialog2 != null)
                        {
                            if(progressDialog2.isShowing())
                            {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                        }
                        // The blur is shown before the error dialog, so the dialog appears over a
                        // dimmed screen.
                        realtimeBlurView.setVisibility(View.VISIBLE);

                        // ErrorHandler gets the first chance at the response, and the generic
                        // message with listData.get(2) is shown only when handleError returns
                        // false.
                        if(!ErrorHandler.handleError(hostActivity, context, listData))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                }
                else
                {
                    showNetworkError();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                // The loading dialog style depends on which screen opened this one, and any screen
                // not listed gets the plain CustomProgressDialog. The null checks keep a second dialog
                // from opening while one is already showing.
                if(originActivity.equals("LicensePlateDebtPaymentActivity") || originActivity.equals("ViolationPaymentActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                        progressDialog2.show();
                    }
                }
                else if(originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                        progressDialog2.show();
                    }
                }
                else if(originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-phone") ||
                        originActivity.equals("AddNewBillActivity-fennolinTelecom") || originActivity.equals("AddNewBillActivity-Renovation") ||
                        originActivity.equals("BillingActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                        progressDialog2.show();
                    }
                }
                else if(originActivity.equals("MobileChargePayActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                        progressDialog2.show();
                    }
                }
                else
                {
                    if(progressDialog == null)
                    {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onAuthenticated() {
            submitPayment();
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onError(int errorCode, CharSequence errString) {

        }
    };

    /**
     * This hides the credit content and shows the progress indicator, then lets CreditViewUpdater
     * handle the list that CreditListTask returns.
     */
    private class CreditRefresher22 implements TaskCallback<List<String>> {

        AsyncTaskHelper loader = new AsyncTaskHelper(context);
        CreditViewUpdater adapter = new CreditViewUpdater(context);
        public void load() {
            contentLayout6.setVisibility(View.INVISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);

            loader.new GetCreditTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            adapter.updateGetCreditUI(result);
        }
    }

    /**
     * This looks up the bill for operatorCode. An empty result is treated as a network error, and
     * a non-empty result fills the credits and then starts the follow-up inquiry for the screen
     * that opened this one.
     */
    private class BillLookupCallback implements TaskCallback<List<String>> {

        String[] billIds;
        AsyncTaskHelper loader = new AsyncTaskHelper(context);

        public void load() {
            // Any exception while starting the lookup is ignored, so a dialog that was already
            // shown can stay visible.
            try {
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                billIds = new String[]{ operatorCode };

                loader.new GetGiftTask(context, this, billIds, "").execute();
            }
            catch (Exception e) {}
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if (result.size()>0) {
                populateCredits(result);

                // Only the transport screens and AIOActivity start a second inquiry; for any other
                // screen the work stops after populateCredits.
                if(originActivity.equals("QRMetroMashhadActivity") || originActivity.equals("BRTMashhadActivity"))
                    new TransportInquiryTask().execute();
                else if(originActivity.equals("AIOActivity"))
                    new BillInquiryTask2().execute();
            }
            else {
                showNetworkError();
            }
        }
    };


    private class BillInquiryTask2 extends AsyncTask<Intent,Void, Void> {

        List<String> listData = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params)
        {
            listData = preferences.getAioInfo(preferences.getPreference("cellphoneNumber"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // This task closes the loading dialog before it checks the response, so the dialog
                // is gone on both success and failure.
                if (progressDialog != null)
                {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                if (listData.size()>1)
                {
                    // Index 3 is parsed as the invoice amount22 and index 4 is the product name. The
                    // credit list is loaded only after both are set.
                    if(listData.get(1).equals("false"))
                    {
                        productName = listData.get(4);
                        invoiceAmount = Integer.parseInt(listData.get(3));

                        contentLayout5.setVisibility(View.VISIBLE);

                        new CreditRefresher22().load();
                    }
                    else
                    {
                        realtimeBlurView.setVisibility(View.VISIBLE);

                        if(!ErrorHandler.handleError(hostActivity, context, listData))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                            hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                }
                else
                {
                    showNetworkError();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute()
        {
        }
    }


    private class TransportInquiryTask extends AsyncTask<Intent,Void, Void> {

        String billNumber = "";
        List<String> listData = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params)
        {
            // This asks for page 0 with size 10 and sends the single bill number that onPreExecute
            // copied from operatorCode.
            listData = preferences.getProductsInfo(preferences.getPreference("cellphoneNumber"), 0, 10, new String[]{ billNumber }, "");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // Here the loading dialog is closed only when the response has at least two
                // entries; on the network error path it is left open.
                if (listData.size()>1)
                {
                    if (progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    if(listData.get(1).equals("false"))
                    {
                        // A successful reply must have more than three entries before index 5 is
                        // read as the product name; otherwise the server message at index 2 is
                        // shown.
                        if(listData.size() > 3)
                        {
                            productName = listData.get(5);

                            contentLayout5.setVisibility(View.VISIBLE);

                            // noteExtra is set from the opening screen before showMetroTicket
                            // runs. It keeps its earlier value for any screen that is not listed.
                            if(originActivity.equals("QRMetroMashhadActivity"))
                                noteExtra = "QRMetroMashhad";
                            else if(originActivity.equals("BRTMashhadActivity"))
                                noteExtra = "BRTMashhad";

                            showMetroTicket();
                        }
                        else
                        {
                            realtimeBlurView.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                            hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else
                    {
                        realtimeBlurView.setVisibility(View.VISIBLE);

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                        hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else
                {
                    showNetworkError();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute()
        {
            // operatorCode is copied on the UI thread before doInBackground runs, so the request
            // uses the value as it was when the task started.
            billNumber = operatorCode;
        }
    }

    // The methods below are called by populateFromBundle and the violation list; the first commit
    // has no body for them, so they are written from their callers.

    // The set-up shared by every payment kind: each branch of populateFromBundle shows its own views.
    void setupCommonViews() {
    }

    // A payment at a store whose QR code was scanned: the store and its terminal, amount typed by the payer; the store is
    // the acceptor its receipt names (avatarUrl).
    void setupQrPayment() {
        avatarUrl = storeName;
        nameLabelView.setText(storeName);
        captionText.setText(storeTerminalId);
        amountInput.setText(AppUtils.formatNumber(invoiceAmount / 10));
    }

    // A payment of a product whose name and amount the calling screen gives (ETF, AIO).
    void setupEtfPayment() {
        bindProductView();
    }

    void setupAioPayment() {
        bindProductView();
    }

    // A cash-in to the user's own wallet account: the user's details are shown.
    void setupTaraWalletCashIn() {
        showUserInfo();
    }

    // Marks every violation of the list as selected or not.
    void toggleAllViolations(boolean selected) {
        for (ViolationDataItem item : violations) {
            item.setSelected(selected);
        }
    }

    // Shows the vehicle's plate and owner on the debt payment.
    void bindLicensePlate() {
        field1Text.setText(licensePlate1);
        codeView.setText(licensePlate2);
        field3Text.setText(licensePlate3);
        field4Text.setText(licensePlate4);
        vehicleOwnerText.setText(licensePlateOwner);
    }

    // The gifts the calling screen read for this payment, shown as credits.
    void bindGiftResult(List<String> gifts) {
        if (gifts != null) {
            populateCredits(gifts);
        }
    }

    // Read and reset by the main screen (main_page.MainActivity): a payment that went through asks for a Bazaar rating.
    public static boolean showBazar = false;
}
