/*
 * Shows insurance inquiry results as an expandable list. onCreate sets context and activity, then
 * calls initUI, then readBundleData, which takes the flat "result" string list from the intent.
 * parseResultData splits that list into groups with their options, company info records, summary
 * pairs and detail triples, and refreshAdapter builds an InsuranceCoronaAdapter over them.
 * updateList fills one row with option views matched to its group and scrolls them to centre;
 * visibleListItem collapses the row again. expandedIndex and selectedValueForGetList track the
 * open row, or hold -1.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import adapters.InsuranceCoronaAdapter;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.List;

import t4.BackButtonHandler;

import com.lantatix.mobilemancard.messagescreen.Tooltip;
import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.InsuranceCoronaInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaMoreDetailsDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;

public class InsuranceCoronaActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public Typeface regularTypeface;
    public Typeface boldTypeface;

    public LinearLayout headerLayout;
    public View transparentLayout;
    public ListView listView;
    public LinearLayout expandedLayout;

    /**
     * mainItems holds one entry per group. subItems holds every group's (id, title) option pairs,
     * each tagged with its group's first field. detailItems holds the (id, title, detail) triples
     * that updateList joins to options by id.
     */
    public List<InsuranceCoronaInquiriesDataItem> mainItems = new ArrayList<>();
    public List<InsuranceCoronaMoreDetailsDataItem> subItems = new ArrayList<>();
    public List<InsuranceCoronaMoreDetailsDataItem> detailItems = new ArrayList<>();
    public List<InsuranceCoronaCompaniesDataItem> infoItems = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> summaryItems = new ArrayList<>();

    public List<String> coronaBasicDataResult = new ArrayList<>();
    public List<String> resultList = new ArrayList<>();

    public BaseAdapter adapter;

    /**
     * Both are -1 until a row is opened. updateList sets both to the row position. visibleListItem
     * puts selectedValueForGetList back to -1 and stores the collapsed position in expandedIndex.
     */
    public int expandedIndex = -1;
    public int selectedValueForGetList = -1;

    public void initUI() {
        regularTypeface = AppUtils.getTypeface(Typeface.NORMAL, context);
        boldTypeface = AppUtils.getTypeface(Typeface.BOLD, context);
        listView = findViewById(R.id.listView);
        headerLayout = findViewById(R.id.header_layout);
        // AppUtils.getLayoutParams uses activity, so onCreate assigns activity before calling
        // initUI.
        headerLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public final void scrollToCenter(final HorizontalScrollView scrollView, final View target) {
        // Posting runs the measurement after the current call returns, which gives layout a chance
        // to place the rows updateList just added. Any failure inside, such as a null target, is
        // logged by the catch.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    int itemLeft = target.getLeft();
                    int itemRight = target.getRight();

                    int scrollViewWidth = scrollView.getWidth();

                    // Aligns the target's centre with the viewport's centre. With left 400, right
                    // 600 and width 300, the scroll is (400 + 600 - 300) / 2 = 350, which shows
                    // 350 to 650 around the centre at 500.
                    scrollView.smoothScrollTo((itemLeft + itemRight - scrollViewWidth) / 2, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void readBundleData(Bundle bundle) {

        coronaBasicDataResult = bundle.getStringArrayList("coronaBasicDataResult");
        // The "result" list must be present, because parseResultData indexes into it without
        // checking for null.
        resultList = bundle.getStringArrayList("result");

        parseResultData(resultList);

    }

    /**
     * Walks the flat list with a moving cursor. Index 3 holds the group count, and each later
     * section starts with its own count followed by that many fixed-size records. Every count must
     * match the data, or the following sections are read from the wrong positions. Entries 0 to 2
     * are not read here.
     */
    public void parseResultData(List<String> result) {

        List<String> tmp = new ArrayList<>();
        List<String> list = new ArrayList<>();
        summaryItems.clear();
        mainItems.clear();
        infoItems.clear();

        int ptr = 0;

        // Groups have ten fields each and start at index 4, which is dataPathCount 3 plus ptr 1.
        int itemsCount = Integer.parseInt(result.get(3));
        int dataPathCount = 3;
        ptr++;

        // Corona items; the loop end grows by the sub items that follow each group
        int index = dataPathCount + ptr;
        // The bound is re-evaluated on every pass, and dataPathCount grows by each group's option
        // fields while the inner loop moves index past them. For one group with two options, the
        // group is read from 4 to 13 and the options from 14 to 17, leaving index at 17. The bound
        // becomes 7 + 1 + 10 = 18, so the loop ends with index 18 on the info count.
        for (; index < dataPathCount + ptr + (itemsCount * 10); index++) {
            if (tmp.size() < 10) {
                tmp.add(result.get(index));
                if (tmp.size() == 10) {
                    // The fields are a string, a boolean, a string, five integers and a string.
                    // Field 9 is not passed to the constructor; it is the number of (id, title)
                    // option pairs that follow this group.
                    InsuranceCoronaInquiriesDataItem coronaGroup = new InsuranceCoronaInquiriesDataItem(tmp.get(0), Boolean.parseBoolean(tmp.get(1)), tmp.get(2), Integer.parseInt(tmp.get(3)), Integer.parseInt(tmp.get(4)), Integer.parseInt(tmp.get(5)), Integer.parseInt(tmp.get(6)), Integer.parseInt(tmp.get(7)), tmp.get(8), false);
                    mainItems.add(coronaGroup);
                    int innerDataPathCount = Integer.parseInt(tmp.get(9));
                    int ptr2 = index + 1;

                    for (int j = ptr2; j < ptr2 + (innerDataPathCount * 2); j++) {
                        index++;
                        if (list.size() < 2) {
                            list.add(result.get(j));
                            if (list.size() == 2) {
                                // Each option also carries the group's first field, which links it
                                // back to its group for updateList.
                                InsuranceCoronaMoreDetailsDataItem coronaOption = new InsuranceCoronaMoreDetailsDataItem(Integer.parseInt(list.get(0)), list.get(1), tmp.get(0), "", "");
                                subItems.add(coronaOption);
                                list.clear();
                            }
                        }
                    }
                    dataPathCount += innerDataPathCount * 2;
                    tmp.clear();
                }
            }
        }

        // Corona info
        dataPathCount = index;
        // dataPathCount is reused as the cursor. It starts on the info count and gains one per
        // info field read, so it ends on the last info field and the pre-increment below lands on
        // the summary count. With two infos and the count at 18, the fields run from 19 to 32 and
        // the summary count sits at 33.
        int infoCount = Integer.parseInt(result.get(dataPathCount));
        int ptr3 = dataPathCount + 1;
        for (int i = ptr3; i < ptr3 + (infoCount * 7); i++) {
            dataPathCount++;
            if (tmp.size() < 7) {
                tmp.add(result.get(i));
                if (tmp.size() == 7) {
                    // Info records have seven fields: an integer, three strings, an integer, a
                    // boolean and an integer.
                    InsuranceCoronaCompaniesDataItem coronaInfo = new InsuranceCoronaCompaniesDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), tmp.get(2), tmp.get(3), Integer.parseInt(tmp.get(4)), Boolean.parseBoolean(tmp.get(5)), Integer.parseInt(tmp.get(6)));
                    infoItems.add(coronaInfo);
                    tmp.clear();
                }
            }
        }

        // Corona summary
        int summaryCount = Integer.parseInt(result.get(++dataPathCount));
        int ptr4 = dataPathCount + 1;
        for (int i = ptr4; i < ptr4 + (summaryCount * 2); i++) {
            dataPathCount++;
            if (tmp.size() < 2) {
                tmp.add(result.get(i));
                if (tmp.size() == 2) {
                    InsuranceThirdPartyBasicDataItem coronaSummary = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), "");
                    summaryItems.add(coronaSummary);
                    tmp.clear();
                }
            }
        }

        // Detail items
        int detailCount = Integer.parseInt(result.get(++dataPathCount));
        int ptr5 = dataPathCount + 1;
        for (int i = ptr5; i < ptr5 + (detailCount * 3); i++) {
            if (tmp.size() < 3) {
                tmp.add(result.get(i));
                if (tmp.size() == 3) {
                    InsuranceCoronaMoreDetailsDataItem coronaOption = new InsuranceCoronaMoreDetailsDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), "", tmp.get(2), "");
                    detailItems.add(coronaOption);
                    tmp.clear();
                }
            }
        }

        // The adapter is rebuilt after each parse so it is built over the lists just filled.
        refreshAdapter();
    }

    public void refreshAdapter() {

        listView.setAdapter(null);
        adapter = new InsuranceCoronaAdapter(activity, context, mainItems, infoItems,
                subItems, detailItems);
        listView.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_corona);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both must be set before initUI, which loads typefaces and layout params through them.
        context = InsuranceCoronaActivity.this;
        activity = InsuranceCoronaActivity.this;

        new BackButtonHandler(InsuranceCoronaActivity.this).clickBackButton();

        Toolbar toolbar = findViewById(R.id.toolbar_upper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        Bundle bundle = getIntent().getExtras();

        // Without extras, nothing is parsed and the list gets no adapter.
        if (bundle != null) {
            readBundleData(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is hidden every time the screen returns to the foreground.
        transparentLayout.setVisibility(View.GONE);

        TextView backButton = findViewById(R.id.back_button);
        backButton.setTypeface(boldTypeface);

    }

    public void updateList(int parentPosition, List<InsuranceCoronaInquiriesDataItem> groupList, List<InsuranceCoronaMoreDetailsDataItem> subGroupList, List<InsuranceCoronaMoreDetailsDataItem> detailsList) {

        // getChildAt counts only rows on screen, so the position is offset by the first visible
        // position. parentPosition must refer to a row that is currently visible for its view to
        // be found.
        expandedIndex = parentPosition;
        View view = listView.getChildAt(expandedIndex - listView.getFirstVisiblePosition());

        HorizontalScrollView scrollView = view.findViewById(R.id.horizontalScrollView);
        expandedLayout = view.findViewById(R.id.expandedLayout);
        LinearLayout coronaItemLayout = view.findViewById(R.id.coronaSubItemLayout);
        // Clearing the container stops repeated expansions from stacking old option rows.
        coronaItemLayout.removeAllViews();

        selectedValueForGetList = parentPosition;
        expandedLayout.setVisibility(View.VISIBLE);
        groupList.get(parentPosition).setListViewVisibility(true);

        // Sizes below are dp converted to pixels with +0.5 rounding. At density 2.0, 35 dp gives
        // 70 px and 5 dp gives 10 px. At 2.75, 35 dp gives 96.75, truncated to 96.
        float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (35 * scale + 0.5f));
        int marginValue = (int) (5 * scale + 0.5f);
        int topMarginValue = (int) (0 * scale + 0.5f);
        layoutParamsLinear.setMargins(marginValue, topMarginValue, marginValue, topMarginValue);

        LinearLayout.LayoutParams layoutParamsDetail = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeftCorona = (int) (3 * scale + 0.5f);
        int marginRightValue = (int) (10 * scale + 0.5f);
        layoutParamsDetail.setMargins(marginLeftCorona, topMarginValue, marginRightValue, topMarginValue);


        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeftValue = (int) (15 * scale + 0.5f);
        layoutParamsTitle.setMargins(marginRightValue, topMarginValue, marginLeftValue, topMarginValue);

        int buttonSize = (int) (20 * scale + 0.5f);
        LinearLayout.LayoutParams layoutParamsForButton = new LinearLayout.LayoutParams(buttonSize, buttonSize);

        final List<InsuranceCoronaMoreDetailsDataItem> coronaOptionList = new ArrayList<>();

        // Each option is compared by id with the first three detail entries, so detailsList needs
        // at least three entries. An option that matches one gains that entry's title and detail
        // values; an option that matches none is dropped.
        for (int i = 0; i < subGroupList.size(); i++) {
            if (subGroupList.get(i).getId() == detailsList.get(0).getId()) {
                coronaOptionList.add(new InsuranceCoronaMoreDetailsDataItem(subGroupList.get(i).getId(), subGroupList.get(i).getTitle(),
                        subGroupList.get(i).getUniqueId(), detailsList.get(0).getTitle(), detailsList.get(0).getDetail()));
            }
            if (subGroupList.get(i).getId() == detailsList.get(1).getId()) {
                coronaOptionList.add(new InsuranceCoronaMoreDetailsDataItem(subGroupList.get(i).getId(), subGroupList.get(i).getTitle(),
                        subGroupList.get(i).getUniqueId(), detailsList.get(1).getTitle(), detailsList.get(1).getDetail()));
            }
            if (subGroupList.get(i).getId() == detailsList.get(2).getId()) {
                coronaOptionList.add(new InsuranceCoronaMoreDetailsDataItem(subGroupList.get(i).getId(), subGroupList.get(i).getTitle(),
                        subGroupList.get(i).getUniqueId(), detailsList.get(2).getTitle(), detailsList.get(2).getDetail()));
            }
        }

        // The arrays are sized by detailsList. More matching options than that overflow the
        // arrays, and fewer leave null slots, which are not added.
        final LinearLayout linearLayouts[] = new LinearLayout[detailsList.size()];
        final TextView detailTextViews[] = new TextView[detailsList.size()];
        final Button buttonQuestions[] = new Button[detailsList.size()];
        final TextView titleTextViews[] = new TextView[detailsList.size()];

        int j = 0;
        for (int i = 0; i < coronaOptionList.size(); i++) {
            // Only options whose getUniqueId equals the expanded group's become rows. j counts the
            // rows built and indexes the arrays.
            if (coronaOptionList.get(i).getUniqueId().equals(groupList.get(expandedIndex).getUniqueId())) {
                linearLayouts[j] = new LinearLayout(context);
                // Ids restart at 0 on every expansion, and the row, button and both text views
                // share the same id j.
                linearLayouts[j].setId(j);
                linearLayouts[j].setBackground(ContextCompat.getDrawable(context, R.drawable.rectangl_new_version_corona_layout_left));
                linearLayouts[j].setVerticalGravity(Gravity.CENTER);
                linearLayouts[j].setOrientation(LinearLayout.HORIZONTAL);
                linearLayouts[j].setLayoutParams(layoutParamsLinear);

                detailTextViews[j] = new TextView(context);
                detailTextViews[j].setId(j);
                detailTextViews[j].setText(coronaOptionList.get(i).getDetail());
                detailTextViews[j].setTypeface(regularTypeface);
                detailTextViews[j].setTextSize(11);
                detailTextViews[j].setTextColor(ContextCompat.getColor(context, R.color.black));
                detailTextViews[j].setGravity(Gravity.CENTER);
                detailTextViews[j].setLayoutParams(layoutParamsDetail);

                buttonQuestions[j] = new Button(context);
                buttonQuestions[j].setId(j);
                buttonQuestions[j].setBackground(ContextCompat.getDrawable(context, R.drawable.button_question_icone_corona));
                buttonQuestions[j].setGravity(Gravity.CENTER_VERTICAL);
                buttonQuestions[j].setLayoutParams(layoutParamsForButton);

                titleTextViews[j] = new TextView(context);
                titleTextViews[j].setId(j);
                titleTextViews[j].setText(coronaOptionList.get(i).getTitle());
                titleTextViews[j].setTypeface(boldTypeface);
                titleTextViews[j].setTextSize(10);
                titleTextViews[j].setTextColor(ContextCompat.getColor(context, R.color.black));
                titleTextViews[j].setGravity(Gravity.CENTER);
                titleTextViews[j].setLayoutParams(layoutParamsTitle);

                // The anonymous listener can capture only final locals, and these copies fix the
                // row's own indices for when it fires later.
                final int finalJ = j;
                final int finalI = i;
                buttonQuestions[j].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tooltip reads the option's description from coronaOptionList, which
                        // the listener keeps reachable after updateList returns.
                        Tooltip.showHelpMessageUsingTooltip(context, buttonQuestions[finalJ], coronaOptionList.get(finalI).getDescription(), Gravity.TOP);
                    }
                });

                // Each row holds, from start to end, the title, the question button and the detail
                // text.
                linearLayouts[j].addView(titleTextViews[j]);
                linearLayouts[j].addView(buttonQuestions[j]);
                linearLayouts[j].addView(detailTextViews[j]);

                j++;
            }
        }

        int i;
        // Rows are added last-built first, so the first matching option ends up as the last child.
        for (i = j - 1; i >= 0; i--) {
            coronaItemLayout.addView(linearLayouts[i]);
        }

        // After the loop i is -1, so this centres linearLayouts[0], the first matching option.
        // With no matches that slot is null, and the catch in the posted runnable absorbs the
        // failure.
        scrollToCenter(scrollView, linearLayouts[i + 1]);
    }

    public void visibleListItem(int position) {
        // Does nothing until updateList has set expandedLayout at least once.
        if (expandedLayout != null) {

            selectedValueForGetList = -1;
            expandedIndex = position;
            // Collapsing happens only while the list view is visible. It hides the most recently
            // expanded layout and clears the visibility flag of the group at position.
            if (listView.getVisibility() == View.VISIBLE) {
                expandedLayout.setVisibility(View.GONE);
                mainItems.get(expandedIndex).setListViewVisibility(false);
            }
        }
    }
}
