/*
 * Collects a card-to-card transfer request. The source card arrives in the launching intent's
 * extras. The user types, picks or scans a destination card, then types an amount and a
 * description, and these values are checked before any server call. Text watchers split the
 * destination number into dash-separated groups, show a bank logo from its first six digits, and
 * spell out the amount in words. A valid request runs up to two background tasks in order: one
 * registers a typed destination card to get its id, then the inquiry opens
 * Card2CardConfirmActivity with the server's reply. All tasks share one progress dialog field and
 * a blur overlay that onResume hides again.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import common.AppUtils;
import common.CardNumberValidator;
import common.NumberToWords;
import common.SessionStore;
import analytics.AnalyticsLogger;
import actions.ButtonActionHandler;
import cardscan.ScannedCardData;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.ui.camera_capture.CameraCaptureActivity;
import com.lantatix.mobilemancard.model.ActivitiesPagerAdapter.TransparentController;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements TransparentController so the blur overlay can be toggled through
 * transparentLayoutVisibility. As the click listener, it handles the card-list and scan views
 * registered at the end of onCreate.
 */
public class Card2CardActivity extends AppCompatActivity  implements View.OnClickListener, TransparentController {
    public Context context;
    /**
     * Static, like the other static fields here. It is shared across instances, overwritten by
     * every onCreate, and reachable from other classes.
     */
    public static Activity activity;

    // UI elements
    public EditText sourceCardNumberEditText;
    /**
     * Static, so code outside this instance can write into it. Setting its text runs the
     * formatting watcher attached in onCreate.
     */
    public static EditText destinationCardNumberEditText;
    public EditText card2CardAmountEditText;
    public EditText card2CardDescriptionEditText;

    public TextView txtDestinationCardNumberText;
    public TextView txtCard2CardAmountText;
    public TextView txtCard2CardDescriptionText;
    public TextView txtScanCard;

    public ImageView imgSourceCardBankIcon;
    public ImageView imgDestinationCardBankIcon;
    public ImageView imgDestinationCardList;

    public ListView destinationCardListView;
    public RelativeLayout destinationCardListIconLayout;
    public Button btnConfirmCard2CardDetail;
    public SwitchCompat storeDestinationCardSwitch;
    public Typeface tf;
    public Typeface tf_bold;
    public TextView txtFee;
    public TextView txtAmountLetters;

