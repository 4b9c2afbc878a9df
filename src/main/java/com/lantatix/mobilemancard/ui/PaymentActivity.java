package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mikhaellopez.circularimageview.CircularImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import t3.ViolationItem;
import t3.Bill;
import t3.SideParkItem;
import t3.BillItem;
import t3.LoanGrantor;
import t3.LoanPlan;
import t3.CartItem;

import v3.LoadingDialog2;

public class PaymentActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    public static RealtimeBlurView blurView;
    static Activity hostActivity;
    public static boolean isPaying;
    static ArrayList<Bill> bills = new ArrayList<>();
    static ArrayList<CartItem> cartItems = new ArrayList<>();
    static ArrayList<SideParkItem> sideParkItems = new ArrayList<>();
    static ArrayList<Bill> pendingBills = new ArrayList<>();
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
    int feeAmount;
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
    v3.LoadingDialog progressDialog;
    int remainingCount;
    String accountId;
    String accountNumber;
    String accountName;
    TextView secondValue;
    ScrollView contentScroll;
    LoadingDialog2 progressDialog2;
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
    String planId;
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
    int selectedIndex;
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
    String billId;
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
    List<LoanGrantor> loanGrantors = new ArrayList<>();
    List<LoanPlan> loanPlans = new ArrayList<>();
    Handler handler = new Handler();
    s3.PaymentService preferences = s3.PaymentService.getInstance();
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
    ArrayList<Bill> selectedBills = new ArrayList<>();
    ArrayList<CartItem> selectedCartItems = new ArrayList<>();
    ArrayList<SideParkItem> selectedSideParkItems = new ArrayList<>();
    ArrayList<Bill> selectedPendingBills = new ArrayList<>();
    List<String> pendingTitles = new ArrayList<>();
    ArrayList<ViolationItem> violationItems = new ArrayList<>();
    List<String> billLabels = new ArrayList<>();
    String firstInput = "";
    String secondInput = "";
    String thirdInput = "";
    String fourthInput = "";
    String fifthInput = "";
    String sixthInput = "";
    public int loadCount = 0;
    List<BillItem> billItems = new ArrayList<>();
    int currentPage = 0;
    int quantity = 1;
    s3.AppManager appManager = s3.AppManager.getInstance();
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
    q3.AuthenticationListener authListener = new q3.AuthenticationListener() {
        @Override
        public void onAuthenticated() {
            PaymentActivity.this.continueAfterAuthentication();
        }

        @Override
        public void onFailed() {}

        @Override
        public void onError(int code, CharSequence sequence) {}
    };

    /**
     * Hides the main info block and shows the product list in its place. Visibility 8 means gone
     * and 0 means visible.
     */
    void showProductsInfo() {
        mainInfoLayout.setVisibility(8);
        LinearLayout layout = productsLayout;
        int i = 0;
        layout.setVisibility(0);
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
        invoiceAmount = productsCost + shippingCost;
        // Amounts are shown after dividing by 10 with integer division. A products cost of 12345
        // is shown as 1234.
        productsCostText.setText(s3.AppUtils.formatAmount(productsCost / 10) + " \u062a\u0648\u0645\u0627\u0646");
        shippingCostText.setText(s3.AppUtils.formatAmount(shippingCost / 10) + " \u062a\u0648\u0645\u0627\u0646");
        // The amount field shows the same divided total. For example, 50000 plus 15000 gives
        // 65000, shown as 6500.
        amountInput.setText(s3.AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Fills the three rows from stored profile values instead of from the invoice.
     */
    void showUserInfo() {
        headerText.setVisibility(0);
        headerText.setText(headerTitle);
        firstLabel.setText("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647");
        secondLabel.setText("\u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc");
        thirdLabel.setText("\u06a9\u062f \u0645\u0644\u06cc");
        firstValue.setText(preferences.getValue("cellphoneNumber"));
        // The two stored name parts are joined with one space. A missing part appears as returned
        // by getValue.
        secondValue.setText(preferences.getValue("firstName") + " " + preferences.getValue("lastName"));
        thirdValue.setText(preferences.getValue("nationalCode"));
        amountInput.setText(s3.AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * Shows the electric bill header and both identifier texts. The date rows are filled after
     * this.
     */
    void showElectricBillInfo() {
        billHeaderLayout.setVisibility(0);
        electricBillLayout.setVisibility(0);
        billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_electric_bill));
        billPrimaryText.setText(billId);
        billSecondaryText.setText(paymentId);
        firstLabel.setText("\u0646\u0627\u0645 \u0645\u0634\u062a\u0631\u06a9");
        secondLabel.setText("\u062a\u0627\u0631\u06cc\u062e \u0622\u062e\u0631\u06cc\u0646 \u0642\u0631\u0627\u0626\u062a");
        thirdLabel.setText("\u0645\u0647\u0644\u062a \u067e\u0631\u062f\u0627\u062e\u062a");
        firstValue.setText(subscriberName);
        try {
            // This variant expects ISO-style timestamps with a literal Z. showBillInfo uses a
            // different pattern for the same fields.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // An absent date arrives as the literal text "null" and is shown as dashes. A real
            // null reference would throw inside the try. The catch would then leave this row and
            // the next one unfilled.
            if (!lastReadDate.equals("null")) {
                Date date = format.parse(lastReadDate);
                secondValue.setText(u3.DateUtils.format(date));
            } else {
                secondValue.setText("-----");
            }
            // If the first date fails to parse, the catch skips this deadline row too, so it keeps
            // its previous text.
            if (!paymentDeadline.equals("null")) {
                Date date = format.parse(paymentDeadline);
                thirdValue.setText(u3.DateUtils.format(date));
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
        amountInput.setText(s3.AppUtils.formatAmount(invoiceAmount / 10));
    }

    void showTicketInfo() {
        // Ticket payments use only two rows, so the third row and its divider are hidden.
        thirdRowLayout.setVisibility(8);
        thirdRowDivider.setVisibility(8);
        firstLabel.setText("\u0646\u0648\u0639 \u0628\u0644\u06cc\u062a");
        secondLabel.setText("\u0633\u0631\u06cc\u0627\u0644 \u06a9\u0627\u0631\u062a");
        firstValue.setText(ticketType);
        secondValue.setText(cardSerial);
        amountInput.setText(s3.AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * The icon and identifiers are chosen by billType. A type that matches none of these branches
     * keeps whatever icon and texts were already set.
     */
    void showBillInfo() {
        billHeaderLayout.setVisibility(0);
        if (billType.equals(s3.PaymentService.BillType.BillType_EL.toString())) {
            electricBillLayout.setVisibility(0);
            billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_electric_bill));
            billPrimaryText.setText(billId);
            billSecondaryText.setText(paymentId);
        } else if (billType.equals(s3.PaymentService.BillType.BillType_WA.toString())) {
            electricBillLayout.setVisibility(8);
            billNoteText.setVisibility(0);
            billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_water_bill));
            billPrimaryText.setText(billId);
            billSecondaryText.setText(paymentId);
        } else if (billType.equals(s3.PaymentService.BillType.BillType_GA.toString()) || billType.equals(s3.PaymentService.BillType.BillType_GA_BILL_ID.toString())) {
            electricBillLayout.setVisibility(8);
            billNoteText.setVisibility(0);
            billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_gas_bill));
            billPrimaryText.setText(gasBillId);
            billSecondaryText.setText(paymentId);
        }
        firstLabel.setText("\u0646\u0627\u0645 \u0645\u0634\u062a\u0631\u06a9");
        secondLabel.setText("\u062a\u0627\u0631\u06cc\u062e \u0642\u0631\u0627\u0626\u062a \u067e\u06cc\u0634\u06cc\u0646");
        thirdLabel.setText("\u0645\u0647\u0644\u062a \u067e\u0631\u062f\u0627\u062e\u062a");
        firstValue.setText(subscriberName);
        try {
            // This pattern is month/day/year with a time. A value in the ISO form used by
            // showElectricBillInfo would fail here and fall into the catch.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // The literal "null" text is shown as dashes, as in the electric variant.
            if (!lastReadDate.equals("null")) {
                Date date = format.parse(lastReadDate);
                secondValue.setText(u3.DateUtils.format(date));
            } else {
                secondValue.setText("-----");
            }
            if (!paymentDeadline.equals("null")) {
                Date date = format.parse(paymentDeadline);
                thirdValue.setText(u3.DateUtils.format(date));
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
        if (isBillPaid) {
            billStatusText.setVisibility(0);
            billStatusText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else if (!isBillPayable) {
            billStatusText.setVisibility(0);
            billStatusText.setText("\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0645\u0634\u06a9\u0644\u0627\u062a \u0645\u0648\u062c\u0648\u062f \u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            // Only a bill that is unpaid and payable re-enables the button. This undoes a disabled
            // state left by an earlier call.
            billStatusText.setVisibility(8);
            payButton.setEnabled(true);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        amountInput.setText(s3.AppUtils.formatAmount(invoiceAmount / 10));
    }

    /**
     * The phone number fills both the header and the first row. There is no date parsing here, and
     * unlike the other bill screens, a negative amount is not clamped.
     */
    void showTelecomBillInfo() {
        billHeaderLayout.setVisibility(0);
        billIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.icon_fennolin_telecom_bill));
        billPrimaryText.setText(phoneNumber);
        billSecondaryText.setText(paymentId);
        firstLabel.setText("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646");
        secondLabel.setText("\u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636");
        thirdLabel.setText("\u062f\u0648\u0631\u0647 \u0642\u0628\u0636");
        firstValue.setText(phoneNumber);
        secondValue.setText(billId);
        thirdValue.setText(billPeriod);
        // Paid or unpayable status is handled exactly as in showBillInfo, with paid checked first.
        if (isBillPaid) {
            billStatusText.setVisibility(0);
            billStatusText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else if (!isBillPayable) {
            billStatusText.setVisibility(0);
            billStatusText.setText("\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0645\u0634\u06a9\u0644\u0627\u062a \u0645\u0648\u062c\u0648\u062f \u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
            payButton.setEnabled(false);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.white));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                    com.lantatix.mobilemancard.R.drawable.shape_pay_button_disable));
        } else {
            billStatusText.setVisibility(8);
            payButton.setEnabled(true);
            payButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lantatix.mobilemancard.R.color.text_color_1));
            payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, com.lantatix.mobilemancard.R.drawable.shape_pay_button));
        }
        // The amount shown is invoiceAmount divided by 10, truncated.
        amountInput.setText(s3.AppUtils.formatAmount(invoiceAmount / 10));
    }
}
