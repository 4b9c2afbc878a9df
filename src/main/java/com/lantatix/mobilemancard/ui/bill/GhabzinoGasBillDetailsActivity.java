/*
 * Shows a fixed set of gas bill fields, each as a label and a value. onCreate sets the content
 * view, wires the up button and back row to onBackPressed, and installs the toolbar. It then calls
 * bindViews, which looks up every value and label view and applies the app font. After that it
 * copies one SessionStore string into each value view. The label views only receive the font;
 * their text comes from the layout. onResume makes the title bold using the font loaded in
 * bindViews.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import androidx.core.content.ContextCompat;

import common.SessionStore;
import common.AppUtils;

/**
 * Read-only gas bill breakdown. Every value comes from SessionStore keys that some earlier screen
 * must have stored. Missing keys show whatever getValue returns.
 */
public class GhabzinoGasBillDetailsActivity extends AppCompatActivity {

    /**
     * Obtained through SessionStore.getInstance, so the values it returns are whatever other
     * screens wrote to that same store.
     */
    public SessionStore settings = SessionStore.getInstance();
    /**
     * Set in onCreate before bindViews, because AppUtils.getTypeface is called with it.
     */
    public Context context;
    /**
     * Loaded once in bindViews and reused in onResume for the title.
     */
    public Typeface typeface;
    
    /**
     * Value views, one per bill field. Each is filled by a setText in onCreate and must be
     * non-null by then.
     */
    public TextView subscriptionNumberView;
    public TextView numberOfUnitsView;
    public TextView typeOfUseView;
    public TextView domainCodeView;
    public TextView meterSeriesView;
    public TextView capacityView;
    public TextView previousNumeratorView;
    public TextView currentNumeratorView;
    public TextView counterFunctionView;
    public TextView standardConsumptionView;
    public TextView priceGasConsumedView;
    public TextView subscriptionView;
    public TextView complicationsView;
    public TextView miscellaneousDebtView;
    public TextView insuranceView;
    public TextView debtBalanceView;
    public TextView previousInvoiceBalanceView;
    public TextView deductionView;
    public TextView balanceView;
    public TextView serialNumberView;
    public TextView debtNumberView;
    public TextView complicationsVillageView;

    /**
     * Label views matching the value views above. The code only sets their typeface, so a label
     * with a missing id fails in bindViews, not in onCreate.
     */
    public TextView subscriptionNumberLabel;
    public TextView numberOfUnitsLabel;
    public TextView typeOfUseLabel;
    public TextView domainCodeLabel;
    public TextView meterSeriesLabel;
    public TextView capacityLabel;
    public TextView previousNumeratorLabel;
    public TextView currentNumeratorLabel;
    public TextView counterFunctionLabel;
    public TextView standardConsumptionLabel;
    public TextView priceGasConsumedLabel;
    public TextView subscriptionLabel;
    public TextView complicationsLabel;
    public TextView miscellaneousDebtLabel;
    public TextView insuranceLabel;
    public TextView debtBalanceLabel;
    public TextView previousInvoiceBalanceLabel;
    public TextView deductionLabel;
    public TextView balanceLabel;
    public TextView serialNumberLabel;
    public TextView debtNumberLabel;
    public TextView complicationsVillageLabel;

