/*
 * Binds a list of service items into RecyclerView cards, each with a title, an icon loaded by
 * Glide and a click that dispatches the service. A tap on an item whose code contains "soon", or
 * whose isShow is false, only shows a fixed message; isShow false also gives the card its muted
 * look. Any other tap raises the host's overlay through TransparentController and passes the item,
 * its fields and both child lists to ButtonActionHandler. The child lists are not read here, only
 * forwarded on click.
 */
package com.lantatix.mobilemancard.model;

import a.DimensionUtils;
import com.bumptech.glide.request.RequestListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import com.bumptech.glide.load.DataSource;
import actions.ButtonActionHandler;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.GlideException;
import androidx.core.content.ContextCompat;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    public Context context;
    public ArrayList<ServicesDataItem> values;
    public ArrayList<ServicesDataItem> childValues;
    public ArrayList<ServicesDataItem> childValues1;
    public Activity activity;
    public Typeface tf, tf_bold;
    public TransparentController transparentController;

    /**
     * Starts as ButtonActionHandler.DEFAULT. Because the field is public, callers can replace it
     * to change what a tap does.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.DEFAULT;

    @SuppressWarnings("unused")
    public SessionStore service = SessionStore.INSTANCE;

    public MainAdapter(Activity activity, Context context, ArrayList<ServicesDataItem> values,
                ArrayList<ServicesDataItem> childValues, ArrayList<ServicesDataItem> childValues1,
                TransparentController transparentController) {
        this.activity = activity;
        this.context =context;
        this.values = values;
        this.childValues = childValues;
        this.childValues1 = childValues1;
        this.transparentController = transparentController;
    }

    /**
     * Looks up a card's views once per inflated item, so later bindings do not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ConstraintLayout rootLayout;
        public ConstraintLayout cardView;
        public ImageView mainBg;
        public ImageView imgIcon;
        public ProgressBar progressBar;
        public TextView txtTitle;
        public Drawable cardBg;

        public ViewHolder(View v) {
            super(v);
            try {
                rootLayout = (ConstraintLayout) v.findViewById(R.id.rootLayout);
                cardView = (ConstraintLayout) v.findViewById(R.id.cardView);
                mainBg = (ImageView) v.findViewById(R.id.mainBg);
                imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                txtTitle = (TextView) v.findViewById(R.id.txtTitle);
                txtTitle.setTypeface(AppUtils.getTypeface(0, context));
                // The layout's own card background is kept so onBindViewHolder can restore it
                // after a recycled holder got the muted background.
                cardBg = cardView.getBackground();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Left empty because clicks are set on rootLayout in onBindViewHolder.
         */
        @Override
        public void onClick(View view) {
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_inner_dynamic_view_pager, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final ServicesDataItem servicesDataItem = values.get(position);

            // Services with isShow false get a muted card background and a tinted icon. Because
            // holders are recycled, visible items get the original background and no tint back.
            if(!servicesDataItem.isShow()) {
                holder.cardView.setBackgroundResource(R.drawable.shape_inner_view_pager);
            } else {
                holder.cardView.setBackground(holder.cardBg);
            }

            holder.txtTitle.setText(servicesDataItem.getName());

            ((RequestBuilder) Glide.with(context)
                    .load(servicesDataItem.getIconUrl())
                    .placeholder(R.drawable.icon_default))
                    .listener(new RequestListener<Drawable>() {
                        // Glide shows icon_default until the URL loads. Both callbacks only hide
                        // the progress bar, and returning false lets Glide put the loaded image or
                        // its error drawable into imgIcon as usual.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if(holder.progressBar != null) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if(holder.progressBar != null) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .into(holder.imgIcon);

            if(!servicesDataItem.isShow()) {
                // The SRC_IN mode paints the fixed tint colour over the icon's pixels while
                // keeping its shape.
                holder.imgIcon.setColorFilter(Color.parseColor("#20224F91"), PorterDuff.Mode.SRC_IN);
            } else {
                holder.imgIcon.clearColorFilter();
            }

            // A null title colour goes straight to the theme colour main_page_list_txt.
            if (servicesDataItem.getTitleColor() != null){
                // A colour string that Color.parseColor does not accept falls back to the theme
                // colour, so the rest of the binding, including the click listener, still runs.
                try {
                    holder.txtTitle.setTextColor(Color.parseColor(servicesDataItem.getTitleColor()));
                } catch (IllegalArgumentException e) {
                    holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.main_page_list_txt));
                }
            }else{
                holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.main_page_list_txt));
            }

            // The lambda captures this binding's item and position. handleItemClick checks the
            // captured item but reads the dispatched fields again from values.get(position).
            holder.rootLayout.setOnClickListener(view -> handleItemClick(servicesDataItem, position, view));

        } catch (Exception ignored) {
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Builds a rounded rectangle with a gradient from startColor to centerColor, running top-right
     * to bottom-left, with corners of 15 dip converted to pixels. endColor is used only when
     * isReverse is true, as a 5-pixel border; otherwise it is ignored.
     */
    public void setGradientColors(View view, int startColor, int centerColor, int endColor, boolean isReverse){
        GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] {startColor, centerColor});
        gradient1.setShape(GradientDrawable.RECTANGLE); // Here you can also choose Cycles ec.
        int radius = (int)DimensionUtils.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        gradient1.setCornerRadius(radius);

        if (isReverse) {
            gradient1.setStroke(5, endColor);
        }

        view.setBackground(gradient1);
    }

    /**
     * A code containing "soon" is checked before isShow, so such items show their message even
     * when visible. The overlay is raised before handleClick runs, and this adapter never lowers
     * it; the host has to do that.
     */
    private void handleItemClick(ServicesDataItem servicesDataItem, int position, View view) {
        if(!servicesDataItem.getCode().contains("soon"))
        {
            if(servicesDataItem.isShow())
            {
                transparentController.transparentLayoutVisibility(true);
                clickButtons.handleClick(activity, context, values.get(position).getName(),
                        values.get(position).getCode(), values.get(position).getHelpDescription(),
                        values.get(position).getDescription(),
                        values.get(position).getProductId(), childValues, childValues1,
                        values.get(position).getMetaData(), values.get(position));
            }
            else {
                AppUtils.showMessage(context, "این سرویس در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
            }
        }
        else if(servicesDataItem.getCode().contains("soon"))
        {
            AppUtils.showMessage(context, "این سرویس به زودی اضافه خواهد شد.");
        }
    }

    /**
     * Callback for the host's overlay. This adapter only ever calls it with true, just before
     * dispatching a click.
     */
    public interface TransparentController {
        void transparentLayoutVisibility(boolean visible);
    }
}
