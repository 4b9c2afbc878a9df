/*
 * Displays health insurance inquiry results that arrive in the launching intent as one flat list
 * of strings. onCreate sets up the toolbar and views. getBundleExtra then reads the list, and
 * setHealthInsuranceData walks it by position, building inquiry, inquiry-detail, personal-detail,
 * company, detail-title and duration items in the activity's lists. updateInsuranceList hands
 * those lists to InsuranceHealthInfoAdapter for the ListView. updateList and visibleListItem
 * expand and collapse a row's horizontal strip of detail chips; they record the state on the
 * inquiry items, in itemPosition and selectedValueForGetList, and in fields holding the last
 * expanded row's views, which visibleListItem reuses.
 */
package com.lantatix.mobilemancard.ui.insurance.health;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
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
import com.lantatix.mobilemancard.datatypes.InsuranceHealthCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceHealthInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceHealthMoreDetailsDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceHealthPersonalDetailsDataItem;
import com.lantatix.mobilemancard.messagescreen.Tooltip;
import com.lantatix.mobilemancard.model.InsuranceHealthInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import common.AppUtils;

/**
 * Shows the health insurance inquiry results passed in through the intent.
 */

public class HealthInsuranceActivity extends AppCompatActivity
{
    /**
     * Filled from serialized lists in the intent's nested "BUNDLE" extra; the lists below them are
     * built by setHealthInsuranceData.
     */
    public List<InsuranceBasicInsurerDataItem> membersValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> genderValues = new ArrayList<>();
    public List<InsuranceHealthInquiriesDataItem> inquiriesValues = new ArrayList<>();
    /**
     * inquiryMoreDetailValues holds per-inquiry id/title details tagged with the inquiry's first
     * field, while moreDetailValues holds untagged id/title/description entries that updateList
     * joins to them by id.
     */
    public List<InsuranceHealthMoreDetailsDataItem> inquiryMoreDetailValues = new ArrayList<>();
    public List<InsuranceHealthMoreDetailsDataItem> moreDetailValues = new ArrayList<>();
    public List<InsuranceHealthPersonalDetailsDataItem> personalDetailValues = new ArrayList<>();
    public List<InsuranceHealthCompaniesDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceHealthMoreDetailsDataItem> durationsValues = new ArrayList<>();
    /**
     * Flat string list from the intent, decoded position by position in setHealthInsuranceData.
     */
    public List<String> result = new ArrayList<>();
    public ListView insuranceListView;
    public Context context;
    public Activity activity;
    /**
     * moreDetailsLayout and the two drop-down images point at the row last expanded by updateList
     * and stay null until then; the other views and typefaces are set in initUI.
     */
    public View transparentLayout;
    public LinearLayout moreDetailsLayout, activityLayout;
    public ImageView imgDropDown1, imgDropDown2;
    public Typeface tf, tf_bold;
    public String productId = null;
    /**
     * -1 means no row chosen; updateList sets both to the expanded position, and visibleListItem
     * sets itemPosition to the collapsed one and resets selectedValueForGetList to -1.
     */
    public int itemPosition = -1, selectedValueForGetList = -1;

