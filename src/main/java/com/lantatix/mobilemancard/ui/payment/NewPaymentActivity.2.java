package com.lantatix.mobilemancard.ui.payment;

import android.content.Context;
import android.graphics.Color;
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
import androidx.viewpager2.widget.ViewPager2;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import dates.DateFormatter;
import analytics.AnalyticsLogger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import compat.ResourceCompat;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public ViewPager2 cardViewPager;
    public Context context;
    public String productName, customerPhoneNumber, billIdentifier, paymentIdentifier, billType, finalTerm, midTerm, selectedVehicleType, midBillIdentifier, midPaymentIdentifier, finalBillIdentifier, finalPaymentIdentifier, billTitle;
    public String violationType, violationLocation;
    public int invoiceAmount, travelCosts, switchGiftAmount, switchGiftTotalAmount, finalTotalTransactionAmount, midTotalTransactionAmount;
    public RelativeLayout transactionAmountLayout;
    public LinearLayout walletLayout, phoneBillDetailsLayout, midTermLayout, finalTermLayout;
    public Button btnPayingFromWallet, btnViolationInquiryHistoryReport;
    public Typeface tf, tf_bold;
    public ImageView imgIcon, btnIncreaseTehranTaxiPassengerNumber, btnDecreaseTehranTaxiPassengerNumber;
    public TextView txtText1, txtText2, txtDetails, txtPaymentTypeText, txtMidTermAmount, txtFinalTermAmount, txtBillPaidText, txtGiftAmount;
    public AppCompatRadioButton rbtnMidTermPhoneBill, rbtnFinalTermPhoneBill;
    public Drawable radio_on_button, radio_off_button;
    public SwitchCompat switchGift;
    public List<String> giftStringValues = new ArrayList<>();
    public HorizontalScrollView paymentTypeHorizontalScrollView;
    public EditText tehranTaxiPassengerNumberEditText;
    public EditText transactionAmountEditText;
    public boolean billPaid = false, finalBillPaid = false, billPayable = true, finalBillPayable = true;
    public String hasGift = "false";

    /**
     * Fills the phone-bill view. Both billTitle and finalTerm/midTerm must be non-null, since
     * equals is called on them directly.
     */
    public void GhabzinoBillPhoneActivity() {
        if (!billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            txtDetails.setVisibility(View.GONE);
        }
        transactionAmountLayout.setVisibility(View.GONE);
        phoneBillDetailsLayout.setVisibility(View.VISIBLE);
        if (billType.equals(SessionStore.BillType.BillType_MCI.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        else if (billType.equals(SessionStore.BillType.BillType_MTN.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_phone_bill));

        // The text "null" means there is no title, and the title row is hidden in that case.
        if (!billTitle.equals("null"))
            txtText1.setText(billTitle);
        else
            txtText1.setVisibility(View.GONE);

        txtText2.setText(customerPhoneNumber);

        // When both terms exist, the final term is selected first and its identifiers and amount
        // become the active payment. Only the final term's paid and payable flags gate the pay
        // button here.
        if (finalTerm.equals("exists") && midTerm.equals("exists")) {
            if (finalBillPaid) {
                txtBillPaidText.setVisibility(View.VISIBLE);
                txtBillPaidText.setText("این قبض قبلا پرداخت شده است.");
                btnPayingFromWallet.setEnabled(false);
                btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
                btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                if (!finalBillPayable) {
                    txtBillPaidText.setVisibility(View.VISIBLE);
                    txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی‌باشد.");
                    btnPayingFromWallet.setEnabled(false);
                    btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
                    btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
                } else {
                    txtBillPaidText.setVisibility(View.GONE);
                    btnPayingFromWallet.setEnabled(true);
                    btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
                    btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button));
                }
            }
            rbtnMidTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
            rbtnFinalTermPhoneBill.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
            rbtnMidTermPhoneBill.setTextColor(Color.parseColor("#858585"));
            rbtnFinalTermPhoneBill.setTextColor(Color.parseColor("#5f6267"));
            rbtnMidTermPhoneBill.setTypeface(tf);
            rbtnFinalTermPhoneBill.setTypeface(tf_bold);
            rbtnMidTermPhoneBill.setChecked(false);
            rbtnFinalTermPhoneBill.setChecked(true);
            // billIdentifier, paymentIdentifier and invoiceAmount are overwritten from the
            // selected term, so whatever they held before is replaced.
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
                btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
                btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                if (!finalBillPayable) {
                    txtBillPaidText.setVisibility(View.VISIBLE);
                    txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی‌باشد.");
                    btnPayingFromWallet.setEnabled(false);
                    btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
                    btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
                } else {
                    txtBillPaidText.setVisibility(View.GONE);
                    btnPayingFromWallet.setEnabled(true);
                    btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
                    btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button));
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
     * Fills the renovation and business toll view. The paid and payable state is applied through
     * checkBillPaid before the amount is written.
     */
    public void GhabzinoBillRenovationActivity() {
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_renovation_toll_bill));

        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_renovation_waste_toll_bill));

        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_business_toll_bill));

        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString()))
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_business_waste_toll_bill));

        if (!billTitle.equals("null"))
            txtText1.setText(billTitle);
        else
            txtText1.setVisibility(View.GONE);

        txtText2.setText(billIdentifier);
        // checkBillPaid can clamp invoiceAmount to zero, so it must run before the amount is
        // formatted on the next line.
        checkBillPaid();
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * Sets up the violation payment view with the wallet and payment-type choices hidden, leaving
     * the card pager as the way to pay.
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
        // An empty location hides the second line. violationLocation must be non-null.
        if (violationLocation.equals(""))
            txtText2.setVisibility(View.GONE);

        imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_violation));
        // The card list is loaded 700 ms after setup rather than immediately. The Handler uses the
        // current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new getCardListCustomTask().execute();
            }
        }, 700);

        // The gift flag is sent as the text "true" or "false" and only ever moves to "true" here.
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
     * Fills the generic bill view. The icon is picked from keywords in productName.
     */
    public void billingActivity() {
        txtDetails.setVisibility(View.GONE);
        // Landline is tested first and excludes names containing the mobile keyword, so mobile
        // bills fall through to the next branch. Names matching no keyword keep the existing icon.
        if (productName.contains("تلفن") && !productName.contains("همراه")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if (productName.contains("تلفن همراه")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_cell_phone));
        } else if (productName.contains("برق")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_electric_bill));
        } else if (productName.contains("شهرداری")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_city_hall_bill));
        } else if (productName.contains("گاز")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if (productName.contains("آب")) {
            imgIcon.setBackground(ResourceCompat.getDrawable(context, R.drawable.icon_water_bill));
        }
        Date date = new Date();
        txtText1.setText(productName);
        // The double space in the formatted date-time is turned into a " | " separator.
        txtText2.setText(DateFormatter.formatDateTime(date).replace("  ", " | "));
        transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
    }

    /**
     * A paid bill takes priority over an unpayable one. The pay button is enabled only when the
     * bill is unpaid and payable.
     */
    public void checkBillPaid() {
        if (billPaid) {
            txtBillPaidText.setVisibility(View.VISIBLE);
            txtBillPaidText.setText("این قبض قبلا پرداخت شده است.");
            btnPayingFromWallet.setEnabled(false);
            btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
            btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
        } else {
            if (!billPayable) {
                txtBillPaidText.setVisibility(View.VISIBLE);
                txtBillPaidText.setText("به دلیل مشکلات موجود این قبض قابل پرداخت نمی‌باشد.");
                btnPayingFromWallet.setEnabled(false);
                btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.white));
                btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button_disable));
            } else {
                txtBillPaidText.setVisibility(View.GONE);
                btnPayingFromWallet.setEnabled(true);
                btnPayingFromWallet.setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
                btnPayingFromWallet.setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_pay_button));
            }
        }
        // Keep the amount from going negative
        if (invoiceAmount < 0)
            invoiceAmount = 0;
    }

    /**
     * Lowers the passenger count by one and reprices the fare as count times travelCosts. The
     * count never goes below 1, and a value of 1 or less is ignored.
     */
    public void decreaseNumberFares(int newTehranTaxiPassengerNumber) {
        if (newTehranTaxiPassengerNumber > 1) {

            AppUtils.tintIcon(context,btnIncreaseTehranTaxiPassengerNumber,R.drawable.icon_increase,2,"#0f62b2");
            AppUtils.tintIcon(context,btnDecreaseTehranTaxiPassengerNumber,R.drawable.icon_decrease,2,"#0f62b2");

            newTehranTaxiPassengerNumber--;
            tehranTaxiPassengerNumberEditText.setText(String.valueOf(newTehranTaxiPassengerNumber));
            // Example: going from 3 to 2 passengers with travelCosts 15000 gives invoiceAmount
            // 30000.
            invoiceAmount = newTehranTaxiPassengerNumber * travelCosts;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            // Turning the gift switch off keeps any gift deduction from applying to the old fare.
            switchGift.setChecked(false);
            // At one passenger the decrease icon is greyed to show it can go no lower, while the
            // increase icon stays blue.
            if (newTehranTaxiPassengerNumber == 1){
                AppUtils.tintIcon(context,btnIncreaseTehranTaxiPassengerNumber,R.drawable.icon_increase,2,"#0f62b2");
                AppUtils.tintIcon(context,btnDecreaseTehranTaxiPassengerNumber,R.drawable.icon_decrease,2,"#bbbbbb");
            }

        }
    }

    /**
     * Subtracts the service-side gift amount from both the remaining gift balance and the
     * displayed payable total, only while the gift switch is on. Example: switchGiftAmount 5000,
     * switchGiftTotalAmount 20000, argument 3000 gives gift 2000 and total 17000.
     */
    public void decreasePaymentAmount(int switchGiftAmountFromService) {
        if (switchGift.isChecked()) {
            // Computed before switchGiftAmount is reassigned, because the branch below still needs
            // the old gift balance.
            int newSwitchGiftAmount = switchGiftAmount - switchGiftAmountFromService;
            // When the total exceeds the gift balance and equals the service amount exactly, only
            // the local gift balance is taken off the total instead of the service amount.
            // Example: gift 5000, total 20000, argument 20000 leaves the total at 15000 rather
            // than 0.
            if (switchGiftTotalAmount > switchGiftAmount && switchGiftTotalAmount == switchGiftAmountFromService)
                switchGiftTotalAmount = switchGiftTotalAmount - switchGiftAmount;
            else
                switchGiftTotalAmount = switchGiftTotalAmount - switchGiftAmountFromService;
            switchGiftAmount = newSwitchGiftAmount;
            // Keep the amounts from going negative
            if (switchGiftAmount < 0)
                switchGiftAmount = 0;
            // Each amount is clamped at zero on its own, so a large service amount leaves both at
            // 0 rather than showing a negative figure.
            if (switchGiftTotalAmount < 0)
                switchGiftTotalAmount = 0;

            // The payable field shows the gift-adjusted total here, not invoiceAmount, which this
            // method leaves unchanged.
            transactionAmountEditText.setText(AppUtils.formatAmount(switchGiftTotalAmount));
            txtGiftAmount.setText(AppUtils.formatAmount(switchGiftAmount));
        }
    }
}
