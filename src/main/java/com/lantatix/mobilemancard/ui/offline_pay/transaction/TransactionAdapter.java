/*
 * Lists offline-payment transactions in a RecyclerView, with one inflated row per
 * SosTransactionData. setDataSet replaces the adapter's own list and refreshes every row. Each
 * bind passes only the position to the row's ViewHolder, which reads the item from the adapter's
 * dataSet and fills the row differently for QR and NFC transactions. A listener on the row's type
 * area carries the item, and handleClick routes a click to itemSelectedListener, which posts the
 * item to itemSelectedLiveData for observers. Exceptions during binding or posting are caught and
 * reported through StringHelper.showError instead of propagating.
 */
package com.lantatix.mobilemancard.ui.offline_pay.transaction;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.model.NfcData;
import com.lantatix.mobilemancard.model.PosQrData;
import com.lantatix.mobilemancard.model.SosTransactionData;
import com.lantatix.mobilemancard.model.VolumeClickListener;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import common.AppUtils;
import java.util.GregorianCalendar;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import profile.ProfileApi;
import transaction.TransactionType;

import unnamed.StringHelper;

import helper.ButtonHelper;

public final class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * postValue can be called from any thread, and observers receive the value on the main thread.
     * If several posts arrive before dispatch, only the last one is delivered.
     */
    private final MutableLiveData<SosTransactionData> itemSelectedLiveData = new MutableLiveData<>();
    /**
     * This is the adapter's own list. setDataSet copies the caller's elements into it, so later
     * changes to the caller's list are not seen until the next setDataSet.
     */
    private final ArrayList<SosTransactionData> dataSet = new ArrayList<>();

    public TransactionAdapter(Activity activity) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    /**
     * Clears the list, copies the new elements in, then redraws every row. An empty list gives
     * zero rows.
     */
    public final void setDataSet(List<SosTransactionData> dataSet) {
        Intrinsics.checkNotNullParameter(dataSet, "dataSet");
        this.dataSet.clear();
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.onBind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNull(activity);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_offline_pay_transaction_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public final MutableLiveData<SosTransactionData> getItemSelectedLiveData() {
        return itemSelectedLiveData;
    }

    /**
     * This is an inner class so that onBind and the click path can reach the adapter's dataSet and
     * LiveData.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cvItem;
        private final LinearLayout clItem;
        private final LinearLayout llTransactionType;
        private final TextView tvTransactionType;
        private final TextView tvName;
        private final TextView tvAmount;
        private final TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Each lookup is checked for null and then cast. A missing id throws
            // NullPointerException and a wrong view type throws ClassCastException, both when the
            // holder is created.
            View findViewById = itemView.findViewById(R.id.cvItem);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.cvItem)");
            this.cvItem = (CardView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.clItem);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.clItem)");
            this.clItem = (LinearLayout) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.llTransactionType);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.llTransactionType)");
            this.llTransactionType = (LinearLayout) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.tvtransactionType);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.tvtransactionType)");
            this.tvTransactionType = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.tvName);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.tvName)");
            this.tvName = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.tvAmount);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.tvAmount)");
            this.tvAmount = (TextView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.tvDate);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.tvDate)");
            this.tvDate = (TextView) findViewById7;
        }

        /**
         * If posting throws, the selection is dropped and only an error message is shown.
         */
        private final void itemSelectedListener(SosTransactionData item) {
            try {
                TransactionAdapter.this.getItemSelectedLiveData().postValue(item);
            } catch (Exception e) {
                StringHelper.showError(App.appContext, R.string.TransactionAdapter_itemSelectedListener_Exception, "getAppContext().resources.getString(id)");
            }
        }

        private static final void updateUI$lambda_0(ViewHolder this$0, SosTransactionData item, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(item, "$item");
            this$0.itemSelectedListener(item);
        }

        /**
         * The date, amount, name and type label are filled according to the transaction type. Any
         * parse failure is caught, and the row's texts are cleared and its click listener removed.
         */
        private final void updateUI(int position, SosTransactionData item) {
            try {
                // A null transaction type makes the enum switch throw NullPointerException. The
                // catch below handles it by clearing the row.
                TransactionType transactionType = item.getTransactionType();
                switch (transactionType) {
                    case QR: {
                        // A null result from parsePosQr fails the checkNotNull below, and that
                        // failure also ends in the catch.
                        PosQrData posQrData = ProfileApi.parsePosQr(item.getPosQR());
                        TextView textView = this.tvName;
                        Intrinsics.checkNotNull(posQrData);
                        textView.setText(posQrData.getMerchantName());
                        // The first six characters of the date are read as yyMMdd, with "20"
                        // prefixed to the year. For example, "240315…" gives year 2024, month 3
                        // and day 15. A date shorter than six characters throws and the row is
                        // cleared.
                        String substring = posQrData.getTransactionDate().substring(0, 2);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                        int year2 = Integer.parseInt("20" + substring);
                        String substring2 = posQrData.getTransactionDate().substring(2, 4);
                        Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                        int month2 = Integer.parseInt(substring2);
                        String substring3 = posQrData.getTransactionDate().substring(4, 6);
                        Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                        int day2 = Integer.parseInt(substring3);
                        // GregorianCalendar months are zero-based, hence month2 - 1. The calendar
                        // is lenient by default, so an out-of-range month or day rolls over
                        // instead of failing.
                        this.tvDate.setText(SolarDateTimeConvertor.getCurrentShamsiDate(new GregorianCalendar(year2, month2 - 1, day2).getTime()));
                        // The amount text must parse as a long. Otherwise NumberFormatException
                        // sends the row to the catch.
                        this.tvAmount.setText(AppUtils.formatAmount(Long.parseLong(posQrData.getAmount())));
                        String string4 = App.appContext.getResources().getString(R.string.offline_pay_transaction_item_tvTransactionType_QR_text);
                        Intrinsics.checkNotNullExpressionValue(string4, "getAppContext().resources.getString(id)");
                        this.tvTransactionType.setText(string4);
                        break;
                    }
                    case NFC: {
                        // ButtonHelper.fromJson converts the item's NFC data string into NfcData.
                        // The name field is left blank for NFC rows.
                        NfcData nfcData = (NfcData) ButtonHelper.fromJson(NfcData.class, item.getNfcData());
                        this.tvName.setText("");
                        // Takes the text before the first "T" and splits it on "-". For example,
                        // "2024-03-15T10:20:00" gives ["2024", "03", "15"] and then
                        // GregorianCalendar(2024, 2, 15). Fewer than three parts throws and the
                        // row is cleared.
                        List<String> nfcDate = StringsKt.split(StringsKt.split(nfcData.getTransactionDate(), new String[]{"T"}, false, 0).get(0), new String[]{"-"}, false, 0);
                        String string2 = App.appContext.getResources().getString(R.string.offline_pay_transaction_item_tvTransactionType_NFC_text);
                        Intrinsics.checkNotNullExpressionValue(string2, "getAppContext().resources.getString(id)");
                        int year = Integer.parseInt(nfcDate.get(0));
                        int month = Integer.parseInt(nfcDate.get(1));
                        int day = Integer.parseInt(nfcDate.get(2));
                        this.tvDate.setText(SolarDateTimeConvertor.getCurrentShamsiDate(new GregorianCalendar(year, month - 1, day).getTime()));
                        this.tvAmount.setText(AppUtils.formatAmount(nfcData.getAmount()));
                        this.tvTransactionType.setText(string2);
                        break;
                    }
                    // Other types set no text, so the views keep whatever they held before. The
                    // click listener below is still attached.
                    default:
                        break;
                }
                // The listener is attached only after the fields filled without throwing. It
                // carries this holder and the item.
                this.llTransactionType.setOnClickListener(new VolumeClickListener(5, this, item));
            } catch (Exception e) {
                this.tvName.setText("");
                this.tvDate.setText("");
                this.tvAmount.setText("");
                this.tvTransactionType.setText("");
                this.llTransactionType.setOnClickListener(null);
                StringHelper.showError(App.appContext, R.string.TransactionAdapter_updateUI_Exception, "getAppContext().resources.getString(id)");
            }
        }

        public final void onBind(int position) {
            try {
                // A position outside dataSet throws IndexOutOfBoundsException, which is caught
                // below and reported.
                SosTransactionData sosTransactionData = (SosTransactionData) TransactionAdapter.this.dataSet.get(position);
                Intrinsics.checkNotNullExpressionValue(sosTransactionData, "dataSet[position]");
                updateUI(position, sosTransactionData);
            } catch (Exception e) {
                StringHelper.showError(App.appContext, R.string.TransactionAdapter_onBind_Exception, "getAppContext().resources.getString(id)");
            }
        }

        // Entry point used by the shared click listener to reach the item click lambda
        public static void handleClick(ViewHolder holder, SosTransactionData item, View view) {
            // The clicked view is passed along but never read. The posted value is the item the
            // listener was built with.
            updateUI$lambda_0(holder, item, view);
        }
    }
}
