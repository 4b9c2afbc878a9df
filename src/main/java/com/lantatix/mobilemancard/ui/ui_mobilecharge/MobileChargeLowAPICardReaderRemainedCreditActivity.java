/*
 * Waits for an NFC card tap while this screen is in front, reads the card's remaining credit on a
 * background task, and swaps the tap prompt for a success or failure panel according to the
 * numeric result. onCreate starts a token refresh, builds the foreground-dispatch filters for
 * MifareClassic or IsoDep tags, and sets touch handlers so a touch outside the card panel closes
 * the screen. onResume registers dispatch, so a tapped card arrives in onNewIntent, which starts
 * CustomTask. Result 12 from the read starts getRefreshTokenCustomTask with retryAfterRefresh set.
 * Both tasks share progressDialog, and whichever finishes the flow dismisses it and sets it to
 * null.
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
public class MobileChargeLowAPICardReaderRemainedCreditActivity extends AppCompatActivity {

    /**
     * cardLayout is the tap prompt; okLayout and failLayout take its place when a read finishes.
     * cardReaderLayout is the outer area whose touch closes the screen.
     */
    LinearLayout cardReaderLayout, cardLayout, okLayout, failLayout;
    TextView chargeAddedLabel, cardReaderLabel, failChargeLabel, failChargeLabel2;
    Context context;
    CustomProgressDialog progressDialog ;
    WebView webView;
    User user = User.getInstance();
    public static View transparentLayout;

    /**
     * canHandleIntent lets onNewIntent start at most one card read. retryAfterRefresh marks a
     * refresh started by result 12 rather than the one started in onCreate.
     */
    boolean canHandleIntent, retryAfterRefresh = false;


    /**
     * -1 means no "AMOUNT" extra was passed. After a successful read it holds the remaining credit
     * that remainedSuccessful displays.
     */
    int amount = -1;
    String uid = null;

    /**
     * The foreground-dispatch configuration is built in onCreate and applied in onResume.
     */
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private NfcAdapter mAdapter;


    /**
     * Any result returned to this screen closes it, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_card_reader_remained_credit);

        if(android.os.Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        
        canHandleIntent = true ;

        // UID is read only when an AMOUNT extra is present. With no extras, amount stays -1 and
        // uid stays null.
        amount = getIntent().getIntExtra("AMOUNT", -1);
        if(amount != -1)
            uid = getIntent().getStringExtra("UID");

        cardReaderLayout = (LinearLayout)findViewById(R.id.card_reader_layout);
        cardLayout = (LinearLayout)findViewById(R.id.card_layout);
        okLayout = (LinearLayout)findViewById(R.id.ok_layout);
        failLayout = (LinearLayout)findViewById(R.id.fail_layout);
        chargeAddedLabel = (TextView)findViewById(R.id.charge_added_label2);
        cardReaderLabel = (TextView)findViewById(R.id.card_reader_label);
        failChargeLabel = (TextView)findViewById(R.id.fail_charge_label);
        failChargeLabel2 = (TextView)findViewById(R.id.fail_charge_label2);

        // transparentLayout is static, so it outlives this instance; onDestroy clears it only
        // while it still belongs to this activity.
        transparentLayout = findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 makes the backdrop partly see-through.
        transparentLayout.getBackground().setAlpha(200);

        // The inner panels below return true, so they consume their own touches. Only touches
        // outside them reach this listener, which closes the screen.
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

        webView = (WebView)findViewById(R.id.imageView);
        webView.loadUrl("file:///android_asset/gif.html");


        // retryAfterRefresh is still false here, so a successful refresh only stores the new
        // tokens.
        new getRefreshTokenCustomTask().execute();

        try {
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            // The PendingIntent reopens this same activity with SINGLE_TOP, so a tapped card is
            // delivered to onNewIntent instead of creating a new instance.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            try {
                tech.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[] {tech,};

            // Each inner array is one alternative: a tag matches if it exposes MifareClassic or if
            // it exposes IsoDep.
            mTechLists = new String[][] {
                    new String[] { MifareClassic.class.getName() },
                    new String[] { IsoDep.class.getName() } };
        }catch (Exception e){
            // Any failure here is only logged. On a device without NFC, getDefaultAdapter returns
            // null, and the call in onResume then fails into its own catch.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The flag is cleared here and this class never sets it back, so only the first tag intent
        // starts a read and later taps are ignored.
        if(canHandleIntent) {
            canHandleIntent = false;
            new CustomTask().execute(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registration is repeated on each resume so that taps keep going to this activity
            // while it is in front.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }catch (Exception e){
            e.printStackTrace();
        }
        Typeface tf = Definitions.getTypeface(context, 0);
        chargeAddedLabel.setTypeface(tf);
        cardReaderLabel.setTypeface(tf);
        failChargeLabel.setTypeface(tf);
        failChargeLabel2.setTypeface(tf);

    }

    /**
     * Shows a progress dialog, resolves the tag intent through User on a background thread, and
     * then maps the result code to a panel, a toast or a message screen on the UI thread.
     */
    private class CustomTask extends AsyncTask<Intent, Void, Void> {
        TransactionResponse transactionResponse ;
        @Override
        protected Void doInBackground(Intent... params) {
            transactionResponse = user.resolveIntentRemainedCredit(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // If transactionResponse is null, this throws, and the catch dismisses the dialog
                // and shows the network-failure toast.
                int resultInt = transactionResponse.getResult();
                // The progress dialog stays open while the token is refreshed (result 12).
                if(resultInt != 12) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Mapping: 0 is success; 2 shows the failure panel with its retry image; 3, 4, 7
                // and 9 call notSupported with 0, 1, 2 and 10; 5 shows a toast; 10 and 11 open
                // message screens. Any other code only dismisses the dialog.
                if(resultInt == 0) {
                    // The credit replaces amount. For example, a credit of 5000 is shown as the
                    // remain_credit text, then ": 5000 ", then the money unit.
                    amount = transactionResponse.getRemainedCredit();
                    remainedSuccessful();
                }
                else if(resultInt == 2) {
                    chargeFailed();
                }
                else if(resultInt == 3) {
                    notSupported(0);
                }

                else if(resultInt == 4) {
                    notSupported(1);
                }
                else if(resultInt == 7) {
                    notSupported(2);
                }
                else if(resultInt == 5) {
                    // The card panel stays visible, but canHandleIntent is still false, so a new
                    // tap is not read.
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
                else if(resultInt == 9) {
                    notSupported(10);
                }
                else if(resultInt == 12) {
                    cardLayout.setVisibility(View.INVISIBLE);
                    // When the refresh succeeds, this flag makes it show the failure panel instead
                    // of reading the card again.
                    retryAfterRefresh = true;
                    new getRefreshTokenCustomTask().execute();
                }
                else if ( resultInt == 10){
                    // Shows the dimmed overlay behind the message screen and hides the tap prompt.
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context,(Activity)context, "unsuccessful", "podNotComplete", getString(R.string.error), "لطفا اطلاعات کاربری خود را کامل کنید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if ( resultInt == 11){
                    transparentLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.INVISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context,(Activity)context, "unsuccessful", "userNotFound", getString(R.string.error), "در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }catch (Exception e){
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
            try {
                // A dialog is created only when none exists, so dialogs never stack.
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the stored cellphone number and the secure refresh token through User.getRefreshToken.
     * Element 1 of the returned list equal to "false", ignoring case, counts as success; elements
     * 3, 4 and 6 are then stored as the access token, expires_in and the new refresh token.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * If the call returns null or a list too short for an index read below, the read throws
         * and the catch shows the network-failure toast.
         */
        List<String> tokenResult = new ArrayList<>();
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {
            tokenResult = user.getRefreshToken(common.SessionStore.getInstance().getValue("cellphoneNumber"), common.SessionStore.getInstance().getSecureValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if(tokenResult.get(1).equalsIgnoreCase("false")) {
                    common.SessionStore.getInstance().setSecureValue("access_token", tokenResult.get(3));
                    common.SessionStore.getInstance().setValue("expires_in", tokenResult.get(4) );
                    common.SessionStore.getInstance().setSecureValue("refresh_token", tokenResult.get(6));

                    Log.d("refresh token", "access_token: ***");
                    Log.d("refresh token", "expires_in: " + tokenResult.get(1));
                    Log.d("refresh token", "refresh_token: ***");

                    // The dialog left open for result 12 is dismissed on this success path.
                    if(retryAfterRefresh){
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // After a refresh caused by result 12, the card is not read again; the
                        // failure panel is shown instead.
                        chargeFailed();
                    }
                }
                else{
                    // On a failed refresh that followed result 12, cardLayout stays invisible and
                    // no other panel is shown, only the toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context,getString(R.string.error_refresh_token));

                }
            }
            catch (Exception e){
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

    @Override
    protected void onDestroy() {
        // The static view is cleared only if it still belongs to this activity. This keeps a newer
        // instance's view, set in its own onCreate, from being wiped.
        if (transparentLayout != null && transparentLayout.getContext() == this) {
            transparentLayout = null;
        }
        super.onDestroy();
    }

    private void remainedSuccessful(){
        chargeAddedLabel.setText(getString(R.string.remain_credit) + ": " + String.valueOf(amount) + " " + getString(R.string.money_unit));
        cardLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
    }

    private void chargeFailed(){
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the retry image and sets the failure labels by variant: 0 shows the version0 texts
     * with the second line centred; 1 shows card_not_supported with an empty second line; 2 and 10
     * share the same texts. Any other value only shows the panel with its existing labels.
     */
    private void notSupported(int i){
        cardLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);


        ((ImageView)findViewById(R.id.retry_image)).setVisibility(View.GONE);
        if(i==0) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.version0_not_supported));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version0_activate));
            ((TextView) findViewById(R.id.fail_charge_label2)).setGravity(Gravity.CENTER);
        }
        else if(i==1) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.card_not_supported));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText("");
        }
        else if(i==2 || i == 10) {
            ((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
            ((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version23_not_yet));
        }

    }
}
