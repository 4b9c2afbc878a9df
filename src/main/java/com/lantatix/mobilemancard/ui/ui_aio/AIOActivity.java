/*
 * Runs one of two server flows when the user taps the voucher entry or the internet-TV entry. Both
 * flows first refresh the access token. The voucher flow then fetches a price and opens
 * SelectPaymentTypeActivity; the TV flow checks the user, adding or logging them in as needed,
 * resolves a channel and a playback URL, and opens AIOStreamActivity. Each step is an AsyncTask
 * that makes its call in doInBackground and starts the next task from onPostExecute on the main
 * thread, so the steps run one after another. Steps pass data through the shared User key/value
 * store and static Config fields, and share one progress dialog. Each onPreExecute stores a
 * request digest before its call runs; failures end in a toast or in unsuccessfulMessageScreen,
 * chosen by the returned error code.
 */
package com.lantatix.mobilemancard.ui.ui_aio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ChannelsRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.AIOVoucherTypeListInfoAdaptor;
import com.lantatix.mobilemancard.model.ChannelListInfoAdaptor;
import com.lantatix.mobilemancard.services.RESTAPI;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static com.lantatix.mobilemancard.config.Config.appVersion;
import static com.lantatix.mobilemancard.config.Config.audioFormats;
import static com.lantatix.mobilemancard.config.Config.deviceName;
import static com.lantatix.mobilemancard.config.Config.externalToken;
import static com.lantatix.mobilemancard.config.Config.password;
import static com.lantatix.mobilemancard.config.Config.persistent;
import static com.lantatix.mobilemancard.config.Config.pictureTypes;
import static com.lantatix.mobilemancard.config.Config.protocols;
import static com.lantatix.mobilemancard.config.Config.username;
import static com.lantatix.mobilemancard.config.Definitions.checkingInternetConnection;
import static com.lantatix.mobilemancard.config.Definitions.getDeviceName;
import static com.lantatix.mobilemancard.config.Definitions.getTypeface;
import static com.lantatix.mobilemancard.config.Definitions.showToast;
import static com.lantatix.mobilemancard.config.Digest.calculatingTheAPIDigest;
import static com.lantatix.mobilemancard.config.MessageScreen.unsuccessfulMessageScreen;

/**
 * Activity that handles taps on four of its views through its own onClick, and starts every server
 * flow from there. The nested task classes read and write its fields directly, and onPostExecute
 * runs on the main thread, so those fields are touched only from that thread.
 */
public class AIOActivity extends AppCompatActivity implements View.OnClickListener {

    ListView voucherTypeListView, channelListView;
    /**
     * Static, so it refers to the button of whichever instance ran initViews most recently; it
     * starts with the down-arrow background.
     */
    public static Button btnOpenCloseAIOVoucher;
    RelativeLayout voucherTypeLayout, voucherTypeListViewLayout;
    /**
     * Overlay whose background initViews makes partly opaque. It is made visible just before an
     * error screen or the payment screen is opened. Like the button, it is static and tracks the
     * latest instance.
     */
    public static View transparentLayout;
    Vector<String> items = new Vector<>();
    TextView noVoucherTypeText, noChannelListText, internetTvText, voucherText;
    /**
     * One dialog shared by every task. A task opens it only when the field is null, and a path
     * that ends a flow dismisses it and sets the field back to null, so the next flow creates a
     * new one instead of reusing a dismissed dialog.
     */
    CustomProgressDialog progressDialog;
    RESTAPI restApi = new RESTAPI();
    /**
     * Singleton string key/value store that the tasks use to pass data to each other: tokens,
     * sessionId, profileGuid, channelId, digests and the AIOUserLogin flag, which is stored as the
     * text "true" or "false".
     */
    User user = User.getInstance();
    /**
     * Set to this activity in onCreate; the tasks use it for toasts and dialogs and cast it back
     * to Activity for unsuccessfulMessageScreen.
     */
    Context context;
    /**
     * to check if the vocuher type list is requesed to be shown
     */
    boolean voucherListRequested = false;
    /**
     * to chech the visibility of voucher type list
     */
    boolean voucherTypeListVisible = false;
    /**
     * to check the refresh token process can be end with a call to get the AIO price
     */
    boolean priceFlow = false;
    /**
     * to check the refresh token process can be end with a call to check the existence of a user
     */
    boolean userExistFlow = false;
    /**
     * Channel picked by getCurrentChannelCustomTask from index 3 of its reply; getUrlCustomTask
     * reads it in both onPreExecute and doInBackground. Empty until a channel reply arrives.
     */
    String channelId = "";

