/*
 * Lists products handed over in the intent as a flat string list, lets the user tick several, then
 * opens the payment screen. onCreate reads the list and a product code, and populateProducts turns
 * the entries into items, reads the shipping price and binds the adapter. onProductToggled keeps a
 * running invoice total and three parallel lists of names, ids and quantities in step with the
 * ticks. On submit, PaymentStarter sends the ticked ids through a gift request. When that request
 * answers with a non-empty list, it packs the gift result, selection, shipping price and total
 * into extras for PaymentActivity.
 */
package com.lantatix.mobilemancard.ui.payment;

import com.lantatix.mobilemancard.ui.PaymentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.datatypes.CoronaSpecificProductsDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;

import s3.CoronaProductAdapter;

import common.SessionStore;
import common.AppUtils;
import a6.AsyncTaskHelper;
import helpers.ActivityHelper;
import a6.TaskCallback;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;

public class CoronaSpecificProductsActivity extends AppCompatActivity implements View.OnClickListener {
    RealtimeBlurView transparentLayout;
    ArrayList<CoronaSpecificProductsDataItem> products = new ArrayList<CoronaSpecificProductsDataItem>();
    /**
     * Ticked products; the parallel lists below hold the data actually sent to PaymentActivity.
     */
    ArrayList<CoronaSpecificProductsDataItem> selectedProducts = new ArrayList<CoronaSpecificProductsDataItem>();
    List<String> giftResults = new ArrayList<String>();
    /**
     * Never filled in this class, so they reach PaymentActivity as empty lists.
     */
    List<LoanGrantorDataItem> loanGrantors = new ArrayList<LoanGrantorDataItem>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<LoanPlanDataItem>();
    List<String> result = new ArrayList<String>();
    /**
     * Parallel lists: index i of each describes the same ticked product, so onProductToggled adds
     * and removes their entries together.
     */
    public List<String> productNames = new ArrayList<String>();
    public List<String> productIds = new ArrayList<String>();
    public List<String> quantities = new ArrayList<String>();
    /**
     * Entry 3 of the intent list, parsed as a decimal integer.
     */
    public int shippingPrice;
    /**
     * Sum of the total prices of the ticked products, starting at 0, raised on tick and lowered on
     * untick.
     */
    public int coronaInvoiceAmount;
    String coronaProductCode;
    ListView productListView;
    TextView emptyView;
    Button selectProductButton;
    CustomProgressDialog loadingDialog;
    Context context;
    Typeface typeface;

    /**
     * Latest created instance, passed to MessageScreen; onDestroy clears it only when it still
     * points to the instance being destroyed.
     */
    public static Activity currentActivity;

    public CoronaSpecificProductsActivity() {
        SessionStore.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corona_specific_products);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        currentActivity = this;

        context = this;
        new ActivityHelper(this).run();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras the result list stays empty and populateProducts is not called, so no
        // products are shown.
        if (bundle != null) {
            result = bundle.getStringArrayList("result");

            coronaProductCode = bundle.getString("coronaProductCode");

            populateProducts();
        }

