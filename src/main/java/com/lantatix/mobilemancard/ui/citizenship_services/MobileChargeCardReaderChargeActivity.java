/*
 * Runs a screen where the user taps an NFC card to apply a charge, with the amount and charge id
 * read from the starting intent. onResume turns on NFC reader mode. Each tag reported to
 * onTagDiscovered must pass the cardReadState gate; startCardTask then checks the network and runs
 * CustomTask, which sends the tag through the shared SessionStore's cardApi on a background
 * thread. onPostExecute maps the numeric result to the success, fail or message screen. context
 * must be set before initUI, because the typefaces are loaded with it.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.CardAPI;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.Objects;

import androidx.core.content.ContextCompat;

/**
 * Implements ReaderCallback so that this activity receives tags itself once onResume passes it to
 * enableReaderMode.
 */
@SuppressLint("NewApi")
public class MobileChargeCardReaderChargeActivity extends AppCompatActivity implements NfcAdapter.ReaderCallback {
    public LinearLayout cardLayout, okLayout, failLayout;
    public TextView remainingCreditTextView;
    public TextView successfulChargeLabel;
    /**
     * Gate for tag handling. onCreate sets it to true, and the first accepted tag sets it to
     * false. After a success or any handled result other than 12, it stays false, so later taps
     * are ignored until the activity is created again.
     */
    public boolean cardReadState;
    public RealtimeBlurView transparentLayout;
    public LottieAnimationView animationView;
    public TextView chargeAddedLabel;
    public TextView cardReaderLabel;
    public TextView failChargeLabel;
    public TextView failChargeLabel2;
    /**
     * Stays null on a device without NFC, because getDefaultAdapter returns null there.
     */
    private NfcAdapter mAdapter;
    public Context context;
    public Typeface tf_bold;
    public Typeface tf;
    /**
     * Shared by the activity and CustomTask. It is non-null only while a dialog created in
     * onPreExecute has not yet been dismissed.
     */
    public JsonCustomProgressDialog progressDialog;
    /**
     * Process-wide session object; it supplies cardApi and the stored values read with getValue,
     * such as onlineChargeName and cellphoneNumber.
     */
    public SessionStore themeMode = SessionStore.instance;
    /**
     * -1 means the intent had no AMOUNT extra. In that case chargeID is never read and stays null.
     */
    public int amount = -1;
    /**
     * Remaining credit copied from the last response, shown by both success views.
     */
    public int remained = -1;
    public String chargeID = null;
    private String[][] mTechLists;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;

