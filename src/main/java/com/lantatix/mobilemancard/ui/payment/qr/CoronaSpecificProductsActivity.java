/*
 * Lists products parsed from a flat string list passed in the intent, lets the user tick products,
 * and on confirmation requests gift data before opening PaymentActivity.
 * initCoronaSpecificProductsLayout turns the strings into items, and isCheckedCheckBoxItem keeps a
 * running total plus three index-aligned lists of names, ids and quantities. The confirm button
 * starts getGiftCustomTask, whose callback treats an empty reply as a network failure and
 * otherwise packs the shared fields into a bundle for PaymentActivity. The loan grantor task
 * chains into the loan plan task when it finds grantors, and the progress dialog is shared by
 * these steps and set to null whenever it is dismissed.
 */
package com.lantatix.mobilemancard.ui.payment.qr;

import a6.TaskCallback;
import helpers.CreditViewUpdater;
import a6.AsyncTaskHelper;
import helpers.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CoronaSpecificProductsDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.CoronaSpecificProductsInfoAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoronaSpecificProductsActivity extends AppCompatActivity implements View.OnClickListener {

    // get corona products
    public TextView txtCoronaSpecificProductsListNotExist;
    public ListView coronaSpecificProductsListView;

    public ArrayList<CoronaSpecificProductsDataItem> values = new ArrayList<>();
    /**
     * Items currently ticked; distinct from the local string buffer of the same name in
     * initCoronaSpecificProductsLayout.
     */
    public ArrayList<CoronaSpecificProductsDataItem> tmpValues = new ArrayList<>();

    /**
     * Raw strings from the intent extra result: index 3 holds the shipping price and products
     * follow from index 4, six strings each.
     */
    public List<String> specificProductsResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    public String code;
    /**
     * Parsed from entry 3 of specificProductsResult and passed on to payment unchanged.
     */
    public int shippingPrice;

    public SessionStore defaultMode = SessionStore.instance;

    /**
     * Static; set in onCreate and cleared in onDestroy while it still refers to that instance.
     */
    public static Activity activity;
    public Context context;

    /**
     * These three lists stay index-aligned: a tick appends to all three, an untick removes the
     * same index from all three, and they reach payment as parallel lists.
     */
    public List<String> productNames = new ArrayList<>();
    public List<String> productIds = new ArrayList<>();
    public List<String> quantities = new ArrayList<>();

    /**
     * Sum of the total prices of ticked items, raised on tick and lowered on untick; sent to
     * payment as coronaInvoiceAmount.
     */
    public int totalCoronaProductsPrice;

    /**
     * Created only in getGiftCustomTask.execute when null, and nulled at every dismiss so a later
     * confirm creates a new one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Replaced by each non-empty gift reply and forwarded to payment as giftResult.
     */
    public List<String> giftResult = new ArrayList<>();

    public RealtimeBlurView transparentLayout;
    public Button btnSelectProduct;
    public Typeface tf;

    /**
     * All three selection lists must be non-empty to start the gift request; otherwise an error
     * screen with a fixed message slides in and no request is made.
     */
    public void confirmClickButton() {
        if (productNames.size() > 0 && productIds.size() > 0 && quantities.size() > 0) {
            getGiftCustomTask getGiftTask = new getGiftCustomTask();
            getGiftTask.execute();
        } else {
            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), "هیچ محصولی انتخاب نشده است.");
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    public void initCoronaSpecificProductsLayout() {
        // Buffer of up to six strings for the product being assembled; it shadows the tmpValues
        // field.
        ArrayList<String> tmpValues = new ArrayList<>();

        coronaSpecificProductsListView.setAdapter(null);
        values.clear();

        // Exactly three entries means nothing follows the leading fields, so the empty-state text
        // replaces the list.
        if (specificProductsResult.size() == 3) {
            coronaSpecificProductsListView.setAdapter(null);
            values.clear();
            txtCoronaSpecificProductsListNotExist.setVisibility(View.VISIBLE);
            coronaSpecificProductsListView.setVisibility(View.GONE);
        } else {

            shippingPrice = Integer.parseInt(specificProductsResult.get(3));

            // Walks from index 4 in groups of six, and an item is built only when the buffer
            // fills, so a trailing partial group is dropped. With 17 entries, indices 4 to 16 give
            // 13 strings: two items and one string left over.
            for (int i = 4; i < specificProductsResult.size(); i++) {
                if (tmpValues.size() < 6) {
                    tmpValues.add(specificProductsResult.get(i));

                    if (tmpValues.size() == 6) {
                        CoronaSpecificProductsDataItem dataItem = new CoronaSpecificProductsDataItem(tmpValues.get(0), tmpValues.get(1), tmpValues.get(2),
                                tmpValues.get(3), tmpValues.get(4), tmpValues.get(5), tmpValues.get(1), "0", false);

                        // Items coded not_for_sale are skipped, so values can hold fewer items
                        // than there were full groups.
                        if (!dataItem.getCoronaProductCode().equals("not_for_sale")) {
                            values.add(dataItem);
                        }
                        tmpValues.clear();
                    }
                }
            }
            txtCoronaSpecificProductsListNotExist.setVisibility(View.GONE);
            coronaSpecificProductsListView.setVisibility(View.VISIBLE);
            updateList();
        }
    }

    public void initUI() {

        tf = AppUtils.getTypeface(0, context);

        // get Corona Products
        txtCoronaSpecificProductsListNotExist = findViewById(R.id.txtCoronaSpecificProductsListNotExist);
        txtCoronaSpecificProductsListNotExist.setTypeface(tf);

        btnSelectProduct = findViewById(R.id.btnSelectProduct);
        btnSelectProduct.setTypeface(tf, Typeface.BOLD);

        coronaSpecificProductsListView = findViewById(R.id.coronaSpecificProductsListView);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Receives an item and its new checked state. A tick adds the item's price and appends its
     * name, id and quantity; an untick subtracts the price and removes the first matching entry.
     * On tick the item joins tmpValues before the price is parsed, so an unparsable price leaves
     * it there with the total and lists unchanged, and the exception is only printed.
     */
    public void isCheckedCheckBoxItem(CoronaSpecificProductsDataItem dataItem, boolean isChecked) {
        try {
            if (isChecked) {
                tmpValues.add(dataItem);
                // Ticking items priced 1000 and 2500 makes the total 3500; unticking the first
                // brings it back to 2500.
                totalCoronaProductsPrice += Integer.parseInt(dataItem.getCoronaProductTotalPrice());

                productNames.add(dataItem.getCoronaProductName());
                productIds.add(dataItem.getCoronaProductId());
                quantities.add(dataItem.getCoronaSelectedProductCount());

            } else if (!isChecked) {
                // The price is parsed before anything is removed, so a parse failure here leaves
                // the total and every list as they were.
                totalCoronaProductsPrice -= Integer.parseInt(dataItem.getCoronaProductTotalPrice());

                tmpValues.remove(dataItem);

                // Removal matches on product name and id, and only the first match is removed, one
                // entry per unticked product.
                for (int i = 0; i < productNames.size(); i++) {
                    if (productNames.get(i).equals(dataItem.coronaProductName)
                            && productIds.get(i).equals(dataItem.getCoronaProductId())) {
                        productNames.remove(i);
                        productIds.remove(i);
                        quantities.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelectProduct:
                confirmClickButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_corona_specific_products);

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = CoronaSpecificProductsActivity.this;
        context = CoronaSpecificProductsActivity.this;

        new ActivityHelper(this).init();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        initUI();

        // Without extras no items are built and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            specificProductsResult = extras.getStringArrayList("result");
            code = extras.getString("coronaProductCode");

            initCoronaSpecificProductsLayout();
        }

        // set buttons
        btnSelectProduct.setOnClickListener(CoronaSpecificProductsActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it is still this instance, so a newer instance
        // that has already set it keeps its value.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay shown before the jump to payment, so it is gone when the user
        // comes back.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    /**
     * Dismisses and nulls the shared progress dialog so the next task run can create a fresh one,
     * then shows the network error text.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Builds a new adapter over values, with this activity passed in, and sets single-choice mode
     * on the list.
     */
    public void updateList() {
        final CoronaSpecificProductsInfoAdapter adapter = new CoronaSpecificProductsInfoAdapter(CoronaSpecificProductsActivity.this, values);

        coronaSpecificProductsListView.setAdapter(adapter);
        coronaSpecificProductsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        coronaSpecificProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CoronaSpecificProductsDataItem o = (CoronaSpecificProductsDataItem) parent.getItemAtPosition(position);
            }
        });
    }

    // get gift
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public String[] giftList;

        private getGiftCustomTask() {
            this.asyncClass = new AsyncTaskHelper(context);
        }

        /**
         * Opens the progress dialog only if none exists yet, copies productIds into an array in
         * the same order, and starts the gift request with this object as its callback.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            giftList = new String[productIds.size()];

            for (int i = 0; i < productIds.size(); i++) {
                giftList[i] = productIds.get(i);
            }

            asyncClass.new GiftTask(context, this, giftList, "").execute();
        }

        /**
         * An empty reply counts as a network failure. Otherwise the reply replaces giftResult, the
         * dialog closes, the blur overlay is shown and the payment screen starts.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            giftResult.clear();
            if (result.size() > 0) {
                giftResult.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);

                // Prepare navigation to the payment screen
                Intent intent = new Intent(context, PaymentActivity.class);

                // send bundle to the payment screen
                Bundle bundle = new Bundle();
                // These casts hold because the fields are created as ArrayList and never
                // reassigned. The loan lists go out as they stand, empty unless a loan task has
                // filled them.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                // The bundle is attached twice: under the key BUNDLE here, and through putExtras
                // below, which adds its entries as top-level extras.
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("originActivity", "CoronaSpecificProductsActivity");

                bundle.putStringArrayList("productNames", (ArrayList<String>) productNames);
                bundle.putStringArrayList("productIds", (ArrayList<String>) productIds);
                bundle.putStringArrayList("quantities", (ArrayList<String>) quantities);
                bundle.putString("coronaProductCode", code);
                bundle.putInt("shippingPrice", shippingPrice);

                // The invoice amount is the ticked items' total only; shippingPrice is sent
                // separately and not added in.
                bundle.putInt("coronaInvoiceAmount", totalCoronaProductsPrice);

                intent.putExtras(bundle);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    // get loan Grantor
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public CreditViewUpdater updateViewUIClass;
        public ArrayList<String> data = new ArrayList<>();
        /**
         * Holds the group being assembled; being a field, any partial group left at the end stays
         * after onTaskComplete returns.
         */
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() {
            this.asyncClass = new AsyncTaskHelper(context);
            this.updateViewUIClass = new CreditViewUpdater(context);
        }

        public void execute() {
            asyncClass.new LoanGrantorListTask(context, this).execute();
        }

        /**
         * Rebuilds loanGrantorValues from the parsed reply in groups of six, with fields 1 and 2
         * parsed as integers. With at least one grantor it starts the loan plan task and leaves
         * the progress dialog open for it; with none it opens payment directly with the current
         * loan plan list.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            loanGrantorValues.clear();

            if (result.size() > 0) {
                data = updateViewUIClass.parseLoanGrantorList(result);

                for (int i = 0; i < data.size(); i++) {
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 6) {
                            LoanGrantorDataItem dataItem = new LoanGrantorDataItem(tmpData.get(0), Integer.parseInt(tmpData.get(1)), Integer.parseInt(tmpData.get(2)),
                                    tmpData.get(3), tmpData.get(4), tmpData.get(5));

                            loanGrantorValues.add(dataItem);

                            tmpData.clear();
                        }
                    }
                }

                // Navigation happens in exactly one place per reply: here in the else branch, or
                // later in the loan plan callback.
                if (loanGrantorValues.size() > 0) {
                    loanPlanListCustomTask loanPlanTask = new loanPlanListCustomTask();
                    loanPlanTask.execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);

                    // Prepare navigation to the payment screen
                    Intent intent = new Intent(context, PaymentActivity.class);

                    // send bundle to the payment screen
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                    intent.putExtra("BUNDLE", bundle);
                    bundle.putString("originActivity", "CoronaSpecificProductsActivity");

                    bundle.putStringArrayList("productNames", (ArrayList<String>) productNames);
                    bundle.putStringArrayList("productIds", (ArrayList<String>) productIds);
                    bundle.putStringArrayList("quantities", (ArrayList<String>) quantities);
                    bundle.putString("coronaProductCode", code);
                    bundle.putInt("shippingPrice", shippingPrice);

                    bundle.putInt("coronaInvoiceAmount", totalCoronaProductsPrice);

                    intent.putExtras(bundle);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    // get loan Plan
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass;
        public CreditViewUpdater updateViewUIClass;
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {
            this.asyncClass = new AsyncTaskHelper(context);
            this.updateViewUIClass = new CreditViewUpdater(context);
        }

        public void execute() {
            asyncClass.new LoanPlanListTask(context, this).execute("");
        }

        /**
         * Closes the progress dialog left open by the grantor step, rebuilds loanPlanValues from
         * the parsed reply, and opens payment with both loan lists and the current selection.
         */
        @Override
        public void onTaskComplete(List<String> result) {
            loanPlanValues.clear();

            if (result.size() > 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                data = updateViewUIClass.parseLoanPlanList(result);

                for (int i = 0; i < data.size(); i++) {
                    // A plan is built at four strings: 10 parsed strings give two plans, and the
                    // last two strings stay in tmpData.
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 4) {
                            LoanPlanDataItem dataItem = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1), tmpData.get(2), tmpData.get(3));

                            loanPlanValues.add(dataItem);

                            tmpData.clear();
                        }
                    }
                }

                // Prepare navigation to the payment screen
                Intent intent = new Intent(context, PaymentActivity.class);

                // send bundle to the payment screen
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("originActivity", "CoronaSpecificProductsActivity");

                bundle.putStringArrayList("productNames", (ArrayList<String>) productNames);
                bundle.putStringArrayList("productIds", (ArrayList<String>) productIds);
                bundle.putStringArrayList("quantities", (ArrayList<String>) quantities);
                bundle.putString("coronaProductCode", code);
                bundle.putInt("shippingPrice", shippingPrice);

                bundle.putInt("coronaInvoiceAmount", totalCoronaProductsPrice);

                intent.putExtras(bundle);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }
}
