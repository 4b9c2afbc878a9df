/*
 * Reads the remaining credit held on an NFC card and shows it on screen. onCreate starts a token
 * refresh and gets the default NFC adapter, and onResume puts that adapter into reader mode with
 * this activity as the callback. Each tag that is discovered while canReadTag is true goes to
 * CustomTask, which calls user.resolveTagRemainedCredit off the main thread and then maps the
 * numeric result to a panel: the success panel, the failure panel, a message screen, or another
 * token refresh. The activity and its two inner tasks share amount, canReadTag, retryAfterRefresh
 * and progressDialog, and both tasks change them only in callbacks that run on the main thread.
 */
package com.lantatix.mobilemancard.ui.ui_mobilecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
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

@SuppressLint("NewApi")
public class MobileChargeCardReaderRemainedCreditActivity extends AppCompatActivity implements NfcAdapter.ReaderCallback {
    Context context;
    private NfcAdapter mAdapter;
    LinearLayout cardReaderLayout;
    LinearLayout cardLayout;
    LinearLayout okLayout;
    LinearLayout failLayout;
    TextView cardReaderLabel;
    TextView chargeAddedLabel;
    TextView failChargeLabel;
    TextView failChargeLabel2;
    /**
     * Both tasks share this dialog, and null means none is shown. Every dismissal sets it back to
     * null so that the next CustomTask builds a fresh dialog in onPreExecute.
     */
    CustomProgressDialog progressDialog;
    User user = User.getInstance();

    /**
     * Holds the AMOUNT extra, or -1 when that extra is absent. After a successful read it holds
     * the remaining credit that remainedSuccessful displays.
     */
    int amount = -1;
    boolean canReadTag;
    String uid = null;

    WebView gifWebView;
    /**
     * Dimmed overlay that is made visible just before a message screen opens for result codes 10
     * and 11.
     */
    public static View transparentLayout;
    /**
     * Becomes true only for result 12. It makes the refresh that follows show the failure panel,
     * while the refresh started from onCreate leaves it false and only updates the session.
     */
    boolean retryAfterRefresh = false;

    private class CustomTask extends AsyncTask<Object, Void, Void> {

        TransactionResponse response;

