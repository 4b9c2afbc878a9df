/*
 * Lays out service tiles in a ViewPager with up to nine tiles per page, arranged as three rows of
 * three. The constructor builds every tile view once, and instantiateItem inflates a page and
 * moves that page's slice of tiles into its three row containers through getIndexSize and
 * createButtons. In marked mode, only the tiles whose codes are in MainActivity.layoutId are
 * shown, collected into the activity's tmpRelativeLayout array. Touch handling on each tile drives
 * the pressed look and forwards taps to ButtonActionHandler, while the mark toggle updates
 * layoutId and the stored "layoutCodes" string together.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import a.DimensionUtils;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import actions.ButtonActionHandler;
import buttons.ServiceItemViewBinder;

import java.util.ArrayList;

/**
 * The context passed in is cast to MainActivity throughout, so it must be a MainActivity instance
 * or a ClassCastException follows.
 */
public class MainActivityPagerAdapter extends PagerAdapter {
    /**
     * Called with true just before a tapped tile's action is dispatched.
     */
    public interface TransparentController {
        void transparentLayoutVisibility(boolean visible);
    }
    /**
     * Passed unchanged to ButtonActionHandler.handleClick; all view creation uses context instead.
     */
    public Activity activity;
    public Context context;
    /**
     * Row containers of the most recently inflated page; instantiateItem overwrites them on each
     * call, so createButtons and clearLayouts always act on the last page built.
     */
    public LinearLayout layout1, layout01, layout02, layout03;
    /**
     * Returned by getCount as given; getIndexSize only maps pages 0 to 4, so any higher page gets
     * an empty range.
     */
    public int pagesCount;
    /**
     * Chosen once per adapter: true shows only marked tiles, false shows all tiles.
     */
    public boolean checkMarkButtons;
    /**
     * Real items occupy indices below values.size(); the padding slots above that get no colors,
     * mark button or touch action.
     */
    public ArrayList<ServicesDataItem> values;
    public ArrayList<ServicesDataItem> childValues;
    public ArrayList<ServicesDataItem> childValues1;
    /**
     * These collaborators start as their DEFAULT instances and are public, so callers can swap
     * them before pages are created.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.DEFAULT;
    public ServiceItemViewBinder initVariables = ServiceItemViewBinder.DEFAULT;
    public Typeface tf, tf_bold;
    public SessionStore appSettings = SessionStore.DEFAULT;
    public TransparentController transparentController;
    /**
     * Only fakeRelativeLayout starts non-null; the other two arrays are sized in the constructor.
     */
    public RelativeLayout[] mainRelativeLayouts, relativeLayouts, fakeRelativeLayout = new RelativeLayout[0];
    public LinearLayout[] linearLayouts, markButtonLayout;
    public Button[] markButton;
    public TextView[] text;
    public ImageView[] image;
    public ProgressBar[] progressBars;
    public ImageView[] adsImage;

    /**
     * The lists are stored as passed, so later changes to them by the caller are seen here by
     * index.
     */
    public MainActivityPagerAdapter(Activity activty, Context context, int pagesCount, boolean checkMarkButtons,
                                    ArrayList<ServicesDataItem> values,
                                    ArrayList<ServicesDataItem> childValues,
                                    ArrayList<ServicesDataItem> childValues1,
                                    TransparentController transparentController) {
        this.activity = activty;
        this.context = context;

        this.pagesCount = pagesCount;
        this.checkMarkButtons = checkMarkButtons;

        this.values = values;
        this.childValues = childValues;
        this.childValues1 = childValues1;

        this.transparentController = transparentController;

        // Padding needed to fill the last row of three: 7 values gives 7 % 3 = 1, so 2 extra slots
        // and arrays of length 9; 9 values gives 0 padding.
        int viewNumber = (values.size() % 3 > 0 ? (3 - (values.size() % 3)) : (values.size() % 3));
        mainRelativeLayouts = new RelativeLayout[values.size() + viewNumber];
        linearLayouts = new LinearLayout[values.size() + viewNumber];
        relativeLayouts = new RelativeLayout[values.size() + viewNumber];
        markButtonLayout = new LinearLayout[values.size() + viewNumber];
        markButton = new Button[values.size() + viewNumber];
        text = new TextView[values.size() + viewNumber];
        image = new ImageView[values.size() + viewNumber];
        progressBars = new ProgressBar[values.size() + viewNumber];
        adsImage = new ImageView[values.size() + viewNumber];

        // Builds all tile views now, so the per-index arrays must already be allocated above.
        createLayouts();
    }

