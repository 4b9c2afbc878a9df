/*
 * Shows the sub-products of one product so the user can pick one and continue to the amount entry
 * screen. onCreate reads the product id, price, tracker id and terminal id from the intent, then
 * after 800 ms runs ProductListTask. That task fetches a flat string list through the session's
 * apiClient off the main thread and, in onPostExecute, either fills products and binds the adapter
 * or shows a message. onProductChecked records the chosen row in the selection fields. The select
 * button's submitSelection passes those fields, with the acceptor fields taken from the response,
 * to EnterAmountActivity.
 */
package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;

import java.util.ArrayList;
import java.util.List;

import common.SessionStore;
import common.AppUtils;
import helpers.ActivityHelper;
import com.lantatix.mobilemancard.datatypes.AvandProductDetailDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import s3.AvandProductAdapter;

public class AvandProductDetailListActivity extends AppCompatActivity implements View.OnClickListener{
    RealtimeBlurView transparentLayout;
    /**
     * Filled by ProductListTask.onPostExecute in groups of five response entries and handed to a
     * new adapter in setupAdapter; every failure path clears it.
     */
    ArrayList<AvandProductDetailDataItem> products = new ArrayList<AvandProductDetailDataItem>();
    ListView productListView;
    AvandProductAdapter productAdapter;
    TextView emptyView;
    Button selectProductButton;
    CustomProgressDialog loadingDialog;
    Context context;
    /**
     * Set from entries 3 and 4 of the list response and forwarded to EnterAmountActivity; they
     * stay null until a list with products has been parsed.
     */
    String acceptorId;
    String acceptorName;
    Typeface typeface;
    SessionStore settings = SessionStore.getInstance();
    /**
     * Empty strings mean no product has been chosen; submitSelection refuses to continue only
     * while all three are still empty.
     */
    String selectedProductId = "";
    String selectedProductName = "";
    String selectedProductPrice = "";
    /**
     * Filled from the intent extras in onCreate; mainProductId is also sent with the list request,
     * and productPrice replaces a selected price of "0" in submitSelection.
     */
    String mainProductId = "";
    String productPrice = "";
    String trackerId = "";
    String terminalId = "";

    /**
     * Static reference to the latest created instance, handed to AppUtils.closeKeyboard as the
     * activity to show loading on; it is overwritten on every onCreate.
     */
    public static Activity currentActivity;

