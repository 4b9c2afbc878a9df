/*
 * Shows a list of inquiry results for an equipment insurance product and lets a row expand to show
 * its coverage details as horizontal chips. onCreate reads a flat string list from the intent, and
 * displayInsuranceList cuts it into inquiry, company and duration records. Inquiries and companies
 * then go to an InsuranceElectronicEquipmentInfoAdapter. updateList expands one visible row,
 * building one chip per line of its coverage text and scrolling to one chip; visibleListItem
 * collapses the row last expanded. The expanded row's views are kept in fields and its state is
 * written into the list items, so visibleListItem does nothing until updateList has run.
 */
package com.lantatix.mobilemancard.ui.insurance.electronic_equipment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceElectronicEquipmentInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.model.InsuranceElectronicEquipmentInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class ElectronicEquipmentInsuranceActivity extends AppCompatActivity {

    public List<String> result = new ArrayList<>();
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;
    public String productId;
    /**
     * moreDetailsLayout holds the details panel of the row last expanded by updateList and stays
     * null until then.
     */
    public LinearLayout moreDetailsLayout,activityLayout;
    /**
     * Drop-down icons of the row last expanded by updateList; visibleListItem reuses them to
     * collapse that row.
     */
    public ImageView imgDropDown1,imgDropDown2;
    public RealtimeBlurView transparentLayout;

    /**
     * selectedValueForGetList is the expanded row index, reset to -1 on collapse; itemPosition is
     * the row last passed to updateList or visibleListItem, or -1 before any call.
     */
    public int selectedValueForGetList = -1,  itemPosition = -1;

    /**
     * The three lists are cleared and refilled on each displayInsuranceList call, so repeated
     * calls do not append duplicates.
     */
    public List<InsuranceElectronicEquipmentInquiriesDataItem> inquiriesValues = new ArrayList<>();
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> durationsValues = new ArrayList<>();

    public ListView insuranceListView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_equipment_insurance);


        // Portrait is locked only below API 26; newer versions keep whatever orientation applies.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // initUI runs first because displayInsuranceList, reached through getBundleExtras, needs
        // insuranceListView.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtras(bundle);
        }

    }

    public void initUI() {

        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        insuranceListView = findViewById(R.id.insuranceListView);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 100,0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume() {

        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView toolBarTitle = findViewById(R.id.txtToolbarText);
        toolBarTitle.setTypeface(tf_bold);
    }

    public void getBundleExtras(Bundle bundle) {

        result = bundle.getStringArrayList("result");
        productId = bundle.getString("productId");

        displayInsuranceList();
    }

    /**
     * Reads "result" as sections, each a count followed by fixed-size records. Index 4 is the
     * inquiry count N, with 12 strings per inquiry from index 5; then a company count M with 12
     * strings per company; then a duration count with 2 strings per duration. Example with N=1,
     * M=2: inquiries span 5 to 16, the company count is at 17, companies span 18 to 41, the
     * duration count is at 42 and durations start at 43. Indexes 0 to 3 are not read here.
     */
    public void displayInsuranceList(){


        List<String> tempArray = new ArrayList<>();
        int pos=0;

        inquiriesValues.clear();
        companiesValues.clear();
        durationsValues.clear();

        /* ----------- Adding Inquiries Data ---------- */
        int inquiriesSize = Integer.parseInt(result.get(4));
        int i;
        // Fields 1, 4, 5, 6, 8 and 9 are parsed as int and field 2 as boolean; a non-numeric value
        // throws NumberFormatException, which nothing here catches.
        for(i=5; i<(5+(inquiriesSize*12)); i++){

            // tempArray gathers one record and is cleared once full; because each section length
            // is a multiple of the record size, it starts each section empty.
            if(tempArray.size()<12){
                tempArray.add(result.get(i));
                if(tempArray.size()==12){
                    InsuranceElectronicEquipmentInquiriesDataItem InsuranceElectronicEquipmentInquiriesDataItem =
                            new InsuranceElectronicEquipmentInquiriesDataItem(tempArray.get(0), Integer.parseInt(tempArray.get(1)),
                                    Boolean.parseBoolean(tempArray.get(2)),
                                    tempArray.get(3), Integer.parseInt(tempArray.get(4)), Integer.parseInt(tempArray.get(5)),
                                    Integer.parseInt(tempArray.get(6)), tempArray.get(7), Integer.parseInt(tempArray.get(8)),
                                    Integer.parseInt(tempArray.get(9)),tempArray.get(10),tempArray.get(11),
                                    false,true,false,
                                    false);
                    inquiriesValues.add(InsuranceElectronicEquipmentInquiriesDataItem);
                    tempArray.clear();
                }
            }
        }

        /* ----------- Adding Companies Data ---------- */
        pos = i;
        // After the inquiry loop, i points just past the last inquiry field, which is where the
        // company count sits; with N=0 that is index 5.
        int companiesArraySize = Integer.parseInt(result.get(pos));
        pos++;
        int companiesStart = pos;
        for(i=companiesStart; i<(companiesStart+(companiesArraySize*12));i++){

            // pos moves forward once per company field, so after the loop it rests on the
            // durations count.
            pos++;
            if(tempArray.size()<12){
                tempArray.add(result.get(i));
                // Fields 0, 4 and 6 are parsed as int and field 5 as boolean; null goes in as the
                // seventh constructor argument.
                if(tempArray.size()==12){

                    InsuranceThirdPartyCompaniesDataItem insuranceThirdPartyCompaniesDataItem =
                            new InsuranceThirdPartyCompaniesDataItem(Integer.parseInt(tempArray.get(0)),tempArray.get(1),
                                    tempArray.get(2),tempArray.get(3),Integer.parseInt(tempArray.get(4)),
                                    Boolean.parseBoolean(tempArray.get(5)),null,Integer.parseInt(tempArray.get(6)),
                                    tempArray.get(7), tempArray.get(8) ,tempArray.get(9) ,tempArray.get(10) ,
                                    tempArray.get(11));
                    companiesValues.add(insuranceThirdPartyCompaniesDataItem);
                    tempArray.clear();
                }
            }
        }

        /* ----------- Adding Durations Data ---------- */
        int durationsArraySize = Integer.parseInt(result.get(pos));
        pos++;
        // Each duration is a pair: an int followed by a string.
        for(i=pos; i<(pos+(durationsArraySize*2));i++){

            if(tempArray.size()<2){
                tempArray.add(result.get(i));

                if(tempArray.size()==2){
                    InsuranceBasicInsurerDataItem basicInsurerDataItem =
                            new InsuranceBasicInsurerDataItem(Integer.parseInt(tempArray.get(0)), tempArray.get(1));
                    durationsValues.add(basicInsurerDataItem);
                    tempArray.clear();
                }
            }
        }

        updateInquiriesList();
    }

    public void updateInquiriesList(){

        // A new adapter is built on each call from the current inquiry and company lists and
        // productId.
        InsuranceElectronicEquipmentInfoAdapter adapter = new

                InsuranceElectronicEquipmentInfoAdapter(activity,context,inquiriesValues,companiesValues,productId);
        insuranceListView.setAdapter(adapter);
    }

    public void visibleListItem(int item){
        // Does nothing until updateList has expanded a row; it then resets the selection and
        // records the collapsed state both on the views and on the data item.
        if(moreDetailsLayout!=null) {
            selectedValueForGetList = -1;
            itemPosition = item;
            // This checks the list view's visibility, not the details panel's.
            if (insuranceListView.getVisibility() == View.VISIBLE) {
                moreDetailsLayout.setVisibility(View.GONE);
                inquiriesValues.get(itemPosition).setListViewVisibility(false);

                imgDropDown1.setVisibility(View.VISIBLE);
                inquiriesValues.get(itemPosition).setImgDropDown1Visibility(true);
                imgDropDown2.setVisibility(View.GONE);
                inquiriesValues.get(itemPosition).setImgDropDown2Visibility(false);
            }
        }
    }

    public void updateList(int number, List<InsuranceElectronicEquipmentInquiriesDataItem> cardArray){

        itemPosition = number;
        // getChildAt counts only visible children, so row number must be on screen. For example,
        // row 7 with first visible position 5 gives child 2; an off-screen row gives null, and the
        // next line throws.
        View v= insuranceListView.getChildAt(itemPosition - insuranceListView.getFirstVisiblePosition());
        HorizontalScrollView detailsHorizontalScrollView = v.findViewById(R.id.moreDetailsHorizontalScrollView);
        LinearLayout detailParentLinearLayout = v.findViewById(R.id.moreDetailLayout);
        // Clearing first stops chips from an earlier expansion of the same row from piling up.
        detailParentLinearLayout.removeAllViews();
        selectedValueForGetList = number;
        moreDetailsLayout =  v.findViewById(R.id.moreDetailsLayout);
        moreDetailsLayout.setVisibility(View.VISIBLE);
        cardArray.get(number).setListViewVisibility(true);
        imgDropDown1 =  v.findViewById(R.id.imgDropDown1);
        imgDropDown1.setVisibility(View.GONE);
        cardArray.get(number).setImgDropDown1Visibility(false);
        imgDropDown2 =  v.findViewById(R.id.imgDropDown2);
        imgDropDown2.setVisibility(View.VISIBLE);
        cardArray.get(number).setImgDropDown2Visibility(true);

        // Converts dp to pixels as dp * density + 0.5, truncated; at density 1.5, 15dp becomes
        // 23px and 10dp becomes 15px.
        float dp_scale = context.getResources().getDisplayMetrics().density;

        LinearLayout[] layout;
        TextView[] textView;
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins((int) (15 * dp_scale + 0.5f), (int) (0 * dp_scale + 0.5f),
                (int) (10 * dp_scale + 0.5f), (int) (0 * dp_scale + 0.5f));
        LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String []stringArray;
        String coverageDetailsString = inquiriesValues.get(number).getCoverageDetails();
        // Only text containing a line break gets chips; single-line text leaves the cleared
        // container empty and skips the scroll.
        if(coverageDetailsString.contains("\n")) {
            stringArray = new String[coverageDetailsString.split("\n").length];
            stringArray = coverageDetailsString.split("\n");
            layout = new LinearLayout[stringArray.length];
            textView = new TextView[stringArray.length];
            // From here number is reused as the loop counter, so it no longer holds the row index.
            for (number = 0; number < stringArray.length; number++) {

                layout[number] = new LinearLayout(context);
                layout[number].setId(number);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_edit_text);
                layout[number].setBackground(drawable);
                layout[number].setVerticalGravity(Gravity.CENTER);
                layout[number].setOrientation(LinearLayout.HORIZONTAL);
                layout[number].setLayoutParams(layoutParam);
                textView[number] = new TextView(context);
                textView[number].setId(number);
                textView[number].setText(stringArray[number]);
                textView[number].setTypeface(tf);
                textView[number].setTextSize(11f);
                textView[number].setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
                textView[number].setPadding((int) (15 * dp_scale + 0.5f), (int) (5 * dp_scale + 0.5f), (int) (15 * dp_scale + 0.5f), (int) (5 * dp_scale + 0.5f));
                textView[number].setGravity(Gravity.CENTER);
                textView[number].setLayoutParams(textLayoutParam);

                layout[number].addView(textView[number]);

            }
            // Chips are added in reverse, last line first, and the loop leaves number at -1, so
            // the focus call gets layout[0], the chip added last. With 3 lines the order added is
            // 2, 1, 0.
            for (number = number - 1; number >= 0; number--) {
                detailParentLinearLayout.addView(layout[number]);
            }

            //focus
            focusOnView(detailsHorizontalScrollView, layout[number+1]);
        }

    }

    private final void focusOnView(final HorizontalScrollView detailsHorizontalScrollView, final View layout1) {

        // Posted to the current thread's queue so it runs after pending layout, when the chip's
        // left and right edges are known. Scrolling to (left + right - width) / 2 centres the
        // chip: left 300, right 500 and width 400 give 200, a viewport of 200 to 600 centred on
        // 400.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int vLeft = layout1.getLeft();
                    int vRight = layout1.getRight();
                    int sWidth = detailsHorizontalScrollView.getWidth();
                    detailsHorizontalScrollView.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
