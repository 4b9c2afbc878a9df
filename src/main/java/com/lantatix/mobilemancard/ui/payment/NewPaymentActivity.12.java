package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import session.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import dates.DateFormatter;
import analytics.AnalyticsLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public Context context;
    public static Activity activity;
    public static RealtimeBlurView transparentLayout;
    public JsonCustomProgressDialog customProgressDialog;

    public SessionStore preferences = SessionStore.instance;
    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();
    public List<String> result = new ArrayList<>();

    public String originActivity;
    public String productName;
    public String billType;
    public String customerPhoneNumber;
    public String billIdentifier;
    public String paymentIdentifier;
    public String productId;

    public SwitchCompat switchGift;

    public int invoiceAmount;

    public String contractId = "";
    public String planId = "";

    public int remainLoanCredit = 0;
    public int BILL_PAY = 105;


    /**
     * Pays an electricity bill from the wallet, optionally using gift delegations, then opens the
     * receipt or shows the failure. onPostExecute runs on the UI thread, so all UI work stays
     * there.
     */
    public class registerPayElectricBillCustomTask extends AsyncTask<Intent, Void, Void> {


        public List<String> result = new ArrayList<>();

        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;
        public String useGift = "false";
        /**
         * The arrays are sized here but replaced in onPreExecute, which gives the values actually
         * sent.
         */
        private registerPayElectricBillCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only if none is showing, so a second task started while
                // one is open reuses it instead of stacking dialogs.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context,"billing");
                    customProgressDialog.show();
                }
                // The lists are copied into arrays here on the UI thread, so doInBackground works
                // on a snapshot. Changes to giftHash or giftDelegatorId after execute() do not
                // reach this request.
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(),giftDelegatorId.size(), String[].class);
                // The switch is read here because views must be touched on the UI thread.
                // doInBackground and onPostExecute rely on this captured value, not on the live
                // switch.
                isChecked = switchGift.isChecked();
                if(isChecked) useGift = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Amount charged to the sub-wallet is the invoice minus the remaining loan credit,
            // floored at zero. For example, an invoice of 50000 with 30000 loan credit left gives
            // 20000, and 30000 with 50000 left gives 0.
            int subWalletCredit = invoiceAmount - remainLoanCredit;
			subWalletCredit = subWalletCredit < 0 ? 0 : subWalletCredit;

            // With the gift switch on, the gift delegation arrays are sent and the sub-wallet
            // amount is forced to 0. With it off, empty arrays are sent with the computed
            // sub-wallet amount. The two never go together.
            if (isChecked)
                result=preferences.registerPayElectricBill(preferences.getValue("cellphoneNumber"),
                    productId, billIdentifier, paymentIdentifier,
                    String.valueOf(new Date().getTime()),  delegationHash, delegatorId,
                    preferences.getSecureValue("urPss"),0, contractId, planId);
            else
                result=preferences.registerPayElectricBill(preferences.getValue("cellphoneNumber"),
                    productId, billIdentifier, paymentIdentifier,
                    String.valueOf(new Date().getTime()),  new String[0], new String[0],
                        preferences.getSecureValue("urPss"),subWalletCredit, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // With fewer than two entries, the success flag in get(1) cannot be read. An empty
                // list is treated as a network failure.
                if(this.result.size()>1) //result has at least two members
                {
					//result[0]: error code
					//result[2]: error description
					//result[3]: paymentTrackingCode
                    if (!Boolean.parseBoolean(this.result.get(1)))// no error reported: payment succeeded
                    {
						AnalyticsLogger.logEvent("bill_payment","payBill","electricBillPayment","\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642","","","","","",
								invoiceAmount,useGift,DateFormatter.format(new Date()), "wallet","true","","","","","");
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                // The field is nulled after dismissing so the next onPreExecute
                                // creates a fresh dialog.
                                customProgressDialog = null;
                            }
                        }

                        // The blur overlay is made visible before the next screen slides up over
                        // this one.
                        if (transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        // This task always reports AddNewBillActivity as the origin and an empty
                        // phone number, unlike the Ghabzino task, which passes the stored fields.
                        intent.putExtra("originActivity", "AddNewBillActivity");
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber", ""); // subtitle
                        // Double spaces in the formatted date are turned into " | " for the
                        // receipt display.
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  "," | "));
                        intent.putExtra("paymentTrackingCode", this.result.get(3));
                        intent.putExtra("productName", productName);
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("billId", billIdentifier);
                        intent.putExtra("paymentId", paymentIdentifier);
                        intent.putExtra("billType", billType);
                        intent.putExtra("paymentType", "wallet");

                        // BILL_PAY (105) is the request code under which the receipt's result
                        // comes back to this activity.
                        startActivityForResult(intent, BILL_PAY);
                        NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else //error reported: payment failed
                    {
						AnalyticsLogger.logEvent("bill_payment","payBill","electricBillPayment","\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642","","","","","",
								invoiceAmount,useGift,DateFormatter.format(new Date()), "wallet","false","","","","","");
                        // Code "12" or "pod.not_enough_credit" means the wallet balance is short.
                        // The user is sent to top up instead of seeing an error, and the progress
                        // dialog is left for increaseCredit to handle.
                        if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit"))
                            increaseCredit();
                        else if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if (transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Pays a bill of any supported type through payGhabzinoBill. The flow and result handling
     * match the electricity task, but the analytics labels depend on billType.
     */
    public class payGhabzinoBillCustomTask extends AsyncTask<Intent, Void, Void> {


        public List<String> result = new ArrayList<>();

        public String[] delegationHash;
        public String[] delegatorId;
        public boolean isChecked = false;
        public String useGift = "false";
        private payGhabzinoBillCustomTask() {
            delegationHash = new String[giftHash.size()];
            delegatorId = new String[giftDelegatorId.size()];
        }

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    customProgressDialog.show();
                }
                // The same snapshot as in the electricity task: later list changes do not affect
                // this request.
                delegationHash = Arrays.copyOf(giftHash.toArray(), giftHash.size(), String[].class);
                delegatorId = Arrays.copyOf(giftDelegatorId.toArray(),giftDelegatorId.size(), String[].class);
                isChecked = switchGift.isChecked();
                if(isChecked) useGift = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The same floor-at-zero split: invoice minus remaining loan credit, never negative.
            int subWalletCredit = invoiceAmount - remainLoanCredit;
			subWalletCredit = subWalletCredit < 0 ? 0 : subWalletCredit;

            // With gifts in use, the sub-wallet amount sent is 0. Without gifts, empty delegation
            // arrays are sent.
            if (isChecked)
                result=preferences.payGhabzinoBill(preferences.getValue("cellphoneNumber"),
                    billIdentifier, paymentIdentifier, productId,
                        delegationHash, delegatorId,
                        preferences.getSecureValue("urPss"),0, contractId, planId);
            else
                result=preferences.payGhabzinoBill(preferences.getValue("cellphoneNumber"),
                        billIdentifier, paymentIdentifier, productId,
                        new String[0], new String[0],
                        preferences.getSecureValue("urPss"),subWalletCredit, contractId, planId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
				// analytics category, method and title for the paid bill type
				String category = "payBill";
				String methodName = "";
				String billTypeTitle = "";
				if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
				methodName = "electricBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0628\u0631\u0642";
				} else if (billType.equals(SessionStore.BillType.BillType_WA.toString())){
				methodName = "waterBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0622\u0628";
				} else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) ||
				billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())){
				methodName = "gasBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u06af\u0627\u0632";
				} else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())){
				methodName = "mciBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644";
				} else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())){
				methodName = "mtnBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644";
				} else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())){
				methodName = "rightelBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0631\u0627\u06cc\u062a\u0644";
				} else if (billType.equals(SessionStore.BillType.BillType_TC.toString())){
				methodName = "tcBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a";
				} else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())){
				methodName = "fnpBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0641\u0646\u0627\u067e \u062a\u0644\u06a9\u0627\u0645";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())){
				category = "municipalityPay";
				methodName = "brtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0639\u0648\u0627\u0631\u0636 \u0646\u0648\u0633\u0627\u0632\u06cc \u0645\u0633\u06a9\u0648\u0646\u06cc";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())){
				category = "municipalityPay";
				methodName = "brwtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u067e\u0633\u0645\u0627\u0646\u062f \u0645\u0633\u06a9\u0648\u0646\u06cc";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())){
				category = "municipalityPay";
				methodName = "bbtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u0639\u0648\u0627\u0631\u0636 \u0646\u0648\u0633\u0627\u0632\u06cc \u06a9\u0633\u0628\u06cc";
				} else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())){
				category = "municipalityPay";
				methodName = "bbwtBillPayment";
				billTypeTitle = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u067e\u0633\u0645\u0627\u0646\u062f \u06a9\u0633\u0628\u06cc";
				} else {
				// An unknown bill type is still logged, but with an empty category, method name
				// and title.
				category = "";
				}

                if(this.result.size()>1) //result has at least two members
                {
                    // As in the electricity task, only a get(1) of "true" counts as failure, and
                    // success requires get(3).
                    if (!Boolean.parseBoolean(this.result.get(1)))// no error reported: payment succeeded
                    {
						AnalyticsLogger.logEvent("bill_payment",category,methodName,billTypeTitle,"","","","","",
								invoiceAmount,useGift,DateFormatter.format(new Date()), "wallet","true","","","","","");
                        if (customProgressDialog != null) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }
                        }

                        if (transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, ReceiptActivity.class);
                        // Here the receipt gets the caller's origin and customer phone number, so
                        // those fields should be set before the task runs.
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("operationResult", "successfulPayment");
                        intent.putExtra("phoneNumber",customerPhoneNumber); // subtitle
                        intent.putExtra("paymentTime", DateFormatter.format(new Date()).replace("  "," | "));
                        intent.putExtra("paymentTrackingCode", this.result.get(3));
                        intent.putExtra("productName", productName);
                        intent.putExtra("invoiceAmount", invoiceAmount);
                        intent.putExtra("billId", billIdentifier);
                        intent.putExtra("paymentId", paymentIdentifier);
                        intent.putExtra("billType", billType);
                        intent.putExtra("paymentType", "wallet");

                        startActivityForResult(intent, BILL_PAY);
                        NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else //error reported: payment failed
                    {
                        AnalyticsLogger.logEvent("bill_payment",category,methodName,billTypeTitle,"","","","","",
								invoiceAmount,useGift,DateFormatter.format(new Date()), "wallet","false","","","","","");
                        // A short-balance code sends the user to top up, and the dialog is not
                        // dismissed on this path.
                        if (this.result.get(0).equals("12") || this.result.get(0).equals("pod.not_enough_credit"))
                            increaseCredit();
                        else if (!ShowErrorMessage.ShowErrorMessage(activity,context,this.result)) {
                            if (customProgressDialog != null) {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                    customProgressDialog = null;
                                }
                            }

                            if(transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "",getString(R.string.error),this.result.get(2));
                            NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }
}