    /**
     * Row index of the ticked product, or -1 when none is ticked.
     */
    public int selectedPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avand_product_detail_list);

        // Portrait is requested only on releases before Android O; from O onward this code
        // requests no orientation.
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



        // A key missing from the extras yields null; the fields keep their "" default only when
        // there are no extras at all.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mainProductId = bundle.getString("productId");
            productPrice = bundle.getString("productPrice");
            trackerId = bundle.getString("trackerId");
            terminalId = bundle.getString("terminalId");
        }

        // Starts the list request 800 ms after onCreate, on the main thread where this Handler was
        // created, since AsyncTask.execute must be called from that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ProductListTask().execute();
            }
        },800);

        selectProductButton.setOnClickListener(this);
    }

    // Initialize views
    void initViews() {
        typeface = AppUtils.getTypeface(context, 0);

        emptyView = findViewById(R.id.txtProductDetailListNotExist);
        emptyView.setTypeface(typeface);

        selectProductButton = findViewById(R.id.btnSelectProduct);
        selectProductButton.setTypeface(typeface,Typeface.BOLD);

        productListView = (ListView) findViewById(R.id.productDetailListListView);

        transparentLayout = findViewById(R.id.transparentLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // submitSelection shows the overlay when leaving for EnterAmountActivity; hiding it here
        // clears it when the user comes back.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Builds a fresh adapter over products on each call and sets single-choice mode; ticking is
     * tracked through onProductChecked, not through the item click listener.
     */
    void setupAdapter() {
        productAdapter = new AvandProductAdapter(this, products);

        //Set the above adapter as the adapter of choosen listView
        productListView.setAdapter(productAdapter);
        productListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected item
                AvandProductDetailDataItem product = (AvandProductDetailDataItem) parent.getItemAtPosition(position);
            }
        });
    }

    /**
     * Looks up the row's radio button and reads its current state to decide the selection.
     * getChildAt counts only rows on screen, so the adapter position is shifted by the first
     * visible position: position 7 with row 4 at the top gives child 3. When the button is
     * checked, the product's id, name and price are stored. When it is not, only selectedPosition
     * is reset to -1, and the stored id, name and price keep their earlier values.
     */
    public void onProductChecked(int position,AvandProductDetailDataItem avandProduct) {
        ListView lstView = productListView;
        int wantedPosition = position;
        int firstPosition = lstView.getFirstVisiblePosition();
        int wantedChild = wantedPosition - firstPosition;
        View wantedView = lstView.getChildAt(wantedChild);
        RadioButton selectedProductRb = (RadioButton) wantedView.findViewById(R.id.rbtnAvandProduct);
        if (selectedProductRb.isChecked()) {
            selectedProductRb.setChecked(true);
            selectedPosition = position;
            selectedProductId = avandProduct.getProductId();
            selectedProductName = avandProduct.getProductName();
            selectedProductPrice = avandProduct.getProductPrice();
        } else {
            selectedProductRb.setChecked(false);
            selectedPosition = -1;
        }
        // Rebinds the list rows after selectedPosition has changed.
        productAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Sets the slide animation used for this closing transition.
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
        try {
            // A selection exists when any of the three fields is non-empty; with none, a prompt is
            // shown and nothing is started.
            if (selectedProductPrice.equals("") && selectedProductId.equals("") && selectedProductName.equals("")) {
                AppUtils.showMessage(context, "لطفا یک محصول انتخاب کنید.");
            } else {
                // currentActivity is the most recently created instance, which is this one unless
                // another instance was created since.
                AppUtils.closeKeyboard(currentActivity, context);

                // Covers the screen until onResume hides it again on return.
                transparentLayout.setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, EnterAmountActivity.class);
                intent.putExtra("enterAmountOriginActivity", "AvandProductDetailListActivity");
                intent.putExtra("acceptorName", acceptorName);
                intent.putExtra("acceptorId", acceptorId);
                intent.putExtra("productName", selectedProductName);
                intent.putExtra("mainProductId", mainProductId);
                intent.putExtra("productId", selectedProductId);
                // A selected price of "0" is replaced by the price from the intent when that one
                // is non-empty. For example, "0" with an intent price of "50000" sends "50000",
                // while any other selected price is sent unchanged.
                if (selectedProductPrice.equals("0") && !productPrice.equals("")) {
                    intent.putExtra("productPrice", productPrice);
                } else {
                    intent.putExtra("productPrice", selectedProductPrice);
                }
                intent.putExtra("terminalId", terminalId);
                intent.putExtra("trackerId", trackerId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and parses the product list. The response is a flat list of strings: entry 1 selects
     * the branch and entry 2 is a message. Entries 3 and 4 are the acceptor id and name, and from
     * entry 5 on every five entries make one product.
     */
    private class ProductListTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Replaced by the API call's return value in doInBackground and read only in
         * onPostExecute, on the main thread.
         */
        List<String> result = new ArrayList<>();
        /**
         * Collects response entries until five are gathered, then is cleared once they become one
         * product.
         */
        List<String> pendingProducts = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            String cellphoneNumber = settings.getValue("cellphoneNumber");
            // Runs on the background thread; the cellphone number comes from the shared
            // SessionStore.
            result = settings.apiClient.getAvandProductList(cellphoneNumber,mainProductId);
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none exists; every dismissal below sets the field
                // back to null, so the next run shows a new one.
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A missing or one-entry response shows the network-failure text in the empty
                // view; for a non-null short response, the later else branch also shows the same
                // message as a popup.
                if (this.result == null || this.result.size() <= 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    productListView.setAdapter(null);
                    products.clear();
                    emptyView.setText(getString(R.string.network_failed));
                    emptyView.setVisibility(View.VISIBLE);
                    productListView.setVisibility(View.GONE);
                }
                if (this.result.size() > 1) {
                    // Entry 1 equal to "false" leads to parsing; any other value shows entry 2 as
                    // the empty-view text.
                    if (this.result.get(1).equals("false")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        productListView.setAdapter(null);
                        products.clear();
                        // Exactly three entries means no products, and the empty view keeps
                        // whatever text it already has.
                        if (this.result.size() == 3) {
                            productListView.setAdapter(null);
                            products.clear();
                            emptyView.setVisibility(View.VISIBLE);
                            productListView.setVisibility(View.GONE);
                        } else {
                            acceptorId = this.result.get(3);
                            acceptorName = this.result.get(4);
                            // Example: 15 entries give indices 5 to 14, which make two full groups
                            // and two products; a trailing group of fewer than five entries is
                            // dropped.
                            for (int i = 5; i < this.result.size(); i++) {
                                if (pendingProducts.size() >= 5) {

                                } else {
                                    pendingProducts.add(this.result.get(i));
                                    if (pendingProducts.size() == 5) {
                                        AvandProductDetailDataItem product = new AvandProductDetailDataItem(
                                                pendingProducts.get(0),
                                                pendingProducts.get(1),
                                                pendingProducts.get(2),
                                                pendingProducts.get(3),
                                                pendingProducts.get(4),
                                                false);
                                        products.add(product);
                                        pendingProducts.clear();
                                    }
                                }

                            }
                            emptyView.setVisibility(View.GONE);
                            productListView.setVisibility(View.VISIBLE);
                            // The adapter is bound only after products has been fully built.
                            setupAdapter();
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        productListView.setAdapter(null);
                        products.clear();
                        emptyView.setText(this.result.get(2));
                        emptyView.setVisibility(View.VISIBLE);
                        productListView.setVisibility(View.GONE);
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                // Any exception during parsing, such as an index beyond a short response, ends in
                // the same cleanup and network-failure popup.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                transparentLayout.setVisibility(View.GONE);
                AppUtils.showMessage(context, getString(R.string.network_failed));
            }
        }
    }
}
