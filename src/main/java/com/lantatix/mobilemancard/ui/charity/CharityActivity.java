/*
 * Shows a paged grid of service items handed over by the launching intent and sizes the pager to
 * fit how many items arrived. onCreate sets the layout, stores this instance in a static field,
 * and runs initUI to look up the views. If the intent has extras, it then calls getBundleExtra,
 * which reads two item lists from the nested "BUNDLE" extra, sets the pager height, links the page
 * indicator and builds the adapter through updateViewPager. The adapter is given this activity as
 * its TransparentController so it can show or hide the blur overlay, and onResume hides that
 * overlay again.
 */
package com.lantatix.mobilemancard.ui.charity;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import helpers.ScreenTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class CharityActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {
    public Typeface tf;
    /**
     * Static so other code can reach the running screen; onDestroy clears it only while it still
     * points at this instance, so an older instance being destroyed cannot null out a newer one.
     */
    public static Activity activity;
    public Context context;

    public ViewPager viewPager;
    public CircleIndicator indicator;

    /**
     * Both lists are replaced by the deserialized lists in getBundleExtra, so these empty lists
     * only matter when the intent carries no extras.
     */
    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();
    /**
     * Set by updateViewPager at nine items per page.
     */
    public int pagesCount = 0;

    // the following row is used for transparent layout effect
    public RealtimeBlurView transparentLayout;

    /**
     * Reads from getIntent() and expects a nested "BUNDLE" entry; if it is absent, args is null
     * and the first getSerializable call throws NullPointerException.
     */
    public void getBundleExtra(Bundle extras) {
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) args.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) args.getSerializable("childValues1");

        // these codes is used for dynamically set the viewPager height
        int w = getResources().getDisplayMetrics().widthPixels + 90;
        // w is converted from pixels to dp and divided by three to get one row's height, e.g.
        // widthPixels 1080 and density 3 give w 1170, h 390, then 130 dp.
        int h = (int) (w / getResources().getDisplayMetrics().density);
        h/=3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);
        // The three checks run in order and a later match overwrites an earlier one, so the larger
        // list decides, e.g. sizes 2 and 7 first give 1 row, then 3 rows, so 390 dp (1170 px at
        // density 3).
        if((childValues.size()<=3) || (childValues1.size()<=3))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h*1, getResources().getDisplayMetrics());
        if((childValues.size()>3 && childValues.size()<=6) || (childValues1.size()>3 && childValues1.size()<=6))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h*2, getResources().getDisplayMetrics());
        if((childValues.size()>6) || (childValues1.size()>6))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h*3, getResources().getDisplayMetrics());
        viewPager.setLayoutParams(params);
        // these codes is used for dynamically set the viewPager height - end

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the circle indicator in step with swipes, since nothing else moves it.
                indicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after viewPager and indicator are found in initUI, which onCreate guarantees by
        // calling initUI first.
        updateViewPager(childValues, childValues1);

        String helpDescription = args.getString("helpDescription");
        // show the help dialog by calling class
        HelpDialog hd = new HelpDialog(context);
        hd.show(helpDescription);
    }

    public void initUI() {
        // loading the custom typeface from assets folder
        tf = AppUtils.getTypeface(0, context);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        // the following row is used for transparent layout effect (find transparent view by id)
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation for this screen after finishing it.
        this.finish();
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);
        // lock portrait orientation below Android 8.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Both fields are set before initUI and getBundleExtra because those methods pass context
        // to helpers and the adapter.
        activity = this;
        context = this;

        ActivityHelper activityHelperClass = new ActivityHelper(this);
        activityHelperClass.init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any blur overlay the adapter showed before another screen opened, so it is gone
        // when the user comes back.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarTitle = findViewById(R.id.txtToolbarText);
        txtToolbarTitle.setTypeface(tf, Typeface.BOLD);

        // tracking this page
        ScreenTracker screenTracker = new ScreenTracker(context);
        screenTracker.track("CharityActivity");
    }

    public void updateViewPager(ArrayList<ServicesDataItem> items1, ArrayList<ServicesDataItem> items2) {
        //Create a new page Adapter
        if(items1.size() > 0 || items2.size() > 0) {
            // Pages come from the first non-empty list only, rounded up, e.g. 10 items give
            // ceil(10/9) = 2 pages; if items1 has 4 and items2 has 20, the count is 1.
            if(items1.size() > 0)
                pagesCount = (int) Math.ceil((double)items1.size() / 9);
            else if(items2.size() > 0)
                pagesCount = (int) Math.ceil((double)items2.size() / 9);
            ActivitiesPagerAdapter adapter = new ActivitiesPagerAdapter(activity, context, pagesCount, items1, items2, this);
            //Set the page adapter on viewPager
            viewPager.setAdapter(adapter);
            // A limit equal to the page count keeps every page in memory; the indicator is drawn
            // only when there is more than one page, otherwise it is hidden.
            viewPager.setOffscreenPageLimit(pagesCount);
            // setup pager indicator
            if(pagesCount > 1)
                indicator.createIndicators(pagesCount, 0);
            else
                indicator.setVisibility(View.GONE);
        } else {
            // Both lists are empty, so no adapter is set and only a toast is shown.
            AppUtils.showToast(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
        }
    }

    /**
     * Shows or hides the transparent blur layout.
     * @param visibility true to show the layout, false to hide it
     */
    @Override
    public void transparentLayoutVisibility(boolean visibility) {
        if(visibility)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }
}
