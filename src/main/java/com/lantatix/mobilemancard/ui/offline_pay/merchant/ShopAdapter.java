/*
 * Shows a plain list of shops, each row with a name and an address, and is used as the nested list
 * inside each merchant row. setDataSet copies the shops into the adapter's own list. RecyclerView
 * inflates rows in onCreateViewHolder and binds them through the holder's onBind, which reads that
 * list by position. Binding exceptions are caught and reported through StringHelper.showMessage.
 */
package com.lantatix.mobilemancard.ui.offline_pay.merchant;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.services.data.sos.SosShopData;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringHelper;

public final class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    private final Activity activity;

    /**
     * Read by getItemCount and by each holder's onBind, and changed only through setDataSet.
     */
    private final ArrayList<SosShopData> dataSet;

    public ShopAdapter(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        this.activity = activity;
        this.dataSet = new ArrayList<>();
    }

    /**
     * Clears the old shops and copies in the new ones, so the adapter no longer depends on the
     * caller's list. An empty list leaves zero rows.
     */
    public final void setDataSet(List<SosShopData> dataSet){
        Intrinsics.checkNotNullParameter(dataSet, "dataSet");

        this.dataSet.clear();
        this.dataSet.addAll(dataSet);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        holder.onBind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        Intrinsics.checkNotNull(activity);

        // Attaching is left to RecyclerView, while the parent still supplies the row's layout
        // params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_offline_pay_shop_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * An inner class, so the holder reads the enclosing adapter's list when it binds.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout llItem;
        private final TextView tvName;
        private final TextView tvLocation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View llItem = itemView.findViewById(R.id.llItem);
            Intrinsics.checkNotNullExpressionValue(llItem, "itemView.findViewById(R.id.llItem)");
            this.llItem = ((LinearLayout) llItem);

            View tvName = itemView.findViewById(R.id.tvName);
            Intrinsics.checkNotNullExpressionValue(tvName, "itemView.findViewById(R.id.tvName)");
            this.tvName = ((TextView) tvName);

            View tvLocation = itemView.findViewById(R.id.tvLocation);
            Intrinsics.checkNotNullExpressionValue(tvLocation, "itemView.findViewById(R.id.tvLocation)");
            this.tvLocation = ((TextView) tvLocation);
        }

        /**
         * Only the name and address are shown. A failure while setting them is caught and
         * reported, not propagated.
         */
        private void updateUI(int position, SosShopData data) {
            try {
                tvName.setText(data.getName());
                tvLocation.setText(data.getAddress());

            } catch (Exception e) {
                StringHelper.showMessage(App.appContext, R.string.ShopAdapter_updateUI_Exception, "getAppContext().resources.getString(id)");
            }
        }

        public void onBind(final int position) {
            try {
                // A position outside the list throws here, and that exception is caught and
                // reported below.
                SosShopData item = dataSet.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "dataSet[position]");
                updateUI(position, item);
            } catch (Exception e) {
                StringHelper.showMessage(App.appContext, R.string.ShopAdapter_onBind_Exception, "getAppContext().resources.getString(id)");
            }
        }
    }
}