        selectProductButton.setOnClickListener(this);
    }

    /**
     * Exactly three entries means no products. Otherwise entry 3 is the shipping price, and from
     * entry 4 on every six entries make one item. Example: 16 entries give indices 4 to 15 and two
     * items; a trailing group of fewer than six is dropped. Entry 3 must be a decimal integer, or
     * Integer.parseInt throws a NumberFormatException.
     */
    void populateProducts(){
        List<String> newList = new ArrayList<>();
        productListView.setAdapter(null);
        products.clear();
        if (result.size() == 3) {
            productListView.setAdapter(null);
            products.clear();
            emptyView.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.GONE);
        } else {
            shippingPrice = Integer.parseInt(result.get(3));
            for (int i = 4; i < result.size(); i++) {
                if (newList.size() >= 6) {

                } else {
                    newList.add(result.get(i));
                    if (newList.size() == 6) {
                        // Items start unticked; the group's second entry is passed as both the
                        // second and the seventh argument.
                        CoronaSpecificProductsDataItem produc1 = new CoronaSpecificProductsDataItem(
                                newList.get(0),
                                newList.get(1),
                                newList.get(2),
                                newList.get(3),
                                newList.get(4),
                                newList.get(5),
                                newList.get(1),
                                "0",
                                false);
                        // Items whose product code is not_for_sale are parsed but not listed.
                        if (!produc1.getCoronaProductCode().equals("not_for_sale")) {
                            products.add(produc1);
                        }
                        newList.clear();
                    }
                }

            }
            emptyView.setVisibility(View.GONE);
            productListView.setVisibility(View.VISIBLE);
            setupAdapter();
        }
    }

    // Initialize views
    void initViews() {
        typeface = AppUtils.getTypeface(context, 0);

        emptyView = findViewById(R.id.txtCoronaSpecificProductsListNotExist);
        emptyView.setTypeface(typeface);

        selectProductButton = findViewById(R.id.btnSelectProduct);
        selectProductButton.setTypeface(typeface,Typeface.BOLD);

        productListView = (ListView) findViewById(R.id.coronaSpecificProductsListView);

        transparentLayout = findViewById(R.id.transparentLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference, so only this instance's own
        // reference is cleared.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Single-choice mode is set, but ticks are tracked by onProductToggled, not by the list's
     * choice state or the item click listener.
     */
    void setupAdapter() {
        CoronaProductAdapter productAdapter = new CoronaProductAdapter(this, products);

        //Set the above adapter as the adapter of choosen listView
        productListView.setAdapter(productAdapter);
        productListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected item
                CoronaSpecificProductsDataItem product = (CoronaSpecificProductsDataItem) parent.getItemAtPosition(position);
            }
        });
    }

    /**
     * Called with the new tick state of one product. A tick appends the product, adds its total
     * price to coronaInvoiceAmount and appends its name, id and selected count; an untick
     * subtracts the price and removes it. Example: ticking totals of 1200 and 800 gives 2000, and
     * unticking the 800 one gives 1200. Quantities are read only at tick time. Any exception, such
     * as a non-numeric price, is printed and ends the method.
     */
    public void onProductToggled(CoronaSpecificProductsDataItem product, boolean isChecked) {
        try {
            if (isChecked) {
                selectedProducts.add(product);
                coronaInvoiceAmount = coronaInvoiceAmount + Integer.parseInt(product.getCoronaProductTotalPrice());
                productNames.add(product.getCoronaProductName());
                productIds.add(product.getCoronaProductId());
                quantities.add(product.getCoronaSelectedProductCount());
            } else if (!isChecked) {
                coronaInvoiceAmount = coronaInvoiceAmount - Integer.parseInt(product.getCoronaProductTotalPrice());
                selectedProducts.remove(product);

                // Matching is by name and id, and the same index is removed from all three lists.
                // Only the first match is removed, one entry per unticked product.
                for (int i = 0; i < productNames.size(); i++) {
                    if (productNames.get(i).equals(product.coronaProductName)
                            && productIds.get(i).equals(product.getCoronaProductId())) {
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
                submitSelection();
                break;
        }
    }

    void submitSelection() {
        // At least one entry in each list is required; otherwise an error screen is shown and no
        // request is made.
        if (productNames.size() > 0 && productIds.size() > 0 && quantities.size() > 0) {
            new PaymentStarter().start();
        } else {
            MessageScreen.unsuccessfulMessageScreen(context,currentActivity,"unsuccessful","",getString(R.string.error), "هیچ محصولی انتخاب نشده است.");
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Callback for the gift request: start runs the request for the ticked ids, and onTaskComplete
     * opens PaymentActivity with its result.
     */
    private class PaymentStarter implements TaskCallback<List<String>> {
        AsyncTaskHelper loader;
        String[] productIdArray;
        PaymentStarter() {
            this.loader = new AsyncTaskHelper(context);
        }

        public void start() {
            // A dialog is created only when none exists; showNetworkError and the success path
            // dismiss it and set the field back to null.
            if (loadingDialog == null) {
                loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loadingDialog.show();
            }

            // Copies the ids into an array, in tick order, for the request.
            productIdArray = new String[productIds.size()];
            for (int i = 0; i < productIds.size() ; i++) {
                productIdArray[i] = productIds.get(i);
            }

            // The gift request runs asynchronously; onTaskComplete gets its answer. An empty list shows
            // the network error.
            this.loader.new GiftResultTask(context, this, productIdArray, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so that results of an earlier submit do not carry over.
            giftResults.clear();
            if (result.size() > 0) {
                giftResults.addAll(0,result);

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Kept visible while PaymentActivity opens; onResume hides it on return.
                transparentLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle b = new Bundle();
                // These list casts hold because each of these fields is created as an ArrayList in
                // its declaration.
                b.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                b.putSerializable("loanGrantor", (Serializable) loanGrantors);
                b.putSerializable("loanPlan", (Serializable) loanPlans);
                // b is attached under the BUNDLE key, and putExtras later also copies each of its
                // keys into the intent's top-level extras.
                intent.putExtra("BUNDLE",b);
                b.putString("originActivity", "CoronaSpecificProductsActivity");
                b.putStringArrayList("productNames", (ArrayList<String>) productNames);
                b.putStringArrayList("productIds", (ArrayList<String>) productIds);
                b.putStringArrayList("quantities", (ArrayList<String>) quantities);
                b.putString("coronaProductCode", coronaProductCode);
                b.putInt("shippingPrice", shippingPrice);
                b.putInt("coronaInvoiceAmount", coronaInvoiceAmount);
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Hides the overlay, closes the loading dialog and shows the network-failure popup;
     * onTaskComplete calls it when the gift request returns an empty list.
     */
    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
