/*
 * Shows a fixed set of water bill fields as label and value pairs. The flow matches the gas
 * screen. onCreate sets the content view, wires the up button and back row to onBackPressed, and
 * installs the toolbar. It then calls bindViews to look up 15 value views and 15 labels and apply
 * the app font, and only then fills each value view from its key. onResume reuses that font to
 * make the title bold, so bindViews must have run first.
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
 * Read-only water bill breakdown. It mirrors the gas screen: each TextView is filled from an
 * SessionStore key stored earlier.
 */
public class GhabzinoWaterBillDetailsActivity extends AppCompatActivity {

    /**
     * Obtained through SessionStore.getInstance, so it reads the values other screens stored
     * there.
     */
    public SessionStore settings = SessionStore.getInstance();
    /**
     * Assigned in onCreate before bindViews, because AppUtils.getTypeface needs it.
     */
    public Context context;
    public Typeface typeface;

    /**
     * Value views filled in onCreate. Each one must be non-null before its setText.
     */
    public TextView tariffView;
    public TextView bodyCountView;
    public TextView identificationView;
    public TextView fileView;
    public TextView sumOfCourseView;
    public TextView priceWaterConsumedView;
    public TextView debtView;
    public TextView waterSplittingDiameterView;
    public TextView sewageBranchDiameterView;
    public TextView budgetLawView;
    public TextView totalConsumptionView;
    public TextView dayConsumptionView;
    public TextView courseLengthView;
    public TextView vatView;
    public TextView totalView;
    /**
     * Label views. They only receive the font, and their text comes from the layout.
     */
    public TextView tariffLabel;
    public TextView bodyCountLabel;
    public TextView identificationLabel;
    public TextView fileLabel;
    public TextView sumOfCourseLabel;
    public TextView priceWaterConsumedLabel;
    public TextView debtLabel;
    public TextView waterSplittingDiameterLabel;
    public TextView sewageBranchDiameterLabel;
    public TextView budgetLawLabel;
    public TextView totalConsumptionLabel;
    public TextView dayConsumptionLabel;
    public TextView courseLengthLabel;
    public TextView vatLabel;
    public TextView totalLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewById, because every lookup searches this layout.
        setContentView(R.layout.ghabzino_water_bill_details_activity);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button btn_action_up = (Button) findViewById(R.id.btn_action_up);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.pin_back_button_img);
        // The background is set before the null check, so the layout must contain btn_action_up.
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
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Installing the toolbar as the support action bar is what makes the next line's
        // getSupportActionBar non-null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must precede the setText calls; until it runs, every view field is null.
        bindViews();

        // Each key must match what the storing screen wrote. Several keys differ from the field
        // names: "bodyCountOfMeter", "diameterWaterSplitting", "diameterSewageBranch",
        // "budgetLawAssignments" and "courseLengthDays". The key "VAT" is uppercase.
        tariffView.setText(settings.getValue("tariff"));
        bodyCountView.setText(settings.getValue("bodyCountOfMeter"));
        identificationView.setText(settings.getValue("identification"));
        fileView.setText(settings.getValue("file"));
        sumOfCourseView.setText(settings.getValue("sumOfCourse"));
        priceWaterConsumedView.setText(settings.getValue("priceWaterConsumed"));
        debtView.setText(settings.getValue("debt"));
        waterSplittingDiameterView.setText(settings.getValue("diameterWaterSplitting"));
        sewageBranchDiameterView.setText(settings.getValue("diameterSewageBranch"));
        budgetLawView.setText(settings.getValue("budgetLawAssignments"));
        totalConsumptionView.setText(settings.getValue("totalConsumption"));
        dayConsumptionView.setText(settings.getValue("dayConsumption"));
        courseLengthView.setText(settings.getValue("courseLengthDays"));
        vatView.setText(settings.getValue("VAT"));
        totalView.setText(settings.getValue("total"));
    }

    /**
     * The numeric ids must exist in ghabzino_water_bill_details_activity. A missing one gives
     * null, and that view's setTypeface below then throws NullPointerException.
     */
    public void bindViews() {
        typeface = AppUtils.getTypeface(context, 0);

        tariffView = (TextView) findViewById(2131297854);
        bodyCountView = (TextView) findViewById(2131297406);
        identificationView = (TextView) findViewById(2131297592);
        fileView = (TextView) findViewById(2131297551);
        sumOfCourseView = (TextView) findViewById(2131297847);
        priceWaterConsumedView = (TextView) findViewById(2131297731);
        debtView = (TextView) findViewById(2131297493);
        waterSplittingDiameterView = (TextView) findViewById(2131297510);
        sewageBranchDiameterView = (TextView) findViewById(2131297508);
        budgetLawView = (TextView) findViewById(2131297408);
        totalConsumptionView = (TextView) findViewById(2131297892);
        dayConsumptionView = (TextView) findViewById(2131297487);
        courseLengthView = (TextView) findViewById(2131297477);
        vatView = (TextView) findViewById(2131297907);
        totalView = (TextView) findViewById(2131297893);

        // Label lookups follow the same field order as the value lookups above.
        tariffLabel = (TextView) findViewById(2131297853);
        bodyCountLabel = (TextView) findViewById(2131297405);
        identificationLabel = (TextView) findViewById(2131297591);
        fileLabel = (TextView) findViewById(2131297550);
        sumOfCourseLabel = (TextView) findViewById(2131297846);
        priceWaterConsumedLabel = (TextView) findViewById(2131297730);
        debtLabel = (TextView) findViewById(2131297488);
        waterSplittingDiameterLabel = (TextView) findViewById(2131297509);
        sewageBranchDiameterLabel = (TextView) findViewById(2131297507);
        budgetLawLabel = (TextView) findViewById(2131297407);
        totalConsumptionLabel = (TextView) findViewById(2131297891);
        dayConsumptionLabel = (TextView) findViewById(2131297486);
        courseLengthLabel = (TextView) findViewById(2131297476);
        vatLabel = (TextView) findViewById(2131297906);
        totalLabel = (TextView) findViewById(2131297888);

        // Values and labels all get font index 0, so the two columns render alike.
        tariffView.setTypeface(typeface);
        bodyCountView.setTypeface(typeface);
        identificationView.setTypeface(typeface);
        fileView.setTypeface(typeface);
        sumOfCourseView.setTypeface(typeface);
        priceWaterConsumedView.setTypeface(typeface);
        debtView.setTypeface(typeface);
        waterSplittingDiameterView.setTypeface(typeface);
        sewageBranchDiameterView.setTypeface(typeface);
        budgetLawView.setTypeface(typeface);
        totalConsumptionView.setTypeface(typeface);
        dayConsumptionView.setTypeface(typeface);
        courseLengthView.setTypeface(typeface);
        vatView.setTypeface(typeface);
        totalView.setTypeface(typeface);


        tariffLabel.setTypeface(typeface);
        bodyCountLabel.setTypeface(typeface);
        identificationLabel.setTypeface(typeface);
        fileLabel.setTypeface(typeface);
        sumOfCourseLabel.setTypeface(typeface);
        priceWaterConsumedLabel.setTypeface(typeface);
        debtLabel.setTypeface(typeface);
        waterSplittingDiameterLabel.setTypeface(typeface);
        sewageBranchDiameterLabel.setTypeface(typeface);
        budgetLawLabel.setTypeface(typeface);
        totalConsumptionLabel.setTypeface(typeface);
        dayConsumptionLabel.setTypeface(typeface);
        courseLengthLabel.setTypeface(typeface);
        vatLabel.setTypeface(typeface);
        totalLabel.setTypeface(typeface);
    }

    /**
     * Relies on the font assigned in bindViews during onCreate, which always runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface, Typeface.BOLD);
    }
}
