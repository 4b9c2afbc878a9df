/*
 * Fills product rows with a name, a price, an optional fee line, an optional discount line and a
 * radio button that mirrors the selection held by DisplayProductDetailActivity. Rows are inflated
 * once and then reused through a ViewHolder kept in the row's tag. The context must be that
 * activity, because getView casts it to read selectedValue and to forward radio taps to
 * visibleListItem with the row position and item.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.AvandProductDetailDataItem;
import com.lantatix.mobilemancard.ui.payment.qr.DisplayProductDetailActivity;

import common.AppUtils;
import common.SessionStore;

import java.util.ArrayList;

public class AvandProductDetailInfoAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<AvandProductDetailDataItem> values;
    /**
     * Loaded each time a new row is inflated and shared by all rows as the checked and unchecked
     * indicator.
     */
    public Drawable radio_on_button;
    public Drawable radio_off_button;
    public SessionStore sessionStore = SessionStore.instance;

    public AvandProductDetailInfoAdapter(Context context, ArrayList<AvandProductDetailDataItem> values) {
        this.context=context;
        this.values=values;

    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        public TextView txtProductName,txtProductDiscount,txtProductPrice,txtProductPriceFee;
        public AppCompatRadioButton rbtnAvandProduct;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and setup happen only for a fresh row. Recycled rows take their holder from
        // the tag, so typefaces and view lookups done here carry over to later positions.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_avand_product_detail_list, parent, false);
            Typeface iranSansFaNum = AppUtils.getTypeface(0, this.context);
            Typeface iranSansFaNumBold = AppUtils.getTypeface(1, this.context);

            holder= new ViewHolder();
            holder.txtProductName =(TextView) convertView.findViewById(R.id.txtAvandProductName);
            holder.txtProductDiscount =(TextView) convertView.findViewById(R.id.txtProductDiscount);
            holder.txtProductPrice =(TextView) convertView.findViewById(R.id.txtProductPrice);
            holder.txtProductPriceFee =(TextView) convertView.findViewById(R.id.txtProductPriceFee);
            holder.rbtnAvandProduct =(AppCompatRadioButton) convertView.findViewById(R.id.rbtnAvandProduct);

            holder.txtProductName.setTypeface(iranSansFaNumBold);
            holder.txtProductDiscount.setTypeface(iranSansFaNum);
            holder.txtProductPrice.setTypeface(iranSansFaNumBold);
            holder.txtProductPriceFee.setTypeface(iranSansFaNum);

            radio_on_button = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_radio_on_button);
            radio_off_button = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_radio_off_button);

            // Fresh rows start unchecked; the selection check below overwrites this on every bind.
            holder.rbtnAvandProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind so that after recycling they hold the row's current
        // position.
        holder.txtProductName.setTag(position);
        holder.txtProductDiscount.setTag(position);
        holder.txtProductPrice.setTag(position);
        holder.txtProductPriceFee.setTag(position);
        holder.rbtnAvandProduct.setTag(position);

        // The price must be a decimal integer string or parseInt throws. A positive price such as
        // 15000 is formatted and the fee line is shown. Zero or a negative price shows a fixed
        // label and hides the fee line.
        int intProductPrice = Integer.parseInt(values.get(position).getProductPrice());
        if (intProductPrice > 0){
            holder.txtProductPrice.setText(AppUtils.formatPrice(intProductPrice));
            holder.txtProductPriceFee.setVisibility(View.VISIBLE);
        }else {
            holder.txtProductPrice.setText("قیمت دلخواه");
            holder.txtProductPriceFee.setVisibility(View.GONE);
        }

        String strProductName = values.get(position).getProductName();
        holder.txtProductName.setText(strProductName);

        String strProductDiscount = values.get(position).getProductDiscount();
        // A discount of "0" hides the line; any other string, such as "5", is shown with a leading
        // percent sign and a fixed suffix.
        if (!strProductDiscount.equals("0")){
            holder.txtProductDiscount.setText("%"+ strProductDiscount +" اعتبار هدیه");
            holder.txtProductDiscount.setVisibility(View.VISIBLE);
        }else {
            holder.txtProductDiscount.setVisibility(View.GONE);
        }

        // selectedValue holds the chosen position; -1 matches no row, so no radio button is
        // checked.
        holder.rbtnAvandProduct.setChecked(((DisplayProductDetailActivity) context).selectedValue == position);

        // The right-side drawable is switched as well as the checked state, because these
        // drawables are what draws the indicator.
        if (((DisplayProductDetailActivity) context).selectedValue == position && ((DisplayProductDetailActivity) context).selectedValue != -1){
            holder.rbtnAvandProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        }else{
            holder.rbtnAvandProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        }

        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        holder.rbtnAvandProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DisplayProductDetailActivity) context).visibleListItem(position,values.get(position));
            }
        });

        return convertView;
    }
}
