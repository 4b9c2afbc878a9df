/*
 * Menu screen that lays out a paged grid of bill-service buttons from two service lists passed by
 * the caller, then shows a help dialog. onCreate sets up the toolbar and views in initUI before it
 * reads the extras, because getBundleExtra sizes and fills the pager held in fields that initUI
 * assigns. ActivitiesPagerAdapter calls back through transparentLayoutVisibility to show or hide a
 * blur overlay. When the electric paper-bill flow returns RESULT_OK with a bill id,
 * onActivityResult opens AddNewBillActivity with that id and flags the next onResume to skip
 * screen tracking once.
 */
package com.lantatix.mobilemancard.ui.bill;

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
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class BillActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {

    public Context context;
    public Activity activity;

    public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<>();

    public Typeface tf;
    public Typeface tf_bold;

    public ViewPager viewPager;
    public CircleIndicator indicator;
    public int pagesCount = 0;

    public RealtimeBlurView transparentLayout;

    /**
     * Request code matched in onActivityResult. The screen started for a result must use this same
     * value and return the id under "billId".
     */
    public int ELECTRIC_PAPER_BILL = 100;
    /**
     * Set when a paper-bill result has opened AddNewBillActivity. onResume reads it and clears it,
     * so only the one resume after that result goes untracked.
     */
    public boolean powerBillInquiryUsingPaperBill = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
     // Portrait is forced only below Android 8.0 (API 26); on newer versions this code leaves
     // orientation alone.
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

        // The lists and the help text come from the nested "BUNDLE" bundle of the launching
        // intent, which must be present whenever the intent has extras.
        Bundle bundleExtra = getIntent().getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) bundleExtra.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) bundleExtra.getSerializable("childValues1");

        // Pager height grows with the number of button rows
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = (displayMetrics.widthPixels + 90) / displayMetrics.density;
        // The cast applies to dpWidth before the integer division. With a 1080 px width at density
        // 3 this gives (1080 + 90) / 3 = 390 dp and a row height of 130 dp.
        int heightDisplay = (int) dpWidth / 3;

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);
        // The three checks run in order and each later match overwrites the height, so the list in
        // the highest band decides. With 2 and 7 items, the first branch sets one row and the
        // third then sets three. One branch always matches, so the MATCH_PARENT height is always
        // replaced.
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
                // Keeps the dot indicator in step with swipes.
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
        tf_bold = AppUtils.getTypeface(1, context);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }


    public void updateViewPager(ArrayList<ServicesDataItem> servicesDataItems1,
                                ArrayList<ServicesDataItem> servicesDataItems2) {

        if (servicesDataItems1.size() <= 0 && servicesDataItems2.size() <= 0) {
            AppUtils.showMessage(context, "اطلاعاتی یافت نشد.");
        } else {

            // Pages hold 9 buttons each and are counted from the first list only. For example, 10
            // items give ceil(10 / 9.0) = 2 pages.
            pagesCount = (int) Math.ceil(servicesDataItems1.size() / 9.0);

            ActivitiesPagerAdapter mainServiceMenuButtonsAdapter = new ActivitiesPagerAdapter(activity, context, pagesCount,
                    servicesDataItems1,
                    servicesDataItems2, this);

            viewPager.setAdapter(mainServiceMenuButtonsAdapter);
            // Keeping every page as an offscreen neighbour means the pages are not rebuilt while
            // swiping.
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

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // When the paper-bill screen returns, onActivityResult runs before this onResume. The flag
        // set there therefore suppresses tracking for exactly that resume, and it is reset just
        // below.
        if (!powerBillInquiryUsingPaperBill) {
            (new ScreenTracker(context)).track("BillActivity");
        }

        powerBillInquiryUsingPaperBill = false;

    }

    @Override
    public void transparentLayoutVisibility(boolean isVisible) {
        // Called by ActivitiesPagerAdapter to show the blur overlay over the screen or to remove
        // it from layout.
        if (isVisible)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == (ELECTRIC_PAPER_BILL)) {

            if (resultCode == RESULT_OK) {

                String billingId = data.getStringExtra("billId");
                // The blur overlay is shown while AddNewBillActivity slides in over this screen.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, AddNewBillActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("childValues1", childValues1);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("originActivity", "PaperBillActivity");
                intent.putExtra("billType", SessionStore.BillType.BillType_EL.toString());
                intent.putExtra("billingId", billingId);
                intent.putExtra("helpDescription", "");
                // childValues1 is sent both nested under "BUNDLE" and as a top-level extra, so the
                // target can read it either way.
                intent.putExtras(bundle);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                // Set after startActivity so that the onResume following this callback skips
                // tracking.
                powerBillInquiryUsingPaperBill = true;
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finish so that the slide-down replaces the default exit animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


}
