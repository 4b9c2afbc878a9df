/*
 * Offers a searchable city list for picking one CityDataItem and handing it back to the calling
 * screen. Two lists drive it: mOriginalValues, the full set, and mDisplayedValues, the current
 * matches that getCount, getItem and getView read; both start as the list passed in. The cached
 * Filter rebuilds the matches from the full list on each query and publishResults swaps them in.
 * Tapping a row returns its id and name as the activity's result and closes it.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CityDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UserStateCityInfoAdapter extends ArrayAdapter {

    public List <CityDataItem> mOriginalValues;
    public List <CityDataItem> mDisplayedValues;
    /**
     * Created on the first getFilter call and reused after that, so every query goes through the
     * same Filter instance.
     */
    private Filter filter;

    public Context context;
    public Activity activity;
    public UserStateCityInfoAdapter(Activity activity, Context context, List<CityDataItem> cities) {
        super(context, R.layout.layout_city_list, cities);
        this.mOriginalValues = cities;
        this.mDisplayedValues = cities;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mDisplayedValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDisplayedValues.size();
    }

    @Override
    public Filter getFilter()
    {
        if (filter != null)
            return filter;
        return filter = new Filter()
        {
            // Runs on the Filter's worker thread; it only reads mOriginalValues and builds a new
            // list, leaving the change to the displayed list to publishResults on the UI thread.
            @Override
            public FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults newfilterResults = new FilterResults();
                List<CityDataItem> FilteredArrayNames = new ArrayList<CityDataItem>();
                if (mOriginalValues == null)
                {
                    mOriginalValues = new ArrayList<CityDataItem>();
                }

                if (constraint == null || constraint.length() == 0)
                {
                    // set the Original result to return
                    newfilterResults.count = mOriginalValues.size();
                    newfilterResults.values = mOriginalValues;
                }
                else
                {
                    constraint = constraint.toString();
                    // Pattern.matches needs the whole input to fit: only Latin letters with space,
                    // underscore, dot and hyphen, or only Arabic-block characters and spaces.
                    // Mixed or digit input such as "a1" fits neither and yields an empty result.
                    boolean enMatch = Pattern.matches("[a-zA-Z _.-]+", constraint.toString());
                    boolean arMatch = Pattern.matches("[\\p{InArabic} ]+", constraint.toString());

                    if(enMatch || arMatch) {
                        for (int i = 0; i < mOriginalValues.size(); i++)
                        {
                            // For input "teh" and the name "Tehran", the raw contains test fails
                            // but the lowercase test matches.
                            String data = mOriginalValues.get(i).getName();

                            // Matches the raw name, or the lowercased name against the lowercased
                            // input, so English input matches any case.
                            if (data.contains(constraint.toString()) || data.toLowerCase().contains(constraint.toString().toLowerCase()))
                            {
                                FilteredArrayNames.add(mOriginalValues.get(i));
                            }
                        }
                    }
                    // set the Filtered result to return
                    newfilterResults.count = FilteredArrayNames.size();
                    newfilterResults.values = FilteredArrayNames;
                }
                return newfilterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results)
            {
                mDisplayedValues = (List<CityDataItem>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; convertView is not reused.
        convertView = inflater.inflate(R.layout.layout_city_list, parent, false);
        try {

            TextView txtCity = (TextView) convertView.findViewById(R.id.txtCity);
            txtCity.setText(mDisplayedValues.get(position).getName());

            Typeface tf = AppUtils.getFont(0, context);
            txtCity.setTypeface(tf);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Hides the soft keyboard before the screen closes.
                    AppUtils.hideKeyboard(activity);

                    // The result carries the city's id under "id" and its name under "name";
                    // onBackPressed then closes the picker so the caller receives them with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    // Read at tap time from mDisplayedValues, the filtered list, so the position
                    // matches the row the user saw in the filtered view.
                    intent.putExtra("id", mDisplayedValues.get(position).getId());
                    intent.putExtra("name", mDisplayedValues.get(position).getName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
