package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import b6.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import java.util.ArrayList;
import java.util.List;

import q6.BiometricAvailability;
import q6.BiometricPrompt2;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public CustomProgressDialog progressDialog;
    public JsonCustomProgressDialog customProgressDialog;

    public Context context;


    public SessionStore preferences = SessionStore.instance;

    public int invoiceAmount;



    public static Activity activity;
    public static RealtimeBlurView transparentLayout;

    public ArrayList<CardDataItem> cardValues = new ArrayList<>();

    public LinearLayout retryLayout;
    public String originActivity;

    public ViewPager2 cardViewPager;

    public List<String> result = new ArrayList<>();

    public String cardId = "";
    public String expirationMonth = "";
    public String expirationYear = "";
    public String holder = "";
    public String hidden = "0";

    public int CHECK_PASSWORD = 99;

    

    /**
     * Loads the user's source cards on a background thread and fills cardValues for the pager,
     * showing the retry layout when the list cannot be read.
     */
    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public List<CardDataItem> tmpValues = new ArrayList<>();

        private getCardListCustomTask() {}

        @Override
        public void onPreExecute() {

            try {

                if (customProgressDialog == null) {
                    // A dialog is created only when none is open, so a task started while another
                    // dialog is still showing reuses it instead of stacking a second one.
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    customProgressDialog.show();
                }

                retryLayout.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            result = preferences.requestList("source");

            return null;
        }

        @Override
        public void onPostExecute(Void res) {

            try {

                if (result == null) {
                    retryLayout.setVisibility(View.VISIBLE);
                    cardViewPager.setVisibility(View.GONE);
                    showNetworkErrorMessage();
                }

                // The size check does not stop a single-element list that is not "-1", and a null
                // result from the branch above still reaches this line; both end in the catch
                // block, which shows the retry layout and network error.
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    retryLayout.setVisibility(View.VISIBLE);
                    cardViewPager.setVisibility(View.GONE);
                    showNetworkErrorMessage();
                } else {
                    cardValues.clear();

                    // The dialog is dismissed and cleared only on the success path; the field is
                    // set to null so the next task's onPreExecute creates and shows a fresh one.
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    // The "add new card" placeholder is added first, so after the reversal below
                    // it ends up as the last page of the pager, after the most recent card.
                    CardDataItem item0 = new CardDataItem("", "+ افزودن کارت جدید", "", "", "", "", "", "", "", false, false, "", "", "", "", "", "", "");
                    cardValues.add(item0);

                    // Index 1 is an error flag: "false" means the request succeeded and the card
                    // records follow, anything parsing as true shows the message at index 2.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Card records start at index 3 and are read in fixed groups of 18
                        // strings; indices 0 to 2 hold the status flag and message. A trailing
                        // group shorter than 18 is dropped. For example, 39 entries give (39 - 3)
                        // / 18 = 2 cards.
                        for (int i = 3; i < result.size(); i++) {
                            if (tmpResult.size() < 18) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 18) {
                                    CardDataItem item = new CardDataItem(
                                            tmpResult.get(0),
                                            tmpResult.get(1),
                                            tmpResult.get(2),
                                            tmpResult.get(3),
                                            tmpResult.get(4),
                                            tmpResult.get(5),
                                            tmpResult.get(6),
                                            tmpResult.get(7),
                                            tmpResult.get(8),
                                            Boolean.parseBoolean(tmpResult.get(9)),
                                            Boolean.parseBoolean(tmpResult.get(10)),
                                            tmpResult.get(11),
                                            tmpResult.get(12),
                                            tmpResult.get(13),
                                            tmpResult.get(14),
                                            tmpResult.get(15),
                                            tmpResult.get(16),
                                            tmpResult.get(17));

                                    cardValues.add(item);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // reverse the values in cardValues variable
                        for (int i = cardValues.size()-1; i >= 0; i--) {
                            tmpValues.add(cardValues.get(i));
                        }

                        cardValues.clear();
                        cardValues.addAll(tmpValues);

                        updateCardList();

                    } else {
                        retryLayout.setVisibility(View.VISIBLE);
                        cardViewPager.setVisibility(View.GONE);
                        if (transparentLayout != null){
                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    }
                }
            }
            catch (Exception e) {

                e.printStackTrace();
                retryLayout.setVisibility(View.VISIBLE);
                cardViewPager.setVisibility(View.GONE);
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the edited card fields (cardId, expiry, holder, hidden flag) and, on success, reloads
     * the whole card list instead of patching cardValues locally.
     */
    public class editCardCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private editCardCustomTask() {}

        @Override
        public void onPreExecute() {

            try {

                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    customProgressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            result = preferences.api.updateCard(cardId, expirationMonth, expirationYear, holder, hidden);

            return null;
        }

        @Override
        public void onPostExecute(Void res) {

            try {

                // A null result also falls through to result.size() below, which throws and is
                // handled by the catch block, so the network error can be shown twice.
                if (result == null) {
                    showNetworkErrorMessage();
                }

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // The progress dialog stays open here; the list task sees it is non-null,
                        // skips creating a new one, and dismisses it once the list is loaded.
                        new getCardListCustomTask().execute();

                    }
                    else {

                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        if (transparentLayout != null){
                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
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

    /**
     * Checks whether the user must confirm the payment with a biometric or password before paying
     * from the wallet; the dialog style depends on which screen started this activity.
     */
    public class hasPasswordCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private hasPasswordCustomTask() {}

        @Override
        public void onPreExecute() {

            try {

                // originActivity must be set before this task runs; a null value throws here and
                // is only printed, so no progress dialog is shown.
                if (originActivity.equals("LicensePlateDebtPaymentActivity")) {
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                        customProgressDialog.show();
                    }
                } else if(originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")){
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                        customProgressDialog.show();
                    }
                } else if(originActivity.equals("AddNewBillActivity") ||
                        originActivity.equals("AddNewBillActivity-phone") ||
                        originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                        originActivity.equals("AddNewBillActivity-Renovation") ||
                        originActivity.equals("BillingActivity")){
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                        customProgressDialog.show();
                    }
                } else if(originActivity.equals("MobileChargePayActivity")){
                    if (customProgressDialog == null) {
                        customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                        customProgressDialog.show();
                    }
                } else {
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            result = preferences.requestData(preferences.getStringValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void res) {

            try {

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Index 3 holds the amount limit above which confirmation is needed; the
                        // literal text "null" means no limit, which leaves it at 0 so every amount
                        // qualifies when index 4 is true.
                        int limit = 0;

                        if (!result.get(3).equals("null")) {
                            limit = Integer.parseInt(result.get(3));
                        }

                        // Confirmation is required only when index 4 is true and the invoice
                        // amount reaches the limit; for example, with a limit of 50000 an invoice
                        // of 50000 asks for it and 49999 pays straight from the wallet.
                        if (Boolean.parseBoolean(result.get(4)) && invoiceAmount >= limit) {

                            // Both dialogs are closed before the prompt or password screen opens,
                            // since payingFromWallet is not reached on this path.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                                customProgressDialog = null;
                            }

                            if (BiometricAvailability.isAvailable(context, false)){
                                // The fingerprint prompt is used only when the user enabled it and
                                // a stored password exists; otherwise the password screen is
                                // opened even though the hardware is available.
                                if (preferences.getStringValue("enableFingerPrint").equals("true") &&
                                        !preferences.getSecureValue("urPss").equals("")) {
                                    BiometricPrompt2.BiometricDialogBuilder builder = new BiometricPrompt2.BiometricDialogBuilder(context);

                                    builder.message = "برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.";
                                    builder.cancel = "انصراف";

                                    BiometricPrompt2 biometricPrompt = new BiometricPrompt2(builder);
                                    biometricPrompt.authenticate(context, biometricCallback);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                } else {
                                    if (transparentLayout != null){
                                        transparentLayout.setVisibility(View.VISIBLE);
                                    }
                                    Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                    intent.putExtra("passwordOperation", "checkPassword");
                                    // The result comes back under CHECK_PASSWORD (99), so that
                                    // request code must match the one handled in onActivityResult.
                                    startActivityForResult(intent, CHECK_PASSWORD);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            } else{
                                if (transparentLayout != null){
                                    transparentLayout.setVisibility(View.VISIBLE);
                                }
                                Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(intent, CHECK_PASSWORD);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } else {
                            payingFromWallet();
                        }
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }

                        if (transparentLayout != null){
                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        // When ShowErrorMessage handles the error itself it returns true and the
                        // generic unsuccessful screen is skipped; otherwise the message at index 2
                        // is shown.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        }
                    }
                } else {
                    // A list of one element or fewer carries no status flag, so it is treated as a
                    // network failure.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
