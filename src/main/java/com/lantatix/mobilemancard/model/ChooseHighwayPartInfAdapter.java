/*
 * Lists the parts of a chosen highway, where each value is a "name,code" string and only the name
 * is shown. Tapping a row stores the part name and code in the User singleton and writes the name
 * into SelectHighwayActivity's part field. It then shows the confirm button and hides this list,
 * completing the selection flow that ChooseHighwayInfoAdapter opens.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.ui_paytoll.SelectHighwayActivity;

import java.util.Vector;

public class ChooseHighwayPartInfAdapter extends ArrayAdapter<String> {
    User user = User.getInstance();

    Activity activity;
    Context context;
    Vector<String> values;

    TextView txtHighwayPart;

    public ChooseHighwayPartInfAdapter(Activity activity, Context context, Vector<String> values) {
        super(context, R.layout.layout_vehicle_type, values);

        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses the same vehicle-type row layout and text view as the highway list, inflated fresh
        // for each position.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.layout_vehicle_type, parent, false);

        try {
            Typeface tf = Definitions.getTypeface(context, 0);

            txtHighwayPart = (TextView) rowView.findViewById(R.id.txtVehicleType);
            txtHighwayPart.setTypeface(tf);

            String str = values.get(position).split(",")[0];
            txtHighwayPart.setText(str);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before the empty check, so even a tap on an empty entry resets it.
                    SelectHighwayActivity.clickHighwayPartList = false;

                    String str = values.get(position);
                    if (!str.equalsIgnoreCase("")) {
                        // Index 1 must exist. An entry with no comma stores the name and then
                        // throws, which leaves the confirm button hidden.
                        user.setValue("highwayPartName", str.split(",")[0]);
                        user.setValue("highwayPartCode", str.split(",")[1]);

                        SelectHighwayActivity.highwayPartEditText.setText(user.getValue("highwayPartName"));

                        SelectHighwayActivity.btnConfirmPayToll.setVisibility(View.VISIBLE);
                        SelectHighwayActivity.highwayPartListView.setVisibility(View.GONE);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
