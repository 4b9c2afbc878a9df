/*
 * Runs the mobile charge home screen: a remaining-credit button, a charge-list button and six
 * fixed-amount pay tiles, all configured from values in the shared SessionStore. Touching a pay
 * tile stores its amount in the store and opens the card-reader screen for a result. The
 * remaining-credit button opens the same screen without an amount. The charge button runs an
 * AsyncTask that fetches and parses the charge list for the stored phone number, then either goes
 * straight to the card-reader charge screen or opens the charge list. onActivityResult chains a
 * pay result into the charge screen and reports connection errors, while onResume hides the blur
 * overlay, may refetch the list, and checks NFC.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import androidx.core.content.ContextCompat;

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
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;
import mifare.RootConstants;
import helpers.ActivityHelper;
import helpers.HelpDialog;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.AckEvacuation;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class NewMobileChargeMainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Rebuilt by the charge-list task from each service response; when it jumps straight to the
     * charge reader, its first entry supplies the amount and id.
     */
    public ArrayList<ChargeDataItem> records = new ArrayList<>();
    public Context context;
    /**
     * Static reference set to the newest instance in onCreate; nothing shown here clears it in
     * onDestroy.
     */
    public static Activity activity;
    /**
     * Evacuate is called before the reader or list screens are launched from the touch handlers
     * and the task, and on every resume and on destroy.
     */
    public AckEvacuation ackNotSent;
    /**
     * Key-value session store; this screen writes sendAmount, manCardCredit and
     * successfulOperation just before starting other screens, and reads successfulOperation back
     * on resume.
     */
    public SessionStore appData = SessionStore.DEFAULT;
    /**
     * Created lazily by the task and set back to null after dismissal, so a later task creates a
     * fresh dialog instead of reusing a dismissed one.
     */
    public JsonCustomProgressDialog progressDialog;
    public TextView txtRemainCreditText;
    public Button btnChargeButton;
    public Button btnRemainCreditButton;
    public Typeface tf, tf_bold;
    public TextViewEx txtMobileChargeGuideText;
    public Button btnPayButton500, btnPayButton5000, btnPayButton10000, btnPayButton15000, btnPayButton20000, btnPayButton25000;
    public RelativeLayout payButtonLayout500, payButtonLayout5000, payButtonLayout10000, payButtonLayout15000, payButtonLayout20000, payButtonLayout25000;
    public TextView txtGift500, txtGift5000, txtGift10000, txtGift15000, txtGift20000, txtGift25000;
    public TextView txtPercent500, txtPercent5000, txtPercent10000, txtPercent15000, txtPercent20000, txtPercent25000;
    public LinearLayout discountLayout500, discountLayout5000, discountLayout10000, discountLayout15000, discountLayout20000, discountLayout25000;
    /**
     * Made visible before another screen or a message is shown, and hidden again in onResume, so
     * it covers this screen only while something else is in front.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Hit-test origin for the pay tiles; only onClick writes it, and it stays 0 until then.
     */
    public float viewX, viewY;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the NFC
     * alert uses 0 separately.
     */
    public int PAY = 1, CHARGE = 2, REMAINED_CREDIT = 3;
    /**
     * Set when checkNFC finds NFC turned off; it lets onActivityResult open the NFC settings and
     * makes the next onResume skip the check once.
     */
    public boolean nfcOff = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, and the transition override must come after
        // finish so that it animates this exit.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_mobile_charge_main);

        // A portrait orientation is requested only below API 26; on newer levels no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        // The toolbar becomes the action bar and is then hidden; the visible title is written into
        // txtToolbarText in onResume.
        new ActivityHelper(this).init();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // initUI assigns every view field that the listener wiring below uses, so it must run
        // first; ackNotSent is created afterwards and is not used by initUI.
        initUI();
        ackNotSent = new AckEvacuation(context);

        // Replaces this thread's StrictMode policy with one that permits everything, so disk or
        // network work on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        btnChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new task, because an AsyncTask instance can be executed
                // only once.
                new getChargeListCustomTask().execute();
            }
        });

        // The button position is read once here, during onCreate before any layout pass has run,
        // and every later touch reuses these captured values.
        final float x = btnRemainCreditButton.getX();
        final float y = btnRemainCreditButton.getY();

        btnRemainCreditButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // MotionEvent coordinates are relative to the button itself, not to its parent.
                float xx = event.getX();
                float yy = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnRemainCreditButton.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_button_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A release counts only if it falls inside [x, x+width] by [y, y+height];
                        // for example, with x=0 and width=300, any xx from 0 to 300 is accepted.
                        if ((xx >= x && xx <= x + btnRemainCreditButton.getWidth() &&
                                yy >= y && yy <= y + btnRemainCreditButton.getHeight())) {

                            transparentLayout.setVisibility(View.VISIBLE);

                            // "true" here marks this path apart from the pay tiles, which store
                            // "false" under the same key.
                            appData.putValue("manCardCredit", "true");

                            ackNotSent.Evacuate();
                            RootConstants.clear();

                            // The result comes back under REMAINED_CREDIT, which onActivityResult
                            // handles together with CHARGE.
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                        // The normal background is restored on every release, whether or not the
                        // release landed inside the button.
                        btnRemainCreditButton.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_button
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        btnRemainCreditButton.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_button
                        ));
                        break;
                    }
                }
                // Returning false lets the button's own touch handling run after this listener.
                return false;
            }
        });

        // The activity's onTouch serves both each button and its enclosing layout, so touching
        // either one behaves the same for that amount.
        btnPayButton500.setOnTouchListener(this);
        btnPayButton5000.setOnTouchListener(this);
        btnPayButton10000.setOnTouchListener(this);
        btnPayButton15000.setOnTouchListener(this);
        btnPayButton20000.setOnTouchListener(this);
        btnPayButton25000.setOnTouchListener(this);

        payButtonLayout500.setOnTouchListener(this);
        payButtonLayout5000.setOnTouchListener(this);
        payButtonLayout10000.setOnTouchListener(this);
        payButtonLayout15000.setOnTouchListener(this);
        payButtonLayout20000.setOnTouchListener(this);
        payButtonLayout25000.setOnTouchListener(this);
    }

    /**
     * Called once from onCreate: looks up every view, applies tf to body text and tf_bold to
     * buttons and percentages, then sets up the discount badges and guide text from session
     * values.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtRemainCreditText = (TextView) findViewById(R.id.txtRemainCreditText);
        txtRemainCreditText.setTypeface(tf);
        btnChargeButton = (Button) findViewById(R.id.btnChargeButton);
        btnRemainCreditButton = (Button) findViewById(R.id.btnRemainCreditButton);
        btnChargeButton.setTypeface(tf);
        btnRemainCreditButton.setTypeface(tf_bold);

        txtMobileChargeGuideText = (TextViewEx) findViewById(R.id.txtMobileChargeGuideText);
        txtMobileChargeGuideText.setTypeface(tf);

        btnPayButton500 = (Button) findViewById(R.id.btnPayButton500);
        btnPayButton5000 = (Button) findViewById(R.id.btnPayButton5000);
        btnPayButton10000 = (Button) findViewById(R.id.btnPayButton10000);
        btnPayButton15000 = (Button) findViewById(R.id.btnPayButton15000);
        btnPayButton20000 = (Button) findViewById(R.id.btnPayButton20000);
        btnPayButton25000 = (Button) findViewById(R.id.btnPayButton25000);

        btnPayButton500.setTypeface(tf_bold);
        btnPayButton5000.setTypeface(tf_bold);
        btnPayButton10000.setTypeface(tf_bold);
        btnPayButton15000.setTypeface(tf_bold);
        btnPayButton20000.setTypeface(tf_bold);
        btnPayButton25000.setTypeface(tf_bold);

        payButtonLayout500 = (RelativeLayout) findViewById(R.id.payButtonLayout500);
        payButtonLayout5000 = (RelativeLayout) findViewById(R.id.payButtonLayout5000);
        payButtonLayout10000 = (RelativeLayout) findViewById(R.id.payButtonLayout10000);
        payButtonLayout15000 = (RelativeLayout) findViewById(R.id.payButtonLayout15000);
        payButtonLayout20000 = (RelativeLayout) findViewById(R.id.payButtonLayout20000);
        payButtonLayout25000 = (RelativeLayout) findViewById(R.id.payButtonLayout25000);

        txtGift500 = (TextView) findViewById(R.id.txtGift500);
        txtGift5000 = (TextView) findViewById(R.id.txtGift5000);
        txtGift10000 = (TextView) findViewById(R.id.txtGift10000);
        txtGift15000 = (TextView) findViewById(R.id.txtGift15000);
        txtGift20000 = (TextView) findViewById(R.id.txtGift20000);
        txtGift25000 = (TextView) findViewById(R.id.txtGift25000);

        txtGift500.setTypeface(tf);
        txtGift5000.setTypeface(tf);
        txtGift10000.setTypeface(tf);
        txtGift15000.setTypeface(tf);
        txtGift20000.setTypeface(tf);
        txtGift25000.setTypeface(tf);

        txtPercent500 = (TextView) findViewById(R.id.txtPercent500);
        txtPercent5000 = (TextView) findViewById(R.id.txtPercent5000);
        txtPercent10000 = (TextView) findViewById(R.id.txtPercent10000);
        txtPercent15000 = (TextView) findViewById(R.id.txtPercent15000);
        txtPercent20000 = (TextView) findViewById(R.id.txtPercent20000);
        txtPercent25000 = (TextView) findViewById(R.id.txtPercent25000);

        txtPercent500.setTypeface(tf_bold);
        txtPercent5000.setTypeface(tf_bold);
        txtPercent10000.setTypeface(tf_bold);
        txtPercent15000.setTypeface(tf_bold);
        txtPercent20000.setTypeface(tf_bold);
        txtPercent25000.setTypeface(tf_bold);

        discountLayout500 = (LinearLayout) findViewById(R.id.discountLayout500);
        discountLayout5000 = (LinearLayout) findViewById(R.id.discountLayout5000);
        discountLayout10000 = (LinearLayout) findViewById(R.id.discountLayout10000);
        discountLayout15000 = (LinearLayout) findViewById(R.id.discountLayout15000);
        discountLayout20000 = (LinearLayout) findViewById(R.id.discountLayout20000);
        discountLayout25000 = (LinearLayout) findViewById(R.id.discountLayout25000);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

        // chargeOnlineDiscount must hold an integer string, because a null or non-numeric value
        // makes parseInt throw here and onCreate fails; a value above 0 shows the badges, and 0 or
        // below hides them.
        if (Integer.parseInt(appData.getValue("chargeOnlineDiscount")) > 0) {
            discountLayout500.setVisibility(View.VISIBLE);
            discountLayout5000.setVisibility(View.VISIBLE);
            discountLayout10000.setVisibility(View.VISIBLE);
            discountLayout15000.setVisibility(View.VISIBLE);
            discountLayout20000.setVisibility(View.VISIBLE);
            discountLayout25000.setVisibility(View.VISIBLE);

            // Each badge shows the raw stored value followed by a fixed suffix, so a stored "5"
            // becomes "5 " plus that suffix.
            txtPercent500.setText(appData.getValue("chargeOnlineDiscount") + " درصد");
            txtPercent5000.setText(appData.getValue("chargeOnlineDiscount") + " درصد");
            txtPercent10000.setText(appData.getValue("chargeOnlineDiscount") + " درصد");
            txtPercent15000.setText(appData.getValue("chargeOnlineDiscount") + " درصد");
            txtPercent20000.setText(appData.getValue("chargeOnlineDiscount") + " درصد");
            txtPercent25000.setText(appData.getValue("chargeOnlineDiscount") + " درصد");

            // One LayoutParams object is shared by all six buttons and replaces their XML params
            // with wrap width, full height and no margins, which drops any relative-position rules
            // while the badges are visible.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);

            btnPayButton500.setLayoutParams(lp);
            btnPayButton5000.setLayoutParams(lp);
            btnPayButton10000.setLayoutParams(lp);
            btnPayButton15000.setLayoutParams(lp);
            btnPayButton20000.setLayoutParams(lp);
            btnPayButton25000.setLayoutParams(lp);

        } else {
            discountLayout500.setVisibility(View.GONE);
            discountLayout5000.setVisibility(View.GONE);
            discountLayout10000.setVisibility(View.GONE);
            discountLayout15000.setVisibility(View.GONE);
            discountLayout20000.setVisibility(View.GONE);
            discountLayout25000.setVisibility(View.GONE);
        }

        // Guide text, label and help dialog are chosen by an exact match of onlineChargeName
        // against two fixed labels; any other name keeps the layout's defaults and shows no help
        // dialog.
        if (appData.getValue("onlineChargeName").equals("من کارت")) {
            txtMobileChargeGuideText.setText(appData.getValue("man_card_guide"), true);
            new HelpDialog(context).show("mashhad_card");

        } else if (appData.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            txtMobileChargeGuideText.setText(appData.getValue("citizen_card_guide"), true);
            txtRemainCreditText.setText(getString(R.string.qazvin_title));
            new HelpDialog(context).show("qazvin_card");
        }
    }

    /**
     * On return from another screen this runs before onResume, so nfcOff still holds the value
     * checkNFC set when request code 0 arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 matches the last argument that checkNFC passes to execAlert; the settings screen
        // opens only if NFC was found off.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (nfcOff) {
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            }
        }
        // for pay
        else if (requestCode == PAY) {
            // The returned Intent must carry a "result" extra; only "OK" moves on, showing the
            // overlay and starting the charge screen under CHARGE.
            if (data != null) {
                if (data.getStringExtra("result").equals("OK")) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    startActivityForResult(new Intent(context, MobileChargeChargeCardActivity.class), CHARGE);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        } else if ((requestCode == CHARGE || requestCode == REMAINED_CREDIT) && resultCode == RESULT_OK) {
            if (data != null) {
                String errorState = data.getStringExtra("ERROR");
                if (errorState.equals("CONNECTION")) {
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the front: the overlay is hidden and the toolbar title is
        // refreshed from onlineChargeName with the bold face.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTitle.setText(appData.getValue("onlineChargeName"));
        toolbarTitle.setTypeface(tf_bold);

        // The list is refetched only after a flagged successful operation while
        // App.suppressChargeList is false; the task resets successfulOperation to "false", so this
        // happens once per success.
        if (appData.getValue("successfulOperation").equals("true") && !App.suppressChargeList) {
            new getChargeListCustomTask().execute();
        }

        // checkNFC sets nfcOff, so the resume that follows the alert or the settings screen skips
        // the check and clears the flag, and the resume after that checks again.
        if (!nfcOff)
            checkNFC();
        else nfcOff = false;

        // Called on every resume, so this state is reset whenever the screen comes back to the
        // front.
        ackNotSent.Evacuate();
        RootConstants.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ackNotSent.Evacuate();
        RootConstants.clear();
    }

    /**
     * Called from the task's failure paths: hides the overlay, and dismisses and drops the
     * progress dialog only if it is currently showing, then shows the network failure message.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        // show any error in connection
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * A null adapter (a device without NFC) or an enabled adapter does nothing; a disabled one
     * schedules the alert.
     */
    public void checkNFC() {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            // The alert shows 600 ms later through a Handler created on the main thread, but
            // nfcOff is set at once, before the alert appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    transparentLayout.setVisibility(View.VISIBLE);
                    AlertActivity.execAlert(context, getString(R.string.alert), getString(R.string.nfc_enable_alert_text), getString(R.string.ok), 0);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }, 600);
            nfcOff = true;
        }
    }

    /**
     * Stores the origin later used by onTouch's hit test: for 500 and 5000 both coordinates come
     * from the layout, for 10000 x comes from the layout and y from the button, and for 15000 to
     * 25000 both come from the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayButton10000:
                viewX = payButtonLayout10000.getX();
                viewY = btnPayButton10000.getY();
                break;
            case R.id.btnPayButton15000:
                viewX = btnPayButton15000.getX();
                viewY = btnPayButton15000.getY();
                break;
            case R.id.btnPayButton20000:
                viewX = btnPayButton20000.getX();
                viewY = btnPayButton20000.getY();
                break;
            case R.id.btnPayButton25000:
                viewX = btnPayButton25000.getX();
                viewY = btnPayButton25000.getY();
                break;
            case R.id.btnPayButton500:
                viewX = payButtonLayout500.getX();
                viewY = payButtonLayout500.getY();
                break;
            case R.id.btnPayButton5000:
                viewX = payButtonLayout5000.getX();
                viewY = payButtonLayout5000.getY();
                break;

            case R.id.payButtonLayout10000:
                viewX = payButtonLayout10000.getX();
                viewY = btnPayButton10000.getY();
                break;
            case R.id.payButtonLayout15000:
                viewX = btnPayButton15000.getX();
                viewY = btnPayButton15000.getY();
                break;
            case R.id.payButtonLayout20000:
                viewX = btnPayButton20000.getX();
                viewY = btnPayButton20000.getY();
                break;
            case R.id.payButtonLayout25000:
                viewX = btnPayButton25000.getX();
                viewY = btnPayButton25000.getY();
                break;
            case R.id.payButtonLayout500:
                viewX = payButtonLayout500.getX();
                viewY = payButtonLayout500.getY();
                break;
            case R.id.payButtonLayout5000:
                viewX = payButtonLayout5000.getX();
                viewY = payButtonLayout5000.getY();
                break;
        }

    }

    /**
     * Shared by all six buttons and layouts: DOWN highlights the tile, UP launches the reader if
     * the touch falls inside the tile size measured from viewX/viewY, and the other listed actions
     * restore the tile background.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // These coordinates are relative to v, which may be either the button or its layout.
        float x = event.getX();
        float y = event.getY();

        switch (v.getId()) {
            case R.id.btnPayButton10000:
            case R.id.payButtonLayout10000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        payButtonLayout10000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_internet_package_border_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The rectangle starts at viewX/viewY from onClick and uses the layout's
                        // size; with viewX=0 and width=400, x from 0 to 400 passes.
                        if ((x >= viewX && x <= viewX + payButtonLayout10000.getWidth() &&
                                y >= viewY && y <= viewY + payButtonLayout10000.getHeight())) {

                            // "false" marks a pay-tile launch, in contrast to the remaining-credit
                            // button, which stores "true".
                            appData.putValue("manCardCredit", "false");
                            // The amount is stored as a fixed string; this tile stores "100000".
                            appData.putValue("sendAmount", "100000");

                            transparentLayout.setVisibility(View.VISIBLE);

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            // Uses the same REMAINED_CREDIT code as the credit button, so
                            // onActivityResult handles both launches alike.
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        // The tile background is restored on every release, whether or not the
                        // reader was launched.
                        payButtonLayout10000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        payButtonLayout10000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                }
                // Returning true consumes the event, so the view's own click handling is not
                // reached.
                return true;
            case R.id.btnPayButton15000:
            case R.id.payButtonLayout15000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        payButtonLayout15000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_internet_package_border_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ((x >= viewX && x <= viewX + payButtonLayout15000.getWidth() &&
                                y >= viewY && y <= viewY + payButtonLayout15000.getHeight())) {

                            appData.putValue("manCardCredit", "false");
                            // This tile stores the fixed amount string "150000".
                            appData.putValue("sendAmount", "150000");

                            transparentLayout.setVisibility(View.VISIBLE);

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        payButtonLayout15000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        payButtonLayout15000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                }
                return true;
            case R.id.btnPayButton20000:
            case R.id.payButtonLayout20000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        payButtonLayout20000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_internet_package_border_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ((x >= viewX && x <= viewX + payButtonLayout20000.getWidth() &&
                                y >= viewY && y <= viewY + payButtonLayout20000.getHeight())) {

                            appData.putValue("manCardCredit", "false");
                            // This tile stores the fixed amount string "200000".
                            appData.putValue("sendAmount", "200000");

                            transparentLayout.setVisibility(View.VISIBLE);

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        payButtonLayout20000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        payButtonLayout20000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                }
                return true;
            case R.id.btnPayButton25000:
            case R.id.payButtonLayout25000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        payButtonLayout25000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_internet_package_border_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ((x >= viewX && x <= viewX + payButtonLayout25000.getWidth() &&
                                y >= viewY && y <= viewY + payButtonLayout25000.getHeight())) {

                            appData.putValue("manCardCredit", "false");
                            // This tile stores the fixed amount string "250000".
                            appData.putValue("sendAmount", "250000");

                            transparentLayout.setVisibility(View.VISIBLE);

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        payButtonLayout25000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        payButtonLayout25000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                }
                return true;
            case R.id.btnPayButton500:
            case R.id.payButtonLayout500:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        payButtonLayout500.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_internet_package_border_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ((x >= viewX && x <= viewX + payButtonLayout500.getWidth() &&
                                y >= viewY && y <= viewY + payButtonLayout500.getHeight())) {

                            appData.putValue("manCardCredit", "false");
                            // This tile stores "500000"; the stored strings are fixed literals and
                            // are not computed from the button labels.
                            appData.putValue("sendAmount", "500000");

                            transparentLayout.setVisibility(View.VISIBLE);

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        payButtonLayout500.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        payButtonLayout500.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                }
                return true;
            case R.id.btnPayButton5000:
            case R.id.payButtonLayout5000:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        payButtonLayout5000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_internet_package_border_clicked
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ((x >= viewX && x <= viewX + payButtonLayout5000.getWidth() &&
                                y >= viewY && y <= viewY + payButtonLayout5000.getHeight())) {

                            appData.putValue("manCardCredit", "false");
                            // This tile stores the fixed amount string "50000".
                            appData.putValue("sendAmount", "50000");

                            transparentLayout.setVisibility(View.VISIBLE);

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        payButtonLayout5000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        payButtonLayout5000.setBackground(ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        ));
                        break;
                }
                return true;
        }
        // Ids not listed above also return true, so every touch reaching this listener is
        // consumed.
        return true;
    }

    /**
     * Fetches the charge list in the background and decides on the UI thread where to go next; its
     * constructor is private, so only code inside this activity creates it.
     */
    public class getChargeListCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Replaced by the service result in doInBackground; null there means the request failed.
         */
        public List<String> result = new ArrayList<>();
        /**
         * Collects one group of eight response items at a time while records are being parsed.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getChargeListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // An existing dialog is reused as is; exceptions while creating or showing it are
                // only logged, and the task carries on.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // Runs off the main thread, using the phone number stored in the session.
            String cellphoneNumber = appData.getValue("cellphoneNumber");
            result = appData.service.chargeListRequest(cellphoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null result shows the network error, and the return skips all parsing.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // At least two items are needed to read the flag at index 1; a shorter response is
                // treated as a connection failure.
                if (result.size() > 1) {
                    // dismiss progress dialog
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    // Index 1 is parsed as a boolean: "true" in any case marks an error whose
                    // message is at index 2, and any other value is success.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        records.clear();

                            // Starting at index 3, items are grouped in eights and each full group
                            // becomes one record from its first five items; 19 items give indices
                            // 3 to 18, so 16 items and 2 records. The size check always passes
                            // because the list is cleared on reaching eight.
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 9) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 8) {
                                        ChargeDataItem record = new ChargeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4));
                                        records.add(record);
                                        tmpResult.clear();
                                    }
                                }
                            }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // After a flagged successful operation the list screen is skipped and the
                        // first record goes straight to the charge reader.
                        if (appData.getValue("successfulOperation").equals("true")) {
                            Intent intent = new Intent(context, MobileChargeCardReaderChargeActivity.class);
                            // Integer division by 10, so "100000" gives 10000 and "123456" gives
                            // 12345; an empty records list or a non-numeric amount throws, and the
                            // catch shows the network message.
                            int chargeAmount = (Integer.parseInt(records.get(0).getAmount()) / 10);
                            String uid = records.get(0).getId();
                            intent.putExtra("AMOUNT", chargeAmount);
                            intent.putExtra("UID", uid);

                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {

                            ackNotSent.Evacuate();
                            RootConstants.clear();
                            Intent chargeList = new Intent(context, NewMobileChargeChargeListActivity.class);
                            Bundle bb = new Bundle();
                            // The whole raw response is passed on, not the parsed records; the
                            // cast requires the service to return an ArrayList, and any other type
                            // throws into the catch.
                            bb.putStringArrayList("result", (ArrayList<String>) result);
                            chargeList.putExtras(bb);
                            // The result comes back under CHARGE, where a CONNECTION error is
                            // reported.
                            startActivityForResult(chargeList, CHARGE);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        // Reset on both branches so the next onResume does not refetch the list.
                        appData.putValue("successfulOperation", "false");

                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // show message
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else { // if connection fail
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

}
