/*
 * Lets the user choose between local and online acceptors for a wallet account group, fetches the
 * first page of matching acceptors and opens the acceptor list screen with them. A tap on either
 * the row or its label sets accessType, then fetchAcceptors posts a JSON body built from the
 * session's cellphone number, the group code read from the launch extras, page 0 and that access
 * type. A successful reply without the error flag copies the acceptors and the paging totals into
 * the next activity's extras. Other replies lead to an error screen or a toast. The blur overlay
 * is shown just before another screen opens and hidden again in onResume, and progressDialog is
 * created per request and cleared to null when the request ends.
 */
package com.lantatix.mobilemancard.ui.tara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletAcceptorResponse;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletMerchantList;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import common.SessionStore;
import common.AppUtils;

import helpers.ActivityHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;

public class TaraWalletSelectAcceptorTypeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled by initViews from AppUtils.getTypeface index 0 for descriptions and 1 for titles;
     * onResume reuses titleTypeface for the toolbar title.
     */
    Typeface descriptionTypeface, titleTypeface;
    TextView localText, localAcceptorTitle, localAcceptorDescription, onlineText, onlineAcceptorTitle, onlineAcceptorDescription;
    LinearLayout localAcceptorLayout, onlineAcceptorLayout;
    RealtimeBlurView transparentLayout;
    CustomProgressDialog progressDialog;
    Activity activity;
    Context context;
    /**
     * accountGroupCode comes from the launch extras and accessType from the last tap; both go into
     * the request body and are forwarded to the next screen.
     */
    String accountGroupCode, accessType;
    /**
     * Cleared at the start of each fetch and then filled with the first page only, so a repeated
     * tap never appends to an earlier result.
     */
    ArrayList<TaraWalletMerchantList> acceptors = new ArrayList<>();
    SessionStore userPreferences = SessionStore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tara_wallet_select_acceptor_type);

        // From Android 8.0 on, no orientation is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both fields point to this activity; the Retrofit callback and the message helpers use
        // them.
        activity = this;
        context = this;

        new ActivityHelper(this).setup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Must run before the listeners below are attached and before onResume, which reads
        // transparentLayout and titleTypeface.
        initViews();

        // With no extras, accountGroupCode stays null, and JSONObject.put with a null value
        // removes the key, so "groupCode" is then left out of the request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readExtras(bundle);
        }

        localText.setOnClickListener(this);
        localAcceptorLayout.setOnClickListener(this);
        onlineText.setOnClickListener(this);
        onlineAcceptorLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the screen also finishes and exits with a slide
        // animation.
        super.onBackPressed();

        this.finish(); // close this activity and return to preview activity (if there is any)
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    @Override
    public void onClick(View v) {
        Api api = RetrofitClient.getInstance().getApi();

        // The row layout and its label start the same request; accessType is set first because
        // fetchAcceptors reads it from the field rather than from a parameter.
        switch (v.getId()) {
            case R.id.localAcceptorLayout:
            case R.id.txtLocalText:
                accessType = "local";
                fetchAcceptors(api);
                break;

            case R.id.onlineAcceptorLayout:
            case R.id.txtOnlineText:
                accessType = "online";
                fetchAcceptors(api);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The overlay is shown just before the acceptor list or an error screen opens, so coming
        // back to this screen hides it again.
        transparentLayout.setVisibility(View.GONE);

        TextView toolbarTitle = findViewById(R.id.txtToolbarText);
        toolbarTitle.setTypeface(titleTypeface);
    }


    void readExtras(Bundle extras) {
        accountGroupCode = extras.getString("accountGroupCode");
    }


    void initViews() {
        descriptionTypeface = AppUtils.getTypeface(context, 0);
        titleTypeface = AppUtils.getTypeface(context, 1);

        localText = findViewById(R.id.txtLocalText);
        localAcceptorTitle = findViewById(R.id.txtLocalAcceptorTitle);
        localAcceptorDescription = findViewById(R.id.txtLocalAcceptorDescription);
        onlineText = findViewById(R.id.txtOnlineText);
        onlineAcceptorTitle = findViewById(R.id.txtOnlineAcceptorTitle);
        onlineAcceptorDescription = findViewById(R.id.txtOnlineAcceptorDescription);

        localText.setTypeface(titleTypeface);
        localAcceptorTitle.setTypeface(titleTypeface);
        localAcceptorDescription.setTypeface(descriptionTypeface);
        onlineText.setTypeface(titleTypeface);
        onlineAcceptorTitle.setTypeface(titleTypeface);
        onlineAcceptorDescription.setTypeface(descriptionTypeface);

        localAcceptorLayout = findViewById(R.id.localAcceptorLayout);
        onlineAcceptorLayout = findViewById(R.id.onlineAcceptorLayout);

        transparentLayout = findViewById(R.id.transparentLayout);
    }


    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }


    /**
     * Starts an asynchronous request; its callback runs later on the main thread and decides
     * between opening the list, an error screen or a network message.
     */
    void fetchAcceptors(Api api) {
        try {
            acceptors.clear();

            JSONObject data = new JSONObject();
            data.put("userName", userPreferences.getValue("cellphoneNumber"));
            data.put("groupCode", accountGroupCode);
            // Always asks for page 0, the first page; the total page and element counts are passed
            // on with it.
            data.put("page", 0);
            data.put("accessType", accessType);

            RequestBody request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());

            Call<TaraWalletAcceptorResponse.Response> response = api.getTaraWalletAcceptors(userPreferences.getAuthValue("access_token"), request);

            // A dialog is created only when none is held, so a second tap while a request is
            // pending does not stack a second dialog; the callback sets the field back to null.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) (CustomProgressDialog.ctor(context));
                progressDialog.show();
            }


            // Logs the target URL and the JSON body under the tag "OniPod".
            Log.d("OniPod", "post request URL: "+response.request().url());
            Log.d("OniPod", "post request requestBody: "+data.toString());

            response.enqueue(new Callback<TaraWalletAcceptorResponse.Response>() {
                @Override
                public void onFailure(Call<TaraWalletAcceptorResponse.Response> call, Throwable t) {
                    // The throwable's own message is shown first, then showNetworkError dismisses
                    // the dialog and adds the generic network message.
                    AppUtils.showMessage(context, t.getMessage());

                    showNetworkError();
                }

                @Override
                public void onResponse(Call<TaraWalletAcceptorResponse.Response> call, Response<TaraWalletAcceptorResponse.Response> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Three outcomes: HTTP success with the error flag clear, HTTP success with
                    // the error flag set, and a non-2xx status.
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {

                            // Shown before the next screen opens; onResume hides it once the user
                            // returns.
                            transparentLayout.setVisibility(View.VISIBLE);

                            // The first page's acceptors fill the list cleared before the request.
                            acceptors.addAll(response.body().getData().getClubMerchantObjectList());

                            Intent intent = new Intent(context, TaraWalletAcceptorActivity.class);
                            Bundle bundle = new Bundle();
                            // The list is stored under "taraWalletClubMerchantValues"; the later
                            // putExtras call copies every entry of this bundle, including the
                            // group code, access type and paging totals, into the intent's
                            // top-level extras.
                            bundle.putSerializable("taraWalletClubMerchantValues", acceptors);
                            intent.putExtra("BUNDLE", bundle);
                            bundle.putString("accountGroupCode", accountGroupCode);
                            bundle.putString("accessType", accessType);

                            bundle.putInt("totalPage", response.body().getData().getTotalPages());
                            bundle.putInt("totalElement", response.body().getData().getTotalElements());

                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);

                            // The generic error screen with the server message is shown only when
                            // this helper returns false for the reply's code and message.
                            if (!new ShowErrorMessage(activity, context).ShowErrorMessage(activity, context, response.body().getCode(), response.body().getMessage(), null)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), response.body().getMessage());
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            // A non-2xx error body is read as JSON and its "message" field is
                            // shown; a body that isn't JSON or has no "message" throws and ends in
                            // the network error message.
                            JSONObject rawSampleResult = new JSONObject(response.errorBody().string());
                            String message = rawSampleResult.getString("message");

                            transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), message);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } catch (Exception e) {
                            showNetworkError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A JSONException while building the body is only printed, so no request is sent and
            // no message appears.
            e.printStackTrace();
        }
    }
}
