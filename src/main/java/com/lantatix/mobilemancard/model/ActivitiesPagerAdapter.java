/*
 * Builds a paged grid of service buttons from one of two lists of ServicesDataItem, three buttons
 * per row and up to three rows per page, using the first list whenever it is non-empty. The
 * constructor builds every button view once, padded to a multiple of three. instantiateItem
 * inflates a fresh page, points the shared row fields at it, and moves that page's nine-slot slice
 * of the prebuilt views into the rows through getIndexSize and createButtons. A touch listener on
 * each button outlines it on press and restores its look on release or cancel. A release inside an
 * enabled button raises the overlay through TransparentController and passes the item to
 * ButtonActionHandler, while a disabled button only shows a fixed message.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import actions.ButtonActionHandler;
import buttons.ServiceItemViewBinder;

import common.AppUtils;
import a.DimensionUtils;

import java.util.ArrayList;

/**
 * Keeps one set of views per item for the adapter's whole life, and pages borrow them instead of
 * making their own, so each prebuilt view sits in at most one page at a time.
 */
public class ActivitiesPagerAdapter extends PagerAdapter {
    /**
     * Inner button of each slot: holds the icon wrapper and progress bar, carries the gradient or
     * disabled background, and owns the touch listener.
     */
    public RelativeLayout[] relativeLayouts;
    /**
     * Outer weighted cell of each slot, which is what goes into a page row; it wraps the optional
     * ads badge and the inner button.
     */
    public RelativeLayout[] mainRelativeLayouts;
    /**
     * Vertical, centred wrapper around each slot's icon, filling the inner button.
     */
    public LinearLayout[] linearLayout;
    /**
     * Labels are added to the textLayout rows, separate from the cells, so a slot's label and
     * button live in different containers.
     */
    public TextView[] text;
    public ImageView[] image;
    public ProgressBar[] progressBars;
    public Context context;
    public Activity activity;
    /**
     * Small badge images, shown only for items with a non-empty ads image URL.
     */
    public ImageView[] adsImage;
    public TransparentController transparentController;
    /**
     * Reassigned on every instantiateItem, so these always point at the rows of the most recently
     * instantiated page.
     */
    public LinearLayout layout1, linearLayout1, linearLayout2, linearLayout3,
            layout01, layout02, layout03, textLayout01, textLayout02, textLayout03;
    public Typeface tf_bold;
    /**
     * Supplied by the caller and not derived from the item count; getIndexSize only maps pages 0
     * to 4 to item ranges.
     */
    public int pagesCount;

    /**
     * Public so callers can swap handlers, but the constructor already binds every slot through
     * initVariables, so a binder set afterwards only affects rebinding done by the touch listener.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.DEFAULT;
    public ServiceItemViewBinder initVariables = ServiceItemViewBinder.DEFAULT;

    /**
     * The first list decides layout and binding whenever it has items; values1 is used for sizing
     * and binding only when values is empty.
     */
    public ArrayList<ServicesDataItem> values;
    public ArrayList<ServicesDataItem> values1;

