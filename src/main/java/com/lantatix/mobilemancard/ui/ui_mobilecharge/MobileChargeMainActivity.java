/*
 * Hub screen whose four buttons, after an internet check, start the pay, charge, remaining-credit
 * and history screens for result under fixed request codes. onActivityResult routes each return:
 * an OK from the pay screen chains straight to the charge screen, and a CONNECTION error from the
 * other three shows a toast. Request 0 comes from the NFC alert and opens the system settings.
 * onResume prompts for NFC when an adapter exists but is off, using nfcAlertShown so that the
 * resume right after the alert does not prompt again. AckEvacuation.Evacuate runs on resume, on
 * destroy, and before the charge and remaining-credit screens open.
 */
package com.lantatix.mobilemancard.ui.ui_mobilecharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.services.AckEvacuation;

/*
 * Displays mobile charge main activity.
 * User can choose among pay, charge, remain cerdit and charge history buttons.
 */
@SuppressLint("NewApi")
public class MobileChargeMainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These request codes are kept apart from 0, which the NFC alert uses.
     */
    public static final int CHARGE = 2;
    public static final int HISTORY = 4;
    public static final int PAY = 1;
    public static final int REMAINED_CREDIT = 3;

    ImageButton paymentButton, chargeButton, remainCreditButton, chargeHistoryButton;
    TextView txtPaymentButton, txtChargeButton, txtRemainCreditButton, txtChargeHistoryButton;
    AckEvacuation evacuation;

    Context context;

    User user = User.getInstance();
    /**
     * Worked order: the alert sets the flag. On return, onActivityResult opens settings, and the
     * onResume that follows resets the flag without checking. The resume after coming back from
     * settings checks again, and prompts again if NFC is still off.
     */
    boolean nfcAlertShown = false, paused =false;

    // Initializing the user interface.
    void initViews(){
        Typeface tf = Definitions.getTypeface(context, 0);

        paymentButton = (ImageButton)findViewById(R.id.paymentButton);
        chargeButton = (ImageButton)findViewById(R.id.chargeButton);
        remainCreditButton = (ImageButton)findViewById(R.id.remainCreditButton);
        chargeHistoryButton = (ImageButton)findViewById(R.id.chargeHistoryButton);

        txtPaymentButton = (TextView)findViewById(R.id.txtPaymentButton);
        txtChargeButton = (TextView)findViewById(R.id.txtChargeButton);
        txtRemainCreditButton = (TextView)findViewById(R.id.txtRemainCreditButton);
        txtChargeHistoryButton = (TextView)findViewById(R.id.txtChargeHistoryButton);

        txtPaymentButton.setTypeface(tf, Typeface.BOLD);  txtChargeButton.setTypeface(tf, Typeface.BOLD); txtRemainCreditButton.setTypeface(tf, Typeface.BOLD); txtChargeHistoryButton.setTypeface(tf, Typeface.BOLD);

        /* Mapping drawables to the text views.
         *  setCompoundDrawablesWithIntrinsicBounds (Drawable left, Drawable top, Drawable right, Drawable bottom)
         */
        txtPaymentButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.mobilecharge_buy_charge),null);
        txtChargeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.mobilecharge_charge),null);
        txtRemainCreditButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.mobilecharge_remain_credit),null);
        txtChargeHistoryButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.mobilecharge_charge_history),null);
    }

    // Checks whether NFC service is enabled or not; if not, asks the user to enable it.
    void checkNfcEnabled(){
        // A null adapter means no NFC hardware, and no prompt is shown. Only an adapter that is
        // present but disabled triggers the alert.
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            AlertActivity.execAlert(context, getString(R.string.alert), getString(R.string.nfc_enable_alert_text), getString(R.string.ok), 0);
            nfcAlertShown = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the NFC alert.
        if(requestCode == 0){//if alert dialog was shown and OK button was clicked
            if(resultCode == RESULT_OK){
                if(nfcAlertShown){
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));// opens NFC settings if device API is 16 or higher.
                    }else{
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            }
            else if(resultCode == RESULT_CANCELED){// if alert dialog was shown and cancel button was clicked

            }
        }
        else if (requestCode == PAY){
            try{
                // On "OK" from the pay screen the charge screen opens. A missing
                // "result" extra throws and is caught.
                if(data !=null && data.getStringExtra("result").equalsIgnoreCase("OK")) {
                    // if identification was successful, charge card buy page is opened.
                    startActivityForResult(new Intent(context, MobileChargeChargeCardActivity.class), CHARGE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(requestCode == CHARGE || requestCode == HISTORY || requestCode == REMAINED_CREDIT){
            if(resultCode == RESULT_OK) {
                // The toast appears only for an OK result whose ERROR extra equals "CONNECTION",
                // ignoring case.
                if (data != null && data.getStringExtra("ERROR").equalsIgnoreCase("CONNECTION")) {
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Back always opens the city selection screen and then finishes this one.
        startActivity(new Intent(context, SelectChargeOnlineCityActivity.class));
        finish();
        super.onBackPressed();
    }

    // Handling the actions for main activity buttons
    @Override
    public void onClick(View v) {
        // Every button needs a connection first; when the check fails, none of the screens below
        // is started.
        if(!Definitions.checkingInternetConnection(context))
            return;

        int id = v.getId();//Id of the clicked button
        switch(id) {
        case R.id.paymentButton: {
                startActivityForResult(new Intent(context, MobileChargePayActivity.class), PAY);
            }
            break;

            case R.id.chargeButton: {
                evacuation.Evacuate();
                startActivityForResult(new Intent(context, MobileChargeChargeCardActivity.class), CHARGE);
            }
            break;

            case R.id.remainCreditButton: {
                evacuation.Evacuate();
                // KITKAT (API 19) and above get the regular card-reader screen; older devices get
                // the low-API variant. Both report back under REMAINED_CREDIT.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(new Intent(context, MobileChargeCardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                }else{
                    startActivityForResult(new Intent(context, MobileChargeLowAPICardReaderRemainedCreditActivity.class), REMAINED_CREDIT);
                }
            }
            break;

            case R.id.chargeHistoryButton: {
                startActivityForResult(new Intent(context, MobileChargeChargeHistoryActivity.class), HISTORY);
            }
            break;

            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mobile_charge_main);

            context = this;

            // Instantiating customised action bar.
            final Toolbar mActionBarToolbar = (Toolbar)findViewById(R.id.toolbar);
            final Button mMenuRight = (Button)findViewById(R.id.rightMenu);
            mMenuRight.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
            if(mMenuRight!=null) {
                mMenuRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
            rightMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            evacuation = new AckEvacuation(context);
            // permitAll lifts StrictMode checks for this thread, so work such as network calls on
            // the main thread is not stopped by the policy.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // initViews assigns the buttons, so it has to run before the listeners are attached
            // below.
            initViews();

            paymentButton.setOnClickListener(this);
            chargeButton.setOnClickListener(this);
            remainCreditButton.setOnClickListener(this);
            chargeHistoryButton.setOnClickListener(this);
        }catch (Exception e){
            // A failure anywhere during setup is only logged. Any buttons after the failing step
            // are left without click listeners.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        evacuation.Evacuate();
    }

    @Override
    public void onResume(){// called on resume and after onCreate
        super.onResume();
        Typeface tf = Definitions.getTypeface(context, 0);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf, Typeface.BOLD);//title of page
        // This runs on every resume, including each return from a child screen.
        evacuation.Evacuate();

        if( ! nfcAlertShown) {
            checkNfcEnabled();
        }
        else{
            nfcAlertShown = false;
        }
    }

}
