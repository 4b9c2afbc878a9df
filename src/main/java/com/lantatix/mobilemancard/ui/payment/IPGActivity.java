/*
 * Collects the CVV2, an optional card expiry and a one-time dynamic password for a saved card,
 * then sends a bill payment or an operator charge or internet package payment and opens a receipt
 * or error screen. getBundleExtra fills the payment and card fields from the launching intent,
 * keyed by originActivity. The dynamic password button registers an SMS consent receiver, requests
 * the password in getDynamicPasswordCustomTask and runs a 120-second countdown stored in
 * SessionStore. The confirm button checks the inputs, then either pays at once through payBill or
 * payShop or first saves the expiry with editCardCustomTask, which then pays.
 */
package com.lantatix.mobilemancard.ui.payment;

import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import launcher.ActivityLauncher;
import analytics.AnalyticsLogger;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import helpers.ActivityHelper;
import okhttp3.RequestBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import retrofit2.Response;
import imageloader.ImageLoader;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.ipg.BillResponse;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * State sits in public fields that the nested AsyncTasks, the SMS receiver and the Retrofit
 * callbacks read and write directly, so these all run against the same activity instance and its
 * views.
 */
public class IPGActivity extends AppCompatActivity {
    /**
     * Launches the SMS consent screen and hands its result to a lambda, so that result never
     * reaches onActivityResult below. It is created during field setup, before onCreate runs.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * activity, the main thread. That lets timerRunnable change btnHarim directly.
     */
    public Handler timerHandler = new Handler();
    /**
     * Holds the receiver from the latest accepted tap on btnHarim. onTouch unregisters it before
     * it is replaced, and onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Overlay that the payment callbacks make visible before a receipt or error screen opens.
     * onResume and showNetworkErrorMessage hide it again.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Null means no dialog is open. Every path that shows one creates it only when this is null,
     * and every dismissal sets it back to null. So a payment started from editCardCustomTask keeps
     * the dialog that task already opened.
     */
    public JsonCustomProgressDialog progressDialog;
    public Typeface tf;
    public Typeface tf_bold;
    public Context context;
    public Activity activity;
    public ShowErrorMessage showErrorMessage;

    /**
     * Shared singleton. It supplies the user's cellphone number, the access token and the api
     * object the AsyncTasks call, and it keeps the countdown keys ipg-remainedTime and
     * ipg-btnHarimClickTime between visits to this screen.
     */
    public SessionStore preferences = SessionStore.INSTANCE;

    /**
     * Routing key for every branch in this class. Bill origins are tested with contains in most
     * places, while the operator origins are tested with equals.
     */
    public String originActivity;

    /**
     * Request codes passed to startActivityForResult when ReceiptActivity opens. onActivityResult
     * chooses how to leave this screen by them.
     */
    public int OPERATOR_PAY = 102;
    public int BILL_PAY = 105;
    /**
     * Countdown length in seconds, set to 120 whenever a countdown starts or is reset. The running
     * count itself is kept in the preference ipg-remainedTime.
     */
    public int remainedTime;

    public String billIdentifier;
    public String paymentIdentifier;
    public String customerPhoneNumber;
    public String destMobileNumber;
    public String operatorProductCode;
    public String operator;
    public String userCellphoneNumber;
    /**
     * Read with getInt, so a missing extra gives 0. It is sent as the payment amount, passed to
     * the dynamic password request and logged in every analytics event.
     */
    public int invoiceAmount;
    public String cardId;
    public String bankId;
    public String billType;
    public String cardNumber;
    public String bankURL;
    public String cardBackgroundColor;
    public String cardTextColor;
    public String holder;
    /**
     * Despite its name this holds a flag as text. Boolean.parseBoolean treats only "true", in any
     * letter case, as true. When it is true the expiry inputs stay hidden and confirm pays at
     * once. Any other value, including null, shows the inputs and saves the card's expiry before
     * paying.
     */
    public String expireDate;
    public String productName;
    public String violationDateTime;
    public String violationType;
    public String selectedVehicleType;
    /**
     * Forwarded unchanged to the receipt under the key licensePlateInfo.
     */
    public String[] licensePlateData;
    public TextView txtData;
    public TextView txtOwner;
    public TextView txtExpireDateText;
    public TextView txtExpireDate;
    public TextView txtCVV2Text;
    public TextView txtExpireDateText1;
    public TextView txtDynamicPasswordText;
    public EditText cvv2EditText;
    public EditText expireMonthEditText;
    public EditText expireYearEditText;
    public LinearLayout expireDateLayout;
    public ImageView imgIcon;
    public ConstraintLayout cardLayout;
    public Button btnHarim;
    public Button btnConfirmButton;
    public EditText passwordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step below needs the layout inflated here, because they all look up views in it.
        setContentView(R.layout.activity_ipg);
        // A portrait orientation is requested only below API 26. On later versions this code
        // requests no orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard closed when the screen opens and resizes the window when the keyboard
        // does appear, so the inputs stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;
        // Gives the shared session store this activity as its context. Any screen that does the
        // same later replaces it.
        preferences.context = this;
        // Used by the payment callbacks to turn a server error code into a specific screen. When
        // it does not handle the code, a generic failure screen is shown instead.
        showErrorMessage = new ShowErrorMessage(this, this);
        new ActivityHelper(context).setup();

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run before getBundleExtra and the listener setup below. Both of those write to or
        // attach to view fields that initUI assigns, and would hit null references otherwise.
        initUI();