    public ActivitiesPagerAdapter(Activity activity, Context context, int pagesCount, ArrayList<ServicesDataItem> values, ArrayList<ServicesDataItem> values1, TransparentController controller) {
        this.activity = activity;
        this.context = context;
        this.pagesCount = pagesCount;
        this.values = values;
        this.values1 = values1;
        this.transparentController = controller;

        // Pad the item count up to a multiple of 3 (one row of buttons)
        if (values.size() > 0) {
            // For example, 7 items give remainder 1 and rem 2, so every array gets 9 slots; 9
            // items give rem 0 and exactly 9 slots.
            int remainder = this.values.size() % 3;
            int rem = 0;
            if (remainder > 0) {
                rem = 3 - remainder;
            }
            mainRelativeLayouts = new RelativeLayout[this.values.size() + rem];
            linearLayout = new LinearLayout[this.values.size() + rem];
            relativeLayouts = new RelativeLayout[this.values.size() + rem];
            text = new TextView[this.values.size() + rem];
            image = new ImageView[this.values.size() + rem];
            progressBars = new ProgressBar[this.values.size() + rem];
            adsImage = new ImageView[this.values.size() + rem];
        } else if (values1.size() > 0) {
            int remainder = this.values1.size() % 3;
            int rem = 0;
            if (remainder > 0) {
                rem = 3 - remainder;
            }
            mainRelativeLayouts = new RelativeLayout[this.values1.size() + rem];
            relativeLayouts = new RelativeLayout[this.values1.size() + rem];
            linearLayout = new LinearLayout[this.values1.size() + rem];
            text = new TextView[this.values1.size() + rem];
            image = new ImageView[this.values1.size() + rem];
            progressBars = new ProgressBar[this.values1.size() + rem];
            adsImage = new ImageView[this.values1.size() + rem];
        }

        // Must run after the arrays are sized and uses the default or field-initialised binder,
        // since the constructor sets no other one.
        createLayouts();
    }

    @Override
    public int getCount() {
        // The page count comes straight from the caller, so it must agree with the item ranges
        // getIndexSize gives for each page.
        return pagesCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own root view, which instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // below.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_activities_pager, container, false);
        layout1 = viewGroup.findViewById(R.id.layout1);
        linearLayout1 = viewGroup.findViewById(R.id.linearLayout1);
        linearLayout2 = viewGroup.findViewById(R.id.linearLayout2);
        linearLayout3 = viewGroup.findViewById(R.id.linearLayout3);
        layout01 = viewGroup.findViewById(R.id.layout01);
        layout02 = viewGroup.findViewById(R.id.layout02);
        layout03 = viewGroup.findViewById(R.id.layout03);
        textLayout01 = viewGroup.findViewById(R.id.textLayout01);
        textLayout02 = viewGroup.findViewById(R.id.textLayout02);
        textLayout03 = viewGroup.findViewById(R.id.textLayout03);
        // Must follow the findViewById calls, because createButtons adds the slot views into
        // whichever rows these fields hold.
        createLayouts(position);

        // Adding the view here and returning it lets isViewFromObject match the page by identity.
        container.addView(viewGroup);
        return viewGroup;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the page root is removed; the prebuilt buttons stay inside its rows until
        // createButtons detaches them for another page.
        container.removeView((View) object);
    }

    /**
     * Maps page position p to the half-open slot range from 9p up to 9p+9, clipped to ArraySize.
     * For example, size 12 and position 1 give {9, 12}. A position above 4 matches no branch and
     * gives {0, 0}, so that page gets no buttons.
     */
    public int[] getIndexSize(int ArraySize, int position) {
        int startIndex = 0;
        int endIndex = 0;

        if (position == 0) {
            startIndex = 0;
            if (ArraySize >= 9) {
                endIndex = 9;
            } else {
                endIndex = ArraySize;
            }
        } else if (position == 1) {
            startIndex = 9;
            if (ArraySize >= 18) {
                endIndex = 18;
            } else {
                endIndex = ArraySize;
            }
        } else if (position == 2) {
            startIndex = 18;
            if (ArraySize >= 27) {
                endIndex = 27;
            } else {
                endIndex = ArraySize;
            }
        } else if (position == 3) {
            startIndex = 27;
            if (ArraySize >= 36) {
                endIndex = 36;
            } else {
                endIndex = ArraySize;
            }
        } else if (position == 4) {
            startIndex = 36;
            if (ArraySize >= 45) {
                endIndex = 45;
            } else {
                endIndex = ArraySize;
            }
        }
        int[] size = {startIndex, endIndex};
        return size;

    }

