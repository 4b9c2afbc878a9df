/*
 * Shows a pager of service buttons built from a nested Bundle stored under "BUNDLE" in the
 * launching intent. That bundle holds two ServicesDataItem lists and a help text. The first
 * non-empty list decides the page count and the pager height. Each page takes up to nine items,
 * the CircleIndicator follows the selected page, and ActivitiesPagerAdapter calls back through
 * TransparentController to show or hide the blur overlay.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import common.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class PayTollActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {

    public Context context;
    public Activity activity;
    public Typeface tf;

    public RealtimeBlurView transparentLayout;

    public ViewPager viewPager;
    public CircleIndicator indicator;
    /**
     * Set by updateViewPager; stays 0 when both lists are empty.
     */
    public int pagesCount      = 0;
    /**
     * Both lists are handed to the adapter, but childValues takes precedence when sizing and
     * paging.
     */
    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeway_toll);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;
        new ActivityHelper(this).setup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle b = getIntent().getExtras();
        if (b != null)
            getBundleExtra(b);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any overlay the adapter left visible before this screen was left.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle b) {
        // The parameter only signals that extras exist; the data is read from the nested "BUNDLE"
        // extra.
        Bundle b1 = getIntent().getBundleExtra("BUNDLE");

        childValues = (ArrayList<ServicesDataItem>) b1.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) b1.getSerializable("childValues1");

        // A third of the widened screen width in dp, used as the height of one row of buttons.
        int dp = (int) ((getResources().getDisplayMetrics().widthPixels + 90) / getResources().getDisplayMetrics().density) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Top and right margins only, both from the same dimension resource.
        params.setMargins(0, (int)getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int)getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);

        // Uses childValues when it has items, else childValues1; zero items still gets the one-row
        // height. Example: widthPixels 1080 at density 3 gives (1080 + 90) / 3 = 390 dp, so dp is
        // 130. Seven items take three rows, 390 dp, which applyDimension turns back into 1170 px.
        int itemCount = childValues.size() > 0 ? childValues.size() : childValues1.size();
        if(itemCount <= 3)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp * 1, getResources().getDisplayMetrics());

        if(itemCount > 3 && itemCount <= 6)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp * 2, getResources().getDisplayMetrics());

        if(itemCount > 6)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp * 3, getResources().getDisplayMetrics());

        // The computed height replaces the pager's layout height.
        viewPager.setLayoutParams(params);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pageNumber) {
                // Keeps the indicator dot in step with the swiped page.
                indicator.animatePageSelected(pageNumber);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Called only after the pager is sized and the listener attached.
        updateViewPager(childValues, childValues1);

        String helpDescription = b1.getString("helpDescription");
        // The help text from the nested bundle is handed to HelpDialog for this screen.
        new HelpDialog(context).setHelpDescription(helpDescription);
    }

    @Override
    public void transparentLayoutVisibility(boolean visibility) {
        if(visibility)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }

    public void updateViewPager(ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1) {
        if(childValues.size() > 0 || childValues1.size() > 0) {

            // Nine items per page, rounded up: 10 items give 2 pages and 9 give 1.
            if(childValues.size() > 0)
                pagesCount  = (int) Math.ceil(childValues.size() / 9.0);
            else if(childValues1.size() > 0)
                pagesCount  = (int) Math.ceil(childValues1.size() / 9.0);

            viewPager.setAdapter(new ActivitiesPagerAdapter(activity, context, pagesCount, childValues, childValues1, PayTollActivity.this));
            // The offscreen limit equals the page count, so every page stays built while swiping.
            viewPager.setOffscreenPageLimit(pagesCount);

            // Dots are created only for more than one page, starting at page 0; a single page
            // hides the indicator.
            if (pagesCount > 1) {
                indicator.createIndicators(pagesCount, 0);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            // Both lists empty: a fixed message is shown and no adapter is set.
            AppUtils.showMessage(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
        }
    }

}
