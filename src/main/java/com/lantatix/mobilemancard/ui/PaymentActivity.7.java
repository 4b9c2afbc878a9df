package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

import utils.AppPreferences;
import utils.AppUtils;
import utils.PaymentService;
import models.BillItem;
import models.ViolationItem;

import views.LoadingDialog;
import dialogs.DialogHelper;
import analytics.AnalyticsLogger;

/**
 * Hosts the payment confirmation screen for many source screens. originActivity selects both the
 * layout state and which payment task submitPayment starts.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives any one instance. submitPayment makes it visible before showing the
     * taxi error dialog.
     */
    public static RealtimeBlurView blurView;
    static Activity hostActivity;
    String motorPlate1;
    String barcodeText;
    LinearLayout cardLayout;
    LinearLayout contentLayout2;
    LinearLayout cashLayout;
    LinearLayout countLayout;
    TextView labelThree;
    int invoiceAmount;
    TextView codeLabel;
    int baseAmount;
    TextView addressLabel;
    String driverImageUrl;
    TextView detailLabel;
    String payerCode;
    String merchantName;
    String driverImageUrl2;
    TextView countLabel;
    TextView nameLabelView;
    LoadingDialog progressDialog;
    String driverCodeValue;
    TextView captionText;
    String taxiCode;
    TextView discountText;
    TextView expiryView;
    TextView paymentTopErr;
    TextView totalDebtText;
    Context context;
    String originActivity;
    String firstName;
    String debtType;
    String lastName;
    String address2;
    String serviceType;
    String noteExtra;
    String extraText;
    View bottomDivider;
    String balanceStatus;
    View view3;
    View dividerView;
    String imageUrl2;
    View secondDividerView;
    TextView changeAmountRent;
    CircularImageView avatarImage;
    ImageView headerImage;
    String paymentTitle;
    Button confirmButton;
    Button cancelButton;
    String charityCode;
    TextView field1Text;
    String driverName2;
    TextView codeView;
    TextView field3Text;
    TextView field4Text;
    TextView licensePlateMotor1;
    TextView codeText;
    TextView headerTitleView;
    ImageView checkImage;
    LinearLayout carPlateLayout;
    public EditText amountInput;
    String licensePlate1;
    String licensePlate2;
    String licensePlate3;
    TextView infoText;
    String billType2;
    String licensePlate4;
    PaymentService preferences = PaymentService.getInstance();
    List<String> pendingTitles = new ArrayList<>();
    ArrayList<ViolationItem> billItems = new ArrayList<>();
    String vehicleType = "";
    List<BillItem> routeList = new ArrayList<>();
    AppPreferences currencyFormatter = AppPreferences.getInstance();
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
    /**
     * Public so other classes can read it. showCountState copies invoiceAmount into it.
     */
    public int loadCount = 0;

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
        if (!TextUtils.isEmpty(address2)) {
            captionText.setText(address2);
        } else if (TextUtils.isEmpty(address2)) {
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
                Picasso.with(context).load(imageUrl2).into(avatarImage);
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
            Picasso.with(context).load(driverImageUrl2).into(avatarImage);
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
        nameLabelView.setText(driverName2);
        captionText.setText(payerCode);
        if (!TextUtils.isEmpty(driverImageUrl)) {
            Picasso.with(context).load(driverImageUrl).into(avatarImage);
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
            Picasso.with(context).load(driverImageUrl2).into(avatarImage);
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
        for (int i = 16; i < pendingTitles.size(); i++) {
            if (temp.size() < 6) {
                String x = pendingTitles.get(i);
                temp.add(x);

                if (temp.size() == 6) {
                    // Argument order is value 0, then 2, 4, 5 as strings, then 1 and 3 as ints.
                    // The last argument, false, is a boolean.
                    BillItem billItem = new BillItem(temp.get(0),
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
        setupRouteList();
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
        nameLabelView.setText(driverName2);
        captionText.setText(taxiCode);

        field1Text.setText(triplNum);
        codeView.setText(score);
        field3Text.setText(nowTime);
        field4Text.setText(totalTime);

        // Only the first route feeds the header text. A destination that is empty or the literal
        // "null" leaves only the origin shown.
        if (routeList.size() > 0) {
            addressLabel.setText("مسیر");
            String theTextInfo = routeList.get(0).getOrigin();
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
            Picasso.with(context).load(driverImageUrl).into(avatarImage);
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
        if (vehicleType.equals("CAR")) {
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
                    ViolationItem billItem = new ViolationItem(Integer.parseInt(temp.get(0)),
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
                    billItems.add(billItem);
                    temp.clear();
                }
            }
        }
        expiryView.setVisibility(View.VISIBLE);
        expiryView.setText("تعداد کل تخلف: " + billItems.size());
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
                new SideParkPaymentTask().execute();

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
                DialogHelper.showDialog(context, hostActivity, "unsuccessful", "taxiChangeAmountRent", getString(R.string.error),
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
            new PaymentTask3().execute();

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
            if (billType2.equals(PaymentService.BillType.BillType_EL.toString())) {
                AnalyticsLogger.trackEvent("lwkmh", String.valueOf(invoiceAmount), "");
                AnalyticsLogger.logEvent(context, "El_bill_payment_request", "", "");

                new ElectricityBillPaymentTask().execute();

            } else {
                if (billType2.equals(PaymentService.BillType.BillType_WA.toString())) {
                    AnalyticsLogger.trackEvent("shwsf", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "WA_bill_payment_request", "", "");

                    // serviceType must be set before GhabzinoBillPaymentTask runs, because this
                    // branch sets nothing else for it.
                    serviceType = "آب";
                } else if (billType2.equals(PaymentService.BillType.BillType_GA.toString()) || billType2.equals(PaymentService.BillType.BillType_GA_BILL_ID.toString())) {
                    AnalyticsLogger.trackEvent("cskdj", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "GA_bill_payment_request", "", "");

                    serviceType = "گاز";
                } else if (billType2.equals(PaymentService.BillType.BillType_MCI.toString())) {
                    AnalyticsLogger.trackEvent("ntbqm", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "MCI_bill_payment_request", "", "");

                    serviceType = "همراه اول";
                } else if (billType2.equals(PaymentService.BillType.BillType_MTN.toString())) {
                    AnalyticsLogger.trackEvent("pqiap", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "MTN_bill_payment_request", "", "");

                    serviceType = "ایرانسل";
                } else if (billType2.equals(PaymentService.BillType.BillType_RGHTL.toString())) {
                    AnalyticsLogger.trackEvent("kbmlx", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "RGHTL_bill_payment_request", "", "");

                    serviceType = "رایتل";
                } else if (billType2.equals(PaymentService.BillType.BillType_TC.toString())) {
                    AnalyticsLogger.trackEvent("wywjx", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "TC_bill_payment_request", "", "");

                    serviceType = "تلفن ثابت";
                } else if (billType2.equals(PaymentService.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    // This bill type sets serviceType but logs no analytics events.
                    serviceType = "تلفن فناپ تلکام";
                } else if (billType2.equals(PaymentService.BillType.BillType_BUILDING_RT.toString())) {
                    AnalyticsLogger.trackEvent("hwduh", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_RT_bill_payment_request", "", "");

                    serviceType = "عوارض مسکونی";
                } else if (billType2.equals(PaymentService.BillType.BillType_BUILDING_RWT.toString())) {
                    AnalyticsLogger.trackEvent("gsbrp", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_RWT_bill_payment_request", "", "");

                    serviceType = "پسماند مسکونی";
                } else if (billType2.equals(PaymentService.BillType.BillType_BUILDING_BT.toString())) {
                    AnalyticsLogger.trackEvent("hsezw", String.valueOf(invoiceAmount), "");
                    AnalyticsLogger.logEvent(context, "building_BT_bill_payment_request", "", "");

                    serviceType = "عوارض کسبی";
                } else if (billType2.equals(PaymentService.BillType.BillType_BUILDING_BWT.toString())) {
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
}
