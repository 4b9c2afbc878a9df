package com.lantatix.mobilemancard.ui;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mikhaellopez.circularimageview.CircularImageView;

import utils.AppUtils;

/**
 * Payment screen that hosts the layouts for bill, plate, ticket, fine, cinema, insurance and
 * wallet payments, and handles clicks for them itself.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one. Each
     * call to bindViews points it at the current screen's view.
     */
    public static RealtimeBlurView transparentLayout;

    Context context;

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
    RelativeLayout billDetailLayout;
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
    RelativeLayout cinemaTicketLayout;

    TextView txtInsuranceVoucherCodeText;
    EditText txtInsuranceVoucherCode;
    TextView btnInsuranceVoucherCode;
    LinearLayout insuranceVoucherCodeLayout;

    TextView txtChangeAmountRent;

    LinearLayout giftAmountLayout;
    CheckBox giftCheckBox;
    LinearLayout loanAmountLayout;
    CheckBox loanCheckBox;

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
    LinearLayout creditLayout;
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
                        .q(0, 30f)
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
    }

}
