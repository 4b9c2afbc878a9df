/*
 * Shows a screen of citizen services: a paged grid and a list of service buttons, a swipeable
 * carousel of registered gate charge cards, and a list of one way ticket types. The last two are
 * filled from flat string lists passed in the launching intent, and the carousel is rebuilt from
 * server replies. Every server reply is a list of strings: index 1 is an error flag (anything but
 * "true" counts as success), index 2 holds the error text, and records start at index 3 in fixed
 * size groups. The network calls run as AsyncTask inner classes that share the progressDialog and
 * customProgressDialog fields: a task creates a dialog only when the field is null, and dismissing
 * a showing dialog sets the field back to null. Before starting another screen or an error screen,
 * the tasks show the blur overlay; onResume hides it again.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import common.AppUtils;
import common.SessionStore;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargeRegisteredCardDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.NewActivitiesAdapter;
import com.lantatix.mobilemancard.model.NewActivitiesPagerAdapter;
import com.lantatix.mobilemancard.model.TehranTicketGateChargeInfoAdapter;
import com.lantatix.mobilemancard.model.TehranTicketOneWayTicketInfoAdapter;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketPurchasedTicketsReportActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TransparentController so the services pager adapter, which is given this activity in
 * updateViewPager, can show or hide the blur overlay through transparentLayoutVisibility.
 */
public class CitizenServicesActivity extends AppCompatActivity implements NewActivitiesPagerAdapter.TransparentController {

    public Context context;
    public Typeface tf_bold;
    public Typeface tf;

    public ListView buttonsListView;
    public ListView oneWayTicketListView;
    public ViewPager2 cardViewPager;
    public ViewPager viewPager;
    public ViewPager viewPager1;
    public RealtimeBlurView transparentLayout;
    public LinearLayout activityLayout;

    public Activity activity;
    /**
     * The two service lists from the nested "BUNDLE" extra. Both size the services pager and are
     * checked for the Tehran services entry; only childValues1 feeds the button list.
     */
    public ArrayList<ServicesDataItem> childValues = new ArrayList<ServicesDataItem>();
    public ArrayList<ServicesDataItem> childValues1 = new ArrayList<ServicesDataItem>();
    /**
     * Raw "key=value,key=value" string from the extras. getBundleExtra splits it into the two ids
     * below, which go to the carousel and ticket list adapters.
     */
    public String productId;
    public String oneWayTicketProductId;
    public String gateChargeProductId;
    /**
     * Flat reply lists handed over in the extras: gate charge records come in pairs and ticket
     * types in triples, each starting at index 3.
     */
    public List<String> tehranTicketGateChargeResult = new ArrayList<>();
    public List<String> tehranTicketOneWayTicketResult = new ArrayList<>();
    public LinearLayout oneWayTicketListLayout;

    public TextView btnManCardChargeList;
    public TextView btnOneWayTicketList;
    public JsonCustomProgressDialog customProgressDialog;
    public CustomProgressDialog progressDialog;

    /**
     * Read by gateChargeRemoveChargeCardCustomTask, which runs when request code 1 returns
     * RESULT_OK, so both must hold the card to delete by then.
     */
    public String cardSerialIdForDelete;
    public String cardOwnerNameForDelete;

    public String helpDescription;
    /**
     * Built during field initialisation, before onCreate runs, with this activity as its argument.
     */
    public HelpDialog displayHelpDescription = new HelpDialog(this);

    /**
     * Shared by showGateChargeList, which fills it; setPreviewBothSide, which picks the starting
     * page from its size; and the reload task, which clears it.
     */
    public List<TehranTicketGateChargeRegisteredCardDataItem> tehranTicketGateChargeValues = new ArrayList<>();
    /**
     * Filled by showOneWayTicketList and later passed as a Serializable to the purchased tickets
     * report.
     */
    public List<TehranTicketOneWayTicketTicketTypeDataItem> tehranTicketOneWayTicketValues = new ArrayList<>();

    public Button btnViewPurchasedOnewayTickets;
    public TextView txtTehranTicketOneWayTicketText;

