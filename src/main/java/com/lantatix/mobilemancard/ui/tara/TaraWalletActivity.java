/*
 * Shows the user's wallet accounts as swipeable pages and launches the barcode, acceptor-list and
 * transaction-list screens for whichever page is selected. On creation it posts the cellphone
 * number from the shared session to a REST endpoint, turns the returned accounts into the values
 * list and binds that list to the pager. The page index kept in taraWalletPosition selects the
 * account used by every later action, so the list and that index must stay in step. A single
 * progressDialog field is shared by all requests: it is created only when null and reset to null
 * on dismissal. Two background tasks fetch accounts and recent transactions from a SOAP service
 * instead, using the same list, dialog and error screens.
 */
package com.lantatix.mobilemancard.ui.tara;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TaraWalletAccountDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TaraWalletAccountInfoAdapter;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletAcceptorResponse;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletMerchantList;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorConfig;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;

/**
 * Activity that owns the account pager and routes the screen's button and text taps through
 * onClick or through the per-button touch listeners set up in onCreate.
 */
public class TaraWalletActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by all requests; null means no dialog is showing, and every dismissal sets it back to
     * null so the next request can create a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public Typeface tf, tf_bold;
    public Activity activity;
    public Context context;
    public TextView txtTaraWalletPurchaseList, txtTaraWalletIncreaseCredit, txtTaraWalletP2P;
    public ViewPager viewPager;
    public CircleIndicator indicator;
    /**
     * Accounts shown in the pager, one page per entry, indexed by taraWalletPosition; filled by
     * getWalletAccount, getBundleExtras or the taraWalletAccount task.
     */
    public ArrayList<TaraWalletAccountDataItem> values = new ArrayList<>();
    public RealtimeBlurView transparentLayout;
    /**
     * String settings that generateTaraWalletBarcode parses; they are set only in getBundleExtras,
     * so they stay null until it runs.
     */
    public String channelCode, totpTimeToLive, totpWindowSize, productId;
    /**
     * Process-wide session singleton holding stored values, tokens and a context reference that
     * this screen sets on create and clears on destroy.
     */
    public SessionStore userSession = SessionStore.instance;
    public int pagesCount = 0;
    public Button btnTaraWalletAcceptor, btnTaraWalletBarcode;
    public LinearLayout taraWalletIncreaseCreditLayout, taraWalletP2PLayout;
    public ShowErrorMessage showErrorMessage;
    /**
     * Index of the current pager page, read by every action that needs an account; starts at 0,
     * the first page.
     */
    public int taraWalletPosition = 0;
    public ArrayList<TaraWalletMerchantList> taraWalletClubMerchantValues = new ArrayList<>();
    /**
     * Held as a field and initialised empty; nothing in this class writes to it.
     */
    public List<String> taraWalletThirdPartySettingValues = new ArrayList<>();
    public boolean clickTaraWalletCashInButton = false,clickTaraWalletBarcodeButton= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tara_wallet);
        // The portrait lock is requested only on API levels below 26; from 26 up the orientation
        // is left as the manifest and system decide.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;
        // Points the shared session at this activity; onDestroy clears it again only if no other
        // screen has replaced it meanwhile.
        userSession.context = this;
        showErrorMessage = new ShowErrorMessage(this, this);

        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.ActivityName();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar was just called with the layout's
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run before the listeners below, which read btnTaraWalletBarcode and
        // btnTaraWalletAcceptor and would otherwise see null.
        initUI();

        // The button's position is captured once, when the activity is created, and each ACTION_UP
        // on the barcode button is compared against it.
        final float viewX = btnTaraWalletBarcode.getX(), viewY = btnTaraWalletBarcode.getY();
        btnTaraWalletBarcode.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Pressed look while the finger is down; ACTION_UP restores the normal
                        // shape whether or not the release counts as a tap.
                        btnTaraWalletBarcode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only a release whose coordinates fall inside the rectangle from the
                        // captured X/Y, extended by the button's current width and height, opens
                        // the barcode screen; otherwise only the background is reset.
                        if (x >= viewX && x <= viewX + btnTaraWalletBarcode.getWidth() && y >= viewY && y <= viewY + btnTaraWalletBarcode.getHeight()) {
                            gotoTaraWalletBarcode();
                        }
                        btnTaraWalletBarcode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }

                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        // Same press-and-release handling as the barcode button, but a release inside the area
        // only shows a fixed notice.
        final float viewAcceptorX = btnTaraWalletAcceptor.getX(), viewAcceptorY = btnTaraWalletAcceptor.getY();
        btnTaraWalletAcceptor.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnTaraWalletAcceptor.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (x >= viewAcceptorX && x <= viewAcceptorX + btnTaraWalletAcceptor.getWidth() && y >= viewAcceptorY && y <= viewAcceptorY + btnTaraWalletAcceptor.getHeight()) {
                            AppUtils.showMessage(context, "این گزینه به زودی پیاده سازی خواهد شد.");
                        }
                        btnTaraWalletAcceptor.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }

                }
                return false;
            }
        });

        // The purchase-list, credit and P2P views all go to onClick; the two layouts share cases
        // with their text views, so tapping either part of a row acts the same.
        txtTaraWalletPurchaseList.setOnClickListener(this);
        txtTaraWalletIncreaseCredit.setOnClickListener(this);
        taraWalletIncreaseCreditLayout.setOnClickListener(this);

        txtTaraWalletP2P.setOnClickListener(this);
        taraWalletP2PLayout.setOnClickListener(this);

        // Starts the account download as the last step, once every view the response handler
        // touches has been found.
        initial();
    }

    /**
     * Wraps getWalletAccount so any exception it lets out is dropped and onCreate still finishes.
     */
    private void initial() {
        try {
            getWalletAccount();
        } catch (Exception ignored) {

        }
    }

    public void initUI() {
        // Loads the two typefaces the screen uses, by index 0 and 1, before any view's font is
        // set.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtTaraWalletPurchaseList = findViewById(R.id.txtTaraWalletPurchaseList);
        txtTaraWalletIncreaseCredit = findViewById(R.id.txtTaraWalletIncreaseCredit);
        txtTaraWalletP2P = findViewById(R.id.txtTaraWalletP2P);

        txtTaraWalletPurchaseList.setTypeface(tf_bold);
        txtTaraWalletIncreaseCredit.setTypeface(tf_bold);
        txtTaraWalletP2P.setTypeface(tf_bold);

        Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_ticket);
        // The icon goes in the right-hand slot of the text view, at its intrinsic size.
        txtTaraWalletPurchaseList.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        btnTaraWalletAcceptor = findViewById(R.id.btnTaraWalletAcceptor);
        btnTaraWalletBarcode = findViewById(R.id.btnTaraWalletBarcode);

        btnTaraWalletAcceptor.setTypeface(tf_bold);
        btnTaraWalletBarcode.setTypeface(tf_bold);

        taraWalletIncreaseCreditLayout = findViewById(R.id.taraWalletIncreaseCreditLayout);
        taraWalletP2PLayout = findViewById(R.id.taraWalletP2PLayout);

        // The pager is looked up under the id rvTaraWalletAccount.
        viewPager = findViewById(R.id.rvTaraWalletAccount);
        indicator = findViewById(R.id.indicator);
        // Blur overlay: it is made visible before child screens are launched and hidden again in
        // onResume and on errors.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Reads the account list from the nested "BUNDLE" extra of the launching intent, but the
     * channel and TOTP settings and help text from the extras passed in. A missing nested bundle
     * makes the getSerializable call throw. It rebuilds the pager and then shows the help dialog.
     */
    public void getBundleExtras(Bundle extras) {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        values = (ArrayList<TaraWalletAccountDataItem>) bundle.getSerializable("taraWalletAccountValues");

        channelCode = extras.getString("channelCode");
        totpTimeToLive = extras.getString("totpTimeToLive");
        totpWindowSize = extras.getString("totpWindowSize");
        productId = extras.getString("productId");

        updateList();
        String helpDescription = extras.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.showHelp(helpDescription);

    }

    /**
     * Posts {"userName": cellphone} with the stored access token and rebuilds the account pages
     * from the reply. Every failure path ends in showNetworkErrorMessage(String), which closes the
     * activity.
     */
    private void getWalletAccount() {
        try {
            JSONObject object = new JSONObject();
            object.put("userName", userSession.readValue("cellphoneNumber"));

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    object.toString());
            Api api = RetrofitClient.getInstance().getMyApi();

            Call<JsonObject> call = api.getWalletAccount(userSession.readToken("access_token"), body);

            // No new dialog is created if one is already open, so overlapping requests share it.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    String error = t.getMessage();
                    // The failure text is not passed on, so the generic network_failed message is
                    // shown and the activity finishes.
                    showNetworkErrorMessage("");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        String raw = response.toString() + response.isSuccessful();
                        int code = response.raw().code();
                        String message = response.raw().message();
                        JsonObject data = response.body();
                        String dataString = Objects.toString(data);

                        // The dialog is dismissed before the status is checked, so it closes on
                        // both success and error replies.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Only a 2xx reply whose raw code is exactly 200 is parsed; a 201 or 204,
                        // for example, goes to the error branch.
                        if (response.isSuccessful() && response.raw().code() == 200) {

                            // Expects {"data": {"accounts": [...]}}; a missing key or a non-object
                            // value throws and lands in the catch, which closes the screen.
                            JsonObject data1 = response.body().get("data").getAsJsonObject();
                            JsonArray accounts = data1.get("accounts").getAsJsonArray();
                            int x = accounts.size();
                            // The list is cleared only after the accounts array has been found, so
                            // a malformed reply leaves the previous accounts in place.
                            values.clear();
                            for (JsonElement jsonElement : accounts) {
                                String l = jsonElement.toString();
                                JsonElement accountNumber = jsonElement.getAsJsonObject().get("accountNumber"),
                                        secretKey = jsonElement.getAsJsonObject().get("secretKey"),
                                        accountTitle = jsonElement.getAsJsonObject().get("accountTitle"),
                                        groupCode = jsonElement.getAsJsonObject().get("groupCode");


                                // An explicit JSON null becomes "", but a key that is absent makes
                                // Gson's get return Java null, whose getAsString throws and ends
                                // in the catch.
                                String _accountNumber = (accountNumber instanceof JsonNull ? "" : accountNumber.getAsString());
                                String _secretKey = (secretKey instanceof JsonNull ? "" : secretKey.getAsString());
                                // Balance must be a string or number that parses as an int; "1500"
                                // gives 1500, while "1500.5" or a value beyond the int range
                                // throws and closes the screen.
                                int _balance = Integer.parseInt(jsonElement.getAsJsonObject().get("balance").getAsString());
                                String _accountTitle = (accountTitle instanceof JsonNull ? "" : accountTitle.getAsString());
                                String _groupCode = (groupCode instanceof JsonNull ? "" : groupCode.getAsString());


                                // Fields the REST reply does not carry are filled with 0 or "", in
                                // the same positions the SOAP task fills from its 9-entry groups.
                                TaraWalletAccountDataItem taraWalletAccountDataItem = new TaraWalletAccountDataItem(
                                        _accountNumber,
                                        _secretKey,
                                        0,
                                        _balance,
                                        "",
                                        _accountTitle,
                                        _groupCode, "", ""
                                );
                                values.add(taraWalletAccountDataItem);
                            }
                            // Rebuilds the adapter and indicator from the new list; an empty
                            // accounts array gives zero pages.
                            updateList();
                        } else {
                            // Non-200 replies must carry a JSON error body with a "message"
                            // string; if that body cannot be read or parsed, the outer catch shows
                            // the generic text instead.
                            String error2 = response.errorBody().string();
                            JsonObject jsonObject = (JsonObject) new Gson().fromJson(error2, JsonObject.class);
                            String error = jsonObject.get("message").getAsString();
                            //in faghat messagesh ro darmiare
                            showNetworkErrorMessage(error);
                        }
                    } catch (Exception e) {
                        showNetworkErrorMessage("");
                    }
                }

            });
        } catch (Exception e) {
            // Covers failures while building the request, such as a JSON error or a missing API
            // client, before anything is queued.
            showNetworkErrorMessage("");
        }
    }


    /**
     * Closes this screen with the slide-from-top animation pair instead of the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Binds values to the pager and indicator. Each call adds another page listener alongside
     * earlier ones; all of them write the same index, so the stored position stays consistent.
     */
    public void updateList() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.animatePageSelected(position);
                // Records the page index, which the barcode, acceptor and transaction actions read
                // as their list index.
                taraWalletPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag this is the index of the leftmost visible page, so
                // taraWalletPosition tracks the scroll before a page is finally selected.
                taraWalletPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // One page per account: with 3 accounts pagesCount is 3, all three pages are kept alive
        // and three dots are drawn with the first selected.
        pagesCount = values.size();
        viewPager.setAdapter(new TaraWalletAccountInfoAdapter(activity, context, values, pagesCount));
        viewPager.setOffscreenPageLimit(pagesCount);
        indicator.createIndicators(pagesCount, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay that was shown before a child screen opened, so returning here
        // restores the clear view.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the session still points at this activity, so a newer screen that took
        // over the shared context keeps it.
        if (userSession.context == this) {
            userSession.context = null;
        }
        super.onDestroy();
    }

    /**
     * Fatal error path: hides the overlay, closes any dialog, shows the given message (or
     * network_failed when it is null or "") and then finishes the activity.
     */
    public void showNetworkErrorMessage(String message) {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (message != null && !message.equals("")) {
            AppUtils.showMessage(context, message);
        } else {
            AppUtils.showMessage(context, getString(R.string.network_failed));
        }
        // Finishing here means any failure of the initial account load leaves this screen instead
        // of showing an empty pager.
        this.finish();
    }


    private void gotoTaraWalletBarcode() {
        try {
            // With no accounts, or an index past the end, this get throws; the catch below drops
            // it, so nothing happens.
            String accountNumber = values.get(taraWalletPosition).getAccountNumber();
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, TaraWalletBarcodeActivity.class);
            // Passes only the account number; generateTaraWalletBarcode instead sends a ready-made
            // "barcode" extra to the same screen.
            intent.putExtra("accountNumber", accountNumber);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e) {

        }
    }


    /**
     * Non-fatal variant: same cleanup and generic network_failed text, but the activity stays
     * open.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    //Method for generating barcode
    public void generateTaraWalletBarcode() {
        try {
            // The flag is set at the start and stays true even if generation fails below.
            clickTaraWalletBarcodeButton = true;
            // Points the authenticator's random-number setting at the first provider offering
            // SecureRandom.SHA1PRNG; if none does, getProviders returns null, the index access
            // throws and the catch only logs it.
            System.setProperty("com.warrenstrange.googleauth.rng.algorithmProvider", Security.getProviders("SecureRandom.SHA1PRNG")[0].getName());
            GoogleAuthenticatorConfig.GoogleAuthenticatorConfigBuilder builder = new GoogleAuthenticatorConfig.GoogleAuthenticatorConfigBuilder();
            // Both settings come from getBundleExtras; null or non-numeric text throws
            // NumberFormatException, and zero or negative values are rejected explicitly. Every
            // one of these failures is only logged.
            Long _totpTimeToLive = Long.parseLong(totpTimeToLive);
            if (_totpTimeToLive > 0) {
                // The value is used directly as the step length in milliseconds, so "30000" means
                // a new code every 30 seconds.
                builder.setTimeStepSizeInMillis(_totpTimeToLive);
            } else {
                throw new IllegalArgumentException("Time step size must be positive.");
            }
            int _totpWindowSize = Integer.parseInt(totpWindowSize);
            if (_totpWindowSize > 0) {
                // Window size passed to the authenticator config; for example "3" stores 3.
                builder.setWindowSize(_totpWindowSize);
            } else {
                throw new IllegalArgumentException("Window number must be positive.");
            }
            GoogleAuthenticatorConfig totpConfig = builder.build();
            GoogleAuthenticator totpGenerator = new GoogleAuthenticator(totpConfig);
            // The secret of the account on the current page; the library derives the one-time
            // password for the current time step from it.
            String secretKey = values.get(taraWalletPosition).getSecretKey();
            // The code comes back as an int, so leading zeros are lost here and must be restored
            // when it is formatted.
            int totpMs = totpGenerator.getTotpPassword(secretKey);
            // The barcode is the plain concatenation of channel code, account number and generated
            // code. For example, "12" + "345" + 678901 gives "12345678901". The code is padded with
            // leading zeros to the configured number of digits.
            String totpCode = channelCode + values.get(taraWalletPosition).getAccountNumber() + String.format(Locale.US, "%0" + totpConfig.getCodeDigits() + "d", totpMs);

            // Overlay shown before the child screen opens; onResume hides it on return.
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, TaraWalletBarcodeActivity.class);
            intent.putExtra("barcode", totpCode);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every handled id shows the same fixed notice; the unlisted ids are ignored.
        switch (v.getId()) {
            case R.id.txtTaraWalletPurchaseList:
                AppUtils.showMessage(context, "این گزینه به زودی پیاده سازی خواهد شد.");
                break;
            case R.id.taraWalletIncreaseCreditLayout:
            case R.id.txtTaraWalletIncreaseCredit:
                AppUtils.showMessage(context, "این گزینه به زودی پیاده سازی خواهد شد.");
                break;
            case R.id.taraWalletP2PLayout:
            case R.id.txtTaraWalletP2P:
                AppUtils.showMessage(context, "این گزینه به زودی پیاده سازی خواهد شد.");
                break;
        }
    }

    /**
     * Asks the given Api for the merchants of the current account's group, page 0, and opens the
     * acceptor list with them. It needs at least one account, since values.get throws otherwise
     * and the outer catch only logs it.
     */
    public void taraWalletAcceptor(Api api) {
        try {
            // Cleared before the request so the list sent on holds only this reply's merchants.
            taraWalletClubMerchantValues.clear();

            JSONObject object = new JSONObject();
            object.put("userName", userSession.readValue("cellphoneNumber"));
            object.put("groupCode",values.get(taraWalletPosition).getAccountGroupCode());
            object.put("page",0);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    object.toString());

            Call<TaraWalletAcceptorResponse.Response> call = api.getTaraWalletAcceptors(userSession.readToken("access_token"), body);

            // Built from the request URL and body for inspection only; it does not affect the
            // call.
            String raw = call.request().url() + object.toString();
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            call.enqueue(new Callback<TaraWalletAcceptorResponse.Response>() {
                @Override
                public void onFailure(Call<TaraWalletAcceptorResponse.Response> call, Throwable t) {
                    // Shows the raw throwable message first, then the generic network text; the
                    // activity stays open.
                    AppUtils.showMessage(context, t.getMessage());
                    showNetworkErrorMessage();
                }

                @Override
                public void onResponse(Call<TaraWalletAcceptorResponse.Response> call, Response<TaraWalletAcceptorResponse.Response> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay is shown for every reply, success or error; onResume hides it
                    // when this screen is shown again.
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {

                        // A successful HTTP reply can still carry an application error, so the
                        // hasError flag chooses between launching the list and showing the error.
                        if (!response.body().isHasError()) {
                            for (int i = 0; i < response.body().getData().getClubMerchantObjectList().size(); i++) {

                                taraWalletClubMerchantValues.add(response.body().getData().getClubMerchantObjectList().get(i));

                            }


                            Intent intent = new Intent(context, TaraWalletAcceptorActivity.class);
                            Bundle extras = new Bundle();
                            // The merchant list travels inside a nested bundle stored under
                            // "BUNDLE"; the same bundle is also merged into the top-level extras
                            // below.
                            extras.putSerializable("taraWalletClubMerchantValues", taraWalletClubMerchantValues);
                            intent.putExtra("BUNDLE", extras);
                            extras.putString("accountGroupCode",values.get(taraWalletPosition).getAccountGroupCode());
                            extras.putInt("totalPage",response.body().getData().getTotalPages());
                            extras.putInt("totalElement",response.body().getData().getTotalElements());
                            // putExtras copies every key of extras to the top level, so
                            // accountGroupCode, totalPage and totalElement, added after the nested
                            // put, are readable there directly.
                            intent.putExtras(extras);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // ShowErrorMessage handles codes it recognises and returns true; only
                            // when it returns false is the generic unsuccessful screen opened with
                            // the server's message.
                            if (!showErrorMessage.ShowErrorMessage(activity, context, response.body().getCode(), response.body().getMessage(), transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful" +
                                        "", "", getString(R.string.error), response.body().getMessage());
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }

                    } else {
                        try {
                            // HTTP error bodies must be JSON with "code" and "message" strings; if
                            // either is missing or the body is unreadable, the catch shows the
                            // generic network text.
                            JSONObject jsonResponse = new JSONObject(response.errorBody().string());
                            String errorCode = jsonResponse.getString("code");
                            String errorMessage = jsonResponse.getString("message");
                            if (!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } catch (Exception ex) {
                            showNetworkErrorMessage();
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background task that loads accounts through the session's SOAP service, as an alternative to
     * the REST load. The private constructor means only this activity can create it.
     */
    public class taraWalletAccount extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Collects one account's fields at a time; an instance runs once, so it starts empty for
         * each load.
         */
        public List<String> tmpResult = new ArrayList<>();

        private taraWalletAccount() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            String cellNumber = userSession.readValue("cellphoneNumber");
            // Runs off the main thread; the returned flat string list is handled in onPostExecute
            // on the main thread.
            result = userSession.soapServiceRaw.taraWalletAccount(cellNumber);
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A list of 0 or 1 entries cannot hold the error flag at index 1 and is treated as
                // a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    values.clear();
                    // Index 1 is the error flag: only "true" (in any case) counts as an error; any
                    // other text, such as "false" or "", is treated as success.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Account data starts at index 10 and is grouped 9 entries per account.
                        // With 28 entries, indices 10 to 27 give 18 entries and so 2 accounts; a
                        // trailing group shorter than 9 is not added.
                        for (int i = 10; i < result.size(); i++) {
                            if (tmpResult.size() < 9) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 9) {
                                    // Entries 2 and 3 must parse as long and int; a bad value
                                    // throws, and the catch shows the network message after the
                                    // list has already been cleared.
                                    TaraWalletAccountDataItem taraWalletAccountDataItem = new TaraWalletAccountDataItem(
                                            tmpResult.get(0), tmpResult.get(1), Long.parseLong(tmpResult.get(2)),
                                            Integer.parseInt(tmpResult.get(3)), tmpResult.get(4), tmpResult.get(5),
                                            tmpResult.get(6), tmpResult.get(7), tmpResult.get(8));
                                    values.add(taraWalletAccountDataItem);
                                    tmpResult.clear();
                                }
                            }
                        }
                        updateList();
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // On an error reply the code-specific handler is tried first; otherwise
                        // the generic screen shows entry 2 as the message.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Background task that fetches up to 100 recent transactions for the current account over SOAP
     * and opens the transaction list with the raw result.
     */
    public class taraWalletLastTransaction extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private taraWalletLastTransaction() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            String cellNumber = userSession.readValue("cellphoneNumber");
            int maxRows = 100;
            // Read on the background thread; an empty account list makes this get throw inside
            // doInBackground, where nothing catches it.
            String accountId = values.get(taraWalletPosition).getAccountNumber();
            // The empty string is passed as the third argument, with maxRows capping the rows
            // requested at 100.
            result = userSession.soapServiceRaw.taraWalletLastTransaction(cellNumber, accountId, "", maxRows);
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // As in the account task: more than one entry is needed, and index 1 is the error
                // flag.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // A successful reply of exactly 9 entries is treated as having no
                        // transactions and shows a fixed notice; any other size opens the list
                        // screen.
                        if (result.size() != 9) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, TaraWalletLastTransactionActivity.class);
                            Bundle extras = new Bundle();
                            // Passes the whole result list unchanged; the cast succeeds only if
                            // the service returned an ArrayList, otherwise the catch shows the
                            // network message.
                            extras.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(extras);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            AppUtils.showMessage(context, "تراکنشی انجام نشده است.");
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // Same error handling as the account task: the code-specific handler
                        // first, then the generic screen with entry 2 as the message.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

}
