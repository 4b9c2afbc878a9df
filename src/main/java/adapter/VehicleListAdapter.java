package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleDebtAddNewLicencePlateActivity;

import java.util.List;

import model.VehicleItem;

/**
 * The saved plates of pay_toll/VehicleDebtAddNewLicencePlateActivity, one row each: the plate and its owner, with a
 * details part (vehicle_details_view, hidden) that a tap on the row opens through the screen's visibleListItem.
 */
public class VehicleListAdapter extends BaseAdapter {
    private final Context context;
    private final List<VehicleItem> values;
    private final VehicleDebtAddNewLicencePlateActivity screen;

    public VehicleListAdapter(Context context, List<VehicleItem> values, VehicleDebtAddNewLicencePlateActivity screen) {
        this.context = context;
        this.values = values;
        this.screen = screen;
    }

    @Override
    public int getCount() { return values.size(); }

    @Override
    public Object getItem(int position) { return values.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_vehicle_debt_plate_item, parent, false);
        }
        final VehicleItem vehicle = values.get(position);
        ((TextView) view.findViewById(R.id.vehicleDebtPlate)).setText(vehicle.getLicensePlate());
        ((TextView) view.findViewById(R.id.vehicleDebtOwner)).setText(vehicle.getLicensePlateOwner());
        view.findViewById(R.id.vehicle_details_view).setVisibility(position == screen.selectedValue ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.visibleListItem(position, vehicle);
            }
        });
        return view;
    }
}
