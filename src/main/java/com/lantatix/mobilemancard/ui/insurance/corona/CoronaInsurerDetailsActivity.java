/*
 * Collects the insured person's details for a corona insurance request, checks them, and sends
 * them through a chain of background tasks. Extras from the previous screen supply the request ids
 * and a string list whose tail becomes the gender radio row. The province, city and saved-address
 * pickers each fetch a list through SessionStore, open another screen, and write the chosen values
 * back into the form and into the id fields. On confirm, a new address is posted first when the
 * form differs from the saved one; then the details are sent, logistics requirements are fetched,
 * and the next screen opens. All tasks share one progress dialog field and a blur overlay, which
 * onResume hides again.
 */
package com.lantatix.mobilemancard.ui.insurance.corona;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CityDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceAddressActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the state, city and saved-address fields; onClick tells
 * them apart by view id.
 */
public class CoronaInsurerDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by every task below. onPreExecute creates and shows it only when it is null, and
     * whoever dismisses it also sets it back to null, so chained tasks keep one dialog open until
     * the last one closes it.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Regular and bold faces from AppUtils.getTypeface with 0 and 1. Labels use tf; inputs, the
     * button and the gender labels use tf_bold.
     */
    public Typeface tf, tf_bold;
    /**
     * Both point to this activity once onCreate runs, and the inner tasks and listeners use them
     * for views, dialogs and messages.
     */
    public Context context;
    public Activity activity;

    public TextView txtInsurerFirstNameText, txtInsurerLastNameText, txtInsurerGenderText, txtInsurerFatherNameText,
            txtInsurerNationalCodeText, txtInsurerCellphoneNumberText, txtInsurerStateText, txtInsurerCityText,
            txtInsurerPostalCodeText, txtInsurerAddressText, txtChoiceAddress;
    public EditText txtInsurerFirstName, txtInsurerLastName, txtInsurerFatherName, txtInsurerNationalCode,
            txtInsurerCellphoneNumber, txtInsurerPostalCode, txtInsurerAddress, txtInsurerState, txtInsurerCity;

    public LinearLayout genderListView;
    public HorizontalScrollView genderListLayout;

    public LinearLayout activityLayout;
    public RealtimeBlurView transparentLayout;

    public Button btnNextPage;

    /**
     * Opens the province and city lists with a callback per call, while the saved-address list
     * goes through startActivityForResult and onActivityResult.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    /**
     * Filled by updateGenderList from the extras' list. Each item pairs a numeric gender id with
     * its display name, and an item's index here matches the index of its radio button.
     */
    public List<CityDataItem> genderValues = new ArrayList<>();
    /**
     * String list handed over in the "result" extra; only entries from index 4 on are read here.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Shared SessionStore instance behind every network call below, each made from a task's
     * doInBackground.
     */
    public SessionStore api = SessionStore.instance;
    public String productId, uniqueId;
    /**
     * Empty until a saved address is picked. confirmClickButton compares the form with these
     * strings to decide whether the saved addressId can be reused.
     */
    public String state = "", city = "", address = "", postalCode = "";
    /**
     * -100 marks "not set yet" for every id. confirmClickButton checks genderId against it, the
     * address flow resets addressId to it, and a picked saved address resets provinceId and cityId.
     */
    public int genderId = -100, requestId = -100, addressId = -100, provinceId = -100, cityId = -100, insuranceInfoRequestId = -100;
    /**
     * Request code passed to startActivityForResult for the saved-address screen and matched in
     * onActivityResult.
     */
    public int GET_ADDRESS_LIST = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_corona_insurer_details);
        // Keeps the keyboard hidden when the screen opens and resizes the window to the remaining
        // space when the keyboard does appear.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Portrait is requested only on devices below API level 26; on 26 and later this call is
        // skipped.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // context and activity must be set before initUI, which loads typefaces and layout params
        // through them.
        context = this;
        activity = this;
        new ActivityHelper(this).apply();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must run before getBundleExtra, because updateGenderList uses the typefaces and the
        // gender views that initUI looks up.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Position read once here. The touch listener tests the release point against this origin
        // plus the button's current width and height.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();

        // Draws the pressed background on touch down and restores the normal one on release,
        // submitting only when the release point lies inside the bounds computed above. Returning
        // false leaves the event unconsumed, so the button's own touch handling still runs.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release outside these bounds only restores the background and does not
                        // submit.
                        if (x >= viewX && x <= viewX + btnNextPage.getWidth() && y >= viewY && y <= viewY + btnNextPage.getHeight()) {
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // The state, city and saved-address fields open pickers when tapped, on top of accepting
        // typed text.
        txtInsurerState.setOnClickListener(this);
        txtInsurerCity.setOnClickListener(this);
        txtChoiceAddress.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks show the blur overlay just before opening another screen or an error screen;
        // hiding it here clears it when the user comes back.
        transparentLayout.setVisibility(View.GONE);
        // The toolbar title gets the bold face each time the screen resumes.
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Looks up every view, applies the two typefaces and the input length caps, and sizes the root
     * layout with AppUtils.getActivityLayoutParams.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsurerFirstName = (EditText) findViewById(R.id.txtInsurerFirstName);
        txtInsurerLastName = (EditText) findViewById(R.id.txtInsurerLastName);
        txtInsurerFatherName = (EditText) findViewById(R.id.txtInsurerFatherName);
        txtInsurerNationalCode = (EditText) findViewById(R.id.txtInsurerNationalCode);
        txtInsurerCellphoneNumber = (EditText) findViewById(R.id.txtInsurerCellphoneNumber);
        txtInsurerState = (EditText) findViewById(R.id.txtInsurerState);
        txtInsurerCity = (EditText) findViewById(R.id.txtInsurerCity);
        txtInsurerPostalCode = (EditText) findViewById(R.id.txtInsurerPostalCode);
        txtInsurerAddress = (EditText) findViewById(R.id.txtInsurerAddress);
        txtChoiceAddress = (TextView) findViewById(R.id.txtChoiceAddress);

        txtInsurerFirstName.setTypeface(tf_bold);
        txtInsurerLastName.setTypeface(tf_bold);
        txtInsurerFatherName.setTypeface(tf_bold);
        txtInsurerNationalCode.setTypeface(tf_bold);
        txtInsurerCellphoneNumber.setTypeface(tf_bold);
        txtInsurerState.setTypeface(tf_bold);
        txtInsurerCity.setTypeface(tf_bold);
        txtInsurerPostalCode.setTypeface(tf_bold);
        txtInsurerAddress.setTypeface(tf_bold);
        txtChoiceAddress.setTypeface(tf_bold);

        // Gives the first-name field the initial focus.
        txtInsurerFirstName.setFocusable(true);
        txtInsurerFirstName.setFocusableInTouchMode(true);
        txtInsurerFirstName.requestFocus();

        // setFilters replaces any filters declared in the layout. Together with the minimum-length
        // checks in confirmClickButton, these caps make the national code and postal code exactly
        // 10 characters and the mobile number exactly 11.
        InputFilter[] filterNatCode = new InputFilter[1];
        filterNatCode[0] = new InputFilter.LengthFilter(10);
        txtInsurerNationalCode.setFilters(filterNatCode);

        InputFilter[] filterMobile = new InputFilter[1];
        filterMobile[0] = new InputFilter.LengthFilter(11);
        txtInsurerCellphoneNumber.setFilters(filterMobile);

        InputFilter[] filterPostalCode = new InputFilter[1];
        filterPostalCode[0] = new InputFilter.LengthFilter(10);
        txtInsurerPostalCode.setFilters(filterPostalCode);

        txtInsurerFirstNameText = (TextView) findViewById(R.id.txtInsurerFirstNameText);
        txtInsurerLastNameText = (TextView) findViewById(R.id.txtInsurerLastNameText);
        txtInsurerGenderText = (TextView) findViewById(R.id.txtInsurerGenderText);
        txtInsurerFatherNameText = (TextView) findViewById(R.id.txtInsurerFatherNameText);
        txtInsurerNationalCodeText = (TextView) findViewById(R.id.txtInsurerNationalCodeText);
        txtInsurerCellphoneNumberText = (TextView) findViewById(R.id.txtInsurerCellphoneNumberText);
        txtInsurerStateText = (TextView) findViewById(R.id.txtInsurerStateText);
        txtInsurerCityText = (TextView) findViewById(R.id.txtInsurerCityText);
        txtInsurerPostalCodeText = (TextView) findViewById(R.id.txtInsurerPostalCodeText);
        txtInsurerAddressText = (TextView) findViewById(R.id.txtInsurerAddressText);

        txtInsurerFirstNameText.setTypeface(tf);
        txtInsurerLastNameText.setTypeface(tf);
        txtInsurerGenderText.setTypeface(tf);
        txtInsurerFatherNameText.setTypeface(tf);
        txtInsurerNationalCodeText.setTypeface(tf);
        txtInsurerCellphoneNumberText.setTypeface(tf);
        txtInsurerStateText.setTypeface(tf);
        txtInsurerCityText.setTypeface(tf);
        txtInsurerPostalCodeText.setTypeface(tf);
        txtInsurerAddressText.setTypeface(tf);

        genderListView = (LinearLayout) findViewById(R.id.genderListView);
        genderListLayout = (HorizontalScrollView) findViewById(R.id.genderListLayout);

        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getActivityLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Reads the ids and the string list passed by the previous screen, then builds the gender row
     * from that list. A missing requestId extra gives 0, since Bundle.getInt defaults to 0.
     */
    public void getBundleExtra(Bundle extras) {
        result = extras.getStringArrayList("result");
        uniqueId = extras.getString("uniqueId");
        requestId = extras.getInt("requestId");
        productId = extras.getString("productId");

        updateGenderList(result);
    }

    /**
     * Rebuilds the gender row from scratch. It parses id/name pairs into genderValues, then
     * creates one horizontal group per pair holding the label and a drawable-backed radio button.
     * Example: entries "1","A","2","B" from index 4 on give items (1,"A") and (2,"B"). An odd
     * trailing entry is dropped, and a non-numeric id makes Integer.parseInt throw.
     */
    public void updateGenderList(List<String> result) {
        List<String> tempStrings = new ArrayList<>();
        genderValues.clear();

        // Gender entries start at index 4 as consecutive id/name pairs
        for (int i = 4; i < result.size(); i++) {
            // Collects one id and then one name, turns the pair into an item, and clears the
            // buffer for the next pair.
            if (tempStrings.size() < 2) {
                tempStrings.add(result.get(i));
                if (tempStrings.size() == 2) {
                    CityDataItem temp = new CityDataItem(Integer.parseInt(tempStrings.get(0)), tempStrings.get(1));
                    genderValues.add(temp);
                    tempStrings.clear();
                }
            }
        }

        // Converts dp to pixels with rounding. At density 2.0, 15 dp gives (int)(30 + 0.5) = 30 px
        // and the 20 dp radio size gives 40 px; at density 1.5, 15 dp gives (int)(22.5 + 0.5) = 23
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each group gets a 15 dp right margin. Each radio button is 20 by 20 dp with a 4 dp left
        // margin and sits after its label.
        tempParams.setMargins((int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (15 * scale + 0.5f), (int) (0 * scale + 0.5f));

        LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams((int) (20 * scale + 0.5f), (int) (20 * scale + 0.5f));
        radioButtonParams.setMargins((int) (4 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f));

        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Looked up again and emptied, so a repeated call does not append a second copy of the
        // row.
        genderListView = (LinearLayout) findViewById(R.id.genderListView);
        genderListView.removeAllViews();

        int orderNumber = genderValues.size();
        LinearLayout genderLinearLayout[] = new LinearLayout[orderNumber];
        RadioButton radioButton[] = new RadioButton[genderValues.size()];
        TextView genderText[] = new TextView[genderValues.size()];

        for (int i = 0; i < genderValues.size(); i++) {
            genderLinearLayout[i] = new LinearLayout(context);
            // Ids are the list indexes 0 to n-1, set on both the group and its label.
            genderLinearLayout[i].setId(i);
            genderLinearLayout[i].setGravity(Gravity.CENTER);
            genderLinearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            genderLinearLayout[i].setLayoutParams(tempParams);

            radioButton[i] = new RadioButton(context);
            // The default check mark is removed, so selection shows only through the on and off
            // background drawables swapped below.
            radioButton[i].setButtonDrawable(null);
            radioButton[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
            radioButton[i].setLayoutParams(radioButtonParams);

            genderText[i] = new TextView(context);
            genderText[i].setId(i);
            genderText[i].setText(genderValues.get(i).getName());
            genderText[i].setTextSize(13);
            genderText[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            genderText[i].setTypeface(tf_bold);
            genderText[i].setGravity(Gravity.CENTER);
            genderText[i].setLayoutParams(textViewParam);

            genderLinearLayout[i].addView(genderText[i]);
            genderLinearLayout[i].addView(radioButton[i]);

            // Final copy of the loop index, so the click listener knows which item it belongs to.
            final int finalI = i;
            radioButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-shot listener: on the next layout change of the scroll view it removes
                    // itself and scrolls fully to the right.
                    genderListLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            genderListLayout.removeOnLayoutChangeListener(this);
                            genderListLayout.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    // Resets every button to off and then turns on only the clicked one, so
                    // exactly one looks selected. genderId takes that item's id, which
                    // confirmClickButton checks against -100.
                    for (int j = 0; j < radioButton.length; j++) {
                        radioButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
                    }
                    radioButton[finalI].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                    genderId = genderValues.get(finalI).getId();
                }
            });
        }

        // Groups are added from last to first, so the item at index 0 becomes the last child of
        // the row. With two items, index 1 is added first and index 0 second.
        for (int i = orderNumber - 1; i >= 0; i--) {
            genderListView.addView(genderLinearLayout[i]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_ADDRESS_LIST && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("data");

            if (!result.equals("")) {
                // The state and city fields get the plain edit-text background once a saved
                // address fills them.
                txtInsurerState.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                txtInsurerCity.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));

                // Format: addressId __ state __ city __ address __ postalCode
                addressId = Integer.parseInt(result.split(" __ ")[0]);
                // The saved address carries no province or city id, so ids picked before it no
                // longer match the shown names and must be picked again.
                provinceId = cityId = -100;
                state = result.split(" __ ")[1];
                city = result.split(" __ ")[2];
                address = result.split(" __ ")[3];
                postalCode = result.split(" __ ")[4];

                // The form now shows the same strings stored in the fields above, so
                // confirmClickButton reuses addressId until one of the four fields is edited.
                txtInsurerState.setText(state);
                txtInsurerCity.setText(city);
                txtInsurerAddress.setText(address);
                txtInsurerPostalCode.setText(postalCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txtInsurerState) {
            new getInsurerProvinceCustomTask().execute();
        } else if (id == R.id.txtInsurerCity) {
            // Cities are fetched only after a province was picked from the list, because the
            // request needs provinceId. Otherwise a message asks for the province first.
            if (!txtInsurerState.getText().toString().equals("") && provinceId != -100) {
                new getInsurerProvinceCityCustomTask().execute();
            } else {
                AppUtils.showMessage(
                        context, "لطفا ابتدا استان را انتخاب کنید.");
            }
        } else if (id == R.id.txtChoiceAddress) {
            new getAddressCustomTask().execute();
        }
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a message. When all
     * pass, it either sends the details with the saved address or posts a new address first.
     */
    public void confirmClickButton() {

        // matches needs the whole string to fit, so each name may contain only the characters in
        // this fixed class plus whitespace.
        boolean firstName_ok = txtInsurerFirstName.getText().toString().matches("[ پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤآاإأءًٌٍَُِّ\\s]+");
        boolean lastName_ok = txtInsurerLastName.getText().toString().matches("[ پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤآاإأءًٌٍَُِّ\\s]+");
        boolean firstNameM_ok = txtInsurerFatherName.getText().toString().matches("[ پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤآاإأءًٌٍَُِّ\\s]+");

        // Allowed characters are the Unicode Arabic block, digits, space and the characters "-",
        // "_", "*" and ".".
        boolean address_ok = txtInsurerAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+");

        // Emptiness and the 2-character minimum are checked before the character class, so an
        // empty name gets the "enter a name" message rather than the format message.
        if (txtInsurerFirstName.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا نام را وارد کنید.");
            return;
        }
        if (txtInsurerLastName.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا نام خانوادگی را وارد کنید.");
            return;
        }
        if (txtInsurerFirstName.getText().length() < 2) {
            AppUtils.showMessage(
                    context, "نام باید حداقل 2 حرف باشد.");
            return;
        }
        if (txtInsurerLastName.getText().length() < 2) {
            AppUtils.showMessage(
                    context, "نام خانوادگی باید حداقل 2 حرف باشد.");
            return;
        }
        if (!firstName_ok) {
            AppUtils.showMessage(
                    context, "لطفا نام را به درستی وارد کنید. نام فقط می تواند شامل حروف فارسی باشد.");
            return;
        }
        if (!lastName_ok) {
            AppUtils.showMessage(
                    context, "لطفا نام خانوادگی را به درستی وارد کنید. نام خانوادگی فقط می تواند شامل حروف فارسی باشد.");
            return;
        }
        if (txtInsurerFatherName.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا نام پدر را وارد کنید.");
            return;
        }
        if (!firstNameM_ok) {
            AppUtils.showMessage(
                    context, "لطفا نام پدر را به درستی وارد کنید. نام پدر فقط می تواند شامل حروف فارسی باشد.");
            return;
        }

        // With the 10-character filter from initUI, passing both checks means exactly 10
        // characters.
        if (txtInsurerNationalCode.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا کدملی را وارد کنید.");
            return;
        }
        if (txtInsurerNationalCode.getText().length() < 10) {
            AppUtils.showMessage(
                    context, "لطفا کدملی را به درستی وارد کنید.");
            return;
        }
        // length() on the EditText is the length of its text. With the 11-character filter, a
        // value passes only with exactly 11 characters beginning with "09".
        if (txtInsurerCellphoneNumber.length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا شماره موبایل را وارد کنید.");
            return;
        }
        if (txtInsurerCellphoneNumber.length() < 11) {
            AppUtils.showMessage(
                    context, "لطفا شماره موبایل را به صورت صحیح وارد کنید.");
            return;
        }
        if (!txtInsurerCellphoneNumber.getText().toString().startsWith("09")) {
            AppUtils.showMessage(
                    context, "لطفا شماره موبایل را به صورت صحیح وارد کنید. شماره موبایل باید با 09 شروع شود."
            );
            return;
        }
        // -100 means no gender radio button has been tapped yet.
        if (genderId == -100) {
            AppUtils.showMessage(
                    context, "لطفا جنسیت را انتخاب کنید.");
            return;
        }

        // These checks only test for non-empty text; the city id is checked separately below when
        // a new address has to be posted.
        if (txtInsurerState.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا نام استان را وارد کنید.");
            return;
        }
        if (txtInsurerCity.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا نام شهر را وارد کنید.");
            return;
        }
        if (txtInsurerPostalCode.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا کدپستی را وارد کنید.");
            return;
        }

        if (txtInsurerPostalCode.getText().length() < 10) {
            AppUtils.showMessage(
                    context, "لطفا کدپستی را به درستی وارد کنید.");
            return;
        }
        if (txtInsurerAddress.getText().length() == 0) {
            AppUtils.showMessage(
                    context, "لطفا آدرس را وارد کنید.");
            return;
        }
        if (!address_ok) {
            AppUtils.showMessage(
                    context, "لطفا آدرس را به درستی وارد کنید. آدرس فقط می تواند شامل حروف و اعداد فارسی باشد.");
            return;
        }

        // An unchanged saved address is reused; otherwise it is posted first
        if (txtInsurerState.getText().toString().equals(state) &&
                txtInsurerCity.getText().toString().equals(city) &&
                txtInsurerAddress.getText().toString().equals(address) &&
                txtInsurerPostalCode.getText().toString().equals(postalCode)) {
            // Sends the addressId of the saved or earlier posted address, with whatever cityId
            // holds; cityId is -100 right after a saved address is picked.
            new infoCustomTask().execute();
        } else {
            // A changed form no longer matches the saved address, so its id is dropped. A new
            // address needs a city picked from the list, because postAddressCustomTask sends
            // cityId.
            addressId = -100;
            if (cityId == -100) {
                AppUtils.showMessage(
                        context, "لطفا شهر را انتخاب کنید.");
                return;
            }
            // postAddressCustomTask starts infoCustomTask itself on success, and that task in turn
            // starts getLogisticsRequirementCustomTask.
            new postAddressCustomTask().execute();
        }

        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Fetches the saved addresses for requestId and opens InsuranceAddressActivity for a result;
     * the chosen entry comes back through onActivityResult.
     */
    public class getAddressCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getAddressCustomTask() {}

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
        public Void doInBackground(Intent... strings) {
            result = api.getInsuranceAddresses(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null result means the call failed; showNetworkErrorMessage closes the dialog
                // and hides the overlay.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Index 1 holds the error flag as text. Boolean.parseBoolean is true only for
                // "true" in any case, so any other value counts as success. Index 2 holds the
                // message shown on failure.
                boolean is_error = Boolean.parseBoolean(result.get(1));
                if (!is_error) {
                    // More than three entries means the list carries at least one address after
                    // the leading entries; otherwise a message says no address is saved.
                    if (result.size() > 3) {
                        // The overlay is shown before the next screen opens, and onResume hides it
                        // on return.
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, InsuranceAddressActivity.class);
                        Bundle bundle = new Bundle();
                        // The list is passed on as a whole; any exception from this cast or from
                        // reading the list falls into the catch below.
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, GET_ADDRESS_LIST);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        AppUtils.showMessage(
                                context, "آدرسی ثبت نشده است.");
                    }

                } else {
                    transparentLayout.setVisibility(View.VISIBLE);

                    // When ShowErrorMessage returns false, a generic unsuccessful screen shows the
                    // server message from index 2.
                    boolean error = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!error) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the province list and opens ListActivity with an origin tag for the state picker.
     */
    public class getInsurerProvinceCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCustomTask() {}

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
        public Void doInBackground(Intent... strings) {
            result = api.getInsuranceProvinces(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // The dialog is closed before the result is read, so the picker or error screen
                // opens without it.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                boolean is_error = Boolean.parseBoolean(result.get(1));

                if (!is_error) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-state");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    // Inside this callback, result is the ActivityResult, not the task's list. A
                    // missing "id" extra gives provinceId -1.
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {

                            Intent data = result.getData();
                            provinceId = data.getIntExtra("id", -1);
                            String provinceName = data.getStringExtra("name");

                            txtInsurerState.setText(provinceName);
                            // The city text is cleared, so after a new province a city must be
                            // picked again before the city field passes the non-empty check.
                            txtInsurerCity.setText("");
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean error = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!error) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the cities of provinceId and opens ListActivity tagged for the city picker. It
     * relies on onClick having checked that a province was chosen.
     */
    public class getInsurerProvinceCityCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getInsurerProvinceCityCustomTask() {}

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
        public Void doInBackground(Intent... strings) {
            result = api.getInsuranceProvinceCities(requestId, provinceId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Unlike in the province task, the overlay is shown before the error flag is read,
                // so it is up on both branches.
                transparentLayout.setVisibility(View.VISIBLE);
                boolean is_error = Boolean.parseBoolean(result.get(1));
                if (!is_error) {
                    Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("originActivity", "InsurerDetailsActivity-city");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            // The picked id is what postAddressCustomTask sends;
                            // confirmClickButton refuses a changed address while this is -100.
                            cityId = data.getIntExtra("id", -1);
                            String cityName = data.getStringExtra("name");

                            txtInsurerCity.setText(cityName);
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    boolean error = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!error) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Posts the typed address with cityId. On success it stores the new addressId and chains into
     * infoCustomTask without closing the progress dialog.
     */
    public class postAddressCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Copies read on the UI thread in onPreExecute, because doInBackground runs off the main
         * thread; they shadow the activity's fields of the same name.
         */
        public String address, postalCode;

        private postAddressCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                address = txtInsurerAddress.getText().toString();
                postalCode = txtInsurerPostalCode.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... strings) {
            result = api.postInsuranceAddress(address, cityId, postalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                boolean is_error = Boolean.parseBoolean(result.get(1));
                if (!is_error) {
                    // Index 3 holds the new address id; a non-numeric value throws and is handled
                    // by the catch below.
                    addressId = Integer.parseInt(result.get(3));
                    // The dialog is left open here; infoCustomTask finds it non-null and reuses
                    // it.
                    new infoCustomTask().execute();
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean error = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!error) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the personal details, gender, address and ids in one request, stores the returned id
     * in insuranceInfoRequestId, then fetches logistics requirements.
     */
    public class infoCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String firstName, lastName, fatherName, mobileNumber, nationalCode;

        private infoCustomTask() {}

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

            // Form values are read here on the UI thread for use in doInBackground.
            firstName = txtInsurerFirstName.getText().toString();
            lastName = txtInsurerLastName.getText().toString();
            fatherName = txtInsurerFatherName.getText().toString();
            mobileNumber = txtInsurerCellphoneNumber.getText().toString();
            nationalCode = txtInsurerNationalCode.getText().toString();
            // This class declares no address or postalCode, so these lines write the activity's
            // fields. Afterwards the address and postal code comparisons in confirmClickButton
            // match the form.
            address = txtInsurerAddress.getText().toString();
            postalCode = txtInsurerPostalCode.getText().toString();
        }

        @Override
        public Void doInBackground(Intent... strings) {
            // requestId comes from the extras, and addressId is the saved or freshly posted one.
            result = api.webService.coronaInfo(requestId, addressId, address, cityId, postalCode, genderId, firstName, lastName,
                    fatherName, mobileNumber, nationalCode);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                boolean is_error = Boolean.parseBoolean(result.get(1));
                if (!is_error) {
                    // Index 3 carries the id stored in insuranceInfoRequestId. The progress dialog
                    // is still open and is closed by the next task.
                    insuranceInfoRequestId = Integer.parseInt(result.get(3));
                    new getLogisticsRequirementCustomTask().execute();
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    boolean error = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!error) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Last step of the submit chain: fetches logistics requirements for requestId and opens
     * InsuranceReceiverDetailsActivity with them.
     */
    public class getLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getLogisticsRequirementCustomTask() {}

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
        public Void doInBackground(Intent... strings) {
            result = api.getLogisticsRequirement(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // The dialog that stayed open since the address post or the details request is
                // closed here, ending the chain.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                transparentLayout.setVisibility(View.VISIBLE);

                boolean is_error = Boolean.parseBoolean(result.get(1));
                if (!is_error) {
                    // Passes requestId, the fetched list, a fixed product name and productId to
                    // the next screen. This activity is not finished, so back returns to the form.
                    Intent intent = new Intent(context, InsuranceReceiverDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("requestId", requestId);
                    b.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(b);
                    intent.putExtra("productName", "بیمه کرونا");
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    boolean error = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!error) {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Common failure path for all tasks. It hides the overlay, closes and forgets the shared
     * dialog so the next task creates a fresh one, and shows the network-failure string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        AppUtils.showMessage(
                context, getString(R.string.network_failed));
    }

}
