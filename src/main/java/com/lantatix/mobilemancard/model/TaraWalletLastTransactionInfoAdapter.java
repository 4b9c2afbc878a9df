/*
 * Backs a list of recent wallet transactions, one row per TaraWalletLastTransactionDataItem
 * showing amount, time and description. getCount, getItem and getItemId read the list passed to
 * the constructor. The adapter keeps that reference and has no method to change it, so a caller
 * that edits the list must notify the adapter. getView inflates a new row each call and gives the
 * three caption views the regular typeface and the three value views the bold one. Binding runs in
 * a try block, so an exception is printed and the partly filled row is still returned.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TaraWalletLastTransactionDataItem;

import java.util.List;

public class TaraWalletLastTransactionInfoAdapter extends BaseAdapter {
    public List<TaraWalletLastTransactionDataItem> values;
    public Activity activity;
    public Context context;
    /**
     * Overwritten by every getView call, so these refer only to the most recently bound row.
     */
    public TextView txtAmount,txtTransactionDate,txtTransactionDesc;
    public TextView txtAmountText,txtTransactionDateText,txtTransactionDescText;

    public TaraWalletLastTransactionInfoAdapter(Activity activity, Context context, List<TaraWalletLastTransactionDataItem> listData) {
        this.activity = activity;
        this.context = context;
        this.values = listData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call, including during scrolling, inflates a new row.
        View vi = inflater.inflate(R.layout.layout_tara_wallet_last_transaction, parent, false);
        try {

            Typeface tf=AppUtils.getTypeface(0,context);
            Typeface tf_bold=AppUtils.getTypeface(1,context);

            txtAmountText=(TextView)vi.findViewById(R.id.txtAmountText);
            txtTransactionDateText=(TextView)vi.findViewById(R.id.txtTransactionDateText);
            txtTransactionDescText=(TextView)vi.findViewById(R.id.txtTransactionDescText);

            txtAmountText.setTypeface(tf);
            txtTransactionDateText.setTypeface(tf);
            txtTransactionDescText.setTypeface(tf);

            txtAmount=(TextView)vi.findViewById(R.id.txtAmount);
            txtTransactionDate=(TextView)vi.findViewById(R.id.txtTransactionDate);
            txtTransactionDesc=(TextView)vi.findViewById(R.id.txtTransactionDesc);

            txtAmount.setTypeface(tf_bold);
            txtTransactionDate.setTypeface(tf_bold);
            txtTransactionDesc.setTypeface(tf_bold);

            // The amount is formatted by AppUtils.formatAmount and followed by a space and the
            // rial string; time and description are shown as given.
            txtAmount.setText(AppUtils.formatAmount(values.get(position).getAmount())+" "+context.getString(R.string.rial));
            txtTransactionDate.setText(values.get(position).getTransactionTime());
            txtTransactionDesc.setText(values.get(position).getDesc());

        }
        catch(Exception e){
            e.printStackTrace();
        }


        return vi;
    }
}
