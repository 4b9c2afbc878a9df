/*
 * Shows a direct-debit account screen whose switch mirrors whether the server reports a mandate
 * for the signed-in phone number. Each time the screen resumes, it asks for the mandate status
 * after a short delay. Turning the switch on fetches signed form values, writes an HTML page that
 * auto-posts them, and opens that page in the browser. Turning it off revokes the mandate using
 * the id saved by the last status check. All three requests share one progress dialog, one overlay
 * view and the same error-display path.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.directharvest.MandateStatusResponse;
import com.lantatix.mobilemancard.services.data.directharvest.PermitRedirectAddressResponse;
import com.lantatix.mobilemancard.services.data.directharvest.RevokeMandateResponse;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import org.json.JSONObject;

import helpers.ActivityHelper;
import fileshare.FileShareUtils;
import androidx.core.content.ContextCompat;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectHarvestAccountActivity extends AppCompatActivity {

    /**
     * Single dialog shared by all three requests. It is created only when this field is null and
     * reset to null on every dismiss, so the next request can open a fresh one. On a successful
     * permit response it stays open until the background task's onPostExecute.
     */
    public CustomProgressDialog progressDialog;
    public Context context;
    public Activity activity;
    /**
     * Shared session store. onCreate points its context at this activity, and every request reads
     * the phone number and access token from it.
     */
    public SessionStore storage = SessionStore.instance;
    public ShowErrorMessage showErrorMessage;

    public ImageView imgDirectHarvest, imgDirectHarvestText;
    public TextViewEx txtDirectHarvestGuide, txtDirectHarvestConditions;
    public TextView txtDirectHarvestConditionsText, txtDirectHarvestText;
    public String directHarvestGuide, directHarvestCondition;
    public SwitchCompat switchDirectHarvest;
    public LinearLayout textViewLayout;

    public NestedScrollView scrollView;
    /**
     * Overlay that each response handler makes visible first and hides again on success or
     * not-found. It stays visible while an error is shown, because it is passed to
     * ShowErrorMessage.
     */
    public RealtimeBlurView transparentLayout;

    public Typeface tf, tf_bold;

    /**
     * Id of the first status entry returned by mandateStatus; emptied when the server answers
     * not-found. revokeMandate sends it as "id", so it is only meaningful after a status check has
     * completed.
     */
    public String directHarvestId;
    /**
     * Filled from a successful permit response just before the background task starts; the task
     * reads them when it builds the form page.
     */
    public String url, redirectUri, access_token, key_id, timestamp, signature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_harvest_account);

        // Orientation is locked to portrait only on devices below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;
        // Points the shared store at this activity before any request uses it.
        storage.context = this;
        showErrorMessage = new ShowErrorMessage(this, this);

        new ActivityHelper(context).restrictScreenshots();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        // Extras are optional; without them the guide and condition texts are left as laid out.
        Bundle b = getIntent().getExtras();
        if(b != null)
            getBundleExtra(b);

        // CompoundButton toggles its state before calling onClick, so isChecked() here is the
        // state the user asked for. The listener puts the switch straight back so it keeps showing
        // the server state. Turning it on starts the permit flow, and the switch is only checked
        // later by mandateStatus. Turning it off revokes, and the switch is unchecked only when
        // the revoke succeeds.
        switchDirectHarvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Api api = RetrofitClient.getInstance().getMyApi();

                if(switchDirectHarvest.isChecked()) {
                    switchDirectHarvest.setChecked(false);
                    permitRedirectAddress(api);
                }
                else {
                    switchDirectHarvest.setChecked(true);
                    revokeMandate(api);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any overlay left over from an earlier error before the status is re-read.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The status request is posted 700 ms after every resume, including the return from the
        // browser after the form page. This lets the switch pick up a mandate created there.
        Handler h = new Handler();

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh Api reference is taken when the delayed task runs instead of being kept
                // in a field.
                Api api = RetrofitClient.getInstance().getMyApi();
                mandateStatus(api);
            }
        }, 700);
    }

    /**
     * Must run before getBundleExtra, the switch listener and onResume, since all of them use the
     * views and fonts assigned here. tf is used for body text and tf_bold for the toolbar title
     * and the conditions heading.
     */
    public void initUI() {
        tf = AppUtils.getFont(0, context);
        tf_bold = AppUtils.getFont(1, context);

        imgDirectHarvest = findViewById(R.id.imgDirectHarvest);
        imgDirectHarvestText = findViewById(R.id.imgDirectHarvestText);
        imgDirectHarvest.setBackground(ContextCompat.getDrawable(context,R.drawable.direct_harvest));
        imgDirectHarvestText.setBackground(ContextCompat.getDrawable(context,R.drawable.direct_harvest_text));

        txtDirectHarvestGuide = findViewById(R.id.txtDirectHarvestGuide);
        txtDirectHarvestConditions = findViewById(R.id.txtDirectHarvestConditions);
        txtDirectHarvestGuide.setTypeface(tf);
        txtDirectHarvestConditions.setTypeface(tf);

        txtDirectHarvestConditionsText = findViewById(R.id.txtDirectHarvestConditionsText);
        txtDirectHarvestConditionsText.setTypeface(tf_bold);

        txtDirectHarvestText = findViewById(R.id.txtDirectHarvestText);
        txtDirectHarvestText.setTypeface(tf);

        switchDirectHarvest = findViewById(R.id.switchDirectHarvest);

        textViewLayout = findViewById(R.id.textViewLayout);

        scrollView = findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(true);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * A missing key yields null, which is passed on to setText unchanged.
     */
    public void getBundleExtra(Bundle b){
        directHarvestGuide = b.getString("directHarvestGuide");
        txtDirectHarvestGuide.setText(directHarvestGuide, true);

        directHarvestCondition = b.getString("directHarvestCondition");
        txtDirectHarvestConditions.setText(directHarvestCondition, true);
    }

    /**
     * Asks the server for the user's mandate status. A success with hasError false stores the
     * first entry's id and checks the switch. The error code direct.debit.mandate.status.not_found
     * means no mandate and clears the id. Any other error goes to ShowErrorMessage or the generic
     * unsuccessful screen.
     */
    public void mandateStatus(Api api){

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userName", storage.getString("cellphoneNumber"));

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());
            Call<MandateStatusResponse.Response> call = api.mandateStatus(storage.getToken("access_token"), requestBody);

            // A dialog is only created when none is open, so a request started while another is
            // pending reuses the same one.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            HttpUrl requestData = call.request().url();
            jsonBody.toString();

            call.enqueue(new Callback<MandateStatusResponse.Response>() {

                @Override
                public void onFailure(Call<MandateStatusResponse.Response> call, Throwable t) {
                    // On transport failure the throwable's message is toasted first, then the
                    // generic network-failed toast follows.
                    AppUtils.showToast(context, t.getMessage());
                    showNetworkErrorMessage();
                }

                @Override
                public void onResponse(Call<MandateStatusResponse.Response> call, Response<MandateStatusResponse.Response> response) {
                    // Every response path dismisses the dialog before deciding what to show.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay is shown by default and hidden only on the success and not-found
                    // branches below.
                    transparentLayout.setVisibility(View.VISIBLE);

                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {
                            transparentLayout.setVisibility(View.GONE);

                            // Takes the id of the first entry in the status list. This is the only
                            // place the switch is set to checked.
                            directHarvestId = response.body().getData().getStatusList().get(0).getId();
                           switchDirectHarvest.setChecked(true);
                        }
                        else {
                            // When ShowErrorMessage returns false, the generic unsuccessful screen
                            // opens with the server message and a slide-up transition.
                            if (!showErrorMessage.ShowErrorMessage(activity, context, response.body().getCode(), response.body().getMessage(), transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), response.body().getMessage());
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        // For non-2xx replies the error body is parsed as JSON with "code" and
                        // "message". A missing field or an unparsable body throws into the catch,
                        // which shows the network-failed toast instead.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errorCode = jObjError.getString("code");
                            String errorMessage = jObjError.getString("message");

                            // Not-found is treated as a normal state rather than an error: the
                            // overlay is hidden, the id is emptied and the switch keeps its
                            // current state.
                            if(errorCode.equals("direct.debit.mandate.status.not_found")){
                                transparentLayout.setVisibility(View.GONE);
                                directHarvestId = "";
                            }
                            else
                            if (!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } catch (Exception e) {
                            showNetworkErrorMessage();
                        }
                    }
                }
            });
        } catch (Exception e) {
            showNetworkErrorMessage();
        }
    }

    /**
     * Writes the auto-posting form page off the main thread, then opens it in the browser on the
     * main thread.
     */
    public class directHarvestCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Private, so only the enclosing activity creates it; permitRedirectAddress does so after
         * a successful response.
         */
        private directHarvestCustomTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a page whose form posts redirectUri, access_token, key_id, timestamp and
         * signature as hidden fields to url. Each value is inserted between single quotes. The
         * script submits the form as soon as the page loads, so opening the file goes straight to
         * url.
         */
        @Override
        public Void doInBackground(Intent... params) {

            try {
                String data =
                        "<html>" +
                        "\t<head>\n" +
                        "\t<meta charset=\"UTF-8\">" +
                        "\t</head>\n" +
                        "\n" +
                        "\t<body>\n" +
                        "\t\t<form id=\"direct_debit_form\" action='" + url + "' method=\"post\">\n" +
                        "\t\t  <h1>\u0635\u0641\u062d\u0647\u200c\u06cc \u0645\u062c\u0648\u0632 \u0628\u0631\u062f\u0627\u0634\u062a \u062d\u0633\u0627\u0628 \u0628\u0627\u0646\u06a9\u06cc</h1>\n" +
                        "\t\t\t<input type=\"hidden\" id=\"redirectUri\"   name=\"redirectUri\"    value='" + redirectUri + "'/>\n" +
                        "\t\t\t<input type=\"hidden\" id=\"access_token\"  name=\"access_token\"   value='" + access_token + "'/>\n" +
                        "\t\t\t<input type=\"hidden\" id=\"key_id\"        name=\"key_id\"         value='" + key_id + "'/>\n" +
                        "\t\t\t<input type=\"hidden\" id=\"timestamp\"     name=\"timestamp\"      value='" + timestamp + "'/>\n" +
                        "\t\t\t<input type=\"hidden\" id=\"signature\"     name=\"signature\"      value='" + signature + "'/>\n" +
                        "\t\t</form>\n" +
                        "\t</body>\n" +
                        "\t<script type='application/javascript'>\n" +
                        "    window.onload = function () {\n" +
                        "        document.forms['direct_debit_form'].submit();\n" +
                        "    }\n" +
                        "</script>\n" +
                        "</html>";

                // Write errors are only printed. onPostExecute still runs and opens
                // FileShareUtils.savedFile, so it relies on that field referring to the file
                // written here.
                FileShareUtils.writeFile(context, "html", data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Closes the dialog that the permit request left open, then launches the browser.
         */
        @Override
        public void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                try {
                    // The reflective call's failure, for example a missing method, is only logged;
                    // the launch below still runs.
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When AppUtils.isChromeEnabled returns true, the file is shared as a FileProvider
                // content URI with read permission granted. The intent is restricted to the
                // com.android.chrome package. Otherwise a toast is shown and nothing is opened.
                if (AppUtils.isChromeEnabled(context)) {
                    //region Open link in html
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // getUriForFile throws if the authority or file location is not covered by a
                    // configured FileProvider; the outer catch then only logs it.
                    intent.setData(FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", FileShareUtils.savedFile));
                    intent.setPackage("com.android.chrome");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    //endregion
                } else {
                    AppUtils.showToast(context, "\u062c\u0633\u062a\u062c\u0648\u06af\u0631 \u06a9\u0631\u0648\u0645 \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the signed values needed to open the mandate form, sending the phone number and
     * osType ANDROID. A success hands off to the background task. Errors are shown the same way as
     * in the other requests.
     */
    public void permitRedirectAddress(Api api){

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userName", storage.getString("cellphoneNumber"));
            jsonBody.put("osType", "ANDROID");

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());
            Call<PermitRedirectAddressResponse.Response> call = api.permitRedirectAddress(storage.getToken("access_token"), requestBody);


            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            HttpUrl requestData = call.request().url();
            jsonBody.toString();

            call.enqueue(new Callback<PermitRedirectAddressResponse.Response>() {

                @Override
                public void onFailure(Call<PermitRedirectAddressResponse.Response> call, Throwable t) {
                    AppUtils.showToast(context, t.getMessage());
                    showNetworkErrorMessage();
                }

                @Override
                public void onResponse(Call<PermitRedirectAddressResponse.Response> call, Response<PermitRedirectAddressResponse.Response> response) {
                    // The success branch deliberately leaves the dialog open; the task's
                    // onPostExecute dismisses it once the page is ready to open.
                    if (response.isSuccessful()) {
                        if (!response.body().isHasError()) {
                            url = response.body().getData().getUrl();
                            redirectUri = response.body().getData().getRedirectUri();
                            access_token = response.body().getData().getAccess_token();
                            key_id = response.body().getData().getKey_id();
                            timestamp = response.body().getData().getTimestamp();
                            signature = response.body().getData().getSignature();

                            // Runs only after all six fields above are assigned, so the page is
                            // built from this response's values.
                            new directHarvestCustomTask().execute();
                        } else {
                            // On a server-reported error the dialog is closed and the overlay
                            // shown before the message, matching the other handlers.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            if (!showErrorMessage.ShowErrorMessage(activity, context, response.body().getCode(), response.body().getMessage(), transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), response.body().getMessage());
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        // Unlike mandateStatus, no error code is special here, so every non-2xx
                        // reply goes to ShowErrorMessage or the unsuccessful screen.
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errorCode = jObjError.getString("code");
                            String errorMessage = jObjError.getString("message");

                            if (!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } catch (Exception e) {
                            showNetworkErrorMessage();
                        }
                    }
                }
            });
        } catch (Exception e) {
            showNetworkErrorMessage();
        }
    }

    /**
     * Asks the server to revoke the mandate identified by directHarvestId. On success the server
     * message is toasted and the switch is unchecked; on any failure the switch stays checked, as
     * the listener left it.
     */
    public void revokeMandate(Api api){

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userName", storage.getString("cellphoneNumber"));
            jsonBody.put("id", directHarvestId);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());
            Call<RevokeMandateResponse.Response> call = api.revokeMandate(storage.getToken("access_token"), requestBody);

            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            HttpUrl requestData = call.request().url();
            jsonBody.toString();

            call.enqueue(new Callback<RevokeMandateResponse.Response>() {

                @Override
                public void onFailure(Call<RevokeMandateResponse.Response> call, Throwable t) {
                    AppUtils.showToast(context, t.getMessage());
                    showNetworkErrorMessage();
                }

                @Override
                public void onResponse(Call<RevokeMandateResponse.Response> call, Response<RevokeMandateResponse.Response> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    if (response.isSuccessful()) {
                        // Success hides the overlay and is the only place the switch is unchecked.
                        if (!response.body().isHasError()) {
                            transparentLayout.setVisibility(View.GONE);

                            AppUtils.showToast(context, response.body().getMessage());
                            switchDirectHarvest.setChecked(false);
                        }
                        else {
                            if (!showErrorMessage.ShowErrorMessage(activity, context, response.body().getCode(), response.body().getMessage(), transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), response.body().getMessage());
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        try {
                            // Same error-body handling as mandateStatus, but without the not-found
                            // exception.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errorCode = jObjError.getString("code");
                            String errorMessage = jObjError.getString("message");

                            if (!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } catch (Exception e) {
                            showNetworkErrorMessage();
                        }
                    }
                }
            });
        } catch (Exception e) {
            showNetworkErrorMessage();
        }
    }

    /**
     * Shared fallback for transport failures, unparsable error bodies and exceptions thrown while
     * building a request. It hides the overlay, closes and clears the dialog, then shows the
     * network-failed toast.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
