/*
 * Shows one charity's name, description and icon, takes a donation amount, and on confirm requests
 * gift data before opening PaymentActivity. getBundleExtra fills the views from intent extras, and
 * it splits a combined "description" extra into display text and a payment description. A
 * TextWatcher reformats the amount as it is typed, and the confirm button's touch listener calls
 * confirmClickButton, which validates the amount and starts getGiftCustomTask. The inner task
 * classes share the outer progressDialog, result lists and transparentLayout. Each one clears its
 * list, refills it from the callback result and builds the PaymentActivity intent, or calls
 * showNetworkErrorMessage when the result is empty. The loan grantor task passes on to the loan
 * plan task when it finds grantors.
 */
package com.lantatix.mobilemancard.ui.charity;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.HelpDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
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

import androidx.core.content.ContextCompat;

public class CharityDetailsActivity extends AppCompatActivity {

    public Typeface tf;
    public Typeface tf_bold;
    public Activity activity;
    public Context context;

    public ImageView imgCharityImage;
    public TextView txtCharityName;
    public TextViewEx txtDescription;
    public TextView txtAmountText;
    public TextView txtFee;
    public EditText amountEditText;
    public Button btnConfirmButton;

    public CustomProgressDialog progressDialog;

    /**
     * Filled by getGiftCustomTask. It is declared as an ArrayList, which is what makes the cast
     * for putStringArrayList succeed.
     */
    public List<String> giftResult = new ArrayList<>();
    /**
     * Filled only by the loan tasks; both lists are put into every PaymentActivity bundle, empty
     * or not.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    public SessionStore currentState = SessionStore.DEFAULT;
    public String productId;
    public String applicationCode;
    public String productName;
    public String description;
    public String paymentDescription;
    public String charityCode;
    public String iconUrl = "";

    // the following row is used for transparent layout effect
    public RealtimeBlurView transparentLayout;

    /**
     * The "description" extra needs at least two comma-separated parts, each holding "=". For
     * example "d=About us,p=Gift" gives description "About us" and paymentDescription "Gift". A
     * missing part throws ArrayIndexOutOfBoundsException. Only the text between the first and
     * second "=" is kept, so commas inside the text also shift the split.
     */
    public void getBundleExtra(Bundle extras) {
        productName = extras.getString("charityName");
        description = extras.getString("description").split(",")[0].split("=")[1];
        paymentDescription = extras.getString("description").split(",")[1].split("=")[1];
        txtCharityName.setText(productName);
        txtDescription.setText(description, true);
        productId = extras.getString("productId");
        applicationCode = extras.getString("applicationCode");
        charityCode = extras.getString("charityCode");
        iconUrl = extras.getString("iconUrl");
        // Glide loads the image in the background and sets it on imgCharityImage once it arrives.
        Glide.with(context).load(iconUrl).into(imgCharityImage);

        String helpDescription = extras.getString("helpDescription");
        // show the help dialog by calling class
        HelpDialog hd = new HelpDialog(context);
        // Shows the help text passed by the caller each time this screen is created with extras.
        hd.show(helpDescription);
    }

    public void initUI() {
        // loading the custom typeface from assets folder
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgCharityImage = findViewById(R.id.imgCharityImage);
        txtCharityName = findViewById(R.id.txtCharityName);
        txtCharityName.setTypeface(tf_bold);
        txtDescription = findViewById(R.id.txtDescription);
        txtDescription.setTypeface(tf);
        txtAmountText = findViewById(R.id.txtAmountText);
        txtAmountText.setTypeface(tf);
        txtFee = findViewById(R.id.txtFee);
        txtFee.setTypeface(tf);
        amountEditText = findViewById(R.id.amountEditText);
        amountEditText.setTypeface(tf_bold);
        // The limit applies to the displayed text, so any separators added by the watcher's
        // formatting count toward it. Ten plain digits such as 9999999999 exceed int range, so the
        // watcher's parseInt throws and the field is cleared.
        amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        // the following row is used for transparent layout effect (find transparent view by id)
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_details);
        // lock portrait orientation below Android 8.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Keeps the keyboard closed when the screen opens and resizes the layout when it does
        // appear, so the confirm button stays reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = this;
        context = this;

