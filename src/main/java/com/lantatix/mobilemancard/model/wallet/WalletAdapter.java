/*
 * Shows two wallet cards whose amounts come from the shared SessionStore, not from the list.
 * Position 0 shows the remaining gift credit with the increaseCreditLayout action. Position 1
 * shows the credit with p2pLayout, withdrawWalletLayout and increaseWalletLayout. The list only
 * sets the row count, and positions from 2 up bind nothing. Taps go to a ClickButtons listener.
 * onCreateViewHolder stores the parent's Context before building the holder, and both the holder's
 * constructor and the bind step read it.
 */
package com.lantatix.mobilemancard.model.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.BaselineTextView;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder>{

    /**
     * Only its size is read, as the item count; the string contents do not affect what a row
     * shows.
     */
    public List<String> values;
    /**
     * Shared store read by key on every bind, so a rebind shows amounts saved to it since the last
     * bind.
     */
    public SessionStore dataStore = SessionStore.DEFAULT;
    public ClickButtons clickButtons;
    /**
     * Set in onCreateViewHolder; the ViewHolder constructor uses it for typefaces and
     * onBindViewHolder uses it for string resources.
     */
    private Context context;


    public WalletAdapter(ArrayList<String> values, ClickButtons _clickButtons) {
        this.values = values;
        this.clickButtons = _clickButtons;
    }

    @Override
    public void onBindViewHolder(@NonNull WalletAdapter.ViewHolder viewHolder, int i) {
        if(i==0){
            // An empty stored string shows 0; otherwise the value is parsed as an int, so
            // "1250000" is formatted as 1250000. A non-numeric value or one beyond int range
            // throws NumberFormatException out of this method.
            if (!dataStore.getString("remainGiftCredit").equals("")) {
                viewHolder.walletAmount.setText(AppUtils.formatAmount(Integer.parseInt(dataStore.getString("remainGiftCredit"))));
            } else {
                viewHolder.walletAmount.setText(AppUtils.formatAmount(0));
            }

            // Position 0 shows bottomLayout_2 and hides bottomLayout_1, and position 1 does the
            // reverse, so each card shows only its own buttons.
            viewHolder.bottomLayout_2.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout_1.setVisibility(View.GONE);
            viewHolder.credit.setText(context.getString(R.string.creditBuy));
            viewHolder.increaseCreditLayout.setOnClickListener(view -> clickButtons.increaseCredit());
        }else if(i==1) {
            // Same empty-or-parse rule as position 0, read from the "credit" key.
            if (!dataStore.getString("credit").equals("")) {
                viewHolder.walletAmount.setText(AppUtils.formatAmount(Integer.parseInt(dataStore.getString("credit"))));
            } else {
                viewHolder.walletAmount.setText(AppUtils.formatAmount(0));
            }
            viewHolder.bottomLayout_1.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout_2.setVisibility(View.GONE);
            viewHolder.credit.setText(context.getString(R.string.credit));
            // Position 1 wires three action layouts, while position 0 wires only
            // increaseCreditLayout.
            viewHolder.p2pLayout.setOnClickListener(view -> clickButtons.p2pClick());
            viewHolder.withdrawWalletLayout.setOnClickListener(view -> clickButtons.widthdrawWallet());
            viewHolder.increaseWalletLayout.setOnClickListener(view -> clickButtons.increaseWallet());
        }
    }

    @NonNull
    @Override
    public WalletAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Must be assigned before the ViewHolder is constructed below, because its constructor
        // reads this field.
        context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.layout_wallet_item, viewGroup, false);
        WalletAdapter.ViewHolder vh = new WalletAdapter.ViewHolder(view);

        return vh;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public BaselineTextView walletAmount;
        public TextView currency, credit, widthdrawTitle, increaseWalletTitle, increaseCreditTitle, desIncreaseCredit, p2pTitle,update;
        public ConstraintLayout withdrawWalletLayout, increaseWalletLayout, p2pLayout, increaseCreditLayout;
        public LinearLayout bottomLayout_1, bottomLayout_2;

        /**
         * Looks up every view once per holder and applies typeface 1 to the amount and typeface 0
         * to the labels, using the adapter's context field.
         */
        public ViewHolder(View v) {
            super(v);

            walletAmount = v.findViewById(R.id.walletAmount);
            walletAmount.setTypeface(AppUtils.getTypeface(1, context));
            currency = v.findViewById(R.id.currency);
            currency.setTypeface(AppUtils.getTypeface(0, context));
            credit = v.findViewById(R.id.credit);
            credit.setTypeface(AppUtils.getTypeface(0, context));
            widthdrawTitle = v.findViewById(R.id.widthdrawTitle);
            widthdrawTitle.setTypeface(AppUtils.getTypeface(0, context));
            increaseWalletTitle = v.findViewById(R.id.increaseWalletTitle);
            increaseWalletTitle.setTypeface(AppUtils.getTypeface(0, context));
            increaseCreditTitle = v.findViewById(R.id.increaseCreditTitle);
            increaseCreditTitle.setTypeface(AppUtils.getTypeface(0, context));
            desIncreaseCredit = v.findViewById(R.id.desIncreaseCredit);
            desIncreaseCredit.setTypeface(AppUtils.getTypeface(0, context));
            p2pTitle = v.findViewById(R.id.p2pTitle);
            p2pTitle.setTypeface(AppUtils.getTypeface(0, context));

            // The action layouts are only looked up here; onBindViewHolder attaches their click
            // listeners according to position.
            withdrawWalletLayout = v.findViewById(R.id.withdrawWalletLayout);
            increaseWalletLayout = v.findViewById(R.id.increaseWalletLayout);
            p2pLayout = v.findViewById(R.id.p2pLayout);
            increaseCreditLayout = v.findViewById(R.id.increaseCreditLayout);

            bottomLayout_1 = v.findViewById(R.id.bottomLayout_1);
            bottomLayout_2 = v.findViewById(R.id.bottomLayout_2);
        }
    }

    /**
     * From this adapter, position 0 triggers increaseCredit, and position 1 triggers p2pClick,
     * widthdrawWallet and increaseWallet.
     */
    public interface ClickButtons {
        void callService(int serviceType);

        void widthdrawWallet();

        void increaseWallet();

        void increaseCredit();

        void p2pClick();

        void transparentLayoutVisibility(boolean visibility);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an item before it is added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the gift-credit card and the credit card never
        // share a recycled holder.
        return position;
    }
}
