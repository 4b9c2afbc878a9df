/*
 * Shows saved addresses as rows, each with a radio-styled button and a text joining province,
 * city, address and postal code. Tapping the button or anywhere else on the row does the same
 * thing: it packs the address with its id into one "data" extra, sets RESULT_OK and leaves through
 * onBackPressed. Rows keep their views in a ViewHolder held in the view tag. Typefaces and radio
 * drawables are loaded when a row is first inflated and stored in shared fields.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceAddressDataItem;

import common.AppUtils;
import androidx.core.content.ContextCompat;

import java.util.List;

public class InsuranceAddressInfoAdapter extends BaseAdapter {
    public Context context;
    public List<InsuranceAddressDataItem> values;
    public Activity activity;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Loaded each time a row is inflated. Only the off drawable is applied, so every row shows the
     * unselected look.
     */
    public Drawable radio_on_button;
    public Drawable radio_off_button;

    public InsuranceAddressInfoAdapter(Activity _act, Context _cnt, List<InsuranceAddressDataItem> _values) {
        this.context = _cnt;
        this.activity = _act;
        this.values = _values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_insurance_address, parent, false);
            holder = new ViewHolder();

            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
            radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

            holder.txtAddress = convertView.findViewById(R.id.txtAddress);
            holder.txtAddress.setTypeface(tf_bold);

            holder.rbtnAddress = convertView.findViewById(R.id.rbtnAddress);
            holder.rbtnAddress.setTypeface(tf);
            // The radio's own button graphic is removed and the off shape is drawn on the right
            // side of its text instead.
            holder.rbtnAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
            holder.rbtnAddress.setButtonDrawable(null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind so it matches the row's current position after recycling.
        holder.rbtnAddress.setTag(position);
        // Province "P", city "C", address "A" and postal code "12345" are shown as "P - C - A -
        // 12345".
        holder.txtAddress.setText(values.get(position).getProvince() + " - " + values.get(position).getCity() + " - "
                + values.get(position).getAddress() + " - " + values.get(position).getPostalCode());

        holder.rbtnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // For id 7 the extra is "7 __ P __ C __ A __ 12345". A receiver splitting on " __
                // " gets more than five parts if any field itself contains that sequence.
                intent.putExtra("data", values.get(position).getId() + " __ " + values.get(position).getProvince()
                        + " __ " + values.get(position).getCity() + " __ " + values.get(position).getAddress() + " __ "
                        + values.get(position).getPostalCode());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();
            }
        });

        // Gives the same result as the radio button, so a tap anywhere on the row selects the
        // address.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", values.get(position).getId() + " __ " + values.get(position).getProvince()
                        + " __ " + values.get(position).getCity() + " __ " + values.get(position).getAddress() + " __ "
                        + values.get(position).getPostalCode());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView txtAddress;
        public RadioButton rbtnAddress;
    }
}
