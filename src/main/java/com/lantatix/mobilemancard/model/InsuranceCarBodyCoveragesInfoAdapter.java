/*
 * Shows coverage options as rows, each with a title and a checkbox whose checked state is kept in
 * the data items rather than the views. A click flips the item's flag and reports the item and its
 * new state to the hosting screen. The activity string picks the screen class that context is cast
 * to, "carBody" or "fire"; any other value only updates the item.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyCoverageDataItem;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsuranceDiscountsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceDetailsActivity;

import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCarBodyCoveragesInfoAdapter extends BaseAdapter {
    public Context context;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    public List<InsuranceCarBodyCoverageDataItem> values = new ArrayList<>();
    /**
     * Must be "carBody" or "fire" for clicks to reach a screen, and context must then be an
     * instance of the matching activity.
     */
    public String activity;

    public InsuranceCarBodyCoveragesInfoAdapter(Context _cnt, List<InsuranceCarBodyCoverageDataItem> _values, String _activity) {
        this.context = _cnt;
        this.values = _values;
        this.activity = _activity;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_insurance_car_body_coverage, parent, false);
            Typeface tf = AppUtils.getTypeface(0, context);
            holder = new ViewHolder();
            holder.txtCoverageTitle = convertView.findViewById(R.id.txtCoverageTitle);
            holder.txtCoverageTitle.setTypeface(tf);
            holder.chkBoxCheckBox = convertView.findViewById(R.id.chkBoxCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both tags are refreshed on every bind so they match the current position after
        // recycling.
        holder.txtCoverageTitle.setTag(position);
        holder.chkBoxCheckBox.setTag(position);

        String title = values.get(position).getTitle();
        holder.txtCoverageTitle.setText(title);

        // Set from the item on every bind so a recycled row shows this item's state, not the
        // previous one's.
        holder.chkBoxCheckBox.setChecked(values.get(position).isChecked());

        holder.chkBoxCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new value comes from the stored flag, not from the checkbox, and is written
                // through both the setter and the public field.
                boolean checked = !values.get(position).isChecked();
                values.get(position).setChecked(checked);
                values.get(position).isChecked = checked;

                // CheckBox toggles itself before onClick runs. The view therefore already shows a
                // newly checked state, and only unchecking is applied here explicitly.
                if (!checked) {
                    holder.chkBoxCheckBox.setChecked(false);
                }

                // The cast fails with ClassCastException if context is not the activity named by
                // the string.
                if (activity.equals("carBody")) {
                    ((CarBodyInsuranceDiscountsActivity) context).isCheckedCheckBoxItem(values.get(position), checked);
                } else if (activity.equals("fire")) {
                    ((FireInsuranceDetailsActivity) context).isCheckedCheckBoxItem(values.get(position), checked);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView txtCoverageTitle;
        public CheckBox chkBoxCheckBox;

        private ViewHolder() {}
    }
}
