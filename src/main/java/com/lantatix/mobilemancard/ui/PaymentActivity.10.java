package com.lantatix.mobilemancard.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import models.Bill;
import models.SideParkItem;
import models.BillItem;
import models.CartItem;

import dialogs.LoadingDialog2;

import adapters.InquiryItemAdapter;
import adapters.SideParkAdapter;
import adapters.TehranTrafficAdapter;
import analytics.AnalyticsLogger;
import datetime.DateFormatter;
import utils.AppUtils;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    static ArrayList<Bill> debtList = new ArrayList<>();
    static ArrayList<CartItem> cartItemsLoad = new ArrayList<>();
    static ArrayList<SideParkItem> sideParkList = new ArrayList<>();
    static ArrayList<Bill> fanTollList = new ArrayList<>();
    LinearLayout kechaLayout;
    LinearLayout PayBillLoadCountLayout;
    LinearLayout driverLayout;
    LinearLayout vehicleLayout;
    LinearLayout ticketCountLayout;
    TextView DepositViewLabelTitle;
    int menuItemCount;
    TextView DepositViewLabelPrice;
    int price;
    TextView DepositViewLabelCaption;
    TextView DepositViewLabelSub2;
    TextView DepositViewLabelSub3;
    TextView extraLabelText;
    ListView paymentSelectionList;
    LinearLayout CheckSelectAllItems;
    long arpaEventStartTime;
    TextView DepositViewLabelCount;
    CheckBox ToggleViewEvent;
    Typeface selectedTypeface;
    String billingId;
    TextView DepositViewPriceCaption;
    TextView DepositViewPriceTitle;
    LoadingDialog2 progressDialog2;
    TextView DepositViewCaption;
    TextView SubtitleView2;
    Context context;
    TextView SubtitleView3;
    String serviceName;
    String productName;
    View countDivider;
    View driverDivider;
    View vehicleDivider;
    View ticketCountDivider;
    String recipientName;
    TextView fanTollTitle;
    String driverName;
    CheckBox checkBoxToll;
    String paymentInfo;
    String tripRoute;
    LinearLayout optionsLayout;
    String paymentId;
    TextView AccountNoLabel;
    CheckBox CheckBoxLoan;
    int productCount;
    String vehicleType;
    TextView AccountNoCaption;
    EditText TitleSms;
    String numbersBasket;
    TextView ArchveNoLabel;
    HorizontalScrollView tabScroll;
    String shippingCost;
    TextView DocumentNoCaption;
    LinearLayout taxiListLayout;
    String billNote;
    LinearLayout billHeaderLayout;
    ImageView BillSign;
    String carTaxCarModel;
    TextView billTitleText;
    TextView SubTitleSms;
    LinearLayout tripDetailsLayout;
    LinearLayout radioGroupLayout;
    String carTaxBill;
    AppCompatRadioButton firstOptionRadio;
    TextView amountTitleText;
    long columnTime;
    LinearLayout carDetailsLayout;
    AppCompatRadioButton secondOptionRadio;
    public EditText inputDepositAmount;
    int panelCount;
    LinearLayout detailsLayout;
    View optionsDivider;
    TextView headerTitleText;
    TextView optionTitleText;
    TextView headerSubtitleText;
    TextView optionDescriptionText;
    TextView headerAmountText;
    TextView optionAmountText;
    RelativeLayout mainLayout;
    LinearLayout footerLayout;
    String orderId;
    ArrayList<Bill> debtDetailList = new ArrayList<>();
    ArrayList<CartItem> cartItemsList = new ArrayList<>();
    ArrayList<SideParkItem> sideParkItemsList = new ArrayList<>();
    ArrayList<Bill> fanTollDetailList = new ArrayList<>();
    List<BillItem> routeArray = new ArrayList<BillItem>();
    public int loadCount = 0;
    public int selectedIndex = 0;

    void refreshParkTaxiList () {
        tabScroll.setVisibility(View.VISIBLE);
        float d = context.getResources().getDisplayMetrics().density;
        // Pixel sizes are dp times density, rounded by adding 0.5 before the int cast. On a
        // density of 2.0, 25dp gives 50px and 20dp gives 40px. The variable named margin_3dp is
        // 0px at any density.
        int margin_3dp = (int) (0.0f * d + 0.5f);
        int margin_10dp = (int) (25.0f * d + 0.5f);
        LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT );
        row.setMargins(margin_3dp, margin_3dp, margin_10dp, margin_3dp);

        int margin_5dp = (int) (20.0f * d + 0.5f);
        LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(margin_5dp, margin_5dp);
        item.setMargins((int) (4.0f * d + 0.5f), margin_3dp, margin_3dp, margin_3dp);

        LinearLayout.LayoutParams textView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Rows are rebuilt from routeArray on every call, so old views are removed first to avoid
        // duplicates.
        taxiListLayout = findViewById(R.id.tehranTaxiListLayout);
        taxiListLayout.removeAllViews();


        LinearLayout cardView[] = new LinearLayout[routeArray.size()];
        RadioButton button[] = new RadioButton[routeArray.size()];
        TextView textViews[] = new TextView[routeArray.size()];
        for(int i=0; i < routeArray.size(); i++) {
            cardView[i] = new LinearLayout(context);
            cardView[i].setOrientation(LinearLayout.HORIZONTAL);
            // Row and label ids are just the index, so both views of a row share the same id.
            cardView[i].setId(i);
            cardView[i].setLayoutParams(row);

            button[i] = new RadioButton(context);
            // The default radio graphic is removed. Selection is shown only by swapping the
            // background drawable, so each click must reset every button by hand.
            button[i].setButtonDrawable(null);
            button[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
            button[i].setLayoutParams(item);

            textViews[i] = new TextView(context);
            textViews[i].setId(i);
            textViews[i].setText("ظرفیت | " + routeArray.get(i).getCapacity()+ " نفر" );
            textViews[i].setTextSize(11);
            textViews[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            textViews[i].setTypeface(selectedTypeface);
            textViews[i].setLayoutParams(textView);

            cardView[i].addView(textViews[i]);
            cardView[i].addView(button[i]);
            // the first option starts out selected
            if(i == 0) {
                // The first route preselects itself: its capacity goes to selectedIndex and its
                // price becomes the amount. An empty routeArray selects nothing and leaves the
                // amount unchanged.
                selectedIndex = routeArray.get(0).getCapacity();
                button[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                loadCount = routeArray.get(0).getPrice();
                menuItemCount = loadCount;
                price = menuItemCount;
                inputDepositAmount.setText(AppUtils.formatAmount(loadCount/10));

            }

            // This copy is effectively final, so the click listener captures this row's index
            // rather than the loop variable.
            int pos = i;
            button[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBoxToll.setChecked(false);
                    CheckBoxLoan.setChecked(false);

                    // This is a one-shot listener that removes itself on the next layout pass and
                    // then scrolls fully right. Scrolling here instead of immediately waits for
                    // the layout to settle.
                    tabScroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            tabScroll.removeOnLayoutChangeListener(this);
                            tabScroll.fullScroll(View.FOCUS_RIGHT);
                        }
                    });

                    // The buttons are not in a RadioGroup, so exclusivity comes from turning all
                    // of them off before turning the clicked one on.
                    for(int j = 0; j < button.length; j++) {
                        button[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button));
                    }
                    selectedIndex = routeArray.get(pos).getCapacity();
                    // Choosing another route resets the value in TitleSms to "1".
                    TitleSms.setText("1");
                    button[pos].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button));
                    loadCount = routeArray.get(pos).getPrice();
                    menuItemCount = loadCount;
                    price = menuItemCount;
                    inputDepositAmount.setText(AppUtils.formatAmount(loadCount/10));
                }
            });
        }

        // rows are added in reverse order
        int size = routeArray.size();
        // Adding rows last-to-first puts index 0 at the end of the strip, which the right-scroll
        // above brings into view.
        for (int i = size -1; i >=0; i--) {
            taxiListLayout.addView(cardView[i]);
        }
    }

    void showCarDetails() {
        carDetailsLayout.setVisibility(View.VISIBLE);
        // The count row is hidden for car tax, and menuItemCount is shown without recalculation.
        PayBillLoadCountLayout.setVisibility(View.GONE);
        countDivider.setVisibility(View.GONE);

        DepositViewLabelTitle.setText("مدل خودرو");
        DepositViewLabelPrice.setText("شناسه پرداخت");
        DepositViewPriceCaption.setText(carTaxCarModel);
        DepositViewPriceTitle.setText(carTaxBill);
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
    }

    void loadPayTollList(List<String> msg) {
        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        debtDetailList.clear();
        debtList.clear();
        int cnt = 0;
        // Index 3 holds the total amount. A value of 0 or less takes the "no debt" branch below,
        // so the message must have at least four entries even when there is nothing to pay.
        cnt = Integer.parseInt(msg.get(3));
        cnt = Integer.parseInt(msg.get(3));
        menuItemCount = cnt;
        // Amounts arrive ten times larger than the displayed unit. The integer division truncates,
        // so 12345 shows as 1234.
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
        if(menuItemCount > 0) {
            checkBoxToll.setChecked(false);
            CheckBoxLoan.setChecked(false);

            // entries from index 4 on come in groups of four fields
            for (int i = 4; i < msg.size(); i++) {
                if (debtItem.size() < 4) {
                    debtItem.add(msg.get(i));

                    if (debtItem.size() == 4) {
                        Bill item = null;
                        item = new Bill(debtItem.get(0),
                                debtItem.get(1),
                                Integer.parseInt(debtItem.get(2)),
                                Long.parseLong(debtItem.get(3)),
                                "",
                                ToggleViewEvent.isChecked());
                        debtDetailList.add(item);
                        debtItem.clear();
                    }
                }
            }
            // debtList is static, so it is shared by every instance of this activity. It was
            // cleared at the start of this call, so it holds only this response's bills.
            debtList.addAll(debtDetailList);
            List<Bill> sl2 = new ArrayList<Bill>();
            for (int i = 0; i < debtList.size(); i++)
                sl2.add(debtList.get(i));

            // Newest first: the comparator swaps its arguments so the larger timestamp sorts
            // ahead. The sort runs on a copy, then debtDetailList is refilled, so the adapter set
            // in refreshPayTollList sees the sorted order.
            Collections.sort(sl2, new Comparator<Bill>() {
                @Override
                public int compare(Bill bankIn, Bill t1) {
                    return Long.valueOf(t1.getTimestamp()).compareTo(bankIn.getTimestamp());
                }
            });

            debtDetailList.clear();
            for (int i = 0; i < sl2.size(); i++)
                debtDetailList.add(sl2.get(i));

            refreshPayTollList();
            // The toggle decides whether every item starts selected. Checked, the full total is
            // payable. Unchecked, the amount drops to 0 and the shared list is emptied, so nothing
            // is selected until the user picks items.
            if(ToggleViewEvent.isChecked()) {
                cnt = Integer.parseInt(msg.get(3));
                cnt = Integer.parseInt(msg.get(3));
                menuItemCount = cnt;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));


            } else {
                menuItemCount = 0;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                debtList.clear();

            }
        } else {
            // The loading dialog is only dismissed on the empty path. On the non-empty path it is
            // left open here.
            if(progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            menuItemCount = 0;
            inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
        }
    }

    void refreshPayTollList() {
        AnalyticsLogger.logEvent("hqfeb", String.valueOf(menuItemCount), "");
        // The "payToll" tag selects this adapter's toll layout. Multiple choice lets several bills
        // be selected together.
        paymentSelectionList.setAdapter(new InquiryItemAdapter(PaymentActivity.this, debtDetailList, "payToll"));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    void loadFanTollList(List<String> msg) {
        fanTollTitle.setVisibility(View.VISIBLE);
        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        fanTollDetailList.clear();
        fanTollList.clear();
        int cnt = 0;
        // Index 3 holds the total. Zero or less skips parsing and shows the "no debt" message.
        cnt = Integer.parseInt(msg.get(3));
        cnt = Integer.parseInt(msg.get(3));
        menuItemCount = cnt;
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
        if(menuItemCount > 0) {
            checkBoxToll.setChecked(false);
            CheckBoxLoan.setChecked(false);

            // entries from index 4 on come in groups of four fields
            for (int i = 4; i < msg.size(); i++) {
                if (debtItem.size() < 4) {
                    debtItem.add(msg.get(i));

                    if (debtItem.size() == 4) {
                        Bill item = null;
                        item = new Bill(debtItem.get(0),
                                "",
                                Integer.parseInt(debtItem.get(3)),
                                Long.parseLong(debtItem.get(2)),
                                debtItem.get(1),
                                ToggleViewEvent.isChecked());
                        fanTollDetailList.add(item);
                        debtItem.clear();
                    }
                }
            }

            CheckSelectAllItems.setVisibility(View.VISIBLE);

            fanTollList.addAll(fanTollDetailList);
            List<Bill> sl2 = new ArrayList<Bill>();
            for (int i = 0; i < fanTollList.size(); i++)
                sl2.add(fanTollList.get(i));

            // Newest timestamp first, the same order as the pay-toll list.
            Collections.sort(sl2, new Comparator<Bill>() {
                @Override
                public int compare(Bill bankIn, Bill t1) {
                    return Long.valueOf(t1.getTimestamp()).compareTo(bankIn.getTimestamp());
                }
            });

            fanTollDetailList.clear();
            for (int i = 0; i < sl2.size(); i++)
                fanTollDetailList.add(sl2.get(i));

            refreshFanTollList();
            if(ToggleViewEvent.isChecked()) {
                cnt = Integer.parseInt(msg.get(3));
                cnt = Integer.parseInt(msg.get(3));
                menuItemCount = cnt;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));


            } else {
                menuItemCount = 0;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                fanTollList.clear();

            }
        } else {
            if(progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            menuItemCount = 0;
            inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
        }
    }

    void showSubscriptionDetails() {
        DepositViewLabelTitle.setText("خرید اشتراک");
        DepositViewLabelPrice.setText("قیمت واقعی");
        DepositViewLabelCaption.setText("درصد تخفیف");

        DepositViewPriceCaption.setText(productName);
        DepositViewPriceTitle.setText("19,620 تومان");
        // The discount is measured against the fixed 19,620 shown as the real price. For example,
        // menuItemCount 98100 gives 9810 after dividing by ten, 9810*100/19620 is 50, so the
        // discount shown is %50. A price above 19,620 gives a negative discount.
        float percent = Math.round(((float) ((float) (menuItemCount/10)*100.0) /19620));
        float discount = 100 - percent;
        DepositViewCaption.setText("%"+(int)discount);
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
    }

    void refreshFanTollList() {
        paymentSelectionList.setAdapter(new InquiryItemAdapter(PaymentActivity.this, fanTollDetailList, "fanToll"));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    void showProgramDetails() {
        DepositViewLabelTitle.setText("نام برنامه:");
        DepositViewLabelPrice.setText("زمان شروع برنامه:");
        DepositViewLabelCaption.setText("شماره فاکتور:");

        DepositViewPriceCaption.setText(productName);
        // arpaEventStartTime is passed straight to Date, so it must already be in milliseconds.
        DepositViewPriceTitle.setText(DateFormatter.formatDateTime(new Date(arpaEventStartTime)));
        DepositViewCaption.setText(billingId);
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
    }

    void loadSideParkList(List<String> msg) {

        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        sideParkItemsList.clear();
        sideParkList.clear();
        checkBoxToll.setChecked(false);
        CheckBoxLoan.setChecked(false);

        // entries from index 5 on come in groups of twelve fields
        for(int j = 5; j< msg.size(); j++) {
            if(debtItem.size() < 12) {
                debtItem.add(msg.get(j));
                if(debtItem.size() == 12) {
                    SideParkItem item = null;
                    item = new SideParkItem(
                            debtItem.get(0),
                            Integer.parseInt(debtItem.get(1)),
                            debtItem.get(2),
                            debtItem.get(3),
                            debtItem.get(4),
                            debtItem.get(5),
                            debtItem.get(6),
                            debtItem.get(7),
                            debtItem.get(8),
                            Long.parseLong(debtItem.get(9)),
                            debtItem.get(10),
                            Long.parseLong(debtItem.get(11)),
                            ToggleViewEvent.isChecked());
                    sideParkItemsList.add(item);
                    debtItem.clear();
                }
            }
        }
        // Unlike the toll loaders, an empty result here shows no message and does not touch the
        // dialog or the amount.
        if(sideParkItemsList.size() > 0 ) {

            CheckSelectAllItems.setVisibility(View.VISIBLE);
            sideParkList.addAll(sideParkItemsList);
            List<SideParkItem> sl2 = new ArrayList<SideParkItem>();
            for (int i = 0; i < sideParkList.size(); i++)
                sl2.add(sideParkList.get(i));

            // Titles are sorted in descending, case-insensitive order because the arguments are
            // swapped.
            Collections.sort(sl2, new Comparator<SideParkItem>() {
                @Override
                public int compare(SideParkItem zoneInfo, SideParkItem t1) {

                    return t1.getTitle().compareToIgnoreCase(zoneInfo.getTitle());
                }
            });

            sideParkItemsList.clear();
            for (int i = 0; i < sl2.size(); i++)
                sideParkItemsList.add(sl2.get(i));

            refreshSideParkList();
            if(ToggleViewEvent.isChecked()) {
                // Checked means all items are preselected, so the total from index 4 becomes the
                // payable amount.
                menuItemCount = Integer.parseInt(msg.get(4));
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                Integer.parseInt(msg.get(4));

            } else {
                menuItemCount = 0;
                inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                sideParkList.clear();

            }
        }
    }

    void showProductDetails() {
        DepositViewLabelTitle.setText("نام پذیرنده");
        DepositViewLabelPrice.setText("نام محصول");
        DepositViewLabelCaption.setText("تعداد");

        DepositViewPriceCaption.setText(recipientName);
        DepositViewPriceTitle.setText(productName);
        // A count of 0 hides the count row instead of showing "0".
        if(productCount == 0) {
            PayBillLoadCountLayout.setVisibility(View.GONE);
            countDivider.setVisibility(View.GONE);
        } else
            DepositViewCaption.setText(String.valueOf(productCount	));
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
    }

    void refreshSideParkList() {
        AnalyticsLogger.logEvent("qimzv", String.valueOf(menuItemCount), "");
        paymentSelectionList.setAdapter(new SideParkAdapter(PaymentActivity.this, sideParkItemsList));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    void showTripDetails() {
        driverLayout.setVisibility(View.VISIBLE);
        vehicleLayout.setVisibility(View.VISIBLE);
        tripDetailsLayout.setVisibility(View.VISIBLE);
        ticketCountLayout.setVisibility(View.VISIBLE);
        driverDivider.setVisibility(View.VISIBLE);
        vehicleDivider.setVisibility(View.VISIBLE);
        ticketCountDivider.setVisibility(View.VISIBLE);

        DepositViewLabelTitle.setText("مسیر");
        DepositViewLabelPrice.setText("زمان حرکت");
        DepositViewLabelCaption.setText("کد سفر");

        DepositViewLabelSub2.setText("نام راننده");
        DepositViewLabelSub3.setText("خودرو");
        DepositViewLabelCount.setText("تعداد بلیت");
        DepositViewPriceCaption.setText(tripRoute);
        // columnTime is in seconds and Date expects milliseconds, hence the factor of 1000. A
        // double space in the formatted text becomes " | ".
        DepositViewPriceTitle.setText(DateFormatter.formatDateTime(new Date(columnTime*1000L)).replace("  "," | "));
        DepositViewCaption.setText(driverName);
        SubtitleView2.setText(vehicleType);
        SubtitleView3.setText(numbersBasket+" - "+shippingCost);

        // four parts separated by "-"
        String []additionalDetails = billNote.split("-");
        AccountNoLabel.setText(additionalDetails[0]);
        AccountNoCaption.setText(additionalDetails[1]);
        ArchveNoLabel.setText(additionalDetails[2]);
        DocumentNoCaption.setText(additionalDetails[3]);

        panelCount = menuItemCount;
        inputDepositAmount.setText(AppUtils.formatAmount(panelCount/10));
    }

    void loadCartList(List<String> msg) {
        List<String> debtItem = new ArrayList<>();
        paymentSelectionList.setAdapter(null);
        cartItemsList.clear();
        cartItemsLoad.clear();
        // Four or more entries are needed before any item can exist. Shorter messages are treated
        // as "no debt".
        if(msg.size() > 3) {
            checkBoxToll.setChecked(false);
            CheckBoxLoan.setChecked(false);

            // entries from index 4 on come in pairs
            for (int i = 4; i < msg.size(); i++) {
                if (debtItem.size() < 4) {
                    debtItem.add(msg.get(i));

                    if (debtItem.size() == 2) {
                        CartItem item = null;
                        item = new CartItem(debtItem.get(0),
                                debtItem.get(1),
                                ToggleViewEvent.isChecked());
                        cartItemsList.add(item);
                        debtItem.clear();
                    }
                }
            }

            if(cartItemsList.size() > 0 ) {
                CheckSelectAllItems.setVisibility(View.VISIBLE);
                cartItemsLoad.addAll(cartItemsList);
                List<CartItem> sl2 = new ArrayList<CartItem>();
                for (int i = 0; i < cartItemsLoad.size(); i++)
                    sl2.add(cartItemsLoad.get(i));

                // Descending by title, case-insensitive, as in the side-park list.
                Collections.sort(sl2, new Comparator<CartItem>() {
                    @Override
                    public int compare(CartItem zoneInfo, CartItem t1) {

                        return t1.getTitle().compareToIgnoreCase(zoneInfo.getTitle());
                    }
                });

                cartItemsList.clear();
                for (int i = 0; i < sl2.size(); i++)
                    cartItemsList.add(sl2.get(i));

                refreshCartList();
                // When the toggle is checked, the total at index 3 is payable. Otherwise the
                // amount is 0 and the shared static list is emptied.
                if(ToggleViewEvent.isChecked()) {
                    menuItemCount = Integer.parseInt(msg.get(3));
                    inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                    Integer.parseInt(msg.get(3));

                } else {
                    menuItemCount = 0;
                    inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
                    cartItemsLoad.clear();

                }
            }
        } else {
            if(progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            menuItemCount = 0;
            inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
        }
    }

    void showBillHeader() {
        kechaLayout.setVisibility(View.GONE);
        billHeaderLayout.setVisibility(View.VISIBLE);
        billTitleText.setText(productName);
        // Order matters here because landline and mobile names both contain "تلفن". The landline
        // check excludes "همراه" so mobile bills reach the next branch. A name matching none of
        // the keywords keeps its current icon.
        if(productName.contains("تلفن") && (!productName.contains("همراه"))) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if(productName.contains("تلفن همراه")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_cell_phone));
        } else if(productName.contains("برق")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
        } else if(productName.contains("شهرداری")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_city_hall_bill));
        } else if(productName.contains("گاز")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if(productName.contains("آب")) {
            BillSign.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        }
        Date date=new Date();
        SubTitleSms.setText(DateFormatter.formatDateTime(date).replace("  "," | "));
        inputDepositAmount.setText(AppUtils.formatAmount(menuItemCount/10));
    }

    void refreshCartList() {
        AnalyticsLogger.logEvent("bfuyl", String.valueOf(menuItemCount), "");
        paymentSelectionList.setAdapter(new TehranTrafficAdapter(PaymentActivity.this, cartItemsList));
        paymentSelectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

}
