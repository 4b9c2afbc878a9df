package com.lantatix.mobilemancard.model;

import android.view.View;

import com.lantatix.mobilemancard.ui.offline_pay.transaction.TransactionAdapter;

/**
 * A list row's click by number: 5 is a row of the offline-pay transaction list, handed to its
 * holder with the row's transaction.
 */
public class VolumeClickListener implements View.OnClickListener {
    private final int action;
    private final Object holder;
    private final Object item;

    public VolumeClickListener(int action, Object holder, Object item) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (action == 5) {
            TransactionAdapter.ViewHolder.handleClick((TransactionAdapter.ViewHolder) holder, (SosTransactionData) item, v);
        }
    }
}
