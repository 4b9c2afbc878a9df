/*
 * Runs the app's launch screen. When the launching intent is a hand-off, it records values from
 * the intent in the session and closes. Otherwise it shows the splash layout, stops on emulators,
 * unexpected signing certificates or rooted devices, and routes the user: first-time users go to
 * the pager, users who are not logged in go to registration after a delay, and logged-in users
 * pass through a chain of server calls before reaching the security-pass or main screen. That
 * chain runs key setup, device registration, config loading, version check, slider ads, profile
 * and services in that order. Each step starts the next from its callback or onPostExecute, and
 * the steps share state through this activity's public fields and the session store. A failed step
 * shows the retry controls, plus the SOS panel when one was registered, and a retry click restarts
 * the chain at checkConfig.
 */
package com.lantatix.mobilemancard.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdiveryAds;
import analytics.AnalyticsLogger;
import common.DimensionUtils;
import emulator.EmulatorChecker;
import fileshare.FileShareUtils;
import androidx.core.content.ContextCompat;
import rootcheck.RootPathChecker;
import rootdata.RootConstants;
import rootlog.RootLog;
import unnamed.StringHelper;
import updates.AppUpdateFlags;
import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.newversion.NewVersionResponse;
import com.lantatix.mobilemancard.services.data.notification.NotificationResponse;
import com.lantatix.mobilemancard.services.data.slider.SliderAdvertiseResponse;
import com.lantatix.mobilemancard.services.data.slider.SlidersList;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilecharge.ui.PagerActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.scottyab.rootbeer.RootBeerNative;

import ir.beltetra.android.sdk.InTrackPush;
import ir.beltetra.android.sdk.InTrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import profile.ProfileApi;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import helper.ServerPortTester;

/**
 * onClick acts only on btnRefresh and txtRetry; clicks from any other view registered with this
 * listener are ignored there.
 */
public class SplashScreenActivity extends Activity implements View.OnClickListener {
    /**
     * Push-notification values that getServicesCustomTask copies from the launch intent's extras
     * and forwards; has_sound is read from "sound", imageURL from "image" and expireTime from
     * "expireDate".
     */
    public String code,has_sound,body,title,url,type,isOnline,imageURL,expireTime;

    /**
     * Store for every persisted value read or written here; setContentView gives it a context
     * before startVideo's routing uses it.
     */
    public SessionStore session = SessionStore.DEFAULT;
    public LinearLayout retryLayout, portLayout,llSOS;
    public Context context;
    public ImageView imgPayPodLogo,imgPasargadLogo;
    public ServerPortTester initServerPortTest;
    public Button btnRefresh,btnSOS;
    public TextView txtAppVersion, txtRetry;
    /**
     * Assigned by getServicesCustomTask; index 1 holds the error flag as text and index 2 the
     * message shown on failure.
     */
    public List<String> menuResult = new ArrayList<>();
    /**
     * Assigned in the background by getSpecialServicesCustomTask, which setInitialParamsValues
     * starts, and forwarded as result2 with whatever it holds at navigation time.
     */
    public List<String> menuSpecialResult = new ArrayList<>();

    /**
     * Cleared and rebuilt on each slider response, then forwarded to the next screen as a
     * serializable extra.
     */
    public List<SlidersList> sliderValues = new ArrayList<SlidersList>();
    /**
     * An intent action equal to LAUNCH_FROM_URL makes the activity record hand-off data and
     * finish. params receives the comma-separated config key list in
     * getInitialConfigCustomTask.onPreExecute.
     */
    public String params, LAUNCH_FROM_URL = "com.androidsrc.launchfrombrowseronipod";
    /**
     * Delay in milliseconds before a user who is not logged in is sent to RegisterActivity, so
     * 3000 gives a three-second splash.
     */
    public int SPLASH_TIME_OUT = 3000;
    /**
     * Holds the delayed registration navigation so that onDestroy can cancel it.
     */
    private final Handler navigateHandler = new Handler();
    /**
     * Filled by getNewVersion only on a successful response; otherwise these are forwarded as
     * null.
     */
    public String appNewVersion, appNewFeatures;
    /**
     * Scratch values overwritten for every slider inside the getSliderAdvertise loop; after the
     * loop they hold the last slider's values.
     */
    public String sliderId, backgroundColor,imageUrl,typeCode,typeTitle,sliderTitle,link,deeplink;
    /**
     * Defaults forwarded to the next screen when nothing filled them: empty strings, false flags,
     * and -1 for duration and expiry.
     */
    public String notifTitle = "", notifBody = "", notifConfirmTitle = "", notifRejectTitle = "", notifConfirmDeepLink = "";
    public boolean notifHasConfirm = false, notifHasReject = false;
    public int notifDuration = -1;
    public long notifExpireDate = -1;
    public int order;
    public Typeface tf;
    public Activity activity;
    /**
     * Set from the version response; it stays false when that call fails.
     */
    public boolean isUpdateNeeded = false;
    public int displayPortLayoutCounter = 0;
    public long createDate;
    /**
     * Holds the "code" query parameter of a deep-link URI and is forwarded to the next screen; it
     * stays empty when the intent has no data URI.
     */
    public String codeDeeplink = "";


