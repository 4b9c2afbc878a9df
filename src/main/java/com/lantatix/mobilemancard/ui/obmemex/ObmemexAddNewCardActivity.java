/*
 * Runs the add-or-edit card screen: it collects card number, expiry, CVV2 and owner, formats and
 * previews them as they are typed, and then either rewrites a saved card or enrolls a new one with
 * the token service. Enrollment is a chain of asynchronous Retrofit calls (enroll, provision,
 * request activation code, deliver code, replenish). For each call TspClient builds the request
 * bytes, they are sent as octet-stream, and the JSON reply is checked and handed back to
 * TspClient. At three points the chain opens a child screen (terms, activation method, activation
 * code) and resumes in onActivityResult by request code. Fields such as panUniqueReference,
 * tokenUniqueReference, activationMethods and the two validity timestamps carry state between
 * steps, and each step's progressDialog is closed by displayLog.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;
import com.lantatix.mobilemancard.datatypes.obmemex.ObmemexActivationTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.services.api.ApiObmemex;
import com.lantatix.mobilemancard.services.api.RetrofitClientObmemex;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.ui.camera_capture.CameraCaptureActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvirix.cbps.CbpsSdk;

import asn1.Asn1Encoder;
import asn1.Asn1Factory;
import asn1.Asn1Integer;
import asn1.Asn1Object;

import cardscan.ScannedCardData;

import crypto.DataCrypto;

import encoding.TextEncoder;

import enrollment.CardData;
import enrollment.EncryptedCardData;

import common.AppUtils;
import common.SessionStore;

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

import messages.ActivationMethodInfo;
import messages.EnrollmentRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valvirix.cbps.impl.PaymentService;

import secure.BcdBuffer;
import secure.MemoryWiper;
import secure.NumberCodec;
import secure.SecureScope;

import com.valvirix.cbps.impl.PaymentServiceImpl2;
import com.valvirix.cbps.impl.TspClient;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

/**
 * The starting intent must carry a "type" of "add" or "edit" and a "BUNDLE" bundle holding the
 * "result" card list. getBundleExtra and onResume both call type.equals, so a missing type throws
 * before the screen is usable.
 */
public class ObmemexAddNewCardActivity extends BaseActivity implements View.OnClickListener {
    public ImageView imgCardBankIcon, imgIcon;
    public EditText cardNumberEditText, expireMonthEditText, expireYearEditText, cvv2EditText, cardOwnerEditText;
    public Button btnAddNewCard, btnBack, rightMenu, btnScanCard;
    public TextView txtToolbarText, txtData, txtOwner, txtExpireDate;
    public LinearLayout rightMenuLayout, activityLayout, cardDataLayout;
    public RelativeLayout mainLayout;
    public RealtimeBlurView transparentLayout;
    public PaymentService paymentService;
    public CustomProgressDialog progressDialog;
    public Context context;
    public Activity activity;
    /**
     * Shared SessionStore singleton; onCreate points its context at this activity before any read,
     * and it supplies the login secrets, access token, the running card id and the bank-logo list.
     */
    public SessionStore sharedPrefs = SessionStore.instance;
    /**
     * type selects the add or edit path; panUniqueReference is set from the enrollment reply and
     * tokenUniqueReference from the provisioning reply, and the later steps and every token
     * deletion read those fields.
     */
    public String type, source, artWorkPath, tokenUniqueReference, panUniqueReference, termsAndConditions;
    public TspClient tspClient;
    /**
     * pos indexes cardsList for the edit path and is -1 when the intent has no "pos";
     * activationMethodIndex stays -1 until a method returned by the method screen matches an entry
     * of activationMethods.
     */
    public int pos, activationMethodIndex = -1;
    /**
     * The request codes 101, 1000, 1001, 1002 and Camera_Capture_Activity's 9876 differ from one
     * another, which is how onRequestPermissionsResult and onActivityResult tell the replies
     * apart.
     */
    public int CAMERA_PERMISSION_REQUEST = 101;
    public int TERMS_AND_CONDITIONS = 1000;
    public int ACTIVATION_METHOD = 1001;
    public int ACTIVATION_CODE = 1002;
    /**
     * validUntilTimestamp comes from the enrollment reply and is checked before provisioning;
     * validUntilTimestampProvision comes from the provisioning reply and is checked before the
     * activation-code request. Both are compared with System.currentTimeMillis, so they are read
     * as epoch milliseconds.
     */
    public long validUntilTimestamp, validUntilTimestampProvision;
    public TspClient.TokenInfo provisionedToken;
    /**
     * Filled from the provisioned token. onActivityResult picks an index into it, and
     * activationCodeRequest and deliverActivationCode both read the chosen method's info and data
     * from it.
     */
    public TspClient.ActivationMethod[] activationMethods;
    /**
     * Mirrors activationMethods one-to-one as (id, value, type) items so the list can be parcelled
     * to the method-choice screen; the type is what comes back to identify the choice.
     */
    public ArrayList<ObmemexActivationTypeDataItem> obmemexActivationTypeDataItems = new ArrayList<>();
    /**
     * Bank-logo entries built by getActiveBankImagesListCustomTask; while it is empty the number
     * watcher falls back to AppUtils.getBankIcon.
     */
    public ArrayList<com.lantatix.mobilemancard.model.cardIcon.CardInfo> cardInfoList = new ArrayList<>();
    /**
     * cardsList is the saved list received from the caller and is the list rewritten to
     * CardInfo.json; cardsListResult is the copy handed to the card-list screen.
     */
    private ArrayList<CardInfo> cardsList = new ArrayList<>(), cardsListResult = new ArrayList<>();
    public ConstraintLayout addNewCardLayout;
    private File file;
    private int Camera_Capture_Activity = 9876;

    private void handleScanCardClick(View view) {
        requestCameraPermission();
    }

    private void handleAddCardClick(View view) {
        addNewCard();
    }

    /**
     * Passing 4, the value of KeyEvent.KEYCODE_BACK, makes onKeyDown finish the screen with its
     * slide animation. The null event is not read on that branch.
     */
    private void handleMainLayoutClick(View view) {
        onKeyDown(4, null);
    }

    private void handleRightMenuClick(View view) {
        onKeyDown(4, null);
    }

    private void handleRightMenuLayoutClick(View view) {
        onKeyDown(4, null);
    }

