/*
 * Lets the user choose a charge amount, either typed with live comma formatting or picked from
 * four fixed tiles, and a payment route chosen with two radio buttons, then asks for gift data
 * before leaving the screen. Each confirmation runs getGiftCustomTask, which shows a progress
 * dialog, sends the productId through AsyncTaskHelper.GiftRequest and, in onTaskComplete, either
 * starts PaymentActivity directly (request 101) or, for the MPG route, starts
 * IncreaseCreditActivity (request 100). onActivityResult chains a successful 100 into
 * PaymentActivity and closes the screen after a successful 101. The fields amount, giftResult,
 * progressDialog and transparentLayoutVisibilityGone are shared by the touch handlers, the task
 * and these result callbacks.
 */
package com.lantatix.mobilemancard.ui.tara;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Acts as its own click and touch listener for the amount tiles and radio buttons, so onClick and
 * onTouch switch on the view id to tell the senders apart.
 */
public class TaraWalletCashInActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener{
    public Activity activity;
    public Context context;
    public Typeface tf,tf_bold;
    public RealtimeBlurView transparentLayout;
    public TextView txtManualAmountText,txtDefaultAmountText,txtManualAmountFee,txtPayButton50000,txtPayButton100000,txtPayButton150000,txtPayButton200000;
    public RadioButton rbtnPayPodWallet,rbtnMPG;
    public Button btnCashIn;
    public EditText manualAmountEditText;
    /**
     * Origin of the hit rectangle that onTouch tests on ACTION_UP; it starts at 0,0 and is only
     * written in onClick.
     */
    public float viewX,viewY;
    /**
     * Filled by onTaskComplete and read again in onActivityResult, so it must hold the last gift
     * reply when request 100 comes back.
     */
    public List<String> giftResult=new ArrayList<String>();
    /**
     * When true, onResume hides the blur overlay; onActivityResult sets it to false while
     * PaymentActivity is open after request 100 and back to true when request 101 is cancelled.
     */
    public boolean transparentLayoutVisibilityGone=true;
    public Drawable radio_on_button,radio_off_button;
    /**
     * Nothing in this class adds items to these two lists; they are only put into the outgoing
     * bundles.
     */
    public List<LoanGrantorDataItem> loanGrantorValues=new ArrayList<LoanGrantorDataItem>();
    public List<LoanPlanDataItem> loanPlanValues=new ArrayList<LoanPlanDataItem>();
    /**
     * Non-null only while a gift request is pending; execute reuses an existing dialog, and both
     * result paths dismiss it and set it back to null.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Amount in the units of the entered text (the toasts speak of rials); set by
     * confirmationButtonClick from the typed text or by onTouch from a tile.
     */
    public int amount=0;
    /**
     * getBundleExtras overwrites accountNumber, additionalData and productId, and Bundle.getString
     * returns null for a missing key; description is never read from the bundle, so it keeps its
     * empty initial value.
     */
    public String accountNumber="",additionalData="",description="",productId="";
    /**
     * Builds the screen in a fixed order: layout, toolbar, initUI to bind the views, extras from
     * the Intent, then the listeners, which need the views that initUI has bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tara_wallet_cash_in);

        // A portrait lock is requested only below Android O; on O and later this code requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity=TaraWalletCashInActivity.this;
        context=TaraWalletCashInActivity.this;

        ActivityHelper activityHelper=new ActivityHelper(TaraWalletCashInActivity.this);
        activityHelper.init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // getExtras returns null when the Intent has no extras, in which case the string fields
        // keep their empty defaults.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            getBundleExtras(bundle);
        }

        // Reformats the typed amount after each edit and shows the confirm button and fee label
        // only while the text parses to a number.
        manualAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // setText below fires this watcher again, so it is taken off first to avoid
                    // endless recursion and put back on every exit path, including the catch.
                    manualAmountEditText.removeTextChangedListener(this);
                    String value=s.toString();
                    // Removes the grouping commas from the previous pass before parsing, e.g.
                    // "12,500" becomes "12500" and parses to 12500.
                    if(value.contains(","))
                        value=value.replaceAll(",","");

                    if(value.length()>0){
                        // A value larger than Integer.MAX_VALUE, or one with characters that are
                        // not digits, throws NumberFormatException and ends up in the catch below.
                        int intValue = Integer.parseInt(value);
                        manualAmountEditText.setText(AppUtils.formatAmount(intValue));
                        // Puts the cursor at the end, since setText with the newly formatted text
                        // would otherwise change where it sits.
                        manualAmountEditText.setSelection(manualAmountEditText.getText().length());

                        btnCashIn.setVisibility(View.VISIBLE);
                        txtManualAmountFee.setVisibility(View.VISIBLE);
                    } else {
                        // An empty field hides the confirm button so an empty amount cannot be
                        // submitted from this button.
                        btnCashIn.setVisibility(View.INVISIBLE);
                        txtManualAmountFee.setVisibility(View.INVISIBLE);
                    }
                    manualAmountEditText.addTextChangedListener(this);
                }
                catch (NumberFormatException e) {
                    // On text that cannot be parsed the button and fee are hidden, as for an empty
                    // field, and the watcher is put back.
                    e.printStackTrace();
                    btnCashIn.setVisibility(View.INVISIBLE);
                    txtManualAmountFee.setVisibility(View.INVISIBLE);
                    manualAmountEditText.addTextChangedListener(this);
                }
            }
        });

        // The button's position is read once here during onCreate; the hit test on ACTION_UP
        // compares the touch point against these saved values plus the current width and height.
        final float buttonX=btnCashIn.getX();
        final float buttonY=btnCashIn.getY();
        btnCashIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float viewX = motionEvent.getX();
                float viewY = motionEvent.getY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCashIn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                    break;
                    case MotionEvent.ACTION_UP:
                        // Counts as a press only when the finger is lifted inside the saved
                        // rectangle; in every case the normal background is restored and the
                        // keyboard is hidden.
                        if (viewX >= buttonX && viewX <= buttonX + btnCashIn.getWidth() && viewY >= buttonY && viewY <= buttonY + btnCashIn.getHeight()) {
                            confirmationButtonClick();
                        }

                        btnCashIn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        AppUtils.hideKeyboard(activity);
                    break;
                }
                // Returning false leaves the event to the button's own handling as well.
                return false;
            }
        });

        // Each amount tile gets both listeners: onClick sets the hit origin, and onTouch changes
        // the highlight and starts the request.
        txtPayButton50000.setOnClickListener(TaraWalletCashInActivity.this);
        txtPayButton50000.setOnTouchListener(TaraWalletCashInActivity.this);

        txtPayButton100000.setOnClickListener(TaraWalletCashInActivity.this);
        txtPayButton100000.setOnTouchListener(TaraWalletCashInActivity.this);

        txtPayButton150000.setOnClickListener(TaraWalletCashInActivity.this);
        txtPayButton150000.setOnTouchListener(TaraWalletCashInActivity.this);

        txtPayButton200000.setOnClickListener(TaraWalletCashInActivity.this);
        txtPayButton200000.setOnTouchListener(TaraWalletCashInActivity.this);

        rbtnPayPodWallet.setOnClickListener(TaraWalletCashInActivity.this);
        rbtnMPG.setOnClickListener(TaraWalletCashInActivity.this);

    }
    /**
     * Validates the typed amount, hides the soft keyboard, stores the parsed value in amount and
     * starts a gift request; only an empty field or the exact text "0" is rejected here.
     */
    public void confirmationButtonClick(){
        // Empty text shows a toast and stops before any parse.
        if(manualAmountEditText.getText().length()==0){
            AppUtils.showToast(context,"لطفا مبلغ را وارد کنید.");
            return;
        } else if(manualAmountEditText.getText().toString().equals("0")){
            // Only the exact string "0" is caught here; any other text goes on to be parsed.
            AppUtils.showToast(context,"\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u0631\u06cc\u0627\u0644 \u0628\u0627\u0634\u062f.");
            return;
        } else {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(manualAmountEditText.getWindowToken(), 0);
            // Commas added by the watcher are removed before parsing, e.g. "1,500,000" gives
            // 1500000.
            amount=Integer.parseInt(manualAmountEditText.getText().toString().replace(",",""));

            getGiftCustomTask getGiftTask=new getGiftCustomTask();
            getGiftTask.execute();
        }
    }
    /**
     * A new instance is made for each request; it is the callback that GiftRequest reports back to
     * through onTaskComplete.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        /**
         * Each task builds its own AsyncTaskHelper, created together with the instance from the
         * activity's context.
         */
        public AsyncTaskHelper asyncClass=new AsyncTaskHelper(context);
        public String[] giftList;

