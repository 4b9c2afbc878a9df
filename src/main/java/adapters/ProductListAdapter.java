package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.QRDataItem;
import com.lantatix.mobilemancard.ui.payment.QRScanActivity;

import common.AppUtils;

import java.util.List;

/**
 * The acceptor codes the user used before ("code - name" lines of the "qr" file), listed under the
 * code field of ui.payment.QRScanActivity; tapping one puts its code in that field.
 */
public class ProductListAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private final List<QRDataItem> items;

    public ProductListAdapter(Activity activity, Context context, List<QRDataItem> items) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_qr_list_item, parent, false);
        }
        final QRDataItem item = items.get(position);
        TextView id = convertView.findViewById(R.id.txtId);
        TextView name = convertView.findViewById(R.id.txtName);
        id.setTypeface(AppUtils.getTypeface(context, 0));
        name.setTypeface(AppUtils.getTypeface(context, 0));
        id.setText(item.getId());
        name.setText(item.getName());
        convertView.findViewById(R.id.rowLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QRScanActivity) activity).setCodeText(item.getId());
            }
        });
        return convertView;
    }
}
