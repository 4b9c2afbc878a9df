/*
 * Shows a help screen for entering a bill and displays one of two instruction sections, chosen by
 * a bill-type string passed in the launching intent's extras. onCreate inflates the layout and
 * wires the back button, the back layout and the toolbar. It then calls initViews to look up views
 * and apply the app typeface, applies the bill type, and finally attaches this activity as click
 * listener on the close and footer layouts. Closing, whether by back or by the close layout, ends
 * the screen with a custom exit animation.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import androidx.core.content.ContextCompat;
import common.AppUtils;
import common.SessionStore;

public class GhabzinoBillGuideActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public Typeface typeface;
    public String billType = "";
    public TextView titleText;
    public TextView descriptionText;
    public TextView noteText;
    public LinearLayout fnSection;
    public LinearLayout gaSection;
    public RelativeLayout closeLayout;
    public LinearLayout footerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghabzino_guide);

        // Below Android 8.0 (API 26) the screen is locked to portrait; on newer versions the
        // orientation is left as the manifest or theme sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        Button btn_back = (Button) findViewById(R.id.backButton);
        btn_back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_button_bg));
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout linear_back = (LinearLayout) findViewById(R.id.backLayout);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initViews must run before applyBillType and the listener registrations below, because
        // both use the section and layout fields it assigns.
        initViews();

        // Without extras neither section's visibility is changed, so both keep what the layout
        // defines.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            applyBillType(extras);

        closeLayout.setOnClickListener(this);
        footerLayout.setOnClickListener(this);

    }

    /**
     * Matches the "bill_type_guide" extra against the string forms of SessionStore.BillType
     * constants: FN or FNM shows only fnSection, GA or GA_BILL_ID shows only gaSection, and any
     * other value changes neither section.
     */
    public void applyBillType(Bundle extras) {
        billType = extras.getString("bill_type_guide");

        if (billType.equals(SessionStore.BillType.BillType_FN.toString()) || billType.equals(SessionStore.BillType.BillType_FNM.toString())) {
            fnSection.setVisibility(View.VISIBLE);
            gaSection.setVisibility(View.GONE);
        } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            fnSection.setVisibility(View.GONE);
            gaSection.setVisibility(View.VISIBLE);
        }
    }

    public void initViews() {
        // The typeface loaded here is kept in a field because onResume reuses it for the bold
        // toolbar title.
        typeface = AppUtils.getTypeface(context, 0);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTypeface(typeface);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        descriptionText.setTypeface(typeface);

        noteText = (TextView) findViewById(R.id.noteText);
        noteText.setTypeface(typeface);

        fnSection = (LinearLayout) findViewById(R.id.fnSection);
        gaSection = (LinearLayout) findViewById(R.id.gaSection);

        closeLayout = (RelativeLayout) findViewById(R.id.closeLayout);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bold title typeface is applied again on every resume, using the typeface loaded in
        // initViews.
        final TextView textView = (TextView) findViewById(R.id.main_title);
        textView.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so that the stay and close-scale animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.stay, R.anim.activity_close_scale);
    }

    @Override
    public void onClick(View v) {
        // Only the close layout's id has a branch; footerLayout is registered with this listener
        // too, but its taps match nothing and do nothing here.
        int id = v.getId();
        if (id == R.id.closeLayout) {
            onBackPressed();
        }
    }
}
