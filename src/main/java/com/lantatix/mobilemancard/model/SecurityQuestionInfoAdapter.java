/*
 * Feeds a spinner whose closed view and drop-down rows both come from one custom layout. Each row
 * shows the item's getValue text in the regular app typeface.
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
import com.lantatix.mobilemancard.datatypes.SecurityQuestionListDataItem;

import java.util.List;

public class SecurityQuestionInfoAdapter extends ArrayAdapter<SecurityQuestionListDataItem> {

    public Context context;
    public List<SecurityQuestionListDataItem> spinnerValues;

    public SecurityQuestionInfoAdapter(Context context, int textViewResourceId, List<SecurityQuestionListDataItem> securityQuestionListValues) {

        super(context, textViewResourceId, securityQuestionListValues);
        this.spinnerValues = securityQuestionListValues;
        this.context = context;

    }

    /**
     * Inflates a new view on every call and ignores convertView. The textViewResourceId given to
     * the constructor goes only to ArrayAdapter and is not used here.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mySpinner = inflater.inflate(R.layout.layout_custom_spinner_1, parent, false);

        TextView text_action = (TextView) mySpinner.findViewById(R.id.text_main_seen);
        text_action.setText(spinnerValues.get(position).getValue());
        text_action.setTypeface(AppUtils.getTypeface(0, context));

        // When the list holds exactly three items, the text shrinks to 12dip; any other count
        // keeps the layout's text size.
        if (spinnerValues.size() == 3)
            text_action.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        return mySpinner;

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