    /**
     * The whole body, including super.onCreate, sits in one catch, so any failure here is only
     * logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Intent mainIntent = getIntent();

            // An intent with no action skips deep-link and hand-off handling and goes straight to
            // the splash layout.
            if (mainIntent != null && mainIntent.getAction() != null) {
                //start for deeplink open app.
                if(mainIntent.getData() != null) {
                    // Uri.getQueryParameter returns null when the URI has no code parameter, and
                    // that null replaces the empty default.
                    codeDeeplink = mainIntent.getData().getQueryParameter("code");
                }//end for deeplink open app.

                // A hand-off launch never shows the splash layout; every path below ends in
                // finish(), and the values written stay in the session.
                if (mainIntent.getAction().equals(LAUNCH_FROM_URL)) {
                    Bundle intentExtraBundle = mainIntent.getExtras();

                    // A hand-off with no extras writes nothing and closes.
                    if (intentExtraBundle == null) {
                        finish();
                        return;
                    }
                    try {
                        // Extras are checked in a fixed priority: keyId first, then srcWeb. The
                        // launch is recorded as the fromIPG path only when neither is present.
                        if (intentExtraBundle.getString("keyId") != null) {
                            // Both an empty string and the literal text "null" count as missing,
                            // and in that case runAppPath is left untouched.
                            if (!intentExtraBundle.getString("keyId").equals("") && !intentExtraBundle.getString("keyId").equals("null")) {
                                session.putString("shaparakKeyId", intentExtraBundle.getString("keyId"));
                                session.putString("runAppPath", "fromShaparak");
                            }
                        } else if (intentExtraBundle.getString("srcWeb") != null) {
                            if (!intentExtraBundle.getString("srcWeb").equals("")) {
                                session.putString("runAppPath", intentExtraBundle.getString("srcWeb"));
                            }
                            // ipgParam is stored whether or not srcWeb was empty.
                            if (!intentExtraBundle.getString("ipgParam1").equals("")) {
                                session.putString("ipgParam", intentExtraBundle.getString("ipgParam1"));
                            }
                        } else {
                            // With no recognised extra, an analytics event is logged before the
                            // path is recorded.
                            AnalyticsLogger.logEvent("kwfcp", "", "success");
                            session.putString("runAppPath", "fromIPG");
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    // This calls the class's own no-argument setContentView, not the framework
                    // overload; it builds the UI and starts routing.
                    setContentView();
                }
            } else {
                setContentView();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the splash layout, initialises the SDKs and session, and then hands control to
     * startVideo. It differs from the framework's setContentView only by having no parameters.
     */
    public void setContentView(){
        setContentView(R.layout.activity_splash_screen);

        // Firebase has to be initialised before FirebaseMessaging.getInstance() is called below,
        // because that call depends on the default app.
        FirebaseApp.initializeApp(this);

        // Topic subscriptions are requested every time the splash layout is shown.
        FirebaseMessaging.getInstance().subscribeToTopic("megaPaypod");

        FirebaseMessaging.getInstance().subscribeToTopic("megaKipaad");

        AdiveryAds.init(getApplication(), getString(R.string.adivery_id));

        activity = this;
        context = this;

        // The session needs its context before the routing below reads from it or writes to it.
        session.context = this;
        // config.User keeps the context its stored values are read through ("first call getInstance, then setContext").
        User.getInstance().setContext(getApplicationContext());
        // Reset on every normal launch, so a runAppPath written by an earlier hand-off launch does
        // not carry over into a fresh start through this screen.
        session.putString("runAppPath","");
        session.putString("increaseCreditDueToLowCredit","false");

        // The port test starts before routing, and this activity does not wait for its outcome.
        initServerPortTest = new ServerPortTester(context);
        initServerPortTest.start();
        // initUI must run before startVideo and before the listener registrations below, because
        // both use the views it looks up.
        initUI();

        // Start Video
        startVideo();

        txtRetry.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        imgPasargadLogo.setOnClickListener(this);

        // Runs after startVideo has started routing; the asynchronous steps it started write to
        // the session later.
        session.encryptAllValues();
    }

