/*
 * Collects an ETF purchase amount in toman, checks it and hands it to the payment screen. onCreate
 * builds the views and reads the limits passed in the starting intent, which are in rial and shown
 * divided by ten. It also attaches a watcher that reformats the field as the user types, and a
 * touch listener that calls confirmClickButton when a press ends over the button. A valid amount
 * is stored in rial in enteredAmount and starts getGiftCustomTask, whose callback opens
 * PaymentActivity with the gift list, the loan grantor and plan lists and the rial amount. The
 * inner task classes share progressDialog and the result lists with the activity, and each empty
 * server result goes through showNetworkErrorMessage.
 */
package com.lantatix.mobilemancard.ui.etf;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class ETFAmountActivity extends AppCompatActivity {
    
    public Context context;
    /**
     * Static reference to the latest instance, reassigned in each onCreate and passed to
     * AppUtils.hideKeyboard in confirmClickButton.
     */
    public static Activity activity;
    public EditText etfAmountEditText;
    public Button btnConfirmETFAmount;
    public TextView txtFee;
    public RealtimeBlurView transparentLayout;
    public TextView txtETFMaxAmount;
    public TextView txtPurchasedAmount;
    public TextView txtETFRemainAmount;
    public TextView txtETFMaxAmountText;
    public TextView txtPurchasedAmountText;
    public TextView txtETFRemainAmountText;
    public TextView txtAttentionText;
    public TextView txtEnterETFAmountText;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Shared by the activity and the task classes. Null means no dialog is up, so
     * getGiftCustomTask.execute creates one, and every dismissal sets it back to null.
     */
    public CustomProgressDialog progressDialog = null;
    /**
     * Holds the field text until confirmClickButton rewrites it as the rial amount, e.g. "30,000"
     * becomes "300000". The task callbacks parse it for invoiceAmount.
     */
    public String enteredAmount;
    /**
     * These limits are read from the starting intent in rial and stay 0 when no extras arrive.
     */
    public int usedAmount;
    public int remainedAmount;
    public int etfMaxPurchaseAmount;
    public String productId;
    public String etfReceiptPaymentMessage;
    /**
     * Filled by the task callbacks and sent to PaymentActivity. They must stay ArrayList instances
     * because the callbacks cast them to ArrayList and Serializable.
     */
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    public SessionStore themeMode = SessionStore.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etf_amount);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;
        new ActivityHelper(this).init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // initUI must run before getBundleExtra and before the listeners are attached, because
        // both use the views it looks up.
        initUI();
        Bundle bundle = getIntent().getExtras();
        // Without extras the limits stay 0 and the summary views keep whatever text the layout
        // gives them.
        if (bundle != null) {
            getBundleExtra(bundle);
        }
        etfAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Detach first, because the setText below would otherwise re-enter
                    // afterTextChanged for its own edit.
                    etfAmountEditText.removeTextChangedListener(this);
                    String input = s.toString();
                    // Strip the separators the previous pass inserted, so "12,345" parses as 12345
                    // and is reformatted with the new digit included.
                    if (input.contains(",")) {
                        input = input.replaceAll(",", "");
                    }
                    if (input.length() > 0) {
                        // The LengthFilter caps the field at 10 characters, so ten digits above
                        // 2147483647 throw NumberFormatException here; the catch then reattaches
                        // the listener so later edits are still formatted.
                        int inp = Integer.parseInt(input);
                        etfAmountEditText.setText(AppUtils.formatAmount(inp));
                        // Replacing the text would move the cursor, so it is put back at the end.
                        etfAmountEditText.setSelection(etfAmountEditText.getText().length());
                        txtFee.setVisibility(View.VISIBLE);
                    } else {
                        txtFee.setVisibility(View.INVISIBLE);
                    }
                    // The watcher is reattached before the limit check, so the setText("") below
                    // also runs through it. That pass marks txtFee INVISIBLE before the next
                    // statement sets it GONE.
                    etfAmountEditText.addTextChangedListener(this);
                    String amount = etfAmountEditText.getText().toString();
                    // The limit is checked only when the displayed text is exactly nine
                    // characters, e.g. "1,500,000". Those digits are compared with
                    // etfMaxPurchaseAmount, and above it the field is cleared and the cap is
                    // shown.
                    if (amount.length() == 9) {
                        int intAmount = Integer.parseInt(amount.replace(",", ""));
                        if (intAmount > etfMaxPurchaseAmount) {
                            etfAmountEditText.setText("");
                            txtFee.setVisibility(View.GONE);
                            AppUtils.showMessage(context, "تا سقف مبلغ " + etfMaxPurchaseAmount + " تومان می توانید وارد کنید.");
                        }
                    }
                } catch (NumberFormatException e) {
                    // A parse failure can happen before or after the reattach above. Removing and
                    // then adding the listener leaves exactly one registration either way, and the
                    // text stays as typed.
                    e.printStackTrace();
                    etfAmountEditText.removeTextChangedListener(this);
                    etfAmountEditText.addTextChangedListener(this);
                }
            }
        });
        // The button position is read once here, in parent coordinates, and used as the bounds for
        // every later touch.
        float btnConfirmETFAmountx = btnConfirmETFAmount.getX();
        float btnConfirmETFAmounty = btnConfirmETFAmount.getY();
        btnConfirmETFAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These event coordinates are relative to the button itself.
                float x = event.getX();
                float y = event.getY();
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmETFAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release within the bounds confirms, while every release restores
                        // the normal background.
                        if (x >= btnConfirmETFAmountx && x <=(btnConfirmETFAmountx + btnConfirmETFAmount.getWidth()) && y >= btnConfirmETFAmounty && y <= (btnConfirmETFAmounty + btnConfirmETFAmount.getHeight())){
                            confirmClickButton();
                        }
                        btnConfirmETFAmount.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // also runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that the task callbacks show just before starting PaymentActivity, so
        // returning reveals the form again.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // tf_bold is set by initUI during onCreate, which runs before the first onResume.
        txtToolbarText.setTypeface(tf_bold);
    }

    private void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        // txt(s)
        txtETFMaxAmount = findViewById(R.id.txtETFMaxAmount);
        txtPurchasedAmount = findViewById(R.id.txtPurchasedAmount);
        txtETFRemainAmount = findViewById(R.id.txtETFRemainAmount);
        txtETFMaxAmount.setTypeface(tf_bold);
        txtPurchasedAmount.setTypeface(tf_bold);
        txtETFRemainAmount.setTypeface(tf_bold);
        txtETFMaxAmountText = findViewById(R.id.txtETFMaxAmountText);
        txtPurchasedAmountText = findViewById(R.id.txtPurchasedAmountText);
        txtETFRemainAmountText = findViewById(R.id.txtETFRemainAmountText);
        txtETFMaxAmountText.setTypeface(tf_bold);
        txtPurchasedAmountText.setTypeface(tf_bold);
        txtETFRemainAmountText.setTypeface(tf_bold);
        txtAttentionText = findViewById(R.id.txtAttentionText);
        txtAttentionText.setTypeface(tf);
        txtEnterETFAmountText = findViewById(R.id.txtEnterETFAmountText);
        txtEnterETFAmountText.setTypeface(tf);
        txtFee = findViewById(R.id.txtFee);
        txtFee.setTypeface(tf);
        // edt(s)
        etfAmountEditText = findViewById(R.id.etfAmountEditText);
        etfAmountEditText.setTypeface(tf_bold);
        // The cap also counts separators, because the watcher writes the formatted text back into
        // this field.
        etfAmountEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        // btn(s)
        btnConfirmETFAmount = findViewById(R.id.btnConfirmETFAmount);
        btnConfirmETFAmount.setTypeface(tf_bold);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void confirmClickButton() {
        try {
            enteredAmount = etfAmountEditText.getText().toString();
            if (enteredAmount.length() > 0) {
                if (enteredAmount.contains(",")) {
                    enteredAmount = enteredAmount.replace(",", "");
                }
                // entered in toman, stored in rial
                enteredAmount = String.valueOf(Integer.parseInt(enteredAmount) * 10);
                // Worked cases in rial: "0" gives 0 and the zero message. 5,000 toman gives 50000,
                // which is below 100000, so the minimum message. 25,000 gives 250000 with
                // remainder 50000, so the multiple-of-10,000 message. 30,000 gives 300000 and
                // starts the gift request.
                if (Integer.parseInt(enteredAmount) != 0) {
                    if (Integer.parseInt(enteredAmount) >= 100000) {
                        if (Integer.parseInt(enteredAmount) % 100000 == 0) {
                            // The request runs in the background, and its callback, not this
                            // method, moves on to PaymentActivity.
                            new getGiftCustomTask().execute();
                            AppUtils.hideKeyboard(activity);
                        } else {
                            AppUtils.showMessage(context,"مبلغ وارد شده باید مضربی از 10,000 تومان باشد.");
                        }
                    } else {
                        AppUtils.showMessage(context,"حداقل مبلغ مجاز 10,000 تومان می\u200cباشد.");
                    }
                } else {
                    AppUtils.showMessage(context,"مبلغ وارد شده باید بیشتر از 0 تومان باشد.");
                }
            } else {
                AppUtils.showMessage(context,getString(R.string.please_enter_amount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish, this sets the animation used as this screen closes.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void getBundleExtra(Bundle bundle) {
        // Missing int keys read as 0 and missing strings as null. The amounts arrive in rial and
        // are shown in toman by integer division, e.g. 1234567 rial becomes 123456 before
        // formatting.
        usedAmount = bundle.getInt("usedAmount");
        remainedAmount = bundle.getInt("remainedAmount");
        etfMaxPurchaseAmount = bundle.getInt("etfMaxPurchaseAmount");
        productId = bundle.getString("productId");
        etfReceiptPaymentMessage = bundle.getString("etfReceiptPaymentMessage");
        txtETFMaxAmount.setText(AppUtils.formatAmount(etfMaxPurchaseAmount / 10) + " تومان");
        txtPurchasedAmount.setText(AppUtils.formatAmount(usedAmount / 10) + " تومان");
        txtETFRemainAmount.setText(AppUtils.formatAmount(remainedAmount / 10) + " تومان");
    }

    /**
     * Requests the gifts for productId and, when any come back, opens PaymentActivity with them.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {}

        public void execute() {
            // A dialog still up from an earlier request is reused rather than stacked.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // The product id is sent as the only element of the request list.
            giftList = new String[]{productId};
            asyncClass.new GetGiftTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            giftResult.clear();
            // An empty list is treated as a network failure.
            if (result.size() > 0) {
                giftResult.addAll(0, result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The overlay covers the form during the transition, and onResume hides it again.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                // The bundle is attached both nested under "BUNDLE" and merged into the top-level
                // extras, so PaymentActivity can read the lists either way.
                intent.putExtra("BUNDLE",bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "ETFAmountActivity");
                // productId goes out empty. The receipt message is passed as the product name and
                // the rial amount as invoiceAmount.
                intent.putExtra("productId", "");
                intent.putExtra("productName", etfReceiptPaymentMessage);
                intent.putExtra("invoiceAmount", Integer.parseInt(enteredAmount));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches loan grantors. When any are parsed it chains to loanPlanListCustomTask; otherwise it
     * opens PaymentActivity directly with an empty grantor list.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<String>();

        private loanGrantorListCustomTask() {}

        public void execute() {
            asyncClass.new LoanGrantorListTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            loanGrantorValues.clear();
            if (result.size() > 0) {
                // The parsed result is a flat list in which every six consecutive strings make one
                // LoanGrantorDataItem, with the second and third parsed as ints. For example, 13
                // strings give two items and leave the last one in tmpData unused.
                data = updateViewUIClass.parseLoanGrantorData(result);
                for (int index = 0; index < data.size(); index++) {
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(index));
                        if (tmpData.size() == 6) {
                            loanGrantorValues.add(new LoanGrantorDataItem(tmpData.get(0), Integer.parseInt(tmpData.get(1)), Integer.parseInt(tmpData.get(2)), tmpData.get(3), tmpData.get(4), tmpData.get(5)));
                            tmpData.clear();
                        }
                    }
                }
                if (loanGrantorValues.size() > 0) {
                    // The progress dialog stays up through this second request, and
                    // loanPlanListCustomTask dismisses it.
                    new loanPlanListCustomTask().execute();
                } else {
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
                    intent.putExtras(bundle);
                    intent.putExtra("originActivity", "ETFAmountActivity");
                    intent.putExtra("productId", "");
                    intent.putExtra("productName", etfReceiptPaymentMessage);
                    intent.putExtra("invoiceAmount", Integer.parseInt(enteredAmount));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches loan plans and then opens PaymentActivity with the grantors and plans gathered so
     * far.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<String>();

        private loanPlanListCustomTask() {}

        public void execute() {
            asyncClass.new LoanPlanListTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> result) {
            loanPlanValues.clear();
            if (result.size() > 0) {
                // The dialog is dismissed as soon as a non-empty result arrives, before parsing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Every four consecutive strings make one LoanPlanDataItem. For example, 10
                // strings give two items and the last two are left in tmpData.
                data = updateViewUIClass.parseLoanPlanData(result);
                for (int index = 0; index < data.size(); index++) {
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(index));
                        if (tmpData.size() == 4) {
                            loanPlanValues.add(new LoanPlanDataItem(tmpData.get(0), tmpData.get(1), tmpData.get(2), tmpData.get(3)));
                            tmpData.clear();
                        }
                    }
                }
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE",bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "ETFAmountActivity");
                intent.putExtra("productId", "");
                intent.putExtra("productName", etfReceiptPaymentMessage);
                intent.putExtra("invoiceAmount", Integer.parseInt(enteredAmount));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                // An empty plan list is reported as a network failure even when grantors were
                // found, and PaymentActivity is not opened.
                showNetworkErrorMessage();
            }
        }
    }

    public void showNetworkErrorMessage() {
        // Hides the overlay and resets progressDialog to null, so the next confirm creates a fresh
        // dialog.
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
