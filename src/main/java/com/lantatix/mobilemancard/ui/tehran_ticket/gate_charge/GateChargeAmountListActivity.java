/*
 * Shows a list of predefined gate-charge vouchers and lets the user enter a custom charge amount.
 * The vouchers come from a string list passed in the launching intent and are shown through an
 * adapter. A text watcher reformats the amount as it is typed and shows or hides the buy button.
 * Releasing a press on the buy button runs a callback task keyed by productId; a non-empty result
 * opens PaymentActivity with the amount times ten. Tapping the purchased-vouchers text fetches the
 * user's vouchers in the background and opens a report or an error screen. Both tasks share the
 * progressDialog field, and transparentLayout is shown before each launch and hidden again in
 * onResume.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargePredefinedVoucherDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TehranTicketGateChargePredefinedVoucherInfoAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class GateChargeAmountListActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public RealtimeBlurView transparentLayout;

    public CustomProgressDialog progressDialog;
    public SessionStore api;
    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Filled by getGiftCustomTask with the task result and forwarded to PaymentActivity under the
     * key giftResult.
     */
    public List<String> giftResult = new ArrayList<>();

    /**
     * These two lists are sent to PaymentActivity as serializable extras under loanGrantor and
     * loanPlan.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    public List<String> result = new ArrayList<>();
    /**
     * displayChargeList appends to this list without clearing it, so each call adds its vouchers
     * after any already held.
     */
    public List<TehranTicketGateChargePredefinedVoucherDataItem> values = new ArrayList<>();
    public String productId;
    public String cardSerial;

    public TextView txtViewPurchasedOnewayTickets;
    public TextView txtChargeAmountText;
    public TextView txtChargeAmountFee;
    public EditText chargeAmountEditText;
    public Button btnBuyGateCharge;
    public ListView gateChargeAmountListView;

    public GateChargeAmountListActivity() {
        // The session store is taken from the shared instance when the activity is constructed,
        // before onCreate runs.
        api = SessionStore.instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_charge_amount_list);
        // Portrait is forced only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The keyboard stays hidden when the screen opens, and the window resizes when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI has to run before getBundleExtra and before the listeners are attached, because
        // both use the views it looks up.
        initUI();

        Bundle bundle = getIntent().getExtras();
        // Without extras, result stays an empty list and no adapter is set on the list view.
        if (bundle != null)
            getBundleExtra(bundle);

        chargeAmountEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // The listener is detached first because the setText below would otherwise
                    // call afterTextChanged again from inside itself.
                    chargeAmountEditText.removeTextChangedListener(this);
                    String v = s.toString();
                    // Commas from the previous formatting are removed so the text parses as a
                    // plain integer, for example 1,2500 after one more digit becomes 12500.
                    if (v.contains(","))
                        v = v.replaceAll(",", "");

                    if (v.length() > 0) {
                        int value = Integer.parseInt(v);
                        chargeAmountEditText.setText(AppUtils.formatAmount(value));
                        // setText moves the cursor, so it is put back at the end of the formatted
                        // text.
                        chargeAmountEditText.setSelection(chargeAmountEditText.getText().length());

                        // The limit is Integer.MAX_VALUE / 10 = 214748364, so 214748364 keeps the
                        // button visible and 214748365 hides it.
                        int visibility = value <= Integer.MAX_VALUE / 10 ? View.VISIBLE : View.INVISIBLE;
                        btnBuyGateCharge.setVisibility(visibility);
                        txtChargeAmountFee.setVisibility(visibility);
                    } else {
                        // An empty field hides the button and the fee text.
                        btnBuyGateCharge.setVisibility(View.INVISIBLE);
                        txtChargeAmountFee.setVisibility(View.INVISIBLE);

                    }
                    // When parseInt throws, for example on a value above Integer.MAX_VALUE, the
                    // catch hides the button and re-attaches the listener so later edits are still
                    // reformatted.
                    chargeAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    btnBuyGateCharge.setVisibility(View.INVISIBLE);
                    txtChargeAmountFee.setVisibility(View.INVISIBLE);
                    chargeAmountEditText.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Taken once in onCreate, before the first layout pass. onTouch compares them with event
        // coordinates, which are relative to the button.
        final float viewX = btnBuyGateCharge.getX();
        final float viewY = btnBuyGateCharge.getY();

        btnBuyGateCharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed background is set on down and the normal one is restored on
                        // every up, whether or not the release is inside the bounds.
                        btnBuyGateCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= viewX + btnBuyGateCharge.getWidth())
                            if (y >= viewY && y <= viewY + btnBuyGateCharge.getHeight()) {
                                // The formatted text is stripped of commas and parsed again here.
                                // A zero amount only shows a message and starts no task.
                                if (Integer.parseInt(chargeAmountEditText.getText().toString().replace(",", "")) == 0) {
                                    AppUtils.showMessage(context, "مبلغ وارد شده باید بیشتر از 0 تومان باشد.");
                                } else {
                                    // Each accepted tap starts a new task instance.
                                    new getGiftCustomTask().execute();
                                }
                            }
                        btnBuyGateCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                // Returning false leaves the event to the button's normal touch handling.
                return false;
            }
        });

        txtViewPurchasedOnewayTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new background task is created for each click, since an AsyncTask can be
                // executed only once.
                new gateChargeGetUserChargeVouchersCustomTask().execute();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animation is applied after finish so it covers the closing of this screen.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is shown just before another activity is started, and it is hidden here when
        // the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void getBundleExtra(Bundle bundle) {
        // The whole response list is kept. Only entries from index 3 on are turned into vouchers.
        result = bundle.getStringArrayList("result");
        cardSerial = bundle.getString("cardSerial");
        productId = bundle.getString("productId");
        displayChargeList(result);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtViewPurchasedOnewayTickets = findViewById(R.id.txtViewPurchasedOnewayTickets);
        txtViewPurchasedOnewayTickets.setTypeface(tf_bold);
        txtViewPurchasedOnewayTickets.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_ticket),
                null);

        txtChargeAmountText = findViewById(R.id.txtChargeAmountText);
        txtChargeAmountFee = findViewById(R.id.txtChargeAmountFee);

        txtChargeAmountText.setTypeface(tf);
        txtChargeAmountFee.setTypeface(tf_bold);

        chargeAmountEditText = findViewById(R.id.chargeAmountEditText);
        chargeAmountEditText.setTypeface(tf_bold);

        btnBuyGateCharge = findViewById(R.id.btnBuyGateCharge);
        btnBuyGateCharge.setTypeface(tf_bold);

        gateChargeAmountListView = findViewById(R.id.gateChargeAmountListView);

        transparentLayout = findViewById(R.id.transparentLayout);

    }


    /**
     * Entries are grouped four at a time from index 3, and the fourth is parsed as an int. For a
     * list of 11 entries, indices 3–6 and 7–10 give two vouchers. For 13 entries, indices 11 and
     * 12 form an incomplete group that is dropped.
     */
    public void displayChargeList(List<String> response) {
        // Voucher entries start at index 3, four fields per voucher
        List<String> gateChargeResults = new ArrayList<>();
        for (int i = 3; i < response.size(); i++) {
            if (gateChargeResults.size() < 4) {
                gateChargeResults.add(response.get(i));

                if(gateChargeResults.size() == 4) {
                    TehranTicketGateChargePredefinedVoucherDataItem value = new TehranTicketGateChargePredefinedVoucherDataItem(
                            gateChargeResults.get(0),
                            gateChargeResults.get(1),
                            gateChargeResults.get(2),
                            Integer.parseInt(gateChargeResults.get(3)));

                    values.add(value);
                    gateChargeResults.clear();
                }
            }
        }
        updateList();
    }

    /**
     * A new adapter over the shared values list replaces any previous one. The activity is passed
     * twice, along with productId and cardSerial.
     */
    public void updateList() {
        TehranTicketGateChargePredefinedVoucherInfoAdapter adapter = new TehranTicketGateChargePredefinedVoucherInfoAdapter(
                this,
                this,
                values,
                productId,
                cardSerial);
        gateChargeAmountListView.setAdapter(adapter);
    }

    /**
     * Registers itself as the callback of an AsyncTaskHelper task, so onTaskComplete receives that
     * task's result list.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public String[] giftList;

        private getGiftCustomTask() {
            asyncClass = new AsyncTaskHelper(context);
        }

        public void execute() {
            // The dialog is created only when none is held. Each dismissal sets the field back to
            // null so the next task can create another.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // The task's only parameter is productId.
            giftList = new String[]{productId};
            asyncClass.new Task(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            giftResult.clear();
            if (result.size() > 0) {
                // Clearing first and then inserting makes giftResult hold only this result.
                giftResult.addAll(0, result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                ((GateChargeAmountListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);

                Bundle bundle = new Bundle();

                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);

                // The same bundle is attached both under the key BUNDLE and merged into the
                // top-level extras, so PaymentActivity can read the values either way.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                // Tells PaymentActivity which screen started the payment.
                intent.putExtra("originActivity", "GateChargeAmountListActivity");
                intent.putExtra("gateChargeCardSerial", cardSerial);
                intent.putExtra("gateChargeTitle", "ووچر با مبلغ دلخواه");
                // The amount entered in the field is multiplied by ten before it is passed on. For
                // example, 12,500 in the field gives an invoiceAmount of 125000. The buy button is
                // hidden for amounts whose tenfold value would not fit in an int.
                intent.putExtra("invoiceAmount", Integer.parseInt(chargeAmountEditText.getText().toString().replace(",", "")) * 10);

                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            } else {
                // An empty result is treated as a network failure. showNetworkErrorMessage also
                // dismisses the progress dialog.
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for both tasks. It hides the overlay, dismisses and clears the dialog,
     * and shows the network_failed string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));

    }

    public class gateChargeGetUserChargeVouchersCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private gateChargeGetUserChargeVouchersCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // Any exception while creating or showing the dialog is ignored, and the background
            // work still runs.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Requests the first page of vouchers: up to 10 entries from offset 0, for this card
            // serial and the stored cellphone number.
            String cellPhoneNumber = api.getValue("cellphoneNumber");
            int limit = 10;
            int offset = 0;

            // The client's return value is stored as is, so a null result reaches onPostExecute
            // and is handled there.
            result = api.apiClient.gateChargeGetUserChargeVouchers(cellPhoneNumber, limit, offset, cardSerial);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A list of fewer than two entries counts as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    // Boolean.parseBoolean is true only for the text true, ignoring case. Any
                    // other value at index 1 opens the report with the full result list.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, GateChargePurchasedVouchersReportActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtra("cardSerial", cardSerial);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // When ShowErrorMessage returns false, a generic unsuccessful screen shows
                        // index 2 as its message. A two-entry list makes that lookup throw, which
                        // falls to the catch below.
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

}
