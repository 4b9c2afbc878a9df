/*
 * Shows six fixed mobile-charge amounts (500 to 25000) as touchable rows; releasing a row queries
 * the product chosen by the stored charge name and then opens the payment screen. onCreate binds
 * the views through initViews and registers this activity as the touch listener of each row.
 * onTouch recolors the pressed row and, on release, stores selectedAmount and runs
 * ChargeLookupTask. That task runs the product query off the main thread, then either shows an
 * error screen or copies the product id, price and name into fields and hands off to
 * PaymentLauncher, which fetches gift entries and starts PaymentActivity. All three stages share
 * the loading dialog and blur overlay, and every failure path resets both.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import common.AppUtils;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;

/**
 * Listens for clicks, which record a row's position, and for touches, which drive the pressed look
 * and the choice of an amount.
 */
public class MobileChargePayActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so it outlives any single activity object; see onCreate and onDestroy for when it is
     * set and cleared.
     */
    public static Activity hostActivity;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish runs after super.onBackPressed, and overridePendingTransition follows finish so
        // the slide pair replaces the default exit animation of this screen.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        // Records the top-left position within its parent of whichever amount row was clicked;
        // onTouch compares release coordinates against these values. Ids other than the six rows
        // leave buttonX and buttonY unchanged.
        switch (v.getId()) {
            case R.id.payButton500:
                buttonX = payLayout500.getX();
                buttonY = payLayout500.getY();
                break;
            case R.id.payButton1000:
                buttonX = payLayout1000.getX();
                buttonY = payLayout1000.getY();
                break;
            case R.id.payButton2000:
                buttonX = payLayout2000.getX();
                buttonY = payLayout2000.getY();
                break;
            case R.id.payButton5000:
                buttonX = payLayout5000.getX();
                buttonY = payLayout5000.getY();
                break;
            case R.id.payButton10000:
                buttonX = payLayout10000.getX();
                buttonY = payLayout10000.getY();
                break;
            case R.id.payButton25000:
                buttonX = payLayout25000.getX();
                buttonY = payLayout25000.getY();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_pay);

        // Portrait is forced only below API 26; from API 26 up, no orientation is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A static reference to the latest instance, readable from other classes. It is cleared
        // when this instance is destroyed.
        MobileChargePayActivity.hostActivity = this;
        // The inner task and callback classes use this reference for dialogs, intents, icons and
        // the error screen.
        context = this;

        // initialize activity
        new ActivityHelper(this).initialize();

        //Set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // initViews must run before the listener registrations below, since it assigns the
        // payLayout fields they use; calling setOnTouchListener first would hit null fields.
        initViews();
        // 0 means no amount has been chosen yet; onTouch sets it on release.
        selectedAmount = 0;

        // A touch listener rather than a click listener, so onTouch sees the down, move, cancel
        // and up events of each row and can show the pressed look.
        payLayout500.setOnTouchListener(this);
        payLayout1000.setOnTouchListener(this);
        payLayout2000.setOnTouchListener(this);
        payLayout5000.setOnTouchListener(this);
        payLayout10000.setOnTouchListener(this);
        payLayout25000.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the blur overlay shown when the payment or error screen opened, so returning to
        // this screen shows the amounts unobscured.
        blurLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // accentFont is set by initViews during onCreate, which always runs before onResume.
        txtToolbarText.setTypeface(accentFont);
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still refers to this instance; if a newer instance has
        // overwritten it in the meantime, destroying this older one leaves the newer reference in
        // place.
        if (MobileChargePayActivity.hostActivity == this)
            MobileChargePayActivity.hostActivity = null;
        super.onDestroy();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // getX and getY give coordinates relative to the view that received the event.
        float x = event.getX();
        float y = event.getY();

        switch (v.getId()) {
            case R.id.payButton500:
                // Press: switch to the clicked-border background and the highlight label color.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        setLabelColors(chargeLabel500, giftLabel500, percentLabel500, payLabel500, "#316fd3");
                        break;
                    // Moves, hover enter and exit, and extra pointers keep whatever look the row
                    // has now.
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // Cancel and similar events restore the normal background and label color
                    // without choosing any amount.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel500, giftLabel500, percentLabel500, payLabel500, "#626363");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Starts the lookup only if the release point lies inside the rectangle
                        // that starts at (buttonX, buttonY) and spans the view's width and height.
                        // Example: with buttonX 0, buttonY 0 and a 300 by 200 view, x 150, y 100
                        // is accepted but x 320 is rejected.
                        if (x >= buttonX && x <= buttonX + v.getWidth() && y >= buttonY && y <= buttonY + v.getHeight()) {
                            // selectedAmount is written before execute, so PaymentLauncher reads
                            // this amount when it builds the payment intent.
                            selectedAmount = 500;
                            new ChargeLookupTask().execute();
                        }

                        // The normal look is restored on every release, whether or not an amount
                        // was chosen.
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel500, giftLabel500, percentLabel500, payLabel500, "#626363");
                        break;
                }
                break;
            // Same steps as the 500 row, with the 1000 row's labels and amount.
            case R.id.payButton1000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        setLabelColors(chargeLabel1000, giftLabel1000, percentLabel1000, payLabel1000, "#316fd3");
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel1000, giftLabel1000, percentLabel1000, payLabel1000, "#626363");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= buttonX + v.getWidth() && y >= buttonY && y <= buttonY + v.getHeight()) {
                            selectedAmount = 1000;
                            new ChargeLookupTask().execute();
                        }

                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel1000, giftLabel1000, percentLabel1000, payLabel1000, "#626363");
                        break;
                }
                break;
            // Same steps as the 500 row, with the 2000 row's labels and amount.
            case R.id.payButton2000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        setLabelColors(chargeLabel2000, giftLabel2000, percentLabel2000, payLabel2000, "#316fd3");
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel2000, giftLabel2000, percentLabel2000, payLabel2000, "#626363");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= buttonX + v.getWidth() && y >= buttonY && y <= buttonY + v.getHeight()) {
                            selectedAmount = 2000;
                            new ChargeLookupTask().execute();
                        }

                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel2000, giftLabel2000, percentLabel2000, payLabel2000, "#626363");
                        break;
                }
                break;
            // Same steps as the 500 row, with the 5000 row's labels and amount.
            case R.id.payButton5000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        setLabelColors(chargeLabel5000, giftLabel5000, percentLabel5000, payLabel5000, "#316fd3");
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel5000, giftLabel5000, percentLabel5000, payLabel5000, "#626363");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= buttonX + v.getWidth() && y >= buttonY && y <= buttonY + v.getHeight()) {
                            selectedAmount = 5000;
                            new ChargeLookupTask().execute();
                        }

                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel5000, giftLabel5000, percentLabel5000, payLabel5000, "#626363");
                        break;
                }
                break;
            // Same steps as the 500 row, with the 10000 row's labels and amount.
            case R.id.payButton10000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        setLabelColors(chargeLabel10000, giftLabel10000, percentLabel10000, payLabel10000, "#316fd3");
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel10000, giftLabel10000, percentLabel10000, payLabel10000, "#626363");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= buttonX + v.getWidth() && y >= buttonY && y <= buttonY + v.getHeight()) {
                            selectedAmount = 10000;
                            new ChargeLookupTask().execute();
                        }

                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel10000, giftLabel10000, percentLabel10000, payLabel10000, "#626363");
                        break;
                }
                break;
            // Same steps as the 500 row, with the 25000 row's labels and amount.
            case R.id.payButton25000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                        setLabelColors(chargeLabel25000, giftLabel25000, percentLabel25000, payLabel25000, "#316fd3");
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel25000, giftLabel25000, percentLabel25000, payLabel25000, "#626363");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= buttonX + v.getWidth() && y >= buttonY && y <= buttonY + v.getHeight()) {
                            selectedAmount = 25000;
                            new ChargeLookupTask().execute();
                        }

                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_duration));
                        setLabelColors(chargeLabel25000, giftLabel25000, percentLabel25000, payLabel25000, "#626363");
                        break;
                }
                break;
        }

        // Returning true consumes every event. This matters for ACTION_DOWN, because the rest of
        // the gesture, including ACTION_UP, reaches this listener only if the down event was
        // consumed.
        return true;
    }

    /**
     * First stage: runs the product query in the background, then on the main thread either shows
     * the server's error message or passes the product on to PaymentLauncher. Callers execute it
     * with no arguments, and the Intent parameter type goes unused.
     */
    private class ChargeLookupTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Stays empty when no charge name matches in doInBackground, and onPostExecute treats that
         * as a network error.
         */
        List<String> lookupResult = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none is held. Every dismissal in this class also
                // nulls the field, so a lookup started after a finished one shows a fresh dialog,
                // while a lookup started during a running one reuses the dialog already showing.
                if (loadingDialog == null) {
                    loadingDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    loadingDialog.show();
                }
            } catch (Exception e) {
                // Dialog failures are only logged; the lookup still runs, just without a dialog.
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {

            // The stored charge name picks which stored product code is queried. Each branch
            // passes the stored cellphone number, the arguments 0 and 10, and an empty trailing
            // string.
            if (preferences.getValue("onlineChargeName").equals("من کارت")) {
                lookupResult = preferences.productList(preferences.getValue("cellphoneNumber"), 0, 10, new String[]{preferences.getValue("chargeOnline")}, "");
            } else if (preferences.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
                lookupResult = preferences.productList(preferences.getValue("cellphoneNumber"), 0, 10, new String[]{preferences.getValue("product_code_chargeonline_qazvin")}, "");
            } else if (preferences.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
                lookupResult = preferences.productList(preferences.getValue("cellphoneNumber"), 0, 10, new String[]{preferences.getValue("product_code_chargeonline_kerman")}, "");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            try {

                // Fewer than two entries counts as no usable reply.
                if (lookupResult.size() > 1) {

                    // The error path is taken when entry 1 is not "false" and entry 4 is empty,
                    // and entry 2 becomes the message. Any other reply is read as a product.
                    // Example: a reply whose entry 1 is "false" goes to the product branch
                    // whatever entry 4 holds.
                    if (!lookupResult.get(1).equals("false") && lookupResult.get(4).equals("")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The blur is shown before the error screen opens and is hidden again in
                        // onResume when this screen returns.
                        blurLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), lookupResult.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Entries 3, 4 and 5 become the product id, price and name that
                        // PaymentLauncher forwards. The dialog stays up until the gift query
                        // completes.
                        productId = lookupResult.get(3);
                        productPrice = lookupResult.get(4);
                        productName = lookupResult.get(5);

                        new PaymentLauncher().startLookup();
                    }
                } else
                    showNetworkError();

            } catch (
                    Exception e) {
                // Any exception, such as reading past the end of the reply, is handled like a
                // network failure. For example, a two-entry reply whose entry 1 is not "false"
                // reaches get(4) and ends up here.
                e.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Second stage: this object is passed as the callback of the gift task it starts, and when
     * gift entries come back it opens PaymentActivity with them.
     */
    private class PaymentLauncher implements a6.TaskCallback<List<String>> {

        /**
         * A new helper comes with each PaymentLauncher, and ChargeLookupTask makes one launcher
         * per product reply.
         */
        AsyncTaskHelper productLoader = new AsyncTaskHelper(context);
        String[] productCodes;

        public void startLookup() {
            // start product inquiry
            productCodes = new String[]{productId};
            // productId must already be set by ChargeLookupTask.onPostExecute, because it is the
            // only code sent to the gift task.
            productLoader.new GetGiftTask(context, this, productCodes, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> response) {
            // Cleared first so entries from an earlier lookup never mix with this one.
            giftResults.clear();

            // An empty gift reply is handled as a network error, which also hides the dialog and
            // the blur.
            if (response.size() > 0) {

                // The ArrayList cast at putStringArrayList below holds because giftResults is
                // created as an ArrayList.
                giftResults.addAll(0, response);

                // hide loading dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // open payment screen
                blurLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                // The bundle is attached twice, under the key BUNDLE and merged into the intent's
                // own extras, so PaymentActivity can read these lists either way. Nothing in this
                // class adds to the two loan lists.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResults);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "MobileChargePayActivity");
                intent.putExtra("productId", productId);
                intent.putExtra("productPrice", productPrice);
                intent.putExtra("productName", productName);
                // Sent as ten times the chosen amount: 500 becomes 5000 and 25000 becomes 250000.
                intent.putExtra("invoiceAmount", selectedAmount*10);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else
                showNetworkError();
        }
    }

    /**
     * Binds the fonts and every row view, then sets the icons and discount badges from stored
     * values. It must run before any code that reads these fields.
     */
    void initViews() {
        // Font 0 is used for the body labels, and font 1 for the percent and pay labels and the
        // toolbar title.
        bodyFont = AppUtils.getTypeface(context, 0);
        accentFont = AppUtils.getTypeface(context, 1);

        buyChargeText = findViewById(R.id.txtBuyChargeText);
        buyChargeText.setTypeface(bodyFont);

        // The six rows use view ids numbered 0 to 5 in ascending amount order, and they are mapped
        // here to the fields named by amount.
        chargeLabel500 = findViewById(R.id.txtCharge0);
        chargeLabel1000 = findViewById(R.id.txtCharge1);
        chargeLabel2000 = findViewById(R.id.txtCharge2);
        chargeLabel5000 = findViewById(R.id.txtCharge3);
        chargeLabel10000 = findViewById(R.id.txtCharge4);
        chargeLabel25000 = findViewById(R.id.txtCharge5);
        chargeLabel500.setTypeface(bodyFont);
        chargeLabel1000.setTypeface(bodyFont);
        chargeLabel2000.setTypeface(bodyFont);
        chargeLabel5000.setTypeface(bodyFont);
        chargeLabel10000.setTypeface(bodyFont);
        chargeLabel25000.setTypeface(bodyFont);

        giftLabel500 = findViewById(R.id.txtGift0);
        giftLabel1000 = findViewById(R.id.txtGift1);
        giftLabel2000 = findViewById(R.id.txtGift2);
        giftLabel5000 = findViewById(R.id.txtGift3);
        giftLabel10000 = findViewById(R.id.txtGift4);
        giftLabel25000 = findViewById(R.id.txtGift5);
        giftLabel500.setTypeface(bodyFont);
        giftLabel1000.setTypeface(bodyFont);
        giftLabel2000.setTypeface(bodyFont);
        giftLabel5000.setTypeface(bodyFont);
        giftLabel10000.setTypeface(bodyFont);
        giftLabel25000.setTypeface(bodyFont);

        discountLayout500 = findViewById(R.id.discountLayout500);
        discountLayout1000 = findViewById(R.id.discountLayout1000);
        discountLayout2000 = findViewById(R.id.discountLayout2000);
        discountLayout5000 = findViewById(R.id.discountLayout5000);
        discountLayout10000 = findViewById(R.id.discountLayout10000);
        discountLayout25000 = findViewById(R.id.discountLayout25000);

        percentLabel500 = findViewById(R.id.txtPercent0);
        percentLabel1000 = findViewById(R.id.txtPercent1);
        percentLabel2000 = findViewById(R.id.txtPercent2);
        percentLabel5000 = findViewById(R.id.txtPercent3);
        percentLabel10000 = findViewById(R.id.txtPercent4);
        percentLabel25000 = findViewById(R.id.txtPercent5);
        percentLabel500.setTypeface(accentFont);
        percentLabel1000.setTypeface(accentFont);
        percentLabel2000.setTypeface(accentFont);
        percentLabel5000.setTypeface(accentFont);
        percentLabel10000.setTypeface(accentFont);
        percentLabel25000.setTypeface(accentFont);

        payLabel500 = findViewById(R.id.txtPayButton500);
        payLabel1000 = findViewById(R.id.txtPayButton1000);
        payLabel2000 = findViewById(R.id.txtPayButton2000);
        payLabel5000 = findViewById(R.id.txtPayButton5000);
        payLabel10000 = findViewById(R.id.txtPayButton10000);
        payLabel25000 = findViewById(R.id.txtPayButton25000);
        payLabel500.setTypeface(accentFont);
        payLabel1000.setTypeface(accentFont);
        payLabel2000.setTypeface(accentFont);
        payLabel5000.setTypeface(accentFont);
        payLabel10000.setTypeface(accentFont);
        payLabel25000.setTypeface(accentFont);

        icon500 = findViewById(R.id.img500);
        icon1000 = findViewById(R.id.img1000);
        icon2000 = findViewById(R.id.img2000);
        icon5000 = findViewById(R.id.img5000);
        icon10000 = findViewById(R.id.img10000);
        icon25000 = findViewById(R.id.img25000);

        // Icons are set only for the first two charge names. For any other name the icons stay as
        // the layout defines them.
        if (preferences.getValue("onlineChargeName").equals("من کارت")) {
            AppUtils.setIcon(context, icon500, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            AppUtils.setIcon(context, icon1000, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            AppUtils.setIcon(context, icon2000, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            AppUtils.setIcon(context, icon5000, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            AppUtils.setIcon(context, icon10000, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            AppUtils.setIcon(context, icon25000, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
        } else if (preferences.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            AppUtils.setIcon(context, icon500, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            AppUtils.setIcon(context, icon1000, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            AppUtils.setIcon(context, icon2000, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            AppUtils.setIcon(context, icon5000, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            AppUtils.setIcon(context, icon10000, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            AppUtils.setIcon(context, icon25000, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
        }

        // Bound here so onCreate can attach the touch listener right after initViews returns.
        payLayout500 = findViewById(R.id.payButton500);
        payLayout1000 = findViewById(R.id.payButton1000);
        payLayout2000 = findViewById(R.id.payButton2000);
        payLayout5000 = findViewById(R.id.payButton5000);
        payLayout10000 = findViewById(R.id.payButton10000);
        payLayout25000 = findViewById(R.id.payButton25000);

        // The badges show when the stored discount parses to a positive integer. Integer.parseInt
        // throws NumberFormatException for a non-numeric value, and nothing here catches it.
        // Example: "5" shows each badge as 5 with a fixed suffix, and "0" hides them.
        if (Integer.parseInt(preferences.getValue("chargeOnlineDiscount")) > 0) {
            discountLayout500.setVisibility(View.VISIBLE);
            discountLayout1000.setVisibility(View.VISIBLE);
            discountLayout2000.setVisibility(View.VISIBLE);
            discountLayout5000.setVisibility(View.VISIBLE);
            discountLayout10000.setVisibility(View.VISIBLE);
            discountLayout25000.setVisibility(View.VISIBLE);

            percentLabel500.setText(preferences.getValue("chargeOnlineDiscount") + " درصد");
            percentLabel1000.setText(preferences.getValue("chargeOnlineDiscount") + " درصد");
            percentLabel2000.setText(preferences.getValue("chargeOnlineDiscount") + " درصد");
            percentLabel5000.setText(preferences.getValue("chargeOnlineDiscount") + " درصد");
            percentLabel10000.setText(preferences.getValue("chargeOnlineDiscount") + " درصد");
            percentLabel25000.setText(preferences.getValue("chargeOnlineDiscount") + " درصد");
        } else {
            // INVISIBLE rather than GONE keeps the badge space, so each row keeps the same layout
            // with or without a discount.
            discountLayout500.setVisibility(View.INVISIBLE);
            discountLayout1000.setVisibility(View.INVISIBLE);
            discountLayout2000.setVisibility(View.INVISIBLE);
            discountLayout5000.setVisibility(View.INVISIBLE);
            discountLayout10000.setVisibility(View.INVISIBLE);
            discountLayout25000.setVisibility(View.INVISIBLE);
        }

        // The overlay starts with the layout's visibility, and onResume then sets it to GONE.
        blurLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Applies one color to the four labels of a row. colorString must be a form Color.parseColor
     * accepts, or that call throws IllegalArgumentException.
     */
    void setLabelColors(TextView p1, TextView p2, TextView p3, TextView p4, String colorString) {
        p1.setTextColor(Color.parseColor(colorString));
        p2.setTextColor(Color.parseColor(colorString));
        p3.setTextColor(Color.parseColor(colorString));
        p4.setTextColor(Color.parseColor(colorString));
    }

    /**
     * Shared failure path: hides the blur, dismisses and drops the dialog so the next lookup
     * creates a new one, then shows a toast.
     */
    void showNetworkError() {
        blurLayout.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Shared session store. It supplies the charge name, product codes, phone number and discount,
     * and runs the product query.
     */
    common.SessionStore preferences = common.SessionStore.getInstance();
    /**
     * Filled by PaymentLauncher.onTaskComplete and sent to PaymentActivity.
     */
    List<String> giftResults = new ArrayList<>();
    List<LoanGrantorDataItem> loanGrantors = new ArrayList<>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<>();
    /**
     * Set to this activity in onCreate before initViews, which needs it for fonts and icons.
     */
    Context context;
    Typeface bodyFont;
    Typeface accentFont;
    /**
     * Non-null only while a lookup is in progress; each dismissal sets it back to null.
     */
    JsonCustomProgressDialog loadingDialog;
    /**
     * Shown while another screen covers this one, and hidden in onResume and on errors.
     */
    RealtimeBlurView blurLayout;
    /**
     * The six touch targets, one per amount, each bound in initViews.
     */
    LinearLayout payLayout500;
    LinearLayout payLayout1000;
    LinearLayout payLayout2000;
    LinearLayout payLayout5000;
    LinearLayout payLayout10000;
    LinearLayout payLayout25000;
    /**
     * Discount badges, shown or hidden together depending on the stored discount.
     */
    LinearLayout discountLayout500;
    LinearLayout discountLayout1000;
    LinearLayout discountLayout2000;
    LinearLayout discountLayout5000;
    LinearLayout discountLayout10000;
    LinearLayout discountLayout25000;
    TextView buyChargeText;
    TextView chargeLabel500;
    TextView chargeLabel1000;
    TextView chargeLabel2000;
    TextView chargeLabel5000;
    TextView chargeLabel10000;
    TextView chargeLabel25000;
    TextView giftLabel500;
    TextView giftLabel1000;
    TextView giftLabel2000;
    TextView giftLabel5000;
    TextView giftLabel10000;
    TextView giftLabel25000;
    TextView payLabel500;
    TextView payLabel1000;
    TextView payLabel2000;
    TextView payLabel5000;
    TextView payLabel10000;
    TextView payLabel25000;
    TextView percentLabel500;
    TextView percentLabel1000;
    TextView percentLabel2000;
    TextView percentLabel5000;
    TextView percentLabel10000;
    TextView percentLabel25000;
    ImageView icon500;
    ImageView icon1000;
    ImageView icon2000;
    ImageView icon5000;
    ImageView icon10000;
    ImageView icon25000;
    /**
     * Amount of the last released row, or 0 until one is chosen.
     */
    int selectedAmount;
    /**
     * Position of the last clicked row, written only by onClick and 0 before any click.
     */
    float buttonX;
    float buttonY;
    /**
     * Copied from entries 3 to 5 of the lookup reply and forwarded as extras.
     */
    String productId;
    String productPrice;
    String productName;
}