    // other fields
    public String sourceCardNumber;
    /**
     * Holds the destination digits without dashes. It is stored in
     * getDestinationCardIdCustomTask.onPreExecute and passed to the confirm screen. When the
     * inquiry runs without registering a card first, it keeps whatever value it held before.
     */
    public static String destinationCardNumberPlain;
    public String sourceCardId;
    public String sourceCardHolder;
    /**
     * Server id of the destination card, which inquiryCardCustomTask sends. It is set from index 3
     * of the add-card reply, and being static it keeps its value between instances.
     */
    public static String destinationCardId;
    public NumberToWords intToStringConverter = NumberToWords.DEFAULT;
    public String amountLettersString;
    public String gateway;
    /**
     * Supplies config values such as the amount limits and the phone number, plus the apiClient
     * and card-list calls used by the background tasks.
     */
    public SessionStore serverApi = SessionStore.DEFAULT;
    public boolean hasShaparakData;
    public boolean hasPayPodData;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public int CAMERA_PERMISSION_REQUEST = 101;
    /**
     * Request code for the capture screen; onActivityResult only handles results that carry it.
     */
    private int Camera_Capture_Activity = 9876;
    /**
     * Blur overlay set visible before another screen is opened from here; onResume hides it again.
     */
    public static RealtimeBlurView  transparentLayout;
    public String clipBoardValue = "";
    public ClipboardManager clipboardManager;
    /**
     * Bank entries whose ids are matched against a card's first six digits to find logo URLs. It
     * is replaced by the "cardInfo" extra, which may be null.
     */
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();
    /**
     * One dialog shared by all three tasks. Each task creates it only if it is null. Every path
     * that ends a request dismisses it and sets it back to null, so the next request builds a new
     * one.
     */
    public JsonCustomProgressDialog progressDialog;
    public ButtonActionHandler clickButtons = ButtonActionHandler.DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_2_card);
        // Portrait is locked only on API levels below 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Resizes the layout for the keyboard and keeps the keyboard hidden when the screen opens.
        // The amount watcher later drops the always-hidden flag.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        // Hands this activity to the shared ButtonActionHandler.DEFAULT instance as its caller,
        // replacing any earlier caller.
        clickButtons.caller = this;

        new ActivityHelper(this).setup();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().hide();

        // initUI has to run before the extras are read and before the listeners below are
        // attached, because both use the views it looks up.
        initUI();

        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            getBundleExtra(bundleExtra);
        }

        // Nineteen characters fit 16 digits plus three dashes. The amount limit of 12 counts any
        // thousands separators as well.
        sourceCardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        card2CardAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        destinationCardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        card2CardDescriptionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        destinationCardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Dashes sit at indexes 4, 9 and 14. When a character is added (before is 0) and
                // the length reaches 4, 9 or 14, a dash is appended and the cursor moved past it,
                // so typing "1234" gives "1234-". When a deletion lands on those lengths, such as
                // removing the dash from "1234-", the text drops to its first 3, 8 or 13
                // characters. Setting text re-enters this method, but the new length matches none
                // of the dash cases.
                if (s.length() == 4) {
                    if (before == 0) {
                        destinationCardNumberEditText.setText(s + "-");
                        destinationCardNumberEditText.setSelection(5);
                    } else {
                        destinationCardNumberEditText.setText(s.subSequence(0, 3));
                        destinationCardNumberEditText.setSelection(3);
                    }
                } else if (s.length() == 9) {
                    if (before == 0) {
                        destinationCardNumberEditText.setText(s + "-");
                        destinationCardNumberEditText.setSelection(10);
                    } else {
                        destinationCardNumberEditText.setText(s.subSequence(0, 8));
                        destinationCardNumberEditText.setSelection(8);
                    }
                } else if (s.length() == 14) {
                    if (before == 0) {
                        destinationCardNumberEditText.setText(s + "-");
                        destinationCardNumberEditText.setSelection(15);
                    } else {
                        destinationCardNumberEditText.setText(s.subSequence(0, 13));
                        destinationCardNumberEditText.setSelection(13);
                    }
                }
                // Sixteen characters with no dash means the number arrived in one piece, for
                // example pasted or scanned. The digits are normalized and a dash is inserted at
                // indexes 4, 9 and 14, so "1234567812345678" becomes "1234-5678-1234-5678".
                if (s.length() == 16 && !s.toString().contains("-")) {
                    String string = AppUtils.normalizeDigits(destinationCardNumberEditText.getText().toString());
                    StringBuilder sb = new StringBuilder(string);
                    for (int i = 4; i < sb.length(); i += 5) {
                        sb.insert(i, "-");
                    }
                    destinationCardNumberEditText.setText(sb.toString());
                }
                try {
                    // From seven characters on, the first six dash-free characters are matched
                    // against cardInfoList for the logo; "1234-56" yields "123456". Shorter text
                    // clears the logo. A null cardInfoList throws here, and the exception is only
                    // logged.
                    if (s.length() >= 7) {
                        getChildValues(cardInfoList, s.toString().replace("-", "").substring(0, 6), imgDestinationCardBankIcon);

                    } else if (s.length() < 7) {
                        imgDestinationCardBankIcon.setImageResource(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An 18-character text containing "*" is cleared entirely.
                if (s.length() == 18 && s.toString().contains("*")) {
                    destinationCardNumberEditText.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A full 19-character number moves focus on to the amount.
                if (s.length() == 19) {
                    card2CardAmountEditText.requestFocus();
                }
            }
        });

        destinationCardNumberEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the destination field hides the saved-card list if it is showing.
                // Returning false lets the field still take focus and place the cursor.
                if (destinationCardListView.getVisibility() == View.VISIBLE) {
                    destinationCardListView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        card2CardAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, so separators left by the previous formatting are
                // stripped before parsing. An empty field hides the words, while "0" leaves the
                // words as they were.
                String amount = card2CardAmountEditText.getText().toString();
                if (!amount.equals("") && !amount.equals("0")) {
                    if (amount.contains(",")) {
                        amount = amount.replaceAll(",", "");
                    }
                    // The value is read in rials. All digits but the last give the toman part, and
                    // a non-zero last digit adds a rial part, so 12345 shows 1234 toman and 5
                    // rial. A single digit is shown in rials alone and also makes the words
                    // visible.
                    if (amount.length() > 1) {
                        String temp = String.valueOf(Long.parseLong(amount) / 10);
                        amountLettersString = NumberToWords.toWords(temp);
                        String stringAmount = amountLettersString + " تومان";
                        temp = String.valueOf(Long.parseLong(amount) % 10);
                        if (!temp.equals("0")) {
                            amountLettersString = NumberToWords.toWords(temp);
                            stringAmount += " و " + amountLettersString + " ریال";
                        }
                        txtAmountLetters.setText(stringAmount);
                    } else {
                        amountLettersString = NumberToWords.toWords(amount);
                        txtAmountLetters.setVisibility(View.VISIBLE);
                        txtAmountLetters.setText(amountLettersString + " ریال");
                    }
                } else if (amount.equals("")) {
                    txtAmountLetters.setVisibility(View.GONE);
                    txtAmountLetters.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing an amount drops the always-hidden keyboard flag set in onCreate.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The listener is removed while the field is reformatted, so setText does not
                // re-enter this watcher. It is added back on both the normal path and the
                // NumberFormatException path.
                card2CardAmountEditText.removeTextChangedListener(this);
                try {
                    String originalString = editable.toString();
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    if (originalString.length() > 0) {
                        // Parsing uses int, so a value above Integer.MAX_VALUE throws
                        // NumberFormatException and the text stays unformatted. Otherwise the
                        // field gets AppUtils.formatNumber's text with the cursor at the end. The
                        // fee label shows whenever the field is non-empty.
                        int amountValue = Integer.parseInt(originalString);
                        card2CardAmountEditText.setText(AppUtils.formatNumber(amountValue));
                        card2CardAmountEditText.setSelection(card2CardAmountEditText.getText().length());
                        txtFee.setVisibility(View.VISIBLE);
                    } else {
                        txtFee.setVisibility(View.INVISIBLE);
                    }

                    card2CardAmountEditText.addTextChangedListener(this);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    card2CardAmountEditText.addTextChangedListener(this);
                }
                // Reaching 11 characters, counting any separators the formatting added, moves
                // focus to the description.
                if (editable.length() == 11) {
                    card2CardDescriptionEditText.requestFocus();
                }
            }
        });

        // The button's position is read once, during onCreate. The release check below compares
        // touch coordinates against these saved values.
        final float viewX = btnConfirmCard2CardDetail.getX();
        final float viewY = btnConfirmCard2CardDetail.getY();

        btnConfirmCard2CardDetail.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float xbound = event.getX();
                float ybound = event.getY();

                switch (event.getAction()) {
                    // Pressing shows the clicked background and releasing restores the normal one.
                    // inquiryCard runs only when the release point lies between viewX and viewX
                    // plus the width, and between viewY and viewY plus the height. Returning false
                    // leaves other touch handling in place.
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmCard2CardDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (xbound >= viewX && xbound <= viewX + btnConfirmCard2CardDetail.getWidth() && ybound >= viewY && ybound <= viewY + btnConfirmCard2CardDetail.getHeight()) {
                            inquiryCard();
                        }
                        btnConfirmCard2CardDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // The list icon, its surrounding layout and the scan text all route to onClick.
        imgDestinationCardList.setOnClickListener(this);
        destinationCardListIconLayout.setOnClickListener(this);
        txtScanCard.setOnClickListener(this);
    }

    private void initUI() {
        // Index 0 fills tf and index 1 fills tf_bold. Inputs, labels and the button use the bold
        // face; the amount words and the store switch use tf.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        sourceCardNumberEditText = findViewById(R.id.sourceCardNumberEditText);
        destinationCardNumberEditText = findViewById(R.id.destinationCardNumberEditText);
        card2CardAmountEditText = findViewById(R.id.card2CardAmountEditText);
        card2CardDescriptionEditText = findViewById(R.id.card2CardDescriptionEditText);

        sourceCardNumberEditText.setTypeface(tf_bold);
        destinationCardNumberEditText.setTypeface(tf_bold);
        card2CardAmountEditText.setTypeface(tf_bold);
        card2CardDescriptionEditText.setTypeface(tf_bold);

        txtDestinationCardNumberText = findViewById(R.id.txtDestinationCardNumberText);
        txtCard2CardAmountText = findViewById(R.id.txtCard2CardAmountText);
        txtCard2CardDescriptionText = findViewById(R.id.txtCard2CardDescriptionText);

        txtDestinationCardNumberText.setTypeface(tf_bold);
        txtCard2CardAmountText.setTypeface(tf_bold);
        txtCard2CardDescriptionText.setTypeface(tf_bold);

        txtScanCard = findViewById(R.id.txtScanCard);
        txtScanCard.setTypeface(tf_bold);

        txtFee = findViewById(R.id.txtFee);
        txtFee.setTypeface(tf_bold);

        txtAmountLetters = findViewById(R.id.txtAmountLetters);
        txtAmountLetters.setTypeface(tf);

        imgSourceCardBankIcon =  findViewById(R.id.imgSourceCardBankIcon);
        imgDestinationCardBankIcon =  findViewById(R.id.imgDestinationCardBankIcon);
        imgDestinationCardList =  findViewById(R.id.imgDestinationCardList);
        imgDestinationCardList.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_card_list));

        storeDestinationCardSwitch = findViewById(R.id.storeDestinationCardSwitch);
        storeDestinationCardSwitch.setTypeface(tf);

        btnConfirmCard2CardDetail = findViewById(R.id.btnConfirmCard2CardDetail);
        btnConfirmCard2CardDetail.setTypeface(tf_bold);

        destinationCardListView = findViewById(R.id.destinationCardListView);
        destinationCardListIconLayout = findViewById(R.id.destinationCardListIconLayout);

        // Replaces the static overlay with this instance's view.
        transparentLayout = findViewById(R.id.transparentLayout);

    }

    /**
     * Strips dashes and parses the first six characters as an int. The result is true only when
     * that value is in the fixed set below. Text shorter than six characters, or with non-digits
     * among them, gives false. A code not in the set is printed to standard output. The set is
     * rebuilt on every call.
     */
    public static boolean matchBankCardNumber(String cardNumber) {
        cardNumber = cardNumber.replace("-", "");

        if (cardNumber.length() < 6) {
            return false; // Card number is invalid if it's too short
        }

        String bankIdentifier = cardNumber.substring(0, 6);
        int bankCode = 0;

        try {
            bankCode = Integer.parseInt(bankIdentifier);
        } catch (NumberFormatException e) {
            return false; // Invalid bank code format
        }

        Set<Integer> validBankCodes = new HashSet<>(Arrays.asList(
                627412, 502229, 639347, 610433, 603799, 585983, 627353, 622106,
                589210, 604932, 627381, 636949, 639599, 505801, 603770, 639217,
                621986, 636214, 639607, 639346, 505416, 502938, 505785, 627760,
                502908, 627961, 585947, 507677, 504706, 502806, 628157, 627648,
                589463, 603769, 606373, 627488, 628023, 504172, 606256
        ));

        if (validBankCodes.contains(bankCode)) {
            return true; // Bank code matches
        } else {
            System.out.println(bankCode); // Invalid bank code
            return false;
        }
    }

    private void openCameraCapture() {
        // Opens the capture screen for a result; its reply comes back through onActivityResult.
        Intent intent = new Intent(this, CameraCaptureActivity.class);
        startActivityForResult(intent, Camera_Capture_Activity);
    }

    /**
     * Reads the "cardDataJson" extra and parses it with Gson into a ScannedCard. Its card number
     * goes into the destination field, which runs the formatting watcher. Any failure, including a
     * missing or malformed extra, is ignored and leaves the field unchanged.
     */
    private void handelCardDataResult(Intent data) {
        try {
            String resCardJson = data.getStringExtra("cardDataJson");
            ScannedCardData.ScannedCard card = new Gson().fromJson(resCardJson, ScannedCardData.ScannedCard.class);
            destinationCardNumberEditText.setText(card.cardNumber);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns searchStr itself when str contains it, and "" otherwise, because the substring taken
     * is exactly searchStr's length starting at the match.
     */
    public String findAndSetSubstring(String str, String searchStr) {
        int index = str.indexOf(searchStr);
        if (index != -1) {
            return str.substring(index, index + searchStr.length());
        }
        return "";
    }

    /**
     * Checks every entry and keeps the logo URL of the last one whose id contains cardBank. A null
     * list or no match gives "".
     */
    public String findCardBankImg(ArrayList<CardInfo> parentCard, String cardBank) {
        String result = "";
        for (int i = 0; parentCard != null && i < parentCard.size(); i++) {
            if (parentCard.get(i).getId().contains(cardBank)) {
                result = parentCard.get(i).getLogo_url();
            }
        }
        return result;
    }

    /**
     * Each symbol or whitespace character in the map becomes a space, and then all spaces are
     * removed, so "1234-5678 9012" collapses to "123456789012". Digits are normalized before
     * filtering. Empty input returns "".
     */
    public String getSplitBankCard(String s) {
        if (!s.isEmpty()) {
            HashMap<Character, Character> mapping = new HashMap<>();
            mapping.put('!', ' ');
            mapping.put('@', ' ');
            mapping.put('#', ' ');
            mapping.put('$', ' ');
            mapping.put('%', ' ');
            mapping.put('&', ' ');
            mapping.put('*', ' ');
            mapping.put('(', ' ');
            mapping.put(')', ' ');
            mapping.put('_', ' ');
            mapping.put('-', ' ');
            mapping.put('+', ' ');
            mapping.put(' ', ' ');
            mapping.put('\n', ' ');
            mapping.put('\t', ' ');
            mapping.put('|', ' ');
            mapping.put('.', ' ');
            mapping.put(';', ' ');
            mapping.put('"', ' ');
            mapping.put('\'', ' ');
            mapping.put('€', ' ');
            mapping.put('£', ' ');
            mapping.put('/', ' ');
            mapping.put('?', ' ');
            mapping.put(',', ' ');

            // Turn separators and symbols into spaces
            for (Map.Entry<Character, Character> entry : mapping.entrySet()) {
                s = s.replace(entry.getKey(), entry.getValue());
            }

            s = s.replace(" ", "");
            s = AppUtils.normalizeDigits(s);

            StringBuilder filteredString = new StringBuilder();
            // countDigits starts at 1 and counts every digit seen, never resetting. A non-digit
            // clears the collected text only while fewer than 15 digits have been seen, so
            // "12x345" keeps "345". Non-digits after that point are simply skipped.
            int countDigits = 1;

            for (char c : s.toCharArray()) {
                if (Character.isDigit(c)) {
                    filteredString.append(c);
                    countDigits++;
                } else {
                    if (countDigits < 16) {
                        filteredString = new StringBuilder();
                    }
                }
                filteredString.length();
            }

            return filteredString.toString();
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay each time the screen returns to the front, undoing the one shown
        // before another screen was opened.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onClick(View v) {
        // The scan text asks for camera permission. Either list control toggles the list. When the
        // list view is hidden, the destination field is cleared and the saved cards are fetched;
        // otherwise the list view is hidden.
        int id = v.getId();
        if (id != R.id.destinationCardListIconLayout && id != R.id.imgDestinationCardList) {
            if (id == R.id.txtScanCard) {
                requestCameraPermission();
            }
        } else if (destinationCardListView.getVisibility() == View.GONE) {
            destinationCardNumberEditText.setText("");
            new getCardListCustomTask().execute();
        } else {
            destinationCardListView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the logo of every entry whose id contains bankCode into imageView with Glide, so with
     * several matches the last request started decides the image. A null list throws
     * NullPointerException here.
     */
    public void getChildValues(ArrayList<CardInfo> cardInfoList, String bankCode, ImageView imageView) {
        int size = cardInfoList.size();
        for (int i = 0; i < size; i++) {
            if (cardInfoList.get(i).getId().contains(bankCode)) {
                Glide.with(context).load(cardInfoList.get(i).getLogo_url()).into(imageView);
            }
        }
    }

    /**
     * Missing keys give null strings and false flags. sourceCardNumber must be present, and after
     * "-X-" becomes "******" it needs at least 16 characters or the slicing throws. For example,
     * "123456-X-7890" becomes "123456******7890" and is shown as "1234-56**-****-7890".
     */
    public void getBundleExtra(Bundle extra) {
        sourceCardNumber = extra.getString("sourceCardNumber");
        sourceCardId = extra.getString("sourceCardId");
        sourceCardHolder = extra.getString("sourceCardHolder");
        gateway = extra.getString("gateway");
        hasShaparakData = extra.getBoolean("hasShaparakData");
        hasPayPodData = extra.getBoolean("hasPayPodData");
        cardInfoList = extra.getParcelableArrayList("cardInfo");

        StringBuilder builder = new StringBuilder();
        String sourceCardNumberText = builder
                .append(sourceCardNumber.replace("-X-", "******").substring(0, 4))
                .append("-")
                .append(sourceCardNumber.replace("-X-", "******").substring(4, 8))
                .append("-")
                .append(sourceCardNumber.replace("-X-", "******").substring(8, 12))
                .append("-")
                .append(sourceCardNumber.replace("-X-", "******").substring(12, 16))
                .toString();
        sourceCardNumberEditText.setText(sourceCardNumberText);
        if (cardInfoList != null) {
            // The logo lookup uses the first six dash-free characters, "123456" in the example
            // above.
            getChildValues(cardInfoList, sourceCardNumber.toString().replace("-", "").substring(0, 6), imgSourceCardBankIcon);
        }
    }

    public void inquiryCard() {
        // An empty destination or amount only shows a toast asking for it. Otherwise the amount,
        // without separators, is checked against four limits from serverApi's config. Each limit
        // is parsed as an int, so a missing or non-numeric value throws.
        if (destinationCardNumberEditText.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا شماره کارت مقصد را وارد کنید.");
        } else if (card2CardAmountEditText.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا مبلغ مورد نظر را وارد کنید.");
        } else {
            long amount = Long.parseLong(card2CardAmountEditText.getText().toString().replace(",", ""));
            int cardToCardOtherLimit = Integer.parseInt(serverApi.getConfig("card_to_card_other_limit"));
            int cardToCardOtherMax = Integer.parseInt(serverApi.getConfig("card_to_card_other_max"));
            int cardToCardPasargadLimit = Integer.parseInt(serverApi.getConfig("card_to_card_pasargad_limit"));
            int cardToCardPasargadMax = Integer.parseInt(serverApi.getConfig("card_to_card_pasargad_max"));

            String sourceCardBin = sourceCardNumber.substring(0, 6);
            // When sourceCardIsPasargad (the first six characters start with "502229"), only the
            // pasargad minimum and maximum apply; otherwise only the other minimum and maximum
            // apply. Bounds are inclusive, and each failing bound shows a toast naming that limit
            // in rials.
            boolean sourceCardIsPasargad = sourceCardBin.startsWith("502229");

            if (sourceCardIsPasargad || amount >= cardToCardOtherLimit) {
                if (sourceCardIsPasargad || amount <= cardToCardOtherMax) {
                    if (!sourceCardIsPasargad || amount >= cardToCardPasargadLimit) {
                        if (!sourceCardIsPasargad || amount <= cardToCardPasargadMax) {
                            // The destination passes when it contains "*" or when its dash-free
                            // digits pass CardNumberValidator. Typed text with dashes and no "*"
                            // must also show a bank logo and be exactly 19 characters; it is then
                            // registered first to get an id. Any other passing text goes straight
                            // to the inquiry with the destinationCardId already held.
                            if (destinationCardNumberEditText.getText().toString().contains("*") == true || CardNumberValidator.isValid(destinationCardNumberEditText.getText().toString().replace("-", "")) == true) {
                                String destinationCardNumberEditTextString = destinationCardNumberEditText.getText().toString();
                                if (destinationCardNumberEditTextString.contains("-") && !destinationCardNumberEditTextString.contains("*")) {
                                    if (imgDestinationCardBankIcon.getDrawable() != null && destinationCardNumberEditText.getText().length() == 19) {
                                        new getDestinationCardIdCustomTask().execute();
                                    } else {
                                        AppUtils.showToast(context, "شماره کارت وارد شده نامعتبر می\u200cباشد.");
                                    }
                                } else {
                                    new inquiryCardCustomTask().execute();
                                }
                            } else {
                                AppUtils.showToast(context, "شماره کارت وارد شده نامعتبر می\u200cباشد.");
                            }
                        } else {
                            StringBuilder msg = new StringBuilder()
                                    .append("مبلغ وارد شده باید کمتر از ")
                                    .append(AppUtils.formatNumber(cardToCardPasargadMax))
                                    .append(" ریال باشد.");
                            AppUtils.showToast(context, msg.toString());
                        }
                    } else {
                        StringBuilder msg = new StringBuilder()
                                .append("مبلغ وارد شده باید بیشتر از ")
                                .append(AppUtils.formatNumber(cardToCardPasargadLimit))
                                .append(" ریال باشد.");
                        AppUtils.showToast(context, msg.toString());
                    }
                } else {
                    StringBuilder msg = new StringBuilder()
                            .append("مبلغ وارد شده باید کمتر از ")
                            .append(AppUtils.formatNumber(cardToCardOtherMax))
                            .append(" ریال باشد.");
                    AppUtils.showToast(context, msg.toString());
                }
            } else {
                StringBuilder msg = new StringBuilder()
                        .append("مبلغ وارد شده باید بیشتر از ")
                        .append(AppUtils.formatNumber(cardToCardOtherLimit))
                        .append(" ریال باشد.");
                AppUtils.showToast(context, msg.toString());
            }
        }
        // The keyboard is hidden on every path, including each rejected one.
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void transparentLayoutVisibility(boolean state) {
        if (state) {
            transparentLayout.setVisibility(View.VISIBLE);
        } else {
            transparentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay, closes the shared dialog and clears the field so the next task creates a
     * fresh one, then shows the network-failure string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context,getString(R.string.network_failed));
    }

    /**
     * Returns true when the camera screen opens at once. False means a request was issued, and the
     * outcome arrives in onRequestPermissionsResult.
     */
    public boolean requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};

        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST);
            return false;
        } else {
            openCameraCapture();
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide-from-top animations replace the default exit transition after finish.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                // grantResults is empty when the request is cancelled. The resulting index error
                // is caught and only logged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraCapture();
                } else {
                    AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد.");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the capture request code with RESULT_OK and non-null data reaches the card
            // parser; anything else is ignored.
            if (requestCode == Camera_Capture_Activity) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        handelCardDataResult(data);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Registers the typed destination card with the server and, on success, chains into the
     * inquiry. destination is always "1", and hidden becomes "0" when the store switch is on,
     * otherwise "1".
     */
    public class getDestinationCardIdCustomTask extends AsyncTask<Void, Void, Void> {
        public String destination = "1";
        public String hidden = "1";
        public String cardNumber = "";
        public List<String> result = new ArrayList<>();

        private getDestinationCardIdCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    // A new dialog is created only if no earlier task left one open.
                    progressDialog = new JsonCustomProgressDialog(context, "card2card");
                    progressDialog.show();
                }
                // The card text is read here on the UI thread, because doInBackground runs on
                // another thread. It is also copied to the static destinationCardNumberPlain for
                // the confirm screen. Errors are swallowed, leaving the field defaults.
                cardNumber = destinationCardNumberEditText.getText().toString().replace("-", "");
                destinationCardNumberPlain = cardNumber;
                destination = "1";
                if (storeDestinationCardSwitch.isChecked()) {
                    hidden = "0";
                } else {
                    hidden = "1";
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs off the UI thread; a null reply is handled as a network error afterwards.
            result = serverApi.apiClient.addNewCard(cardNumber, destination, "", "", "", hidden);
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The reply is positional. Index 1 equal to "true" marks an error, with the
                // message at index 2; anything else is success, and index 3 holds the new card id.
                // On success the dialog stays open and the inquiry task reuses it. Fewer than two
                // entries, or any exception, counts as a network error.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        destinationCardId = result.get(3);
                        new inquiryCardCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
                                result.get(2));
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
     * Sends the inquiry call the source and destination ids, the "cellphoneNumber" config value,
     * the amount and the gateway.
     */
    public class inquiryCardCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public int amount;

        private inquiryCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context, "card2card");
                    progressDialog.show();
                }
                // Separators are removed before parsing. A parse failure is swallowed and leaves
                // amount at 0.
                amount = Integer.parseInt(card2CardAmountEditText.getText().toString().replace(",", ""));
            } catch (Exception e) {

            }

        }

        @Override
        public Void doInBackground(Void... arg0) {
            result = serverApi.apiClient.inquiryCard(sourceCardId, destinationCardId, serverApi.getConfig("cellphoneNumber"), amount, gateway);
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Success needs index 1 not equal to "true" and index 8 equal to "true"; otherwise
                // the failure screen opens with index 2's message. Both outcomes close the dialog,
                // show the overlay, and log the amount twice through AnalyticsLogger, once with a
                // context.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (Boolean.parseBoolean(result.get(1)) || !Boolean.parseBoolean(result.get(8))) {
                        AnalyticsLogger.logEvent("xhgly", String.valueOf(amount), "unsuccess");
                        AnalyticsLogger.logEvent(context, "card_2_card_inquiry", String.valueOf(amount), "unsuccess");

                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
                                result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        AnalyticsLogger.logEvent("xhgly", String.valueOf(amount), "success");
                        AnalyticsLogger.logEvent(context, "card_2_card_inquiry", String.valueOf(amount), "success");
                        // The confirm screen receives reply indices 3 to 6 and 11 to 14, the typed
                        // description, the gateway and the plain destination. It also gets logo
                        // URLs found from the first six dash-free characters of each card. The
                        // overlay stays visible until this screen resumes.
                        Intent intent = new Intent(context, Card2CardConfirmActivity.class);
                        intent.putExtra("sourceCardNumber", result.get(3));
                        intent.putExtra("destinationCardNumber", result.get(4));
                        intent.putExtra("sourceCardId", result.get(5));
                        intent.putExtra("destinationCardId", result.get(6));
                        intent.putExtra("cardHolder", result.get(11));
                        intent.putExtra("card2CardAmount", amount);
                        intent.putExtra("card2CardDescription", card2CardDescriptionEditText.getText().toString());
                        intent.putExtra("transactionId", result.get(12));
                        intent.putExtra("trackingNumber", result.get(13));
                        intent.putExtra("approvalCode", result.get(14));
                        intent.putExtra("gateway", gateway);
                        intent.putExtra("destinationCardNumberPlain", destinationCardNumberPlain);
                        intent.putExtra("sourceCardIdImgUrl", findCardBankImg(cardInfoList, sourceCardNumber.toString().replace("-", "").substring(0, 6)));
                        intent.putExtra("destinationCardIdImgUrl", findCardBankImg(cardInfoList, destinationCardNumberEditText.getText().toString().replace("-", "").substring(0, 6)));
                        startActivity(intent);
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
     * Fetches the saved destination cards and either reports a message or opens the list screen
     * with them.
     */
    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getCardListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new JsonCustomProgressDialog(context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            result = serverApi.fetchCardList("destination");
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                // Continues when more than one entry came back or the single entry is not "-1";
                // otherwise the network error is shown.
                if (result.size() > 1 || !result.get(0).equals("-1")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // When index 1 is not "true", a three-entry reply is a message to toast. A
                    // longer reply is handed whole to DestinationCardListActivity under "result",
                    // with "originActivity" naming this screen. When index 1 is "true", the
                    // failure screen opens with index 2's message.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (result.size() == 3) {
                            AppUtils.showToast(context, result.get(2));

                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, DestinationCardListActivity.class);
                            Bundle extras = new Bundle();
                            extras.putStringArrayList("result", (ArrayList<String>) result);
                            extras.putString("originActivity", "Card2CardActivity");
                            intent.putExtras(extras);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
                                result.get(2));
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


}
