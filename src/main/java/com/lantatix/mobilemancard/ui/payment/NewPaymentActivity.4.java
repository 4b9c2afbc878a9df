package com.lantatix.mobilemancard.ui.payment;

import helpers.CreditViewUpdater;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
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
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import utils.AppUtils;
import utils.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mikhaellopez.circularimageview.CircularImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewPaymentActivity extends AppCompatActivity implements
        View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public SessionStore preferences = SessionStore.instance;

    public Context context;
    public Typeface tf, tf_bold;
    public Drawable radio_on_button, radio_off_button;
    public static RealtimeBlurView transparentLayout;

    public Button btnElectricBillLastPaymentReport, btnViolationInquiryHistoryReport,
            btnFanTollLastPaymentReport, btnRefresh, btnTaxiDetails,
            btnGiftDetails, btnRefreshCredit, btnPayingFromWallet;
    public ImageView btnIncreaseTehranTaxiPassengerNumber, btnDecreaseTehranTaxiPassengerNumber,
            imgIcon, imgLicensePlate_2 , imgWalletCreditIcon;

    public TextView txtText1, txtText2, txtDetails,
            txtTransactionAmountText, txtTransactionAmountFee, txtChangeAmountRent,
            txtLicensePlateOwner, txtLicensePlateDetails, txtWalletCredit, txtWalletCreditText,
            txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4, txtLicensePlate_Iran,
            txtLicensePlateMotor_1, txtLicensePlateMotor_2, txtCarTaxCarModel, txtCarTaxCarModelText,
            txtCarTaxBillId, txtCarTaxBillIdText, txtPassengerCountText, txtPassengerCapacityText,
            txtRetry, txtGiftAmount, txtGiftAmountFee,
            txtMidTermAmount, txtMidTermAmountFee, txtFinalTermAmount, txtFinalTermAmountFee,
            txtPaymentTypeText, txtBillPaidText;

    public EditText tehranTaxiPassengerNumberEditText, transactionAmountEditText;

    public RelativeLayout selectPaymentTypeLayout, idLayout, licensePlateDetailsLayout, transactionAmountLayout;

    public HorizontalScrollView tehranTaxiLayout, paymentTypeHorizontalScrollView;

    public LinearLayout taxiTehranDataLayout, tehranTaxiListLayout, taxiDetailsLayout, retryLayout, creditLayout,
            walletLayout, phoneBillDetailsLayout, licensePlateLayout, carLicensePlateLayout, motorLicensePlateLayout,
            carTaxLayout, paymentTypeLayout, midTermLayout, finalTermLayout, giftAmountLayout;

    public CustomProgressDialog progressDialog;
    public JsonCustomProgressDialog customProgressDialog;

    public CircularImageView imgDriverImage;

    public ViewPager2 cardViewPager;
    public SwitchCompat switchGift;
    public CircularProgressIndicator creditProgress;

    public AppCompatRadioButton rbtnMidTermPhoneBill, rbtnFinalTermPhoneBill;

    public String operator, destMobileNumber;
    public int passengerNumber, invoiceAmount, travelCosts;
    public int accountBalance = 0 , giftAmount = 0, remainGiftCredit = 0;

    public ArrayList<String> data = new ArrayList<>();
    public ArrayList<String> tmpData = new ArrayList<>();


    public void getGiftAmount(List<String> resultList) {

        Vector<String> vecTemp = new Vector<String>();

        data =  new CreditViewUpdater(context).parseList(resultList);

        // Entries come in groups of three; the first of each group is a gift amount
        for (int i = 0; i < data.size(); i++) {
            if (tmpData.size() < 3) {
                tmpData.add(data.get(i));
                if (tmpData.size() == 3) {
                    vecTemp.add(tmpData.get(0));
                    tmpData.clear();
                }
            }
        }

        // The gift row is shown only when at least one complete group of three was read. Otherwise
        // it keeps whatever visibility it had.
        if (vecTemp.size() > 0) {

            giftAmountLayout.setVisibility(View.VISIBLE);

            for (int j = 0; j < vecTemp.size(); j++) {
                // remainGiftCredit is a field that starts at 0 but is not reset here, so each call
                // adds to the total from earlier calls. For example, groups led by "2000" and
                // "500" add 2500. Integer.parseInt throws NumberFormatException if a group's first
                // entry is not a plain integer.
                remainGiftCredit = remainGiftCredit + Integer.parseInt(vecTemp.get(j));
                // giftAmount tracks the running total, so after the loop it holds the full sum.
                giftAmount = remainGiftCredit;

                txtGiftAmount.setText(AppUtils.formatAmount(remainGiftCredit));
            }
        }
    }

    public void increaseCredit() {

        AppUtils.logEvent(context,"increaseCredit");

        // Clears the gift switch first, so the amount compared below is not reduced by gift
        // credit.
        if (switchGift.isChecked()) {
            switchGift.setChecked(false);
        }

        // The amount typed into transactionAmountEditText wins. Only when that field is empty does
        // the checked phone-bill term (mid-term first, then final-term) supply the amount. If
        // neither applies, the amount stays 0.
        int requestedAmount = 0;
        if (transactionAmountEditText.getText().toString().equals("")) {
            if (!txtMidTermAmount.getText().toString().equals("") && rbtnMidTermPhoneBill.isChecked()) {
                // Displayed amounts carry thousands separators, so commas are stripped before
                // parsing. For example, "12,500" becomes 12500.
                requestedAmount = Integer.parseInt(txtMidTermAmount.getText().toString().replace(",", ""));
            } else if (!txtFinalTermAmount.getText().toString().equals("") && rbtnFinalTermPhoneBill.isChecked()) {
                requestedAmount = Integer.parseInt(txtFinalTermAmount.getText().toString().replace(",", ""));
            }
        } else {
            requestedAmount = Integer.parseInt(transactionAmountEditText.getText().toString().replace(",", ""));
        }

        // The stored "credit" value must be an integer string, or parseInt throws. With credit
        // 5000 and a requested amount of 8000, this gives -3000.
        accountBalance = Integer.parseInt(preferences.getValue("credit"))
                - requestedAmount;

        if (accountBalance < 0) {

            // Recomputed as the positive shortfall. In the example above, 8000 - 5000 = 3000 is
            // the amount to top up.
            accountBalance = requestedAmount - Integer.parseInt(preferences.getValue("credit"));

            // With the "mpg" gateway, the user moves to IncreaseCreditActivity with the shortfall
            // as an editable amount.
            if(preferences.getValue("paymentGateway").equals("mpg")) {

                // Both progress dialogs are dismissed and set to null before leaving, so neither
                // stays on screen over the next activity.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }

                // transparentLayout is static. It is null until initUI has run in some instance,
                // hence the check.
                if (transparentLayout != null) {
                    transparentLayout.setVisibility(View.VISIBLE);
                }

                // This flag is stored before the activity starts, so the activity it opens can see
                // that the top-up came from a low balance.
                preferences.setValue("increaseCreditDueToLowCredit", "true");

                Intent increaseCreditIntent = new Intent(context, IncreaseCreditActivity.class);
                increaseCreditIntent.putExtra("originActivity", "MainActivity");
                increaseCreditIntent.putExtra("increaseCreditAmount", accountBalance);
                increaseCreditIntent.putExtra("enableEditAmount", true);
                // The operator gets a "/charge" suffix. The invoice amount is sent as a string,
                // while the top-up amount is sent as an int.
                increaseCreditIntent.putExtra("operator", operator + "/charge");
                increaseCreditIntent.putExtra("amount", String.valueOf(invoiceAmount));
                increaseCreditIntent.putExtra("destinationnumber", destMobileNumber);
                startActivity(increaseCreditIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {

                // On the other gateway, the top-up is raised to at least "mpgMinAmount". For
                // example, a shortfall of 3000 with a minimum of 10000 sends 10000.
                if(accountBalance < Integer.parseInt(preferences.getValue("mpgMinAmount"))) {
                    accountBalance = Integer.parseInt(preferences.getValue("mpgMinAmount"));
                }

                preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "true");

                // The stored flag marks that the low-credit flow is using the IPG path before the
                // profile task runs.
                new getUserProfileCustomTask().execute();
            }
        } else {

            // This branch runs when stored credit is at least the requested amount. It dismisses
            // both dialogs and shows a message instead of navigating.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }

            AppUtils.showMessage(context,"موجودی حساب کمتر از مقدار مورد نیاز می باشد.");
        }
    }

    public void increaseNumberFares(int tehranTaxiPassengerNumber) {

        // Counts below 1, or counts already at or above the capacity in passengerNumber, are
        // ignored without any message. So when passengerNumber is 0, this method returns here.
        if (tehranTaxiPassengerNumber < 1) {
            return;
        } else if (tehranTaxiPassengerNumber >= this.passengerNumber) {
            return;
        }

        // Both buttons are reset to the active colour before the increment. The increase button is
        // greyed again only when capacity is reached.
        AppUtils.tintIcon(context,
                btnIncreaseTehranTaxiPassengerNumber, R.drawable.icon_increase, 2, "#0f62b2");

        AppUtils.tintIcon(context,
                btnDecreaseTehranTaxiPassengerNumber, R.drawable.icon_decrease, 2, "#0f62b2");


        tehranTaxiPassengerNumber++;

        if (this.passengerNumber > 0) {


            if (tehranTaxiPassengerNumber > passengerNumber) {
                AppUtils.showMessage(context,"تعداد مسافر بیش از حد مجاز است.");

                return;
            }
            tehranTaxiPassengerNumberEditText.setText(String.valueOf(tehranTaxiPassengerNumber));

            // The fare scales linearly with the count. For example, 3 passengers at a travelCosts
            // of 2000 gives an invoiceAmount of 6000, shown with separators.
            invoiceAmount = tehranTaxiPassengerNumber * travelCosts;
            transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            // The gift switch is turned off whenever the amount changes, so a gift choice made for
            // the old amount is not kept.
            switchGift.setChecked(false);
            // Once the count equals capacity, the increase icon is greyed out, since no further
            // increment is accepted.
            if (tehranTaxiPassengerNumber == this.passengerNumber) {
                AppUtils.tintIcon(context,
                        btnIncreaseTehranTaxiPassengerNumber, R.drawable.icon_increase, 2, "#bbbbbb");
                AppUtils.tintIcon(context,
                        btnDecreaseTehranTaxiPassengerNumber, R.drawable.icon_decrease, 2, "#0f62b2");

            }

        } else {
            AppUtils.showMessage(context,"لطفا ابتدا تعداد ظرفیت سفر را انتخاب کنید.");
        }
    }

    /**
     * This reads context and calls findViewById, so it must run after context is assigned and the
     * layout is set. Every view used by the other methods is bound only here.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        // These drawables are loaded once and kept in fields for reuse.
        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        btnElectricBillLastPaymentReport = (Button) findViewById(R.id.btnElectricBillLastPaymentReport);
        btnViolationInquiryHistoryReport = (Button) findViewById(R.id.btnViolationInquiryHistoryReport);
        btnFanTollLastPaymentReport = (Button) findViewById(R.id.btnFanTollLastPaymentReport);

        btnElectricBillLastPaymentReport.setTypeface(tf);
        btnViolationInquiryHistoryReport.setTypeface(tf);
        btnFanTollLastPaymentReport.setTypeface(tf);

        imgIcon = (ImageView) findViewById(R.id.imgIcon);

        txtText1 = (TextView) findViewById(R.id.txtText1);
        txtText2 = (TextView) findViewById(R.id.txtText2);
        txtDetails = (TextView) findViewById(R.id.txtDetails);

        txtText1.setTypeface(tf_bold);
        txtText2.setTypeface(tf);
        txtDetails.setTypeface(tf);


        transactionAmountEditText = (EditText) findViewById(R.id.transactionAmountEditText);        
        transactionAmountEditText.setTypeface(tf_bold);
        // The length limit of 15 counts every character, including thousands separators, not just
        // digits.
        transactionAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        txtTransactionAmountText = (TextView) findViewById(R.id.txtTransactionAmountText);
        txtTransactionAmountFee = (TextView) findViewById(R.id.txtTransactionAmountFee);
        txtChangeAmountRent = (TextView) findViewById(R.id.txtChangeAmountRent);

        

        txtTransactionAmountText.setTypeface(tf_bold);
        txtTransactionAmountFee.setTypeface(tf);
        txtChangeAmountRent.setTypeface(tf);


        //Phone Bill Layout
        rbtnMidTermPhoneBill = (AppCompatRadioButton) findViewById(R.id.rbtnMidTermPhoneBill);
        rbtnFinalTermPhoneBill = (AppCompatRadioButton) findViewById(R.id.rbtnFinalTermPhoneBill);
        txtFinalTermAmount = (TextView) findViewById(R.id.txtFinalTermAmount);
        txtFinalTermAmountFee = (TextView) findViewById(R.id.txtFinalTermAmountFee);
        txtMidTermAmount = (TextView) findViewById(R.id.txtMidTermAmount);
        txtMidTermAmountFee = (TextView) findViewById(R.id.txtMidTermAmountFee);


        txtFinalTermAmount.setTypeface(tf_bold);
        txtFinalTermAmountFee.setTypeface(tf);
        txtMidTermAmount.setTypeface(tf_bold);
        txtMidTermAmountFee.setTypeface(tf);

        midTermLayout = (LinearLayout) findViewById(R.id.midTermLayout);
        finalTermLayout = (LinearLayout) findViewById(R.id.finalTermLayout);
        transactionAmountLayout = (RelativeLayout) findViewById(R.id.transactionAmountLayout);
        phoneBillDetailsLayout = (LinearLayout) findViewById(R.id.phoneBillDetailsLayout);
        //Phone Bill Layout


        txtLicensePlateOwner = (TextView) findViewById(R.id.txtLicensePlateOwner);
        txtLicensePlateDetails = (TextView) findViewById(R.id.txtLicensePlateDetails);
        txtLicensePlate_1 = (TextView) findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate_2 = (TextView) findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate_3 = (TextView) findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate_4 = (TextView) findViewById(R.id.txtLicensePlate_4);
        txtLicensePlate_Iran = (TextView) findViewById(R.id.txtLicensePlate_Iran);

        txtLicensePlateOwner.setTypeface(tf_bold);
        txtLicensePlateDetails.setTypeface(tf);
        txtLicensePlate_1.setTypeface(tf_bold);
        txtLicensePlate_2.setTypeface(tf_bold);
        txtLicensePlate_3.setTypeface(tf_bold);
        txtLicensePlate_4.setTypeface(tf_bold);
        txtLicensePlate_Iran.setTypeface(tf_bold);

        imgLicensePlate_2 = (ImageView) findViewById(R.id.imgLicensePlate_2);

        imgDriverImage = (CircularImageView) findViewById(R.id.imgDriverImage);
        // The driver image starts empty, with shadow and border set up ahead of time, so a picture
        // set later takes this style.
        imgDriverImage.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgDriverImage.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgDriverImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
        imgDriverImage.setShadowEnable(true);
        imgDriverImage.setShadowRadius(3);
        imgDriverImage.setBorderWidth(3);
        imgDriverImage.setImageDrawable(null);

        txtLicensePlateMotor_1 = (TextView) findViewById(R.id.txtLicensePlateMotor_1);
        txtLicensePlateMotor_2 = (TextView) findViewById(R.id.txtLicensePlateMotor_2);

        txtLicensePlateMotor_1.setTypeface(tf_bold);
        txtLicensePlateMotor_2.setTypeface(tf_bold);

        txtCarTaxCarModel = (TextView) findViewById(R.id.txtCarTaxCarModel);
        txtCarTaxCarModelText = (TextView) findViewById(R.id.txtCarTaxCarModelText);
        txtCarTaxBillId = (TextView) findViewById(R.id.txtCarTaxBillId);
        txtCarTaxBillIdText = (TextView) findViewById(R.id.txtCarTaxBillIdText);

        txtCarTaxCarModel.setTypeface(tf_bold);
        txtCarTaxCarModelText.setTypeface(tf);
        txtCarTaxBillId.setTypeface(tf_bold);
        txtCarTaxBillIdText.setTypeface(tf);

        carLicensePlateLayout = (LinearLayout) findViewById(R.id.carLicensePlateLayout);
        motorLicensePlateLayout = (LinearLayout) findViewById(R.id.motorLicensePlateLayout);
        carTaxLayout = (LinearLayout) findViewById(R.id.carTaxLayout);
        paymentTypeHorizontalScrollView =
                (HorizontalScrollView) findViewById(R.id.paymentTypeHorizontalScrollView);
        paymentTypeLayout = (LinearLayout) findViewById(R.id.paymentTypeLayout);
        txtPaymentTypeText = (TextView) findViewById(R.id.txtPaymentTypeText);
        txtPaymentTypeText.setTypeface(tf);

        txtBillPaidText = (TextView) findViewById(R.id.txtBillPaidText);
        txtBillPaidText.setTypeface(tf_bold);

        idLayout = (RelativeLayout) findViewById(R.id.idLayout);
        licensePlateDetailsLayout = (RelativeLayout) findViewById(R.id.licensePlateDetailsLayout);

        licensePlateLayout = (LinearLayout) findViewById(R.id.licensePlateLayout);


        //Tehran Taxi Layout
        txtPassengerCountText = (TextView) findViewById(R.id.txtPassengerCountText);
        txtPassengerCapacityText = (TextView) findViewById(R.id.txtPassengerCapacityText);

        txtPassengerCountText.setTypeface(tf);
        txtPassengerCapacityText.setTypeface(tf);

        tehranTaxiPassengerNumberEditText =
                (EditText) findViewById(R.id.tehranTaxiPassengerNumberEditText);
        tehranTaxiPassengerNumberEditText.setTypeface(tf);

        btnTaxiDetails = (Button) findViewById(R.id.btnTaxiDetails);
        btnTaxiDetails.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_payment_details));

        btnIncreaseTehranTaxiPassengerNumber =
                (ImageView) findViewById(R.id.btnIncreaseTehranTaxiPassengerNumber);
        btnIncreaseTehranTaxiPassengerNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase));

        btnDecreaseTehranTaxiPassengerNumber =
                (ImageView) findViewById(R.id.btnDecreaseTehranTaxiPassengerNumber);
        btnDecreaseTehranTaxiPassengerNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_decrease));

        taxiTehranDataLayout = (LinearLayout) findViewById(R.id.taxiTehranDataLayout);

        tehranTaxiListLayout = (LinearLayout) findViewById(R.id.tehranTaxiListLayout);
        tehranTaxiLayout = (HorizontalScrollView) findViewById(R.id.tehranTaxiLayout);


        taxiDetailsLayout = (LinearLayout) findViewById(R.id.taxiDetailsLayout);
        //Tehran Taxi Layout


        //Payment From Source Layout
        txtRetry = (TextView) findViewById(R.id.txtRetry);
        txtRetry.setTypeface(tf);

        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_blue));

        switchGift = (SwitchCompat) findViewById(R.id.switchGift);
        switchGift.setTypeface(tf);

        txtGiftAmount = (TextView) findViewById(R.id.txtGiftAmount);
        txtGiftAmountFee = (TextView) findViewById(R.id.txtGiftAmountFee);
        
        txtGiftAmount.setTypeface(tf_bold);
        txtGiftAmountFee.setTypeface(tf);

        btnGiftDetails = (Button) findViewById(R.id.btnGiftDetails);
        btnGiftDetails.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_payment_details));

        giftAmountLayout = (LinearLayout) findViewById(R.id.giftAmountLayout);

        imgWalletCreditIcon = (ImageView) findViewById(R.id.imgWalletCreditIcon);
        imgWalletCreditIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_wallet));

        txtWalletCredit = (TextView) findViewById(R.id.txtWalletCredit);
        txtWalletCreditText = (TextView) findViewById(R.id.txtWalletCreditText);
        txtWalletCredit.setTypeface(tf);
        txtWalletCreditText.setTypeface(tf);

        btnRefreshCredit = (Button) findViewById(R.id.btnRefreshCredit);
        btnRefreshCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_credit));

        creditProgress = (CircularProgressIndicator) findViewById(R.id.creditProgress);

        creditLayout = (LinearLayout) findViewById(R.id.creditLayout);

        btnPayingFromWallet = (Button) findViewById(R.id.btnPayingFromWallet);
        btnPayingFromWallet.setTypeface(tf_bold);

        walletLayout = (LinearLayout) findViewById(R.id.walletLayout);

        cardViewPager = (ViewPager2) findViewById(R.id.cardViewPager);


        retryLayout = (LinearLayout) findViewById(R.id.retryLayout);
        //Payment From Source Layout


        selectPaymentTypeLayout = (RelativeLayout) findViewById(R.id.selectPaymentTypeLayout);

        // Assigning to the static field makes the most recently initialised instance's blur view
        // the one that increaseCredit shows.
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }

}
