/*
 * Builds a ViewPager of service buttons, nine per page in three rows of three, from one of two
 * ServicesDataItem lists. The constructor uses the first list when it has items and the second
 * otherwise, pads the slot count up to a multiple of three, and builds every button view once in
 * createLayouts(). instantiateItem then inflates a page layout and moves that page's slice of
 * buttons, found by getIndexSize, into the page's rows. Touching a button highlights it, repaints
 * the other buttons, tells the TransparentController to show its layout and hands the item to
 * ButtonActionHandler. The view arrays and the selection look are shared across pages, so a button
 * keeps its look when its page is destroyed and rebuilt.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import a.DimensionUtils;
import common.AppUtils;
import actions.ButtonActionHandler;
import buttons.ServiceItemViewBinder;

import java.util.ArrayList;

public class NewActivitiesPagerAdapter extends PagerAdapter {

    public Context context;
    public Activity activity;
    /**
     * Page count reported to the ViewPager, taken as given rather than derived from the list
     * sizes; getIndexSize maps only positions 0 to 4.
     */
    public int pagesCount;
    /**
     * Views of the page most recently inflated by instantiateItem; createButtons adds buttons to
     * layout01 to layout03 and may hide linearLayout2 and linearLayout3.
     */
    public LinearLayout layout1;
    public LinearLayout layout01, layout02, layout03;
    public LinearLayout linearLayout1, linearLayout2, linearLayout3;
    public LinearLayout textLayout01, textLayout02, textLayout03;

    /**
     * Parallel arrays indexed by slot, spanning all pages; the constructor sizes them and
     * createLayouts() fills them. mainRelativeLayouts[i] is the cell placed in a row and holds the
     * optional ad image and relativeLayouts[i], which holds linearLayouts[i] with image[i] above
     * text[i].
     */
    public RelativeLayout[] mainRelativeLayouts;
    public RelativeLayout[] relativeLayouts;
    public LinearLayout[] linearLayouts;
    public TextView[] text;
    public ImageView[] image;
    public ImageView[] adsImage;

    public Typeface tf_bold;
    /**
     * Throughout this class the first list wins when it has items, and the second is used only
     * when the first is empty. Both must be non-null, because createLayouts() reads both sizes.
     */
    public ArrayList<ServicesDataItem> values;
    public ArrayList<ServicesDataItem> values1;

    /**
     * Set when a touch is released inside a button, and cleared once the other buttons have been
     * repainted for a shown item.
     */
    public boolean confirmClickButton;
    public TransparentController transparentController;

    /**
     * Singletons taken from static instance fields; ServiceItemViewBinder is given each button's
     * TextView and ImageView with its item, and ButtonActionHandler receives the tapped item's
     * fields.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.instance;
    public ServiceItemViewBinder initVariables = ServiceItemViewBinder.instance;

    /**
     * All button views are built here, before any page is instantiated.
     */
    public NewActivitiesPagerAdapter(Activity activity, Context context, int pagesCount, ArrayList<ServicesDataItem> values, ArrayList<ServicesDataItem> values1, TransparentController transparentController) {
        confirmClickButton = false;
        this.activity = activity;
        this.context = context;
        this.pagesCount = pagesCount;
        this.values = values;
        this.values1 = values1;
        this.transparentController = transparentController;
        // Pads the slot count to the next multiple of three so the last row is full: 7 items give
        // 7 % 3 = 1, so 2 blank slots and arrays of 9, while 9 items give remainder 0 and arrays
        // of 9. When both lists are empty, the arrays stay null.
        if (values.size() > 0) {
            int remainder = values.size() % 3;
            if (remainder > 0) {
                remainder = 3 - remainder;
            }
            mainRelativeLayouts = new RelativeLayout[values.size() + remainder];
            relativeLayouts = new RelativeLayout[values.size() + remainder];
            linearLayouts = new LinearLayout[values.size() + remainder];
            text = new TextView[values.size() + remainder];
            image = new ImageView[values.size() + remainder];
            adsImage = new ImageView[values.size() + remainder];
        }
        else if (values1.size() > 0) {
            int remainder = values1.size() % 3;
            if (remainder > 0) {
                remainder = 3 - remainder;
            }
            mainRelativeLayouts = new RelativeLayout[values1.size() + remainder];
            relativeLayouts = new RelativeLayout[values1.size() + remainder];
            linearLayouts = new LinearLayout[values1.size() + remainder];
            text = new TextView[values1.size() + remainder];
            image = new ImageView[values1.size() + remainder];
            adsImage = new ImageView[values1.size() + remainder];
        }
        // Every button is created once here; pages later only re-parent these views.
        createLayouts();

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the addView below attaches the page exactly once.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.layout_activities_pager, container, false);

        // These fields are overwritten for each inflated page. createLayouts(position) must run
        // after them, because createButtons adds into whichever page was inflated last.
        layout1 = itemView.findViewById(R.id.layout1);
        linearLayout1 = itemView.findViewById(R.id.linearLayout1);
        linearLayout2 = itemView.findViewById(R.id.linearLayout2);
        linearLayout3 = itemView.findViewById(R.id.linearLayout3);
        layout01 = itemView.findViewById(R.id.layout01);
        layout02 = itemView.findViewById(R.id.layout02);
        layout03 = itemView.findViewById(R.id.layout03);
        textLayout01 = itemView.findViewById(R.id.textLayout01);
        textLayout02 = itemView.findViewById(R.id.textLayout02);
        textLayout03 = itemView.findViewById(R.id.textLayout03);

        // Example: with 12 slots, position 0 gives the range {0, 9}, so slots 0 to 8 go onto this
        // page.
        createLayouts(position);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getCount() {
        return pagesCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the page is removed; its buttons stay in the arrays and are detached from this page
        // when they are next placed.
        container.removeView((View) object);
    }

    public void createLayouts(int position) {
        int church = 0, index[];
        index = getIndexSize(mainRelativeLayouts.length, position);
        church = index[0];
        createButtons(mainRelativeLayouts, text, church, index[1]);
    }

    // Places the buttons of one page into three rows of three
    public void createButtons(RelativeLayout[] rll, TextView[] text, int church, int index) {

        // Within a page, slot i lands in row (i % 9) / 3, so slot 13 on page 1 goes to layout02.
        // The chain covers slots 0 to 44, matching the five pages getIndexSize handles.
        for (int i = church; i < index; i++) {
            // A view can have only one parent, and the ViewPager may still hold the page this
            // button was last placed on. It is detached first because addView would otherwise
            // throw IllegalStateException.
            if (rll[i].getParent() != null) {
                ((ViewGroup) rll[i].getParent()).removeView(rll[i]);
            }
            if (i < 9) {
                if (i < 3) {
                    layout01.addView(rll[i]);
                }
                else if (i >= 3 && i < 6) {
                    layout02.addView(rll[i]);
                }
                else if (i >= 6 && i < 9) {
                    layout03.addView(rll[i]);
                }
            }
            else if (i >= 9 && i < 18) {
                if (i < 12) {
                    layout01.addView(rll[i]);
                }
                else if (i >= 12 && i < 15) {
                    layout02.addView(rll[i]);
                }
                else if (i >= 15 && i < 18) {
                    layout03.addView(rll[i]);
                }
            }

            else if (i >= 18 && i < 27) {
                if (i < 21) {
                    layout01.addView(rll[i]);
                }
                else if (i >= 21 && i < 24) {
                    layout02.addView(rll[i]);
                }
                else if (i >= 24 && i < 27) {
                    layout03.addView(rll[i]);
                }
            }

            else if (i >= 27 && i < 36) {
                if (i < 30) {
                    layout01.addView(rll[i]);
                }
                else if (i >= 30 && i < 33) {
                    layout02.addView(rll[i]);
                }
                else if (i >= 33 && i < 36) {
                    layout03.addView(rll[i]);
                }
            }

            else if (i >= 36) {
                if (i < 39) {
                    layout01.addView(rll[i]);
                }
                else if (i >= 39 && i < 42) {
                    layout02.addView(rll[i]);
                }
                else if (i >= 42 && i < 45) {
                    layout03.addView(rll[i]);
                }
            }
        }

        // Rows are hidden by the total slot count, not by this page's count: with 6 slots the
        // third row is hidden on every page.
        if (rll.length <= 3) {
            linearLayout2.setVisibility(View.GONE);
        }
        if (rll.length <= 6) {
            linearLayout3.setVisibility(View.GONE);
        }

    }

    /**
     * color3 is used only as the 5-pixel stroke when f is true; the selected look passes true and
     * the normal look passes false. The gradient runs from color1 at the top right to color2 at
     * the bottom left, with corners of 15 dip converted through DimensionUtils.applyDimension.
     */
    public void setGradientColors(View view, int color1, int color2, int color3, boolean f){
        int[] colors = new int[] {
                color1, color2 };
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        gd.setShape(GradientDrawable.RECTANGLE);
        int radiusLayout = (int) DimensionUtils.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, (float) 15.0);
        gd.setCornerRadius(radiusLayout);
        if(f) gd.setStroke(5,color3);
        view.setBackground(gd);
    }

    public void createLayouts() {
        // Converts dp to pixels as dp * density + 0.5, truncated: at density 2, 12 dp gives 24.5,
        // so 24 pixels.
        float d = context.getResources().getDisplayMetrics().density;
        boolean isAds = false;

        // Weight 1 with three cells per row gives each cell an equal third of the row. Only the
        // left margin is set, from a dimension resource, and this one params object is shared by
        // all cells.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int pixels = (int) context.getResources().getDimension(R.dimen.new_main_page_main_buttons_left_margin);
        linearParams.setMargins(pixels, (int) (0 * d + 0.5f), (int) (0 * d + 0.5f), (int) (0 * d + 0.5f));

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Ad badge of 60 by 25 dp pinned to the right edge; its right margin of 30 is in raw
        // pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (60 * d + 0.5f), (int) (25 * d + 0.5f));
        params.setMargins(0, 0, 30, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // isAds becomes true when any item in either list has a background URL other than the
        // literal "null". The 12 dp top margin then applies to every button, not only to those
        // items.
        for (int i = 0; i < values.size(); i++) {
            if(!values.get(i).getBackgroundUrl().equals("null")) {
                isAds = true;
                break;
            }
        }
        for (int i = 0; i < values1.size(); i++) {
            if(!values1.get(i).getBackgroundUrl().equals("null")) {
                isAds = true;
                break;
            }
        }

        if (isAds) {
            relativeParams.setMargins(0,(int) (12 * d + 0.5f),0,0);
        }
        else {
            relativeParams.setMargins(0,0,0,0);
        }


        tf_bold = AppUtils.getTypeface(1, context);


        // An exception that escapes the inner try stops building all remaining slots, and their
        // array entries stay null.
        try {
            for (int i = 0; i < relativeLayouts.length; i++) {

                mainRelativeLayouts[i] = new RelativeLayout(context);
                mainRelativeLayouts[i].setId(i);
                mainRelativeLayouts[i].setTag(i);
                mainRelativeLayouts[i].setClickable(true);
                mainRelativeLayouts[i].setFocusable(true);
                mainRelativeLayouts[i].setLayoutParams(linearParams);

                relativeLayouts[i] = new RelativeLayout(context);
                relativeLayouts[i].setId(i);
                relativeLayouts[i].setTag(i);
                relativeLayouts[i].setClickable(true);
                relativeLayouts[i].setFocusable(true);
                relativeLayouts[i].setLayoutParams(relativeParams);

                // text object
                text[i] = new TextView(context);
                text[i].setId(i);
                text[i].setTag(i);
                text[i].setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));
                text[i].setTextSize(10.0f);
                text[i].setTypeface(tf_bold);
                text[i].setGravity(Gravity.CENTER);
                text[i].setLayoutParams(relativeParams2);

                image[i] = new ImageView(context);
                image[i].setId(i);
                image[i].setTag(i);

                linearLayouts[i] = new LinearLayout(context);
                linearLayouts[i].setId(i);
                linearLayouts[i].setOrientation(LinearLayout.VERTICAL);
                linearLayouts[i].setGravity(Gravity.CENTER);
                linearLayouts[i].setLayoutParams(textParams);

                linearLayouts[i].addView(image[i]);
                linearLayouts[i].addView(text[i]);

                // A failure while styling one item, such as an unparsable colour, is caught here
                // so that the slot still gets its views, its touch listener and its place in the
                // cell.
                try {
                if (values.size() > 0) {
                    if (i < values.size()) {
                        initVariables.bindItem(context, text[i], image[i], values.get(i).getName(), values.get(i));
                        // Items with code tehran_citizen_services that are shown start out drawn
                        // as selected, with the stroke and the selected icon. Other shown items
                        // get the plain gradient, and hidden items get the inactive shape.
                        if (values.get(i).getCode().equals("tehran_citizen_services")) {
                            if (values.get(i).isShow()) {
                                // Color.parseColor throws IllegalArgumentException on an
                                // unparsable colour string. The catch below then leaves this
                                // button without its background.
                                setGradientColors(relativeLayouts[i], Color.parseColor(values.get(i).getGradiantColorStart()), Color.parseColor(values.get(i).getGradiantColorEnd()), Color.parseColor(values.get(i).getIconColor()), true);
                                initVariables.setSelectedIcon(context, image[i], values.get(i));
                            } else {
                                relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                            }
                        } else {
                            if (values.get(i).isShow()) {
                                setGradientColors(relativeLayouts[i], Color.parseColor(values.get(i).getGradiantColorStart()), Color.parseColor(values.get(i).getGradiantColorEnd()), Color.parseColor(values.get(i).getIconColor()), false);
                            } else {
                                relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                            }
                        }
                    }
                    else {
                        // Padding slots past the end of the list get no background and no bound
                        // text, leaving an empty cell that keeps the row's spacing.
                        relativeLayouts[i].setBackgroundResource(0);
                    }
                }
                else if (values1.size() > 0) {
                    if (i < values1.size()) {
                        initVariables.bindItem(context, text[i], image[i], values1.get(i).getName(), values1.get(i));
                        if (values1.get(i).getCode().equals("tehran_citizen_services")) {
                            if (values1.get(i).isShow()) {
                                initVariables.setSelectedIcon(context, image[i], values1.get(i));
                                setGradientColors(relativeLayouts[i], Color.parseColor(values1.get(i).getGradiantColorStart()), Color.parseColor(values1.get(i).getGradiantColorEnd()), Color.parseColor(values1.get(i).getIconColor()), true);
                            } else {
                                relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                            }
                        } else {
                            if (values1.get(i).isShow()) {
                                setGradientColors(relativeLayouts[i], Color.parseColor(values1.get(i).getGradiantColorStart()), Color.parseColor(values1.get(i).getGradiantColorEnd()), Color.parseColor(values1.get(i).getIconColor()), false);
                            } else {
                                relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                            }
                        }
                    }
                    else {
                        relativeLayouts[i].setBackgroundResource(0);
                    }
                }
                else {
                    text[i].setVisibility(View.GONE);
                    image[i].setVisibility(View.GONE);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                relativeLayouts[i].addView(linearLayouts[i]);

                // Read before the view is laid out, so they hold its position before layout.
                // MotionEvent.getX and getY are relative to the view, so the test below compares
                // the lift point against the view's current width and height.
                float x1 = relativeLayouts[i].getX();
                float y1 = relativeLayouts[i].getY();
                // An effectively final copy of i, so the listener can refer to its own slot.
                int j = i;
                // The view is clickable, so its onTouchEvent consumes ACTION_DOWN even though this
                // listener returns false, and the later ACTION_UP still reaches this listener.
                relativeLayouts[j].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (x >= x1 && x <= x1 + relativeLayouts[j].getWidth() && y >= y1 && y <= y1 + relativeLayouts[j].getHeight()) {
                                confirmClickButton = true;

                                // The tapped item comes from the first list when that list has
                                // items, otherwise from the second. A shown item is highlighted,
                                // the controller is told to show its transparent layout and
                                // ButtonActionHandler gets the item with both lists; a hidden item
                                // only triggers a message.
                                if (j < values.size() && values.size() > 0) {
                                    if (values.get(j).isShow()) {
                                        setGradientColors(relativeLayouts[j], Color.parseColor(values.get(j).getGradiantColorStart()), Color.parseColor(values.get(j).getGradiantColorEnd()), Color.parseColor(values.get(j).getIconColor()), true);
                                        initVariables.setSelectedIcon(context, image[j], values.get(j));
                                        transparentController.transparentLayoutVisibility (true);
                                        clickButtons.onServiceClick(activity, context, values.get(j).getName(), values.get(j).getCode(), values.get(j).getHelpDescription(), values.get(j).getDescription(), values.get(j).getProductId(), values, values1, values.get(j).getMetaData(), values.get(j));
                                    }
                                    else {
                                        AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                    }
                                }
                                else if (j < values1.size() && values.size() == 0) {
                                    if (values1.get(j).isShow()) {
                                        setGradientColors(relativeLayouts[j], Color.parseColor(values1.get(j).getGradiantColorStart()), Color.parseColor(values1.get(j).getGradiantColorEnd()), Color.parseColor(values1.get(j).getIconColor()), true);
                                        initVariables.setSelectedIcon(context, image[j], values1.get(j));
                                        transparentController.transparentLayoutVisibility (true);
                                        clickButtons.onServiceClick(activity, context, values1.get(j).getName(), values1.get(j).getCode(), values1.get(j).getHelpDescription(), values1.get(j).getDescription(), values1.get(j).getProductId(), values, values1, values1.get(j).getMetaData(), values1.get(j));
                                    }
                                    else {
                                        AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                    }
                                }
                            }
                            if (confirmClickButton) {
                                // Uses the same list choice as above; a padding slot yields null,
                                // so nothing is repainted.
                                ServicesDataItem clickedItem = values.size() > 0 ? (j < values.size() ? values.get(j) : null) : j < values1.size() ? values1.get(j) : null;
                                if (clickedItem != null && clickedItem.isShow()) {
                                    confirmClickButton = false;
                                    // Reset every other button to its unselected look
                                    if (j < values.size() && values.size() > 0) {
                                        // relativeLayouts spans all pages, so buttons on other
                                        // pages are reset too. Their text and icon are bound
                                        // again, which replaces any selected icon.
                                        for (int k = 0; k < values.size(); k++) {
                                            if (j != k) {
                                                if (values.get(k).isShow()) {
                                                    setGradientColors(relativeLayouts[k], Color.parseColor(values.get(k).getGradiantColorStart()), Color.parseColor(values.get(k).getGradiantColorEnd()), Color.parseColor(values.get(k).getIconColor()), false);
                                                }
                                                else {
                                                    relativeLayouts[k].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                                                }
                                                initVariables.bindItem(context, text[k], image[k], values.get(k).getName(), values.get(k));
                                            }
                                        }
                                    }
                                    else if (j < values1.size() && values1.size() > 0) {
                                        for (int k = 0; k < values1.size(); k++) {
                                            if (j != k) {
                                                if (values1.get(k).isShow()) {
                                                    setGradientColors(relativeLayouts[k], Color.parseColor(values1.get(k).getGradiantColorStart()), Color.parseColor(values1.get(k).getGradiantColorEnd()), Color.parseColor(values1.get(k).getIconColor()), false);
                                                }
                                                else {
                                                    relativeLayouts[k].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                                                }
                                                initVariables.bindItem(context, text[k], image[k], values1.get(k).getName(), values1.get(k));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Returning false leaves the event to the view's own handling.
                        return false;
                    }
                });

                adsImage[i] = new ImageView(context);
                adsImage[i].setId(i);
                adsImage[i].setTag(i);
                adsImage[i].setScaleType(ImageView.ScaleType.FIT_XY);
                // adsImage is added before relativeLayouts[i] and would otherwise be drawn
                // underneath it; the Z translation raises it above the button.
                adsImage[i].setTranslationZ(90f);
                adsImage[i].setLayoutParams(params);

                if (i < values.size()) {
                    // Only URLs that are non-null, non-empty and not the literal "null" are
                    // loaded. Glide fills the view asynchronously while the view is added at once,
                    // and slots without a URL get no ad view.
                    if (values.get(i).getAdsImageUrl() != null && !values.get(i).getAdsImageUrl().equals("") && !values.get(i).getAdsImageUrl().equals("null")) {
                        com.bumptech.glide.Glide.with(context).load(values.get(i).getAdsImageUrl()).into(adsImage[i]);
                        mainRelativeLayouts[i].addView(adsImage[i]);

                    }
                }
                else if (values.size() == 0 && i < values1.size()) {
                    if (values1.get(i).getAdsImageUrl() != null && !values1.get(i).getAdsImageUrl().equals("") && !values1.get(i).getAdsImageUrl().equals("null")) {
                        com.bumptech.glide.Glide.with(context).load(values1.get(i).getAdsImageUrl()).into(adsImage[i]);
                        mainRelativeLayouts[i].addView(adsImage[i]);
                    }
                }

                mainRelativeLayouts[i].addView(relativeLayouts[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Returns the first and the end (exclusive) button index shown on the given page
    public int[] getIndexSize(int buttonsCount, int position) {
        int church = 0, index = 0;
        // Page p covers slots 9p up to 9p + 9, capped at buttonsCount. Example: with 6 slots,
        // position 1 gives {9, 6}, so the loop in createButtons does not run. Positions above 4
        // fall through to {0, 0}.
        if (position == 0) {
            if (buttonsCount >= 9) {
                index = 9;
            } else {
                index = buttonsCount;
            }
                church = 0;
        } else if (position == 1) {
            if (buttonsCount >= 18) {
                index = 18;
            } else {
                index = buttonsCount;
            }
            church = 9;
        } else if (position == 2) {
            if (buttonsCount >= 27) {
                index = 27;
            } else {
                index = buttonsCount;
            }
            church = 18;
        } else if (position == 3) {
            if (buttonsCount >= 36) {
                index = 36;
            } else {
                index = buttonsCount;
            }
            church = 27;
        } else if (position == 4) {
            if (buttonsCount >= 45) {
                index = 45;
            } else {
                index = buttonsCount;
            }
            church = 36;
        }

        return new int[] {church, index};
    }
    /**
     * Implemented by the caller; it receives true just before a shown item is passed to
     * ButtonActionHandler.
     */
    public interface TransparentController {
        void transparentLayoutVisibility(boolean b);
    }
}
