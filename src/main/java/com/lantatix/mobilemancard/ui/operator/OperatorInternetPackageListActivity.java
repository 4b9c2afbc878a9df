/*
 * Shows the internet packages for one operator and destination number, with a horizontal strip of
 * duration tabs above a ListView. onCreate sets up views, then getBundleExtra reads the initial
 * durations, packages, payment types and identifiers from the "BUNDLE" extra, draws the tabs and
 * fills the list. Tapping a tab stores that tab's code in duration and starts
 * getInternetPackageListCustomTask. The task fetches packages in the background and rebuilds
 * internetPackageValues from a flat string list before calling updateList. The fields duration and
 * progressDialog, and the static activity and transparentLayout, are shared between the UI
 * callbacks and the task.
 */
package com.lantatix.mobilemancard.ui.operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InternetPackageDataItem;
import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.OperatorInternetPackageListInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class OperatorInternetPackageListActivity extends AppCompatActivity {

    /**
     * Both statics are set from the most recently created instance, in onCreate and initUI. The
     * task reads them when showing an error.
     */
    public static Activity activity;
    public static RealtimeBlurView transparentLayout;
    /**
     * The dialog is created only when this is null and is set back to null on every dismiss, so
     * each fetch shows at most one dialog.
     */
    public JsonCustomProgressDialog progressDialog;
    public Typeface tf , tf_bold;
    public Context context;
    public SessionStore userSession = SessionStore.INSTANCE;
    public ListView operatorPackageListView;

    public HorizontalScrollView packageDurationHorizontalLayout;
    public LinearLayout packageDurationLayout , activityLayout;
    public List<InternetPackageDurationDataItem> internetPackageDurationValues = new ArrayList<>();
    public List<InternetPackageDataItem> internetPackageValues = new ArrayList<>();
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    /**
     * duration holds the code of the selected duration tab. It is matched against item codes when
     * tabs are drawn and is sent with each fetch.
     */
    public String destMobileNumber , operator , operatorCode , productId , simType , duration;
    public int selectedOperator;
    /**
     * The constructor is private, so only the activity starts fetches, one new task per tab click.
     */
    public class getInternetPackageListCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Collects seven consecutive response strings, one package at a time. It belongs to a
         * single task instance, so a partial group is dropped when that task ends.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getInternetPackageListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog already showing from an earlier fetch is reused rather than stacked.
                // Any failure to create or show it is ignored.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context , "operator");
                    progressDialog.show();
                }
            } catch (Exception e) {}
        }

        @Override
        public Void doInBackground(Intent... urls) {
            // Runs off the main thread. It reads duration and operatorCode at that moment, so a
            // later tab click does not change this request.
            result = userSession.api.getInternetPackageInfo(userSession.getString("cellphoneNumber") , operatorCode , simType , duration);
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            try {
                // A response with fewer than two entries is treated as a network failure.
                if (result.size() > 1) {
                    // The adapter is detached and the old packages are cleared before parsing. An
                    // error response therefore leaves the list empty.
                    operatorPackageListView.setAdapter(null);
                    internetPackageValues.clear();
                    // When entry 1 is "false", entries from index 3 on are parsed as packages. Any
                    // other value is treated as an error whose message is at index 2.
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (result.size() > 3) {
                            for (int i = 3; i < result.size(); i++) {
                                // Entries are grouped in sevens, and fields 1 and 2 of each group
                                // are parsed as ints. For example, 3 + 17 entries give two
                                // packages and three leftover entries are ignored. A non-numeric
                                // field throws and ends in the network error path.
                                if (tmpResult.size() < 7) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 7) {
                                        InternetPackageDataItem internetPackageData = new InternetPackageDataItem(tmpResult.get(0), Integer.parseInt(tmpResult.get(1)), Integer.parseInt(tmpResult.get(2)), tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6));
                                        internetPackageValues.add(internetPackageData);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // This runs even if no full group of seven was found, which gives an
                            // adapter over an empty list.
                            updateList();
                        } else {
                            AppUtils.showToast(context, "بسته ای یافت نشد.");
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The overlay stays visible behind the error screen until onResume hides
                        // it again.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // When ShowErrorMessage returns false, the generic unsuccessful screen
                        // shows the message from index 2 with a slide transition.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception in parsing or updating the UI ends in showNetworkErrorMessage,
                // which also hides the overlay and dismisses the dialog.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    private void displayPackageDuration() {
        // Converts dp to pixels, rounding with +0.5. At density 1.5, a tab is 90×45 px and the
        // side margin is (int)(4.5 + 0.5) = 5 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(60f * density + 0.5f),(int)(30f * density + 0.5f));
        int margin = (int) (3f * density + 0.5f);
        int ptop = (int) (0f * density + 0.5f);
        int pbottom = (int) (0f * density + 0.5f);
        params.setMargins(margin, ptop , margin, pbottom);
        // internetPackageDurationValues must be non-null and non-empty, because text[0] is used at
        // the end.
        final TextView text[] = new TextView[internetPackageDurationValues.size()];
        for( int i=0;i<internetPackageDurationValues.size();i++)
        {
            text[i] = new TextView(context);
            text[i].setId (i);
            text[i].setText(internetPackageDurationValues.get(i).getName());
            text[i].setTypeface(tf);
            text[i].setTextSize(10);
            text[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            text[i].setBackground(ContextCompat.getDrawable(context , R.drawable.shape_irantic_deactive_border));
            text[i].setGravity(Gravity.CENTER);
            text[i].setLayoutParams(params);
            // duration must be non-null, since equals is called on it. The tab whose code matches
            // is drawn as active.
            if(duration.equals(internetPackageDurationValues.get(i).getCode())){
                text[i].setTypeface(tf_bold);
                text[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                text[i].setBackground(ContextCompat.getDrawable(context , R.drawable.shape_irantic_active_border));
            }
            final int finalI = i;
            text[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tab is restyled so that only the clicked one is active. A click, even
                    // on the tab that is already active, starts a new fetch for that tab's code.
                    for( int k=0;k<text.length;k++){
                        if(k == finalI){
                            text[k].setTypeface(tf_bold);
                            text[k].setTextColor(ContextCompat.getColor(context, R.color.white));
                            text[k].setBackground(ContextCompat.getDrawable(context , R.drawable.shape_irantic_active_border));
                            duration = internetPackageDurationValues.get(k).getCode();
                            new getInternetPackageListCustomTask().execute();
                        }else{
                            text[k].setTypeface(tf);
                            text[k].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            text[k].setBackground(ContextCompat.getDrawable(context , R.drawable.shape_irantic_deactive_border));
                        }
                    }
                }
            });
        }
        // Tabs are added in reverse, so text[0] is added last and sits at the end of the strip.
        for(int i=text.length-1;i >= 0;i--){
            packageDurationLayout.addView(text[i]);
        }
        // The listener removes itself on the first layout change, so the jump to the right edge
        // happens once, after the strip has real widths.
        packageDurationHorizontalLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                packageDurationHorizontalLayout.removeOnLayoutChangeListener(this);
                packageDurationHorizontalLayout.fullScroll(View.FOCUS_RIGHT);
            }
        });
        focusOnView(packageDurationHorizontalLayout , text[0]);
    }

    /**
     * Posting defers the scroll until after the current message, when the view has been laid out.
     * The target centres the view; for example, left 300, right 420 and width 360 give (300 + 420
     * - 360) / 2 = 180.
     */
    private void focusOnView(final HorizontalScrollView scroll, final View view) {
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int vLeft = view.getLeft();
                    int vRight = view.getRight();
                    int sWidth = scroll.getWidth();
                    scroll.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a new adapter from the current lists and identifiers each time the packages change.
     */
    private void updateList() {
        OperatorInternetPackageListInfoAdapter adapter = new OperatorInternetPackageListInfoAdapter(activity, this , internetPackageValues, destMobileNumber, operator, selectedOperator , productId , paymentTypeValues);
        operatorPackageListView.setAdapter(adapter);
    }
    /**
     * Values are read from the Bundle stored under "BUNDLE" in the launching intent. That Bundle
     * and destMobileNumber are dereferenced directly, so both must be present.
     */
    public void getBundleExtra(Bundle extras) {
        paymentTypeValues.clear();
        Bundle bundleExtras = getIntent().getBundleExtra("BUNDLE");
        internetPackageDurationValues = (ArrayList<InternetPackageDurationDataItem>) bundleExtras.getSerializable("internetPackageDuration");
        internetPackageValues = (ArrayList<InternetPackageDataItem>) bundleExtras.getSerializable("internetPackage");
        paymentTypeValues = (ArrayList<PaymentTypeDataItem>) bundleExtras.getSerializable("paymentTypeValues");
        destMobileNumber = bundleExtras.getString("destMobileNumber");
        selectedOperator = bundleExtras.getInt("selectedOperator");
        operator = bundleExtras.getString("operator");
        productId = bundleExtras.getString("productId");
        operatorCode = bundleExtras.getString("operatorCode");
        simType = bundleExtras.getString("simType");
        duration = bundleExtras.getString("duration");

        displayPackageDuration();

        // The packages passed in are shown right away, with no fetch, until a tab is tapped.
        if (internetPackageValues.size() > 0) {
            updateList();
        } else {
            AppUtils.showToast(context, "بسته ای یافت نشد.");
        }
        // The event is logged as "user" when the destination equals the session's own number,
        // otherwise as "otherUser".
        String mobileType = destMobileNumber.equals(userSession.getString("cellphoneNumber")) ? "user" : "otherUser";
        AnalyticsLogger.logEvent("internet_package_page", "operatorPackagePage", "operatorPackage", "صفحه لیست بسته اینترنتی", "", "", "", "", "", -1, "", "", "", "", operator, mobileType, "","","");
    }
    @Override
    public void onCreate(Bundle saved_instance_state) {
        super.onCreate(saved_instance_state);
        setContentView(R.layout.activity_operator_internet_package_list);
        // Portrait is locked only on API levels below 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These fields must be set before initUI, which uses both activity and context.
        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay each time the activity returns to the foreground, for example after
        // the error screen closes.
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the exit slide animation after the activity finishes.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);
        operatorPackageListView = findViewById(R.id.operatorPackageListView);
        packageDurationHorizontalLayout = findViewById(R.id.packageDurationHorizontalLayout);
        packageDurationLayout = findViewById(R.id.packageDurationLayout);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);
    }
    /**
     * Runs on the main thread from onPostExecute. It clears the overlay and the dialog before
     * showing the network-failure toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }
}
