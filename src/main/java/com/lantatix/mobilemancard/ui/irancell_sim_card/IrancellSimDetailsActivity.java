/*
 * Shows Irancell SIM card offers grouped into category tabs, with a list of cards for the selected
 * category, an optional banner image and a button that opens the list of already purchased cards.
 * It is reached either from inside the app, with both server responses passed as intent extras, or
 * from a deep link, where it fetches the categories itself and then chains a details request for
 * the first category. Each server response is a flat list of strings: index 1 is a flag whose
 * value "false" means success, index 2 holds a message, and records start at index 3 in fixed-size
 * groups. The three background tasks share one progress dialog field, and a transparent overlay is
 * shown while another screen covers this one and hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.IrancellSimCategoriesDataItem;
import com.lantatix.mobilemancard.datatypes.IrancellSimDetailsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IrancellSimDetailsInfoAdapter;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.imageview.ShapeableImageView;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shape.ShapeAppearanceModel;

public class IrancellSimDetailsActivity extends AppCompatActivity {
    public Typeface tf, tf_bold;
    public Context context;
    public Activity activity;
    /**
     * Raw category response: index 1 is the flag, index 2 the message, and groups of four fields
     * from index 3 on; it is filled from extras or by the categories task.
     */
    public List<String> irancellSimCategoriesResult = new ArrayList<>();
    /**
     * Raw details response for the current category, in the same layout but with eleven fields per
     * record.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Parsed category records; tab index i in the categories row refers to element i here.
     */
    public List<IrancellSimCategoriesDataItem> irancellSimCategoriesValues = new ArrayList<>();
    /**
     * Parsed SIM card records shown by the list adapter; it is cleared before each new fetch and
     * on network errors.
     */
    public List<IrancellSimDetailsDataItem> values = new ArrayList<>();
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by all three tasks: each one creates the dialog only while this is null, so chained
     * requests reuse one dialog. Whoever dismisses it sets it back to null so the next task can
     * show a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public ListView irancellSimCardsListView;
    public LinearLayout activityLayout, categoriesLayout;
    public HorizontalScrollView categoriesHorizontalLayout;
    public RelativeLayout mainLayout;
    public ShapeableImageView imgIrancellBanner;
    public String irancellSimType, productId, irancellSimCardBannerAddress;
    public TextView txtIrancellSimCardTypeText, txtPurchasedIrancellSimCards;
    public SessionStore dataManager = SessionStore.instance;
    /**
     * True when the screen was opened from a URI; this changes the back behaviour and is passed to
     * the activity helper.
     */
    public boolean comeFromDeeplink = false;
    /**
     * Fills the screen from extras sent by another screen, without any network call. It must run
     * after initUI, because both display methods and the banner use the views and typefaces set
     * there. The banner extra must be present, since equals is called on it; only a non-empty
     * address makes the banner visible and loads it with Glide.
     */
    public void getBundleExtra(Bundle extras){
        irancellSimCategoriesResult = extras.getStringArrayList("irancellSimCategoriesResult");
        result = extras.getStringArrayList("result");
        irancellSimType = extras.getString("irancellSimType");
        productId = extras.getString("productId");
        irancellSimCardBannerAddress = extras.getString("irancellSimCardBannerAddress");
        // Tabs are built before the card list, and irancellSimType from the extras is the type the
        // adapter receives for these cards.
        displayAllCategoriesList(irancellSimCategoriesResult);
        displayAllIrancellSimDetailsList(result);

        String helpDescription = extras.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);

        if (!irancellSimCardBannerAddress.equals("")) {
            imgIrancellBanner.setVisibility(View.VISIBLE);
            Glide.with(context).load(irancellSimCardBannerAddress).into(imgIrancellBanner);
        }
    }

    /**
     * For a deep link, it closes this screen and, when no main activity instance exists, restarts
     * the app at the splash screen with CLEAR_TOP and NEW_TASK, so the user lands in the app
     * instead of leaving it. Otherwise it closes with a slide animation.
     */
    @Override
    public void onBackPressed() {
        if(comeFromDeeplink){
            finish();
            if(MainActivity.activity == null)
                startActivity(new Intent(this, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }else {
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }
        super.onBackPressed();
    }

    /**
     * Sets up the window, toolbar and views, then picks the data source: a URI in the intent means
     * a deep link, and the screen loads its own data; otherwise it reads the extras. The
     * purchased-cards listener is attached in both cases.
     */
    @SuppressLint({"MissingInflatedId", "UseCompatLoadingForDrawables"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_details);
        // Portrait is locked only on API levels below 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The keyboard stays hidden on entry, and the window resizes instead of panning when it
        // does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        // The shared session store is told that this is the current screen.
        dataManager.currentActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        //init ui
        initUI();

        //from outside
        Intent action=getIntent();
        action.getAction();
        Uri data =action.getData();

        // Deep-link path: if the main activity already exists, its overlay is shown; otherwise the
        // application is initialised here, since this screen may be the first one the process
        // runs.
        if(data != null){
            comeFromDeeplink = true;

            if (MainActivity.activity != null)
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            else
                App.initialize(this);
            // The product id is fixed on this path, and the banner address comes from the "ba"
            // query parameter. A missing or empty parameter simply leaves the banner hidden.
            productId = "1115933";
            irancellSimCardBannerAddress = data.getQueryParameter("ba");
            if (irancellSimCardBannerAddress != null && !irancellSimCardBannerAddress.equals("")) {
                imgIrancellBanner.setVisibility(View.VISIBLE);
                Glide.with(context).load(irancellSimCardBannerAddress).into(imgIrancellBanner);
            }
            // The category fetch starts 400 ms later, through a Handler on the main thread, so the
            // task is executed from the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new getIrancellSimCategoriesCustomTask().execute();
                }
            }, 400);
        }else {
            // from inside
            Bundle extras = getIntent().getExtras();
            // With no extras and no URI, the screen stays empty apart from its static views.
            if (extras != null) {
                getBundleExtra(extras);
            }
        }

        // The helper receives the deep-link flag, which is false on the in-app path.
        new ActivityHelper(context).setup(comeFromDeeplink);

        // Each tap starts a new purchased-list request; the shared dialog field keeps a second
        // dialog from appearing while the first is still shown.
        txtPurchasedIrancellSimCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getPurchasedIrancellSimsListCustomTask().execute();
            }
        });
    }

    /**
     * Runs on first display and whenever the screen returns to the front: it hides the overlay
     * that was shown before another screen or an error screen opened, and applies the bold
     * typeface to the toolbar title.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Show all views ...
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Turns the raw category response into records, then builds one tab per record in
     * categoriesLayout. The first tab starts active. Tapping a tab makes it active and fetches
     * that category's cards.
     */
    public void displayAllCategoriesList(List<String> result) {
        List<String> tmpResult = new ArrayList<>();
        IrancellSimCategoriesDataItem irancellSimCategoriesDataItem = null;
        irancellSimCategoriesValues.clear();
        // Fields are taken four at a time from index 3 on, and a trailing group of fewer than four
        // is dropped. For example, a size of 11 gives indices 3 to 10, which is eight fields and
        // two categories. The third field of each group goes through Integer.parseInt, so a
        // non-numeric value throws NumberFormatException out of this method.
        for (int i = 3; i < result.size(); i++) {
            if (tmpResult.size() < 4) {
                tmpResult.add(result.get(i));
                if (tmpResult.size() == 4) {
                    irancellSimCategoriesDataItem = new IrancellSimCategoriesDataItem(tmpResult.get(0), tmpResult.get(1), Integer.parseInt(tmpResult.get(2)), tmpResult.get(3));
                    irancellSimCategoriesValues.add(irancellSimCategoriesDataItem);
                    tmpResult.clear();
                }
            }
        }

        // Each dp size is converted to pixels and rounded by adding 0.5 before the int cast. At a
        // density of 2.0, 100 dp becomes 200 px, 30 dp becomes 60 px, 5 dp becomes 10 px, and 0 dp
        // becomes 0 because 0.5 truncates to 0.
        float scale = getResources().getDisplayMetrics().density;
        final int textLayoutWidth = (int) ((100 * scale) + 0.5f); // Convert dp to int pixels
        final int textLayoutHeight = (int) ((30 * scale) + 0.5f); // Convert dp to int pixels
        final int textMarginHorizontal = (int) ((5 * scale) + 0.5f); // Convert dp to int pixels
        final int textMarginVertical = (int) ((0 * scale) + 0.5f); // Convert dp to int pixels
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textLayoutWidth ,textLayoutHeight);
        layoutParams.setMargins(textMarginHorizontal, textMarginVertical, textMarginHorizontal, textMarginVertical);
        // The array is final so the click listeners can restyle every tab. View ids are the plain
        // indices 0 to n-1, which is what the lint suppression covers.
        @SuppressLint("ResourceType") final TextView[] text = new TextView[irancellSimCategoriesValues.size()];
        for (int i = 0; i < irancellSimCategoriesValues.size(); i++) {
            text[i] = new TextView(context);
            text[i].setId(i);
            text[i].setText(irancellSimCategoriesValues.get(i).getName());
            text[i].setTypeface(tf);
            text[i].setTextSize(10);
            text[i].setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.text_color_2));
            text[i].setBackground(androidx.core.content.ContextCompat.getDrawable(context,R .drawable.shape_irantic_deactive_border));
            text[i].setGravity(Gravity.CENTER);
            text[i].setLayoutParams(layoutParams);

            // Only the first tab starts in the active style, matching the category list that was
            // loaded first.
            if(i == 0){
                text[i].setTypeface(tf_bold);
                text[i].setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));
                text[i].setBackground(androidx.core.content.ContextCompat.getDrawable(context,R .drawable.shape_irantic_active_border));
            }
            final int finalI = i;
            text[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tab gets the bold, white, active style and every other tab
                    // returns to the inactive style. Tapping the tab that is already active
                    // fetches its cards again.
                    for (int j = 0; j < text.length; j++) {
                        if(j == finalI){
                            text[j].setTypeface(tf_bold);
                            text[j].setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));
                            text[j].setBackground(androidx.core.content.ContextCompat.getDrawable(context,R .drawable.shape_irantic_active_border));
                            // The old cards are dropped, and the selected category's value becomes
                            // the type the details task sends to the server.
                            values.clear();
                            irancellSimType = irancellSimCategoriesValues.get(finalI).getValue();
                            new getIrancellSimDetailsCustomTask().execute();
                        }else{
                            text[j].setTypeface(tf);
                            text[j].setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.text_color_2));
                            text[j].setBackground(androidx.core.content.ContextCompat.getDrawable(context,R .drawable.shape_irantic_deactive_border));
                        }
                    }
                }
            });
        }

        // Tabs are added last-first, which puts the first category at the right end of the row.
        // The one-time layout listener in initUI then scrolls to that right edge, so the active
        // first tab is in view.
        for (int i = (text.length-1); i >= 0 ; i--) {
            categoriesLayout.addView(text[i]);
        }
    }

    /**
     * Parses eleven-field records from index 3 on into values and replaces the list adapter. A
     * trailing group of fewer than eleven fields is ignored. For example, a size of 25 gives 22
     * fields and two cards, while a size of 20 gives 17 fields, so one card is made and six fields
     * are dropped.
     */
    public void displayAllIrancellSimDetailsList(List<String> result) {
        List<String> tmpResult = new ArrayList<>();
        IrancellSimDetailsDataItem irancellSimDetailsDataItem = null;
        values.clear();
        for (int i = 3; i < result.size(); i++) {
            if (tmpResult.size() < 11) {
                tmpResult.add(result.get(i));
                if (tmpResult.size() == 11) {
                    irancellSimDetailsDataItem = new IrancellSimDetailsDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8), tmpResult.get(9), tmpResult.get(10));
                    values.add(irancellSimDetailsDataItem);
                    tmpResult.clear();
                }
            }
        }
        // The adapter is rebuilt rather than notified, so it also picks up the current
        // irancellSimType and productId.
        updateList();
    }

    /**
     * Looks up all views and typefaces; the display methods and the tasks depend on these fields,
     * so this has to run before any of them. Typeface index 0 goes to tf and index 1 to tf_bold.
     */
    public void initUI(){
        //set Typeface ...
        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        // Typeface ...
        txtIrancellSimCardTypeText = findViewById(R.id.txtIrancellSimCardTypeText); txtIrancellSimCardTypeText.setTypeface(tf_bold);
        txtPurchasedIrancellSimCards = findViewById(R.id.txtPurchasedIrancellSimCards); txtPurchasedIrancellSimCards.setTypeface(tf_bold);txtPurchasedIrancellSimCards.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context,R.drawable.icon_irancell_sim_card_tag), null);

        imgIrancellBanner = (ShapeableImageView) findViewById(R.id.imgIrancellBanner);
        // rebuild the banner's shape appearance model
        ShapeAppearanceModel imageAppearanceModel = imgIrancellBanner.getShapeAppearanceModel();
        // The banner's existing shape appearance is copied into a builder and the built model is
        // set back on the view.
        ShapeAppearanceModel.Builder imageAppearanceBuilder = new ShapeAppearanceModel.Builder(imageAppearanceModel);
        imageAppearanceBuilder.build();
        imgIrancellBanner.setShapeAppearanceModel(imageAppearanceBuilder.build());

        irancellSimCardsListView = findViewById(R.id.irancellSimCardsListView);
        categoriesLayout = findViewById(R.id.categoriesLayout);

        categoriesHorizontalLayout = findViewById(R.id.categoriesHorizontalLayout);
        // The categories row scrolls to its right edge once tabs exist, which shows the first tab
        // because tabs are added in reverse.
        categoriesHorizontalLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs only on the first layout that has tabs. Later layout passes must not jump
                // the scroll position back while the user browses the tabs.
                if (categoriesLayout.getChildCount() == 0) return;
                categoriesHorizontalLayout.removeOnLayoutChangeListener(this);
                categoriesHorizontalLayout.fullScroll(View.FOCUS_RIGHT);
            }
        });
        activityLayout = findViewById(R.id.activityLayout);
        // The root layout receives parameters computed by AppUtils for this activity.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity,true,0,0,0));

        mainLayout = findViewById(R.id.mainLayout);

        // The overlay is hidden in onResume and in showNetworkErrorMessage, and shown before
        // another screen is opened over this one.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Deep-link path only: fetches the categories for the stored phone number, builds the tabs,
     * selects the first category and chains the details task. The result is written into the
     * activity's irancellSimCategoriesResult field, not kept in the task.
     */
    public class getIrancellSimCategoriesCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> tmpResult = new ArrayList<>();
        private getIrancellSimCategoriesCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is shown only if none is open; an exception while creating it is
                // ignored and the request still runs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... voids) {
            // The phone number comes from the session store, and the request is made on the
            // background thread.
            String cellPhone = dataManager.getString("cellphoneNumber");
            irancellSimCategoriesResult = dataManager.api.getIrancellSimCategory(cellPhone);
            return null;
        }

        @SuppressLint("WrongThread")
        @Override
        public void onPostExecute(Void result) {
            try {
                // A null response, a response of one element or less, and any exception all end in
                // showNetworkErrorMessage, which also dismisses the dialog.
                if (irancellSimCategoriesResult == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (irancellSimCategoriesResult.size() > 1) {
                    // A flag of "false" is success. A size of exactly 3 means there are no
                    // category records, so only the server message is shown as a toast.
                    if (!Boolean.parseBoolean(irancellSimCategoriesResult.get(1))) {
                        irancellSimCategoriesValues.clear();
                        if(irancellSimCategoriesResult.size() == 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showToast(context, irancellSimCategoriesResult.get(2));
                        }
                        else {
                            // These parsed records are cleared and rebuilt from the same response
                            // by displayAllCategoriesList just below.
                            for (int i = 3; i < irancellSimCategoriesResult.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(irancellSimCategoriesResult.get(i));
                                    if (tmpResult.size() == 4) {
                                        IrancellSimCategoriesDataItem irancellSimCategoriesDataItem = new IrancellSimCategoriesDataItem(tmpResult.get(0), tmpResult.get(1), Integer.parseInt(tmpResult.get(2)), tmpResult.get(3));
                                        irancellSimCategoriesValues.add(irancellSimCategoriesDataItem);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // This path leaves the dialog open, so the chained details task reuses
                            // it, and that task dismisses it when it finishes.
                            displayAllCategoriesList(irancellSimCategoriesResult);
                            // The first category becomes the selected type. If the response held
                            // no complete four-field group, get(0) throws, and the catch shows the
                            // network error toast.
                            irancellSimType = irancellSimCategoriesValues.get(0).getValue();
                            new getIrancellSimDetailsCustomTask().execute();
                        }
                    } else {
                        // The server reported an error: the dialog closes and the overlay is
                        // shown. ShowErrorMessage handles known errors; otherwise a generic
                        // unsuccessful screen shows the message from index 2.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The overlay stays up until onResume runs after the error screen is
                        // closed.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, irancellSimCategoriesResult)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), irancellSimCategoriesResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Fetches the cards for irancellSimType and hands a successful response to
     * displayAllIrancellSimDetailsList. It runs after a tab tap and at the end of the categories
     * task.
     */
    public class getIrancellSimDetailsCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getIrancellSimDetailsCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... voids) {
            String cellPhone = dataManager.getString("cellphoneNumber");
            // The type is read once, when background work starts, from the activity's current
            // selection.
            String irancellSimType = IrancellSimDetailsActivity.this.irancellSimType;
            result = dataManager.api.getIrancellSimDetails(cellPhone, irancellSimType);
            return null;
        }

        @SuppressLint("WrongThread")
        @Override
        public void onPostExecute(Void result) {
            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The dialog is dismissed for any response longer than one element, whether it is
                // a success or a server error.
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A flag of "false" refills the list; any other value goes to the same error
                    // handling the categories task uses.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        displayAllIrancellSimDetailsList(this.result);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Fetches every SIM card bought with the stored phone number and opens
     * IrancellSimPurchasedListActivity with the raw response. It is executed without arguments, so
     * the Integer parameter type is not used.
     */
    public class getPurchasedIrancellSimsListCustomTask extends AsyncTask<Integer, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getPurchasedIrancellSimsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Integer... integers) {
            String cellPhone = dataManager.getString("cellphoneNumber");
            result = dataManager.api.getAllPurchasedIrancellSim(cellPhone);
            return null;
        }

        @SuppressLint("WrongThread")
        @Override
        public void onPostExecute(Void result) {
            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // A size of exactly 3 means a success with no records, so only a fixed
                        // message is shown and no screen is opened.
                        if(this.result.size() == 3)
                            AppUtils.showToast(context, "سیم\u200cکارتی خریداری نشده است.");
                        else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            // The overlay is shown before the new screen opens and is hidden again
                            // in onResume on return.
                            Intent purchasedIrancellSimDetailsActivity = new Intent(context, IrancellSimPurchasedListActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole raw response, flag and message included, is passed under
                            // the "result" key. The cast needs the API to return an ArrayList; a
                            // ClassCastException would end in the catch and the network error
                            // toast.
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            purchasedIrancellSimDetailsActivity.putExtras(bundle);
                            startActivity(purchasedIrancellSimDetailsActivity);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Builds a new adapter each time from values, the current type and productId, and replaces the
     * list's adapter.
     */
    public void updateList() {
        final IrancellSimDetailsInfoAdapter itemListDataAdapter = new IrancellSimDetailsInfoAdapter(activity, context, values, irancellSimType, productId);
        irancellSimCardsListView.setAdapter(itemListDataAdapter);
    }

    /**
     * Common failure handler for all three tasks: it hides the overlay, closes and forgets the
     * shared dialog so the next task can show one, drops the parsed cards and shows the network
     * failure toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        values.clear();
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
