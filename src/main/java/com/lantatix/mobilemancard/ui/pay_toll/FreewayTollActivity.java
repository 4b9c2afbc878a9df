/*
 * Shows a paged grid of service items that arrive in the launching intent's nested "BUNDLE" extra
 * as two lists, "childValues" and "childValues1". onCreate sets up the layout and toolbar, then
 * initViews, then loadExtras, which needs the views that initViews finds. loadExtras sizes the
 * ViewPager by item count, links the circle indicator to page changes, and builds the adapter
 * through setupPager. It also stores the bundle's "helpDescription" through CardTypeStore.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import helpers.ActivityHelper;
import setup.CardTypeStore;
import common.AppUtils;

public class FreewayTollActivity extends AppCompatActivity {
    Context context;
    Activity activity;
    /**
     * The first list takes priority: its size decides pager height and page count when it is
     * non-empty. Otherwise the second list decides. Both lists always go to the adapter.
     */
    ArrayList<ServicesDataItem>  childValues = new ArrayList<>();
    ArrayList<ServicesDataItem>  childValues1 = new ArrayList<>();
    /**
     * Set by setupPager; it stays 0 when both lists are empty.
     */
    int pageCount = 0;
    Typeface typeface;
    public RealtimeBlurView blurView;
    CircleIndicator indicator;
    ViewPager viewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeway_toll);

        // Portrait is locked only below Android O (API 26).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        new ActivityHelper(this).init();

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before loadExtras, which dereferences viewPager and indicator.
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadExtras(extras);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the blur overlay whenever the screen comes back into view.
        blurView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(typeface, Typeface.BOLD);
    }

    void loadExtras(Bundle extras) {
        // Data is read from the nested "BUNDLE" extra, not from the extras argument; that argument
        // only gates the call.
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) args.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) args.getSerializable("childValues1");

        // Height of one grid row in dp. Example: 1080 px wide at density 3 gives (1080 + 90) / 3 =
        // 390, and 390 / 3 = 130 dp per row.
        int screenWidth = ((int) ((getResources().getDisplayMetrics().widthPixels + (10 * 9)) / getResources().getDisplayMetrics().density)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);

        // Pager height grows by one row per three items, up to three rows
        int itemCount = childValues.size() > 0 ? childValues.size() : childValues1.size();
        // Example: 5 items select the two-row branch, 2 × 130 = 260 dp, which becomes 780 px at
        // density 3. Zero items fall into this one-row branch.
        if (itemCount <= 3) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1 * screenWidth, getResources().getDisplayMetrics());
        }

        if (itemCount > 3 && itemCount <= 6) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2 * screenWidth, getResources().getDisplayMetrics());
        }

        if (itemCount > 6) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3 * screenWidth, getResources().getDisplayMetrics());
        }

        viewPager.setLayoutParams(params);

        // Only page selection matters here; it moves the indicator dot to the chosen page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupPager(childValues, childValues1);

        String s1 = args.getString("helpDescription");
        new CardTypeStore(context).save(s1);
    }

    void initViews(){
        typeface = AppUtils.getTypeface(context, Typeface.NORMAL);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        blurView = findViewById(R.id.transparentLayout);
    }

    void setupPager(ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1) {
        if(childValues.size() > 0 || childValues1.size() > 0) {
            // Each page holds up to nine items
            if (childValues.size() > 0) {
                // Example: 10 items give ceil(10 / 9.0) = 2 pages, and exactly 9 items give 1
                // page.
                this.pageCount = (int) Math.ceil(childValues.size() / 9.0);
            } else if (childValues1.size() > 0) {
                this.pageCount = (int) Math.ceil(childValues1.size() / 9.0);
            }

            viewPager.setAdapter(new ActivitiesPagerAdapter(activity, context, this.pageCount, childValues, childValues1));

            // Keeps every page alive instead of recreating pages on swipe.
            viewPager.setOffscreenPageLimit(this.pageCount);
            // The indicator is only useful with two or more pages, so a single page hides it.
            if (this.pageCount > 1)
                indicator.createIndicators(this.pageCount, 0);
            else
                indicator.setVisibility(View.GONE);
        } else {
            // Reached when both lists are empty; no adapter is set, so the pager stays blank.
            AppUtils.showToast(context, "اطلاعاتی یافت نشد.");
        }
    }



}
