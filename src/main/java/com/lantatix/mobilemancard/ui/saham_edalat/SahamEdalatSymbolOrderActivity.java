/*
 * Shows a list of symbol orders that arrive as flat string lists in the launching intent, grouping
 * the strings into records and binding them to a list adapter along with company titles and ISINs.
 * The data path runs from getBundleExtra to getSymbolOrder, then getCompanies, and ends in
 * updateGetSymbolOrderList. When another screen returns RESULT_OK for request code 15,
 * cancelSymbolOrderCustomTask sends a cancel request built from the public fields
 * selectedNationalCode through state. The task shares progressDialog and the blur overlay with
 * showNetworkErrorMessage and onResume, which reset them.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.SahamEdalatSymbolOrderDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SahamEdalatSymbolOrderInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class SahamEdalatSymbolOrderActivity extends AppCompatActivity {

    /**
     * onCreate points both fields at this activity instance.
     */
    public Context context;
    public Activity activity;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public Typeface tf;
    public TextView
            txtOrderStatusText,
            txtPercentageSahamSalesText,
            txtOrderDateText;
    public ListView symbolOrderListView;

    /**
     * The cancel task reads selectedNationalCode through state at the moment doInBackground runs,
     * so they must be assigned before the task is executed.
     */
    public String
            nationalCode,
            selectedNationalCode,
            id,
            isin,
            paymentType,
            volume,
            state;

    /**
     * companyTitle and companyIsin are parallel lists: index i of each comes from the same parsed
     * company pair.
     */
    public List<String>
            symbolOrderResult,
            companiesResult,
            companyTitle = new ArrayList<>(),
            companyIsin = new ArrayList<>();

    public List<SahamEdalatSymbolOrderDataItem> symbolOrderValues = new ArrayList<>();
    public List<SahamEdalatCompaniesDataItem> companiesValues = new ArrayList<>();

    /**
     * The cancel task calls this shared instance's service and reads the stored cellphoneNumber
     * from it.
     */
    public SessionStore apiClient = SessionStore.DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saham_edalat_symbol_order);

        activity = this;
        context = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before the extras are parsed, because getSymbolOrder uses
        // symbolOrderListView and would otherwise find it null.
        initUI();

        Bundle extras = getIntent().getExtras();

        // Without extras nothing is parsed and the list view gets no adapter.
        if (extras != null) {

            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay each time the activity comes back to the front, for example after
        // the cancel task made it visible behind a message screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf,Typeface.BOLD);
    }

    public void getBundleExtra(Bundle extras) {

        nationalCode = extras.getString("nationalCode");
        symbolOrderResult = extras.getStringArrayList("symbolOrderResult");
        companiesResult = extras.getStringArrayList("companiesResult");

        getSymbolOrder(symbolOrderResult);
    }

    /**
     * The first three entries of result are skipped as a header, so a size of exactly 3 means
     * there are no orders. The remaining entries are taken twelve at a time into one
     * SahamEdalatSymbolOrderDataItem, with nationalCode placed first. For example, 27 entries
     * leave 24 data entries and give 2 items. A trailing group of fewer than 12 is dropped,
     * because an item is built only when the buffer is full.
     */
    public void getSymbolOrder(List<String> result) {

        List<String> twelveValue = new ArrayList<>();

        // With no orders, the companies are not parsed and updateGetSymbolOrderList is not called.
        if (result.size() == 3) {

            AppUtils.showMessage(context, "هیچ نمادی وجود ندارد.");
            symbolOrderListView.setAdapter(null);
        } else {

            for (int i = 3; i < result.size(); i++) {

                if (twelveValue.size() < 12) {

                    twelveValue.add(result.get(i));

                    if (twelveValue.size() == 12) {

                        SahamEdalatSymbolOrderDataItem symbolOrder = new SahamEdalatSymbolOrderDataItem(
                                nationalCode,
                                twelveValue.get(0),
                                twelveValue.get(1),
                                twelveValue.get(2),
                                twelveValue.get(3),
                                twelveValue.get(4),
                                twelveValue.get(5),
                                twelveValue.get(6),
                                twelveValue.get(7),
                                twelveValue.get(8),
                                twelveValue.get(9),
                                twelveValue.get(10),
                                twelveValue.get(11));

                        symbolOrderValues.add(symbolOrder);

                        // Clearing the buffer starts the next record, so entries 3 to 14 form the
                        // first item and 15 to 26 the second.
                        twelveValue.clear();
                    }
                }
            }

            getCompanies(companiesResult);
        }
    }

    /**
     * Uses the same three-entry header rule as getSymbolOrder, but groups the entries in pairs of
     * title and ISIN. For example, 7 entries give two companies, from indices 3–4 and 5–6, and an
     * odd leftover entry is ignored.
     */
    public void getCompanies(List<String> result) {

        List<String> twoValue = new ArrayList<>();

        // With no companies the orders are still shown, and the title and ISIN lists stay empty.
        if (result.size() == 3) {

            updateGetSymbolOrderList();
        } else {

            for (int i = 3; i < result.size(); i++) {

                if (twoValue.size() < 2) {

                    twoValue.add(result.get(i));

                    if (twoValue.size() == 2) {

                        SahamEdalatCompaniesDataItem companies = new SahamEdalatCompaniesDataItem(
                                twoValue.get(0),
                                twoValue.get(1));

                        companiesValues.add(companies);

                        twoValue.clear();
                    }
                }
            }

            // Splits the pairs into the two parallel lists that the adapter takes.
            for (int i = 0; i < companiesValues.size(); i++) {

                companyTitle.add(companiesValues.get(i).getTitle());
                companyIsin.add(companiesValues.get(i).getIsin());
            }

            updateGetSymbolOrderList();
        }
    }

    /**
     * Picks the list height from the order count: 1–2 orders pass 125, 3–5 pass 305, and 6 or more
     * pass 410 to AppUtils.createLayoutParams. With zero orders the layout params stay unchanged,
     * and an adapter over the empty list is still set.
     */
    public void updateGetSymbolOrderList() {

        if (symbolOrderValues.size() > 0) {

            if (symbolOrderValues.size() <= 2)

                symbolOrderListView.setLayoutParams(AppUtils
                        .createLayoutParams
                                (activity, false, 125, 30, 30));

            else if (symbolOrderValues.size() > 2 && symbolOrderValues.size() <= 5)

                symbolOrderListView.setLayoutParams(AppUtils
                        .createLayoutParams
                                (activity, false, 305, 30, 30));

            else if (symbolOrderValues.size() >= 6)

                symbolOrderListView.setLayoutParams(AppUtils
                        .createLayoutParams
                                (activity, false, 410, 30, 30));
        }

        SahamEdalatSymbolOrderInfoAdapter adapter = new SahamEdalatSymbolOrderInfoAdapter(
                activity,
                context,
                symbolOrderValues,
                companyTitle,
                companyIsin);
        symbolOrderListView.setAdapter(adapter);
    }

    /**
     * Shows the progress dialog on the UI thread, calls the cancel service in the background, then
     * reads the reply. In the reply, index 1 holds an error flag as text and index 2 holds the
     * message to display.
     */
    public class cancelSymbolOrderCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {

                // Creates a dialog only when none exists, so repeated runs do not stack dialogs.
                // Any exception here is swallowed, so the request still runs.
                if (progressDialog == null) {

                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs off the UI thread. A null return is reported as a network failure in
            // onPostExecute.
            result = apiClient.service.cancelSymbolOrder(
                    apiClient.getString("cellphoneNumber"),
                    selectedNationalCode,
                    id,
                    isin,
                    paymentType,
                    volume,
                    state);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {

                    showNetworkErrorMessage();
                }

                else if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay stays visible behind the message screen until onResume hides it.
                    transparentLayout.setVisibility(View.VISIBLE);

                    // parseBoolean returns true only for "true", ignoring case, so any other text
                    // is treated as success.
                    boolean error = Boolean.parseBoolean(result.get(1));

                    if (!error) {

                        MessageScreen.successfulMessageScreen(
                                context,
                                activity,
                                "successfulOperation",
                                "",
                                getString(R.string.attention),
                                result.get(2));

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {

                        // The generic error screen appears only when ShowErrorMessage returns
                        // false, meaning it did not handle this reply itself.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(
                                    context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.error),
                                    result.get(2));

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
     * Hides the overlay and drops the dialog so that a later request starts from a clean screen
     * state.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 15 starts the cancel request only on RESULT_OK. Request code 100, with any
        // result code, returns to SahamEdalatActivity, where CLEAR_TOP removes the activities
        // above it and SINGLE_TOP reuses the existing instance.
        if (requestCode == 15) {

            if (resultCode == Activity.RESULT_OK) {

                new cancelSymbolOrderCustomTask().execute();
            }
        } else if (requestCode == 100) {

            Intent intent = new Intent(SahamEdalatSymbolOrderActivity.this, SahamEdalatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initUI() {

        // Applies the typeface to the three header labels and sets a down-arrow drawable in the
        // right-hand slot of each. It also looks up the list view and overlay that the other
        // methods use.
        tf = AppUtils.getTypeface(0, context);
        txtOrderStatusText = findViewById(R.id.txtOrderStatusText);
        txtPercentageSahamSalesText = findViewById(R.id.txtPercentageSahamSalesText);
        txtOrderDateText = findViewById(R.id.txtOrderDateText);

        txtOrderStatusText.setTypeface(tf);
        txtPercentageSahamSalesText.setTypeface(tf);
        txtOrderDateText.setTypeface(tf);

        txtOrderStatusText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable),
                null);

        txtPercentageSahamSalesText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable),
                null);

        txtOrderDateText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable),
                null);

        symbolOrderListView = findViewById(R.id.symbolOrderListView);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // finish is called after the default back handling, and then the slide exit animation is
        // applied.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