        /**
         * Private, so only this activity creates tasks.
         */
        private getGiftCustomTask() {}

        /**
         * Shows the progress dialog if none exists yet, then sends a single-element list holding
         * productId.
         */
        public void execute() {
            // A second tap while a request is pending reuses the open dialog instead of stacking
            // another one.
            if(progressDialog==null){
                progressDialog=(CustomProgressDialog) CustomProgressDialog.ctor(TaraWalletCashInActivity.this.context);
                progressDialog.show();
            }
            giftList=new String[]{productId};
            asyncClass.new GiftRequest(context,this,giftList,"").execute();
        }
        /**
         * Runs with the gift reply; a non-empty list means success, and an empty list is treated
         * as a network failure.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so that old entries never mix with the new reply.
            giftResult.clear();

            if (result.size() > 0) {
                giftResult.addAll(0, result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The blur overlay covers the form while the next activity opens; onResume removes
                // it again unless transparentLayoutVisibilityGone is false.
                transparentLayout.setVisibility(View.VISIBLE);
                // The route comes from the radio pair; if neither is checked, the overlay stays
                // visible and nothing is started.
                if(rbtnPayPodWallet.isChecked()){
                    Intent intent = new Intent(context, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast holds because giftResult is created as an ArrayList and only
                    // cleared or added to.
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                    // The same bundle is attached both nested under "BUNDLE" and merged flat into
                    // the extras, so the receiver can read the keys either way.
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtras(bundle);
                    intent.putExtra("originActivity","TaraWalletCashInActivity");
                    intent.putExtra("productName","\u0634\u0627\u0631\u0698 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062a\u0627\u0631\u0627");
                    intent.putExtra("productId",productId);
                    intent.putExtra("invoiceAmount",amount);
                    intent.putExtra("accountNumber",accountNumber);
                    intent.putExtra("additionalData",additionalData);
                    intent.putExtra("description",description);

                    // Request code 101 marks the payment step; onActivityResult closes this screen
                    // when it returns RESULT_OK.
                    activity.startActivityForResult(intent, 101);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if(rbtnMPG.isChecked()) {
                    AppUtils.logEvent(context,"increaseCredit");
                    // The minimum is read from the session config on each check; e.g. with a
                    // minimum of 100000, an amount of 50000 hides the overlay and shows a toast
                    // with that minimum instead of navigating.
                    if(amount<Integer.parseInt(SessionStore.config.getValue("mpgMinAmount"))){
                        transparentLayout.setVisibility(View.GONE);
                        AppUtils.showToast(context,"\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u0634\u0627\u0631\u0698 "+ Integer.parseInt(SessionStore.config.getValue("mpgMinAmount"))+" \u0631\u06cc\u0627\u0644 \u0627\u0633\u062a.");
                    } else {
                        Intent intent = new Intent(TaraWalletCashInActivity.this.context, IncreaseCreditActivity.class);
                        //Bundle
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        intent.putExtra("originActivity","TaraWalletCashInActivity");
                        intent.putExtra("productName","\u0634\u0627\u0631\u0698 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062a\u0627\u0631\u0627");
                        intent.putExtra("productId",productId);
                        intent.putExtra("accountNumber",accountNumber);
                        intent.putExtra("additionalData",additionalData);
                        intent.putExtra("description",description);

                        // The amount is passed fixed, with editing disabled; operator, amount and
                        // destinationnumber are sent as empty strings.
                        intent.putExtra("increaseCreditAmount",amount);
                        intent.putExtra("enableEditAmount",false);
                        intent.putExtra("operator","");
                        intent.putExtra("amount","");
                        intent.putExtra("destinationnumber","");

                        // Request code 100; a RESULT_OK reply leads onActivityResult on to
                        // PaymentActivity with the same amount.
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } else {
                // An empty reply hides the overlay, dismisses the dialog and shows the network
                // error toast.
                showNetworkErrorMessage();
            }
        }
    }
    /**
     * Copies three strings from the launching extras; each result is later sent on in both
     * outgoing Intents.
     */
    public void getBundleExtras(Bundle bundle){
        accountNumber=bundle.getString("accountNumber");
        additionalData=bundle.getString("additionalData");
        productId=bundle.getString("productId");
    }
    //initUI
    public void initUI(){
        // Binds every view that onCreate and the handlers use, applies the two typefaces, and sets
        // the radio pair to its starting state with the PodWallet route selected.
        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        txtManualAmountText=(TextView)findViewById(R.id.txtManualAmountText);
        txtDefaultAmountText=(TextView)findViewById(R.id.txtDefaultAmountText);
        txtManualAmountFee=(TextView)findViewById(R.id.txtManualAmountFee);

        txtManualAmountText.setTypeface(tf);
        txtDefaultAmountText.setTypeface(tf);
        txtManualAmountFee.setTypeface(tf_bold);

        manualAmountEditText=(EditText)findViewById(R.id.manualAmountEditText);
        manualAmountEditText.setTypeface(tf_bold);

        txtPayButton50000=(TextView)findViewById(R.id.txtPayButton50000);
        txtPayButton100000=(TextView)findViewById(R.id.txtPayButton100000);
        txtPayButton150000=(TextView)findViewById(R.id.txtPayButton150000);
        txtPayButton200000=(TextView)findViewById(R.id.txtPayButton200000);

        txtPayButton50000.setTypeface(tf_bold);
        txtPayButton100000.setTypeface(tf_bold);
        txtPayButton150000.setTypeface(tf_bold);
        txtPayButton200000.setTypeface(tf_bold);

        //Radio On-Off button style
        radio_on_button=ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        // These two drawables are shared by both radio buttons and swapped between them on each
        // selection.
        radio_off_button=ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        //Pay button
        rbtnPayPodWallet=(RadioButton)findViewById(R.id.rbtnPayPodWallet);
        rbtnPayPodWallet.setTypeface(tf_bold);
        rbtnPayPodWallet.setTextColor(Color.parseColor("#43484c"));
        rbtnPayPodWallet.setCompoundDrawablesWithIntrinsicBounds(null,null,radio_on_button,null);
        // The platform radio circle is removed; the right-hand compound drawable shows the checked
        // state instead.
        rbtnPayPodWallet.setButtonDrawable(null);
        // Starts with the PodWallet route checked, matching the on drawable and bold style set
        // above.
        rbtnPayPodWallet.setChecked(true);

        rbtnMPG=(RadioButton)findViewById(R.id.rbtnMPG);
        rbtnMPG.setTypeface(tf);
        rbtnMPG.setTextColor(Color.parseColor("#858585"));
        rbtnMPG.setCompoundDrawablesWithIntrinsicBounds(null,null,radio_off_button,null);
        rbtnMPG.setButtonDrawable(null);
        rbtnMPG.setChecked(false);

        btnCashIn=(Button)findViewById(R.id.btnCashIn);
        btnCashIn.setTypeface(tf_bold);

        // Overlay shown while another activity is opening; onResume hides it depending on
        // transparentLayoutVisibilityGone.
        transparentLayout=(RealtimeBlurView)findViewById(R.id.transparentLayout);
    }
    /**
     * Runs after onActivityResult when returning from a child activity, so the flag it checks
     * already shows that result.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(transparentLayoutVisibilityGone==true) {
            transparentLayout.setVisibility(View.GONE);
        }

        // The toolbar title typeface is set on each resume, not in initUI.
        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(tf_bold);
    }
    /**
     * Handles the two request codes: 100 is the credit step and 101 is the payment step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful credit step the overlay is kept up (flag false) and PaymentActivity
        // is opened with the stored amount as invoiceAmount.
        if(requestCode==100 && resultCode == RESULT_OK){
            transparentLayoutVisibilityGone=false;
            transparentLayout.setVisibility(View.VISIBLE);

            Intent intent = new Intent(context, PaymentActivity.class);

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
            bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
            bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);

            intent.putExtra("BUNDLE", bundle);
            intent.putExtras(bundle);
            intent.putExtra("originActivity","TaraWalletCashInActivity");
            intent.putExtra("productName","\u0634\u0627\u0631\u0698 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062a\u0627\u0631\u0627");
            intent.putExtra("productId",productId);
            intent.putExtra("invoiceAmount",amount);
            intent.putExtra("accountNumber",accountNumber);
            intent.putExtra("additionalData",additionalData);
            intent.putExtra("description",description);

            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if(requestCode==101 && resultCode == RESULT_OK){
            onBackPressed();
        } else if(requestCode==101 && resultCode == RESULT_CANCELED){
            transparentLayoutVisibilityGone=true;
        }
    }
    /**
     * Calls finish after the default back handling so the custom slide animation is applied on
     * exit.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
    /**
     * Updates the radio pair or records a tile's position as the hit origin for the next
     * ACTION_UP.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rbtnPayPodWallet:
                rbtnPayPodWalletIsChecked();
            break;
            case R.id.rbtnMPG:
                rbtnMPGIsChecked();
            break;
            // The 50000 tile stores txtPayButton100000's position and the 100000 tile stores
            // txtPayButton50000's; the other two tiles store their own.
            case R.id.txtPayButton50000:
                viewX=txtPayButton100000.getX();
                viewY=txtPayButton100000.getY();
            break;
            case R.id.txtPayButton100000:
                viewX=txtPayButton50000.getX();
                viewY=txtPayButton50000.getY();
            break;
            case R.id.txtPayButton150000:
                viewX=txtPayButton150000.getX();
                viewY=txtPayButton150000.getY();
            break;
            case R.id.txtPayButton200000:
                viewX=txtPayButton200000.getX();
                viewY=txtPayButton200000.getY();
            break;
        }
    }
    /**
     * Handles all four amount tiles with the same pattern: highlight on press, hit test and
     * request on release, restore the style on cancel-like actions.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // These coordinates are relative to the touched view; ACTION_UP compares them against
        // viewX/viewY, e.g. with both still at 0 the test only checks 0..width and 0..height.
        float X = motionEvent.getX();
        float y = motionEvent.getY();
        switch (view.getId()) {
            case R.id.txtPayButton50000:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        txtPayButton50000.setTextColor(ContextCompat.getColor(this.context, R.color.button_color));
                    break;
                    case MotionEvent.ACTION_UP:
                        if (X >= viewX && X <= viewX + view.getWidth() && y >= viewY && y <= viewY + view.getHeight()) {
                            // This tile sets the amount to 500000 before starting a new gift
                            // request.
                            amount=500000;
                            getGiftCustomTask getGiftTask=new getGiftCustomTask();
                            getGiftTask.execute();
                        }
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton50000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                    // These actions only restore the normal background and text colour, without
                    // starting a request.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton50000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                }
            break;
            case R.id.txtPayButton100000:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        txtPayButton100000.setTextColor(ContextCompat.getColor(this.context, R.color.button_color));
                    break;
                    case MotionEvent.ACTION_UP:
                        if (X >= viewX && X <= viewX + view.getWidth() && y >= viewY && y <= viewY + view.getHeight()) {
                            amount=1000000;
                            getGiftCustomTask getGiftTask=new getGiftCustomTask();
                            getGiftTask.execute();
                        }
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton100000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton100000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                }
            break;
            case R.id.txtPayButton150000:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        txtPayButton150000.setTextColor(ContextCompat.getColor(this.context, R.color.button_color));
                    break;
                    case MotionEvent.ACTION_UP:
                        if (X >= viewX && X <= viewX + view.getWidth() && y >= viewY && y <= viewY + view.getHeight()) {
                            amount=1500000;
                            getGiftCustomTask getGiftTask=new getGiftCustomTask();
                            getGiftTask.execute();
                        }
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton150000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton150000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                }
            break;
            case R.id.txtPayButton200000:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        txtPayButton200000.setTextColor(ContextCompat.getColor(this.context, R.color.button_color));
                    break;
                    case MotionEvent.ACTION_UP:
                        if (X >= viewX && X <= viewX + view.getWidth() && y >= viewY && y <= viewY + view.getHeight()) {
                            amount=2000000;
                            getGiftCustomTask getGiftTask=new getGiftCustomTask();
                            getGiftTask.execute();
                        }
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton200000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_tara_wallet_cashin_amount));
                        txtPayButton200000.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_1));
                    break;
                }
            break;
        }
        // Returns true, so every touch on a tile is consumed here.
        return true;
    }
    /**
     * Selects the PodWallet route by hand, checking one button and unchecking the other, and
     * swapping typeface, colour and indicator, because the two buttons are not managed as a group
     * here.
     */
    public void rbtnPayPodWalletIsChecked(){
        AppUtils.hideKeyboard(activity);
        rbtnPayPodWallet.setChecked(true);
        rbtnMPG.setChecked(false);

        rbtnPayPodWallet.setTextColor(Color.parseColor("#43484c"));
        rbtnPayPodWallet.setTypeface(tf_bold);
        rbtnMPG.setTextColor(Color.parseColor("#858585"));
        rbtnMPG.setTypeface(tf);

        rbtnPayPodWallet.setCompoundDrawablesWithIntrinsicBounds(null,null,radio_on_button,null);
        rbtnMPG.setCompoundDrawablesWithIntrinsicBounds(null,null,radio_off_button,null);
    }
    /**
     * Mirror of rbtnPayPodWalletIsChecked for the MPG route; both methods must change the same set
     * of properties so the two states stay symmetric.
     */
    public void rbtnMPGIsChecked(){
        AppUtils.hideKeyboard(activity);
        rbtnPayPodWallet.setChecked(false);
        rbtnMPG.setChecked(true);

        rbtnPayPodWallet.setTextColor(Color.parseColor("#858585"));
        rbtnPayPodWallet.setTypeface(tf);
        rbtnMPG.setTextColor(Color.parseColor("#43484c"));
        rbtnMPG.setTypeface(tf_bold);

        rbtnPayPodWallet.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnMPG.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
    }
    /**
     * Shared failure path: hides the overlay, dismisses and clears the dialog so the next execute
     * can create a new one, then shows the network failure string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog=null;
        }

        AppUtils.showToast(context,context.getString(R.string.network_failed));
    }
}