        Bundle extras = getIntent().getExtras();
        // Without extras none of the card or payment fields are filled, and the card view keeps
        // its layout defaults.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Cleans the month field as it is typed and moves focus to the year once two characters
        // are in.
        expireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // "00" becomes "01". The setText call runs this watcher again with "01", which
                    // then passes the checks and moves the focus.
                    if (editable.toString().equals("00")) {
                        expireMonthEditText.setText("01");
                    } else if (!editable.toString().contains("*")) {
                        if (Integer.parseInt(editable.toString()) > 12) {
                            expireMonthEditText.setText("12");
                        }
                    }
                }
                // Also runs after a clamp, because setText re-enters this watcher with the
                // two-character value. The 2-character LengthFilter set in initUI makes 2 the
                // largest length seen here.
                if (editable.length() == 2) {
                    expireYearEditText.requestFocus();
                }
            }
        });

        // The year field has no range check. It only closes the keyboard once both digits are in.
        expireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 2) {
                    AppUtils.hideKeyboard(activity);
                }
            }
        });

        // This Code for smsListener-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

        float viewX = btnHarim.getX();
        float viewY = btnHarim.getY();

        // Swaps the background drawable on press and release to show a pressed state. Returning
        // false lets the button's own touch handling still run.
        btnHarim.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, MotionEvent event) {
                float X = event.getX();
                float Y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnHarim.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap only inside the box that starts at (viewX,
                        // viewY) and spans the button's current width and height. Event
                        // coordinates are relative to the button. For example, if both origins are
                        // 0 and the button is 300 by 120 px, a release at (150, 60) is accepted
                        // and one at (320, 60) is not.
                        if (X >= viewX && X <= viewX + btnHarim.getWidth() && Y >= viewY && Y <= viewY + btnHarim.getHeight()) {
                            // The consent listener starts before the password request goes out
                            // below, so an SMS that arrives quickly is still caught.
                            SmsRetrieverClient client = SmsRetriever.getClient(context);
                            client.startSmsUserConsent("");

                            // A new receiver is registered on every accepted tap, in place of the
                            // one before it, so one SMS opens one consent prompt.
                            if (broadcastReceiver != null) {
                                unregisterReceiver(broadcastReceiver);
                            }
                            broadcastReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    try {
                                        // The broadcast carries an intent for the system consent
                                        // screen. A missing extra or launch failure lands in the
                                        // catch below, and no prompt appears.
                                        Intent consentIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);

                                        // The lambda runs after the user allows or denies reading
                                        // the message on the consent screen.
                                        activityLauncher.launch(consentIntent, result -> {
                                            // Only RESULT_OK carries the SMS text. Messages split
                                            // into fewer than three lines are ignored completely.
                                            if (result.getResultCode() == RESULT_OK) {
                                                String message = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                                                String[] arrayOfMessage = message.split(System.getProperty("line.separator"));
                                                if (arrayOfMessage.length > 2) {
                                                    for (int i = 0; i < arrayOfMessage.length; i++) {
                                                        // Only lines containing the keyword literal are
                                                        // scanned. Because the password field is checked
                                                        // again for each line, the first matching line that
                                                        // yields digits fills it and later lines are
                                                        // skipped.
                                                        if (arrayOfMessage[i].contains("رمز")) {
                                                            if (passwordEditText.getText().length() == 0) {
                                                                // Takes the first run of ASCII digits 0 to 9 in the
                                                                // line. For example, the line "code 482913 valid"
                                                                // gives "482913". Digits from other scripts do not
                                                                // match this range.
                                                                Pattern p = Pattern.compile("([0-9]+)");
                                                                Matcher m = p.matcher(arrayOfMessage[i]);
                                                                if (m.find()) {
                                                                    String password = m.group(0).trim();
                                                                    passwordEditText.setText("" + password);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Any exception here is printed and swallowed, and the
                                        // screen stays as it was.
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // The receiver only accepts broadcasts from senders that hold
                            // SmsRetriever.SEND_PERMISSION; from API 26 it is also marked exported.
                            if (Build.VERSION.SDK_INT >= 26) {
                                registerReceiver(broadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
                            } else {
                                registerReceiver(broadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
                            }

                            // Moves the cursor to the password field to receive the code. The
                            // network request then runs off the main thread, and the countdown
                            // starts only if the server accepts it.
                            passwordEditText.requestFocus();
                            getDynamicPasswordCustomTask customTask = new getDynamicPasswordCustomTask();
                            customTask.execute();
                        }
                        // Restores the normal background on every release, inside or outside the
                        // button, and closes the keyboard.
                        btnHarim.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                return false;
            }
        });

        // Read before layout, like viewX and viewY above, and used the same way for the confirm
        // button's hit test.
        float viewX1 = btnConfirmButton.getX();
        float viewY1 = btnConfirmButton.getY();

        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, MotionEvent event) {
                float X = event.getX();
                float Y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Checks run in order: CVV2, then the expiry month and year, then the
                        // dynamic password. The first empty field shows a message and stops the
                        // payment.
                        if (X >= viewX1 && X <= viewX1 + btnConfirmButton.getWidth() && Y >= viewY1 && Y <= viewY1 + btnConfirmButton.getHeight()) {
                            if (cvv2EditText.getText().length() == 0) {
                                AppUtils.showMessage(context, "لطفا cvv2 را وارد کنید.");
                                return false;
                            } else {
                                // The expiry is checked only when the card needs one (the flag is
                                // not "true") and its input row is visible.
                                if (!Boolean.parseBoolean(expireDate)) {
                                    if (expireDateLayout.getVisibility() == View.VISIBLE) {
                                        if (expireMonthEditText.getText().length() == 0) {
                                            AppUtils.showMessage(context, "لطفا ماه تاریخ انقضا را وارد کنید.");
                                            return false;
                                        } else if (expireYearEditText.getText().length() == 0) {
                                            AppUtils.showMessage(context, "لطفا سال تاریخ انقضا را وارد کنید.");
                                            return false;
                                        }
                                    }
                                }
                            }
                            if (passwordEditText.getText().length() == 0) {
                                AppUtils.showMessage(context, "لطفا رمز دوم را وارد کنید.");
                                return false;
                            } else {
                                // When the expiry is already known, the payment goes out now.
                                // Otherwise editCardCustomTask saves the typed expiry first and
                                // starts the same payment from its onPostExecute.
                                if (Boolean.parseBoolean(expireDate)) {
                                    Api api = RetrofitClient.getInstance().getMyApi();
                                    // Bill origins go to payBill and operator origins to payShop.
                                    // Any other origin sends nothing.
                                    if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity") || originActivity.contains("InquiryPaymentActivity")) {
                                        payBill(api);
                                    } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
                                        payShop(api);
                                    }
                                } else {
                                    editCardCustomTask customTask = new editCardCustomTask();
                                    customTask.execute();
                                }
                            }
                        }
                        btnConfirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                return false;
            }
        });
    }

    public void getBundleExtra(final Bundle extras) {
        // Every branch below calls a String method on originActivity, so the extra is required.
        originActivity = extras.getString("originActivity");
        // Bill and billing screens also provide the customer phone number and a bill type. payBill
        // uses the bill type to choose analytics labels.
        if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) {
            billIdentifier = extras.getString("billIdentifier");
            paymentIdentifier = extras.getString("paymentIdentifier");
            customerPhoneNumber = extras.getString("customerPhoneNumber");
            productName = extras.getString("productName");
            billType = extras.getString("billType");
        } else if (originActivity.contains("InquiryPaymentActivity")) {
            billIdentifier = extras.getString("billIdentifier");
            paymentIdentifier = extras.getString("paymentIdentifier");
            productName = extras.getString("productName");
            violationDateTime = extras.getString("violationDateTime");
            violationType = extras.getString("violationType");
            selectedVehicleType = extras.getString("selectedVehicleType");
            licensePlateData = extras.getStringArray("licensePlateData");
        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            destMobileNumber = extras.getString("destMobileNumber");
            operatorProductCode = extras.getString("operatorProductCode");
            operator = extras.getString("operator");
            productName = extras.getString("productName");
        }
        // Card and amount extras are read for every origin.
        invoiceAmount = extras.getInt("invoiceAmount");
        cardId = extras.getString("cardId");
        bankId = extras.getString("bankId");
        cardNumber = extras.getString("cardNumber");
        holder = extras.getString("holder");
        expireDate = extras.getString("expireDate");
        bankURL = extras.getString("bankURL");

        cardBackgroundColor = extras.getString("cardBackgroundColor");
        cardTextColor = extras.getString("cardTextColor");

        // All four appends go into one builder, so fullPart holds the whole masked number. After
        // "-X-" becomes six asterisks, the number must be at least 16 characters. For example,
        // "123456-X-7890" becomes "123456******7890", which is shown as "1234-56**-****-7890".
        StringBuilder builder = new StringBuilder();
        StringBuilder firstPart = builder.append(cardNumber.replace("-X-", "******").substring(0, 4));
        StringBuilder secondPart = builder.append("-").append(cardNumber.replace("-X-", "******").substring(4, 8));
        StringBuilder tootPart = builder.append("-").append(cardNumber.replace("-X-", "******").substring(8, 12));
        StringBuilder fullPart = builder.append("-").append(cardNumber.replace("-X-", "******").substring(12, 16));

        txtData.setText(fullPart.toString());
        txtOwner.setText(holder);
        // Placeholder only. The expiry check at the end of this method sets the final text.
        txtExpireDate.setText("****/**");

        // Color.parseColor throws IllegalArgumentException if cardTextColor is not a color string
        // it accepts, such as "#RRGGBB".
        txtData.setTextColor(Color.parseColor(cardTextColor));
        txtOwner.setTextColor(Color.parseColor(cardTextColor));
        txtExpireDateText.setTextColor(Color.parseColor(cardTextColor));
        txtExpireDate.setTextColor(Color.parseColor(cardTextColor));

        // Loads the bank icon as an SVG picture through Glide
        // The request decodes into a PictureDrawable, so the bank logo at bankURL can be an SVG
        // rather than a bitmap.
        Uri uri = Uri.parse(bankURL);
        ImageLoader.getInstance().with(activity).load(uri, imgIcon);
        // Both gradient ends get the same color, so the card gets a solid fill with the rounded
        // corners from setGradientColors.
        setGradientColors(cardLayout, Color.parseColor(cardBackgroundColor), Color.parseColor(cardBackgroundColor));

        // A stored expiry keeps the masked placeholder and hides the inputs. Otherwise the card
        // shows no expiry text and asks for one.
        if (Boolean.parseBoolean(expireDate)) {
            txtExpireDate.setText("****/**");
            expireDateLayout.setVisibility(View.GONE);
        } else {
            txtExpireDate.setText("");
            expireDateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view this class uses and applies the two app typefaces. It must finish before
     * any method that touches these fields.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtOwner = findViewById(R.id.txtOwner);
        txtData = findViewById(R.id.txtData);
        txtExpireDateText = findViewById(R.id.txtExpireDateText);
        txtExpireDate = findViewById(R.id.txtExpireDate);

        txtOwner.setTypeface(tf);
        txtData.setTypeface(tf_bold);
        txtExpireDateText.setTypeface(tf);
        txtExpireDate.setTypeface(tf_bold);

        imgIcon = findViewById(R.id.imgIcon);

        txtCVV2Text = findViewById(R.id.txtCVV2Text);
        txtExpireDateText1 = findViewById(R.id.txtExpireDateText1);
        txtDynamicPasswordText = findViewById(R.id.txtDynamicPasswordText);

        txtCVV2Text.setTypeface(tf);
        txtExpireDateText1.setTypeface(tf);
        txtDynamicPasswordText.setTypeface(tf);

        cvv2EditText = findViewById(R.id.cvv2EditText);
        expireMonthEditText = findViewById(R.id.expireMonthEditText);
        expireYearEditText = findViewById(R.id.expireYearEditText);
        passwordEditText = findViewById(R.id.passwordEditText);

        cvv2EditText.setTypeface(tf_bold);
        expireMonthEditText.setTypeface(tf_bold);
        expireYearEditText.setTypeface(tf_bold);
        passwordEditText.setTypeface(tf_bold);

        // Input length limits. The month and year limits of 2 are what trigger the focus move and
        // the keyboard hide in the watchers in onCreate.
        cvv2EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        expireMonthEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        expireYearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        expireDateLayout = findViewById(R.id.expireDateLayout);
        cardLayout = findViewById(R.id.cardLayout);
        btnHarim = findViewById(R.id.btnHarim);
        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnHarim.setTypeface(tf_bold);
        btnConfirmButton.setTypeface(tf_bold);

        // Blur overlay, hidden by onResume and shown by the payment callbacks.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a bill receipt from a billing origin, MainActivity is brought to the front with
        // CLEAR_TOP and SINGLE_TOP. That removes screens stacked above an existing instance, and
        // then this screen closes.
        if (requestCode == BILL_PAY) {
            if (originActivity.contains("BillingActivity")) {
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                onBackPressed();
            } else if (originActivity.contains("AddNewBillActivity") || originActivity.contains("InquiryPaymentActivity")) {
                setResult(Activity.RESULT_OK, new Intent());
                onBackPressed();
            }
        } else if (requestCode == OPERATOR_PAY) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onPause() {
        super.onPause();
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SMS receiver of the last dynamic password request lives as long as the screen.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);

        TextView toolbar_text = findViewById(R.id.txtToolbarText);
        toolbar_text.setTypeface(tf_bold);

        // An empty value or the text "null" means no password has been requested yet. In that case
        // no countdown runs.
        if (!preferences.get("ipg-btnHarimClickTime").equals("") && !preferences.get("ipg-btnHarimClickTime").equals("null")) {
            Date currentDate = new Date();
            long currentMilliseconds = currentDate.getTime();
            long oldMilliseconds = Long.parseLong(preferences.get("ipg-btnHarimClickTime"));
            // Elapsed milliseconds since the last accepted request. If it is under 120,000, the
            // remaining whole seconds are stored. For example, 45,500 ms elapsed gives (120,000 -
            // 45,500) / 1000 = 74 seconds.
            long correctTime = currentMilliseconds - oldMilliseconds;
            long wantedMilliseconds = 120 * 1000;
            if (correctTime < wantedMilliseconds) {
                preferences.put("ipg-remainedTime", "" + (wantedMilliseconds - correctTime) / 1000);
                // Posting at once makes the first tick, and the button label, appear without
                // waiting a second.
                timerHandler.post(timerRunnable);
            }
        }
    }

    /**
     * Sends a bill or violation payment with the entered CVV2 and dynamic password. It is called
     * from the confirm button or after editCardCustomTask succeeds.
     */
    public void payBill(Api api) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("userName", preferences.get("cellphoneNumber"));
            jObject.put("amount", invoiceAmount);
            jObject.put("billId", billIdentifier);
            jObject.put("paymentId", paymentIdentifier);
            jObject.put("cardId", cardId);
            jObject.put("cvv2", cvv2EditText.getText().toString());
            jObject.put("pin", passwordEditText.getText().toString());

            // Sent as a JSON body with the access token passed separately to the API method.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jObject.toString());
            retrofit2.Call<BillResponse.Response> call = api.payBillIPG(preferences.getSecure("access_token"), body);

            // Reuses a dialog already opened by editCardCustomTask. Otherwise a new one is opened
            // for this call.
            if (progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                progressDialog.show();
            }

            HttpUrl requestUrl = call.request().url();
            jObject.toString();

            // Analytics labels depend on the origin. Exact names are compared here, unlike the
            // contains checks used for routing. An AddNewBillActivity origin gets labels by bill
            // type, and BillingActivity gets the paper-bill labels. Any other origin, or an
            // unmatched bill type, leaves all three empty.
            String eventNameIntrack = "";
            String category = "";
            String code = "";
            if (originActivity.equals("AddNewBillActivity")) {
                if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                    eventNameIntrack = "پرداخت قبض برق";
                    category = "payBill";
                    code = "electricBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
                    eventNameIntrack = "پرداخت قبض آب";
                    category = "payBill";
                    code = "waterBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                    eventNameIntrack = "پرداخت قبض گاز";
                    category = "payBill";
                    code = "gasBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
                    eventNameIntrack = "پرداخت قبض همراه اول";
                    category = "payBill";
                    code = "mciBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
                    eventNameIntrack = "پرداخت قبض ایرانسل";
                    category = "payBill";
                    code = "mtnBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
                    eventNameIntrack = "پرداخت قبض رایتل";
                    category = "payBill";
                    code = "rightelBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                    eventNameIntrack = "پرداخت قبض تلفن ثابت";
                    category = "payBill";
                    code = "tcBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
                    eventNameIntrack = "پرداخت قبض فناپ تلکام";
                    category = "payBill";
                    code = "fnpBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
                    eventNameIntrack = "پرداخت قبض عوارض نوسازی مسکونی";
                    category = "municipalityPay";
                    code = "brtBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
                    eventNameIntrack = "پرداخت قبض پسماند مسکونی";
                    category = "municipalityPay";
                    code = "brwtBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
                    eventNameIntrack = "پرداخت قبض عوارض نوسازی کسبی";
                    category = "municipalityPay";
                    code = "bbtBillPayment";
                } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
                    eventNameIntrack = "پرداخت قبض پسماند کسبی";
                    category = "municipalityPay";
                    code = "bbwtBillPayment";
                }
            } else if (originActivity.equals("BillingActivity")) {
                eventNameIntrack = "پرداخت قبض کاغذی";
                category = "payBill";
                code = "paperBillPayment";
            }

            // Final copies that the anonymous callback below can capture.
            String finalEventNameIntrack = eventNameIntrack;
            String finalCategory = category;
            String finalCode = code;
            call.enqueue(new retrofit2.Callback<BillResponse.Response>() {
                @Override
                public void onResponse(retrofit2.Call<BillResponse.Response> call, Response<BillResponse.Response> response) {
                    // Any HTTP response, success or error, closes the progress dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Shown before either next screen opens. onResume hides it when the user
                    // returns.
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        response.body().toString();
                        String returnCode, returnMessage;
                        // The server can answer HTTP success with hasError set. Only hasError
                        // false counts as a paid bill.
                        if (!response.body().isHasError()) {
                            Intent iSuccess = new Intent(context, ReceiptActivity.class);
                            iSuccess.putExtra("originActivity", originActivity);
                            iSuccess.putExtra("operationResult", "successfulPayment");
                            // The payment time is the converter's current Shamsi date-time string,
                            // with each double space replaced by " | ".
                            iSuccess.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                            iSuccess.putExtra("paymentTrackingCode", response.body().getData());
                            iSuccess.putExtra("productName", productName);
                            iSuccess.putExtra("invoiceAmount", invoiceAmount);
                            iSuccess.putExtra("billId", billIdentifier);
                            iSuccess.putExtra("paymentId", paymentIdentifier);
                            // The bank is looked up from the first six digits of the displayed
                            // masked number. For example, "1234-56**-****-7890" gives "123456".
                            iSuccess.putExtra("bankName", AppUtils.getBankName(txtData.getText().toString().replace("-", "").substring(0, 6)));
                            iSuccess.putExtra("paymentType", "ipg");

                            // The status argument after "ipg" is "true" here and "false" on every
                            // failure path below.
                            if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) { // Intrack
                                AnalyticsLogger.logEvent("bill_payment", finalCategory, finalCode, finalEventNameIntrack, "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "true", "", "", "", "", "");
                            } else if (originActivity.contains("InquiryPaymentActivity")) {
                                String eventName = "پرداخت خلافی";
                                AnalyticsLogger.logViolationEvent("violation_payment", "newCarViolation", "violationPayment", eventName, "", "", "", "", "", "", invoiceAmount, "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "true");
                            }

                            if (originActivity.contains("AddNewBillActivity")) {
                                iSuccess.putExtra("phoneNumber", customerPhoneNumber);
                                iSuccess.putExtra("billType", billType);

                            } else if (originActivity.contains("InquiryPaymentActivity")) {
                                iSuccess.putExtra("fineDateTime", violationDateTime);
                                iSuccess.putExtra("fineType", violationType);
                                iSuccess.putExtra("selectedVehicleType", selectedVehicleType);
                                iSuccess.putExtra("licensePlateInfo", licensePlateData);
                                iSuccess.putExtra("bankName", AppUtils.getBankName(txtData.getText().toString().replace("-", "").substring(0, 6)));
                                iSuccess.putExtra("paymentType", "ipg");
                            }

                            // The receipt's result comes back to onActivityResult under BILL_PAY,
                            // which decides how this screen exits.
                            startActivityForResult(iSuccess, BILL_PAY);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) { // Intrack
                                AnalyticsLogger.logEvent("bill_payment", finalCategory, finalCode, finalEventNameIntrack, "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", "", "", "", "", "");
                            } else if (originActivity.contains("InquiryPaymentActivity")) {
                                String eventName = "پرداخت خلافی";
                                AnalyticsLogger.logViolationEvent("violation_payment", "newCarViolation", "violationPayment", eventName, "", "", "", "", "", "", invoiceAmount, "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false");
                            }
                            // Server-reported failure. ShowErrorMessage gets the first chance to
                            // handle the code. If it returns false, a generic failure screen shows
                            // the server message.
                            returnCode = response.body().getCode();
                            returnMessage = response.body().getMessage();
                            if (!showErrorMessage.ShowErrorMessage(activity, context, returnCode, returnMessage, transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), returnMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) { // Intrack
                            AnalyticsLogger.logEvent("bill_payment", finalCategory, finalCode, finalEventNameIntrack, "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", "", "", "", "", "");
                        } else if (originActivity.contains("InquiryPaymentActivity")) {
                            String eventName = "پرداخت خلافی";
                            AnalyticsLogger.logViolationEvent("violation_payment", "newCarViolation", "violationPayment", eventName, "", "", "", "", "", "", invoiceAmount, "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false");
                        }
                        try {
                            // Non-2xx responses must carry a JSON error body with code and message
                            // fields. A missing body or unreadable body falls to the network error
                            // message.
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

                @Override
                public void onFailure(retrofit2.Call<BillResponse.Response> call, Throwable t) {
                    if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) { // Intrack
                        AnalyticsLogger.logEvent("bill_payment", finalCategory, finalCode, finalEventNameIntrack, "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", "", "", "", "", "");
                    } else if (originActivity.contains("InquiryPaymentActivity")) {
                        String eventName = "پرداخت خلافی";
                        AnalyticsLogger.logViolationEvent("violation_payment", "newCarViolation", "violationPayment", eventName, "", "", "", "", "", "", invoiceAmount, "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false");
                    }
                    AppUtils.showMessage(context, t.getMessage());
                    showNetworkErrorMessage();
                }
            });
        } catch (Exception e) {
            // Catches errors from building the request, such as a JSONException, before any call
            // is sent.
            showNetworkErrorMessage();
        }
    }

    /**
     * Sends an operator charge or internet package payment with the entered CVV2 and dynamic
     * password, and opens the receipt under OPERATOR_PAY.
     */
    public void payShop(Api api) {
        try {
            if (originActivity.equals("OperatorChargeActivity")) {
                // Marks the charge as for the user's own number or for another number. The field
                // is set before the callback below reads it for its analytics events.
                userCellphoneNumber = "user";
                if (!destMobileNumber.equals(preferences.get("cellphoneNumber"))) {
                    userCellphoneNumber = "other";
                }
                // Intrack -- Start
                AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_card_event), context.getString(R.string.intrack_charge_payment_card_category), context.getString(R.string.intrack_charge_payment_card_code), context.getString(R.string.intrack_charge_payment_card_name), "", "", "", "", "", invoiceAmount, "", "", "", "", operator, userCellphoneNumber, AppUtils.getBankName(bankId), "", "");
                // Intrack -- End
                preferences.put("destMobileNumber", destMobileNumber);
            }

            // Same body as payBill except that chargeMobile and productCode replace the bill and
            // payment identifiers.
            JSONObject jObject = new JSONObject();
            jObject.put("userName", preferences.get("cellphoneNumber"));
            jObject.put("amount", invoiceAmount);
            jObject.put("chargeMobile", destMobileNumber);
            jObject.put("productCode", operatorProductCode);
            jObject.put("cardId", cardId);
            jObject.put("cvv2", cvv2EditText.getText().toString());
            jObject.put("pin", passwordEditText.getText().toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jObject.toString());
            retrofit2.Call<BillResponse.Response> call = api.payShopIPG(preferences.getSecure("access_token"), body);

            if (progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                progressDialog.show();
            }

            HttpUrl requestUrl = call.request().url();
            jObject.toString();

            call.enqueue(new retrofit2.Callback<BillResponse.Response>() {
                @Override
                public void onResponse(retrofit2.Call<BillResponse.Response> call, Response<BillResponse.Response> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        String returnCode, returnMessage;

                        // Success again depends on hasError being false, not only on the HTTP
                        // status.
                        if (response.body().isHasError() == false) {
                            // Intrack -- Start
                            if (originActivity.equals("OperatorChargeActivity")) {
                                AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_card_success_event), context.getString(R.string.intrack_charge_payment_card_success_category), response.body().getCode(), response.body().getMessage(), "", "", "", "", "", invoiceAmount, "", "", "", "", operator, userCellphoneNumber, AppUtils.getBankName(bankId), "", "");
                            } else if (originActivity.equals("InternetPackageActivity")) {
                                AnalyticsLogger.logEvent("internet_package_payment", "operatorPackage", "operatorPackagePayment", "خرید بسته اینترنتی", "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "true", operator, "", "", "", "");
                            }
                            // Intrack -- End
                            Intent iSuccess = new Intent(context, ReceiptActivity.class);
                            iSuccess.putExtra("originActivity", originActivity);
                            iSuccess.putExtra("operationResult", "successfulPayment");
                            iSuccess.putExtra("phoneNumber", destMobileNumber);
                            iSuccess.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()).replace("  ", " | "));
                            iSuccess.putExtra("paymentTrackingCode", response.body().getData());
                            iSuccess.putExtra("productName", productName);
                            iSuccess.putExtra("invoiceAmount", invoiceAmount);
                            iSuccess.putExtra("operator", operator);
                            iSuccess.putExtra("bankName", AppUtils.getBankName(txtData.getText().toString().replace("-", "").substring(0, 6)));
                            iSuccess.putExtra("paymentType", "ipg");
                            // The receipt's result comes back to onActivityResult under
                            // OPERATOR_PAY, which returns to MainActivity.
                            startActivityForResult(iSuccess, OPERATOR_PAY);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // Intrack -- Start
                            if (originActivity.equals("OperatorChargeActivity")) {
                                AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_card_error_event), context.getString(R.string.intrack_charge_payment_card_error_event), response.body().getCode(), response.body().getMessage(), "", "", "", "", "", invoiceAmount, "", "", "", "", operator, userCellphoneNumber, AppUtils.getBankName(bankId), "", "");
                            } else if (originActivity.equals("InternetPackageActivity")) {
                                AnalyticsLogger.logEvent("internet_package_payment", "operatorPackage", "operatorPackagePayment", "خرید بسته اینترنتی", "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", operator, "", "", "", "");
                            }
                            // Intrack -- End
                            returnCode = response.body().getCode();
                            returnMessage = response.body().getMessage();
                            if (!showErrorMessage.ShowErrorMessage(activity, context, returnCode, returnMessage, transparentLayout)) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), returnMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        // Intrack -- Start
                        if (originActivity.equals("OperatorChargeActivity")) {
                            AnalyticsLogger.logEvent("operator_charge_payment", "operatorCharge", "operatorChargePayment", "خرید شارژ", "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", operator, "", "", "", "");
                        } else if (originActivity.equals("InternetPackageActivity")) {
                            AnalyticsLogger.logEvent("internet_package_payment", "operatorPackage", "operatorPackagePayment", "خرید بسته اینترنتی", "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", operator, "", "", "", "");
                        }
                        // Intrack -- End
                        try {
                            // A non-2xx body must be JSON with code and message fields, or the
                            // network error message is shown.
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

                @Override
                public void onFailure(retrofit2.Call<BillResponse.Response> call, Throwable t) {
                    // Intrack -- Start
                    if (originActivity.equals("OperatorChargeActivity")) {
                        AnalyticsLogger.logEvent("operator_charge_payment", "operatorCharge", "operatorChargePayment", "خرید شارژ", "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", operator, "", "", "", "");
                    } else if (originActivity.equals("InternetPackageActivity")) {
                        AnalyticsLogger.logEvent("internet_package_payment", "operatorPackage", "operatorPackagePayment", "خرید بسته اینترنتی", "", "", "", "", "", invoiceAmount, "false", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "ipg", "false", operator, "", "", "", "");
                    }
                    // Intrack -- End
                    AppUtils.showMessage(context, t.getMessage());
                    showNetworkErrorMessage();
                }
            });
        } catch (Exception e) {
            showNetworkErrorMessage();
        }
    }

    /**
     * Ticks once a second on the main thread. It schedules the next tick before calling checkTime,
     * so the removeCallbacks there at zero also cancels the tick just posted.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(this, 1000);
            checkTime();
        }
    };

    private void checkTime() {
        // Counts the stored seconds down by one and shows minutes and seconds on the button. For
        // example, 74 becomes 73, which shows as "01:13". The button is made not clickable while
        // the count is above zero.
        if (Integer.parseInt(preferences.get("ipg-remainedTime")) > 0) {
            int seconds = Integer.parseInt(preferences.get("ipg-remainedTime")) - 1;
            preferences.put("ipg-remainedTime", "" + seconds);

            int minute = Integer.parseInt(preferences.get("ipg-remainedTime")) / 60;
            int second = Integer.parseInt(preferences.get("ipg-remainedTime")) % 60;

            String time = remainedTime(minute) + ":" + remainedTime(second);
            btnHarim.setClickable(false);
            btnHarim.setText(time);
        } else {
            // At zero the button label is restored, the ticks stop and the stored count is reset
            // to 120 for the next request.
            btnHarim.setClickable(true);
            btnHarim.setText("دریافت رمز پویا");
            timerHandler.removeCallbacks(timerRunnable);
            remainedTime = 2 * 60;
            preferences.put("ipg-remainedTime", "" + remainedTime);
        }
    }

    private String remainedTime(int value) {
        // Pads to two digits, so 7 gives "07" and 13 gives "13".
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * Sets a rounded rectangle gradient, running from top right to bottom left, as the view's
     * background. The 15 dp corner radius is converted to pixels, so a density of 2.0 gives 30 px.
     */
    public void setGradientColors(View layout, int topColor, int bottomColor) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{topColor, bottomColor});
        gd.setShape(GradientDrawable.RECTANGLE);

        gd.setCornerRadius((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics())));

        layout.setBackground(gd);
    }

    /**
     * Requests a dynamic password for the selected card and amount. The private constructor leaves
     * creation to this activity. The result list holds a text error flag at index 1 and a message
     * at index 2.
     */
    public class getDynamicPasswordCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String transactionType = "";

        private getDynamicPasswordCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }
                // Any other origin, including BillingActivity, leaves transactionType empty.
                if (originActivity.contains("AddNewBillActivity") || originActivity.equals("InquiryPaymentActivity")) {
                    transactionType = "bill_payment";
                } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
                    transactionType = "charge_payment";
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Blocking call made on the AsyncTask worker thread. It reads the outer activity's
            // fields directly.
            result = preferences.api.getDynamicPassword(preferences.get("cellphoneNumber"), cardId, invoiceAmount, transactionType);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null result is reported as a network error.
                if (result == null) {
                    showNetworkErrorMessage();
                }

                // At least two entries are needed to read the flag at index 1. The error branch
                // also reads the message at index 2.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A "false" flag means the request was accepted. The count is set to 120
                    // seconds and the click time is saved so onResume can pick the countdown up
                    // again. The first tick is posted after 10 ms.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        remainedTime = 2 * 60;
                        preferences.put("ipg-remainedTime", "" + remainedTime);
                        preferences.put("ipg-btnHarimClickTime", "" + new Date().getTime());
                        timerHandler.postDelayed(timerRunnable, 10);
                        AppUtils.showMessage(context, "درخواست رمز پویا با موفقیت ارسال شد.");
                    } else {
                        // A rejected request shows the overlay and a failure screen with the
                        // server message. The dialog was already dismissed above.
                        transparentLayout.setVisibility(View.VISIBLE);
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

    /**
     * Saves the typed expiry on the stored card, then starts the same payment the confirm button
     * would have sent.
     */
    public class editCardCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String expirationMonth;
        public String expirationYear;

        private editCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }
                // The inputs are read here on the main thread, because doInBackground must not
                // touch views.
                expirationMonth = expireMonthEditText.getText().toString();
                expirationYear = expireYearEditText.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Blocking update on the worker thread. It sends the card id, the typed month and
            // year, and the holder name.
            result = preferences.api.updateCard(cardId, expirationMonth, expirationYear, holder, "0");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    // A null result is reported as a network error.
                    showNetworkErrorMessage();
                }

                if (result.size() > 1) {
                    // On a "false" flag the payment starts at once. The progress dialog stays
                    // open, and payBill or payShop reuse it because the field is not null.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Api api = RetrofitClient.getInstance().getMyApi();
                        if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity") || originActivity.contains("InquiryPaymentActivity")) {
                            payBill(api);
                        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
                            payShop(api);
                        }
                    } else {
                        // On a rejected update, the dialog is closed and a failure screen shows
                        // the message at index 2. No payment is sent.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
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

    /**
     * Common failure path. It hides the overlay and closes the dialog, then shows a network error
     * message. Setting the dialog to null lets the next request open a fresh one.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
