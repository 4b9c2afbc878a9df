/*
 * Activity screen that collects a card number, holder name and two-digit expiry month and year,
 * dashes the number into groups of four while typing, and shows a bank logo matched from the first
 * six digits. In edit mode it only hands the entered values back to the caller. In add mode
 * addNewCard validates the form and starts a chain of AsyncTasks on sessionStore.api: the bank
 * list check leads either to addNewCardCustomTask or to cardEnrollmentCustomTask, and a later
 * resume with runAppPath "fromShaparak" runs getShaparakPublicKeyCustomTask and then
 * getCardInfoCustomTask. The tasks share progressDialog (the first task that finds it null creates
 * it, and the ending branches dismiss and null it), plus transactionId, registrationAddress,
 * bankName and the two gateway flags. A separate path asks for camera permission, opens
 * CameraCaptureActivity and fills the fields from the JSON it returns.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cardscan.ScannedCardData;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.camera_capture.CameraCaptureActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;

import common.AppUtils;
import common.CardNumberValidator;
import common.SessionStore;

import helpers.HelpDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the whole add/edit flow. The AsyncTasks below are inner classes, so they read and write
 * this activity's fields and views directly from onPreExecute and onPostExecute.
 */
public class AddNewCardActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    /**
     * Static reference set to this instance in onCreate. The enrollment message screen and the
     * expiry-year watcher use it where the other code uses context.
     */
    public static Activity activity;
    /**
     * Shared session singleton. onCreate records this screen as currentActivity, and the tasks use
     * its api for requests and its key/value store for runAppPath and the shaparak key values.
     */
    public SessionStore sessionStore = SessionStore.instance;

    public Typeface tf;
    public Typeface tf_bold;

    public RealtimeBlurView transparentLayout;
    public TextView txtCardOwnerText, txtCardNumberText, expireDateText;
    public TextView txtScanCard;
    public EditText cardNumberEditText, cardOwnerEditText, expireYearEditText, expireMonthEditText;
    public ImageView imgCardBankIcon;
    public Button btnAddNewCard;

    public String cardId;
    public String cardNumber;
    public String cardHolder;
    public String expirationDate;
    /**
     * Set by getActiveBankListCustomTask when the first six digits start with any bank prefix, and
     * reset to false as soon as the next task has been started.
     */
    public boolean isCardSupport = false;
    public String bankName;
    /**
     * Set when the matching bank entry's gateway field equals "shaparak". It is reset after
     * cardEnrollmentCustomTask starts, and addNewCardCustomTask reads it to choose between
     * finishing and enrolling.
     */
    public boolean isShaparakGateway = false;
    /**
     * Filled from index 5 of a successful enrollment response. onActivityResult opens it for
     * request code 10.
     */
    public String registrationAddress;
    /**
     * Filled from index 4 of the enrollment response. It is later sent to both
     * getShaparakPublicKey and getCardInfo, so it must survive until the activity resumes.
     */
    public String transactionId;

    /**
     * Only assigned when addNewCardType is not "editCard". It selects the bank-list step and
     * decides whether success opens Card2CardActivity or finishes with a result.
     */
    public String originActivity;
    /**
     * Read from the "addNewCardType" extra. "addNewCard" and "editCard" are the values compared
     * against in onResume and addNewCard.
     */
    public String addNewCardType;

    /**
     * One dialog shared by all tasks. A null value means none is open, so chained tasks reuse the
     * one already showing instead of stacking a second.
     */
    public JsonCustomProgressDialog progressDialog;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public int CAMERA_PERMISSION_REQUEST = 101;

    /**
     * Request code for CameraCaptureActivity, matched in onActivityResult to route scanned data to
     * handelCardDataResult.
     */
    private int Camera_Capture_Activity = 9876;

    /**
     * Bank logo entries of four strings each, built by getActiveBankImagesListCustomTask or
     * replaced by the "cardInfo" extra in edit mode. It is searched by getChildValues and
     * forwarded to Card2CardActivity.
     */
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);

        // From API level O onward the orientation is left to the system; below it the screen is
        // fixed to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden, and the window resizes rather than pans when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = AddNewCardActivity.this;
        // Registers this screen as the session's current activity so other code holding the store
        // can reach it.
        sessionStore.currentActivity = this;

        //back button
        Button rightMenu = findViewById(R.id.rightMenu);
        // This button and the two layouts below all route through onKeyDown with KEYCODE_BACK, so
        // each of them closes the screen with the same RESULT_OK result as the hardware back key.
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        LinearLayout rightMenuLayout = ((Activity) context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        // The outer layout closes the screen when tapped, which is why the inner form layout below
        // needs its own empty click listener.
        RelativeLayout rl = ((Activity) context).findViewById(R.id.mainLayout);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        // consumes clicks so they do not reach the parent layout
        LinearLayout ll = ((Activity) context).findViewById(R.id.activityLayout);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar only serves as the support action bar and is hidden. The visible title comes
        // from txtToolbarText, set in onResume.
        getSupportActionBar().hide();

        // initUI must run before the watchers are attached and before getBundleExtra, because both
        // dereference the views it assigns.
        initUI();

        editTextChangeListener();
        // Starts loading logo data in the background right away, so logos can appear while the
        // user is still typing.
        new getActiveBankImagesListCustomTask().execute();

        // getBundleExtra sets addNewCardType, which onResume compares against on every resume.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
            getBundleExtra(extras);

        // The button position is captured once at setup. ACTION_UP compares the touch point
        // against the rectangle from these values and the button's current size; for example, with
        // viewX 0 and width 300, a release at x 150 counts as a click and calls addNewCard.
        float viewX = btnAddNewCard.getX();
        float viewY = btnAddNewCard.getY();
        btnAddNewCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Shows the pressed shape while the finger is down. Both ACTION_UP and
                        // ACTION_CANCEL restore the normal shape.
                        btnAddNewCard.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:

                        if (x >= viewX && x <= viewX + btnAddNewCard.getWidth() && y >= viewY && y <= viewY + btnAddNewCard.getHeight()) {
                            addNewCard();
                        }

                        btnAddNewCard.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        btnAddNewCard.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs after these drawable changes.
                return false;
            }
        });

        txtScanCard.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Opens the camera at once if permission is already held; otherwise the
                        // flow continues in onRequestPermissionsResult.
                        requestCameraPermission();

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // Back always returns RESULT_OK with "getService", never a cancellation. Other keys go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent();
            intent.putExtra("getService", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }
        return super.onKeyDown(keyCode, ev);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Tasks make the overlay visible before opening a message screen or another activity, so
        // it is hidden again each time this screen comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The title and button text depend on the mode; any other value leaves the layout's
        // defaults in place.
        if (addNewCardType.equals("addNewCard")) {

            txtToolbarText.setText("\u062b\u0628\u062a \u06a9\u0627\u0631\u062a \u062c\u062f\u06cc\u062f");
            btnAddNewCard.setText("\u062b\u0628\u062a \u06a9\u0627\u0631\u062a \u062c\u062f\u06cc\u062f");

        } else if (addNewCardType.equals("editCard")) {

            txtToolbarText.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06a9\u0627\u0631\u062a");
            btnAddNewCard.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06a9\u0627\u0631\u062a");

        }

        /** shaparak gateWay **/
        if (sessionStore.getValue("runAppPath").equals("fromShaparak")) {

            /** reset old data **/
            sessionStore.setValue("runAppPath", "");

            // runAppPath was cleared just above, so the chain runs only once per return. This
            // starts the public-key request, and its success starts getCardInfoCustomTask.
            new getShaparakPublicKeyCustomTask().execute();

        }

    }

    public void initUI() {

        // tf comes from typeface index 0 and is used for labels; tf_bold comes from index 1 and is
        // used for inputs, the scan link, the button and the title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        cardOwnerEditText = findViewById(R.id.cardOwnerEditText);
        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        expireYearEditText = findViewById(R.id.expireYearEditText);
        expireMonthEditText = findViewById(R.id.expireMonthEditText);

        cardOwnerEditText.setTypeface(tf_bold);
        cardNumberEditText.setTypeface(tf_bold);
        expireYearEditText.setTypeface(tf_bold);
        expireMonthEditText.setTypeface(tf_bold);

        cardOwnerEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // 19 characters fit 16 digits plus 3 dashes. addNewCard requires exactly this length, and
        // afterTextChanged moves focus to the month field when it is reached.
        cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        // Month and year each take two characters, which addNewCard checks again before
        // submitting.
        expireMonthEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        expireYearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        txtCardOwnerText = findViewById(R.id.txtCardOwnerText);
        txtCardNumberText = findViewById(R.id.txtCardNumberText);
        expireDateText = findViewById(R.id.expireDateText);

        txtCardOwnerText.setTypeface(tf);
        txtCardNumberText.setTypeface(tf);
        expireDateText.setTypeface(tf);

        txtScanCard = findViewById(R.id.txtScanCard);
        txtScanCard.setTypeface(tf_bold);

        imgCardBankIcon = findViewById(R.id.imgCardBankIcon);

        btnAddNewCard = findViewById(R.id.btnAddNewCard);
        btnAddNewCard.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Clicks are first gated by AppUtils.canClick. Only the main layout's id leads anywhere, and
     * it goes to onBackPressed.
     */
    @Override
    public void onClick(View view) {

        if (!AppUtils.canClick(context, ""))
            return;

        if (view.getId() == R.id.mainLayout) {
            AddNewCardActivity.this.onBackPressed();
        }
    }//end of onClick

    /**
     * Submits a new card with the form values and acts on the reply: it finishes or opens
     * Card2CardActivity, starts enrollment, or shows the server's error message.
     */
    public class addNewCardCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Reply fields by position: index 1 is parsed as a boolean where "false" means success,
         * index 2 holds the error message, and indexes 3, 4 and 6 hold the new card's id, number
         * and holder.
         */
        public List<String> result = new ArrayList<>();

        public String cardNumber = "";
        public String destination = "0";
        public String expirationMonth = "";
        public String expirationYear = "";
        public String holder = "";
        public String hidden = "0";

        private addNewCardCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {

                // When getActiveBankListCustomTask ran first its dialog is still open and is
                // reused here; on the NewPaymentActivity path this task creates it.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }

                // The form values are read on the main thread for doInBackground to send. Dashes
                // are stripped, so "1111-2222-3333-4444" is sent as "1111222233334444".
                cardNumber = cardNumberEditText.getText().toString().replace("-", "");
                // destination and hidden are always sent as "0" from this screen.
                destination = "0";
                expirationMonth = expireMonthEditText.getText().toString();
                expirationYear = expireYearEditText.getText().toString();
                holder = cardOwnerEditText.getText().toString();
                hidden = "0";

            } catch (Exception e) {

            }
        }//end of onPreExecute

        @Override
        public Void doInBackground(Void... params) {

            // Runs off the main thread, so the captured strings are used here instead of touching
            // the views.
            result = sessionStore.api.addNewCard(cardNumber, destination, expirationMonth, expirationYear, holder, hidden);

            return null;
        }//end of doInBackground

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result == null)
                    showNetworkErrorMessage();

                // At least two entries are needed to read the success flag; shorter replies are
                // handled as a network error.
                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {

                        // The card is finished here when it came from NewPaymentActivity or needs
                        // no shaparak gateway; only a shaparak card from another origin goes on to
                        // enrollment.
                        if (originActivity.equals("NewPaymentActivity") || !isShaparakGateway) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            // From the card list, the new card opens directly as the source card
                            // of Card2CardActivity with an empty gateway and both data flags
                            // false. This screen stays on the back stack.
                            if (originActivity.equals("CardListActivity")) {

                                Bundle extras = new Bundle();
                                Intent intent = new Intent(context, Card2CardActivity.class);

                                intent.putExtra("sourceCardId", result.get(3));
                                intent.putExtra("sourceCardNumber", result.get(4));
                                intent.putExtra("sourceCardHolder", result.get(6));
                                intent.putExtra("gateway", "");
                                intent.putExtra("hasShaparakData", false);
                                intent.putExtra("hasPayPodData", false);

                                extras.putParcelableArrayList("cardInfo", cardInfoList);
                                intent.putExtras(extras);

                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                // Any other origin gets RESULT_OK with an empty intent and this
                                // screen closes.
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                            }

                        } else {
                            // Enrollment reuses the open progress dialog. The flag is cleared so a
                            // later submit starts from the bank list check again.
                            new cardEnrollmentCustomTask().execute();
                            isShaparakGateway = false;
                        }

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // A server-side failure closes the dialog and shows index 2 of the reply
                        // in the failure message screen.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }//end of onPostExecute

    }//end of addNewCardCustomTask

    /**
     * Checks the fields in order and stops at the first failure with a fixed toast: empty number,
     * empty expiry, month or year not two characters, then a number without a logo or not 19
     * characters. A missing logo means the first six digits matched no entry in cardInfoList.
     */
    public void addNewCard() {

        if (cardNumberEditText.getText().length() == 0) {

            AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");

        } else if (expireMonthEditText.getText().length() == 0 || expireYearEditText.getText().length() == 0) {

            AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u0642\u0636\u0627\u06cc \u06a9\u0627\u0631\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");

        } else if (expireMonthEditText.getText().length() != 2) {

            AppUtils.showToast(context, "\u0645\u0642\u062f\u0627\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u0645\u0627\u0647 \u062f\u0631 \u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u0642\u0636\u0627 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");

        } else if (expireYearEditText.getText().length() != 2) {

            AppUtils.showToast(context, "\u0645\u0642\u062f\u0627\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u0633\u0627\u0644 \u062f\u0631 \u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u0642\u0636\u0627 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");

        } else if (imgCardBankIcon.getDrawable() == null || cardNumberEditText.getText().length() != 19) {

            AppUtils.showToast(context, "\u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");

        } else {

            // Edit mode makes no request. It returns the card id and the original cardNumber extra
            // (not the masked field text), together with the edited expiry and holder, to the
            // caller.
            if (addNewCardType.equals("editCard")) {

                Intent intent = new Intent();

                intent.putExtra("cardId", cardId);
                intent.putExtra("cardNumber", cardNumber);
                intent.putExtra("expirationMonth", expireMonthEditText.getText().toString());
                intent.putExtra("expirationYear", expireYearEditText.getText().toString());
                intent.putExtra("holder", cardOwnerEditText.getText().toString());

                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);


            } else {

                // New cards must also pass CardNumberValidator on the digits with dashes removed.
                if (!CardNumberValidator.isValid(cardNumberEditText.getText().toString().replace("-", ""))) {

                    AppUtils.showToast(context, "\u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
                } else {
                    // Payments go straight to submission; other origins first check through the
                    // bank list that the card is supported and which gateway it uses.
                    if (originActivity.equals("NewPaymentActivity")) {
                        new addNewCardCustomTask().execute();
                    } else
                        new getActiveBankListCustomTask().execute();
                }
            }
        }
    }

    //get Active Bank Images List
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }//end of onPreExecute

        @Override
        public Void doInBackground(Void... params) {
            // Reads the list through sessionStore itself rather than through sessionStore.api,
            // unlike the other tasks.
            result = sessionStore.getActiveBankImagesList();

            return null;
        }//end of doInBackground

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result == null)
                    showNetworkErrorMessage();

                // Index 1 is the error flag and index 2 the message. Exactly three entries with a
                // false flag means the reply holds no banks, and a fixed toast is shown instead.
                if (result.size() >= 3) {

                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3)
                            AppUtils.showToast(context, "\u0628\u0627\u0646\u06a9 \u0641\u0639\u0627\u0644\u06cc \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a.");

                        else {

                            // Entries from index 3 onward are cut into groups of four for
                            // CardInfo. For example, 11 entries give indexes 3 to 10 and two
                            // CardInfo objects; a trailing group of fewer than four is left in
                            // tmpResult and never added.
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
                        // With the flag true, the server's message at index 2 is shown as a toast.
                        AppUtils.showToast(context, result.get(2));
                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }//end of onPostExecute
    }

    //get Active Bank List
    public class getActiveBankListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getActiveBankListCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {

                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }

            } catch (Exception e) {

            }
        }//end of onPreExecute

        @Override
        public Void doInBackground(Void... params) {

            result = sessionStore.api.getActiveBankList();

            return null;
        }//end of doInBackground

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result == null)
                    showNetworkErrorMessage();

                if (result.size() >= 3) {

                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (result.size() == 3)
                            AppUtils.showToast(context, "\u0628\u0627\u0646\u06a9 \u0641\u0639\u0627\u0644\u06cc \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a.");

                        else {

                            for (int i = 3; i < result.size(); i++) {

                                // Entries from index 3 onward are read in groups of five: group
                                // index 0 is the card prefix, index 2 the bank name and index 3
                                // the gateway.
                                if (tmpResult.size() < 5) {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 5) {
                                        // Takes the first six digits; addNewCard has already
                                        // required 19 characters, so substring(0, 6) has enough
                                        // input. For digits "1111222233334444", "111122" starts
                                        // with a prefix "1111" and marks the card supported.
                                        if (cardNumberEditText.getText().toString().replace("-", "").substring(0, 6).startsWith(tmpResult.get(0))) {
                                            isCardSupport = true;
                                        }

                                        // The first matching bank whose gateway is "shaparak"
                                        // stops the scan and supplies bankName for the enrollment
                                        // message. A match with any other gateway only sets
                                        // isCardSupport and the scan goes on.
                                        if (cardNumberEditText.getText().toString().replace("-", "").substring(0, 6).startsWith(tmpResult.get(0)) && tmpResult.get(3).equals("shaparak")) {

                                            isShaparakGateway = true;
                                            bankName = tmpResult.get(2);
                                            break;
                                        }
                                        tmpResult.clear();
                                    }
                                }
                            }

                            // A supported card goes to enrollment when its gateway is shaparak and
                            // to addNewCardCustomTask otherwise, both keeping the open dialog. The
                            // flags are then cleared for the next submit.
                            if (isCardSupport) {

                                if (isShaparakGateway) {

                                    new cardEnrollmentCustomTask().execute();
                                    isShaparakGateway = false;
                                } else
                                    new addNewCardCustomTask().execute();

                                isCardSupport = false;

                            } else {

                                // No prefix matched: the dialog closes and a fixed failure message
                                // screen is shown.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                transparentLayout.setVisibility(View.VISIBLE);

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), "\u0627\u06cc\u0646 \u06a9\u0627\u0631\u062a \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u0634\u0648\u062f.");
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }//end of onPostExecute
    }//end of getActiveBankListCustomTask

    /**
     * Starts shaparak enrollment for the holder name and, on success, keeps the transaction id and
     * registration address before showing a message screen that offers the browser registration.
     */
    public class cardEnrollmentCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private cardEnrollmentCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }//end of onPreExecute

        @Override
        public Void doInBackground(Void... params) {

            // Sends the fixed platform value "android" with the holder name read from the field.
            result = sessionStore.api.cardEnrollment("android", cardOwnerEditText.getText().toString());

            return null;
        }//end of doInBackground

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result == null)
                    showNetworkErrorMessage();

                // A reply of a single "-1" entry means the request failed, so the network error
                // path runs.
                if (result.size() <= 1 && result.get(0).equals("-1")) {

                    showNetworkErrorMessage();

                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Kept in fields rather than locals because onActivityResult opens
                        // registrationAddress, and the later tasks send transactionId.
                        registrationAddress = result.get(5);
                        transactionId = result.get(4);

                        String message = "\u0628\u0631\u0627\u06cc \u0627\u0646\u062c\u0627\u0645 \u062a\u0631\u0627\u06a9\u0646\u0634 \u0628\u0627 \u06a9\u0627\u0631\u062a \u0628\u0627\u0646\u06a9 " + bankName + " \u0644\u0627\u0632\u0645 \u0627\u0633\u062a \u0627\u0628\u062a\u062f\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u062a \u0631\u0627 \u062f\u0631 \u0633\u0627\u0645\u0627\u0646\u0647 \u0634\u0627\u067e\u0631\u06a9 \u062b\u0628\u062a \u06a9\u0646\u06cc\u062f.";
                        // The "browserShaparakRegister" action makes the message screen part of
                        // the registration path; bankName comes from getActiveBankListCustomTask
                        // and is built into the message text.
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "browserShaparakRegister", context.getString(R.string.error), message);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }//end of onPostExecute

    }//end of cardEnrollmentCustomTask

    //get Shaparak Public Key
    public class getShaparakPublicKeyCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getShaparakPublicKeyCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {

                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }

            } catch (Exception e) {

            }
        }//end of onPreExecute

        @Override
        public Void doInBackground(Void... params) {

            // Sends the transactionId from enrollment together with the "shaparakKeyId" value in
            // the session store.
            result = sessionStore.api.getShaparakPublicKey(transactionId,
                    sessionStore.getValue("shaparakKeyId"));

            return null;
        }//end of doInBackground

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result == null)
                    showNetworkErrorMessage();

                if (result.size() > 1) {

                    // Stores index 2 as "shaparakKeyData" before starting getCardInfoCustomTask.
                    // The dialog stays open through that request.
                    sessionStore.setValue("shaparakKeyData", result.get(2));

                    new getCardInfoCustomTask().execute();

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }//end of onPostExecute

    }//end of getShaparakPublicKeyCustomTask

    //get Card Info
    public class getCardInfoCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getCardInfoCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }//end of onPreExecute

        @Override
        public Void doInBackground(Void... params) {

            result = sessionStore.api.getCardInfo(transactionId);

            return null;
        }//end of doInBackground

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (result == null)
                    showNetworkErrorMessage();

                // As in enrollment, a single "-1" entry is treated as a failed request.
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkErrorMessage();

                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (originActivity.equals("CardListActivity")) {

                            Bundle extras = new Bundle();
                            Intent intent = new Intent(context, Card2CardActivity.class);

                            // This reply has the holder at index 5, unlike addNewCardCustomTask's
                            // index 6. Indexes 9 to 11 supply the gateway and the two data flags
                            // parsed as booleans.
                            intent.putExtra("sourceCardId", result.get(3));
                            intent.putExtra("sourceCardNumber", result.get(4));
                            intent.putExtra("sourceCardHolder", result.get(5));
                            intent.putExtra("gateway", result.get(9));
                            intent.putExtra("hasShaparakData", Boolean.parseBoolean(result.get(10)));
                            intent.putExtra("hasPayPodData", Boolean.parseBoolean(result.get(11)));

                            extras.putParcelableArrayList("cardInfo", cardInfoList);
                            intent.putExtras(extras);

                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // Callers outside the card list get RESULT_OK with one extra whose key
                            // and value are both empty.
                            Intent intent = new Intent();
                            intent.putExtra("", "");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                        }

                    } else {

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }//end of onPostExecute

    }//end of getCardInfoCustomTask

    /**
     * Shared failure path for every task. It hides the overlay, closes and nulls the dialog so the
     * next task can create a new one, and shows the network failure string.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }//end of showNetworkErrorMessage

    /**
     * edit texts text change listener method.
     */
    public void editTextChangeListener() {

        cardNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Dashes go after 4, 9 and 14 characters. Typing (before == 0) "1111" turns it
                // into "1111-" with the cursor at 5. Deleting back to length 4 (before > 0) trims
                // to three characters, so backspacing the dash of "1111-" leaves "111".
                if (text.length() == 4) {
                    if (before == 0) {
                        cardNumberEditText.setText(text + "-");
                        cardNumberEditText.setSelection(5);
                    } else {
                        cardNumberEditText.setText(text.subSequence(0, 3));
                        cardNumberEditText.setSelection(3);
                    }
                } else if (text.length() == 9) {
                    if (before == 0) {
                        cardNumberEditText.setText(text + "-");
                        cardNumberEditText.setSelection(10);
                    } else {
                        cardNumberEditText.setText(text.subSequence(0, 8));
                        cardNumberEditText.setSelection(8);
                    }
                } else if (text.length() == 14) {
                    if (before == 0) {
                        cardNumberEditText.setText(text + "-");
                        cardNumberEditText.setSelection(15);
                    } else {
                        cardNumberEditText.setText(text.subSequence(0, 13));
                        cardNumberEditText.setSelection(13);
                    }
                }

                try {
                    // Seven characters cover four digits, a dash and two more, which is the first
                    // point where six digits exist. "1111-22" looks up "111122". Shorter text
                    // clears the logo, which also makes addNewCard reject the number.
                    if (text.length() >= 7) {
                        getChildValues(cardInfoList, text.toString().replace("-", "").substring(0, 6), imgCardBankIcon);
                    }

                    else if (text.length() < 7) {
                        imgCardBankIcon.setImageResource(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A 16-character value with no dash, as from pasting or scanning, is passed
                // through AppUtils.normalizeDigits and then dashed every five positions.
                // "1111222233334444" gains dashes at 4, 9 and 14 and becomes
                // "1111-2222-3333-4444"; the loop stops at i 19 because the length has reached 19.
                if (editable.length() == 16 && !editable.toString().contains("-")) {

                    String logoText = AppUtils.normalizeDigits(cardNumberEditText.getText()
                            .toString());

                    StringBuilder dashedNumber = new StringBuilder(
                            logoText);
                    for (int i = 4; i < dashedNumber.length(); i += 5) {
                        dashedNumber.insert(i, "-");
                    }

                    cardNumberEditText
                            .setText(dashedNumber.toString());
                }

                // A complete number moves focus to the month field. This also fires when
                // getBundleExtra fills in the masked number.
                if (editable.length() == 19) {

                    expireMonthEditText.requestFocus();
                }
            }
        });


        expireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // "00" becomes "01" and any value above 12 becomes "12", so "13" ends as "12".
                // Text containing "*" is not parsed, and a single digit such as "5" passes
                // unchanged.
                if (editable.length() > 0) {

                    if (editable.toString().equals("00")) {
                        expireMonthEditText.setText("01");
                    } else if (!editable.toString().contains("*")) {
                        if (Integer.parseInt(editable.toString()) > 12)
                            expireMonthEditText.setText("12");
                    }
                }

                // Two characters move focus to the year field; the corrected text from setText
                // above re-enters this watcher and reaches this check too.
                if (editable.length() == 2) {
                    expireYearEditText.requestFocus();
                }
            }
        });

        expireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A complete two-digit year hides the keyboard, since it is the last field in the
                // sequence.
                if (editable.length() == 2) {
                    AppUtils.hideKeyboard(activity);
                }
            }
        });

    }

    /**
     * Reads the mode and, in edit mode, fills the form from the extras and disables number
     * editing. In both modes it passes the help text to a new HelpDialog.
     */
    public void getBundleExtra(Bundle extras) {

        addNewCardType = extras.getString("addNewCardType");

        if (addNewCardType.equals("editCard")) {

            txtScanCard.setVisibility(View.GONE);
            cardNumber = extras.getString("cardNumber");

            String fourDigits1, fourDigits2, fourDigits3, fourDigits4;

            // The stored number is expected to become 16 characters once "-X-" is replaced by six
            // asterisks. "111122-X-4444" becomes "111122******4444", giving the groups "1111",
            // "22**", "****" and "4444".
            fourDigits1 = cardNumber.replace("-X-", "******").substring(0, 4);
            fourDigits2 = cardNumber.replace("-X-", "******").substring(4, 8);
            fourDigits3 = cardNumber.replace("-X-", "******").substring(8, 12);
            fourDigits4 = cardNumber.replace("-X-", "******").substring(12, 16);

            String cardNumberHiddenFormatString = fourDigits1 + "-" + fourDigits2 + "-" + fourDigits3 + "-" + fourDigits4;

            cardId = extras.getString("cardId");
            expirationDate = extras.getString("expirationDate");
            cardHolder = extras.getString("cardHolder");
            // The list from the caller replaces whatever was loaded so far, and the logo is looked
            // up only when it is present.
            cardInfoList = extras.getParcelableArrayList("cardInfo");

            if (cardInfoList != null)
                getChildValues(cardInfoList, cardNumberHiddenFormatString.replace("-", "").substring(0, 6), imgCardBankIcon);

            // Setting the 19-character masked text fires the number watcher, which looks up the
            // logo again and moves focus to the month.
            cardNumberEditText.setText(cardNumberHiddenFormatString);

            cardOwnerEditText.setText(cardHolder);

            // When the "expirationDate" extra is "true", both expiry fields are cleared.
            if (expirationDate.equals("true")) {

                expireMonthEditText.setText("");
                expireYearEditText.setText("");

            }

            cardNumberEditText.setEnabled(false);

        } else {
            // originActivity is only read in add mode; edit mode leaves it null.
            originActivity = extras.getString("originActivity");
        }

        String helpDescription = extras.getString("helpDescription");
        new HelpDialog(context).setHelpDescription(helpDescription);

    }

    /**
     * Loads the logo of every entry whose id contains the given six digits. contains rather than
     * startsWith is used, and each match starts its own Glide load into the same ImageView.
     */
    public void getChildValues(ArrayList<CardInfo> arrayList, String cardItem, ImageView imageView) {

        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).getId().contains(cardItem)) {

                Glide.with(context).load(arrayList.get(i).getLogo_url()).into(imageView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {

            // Only the camera request is handled. An empty grantResults array throws on index 0,
            // and the catch only prints it.
            if (requestCode == CAMERA_PERMISSION_REQUEST) {

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    AppUtils.showToast(context, "\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f.");

                } else {

                    openCameraCapture();

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns false when the permission request is shown, in which case the camera opens from
     * onRequestPermissionsResult after a grant. It returns true when the camera was opened
     * directly.
     */
    public boolean requestCameraPermission() {


        String[] permissions = new String[]{"android.permission.CAMERA"};

        if (ContextCompat.checkSelfPermission(this,
                permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions,
                    CAMERA_PERMISSION_REQUEST);

            return false;

        } else {

            openCameraCapture();
        }
        return true;
    }

    private void openCameraCapture() {

        Intent intent = new Intent(this, CameraCaptureActivity.class);
        // The result comes back to onActivityResult under Camera_Capture_Activity.
        startActivityForResult(intent, Camera_Capture_Activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scanned data is used only with RESULT_OK and a non-null intent, so a cancelled scan
        // leaves the fields as they are.
        if (requestCode == Camera_Capture_Activity && resultCode == RESULT_OK && data != null) {

            handelCardDataResult(data);

        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {

            // Request code 10 with RESULT_OK opens registrationAddress from enrollment in the
            // browser package that AppUtils.isChromeInstalled checks, as a new task. Without that
            // browser, a fixed toast is shown.
            if (AppUtils.isChromeInstalled(context)) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.android.chrome");
                intent.setData(Uri.parse(registrationAddress));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {

                AppUtils.showToast(context, "\u062c\u0633\u062a\u062c\u0648\u06af\u0631 \u06a9\u0631\u0648\u0645 \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a.");
            }
        }
    }

    /**
     * Parses the "cardDataJson" extra with Gson into ScannedCard and copies its number and expiry
     * into the fields. Any failure, including missing JSON, is swallowed and the fields keep their
     * previous values.
     */
    private void handelCardDataResult(Intent data) {

        try {

            String cardData = data.getStringExtra("cardDataJson");

            Gson gson = new Gson();
            ScannedCardData.ScannedCard result = gson.fromJson(cardData, ScannedCardData.ScannedCard.class);


            // Setting the fields fires their watchers: a 16-digit number is dashed, the logo is
            // looked up, and the month is clamped to the 01 to 12 range.
            cardNumberEditText.setText(result.cardNumber);
            expireMonthEditText.setText(result.expirationMonth);
            expireYearEditText.setText(result.expirationYear);


        } catch (Exception ex) {
        }

    }
}
