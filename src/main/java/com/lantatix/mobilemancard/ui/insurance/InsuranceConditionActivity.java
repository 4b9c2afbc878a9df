/*
 * Shows an insurance product's general conditions as HTML and makes the user accept them before
 * moving on to payment. The conditions, product and price details come from the intent extras.
 * Confirming with the checkbox ticked starts a gift-list request for the product, and a non-empty
 * answer opens PaymentActivity with all those details in a bundle. A loan-grantor task and a
 * loan-plan task can also be chained; each of them ends by opening PaymentActivity with the lists
 * it gathered. The three tasks share progressDialog, the blur overlay and the result lists, and
 * showNetworkErrorMessage handles every empty reply.
 */
package com.lantatix.mobilemancard.ui.insurance;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuranceConditionActivity extends AppCompatActivity {

    public Button btnNextPage;
    public TextViewEx txtGeneralCondition;
    public TextView txtAcceptConditionText;
    public CheckBox acceptConditionCheckBox;
    public Typeface tf, tf_bold;
    /**
     * productName, productId and prepaymentAmount start as null, and the others as "". The three
     * installment fields are filled only when hasInstallments is "true".
     */
    public String condition = "", productName, productId, branchName = "", duration = "", logoURL = "", title = "", hasInstallments = "", finalAmount = "", installmentTitle = "", installmentFinalAmount = "", prepaymentAmount;
    /**
     * Stays -1 until the extras are read. After that, Bundle.getInt gives 0 if the key is absent.
     */
    public int requestId = -1;
    public SessionStore uiState = SessionStore.instance;
    public RealtimeBlurView transparentLayout;
    public LinearLayout activityLayout;
    /**
     * Filled by the gift task and passed to PaymentActivity under "giftResult". Because the field
     * is created as an ArrayList and only cleared or appended to, the ArrayList cast there holds.
     */
    public List<String> giftResult = new ArrayList<>();
    /**
     * The grantor and plan lists go into the bundle with putSerializable, which works because
     * ArrayList is Serializable. They stay empty unless the loan tasks have run.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public Activity activity;
    public Context context;
    /**
     * Shared by the three tasks. Null means no dialog is owned. Each dismiss path resets it to
     * null, so the next request creates a fresh dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Set when a gift request starts and cleared in its callback. This keeps extra taps from
     * starting a second request while one is in flight.
     */
    private boolean giftRequestPending = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    public void confirmClickButton() {
        // There are three cases. Unchecked shows a fixed message and sends nothing. Checked with
        // no pending request starts the gift task. Checked with a request pending does nothing.
        if (!acceptConditionCheckBox.isChecked()) {
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0631\u0627\u06cc\u0637 \u0631\u0627 \u0645\u0637\u0627\u0644\u0639\u0647 \u06a9\u0631\u062f\u0647 \u0648 \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0646\u06cc\u062f.");
        } else if (!giftRequestPending) {
            giftRequestPending = true;
            new getGiftCustomTask().execute();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_condition);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        context = this;
        activity = this;

        ActivityHelper mTracker = new ActivityHelper(InsuranceConditionActivity.this);
        mTracker.init();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must come before getBundleExtra, which writes the conditions into
        // txtGeneralCondition.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The positions are read once here and reused for every touch. The release test accepts
        // eventX from initialX to initialX + width; for example, with initialX = 0 and width =
        // 300, any x from 0 to 300 counts.
        final float initialX = btnNextPage.getX();
        final float initialY = btnNextPage.getY();
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float eventX = event.getX();
                final float eventY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The background switches only on down and up. Move and other actions
                        // leave the current drawable as it is.
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only confirm when the finger is released inside the button
                        if (eventX >= initialX && eventX <= (initialX + btnNextPage.getWidth()) && eventY >= initialY && eventY <= (initialY + btnNextPage.getHeight())) {
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs after this listener.
                return false;
            }
        });


        txtAcceptConditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label text toggles the checkbox, giving the whole sentence the same
                // effect as the box itself.
                acceptConditionCheckBox.setChecked(!(acceptConditionCheckBox.isChecked()));
            }
        });

    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtGeneralCondition = (TextViewEx) findViewById(R.id.txtGeneralCondition);
        txtGeneralCondition.setTypeface(tf);
        txtAcceptConditionText = (TextView) findViewById(R.id.txtAcceptConditionText);
        txtAcceptConditionText.setTypeface(tf);
        acceptConditionCheckBox = (CheckBox) findViewById(R.id.acceptConditionCheckBox);
        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * hasInstallments must be present, because equals is called on it directly. The installment
     * fields are read only in the "true" case.
     */
    public void getBundleExtra(Bundle extras) {
        condition = extras.getString("generalCondition");
        requestId = extras.getInt("requestId");
        branchName = extras.getString("branchName");
        duration = extras.getString("duration");
        logoURL = extras.getString("logoURL");
        title = extras.getString("title");
        hasInstallments = extras.getString("hasInstallments");
        finalAmount = extras.getString("finalAmount");
        if (hasInstallments.equals("true")) {
            installmentTitle = extras.getString("installmentTitle");
            installmentFinalAmount = extras.getString("installmentFinalAmount");
            prepaymentAmount = extras.getString("prepaymentAmount");
        }
        // Html.FROM_HTML_MODE_LEGACY needs API 24 or higher. The parsed markup is what the
        // justified text view shows.
        txtGeneralCondition.setText(Html.fromHtml(condition, Html.FROM_HTML_MODE_LEGACY));
        productName = extras.getString("productName");
        productId = extras.getString("productId");
    }


    @Override
    public void onResume() {
        super.onResume();

        // The overlay is made visible just before PaymentActivity starts. Hiding it here clears
        // the blur when the user comes back to this screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Fetches loan grantors and parses the reply with CreditViewUpdater. If at least one grantor
     * is found, it chains to the loan-plan task, which opens payment. Otherwise it opens
     * PaymentActivity itself with empty loan lists. An empty raw reply ends in the network error
     * path.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        /**
         * Holds the group being built. It is emptied only when it reaches six entries, so a short
         * trailing group stays here.
         */
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() {}

        public void execute() {
            asyncClass.new LoanGrantorListTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> loanGrantorListResult) {
            // The list is cleared first, so a repeated callback replaces the grantors instead of
            // duplicating them.
            loanGrantorValues.clear();
            if (loanGrantorListResult.size() > 0) {
                data = updateViewUIClass.parseLoanGrantorList(loanGrantorListResult);
                // Every six entries describe one loan grantor
                for (int i = 0; i < data.size(); i++) {
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 6) {
                            // Fields 1 and 2 must be integer strings, or Integer.parseInt throws
                            // NumberFormatException. Fields 0, 3, 4 and 5 are kept as text.
                            LoanGrantorDataItem loanGrantorItem = new LoanGrantorDataItem(tmpData.get(0), Integer.parseInt(tmpData.get(1)), Integer.parseInt(tmpData.get(2)), tmpData.get(3), tmpData.get(4), tmpData.get(5));
                            loanGrantorValues.add(loanGrantorItem);
                            tmpData.clear();
                        }
                    }
                }
                if (loanGrantorValues.size() > 0) {
                    new loanPlanListCustomTask().execute();
                } else {
                    // The dialog is dismissed only on this branch. On the other branch it stays
                    // open until the loan-plan task finishes.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                    intent.putExtra("BUNDLE", bundle);
                    bundle.putString("originActivity", "InsuranceActivity");
                    bundle.putString("productId", productId);
                    bundle.putString("productName", productName);
                    bundle.putInt("requestId", requestId);
                    bundle.putString("branchName", branchName);
                    bundle.putString("duration", duration);
                    bundle.putString("logoURL", logoURL);
                    bundle.putString("title", title);
                    bundle.putString("hasInstallments", hasInstallments);
                    // With installments, "invoiceAmount" takes prepaymentAmount and
                    // "prepaymentAmount" takes installmentFinalAmount. Without them,
                    // "invoiceAmount" takes finalAmount. Each value must parse as an int.
                    if (hasInstallments.equals("true")) {
                        bundle.putInt("invoiceAmount", Integer.parseInt(prepaymentAmount));
                        bundle.putInt("prepaymentAmount", Integer.parseInt(installmentFinalAmount));
                        bundle.putString("installmentTitle", installmentTitle);
                    } else {
                        bundle.putInt("invoiceAmount", Integer.parseInt(finalAmount));
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches loan plans with an empty string argument and groups the parsed reply in fours into
     * LoanPlanDataItem objects. It then opens PaymentActivity with those plans and with the
     * grantors collected by the previous task.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {}

        public void execute() {
            // The empty string is passed as the single execute argument of LoanPlanListTask.
            asyncClass.new LoanPlanListTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> loanPlanListResult) {
            loanPlanValues.clear();
            if (loanPlanListResult.size() > 0) {
                // The dialog is closed before parsing, so it is gone before the next screen opens.
                // On an empty reply, showNetworkErrorMessage closes it instead.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                data = updateViewUIClass.parseLoanPlanList(loanPlanListResult);
                // Every four entries describe one loan plan
                for (int i = 0; i < data.size(); i++) {
                    // Every four entries make one plan, and a trailing partial group stays in
                    // tmpData. For example, nine parsed entries give two plans.
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 4) {
                            LoanPlanDataItem loanPlanItem = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1), tmpData.get(2), tmpData.get(3));
                            loanPlanValues.add(loanPlanItem);
                            tmpData.clear();
                        }
                    }
                }
                // This bundle carries the same keys as the one built in the gift task, so
                // PaymentActivity receives one layout of extras whichever task opens it.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("originActivity", "InsuranceActivity");
                bundle.putString("productId", productId);
                bundle.putString("productName", productName);
                bundle.putInt("requestId", requestId);
                bundle.putString("branchName", branchName);
                bundle.putString("duration", duration);
                bundle.putString("logoURL", logoURL);
                bundle.putString("title", title);
                bundle.putString("hasInstallments", hasInstallments);
                if (hasInstallments.equals("true")) {
                    bundle.putInt("invoiceAmount", Integer.parseInt(prepaymentAmount));
                    bundle.putInt("prepaymentAmount", Integer.parseInt(installmentFinalAmount));
                    bundle.putString("installmentTitle", installmentTitle);
                } else {
                    bundle.putInt("invoiceAmount", Integer.parseInt(finalAmount));
                }
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the product id as a one-element array to GiftListTask. A non-empty reply is copied
     * into giftResult and opens PaymentActivity with the full set of product and price extras. An
     * empty reply shows the network error.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public String[] giftList;
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getGiftCustomTask() {}

        public void execute() {
            // The dialog is reused if one is already open, so a repeated call does not stack
            // dialogs, although the request is sent again.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // The request names only productId. If the extras lacked "productId", the array holds
            // null.
            giftList = new String[]{productId};
            asyncClass.new GiftListTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> getGiftListResult) {
            // Cleared before the reply is inspected, so both the success path and the error path
            // let the user confirm again.
            giftRequestPending = false;
            giftResult.clear();
            if (getGiftListResult.size() > 0) {
                // Because the list was just cleared, inserting at index 0 is the same as appending
                // the whole reply.
                giftResult.addAll(0, getGiftListResult);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The blur overlay covers this screen during the transition. onResume hides it
                // again when the user returns.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("originActivity", "InsuranceActivity");
                bundle.putString("productId", productId);
                bundle.putString("productName", productName);
                bundle.putInt("requestId", requestId);
                bundle.putString("branchName", branchName);
                bundle.putString("duration", duration);
                bundle.putString("logoURL", logoURL);
                bundle.putString("title", title);
                bundle.putString("hasInstallments", hasInstallments);
                if (hasInstallments.equals("true")) {
                    bundle.putInt("invoiceAmount", Integer.parseInt(prepaymentAmount));
                    // The same amount mapping as in the loan tasks. A null or non-numeric
                    // installment value makes Integer.parseInt throw before startActivity is
                    // reached.
                    bundle.putInt("prepaymentAmount", Integer.parseInt(installmentFinalAmount));
                    bundle.putString("installmentTitle", installmentTitle);
                } else {
                    bundle.putInt("invoiceAmount", Integer.parseInt(finalAmount));
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // The slide-up pair animates PaymentActivity in over this screen, the reverse of
                // the slide used by onBackPressed.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared error path for an empty reply from any of the three tasks. It hides the overlay,
     * closes and forgets the dialog, then shows the network_failed string resource.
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
