/*
 * Lists highways for selection, where each value is a "name,code" string and only the name is
 * shown. Tapping a row stores the name and code in the shared User singleton. It then drives the
 * static views of SelectHighwayActivity directly: it fills the highway field, hides this list, and
 * reveals and enables the highway-part field and its button. That activity must have assigned
 * those static fields before any row is tapped.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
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

public class ChooseHighwayInfoAdapter extends ArrayAdapter<String> {
    /**
     * Singleton instance, also used by ChooseHighwayPartInfAdapter. The click handler writes to it
     * and reads back the name it stored.
     */
    User user = User.getInstance();

    Activity activity;
    Context context;
    Vector<String> values;

    TextView txtHighway;

    public ChooseHighwayInfoAdapter(Activity activity, Context context, Vector<String> values) {
        super(context, R.layout.layout_vehicle_type, values);

        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the vehicle-type row layout and its txtVehicleType text view for highway names,
        // and a new row is inflated on every call.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.layout_vehicle_type, parent, false);

        try {
            Typeface tf = Definitions.getTypeface(context, 0);

            txtHighway = (TextView) rowView.findViewById(R.id.txtVehicleType);
            txtHighway.setTypeface(tf);

            String str = values.get(position).split(",")[0];
            txtHighway.setText(str);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry is ignored. An entry without a comma throws on index 1 after
                    // the name has already been stored, and the exception is not caught inside
                    // this listener.
                    String str = values.get(position);
                    if (!str.equalsIgnoreCase("")) {
                        user.setValue("highwayName", str.split(",")[0]);
                        user.setValue("highwayCode", str.split(",")[1]);

                        // Clears the activity's flag before swapping the list for the part
                        // controls.
                        SelectHighwayActivity.clickHighwayList = false;
                        SelectHighwayActivity.highwayEditText.setText(user.getValue("highwayName"));
                        SelectHighwayActivity.highwayPartLayout.setVisibility(View.VISIBLE);
                        SelectHighwayActivity.highwayListView.setVisibility(View.GONE);

                        SelectHighwayActivity.txtHighwayPartText.setTextColor(Color.parseColor("#6f6f6f"));
                        SelectHighwayActivity.highwayPartEditText.setHintTextColor(Color.parseColor("#6f6f6f"));

                        SelectHighwayActivity.highwayPartEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                        SelectHighwayActivity.btnChooseHighwayPart.setBackground(ContextCompat.getDrawable(context, R.drawable.get_vehicle_button));

                        SelectHighwayActivity.highwayPartEditText.setEnabled(true);
                        SelectHighwayActivity.btnChooseHighwayPart.setEnabled(true);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