    public HealthInsuranceActivity()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_health);
        // Portrait is forced only below API level 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // used for disable autorotation
        // Must be set before initUI, which loads typefaces with context and builds layout params
        // with activity.
        context = this;
        activity = this;
        new ActivityHelper(this).setup();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Runs before the extras are read, because parsing ends in updateInsuranceList, which
        // needs insuranceListView.
        initUI();
        // Without extras the list stays empty and no adapter is set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            getBundleExtra(bundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Hidden on each resume, including the first one after onCreate.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * From Intent
     *
     * @param bundle Bundle
     */
    public void getBundleExtra(Bundle bundle)
    {
        // The serialized lists come from a nested "BUNDLE" extra read straight from the intent,
        // while result and productId come from the extras bundle passed in.
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        membersValues = (ArrayList) b.getSerializable("membersValues");
        genderValues = (ArrayList) b.getSerializable("genderValues");
        result = bundle.getStringArrayList("result");
        productId = bundle.getString("productId");
        setHealthInsuranceData(result);
    }

    /**
     * Set result into layout
     *
     * @param result List<String>
     */
    public void setHealthInsuranceData(List<String> result)
    {
        // Every inquiry starts collapsed: first drop-down image shown, second hidden.
        boolean imgDropDown1Visibility = true;
        boolean imgDropDown2Visibility = false;
        int resultIndex = -1;
        List<String> tempArray = new ArrayList<>();
        List<String> subTempArray = new ArrayList<>();
        // Only these three lists are reset here; inquiryMoreDetailValues, moreDetailValues and
        // personalDetailValues keep entries from any earlier call.
        durationsValues.clear();
        inquiriesValues.clear();
        companiesValues.clear();
        // Inquiries start at index 5 with their count at index 4; indices 0 to 3 are not read
        // here.
        int inquires_index = 5;
        int inquires_counter = Integer.parseInt(result.get(4));
        int i;
        // Each inquiry takes 16 base entries, 15 fields plus a personal-detail count, and the
        // bound grows by two per detail pair. Because the condition is inclusive, after the last
        // inquiry one more entry, the company count, is read into tempArray and then discarded.
        for (i = inquires_index; i <= ((inquires_counter * 16) + inquires_index); i++)
        {
            if (tempArray.size() < 15)
            {
                tempArray.add(result.get(i));
                if (tempArray.size() == 15)
                {
                    // Built once 15 fields are collected; fields 1, 5, 6, 8, 9 and 12 go through
                    // Integer.parseInt, so a non-numeric value throws NumberFormatException and
                    // stops parsing, while fields 2 and 11 are true only for "true" in any case.
                    InsuranceHealthInquiriesDataItem item = new InsuranceHealthInquiriesDataItem(tempArray.get(0),
                            Integer.parseInt(tempArray.get(1)),
                            Boolean.parseBoolean(tempArray.get(2)),
                            tempArray.get(3),
                            tempArray.get(4),
                            Integer.parseInt(tempArray.get(5)),
                            Integer.parseInt(tempArray.get(6)),
                            tempArray.get(7),
                            Integer.parseInt(tempArray.get(8)),
                            Integer.parseInt(tempArray.get(9)),
                            tempArray.get(10),
                            Boolean.parseBoolean(tempArray.get(11)),
                            Integer.parseInt(tempArray.get(12)),
                            tempArray.get(13), false, imgDropDown1Visibility,
                            imgDropDown2Visibility, false);
                    inquiriesValues.add(item);
                    // Field 14 gives how many id/title pairs follow this inquiry.
                    int moreDetails_counter = Integer.parseInt(tempArray.get(14));
                    // Steps past field 14 so the pairs start right after it; the outer for's own
                    // i++ does not run until the inner loops finish.
                    i++;
                    int moreDetailIndex = i;
                    for (int j = i; j < (moreDetails_counter * 2) + moreDetailIndex; j++)
                    {
                        if (subTempArray.size() < 2)
                        {
                            subTempArray.add(result.get(j));
                            if (subTempArray.size() == 2)
                            {
                                // Each detail is tagged with the inquiry's field 0 so updateList
                                // can pick the details for one row; its description is left empty.
                                InsuranceHealthMoreDetailsDataItem item2 = new InsuranceHealthMoreDetailsDataItem(Integer.parseInt(subTempArray.get(0)),
                                        subTempArray.get(1),
                                        tempArray.get(0), "");
                                inquiryMoreDetailValues.add(item2);
                                subTempArray.clear();
                            }
                        }
                        // Keeps the outer cursor level with j so the personal-detail count is read
                        // right after the last pair.
                        i++;
                    }
                    // Example: inquiry fields at 5 to 19 with one detail pair put the pair at 20
                    // and 21 and this count at 22.
                    resultIndex = i;
                    int personalDetails_counter = Integer.parseInt(result.get(i));
                    // The loop starts at the count's own index, so the count itself becomes the
                    // first value of the first pair.
                    for (int ii = i; ii < (personalDetails_counter * 2) + resultIndex; ii++)
                    {
                        if (subTempArray.size() < 2)
                        {
                            subTempArray.add(result.get(ii));
                            if (subTempArray.size() == 2)
                            {
                                InsuranceHealthPersonalDetailsDataItem item2 = new InsuranceHealthPersonalDetailsDataItem(Integer.parseInt(subTempArray.get(0)),
                                        subTempArray.get(1));
                                personalDetailValues.add(item2);
                                subTempArray.clear();
                            }
                        }
                        i++;
                    }
                    // Widens the outer bound by the entries the detail pairs used, keeping it
                    // aligned with where the company count lands.
                    inquires_index += (personalDetails_counter + moreDetails_counter) * 2;
                    tempArray.clear();
                }
            }
        }
        // Drops the partial entry left by the inclusive bound, so the company loop starts with an
        // empty buffer.
        tempArray.clear();
        // Steps back from one past the bound to the company count. Example: one inquiry with no
        // details puts fields at 5 to 19, the personal count at 20 and the company count at 21.
        i--;
        int companies_counter = Integer.parseInt(result.get(i));
        int companies_index = i + 1;
        resultIndex = companies_index;
        // Each company is 12 entries; resultIndex is advanced once per entry and ends one past the
        // last, where the detail-title count sits.
        for (int j = companies_index; j < (companies_counter * 12) + companies_index; j++)
        {
            resultIndex++;
            if (tempArray.size() < 12)
            {
                tempArray.add(result.get(j));
                if (tempArray.size() == 12)
                {
                    InsuranceHealthCompaniesDataItem item2 = new InsuranceHealthCompaniesDataItem(Integer.parseInt(tempArray.get(0)),
                            tempArray.get(1),
                            tempArray.get(2),
                            tempArray.get(3),
                            Integer.parseInt(tempArray.get(4)),
                            Boolean.parseBoolean(tempArray.get(5)),
                            Integer.parseInt(tempArray.get(6)),
                            tempArray.get(7),
                            tempArray.get(8),
                            tempArray.get(9),
                            tempArray.get(10),
                            tempArray.get(11));
                    companiesValues.add(item2);
                    tempArray.clear();
                }
            }
        }
        // Detail titles are triples of id, title and description with an empty inquiry tag.
        int moreDetailTitle_counter = Integer.parseInt(result.get(resultIndex));
        int moreDetailTitle_index = resultIndex + 1;
        resultIndex = moreDetailTitle_index;
        for (int j = moreDetailTitle_index; j < (moreDetailTitle_counter * 3) + moreDetailTitle_index; j++)
        {
            resultIndex++;
            if (tempArray.size() < 3)
            {
                tempArray.add(result.get(j));
                if (tempArray.size() == 3)
                {
                    InsuranceHealthMoreDetailsDataItem item2 = new InsuranceHealthMoreDetailsDataItem(Integer.parseInt(tempArray.get(0)),
                            tempArray.get(1), "",
                            tempArray.get(2));
                    moreDetailValues.add(item2);
                    tempArray.clear();
                }
            }
        }
        // Durations are id/title pairs and close the list; nothing after them is read.
        int duration_counter = Integer.parseInt(result.get(resultIndex));
        int duration_index = resultIndex + 1;
        for (int j = duration_index; j < (duration_counter * 2) + duration_index; j++)
        {
            if (tempArray.size() < 2)
            {
                tempArray.add(result.get(j));
                if (tempArray.size() == 2)
                {
                    InsuranceHealthMoreDetailsDataItem item2 = new InsuranceHealthMoreDetailsDataItem(Integer.parseInt(tempArray.get(0)),
                            tempArray.get(1), "", "");
                    durationsValues.add(item2);
                    tempArray.clear();
                }
            }
        }
        // The adapter is built only after every list is filled.
        updateInsuranceList();
    }

    /**
     * set LinearLayout as parent into ListView
     */
    public void updateInsuranceList()
    {
        // Clearing the adapter first makes the list drop its current rows before a new adapter is
        // set over the same list objects.
        insuranceListView.setAdapter(null);
        InsuranceHealthInfoAdapter adapter = new InsuranceHealthInfoAdapter(activity, context, inquiriesValues,
                companiesValues, inquiryMoreDetailValues, moreDetailValues, productId);
        insuranceListView.setAdapter(adapter);
    }

    /**
     * When an item clicked, this method is implemented for showing LinearLayout as child into parent LinearLayout
     * More Details Layout and LinearLayout. Name and description updated dynamically from app
     *
     * @param position              Value of Clicked Item inside List
     * @param values                List of InsuranceHealthInquiriesDataItem
     * @param moreDetail            List of InsuranceHealthMoreDetailsDataItem
     * @param moreDetailDescription List of InsuranceHealthMoreDetailsDataItem holding the descriptions
     */
    public void updateList(int position, final List<InsuranceHealthInquiriesDataItem> values, List<InsuranceHealthMoreDetailsDataItem> moreDetail, final List<InsuranceHealthMoreDetailsDataItem> moreDetailDescription)
    {
        itemPosition = position;
        // getChildAt counts only rows on screen, so the position is shifted by the first visible
        // one; a row scrolled off screen gives null here.
        View view = insuranceListView.getChildAt(position - insuranceListView.getFirstVisiblePosition());
        final HorizontalScrollView hs = view.findViewById(R.id.moreDetailsHorizontalScrollView);
        LinearLayout moreDetailLayout = view.findViewById(R.id.moreDetailLayout);
        // Cleared first so chips from an earlier expansion of this row do not pile up.
        moreDetailLayout.removeAllViews();
        selectedValueForGetList = position;
        // Kept in a field so visibleListItem can collapse this row later.
        moreDetailsLayout = view.findViewById(R.id.moreDetailsLayout);
        moreDetailsLayout.setVisibility(View.VISIBLE);
        // The expanded state is written to the item as well as the views, so it is kept with the
        // data and not only in this row view.
        values.get(position).setListViewVisibility(true);
        imgDropDown1 = view.findViewById(R.id.imgDropDown1);
        imgDropDown1.setVisibility(View.GONE);
        values.get(position).setImgDropDown1Visibility(false);
        imgDropDown2 = view.findViewById(R.id.imgDropDown2);
        imgDropDown2.setVisibility(View.VISIBLE);
        values.get(position).setImgDropDown2Visibility(true);
        // Sizes are given in dp and turned into pixels as dp times density plus 0.5; at density
        // 2.0, 35 dp becomes 70.5 and is truncated to 70 px.
        float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) ((35 * scale) + 0.5f));
        layoutParamsLayout.setMargins((int) ((5 * scale) + 0.5f), (int) ((0 * scale) + 0.5f), (int) ((5 * scale) + 0.5f), (int) ((0 * scale) + 0.5f));
        LinearLayout.LayoutParams layoutParamsDesc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsDesc.setMargins((int) ((3 * scale) + 0.5f), (int) ((0 * scale) + 0.5f), (int) ((10 * scale) + 0.5f), (int) ((0 * scale) + 0.5f));
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTitle.setMargins((int) ((10 * scale) + 0.5f), (int) ((0 * scale) + 0.5f), (int) ((15 * scale) + 0.5f), (int) ((0 * scale) + 0.5f));
        LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams((int) ((20 * scale) + 0.5f), (int) ((20 * scale) + 0.5f));
        List<InsuranceHealthMoreDetailsDataItem> tempArray = new ArrayList<>();
        // Joins each detail to the first description entry with the same id, taking that entry's
        // title as the new item's description and keeping the detail's own id, title and tag.
        for (int i = 0; i < moreDetail.size(); i++)
        {
            for (int j = 0; j < moreDetailDescription.size(); j++)
            {
                if (moreDetail.get(i).getId() == moreDetailDescription.get(j).getId())
                {
                    InsuranceHealthMoreDetailsDataItem item = new InsuranceHealthMoreDetailsDataItem(moreDetail.get(i).getId(),
                            moreDetail.get(i).getTitle(), moreDetail.get(i).getUniqueId(), moreDetailDescription.get(j).getTitle());
                    tempArray.add(item);
                    break;
                }
            }
        }
        int counter = 0;
        // Sized by the description list; counter indexes these arrays and counts only the chips
        // built for this row.
        LinearLayout[] layout = new LinearLayout[moreDetailDescription.size()];
        TextView[] textViews = new TextView[moreDetailDescription.size()];
        TextView[] titles = new TextView[moreDetailDescription.size()];
        Button[] buttons = new Button[moreDetailDescription.size()];
        for (int j = 0; j < tempArray.size(); j++)
        {
            // Only details tagged with the expanded inquiry's unique id get a chip.
            if (tempArray.get(j).getUniqueId().equals(values.get(itemPosition).getUniqueId()))
            {
                // Copied to a final local so the click listener can reach its own button.
                final int finalL = counter;
                layout[counter] = new LinearLayout(context);
                layout[counter].setId(counter);
                layout[counter].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                layout[counter].setVerticalGravity(Gravity.CENTER);
                layout[counter].setOrientation(LinearLayout.HORIZONTAL);
                layout[counter].setLayoutParams(layoutParamsLayout);

                textViews[counter] = new TextView(context);
                textViews[counter].setId(counter);
                textViews[counter].setText(tempArray.get(j).getDescription());
                textViews[counter].setTypeface(tf);
                textViews[counter].setTextSize(11);
                textViews[counter].setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
                textViews[counter].setGravity(Gravity.CENTER);
                textViews[counter].setLayoutParams(layoutParamsDesc);

                buttons[counter] = new Button(context);
                buttons[counter].setId(counter);
                buttons[counter].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));
                buttons[counter].setGravity(Gravity.CENTER_VERTICAL);
                buttons[counter].setLayoutParams(layoutParamsIcon);
                // Uses the description of the first description entry with this id, or an empty
                // string when none matches.
                String tooltipText = "";
                for (InsuranceHealthMoreDetailsDataItem d : moreDetailDescription)
                {
                    if (d.getId() == tempArray.get(j).getId())
                    {
                        tooltipText = d.getDescription();
                        break;
                    }
                }
                final String finalTooltipText = tooltipText;
                buttons[counter].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The tooltip is shown only when hideTooltip returns true.
                        if (Tooltip.hideTooltip())
                        {
                            Tooltip.showMessageUsingTooltip(context, buttons[finalL], finalTooltipText, Gravity.TOP);
                        }
                    }
                });

                titles[counter] = new TextView(context);
                titles[counter].setId(counter);
                titles[counter].setText(tempArray.get(j).getTitle());
                titles[counter].setTypeface(tf_bold);
                titles[counter].setTextSize(10);
                titles[counter].setTextColor(ContextCompat.getColor(context, R.color.deactive_mode_color));
                titles[counter].setGravity(Gravity.CENTER);
                titles[counter].setLayoutParams(layoutParamsTitle);

                // Each chip reads title, help button, then description from left to right.
                layout[counter].addView(titles[counter]);
                layout[counter].addView(buttons[counter]);
                layout[counter].addView(textViews[counter]);
                counter++;
            }
        }
        // counter now indexes the last built chip, or is -1 when none matched.
        counter--;
        int k;
        // Adds chips in reverse build order, so the first one built ends up rightmost.
        for (k = counter; k >= 0; k--)
        {
            moreDetailLayout.addView(layout[k]);
        }
        // After the loop k is -1, so layout[k + 1] is the first built and rightmost chip, which is
        // scrolled into view.
        focusOnView(hs, layout[k + 1]);
    }

    /**
     * When other listItem is clicked, layout that has been showed must be hided
     *
     * @param position is position of Clicked item inside List
     */
    public void visibleListItem(int position)
    {
        // Does nothing until updateList has expanded a row.
        if (moreDetailsLayout != null)
        {
            selectedValueForGetList = -1;
            itemPosition = position;
            // The views changed are those stored by the last updateList, while the item flags
            // change at the given position.
            if (insuranceListView.getVisibility() == View.VISIBLE)
            {
                moreDetailsLayout.setVisibility(View.GONE);
                inquiriesValues.get(itemPosition).setListViewVisibility(false);
                imgDropDown1.setVisibility(View.VISIBLE);
                inquiriesValues.get(itemPosition).setImgDropDown1Visibility(true);
                imgDropDown2.setVisibility(View.GONE);
                inquiriesValues.get(itemPosition).setImgDropDown2Visibility(false);
            }
        }
    }

    /**
     * Auto focus into a view method
     *
     * @param scroll Scroll Layout that includes view must to be focused
     * @param view   view that must to be focused
     */
    private final void focusOnView(final HorizontalScrollView scroll, final View view)
    {
        // Posted so it runs after the current layout pass, when the chip's left and right edges
        // are known.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // A null or detached view throws here; the exception is printed and no scroll
                // happens.
                try
                {
                    int vLeft = view.getLeft();
                    int vRight = view.getRight();
                    int width = scroll.getWidth();
                    // Offset that centers the view: left 300, right 500 and width 400 give 200,
                    // putting the view's midpoint 400 at the middle of the 400-wide viewport.
                    int center = (vLeft + vRight - width) / 2;
                    scroll.smoothScrollTo(center, 0);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the regular and bold typefaces and finds the list, the activity layout
     * and the transparent layout.
     */
    public void initUI()
    {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        insuranceListView = (ListView) findViewById(R.id.insuranceListView);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // The root layout's params come from AppUtils.getLayoutParams, built with activity, which
        // is why activity must be set first.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // finish runs after the default back handling, and overridePendingTransition replaces the
        // default exit animation with the slide pair.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
