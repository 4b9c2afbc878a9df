/*
 * Turns a flat list of strings passed in the launching intent into installment plans and their
 * detail rows, shows the plans in a ListView through InsuranceInstallmentInfoAdapter, and expands
 * one row at a time to show detail boxes. onCreate sets up the views before reading extras,
 * because getBundleExtra ends by parsing and binding the list into installmentListView. Expanding
 * goes through updateList(int, ...), which records the open row in installmentItemsLayout,
 * itemPosition and selectedValueForGetList. visibleListItem and the back key read that same state
 * to collapse the row again. The expand and collapse methods also write the visibility flags into
 * the data items so that rebinding by the adapter keeps the look.
 */
package com.lantatix.mobilemancard.ui.insurance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceInstallmentDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceInstallmentDetailsDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.model.InsuranceInstallmentInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import helpers.ActivityHelper;
import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceInstallmentActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;

    public String productId, originActivity;

    public ListView installmentListView;
    public LinearLayout installmentItemsLayout;
    public ImageView imgDropDown1, imgDropDown2;
    public RealtimeBlurView transparentLayout;

    /**
     * Filled only by viewInsuranceInstallment, in response order; list positions used by the
     * adapter and the expand code index into it.
     */
    public List<InsuranceInstallmentDataItem> installmentValues = new ArrayList<>();
    /**
     * Holds the detail rows of every plan in one flat list, in parse order, with no link back to
     * their plan.
     */
    public List<InsuranceInstallmentDetailsDataItem> installmentDetailsValues = new ArrayList<>();

    public List<String> result = new ArrayList<>();

    public List<InsuranceBasicInsurerDataItem> membersValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> genderValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> ownershipTypesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> constructingDatesValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> gradesValues = new ArrayList<>();

    /**
     * Both start at -1, meaning no row is open; selectedValueForGetList takes the open row's
     * position and goes back to -1 on collapse.
     */
    public int selectedValueForGetList = -1, itemPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_installment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        // Runs before the toolbar and views are looked up, so any window setup it does comes
        // first.
        new ActivityHelper(this).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        initUI();

        // initUI has already run here, so installmentListView exists when the parse and adapter
        // binding below use it.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            getBundleExtra(extras);
    }

    /**
     * Needs an "originActivity" extra: a missing one leaves the string null and the equals call
     * throws.
     */
    public void getBundleExtra(Bundle bundle) {
        originActivity = bundle.getString("originActivity");
        productId = bundle.getString("productId");

        result = bundle.getStringArrayList("result");

        // Each known origin reads its own lists from the nested "BUNDLE" extra; any other origin
        // keeps the empty lists set at declaration.
        if (originActivity.equals("HealthActivity")) {
            Bundle intentBundle = getIntent().getBundleExtra("BUNDLE");
            membersValues = (ArrayList<InsuranceBasicInsurerDataItem>) intentBundle.getSerializable("membersValues");
            genderValues = (ArrayList<InsuranceBasicInsurerDataItem>) intentBundle.getSerializable("genderValues");
        } else if (originActivity.equals("FireActivity")) {
            Bundle intentBundle = getIntent().getBundleExtra("BUNDLE");
            ownershipTypesValues = (ArrayList<InsuranceBasicInsurerDataItem>) intentBundle.getSerializable("ownershipTypesValues");
            constructingDatesValues = (ArrayList<InsuranceBasicInsurerDataItem>) intentBundle.getSerializable("constructingDatesValues");
        } else if (originActivity.equals("MedicalLiabilityActivity")) {
            Bundle intentBundle = getIntent().getBundleExtra("BUNDLE");
            gradesValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) intentBundle.getSerializable("gradesValues");
        }

        // The parse runs last, after all fields above are set, since the adapter built at its end
        // is given originActivity and productId.
        viewInsuranceInstallment(result);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        installmentListView = (ListView) findViewById(R.id.installmentListView);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled here; repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (installmentItemsLayout != null) {
                // While a row is open, back collapses it and stays on the screen, clearing the
                // flag on the item at itemPosition so a rebind keeps it closed.
                if (installmentItemsLayout.getVisibility() == View.VISIBLE) {
                    selectedValueForGetList = -1;
                    installmentItemsLayout.setVisibility(View.GONE);
                    installmentValues.get(itemPosition).setListViewVisibility(false);
                } else
                    onBackPressed();
            } else
                onBackPressed();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay each time the screen comes back to the front.
        transparentLayout.setVisibility(View.GONE);

        // txt customize
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void updateList() {
        // A list of one to three plans gets the height from R.integer._250 and four or more get
        // R.integer._500; an empty list keeps its layout params from the layout file.
        if (installmentValues.size() > 0) {
            if (installmentValues.size() >= 1 && installmentValues.size() <= 3)
                installmentListView.setLayoutParams(AppUtils.getLayoutParams(activity,false, getResources().getInteger(R.integer._250)
                        , 0, 0));
            else if (installmentValues.size() >= 4)
                installmentListView.setLayoutParams(AppUtils.getLayoutParams(activity,false, getResources().getInteger(R.integer._500)
                        , 0, 0));
        }

        // A new adapter is built on each call over the same two field lists.
        InsuranceInstallmentInfoAdapter insuranceInstallmentAdapter = new InsuranceInstallmentInfoAdapter(activity, context,
                originActivity, productId, installmentValues, installmentDetailsValues);
        installmentListView.setAdapter(insuranceInstallmentAdapter);
    }

    /**
     * The first four entries are skipped. Each plan is six entries, and its sixth entry gives the
     * count of three-entry detail rows that follow it. A number field that is not numeric makes
     * Integer.parseInt throw, and a final group of fewer than six entries is dropped.
     */
    public void viewInsuranceInstallment(List<String> response) {
        List<String> arrayInstallmentList = new ArrayList<>();
        List<String> arrayInstallmentDetailsList = new ArrayList<>();

        for (int i = 4; i < response.size(); i++) {
            if (arrayInstallmentList.size() < 6) {
                arrayInstallmentList.add(response.get(i));

                if (arrayInstallmentList.size() == 6) {
                    InsuranceInstallmentDataItem insuranceInstallmentDataItem = new InsuranceInstallmentDataItem(arrayInstallmentList.get(0)
                            , arrayInstallmentList.get(1), Integer.parseInt(arrayInstallmentList.get(2))
                            , Integer.parseInt(arrayInstallmentList.get(3)), arrayInstallmentList.get(4)
                            , false, true, false);
                    installmentValues.add(insuranceInstallmentDataItem);

                    // the sixth field holds the number of detail triples that follow
                    int details = Integer.parseInt(arrayInstallmentList.get(5));
                    // Example: with the plan's last field at i = 10 and a count of 2, the limit is
                    // 10 + 1 + 2 * 3 = 17, so indices 11 to 16 are read as two detail rows.
                    int forStopFor = i + 1 + details * 3;
                    // Advances the shared index i, so the outer loop goes on past the detail
                    // entries rather than reading them as plan fields.
                    for (i = i + 1; i < forStopFor; i++) {
                        if (arrayInstallmentDetailsList.size() < 3) {
                            arrayInstallmentDetailsList.add(response.get(i));

                            if (arrayInstallmentDetailsList.size() == 3) {
                                InsuranceInstallmentDetailsDataItem insuranceInstallmentDetailsDataItem = new InsuranceInstallmentDetailsDataItem(
                                        Integer.parseInt(arrayInstallmentDetailsList.get(0)),
                                        Integer.parseInt(arrayInstallmentDetailsList.get(1)), arrayInstallmentDetailsList.get(2));
                                installmentDetailsValues.add(insuranceInstallmentDetailsDataItem);
                                // Cleared after each full row so the next three entries form a new
                                // row.
                                arrayInstallmentDetailsList.clear();
                            }
                        }
                    }
                    // Cleared only once a plan and its details are read, so the next entries start
                    // a new six-entry group.
                    arrayInstallmentList.clear();
                }
            }
        }
        updateList();
    }

    /**
     * Acts only if a row has been opened before and its section is still visible, and then swaps
     * back to the first arrow icon. The views changed are the last opened ones, while the data
     * flags are set on the item at the given position.
     */
    public void visibleListItem(int position) {
        if (installmentItemsLayout != null) {
            selectedValueForGetList = -1;
            itemPosition = position;
            if (installmentItemsLayout.getVisibility() == View.VISIBLE) {
                imgDropDown1.setVisibility(View.VISIBLE);
                installmentValues.get(itemPosition).setImgDropDown1Visibility(true);
                imgDropDown2.setVisibility(View.GONE);
                installmentValues.get(itemPosition).setImgDropDown2Visibility(false);
                installmentItemsLayout.setVisibility(View.GONE);
                installmentValues.get(itemPosition).setListViewVisibility(false);
            }
        }
    }

    /**
     * Opens one row's detail section. The list row's view must be on screen, since getChildAt only
     * holds visible rows and returns null for others. Every entry of the given detail list is
     * drawn, with no filter by position.
     */
    public void updateList(final int position, List<InsuranceInstallmentDataItem> insuranceInstallmentDataItems,
                           List<InsuranceInstallmentDetailsDataItem> insuranceInstallmentDetailsDataItems) {
        itemPosition = position;
        final View view;
        // ListView children are counted from the first visible row, so the adapter position is
        // shifted by getFirstVisiblePosition.
        view = installmentListView.getChildAt(
                itemPosition -
                        installmentListView.getFirstVisiblePosition());
        LinearLayout installmentItemLayout = (LinearLayout) view.findViewById(R.id.installmentItemLayout);
        // Clears boxes left from an earlier opening so repeated taps do not stack them.
        installmentItemLayout.removeAllViews();
        selectedValueForGetList = itemPosition;
        installmentItemsLayout = (LinearLayout)view.findViewById(R.id.installmentItemsLayout);
        installmentItemsLayout.setVisibility(View.VISIBLE);
        insuranceInstallmentDataItems.get(itemPosition).setListViewVisibility(true);
        imgDropDown1 = (ImageView) view.findViewById(R.id.imgDropDown1);
        imgDropDown1.setVisibility(View.GONE);
        insuranceInstallmentDataItems.get(itemPosition).setImgDropDown1Visibility(false);
        imgDropDown2 = (ImageView) view.findViewById(R.id.imgDropDown2);
        imgDropDown2.setVisibility(View.VISIBLE);
        insuranceInstallmentDataItems.get(itemPosition).setImgDropDown2Visibility(true);

        // Converts 100 dp to pixels with rounding: at density 2.0 it gives (int) 200.5 = 200.
        int width = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout[] childLayout = new LinearLayout[insuranceInstallmentDetailsDataItems.size()];
        // A zero margin in dp still gives 0 px here, since (int) 0.5 is 0; at density 2.0 the left
        // and right margins are 6 and 10 px.
        int bottom = (int) (0 * context.getResources().getDisplayMetrics().density + 0.5f);
        int left = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
        int right = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
        parentParam.setMargins(left, bottom, right, bottom);

        // Every text view shares this one params object; only the top and bottom margins of 2 dp
        // are non-zero.
        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int top2 = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        int bottom2 = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        int left2 = (int) (0 * context.getResources().getDisplayMetrics().density + 0.5f);
        int right2 = (int) (0 * context.getResources().getDisplayMetrics().density + 0.5f);
        childParam.setMargins(left2, top2, right2, bottom2);

        TextView[] textViewAmounts = new TextView[insuranceInstallmentDetailsDataItems.size()];
        TextView[] textViewDaysValues = new TextView[insuranceInstallmentDetailsDataItems.size()];
        TextView[] textViewDaysTitleValues = new TextView[insuranceInstallmentDetailsDataItems.size()];

        for (int i = 0; i < insuranceInstallmentDetailsDataItems.size(); i++) {
            childLayout[i] = new LinearLayout(context);
            // Every view made in one pass gets the same id, its index i.
            childLayout[i].setId(i);
            childLayout[i].setBackground(ContextCompat.
                    getDrawable(this.context, R.drawable.shape_edit_text_search));
            childLayout[i].setOrientation(LinearLayout.VERTICAL);
            childLayout[i].setLayoutParams(parentParam);

            textViewAmounts[i] = new TextView(context);
            textViewAmounts[i].setId(i);
            textViewAmounts[i].setText(AppUtils.formatAmount(insuranceInstallmentDetailsDataItems.get(i).getAmount()) + " " +this.getString(R.string.rial));
            textViewAmounts[i].setTypeface(tf);
            textViewAmounts[i].setTextSize(10);
            textViewAmounts[i].setTextColor(ContextCompat.
                    getColor(this.context, R.color.active_mode_color));
            textViewAmounts[i].setGravity(Gravity.CENTER);
            textViewAmounts[i].setLayoutParams(childParam);

            textViewDaysValues[i] = new TextView(context);
            textViewDaysValues[i].setId(i);
            textViewDaysValues[i].setText(insuranceInstallmentDetailsDataItems.get(i).getDays() + " روز");
            textViewDaysValues[i].setTypeface(tf);
            textViewDaysValues[i].setTextSize(11);
            textViewDaysValues[i].setTextColor(ContextCompat.
                    getColor(this.context, R.color.deactive_mode_color));
            textViewDaysValues[i].setGravity(Gravity.CENTER);
            textViewDaysValues[i].setLayoutParams(childParam);

            // The title line is added only when the title is not blank after trimming, and it goes
            // above the amount and day lines.
            if (insuranceInstallmentDetailsDataItems.get(i).getTitle().trim().length() > 0) {
                textViewDaysTitleValues[i] = new TextView(context);
                textViewDaysTitleValues[i].setId(i);
                textViewDaysTitleValues[i].setText(insuranceInstallmentDetailsDataItems.get(i).getTitle());
                textViewDaysTitleValues[i].setTypeface(tf);
                textViewDaysTitleValues[i].setTextSize(11);
                textViewDaysTitleValues[i].setTextColor(ContextCompat.
                        getColor(this.context, R.color.deactive_mode_color));
                textViewDaysTitleValues[i].setGravity(Gravity.CENTER);
                textViewDaysTitleValues[i].setLayoutParams(childParam);
                childLayout[i].addView(textViewDaysTitleValues[i]);
            }

            childLayout[i].addView(textViewAmounts[i]);
            childLayout[i].addView(textViewDaysValues[i]);
        }

        // Added in reverse order, so the last detail row goes into the layout first.
        for (int i = childLayout.length - 1; i >= 0; i--)
            installmentItemLayout.addView(childLayout[i]);
    }
}
