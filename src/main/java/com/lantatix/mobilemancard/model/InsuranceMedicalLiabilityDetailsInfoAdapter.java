/*
 * Lists items by title so the user can pick one, narrows the list as a query is typed, and hands
 * the chosen item back to the calling activity. The constructor stores the same list as both
 * mOriginalValues and mDisplayedValues. The filter then matches queries against mOriginalValues
 * and replaces mDisplayedValues, which getCount and getView read. Tapping a row hides the
 * keyboard, sets an OK result carrying the item's title and id, then calls onBackPressed to leave
 * the screen.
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
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InsuranceMedicalLiabilityDetailsInfoAdapter extends ArrayAdapter<InsuranceMedicalExpertisesDataItem> {
    public Activity activity;
    public Context context;
    /**
     * Rows currently shown. publishResults replaces it, so it can be a filtered list rather than
     * the list given to the constructor.
     */
    public List<InsuranceMedicalExpertisesDataItem> mDisplayedValues;
    /**
     * The unfiltered source that every query is matched against. performFiltering replaces it with
     * an empty list only when it is null.
     */
    public List<InsuranceMedicalExpertisesDataItem> mOriginalValues;
    public String listView;

    public InsuranceMedicalLiabilityDetailsInfoAdapter(Activity activity, Context context, List<InsuranceMedicalExpertisesDataItem> listCars, String _listView) {
        super(context, R.layout.layout_insurance_car_details, listCars);
        mOriginalValues = listCars;
        mDisplayedValues = listCars;
        this.activity = activity;
        this.context = context;
        this.listView = _listView;
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.layout_insurance_car_details, parent, false);

        try {
            TextView txtCarDetail = (TextView) rowView.findViewById(R.id.txtCarDetail);

                // Reads from the displayed list, so position indexes the filtered rows, not the
                // original list.
                txtCarDetail.setText(mDisplayedValues.get(position).getTitle());
                txtCarDetail.setTypeface(AppUtils.getTypeface(1, context));
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(activity);
                        // Hand the picked item back to the calling activity
                        Intent intent = new Intent();
                        intent.putExtra("title", mDisplayedValues.get(position).getTitle());
                        intent.putExtra("id", mDisplayedValues.get(position).getId());
                        activity.setResult(Activity.RESULT_OK, intent);
                        // Leaving the screen here is what delivers the result set just above to
                        // the caller.
                        activity.onBackPressed();

                    }
                });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
    @Override
    public Filter getFilter() {
        // A new filter is returned on each call. performFiltering runs on the filter's worker
        // thread and passes its results to publishResults on the UI thread.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list changes what getCount reports, and notifyDataSetChanged
                // redraws the rows from it.
                mDisplayedValues = (List<InsuranceMedicalExpertisesDataItem>) results.values;
                notifyDataSetChanged();
            }
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<InsuranceMedicalExpertisesDataItem> FilteredArrayNames = new ArrayList<InsuranceMedicalExpertisesDataItem>();

                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<>();

                // An empty or null query returns the original list itself, which brings every row
                // back.
                if (constraint == null || constraint.length() == 0) {

                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {

                    String c = constraint.toString();

                    // Only queries made of Arabic-block characters, digits, plus, ASCII letters,
                    // space, underscore, dot or hyphen are searched. A query with any other
                    // character, e.g. "ab!", skips the loop and yields an empty result, so no rows
                    // show.
                    if(Pattern.matches("[\\p{InArabic}0-9+a-zA-Z _.-]+",c.toString()))
                    {
                        for (int i = 0; i < mOriginalValues.size(); i++) {

                            String dataNames =  mOriginalValues.get( i ).getTitle();

                            // The second test lowercases both the title and the query, so a query
                            // matches regardless of case, e.g. "ab" and "Ab" both match "AB".
                            if (dataNames.contains(c.toString()) || dataNames.toLowerCase().contains(c.toString().toLowerCase()) ) {
                                FilteredArrayNames.add(mOriginalValues.get(i));
                            }
                        }
                    }
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                }
                return results;
            }
        };
    }
}
