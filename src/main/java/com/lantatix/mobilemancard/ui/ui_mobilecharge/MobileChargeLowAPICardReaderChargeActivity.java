/*
 * Runs one NFC card charge for the amount passed in the starting intent. Foreground dispatch sends
 * a discovered MifareClassic or IsoDep tag to onNewIntent, which starts a background task that
 * passes the tag intent and uid to User.resolveIntentCharge and picks a screen from the returned
 * result code. A token refresh task runs once at startup and again when the charge reports code
 * 12, storing the new tokens in the session store. Both tasks share one progress dialog field, and
 * any activity result received closes this activity.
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
 * The NewApi lint suppression covers the whole class, so API-level checks on calls such as
 * setBackground are not reported here.
 */
@SuppressLint("NewApi")
public class MobileChargeLowAPICardReaderChargeActivity extends AppCompatActivity {

    TextView cardReaderLabel, successfulChargeLabel, failChargeLabel, failChargeLabel2, chargeAddedLabel, chargeAddedLabel2;
    LinearLayout cardReaderLayout, cardLayout, okLayout, failLayout;
    /**
     * Static, so every instance of this activity shares it; onDestroy clears it only while it
     * still points to a view of the instance being destroyed.
     */
    public static View transparentLayout;
    WebView gifWebView;

    User user = User.getInstance();

    /**
     * Card id from the starting intent, read only when AMOUNT was supplied; otherwise it stays
     * null and resolveIntentCharge receives null.
     */
    String uid = null;
    /**
     * -1 means no AMOUNT extra was given; chargeSuccessful prints the value as it is, so -1 would
     * appear in the label.
     */
    int amount = -1;

    /**
     * Set from the charge response before the result code is checked, so both success screens show
     * the returned credit; -1 until then.
     */
    int remainingCredit = -1;

    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    /**
     * Each inner array lists technologies a tag must all support, and the outer array is an OR, so
     * tags with either MifareClassic or IsoDep are dispatched.
     */
    private String[][] mTechLists;

    Context context;

    /**
     * Gate for onNewIntent: set true in onCreate and cleared by the first tag intent, and nothing
     * here resets it, so each instance starts at most one charge.
     */
    boolean readyForIntent;
    /**
     * False for the startup refresh, which then changes no screen on success; only result code 12
     * sets it, so that refresh ends on the fail layout.
     */
    boolean retryAfterRefresh = false;

    /**
     * Shared by both tasks; each dismissal also nulls it so CustomTask.onPreExecute can create a
     * new one.
     */
    CustomProgressDialog progressDialog;

    /**
     * Renews the session tokens off the main thread from the stored cellphone number and refresh
     * token, then applies the result on the main thread.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Positional result: index 1 is compared with "false", and indices 3, 4 and 6 are stored
         * as the access token, expiry and refresh token.
         */
        List<String> tokens = new ArrayList<>();

