package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

import core.PaymentService;
import core.UiUtils;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    static Activity hostActivity;
    TextView titleView;
    String installmentType;
    TextView subtitleView;
    String buildingAddress;
    String buildingBillTitle;
    LinearLayout contentLayout;
    LinearLayout titleLayout;
    String finalTermBillId;
    LinearLayout logoLayout;
    String finalTermPaymentId;
    LinearLayout footerLayout;
    String finalTermStatus;
    int insuranceTotalAmount;
    LinearLayout secondRowLayout;
    String midTermBillId;
    int insuranceAmount;
    LinearLayout thirdRowLayout;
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
    int invoiceAmount;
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
    Drawable checkedIcon;
    String hallName;
    Drawable uncheckedIcon;
    Typeface unselectedTypeface;
    int ticketCount;
    TextView countRowLabel;
    Typeface selectedTypeface;
    int midTermAmount;
    TextView firstRowValue;
    int finalTermAmount;
    TextView secondRowValue;
    TextView thirdRowValue;
    boolean finalTermPaid;
    TextView fourthRowValue;
    Context context;
    boolean midTermPaid;
    TextView fifthRowValue;
    String originActivity;
    boolean finalTermPayable;
    boolean midTermPayable;
    View secondRowDivider;
    TextView movieTitleText;
    String productName;
    View thirdRowDivider;
    TextView cinemaNameText;
    View fourthRowDivider;
    ShapeableImageView moviePosterImage;
    View fifthRowDivider;
    RelativeLayout cinemaTicketLayout;
    ImageView logoImage;
    Button moreSeatsButton;
    String ticketTypeName;
    String paymentNote;
    LinearLayout insuranceLayout;
    TextView billStatusText;
    LinearLayout termAmountsLayout;
    TextView amountLabel;
    AppCompatRadioButton midTermRadio;
    AppCompatRadioButton finalTermRadio;
    public EditText amountInput;
    String billId;
    LinearLayout paymentInfoLayout;
    View termDivider;
    Button payButton;
    String paymentId;
    TextView finalTermAmountText;
    String subscriberName;
    String insuranceType;
    TextView midTermAmountText;
    String insurancePeriod;
    TextView ticketHintText;
    TextView billMoreDetailText;
    String insurerLogoUrl;
    RelativeLayout billDetailLayout;
    String billSubtitle;
    String insurerName;
    ImageView billIcon;
    String billType;
    String hasInstallments;
    PaymentService preferences = PaymentService.getInstance();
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
        if (billType.equals(PaymentService.BillType.BillType_MCI.toString()))
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        else if (billType.equals(PaymentService.BillType.BillType_MTN.toString()))
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        else if (billType.equals(PaymentService.BillType.BillType_RGHTL.toString()))
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        else if (billType.equals(PaymentService.BillType.BillType_TC.toString())) {
            billMoreDetailText.setVisibility(View.VISIBLE);
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if (billType.equals(PaymentService.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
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
            billId = finalTermBillId;
            paymentId = finalTermPaymentId;
            invoiceAmount = finalTermAmount;
            // Amounts are in rials and the integer division by 10 drops any remainder. For
            // example, 125005 rials is shown as 12500 tomans.
            amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));
            midTermAmountText.setText(UiUtils.formatAmount(midTermAmount / 10) + " تومان");
            finalTermAmountText.setText(UiUtils.formatAmount(finalTermAmount / 10) + " تومان");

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

            billId = finalTermBillId;
            paymentId = finalTermPaymentId;
            invoiceAmount = finalTermAmount;
            amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));
            finalTermAmountText.setText(UiUtils.formatAmount(finalTermAmount / 10) + " تومان");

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

            billId = midTermBillId;
            paymentId = midTermPaymentId;
            invoiceAmount = midTermAmount;
            amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));
            midTermAmountText.setText(UiUtils.formatAmount(midTermAmount / 10) + " تومان");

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

        titleView.setText(buildingBillTitle);
        subtitleView.setText(billSubtitle);
        if (billType.equals(PaymentService.BillType.BillType_BUILDING_RT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_toll_bill));
        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_RWT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_waste_toll_bill));
        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_BT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_toll_bill));
        } else if (billType.equals(PaymentService.BillType.BillType_BUILDING_BWT.toString())) {
            billIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_waste_toll_bill));
        }
        firstRowLabel.setText("نام مشترک");
        secondRowLabel.setText("شناسه قبض");
        thirdRowLabel.setText("آدرس");

        firstRowValue.setText(subscriberName);
        secondRowValue.setText(billId);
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
        amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));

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
            Picasso.with(context).load(insurerLogoUrl).into(logoImage);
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
            fifthRowValue.setText(UiUtils.formatAmount(insuranceTotalAmount / 10) + " تومان");

        }
        firstRowValue.setText("بیمه " + insuranceType);
        secondRowValue.setText("بیمه " + insurerName);
        thirdRowValue.setText(insurancePeriod);

        // insuranceAmount copies invoiceAmount at display time, so changes made to invoiceAmount
        // later are not reflected in it.
        insuranceAmount = invoiceAmount;
        amountInput.setText(UiUtils.formatAmount(insuranceAmount / 10));
    }

    void showSimCard() {

        firstRowLabel.setText("محصول");
        secondRowLabel.setText("مالک سیم\u200cکارت");
        thirdRowLabel.setText("شماره سیم\u200cکارت");
        firstRowValue.setText(productName);
        secondRowValue.setText(simOwnerFirstName + " " + simOwnerLastName);
        thirdRowValue.setText(simCardNumber);
        amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));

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

        amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));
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
        footerLayout.setLayoutParams(UiUtils.createLayoutParams(hostActivity, false, 50, 25, 25));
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
        amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));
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
        secondRowValue.setText(UiUtils.formatAmount(invoiceAmount / 10 + invoiceAmount / 10 * Integer.parseInt(preferences.getSetting("chargeOnlineDiscount")) / 100) + " تومان");
        amountInput.setText(UiUtils.formatAmount(invoiceAmount / 10));

    }

    void showTicket() {
        secondRowLayout.setVisibility(View.GONE);
        thirdRowLayout.setVisibility(View.GONE);
        secondRowDivider.setVisibility(View.GONE);
        countRowLayout.setVisibility(View.VISIBLE);

        firstRowLabel.setText("نوع بلیت");
        firstRowValue.setText(ticketTypeName);
        countRowLabel.setText("تعداد بلیت");
        // ticketAmount takes the invoice amount in rials at display time. It starts at 0 until
        // this method runs.
        ticketAmount = invoiceAmount;
        amountInput.setText(UiUtils.formatAmount(ticketAmount / 10));

    }

}
