/*
 * Binds ServicesDataItem rows into the side_menu_list_item layout for a RecyclerView, with an
 * icon, a name, an HTML subtitle and an optional ad image taken from each item's JSON metadata.
 * Rows for items with children also show a count badge. Badge values live in SessionStore.INSTANCE
 * keyed by item code, so they persist beyond this adapter and any code that writes the same key
 * can change them. The badge decides the ad image: a nonzero count hides it. A tap on a
 * child-bearing row passes the children whose first parent-code segment equals the row's code,
 * together with that code, to the listener. Other taps follow the same message, overlay and
 * ButtonActionHandler paths as the detail adapter.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.AppUtils;
import common.SessionStore;
import a.DimensionUtils;
import actions.ButtonActionHandler;
import androidx.core.content.ContextCompat;
import html.HtmlSpanBuilder;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.datatypes.Test;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ui.HtmlParser;
import ui.HtmlParseException;
import ui.HtmlDocument;

public class NewSideMenuAdapter extends RecyclerView.Adapter<NewSideMenuAdapter.ViewHolder> {

    public ArrayList<Test> testValues;
    public ArrayList<ServicesDataItem> values;
    public ArrayList<ServicesDataItem> childValues;
    public ArrayList<ServicesDataItem> childValues1;
    public Activity activity;
    public Context context;
    public ButtonActionHandler clickButtons;
    public TransparentController transparentController;
    public Map<String, Boolean> userList = new HashMap<>();
    /**
     * Stores badge counts as strings keyed by item code; an empty string means no count has been
     * recorded yet for that code.
     */
    public SessionStore childCountStore = SessionStore.INSTANCE;
    public boolean detail;
    private onClickListener onClickListener;

    public NewSideMenuAdapter(Activity activity, Context context, ArrayList<ServicesDataItem> values,
                              ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1,
                              TransparentController transparentController, onClickListener onClickListener, boolean detail) {
        this.clickButtons = ButtonActionHandler.DEFAULT;
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.childValues = childValues;
        this.childValues1 = childValues1;
        this.transparentController = transparentController;
        this.onClickListener = onClickListener;
        this.detail = detail;
    }

    // public view holder class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout rootLayout;
        public ImageView mainIcon;
        public ImageView flashBtn;
        public TextView title;
        public TextView description;
        public TextView count;
        public ImageView AdsImg;

        /**
         * Also looks up the count badge; if any view is missing, the resulting exception is caught
         * and printed, and later fields stay unset.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                rootLayout = itemView.findViewById(R.id.rootLayout);
                mainIcon = itemView.findViewById(R.id.mainIcon);
                flashBtn = itemView.findViewById(R.id.flashBtn);
                AdsImg = itemView.findViewById(R.id.AdsImg);
                title = itemView.findViewById(R.id.title);
                description = itemView.findViewById(R.id.description);
                count = itemView.findViewById(R.id.count);

                title.setTypeface(AppUtils.getFont(1, context));
                description.setTypeface(AppUtils.getFont(0, context));
                count.setTypeface(AppUtils.getFont(0, context));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onClick(View v) {

        }
    }

// data is passed from constructor

    // inflates the row layout from xml when needed
    @Override
    public NewSideMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.side_menu_list_item, parent, false);
        return new NewSideMenuAdapter.ViewHolder(view);
    }

    // assign data's values to the row widgets
    @Override
    public void onBindViewHolder(NewSideMenuAdapter.ViewHolder holder, final int position) {
        final ServicesDataItem item = values.get(position);

        setGradientColors(holder.rootLayout, 24);

        // load icon image
        Glide.with(context).load(item.getIconUrl()).into(holder.mainIcon);

        // title text
        holder.title.setText(item.getName().trim());
        if (item.isChild()) {

            // The first bind of a code with no stored value seeds the store from getChildNumber.
            // For example, with 3 children the badge shows "3" and "3" is stored.
            if (childCountStore.getValue(item.getCode()).equals("")) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(String.valueOf(item.getChildNumber()));
                childCountStore.putValue(item.getCode(), String.valueOf(item.getChildNumber()));
            } else {
                // Later binds trust the stored value over getChildNumber, so storing "0" elsewhere
                // hides the badge. A non-numeric value throws here, where nothing catches it.
                if (Integer.parseInt(childCountStore.getValue(item.getCode())) != 0) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(childCountStore.getValue(item.getCode()));
                } else {
                    holder.count.setVisibility(View.GONE);
                }
            }

        } else {
            // Rows without children always hide the badge, whatever the store holds for their
            // code.
            holder.count.setVisibility(View.GONE);
        }
        // The count is read after seeding, so on the first bind of a child-bearing row it is
        // already the child number. With 3 children the ad is therefore hidden. Rows without
        // children get whatever the store holds for their code.
        newSideMenuData(item.getMetaData(), holder.description, holder.AdsImg, childCountStore.getValue(item.getCode()));

        // click listener
        holder.rootLayout.setOnClickListener(v -> handleItemClick(item, position, v));

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return values.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    private void handleItemClick(ServicesDataItem item, int position, View v) {
        if (item.isChild()) {
            ArrayList<ServicesDataItem> selectedServices = new ArrayList<>();
            List<ServicesDataItem> list = selectChilds(childValues, item.getCode());
            selectedServices.addAll(list);
            // This listener receives the item's code instead of the row position.
            onClickListener.startActivity(item.getName(), selectedServices, item.getCode());

        } else if (item.getCode().contains("soon")) {
            AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u0628\u0647 \u0632\u0648\u062f\u06cc \u0627\u0636\u0627\u0641\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.");
        } else {
            if (item.isShow()) {
                transparentController.transparentLayoutVisibility(true);

                clickButtons.handle(
                        activity, context,
                        values.get(position).getName(), values.get(position).getCode(),
                        values.get(position).getHelpDescription(), values.get(position).getDescription(),
                        values.get(position).getProductId(), childValues, childValues1,
                        values.get(position).getMetaData(), values.get(position));
            } else {
                AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
            }
        }
    }

    public interface TransparentController {
        void transparentLayoutVisibility(boolean visibility);

    }

    public interface onClickListener {
        void startActivity(String Name, List<ServicesDataItem> list, String Code);
    }

    /**
     * Match on the nearest parent in the parent code, which is the "-" joined path of the parent
     * codes (for example "12-menu"). Code "12" collects children whose path is "12" or begins
     * "12-", but not those of "112" or "120".
     */
    public List<ServicesDataItem> selectChilds(ArrayList<ServicesDataItem> values, String code) {
        //collects the items whose nearest parent code equals the given code
        List<ServicesDataItem> list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // An empty parent code splits to a single empty segment, which matches only an empty
            // code.
            if (values.get(i).getParentCode().split("-")[0].equals(code)) {
                list.add(values.get(i));
            }
        }
        return list;
    }


    public void setGradientColors(View view, int radius) {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{
                        ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.white)
                });
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Truncated to an int after conversion, exactly as in the detail adapter.
        drawable.setCornerRadius((int) DimensionUtils.toPixels(context, 1, radius));
        view.setBackground(drawable);
    }

    private void newSideMenuData(String data, TextView description, ImageView Ad, String count) {
        // The text "null" stands for no metadata, so both optional views are hidden without
        // attempting to parse.
        if (!data.equals("null")) {
            try {
                JSONObject metaData = new JSONObject(data);
                if (metaData.has("subtitle")) {
                    description.setVisibility(View.VISIBLE);
                    // A new builder is made on each bind. Its own parser reads the trimmed
                    // subtitle, and render writes styled spans into a fresh
                    // SpannableStringBuilder.
                    HtmlSpanBuilder spanBuilder = new HtmlSpanBuilder();
                    String subtitle = metaData.getString("subtitle").trim();
                    HtmlParser parser = spanBuilder.parser;
                    HtmlDocument document;
                    try {
                        // IOException from the reader is rethrown as HtmlParseException. The outer
                        // catch then hides the subtitle and the ad image.
                        document = parser.parse(new StringReader(subtitle));
                    } catch (IOException e) {
                        throw new HtmlParseException(e);
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    spanBuilder.render(builder, document);
                    description.setText(builder);
                } else {
                    description.setVisibility(View.GONE);
                    description.setText("");
                }

                // The ad image is only shown when the badge is empty or zero. Otherwise Ad is
                // hidden. An empty count short-circuits before parseInt.
                if (count.equals("") || Integer.parseInt(count) == 0) {
                    if (metaData.has("adsImageUrl")) {
                        Ad.setVisibility(View.VISIBLE);
                        Glide.with(context).load(metaData.getString("adsImageUrl")).into(Ad);
                    } else {
                        Ad.setVisibility(View.GONE);
                    }
                } else {
                    Ad.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure, whether bad JSON, bad HTML or a bad count, clears the description
                // text and hides both views so a recycled row shows nothing stale.
                e.printStackTrace();
                description.setText("");
                description.setVisibility(View.GONE);
                Ad.setVisibility(View.GONE);
            }
        } else {
            Ad.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

    }
}
