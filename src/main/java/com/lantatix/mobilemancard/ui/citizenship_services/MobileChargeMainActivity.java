/*
 * Drives a screen with four touch buttons for an online card-charge service: paying, charging,
 * reading the remaining credit from a card, and viewing charge history. Touch events highlight a
 * button on press. On release inside it, they either open a child screen with
 * startActivityForResult or run one of two AsyncTasks, which fetch a string list from SessionStore
 * off the main thread and choose in onPostExecute which screen to open. Request codes 0 to 4 tie
 * the child screens back to onActivityResult. The nfcDialogPending flag links checkNfcEnabled,
 * onActivityResult and onResume so the NFC prompt is not raised twice, and SessionStore keys such
 * as successfulOperation carry state between visits to this screen.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.services.AckEvacuation;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;

@SuppressLint("NewApi")
public class MobileChargeMainActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnTouchListener {

    // views
    TextView paymentLabel, chargeLabel, remainCreditLabel, chargeHistoryLabel;
    ImageView paymentIcon, chargeIcon, remainCreditIcon, chargeHistoryIcon;
    LinearLayout paymentLayout, chargeLayout, chargeHistoryLayout, remainCreditLayout;

    /**
     * Origin of the hit box checked on ACTION_UP, set only by onClick and 0 until then; because
     * MotionEvent.getX/getY are relative to the touched view, a 0 origin makes the box the view's
     * own bounds.
     */
    float layoutX, layoutY;
    /**
     * Overlay shown just before a child screen opens, and hidden again in onResume or
     * showNetworkError.
     */
    RealtimeBlurView blurLayout;

    // vars
    JsonCustomProgressDialog loadingDialog;
    /**
     * True from the moment checkNfcEnabled schedules the NFC alert until the next onResume clears
     * it; onActivityResult reads it to decide whether to open the system settings.
     */
    boolean nfcDialogPending = false;

    // classes
    Typeface typeface;
    /**
     * Both this and context point at this activity once onCreate has run; the inner tasks and the
     * delayed Runnable use them.
     */
    Activity activity;
    Context context;
    /**
     * Filled by ChargeInfoTask with one item per complete eight-field record; entry 0 supplies the
     * amount and UID for a direct charge.
     */
    ArrayList<ChargeDataItem> chargeItems = new ArrayList<ChargeDataItem>();
    SessionStore settings = SessionStore.getInstance();
    /**
     * Created in onCreate; Evacuate is called on each onResume, in onDestroy, and before the
     * remaining-credit reader or charge card screen starts.
     */
    AckEvacuation cardSession;

    /**
     * Routes results by request code: 0 comes from the NFC alert, 1 from the payment screen, and 2
     * to 4 from the charge card, remaining-credit reader and history screens. Android delivers
     * this before onResume, so nfcDialogPending is still set when the alert returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // NFC
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Acts only when the alert came from checkNfcEnabled; the following onResume clears
            // the flag.
            if (nfcDialogPending) {
                // ACTION_NFC_SETTINGS exists from API 16, so older devices are sent to the
                // wireless settings page instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // For JellyBean and above
                    startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
                } else {
                    // below JellyBean, open wireless settings
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        } else if (requestCode == 1) { //payment
            // A payment that reports OK leads straight to the charge card screen, whose result
            // comes back as request code 2; any other outcome leaves this screen as it is.
            if (data != null && data.getStringExtra("result").equals("OK")) {
                blurLayout.setVisibility(View.VISIBLE);
                startActivityForResult(new Intent(context, MobileChargeChargeCardActivity.class), 2);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        } else if ((requestCode == 2 || requestCode == 4 || requestCode == 3) && resultCode == RESULT_OK && data != null
                && data.getStringExtra("ERROR").equals("CONNECTION")) {
            // A child screen that finished with RESULT_OK but carries an ERROR extra of CONNECTION
            // is reported here as a network failure.
            AppUtils.showToast(context, getString(R.string.network_failed));
        }
    }

    /**
     * Runs the default back handling, then finishes explicitly and applies a slide animation to
     * the closing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Stores the on-screen position of the tapped layout as the hit-box origin that onTouch checks
     * on release; ids other than the four layouts leave the origin unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paymentLayout:
                layoutX = paymentLayout.getX();
                layoutY = paymentLayout.getY();
                break;
            case R.id.chargeLayout:
                layoutX = chargeLayout.getX();
                layoutY = chargeLayout.getY();
                break;
            case R.id.remainCreditLayout:
                layoutX = remainCreditLayout.getX();
                layoutY = remainCreditLayout.getY();
                break;
            case R.id.chargeHistoryLayout:
                layoutX = chargeHistoryLayout.getX();
                layoutY = chargeHistoryLayout.getY();
                break;
        }
    }

    /**
     * Order matters here: initViews must run after setContentView so findViewById finds the views,
     * and before the touch listeners are attached to the views it assigns.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_main);

        // lock orientation
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both fields are set before any view or task code reads them.
        activity = this;
        context = this;

        // init activity
        new ActivityHelper(this).init();

        // The toolbar becomes the action bar here, so getSupportActionBar on the next line does
        // not return null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        cardSession = new AckEvacuation(context);

        // Permits every operation, disk and network access included, on the main thread from here
        // on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Each icon and its surrounding layout share this one listener; onTouch maps an icon id
        // and its layout id to the same case.
        paymentIcon.setOnTouchListener(this);

        chargeIcon.setOnTouchListener(this);

        remainCreditIcon.setOnTouchListener(this);

        chargeHistoryIcon.setOnTouchListener(this);

        paymentLayout.setOnTouchListener(this);

        chargeLayout.setOnTouchListener(this);

        remainCreditLayout.setOnTouchListener(this);

        chargeHistoryLayout.setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cardSession.Evacuate();
    }

    /**
     * Runs on every return to the screen: hides the overlay left by a child screen, refreshes the
     * toolbar title from onlineChargeName, may start an automatic charge lookup, and checks NFC
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        blurLayout.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.txtToolbarText);
        textView.setText(settings.getValue("onlineChargeName"));
        textView.setTypeface(typeface);

        // A successfulOperation value of "true" starts ChargeInfoTask without a tap unless
        // App.skipAutoCharge is set. The task resets the key to "false" after it handles a
        // non-empty list or a failed status, which keeps the lookup from repeating on the next
        // resume.
        if (settings.getValue("successfulOperation").equals("true") && !App.skipAutoCharge) {
            // call ChargeInfo
            new ChargeInfoTask().execute();
        }

        // check NFC is enabled or not
        if (!nfcDialogPending) {
            checkNfcEnabled();
        } else {
            // On the return from the NFC alert the flag is only cleared, so the alert is not
            // raised again at once; the resume after that checks NFC afresh.
            nfcDialogPending = false;
        }

        cardSession.Evacuate();
    }

    /**
     * Every button follows one pattern. ACTION_DOWN sets the pressed background and the #ffc11a
     * icon colour, and ACTION_CANCEL restores the defaults. ACTION_UP restores them too, after
     * running the button's action if the release point lies inside the hit box. ACTION_MOVE and
     * other actions change nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Returning true for every event, as done at the end, keeps the DOWN, MOVE and UP stream
        // coming to this listener and replaces the views' own touch handling.
        switch (v.getId()) {

            case R.id.paymentButton:
            case R.id.paymentLayout:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        paymentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_clicked_background));
                        AppUtils.setIconColor(context, paymentIcon, R.drawable.icon_charge_online_charge, 3, "#ffc11a");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        paymentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, paymentIcon, R.drawable.icon_charge_online_charge, 3, "#0f62b2");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: with layoutX at 0 and a view 200 wide, a release at x 150
                        // passes, while a release at x 230 after dragging off the button does not.
                        if (x >= layoutX && x <= layoutX + v.getWidth() && y >= layoutY && y <= layoutY + v.getHeight()) {
                            // open payment activity
                            blurLayout.setVisibility(View.VISIBLE);
                            // start payment activity
                            startActivityForResult(new Intent(context, MobileChargePayActivity.class), 1);
                            // The payment screen returns as request code 1, which onActivityResult
                            // turns into the charge card screen on success.
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                        // The defaults are restored whether or not the action ran.
                        paymentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, paymentIcon, R.drawable.icon_charge_online_charge, 3, "#0f62b2");
                        break;
                }
                break;

            case R.id.chargeButton:
            case R.id.chargeLayout:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_clicked_background));
                        AppUtils.setIconColor(context, chargeIcon, R.drawable.icon_charge_online_charging, 5, "#ffc11a");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, chargeIcon, R.drawable.icon_charge_online_charging, 5, "#0f62b2");
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release inside the box fetches charge info; the task, not this
                        // handler, decides which screen follows.
                        if (x >= layoutX && x <= layoutX + v.getWidth() && y >= layoutY && y <= layoutY + v.getHeight()) {
                            // call ChargeInfo
                            new ChargeInfoTask().execute();
                        }

                        chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, chargeIcon, R.drawable.icon_charge_online_charging, 5, "#0f62b2");
                        break;
                }
                break;

            case R.id.remainCreditButton:
            case R.id.remainCreditLayout:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        remainCreditLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_clicked_background));
                        AppUtils.setIconColor(context, remainCreditIcon, R.drawable.icon_charge_online_remain_credit, 2, "#ffc11a");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        remainCreditLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, remainCreditIcon, R.drawable.icon_charge_online_remain_credit, 2, "#0f62b2");
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= layoutX && x <= layoutX + v.getWidth() && y >= layoutY && y <= layoutY + v.getHeight()) {
                            // open card reader
                            blurLayout.setVisibility(View.VISIBLE);

                            // Evacuate is called before the reader opens. Both reader classes
                            // return as request code 3, with the KITKAT (API 19) and newer devices
                            // getting the standard one.
                            cardSession.Evacuate();

                            // "true" makes the reader show the card's balance instead of taking it for a charge
                            settings.setValue("manCardCredit", "true");

                            // start card reader activity
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), 3);
                            else
                                startActivityForResult(new Intent(context, MobileChargeLowAPICardReaderRemainedCreditActivity.class), 3);

                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                        remainCreditLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, remainCreditIcon, R.drawable.icon_charge_online_remain_credit, 2, "#0f62b2");
                        break;
                }
                break;

            case R.id.chargeHistoryButton:
            case R.id.chargeHistoryLayout:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chargeHistoryLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_clicked_background));
                        AppUtils.setIconColor(context, chargeHistoryIcon, R.drawable.icon_charge_online_history, 3, "#ffc11a");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        chargeHistoryLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, chargeHistoryIcon, R.drawable.icon_charge_online_history, 3, "#0f62b2");
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release inside the box fetches the charge history; the task opens the
                        // history screen only when data comes back.
                        if (x >= layoutX && x <= layoutX + v.getWidth() && y >= layoutY && y <= layoutY + v.getHeight()) {
                            // call ChargeHistory action
                            new ChargeHistoryTask().execute();
                        }

                        chargeHistoryLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                        AppUtils.setIconColor(context, chargeHistoryIcon, R.drawable.icon_charge_online_history, 3, "#0f62b2");
                        break;
                }
                break;
        }

        // always return true
        return true;
    }

    /**
     * A null adapter means the device has no NFC, and then nothing happens; only an adapter that
     * is present but disabled raises the alert.
     */
    void checkNfcEnabled() {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();

        if (adapter != null && !adapter.isEnabled()) {
            // NFC is disabled, show dialog to enable/disable NFC
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 600 ms after the check, on the main thread that created the Handler;
                    // the alert's trailing 0 matches request code 0 in onActivityResult.
                    blurLayout.setVisibility(View.VISIBLE);
                    AlertActivity.execAlert(context, getString(R.string.alert), getString(R.string.nfc_enable_alert_text), getString(R.string.ok), 0);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }, 600);

            // Set at once, before the delayed alert appears, so an onResume in between already
            // treats the alert as pending.
            nfcDialogPending = true;
        }
    }

    /**
     * Finds and styles every view, and must run before any other method uses them; blurLayout is
     * assigned last, so nothing above it may touch the overlay.
     */
    void initViews() {

        typeface = AppUtils.getTypeface(context, 1);

        paymentIcon = (ImageView) findViewById(R.id.paymentButton);
        chargeIcon = (ImageView) findViewById(R.id.chargeButton);
        remainCreditIcon = (ImageView) findViewById(R.id.remainCreditButton);
        chargeHistoryIcon = (ImageView) findViewById(R.id.chargeHistoryButton);

        // Icons start in the default #0f62b2 colour, the same one onTouch restores on release or
        // cancel.
        AppUtils.setIconColor(context, paymentIcon, R.drawable.icon_charge_online_charge, 3, "#0f62b2");
        AppUtils.setIconColor(context, chargeIcon, R.drawable.icon_charge_online_charging, 5, "#0f62b2");
        AppUtils.setIconColor(context, remainCreditIcon, R.drawable.icon_charge_online_remain_credit, 2, "#0f62b2");
        AppUtils.setIconColor(context, chargeHistoryIcon, R.drawable.icon_charge_online_history, 3, "#0f62b2");

        paymentLabel = (TextView) findViewById(R.id.txtPaymentButton);
        chargeLabel = (TextView) findViewById(R.id.txtChargeButton);
        chargeHistoryLabel = (TextView) findViewById(R.id.txtChargeHistoryButton);
        remainCreditLabel = (TextView) findViewById(R.id.txtRemainCreditButton);

        // The remaining-credit label text depends on which of three fixed literals
        // onlineChargeName equals; any other value keeps the layout's own text.
        if (settings.getValue("onlineChargeName").equals("\u0645\u0646 \u06a9\u0627\u0631\u062a"))
            remainCreditLabel.setText(getString(R.string.remain_credit_mashhad));
        else if (settings.getValue("onlineChargeName").equals("\u0634\u0647\u0631\u0648\u0646\u062f \u06a9\u0627\u0631\u062a \u0642\u0632\u0648\u06cc\u0646"))
            remainCreditLabel.setText(getString(R.string.remain_credit_qazvin));
        else if (settings.getValue("onlineChargeName").equals("\u0634\u0647\u0631\u0648\u0646\u062f \u06a9\u0627\u0631\u062a \u06a9\u0631\u0645\u0627\u0646"))
            remainCreditLabel.setText(getString(R.string.remain_credit_kerman));

        paymentLabel.setTypeface(typeface);
        chargeLabel.setTypeface(typeface);
        remainCreditLabel.setTypeface(typeface);
        chargeHistoryLabel.setTypeface(typeface);

        paymentLayout = (LinearLayout) findViewById(R.id.paymentLayout);
        chargeLayout = (LinearLayout) findViewById(R.id.chargeLayout);
        chargeHistoryLayout = (LinearLayout) findViewById(R.id.chargeHistoryLayout);
        remainCreditLayout = (LinearLayout) findViewById(R.id.remainCreditLayout);

        // Only the first two of those literals show a help dialog, each with its own key.
        if (settings.getValue("onlineChargeName").equals("\u0645\u0646 \u06a9\u0627\u0631\u062a"))
            new HelpDialog(context).show("mashhad_card");
        else if (settings.getValue("onlineChargeName").equals("\u0634\u0647\u0631\u0648\u0646\u062f \u06a9\u0627\u0631\u062a \u0642\u0632\u0648\u06cc\u0646"))
            new HelpDialog(context).show("qazvin_card");

        blurLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Undoes what a failed request left on screen: hides the overlay, dismisses and drops the
     * shared loading dialog so the next task creates a new one, then shows a toast.
     */
    void showNetworkError() {
        blurLayout.setVisibility(View.GONE);
        // close loadingDialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // network error message
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Charge Info Task
     */
    private class ChargeInfoTask extends AsyncTask<Intent, Void, Void> {

        /**
         * doInBackground replaces this list as a whole; index 1 holds the status flag, index 2 the
         * error message, and records start at index 3.
         */
        List<String> result = new ArrayList<String>();
        /**
         * Gathers fields until eight are collected, then turns them into one ChargeDataItem and is
         * emptied.
         */
        List<String> recordBuffer = new ArrayList<String>();

        /**
         * Any exception here, such as a list too short for get(1) or an amount that is not a
         * number, is caught and shown as a network error.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // close loading dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // The status counts as ok whenever entry 1 is anything other than "true" in any
                // letter case, since parseBoolean returns false for every other string.
                if (!Boolean.parseBoolean(result.get(1))) { // Status ok
                    chargeItems.clear();

                    // Example: a list of 19 entries leaves 16 after the three header entries and
                    // gives two records, while a list of 14 leaves 11 and gives one record, with
                    // three fields left unused.
                    if (result.size() > 3) {
                        for (int i = 3; i < result.size(); i++) {
                            if (recordBuffer.size() < 9) {
                                recordBuffer.add(result.get(i));

                                if (recordBuffer.size() == 8) {
                                    // Only the first five of the eight fields reach
                                    // ChargeDataItem; the other three are dropped.
                                    final ChargeDataItem data = new ChargeDataItem(recordBuffer.get(0)
                                            , recordBuffer.get(1), recordBuffer.get(2), recordBuffer.get(3), recordBuffer.get(4));
                                    chargeItems.add(data);
                                    recordBuffer.clear();
                                }
                            }
                        }

                        // While successfulOperation is still "true", the first record is charged
                        // to a card directly; otherwise the whole list goes to the charge card
                        // screen.
                        if (settings.getValue("successfulOperation").equals("true")) {
                            // Direct charging with NFC
                            blurLayout.setVisibility(View.VISIBLE);

                            Intent cardReaderIntent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                cardReaderIntent = new Intent(context, MobileChargeCardReaderChargeActivity.class);
                            else
                                cardReaderIntent = new Intent(context, MobileChargeLowAPICardReaderChargeActivity.class);

                            // The amount is the first record's amount string divided by 10 with
                            // integer division, so "12345" gives 1234. If no complete record was
                            // parsed, get(0) throws and the catch shows the network error toast.
                            int amount = Integer.parseInt(chargeItems.get(0).getAmount()) / 10;
                            String uid = chargeItems.get(0).getUid();
                            cardReaderIntent.putExtra("AMOUNT", amount);
                            cardReaderIntent.putExtra("UID", uid);
                            // Started without a request code, so this reader sends nothing back to
                            // onActivityResult.
                            startActivity(cardReaderIntent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // open charge card screen
                            blurLayout.setVisibility(View.VISIBLE);

                            cardSession.Evacuate();

                            Intent chargeIntent = new Intent(context, MobileChargeChargeCardActivity.class);
                            Bundle chargeBundle = new Bundle();
                            // Passes the raw list, header entries included, through a Bundle; the
                            // cast requires getChargeInfo to have returned an ArrayList.
                            chargeBundle.putStringArrayList("result", (ArrayList<String>) result);
                            chargeIntent.putExtras(chargeBundle);
                            // start charge card activity
                            startActivityForResult(chargeIntent, 2);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                        // change successfulOperation value
                        settings.setValue("successfulOperation", "false");
                    } else {
                        // not any rec
                        AppUtils.showToast(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f");
                    }
                } else { // Status not ok
                    // change successfulOperation value
                    settings.setValue("successfulOperation", "false");

                    blurLayout.setVisibility(View.VISIBLE);

                    // Entry 2 of the list becomes the message text.
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        /**
         * Creates the loading dialog only when none is held, so a second task started while one
         * runs reuses the shown dialog, and whichever finishes first dismisses it.
         */
        @Override
        protected void onPreExecute() {

            try {

                // show loading dialog if not already shown
                if (loadingDialog == null) {
                    loadingDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // Runs off the main thread, using the phone number stored under cellphoneNumber;
            // execute is called without arguments, so params stays empty.
            result = settings.getChargeInfo(settings.getValue("cellphoneNumber"));
            return null;
        }
    }

    /**
     * ChargeHistory Task
     */
    private class ChargeHistoryTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Uses the same layout as in ChargeInfoTask: status at index 1, message at index 2, data
         * from index 3.
         */
        List<String> result = new ArrayList<String>();

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // close loading dialog
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // The same status rule applies: any entry 1 other than "true" in some letter case
                // counts as ok.
                if (!Boolean.parseBoolean(result.get(1))) { // Status ok
                    chargeItems.clear();

                    // More than three entries means at least one data entry. The history screen
                    // gets the whole list and returns as request code 4.
                    if (result.size() > 3) {
                        blurLayout.setVisibility(View.VISIBLE);

                        Intent historyIntent = new Intent(context, MobileChargeChargeHistoryActivity.class);
                        Bundle historyBundle = new Bundle();
                        historyBundle.putStringArrayList("result", (ArrayList<String>) result);
                        historyIntent.putExtras(historyBundle);
                        // start history activity
                        startActivityForResult(historyIntent, 4);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // not any rec
                        AppUtils.showToast(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                    }
                } else { // Status not ok
                    // ErrorHandler.handle gets the first chance at a failed status; the generic
                    // error screen, with entry 2 as its text, appears only when it returns false.
                    if (!ErrorHandler.handle(activity, context, result)) {
                        blurLayout.setVisibility(View.VISIBLE);

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            try {

                // show loading dialog if not already shown
                if (loadingDialog == null) {
                    loadingDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // Runs off the main thread with the stored phone number; onPostExecute reads the list
            // it returns.
            result = settings.getChargeHistory(settings.getValue("cellphoneNumber"));
            return null;
        }
    }

}
