/*
 * Shows a paged grid of service items that the launching intent supplies. onCreate inflates the
 * layout, wires the toolbar and back handler, and calls initUI to look up the pager, indicator and
 * blur overlay. Only after that does readBundleArguments read two item lists from the nested
 * "BUNDLE" extra, size the pager by item count, attach the page listener and call setupPager.
 * setupPager works out pages at nine items each and installs an ActivitiesPagerAdapter. onResume
 * hides the blur overlay whenever the screen returns.
 */
package com.lantatix.mobilemancard.ui;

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

import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import t4.BackButtonHandler;
import helpers.HelpDialog;

import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

public class TaxiActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;
    public Typeface typeface;

    public ViewPager pager;
    public CircleIndicator indicator;
    public RealtimeBlurView transparentLayout;

    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();

    public int pageCount = 0;

    public void initUI() {
        // Needs context, so onCreate must assign context before calling initUI.
        typeface = AppUtils.getTypeface(context, Typeface.NORMAL);
        pager = findViewById(R.id.pagerId);
        indicator = findViewById(R.id.indicator);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void readBundleArguments(Bundle bundle) {

        // The bundle parameter is not read. Both lists and the help text must sit inside a nested
        // "BUNDLE" extra of the intent.
        Bundle bundleArgument = getIntent().getBundleExtra("BUNDLE");

        childValues = (ArrayList<ServicesDataItem>) bundleArgument.getSerializable("childValues");

        childValues1 = (ArrayList<ServicesDataItem>) bundleArgument.getSerializable("childValues1");

        // Row height is a third of the screen width plus 90 px, in dp. For example, 1080 px at
        // density 3.0 gives 1170 / 3 = 390 dp, so viewHeight is 130 dp.
        int width = getResources().getDisplayMetrics().widthPixels + 90;
        int dp = (int) (width / getResources().getDisplayMetrics().density);
        int viewHeight = dp / 3;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(0, (int) getResources().getDimension(R.dimen.dimen10), (int) getResources().getDimension(R.dimen.dimen10), 0);

        // The three checks run in order, and a later match overrides an earlier one, so the larger
        // band of either list decides. Sizes 2 and 8 first set one row, then three rows (390 dp in
        // the example). Lists longer than nine items still get three rows.
        if (childValues.size() <= 3 || childValues1.size() <= 3)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewHeight * 1, getResources().getDisplayMetrics());

        if ((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewHeight * 2, getResources().getDisplayMetrics());

        if (childValues.size() > 6 || childValues1.size() > 6)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewHeight * 3, getResources().getDisplayMetrics());

        pager.setLayoutParams(params);

        // Only onPageSelected acts: it moves the indicator dot to the chosen page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                indicator.animatePageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Relies on pager and indicator, which initUI has already looked up.
        setupPager(childValues, childValues1);

        String helpMessage = bundleArgument.getString("helpDescription");
        // The help text from the extras is shown in a dialog every time the screen is created with
        // data.
        new HelpDialog(context).DisplayDescription(helpMessage);
    }

    public void setupPager(ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1) {

        // If both lists are empty, a toast is shown and the pager gets no adapter.
        if (childValues.size() <= 0 && childValues1.size() <= 0) {
            AppUtils.showToast(context, "اطلاعاتی یافت نشد.");
            return;
        }

        // Pages come from childValues if it has items, otherwise from childValues1, at nine per
        // page. Ten items give ceil(10 / 9.0) = 2 pages, and nine items give one. The 9.0 forces
        // floating division so ceil can round up.
        if (childValues.size() > 0)
            pageCount = (int) Math.ceil(childValues.size() / 9.0);
        else if (childValues1.size() > 0)
            pageCount = (int) Math.ceil(childValues1.size() / 9.0);

        pager.setAdapter(new ActivitiesPagerAdapter(activity, context, pageCount, childValues, childValues1));
        // An offscreen limit equal to the page count keeps every page's views alive rather than
        // rebuilding them on swipe.
        pager.setOffscreenPageLimit(pageCount);

        // Dots appear only when there are two or more pages; a single page hides the indicator.
        if (pageCount > 1)
            indicator.createIndicators(pageCount, 0);

        else indicator.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Setting the transition after finish plays the reverse slide animation on the way out.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi);

        // Portrait is locked only on versions below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both fields point to this activity, and initUI depends on context being set first.
        activity = this;
        context = TaxiActivity.this;

        new BackButtonHandler(TaxiActivity.this).clickBackButton();

        Toolbar toolbar = findViewById(R.id.toolbar_upper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        Bundle bundle = getIntent().getExtras();

        // Without extras, no lists are read and the pager stays empty.
        if (bundle != null) {
            readBundleArguments(bundle);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // The blur overlay is hidden each time the activity comes back to the foreground.
        transparentLayout.setVisibility(View.GONE);

        TextView backButton = findViewById(R.id.back_button);
        backButton.setTypeface(typeface, Typeface.BOLD);
    }
}