    /**
     * Assigned in onCreate, so it holds the most recently created instance of this screen.
     */
    public static Activity aioActivity;

    /**
     * Step that follows getPlatformInformationCustomTask in the login chain. It asks for the
     * profile list with the locale and the session id from login, keeps only the first GUID as
     * profileGuid, and then starts profilesGetCustomTask.
     */
    private class profilesListCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> profileGuids = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intents) {
            profileGuids = restApi.profilesList(user.getValue("aio_locale"),
                    user.getValue("sessionId"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The digest input is the locale followed directly by the session id, with no
            // separator. It is computed here, on the main thread, before doInBackground sends the
            // same two values.
            String hashedData = user.getValue("aio_locale") + user.getValue("sessionId");
            user.setValue("profilesListDigest", calculatingTheAPIDigest(user.getValue("aio_profilesListAddress"), hashedData));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // With a reply of [g1, g2], g1 becomes profileGuid and g2 is dropped. An empty
                // reply makes get(0) throw, and the catch below then closes the dialog and shows
                // the exception text.
                user.setValue("profileGuid", profileGuids.get(0));
                new profilesGetCustomTask().execute();
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in profilesList: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Step after profilesListCustomTask. It requests the current profile using locale, sessionId
     * and the profileGuid just stored, then hands on to getCurrentChannelCustomTask.
     */
    private class profilesGetCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> profileResponse = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intents) {
            //to get current profile info
            profileResponse = restApi.profilesGet(user.getValue("aio_locale"),
                    user.getValue("sessionId"), user.getValue("profileGuid"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The digest covers locale, profileGuid and sessionId joined in that order. Changing
            // the order or the values changes the digest.
            String hashedData = user.getValue("aio_locale") + user.getValue("profileGuid") + user.getValue("sessionId");
            String call_profilesGet_Digest = calculatingTheAPIDigest(user.getValue("aio_profilesGetAddress"), hashedData);
            user.setValue("profilesGetDigest", call_profilesGet_Digest);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Channel lookup is the last step before the URL request. From here the login
                // chain joins the same path that isUserExistCustomTask takes when the user is
                // already logged in.
                new getCurrentChannelCustomTask().execute();
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in profilesGet: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Step after a successful login. It fetches two ping repeat bounds for the locale and app
     * version, then starts profilesListCustomTask.
     */
    private class getPlatformInformationCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> platformInfo = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intents) {
            platformInfo = restApi.getPlatformInformation(user.getValue("aio_locale"), appVersion);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Overwrites the shared Config.appVersion before doInBackground reads it. The request
            // and the digest below therefore both use this value, and the digest input is the
            // version text followed by the locale.
            appVersion = String.valueOf(80);
            String validJson = appVersion + user.getValue("aio_locale");
            user.setValue("getPlatformInformationDigest", calculatingTheAPIDigest(user.getValue("aio_getPlatformInformationAddress"), validJson));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Only a reply of exactly two entries counts as success: index 0 becomes
                // pingRepeatFrom and index 1 becomes pingRepeatTo. Any other size shows the entry
                // at index 2. If such a reply has fewer than three entries, get(2) throws, and the
                // catch shows the exception toast instead.
                if (platformInfo.size() == 2) {
                    user.setValue("pingRepeatFrom", platformInfo.get(0));
                    user.setValue("pingRepeatTo", platformInfo.get(1));
                    //to get user profileGuid
                    new profilesListCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showToast(context, platformInfo.get(2));
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in getPlatformInformation: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Logs in with the phone-derived username and the current access token as external token. On
     * success it stores the session id and starts the platform-information step. It is reached
     * after a new subscriber is added, after a user-exist check while not logged in, and after a
     * URL request reports an expired session.
     */
    private class loginCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> loginResult = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intents) {
            loginResult = restApi.login(deviceName, user.getValue("aio_locale"), password, username, persistent, externalToken);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Opens the dialog only when no earlier step left one showing, so a single dialog
            // covers the whole chain.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // Drops the first character of the stored phone number and prefixes "98". For example,
            // "0123" gives "98123". An empty number makes substring(1, 0) throw here, outside any
            // try block.
            username = "98" + user.getValue("cellphoneNumber").substring(1, user.getValue("cellphoneNumber").length());
            password = "";
            // These Config statics are set in onPreExecute, which runs before doInBackground reads
            // them, so the request carries exactly the values hashed below.
            externalToken = user.getValue("access_token");
            deviceName = getDeviceName();
            // The values are joined as deviceName, externalToken, locale, password, persistent,
            // username, which is alphabetical by name; persistent is added through string
            // conversion. Any change in order or value gives a different digest.
            String hashedData = deviceName + externalToken + user.getValue("aio_locale") + password + persistent + username;
            String call_Login_Digest = calculatingTheAPIDigest(user.getValue("aio_loginAddress"), hashedData);
            user.setValue("loginDigest", call_Login_Digest);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Any non-empty reply counts as success. Its first entry becomes the sessionId
                // that the profile and URL tasks send later, and AIOUserLogin is set so that
                // isUserExistCustomTask can skip login next time.
                if (loginResult.size() > 0) {
                    user.setValue("AIOUserLogin", "true");
                    user.setValue("sessionId", loginResult.get(0));
                    //to get platform information
                    new getPlatformInformationCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showToast(context, "خطایی رخ داده است.");
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in login: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * First step of both flows. It refreshes the OAuth-style tokens for the stored phone number,
     * then starts either the price task or the user-exist task, depending on the flag that onClick
     * set.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> tokenResult = new ArrayList<>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... intents) {
            // The reply is read by position: index 1 is the error flag, and indexes 3, 4 and 6
            // hold the new access token, expiry and refresh token.
            tokenResult = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Only an index 1 equal to "false", in any case, is treated as success. Any other
                // value, or a reply too short to reach index 6, ends the flow with the same
                // server-error toast; the short reply reaches it through the catch.
                if (tokenResult.get(1).equalsIgnoreCase("false")) {
                    //SUCCESS
                    user.setValue("access_token", tokenResult.get(3));
                    user.setValue("expires_in", tokenResult.get(4));
                    user.setValue("refresh_token", tokenResult.get(6));

                    // onPostExecute runs on the main thread, so this Handler is bound to the main
                    // looper and the next task is executed from that thread 2000 ms later.
                    // priceFlow is tested first, so it would win if both flags were set; with
                    // neither set, nothing is started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (priceFlow) {
                                new getAIOPriceCustomTask().execute();
                            } else if (userExistFlow) {
                                new isUserExistCustomTask().execute();
                            }
                        }
                    }, 2000);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showToast(context, "خطا در ارتباط با سرور");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                showToast(context, "خطا در ارتباط با سرور");
            }
        }

        @Override
        protected void onPreExecute() {
            // Both flows enter here, so this is where the dialog for the whole chain is normally
            // created.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }
    }

    /**
     * Asks which channel the phone number should use. It then either requests the playback URL,
     * adds the user as a subscriber, or shows an error screen. Reply layout: index 0 code, 1
     * activation flag, 2 message, 3 channel id.
     */
    private class getCurrentChannelCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> currentChannel = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            currentChannel = user.getCurrentChannelAIO(user.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (currentChannel.size() > 0) {
                    //SUCCESS
                    boolean isNeedServiceActivation = Boolean.parseBoolean(currentChannel.get(1));

                    if (!isNeedServiceActivation) {
                        channelId = currentChannel.get(3);
                        user.setValue("channelId", channelId);
                        new getUrlCustomTask().execute();
                    } else {
                        // Shows an error screen unless the code is "aio.user_not_exist" or index 2
                        // holds the fixed Persian message; either of those leads to
                        // addNewSubscriberCustomTask instead. The size check keeps get(2) from
                        // running on a two-entry reply. For example, ["aio.user_not_exist","true"]
                        // adds a subscriber, and ["not_found_wallet","true","m"] opens the
                        // userNotFound screen with message m.
                        if (!currentChannel.get(0).equalsIgnoreCase("aio.user_not_exist") &&
                                !(currentChannel.size() > 2 && currentChannel.get(2).equalsIgnoreCase("کاربری با این مشخصات در سامانه آیو یافت نشد"))) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // The overlay is shown before the message screen opens. The dialog was
                            // closed just above because this path ends the flow.
                            transparentLayout.setVisibility(View.VISIBLE);
                            // The code picks the screen type: "podNotComplete" for an incomplete
                            // profile, "userNotFound" for the four user or wallet codes, and an
                            // empty type otherwise. Each branch passes the message at index 2 and
                            // applies the same slide-up transition.
                            if (currentChannel.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), currentChannel.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (currentChannel.get(0).equalsIgnoreCase("not_found_user") || currentChannel.get(0).equalsIgnoreCase("not_found_wallet") ||
                                    currentChannel.get(0).equalsIgnoreCase("not_matched_token_username") || currentChannel.get(0).equalsIgnoreCase("inactiveted_user")) {
                                unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                        getString(R.string.error), currentChannel.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), currentChannel.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } else {
                            //to add new subscriber
                            new addNewSubscriberCustomTask().execute();
                        }
                    }
                } else {
                    // An empty reply ends the flow with the dialog closed and no message shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in getCurrentChannelList: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers the phone number as a new subscriber and then logs in. onPreExecute is empty
     * because an earlier step in the chain has already opened the dialog.
     */
    private class addNewSubscriberCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> subscriberResult = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            subscriberResult = user.addNewSubscriberAIO(user.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (subscriberResult.size() > 0) {
                    //SUCCESS
                    boolean isNeedServiceActivation = Boolean.parseBoolean(subscriberResult.get(0));

                    if (!isNeedServiceActivation) {
                        new loginCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        showToast(context, "خطایی رخ داده است. مجددا تلاش کنید.");
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showToast(context, "خطایی رخ داده است.");
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in login: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step of the TV flow, run after the token refresh. It checks whether the phone number
     * is known to the service and then logs in, looks up the channel, adds a subscriber, or shows
     * an error screen, following the same rules as the channel task.
     */
    private class isUserExistCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> userExistResult = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            userExistResult = user.isUserExistAIo(user.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (userExistResult.size() > 0) {
                    //SUCCESS
                    boolean isNeedServiceActivation = Boolean.parseBoolean(userExistResult.get(1));

                    // When no activation is needed, the stored AIOUserLogin decides the path. Any
                    // value but "true" runs the full login chain, which also ends in
                    // getCurrentChannelCustomTask; "true" goes straight there with the stored
                    // session.
                    if (!isNeedServiceActivation) {
                        //to check user login
                        if (!Boolean.parseBoolean(user.getValue("AIOUserLogin")))
                            new loginCustomTask().execute();
                        else
                            new getCurrentChannelCustomTask().execute();
                    } else {
                        // Same test as in getCurrentChannelCustomTask: the "aio.user_not_exist"
                        // code or the fixed Persian message at index 2 leads to adding a
                        // subscriber, and any other code opens an error screen.
                        if (!userExistResult.get(0).equalsIgnoreCase("aio.user_not_exist") &&
                                !(userExistResult.size() > 2 && userExistResult.get(2).equalsIgnoreCase("کاربری با این مشخصات در سامانه آیو یافت نشد"))) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            if (userExistResult.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), userExistResult.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (userExistResult.get(0).equalsIgnoreCase("not_found_user") || userExistResult.get(0).equalsIgnoreCase("not_found_wallet") ||
                                    userExistResult.get(0).equalsIgnoreCase("not_matched_token_username") || userExistResult.get(0).equalsIgnoreCase("inactiveted_user")) {
                                unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                        getString(R.string.error), userExistResult.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), userExistResult.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } else {
                            //to add new subscriber
                            new addNewSubscriberCustomTask().execute();
                        }
                    }
                } else {
                    // An empty reply ends the flow with a generic toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showToast(context, "خطایی رخ داده است.");
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in login: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step of the voucher flow. It gets the price for the phone number and opens the
     * payment screen with the amount and product name. Reply layout: index 0 code, 1 error flag, 2
     * message, 3 amount, 4 product name.
     */
    private class getAIOPriceCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> priceResult = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            priceResult = user.getAIOPrice(user.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The dialog is closed before any branch because every outcome below ends the
                // flow.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // At least two entries are needed so that index 1 can be read; shorter replies
                // give the network-failure toast.
                if (priceResult.size() > 1) {
                    //SUCCESS
                    transparentLayout.setVisibility(View.VISIBLE);

                    // Success when index 1 is "false". For example, [c, "false", m, "50000", "P"]
                    // passes invoiceAmount "50000" and productName "P". productId and productPrice
                    // are sent empty, and originActivity carries this screen's name.
                    if (priceResult.get(1).equalsIgnoreCase("false")) {
                        //to navigate to invoice screen
                        String originActivity = "AIOActivity";

                        Intent intent = new Intent(context, SelectPaymentTypeActivity.class);
                        intent.putExtra("productId", "");
                        intent.putExtra("productPrice", "");
                        intent.putExtra("productName", priceResult.get(4));
                        intent.putExtra("invoiceAmount", priceResult.get(3));
                        intent.putExtra("originActivity", originActivity);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (priceResult.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                            unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), priceResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (priceResult.get(0).equalsIgnoreCase("not_found_user") || priceResult.get(0).equalsIgnoreCase("not_found_wallet") ||
                                priceResult.get(0).equalsIgnoreCase("not_matched_token_username") || priceResult.get(0).equalsIgnoreCase("inactiveted_user")) {
                            unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                    getString(R.string.error), priceResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), priceResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // A reply with zero or one entries is reported as a network failure.
                    showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                showToast(context, getString(R.string.network_failed));
            }
        }
    }

    private class getAIOVoucherTypeCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> voucherTypeResult = new ArrayList<>(), pendingVoucherParts = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            voucherTypeResult = user.getAIOVoucherType(user.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            voucherTypeListView = findViewById(R.id.aioVoucherTypeListView);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (voucherTypeResult.size() > 1) {
                    //SUCCESS
                    if (voucherTypeResult.get(1).equalsIgnoreCase("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        noVoucherTypeText.setVisibility(View.INVISIBLE);
                        voucherTypeListView.setAdapter(null);

                        items.clear();
                        if (voucherTypeResult.size() > 3) {
                            // every four consecutive values after the header make up one voucher type row
                            for (int i = 3; i < voucherTypeResult.size(); i++) {
                                if (pendingVoucherParts.size() < 4) {
                                    pendingVoucherParts.add(voucherTypeResult.get(i));

                                    if (pendingVoucherParts.size() == 4) {
                                        items.add(pendingVoucherParts.get(0) + " - " + pendingVoucherParts.get(1) + " - " +
                                                pendingVoucherParts.get(2) + " - " + pendingVoucherParts.get(3));
                                        pendingVoucherParts.clear();
                                    }
                                }
                            }

                            if (items.size() > 0) {
                                updateAIOVoucherTypeList();
                                voucherTypeListViewLayout.setVisibility(View.VISIBLE);
                                voucherTypeListVisible = true;
                            } else {
                                noVoucherTypeText.setVisibility(View.VISIBLE);
                                voucherTypeListView.setAdapter(null);
                            }
                        } else {
                            noVoucherTypeText.setVisibility(View.VISIBLE);
                            voucherTypeListView.setAdapter(null);
                        }
                    } else {
                        if (voucherTypeResult.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                            unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), voucherTypeResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (voucherTypeResult.get(0).equalsIgnoreCase("not_found_user") || voucherTypeResult.get(0).equalsIgnoreCase("not_found_wallet") ||
                                voucherTypeResult.get(0).equalsIgnoreCase("not_matched_token_username") || voucherTypeResult.get(0).equalsIgnoreCase("inactiveted_user")) {
                            unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                    getString(R.string.error), voucherTypeResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), voucherTypeResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Last step of the TV flow. It requests a playback URL for the chosen channel and opens
     * AIOStreamActivity, or it logs in again when the session has expired.
     */
    private class getUrlCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> urls = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            urls = restApi.getUrl(user.getValue("aio_channelType"), user.getValue("aio_playbackType"),
                    channelId, user.getValue("aio_locale"), user.getValue("sessionId"),
                    user.getValue("profileGuid"), audioFormats, pictureTypes, protocols);
            return null;
        }

        @Override
        protected void onPreExecute() {
            String channelType = user.getValue("aio_channelType");
            String playbackType = user.getValue("aio_playbackType");
            String profileGuid = user.getValue("profileGuid");
            String sessionId = user.getValue("sessionId");
            String locale = user.getValue("aio_locale");
            // Builds the request JSON by hand. It reads exactly audioFormats[0..2],
            // pictureTypes[0..3] and protocols[0..4], so those arrays must hold at least 3, 4 and
            // 5 entries, or this line throws outside any try. The values are inserted without
            // escaping, and the key order is fixed.
            String validJson = "{\"audioFormats\":[\"" + audioFormats[0] + "\",\"" + audioFormats[1] +
                    "\",\"" + audioFormats[2] + "\"],\"locale\":\"" + locale + "\",\"pictureTypes\":[\"" +
                    pictureTypes[0] + "\",\"" + pictureTypes[1] + "\",\"" + pictureTypes[2] + "\",\"" +
                    pictureTypes[3] + "\"],\"profileGuid\":\"" + profileGuid + "\",\"protocols\":[\"" +
                    protocols[0] + "\",\"" + protocols[1] + "\",\"" + protocols[2] + "\",\"" + protocols[3] +
                    "\",\"" + protocols[4] + "\"],\"sessionId\":\"" + sessionId +
                    "\",\"channelId\":\"" + channelId + "\",\"channelType\":\"" + channelType +
                    "\",\"playbackType\":\"" + playbackType + "\"}";
            // The same string is both stored and hashed, so the digest matches the body text byte
            // for byte.
            user.setValue("validJson", validJson);
            user.setValue("getUrlDigest", calculatingTheAPIDigest(user.getValue("aio_getUrlAddress"), validJson));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Reply sizes: one entry is the URL, two entries are an error code and message,
                // and any other size gets a generic toast.
                if (urls.size() == 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    String url = urls.get(0);
                    user.setValue("url", url);
                    // The URL is stored under "url" before AIOStreamActivity starts.
                    context.startActivity(new Intent(context, AIOStreamActivity.class));
                } else if (urls.size() == 2) {
                    // Cleared on every error reply, so the next user-exist check runs a fresh
                    // login instead of reusing the stored session.
                    user.setValue("AIOUserLogin", "false");
                    // Code "26" or the text "Session expired" (any case) triggers a new login.
                    // That login goes through platform info, profiles and channel lookup, and
                    // arrives back here with a new sessionId while the dialog stays open. Other
                    // errors show the server's message.
                    if (urls.get(0).equalsIgnoreCase("26") || urls.get(1).equalsIgnoreCase("Session expired")) {
                        new loginCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        showToast(context, urls.get(1));
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(context, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in profilesGet: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class channelListCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> response = new ArrayList<>();
        List<String> pendingParts = new ArrayList<>();
        ArrayList<ChannelsRecord> records = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intents) {
            response = restApi.channelList(user.getValue("aio_locale"), user.getValue("aio_type"), user.getValue("sessionId"),
                    user.getValue("profileGuidu"), audioFormats, pictureTypes, protocols);
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            channelListView = findViewById(R.id.channelListView);
            String locale = user.getValue("aio_locale");
            String profileGuid = user.getValue("profileGuid");
            String sessionId = user.getValue("sessionId");
            String type = user.getValue("aio_type");

            String validJson = "{\"audioFormats\":[\"" + audioFormats[0] + "\",\"" + audioFormats[1] +
                    "\",\"" + audioFormats[2] + "\"],\"locale\":\"" + locale +
                    "\",\"pictureTypes\":[\"" + pictureTypes[0] + "\",\"" + pictureTypes[1] +
                    "\",\"" + pictureTypes[2] + "\",\"" + pictureTypes[3] +
                    "\"],\"profileGuid\":\"" + profileGuid + "\",\"protocols\":[\"" + protocols[0] +
                    "\",\"" + protocols[1] + "\",\"" + protocols[2] + "\",\"" + protocols[3] +
                    "\",\"" + protocols[4] + "\"],\"sessionId\":\"" + sessionId + "\",\"type\":\"" + type + "\"}";
            user.setValue("validJson", validJson);

            String call_channelList_address = user.getValue("aio_channelListAddress");
            String hashedData = validJson;
            String call_channelList_Digest = calculatingTheAPIDigest(call_channelList_address, hashedData);
            user.setValue("channelListDigest", call_channelList_Digest);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                noChannelListText.setVisibility(View.INVISIBLE);
                channelListView.setAdapter(null);
                items.clear();
                if (response.size() > 0) {
                    if (response.size() == 2) {
                        user.setValue("AIOUserLogin", "false");
                        if (response.get(0).equalsIgnoreCase("26") || response.get(1).equalsIgnoreCase("Session expired")) {
                            new loginCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            showToast(context, response.get(1));
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        user.setValue("AIOUserLogin", "true");
                        for (int i = 0; i < response.size(); i++) {
                            if (pendingParts.size() < 2) {
                                pendingParts.add(response.get(i));

                                if (pendingParts.size() == 2) {
                                    ChannelsRecord record = new ChannelsRecord();
                                    record.id = pendingParts.get(0);
                                    record.title = pendingParts.get(1);
                                    records.add(record);
                                    pendingParts.clear();
                                }
                            }
                        }
                        for (int i = 0; i < records.size(); i++) {
                            ChannelsRecord item = records.get(i);
                            items.add(item.id + " - " + item.title);
                        }
                        updateList();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    noChannelListText.setVisibility(View.VISIBLE);
                    channelListView.setAdapter(null);
                }
            } catch (Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in channelList: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showAIOVoucherTypeList() {
        if (!voucherTypeListVisible) {
            userExistFlow = false;
            voucherListRequested = true;
            new getRefreshTokenCustomTask().execute();
        } else {
            btnOpenCloseAIOVoucher.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            items.clear();
            voucherTypeListView.setAdapter(null);
            voucherTypeListViewLayout.setVisibility(View.GONE);
            voucherTypeListVisible = false;
        }
    }

    private void updateAIOVoucherTypeList() {
        AIOVoucherTypeListInfoAdaptor adaptor = new AIOVoucherTypeListInfoAdaptor(this, this, items);
        voucherTypeListView.setAdapter(adaptor);
    }

    private void updateList() {
        ChannelListInfoAdaptor adaptor = new ChannelListInfoAdaptor(this, items);
        channelListView.setAdapter(adaptor);
    }

    /**
     * Looks up the views, sets icons and typefaces, and makes the overlay partly opaque. It must
     * run after setContentView, and after context is assigned because most calls here use context.
     */
    void initViews() {
        Typeface typeface = getTypeface(context, 0);

        btnOpenCloseAIOVoucher = findViewById(R.id.btnOpenCloseAIOVoucher);
        // Initial collapsed-state arrow.
        btnOpenCloseAIOVoucher.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

        noVoucherTypeText = findViewById(R.id.txtNoAIOVoucherTypeExists);
        noChannelListText = findViewById(R.id.txtNoChannelListExists);

        internetTvText = findViewById(R.id.txtAIOInternetTV);
        // The drawable is passed in the third, right-hand slot of
        // setCompoundDrawablesWithIntrinsicBounds, so the icon is drawn after the text at its own
        // size.
        internetTvText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.aio_internet_tv), null);
        voucherText = findViewById(R.id.txtAIOVoucher);
        voucherText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.aio_voucher), null);

        voucherText.setTypeface(typeface, Typeface.BOLD);
        internetTvText.setTypeface(typeface, Typeface.BOLD);
        noVoucherTypeText.setTypeface(typeface);
        noChannelListText.setTypeface(typeface);

        voucherTypeLayout = findViewById(R.id.aioVoucherTypeLayout);
        voucherTypeListViewLayout = findViewById(R.id.aioVoucherTypeListViewLayout);

        transparentLayout = findViewById(R.id.transparentLayout);
        // Drawable alpha runs from 0 to 255, so 200 is about 78% opaque. The layout must declare a
        // background, or getBackground() returns null and this call throws.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Taps do nothing while checkingInternetConnection reports no connection. Each accepted tap
     * starts a new token-refresh chain, so tapping again before a flow finishes starts a second
     * chain that shares the same dialog field.
     */
    @Override
    public void onClick(View v) {
        if (checkingInternetConnection(context)) {
            switch (v.getId()) {
                case R.id.aioVoucherTypeLayout:
                case R.id.txtAIOVoucher:
                case R.id.btnOpenCloseAIOVoucher:
                    // Both flags are set on every tap so that a flag left by the previous tap
                    // cannot steer the branch taken after the token refresh.
                    userExistFlow = false;
                    priceFlow = true;
                    //to get access token data
                    new getRefreshTokenCustomTask().execute();
                    break;
                case R.id.txtAIOInternetTV:
                    // The internet-TV entry selects the user-exist branch in
                    // getRefreshTokenCustomTask.
                    userExistFlow = true;
                    priceFlow = false;
                    //to get access token data
                    new getRefreshTokenCustomTask().execute();
                    break;
            }
        }
    }

    /**
     * Sets up the layout, the back navigation, the toolbar and the tap listeners. The order
     * matters: the content view comes before any findViewById, and initViews comes before the
     * listeners are attached to the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aio);
        // Must be assigned before initViews and before any task runs, since both use context.
        context = this;
        aioActivity = this;
        Toolbar toolbarMenu = findViewById(R.id.toolbar);

        Button btnMenu = findViewById(R.id.rightMenu);
        btnMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (btnMenu != null) {
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The whole right-menu area also acts as a back button, not just the button inside it.
        LinearLayout rightMenuLayout = findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // setSupportActionBar must come first; before it, getSupportActionBar() returns null.
        setSupportActionBar(toolbarMenu);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews();

        //setting onclick on the views
        internetTvText.setOnClickListener(this);
        voucherText.setOnClickListener(this);
        btnOpenCloseAIOVoucher.setOnClickListener(this);
        // All four views share this activity's onClick; three of them lead to the voucher flow.
        voucherTypeLayout.setOnClickListener(this);
    }

    /**
     * The toolbar title's typeface is applied again each time the screen comes back to the
     * foreground, not only once at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Typeface typeface = getTypeface(context, 0);
        TextView tvToolbar = findViewById(R.id.txtToolbarText);
        tvToolbar.setTypeface(typeface, Typeface.BOLD);
    }
}
