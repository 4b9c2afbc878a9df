package com.lantatix.mobilemancard.ui.ui_rightmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The older gift list's adapter, as the two older gift screens of this package build it (GiftListActivity,
 * SelectGiftActivity: each row the gift's server values joined with " - ", and the payment the gift is for). No file
 * of the first commit declares this form (model.GiftInfoAdapter is the newer list of GiftListDataItem), so it is
 * written from those callers: it shows each row's text.
 */
public class GiftInfoAdapter extends BaseAdapter {

    public Context context;
    public Activity activity;
    public List<String> rows;
    public String payType, payFor, payTollAmount, payTollDetail;

    public GiftInfoAdapter(Context context, Activity activity, List<String> rows, String payType, String payFor,
                           String payTollAmount, String payTollDetail) {
        this.context = context;
        this.activity = activity;
        this.rows = rows;
        this.payType = payType;
        this.payFor = payFor;
        this.payTollAmount = payTollAmount;
        this.payTollDetail = payTollDetail;
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(rows.get(position));
        return row;
    }
}
