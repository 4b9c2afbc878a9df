/*
 * Shows gift credits as list rows with an amount, a name, an expiry date and, when opened from a
 * payment screen, a checkbox. getView reuses recycled rows through a ViewHolder that also stores
 * each row's default colours and name text size, so highlighting from an earlier row can be
 * undone. Ticking a box flips the item's isChecked flag in the shared list and reports the item
 * and its new value to the hosting GiftListActivity.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.GiftListDataItem;
import com.lantatix.mobilemancard.ui.right_menu.GiftListActivity;

import java.sql.Date;
import java.util.List;

public class GiftInfoAdapter extends BaseAdapter {

    public Context context;
    public List<GiftListDataItem> values;
    /**
     * Name of the opening screen; only PaymentActivity and NewPaymentActivity show the checkbox.
     */
    public String originActivity;

    public GiftInfoAdapter(Context _context, List<GiftListDataItem> _values, String _originActivity) {
        context = _context;
        values = _values;
        originActivity = _originActivity;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;
        ViewHolder holder = null;
        if(view == null){

            LayoutInflater vi = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.layout_gift_list_item, viewGroup,false);

            holder = new ViewHolder();

            //initialize fonts
            Typeface tf = AppUtils.getTypeface( 0, context);
            Typeface tf_bold = AppUtils.getTypeface(1, context);

            //Initialize views
            holder.txtGiftAmount = (TextView) view.findViewById(R.id.txtGiftAmount);
            holder.txtGiftName = ( TextView ) view.findViewById(R.id.txtGiftName);
            holder.txtGiftExpireDate = (TextView) view.findViewById(R.id.txtGiftExpireDate);
            holder.txtGiftExpireDateText = (TextView) view.findViewById(R.id.txtGiftExpireDateText);

            //Change fonts of views
            holder.txtGiftAmount.setTypeface(tf_bold);
            holder.txtGiftName.setTypeface(tf_bold);
            holder.txtGiftExpireDate.setTypeface(tf_bold);
            holder.txtGiftExpireDateText.setTypeface(tf);

            // The defaults are read before any colour or size change, so they record the layout's
            // own values for later rows to restore.
            holder.defaultExpireDateColors = holder.txtGiftExpireDate.getTextColors();
            holder.defaultAmountColors = holder.txtGiftAmount.getTextColors();
            holder.defaultNameTextSize = holder.txtGiftName.getTextSize();


            holder.giftCheckBox = (CheckBox) view.findViewById(R.id.giftCheckBox);
            // Visibility depends only on originActivity, which stays fixed for the adapter, so
            // setting it once when the row is inflated also holds for recycled rows.
            if (!originActivity.equals("PaymentActivity") && !originActivity.equals("NewPaymentActivity") ) {
                holder.giftCheckBox.setVisibility(View.GONE);
            } else {
                holder.giftCheckBox.setVisibility(View.VISIBLE);
            }
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        try {

            //Set Position on Views
            holder.txtGiftAmount.setTag(position);
            holder.txtGiftName.setTag(position);
            holder.txtGiftExpireDate.setTag(position);
            holder.txtGiftExpireDateText.setTag(position);
            holder.giftCheckBox.setTag(position);


            // The value is compared with System.currentTimeMillis, so it is epoch milliseconds. A
            // date exactly equal to now does not count as expired.
            long expireDate = values.get(position).getExpireDate();

            // The red color is reset to the row's default for a gift that has not expired; the
            // same holds for the amount color.
            if (expireDate < System.currentTimeMillis()) {
                holder.txtGiftExpireDate.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.txtGiftExpireDate.setTextColor(holder.defaultExpireDateColors);
            }

            // java.sql.Date is a subclass of java.util.Date, so it can be passed to the converter.
            Date expireDateToShow = new Date(expireDate);
            String dateValue = SolarDateTimeConvertor.getCurrentShamsiDateTime(expireDateToShow);
            holder.txtGiftExpireDate.setText(dateValue);

            int remainingAmount = values.get(position).getRemainingAmount();
            // Only a remaining amount of exactly zero turns red.
            if (remainingAmount == 0) {
                holder.txtGiftAmount.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.txtGiftAmount.setTextColor(holder.defaultAmountColors);
            }
            String remainingAmountToShow = AppUtils.formatAmount(remainingAmount) + " " + context.getString(R.string.rial);
            holder.txtGiftAmount.setText(remainingAmountToShow);

            String giftName = values.get(position).getDescription();
            // Names of 15 or more characters shrink to 10dp; shorter names get the default size.
            if (giftName.length() >= 15) {
                holder.txtGiftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                // The default size is restored in pixels because getTextSize returns pixels;
                // restoring it in dip would scale it a second time.
                holder.txtGiftName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultNameTextSize);
            }
            holder.txtGiftName.setText(giftName);

            // The tick is taken from the item on each bind, so a recycled row never shows another
            // item's state.
            holder.giftCheckBox.setChecked(values.get(position).isChecked());
            // Each bind replaces the old listener with one that holds this call's final position.
            holder.giftCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The new value inverts the item's flag instead of reading the checkbox.
                    // context must be a GiftListActivity for the cast that follows.
                    boolean newValue = !values.get(position).isChecked();
                    values.get(position).isChecked = newValue;
                    ((GiftListActivity) context).isCheckedCheckBoxItem(values.get(position), newValue);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    public class ViewHolder {
        public TextView txtGiftExpireDate;
        public TextView txtGiftExpireDateText;
        public TextView txtGiftAmount;
        public TextView txtGiftName;
        public CheckBox giftCheckBox;
        /**
         * These saved defaults let a recycled row undo red text and a shrunken name size.
         */
        private ColorStateList defaultExpireDateColors;
        private ColorStateList defaultAmountColors;
        private float defaultNameTextSize;

        private ViewHolder() {}
    }

}
