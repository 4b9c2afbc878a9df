/*
 * Runs two flows from one screen, each a chain of AsyncTasks in which each task's onPostExecute
 * starts the next on the main thread. Every click first refreshes the token and then loads a fixed
 * set of config keys into SessionStore. The stream controls then fetch a price and open
 * PaymentActivity. The voucher control checks the subscription, adds a subscriber if needed, logs
 * in, loads platform info and profiles, finds the current channel and requests a playback URL for
 * AIOStreamActivity. Tasks share state through SessionStore keys and the outer fields for request
 * flags, retry flag, channel id and the single loading dialog.
 */
package com.lantatix.mobilemancard.ui.aio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.lantatix.mobilemancard.services.RESTAPI;
import com.lantatix.mobilemancard.services.getConfigPojo;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.Config;
import common.AppUtils;
import com.lantatix.mobilemancard.config.Digest;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

/**
 * One onClick serves all four clickable views; the nested task classes are inner classes so they
 * can read and write this activity's fields and call startActivity, finish and
 * overridePendingTransition.
 */
public class AIOActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and assigned in initViews. The tasks make transparentLayout visible before showing an
     * error screen or opening payment, and onResume hides it again.
     */
    public static Button btnOpenCloseAIOVoucher;
    public static View transparentLayout;
    /**
     * onClick sets exactly one of these two to true before starting RefreshTokenTask. ConfigTask
     * reads them to pick the next task, checking streamRequested first, and the delayed runnable
     * in RefreshTokenTask needs one of them, or tokenRetry, before it starts ConfigTask.
     */
    public boolean streamRequested, voucherRequested;
    public Typeface typeface;
    public TextView voucherTextView, streamTextView, titleTextView, subtitleTextView;
    public Context context;
    /**
     * Shared by every task. A null value means no dialog is showing. RefreshTokenTask,
     * CurrentChannelTask and LoginTask create one only when it is null, so a chain keeps a single
     * dialog. Each branch that ends a chain dismisses it and sets it back to null so that the next
     * click creates a fresh one.
     */
    public CustomProgressDialog loadingDialog;
    public RelativeLayout openLayout;
    public RESTAPI aioService = RESTAPI.getInstance();
    public SessionStore sessionStore = SessionStore.getInstance();
    List<String> results = new Vector<>();
    public static Activity activity;
    /**
     * Empty until CurrentChannelTask stores index 3 of its reply here. StreamUrlTask reads it both
     * for the JSON body and for the getUrl call.
     */
    public String channelId = "";
    /**
     * Set to true only by ConfigTask when the server answers not_active_token. Nothing in this
     * class sets it back to false.
     */
    public boolean tokenRetry = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aio);

        // Every task uses this field for its dialog, toasts, string resources and intents.
        context = this;
        // The static activity is passed to ShowErrorMessage by the tasks below.
        activity = this;
        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        Button buttonBack = (Button) findViewById(R.id.btnBackToolbar);
        // The back button is given the forward-arrow drawable, and both it and the surrounding
        // layout call onBackPressed.
        buttonBack.setBackground( ContextCompat.getDrawable(context, R.drawable.ic_arrow_forward_white) );
        if (buttonBack != null) {
            buttonBack.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // back pressed
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layoutBackToolbar);
        // The whole back layout is clickable as well, so a tap near the arrow but outside the
        // button still goes back.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews();               // bind views and set fonts
        // Must run after initViews, because it uses the view fields that initViews assigns. If it
        // ran first, those fields would still be null.
        setListeners();

    }


    /**
     * Routes the voucher text, stream text, logo button and open layout to this activity's
     * onClick, where the view id picks the flow.
     */
    private void setListeners() {

        voucherTextView.setOnClickListener(this);
        streamTextView.setOnClickListener(this);
        btnOpenCloseAIOVoucher.setOnClickListener(this);
        openLayout.setOnClickListener(this);

    }

    // Initialize view, set fonts and ...
    public void initViews() {

        // Index 0 selects the font that is applied to every text view here and again in onResume.
        typeface = AppUtils.getTypeface(context, 0);

        btnOpenCloseAIOVoucher = findViewById(R.id.btnOpenCloseAIO);
        // The logo button, the stream text view and the open layout all start the stream flow in
        // onClick.
        btnOpenCloseAIOVoucher.setBackground(ContextCompat.getDrawable(context, R.drawable.aio_logo_get_voucher_or_stream));

        voucherTextView = findViewById(R.id.vodlayout_text_view_voucher);
        voucherTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.drawable.ic_get_voucher), null);
        voucherTextView.setTypeface(typeface, Typeface.BOLD);

        streamTextView = findViewById(R.id.vodlayout_text_view_stream);
        streamTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.drawable.ic_stream), null);
        streamTextView.setTypeface(typeface, Typeface.BOLD);

        titleTextView = findViewById(R.id.tv_aio_getvodofferwall_title);
        titleTextView.setTypeface(typeface);

        subtitleTextView = findViewById(R.id.tv_aio_getvodofferwall_subtitle);
        subtitleTextView.setTypeface(typeface);

        openLayout = findViewById(R.id.layoutGetVod);
        // closeLayout is looked up but no listener is attached to it here.
        RelativeLayout closeLayout = findViewById(R.id.layoutCloseVOD);
        transparentLayout = findViewById(R.id.transparent_layout_aio_offerwall);

        // An alpha of 200 out of 255 makes the overlay's background about 78% opaque. The overlay
        // stays hidden until a task shows it.
        transparentLayout.getBackground().setAlpha(200);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the dim overlay each time the screen returns, for example after the payment or
        // error screen that a task opened, so the normal layout shows again.
        transparentLayout.setVisibility(View.GONE);

        // The close label is styled on each resume, not in initViews, using the typeface already
        // loaded there.
        TextView textViewCloseAIOVOD = findViewById(R.id.textViewCloseAIO);
        textViewCloseAIOVOD.setTypeface(typeface, Typeface.BOLD);

    }

    // Start the voucher or stream flow, beginning with a token refresh
    @Override
    public void onClick(View v) {

        // If the connectivity check fails, no task starts and both request flags keep their
        // previous values.
        if ( !AppUtils.checkingInternetConnection(context) ) {
            return;
        }

        // The voucher text sets voucherRequested. The other three ids all set streamRequested. The
        // flags are set before the task starts, because ConfigTask reads them later.
        switch (v.getId()) {
            case R.id.vodlayout_text_view_voucher:
                voucherRequested = true;
                streamRequested = false;
                // Refresh token
                new RefreshTokenTask().execute();
                break;

            case R.id.layoutGetVod:
            case R.id.vodlayout_text_view_stream:
            case R.id.btnOpenCloseAIO:
                voucherRequested = false;
                streamRequested = true;
                // Refresh token
                new RefreshTokenTask().execute();
                break;
        }

    }


    // Refresh token inside (asynctask)
    @SuppressLint("StaticFieldLeak")
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from getRefreshToken: index 0 error code, 1 error flag ("false" on success), 2
         * message, 3 access token, 4 expires_in, 6 refresh token.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // Creates and shows the dialog only when none exists. A retry started by ConfigTask
            // finds the existing dialog still open and reuses it.
            if (loadingDialog==null) {
                loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loadingDialog.show();
            }

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Runs off the main thread, using the stored phone number and the encoded refresh
            // token.
            results = sessionStore.getRefreshToken(
                    sessionStore.getValue("cellphoneNumber"),
                    sessionStore.getValueEncoded("refresh_token"));

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // Success is the exact string "false" at index 1. A reply with fewer than seven
                // entries throws IndexOutOfBoundsException part way through, which the catch below
                // turns into a toast. For example, with five entries the access token and
                // expires_in are saved before get(6) fails.
                if (results.get(1).equals("false")) {

                    // Save tokens in sessionStore for connect to server properly
                    sessionStore.setValueEncoded("access_token", results.get(3));
                    sessionStore.setValue("expires_in", results.get(4));
                    // The new refresh token replaces the old one, so the next refresh uses this
                    // value.
                    sessionStore.setValueEncoded("refresh_token", results.get(6));
                    // The Handler is created on the main thread inside onPostExecute, so the
                    // runnable also runs there 2000 ms later, where starting ConfigTask is
                    // allowed.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tokenRetry || streamRequested || voucherRequested) {
                                new ConfigTask().execute();
                            }
                        }
                    }, 2000);

                // Don't have valid response from server
                } else {
                    // If refresh token is unauthorized
                    if (results.get(0).equals("pod.invalid_grant")) {
                        // On an invalid grant the stored login flag is cleared, the dialog is
                        // closed, RegisterActivity opens and this activity finishes. The toast
                        // then shows the server's message from index 2.
                        sessionStore.setValue("haveBeenLoggedInBefore", "false");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, results.get(2));
                    } else {
                        // Any other server error
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Any other error code only closes the dialog and shows a fixed error
                        // text. No retry is started.
                        AppUtils.showToast(context, "خطا در ارتباط با سرور");

                    }
                }
            }

            // Detect error
            catch (Exception error) {
                // Catches any failure above, including short replies and a null list, and closes
                // the dialog the same way as the error branches.
                error.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");

            }

        }

    }


    // Load aio config (asynctask)
    @SuppressLint("StaticFieldLeak")
    public class ConfigTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from getConfig: entry 0 carries getHasError and getCode, entry 1 carries the
         * config values, entry 2 carries the error message.
         */
        public List<getConfigPojo> configEntries = new ArrayList<>();
        public String configKeys = "";

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // Seventeen comma-separated key names, built before doInBackground reads them.
            // onPostExecute saves each value under the same name, so adding a key here needs a
            // matching setValue line below.
            configKeys = "aioVoucher,"
                    + "aio_loginAddress,"
                    + "aio_type,"
                    + "aio_apiVersion,"
                    + "aio_playbackType,"
                    + "aio_format,"
                    + "aio_getUrlAddress,"
                    + "aio_channelListAddress,"
                    + "aio_profilesListAddress,"
                    + "aio_channelType,"
                    + "aio_getPlatformInformationAddress,"
                    + "aio_apiSecret,"
                    + "aio_locale,"
                    + "aio_clientID,"
                    + "aio_address,"
                    + "aio_profilesGetAddress,"
                    + "aio_pingAddress";


        }

        // Do in background asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Requests the listed keys for the stored phone number, off the main thread.
            configEntries = sessionStore.getConfig(sessionStore.getValue("cellphoneNumber"), configKeys);
            return null;

        }

        //After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {
                // An empty list means no usable reply. It skips to the response_error toast.
                if (configEntries.size() > 0) {
                    if (!configEntries.get(0).getHasError()) {

                        // Copies each value from entry 1 into SessionStore under its key name.
                        // LoginTask, PlatformInformationTask, ProfilesListTask, ProfilesGetTask
                        // and StreamUrlTask later read the addresses, locale, channel type and
                        // playback type from there.
                        sessionStore.setValue( "aioVoucher", configEntries.get(1).getAioVoucher() );
                        sessionStore.setValue( "aio_loginAddress", configEntries.get(1).getAio_loginAddress() );
                        sessionStore.setValue( "aio_type", configEntries.get(1).getAio_type() );
                        sessionStore.setValue( "aio_apiVersion", configEntries.get(1).getAio_apiVersion() );
                        sessionStore.setValue( "aio_playbackType", configEntries.get(1).getAio_playbackType() );
                        sessionStore.setValue( "aio_format", configEntries.get(1).getAio_format() );
                        sessionStore.setValue( "aio_getUrlAddress", configEntries.get(1).getAio_getUrlAddress() );
                        sessionStore.setValue( "aio_channelListAddress", configEntries.get(1).getAio_channelListAddress() );
                        sessionStore.setValue( "aio_profilesListAddress", configEntries.get(1).getAio_profilesListAddress() );
                        sessionStore.setValue( "aio_channelType", configEntries.get(1).getAio_channelType() );
                        sessionStore.setValue( "aio_getPlatformInformationAddress", configEntries.get(1).getAio_getPlatformInformationAddress() );
                        sessionStore.setValue( "aio_apiSecret", configEntries.get(1).getAio_apiSecret() );
                        sessionStore.setValue( "aio_locale", configEntries.get(1).getAio_locale() );
                        sessionStore.setValue( "aio_clientID", configEntries.get(1).getAio_clientID() );
                        sessionStore.setValue( "aio_address", configEntries.get(1).getAio_address() );
                        sessionStore.setValue( "aio_profilesGetAddress", configEntries.get(1).getAio_profilesGetAddress() );
                        sessionStore.setValue( "aio_pingAddress", configEntries.get(1).getAio_pingAddress() );

                        // Continue with the requested flow
                        if (streamRequested) {
                            new AIOPriceTask().execute();
                        } else if (voucherRequested) {
                            new UserExistTask().execute();
                        }


                    }

                    // response good but have error state
                    else {

                        // For not_active_token, tokenRetry is set and a new refresh-then-config
                        // round begins with the dialog still open. Any other code ends the chain
                        // with entry 2's message.
                        if (configEntries.get(0).getCode().equals("not_active_token")) {

                            tokenRetry = true;
                            // Refresh token
                            new RefreshTokenTask().execute();

                        } else {

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // A reply without an entry at index 2 throws here, and the catch shows
                            // response_error instead.
                            AppUtils.showToast(context, configEntries.get(2).getMessage());

                        }
                    }
                } else {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.response_error));

                }
                // Detect error
            } catch (Exception error) {
                error.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.response_error));
            }
        }
    }


    // check user subscription in aio
    @SuppressLint("StaticFieldLeak")
    public class UserExistTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from isUserExistAIo: index 0 code, 1 error flag, 2 message.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Checks the subscription for the stored phone number, off the main thread.
            results = sessionStore.isUserExistAIo(
                    sessionStore.getValue("cellphoneNumber"));

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (results.size() > 0) {

                    // good response
                    if (!Boolean.parseBoolean(results.get(1))) {

                        // If the stored AIOUserLogin value is not "true", LoginTask runs first.
                        // Otherwise the chain goes straight to CurrentChannelTask with the
                        // sessionId and profileGuid that are already stored.
                        if (!Boolean.parseBoolean(sessionStore.getValue("AIOUserLogin"))) {

                            new LoginTask().execute();
                        }
                        else {
                            new CurrentChannelTask().execute();
                        }

                    } else {

                        // user is not registered in aio yet
                        if (results.get(0).equals("aio.user_not_exist") ||
                                (results.size() > 2 && results.get(2).equals("کاربری با این مشخصات در سامانه آیو یافت نشد"))) {
                            // A new subscriber is added, and AddSubscriberTask then logs in, so
                            // the chain rejoins the login path.
                            new AddSubscriberTask().execute();
                        }
                        // response with error
                        else {

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            // The overlay is shown before ShowErrorMessage or the generic screen
                            // opens, and onResume hides it when the user returns.
                            transparentLayout.setVisibility(View.VISIBLE);

                            boolean showMessage = false;

                            showMessage = ShowErrorMessage.ShowErrorMessage(activity, context, results);

                            // The generic unsuccessful screen appears only when ShowErrorMessage
                            // has not already handled this result.
                            if(!showMessage){
                                // The generic screen shows the server message from index 2 and
                                // slides in from the left.
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.payment), results.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }

                        }

                    }

                    // empty response
                } else {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // An empty reply ends the chain with a fixed error toast.
                    AppUtils.showToast(context, "خطایی رخ داده است.");

                }

            }
            // Exception
            catch (Exception error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                error.printStackTrace();
                // Any exception in the branches above, such as a missing index, ends up here. The
                // dialog is closed and the exception message is shown in a long toast.
                Toast.makeText(context, "exception in login: " + error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

    }

    // add subscriber to aio
    @SuppressLint("StaticFieldLeak")
    public class AddSubscriberTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from addNewSubscriberAIO: index 1 is the error flag.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Registers the stored phone number, off the main thread.
            results = sessionStore.addNewSubscriberAIO(
                    sessionStore.getValue("cellphoneNumber"));

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (results.size() > 0) {

                    // good response
                    if (!Boolean.parseBoolean(results.get(1))) {

                        new LoginTask().execute();

                    } else {

                        // response with error
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // A reported error ends the chain with a fixed retry message.
                        AppUtils.showToast(context, "خطایی رخ داده است. مجددا تلاش کنید.");

                    }

                    // empty response
                } else {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, "خطایی رخ داده است.");

                }

            }
            // Exception
            catch (Exception error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                error.printStackTrace();
                // The same exception handling as UserExistTask: the dialog is closed and the
                // message is shown in a long toast.
                Toast.makeText(context, "exception in login: " + error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

    }

    // get aio subscription price
    @SuppressLint("StaticFieldLeak")
    public class AIOPriceTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from getAIOPrice: index 1 error flag, 2 message, 3 invoice amount, 4 product name.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Looks up the price for the stored phone number, off the main thread.
            results = sessionStore.getAIOPrice(sessionStore.getValue("cellphoneNumber"));

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // The dialog is closed first, because every outcome below leaves the loading
                // state: the payment screen, an error screen or a toast.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // At least two entries are needed to read the flag. The payment branch also reads
                // indices 3 and 4, so a shorter success reply throws and ends in the catch.
                if (results.size()>1) {
                    transparentLayout.setVisibility(View.VISIBLE);

                    if(results.get(1).equals("false")){

                        // go to payment
                        Intent intent = new Intent(context, PaymentActivity.class);
                        // originActivity tells PaymentActivity where the request came from.
                        // Product id and price are sent empty, and BUNDLE is an empty Bundle.
                        intent.putExtra("originActivity", "AIOActivity");
                        intent.putExtra("productId", "");
                        intent.putExtra("productPrice", "");
                        intent.putExtra("productName", results.get(4));
                        // Parsed as an int, so "150000" becomes 150000. A non-numeric value throws
                        // NumberFormatException before startActivity and ends in the
                        // response_error toast.
                        intent.putExtra("invoiceAmount", Integer.parseInt( results.get(3) ));
                        intent.putExtra("BUNDLE", new Bundle());
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
                        
                    } else {
                        boolean showMessage = false;

                        // Only when ShowErrorMessage reports that it did not handle the reply does
                        // the generic unsuccessful screen open, with index 2 as its message.
                        showMessage = ShowErrorMessage.ShowErrorMessage(activity, context, results);

                        if(!showMessage){
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.payment), results.get(2));
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                    }


                }
                else{
                    AppUtils.showToast(context, getString(R.string.response_error));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.response_error));
            }

        }

    }

    // get the user's current aio channel
    @SuppressLint("StaticFieldLeak")
    public class CurrentChannelTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from getCurrentChannelAIO: index 0 code, 1 error flag, 2 message, 3 channel id.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // This task can be reached by way of ProfilesGetTask after a login, or directly from
            // UserExistTask, so the dialog is created only if no earlier step left one open.
            if (loadingDialog==null)
            {
                loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loadingDialog.show();
            }

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            results = sessionStore.getCurrentChannelAIO(
                    sessionStore.getValue("cellphoneNumber"));

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (results.size() > 0) {

                    // Here "true" at index 1 means an error. A user-not-found error goes back to
                    // AddSubscriberTask, which then logs in, and the chain returns here. Other
                    // errors show the overlay and an error screen.
                    if (Boolean.parseBoolean(results.get(1))) {

                        if (!results.get(0).equals("aio.user_not_exist") &&
                                !(results.size() > 2 && results.get(2).equals("کاربری با این مشخصات در سامانه آیو یافت نشد"))) {

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            boolean showMessage = false;

                            showMessage = ShowErrorMessage.ShowErrorMessage(activity, context, results);

                            if(!showMessage){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.payment), results.get(2));
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            }

                        } else {
                            new AddSubscriberTask().execute();
                        }
                    } else {
                        // On success the channel id from index 3 is kept both in the field and in
                        // SessionStore before StreamUrlTask reads it.
                        channelId = results.get(3);
                        sessionStore.setValue("channelId", channelId);

                        new StreamUrlTask().execute();

                    }
                }
                else{
                    // An empty reply closes the dialog and shows no message.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Exceptions, such as a missing index 3 on success, close the dialog and show the
                // exception message.
                Toast.makeText(context, "exception in getCurrentChannelList: " + e.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

    }

    // login to aio application
    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from login: index 0 is the session id.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // Creates the dialog only if the chain has none open, for example on the retry that
            // StreamUrlTask starts after an expired session.
            if (loadingDialog==null) {
                loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loadingDialog.show();
            }

            // The stored number loses its first character and gains a "98" prefix. For example,
            // "09001112233" becomes "989001112233".
            Config.username = "98" + sessionStore.getValue("cellphoneNumber").substring(1, sessionStore.getValue("cellphoneNumber").length());
            Config.password = "";
            // The access token saved by RefreshTokenTask is sent as the external token, with an
            // empty password.
            Config.externalToken = sessionStore.getValueEncoded("access_token");
            Config.deviceName = AppUtils.getDeviceName();

            // The digest input is the login address plus deviceName, externalToken, locale,
            // password, persistent and username, concatenated in that order. It is stored under
            // loginDigest before doInBackground runs, the same pattern the later tasks use for
            // their own digests.
            sessionStore.setValue("loginDigest", Digest.calculatingTheAPIDigest(sessionStore.getValue("aio_loginAddress"), Config.deviceName + Config.externalToken + sessionStore.getValue("aio_locale") + Config.password + Config.persistent + Config.username));

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Sends the same Config values that went into the digest, so the digest and the
            // request agree.
            results = aioService.login(Config.deviceName,
                    sessionStore.getValue("aio_locale"),
                    Config.password,
                    Config.username,
                    Config.persistent,
                    Config.externalToken);

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // Any non-empty reply counts as success. AIOUserLogin is set to "true" so that a
                // later UserExistTask skips login and reuses the sessionId stored here.
                if (results.size() > 0) {

                    sessionStore.setValue("AIOUserLogin", "true");
                    sessionStore.setValue("sessionId", results.get(0));

                    new PlatformInformationTask().execute();

                }

                else {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, "خطایی رخ داده است.");

                }

            }

            catch (Exception error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                error.printStackTrace();
                Toast.makeText( context, "exception in login: " + error.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    //get getPlatformInformation after login
    @SuppressLint("StaticFieldLeak")
    public class PlatformInformationTask extends AsyncTask<Intent, Void, Void> {

        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // The same fixed app version goes into both the digest and the request below.
            Config.appVersion = String.valueOf(116);

            // The digest covers the platform-information address followed by appVersion and
            // locale, and is stored before the request runs.
            sessionStore.setValue("getPlatformInformationDigest", Digest.calculatingTheAPIDigest(sessionStore.getValue("aio_getPlatformInformationAddress"), Config.appVersion + sessionStore.getValue("aio_locale")));

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Requests platform information for the stored locale and the app version, off the
            // main thread.
            results = aioService.getPlatformInformation(sessionStore.getValue("aio_locale"), Config.appVersion);

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // Only a reply of exactly two entries counts as success, and it is stored as the
                // ping range. Any other size shows index 2 as the message, and a reply with fewer
                // than three entries throws into the catch instead.
                if (results.size() == 2) {
                    sessionStore.setValue("pingRepeatFrom", results.get(0));
                    sessionStore.setValue("pingRepeatTo", results.get(1));

                    new ProfilesListTask().execute();

                } else {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, results.get(2));

                }

            } catch (Exception error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;

                }

                error.printStackTrace();
                Toast.makeText( context, "exception in getPlatformInformation: " + error.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    // get the profile list and keep the first profileGuid
    @SuppressLint("StaticFieldLeak")
    public class ProfilesListTask extends AsyncTask<Intent, Void, Void> {

        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // The digest covers the profiles-list address followed by locale and sessionId, the
            // same values sent in the request.
            sessionStore.setValue("profilesListDigest", Digest.calculatingTheAPIDigest(sessionStore.getValue("aio_profilesListAddress"), sessionStore.getValue("aio_locale") + sessionStore.getValue("sessionId")));

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // Uses the sessionId that LoginTask stored.
            results = aioService.profilesList(sessionStore.getValue("aio_locale"), sessionStore.getValue("sessionId"));

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {
                // Keeps the first profile guid. An empty list throws IndexOutOfBoundsException and
                // ends the chain in the catch.
                sessionStore.setValue("profileGuid", results.get(0));

                new ProfilesGetTask().execute();

            }

            catch (Exception error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                error.printStackTrace();
                Toast.makeText( context, "exception in profilesList: " + error.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    // get the selected profile
    @SuppressLint("StaticFieldLeak")
    public class ProfilesGetTask extends AsyncTask<Intent, Void, Void> {

        List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // The digest covers the profiles-get address followed by locale, profileGuid and
            // sessionId, in that order.
            sessionStore.setValue("profilesGetDigest", Digest.calculatingTheAPIDigest(sessionStore.getValue("aio_profilesGetAddress"), sessionStore.getValue("aio_locale") + sessionStore.getValue("profileGuid") + sessionStore.getValue("sessionId")));

        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

            // The reply is not kept. onPostExecute moves on to CurrentChannelTask whatever
            // profilesGet returned.
            aioService.profilesGet(sessionStore.getValue("aio_locale"), sessionStore.getValue("sessionId"), sessionStore.getValue("profileGuid"));

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // Rejoins the channel lookup, which then leads to the stream URL request.
                new CurrentChannelTask().execute();

            } catch (Exception error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {

                    loadingDialog.dismiss();
                    loadingDialog = null;

                }

                error.printStackTrace();
                Toast.makeText( context, "exception in profilesGet: " + error.getMessage(), Toast.LENGTH_LONG ).show();

        }
    }

    }

    // URL for play
    @SuppressLint("StaticFieldLeak")
    public class StreamUrlTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Reply from getUrl: one entry is the playback URL, two entries are an error code and a
         * message.
         */
        public List<String> results = new ArrayList<>();

        // Before execute asynctask
        @Override
        public void onPreExecute() {

            // request body for the stream url
            String validJson = "{\"audioFormats\":[\""
                    + Config.audioFormats[0]
                    + "\",\""
                    + Config.audioFormats[1]
                    + "\",\""
                    + Config.audioFormats[2]
                    + "\"],"

                    + "\"locale\":\""
                    + sessionStore.getValue("aio_locale")
                    + "\","

                    + "\"pictureTypes\":[\""
                    + Config.pictureTypes[0]
                    + "\",\""
                    + Config.pictureTypes[1]
                    + "\",\""
                    + Config.pictureTypes[2]
                    + "\",\""
                    + Config.pictureTypes[3]
                    + "\"],"
                    + "\"profileGuid\":\""
                    + sessionStore.getValue("profileGuid")
                    + "\","

                    + "\"protocols\":[\""
                    + Config.protocols[0]
                    + "\",\""
                    + Config.protocols[1]
                    + "\",\""
                    + Config.protocols[2]
                    + "\",\""
                    + Config.protocols[3]
                    + "\",\""
                    + Config.protocols[4]
                    + "\"],"

                    + "\"sessionId\":\""
                    + sessionStore.getValue("sessionId")
                    + "\","

                    + "\"channelId\":\""
                    + channelId
                    + "\","

                    + "\"channelType\":\""
                    + sessionStore.getValue("aio_channelType")
                    + "\","

                    + "\"playbackType\":\""
                    + sessionStore.getValue("aio_playbackType")
                    + "\"}";

            // The JSON body is built by string concatenation from the first three audioFormats,
            // four pictureTypes and five protocols in Config, so those arrays must hold at least
            // that many entries or onPreExecute throws.
            sessionStore.setValue("validJson", validJson);
            // The digest covers the getUrl address and this exact JSON string, so the key order
            // and spacing above affect the stored digest.
            sessionStore.setValue("getUrlDigest", Digest.calculatingTheAPIDigest(sessionStore.getValue("aio_getUrlAddress"), validJson));
        }

        // Execute asynctask
        @Override
        public Void doInBackground(Intent... params) {

             // Sends the same channel, locale, session, profile and Config arrays that were
             // written into the JSON body.
             results = aioService.getUrl(
                     sessionStore.getValue("aio_channelType"),
                     sessionStore.getValue("aio_playbackType"),
                     channelId,
                     sessionStore.getValue("aio_locale"),
                     sessionStore.getValue("sessionId"),
                     sessionStore.getValue("profileGuid"),
                    Config.audioFormats,
                    Config.pictureTypes,
                     Config.protocols);

            return null;

        }

        // After execute asynctask
        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // The reply size chooses the outcome: one entry is a URL, two entries are an error
                // code and a message, and any other size shows a generic toast.
                if (results.size()==1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    String url = results.get(0);
                    sessionStore.setValue("url",url);
                    // The URL is handed over through the SessionStore key "url", not as an intent
                    // extra, and the dialog is already closed at this point.
                    context.startActivity(new Intent( context, AIOStreamActivity.class ) );
                }

                else if (results.size()==2) {

                    // Any two-entry reply clears the login flag, so a later voucher click logs in
                    // again instead of reusing the session.
                    sessionStore.setValue("AIOUserLogin", "false");

                    // If the code is "26" or the message is "Session expired", the chain logs in
                    // again and comes back through platform info, profiles and channel to this
                    // task with a new sessionId.
                    if(results.get(0).equals("26") || results.get(1).equals("Session expired")){
                        new LoginTask().execute();
                    }
                    else{
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Any other two-entry error closes the dialog and shows the server message
                        // from index 1.
                        AppUtils.showToast(context, results.get(1));
                    }
                }
                else{
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Toast.makeText( context, "خطایی رخ داده است", Toast.LENGTH_SHORT ).show();
                }

            } catch (Exception e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                e.printStackTrace();
                // Exceptions in any branch above close the dialog and show the exception message
                // in a long toast.
                Toast.makeText( context, "exception in profilesGet: " + e.getMessage(), Toast.LENGTH_LONG ).show();
            }
        }

    }



}