    /**
     * Builds every slot's views once and binds them to their item; instantiateItem later only
     * rearranges these views.
     */
    public void createLayouts() {
        final float scale = context.getResources().getDisplayMetrics().density;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        int buttonMargin = (int) context.getResources().getDimension(R.dimen.activities_page_main_buttons_margin);
        // Padding converts 0 dp, so it is always zero; only the left margin from the dimension
        // resource applies.
        int buttonPadding = (int) (0 * scale + 0.5f);
        layoutParams.setMargins(buttonMargin, buttonPadding, buttonPadding, buttonPadding);

        // Fills the outer cell; its top margin is chosen below from the ads scan.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Badge size in dp converted to pixels with rounding, for example 120 by 50 px at density
        // 2; the 30 right margin is raw pixels.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), (int) (25 * scale + 0.5f));

        layoutParams2.setMargins(0, 0, 30, 0);

        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Zero width with weight 1, so the labels in a text row share its width equally.
        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The progress bar is a fixed 30 dp square centred over the icon.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams((int) (30 * scale + 0.5f), (int) (30 * scale + 0.5f));
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Items mark "no background image" with the literal string "null". If any item in either
        // list has another value, every inner button gets a 12 dp top margin, leaving room above
        // it.
        boolean ads = false;
        for (int i = 0; i < values.size(); i++) {
            if (!values.get(i).getBackgroundUrl().equals("null")) {
                ads = true;
                break;
            }
        }

        for (int i = 0; i < values1.size(); i++) {
            if (!values1.get(i).getBackgroundUrl().equals("null")) {
                ads = true;
                break;
            }
        }

        if (ads)
            layoutParams1.setMargins(0, (int) (12 * scale + .5f), 0, 0);
        else
            layoutParams1.setMargins(0, (int) (0 * scale + .5f), 0, 0);

        tf_bold = AppUtils.getFont(1, context);
        try {
            // Runs over the padded length, so slots past the end of the chosen list are built too.
            for (int i = 0; i < relativeLayouts.length; i++) {


                mainRelativeLayouts[i] = new RelativeLayout(context);
                // Every view of slot i gets id and tag i, so within one page several nested views
                // share the same id.
                mainRelativeLayouts[i].setId(i);
                mainRelativeLayouts[i].setTag(i);
                mainRelativeLayouts[i].setClickable(true);
                mainRelativeLayouts[i].setFocusable(true);
                // The same weighted params object is shared by all cells, so the three cells in a
                // row split its width equally.
                mainRelativeLayouts[i].setLayoutParams(layoutParams);


                relativeLayouts[i] = new RelativeLayout(context);
                relativeLayouts[i].setId(i);
                relativeLayouts[i].setTag(i);
                relativeLayouts[i].setClickable(true);
                relativeLayouts[i].setFocusable(true);
                relativeLayouts[i].setLayoutParams(layoutParams1);



                text[i] = new TextView(context);
                text[i].setId(i);
                text[i].setTag(i);
                // Padding slots fall through both conditions and keep the default text colour.
                if (i < values.size())
                    text[i].setTextColor(Color.parseColor(values.get(i).getTitleColor()));
                else if (i < values1.size())
                    text[i].setTextColor(Color.parseColor(values1.get(i).getTitleColor()));

                text[i].setTextSize(10);
                text[i].setTypeface(this.tf_bold);
                text[i].setGravity(Gravity.CENTER);
                text[i].setLayoutParams(layoutParams3);

                image[i] = new ImageView(context);
                image[i].setId(i);
                image[i].setTag(i);

                // Built before binding so the binder's image view already sits in its centred
                // wrapper.
                linearLayout[i] = new LinearLayout(context);
                linearLayout[i].setId(i);
                linearLayout[i].setOrientation(LinearLayout.VERTICAL);
                linearLayout[i].setGravity(Gravity.CENTER);
                linearLayout[i].setLayoutParams(layoutParams4);
                linearLayout[i].addView(image[i]);

                progressBars[i] = new ProgressBar(context);
                progressBars[i].setId(i);
                progressBars[i].setTag(i);
                progressBars[i].setLayoutParams(layoutParams5);

                // Enabled items get their gradient, disabled ones the shared inactive drawable,
                // and padding slots have their background cleared.
                if (values.size() > 0) {
                    if (i < values.size()) {
                        initVariables.bindItem(context, text[i], image[i], values.get(i).getName(), false, values.get(i), progressBars[i]);
                        if (values.get(i).isShow())
                            setGradientColors(relativeLayouts[i], Color.parseColor(values.get(i).getGradiantColorStart()), Color.parseColor(values.get(i).getGradiantColorEnd()), Color.parseColor(values.get(i).getIconColor()), false);
                        else
                            relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                    } else
                        relativeLayouts[i].setBackgroundResource(0);
                } else if (values1.size() > 0) {
                    if (i < values1.size()) {
                        initVariables.bindItem(context, text[i], image[i], values1.get(i).getName(), false, values1.get(i), progressBars[i]);
                        if (values1.get(i).isShow())
                            setGradientColors(relativeLayouts[i], Color.parseColor(values1.get(i).getGradiantColorStart()), Color.parseColor(values1.get(i).getGradiantColorEnd()), Color.parseColor(values1.get(i).getIconColor()), false);
                        else
                            relativeLayouts[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_pager_buttons_deactive_background));
                    } else
                        relativeLayouts[i].setBackgroundResource(0);
                } else {
                    adsImage[i].setVisibility(View.GONE);
                    text[i].setVisibility(View.GONE);
                    image[i].setVisibility(View.GONE);
                    progressBars[i].setVisibility(View.GONE);

                }
                // Adding the progress bar after the icon wrapper makes it draw on top in the
                // RelativeLayout.
                relativeLayouts[i].addView(linearLayout[i]);
                relativeLayouts[i].addView(progressBars[i]);

                // Captured while the view is still unattached, before any layout pass, and reused
                // by every later ACTION_UP check.
                final float x = relativeLayouts[i].getX();
                final float y = relativeLayouts[i].getY();
                final int finalI = i;
                relativeLayouts[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // MotionEvent getX and getY are relative to the touched view.
                        float downX = event.getX();
                        float downY = event.getY();
                        switch (event.getAction()) {
                            // Each of these actions restores the unpressed look: the gradient
                            // without an outline for enabled items, then a fresh bind of the text
                            // and icon.
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_SCROLL:
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                                if (values.size() > 0 && finalI < values.size()) {
                                    if (values.get(finalI).isShow())
                                        setGradientColors(relativeLayouts[finalI], Color.parseColor(values.get(finalI).getGradiantColorStart()), Color.parseColor(values.get(finalI).getGradiantColorEnd()), Color.parseColor(values.get(finalI).getIconColor()), false);
                                    initVariables.bindItem(context, text[finalI], image[finalI], values.get(finalI).getName(), false, values.get(finalI), progressBars[finalI]);
                                } else if (values1.size() > 0 && finalI < values1.size()) {
                                    if (values1.get(finalI).isShow())
                                        setGradientColors(relativeLayouts[finalI], Color.parseColor(values1.get(finalI).getGradiantColorStart()), Color.parseColor(values1.get(finalI).getGradiantColorEnd()), Color.parseColor(values1.get(finalI).getIconColor()), false);
                                    initVariables.bindItem(context, text[finalI], image[finalI], values1.get(finalI).getName(), false, values1.get(finalI), progressBars[finalI]);
                                }
                                break;

                            // On release, the click runs only when the touch point lies within the
                            // bounds built from the captured x and y and the view's current size.
                            case MotionEvent.ACTION_UP:
                                if (downX >= x && downX <= (x + relativeLayouts[finalI].getWidth())) {
                                    if (downY >= y && downY <= (y + relativeLayouts[finalI].getHeight())) {
                                        if (finalI < values.size() && values.size() > 0) {
                                            if (values.get(finalI).isShow()) {
                                                // The overlay is shown before handleClick runs, and
                                                // the handler gets both full lists along with the
                                                // chosen item.
                                                transparentController.transparentLayoutVisibility(true);
                                                clickButtons.handleClick(activity, context, values.get(finalI).getName(), values.get(finalI).getCode(), values.get(finalI).getHelpDescription(), values.get(finalI).getDescription(), values.get(finalI).getProductId(), values, values1, values.get(finalI).getMetaData(), values.get(finalI));
                                            } else {
                                                // A disabled item shows a fixed message instead of
                                                // running the action, and the overlay is left as it
                                                // was.
                                                AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                            }
                                        } else if (finalI < values1.size() && values1.size() > 0) {
                                            if (values1.get(finalI).isShow()) {
                                                transparentController.transparentLayoutVisibility(true);
                                                clickButtons.handleClick(activity, context, values1.get(finalI).getName(), values1.get(finalI).getCode(), values1.get(finalI).getHelpDescription(), values1.get(finalI).getDescription(), values1.get(finalI).getProductId(), values, values1, values1.get(finalI).getMetaData(), values1.get(finalI));
                                            } else {
                                                AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                            }
                                        }

                                    }
                                }
                                // Runs after every release, inside or outside the button, so the
                                // outline from ACTION_DOWN never stays on.
                                if (finalI < values.size() && values.size() > 0) {
                                    if (values.get(finalI).isShow())
                                        setGradientColors(relativeLayouts[finalI], Color.parseColor(values.get(finalI).getGradiantColorStart()), Color.parseColor(values.get(finalI).getGradiantColorEnd()), Color.parseColor(values.get(finalI).getIconColor()), false);
                                    initVariables.bindItem(context, text[finalI], image[finalI], values.get(finalI).getName(), false, values.get(finalI), progressBars[finalI]);
                                } else if (finalI < values1.size() && values1.size() > 0) {
                                    if (values1.get(finalI).isShow())
                                        setGradientColors(relativeLayouts[finalI], Color.parseColor(values1.get(finalI).getGradiantColorStart()), Color.parseColor(values1.get(finalI).getGradiantColorEnd()), Color.parseColor(values1.get(finalI).getIconColor()), false);
                                    initVariables.bindItem(context, text[finalI], image[finalI], values1.get(finalI).getName(), false, values1.get(finalI), progressBars[finalI]);
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                // Pressed state: outlined button
                                if (values.size() > 0 && finalI < values.size() && values.get(finalI).isShow() && (values.get(finalI).getBackgroundUrl().equals("null") || (values.get(finalI).getBackgroundUrl().equals("")))) {
                                    // Only enabled items whose background URL is empty or "null"
                                    // get the outlined press look; other items keep their normal
                                    // look while pressed.
                                    initVariables.bindItemBackground(context, text[finalI], image[finalI], values.get(finalI), progressBars[finalI]);
                                    setGradientColors(relativeLayouts[finalI], Color.parseColor(values.get(finalI).getGradiantColorStart()), Color.parseColor(values.get(finalI).getGradiantColorEnd()), Color.parseColor(values.get(finalI).getIconColor()), true);
                                } else if (values1.size() > 0 && finalI < values1.size() && values1.get(finalI).isShow() && (values1.get(finalI).getBackgroundUrl().equals("null") || (values1.get(finalI).getBackgroundUrl().equals(""))) && (finalI >= values.size() || values1.get(finalI).getParentCode().contains(values.get(finalI).getCode()))) {
                                    // A second-list item gets this only if its index lies past the
                                    // first list or its parent code contains the code of the
                                    // first-list item at the same index.
                                    initVariables.bindItemBackground(context, text[finalI], image[finalI], values1.get(finalI), progressBars[finalI]);
                                    setGradientColors(relativeLayouts[finalI], Color.parseColor(values1.get(finalI).getGradiantColorStart()), Color.parseColor(values1.get(finalI).getGradiantColorEnd()), Color.parseColor(values1.get(finalI).getIconColor()), true);
                                }
                                break;
                        }
                        // Returning false leaves the event to the view's own handling; since the
                        // button is clickable, that handling keeps the gesture, so later events
                        // still reach this listener.
                        return false;
                    }
                });

                // Drawn over the inner button's top-right corner by the right-align rule in its
                // params.
                adsImage[i] = new ImageView(context);
                adsImage[i].setId(i);
                adsImage[i].setTag(i);
                adsImage[i].setScaleType(ImageView.ScaleType.FIT_XY);
                // The raised Z puts the badge above the inner button even though the button is
                // added after it.
                adsImage[i].setTranslationZ(90);
                adsImage[i].setLayoutParams(layoutParams2);

                // Padding slots get neither a badge nor an inner button, so their cells stay empty
                // weighted spacers that keep each row split into thirds; 7 items leave slots 7 and
                // 8 empty.
                if (i < values.size()) {
                    if (values.get(i).getAdsImageUrl() != null && !values.get(i).getAdsImageUrl().equals("") && !values.get(i).getAdsImageUrl().equals("null")) {
                        Glide.with(context).load(values.get(i).getAdsImageUrl()).into(adsImage[i]);
                        mainRelativeLayouts[i].addView(adsImage[i]);
                    }
                    mainRelativeLayouts[i].addView(relativeLayouts[i]);
                } else if (i < values1.size()) {
                    if (values1.get(i).getAdsImageUrl() != null && !values1.get(i).getAdsImageUrl().equals("") && !values1.get(i).getAdsImageUrl().equals("null")) {
                        Glide.with(context).load(values1.get(i).getAdsImageUrl()).into(adsImage[i]);
                        mainRelativeLayouts[i].addView(adsImage[i]);
                    }
                    mainRelativeLayouts[i].addView(relativeLayouts[i]);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, and slots not yet reached keep null entries.
            e.printStackTrace();
        }

    }

