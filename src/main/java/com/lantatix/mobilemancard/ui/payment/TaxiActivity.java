/*
 * Shows service items as a paged grid in a ViewPager with a dot indicator, built from two
 * serializable lists in the launching intent. onCreate inflates the layout and binds the views in
 * initUI. When extras exist, getBundleExtra sizes the pager to one, two or three rows from the
 * list lengths, builds the pages through updateViewPager and opens a help dialog. The pager
 * adapter gets this activity as its TransparentController, so it can toggle a blur overlay, which
 * onResume always hides again.
 */
package com.lantatix.mobilemancard.ui.payment;

import helpers.HelpDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class TaxiActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController{
    public Activity activity;
    public Context context;
    public RealtimeBlurView transparentLayout;
    public Typeface tf;
    public ViewPager viewPager;
    public CircleIndicator indicator;
    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();
    /**
     * Number of pager pages at nine items each; stays 0 until updateViewPager finds a non-empty
     * list.
     */
    public int pagesCount = 0;

    /**
     * Must run after initUI, because it sets layout params and a page listener on viewPager and
     * indicator. Both lists and the help text come from the bundle nested under the key BUNDLE in
     * the launching intent.
     */
    public void getBundleExtra(Bundle extras) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) bundle.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) bundle.getSerializable("childValues1");

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float densityDPI = getResources().getDisplayMetrics().density;
        // Screen width in dp with 90 px added first, truncated to int: 1080 px at density 3 gives
        // (1080 + 90) / 3 = 390 dp, so one row below is 390 / 3 = 130 dp.
        int screenWidthDp = (int) ((screenWidth + 90) / densityDPI);

        LinearLayout.LayoutParams parameter;
        parameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parameter.width = LinearLayout.LayoutParams.MATCH_PARENT;

        parameter.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);

        // The three checks run in order and each later match overwrites the height, so the larger
        // bucket from either list wins: with 2 and 8 items the first check sets one row but the
        // third resets it to three. Two empty lists still get one row.
        if(childValues.size() <= 3 || childValues1.size() <= 3){
            parameter.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (screenWidthDp / 3) * 1, getResources().getDisplayMetrics());
        }

        if((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6)){
            parameter.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (screenWidthDp / 3) * 2, getResources().getDisplayMetrics());
        }

        if(childValues.size() > 6 || childValues1.size() > 6){
            parameter.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (screenWidthDp / 3) * 3, getResources().getDisplayMetrics());
        }

        viewPager.setLayoutParams(parameter);

        // Keeps the dot indicator on the selected page; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                indicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        updateViewPager(childValues,childValues1);

        String helpMessage = bundle.getString("helpDescription");
        HelpDialog help = new HelpDialog(context);
        help.show(helpMessage);

    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Finishes and then sets the slide-from-top exit animation, which has to come right after
     * finish to apply to this transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi);

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = TaxiActivity.this;
        context = TaxiActivity.this;

        new ActivityHelper(this).init();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // initUI must follow setContentView so findViewById works, and precede getBundleExtra,
        // which uses viewPager and indicator.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay each time the screen returns, so an overlay left visible before
        // leaving does not stay on screen.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    /**
     * TransparentController callback: true shows the blur overlay, false hides it.
     */
    @Override
    public void transparentLayoutVisibility(boolean isVisible) {
        if(isVisible)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }

    /**
     * The page count comes from childValues when it has items, otherwise from childValues1, but
     * both lists always go to the adapter. With both empty only a fixed message appears and the
     * pager gets no adapter.
     */
    public void updateViewPager(ArrayList<ServicesDataItem> childValues,ArrayList<ServicesDataItem> childValues1){
        if (childValues.size() > 0 || childValues1.size() > 0) {
            if (childValues.size() > 0) {
                final double ITEMS = 9.0;

                // Nine items per page, rounded up: 10 items give ceil(10 / 9.0) = 2 pages, 9 give
                // 1. Dividing by a double keeps the fraction that integer division would cut off.
                pagesCount = (int) Math.ceil(childValues.size() / ITEMS);

                viewPager.setAdapter(new ActivitiesPagerAdapter(activity,context,pagesCount, childValues,childValues1,TaxiActivity.this ));

                // An offscreen limit equal to the page count keeps every page alive instead of
                // rebuilding pages on swipe.
                viewPager.setOffscreenPageLimit(pagesCount);

                // Dots only for two or more pages; a single page hides the indicator.
                if (pagesCount > 1)
                    indicator.createIndicators(pagesCount, 0);
                else
                    indicator.setVisibility(View.GONE);
            } else if (childValues1.size() > 0) {
                final double ITEMS = 9.0;

                pagesCount = (int) Math.ceil(childValues1.size() / ITEMS);

                viewPager.setAdapter(new ActivitiesPagerAdapter(activity,context,pagesCount, childValues,childValues1 ,TaxiActivity.this));

                viewPager.setOffscreenPageLimit(pagesCount);

                if (pagesCount > 1) {
                    indicator.createIndicators(pagesCount, 0);
                } else
                    indicator.setVisibility(View.GONE);
            }
        } else {
            AppUtils.showMessage(context, "اطلاعاتی یافت نشد.");
        }
    }
}
