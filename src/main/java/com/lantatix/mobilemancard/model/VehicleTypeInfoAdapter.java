/*
 * Lists vehicle types from "name#code" strings and, on a tap, records the chosen type in the User
 * singleton and updates the plate-entry screen that hosts the list. The host is told apart by
 * instanceof between SelectVehicleTypeActivity and TehranTrafficSelectVehicleTypeActivity, and the
 * adapter writes straight into their static view fields, so the matching screen must have set
 * those fields before a row is clicked. Both branches run the same steps: show the chosen name,
 * reveal the plate section, hide the list, and unlock the plate fields when a plaque type is
 * selected.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.ui_paytoll.SelectVehicleTypeActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.TehranTrafficSelectVehicleTypeActivity;

import java.util.Vector;

public class VehicleTypeInfoAdapter extends ArrayAdapter<String> {
    /**
     * activity only decides which screen's views are updated; context inflates rows and loads
     * resources and services.
     */
    Activity activity;
    Context context;
    TextView txtVehicleType;
    Vector<String> values;
    User user;

    public VehicleTypeInfoAdapter(Activity active, Context context, Vector<String> values) {
        super(context, R.layout.layout_vehicle_type, values);
        user = User.getInstance();
        this.activity = active;
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, ignoring convertView.
        View rowView = inflater.inflate(R.layout.layout_vehicle_type, parent, false);

        try {
            Typeface tf = Definitions.getTypeface(context, 0);
            txtVehicleType = (TextView) rowView.findViewById(R.id.txtVehicleType);
            txtVehicleType.setTypeface(tf);
            String data = values.get(position);
            // Only the part before the first '#' is shown, so "Sedan#12" displays "Sedan"; an item
            // with no '#' is shown whole.
            String vehicleTypeName = data.split("#")[0];

            txtVehicleType.setText(vehicleTypeName);

            // The listener reads values again at click time, so it uses whatever the vector holds
            // at that position then.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String data = values.get(position);
                        // An empty entry does nothing on click: no value is stored and no view
                        // changes.
                        if(!data.equalsIgnoreCase("")) {
                            user.setValue("vehicleName", data.split("#")[0]);
                            // For "Sedan#12" this stores "Sedan" and "12"; an entry without '#'
                            // throws here after the name is already stored, the inner catch prints
                            // it, and no view is updated.
                            user.setValue("vehicleCode", data.split("#")[1]);
                            if (activity instanceof SelectVehicleTypeActivity) {
                                SelectVehicleTypeActivity.vehicleTypeEditText.setText(user.getValue("vehicleName"));
                                SelectVehicleTypeActivity.btnSetLicensePlate.setVisibility(View.VISIBLE);
                                SelectVehicleTypeActivity.licensePlateLayout.setVisibility(View.VISIBLE);
                                SelectVehicleTypeActivity.vehicleTypeListView.setVisibility(View.GONE);
                                // The edit text was just set to the stored name, so this check
                                // fails when the name part is empty, as with "#12", and the plate
                                // fields keep their previous state.
                                if ((SelectVehicleTypeActivity.rbtnNormalPlaque.isChecked() || SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.isChecked()) && !SelectVehicleTypeActivity.vehicleTypeEditText.getText().toString().equalsIgnoreCase("")) {
                                    SelectVehicleTypeActivity.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle));
                                    SelectVehicleTypeActivity.licensePlate_1_EditText.setEnabled(true);
                                    SelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(true);
                                    SelectVehicleTypeActivity.licensePlate_3_EditText.setEnabled(true);
                                    SelectVehicleTypeActivity.licensePlate_4_EditText.setEnabled(true);
                                    // Focus moves to the first plate field and the soft keyboard
                                    // is requested for it, so plate input can start at once.
                                    SelectVehicleTypeActivity.licensePlate_1_EditText.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(SelectVehicleTypeActivity.licensePlate_1_EditText, 2);

                                    // With the disabled-persons plaque, the second plate field is
                                    // locked again right after being enabled above.
                                    if (SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.isChecked())
                                        SelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(false);
                                }
                            } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {
                                // The Tehran traffic screen gets the same steps on its own static
                                // fields; a host of any other type gets only the stored User
                                // values.
                                TehranTrafficSelectVehicleTypeActivity.vehicleTypeEditText.setText(user.getValue("vehicleName"));
                                TehranTrafficSelectVehicleTypeActivity.btnSetLicensePlate.setVisibility(View.VISIBLE);
                                TehranTrafficSelectVehicleTypeActivity.licensePlateLayout.setVisibility(View.VISIBLE);
                                TehranTrafficSelectVehicleTypeActivity.vehicleTypeListView.setVisibility(View.GONE);
                                if ((TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.isChecked() || TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.isChecked()) && !TehranTrafficSelectVehicleTypeActivity.vehicleTypeEditText.getText().toString().equalsIgnoreCase("")) {
                                    TehranTrafficSelectVehicleTypeActivity.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_main_rectangle));
                                    TehranTrafficSelectVehicleTypeActivity.licensePlate_1_EditText.setEnabled(true);
                                    TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(true);
                                    TehranTrafficSelectVehicleTypeActivity.licensePlate_3_EditText.setEnabled(true);
                                    TehranTrafficSelectVehicleTypeActivity.licensePlate_4_EditText.setEnabled(true);
                                    TehranTrafficSelectVehicleTypeActivity.licensePlate_1_EditText.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(TehranTrafficSelectVehicleTypeActivity.licensePlate_1_EditText, 2);

                                    if (TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.isChecked())
                                        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(false);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // Setup failures are printed and the row is still returned, possibly without its name
            // text or click listener.
            ex.printStackTrace();
        }

        return rowView;
    }
}
