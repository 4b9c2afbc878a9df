/*
 * Shows one wallet report entry taken from the launching intent's extras: issuer name, issue time,
 * amount, description and invoice id. onCreate inflates the layout, locks portrait below API 26,
 * applies ActivityHelper and installs the toolbar. It then runs initUI before getBundleExtra,
 * because getBundleExtra writes into the views that initUI looks up. onResume styles the toolbar
 * title, and back navigation closes the screen with a slide animation.
 */
package com.lantatix.mobilemancard.ui.report;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import helpers.ActivityHelper;

import java.util.Date;

public class WalletReportDescriptionActivity extends AppCompatActivity {

    public Context context;

    public TextView txtIssuerName;
    public TextView txtIssuerNameText;

    public TextView txtIssueDate;
    public TextView txtIssueDateText;

    public TextView txtAmount;
    public TextView txtAmountText;

    public TextView txtDescription;
    public TextView txtDescriptionText;

    public TextView txtInvoiceId;
    public TextView txtInvoiceIdText;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Expects every key to hold a string. A missing or non-numeric issueDateTime or amount makes
     * Long.valueOf or Integer.parseInt throw NumberFormatException.
     */
    public void getBundleExtra(Bundle b){
        txtIssuerName.setText(b.getString("issuerName"));
        // issueDateTime is read as epoch milliseconds and shown as a solar date-time, with each
        // double space in the converter's output replaced by " | ".
        txtIssueDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.valueOf(b.getString("issueDateTime")))).replace("  ", " | "));
        txtDescription.setText(b.getString("description"));
        txtInvoiceId.setText(b.getString("invoiceId"));
        // The amount is integer-divided by 10 before formatting, so "12345" is formatted from 1234
        // with the last digit dropped, followed by a fixed unit suffix.
        txtAmount.setText(AppUtils.formatAmount(Integer.parseInt(b.getString("amount"))/10) + " تومان");
    }

    /**
     * Loads typefaces 0 and 1 into tf and tf_bold, then fetches each value view and its label
     * view. Only tf is applied here; tf_bold is kept for the toolbar title in onResume.
     */
    public void initUI(){
        tf = AppUtils.getTypeface(0, this);
        tf_bold = AppUtils.getTypeface(1, this);

        txtIssuerName = (TextView) findViewById(R.id.txtIssuerName);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtIssueDate = (TextView) findViewById(R.id.txtIssueDate);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtInvoiceId = (TextView) findViewById(R.id.txtInvoiceId);

        txtIssuerName.setTypeface(tf);
        txtDescription.setTypeface(tf);
        txtIssueDate.setTypeface(tf);
        txtAmount.setTypeface(tf);
        txtInvoiceId.setTypeface(tf);

        txtIssuerNameText = (TextView) findViewById(R.id.txtIssuerNameText);
        txtDescriptionText = (TextView) findViewById(R.id.txtDescriptionText);
        txtIssueDateText = (TextView) findViewById(R.id.txtIssueDateText);
        txtAmountText = (TextView) findViewById(R.id.txtAmountText);
        txtInvoiceIdText = (TextView) findViewById(R.id.txtInvoiceIdText);

        txtIssuerNameText.setTypeface(tf);
        txtDescriptionText.setTypeface(tf);
        txtIssueDateText.setTypeface(tf);
        txtAmountText.setTypeface(tf);
        txtInvoiceIdText.setTypeface(tf);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_report_description);

        // Portrait is forced only on API levels below 26; on newer levels the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT < 26) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;

        new ActivityHelper(this)
                .apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        // Without extras, getBundleExtra is skipped and the views keep their layout contents.
        if (extras != null) {
            getBundleExtra(extras);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The activity is finished after super, and the animation override follows so that the
        // exit uses the slide pair instead of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }
}
