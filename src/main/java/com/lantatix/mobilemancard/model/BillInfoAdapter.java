package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.BillDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.ui.bill.BillListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the saved bills of BillListActivity (written from its caller): each row shows the
 * bill's title and identifier, and its edit button hands the bill to BillListActivity.editBill.
 */
public class BillInfoAdapter extends BaseAdapter {

    Activity activity;
    Context context;
    ArrayList<BillDataItem> values;
    String productId;
    List<PaymentTypeDataItem> paymentTypeValues;

    public BillInfoAdapter(Activity activity, Context context, ArrayList<BillDataItem> values, String productId,
                           List<PaymentTypeDataItem> paymentTypeValues) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.productId = productId;
        this.paymentTypeValues = paymentTypeValues;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bill_list_item, parent, false);
        final BillDataItem item = values.get(position);
        ((TextView) convertView.findViewById(R.id.txtBillTitle)).setText(item.getBillTitle());
        ((TextView) convertView.findViewById(R.id.txtBillId)).setText(item.getBillId());
        Button btnEditBill = (Button) convertView.findViewById(R.id.btnEditBill);
        btnEditBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BillListActivity) activity).editBill(item);
            }
        });
        return convertView;
    }
}
