/*
 * Binds the wallet cards of a RecyclerView and fills them from background fetches. Position 0
 * becomes the gift-credit card and starts a gift-list fetch; position 1 becomes the wallet-credit
 * card and starts a credit fetch; any other position is left as inflated. The adapter's context is
 * captured when the first holder is created, and the view holder and both task classes read it
 * from there. The gift-list callback turns a flat list of strings into gift items and a summed
 * amount, while button taps on the cards are passed to the ClickButtons listener.
 */
package com.lantatix.mobilemancard.model.wallet;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.GiftListDataItem;
import com.lantatix.mobilemancard.util.BaselineTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter2 extends RecyclerView.Adapter<WalletAdapter2.ViewHolder> {
    /**
     * Only its size is read here: it sets how many cards exist, not what they show.
     */
    public List<String> values;
    /**
     * Null until onCreateViewHolder runs; the task classes and the ViewHolder constructor read it,
     * so they work only after that assignment.
     */
    private Context context;
    public ClickButtons clickButtons;

    public WalletAdapter2(ArrayList<String> dataList, ClickButtons clickButtons) {
        this.values = dataList;
        this.clickButtons = clickButtons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The context is assigned inside the from() call, before the ViewHolder constructor below
        // reads it for typefaces.
        LayoutInflater inflater2 = LayoutInflater.from(context = parent.getContext());
        View view = inflater2.inflate(R.layout.layout_wallet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both cards share one layout; the branch shows one bottom layout and hides the other, and
        // swaps walletAmount with walletAmount_ so that each card shows its own amount view.
        if (position == 0) {
            getGiftListCustomTask getGiftListTask = new getGiftListCustomTask();
            getGiftListTask.execute();
            holder.bottomLayout_2.setVisibility(View.VISIBLE);
            holder.bottomLayout_1.setVisibility(View.GONE);
            holder.credit.setText(context.getString(R.string.creditBuy));
            holder.walletAmount.setVisibility(View.GONE);
            holder.walletAmount_.setVisibility(View.VISIBLE);
            holder.increaseCreditLayout.setOnClickListener(v -> handleIncreaseCredit(v));
            // Tapping the currency label retries the fetch, but only when that label holds the
            // failure text the gift-list callback writes.
            holder.currency.setOnClickListener(v -> refreshGiftList(holder, v));
        } else if (position == 1) {
            getCreditCustomTask getCreditTask = new getCreditCustomTask();
            getCreditTask.execute();
            holder.bottomLayout_1.setVisibility(View.VISIBLE);
            holder.bottomLayout_2.setVisibility(View.GONE);
            holder.credit.setText(context.getString(R.string.credit));
            holder.walletAmount.setVisibility(View.VISIBLE);
            holder.walletAmount_.setVisibility(View.GONE);
            holder.p2pLayout.setOnClickListener(v -> handleP2pClick(v));
            holder.withdrawWalletLayout.setOnClickListener(v -> handleWithdrawWallet(v));
            holder.increaseWalletLayout.setOnClickListener(v -> handleIncreaseWallet(v));
            holder.currency.setOnClickListener(v -> refreshCredit(holder, v));
        }

    }


    /**
     * Returning the position gives every card its own view type, so RecyclerView never reuses the
     * holder of card 0 for card 1 or the reverse.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Two entries in values give the two configured cards; more entries add cards that stay
        // unbound.
        return values.size();
    }

    /**
     * The text match is exact after trimming, so any other label text makes the tap do nothing;
     * the view argument is unused.
     */
    private void refreshGiftList(ViewHolder holder, View v) {
        if (holder.currency.getText().toString().trim().equals("نیاز به بروزرسانی")) {
            getGiftListCustomTask getGiftListCustomTask = new getGiftListCustomTask();
            getGiftListCustomTask.execute();

            // notifyDataSetChanged makes RecyclerView rebind every card, and binding positions 0
            // and 1 runs onBindViewHolder, which also starts a fetch.
            notifyDataSetChanged();
        }
    }

    /**
     * Same retry rule as refreshGiftList, applied to the wallet-credit card with a credit fetch.
     */
    private void refreshCredit(ViewHolder holder, View v) {
        if (holder.currency.getText().toString().trim().equals("نیاز به بروزرسانی")) {
            getCreditCustomTask getCreditCustomTask = new getCreditCustomTask();
            getCreditCustomTask.execute();

            notifyDataSetChanged();
        }
    }

    /**
     * Field initializers read the adapter's context when the task is constructed, so a task built
     * in onBindViewHolder captures the context set by onCreateViewHolder.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {}

        public void execute() {
            // CreditFetcher is an inner class of AsyncTaskHelper, so it is created through the
            // helper instance and given this task as its callback.
            asyncClass.new CreditFetcher(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> dataObjectList) {}
    }

    /**
     * Holds the inputs for one gift-list fetch and parses the result into
     * updateViewUIClass.giftListItems, which gains items on each successful fetch.
     */
    public class getGiftListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public String issuerBusinessId;
        public String[] giftList;

        private getGiftListCustomTask() {}

        public void execute() {
            // A fresh empty array is handed to the fetcher on every run, together with
            // issuerBusinessId as it stands.
            giftList = new String[]{};
            asyncClass.new GiftListFetcher(context, this, giftList, issuerBusinessId).execute();
        }
        /**
         * The views are looked up in the whole activity rather than in a holder, so the casts need
         * the context to be an Activity; these lookups sit outside the try block.
         */
        @Override
        public void onTaskComplete(List<String> dataObjectList) {
            TextView walletAmountView = (TextView) ((Activity) updateViewUIClass.context).findViewById(R.id.walletAmount_);
            TextView currencyView = (TextView) ((Activity) updateViewUIClass.context).findViewById(R.id.currency);
            View progressView = (ProgressBar) ((Activity) updateViewUIClass.context).findViewById(R.id.creditProgress);
            ArrayList<String> amounts = new ArrayList<>();
            try {
                // Expected layout: index 0 a status code, index 1 a flag that must be "false" to
                // proceed, index 2 a message, and gift fields from index 3 on; if the flag is
                // anything else, no view is changed.
                if (dataObjectList.size() > 0) {
                    ArrayList<String> itemFields = new ArrayList<>();
                    if (dataObjectList.get(1).equals("false")) {
                        progressView.setVisibility(View.GONE);
                        if (dataObjectList.size() > 3) {
                            // after three header entries, each gift item is sent as six consecutive fields
                            for (int i = 3; i < dataObjectList.size(); i++) {
                                // Fields are gathered in groups of six; a trailing group shorter
                                // than six, as in a list of 13 entries (ten fields, one full item
                                // plus four spare), is dropped.
                                if (itemFields.size() < 6) {
                                    itemFields.add(dataObjectList.get(i));
                                    if (itemFields.size() == 6) {
                                        // An item is kept only if its amount field is positive and
                                        // its first field, read as epoch milliseconds, is still in
                                        // the future; unparsable numbers throw and land in the
                                        // catch block.
                                        if (Integer.parseInt(itemFields.get(2)) > 0
                                                && Long.parseLong(itemFields.get(0)) > System.currentTimeMillis()) {
                                            GiftListDataItem item = new GiftListDataItem(Long.parseLong(itemFields.get(0)),
                                                    itemFields.get(1), Integer.parseInt(itemFields.get(2)),
                                                    itemFields.get(3), itemFields.get(4),
                                                    Integer.parseInt(itemFields.get(5)), false);
                                            updateViewUIClass.giftListItems.add(item);
                                            amounts.add(itemFields.get(2));
                                        }
                                        // The group is cleared whether or not the item was kept,
                                        // so the next six entries start a new item.
                                        itemFields.clear();
                                    }
                                }
                            }
                            // Kept amounts are summed, for example "5000" and "2500" give 7500,
                            // which is formatted and shown with the rial label.
                            if (amounts.size() > 0) {
                                int total = 0;
                                for (int i = 0; i < amounts.size(); i++) {
                                    total += Integer.parseInt(amounts.get(i));
                                }
                                walletAmountView.setText(AppUtils.formatAmount(total));
                                currencyView.setText(updateViewUIClass.context.getString(R.string.rial));
                                currencyView.setVisibility(View.VISIBLE);
                            } else {
                                // When no item passed the filter, zero is shown and the currency
                                // label is hidden but still takes its space.
                                walletAmountView.setText(AppUtils.formatAmount(0));
                                currencyView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // With only the three header entries, the card shows the failure text
                            // that refreshGiftList checks for, in the smaller pixel size from the
                            // dimension resource.
                            walletAmountView.setVisibility(View.INVISIBLE);
                            currencyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, updateViewUIClass.context.getResources().getDimension(R.dimen._5sdp));
                            currencyView.setText("نیاز به بروزرسانی");
                            progressView.setVisibility(View.GONE);
                            // The status code picks between the invalid-version dialog and a plain
                            // message built from index 2.
                            if (dataObjectList.get(0).equals("version_is_not_valid")) {
                                Activity activity = (Activity) updateViewUIClass.context;
                                String message = dataObjectList.get(2);
                                AppUtils.showInvalidVersionDialog(activity);
                            } else {
                                AppUtils.showMessage(updateViewUIClass.context, dataObjectList.get(2));
                            }
                        }
                    }
                } else {
                    // An empty result gives the same failure state as above, with no message
                    // shown.
                    walletAmountView.setVisibility(View.INVISIBLE);
                    currencyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, updateViewUIClass.context.getResources().getDimension(R.dimen._5sdp));
                    currencyView.setText("نیاز به بروزرسانی");
                    progressView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A list with one or two entries also ends up here, because reading index 1 or 2
                // throws IndexOutOfBoundsException.
                e.printStackTrace();
                walletAmountView.setVisibility(View.INVISIBLE);
                currencyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, updateViewUIClass.context.getResources().getDimension(R.dimen._5sdp));
                currencyView.setText("نیاز به بروزرسانی");
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every child view once at creation and sets its typeface, passing 1 to
     * AppUtils.getTypeface for amount views and 0 for labels.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView currency;
        public TextView credit;
        public BaselineTextView walletAmount;
        public TextView widthdrawTitle;
        public TextView update;
        public TextView increaseWalletTitle;
        public TextView increaseCreditTitle;
        public TextView desIncreaseCredit;
        public TextView p2pTitle;
        public CircularProgressIndicator creditProgress;
        public ConstraintLayout withdrawWalletLayout;
        public ConstraintLayout increaseWalletLayout;
        public ConstraintLayout p2pLayout;
        public ConstraintLayout increaseCreditLayout;
        public LinearLayout bottomLayout_1;
        public LinearLayout bottomLayout_2;
        public BaselineTextView walletAmount_;

        public ViewHolder(View v) {
            super(v);
            creditProgress = v.findViewById(R.id.creditProgress);
            walletAmount = v.findViewById(R.id.walletAmount);
            // The adapter's context read here was set in onCreateViewHolder just before this
            // constructor runs.
            walletAmount.setTypeface(AppUtils.getTypeface(1, context));
            currency = v.findViewById(R.id.currency);
            currency.setTypeface(AppUtils.getTypeface(0, context));
            credit = v.findViewById(R.id.credit);
            credit.setTypeface(AppUtils.getTypeface(0, context));
            walletAmount_ = v.findViewById(R.id.walletAmount_);
            walletAmount_.setTypeface(AppUtils.getTypeface(1, context));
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
            withdrawWalletLayout = v.findViewById(R.id.withdrawWalletLayout);
            increaseWalletLayout = v.findViewById(R.id.increaseWalletLayout);
            p2pLayout = v.findViewById(R.id.p2pLayout);
            increaseCreditLayout = v.findViewById(R.id.increaseCreditLayout);
            bottomLayout_1 = v.findViewById(R.id.bottomLayout_1);
            bottomLayout_2 = v.findViewById(R.id.bottomLayout_2);

        }
    }

    /**
     * Each handler ignores the tapped view and forwards the tap to the matching ClickButtons
     * method, so the host decides what the button does.
     */
    private void handleIncreaseCredit(View view) {
        clickButtons.increaseCredit();
    }
    private void handleP2pClick(View view) {
        clickButtons.p2pClick();
    }
    private void handleWithdrawWallet(View view) {
        clickButtons.widthdrawWallet();
    }
    private void handleIncreaseWallet(View view) {
        clickButtons.increaseWallet();
    }

    /**
     * Implemented by the adapter's owner; the adapter calls four of these methods from its click
     * handlers.
     */
    public interface ClickButtons{
        void increaseCredit();
        void p2pClick();
        void widthdrawWallet();
        void increaseWallet();
        void transparentLayoutVisibility(boolean b);
        void callService(int b);
    }
}