    /**
     * Uses the padded length, so padding spacers are placed along with the real items.
     */
    public void createLayouts(int position) {
        int indexes[] = getIndexSize(mainRelativeLayouts.length, position);
        int startIndex = indexes[0], endIndex = indexes[1];
        createButtons(mainRelativeLayouts, text, startIndex, endIndex);

    }

    /**
     * Moves slots startIndex up to endIndex into the current page's rows, with row i%9/3 getting
     * layout01, layout02 or layout03.
     */
    public void createButtons(RelativeLayout[] relativeLayouts, TextView[] text, int startIndex, int endIndex) {
        try {
            for (int i = startIndex; i < endIndex; i++) {
                // A view can have only one parent, and addView throws if it already has one, so
                // each reused view is detached from the page it last sat in.
                if (relativeLayouts[i].getParent() != null)
                    ((ViewGroup) relativeLayouts[i].getParent()).removeView(relativeLayouts[i]);
                if (text[i].getParent() != null)
                    ((ViewGroup) text[i].getParent()).removeView(text[i]);
                // For example, slot 13 falls in 12 to 14, so its cell goes to layout02 and its
                // label to textLayout02.
                if (i < 9) {
                    if (i < 3) {
                        layout01.addView(relativeLayouts[i]);
                        textLayout01.addView(text[i]);
                    } else if (i >= 3 && i < 6) {
                        layout02.addView(relativeLayouts[i]);
                        textLayout02.addView(text[i]);
                    } else if (i >= 6 && i < 9) {
                        layout03.addView(relativeLayouts[i]);
                        textLayout03.addView(text[i]);
                    }
                } else if (i >= 9 && i < 18) {
                    if (i < 12) {
                        layout01.addView(relativeLayouts[i]);
                        textLayout01.addView(text[i]);
                    } else if (i >= 12 && i < 15) {
                        layout02.addView(relativeLayouts[i]);
                        textLayout02.addView(text[i]);
                    } else if (i >= 15 && i < 18) {
                        layout03.addView(relativeLayouts[i]);
                        textLayout03.addView(text[i]);
                    }
                } else if (i >= 18 && i < 27) {
                    if (i < 21) {
                        layout01.addView(relativeLayouts[i]);
                        textLayout01.addView(text[i]);
                    } else if (i >= 21 && i < 24) {
                        layout02.addView(relativeLayouts[i]);
                        textLayout02.addView(text[i]);
                    } else if (i >= 24 && i < 27) {
                        layout03.addView(relativeLayouts[i]);
                        textLayout03.addView(text[i]);
                    }
                } else if (i >= 27 && i < 36) {
                    if (i < 30) {
                        layout01.addView(relativeLayouts[i]);
                        textLayout01.addView(text[i]);
                    } else if (i >= 30 && i < 33) {
                        layout02.addView(relativeLayouts[i]);
                        textLayout02.addView(text[i]);
                    } else if (i >= 33 && i < 36) {
                        layout03.addView(relativeLayouts[i]);
                        textLayout03.addView(text[i]);
                    }
                } else if (i >= 36) {
                    if (i < 39) {
                        layout01.addView(relativeLayouts[i]);
                        textLayout01.addView(text[i]);
                    } else if (i >= 39 && i < 42) {
                        layout02.addView(relativeLayouts[i]);
                        textLayout02.addView(text[i]);
                    } else if (i >= 42 && i < 45) {
                        layout03.addView(relativeLayouts[i]);
                        textLayout03.addView(text[i]);
                    }
                }
            }

            // Decided by the total padded length, not this page's slice; with 12 slots, page 1
            // holds three buttons yet rows 2 and 3 stay visible and empty.
            if (relativeLayouts.length <= 3) {
                linearLayout2.setVisibility(View.GONE);
            }
            if (relativeLayouts.length <= 6) {
                linearLayout3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Places only the first nine slots and detaches nothing, so the given views must not yet have
     * a parent.
     */
    public void createButtons(RelativeLayout[] relativeLayouts, TextView[] text) {
        for (int i = 0; i < relativeLayouts.length; i++) {
            if (i < 3) {
                layout01.addView(relativeLayouts[i]);
                textLayout01.addView(text[i]);
            } else if (i >= 3 && i < 6) {
                layout02.addView(relativeLayouts[i]);
                textLayout02.addView(text[i]);
            } else if (i >= 6 && i < 9) {
                layout03.addView(relativeLayouts[i]);
                textLayout03.addView(text[i]);
            }
        }
        if (relativeLayouts.length <= 3) {
            linearLayout2.setVisibility(View.GONE);
        }
        if (relativeLayouts.length <= 6) {
            linearLayout3.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the view with a rectangle shading from top-right to bottom-left. Its corner radius is
     * 15 in dip units, converted by DimensionUtils, and when strokeVisibility is true it adds a 5
     * px outline in stroke_color.
     */
    public void setGradientColors(View view, int startColor, int endColor, int stroke_color, boolean strokeVisibility) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL, new int[]{startColor, endColor});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius((int) DimensionUtils.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 15));
        if (strokeVisibility)
            gd.setStroke(5, stroke_color);
        view.setBackground(gd);
    }


    /**
     * Called with true just before an enabled item's click is passed to ButtonActionHandler.
     */
    public interface TransparentController {
        void transparentLayoutVisibility(boolean state);
    }

    /** The form of the screens that pass no overlay controller (ui.TaxiActivity, pay_toll.FreewayTollActivity): nothing to show before a click. */
    public ActivitiesPagerAdapter(Activity activity, Context context, int pagesCount, ArrayList<ServicesDataItem> values, ArrayList<ServicesDataItem> values1) {
        // The no-op lambda keeps transparentController non-null, so the release handler can call
        // it without a check.
        this(activity, context, pagesCount, values, values1, state -> { });
    }
}
