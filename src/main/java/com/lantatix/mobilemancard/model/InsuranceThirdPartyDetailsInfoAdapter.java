/*
 * Shows a searchable list of titles with optional logos, used to pick a car brand or an insurance
 * status, and returns the chosen row to the calling activity. mOriginalValues holds the full list
 * and mDisplayedValues holds the rows now shown. The Filter from getFilter builds a subset from
 * the first list, and publishResults swaps it into the second before notifyDataSetChanged. A row
 * tap puts the title into the result, plus a brandId or insuranceStatusId extra that depends on
 * listView, and then calls onBackPressed.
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

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.squareup.picasso.Picasso;

public class InsuranceThirdPartyDetailsInfoAdapter extends ArrayAdapter<InsuranceThirdPartyBasicDataItem> {

    public List<InsuranceThirdPartyBasicDataItem> mOriginalValues;
    public List<InsuranceThirdPartyBasicDataItem> mDisplayedValues;
    public Activity activity;
    public Context context;
    public String listView;

    /**
     * Both lists start as the same given list; filtering replaces only mDisplayedValues.
     */
    public InsuranceThirdPartyDetailsInfoAdapter(Activity activity, Context context, List<InsuranceThirdPartyBasicDataItem> values, String listView) {
        super(context, R.layout.layout_insurance_car_details, values);

        this.mOriginalValues = values;
        this.mDisplayedValues = values;
        this.activity = activity;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    /**
     * A fresh row is inflated on every call and convertView is ignored, so a logo hidden for one
     * item never carries over to another row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.layout_insurance_car_details, parent, false);
        try {

            TextView txtCarDetail = rowView.findViewById(R.id.txtCarDetail);
            txtCarDetail.setText(mDisplayedValues.get(position).getTitle());
            txtCarDetail.setTypeface(AppUtils.getTypeface(1, context));

            ImageView imgUrl = rowView.findViewById(R.id.imgPreviousInsuranceCompany);
            // An empty logo URL hides the image view instead of starting a Picasso load.
            if (!mDisplayedValues.get(position).getLogoUrl().equals("")) {
                Picasso.get()
                        .load(mDisplayedValues.get(position).getLogoUrl())
                        .into(imgUrl, null);
            } else {
                imgUrl.setVisibility(ViewGroup.GONE);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.hideKeyboard(activity);

                    Intent intent = new Intent();
                    intent.putExtra("title", mDisplayedValues.get(position).getTitle());

                    // Any other listView value returns only the title extra.
                    if (listView.equals("carBrand")) {
                        intent.putExtra("brandId", mDisplayedValues.get(position).getId());
                    } else if (listView.equals("insuranceStatuses")) {
                        intent.putExtra("insuranceStatusId", mDisplayedValues.get(position).getId());
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @SuppressWarnings(value = "unchecked")
            @Override
            public FilterResults performFiltering(CharSequence searchQuery) {
                FilterResults results = new FilterResults();
                List<InsuranceThirdPartyBasicDataItem> filterResultsData = new ArrayList<InsuranceThirdPartyBasicDataItem>();


                // A null source list is replaced with an empty one, so filtering then yields zero
                // rows.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<InsuranceThirdPartyBasicDataItem>();

                // A null or empty query brings back the full original list.
                if (searchQuery == null || searchQuery.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    searchQuery = searchQuery.toString();
                    CharSequence text = searchQuery.toString();
                    // Every character of the query must be an Arabic-block letter, a digit, '+',
                    // an ASCII letter, a space, '_', '.' or '-'. Otherwise the loop is skipped and
                    // no rows show. Example: "BMW" is searched, while "BMW!" gives an empty list.
                    String pattern1 = "[\\p{InArabic}0-9+a-zA-Z _.-]+";

                    if (Pattern.matches(pattern1, text.toString())) {

                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).getTitle();
                            // Matches if the title contains the query exactly, or if the
                            // lowercased title contains the lowercased query, so the match
                            // ignores case: "bmw", "Bmw" and "BMW" all find "BMW".
                            if (data.contains(searchQuery.toString()) || data.toLowerCase().contains(searchQuery.toString().toLowerCase())) {
                                filterResultsData.add(mOriginalValues.get(i));
                            }
                        }
                    }

                    results.count = filterResultsData.size();
                    results.values = filterResultsData;
                }
                return results;
            }

            @SuppressWarnings(value = "unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread and changes only the displayed list, so clearing the query
                // later restores mOriginalValues.
                mDisplayedValues = (List<InsuranceThirdPartyBasicDataItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
