/*
 * Collects a card number and an amount, reformats both as the user types, and requests a one-time
 * code for the card. The card icon can load the user's source cards in the background and open
 * SourceCardListActivity with them. Submitting either requests the code directly, for a masked
 * saved card, or first runs a card transfer request whose returned code is stored in the static
 * otpCode before the code request runs. A successful code request starts a countdown that keeps
 * the submit button disabled. All three background tasks share one progress dialog field and one
 * blur overlay, and showNetworkError resets both of them.
 */
package com.lantatix.mobilemancard.ui.main_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.increase_credit.SourceCardListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import setup.CardTypeStore;
import common.AppUtils;
import common.CardNumberValidator;
import common.SessionStore;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;

public class HarimActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared between the tasks: CardTransferTask writes index 3 of its reply here and
     * RequestOtpTask then sends it.
     */
    public static String otpCode;
    /**
     * These views are static, so they can be reached without an instance of this screen; onDestroy
     * clears them.
     */
    public static EditText cardNumberEditText;
    public static EditText amountEditText;
    public static ImageView sourceCardListButton;
    public static ImageView cardBankIcon;
    CustomProgressDialog progressDialog;
    Handler handler;
    /**
     * Seconds left on the button countdown; it is reset to defaultCountdown once the countdown
     * reaches zero.
     */
    int countdownSeconds;
    int defaultCountdown;
    TextView txtEnterCardNumberText;
    TextView feeTextView;
    Button harimButton;
    RelativeLayout sourceCardListLayout;
    RealtimeBlurView blurLayout;
    Typeface labelTypeface;
    Typeface bodyTypeface;
    Runnable countdownRunnable;
    Context context;
    Activity hostActivity;
    SessionStore apiClient;

    /**
     * The countdown runnable is built here so it can refer to itself when it reposts; nothing runs
     * until RequestOtpTask posts it.
     */
    public HarimActivity() {
        handler = new Handler();
        apiClient = SessionStore.getInstance();
        defaultCountdown = 120;
        countdownSeconds = 120;
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself before updating, so it ticks once a second;
                // updateCountdown removes that pending post once the count hits zero, which stops
                // the loop.
                handler.postDelayed(countdownRunnable, 1000);
                updateCountdown();
            }
        };
    }

    /**
     * Each tick takes one second off and shows mm:ss on the disabled button, so the first tick
     * after 120 shows 01:59. A tick at zero re-enables the button, restores its label, and resets
     * the count for the next request.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            countdownSeconds--;
            int minutes = countdownSeconds / 60;
            int seconds = countdownSeconds % 60;
            String time = twoDigits(minutes) + ":" + twoDigits(seconds);
            harimButton.setEnabled(false);
            harimButton.setText(time);
        } else {
            harimButton.setEnabled(true);
            harimButton.setText("دریافت رمز پویا");

            handler.removeCallbacks(countdownRunnable);
            countdownSeconds = defaultCountdown;
        }
    }

    /**
     * Pads single digits with a leading zero, so 5 becomes "05" while 12 stays "12".
     */
    private String twoDigits(int digit) {
        return digit < 10 ? ("0" + digit) : (digit + "");
    }

    /**
     * Hides the blur overlay and dismisses the shared progress dialog. The field is set to null so
     * the next task's onPreExecute creates a new dialog.
     */
    void showNetworkError() {
        blurLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(
                context,
                context.getString(R.string.network_failed));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // The slide animation is applied after finish so that closing this screen uses it.
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when AppUtils.canProceed returns false.
        if (!AppUtils.canProceed(context, ""))
            return;

        switch (view.getId()) {
            case R.id.imgSourceCardList:
            case R.id.sourceCardListIconLayout:
                new HarimActivity.LoadSourceCardsTask().execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harim);
        // Portrait is locked only on API levels below O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard starts hidden, and the window resizes when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        hostActivity = this;
        context = this;

        (new ActivityHelper(this)).init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        // Any extras on the launching intent are passed to showHelpDescription, which stores the
        // "helpDescription" string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            showHelpDescription(bundle);

        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edittext) {
                // Nineteen characters is a full card in the form 1234-5678-9012-3456, so focus
                // moves on to the amount.
                if (edittext.length() == 19) {
                    amountEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts a dash as the 4th, 9th and 14th digits are typed (before == 0). For
                // example, typing the fourth digit turns "1234" into "1234-" with the cursor at 5.
                // When a deletion reaches those lengths, the last digit goes too: deleting the
                // dash of "1234-" leaves "123". Each setText calls this watcher again, but the new
                // length matches no branch, which stops the recursion.
                if (s.length() == 4) {
                    if (before == 0) {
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

                // A pasted run of 16 plain digits gets dashes at indexes 4, 9 and 14. The buffer
                // grows to 17, 18 and then 19 characters, and the loop ends when the index reaches
                // 19.
                if (s.length() == 16 && !s.toString().contains("-")) {
                    String newStr = AppUtils.normalizeNumber(cardNumberEditText.getText().toString());
                    StringBuilder stringBuilder = new StringBuilder(newStr);
                    for (int index = 4; index < stringBuilder.length(); index = index + 5) {
                        stringBuilder.insert(index, '-');
                    }
                    newStr = stringBuilder.toString();
                    cardNumberEditText.setText(newStr);
                }

                try {
                    // Once seven characters exist (for example "1234-56"), the first six digits,
                    // with dashes removed, select the bank icon. Any exception from that lookup is
                    // only printed, and the icon stays as it was.
                    if (s.length() >= 7) {
                        cardBankIcon.setBackground(ContextCompat.getDrawable(context, AppUtils.getBankIcon(s.toString().replace("-", "").substring(0, 6))));
                    } else if (s.length() < 7) {
                        cardBankIcon.setBackground(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A masked 19-character card that loses one character is cleared completely, so
                // masked text is never partly edited.
                if (s.length() == 18 && s.toString().contains("*")) {
                    cardNumberEditText.setText("");
                }
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The resize mode is set again here, which leaves out the always-hidden
                    // keyboard flag set in onCreate.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    // The watcher is detached while it rewrites the text, because the setText
                    // below would otherwise run it again without end. It is attached again after
                    // the try block, even when parsing fails.
                    amountEditText.removeTextChangedListener(this);
                    String sourceString = s.toString();

                    // Grouping commas from the last format are removed before parsing. Non-numeric
                    // text throws NumberFormatException, which is caught, and the text is then
                    // left as typed. The length filter of 10 counts commas too, which limits the
                    // digits that can be entered.
                    if (sourceString.contains(",")) {
                        sourceString = sourceString.replaceAll(",", "");
                    }

                    if (sourceString.length() > 0) {
                        int value = Integer.parseInt(sourceString);
                        String formattedString = AppUtils.formatAmount(value);
                        amountEditText.setText(formattedString);
                        // The cursor is moved to the end, because setText otherwise leaves it at
                        // the start.
                        amountEditText.setSelection(amountEditText.getText().length());
                    }

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                amountEditText.addTextChangedListener(this);

                // The fee label is shown only while an amount is present; INVISIBLE keeps its
                // space in the layout.
                if (s.length() > 0) {
                    feeTextView.setVisibility(View.VISIBLE);
                } else {
                    feeTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The button position is read once in onCreate, and each release is compared with a box
        // built from it.
        final float buttonX = harimButton.getX();
        final float buttonY = harimButton.getY();
        harimButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float xCenter = motionEvent.getX();
                float yCenter = motionEvent.getY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        harimButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_UP:
                        // submitCard runs only when the release point lies inside that box. The
                        // pressed background is restored on every release, but not on cancel.
                        if (xCenter >= buttonX && xCenter <= (buttonX + harimButton.getWidth()) &&
                                yCenter >= buttonY && yCenter <= (buttonY + harimButton.getHeight())) {
                            submitCard();
                        }
                        harimButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false lets the button's own touch handling continue after this
                // listener.
                return false;
            }
        });

        sourceCardListButton.setOnClickListener(this);
        sourceCardListLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        blurLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(bodyTypeface);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views are dropped only while they still belong to this screen.
        if (cardNumberEditText == findViewById(R.id.cardNumberEditText)) {
            cardNumberEditText = null;
            amountEditText = null;
            sourceCardListButton = null;
            cardBankIcon = null;
        }
    }

    /**
     * Fetches the "source" card list. The reply is read by position: index 1 is a failure flag and
     * index 2 is a message. A reply of exactly three entries carries only a message, and any
     * longer reply is passed on whole as the card list.
     */
    private class LoadSourceCardsTask extends AsyncTask<Void, Void, Void> {
        List<String> sourceCards;

        LoadSourceCardsTask() {
            sourceCards = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            sourceCards = apiClient.getCardList("source");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null list from getCardList is treated as a network failure.
                if (sourceCards == null) {
                    showNetworkError();
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // A reply of just "-1" counts as a network failure. An empty reply makes get(0)
                // throw, and the catch below shows the same error.
                if (sourceCards.size() > 1 || !sourceCards.get(0).equals("-1")) {
                    // A true flag opens the unsuccessful message screen with the message at index
                    // 2, and the blur covers this screen while it is open.
                    if (Boolean.parseBoolean(sourceCards.get(1))) {
                        blurLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(
                                context,
                                (Activity) context,
                                "unsuccessful",
                                "",
                                getString(R.string.error),
                                sourceCards.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (sourceCards.size() == 3)
                            AppUtils.showMessage(context, sourceCards.get(2));
                        else {
                            blurLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, SourceCardListActivity.class);
                            intent.putExtra("originActivity", "HarimActivity");
                            Bundle bundle = new Bundle();
                            // The whole reply list, flag and message included, goes to
                            // SourceCardListActivity under "result", with this screen named as its
                            // origin.
                            bundle.putStringArrayList("result", (ArrayList) sourceCards);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkError();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is created only if none exists, so a task started while another holds
                // the dialog reuses it.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * An empty field, a missing bank icon or a length other than 19 each show a message and stop.
     * A full masked card ("**-****") skips the transfer request and asks for the code directly.
     * Any other number must pass CardNumberValidator, with dashes removed, before CardTransferTask
     * runs.
     */
    void submitCard() {
        AppUtils.hideKeyboard(hostActivity, context);

        if (cardNumberEditText.getText().length() == 0)
            AppUtils.showMessage(context, "لطفا شماره کارت را وارد کنید.");
        else {
            if (cardBankIcon.getBackground() != null && cardNumberEditText.getText().length() == 19) {
                if (cardNumberEditText.getText().toString().contains("**-****")) {
                    new RequestOtpTask().execute();
                } else {
                    String s = cardNumberEditText.getText().toString().replace("-", "");
                    if (CardNumberValidator.isValid(s))
                        new CardTransferTask().execute();
                    else
                        AppUtils.showMessage(context, "شماره کارت وارد شده نامعتبر می\u200cباشد.");
                }
            } else
                AppUtils.showMessage(context, "شماره کارت وارد شده نامعتبر می\u200cباشد.");
        }
    }

    /**
     * Saves the "helpDescription" extra through CardTypeStore; nothing on screen changes here.
     */
    void showHelpDescription(Bundle bundle) {

        String string = bundle.getString("helpDescription");
        CardTypeStore cardTypeStore = new CardTypeStore(context);
        cardTypeStore.save(string);
    }

    void initViews() {

        labelTypeface = AppUtils.getTypeface(context, 0);
        bodyTypeface = AppUtils.getTypeface(context, 1);

        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        cardNumberEditText.setTypeface(bodyTypeface);
        // 19 allows 16 digits plus the three dashes added by the watcher.
        cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

        amountEditText = findViewById(R.id.card2cardAmountEditText);
        amountEditText.setTypeface(bodyTypeface);
        amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        txtEnterCardNumberText = findViewById(R.id.txtEnterCardNumberText);
        txtEnterCardNumberText.setTypeface(labelTypeface);

        feeTextView = findViewById(R.id.txtFee);
        feeTextView.setTypeface(labelTypeface);

        harimButton = findViewById(R.id.btnHarim);
        harimButton.setTypeface(bodyTypeface);

        cardBankIcon = findViewById(R.id.imgCardBankIcon);

        sourceCardListButton = findViewById(R.id.imgSourceCardList);
        sourceCardListButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_card_list));
        sourceCardListLayout = findViewById(R.id.sourceCardListIconLayout);

        // The blur overlay is shown before another screen opens over this one, and onResume and
        // showNetworkError hide it again.
        blurLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Requests a one-time code for the stored "cellphoneNumber", sending the static otpCode with a
     * timeout of 10000 that onPreExecute sets. The reply is read like the other tasks' replies:
     * index 1 is a failure flag and index 2 is a message.
     */
    private class RequestOtpTask extends AsyncTask<Void, Void, Void> {
        List<String> responseData;
        int timeout;

        RequestOtpTask() {
            responseData = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            String mobileNumber = apiClient.getStoredValue("cellphoneNumber");
            responseData = apiClient.requestOtp(
                    mobileNumber,
                    otpCode,
                    timeout,
                    "");
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                timeout = 10000;
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (responseData == null)
                    showNetworkError();

                if (responseData.size() > 1) {
                    // A true flag shows only the message, and the button stays usable.
                    if (Boolean.parseBoolean(responseData.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showMessage(context, responseData.get(2));

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // On success the countdown starts 10 ms later, and its first tick disables
                        // the button.
                        handler.postDelayed(countdownRunnable, 10);
                        AppUtils.showMessage(context, responseData.get(2));
                        AppUtils.hideKeyboard(hostActivity, context);
                    }
                } else
                    showNetworkError();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Sends the dashless card number to requestCardTransfer. On success it chains into
     * RequestOtpTask with the code returned at index 3.
     */
    private class CardTransferTask extends AsyncTask<Void, Void, Void> {
        String cardNumber;
        String transactionType;
        String sendFlag;
        List<String> responseData;

        CardTransferTask() {
            responseData = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // These locals are all empty. The local otpCode hides the static field, so this
            // request sends an empty code.
            String otpCode = "";
            String panId = "";
            String accountTypeId = "";

            responseData = apiClient.requestCardTransfer(cardNumber,
                    transactionType,
                    otpCode,
                    panId,
                    accountTypeId,
                    sendFlag);
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Read in onPreExecute, which runs on the UI thread before doInBackground, so the
                // background work never touches the view.
                cardNumber = cardNumberEditText.getText().toString().replace("-", "");
                transactionType = "0";
                sendFlag = "1";
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (responseData == null)
                    showNetworkError();

                if (responseData.size() > 1) {
                    if (Boolean.parseBoolean(responseData.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(
                                context,
                                (Activity) context,
                                "unsuccessful",
                                "",
                                getString(R.string.error),
                                responseData.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // The dialog is left open here, so the chained RequestOtpTask finds it
                        // non-null and reuses it until its own reply arrives.
                        otpCode = responseData.get(3);
                        new RequestOtpTask().execute();
                    }
                } else
                    showNetworkError();

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }
}
