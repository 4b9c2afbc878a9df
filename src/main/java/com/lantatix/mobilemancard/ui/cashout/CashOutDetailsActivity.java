/*
 * Runs a money-transfer form with two modes, chosen by the "originActivity" extra: transfer to a
 * card number or transfer to a sheba account number. onCreate builds the views, applies the mode
 * in getBundleExtra, attaches text watchers that format the card number and the amount, and starts
 * a background load of bank logos. Confirming checks the input. The sheba mode then looks up the
 * account owner and chains into the settlement request, and the card mode goes straight to
 * settlement; a successful reply opens the settlement screen with the values gathered here. All
 * requests share one progress dialog and one blur overlay, and each reply path dismisses or shows
 * them.
 */
package com.lantatix.mobilemancard.ui.cashout;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.app.ActivityCompat;

import cardscan.ScannedCardData;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CashOutReportDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.ListDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.mifare_classic.GetAllDetailTypeData;
import com.lantatix.mobilemancard.services.data.mifare_classic.GetAllDetailTypeResponse;
import com.lantatix.mobilemancard.ui.camera_capture.CameraCaptureActivity;
import com.lantatix.mobilemancard.ui.card2card.DestinationCardListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.NumberToWords;
import common.SessionStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.util.Pair;

import helpers.ActivityHelper;

