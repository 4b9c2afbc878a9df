package y1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.ReceiptActivity;

import java.util.Date;
import java.util.List;

import com.lantatix.mobilemancard.datatypes.MetroBRTMashhadListDataItem;

/**
 * The Mashhad metro QR tickets of citizenship_services/QRMetroMashhadListActivity, one row each (serial, creation and
 * expiry dates); tapping a ticket opens its receipt with the QR code, as ReceiptActivity reads it for
 * "QRMetroMashhadListActivity".
 */
public class MetroListAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private final List<MetroBRTMashhadListDataItem> items;

    public MetroListAdapter(Activity activity, Context context, List<MetroBRTMashhadListDataItem> items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static String date(String epochMillis) {
        try {
            return SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(epochMillis)));
        } catch (Exception e) {
            return epochMillis;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_qr_metro_mashhad_list, parent, false);
        }
        final MetroBRTMashhadListDataItem item = items.get(position);
        ((TextView) view.findViewById(R.id.txtTicketText)).setText("بلیت تک سفره قطار شهری مشهد");
        ((TextView) view.findViewById(R.id.txtQRSerial)).setText(item.getSerial());
        ((TextView) view.findViewById(R.id.txtQRCreateDate)).setText(date(item.getCreatedAt()));
        ((TextView) view.findViewById(R.id.txtQRExpireDate)).setText(date(item.getExpiry_date()));
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, ReceiptActivity.class);
            intent.putExtra("originActivity", "QRMetroMashhadListActivity");
            intent.putExtra("operationResult", "successfulPayment");
            intent.putExtra("qrCode", item.getQr_code());
            intent.putExtra("qrCodeSerial", item.getSerial());
            intent.putExtra("qrCodeExpireDate", item.getExpiry_date());
            intent.putExtra("qrCodeCreateDate", item.getCreatedAt());
            activity.startActivityForResult(intent, 104);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });
        return view;
    }
}