    public SessionStore storage = SessionStore.instance;
    /**
     * Number of nine-item pages in the services pager; set in updateViewPager.
     */
    public int pagesCount = 0;
    /**
     * Filters sent with the voucher report request. voucherMunicipalCode and expireDate stay null
     * in this class; usable is null to ask for all vouchers, or "true" when the one way ticket
     * list button is released.
     */
    public String voucherMunicipalCode = null;
    public String usable = null;
    public String expireDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_services);

        // Portrait is locked only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity =  this;
        context = this;

        new ActivityHelper(this).init();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run before getBundleExtra and before the listeners below, because both dereference
        // the views it looks up.
        initUI();

        // Without extras nothing is loaded, and the pager, carousel and ticket list stay as the
        // layout defines them.
        Bundle b = getIntent().getExtras();
        if(b != null)
            getBundleExtra(b);

        // The purchased tickets button clears the usable filter so the report covers every
        // voucher.
        btnViewPurchasedOnewayTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usable = null;
                new oneWayTicketReportVouchersCustomTask().execute();
            }
        });

        // The position is read once, here. On ACTION_UP the touch point, which is in the button's
        // own coordinates, counts as a click only inside [X, X+width] by [Y, Y+height]. For
        // example, with X and Y at 0 and a 200 by 60 button, an up at (150, 40) starts the task
        // and one at (250, 40) does not.
        final float btnOneWayTicketListX = btnOneWayTicketList.getX();
        final float btnOneWayTicketListY = btnOneWayTicketList.getY();

        // Returning true consumes every touch, so only this listener reacts. The pressed
        // background is set on down and restored on up or cancel.
        btnOneWayTicketList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnOneWayTicketList.
                                setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:

                        if (x >= btnOneWayTicketListX && x <= btnOneWayTicketListX + btnOneWayTicketList.getWidth() &&
                                y >= btnOneWayTicketListY && y <= btnOneWayTicketListY + btnOneWayTicketList.getHeight()) {
                            // Restricts the voucher report to usable tickets.
                            usable = "true";
                            new oneWayTicketReportVouchersCustomTask().execute();
                        }

                        btnOneWayTicketList.
                                setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnOneWayTicketList.
                                setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                }
                return true;
            }
        });

        // Same press handling and hit test as the one way ticket button, using this button's
        // captured position and size.
        final float btnManCardChargeListX = btnManCardChargeList.getX();
        final float btnManCardChargeListY = btnManCardChargeList.getY();
        btnManCardChargeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnManCardChargeList.
                                setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:

                        if (x >= btnManCardChargeListX && x <= btnManCardChargeListX + btnManCardChargeList.getWidth() &&
                                y >= btnManCardChargeListY && y <= btnManCardChargeListY + btnManCardChargeList.getHeight()) {
                            // Puts the charge display name in the session store before the charge
                            // list task opens the charge list screen.
                            storage.setValue("onlineChargeName", "من کارت");
                            new getChargeListCustomTask().execute();
                        }

                        btnManCardChargeList.
                                setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnManCardChargeList.
                                setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                }
                return true;
            }
        });
    }

    public void initUI()
    {
        // Index 0 fills tf and index 1 fills tf_bold; onResume later uses tf_bold for the toolbar
        // title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold=AppUtils.getTypeface(1, context);

        txtTehranTicketOneWayTicketText = findViewById(R.id.txtTehranTicketOneWayTicketText);
        txtTehranTicketOneWayTicketText.setTypeface(tf_bold);

        btnViewPurchasedOnewayTickets = findViewById(R.id.btnViewPurchasedOnewayTickets);
        btnViewPurchasedOnewayTickets.setTypeface(tf);

        cardViewPager = (ViewPager2) findViewById(R.id.cardViewPager);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
        oneWayTicketListView = (ListView) findViewById(R.id.oneWayTicketListView);
        buttonsListView = findViewById(R.id.buttonsListView);
        oneWayTicketListLayout = (LinearLayout) findViewById(R.id.oneWayTicketListLayout);
        btnManCardChargeList = (TextView)findViewById(R.id.btnManCardChargeList);
        btnManCardChargeList.setTypeface(tf_bold);
        btnOneWayTicketList = (TextView)findViewById(R.id.btnOneWayTicketList);
        btnOneWayTicketList.setTypeface(tf_bold);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity,true, 0, 0, 0));

        // The blur overlay toggled by the tasks, onResume and transparentLayoutVisibility.
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle b) {
        // The service lists and help text come from the nested "BUNDLE" extra, while the replies
        // and product id are read directly from b. If the nested extra is missing, IntentBundle is
        // null and the next line throws.
        Bundle IntentBundle = getIntent().getBundleExtra("BUNDLE");
        childValues = (ArrayList<ServicesDataItem>) IntentBundle.getSerializable("childValues");
        childValues1 = (ArrayList<ServicesDataItem>) IntentBundle.getSerializable("childValues1");
        // Sizes and fills the services pager from the lists just read, before the rest of the
        // extras are handled.
        showViewPager(viewPager);

        // getStringArrayList gives null for a missing key, and the size checks below would then
        // throw.
        tehranTicketGateChargeResult = b.getStringArrayList("tehranGateChargeResult");
        tehranTicketOneWayTicketResult = b.getStringArrayList("tehranOneWayTicketResult");

        // "key=value" pairs: gate charge product first, one way ticket product second
        productId = b.getString("productId");
        // For example, "a=5,b=7" gives gateChargeProductId "5" and oneWayTicketProductId "7".
        // Fewer than two pairs, or a pair without "=", throws ArrayIndexOutOfBoundsException.
        String[] split = productId.split(",");

        gateChargeProductId = split[0].split("=")[1];
        oneWayTicketProductId = split[1].split("=")[1];

        helpDescription = IntentBundle.getString("helpDescription");
        // Also shows the help dialog. showGateChargeList shows it again when the carousel is
        // built.
        showButtons();
        // The check also hides both Tehran sections when it returns false, so the else branches
        // below only matter when it returns true.
        if (checkTehranCitizenServicesIsShow()) {

            // The carousel needs only the three header entries: with exactly 3 it still shows,
            // holding just the blank card. The ticket list needs more than 3, meaning at least one
            // record.
            if (tehranTicketGateChargeResult.size() >= 3) {
                showGateChargeList(tehranTicketGateChargeResult);
            } else
                cardViewPager.setVisibility(View.GONE);

            if (tehranTicketOneWayTicketResult.size() > 3) {
                showOneWayTicketList(tehranTicketOneWayTicketResult);
            } else
                oneWayTicketListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as either list has an item with code "tehran_citizen_services" whose
     * isShow is true. Otherwise it hides the carousel and the ticket list as a side effect before
     * returning false.
     */
    public boolean checkTehranCitizenServicesIsShow() {

        for(int i = 0; i < childValues.size(); i++) {
            if (childValues.get(i).getCode().equals("tehran_citizen_services")) {
                if (childValues.get(i).isShow())
                    return true;
            }
        }
        for(int i = 0; i < childValues1.size(); i++) {
            if (childValues1.get(i).getCode().equals("tehran_citizen_services")) {
                if (childValues1.get(i).isShow())
                    return true;
            }
        }
        cardViewPager.setVisibility(View.GONE);
        oneWayTicketListLayout.setVisibility(View.GONE);
        return false;
    }

    public void showViewPager(ViewPager viewPager) {
        // The pager height comes from the screen width in dp plus a 90 px margin, split into three
        // rows. For example, width 1080 px at density 3 gives h = (1170/3) = 390 dp and heightItem
        // = 130 dp.
        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;

        int h = (int) ((width + 90) / density);

        int heightItem = h/3;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        int m = (int) getResources().getDimension(R.dimen.activities_page_main_buttons_margin);
        // Sets only the top and right margins.
        params.setMargins(0, m, m, 0);

        // The three checks run in order, so the last one that matches wins. With 2 and 7 items,
        // the first sets one row and the third overrides it to three rows. Two empty lists give
        // one row.
        if (childValues.size() <= 3 || childValues1.size() <= 3)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1 * heightItem, getResources().getDisplayMetrics());
        if ((childValues.size() > 3 && childValues.size() <= 6) || (childValues1.size() > 3 && childValues1.size() <= 6))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2 * heightItem, getResources().getDisplayMetrics());
        if (childValues.size() > 6 || childValues1.size() > 6)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3 * heightItem, getResources().getDisplayMetrics());

        viewPager.setLayoutParams(params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int position) {}
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {}
        });

        // Must run after the layout params are set, because the adapter's pages use the sized
        // pager.
        updateViewPager(viewPager, childValues, childValues1);
    }

    /**
     * The parameters shadow the fields of the same names. The page count comes from childValues
     * when it is non-empty, otherwise from childValues1, at nine items per page: 10 items give
     * ceil(10/9.0) = 2 pages. Setting the offscreen limit to the page count keeps every page
     * attached. When both lists are empty, no adapter is set and a toast is shown instead.
     */
    public void updateViewPager(ViewPager viewPager, ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1) {
        if (childValues.size() > 0 || childValues1.size() > 0) {
            if (childValues.size() > 0)
                pagesCount = (int) Math.ceil(childValues.size() / 9.0);
            else if (childValues1.size() > 0)
                pagesCount = (int) Math.ceil(childValues1.size() / 9.0);
            NewActivitiesPagerAdapter adapter = new NewActivitiesPagerAdapter(activity, context, pagesCount, childValues, childValues1, this);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(pagesCount);
        }
        else {
            AppUtils.showToast(
                    context,
                    "اطلاعاتی یافت نشد.");
        }
    }

    //Tehran Ticket Gate Charge View Pager
    public void showGateChargeList(List<String> result) {

            displayHelpDescription.show(helpDescription);

            // Rebuilds tehranTicketGateChargeValues from scratch. It starts with a blank card and
            // then adds one card for each pair of entries from index 3 on; a trailing odd entry is
            // dropped.
            List<String> records = new ArrayList<>();
            List<TehranTicketGateChargeRegisteredCardDataItem> reverseTehranGateChargeValues = new ArrayList<>();
            tehranTicketGateChargeValues.clear();
            // Added before the parsed cards so that, after the reversal below, the blank card is
            // the last page.
            TehranTicketGateChargeRegisteredCardDataItem item = new TehranTicketGateChargeRegisteredCardDataItem("", "");
            tehranTicketGateChargeValues.add(item);

            //record items
            for (int i = 3; i < result.size(); i++) {
                if (records.size() < 2) {
                    records.add(result.get(i));
                    if (records.size() == 2) {
                        TehranTicketGateChargeRegisteredCardDataItem item2 = new TehranTicketGateChargeRegisteredCardDataItem(records.get(0), records.get(1));
                        tehranTicketGateChargeValues.add(item2);
                        records.clear();
                    }
                }
            }

            // For example, a reply of size 8 gives pairs (3,4) as A and (5,6) as B, and drops 7.
            // The list [blank, A, B] becomes [B, A, blank].
            for (int i = tehranTicketGateChargeValues.size()-1; i >= 0; --i) {
                reverseTehranGateChargeValues.add(tehranTicketGateChargeValues.get(i));
            }

            tehranTicketGateChargeValues.clear();
            tehranTicketGateChargeValues.addAll(reverseTehranGateChargeValues);

            cardViewPager.setVisibility(View.VISIBLE);
            TehranTicketGateChargeInfoAdapter listAdapter = new TehranTicketGateChargeInfoAdapter(this, context, tehranTicketGateChargeValues, helpDescription, gateChargeProductId);
            cardViewPager.setAdapter(listAdapter);
            // Keeps every card page attached, so neighbouring cards are already laid out when they
            // peek in.
            cardViewPager.setOffscreenPageLimit(tehranTicketGateChargeValues.size());

            // Pages shifted by the transformer draw outside the pager's padding only while
            // clipping is turned off.
            cardViewPager.setClipToPadding(false);
            cardViewPager.setClipChildren(false);
            setPreviewBothSide(R.dimen.nextItemVisibleSize_gateCharge, R.dimen.currentItemHorizontalMargin_gateCharge);
    }

    /**
     * Takes two dimension resource ids. Each page is moved left by (visible part + margin) times
     * its offset from the centre. For example, 20 px and 30 px move the page at position 1 by -50
     * px and the page at -1 by +50 px, so both neighbours show at the edges.
     */
    public void setPreviewBothSide(int nextItemVisibleSize, int currentItemHorizontalMargin) {

        float nextItemVisibleSize2 = getResources().getDimension(nextItemVisibleSize);
        float currentItemHorizontalMargin2 = getResources().getDimension(currentItemHorizontalMargin);
        float pageTranslationX = nextItemVisibleSize2 + currentItemHorizontalMargin2;
        // shift pages so the neighbouring cards peek in from both sides
        cardViewPager.setPageTransformer((page, position) -> {
            page.setTranslationX(-pageTranslationX * position);
            page.setScaleY(1f);
        });
        // With n parsed cards, index n-1 is the first card parsed from the reply, the page just
        // before the trailing blank card.
        cardViewPager.setCurrentItem(tehranTicketGateChargeValues.size()-2);
    }

    public void showButtons() {

        displayHelpDescription.show(helpDescription);
        // Only childValues1 feeds the button list. childValues is used only by the pager and the
        // visibility check.
        NewActivitiesAdapter listAdapter = new NewActivitiesAdapter(activity, context, childValues1);
        buttonsListView.setAdapter(listAdapter);
    }

    //Tehran Ticket One Way Ticket List
    public void showOneWayTicketList(List<String> result) {

        // Returns early with the list hidden when the reply has no records beyond the three header
        // entries.
        if (result.size() <= 3) {
            oneWayTicketListLayout.setVisibility(View.GONE);
            return;
        }

        // Each group of three entries from index 3 on makes one ticket type: the first entry
        // parsed as an int, the next two as strings, plus a fixed 1. A trailing group of fewer
        // than three is dropped, and a non-numeric first entry throws NumberFormatException. For
        // example, size 9 gives groups (3,4,5) and (6,7,8).
        List<String> records = new ArrayList<>();
        tehranTicketOneWayTicketValues.clear();
        //record items
        for (int i = 3; i < result.size(); i++) {
            if (records.size() < 3) {
                records.add(result.get(i));

                if (records.size() == 3) {
                    TehranTicketOneWayTicketTicketTypeDataItem item = new TehranTicketOneWayTicketTicketTypeDataItem(Integer.parseInt(records.get(0)), records.get(1), records.get(2), 1);
                    tehranTicketOneWayTicketValues.add(item);
                    records.clear();
                }
            }
        }

        oneWayTicketListLayout.setVisibility(View.VISIBLE);
        TehranTicketOneWayTicketInfoAdapter listAdapter = new TehranTicketOneWayTicketInfoAdapter(this, this, tehranTicketOneWayTicketValues, oneWayTicketProductId);
        oneWayTicketListView.setAdapter(listAdapter);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // overridePendingTransition is called after finish so the slide animations apply to this
        // exit.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //card deletion confirmed: remove the card
        if((requestCode == 1) & (resultCode == RESULT_OK)) {
                // The removal task keeps its progress dialog open on success and starts the reload
                // task, which reuses that dialog and dismisses it.
                new gateChargeRemoveChargeCardCustomTask().execute();

        } else {
            //reload the registered card list
            if ((requestCode == 100) & (resultCode == RESULT_OK))
                new gateChargeGetChargeCardListCustomTask().execute();
        }
    }

    /**
     * Fetches the user's charge list for the stored cellphone number and, on success, opens the
     * charge list screen with the raw reply.
     */
    public class getChargeListCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public ArrayList<ChargeDataItem> records = new ArrayList<> ();

        private getChargeListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog that is already referenced is reused rather than stacked.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    customProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs off the UI thread; the result field is read in onPostExecute on the UI thread.
         */
        public Void doInBackground(Intent... i) {
            String cellphoneNumber = storage.getValue("cellphoneNumber");
            result = storage.connection.chargeListRequest(cellphoneNumber);
            return null;
        }

        public void onPostExecute(Void result)
        {
            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (this.result.size() > 1) {

                    if (customProgressDialog != null) {
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                    }

                    // Boolean.parseBoolean is true only for "true" in any letter case, so any
                    // other flag value counts as success.
                    if (!Boolean.parseBoolean(this.result.get(1))) {


                        records.clear();
                        //record items
                        for (int counter = 3; counter < this.result.size(); counter++) {
                            if (tmpResult.size() < 9) {
                                tmpResult.add(this.result.get(counter));

                                if (tmpResult.size() == 8) {
                                    ChargeDataItem item = new ChargeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4));
                                    records.add(item);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // The overlay stays visible while the next screen is open, and onResume
                        // hides it on return.
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, NewMobileChargeChargeListActivity.class);

                        Bundle bundle = new Bundle();
                        // The charge list screen gets the whole reply under "result", not the
                        // parsed records.
                        bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        storage.setValue("successfulOperation", "false");

                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The error screen shows the server's message from index 2.
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Reloads the registered gate charge cards and rebuilds the carousel from the fresh reply.
     */
    public class gateChargeGetChargeCardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private gateChargeGetChargeCardListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        public Void doInBackground(Void... voids) {
            String cellphoneNumber = storage.getValue("cellphoneNumber");
            result = storage.connection.gateChargeGetUserRegisteredCardList(cellphoneNumber);
            return null;
        }

        public void onPostExecute(Void voids)
        {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    // Cleared before both branches, so a failed reload leaves the list empty until
                    // the next rebuild.
                    tehranTicketGateChargeValues.clear();
                    if (!Boolean.parseBoolean(result.get(1)))
                        showGateChargeList(result);
                    else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // When ShowErrorMessage returns false, the generic unsuccessful screen is
                        // shown with the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Deletes the card named by cardSerialIdForDelete and cardOwnerNameForDelete for the stored
     * cellphone number.
     */
    public class gateChargeRemoveChargeCardCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private gateChargeRemoveChargeCardCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        public Void doInBackground(Intent... i) {
            String cellphoneNumber = storage.getValue("cellphoneNumber");
            result = storage.connection.gateChargeRemoveChargeCard(cellphoneNumber, cardSerialIdForDelete, cardOwnerNameForDelete);
            return null;
        }

        public void onPostExecute(Void result)
        {
            try {
                // Unlike the other tasks, there is no null check here. A null reply throws, and
                // the catch below reports it as a network error.
                if (this.result.size() > 1) {
                    //if deleted successfully get card list again
                    if (this.result.get(1).equals("false")) {
                        // The progress dialog is left open here, so the reload task's onPreExecute
                        // finds it and does not create another.
                        new gateChargeGetChargeCardListCustomTask().execute();
                    }
                    else {

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Requests the voucher report using the current filter fields and, on success, opens the
     * purchased tickets report.
     */
    public class oneWayTicketReportVouchersCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private oneWayTicketReportVouchersCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        public Void doInBackground(Void... voids) {

            String cellphoneNumber = storage.getValue("cellphoneNumber");

            // usable is set by the click handler that started this task, so the request uses that
            // handler's filter.
            result = storage.connection.oneWayTicketReportVouchers(cellphoneNumber, voucherMunicipalCode, usable, expireDate);
            return null;
        }

        public void onPostExecute(Void voids)
        {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    // Shown for both outcomes. onResume hides it after the report or error screen
                    // closes.
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {

                        Intent intent = new Intent(context, OneWayTicketPurchasedTicketsReportActivity.class);

                        Bundle bundle = new Bundle();
                        // The same bundle is added as the nested "BUNDLE" extra and then merged
                        // into the top-level extras, after the reply has been added under
                        // "result".
                        bundle.putSerializable("oneWayTicketTicketTypeValues", (Serializable) tehranTicketOneWayTicketValues);
                        bundle.putString("usable", usable);
                        intent.putExtra("BUNDLE", bundle);
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for every task: it hides the overlay, dismisses whichever progress
     * dialog is showing and clears its field, so the next task creates a new one, then shows the
     * network failure toast.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Hides the overlay that the tasks show before opening another screen, once this screen is
        // back in front.
        transparentLayout.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.txtToolbarText);
        // Relies on initUI having set tf_bold in onCreate, which runs before onResume.
        textView.setTypeface(tf_bold);
    }

    @Override
    public void transparentLayoutVisibility(boolean isVisible) {

        if (isVisible)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }
}