        @Override
        protected void onPreExecute() {
            try {
                // A dialog still showing from an earlier result 12 is kept rather than replaced.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Object... tags) {
            // If this returns null, getResult in onPostExecute throws. The catch block then allows
            // reading again and shows the network error.
            response = user.resolveTagRemainedCredit((Tag) tags[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            try {
                int result = response.getResult();

                // For result 12 the dialog stays up while getRefreshTokenCustomTask runs, and that
                // task dismisses it.
                if (result != 12) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                if (result == 0) {
                    amount = response.getRemainedCredit();
                    remainedSuccessful();
                } else if (result == 2) {
                    chargeFailed();
                } else if (result == 3) {
                    // Codes 3, 4, 7 and 9 all show the failure panel with the retry image hidden.
                    // They map to message types 0, 1, 2 and 10.
                    notSupported(0);
                } else if (result == 4) {
                    notSupported(1);
                } else if (result == 7) {
                    notSupported(2);
                } else if (result == 5) {
                    // The card prompt stays visible and reading is allowed again, so the user can
                    // simply tap the card again.
                    canReadTag = true;
                    Definitions.showToast(context, getString(R.string.network_failed));
                } else if (result == 9) {
                    notSupported(10);
                } else if (result == 12) {
                    // canReadTag stays false here, so no further tap is handled. Once the refresh
                    // succeeds, chargeFailed shows the failure panel.
                    cardLayout.setVisibility(View.INVISIBLE);
                    retryAfterRefresh = true;
                    new getRefreshTokenCustomTask().execute();
                } else if (result == 10) {
                    // canReadTag also stays false on this path and on the next one. The activity
                    // hands control to a message screen that carries a fixed text.
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), "لطفا اطلاعات کاربری خود را کامل کنید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if (result == 11) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), "در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // Any unlisted code re-enables reading without showing any message.
                    canReadTag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                canReadTag = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> tokenResponse = new ArrayList<String>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... tag) {
            // Sends the stored cellphone number and refresh token to user.getRefreshToken.
            tokenResponse = user.getRefreshToken(common.SessionStore.getInstance().getValue("cellphoneNumber"), common.SessionStore.getInstance().getSecureValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            try {
                // A value of "false" at index 1 counts as success. Indices 3, 4 and 6 are then
                // stored as the access token, its expiry and the new refresh token, so the list
                // needs at least seven entries.
                if (tokenResponse.get(1).equalsIgnoreCase("false")) {

                    common.SessionStore.getInstance().setSecureValue("access_token", tokenResponse.get(3));
                    common.SessionStore.getInstance().setValue("expires_in", tokenResponse.get(4));
                    common.SessionStore.getInstance().setSecureValue("refresh_token", tokenResponse.get(6));

                    Log.d("refresh token", "access_token: " + tokenResponse.get(0));
                    Log.d("refresh token", "expires_in: " + tokenResponse.get(1));
                    Log.d("refresh token", "refresh_token: updated");

                    // set when reading the card required a token refresh
                    if (retryAfterRefresh) {
                        // Closes the dialog that CustomTask left open for result 12.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        chargeFailed();
                    }
                } else {
                    // When this task was started from onCreate there is usually no dialog, so the
                    // null check lets only the toast appear.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            } catch (Exception e) {
                // Catches a list that is too short or null as well as storage errors, and reports
                // them as a network failure.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Replaces the card prompt with the failure panel. Unlike notSupported, it leaves the retry
     * image and the failure labels unchanged.
     */
    private void chargeFailed() {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 shows the pair of messages about version 0 not being supported and how to activate
     * it. Type 1 shows the unsupported-card message and clears the second label. Types 2 and 10
     * show a generic error plus the message that the version is not supported yet. Any other type
     * keeps the labels as they were. The labels are looked up again by ID, so they are the same
     * views as failChargeLabel and failChargeLabel2.
     */
    private void notSupported(int type) {
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        ImageView retryImage = (ImageView) findViewById(R.id.retry_image);
        retryImage.setVisibility(View.GONE);
        if (type == 0) {
            TextView chargeAddedLabel = (TextView) findViewById(R.id.fail_charge_label);
            chargeAddedLabel.setText(getText(R.string.version0_not_supported));

            TextView chargeAddedLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
            chargeAddedLabel2.setText(getText(R.string.version0_activate));
            chargeAddedLabel2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else if (type == 1) {
            TextView chargeAddedLabel = (TextView) findViewById(R.id.fail_charge_label);
            chargeAddedLabel.setText(getText(R.string.card_not_supported));

            TextView chargeAddedLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
            chargeAddedLabel2.setText("");
        } else if (type == 2 || type == 10) {
            TextView chargeAddedLabel = (TextView) findViewById(R.id.fail_charge_label);
            chargeAddedLabel.setText(getText(R.string.error));

            TextView chargeAddedLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
            chargeAddedLabel2.setText(getText(R.string.version23_not_yet));
        }
    }

    private void remainedSuccessful() {
        // For example, an amount of 5000 produces the remain_credit string, then ": 5000 ", then
        // the money_unit string.
        chargeAddedLabel.setText(getString(R.string.remain_credit) + ": " + String.valueOf(amount) + " " + getString(R.string.money_unit));
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever result comes back from a started activity, such as a message screen, this
        // screen closes.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_reader_remained_credit);
        if (Build.VERSION.SDK_INT < 26) {
            // The screen is locked to portrait only on API levels below 26.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;

        canReadTag = true;

        Intent intent = getIntent();
        amount = intent.getIntExtra("AMOUNT", -1);

        // UID is read only when an AMOUNT extra was passed.
        if (amount != -1) {
            uid = getIntent().getStringExtra("UID");
        }

        cardReaderLayout = (LinearLayout) findViewById(R.id.card_reader_layout);
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);
        chargeAddedLabel = (TextView) findViewById(R.id.charge_added_label2);
        cardReaderLabel = (TextView) findViewById(R.id.card_reader_label);
        failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
        failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);

        transparentLayout = (View) findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 leaves the overlay partly see-through. This call needs the
        // view to have a background drawable.
        transparentLayout.getBackground().setAlpha(200);

        cardReaderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the outer layout closes the activity. Returning false leaves the
                // event unconsumed.
                finish();
                return false;
            }
        });

        cardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The inner panels consume their touches, so the outer layout's listener never
                // sees them and touching a panel does not close the screen.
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

        // gif
        this.gifWebView  =(WebView) this.findViewById(R.id.imageView);
        gifWebView.loadUrl("file:///android_asset/gif.html");

        // A refresh runs on every create while retryAfterRefresh is false, so a success only
        // updates the stored tokens.
        new getRefreshTokenCustomTask().execute();

        try {
            // On a device without NFC the adapter is null. enableReaderMode in onResume then
            // throws, the catch block absorbs it, and no tag is ever read.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Bundle options = new Bundle();
            // The presence check delay is 10000 milliseconds.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 10000);
            mAdapter.enableReaderMode(this,
                    this,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The font is applied again on every resume and uses typeface index 0 from Definitions.
        Typeface font = Definitions.getTypeface(context, 0);
        chargeAddedLabel.setTypeface(font);
        cardReaderLabel.setTypeface(font);
        failChargeLabel.setTypeface(font);
        failChargeLabel2.setTypeface(font);
    }

    @Override
    public void onTagDiscovered(final Tag tag) {
        if (canReadTag) {
            // Only one tag is handled at a time: canReadTag is set true in onCreate and again when
            // a read ends with the card prompt still shown, so other taps are ignored meanwhile.
            canReadTag = false;

            // The reader callback does not run on the main thread, while AsyncTask.execute and the
            // task's UI callbacks need it. For that reason the task is started through
            // runOnUiThread.
            MobileChargeCardReaderRemainedCreditActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    new CustomTask().execute(tag);
                }
            });
        }
    }
}
