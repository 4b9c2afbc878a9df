/*
 * Shows a paged grid of insurance services plus two buttons that fetch the user's purchased and
 * pending-purchase lists. onCreate sets up the toolbar and binds views in initUI, then
 * getBundleExtra reads two ServicesDataItem lists from the nested "BUNDLE" extra. It sizes the
 * ViewPager to one, two or three rows, fills it through ActivitiesPagerAdapter and shows a help
 * dialog. Each button starts an AsyncTask that shows the shared progressDialog, calls the server
 * off the main thread, and then shows a toast, opens InsurancePurchasedListActivity with the raw
 * result list, or shows an error screen. transparentLayout is a blur overlay shown while another
 * screen is opening, hidden again in onResume, and toggled by the adapter through
 * TransparentController.
 */
package com.lantatix.mobilemancard.ui.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import common.SessionStore;
import common.AppUtils;
import helpers.ActivityHelper;
import helpers.HelpDialog;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class InsuranceActivity extends AppCompatActivity implements ActivitiesPagerAdapter.TransparentController {
    public Context                              context;
    public Typeface                             tf_bold;
    public Activity                             activity;
    public ViewPager                            viewPager;
    public CircleIndicator                      indicator;

    public TextView                             txtInsurancesPurchased,txtInsurancesPendedPurchased;
    public CustomProgressDialog                 progressDialog;
    public RealtimeBlurView                     transparentLayout;


    /**
     * Two service lists from the extras; their sizes set the grid height, and the first non-empty
     * one sets the page count.
     */
    public ArrayList<ServicesDataItem>          childValues;
    public ArrayList<ServicesDataItem>          childValues1;

    public SessionStore sessionStore;
    /**
     * Stays -1 until updateViewPager computes it from a non-empty list.
     */
    public int                                  pagesCount;


    public InsuranceActivity() {
        childValues                             = new ArrayList<>();
        childValues1                            = new ArrayList<>();

        sessionStore                            = SessionStore.DEFAULT;
        pagesCount                              = -1;
    }

    /**
     * The dialog is nulled as well as dismissed, so the next task's onPreExecute creates a fresh
     * one.
     */
    private void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog                      = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }


    /**
     * Reads the nested "BUNDLE" extra, not the top-level extras, and needs initUI to have run
     * first because it uses viewPager and indicator.
     */
    public void getBundleExtra(Bundle bundleData){
        Bundle mBunle                           = getIntent().getBundleExtra("BUNDLE");

        childValues                             = (ArrayList<ServicesDataItem>) mBunle.getSerializable("childValues");
        childValues1                            = (ArrayList<ServicesDataItem>) mBunle.getSerializable("childValues1");

        // Worked example: a 1080 px wide screen at density 3 gives (1080 + 90) / 3 = 390 dp, then
        // 390 / 3 = 130 dp per row, with integer division throughout.
        int gridHeightPixel                     = getResources().getDisplayMetrics().widthPixels;
        gridHeightPixel                         = ((90) + gridHeightPixel);
        int gridHeightDp                        = (int) (gridHeightPixel / getResources().getDisplayMetrics().density);
        gridHeightDp                            = gridHeightDp / 3;

        LinearLayout.LayoutParams params        = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        params.width                            = LinearLayout.LayoutParams.MATCH_PARENT;
        // Only the top and right margins are set, both from the same dimension.
        params.setMargins(0,
                (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin),
                (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin),
                0);

        // These checks run in order and a later match overwrites an earlier one, so the larger
        // list wins. For example, lists of 2 and 5 items first get one row, then two. Two empty
        // lists match only the first check and get one row.
        if (childValues.size() <= 3 || childValues1.size() <= 3){
            params.height                       = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridHeightDp * 1, getResources().getDisplayMetrics());
        }
        if ((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6)){
            params.height                       = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridHeightDp * 2, getResources().getDisplayMetrics());
        }
        if (childValues.size() > 6 || childValues1.size() > 6){
            params.height                       = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridHeightDp * 3, getResources().getDisplayMetrics());
        }

        viewPager.setLayoutParams(params);

        // Keeps the dot indicator in step with swipes.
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

        updateViewPager(childValues,childValues1);

        String helpDescription                  = mBunle.getString("helpDescription");
        // Shown each time the screen is created with extras.
        HelpDialog mHelpDialog                  = new HelpDialog(context);
        mHelpDialog.show(helpDescription);
    }

    public void initUI(){
        tf_bold                                 = AppUtils.getTypeface(0, context);

        txtInsurancesPurchased                  = (TextView) findViewById(R.id.txtInsurancesPurchased);
        txtInsurancesPurchased.setTypeface(tf_bold);

        txtInsurancesPendedPurchased            = (TextView) findViewById(R.id.txtInsurancesPendedPurchased);
        txtInsurancesPendedPurchased.setTypeface(tf_bold);


        viewPager                               = (ViewPager) findViewById(R.id.viewPager);
        indicator                               = (CircleIndicator) findViewById(R.id.indicator);

        transparentLayout                       = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        if (Build.VERSION.SDK_INT < 26) {setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}

        activity                                = this;
        context                                 = this;

        new ActivityHelper(this).init();

        Toolbar toolbar                         = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar                     = getSupportActionBar();
        // The built-in title is hidden; the toolbar's own txtToolbarText is styled in onResume
        // instead.
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        final Bundle bundleInfo                  = getIntent().getExtras();
        if (bundleInfo != null) getBundleExtra(bundleInfo);

        // Each tap starts a new request. A dialog already showing is reused rather than stacked,
        // but both requests still run.
        txtInsurancesPurchased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getInsurancePurchasedListCustomTask().execute();
            }
        });

        txtInsurancesPendedPurchased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getInsurancePendedPurchasedListCustomTask().execute();
            }
        });
    }

    /**
     * Loads purchased insurances. The result list is passed whole to
     * InsurancePurchasedListActivity tagged "purchased".
     */
    public class getInsurancePurchasedListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String>                     result;

        private getInsurancePurchasedListCustomTask() {
            result                              = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            try {
                // Reuses a dialog that another task still has open.
                if (progressDialog == null){
                    progressDialog              = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {}
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs on a worker thread; only onPostExecute touches views.
            result                              = sessionStore.api.getInsurancePurchase();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null)
                    showNetworkErrorMessage();

                // Lists of size 0 or 1 count as a network failure. Otherwise, index 1 is the error
                // flag as text, and "false" means success. A success list of exactly 3 entries has
                // no purchases, so only a toast is shown; longer lists are opened in the list
                // screen. On error, ShowErrorMessage gets first chance, and the index 2 text goes
                // to the generic error screen if it returns false.
                if (result.size() > 1){
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog          = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))){
                        if (result.size() == 3)
                            AppUtils.showToast(context, "بیمه ای خریداری نشده است.");

                        else {
                            // The overlay covers this screen while the list opens; onResume hides
                            // it on return.
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent mInfo            = new Intent(context, InsurancePurchasedListActivity.class);
                            Bundle mBundle          = new Bundle();
                            // The cast needs the returned list to be an ArrayList; any other List
                            // type throws and lands in the catch as a network error.
                            mBundle.putStringArrayList("result", (ArrayList<String>) result);
                            mBundle.putString("service","purchased");
                            mInfo.putExtras(mBundle);
                            startActivity(mInfo);

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // A false return means the error was not handled there, so the generic
                        // unsuccessful screen is shown.
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) activity, context, result))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the purchased task, but it calls getInsurancePendedPurchase, shows its own
     * empty-result toast and tags the list screen "pendedPurchased".
     */
    public class getInsurancePendedPurchasedListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String>                     result;

        private getInsurancePendedPurchasedListCustomTask() {
            result                              = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null){
                    progressDialog              = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {}
        }

        @Override
        public Void doInBackground(Void... params) {
            result                              = sessionStore.api.getInsurancePendedPurchase();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null)
                    showNetworkErrorMessage();

                // Dialog dismissal happens only on this path; short lists reach it through
                // showNetworkErrorMessage.
                if (result.size() > 1){
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog          = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))){
                        if (result.size() == 3)
                            AppUtils.showToast(context, "خرید ناتمامی انجام نشده است.");

                        else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent mInfo            = new Intent(context, InsurancePurchasedListActivity.class);
                            Bundle mBundle          = new Bundle();
                            mBundle.putStringArrayList("result", (ArrayList<String>) result);
                            mBundle.putString("service","pendedPurchased");
                            mInfo.putExtras(mBundle);
                            startActivity(mInfo);

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage((Activity) activity, context, result))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the transition is applied after it so the screen
        // slides out.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume(){
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView textViewToolbarText            = (TextView) findViewById(R.id.txtToolbarText);
        textViewToolbarText.setTypeface(tf_bold);
    }

    /**
     * Lets the pager adapter show or hide the overlay, e.g. around screens it opens itself.
     */
    @Override
    public void transparentLayoutVisibility(boolean Gain){
        if (Gain)transparentLayout.setVisibility(View.VISIBLE);
        else transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Each page holds nine items, with the page count taken from the first list if non-empty, else
     * the second. For example, 20 items give ceil(20 / 9) = 3 pages. With both lists empty, only a
     * toast is shown, no adapter is set and pagesCount stays -1.
     */
    public void updateViewPager(ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1){
        if (childValues.size() <= 0 && childValues1.size() <= 0)
            AppUtils.showToast(context, "اطلاعاتی یافت نشد.");

        else {
            if (childValues.size() > 0) pagesCount =  (int) Math.ceil((double) childValues.size() / 9);
            else if (childValues1.size() > 0) pagesCount =  (int) Math.ceil((double) childValues1.size() / 9);

            ActivitiesPagerAdapter mCustomPagerAdapter = new ActivitiesPagerAdapter(activity, context, pagesCount,  childValues,childValues1, this);

            viewPager.setAdapter(mCustomPagerAdapter);
            // Keeps every page alive, so swiping back does not rebuild pages.
            viewPager.setOffscreenPageLimit(pagesCount);

            // One page needs no dots, so the indicator is hidden.
            if (pagesCount > 1)
                indicator.createIndicators(pagesCount, 0);
            else indicator.setVisibility(View.GONE);
        }
    }
}
