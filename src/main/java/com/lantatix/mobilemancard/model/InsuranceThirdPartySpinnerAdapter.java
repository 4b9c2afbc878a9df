/*
 * Spinner adapter that shows each InsuranceThirdPartyBasicDataItem by its title in the
 * layout_custom_spinner row, in the app's normal typeface. The closed spinner and its drop-down
 * list both build their views through getCustomView, so they look the same.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;

import java.util.List;

public class InsuranceThirdPartySpinnerAdapter extends ArrayAdapter<InsuranceThirdPartyBasicDataItem> {
    // Your sent context
    public Context context;
    // Your custom values for the spinner
    public List<InsuranceThirdPartyBasicDataItem> spinnerValues;

    /**
     * The same list goes to ArrayAdapter and to spinnerValues, and getCustomView reads titles from
     * spinnerValues, so both must stay one list.
     */
    public InsuranceThirdPartySpinnerAdapter(Context context, int textViewResourceId, List<InsuranceThirdPartyBasicDataItem> values) {
        super(context, textViewResourceId, values);
        this.spinnerValues = values;
        this.context = context;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. position must be a valid
     * index into spinnerValues.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.layout_custom_spinner, parent, false);

        TextView main_text = (TextView) row.findViewById(R.id.text_main_seen);
        main_text.setText(spinnerValues.get(position).getTitle());

        Typeface tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        main_text.setTypeface(tf);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
