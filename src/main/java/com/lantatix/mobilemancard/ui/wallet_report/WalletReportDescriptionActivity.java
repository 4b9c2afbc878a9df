/*
 * Shows the fields of one wallet report entry: issuer, description, issue date, invoice id and
 * amount, all taken from Intent extras. initViews has to run before bindReport, since bindReport
 * writes into the views that initViews looks up. Without extras the value views keep their layout
 * defaults. Back closes the screen with a slide animation.
 */
package com.lantatix.mobilemancard.ui.wallet_report;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import java.util.Date;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import settings.LocaleApplier;
import common.AppUtils;

public class WalletReportDescriptionActivity extends AppCompatActivity {

    //  Variables

    Context context;
    Typeface regularTypeface;
    Typeface boldTypeface;

    TextView issuerNameLabel;
    TextView descriptionLabel;
    TextView issueDateLabel;
    TextView amountLabel;
    TextView invoiceIdLabel;

    TextView issuerNameView;
    TextView descriptionView;
    TextView issueDateView;
    TextView amountView;
    TextView invoiceIdView;


    //  Back Button OnClick

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    //  Activity Lifecycle Methods...

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_report_description);

        //  Set Orientation

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before Android O (API 26) the screen is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;

        //  Apply Settings...
        LocaleApplier localeApplier = new LocaleApplier(this);
        localeApplier.apply();

        //  Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //  Initialize Views
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bindReport(extras);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(boldTypeface);
    }


    void bindReport(Bundle args) {
        issuerNameView.setText(args.getString("issuerName"));
        // "issueDateTime" must be a decimal string of epoch milliseconds, because it becomes a
        // java.util.Date before conversion to a Shamsi date-time. Any double space in the
        // converter's output is replaced by " | ".
        issueDateView.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(
                new Date(Long.valueOf(args.getString("issueDateTime")))
        ).replace("  ", " | "));
        descriptionView.setText(args.getString("description"));
        invoiceIdView.setText(args.getString("invoiceId"));
        // "amount" is parsed as an int and divided by 10 with integer division before formatting
        // and the unit suffix, so "125000" becomes 12500 and "125009" also becomes 12500. Values
        // that do not fit in an int make parseInt throw.
        amountView.setText(AppUtils.formatAmount(
                Integer.parseInt(args.getString("amount")) / 10
        ) + " تومان");
    }

    /**
     * Style index 0 is applied to both the labels and the value views, while style index 1 is kept
     * for the toolbar title set in onResume.
     */
    void initViews() {
        regularTypeface = AppUtils.getTypeface(this, 0);
        boldTypeface = AppUtils.getTypeface(this, 1);

        issuerNameView = findViewById(R.id.txtIssuerName);
        descriptionView = findViewById(R.id.txtDescription);
        issueDateView = findViewById(R.id.txtIssueDate);
        amountView = findViewById(R.id.txtAmount);
        invoiceIdView = findViewById(R.id.txtInvoiceId);

        issuerNameView.setTypeface(regularTypeface);
        descriptionView.setTypeface(regularTypeface);
        issueDateView.setTypeface(regularTypeface);
        amountView.setTypeface(regularTypeface);
        invoiceIdView.setTypeface(regularTypeface);

        issuerNameLabel = findViewById(R.id.txtIssuerNameText);
        descriptionLabel = findViewById(R.id.txtDescriptionText);
        issueDateLabel = findViewById(R.id.txtIssueDateText);
        amountLabel = findViewById(R.id.txtAmountText);
        invoiceIdLabel = findViewById(R.id.txtInvoiceIdText);

        issuerNameLabel.setTypeface(regularTypeface);
        descriptionLabel.setTypeface(regularTypeface);
        issueDateLabel.setTypeface(regularTypeface);
        amountLabel.setTypeface(regularTypeface);
        invoiceIdLabel.setTypeface(regularTypeface);
    }
}
