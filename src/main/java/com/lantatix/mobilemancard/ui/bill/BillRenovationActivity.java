/*
 * Menu screen for bill renovation services. It builds a paged grid of buttons from two service
 * lists that the caller passes in a nested "BUNDLE" bundle, then shows that bundle's help text in
 * a dialog. onCreate prepares the toolbar and views in initUI before reading the extras, because
 * getBundleExtra sizes the pager and updateViewPager fills it through fields that initUI assigns.
 * ActivitiesPagerAdapter toggles a blur overlay through transparentLayoutVisibility, and onResume
 * hides that overlay each time the screen comes back to the foreground.
 */
package com.lantatix.mobilemancard.ui.bill;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class BillRenovationActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {

    public Context context;
    public Activity activity;

    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();

    public Typeface tf;

    public ViewPager viewPager;
    public CircleIndicator indicator;
    public int pagesCount = 0;

    public RealtimeBlurView transparentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_renovation);
     // Portrait is forced only below Android 8.0 (API 26).
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;

        (new ActivityHelper(this)).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();


        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            getBundleExtra(extras);
        }

    }


    public void getBundleExtra(Bundle extras) {

        // The nested "BUNDLE" bundle must be present whenever the intent has extras, since it is
        // read without a check.
        Bundle bundleExtra = getIntent().getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) bundleExtra.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) bundleExtra.getSerializable("childValues1");


        // Pager height grows with the number of button rows
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = (displayMetrics.widthPixels + 90) / displayMetrics.density;
        // For a 720 px wide screen at density 2, (720 + 90) / 2 = 405 dp. The int cast happens
        // before dividing by 3, which gives rows of 135 dp.
        int heightDisplay = (int) dpWidth / 3;

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);
        // Later checks overwrite earlier ones, so the list in the highest band sets the height.
        // For example, 4 and 0 items give two rows, and 8 and 5 items give three.
        if (childValues.size() <= 3 || childValues1.size() <= 3) {
            linearLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDisplay * 1, getResources().getDisplayMetrics());
        }

        if ((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6)) {
            linearLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDisplay * 2, getResources().getDisplayMetrics());
        }

        if (childValues.size() > 6 || childValues1.size() > 6) {
            linearLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDisplay * 3, getResources().getDisplayMetrics());
        }

        viewPager.setLayoutParams(linearLayoutParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot indicator along with each page change.
                indicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updateViewPager(childValues, childValues1);

        String helpDescription = bundleExtra.getString("helpDescription");

        HelpDialog hp = new HelpDialog(context);
        hp.show(helpDescription);
    }


    public void initUI() {

        tf = AppUtils.getTypeface(0, context);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }


    public void updateViewPager(ArrayList<ServicesDataItem> servicesDataItems1,
                                ArrayList<ServicesDataItem> servicesDataItems2) {

        // When both lists are empty, only a message appears and the pager gets no adapter.
        if (servicesDataItems1.size() <= 0 && servicesDataItems2.size() <= 0) {
            AppUtils.showMessage(context, "اطلاعاتی یافت نشد.");
        } else {

            // The page count comes from the list the adapter shows (the first, else the second), at
            // 9 per page. For example, 19 items give 3 pages.
            pagesCount = (int) Math.ceil((servicesDataItems1.size() > 0 ? servicesDataItems1 : servicesDataItems2).size() / 9.0);

            ActivitiesPagerAdapter mainServiceMenuButtonsAdapter = new ActivitiesPagerAdapter(activity, context, pagesCount,
                    servicesDataItems1,
                    servicesDataItems2, this);

            viewPager.setAdapter(mainServiceMenuButtonsAdapter);
            // Every page stays built, so swiping never recreates page views.
            viewPager.setOffscreenPageLimit(pagesCount);

            // The indicator is built only for two or more pages; with a single page it is hidden.
            if (pagesCount > 1)
                indicator.createIndicators(pagesCount, 0);
            else {
                indicator.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Clears any blur overlay left on by the adapter, so the menu is not blurred when the
        // screen comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // No separate bold typeface is loaded here; the bold style is applied to tf instead.
        txtToolbarText.setTypeface(tf, Typeface.BOLD);

    }


    @Override
    public void transparentLayoutVisibility(boolean isVisible) {
        // Callback from ActivitiesPagerAdapter. VISIBLE puts the blur overlay over the pager, and
        // GONE removes it from layout.
        if (isVisible)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finish so that the slide-down replaces the default exit animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


}
