/*
 * Fills a list with estate-type rows, one title per row, and turns a tap on a row into the hosting
 * activity's result. getView inflates a row or reuses one, binds the title for its position and
 * attaches a click listener. The listener packs the item's id, title and multi-unit flag into an
 * Intent, sets it with RESULT_OK and leaves the screen through onBackPressed. The list passed to
 * the constructor backs the count, the binding and the click lookups.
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

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceFireEstateTypesDataItem;

import java.util.List;

public class InsuranceFireEstateInfoAdapter  extends ArrayAdapter<InsuranceFireEstateTypesDataItem> {

    public Activity activity;
    public Context context;
    public List<InsuranceFireEstateTypesDataItem> values;
    public Typeface tf;

    /**
     * The layout given to super is the same one getView inflates. activity receives the result and
     * is closed on a tap, while context supplies the inflater and the typeface.
     */
    public InsuranceFireEstateInfoAdapter(Activity activity, Context context, List<InsuranceFireEstateTypesDataItem> values) {
        super(context, R.layout.layout_insurance_basic_insurer, values);
        this.activity = activity;
        this.context = context;
        this.values = values;
    }


    public class ViewHolder {
        public TextView txtBasicInsurer;
    }

    @Override
    public int getCount() {
        // Counts the constructor's list, which is also the list getView and the click handler
        // index by position.
        return values.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_insurance_basic_insurer, parent, false);

            viewHolder = new ViewHolder();

            tf = AppUtils.getTypeface(0, context);
            viewHolder.txtBasicInsurer = (TextView) convertView.findViewById(R.id.txtBasicInsurer);
            viewHolder.txtBasicInsurer.setTypeface(tf);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title is set for both new and reused rows, since a recycled row still shows the
        // previous item's text.
        viewHolder.txtBasicInsurer.setText(values.get(position).getTitle());


        // The listener is replaced on every bind, so a reused row reports the item at its current
        // position, not the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppUtils.hideKeyboard(activity);
                Intent data = new Intent();
                data.putExtra("id", values.get(position).getId());
                data.putExtra("title", values.get(position).getTitle());
                data.putExtra("multiUnit", values.get(position).getmultiUnit());


                // The result is set before onBackPressed so that the caller sees RESULT_OK with
                // these extras when this screen closes.
                activity.setResult(Activity.RESULT_OK, data);
                activity.onBackPressed();


            }
        });
        return convertView;
    }
}
