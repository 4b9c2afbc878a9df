/*
 * Backs a list of saved destination cards. Each row shows the card number in four masked groups,
 * the holder name and a bank logo loaded through Glide. Tapping a row writes the chosen card into
 * static fields of Card2CardActivity or CashOutDetailsActivity, picked by originActivity, then
 * finishes the hosting activity. The remove controls call deleteCard, which records the card id on
 * DestinationCardListActivity and opens a confirmation alert. getFilter narrows the rows by holder
 * name or card number: it reads mOriginalValues and swaps mDisplayedValues, which getCount,
 * getItem and getView all read.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardActivity;
import com.lantatix.mobilemancard.ui.card2card.DestinationCardListActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutDetailsActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import androidx.core.content.ContextCompat;
import common.AppUtils;

/**
 * BaseAdapter supplies the rows; Filterable lets a search box drive getFilter, which replaces the
 * list the rows are read from.
 */
public class DestinationCardInfoAdapter extends BaseAdapter implements Filterable {
    /**
     * The list the rows come from; publishResults replaces it with either a filtered copy or
     * mOriginalValues itself.
     */
    private ArrayList<CardDataItem> mDisplayedValues;
    /**
     * Unfiltered source for every query; performFiltering rebuilds it from mDisplayedValues only
     * when it is null.
     */
    private ArrayList<CardDataItem> mOriginalValues;
    /**
     * Created on the first getFilter call and returned by every later call.
     */
    private Filter filter;
    /**
     * Finished after a row is picked, and used to apply the transition animations.
     */
    public Activity activity;
    /**
     * deleteCard casts this to DestinationCardListActivity, so the adapter must be built with that
     * activity as context before any remove control is used.
     */
    public Context context;
    /**
     * Compared with the exact strings "Card2CardActivity" and "CashOutDetailsActivity" in
     * rowClicked; any other value only finishes the activity.
     */
    public String originActivity;

    /**
     * Both fields hold the caller's list object with no copy, so they start out as the same
     * instance.
     */
    public DestinationCardInfoAdapter(Activity activity, Context context, ArrayList<CardDataItem> items, String originActivity) {
        mOriginalValues = items;
        mDisplayedValues = items;
        this.activity = activity;
        this.context = context;
        this.originActivity = originActivity;
    }

