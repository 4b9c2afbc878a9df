package com.lantatix.mobilemancard.ui.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;

import common.AppUtils;
import common.SessionStore;
import analytics.AnalyticsLogger;
import compat.ResourceCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.card2card.AddNewCardActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import java.util.ArrayList;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener,
        SourceCardInfoAdapter.Onlick {

    public CustomProgressDialog progressDialog;
    public JsonCustomProgressDialog customProgressDialog;
    public SessionStore preferences = SessionStore.DEFAULT;
    public Context context;
    public Typeface tf,tf_bold;

    public String[] licensePlateData;

    public String billIdentifier, operator, destMobileNumber, productName, originActivity, debtType,
            paymentIdentifier, selectedVehicleType, licensePlateOwner, carTaxBillId, carTaxCarModel,
            midPaymentIdentifier, midBillIdentifier, finalPaymentIdentifier, finalBillIdentifier;

    public int invoiceAmount, midTotalTransactionAmount, finalTotalTransactionAmount;

    public TextView txtText1, txtText2, txtDetails, txtLicensePlateOwner, txtTransactionAmountText,
            txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4, txtLicensePlate_Iran,
            txtLicensePlateMotor_1,txtLicensePlateMotor_2, txtLicensePlateDetails, txtBillPaidText,
            txtCarTaxBillId, txtCarTaxCarModel;

    public ImageView imgIcon, imgLicensePlate_2;

    public LinearLayout licensePlateLayout, carLicensePlateLayout,
            motorLicensePlateLayout, carTaxLayout;

    public RelativeLayout idLayout;

    public EditText transactionAmountEditText;

    public Button btnPayingFromWallet, btnFanTollLastPaymentReport, btnViolationInquiryHistoryReport;

    public List<String> giftStringValues = new ArrayList<>();

    public SwitchCompat switchGift;

    //Card
    public static RealtimeBlurView transparentLayout;
    public ViewPager2 cardViewPager;
    public ArrayList<CardDataItem> cardValues = new ArrayList<>();
    public String holder = "";

    public int EDIT_CARD = 98;

    public Drawable radio_on_button, radio_off_button;

    public AppCompatRadioButton rbtnFinalTermPhoneBill, rbtnMidTermPhoneBill;

    public boolean finalBillPaid = false, midBillPaid = false;

    public String hasGift = "false"; //Analytics

    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    //Final-Term
    public void selectFinalTermPhoneBill() {

        // A bill already paid disables the pay button and shows a notice. Otherwise the notice is
        // hidden and the button is re-enabled, so switching terms always restores one of the two
        // states.
        if(finalBillPaid) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        }
        else {
            txtBillPaidText.setVisibility(View.GONE);
            btnPayingFromWallet.setEnabled(true);
            btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
            btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button));
        }

        // The gift switch is cleared on every term change, so a gift chosen for one term never
        // carries over to the other.
        switchGift.setChecked(false);
        rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button,null);

        rbtnFinalTermPhoneBill.setChecked(true);
        rbtnMidTermPhoneBill.setChecked(false);

        rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
        rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#858585"));

        rbtnFinalTermPhoneBill.setTypeface(tf_bold);
        rbtnMidTermPhoneBill.setTypeface(tf);

        // The active bill id, payment id and amount are copied from the final-term set. Payment
        // code that reads billIdentifier, paymentIdentifier or invoiceAmount uses whichever term
        // was selected last.
        billIdentifier = finalBillIdentifier;
        paymentIdentifier = finalPaymentIdentifier;
        invoiceAmount = finalTotalTransactionAmount;

        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

        // The card list is refreshed only when the card pager is showing.
        if(cardViewPager.getVisibility() == View.VISIBLE) {
            updateCardList();
        }
    }

    //Mid-Term
    public void selectMidTermPhoneBill() {

        // This mirrors selectFinalTermPhoneBill with the two terms swapped. Changes to one method
        // need the same change in the other.
        if(midBillPaid) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        }
        else {
            txtBillPaidText.setVisibility(View.GONE);
            btnPayingFromWallet.setEnabled(true);
            btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
            btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button));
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

        // The mid-term identifiers and amount replace the active ones.
        billIdentifier = midBillIdentifier;
        paymentIdentifier = midPaymentIdentifier;
        invoiceAmount = midTotalTransactionAmount;

        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

        if(cardViewPager.getVisibility() == View.VISIBLE) {
            updateCardList();
        }
    }

    public void setCardDataForEdit(CardDataItem cardDataItem) {
        // transparentLayout is static and may not be set yet, hence the null check.
        if (transparentLayout != null) {
            transparentLayout.setVisibility(View.VISIBLE);
        }
        // The holder is kept so it is still available when the edit screen returns.
        holder = cardDataItem.getHolder();

        Bundle cardInfoBundle = new Bundle();
        Intent intentEdit = new Intent(context, AddNewCardActivity.class);

        intentEdit.putExtra("addNewCardType", "editCard");
        intentEdit.putExtra("cardNumber", cardDataItem.getCardNumber());
        intentEdit.putExtra("cardId", cardDataItem.getCardID());
        intentEdit.putExtra("expirationDate", cardDataItem.getExpirationDate());
        intentEdit.putExtra("cardHolder", cardDataItem.getHolder());

        // The card info list travels in a separate bundle merged into the intent's extras.
        cardInfoBundle.putParcelableArrayList("cardInfo", cardInfoList);
        intentEdit.putExtras(cardInfoBundle);

        // EDIT_CARD (98) is the request code that identifies this edit screen's result.
        startActivityForResult(intentEdit, EDIT_CARD);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    public void setLicensePlateColor(String plateChar) {

        // Letters are matched as whole strings, and one case is a three-character value. Any
        // unmatched value falls back to the white plate.
        if (plateChar.equals("\u062a") || plateChar.equals("\u0639") || plateChar.equals("\u06a9")) {
            carLicensePlateLayout.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
        }
        else if (plateChar.equals("\u067e") || plateChar.equals("\u062b")) {
            carLicensePlateLayout.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_license_plate_green));
        }
        else if (plateChar.equals("\u0632") || plateChar.equals("\u0641")) {
            carLicensePlateLayout.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
        }
        else if (plateChar.equals("\u0627\u0644\u0641")) {
            carLicensePlateLayout.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_license_plate_red));
        }
        else if (plateChar.equals("\u0634")) {
            carLicensePlateLayout.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
        }
        else {
            carLicensePlateLayout.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_license_plate_white));
        }

        // Only the two letters that get the green background switch the plate text to white. Every
        // other letter leaves the text colour as it already was.
        if (plateChar.equals("\u067e") || plateChar.equals("\u062b")) {
            txtLicensePlate_1.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_2.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_3.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_4.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    public void setLicensePlateData(List<String> debtList, Bundle debtBundle) {

        idLayout.setVisibility(View.GONE);
        licensePlateLayout.setVisibility(View.VISIBLE);

        if (selectedVehicleType.equals("CAR")) {
            carLicensePlateLayout.setVisibility(View.VISIBLE);
            motorLicensePlateLayout.setVisibility(View.GONE);

            // For cars licensePlateData must hold at least four entries. For other vehicles it
            // must hold at least two.
            txtLicensePlate_1.setText(licensePlateData[0]);
            txtLicensePlate_3.setText(licensePlateData[2]);
            txtLicensePlate_4.setText(licensePlateData[3]);

            // For this one plate value an icon replaces the letter, and setLicensePlateColor is
            // skipped, so the plate keeps its current background.
            if (licensePlateData[1].equals("\u0645\u0639\u0644\u0648\u0644\u06cc\u0646")) {
                txtLicensePlate_2.setVisibility(View.GONE);
                imgLicensePlate_2.setVisibility(View.VISIBLE);
                imgLicensePlate_2.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_maloolin));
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
        // The owner is compared against the literal text "null", not a Java null. A null reference
        // here would throw instead.
        if (!licensePlateOwner.equals("null")) {
            txtLicensePlateOwner.setText(licensePlateOwner);
        }
        else {
            txtLicensePlateOwner.setVisibility(View.GONE);
        }
        if(debtType.equals("Violation")){ //Traffic
            btnViolationInquiryHistoryReport.setVisibility(View.VISIBLE);
            txtLicensePlateDetails.setVisibility(View.GONE);
            // For violations the amount comes from a stored preference string rather than from
            // debtList. Integer.parseInt throws NumberFormatException if that string is missing or
            // not a plain integer.
            invoiceAmount = Integer.parseInt(preferences.getString("ghabzino_inquiry_car_trafficFine_amount"));
        }
        else if (debtList.size() > 3 && debtType.equals("PayToll")) {
            txtLicensePlateDetails.setVisibility(View.GONE);
            invoiceAmount = Integer.parseInt(debtList.get(3));
        }
        // This chain is separate from the one above, so each debt type sets its report button or
        // layout independently of the amount chosen there.
        if(debtType.equals("FanToll")){
            btnFanTollLastPaymentReport.setVisibility(View.VISIBLE);
        }
        else if(debtType.equals("CarTax")){
            txtLicensePlateDetails.setVisibility(View.GONE);
            carTaxLayout.setVisibility(View.VISIBLE);
            // Car tax takes its amount from the bundle. Bundle.getInt returns 0 when the key is
            // absent.
            invoiceAmount = debtBundle.getInt("invoiceAmount");

            // The model label keeps its layout text when the model arrives as the string "null".
            // The bill id is always written.
            if (!carTaxCarModel.equals("null")) {
                txtCarTaxCarModel.setText(carTaxCarModel);
            }
            txtCarTaxBillId.setText(carTaxBillId);

        }
        // hasGift is a string flag for analytics only. It is set to "true" here and never set back
        // to "false" in this class.
        if(giftStringValues.size() > 0){
            hasGift = "true";
        }

        // Only these five debt types log a page event. Violation logs nothing. The event carries
        // the amount resolved above.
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

        // The amount is shown after the analytics calls so the logged value and the displayed
        // value are the same.
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    public void setOperatorData() {
        txtDetails.setVisibility(View.GONE);

        // Only the charge screen restyles the two text lines. The package screen only swaps their
        // order, and any other origin leaves both texts as they were.
        if (originActivity.equals("OperatorChargeActivity")) {

            txtText1.setText(productName);
            txtText2.setText(destMobileNumber);

            txtText1.setTypeface(tf);
            txtText2.setTypeface(tf_bold);

            txtText1.setTextSize(10);
            txtText2.setTextSize(12);

            txtText1.setTextColor(ResourceCompat.getColor(context, R.color.new_text_view_color));
            txtText2.setTextColor(ResourceCompat.getColor(context, R.color.new_text_view_color_1));
        }
        else if (originActivity.equals("InternetPackageActivity")) {
            txtText1.setText(destMobileNumber);
            txtText2.setText(productName);
        }
        // An operator not listed here keeps the icon's previous background.
        if (operator.equals("MCI")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        }
        else if (operator.equals("MTN")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        }
        else if (operator.equals("RIGHTEL")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        }
        else if (operator.equals("SHATEL")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        }
        else if (operator.equals("TDD")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_tdlte_irancell_active));
        }
        else if (operator.equals("FENNOLIN")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));
        }
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));

        // These three operators get a different amount label with a smaller 10dp text size. The
        // size is not reset in the other branch.
        if(operator.equals("MTN") || operator.equals("SHATEL") || operator.equals("FENNOLIN")){
            txtTransactionAmountText.setText("\u0645\u0628\u0644\u063a \u062a\u0631\u0627\u06a9\u0646\u0634 + \u0645\u0627\u0644\u06cc\u0627\u062a \u0628\u0631 \u0627\u0631\u0632\u0634 \u0627\u0641\u0632\u0648\u062f\u0647");
            txtTransactionAmountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        else {
            txtTransactionAmountText.setText("\u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a");
        }
    }

    public void setPreviewBothSide(int image_margin, int margin){

        float pageMargin = getResources().getDimension(image_margin);

        // The page offset is the page margin plus the extra margin, both read from dimension
        // resource ids. For example, 16dp and 24dp give an offset of 40dp worth of pixels.
        float offset = getResources().getDimension(margin) + pageMargin;

        // The offset is passed to the transformer together with the constant 2, so neighbouring
        // cards show on both sides of the current one.
        com.lantatix.mobilemancard.ui.citizenship_services.CardPageTransformer compositePageTransformer = new com.lantatix.mobilemancard.ui.citizenship_services.CardPageTransformer(2,offset);
        cardViewPager.setPageTransformer(compositePageTransformer);

        // The pager opens on the second-to-last card, for example index 3 when there are five
        // cards. With fewer than two cards this index is negative.
        cardViewPager.setCurrentItem(cardValues.size()-2);
    }

    public void showNetworkErrorMessage() {

        if(transparentLayout != null){
            transparentLayout.setVisibility(View.GONE);
        }
        // Each dialog is dismissed only while it is showing and then set to null, so the next
        // request creates a new one. Any exception is printed so the toast still appears.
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

}
