/*
 * Lists station names, filters them by the typed text, and returns the tapped name to the calling
 * activity. Two lists drive this. mOriginalValues holds every name, and mDisplayedValues holds
 * what is shown, which getCount and getView read. The filter builds a new list of matches and
 * swaps it into mDisplayedValues. A tap sets an OK result carrying the name under "name" and then
 * goes back.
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
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BehamrahStationsInfoAdapter extends ArrayAdapter<String> {
    public List<String> mOriginalValues, mDisplayedValues;
    private Filter filter;
    public Activity activity;
    public Context context;

    public BehamrahStationsInfoAdapter(final Activity activity, final Context context, final List<String> mOriginalValues) {
        super(context, R.layout.layout_city_list, mOriginalValues);
        this.mOriginalValues = mOriginalValues;
        // Both fields refer to the same list until the first filter result is published.
        mDisplayedValues = mOriginalValues;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on each call, so each click listener keeps its own position in the
        // displayed list.
        final View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_city_list, parent, false);
        try {
            TextView txtCity = layout.findViewById(R.id.txtCity);
            txtCity.setText(mDisplayedValues.get(position));
            txtCity.setTypeface(AppUtils.getTypeface(0, context));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The result is set before onBackPressed so that it is already attached when
                    // the activity closes.
                    AppUtils.hideKeyboard(activity);
                    Intent intent = new Intent();
                    intent.putExtra("name", mDisplayedValues.get(position));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public Filter getFilter() {
        // The filter is built once and cached, so every caller shares the same instance.
        if (filter != null)
            return filter;
        return filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread, where replacing the displayed list and then
                // notifying redraws the rows from the new matches.
                mDisplayedValues = (List<String>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<String> FilteredArrList = new ArrayList<String>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<String>();
                }

                // An empty or null query restores the full original list.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    constraint = constraint.toString();
                    boolean isEnglishWord = false, isFarsiWord = false;
                    // The query must be made up entirely of Latin letters, space, underscore, dot
                    // and hyphen, or entirely of Arabic-block letters and spaces. A query such as
                    // "12" or one that mixes scripts matches neither pattern, so the result is an
                    // empty list.
                    isEnglishWord = Pattern.matches("[a-zA-Z _.-]+", constraint.toString());
                    isFarsiWord = Pattern.matches("[\\p{InArabic} ]+", constraint.toString());

                    if (isEnglishWord || isFarsiWord) {
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i);
                            // The match is a raw substring test, or a substring test on the
                            // lowercased entry and query, so the match ignores case.
                            if (data.contains(constraint.toString()) || data.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                FilteredArrList.add(data);
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }
}
