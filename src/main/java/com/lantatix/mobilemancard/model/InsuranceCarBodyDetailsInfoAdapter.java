/*
 * Backs a searchable list of items that each show a title and an optional logo. Tapping a row
 * hands the chosen item back to the calling activity and closes it. The constructor stores the
 * same list in mOriginalValues and mDisplayedValues. The filter rebuilds mDisplayedValues from
 * mOriginalValues on each query, and getView and getCount read mDisplayedValues, so rows and
 * positions always follow the latest published filter result. The listView string decides which
 * extra key carries the item id back to the caller.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import common.AppUtils;
import com.squareup.picasso.Picasso;

public class InsuranceCarBodyDetailsInfoAdapter extends ArrayAdapter<InsuranceThirdPartyBasicDataItem> {

    /**
     * Source list that the filter searches; it is never replaced except when it is null at filter
     * time.
     */
    public List<InsuranceThirdPartyBasicDataItem> mOriginalValues; // Original Values
    /**
     * Starts as the same list object as mOriginalValues; publishResults later swaps in either that
     * list or a new filtered one.
     */
    public List<InsuranceThirdPartyBasicDataItem> mDisplayedValues;    // Values to be displayed
    public Activity activity;
    public Context context;
    /**
     * Selects the result extra key in the click handler, for example "carBrand" sends the id as
     * "brandId".
     */
    public String listView;


    public InsuranceCarBodyDetailsInfoAdapter(Activity activity, Context context, List<InsuranceThirdPartyBasicDataItem>
            values, String listView) {
        super(context, R.layout.layout_insurance_car_details, values);

        this.mOriginalValues = values;
        this.mDisplayedValues = values;
        this.activity = activity;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row; the recycled view argument is not used.
        View rowView = inflater.inflate(R.layout.layout_insurance_car_details, parent,
                false);
        try {
            TextView titleTextView = (TextView) rowView.findViewById(R.id.txtCarDetail);
            // Position indexes mDisplayedValues, so after filtering, position 0 is the first match
            // rather than the first original item.
            titleTextView.setText(mDisplayedValues.get(position).getTitle());
            titleTextView.setTypeface(AppUtils.getTypeface(Typeface.BOLD , context));

            ImageView logoImageView = rowView.findViewById(R.id.imgPreviousInsuranceCompany);
            // An empty logo URL hides the image; any other value is loaded asynchronously by
            // Picasso.
            if(!mDisplayedValues.get(position).getLogoUrl().equals("")){
                Picasso.get()
                        .load(mDisplayedValues.get(position).getLogoUrl())
                        .into(logoImageView, null);
            } else {
                logoImageView.setVisibility(View.GONE);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUtils.hideKeyboard(activity);
                    Intent returnIntent= new Intent();
                    returnIntent.putExtra("title",mDisplayedValues.get(position).getTitle());
                    // The title is always returned; an unmatched listView value returns the title
                    // with no id extra.
                    if (listView.equals("carBrand")){
                        returnIntent.putExtra("brandId", (mDisplayedValues.get(position).getId()));

                    } else if (listView.equals("lifeInsurance")){
                        returnIntent.putExtra("lifeInsuranceId", (mDisplayedValues.get(position).getId()));

                    } else if (listView.equals("longTermAccount")){
                        returnIntent.putExtra("longTermAccountId", (mDisplayedValues.get(position).getId()));

                    } else if (listView.equals("thirdPartyInsurance")){
                        returnIntent.putExtra("thirdPartyInsuranceId", (mDisplayedValues.get(position).getId()));

                    } else if (listView.equals("thirdPartyInsuranceDiscount")){
                        returnIntent.putExtra("thirdPartyInsuranceDiscountId", (mDisplayedValues.get(position).getId()));

                    }
                    // The result must be set before onBackPressed finishes the activity, or the
                    // caller would not receive it.
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.onBackPressed();
                }
            });
        } catch ( Exception e ) {
            // Any failure while binding is only printed, and the row is still returned with
            // whatever was set before the failure.
            e.printStackTrace();
        }
        return rowView;
    }

    @Override
    public int getCount() {

        return mDisplayedValues.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread after performFiltering, so the list swap and the refresh
                // happen together.
                mDisplayedValues = (List<InsuranceThirdPartyBasicDataItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                List<InsuranceThirdPartyBasicDataItem> FilteredArrList = new ArrayList<>();

                if (mOriginalValues == null) {
                    // A null source becomes an empty list, so every query then yields zero rows.
                    mOriginalValues = new ArrayList<>();
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null query restores the original list object itself, not a copy.
                    results.values = mOriginalValues;
                } else {
                    String str = constraint.toString();
                    // Queries may contain only Arabic-block characters, digits, ASCII letters,
                    // space, plus, underscore, dot or hyphen; "ab#" fails and gives an empty
                    // result.
                    if (Pattern.matches("[\\p{InArabic}0-9+a-zA-Z _.-]+", str.toString())) {

                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).getTitle();
                            // The match is against the raw title, or the lowercased title against
                            // the lowercased query; "abc" finds "ABC Co", and "ABC" finds "abc
                            // co".
                            if (data.contains(str.toString()) || data.toLowerCase().contains(str.toLowerCase())) {
                                FilteredArrList.add(mOriginalValues.get(i));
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
        return filter;
    }

}