    /**
     * Unlike notSupported, this hides the retry image and replaces both fail labels with the
     * already-used texts.
     */
    private void chargeAlreadyUsed() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.retry_image).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.charge_already_used));
        ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.charge_already_used2));
    }


    /**
     * Changes only visibility and the first label's typeface. Label texts and the retry image keep
     * whatever the layout or an earlier call gave them.
     */
    private void chargeFailed() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1, context));
    }

    /**
     * Non-static inner task, so it reads and writes the activity's fields directly. onPreExecute
     * and onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
     */
    public class CustomTask extends AsyncTask<Object, Void, Void> {
        public TransactionResponse response = null;

        private CustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Only one dialog is created; a dialog still showing is reused rather than
                // stacked.
                if (progressDialog == null) {
                    // The cast requires ctor to return a JsonCustomProgressDialog, or a
                    // ClassCastException is thrown and then only logged.
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Object... voids) {
            // voids[0] is the Tag passed to execute in startCardTask. The call sends it with
            // CHARGED_MODE, the intent's chargeID and the stored phone number, and blocks this
            // worker thread until it returns.
            response = themeMode.cardApi.resolveTag((Tag) voids[0], CardAPI.CHARGED_MODE, chargeID, themeMode.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // If resolveTag returned null, this line throws, and control goes to the catch
                // block below: the gate reopens and the network-failed message is shown.
                remained = response.getRemainedCredit();
                int result = response.getResult();
                // No token refresh runs here, so result 12 closes the dialog too and shows the fail
                // layout; the next tap may start another task.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (result == 12) {
                    cardReadState = true;
                }
                // Results 3, 4, 7, 8, 9 and 13 go to notSupported with its own error codes. Result
                // 6 means already used, 10 and 11 open message screens, and anything else,
                // including 12, shows the generic fail layout.
                switch (result) {
                    case 0:
                        chargeSuccessful();
                        break;
                    case 1:
                        chargeSuccessfulAckNotSent();
                        break;
                    case 3:
                        notSupported(0);
                        break;
                    case 4:
                        notSupported(1);
                        break;
                    case 6:
                        chargeAlreadyUsed();
                        break;
                    case 7:
                        notSupported(2);
                        break;
                    case 8:
                        notSupported(3);
                        break;
                    case 9:
                        // notSupported has no branch for 10, so result 9 only shows the fail
                        // layout with the retry image and leaves both labels unchanged.
                        notSupported(10);
                        break;
                    case 10:
                        // Pod is not completed
                    {
                        // INVISIBLE rather than GONE keeps the card area's space while the blur
                        // layer covers the screen. onResume hides the blur again when the user
                        // comes back.
                        cardLayout.setVisibility(View.INVISIBLE);
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "podNotComplete",
                                getString(R.string.error),
                                "لطفا اطلاعات کاربری خود را کامل کنید.");
                        // Applies the slide animation to the activity that the message screen
                        // opens.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    break;
                    case 11:
                    {
                        // Same sequence as result 10, but with a different message key and text.
                        cardLayout.setVisibility(View.INVISIBLE);
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "userNotFound",
                                getString(R.string.error),
                                "در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    break;
                    case 13:
                        notSupported(13);
                        break;
                    default:
                        chargeFailed();
                        break;
                }
            } catch (Exception e) {
                // Any exception in the result handling lands here. It reopens the gate and closes
                // the dialog, so the user can tap again after the network-failed message.
                e.printStackTrace();
                cardReadState = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showMessage(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Only the three onlineChargeName values compared below set the remaining-credit text. Any
     * other value leaves the layout's text in place.
     */
    private void chargeSuccessful() {
        if (themeMode.getValue("onlineChargeName").equals("من کارت")) {
            remainingCreditTextView.setText(getString(R.string.remain_credit_mashhad) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            remainingCreditTextView.setText(getString(R.string.remain_credit_qazvin) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
            remainingCreditTextView.setText(getString(R.string.remain_credit_kerman) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
        }
        // The amount is multiplied by ten before formatting: for an AMOUNT of 5000, formatNumber
        // receives 50000 and the rial label is appended.
        successfulChargeLabel.setText(AppUtils.formatNumber(amount * 10) + getString(R.string.rial));
        // The card prompt is hidden on full success. The ack-not-sent path below leaves it
        // visible.
        chargeAddedLabel.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
        okLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_button_green));
    }


    /**
     * Shows the same green success view as chargeSuccessful, then covers it with the blur layer
     * and an error message chosen by the same three onlineChargeName values.
     */
    private void chargeSuccessfulAckNotSent() {
        transparentLayout.setVisibility(View.VISIBLE);
        if (themeMode.getValue("onlineChargeName").equals("من کارت")) {
            remainingCreditTextView.setText(getString(R.string.remain_credit_mashhad) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            remainingCreditTextView.setText(getString(R.string.remain_credit_qazvin) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
            remainingCreditTextView.setText(getString(R.string.remain_credit_kerman) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
        }
        successfulChargeLabel.setText(AppUtils.formatNumber(amount * 10) + getString(R.string.rial));
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
        okLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_button_green));
        // If none of the three values match, no message screen opens, but the blur layer has
        // already been made visible.
        if (themeMode.getValue("onlineChargeName").equals("من کارت")) {
            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                    getString(R.string.error),
                    getString(R.string.charge_added_ack_not_send_mashhad)

            );
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                    getString(R.string.error),
                    getString(R.string.charge_added_ack_not_send_qazvin)

            );
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                    getString(R.string.error),
                    getString(R.string.charge_added_ack_not_send_kerman)

            );
        }
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }


    /**
     * Whatever returns a result to this screen, the screen closes after handling it, so the user
     * leaves the flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override

    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_reader_charge);

        // Portrait is forced only below Android O. On O and later the manifest or theme decides
        // the orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must be set before initUI, which uses it to load typefaces.
        context = MobileChargeCardReaderChargeActivity.this;
        cardReadState = true;
        new ActivityHelper(this).init();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // chargeID is read only when AMOUNT is present; without it, both stay at their defaults.
        amount = getIntent().getIntExtra("AMOUNT", -1);
        if (amount != -1) {
            chargeID = getIntent().getStringExtra("UID");
        }
        initUI();

        try {
            // Any failure in this block is only logged, which can leave mAdapter, mPendingIntent,
            // mFilters and mTechLists null.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android S on, a PendingIntent must state its mutability, so FLAG_MUTABLE is
                // passed here and a flag of 0 is kept for older versions.
                mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_MUTABLE);
            } else {
                mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            }

            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The wrapping exception is caught by the outer catch, leaving mFilters and
                // mTechLists unset.
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{
                    filter,
            };
            mTechLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{IsoDep.class.getName()}};
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the blur layer shown by the message-screen paths, so it is hidden on every return
        // to this screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setText(themeMode.getValue("onlineChargeName"));
        txtToolbarText.setTypeface(tf_bold);


        try {
            Bundle options = new Bundle();
            // Tells the platform to check at 10000 ms intervals whether the tag is still in range.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 10000);

            // Only NFC-A tags are reported, and NDEF reading is skipped, so the raw Tag goes
            // straight to onTagDiscovered.
            int flags = NfcAdapter.FLAG_READER_NFC_A |
                    NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

            // If mAdapter is null, this throws and is only logged; the screen then waits with no
            // reader active.
            mAdapter.enableReaderMode(this, this, flags, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both prompts get the same card-specific text. If none of the three names match, the
        // layout's own text remains.
        if (themeMode.getValue("onlineChargeName").equals("من کارت")) {
            chargeAddedLabel.setText(getString(R.string.put_your_card_mashhad));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            chargeAddedLabel.setText(getString(R.string.put_your_card_qazvin));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
            chargeAddedLabel.setText(getString(R.string.put_your_card_kerman));
        }

        if (themeMode.getValue("onlineChargeName").equals("من کارت")) {
            cardReaderLabel.setText(getString(R.string.put_your_card_mashhad));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
            cardReaderLabel.setText(getString(R.string.put_your_card_qazvin));
        } else if (themeMode.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
            cardReaderLabel.setText(getString(R.string.put_your_card_kerman));
        }

    }


    @Override
    public void onTagDiscovered(Tag tag) {
        try {
            Objects.toString(tag);
            // Reader mode can report several tags while one charge is in flight. This flag lets
            // only the first tag start a task. It is set back to true after result 12, when no
            // network is available or when the request fails, so the tap can be made again.
            if (!cardReadState) {
                return;
            } else {
                cardReadState = false;
            }

            // The reader callback is not on the UI thread, so starting the task, which touches
            // views and creates the dialog, is posted to it.
            runOnUiThread(() -> startCardTask(tag));
        } catch (Exception e) {
            // Shows the fail layout on the UI thread, but it leaves cardReadState unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chargeFailed();
                }
            });
        }

    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. If one
     * throws, the fields after it stay null and the error is only logged.
     */
    public void initUI() {
        try {
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            cardLayout = findViewById(R.id.card_layout);
            okLayout = findViewById(R.id.ok_layout);
            failLayout = findViewById(R.id.fail_layout);

            remainingCreditTextView = findViewById(R.id.charge_added_label2);
            remainingCreditTextView.setTypeface(tf);
            successfulChargeLabel = findViewById(R.id.successful_charge_label);
            successfulChargeLabel.setTypeface(tf);
            animationView = findViewById(R.id.animationView);
            chargeAddedLabel = findViewById(R.id.charge_added_label);
            chargeAddedLabel.setTypeface(tf);
            cardReaderLabel = findViewById(R.id.card_reader_label);
            cardReaderLabel.setTypeface(tf);
            failChargeLabel = findViewById(R.id.fail_charge_label);
            failChargeLabel.setTypeface(tf);
            failChargeLabel2 = findViewById(R.id.fail_charge_label2);
            failChargeLabel2.setTypeface(tf);
            transparentLayout = findViewById(R.id.transparentLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCardTask(Tag tag) {
        // If checkNetwork is false, no task starts and cardReadState is set back to true so a
        // later tap can try again.
        if (AppUtils.checkNetwork(context, "")) {
            new CustomTask().execute(tag);
        } else {
            cardReadState = true;
        }
    }

    /**
     * The result handler maps results 3, 4, 7, 8 and 13 to errCodes 0, 1, 2, 3 and 13. Any other
     * code only switches layouts and shows the retry image.
     */
    private void notSupported(int errCode) {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.retry_image).setVisibility(View.VISIBLE);
        // This case alone sets both labels' typefaces and centers the second label. Case 1 clears
        // the second label's text.
        if (errCode == 0) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.version0_not_supported));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version0_activate));
            ((TextView) findViewById(R.id.fail_charge_label2)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1, context));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));

        } else if (errCode == 1) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.card_not_supported_for_charge));
            ((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1, context));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText("");

        } else if (errCode == 2) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version23_not_yet));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));

        } else if (errCode == 3) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.session_expired));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));
        } else if (errCode == 13) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.user_level_low));
            ((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));
        }
    }
}
