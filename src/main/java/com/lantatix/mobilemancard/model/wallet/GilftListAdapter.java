/*
 * Lists gift credits, and each row shows the formatted remaining amount, the expiry date as text
 * from SolarDateTimeConvertor and a description. onCreateViewHolder stores the parent's Context
 * before building the ViewHolder, whose constructor needs it for the typefaces.
 */
package com.lantatix.mobilemancard.model.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.GiftListDataItem;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class GilftListAdapter extends RecyclerView.Adapter<GilftListAdapter.ViewHolder> {
    public List<GiftListDataItem> values;
    private Context context;

    public GilftListAdapter(ArrayList<GiftListDataItem> values) {
        this.values = values;
    }

    @Override
    public void onBindViewHolder(@NonNull GilftListAdapter.ViewHolder viewHolder, int i) {
        // Concatenating with the empty string turns formatAmount's result into a String.
        viewHolder.txtWalletReportAmount.setText("" + AppUtils.formatAmount(values.get(i).getRemainingAmount()));
        // The java.sql.Date long constructor reads getExpireDate as milliseconds since the epoch,
        // and that date is then turned into display text.
        String out = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(i).getExpireDate()));
        viewHolder.date.setText(out);
        // Concatenation turns a null description into the text "null" instead of throwing.
        viewHolder.title.setText("" + values.get(i).getDescription());
    }

    @NonNull
    @Override
    public GilftListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Must be set before the ViewHolder is constructed below, because its constructor reads
        // this field for the typefaces.
        context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.item_credit_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, title,txtWalletReportAmount,txtWalletReportAmountFee;

        public ViewHolder(View v) {
            super(v);

            date = v.findViewById(R.id.date);
            date.setTypeface(AppUtils.getTypeface(1, context));

            title = v.findViewById(R.id.title);
            title.setTypeface(AppUtils.getTypeface(0, context));

            txtWalletReportAmount = v.findViewById(R.id.txtWalletReportAmount);
            txtWalletReportAmount.setTypeface(AppUtils.getTypeface(1, context));

            txtWalletReportAmountFee = v.findViewById(R.id.txtWalletReportAmountFee);
            txtWalletReportAmountFee.setTypeface(AppUtils.getTypeface(1, context));
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an item before it is added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only reused for the row it was created for.
        return position;
    }
}
