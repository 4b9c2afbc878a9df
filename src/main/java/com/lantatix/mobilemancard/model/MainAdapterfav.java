/*
 * Shows a list of service items as RecyclerView rows, each with an icon loaded by Glide, an
 * optional ad image and a title in the item's own colour. onBindViewHolder fills a row from values
 * and sets a click listener that calls handleItemClick. handleItemClick either shows a message or
 * passes the item's data, plus both child lists, to the shared ButtonActionHandler. Before that
 * hand-off it calls the host's TransparentController. The adapter keeps the caller's lists by
 * reference, so changes to them show up on the next bind.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import actions.ButtonActionHandler;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import java.util.ArrayList;

public class MainAdapterfav extends RecyclerView.Adapter<MainAdapterfav.ViewHolder> {

    public Context context;
    public Activity activity;
    /**
     * The rows shown; getItemCount and every bind read this list.
     */
    public ArrayList<ServicesDataItem> values;
    /**
     * Never read in rows; handleItemClick passes it unchanged to handleServiceClick, together with
     * childValues1.
     */
    public ArrayList<ServicesDataItem> childValues;
    public ArrayList<ServicesDataItem> childValues1;
    public ButtonActionHandler clickButtons;
    public SessionStore defaultStyle;
    /**
     * Supplied by the host; handleItemClick calls it with true just before handing a click to
     * ButtonActionHandler.
     */
    public TransparentController transparentController;

    public Typeface tf, tf_bold;

    public MainAdapterfav(Activity activity, Context context, ArrayList<ServicesDataItem> values, ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1, TransparentController controller) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.childValues = childValues;
        this.childValues1 = childValues1;
        // Both are shared singletons, not objects this adapter creates.
        this.clickButtons = ButtonActionHandler.INSTANCE;
        this.defaultStyle = SessionStore.INSTANCE;
        this.transparentController = controller;
    }

    /**
     * Inner, not static, so it can use the adapter's context to load the title font.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ConstraintLayout rootLayout;
        public ImageView mainBg;
        public ImageView imgIcon;
        public ImageView imgAds;
        public TextView txtTitle;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            // If any lookup throws, the exception is only printed, and the fields assigned after
            // that point stay null.
            try {
                rootLayout = view.findViewById(R.id.rootLayout);
                mainBg = view.findViewById(R.id.mainBg);
                imgIcon = view.findViewById(R.id.imgIcon);
                imgAds = view.findViewById(R.id.imgAds);
                progressBar = view.findViewById(R.id.progressBar);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtTitle.setTypeface(AppUtils.getTypeface(0, context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The "soon" check comes first, so a "soon" code gets its own message even when isShow is
     * true. Only an item without "soon" and with isShow true reaches the click handler.
     */
    private void handleItemClick(ServicesDataItem item, int position, View view) {
        if (!item.getCode().contains("soon")) {
            if (item.isShow()) {
                // Runs before handleServiceClick, so the host's transparent layout changes before
                // the service action starts.
                transparentController.transparentLayoutVisibility(true);
                // The fields are read from values at the bound position rather than from item;
                // both give the same object unless the list changed after the bind.
                clickButtons.handleServiceClick(
                        (Activity) activity,
                        (Context) context,
                        values.get(position).getName(),
                        values.get(position).getCode(),
                        values.get(position).getHelpDescription(),
                        values.get(position).getDescription(),
                        values.get(position).getProductId(),
                        childValues,
                        childValues1,
                        values.get(position).getMetaData(),
                        values.get(position)
                );
            } else {
                AppUtils.showMessage(context, "این سرویس در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
            }
        } else if (item.getCode().contains("soon")) {
            AppUtils.showMessage(context, "این سرویس به زودی اضافه خواهد شد.");
        }
    }

    @Override
    public MainAdapterfav.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_inner_dynamic_view_pager_fav, viewGroup, false);
        return new MainAdapterfav.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainAdapterfav.ViewHolder holder, final int position) {
        // Each bind resets the background, title and colour from the item. The icon tint and the
        // ad visibility are set in every branch.
        final ServicesDataItem item = values.get(position);

        holder.mainBg.setImageResource(R.drawable.main_bg_selector);
        holder.txtTitle.setText(item.getName());
        // The placeholder shows while loading. The listener only hides the progress bar, on
        // success or failure. Returning false in both callbacks lets Glide still put the result
        // into imgIcon.
        Glide
                .with(context)
                .load(item.getIconUrl())
                .placeholder(R.drawable.icon_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (holder.progressBar != null)
                            holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (holder.progressBar != null)
                            holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imgIcon);

        // The dim tint is applied to unavailable or "soon" items and cleared for other items, so a
        // recycled holder does not keep the tint from an earlier row.
        if (!item.isShow() || item.getCode().contains("soon")) {
            holder.imgIcon.setColorFilter(Color.parseColor("#20224F91"), PorterDuff.Mode.SRC_IN);
        } else {
            holder.imgIcon.clearColorFilter();
        }

        // Hide the ad image when no ad URL is set
        if (item.getAdsImageUrl() == null || item.getAdsImageUrl().equals("null") || item.getAdsImageUrl().equals("")) {
            holder.imgAds.setVisibility(View.GONE);
        } else {
            holder.imgAds.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(item.getAdsImageUrl())
                    .into(holder.imgAds);
        }
        // Color.parseColor throws IllegalArgumentException on a malformed string. Null or a
        // malformed string falls back to the theme colour.
        if (item.getTitleColor() != null) {
            try {
                holder.txtTitle.setTextColor(Color.parseColor(item.getTitleColor()));
            } catch (IllegalArgumentException e) {
                holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.main_page_list_txt));
            }
        } else {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.main_page_list_txt));
        }
        // The lambda keeps the item and position from this bind; the next bind of the holder
        // replaces it.
        holder.rootLayout.setOnClickListener(view -> handleItemClick(item, position, view));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when it moves in the list.
        return position;
    }

    /**
     * Lets the host change its transparent overlay layout without the adapter knowing its views.
     */
    public interface TransparentController {
        public void transparentLayoutVisibility(boolean visibility);
    }
}