    /**
     * Shows the overlay on the list screen, stores the card id there, then asks for confirmation;
     * neither list is changed here.
     */
    public void deleteCard(int i) {
        ((DestinationCardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
        ((DestinationCardListActivity) context).destinationCardId =
                mDisplayedValues.get(i).getCardID();
        // "-X-" becomes six asterisks, so "603799-X-1234" (13 chars) turns into "603799******1234"
        // (16 chars) and splits into "6037-99**-****-1234". The result needs at least 16 chars, or
        // substring(12, 16) throws StringIndexOutOfBoundsException.
        String pan = mDisplayedValues.get(i).getCardNumber();
        if (pan.contains("-X-")) {
            pan = pan.replace("-X-", "******");
        }
        String newCardNumber = new StringBuilder()
                .append(pan.replace("-X-", "******").substring(0, 4))
                .append("-")
                .append(pan.replace("-X-", "******").substring(4, 8))
                .append("-")
                .append(pan.replace("-X-", "******").substring(8, 12))
                .append("-")
                .append(pan.replace("-X-", "******").substring(12, 16))
                .toString();

        String bankIds = mDisplayedValues.get(i).getHolder();
        if (!bankIds.equals("")) {
            if (!bankIds.equals("null")) {
            }
        }

        // The trailing int and long arguments are passed through to AlertActivity unchanged.
        AlertActivity.execAlert2Button(context, "حذف کارت",
                "آیا از حذف کارت اطمینان دارید؟", 1, 0L);
        // Sets the slide-up enter and exit animations for the activity's next transition.
        activity.overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up);
    }

    // Create a Class which will keep all the widgets you need to work with
    public class ViewHolder {
        public TextView txtOwner;
        public TextView txtData;
        public ImageView imgIcon;
        /**
         * Of these three, only btnRemoveRow starts visible; btnEditRemove, when tapped, shows or
         * hides editRemoveButtonsLayout.
         */
        public ImageView btnEditRemove;
        public ImageView btnRemoveRow;
        public ImageView btnEditRow;
        public LinearLayout editRemoveLayout;
        public RelativeLayout rowLayout;
        public LinearLayout editRemoveButtonsLayout;
    }

    /**
     * Inflates a row only when no recycled view is offered, and keeps its widget lookups in a
     * ViewHolder stored as the view's tag. Data and listeners are bound again on every call.
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        ViewHolder holder;

        // A null view means a new row; a recycled one already carries its holder in the tag.
        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.layout_destination_card_data_item, parent, false);

            holder = new ViewHolder();

            Typeface typeface_raleway_light =
                    AppUtils.getTypeface(0, context);
            Typeface typeface_raleway_medium =
                    AppUtils.getTypeface(1, context);

            holder.txtOwner = view.findViewById(R.id.txtOwner);
            holder.txtData = view.findViewById(R.id.txtData);
            holder.txtOwner.setTypeface(typeface_raleway_light);
            holder.txtData.setTypeface(typeface_raleway_medium);
            holder.imgIcon = view.findViewById(R.id.imgIcon);
            holder.btnEditRemove = view.findViewById(R.id.btnEditRemove);
            holder.btnRemoveRow = view.findViewById(R.id.btnRemoveRow);
            holder.btnEditRow = view.findViewById(R.id.btnEditRow);
            holder.editRemoveLayout = view.findViewById(R.id.editRemoveLayout);
            holder.editRemoveButtonsLayout = view.findViewById(R.id.editRemoveButtonsLayout);
            holder.rowLayout = view.findViewById(R.id.rowLayout);
            // One-time setup: the menu toggle and edit button are hidden, and the remove button
            // and its layout are visible, so removal is reachable straight away.
            holder.btnEditRemove.setBackground(ContextCompat.getDrawable(context, R.drawable
                    .dehaze_left));
            holder.btnRemoveRow.setBackground(ContextCompat.getDrawable(context, R.drawable
                    .icon_remove));
            holder.btnEditRemove.setVisibility(View.GONE);
            holder.btnRemoveRow.setVisibility(View.VISIBLE);
            holder.btnEditRow.setVisibility(View.GONE);
            holder.editRemoveButtonsLayout.setVisibility(View.VISIBLE);

            // Stored so later calls with this view skip findViewById.
            view.setTag(holder);
        } else {
            // The view has already been created
            // Recycle the already inflated view

            holder = (ViewHolder) view.getTag();
        }

        // Re-hidden on every bind, whatever state the recycled view was left in.
        holder.btnEditRow.setVisibility(View.GONE);

        // Same masking and grouping as deleteCard, with the same need for at least 16 chars after
        // replacement.
        String pan = mDisplayedValues.get(position).getCardNumber();
        if (pan.contains("-X-")) {
            pan = pan.replace("-X-", "******");
        }
        String cardNumber = new StringBuilder()
                .append(pan.replace("-X-", "******").substring(0, 4))
                .append("-")
                .append(pan.replace("-X-", "******").substring(4, 8))
                .append("-")
                .append(pan.replace("-X-", "******").substring(8, 12))
                .append("-")
                .append(pan.replace("-X-", "******").substring(12, 16))
                .toString();

        holder.txtData.setText(cardNumber);

        // The literal text "null" counts as no holder and shows an empty owner line.
        if (!mDisplayedValues.get(position).getHolder().equals("null")) {
            holder.txtOwner.setText(
                    mDisplayedValues.get(position).getHolder());
        } else {
            holder.txtOwner.setText("");
        }

        // Loads the logo URL into the icon; a recycled row gets the new item's logo.
        Glide.with(context)
                .load(mDisplayedValues.get(position).getLogo_url())
                .into(holder.imgIcon);

        // Listeners are set on every bind so they capture this call's position and replace those
        // left from the view's previous item.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowClicked(position);
            }
        });

        // Flips the buttons layout between VISIBLE and GONE on each tap.
        holder.btnEditRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.editRemoveButtonsLayout.getVisibility() == View.VISIBLE) {
                    holder.editRemoveButtonsLayout.setVisibility(View.GONE);
                } else {
                    holder.editRemoveButtonsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The remove button and its surrounding layout both lead to the same confirmation.
        holder.btnRemoveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(position);
            }
        });
        holder.editRemoveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(position);
            }
        });

        return view;
    }

    /**
     * Formats the number first, so a number shorter than 16 chars throws before any field is
     * written. The exception is then only printed, and the activity stays open.
     */
    public void rowClicked(final int position) {
        try {
            String pan = mDisplayedValues.get(position).getCardNumber();
            String cardNumber = pan.replace("-X-", "******").substring(0, 4) + "-";
            cardNumber += pan.replace("-X-", "******").substring(4, 8) + "-";
            cardNumber += pan.replace("-X-", "******").substring(8, 12) + "-";
            cardNumber += pan.replace("-X-", "******").substring(12, 16);

            // Card2CardActivity receives the formatted number, the plain number and the card id;
            // CashOutDetailsActivity receives no id.
            if (originActivity.equals("Card2CardActivity")) {
                Card2CardActivity.destinationCardNumberEditText.setText(cardNumber);
                Card2CardActivity.destinationCardNumberPlain =
                        mDisplayedValues.get(position).getCardNumberPlain();
                Card2CardActivity.destinationCardId = mDisplayedValues.get(position).getCardID();
            } else if (originActivity.equals("CashOutDetailsActivity")) {
                CashOutDetailsActivity.cashOutPanEditText.setText(cardNumber);
                CashOutDetailsActivity.cardNumberPlain =
                        mDisplayedValues.get(position).getCardNumberPlain();
            }
            // The static fields are set before finishing, so the screen underneath already holds
            // the selection when it shows again.
            activity.finish();
            activity.overridePendingTransition(
                    R.anim.slide_from_top,
                    R.anim.slide_in_top);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException otherwise. isClicked chooses between the clicked and plain border
     * drawables.
     */
    public void setTextColor(ViewHolder holder, boolean isClicked, String color) {
        holder.txtData.setTextColor(Color.parseColor(color));
        holder.txtOwner.setTextColor(Color.parseColor(color));
        if (isClicked) {
            holder.rowLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                    .shape_internet_package_border_clicked));
        } else {
            holder.rowLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                    .shape_internet_package_border));
        }
    }

    /**
     * Counts the displayed list, so the row count follows the last filter result.
     */
    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mDisplayedValues.get(position);
    }

    /**
     * The id is the row position, so after filtering the same id can point to a different card.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {

        // performFiltering runs on a worker thread. publishResults runs on the UI thread and swaps
        // the displayed list there. One Filter serves every keystroke, so a newer query's
        // result is never overtaken by an older one.
        if (filter != null)
            return filter;
        // Builds the filter lazily and caches it in the field.
        return filter = new Filter() {
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The list becomes the result object itself: mOriginalValues for an empty query,
                // otherwise a new list.
                mDisplayedValues = (ArrayList<CardDataItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A new list per query, so earlier results are never changed in place.
                ArrayList<CardDataItem> FilteredArrList = new ArrayList<>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null or empty returns the mOriginalValues(Original) values
                 *  else
                 *  does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // Returns the original list object, not a copy, so after clearing the query
                    // both fields share one list again.
                    results.values = mOriginalValues;
                } else {
                    // Each step below works on a String copy of the query.
                    constraint = constraint.toString();

                    // Persian digits are mapped to ASCII digits
                    if (constraint.toString().contains("\u06f0")) {
                        constraint = constraint.toString().replace("\u06f0",
                                "0");
                    }
                    if (constraint.toString().contains("\u06f1")) {
                        constraint = constraint.toString().replace("\u06f1",
                                "1");
                    }
                    if (constraint.toString().contains("\u06f2")) {
                        constraint = constraint.toString().replace("\u06f2",
                                "2");
                    }
                    if (constraint.toString().contains("\u06f3")) {
                        constraint = constraint.toString().replace("\u06f3",
                                "3");
                    }
                    if (constraint.toString().contains("\u06f4")) {
                        constraint = constraint.toString().replace("\u06f4",
                                "4");
                    }
                    if (constraint.toString().contains("\u06f5")) {
                        constraint = constraint.toString().replace("\u06f5",
                                "5");
                    }
                    if (constraint.toString().contains("\u06f6")) {
                        constraint = constraint.toString().replace("\u06f6",
                                "6");
                    }
                    if (constraint.toString().contains("\u06f7")) {
                        constraint = constraint.toString().replace("\u06f7",
                                "7");
                    }
                    if (constraint.toString().contains("\u06f8")) {
                        constraint = constraint.toString().replace("\u06f8",
                                "8");
                    }
                    if (constraint.toString().contains("\u06f9")) {
                        constraint = constraint.toString().replace("\u06f9",
                                "9");
                    }

                    // Three classes of query: Latin letters with space, underscore, dot or hyphen;
                    // Arabic-block characters with spaces; and digits with '+'. A mixed query such
                    // as "ali 12" fits none and returns an empty list.
                    boolean constraintIsCharacter = Pattern.matches("[a-zA-Z _.-]+"
                            , constraint.toString());
                    boolean constraintIsArabic = Pattern.matches("[\\p{InArabic} ]+"
                            , constraint.toString());
                    boolean constraintIsDigit = Pattern.matches("[0-9+]+", constraint.toString());

                    // Holder matching uses the query exactly as typed. "ali" matches "Ali" through
                    // the lowercased holder, and "Ali" matches directly, but "ALI" matches
                    // neither.
                    if (constraintIsCharacter || constraintIsArabic) {
                        // perform the filtering
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String holder =
                                    mOriginalValues.get(i).getHolder();
                            if (holder.contains(constraint.toString()) || holder.toLowerCase().
                                    contains(constraint.toString())) {

                                // Each match is a new CardDataItem built from the source item's
                                // fields, so the filtered list does not hold the source objects.
                                FilteredArrList.add(new CardDataItem(
                                        mOriginalValues.get(i).getCardID(),
                                        mOriginalValues.get(i).getCardNumber(),
                                        mOriginalValues.get(i).getDestination(),
                                        mOriginalValues.get(i).getHolder(),
                                        mOriginalValues.get(i).getBankID(),
                                        mOriginalValues.get(i).getUserId(),
                                        mOriginalValues.get(i).getExpirationDate(),
                                        mOriginalValues.get(i).getCardNumberPlain(),
                                        mOriginalValues.get(i).getGateway(),
                                        mOriginalValues.get(i).isHasShaparakData(),
                                        mOriginalValues.get(i).isHasPaypodData(),
                                        mOriginalValues.get(i).getId1(),
                                        mOriginalValues.get(i).getTitle(),
                                        mOriginalValues.get(i).getTitle_fa(),
                                        mOriginalValues.get(i).getCard_text_color(),
                                        mOriginalValues.get(i).getCard_bg_color(),
                                        mOriginalValues.get(i).getCard_bg_color2(),
                                        mOriginalValues.get(i).getLogo_url()));
                            }
                        }
                    } else if (constraintIsDigit) {
                        // perform the filtering
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            // Matches against the masked number as stored. "6037" finds
                            // "603799-X-1234", but digits hidden behind "-X-" can never match.
                            String card_number =
                                    String.valueOf(mOriginalValues.get(i).getCardNumber());
                            if (card_number.contains(constraint.toString())) {

                                FilteredArrList.add(new CardDataItem(
                                        mOriginalValues.get(i).getCardID(),
                                        mOriginalValues.get(i).getCardNumber(),
                                        mOriginalValues.get(i).getDestination(),
                                        mOriginalValues.get(i).getHolder(),
                                        mOriginalValues.get(i).getBankID(),
                                        mOriginalValues.get(i).getUserId(),
                                        mOriginalValues.get(i).getExpirationDate(),
                                        mOriginalValues.get(i).getCardNumberPlain(),
                                        mOriginalValues.get(i).getGateway(),
                                        mOriginalValues.get(i).isHasShaparakData(),
                                        mOriginalValues.get(i).isHasPaypodData(),
                                        mOriginalValues.get(i).getId1(),
                                        mOriginalValues.get(i).getTitle(),
                                        mOriginalValues.get(i).getTitle_fa(),
                                        mOriginalValues.get(i).getCard_text_color(),
                                        mOriginalValues.get(i).getCard_bg_color(),
                                        mOriginalValues.get(i).getCard_bg_color2(),
                                        mOriginalValues.get(i).getLogo_url()));
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    // Holds only the items copied in the branch that ran.
                    results.values = FilteredArrList;
                }
                // Comes back on the UI thread through publishResults.
                return results;
            }
        };
    }

}
