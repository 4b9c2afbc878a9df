/*
 * Parses a flat list of strings from the launching intent into inquiry, company, duration and
 * detail records, hands them to a list adapter, and builds the expandable detail strip of one list
 * row on demand. onCreate sets context and activity, initUI then finds the views, and only after
 * that are the extras read, because setInsuranceData ends by installing the adapter on the list
 * view that initUI found. updateList expands a row and keeps its detail layout and arrow views in
 * fields. visibleListItem collapses a row through those same kept views, so it does nothing until
 * updateList has run once. Both methods record the expanded or collapsed state on the inquiry
 * items as well as on the views.
 */
package com.lantatix.mobilemancard.ui.insurance.corona;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaMoreDetailsDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.messagescreen.Tooltip;
import com.lantatix.mobilemancard.model.InsuranceCoronaInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import common.AppUtils;

public class CoronaInsuranceActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;

    public Typeface tf;
    public Typeface tf_bold;

    public List<String> coronaBasicDataResult = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public String productId;

    public LinearLayout activityLayout;
    public ListView insuranceListView;

    public BaseAdapter insuranceCoronaAdapter;

    public List<InsuranceCoronaInquiriesDataItem> inquiriesValues = new ArrayList<>();
    public List<InsuranceCoronaMoreDetailsDataItem> inquiryMoreDetailValues = new ArrayList<>();
    public List<InsuranceCoronaMoreDetailsDataItem> moreDetailValues = new ArrayList<>();
    public List<InsuranceCoronaCompaniesDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> durationsValues = new ArrayList<>();

    public LinearLayout moreDetailsLayout;
    public View transparentLayout;

    public ImageView imgDropDown1, imgDropDown2;

    /**
     * Position last passed to updateList or visibleListItem; -1 until one of them runs.
     */
    public int itemPosition = -1;
    /**
     * Holds the expanded row's position after updateList and is reset to -1 by visibleListItem.
     */
    public int selectedValueForGetList = -1;

    public void getBundleExtra(Bundle bundle){
        coronaBasicDataResult = bundle.getStringArrayList("coronaBasicDataResult");
        result = bundle.getStringArrayList("result");
        productId = bundle.getString("productId");
        // Parsing and adapter setup happen right here, so insuranceListView must already be set by
        // initUI.
        setInsuranceData(result);
    }

    public void initUI() {
        // Regular and bold faces are loaded once here and reused for every row that updateList
        // builds.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        insuranceListView = findViewById(R.id.insuranceListView);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish runs after super, then the slide animation pair replaces the default exit
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_corona);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = this;

        new ActivityHelper(activity).initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle appData = getIntent().getExtras();
        if (appData != null) {
            getBundleExtra(appData);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The overlay is hidden again whenever the screen returns to the foreground.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void setInsuranceData(List<String> result){
        int limitCount = 10;

        int currentIndex;
        int currentCounter;
        int startIndex;
        int counter;
        int endIndex;

        List<String> valuesList = new ArrayList<>();
        List<String> valuesListForMoreDetails = new ArrayList<>();

        durationsValues.clear();
        inquiriesValues.clear();
        companiesValues.clear();

        // Index 3 holds the inquiry count; each inquiry has 10 fields followed by its own (id, title) detail pairs
        int inquiriesCount = Integer.parseInt(result.get(3));
        // Starts at the first inquiry field and grows by each inquiry's detail entries, so the
        // loop bound equals count times 10, plus 4, plus every detail entry consumed so far.
        int idCount = 4;

        // Example: count 1 whose tenth field is 2 means fields sit at 4..13 and detail pairs at
        // 14..17; the bound becomes 18, so the loop exits with currentIndex 18, the company count.
        for (currentIndex = 4; currentIndex < inquiriesCount * limitCount + idCount; currentIndex++) {
            if (valuesList.size() < limitCount) {
                valuesList.add(result.get(currentIndex));
                if (valuesList.size() == limitCount) {
                    InsuranceCoronaInquiriesDataItem dataItem = new InsuranceCoronaInquiriesDataItem(valuesList.get(0),
                            Boolean.parseBoolean(valuesList.get(1)), valuesList.get(2),
                            Integer.parseInt(valuesList.get(3)), Integer.parseInt(valuesList.get(4)),
                            Integer.parseInt(valuesList.get(5)), Integer.parseInt(valuesList.get(6)),
                            Integer.parseInt(valuesList.get(7)), valuesList.get(8), false, true, false);

                    inquiriesValues.add(dataItem);

                    // The tenth field gives the number of (id, title) detail pairs, so that many
                    // pairs times two strings follow this inquiry.
                    int moreDetailsLength = Integer.parseInt(valuesList.get(9)) * 2;
                    // Steps past the tenth field so the inner loop starts on the first detail
                    // string.
                    currentIndex++;
                    currentCounter = currentIndex;

                    for (counter = currentIndex; counter < currentIndex + moreDetailsLength; counter++) {
                        currentCounter += 1;
                        if (valuesListForMoreDetails.size() < 2) {
                            valuesListForMoreDetails.add(result.get(counter));
                            if (valuesListForMoreDetails.size() == 2) {
                                InsuranceCoronaMoreDetailsDataItem item = new InsuranceCoronaMoreDetailsDataItem(Integer.parseInt(valuesListForMoreDetails.get(0)),
                                        valuesListForMoreDetails.get(1), valuesList.get(0), "","");

                                inquiryMoreDetailValues.add(item);
                                valuesListForMoreDetails.clear();
                            }
                        }
                    }

                    // The outer loop's increment then moves currentIndex to currentCounter, the
                    // first string after this inquiry's details.
                    currentIndex = currentCounter - 1;
                    idCount += moreDetailsLength;
                    valuesList.clear();
                }
            }
        }

        // currentIndex now points at the company count; with zero inquiries the loop never runs
        // and it is still 4.
        int syncCount = currentIndex;
        startIndex = syncCount + 1;
        // Seven strings per company, e.g. count 2 at index 18 means companies occupy 19..32 and
        // endIndex is 33.
        endIndex = Integer.parseInt(result.get(syncCount)) * 7 + startIndex;

        for (currentIndex = startIndex; currentIndex < endIndex; currentIndex++) {
            if (valuesList.size() < 7) {
                valuesList.add(result.get(currentIndex));
                if (valuesList.size() == 7) {
                    InsuranceCoronaCompaniesDataItem item = new InsuranceCoronaCompaniesDataItem(Integer.parseInt(valuesList.get(0)),
                            valuesList.get(1), valuesList.get(2), valuesList.get(3),
                            Integer.parseInt(valuesList.get(4)), Boolean.parseBoolean(valuesList.get(5)),
                            Integer.parseInt(valuesList.get(6)));

                    companiesValues.add(item);
                    valuesList.clear();
                }
            }
        }

        // The loop leaves currentIndex equal to endIndex even when the count is zero, so it points
        // at the duration count.
        syncCount = currentIndex;
        currentCounter = (syncCount + 1);
        endIndex = Integer.parseInt(result.get(syncCount)) * 2 + currentCounter;

        for (currentIndex = currentCounter; currentIndex < endIndex; currentIndex++) {
            // Incremented once per pass, so currentCounter also ends at endIndex, the index of the
            // final detail count.
            currentCounter++;
            if (valuesList.size() < 2) {
                valuesList.add(result.get(currentIndex));
                if (valuesList.size() == 2) {
                    InsuranceThirdPartyBasicDataItem dataItem = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(valuesList.get(0)),
                            valuesList.get(1), "");

                    durationsValues.add(dataItem);
                    valuesList.clear();
                }
            }
        }

        counter = currentCounter;
        currentCounter = counter + 1;
        // Each record in this last section is three strings: an id, a title and one more value.
        endIndex = Integer.parseInt(result.get(counter)) * 3 + currentCounter;

        for (currentIndex = currentCounter; currentIndex < endIndex; currentIndex++) {
            if (valuesList.size() < 3) {
                valuesList.add(result.get(currentIndex));
                if (valuesList.size() == 3) {
                    InsuranceCoronaMoreDetailsDataItem dataItem = new InsuranceCoronaMoreDetailsDataItem(Integer.parseInt(valuesList.get(0)),
                            valuesList.get(1), "", valuesList.get(2), "");

                    moreDetailValues.add(dataItem);
                    valuesList.clear();
                }
            }
        }

        updateInsuranceList();
    }

    public void updateInsuranceList () {
        // Detaching first drops the old adapter before a new one is built over the refilled lists.
        insuranceListView.setAdapter(null);

        insuranceCoronaAdapter = new InsuranceCoronaInfoAdapter(activity, context,
                inquiriesValues, companiesValues, inquiryMoreDetailValues, moreDetailValues, productId);

        insuranceListView.setAdapter(insuranceCoronaAdapter);
    }

    public void updateList (final int itemPosition, List<InsuranceCoronaInquiriesDataItem> list, List<InsuranceCoronaMoreDetailsDataItem> selectedInquiryMoreDetailValues, List<InsuranceCoronaMoreDetailsDataItem> list2) {

        this.itemPosition = itemPosition;

        // Converts the adapter position to a child index among the visible rows, e.g. position 7
        // with first visible 5 gives child 2, so the row must be on screen.
        View item = insuranceListView.getChildAt(itemPosition - insuranceListView.getFirstVisiblePosition());
        HorizontalScrollView scrollView = item.findViewById(R.id.moreDetailsHorizontalScrollView);
        LinearLayout moreDetailsParent = item.findViewById(R.id.moreDetailLayout);
        // Old chips are removed so that repeated expansion of the same row does not stack
        // duplicates.
        moreDetailsParent.removeAllViews();

        selectedValueForGetList = itemPosition;

        moreDetailsLayout = item.findViewById(R.id.moreDetailsLayout);
        moreDetailsLayout.setVisibility(View.VISIBLE);
        // The data item keeps the same visible or gone state as the view, alongside the arrow
        // flags set below.
        list.get(itemPosition).setListViewVisibility(true);

        imgDropDown1 = item.findViewById(R.id.imgDropDown1);
        imgDropDown1.setVisibility(View.GONE);
        list.get(itemPosition).setImgDropDown1Visibility(false);

        imgDropDown2 = item.findViewById(R.id.imgDropDown2);
        imgDropDown2.setVisibility(View.VISIBLE);
        list.get(itemPosition).setImgDropDown2Visibility(true);

        // Pixel sizes below use dp times density plus 0.5, rounded down; at density 2.0 the 35 dp
        // row height gives 70 px.
        final float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams guideLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * scale + 0.5f));
        guideLayoutParameters.setMargins((int) (5 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (0 * scale + 0.5f));

        LinearLayout.LayoutParams descrParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descrParameters.setMargins((int) (3 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (10 * scale + 0.5f), (int) (0 * scale + 0.5f));

        LinearLayout.LayoutParams descrTParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descrTParameters.setMargins((int) (10 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (15 * scale + 0.5f), (int) (0 * scale + 0.5f));

        LinearLayout.LayoutParams imgBtnParameters = new LinearLayout.LayoutParams((int) (20 * scale + 0.5f), (int) (20 * scale + 0.5f));

        List<InsuranceCoronaMoreDetailsDataItem> dataItemList = new ArrayList<>();

        // Each selected detail is compared against the ids of the first three list2 entries, so
        // list2 needs at least three items; a match combines the detail's id, title and unique id
        // with that list2 entry's title and detail.
        for (int i = 0; i < selectedInquiryMoreDetailValues.size(); i++) {
            if (selectedInquiryMoreDetailValues.get(i).getId() == list2.get(0).getId()) {
                dataItemList.add(new InsuranceCoronaMoreDetailsDataItem(selectedInquiryMoreDetailValues.get(i).getId(),
                        selectedInquiryMoreDetailValues.get(i).getTitle(), selectedInquiryMoreDetailValues.get(i).getUniqueId(),
                        list2.get(0).getTitle(), list2.get(0).getDetail()));
            }

            if (selectedInquiryMoreDetailValues.get(i).getId() == list2.get(1).getId()) {
                dataItemList.add(new InsuranceCoronaMoreDetailsDataItem(selectedInquiryMoreDetailValues.get(i).getId(),
                        selectedInquiryMoreDetailValues.get(i).getTitle(), selectedInquiryMoreDetailValues.get(i).getUniqueId(),
                        list2.get(1).getTitle(), list2.get(1).getDetail()));
            }

            if (selectedInquiryMoreDetailValues.get(i).getId() == list2.get(2).getId()) {
                dataItemList.add(new InsuranceCoronaMoreDetailsDataItem(selectedInquiryMoreDetailValues.get(i).getId(),
                        selectedInquiryMoreDetailValues.get(i).getTitle(), selectedInquiryMoreDetailValues.get(i).getUniqueId(),
                        list2.get(2).getTitle(), list2.get(2).getDetail()));
            }
        }

        // The arrays have list2.size() slots, and counter fills them in order only for details
        // that belong to this row's inquiry.
        LinearLayout[] rowLayout = new LinearLayout[list2.size()];
        TextView[] descr = new TextView[list2.size()];
        Button[] imgBtn = new Button[list2.size()];
        TextView[] descrT = new TextView[list2.size()];

        int counter = 0;
        for (int a = 0; a < dataItemList.size(); a++) {
            // Only details tagged with the expanded inquiry's unique id become chips.
            if (dataItemList.get(a).getUniqueId().equals(list.get(this.itemPosition).getUniqueId())) {
                rowLayout[counter] = new LinearLayout(context);
                rowLayout[counter].setId(counter);
                rowLayout[counter].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                rowLayout[counter].setVerticalGravity(Gravity.CENTER);
                rowLayout[counter].setOrientation(LinearLayout.HORIZONTAL);
                rowLayout[counter].setLayoutParams(guideLayoutParameters);

                descr[counter] = new TextView(context);
                descr[counter].setId(counter);
                descr[counter].setText(dataItemList.get(a).getDetail());
                descr[counter].setTypeface(tf);
                descr[counter].setTextSize(11);
                descr[counter].setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
                descr[counter].setGravity(Gravity.CENTER);
                descr[counter].setLayoutParams(descrParameters);

                imgBtn[counter] = new Button(context);
                imgBtn[counter].setId(counter);
                imgBtn[counter].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));
                imgBtn[counter].setGravity(Gravity.CENTER_VERTICAL);
                imgBtn[counter].setLayoutParams(imgBtnParameters);

                descrT[counter] = new TextView(context);
                descrT[counter].setId(counter);
                descrT[counter].setText(dataItemList.get(a).getTitle());
                descrT[counter].setTypeface(tf_bold);
                descrT[counter].setTextSize(10);
                descrT[counter].setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
                descrT[counter].setGravity(Gravity.CENTER);
                descrT[counter].setLayoutParams(descrTParameters);

                // Copies into finals so the click listener reads the matched item at index a,
                // which indexes dataItemList rather than the chip arrays.
                final List<InsuranceCoronaMoreDetailsDataItem> matchedValues = dataItemList;
                final int position = a;
                final Button btnDetail = imgBtn[counter];

                imgBtn[counter].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tooltip.showHelpMessageUsingTooltip(context, btnDetail, matchedValues.get(position).getDescription(), Gravity.TOP);
                    }
                });

                // Each chip reads left to right as bold title, guide button, then detail text.
                rowLayout[counter].addView(descrT[counter]);
                rowLayout[counter].addView(imgBtn[counter]);
                rowLayout[counter].addView(descr[counter]);
                counter = counter + 1;
            }
        }

        int i;
        // Rows are added from the last match back to the first, so the first matched row ends up
        // last in the strip.
        for (i = counter - 1; i >= 0; i--) {
            moreDetailsParent.addView(rowLayout[i]);
        }

        // The loop leaves i at -1, so this targets rowLayout[0]; with no matches that slot is null
        // and the resulting exception is caught inside focusOnView.
        focusOnView(scrollView, rowLayout[i + 1]);
    }

    public void visibleListItem(final int itemPosition) {
        // moreDetailsLayout and both arrow views are set only by updateList, so collapsing needs a
        // prior expansion.
        if (moreDetailsLayout != null) {
            selectedValueForGetList = -1;
            this.itemPosition = itemPosition;

            if (insuranceListView.getVisibility() == View.VISIBLE) {
                moreDetailsLayout.setVisibility(View.GONE);
                // Collapses the views kept from the last expansion while updating the item at the
                // given position.
                inquiriesValues.get(this.itemPosition).setListViewVisibility(false);

                imgDropDown1.setVisibility(View.VISIBLE);
                inquiriesValues.get(this.itemPosition).setImgDropDown1Visibility(true);

                imgDropDown2.setVisibility(View.GONE);
                inquiriesValues.get(this.itemPosition).setImgDropDown2Visibility(false);
            }
        }
    }

    /**
     * Posting defers the measurement until after the pending layout pass, so getLeft and getRight
     * reflect the newly added chips instead of zero.
     */
    private final void focusOnView(final HorizontalScrollView scrollView, final View view){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int left = view.getLeft();
                    int right = view.getRight();
                    int sWidth = scrollView.getWidth();

                    // Centres the view: left 300, right 500 and width 400 give scroll x 200, so
                    // the viewport spans 200..600 around the view's centre 400.
                    scrollView.smoothScrollTo((left + right - sWidth) / 2 ,0);
                }
                catch(Exception e) {e.printStackTrace();}
            }
        });
    }
}
