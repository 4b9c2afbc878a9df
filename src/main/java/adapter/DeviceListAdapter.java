package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.right_menu.ActiveDevicesListActivity;

import java.util.Date;
import java.util.List;

import common.SessionStore;
import model.DeviceInfo;

/**
 * The active-devices list's rows (written from its caller, ActiveDevicesListActivity): each shows the device's name,
 * system, address and last access (a Persian date); its exit button stores the device's uid as "activeDeviceUid" (the screen's own exit
 * button stores "" for all devices) and asks for the same confirmation, whose answer the screen acts on.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Activity activity;
    private final Context context;
    private final List<DeviceInfo> devices;

    public DeviceListAdapter(Activity activity, Context context, List<DeviceInfo> devices) {
        this.activity = activity;
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_active_device, parent, false);
        DeviceInfo device = devices.get(position);
        ((TextView) row.findViewById(R.id.txt_device_name)).setText(device.name);
        ((TextView) row.findViewById(R.id.txt_device_os)).setText(device.os + " " + device.osVersion);
        ((TextView) row.findViewById(R.id.txt_device_ip)).setText(device.ip);
        // the server's last access is in epoch milliseconds ("-" when left out); shown as the app writes dates
        ((TextView) row.findViewById(R.id.txt_device_last_access)).setText(device.lastAccessTime.matches("\\d+")
                ? SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(device.lastAccessTime))) : device.lastAccessTime);
        Button exitButton = row.findViewById(R.id.btn_exit_device);
        exitButton.setOnClickListener(v -> {
            SessionStore.getInstance().setValue("activeDeviceUid", device.uid);
            AlertActivity.execAlert2Button(activity, context.getString(R.string.exit_device_title),
                    context.getString(R.string.exit_device_text), ((ActiveDevicesListActivity) activity).logoutRequestCode, 0L);
        });
        return row;
    }
}
