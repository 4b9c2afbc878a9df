/*
 * Lists the saved bills of one bill type and sends add, edit and delete requests through child
 * screens. The list comes from a server reply passed in the extras or, for a deep link, from a
 * fetch posted 300 ms after creation. Each reply is a flat string list: index 1 is a failure flag,
 * index 2 a message, and from index 3 come groups of 7 fields for electric bills or 8 for other
 * types, each parsed into a BillDataItem in values before updateList rebuilds the adapter.
 * onActivityResult stores returned fields and starts AsyncTasks that call the session API and then
 * reload the list.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;
import common.SessionStore.BillType;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.BillDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.BillInfoAdapter;
import com.lantatix.mobilemancard.ui.direct_debit.VerifyDirectDebitOTPActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; onClick reacts only to the add-bill row, which is registered at
 * the end of onCreate.
 */
public class BillListActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView txtAddBillText, txtSelectBillText;
    public RealtimeBlurView transparentLayout;
    public ImageView imgAddBillIcon;

    public RelativeLayout addBillLayout, mainLayout;
    public LinearLayout activityLayout;

    /**
     * Regular and bold typefaces from AppUtils.getTypeface with styles 0 and 1; onResume reuses
     * tf_bold for the toolbar title, so initUI must have run before it.
     */
    public Typeface tf, tf_bold;
    /**
     * Shared by every task: each onPreExecute creates and shows it only while the field is null,
     * and each ending path dismisses it and sets it back to null so the next task can open a fresh
     * one.
     */
    public JsonCustomProgressDialog progressDialog;

    /**
     * Bill rows backing the list adapter. Parsing only appends, so reloads clear it first: the
     * general list task before checking the reply, the electric task only on success,
     * showNetworkErrorMessage always.
     */
    public ArrayList<BillDataItem> values = new ArrayList<BillDataItem>();
    public ListView billListView;
    public Context context;
    public Activity activity;
    /**
     * Raw server reply passed in the extras under "result" and parsed once by getBundleExtra; each
     * task declares its own result field, which shadows this one inside the task.
     */
    public List<String> result = new ArrayList<String>();
    /**
     * billType selects the API calls, the row size (7 or 8) and the screen texts; identifier,
     * ownerName and the schedule fields below hold the bill being edited, filled by editBill or
     * onActivityResult before editBillInquiryCustomTask reads them.
     */
    public String originActivity, billType, productId, ownerName, helpDescription, metaData, switchType, identifier;
    /**
     * Payment options handed to every new BillInfoAdapter: parsed from metaData on a normal
     * launch, a single wallet entry on a deep link.
     */
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<PaymentTypeDataItem>();
    public boolean isScheduledInquiry, isOTP, isPayableSchedule;
    /**
     * Both default to -1 when a result intent lacks them.
     */
    public int maxAmount, scheduleInquiryDayOfMonth;

    /**
     * A single shared instance: its key-value store supplies the cellphone number, national code
     * and delete info, and its api field performs the server calls.
     */
    public SessionStore session = SessionStore.INSTANCE;
    /**
     * Request codes matched in onActivityResult next to the literal codes 1 to 4, 6 and 14 used
     * there.
     */
    public int ACTIVE_CHANGE_SCHEDULE_INQUIRY_ACTIVITY = 113;
    public int DIRECT_DEBIT_VERIFY_OTP = 114;
    /**
     * Set only when the intent carries a data URI; onBackPressed uses it to decide whether to
     * restart the app through the splash screen.
     */
    public boolean comeFromDeeplink = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill_list);
        // Portrait is requested only below Android O (API 26); from API 26 on this code requests
        // no orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // activity and context must be set before initUI, which passes activity to
        // AppUtils.createLayoutParams and context to the typeface and drawable lookups.
        activity = this;
        context = this;
        // Assigning the singleton's host replaces whichever activity held it before.
        session.host = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default action bar title is hidden because onResume writes the title into the
        // layout's own txtToolbarText view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Views are bound before the intent is read, because getBundleExtra fills billListView at
        // once through showBillList.
        initUI();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // A non-null data URI means a deep link; otherwise the screen was opened by another screen
        // with extras.
        if(data != null) {
            comeFromDeeplink = true;
            // MainActivity.activity is a static field: when it is set, its overlay is shown; when
            // no main screen is alive, App.initialize runs with this activity instead.
            if(MainActivity.activity != null)
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            else
                App.initialize(this);

            // Deep links carry no metaData, so instead of AppUtils.parsePaymentTypes the payment
            // options are this one wallet entry.
            PaymentTypeDataItem paymentTypeDataItem = new PaymentTypeDataItem("wallet", "کیف پول", true, true);
            paymentTypeValues.add(paymentTypeDataItem);

            // Fixed so that onResume takes its BillActivity branch and sets the titles for the
            // linked type.
            originActivity = "BillActivity";
            // A link without "bt" is treated as an empty type. A type that matches none of the
            // branches leaves productId null.
            billType = data.getQueryParameter("bt");
            if (billType == null)
                billType = "";
            // productId is chosen per group of types: the electric type, the utility and phone
            // types, and the four BUILDING types each get their own fixed id.
            if (billType.equals(BillType.BillType_EL.toString())) {
                productId = "23826";
            }
            else if (billType.equals(BillType.BillType_WA.toString()) || billType.equals(BillType.BillType_GA.toString()) || billType.equals(BillType.BillType_GA_BILL_ID.toString()) || billType.equals(BillType.BillType_MCI.toString())
                    || billType.equals(BillType.BillType_MTN.toString()) || billType.equals(BillType.BillType_RGHTL.toString()) || billType.equals(BillType.BillType_TC.toString())
                    || billType.equals(BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                productId = "19398";
            }
            else if(billType.equals(BillType.BillType_BUILDING_RT.toString()) || billType.equals(BillType.BillType_BUILDING_RWT.toString())
                    || billType.equals(BillType.BillType_BUILDING_BT.toString()) || billType.equals(BillType.BillType_BUILDING_BWT.toString())) {
                productId = "51291";
            }

            // The fetch is posted to the main thread 300 ms later, so it starts after onCreate has
            // returned; electric bills use their own list call with 7-field rows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (billType.equals(BillType.BillType_EL.toString()))
                        new getElectricBillListCustomTask().execute();
                    else
                        new getBillInquiryListCustomTask().execute();
                }
            }, 300);
        }
        else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                getBundleExtra(extras);
            }
        }

        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.setFromDeeplink(comeFromDeeplink);

        // Attached last, after both launch paths have set billType, which onClick reads.
        addBillLayout.setOnClickListener(this);
    }

    /**
     * Fetches the registered electric bills, passing the session's cellphone number for both
     * arguments, and rebuilds the list from 7-field rows. The private constructor lets only this
     * activity create it.
     */
    public class getElectricBillListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        /**
         * Collects the fields of the row being built; every run uses a new task instance, so it
         * starts empty.
         */
        public List<String> tmpResult = new ArrayList<String>();

        private getElectricBillListCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                // Skipped when a chained task left the dialog showing, as after a successful
                // delete, so one dialog covers both requests.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... sub) {
            // Runs off the main thread; a null reply is treated in onPostExecute as a network
            // failure.
            result = session.api.getElectricBillList(session.get("cellphoneNumber"), session.get("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A usable reply needs at least the code and the flag; anything shorter counts as
                // a network failure.
                if (result.size() > 1) {
                    // Boolean.parseBoolean returns true only for "true" ignoring case, so "false"
                    // or any other text at index 1 leads to the success branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        billListView.setAdapter(null);
                        values.clear();
                        // Exactly three entries means the header alone with no bill rows, so a
                        // toast is shown and the prompt and list are hidden.
                        if (result.size() == 3) {
                            AppUtils.showToast(context, "قبضی ثبت نشده است.");
                            txtSelectBillText.setVisibility(View.GONE);
                            billListView.setVisibility(View.GONE);
                        } else {
                            // Entries from index 3 are cut into rows of 7: a reply of 17 entries
                            // gives indices 3 to 9 and 10 to 16, two bills. Trailing entries that
                            // do not fill a row are left unused.
                            for (int i = 3; i < result.size(); i++) {
                                if(tmpResult.size() < 7) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 7) {
                                        // Electric rows carry no type field, so BillType_EL is
                                        // filled in; fields 2 to 4 are booleans and 5 and 6
                                        // integers. A non-numeric integer field makes parseInt
                                        // throw into the catch below, reported as a network error.
                                        BillDataItem item = new BillDataItem(tmpResult.get(0), tmpResult.get(1), BillType.BillType_EL.toString(),
                                                Boolean.parseBoolean(tmpResult.get(2)), Boolean.parseBoolean(tmpResult.get(3)),
                                                Boolean.parseBoolean(tmpResult.get(4)), Integer.parseInt(tmpResult.get(5)), Integer.parseInt(tmpResult.get(6)));
                                        values.add(item);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            updateList();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The overlay stays up while ShowErrorMessage handles the reply; when it
                        // returns false the overlay is removed and the server text at index 2 is
                        // toasted.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            AppUtils.showToast(context, result.get(2));
                            // The error code identifier_not_found additionally hides the list
                            // view.
                            if (result.get(0).equals("identifier_not_found"))
                                billListView.setVisibility(View.GONE);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                // Any parse or view error is reported like a failed request, which also empties
                // the list.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the electric task for every other type, except that each row has 8 fields and
     * the third names the row's own bill type.
     */
    public class getBillInquiryListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public List<String> tmpResult = new ArrayList<String>();

        private getBillInquiryListCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Intent... sub) {
            // Both gas types are requested together as a comma-joined pair, so either gas screen
            // lists bills of both kinds.
            if (billType.equals(BillType.BillType_GA.toString()) || billType.equals(BillType.BillType_GA_BILL_ID.toString()))
                result = session.api.getBillInquiryList(session.get("cellphoneNumber"), BillType.BillType_GA + "," + BillType.BillType_GA_BILL_ID);
            else
                result = session.api.getBillInquiryList(session.get("cellphoneNumber"), billType);

            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The list is emptied before the reply is checked, so an error reply leaves an
                // empty list behind.
                billListView.setAdapter(null);
                values.clear();
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (result.size() == 3) {
                            AppUtils.showToast(context, "قبضی ثبت نشده است.");
                            txtSelectBillText.setVisibility(View.GONE);
                            billListView.setVisibility(View.GONE);
                        } else {
                            // Rows of 8 fields from index 3: a reply of 19 entries gives two
                            // bills, from indices 3 to 10 and 11 to 18.
                            for (int i = 3; i < result.size(); i++) {
                                if(tmpResult.size() < 8) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 8) {
                                        // Fields 0 to 2 are strings, the third being the row's
                                        // bill type; 3 to 5 are booleans and 6 and 7 integers.
                                        BillDataItem item = new BillDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2),
                                                Boolean.parseBoolean(tmpResult.get(3)), Boolean.parseBoolean(tmpResult.get(4)),
                                                Boolean.parseBoolean(tmpResult.get(5)), Integer.parseInt(tmpResult.get(6)), Integer.parseInt(tmpResult.get(7)));
                                        values.add(item);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            updateList();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // Unlike the electric task, this one hides the prompt text on every error
                        // reply.
                        txtSelectBillText.setVisibility(View.GONE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            AppUtils.showToast(context, result.get(2));
                            if (result.get(0).equals("identifier_not_found"))
                                billListView.setVisibility(View.GONE);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the edited bill and its schedule settings taken from the activity fields, then either
     * asks for direct-debit OTP verification or reloads the list.
     */
    public class editBillInquiryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private editBillInquiryCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Intent... sub) {
            String type = "";
            // Maps billType to the service type string sent with the edit; a type that matches no
            // branch sends an empty string.
            if (billType.equals(BillType.BillType_EL.toString()))
                type = "bill-power-bill-inquiry";
            else if (billType.equals(BillType.BillType_WA.toString()))
                type = "bill-water-inquiry";
            else if (billType.equals(BillType.BillType_GA.toString()) || billType.equals(BillType.BillType_GA_BILL_ID.toString()))
                type = "bill-gas-inquiry";
            else if (billType.equals(BillType.BillType_MCI.toString()))
                type = "bill-mci-inquiry";
            else if (billType.equals(BillType.BillType_MTN.toString()))
                type = "bill-irancel-inquiry";
            else if (billType.equals(BillType.BillType_RGHTL.toString()))
                type = "bill-rightel-inquiry";
            else if (billType.equals(BillType.BillType_TC.toString()))
                type = "bill-fixed-line-inquiry";
            else if (billType.equals(BillType.BillType_BUILDING_RT.toString()))
                type = "bill-municipal-renovation-toll-inquiry"; //عوراض نوسازی شهرداری
            else if(billType.equals(BillType.BillType_BUILDING_RWT.toString()))
                type = "bill-municipal-renovate-waste-toll-inquiry"; //پسماند شهرداری
            else if(billType.equals(BillType.BillType_BUILDING_BT.toString()))
                type = "bill-municipal-business-toll-inquiry"; //عوارض سالانه کسب و کار
            else if(billType.equals(BillType.BillType_BUILDING_BWT.toString()))
                type = "bill-municipal-business-waste-toll-inquiry"; //دفع پسماند واحد های تجاری

            // identifier, ownerName and the schedule values are whatever editBill or
            // onActivityResult stored last.
            result = session.api.editBillInquiry(session.get("cellphoneNumber"), identifier, billType, ownerName, isScheduledInquiry, scheduleInquiryDayOfMonth, isPayableSchedule, maxAmount, type);

            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                // A null reply throws here and is reported through the catch as a network error.
                if (result.size() > 1) {
                    // Success is the literal "false" at index 1; the reply then carries the OTP
                    // and schedule flags at indices 6 to 8, so a shorter success reply throws into
                    // the catch.
                    if (result.get(1).equals("false")) {
                        isOTP = Boolean.parseBoolean(result.get(6));
                        isScheduledInquiry = Boolean.parseBoolean(result.get(7));
                        isPayableSchedule = Boolean.parseBoolean(result.get(8));

                        // A payable schedule without OTP confirmation opens
                        // VerifyDirectDebitOTPActivity under DIRECT_DEBIT_VERIFY_OTP. Otherwise
                        // the list reloads at once, and because the dialog is not dismissed the
                        // reload's onPreExecute reuses it.
                        if(isPayableSchedule && !isOTP) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, VerifyDirectDebitOTPActivity.class);
                            intent.putExtra("originActivity", "BillListActivity");
                            startActivityForResult(intent, DIRECT_DEBIT_VERIFY_OTP);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else{
                            if (billType.equals(BillType.BillType_EL.toString()))
                                new getElectricBillListCustomTask().execute();
                            else
                                new getBillInquiryListCustomTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            // When ShowErrorMessage does not handle the reply,
                            // MessageScreen.unsuccessfulMessageScreen shows the text at index 2
                            // under the error title string.
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Deletes the electric bill named in the session's BillInfoForDelete entry, then reloads the
     * electric list.
     */
    public class removeElectricBillCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String identifier = "";
        public String nationalCode = "";

        private removeElectricBillCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog.show();
                }
                // BillInfoForDelete holds "#"-joined fields and only the first, the identifier, is
                // used: "A#B" gives "A". If this throws, identifier and nationalCode keep their
                // empty defaults.
                identifier = session.get("BillInfoForDelete").split("#")[0];
                nationalCode = session.get("nationalCode");
                // An empty national code is sent as "0".
                if (nationalCode.equals(""))
                    nationalCode = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... sub) {
            // The cellphone number is passed for both of the first two arguments, as in the
            // electric list call.
            result = session.api.removeElectricBill(session.get("cellphoneNumber"), session.get("cellphoneNumber"), nationalCode, identifier);

            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Success chains straight into a reload without dismissing the dialog; the
                        // reload's onPreExecute finds it showing and creates none.
                        new getElectricBillListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Deletes a bill of any non-electric type by the identifier and type stored in
     * BillInfoForDelete, then reloads that list.
     */
    public class removeBillInquiryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String identifier = "";
        public String type = "";

        private removeBillInquiryCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    progressDialog.show();
                }
                String billInfo = session.get("BillInfoForDelete");
                // The two "#"-separated parts are identifier and type: "A#B" gives identifier "A"
                // and type "B". With no "#" the second lookup throws, type stays empty and the
                // exception is dropped.
                identifier = billInfo.split("#")[0];
                type = billInfo.split("#")[1];
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Intent... sub) {
            result = session.api.removeBillInquiry(session.get("cellphoneNumber"), identifier, type);

            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result.size() > 1) {
                    // Success here is the literal "false", a stricter test than the parseBoolean
                    // used by the electric delete.
                    if (result.get(1).equals("false")) {
                        new getBillInquiryListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Reads the launching screen's extras, shows the help text at once and renders the reply it
     * was given, with 7 fields per row for electric bills and 8 otherwise. billType must be
     * present, since equals is called on it.
     */
    public void getBundleExtra(Bundle extras) {
        result = extras.getStringArrayList("result");
        originActivity = extras.getString("originActivity");

        billType = extras.getString("billType");
        productId = extras.getString("productId");
        helpDescription = extras.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);
        metaData = extras.getString("metaData");
        paymentTypeValues.clear();
        // The payment options become a new list parsed from metaData; the clear only empties the
        // old list object.
        paymentTypeValues = AppUtils.parsePaymentTypes(metaData);

        if (billType.equals(BillType.BillType_EL.toString()))
            showBillList(result, billType, 7);
        else
            showBillList(result, billType, 8);
    }

    /**
     * Binds the views and applies the typefaces; onCreate calls it before any list is filled.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtAddBillText = (TextView) findViewById(R.id.txtAddBillText);
        txtSelectBillText = (TextView) findViewById(R.id.txtSelectBillText);
        txtAddBillText.setTypeface(tf_bold);
        txtSelectBillText.setTypeface(tf);
        imgAddBillIcon = (ImageView) findViewById(R.id.imgAddBillIcon);
        imgAddBillIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));
        billListView = (ListView) findViewById(R.id.billListView);

        addBillLayout = (RelativeLayout) findViewById(R.id.addBillLayout);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // Blur overlay shown while a child screen or error message is in front; onResume hides it
        // again.
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Dispatches on request code: 1 and 2 run the electric and general delete, 3 and 4 may reload
     * after the add screen, 6 and 113 store edited values and send them, 114 reloads, 14 leaves
     * the screen. Except for 114, each acts only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new removeElectricBillCustomTask().execute();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                new removeBillInquiryCustomTask().execute();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Only a true getService extra reloads; otherwise the current list stays as it is.
                if (data.getBooleanExtra("getService", false))
                    new getElectricBillListCustomTask().execute();
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("getService", false))
                    new getBillInquiryListCustomTask().execute();
            }
        } else if (requestCode == 6) {
            // These fields are read only when the edit screen returns a result. Missing
            // integers default to -1.
            if (resultCode == RESULT_OK && data != null) {
            billType = data.getStringExtra("billType");
            identifier = data.getStringExtra("billIdentifier");
            ownerName = data.getStringExtra("ownerName");
            isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
            scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);
            isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
            maxAmount = data.getIntExtra("maxAmount", -1);
            isOTP = data.getBooleanExtra("isOTP", false);

                new editBillInquiryCustomTask().execute();
            }
        } else if (requestCode == ACTIVE_CHANGE_SCHEDULE_INQUIRY_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // Handled like code 6, with switchType also stored; the edit task then reads the
                // same fields.
                switchType = data.getStringExtra("switchType");
                billType = data.getStringExtra("billType");
                identifier = data.getStringExtra("billIdentifier");
                ownerName = data.getStringExtra("ownerName");
                isScheduledInquiry = data.getBooleanExtra("isScheduledInquiry", false);
                scheduleInquiryDayOfMonth = data.getIntExtra("scheduleInquiryDayOfMonth", -1);
                isPayableSchedule = data.getBooleanExtra("isPayableSchedule", false);
                maxAmount = data.getIntExtra("maxAmount", -1);
                isOTP = data.getBooleanExtra("isOTP", false);
                new editBillInquiryCustomTask().execute();
            }
        } else if (requestCode == DIRECT_DEBIT_VERIFY_OTP){
            // The list is reloaded whatever the OTP screen returned, so the state shown always
            // matches the server; the electric list by its own task.
            if (billType.equals(BillType.BillType_EL.toString()))
                new getElectricBillListCustomTask().execute();
            else
                new getBillInquiryListCustomTask().execute();
        } else if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                // Leaves through onBackPressed, so the deep-link splash restart applies here too.
                onBackPressed();
            }
        }
    }

    /**
     * Runs on every return from a child screen: hides the overlay and sets the texts for billType.
     * originActivity must be non-null, which both launch paths ensure; types with no branch keep
     * the layout's texts.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // Coming from PaperBillActivity, only the electric list gets a title.
        if (originActivity.equals("PaperBillActivity")) {
            if (billType.equals(BillType.BillType_EL.toString()))
                txtToolbarText.setText("لیست قبض برق");
        } else if (originActivity.equals("BillActivity")) {
            if (billType.equals(BillType.BillType_EL.toString()))
                txtToolbarText.setText("لیست قبض برق");
            else if (billType.equals(BillType.BillType_WA.toString()))
                txtToolbarText.setText("لیست قبض آب");
            else if (billType.equals(BillType.BillType_GA_BILL_ID.toString())) {
                txtToolbarText.setText("لیست قبض گاز");
                txtAddBillText.setText("ثبت شناسه قبض جدید");
                txtSelectBillText.setText("شناسه قبض خود را انتخاب کنید");
            } else if (billType.equals(BillType.BillType_MCI.toString())) {
                txtToolbarText.setText("لیست قبض همراه اول");
                txtAddBillText.setText("ثبت شماره موبایل جدید");
                txtSelectBillText.setText("شماره موبایل خود را انتخاب کنید");
            } else if (billType.equals(BillType.BillType_MTN.toString())) {
                txtToolbarText.setText("لیست قبض ایرانسل");
                txtAddBillText.setText("ثبت شماره موبایل جدید");
                txtSelectBillText.setText("شماره موبایل خود را انتخاب کنید");
            } else if (billType.equals(BillType.BillType_RGHTL.toString())) {
                txtToolbarText.setText("لیست قبض رایتل");
                txtAddBillText.setText("ثبت شماره موبایل جدید");
                txtSelectBillText.setText("شماره موبایل خود را انتخاب کنید");
            } else if (billType.equals(BillType.BillType_TC.toString())) {
                txtToolbarText.setText("لیست قبض تلفن ثابت");
                txtAddBillText.setText("ثبت شماره تلفن جدید");
                txtSelectBillText.setText("شماره تلفن خود را انتخاب کنید");
            } else if (billType.equals(BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                txtToolbarText.setText("لیست قبض تلفن فناپ تلکام");
                txtAddBillText.setText("ثبت شماره تلفن جدید");
                txtSelectBillText.setText("شماره تلفن خود را انتخاب کنید");
            }
            else if(billType.equals(BillType.BillType_BUILDING_RT.toString()) || billType.equals(BillType.BillType_BUILDING_RWT.toString())){
                if(billType.equals(BillType.BillType_BUILDING_RT.toString())) //عوراض نوسازی شهرداری
                    txtToolbarText.setText("لیست عوارض مسکونی");
                else if(billType.equals(BillType.BillType_BUILDING_RWT.toString())) //پسماند شهرداری
                    txtToolbarText.setText("لیست پسماند مسکونی");
                txtAddBillText.setText("ثبت شماره شناسایی ملک");
                txtSelectBillText.setText("شماره شناسایی ملک خود را انتخاب کنید");
            }
            else if(billType.equals(BillType.BillType_BUILDING_BT.toString()) || billType.equals(BillType.BillType_BUILDING_BWT.toString())){
                if(billType.equals(BillType.BillType_BUILDING_BT.toString())) //عوارض سالانه کسب و کار
                    txtToolbarText.setText("لیست عوارض کسبی");
                else if(billType.equals(BillType.BillType_BUILDING_BWT.toString())) //پسماند شهرداری
                    txtToolbarText.setText("لیست پسماند کسبی");
                txtAddBillText.setText("ثبت شماره شناسایی ملک");
                txtSelectBillText.setText("شماره شناسایی ملک خود را انتخاب کنید");
            }
        }
    }

    /**
     * Opens AddNewBillActivity with the current type and launch data; the request code, 3 for
     * electric and 4 otherwise, decides which list onActivityResult reloads.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addBillLayout) {
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, AddNewBillActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("originActivity", originActivity);
            bundle.putSerializable("billType", billType);
            bundle.putSerializable("helpDescription", helpDescription);
            bundle.putString("metaData", metaData);
            bundle.putSerializable("productId", productId);
            intent.putExtra("BUNDLE", bundle);
            // The same bundle goes in both nested under "BUNDLE" and flattened into the extras, so
            // the receiver can read either form.
            intent.putExtras(bundle);
            if (billType.equals(BillType.BillType_EL.toString())) // نمایش منوی ثبت قبض برق
                startActivityForResult(intent, 3);
            else
                startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Parses a reply already in hand, for getBundleExtra: from index 3 every parameterCount
     * entries become one bill and a short tail is dropped. It appends to values without clearing.
     * Example: 11 entries with parameterCount 8 give one bill from indices 3 to 10.
     */
    public void showBillList(List<String> result, String billType, int parameterCount) {
        List<String> tmpResult = new ArrayList<String>();
        for (int i = 3; i < result.size(); i++) {
            if(tmpResult.size() < parameterCount) {
                tmpResult.add(result.get(i));
                if (tmpResult.size() == parameterCount) {
                    // Electric rows get BillType_EL filled in; other rows take their type from
                    // field 2, matching the two list tasks.
                    BillDataItem item = null;
                    if (billType.equals(BillType.BillType_EL.toString()))
                        item = new BillDataItem(tmpResult.get(0), tmpResult.get(1), BillType.BillType_EL.toString(),
                                Boolean.parseBoolean(tmpResult.get(2)), Boolean.parseBoolean(tmpResult.get(3)),
                                Boolean.parseBoolean(tmpResult.get(4)), Integer.parseInt(tmpResult.get(5)), Integer.parseInt(tmpResult.get(6)));
                    else
                        item = new BillDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2),
                                Boolean.parseBoolean(tmpResult.get(3)), Boolean.parseBoolean(tmpResult.get(4)),
                                Boolean.parseBoolean(tmpResult.get(5)), Integer.parseInt(tmpResult.get(6)), Integer.parseInt(tmpResult.get(7)));
                    values.add(item);
                    tmpResult.clear();
                }
            }
        }
        updateList();
    }

    /**
     * For a deep link with no live MainActivity, the splash screen starts in a new, cleared task,
     * so backing out lands on it; otherwise the screen closes with a slide transition.
     */
    @Override
    public void onBackPressed() {
        if(comeFromDeeplink){
            finish();
            if(MainActivity.activity == null)
                startActivity(new Intent(BillListActivity.this, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }else {
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }
        super.onBackPressed();
    }

    /**
     * Copies the chosen bill into the edit fields and opens AddNewBillActivity with origin
     * "EditBillActivity" under request code 6; the values that come back overwrite these fields
     * before editBillInquiryCustomTask runs.
     */
    public void editBill(BillDataItem value) {
        billType = value.getBillType();
        identifier = value.getBillId();
        ownerName = value.getBillTitle();
        isScheduledInquiry = value.isScheduledPlan();
        scheduleInquiryDayOfMonth = value.getScheduleDayOfMonth();
        isPayableSchedule = value.isScheduledPayable();
        maxAmount = value.getMaxAmount();
        isOTP = value.isOtp();

        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, AddNewBillActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("originActivity", "EditBillActivity");
        bundle.putString("billType", billType);
        bundle.putString("helpDescription", helpDescription);
        bundle.putString("metaData", metaData);
        bundle.putString("productId", productId);
        bundle.putString("identifier", identifier);
        bundle.putString("ownerName", ownerName);
        bundle.putBoolean("isScheduledInquiry", isScheduledInquiry);
        bundle.putInt("scheduleInquiryDayOfMonth", scheduleInquiryDayOfMonth);
        bundle.putBoolean("isPayableSchedule", isPayableSchedule);
        bundle.putInt("maxAmount", maxAmount);
        bundle.putBoolean("isOTP", isOTP);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);

        startActivityForResult(intent, 6);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Builds a new BillInfoAdapter on each call over the shared values, productId and
     * paymentTypeValues, so these must be set first.
     */
    public void updateList() {
        billListView.setVisibility(View.VISIBLE);
        txtSelectBillText.setVisibility(View.VISIBLE);
        BillInfoAdapter adapter = new BillInfoAdapter(activity, context, values, productId, paymentTypeValues);
        billListView.setAdapter(adapter);
    }

    /**
     * Common ending for null, short or unparsable replies: hides the overlay and prompt, empties
     * the list, closes the dialog and toasts the network_failed string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        txtSelectBillText.setVisibility(View.GONE);
        billListView.setAdapter(null);
        values.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
