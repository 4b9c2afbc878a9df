/*
 * Supplies spinner rows from a list of strings, drawing the closed spinner and its drop-down
 * entries with the same custom layout and typeface. getView and getDropDownView both hand off to
 * getCustomView. getCustomView inflates a new row on every call and ignores convertView. It takes
 * the label from the list at the given position and shrinks the text to 12dip when the list has
 * three entries.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Kept beside the list given to the superclass; getCustomView reads labels only from this
     * field.
     */
    public List<String> spinnerValues;
    public Context context;

    public SpinnerAdapter(Context context, int resourceId, List<String> values) {
        super(context, resourceId, values);
        spinnerValues = values;
        this.context = context;
    }

    /**
     * position must lie within spinnerValues, or get throws; the shared layout is used for both
     * spinner states, so any change to it shows in both.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.layout_custom_spinner, parent, false);
        TextView label = (TextView) rowView.findViewById(R.id.text_main_seen);
        label.setText(spinnerValues.get(position));
        label.setTypeface(AppUtils.getTypeface(0,context));

        // Smaller text when the spinner holds exactly three entries
        if(spinnerValues.size()==3){

            label. setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

        }
        return rowView;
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