public class CashOutDetailsActivity extends AppCompatActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Bank entries built from four-field rows by getActiveBankImagesListCustomTask. getChildValues
     * searches this list to find a logo for a typed card prefix.
     */
    private ArrayList<CardInfo> cardInfoList = new ArrayList<>();
    /**
     * Request code for the camera capture screen; onActivityResult only reads results that carry
     * this code.
     */
    private int Camera_Capture_Activity = 9876;
    public Context context;
    public Activity activity;
    /**
     * Static, so every instance of this activity shares it. The settlement task sends it in place
     * of the field text when the card field holds a masked number, meaning one that contains "*".
     */
    public static String cardNumberPlain = "";

    public Typeface tf, tf_bold;
    public Drawable radio_on_button;
    public Drawable radio_off_button;
    public ImageView imgBankIcon;
    public ImageView imgCardListIcon;
    public TextView txtCashOutTransfer2CardReportButton;
    public View cardListSeparatorView;
    public RelativeLayout cardListIconLayout;
    public TextView txtCashOutGuide;
    public TextView txtCashOutAmountText;
    public EditText cashOutAmountEditText;
    public TextView txtCashOutAmountFee;
    public TextView txtCashOutAmountLetters;
    public TextView txtCashOutPanText;
    /**
     * Static, so it is shared across instances. onDestroy nulls it only while it still refers to
     * this instance's view, which leaves a reference set by another instance in place.
     */
    public static EditText cashOutPanEditText;
    public TextView txtIR;
    public TextView txtScanCard;
    public RadioButton rbtnSatna;
    public RadioButton rbtnPaya;
    public LinearLayout shebaLayout;
    public LinearLayout settlementToolLayout;
    public CheckBox acceptMyShebaCheckBox;
    public TextView txtMyShebaText;
    public Button btnConfirmButton;
    public LinearLayout llReason;
    public TextView txtReasonText;
    public Button btnReason;
    public RealtimeBlurView transparentLayout;

    /**
     * Report rows for the current mode, rebuilt on each report reply and passed as a Serializable
     * list to the report screen.
     */
    public List<CashOutReportDataItem> values = new ArrayList<>();
    public String amountLettersString;
    public NumberToWords intToStringConverter = NumberToWords.instance;

    public SessionStore appSession = SessionStore.instance;
    public String cashOutGuide;
    public String cashOutPan = "";
    public String shebaOwner = "";
    /**
     * Amount parsed from the amount field with commas removed. confirmClickButton checks it
     * against 1 to 200,000,000 before any request reads it.
     */
    public int cashOutAmount = 0;
    public int CAMERA_PERMISSION_REQUEST = 101;

    /**
     * The one progress dialog shared by every request in this screen. A request creates it only
     * when it is null, and whichever path finishes dismisses it and sets it back to null so the
     * next request can create a fresh one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Mode key, either "CashOutTransfer2Card" or "CashOutTransfer2Sheba". Text watchers, onResume
     * and the tasks call equals on it, so the starting intent must supply it.
     */
    public String originActivity;

    /**
     * Cache of reason types. After one successful fetch, later taps on the reason button show the
     * list without another request.
     */
    public List<GetAllDetailTypeData> detailTypeList = new ArrayList<>();
    public GetAllDetailTypeData selectedDetailType = null;

    /**
     * Loads the reason types once through Retrofit with the session's access token, then shows the
     * picker. If the cache is already filled it skips the call and goes straight to
     * showReasonList.
     */
    private void getDetailTypes() {
        try{
            if(detailTypeList.isEmpty()){
                Call<GetAllDetailTypeResponse> apiCall = RetrofitClient.getInstance()
                        .getMyApi().getAllDetailType(appSession.getString("access_token"));

                // Reuses a dialog that another request already opened, so two dialogs never stack.
                if(progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                apiCall.enqueue(new Callback<GetAllDetailTypeResponse>() {
                    @Override
                    public void onFailure(Call<GetAllDetailTypeResponse> apiCall, Throwable t) {
                        String json = t.getMessage();
                        // Any transport failure shows the generic network message, because an
                        // empty string selects that text in showNetworkErrorMessage.
                        showNetworkErrorMessage("");
                    }

                    @Override
                    public void onResponse(Call<GetAllDetailTypeResponse> apiCall, Response<GetAllDetailTypeResponse> response) {
                        try{
                            Objects.toString(response);
                            response.isSuccessful();
                            String message = response.raw().message();
                            int statusCode = response.raw().code();
                            String json = Objects.toString(response.body());


                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // The body is trusted only on HTTP 200. Its first component is an
                            // error flag and its third is the server message shown when that flag
                            // is set.
                            if( response.isSuccessful() && response.raw().code() == 200){

                                GetAllDetailTypeResponse resp = response.body();
                                Boolean hasError = resp.component1();
                                if(hasError){
                                    String myMessage = resp.component3();
                                    showNetworkErrorMessage(myMessage);
                                }
                                else{
                                    List<GetAllDetailTypeData> mutableList = resp.getData();
                                    // Clears before adding, so a repeated successful fetch
                                    // replaces the list instead of appending duplicates.
                                    detailTypeList.clear();
                                    detailTypeList.addAll(mutableList);
                                    showReasonList();
                                }

                            }
                            else{
                                String errorMessage = "";
                                // Non-200 replies are read as a JSON error body with a "message"
                                // field. A body without that field throws and lands in the catch,
                                // which shows the generic message.
                                String josnError = response.errorBody().string();

                                JsonObject jsonObject = new Gson().fromJson(josnError, JsonObject.class);
                                errorMessage = jsonObject.get("message").getAsString();
                                showNetworkErrorMessage(errorMessage);
                            }
                        }
                        catch (Exception ex){
                            showNetworkErrorMessage("");
                        }

                    }
                });
            }
            else{
                showReasonList();
            }
        }
        catch (Exception ex){
            showNetworkErrorMessage("");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up views. initUI must also run before
        // getBundleExtra and editTextChangeListener, because both use the fields it fills.
        setContentView(R.layout.activity_cash_out_details);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the soft keyboard hidden when the screen opens and resizes the layout when the
        // keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.activity = this;
        this.context = this;
        new ActivityHelper(this).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();


        initUI();


        // Without extras, originActivity stays null, and the first text change or onResume then
        // fails on equals.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        editTextChangeListener();

        // Captured once here in onCreate. The release check below compares the touch point against
        // these values plus the button's current width and height.
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press counts only when the finger lifts inside that box. Sliding off
                        // the button and releasing just restores the normal background.
                        if (x >= viewX && x <= (viewX + btnConfirmButton.getWidth()) && y >= viewY && y <= (viewY + btnConfirmButton.getHeight())) {
                            confirmClickButton();
                        }
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event to the button's default handling; the confirm
                // action comes only from this listener and the keyboard action.
                return false;
            }
        });
        cashOutAmountEditText.setOnEditorActionListener(this);
        txtCashOutTransfer2CardReportButton.setOnClickListener(this);

        cardListIconLayout.setOnClickListener(this);
        imgCardListIcon.setOnClickListener(this);
        acceptMyShebaCheckBox.setOnClickListener(this);
        rbtnSatna.setOnClickListener(this);
        rbtnPaya.setOnClickListener(this);
        txtScanCard.setOnClickListener(this);
        btnReason.setOnClickListener(this);

        // Loads bank logos in the background so the card-prefix lookup in the card-number watcher
        // has data to match against.
        new getActiveBankImagesListCustomTask().execute();
    }

    /**
     * Each picker item pairs the display text from component1 with the whole entry serialized as
     * JSON. The selection callback can then rebuild the full object, including the component4
     * value later sent as the detail type.
     */
    private void showReasonList(){
        try{
            ArrayList<Pair<String, String>> listItems = new ArrayList<>();

            for(int i=0;i<detailTypeList.size();i++){
                listItems.add(new Pair<String, String>(detailTypeList.get(i).component1(), new Gson().toJson(detailTypeList.get(i))));
            }
            ListDialog listDialog = new ListDialog(this, "بابت", listItems, this, new ListDialog.ListDialogResult() {
                @Override
                public void selectedItem(Pair<String, String> item) {
                    try{
                        Objects.toString(item);
                        // A parse failure is swallowed, and selectedDetailType keeps its previous
                        // value. For a sheba transfer, a null value still blocks confirmation.
                        selectedDetailType = new Gson().fromJson(item.second, GetAllDetailTypeData.class);
                        btnReason.setText(selectedDetailType.component1());
                    }
                    catch (Exception ex){

                    }
                }
            });
            listDialog.show();
        }
        catch (Exception ex){

        }

    }

    public void editTextChangeListener() {
        cashOutPanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // In card mode the field is shaped as four groups of four digits joined by dashes,
                // 19 characters in all. Dashes are added as the length reaches 4, 9 and 14 while
                // typing, when before is 0. Deleting back to those lengths trims to 3, 8 or 13
                // characters, which removes the digit before the dash as well.
                if (originActivity.equals("CashOutTransfer2Card")) {
                    if (cs.length() == 4) {
                        if (before == 0) {
                            // setText here triggers this watcher again with length 5, 10 or 15,
                            // which no branch handles, so there is no loop.
                            cashOutPanEditText.setText(cs + "-");
                            cashOutPanEditText.setSelection(5);
                        } else {
                            cashOutPanEditText.setText(cs.subSequence(0, 3));
                            cashOutPanEditText.setSelection(3);
                        }
                    } else if (cs.length() == 9) {
                        if (before == 0) {
                            cashOutPanEditText.setText(cs + "-");
                            cashOutPanEditText.setSelection(10);
                        } else {
                            cashOutPanEditText.setText(cs.subSequence(0, 8));
                            cashOutPanEditText.setSelection(8);
                        }
                    } else if (cs.length() == 14) {
                        if (before == 0) {
                            cashOutPanEditText.setText(cs + "-");
                            cashOutPanEditText.setSelection(15);
                        } else {
                            cashOutPanEditText.setText(cs.subSequence(0, 13));
                            cashOutPanEditText.setSelection(13);
                        }
                    }
                    try {
                        // With 7 or more characters the first six digits are taken after dashes
                        // are removed. For example "6037-99" gives "603799", which is matched
                        // against the bank list to show a logo. Below 7 characters the icon is
                        // cleared.
                        if (cs.length() >= 7) {
                            String cardPan = cs.toString().replace("-", "");
                            getChildValues(cardInfoList, cardPan.substring(0, 6), imgBankIcon);
                        } else if (cs.length() < 7) {
                            imgBankIcon.setImageResource(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field unchecks the "my sheba" box so the two stay consistent.
                if (s.length() == 0) {
                    acceptMyShebaCheckBox.setChecked(false);
                }
                // Catches a 16-digit number that arrives without dashes, such as a scanned or
                // pasted card, and inserts a dash every fifth position. For example
                // "1234567812345678" becomes "1234-5678-1234-5678" after inserts at 4, 9 and 14.
                // The re-entry that follows contains "-", so it does not repeat.
                if (originActivity.equals("CashOutTransfer2Card") && s.length() == 16 && !s.toString().contains("-")) {
                    String pan = AppUtils.normalizeDigits(cashOutPanEditText.getText().toString());
                    StringBuilder stringBuilder = new StringBuilder(pan);
                    for (int i = 4; i < stringBuilder.length(); i += 5) {
                        stringBuilder.insert(i, "-");
                    }
                    cashOutPanEditText.setText(stringBuilder.toString());
                }
            }
        });
        cashOutAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, strips commas, and spells the amount divided by
                // 10 as words with a toman suffix. For example "12,500" gives 1250 in words.
                String amountString = cashOutAmountEditText.getText().toString();
                if (!amountString.equals("")) {
                    if (amountString.contains(",")) {
                        amountString = amountString.replaceAll(",", "");
                    }
                    long tmpAmount = Long.parseLong(amountString) / 10;
                    // Integer division leaves 0 for inputs of 1 to 9. Those are shown as decimals
                    // instead, so "5" displays as 0.5.
                    if (tmpAmount == 0) {//if amount is less than 10
                        double tmpDoubleAmount = Double.parseDouble(amountString) / 10.0;
                        amountLettersString = String.valueOf(tmpDoubleAmount);
                        txtCashOutAmountLetters.setText(amountLettersString+"  تومان");
                    } else {//if amount is greater than or equal to 10
                        amountLettersString = intToStringConverter.convert(String.valueOf(tmpAmount));
                        txtCashOutAmountLetters.setText(amountLettersString+"  تومان");
                    }
                } else if (amountString.equals("")) {
                    txtCashOutAmountLetters.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Detached while the field is rewritten, so the setText below does not call
                    // this method again recursively; it is re-attached on both the normal and the
                    // exception path.
                    cashOutAmountEditText.removeTextChangedListener(this);
                    String amountString = s.toString();
                    if (amountString.contains(",")) {
                        amountString = amountString.replaceAll(",", "");
                    }
                    if (amountString.length() > 0) {
                        // The LengthFilter of 11 includes commas; a value too big for an int
                        // throws NumberFormatException, is caught, and the listener is re-added
                        // there.
                        int tmpAmount = Integer.parseInt(amountString);
                        amountString = AppUtils.formatAmount(tmpAmount);
                        cashOutAmountEditText.setText(amountString);
                        // Reformatting replaces the whole text, so the cursor is moved to the end
                        // to keep typing appending digits.
                        cashOutAmountEditText.setSelection(cashOutAmountEditText.getText().length());

                        txtCashOutAmountFee.setVisibility(View.VISIBLE);
                    } else {
                        txtCashOutAmountFee.setVisibility(View.INVISIBLE);
                    }
                    cashOutAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    cashOutAmountEditText.addTextChangedListener(this);
                }
            }
        });
    }

    public void getBundleExtra(Bundle bundle) {
        // Both extras are read with getString. In sheba mode cashOutGuide is compared with equals,
        // so it must be present.
        originActivity = bundle.getString("originActivity");
        cashOutGuide = bundle.getString("cashOutGuide");
        if (originActivity.equals("CashOutTransfer2Card")) {
            // 19 characters fit 16 digits plus three dashes, the exact length confirmClickButton
            // requires in card mode.
            cashOutPanEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

            imgBankIcon.setVisibility(View.VISIBLE);
            cardListSeparatorView.setVisibility(View.VISIBLE);
            cardListIconLayout.setVisibility(View.VISIBLE);

            txtCashOutTransfer2CardReportButton.setText(getString(R.string.cash_out_2_card_list));
            txtCashOutPanText.setText("شماره کارت:");
            cashOutPanEditText.setHint("شماره کارت را وارد کنید.");

            // The fixed prefix label is only for sheba numbers, so card mode hides it.
            txtIR.setVisibility(View.GONE);
        } else if (originActivity.equals("CashOutTransfer2Sheba")) {
            // The filter allows 26 characters, but confirmClickButton accepts only exactly 24. The
            // prefix label is kept outside the field.
            cashOutPanEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});

            shebaLayout.setVisibility(View.VISIBLE);
            settlementToolLayout.setVisibility(View.VISIBLE);

            txtCashOutTransfer2CardReportButton.setText(getString(R.string.cash_out_2_sheba_list));
            txtCashOutPanText.setText("شماره شبا:");
            cashOutPanEditText.setHint("شماره شبا را وارد کنید.");

            if (!cashOutGuide.equals("")) {
                txtCashOutGuide.setVisibility(View.VISIBLE);
                txtCashOutGuide.setText(cashOutGuide);
            }

            txtScanCard.setVisibility(View.GONE);

            // The reason picker appears only in sheba mode, and confirmClickButton requires a
            // selection only in that mode.
            llReason.setVisibility(View.VISIBLE);
        }
    }

    public void initUI() {
        this.tf = AppUtils.getTypeface(Typeface.NORMAL, this.context);
        this.tf_bold = AppUtils.getTypeface(Typeface.BOLD, this.context);

        txtCashOutGuide = findViewById(R.id.txtCashOutGuide);
        txtCashOutGuide.setTypeface(tf);

        txtCashOutTransfer2CardReportButton = findViewById(R.id.txtCashOutTransfer2CardReportButton);
        txtCashOutTransfer2CardReportButton.setTypeface(tf_bold);
        txtCashOutTransfer2CardReportButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_report_card), null);

        txtCashOutAmountText = findViewById(R.id.txtCashOutAmountText);
        txtCashOutAmountText.setTypeface(tf);
        txtReasonText = findViewById(R.id.txtReasonText);
        txtReasonText.setTypeface(tf);
        txtCashOutAmountFee = findViewById(R.id.txtCashOutAmountFee);
        txtCashOutAmountFee.setTypeface(tf_bold);
        txtCashOutAmountLetters = findViewById(R.id.txtCashOutAmountLetters);
        txtCashOutAmountLetters.setTypeface(tf);

        txtCashOutPanText = findViewById(R.id.txtCashOutPanText);
        txtCashOutPanText.setTypeface(tf);
        txtIR = findViewById(R.id.txtIR);
        txtIR.setTypeface(tf_bold);
        txtScanCard = findViewById(R.id.txtScanCard);
        txtScanCard.setTypeface(tf_bold);

        cashOutAmountEditText = findViewById(R.id.cashOutAmountEditText);
        // Caps the amount at 11 characters including the grouping commas added by the amount
        // watcher.
        cashOutAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        cashOutAmountEditText.setTypeface(tf_bold);

        btnReason = findViewById(R.id.btnReason);
        btnReason.setTypeface(tf_bold);

        cashOutPanEditText = findViewById(R.id.cashOutPanEditText);
        cashOutPanEditText.setTypeface(tf_bold);

        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);
        rbtnSatna = findViewById(R.id.rbtnSatna);
        rbtnSatna.setTypeface(tf);
        // The platform radio circle is removed and an on/off drawable is placed on the right
        // instead. rbtnSatnaIsChecked and rbtnPayaIsChecked swap those drawables and the checked
        // states by hand.
        rbtnSatna.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnSatna.setButtonDrawable(null);
        rbtnPaya = findViewById(R.id.rbtnPaya);
        rbtnPaya.setTypeface(tf);
        rbtnPaya.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnPaya.setButtonDrawable(null);

        acceptMyShebaCheckBox = findViewById(R.id.acceptMyShebaCheckBox);
        txtMyShebaText = findViewById(R.id.txtMyShebaText);
        txtMyShebaText.setTypeface(tf_bold);

        imgBankIcon = findViewById(R.id.imgBankIcon);

        shebaLayout = findViewById(R.id.shebaLayout);
        settlementToolLayout = findViewById(R.id.settlementToolLayout);

        imgCardListIcon = findViewById(R.id.imgCardListIcon);
        imgCardListIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_card_list));
        cardListSeparatorView = findViewById(R.id.cardListSeparatorView);
        cardListIconLayout = findViewById(R.id.cardListIconLayout);

        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        llReason = findViewById(R.id.llReason);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        confirmClickButton();
        return false;
    }

    /**
     * Checks the input for the current mode, then starts the matching request chain. Each failed
     * check shows a message and returns before any request starts. The keyboard is hidden on every
     * path that reaches the end of the try block, including when canProceed refuses.
     */
    public void confirmClickButton() {
        try {
            if (AppUtils.canProceed(context, "")) {
                cashOutPan = cashOutPanEditText.getText().toString();

                if (originActivity.equals("CashOutTransfer2Card")) {
                    if (cashOutPan.length() == 0) {
                        AppUtils.showMessage(context, "لطفا شماره کارت را وارد کنید.");
                        return;
                    }
                    // 19 is the length of a fully dashed card number produced by the card-number
                    // watcher.
                    if (cashOutPan.length() != 19) {
                        AppUtils.showMessage(context, "لطفا شماره کارت را به درستی وارد کنید.");
                        return;
                    }
                } else if (originActivity.equals("CashOutTransfer2Sheba")) {
                    if (cashOutPan.length() == 0) {
                        AppUtils.showMessage(context, "لطفا شماره شبا را وارد کنید.");
                        return;
                    }
                    // 24 characters are required, because the prefix label lives outside the
                    // field.
                    if (cashOutPan.length() != 24) {
                        AppUtils.showMessage(context, "لطفا شماره شبا را به درستی وارد کنید.");
                        return;
                    }
                    if (!rbtnSatna.isChecked() && !rbtnPaya.isChecked()) {
                        AppUtils.showMessage(context, "لطفا نوع انتقال را انتخاب کنید.");
                        return;
                    }
                    if(selectedDetailType == null){
                        AppUtils.showMessage(context, "لطفا بابت را انتخاب کنید.");
                        return;
                    }
                }
                if (cashOutAmountEditText.getText().length() == 0) {
                    AppUtils.showMessage(context, getString(R.string.please_enter_amount));
                    return;
                }
                // Commas added by the amount watcher are stripped first. The 11-character filter
                // keeps the digits within int range only up to 2,147,483,647; anything larger
                // throws and is caught below without a message.
                cashOutAmount = Integer.parseInt(cashOutAmountEditText.getText().toString().replace(",", ""));

                if (cashOutAmount == 0) {//amount must be greater than 0 IRR
                    AppUtils.showMessage(context, "مبلغ وارد شده باید بیشتر از 0 ریال باشد.");
                    return;
                }
                if (cashOutAmount > 200_000_000) {//amount must be smaller than 200 million IRR
                    AppUtils.showMessage(context, "مبلغ وارد شده باید کمتر از " + AppUtils.formatAmount(200_000_000) + " ریال باشد.");
                    return;
                }
                // Sheba mode first looks up the account owner; that task starts the settlement
                // task itself when the lookup succeeds.
                if (originActivity.equals("CashOutTransfer2Sheba")) {
                    new getShebaInfoCustomTask().execute();
                } else {
                    new cashOutSettlementCustomTask().execute();
                }
            }
            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tasks show the blur overlay before opening another screen, so returning here clears
        // it.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarTitle = findViewById(R.id.txtToolbarText);
        toolbarTitle.setTypeface(tf_bold);
        if (originActivity.equals("CashOutTransfer2Card")) {
            toolbarTitle.setText("انتقال به کارت");
        } else if (originActivity.equals("CashOutTransfer2Sheba")) {
            toolbarTitle.setText("انتقال به شبا");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtScanCard:
                requestCameraPermission();

                break;
            case R.id.txtCashOutTransfer2CardReportButton:
                new cashOutReportCustomTask().execute();
                break;
            case R.id.cardListIconLayout:
            case R.id.imgCardListIcon:
                new getCardListCustomTask().execute();
                break;
            case R.id.acceptMyShebaCheckBox:
                // Checking the box copies the profile sheba from the session into the field. A
                // missing value, stored as "" or the string "null", only shows a message, and the
                // box stays checked.
                if (acceptMyShebaCheckBox.isChecked()) {
                    if (appSession.getString("sheba").equals("") || appSession.getString("sheba").equals("null")) {
                        AppUtils.showMessage(context, "شماره شبا در پروفایل ثبت نشده است.");
                        break;
                    } else {
                        cashOutPanEditText.setText(appSession.getString("sheba"));
                    }
                } else {
                    // Unchecking clears the field, which also triggers the empty-field rule in the
                    // card-number watcher.
                    cashOutPanEditText.setText("");
                }
                break;
            case R.id.rbtnSatna:
                rbtnSatnaIsChecked();
                break;
            case R.id.rbtnPaya:
                rbtnPayaIsChecked();
                break;
            case R.id.btnReason:
                getDetailTypes();
                break;
        }
    }

    private void openCameraCapture() {
        Intent intent = new Intent(this, CameraCaptureActivity.class);
        startActivityForResult(intent, Camera_Capture_Activity);
    }

    /**
     * Returns false when it has to ask for permission; the camera then opens from
     * onRequestPermissionsResult. Returns true when permission was already granted and the camera
     * opened directly.
     */
    public boolean requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
            return false;
        } else {
            openCameraCapture();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                // A cancelled request delivers an empty results array, so this read throws, is
                // caught, and nothing is shown.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showMessage(context, "اجازه دسترسی به دوربین داده نشد.");
                } else {
                    openCameraCapture();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with data is handled. A cancelled capture leaves the field
        // unchanged.
        if (requestCode == Camera_Capture_Activity && resultCode == RESULT_OK && data != null) {
            handelCardDataResult(data);
        }
    }

    /**
     * Reads the scanned card as JSON from the "cardDataJson" extra and writes its number into the
     * card field. The card-number watcher then adds dashes when 16 plain digits arrive. A parse
     * failure is ignored silently.
     */
    private void handelCardDataResult(Intent data) {
        try {
            String cardDataJson = data.getStringExtra("cardDataJson");

            ScannedCardData.ScannedCard  scannedCard = new Gson().fromJson(cardDataJson, ScannedCardData.ScannedCard.class);

            cashOutPanEditText.setText(scannedCard.cardNumber);

        }catch (Exception ex){

        }


    }

    @Override
    protected void onDestroy() {
        if (cashOutPanEditText == findViewById(R.id.cashOutPanEditText))
            cashOutPanEditText = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the extra finish keeps that outcome before the
        // custom exit animation is applied.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Looks for entries whose id contains the given prefix and loads each match's logo into the
     * view. With several matches, each load targets the same view, so the last match is the one
     * that stays.
     */
    public void getChildValues(ArrayList<CardInfo> cardWithIcon, String value, ImageView imageView) {
        for (int j = 0; j < cardWithIcon.size(); j++) {
            if (cardWithIcon.get(j).getId().contains(value)) {
                Glide.with(context).load(cardWithIcon.get(j).getLogo_url()).into(imageView);
            }
        }
    }

    /**
     * Marks SATNA as the chosen transfer type. The two radios are kept mutually exclusive by hand,
     * with bold text and the on drawable on the chosen one.
     */
    public void rbtnSatnaIsChecked() {
        AppUtils.hideKeyboard(activity);
        rbtnSatna.setChecked(true);
        rbtnPaya.setChecked(false);
        rbtnSatna.setTextColor(Color.parseColor("#43484c"));
        rbtnSatna.setTypeface(tf_bold);
        rbtnPaya.setTextColor(Color.parseColor("#858585"));
        rbtnPaya.setTypeface(tf);
        rbtnSatna.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnPaya.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
    }

    public void rbtnPayaIsChecked() {
        AppUtils.hideKeyboard(activity);
        rbtnSatna.setChecked(false);
        rbtnPaya.setChecked(true);
        rbtnSatna.setTextColor(Color.parseColor("#858585"));
        rbtnSatna.setTypeface(tf);
        rbtnPaya.setTextColor(Color.parseColor("#43484c"));
        rbtnPaya.setTypeface(tf_bold);
        rbtnSatna.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnPaya.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
    }

    /**
     * Shared error path: it hides the overlay and drops the shared progress dialog so the next
     * request starts clean, then shows the generic network text.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
    public void showNetworkErrorMessage(String myMessage) {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // An empty message means there is no server text to show, so the generic network text is
        // used.
        if(myMessage.equals("")){
            AppUtils.showMessage(context, getString(R.string.network_failed));
        }
        else{
            AppUtils.showMessage(context, myMessage);
        }

    }

    /**
     * Loads saved destination cards from the session off the main thread. It opens the card list
     * screen when rows exist, and shows a message or error screen otherwise.
     */
    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getCardListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Replies follow the shape used across this screen: index 0 a code, index 1 an error
            // flag as text, index 2 a message, and data from index 3 onward.
            result = appSession.getCardList("destination");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if(result == null){
                    showNetworkErrorMessage();
                    return;
                }
                // A single-element reply of "-1" is treated as a network failure; any other reply
                // goes on to the error flag.
                if (result.size() > 1 || !result.get(0).equals("-1")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Exactly three elements means the header only, with no card rows.
                        if (result.size() == 3) {
                            transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, "کارت ثبت نشده است.");
                        } else {
                            startCardListActivity(result);
                        }
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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

    public void startCardListActivity(List<String> cardListFromServer) {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, DestinationCardListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("result", (ArrayList<String>) cardListFromServer);
        bundle.putString("originActivity", "CashOutDetailsActivity");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Sends the settlement request and, on success, opens the settlement screen with the amount,
     * the fee from the reply and the chosen tool.
     */
    public class cashOutSettlementCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String toolId;
        public String toolCode;

        private cashOutSettlementCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The tool id and code are fixed on the main thread before the background call. In
                // card mode a masked number, one containing "*", is replaced by cardNumberPlain
                // when that is set; otherwise the dashes are removed.
                if (originActivity.equals("CashOutTransfer2Card")) {
                    if (!cardNumberPlain.equals("") && cashOutPan.contains("*")) {
                        toolId = cardNumberPlain;
                    } else {
                        toolId = cashOutPan.replace("-", "");
                    }
                    toolCode = "SETTLEMENT_TOOL_CARD";
                } else if (originActivity.equals("CashOutTransfer2Sheba")) {
                    // The sheba number is sent without the prefix label's text. The tool code
                    // follows the selected radio button, and confirmClickButton requires one of
                    // the two to be checked.
                    toolId = cashOutPan;
                    if (rbtnSatna.isChecked()) {
                        toolCode = "SETTLEMENT_TOOL_SATNA";
                    } else if (rbtnPaya.isChecked()) {
                        toolCode = "SETTLEMENT_TOOL_PAYA";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = appSession.readString("cellphoneNumber");
            // Runs off the main thread, so it must not touch views. It reads only fields set in
            // onPreExecute or earlier.
            result = appSession.webService.cashOutSettlement(cellphoneNumber, cashOutAmount, toolId, toolCode);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, CashOutSettlementActivity.class);
                        intent.putExtra("originActivity", originActivity);
                        intent.putExtra("cashOutAmount", cashOutAmount);
                        // Index 3 of a successful reply holds the fee and must parse as an int;
                        // otherwise the catch shows the network message.
                        intent.putExtra("cashOutSettlementFee", Integer.parseInt(result.get(3)));
                        intent.putExtra("settlementToolId", toolId);
                        // The settlement screen gets both the raw tool id and the field text as
                        // typed, which may be masked, for display.
                        intent.putExtra("settlementToolIdMask", cashOutPanEditText.getText().toString());
                        intent.putExtra("settlementToolCode", toolCode);
                        intent.putExtra("shebaOwner", shebaOwner);
                        if (originActivity.equals("CashOutTransfer2Sheba")) {
                            // Only sheba transfers carry the chosen reason. confirmClickButton
                            // ensures selectedDetailType is set in that mode.
                            intent.putExtra("detailType", selectedDetailType.component4());
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else if (result.get(0).equals("999") && result.get(2).equals("شبای مشتری ثبت نشده است")) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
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
     * Looks up the owner of the entered sheba number. On success it stores the name and chains
     * into the settlement task, leaving the progress dialog open for that task to reuse.
     */
    public class getShebaInfoCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String sheba = "";

        private getShebaInfoCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                sheba = txtIR.getText().toString() + cashOutPan;//add IR to sheba
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = appSession.webService.getShebaInfo(cashOutPan);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The owner's display name joins reply items 4 and 5 with a space, and is
                        // later passed to the settlement screen.
                        shebaOwner = result.get(4) + " " + result.get(5);
                        new cashOutSettlementCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A server-side rejection shows the server's message and stops the chain
                        // without starting settlement.
                        AppUtils.showMessage(context, result.get(2));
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
     * Fetches the transfer history and opens the report screen with only the rows that belong to
     * the current mode.
     */
    public class cashOutReportCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private cashOutReportCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = appSession.readString("cellphoneNumber");
            // The fixed arguments 0 and 100 are sent on every call; this screen makes no follow-up
            // request for more rows.
            result = appSession.webService.cashOutReport(cellphoneNumber, 0, 100);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "انتقال به حساب انجام نشده است.");
                        } else {
                            values.clear();
                            // Data from index 3 is grouped into rows of six: an int, a long, the
                            // tool code, two strings and a long. For example, 15 elements give 12
                            // data items, or two rows. A trailing group shorter than six never
                            // becomes a row.
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 6) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 6) {
                                        CashOutReportDataItem item = new CashOutReportDataItem(Integer.parseInt(tmpResult.get(0)), Long.parseLong(tmpResult.get(1)), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4), Long.parseLong(tmpResult.get(5)));
                                        // Card mode keeps card-tool rows; sheba mode keeps both
                                        // PAYA and SATNA rows. If no rows survive the filter, the
                                        // "nothing transferred" message is shown instead of the
                                        // report.
                                        if(originActivity.equals("CashOutTransfer2Card") && tmpResult.get(2).equals("SETTLEMENT_TOOL_CARD")){
                                            values.add(item);
                                        }else if(originActivity.equals("CashOutTransfer2Sheba") && (tmpResult.get(2).equals("SETTLEMENT_TOOL_PAYA") || tmpResult.get(2).equals("SETTLEMENT_TOOL_SATNA"))){
                                            values.add(item);
                                        }
                                        tmpResult.clear();
                                    }
                                }
                            }
                            if (values.size() > 0) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, CashOutReportActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("originActivity", originActivity);
                                bundle.putSerializable("values", (Serializable) values);
                                // The same bundle is attached both under "BUNDLE" and as top-level
                                // extras, so the report screen can read it either way.
                                intent.putExtra("BUNDLE", bundle);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                AppUtils.showMessage(context, "انتقال به حساب انجام نشده است.");
                            }
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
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
     * Loads the active banks with their logos once, from onCreate, and fills cardInfoList for the
     * card-prefix lookup.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            result = appSession.getActiveBankImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // At least the three header elements must be present. Exactly three means there
                // are no active banks.
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "بانک فعالی موجود نیست.");
                        } else {
                            // Rows of four fields become CardInfo entries and are appended to
                            // cardInfoList without clearing it. A trailing group shorter than four
                            // is dropped.
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        CardInfo cardInfo = new CardInfo(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                        cardInfoList.add(cardInfo);
                                        tmpResult.clear();
                                    }
                                }
                            }
                        }
                    } else {
                        AppUtils.showMessage(context, result.get(2));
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
