/*
 * Collects a payment amount for a product reached from either the QR scanner or the philanthropy
 * screen, and then opens the payment-type screen. onCreate binds the views in initUI, reads the
 * launching intent's extras in getBundleExtra, and only then configures the amount field, because
 * both of the last two steps branch on originActivity. As the user types, a text watcher regroups
 * the digits with commas. onResume may prefill the field from the product price. submitAmount
 * strips the commas, multiplies the amount by ten and forwards it along with the product extras.
 * Static references to the activity and its overlay let other screens reach them, and onDestroy
 * clears both.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.ui.ui_payment.PhilanthropyActivity;
import com.lantatix.mobilemancard.ui.payment.QRScannerActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class EnterAmountActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Semi-transparent overlay that is shown while the next screen opens. It is static so that
     * code outside this instance can reach it.
     */
    public static View transparentLayout;

    /**
     * These values are filled from the launching intent's extras. amount holds the text shown in
     * the field until submitAmount replaces it with the value multiplied by ten.
     */
    String productName, productId, productPrice, acceptanceCode, originActivity, amount;
    /**
     * This static reference lets other screens reach this activity. It is set in onCreate and
     * cleared in onDestroy.
     */
    public static Activity enterAmountActivity;

    EditText amountEditText;
    Button payButton;
    ImageView productImage;
    LinearLayout productNameLayout, productIdLayout, activityLayout;
    TextView enterAmountLabel, productNameLabel, productNameView, productIdLabel, productIdView, feeView;
    RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_amount);

        // Starts with the keyboard hidden. The touch listener on the amount field switches the
        // mode to resize once the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        enterAmountActivity = this;

        // set up toolbar with a close button.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button back = (Button) findViewById(R.id.rightMenu);
        back.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });
        }

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        // initUI must run before this step, because getBundleExtra changes the visibility of views
        // that initUI binds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Runs after the extras are read, since the field's length limit depends on
        // originActivity.
        initEnterAmountEditText();

        payButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        // activityLayout has no case in onClick. Giving it a listener makes it consume taps, so
        // only taps on mainLayout outside the content close the screen.
        activityLayout.setOnClickListener(this);
    }

    private void getBundleExtra(Bundle bundle) {
        productName = bundle.getString("productName");
        productId = bundle.getString("productId");
        productPrice = bundle.getString("productPrice");
        acceptanceCode = bundle.getString("acceptanceCode");
        originActivity = bundle.getString("enterAmountOriginActivity");

        // A QR origin shows the product name and id rows and hides the image. A philanthropy
        // origin shows the image and name but hides the name label and the id row.
        if (originActivity.equalsIgnoreCase("QRScannerActivity")) {
            productImage.setVisibility(View.GONE);
            productNameLayout.setVisibility(View.VISIBLE);
            productIdLayout.setVisibility(View.VISIBLE);
            productNameView.setText(productName);
            productIdView.setText(productId);
        } else if (originActivity.equalsIgnoreCase("PhilanthropyActivity")) {
            productImage.setVisibility(View.VISIBLE);
            productNameLabel.setVisibility(View.GONE);
            productIdLayout.setVisibility(View.GONE);
            productNameView.setText(productName);
            // Chooses the logo by comparing the product name against three fixed names. Any other
            // name leaves the image without a background.
            if (productName.equalsIgnoreCase("جمعیت هلال احمر")) {
                productImage.setBackground(ContextCompat.getDrawable(context, R.drawable.helal_ahmar));
            } else if (productName.equalsIgnoreCase("جمعیت امام علی")) {
                productImage.setBackground(ContextCompat.getDrawable(context, R.drawable.imam_ali));
            } else if (productName.equalsIgnoreCase("خیریه پیام امید")) {
                productImage.setBackground(ContextCompat.getDrawable(context, R.drawable.payam_omid));
            }
        }
    }

    private void initEnterAmountEditText() {
        // Limits the field to 10 characters for QR payments and 7 for donations. Any other origin
        // gets no limit.
        if (originActivity.equalsIgnoreCase("QRScannerActivity")) {
            amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (originActivity.equalsIgnoreCase("PhilanthropyActivity")) {
            amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        }

        amountEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch normally, including
                // focus and cursor placement.
                EnterAmountActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return false;
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below would fire this watcher again, so it is detached during
                // reformatting and reattached afterwards to avoid recursion.
                amountEditText.removeTextChangedListener(this);
                try {
                    String value = s.toString();
                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                    }
                    // Empty text throws NumberFormatException. The catch then leaves the field
                    // unchanged, and the fee view is hidden further down.
                    Long longVal = Long.parseLong(value);
                    DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);

                    // Groups digits in threes with commas. For example, typing 12345 makes the
                    // field show 12,345.
                    numberFormat.applyPattern("#,###,###,###");

                    String formattedString = numberFormat.format(longVal);
                    amountEditText.setText(formattedString);
                    // to place the cursor at the end of text in EditText
                    amountEditText.setSelection(amountEditText.getText().length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                amountEditText.addTextChangedListener(this);

                // This reads the text after reformatting, so amount holds the comma-grouped form.
                amount = amountEditText.getText().toString();

                if (amount.length() > 0) {
                    feeView.setVisibility(View.VISIBLE);
                } else {
                    feeView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initUI() {
        Typeface tf = Definitions.getTypeface(context, 0);

        enterAmountLabel = (TextView) findViewById(R.id.txtEnterAmountText);
        enterAmountLabel.setTypeface(tf);

        productNameLabel = (TextView) findViewById(R.id.txtProductNameText);
        productNameView = (TextView) findViewById(R.id.txtProductName);

        productIdLabel = (TextView) findViewById(R.id.txtProductIdText);
        productIdView = (TextView) findViewById(R.id.txtProductId);

        productNameLabel.setTypeface(tf);
        productNameView.setTypeface(tf);
        productIdLabel.setTypeface(tf);
        productIdView.setTypeface(tf);

        productImage = (ImageView) findViewById(R.id.imgProductNameImage);

        amountEditText = (EditText) findViewById(R.id.enterAmountEditText);
        amountEditText.setTypeface(tf);

        feeView = (TextView) findViewById(R.id.txtFee);
        feeView.setTypeface(tf);

        payButton = (Button) findViewById(R.id.btnPayAmountEntered);
        payButton.setTypeface(tf, Typeface.BOLD);

        productNameLayout = (LinearLayout) findViewById(R.id.productNameLayout);
        productIdLayout = (LinearLayout) findViewById(R.id.productIdLayout);

        mainLayout = (RelativeLayout) findViewById(R.id.enterAmountMainLayout);
        activityLayout = (LinearLayout) findViewById(R.id.enterAmountActivityLayout);

        // transparent layout
        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha runs from 0 to 255, so 150 makes the overlay background about 59 percent opaque.
        transparentLayout.getBackground().setAlpha(150);

    }

    /**
     * Hides the keyboard, then validates the amount and forwards it. Any parsing exception is
     * caught and printed, and no screen opens.
     */
    void submitAmount() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);

            amount = amountEditText.getText().toString();

            if (amount.length() > 0) {
                if (amount.contains(",")) {
                    amount = amount.replace(",", "");
                }
                // Forwards ten times the entered value. For example, 12,500 becomes 12500 and then
                // 125000, the reverse of the division by ten in onResume.
                amount = String.valueOf(Integer.parseInt(amount) * 10);
                // A parsed value of zero shows a toast and stays on this screen. Only a nonzero
                // amount continues.
                if (Integer.parseInt(amount) == 0) {
                    Definitions.showToast(context, "مبلغ وارد شده باید بیشتر از 0 باشد.");
                } else {
                    // The overlay is shown before the next screen starts.
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, SelectPaymentTypeActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("productPrice", productPrice);
                    intent.putExtra("productName", productName);
                    intent.putExtra("invoiceAmount", amount);

                    // originActivity is forwarded only when it matches one of the two known
                    // screens. It is written in canonical case.
                    if (originActivity.equalsIgnoreCase("PhilanthropyActivity")) {
                        intent.putExtra("originActivity", "PhilanthropyActivity");
                    } else if (originActivity.equalsIgnoreCase("QRScannerActivity")) {
                        intent.putExtra("originActivity", "QRScannerActivity");
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                Definitions.showToast(context, getString(R.string.please_enter_amount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Before finishing, this hides the overlays that the QR scanner and philanthropy screens
        // expose statically, so the previous screen is no longer dimmed. Each overlay is hidden
        // only when its reference is set.
        super.onBackPressed();
        if (QRScannerActivity.overlayView != null) {
            QRScannerActivity.overlayView.setVisibility(View.GONE);
        }
        if (PhilanthropyActivity.transparentLayout != null) {
            PhilanthropyActivity.transparentLayout.setVisibility(View.GONE);
        }
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the payment screen. A nonempty price
        // therefore resets the field each time. For example, a price of 50000 shows 5000, which
        // the watcher formats as 5,000. A price of zero or less clears the field instead.
        if (!productPrice.equalsIgnoreCase("")) {
            int priceInt = Integer.parseInt(productPrice);
            if (priceInt > 0) {
                amountEditText.setText("" + priceInt / 10);
                feeView.setVisibility(View.VISIBLE);
            } else {
                amountEditText.setText("");
                feeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static references only if they still point to this instance, so destroying an
        // older instance does not wipe the references of a newer one.
        if (enterAmountActivity == this) {
            enterAmountActivity = null;
            transparentLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The pay button submits the amount, and a tap on the outer layout behaves like pressing
        // back. Clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.btnPayAmountEntered:
                submitAmount();
                break;
            case R.id.enterAmountMainLayout:
                onBackPressed();
                break;
        }
    }
}
