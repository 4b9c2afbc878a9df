/*
 * Lets the user choose a password of exactly eight characters, typed twice, then leads to the card
 * screens, first running an enrollment chain if the app is not yet enrolled. On confirm the
 * password is stored. Then either the saved card list opens at once, or the getPaid task starts a
 * chain of asynchronous steps: the SMP request, then the REST request, then the TSP enrollment,
 * each started from the previous step's success callback. A DUPLICATE enrollment answer triggers a
 * TSP delete, after which enrollment is sent again. Any failure ends the chain through displayLog,
 * which closes the shared progress dialog and shows a message. The card list is kept encrypted in
 * the private file CardInfo.json, and getObmemexCard reads it or seeds it before handing it to the
 * next activity and closing this one.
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
import com.lantatix.mobilemancard.dialogs.DialogClickListener;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvirix.cbps.CbpsSdk;

import crypto.DataCrypto;

import common.AppUtils;
import common.SessionStore;

import helpers.ActivityHelper;

import com.valvirix.cbps.impl.PaymentService;

import com.valvirix.cbps.impl.TspClient;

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
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class ObmemexSetPasswordActivity extends BaseActivity {
    /**
     * Both context and activity are set to this in onCreate, so they are null until it has run.
     */
    public Context context;
    /**
     * The single shared store that carries the state between steps: obmemexPassword, ObmemexPaid,
     * obmemexNationalCode, access_token, the appEnrollInTsp flag and the id counter.
     */
    public SessionStore preferences = SessionStore.INSTANCE;
    public EditText enterPasswordEditText, enterRepeatPasswordEditText;
    public Button btnConfirmEnteredPassword,btnBack;
    /**
     * Shared by every step. getPaid.onPreExecute creates it only when it is null, and displayLog
     * or the end of getObmemexCard dismisses it and sets it back to null, so a later attempt gets
     * a fresh dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Assigned after the REST step succeeds, or lazily in deleteObmemexApp. The TSP enroll, delete
     * and parse calls all go through it.
     */
    public TspClient tspClient;
    /**
     * Holds the cards that were loaded from CardInfo.json or seeded with a placeholder.
     */
    public ArrayList<CardInfo> cardsList = new ArrayList<>();
    /**
     * The copy that is put into the bundle for the next screen. It is cleared and refilled on each
     * navigation.
     */
    public ArrayList<CardInfo> cardsListResult = new ArrayList<>();
    public RealtimeBlurView transparentLayout;
    /**
     * Created in confirmClickButton before any enrollment step runs. The SMP build,
     * storeEnrollment, REST build and storeRest all use this same session.
     */
    public PaymentService paymentService;
    public Activity activity;
    public File file;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmemex_set_password);
        // فعال سازی قابلیت صفحه نمایش عمودی
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard hidden when the screen opens, and lets the window resize when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        // Must run after setContentView and before the listeners below, which dereference the
        // fields it fills.
        initViews();

        new ActivityHelper(context).apply();
        enterPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The button is enabled only when both fields hold 8 characters. For example,
                // typing "abcd1234" here while the repeat field is empty leaves the button
                // disabled but moves focus on. Any length other than 8 disables it. This field
                // checks its raw length, while the repeat field's text is trimmed first.
                if (s.length() == 8) {
                    if (enterRepeatPasswordEditText.getText().toString().trim().length() == 8)
                        btnConfirmEnteredPassword.setEnabled(true);
                    else
                        btnConfirmEnteredPassword.setEnabled(false);
                    // Focus jumps to the repeat field as soon as the eighth character is typed.
                    enterRepeatPasswordEditText.requestFocus();
                } else
                    btnConfirmEnteredPassword.setEnabled(false);
            }
        });
        enterRepeatPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher, so the button state is the same whichever field is
                // edited last: both trimmed lengths must equal exactly 8.
                if ((s.toString().trim().length() == 8) && (enterPasswordEditText.getText().toString().trim().length() == 8))
                    btnConfirmEnteredPassword.setEnabled(true);
                else
                    btnConfirmEnteredPassword.setEnabled(false);
            }
        });

        //click change password button
        btnConfirmEnteredPassword.setOnClickListener(new ChangePasswordClickListener(this,3));

        //click back button
        btnBack.setOnClickListener(new DialogClickListener(this,8));
    }

    /**
     * Binds the two password fields, both buttons and the blur overlay from the layout set in
     * onCreate.
     */
    private void initViews() {
        enterPasswordEditText = findViewById(R.id.enterPasswordEditText);
        enterRepeatPasswordEditText = findViewById(R.id.enterRepeatPasswordEditText);

        btnConfirmEnteredPassword = findViewById(R.id.btnConfirmEnteredPassword);
        btnBack = findViewById(R.id.btnBack);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty password, empty repeat,
     * password shorter than 8, then a mismatch. For example, "1234567" in both fields gets the
     * password_count message, while "12345678" against "12345679" gets password_not_same. Only
     * when every check passes is anything stored or sent.
     */
    public void confirmClickButton() {

        if (enterPasswordEditText.getText().toString().length() == 0)
            AppUtils.showMessage(context, getString(R.string.enter_password));
        else if (enterRepeatPasswordEditText.getText().toString().length() == 0)
            AppUtils.showMessage(context, getString(R.string.re_enter_password));
        else if(enterPasswordEditText.getText().toString().length() < 8)
            AppUtils.showMessage(context, getString(R.string.password_count));
        else if (!enterPasswordEditText.getText().toString().equals(enterRepeatPasswordEditText.getText().toString()))
            AppUtils.showMessage(context, getString(R.string.password_not_same));
        else {
            String enteredPassword = enterPasswordEditText.getText().toString();
            // The same value is written under both keys. The REST step later reads obmemexPassword
            // to build its request.
            preferences.putSecureString("obmemexPassword", enteredPassword);
            preferences.putSecureString("oldObmemexPassword", enteredPassword);

            String password = preferences.getString("obmemexPassword");
            String oldPassword = preferences.getString("oldObmemexPassword");

            // A new session is made on every confirm, and every later step of the chain uses it.
            paymentService = CbpsSdk.createSession();
            paymentService.isAppEnrolled();
            preferences.getValue("appEnrollInTsp");
            // already enrolled on both sides: go straight to the cards
            if (paymentService.isAppEnrolled() && preferences.getValue("appEnrollInTsp").equals("true")) {
                getObmemexCard();
            } else
                new getPaid().execute();


            // Runs right after either path has started. The getPaid path continues asynchronously
            // after this line.
            AppUtils.hideKeyboard(activity);
        }
    }

    /**
     * Shows the blur overlay, loads or seeds the card list, then opens either the card list or the
     * add-card screen and finishes this activity. It is reached directly from confirm or at the
     * end of a successful TSP enrollment.
     */
    private void getObmemexCard() {
        transparentLayout.setVisibility(View.VISIBLE);
        file = new File(context.getFilesDir(), "CardInfo.json");
        file.exists();
        if (file.exists()) {
            // readFromFile() decrypts the stored text before Gson turns it back into CardInfo
            // objects.
            cardsList = convertStringToList(readFromFile());
            cardsList.size();


            // More than one entry opens the list screen. For example, a file holding the
            // placeholder plus one real card has size 2 and goes to the list, while a file holding
            // only the placeholder has size 1 and goes to the add-card screen.
            if (cardsList.size() > 1) {
                startObmemexCardListActivity(cardsList);
            } else {
                startObmemexAddNewCardActivity(cardsList);
            }

        } else {

            try {

                // The id counter starts at "0" when nothing has been stored yet.
                if (preferences.getValue("id").equals(""))
                    preferences.putString("id", "0");

                // With no file yet, the list is seeded with a single placeholder entry whose other
                // fields are blank. It takes the current counter value as its id.
                cardsList.add(new CardInfo(Integer.parseInt(preferences.getValue("id")),
                        "+ افزودن کارت جدید", " ",
                        " ", " ", " ",
                        "", "",""));

                // After the placeholder takes its id, the counter is advanced. For example, from
                // an empty store the placeholder gets id 0 and "1" is saved.
                int m1 = Integer.parseInt(preferences.getValue("id"));
                m1 = m1 + 1;
                preferences.putString("id", ""+m1);

                Gson gson = new Gson();
                String json = gson.toJson(cardsList);

                FileWriter fileWriter = new FileWriter(file);

                // The JSON is encrypted with DataCrypto before it is written, which is why
                // readFromFile() must decrypt it.
                fileWriter.write(DataCrypto.encrypt(json));
                fileWriter.close();

            } catch (IOException e) {
                // A write failure is only logged. Navigation below still goes ahead with the list
                // held in memory.
                e.printStackTrace();
            }

            cardsList.size();

            // A freshly seeded list holds just the placeholder, so this normally opens the
            // add-card screen.
            if (cardsList.size() == 1) {
                startObmemexAddNewCardActivity(cardsList);
            } else {
                startObmemexCardListActivity(cardsList);
            }
        }

        // Closes the dialog left open by getPaid when this method is reached at the end of the
        // enrollment chain.
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
    }
    /**
     * The TypeToken keeps the generic element type at runtime, so Gson builds CardInfo objects
     * rather than generic maps.
     */
    private ArrayList<CardInfo> convertStringToList(String str) {
        Type type = new TypeToken<ArrayList<CardInfo>>() {
        }.getType();

        Gson gson = new Gson();

        return (ArrayList<CardInfo>) gson.fromJson(str, type);
    }

    /**
     * Opens the add-card screen in "add" mode at position "0", passing the cards under "result".
     */
    private void startObmemexAddNewCardActivity(ArrayList<CardInfo> result) {
        cardsListResult.clear();
        cardsListResult.addAll(result);

        Intent intent = new Intent(context, ObmemexAddNewCardActivity.class);

        Bundle bundle = new Bundle();
        // putParcelableArrayList requires CardInfo to be Parcelable.
        bundle.putParcelableArrayList("result", cardsListResult);

        intent.putExtra("source", "clickbutton");
        intent.putExtra("pos", "0");
        intent.putExtra("type", "add");


        // The same bundle is attached both nested under "BUNDLE" and merged into the extras, so
        // the receiver can read "result" either way.
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);

        activity.startActivity(intent);
        // Finishing here removes this screen from the back stack, so back from the next screen
        // does not return to it.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Same hand-off as the add-card variant, but without the "pos" and "type" extras.
     */
    private void startObmemexCardListActivity(ArrayList<CardInfo> result) {
        cardsListResult.clear();
        cardsListResult.addAll(result);

        Intent intent = new Intent(context, ObmemexCardListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", cardsListResult);

        intent.putExtra("source", "clickbutton");

        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);

        activity.startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Returns to ObmemexNationalCodeActivity and closes this screen. Any exception from the start
     * is swallowed.
     */
    private void backClickButton() {
        try {
            startActivity(new Intent(context, ObmemexNationalCodeActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e) {

        }
    }
    /**
     * Every caller passes true. The dialog is also set back to null, so the next getPaid run
     * creates a new one. A null or empty message closes the dialog without showing anything.
     */
    private void displayLog(boolean showDialog, String str) {
        if (showDialog) {
            if (progressDialog != null)
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            if (str != null)
                if (!str.equals(""))
                    AppUtils.showMessage(context, str);
        }
    }

    /**
     * Reads the app-private CardInfo.json through openFileInput, as opposed to the overload below,
     * which reads assets.
     */
    private String readFromFile() {
        String readString = "";

        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput("CardInfo.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are appended with no separator, so any line breaks in the stored
                // ciphertext are dropped before decryption.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                readString = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            e.toString();
        } catch (IOException e) {
            e.toString();
        }finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return DataCrypto.decrypt(readString);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Resets the isCheckedFingerPrint flag to "false" whenever the user leaves with back.
        preferences.putString("isCheckedFingerPrint", "false");

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that getObmemexCard shows, so it is gone when the user returns to this
        // screen.
        transparentLayout.setVisibility(View.GONE);
    }

    /**
     * First step of the enrollment chain. It fetches a result list off the main thread, then, on
     * the main thread, stores its value and hands off to the SMP request.
     */
    public class getPaid extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getPaid() {
        }

        @Override
        public void onPreExecute() {
            // Only creates a dialog when none exists, so a dialog already showing is reused.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... paths) {
            // Runs on the background thread. The list is read by index in onPostExecute, which
            // runs on the main thread.
            result = preferences.api.getPaid();
            result.size();
            for (String string : result) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            try {

                // The result is read by position. Index 0 is a boolean error flag, index 1 the
                // message shown when it is true, and index 2 the value stored as ObmemexPaid.
                // Fewer than 3 entries counts as an initialization error.
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(0))) {
                        String enckeyStr = result.get(2);
                        // The value at index 2 becomes ObmemexPaid. The SMP, REST, TSP enroll and
                        // delete steps all read it back from preferences.
                        preferences.putSecureString("ObmemexPaid", enckeyStr);
                        preferences.getString("ObmemexPaid");
                        // paymentService was created in confirmClickButton before this task
                        // started, so the next step can use it.
                        sendRequestToCbps();
                    } else {
                        displayLog(true, result.get(1));
                    }
                } else {
                    displayLog(true, "خطا در مقداردهی اولیه");
                }

            } catch (Exception e) {
                e.printStackTrace();
                displayLog(true, "خطا در فراخوانی سرویس کهربا");
            }
        }
    }

    /**
     * First network step: the SMP request is built from ObmemexPaid and the smpPublicKey asset and
     * sent as raw bytes.
     */
    private void sendRequestToCbps() {
        byte[] bytesEncrypted = paymentService.buildSmpRequest(preferences.getString("ObmemexPaid"), readFromFile("smpPublicKey"));
        String str = new String(bytesEncrypted);

        // The request bytes are posted as an application/octet-stream body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytesEncrypted);
        sendRequestToCbps(requestBody);
    }

    private void sendRequestToCbps(RequestBody requestBody) {

        // The SMP call goes through getClient(), while the TSP calls later use getClient1().
        Call<ResponseBody> call = RetrofitClientObmemex.getClient().create(ApiObmemex.class)
                .getSmp(requestBody);

        String str = Objects.toString(call.request());
        HttpUrl raw = call.request().url();


        // On Android, Retrofit delivers these callbacks on the main thread, so displayLog can
        // touch the dialog and show messages directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                HttpUrl raw = apiCall.request().url();
                t.getMessage();
                // A network failure shows the throwable's own message and stops the chain.
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
                HttpUrl raw = apiCall.request().url();
                apiResponse.isSuccessful();
                String msg = apiResponse.raw().message();
                int code = apiResponse.raw().code();

                // Only a successful HTTP response passes its body on. On an IOException the error
                // is shown and the chain stops.
                if (apiResponse.isSuccessful()) {

                    byte[] responseBody = new byte[0];
                    try {
                        responseBody = apiResponse.body().bytes();
                    } catch (IOException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        return;
                    }
                    // Hands the raw SMP reply to the next step.
                    sendAppEnrollment(responseBody);
                } else {
                    //خطا
                    displayLog(true, apiResponse.raw().message());
                }
            }
        });
    }

    /**
     * Stores the SMP reply, then builds the REST request from ObmemexPaid, the national code and
     * the password saved in confirmClickButton.
     */
    public void sendAppEnrollment(byte[] bytes) {
        try {
            String str = new String(bytes);
            // If storing the SMP reply throws, the REST request is never built and an error is
            // shown.
            paymentService.storeEnrollment(bytes);
        } catch (Exception e) {
            displayLog(true, "خطا در فراخوانی سرویس کهربا");
            return;
        }

        try {

            String nationalPAid = preferences.getString("ObmemexPaid");
            String nationalCode = preferences.getString("obmemexNationalCode");
            String password = preferences.getString("obmemexPassword");

            byte[] bytesEncrypted = paymentService.buildRestRequest(preferences.getString("ObmemexPaid"), preferences.getString("obmemexNationalCode"), preferences.getString("obmemexPassword"));
            String str = new String(bytesEncrypted);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytesEncrypted);
            // Any exception while building the request stops the chain and shows an error.
            sendAppEnrollment(requestBody);
        } catch (Exception e) {
            displayLog(true, "خطا در فراخوانی سرویس کهربا");
        }
    }

    private void sendAppEnrollment(RequestBody requestBody) {
        // Third network call. A successful reply is stored, and then the TSP step starts.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient().create(ApiObmemex.class)
                .getRest(requestBody);

        String str = Objects.toString(call.request());
        HttpUrl raw = call.request().url();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpUrl raw = call.request().url();
                t.getMessage();
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpUrl raw = call.request().url();
                response.isSuccessful();

                okhttp3.Response body = response.raw();
                String msg = body.message();
                int code = body.code();

                if (response.isSuccessful()) {


                    byte[] responseBody;
                    try {
                        responseBody = response.body().bytes();

                        try {
                            String str = new String(responseBody);
                            // If storeRest throws, the TSP step is skipped.
                            paymentService.storeRest(responseBody);
                        } catch (Exception e) {
                            displayLog(true, "خطا در فراخوانی سرویس کهربا");
                            return;
                        }
                        // The TSP client is obtained only after the REST reply has been stored.
                        // deleteObmemexApp relies on this field or creates it itself.
                        tspClient = CbpsSdk.getTspClient();
                        sendAppEnrollRequestToTsp();
                    } catch (IOException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }
                } else {
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    /**
     * The TSP enrollment request is built from ObmemexPaid, the national code, the device id and
     * the tspPublicKey asset.
     */
    public void sendAppEnrollRequestToTsp() {
        byte[] bytesEncrypted = tspClient.buildEnrollRequest(preferences.getString("ObmemexPaid"),
                preferences.getString("obmemexNationalCode"), AppUtils.getDeviceId(), readFromFile("tspPublicKey"));

        String str = new String(bytesEncrypted);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytesEncrypted);
        sendAppEnrollRequestToTsp(requestBody);
    }

    private void sendAppEnrollRequestToTsp(RequestBody requestBody) {
        // Uses the second client and passes the stored access_token with the body.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class)
                .appEnrollment(preferences.getString("access_token"), requestBody);

        String str = Objects.toString(call.request());
        HttpUrl raw = call.request().url();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpUrl raw = call.request().url();
                t.getMessage();
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpUrl raw = call.request().url();
                response.isSuccessful();

                String msg = response.raw().message();
                int code = response.raw().code();

                if (response.isSuccessful()) {

                    try {

                        byte[] responseBody = response.body().bytes();
                        String str = new String(responseBody);

                        try {

                            JSONObject obj = new JSONObject(str);
                            obj.toString();
                            Object status = obj.get("status");
                            // JSONObject.get returns an Integer for a plain numeric 0, so this
                            // matches numeric 0 but not the string "0".
                            if (status.equals(0)) {
                                boolean isRegister = tspClient.isEnrolled(responseBody);
                                if (isRegister) {
                                    // Setting this flag lets a later confirm skip the whole chain
                                    // and go straight to getObmemexCard.
                                    preferences.putString("appEnrollInTsp", "true");
                                    getObmemexCard();
                                    return;
                                } else
                                    displayLog(true, "خطا در فراخوانی سرویس کهربا");
                            } else {
                                // Any non-zero status is read from the first element of the
                                // "result" array, which carries a "code" and a "description".
                                JSONArray jsonArray = new JSONArray(obj.get("result").toString());
                                JSONObject obj2 = new JSONObject(jsonArray.get(0).toString());
                                String code2 = obj2.get("code").toString();
                                // an earlier enrollment exists: remove it first
                                if (code2.equals("DUPLICATE")) {
                                    deleteObmemexApp();
                                } else {
                                    displayLog(true, obj2.get("description").toString());
                                }
                                // After the delete is started this callback returns. The delete's
                                // own success path sends enrollment again, so a repeated DUPLICATE
                                // answer repeats the cycle.
                                return;
                            }

                        } catch (Exception e) {
                            displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        }
                    } catch (IOException e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }
                } else {
                    //خطا
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    /**
     * Sends a TSP delete for ObmemexPaid, creating the client if it does not exist yet.
     */
    private void deleteObmemexApp() {
        try {
            String nationalPAid = preferences.getString("ObmemexPaid");
            if (tspClient == null)
                tspClient = CbpsSdk.getTspClient();

            byte[] byteEncrypted = tspClient.buildDeleteRequest(nationalPAid);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteEncrypted);

            Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class)
                    .appDelete(preferences.getString("access_token"), requestBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    HttpUrl raw = call.request().url();
                    t.getMessage();
                    // Unlike the other steps, a network failure here shows the fixed error text
                    // instead of the throwable's message.
                    displayLog(true, "خطا در فراخوانی سرویس کهربا");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        HttpUrl raw = call.request().url();
                        response.isSuccessful();

                        okhttp3.Response body = response.raw();
                        String msg = body.message();
                        int code = body.code();

                        if (response.isSuccessful()) {
                            byte[] responseBody;

                            responseBody = response.body().bytes();
                            JSONObject obj = new JSONObject(new String(responseBody));
                            obj.toString();
                            Object status = obj.get("status");

                            if (status.equals(0)) {
                                String[] result = tspClient.parseDeleteResponse(responseBody);
                                Arrays.toString(result);

                                // A null parse result counts as failure. On success the TSP
                                // enrollment request is sent again.
                                if (result == null)
                                    displayLog(true, "خطا در فراخوانی سرویس کهربا");
                                else {
                                    // Rebuilds the enrollment request from scratch, with the same
                                    // preferences, device id and asset key as the first attempt.
                                    sendAppEnrollRequestToTsp();
                                }
                            } else {
                                // A non-zero status shows the description of the first "result"
                                // entry and ends the chain.
                                JSONArray jsonArray = new JSONArray(obj.get("result").toString());
                                JSONObject obj2 = new JSONObject(jsonArray.get(0).toString());
                                displayLog(true, obj2.get("description").toString());
                            }

                        } else {
                            //خطا
                            displayLog(true, response.raw().message());
                        }

                    } catch (Exception e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");

                    }
                }
            });
        } catch (Exception e) {
            displayLog(true, "خطا در فراخوانی سرویس کهربا");

        }
    }

    /**
     * Reads a whole asset, such as smpPublicKey or tspPublicKey, into a byte array. It returns
     * null if the asset cannot be opened or read.
     */
    private byte[] readFromFile(String file) {

        byte[] buffer = null;

        try {
            InputStream is = context.getAssets().open(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffer is sized from available() and filled by a single read call.
            buffer = new byte[bis.available()];
            bis.read(buffer);
            bis.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();

        }

        return buffer;
    }

    /**
     * Static entry point that forwards to the instance handler. The View argument is not used by
     * the handler.
     */
    public static void onConfirmClick(ObmemexSetPasswordActivity activity, View view) {
        activity.handleConfirmClick(view);
    }

    /**
     * Static entry point for the back button, forwarding to backClickButton through
     * handleBackClick.
     */
    public static void onBackClick(ObmemexSetPasswordActivity activity, View view) {
        activity.handleBackClick(view);
    }

    /**
     * Delegates to confirmClickButton, where validation and the choice between opening the cards
     * and enrolling take place.
     */
    private void handleConfirmClick(View view) {
        confirmClickButton();
    }

    private void handleBackClick(View view) {
        backClickButton();
    }
}
