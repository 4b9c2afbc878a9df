package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleLicensePlateListActivity;

import java.util.List;

/**
 * The saved plates of pay_toll/VehicleLicensePlateListActivity, one row each: the plate and its owner. Tapping a row or
 * its edit button opens the plate for its debt inquiry (the screen's openEditVehicleScreen, whose result starts the
 * inquiry); the schedule switch asks the screen to set up ("active") or change ("change") the monthly inquiry; the
 * remove button marks the plate (setSelectedVehicle) and asks for confirmation, answered under request code 1.
 */
public class VehicleListAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private final List<LicensePlateDataItem> values;
    private final String vehicleType;

    public VehicleListAdapter(Activity activity, Context context, List<LicensePlateDataItem> values, String fanTollDescriptionReceipt,
                              String productId, String vehicleType, List<PaymentTypeDataItem> paymentTypeValues) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.vehicleType = vehicleType;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The plate's parts as the edit screen takes them: four for a car (the list's plate text split as the screen splits it), two for a motorcycle. */
    String[] plateParts(LicensePlateDataItem vehicle) {
        String plate = vehicle.getVehicleNumber();
        if (!vehicleType.equals("CAR")) {
            return new String[]{plate.substring(0, 3), plate.substring(3)};
        }
        int letterEnd = plate.contains("معلولین") ? 9 : plate.contains("الف") ? 5 : 3;
        return new String[]{plate.substring(0, 2), plate.substring(2, letterEnd), plate.substring(letterEnd, letterEnd + 3), plate.substring(letterEnd + 3)};
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_license_plate_list_item, parent, false);
        }
        final LicensePlateDataItem vehicle = values.get(position);
        final VehicleLicensePlateListActivity screen = (VehicleLicensePlateListActivity) activity;
        final String[] parts = plateParts(vehicle);
        ((TextView) view.findViewById(R.id.txtOwner)).setText(vehicle.getLicensePlateOwner());
        int[] partIds = {R.id.txtLicensePlate_1, R.id.txtLicensePlate_2, R.id.txtLicensePlate_3, R.id.txtLicensePlate_4};
        for (int i = 0; i < partIds.length; i++) {
            ((TextView) view.findViewById(partIds[i])).setText(i < parts.length ? parts[i] : "");
        }

        View.OnClickListener open = v -> screen.openEditVehicleScreen(parts, vehicle);
        view.setOnClickListener(open);
        view.findViewById(R.id.btnEditRow).setOnClickListener(open);
        view.findViewById(R.id.btnRemoveRow).setOnClickListener(v -> {
            screen.setSelectedVehicle(vehicle);
            AlertActivity.execAlert2Button(activity, "حذف پلاک", "آیا از حذف پلاک اطمینان دارید؟", 1);
        });

        SwitchCompat schedule = view.findViewById(R.id.switchScheduledInquiry);
        schedule.setOnCheckedChangeListener(null);
        schedule.setChecked(vehicle.isScheduledInquiry());
        schedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The switch shows the plate's schedule until the screen's result reloads the list.
                button.setOnCheckedChangeListener(null);
                button.setChecked(vehicle.isScheduledInquiry());
                button.setOnCheckedChangeListener(this);
                screen.openScheduleScreen(parts, vehicle, vehicle.isScheduledInquiry() ? "change" : "active", "switchScheduledInquiry");
            }
        });
        return view;
    }
}
