/*
 * Shows the toll debts of one licence plate, lets the user pick which tolls to pay, and pays them
 * from the wallet credit, topping the credit up first when it is short. The plate parts arrive as
 * Intent extras; onResume loads the credit and, after a short delay, the toll list, whose
 * completion starts the gift (discount) load when tolls are found. Paying runs a chain: a password
 * check, then a fingerprint prompt, a password screen or direct payment, then the pay request; a
 * low-credit reply leads either to the top-up screen or through profile fetch, payment signing and
 * an auto-submitting form page opened in a browser, and onResume resends the payment on return.
 * Each server task that gets a token-expiry code sets its own pending flag and starts a token
 * refresh, which replays the flagged task. Selection state lives in static fields so the static
 * checkbox handler can update it.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditEnterAmountActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.security_settings.EnterPasswordActivity;

import androidx.core.content.ContextCompat;

import ir.dorravo.sdk.Metrix;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import a6.AsyncTaskHelper;
import a6.TaskCallback;
import helpers.CreditViewUpdater;

import biometric.BiometricCallback;
import biometric.BiometricPrompt2;

import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import shared.HtmlFileUtils;
import com.lantatix.mobilemancard.config.MessageScreen;

import com.lantatix.mobilemancard.datatypes.PayTollDataItem;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import adapters.TollListAdapter;

/**
 * Implements View.OnClickListener so that one onClick serves the back layout, select-all checkbox
 * and credit button registered in onCreate.
 */
