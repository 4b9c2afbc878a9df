/*
 * Shows a list of merchants, each row with a name, a shop count, a logo and a nested list of that
 * merchant's shops that can be expanded and collapsed. setDataSet copies the given merchants into
 * the adapter's list and refreshes it. RecyclerView then calls onCreateViewHolder to inflate rows
 * and onBindViewHolder, which passes the position to the row holder's onBind. The inner holder
 * reads the adapter's list and activity, fills its views in updateUI, resets the row to collapsed,
 * gives the nested list a new ShopAdapter and wires the toggle button. Exceptions in these steps
 * are caught and reported through StringHelper.showMessage, so a bad row does not abort binding.
 */
package com.lantatix.mobilemancard.ui.offline_pay.merchant;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.services.data.sos.SosMerchantData;
import com.lantatix.mobilemancard.services.data.sos.SosShopData;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringHelper;

import helper.ButtonHelper;
import v6.RotationEndAction;

public final class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Exposed through getItemSelectedLiveData; it starts with no value when the adapter is
     * created.
     */
    private final MutableLiveData<SosMerchantData> itemSelectedLiveData;

    /**
     * The adapter's own list, which getItemCount and every holder's onBind read by position. It is
     * changed only through setDataSet.
     */
    private final ArrayList<SosMerchantData> dataSet;

    public MerchantAdapter(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        this.activity = activity;
        this.itemSelectedLiveData = new MutableLiveData<>();
        this.dataSet = new ArrayList<>();
    }

    /**
     * Copies the caller's elements into the adapter's list, so later changes to the caller's list
     * do not alter the rows. An empty list leaves zero rows.
     */
    public final void setDataSet(List<SosMerchantData> dataSet){
        Intrinsics.checkNotNullParameter(dataSet, "dataSet");

        this.dataSet.clear();
        this.dataSet.addAll(dataSet);

        // Rebinds every visible row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Binding is delegated to the holder, which looks up its item by position in the shared
        // list.
        holder.onBind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        Intrinsics.checkNotNull(activity);

        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_offline_pay_merchant_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public final MutableLiveData<SosMerchantData> getItemSelectedLiveData() {
        return itemSelectedLiveData;
    }

    /**
     * An inner class, so each holder reads the enclosing adapter's list and activity directly.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final CardView cvItem;
        private final ConstraintLayout clItem;
        private final TextView tvTitle;
        private final TextView tvSubTitle;
        private final ImageView ivMerchant;
        private final ImageView ivCircle;
        private final ImageView ivButton;
        private final View vButton;
        final ProgressBar progressBar;
        private final RecyclerView rvShops;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View cvItem = itemView.findViewById(R.id.cvItem);
            Intrinsics.checkNotNullExpressionValue(cvItem, "itemView.findViewById(R.id.cvItem)");
            this.cvItem = ((CardView) cvItem);

            View clItem = itemView.findViewById(R.id.clItem);
            Intrinsics.checkNotNullExpressionValue(clItem, "itemView.findViewById(R.id.clItem)");
            this.clItem = ((ConstraintLayout) clItem);

            View tvTitle = itemView.findViewById(R.id.tvTitle);
            Intrinsics.checkNotNullExpressionValue(tvTitle, "itemView.findViewById(R.id.tvTitle)");
            this.tvTitle = ((TextView) tvTitle);

            View tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            Intrinsics.checkNotNullExpressionValue(tvSubTitle, "itemView.findViewById(R.id.tvSubTitle)");
            this.tvSubTitle = ((TextView) tvSubTitle);

            View ivMerchant = itemView.findViewById(R.id.ivMerchant);
            Intrinsics.checkNotNullExpressionValue(ivMerchant, "itemView.findViewById(R.id.ivMerchant)");
            this.ivMerchant = ((ImageView) ivMerchant);

            View ivCircle = itemView.findViewById(R.id.ivCircle);
            Intrinsics.checkNotNullExpressionValue(ivCircle, "itemView.findViewById(R.id.ivCircle)");
            this.ivCircle = ((ImageView) ivCircle);

            View ivButton = itemView.findViewById(R.id.ivButton);
            Intrinsics.checkNotNullExpressionValue(ivButton, "itemView.findViewById(R.id.ivButton)");
            this.ivButton = ((ImageView) ivButton);

            View vButton = itemView.findViewById(R.id.vButton);
            Intrinsics.checkNotNullExpressionValue(vButton, "itemView.findViewById(R.id.vButton)");
            this.vButton = ((View) vButton);

            View progressBar = itemView.findViewById(R.id.progressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "itemView.findViewById(R.id.progressBar)");
            this.progressBar = ((ProgressBar) progressBar);

            View rvShops = itemView.findViewById(R.id.rvShops);
            Intrinsics.checkNotNullExpressionValue(rvShops, "itemView.findViewById(R.id.rvShops)");
            this.rvShops = ((RecyclerView) rvShops);
        }
        /**
         * Runs on every bind, so a recycled row always gets a new ShopAdapter and layout manager
         * holding only the current merchant's shops.
         */
        private void bindShopAdapter(List<SosShopData> dataSet){
            try {
                ShopAdapter adapter = new ShopAdapter(activity);
                adapter.setDataSet(dataSet);
                rvShops.setAdapter(adapter);

                // The default LinearLayoutManager lays the shops out in a vertical list.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                rvShops.setLayoutManager(linearLayoutManager);
            }
            catch (Exception e)
            {
                StringHelper.showMessage(App.appContext, R.string.MerchantAdapter_bindShopAdapter_Exception,
                        "getAppContext().resources.getString(id)");
            }
        }
        /**
         * Each call flips the shop list and turns the arrow by half a turn. From the reset angle
         * of 0, the first click turns it to 180 degrees and the second turns it back to 0.
         */
        private void itemSelectedListener(SosMerchantData data) {
            try {
                // Any state other than VISIBLE, including the GONE set on bind, counts as
                // collapsed, so that click expands the list.
                boolean isShow = rvShops.getVisibility() == View.VISIBLE;

                // toggle the shop list and turn the arrow half a circle
                if (isShow) {
                    ButtonHelper.hide(rvShops);
                    // The 500 ms rotation runs in the opposite direction to the expand branch, so
                    // successive clicks alternate the arrow between two angles.
                    ivButton.animate().rotationBy(-180.0F).setDuration(500L)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .withEndAction(new RotationEndAction(-180.0F, ivButton)).start();
                }
                else {
                    rvShops.setVisibility(View.VISIBLE);
                    ivButton.animate().rotationBy(180.0F).setDuration(500L)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .withEndAction(new RotationEndAction(180.0F, ivButton)).start();
                }
            } catch (Exception e) {
                StringHelper.showMessage(App.appContext, R.string.MerchantAdapter_itemSelectedListener_Exception,
                        "getAppContext().resources.getString(id)");
            }
        }

        /**
         * Fills the row from one merchant. Resetting the logo, the expanded state and the click
         * listener here keeps a recycled row from showing the previous merchant's state.
         */
        private void updateUI(int position, SosMerchantData data) {
            try {
                tvTitle.setText(data.getName());
                // The subtitle is the shop count followed by a fixed label, so three shops give
                // "3" and then the label.
                tvSubTitle.setText(data.getShops().size() + " فروشگاه فعال");

                // With no logo, any earlier load is cleared and the default icon is shown, so a
                // recycled row does not keep the previous merchant's image.
                if (data.getLogo() != null) {
                    Glide.with(activity)
                            .load(data.getLogo())
                    .placeholder(R.drawable.icon_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @NonNull Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            Intrinsics.checkNotNullParameter(model, "model");
                            Intrinsics.checkNotNullParameter(target, "target");

                            if(progressBar != null)
                                ButtonHelper.hide(progressBar);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@Nullable Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            Intrinsics.checkNotNullParameter(model, "model");
                            Intrinsics.checkNotNullParameter(target, "target");
                            Intrinsics.checkNotNullParameter(dataSource, "dataSource");

                            if(progressBar != null)
                                ButtonHelper.hide(progressBar);

                            return false;
                        }
                    })
                    .into(ivMerchant);
                } else {
                    Glide.with(activity).clear(ivMerchant);
                    ivMerchant.setImageResource(R.drawable.icon_default);
                }

                // A recycled row starts collapsed, with the arrow at its resting angle.
                rvShops.setVisibility(View.GONE);
                // Cancelling first stops a rotation from an earlier click on this recycled view
                // from continuing after the angle is reset to 0.
                ivButton.animate().cancel();
                ivButton.setRotation(0F);

                bindShopAdapter(data.getShops());

                // The listener is replaced on each bind, so a click always toggles the shop list
                // of the merchant currently shown in this row.
                vButton.setOnClickListener(view -> itemSelectedListener(data));

            } catch (Exception e) {
                StringHelper.showMessage(App.appContext, R.string.MerchantAdapter_updateUI_Exception, "getAppContext().resources.getString(id)");
            }
        }

        public void onBind(final int position) {
            try {
                // A position outside the list throws here, and the exception is caught and
                // reported below instead of crashing the bind.
                SosMerchantData item = dataSet.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "dataSet[position]");
                updateUI(position, item);
            } catch (Exception e) {
                StringHelper.showMessage(App.appContext, R.string.MerchantAdapter_onBind_Exception, "getAppContext().resources.getString(id)");
            }
        }
    }
}
