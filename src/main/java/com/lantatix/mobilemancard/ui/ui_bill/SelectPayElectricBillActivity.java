/*
 * Shows one electricity bill received through intent extras (its identifier, title and debt) and
 * lets the user either go on to pay it or open its previous payments. onCreate binds the views and
 * then copies the extras into string fields, formatting the debt for display; onClick later
 * forwards those same strings, unchanged, to the next screen. Two static fields expose this
 * instance and its dimming overlay to code outside it, and onDestroy clears them only while they
 * still point here. Leaving the screen also hides BillingActivity's overlay, if that screen has
 * one set.
 */
package com.lantatix.mobilemancard.ui.ui_bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SelectPayElectricBillActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Dimming overlay shown just before another screen slides in over this one; it is static so
     * code outside this instance can reach it, is assigned in bindViews and is cleared in
     * onDestroy.
     */
    public static View transparentLayout;
    /**
     * Points at the live instance from onCreate until onDestroy, and only while no newer instance
     * has replaced it.
     */
    public static Activity selectPayElectricBillActivity;

    TextView amountButton;
    TextView previousPaymentButton;
    TextView billIdText;
    TextView billTitleText;
    TextView amountText;
    TextView amountFeeText;
    Button refreshAmountButton;
    ImageView iconImage;
    LinearLayout activityLayout;
    RelativeLayout mainLayout;

    Context context;
    /**
     * Shared User store; this screen writes to it only in the no-debt branch of onClick.
     */
    User user = User.getInstance();

    /**
     * These seven strings are read straight from the extras and passed on to
     * SelectPaymentTypeActivity exactly as received.
     */
    String billIdentifier;
    String paymentIdentifier;
    String customerName;
    String totalBillDebt;
    String paymentDeadLine;
    String lastReadDate;
    String billTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_electric_bill);
        context = this;
        selectPayElectricBillActivity = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The close button and its surrounding layout both act as back, so a tap anywhere in that
        // corner leaves the screen.
        Button rightMenuAction = (Button) findViewById(R.id.rightMenu);
        rightMenuAction.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
        if (rightMenuAction != null)
            rightMenuAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        LinearLayout rightLayoutAction = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightLayoutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // bindViews has to run before getBundleExtra, which writes into the views it finds.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras every bill field stays null, and a tap on the amount button then fails in
        // Long.parseLong.
        if (bundle != null)
            getBundleExtra(bundle);

        amountButton.setOnClickListener(this);
        previousPaymentButton.setOnClickListener(this);
        // A tap on mainLayout closes the screen, while activityLayout matches no case in onClick,
        // so a tap on it does nothing.
        mainLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fonts are set again on every resume, using Definitions' typeface 0 for all of them
        // and bold for every view except the fee text.
        Typeface customFont = Definitions.getTypeface(context, 0);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(customFont, Typeface.BOLD);
        billIdText.setTypeface(customFont, Typeface.BOLD);
        billTitleText.setTypeface(customFont, Typeface.BOLD);
        amountText.setTypeface(customFont, Typeface.BOLD);
        amountFeeText.setTypeface(customFont);
        amountButton.setTypeface(customFont, Typeface.BOLD);
        previousPaymentButton.setTypeface(customFont, Typeface.BOLD);
    }

    void bindViews() {
        billIdText = (TextView) findViewById(R.id.txtElectricBillBillId);
        billTitleText = (TextView) findViewById(R.id.txtElectricBillTitle);
        amountText = (TextView) findViewById(R.id.txtElectricBillAmount);
        amountFeeText = (TextView) findViewById(R.id.txtElectricBillAmountFee);
        amountButton = (TextView) findViewById(R.id.btnElectricBillAmount);
        previousPaymentButton = (TextView) findViewById(R.id.btnElectricBillPreviousPayment);
        refreshAmountButton = (Button) findViewById(R.id.btnRefreshElectricBillAmount);
        iconImage = (ImageView) findViewById(R.id.imgElectricBillIcon);
        activityLayout = (LinearLayout) findViewById(R.id.selectPayElectricBillActivityLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.selectPayElectricBillMainLayout);

        transparentLayout = (View) findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 makes the overlay's background about 78% opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    private void getBundleExtra(Bundle bundle) {
        iconImage.setBackground(ContextCompat.getDrawable(context, R.drawable.bargh));
        billIdentifier = bundle.getString("bill_identifier");
        paymentIdentifier = bundle.getString("payment_identifier");
        customerName = bundle.getString("customer_name");
        totalBillDebt = bundle.getString("total_bill_debt");
        paymentDeadLine = bundle.getString("payment_dead_line");
        lastReadDate = bundle.getString("last_read_date");
        billTitle = bundle.getString("bill_title");

        // Dividing by 10 drops the last digit before display: "1234560" becomes 123456 and is
        // shown as "123,456". Any debt string that parses to less than 10, negative values
        // included, ends in the else branch and shows "0".
        Long totalBillDebtWithOutLastDigit = Long.parseLong(totalBillDebt) / 10;
        if (totalBillDebtWithOutLastDigit > 0) {
            // Locale.US keeps commas as group separators and Latin digits whatever the device
            // locale; the pattern puts a comma after every three digits.
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            decimalFormat.applyPattern("#,###,###,###");
            amountText.setText(decimalFormat.format(totalBillDebtWithOutLastDigit));
        } else {
            amountText.setText("0");
        }

        billIdText.setText(billIdentifier);
        billTitleText.setText(billTitle);
        amountFeeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectPayElectricBillMainLayout:
                onBackPressed();
                break;
            case R.id.btnElectricBillAmount:
                // The overlay is shown before both branches, since each of them brings up another
                // screen over this one.
                transparentLayout.setVisibility(View.VISIBLE);
                // This checks the full string with Long.parseLong, the same as the display.
                if (Long.parseLong(totalBillDebt) > 0) {
                    Intent selectPaymentTypeIntent = new Intent(context, SelectPaymentTypeActivity.class);
                    // originActivity names this screen to the payment screen, and total_bill_debt
                    // is the full string rather than the shortened display value.
                    selectPaymentTypeIntent.putExtra("originActivity", "SelectPayElectricBillActivity");
                    selectPaymentTypeIntent.putExtra("bill_identifier", billIdentifier);
                    selectPaymentTypeIntent.putExtra("payment_identifier", paymentIdentifier);
                    selectPaymentTypeIntent.putExtra("customer_name", customerName);
                    selectPaymentTypeIntent.putExtra("total_bill_debt", totalBillDebt);
                    selectPaymentTypeIntent.putExtra("payment_dead_line", paymentDeadLine);
                    selectPaymentTypeIntent.putExtra("last_read_date", lastReadDate);
                    selectPaymentTypeIntent.putExtra("bill_title", billTitle);
                    startActivity(selectPaymentTypeIntent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;
                } else {
                    // The bill identifier and title go into the shared User store, while the
                    // message screen itself is given only the "electricBill" tag and the text.
                    user.setValue("bill_identifier", billIdentifier);
                    user.setValue("bill_title", billTitle);
                    String message = "شناسه قبض مورد نظر فاقد بدهی می باشد.";
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                            "electricBill", getString(R.string.attention), message);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;
                }
            case R.id.btnElectricBillPreviousPayment:
                // The previous-payments screen is sent only the bill identifier, and no overlay is
                // shown first.
                Intent previousPaymentListIntent = new Intent(context, ElectricBillPreviousPaymentActivity.class);
                previousPaymentListIntent.putExtra("bill_identifier", billIdentifier);
                startActivity(previousPaymentListIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BillingActivity's overlay is hidden only if that static field is set, and the screen
        // then closes with the slide-down animation.
        if(BillingActivity.transparentLayout != null)
            BillingActivity.transparentLayout.setVisibility(View.GONE);
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onDestroy() {
        // This check keeps an older instance from clearing the statics after a newer instance has
        // already set them.
        if (selectPayElectricBillActivity == this) {
            selectPayElectricBillActivity = null;
            transparentLayout = null;
        }
        super.onDestroy();
    }

}
