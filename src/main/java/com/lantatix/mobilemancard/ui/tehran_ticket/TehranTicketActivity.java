/*
 * Shows two lists of service items, handed over in the launching intent, as a paged grid with a
 * dot indicator and a blur overlay. onCreate sets the layout and toolbar, then initUI looks up the
 * views that the later steps use, so it must run before getBundleExtra. When extras exist,
 * getBundleExtra reads both lists, sizes the ViewPager to one, two or three rows and hands the
 * lists to updateViewPager, which builds the adapter and the indicator. The adapter toggles the
 * overlay through transparentLayoutVisibility, and onResume hides it again.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket;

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

public class TehranTicketActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController
{
    /**
     * The two lists handed to the adapter; they start empty and are replaced by the deserialized
     * lists from the intent.
     */
    public ArrayList<ServicesDataItem> childValues=new ArrayList<ServicesDataItem>();
    public ArrayList<ServicesDataItem> childValues1=new ArrayList<ServicesDataItem>();

    public CircleIndicator indicator;
    public ViewPager viewPager;

    /**
     * Number of pager pages, computed in updateViewPager; it stays 0 until then.
     */
    public int pagesCount=0;

    public Context context;
    public Activity activity;
    public Typeface tf;

    public RealtimeBlurView transparentLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView (R.layout.activity_tehran_ticket);
        // Below API 26 the screen is locked to portrait; from 26 on no orientation is requested
        // here.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity=this;
        context=this;

        ActivityHelper helper=new ActivityHelper(this);
        helper.setup();

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle bundle=getIntent().getExtras();

        if(bundle != null){

            getBundleExtra(bundle);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // Replaces the default exit transition with a slide animation.
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void onResume(){

        super.onResume();

        // Hides the blur overlay each time the screen comes back to the foreground, so an overlay
        // shown through transparentLayoutVisibility does not stay up.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText=findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf,Typeface.BOLD);

    }

    public void initUI(){
        tf= AppUtils.getTypeface(Typeface.NORMAL,context);

        viewPager= findViewById(R.id.viewPager);

        indicator=findViewById(R.id.indicator);

        transparentLayout=findViewById(R.id.transparentLayout);


    }

    /**
     * Values come from the nested bundle stored under "BUNDLE" in the launching intent; the passed
     * extras only decide that this method runs.
     */
    public void getBundleExtra(Bundle b){

        Bundle bundle=getIntent().getBundleExtra("BUNDLE");

        childValues=(ArrayList<ServicesDataItem>) bundle.getSerializable("childValues");
        childValues1=(ArrayList<ServicesDataItem>) bundle.getSerializable("childValues1");

        float density  = getResources().getDisplayMetrics().density;

        // The margin is subtracted in pixels before the dp conversion. Example: width 1080 px at
        // density 3 gives (1080 - 90) / 3 = 330, and 330 / 3 = 110 dp per row.
        float margin=90;
        float size=getResources().getDisplayMetrics().widthPixels;

        // height of one row of items, in dp
        int size_real=(int) ((size - margin) / density)/3;


        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.width=LinearLayout.LayoutParams.MATCH_PARENT;

        int marginTop= (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin);
        int marginButton= (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin);

        // setMargins takes left, top, right, bottom, so the second dimension becomes the right
        // margin.
        params.setMargins(0,marginTop,marginButton,0);

        // The three checks run in order and a later match overwrites params.height, so the larger
        // list decides: with 2 and 8 items the first check sets one row and the third resets it to
        // three. With both lists at 3 items or fewer the height stays at one row.
        if((childValues.size() <= 3 || childValues1.size() <= 3)) {

            int size_item=1;

            // applyDimension turns dp into pixels; 110 dp at density 3 gives 330 px.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size_real*size_item, getResources().getDisplayMetrics());
        }

        if((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6)) {

            int size_item=2;

            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size_real*size_item, getResources().getDisplayMetrics());
        }

        if((childValues.size() > 6 || childValues1.size() > 6)) {

            int size_item=3;

            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size_real*size_item, getResources().getDisplayMetrics());
        }

        viewPager.setLayoutParams(params);

        // Only page selection is handled, to move the indicator dot to the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indicator.animatePageSelected(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        updateViewPager(childValues,childValues1);

        // The help dialog opens every time the lists are loaded.
        String helpDescription=bundle.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);

    }

    /**
     * Nine items go on each page; the page count comes from the first list unless it is empty,
     * then from the second. Example: 10 items give ceil(10 / 9.0) = 2 pages. When both lists are
     * empty no adapter is set and only a message is shown.
     */
    public void updateViewPager(ArrayList<ServicesDataItem> firstList,ArrayList<ServicesDataItem> secondList){


        if(firstList.size() > 0 || secondList.size() > 0) {

            if(firstList.size() > 0) {

                pagesCount = (int) Math.ceil(firstList.size()/9.0);
            }
            else if(secondList.size() > 0){

                pagesCount = (int) Math.ceil(secondList.size()/9.0);
            }

            ActivitiesPagerAdapter adapter = new ActivitiesPagerAdapter(activity,context,pagesCount,firstList,secondList,this);

            viewPager.setAdapter(adapter);

            // An offscreen limit equal to the page count keeps every page built while the user
            // swipes.
            viewPager.setOffscreenPageLimit(pagesCount);

            // Dots appear only for more than one page; a single page hides the indicator.
            if(pagesCount > 1){

                indicator.createIndicators(pagesCount, 0);
            }
            else {

                indicator.setVisibility(View.GONE);
            }

        }
        else {

            AppUtils.showMessage(context, "اطلاعاتی یافت نشد.");
        }

    }

    /**
     * Called by the adapter to show or hide the blur overlay.
     */
    @Override
    public void transparentLayoutVisibility(boolean visibility) {

        if(visibility) {
            transparentLayout.setVisibility(View.VISIBLE);
        }
        else{
            transparentLayout.setVisibility(View.GONE);
        }

    }
}
