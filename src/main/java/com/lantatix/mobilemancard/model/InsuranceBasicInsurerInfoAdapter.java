/*
 * Lists basic insurers by title and acts as a picker. Tapping a row hides the keyboard, returns
 * the insurer's id and title as extras with RESULT_OK, and closes the screen through
 * onBackPressed. Row views are kept in a ViewHolder stored in the view tag, so recycled rows only
 * need their text and listener refreshed.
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
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;

import common.AppUtils;

import java.util.List;

public class InsuranceBasicInsurerInfoAdapter extends ArrayAdapter<InsuranceBasicInsurerDataItem> {
    public Context context;
    public List<InsuranceBasicInsurerDataItem> values;
    public Typeface tf;
    public Activity activity;

    public InsuranceBasicInsurerInfoAdapter(Activity _activity, Context _cnt, List<InsuranceBasicInsurerDataItem> _values) {
        // Passes the same layout and list to super that getView and getCount use.
        super(_cnt, R.layout.layout_insurance_basic_insurer, _values);
        activity = _activity;
        this.context = _cnt;
        this.values = _values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    public class ViewHolder {
        public TextView txtBasicInsurer;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;

        // Inflation, holder creation and typeface setup happen only for a new row; a recycled row
        // takes its holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.layout_insurance_basic_insurer, parent, false);
            holder = new ViewHolder();

            tf = AppUtils.getTypeface(0, context);

            holder.txtBasicInsurer = rowView.findViewById(R.id.txtBasicInsurer);
            holder.txtBasicInsurer.setTypeface(tf);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Set on every bind so a recycled row shows the title at its current position.
        holder.txtBasicInsurer.setText(values.get(position).getTitle());

        // Replaced on every bind, so the click returns the item currently at this position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                Intent intent = new Intent();
                intent.putExtra("id", values.get(position).getId());
                intent.putExtra("title", values.get(position).getTitle());
                // RESULT_OK has to be set before onBackPressed ends the activity.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();

            }
        });

        return rowView;
    }
}
