/*
 * Signs a user in with a username and password, then runs a chain of background calls that prepare
 * the session before opening the main screen. A tap on the register button checks both fields and
 * starts getTokenCustomTask. Each later step starts the next one from its onPostExecute:
 * addContactCustomTask, pokeForUpdateProfileCustomTask, the config and profile tasks, and finally
 * getServicesCustomTask. Every step reads and writes the shared prefs store, keyed by the stored
 * cellphoneNumber. All steps share one progress dialog, which stays up across the chain until a
 * failure or the services step dismisses it. Each string-list reply is positional, with index 1 as
 * its error flag.
 */
package com.lantatix.mobilemancard.ui.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.R.id;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Hosts the sign-in form; its public fields are filled by onCreate and initUI before any task
 * runs, and the inner tasks reach them directly.
 */
public class RegisterUsingWebActivity extends AppCompatActivity {

    /**
     * Shared session store: it holds the saved values and also exposes the api client and request
     * methods that every background task calls.
     */
    public SessionStore prefs = SessionStore.DEFAULT;

    public EditText userNameEditText;
    public EditText passwordEditText;
    public Button btnRegister;
    public ImageView imgPayPodLogo;
    public TextView txtUserNameText;
    public TextView txtPasswordText;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;

    /**
     * Both hold this activity; context is what the tasks pass to dialogs, toasts, drawables and
     * analytics.
     */
    public Context context;
    public Activity activity;

