/*
 * Reads a contactless card through NFC reader mode, then either shows the card's remaining credit
 * or starts a purchase flow that ends in PaymentActivity. onResume enables reader mode and
 * onTagDiscovered hands each tag to CustomTask, which resolves it off the UI thread and branches
 * on the numeric result code. When the manCardCredit session value is true, result 0 shows the
 * credit; otherwise getProductListCustomTask fetches the product for the current onlineChargeName,
 * getGiftCustomTask fetches its gift list, and the payment screen is started for a result. The
 * cardReadState flag blocks new taps while a request runs, and the one progressDialog field is
 * reused across the chained requests until one of them dismisses it.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.CardAPI;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Suppresses lint warnings for platform calls newer than the minimum SDK, such as the NFC
 * reader-mode calls used below.
 */
@SuppressLint("NewApi")
public class MobileChargeCardReaderRemainedCreditActivity extends AppCompatActivity implements NfcAdapter.ReaderCallback {

    public TextView remainingCreditTextView, cardReaderLabel, failChargeLabel, failChargeLabel2;
    public LinearLayout cardLayout, okLayout, failLayout;
    public Typeface tf, tf_bold;
    public SessionStore session = SessionStore.INSTANCE;
    public Context context;
    public LottieAnimationView animationView;
    /**
     * Minus one marks that no AMOUNT extra was given; a successful credit read later overwrites it
     * with the card's remaining credit.
     */
    public int amount = -1;
    /**
     * True means the next tap is accepted; every failure path sets it back to true, while the
     * success and message-screen paths leave it false.
     */
    public boolean cardReadState;
    public String uid = null;
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by all three tasks; null means no dialog is open, and every dismissal also nulls it
     * so the next CustomTask creates a fresh one.
     */
    public JsonCustomProgressDialog progressDialog;
    /**
     * On devices without NFC getDefaultAdapter returns null, and the enableReaderMode call in
     * onResume then throws inside its try block, so no tag is delivered.
     */
    private NfcAdapter mAdapter;
    /**
     * productId, productPrice and productName come from entries 3, 4 and 5 of the product list and
     * are forwarded to the gift request and PaymentActivity.
     */
    public String productId;
    public String productPrice;
    public String productName;
    /**
     * Cleared and refilled on each gift response, then sent to PaymentActivity under the
     * giftResult key.
     */
    public List<String> giftResult = new ArrayList<>();
    /**
     * Request code for PaymentActivity; onActivityResult does not check it.
     */
    public int PAY = 1;
    /**
     * Parsed from the sendAmount session value before the product request and sent as
     * invoiceAmount.
     */
    public int sendAmount = 0;
    /**
     * Both lists are passed to PaymentActivity as the loanGrantor and loanPlan extras.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    /**
     * Must run after setContentView and after context is assigned, because it looks views up in
     * the inflated layout and loads typefaces through context.
     */
    public void initUI() {

        // Typeface 0 goes to the card and fail labels here; typeface 1 is kept for the toolbar
        // title in onResume.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);

        remainingCreditTextView = (TextView) findViewById(R.id.charge_added_label2);
        remainingCreditTextView.setTypeface(tf);

        animationView = (LottieAnimationView) findViewById(R.id.animationView);

        cardReaderLabel = (TextView) findViewById(R.id.card_reader_label);
        cardReaderLabel.setTypeface(tf);

        failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
        failChargeLabel.setTypeface(tf);

        failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
        failChargeLabel2.setTypeface(tf);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Finishes for any request or result code, so returning from PaymentActivity closes this
     * screen as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
        // Called after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_charge_card_reader_remained_credit);
        // Portrait is requested only below API 26; from API 26 on, this code requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        // Lets the first tap through; onTagDiscovered clears it while a request is running.
        cardReadState = true;
        new ActivityHelper(this).setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The UID extra is read only when AMOUNT is present: an intent with AMOUNT 50000 sets both
        // fields, while one without AMOUNT leaves amount at -1 and uid null.
        amount = getIntent().getIntExtra("AMOUNT", -1);
        if (amount != -1)
            uid = getIntent().getStringExtra("UID");

        initUI();
        try{
            // A failure here leaves mAdapter null; onResume's own catch then absorbs the failed
            // enableReaderMode call.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The blur overlay is shown before the message screen or payment screen opens, so hiding
        // it on each resume clears it when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView chargeCardTXT = (TextView) findViewById(R.id.txtToolbarText);
        // parseBoolean is true only for the text "true" in any letter case; null or any other
        // value takes the else branch and clears the title.
        if (Boolean.parseBoolean(session.getValue("manCardCredit"))) {
            chargeCardTXT.setText("موجودی " + session.getValue("onlineChargeName"));
            chargeCardTXT.setTypeface(tf_bold);
        } else {
            chargeCardTXT.setText("");
        }

        //show messages
        if (session.getValue("onlineChargeName").equals("من کارت")) {
            // The prompt follows onlineChargeName by exact string match; a value matching none of
            // the three names keeps the text the layout gives cardReaderLabel.
            cardReaderLabel.setText(getString(R.string.put_your_card_mashhad));
        }
        else if (session.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            cardReaderLabel.setText(getString(R.string.put_your_card_qazvin));
        }
        else if (session.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
            cardReaderLabel.setText(getString(R.string.put_your_card_kerman));
        }

        try {
            Bundle options = new Bundle();
            // The platform then checks every 10000 ms whether the tag is still in the field.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 10000);
            // Polls only for NFC-A tags and skips the NDEF read, so the raw tag reaches
            // onTagDiscovered; reader mode can be enabled only while the activity is resumed,
            // which is why this runs in onResume.
            mAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagDiscovered(final Tag tag) {

        try {
            Objects.toString(tag);
            // A tap that arrives while an earlier one is still being handled is dropped here.
            if (!cardReadState)
                return;

            // The flag is cleared before the task is queued, so later tag callbacks return early
            // while a request runs. It is set back when the read fails, so the card can be tapped
            // again.
            cardReadState = false;

            // onTagDiscovered runs on a worker thread, so the AsyncTask is started from the UI
            // thread.
            runOnUiThread(new Runnable() {

                public void run() {
                    new CustomTask().execute(tag);
                }
            });
        } catch (Exception e) {

            // Any exception above is handled on the UI thread, because chargeFailed changes views
            // and re-enables taps.
            runOnUiThread(new Runnable() {

                public void run() {
                    chargeFailed();
                }
            });
        }
    }

    /**
     * Handles one tap: onPreExecute opens the shared dialog only if none is open, doInBackground
     * resolves the tag passed as the first parameter, and onPostExecute maps the result code to a
     * screen or to the next request.
     */
    public class CustomTask extends AsyncTask<Object, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; if it is null, getResult throws and
         * the catch below shows the network-failed message.
         */
        public TransactionResponse response;

        private CustomTask() {}

        @Override
        public void onPreExecute() {
            try {

                // When a dialog from an earlier tap is still open, it is reused instead of
                // stacking a second one.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Object... params) {

            // Blocking card and network call, safe here because it runs off the UI thread; the
            // phone number comes from the session.
            response = session.cardAPI.resolveTag((Tag) params[0], CardAPI.REMAINED_CREDIT_MODE, "", session.getValue("cellphoneNumber"));
            return (null);
        }

        @Override
        public void onPostExecute(Void result) {
            try {

                int transactionResult = response.getResult();
                // Result 12 does not dismiss the progress dialog here. It and any other code with
                // no branch below reach the final branch, which dismisses the dialog and shows the
                // fail layout. Any other code dismisses it when the
                // "manCardCredit" session value parses as true. Otherwise it is dismissed only for
                // the listed codes, and result 0 keeps it open for the product and gift requests
                // that follow.
                if (transactionResult != 12){
                    if (Boolean.parseBoolean(session.getValue("manCardCredit"))) {
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    else if (transactionResult == 2 || transactionResult == 3 || transactionResult == 4
                            || transactionResult == 7 || transactionResult == 5 || transactionResult == 9
                            || transactionResult == 10 || transactionResult == 11 || transactionResult == 13) {
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }

                // With result 0 and manCardCredit "true", the dialog was already dismissed above,
                // amount becomes the remaining credit and the ok layout shows; with manCardCredit
                // false, the dialog stays open and the product request starts.
                if (transactionResult == 0) {
                    if (Boolean.parseBoolean(session.getValue("manCardCredit"))){
                        // Replaces any AMOUNT value taken from the intent in onCreate.
                        amount = response.getRemainedCredit();
                        remainedSuccessful();
                    }
                    else {
                        // A missing or non-numeric sendAmount makes parseInt throw; the catch
                        // below then dismisses the dialog, re-enables taps and shows the
                        // network-failed message. For example, "25000" gives 25000.
                        sendAmount = Integer.parseInt(session.getValue("sendAmount"));
                        new getProductListCustomTask().execute();
                    }
                }
                else if (transactionResult == 2) {
                    // chargeFailed re-enables taps, so the same card can be tried again.
                    chargeFailed();
                }
                else if (transactionResult == 3) {
                    //not supported
                    notSupported(0);
                }
                else if (transactionResult == 4) {
                    //not supported
                    notSupported(1);
                }
                else if (transactionResult == 7) {
                    //version not supported
                    notSupported(2);
                }
                else if (transactionResult == 5) {
                    // The card layout stays in place and only a message is shown, so the user can
                    // simply tap again.
                    cardReadState = true;
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }
                else if (transactionResult == 9) {
                    //version not supported
                    notSupported(10);
                }
                else if (transactionResult == 13) {
                    notSupported(13);
                }
                else if (transactionResult == 10) {
                    // Results 10 and 11 leave cardReadState false, so taps are ignored while the
                    // message screen is in front; INVISIBLE keeps the card layout's space in the
                    // layout.
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    // The cast holds because context was set to this activity in onCreate.
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error),"لطفا اطلاعات کاربری خود را کامل کنید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if (transactionResult == 11) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error),"در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else {
                    // Reached by result 1, 12 or any code not listed above; this is the only place
                    // a result-12 dialog gets dismissed.
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    chargeFailed();
                }

            }
            catch (Exception e) {
                // Catches failures in any branch, such as a null response, a bad sendAmount or a
                // missing view, and resets the same state the error paths reset.
                e.printStackTrace();
                cardReadState = true;
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showMessage(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Re-enables taps and swaps the card layout for the fail layout; unlike notSupported it does
     * not show the retry image.
     */
    private void chargeFailed() {
        cardReadState = true;

        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
        failChargeLabel.setTypeface(AppUtils.getTypeface(1, context));
    }

    /**
     * Mapped from result codes 3→0, 4→1, 7→2, 9→10 and 13→13; any other value only switches to the
     * fail layout and shows the retry image, leaving the labels unchanged.
     */
    private void notSupported(int versionState) {
        cardReadState = true;

        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        // The retry image appears only through this method.
        findViewById(R.id.retry_image).setVisibility(View.VISIBLE);

        if (versionState == 0) {
            failChargeLabel = (TextView) this.findViewById(R.id.fail_charge_label);
            failChargeLabel.setText(getText(R.string.version0_not_supported));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setText(getText(R.string.version0_activate));

            // The same TextView is reused, so this centering stays in effect for any later
            // notSupported or chargeFailed call on this screen.
            failChargeLabel2.setGravity(Gravity.CENTER);

            failChargeLabel = (TextView) this.findViewById(R.id.fail_charge_label);
            failChargeLabel.setTypeface(AppUtils.getTypeface(1, context));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setTypeface(AppUtils.getTypeface(1, context));
        }
        else if (versionState == 1) {
            failChargeLabel = (TextView) this.findViewById(R.id.fail_charge_label);
            failChargeLabel.setText(getText(R.string.card_not_supported));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setText("");

            failChargeLabel = (TextView) this.findViewById(R.id.fail_charge_label);
            failChargeLabel.setTypeface(AppUtils.getTypeface(1, context));
        }
        else if (versionState == 2 || versionState == 10) {
            failChargeLabel = (TextView) this.findViewById(R.id.fail_charge_label);
            failChargeLabel.setText(getText(R.string.error));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setText(getText(R.string.version23_not_yet));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setTypeface(AppUtils.getTypeface(1, context));
        }
        else if (versionState == 13) {
            failChargeLabel = (TextView) this.findViewById(R.id.fail_charge_label);
            failChargeLabel.setText(getText(R.string.error));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setText(getText(R.string.user_level_low));

            failChargeLabel2 = (TextView) this.findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setTypeface(AppUtils.getTypeface(1, context));
        }
    }

    /**
     * Builds "label: formatted amount currency" from the string resources; when onlineChargeName
     * matches none of the three names, the label keeps its old text but the ok layout is still
     * shown. cardReadState is left false, so later taps are ignored.
     */
    private void remainedSuccessful() {
        if (session.getValue("onlineChargeName").equals("من کارت"))
            remainingCreditTextView.setText(getString(R.string.remain_credit_mashhad) + ": " + AppUtils.formatAmount(amount) + " " + getString(R.string.rial));
        else if (session.getValue("onlineChargeName").equals("شهروند کارت قزوین"))
            remainingCreditTextView.setText(getString(R.string.remain_credit_qazvin) + ": " + AppUtils.formatAmount(amount) + " " + getString(R.string.rial));
        else if (session.getValue("onlineChargeName").equals("شهروند کارت کرمان"))
            remainingCreditTextView.setText(getString(R.string.remain_credit_kerman) + ": " + AppUtils.formatAmount(amount) + " " + getString(R.string.rial));

        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs with no parameters and picks the product-code session key by onlineChargeName; when no
     * name matches, result stays the empty list and onPostExecute shows the network error.
     */
    public class getProductListCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private getProductListCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {

            if (session.getValue("onlineChargeName").equals("من کارت"))
                result = session.fetchProductList(session.getValue("cellphoneNumber"), new String[]{session.getValue("chargeOnline")});
            else if (session.getValue("onlineChargeName").equals("شهروند کارت قزوین"))
                result = session.fetchProductList(session.getValue("cellphoneNumber"), new String[]{session.getValue("product_code_chargeonline_qazvin")});
            else if (session.getValue("onlineChargeName").equals("شهروند کارت کرمان"))
                result = session.fetchProductList(session.getValue("cellphoneNumber"), new String[]{session.getValue("product_code_chargeonline_kerman")});

            return null;
        }

        @Override
        public void onPostExecute(Void args) {

            try{

                // The list is read by position: entry 1 is compared with "false", entry 2 holds an
                // error message, and entries 3, 4 and 5 hold id, price and name. Any index past
                // the end throws and the catch shows the network message.
                if (result.size() > 1){
                    // The error screen shows only when entry 1 is not "false" and the price is
                    // empty; for example ["x","true","msg","7",""] shows "msg", while
                    // ["x","false","","7","900","n"] goes on to the gift request.
                    if (!result.get(1).equals("false") && result.get(4).equals("")) {

                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        // cardReadState is left false here, so taps stay blocked behind the
                        // message screen.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                    else {
                        productId = result.get(3);
                        productPrice = result.get(4);
                        productName = result.get(5);

                        // The dialog stays open across this request; onTaskComplete or
                        // showNetworkErrorMessage closes it.
                        new getGiftCustomTask().execute();
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Starts AsyncTaskHelper's GiftListTask for the current productId and receives its list
     * through the TaskCallback onTaskComplete method.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        public String[] giftList;
        /**
         * Created when the task object is constructed, which happens after onCreate has set
         * context.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getGiftCustomTask() {}

        public void execute() {

            giftList = new String[]{productId};
            // GiftListTask is an inner class of AsyncTaskHelper, so it is created on the
            // asyncClass instance; productId is the only entry in the request array.
            asyncClass.new GiftListTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {

            // Clearing first keeps results from an earlier tap from piling up in the shared list.
            giftResult.clear();

            if (result.size() > 0){

                giftResult.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                transparentLayout.setVisibility(View.VISIBLE);
                Intent i = new Intent(context, PaymentActivity.class);
                Bundle extras = new Bundle();
                // The cast relies on giftResult having been created as an ArrayList.
                extras.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                // Both casts rely on ArrayList implementing Serializable.
                extras.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                extras.putSerializable("loanPlan", (Serializable) loanPlanValues);

                extras.putString("originActivity", "MobileChargePayActivity");
                extras.putString("productId", productId);
                extras.putString("productPrice", productPrice);
                extras.putString("productName", productName);
                extras.putInt("invoiceAmount", sendAmount);
                // The extras go in twice, once nested under BUNDLE and once flattened at the top
                // level, so the receiver can read them either way.
                i.putExtra("BUNDLE", extras);
                i.putExtras(extras);
                // When PaymentActivity returns, onActivityResult finishes this activity.
                startActivityForResult(i, PAY);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            else {
                // An empty gift list is handled the same way as a network failure.
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Common reset after a failed product or gift request: hides the overlay, re-enables taps,
     * closes the shared dialog and shows the network-failed message.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        cardReadState = true;

        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
