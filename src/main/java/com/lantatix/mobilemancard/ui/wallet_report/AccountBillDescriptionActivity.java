/*
 * Shows one bill's details, read from the launching intent's extras, on a screen with a toolbar
 * and back controls. onCreate wires the back button and layout, then initViews finds the value and
 * label views and applies one typeface, and only then does bindBillData fill in the values. Every
 * back control calls onBackPressed, which finishes the activity with a right-sliding transition.
 * The typeface loaded in initViews is reused in onResume for the toolbar title.
 */
package com.lantatix.mobilemancard.ui.wallet_report;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import java.util.Date;

import androidx.core.content.ContextCompat;
import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

public class AccountBillDescriptionActivity extends AppCompatActivity {

    /**
     * Assigned in initViews during onCreate, so it is already set when onResume applies it to the
     * toolbar title.
     */
    public Typeface typeface;
    public Context context;

    public TextView issuerNameView;
    public TextView descriptionView;
    public TextView dateView;
    public TextView invoiceIdView;
    public TextView amountView;

    public TextView issuerNameLabel;
    public TextView descriptionLabel;
    public TextView dateLabel;
    public TextView invoiceIdLabel;
    public TextView amountLabel;

    /**
     * Holds the account_bill_description_layout view from initViews, not back_btn_layout, which
     * the same-named local in onCreate refers to.
     */
    public LinearLayout backLayout;

    /**
     * finish and overridePendingTransition run after super, so the screen leaves through the
     * slide_in_right and slide_out_right animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_movement_description);
        // Portrait is locked only below API 26; on newer versions this code sets no orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        Button button = (Button) findViewById(R.id.back_btn);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu, 0, 0, 0);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_btn_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must run before bindBillData and before the this.backLayout listener below, since both
        // read fields that stay null until initViews assigns them.
        initViews();
        Bundle extras = getIntent().getExtras();
        // Without extras no value view is filled in.
        if (extras != null) {
            bindBillData(extras);
        }
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.toolbar_title)).setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Every value is read as a string extra. The amount goes through Integer.parseInt and integer
     * division by 10, so "125005" rials shows as 12500 tomans. A missing or non-numeric amount, or
     * one beyond int range, throws NumberFormatException.
     */
    public void bindBillData(Bundle data) {
        issuerNameView.setText(data.getString("issuerName"));
        // issueDateTime must be a string of epoch milliseconds. A missing or non-numeric value
        // makes Long.valueOf throw NumberFormatException.
        dateView.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.valueOf(data.getString("issueDateTime")))));
        descriptionView.setText(data.getString("description"));
        invoiceIdView.setText(data.getString("invoiceId"));
        // amount arrives in rials; shown in tomans
        amountView.setText(AppUtils.changeAmountFormat(Integer.parseInt(data.getString("amount")) / 10) + " تومان");

    }

    public void initViews() {
        typeface = AppUtils.getTypeface(this, 0);

        issuerNameView = findViewById(R.id.txt_issuer_name);
        descriptionView = findViewById(R.id.txt_description);
        dateView = findViewById(R.id.txt_date);
        amountView = findViewById(R.id.txt_amount);
        invoiceIdView = findViewById(R.id.txt_invoice_id);

        // The same typeface goes on all five value views and all five labels.
        issuerNameView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);
        dateView.setTypeface(typeface);
        amountView.setTypeface(typeface);
        invoiceIdView.setTypeface(typeface);

        issuerNameLabel = findViewById(R.id.label_issuer_name);
        descriptionLabel = findViewById(R.id.label_description);
        dateLabel = findViewById(R.id.label_date);
        amountLabel = findViewById(R.id.label_amount);
        invoiceIdLabel = findViewById(R.id.label_invoice_id);

        issuerNameLabel.setTypeface(typeface);
        descriptionLabel.setTypeface(typeface);
        dateLabel.setTypeface(typeface);
        amountLabel.setTypeface(typeface);
        invoiceIdLabel.setTypeface(typeface);

        // Assigns the field, not the onCreate local, so the listener attached after initViews
        // lands on this layout.
        backLayout = findViewById(R.id.account_bill_description_layout);
    }

}
