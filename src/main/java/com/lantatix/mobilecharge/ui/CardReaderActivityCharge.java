/*
 * Reads a contactless card through NFC reader mode and shows the outcome of charging it. onResume
 * enables reader mode, and onTagDiscovered accepts only the first tag and hands it to
 * CardReadTask. That task calls User.resolveTagCharge on a worker thread with the UID taken from
 * the launching intent. The integer result then selects a panel: success, success with an alert, a
 * specific failure message, or the plain fail layout. The amount and UID come from intent extras
 * read in onCreate. Touching outside the centre panels closes the screen.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.config.User;
import common.AppUtils;
import com.lantatix.mobilemancard.R;

@SuppressLint("NewApi")
public class CardReaderActivityCharge extends AppCompatActivity implements NfcAdapter.ReaderCallback {

    /**
     * Bound once in onCreate, although showFailure and showChargeAlreadyUsed look the fail labels
     * up again by id.
     */
    TextView readerLabel, successLabel, failLabel, failDetailLabel, chargeAddedLabel, chargeAddedDetailLabel;
    /**
     * Lets only one tag start a charge; it is set in onCreate, cleared on the first discovery and
     * never set back, so later taps on this instance are ignored.
     */
    boolean canScan;
    LinearLayout successLayout, failLayout, cardLayout;
    WebView animationView;
    /**
     * Shared singleton that performs the charge against the tapped tag.
     */
    User cardService = User.getInstance();
    boolean busy = false;
    int attempts = 0;
    int readerFlags = NfcAdapter.FLAG_READER_NFC_A;
    /**
     * Charge amount from the AMOUNT extra; -1 means the extra was absent, and then cardUid stays
     * null.
     */
    int amount = -1;
    /**
     * Filled from the transaction response before a result panel is chosen, so both success panels
     * can show the reported remaining credit.
     */
    int remainingCredit = -1;
    String cardUid = null;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techLists;

    /**
     * Shown for result 6: it replaces the card panel with the fail panel, hides the retry image
     * and writes both already-used texts.
     */
    private void showChargeAlreadyUsed() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        ImageView retryImage = (ImageView) findViewById(R.id.retry_image);
        retryImage.setVisibility(View.GONE);
        TextView failLabel1 = (TextView) findViewById(R.id.fail_charge_label);
        failLabel1.setText(getResources().getText(R.string.charge_already_used));
        TextView failLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
        failLabel2.setText(getResources().getText(R.string.charge_already_used2));
    }

    /**
     * Maps a state to label texts. State 0 is used for result 3, state 1 for result 4, state 2 for
     * result 7 and state 3 for result 8. Any other state only switches panels and leaves the label
     * texts unchanged.
     */
    private void showFailure(int state) {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        ImageView retryImage = (ImageView) findViewById(R.id.retry_image);
        retryImage.setVisibility(View.GONE);
        if (state == 0) {
            TextView failLabel = (TextView) findViewById(R.id.fail_charge_label);
            // Only state 0 also centres the detail text.
            failLabel.setText(getResources().getText(R.string.version0_not_supported));
            TextView failDetailLabel = (TextView) findViewById(R.id.fail_charge_label2);
            failDetailLabel.setText(getResources().getText(R.string.version0_activate));
            failDetailLabel = (TextView) findViewById(R.id.fail_charge_label2);
            failDetailLabel.setGravity(Gravity.CENTER);
        } else if (state == 1) {
            TextView failLabel = (TextView) findViewById(R.id.fail_charge_label);
            failLabel.setText(getResources().getText(R.string.card_not_supported));
            TextView failDetailLabel = (TextView) findViewById(R.id.fail_charge_label2);
            // State 1 empties the detail line, so no text from the layout remains under the title.
            failDetailLabel.setText("");
        } else if (state == 2) {
            TextView failLabel = (TextView) findViewById(R.id.fail_charge_label);
            failLabel.setText(getResources().getText(R.string.error));
            TextView failDetailLabel = (TextView) findViewById(R.id.fail_charge_label2);
            failDetailLabel.setText(getResources().getText(R.string.version23_not_yet));
        } else if (state == 3) {
            TextView failLabel = (TextView) findViewById(R.id.fail_charge_label);
            failLabel.setText(getResources().getText(R.string.error));
            TextView failDetailLabel = (TextView) findViewById(R.id.fail_charge_label2);
            failDetailLabel.setText(getResources().getText(R.string.session_expired));
        }
    }

    /**
     * Shows the fail panel with whatever texts its labels already hold, unlike showFailure, which
     * sets them.
     */
    private void showDefaultFailure() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    private void showSuccess() {
        cardLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // The amount shown comes from the AMOUNT extra and is formatted by AppUtils, not taken
        // from the response.
        successLabel.setText(AppUtils.formatAmount(String.valueOf(amount)) + getResources().getString(R.string.toman));

        chargeAddedDetailLabel.setText(getResources().getString(R.string.remaining_credit) + ": " + String.valueOf(remainingCredit) + " " + getResources().getString(R.string.money_unit));
        successLayout.setBackground(getResources().getDrawable(R.drawable.shape_round_button_green));
    }

    /**
     * Used for result 1: the same green panel as showSuccess, plus an alert with the
     * charge_added_ack_not_send text.
     */
    private void showSuccessWithAckAlert() {
        cardLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successLabel.setText(AppUtils.formatAmount(String.valueOf(amount)) + getResources().getString(R.string.toman));

        chargeAddedDetailLabel.setText(getResources().getString(R.string.remaining_credit) + ": " + String.valueOf(remainingCredit) + " " + getResources().getString(R.string.money_unit));
        successLayout.setBackground(getResources().getDrawable(R.drawable.shape_round_button_green));
        AlertActivity.show(this, getResources().getString(R.string.alert), getResources().getString(R.string.charge_added_ack_not_send));
    }

    /**
     * Runs the charge off the UI thread and renders the result back on the UI thread in
     * onPostExecute.
     */
    private class CardReadTask extends AsyncTask<Object, Void, Void> {
        com.lantatix.mobilemancard.dialogs.CustomProgressDialog progressDialog;
        TransactionResponse transactionResponse = null;

        @Override
        protected void onPreExecute() {
            progressDialog = (com.lantatix.mobilemancard.dialogs.CustomProgressDialog) com.lantatix.mobilemancard.dialogs.CustomProgressDialog.ctor(CardReaderActivityCharge.this);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Object... args) {
            // args[0] is the Tag posted from onTagDiscovered, and the UID extra is passed
            // alongside it.
            transactionResponse = cardService.resolveTagCharge((Tag) args[0], cardUid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                progressDialog = null;
            }
            // Remaining credit is stored first because both success panels read it.
            remainingCredit = transactionResponse.getRemainedCredit();
            int errorCode = transactionResponse.getResult();
            Log.d("CardActivCharge", "return code=" + String.valueOf(errorCode));
            // Result 0 means success and 1 success with an alert. Results 3, 4, 7 and 8 go to
            // showFailure states 0, 1, 2 and 3, and 6 means already used. Any other code, such as
            // 2 or 5, gets the plain fail panel.
            if (errorCode == 0)
                showSuccess();
            else if (errorCode == 1)
                showSuccessWithAckAlert();
            else if (errorCode == 3)
                showFailure(0);
            else if (errorCode == 4)
                showFailure(1);
            else if (errorCode == 6)
                showChargeAlreadyUsed();
            else if (errorCode == 7)
                showFailure(2);
            else if (errorCode == 8)
                showFailure(3);
            else
                showDefaultFailure();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("CardActivCharge", "starting");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_reader_charge);
        // Without an AMOUNT extra the UID extra is not read, so the charge call receives a null
        // UID.
        amount = getIntent().getIntExtra("AMOUNT", -1);
        if (amount != -1)
            cardUid = getIntent().getStringExtra("UID");
        canScan = true;
        successLayout = (LinearLayout) findViewById(R.id.ok_layout);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);

        successLabel = (TextView) findViewById(R.id.successful_charge_label);
        failLabel = (TextView) findViewById(R.id.fail_charge_label);
        failDetailLabel = (TextView) findViewById(R.id.fail_charge_label2);
        chargeAddedLabel = (TextView) findViewById(R.id.charge_added_label);
        chargeAddedDetailLabel = (TextView) findViewById(R.id.charge_added_label2);

        LinearLayout layout = (LinearLayout) findViewById(R.id.card_reader_layout);
        // Touches on the outer layout close the screen. The three inner panels below return true,
        // so touches on them are consumed and never reach this listener.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        cardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        successLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        failLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        animationView = (WebView) findViewById(R.id.imageView);
        // Loads a bundled HTML asset into the WebView.
        animationView.loadUrl("file:///android_asset/gif.html");


        readerLabel = (TextView) findViewById(R.id.card_reader_label);

        // Devices without NFC leave the adapter null, and the failure is ignored here; enabling
        // reader mode in onResume then fails and the fail layout is shown.
        try {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // FLAG_ACTIVITY_SINGLE_TOP makes a relaunch through this intent reuse the running
            // instance instead of stacking a new one.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            // Setup an intent filter for all TECH based dispatches
            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            try {
                // A wildcard MIME type is well formed, so the rethrow is not expected to run; the
                // outer catch would swallow it in any case.
                tech.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            intentFilters = new IntentFilter[]{
                    tech
            };
            // Each technology sits in its own inner array, so a tag matching either one satisfies
            // the list.
            techLists = new String[][]{new String[]{MifareClassic.class.getName()},
                    new String[]{IsoDep.class.getName()}};
        } catch (Exception ignored) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.card_reader, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Bundle options = new Bundle();
            // A 10000 ms presence-check delay makes the system check whether the tag is still
            // present only every ten seconds.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 10000);
            // Enable ReaderMode for NFC-A cards and skip the NDEF check
            nfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options);
        } catch (Exception e) {
            // The fail panel gets the error title and an empty detail line, and reader mode is
            // tried again on every resume.
            Log.d("CardActivCharge", "reader mode unavailable", e);
            showDefaultFailure();
            failLabel.setText(getResources().getText(R.string.error));
            failDetailLabel.setText("");
        }
        // Fonts are applied after the NFC setup, so they are set even when reader mode fails.
        Typeface tf = AppUtils.getTypeface(this);
        readerLabel.setTypeface(tf);
        successLabel.setTypeface(tf);
        failLabel.setTypeface(tf);
        failDetailLabel.setTypeface(tf);
        chargeAddedLabel.setTypeface(tf);
        chargeAddedDetailLabel.setTypeface(tf);

        Log.d("CardActivCharge", "resumed");
    }

    @Override
    public void onTagDiscovered(final Tag tag) {
        // The reader callback runs off the UI thread, so the task is started through
        // runOnUiThread, since AsyncTask.execute must be called on the UI thread.
        if (canScan) {
            canScan = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    new CardReadTask().execute(tag);
                }
            });
        }
    }


}
