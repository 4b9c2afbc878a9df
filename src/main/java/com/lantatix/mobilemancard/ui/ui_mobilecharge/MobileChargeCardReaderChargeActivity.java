/*
 * Runs a card-charge screen: NFC reader mode delivers a tapped tag, and a background task passes
 * it with the card id from the launching intent to the shared User, which applies the charge. The
 * numeric result then swaps the card prompt panel for a success panel, a failure panel or a
 * message screen. A token-refresh task runs once on create and again when a charge returns 12; it
 * saves the new tokens to the session store. The canReadTag flag makes later taps wait while a
 * charge is in progress. Both tasks share progressDialog, and each dismisses and clears it on its
 * own finishing paths.
 */
package com.lantatix.mobilemancard.ui.ui_mobilecharge;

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
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint warnings about calls newer than the minimum API level for the whole class, such as
 * reader mode and View.setBackground.
 */
@SuppressLint({"NewApi"})
public class MobileChargeCardReaderChargeActivity extends AppCompatActivity implements NfcAdapter.ReaderCallback {
    // NfcAdapter.getDefaultAdapter returns null on a device without NFC; the enableReaderMode call
    // in onResume is then caught by its try block.
    private NfcAdapter mAdapter;
    Context context;

    // Static, so it is shared by every instance of this activity; initViews sets it and onDestroy
    // clears it only when it still refers to this instance's view.
    public static View transparentLayout;
    CustomProgressDialog progressDialog;
    TextView chargeAddedLabel;
    TextView chargeAddedLabel2;
    TextView cardReaderLabel;
    TextView successfulChargeLabel;
    TextView failChargeLabel;
    TextView failChargeLabel2;
    WebView imageWebView;

    LinearLayout cardLayout;
    LinearLayout okLayout;
    LinearLayout failLayout;

    RelativeLayout cardReaderLayout;

    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;

    // Shared singleton that performs both the tag charge and the token refresh.
    User user = User.getInstance();
    // Set when a charge returns 12, so the next token-refresh result ends in the failure panel
    // instead of only storing tokens.
    boolean chargeRetryPending;
    // Stays -1 when the intent has no AMOUNT extra; cardUid then stays null and resolveTagCharge
    // receives null.
    int amount=-1;
    // Filled from the charge response before the success texts are built.
    int remainedCredit=-1;
    String cardUid = null;

