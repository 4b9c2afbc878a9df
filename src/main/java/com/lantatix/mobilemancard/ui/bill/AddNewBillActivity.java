package com.lantatix.mobilemancard.ui.bill;

import actions.ButtonActionHandler;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen where the user registers a bill identifier (and a name for it) under a bill type.
 * Opened by BillListActivity (add: request codes 3/4, which reload the list when the result
 * carries "getService"; edit: originActivity "EditBillActivity", request code 6, which sends the
 * edit itself from the returned billType/billIdentifier/ownerName and schedule extras) and by
 * BillActivity after a paper bill was read (originActivity "PaperBillActivity", "billingId"), which goes on to the
 * electric bills' list once the bill is added.
 * Adding goes to the server through SessionStore.addBillInquiry, an electric bill through SessionStore.addElectricBill.
 */
public class AddNewBillActivity extends AppCompatActivity {

    public CustomProgressDialog progressDialog;

    public Context context;
    public Activity activity;

    public EditText billIdEditText;
    public EditText ownerNameEditText;
    public Button btnConfirm;

    public Typeface tf, tf_bold;

    public RealtimeBlurView transparentLayout;

    public SessionStore session = SessionStore.instance;

    public String originActivity = "";
    public String billType = "";

    public boolean isScheduledInquiry;
    public int scheduleInquiryDayOfMonth;
    public boolean isPayableSchedule;
    public int maxAmount;
    public boolean isOTP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_bill);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;

        (new ActivityHelper(this)).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClickButton();
            }
        });
    }

    /** The callers put their bundle both under "BUNDLE" and flat into the extras: the flat copy is read. */
    public void getBundleExtra(Bundle extras) {
        if (extras.getString("originActivity") != null) originActivity = extras.getString("originActivity");
        if (extras.getString("billType") != null) billType = extras.getString("billType");

        // A paper bill brings its identifier; an edit brings the bill's identifier and name.
        if (extras.getString("billingId") != null) billIdEditText.setText(extras.getString("billingId"));
        if (extras.getString("identifier") != null) billIdEditText.setText(extras.getString("identifier"));
        if (extras.getString("ownerName") != null) ownerNameEditText.setText(extras.getString("ownerName"));

        isScheduledInquiry = extras.getBoolean("isScheduledInquiry");
        scheduleInquiryDayOfMonth = extras.getInt("scheduleInquiryDayOfMonth");
        isPayableSchedule = extras.getBoolean("isPayableSchedule");
        maxAmount = extras.getInt("maxAmount");
        isOTP = extras.getBoolean("isOTP");

        new HelpDialog(context).show(extras.getString("helpDescription"));
    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        billIdEditText = findViewById(R.id.billIdEditText);
        ownerNameEditText = findViewById(R.id.ownerNameEditText);
        billIdEditText.setTypeface(tf_bold);
        ownerNameEditText.setTypeface(tf_bold);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void confirmClickButton() {
        if (billIdEditText.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(context, getString(R.string.add_new_bill_enter_id));
        } else if (originActivity.equals("EditBillActivity")) {
            // BillListActivity sends the edit with what comes back here.
            Intent sendData = new Intent();
            sendData.putExtra("billType", billType);
            sendData.putExtra("billIdentifier", billIdEditText.getText().toString().trim());
            sendData.putExtra("ownerName", AppUtils.normalizeText(ownerNameEditText.getText().toString()));
            sendData.putExtra("isScheduledInquiry", isScheduledInquiry);
            sendData.putExtra("scheduleInquiryDayOfMonth", scheduleInquiryDayOfMonth);
            sendData.putExtra("isPayableSchedule", isPayableSchedule);
            sendData.putExtra("maxAmount", maxAmount);
            sendData.putExtra("isOTP", isOTP);
            setResult(RESULT_OK, sendData);
            onBackPressed();
        } else {
            new addBillInquiryCustomTask().execute();
        }
    }

    public class addBillInquiryCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> billList;
        public String billId;
        public String ownerName;

        private addBillInquiryCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                billId = billIdEditText.getText().toString().trim();
                ownerName = AppUtils.normalizeText(ownerNameEditText.getText().toString());
            } catch (Exception ex) {}
        }

        @Override
        public Void doInBackground(Void... voids) {
            String user = session.getString("cellphoneNumber");
            // An electric bill goes on the user's electric bills (eBill/add), which the list reads from eBill/list.
            if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
                result = session.addElectricBill(user, user, session.getString("nationalCode").isEmpty() ? "0" : session.getString("nationalCode"),
                        new String[]{billId}, new String[]{ownerName});
            else
                result = session.addBillInquiry(user, ownerName, billId, billType);
            if (originActivity.equals("PaperBillActivity") && result != null && result.size() > 1 && result.get(1).equals("false"))
                billList = session.getElectricBillList(user, user);
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            try {
                if (result != null && result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (result.get(1).equals("false")) {
                        // The list screen reloads its bills when "getService" comes back.
                        Intent sendData = new Intent();
                        sendData.putExtra("getService", true);
                        setResult(RESULT_OK, sendData);
                        if (billList != null && billList.size() > 1) showBillList(billList);
                        onBackPressed();
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkErrorMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /** A paper bill's list: the electric bills' list, with the electric service the main screen listed (its product and payment types). */
    public void showBillList(List<String> billList) {
        Intent intent = new Intent(context, BillListActivity.class);
        intent.putExtra("originActivity", originActivity);
        intent.putExtra("billType", billType);
        intent.putStringArrayListExtra("result", new ArrayList<>(billList));
        ServicesDataItem item = ButtonActionHandler.find(billType);
        if (item != null) {
            intent.putExtra("productId", item.getProductId());
            intent.putExtra("helpDescription", item.getHelpDescription());
            intent.putExtra("metaData", item.getMetaData());
        }
        startActivity(intent);
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
