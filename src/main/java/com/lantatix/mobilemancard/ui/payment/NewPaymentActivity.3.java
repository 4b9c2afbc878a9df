package com.lantatix.mobilemancard.ui.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsLogger;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTaxiLineDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import dateutil.DateFormatter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {
    public String address;
    public String billDate;
    public String billDurationCode;
    public String billIdentifier;
    public String billProvince;
    public String billTitle;
    public String billType;
    public String buildingId;
    public String carTaxBill;
    public String carTaxBillId;
    public String carTaxCarModel;
    public String carTaxVehicleId;
    public String carType;
    public String customerName;
    public String customerPhoneNumber;
    public String debtType;
    public String destMobileNumber;
    public String driverImageUrl;
    public String driverName;
    public String driverNationalCode;
    public String fanTollDescriptionReceipt;
    public String finalBillIdentifier;
    public String finalCycle;
    public String finalPaymentIdentifier;
    public String finalTerm;
    public int finalTotalTransactionAmount;
    public String gasSubscriptionCode;
    public String instituteId;
    public int invoiceAmount;
    public String lastReadDate;
    public String[] licensePlateData;
    public String licensePlateOwner;
    public String midBillIdentifier;
    public String midCycle;
    public String midPaymentIdentifier;
    public String midTerm;
    public int midTotalTransactionAmount;
    public String operator;
    public String operatorProductCode;
    public String originActivity;
    public String ownerMobileNumber;
    public String ownerNationalId;
    public String paymentDeadLine;
    public String paymentIdentifier;
    public String productId;
    public String productName;
    public String selectedVehicleType;
    public LinearLayout taxiTehranDataLayout;
    public String taxiTerminalId;
    public String taxiType;
    public EditText transactionAmountEditText;
    public TextView txtChangeAmountRent;
    public String vehicleId;
    public String violationDateTime;
    public String violationLocation;
    public String violationType;
    public SessionStore preferences = SessionStore.INSTANCE;
    public List<String> giftStringValues = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public List<PayTollDataItem> fanTollValues = new ArrayList<>();
    public List<TehranTrafficDataItem> tehranTrafficValues = new ArrayList<>();
    public List<SideParkDataItem> sideParkValues = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();
    public List<String> billKeys = new ArrayList<>();
    public List<String> billDetailValues = new ArrayList<>();
    public List<String> billValues = new ArrayList<>();
    public List<String> keys = new ArrayList<>();
    public List<String> values = new ArrayList<>();
    public boolean billPaid = false; // to show that the bill has been paid or not
    public boolean finalBillPaid = false; // to show that the final bill has been paid or not
    public boolean midBillPaid = false; // to show that the mid bill has been paid or not
    public boolean billPayable = true; // to show that the bill is payable or not
    public boolean finalBillPayable = true; // to show that the final bill is payable or not
    public boolean midBillPayable = true; // to show that the mid bill is payable or not
    public List<TehranTaxiLineDataItem> tehranTaxiValues = new ArrayList<>();
    public String hasGift = "false";

    /**
     * Reads the incoming extras and fills the page fields, then hands off to the screen setup for
     * the activity that opened this page. The caller must supply a "BUNDLE" extra and a
     * "mainValues" list with at least two entries, because both are used without null or size
     * checks. The extra parameter is used for plain lists and values, while the serializable lists
     * always come from the intent's own "BUNDLE".
     */
    public void getBundleExtra(Bundle extra) {
        Bundle dataBundle = getIntent().getBundleExtra("BUNDLE");
        // These casts are unchecked, so a list of the wrong element type is only noticed later,
        // when an element is read.
        loanGrantorValues = (ArrayList<LoanGrantorDataItem>) dataBundle.getSerializable("loanGrantor");
        loanPlanValues = (ArrayList<LoanPlanDataItem>) dataBundle.getSerializable("loanPlan");
        giftStringValues = extra.getStringArrayList("giftResult");
        //get the gift amount under the conditions
        getGiftAmount(giftStringValues);
        mainKeys = extra.getStringArrayList("mainKeys");
        mainValues = extra.getStringArrayList("mainValues");
        // Index 0 names the opening activity and index 1 the product. The meaning of index 2
        // onward depends on which activity that is.
        originActivity = mainValues.get(0);
        productId = mainValues.get(1);
        // This clear runs before the list is replaced, so it only empties the previous list
        // object, not the one kept in the field afterwards.
        paymentTypeValues.clear();
        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) dataBundle.getSerializable("paymentTypeValues");
        // This runs only after the new payment types are assigned, so the list is refreshed from
        // the incoming data rather than from the stale list.
        updatePaymentTypeList();
        // This check uses contains, so the "-phone", "-fennolinTelecom" and "-Renovation" origins
        // also get the analytics block. The branch chain further down uses equals, which keeps
        // those origins apart again.
        if (originActivity.contains("AddNewBillActivity")) {
            billType = mainValues.get(2);
            billTitle = mainValues.get(3);
            billKeys = extra.getStringArrayList("billKeys");
            billDetailValues = extra.getStringArrayList("billDetailValues");
            billValues = extra.getStringArrayList("billValues");
            // hasGift is passed to the analytics call as the string "true" or "false", not as a
            // boolean.
            if (giftStringValues.size() > 0) hasGift = "true";

            try {
                // The quoted 'Z' in this pattern is matched as a literal letter, not read as a
                // time zone. The text is therefore parsed in the device's default zone.
                String inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";

                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                Date date = null;
                // Only the electric bill's date at index 4 uses the ISO-like input pattern. Water
                // and gas bills use the "MM/dd/yyyy HH:mm:ss" pattern, for example "03/15/2024
                // 10:30:00". Every other bill type leaves date as null.
                if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                    date = inputFormat.parse(billValues.get(4));
                } else if (billType.equals(SessionStore.BillType.BillType_WA.toString()) || billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    date = outputFormat.parse(billValues.get(4));
                }

                // invoiceAmount has not been set from billValues yet at this point, so these
                // events receive whatever value the field held before, which is 0 on a first call.
                // The amount is parsed later, in the branch chain below.
                if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                    AnalyticsLogger.logEvent(
                        "bill_payment_page",
                        "payBill",
                        "electricBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642", "", "", "", DateFormatter.formatDate(date), hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "waterBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0622\u0628", "", "", "", DateFormatter.formatDate(date), hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "gasBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u06af\u0627\u0632", "", "", "", DateFormatter.formatDate(date), hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                    // Mobile, landline and municipal bills send an empty date string, so they
                    // never call formatDate with the null date.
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

                // These are separate if statements, not part of the else chain above. A bill type
                // matches at most one of them, so at most one event is logged.
                if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    AnalyticsLogger.logEvent(
                            "bill_payment_page",
                            "payBill",
                            "fnpBillPaymentPage", "\u0635\u0641\u062d\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0641\u0646\u0627\u067e \u062a\u0644\u06a9\u0627\u0645", "", "", "", "", hasGift, invoiceAmount, "", "", "", "", "", "", "", "",""
                    );
                }


                // Municipal bill types are logged under "municipalityPay", not "payBill".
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
                // A parse failure of the bill date is caught here, which also skips any event that
                // would have followed in this block. Loading of the bill fields below still goes
                // ahead.
                e.printStackTrace();
            }

        }

        // billValues layout for a utility bill: 0 bill id, 1 payment id, 2 customer name, 3
        // amount, 4 deadline, 5 last read date, 6 paid, 7 payable, and 8 subscription code for gas
        // only. The layout differs for each origin below, so indexes must stay in step with the
        // sender.
        if (originActivity.equals("AddNewBillActivity")) {
            billIdentifier = billValues.get(0);
            paymentIdentifier = billValues.get(1);
            customerName = billValues.get(2);
            // Integer.parseInt throws on an empty or non-numeric amount, or on a value above
            // 2147483647. Nothing in this method catches that exception.
            invoiceAmount = Integer.parseInt(billValues.get(3));
            paymentDeadLine = billValues.get(4);
            lastReadDate = billValues.get(5);
            // Boolean.parseBoolean returns true only for "true", ignoring case. Any other text,
            // including null, yields false, which marks the bill as unpaid and, on the next line,
            // not payable.
            billPaid = Boolean.parseBoolean(billValues.get(6));//if the bill has been paid ?
            billPayable = Boolean.parseBoolean(billValues.get(7));//if the bill is payable ?
            keys = extra.getStringArrayList("keys");
            values = extra.getStringArrayList("values");
            if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                gasSubscriptionCode = billValues.get(8);
            }
            GhabzinoBillActivity();
        } else if (originActivity.equals("AddNewBillActivity-phone")) {
            // "finalTerm" and "midTerm" must be non-null, because equals is called on them
            // directly. Only the value "exists" loads that term's fields. Otherwise those fields
            // keep their defaults, for example payable stays true.
            finalTerm = extra.getString("finalTerm");
            midTerm = extra.getString("midTerm");
            customerPhoneNumber = extra.getString("customer_phone_number");
            keys = extra.getStringArrayList("keys");
            values = extra.getStringArrayList("values");
            if (finalTerm.equals("exists")) {
                finalBillIdentifier = extra.getString("final_bill_identifier");
                finalPaymentIdentifier = extra.getString("final_payment_identifier");
                // getInt returns 0 if the key is missing.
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
            // In this branch the event is logged before invoiceAmount is read from the extras, so
            // the amount it reports is the one held before.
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
            // Only the "Violation" debt type is handled for this origin. Any other type only sets
            // debtType and invoiceAmount.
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
                // The paid and payable flags sit at indexes 10 and 11 of mainValues for
                // violations.
                billPaid = Boolean.parseBoolean(mainValues.get(10));
                billPayable = Boolean.parseBoolean(mainValues.get(11));
                ViolationInquiryPaymentActivity();
            }
        } else if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
            debtType = mainValues.get(2);
            licensePlateOwner = mainValues.get(3);
            vehicleId = mainValues.get(4);
            selectedVehicleType = mainValues.get(5);
            // Owner mobile number and national id exist only for violations, at indexes 6 and 7.
            if (debtType.equals("Violation")) {
                ownerMobileNumber = mainValues.get(6);
                ownerNationalId = mainValues.get(7);
            }
            licensePlateData = extra.getStringArray("licensePlateData");
            // Car tax takes its data from separate extras and does not read "result". In that case
            // result stays as it was when it is passed to setLicensePlateData below.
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
                    // For PayToll, initialPayTollPayment handles the amount and the list. The
                    // other debt types read invoiceAmount from the extras and show it formatted in
                    // transactionAmountEditText. That field must already be bound before this
                    // call, or setText would fail on a null field.
                    initialPayTollPayment(result);
                } else {
                    if (debtType.equals("FanToll")) {
                        // The serializable list chosen depends on the debt type. Any other type
                        // loads no list and leaves the current one in place.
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
            setLicensePlateData(result, extra);
        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            // mainValues layout for charge and internet package: 2 product name, 3 amount, 4
            // operator, 5 destination number, 6 operator product code.
            productName = mainValues.get(2);
            invoiceAmount = Integer.parseInt(mainValues.get(3));
            operator = mainValues.get(4);
            destMobileNumber = mainValues.get(5);
            operatorProductCode = mainValues.get(6);
            setOperatorData();
            String userType = "user";
            // The buyer counts as "otherUser" when the destination number differs from the stored
            // cellphone number. This is the userType sent with the event.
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
            taxiType = mainValues.get(2);
            // Only TehranTaxiActivity is handled, and taxiTehranDataLayout and txtChangeAmountRent
            // must already be bound. The result list must hold at least 16 entries, because index
            // 15 is the driver image.
            if (taxiType.equals("TehranTaxiActivity")) {
                taxiTehranDataLayout.setVisibility(View.VISIBLE);
                txtChangeAmountRent.setVisibility(View.VISIBLE);
                result = extra.getStringArrayList("result");
                taxiTerminalId = mainValues.get(3);
                instituteId = mainValues.get(4);
                driverImageUrl = result.get(15);
                // The driver name joins result entries 3 and 4, and the car type joins entries 12
                // and 13, each with a single space.
                driverName = result.get(3) + " " + result.get(4);
                driverNationalCode = result.get(5);
                carType = result.get(12) + " " + result.get(13);
                // keys and values are appended in pairs, so they stay the same length. Calling
                // this method again on the same instance adds the pairs again.
                keys.add("\u0646\u0627\u0645 \u0631\u0627\u0646\u0646\u062f\u0647");
                keys.add("\u062a\u0627\u06a9\u0633\u06cc");
                values.add(driverName);
                values.add(carType);
                // This fills tehranTaxiValues from result entries 8 to 11, which the line logic
                // below then reads.
                initialTehranTaxi(result.get(8), result.get(9), result.get(10), result.get(11));
                String line;
                if (tehranTaxiValues.size() > 0) {
                    line = tehranTaxiValues.get(0).getSource();
                    // The destination is skipped when it is the literal text "null" or empty, so
                    // the line shows only the source. Example: "A" plus "B" gives "A - B", while
                    // "A" plus "null" gives "A".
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

}