    /**
     * Runs the device checks and chooses the first destination. The order is emulator, root,
     * manufacturer and then signature, and the intro resource is loaded only once all of them
     * pass.
     */
    public void startVideo(){
        try {
            // On an emulator, a fixed message is shown and finishAffinity closes this activity
            // along with the activities below it in the task.
            if(EmulatorChecker.isEmulator(context)){
                AppUtils.showToast(context,"\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0627\u0645\u0646 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0642\u0627\u062f\u0631 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0646\u06cc\u0633\u062a\u06cc\u062f.");
                finishAffinity();
            } else if (isRoot()){
                imgPayPodLogo.setVisibility(View.VISIBLE);
                AppUtils.showToast(context,"\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0631\u0648\u062a \u0634\u062f\u0647 \u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0642\u0627\u062f\u0631 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0646\u06cc\u0633\u062a\u06cc\u062f.");
            } else {
                // A matching manufacturer shows a string-resource message and closes only this
                // activity.
                if (isGenymotionEmulator(Build.MANUFACTURER)) {
                    AppUtils.showToast(context, getString(R.string.genymotion_error_installing));
                    finish();
                } else {
                    // The hashCode of each signing certificate must equal one fixed constant. Any
                    // other value closes the activity silently before anything else is loaded.
                    Signature[] signatures = getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                    for (Signature signature : signatures) {
                        if (signature.hashCode() != 1377549723) {
                            finish();
                            return;
                        }
                    }
                    // Reached only on devices that passed every check above.
                    EmulatorChecker.initialize(context);
                    // Glide loads the raw intro resource into the logo view asynchronously, and
                    // the routing below does not wait for it.
                    Glide
                            .with(context)
                            .load(R.raw.intro)
                            .into(imgPayPodLogo);

                    // Boolean.parseBoolean is true only for "true", ignoring case, so an unset,
                    // empty or any other value of pageIsFirstTime sends the user to the pager. For
                    // example, a stored "TRUE" skips this branch, while "" or "false" takes it.
                    if (!Boolean.parseBoolean(session.getString("pageIsFirstTime"))) {
                        startActivity(new Intent(context, PagerActivity.class));
                        finish();
                    } else if (Boolean.parseBoolean(session.getString("login"))) {
                        // A logged-in user, with login parsed the same way, goes through the
                        // server chain. While forceLogOut is empty, two stored values are removed
                        // and the flag is set to "done", so later launches skip this cleanup.
                        if (session.getString("forceLogOut").equals("")) {
                            session.remove("passwordForPay");
                            session.remove("deviceUID");
                            session.putString("forceLogOut", "done");
                        }
                        // Offline users get the retry controls instead. Because onClick ignores
                        // clicks while offline, a retry only runs checkConfig once the network is
                        // available.
                        if (AppUtils.isNetworkAvailable(context, "")) {
                            checkConfig();
                        } else {
                            showSOS();
                            retryLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A user who is past the pager but not logged in is sent to
                        // RegisterActivity after SPLASH_TIME_OUT. onDestroy cancels this post if
                        // the activity is destroyed first.
                        navigateHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent i = new Intent(context, RegisterActivity.class);
                                startActivity(i);

                                // close this activity
                                finish();
                            }
                        }, SPLASH_TIME_OUT);

                    }
                }
            }
        }
        catch (Exception e){
            // Any exception, including NameNotFoundException from the package lookup, is logged
            // and leaves the screen in its current state.
            e.printStackTrace();
        }
    }

    /**
     * True when the manufacturer contains either of two vendor substrings or equals "unknown"
     * exactly; a null manufacturer gives false. The comparisons are case-sensitive, so "Unknown"
     * does not match.
     */
    public boolean isGenymotionEmulator(String manufacturer) {
        return manufacturer != null && (manufacturer.contains("Genymotion") || manufacturer.contains("Genymobile") || manufacturer.equals("unknown"));
    }
    /**
     * Loads the remote config for the stored cellphone number. As a non-static inner class, it
     * uses the activity's session and writes the activity's params field.
     */
    public class getInitialConfigCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<getConfigPojo> result = new ArrayList<>();

        private getInitialConfigCustomTask() {}

        @Override
        public void onPreExecute() {
            // This writes the outer activity's params field, not the varargs parameter of
            // doInBackground. The list names the keys requested, and setInitialParamsValues reads
            // the matching getters.
            params = "get_refresh_token_version,token_expires_in,is_check_vpn,currencyCode,wallet,typeCode,bizEmail,avand_business_id,card2CardAddress,shaparak_address,card_to_card_other_limit,card_to_card_other_max,card_to_card_pasargad_limit,card_to_card_pasargad_max,paymentGateway,cashInDefaultAmounts,ipgAddress,mpgAddress,mpgMinAmount,mehrBroker.is_off_cancel_order_service,mehrBroker.max_percent_of_order,mehrBroker.is_off_delete,harimServiceEnabled,charity_terminal_id,charity_instituted_id,download_address_site,download_address_google,download_address_bazar,download_address_mayket,download_address_charkhune,paypod_tv,education_box_rules,show.irantic.ticket.cancel.option,ghabzino.inquiry.car.trafficFine.amount,maximum_amount_taxi_fare,connectionTimeout,sso_login,complete_profile_guide,customer_club_address,new_festival_address,complete_profile_type,gata_address,gata_key,man_card_guide,citizen_card_guide,directdebit_enable,default_festival_banner,arpa_icon_enable,new_arpa_icon_enable,ocr_key,shaparak_unitId,terminal_bill,terminal_increase,call_for_help,gifcode_message_sucess,gifcode_image_sucess,directdebit_enable_Violation,directdebit_enable_Irancell,directdebit_enable_municipality,directdebit_enable_rightel,directdebit_enable_TC,directdebit_enable_EL,directdebit_enable_mci,directdebit_enable_gaz,directdebit_enable_water";
        }

        @Override
        public Void doInBackground(Intent... params) {
            // SplashScreenActivity.this.params is needed here because the varargs parameter named
            // params shadows the field inside this method.
            result = session.loadConfig(session.getString("cellphoneNumber"),SplashScreenActivity.this.params);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // The result must have at least two elements: element 0 carries the status and
                // element 1 the values. A shorter list is treated as a network failure.
                if (this.result.size() > 1) {
                    if (!this.result.get(0).isHasError()) {

                        // On success the values are stored, and the chain continues from
                        // setInitialParamsValues.
                        setInitialParamsValues(this.result);

                    } else if (this.result.get(0).getCode().equals("version_is_not_valid")) {
                        // For the version_is_not_valid code, the retry controls and the server
                        // message appear first, and then the app is restarted.
                        showSOS();retryLayout.setVisibility(View.VISIBLE);
                        AppUtils.showToast(context, this.result.get(0).getMessage());
                        AppUtils.restartApp(activity);
                    } else {
                        showSOS();retryLayout.setVisibility(View.VISIBLE);
                        AppUtils.showToast(context, this.result.get(0).getMessage());
                    }

                } else {
                    showSOS();retryLayout.setVisibility(View.VISIBLE);
                    AppUtils.showToast(context, getString(R.string.network_failed));
                }
            }catch (Exception ex){ex.printStackTrace();
                showSOS();retryLayout.setVisibility(View.VISIBLE);
                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Fetches the user record, stores the profile fields, and then either asks for profile
     * completion or continues to the services call. It reads by position: 1 is the error flag, 2
     * the message, 3 to 6 are first name, last name, level and nickname, 7 to 10 go to the
     * session, and 11 is optional.
     */
    public class getInitialUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getInitialUserProfileCustomTask() {}

        @Override
        public void onPreExecute() {
        }
        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = session.getString("cellphoneNumber");
            result = session.api.getUser(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // An empty list means the call returned nothing usable, and the generic network
            // message is shown.
            if (this.result.size() > 0) {
                // Element 1 is the error flag as text, and anything other than "true" counts as
                // success.
                if (!Boolean.parseBoolean(this.result.get(1))) {
                        session.putString("firstName",this.result.get(3));
                        session.putString("lastName",this.result.get(4));
                        session.putString("userLevel",this.result.get(5));
                        session.putString("nickName",this.result.get(6));
                        session.putString("nationalCode",this.result.get(7));
                        session.putString("paypodUserId",this.result.get(8));
                        session.putString("paypodSign",this.result.get(9));
                        // Stored with putSecret rather than putString, unlike the other profile
                        // fields.
                        session.putSecret("sheba",this.result.get(10));
                        // Element 11 is optional; a list of exactly eleven elements leaves
                        // isConfirmed unchanged.
                        if(this.result.size() > 11){
                            session.putString("isConfirmed",this.result.get(11));
                        }

                        // A level given as the text "null", together with a mandatory
                        // complete_profile_type, forces the completion screen, which receives the
                        // names already known. complete_profile_type was stored earlier in the
                        // chain by setInitialParamsValues.
                        if(this.result.get(5).equals("null") &&
                                session.getString("complete_profile_type").equals("mandatory")){
                            Intent intent = new Intent(context, CompleteProfileDataActivity.class);
                            intent.putExtra("firstName",this.result.get(3));
                            intent.putExtra("lastName",this.result.get(4));
                            intent.putExtra("nickName",this.result.get(6));
                            startActivity(intent);
                            finish();
                        }
                        else if(this.result.get(5).equals("null") ||
                                Integer.parseInt(this.result.get(5)) >= 3 ||
                                !session.getString("complete_profile_type").equals("mandatory")){
                            // The condition above relies on short-circuiting: the "null" check
                            // comes before Integer.parseInt, which would throw on that text. For
                            // example, level "3" or "5" continues here, and level "1" continues
                            // when the type is not "mandatory".
                            new getServicesCustomTask().execute();
                        }
                        else {
                            // Reached only with a numeric level below 3 and a mandatory type, for
                            // example level "2" with "mandatory".
                            Intent intent = new Intent(context, CompleteProfileDataActivity.class);
                            intent.putExtra("firstName",this.result.get(3));
                            intent.putExtra("lastName",this.result.get(4));
                            intent.putExtra("nickName",this.result.get(6));
                            startActivity(intent);
                            finish();
                        }

                } else {
                    showSOS();retryLayout.setVisibility(View.VISIBLE);
                    AppUtils.showToast(context, this.result.get(2));
                }

            } else {
                showSOS();retryLayout.setVisibility(View.VISIBLE);
                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }


    /**
     * Fetches the service list and, on success, builds the launch intent for the next screen from
     * everything the chain collected.
     */
    public class getServicesCustomTask extends AsyncTask<Intent, Void, Void> {
        private getServicesCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = session.getString("cellphoneNumber");
            // Writes the activity field directly, so the list is available to onPostExecute and to
            // the bundle below.
            menuResult = session.api.getServices(cellphoneNumber,"android");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Element 1 equal to "false" means success. A list with fewer than two elements
                // throws and lands in the catch below.
                if (menuResult.get(1).equals("false")) {
                    Intent intent;
                    // timeEnter true always leads to the security-pass screen. Otherwise
                    // ondestorey true leads to MainActivity, and any other value to the
                    // security-pass screen. For example, timeEnter "false" with ondestorey "true"
                    // gives MainActivity.
                    if (Boolean.parseBoolean(session.getString("timeEnter"))) {
                        intent = new Intent(context, SecurityPassActivity.class);
                    } else {
                        if (Boolean.parseBoolean(session.getString("ondestorey"))) {
                            intent = new Intent(context, MainActivity.class);
                        } else {
                            intent = new Intent(context, SecurityPassActivity.class);
                        }
                    }
                    Bundle b = new Bundle();
                    // The casts succeed only for ArrayList instances; a failed cast lands in the
                    // catch below.
                    b.putStringArrayList("result", (ArrayList<String>) menuResult);
                    b.putStringArrayList("result2", (ArrayList<String>) menuSpecialResult);
                    b.putSerializable("sliderValues", (Serializable) sliderValues);
                    intent.putExtra("appNewVersion",appNewVersion);
                    intent.putExtra("appNewFeatures",appNewFeatures);
                    intent.putExtra("isUpdateNeeded",isUpdateNeeded);
                    intent.putExtra("activityName","SplashScreenActivity");
                    intent.putExtra("codeDeeplink",codeDeeplink);
                    // The same bundle is attached twice, nested under "BUNDLE" and merged into the
                    // top-level extras, so the receiving screen can read it either way.
                    intent.putExtra("BUNDLE",b);
                    intent.putExtras(b);


                    // Notification data comes from this activity's own launch intent, which is
                    // still available after the asynchronous chain has run.
                    Bundle extras = getIntent().getExtras();
                    if(extras != null ) {
                        type = extras.getString("type");
                        if (type == null) {
                            type = "";
                        }
                        // Push fields are forwarded only when the type extra is "notification". A
                        // missing type is normalised to "" first so that equals is never called on
                        // null.
                        if (type.equals("notification")) {
                            url = extras.getString("url");
                            has_sound = extras.getString("sound");
                            body = extras.getString("body");
                            title = extras.getString("title");
                            code = extras.getString("code");
                            isOnline =extras.getString("isOnline");
                            imageURL = extras.getString("image");
                            expireTime = extras.getString("expireDate");

                            intent.putExtra("type",type);
                            intent.putExtra("url",url);
                            intent.putExtra("has_sound",has_sound);
                            intent.putExtra("body",body);
                            intent.putExtra("title",title);
                            intent.putExtra("code",code);
                            intent.putExtra("isOnline",isOnline);
                            intent.putExtra("imageURL",imageURL);
                            intent.putExtra("expireTime",expireTime);
                        }
                    }


                    // The notif values are forwarded in every case; if nothing filled them, they
                    // carry the defaults from the field declarations.
                    intent.putExtra("notifTitle", notifTitle);
                    intent.putExtra("notifBody", notifBody);
                    intent.putExtra("notifConfirmTitle", notifConfirmTitle);
                    intent.putExtra("notifRejectTitle", notifRejectTitle);
                    intent.putExtra("notifConfirmDeepLink", notifConfirmDeepLink);
                    intent.putExtra("notifHasConfirm", notifHasConfirm);
                    intent.putExtra("notifHasReject", notifHasReject);
                    intent.putExtra("notifDuration", notifDuration);
                    intent.putExtra("notifExpireDate", notifExpireDate);
                    startActivity(intent);
                    // Finishing right after startActivity keeps the splash out of the back stack.
                    finish();
                } else {
                    showSOS();retryLayout.setVisibility(View.VISIBLE);
                    // Element 2 is the server message shown on failure.
                    final String resultd1 = menuResult.get(2);
                    AppUtils.showToast(context, resultd1);

                }
            } catch (Exception e) {
                // Handles short lists, failed casts and missing results by showing the generic
                // network message with retry.
                e.getMessage();
                e.printStackTrace();
                showSOS();retryLayout.setVisibility(View.VISIBLE);
                final String resultd1 = getString(R.string.network_failed);
                AppUtils.showToast(context, resultd1);
            }
        }
    }
    /**
     * Fetches the special service list in the background. Its only lasting effect is the
     * assignment to menuSpecialResult, which getServicesCustomTask later forwards.
     */
    public class getSpecialServicesCustomTask extends AsyncTask<Intent, Void, Void> {
        private getSpecialServicesCustomTask() {}

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = session.getString("cellphoneNumber");
            menuSpecialResult = session.api.getSpecialServices(cellphoneNumber, "android");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {

                if (menuSpecialResult.get(1).equals("false")) {
                    menuSpecialResult.size();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers the device and, on success, starts the config load. Its field initialisers run
     * when the task object is created, so wasSentReferralCode reflects the session at that moment.
     */
    public class pokeForUpdateProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String wasSentReferralCode = session.getString("wasSentReferralCode");
        public boolean isSentReferralCode = false;
        public String deviceId = "";

        private pokeForUpdateProfileCustomTask() {}

        @Override
        public void onPreExecute() {
            // ANDROID_ID is read on the main thread before the background call and passed to
            // registerDevice as the device identifier.
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            FileShareUtils.read("token");
            // The stored token is handed to the push SDK's registration. Any exception there is
            // swallowed, so device registration still goes ahead.
            String token = FileShareUtils.read("token");
            try{
                InTrackPush.registerPushToken(token, InTrack.PushProvider.FCM);
            }catch (Exception ex){
                String err = ex.getMessage();
            }
        }
        @Override
        public Void doInBackground(Intent... params) {
            // The referral code is sent only while wasSentReferralCode is "false" or empty; any
            // other stored value registers with null instead. isSentReferralCode records which
            // case ran so that onPostExecute can mark the code as sent.
            if (wasSentReferralCode.equals("false") ||
                    wasSentReferralCode.equals("") ||
                    wasSentReferralCode == null) {

                result = session.registerDevice(session.getString("cellphoneNumber"), App.APP_VERSION, session.getString("referralCode"), deviceId);
                isSentReferralCode = true;
            } else {

                result = session.registerDevice(session.getString("cellphoneNumber"), App.APP_VERSION,null,deviceId);
                isSentReferralCode = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (this.result.size() > 0) {
                // The list layout is the same as the profile call: element 0 is the code, element
                // 1 the error flag text and element 2 the message.
                if (!Boolean.parseBoolean(this.result.get(1))) {
                    // The referral flag is saved only after a successful send, so after a failed
                    // attempt the code is sent again on the next run.
                    if (isSentReferralCode) {
                        session.putString("wasSentReferralCode","true");
                    }
                    new getInitialConfigCustomTask().execute();

                } else {
                    // A referrer that is already in use also marks the code as sent, so later runs
                    // register without it.
                    if (this.result.get(0).equals("already_used_referrer")) {
                        if (isSentReferralCode) {
                            session.putString("wasSentReferralCode","true");
                        }
                    }

                    // For the codes "21" and "not_active_token", no message or retry controls
                    // appear and the chain stops here. Every other error shows the message at
                    // element 2.
                    if (!this.result.get(0).equals("21") &&
                            !this.result.get(0).equals("not_active_token")){
                        showSOS();retryLayout.setVisibility(View.VISIBLE);
                        AppUtils.showToast(context, this.result.get(2));
                    }
                }

            } else {
                showSOS();retryLayout.setVisibility(View.VISIBLE);
                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }

    }

    /**
     * Copies each config value from element 1 into the session. Addresses and keys go through
     * putSecret and everything else through putString. Some keys are stored under names that
     * differ from the requested ones: dotted names use underscores, and ocr_key is stored as
     * card_ocr_key, so code that reads these values must use the stored names.
     */
    public void setInitialParamsValues(List<getConfigPojo> result){
        session.putString("get_refresh_token_version",result.get(1).getGet_refresh_token_version());
        session.putString("token_expires_in",result.get(1).getToken_expires_in());
        session.putString("is_check_vpn",result.get(1).getIs_check_vpn());
        session.putString("currencyCode",result.get(1).getCurrencyCode());
        session.putString("wallet",result.get(1).getWallet());
        session.putString("typeCode",result.get(1).getTypeCode());
        session.putString("bizEmail",result.get(1).getBizEmail());
        session.putString("avand_business_id",result.get(1).getAvand_business_id());
        session.putSecret("card2CardAddress",result.get(1).getCard2CardAddress());
        session.putSecret("shaparakAddress",result.get(1).getShaparak_address());
        session.putString("card_to_card_other_limit",result.get(1).getCard_to_card_other_limit());
        session.putString("card_to_card_other_max",result.get(1).getCard_to_card_other_max());
        session.putString("card_to_card_pasargad_limit",result.get(1).getCard_to_card_pasargad_limit());
        session.putString("card_to_card_pasargad_max",result.get(1).getCard_to_card_pasargad_max());
        session.putString("paymentGateway",result.get(1).getPaymentGateway());
        session.putString("cashInDefaultAmounts",result.get(1).getCashInDefaultAmounts());
        session.putSecret("ipgAddress",result.get(1).getIpgAddress());
        session.putSecret("mpgAddress",result.get(1).getMpgAddress());
        session.putString("mpgMinAmount",result.get(1).getMpgMinAmount());
        session.putString("mehrBroker_is_off_cancel_order_service",result.get(1).getMehrBroker_is_off_cancel_order_service());
        session.putString("mehrBroker_max_percent_of_order",result.get(1).getMehrBroker_max_percent_of_order());
        session.putString("mehrBroker_is_off_delete",result.get(1).getMehrBroker_is_off_delete());
        session.putString("harimServiceEnabled",result.get(1).getHarimServiceEnabled());
        session.putString("charity_terminal_id",result.get(1).getCharity_terminal_id());
        session.putString("charity_instituted_id",result.get(1).getCharity_instituted_id());
        session.putSecret("download_address_site",result.get(1).getDownload_address_site());
        session.putSecret("download_address_google",result.get(1).getDownload_address_google());
        session.putSecret("download_address_bazar",result.get(1).getDownload_address_bazar());
        session.putSecret("download_address_mayket",result.get(1).getDownload_address_mayket());
        session.putSecret("download_address_charkhune",result.get(1).getDownload_address_charkhune());
        session.putString("paypod_tv",result.get(1).getPaypod_tv());
        session.putString("education_box_rules",result.get(1).getEducation_box_rules());
        session.putString("show_irantic_ticket_cancel_option",result.get(1).getShow_irantic_ticket_cancel_option());
        session.putString("ghabzino_inquiry_car_trafficFine_amount",result.get(1).getGhabzino_inquiry_car_trafficFine_amount());
        session.putString("maximum_amount_taxi_fare",result.get(1).getMaximum_amount_taxi_fare());
        session.putString("connectionTimeout",result.get(1).getConnectionTimeout());
        session.putString("sso_login",result.get(1).getSso_login());
        session.putString("complete_profile_guide",result.get(1).getComplete_profile_guide());
        session.putSecret("customer_club_address",result.get(1).getCustomer_club_address());
        session.putSecret("new_festival_address",result.get(1).getNew_festival_address());
        // Read later by the profile step to decide whether profile completion is mandatory.
        session.putString("complete_profile_type",result.get(1).getComplete_profile_type());
        session.putSecret("gata_address",result.get(1).getGata_address());
        session.putSecret("gata_key",result.get(1).getGata_key());
        session.putString("man_card_guide",result.get(1).getMan_card_guide());
        session.putString("citizen_card_guide",result.get(1).getCitizen_card_guide());
        session.putString("directdebit_enable",result.get(1).getDirectdebit_enable());
        session.putString("directdebit_enable_Violation",result.get(1).getDirectdebit_enable_Violation());
        session.putString("directdebit_enable_Irancell",result.get(1).getDirectdebit_enable_Irancell());
        session.putString("directdebit_enable_municipality",result.get(1).getDirectdebit_enable_municipality());
        session.putString("directdebit_enable_rightel",result.get(1).getDirectdebit_enable_rightel());
        session.putString("directdebit_enable_TC",result.get(1).getDirectdebit_enable_TC());
        session.putString("directdebit_enable_EL",result.get(1).getDirectdebit_enable_EL());
        session.putString("directdebit_enable_mci",result.get(1).getDirectdebit_enable_mci());
        session.putString("directdebit_enable_gaz",result.get(1).getDirectdebit_enable_gaz());
        session.putString("directdebit_enable_water",result.get(1).getDirectdebit_enable_water());
        session.putString("default_festival_banner",result.get(1).getDefault_festival_banner());
        session.putString("arpa_icon_enable",result.get(1).getArpa_icon_enable());
        session.putString("new_arpa_icon_enable",result.get(1).getNew_arpa_icon_enable());
        session.putSecret("card_ocr_key",result.get(1).getOcr_key());
        session.putString("shaparak_unitId",result.get(1).getShaparak_unitId());
        session.putString("terminal_bill",result.get(1).getTerminal_bill());
        session.putString("terminal_increase",result.get(1).getTerminal_increase());
        session.putString("call_for_help",result.get(1).getCall_for_help());
        session.putString("gifcode_message_sucess",result.get(1).getGifcode_message_sucess());
        session.putString("gifcode_image_sucess",result.get(1).getGifcode_image_sucess());
        // Started without waiting for it. The chain then continues with the version check, slider
        // ads and the profile task, and getServicesCustomTask forwards whatever menuSpecialResult
        // holds when it runs.
        new getSpecialServicesCustomTask().execute();

        //get new version api
        getNewVersion(RetrofitClient.getInstance().getMyApi());
    }

    /**
     * Entry point of the logged-in chain, used at startup and on retry. Once the masterKeyDone
     * preference is set, key setup is skipped and device registration starts directly.
     */
    private void checkConfig() {
        try {
            if (App.instance.preferences.getBoolean("masterKeyDone", false)) {
                new pokeForUpdateProfileCustomTask().execute();
            } else {
                getConfig();
            }
        } catch (Exception ex) {
            showNetworkErrorMessage("");
        }
    }

    /**
     * On success, the data returned by the callback is passed to sosKeyConfig as its cellphone
     * argument; on failure, the callback's message is shown with retry. The lambda returns null
     * because the callback type requires a return value.
     */
    private void getConfig() {
        try {
            ProfileApi.fetchConfig((isSuccess, message, data) -> {
                if (isSuccess) {
                    sosKeyConfig(data);
                } else {
                    showNetworkErrorMessage(message);
                }
                return null;
            });
        } catch (Exception ex) {
            showNetworkErrorMessage("");
        }
    }

    /**
     * A successful key registration sets masterKeyDone, so later checkConfig calls go straight to
     * device registration.
     */
    private void sosKeyConfig(String cellphone) {
        try {
            ProfileApi.registerSosKey(this, cellphone, (isSuccess, message) -> {
                if (isSuccess) {
                    App.instance.preferences.setBoolean("masterKeyDone", true);
                    new pokeForUpdateProfileCustomTask().execute();
                } else {
                    showNetworkErrorMessage(message);
                }
                return null;
            });
        } catch (Exception ex) {
            showNetworkErrorMessage("");
        }
    }

    /**
     * An empty message falls back to the generic network-failure string; any other text is shown
     * as it is.
     */
    private void showNetworkErrorMessage(String configJson) {
        showSOS();
        retryLayout.setVisibility(View.VISIBLE);
        if (configJson.equals("")) {
            AppUtils.showToast(context, getString(R.string.network_failed));
        } else {
            AppUtils.showToast(context, configJson);
        }
    }

    /**
     * The SOS panel appears only when the sosRegistered preference is set; an exception while
     * reading it leaves the panel hidden.
     */
    private void showSOS() {
        try {
            if (App.instance.preferences.getBoolean("sosRegistered", false)) {
                llSOS.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up every view that routing and the listeners use, applies the bold typeface and shows
     * the app version.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.BOLD, context);

        llSOS = findViewById(R.id.llSOS);
        btnSOS = findViewById(R.id.btnSOS);
        // btnSOS gets its own lambda listener instead of going through onClick.
        btnSOS.setOnClickListener(v -> sos());

        retryLayout = findViewById(R.id.retryLayout);
        portLayout = findViewById(R.id.portLayout);
        txtRetry = findViewById(R.id.txtRetry);
        txtRetry.setTypeface(tf);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_blue));
        imgPayPodLogo = findViewById(R.id.imgPayPodLogo);
        imgPasargadLogo = findViewById(R.id.imgPasargadLogo);
        imgPasargadLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_pasargad_logo));
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtAppVersion.setTypeface(tf);
        txtAppVersion.setText(App.APP_VERSION);
    }

    /**
     * Records that SOS was activated, opens the security-pass screen with activityName set to
     * "SOS", and closes the splash.
     */
    private void sos() {
        try {
            App.instance.preferences.setBoolean("sosActivated", true);
            Intent passwordActivityIntent = new Intent(context, SecurityPassActivity.class);
            passwordActivityIntent.putExtra("activityName", "SOS");
            startActivity(passwordActivityIntent);
            finish();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the splash when a started activity returns RESULT_OK or RESULT_CANCELED. Other result
     * codes, such as RESULT_FIRST_USER, leave it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Clicks while offline are ignored entirely, so the retry controls stay visible until the
     * network is available.
     */
    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(context, "")) return;
        int viewId = view.getId();
        if (viewId == R.id.btnRefresh || viewId == R.id.txtRetry) {
            // Both panels are hidden before checkConfig restarts the chain; a later failure shows
            // them again.
            llSOS.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            checkConfig();
        }
    }

    /**
     * Runs a series of root checks and returns true at the first one that hits. The order is known
     * packages, known paths and su, build properties, writable mounts, test-keys in Build.TAGS,
     * which su, the native check, and finally a magisk binary.
     */
    public boolean isRoot() {
        boolean rooted = false;

        RootPathChecker rootChecker = new RootPathChecker(context);

        /*****************Check If Package is There ************************************
         *****************************************************************************/
        List<String> packages = new ArrayList<>(Arrays.asList(RootConstants.ROOT_PACKAGES));
        // rooted starts false, so these or-assignments combine the first three checks ahead of a
        // single early return.
        rooted = rooted || rootChecker.hasRootPath(packages);

        /*****************Check If Binary is there ************************************
         *****************************************************************************/
        List<String> paths = new ArrayList<>();
        paths.addAll(Arrays.asList(RootConstants.ROOT_PATHS));

        rooted = rooted || rootChecker.hasRootPath(paths);
        rooted = rooted || RootPathChecker.isBinaryAvailable("su");
        if (rooted) {
            return true;
        }

        /******************** Check For RO Build Tag ********************************
         ******************************************************************************/

        HashMap<String, String> keys = new HashMap<>();
        // Each key maps to the value that counts as a hit: ro.debuggable set to 1 or ro.secure set
        // to 0.
        keys.put("ro.debuggable", "1");
        keys.put("ro.secure", "0");

        boolean found = false;
        String[] lines = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop");
            try {
                InputStream in = process.getInputStream();
                if (in != null) {
                    java.util.Scanner scanner = new java.util.Scanner(in);
                    try {
                        // The \A delimiter makes next() return the whole output as one token.
                        // Empty output throws NoSuchElementException, which is caught and leaves
                        // lines null, so this check finds nothing.
                        String input = scanner.useDelimiter("\\A").next();
                        lines = input.split("\n");
                    } finally {
                        scanner.close();
                    }
                }
            } finally {
                process.destroy();
            }

        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }

        if (lines != null) {
            for (String line : lines) {
                for (String key : keys.keySet()) {
                    // A line matches when it contains the key and the bracketed value. For
                    // example, "[ro.debuggable]: [1]" matches the first entry, while
                    // "[ro.debuggable]: [0]" does not.
                    if (line.contains(key) && line.contains("[" + keys.get(key) + "]")) {
                        RootLog.detected();
                        found = true;
                    }
                }
            }
        }
        if (found) {
            return true;
        }

        /*************************Check Mount Points*****************************
         *****************************************************************************/

        found = false;
        lines = null;

        try {
            Process process = Runtime.getRuntime().exec("mount");
            try {
                InputStream in = process.getInputStream();
                if (in != null) {
                    java.util.Scanner scanner = new java.util.Scanner(in);
                    try {
                        String input = scanner.useDelimiter("\\A").next();
                        lines = input.split("\n");
                    } finally {
                        scanner.close();
                    }
                }
            } finally {
                process.destroy();
            }

        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }

        if (lines != null) {
            for (String line : lines) {
                // Lines are split on single spaces, and lines with fewer than six fields are
                // logged and skipped.
                String[] fields = line.split(" ");
                if (fields.length < 6) {
                    RootLog.warn("Error formatting mount line: " + line);
                    continue;
                }
                // For example, "x on /system type ext4 (rw,seclabel)" gives fields[2] "/system"
                // and fields[5] "(rw,seclabel)". Stripping the parentheses and splitting finds
                // "rw", which counts only if "/system" equals, ignoring case, an entry of
                // RootConstants.FS_TYPES.
                String mountPoint = fields[2];
                String flags = fields[5];

                for (String fsType : RootConstants.FS_TYPES) {
                    if (mountPoint.equalsIgnoreCase(fsType)) {
                        flags = flags.replace("(", "").replace(")", "");
                        String[] flag = flags.split(",");
                        for (String f : flag) {
                            if (f.equalsIgnoreCase("rw")) {
                                RootLog.detected();
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (found) {
            return true;
        }

        /*************************Test Keys Present in Build.TAGS*****************************
         *****************************************************************************/

        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            // A Build.TAGS value containing test-keys marks a build signed with test keys.
            return true;
        }

        /*************************Test Boolean SuBinary Method*****************************
         *****************************************************************************/

        // Check For su Binary
        found = false;
        Process process = null;
        try {
            // Any output line from which su counts as found. Every error is swallowed so that the
            // finally block can still destroy the process.
            String[] command = {"which", "su"};
            process = Runtime.getRuntime().exec(command);

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // we just need to know if the buffer is readable, we can forget any of its contents
            if (in.readLine() != null) {
                found = true;
            }
        } catch (Throwable t) {
            // still need to catch to ensure process gets destroyed
        } finally {
            try {
                if (process != null)
                    process.destroy();
            } catch (Throwable t) {
                // ignore
            }
        }
        if (found) {
            return true;
        }

        /*************************Native su Check*****************************
         *****************************************************************************/

        new RootBeerNative();
        // If the native library did not load, the native check is skipped with a warning and only
        // the magisk check remains.
        if (!new RootBeerNative().wasNativeLibraryLoaded()) {
            RootLog.warn("We could not load the native library to test for root");
        } else {
            String[] searchPaths = RootConstants.getBinaryPaths();
            String[] suPaths = new String[searchPaths.length];
            for (int i = 0; i < searchPaths.length; i++) {
                // Appends "su" to each search path. For example, a search path "/system/bin/"
                // gives "/system/bin/su".
                suPaths[i] = DimensionUtils.concat(new StringBuilder(), searchPaths[i], "su");
            }
            RootBeerNative rootBeerNative = new RootBeerNative();
            try {
                rootBeerNative.setLogDebugMessages(rootChecker.loggingEnabled);
                // Any positive return from the native check counts as rooted; zero or less falls
                // through to the magisk check, as does an UnsatisfiedLinkError.
                if (rootBeerNative.checkForRoot(suPaths) > 0) {
                    return true;
                }
            } catch (UnsatisfiedLinkError e) {
                // native library not usable, treat as not rooted
            }
        }

        /*************************Check for Magisk Binary*****************************
         *****************************************************************************/
        return RootPathChecker.isBinaryAvailable("magisk");
    }


    /**
     * Fetches slider ads for a fixed placement using the stored access token and rebuilds
     * sliderValues. A successful response, an error response, a failure and an exception all
     * continue to the profile task.
     */
    public void getSliderAdvertise(Api api) {
        try {
            final Call<SliderAdvertiseResponse.Response> call = api.getSliderAdvertise(
                    session.getSecret("access_token"),
                    "advertise-paypod");
            call.enqueue(new Callback<SliderAdvertiseResponse.Response>() {
                @Override
                public void onResponse(Call<SliderAdvertiseResponse.Response> call, final Response<SliderAdvertiseResponse.Response> response) {
                    // Clearing first means a retry never adds to the sliders from an earlier
                    // attempt, and an error response leaves the list empty.
                    sliderValues.clear();

                    if(response.isSuccessful() && !response.body().isHasError() && response.body().getData().getSliders().size() > 0){

                        for(int i=0; i < response.body().getData().getSliders().size(); i++){

                            // Each slider is read by index through StringHelper.getItem on the
                            // response body and copied into a new SlidersList.
                            sliderId = ((SlidersList) StringHelper.getItem(response.body(),i)).getSliderId();
                            createDate = ((SlidersList) StringHelper.getItem(response.body(),i)).getCreateDate();
                            backgroundColor = ((SlidersList) StringHelper.getItem(response.body(),i)).getBackgroundColor();
                            imageUrl =((SlidersList) StringHelper.getItem(response.body(),i)).getImageUrl();
                            typeCode = ((SlidersList) StringHelper.getItem(response.body(),i)).getTypeCode();
                            typeTitle =((SlidersList) StringHelper.getItem(response.body(),i)).getTypeTitle();
                            order =((SlidersList) StringHelper.getItem(response.body(),i)).getOrder();
                            sliderTitle =((SlidersList) StringHelper.getItem(response.body(),i)).getTitle();
                            link =((SlidersList) StringHelper.getItem(response.body(),i)).getLink();
                            deeplink =((SlidersList) StringHelper.getItem(response.body(),i)).getDeepLink();

                            SlidersList slidersList = new SlidersList(
                                    sliderId,
                                    createDate,
                                    backgroundColor,
                                    imageUrl,
                                    typeCode,
                                    typeTitle,
                                    order,
                                    sliderTitle,
                                    link,
                                    deeplink
                            );
                            sliderValues.add(slidersList);
                        }
                    }

                    // Runs after every response, whatever its content.
                    new getInitialUserProfileCustomTask().execute();
                }

                @Override
                public void onFailure(Call<SliderAdvertiseResponse.Response> call, final Throwable e) {
                    AppUtils.showToast(context, e.getMessage());
                    new getInitialUserProfileCustomTask().execute();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            new getInitialUserProfileCustomTask().execute();
        }
    }


    /**
     * Fetches notifications for the stored cellphone number and copies the first entry into the
     * notif fields that getServicesCustomTask forwards. Each outcome then continues with
     * getNewVersion.
     */
    public void getNotification(Api api) {
        try {
            final HashMap<String, String> jsonObject = new HashMap<>();
            jsonObject.put("userName", session.getString("cellphoneNumber"));
            final Call<NotificationResponse.Response> call = api.getNotification(
                    session.getSecret("access_token"),
                    jsonObject);

            okhttp3.Response rawResponse = call.execute().raw();
            jsonObject.toString();
            call.enqueue(new Callback<NotificationResponse.Response>() {
                @Override
                public void onResponse(Call<NotificationResponse.Response> call, final Response<NotificationResponse.Response> response) {
                    if (response.isSuccessful() && !response.body().isHasError()) {
                        // Only element 0 of the list is used; an empty list leaves the defaults in
                        // place.
                        if (response.body().getData().size() > 0) {
                            notifTitle = response.body().getData().get(0).getTitle();
                            notifBody = response.body().getData().get(0).getBody();
                            notifConfirmTitle = response.body().getData().get(0).getConfirmTitle();
                            notifRejectTitle = response.body().getData().get(0).getRejectTitle();
                            notifConfirmDeepLink = response.body().getData().get(0).getConfirmDeepLink();
                            notifHasConfirm = response.body().getData().get(0).isHasConfirm();
                            notifHasReject = response.body().getData().get(0).isHasReject();
                            notifDuration = response.body().getData().get(0).getDuration();
                            notifExpireDate = response.body().getData().get(0).getExpireDate();
                        }
                    }
                    getNewVersion(api);
                }

                @Override
                public void onFailure(Call<NotificationResponse.Response> call, final Throwable e) {
                    AppUtils.showToast(context, e.getMessage());
                    getNewVersion(api);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            getNewVersion(api);
        }
    }

    /**
     * Posts userName, appVersion and osType "ANDROID" as a JSON body with the stored access token,
     * then records the update information. It continues to getSliderAdvertise whether the call
     * succeeds, fails or throws.
     */
    public void getNewVersion(Api api) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", session.getString("cellphoneNumber"));
            jsonObject.put("appVersion", App.APP_VERSION);
            jsonObject.put("osType", "ANDROID");
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            final Call<NewVersionResponse.Response> newVersionCall = api.getNewVersion(
                    session.getSecret("access_token"),
                    body
            );
            newVersionCall.enqueue(new Callback<NewVersionResponse.Response>() {
                @Override
                public void onResponse(Call<NewVersionResponse.Response> call, Response<NewVersionResponse.Response> response) {
                    Objects.toString(response);
                    response.isSuccessful();
                    Objects.toString(response.body());
                    if (response.body() != null) Objects.toString(response.body().getData());
                    // Only a successful response without an error flag updates the fields;
                    // otherwise they keep their current values, which are null and false on a
                    // first run.
                    if (response.isSuccessful() && !response.body().isHasError()) {
                        appNewVersion = response.body().getData().getLatestVersion().getVersion();
                        appNewFeatures = response.body().getData().getLatestVersion().getFeatures();
                        isUpdateNeeded = response.body().getData().isUpdateNeeded();
                        // The static flags make the update state, including whether the update is
                        // forced, readable outside this activity.
                        AppUpdateFlags.updateNeeded = response.body().getData().isUpdateNeeded();
                        AppUpdateFlags.forceUpdate = response.body().getData().isForceUpdate();
                    }
                    getSliderAdvertise(api);
                }

                @Override
                public void onFailure(Call<NewVersionResponse.Response> call, Throwable e) {
                    AppUtils.showToast(context, e.getMessage());
                    getSliderAdvertise(api);
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
            getSliderAdvertise(api);
        }
    }

    /**
     * Builds an intent for this activity with the given string under the "data" extra; the caller
     * starts it.
     */
    public static Intent start(Context context, String data) {
        return new Intent(context, SplashScreenActivity.class).putExtra("data", data);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending RegisterActivity navigation so it cannot fire after the activity is
        // gone; passing null removes every callback and message on this handler.
        navigateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
