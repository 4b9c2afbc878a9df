/*
 * Lists states as single-text rows and acts as a picker. Tapping a row hides the keyboard, hands
 * the chosen state name and id back to the calling activity with RESULT_OK, and leaves through
 * onBackPressed. Rows reuse the basic-insurer row layout, so the text view is looked up by the id
 * txtBasicInsurer, and its reference is kept in a ViewHolder stored in the row's tag.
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

import com.lantatix.mobilemancard.datatypes.IPGHistoryStateDataItem;

import common.AppUtils;

import java.util.List;

public class IPGHistoryStateInfoAdapter extends ArrayAdapter<IPGHistoryStateDataItem> {
    public Context context;
    public List<IPGHistoryStateDataItem> values;
    public Typeface tf;
    public Activity activity;

    public IPGHistoryStateInfoAdapter(Activity _activity, Context _cnt, List<IPGHistoryStateDataItem> _values) {
        // The layout given to super is the same one getView inflates. Because getView is
        // overridden, super mainly holds the list.
        super(_cnt, R.layout.layout_insurance_basic_insurer, _values);
        activity = _activity;
        this.context = _cnt;
        this.values = _values;
    }

    @Override
    public int getCount() {
        // Reads the same list object that was passed to super.
        return values.size();
    }

    public class ViewHolder {
        public TextView txtIPGHistoryState;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IPGHistoryStateInfoAdapter.ViewHolder holder;
        View rowView = convertView;

        // Only a newly inflated row gets its holder and typeface set up; a recycled row takes its
        // holder from the tag. The setText below therefore runs in both cases so a reused row does
        // not keep the previous state.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.layout_insurance_basic_insurer, parent, false);
            holder = new IPGHistoryStateInfoAdapter.ViewHolder();

            tf = AppUtils.getTypeface(0, context);

            holder.txtIPGHistoryState = rowView.findViewById(R.id.txtBasicInsurer);
            holder.txtIPGHistoryState.setTypeface(tf);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.txtIPGHistoryState.setText(values.get(position).getState());

        // A fresh listener replaces the old one on every bind, so a recycled row returns the item
        // now at its position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                Intent intent = new Intent();
                intent.putExtra("state", values.get(position).getState());
                intent.putExtra("stateId", values.get(position).getStateId());
                // The result must be set before onBackPressed
                // finishes the activity, or the caller never receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();
            }
        });

        return rowView;
    }
}
