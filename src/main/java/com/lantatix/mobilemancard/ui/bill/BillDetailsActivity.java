/*
 * Shows one bill's details as a list of label/value rows built in code from parallel string lists
 * passed in the launching Intent's extras. onCreate applies the locale, sets up the toolbar and
 * calls initViews before loadDetails, because the rows are added to the container that initViews
 * finds and their text uses the typefaces it loads. loadDetails also stores billType, which
 * onResume later reads to pick the toolbar title. Pressing back closes the screen with a slide
 * animation.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.List;

import settings.LocaleApplier;
import common.AppUtils;
import common.SessionStore;

public class BillDetailsActivity extends AppCompatActivity {

    //  Variables

    Context context;
    Activity activity;

    Typeface regularTypeface;
    Typeface boldTypeface;

    LinearLayout activityLayout;
    LinearLayout detailsLayout;
    /**
     * Set only in loadDetails from the "billType" extra and read only in onResume to choose the
     * toolbar title.
     */
    String billType;

    /**
     * The empty lists are replaced by the Bundle's "keys" and "values" lists in loadDetails, and
     * row i pairs keys.get(i) with values.get(i).
     */
    List<String> keys = new ArrayList<>();
    List<String> values = new ArrayList<>();


    //  Back Button OnClick

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish() so the closing uses these slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    //  Activity Lifecycle Methods...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);

        activity = this;
        context = this;

        //  Apply Settings...
        LocaleApplier localeApplier = new LocaleApplier(BillDetailsActivity.this);
        localeApplier.apply();

        //  Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //  Initialize Views
        initViews();

        Bundle extras = getIntent().getExtras();
        // Without extras no rows are built and billType stays unset.
        if (extras != null) {
            loadDetails(extras);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(boldTypeface);

        // The title comes from comparing billType with the toString() form of
        // SessionStore.BillType constants. Two gas constants share one title, and a type that
        // matches no branch keeps whatever title the layout already has.
        if (billType.equals(SessionStore.BillType.BillType_WA.toString()))
            txtToolbarText.setText("جزییات قبض آب");
        else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString()))
            txtToolbarText.setText("جزییات قبض گاز");
        else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
            txtToolbarText.setText("جزییات قبض تلفن");
        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString()))
            txtToolbarText.setText("جزییات قبض عوارض مسکونی");
        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString()))
            txtToolbarText.setText("جزییات قبض پسماند مسکونی");
        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString()))
            txtToolbarText.setText("جزییات قبض عوارض کسبی");
        else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString()))
            txtToolbarText.setText("جزییات قبض پسماند کسبی");
    }


    void initViews() {
        regularTypeface = AppUtils.getTypeface(context, 0);
        boldTypeface = AppUtils.getTypeface(context, 1);

        detailsLayout = findViewById(R.id.linearLayout);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getActivityLayoutParams(activity, true, 0, 0, 0));
    }

    void loadDetails(Bundle args) {

        billType = args.getString("billType");
        keys = args.getStringArrayList("keys");
        values = args.getStringArrayList("values");

        // One row plus one separator is built per key, so values must hold at least keys.size()
        // entries.
        for (int i = 0; i < keys.size(); i++) {
            // Converts dp to pixels, rounding to nearest: at density 2.0, 30dp gives (int)(60 +
            // 0.5) = 60 px for the row height, 10dp gives 20 px for the separator and 5dp gives 10
            // px for its margins.
            final float scale = context.getResources().getDisplayMetrics().density;
            int smallPixels = (int) (30 * scale + 0.5f);
            int separatorPixels = (int) (10 * scale + 0.5f);
            int separatorMarginPixels = (int) (5 * scale + 0.5f);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    smallPixels
            ));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView txtValue = new TextView(context);
            String value = values.get(i);
            // Values longer than 30 characters are cut to their first 30 plus "...", so a
            // 45-character value shows 33 characters, while a value of exactly 30 is left as is.
            if (value.length() > 30)
                value = values.get(i).substring(0, 30) + "...";
            txtValue.setText(
                    value
            );
            txtValue.setTextSize(11);
            txtValue.setTextColor(Color.parseColor("#515860"));
            txtValue.setTypeface(regularTypeface);
            txtValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Both cells use MATCH_PARENT width with weights 1.2 and 2, so LinearLayout splits the
            // negative leftover space by weight: the value gets 1 - 1.2/3.2 = 62.5% of the row and
            // the key gets 1 - 2/3.2 = 37.5%.
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT,
                    1.2f
            );
            txtValue.setLayoutParams(params);

            TextView txtKey = new TextView(context);
            txtKey.setText(keys.get(i));
            txtKey.setTextSize(11);
            txtKey.setTextColor(Color.parseColor("#8a8c8d"));
            txtKey.setTypeface(regularTypeface);
            txtKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT,
                    2f
            );
            txtKey.setLayoutParams(params);

            // The value goes in first and the key second; left gravity on the value and right
            // gravity on the key push the two texts toward opposite edges.
            linearLayout.addView(txtValue);
            linearLayout.addView(txtKey);

            // The separator is a 10dp-high view drawn with a shape drawable, with 5dp above and
            // below it.
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    separatorPixels
            );
            paramsLine.setMargins(0, separatorMarginPixels, 0, separatorMarginPixels);
            View line = new View(context);
            line.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_horizontal_line));
            line.setLayoutParams(paramsLine);

            // Each row is followed by its separator, so a separator also follows the last row.
            detailsLayout.addView(linearLayout);
            detailsLayout.addView(line);
        }
    }
}