    /**
     * The regular face is set on the labels, and the bold face on the inputs and the button.
     */
    public Typeface tf;
    public Typeface tf_bold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_using_web);

        // Below API 26 the screen is locked to portrait; from 26 on, no orientation is requested
        // here.
        if(Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the status bar visible by setting the not-fullscreen flag and clearing the
        // fullscreen one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;
        context = this;

        // initUI must run first, because the listener below uses btnRegister, which stays null
        // until initUI assigns it.
        initUI();

        // The button's position is read once, right after the layout is set, and the touch check
        // below compares against these fixed values rather than reading them again on each touch.
        final float viewX = btnRegister.getX();
        final float viewY = btnRegister.getY();

        // Handles presses by hand: the background switches to the pressed shape on down and back
        // to the normal shape on up, and the action can fire only on up.
        btnRegister.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                float x = event.getX();
                float y = event.getY();

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnRegister.setBackground(ContextCompat.getDrawable(context , R.drawable.shape_button_clicked));
                        break;

                    // On release the normal background is always restored, but clickConfirmation
                    // runs only if the up point lies in the box from (viewX, viewY) to that plus
                    // the button's width and height. For example, with viewX 0 and width 300, an
                    // up at x 310 is outside and nothing is sent.
                    case MotionEvent.ACTION_UP:
                        // Touch ended
                        if ((x >= viewX && x <= viewX + btnRegister.getWidth()) &&
                                (y >= viewY && y <= viewY + btnRegister.getHeight()))
                        {
                            // Touch coordinates are located inside the view!
                            clickConfirmation();
                        }
                        btnRegister.setBackground(ContextCompat.getDrawable(context , R.drawable.shape_button));
                        break;

                    default: break;
                }

                // Returning false leaves the event unconsumed, so other handlers on the button
                // still receive it.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that a failed sign-in shows, so it is gone when the user comes back
        // from the error screen.
        transparentLayout.setVisibility(View.GONE);
    }

    public void initUI()
    {
        // Typeface indices 0 and 1 give the two faces used on this screen.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        //initialize views
        imgPayPodLogo = (ImageView) findViewById(id.imgPayPodLogo);
        imgPayPodLogo.setBackground(ContextCompat.getDrawable(context , R.drawable.icon_login_logo));

        txtUserNameText = (TextView) findViewById(id.txtUserNameText);
        txtPasswordText = (TextView) findViewById(id.txtPasswordText);

        txtUserNameText.setTypeface(tf);
        txtPasswordText.setTypeface(tf);

        userNameEditText = (EditText)findViewById(id.userNameEditText);
        passwordEditText = (EditText)findViewById(id.passwordEditText);

        userNameEditText.setTypeface(tf_bold);
        passwordEditText.setTypeface(tf_bold);

        btnRegister = (Button) findViewById(id.btnRegister);
        btnRegister.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView)findViewById(id.transparentLayout);
    }

    public void clickConfirmation()
    {

        // Checks only that each field is non-empty, username first, so a missing username is
        // reported even when the password is also empty. Either case shows a toast and starts no
        // network call.
        if(userNameEditText.getText().length() == 0)
        {
            AppUtils.showToast(context , "لطفا نام کاربری را وارد کنید.");
            return;
        }
        else if(passwordEditText.getText().length() == 0)
        {
            AppUtils.showToast(context , "لطفا کلمه عبور را وارد کنید.");
            return;
        }

        // Starts the chain; the progress dialog raised in its onPreExecute stays up until the
        // chain ends or fails.
        new getTokenCustomTask().execute();
    }

    /**
     * Copies entry 1 of the config reply into prefs, one key per requested name; entry 0 is the
     * status entry the caller has already checked. Addresses and keys go through putSecure, while
     * flags, limits and texts use put. Dotted server names arrive as underscore getters, so
     * mehrBroker.is_off_delete is saved as mehrBroker_is_off_delete.
     */
    public void setInitialParamsValues(List<getConfigPojo> result)
    {
        prefs.put("get_refresh_token_version" , result.get(1).getGet_refresh_token_version());
        prefs.put("token_expires_in" , result.get(1).getToken_expires_in());
        prefs.put("is_check_vpn" , result.get(1).getIs_check_vpn());
        prefs.put("currencyCode" , result.get(1).getCurrencyCode());
        prefs.put("wallet" , result.get(1).getWallet());
        prefs.put("typeCode" , result.get(1).getTypeCode());
        prefs.put("bizEmail" , result.get(1).getBizEmail());
        prefs.put("avand_business_id" , result.get(1).getAvand_business_id());
        prefs.putSecure("card2CardAddress" , result.get(1).getCard2CardAddress());
        prefs.putSecure("shaparakAddress" , result.get(1).getShaparak_address());
        prefs.put("card_to_card_other_limit" , result.get(1).getCard_to_card_other_limit());
        prefs.put("card_to_card_other_max" , result.get(1).getCard_to_card_other_max());
        prefs.put("card_to_card_pasargad_limit" , result.get(1).getCard_to_card_pasargad_limit());
        prefs.put("card_to_card_pasargad_max" , result.get(1).getCard_to_card_pasargad_max());
        prefs.put("paymentGateway" , result.get(1).getPaymentGateway());
        prefs.put("cashInDefaultAmounts" , result.get(1).getCashInDefaultAmounts());
        prefs.putSecure("ipgAddress" , result.get(1).getIpgAddress());
        prefs.putSecure("mpgAddress" , result.get(1).getMpgAddress());
        prefs.put("mpgMinAmount" , result.get(1).getMpgMinAmount());
        prefs.put("mehrBroker_is_off_cancel_order_service" , result.get(1).getMehrBroker_is_off_cancel_order_service());
        prefs.put("mehrBroker_max_percent_of_order" , result.get(1).getMehrBroker_max_percent_of_order());
        prefs.put("mehrBroker_is_off_delete" , result.get(1).getMehrBroker_is_off_delete());
        prefs.put("harimServiceEnabled" , result.get(1).getHarimServiceEnabled());
        prefs.put("charity_terminal_id" , result.get(1).getCharity_terminal_id());
        prefs.put("charity_instituted_id" , result.get(1).getCharity_instituted_id());
        prefs.putSecure("download_address_site" , result.get(1).getDownload_address_site());
        prefs.putSecure("download_address_google" , result.get(1).getDownload_address_google());
        prefs.putSecure("download_address_bazar" , result.get(1).getDownload_address_bazar());
        prefs.putSecure("download_address_mayket" , result.get(1).getDownload_address_mayket());
        prefs.putSecure("download_address_charkhune" , result.get(1).getDownload_address_charkhune());
        prefs.put("paypod_tv" , result.get(1).getPaypod_tv());
        prefs.put("education_box_rules" , result.get(1).getEducation_box_rules());
        prefs.put("show_irantic_ticket_cancel_option" , result.get(1).getShow_irantic_ticket_cancel_option());
        prefs.put("ghabzino_inquiry_car_trafficFine_amount" , result.get(1).getGhabzino_inquiry_car_trafficFine_amount());
        prefs.put("maximum_amount_taxi_fare" , result.get(1).getMaximum_amount_taxi_fare());
        prefs.put("connectionTimeout" , result.get(1).getConnectionTimeout());
        prefs.put("sso_login" , result.get(1).getSso_login());
        prefs.put("complete_profile_guide" , result.get(1).getComplete_profile_guide());
        prefs.putSecure("customer_club_address" , result.get(1).getCustomer_club_address());
        prefs.putSecure("new_festival_address" , result.get(1).getNew_festival_address());
        prefs.put("complete_profile_type" , result.get(1).getComplete_profile_type());
        prefs.putSecure("gata_address" , result.get(1).getGata_address());
        prefs.putSecure("gata_key" , result.get(1).getGata_key());
        prefs.put("man_card_guide" , result.get(1).getMan_card_guide());
        prefs.put("citizen_card_guide" , result.get(1).getCitizen_card_guide());
        prefs.put("directdebit_enable" , result.get(1).getDirectdebit_enable());
        prefs.put("directdebit_enable_Violation" , result.get(1).getDirectdebit_enable_Violation());
        prefs.put("directdebit_enable_Irancell" , result.get(1).getDirectdebit_enable_Irancell());
        prefs.put("directdebit_enable_municipality" , result.get(1).getDirectdebit_enable_municipality());
        prefs.put("directdebit_enable_rightel" , result.get(1).getDirectdebit_enable_rightel());
        prefs.put("directdebit_enable_TC" , result.get(1).getDirectdebit_enable_TC());
        prefs.put("directdebit_enable_EL" , result.get(1).getDirectdebit_enable_EL());
        prefs.put("directdebit_enable_mci" , result.get(1).getDirectdebit_enable_mci());
        prefs.put("directdebit_enable_gaz" , result.get(1).getDirectdebit_enable_gaz());
        prefs.put("directdebit_enable_water" , result.get(1).getDirectdebit_enable_water());
        prefs.put("default_festival_banner" , result.get(1).getDefault_festival_banner());
        prefs.put("arpa_icon_enable" , result.get(1).getArpa_icon_enable());
        prefs.put("new_arpa_icon_enable" , result.get(1).getNew_arpa_icon_enable());
        // Local keys do not always match server names: ocr_key is saved as card_ocr_key and
        // shaparak_address as shaparakAddress, so readers must use the local key.
        prefs.putSecure("card_ocr_key" , result.get(1).getOcr_key());
        prefs.put("shaparak_unitId" , result.get(1).getShaparak_unitId());
        prefs.put("terminal_bill" , result.get(1).getTerminal_bill());
        prefs.put("terminal_increase" , result.get(1).getTerminal_increase());
        prefs.put("call_for_help" , result.get(1).getCall_for_help());
        prefs.put("gifcode_message_sucess" , result.get(1).getGifcode_message_sucess());
        prefs.put("gifcode_image_sucess" , result.get(1).getGifcode_image_sucess());

        // Services are fetched only after config has been stored, so this last step runs only on a
        // successful config reply.
        new getServicesCustomTask().execute();

    }

    /**
     * First step of the chain: trades the entered credentials for tokens.
     */
    public class getTokenCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<String>();
        public String userName;
        public String password;

        private getTokenCustomTask() {}

        @Override
        public void onPreExecute() {
            try
            {
                //show progress dialog
                if (progressDialog == null)
                {
                    // The dialog is created only when none is held. Later steps set the field back
                    // to null on dismiss, so each new attempt gets a fresh dialog rather than a
                    // second one on top.
                    progressDialog = (CustomProgressDialog)CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Field text is copied here on the UI thread, so doInBackground works on plain
                // strings and never touches the views.
                userName = userNameEditText.getText().toString();
                password = passwordEditText.getText().toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Blocking call made on a worker thread; the returned list replaces the empty default
            // and is read only in onPostExecute.
            result = prefs.api.getToken(userName, password, false);
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try
            {
                // Index 1 is the error flag, where the string false means success. On success,
                // index 3 is the access token, 4 its expiry and 6 the refresh token. The username
                // is stored as the cellphone number that every later step sends.
                if (result.get(1).equals("false"))
                {
                    prefs.putSecure("access_token" , result.get(3));
                    prefs.put("expires_in" , result.get(4));
                    prefs.putSecure("refresh_token" , result.get(6));

                    prefs.put("cellphoneNumber" , userName);
                    new addContactCustomTask().execute();
                }
                else
                {
                    // On failure the dialog is closed and the overlay is shown behind the message
                    // screen, with index 2 of the reply as its text; onResume hides the overlay
                    // again.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    //hide views
                    transparentLayout.setVisibility(View.VISIBLE);
                    //show unsuccessful message
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",getString(R.string.error), result.get(2));
                    // Applies the slide-up animation pair to the pending activity transition.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
            catch (Exception e) {
                // Any exception, such as a reply too short for the indexes read above, falls back
                // to the generic network error.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Registers the signed-in number as a contact. Its reply is never read, so the chain moves on
     * to pokeForUpdateProfileCustomTask whatever the outcome.
     */
    public class addContactCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<String>();

        private addContactCustomTask() {}

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Intent... intent) {
            // bizEmail and typeCode are read from prefs before this run's config step stores them,
            // so they carry whatever prefs already holds.
            result = prefs.api.addContact(prefs.get("cellphoneNumber") ,
                    " ",
                    "",
                    prefs.get("bizEmail"),
                    prefs.get("cellphoneNumber"),
                    prefs.get("typeCode")
            );
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            new pokeForUpdateProfileCustomTask().execute();
        }
    }

    /**
     * Reports the number, app code and device ID to the server, and the saved referral code until
     * its sending has been recorded.
     */
    public class pokeForUpdateProfileCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List <String> result = new ArrayList<>();
        /**
         * Read when the task object is built, so the flag reflects prefs at the moment the task is
         * created in addContactCustomTask.
         */
        public String wasSentReferralCode = prefs.get("wasSentReferralCode");
        public boolean isSentReferralCode = false;
        public String deviceId = "";

        private pokeForUpdateProfileCustomTask() {}

        @Override
        public void onPreExecute() {
            // The Android ID is read on the UI thread and sent with both variants of the call.
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // The referral code is sent while the saved flag is null, empty or false; once the
            // flag is true, the call passes null instead. isSentReferralCode records which variant
            // ran.
            if ((wasSentReferralCode == null || wasSentReferralCode.equals("false") || wasSentReferralCode.equals("")))
            {
                result = prefs.pokeForUpdate(prefs.get("cellphoneNumber"), App.appCode, prefs.get("referralCode"), deviceId);
                isSentReferralCode = true;
            }
            else
            {
                result = prefs.pokeForUpdate(prefs.get("cellphoneNumber"), App.appCode, null, deviceId);
                isSentReferralCode = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // An empty reply counts as a network failure and ends the chain here.
            if (result.size() > 0)
            {
                // The saved flag becomes true when the call succeeds (index 1 not true) or when
                // index 0 reports already_used_referrer. In both cases this happens only if the
                // code was actually sent, so the code is not sent again on a later sign-in.
                if (!Boolean.parseBoolean(result.get(1)))
                {
                    if (isSentReferralCode)
                        prefs.put("wasSentReferralCode" , "true");
                }
                else
                {
                    if (result.get(0).equals("already_used_referrer"))
                        if (isSentReferralCode)
                            prefs.put("wasSentReferralCode" , "true");
                }

                // Config and profile are fetched as two separate tasks; only the config task
                // continues the chain, while the profile task just fills prefs.
                new getInitialConfigCustomTask().execute();
                new getInitialUserProfileCustomTask().execute();
            }
            else
                //show network error
                showNetworkErrorMessage();
        }
    }

    public class getInitialConfigCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public String params;
        public List<getConfigPojo> result = new ArrayList<>();

        private getInitialConfigCustomTask() {}

        @Override
        public void onPreExecute() {
            // Comma-separated list of config names to fetch. setInitialParamsValues reads a getter
            // for each one, so a name added here needs a matching put there to be saved.
            params = "get_refresh_token_version,token_expires_in,is_check_vpn,currencyCode,wallet,typeCode,bizEmail,avand_business_id,card2CardAddress," +
                    "shaparak_address,card_to_card_other_limit,card_to_card_other_max,card_to_card_pasargad_limit,card_to_card_pasargad_max," +
                    "paymentGateway,cashInDefaultAmounts,ipgAddress,mpgAddress,mpgMinAmount,mehrBroker.is_off_cancel_order_service,mehrBroker.max_percent_of_order," +
                    "mehrBroker.is_off_delete,harimServiceEnabled,charity_terminal_id,charity_instituted_id,download_address_site,download_address_google," +
                    "download_address_bazar,download_address_mayket,download_address_charkhune,paypod_tv,education_box_rules,show.irantic.ticket.cancel.option," +
                    "ghabzino.inquiry.car.trafficFine.amount,maximum_amount_taxi_fare,connectionTimeout,sso_login,complete_profile_guide," +
                    "customer_club_address,new_festival_address,complete_profile_type,gata_address,gata_key,man_card_guide,citizen_card_guide,directdebit_enable," +
                    "default_festival_banner,arpa_icon_enable,new_arpa_icon_enable,ocr_key,shaparak_unitId,terminal_bill," +
                    "terminal_increase,call_for_help,gifcode_message_sucess,gifcode_image_sucess," +
                    "directdebit_enable_Violation," +
                    "directdebit_enable_Irancell," +
                    "directdebit_enable_municipality," +
                    "directdebit_enable_rightel," +
                    "directdebit_enable_TC," +
                    "directdebit_enable_EL," +
                    "directdebit_enable_mci," +
                    "directdebit_enable_gaz," +
                    "directdebit_enable_water";
        }

        @Override
        public Void doInBackground(Intent... intent) {
            result = prefs.getConfig(prefs.get("cellphoneNumber"), params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try
            {
                // At least two entries are needed: index 0 carries the error flag and message, and
                // index 1 the values. With fewer, the network error is shown.
                if (result.size() > 1)
                {
                    if (!result.get(0).isHasError())
                    {
                        setInitialParamsValues(result);
                    }
                    else
                    {
                        // A server-side error closes the dialog and shows its message, and the
                        // chain stops without opening the main screen.
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context , result.get(0).getMessage());
                    }
                }
                else
                {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the user's profile into prefs; a failed or empty reply is ignored without any message
     * and leaves the dialog alone.
     */
    public class getInitialUserProfileCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<String>();

        private getInitialUserProfileCustomTask() {}

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Intent... intent) {
            result = prefs.api.getUser(prefs.get("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if(result.size() > 0)
            {
                // When index 1 is not true, indexes 3 to 10 hold first name, last name, level,
                // nickname, national code, user id, sign and sheba; only sheba goes through
                // putSecure.
                if(!Boolean.parseBoolean(result.get(1)))
                {
                    prefs.put("firstName" , result.get(3));
                    prefs.put("lastName" , result.get(4));
                    prefs.put("userLevel" , result.get(5));
                    prefs.put("nickName" , result.get(6));
                    prefs.put("nationalCode" , result.get(7));
                    prefs.put("paypodUserId" , result.get(8));
                    prefs.put("paypodSign" , result.get(9));
                    prefs.putSecure("sheba" , result.get(10));
                }
            }
        }
    }

    /**
     * Last step of the chain: fetches the services list and opens the main screen.
     */
    public class getServicesCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        private getServicesCustomTask() {}

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Intent... intent) {

            result = prefs.api.getServices(prefs.get("cellphoneNumber"), "android");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try
            {
                // The dialog is closed before the reply is checked, so it is gone whether this
                // step succeeds or fails.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // An index 1 of false means success; otherwise index 0 is shown as the error toast
                // and the user stays on this screen.
                if (result.get(1).equals("false"))
                {
                    // On success the login type is saved as sso, and an analytics login event with
                    // method login is logged before leaving.
                    prefs.put("loginType" , "sso");
                    FirebaseAnalytics firebaseAnalytics;
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.METHOD, "login");
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                    Intent intent = new Intent(context, MainActivity.class);
                    Bundle bundle1 = new Bundle();
                    // The whole reply list is handed to MainActivity under the key result. finish
                    // then removes this screen from the back stack, so Back does not return to the
                    // form.
                    bundle1.putStringArrayList("result" , (ArrayList<String>)result);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    //show unsuccessful message
                    AppUtils.showToast(context , result.get(0));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    //show network error message
    public void showNetworkErrorMessage()
    {
        //hide views
        transparentLayout.setVisibility(View.GONE);
        //dismiss progress dialog
        if (progressDialog != null && progressDialog.isShowing())
        {
            // Shared failure path for every step: the overlay is hidden and the dialog closed,
            // with its field cleared so the next attempt builds a new one. A generic network toast
            // is then shown.
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context , getString(R.string.network_failed));
    }
}
