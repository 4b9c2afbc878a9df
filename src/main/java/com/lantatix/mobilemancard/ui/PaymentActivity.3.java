package com.lantatix.mobilemancard.ui;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import models.SideParkItem;
import utils.AppUtils;

/**
 * Fills one payment summary screen, choosing labels, icons and visible rows according to the
 * activity that opened it.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    LinearLayout actionLayout, contentLayout2, contentLayout3, cardLayout, footerLayout;
    TextView priceText, creditText, discountText, captionText, captionLabel, dueText, nameLabelView, countLabel, labelThree, codeLabel, amountLabel3, addressLabel, detailLabel, descriptionText;
    String paymentType;
    ImageView charityLogo;
    public EditText amountInput;
    CheckBox checkBox, loanCheckBox;
    String destinationMobileNumber;
    EditText codeInput;
    String operator;
    String productName;
    String originActivity;
    String oneWayTicketDescription;
    int ticketCount = 1;
    int totalAmount = 0;
    int panelCount;
    int behamrahCount;
    public int loadCount = 0;
    /**
     * Static, so one list is shared by every PaymentActivity instance and outlives each of them.
     */
    static ArrayList<SideParkItem> paymentItems = new ArrayList<>();
    int invoiceAmount;
    String invoiceId;
    String avatarUrl;
    String oneWayTicketMunicipalCode;
    int giftAmount;
    int giftAmount2;
    int contractAmountTomans;
    int giftAmountTomans;
    View topDivider, bottomDivider;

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
            int i1, i2 ;

                    i1 = giftAmount - payment;

                    // When giftAmountTomans exceeds giftAmount and the payment equals
                    // giftAmountTomans, only giftAmount is taken from it. For example 500, 300 and
                    // 500 leave 200 rather than 0.
                    if (giftAmountTomans > giftAmount && giftAmountTomans == payment) {
                        i2 = giftAmountTomans - giftAmount;
                    } else {
                        i2 = giftAmountTomans - payment;
                    }


            giftAmount = i1;
            giftAmountTomans = i2;
            // Clamping happens after both fields are assigned, so a payment larger than either
            // credit leaves that credit at zero instead of negative.
            if (i1 < 0) {
                giftAmount = 0;
            }
            if (i2 < 0) {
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

}
