/*
 * Runs a mobile top-up screen: the user enters a destination number, an operator is picked from
 * the number's prefix or by tapping an operator image, and a charge is chosen from six preset
 * tiles or typed as a free amount. Three boolean flags hold the chosen operator and decide the
 * tile styling, the allowed amount range, the product code and whether a 9% addition applies. The
 * buy button and the tiles both lead to submitCharge, which calls proceedToPayment to write the
 * order into the shared User store and open SelectPaymentTypeActivity. The phone-book path asks
 * for contact permission, then opens ContactListActivity and finishes this screen.
 */
package com.lantatix.mobilemancard.ui.ui_operator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Implements OnCheckedChangeListener so that tarabordSwitch can send its changes to
 * onCheckedChanged. Every other view gets an anonymous listener in onCreate.
 */
public class OperatorChargeActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Assigned in onCreate before initViews runs. Every ContextCompat drawable and colour lookup
     * in the class goes through it, so it must be set before any view is touched.
     */
    Context context;
    RelativeLayout chargeAmountLayout;

    /**
     * Becomes visible when tarabordSwitch is checked. It is hidden when the switch is unchecked,
     * when the phone field resets, and in onResume while the number is empty. The phone watcher
     * also reads its visibility to decide whether to hide the keyboard at two characters.
     */
    LinearLayout tarabordImagesLayout;

    /**
     * Holds the normal/amazing radio pair. selectIrancellOperator and selectRightelOperator make
     * it visible, while selectMciOperator and the phone reset hide it.
     */
    LinearLayout radioButtonLayout;
    RadioButton normalRadio;
    RadioButton amazingRadio;
    /**
     * Loaded once in initViews. These are set as the right-hand compound drawable of each radio to
     * show which one is checked, and the select*Type methods swap them.
     */
    Drawable radioOnDrawable;
    Drawable radioOffDrawable;

    /**
     * Container for the six preset tiles. It becomes visible only once an operator is selected, or
     * when tarabordSwitch is checked while the number field holds text.
     */
    LinearLayout chargeListLayout;
    /**
     * Each tile's click handler in setChargeAmountClickListeners submits ten times the figure in
     * its field name; for example, charge5000Layout submits 50000.
     */
    RelativeLayout charge1000Layout;
    RelativeLayout charge2000Layout;
    RelativeLayout charge5000Layout;
    RelativeLayout charge10000Layout;
    RelativeLayout charge20000Layout;
    RelativeLayout charge50000Layout;

    Button phoneBookButton;
    Button myNumberButton;
    Button buyButton;

    ImageView hamrahAvalImage;
    ImageView irancellImage;
    ImageView rightelImage;
    ImageView charge50000Image;

    TextView chargeText1;
    TextView chargeText2;
    TextView chargeText3;
    TextView chargeText4;
    TextView chargeText5;
    TextView chargeText6;

    TextView charge1000Text;
    TextView charge2000Text;
    TextView charge5000Text;
    TextView charge10000Text;
    TextView charge20000Text;
    TextView charge50000Text;

    TextView chargeAmountFeeText;
    ImageView charge1000Image;
    ImageView charge2000Image;
    ImageView charge5000Image;
    ImageView charge10000Image;
    ImageView charge20000Image;

    EditText phoneNumberEditText;
    EditText chargeAmountEditText;
    Switch tarabordSwitch;

    /**
     * Loaded in onCreate before initViews, which applies it to the inputs, radios, switch and buy
     * button. onResume applies it to the labels.
     */
    Typeface typeface;

    /**
     * A static reference to the dimming overlay. initViews sets its background alpha to 200 of
     * 255, and proceedToPayment makes it visible before starting the payment screen.
     */
    public static View transparentLayout;

    /**
     * Shared key-value store. It supplies the user's own cellphoneNumber and the per-operator
     * product IDs, and proceedToPayment writes the order fields into it.
     */
    User user = User.getInstance();
    /**
     * Indexed by submitCharge: [2] for the mciSelected branch, [0] and [4] for normal and amazing
     * under irancellSelected, and [1] and [3] for normal and amazing under rightelSelected.
     */
    String[] operatorCodes = {"93","94","95","96","97","195"};
    /**
     * At most one flag is true, because each select*Operator method sets its own flag and clears
     * the other two. All three start false, so submitCharge does nothing until an operator has
     * been chosen.
     */
    boolean mciSelected = false;
    boolean irancellSelected = false;
    boolean rightelSelected = false;
    /**
     * Filled only from the launching intent's "userPhoneNumber" extra in onCreate.
     */
    String userPhoneNumber;

    /**
     * Written by submitCharge just before proceedToPayment. The amount watcher also refreshes
     * chargeAmount on every edit, and in that case it still contains the grouping commas.
     */
    String operator;
    String productCode;
    String chargeType;
    String chargeAmount;

    /**
     * Passed to requestPermissions in openPhoneBook and compared in onRequestPermissionsResult, so
     * both places must use this same value.
     */
    int contactPermissionRequestCode = 14;
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity operatorChargeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_charge);
        // context and the static handle are assigned first because initViews and every listener
        // below depend on context.
        context = this;
        operatorChargeActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar's right-hand button and its surrounding layout both call onBackPressed, so a
        // tap anywhere in that area leaves the screen.
        Button homeMenu = (Button) findViewById(R.id.rightMenu);
        homeMenu.setBackground(ContextCompat.getDrawable(context,R.drawable.arrow_back));
        if (homeMenu != null) {
            homeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Typeface style index 0 from Definitions. It has to be loaded before initViews, which
        // applies it to several views.
        typeface = Definitions.getTypeface(context, 0);

        // initViews assigns every view field. It must run before the listeners below are attached,
        // because those fields are null until it returns.
        initViews();

        tarabordSwitch.setOnCheckedChangeListener(this);

        // Tapping an operator image selects that operator directly, whatever the number's prefix.
        // Typing a complete number afterwards can replace that choice.
        hamrahAvalImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectMciOperator();
            }
        });

        irancellImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectIrancellOperator();
            }
        });

        rightelImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectRightelOperator();
            }
        });

        phoneNumberEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any text of two or more characters that does not start with 09 is rejected with
                // a toast and cleared. Clearing fires this watcher again with empty text, which
                // reaches the final reset branch because length 0 fails both of the other
                // conditions.
                if ((s.length() >= 2) && (!s.toString().startsWith("09")))
                {
                    Definitions.showToast(context,"شماره تلفن باید با 09 شروع شود.");
                    phoneNumberEditText.setText("");
                }
                // At eleven characters, the full length allowed by the filter in initViews, the
                // first three digits pick the operator. For example, "09123456789" starts with 091
                // and calls selectMciOperator. A prefix outside the five listed selects nothing,
                // but the my-number styling and keyboard hiding below still run.
                if(s.length() == 11)
                {
                    if ((s.toString().startsWith("099")) || (s.toString().startsWith("091")))
                    {
                        selectMciOperator();
                        tarabordSwitch.setVisibility(View.VISIBLE);
                    }
                    else if ((s.toString().startsWith("090")) || (s.toString().startsWith("093")))
                    {
                        selectIrancellOperator();
                        tarabordSwitch.setVisibility(View.VISIBLE);
                    }
                    else if (s.toString().startsWith("092"))
                    {
                        selectRightelOperator();
                        tarabordSwitch.setVisibility(View.VISIBLE);
                    }

                    // This inner test repeats the outer length check, so the button styling and
                    // keyboard hiding apply to every eleven-character number, whether or not an
                    // operator matched.
                    if(s.length() == 11)
                    {
                        // The my-number button shows as active only when the typed number equals
                        // the stored cellphoneNumber, compared ignoring case.
                        if (s.toString().equalsIgnoreCase(user.getValue("cellphoneNumber")))
                        {
                            myNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.my_phone_number));
                        }
                        else
                        {
                            myNumberButton.setBackground(ContextCompat.getDrawable(context,R.drawable.my_phone_number_disable));
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
                    }

                }
                else if (s.length() != 0 && s.length() != 2
                        && (s.toString().startsWith("090")) && (s.toString().startsWith("091"))
                        && (s.toString().startsWith("092")) && (s.toString().startsWith("093"))
                        && (s.toString().startsWith("099")))
                {
                    if(s.length() < 11)
                    {
                        myNumberButton.setBackground(ContextCompat.getDrawable(context,R.drawable.my_phone_number_disable));
                        phoneBookButton.setBackground(ContextCompat.getDrawable(context,R.drawable.phone_book_disable));
                    }

                }

                else
                {
                    // In the reset branch, the keyboard is hidden only when the field is empty, or
                    // at two characters while the tarabord image row is visible. The operator
                    // flags are left as they were.
                    if(s.length() == 0 || (s.length() == 2 && tarabordImagesLayout.getVisibility() == View.VISIBLE))
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
                    }
                    // If the switch was on, unchecking it fires onCheckedChanged. That call hides
                    // the image row and, for three or more characters, reselects an operator by
                    // prefix. The lines that follow then hide the radio row, switch, image row and
                    // tile list again.
                    tarabordSwitch.setChecked(false);
                    radioButtonLayout.setVisibility(View.GONE);
                    tarabordSwitch.setVisibility(View.GONE);
                    tarabordImagesLayout.setVisibility(View.GONE);
                    chargeListLayout.setVisibility(View.GONE);
                    myNumberButton.setBackground(ContextCompat.getDrawable(context,R.drawable.my_phone_number_disable));
                    phoneBookButton.setBackground(ContextCompat.getDrawable(context,R.drawable.phone_book_disable));

                }

            }
        });

        chargeAmountEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The watcher detaches itself before rewriting the text, because setText would
                // otherwise call afterTextChanged again and recurse. It is reattached after the
                // try block whether or not parsing succeeded.
                chargeAmountEditText.removeTextChangedListener(this);
                try
                {
                    String originalString = (String)editable.toString();

                    Long longval;
                    if (originalString.contains(","))
                    {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Commas are stripped first, so each keystroke is reformatted from plain
                    // digits. For example, typing 7 after "1,234" gives "1,2347", which parses to
                    // 12347 and is shown as "12,347". Empty or non-numeric text throws
                    // NumberFormatException, which is only printed, and the text stays as typed.
                    longval = Long.parseLong(originalString);
                    // Locale.US fixes the grouping separator to a comma whatever the device
                    // locale. That matches the comma stripping here and in the buy handler.
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    decimalFormat.applyPattern("#,###,###,###");

                    String formattedString = decimalFormat.format(longval);
                    chargeAmountEditText.setText(formattedString);
                    chargeAmountEditText.setSelection(chargeAmountEditText.getText().length());
                    //setting text after format to EditText
                } catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }

                chargeAmountEditText.addTextChangedListener(this);
                // chargeAmount keeps the formatted text, commas included. The buy handler rereads
                // the field and strips the commas itself.
                chargeAmount = chargeAmountEditText.getText().toString();
                // The buy button and fee label are shown only while the field has text. INVISIBLE,
                // rather than GONE, keeps their space in the layout so nothing shifts.
                if(editable.length() > 0)
                {
                    buyButton.setVisibility(View.VISIBLE);
                    chargeAmountFeeText.setVisibility(View.VISIBLE);
                }
                else
                {
                    buyButton.setVisibility(View.INVISIBLE);
                    chargeAmountFeeText.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The radios are not coordinated by a group. Each select*Type method checks one radio and
        // unchecks the other by hand, and also swaps colours, weights and marker drawables.
        normalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectNormalType();
            }
        });

        amazingRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectAmazingType();
            }
        });

        phoneBookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openPhoneBook();
            }
        });

        // Fills the field with the stored cellphoneNumber. setText runs the phone watcher, so a
        // stored eleven-character number selects its operator just as typing it would.
        myNumberButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myNumberButton.setBackground(ContextCompat.getDrawable(context,R.drawable.my_phone_number));
                phoneBookButton.setBackground(ContextCompat.getDrawable(context,R.drawable.phone_book_disable));

                phoneNumberEditText.setText(user.getValue("cellphoneNumber"));
                phoneNumberEditText.setSelection(phoneNumberEditText.getText().length());
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);

                // The amount is reread from the field and its commas removed before parsing. The
                // amount watcher hides this button while the field is empty, so clicks normally
                // arrive with digits only.
                chargeAmount = chargeAmountEditText.getText().toString();
                if (chargeAmount.contains(","))
                {
                    chargeAmount = chargeAmount.replace(",", "");
                }
                int tAmount = Integer.parseInt(chargeAmount);
                tAmount = tAmount*10;   // Prepare whole price that user has entered

                // Worked example for mciSelected: "2,500" becomes 2500, then 25000. That is a
                // multiple of 1000 and lies within 20000 to 2000000, so submitCharge receives
                // "25000". Typing "2,550" gives 25500, whose remainder of 500 shows the first
                // toast instead.
                if (mciSelected)
                {
                    if((tAmount%1000 != 0) || (tAmount < 20000))
                    {
                        Definitions.showToast(context,"مبلغ شارژ باید بیشتر از 2,000 تومان و مضربی از 100 باشد.");
                    }
                    else
                    {
                        // Each operator's upper check matches the limit stated in its toast,
                        // scaled by ten like the entered value.
                        if(tAmount > 2000000)
                        {
                            Definitions.showToast(context,"مبلغ شارژ باید کمتر از 200,000 تومان باشد.");
                        }
                        else
                        {
                            submitCharge(String.valueOf(tAmount));
                        }
                    }
                }
                else if (irancellSelected)
                {
                    // The irancellSelected and rightelSelected branches have no multiple-of-1000
                    // rule. They share the scaled lower bound of 10000 but use different upper
                    // bounds.
                    if(tAmount < 10000)
                    {
                        Definitions.showToast(context,"مبلغ شارژ باید بیشتر از 1,000 تومان باشد.");
                    }
                    else
                    {
                        if(tAmount > 1000000)
                        {
                            Definitions.showToast(context,"مبلغ شارژ باید کمتر از 100,000 تومان باشد.");
                        }
                        else
                        {
                            int tempAmount = tAmount + ((tAmount*9)/100);   // Irancell charge = user's charge amount + 9% of its value. (for example if user charges 100 Tomans, then the charge amount is: 100 + ( 100 * 9% = 9 ) = 109
                            // Integer division drops the fraction of the added 9%. A typed 12,345
                            // scales to 123450; 123450 × 9 = 1111050, and dividing by 100 gives
                            // 11110, so "134560" is submitted.
                            submitCharge(String.valueOf(tempAmount));
                        }
                    }
                }
                else if (rightelSelected)
                {
                    if(tAmount < 10000)
                    {
                        Definitions.showToast(context,"مبلغ شارژ باید بیشتر از 1,000 تومان باشد.");
                    }
                    else
                    {
                        if(tAmount > 5000000)
                        {
                            Definitions.showToast(context,"مبلغ شارژ باید کمتر از 500,000 تومان باشد.");
                        }
                        else
                        {
                            submitCharge(String.valueOf(tAmount));
                        }
                    }
                }

            }
        });

        // Any extras bundle switches the phone-book button to active and fills the field from
        // "userPhoneNumber". If that key is missing, getString returns null and setText shows an
        // empty field. setText also runs the phone watcher, so a complete number picks its
        // operator immediately.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            phoneBookButton.setBackground(ContextCompat.getDrawable(context,R.drawable.phone_book));
            myNumberButton.setBackground(ContextCompat.getDrawable(context,R.drawable.my_phone_number_disable));

            userPhoneNumber = extras.getString("userPhoneNumber");
            phoneNumberEditText.setText(userPhoneNumber);
            phoneNumberEditText.setSelection(phoneNumberEditText.getText().length());
        }

        // The tile listeners are attached last. They read irancellSelected when clicked, not when
        // they are attached.
        setChargeAmountClickListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // When the number is empty, the tile list and tarabord image row are hidden and all three
        // operator images show their inactive drawables. The selection flags are not cleared here.
        if (phoneNumberEditText.getText().length() == 0)
        {
            chargeListLayout.setVisibility(View.GONE);
            tarabordImagesLayout.setVisibility(View.GONE);
            hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_hamrah_aval));
            irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_irancell));
            rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_rightel));
        }

        // Label typefaces are reapplied on every resume, not only at creation.
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(typeface, Typeface.BOLD);

        TextView txtEnterCell = (TextView) findViewById(R.id.txtEnterCellPhoneNumberText);
        txtEnterCell.setTypeface(typeface);

        chargeAmountFeeText.setTypeface(typeface,Typeface.BOLD);
        chargeText1.setTypeface(typeface,Typeface.BOLD);
        chargeText2.setTypeface(typeface,Typeface.BOLD);
        chargeText3.setTypeface(typeface,Typeface.BOLD);
        chargeText4.setTypeface(typeface,Typeface.BOLD);
        chargeText5.setTypeface(typeface,Typeface.BOLD);
        chargeText6.setTypeface(typeface,Typeface.BOLD);

        charge1000Text.setTypeface(typeface,Typeface.BOLD);
        charge2000Text.setTypeface(typeface,Typeface.BOLD);
        charge5000Text.setTypeface(typeface,Typeface.BOLD);
        charge10000Text.setTypeface(typeface,Typeface.BOLD);
        charge20000Text.setTypeface(typeface,Typeface.BOLD);
        charge50000Text.setTypeface(typeface,Typeface.BOLD);
    }

    void initViews()
    {
        phoneNumberEditText = (EditText)findViewById(R.id.cellphoneNumberEditText);
        // Eleven characters is exactly the length the phone watcher treats as a complete number.
        phoneNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneNumberEditText.setTypeface(typeface);

        chargeAmountEditText = (EditText)findViewById(R.id.chargeAmountEditText);
        // The 7-character limit also counts the commas the amount watcher inserts, so typing stops
        // at 999,999. Scaled by ten in the buy handler, that is 9999990, which fits comfortably in
        // an int.
        chargeAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        chargeAmountEditText.setTypeface(typeface);

        chargeAmountFeeText = (TextView) findViewById(R.id.txtChargeAmountFee);

        tarabordImagesLayout = (LinearLayout)findViewById(R.id.tarabordImagesLayout);

        radioButtonLayout = (LinearLayout)findViewById(R.id.radioButtonLayout);

        chargeListLayout = (LinearLayout)findViewById(R.id.chargeListLayout);

        charge1000Image = (ImageView)findViewById(R.id.imgCharge1000);
        charge2000Image = (ImageView)findViewById(R.id.imgCharge2000);
        charge5000Image = (ImageView)findViewById(R.id.imgCharge5000);
        charge10000Image = (ImageView)findViewById(R.id.imgCharge10000);
        charge20000Image = (ImageView)findViewById(R.id.imgCharge20000);
        charge50000Image = (ImageView)findViewById(R.id.imgCharge50000);

        charge1000Layout = (RelativeLayout)findViewById(R.id.charge1000Layout);
        charge2000Layout = (RelativeLayout)findViewById(R.id.charge2000Layout);
        charge5000Layout = (RelativeLayout)findViewById(R.id.charge5000Layout);
        charge10000Layout = (RelativeLayout)findViewById(R.id.charge10000Layout);
        charge20000Layout = (RelativeLayout)findViewById(R.id.charge20000Layout);
        charge50000Layout = (RelativeLayout)findViewById(R.id.charge50000Layout);

        chargeText1 = (TextView)findViewById(R.id.txtChargeText1);
        chargeText2 = (TextView)findViewById(R.id.txtChargeText2);
        chargeText3 = (TextView)findViewById(R.id.txtChargeText3);
        chargeText4 = (TextView)findViewById(R.id.txtChargeText4);
        chargeText5 = (TextView)findViewById(R.id.txtChargeText5);
        chargeText6 = (TextView)findViewById(R.id.txtChargeText6);

        charge1000Text = (TextView)findViewById(R.id.txtCharge1000Text);
        charge2000Text = (TextView)findViewById(R.id.txtCharge2000Text);
        charge5000Text = (TextView)findViewById(R.id.txtCharge5000Text);
        charge10000Text = (TextView)findViewById(R.id.txtCharge10000Text);
        charge20000Text = (TextView)findViewById(R.id.txtCharge20000Text);
        charge50000Text = (TextView)findViewById(R.id.txtCharge50000Text);

        radioOnDrawable = ContextCompat.getDrawable(context,R.drawable.internet_radio_on_button);
        radioOffDrawable = ContextCompat.getDrawable(context,R.drawable.internet_radio_off_button);

        tarabordSwitch = (Switch) findViewById(R.id.switchTarabord);
        tarabordSwitch.setTypeface(typeface, Typeface.BOLD);

        hamrahAvalImage = (ImageView)findViewById(R.id.imgHamrahAval);
        irancellImage = (ImageView)findViewById(R.id.imgIrancell);
        rightelImage = (ImageView)findViewById(R.id.imgRightel);

        normalRadio = (RadioButton) findViewById(R.id.rbtnNormal);
        normalRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,radioOffDrawable,null);
        normalRadio.setTypeface(typeface);
        amazingRadio = (RadioButton) findViewById(R.id.rbtnAmazing);
        amazingRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,radioOffDrawable,null);
        amazingRadio.setTypeface(typeface);

        phoneBookButton = (Button) findViewById(R.id.btnPhoneBook);
        phoneBookButton.setBackground(ContextCompat.getDrawable(context,R.drawable.phone_book_disable));

        myNumberButton = (Button)findViewById(R.id.btnMyCellphoneNumber);
        myNumberButton.setBackground(ContextCompat.getDrawable(context,R.drawable.my_phone_number_disable));

        buyButton = (Button)findViewById(R.id.btnBuyChargingOperator);
        buyButton.setTypeface(typeface, Typeface.BOLD);

        chargeAmountLayout = (RelativeLayout)findViewById(R.id.chargeAmountLayout);
        // Called last because it uses the radios, radio drawables, chargeAmountLayout and title
        // views assigned above. The screen therefore starts with normal checked and the
        // free-amount field visible.
        selectNormalType();

        transparentLayout = findViewById(R.id.transparentLayout);
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Gives all six tile images the same drawable. Each select*Operator method passes the drawable
     * it also uses for its own operator image.
     */
    void setChargeImagesBackground(Drawable selectedBg)
    {
        charge1000Image.setBackground(selectedBg);
        charge2000Image.setBackground(selectedBg);
        charge5000Image.setBackground(selectedBg);
        charge10000Image.setBackground(selectedBg);
        charge20000Image.setBackground(selectedBg);
        charge50000Image.setBackground(selectedBg);
    }

    /**
     * Turns an amount that is already scaled (and, under irancellSelected, already increased by
     * 9%) into an order. It picks the operator key, product code and type label from the active
     * flag and the radios, then passes them to proceedToPayment. If no flag is set, it does
     * nothing. The parameter shadows the field of the same name, hence this.chargeAmount.
     */
    void submitCharge(String chargeAmount)
    {
        if(mciSelected)
        {
            operator = "mci";
            productCode = operatorCodes[2];
            // The mciSelected branch ignores the radios and uses an empty type label, which
            // proceedToPayment sends on as the productName extra.
            chargeType = "";
            this.chargeAmount = chargeAmount;
            proceedToPayment(operator,productCode,chargeType,this.chargeAmount);
        }
        else if(irancellSelected)
        {
            operator = "mtn";
            // Amazing uses operatorCodes[4], "97"; otherwise operatorCodes[0], "93". The type
            // label is chosen separately from the radios just below.
            if(amazingRadio.isChecked())
                productCode = operatorCodes[4];
            else
                productCode = operatorCodes[0];

            if(normalRadio.isChecked())
                chargeType = "عادی";
            else if(amazingRadio.isChecked())
                chargeType = "شگفت انگیز";

            this.chargeAmount = chargeAmount;
            proceedToPayment(operator,productCode,chargeType,this.chargeAmount);
        }
        else if(rightelSelected)
        {
            operator = "rightel";
            // Amazing uses operatorCodes[3], "96"; otherwise operatorCodes[1], "94".
            if(amazingRadio.isChecked())
                productCode = operatorCodes[3];
            else
                productCode = operatorCodes[1];

            if(normalRadio.isChecked())
                chargeType = "عادی";
            else if(amazingRadio.isChecked())
                chargeType = "شور انگیز";

            this.chargeAmount = chargeAmount;
            proceedToPayment(operator,productCode,chargeType,this.chargeAmount);
        }
    }

    /**
     * Shows the overlay and records operator, trimmed destination number, product code and type in
     * the User store. It then opens SelectPaymentTypeActivity, passing the amount as
     * invoiceAmount, the chargeType argument as productName, and an empty productPrice.
     */
    void proceedToPayment(String operator,String productCode,String chargeType,String chargeAmount)
    {
        transparentLayout.setVisibility(View.VISIBLE);

        user.setValue("operator",operator);
        user.setValue("destMobileNumber",phoneNumberEditText.getText().toString().trim());
        user.setValue("chargeProductCode",productCode);
        // The stored "chargeType" value is derived from the radios and the operator key, not from
        // the chargeType argument. Only the argument reaches the intent.
        if(normalRadio.isChecked())
            user.setValue("chargeType", "عادی");
        else if(amazingRadio.isChecked())
        {
            if(operator.equalsIgnoreCase("mtn"))
                user.setValue("chargeType","شگفت انگیز");
            else if(operator.equalsIgnoreCase("rightel"))
                user.setValue("chargeType", "شور انگیز");
        }

        // The productId extra comes from the User store under a per-operator key. It is separate
        // from productCode, which is stored as "chargeProductCode".
        String selectedProductID = "";
        if (mciSelected)
            selectedProductID = user.getValue("product_code_mci_charge");
        else if (irancellSelected)
            selectedProductID = user.getValue("product_code_irancell_charge");
        else if (rightelSelected)
            selectedProductID = user.getValue("product_code_rightel_charge");

        Intent intent = new Intent(context, SelectPaymentTypeActivity.class);
        intent.putExtra("productId", selectedProductID);
        intent.putExtra("productPrice", "");

        intent.putExtra("productName",chargeType);
        intent.putExtra("invoiceAmount",chargeAmount);
        intent.putExtra("originActivity", "OperatorChargeActivity");
        startActivity(intent);
        // Plays a slide-up transition. This activity is not finished here, so it remains beneath
        // the payment screen, unlike on the phone-book path.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Checks normal and unchecks amazing, makes the checked label bold and darker, and moves the
     * on-marker drawable to it. It also resets all six tile titles to the plain label and shows
     * the free-amount field.
     */
    void selectNormalType()
    {
        normalRadio.setChecked(true);
        amazingRadio.setChecked(false);
        normalRadio.setTextColor(Color.parseColor("#43484c"));
        amazingRadio.setTextColor(Color.parseColor("#858585"));
        normalRadio.setTypeface(typeface, Typeface.BOLD);
        amazingRadio.setTypeface(typeface);
        normalRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,radioOnDrawable,null);
        amazingRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,radioOffDrawable,null);

        setChargeTitles("شارژ");
        chargeAmountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the same title text on all six tiles.
     */
    void setChargeTitles(String titleText)
    {
        chargeText1.setText(titleText);
        chargeText2.setText(titleText);
        chargeText3.setText(titleText);
        chargeText4.setText(titleText);
        chargeText5.setText(titleText);
        chargeText6.setText(titleText);
    }

    /**
     * Mirrors selectNormalType, but the tile titles follow the current operator flag and the
     * free-amount field is hidden. If neither irancellSelected nor rightelSelected is true, the
     * titles stay as they were.
     */
    void selectAmazingType()
    {
        normalRadio.setChecked(false);
        amazingRadio.setChecked(true);
        normalRadio.setTextColor(Color.parseColor("#858585"));
        amazingRadio.setTextColor(Color.parseColor("#43484c"));
        normalRadio.setTypeface(typeface);
        amazingRadio.setTypeface(typeface, Typeface.BOLD);
        normalRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,radioOffDrawable,null);
        amazingRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,radioOnDrawable,null);

        if(irancellSelected)
        {
            chargeText1.setText("شارژ شگفت انگیز");
            chargeText2.setText("شارژ شگفت انگیز");
            chargeText3.setText("شارژ شگفت انگیز");
            chargeText4.setText("شارژ شگفت انگیز");
            chargeText5.setText("شارژ شگفت انگیز");
            chargeText6.setText("شارژ شگفت انگیز");
        }
        else if(rightelSelected)
        {
            chargeText1.setText("شارژ شور انگیز");
            chargeText2.setText("شارژ شور انگیز");
            chargeText3.setText("شارژ شور انگیز");
            chargeText4.setText("شارژ شور انگیز");
            chargeText5.setText("شارژ شور انگیز");
            chargeText6.setText("شارژ شور انگیز");
        }
        chargeAmountLayout.setVisibility(View.GONE);
    }

    /**
     * Applies one colour to both the title and the amount text of all six tiles. Each
     * select*Operator method passes its own colour.
     */
    void setChargeTextColor(String hexCode)
    {
        chargeText1.setTextColor(Color.parseColor(hexCode));
        chargeText2.setTextColor(Color.parseColor(hexCode));
        chargeText3.setTextColor(Color.parseColor(hexCode));
        chargeText4.setTextColor(Color.parseColor(hexCode));
        chargeText5.setTextColor(Color.parseColor(hexCode));
        chargeText6.setTextColor(Color.parseColor(hexCode));

        charge1000Text.setTextColor(Color.parseColor(hexCode));
        charge2000Text.setTextColor(Color.parseColor(hexCode));
        charge5000Text.setTextColor(Color.parseColor(hexCode));
        charge10000Text.setTextColor(Color.parseColor(hexCode));
        charge20000Text.setTextColor(Color.parseColor(hexCode));
        charge50000Text.setTextColor(Color.parseColor(hexCode));
    }

    /**
     * Hides the radio row and the 1000 tile, leaving five presets that start at the 2000 tile.
     * That tile's 20000 matches the buy handler's lower bound for this operator. The free-amount
     * field is shown regardless of the radio state.
     */
    void selectMciOperator()
    {
        mciSelected = true;
        irancellSelected = false;
        rightelSelected = false;

        radioButtonLayout.setVisibility(View.GONE);
        chargeAmountLayout.setVisibility(View.VISIBLE);

        charge1000Layout.setVisibility(View.GONE);
        chargeListLayout.setVisibility(View.VISIBLE);
        chargeListLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

        hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.hamrah_aval));
        irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_irancell));
        rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_rightel));

        charge1000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_hamrah_aval_5000_button));
        charge2000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_hamrah_aval_5000_button));
        charge5000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_hamrah_aval_5000_button));
        charge10000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_hamrah_aval_5000_button));
        charge20000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_hamrah_aval_5000_button));
        charge50000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_hamrah_aval_5000_button));

        setChargeImagesBackground(ContextCompat.getDrawable(context, R.drawable.hamrah_aval));

        setChargeTitles("شارژ");
        setChargeTextColor("#19a19d");
    }

    /**
     * Shows the radio row and all six tiles. The free-amount field follows the current radio, so
     * switching operator keeps the chosen type. The amazing label and tile titles switch to this
     * operator's wording.
     */
    void selectIrancellOperator()
    {
        mciSelected = false;
        irancellSelected = true;
        rightelSelected = false;

        if(amazingRadio.isChecked())
            chargeAmountLayout.setVisibility(View.GONE);
        else if(normalRadio.isChecked())
            chargeAmountLayout.setVisibility(View.VISIBLE);

        charge1000Layout.setVisibility(View.VISIBLE);
        chargeListLayout.setVisibility(View.VISIBLE);
        chargeListLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        radioButtonLayout.setVisibility(View.VISIBLE);
        amazingRadio.setText("شگفت انگیز");

        hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_hamrah_aval));
        irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.irancell));
        rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_rightel));

        charge1000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irancell_1000_button));
        charge2000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irancell_1000_button));
        charge5000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irancell_1000_button));
        charge10000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irancell_1000_button));
        charge20000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irancell_1000_button));
        charge50000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irancell_1000_button));

        setChargeImagesBackground(ContextCompat.getDrawable(context, R.drawable.irancell));

        if(amazingRadio.isChecked())
            setChargeTitles("شارژ شگفت انگیز");
        else
            setChargeTitles("شارژ");

        setChargeTextColor("#003ced");
    }

    /**
     * Same layout rules as selectIrancellOperator, with this operator's drawables, colour, and
     * wording for the amazing label and titles.
     */
    void selectRightelOperator()
    {
        mciSelected = false;
        irancellSelected = false;
        rightelSelected = true;

        if(amazingRadio.isChecked())
            chargeAmountLayout.setVisibility(View.GONE);
        else if(normalRadio.isChecked())
            chargeAmountLayout.setVisibility(View.VISIBLE);

        charge1000Layout.setVisibility(View.VISIBLE);
        chargeListLayout.setVisibility(View.VISIBLE);
        chargeListLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        radioButtonLayout.setVisibility(View.VISIBLE);
        amazingRadio.setText("شور انگیز");

        hamrahAvalImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_hamrah_aval));
        irancellImage.setBackground(ContextCompat.getDrawable(context, R.drawable.deactive_irancell));
        rightelImage.setBackground(ContextCompat.getDrawable(context, R.drawable.rightel));

        charge1000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rightel_10000_button));
        charge2000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rightel_10000_button));
        charge5000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rightel_10000_button));
        charge10000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rightel_10000_button));
        charge20000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rightel_10000_button));
        charge50000Layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rightel_10000_button));

        setChargeImagesBackground(ContextCompat.getDrawable(context, R.drawable.rightel));

        if(amazingRadio.isChecked())
            setChargeTitles("شارژ شور انگیز");
        else
            setChargeTitles("شارژ");

        setChargeTextColor("#a7457e");
    }

    /**
     * Each tile submits ten times the figure in its name. Under irancellSelected, a precomputed 9%
     * is added, for example 10000+900 and 500000+45000. The tiles call submitCharge directly, so
     * the buy handler's range and multiple checks do not apply to them.
     */
    void setChargeAmountClickListeners()
    {
        charge1000Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(irancellSelected)
                    submitCharge(String.valueOf(10000+900));
                else
                    submitCharge(String.valueOf(10000));
            }
        });

        charge2000Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(irancellSelected)
                    submitCharge(String.valueOf(20000+1800));
                else
                    submitCharge(String.valueOf(20000));
            }
        });

        charge5000Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(irancellSelected)
                    submitCharge(String.valueOf(50000+4500));
                else
                    submitCharge(String.valueOf(50000));
            }
        });

        charge10000Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(irancellSelected)
                    submitCharge(String.valueOf(100000+9000));
                else
                    submitCharge(String.valueOf(100000));
            }
        });

        charge20000Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(irancellSelected)
                    submitCharge(String.valueOf(200000+18000));
                else
                    submitCharge(String.valueOf(200000));
            }
        });

        charge50000Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(irancellSelected)
                    submitCharge(String.valueOf(500000+45000));
                else
                    submitCharge(String.valueOf(500000));
            }
        });
    }

    /**
     * If READ_CONTACTS is not granted, this only requests it, and onRequestPermissionsResult opens
     * the list once the user grants it. If it is already granted, it opens ContactListActivity
     * with "SelectedOnActivity" set and finishes this activity, so the current input is dropped.
     */
    void openPhoneBook()
    {
        String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS};
        {

            if (ContextCompat.checkSelfPermission(OperatorChargeActivity.this,
                    PERMISSIONS_CONTACTS[0]) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(OperatorChargeActivity.this,
                        PERMISSIONS_CONTACTS,
                        contactPermissionRequestCode);
            }
            else
            {
                Intent intent = new Intent(context, ContactListActivity.class);
                intent.putExtra("SelectedOnActivity","OperatorChargeActivity");
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Checking the switch shows the tarabord image row, plus the tile list when a number has been
     * typed. Unchecking hides the row and reapplies the operator implied by the first three
     * characters, which restores that operator's tiles and titles. With fewer than three
     * characters or an unknown prefix, the current selection stays.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.switchTarabord:
                if (isChecked)
                {
                    if (phoneNumberEditText.getText().length() > 0)
                    {
                        chargeListLayout.setVisibility(View.VISIBLE);
                    }
                    tarabordImagesLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    tarabordImagesLayout.setVisibility(View.GONE);
                    String phoneNumber = phoneNumberEditText.getText().toString();
                    if (phoneNumber.length() >= 3)
                    {
                        if ((phoneNumber.startsWith("099")) || (phoneNumber.startsWith("091")))
                        {
                            selectMciOperator();
                        }
                        else if ((phoneNumber.startsWith("090")) || (phoneNumber.startsWith("093")))
                        {
                            selectIrancellOperator();
                        }
                        else if (phoneNumber.startsWith("092"))
                        {
                            selectRightelOperator();
                        }
                    }
                }
        }
    }

    /**
     * An empty grantResults array, which the platform delivers when the request is interrupted, is
     * treated as a denial and shows the toast. super is called for every request code, this one
     * included.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        if (requestCode == contactPermissionRequestCode)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent intent = new Intent(context, ContactListActivity.class);
                intent.putExtra("SelectedOnActivity","OperatorChargeActivity");
                startActivity(intent);
                finish();
            }
            else
            {
                Definitions.showToast(context, "اجازه دسترسی به مخاطبین داده نشد.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy()
    {
        // The identity check means an older instance destroyed after a newer one was created does
        // not clear the newer instance's handle.
        if (operatorChargeActivity == this)
            operatorChargeActivity = null;
        super.onDestroy();
    }
}
