/*
 * Shows insurer data items as rows with their titles and lets the user narrow the list with typed
 * text. Filtering always scans mOriginalValues and replaces mDisplayedValues, which getView,
 * getCount and the click handler all read, so positions refer to the currently filtered list. A
 * row click returns that item's id and title to the hosting activity as an OK result and then
 * backs out of it.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;

import common.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InsuranceElectronicEquipmentBrandAndModelInfoAdapter extends ArrayAdapter<InsuranceBasicInsurerDataItem> {
    public Context context;
    public Activity activity;
    public List<InsuranceBasicInsurerDataItem> mDisplayedValues;
    public List<InsuranceBasicInsurerDataItem> mOriginalValues;

    public InsuranceElectronicEquipmentBrandAndModelInfoAdapter(Activity activity, Context context, List<InsuranceBasicInsurerDataItem> items) {
        super(context, R.layout.layout_insurance_car_details, items);
        this.mOriginalValues = items;
        // Both fields start as the same list object, so before any filter runs the displayed list
        // is the caller's list.
        mDisplayedValues = mOriginalValues;
        this.activity = activity;
        this.context = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is never reused.
        View view = inflater.inflate(R.layout.layout_insurance_car_details, parent, false);
        TextView lblCarTitle;
        try {
            lblCarTitle = (TextView) view.findViewById(R.id.txtCarDetail);
            lblCarTitle.setText(mDisplayedValues.get(position).getTitle());
            lblCarTitle.setTypeface(AppUtils.getTypeface(1, context));

            ImageView imgArrow = (ImageView) view.findViewById(R.id.imgPreviousInsuranceCompany);
            imgArrow.setVisibility(View.GONE);


            // Hand the selected item back to the calling activity and close it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.prepareToLeave(activity);
                    Intent returnIntent = new Intent();
                    // The position is captured when the row is bound but looked up in
                    // mDisplayedValues only when clicked.
                    returnIntent.putExtra("id", mDisplayedValues.get(position).getId());
                    returnIntent.putExtra("title", mDisplayedValues.get(position).getTitle());
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.onBackPressed();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return view;
    }

    @Override
    public int getCount() {
        // The count follows the filtered list, so the adapter shrinks and grows with the filter.
        return mDisplayedValues.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {


            @Override
            public void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // The values are either the new filtered ArrayList or mOriginalValues itself,
                // depending on which branch performFiltering took.
                mDisplayedValues = (List<InsuranceBasicInsurerDataItem>) results.values;
                notifyDataSetChanged();

            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<InsuranceBasicInsurerDataItem> FilteredArrayNames = new ArrayList<InsuranceBasicInsurerDataItem>();
                // Replacing a null source with an empty list lets the rest of the filter run and
                // yield zero results.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<InsuranceBasicInsurerDataItem>();

                if (constraint != null && constraint.length() != 0) {
                    String key = constraint.toString();
                    // The whole key must consist of Arabic-block characters, digits, ASCII
                    // letters, space, plus, underscore, dot or hyphen; for example "Sam 2" is
                    // searched, but "Sam!" skips the loop and yields an empty list.
                    if (Pattern.matches("[\\p{InArabic}0-9+a-zA-Z _.-]+", key.toString())) {
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String dbNames = mOriginalValues.get(i).getTitle();
                            // The raw key is tried first, then both the title and the key are
                            // lowercased, so a key matches any title casing.
                            if (dbNames.contains(key.toString()) || dbNames.toLowerCase().contains(key.toString().toLowerCase())) {

                                FilteredArrayNames.add(mOriginalValues.get(i));
                            }
                        }
                    }
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                } else {
                    // A null or empty constraint restores the full original list instead of
                    // filtering.
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                }
                return results;
            }

        };
    }
}
