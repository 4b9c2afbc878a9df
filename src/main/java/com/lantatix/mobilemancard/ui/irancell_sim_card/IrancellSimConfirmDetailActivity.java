/*
 * Shows a SIM card's name, description, number and four rial amounts received as intent extras,
 * and when the user confirms, requests a rules text before opening
 * IrancellSimBlockAndGetOTPActivity. onCreate finds the views through initUI and then fills them
 * through getBundleExtra, so that order must hold. A release on the confirm button runs
 * getHelpCustomTask, which shows the progress dialog and asks AsyncTaskHelper's GetHelpTask for
 * "irancell_sim_card_rules". Its onTaskComplete either forwards the stored ids, total price and
 * rules text to the next screen or shows a message. The progressDialog and transparentLayout
 * fields are shared by that task and showNetworkErrorMessage, which clears both on failure.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.List;

import androidx.core.content.ContextCompat;

public class IrancellSimConfirmDetailActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;
    public Typeface tf, tf_bold;

    public TextView txtSimUpcName, txtSimDetails, txtSimCardNumber, txtSimCardNumberText,
            txtSimCredit, txtSimCreditText,
            txtSimOfferPrice, txtSimOfferPriceText,
            txtSimDeliveryPrice, txtSimDeliveryPriceText,
            txtSimTotalPrice, txtSimTotalPriceText;
    public ImageView imgIrancellSimIcon;
    public Button btnConfirm, btnReturn;

    /**
     * Only getBundleExtra fills these fields. When the intent has no extras they stay null, and
     * the ids are forwarded as null to the next screen.
     */
    public String blockMsisdn, simDetailId, simUpcName, simDescription, simCredit, simOfferPrice,
            simDeliveryPrice, simTotalPrice, irancellSimType, irancellSimCategory, invoiceId, requestId, productId;
    public SessionStore themeMode = SessionStore.INSTANCE;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_confirm_detail);

        // From API 26 up this call is skipped, so the orientation is not locked here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden, and the window resizes instead of being covered when the
        // keyboard does appear.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both fields must be set before initUI and before any getHelpCustomTask is built, because
        // both read context.
        context = this;
        activity = this;

        new ActivityHelper(activity).apply();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, which writes into the views it looks up.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // The position is read once, here in onCreate, and every later release is compared against
        // these stored values rather than a fresh reading.
        final float viewX = btnConfirm.getX();
        final float viewY = btnConfirm.getY();

        // The listener returns true for every event, so it consumes the whole gesture. The pressed
        // look and the confirm action come only from this code, not from a click listener.
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();
                int index = event.getAction();

                switch (index) {
                    case MotionEvent.ACTION_DOWN: {
                        // Events other than down, cancel and up, such as moves, leave the pressed
                        // background as it is.
                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }

                    // A cancelled gesture restores the normal background without confirming.
                    case MotionEvent.ACTION_CANCEL: {
                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Only confirm when the touch is released inside the button bounds
                        if (x >= viewX && x <= (viewX + btnConfirm.getWidth()) && y >= viewY && y <= (viewY + btnConfirm.getHeight())) {
                            // Each qualifying release starts a new request, so two quick taps send
                            // it twice.
                            new getHelpCustomTask().execute();
                        }
                        btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }
                }
                return true;
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that onTaskComplete shows just before opening the next screen, so it
        // is cleared when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        final TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish, so these animations replace the default closing transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void initUI(){
        // tf is applied to the description and the label views, and tf_bold to the value views and
        // both buttons.
        tf =  AppUtils.getTypeface(0, context);
        tf_bold =  AppUtils.getTypeface(1, context);

        txtSimUpcName = findViewById(R.id.txtSimUpcName);
        txtSimDetails = findViewById(R.id.txtSimDetails);
        txtSimCardNumber = findViewById(R.id.txtSimCardNumber);
        txtSimCardNumberText = findViewById(R.id.txtSimCardNumberText);
        txtSimCredit = findViewById(R.id.txtSimCredit);
        txtSimCreditText = findViewById(R.id.txtSimCreditText);
        txtSimOfferPrice = findViewById(R.id.txtSimOfferPrice);
        txtSimOfferPriceText = findViewById(R.id.txtSimOfferPriceText);
        txtSimDeliveryPrice = findViewById(R.id.txtSimDeliveryPrice);
        txtSimDeliveryPriceText = findViewById(R.id.txtSimDeliveryPriceText);
        txtSimTotalPrice = findViewById(R.id.txtSimTotalPrice);
        txtSimTotalPriceText = findViewById(R.id.txtSimTotalPriceText);

        txtSimUpcName.setTypeface(tf_bold);
        txtSimDetails.setTypeface(tf);
        txtSimCardNumber.setTypeface(tf_bold);
        txtSimCardNumberText.setTypeface(tf);
        txtSimCredit.setTypeface(tf_bold);
        txtSimCreditText.setTypeface(tf);
        txtSimOfferPrice.setTypeface(tf_bold);
        txtSimOfferPriceText.setTypeface(tf);
        txtSimDeliveryPrice.setTypeface(tf_bold);
        txtSimDeliveryPriceText.setTypeface(tf);
        txtSimTotalPrice.setTypeface(tf_bold);
        txtSimTotalPriceText.setTypeface(tf);

        imgIrancellSimIcon = findViewById(R.id.imgIrancellSimIcon);
        imgIrancellSimIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irancell_sim));
        btnConfirm = findViewById(R.id.btnConfirm);
        btnReturn = findViewById(R.id.btnReturn);
        btnConfirm.setTypeface(tf_bold);
        btnReturn.setTypeface(tf_bold);

        // Shared by onResume, onTaskComplete and showNetworkErrorMessage to show or hide the
        // overlay.
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle bundle){
        blockMsisdn = bundle.getString("blockMsisdn");
        simDetailId = bundle.getString("simDetailId");
        simUpcName = bundle.getString("simUpcName");
        simDescription = bundle.getString("simDescription");
        simCredit = bundle.getString("simCredit");
        simOfferPrice = bundle.getString("simOfferPrice");
        simDeliveryPrice = bundle.getString("simDeliveryPrice");
        simTotalPrice = bundle.getString("simTotalPrice");
        irancellSimType = bundle.getString("irancellSimType");
        irancellSimCategory = bundle.getString("irancellSimCategory");
        invoiceId = bundle.getString("invoiceId");
        requestId = bundle.getString("requestId");
        productId = bundle.getString("productId");

        txtSimUpcName.setText(simUpcName);
        txtSimDetails.setText(simDescription);
        txtSimCardNumber.setText(blockMsisdn);
        // Each amount extra must be a decimal integer string within int range, at most 2147483647.
        // A null or non-numeric value makes Integer.parseInt throw, and nothing here catches it.
        txtSimCredit.setText(AppUtils.formatAmount(Integer.parseInt(simCredit)) + " " + getString(R.string.rial));
        txtSimOfferPrice.setText(AppUtils.formatAmount(Integer.parseInt(simOfferPrice)) + " " + getString(R.string.rial));
        txtSimDeliveryPrice.setText(AppUtils.formatAmount(Integer.parseInt(simDeliveryPrice)) + " " + getString(R.string.rial));
        txtSimTotalPrice.setText(AppUtils.formatAmount(Integer.parseInt(simTotalPrice)) + " " + getString(R.string.rial));
    }

    /**
     * Acts as both the request starter and its callback: execute sends the request, and the result
     * list comes back to onTaskComplete.
     */
    public class getHelpCustomTask implements TaskCallback<List<String>> {

        /**
         * Built when the task object is constructed, using the outer context, so it relies on
         * onCreate having already set that field.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getHelpCustomTask() {
        }

        public void execute() {

            // A new dialog is created only when none is held, so a second tap during a request
            // reuses the one already shown.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // Passing this as the callback routes the result list to onTaskComplete.
            this.asyncClass.new GetHelpTask(
                    context,
                    this,
                    "irancell_sim_card_rules").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            try {

                // An empty list counts as a network failure, and showNetworkErrorMessage dismisses
                // the dialog in that case.
                if (result.size() > 0) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Only the exact string "false" at index 1 opens the next screen. Any other
                    // value shows the text at index 2 and stays on this screen.
                    if (result.get(1).equals("false")){
                        // The overlay covers this screen during the transition and is hidden again
                        // in onResume.
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, IrancellSimBlockAndGetOTPActivity.class);
                        intent.putExtra("blockMsisdn", blockMsisdn);
                        intent.putExtra("requestId", requestId);
                        intent.putExtra("invoiceId", invoiceId);
                        intent.putExtra("simDetailId", simDetailId);
                        intent.putExtra("simTotalPrice", simTotalPrice);
                        // Index 3 carries the rules text, so this path needs a list of at least
                        // four entries.
                        intent.putExtra("irancellSimCardRules", result.get(3));
                        intent.putExtra("productId", productId);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else {
                        AppUtils.showMessage(context, result.get(2));
                    }


                } else {
                    showNetworkErrorMessage();

                }

            } catch (Exception e) {

                // A null result, a null entry at index 1, or a list too short for the index being
                // read all end here and are reported as a network failure.
                e.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Common failure path: it hides the overlay, then dismisses the dialog and sets it to null, so
     * the next execute creates a fresh dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