    /**
     * Requires instantiateItem to have assigned the row fields first, otherwise these calls hit
     * null.
     */
    public void clearLayouts() {
        layout01.removeAllViews();
        layout02.removeAllViews();
        layout03.removeAllViews();
    }

    /**
     * Toggles the mark on tile position: the code is added to or removed from
     * MainActivity.layoutId, the "layoutCodes" setting is rewritten to match, and the icon is
     * swapped.
     */
    public void confirmClickMarkButton(int position) {
        boolean checkCode = false;
        int arryListTmp = 0;
        // Linear search for the tile's code; arryListTmp keeps its index for removal.
        for (int i = 0; i < ((MainActivity) context).layoutId.size(); i++) {
            if (values.get(position).getCode().equals(((MainActivity) context).layoutId.get(i))) {
                checkCode = true;
                arryListTmp = i;
                break;
            }
        }
        // Built only in the unmark branch, from the codes left in layoutId.
        String layoutCodes = "";
        if (!checkCode) {
            markButton[position].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_mark));

            ((MainActivity) context).layoutId.add(values.get(position).getCode());
            // Appends with a trailing comma: stored "A,B," plus code C becomes "A,B,C,".
            if (appSettings.getString("layoutCodes").equals(""))
                appSettings.putString("layoutCodes", values.get(position).getCode() + ",");
            else
                appSettings.putString("layoutCodes", appSettings.getString("layoutCodes") + values.get(position).getCode() + ",");
        } else {
            // Unmark path: the entry is removed from layoutId by the index found above.
            markButton[position].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_unmark));

            ((MainActivity) context).layoutId.remove(arryListTmp);
            // The old string is split only to count entries, and the setting is cleared before the
            // rebuild; "A," splits to one entry, so unmarking the last code leaves "" stored.
            String[] layoutCodeTmps = appSettings.getString("layoutCodes").split(",");
            appSettings.putString("layoutCodes", "");
            // With several entries, the setting is rebuilt from the remaining layoutId list, e.g.
            // removing B from A,B,C stores "A,C,". Both branches then click txtMarkText so the
            // activity reacts to the change.
            if (layoutCodeTmps.length > 1) {
                for (int i = 0; i < ((MainActivity) context).layoutId.size(); i++)
                    layoutCodes = layoutCodes + ((MainActivity) context).layoutId.get(i) + ",";
                appSettings.putString("layoutCodes", layoutCodes);
                ((MainActivity) context).txtMarkText.performClick();
            } else {
                ((MainActivity) context).txtMarkText.performClick();
            }
        }
    }

    /**
     * Moves the tiles in [indexStart, indexSize) into the current page's three rows. indexStart
     * and indexSize come from getIndexSize, so the range never crosses a nine-tile page.
     */
    public void createButtons(RelativeLayout[] tmpRelativeLayout, int indexStart, int indexSize) {
        try{
            for (int i = indexStart; i < indexSize; i++) {
                // A View can have only one parent and addView throws if it already has one, so a
                // tile reused from another page is detached first.
                if (tmpRelativeLayout[i] != null && tmpRelativeLayout[i].getParent() != null)
                    ((ViewGroup) tmpRelativeLayout[i].getParent()).removeView(tmpRelativeLayout[i]);
                // Within each block of nine, offsets 0-2, 3-5 and 6-8 go to rows 01, 02 and 03;
                // for example index 13 falls in block 9..17 at offset 4, so it goes to layout02.
                // Indices of 45 and above are not placed.
                if (i < 9) {
                    if (i < 3) {
                        layout01.addView(tmpRelativeLayout[i]);
                    } else if (i >= 3 && i < 6) {
                        layout02.addView(tmpRelativeLayout[i]);
                    } else if (i >= 6 && i < 9) {
                        layout03.addView(tmpRelativeLayout[i]);
                    }
                } else if (i >= 9 && i < 18) {
                    if (i < 12) {
                        layout01.addView(tmpRelativeLayout[i]);
                    } else if (i >= 12 && i < 15) {
                        layout02.addView(tmpRelativeLayout[i]);
                    } else if (i >= 15 && i < 18) {
                        layout03.addView(tmpRelativeLayout[i]);
                    }
                } else if (i >= 18 && i < 27) {
                    if (i < 21) {
                        layout01.addView(tmpRelativeLayout[i]);
                    } else if (i >= 21 && i < 24) {
                        layout02.addView(tmpRelativeLayout[i]);
                    } else if (i >= 24 && i < 27) {
                        layout03.addView(tmpRelativeLayout[i]);
                    }
                } else if (i >= 27 && i < 36) {
                    if (i < 30) {
                        layout01.addView(tmpRelativeLayout[i]);
                    } else if (i >= 30 && i < 33) {
                        layout02.addView(tmpRelativeLayout[i]);
                    } else if (i >= 33 && i < 36) {
                        layout03.addView(tmpRelativeLayout[i]);
                    }
                } else if (i >= 36) {
                    if (i < 39) {
                        layout01.addView(tmpRelativeLayout[i]);
                    } else if (i >= 39 && i < 42) {
                        layout02.addView(tmpRelativeLayout[i]);
                    } else if (i >= 42 && i < 45) {
                        layout03.addView(tmpRelativeLayout[i]);
                    }
                }
            }
    } catch (Exception e) {
        // On any failure, the marked-codes state is reset and the full tile set is laid out as
        // page 0 into the same rows.
        appSettings.putString("layoutCodes", "");
        appSettings.putString("markButtons", "false");
        int[] indexes = getIndexSize(mainRelativeLayouts.length, 0);
        createButtons(mainRelativeLayouts, indexes[0],indexes[1]);
        e.printStackTrace();
    }}

    /**
     * Builds blank cells that pad the marked view to a full row of three, using the same weighted
     * parameters as real tiles so the row widths match.
     */
    public void createFakeLayouts(int size) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Weight 0.5 with MATCH_PARENT gives each of the three cells in a row an equal share.
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
        int leftTmp = (int) (context.getResources().getDimension(R.dimen.new_main_page_main_buttons_left_margin));
        int _marginTmp = (int) (0 * scale + 0.5f);
        mainLp.setMargins(leftTmp, _marginTmp, _marginTmp, _marginTmp);

        // Replaces the previous array each call; size 0 yields an empty array, which markButtons
        // checks for.
        fakeRelativeLayout = new RelativeLayout[size];
        for (int i = 0; i < size; i++) {
            fakeRelativeLayout[i] = new RelativeLayout(context);
            fakeRelativeLayout[i].setLayoutParams(mainLp);
        }
    }

    /**
     * Removes the page root returned by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Creates the view tree for every slot: mainRelativeLayouts[i] holds an optional ads badge and
     * relativeLayouts[i], which holds the icon and title column and, for real non-"soon" items,
     * the mark toggle and progress bar. Any exception is only printed, leaving later slots
     * unbuilt.
     */
    public void createLayouts() {
        try {
            float scale = context.getResources().getDisplayMetrics().density;

            LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            int leftTmp = (int) (context.getResources().getDimension(R.dimen.new_main_page_main_buttons_left_margin));
            int _marginTmp = (int) (0 * scale + 0.5f);
            mainLp.setMargins(leftTmp, _marginTmp, _marginTmp, _marginTmp);

            // Inner tile parameters; the top margin set here is recalculated below based on the
            // items' background URLs.
            LinearLayout.LayoutParams bmpLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int topTmp = (int) (12 * scale + 0.5f);
            bmpLp.setMargins(0, topTmp, 0, 0);

            // Sizes are given in dp and turned into pixels by density with +0.5 rounding: at
            // density 2.0, 30 dp becomes 60 px.
            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams((int) (30 * scale + 0.5f), (int) (30 * scale + 0.5f));
            rLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams rLp3 = new RelativeLayout.LayoutParams((int) (15 * scale + 0.5f), (int) (17 * scale + 0.5f));

            // The ads badge sits at the top-right corner of the outer cell.
            RelativeLayout.LayoutParams adsLp = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), (int) (25 * scale + 0.5f));
            adsLp.setMargins(0, 0, 15, 0);
            adsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            center.addRule(RelativeLayout.CENTER_IN_PARENT);

            LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtLp.setMargins(0, 15, 0, 0);

            RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams((int) (30 * scale + 0.5f), (int) (30 * scale + 0.5f));
            progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            // The tile keeps its 12 dp top gap only if at least one item has a backgroundUrl other
            // than the literal string "null".
            boolean checkAdsImage = false;
            for (int i = 0; i < values.size(); i++) {
                if (!values.get(i).getBackgroundUrl().equals("null")) {
                    checkAdsImage = true;
                    break;
                }
            }
            if (checkAdsImage){
                bmpLp.setMargins(0, topTmp, 0, 0);
            }else{
                bmpLp.setMargins(0, 0, 0, 0);
            }


            // Regular and bold faces used for tile titles and for txtMarkText in instantiateItem.
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);
            // Runs over the padded length, so the slots at or above values.size() are built as
            // empty cells.
            for (int i = 0; i < relativeLayouts.length; i++) {
                mainRelativeLayouts[i] = new RelativeLayout(context);
                mainRelativeLayouts[i].setId(i);
                mainRelativeLayouts[i].setTag(i);
                mainRelativeLayouts[i].setElevation(5);
                mainRelativeLayouts[i].setClickable(true);
                mainRelativeLayouts[i].setFocusable(true);
                mainRelativeLayouts[i].setLayoutParams(mainLp);


                // The same index is used as the id and tag of every view in slot i, so ids repeat
                // across the view types of one slot.
                relativeLayouts[i] = new RelativeLayout(context);
                relativeLayouts[i].setId(i);
                relativeLayouts[i].setTag(i);
                relativeLayouts[i].setElevation(5);
                relativeLayouts[i].setClickable(true);
                relativeLayouts[i].setFocusable(true);
                relativeLayouts[i].setLayoutParams(bmpLp);

                image[i] = new ImageView(context);
                image[i].setId(i);
                image[i].setTag(i);

                text[i] = new TextView(context);
                text[i].setId(i);
                text[i].setTag(i);
                // Title color comes only from real items; Color.parseColor throws on a malformed
                // string, which would end the loop through the outer catch.
                if (i < values.size())
                    text[i].setTextColor(Color.parseColor(values.get(i).getTitleColor()));
                text[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.new_main_page_main_buttons_text_view_text_size));
                text[i].setTypeface(tf_bold);
                text[i].setGravity(Gravity.CENTER);
                text[i].setLayoutParams(txtLp);

                linearLayouts[i] = new LinearLayout(context);
                linearLayouts[i].setId(i);
                linearLayouts[i].setOrientation(LinearLayout.VERTICAL);
                linearLayouts[i].setGravity(Gravity.CENTER);
                linearLayouts[i].setLayoutParams(center);
                linearLayouts[i].addView(image[i]);
                linearLayouts[i].addView(text[i]);

                progressBars[i] = new ProgressBar(context);
                progressBars[i].setId(i);
                progressBars[i].setTag(i);
                progressBars[i].setLayoutParams(progressBarLp);

                // Real items are bound through ServiceItemViewBinder and get a gradient when
                // shown, or the deactivated background when not.
                if (i < values.size()) {
                    initVariables.bindItem(context, text[i], image[i],
                             values.get(i).getName(), true, values.get(i), progressBars[i]);
                    if (values.get(i).isShow())
                        setGradientColors(relativeLayouts[i], Color.parseColor(values.get(i).getGradiantColorStart()), Color.parseColor(values.get(i).getGradiantColorEnd()), Color.parseColor(values.get(i).getIconColor()), false);
                    else
                        relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                } else {
                    // Padding slots get no background.
                    relativeLayouts[i].setBackgroundResource(0);
                }

                // Read once when the tile is created, not at touch time; they are compared with
                // event coordinates, which are relative to the tile itself.
                float viewX = relativeLayouts[i].getX();
                float viewY = relativeLayouts[i].getY();
                int position = i;
                // Handles touch events directly and returns true, so this listener consumes every
                // event the tile receives.
                relativeLayouts[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float x = event.getX();
                        float y = event.getY();

                        int action = event.getAction();
                        switch (action) {
                            // On press, a shown, non-"soon" item with no background image gets the
                            // pressed look: the background binding plus a bordered gradient.
                            case MotionEvent.ACTION_DOWN:
                                if (position < values.size()){
                                    if (!values.get(position).getCode().contains("soon")){
                                        // Background URLs of the literal "null" or empty are both
                                        // treated as absent.
                                        if (values.get(position).isShow() &&
                                                (values.get(position).getBackgroundUrl().equals("null") || values.get(position).getBackgroundUrl().equals(""))){
                                            initVariables.bindItemBackground(context, text[position], image[position],
                                                    values.get(position), progressBars[position]);
                                            setGradientColors(relativeLayouts[position],
                                                    Color.parseColor(values.get(position).getGradiantColorStart()),
                                                    Color.parseColor(values.get(position).getGradiantColorEnd()),
                                                    Color.parseColor(values.get(position).getIconColor()),
                                                    true);
                                        }
                                    }
                                }
                                break;
                            // On release, the action runs only if the finger is still inside the
                            // tile's bounds, so dragging off the tile cancels the tap.
                            case MotionEvent.ACTION_UP:
                                if (position < values.size()){
                                    // The bounds test uses the tile's width and height against the
                                    // stored x and y offsets.
                                    if (x >= viewX && x <= viewX + relativeLayouts[position].getWidth() && y >= viewY && y <= viewY + relativeLayouts[position].getHeight()) {
                                        if (!values.get(position).getCode().contains("soon")){
                                            if (values.get(position).isShow()){
                                                // Shown items make the transparent overlay visible,
                                                // then pass the item's fields and both child lists
                                                // to the click handler.
                                                transparentController.transparentLayoutVisibility(true);

                                                clickButtons.handleClick(activity,
                                                        context, values.get(position).getName(), values.get(position).getCode(),
                                                        values.get(position).getHelpDescription(), values.get(position).getDescription(),
                                                        values.get(position).getProductId(), childValues, childValues1, values.get(position).getMetaData(),
                                                        values.get(position));
                                            }else{
                                                // Shown when a non-"soon" item is not flagged as
                                                // shown.
                                                AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                            }
                                        }else if (values.get(position).getCode().contains("soon")){
                                            // Shown for items whose code contains "soon".
                                            AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u0628\u0647 \u0632\u0648\u062f\u06cc \u0627\u0636\u0627\u0641\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.");
                                        }
                                    }
                                }
                                // Whether or not an action ran, the tile is returned to its
                                // resting look and rebound.
                                if (position < values.size()) {
                                    if (values.get(position).isShow())
                                        setGradientColors(relativeLayouts[position], Color.parseColor(values.get(position).getGradiantColorStart()), Color.parseColor(values.get(position).getGradiantColorEnd()), Color.parseColor(values.get(position).getIconColor()), false);
                                    else
                                        relativeLayouts[position].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                                    initVariables.bindItem(context, text[position], image[position],
                                            values.get(position).getName(), true, values.get(position), progressBars[position]);
                                }
                                break;
                            // These events also restore the resting look, so a press that ends
                            // without ACTION_UP does not leave the tile highlighted.
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_SCROLL:
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                                if (position < values.size()) {
                                    if (values.get(position).isShow())
                                        setGradientColors(relativeLayouts[position], Color.parseColor(values.get(position).getGradiantColorStart()), Color.parseColor(values.get(position).getGradiantColorEnd()), Color.parseColor(values.get(position).getIconColor()), false);
                                    else
                                        relativeLayouts[position].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                                    initVariables.bindItem(context, text[position], image[position],
                                            values.get(position).getName(), true, values.get(position), progressBars[position]);
                                }
                                break;
                        }
                        // Consuming the event keeps the tile receiving the rest of the gesture
                        // after ACTION_DOWN.
                        return true;
                    }
                });


                markButtonLayout[i] = new LinearLayout(context);
                markButtonLayout[i].setId(i);
                markButtonLayout[i].setTag(i);
                markButtonLayout[i].setGravity(Gravity.CENTER);
                markButtonLayout[i].setLayoutParams(rLp);

                markButton[i] = new Button(context);
                markButton[i].setId(i);
                markButton[i].setTag(i);
                markButton[i].setGravity(Gravity.CENTER);

                // The initial mark icon reflects whether this item's code is already in
                // MainActivity.layoutId; padding slots always start unmarked.
                boolean markButtonStatus = false;
                if (((MainActivity) context).layoutId.size() > 0 && i < values.size())
                    for (int j = 0; j < ((MainActivity) context).layoutId.size(); j++)
                        if (values.get(i).getCode().equals(((MainActivity) context).layoutId.get(j))) {
                            markButtonStatus = true;
                            break;
                        }
                if (markButtonStatus)
                    markButton[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_mark));
                else
                    markButton[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_unmark));
                markButton[i].setLayoutParams(rLp3);
                markButtonLayout[i].addView(markButton[i]);
                int buttonPosition = i;
                // Both the small wrapper and the button itself toggle, so a tap anywhere in the 30
                // dp area counts.
                markButtonLayout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmClickMarkButton(buttonPosition);
                    }
                });
                markButton[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmClickMarkButton(buttonPosition);
                    }
                });

                // The icon and title column is always added; the mark toggle and progress bar are
                // added only for real items whose code lacks "soon".
                relativeLayouts[i].addView(linearLayouts[i]);
                if (i < values.size() && !values.get(i).getCode().contains("soon")) {
                    relativeLayouts[i].addView(markButtonLayout[i]);
                    relativeLayouts[i].addView(progressBars[i]);
                }
                adsImage[i] = new ImageView(context);
                adsImage[i].setId(i);
                adsImage[i].setTag(i);
                adsImage[i].setScaleType(ImageView.ScaleType.FIT_XY);
                adsImage[i].setTranslationZ(90);
                adsImage[i].setLayoutParams(adsLp);
                // The badge is loaded with Glide and attached only when the URL is non-null,
                // non-empty and not the literal "null".
                if (i < values.size() && (values.get(i).getAdsImageUrl() != null && !values.get(i).getAdsImageUrl().equals("") && !values.get(i).getAdsImageUrl().equals("null"))) {
                    Glide.with(context).load(values.get(i).getAdsImageUrl()).into(adsImage[i]);
                    mainRelativeLayouts[i].addView(adsImage[i]);
                }
                mainRelativeLayouts[i].addView(relativeLayouts[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page count comes from the caller and does not depend on how many tiles exist.
     */
    @Override
    public int getCount() {
        return pagesCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Inflates a fresh page, points the row fields at it, and fills it with either the marked
     * tiles or all tiles for this position. The rows must be assigned before markButtons or
     * createLayouts run, because both add views into them.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_main_activty_pager, collection, false);
        layout1 = layout.findViewById(R.id.layout1);
        layout01 = layout.findViewById(R.id.layout01);
        layout02 = layout.findViewById(R.id.layout02);
        layout03 = layout.findViewById(R.id.layout03);

        // Marked mode also shows the mark icon and bold face on the activity's txtMarkText; the
        // other branch shows the unmarked icon and clears tmpRelativeLayout.
        if (checkMarkButtons) {
            ((MainActivity) context).txtMarkText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_mark), null);
            ((MainActivity) context).txtMarkText.setTypeface(tf_bold);
            markButtons(position);
        } else {
            ((MainActivity) context).txtMarkText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_unmark), null);
            ((MainActivity) context).txtMarkText.setTypeface(tf);
            ((MainActivity) context).tmpRelativeLayout = new RelativeLayout[0];
            // Lays out this page's slice of the full tile set.
            createLayouts(position);
        }

        // The ViewPager requires the page to be added to the container here; the same view is
        // returned as its key.
        collection.addView(layout);
        return layout;
    }

    /**
     * Fills the activity's tmpRelativeLayout with the tiles whose codes are in layoutId, in
     * layoutId order, pads them to a multiple of three with blank cells, and lays out this page's
     * slice.
     */
    public void markButtons(int position) {
        clearLayouts();

        // Slot i is filled with the first tile whose code matches layoutId entry i; a code with no
        // matching tile leaves its slot unchanged.
        for (int i = 0; i < ((MainActivity) context).layoutId.size(); i++){
            for (int j = 0; j < this.values.size(); j++)
                if (((MainActivity) context).layoutId.get(i).equals(this.values.get(j).getCode())) {
                    (((MainActivity) context).tmpRelativeLayout)[i] = mainRelativeLayouts[j];
                    break;
                }
        }
        // Example: 4 marked codes gives 4 % 3 = 1, so 2 blank cells, and slots 4 and 5 are filled
        // below. tmpRelativeLayout must have room for layoutId.size() plus this padding.
        int viewNumber = (((MainActivity) context).layoutId.size() % 3) > 0 ? (3 - ((MainActivity) context).layoutId.size() % 3) : 0;
        createFakeLayouts(viewNumber);
        // Blanks are written directly after the marked tiles.
        if (fakeRelativeLayout.length > 0){
            int index = ((MainActivity) context).layoutId.size();
            for (int j = 0; j <fakeRelativeLayout.length; j++){
                (((MainActivity) context).tmpRelativeLayout)[index] = fakeRelativeLayout[j];
                index++;
            }
        }

        // The whole tmpRelativeLayout length is paged; slots left null are skipped by the null
        // check in createButtons before addView is called.
        int[] indexes = getIndexSize(((MainActivity) context).tmpRelativeLayout.length, position);
        createButtons(((MainActivity) context).tmpRelativeLayout, indexes[0], indexes[1]);
    }

    /**
     * Sets a top-right to bottom-left two-color rounded rectangle as the background; check adds a
     * 5 px border in borderColor and is used for the pressed state.
     */
    public void setGradientColors(View view, int startColor, int endColor, int borderColor, boolean check) {
        int[] colors = {startColor, endColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius((int) DimensionUtils.toPixels(context, 1, 15));
        // Without check, there is no stroke, which is the resting look.
        if (check)
            gradientDrawable.setStroke(5, borderColor);
        view.setBackground(gradientDrawable);
    }

    /**
     * Lays out this page's slice of the full tile set.
     */
    public void createLayouts(int position) {
        int[] indexes = getIndexSize(mainRelativeLayouts.length, position);
        createButtons(mainRelativeLayouts, indexes[0], indexes[1]);
    }

    /**
     * Maps a page number to a half-open range of tile indices, capped at size: with size 20, page
     * 1 gives {9, 18} and page 2 gives {18, 20}.
     */
    public int[] getIndexSize(int size, int position) {
        int indexStart = 0, indexSize = 0;
        // Pages outside 0 to 4 keep {0, 0}, so nothing is laid out for them; a start above the
        // cap, such as {9, 5} for size 5, also places nothing.
        if (position == 0) {
            indexStart = 0;
            indexSize = (size >= 9 ? 9 : size);
        } else if (position == 1) {
            indexStart = 9;
            indexSize = (size >= 18 ? 18 : size);
        } else if (position == 2) {
            indexStart = 18;
            indexSize = size >= 27 ? 27 : size;
        } else if (position == 3) {
            indexStart = 27;
            indexSize = size >= 36 ? 36 : size;
        } else if (position == 4) {
            indexStart = 36;
            indexSize = (size >= 45 ? 45 : size);
        }
        return new int[] {indexStart, indexSize};
    }
}
