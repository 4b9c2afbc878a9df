/*
 * Shows one tappable card for each online-charge item passed in by the launching intent, then
 * opens the mobile charge screen for the chosen item. onCreate binds the views. If extras exist,
 * loadExtras stores a URL and product codes in the shared SessionStore, parses the flat "result"
 * string list into items in groups of five, and builds the cards and labels from them. While a
 * card is pressed, its background and icon colour change. A release inside the card calls
 * openChargeItem, which checks for an NFC adapter, writes the chosen item's fields to SessionStore
 * and starts MobileChargeMainActivity. The static activity field exposes the live instance to
 * other screens.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;

import common.SessionStore;

import com.lantatix.mobilemancard.datatypes.ChargeOnlineCitiesListDataItem;

import com.lantatix.mobilemancard.config.MessageScreen;

import helpers.ActivityHelper;

import helpers.HelpDialog;

public class CitizenshipServicesActivity extends AppCompatActivity
{

    // Associative containers
    SessionStore preferences = SessionStore.getInstance();
    // Typeface
    Typeface typeface;
    // Widgets
    public RealtimeBlurView transparentLayout;
    // The screen open now, which the taxi payment screen (payment.RialoPaymentActivity) closes after paying.
    public static android.app.Activity activity;
    /**
     * buttonsLayout receives the cards and textViewsLayout the matching labels; buildButtons fills
     * both in the same order, so a label and a card at the same position belong to the same item.
     */
    LinearLayout buttonsLayout, textViewsLayout;
    // Variables
    Context context;
    // Array lists
    ArrayList<ChargeOnlineCitiesListDataItem> chargeItems = new ArrayList<>();
    /**
     * Flat list taken from the "result" extra; parseChargeItems reads entries from index 3 on in
     * groups of five.
     */
    List<String> resultList = new ArrayList<>();


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // The transition is set after finish() so that it applies to this screen's closing.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onDestroy()
    {
        // Clears the static reference only if it still points at this instance, so a newer
        // instance that already replaced it keeps its reference.
        if (activity == this)
        {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_citizenship_servisces);

        if (Build.VERSION.SDK_INT < 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = CitizenshipServicesActivity.this;
        // Set on every create, so the static field tracks the most recently created instance.
        activity = this;
        new ActivityHelper(this).initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // bindViews must run before loadExtras, because buildButtons adds views to buttonsLayout
        // and textViewsLayout, which are looked up here.
        bindViews();

        Bundle extras = getIntent().getExtras();
        if(extras != null)
            loadExtras(extras);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the overlay that openChargeItem shows before starting the next screen, so it is
        // gone when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        // typeface was loaded in bindViews during onCreate, which always runs before onResume.
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    void loadExtras(Bundle extras)
    {
        // The "result" extra must be present; a null list would fail inside parseChargeItems.
        resultList = extras.getStringArrayList("result");
        parseChargeItems(resultList);

        String helpDescription = extras.getString("helpDescription");
        HelpDialog cardTypeStore = new HelpDialog(context);
        cardTypeStore.show(helpDescription);

        //region cityURL
        String cityURL = extras.getString("description");
        // Expects a "key=value" string and stores the second '='-separated part, so "url=abc"
        // stores "abc". A value without '=' splits into one element, and index 1 throws.
        String[] cityURLSplit = cityURL.split("=");
        preferences.setValue("CityUrl", cityURLSplit[1]);
        //endregion

        //region nameOnline

        String nameOnline = extras.getString("productId");
        // productId must hold at least two comma-separated "key=value" pairs. For example,
        // "x=11,y=22" stores "11" as chargeOnline and "22" as product_code_chargeonline_qazvin.
        String[] nameOnlineSplit = nameOnline.split(",");

        String ChargeOnline = nameOnlineSplit[0];
        String[] nameOnlineSplit2 = ChargeOnline.split("=");
        preferences.setValue("chargeOnline", nameOnlineSplit2[1]);

        String qazvinCharge = nameOnlineSplit[1];
        String[] nameOnlineSplit4 = qazvinCharge.split("=");
        preferences.setValue("product_code_chargeonline_qazvin", nameOnlineSplit4[1]);
        //endregion
    }

    void bindViews()
    {
        // Typeface index 0, reused for the toolbar title in onResume; buildButtons fetches index 1
        // separately for the card labels.
        typeface = AppUtils.getTypeface(context, 0);

        HorizontalScrollView listHorizontalScrollView = findViewById(R.id.citizenshipLayout);
        LinearLayout listLinearLayout = findViewById(R.id.citizenshipListLayout);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        textViewsLayout = findViewById(R.id.textViewsLayout);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Called for a release inside a card. It shows the blur overlay first, then either reports
     * missing NFC support and stops, or stores the item's data and opens the charge screen.
     */
    void openChargeItem(int index)
    {
        transparentLayout.setVisibility(View.VISIBLE);

        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // A device without NFC has no default adapter; the message screen is shown, and no item
        // data is stored.
        if (manager.getDefaultAdapter() == null)
        {
            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "not_support_nfc", getString(R.string.attention), "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید.");
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            return;
        }

        Intent intent;
        // The display name selects the onlineChargeName label by matching one of three fixed
        // substrings. A name that matches none leaves any earlier onlineChargeName value in place.
        String a = chargeItems.get(index).getName();
        if (a.contains("مشهد"))
        {
            preferences.setValue("onlineChargeName", "من کارت");
        }
        else if (a.contains("قزوين"))
        {
            preferences.setValue("onlineChargeName", "شهروند کارت قزوین");
        }
        else if (a.contains("کرمان"))
        {
            preferences.setValue("onlineChargeName", "شهروند کارت کرمان");
        }
        // These values are written before the next screen starts, which reads them from the shared
        // SessionStore store.
        preferences.setValue("chargeOnlineAppId", chargeItems.get(index).getAppId());
        // Overwrites the CityUrl that loadExtras stored from the description extra, so the chosen
        // item's own URL is the one left in the store.
        preferences.setValue("CityUrl", chargeItems.get(index).getCityUrl());
        preferences.setValue("chargeOnlineDiscount", chargeItems.get(index).getDiscount());
        intent = new Intent(context, MobileChargeMainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Skips the first three entries, then turns each run of five consecutive strings into one
     * item, in order. A trailing run shorter than five is dropped. For example, 14 entries leave
     * 11 values, which give two items and one ignored value. The cards are then built from the
     * whole list.
     */
    void parseChargeItems(List<String> resultList)
    {
        List<String> temp = new ArrayList<>();
        for (int i = 3; i < resultList.size(); i++)
        {
            if(temp.size() < 5)
            {
                temp.add(resultList.get(i));
                if(temp.size() == 5)
                {
                    ChargeOnlineCitiesListDataItem item = new ChargeOnlineCitiesListDataItem(temp.get(0), temp.get(1), temp.get(2), temp.get(3), temp.get(4));
                    chargeItems.add(item);
                    temp.clear();
                }
            }
        }

        buildButtons();
    }

    void buildButtons()
    {
        // Three parallel arrays indexed like chargeItems; the listener for card i reads buttons[i]
        // and icons[i].
        RelativeLayout[] buttons = new RelativeLayout[chargeItems.size()];
        TextView[] textViews = new TextView[chargeItems.size()];
        ImageView[] icons = new ImageView[chargeItems.size()];

        float scale = getResources().getDisplayMetrics().density;
        // Converts 110 dp to pixels with rounding: at density 2.0, 110*2.0+0.5 = 220.5, truncated
        // to 220 px. The same params object is shared by every card, and its 20 dp right margin
        // spaces neighbouring cards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (110 * scale + 0.5f), (int) (110 * scale + 0.5f));
        params.setMargins((int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (20 * scale + 0.5f), (int) (0 * scale + 0.5f));

        RelativeLayout.LayoutParams iconsParams = new RelativeLayout.LayoutParams((int) getResources()
                        .getDimension(R.dimen.button_50dp), (int) getResources().getDimension(R.dimen.button_50dp));
        iconsParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Labels use the same width and margin as the cards, so each label lines up with its
        // card's column.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int) (110 * scale + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.setMargins((int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (20 * scale + 0.5f), (int) (0 * scale + 0.5f));
        textParams.gravity = Gravity.CENTER;

        final Typeface typeface = AppUtils.getTypeface(context, 1);

        try
        {
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new RelativeLayout(context);
                // A card, its label and its icon at the same position all share the id and tag i.
                buttons[i].setId(i);
                buttons[i].setTag(i);
                buttons[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                buttons[i].setClickable(true);
                buttons[i].setFocusable(true);
                buttons[i].setLayoutParams(params);

                textViews[i] = new TextView(context);
                textViews[i].setId(i);
                textViews[i].setTag(i);
                textViews[i].setText(chargeItems.get(i).getName());
                textViews[i].setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));
                textViews[i].setTextSize(10);
                textViews[i].setTypeface(typeface);
                textViews[i].setGravity(Gravity.CENTER);
                textViews[i].setLayoutParams(textParams);
                textViews[i].requestLayout();

                icons[i] = new ImageView(context);
                icons[i].setId(i);
                icons[i].setTag(i);
                icons[i].setLayoutParams(iconsParams);
                //region Charges Icons
                if (chargeItems.get(i).getName().contains("مشهد"))
                {
                    AppUtils.setIcon(context, icons[i], R.drawable.icon_charge_online_man_card, 7, "#0f62b2");
                }
                else if (chargeItems.get(i).getName().contains("قزوين"))
                {
                    AppUtils.setIcon(context, icons[i], R.drawable.icon_charge_online_qazvin_card, 91, "#0f62b2");
                }
                else if (chargeItems.get(i).getName().contains("کرمان"))
                {
                    AppUtils.setIcon(context, icons[i], R.drawable.icon_charge_online_qazvin_card, 91, "#0f62b2");
                }
                //endregion
                buttons[i].addView(icons[i]);

                // Position read while the card is not yet attached or laid out; together with the
                // card's size, it forms the bounds a release must fall within.
                final float x = buttons[i].getX();
                final float y = buttons[i].getY();
                final int index = i;

                buttons[i].setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent touchEvent)
                    {
                        float xVal = touchEvent.getX();
                        float yVal = touchEvent.getY();
                        switch (touchEvent.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                if(index < chargeItems.size() && chargeItems.size() > 0)
                                {
                                    // Pressed look: the clicked background plus the highlight icon
                                    // colour, applied only while index is within chargeItems.
                                    buttons[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_clicked_background));

                                    //region ِChargeItems icons
                                    if (chargeItems.get(index).getName().contains("مشهد"))
                                    {
                                        AppUtils.setIcon(context, icons[index], R.drawable.icon_charge_online_man_card, 7, "#ffc11a");
                                    }
                                    else if (chargeItems.get(index).getName().contains("قزوين"))
                                    {
                                        AppUtils.setIcon(context, icons[index], R.drawable.icon_charge_online_qazvin_card, 91, "#ffc11a");
                                    }
                                    else if (chargeItems.get(index).getName().contains("کرمان"))
                                    {
                                        AppUtils.setIcon(context, icons[index], R.drawable.icon_charge_online_qazvin_card, 91, "#ffc11a");
                                    }
                                    //endregion

                                }
                                break;
                            case MotionEvent.ACTION_UP:

                                // A release within the captured bounds opens the item. There is no
                                // break here, so control falls through and restores the resting
                                // look, as it does for a cancel.
                                if (xVal >= x && xVal <= (x + buttons[index].getWidth()) && yVal >= y && yVal <= (y + buttons[index].getHeight()))
                                {
                                    openChargeItem(index);
                                }
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_SCROLL:
                            case MotionEvent.ACTION_BUTTON_RELEASE:

                                // Every action in this group restores the normal background and
                                // the resting icon colour.
                                buttons[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_background));
                                if (chargeItems.get(index).getName().contains("مشهد"))
                                {
                                    AppUtils.setIcon(context, icons[index], R.drawable.icon_charge_online_man_card, 7, "#0f62b2");
                                }
                                else if (chargeItems.get(index).getName().contains("قزوين"))
                                {
                                    AppUtils.setIcon(context, icons[index], R.drawable.icon_charge_online_qazvin_card, 91, "#0f62b2");
                                }
                                else if (chargeItems.get(index).getName().contains("کرمان"))
                                {
                                    AppUtils.setIcon(context, icons[index], R.drawable.icon_charge_online_qazvin_card, 91, "#0f62b2");
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs.
                        return false;
                    }
                });
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Adds cards and labels in reverse, so the last parsed item is added to each row first and
        // the first item is added last.
        for (int i = buttons.length-1; i >=0; i--)
        {
            buttonsLayout.addView(buttons[i]);
            textViewsLayout.addView(textViews[i]);
        }
    }
}