        protected void onPreExecute() {
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... arg0) {
            tokens = user.getRefreshToken(common.SessionStore.getInstance().getValue("cellphoneNumber"), common.SessionStore.getInstance().getSecureValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // If the list is null or too short for any read below, the catch shows the network
                // failure toast; values stored before the failing read stay stored.
                if (tokens.get(1).equalsIgnoreCase("false")) {
                    common.SessionStore.getInstance().setSecureValue("access_token", tokens.get(3));
                    common.SessionStore.getInstance().setValue("expires_in", tokens.get(4));
                    common.SessionStore.getInstance().setSecureValue("refresh_token", tokens.get(6));

                    // Only the code-12 path reaches here with the dialog still open; the startup
                    // refresh leaves the screen unchanged.
                    if (retryAfterRefresh) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        chargeFailed();
                    }
                } else {
                    // Refresh was rejected: the dialog is closed whether this is the startup
                    // refresh or the code-12 retry.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }


    /**
     * Carries out the charge for one tag intent: shows the progress dialog, calls
     * resolveIntentCharge in the background, then maps the result code to a screen.
     */
    private class CustomTask extends AsyncTask<Intent, Void, Void> {
        TransactionResponse response = null;

        protected void onPreExecute() {
            try {
                // Reuses a dialog already held rather than opening a second; a failure here is
                // only logged and the charge still runs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            // Only the first argument is used; onNewIntent always passes exactly one intent.
            response = user.resolveIntentCharge(arg0[0], uid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null response throws here, before any branch, so the catch dismisses the
                // dialog and shows the network failure toast.
                remainingCredit = response.getRemainedCredit();

                int requestType = response.getResult();
                // Code 12 keeps the progress dialog up while the token refresh runs. The refresh
                // task dismisses it when it finishes.
                if (requestType != 12)
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                // Codes map to notSupported types: 3 to 0, 4 to 1, 7 to 2, 8 to 3 and 9 to 10. For
                // example, code 9 calls notSupported(10), which shares the case-2 text. Codes 2, 5
                // and any unlisted value go to chargeFailed.
                switch (requestType) {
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
                        // The card panel becomes invisible rather than GONE, and the dimmed
                        // overlay is shown before the message screen opens.
                        cardLayout.setVisibility(View.INVISIBLE);
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "podNotComplete", getString(R.string.error), "لطفا اطلاعات کاربری خود را کامل کنید.");
                        // Applies the slide-up animation to the screen transition just started.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    case 11:
                        cardLayout.setVisibility(View.INVISIBLE);
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "userNotFound", getString(R.string.error), "در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    case 12:
                        // token expired: refresh it, then show the failure screen so the user can retry
                        cardLayout.setVisibility(View.INVISIBLE);
                        // Tells the refresh task that it is finishing a charge attempt, so on
                        // success it dismisses the dialog still held open.
                        retryAfterRefresh = true;
                        new getRefreshTokenCustomTask().execute();
                        break;
                    default:
                        chargeFailed();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Shows the fail layout with the already-used texts and hides the retry image, as notSupported
     * also does; chargeFailed leaves that image as the layout defines it.
     */
    private void chargeAlreadyUsed() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.retry_image);
        imageView.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.fail_charge_label);
        textView.setText(getText(R.string.charge_already_used));

        TextView textView2 = (TextView) findViewById(R.id.fail_charge_label2);
        textView2.setText(getText(R.string.charge_already_used2));
    }

    /**
     * Plain failure: only swaps the panels and keeps the fail labels and retry image as they
     * stand.
     */
    private void chargeFailed() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    private void chargeSuccessful() {
        // For example, a remainingCredit of 5000 gives "<remain_credit>: 5000 <money_unit>". The
        // amount label below has no space, so an amount of 1000 gives "1000<money_unit>".
        chargeAddedLabel2.setText(getString(R.string.remain_credit) + ": " + String.valueOf(remainingCredit) + " "
                + getString(R.string.money_unit));

        successfulChargeLabel.setText(String.valueOf(amount) + getString(R.string.money_unit));
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The charge went through but the acknowledgment was not sent: the success panel is shown with
     * a green background, and a message screen with the ack-not-sent text opens over the dimmed
     * overlay.
     */
    private void chargeSuccessfulAckNotSent() {
        transparentLayout.setVisibility(View.VISIBLE);

        chargeAddedLabel2.setText(getString(R.string.remain_credit) + ": " + String.valueOf(remainingCredit) + " "
                + getString(R.string.money_unit));

        cardLayout.setVisibility(View.GONE);
        successfulChargeLabel.setText(String.valueOf(amount) + getString(R.string.money_unit));
        okLayout.setVisibility(View.VISIBLE);
        okLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_button_green));
        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                "", getString(R.string.error), getString(R.string.charge_added_ack_not_send));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Fills the fail layout for a notSupported type. An unknown type only swaps the panels and
     * hides the retry image, so the labels keep their current text.
     */
    private void notSupported(int type) {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.retry_image);
        imageView.setVisibility(View.GONE);

        TextView textView;
        TextView textView2;
        switch (type) {
            case 0: // version 0
                textView = (TextView) findViewById(R.id.fail_charge_label);
                textView.setText(getText(R.string.version0_not_supported));

                textView2 = (TextView) findViewById(R.id.fail_charge_label2);
                textView2.setText(getText(R.string.version0_activate));
                // Only this case centers the second label, and that gravity stays for the rest of
                // the activity's life.
                textView2.setGravity(Gravity.CENTER);
                break;
            case 1: // not supported
                textView = (TextView) findViewById(R.id.fail_charge_label);
                textView.setText(getText(R.string.card_not_supported));

                textView2 = (TextView) findViewById(R.id.fail_charge_label2);
                // Cleared so no layout text or earlier message remains under the first label.
                textView2.setText("");
                break;
            case 2: //version 2 & 3
            case 10:
                textView = (TextView) findViewById(R.id.fail_charge_label);
                textView.setText(getText(R.string.error));

                textView2 = (TextView) findViewById(R.id.fail_charge_label2);
                textView2.setText(getText(R.string.version23_not_yet));
                break;
            case 3:
                textView = (TextView) findViewById(R.id.fail_charge_label);
                textView.setText(getText(R.string.error));

                textView2 = (TextView) findViewById(R.id.fail_charge_label2);
                textView2.setText(getText(R.string.session_expired));
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from an activity started here closes this screen; finish runs first and the
        // result data is not read.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_reader_charge);
        // Portrait is forced only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        readyForIntent = true;
        amount = getIntent().getIntExtra("AMOUNT", -1);

        if (amount != -1)
            uid = getIntent().getStringExtra("UID");

        cardReaderLayout = (LinearLayout) findViewById(R.id.card_reader_layout);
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
        // An alpha of 200 out of 255 leaves the overlay about 78% opaque. The drawable is changed
        // in place, so this view needs a background in the layout or this line throws.
        transparentLayout.getBackground().setAlpha(200);  // 0 - 255
        // Touching the outer reader layout closes the activity; returning false lets the event
        // continue.
        cardReaderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return false;
            }
        });

