/*
 * Reads a contactless card over NFC and either shows its remaining credit or, when the
 * "manCardCredit" session value is not "true", turns a good read into a charge purchase. onCreate
 * builds the foreground-dispatch setup, onResume enables it, and each tag arrives in onNewIntent,
 * which runs CustomTask while cardReadState allows it. In purchase mode a successful read chains
 * getProductListCustomTask, then getGiftCustomTask, then PaymentActivity, whose return finishes
 * this screen. All stages share one progressDialog, nulled after each dismiss, plus the product
 * fields and session values.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Screen that hosts the NFC read; its public fields are shared with the inner task classes, which
 * read and write them directly.
 */
@SuppressLint("NewApi")
public class MobileChargeLowAPICardReaderRemainedCreditActivity extends AppCompatActivity {

    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC; the later
     * enableForegroundDispatch call then throws inside onResume's try block.
     */
    private NfcAdapter mAdapter;
    /**
     * Re-delivers tag intents to this same activity with single-top, so they arrive in onNewIntent
     * instead of starting a new instance.
     */
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    /**
     * Each inner array is one alternative, so a tag matches if it supports either MifareClassic or
     * IsoDep.
     */
    private String[][] mTechLists;
    public Context context;
    public SessionStore userData = SessionStore.INSTANCE;
    public LottieAnimationView animationView;
    public Typeface tf;
    public Typeface tf_bold;
    public LinearLayout cardLayout, okLayout, failLayout;
    public TextView remainingCreditTextView, failChargeLabel, failChargeLabel2;
    public TextView cardReaderLabel;
    public RealtimeBlurView transparentLayout;
    /**
     * -1 means no "AMOUNT" extra was given; a successful credit read overwrites it with the card's
     * remaining credit.
     */
    public int amount = -1;
    public JsonCustomProgressDialog progressDialog;
    /**
     * True while a new tap may be processed; onNewIntent clears it and the failure paths set it
     * back.
     */
    public boolean cardReadState;
    public String uid = null;
    public List<String> giftResult = new ArrayList<>();
    /**
     * Passed to the payment screen as they stand; nothing in this class adds entries, so both go
     * as empty lists.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    /**
     * Request code for the payment screen; onActivityResult ignores it and finishes on any result.
     */
    public int PAY = 1;
    /**
     * Parsed from the session "sendAmount" value on a purchase-mode read and sent on as
     * "invoiceAmount".
     */
    public int sendAmount = 0;
    /**
     * Filled from entries 3, 4 and 5 of the product lookup result before the gift lookup starts.
     */
    public String productId, productPrice, productName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_reader_remained_credit);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;

        cardReadState = true;
        amount = getIntent().getIntExtra("AMOUNT", -1);

        // The UID extra is read only when an amount was also passed.
        if (amount != -1) {
            uid = getIntent().getStringExtra("UID");
        }

        // Runs before onResume, which needs transparentLayout and cardReaderLabel to be set.
        initUI();

        try {
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            // From Android 12 a PendingIntent must state its mutability; it must be mutable so the
            // system can add the tag extras to the delivered intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mPendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_MUTABLE);
            } else {
                mPendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            }

            IntentFilter ndef = new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED);
            try {
                // addDataType throws only for a malformed type; the rethrown RuntimeException
                // falls into the outer catch, which also swallows every other setup failure and
                // leaves the NFC fields null.
                ndef.addDataType("*/*"); /* Handles all MIME based dispatches.
                                        You should specify only the ones that you need. */
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{
                    ndef,
            };

            // These tech lists are what let TECH_DISCOVERED dispatch reach this activity for the
            // two card technologies.
            mTechLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{IsoDep.class.getName()}};
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only one card read is processed at a time
        if (!cardReadState)
            return;

        // The flag is cleared before the task starts and is set back when the read fails, so the
        // card can be tapped again. Otherwise later tag intents are ignored.
        cardReadState = false;

        // The intent carries the tag extras that resolveIntent reads off the main thread.
        new MobileChargeLowAPICardReaderRemainedCreditActivity.CustomTask().execute(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown while a message screen or the payment screen was in front.
        transparentLayout.setVisibility(View.GONE);
        TextView txtTemp;
        txtTemp = (TextView) findViewById(R.id.txtToolbarText);
        // parseBoolean yields false for null or any text other than "true", so only an explicit
        // "true" shows the credit title.
        if (Boolean.parseBoolean(userData.getValue("manCardCredit")))
            {
                txtTemp.setText("موجودی " + userData.getValue("onlineChargeName"));
                txtTemp.setTypeface(tf_bold);
            }
        else
            txtTemp.setText("");

        try {
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Picks the tap prompt by card name; any other name leaves the label's layout text.
        if(userData.getValue("onlineChargeName").equals("من کارت"))
        cardReaderLabel.setText(getString(R.string.put_your_card_mashhad));
        else if(userData.getValue("onlineChargeName").equals("شهروند کارت قزوین"))
            cardReaderLabel.setText(getString(R.string.put_your_card_qazvin));
        else if(userData.getValue("onlineChargeName").equals("شهروند کارت کرمان"))
            cardReaderLabel.setText(getString(R.string.put_your_card_kerman));
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        animationView = (LottieAnimationView) findViewById(R.id.animationView);
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);
        remainingCreditTextView = (TextView) findViewById(R.id.charge_added_label2);
        remainingCreditTextView.setTypeface(tf);
        failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
        failChargeLabel.setTypeface(tf);
        failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
        failChargeLabel2.setTypeface(tf);
        cardReaderLabel = findViewById(R.id.card_reader_label);
        cardReaderLabel.setTypeface(tf);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * One card read: shows the progress dialog, resolves the tag in the background and routes the
     * result code to a screen state.
     */
    public class CustomTask extends AsyncTask<Intent, Void, Void> {

        public TransactionResponse response;

        private CustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only if none exists, so a dialog left open by a failed
                // earlier read is reused.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The result is kept in the response field for onPostExecute; a null response makes
         * getResult throw there, which the catch turns into the network toast with reading
         * re-enabled.
         */
        @Override
        public Void doInBackground(Intent... intents) {
            //noinspection ConstantConditions
            response = userData.cardApi.resolveIntent(intents[0],
                    CardAPI.REMAINED_CREDIT_MODE, "", userData.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                int resultCode = response.getResult();
                // Result code 12 does not close the progress dialog here; it and any other code with
                // no branch below reach the final branch, which closes it and shows the fail
                // layout. Any other code closes it when "manCardCredit" is
                // true; otherwise only the codes listed below close it, and code 0 keeps it open
                // for the product lookup.
                if (resultCode != 12) {
                    if (Boolean.parseBoolean(userData.getValue("manCardCredit"))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } else if (resultCode == 2 ||
                            resultCode == 3 ||
                            resultCode == 4 ||
                            resultCode == 7 ||
                            resultCode == 5 ||
                            resultCode == 9 ||
                            resultCode == 10 ||
                            resultCode == 11 ||
                            resultCode == 13) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }

                if (resultCode == 0) {
                    if (Boolean.parseBoolean(userData.getValue("manCardCredit"))) {
                        // Credit mode only: the card's remaining credit replaces any amount passed
                        // in the intent.
                        amount = response.getRemainedCredit();
                        remainedSuccessful();
                    } else {
                        // A missing or non-numeric "sendAmount" throws NumberFormatException here,
                        // which the catch below handles by dismissing the dialog, re-enabling
                        // reads and showing the network toast.
                        sendAmount=Integer.parseInt(userData.getValue("sendAmount"));
                        new MobileChargeLowAPICardReaderRemainedCreditActivity.getProductListCustomTask().execute();
                    }
                } else if (resultCode == 2) {
                    chargeFailed();
                } else if (resultCode == 3) {
                    // notSupported uses its own type numbers: code 3 maps to 0, 4 to 1, 7 to 2, 9
                    // to 10 and 13 to 13; types 2 and 10 show the same texts.
                    notSupported(0);
                } else if (resultCode == 4) {
                    notSupported(1);
                } else if (resultCode == 7) {
                    notSupported(2);
                } else if (resultCode == 5) {
                    // The only failure that keeps the card screen in place: reading is re-enabled
                    // and just a toast is shown.
                    cardReadState = true;
                    AppUtils.showToast(context, getString(R.string.network_failed));
                } else if (resultCode == 9) {
                    notSupported(10);
                } else if (resultCode == 13) {
                    notSupported(13);
                } else if (resultCode == 10) {
                    // Codes 10 and 11 cover the card screen and open a message screen; they leave
                    // cardReadState false, so later tag intents return early in onNewIntent.
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, MobileChargeLowAPICardReaderRemainedCreditActivity.this, "unsuccessful", "podNotComplete", getString(R.string.error), "لطفا اطلاعات کاربری خود را کامل کنید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }else if (resultCode == 11) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, MobileChargeLowAPICardReaderRemainedCreditActivity.this, "unsuccessful", "userNotFound", getString(R.string.error), "در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // Covers code 12 and every unlisted code, including codes whose dialog was
                    // kept open above.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    chargeFailed();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the routing above ends the attempt like a network failure so
                // the card can be tapped again.
                cardReadState = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_failed));

            }


        }
    }

    /**
     * Sets no label text, so the fail layout keeps its layout text or whatever an earlier
     * notSupported call wrote.
     */
    private void chargeFailed(){
        cardReadState = true;
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1,context));
    }

    /**
     * Type values other than 0, 1, 2, 10 and 13 only switch layouts and show the retry image.
     */
    private void notSupported(int type){
        cardReadState = true;
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.retry_image).setVisibility(View.VISIBLE);

        if (type == 1) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.card_not_supported));
            ((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1,context));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText("");
        } else if (type == 0) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.version0_not_supported));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version0_activate));
            ((TextView) findViewById(R.id.fail_charge_label2)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1,context));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1,context));
        } else if (type == 2 || type == 10) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version23_not_yet));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1,context));
        }
        else if (type == 13) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.user_level_low));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1,context));
        }
    }

    /**
     * Formats the amount with the rial label by card name; an unknown name leaves the text
     * unchanged but still switches to the success layout. cardReadState stays false, so no further
     * reads run.
     */
    private void remainedSuccessful(){
        if(userData.getValue("onlineChargeName").equals("من کارت"))
            remainingCreditTextView.setText(getString(R.string.remain_credit_mashhad)+": " + AppUtils.formatAmount(amount) + " " + getString(R.string.rial));
        else if(userData.getValue("onlineChargeName").equals("شهروند کارت قزوین"))
            remainingCreditTextView.setText(getString(R.string.remain_credit_qazvin)+": " + AppUtils.formatAmount(amount) + " " + getString(R.string.rial));
        else if(userData.getValue("onlineChargeName").equals("شهروند کارت کرمان"))
            remainingCreditTextView.setText(getString(R.string.remain_credit_kerman)+": " + AppUtils.formatAmount(amount) + " " + getString(R.string.rial));
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the charge product for the card in use; the result list is read by position in
     * onPostExecute.
     */
    public class getProductListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result=new ArrayList<>();

        private getProductListCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // An unrecognised card name leaves result empty, which onPostExecute reports as a
            // network error.
            if(userData.getValue("onlineChargeName").equals("من کارت"))
                result = userData.getProductInfo(userData.getValue("cellphoneNumber"), new String[]{userData.getValue("chargeOnline")});
            else if(userData.getValue("onlineChargeName").equals("شهروند کارت قزوین"))
                result = userData.getProductInfo(userData.getValue("cellphoneNumber"), new String[]{userData.getValue("product_code_chargeonline_qazvin")});
            else if(userData.getValue("onlineChargeName").equals("شهروند کارت کرمان"))
                result = userData.getProductInfo(userData.getValue("cellphoneNumber"), new String[]{userData.getValue("product_code_chargeonline_kerman")});


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // Entry 1 is compared with "false", entry 2 is the message shown, and entries 3 to
                // 5 are id, price and name; fewer than six entries throw here and are caught as a
                // network error.
                if(result.size()>1){
                    // Shows the message from entry 2 only when entry 1 is not "false" and entry 4
                    // is empty; any other list continues to the gift lookup.
                    if (!result.get(1).equals("false") && result.get(4).equals("")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, MobileChargeLowAPICardReaderRemainedCreditActivity.this, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else
                    {
                        productId =result.get(3);
                        productPrice = result.get(4);
                        productName = result.get(5);
                        new MobileChargeLowAPICardReaderRemainedCreditActivity.getGiftCustomTask().execute();
                    }
                }
                else
                {
                    showNetworkErrorMessage();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Callback-based stage rather than an AsyncTask: execute starts the helper task and
     * onTaskComplete receives its list.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>>{

        /**
         * Built with the activity context when this object is created, which happens after
         * productId is set.
         */
        public AsyncTaskHelper asyncClass=new AsyncTaskHelper(context);
        public String giftList[];

        private getGiftCustomTask() {}

        public void execute()
        {
            giftList=new String[]{productId};
            // GiftListTask is an inner class of AsyncTaskHelper, so it needs the asyncClass
            // instance to be created.
            asyncClass.new GiftListTask(context,this, giftList,"").execute();
        }

        @Override
        public void onTaskComplete(List<String> response) {
            // Cleared first because giftResult is an activity field and would otherwise keep
            // entries from an earlier run.
            giftResult.clear();
            if (response.size() > 0) {
                giftResult.addAll(0, response);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }


                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                // The casts hold because these fields were created as ArrayList, which is
                // Serializable.
                bundle.putStringArrayList("giftResult", (ArrayList<String>)giftResult);
                bundle.putSerializable("loanGrantor",(Serializable)loanGrantorValues);
                bundle.putSerializable("loanPlan",(Serializable)loanPlanValues);
                bundle.putString("originActivity" , "MobileChargePayActivity");
                bundle.putString("productId", productId);
                bundle.putString("productPrice", productPrice);
                bundle.putString("productName", productName);
                bundle.putInt("invoiceAmount", sendAmount);
                // The bundle is sent both nested under "BUNDLE" and flattened into the extras, so
                // either form can be read.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                // The PAY request code brings control back to onActivityResult, which closes this
                // screen.
                startActivityForResult(intent, PAY);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }else {
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the payment screen returns, so the card screen is never shown again
        // after a payment attempt.
        finish();
    }

    /**
     * This hides the overlay and closes the dialog, so the card screen becomes usable again.
     * cardReadState is reset too, so a new tap is read.
     */
    public void showNetworkErrorMessage(){
        // Used for every failure in the product and gift stages.
        transparentLayout.setVisibility(View.GONE);
        cardReadState = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
