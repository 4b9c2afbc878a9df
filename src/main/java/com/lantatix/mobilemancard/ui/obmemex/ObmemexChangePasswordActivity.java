/*
 * Lets the user change the card PIN: the three fields are checked against each other and the
 * stored PIN, a change-PIN request built by the payment SDK is posted with Retrofit, and on
 * success the old and new PINs are written to secure storage. The class also holds a chained
 * enrollment flow: getPaid stores the paid SMP value, an SMP request and response are exchanged,
 * then an app enrollment request, then a TSP enrollment whose result either opens the card list or
 * add-card screen or, on a DUPLICATE error, sends an app delete request. Every async step reports
 * through displayLog, which dismisses the shared progressDialog and shows a message. The steps
 * share the storage, paymentService and tspClient fields.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvirix.cbps.CbpsSdk;

import com.valvirix.cbps.CbpsException;
import com.valvirix.cbps.impl.PaymentService;

import com.valvirix.cbps.impl.TspClient;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Screen for changing the stored card PIN through the CBPS payment service; on a successful change
 * the new value replaces "obmemexPassword" in secure storage and the screen finishes.
 */
public class ObmemexChangePasswordActivity extends BaseActivity {
    public Activity activity;
    public Context context;
    public PaymentService paymentService;
    public TspClient tspClient;
    public File file;
    /**
     * Holds both plain and secure strings; keys used here include "obmemexPassword",
     * "oldObmemexPassword", "ObmemexPaid", "obmemexNationalCode", "access_token", "cardInfoPass"
     * and the plain "id" counter.
     */
    public common.SessionStore storage = common.SessionStore.DEFAULT;
    public EditText enterOldPasswordEditText, enterNewPasswordEditText, enterRepeatNewPasswordEditText;
    public Button btnChangeEnteredPassword, btnBack;
    /**
     * Shown by getObmemexCard while the next screen is launched, and hidden again in onResume.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by confirmClickButton, getPaid and every network callback; null means no dialog is
     * up, and displayLog and getObmemexCard set it back to null after dismissing.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Filled by getObmemexCard, either from the decrypted CardInfo.json or with a single
     * placeholder entry.
     */
    public ArrayList<CardInfo> cardsList = new ArrayList<>();
    /**
     * Copy of the list handed to the next activity as the "result" parcelable list.
     */
    public ArrayList<CardInfo> cardsListResult = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_change_password);

        // Orientation is locked to portrait only below API 26; on newer versions it is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The keyboard starts hidden, and the window resizes when it opens so the fields stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context=this;
        activity=this;
        // initViews must run before the listeners below are attached, because they dereference the
        // view fields it assigns.
        initViews();
        helpers.ActivityHelper activityHelper = new helpers.ActivityHelper(context);
        activityHelper.init();


        enterOldPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves on exactly when the length becomes 8; deleting one character and
                // typing it again moves focus once more.
                if (s.length() == 8) {
                    enterNewPasswordEditText.requestFocus();
                }
            }
        });

        enterNewPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The repeat field has no watcher, so nothing moves focus after it.
                if (s.length() == 8) {
                    enterRepeatNewPasswordEditText.requestFocus();
                }
            }
        });

        btnChangeEnteredPassword.setOnClickListener(v -> confirmClickButton());

        btnBack.setOnClickListener(v -> backClickButton());

    }

    private void initViews() {
        enterOldPasswordEditText = (EditText) findViewById(R.id.enterOldPasswordEditText);
        enterNewPasswordEditText = (EditText) findViewById(R.id.enterNewPasswordEditText);
        enterRepeatNewPasswordEditText = (EditText) findViewById(R.id.enterRepeatNewPasswordEditText);
        btnChangeEnteredPassword = (Button) findViewById(R.id.btnChangeEnteredPassword);
        transparentLayout=findViewById(R.id.transparentLayout);
        btnBack=findViewById(R.id.btnBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, undoing the VISIBLE set in
        // getObmemexCard.
        transparentLayout.setVisibility(View.GONE);
    }

    public void confirmClickButton() {

        // Checks run in order and only the first failure is shown: an empty field, an old PIN that
        // differs from "obmemexPassword", then a new PIN that differs from the repeat. Example:
        // correct old PIN, new "12345678", repeat "12345679" gives password_not_same and no
        // request is sent.
        if (enterOldPasswordEditText.getText().length() == 0 ||
                enterNewPasswordEditText.getText().length() == 0 ||
                enterRepeatNewPasswordEditText.getText().length() == 0) {
            common.AppUtils.showMessage(context, getString(R.string.enter_password));
        } else if (!enterOldPasswordEditText.getText().toString().equals(storage.getSecureString("obmemexPassword"))) {
            common.AppUtils.showMessage(context, getString(R.string.old_pass_not_valid));
        } else if (!enterNewPasswordEditText.getText().toString().equals(enterRepeatNewPasswordEditText.getText().toString())) {
            common.AppUtils.showMessage(context,getString(R.string.password_not_same));
        } else {
            String password=enterNewPasswordEditText.getText().toString();
            // Takes the SDK singleton; the enrollment methods below use the same field, and this
            // is the only place in the class that assigns it.
            paymentService = CbpsSdk.getInstance();
            // The dialog is created only when none is showing, so a second tap while a request is
            // pending does not stack dialogs; displayLog and getObmemexCard clear it back to null.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // The card-pass map is rebuilt here before the request and again in the success
            // callback.
            saveCardInfoBaseOnPass();
            sendRequestToCbpsChangePin(password);
            // The request is already enqueued here, so the result arrives later on the Retrofit
            // callback.
            common.AppUtils.hideKeyboard(activity);

        }
    }

    /**
     * Builds a map from card number to a flag and saves it as JSON under "cardInfoPass". The flag
     * is true only for entries whose number is a single space, which is the placeholder "add new
     * card" row written by getObmemexCard. If the file is missing nothing is stored, and an
     * earlier value stays in place.
     */
    private void saveCardInfoBaseOnPass(){
        // Keyed by card number, so two cards with the same number collapse into one entry and the
        // later one wins.
        Map<String, Boolean> cardinfoPass = new HashMap<String, Boolean>();

        File file = new File(context.getFilesDir(), "CardInfo.json");
        if (file.exists()) {
            // The whole file is decrypted by readFromFile and then parsed as a list of CardInfo.
            ArrayList<CardInfo> temp = convertStringToList(readFromFile());
            for(int i=0; i<temp.size();i++){
                if(temp.get(i).getCardNumber().equals(" ")){
                    cardinfoPass.put(temp.get(i).getCardNumber(), true);
                }else{
                    cardinfoPass.put(temp.get(i).getCardNumber(), false);
                }
            }

            Gson gson = new Gson();
            // For a file holding the placeholder and a card "1234" this gives {"
            // ":true,"1234":false}.
            String hashmapPurchaseCardsSerialized = gson.toJson(cardinfoPass);
            storage.putSecureString("cardInfoPass",hashmapPurchaseCardsSerialized);

        }
    }

    @Override
    public void onBackPressed() {
        // Only this path resets the plain "isCheckedFingerPrint" flag; backClickButton finishes
        // without touching it.
        super.onBackPressed();
        storage.putString("isCheckedFingerPrint", "false");
        finish();
        // Uses a different animation pair from backClickButton and the screen-start methods.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }


    /**
     * Sends the SMP request. A successful response goes on to app enrollment. If reading the body
     * throws, an error is shown and enrollment does not run.
     */
    private void sendRequestToCbps(RequestBody requestBody) {
        Call<ResponseBody> call = RetrofitClientObmemex.getClient().create(ApiObmemex.class).getSmp(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Initialised so the variable is assigned on both paths; the catch returns, so
                    // enrollment never sees the empty array.
                    byte[] body = new byte[0];
                    try {
                        body = response.body().bytes();
                    } catch (IOException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        return;
                    }
                    // process result
                    sendAppEnrollment(body);
                } else {
                    // something went wrong
                    displayLog(true,response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // something went wrong
                displayLog(true, t.getMessage());
            }
        });
    }

    /**
     * First network step of enrollment: it needs "ObmemexPaid" to be stored already, which getPaid
     * does, and the "smpPublicKey" asset.
     */
    private void sendRequestToCbps() {
        // Needs "ObmemexPaid" already stored; getPaid stores it just before calling this method.
        String smp = storage.getSecureString("ObmemexPaid");
        // Returns null if the asset cannot be opened, and that null is passed on to
        // createSmpRequest.
        byte[] smpPublicKey = readFromFile("smpPublicKey");
        byte[] data = paymentService.createSmpRequest(smp, smpPublicKey);
        // The SDK payload is sent as raw binary with an octet-stream content type.
        RequestBody req = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        sendRequestToCbps(req);
    }

    private void sendRequestToCbpsChangePin(RequestBody requestBody) {
        final String oldPin = enterOldPasswordEditText.getText().toString();
        final String newPin = enterNewPasswordEditText.getText().toString();
        // Uses the same getSmp endpoint as the SMP request; only the body built by the SDK
        // differs.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient().create(ApiObmemex.class).getSmp(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        byte[] body = response.body().bytes();
                        // The SDK processes the reply before anything is stored, so if it throws
                        // CbpsException both PIN keys keep their earlier values.
                        paymentService.processChangePinResponse(body);
                        saveCardInfoBaseOnPass();
                        // The previous PIN is kept under "oldObmemexPassword" before
                        // "obmemexPassword" is overwritten. Both values are read from the text
                        // fields when the request is sent, not at response time.
                        storage.putSecureString("oldObmemexPassword", oldPin);
                        storage.putSecureString("obmemexPassword", newPin);
                        displayLog(true,"رمز با موفقیت عوض شد.");
                        // The message is shown before finish, so it appears as the screen closes.
                        finish();
                    } catch (IOException | CbpsException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }

                } else {
                    // something went wrong
                    displayLog(true,response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // something went wrong
                displayLog(true, t.getMessage());
            }
        });
    }

    private void sendRequestToCbpsChangePin(String password) {
        // Only the new PIN goes into the payload; the old PIN was checked locally in
        // confirmClickButton.
        byte[] data = paymentService.createChangePinRequest(password);
        RequestBody req = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        sendRequestToCbpsChangePin(req);
    }

    /**
     * Second enrollment step. TSP enrollment follows only when the body is read and
     * processAppEnrollmentResponse does not throw.
     */
    private void sendAppEnrollment(RequestBody requestBody) {
        // Enrollment is posted to the getRest endpoint on the same default client as the SMP call.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient().create(ApiObmemex.class).getRest(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        byte[] body = response.body().bytes();
                        // The inner try separates an SDK failure from a body read failure; both
                        // show the generic service error, and the inner return keeps the TSP step
                        // from running.
                        try {
                            paymentService.processAppEnrollmentResponse(body);
                        } catch (Exception e) {
                            displayLog(true, "خطا در فراخوانی سرویس کهربا");
                            return;
                        }

                        // tspClient is set here, so sendAppEnrollRequestToTsp must come after this
                        // line; deleteObmemexApp fetches it on its own if it is still null.
                        tspClient=CbpsSdk.getTspClient();
                        sendAppEnrollRequestToTsp();

                    } catch (IOException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }

                } else {
                    // something went wrong
                    displayLog(true,response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // something went wrong
                displayLog(true, t.getMessage());
            }
        });
    }

    /**
     * Processes the SMP response, then builds the enrollment request from the stored SMP name,
     * national code and current PIN. A failure in processSmpResponse is shown and stops the
     * request.
     */
    public void sendAppEnrollment(byte[] body) {
        try {
            // The SMP response has to be processed before the enrollment request is built, and any
            // exception ends the chain here.
            paymentService.processSmpResponse(body);
        } catch (Exception e) {
            displayLog(true, "خطا در فراخوانی سرویس کهربا");
            return;
        }

        String smpNameAppEnrollment = storage.getSecureString("ObmemexPaid");
        String nid = storage.getSecureString("obmemexNationalCode");
        // This is the PIN currently stored, which the change-PIN flow overwrites on success.
        String pin = storage.getSecureString("obmemexPassword");


        byte[] data2 = paymentService.createAppEnrollmentRequest(smpNameAppEnrollment, nid, pin);
        RequestBody req2 = RequestBody.create(MediaType.parse("application/octet-stream"), data2);

        sendAppEnrollment(req2);

    }

    /**
     * Builds the TSP enroll request from the SMP name, national code, device UUID and the
     * "tspPublicKey" asset; tspClient must already be set.
     */
    public void sendAppEnrollRequestToTsp() {
        String smp = storage.getSecureString("ObmemexPaid");
        String nid = storage.getSecureString("obmemexNationalCode");
        byte[] tsppUUID = common.AppUtils.getDeviceUuid();
        byte[] stspPublicKey = readFromFile("tspPublicKey");
        byte[] data1 = tspClient.createAppEnrollRequest(smp, nid, tsppUUID, stspPublicKey);

        RequestBody req1 = RequestBody.create(MediaType.parse("application/octet-stream"), data1);
        sendAppEnrollRequestToTsp(req1);
    }

    private void sendAppEnrollRequestToTsp(RequestBody requestBody) {
        // Goes through the second Retrofit client (getClient1) and passes the stored
        // "access_token" value together with the body.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).appEnrollment(storage.getSecureString("access_token"), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    byte[] body ;
                    try {
                        body = response.body().bytes();
                        try {
                            // The same bytes are parsed as JSON here to read "status" and are then
                            // handed unchanged to processAppEnrollResponse.
                            JSONObject jsonObject = new JSONObject(new String(body));
                            // Matches when "status" is the JSON integer 0, since get returns an
                            // Integer for it; {"status":"0"} comes back as a String and takes the
                            // error branch.
                            if (jsonObject.get("status").equals(0)){
                                // Only a true result sets the plain "appEnrollInTsp" flag and
                                // loads the cards; false shows the generic service error.
                                boolean ok = tspClient.processAppEnrollResponse(body);
                                if (ok){
                                    storage.putString("appEnrollInTsp", "true");
                                    getObmemexCard();
                                } else {
                                    displayLog(true, "خطا در فراخوانی سرویس کهربا");
                                }
                            }else {
                                // On a non-zero status, "result" is read as an array and only its
                                // first element is used. Example:
                                // {"status":1,"result":[{"code":"DUPLICATE"}]} leads to
                                // deleteObmemexApp.
                                JSONArray jsonArray = new JSONArray(jsonObject.get("result").toString());
                                JSONObject jsonObject1 = new JSONObject(jsonArray.get(0).toString());
                                if (jsonObject1.get("code").toString().equals("DUPLICATE")) {
                                    // The dialog stays up here; the delete call's own callbacks
                                    // dismiss it through displayLog.
                                    deleteObmemexApp();
                                    return;
                                }else {
                                    displayLog(true, jsonObject1.get("description").toString());
                                    return;
                                }
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing "status", "result", "code" or
                            // "description" key ends up here.
                            displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        }

                    } catch (IOException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }

                } else {
                    // something went wrong
                    displayLog(true, response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // something went wrong
                displayLog(true, t.getMessage());
            }
        });
    }

    private void getObmemexCard() {
        // Shows the overlay, then loads or creates CardInfo.json and opens the matching screen,
        // which finishes this activity.
        transparentLayout.setVisibility(View.VISIBLE);
        file = new File(context.getFilesDir(), "CardInfo.json");
        if (file.exists()) {
            cardsList = convertStringToList(readFromFile());
            // Example: a file holding only the placeholder (size 1) opens the add-card screen,
            // while the placeholder plus one card (size 2) opens the list.
            if (cardsList.size() > 1) {
                startObmemexCardListActivity(cardsList);
            } else {
                startObmemexAddNewCardActivity(cardsList);
            }
        } else {
            try {


                // An empty "id" is treated as a first run and starts the counter at "0".
                if (storage.getString("id").equals(""))
                    storage.putString("id", "0");
                // The placeholder row takes the current id and the single-space card number that
                // saveCardInfoBaseOnPass marks true.
                cardsList.add(new CardInfo(Integer.parseInt(storage.getString("id")), "+ افزودن کارت جدید", " ", " ", " ", " ", "", "", ""));

                // The counter moves on after use. Example: "" becomes "0" for the placeholder and
                // "1" is stored.
                int id = Integer.parseInt(storage.getString("id")) + 1;
                storage.putString("id", id + "");

                Gson gson = new Gson();
                String json = gson.toJson(cardsList);
                FileWriter file1 = new FileWriter(file);
                // The JSON is written encrypted with DataCrypto; readFromFile decrypts it with the
                // same class.
                file1.write(crypto.DataCrypto.encrypt(json));
                file1.close();
            } catch (IOException e) {
                // A write failure is only printed; the in-memory list still holds the placeholder,
                // so routing below continues.
                e.printStackTrace();
            }

            // Checked after the add; starting from the empty list this gives one entry and the
            // add-card screen.
            if (cardsList.size() == 1) {
                startObmemexAddNewCardActivity(cardsList);
            } else {
                startObmemexCardListActivity(cardsList);
            }

        }

        // Runs after the next activity is started and this one has called finish.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    private void deleteObmemexApp() {

        try {
            String smp = storage.getSecureString("ObmemexPaid");

            // Fetched here only if the enrollment step has not already set it.
            if (tspClient == null) {
                tspClient= CbpsSdk.getTspClient();
            }
            // Any exception thrown while building or enqueuing the request is caught by the outer
            // catch and shown as the generic service error.
            byte[] data1 = tspClient.createAppDeleteRequest(smp);
            RequestBody req1 = RequestBody.create(MediaType.parse("application/octet-stream"), data1);
            Call<ResponseBody> call =
                    RetrofitClientObmemex.getClient1().create(
                            ApiObmemex.class).appDelete(
                            storage.getSecureString("access_token")
                            , req1);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        HttpUrl result = call.request().url();
                        response.isSuccessful();
                        String message = response.raw().message();
                        int code = response.raw().code();
                        if (response.isSuccessful()) {
                            byte[] body1 = response.body().bytes();
                            JSONObject jsonObject = new JSONObject(new String(body1));

                            // Same status rule as the enroll response: the JSON integer 0 means
                            // success.
                            if (jsonObject.get("status").equals(0)) {
                                // A null array from the SDK counts as failure; otherwise the HTTP
                                // reason phrase is shown.
                                String[] t = tspClient.processAppDeleteResponse(body1);
                                if (t == null) {
                                    displayLog(true, "خطا در فراخوانی سرویس کهربا");
                                } else {
                                    displayLog(true, response.raw().message());
                                }
                            } else {
                                JSONArray jsonArray = new JSONArray(jsonObject.get("result").toString());
                                JSONObject jsonObject1 = new JSONObject(jsonArray.get(0).toString());
                                // On an error status the first element's "description" is shown.
                                displayLog(true, jsonObject1.get("description").toString());

                            }
                        } else {
                            // something went wrong
                            displayLog(true, response.raw().message());
                        }

                    } catch (Exception ex) {

                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    HttpUrl result = call.request().url();
                    String h = t.getMessage();

                    // Any transport failure shows the generic service error instead of the
                    // throwable's message.
                    displayLog(true, "خطا در فراخوانی سرویس کهربا");
                }
            });
        } catch (Exception e) {

            displayLog(true, "خطا در فراخوانی سرویس کهربا");
        }
    }

    private ArrayList<CardInfo> convertStringToList(String string) {
        // A TypeToken subclass is needed to keep the generic list type for Gson; Gson returns null
        // for null or empty input.
        Type type = new TypeToken<ArrayList<CardInfo>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    private void backClickButton() {
        try {

            // Finishes without resetting "isCheckedFingerPrint", unlike onBackPressed; any
            // exception is swallowed.
            this.finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        } catch (Exception ex) {


        }
    }

    private void startObmemexCardListActivity(ArrayList<CardInfo> result) {

        // The list is copied into cardsListResult, so later changes to the passed list do not
        // affect what is sent.
        cardsListResult.clear();
        cardsListResult.addAll(result);

        Intent intent = new Intent(context, ObmemexCardListActivity.class);
        Bundle bundle = new Bundle();
        // The bundle is attached both as the nested "BUNDLE" extra and merged into the intent
        // extras, so the receiver can read "result" either way.
        bundle.putParcelableArrayList("result", cardsListResult);
        intent.putExtra("source", "clickbutton");
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // This screen finishes after starting the next one, so it is removed from the back stack.
        this.finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void startObmemexAddNewCardActivity(ArrayList<CardInfo> result) {

        cardsListResult.clear();
        cardsListResult.addAll(result);

        Intent intent = new Intent(context, ObmemexAddNewCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", cardsListResult);
        intent.putExtra("source", "clickbutton");
        // "pos" and "type" are passed as strings, "0" and "add", together with the same list
        // extras as the card list screen.
        intent.putExtra("pos", "0");
        intent.putExtra("type", "add");
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Reads the private CardInfo.json file, unlike the overload below, which reads an asset.
     */
    private String readFromFile() {

        String ret = "";

        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput("CardInfo.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without separators before the text is decrypted.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }


                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            // If the file is missing, ret stays empty and that value is passed to decrypt.
            e.toString();
        } catch (IOException e) {
            e.toString();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Every caller gets the decrypted text, never the raw file content.
        return crypto.DataCrypto.decrypt(ret);
    }

    /**
     * Reads a whole asset file into memory and returns null if opening or reading throws an
     * IOException.
     */
    private byte[] readFromFile(String input) {
        byte[] buffer = null;

        try {
            InputStream is = context.getAssets().open(input);

            BufferedInputStream bis = new BufferedInputStream(is);

            buffer = new byte[bis.available()];
            bis.read(buffer);

            bis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayLog(boolean cancelable, String log) {

        // Every call in this class passes true, so the dialog is always dismissed and cleared.
        if (cancelable) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null or empty message only dismisses the dialog; nothing is shown.
            if (log != null && !log.equals("")) {
                common.AppUtils.showMessage(context, log);
            }
        }
    }

    /**
     * Fetches the paid SMP value in the background. A result needs at least three entries: entry 0
     * is an error flag, entry 1 an error message and entry 2 the value stored as "ObmemexPaid". On
     * success the enrollment chain begins.
     */
    public class getPaid extends AsyncTask<Void, Void, Void> {
        /**
         * If storage.api.getPaid() returns null, result.size() throws inside the try in
         * onPostExecute and the generic service error is shown.
         */
        public List<String> result = new ArrayList<>();

        /**
         * Being private, the constructor can only be called from inside the enclosing activity.
         */
        private getPaid() {}

        @Override
        public void onPreExecute() {
            // Same guard as in confirmClickButton, so a dialog that is already showing is reused.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs off the main thread; the result is read on the main thread in onPostExecute.
            result = storage.api.getPaid();

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result.size() >= 3) {
                    // parseBoolean returns true only for "true" in any case, so any other value
                    // counts as no error. Example: ["false","","X"] stores "X" and starts
                    // sendRequestToCbps.
                    boolean error = Boolean.parseBoolean(result.get(0));
                    if (!error) {
                        String paid = result.get(2);
                        storage.putSecureString("ObmemexPaid", paid);
                        sendRequestToCbps();

                    } else {

                        displayLog(true, result.get(1));
                    }
                } else {
                    // Fewer than three entries shows the initialisation error without storing
                    // anything.
                    displayLog(true, "خطا در مقداردهی اولیه");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, including one thrown synchronously by sendRequestToCbps while
                // building the SMP request, is printed and then shown as the generic service
                // error.
                displayLog(true, "خطا در فراخوانی سرویس کهربا");
            }

        }
    }
}