        // Returning true consumes touches on the card panel so they stop at this view; the ok and
        // fail panels below do the same.
        cardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        okLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        failLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        gifWebView = (WebView) findViewById(R.id.imageView);

        // Plays the animation from a bundled HTML asset inside the WebView.
        gifWebView.loadUrl("file:///android_asset/gif.html");

        // The startup refresh runs with retryAfterRefresh false, so on success it only stores
        // tokens, and it runs alongside any charge task.
        getRefreshTokenCustomTask task = new getRefreshTokenCustomTask();
        task.execute();

        try {
            // On devices without NFC this is null; the failure then shows up in onResume, where it
            // is caught.
            mAdapter = NfcAdapter.getDefaultAdapter(this);

            // Targets this same class with SINGLE_TOP, so a dispatched tag reaches this instance
            // through onNewIntent instead of starting a new one.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            try {
                // The wildcard MIME type lets the filter match tag intents of any data type.
                tech.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }

            mFilters = new IntentFilter[]{
                    tech,
            };

            mTechLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{IsoDep.class.getName()}};
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Tags that arrive during or after a charge are ignored.
        if (readyForIntent) {
            readyForIntent = false;
            CustomTask task = new CustomTask();
            task.execute(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Dispatch is re-enabled on each resume; if mAdapter is null the exception is only
            // logged and no tags are routed here.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The typeface is applied again to all six labels on each resume.
        Typeface iranSans21 = Definitions.getTypeface(context, 0);

        chargeAddedLabel2.setTypeface(iranSans21);
        chargeAddedLabel.setTypeface(iranSans21);
        cardReaderLabel.setTypeface(iranSans21);
        successfulChargeLabel.setTypeface(iranSans21);
        failChargeLabel.setTypeface(iranSans21);
        failChargeLabel2.setTypeface(iranSans21);

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static view, and the context check keeps
        // this instance from clearing that newer reference.
        if (transparentLayout != null && transparentLayout.getContext() == this)
            transparentLayout = null;
        super.onDestroy();
    }

}
