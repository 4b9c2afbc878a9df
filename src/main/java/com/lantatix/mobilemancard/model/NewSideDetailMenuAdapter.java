/*
 * Binds a list of ServicesDataItem rows into the side_menu_list_item layout for a RecyclerView.
 * Each row gets a white rounded background, an icon loaded with Glide, its trimmed name, and an
 * optional subtitle and ad image read from the item's JSON metadata. A tap first calls
 * startActivity2 on the listener and then takes one path. Items with children pass their matching
 * children from childValues to startActivity along with the row position. Codes containing "soon"
 * and items not marked shown produce a fixed message. Every other item shows the transparent
 * overlay and hands the row's fields and both child lists to ButtonActionHandler.DEFAULT.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.AppUtils;
import a.DimensionUtils;
import actions.ButtonActionHandler;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewSideDetailMenuAdapter extends RecyclerView.Adapter<NewSideDetailMenuAdapter.ViewHolder> {

    /**
     * Rows to display, one per adapter position; getItemCount and the click path both index into
     * it, so changes must be followed by the matching RecyclerView notify call.
     */
    public ArrayList<ServicesDataItem> values;
    /**
     * Pool searched by selectChilds when a child-bearing row is tapped; the whole list is also
     * passed to the button handler.
     */
    public ArrayList<ServicesDataItem> childValues;
    public ArrayList<ServicesDataItem> childValues1;
    public Activity activity;
    public Context context;
    public ButtonActionHandler clickButtons;
    public TransparentController transparentController;
    public boolean detail;
    private onClickListener onClickListener;

    public NewSideDetailMenuAdapter(Activity activity, Context context, ArrayList<ServicesDataItem> values,
                                    ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1,
                                    TransparentController transparentController, onClickListener onClickListener) {
        // Public field, so a caller can swap the handler after construction; clicks read it at tap
        // time.
        this.clickButtons = ButtonActionHandler.DEFAULT;
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.childValues = childValues;
        this.childValues1 = childValues1;
        this.transparentController = transparentController;
        this.onClickListener = onClickListener;
        detail = detail;
    }

    // public view holder class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView count;
        public ConstraintLayout rootLayout;
        public ImageView mainIcon;
        public ImageView flashBtn;
        public ImageView AdsImg;
        public TextView title;
        public TextView description;

        /**
         * Inner class, so it reads the adapter's context for fonts; a failed lookup or typeface
         * call is caught and printed, leaving the remaining fields unset.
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

                title.setTypeface(AppUtils.getFont(1, context));
                description.setTypeface(AppUtils.getFont(0, context));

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
    public NewSideDetailMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // layout params.
        View view = inflater.inflate(R.layout.side_menu_list_item, parent, false);
        return new NewSideDetailMenuAdapter.ViewHolder(view);
    }

    // assign data's values to the row widgets
    @Override
    public void onBindViewHolder(NewSideDetailMenuAdapter.ViewHolder holder, final int position) {
        final ServicesDataItem item = values.get(position);

        // A fresh drawable is built on every bind with a corner radius of 24 before conversion to
        // pixels.
        setGradientColors(holder.rootLayout, 24);

        // load icon image
        Glide.with(context).load(item.getIconUrl()).into(holder.mainIcon);


        // title text
        holder.title.setText(item.getName().trim());
        // Sets the visibility of both the description and the ad image on every bind, so a
        // recycled row never keeps the previous item's subtitle or ad.
        newSideMenuData(item.getMetaData(), holder.description, holder.AdsImg);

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
        // Ids are just positions, so they change when rows move.
        return position;
    }

    private void handleItemClick(ServicesDataItem item, int position, View v) {
        // Runs on every tap before the branch, including taps that only end in a message.
        onClickListener.startActivity2();
        if (item.isChild()) {
            ArrayList<ServicesDataItem> selectedServices = new ArrayList<>();
            List<ServicesDataItem> list = selectChilds(childValues, item.getCode());
            selectedServices.addAll(list);
            onClickListener.startActivity(item.getName(), selectedServices, position);

        } else if (item.getCode().contains("soon")) {
            AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u0628\u0647 \u0632\u0648\u062f\u06cc \u0627\u0636\u0627\u0641\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.");
        } else {
            if (item.isShow()) {
                // The overlay is shown before the handler runs; nothing in this class hides it
                // again.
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
        void startActivity(String Name, List<ServicesDataItem> list, int position);
        void startActivity2();

    }

    /**
     * Because the test is a substring match, code "12" collects items whose parent code is "12",
     * "112" or "120-x", and an empty code collects every item.
     */
    public List<ServicesDataItem> selectChilds(ArrayList<ServicesDataItem> values, String code) {
        //collects the items whose parent code contains the given code
        List<ServicesDataItem> list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getParentCode().contains(code)) {
                list.add(values.get(i));
            }
        }
        return list;
    }


    public void setGradientColors(View view, int radius) {
        // Both gradient stops are the same color, so the result is a solid white fill with rounded
        // corners.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{
                        ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.white)
                });
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius goes through DimensionUtils.toPixels and is truncated to an int, so any
        // fractional pixel is dropped.
        drawable.setCornerRadius((int) DimensionUtils.toPixels(context, 1, radius));
        view.setBackground(drawable);
    }

    private void newSideMenuData(String data, TextView description, ImageView Ad) {
        // Metadata stored as the text "null" means there is none, and both optional views are
        // hidden.
        if (!data.equals("null")) {
            try {
                JSONObject metaData = new JSONObject(data);
                if (metaData.has("subtitle")) {
                    description.setVisibility(View.VISIBLE);
                    // The subtitle is trimmed and then rendered as HTML markup rather than shown
                    // as plain text.
                    description.setText(Html.fromHtml(metaData.getString("subtitle").trim()));
                } else {
                    description.setVisibility(View.GONE);
                    description.setText("");
                }

                if (metaData.has("adsImageUrl")) {
                    Ad.setVisibility(View.VISIBLE);
                    Glide.with(context).load(metaData.getString("adsImageUrl")).into(Ad);
                } else {
                    Ad.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Invalid JSON or a failed read hides both views; unlike the no-subtitle branch,
                // the old description text is left in place.
                Ad.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
            }
        } else {
            Ad.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

    }
}
