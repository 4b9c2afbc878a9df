/*
 * Shows citizen services: a paged grid of service items, a pager of registered gate-charge cards
 * and a list of one-way ticket types, all built from lists passed in the launching intent. Server
 * calls run in four AsyncTasks that read the session's cellphone number and return flat string
 * lists. Index 1 of each list is a failure flag, index 2 a message, and data starts at index 3.
 * The tasks share progressDialog (and loadingDialog for the charge task), which is created in
 * onPreExecute only when null. On success each task opens another screen and shows
 * transparentLayout, which onResume hides again. Failures end in showNetworkError or an error
 * message screen.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.citizenship_services.NewMobileChargeChargeListActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketPurchasedTicketsReportActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import adapters.ButtonsAdapter;
import adapters.GateChargeAdapter;
import com.lantatix.mobilemancard.model.NewActivitiesPagerAdapter;
import adapters.TicketAdapter;

import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;

import helpers.ActivityHelper;
import setup.CardTypeStore;

import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargeRegisteredCardDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;

public class CitizenServicesActivity extends AppCompatActivity {

    /* UI */
    public ListView buttonsListView;
    public ListView oneWayTicketListView;
    public RealtimeBlurView transparentLayout;
    public TextView oneWayTicketButton;
    public TextView manCardChargeButton;
    ViewPager viewPager;
    public ViewPager secondViewPager;
    public ViewPager2 cardViewPager;
    public LinearLayout oneWayTicketListLayout;

    /**
     * Shared by GateChargeTask, PurchasedTicketsTask and OneWayTicketTask. Because onPreExecute
     * creates it only when null, a task chained from another reuses the dialog that is already
     * open, and the last onPostExecute dismisses it.
     */
    CustomProgressDialog progressDialog;
    LinearLayout activityLayout;
    TextView oneWayTicketText;
    Button viewPurchasedButton;

    /* list */
    public ArrayList<ServicesDataItem> serviceItems = new ArrayList<>();
    public ArrayList<ServicesDataItem> secondServiceItems = new ArrayList<>();
    /**
     * Raw server lists from the intent extras. They use the same layout as the task results, with
     * data from index 3.
     */
    List<String> gateChargeResult = new ArrayList<>();
    List<String> oneWayTicketResult = new ArrayList<>();
    /**
     * Rows shown in cardViewPager. Kept in reverse pair order with a blank row last; see
     * loadGateChargeList.
     */
    List<TehranTicketGateChargeRegisteredCardDataItem> chargeRows = new ArrayList<>();
    List<TehranTicketOneWayTicketTicketTypeDataItem> ticketRows = new ArrayList<>();

    /* class */
    CardTypeStore dataHelper = new CardTypeStore(this);
    SessionStore dataService = SessionStore.getInstance();

    /**
     * Number of grid pages, computed in loadPagerAdapter as nine items per page.
     */
    int pageCount = 0;

    public String helpDescription;

    /**
     * Used only by MobileChargeTask; kept separate from progressDialog, and showNetworkError
     * dismisses both.
     */
    JsonCustomProgressDialog loadingDialog;

    Activity activity;
    Context context;

    public String serviceId;
    public String serviceType;
    public String productId;
    public String productCode;
    public String productType;

    /* Fonts */
    Typeface regularFont;
    Typeface boldFont;

    String selectedCode = null;
    /**
     * Sent as a filter to the purchased-vouchers report. viewPurchasedButton sets it to null and
     * oneWayTicketButton sets it to "true" before starting PurchasedTicketsTask.
     */
    String usable = null;
    String selectedKind = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_services);

        // disable landscape mode on API < Oreo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        new ActivityHelper(this).initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();

        // readExtras needs a "BUNDLE" extra and a "productId" string. Without any extras, every
        // list stays empty and no pager is filled.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            readExtras(extras);
        }

        // Clears the usable filter, so the report asks for all purchased vouchers rather than only
        // usable ones.
        viewPurchasedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usable = null;
                new PurchasedTicketsTask().execute();
            }
        });

        // The button position is read once here, during onCreate, and the touch handler below
        // reuses these fixed values as the hit rectangle.
        final float buttonX = oneWayTicketButton.getX();
        final float buttonY = oneWayTicketButton.getY();

        oneWayTicketButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                // ACTION_DOWN shows the pressed background. ACTION_UP restores the normal
                // background and starts the task only if the release point falls inside the
                // rectangle starting at buttonX/buttonY with the button's width and height.
                // Returning true consumes every event, so no separate click listener fires.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oneWayTicketButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= (buttonX + oneWayTicketButton.getWidth()) && y >= buttonY && y <= (buttonY + oneWayTicketButton.getHeight())) {
                            usable = "true";
                            new PurchasedTicketsTask().execute();
                        }
                        oneWayTicketButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return true;
            }
        });

        final float chargeButtonX = manCardChargeButton.getX();
        final float chargeButtonY = manCardChargeButton.getY();

        manCardChargeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        manCardChargeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= chargeButtonX && x <= (chargeButtonX + manCardChargeButton.getWidth()) && y >= chargeButtonY && y <= (chargeButtonY + manCardChargeButton.getHeight())) {
                            // Stores a display name in the session before the charge list screen
                            // opens, for that screen to read.
                            dataService.setValue("onlineChargeName", "\u0645\u0646 \u06a9\u0627\u0631\u062a");
                            new MobileChargeTask().execute();
                        }
                        manCardChargeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Fetches charge information for the session's cellphone number and, on success, opens the
     * charge list screen with the raw result. It shows loadingDialog rather than progressDialog.
     */
    private class MobileChargeTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();
        List<String> rowValues = new ArrayList<>();
        ArrayList<ChargeDataItem> chargeHistoryItems = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... api) {
            String cellphoneNumber = dataService.getPreference("cellphoneNumber");
            result = dataService.getChargeInfo(cellphoneNumber);
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {
            try {
                if (result == null) {
                    showNetworkError();
                    return;
                }
            // A list of 0 or 1 entries has no flag at index 1 and is treated as a network failure.
            if (result.size() > 1) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // parseBoolean returns true only for "true" in any letter case, so any other flag
                // value, such as "false" or an empty string, counts as success.
                if (!Boolean.parseBoolean(result.get(1))) {
                    chargeHistoryItems.clear();
                    // Entries from index 3 are grouped in runs of 8, and each full run gives one
                    // ChargeDataItem from its first five values. For example, 19 entries give
                    // indexes 3 to 18, which make two items. A shorter trailing run stays in
                    // rowValues.
                    for (int i = 3; i < result.size(); i++) {
                        if (rowValues.size() < 9) {
                            rowValues.add(result.get(i));
                            if (rowValues.size() == 8) {
                                ChargeDataItem item = new ChargeDataItem(rowValues.get(0), rowValues.get(1), rowValues.get(2), rowValues.get(3), rowValues.get(4));
                                chargeHistoryItems.add(item);
                                rowValues.clear();
                            }
                        }
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(context, NewMobileChargeChargeListActivity.class);

                    Bundle bundle = new Bundle();

                    // The whole server list, flag and message included, is passed on, so the list
                    // screen parses it itself.
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    dataService.setValue("successfulOperation", "false");
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    // result.get(2) is the server's message for a failed request.
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful","", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                showNetworkError();
            }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
            if (loadingDialog == null) {
                loadingDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor (context, "man_card_loading");
                loadingDialog.show();
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the registered gate-charge cards and rebuilds cardViewPager through
     * loadGateChargeList. It is run after a card is removed or when onActivityResult gets request
     * code 100.
     */
    private class GateChargeTask extends AsyncTask<Void, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            String cellphoneNumber = dataService.getPreference("cellphoneNumber");

            result = dataService.getChargeCards(cellphoneNumber);

            return null;
        }

        @Override
        protected void onPostExecute(Void ft) {
            try {
            if (result == null) {
                showNetworkError();
                return;
            }
            if (result.size() > 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Cleared before the flag check so that, on failure, the rows from an earlier load
                // do not remain.
                chargeRows.clear();
                if (!Boolean.parseBoolean(result.get(1))) {
                    loadGateChargeList(result);
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    // ErrorHandler gets the first chance to deal with the failure. The generic
                    // message screen appears only when it returns false.
                    if (!ErrorHandler.handleError(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful","", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } else showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks for the one-way ticket vouchers bought from the session's number, filtered by
     * selectedCode, usable and selectedKind as held in the fields, and opens the purchased-tickets
     * report.
     */
    private class PurchasedTicketsTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {

            String mobileNumber = dataService.getPreference("cellphoneNumber");

            result = dataService.connection.oneWayTicketReportVouchers(mobileNumber, selectedCode, usable, selectedKind);

            return null;
        }

        @Override
        protected void onPostExecute(Void ft) {
            try {
                if (result == null) {
                    showNetworkError();
                    return;
                }
            if (result.size() > 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                if (!Boolean.parseBoolean(result.get(1))) {
                    Intent intent = new Intent(context, OneWayTicketPurchasedTicketsReportActivity.class);
                    Bundle bundle = new Bundle();
                    // The same bundle is attached twice: nested under "BUNDLE" and merged into the
                    // top-level extras. It carries the ticket types parsed by loadOneWayTicketList
                    // and the usable filter.
                    bundle.putSerializable("oneWayTicketTicketTypeValues", (Serializable) ticketRows);
                    bundle.putString("usable", usable);
                    intent.putExtra("BUNDLE", bundle);

                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    if (!ErrorHandler.handleError(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } else showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
            }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Despite the name, it asks the server to delete the charge card given by serviceId and
     * serviceType, then refreshes the card pager.
     */
    private class OneWayTicketTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... api) {

            String cellphoneNumber = dataService.getPreference("cellphoneNumber");

            result = dataService.deleteChargeCard(cellphoneNumber, serviceId, serviceType);

            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {

            try {
            if (result.size() > 1) {
                // Only the exact string "false" counts as success here. GateChargeTask is then
                // chained, and it reuses the open progressDialog, so the dialog is not dismissed
                // in this branch.
                if (result.get(1).equals("false")) new GateChargeTask().execute();
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!ErrorHandler.handleError(activity, context, result)) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful","", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } else showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Request code 1 with RESULT_OK runs the card deletion and then a reload. Request code 100
     * with RESULT_OK only reloads the cards. Any other code or result does nothing.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) new OneWayTicketTask().execute();
        else if (requestCode == 100 & resultCode == RESULT_OK) new GateChargeTask().execute();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tasks show transparentLayout just before opening another screen. Hiding it here clears
        // the overlay once the user returns.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(boldFont);
    }

    /**
     * Loads the regular and bold fonts first, because the views bound below and onResume's toolbar
     * title use them. It must run before readExtras, which uses these views.
     */
    void bindViews() {
        regularFont = AppUtils.getTypeface(context, 0);
        boldFont = AppUtils.getTypeface(context, 1);

        oneWayTicketText = findViewById(R.id.txtTehranTicketOneWayTicketText);
        oneWayTicketText.setTypeface(boldFont);

        viewPurchasedButton = findViewById(R.id.btnViewPurchasedOnewayTickets);
        viewPurchasedButton.setTypeface(regularFont);

        cardViewPager = findViewById(R.id.cardViewPager);
        viewPager = findViewById(R.id.viewPager);
        secondViewPager = findViewById(R.id.viewPager1);
        oneWayTicketListView = findViewById(R.id.oneWayTicketListView);
        buttonsListView = findViewById(R.id.buttonsListView);
        oneWayTicketListLayout = findViewById(R.id.oneWayTicketListLayout);
        manCardChargeButton = findViewById(R.id.btnManCardChargeList);
        manCardChargeButton.setTypeface(boldFont);
        oneWayTicketButton = findViewById(R.id.btnOneWayTicketList);
        oneWayTicketButton.setTypeface(boldFont);
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Sizes the grid from the first list and falls back to the second only when the first is
     * empty. For example, 10 items give ceil(10 / 9.0) = 2 pages. If both lists are empty, no
     * adapter is set and a toast appears instead.
     */
    void loadPagerAdapter(ViewPager mViewPager, ArrayList<ServicesDataItem> al, ArrayList<ServicesDataItem> sal) {
        if (al.size() > 0 || sal.size() > 0) {
            if (al.size() > 0) pageCount = (int) Math.ceil((al.size()) / 9.0);
            else if (sal.size() > 0) pageCount = (int) Math.ceil((sal.size()) / 9.0);

            // The adapter toggles transparentLayout through this callback: true shows the overlay
            // and false hides it.
            NewActivitiesPagerAdapter adapter = new NewActivitiesPagerAdapter(activity, context, pageCount, al, sal, b -> transparentLayout.setVisibility(b ? View.VISIBLE : View.GONE));

            mViewPager.setAdapter(adapter);
            // Setting the offscreen limit to the page count keeps every page's views alive while
            // swiping.
            mViewPager.setOffscreenPageLimit(pageCount);
        } else AppUtils.showToast(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
    }

    /**
     * Reads the service lists, the server lists and productId, then fills the pagers. The grid is
     * built before the citizen-services check, so it shows even when the ticket and card sections
     * are hidden.
     */
    void readExtras(Bundle extras) {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");

        serviceItems = (ArrayList) bundle.getSerializable("childValues");
        secondServiceItems = (ArrayList) bundle.getSerializable("childValues1");

        setupPager(viewPager);

        gateChargeResult = extras.getStringArrayList("tehranGateChargeResult");
        oneWayTicketResult = extras.getStringArrayList("tehranOneWayTicketResult");

        productId = extras.getString ("productId");
        // productId must hold at least two comma-separated parts, each containing "=". For
        // example, "a=12,b=3" gives productCode "12" and productType "3". Other input throws here.
        productCode = productId.split (",")[0].split ("=")[1];
        productType = productId.split (",")[1].split ("=")[1];

        helpDescription = bundle.getString ("helpDescription");

        // If no active citizen-services item exists, the card and ticket sections are already
        // hidden, and their lists are not parsed.
        if (! hasCitizenServices ()) return;

        // The two thresholds differ. A gate list of exactly 3 entries still loads a pager holding
        // only the blank row, while a ticket list needs at least 4 entries.
        if (gateChargeResult.size() >= 3) loadGateChargeList(gateChargeResult);
        else cardViewPager.setVisibility(View.GONE);

        if (oneWayTicketResult.size() > 3) loadOneWayTicketList(oneWayTicketResult);
        else oneWayTicketListLayout.setVisibility(View.GONE);

    }

    /**
     * Sets the grid height to one, two or three rows of a width-based panel height, then fills the
     * pager.
     */
    void setupPager(ViewPager mViewPager) {
        // The per-row height is computed in dp: (widthPixels + 90) / density / 3. For example,
        // 1080 px wide at density 3 gives 1170 / 3 = 390, then 390 / 3 = 130 dp per row.
        int packagePanelItemHeight = (int) ((getResources().getDisplayMetrics().widthPixels + 90) / getResources().getDisplayMetrics().density) / 3;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(0, (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin), 0);

        // The three checks run in order and a later match overwrites lp.height, so the larger list
        // decides. For example, sizes 2 and 5 first set one row, then two rows (260 dp in the
        // example above).
        if (serviceItems.size() <= 3 || secondServiceItems.size() <= 3) {
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, packagePanelItemHeight * 1, getResources().getDisplayMetrics());

        }

        if ((serviceItems.size() > 3 && serviceItems.size() <= 6) || (secondServiceItems.size() > 3 && secondServiceItems.size() <= 6)) {
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, packagePanelItemHeight * 2, getResources().getDisplayMetrics());

        }

        if (serviceItems.size() > 6 || secondServiceItems.size() > 6) {
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, packagePanelItemHeight * 3, getResources().getDisplayMetrics());

        }

        mViewPager.setLayoutParams(lp);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1,
                                       int arg2) {
            }
            @Override
            public void onPageSelected(int currentPage) {
            }
        });

        loadPagerAdapter(mViewPager, serviceItems, secondServiceItems);
    }

    /**
     * Looks in both service lists for an active item with code "tehran_citizen_services". When
     * none is found, it hides the card pager and the ticket section as well as returning false.
     */
    boolean hasCitizenServices () {
        boolean citizenServices = false;

        for (int i = 0; i < serviceItems.size(); i++) {
            if (serviceItems.get (i).getCode ().equals ("tehran_citizen_services")) {
                if (serviceItems.get (i).isActive()) {
                    citizenServices = true;
                    break;
                }
            }
        }

        for (int i = 0; i < secondServiceItems.size(); i++) {
            if (secondServiceItems.get (i).getCode ().equals ("tehran_citizen_services")) {
                if (secondServiceItems.get (i).isActive()) {
                    citizenServices = true;
                    break;
                }
            }
        }

        if (! citizenServices) {
            cardViewPager.setVisibility(View.GONE);
            oneWayTicketListLayout.setVisibility(View.GONE);
        }

        return citizenServices;
    }

    /**
     * Entries from index 3 on are paired as (first, second) into TehranTicketGateChargeRegisteredCardDataItem, and a trailing odd
     * entry is dropped. A blank row is put first, then the whole list is reversed, so the blank
     * row ends up last. For example 7 entries give two data rows plus the blank one.
     */
    public void loadGateChargeList(List<String> list) {
        dataHelper.save(helpDescription);

        List<String> tempRange = new ArrayList<>();

        List<TehranTicketGateChargeRegisteredCardDataItem> copyListTemp = new ArrayList<>();

        chargeRows.clear();
        TehranTicketGateChargeRegisteredCardDataItem temp = new TehranTicketGateChargeRegisteredCardDataItem("","");
        chargeRows.add(temp);

        // values start at index 3
        for (int i = 3; i < list.size(); i++) {
            if (tempRange.size() < 2) {
                tempRange.add(list.get(i));
                if (tempRange.size() == 2) {
                    TehranTicketGateChargeRegisteredCardDataItem row = new TehranTicketGateChargeRegisteredCardDataItem(tempRange.get(0), tempRange.get(1));
                    chargeRows.add(row);
                    tempRange.clear();
                }
            }
        }

        for (int i = chargeRows.size() - 1; i >= 0; i--) copyListTemp.add(chargeRows.get(i));

        chargeRows.clear();

        chargeRows.addAll(copyListTemp);

        cardViewPager.setVisibility(View.VISIBLE);

        GateChargeAdapter adapter = new GateChargeAdapter(activity, context, chargeRows, helpDescription, productCode);

        cardViewPager.setAdapter(adapter);
        // Every card page is kept alive, so neighbouring cards stay laid out for the peek effect
        // set up below.
        cardViewPager.setOffscreenPageLimit(chargeRows.size());

        cardViewPager.setClipToPadding(false);
        cardViewPager.setClipChildren(false);

        // The two dimensions set how far neighbouring cards shift toward the current one; see
        // applyPageTransform.
        setupPageTransformer(R.dimen.nextItemVisibleSize_gateCharge, R.dimen.currentItemHorizontalMargin_gateCharge);
    }

    /**
     * Binds the second service list to buttonsListView, after storing the help description as
     * loadGateChargeList does.
     */
    public void loadButtonsAdapter() {
        dataHelper.save(helpDescription);

        ButtonsAdapter buttonsAdapter = new ButtonsAdapter(activity, context, secondServiceItems);

        buttonsListView.setAdapter(buttonsAdapter);
    }

    /**
     * Parses ticket types from index 3 in groups of three: an integer, two strings and a fixed 1.
     * For example, 10 entries give indexes 3 to 9, which make two rows, and the leftover entry is
     * dropped.
     */
    public void loadOneWayTicketList(List<String> list) {
        if (list.size() <= 3) oneWayTicketListLayout.setVisibility(View.GONE);
        else {
            List<String> tempRange = new ArrayList<>();

            ticketRows.clear();

            // values start at index 3
            for (int i = 3; i < list.size(); i++) {
                if (tempRange.size() < 3) {
                    tempRange.add(list.get(i));
                    if (tempRange.size() == 3) {
                        // parseInt throws NumberFormatException if the first value of a group is
                        // not an integer. The exception propagates to the caller.
                        TehranTicketOneWayTicketTicketTypeDataItem ticketRow = new TehranTicketOneWayTicketTicketTypeDataItem(Integer.parseInt(tempRange.get(0)), tempRange.get(1), tempRange.get(2), 1);
                        ticketRows.add(ticketRow);
                        tempRange.clear();
                    }
                }
            }

            oneWayTicketListLayout.setVisibility(View.VISIBLE);

            TicketAdapter ticketAdapter = new TicketAdapter(this, this, ticketRows, productType);

            oneWayTicketListView.setAdapter(ticketAdapter);
        }
    }

    /**
     * The transformer shifts each card by the sum of the two dimensions per page of distance, and
     * the pager then starts on the second-to-last row.
     */
    void setupPageTransformer(int nextItemVisibleItemResId, int currentItemHorizontalMarginResId) {
        final float totalTransitionPx = getResources().getDimension(nextItemVisibleItemResId) + getResources().getDimension(currentItemHorizontalMarginResId);

        ViewPager2.PageTransformer pageTransformer = (page, position) -> applyPageTransform (totalTransitionPx, page, position);

        cardViewPager.setPageTransformer(pageTransformer);
        // Because the blank row is last after the reversal, size - 2 selects the row built from
        // the first pair of the server list. For example, 7 entries give 3 rows, and page 1 is
        // selected.
        cardViewPager.setCurrentItem(chargeRows.size() - 2);
    }

    /**
     * Shifts each page toward the centre in proportion to its offset. For example, with 60 px in
     * total, the page at position 1 moves by -60 px, so part of the next card shows beside the
     * current one. Scale is kept at 1.
     */
    private static void applyPageTransform(float totalTransitionPx, View view, float position) {
        float translationX = -totalTransitionPx * position;
        view.setTranslationX(translationX);

        view.setScaleY(1f);
    }

    /**
     * Clears the overlay and both dialogs before showing the failure toast, so every error path
     * leaves the screen usable. Safe to call when neither dialog exists.
     */
    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