    private void handleBackButtonClick(View view) {
        this.backClickButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_obmemex_add_new_card);
        // The portrait lock is applied only below API level 26; from 26 on, the screen keeps
        // whatever orientation the manifest or system gives it.
        if (Build.VERSION.SDK_INT < 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = this;
        this.activity = this;
        // SessionStore reads depend on this context, so it is set before initViews and before
        // getBundleExtra or the background task can touch the store.
        this.sharedPrefs.context = this;
        this.initViews();
        this.rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);
        this.rightMenu.setOnClickListener(view -> handleRightMenuClick(view));
        this.rightMenuLayout.setOnClickListener(view -> handleRightMenuLayoutClick(view));
        this.mainLayout.setOnClickListener(view -> handleMainLayoutClick(view));
        // Giving activityLayout its own no-op listener makes it clickable. Taps on it are
        // therefore consumed there and do not reach a surrounding layout whose listener would
        // close the screen.
        this.activityLayout.setOnClickListener(view -> {
        });
        // The watchers are attached before getBundleExtra so that, in edit mode, the setText calls
        // in setData run through them: the number gets its dashes, the expiry is clamped and the
        // preview card is filled.
        this.editTextChangeListener();
        Intent intent = this.getIntent();
        if (intent != null) {
            getBundleExtra(intent);
        }
        this.btnScanCard.setOnClickListener(view -> handleScanCardClick(view));
        this.btnAddNewCard.setOnClickListener(view -> handleAddCardClick(view));
        this.btnBack.setOnClickListener(view -> handleBackButtonClick(view));
        // The logo list is loaded only after setData has run. In edit mode the icon for the
        // pre-filled number therefore comes from AppUtils.getBankIcon, and later edits use the
        // loaded list once it is non-empty.
        new getActiveBankImagesListCustomTask().execute();
    }

    /**
     * Loads the bank-logo list off the main thread and converts it into cardInfoList in
     * onPostExecute. cardInfoList is thus only changed on the UI thread, where the card-number
     * watcher reads it.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The store read is the only work done in the background; parsing waits for
            // onPostExecute.
            result = sharedPrefs.getActiveBankImagesList();
            Objects.toString(result);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null){
                    return;
                }

                // The raw list is a header followed by flat groups of four strings. Parsing
                // happens only if element 1 is not the text "true". For example, a list of size 11
                // yields indices 3 to 10, which form two CardInfo entries. A trailing group with
                // fewer than four strings is left in tmpResult and never used.
                if (result.size() >= 3 && !Boolean.parseBoolean(result.get(1))) {
                    if (result.size() == 3){
                        return;
                    }

                    for (int i = 3; i < result.size(); i++) {
                        if (tmpResult.size() < 4) {
                            tmpResult.add(result.get(i));
                            if (tmpResult.size() == 4) {
                                // The four strings of a group are passed to the constructor in
                                // list order; getChildValues later matches a card prefix against
                                // getId and loads getLogo_url.
                                com.lantatix.mobilemancard.model.cardIcon.CardInfo cardInfo = new com.lantatix.mobilemancard.model.cardIcon.CardInfo(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                cardInfoList.add(cardInfo);
                                tmpResult.clear();
                            }
                        }
                    }
                }
                Objects.toString(cardInfoList);
            }catch (Exception e5){
            }
        }
    }

    /**
     * Closes this screen with the slide_in_up/slide_out_up pair, which differs from the
     * slide_from_top/slide_in_top pair used by onKeyDown and the edit save.
     */
    private void backClickButton() {
        try {
            finish();
            this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the camera permission is already granted and the capture screen has
     * been opened. When a permission dialog is raised it returns false, and the outcome arrives in
     * onRequestPermissionsResult; any exception also returns false.
     */
    public boolean requestCameraPermission() {
        try {
            String permission = "android.permission.CAMERA";
            String[] permissions = new String[]{permission};

            int hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, permission);

            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
                return false;
            } else {
                this.sharedPrefs.getString("card_ocr_key");

                openCameraCapture();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Arrays.toString(permissions);
        Arrays.toString(grantResults);

        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                // 0 is PackageManager.PERMISSION_GRANTED, so any other value shows a fixed message
                // and does not open the camera. An empty grantResults array, as happens when the
                // request is cancelled, throws here and is printed by the catch.
                if (grantResults[0] != 0) {
                    AppUtils.showMessage(context, "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f.");
                } else {
                    openCameraCapture();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openCameraCapture() {
        Intent i = new Intent(this, CameraCaptureActivity.class);
        this.startActivityForResult(i, this.Camera_Capture_Activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Objects.toString(data);

            // Only the camera branch checks data for null. The method and code branches read data
            // directly, so a null intent there throws and ends in the catch's fixed message.
            if (requestCode == this.Camera_Capture_Activity && resultCode == RESULT_OK && data != null) {
                handelCardDataResult(data);

            } else if (requestCode == this.TERMS_AND_CONDITIONS && resultCode == RESULT_OK) {
                // Reached after the terms screen returns OK, and resumes the chain with the
                // panUniqueReference saved from the enrollment reply and agreement set to true.
                // Any other result code leaves the chain stopped at this point.
                createProvisionTokenRequest(this.panUniqueReference, true);

            } else if (requestCode == this.ACTIVATION_METHOD && resultCode == RESULT_OK) {
                // The chosen method's type comes back as an int, defaulting to -1. The first entry
                // of activationMethods with that type becomes activationMethodIndex and its code
                // request is sent; if none matches, nothing is sent.
                int provisioningMethod = data.getIntExtra("activationType", -1);

                for (int counter = 0; counter < this.activationMethods.length; ++counter) {
                    if (this.activationMethods[counter].getType() == provisioningMethod) {
                        this.activationMethodIndex = counter;
                        activationCodeRequest(this.activationMethodIndex);
                        return;
                    }
                }

            } else if (requestCode == this.ACTIVATION_CODE && resultCode == RESULT_OK) {
                // The code typed on the activation-code screen continues the chain with the method
                // still held in activationMethodIndex.
                deliverActivationCode(data.getStringExtra("activationCode"));
            }
        } catch (Exception e25) {
            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0646\u062a\u06cc\u062c\u0647 \u0628\u0631\u06af\u0634\u062a\u06cc");
        }
    }

    /**
     * Fills the fields from the scanner's JSON. Each setText runs the watchers: a 16-digit number
     * with no dashes, for example, gets its dashes added in afterTextChanged. The owner field is
     * not set from the scan, and any parse failure leaves the fields unchanged.
     */
    private void handelCardDataResult(Intent data) {
        try {
            String cardJson = data.getStringExtra("cardDataJson");
            ScannedCardData.ScannedCard card = (ScannedCardData.ScannedCard) new Gson().fromJson(cardJson, ScannedCardData.ScannedCard.class);
            cardNumberEditText.setText(card.cardNumber);
            expireMonthEditText.setText(card.expirationMonth);
            expireYearEditText.setText(card.expirationYear);
            cvv2EditText.setText(card.cvv2);

        } catch (Exception e) {

        }
    }

    public void initViews() {
        this.rightMenu = (Button) this.findViewById(R.id.rightMenu);
        this.rightMenuLayout = (LinearLayout) this.findViewById(R.id.rightMenuLayout);
        this.mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        this.activityLayout = (LinearLayout) this.findViewById(R.id.activityLayout);
        this.btnAddNewCard = (Button) this.findViewById(R.id.btnAddNewCard);
        this.btnBack = (Button) this.findViewById(R.id.btnBack);
        this.cardNumberEditText = (EditText) this.findViewById(R.id.cardNumberEditText);
        this.expireMonthEditText = (EditText) this.findViewById(R.id.expireMonthEditText);
        this.expireYearEditText = (EditText) this.findViewById(R.id.expireYearEditText);
        this.cvv2EditText = (EditText) this.findViewById(R.id.cvv2EditText);
        this.imgCardBankIcon = (ImageView) this.findViewById(R.id.imgCardBankIcon);
        this.cardOwnerEditText = (EditText) this.findViewById(R.id.cardOwnerEditText);
        this.transparentLayout = (RealtimeBlurView) this.findViewById(R.id.transparentLayout);
        this.txtToolbarText = (TextView) this.findViewById(R.id.txtToolbarText);
        this.addNewCardLayout = (ConstraintLayout) this.findViewById(R.id.addNewCardLayout);
        this.cardDataLayout = (LinearLayout) this.findViewById(R.id.cardDataLayout);
        this.btnScanCard = (Button) this.findViewById(R.id.btnScanCard);
        this.imgIcon = (ImageView) this.findViewById(R.id.imgIcon);
        this.txtData = (TextView) this.findViewById(R.id.txtData);
        this.txtOwner = (TextView) this.findViewById(R.id.txtOwner);
        this.txtExpireDate = (TextView) this.findViewById(R.id.txtExpireDate);
    }

    public void getBundleExtra(Intent intent) {
        // The list is read from getIntent() while the other extras come from the intent parameter;
        // onCreate passes getIntent(), so both refer to the same intent there.
        this.cardsList = getIntent().getBundleExtra("BUNDLE").getParcelableArrayList("result");

        this.source = intent.getStringExtra("source");
        this.pos = intent.getIntExtra("pos", -1);
        this.type = intent.getStringExtra("type");

        // Only the edit path pre-fills the form, using the card at pos from the received list; pos
        // must be a valid index or get throws.
        if (this.type.equals("edit")) {
            setData(this.cardsList, this.pos);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are throttled through AppUtils.isClickAllowed, and only the mainLayout id leads
        // to onBackPressed.
        if (!AppUtils.isClickAllowed(this.context, "")) {
            return;
        }

        if (view.getId() == R.id.mainLayout) {
            onBackPressed();
        }
    }

    public void editTextChangeListener(){
        this.cardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    //CardNumber Format
                    if (s.length() == 4) {
                        if (before == 0) {
                            // setText calls this watcher again with length 5, 10 or 15, which no
                            // branch matches, so the extra call does not recurse further.
                            cardNumberEditText.setText(s + "-");
                            cardNumberEditText.setSelection(5);

                        } else {
                            cardNumberEditText.setText(s.subSequence(0, 3));
                            cardNumberEditText.setSelection(3);

                        }
                    } else if (s.length() == 9) {
                        if (before == 0) {
                            cardNumberEditText.setText(s + "-");
                            cardNumberEditText.setSelection(10);

                        } else {
                            cardNumberEditText.setText(s.subSequence(0, 8));
                            cardNumberEditText.setSelection(8);
                        }

                    } else if (s.length() == 14) {
                        if (before == 0) {
                            cardNumberEditText.setText(s + "-");
                            cardNumberEditText.setSelection(15);

                        } else {
                            cardNumberEditText.setText(s.subSequence(0, 13));
                            cardNumberEditText.setSelection(13);
                        }
                    }

                    //BankIcon
                    if (s.length() >= 7) {
                        String cardNumber = s.toString().replace("-", "").substring(0, 6);

                        // With no loaded logo list, both image views get a drawable from
                        // AppUtils.getBankIcon; otherwise getChildValues loads the matching logo
                        // into each one.
                        if (cardInfoList == null || cardInfoList.isEmpty()){
                            imgCardBankIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, AppUtils.getBankIcon(cardNumber)));
                            imgIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, AppUtils.getBankIcon(cardNumber)));
                        }else {
                            getChildValues(cardInfoList, cardNumber, imgCardBankIcon);
                            getChildValues(cardInfoList, cardNumber, imgIcon);
                        }
                    }else{
                        // Under seven characters no prefix is known, so both icons are cleared.
                        imgCardBankIcon.setImageResource(0);
                        imgIcon.setImageResource(0);
                    }
                }catch (Exception ex){
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handles a 16-character value with no dashes, as from a paste or the scanner.
                // After normalizing, dashes go at 4, 9 and 14: "1234567812345678" becomes
                // "1234-5678-12345678" and then "1234-5678-1234-5678"; the next position, 19, is
                // not below the length 19, so the loop stops.
                if (s.length() == 16 && !s.toString().contains("-")){
                    String pa = AppUtils.normalizeNumber(cardNumberEditText.getText().toString());
                    StringBuilder str = new StringBuilder(pa);
                    int counter = 4;
                    while (counter < str.length()) {
                        str.insert(counter, "-");
                        counter += 5;
                    }

                    cardNumberEditText.setText(str.toString());
                }

                // Nineteen characters is a complete dashed number, so focus moves to the CVV2
                // field.
                if (s.length() == 19) {
                    cvv2EditText.requestFocus();
                }

                checkCardDataAndUpdateUI();
            }
        });

        this.expireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // "00" becomes "01" and any value above 12 becomes "12", so "13" turns into "12".
                // Text containing "*" skips the numeric clamp, so parseInt is never given it.
                if (s.length() > 0) {
                    String str = s.toString();

                    if (str.equals("00")) {
                        expireMonthEditText.setText("01");
                    } else if (!s.toString().contains("*")) {

                        if (Integer.parseInt(s.toString()) > 12) {
                            expireMonthEditText.setText("12");
                        }
                    }
                }

                // A two-character month moves focus on to the year field.
                if (s.length() == 2) {
                    expireYearEditText.requestFocus();
                }

                checkCardDataAndUpdateUI();
            }
        });

        this.expireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A two-digit year completes the expiry, so the keyboard is hidden.
                if (s.length() == 2) {
                    AppUtils.hideKeyboard(activity);
                }

                checkCardDataAndUpdateUI();
            }
        });

        this.cvv2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCardDataAndUpdateUI();
            }
        });
    }

    /**
     * The add button and the preview card are enabled only when the number and CVV2 are non-blank
     * and both month and year are exactly two characters. Otherwise the entry layout is shown and
     * the preview is hidden.
     */
    private void checkCardDataAndUpdateUI() {
        try{
            if (cardNumberEditText.getText().toString().trim().length() == 0 ||
                    cvv2EditText.getText().toString().trim().length() == 0 ||
                    expireMonthEditText.getText().toString().trim().length() != 2 ||
                    expireYearEditText.getText().toString().trim().length() != 2) {

                btnAddNewCard.setEnabled(false);

                addNewCardLayout.setVisibility(View.VISIBLE);
                cardDataLayout.setVisibility(View.GONE);

            } else {
                btnAddNewCard.setEnabled(true);

                addNewCardLayout.setVisibility(View.GONE);
                cardDataLayout.setVisibility(View.VISIBLE);

                String cardLastFourDigit = cardNumberEditText.getText().toString().trim();
                // The preview keeps the last four characters of the field as typed:
                // "1234-5678-9012-3456" shows as "**** **** **** 3456".
                txtData.setText("**** **** **** " + cardLastFourDigit.substring(cardLastFourDigit.length() - 4));
                txtOwner.setText(cardOwnerEditText.getText().toString().trim());
                // The preview's expiry is year first: year 05 and month 03 show as "05/03".
                txtExpireDate.setText(expireYearEditText.getText().toString().trim() + "/" + expireMonthEditText.getText().toString().trim());
            }
        }catch (Exception e){
        }
    }

    /**
     * Every entry whose id contains the six-digit prefix issues a Glide load into img; a prefix
     * can match several ids, in which case several loads target the same view.
     */
    public void getChildValues(ArrayList<com.lantatix.mobilemancard.model.cardIcon.CardInfo> cardInfoList, String
            cardNumber, ImageView img) {
        for (int counter = 0; counter < cardInfoList.size(); counter++) {
            if (cardInfoList.get(counter).getId().contains(cardNumber)) {
                com.bumptech.glide.Glide.with(context).load(cardInfoList.get(counter).getLogo_url()).into(img);
            }
        }
    }

    /**
     * Fills the form from the saved card. The stored year keeps its four-character form, so
     * substring(2) turns "1405" into "05", the reverse of the "14" prefix added when saving.
     */
    public void setData(ArrayList<CardInfo> cardsList, int pos) {
        cardOwnerEditText.setText(cardsList.get(pos).getTitle());
        cardNumberEditText.setText(cardsList.get(pos).getCardNumber());
        cvv2EditText.setText(cardsList.get(pos).getCvv2());
        expireMonthEditText.setText(cardsList.get(pos).getMonthExpire());
        expireYearEditText.setText(cardsList.get(pos).getYearExpire().substring(2));
    }

    /**
     * Validation runs in order and stops at the first problem: empty number, empty month or year,
     * then a month or year that is not two characters. Each problem has its own fixed message.
     */
    public void addNewCard() {
        if (cardNumberEditText.getText().length() == 0) {
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            return;
        }

        if (expireMonthEditText.getText().length() == 0 || expireYearEditText.getText().length() == 0) {
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u0642\u0636\u0627\u06cc \u06a9\u0627\u0631\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            return;
        }

        if (expireMonthEditText.getText().length() != 2) {
            AppUtils.showMessage(context, "\u0645\u0642\u062f\u0627\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u0645\u0627\u0647 \u062f\u0631 \u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u0642\u0636\u0627 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");
            return;
        }

        if (expireYearEditText.getText().length() != 2) {
            AppUtils.showMessage(context, "\u0645\u0642\u062f\u0627\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u0633\u0627\u0644 \u062f\u0631 \u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u0642\u0636\u0627 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");
            return;
        }

        // "add" starts the enrollment chain; any other type takes the local edit path, which
        // contacts no service.
        if (type.equals("add")) {
            initializeObmemex();
        } else {
            // Replaces the card at pos and keeps its id, image URL, token and panUniqueReference.
            // The year is re-prefixed with "14", and the number is stored as typed, dashes
            // included, unlike the add path, which strips them.
            cardsList.set(pos, new CardInfo(cardsList.get(pos).getId(), cardOwnerEditText.getText().toString(), cardNumberEditText.getText().toString(), cvv2EditText.getText().toString(), expireMonthEditText.getText().toString(), "14" + expireYearEditText.getText().toString(),cardsList.get(pos).getImageUrl(), cardsList.get(pos).getToken(), cardsList.get(pos).getPanUniqueReference()));

            // The whole list is serialized, encrypted with DataCrypto and written over
            // CardInfo.json, replacing the previous contents.
            String cards = new Gson().toJson(cardsList);
            try {
                File file = new File(getFilesDir(), "CardInfo.json");
                FileWriter writer = new FileWriter(file);
                writer.write(DataCrypto.encrypt(cards));
                writer.close();
                file.getPath();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The result sent back is read from the file just written, decrypted and parsed again,
            // and it is returned under the lowercase key "bundle" with RESULT_OK.
            bundle.putParcelableArrayList("result", convertStringToList(readFromFile()));
            
            intent.putExtra("bundle", bundle);
            setResult(RESULT_OK, intent);

            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the slide_from_top/slide_in_top animation and consumes the
        // key; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // transparentLayout is shown just before each child screen opens, and hiding it here
        // removes the overlay when this screen comes back to the front.
        this.transparentLayout.setVisibility(View.GONE);

        // In add mode the preview is cleared and hidden and the add titles are shown. In edit mode
        // the preview, already filled through setData and the watchers, stays visible under the
        // edit titles.
        if (type.equals("add")) {
            addNewCardLayout.setVisibility(View.VISIBLE);
            cardDataLayout.setVisibility(View.GONE);

            txtData.setText("");
            txtOwner.setText("");
            txtExpireDate.setText("");

            txtToolbarText.setText("\u062b\u0628\u062a \u06a9\u0627\u0631\u062a \u067e\u0631\u062f\u0627\u062e\u062a");
            btnAddNewCard.setText("\u062b\u0628\u062a \u06a9\u0627\u0631\u062a");

        } else if (type.equals("edit")) {
            addNewCardLayout.setVisibility(View.GONE);
            cardDataLayout.setVisibility(View.VISIBLE);
            txtToolbarText.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06a9\u0627\u0631\u062a");
            btnAddNewCard.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06a9\u0627\u0631\u062a");
        }
    }

    /**
     * Exact string comparison, so a stored number without dashes does not match the same number
     * typed with dashes.
     */
    public boolean contains(ArrayList<CardInfo> asibrResponse, String cardNumber) {
        for (CardInfo location : asibrResponse) {
            if (location.getCardNumber().equals(cardNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a progress dialog only when none is active, opens a CbpsSdk session, and logs in with
     * the stored id and password if that session is not yet logged in. It then starts enrollment.
     * Any exception raised up to the point where the enroll request is queued closes the dialog
     * and shows a fixed message followed by the exception text.
     */
    public void initializeObmemex() {
        try {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            PaymentServiceImpl2 paymentClient = CbpsSdk.createSession();
            paymentService = paymentClient;
            if (!paymentClient.isLoggedIn()) {
                paymentService.login(sharedPrefs.getSecureString("ObmemexPaid"), sharedPrefs.getSecureString("obmemexPassword"));
            }

            sendEnrollCardRequestToTsp();
        } catch (Exception e) {
            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0645\u0642\u062f\u0627\u0631 \u062f\u0647\u06cc \u0627\u0648\u0644\u06cc\u0647 \u06a9\u0647\u0631\u0628\u0627:" + e.toString());
        }
    }

    public void sendEnrollCardRequestToTsp() {
        Objects.toString(this.tspClient);
        // The TspClient is fetched from CbpsSdk on first use and then reused by every later step
        // in this screen.
        if (this.tspClient == null){
            this.tspClient = CbpsSdk.getTspClient();
        }

        // The expiry is the fixed prefix "14" followed by YY and MM: year 05 and month 03 give
        // "140503", and parseInt then gives the int 140503.
        String expire_date = "14" + expireYearEditText.getText().toString() + expireMonthEditText.getText().toString();

        TspClient tspClient = this.tspClient;
        String paid = sharedPrefs.getSecureString("ObmemexPaid");
        String nationalCode = sharedPrefs.getSecureString("obmemexNationalCode");
        // The PAN is sent without the display dashes.
        String cardNumber = cardNumberEditText.getText().toString().replace("-", "");
        int expireDateValue = Integer.parseInt(expire_date);
        String cvv2 = cvv2EditText.getText().toString();

        // rqMsg is declared outside the try-with-resources so that the encoded request is still
        // usable after the scope closes. The final encode result is not itself registered with the
        // scope.
        byte[] rqMsg;
        // every request part is registered with the scope, which is released when the block ends
        try (SecureScope scope = new SecureScope()) {
            BcdBuffer expiry = new BcdBuffer((byte[]) SecureScope.track(new Object[]{scope, new byte[3]}, 1074955465, -1074955463,
                    System.identityHashCode(scope)));
            // The integer expiry is written into the three-byte buffer tracked by the scope, and
            // its bytes are then turned back into a number for the ASN.1 card record.
            BcdBuffer.write(new Object[]{expiry, expireDateValue}, -1678038839, 1678038840, expireDateValue);

            CardData cardData = (CardData) SecureScope.track(new Object[]{scope, new CardData()}, -327507863, 327507864,
                    System.identityHashCode(scope));
            cardData.setPan(cardNumber);
            cardData.setExpiry(new Asn1Integer(NumberCodec.fromBytes(expiry.bytes)));
            cardData.setCvv2(cvv2);
            ExpandableListView.getPackedPositionType(0L);
            Gravity.getAbsoluteGravity(0, 0);

            // Encryption uses the TspClient's own paymentService, not this activity's
            // paymentService field.
            PaymentService service = tspClient.paymentService;
            Asn1Object cardAsn1 = cardData.toAsn1();
            // Card data goes through three stages: the CardData record becomes ASN.1, is encoded
            // to bytes, and those bytes are encrypted. Both the plain encoding and the ciphertext
            // are registered with the scope.
            byte[] encryptedCard = (byte[]) SecureScope.track(new Object[]{scope,
                    service.encrypt((byte[]) SecureScope.track(new Object[]{scope,
                    (byte[]) Asn1Encoder.encode(new Object[]{cardAsn1}, 1067361433, -1067361427, System.identityHashCode(cardAsn1))},
                    1074955465, -1074955463, System.identityHashCode(scope)))}, 1074955465, -1074955463, System.identityHashCode(scope));

            // The request timestamp comes from TspClient and is wrapped as an ASN.1 integer for
            // the request.
            long timestamp = TspClient.requestTimestamp();
            EnrollmentRequest request = (EnrollmentRequest) SecureScope.track(new Object[]{scope, new EnrollmentRequest()}, -327507863,
                    327507864, System.identityHashCode(scope));
            request.setTimestamp((Asn1Integer) Asn1Factory.create(new Object[]{timestamp}, -403638090, 403638104, (int) System.currentTimeMillis()));
            request.setClientId(tspClient.clientId);
            request.setNationalCode(nationalCode);
            // The ciphertext is wrapped as an ASN.1 object inside EncryptedCardData, and the
            // request carries it together with the client id, national code and stored paid value.
            Asn1Object encryptedAsn1 = (Asn1Object) Asn1Factory.create(new Object[]{encryptedCard}, 639232817, -639232793, (int) System.currentTimeMillis());
            request.setCardData(new EncryptedCardData(encryptedAsn1));
            request.setPaid(paid);
            android.os.Process.getElapsedCpuTime();
            View.MeasureSpec.makeMeasureSpec(0, 0);

            Asn1Object requestAsn1 = request.build();
            rqMsg = (byte[]) Asn1Encoder.encode(new Object[]{requestAsn1}, 1067361433, -1067361427, System.identityHashCode(requestAsn1));
        }

        // flow-state counters kept by the SDK
        int flow = TspClient.branchCounter + 75;
        TspClient.branchState = flow % 128;

        Arrays.toString(rqMsg);

        // Every request in this chain goes out as raw bytes with the application/octet-stream
        // type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), rqMsg);

        sendEnrollCardRequestToTsp(requestBody);
    }

    private void sendEnrollCardRequestToTsp(RequestBody requestBody) {
        // Each call carries the stored access_token. The reply is handled asynchronously, so
        // enrollment continues only inside this callback.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).cardEnrollment(sharedPrefs.getSecureString("access_token"), requestBody);

        HttpUrl requestUrl = call.request().url();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpUrl requestUrl = call.request().url();
                t.getMessage();
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpUrl requestUrl = call.request().url();
                response.isSuccessful();
                String message = response.raw().message();
                int code = response.raw().code();

                // An HTTP success is not enough by itself: the body must also be JSON whose
                // "status" is the number 0. org.json returns an Integer for a JSON 0, so equals(0)
                // holds, whereas a status of "0" given as a string would not.
                if (response.isSuccessful()) {
                    try {
                        byte[] rsMsg = response.body().bytes();

                        try {
                            JSONObject res = new JSONObject(new String(rsMsg));
                            res.toString();

                            if (res.get("status").equals(0)) {
                                // The same bytes that were read as JSON are handed to TspClient
                                // for the enrollment details; a null result ends the chain with a
                                // fixed message.
                                TspClient.PanInfo panInfo = tspClient.parseEnrollmentResponse(rsMsg);
                                if (panInfo != null) {

                                    // flow-state check kept by the SDK
                                    int flow = TspClient.PanInfo.branchCounter + 0x35;
                                    TspClient.PanInfo.branchState = flow % 128;
                                    if (flow % 2 == 0) {
                                        throw null;
                                    }

                                    panUniqueReference = panInfo.panUniqueReference;
                                    validUntilTimestamp = panInfo.getValidUntilTimestamp();
                                    termsAndConditions = panInfo.getTermsAndConditions();

                                    // With no terms text, provisioning starts at once with
                                    // agreement set to true. Otherwise displayLog("") closes the
                                    // dialog without a message before the terms screen opens, and
                                    // provisioning resumes from onActivityResult.
                                    if (termsAndConditions.equals("")){
                                        createProvisionTokenRequest(panUniqueReference, true);
                                    }else{
                                        displayLog(true, "");
                                        startTermsAndConditionActivity(termsAndConditions);
                                    }

                                } else {
                                    displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                                }
                            } else {
                                try {
                                    // If any entry in the error list has code "DUPLICATE" and a
                                    // panUniqueReference is already held from an earlier reply, a
                                    // deletion is sent for it; failures in this scan are only
                                    // printed.
                                    JSONArray resultArray = new JSONArray(res.get("result").toString());
                                    resultArray.toString();

                                    for (int i = 0; i < resultArray.length(); i++){
                                        JSONObject result = resultArray.getJSONObject(i);
                                        String code1 = result.getString("code");
                                        if (code1.equals("DUPLICATE")){
                                            if (panUniqueReference != null && !panUniqueReference.equals("")) {
                                                deleteCard(panUniqueReference);
                                            }
                                        }
                                    }
                                }catch (Exception e2){
                                    e2.printStackTrace();
                                }

                                // Whatever the codes were, the description of the first error
                                // entry is what the user sees.
                                JSONArray resultArray = new JSONArray(res.get("result").toString());
                                JSONObject myResponse = new JSONObject(resultArray.get(0).toString());
                                displayLog(true, myResponse.get("description").toString());
                            }

                        } catch (Exception ce) {
                            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                        }

                    } catch (IOException ee) {
                        displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                    }

                } else {
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    /**
     * Builds the provision request from the enrollment reference, the CVV2 and the agreement flag,
     * then checks the enrollment's validity before sending. Past that time it shows time_is_passed
     * and sends a deletion for the same reference, and the built request is not sent.
     */
    public void createProvisionTokenRequest(String uniqueReferenceCode,
                                            boolean agreedWithTermsAndConditions) {
        if (progressDialog == null) {
            progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
            progressDialog.show();
        }

        byte[] rqMsg = tspClient.createProvisionRequest(uniqueReferenceCode, cvv2EditText.getText().toString(), agreedWithTermsAndConditions);

        Arrays.toString(rqMsg);

        System.currentTimeMillis();

        if (System.currentTimeMillis() > validUntilTimestamp){
            displayLog(true, getString(R.string.time_is_passed));
            deleteCard(uniqueReferenceCode);
            return;
        }

        sendProvisionTokenRequestToTsp(RequestBody.create(MediaType.parse("application/octet-stream"), rqMsg));
    }

    private void sendProvisionTokenRequestToTsp(RequestBody requestBody) {
        RetrofitClientObmemex.getClient1().create(ApiObmemex.class)
                .tokenProvisioning(sharedPrefs.getSecureString("access_token"), requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        HttpUrl requestUrl = call.request().url();
                        t.getMessage();
                        displayLog(true, t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HttpUrl requestUrl = call.request().url();
                        response.isSuccessful();

                        String message = response.raw().message();
                        int code = response.raw().code();

                        if (response.isSuccessful()) {
                            try {
                                byte[] rsMsg = response.body().bytes();
                                Arrays.toString(rsMsg);

                                try {
                                    JSONObject res = new JSONObject(new String(rsMsg));
                                    res.toString();

                                    if (res.get("status").equals(0)) {
                                        // On status 0 the reply becomes the provisioned token. Its
                                        // reference, validity and artwork path are stored in
                                        // fields, and the reference is also saved in the secure
                                        // store.
                                        provisionedToken = tspClient.parseProvisionResponse(rsMsg);
                                        if (provisionedToken != null) {

                                            tokenUniqueReference = provisionedToken.getTokenUniqueReference();
                                            validUntilTimestampProvision = provisionedToken.getValidUntilTimestamp();
                                            artWorkPath = provisionedToken.getArtworkPath();

                                            sharedPrefs.putSecureString("tokenUniqueReference",tokenUniqueReference);

                                            // The list is cleared first so that a repeated
                                            // provisioning does not leave stale methods next to
                                            // the new ones.
                                            obmemexActivationTypeDataItems.clear();
                                            activationMethods = provisionedToken.getActivationMethods();
                                            for (int counter = 0;
                                                 counter < activationMethods.length; ++counter) {

                                                obmemexActivationTypeDataItems.add(
                                                        new ObmemexActivationTypeDataItem(
                                                                activationMethods[counter].getId(),
                                                                activationMethods[counter].getValue(),
                                                                activationMethods[counter].getType()));
                                            }

                                            // The dialog is closed without a message, and the
                                            // method-choice screen opens with one item per
                                            // activation method.
                                            displayLog(true, "");
                                            startActivationMethod(obmemexActivationTypeDataItems);

                                        } else {
                                            displayLog(true, "\u062a\u0648\u06a9\u0646 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                                        }
                                    } else {
                                        JSONArray resultArray = new JSONArray(res.get("result").toString());
                                        JSONObject myResponse = new JSONObject(resultArray.get(0).toString());
                                        displayLog(true, myResponse.get("description").toString());
                                    }

                                } catch (Exception ce) {
                                    displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                                }

                            } catch (IOException ee) {
                                displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                            }

                        } else {
                            displayLog(true, response.raw().message());
                        }
                    }
                });
    }

    private void startTermsAndConditionActivity(String termsAndConditions) {
        // The overlay stays visible behind the child screen until onResume hides it again.
        this.transparentLayout.setVisibility(View.VISIBLE);
        Intent termsAndConditionActivity = new Intent(this.context, ObmemexTermsConditionActivity.class);
        termsAndConditionActivity.putExtra("termsAndConditions", termsAndConditions);
        this.startActivityForResult(termsAndConditionActivity, this.TERMS_AND_CONDITIONS);
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void startActivationMethod(ArrayList<ObmemexActivationTypeDataItem> activationMethod) {
        activationMethod.toString();

        this.transparentLayout.setVisibility(View.VISIBLE);
        Intent ObmemexActivationMethodIntent = new Intent(this.context, ObmemexActivationMethodActivity.class);

        Bundle bundle1 = new Bundle();
        // The list is placed both under "BUNDLE" and as top-level extras, so the method screen can
        // read "activationMethod" either way.
        bundle1.putParcelableArrayList("activationMethod", activationMethod);
        ObmemexActivationMethodIntent.putExtra("BUNDLE", bundle1);
        ObmemexActivationMethodIntent.putExtras(bundle1);
        this.startActivityForResult(ObmemexActivationMethodIntent, this.ACTIVATION_METHOD);
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * index must be a valid position in activationMethods, as set in onActivityResult. The
     * method's data is encoded to ASN.1 bytes and passed with its id and value into the code
     * request.
     */
    public void activationCodeRequest(int index) {
        if (this.progressDialog == null) {
            this.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(this.context);
            this.progressDialog.show();
        }

        TspClient tspClient = this.tspClient;
        TspClient.ActivationMethod activationMethod = this.activationMethods[index];

        // flow-state counters kept by the SDK
        int flow = TspClient.branchState + 1;
        TspClient.branchCounter = flow % 128;

        ActivationMethodInfo info = activationMethod.info;
        String methodId = info.getId();
        String methodValue = info.getValue();
        Asn1Object methodData = activationMethod.data.toAsn1();
        byte[] rqMsg = tspClient.createActivationCodeRequest(
                (byte[]) Asn1Encoder.encode(new Object[]{methodData}, 1067361433, -1067361427, System.identityHashCode(methodData)),
                methodId,
                methodValue);

        if (flow % 2 != 0) {
            throw null;
        }

        int next = TspClient.branchCounter + 55;
        TspClient.branchState = next % 128;

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                rqMsg);

        // The check uses the provisioning validity time. When it has passed, only time_is_passed
        // is shown (which also closes the dialog), and no request or deletion is sent.
        if (System.currentTimeMillis() > this.validUntilTimestampProvision){
            displayLog(true, getString(R.string.time_is_passed));
        }else{
            sendRequestActivationCodeToTsp(requestBody);
        }
    }

    private void sendRequestActivationCodeToTsp(RequestBody requestBody) {
        // From this step on, a network failure, a non-success HTTP code, a non-zero status or an
        // unreadable body each send a deletion for tokenUniqueReference before the message is
        // shown.
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1()
                .create(ApiObmemex.class).requestActivationCode(
                sharedPrefs.getSecureString("access_token"),
                requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deleteCard(tokenUniqueReference);
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        byte[] rsMsg = response.body().bytes();
                        try {
                            JSONObject res = new JSONObject(new String(rsMsg));
                            if (res.get("status").equals(0)) {
                                // Only when TspClient accepts the reply does the code-entry screen
                                // open; its result returns through onActivityResult as
                                // ACTIVATION_CODE.
                                if (tspClient.processActivationCodeResponse(rsMsg)) {
                                    displayLog(true, "");
                                    transparentLayout.setVisibility(View.VISIBLE);
                                    Intent ObmemexActivationCodeIntent = new Intent(context, ObmemexActivationCodeActivity.class);
                                    startActivityForResult(ObmemexActivationCodeIntent, ACTIVATION_CODE);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }

                            } else {
                                deleteCard(tokenUniqueReference);
                                JSONArray resultArray = new JSONArray(res.get("result").toString());
                                JSONObject myResponse = new JSONObject(resultArray.get(0).toString());
                                displayLog(true, myResponse.get("description").toString());
                            }

                        } catch (Exception ce) {
                            deleteCard(tokenUniqueReference);
                            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                        }

                    } catch (IOException ee) {
                        deleteCard(tokenUniqueReference);
                        displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                    }

                } else {
                    deleteCard(tokenUniqueReference);
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    /**
     * The final list is copied into cardsListResult and passed both under "BUNDLE" and as
     * top-level extras, with source "clickbutton". After the list screen starts, onBackPressed
     * leaves this one.
     */
    private void startObmemexCardListActivity(ArrayList<CardInfo> getList) {
        displayLog(true, "");
        this.transparentLayout.setVisibility(View.VISIBLE);
        cardsListResult.clear();
        cardsListResult.addAll(getList);

        Intent ObmemexCardListActivityIntent = new Intent(this.context, ObmemexCardListActivity.class);
        Bundle cardListBundle = new Bundle();
        cardListBundle.putParcelableArrayList("result", this.cardsListResult);

        ObmemexCardListActivityIntent.putExtra("source", "clickbutton");
        ObmemexCardListActivityIntent.putExtra("BUNDLE", cardListBundle);
        ObmemexCardListActivityIntent.putExtras(cardListBundle);
        startActivity(ObmemexCardListActivityIntent);
        onBackPressed();
    }

    private void deliverActivationCode(String activationCode) {
        if (this.progressDialog == null) {
            this.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(this.context);
            this.progressDialog.show();
        }

        TspClient tspClient = this.tspClient;
        // activationMethodIndex must still hold the method chosen earlier; at -1 the array access
        // throws.
        TspClient.ActivationMethod activationMethod = this.activationMethods[this.activationMethodIndex];

        // flow-state counters kept by the SDK
        int flow = TspClient.branchCounter + 79;
        TspClient.branchState = flow % 128;

        ActivationMethodInfo info = activationMethod.info;
        String methodId = info.getId();
        String methodValue = info.getValue();
        // The typed code is converted to bytes only for building the request.
        byte[] codeBytes = (byte[]) TextEncoder.toBytes(new Object[]{activationCode}, 555660586, -555660582, (int) System.currentTimeMillis());
        byte[] rqMsg;
        try {
            rqMsg = tspClient.createDeliverActivationCodeRequest(codeBytes, methodId, methodValue);
        } finally {
            // Placed in finally so that the wipe call runs on codeBytes whether or not building
            // the request throws.
            MemoryWiper.wipe(new Object[]{codeBytes}, -1821864722, 1821864723, (int) System.currentTimeMillis());
        }

        int next = TspClient.branchState + 71;
        TspClient.branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                rqMsg);

        this.sendRequestDeliverActivationCode(requestBody);
    }

    private void sendRequestDeliverActivationCode(RequestBody requestBody) {

        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).requestDeliverActivationCode(this.sharedPrefs.getSecureString("access_token"), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deleteCard(tokenUniqueReference);
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        byte[] rsMsg = response.body().bytes();
                        try {
                            JSONObject res = new JSONObject(new String(rsMsg));
                            if (res.get("status").equals(0)) {
                                // A delivery reply accepted by TspClient moves on to
                                // replenishment. A rejected one shows a fixed message and, unlike
                                // the other failure paths here, sends no deletion.
                                if (tspClient.processDeliverActivationCodeResponse(rsMsg)) {
                                    replenishment(tokenUniqueReference);
                                } else {
                                    displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                                }

                            } else {
                                deleteCard(tokenUniqueReference);
                                JSONArray resultArray = new JSONArray(res.get("result").toString());
                                JSONObject myResponse = new JSONObject(resultArray.get(0).toString());
                                displayLog(true, myResponse.get("description").toString());
                            }

                        } catch (Exception ce) {
                            deleteCard(tokenUniqueReference);
                            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                        }

                    } catch (IOException ee) {
                        deleteCard(tokenUniqueReference);
                        displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                    }

                } else {
                    deleteCard(tokenUniqueReference);
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    private void replenishment(String tokenUniqueReference) {
        // Builds the replenishment request for the token held in the field and queues it.
        byte[] rqMsg = this.tspClient.createReplenishmentRequest(tokenUniqueReference);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                rqMsg);

        sendRequestReplenishment(requestBody);
    }

    private void sendRequestReplenishment(RequestBody requestBody) {
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class).requestReplenishment(this.sharedPrefs.getSecureString("access_token"), requestBody);
        // Here a network failure or a non-success HTTP code only shows a message; a non-zero
        // status or an unreadable body also sends a deletion for the token.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        byte[] rsMsg = response.body().bytes();
                        try {
                            JSONObject res = new JSONObject(new String(rsMsg));
                            if (res.get("status").equals(0)) {
                                // Only an accepted replenishment leads to saving the card locally
                                // and opening the card list.
                                if (tspClient.processReplenishmentResponse(tokenUniqueReference, rsMsg)) {
                                    getTokensAvailable(tokenUniqueReference);
                                } else {
                                    displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                                }

                            } else {
                                deleteCard(tokenUniqueReference);
                                JSONArray resultArray = new JSONArray(res.get("result").toString());
                                JSONObject myResponse = new JSONObject(resultArray.get(0).toString());
                                displayLog(true, myResponse.get("description").toString());
                            }

                        } catch (Exception ce) {
                            deleteCard(tokenUniqueReference);
                            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                        }

                    } catch (IOException ee) {
                        deleteCard(tokenUniqueReference);
                        displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                    }

                } else {
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    private void getTokensAvailable(String tokenUniqueReference) {
        // A fresh CbpsSdk session is set up for the new token with the current time before the
        // card is stored.
        PaymentServiceImpl2 paymentClient = CbpsSdk.createSession();
        paymentService = paymentClient;
        paymentClient.setup(tokenUniqueReference, System.currentTimeMillis());
        file = new File(context.getFilesDir(), "CardInfo.json");

        try {
            // The new card takes its id from the stored "id" counter and is saved with the number
            // without dashes, the year as "14" plus YY, and the artwork path and both references
            // from the service replies.
            cardsList.add(new CardInfo(Integer.parseInt(sharedPrefs.getString("id")), cardOwnerEditText.getText().toString(), cardNumberEditText.getText().toString().replace("-", ""), cvv2EditText.getText().toString(), expireMonthEditText.getText().toString(), "14" + expireYearEditText.getText().toString(),artWorkPath, tokenUniqueReference, panUniqueReference));
            // The counter is advanced after use: a stored "7" gives this card id 7 and leaves "8"
            // for the next one.
            int id = Integer.parseInt((sharedPrefs.getString("id")))+1;
            sharedPrefs.putString("id",id+"");

            // The whole list, including the new card, is encrypted and written over CardInfo.json;
            // the card list then opens even if the write failed.
            String cards = new Gson().toJson(cardsList);
            FileWriter writer = new FileWriter(file);
            String text = DataCrypto.encrypt(cards);
            writer.write(text);
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        startObmemexCardListActivity(cardsList);
    }

    /**
     * The TypeToken keeps the element type at run time, so Gson builds CardInfo objects rather
     * than generic maps.
     */
    public ArrayList<CardInfo> convertStringToList(String cards){
        Type type = new TypeToken<ArrayList<CardInfo>>(){}.getType();
        return (ArrayList<CardInfo>) new Gson().fromJson(cards,type);
    }

    /**
     * Reads an asset into an array sized by available() at open time; if opening or reading fails,
     * the trace is printed and null is returned.
     */
    private byte[] readFromFile(String fileName) {
        byte[] bytes = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            bytes = new byte[bufferedInputStream.available()];
            bufferedInputStream.read(bytes);
            bufferedInputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Reads CardInfo.json from app storage and joins its lines without line breaks, which matches
     * the single encrypted string that the writers store. The joined text is then decrypted. If
     * the file cannot be found, the empty string is what gets decrypted.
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

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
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

        ret = DataCrypto.decrypt(ret);
        return ret;
    }

    public void deleteCard(String tokenUniqueReference) {
        if (this.tspClient == null){
            this.tspClient = CbpsSdk.getTspClient();
        }

        // The deletion request is built from the argument, but the reply handler checks the
        // tokenUniqueReference field. A deletion sent before provisioning has set that field
        // therefore ends with the "no token" message.
        byte[] rqMsg = this.tspClient.createDeletionRequest(tokenUniqueReference);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                rqMsg);

        Arrays.toString(rqMsg);

        sendTokenDeletionRequestToTsp(requestBody);

        // The dialog is opened after the request is queued and only if none is showing; the
        // deletion reply closes it through displayLog.
        if (this.progressDialog == null) {
            this.progressDialog =
                    (CustomProgressDialog) CustomProgressDialog.ctor(context);
            this.progressDialog.show();
        }
    }

    private void sendTokenDeletionRequestToTsp(RequestBody requestBody) {
        Call<ResponseBody> call = RetrofitClientObmemex.getClient1().create(ApiObmemex.class)
                .deleteCard(sharedPrefs.getSecureString("access_token"),
                        requestBody);

        HttpUrl requestUrl = call.request().url();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpUrl requestUrl = call.request().url();
                t.getMessage();
                displayLog(true, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpUrl requestUrl = call.request().url();
                response.isSuccessful();

                okhttp3.Response rawResponse = response.raw();
                String message = rawResponse.message();
                int code = rawResponse.code();

                if (response.isSuccessful()) {
                    try {
                        byte[] rsMsg = response.body().bytes();

                        try {
                            Arrays.toString(rsMsg);

                            if (tokenUniqueReference == null) {
                                displayLog(true, "\u062a\u0648\u06a9\u0646 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                                return;
                            }

                            // processDeletionResponse is called on TspClient itself with the
                            // field's token reference, and only a true result shows the success
                            // message.
                            if (TspClient.processDeletionResponse(tokenUniqueReference,rsMsg)){
                                displayLog(true, "\u06a9\u0627\u0631\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u067e\u0627\u06a9 \u06af\u0631\u062f\u06cc\u062f.");
                            }

                        } catch (Exception ce) {
                            displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                        }

                    } catch (IOException ee) {
                        displayLog(true, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0631\u0627\u062e\u0648\u0627\u0646\u06cc \u0633\u0631\u0648\u06cc\u0633 \u06a9\u0647\u0631\u0628\u0627");
                    }

                } else {
                    displayLog(true, response.raw().message());
                }
            }
        });
    }

    /**
     * This is the one place where a step's progress dialog is closed: the dialog is dismissed and
     * the field is set to null, so the next step's "show if null" check opens a new one. A null or
     * empty message closes the dialog without showing anything, which is how the chain hands over
     * to a child screen.
     */
    private void displayLog(boolean shouldShowErrorMessage, String errorMessage) {
        if (shouldShowErrorMessage) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }

            if (!(errorMessage == null) && !errorMessage.equals("")) {
                AppUtils.showMessage(this.context, errorMessage);
            }
        }
    }
}
