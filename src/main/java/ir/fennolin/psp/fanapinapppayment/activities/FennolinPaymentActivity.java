/*
 * Runs the in-app card payment screen for a request passed as JSON in the launching intent. On
 * create it binds to FennolinMpgService and starts fetching the user's saved cards through the
 * PaymentApi singleton. The user then picks a saved card in SelectCard (request 10) or types a new
 * one in a dialog, and enters the second PIN. Pay fetches payment details and opens
 * FennolinResultActivity (request 11); when that returns, sendResult posts the details to the
 * service and closes. Screens share the selection through static SessionData fields, while a
 * background task polls the cardsLoaded flag until the fetch answers.
 */
package ir.fennolin.psp.fanapinapppayment.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;
import ir.fennolin.psp.fanapinapppayment.service.FennolinMpgService;

import java.text.DecimalFormat;
import java.util.ArrayList;

import api.PaymentApi;

import utils.DialogUtils;
import utils.PrefsUtils;
import utils.ProgressCallback;
import common.AppUtils;

import model.PaymentDetails;
import model.PaymentRequest;
import model.ResponseCallback;
import model.SessionData;
import model.CardsResponse;

import com.google.gson.Gson;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FennolinPaymentActivity extends AppCompatActivity {

    /**
     * Posts a message with what code 1000 whose "resdata" entry is paymentInfo as JSON, so
     * handleDetails must have run first. serviceMessenger is only set once onServiceConnected has
     * fired. The activity finishes only when the send succeeds; on RemoteException it stays open.
     */
    public void sendResult() {
        Message message = Message.obtain(null, 1000);

        Bundle bundle = new Bundle();
        bundle.putString("resdata", new Gson().toJson(paymentInfo));

        message.setData(bundle);

        try {
            serviceMessenger.send(message);
            finish();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public TextView actionBarText;
    public TextView acceptorText;
    public EditText cardNumberInput;
    public TextView amountHeaderText;
    public TextView amountText;
    public TextView amountFeeText;
    public TextView pin2Text;
    public Button refuseButton;
    public Button cardPayButton;
    public EditText expMonthInput;
    public EditText expYearInput;
    public EditText billIdInput;
    public EditText payIdInput;
    public String appLabel;
    public ImageView addCardButton;


    /**
     * 1 by default and 2 when the request carries both a bill id and a pay id (see the end of
     * onCreate); passed unchanged to fetchPaymentDetails.
     */
    public int flowMode;
    public String requestJson;
    public PaymentRequest paymentRequest;
    /**
     * Filled by handleDetails from the server answer plus request fields, then serialized both for
     * the result screen and for sendResult.
     */
    public PaymentDetails paymentInfo;
    public String supportNumber;
    public PaymentApi paymentApi;

    /**
     * Set in onServiceConnected and cleared to null in onServiceDisconnected; sendResult uses it
     * without a check.
     */
    public Messenger serviceMessenger;
    public ServiceConnection serviceConnection;
    public boolean isBound;
    /**
     * Becomes true once fetchCards gets any answer, success or error. CardsLoaderTask spins until
     * it is true, and the card field's click handler resets it to false when it asks for a retry.
     */
    public boolean cardsLoaded;

    /**
     * Starts true, so the first failed card fetch is silent and only later failures show a toast.
     */
    public boolean showErrors;

    /**
     * 0 unless the saved pref or a card response says otherwise; when it is 1, adding a card only
     * shows the bank referral dialog instead of accepting a new number.
     */
    public int flgPayvand;

    /**
     * Must run after setContentView, since every field it fills would otherwise be null and the
     * later listeners and typeface calls would fail.
     */
    public final void findViews() {
        addCardButton = findViewById(R.id._etickbtnAddCard);

        actionBarText = findViewById(R.id._eticktxtActionbar);
        acceptorText = findViewById(R.id._eticktxtAcceptor);
        cardNumberInput = findViewById(R.id._eticktxtCardNumber);
        amountHeaderText = findViewById(R.id._eticktxtAmountHeader);
        amountText = findViewById(R.id._eticktxtAmount);
        amountFeeText = findViewById(R.id._eticktxtAmountFee);
        pin2Text = findViewById(R.id._eticktxtPIN2);
        refuseButton = findViewById(R.id._etickbtnSelectRefuse);
        cardPayButton = findViewById(R.id._etickbtnSelectCardPay);
        expMonthInput = findViewById(R.id._eticktxtExpDateM);
        expYearInput = findViewById(R.id._eticktxtExpDateY);
        EditText cvv2Input = findViewById(R.id._eticktxtCVV2);
        billIdInput = findViewById(R.id.txtbill_id);
        payIdInput = findViewById(R.id.txtpay_id);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font handling to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lantatix_activity_payment);

        // The shared PaymentApi instance is pointed at this activity before any request is made;
        // fetchCards binds it again before each fetch.
        paymentApi = PaymentApi.getInstance();
        paymentApi.bindContext(this);
        flgPayvand = 0;

        try {

            // The flag is stored as a string; a missing or non-numeric pref leaves flgPayvand at 0
            // because any parse exception is swallowed.
            String str = PrefsUtils.getPref(this, "flgPayvand");
            if (str != null && !str.equals(null))
                flgPayvand = Integer.parseInt(str);
        } catch (Exception e) {
        }

        findViews();
        showErrors = true;
        cardsLoaded = false;

        // Clears the shared card list and new-card marker so the card flow starts as "not loaded,
        // no new card" for this payment.
        SessionData.cards = null;
        SessionData.isNew = false;

        serviceConnection = new ServiceConnection() {
            // called when the connection with the service is established
            public void onServiceConnected(ComponentName className, IBinder iservice) {
                serviceMessenger = new Messenger(iservice);
                isBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceMessenger = null;

            }
        };
        Intent serviceIntent = new Intent(this, FennolinMpgService.class);
        // BIND_AUTO_CREATE starts the service if needed; the Messenger arrives later through
        // onServiceConnected, not during this call.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Without a "reqdata" extra paymentRequest stays null, and every later use of it in
        // onCreate and the click handlers depends on it.
        requestJson = getIntent().getStringExtra("reqdata");

        if (requestJson != null) {
            paymentRequest = new Gson().fromJson(requestJson, PaymentRequest.class);
        }

        try {
            // A missing extra yields null here, not the empty string; the catch only covers a
            // thrown exception.
            supportNumber = getIntent().getStringExtra("supportnumber");
        } catch (Exception e) {
            supportNumber = "";
        }

        // Started before the listeners are wired; its result lands in SessionData.cards through
        // handleCards, which CardsLoaderTask waits for.
        fetchCards(paymentRequest);
        DecimalFormat df = new DecimalFormat("#,###,###");
        // Long.parseLong reads the amount string as a decimal number, so a leading 0 is ignored;
        // e.g. "150000" is shown as "150,000". A null request or amount throws here and ends
        // onCreate.
        amountText.setText(df.format(Long.parseLong(paymentRequest.getAmount())));

        cardPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails when neither a typed new card nor a saved card from SelectCard has been
                // chosen.
                if ((!SessionData.isNew) && SessionData.selectedPanItem == null) {
                    DialogUtils.showError(getString(R.string.error_empty_pan), FennolinPaymentActivity.this);
                    return;
                }
                // The field still showing the placeholder text counts as no card chosen.
                if (TextUtils.isEmpty(cardNumberInput.getText()) || cardNumberInput.getText().toString().equals(getString(R.string.insert_your_card))) {
                    DialogUtils.showError(getString(R.string.error_empty_pan), FennolinPaymentActivity.this);
                    return;
                }
                // Dashes from the formatted PAN are dropped before counting, e.g.
                // "1234-5678-9012-3456" becomes 16 digits and passes, while "1234-5678" gives 8
                // and fails.
                if (cardNumberInput.getText().toString().replace("-", "").length() < 16) {
                    DialogUtils.showError(getString(R.string.error_pan_length), FennolinPaymentActivity.this);
                    return;
                }

                // Rejects field content whose first character is the letter 'ه' rather than a PAN.
                if (cardNumberInput.getText().toString().charAt(0) == 'ه') {
                    DialogUtils.showError(getString(R.string.error_pan_empty), FennolinPaymentActivity.this);
                    return;
                }

                // The second PIN must be 5 to 12 characters, both ends inclusive; e.g. 4 or 13
                // characters are rejected.
                if (pin2Text.getText().length() < 5 || pin2Text.getText().length() > 12) {
                    DialogUtils.showError(getString(R.string.pin_length_error), FennolinPaymentActivity.this);
                    return;
                }

                Log.d("FennolinPaymentActivity", "SessionData.isNew=" + SessionData.isNew);
                Log.d("FennolinPaymentActivity", "SessionData.selected is null=" + (SessionData.selectedPanItem == null));
                // Exactly one way of naming the card is sent: a new card sends its full PAN with
                // an empty card id, a saved card sends its id with an empty PAN.
                if (SessionData.isNew) {
                    paymentRequest.setPan(SessionData.newPanStr);
                    paymentRequest.setCardId("");
                } else {
                    paymentRequest.setCardId(SessionData.selectedPanItem.getId());
                    paymentRequest.setPan("");
                }
                paymentRequest.setPin2(pin2Text.getText().toString());

                // Hides the keyboard only when some view has focus, so the result screen is not
                // covered by it.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) FennolinPaymentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Validation passed and the request now carries the card and PIN, so the payment
                // details can be fetched.
                requestPayment();
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sends nothing to the bound service.
                finish();
            }
        });

        PackageManager packageManager = null;
        Drawable res = null;
        try {
            // The caller's package name fills the merchant icon and label; an unknown package
            // throws NameNotFoundException, which leaves appLabel null and the default logo shown.
            String packageName = getIntent().getStringExtra("packagename");
            if (packageName != null && !packageName.equals(null))
                res = getPackageManager().getApplicationIcon(packageName);

            packageManager = getPackageManager();
            final ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            // appLabel is later sent to the result screen under the "packagename" key, so that
            // screen receives the label, not the package name.
            appLabel = (String) packageManager.getApplicationLabel(appInfo);
            acceptorText.setText(appLabel);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (res != null) {
            ImageView img = findViewById(R.id.applogo);
            img.setImageDrawable(res);
        }

        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With flgPayvand at 1 new cards cannot be typed in, only the referral notice is
                // shown.
                if (flgPayvand == 1) {
                    showBankReferralDialog();
                    return;
                }
                //show add card dialog
                showNewCardDialog();
            }
        });

        EditText txtcardnum = findViewById(R.id._eticktxtCardNumber);
        txtcardnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cardsLoaded true with a null list means the last fetch ended in onError, so a
                // fresh fetch is started before waiting.
                if(cardsLoaded && SessionData.cards==null) {
                    cardsLoaded = false;
                    fetchCards(paymentRequest);
                }
                // The task shows a progress dialog until cardsLoaded is true, then opens the card
                // list or the new-card path.
                new CardsLoaderTask().execute();
            }
        });

        String billID = paymentRequest.getBillID();
        String payID = paymentRequest.getPayID();
        flowMode = 1;

        // both bill id and pay id given
        if (billID != null && payID != null && billID.length() > 1 && payID.length() > 1) {
            flowMode = 2;
            findViewById(R.id.bill_id).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_id).setVisibility(View.VISIBLE);
            billIdInput.setText(paymentRequest.getBillID());
            payIdInput.setText(paymentRequest.getPayID());
        }
    }

    /**
     * for card choosing must click on card input
     */
    public class CardsLoaderTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a progress dialog with empty dismiss and cancel callbacks while the background
         * step waits.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgress(FennolinPaymentActivity.this, false, getString(R.string.cards_loading),
                    new ProgressCallback() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

        @Override
        public Void doInBackground(Void... params) {
            // Polls every 100 ms with no timeout, so the dialog stays up until a fetch callback
            // sets cardsLoaded.
            while (!cardsLoaded) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogUtils.dismissProgress();
            // A null list means the fetch failed; a non-empty list opens SelectCard with request
            // code 10; an empty list goes to the new-card dialog or, when flgPayvand is 1, the
            // referral notice.
            if(SessionData.cards!=null)
                if (SessionData.cards.size() > 0) {
                    Intent cards = new Intent(FennolinPaymentActivity.this, SelectCard.class);
                    cards.putExtra("reqdata", requestJson);
                    cards.putExtra("flgPayvand", flgPayvand);
                    startActivityForResult(cards, 10);
                } else {
                    if (flgPayvand == 1) {
                        showBankReferralDialog();
                        return;
                    }
                    showNewCardDialog();
                }
            else{
                DialogUtils.showError(getString(R.string.error_in_loading_cards),FennolinPaymentActivity.this);
            }
        }
    }

    /**
     * Builds a dialog of four 4-digit PAN boxes with a live bank icon; accepting stores the card
     * in SessionData as a new card.
     */
    public void showNewCardDialog() {
        LayoutInflater li = getLayoutInflater();
        final View cardInfo = li.inflate(R.layout.lantatix_new_card, null);
        ((Button) cardInfo.findViewById(R.id._etickaddCard))
                .setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

        final EditText[] panInputs = {cardInfo.findViewById(R.id._etickcardpan1),
                cardInfo.findViewById(R.id._etickcardpan2), cardInfo.findViewById(R.id._etickcardpan3),
                cardInfo.findViewById(R.id._etickcardpan4)};

        final ImageView bankIcon = cardInfo.findViewById(R.id._etickbank_icon);
        TextWatcher panInputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // set focus and handle on backspace force press
                for (int i = 0; i < 4; i++)
                    panInputs[i].removeTextChangedListener(this);

                for (int i = 0; i < 4; i++) {
                    int length = panInputs[i].getText().toString().length();

                    // Overflow moves on to the next box, which is then checked in the same pass;
                    // e.g. pasting 16 digits into box 0 leaves 4 there, puts 12 in box 1, then 8
                    // in box 2 and 4 in box 3. Extra digits in the last box are just cut off.
                    if (length > 4) {
                        String cardPart = panInputs[i].getText().toString();
                        panInputs[i].setText(cardPart.substring(0, 4));
                        if (i != 3) {
                            panInputs[i + 1].setText(cardPart.substring(4));
                            panInputs[i + 1].requestFocus();
                            panInputs[i + 1].setSelection(panInputs[i + 1].getText().toString().length());
                        }
                    }

                    // An emptied box hands focus back to the previous box when that box has
                    // digits, so backspace keeps moving left.
                    if (length == 0 && i != 0) {
                        if (panInputs[i - 1].getText().toString().length() != 0) {
                            panInputs[i - 1].requestFocus();
                            panInputs[i - 1].setSelection(panInputs[i - 1].getText().toString().length());
                        }
                    }
                }

                for (int i = 0; i < 4; i++)
                    panInputs[i].addTextChangedListener(this);

                // The lookup string is box 0 plus all of box 1, so it holds 6 to 8 digits; a
                // lookup result of 0 or less leaves the icon unchanged.
                if (panInputs[0].getText().toString().length() == 4 && panInputs[1].getText().toString().length() >= 2) {
                    String first6 = panInputs[0].getText().toString() + panInputs[1].getText().toString();
                    int resId = AppUtils.getBankIconRes(first6);

                    if (resId > 0) {
                        bankIcon.setBackgroundResource(resId);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fewer than six digits resets the icon to the default one.
                if (panInputs[0].getText().toString().length() < 4 || panInputs[1].getText().toString().length() < 2)
                    bankIcon.setBackgroundResource(R.drawable.ic_shetab_100px);
            }
        };

        for (int i = 0; i < 4; i++) {
            panInputs[i].addTextChangedListener(panInputWatcher);
            panInputs[i].setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FennolinPaymentActivity.this);
        builder.setCancelable(true);
        builder.setView(cardInfo);

        View newCardView = li.inflate(R.layout.lantatix_new_card_title, null);
        TextView txt = newCardView.findViewById(R.id._eticknewcard_title);
        txt.setTypeface(AppUtils.getTypeface(this, false));
        builder.setCustomTitle(newCardView);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Asks for the soft keyboard to be shown as soon as the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();

        Button bt = cardInfo.findViewById(R.id._etickaddCard);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullPan = panInputs[0].getText().toString() + panInputs[1].getText().toString() +
                        panInputs[2].getText().toString() + panInputs[3].getText().toString();

                // All four boxes together must hold exactly 16 digits.
                if (fullPan.length() != 16) {
                    Toast.makeText(FennolinPaymentActivity.this, getString(R.string.input_pan_notcomlete), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A prefix that maps to the warning icon is an unrecognized bank and is rejected.
                if (AppUtils.getBankIconRes(panInputs[0].getText().toString() + panInputs[1].getText().toString()) == R.drawable._etickic_warning_black_48px) {
                    Toast.makeText(FennolinPaymentActivity.this, getString(R.string.input_pan_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new card is only recorded when flgPayvand is 0; it replaces any saved-card
                // choice, and the field shows it formatted.
                if (flgPayvand == 0) {
                    SessionData.newPanStr = fullPan;
                    SessionData.selectedPanItem = null;
                    SessionData.isNew = true;
                    cardNumberInput.setText(AppUtils.formatPan(SessionData.newPanStr));
                } else {
                    showBankReferralDialog();
                }

                // Reached after either branch, so the dialog closes whenever the PAN passed both
                // checks.
                dialog.dismiss();
            }
        });
    }

    /**
     * tells the user to register new cards at their bank
     */
    public void showBankReferralDialog() {
        DialogUtils.showDialog(
                FennolinPaymentActivity.this,
                "توجه",
                "برای ثبت کارت جدید لطفا به بانک خود مراجعه فرمایید",
                false,
                null,
                "باشه",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                null,
                null,
                null,
                null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            // SelectCard is expected to have set SessionData.selectedPanItem; a null selection
            // throws inside the try and the field stays as it was.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String pan = SessionData.selectedPanItem.getPan();
                    cardNumberInput.setText(AppUtils.formatPan(pan));
                } catch (Exception e) {
                }
            }
            // A card list that closes without a result intent leaves the field as it was.
            if (data != null && data.getBooleanExtra("pandeleted", false)) {
                try {
                    cardNumberInput.setText(getString(R.string.insert_your_card));
                } catch (Exception e) {
                }
            }
        } else if (requestCode == 11) {
            // Any result code from the result screen forwards paymentInfo to the service and ends
            // this activity.
            sendResult();
        }

        // Runs after every request code; an empty card list replaces the field text with the
        // no-card message.
        Log.d("FennolinPaymentActivity", "SessionData.cards checking null is " + (SessionData.cards == null));
        if (SessionData.cards != null) {
            Log.d("FennolinPaymentActivity", "SessionData.cards.size = " + SessionData.cards.size());
            if (SessionData.cards.size() == 0) {
                cardNumberInput.setText(getString(R.string.error_pan_empty));
            }
        }
    }

    /**
     * fetch card using payment api
     */
    public final void fetchCards(PaymentRequest paymentRequest) {
        // Points the API at this activity and request before each fetch, since the PaymentApi
        // instance is shared.
        paymentApi.bindContext(this);
        paymentApi.setRequest(paymentRequest);
        paymentApi.fetchCards(new ResponseCallback<CardsResponse>() {
            @Override
            public void onSuccess(CardsResponse result) {
                handleCards(result);
            }

            @Override
            public void onError(Exception e, String message) {
                // cardsLoaded is set but SessionData.cards stays null, which CardsLoaderTask shows
                // as a load error and the card field's click uses to retry.
                e.printStackTrace();
                if (!showErrors)
                    Toast.makeText(FennolinPaymentActivity.this,
                            getString(R.string.error_in_operation), Toast.LENGTH_LONG).show();
                showErrors = false;
                cardsLoaded=true;
            }

        }, false);
    }

    public void requestPayment() {
        Log.d("FennolinPaymentActivity", "payId is '" + paymentRequest.getPayID() + "'");

        paymentApi.setRequest(paymentRequest);
        // On error only a dialog is shown and the screen stays, so Pay can be pressed again.
        paymentApi.fetchPaymentDetails(flowMode, new ResponseCallback<PaymentDetails>() {
                    @Override
                    public void onSuccess(PaymentDetails result) {
                        handleDetails(result);
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        DialogUtils.showError(getString(R.string.error_in_operation), FennolinPaymentActivity.this);
                    }
                }, true
        );
    }

    /**
     * @param result payment info
     */
    private void handleDetails(PaymentDetails result) {
        // Merges the server answer with request fields: the mobile is copied from the user id, and
        // terminal and merchant ids are turned into strings with "" +.
        paymentInfo = result;
        paymentInfo.setUserMobile(paymentInfo.getUserId());
        paymentInfo.setUuid(paymentRequest.getUuid());
        paymentInfo.setAmount(paymentRequest.getAmount());
        paymentInfo.setTerminal("" + paymentRequest.getTerminalId());
        paymentInfo.setMerchant("" + paymentRequest.getMerchantId());
        // Needs the chosen card still set in SessionData: the typed PAN for a new card, or the
        // saved item's PAN.
        paymentInfo.setPan(SessionData.isNew ? SessionData.newPanStr : SessionData.selectedPanItem.getPan());

        Intent result_intent = new Intent(FennolinPaymentActivity.this, FennolinResultActivity.class);
        result_intent.putExtra("reqdata", new Gson().toJson(paymentInfo));
        result_intent.putExtra("packagename", appLabel);
        result_intent.putExtra("supportnumber", supportNumber);
        // Request code 11 is what makes onActivityResult call sendResult when this screen returns.
        startActivityForResult(result_intent, 11);
    }

    private void handleCards(CardsResponse response) {
        // Set first so the waiting task is released even when the card list is empty.
        cardsLoaded = true;
        // flgPayvand is updated and persisted on every response; only a non-empty list is stored
        // as-is, and an empty response stores an empty list, which callers treat as "no cards"
        // rather than "not loaded".
        if (flgPayvand != response.getFlgPayvand()) {
            flgPayvand = response.getFlgPayvand();
            PrefsUtils.setPref(this, "flgPayvand", ("" + flgPayvand));
        }
        if (response.getManaPayCardsList().size() > 0) {
            SessionData.cards = response.getManaPayCardsList();
        } else {
            SessionData.cards = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding made in onCreate is released whether or not the service is connected.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Fonts are applied again on every resume; if any of these views is missing, the
            // exception is swallowed and the views after it keep their current font.
            actionBarText.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            acceptorText.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            cardNumberInput.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            amountHeaderText.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            amountText.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            amountFeeText.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            pin2Text.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            refuseButton.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            cardPayButton.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            expMonthInput.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            expYearInput.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            billIdInput.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));
            payIdInput.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewCardNumber = (TextView) findViewById(R.id.lblcardnumber);
            textViewCardNumber.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewMerchant = (TextView) findViewById(R.id.lblmerchant);
            textViewMerchant.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewPin = (TextView) findViewById(R.id.lblpin);
            textViewPin.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewCVV2 = (TextView) findViewById(R.id.lblCVV2);
            textViewCVV2.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewExpDate = (TextView) findViewById(R.id.lblExpDate);
            textViewExpDate.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewPay = (TextView) findViewById(R.id.lblpay);
            textViewPay.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

            TextView textViewBill = (TextView) findViewById(R.id.lblbill);
            textViewBill.setTypeface(AppUtils.getTypeface(FennolinPaymentActivity.this, false));

        } catch (Exception e) {
        }
    }
}
