/*
 * Shows two lists of ServicesDataItem from a nested "BUNDLE" extra as pages of a ViewPager with a
 * circle indicator. The pager height grows with the item counts, and a help dialog opens with the
 * bundle's helpDescription. onCreate must run initUI before getBundleExtra, because the sizing and
 * paging code writes to viewPager and indicator. The activity implements
 * ActivitiesPagerAdapter.TransparentController so that the pager adapter can show or hide the blur
 * overlay.
 */
package com.lantatix.mobilemancard.ui.cashout;

import helpers.HelpDialog;
import helpers.ActivityHelper;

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

import androidx.appcompat.app.ActionBar;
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

public class CashOutActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {

    public ViewPager viewPager;
    public CircleIndicator indicator;
    /**
     * Both lists go to the pager adapter, but the page count is taken from this list whenever it
     * has any items.
     */
    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();
    public Typeface tf;
    public RealtimeBlurView transparentLayout;
    public int pagesCount = 0;
    public Context context;
    public Activity activity;

    public void getBundleExtra(Bundle extra) {
        // The parameter is not used here; the lists and the help text come from the nested
        // "BUNDLE" extra of the launching intent.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) bundle.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) bundle.getSerializable("childValues1");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float pixelDp = getResources().getDisplayMetrics().density;
        // For example, 1080 px at density 3 gives (1080 + 90) / 3 = 390 dp. A third of that, 130
        // dp, becomes the height of one row of boxes.
        int screenWidthDp = (int) ((screenWidth + 90) / pixelDp);
        int selectedBox = screenWidthDp / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);
        // The checks run from fewest to most items and each match overwrites the height, so the
        // larger list decides. For example, sizes 5 and 2 first set one row and then two rows,
        // ending at 260 dp with the example width above.
        if(childValues.size() <= 3 || childValues1.size() <= 3) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    selectedBox, getResources().getDisplayMetrics());
        }
        if((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6)) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    2 * selectedBox, getResources().getDisplayMetrics());
        }
        if(childValues.size() > 6 || childValues1.size() > 6) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3 * selectedBox, getResources().getDisplayMetrics());
        }
        viewPager.setLayoutParams(params);
        // The listener moves the indicator dot when the user swipes; the other callbacks do
        // nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.animatePageSelected(position);
            }
        });
        updateViewPager(childValues, childValues1);
        String helpDescription = bundle.getString("helpDescription");
        // The help dialog opens every time the activity is created with extras.
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.showHelp(helpDescription);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void transparentLayoutVisibility(boolean level) {
        if (level) {
            transparentLayout.setVisibility(View.VISIBLE);
        } else {
            transparentLayout.setVisibility(View.GONE);
        }
    }

    public void updateViewPager(ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1) {
        if (childValues.size() > 0 || childValues1.size() > 0) {
            // Nine items fit on one page
            if (childValues.size() > 0) {
                // For example, 10 items give ceil(10 / 9.0) = 2 pages, while 9 items give exactly
                // 1.
                pagesCount = (int) Math.ceil(childValues.size() / 9.0);
            } else if (childValues1.size() > 0) {
                pagesCount = (int) Math.ceil(childValues1.size() / 9.0);
            }
            viewPager.setAdapter(new ActivitiesPagerAdapter(activity, context, pagesCount, childValues, childValues1, this));
            // The offscreen limit equals the page count, so every page stays built after the first
            // layout.
            viewPager.setOffscreenPageLimit(pagesCount);
            if (pagesCount > 1) {
                // The indicator appears only when there are at least two pages; a single page
                // hides it.
                indicator.createIndicators(pagesCount, 0);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            // When both lists are empty, no adapter is set and only a fixed message appears.
            AppUtils.showMessage(context, "اطلاعاتی یافت نشد.");
        }
    }
}
