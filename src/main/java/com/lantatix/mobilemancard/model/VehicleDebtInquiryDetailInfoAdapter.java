/*
 * Binds a list of PayTollDataItem records to rows of layout_inquiry_detail_list_item, showing each
 * row's gateway, traverse time and formatted price. Rows are recycled through a ViewHolder kept in
 * the view tag. The type and originActivity strings decide, only when a row is first inflated,
 * whether that row shows a checkbox. Tapping the checkbox flips the item's checked flag and
 * reports the item to the hosting VehicleInquiryActivity.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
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
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;

import java.sql.Date;
import java.util.List;

public class VehicleDebtInquiryDetailInfoAdapter extends BaseAdapter {

    public Context context;
    public List<PayTollDataItem> values;
    /**
     * Compared with equals when a row is inflated, so this field and type must both be non-null or
     * getView throws.
     */
    public String originActivity;
    public String type;

    public VehicleDebtInquiryDetailInfoAdapter(Context _context, List<PayTollDataItem> _values,String _originActivity,String _type) {
        this.context = _context;
        this.values = _values;
        this.originActivity =_originActivity;
        this.type=_type;
    }

    public int getCount() {
        return values.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the PayTollDataItem; callers that need
     * the record read it from values.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a freshly inflated row gets typefaces, holder lookups and checkbox setup; a
        // recycled row skips all of it and only has its data rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_inquiry_detail_list_item, parent, false);
            holder = new ViewHolder();

            Typeface typesRegular = AppUtils.getTypeface(0, this.context);
            Typeface typesSemiBold = AppUtils.getTypeface(1, this.context);

           holder.chkBoxCheckBox = (CheckBox) convertView.findViewById(R.id.chkBoxCheckBox);
           holder.chkBoxCheckBox.setTypeface(typesRegular);

           holder.txtGateway = (TextView) convertView.findViewById(R.id.txtGateway);
           holder.txtTollDate = (TextView) convertView.findViewById(R.id.txtTollDate);
           holder.txtTollAmount = (TextView) convertView.findViewById(R.id.txtTollAmount);
           holder.txtTollAmountFee = (TextView) convertView.findViewById(R.id.txtTollAmountFee);

            holder.txtGateway.setTypeface(typesRegular);
            holder.txtTollDate.setTypeface(typesRegular);
            holder.txtTollAmount.setTypeface(typesSemiBold);
            holder.txtTollAmountFee.setTypeface(typesRegular);

            // A payToll list, or any list opened from NewPaymentActivity, puts a clock icon on the
            // date and hides the checkbox; fanToll outside NewPaymentActivity shows it; any other
            // pair leaves the layout's default.
            if (type.equals("payToll")||originActivity.equals("NewPaymentActivity")) {

                holder.txtTollDate.setCompoundDrawablesWithIntrinsicBounds (null, null , ContextCompat.getDrawable(context,R.drawable.icon_clock), null);
                holder.chkBoxCheckBox.setVisibility(View.GONE);
            }else if(type.equals("fanToll")&&!originActivity.equals("NewPaymentActivity")){

                holder.chkBoxCheckBox.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtGateway.setText(values.get(position).getGateway());
        // getTraverseTime is treated as seconds; the 1000L literal keeps the product in long
        // arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000 ms.
        String _adate = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getTraverseTime() * 1000L));
        holder.txtTollDate.setText(_adate);
        int amount = values.get(position).getPrice();
        holder.txtTollAmount.setText(AppUtils.formatAmount(amount));
        holder.chkBoxCheckBox.setTag(position);
        // Set on every bind so a recycled row does not keep the previous item's tick.
        holder.chkBoxCheckBox.setChecked(values.get(position).isChecked());


        // Replaced on each bind and captures this call's position. It toggles from the model's
        // flag rather than the CheckBox state, writes the field directly, then casts context to
        // VehicleInquiryActivity, which throws under any other host.
        holder.chkBoxCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isChecked = (!values.get(position).isChecked());
                values.get(position).checked = isChecked;

                ((VehicleInquiryActivity) context).isCheckedCheckBoxItem(values.get(position),isChecked);
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public TextView txtGateway ;
        public TextView txtTollDate ;
        public TextView txtTollAmount ;
        public TextView txtTollAmountFee ;
        public CheckBox chkBoxCheckBox ;

        private ViewHolder() {}
    }
}