public class ShowingTollDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView plateText1, plateText2, plateText3, plateText4, plateLabel, ownerText, noDataText, amountLabel, discountLabel, discountAmountText, titleText, dueLabel;
    /**
     * Static so the static isCheckedCheckBoxItem can rewrite the shown amount; it holds a
     * display-unit value, either totalAmount divided by 10 or the animated value.
     */
    public static TextView amountText;
    public ImageView plateIcon, payIcon;
    public Button payTollButton, creditButton;
    public String licensePlate1, licensePlate2, licensePlate3, licensePlate4, licensePlateOwner, vehicleType;
    /**
     * Main-thread Handler that drives animationRunnable; the discount checkbox listener posts to
     * it and removes callbacks from it.
     */
    public Handler handler = new Handler();
    /**
     * totalAmount is the sum of the selected tolls in the server's unit, and display divides it by
     * 10, so 125000 shows as 12500. fullAmount is the server total, recorded only when a load
     * finishes with select-all checked, and manual selections are compared against it.
     */
    public static int totalAmount, fullAmount;
    /**
     * payAmount is reused across flows: the credit shortfall in display units for the top-up
     * screen, or that shortfall times ten (at least mpgMinAmount) for signing and the gateway
     * form. giftAmount is the summed gift value divided by 10, and the two animated fields are
     * countdowns owned by animationRunnable.
     */
    public int payAmount, giftAmount, animatedAmount, animatedRemaining;
    public ListView tollList;
    public ProgressBar loadingBar;
    public ArrayList<PayTollDataItem> tollItems = new ArrayList<>();
    /**
     * Tolls currently selected; each toll load clears and refills it, and PayTollTask reads the
     * ids it sends from it.
     */
    public static ArrayList<PayTollDataItem> checkedTolls = new ArrayList<>();
    public RelativeLayout backLayout;
    public LinearLayout checkedListLayout, discountLayout, creditLayout, payLayout;
    /**
     * Static so isCheckedCheckBoxItem can uncheck the discount and set the select-all state
     * without an instance.
     */
    public static CheckBox selectAllCheckBox, discountCheckBox;
    public CustomProgressDialog loadingDialog;
    /**
     * Shared key-value session store; amounts, flags, tokens and signing fields pass between the
     * tasks and other screens through it.
     */
    public SessionStore appData = SessionStore.getInstance();
    public Context context;
    /**
     * Static reference to the live instance, handed to the error and update helpers as their
     * Activity.
     */
    public static Activity activity;
    public Typeface typeface;
    /**
     * Ids and names of the available gifts in matching order, rebuilt by each GiftLoader and sent
     * with a payment only when the discount checkbox is checked.
     */
    public List<String> discountIds = new ArrayList<>(), discountNames = new ArrayList<>();
    /**
     * True while the selection is a non-empty strict subset of the tolls; the select-all listener
     * skips its reload while this is true, so unchecks made in code keep the user's choice.
     */
    public static boolean partialPayment = false;
    /**
     * Semi-transparent cover made visible just before another screen opens over this one and
     * hidden again in onResume; onDestroy sets it to null.
     */
    public static View transparentLayout;
    /**
     * Each pending flag records which request hit an expired token, and RefreshTokenTask replays
     * the first set flag in its fixed order and clears only that one. versionUpdateRequired makes
     * the next onResume leave the screen.
     */
    public boolean pendingCreditFetch = false, pendingGiftFetch = false, pendingTollFetch = false, pendingPasswordCheck = false,
            pendingPayment = false, pendingProfileFetch = false, pendingSignature = false, versionUpdateRequired = false;

    // creating runnable which is responsible to animate the amounts of discount and fine
    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick schedules the next one 5 ms later before checking anything; the else
            // branch removes that pending post, which ends the loop.
            handler.postDelayed(animationRunnable, 5);
            // Runs while both counters are above zero and the shown amount has not dropped below
            // the discounted total. Example: a total of 120000 shows 12000 against a 1200 gift;
            // steps of 500, 500, then the remaining 200 leave 10800 shown and 0 discount, and the
            // next tick stops.
            if (animatedRemaining > 0 && animatedAmount > 0 &&
                    animatedAmount >= (totalAmount / 10) - giftAmount) {
                // Moves 500 at a time while both counters allow it; otherwise it moves what is
                // left of the gift, or the smaller counter when the amount itself is under 500, so
                // neither counter goes below zero.
                if (animatedAmount >= 500 && animatedRemaining >= 500)
                    updateAmounts(500);
                else if (animatedRemaining < 500 && animatedAmount >= 500)
                    updateAmounts(animatedRemaining);
                else
                    updateAmounts(Math.min(animatedAmount, animatedRemaining));
            } else {
                handler.removeCallbacks(animationRunnable);
            }
        }
    };

    // adding checked tolls to ListView and total amount of them
    public static void isCheckedCheckBoxItem(PayTollDataItem tollItem, boolean checked) {
        try {
            if (checked) {
                checkedTolls.add(tollItem);
                totalAmount += tollItem.getPrice();
                // Unchecking the discount fires its listener, which stops any running animation
                // and restores the undiscounted texts, so a discount is never shown against a
                // changed total.
                discountCheckBox.setChecked(false);
                // partialPayment is set before select-all changes so that its listener sees the
                // new value: completing the selection lets it reload the list, while a partial one
                // stops the reload. Example: tolls of 10000 and 20000 with fullAmount 30000;
                // unchecking the first gives 20000 (partial), and checking it again gives 30000
                // and re-checks select-all.
                if (totalAmount == fullAmount) {
                    partialPayment = false;
                    selectAllCheckBox.setChecked(true);
                } else {
                    partialPayment = true;
                    selectAllCheckBox.setChecked(false);
                }
                // Integer division by 10 turns the server amount into the shown one, so 12345
                // shows as 1234.
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            } else if (!checked) {
                totalAmount -= tollItem.getPrice();
                checkedTolls.remove(tollItem);
                discountCheckBox.setChecked(false);
                // Reaching zero clears partial mode and select-all; a total still equal to
                // fullAmount changes nothing; any other total marks the selection as partial.
                if (totalAmount == fullAmount || totalAmount == 0) {
                    if (String.valueOf(totalAmount).equals("0")) {
                        partialPayment = false;
                        selectAllCheckBox.setChecked(false);
                    }
                } else {
                    partialPayment = true;
                    selectAllCheckBox.setChecked(false);
                }
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // element responsible to run when the back or exit button is clicked
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_right_out);
    }

    // element responsible to receive values from calling activity
    public void loadExtras(Bundle extras) {
        licensePlate1 = extras.getString("licensePlate1");
        licensePlate2 = extras.getString("licensePlate2");
        licensePlate3 = extras.getString("licensePlate3");
        licensePlate4 = extras.getString("licensePlate4");
        vehicleType = extras.getString("vehicleType");
        extras.getString("vehicleCode");
        licensePlateOwner = extras.getString("licensePlateOwner");
        showPlateInfo();
    }

    // element responsible to decrease the animated amounts and show them
    public void updateAmounts(int amount) {
        animatedRemaining -= amount;
        animatedAmount -= amount;
        if (animatedRemaining < 0)
            animatedRemaining = 0;
        if (animatedAmount < 0)
            animatedAmount = 0;
        amountText.setText(AppUtils.changeAmountFormat(animatedAmount) + " تومان");
        discountAmountText.setText(AppUtils.changeAmountFormat(animatedRemaining) + " تومان");
    }

    // element responsible to initiate payment on server
    public void startPayment() {
        if (totalAmount > 0) {
            // show two-step payment message if there are at least 100 tolls
            if (tollItems.size() >= 100 &&
                    checkedTolls.size() >= 100) {
                transparentLayout.setVisibility(View.VISIBLE);
                MessageScreen.successfulMessageScreen(context, (Activity) context, "successfulOperation", "", getString(R.string.okay), "به دلیل اینکه تعداد بدهی عوارضی شما بیشتر از 100 می باشد، بدهی شما در دو مرحله انجام می گیرد.");
                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
            } else {
                // First asks whether a payment password or fingerprint is needed;
                // CheckPasswordTask then continues to the payment.
                new CheckPasswordTask().execute();
            }
            // total debt is 0 and there is at least one toll
        } else if (totalAmount == 0 && tollItems.size() > 0) {
            AppUtils.showToast(context, "موردی انتخاب نشده است.");
            // there is no debt
        } else {
            AppUtils.showToast(context, "این خودرو بدهی ندارد.");
        }
    }

    // element responsible to increase credit when it is lower than the debt
    public void handleLowCredit() {
        payAmount = Integer.parseInt(appData.getValue("credit")) - (totalAmount / 10); // remaining credit after payment
        if (payAmount < 0) {
            payAmount = (totalAmount / 10) - Integer.parseInt(appData.getValue("credit")); // missing amount
            // With the mpg gateway the user enters the top-up on
            // IncreaseCreditEnterAmountActivity, prefilled with the shortfall; the stored flag
            // makes onResume resend the payment on return.
            if (appData.getValue("paymentGateway").equals("mpg")) {
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                appData.setValue("increaseCreditDueToLowCredit", "true");
                Intent lowCreditIntent = new Intent(context, IncreaseCreditEnterAmountActivity.class);
                lowCreditIntent.putExtra("increaseCreditAmount", payAmount);
                startActivity(lowCreditIntent);
                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                // IPG
            } else {
                // The gateway path works in the server unit: a 7000 shortfall becomes 70000 and is
                // raised to mpgMinAmount when below it. The stored flag, together with a
                // runAppPath of fromIPG, lets onResume resume the payment, and UserProfileLoader
                // starts the profile, signature and form-page chain with the dialog still up.
                payAmount *= 10;
                if (payAmount < Integer.parseInt(appData.getValue("mpgMinAmount"))) {
                    payAmount = Integer.parseInt(appData.getValue("mpgMinAmount"));
                }
                appData.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                new UserProfileLoader().execute();
            }
        } else {
            // hide progress dialog
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            AppUtils.showToast(context, getString(R.string.have_some_error));
            new CreditLoader().execute();
        }
    }

    // element responsible to bind views to elements
    public void bindViews() {
        typeface = AppUtils.getTypeface(context, 0);
        // plate info section
        plateText1 = findViewById(R.id.plateText1);
        plateText2 = findViewById(R.id.plateText2);
        plateText3 = findViewById(R.id.plateText3);
        plateText4 = findViewById(R.id.plateText4);
        plateLabel = findViewById(R.id.labelText);
        plateText1.setTypeface(typeface, Typeface.BOLD);
        plateText2.setTypeface(typeface, Typeface.BOLD);
        plateText3.setTypeface(typeface, Typeface.BOLD);
        plateText4.setTypeface(typeface, Typeface.BOLD);
        plateLabel.setTypeface(typeface);
        plateIcon = findViewById(R.id.plateIcon);
        ownerText = findViewById(R.id.ownerText);
        noDataText = findViewById(R.id.noDataText);
        // amount section
        amountLabel = findViewById(R.id.amountLabelText);
        amountText = findViewById(R.id.amountText);
        ownerText.setTypeface(typeface);
        noDataText.setTypeface(typeface);
        amountLabel.setTypeface(typeface);
        amountText.setTypeface(typeface, Typeface.BOLD);
        // discount section
        discountCheckBox = findViewById(R.id.discountCheckBox);
        discountAmountText = findViewById(R.id.discountAmountText);
        discountLabel = findViewById(R.id.discountLabelText);
        discountAmountText.setTypeface(typeface, Typeface.BOLD);
        discountLabel.setTypeface(typeface);
        // middle icon
        payIcon = findViewById(R.id.middleIcon);
        payIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_new_arrows));
        // titleText
        titleText = findViewById(R.id.titleText);
        titleText.setTypeface(typeface, Typeface.BOLD);
        // creditButton
        creditButton = findViewById(R.id.creditButton);
        creditButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_credit));
        // payTollButton
        payTollButton = findViewById(R.id.payTollButton);
        payTollButton.setTypeface(typeface, Typeface.BOLD);
        // list section
        tollList = findViewById(R.id.tollList);
        dueLabel = findViewById(R.id.dueTollText);
        dueLabel.setTypeface(typeface);
        selectAllCheckBox = findViewById(R.id.selectAllCheckBox);
        checkedListLayout = findViewById(R.id.allItemsLayout);
        // controls section
        discountLayout = findViewById(R.id.giftLayout);
        creditLayout = findViewById(R.id.creditLayout);
        loadingBar = findViewById(R.id.loadingBar);
        backLayout = findViewById(R.id.backLayout);
        payLayout = findViewById(R.id.payLayout);
        transparentLayout = findViewById(R.id.activityCoverLayout);
        // An alpha of 200 out of 255 keeps the cover mostly opaque while it is visible.
        transparentLayout.getBackground().setAlpha(200);
    }

    // element responsible to start payToll toll process
    public void payToll() {
        new PayTollTask().execute();
    }

    // element responsible to show plate info
    public void showPlateInfo() {
        plateText1.setText(licensePlate1);
        plateText3.setText(licensePlate3);
        plateText4.setText(licensePlate4);
        if (licensePlate2.equals("معلولین")) {
            plateText2.setVisibility(View.GONE);
            plateIcon.setVisibility(View.VISIBLE);
            plateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.plate_icon));
        } else {
            plateIcon.setVisibility(View.GONE);
            plateText2.setVisibility(View.VISIBLE);
            plateText2.setText(licensePlate2);
        }
        if (licensePlateOwner.equals("") || licensePlateOwner.equals("null")) {
            ownerText.setVisibility(View.GONE);
        } else {
            ownerText.setText(licensePlateOwner);
        }
    }

    // element responsible to set toll list adapter by the data fetched from server
    public void setTollAdapter() {
        try {
            TollListAdapter adapter = new TollListAdapter(ShowingTollDetailActivity.this, tollItems);
            tollList.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 99:
                //perform operation based on the result
                if (resultCode == RESULT_OK) {
                    boolean isAuthenticated = data.getBooleanExtra("data", false);
                    if (isAuthenticated) {
                        payToll();
                    }
                }
                break;
            case 100:
                new PayTollTask().execute();
                break;
            default:
                onBackPressed();
                if (SelectVehicleTypeActivity.activity != null)
                    SelectVehicleTypeActivity.activity.finish();
                break;
        }
    }

    // element responsible to handle clicks on back layout, select all check box and credit button
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.selectAllCheckBox:
                // check if all items are selected
                if (selectAllCheckBox.isChecked())
                    selectAllCheckBox.setChecked(true);
                else
                    selectAllCheckBox.setChecked(false);
                new TollDetailLoader().execute();
                break;
            case R.id.creditButton:
                new CreditLoader().execute();
                break;
            default:
                break;
        }
    }

    // responsible to set up views and listeners when the activity is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showing_toll_detail);
        // Portrait is locked only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = ShowingTollDetailActivity.this;
        activity = this;
        //bind views to elements in layout
        final Toolbar toolbar = findViewById(R.id.toolbar);
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The home button only goes back as well.
        LinearLayout btnHome = findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if the toolbar did not become the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        bindViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            loadExtras(extras);
        // set listener fields
        payTollButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        payTollButton.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_toll_button_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        payTollButton.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_toll_button));
                        if (loadingDialog == null || !loadingDialog.isShowing())
                            startPayment();
                        break;
                }
                return false;
            }
        });
        // Checking it with a non-zero gift animates from the undiscounted amount down by the gift;
        // unchecking stops the animation and restores both texts. These texts are only for
        // display: PayTollTask sends the checkbox state and the gift ids and names, not these
        // numbers.
        discountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (giftAmount != 0) {
                        animatedAmount = totalAmount / 10;
                        animatedRemaining = giftAmount;
                        handler.post(animationRunnable);
                    }
                } else {
                    handler.removeCallbacks(animationRunnable);
                    if (giftAmount != 0)
                        discountAmountText.setText(AppUtils.changeAmountFormat(giftAmount) + " تومان");
                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                }
            }
        });
        // Reloads the list only outside partial mode, so the unchecks that isCheckedCheckBoxItem
        // makes for a partial selection do not throw that selection away.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!partialPayment)
                    new TollDetailLoader().execute();
            }
        });
        creditButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    // responsible to clear the static reference to the cover layout
    @Override
    public void onDestroy() {
        super.onDestroy();
        transparentLayout = null;
    }

    // responsible to reload credit and toll details when the activity is resumed
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        // create credit loader
        new CreditLoader().execute();
        TextView fineTitleText = findViewById(R.id.debtTitleText);
        fineTitleText.setTypeface(typeface, Typeface.BOLD);
        // After 700 ms select-all is checked so that the reloaded items are created selected; the
        // reload also starts the gift load again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // select all items as default
                selectAllCheckBox.setChecked(true);
                // create toll detail loader in delayed time
                new TollDetailLoader().execute();
            }
        }, 700);
        // Set when the toll load reported an invalid version, so the next resume leaves this
        // screen.
        if (versionUpdateRequired)
            onBackPressed();
        // Either top-up flag set by handleLowCredit means the user is back from topping up. The
        // flags are reset before paying, so a later resume does not send the payment again.
        if ((appData.getValue("runAppPath").equals("fromIPG") &&
                appData.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true")) ||
                appData.getValue("increaseCreditDueToLowCredit").equals("true")) {
            // set IPG values to false
            appData.setValue("increaseCreditDueToLowCredit", "false");
            appData.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            appData.setValue("runAppPath", "");
            payToll();
        }
    }

    // class responsible to write the IPG form page and open it in a browser
    @SuppressLint("StaticFieldLeak")
    public class OpenIpgPageTask extends AsyncTask<Intent, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... arg0) {
            try {
                // coding html file
                String htmlData = "<html><head><meta name='viewport' content='width=device-width' /><title>در حال انتقال...</title></head><body onLoad=document.getElementById('form').submit()><form id='form' method='POST' action='"
                        + appData.getValue("ipgAddress") +
                        "'><input type='hidden' name='userid' value='" + appData.getValue("userId") +
                        "'/><input type='hidden' name='amount' value='" + payAmount +
                        "'/><input type='hidden' name='wallet' value='" + appData.getValue("wallet") +
                        "'/><input type='hidden' name='keyid' value='" + appData.getValue("keyId") +
                        "'/><input type='hidden' name='timestamp' value='" + appData.getValue("timeStamp") +
                        "'/><input type='hidden' name='algorithm' value='" + appData.getValue("algorithm") +
                        "'/><input type='hidden' name='sign' value='" + appData.getValue("sign") +
                        "'/><input type='hidden' name='redirecturi' value='" + appData.getValue("redirectAddress") +
                        "'/></form></body></html>";
                HtmlFileUtils.writeToFile(context, htmlData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // open IPG page in chrome application
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Intent intentIpg = new Intent();
                intentIpg.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                intentIpg.setAction(Intent.ACTION_VIEW);
                intentIpg.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                intentIpg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentIpg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appData.setValue("ipgPage", "buyCharge");
                startActivity(intentIpg);
                // perform metrix event
                Map<String, String> keyValueMap = new HashMap<>();
                keyValueMap.put("user_name", appData.getValue("cellphoneNumber"));
                keyValueMap.put("date", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                keyValueMap.put("amount", String.valueOf(payAmount));
                Metrix.getInstance().newEvent("vzauq", keyValueMap, null);
            } catch (Exception ex) {
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // open IPG page in the default browser
                Uri uri = Uri.parse("https://");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager pm = getPackageManager();
                ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = info.activityInfo.packageName;
                String activityName = info.activityInfo.name;
                Intent intentSelectedByUser = new Intent();
                intentSelectedByUser.setClassName(packageName, activityName);
                intentSelectedByUser.setAction(Intent.ACTION_VIEW);
                Uri mUrl = Uri.fromFile(HtmlFileUtils.htmlFile);
                intentSelectedByUser.setData(mUrl);
                intentSelectedByUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSelectedByUser);
            }
        }
    }

    // Sign payment class responsible to get fetched data from server
    @SuppressLint("StaticFieldLeak")
    public class SignPaymentTask extends AsyncTask<Intent, Void, Void> {
        public List<String> signatureResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            String deviceUId = appData.getValue("deviceUID");
            // Signing uses the payAmount set by handleLowCredit, already in the server unit.
            signatureResult = appData.getSignature(appData.getValue("cellphoneNumber"), payAmount, appData.getValue("userId"), deviceUId, AppUtils.getDeviceName());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // checking signatureResult ArrayList for any element
                if (signatureResult.size() > 1) {
                    // everything is OK
                    if (!(Boolean.parseBoolean(signatureResult.get(1)))) {
                        String sign = signatureResult.get(3);
                        String keyId = signatureResult.get(4);
                        String algorithm = signatureResult.get(5);
                        String timeStamp = signatureResult.get(6);
                        String redirectAddress = signatureResult.get(7);
                        appData.setValue("sign", sign);
                        appData.setValue("keyId", keyId);
                        appData.setValue("algorithm", algorithm);
                        appData.setValue("timeStamp", timeStamp);
                        appData.setValue("redirectAddress", redirectAddress);
                        // start new async task to open IPG page
                        new OpenIpgPageTask().execute();
                    } else {
                        // refresh token if needed, otherwise show error message to user
                        if (signatureResult.get(0).equals("21") || signatureResult.get(0).equals("not_active_token")) {
                            pendingSignature = true;
                            new RefreshTokenTask().execute();
                        } else {
                            // hide progress dialog
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // When ShowErrorMessage returns false, it has not shown anything itself,
                            // so the generic failure screen is shown with the server message.
                            boolean state = ShowErrorMessage.ShowErrorMessage(activity, context, signatureResult);
                            if (!state) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.failed_operation), signatureResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                            }
                        }
                    }
                } else {
                    // hide progress dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.have_some_error));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.have_some_error));
            }
        }
    }

    // class responsible to get fetched data from server
    @SuppressLint("StaticFieldLeak")
    public class UserProfileLoader implements TaskCallback<List<String>> {

        public AsyncTaskHelper fetcher = new AsyncTaskHelper(context);
        public CreditViewUpdater updater = new CreditViewUpdater(context);

        public void execute() {
            // UserProfileFetcher is an inner class of AsyncTaskHelper, so it is created through
            // this fetcher instance and reports back to onTaskComplete.
            fetcher.new UserProfileFetcher(context, UserProfileLoader.this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Any result other than a token error, including an empty one, goes to
            // updateGetUserProfileUI. A true return goes on to signing with the dialog still up;
            // false ends the chain and hides the dialog.
            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    pendingProfileFetch = true;
                    new RefreshTokenTask().execute();
                } else {
                    boolean state = updater.updateGetUserProfileUI(result);
                    if (state) {
                        new SignPaymentTask().execute();
                    } else {
                        // hide progress dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                }
            } else {
                boolean state = updater.updateGetUserProfileUI(result);
                if (state) {
                    new SignPaymentTask().execute();
                } else {
                    // hide progress dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            }
        }
    }

    // PayToll class responsible to start process of payToll on the server
    @SuppressLint("StaticFieldLeak")
    public class PayTollTask extends AsyncTask<Void, Void, Void> {

        public List<String> payResult = new ArrayList<>();
        /**
         * Array sizes are taken from the lists when the task is built. tollIds must match
         * checkedTolls, which holds because each PayTollTask here is built and executed in the
         * same statement, and execute runs onPreExecute right away on the main thread.
         */
        public String[] discountIdArray = new String[discountIds.size()], discountNameArray = new String[discountNames.size()],
                licensePlates = null, tollIds = new String[checkedTolls.size()];
        public boolean useDiscount = false;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                // Arrays.copyOf with String[].class turns the Object[] returned by toArray into
                // the String[] the request takes. Exceptions in this method are ignored.
                discountIdArray = Arrays.copyOf(discountIds.toArray(), discountIds.size(), String[].class);
                discountNameArray = Arrays.copyOf(discountNames.toArray(), discountNames.size(), String[].class);
                useDiscount = discountCheckBox.isChecked();
                licensePlates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                // fill toll ids array
                for (int i = 0; i < checkedTolls.size(); i++) {
                    tollIds[i] = checkedTolls.get(i).getId();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // pass gift items only when the discount is used
            if (useDiscount) {
                // The false argument and the stored passwordForPay are the same in both branches;
                // only the gift arrays differ, and they are empty when the discount is off.
                payResult = appData.deferredPayToll(appData.getValue("cellphoneNumber"), licensePlates, tollIds, false, discountIdArray, discountNameArray, appData.getValue("passwordForPay"));
            } else {
                payResult = appData.deferredPayToll(appData.getValue("cellphoneNumber"), licensePlates, tollIds, false, new String[0], new String[0], appData.getValue("passwordForPay"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // check if result has elements
                if (payResult.size() > 1) {
                    // check if operation is successfulPayment
                    if (!(Boolean.parseBoolean(payResult.get(1)))) {
                        // hide progress dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent successfulPaymentIntent = new Intent(context, MessageScreenActivity.class);
                        Bundle successfulPaymentExtras = new Bundle();
                        successfulPaymentExtras.putString("originActivity", "ShowingTollDetailActivity");
                        successfulPaymentExtras.putString("operationResult", "successfulPayment");
                        successfulPaymentExtras.putString("phoneNumber", appData.getValue("cellphoneNumber"));
                        successfulPaymentExtras.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        successfulPaymentExtras.putString("paymentTrackingCode", "");
                        successfulPaymentExtras.putString("productName", "");
                        successfulPaymentExtras.putInt("invoiceAmount", totalAmount / 10);
                        successfulPaymentExtras.putString("vehicleType", vehicleType);
                        successfulPaymentExtras.putStringArray("licensePlateInfo", licensePlates);
                        successfulPaymentIntent.putExtras(successfulPaymentExtras);
                        startActivityForResult(successfulPaymentIntent, 107);
                        overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                    } else {
                        // check if token should bo refreshed or not
                        if (payResult.get(0).equals("21") || payResult.get(0).equals("not_active_token")) {
                            pendingPayment = true;
                            new RefreshTokenTask().execute();
                        } else if (payResult.get(0).equals("12") || payResult.get(0).equals("pod.not_enough_credit")) {
                            handleLowCredit();
                        } else {
                            // ShowErrorMessage gets the first try at a known error; only when it
                            // returns false is the dialog closed and the generic failure screen
                            // shown with the server message.
                            boolean state = ShowErrorMessage.ShowErrorMessage(activity, context, payResult);
                            if (!state) {
                                // hide progress dialog
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.failed_operation), payResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                            }
                        }
                    }
                } else {
                    // hide progress dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.have_some_error));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.have_some_error));
            }
        }
    }

    // class responsible to get fetched data from server
    @SuppressLint("StaticFieldLeak")
    public class CheckPasswordTask extends AsyncTask<Intent, Void, Void> {
        public List<String> passwordResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // call async task to check password
            passwordResult = appData.hasPassword(appData.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (passwordResult.size() > 1) {
                    // check is OK then perform payment
                    if (!(Boolean.parseBoolean(passwordResult.get(1)))) {
                        // Index 3 is the amount threshold, with the string "null" read as 0, and
                        // index 4 says whether a password is needed. The threshold is compared
                        // with the total in the server unit. Example: a threshold of 50000 with
                        // the flag true; a total of 40000 pays directly, while 60000 asks for
                        // authentication.
                        int payTollMinAmountWithoutPassword = 0;
                        if (!passwordResult.get(3).equals("null"))
                            payTollMinAmountWithoutPassword = Integer.parseInt(passwordResult.get(3));
                        // check if password is needed for this amount
                        if (Boolean.parseBoolean(passwordResult.get(4)) && totalAmount >= payTollMinAmountWithoutPassword) {
                            // hide progress dialog
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // performing payment by biometric authentication
                            if (AppUtils.checkBiometricSupport(context, false) &&
                                    appData.getValue("enableFingerPrint").equals("true") &&
                                    !appData.getValue("passwordForPay").equals("")) {
                                BiometricPrompt2 mBiometricPrompt = new BiometricPrompt2.BiometricDialogBuilder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build();
                                mBiometricPrompt.authenticate(context, biometricCallback);
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                                // performing payment by password
                            } else {
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent enterPasswordIntent = new Intent(context, EnterPasswordActivity.class);
                                enterPasswordIntent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(enterPasswordIntent, 99);
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                            }
                            // else perform payment directly
                        } else {
                            payToll();
                        }
                    } else {
                        // check if token should bo refreshed or not
                        if (passwordResult.get(0).equals("21") || passwordResult.get(0).equals("not_active_token")) {
                            pendingPasswordCheck = true;
                            new RefreshTokenTask().execute();
                        } else {
                            // hide progress dialog
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // check is version is valid or not
                            if (passwordResult.get(0).equals("version_is_not_valid")) {
                                String versionMessage = passwordResult.get(2);
                                AppUtils.forceUpdateKipod(activity, context, versionMessage);
                                // check if pod profile is completed
                            } else if (passwordResult.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", context.getString(R.string.failed_operation), passwordResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                                // check if user or wallet is not found
                            } else if (passwordResult.get(0).equals("not_found_user") || passwordResult.get(0).equals("not_found_wallet") || passwordResult.get(0).equals("not_matched_token_username") || passwordResult.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", context.getString(R.string.failed_operation), passwordResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                                // check all other states
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.failed_operation), passwordResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                            }
                        }
                    }
                } else {
                    // hide progress dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.have_some_error));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.have_some_error));
            }
        }
    }

    // class responsible to get fetched data from server
    @SuppressLint("StaticFieldLeak")
    public class TollDetailLoader extends AsyncTask<Intent, Void, Void> {

        public List<String> tollResult = new ArrayList<>(), tollBuffer = new ArrayList<>();
        public String[] licensePlates;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                licensePlates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // fetch toll debt details from server
            tollResult = appData.getDeptDetailPayToll(appData.getValue("cellphoneNumber"), licensePlates);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // check if result is not empty
                if (tollResult.size() > 1) {
                    // check if operation was successful
                    if (!(Boolean.parseBoolean(tollResult.get(1)))) {
                        // cleaning tollList and fill values
                        tollList.setAdapter(null);
                        tollItems.clear();
                        checkedTolls.clear();
                        totalAmount = Integer.parseInt(tollResult.get(3));
                        amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                        if (tollResult.size() > 3) {
                            discountCheckBox.setChecked(false);
                            // Each run of four consecutive strings becomes one item: two strings,
                            // an int parsed from the third and a long from the fourth, created
                            // with the select-all state. Example: a result of 12 strings yields
                            // two items from indexes 4 to 11; with 14 strings the last two are
                            // never used.
                            for (int i = 4; i < tollResult.size(); i++) {
                                // restricting loop to get every 4 elements to the tollBuffer
                                if (!(tollBuffer.size() >= 4)) {
                                    tollBuffer.add(tollResult.get(i));
                                    // add elements of tollBuffer into the tollItems and clear tollBuffer
                                    if (tollBuffer.size() == 4) {
                                        PayTollDataItem tollItem = new PayTollDataItem(tollBuffer.get(0), tollBuffer.get(1),
                                                Integer.parseInt(tollBuffer.get(2)),
                                                Long.parseLong(tollBuffer.get(3)),
                                                selectAllCheckBox.isChecked());
                                        tollItems.add(tollItem);
                                        tollBuffer.clear();
                                    }
                                }
                            }
                            if (tollItems.size() > 0) {
                                checkedListLayout.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                                // Every item starts selected here. The copy is sorted by traversal
                                // time, largest first, and written back into tollItems before the
                                // adapter is built.
                                checkedTolls.addAll(tollItems);
                                // sort tolls by traverse time, newest first
                                ArrayList<PayTollDataItem> reverseList = new ArrayList<>();
                                for (int i = 0; i < checkedTolls.size(); i++)
                                    reverseList.add(checkedTolls.get(i));
                                Collections.sort(reverseList, new Comparator<PayTollDataItem>() {
                                    @Override
                                    public int compare(PayTollDataItem o1, PayTollDataItem o2) {
                                        // Comparing o2 with o1 reverses the natural order, so
                                        // larger traversal times come first.
                                        return Long.valueOf(o2.getTraverseTime()).compareTo(o1.getTraverseTime());
                                    }
                                });
                                tollItems.clear();
                                for (int i = 0; i < reverseList.size(); i++) {
                                    tollItems.add(reverseList.get(i));
                                }
                                setTollAdapter();
                                // check if user is selected all items
                                if (selectAllCheckBox.isChecked()) {
                                    totalAmount = Integer.parseInt(tollResult.get(3));
                                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                    fullAmount = Integer.parseInt(tollResult.get(3));
                                } else {
                                    totalAmount = 0;
                                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                    checkedTolls.clear();
                                }
                                // create gift loader
                                new GiftLoader().execute();
                                // else set visibilities
                            } else {
                                // hide progress dialog
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    // No complete toll group was parsed, so the dialog is closed
                                    // and the no-data text is shown over an empty list.
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                noDataText.setVisibility(View.VISIBLE);
                                tollList.setAdapter(null);
                            }
                            // else set visibilities
                        } else {
                            // hide progress dialog
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            noDataText.setVisibility(View.VISIBLE);
                            tollList.setAdapter(null);
                        }
                        // if operation was not successful
                    } else {
                        // check if token should be refreshed or not
                        if (tollResult.get(0).equals("21") || tollResult.get(0).equals("not_active_token")) {
                            pendingTollFetch = true;
                            new RefreshTokenTask().execute();
                        } else {
                            // hide progress dialog
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // check if version is valid or not
                            if (tollResult.get(0).equals("version_is_not_valid")) {
                                versionUpdateRequired = true;
                                String versionMessage = tollResult.get(2);
                                AppUtils.forceUpdateKipod(activity, context, versionMessage);
                                // check if pod profile is completed or not
                            } else if (tollResult.get(0).equals("not_complete_pod_profile")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", context.getString(R.string.failed_operation), tollResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                                // check if user or wallet is not found
                            } else if (tollResult.get(0).equals("not_found_user") || tollResult.get(0).equals("not_found_wallet") || tollResult.get(0).equals("not_matched_token_username") || tollResult.get(0).equals("inactiveted_user")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", context.getString(R.string.failed_operation), tollResult.get(2));
                                overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_up_out);
                                // checking for some specific error codes
                            } else {
                                tollList.setAdapter(null);
                                // show message as no debt
                                if (tollResult.get(0).equals("sepandar.inquery_have_no_debt")) {
                                    amountText.setText("0" + " تومان");
                                    noDataText.setVisibility(View.VISIBLE);
                                    noDataText.setText(tollResult.get(2));
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                    noDataText.setText(tollResult.get(2));
                                }
                            }
                        }
                    }
                } else {
                    // hide progress dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.have_some_error));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.have_some_error));
            }
        }
    }

    // class responsible to get fetched data from server
    @SuppressLint("StaticFieldLeak")
    public class GiftLoader implements TaskCallback<List<String>> {

        public AsyncTaskHelper fetcher = new AsyncTaskHelper(context);
        public CreditViewUpdater updater = new CreditViewUpdater(context);
        public ArrayList<String> giftResults = new ArrayList<>(), giftBuffer = new ArrayList<>();
        public String[] postpayKey = new String[]{appData.getValue("sepandar_postpay")};
        /**
         * Each GiftLoader is used once: its gift vector and giftTotal start empty only on a new
         * instance.
         */
        public Vector<String> giftAmounts = new Vector<>();
        public int giftTotal;

        public void execute() {
            // show progress dialog
            if (loadingDialog == null) {
                loadingDialog = new CustomProgressDialog(context);
                loadingDialog.show();
            }
            fetcher.new GiftFetcher(context, GiftLoader.this, postpayKey, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // check if result is not empty
            if (result.size() > 0) {
                // if token has problem
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    pendingGiftFetch = true;
                    new RefreshTokenTask().execute();
                    // if token is OK
                } else {
                    //hide progress dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // updateGetGiftUI returns a flat list that is read in groups of three: amount,
                    // id and name; a trailing incomplete group is ignored.
                    giftResults = updater.updateGetGiftUI(result);
                    discountIds.clear();
                    discountNames.clear();
                    for (int i = 0; i < giftResults.size(); i++) {
                        //restricting loop to get every 3 values to gift buffer
                        if (!(giftBuffer.size() >= 3)) {
                            giftBuffer.add(giftResults.get(i));
                            //add amount, id and name of the gift and clear giftBuffer
                            if (giftBuffer.size() == 3) {
                                giftAmounts.add(giftBuffer.get(0));
                                // discountIds and discountNames are cleared before this loop, so
                                // every load replaces the lists held by the activity.
                                discountIds.add(giftBuffer.get(1));
                                discountNames.add(giftBuffer.get(2));
                                giftBuffer.clear();
                            }
                        }
                    }
                    // check if discounts exist
                    if (giftAmounts.size() > 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                        // giftAmount is recomputed from the running sum on each pass, so after the
                        // loop it is the total divided by 10. Example: gifts of 20000 and 5000
                        // give a giftTotal of 25000 and a giftAmount of 2500.
                        for (int j = 0; j < giftAmounts.size(); j++) {
                            giftTotal += Integer.parseInt(giftAmounts.get(j));
                            giftAmount = giftTotal / 10;
                            discountAmountText.setText(AppUtils.changeAmountFormat(giftAmount) + " تومان");
                        }
                    }
                }
            } else {
                //hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // An empty gift result still goes to updateGetGiftUI after the dialog is closed,
                // and the gift fields are left as they were.
                giftResults = updater.updateGetGiftUI(result);
            }
        }
    }

    // class responsible to get fetched data from server
    @SuppressLint("StaticFieldLeak")
    public class CreditLoader implements TaskCallback<List<String>> {

        public AsyncTaskHelper fetcher = new AsyncTaskHelper(context);
        public CreditViewUpdater updater = new CreditViewUpdater(context);

        public void execute() {
            creditLayout.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            fetcher.new CreditFetcher(context, CreditLoader.this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // check if result is not empty
            if (result.size() > 0) {
                // if token has problem
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    pendingCreditFetch = true;
                    new RefreshTokenTask().execute();
                    // if token is OK
                } else {
                    // update credit UI
                    updater.updateGetCreditUI(result);
                }
            } else {
                // update credit UI
                updater.updateGetCreditUI(result);
            }
        }
    }

    // class responsible to start process of token refreshing on the server
    @SuppressLint("StaticFieldLeak")
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> refreshResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // refresh the access token on the server
            refreshResult = appData.getRefreshToken(appData.getValue("cellphoneNumber"), appData.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // if token refreshment has not generate an error
                if ((refreshResult.get(1).equals("false"))) {
                    appData.setValueEncoded("access_token", refreshResult.get(3));
                    appData.setValue("expires_in", refreshResult.get(4));
                    appData.setValueEncoded("refresh_token", refreshResult.get(6));
                    // create pending async task
                    if (pendingCreditFetch) {
                        pendingCreditFetch = false;
                        new CreditLoader().execute();
                    } else if (pendingGiftFetch) {
                        pendingGiftFetch = false;
                        new GiftLoader().execute();
                    } else if (pendingTollFetch) {
                        pendingTollFetch = false;
                        new TollDetailLoader().execute();
                    } else if (pendingPasswordCheck) {
                        pendingPasswordCheck = false;
                        new CheckPasswordTask().execute();
                    } else if (pendingPayment) {
                        pendingPayment = false;
                        new PayTollTask().execute();
                    } else if (pendingProfileFetch) {
                        pendingProfileFetch = false;
                        new UserProfileLoader().execute();
                    } else if (pendingSignature) {
                        pendingSignature = false;
                        new SignPaymentTask().execute();
                    }
                } else {
                    // The code treats pod.invalid_grant as needing a new login: the logged-in
                    // marker is reset, RegisterActivity opens and this screen finishes.
                    if (refreshResult.get(0).equals("pod.invalid_grant")) {
                        appData.setValue("haveBeenLoggedInBefore", "false");
                        Intent loginIntent = new Intent(context, RegisterActivity.class);
                        startActivity(loginIntent);
                        finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    } else {
                        // hide progress dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        AppUtils.showToast(context, getString(R.string.token_refresh_error));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // hide progress dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.have_some_error));
            }
        }
    }

    // biometric callback which starts the payment on successful authentication
    public BiometricCallback biometricCallback = new BiometricCallback() {

        @Override
        public void onSdkVersionNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotAvailable() {
        }

        @Override
        public void onBiometricAuthenticationPermissionNotGranted() {
        }

        @Override
        public void onBiometricAuthenticationInternalError(String error) {
        }

        @Override
        public void onAuthenticationFailed() {
        }

        @Override
        public void onAuthenticationCancelled() {
        }

        @Override
        public void onAuthenticationSuccessful() {
            payToll();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }
    };

}
