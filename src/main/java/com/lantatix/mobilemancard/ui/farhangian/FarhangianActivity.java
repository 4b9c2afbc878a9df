/*
 * Shows service items as a grid spread over ViewPager pages, using two serializable lists and a
 * help text from a nested bundle in the launching intent. After initUI binds the views,
 * getBundleExtra sizes the pager from the screen width and the list lengths. It then links the
 * page indicator, fills the pager through updateViewPager and opens the help dialog. The pager
 * adapter gets this activity as its TransparentController, so it can toggle the blur layer through
 * transparentLayoutVisibility, and onResume hides that layer each time the screen comes back.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import helpers.HelpDialog;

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
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import helpers.ActivityHelper;

public class FarhangianActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {

  public Activity activity;
  public Context context;
  public Typeface tf;

  public RealtimeBlurView transparentLayout;

  public ViewPager viewPager;
  public CircleIndicator indicator;

  /**
   * Two item lists from the intent; both are handed to the adapter together, and either one may
   * decide the page count.
   */
  public ArrayList<ServicesDataItem> childValues = new ArrayList<>();
  public ArrayList<ServicesDataItem> childValues1= new ArrayList<>();

  /**
   * Number of pager pages at nine items per page; it stays 0 when both lists are empty.
   */
  public int pagesCount = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_farhangian);

    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    activity = this;
    context = this;

    /* Set Up with ActivityHelper */
    new ActivityHelper(this).setup();

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    initUI();

    Bundle extras = getIntent().getExtras();
    // getBundleExtra runs only when the intent has extras; without them the pager gets no adapter
    // and no help dialog appears.
    if (extras != null) {
      getBundleExtra(extras);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    transparentLayout.setVisibility(View.GONE);
    TextView txtToolbarTitle = findViewById(R.id.txtToolbarText);
    txtToolbarTitle.setTypeface(tf, Typeface.BOLD);
  }

  @Override
  public void onBackPressed(){
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
  }

  /*
    Get Bundle Extras from former Activity
  */
  public void getBundleExtra(Bundle savedInstanceState){
    // The passed bundle is not used. The lists and the help text are read from the nested bundle
    // stored under BUNDLE in the intent.
    Bundle bundle = getIntent().getBundleExtra("BUNDLE");
    childValues = (ArrayList<ServicesDataItem>) bundle.getSerializable("childValues");
    childValues1 = (ArrayList<ServicesDataItem>) bundle.getSerializable("childValues1");

    // Row height in dp is (screen width px + 90) / density / 3. For example, 1080 px at density 3
    // gives 1170 / 3 = 390 dp, then 130 dp per row, with integer truncation at each step.
    int width = getResources().getDisplayMetrics().widthPixels + 90;
    int x = 0;
    x = (int) ((width/(getResources().getDisplayMetrics().density)));
    // dividing into 3 columns
    x /= 3;

    // linear layout Setup
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    linearParams.setMargins(0,(int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin),(int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin),0);

    // Set Heights for each children number
    if(childValues.size() <= 3 || childValues1.size() <= 3){
      // if number of children are less than or equal 3
      linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x*1, getResources().getDisplayMetrics());
    }
    // This check and the next run after the first and overwrite its height, so the larger list
    // sets the row count: sizes 2 and 7 give 1 row, then 3 rows. At 130 dp per row and density 3,
    // one row is 390 px and three rows are 1170 px.
    if((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6)){
      // if number of children are between 3 and 6
      linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x*2, getResources().getDisplayMetrics());
    }
    if((childValues.size() > 6) || (childValues1.size() > 6)){
      // if number of children are more than 6
      linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x*3, getResources().getDisplayMetrics());
    }
    viewPager.setLayoutParams(linearParams);

    // add OnPageChangeListener event to the viewPager to track page changes
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int pos) {
      }

      @Override
      public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
      }

      @Override
      public void onPageSelected(int pos) {
        // Keeps the circle indicator in step with the page the user swipes to.
        indicator.animatePageSelected(pos);
      }
    });

    updateViewPager(childValues,childValues1);

    // Show Help Dialog
    String helpDescription = bundle.getString("helpDescription");
    new HelpDialog(context).show(helpDescription);
  }

  /*
    Initialize User Interface components
  */
  public void initUI() {

    // get Typeface
    tf = AppUtils.getTypeface(0,context);

    viewPager = findViewById(R.id.viewPager);
    indicator = findViewById(R.id.indicator);

    transparentLayout = findViewById(R.id.transparentLayout);
  }

  /*
   update viewPager with appropriate Adapter
  */
  public void updateViewPager(ArrayList<ServicesDataItem> list1, ArrayList<ServicesDataItem> list2) {

    // list1 decides the page count whenever it has items; list2 is used only when list1 is empty.
    // For example, 10 items need ceil(10 / 9.0) = 2 pages, and 9 items need 1.
    if(list1.size() > 0 || list2.size() > 0) {

      if(list1.size() > 0) {
        // calculate #pages for list1
        pagesCount = (int) Math.ceil((list1.size() / 9.0));
      }else if(list2.size() > 0){
        // calculate #pages for list2
        pagesCount = (int) Math.ceil((list2.size() / 9.0));
      }

      // for pager
      viewPager.setAdapter(new ActivitiesPagerAdapter(activity, context, pagesCount, list1, list2, this));
      // keep all pages in memory
      viewPager.setOffscreenPageLimit(pagesCount);

      // With two or more pages the dots start at page 0; a single page hides the indicator
      // entirely.
      if(pagesCount > 1) {
        // for indicator
        indicator.createIndicators(pagesCount, 0);
      }else{
        // hide indicator for 1 page only
        indicator.setVisibility(View.GONE);
      }
    }
    else{ // if both lists size are equal to 0
      // When both lists are empty, only a message is shown and the pager is left without an
      // adapter.
      AppUtils.showMessage(context,"اطلاعاتی یافت نشد.");
    }
  }

  /*
    show or hide the transparent blur layout
  */
  @Override
  public void transparentLayoutVisibility(boolean show){
    // Called by the pager adapter through the TransparentController interface to show or hide the
    // blur layer over the pages.
    if(show){
      transparentLayout.setVisibility(View.VISIBLE);
    }else{
      transparentLayout.setVisibility(View.GONE);
    }
  }
}
