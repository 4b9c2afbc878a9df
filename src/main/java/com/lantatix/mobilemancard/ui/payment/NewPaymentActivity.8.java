package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTaxiLineDataItem;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import compat.ResourceCompat;
import util.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Payment screen that lets the user pick a source card from a paging list and, for the taxi flow,
 * a passenger-count option that sets the amount to pay.
 */
public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public ArrayList<CardDataItem> cardValues = new ArrayList<>();
    public List<TehranTaxiLineDataItem> tehranTaxiValues = new ArrayList<>();
    public String originActivity;
    public String operator, operatorProductCode, violationDateTime, billIdentifier, paymentIdentifier, destMobileNumber,
            violationType, productName, selectedVehicleType, customerPhoneNumber, billType;
    public String[] licensePlateData;
    public int invoiceAmount, invoiceAmountWithOutGift, passengerNumber, travelCosts;

    public SourceCardInfoAdapter adapter;
    public ViewPager2 cardViewPager;
    public SwitchCompat switchGift;
    public EditText transactionAmountEditText;
    public static Activity activity;
    public Context context;
    public Typeface tf_bold;
    public HorizontalScrollView tehranTaxiLayout;
    public LinearLayout tehranTaxiListLayout;
    public EditText tehranTaxiPassengerNumberEditText;





    /**
     * Rebuilds the taxi option row from tehranTaxiValues, preselects the first entry and scrolls
     * the row so that entry shows. The list must hold at least one item, since index 0 is read at
     * the end.
     */
    public void tehranTaxiUpdateList() {
        float newDpi = context.getResources().getDisplayMetrics().density;
        // Sizes are dp converted to px with +0.5 rounding, e.g. 25dp at density 1.5 gives 37.5 +
        // 0.5 = 38px, and at density 2.0 gives 50.5, truncated to 50px.
        LinearLayout.LayoutParams tehranTaxiPassengerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((25 * newDpi) + 0.5f) );
        tehranTaxiPassengerLp.setMargins((int) ((20 * newDpi) + 0.5f), (int) (0 * newDpi + 0.5f), (int) ((0 * newDpi) + 0.5f), (int) ((0 * newDpi) + 0.5f));
        LinearLayout.LayoutParams tehranTaxiRadioLp = new LinearLayout.LayoutParams((int) ((20 * newDpi) + 0.5f), (int) ((20 * newDpi) + 0.5f));
        tehranTaxiRadioLp.setMargins((int) ((4 * newDpi) + 0.5f), (int) (0 * newDpi + 0.5f), (int) ((0 * newDpi) + 0.5f), (int) ((0 * newDpi) + 0.5f));
        LinearLayout.LayoutParams tehranTaxiRadioGroupLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clear old rows first so repeated calls don't stack duplicates.
        tehranTaxiListLayout.removeAllViews();

        LinearLayout[] tehranTaxiDataLayout = new LinearLayout[tehranTaxiValues.size()]; //create a list of layouts, one per taxi line
        RadioButton[] tehranTaxiDataRadio = new RadioButton[tehranTaxiValues.size()]; //create a list of radiobuttons
        TextView[] tehranTaxiDataText = new TextView[tehranTaxiValues.size()]; //create a list of TextView

        for (int l = 0; l < tehranTaxiValues.size(); l++) {

            tehranTaxiDataLayout[l] = new LinearLayout(context);
            tehranTaxiDataLayout[l].setOrientation(LinearLayout.HORIZONTAL);
            tehranTaxiDataLayout[l].setId(l);
            tehranTaxiDataLayout[l].setGravity(Gravity.CENTER_VERTICAL);
            tehranTaxiDataLayout[l].setLayoutParams(tehranTaxiPassengerLp);
            tehranTaxiDataRadio[l] = new RadioButton(context);
            tehranTaxiDataRadio[l].setButtonDrawable(null);
            tehranTaxiDataRadio[l].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
            tehranTaxiDataRadio[l].setLayoutParams(tehranTaxiRadioLp);
            tehranTaxiDataText[l] = new TextView(context);
            tehranTaxiDataText[l].setId(l);
            tehranTaxiDataText[l].setText(tehranTaxiValues.get(l).getPassengers() + " نفر");
            tehranTaxiDataText[l].setTextSize(11);
            tehranTaxiDataText[l].setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
            tehranTaxiDataText[l].setTypeface(tf_bold);
            tehranTaxiDataText[l].setGravity(Gravity.CENTER);
            tehranTaxiDataText[l].setLayoutParams(tehranTaxiRadioGroupLp);
            tehranTaxiDataLayout[l].addView(tehranTaxiDataText[l]);
            tehranTaxiDataLayout[l].addView(tehranTaxiDataRadio[l]);
            // The first entry starts selected, so the amount fields are filled before any click.
            if (l == 0) {
                passengerNumber = tehranTaxiValues.get(l).getPassengers();
                tehranTaxiDataRadio[l].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                // Chained assignment leaves cost, invoice and no-gift amounts equal until a gift
                // is applied.
                travelCosts = invoiceAmount = invoiceAmountWithOutGift = tehranTaxiValues.get(l).getAmount();
                transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
            }
            final int tehranTaxiItemNumber = l;
            tehranTaxiDataRadio[l].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turn the gift off so the new amount is shown without a gift deduction.
                    switchGift.setChecked(false);
                    // Scroll only after the next layout pass, because the row's width isn't final
                    // yet. The listener removes itself so it runs once per click.
                    tehranTaxiLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            tehranTaxiLayout.removeOnLayoutChangeListener(this);
                            tehranTaxiLayout.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    // These radios aren't in a RadioGroup, so turning the others off is done here
                    // by hand before the chosen one is turned on.
                    for (int k = 0; k < tehranTaxiDataRadio.length; k++) {
                        tehranTaxiDataRadio[k].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
                    }
                    passengerNumber = tehranTaxiValues.get(tehranTaxiItemNumber).getPassengers();
                    // A new option resets the passenger count to 1.
                    tehranTaxiPassengerNumberEditText.setText("1");
                    tehranTaxiDataRadio[tehranTaxiItemNumber].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                    travelCosts = invoiceAmount = invoiceAmountWithOutGift = tehranTaxiValues.get(tehranTaxiItemNumber).getAmount();
                    transactionAmountEditText.setText(AppUtils.formatAmount(invoiceAmount));
                }
            });

        }

        // Rows are added in reverse, so entry 0 ends up rightmost. For example, with three entries
        // the visual order is 2, 1, 0, matching the scroll to the right edge below.
        for(int l = tehranTaxiValues.size()-1; l >= 0; l--){

            tehranTaxiListLayout.addView(tehranTaxiDataLayout[l]);

        }

        // Same one-shot scroll after layout, so the first entry is in view once the row is
        // measured.
        tehranTaxiLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tehranTaxiLayout.removeOnLayoutChangeListener(this);
                tehranTaxiLayout.fullScroll(View.FOCUS_RIGHT);
            }
        });

        focusOnView(tehranTaxiLayout,tehranTaxiDataLayout[0]);

    }

    /**
     * Builds the card pager for the current origin. The extra data passed to the adapter depends
     * on which screen opened this one.
     */
    public void updateCardList() {
        String[] additionalInfo = null;

        // Bill origins are matched with contains, but the others need an exact name. Any unmatched
        // origin leaves additionalInfo null.
        if(originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) {
            additionalInfo = new String[]{billIdentifier, paymentIdentifier, customerPhoneNumber, productName, billType};
        }else if(originActivity.equals("InquiryPaymentActivity")) {
            additionalInfo = new String[]{billIdentifier, paymentIdentifier, "پرداخت خلافی", violationDateTime, violationType, selectedVehicleType};
        }else if(originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")){
            additionalInfo = new String[]{destMobileNumber, operatorProductCode, operator, productName};
        }

        cardViewPager.setVisibility(View.VISIBLE);
        adapter = new SourceCardInfoAdapter(activity, context, cardValues, originActivity, invoiceAmount, additionalInfo, licensePlateData, this);
        cardViewPager.setAdapter(adapter);
        // Keep every card page attached, so neighbours stay drawn for the side preview.
        cardViewPager.setOffscreenPageLimit(cardValues.size());
        // Clipping is turned off so the next and previous cards can show past the padding.
        cardViewPager.setClipToPadding(false);
        cardViewPager.setClipChildren(false);
        setPreviewBothSide(R.dimen.nextItemVisibleSize_gateCharge, R.dimen.currentItemHorizontalMargin_gateCharge);
    }
}
