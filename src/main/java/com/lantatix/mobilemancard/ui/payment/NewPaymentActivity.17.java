package com.lantatix.mobilemancard.ui.payment;

import tasks.AsyncTaskHelper;
import tasks.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import fileshare.FileShareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewPaymentActivity extends AppCompatActivity implements
        View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public static RealtimeBlurView transparentLayout;
    public static Activity activity;
    public SessionStore preferences = SessionStore.instance;
    public List<String> result = new ArrayList<>();
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public List<String> violationInquiryResult = new ArrayList<>();
    public boolean violationInquiryHistory = false;
    public int accountBalance;
    public CustomProgressDialog progressDialog;
    public JsonCustomProgressDialog customProgressDialog;
    public String productId;
    public String licensePlateOwner;
    public String debtType;
    public String ownerMobileNumber;
    public String ownerNationalId;
    public String selectedVehicleType;
    public String vehicleId;
    public String[] licensePlateData;

    public Context context;
    public String sign;
    public String keyId;
    public String algorithm;
    public String timeStamp;
    public String redirectAddress;

    public class getSignatureCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String deviceUID = "";

        private getSignatureCustomTask() {
        }

        @Override
        public void onPreExecute() {
            this.deviceUID = preferences.getValue("urDvc");
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The amount and identifiers sent for signing must match the fields posted in the form
            // later, since the gateway checks the signature against them.
            result = preferences.webService.getSignature(preferences.readValue("cellphoneNumber"), accountBalance,
                    preferences.getValue("userId"), deviceUID, AppUtils.getClientInfo());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Index 1 holds the error flag, so a list of size 0 or 1 means no usable reply and
                // is treated as a network failure. The success branch then reads indexes 3 to 7,
                // so a shorter reply throws and lands in the catch below.
                if (this.result.size() > 1) {
                    // The flag at index 1 is true on failure, so only a false value reaches the
                    // signing fields.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        sign = this.result.get(3);
                        keyId = this.result.get(4);
                        algorithm = this.result.get(5);
                        timeStamp = this.result.get(6);
                        redirectAddress = this.result.get(7);

                        // The form is built only after the signature fields are set, because
                        // increaseCreditCustomTask reads sign, keyId, algorithm, timeStamp and
                        // redirectAddress from the outer activity.
                        new increaseCreditCustomTask().execute();
                    } else {
                        // Both dialog fields are dismissed and nulled so a later step never
                        // dismisses a stale dialog twice.
                        Dialog progressDialog1 = progressDialog;
                        if (progressDialog1 != null && progressDialog1.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Dialog progressDialog2 = customProgressDialog;
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context,
                                this.result)) {
                            // Falls back to the generic screen only when ShowErrorMessage did not
                            // already handle this reply; index 2 holds the message text shown to
                            // the user.
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context, "unsuccessful", "", getString(R.string.error),
                                    this.result.get(2));
                            NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    }
                } else {

                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }


        }
    }

    public class increaseCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        private increaseCreditCustomTask() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {
            try {
                // Auto-submitting form that posts the payment request to the gateway
                String url = "<html><head><meta name='viewport' content='width=device-width' />" +
                        "<title>در حال انتقال...</title></head>" +
                        "<body onLoad=document.getElementById('form').submit()><form id='form'" +
                        " method='POST' action='" +
                        encodeAttribute(preferences.getValue("ipgAddress")) +
                        "'><input type='hidden' name='userid' value='" +
                        encodeAttribute(preferences.getValue("userId")) +
                        "'/><input type='hidden' name='amount' " +
                        "value='" + accountBalance +
                        "'/><input type='hidden' name='wallet' " +
                        "value='" + encodeAttribute(preferences.readValue("wallet")) +
                        "'/><input type='hidden' name='keyid' " +
                        "value='" + encodeAttribute(keyId) +
                        "'/><input type='hidden' name='timestamp' " +
                        "value='" + encodeAttribute(timeStamp) +
                        "'/><input type='hidden' name='algorithm' " +
                        "value='" + encodeAttribute(algorithm) +
                        "'/><input type='hidden' name='sign' " +
                        "value='" + encodeAttribute(sign) +
                        "'/><input type='hidden' name='redirecturi' " +
                        "value='" + encodeAttribute(redirectAddress) +
                        "'/></form></body></html>";
                // The page is written to a file so the browser can load it through a content URI.
                // An exception here is only printed, and onPostExecute still runs and may open a
                // stale or missing file.
                FileShareUtils.writeFile(context, "html", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                Dialog progressDialog1 = progressDialog;
                if (progressDialog1 != null && progressDialog1.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Dialog progressDialog2 = customProgressDialog;
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }

                // Allow the file URI to be handed to the browser
                try {
                    // Invoked by reflection, so a platform without this StrictMode method only
                    // prints the exception and the flow continues.
                    Class.forName("android.os.StrictMode")
                            .getMethod("disableDeathOnFileUriExposure")
                            .invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The intent below targets the Chrome package, so without Chrome it would have
                // nowhere to go; the user gets a message instead.
                if (AppUtils.isChromeAvailable(context)) {
                    Uri fileUri = FileProvider.b(context,
                            FileShareUtils.outputFile,
                            "com.lantatix.mobilemancard.provider");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(fileUri);
                    intent.setPackage("com.android.chrome");
                    // Without read permission on the provider URI, Chrome could not open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Recorded before the browser opens so that whatever handles the gateway
                    // redirect can tell which flow started the payment.
                    preferences.putValue("ipgPage", "buyCharge");
                    startActivity(intent);
                } else {
                    AppUtils.showMessage(context, "جستجوگر کروم روی دستگاه شما فعال نیست.");

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class getGiftCustomTask implements TaskCallback<List<String>> {
        /**
         * Built when the task object is created, so context must already be set at that point.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {
        }

        public void execute() {
            AsyncTaskHelper.GiftTask myTask;
            // The gift lookup runs for just the current productId.
            giftList = new String[]{productId};
            myTask = asyncClass.new GiftTask(context, this, giftList, "");
            Intent[] inParams = new Intent[0];
            myTask.execute(inParams);
        }


        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so that results from an earlier call are never mixed in. addAll at
            // index 0 on the empty list keeps the server order.
            giftResult.clear();
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                Dialog customProgressDialog1 = customProgressDialog;
                if (customProgressDialog1 != null && customProgressDialog1.isShowing()) {
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }
                if (transparentLayout != null)
                    transparentLayout.setVisibility(View.VISIBLE);
                final Intent intent = new Intent(context, VehicleInquiryActivity.class);
                Bundle bundle = new Bundle();
                // These casts hold only while the fields keep their ArrayList values. Reassigning
                // them to another List type would throw ClassCastException here.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putSerializable("paymentTypeValues", paymentTypeValues);
                bundle.putStringArrayList("result", (ArrayList<String>) violationInquiryResult);
                bundle.putStringArray("licensePlateData", licensePlateData);
                bundle.putString("originActivity", "NewPaymentActivity");
                bundle.putString("debtType", debtType);
                bundle.putString("licensePlateOwner", licensePlateOwner);
                bundle.putString("selectedVehicleType", selectedVehicleType);
                bundle.putString("vehicleId", vehicleId);
                // Owner contact details are added only for the "Violation" debt type. debtType
                // must not be null here, or this line throws.
                if (debtType.equals("Violation")) {
                    bundle.putString("ownerMobileNumber", ownerMobileNumber);
                    bundle.putString("ownerNationalId", ownerNationalId);
                }
                bundle.putString("productId", productId);
                // The same bundle goes in twice, once nested under "BUNDLE" and once flattened
                // into the extras, so the receiver can read it either way.
                intent.putExtra("BUNDLE", bundle);

                intent.putExtras(bundle);
                startActivity(intent);
                NewPaymentActivity.this.overridePendingTransition(R.anim.slide_in_up,
                        R.anim.slide_out_up);

                // The delay lets the next screen's slide-in start before this activity closes.
                // When viewing from violation history, this screen stays open.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!violationInquiryHistory) onBackPressed();
                    }
                }, 300);


            } else {
                showNetworkErrorMessage();
            }
        }
    }

    private static String encodeAttribute(Object value) {
        // Escapes the value before it is spliced into a quoted HTML attribute, so a quote or angle
        // bracket in stored data cannot end the attribute early or inject markup. String.valueOf
        // turns null into the text "null" rather than throwing.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}
