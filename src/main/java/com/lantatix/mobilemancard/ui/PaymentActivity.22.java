package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mikhaellopez.circularimageview.CircularImageView;
import java.util.ArrayList;
import java.util.List;

import webservice.ApiClient;
import webservice.CreditListParser;
import webservice.InquiryCallback;

import fingerprint.BiometricHelper;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import service.PaymentService;

import dialogs.LoadingDialog;
import dialogs.LoadingDialog2;

import helpers.DialogHelper;
import helpers.ErrorHandler;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    public static RealtimeBlurView realtimeBlurView;
    static Activity hostActivity;
    TextView titleTextView;
    int invoiceAmount;
    TextView subtitleTextView;
    LoadingDialog progressDialog;
    LoadingDialog2 progressDialog2;
    TextView priceTextView;
    Context context;
    String originActivity;
    String productName;
    String noteExtra;
    String operatorCode;
    CircularImageView circularImageView;
    TextView nameTextView;
    Button payButton;
    String amount;
    TextView balanceTextView;
    EditText editText;
    String description;
    ImageView imageView;
    String payInfo;
    LinearLayout contentLayout5;
    int selectedIndex;
    LinearLayout headerLayout;
    CircularProgressIndicator progressIndicator;
    LinearLayout contentLayout6;
    PaymentService preferences = PaymentService.getInstance();
    String message = "";
    List<String> imageList = new ArrayList<>();
    // request code for the password check screen
    int detailRequestCode = 99;

    private class PasswordCheckTask extends AsyncTask<Intent,Void, Void> {

        List<String> listData = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params)
        {
            listData = preferences.getPasswordStatus(preferences.getPreference("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // A list with fewer than two entries is treated as a failed call; index 1 holds
                // the error flag, so "false" means success and index 2 carries the server message.
                if (listData.size()>1)
                {
                    // On success, index 3 is the amount threshold (the text "null" means no
                    // threshold, read as 0) and index 4 says whether the payment password is
                    // enabled.
                    if (!Boolean.parseBoolean(listData.get(1)))
                    {
                        int itemPrice2 = 0;
                        if (!listData.get(3).equals("null"))
                            itemPrice2 = Integer.parseInt(listData.get(3));

                        // ask for the password only when enabled and the amount reaches the threshold
                        if (Boolean.parseBoolean(listData.get(4)) && invoiceAmount >= itemPrice2)
                        {
                            // Both loading dialogs are closed before any password or fingerprint
                            // prompt, so a spinner cannot stay on top of the prompt. A field is
                            // set to null only when its dialog was showing, so onPreExecute
                            // creates a new one next time.
                            if (progressDialog != null)
                            {
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            if (progressDialog2 != null)
                            {
                                if(progressDialog2.isShowing())
                                {
                                    progressDialog2.dismiss();
                                    progressDialog2 = null;
                                }
                            }

                            // Fingerprint is offered only when the device supports it, the user
                            // has turned it on, and a payment password is stored; otherwise the
                            // password screen is used.
                            if(BiometricHelper.isFingerprintAvailable(context, false) && preferences.getPreference("enableFingerPrint").equals("true") && !preferences.getPreference("passwordForPay").equals(""))
                            {
                                FingerprintDialog fingerprintDialog = new FingerprintDialog.Builder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build();

                                // Only onAuthenticated continues the payment. A failed or
                                // cancelled fingerprint leaves the screen waiting, and no other
                                // screen is opened.
                                fingerprintDialog.show(context, fingerprintCallback);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            }
                            else
                            {
                                realtimeBlurView.setVisibility(View.VISIBLE);

                                Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                // The result comes back under detailRequestCode, so that value
                                // must stay the same for the result handler to recognise this
                                // request.
                                startActivityForResult(intent, detailRequestCode);

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }

                            // The return keeps submitPayment from running before the user is
                            // verified; it runs later from the fingerprint callback or the
                            // password result.
                            return;
                        }

                        submitPayment();
                    }
                    else
                    {
                        if (progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        if (progressDialog2 != null)
                        {
                            if(progressDialog2.isShowing())
                            {
                                progressDialog2.dismiss();
                                progressDialog2 = null;
                            }
                        }
                        // The blur is shown before the error dialog, so the dialog appears over a
                        // dimmed screen.
                        realtimeBlurView.setVisibility(View.VISIBLE);

                        // ErrorHandler gets the first chance at the response, and the generic
                        // message with listData.get(2) is shown only when handleError returns
                        // false.
                        if(!ErrorHandler.handleError(hostActivity, context, listData))
                        {
                            DialogHelper.showMessage(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                }
                else
                {
                    showNetworkError();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                // The loading dialog style depends on which screen opened this one, and any screen
                // not listed gets the plain LoadingDialog. The null checks keep a second dialog
                // from opening while one is already showing.
                if(originActivity.equals("LicensePlateDebtPaymentActivity") || originActivity.equals("ViolationPaymentActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "vehicle");
                        progressDialog2.show();
                    }
                }
                else if(originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "operator");
                        progressDialog2.show();
                    }
                }
                else if(originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-phone") ||
                        originActivity.equals("AddNewBillActivity-fennolinTelecom") || originActivity.equals("AddNewBillActivity-Renovation") ||
                        originActivity.equals("BillingActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "billing");
                        progressDialog2.show();
                    }
                }
                else if(originActivity.equals("MobileChargePayActivity"))
                {
                    if(progressDialog2 == null)
                    {
                        progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "man_card_loading");
                        progressDialog2.show();
                    }
                }
                else
                {
                    if(progressDialog == null)
                    {
                        progressDialog = (LoadingDialog) LoadingDialog.create(context);
                        progressDialog.show();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onAuthenticated() {
            submitPayment();
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onError(int errorCode, CharSequence errString) {

        }
    };

    /**
     * This hides the credit content and shows the progress indicator, then lets CreditListParser
     * handle the list that CreditListTask returns.
     */
    private class CreditRefresher implements InquiryCallback<List<String>> {

        ApiClient loader = new ApiClient(context);
        CreditListParser adapter = new CreditListParser(context);
        public void load() {
            contentLayout6.setVisibility(View.INVISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);

            loader.new CreditListTask(context, this).execute();
        }

        @Override
        public void onResult(List<String> result) {
            adapter.parse(result);
        }
    }

    /**
     * This looks up the bill for operatorCode. An empty result is treated as a network error, and
     * a non-empty result fills the credits and then starts the follow-up inquiry for the screen
     * that opened this one.
     */
    private class BillLookupCallback implements InquiryCallback<List<String>> {

        String[] billIds;
        ApiClient loader = new ApiClient(context);

        public void load() {
            // Any exception while starting the lookup is ignored, so a dialog that was already
            // shown can stay visible.
            try {
                if (progressDialog == null)
                {
                    progressDialog = (LoadingDialog)LoadingDialog.create(context);
                    progressDialog.show();
                }

                billIds = new String[]{ operatorCode };

                loader.new BillInfoTask(context, this, billIds, "").execute();
            }
            catch (Exception e) {}
        }

        @Override
        public void onResult(List<String> result) {
            if (result.size()>0) {
                populateCredits(result);

                // Only the transport screens and AIOActivity start a second inquiry; for any other
                // screen the work stops after populateCredits.
                if(originActivity.equals("QRMetroMashhadActivity") || originActivity.equals("BRTMashhadActivity"))
                    new TransportInquiryTask().execute();
                else if(originActivity.equals("AIOActivity"))
                    new BillInquiryTask2().execute();
            }
            else {
                showNetworkError();
            }
        }
    };


    private class BillInquiryTask2 extends AsyncTask<Intent,Void, Void> {

        List<String> listData = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params)
        {
            listData = preferences.getAioInfo(preferences.getPreference("cellphoneNumber"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // This task closes the loading dialog before it checks the response, so the dialog
                // is gone on both success and failure.
                if (progressDialog != null)
                {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                if (listData.size()>1)
                {
                    // Index 3 is parsed as the invoice amount and index 4 is the product name. The
                    // credit list is loaded only after both are set.
                    if(listData.get(1).equals("false"))
                    {
                        productName = listData.get(4);
                        invoiceAmount = Integer.parseInt(listData.get(3));

                        contentLayout5.setVisibility(View.VISIBLE);

                        loadCreditList();
                    }
                    else
                    {
                        realtimeBlurView.setVisibility(View.VISIBLE);

                        if(!ErrorHandler.handleError(hostActivity, context, listData))
                        {
                            DialogHelper.showMessage(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                            hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                }
                else
                {
                    showNetworkError();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute()
        {
        }
    }


    private class TransportInquiryTask extends AsyncTask<Intent,Void, Void> {

        String billNumber = "";
        List<String> listData = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params)
        {
            // This asks for page 0 with size 10 and sends the single bill number that onPreExecute
            // copied from operatorCode.
            listData = preferences.getProductsInfo(preferences.getPreference("cellphoneNumber"), 0, 10, new String[]{ billNumber }, "");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // Here the loading dialog is closed only when the response has at least two
                // entries; on the network error path it is left open.
                if (listData.size()>1)
                {
                    if (progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    if(listData.get(1).equals("false"))
                    {
                        // A successful reply must have more than three entries before index 5 is
                        // read as the product name; otherwise the server message at index 2 is
                        // shown.
                        if(listData.size() > 3)
                        {
                            productName = listData.get(5);

                            contentLayout5.setVisibility(View.VISIBLE);

                            // noteExtra is set from the opening screen before showMetroTicket
                            // runs. It keeps its earlier value for any screen that is not listed.
                            if(originActivity.equals("QRMetroMashhadActivity"))
                                noteExtra = "QRMetroMashhad";
                            else if(originActivity.equals("BRTMashhadActivity"))
                                noteExtra = "BRTMashhad";

                            showMetroTicket();
                        }
                        else
                        {
                            realtimeBlurView.setVisibility(View.VISIBLE);

                            DialogHelper.showMessage(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                            hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else
                    {
                        realtimeBlurView.setVisibility(View.VISIBLE);

                        DialogHelper.showMessage(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), listData.get(2));
                        hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else
                {
                    showNetworkError();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute()
        {
            // operatorCode is copied on the UI thread before doInBackground runs, so the request
            // uses the value as it was when the task started.
            billNumber = operatorCode;
        }
    }



}