        ActivityHelper activityHelperClass = new ActivityHelper(this);
        activityHelperClass.init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // Without extras, productName and the other fields stay null, and onResume then sets a
        // null toolbar title.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            getBundleExtra(extras);
        }

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher removes itself before setText so that its own change does not
                    // re-enter afterTextChanged recursively; both the normal path and the catch
                    // path add it back.
                    amountEditText.removeTextChangedListener(this);
                    String value = s.toString();

                    // Separators from the previous formatting pass are stripped so that parseInt
                    // sees plain digits, e.g. "12,500" becomes "12500".
                    if (value.contains(","))
                        value = value.replaceAll(",", "");

                    if (value.length() > 0) {
                        // Input that cannot be parsed as an int throws here; the catch clears
                        // the field and re-adds the listener so later edits are still formatted.
                        int parsed = Integer.parseInt(value);
                        String formatted = AppUtils.formatNumber(parsed);

                        amountEditText.setText(formatted);
                        // setText moves the cursor to the start, so it is put back at the end to
                        // allow typing to continue.
                        amountEditText.setSelection(amountEditText.getText().length());
                    }
                    amountEditText.addTextChangedListener(this);
                }catch (NumberFormatException n) {
                    n.printStackTrace();
                    amountEditText.setText("");
                    amountEditText.addTextChangedListener(this);
                }

                // INVISIBLE rather than GONE keeps the fee line's space, so the layout does not
                // jump when the field is emptied.
                if(amountEditText.getText().toString().length() > 0) {
                    txtFee.setVisibility(View.VISIBLE);
                } else {
                    txtFee.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // on touched button effect
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();

        // viewX and viewY are read in onCreate before layout, so they are usually 0. MotionEvent
        // coordinates are relative to the button, so the ACTION_UP check then tests that the
        // finger lifted inside the button's own bounds, e.g. x 50 on a 300-wide button passes.
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed look on touch down; both ACTION_UP and ACTION_CANCEL restore the
                        // normal background.
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if(x >= viewX && x <= viewX + btnConfirmButton.getWidth() &&
                                y >= viewY && y <= viewY + btnConfirmButton.getHeight()) {
                            confirmClickButton();
                        }
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                }
                // Returning false does not consume the event, so the button's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarTitle = findViewById(R.id.txtToolbarText);
        // Uses the charity name as the title because setDisplayShowTitleEnabled(false) hides the
        // action bar's own title.
        txtToolbarTitle.setText(productName);
        txtToolbarTitle.setTypeface(tf, Typeface.BOLD);
    }

    public void confirmClickButton() {
        String amount = amountEditText.getText().toString().replace(",","");

        // An empty field and a zero value each show a toast and start no request. Only a positive
        // amount starts the gift task, and the keyboard is hidden in all three cases.
        if(amount.length() == 0) {
            AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u0644\u063a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
        }
        else if(Integer.parseInt(amount) == 0) {
            AppUtils.showToast(context, "\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u0631\u06cc\u0627\u0644 \u0628\u0627\u0634\u062f");
        }
        else {
            new getGiftCustomTask().execute();
        }
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Runs the gift request for productId and, once it returns a non-empty result, opens
     * PaymentActivity with the typed amount as it stands.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {}

        public void execute() {
            // The dialog is created only when none is held; every path that dismisses it also sets
            // it to null, so the next confirm creates a fresh one.
            if(progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            giftList = new String[]{productId};
            // The helper's GiftRequestTask reports back through this object's onTaskComplete.
            asyncClass.new GiftRequestTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so that repeated confirms replace the previous result instead of
            // appending to it.
            giftResult.clear();
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                String amount = amountEditText.getText().toString().replace(",","");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // these codes is used for start next activity

                transparentLayout.setVisibility(View.VISIBLE);
                // Shows the blur overlay before leaving, and onResume hides it again when the user
                // returns.
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable)loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                // The same bundle goes in nested under "BUNDLE" and is also merged into the
                // top-level extras, so PaymentActivity can read the values either way.
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "CharityActivity");
                intent.putExtra("productId", productId);
                intent.putExtra("applicationCode", applicationCode);
                intent.putExtra("productName", productName);
                intent.putExtra("charityCode", charityCode);
                intent.putExtra("iconUrl", iconUrl);
                // The amount is sent unscaled here, e.g. "12,500" becomes 12500.
                intent.putExtra("invoiceAmount", Integer.parseInt(amount));
                intent.putExtra("paymentDescription", paymentDescription);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Requests loan grantors and groups the formatted strings six at a time into
     * LoanGrantorDataItem records. Fields 1 and 2 are parsed as ints, and a trailing incomplete
     * group is dropped, e.g. 13 strings give 2 items.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() {}

        public void execute() {
            asyncClass.new LoanGrantorRequestTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            loanGrantorValues.clear();
            if (result.size() > 0) {
                data = updateViewUIClass.formatGrantors(result);

                for(int i=0; i<data.size(); i++) {
                    if(tmpData.size() < 6) {
                        tmpData.add(data.get(i));
                        if(tmpData.size() == 6) {
                            // split items to LoanGrantorDataItem class
                            LoanGrantorDataItem item = new LoanGrantorDataItem(
                                    tmpData.get(0),
                                    Integer.parseInt(tmpData.get(1)),
                                    Integer.parseInt(tmpData.get(2)),
                                    tmpData.get(3),
                                    tmpData.get(4),
                                    tmpData.get(5)
                            );
                            // add loanGrantorDataItem to loanGrantorValue list
                            loanGrantorValues.add(item);
                            // clear tmp list to use for two times or more
                            tmpData.clear();
                        }
                    }
                }

                // check the value of loan grantor list size (if greater than zero, continue)
                if(loanGrantorValues.size() > 0) {
                    // With grantors found, the plan request runs next and the progress dialog
                    // stays open until that task finishes.
                    new loanPlanListCustomTask().execute();
                } else {
                    String amount = amountEditText.getText().toString().replace(",","");
                    // hide progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable)loanPlanValues);
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtras(bundle);
                    intent.putExtra("originActivity", "CharityActivity");
                    intent.putExtra("productId", productId);
                    intent.putExtra("productName", productName);
                    intent.putExtra("charityCode", charityCode);
                    // On this path the amount is multiplied by ten, e.g. "12,500" is sent as
                    // 125000.
                    intent.putExtra("invoiceAmount", Integer.parseInt(amount)*10);
                    intent.putExtra("paymentDescription", paymentDescription);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Requests loan plans and groups the formatted strings four at a time into LoanPlanDataItem
     * records; leftovers are dropped, e.g. 9 strings give 2 items.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {}

        public void execute() {
            asyncClass.new LoanPlanRequestTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> result) {
            loanPlanValues.clear();
            if (result.size() > 0) {
                // hide progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    // The dialog is dismissed before parsing, so it is already gone even if the
                    // parsing below throws.
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                data = updateViewUIClass.formatPlans(result);

                for(int i=0; i<data.size(); i++) {
                    if(tmpData.size() < 4) {
                        tmpData.add(data.get(i));
                        if(tmpData.size() == 4) {
                            // split items to LoanPlanDataItem class
                            LoanPlanDataItem item = new LoanPlanDataItem(
                                    tmpData.get(0),
                                    tmpData.get(1),
                                    tmpData.get(2),
                                    tmpData.get(3)
                            );
                            // add loanPlanDataItem to loanPlanValues list
                            loanPlanValues.add(item);
                            // clear tmp list to use for two times or more
                            tmpData.clear();
                        }
                    }
                }

                String amount = amountEditText.getText().toString().replace(",","");

                // these codes is used for start next activity

                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable)loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "CharityActivity");
                intent.putExtra("productId", productId);
                intent.putExtra("productName", productName);
                intent.putExtra("charityCode", charityCode);
                // As in the grantor fallback, the invoice amount is ten times the typed value.
                intent.putExtra("invoiceAmount", Integer.parseInt(amount)*10);
                intent.putExtra("paymentDescription", paymentDescription);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for all three tasks. It hides the overlay, releases the progress dialog
     * so the next request creates a new one, and shows the network failure string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