    /**
     * Order matters here: setContentView before any findViewById, context before bindViews, and
     * bindViews before the setText calls. Until bindViews runs, every view field is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ghabzino_gas_bill_details_activity);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button btn_action_up = (Button) findViewById(R.id.btn_action_up);
        // The drawable is applied before the null check that follows, so btn_action_up has to be
        // present in this layout.
        Drawable background = ContextCompat.getDrawable(context, R.drawable.pin_back_button_img);
        btn_action_up.setBackground(background);
        if (btn_action_up != null) {
            btn_action_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
        // The up button and this back row both call onBackPressed, giving one exit path.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The toolbar becomes the support action bar here, which is why getSupportActionBar can be
        // dereferenced on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();

        // Each key string must match the key an earlier screen used when storing the value.
        // Several keys differ from the view names, so compare the string itself, not the field
        // name.
        subscriptionNumberView.setText(settings.getValue("subscriptionNumber"));
        numberOfUnitsView.setText(settings.getValue("numberOfUnits"));
        typeOfUseView.setText(settings.getValue("typeOfUse"));
        domainCodeView.setText(settings.getValue("domainCode"));
        meterSeriesView.setText(settings.getValue("meterSeries"));
        capacityView.setText(settings.getValue("capacity"));
        // The keys for the two numerator readings carry a "Count" suffix that the view fields do
        // not have.
        previousNumeratorView.setText(settings.getValue("previousNumeratorCount"));
        currentNumeratorView.setText(settings.getValue("currentNumeratorCount"));
        counterFunctionView.setText(settings.getValue("counterFunction"));
        standardConsumptionView.setText(settings.getValue("standardConsumption"));
        priceGasConsumedView.setText(settings.getValue("priceGasConsumed"));
        subscriptionView.setText(settings.getValue("subscription"));
        complicationsView.setText(settings.getValue("complications"));
        miscellaneousDebtView.setText(settings.getValue("miscellaneousDebt"));
        insuranceView.setText(settings.getValue("insurance"));
        debtBalanceView.setText(settings.getValue("debtBalance"));
        previousInvoiceBalanceView.setText(settings.getValue("previousInvoiceBalance"));
        // Deduction and balance are read from keys ending in "ThousandRials". The stored text is
        // shown as-is, with no scaling or formatting.
        deductionView.setText(settings.getValue("deductionThousandRials"));
        balanceView.setText(settings.getValue("balanceThousandRials"));
        serialNumberView.setText(settings.getValue("serialNumber"));
        debtNumberView.setText(settings.getValue("debtNumber"));
        // This key ends in "complicationsGasSupplyVillage", not the shorter field name.
        complicationsVillageView.setText(settings.getValue("complicationsGasSupplyVillage"));
    }

    /**
     * The numeric ids passed to findViewById must exist in ghabzino_gas_bill_details_activity. An
     * id that is absent gives null, and the setTypeface calls below then throw
     * NullPointerException.
     */
    public void bindViews() {
        typeface = AppUtils.getTypeface(context, 0);

        // There are 22 value-view lookups here, one for each value field declared above.
        subscriptionNumberView = (TextView) findViewById(2131297844);
        numberOfUnitsView = (TextView) findViewById(2131297668);
        typeOfUseView = (TextView) findViewById(2131297902);
        domainCodeView = (TextView) findViewById(2131297515);
        meterSeriesView = (TextView) findViewById(2131297646);
        capacityView = (TextView) findViewById(2131297416);
        previousNumeratorView = (TextView) findViewById(2131297722);
        currentNumeratorView = (TextView) findViewById(2131297480);
        counterFunctionView = (TextView) findViewById(2131297475);
        standardConsumptionView = (TextView) findViewById(2131297832);
        priceGasConsumedView = (TextView) findViewById(2131297727);
        subscriptionView = (TextView) findViewById(2131297845);
        complicationsView = (TextView) findViewById(2131297457);
        miscellaneousDebtView = (TextView) findViewById(2131297650);
        insuranceView = (TextView) findViewById(2131297601);
        debtBalanceView = (TextView) findViewById(2131297490);
        previousInvoiceBalanceView = (TextView) findViewById(2131297720);
        deductionView = (TextView) findViewById(2131297495);
        balanceView = (TextView) findViewById(2131297395);
        serialNumberView = (TextView) findViewById(2131297817);
        debtNumberView = (TextView) findViewById(2131297492);
        complicationsVillageView = (TextView) findViewById(2131297456);

        // There are 22 label lookups here, in the same order as the value lookups.
        subscriptionNumberLabel = (TextView) findViewById(2131297843);
        numberOfUnitsLabel = (TextView) findViewById(2131297667);
        typeOfUseLabel = (TextView) findViewById(2131297901);
        domainCodeLabel = (TextView) findViewById(2131297514);
        meterSeriesLabel = (TextView) findViewById(2131297645);
        capacityLabel = (TextView) findViewById(2131297415);
        previousNumeratorLabel = (TextView) findViewById(2131297721);
        currentNumeratorLabel = (TextView) findViewById(2131297479);
        counterFunctionLabel = (TextView) findViewById(2131297474);
        standardConsumptionLabel = (TextView) findViewById(2131297831);
        priceGasConsumedLabel = (TextView) findViewById(2131297726);
        subscriptionLabel = (TextView) findViewById(2131297842);
        complicationsLabel = (TextView) findViewById(2131297454);
        miscellaneousDebtLabel = (TextView) findViewById(2131297649);
        insuranceLabel = (TextView) findViewById(2131297600);
        debtBalanceLabel = (TextView) findViewById(2131297489);
        previousInvoiceBalanceLabel = (TextView) findViewById(2131297719);
        deductionLabel = (TextView) findViewById(2131297494);
        balanceLabel = (TextView) findViewById(2131297394);
        serialNumberLabel = (TextView) findViewById(2131297816);
        debtNumberLabel = (TextView) findViewById(2131297491);
        complicationsVillageLabel = (TextView) findViewById(2131297455);

        // Every value view gets the same font index 0.
        subscriptionNumberView.setTypeface(typeface);
        numberOfUnitsView.setTypeface(typeface);
        typeOfUseView.setTypeface(typeface);
        domainCodeView.setTypeface(typeface);
        meterSeriesView.setTypeface(typeface);
        capacityView.setTypeface(typeface);
        previousNumeratorView.setTypeface(typeface);
        currentNumeratorView.setTypeface(typeface);
        counterFunctionView.setTypeface(typeface);
        standardConsumptionView.setTypeface(typeface);
        priceGasConsumedView.setTypeface(typeface);
        subscriptionView.setTypeface(typeface);
        complicationsView.setTypeface(typeface);
        miscellaneousDebtView.setTypeface(typeface);
        insuranceView.setTypeface(typeface);
        debtBalanceView.setTypeface(typeface);
        previousInvoiceBalanceView.setTypeface(typeface);
        deductionView.setTypeface(typeface);
        balanceView.setTypeface(typeface);
        serialNumberView.setTypeface(typeface);
        debtNumberView.setTypeface(typeface);
        complicationsVillageView.setTypeface(typeface);

        // Labels get the same font as values, so both columns match.
        subscriptionNumberLabel.setTypeface(typeface);
        numberOfUnitsLabel.setTypeface(typeface);
        typeOfUseLabel.setTypeface(typeface);
        domainCodeLabel.setTypeface(typeface);
        meterSeriesLabel.setTypeface(typeface);
        capacityLabel.setTypeface(typeface);
        previousNumeratorLabel.setTypeface(typeface);
        currentNumeratorLabel.setTypeface(typeface);
        counterFunctionLabel.setTypeface(typeface);
        standardConsumptionLabel.setTypeface(typeface);
        priceGasConsumedLabel.setTypeface(typeface);
        subscriptionLabel.setTypeface(typeface);
        complicationsLabel.setTypeface(typeface);
        miscellaneousDebtLabel.setTypeface(typeface);
        insuranceLabel.setTypeface(typeface);
        debtBalanceLabel.setTypeface(typeface);
        previousInvoiceBalanceLabel.setTypeface(typeface);
        deductionLabel.setTypeface(typeface);
        balanceLabel.setTypeface(typeface);
        serialNumberLabel.setTypeface(typeface);
        debtNumberLabel.setTypeface(typeface);
        complicationsVillageLabel.setTypeface(typeface);


    }

    /**
     * The font was loaded in onCreate's bindViews, which runs before the first onResume. The title
     * therefore gets the bold style on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface, Typeface.BOLD);
    }
}
