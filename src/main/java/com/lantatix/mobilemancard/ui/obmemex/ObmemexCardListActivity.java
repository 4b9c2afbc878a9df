/*
 * Shows the user's stored payment cards in a ViewPager2 carousel and drives the add, edit, delete
 * and pay actions for them. Choosing a card registers its token with a CbpsSdk payment session
 * and, when needed, asks the TSP over Retrofit to replenish it; provisioning and deletion use the
 * same byte-request pattern through TspClient. The async callbacks read fields that the card
 * callbacks set earlier (tokenUniqueReference, panUniqueReference, cardNumber, cvv,
 * selectedCardInfo). Cards persist as encoded JSON in CardInfo.json in the app files directory. A
 * progress dialog is shown before each request and is dismissed by displayLog when the reply
 * arrives.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.MyHostApduService;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;
import com.lantatix.mobilemancard.datatypes.obmemex.ErrorResult;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.obmemex.ObmemexSourceCardInfoAdapter;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvirix.cbps.CbpsSdk;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import com.valvirix.cbps.impl.PaymentService;

import com.valvirix.cbps.impl.TspClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import crypto.DataCrypto;

public class ObmemexCardListActivity extends BaseActivity implements View.OnClickListener, ObmemexSourceCardInfoAdapter.OnItemClickListener
{
    /**
     * Set from the provisioning reply by TspClient.parseProvisionedToken; a null result there is
     * reported as a missing token.
     */
    public TspClient.TokenInfo provisionedToken;
    public long validUntilTimestampProvision;
    /**
     * Fetched from CbpsSdk.getTspClient the first time deleteCard(String) or replenishment needs
     * it.
     */
    public TspClient tspClient;
    public HorizontalScrollView scrollView;
    public Button btnBack;
    public RelativeLayout addCardLayout;
    public LinearLayout settingObmemex;
    public ViewPager2 cardViewPager;
    /**
     * onCreate points this shared store at this activity before any key is read.
     */
    public SessionStore preferences = SessionStore.DEFAULT;
    public ObmemexSourceCardInfoAdapter adapter;
    /**
     * Cards received from the launching intent or from the add/edit screen; it is sorted in place
     * by showCardList and serialized back to the file after a verified deletion.
     */
    public ArrayList<CardInfo> list = new ArrayList<>();
    /**
     * Working copy that updateList reloads from the file each time a provisioning reply succeeds.
     */
    public ArrayList<CardInfo> cardInfos = new ArrayList<>();

    /**
     * Null means no dialog is up: each creation site checks for null so only one is shown, and
     * displayLog resets it to null after dismissing.
     */
    public CustomProgressDialog progressDialog;
    public CardInfo cardInfoForDelete;
    public RealtimeBlurView transparentLayout;

    public Context context;
    public Activity activity;
    /**
     * Both references are set when a card is chosen for payment or deletion, and are then read by
     * the async TSP callbacks, by handleError and by onActivityResult.
     */
    public String panUniqueReference;
    public String tokenUniqueReference;
    public String artWorkPath;
    /**
     * Index into cardInfos of the entry that updateList rewrites.
     */
    public int pos;
    /**
     * Request code for the pass-to-enter screen, matched in onActivityResult.
     */
    public int PASS_TO_ENTER = 2000;
    public PaymentService paymentService;
    /**
     * Maps a card number to a flag and is persisted as JSON under the "cardInfoPass" preference.
     */
    public HashMap<String, Boolean> hashMap = new HashMap<>();
    public String cardNumber;
    /**
     * Taken from the selected card and passed to TspClient.createProvisionRequest.
     */
    public String cvv;
    /**
     * Gson snapshot of the card chosen for payment, handed to ObmemexPaymentActivity as an extra.
     */
    public String selectedCardInfo = "";

    @Override
    public void onBackPressed() {
        // finish is called after super so the screen closes with the slide-to-top animation set
        // right after it.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.activity_obmemex_card_list);

        // The orientation is locked to portrait only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;
        preferences.context = this;
        // Views must be bound before getBundleExtra runs, because showCardList configures
        // cardViewPager.
        initViews();
        // Creates the payment session that startPayment and startPaymentActivity(CardInfo, int)
        // query later; getTokensAvailable replaces it with a new session.
        paymentService = CbpsSdk.createSession();
        ActivityHelper _act = new ActivityHelper(context);
        _act.setup();

        Intent intent = getIntent();

        if(intent != null)
        {
            getBundleExtra(intent);
        }

        addCardLayout.setOnClickListener(this);
        settingObmemex.setOnClickListener(this);
        btnBack.setOnClickListener(v -> backClickButton());
    }

    private void  initViews()
    {
        addCardLayout  = findViewById(R.id.addCardLayout);
        settingObmemex = findViewById(R.id.settingObmemex);
        transparentLayout = findViewById(R.id.transparentLayout);
        cardViewPager = findViewById(R.id.cardViewPager);
        scrollView = findViewById(R.id.scrollView);
        btnBack = findViewById(R.id.btnBack);
    }

    @Override
    public void onClick(View _view)
    {
        // Nothing happens when AppUtils.checkNetwork returns false.
        if(!AppUtils.checkNetwork(context, ""))
        {
            return;
        }
        int id = _view.getId();
        if (id == R.id.addCardLayout)
        {
            // The overlay stays up while another screen is on top, and onResume
            // hides it again.
            transparentLayout.setVisibility(View.VISIBLE);
            // The card list is put both as the nested "BUNDLE" extra and directly into the
            // top-level extras, so "result" can be read either way; the reply comes back through
            // request code 2.
            Intent intent = new Intent(context, ObmemexAddNewCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("result", list);
            intent.putExtra("source", "ObmemexCardListActivity");
            intent.putExtra("pos", "0");
            intent.putExtra("type", "add");
            intent.putExtra("BUNDLE", bundle);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        else if (id == R.id.settingObmemex)
        {
            transparentLayout.setVisibility(View.VISIBLE);
            // This screen is finished after opening settings, so it is not left under the settings
            // screen.
            startActivity(new Intent(context, ObmemexSettingActivity.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        }
    }

    public void getBundleExtra(Intent _intent)
    {
        // The launching intent carries the card list under "result" inside its "BUNDLE" extra.
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        list = args.getParcelableArrayList("result");
        showCardList(list);
    }

    /**
     * Reloads the stored cards and rebuilds the entry at pos with the new token reference and
     * artwork. It keeps that entry's own pan reference, then rewrites the encoded file. cardInfos
     * is cleared and reloaded, and pos is set to the entry whose pan reference matches.
     */
    private void updateList()
    {
        String response = readFromFile();
        cardInfos.clear();
        cardInfos.addAll(convertStringToListCard(response));
        // The loop does not break, so the last matching entry wins; if none matches, pos keeps its
        // earlier value. Example: with three stored cards where only the second matches, pos
        // becomes 1.
        for (int i = 0; i < cardInfos.size(); i++)
        {
            if (TextUtils.equals(cardInfos.get(i).getPanUniqueReference(), panUniqueReference))
            {
                pos = i;
            }
        }
        // Only the artwork path and the token reference change; id, title, number, CVV2, expiry
        // and the entry's own pan reference are copied from the stored entry.
        CardInfo cardInfo = new CardInfo(cardInfos.get(pos).getId(), cardInfos.get(pos).getTitle(), cardInfos.get(pos).getCardNumber(), cardInfos.get(pos).getCvv2(),
                cardInfos.get(pos).getMonthExpire(), cardInfos.get(pos).getYearExpire(), artWorkPath, tokenUniqueReference, cardInfos.get(pos).getPanUniqueReference());
        cardInfos.set(pos, cardInfo);
        Gson gson = new Gson();
        String json = gson.toJson(cardInfos);
        // fileWrite stores its argument as given, so the JSON is encoded here to match what
        // readFromFile decodes.
        fileWrite(DataCrypto.encrypt(json));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK)
        {
            // The add/edit screen returns the updated list under the lowercase "bundle" extra,
            // unlike the "BUNDLE" extra used on the way in.
            Bundle args = data.getBundleExtra("bundle");
            list = args.getParcelableArrayList("result");
            showCardList(list);
        }
        else if (requestCode == 1 && resultCode == RESULT_OK){
            // deleteCard(CardInfo) set panUniqueReference from the card's token, so this builds
            // the delete request from that token.
            deleteCard(panUniqueReference);
        }
        else if (requestCode == PAYMENT_APPLICATION && resultCode == RESULT_OK)
        {
            // Returning from the payment-app screen opens the system NFC payment settings.
            startActivity(new Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS));
        }
        else  if (requestCode == PASS_TO_ENTER && resultCode == RESULT_OK)
        {
            startPaymentActivity();
        }
    }
    /**
     * In this class it is called only from handleError on REQUIRED_PROVISION, with _isReProvision
     * set to true.
     */
    public void createProvisionTokenRequest(String _panUnique, boolean _isReProvision){
        if(progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.show();
        }

        // The CVV stored when the card was selected goes into the request together with the pan
        // reference.
        byte[] _request = tspClient.createProvisionRequest(_panUnique, cvv, _isReProvision);
        RequestBody _body = RequestBody.create(MediaType.parse("application/octet-stream"), _request);
        sendProvisionTokenRequestToTsp(_body);
    }

    private String readFromFile() {

        String ret = "";
        InputStream inputStream = null;
        try {
            // Exceptions from opening or reading are swallowed, so ret stays empty and that empty
            // text still goes through DataCrypto.decrypt at the end.
            inputStream = context.openFileInput("CardInfo.json");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks and the lines are joined with no separator, so the
                // stored text must not depend on newlines.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
           e.toString();
        } catch (IOException e) {
           e.toString();
        } finally
        {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return DataCrypto.decrypt(ret);
    }

    private void sendProvisionTokenRequestToTsp(RequestBody _requestBody)
    {
        ApiObmemex api = RetrofitClientObmemex.getClient1().create(ApiObmemex.class);
        // Each TSP call sends the "access_token" preference value with the byte body.
        Call<ResponseBody> call = api.tokenProvisioning(preferences.getString("access_token"), _requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> _call, Response<ResponseBody> _response)
            {
                if(_response.isSuccessful())
                {
                    try
                    {
                        byte[] chunk = new byte[0];
                        try {
                            // The body can be read only once, so the bytes are kept and used both
                            // for the JSON check and for parseProvisionedToken.
                            chunk = _response.body().bytes();
                        }
                        catch (IOException _e)
                        {
                            displayLog(true, "خطا در فراخوانی سرویس کهربا");
                            return;
                        }
                        try {
                            JSONObject _data = new JSONObject(new String(chunk));
                            // JSONObject.get returns an Integer for an integral number, and
                            // equals(0) compares against a boxed Integer, so this holds only when
                            // status is the JSON number 0; a string "0" does not match.
                            if (_data.get("status").equals(0))
                            {
                                provisionedToken = tspClient.parseProvisionedToken(chunk);
                                if (provisionedToken != null)
                                {
                                    tokenUniqueReference = provisionedToken.getUniqueReference();
                                    validUntilTimestampProvision = provisionedToken.getValidUntil();
                                    artWorkPath = provisionedToken.getArtWorkPath();
                                    // replenishment only enqueues its call, so updateList writes
                                    // the new token reference and artwork to the file before the
                                    // replenishment reply arrives.
                                    replenishment(tokenUniqueReference);
                                    updateList();
                                }
                                else
                                {
                                    displayLog(true, "توکن وجود ندارد.");
                                }
                            } else
                            {
                                // On a non-zero status, "result" is read as a JSON array and the
                                // first entry's description is shown.
                                JSONArray result = new JSONArray(_data.get("result").toString());
                                JSONObject jsonObject = new JSONObject(result.get(0).toString());
                                displayLog(true, jsonObject.get("description").toString());
                            }
                        }catch (Exception e){
                            displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        }
                    } catch (Exception _e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }
                }
                else
                {
                    displayLog(true, _response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> _call, Throwable _t)
            {
                displayLog(true, _t.getMessage());
            }
        });
    }

    private void sendTokenDeletionRequestToTsp(RequestBody _requestBody)
    {
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).deleteCard(preferences.getString("access_token"), _requestBody);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> _call, Response<ResponseBody> _response)
            {
                if(_response.isSuccessful())
                {
                    byte[] chunk = new byte[0];
                    try {
                        chunk = _response.body().bytes();
                    }
                    catch (IOException _e) {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        return;
                    }
                    try {
                        // The reply is checked against tokenUniqueReference, which
                        // deleteCard(CardInfo) set from the card being deleted.
                        if (tspClient.verifyDeletion(tokenUniqueReference, chunk)) {
                            // Removes the first element of list equal to cardInfoForDelete, then
                            // redraws the adapter.
                            list.remove(cardInfoForDelete);
                            adapter.notifyDataSetChanged();

                            // An empty "id" value in the stored preferences is set to "0".
                            if (preferences.getStored("id").equals("")) {
                                preferences.setStored("id", "0");
                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(list);
                            // fileWrite1 encodes the JSON itself, unlike fileWrite.
                            fileWrite1(json);

                        }
                        // With an empty title this only dismisses the progress dialog, and it is
                        // reached whether or not verification passed.
                        displayLog(true, "");
                    }
                    catch (Exception _e)
                    {
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }
                }
                else
                {
                    displayLog(true, _response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> _call, Throwable _t)
            {
                displayLog(true, _t.getMessage());
            }
        });
    }

    public void deleteCard(String token){
        if (tspClient == null) {
            tspClient = CbpsSdk.getTspClient();
        }
        // The request is enqueued before the dialog is created; the reply callback cannot run
        // before this method returns, so the dialog is always up first.
        byte[] _request = tspClient.createDeleteRequest(token);
        RequestBody _body = RequestBody.create(MediaType.parse("application/octet-stream"), _request);
        sendTokenDeletionRequestToTsp(_body);
        if(progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.show();
        }
    }

    private void replenishment(String token)
    {
        if (tspClient == null) {
            tspClient = CbpsSdk.getTspClient();
        }
        // The token is lazily resolved here as well because this path can run before
        // deleteCard(String) has fetched it.
        byte[] _request = tspClient.createReplenishRequest(token);
        RequestBody _body = RequestBody.create(MediaType.parse("application/octet-stream"), _request);
        sendRequestReplenishment(_body);
    }
    private void sendRequestReplenishment(RequestBody _requestBody)
    {
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).requestReplenishment(preferences.getString("access_token"), _requestBody);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> _call, Response<ResponseBody> _response)
            {
                if(_response.isSuccessful())
                {

                    byte[] chunk = new byte[0];
                    try {
                        chunk = _response.body().bytes();
                    }
                    catch (IOException _e) {
                        // Every failure path in this callback except onFailure, a failed
                        // verification and a re-provisioning request closes the screen.
                        finish();
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                        return;
                    }
                    try {
                        JSONObject _data = new JSONObject(new String(chunk));
                        // A zero status must also pass verifyReplenishment against the same token
                        // reference before the token is registered and payment continues.
                        if (_data.get("status").equals(0)) {
                            if (tspClient.verifyReplenishment(tokenUniqueReference, chunk))
                            {
                                getTokensAvailable(tokenUniqueReference);
                            }
                            else
                            {
                                displayLog(true, "خطا در فراخوانی سرویس کهربا");
                            }
                        } else
                            {
                            // The first error code selects the handling in handleError, and that
                            // entry's description is shown as well. The screen is closed unless
                            // the code asks for re-provisioning.
                            ArrayList<ErrorResult> errorResultList = convertStringToList(_data.get("result").toString());
                            // REQUIRED_PROVISION is the only code that keeps the screen open,
                            // since its handling starts a provisioning request whose success
                            // replenishes again.
                            if (!"REQUIRED_PROVISION".equals(errorResultList.get(0).getCode()))
                            {
                                finish();
                            }
                            handleError(errorResultList.get(0).getCode());
                                // handleError may already have shown its own message, so the
                                // server's description is shown in addition to it.
                                JSONArray result = new JSONArray(_data.get("result").toString());
                                JSONObject jsonObject = new JSONObject(result.get(0).toString());
                                displayLog(true, jsonObject.get("description").toString());
                        }
                    }
                    catch (Exception _e)
                    {
                        finish();
                        displayLog(true, "خطا در فراخوانی سرویس کهربا");
                    }
                }
                else
                {
                    // An HTTP error status also closes the screen before the message is shown.
                    finish();
                    displayLog(true, _response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> _call, Throwable _t)
            {
                displayLog(true, _t.getMessage());
            }
        });
    }

    /**
     * Encodes the JSON before writing; FileWriter replaces the whole file rather than appending.
     */
    private void fileWrite1(String json)
    {
        //Create the file.
        File file = new File(getFilesDir(), "CardInfo.json");
        //Write to file.
        Writer output = null;
        try {
            output = new FileWriter(file);
            output.write(DataCrypto.encrypt(json));
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Writes the text unchanged, so callers must pass it already encoded.
     */
    private void  fileWrite(String json)
    {
        File file = new File(getFilesDir(), "CardInfo.json");
        Writer output = null;
        try {
            output = new FileWriter(file);
            output.write(json); // Write the string representation of the ArrayList to the file.
            output.close(); // Close the FileWriter.
        } catch (IOException e) {
            e.printStackTrace(); // Handle the IOException.
        }

    }

    private void displayLog(boolean _show, String _title){
        // A false _show does nothing at all.
        if(_show)
        {
            // The dialog reference is reset to null so the next request creates a new one.
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Callers pass an empty title when they only need to close the dialog.
            if(_title != null && !_title.equals(""))
            {
                AppUtils.showMessage(context, _title);
            }
        }
    }

    /**
     * Gson returns null for empty text, so an empty input yields null rather than an empty list.
     */
    public ArrayList<CardInfo> convertStringToListCard(String response){
        Type type = new TypeToken<ArrayList<CardInfo>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(response, type);
    }

    private ArrayList<CardInfo> convertStringToListcARD(String response){
        Type type = new TypeToken<ArrayList<CardInfo>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(response, type);
    }

    /**
     * Parses the "result" array of an error reply into ErrorResult entries, whose first code
     * drives handleError.
     */
    public ArrayList<ErrorResult> convertStringToList(String response){
        Type type = new TypeToken<ArrayList<ErrorResult>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(response, type);
    }

    private void handleError(String code){
        // A code not listed here shows nothing. REQUIRED_PROVISION also starts re-provisioning for
        // panUniqueReference before its message appears.
        switch (code){
            case "FOUND_NOT_TOKEN":
                AppUtils.showMessage(context, "نشانه ارسالی یافت نشد");
                break;
            case "EXPIRED_TOKEN":
                AppUtils.showMessage(context, "نشانه منقضی شده است");
                break;
            case "REQUESTOR_TOKEN_INVALID":
                AppUtils.showMessage(context, "دنا معتبر نیست");
                break;
            case "REQUIRED_PROVISION":
                createProvisionTokenRequest(panUniqueReference, true);
                AppUtils.showMessage(context, "احتیاج به re_provision");
                break;
            case "VALUE_INVALID":
                AppUtils.showMessage(context, "خطا در مقدار وارد شده در فیلد");
                break;
            case "DATA_MISMATCH":
                AppUtils.showMessage(context, "عدم تطابق اطالعات");
                break;
            case "INVALID_JSON":
                AppUtils.showMessage(context, "لطفا مجدد تلاش کنید");
                break;
            case "CRYPTOGRAPHY_ERROR":
                AppUtils.showMessage(context, "خطا در رمزگشایی اطلاعات");
                break;
            case "STATE_INVALID":
                AppUtils.showMessage(context, "وضعیت جدید با وضعیت قبلی همخوانی ندارد.");
                break;
            case "LENGTH_INVALID":
                AppUtils.showMessage(context, "خطا در طول مقدار وارد شده در فیلد");
                break;
            case "FIELD_REQUIRED":
                AppUtils.showMessage(context, "فیلد ضروری وارد نشده است");
                break;
            case "DUPLICATE":
                AppUtils.showMessage(context, "اطلاعات تکراری");
                break;
            case "FORMAT_INVALID":
                AppUtils.showMessage(context, "قالب اطالعات نامعتبر است");
                break;
        }
    }


    private void getTokensAvailable (String tokenUniqueReference)
    {
        // Dismisses the progress dialog without showing a message.
        displayLog(true, "");
        paymentService = CbpsSdk.createSession();
        // A new session replaces paymentService, and the token is registered with the current
        // time.
        paymentService.registerToken(tokenUniqueReference, System.currentTimeMillis());
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        // Gson returns null for empty input, so a new map is used in that case.
        hashMap = gson.fromJson(preferences.getString("cardInfoPass"), type);
        if (hashMap == null)
        {
            hashMap = new HashMap<>();
        }
        // Marks the selected card as done. Example: stored {"A":false} with cardNumber "B" becomes
        // {"A":false,"B":true}, which checkPass then reads as not all set.
        hashMap.put(cardNumber, true);
        String json = new Gson().toJson(hashMap);
        preferences.setString("cardInfoPass", json);
        startPayment();
    }

    public int PAYMENT_APPLICATION;
    private void startPaymentApplicationActivity()
    {
        transparentLayout.setVisibility(View.VISIBLE);
        // The result comes back as PAYMENT_APPLICATION and opens the NFC payment settings.
        startActivityForResult(new Intent(context, ObmemexSetPaymentApplicationActivity.class), PAYMENT_APPLICATION);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void startPassToEnterActivity()
    {
        transparentLayout.setVisibility(View.VISIBLE);
        // A RESULT_OK reply under PASS_TO_ENTER goes straight on to the payment screen.
        startActivityForResult(new Intent(context, ObmemexPassToEnterActivity.class), PASS_TO_ENTER);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Checks in order: no card adapter or no NFC adapter shows the no-NFC message; if this app's
     * MyHostApduService is not the default payment service, the payment-app screen opens;
     * otherwise isReadyToPay picks the payment screen or the pass-to-enter screen.
     */
    public void startPayment()
    {
        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // adapter is the card carousel's adapter, not the NFC adapter; when it is null the same
        // no-NFC message is shown.
        if(adapter != null)
        {
            if (nfcManager.getDefaultAdapter() != null) {
                CardEmulation cardEmulation = CardEmulation.getInstance(nfcManager.getDefaultAdapter());
                if (cardEmulation.isDefaultServiceForCategory(new ComponentName(this, MyHostApduService.class), CardEmulation.CATEGORY_PAYMENT))
                {
                    if (paymentService.isReadyToPay())
                    {
                        startPaymentActivity();
                    } else {
                        startPassToEnterActivity();
                    }
                } else {
                    startPaymentApplicationActivity();
                }
            } else {
                transparentLayout.setVisibility(View.VISIBLE);
                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "not_support_nfc", getString(R.string.attention), "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید.");
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        } else
        {
            transparentLayout.setVisibility(View.VISIBLE);
            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "not_support_nfc", getString(R.string.attention), "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید.");
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    @Override
    public void startPaymentActivity(CardInfo info, int pos)
    {
        transparentLayout.setVisibility(View.VISIBLE);
        // The chosen token is stored under "tokenPayment" before it is registered.
        preferences.setString("tokenPayment", info.getToken());
        int result = paymentService.registerToken(info.getToken(), System.currentTimeMillis());//status
        cardNumber = info.getCardNumber();
        tokenUniqueReference = info.getToken();
        panUniqueReference = info.getPanUniqueReference();
        cvv = info.getCvv2();
        info.toString();
        selectedCardInfo = new Gson().toJson(info);
        // A registerToken result of 0 always leads to a replenishment request, with the dialog
        // kept up until its reply.
        if (result == 0) {
            if (progressDialog == null)
            {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.show();
            }
            replenishment(tokenUniqueReference);

        } else {
            // With a stored flag map, checkPass decides: {"A":true,"B":false} gives false and the
            // token is replenished; {"A":true} gives true and startPayment runs. Without a map,
            // the NFC checks below run directly, in the same way as startPayment.
            if (!preferences.getString("cardInfoPass").equals("")) {
                if (!checkPass()) {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(context);
                        progressDialog.show();
                    }
                    replenishment(tokenUniqueReference);
                }
                else
                {
                    startPayment();
                }
            } else
            {
                NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
                if(adapter != null)
                {
                    if (nfcManager.getDefaultAdapter() != null) {
                        CardEmulation cardEmulation = CardEmulation.getInstance(nfcManager.getDefaultAdapter());
                        if (cardEmulation.isDefaultServiceForCategory(new ComponentName(this, MyHostApduService.class), CardEmulation.CATEGORY_PAYMENT))
                        {
                            if (paymentService.isReadyToPay())
                            {
                                startPaymentActivity();
                            } else {
                                startPassToEnterActivity();
                            }
                        } else {
                            startPaymentApplicationActivity();
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "not_support_nfc", getString(R.string.attention), "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید.");
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else
                {
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "not_support_nfc", getString(R.string.attention), "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید.");
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        }
    }

    // true only when every stored card flag is set
    private Boolean checkPass()
    {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        hashMap = gson.fromJson(preferences.getString("cardInfoPass"), type);
        for (Boolean flag: hashMap.values()) {
            if (flag) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A private no-argument overload, separate from the adapter callback; it opens the payment
     * screen with the snapshot saved in selectedCardInfo.
     */
    private void startPaymentActivity()
    {
        Intent paymentActivity = new Intent(context, ObmemexPaymentActivity.class);
        paymentActivity.putExtra("selectedCardInfo", selectedCardInfo);
        startActivity(paymentActivity);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void addCard()
    {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, ObmemexAddNewCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", list);
        intent.putExtra("source", "ObmemexCardListActivity");
        intent.putExtra("pos", "0");
        intent.putExtra("type", "add");
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void editCard(ArrayList<CardInfo> result, int pos)
    {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, ObmemexAddNewCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", result);
        intent.putExtra("source", "ObmemexCardListActivity");
        // Unlike the add path, pos is put as an int extra and type is "edit", and the list passed
        // in is the one to edit.
        intent.putExtra("pos", pos);
        intent.putExtra("type", "edit");
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void deleteCard(CardInfo data)
    {
        // Deletion waits for the confirmation dialog; a RESULT_OK under request code 1 in
        // onActivityResult sends the TSP request.
        cardInfoForDelete = data;
        tokenUniqueReference = cardInfoForDelete.getToken();
        panUniqueReference = cardInfoForDelete.getToken();
        transparentLayout.setVisibility(View.VISIBLE);
        AlertActivity.execAlert2Button(context, "حذف کارت", "آیا از حذف کارت اطمینان دارید؟", 1, 0);
    }

    public void showCardList(ArrayList<CardInfo> result)
    {
        cardViewPager.setVisibility(View.VISIBLE);
        // Ids are compared as integers and the order is then reversed, giving a descending order:
        // ids "3", "10", "7" become 10, 7, 3, whereas a string compare would put "10" before "3".
        // Every id must parse as an integer.
        Collections.sort(result, (first, second) -> Integer.valueOf(first.getId()).compareTo(Integer.valueOf(second.getId())));
        Collections.reverse(result);
        adapter = new ObmemexSourceCardInfoAdapter(result, this);
        cardViewPager.setAdapter(adapter);
        // ViewPager2 rejects an offscreen limit of 0, so the limit is set only when there is at
        // least one card; a limit equal to the size keeps every page attached.
        if(result.size() > 0)
        {
            cardViewPager.setOffscreenPageLimit(result.size());
        }
        // Turning off clipping lets the neighbouring pages draw into the padding, so they show at
        // both sides.
        cardViewPager.setClipToPadding(false);
        cardViewPager.setClipChildren(false);
        // These are resource ids, not sizes; setPreviewBothSide turns them into pixels.
        int currentItemHorizontalMargin = R.dimen.currentItemHorizontalMargin;
        int pageTranslationX = R.dimen.nextItemVisibleSize;
        setPreviewBothSide(pageTranslationX, currentItemHorizontalMargin, result);
    }

    public Runnable timerRunnable = new Runnable()
    {
        @Override
        public void run() {
            // Posts itself again on a new Handler every 2000 ms before scrolling, so once started
            // it keeps repeating.
            new Handler().postDelayed(timerRunnable, 2000);
            autoSmoothScroll();
        }
    };

    public void autoSmoothScroll()
    {
        // Each call adds another scroll listener; it resets the scroll to the start 2000 ms after
        // the right edge is reached.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    int lastScrollViewElement = scrollView.getChildAt(scrollView.getChildCount() - 1).getRight();
                    // Example: last child right edge 1500 and right padding 20 give 1520; width
                    // 1000 with scrollX 520 also gives 1520, so the difference below is 0 and a
                    // reset is scheduled.
                    int maxXScroll = lastScrollViewElement + scrollView.getPaddingRight();

                    int mScreenWidth = scrollView.getWidth();
                    int currentXPositionOfTheScroll = mScreenWidth + scrollView.getScrollX() ;

                    /* current x position of the scroll is equal to max x get a 0 subtraction*/
                    if (maxXScroll - currentXPositionOfTheScroll == 0){
                        Runnable mRunnable = () -> resetScroll();
                        /* a delay for scrolling to the left */
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(mRunnable, 2000);

                    }
                }
            }
        });
        // Scrolls 500 px to the right after 2000 ms.
        scrollView.postDelayed(() -> smoothScrollRight(), 2000);
    }

    private void resetScroll(){
        scrollView.scrollTo(0,0);
    }

    private void smoothScrollRight(){
        scrollView.smoothScrollBy(500,0);
    }

    public void setPreviewBothSide(int resPageTranslationX, int resCurrentItemHorizontalMargin, ArrayList<CardInfo> result) {
        float pageTranslationX = getResources().getDimension(resPageTranslationX);
        // The translation applied to side pages is the preview size plus the current item margin,
        // both in pixels.
        float currentItemHorizontalMargin = pageTranslationX + getResources().getDimension(resCurrentItemHorizontalMargin);
        //pageTranslationX - offscreenItems Size
        //currentItemHorizontalMargin - margin of current ViewPager item
        ViewPager2.PageTransformer pageTransformer = (page, position) -> {
            // position is 0 for the centred page and ±1 for its neighbours. Example: a page at
            // position 1 shifts left by the full combined margin and is drawn at 0.75 of its
            // height.
            page.setTranslationX(-currentItemHorizontalMargin * position);
            page.setScaleY(1.0F - Math.abs(position) * 0.25F);
        };
        cardViewPager.setPageTransformer(pageTransformer);
        // Opens on the second-to-last page: with three cards in descending id order, this is item
        // 1, the middle card.
        cardViewPager.setCurrentItem(result.size() - 2);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The logout flag is stored as text and reset at once; the screen closes only when the
        // card file no longer exists.
        if(Boolean.parseBoolean(preferences.getStored("obmemexLogOUt")))
        {
            preferences.setStored("obmemexLogOUt", "false");
            File file = new File(context.getFilesDir(), "CardInfo.json");
            if(!file.exists())
            {
                finish();
            }
        }
        // Clears the overlay that was shown before any screen or message was opened on top.
        transparentLayout.setVisibility(View.GONE);
    }
    private void backClickButton()
    {
        // Any exception from closing or animating is ignored.
        try {
            this.finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception ex) {
        }

    }
}