    //constructor
    public MobileChargeCardReaderChargeActivity() {
        chargeRetryPending = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from a launched activity closes this screen, whatever its request or result
        // code.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    // True while a new tap may start a charge. Once a tap is accepted, only a missing connection
    // or an exception in the charge result handling sets it back.
    boolean canReadTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_reader_charge);
        // Portrait is forced only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        canReadTag = true;
        // AMOUNT is read first, and UID is read only when an amount was given.
        amount = getIntent().getIntExtra("AMOUNT",-1);
        if (amount != -1) {
            cardUid = getIntent().getStringExtra("UID");
        }
        initViews();
        // A touch anywhere on the outer layout closes the activity. The three inner panels return
        // true from their listeners and so consume their own touches, which keeps taps inside a
        // panel from closing the screen.
        cardReaderLayout.setOnTouchListener(new View.OnTouchListener() {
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

        okLayout.setOnTouchListener(new View.OnTouchListener() {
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

        /*****************************load gif*********************************/
        imageWebView = (WebView) findViewById(R.id.imageView);
        // Shows the bundled gif.html asset page in the WebView.
        imageWebView.loadUrl("file:///android_asset/gif.html");

        /*****************************get refresh token*********************************/
        new MobileChargeCardReaderChargeActivity.getRefreshTokenCustomTask().execute();

        /**************************Nfc Section*****************************/
        try {
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            // Builds an intent that would reopen this same activity as single-top rather than
            // stacking a new copy.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

            try {
                // The filter accepts any MIME type. Since this pattern is a fixed string, the
                // exception below is not expected in practice.
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{
                    ndef,
            };

            // Lists two technology sets: MifareClassic alone, or IsoDep alone.
            mTechLists = new String[][]{new String[]{MifareClassic.class.getName()},
                    new String[]{IsoDep.class.getName()}};
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Bundle options = new Bundle();
            // Reader mode checks every 10000 ms that the tag is still present.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 10000);
            // Reader mode delivers NFC-A tags straight to onTagDiscovered on this activity,
            // skipping the NDEF check, for as long as the activity is resumed.
            mAdapter.enableReaderMode(this, this,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //set fonts
        Typeface yekan = Definitions.getTypeface(context,0);
        chargeAddedLabel2.setTypeface(yekan);
        chargeAddedLabel.setTypeface(yekan);
        cardReaderLabel.setTypeface(yekan);
        successfulChargeLabel.setTypeface(yekan);
        failChargeLabel.setTypeface(yekan);
        failChargeLabel2.setTypeface(yekan);
    }

    @Override
    public void onTagDiscovered(final Tag tag) {
        // onTagDiscovered runs on a binder thread, not the UI thread. The flag lets only one tag
        // be handled at a time; it is set back to true when there is no connection or the request
        // fails, so the tap can be made again.
        if (canReadTag) {
            // The flag is cleared on the binder thread before the hop to the UI thread, so a
            // second tap that arrives meanwhile is ignored.
            canReadTag = false;

            runOnUiThread(new Runnable() {
                public void run() {
                    // The connection check and the task start both happen on the UI thread,
                    // because AsyncTask.execute must be called there.
                    if (Definitions.checkingInternetConnection(context))
                        new CustomTask().execute(tag);
                    else
                        canReadTag = true;
                }
            });

        }
    }

    /**********************All classes***********************/
    private class CustomTask extends AsyncTask<Object, Void, Void> {
        /**
         * Stays null until doInBackground completes. If resolveTagCharge returns null, the first
         * line of onPostExecute throws, and the catch block handles it as a network failure.
         */
        TransactionResponse response=null;
        List<String> details = new ArrayList<>();

        @Override
        protected Void doInBackground(Object... params) {
            // params[0] is the Tag that onTagDiscovered passed in.
            response = user.resolveTagCharge((Tag) params[0], cardUid);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                remainedCredit=response.getRemainedCredit();
                int result = response.getResult();

                // keep the progress dialog while the access token is being refreshed
                if (result != 12) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                // Maps each result code to a screen. Codes 0 and 1 give the success panel, and 1
                // also opens a message screen. Codes 3, 4, 7, 8 and 9 call notSupported with types
                // 0, 1, 2, 3 and 10. Code 6 gives the already-used panel, 10 and 11 give message
                // screens, and 12 starts a token refresh. Any other code gives the failure panel.
                // None of these paths resets canReadTag, so each screen accepts one successful
                // read.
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
                        notSupported(10);
                        break;
                    case 10:
                        // Hides the card panel and shows the translucent overlay behind a message
                        // screen that carries a fixed text, then applies the slide-up animation.
                        cardLayout.setVisibility(View.INVISIBLE);
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context,(Activity)context,
                                "unsuccessful", "podNotComplete",
                                getString(R.string.error), "\u0644\u0637\u0641\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0631\u0627 \u06a9\u0627\u0645\u0644 \u06a9\u0646\u06cc\u062f.");
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        break;
                    case 11:
                        cardLayout.setVisibility(View.INVISIBLE);
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context,(Activity)context,
                                "unsuccessful", "userNotFound",
                                getString(R.string.error), "\u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f.");
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        break;
                    case 12:
                        cardLayout.setVisibility(View.INVISIBLE);
                        // The progress dialog is still open here; getRefreshTokenCustomTask
                        // dismisses it in onPostExecute.
                        chargeRetryPending=true;
                        new MobileChargeCardReaderChargeActivity.getRefreshTokenCustomTask().execute();
                        break;
                    default:
                        chargeFailed();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Re-enables tag reading, so the user can tap again after an exception.
                canReadTag = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context,getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Creates a dialog only when none exists; one kept open after a code-12 result is
                // reused.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * After the refresh, index 1 is compared with "false", and indices 3, 4 and 6 supply the
         * access token, expiry and refresh token. With fewer than seven entries, get throws and
         * the catch block shows the network failure toast.
         */
        List<String> tokens = new ArrayList<>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {
            // Sends the stored phone number and the securely stored refresh token.
            tokens = user.getRefreshToken(common.SessionStore.getInstance().getValue("cellphoneNumber"),common.SessionStore.getInstance().getSecureValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A value of "false" at index 1, in any letter case, is treated as success, and
                // all three values are saved back to the session store.
                if (tokens.get(1).equalsIgnoreCase("false")) {
                    common.SessionStore.getInstance().setSecureValue("access_token",tokens.get(3));
                    common.SessionStore.getInstance().setValue("expires_in",tokens.get(4));
                    common.SessionStore.getInstance().setSecureValue("refresh_token",tokens.get(6));
                    // Runs only after a code-12 charge result. It shows the failure panel and does
                    // not resubmit the tag, and chargeRetryPending stays true for any later
                    // refresh.
                    if (chargeRetryPending) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        chargeFailed();
                    }
                } else {
                    // The refresh was rejected: the dialog is dismissed, a toast is shown, and the
                    // stored tokens are left unchanged.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context,getString(R.string.error_refresh_token));
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context,getString(R.string.network_failed));
            }
        }

        /**
         * Intentionally shows nothing, so the refresh started from onCreate runs without a dialog;
         * on the code-12 path the charge dialog is already visible.
         */
        @Override
        protected void onPreExecute() {
        }
    }
    /**********************Not activation Methods***********************/
    private void chargeFailed() {
        // Leaves the failure labels and retry image as they currently are, whether from the layout
        // or from an earlier call that changed them.
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    private void chargeSuccessful() {
        // For example, a remainedCredit of 5000 gives "<remain_credit>: 5000 <money_unit>", while
        // the charged text below has no space, such as "2000<money_unit>".
        String remainSrt = getString(R.string.remain_credit) + ": " + String.valueOf(remainedCredit) + " " + getString(R.string.money_unit);
        chargeAddedLabel2.setText(remainSrt);
        String chargedStr = String.valueOf(amount) + getString(R.string.money_unit);
        successfulChargeLabel.setText(chargedStr);
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
        okLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_button_green));
    }

    private void chargeSuccessfulAckNotSent() {
        // Builds the same success panel as chargeSuccessful, but also shows the overlay and opens
        // a message screen that uses the charge_added_ack_not_send text.
        transparentLayout.setVisibility(View.VISIBLE);
        String remainSrt = getString(R.string.remain_credit) + ": " + String.valueOf(remainedCredit) + " " + getString(R.string.money_unit);
        chargeAddedLabel2.setText(remainSrt);
        String chargedStr = String.valueOf(amount) + getString(R.string.money_unit);
        successfulChargeLabel.setText(chargedStr);
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
        okLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_button_green));
        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                "unsuccessful", "", getString(R.string.error),
                getString(R.string.charge_added_ack_not_send));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void chargeAlreadyUsed() {
        // Same failure panel as chargeFailed, but the retry image is hidden and both labels are
        // replaced with the already-used texts.
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.retry_image)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.fail_charge_label)).setText(getText(R.string.charge_already_used));
        ((TextView)findViewById(R.id.fail_charge_label2)).setText(getText(R.string.charge_already_used2));
    }
    //messages only for type=0,1,2,3
    private void notSupported(int type) {
        // The failure panel is shown and the retry image hidden for every type.
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.retry_image)).setVisibility(View.GONE);
        // A type outside 0 to 3, such as the 10 sent for result code 9, matches no branch and
        // leaves both labels unchanged.
        if (type == 0) {
            ((TextView)findViewById(R.id.fail_charge_label)).setText(getText(R.string.version0_not_supported));
            ((TextView)findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version0_activate));
            ((TextView) findViewById(R.id.fail_charge_label2)).setGravity(Gravity.CENTER);
        } else if (type == 1) {
            ((TextView)findViewById(R.id.fail_charge_label)).setText(getText(R.string.card_not_supported));
            ((TextView)findViewById(R.id.fail_charge_label2)).setText("");
        } else if (type == 2) {
            ((TextView)findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView)findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version23_not_yet));
        } else if (type == 3) {
            ((TextView)findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView)findViewById(R.id.fail_charge_label2)).setText(getText(R.string.session_expired));
        }
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only when it still holds this instance's view, so a
        // reference set by a newer instance is not wiped.
        if (transparentLayout == findViewById(R.id.transparentLayout)) {
            transparentLayout = null;
        }
        super.onDestroy();
    }

    void initViews() {
        // If a lookup or cast fails, the exception is logged and later fields in this block stay
        // unassigned.
        try {
            cardReaderLayout = (RelativeLayout) findViewById(R.id.card_reader_layout);
            cardLayout = (LinearLayout) findViewById(R.id.card_layout);
            okLayout = (LinearLayout) findViewById(R.id.ok_layout);
            failLayout = (LinearLayout) findViewById(R.id.fail_layout);

            chargeAddedLabel2 = (TextView) findViewById(R.id.charge_added_label2);
            chargeAddedLabel = (TextView) findViewById(R.id.charge_added_label);
            cardReaderLabel = (TextView) findViewById(R.id.card_reader_label);
            successfulChargeLabel = (TextView) findViewById(R.id.successful_charge_label);
            failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
            failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);

            transparentLayout = findViewById(R.id.transparentLayout);
            // An alpha of 200 out of 255 makes the overlay background partly see-through.
            transparentLayout.getBackground().setAlpha(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
