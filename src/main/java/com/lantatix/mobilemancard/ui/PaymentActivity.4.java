package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import com.mikhaellopez.circularimageview.CircularImageView;
import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsLogger;
import core.AppUtils;
import core.PaymentService;
import dialog.DialogHelper;
import model.LoanGrantor;
import model.LoanPlan;
import model.ViolationItem;

/**
 * This is one payment screen for many flows. It copies the extras of the calling screen into
 * fields and shows the views that flow needs.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This field is static, so it is shared by all instances and kept alive with the class, not
     * with one activity.
     */
    public static RealtimeBlurView blurView;
    static Activity hostActivity;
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
    String buildingAddress;
    String motorPlatePart1;
    LinearLayout infoLayout;
    String buildingId;
    String motorPlatePart2;
    LinearLayout detailsLayout;
    String finalBillIdentifier;
    LinearLayout summaryLayout;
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
    LinearLayout footerLayout;
    String customerPhoneNumber;
    String irancellSimInvoiceId;
    LinearLayout mainLayout;
    String billDurationCode;
    String irancellSimBlockMsisdn;
    TextView labelText;
    String movieImageUrl;
    String irancellSimIdentityCode;
    TextView valueText;
    int invoiceAmount;
    String movieName;
    String irancellSimFirstName;
    TextView captionText;
    String cinemaName;
    String irancellSimLastName;
    String transactionUuid;
    TextView noteText;
    String ticketDate;
    String irancellSimEmail;
    String driverImageUrl;
    TextView detailText;
    String ticketTime;
    String irancellSimFatherName;
    String merchantUid;
    TextView messageText;
    String hallName;
    String irancellSimBirthDate;
    String initializeToken;
    String applicationCode;
    TextView statusText;
    String orderId;
    String irancellSimIdentificationNumber;
    String merchantName;
    String arpaEventId;
    TextView footerText;
    int ticketCount;
    String irancellSimMobileNumber;
    String profilePicture;
    long arpaEventStartTime;
    CheckBox selectDeselectCheckBox;
    Typeface selectedTypeface;
    int midTotalBillDebt;
    String irancellSimPhoneNumber;
    String invoiceId;
    String accountNumber;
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
    String terminalId;
    TextView amountTitleText;
    Context context;
    boolean midBillPaid;
    String irancellSimGender;
    String instituteId;
    TextView feeText;
    ListView debtListView;
    String originActivity;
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
    String productName;
    String transitType;
    String irancellSimHomeBuildingNumber;
    String identificationCode;
    View topDivider;
    String productId;
    String irancellSimHomeAddress;
    String identificationDescription;
    View middleDivider;
    String storeName;
    String irancellSimDeliveryProvince;
    String marketQrCode;
    View lowerDivider;
    String irancellSimDeliveryCity;
    String imageUrl;
    View bottomDivider;
    TextView taxiNoteText;
    String irancellSimDeliveryPostalCode;
    String gateChargeCardSerial;
    CircularImageView driverAvatar;
    ImageView logoImage;
    String acceptorName;
    String inventoryCode;
    String irancellSimDeliveryBuildingNumber;
    String gateChargeTitle;
    TextView fanTollDescriptionText;
    Button payButton;
    String paymentDescription;
    String pathCode;
    String irancellSimDeliveryAddress;
    String oneWayTicketDescription;
    TextView vehicleOwnerText;
    String charityCode;
    String travelPath;
    LinearLayout extraLayout;
    String voucherMunicipalCode;
    int productQuantity;
    String driverName;
    String vehicleType;
    String vehicleColor;
    String vehiclePlaque;
    LinearLayout optionsLayout;
    String coronaProductCode;
    String fanTollDescriptionReceipt;
    int shippingPrice;
    String carTaxCarModel;
    int coronaInvoiceAmount;
    String carTaxBillId;
    TextView infoText;
    String operator;
    String carTaxVehicleId;
    LinearLayout carPlateLayout;
    LinearLayout actionsLayout;
    String destMobileNumber;
    String carTaxBill;
    LinearLayout motorPlateLayout;
    TextView taxiTitleText;
    String operatorProductCode;
    long startTime;
    LinearLayout amountInputLayout;
    AppCompatRadioButton cardRadioButton;
    public EditText amountInput;
    String billIdentifier;
    LinearLayout contentLayout;
    String paymentIdentifier;
    int passengerCount;
    TextView hintText;
    TextView dateText;
    String customerName;
    String branchName;
    TextView timeText;
    String paymentDeadline;
    String insuranceDuration;
    String licensePlate1;
    TextView countText;
    TextView totalText;
    String lastReadDate;
    String logoUrl;
    String licensePlate2;
    RelativeLayout headerContainer;
    String billTitle;
    String insuranceTitle;
    String licensePlate3;
    ImageView iconImage;
    TextView descriptionText;
    TextView summaryText;
    String billType;
    String hasInstallments;
    String licensePlate4;
    List<LoanGrantor> loanGrantors = new ArrayList<>();
    List<LoanPlan> loanPlans = new ArrayList<>();
    /**
     * These start as empty strings and stay empty unless the QR flow fills them.
     */
    String storeTerminalId = "";
    String trackerId = "";
    List<String> productNames = new ArrayList<>();
    List<String> productIds = new ArrayList<>();
    List<String> quantities = new ArrayList<>();
    List<String> seatRows = new ArrayList<>();
    List<Integer> seatNumbers = new ArrayList<>();
    List<String> billKeys = new ArrayList<>();
    List<String> billValues = new ArrayList<>();
    List<String> giftResult = new ArrayList<>();
    List<String> inquiryResult = new ArrayList<>();
    ArrayList<ViolationItem> violations = new ArrayList<>();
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
            productId = bundle.getString("productId");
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
                motorPlatePart1 = bundle.getString("licensePlateMotor1");
                motorPlatePart2 = bundle.getString("licensePlateMotor2");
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
            showViolations(violationResult = bundle.getStringArrayList("result"));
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
                            DialogHelper.showDialog(PaymentActivity.this.context, PaymentActivity.hostActivity, "unsuccessful", "",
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
            productId = bundle.getString("productId");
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
                showPayTollDebt(inquiryResult);
            } else if (debtType.equals("TehranTraffic")) {
                showTehranTrafficDebt(inquiryResult);
            } else if (debtType.equals("SidePark")) {
                showSideParkDebt(inquiryResult);
            } else if (debtType.equals("FanToll")) {
                fanTollDescriptionText.setVisibility(View.VISIBLE);
                fanTollDescriptionReceipt = bundle.getString("fanTollDescriptionReceipt");
                showFanTollDebt(inquiryResult);
            } else if (debtType.equals("CarTax")) {
                // CarTax hides the debt check box shown above and takes its amount from
                // "invoiceAmount" instead of an inquiry list.
                debtCheckLayout.setVisibility(View.GONE);
                carTaxCarModel = bundle.getString("carTaxCarModel");
                carTaxBillId = bundle.getString("carTaxBillId");
                carTaxVehicleId = bundle.getString("carTaxVehicleId");
                carTaxBill = bundle.getString("carTaxBill");
                invoiceAmount = bundle.getInt("invoiceAmount");
                setupCarTaxPayment();
            }
            selectDeselectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // isSelectionDone is static, so its value is shared by every instance of this
                    // screen. Inquiries are sent only while it is false.
                    if (!PaymentActivity.isSelectionDone) {
                        // Only these four debt types re-run an inquiry. CarTax and any other type
                        // do nothing when the box changes.
                        if (PaymentActivity.this.debtType.equals("PayToll")) {
                            new PayTollInquiryTask().execute(new Intent[0]);
                        } else if (PaymentActivity.this.debtType.equals("TehranTraffic")) {
                            new TehranTrafficInquiryTask().execute(new Intent[0]);
                        } else if (PaymentActivity.this.debtType.equals("SidePark")) {
                            new SideParkInquiryTask().execute(new Intent[0]);
                        } else if (PaymentActivity.this.debtType.equals("FanToll")) {
                            new FanTollInquiryTask().execute(new Intent[0]);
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
                        new TehranTrafficDetailTask().execute(new Intent[0]);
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
                taxiVehicleInfo = inquiryResult.get(12) + " " + inquiryResult.get(13);
                setupTehranTaxiPayment(inquiryResult.get(8), inquiryResult.get(9), inquiryResult.get(10), inquiryResult.get(11));
            } else if (taxiType.equals("RialoTaxiActivity")) {
                taxiNoteText.setVisibility(View.VISIBLE);
                transactionUuid = bundle.getString("transactionUUID");
                driverName = bundle.getString("driverName");
                driverImageUrl = bundle.getString("driverImageUrl");
                invoiceAmount = bundle.getInt("travelCosts");
                merchantUid = bundle.getString("merchantUID");
                bundle.getString("allowChangePrice");
                setupRialoTaxiPayment();
            } else if (taxiType.equals("MashhadTaxiActivity")) {
                taxiNoteText.setVisibility(View.GONE);
                initializeToken = bundle.getString("initializeToken");
                merchantName = bundle.getString("merchantName");
                profilePicture = bundle.getString("profilePicture");
                qrCode = bundle.getString("qrCode");
                taxiTitleText.setTextSize(16.0F);
                taxiTitleText.setTypeface(selectedTypeface);
                setupMashhadTaxiPayment();
            } else if (taxiType.equals("TabrizlyTaxiActivity")) {
                taxiNoteText.setVisibility(View.GONE);
                initializeToken = bundle.getString("initializeToken");
                merchantName = bundle.getString("merchantName");
                profilePicture = bundle.getString("profilePicture");
                invoiceId = bundle.getString("invoiceNumber");
                qrCode = bundle.getString("qrCode");
                setupTabrizlyTaxiPayment();
            }
        } else if (originActivity.equals("MarketPlaceActivity")) {
            // The marketplace amount field is limited to 10 characters, the same as the taxi flow.
            amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            amountInputLayout.setVisibility(View.VISIBLE);
            firstName = bundle.getString("firstName");
            lastName = bundle.getString("lastName");
            nationalCode = bundle.getString("nationalCode");
            identificationCode = bundle.getString("identificationCode");
            identificationDescription = bundle.getString("identificationDesc");
            imageUrl = bundle.getString("imageUrl");
            marketQrCode = bundle.getString("qrCode");
            setupMarketPlacePayment();
        } else {
            amountInputLayout.setVisibility(View.VISIBLE);
            if (originActivity.equals("CoronaSpecificProductsActivity")) {
                productNames = bundle.getStringArrayList("productNames");
                productIds = bundle.getStringArrayList("productIds");
                quantities = bundle.getStringArrayList("quantities");
                coronaProductCode = bundle.getString("coronaProductCode");
                shippingPrice = bundle.getInt("shippingPrice");
                coronaInvoiceAmount = bundle.getInt("coronaInvoiceAmount");
                setupCoronaPayment();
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
                productId = bundle.getString("productId");
                billKeys = bundle.getStringArrayList("keys");
                billValues = bundle.getStringArrayList("values");
                // Power bills use their own setup and never read bill_paid or bill_payable. Every
                // other bill type reads both flags and goes through setupBillPayment.
                if (billType.equals(PaymentService.BillType.BillType_EL.toString())) {
                    AnalyticsLogger.trackToken("edzws", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.trackEvent(context, "selectBillIdForPayPowerBill", String.valueOf(invoiceAmount), "");
                    setupPowerBillPayment();
                } else {
                    PaymentService.BillType gasBillType = PaymentService.BillType.BillType_GA;
                    // Only the two gas bill types carry a subscription code. For every other bill
                    // type this field stays unset.
                    if (billType.equals(gasBillType.toString()) || billType.equals(PaymentService.BillType.BillType_GA_BILL_ID.toString())) {
                        gasSubscriptionCode = bundle.getString("gas_subscription_code");
                    }
                    billPaid = bundle.getBoolean("bill_paid");
                    billPayable = bundle.getBoolean("bill_payable");
                    // Each bill type sends an analytics event carrying the amount. A type missing
                    // from this chain is still set up for payment but sends no event.
                    if (!billType.equals(gasBillType.toString()) && !billType.equals(PaymentService.BillType.BillType_GA_BILL_ID.toString())) {
                        if (billType.equals(PaymentService.BillType.BillType_WA.toString())) {
                            AnalyticsLogger.trackToken("wnpab", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayWaterBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_MCI.toString())) {
                            AnalyticsLogger.trackToken("ztkiu", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayMCIBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_MTN.toString())) {
                            AnalyticsLogger.trackToken("trgjz", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayMTNBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_RGHTL.toString())) {
                            AnalyticsLogger.trackToken("qoeax", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayRightelBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_TC.toString())) {
                            AnalyticsLogger.trackToken("wocuj", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayFixedPhoneBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                            AnalyticsLogger.trackToken("", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_RT.toString())) {
                            AnalyticsLogger.trackToken("kmgnm", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayRenovationTollBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_RWT.toString())) {
                            AnalyticsLogger.trackToken("hxcpe", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayRenovationWasteTollBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_BT.toString())) {
                            AnalyticsLogger.trackToken("xxpby", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayBusinessTolBill", String.valueOf(invoiceAmount), "");
                        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_BWT.toString())) {
                            AnalyticsLogger.trackToken("fybqf", String.valueOf(invoiceAmount), "");
                            AnalyticsLogger.trackEvent(context, "selectBillIdForPayBusinessWasteTollBill", String.valueOf(invoiceAmount), "");
                        }
                    } else {
                        AnalyticsLogger.trackToken("ccoyw", String.valueOf(invoiceAmount), "");
                        AnalyticsLogger.trackEvent(context, "selectBillIdForPayGasBill", String.valueOf(invoiceAmount), "");
                    }
                    setupBillPayment();
                }
            } else if (originActivity.equals("AddNewBillActivity-phone")) {
                finalTerm = bundle.getString("finalTerm");
                midTerm = bundle.getString("midTerm");
                customerPhoneNumber = bundle.getString("customer_phone_number");
                billTitle = bundle.getString("bill_title");
                billType = bundle.getString("bill_type");
                productId = bundle.getString("productId");
                billKeys = bundle.getStringArrayList("keys");
                billValues = bundle.getStringArrayList("values");
                // Final-term and mid-term data are read only when the flag is the exact string
                // "exists". Otherwise those fields keep their defaults: null, 0 or false.
                if (finalTerm.equals("exists")) {
                    finalBillIdentifier = bundle.getString("final_bill_identifier");
                    finalPaymentIdentifier = bundle.getString("final_payment_identifier");
                    finalTotalBillDebt = bundle.getInt("final_total_bill_debt");
                    bundle.getString("final_cycle");
                    finalBillPaid = bundle.getBoolean("final_bill_paid");
                    finalBillPayable = bundle.getBoolean("final_bill_payable");
                }
                if (midTerm.equals("exists")) {
                    midBillIdentifier = bundle.getString("mid_bill_identifier");
                    midPaymentIdentifier = bundle.getString("mid_payment_identifier");
                    midTotalBillDebt = bundle.getInt("mid_total_bill_debt");
                    bundle.getString("mid_cycle");
                    midBillPaid = bundle.getBoolean("mid_bill_paid");
                    midBillPayable = bundle.getBoolean("mid_bill_payable");
                }
                setupPhoneBillPayment();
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
                productId = bundle.getString("productId");
                setupFennolinTelecomPayment();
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
                productId = bundle.getString("productId");
                billKeys = bundle.getStringArrayList("keys");
                billValues = bundle.getStringArrayList("values");
                setupRenovationBillPayment();
            } else if (originActivity.equals("GateChargeAmountListActivity")) {
                gateChargeCardSerial = bundle.getString("gateChargeCardSerial");
                gateChargeTitle = bundle.getString("gateChargeTitle");
                invoiceAmount = bundle.getInt("invoiceAmount");
                setupGateChargePayment();
            } else if (originActivity.equals("OneWayTicketTicketTypeActivity")) {
                oneWayTicketDescription = bundle.getString("oneWayTicketDescription");
                voucherMunicipalCode = bundle.getString("oneWayTicketVoucherMunicipalCode");
                invoiceAmount = bundle.getInt("invoiceAmount");
                setupOneWayTicketPayment();
            } else if (originActivity.equals("TehranTicketOneWayTicketActivity")) {
                oneWayTicketDescription = bundle.getString("oneWayTicketDescription");
                voucherMunicipalCode = bundle.getString("oneWayTicketVoucherMunicipalCode");
                // The field starts at 1, but Bundle.getInt returns 0 when the key is missing,
                // which overwrites that starting value.
                oneWayTicketCount = bundle.getInt("oneWayTicketTicketNumber");
                invoiceAmount = bundle.getInt("invoiceAmount");
                setupTehranTicketPayment();
            } else {
                // The product name, id and amount are read for every origin in this branch before
                // the specific handling below.
                productName = bundle.getString("productName");
                productId = bundle.getString("productId");
                invoiceAmount = bundle.getInt("invoiceAmount");
                // The two web view origins share one setup. Only PayWebViewActivity also passes an
                // application code.
                if (!originActivity.equals("WishTreeWebViewActivity") && !originActivity.equals("PayWebViewActivity")) {
                    if (originActivity.equals("ArpaWebViewActivity")) {
                        invoiceId = bundle.getString("invoiceId");
                        applicationCode = bundle.getString("arpaApplicationCode");
                        arpaEventStartTime = bundle.getLong("arpaEventStartTime");
                        arpaEventId = bundle.getString("arpaEventId");
                        setupArpaPayment();
                    } else if (originActivity.equals("QRScanActivity")) {
                        storeName = bundle.getString("storeName");
                        storeTerminalId = bundle.getString("terminalId");
                        trackerId = bundle.getString("trackerId");
                        setupQrPayment();
                    } else if (originActivity.equals("AvandProductDetailListActivity")) {
                        acceptorName = bundle.getString("acceptorName");
                        productQuantity = bundle.getInt("productQuantity");
                        setupAvandPayment();
                    } else if (originActivity.equals("CharityActivity")) {
                        paymentDescription = bundle.getString("paymentDescription");
                        charityCode = bundle.getString("charityCode");
                        setupCharityPayment();
                    } else if (!originActivity.equals("OperatorChargeActivity") && !originActivity.equals("InternetPackageActivity")) {
                        if (originActivity.equals("BillingActivity")) {
                            billIdentifier = bundle.getString("billId");
                            paymentIdentifier = bundle.getString("paymentId");
                            setupBillingPayment();
                        } else if (originActivity.equals("ETFAmountActivity")) {
                            setupEtfPayment();
                        } else if (!originActivity.equals("QRMetroMashhadActivity") && !originActivity.equals("BRTMashhadActivity")) {
                            if (originActivity.equals("MobileChargePayActivity")) {
                                setupMobileChargePayment();
                            } else if (originActivity.equals("AIOActivity")) {
                                setupAioPayment();
                            } else if (originActivity.equals("IranticActivity")) {
                                movieImageUrl = bundle.getString("movieImageURL");
                                movieName = bundle.getString("movieName");
                                cinemaName = bundle.getString("cinemaName");
                                ticketDate = bundle.getString("ticketDate");
                                ticketTime = bundle.getString("ticketTime");
                                hallName = bundle.getString("hallName");
                                ticketCount = bundle.getInt("ticketNumber");
                                bundle.getInt("ticketPrice");
                                orderId = bundle.getString("orderId");
                                seatRows = bundle.getStringArrayList("rows");
                                seatNumbers = bundle.getIntegerArrayList("numbers");
                                setupIranticPayment();
                            } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
                                inventoryCode = bundle.getString("inventoryCode");
                                pathCode = bundle.getString("pathCode");
                                travelPath = bundle.getString("path");
                                startTime = bundle.getLong("startTime");
                                passengerCount = bundle.getInt("passengerNumber");
                                driverName = bundle.getString("driverName");
                                vehicleType = bundle.getString("vehicleType");
                                vehicleColor = bundle.getString("vehicleColor");
                                vehiclePlaque = bundle.getString("vehiclePlaque");
                                setupBehamrahPayment();
                            } else if (originActivity.equals("InsuranceActivity")) {
                                insuranceRequestId = bundle.getInt("requestId");
                                branchName = bundle.getString("branchName");
                                insuranceDuration = bundle.getString("duration");
                                logoUrl = bundle.getString("logoURL");
                                insuranceTitle = bundle.getString("title");
                                hasInstallments = bundle.getString("hasInstallments");
                                installmentTitle = bundle.getString("installmentTitle");
                                prepaymentAmount = bundle.getInt("prepaymentAmount");
                                setupInsurancePayment();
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
                                setupIrancellSimPayment();
                            } else if (originActivity.equals("TaraWalletCashInActivity")) {
                                accountNumber = bundle.getString("accountNumber");
                                additionalData = bundle.getString("additionalData");
                                cashInDescription = bundle.getString("description");
                                setupTaraWalletCashIn();
                            }
                        } else {
                            if (originActivity.equals("QRMetroMashhadActivity")) {
                                transitType = "QRMetroMashhad";
                            } else if (originActivity.equals("BRTMashhadActivity")) {
                                transitType = "BRTMashhad";
                            }
                            setupMashhadTransitPayment();
                        }
                    } else {
                        operator = bundle.getString("operator");
                        destMobileNumber = bundle.getString("destMobileNumber");
                        operatorProductCode = bundle.getString("operatorProductCode");
                        setupOperatorPayment();
                    }
                } else {
                    invoiceId = bundle.getString("invoiceId");
                    if (originActivity.equals("PayWebViewActivity")) {
                        applicationCode = bundle.getString("applicationCode");
                    }
                    setupWebViewPayment();
                }
            }
        }
    }
}
