/*
 * Shows the amount due and the vehicle plate for one toll payment, and lets the user pay from the
 * wallet or move on to a gift list. The origin name passed in the intent selects the mode. In
 * highway mode the screen shows the chosen highway and part and pays through payToll. In debt mode
 * it fetches debt rows on every resume, lists them sorted, and pays them through deferredPayToll.
 * Each network task makes its call on a worker thread and reads the reply list on the UI thread;
 * on a token error it starts a refresh task, which stores new tokens and reruns the one task named
 * by the retry flags. A successful payment opens the message screen for a result, and that result
 * closes the earlier screens of the flow.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.InquiryTollDetailAdapter;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.ui_rightmenu.SelectGiftActivity;
import com.google.firebase.crash.FirebaseCrash;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Handles its own clicks through onClick, where the view id picks the action. All fields are read
 * and written only from lifecycle callbacks and from the onPreExecute and onPostExecute steps of
 * the inner tasks, which run on the UI thread. The doInBackground steps read only the shared User
 * instance and invoiceAmount.
 */
public class ShowingTollDetailActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set to this activity in onCreate before anything else uses it, so it can be passed to
     * dialogs and toasts and cast to Activity for the message screens.
     */
    Context context;
    /**
     * Shared User instance that holds the session values read here by key (plate, phone number,
     * tokens, highway codes, credit) and performs every network call this screen makes.
     */
    User user = User.getInstance();
    /**
     * Set to this instance in onCreate, so the current screen can be reached through the class
     * without a reference to it.
     */
    public static Activity showingTollDetailActivity;
    /**
     * Dimming overlay that is made visible just before a message screen opens on top, so this
     * screen shows through darkened behind it.
     */
    public static View transparentLayout;

    /**
     * One progress dialog shared by all tasks. A task's onPreExecute creates and shows a dialog
     * only when this is null. A refresh followed by a retry therefore keeps the dialog already
     * open instead of stacking a second one. Each branch that ends a flow dismisses it and resets
     * it to null.
     */
    CustomProgressDialog progressDialog = null;

    TextView licensePlatePart1Text;
    TextView licensePlatePart2Text;
    TextView licensePlatePart3Text;
    TextView licensePlatePart4Text;
    TextView payTollAmountText;
    TextView iranPlateText;
    TextView vehicleTypeText;
    TextView highwayText;
    TextView highwayPartText;
    TextView noInquiryDetailText;

    Button walletPayButton;
    Button giftPayButton;

    ImageView plateImage;

    ListView tollDetailListView;
    LinearLayout mainPayTollLayout;
    LinearLayout highwayDetailLayout;
    RelativeLayout tollDetailListLayout;
    RelativeLayout payTollLayout;

    /**
     * Debt rows in the form "a - b - c". The inquiry task fills them and sorts them, and the
     * deferred payment and the gift button join them into one product description. Row order
     * follows the sort done in the inquiry task.
     */
    Vector<String> tollDetails = new Vector<String>();

    /**
     * Name of the screen that opened this one, read from the intent. It selects the mode in
     * onResume, the payment task on the wallet button and the payFor extra on the gift button. It
     * stays empty when the intent carries no extras.
     */
    String originActivityName = "";
    /**
     * Amount as the raw numeric string from the intent. It is divided by 10 only for display and
     * for the credit check, and the deferred payment sends it unchanged.
     */
    String invoiceAmount = "";

    /**
     * Set by the inquiry task when its token is rejected. The refresh task checks it first.
     */
    boolean retryInquiryAfterRefresh = false;
    /**
     * Set by the wallet payment when its token is rejected. The refresh task checks it after the
     * inquiry flag.
     */
    boolean retryPayTollAfterRefresh = false;
    /**
     * Set by the deferred payment when its token is rejected. The refresh task checks it last.
     */
    boolean retryDeferredPayTollAfterRefresh = false;

    /**
     * Reads the origin name and the amount from the intent, stores the amount in the session under
     * "invoiceAmount", and shows it as a grouped number with the currency label. It needs
     * payTollAmountText, so initUI must run first. A missing or non-numeric amount makes
     * Integer.parseInt throw here.
     */
    private void getBundleExtra(Bundle extraBundle)
    {
        originActivityName = extraBundle.getString("selectedActivity");
        invoiceAmount = extraBundle.getString("invoiceAmount");
        user.setValue("invoiceAmount", invoiceAmount);

        // A US-locale formatter gives Latin digits and comma separators whatever the device locale
        // is.
        DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###,###,###");
        // Integer division drops the remainder. For example, "1234567" becomes 123456 and is
        // formatted as "123,456".
        String finalCreditValue = formatter.format(Integer.parseInt(invoiceAmount) / 10);

        payTollAmountText.setText(finalCreditValue + " تومان");
    }

    /**
     * Binds every view this screen uses to a field. It must run before getBundleExtra,
     * setLicensePlateData and onResume, all of which write to these views.
     */
    private void initUI()
    {
        licensePlatePart1Text = (TextView) findViewById(R.id.txtLicensePlate_1);
        licensePlatePart2Text = (TextView) findViewById(R.id.txtLicensePlate_2);
        licensePlatePart3Text = (TextView) findViewById(R.id.txtLicensePlate_3);
        licensePlatePart4Text = (TextView) findViewById(R.id.txtLicensePlate_4);
        payTollAmountText = (TextView) findViewById(R.id.txtPayTollAmount);
        vehicleTypeText = (TextView) findViewById(R.id.txtVehicleType);
        highwayText = (TextView) findViewById(R.id.txtHighway);
        highwayPartText = (TextView) findViewById(R.id.txtHighwayPart);
        noInquiryDetailText = (TextView) findViewById(R.id.txtNoInquiryTollDetailExists);

        plateImage = (ImageView) findViewById(R.id.imgLicensePlate_2);

        tollDetailListView = (ListView) findViewById(R.id.inquiryTollDetailListView);
        tollDetailListLayout = (RelativeLayout) findViewById(R.id.inquiryTollDetailListLayout);
        highwayDetailLayout = (LinearLayout) findViewById(R.id.highwayDetailLayout);

        walletPayButton = (Button) findViewById(R.id.btnPayingUsingWallet);
        giftPayButton = (Button) findViewById(R.id.btnPayingUsingGift);

        payTollLayout = (RelativeLayout) findViewById(R.id.payTollLayout);
        mainPayTollLayout = (LinearLayout) findViewById(R.id.mainPayTollLayout);
        transparentLayout = (View) findViewById(R.id.transparentLayout);
        // Alpha runs from 0 to 255, so 200 leaves the overlay background mostly opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Splits the stored plate on "#" and places the first four parts in the four plate boxes. It
     * needs at least four parts; fewer makes an array index throw here, because the first four
     * lookups sit outside the try block.
     */
    private void setLicensePlateData()
    {
        // Part 1 goes to the first box, parts 3 and 4 to the third and fourth boxes, and part 2 is
        // handled by the branch below.
        String[] plateNumbers = user.getValue("licensePlate").split("#");
        licensePlatePart1Text.setText(plateNumbers[0]);
        licensePlatePart3Text.setText(plateNumbers[2]);
        licensePlatePart4Text.setText(plateNumbers[3]);

        // When the second part equals this marker, an image replaces the text box for that part.
        // Otherwise the text box shows the part and the image is hidden.
        if (plateNumbers[1].equalsIgnoreCase("معلولین"))
        {
            licensePlatePart2Text.setVisibility(View.GONE);
            plateImage.setVisibility(View.VISIBLE);
            plateImage.setBackground(ContextCompat.getDrawable(context, R.drawable.maloolin));
        }
        else
        {
            plateImage.setVisibility(View.GONE);
            licensePlatePart2Text.setVisibility(View.VISIBLE);
            licensePlatePart2Text.setText(plateNumbers[1]);
        }

        try
        {
            // The vehicle type is shown only when the plate has exactly six parts, taken from
            // index 4. With any other count the label is hidden. For example, "11#b#222#33#car#x"
            // shows "car".
            if(plateNumbers.length==6)
            {
                vehicleTypeText.setText(plateNumbers[4]);
            }
            else
            {
                vehicleTypeText.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            vehicleTypeText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter over the current tollDetails and attaches it to the list. A failure
     * is only printed, and the list keeps whatever adapter it had.
     */
    private void updateList()
    {
        try
        {
            InquiryTollDetailAdapter inquiryTollDetailAdapter = new InquiryTollDetailAdapter(this, tollDetails);
            tollDetailListView.setAdapter(inquiryTollDetailAdapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Fetches the unpaid toll rows for the plate in debt mode. It runs on every resume in that
     * mode, and again after a token refresh. The reply list is read by position: slot 0 is a
     * status code, slot 1 parses to false on success, slot 2 is a message, and slots from 3 on
     * hold the row fields.
     */
    private class getInquiryPayTollDetailCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Replaced by the network call's result. It starts empty, so if the call leaves it unset
         * the reply counts as a network failure.
         */
        List<String> response = new ArrayList<String>();
        /**
         * Collects up to three fields before they are joined into one row. It belongs to this task
         * object, so each new execution starts with it empty.
         */
        List<String> pendingRow = new ArrayList<String>();

        @Override
        protected void onPreExecute()
        {
            try
            {
                // Reuses a dialog left open by an earlier task, for example when this task is the
                // retry after a refresh.
                if(progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params)
        {
            // Only the first four plate parts are sent, so a six-part plate still makes a
            // four-element array here.
            String[] licensePlateParts = user.getValue("licensePlate").split("#");
            String[] plateNumbers = {licensePlateParts[0], licensePlateParts[1], licensePlateParts[2], licensePlateParts[3]};
            response = user.getDeptDetailPayToll(user.getValue("cellphoneNumber"), plateNumbers);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // A reply with fewer than two slots has no success flag, and it is treated like a
                // network failure in the else branch further down.
                if (response.size() > 1)
                {
                    // Boolean.parseBoolean returns true only for "true" in any case, so any other
                    // value in slot 1, including null, counts as success.
                    if (!Boolean.parseBoolean(response.get(1)))
                    {
                        if(progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        // Clears the old rows and the old adapter before the new reply is parsed,
                        // so stale rows never mix with the new ones.
                        noInquiryDetailText.setVisibility(View.INVISIBLE);
                        tollDetailListView.setAdapter(null);
                        tollDetails.clear();

                        // A successful reply with four or more slots carries row data; a shorter
                        // one means there are no rows, and the else branch shows the empty
                        // message.
                        if (response.size() > 3)
                        {
                            // items from index 3 on come in groups of three, one group per toll row
                            for (int i = 3; i < response.size(); i++)
                            {
                                // Example: slots 3 to 8 holding p,q,r,s,t,u give the rows "p - q -
                                // r" and "s - t - u". If a group is left incomplete, its one or
                                // two fields stay in pendingRow and never become a row.
                                if (pendingRow.size() < 3)
                                {
                                    pendingRow.add(response.get(i));
                                    if (pendingRow.size() == 3)
                                    {
                                        tollDetails.add(pendingRow.get(0) + " - " + pendingRow.get(1) + " - " + pendingRow.get(2));
                                        pendingRow.clear();
                                    }
                                }
                            }
                            // Parsing can end with no complete row even though data slots exist,
                            // and in that case the empty message is shown.
                            if (tollDetails.size() > 0)
                            {
                                // Sizes the copy to match before Collections.copy, which requires
                                // the destination to be at least as long as the source.
                                Vector<String> sortedList = new Vector<String>(tollDetails.size());
                                sortedList.setSize(tollDetails.size());
                                Collections.copy(sortedList, tollDetails);
                                tollDetails.clear();

                                // The sort runs on this ArrayList copy, and the result is then
                                // written back into tollDetails in the new order.
                                List<String> arrList = new ArrayList<String>();

                                for (int i = 0; i < sortedList.size(); i++)
                                {
                                    arrList.add(sortedList.get(i));
                                }

                                // descending order by the third field of each row
                                Collections.sort(arrList, new Comparator()
                                {
                                    @Override
                                    public int compare(Object o1, Object o2)
                                    {
                                        String []o1ItemArray = ((String)o1).split(" - ");
                                        String o1StringItem = o1ItemArray[2];

                                        String []o2ItemArray = ((String)o2).split(" - ");
                                        String o2StringItem = o2ItemArray[2];

                                        return o2StringItem.compareToIgnoreCase(o1StringItem);
                                    }
                                });

                                for(int i = 0; i < arrList.size(); i++)
                                {
                                    tollDetails.add(arrList.get(i));
                                }

                                // Runs only after the sorted rows are back in tollDetails, because
                                // the adapter reads that vector.
                                updateList();
                            }
                            else
                            {
                                // A successful reply with no usable rows shows the empty-state
                                // text with whatever text it already has, since no new text is set
                                // here.
                                tollDetailListLayout.setVisibility(View.VISIBLE);
                                noInquiryDetailText.setVisibility(View.VISIBLE);
                                tollDetailListView.setAdapter(null);
                            }
                        }
                        else
                        {
                            tollDetailListLayout.setVisibility(View.VISIBLE);
                            noInquiryDetailText.setVisibility(View.VISIBLE);
                            tollDetailListView.setAdapter(null);
                        }
                    }
                    else
                    {
                        if ((response.get(0).equalsIgnoreCase("21")) || (response.get(0).equalsIgnoreCase("not_active_token")))
                        {
                            // The other two flags are cleared, so the refresh retries the inquiry
                            // and not a payment.
                            retryInquiryAfterRefresh = true;
                            retryPayTollAfterRefresh = false;
                            retryDeferredPayTollAfterRefresh = false;
                            // The dialog is left open here; the refresh task either reruns this
                            // task, which reuses the dialog, or dismisses it on failure.
                            new getRefreshTokenCustomTask().execute();
                        }
                        else
                        {
                            // On every other error code the dialog is closed before the message is
                            // shown.
                            if(progressDialog != null)
                            {
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile"))
                            {
                                // On these error branches slot 2 must exist, because the message
                                // shown is taken from it. The overlay is shown only where a
                                // message screen opens on top.
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if ((response.get(0).equalsIgnoreCase("not_found_user")) || (response.get(0).equalsIgnoreCase("not_found_wallet")) || (response.get(0).equalsIgnoreCase("not_matched_token_username")) || (response.get(0).equalsIgnoreCase("inactiveted_user")))
                            {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if (response.get(0).equalsIgnoreCase("sepandar.inquery_have_no_debt"))
                            {
                                tollDetailListLayout.setVisibility(View.VISIBLE);
                                noInquiryDetailText.setVisibility(View.VISIBLE);
                                noInquiryDetailText.setText(response.get(2));
                                tollDetailListView.setAdapter(null);
                            }
                            else
                            {
                                tollDetailListLayout.setVisibility(View.VISIBLE);
                                noInquiryDetailText.setVisibility(View.VISIBLE);
                                noInquiryDetailText.setText(response.get(2));
                                tollDetailListView.setAdapter(null);
                            }
                        }
                    }
                }
                else
                {
                    // A reply with fewer than two slots, including an empty one, shows the
                    // network-failure text in the empty-state area.
                    if(progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    tollDetailListLayout.setVisibility(View.VISIBLE);
                    noInquiryDetailText.setVisibility(View.VISIBLE);
                    noInquiryDetailText.setText(getString(R.string.network_failed));
                    tollDetailListView.setAdapter(null);
                }
            }
            catch (Exception ex)
            {
                // Any exception while reading the reply, such as a missing slot 2 or a failing
                // view call, falls back to the same network-failure state as a short reply.
                ex.printStackTrace();
                if(progressDialog != null)
                {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                tollDetailListLayout.setVisibility(View.VISIBLE);
                noInquiryDetailText.setVisibility(View.VISIBLE);
                noInquiryDetailText.setText(getString(R.string.network_failed));
                tollDetailListView.setAdapter(null);
            }
        }
    }

    /**
     * Trades the stored refresh token for new tokens, then reruns the task that failed with a
     * token error. The reply is read by position: slot 1 "false" means success, and slots 3, 4 and
     * 6 hold the new access token, expiry and refresh token.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void>
    {
        List<String> response = new ArrayList<String>();

        @RequiresApi(api = 19)
        @Override
        protected Void doInBackground(Intent... params)
        {
            // Uses the phone number and the current refresh token from the session. The new values
            // are saved only in onPostExecute.
            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // Reading slot 1 of an empty or short reply throws, and the catch block below
                // turns that into the network-failure toast.
                if (response.get(1).equalsIgnoreCase("false"))
                {
                    // The tokens are stored before the retry starts, so the retried task reads the
                    // new access token from the session.
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // Only one retry runs per refresh, checked in this order: inquiry, then pay,
                    // then deferred pay. Each request that starts a refresh clears the other two
                    // flags, so the latest request is the one retried.
                    if(retryInquiryAfterRefresh)
                    {
                        new getInquiryPayTollDetailCustomTask().execute();
                    }
                    else if(retryPayTollAfterRefresh)
                    {
                        new payTollConfirmCustomTask().execute();
                    }
                    else if(retryDeferredPayTollAfterRefresh)
                    {
                        new deferredPayTollCustomTask().execute();
                    }
                }
                else
                {
                    // A refused refresh closes the dialog that the failed task left open. None of
                    // the flags leads to a retry in that case.
                    if(progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                if(progressDialog != null)
                {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * Intentionally empty: the refresh is only started while a task's dialog is still open, so
         * it shows none of its own.
         */
        @Override
        protected void onPreExecute()
        {
        }
    }

    /**
     * Pays the toll for the highway part stored in the session, from the wallet. It runs when the
     * wallet button is pressed in highway mode, and again after a token refresh. The reply uses
     * the same slot layout as the inquiry task.
     */
    private class payTollConfirmCustomTask extends AsyncTask<Void, Void, Void>
    {
        List<String> response = new ArrayList<String>();

        @Override
        protected void onPreExecute()
        {
            try
            {
                // Reuses an open dialog, as happens on the retry after a refresh.
                if(progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex)
            {
                FirebaseCrash.report(ex);
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // With Locale.US the date is written as, for example, "2024-01-31" in Latin digits,
            // independent of the device locale.
            DateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String currentDate = date.format(new Date());
            // Only one highway part and one date are sent. The date is today's date, formatted
            // with Latin digits.
            String[] highwayPartCodeDetail = {user.getValue("highwayPartCode")};
            String[] payTollDates = {currentDate};

            // This call reads licensePlateParts[5], so it needs a plate with six parts. A shorter
            // plate throws on the worker thread, where no catch block covers it.
            String[] licensePlateParts = user.getValue("licensePlate").split("#");
            String[] plateNumbers = {licensePlateParts[0], licensePlateParts[1], licensePlateParts[2], licensePlateParts[3]};

            response = user.payToll(user.getValue("access_token"), user.getValue("cellphoneNumber"), highwayPartCodeDetail, payTollDates,
                    plateNumbers, licensePlateParts[5], user.getValue("sepandar"), "", "false");
            return null;
        }

        @RequiresApi(api = 21)
        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // A reply with fewer than two slots ends in the network-failure toast.
                if (response.size() > 1)
                {
                    // Success. The dialog closes, the overlay dims this screen, and the message
                    // screen opens with the payment details.
                    if (!(Boolean.parseBoolean(response.get(1))))
                    {
                        if(progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent messageScreen = new Intent(context, MessageScreenActivity.class);
                        messageScreen.putExtra("operationResult", "successfulPayment");
                        messageScreen.putExtra("originActivity", "ShowingTollDetailActivity-PayToll");
                        messageScreen.putExtra("phoneNumber", user.getValue("cellphoneNumber"));
                        // The payment time is the device's current time converted by
                        // SolarDateTimeConvertor, not a time sent by the server.
                        String paymentTime = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date());
                        messageScreen.putExtra("paymentTime", paymentTime);
                        // The stored plate string is passed under the tracking-code key.
                        messageScreen.putExtra("paymentTrackingCode", user.getValue("licensePlate"));
                        messageScreen.putExtra("productName", "");
                        // Shows the same divided amount as the header. For example, "50000" is
                        // shown as "5000" followed by the label.
                        int finalCreditValue = Integer.parseInt(invoiceAmount) / 10;
                        messageScreen.putExtra("invoiceAmount", finalCreditValue + " تومان");
                        // Request code 106 makes onActivityResult close the three earlier screens
                        // of the highway flow.
                        startActivityForResult(messageScreen, 106);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else if ((response.get(0).equalsIgnoreCase("21")) || (response.get(0).equalsIgnoreCase("not_active_token")))
                    {
                        retryPayTollAfterRefresh = true;
                        retryInquiryAfterRefresh = false;
                        retryDeferredPayTollAfterRefresh = false;
                        new getRefreshTokenCustomTask().execute();
                    }
                    else
                    {
                        // Every other error closes the dialog and dims the screen, because each
                        // branch below opens a message screen on top.
                        if(progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (response.get(0).equalsIgnoreCase("12"))
                        {
                            // On code 12, the shortfall is stored as accountBalance for later use.
                            // For example, with credit "3000" and invoiceAmount "50000", 3000 -
                            // 5000 is below zero, so "2000" is stored; with credit "6000", "0" is
                            // stored. Non-numeric values make parseInt throw, and the catch shows
                            // the network toast.
                            int walletCredit = Integer.parseInt(user.getValue("credit"));
                            int finalCreditValue = Integer.parseInt(invoiceAmount) / 10;
                            if (walletCredit - finalCreditValue < 0)
                            {
                                int accountBalance = Integer.parseInt(invoiceAmount) / 10 - Integer.parseInt(user.getValue("credit"));
                                user.setValue("accountBalance", String.valueOf(accountBalance));
                            }
                            else
                            {
                                user.setValue("accountBalance", "0");
                            }

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "creditIsLow", getString(R.string.error), getString(R.string.increase_credit_alert));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else if (response.get(0).equalsIgnoreCase("not_complete_pod_profile"))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else if ((response.get(0).equalsIgnoreCase("not_found_user")) || (response.get(0).equalsIgnoreCase("not_found_wallet")) || (response.get(0).equalsIgnoreCase("not_matched_token_username")) || (response.get(0).equalsIgnoreCase("inactiveted_user")))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else
                        {
                            // An unmatched code opens the message screen with an empty type and
                            // the server's message from slot 2.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                {
                    if(progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    // A short reply gives only a toast. The overlay stays hidden because no screen
                    // opens on top.
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }
            catch (Exception ex)
            {
                // Any exception, such as a missing slot 2 on an error reply, closes the dialog and
                // shows the network-failure toast.
                ex.printStackTrace();
                if(progressDialog != null)
                {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Pays the listed debt rows from the wallet in debt mode. It runs when the wallet button is
     * pressed there, and again after a token refresh. Apart from the request it sends, its reply
     * handling is the same as the wallet payment's.
     */
    private class deferredPayTollCustomTask extends AsyncTask<Void, Void, Void>
    {
        List<String> response = new ArrayList<String>();

        @Override
        protected void onPreExecute()
        {
            try
            {
                // Reuses an open dialog, as happens on the retry after a refresh.
                if(progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex)
            {
                FirebaseCrash.report(ex);
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Uses only the first four plate parts, so unlike payToll it works with a four-part
            // plate.
            String[] licensePlateParts = user.getValue("licensePlate").split("#");
            String[] plateNumbers = {licensePlateParts[0], licensePlateParts[1], licensePlateParts[2], licensePlateParts[3]};

            // Sends invoiceAmount as the raw string from the intent, not divided by 10, together
            // with the session's postpay value.
            response = user.deferredPayToll(user.getValue("access_token"), user.getValue("cellphoneNumber"), plateNumbers, invoiceAmount, user.getValue("sepandar_postpay"), "", "false");
            return null;
        }

        @RequiresApi(api = 21)
        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (response.size() > 1)
                {
                    // Success opens the message screen with the same extras as the wallet payment,
                    // plus the joined debt rows as the product name.
                    if (!(Boolean.parseBoolean(response.get(1))))
                    {
                        if(progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent messageScreen = new Intent(context, MessageScreenActivity.class);
                        messageScreen.putExtra("operationResult", "successfulPayment");
                        messageScreen.putExtra("originActivity", "ShowingTollDetailActivity-DeferredPayToll");
                        messageScreen.putExtra("phoneNumber", user.getValue("cellphoneNumber"));
                        String paymentTime = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date());
                        messageScreen.putExtra("paymentTime", paymentTime);
                        messageScreen.putExtra("paymentTrackingCode", user.getValue("licensePlate"));
                        int finalCreditValue = Integer.parseInt(invoiceAmount) / 10;
                        messageScreen.putExtra("invoiceAmount", finalCreditValue + " تومان");

                        // Joins the rows, each followed by " _ ". For example, two rows give "r1 _
                        // r2 _ ", and an empty list gives "".
                        String productName = "";
                        for (int i = 0; i < tollDetails.size(); i++)
                        {
                            productName = productName + tollDetails.get(i) + " _ ";
                        }
                        messageScreen.putExtra("productName", productName);
                        // Request code 107 makes onActivityResult close the two earlier screens of
                        // the debt flow.
                        startActivityForResult(messageScreen, 107);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else if ((response.get(0).equalsIgnoreCase("21")) || (response.get(0).equalsIgnoreCase("not_active_token")))
                    {
                        // On a token error the other retry flags are cleared, so the refresh
                        // reruns this deferred payment.
                        retryDeferredPayTollAfterRefresh = true;
                        retryInquiryAfterRefresh = false;
                        retryPayTollAfterRefresh = false;
                        new getRefreshTokenCustomTask().execute();
                    }
                    else
                    {
                        if(progressDialog != null)
                        {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The low-credit check is the same as in the wallet payment: the shortfall
                        // is stored as accountBalance, or "0" is stored when the credit covers the
                        // amount.
                        if (response.get(0).equalsIgnoreCase("12"))
                        {
                            int walletCredit = Integer.parseInt(user.getValue("credit"));
                            int finalCreditValue = Integer.parseInt(invoiceAmount) / 10;
                            if (walletCredit - finalCreditValue < 0)
                            {
                                int accountBalance = Integer.parseInt(invoiceAmount) / 10 - Integer.parseInt(user.getValue("credit"));
                                user.setValue("accountBalance", String.valueOf(accountBalance));
                            }
                            else
                            {
                                user.setValue("accountBalance", "0");
                            }

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "creditIsLow", getString(R.string.error), getString(R.string.increase_credit_alert));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else if (response.get(0).equalsIgnoreCase("not_complete_pod_profile"))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else if ((response.get(0).equalsIgnoreCase("not_found_user")) || (response.get(0).equalsIgnoreCase("not_found_wallet")) || (response.get(0).equalsIgnoreCase("not_matched_token_username")) || (response.get(0).equalsIgnoreCase("inactiveted_user")))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                {
                    if(progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    // A reply with fewer than two slots ends in the network-failure toast.
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }
            catch (Exception ex)
            {
                // Any exception, such as a missing slot 2, closes the dialog and shows the
                // network-failure toast.
                ex.printStackTrace();
                if(progressDialog != null)
                {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Runs when a message screen opened by a successful payment returns. Its result code is not
     * checked. Each earlier screen is finished only when its static field is non-null, and then
     * this screen closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Highway payment: the vehicle type, pay toll and highway screens are all finished.
        if(requestCode == 106)
        {
            if(SelectVehicleTypeActivity.selectVehicleTypeActivity != null)
                SelectVehicleTypeActivity.selectVehicleTypeActivity.finish();
            if(SelectPayTollActivity.selectPayTollActivity != null)
                SelectPayTollActivity.selectPayTollActivity.finish();
            if(SelectHighwayActivity.selectHighwayActivity != null)
                SelectHighwayActivity.selectHighwayActivity.finish();
            onBackPressed();
        }
        else if(requestCode == 107)
        {
            if(SelectVehicleTypeActivity.selectVehicleTypeActivity != null)
                SelectVehicleTypeActivity.selectVehicleTypeActivity.finish();
            if(SelectPayTollActivity.selectPayTollActivity != null)
                SelectPayTollActivity.selectPayTollActivity.finish();
            onBackPressed();
        }
    }

    /**
     * Hides the dimming overlays that the previous screens showed while this one was on top,
     * closes this screen, and plays the downward slide. Each overlay is touched only if its static
     * field is set.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if (SelectHighwayActivity.transparentLayout != null)
        {
            SelectHighwayActivity.transparentLayout.setVisibility(View.GONE);
        }
        if (SelectPayTollActivity.transparentLayout != null)
        {
            SelectPayTollActivity.transparentLayout.setVisibility(View.GONE);
        }
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * The outer layout closes the screen. The wallet button starts the payment that matches the
     * mode. The gift button hands the amount and the rows to the gift list. mainPayTollLayout is
     * registered as a listener but has no case here, so its clicks do nothing.
     */
    @Override
    public void onClick(View view)
    {
        int clickedId = view.getId();
        switch (clickedId)
        {
            case R.id.payTollLayout:
                onBackPressed();
                break;
            case R.id.btnPayingUsingWallet:
                // A zero or negative amount shows a fixed toast instead of a payment. With an
                // origin name that matches neither branch, the click does nothing.
                if(Integer.parseInt(invoiceAmount) > 0)
                {
                    if (originActivityName.equalsIgnoreCase("SelectHighwayActivity"))
                    {
                        new payTollConfirmCustomTask().execute();
                    }
                    else if (originActivityName.equalsIgnoreCase("SelectPayTollActivity"))
                    {
                        new deferredPayTollCustomTask().execute();
                    }
                }
                else
                {
                    Definitions.showToast(context, "این خودرو بدهی ندارد.");
                }
                break;
            case R.id.btnPayingUsingGift:
                // Builds the same " _ "-joined product text as the deferred payment. In highway
                // mode tollDetails is empty, so the text is "".
                String productName = "";
                for (int i = 0; i < tollDetails.size(); i++)
                {
                    productName = productName + tollDetails.get(i) + " _ ";
                }
                Intent giftListScreen = new Intent(context, SelectGiftActivity.class);
                giftListScreen.putExtra("payType", "fromGiftList");
                giftListScreen.putExtra("payTollAmount", invoiceAmount);
                giftListScreen.putExtra("payTollDetail", productName);
                // payFor is set only for the two known origins. The raw amount string is passed
                // unchanged, without the division by 10.
                if (originActivityName.equalsIgnoreCase("SelectHighwayActivity"))
                {
                    giftListScreen.putExtra("payFor", "PayToll");
                }
                else if (originActivityName.equalsIgnoreCase("SelectPayTollActivity"))
                {
                    giftListScreen.putExtra("payFor", "DeferredPayToll");
                }
                // Started without a request code, so onActivityResult is not called and the
                // earlier screens stay open when it returns.
                startActivity(giftListScreen);
                break;
        }
    }

    /**
     * Sets up the toolbar, the close controls and the views, then reads the extras and fills the
     * plate. Data loading waits for onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showing_toll_detail);

        // Must be set before initUI and setLicensePlateData, which use context to load drawables.
        context = this;

        showingTollDetailActivity = this;

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar's right-menu button is turned into a close button: it and its surrounding
        // layout both call onBackPressed.
        Button closeButton = (Button) findViewById(R.id.rightMenu);
        closeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.close));

        if (closeButton != null)
        {
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View earn)
                {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views must be bound before getBundleExtra writes the amount text and before
        // setLicensePlateData writes the plate.
        initUI();

        Bundle extraBundle = this.getIntent().getExtras();
        // Without extras both strings keep their empty defaults, and onResume then selects neither
        // mode.
        if (extraBundle != null)
        {
            getBundleExtra(extraBundle);
        }

        setLicensePlateData();

        walletPayButton.setOnClickListener(this);
        giftPayButton.setOnClickListener(this);

        // The outer layout closes the screen when tapped, through the payTollLayout case in
        // onClick.
        payTollLayout.setOnClickListener(this);
        mainPayTollLayout.setOnClickListener(this);
    }

    /**
     * Picks the mode on every resume and reapplies the fonts. Because of that, debt mode fetches
     * the rows again each time the screen comes back to the front, for example after the gift list
     * closes.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(originActivityName.equalsIgnoreCase("SelectPayTollActivity"))
        {
            tollDetailListLayout.setVisibility(View.VISIBLE);
            highwayDetailLayout.setVisibility(View.GONE);
            // Shows the list area and hides the highway details before the task fills the list, or
            // the empty text, in onPostExecute.
            new getInquiryPayTollDetailCustomTask().execute();
        }
        else if(originActivityName.equalsIgnoreCase("SelectHighwayActivity"))
        {
            tollDetailListLayout.setVisibility(View.GONE);
            highwayDetailLayout.setVisibility(View.VISIBLE);

            // Highway mode makes no network call; the highway and part names come straight from
            // the session.
            highwayText.setText(user.getValue("highwayName"));
            highwayPartText.setText(user.getValue("highwayPartName"));
        }

        // Loads typeface 0 from Definitions and applies it to the toolbar title, the plate boxes,
        // the amount, the labels and both buttons, some with a bold style.
        Typeface boldFont = Definitions.getTypeface(context, 0);

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(boldFont, Typeface.BOLD);
        TextView payTollAmountTitleText = (TextView) findViewById(R.id.txtPayTollAmountText);
        payTollAmountTitleText.setTypeface(boldFont);
        iranPlateText = (TextView) findViewById(R.id.txtLicensePlate_Iran);
        iranPlateText.setTypeface(boldFont);

        licensePlatePart1Text.setTypeface(boldFont, Typeface.BOLD);
        licensePlatePart2Text.setTypeface(boldFont, Typeface.BOLD);
        licensePlatePart3Text.setTypeface(boldFont, Typeface.BOLD);
        licensePlatePart4Text.setTypeface(boldFont, Typeface.BOLD);
        payTollAmountText.setTypeface(boldFont, Typeface.BOLD);
        vehicleTypeText.setTypeface(boldFont);
        highwayText.setTypeface(boldFont);
        highwayPartText.setTypeface(boldFont);
        noInquiryDetailText.setTypeface(boldFont);
        walletPayButton.setTypeface(boldFont, Typeface.BOLD);
        giftPayButton.setTypeface(boldFont, Typeface.BOLD);
    }
}
