/*
 * Shows a list of activation-method items in a RecyclerView, one text row each, and hands the
 * tapped item to the listener given at construction. onCreateViewHolder inflates the row layout
 * and finds its text view, and onBindViewHolder picks the row's label from the item's integer
 * type.
 */
package com.lantatix.mobilemancard.model.obmemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.ObmemexActivationTypeDataItem;

import java.util.ArrayList;

public class ActivationMethodAdapter extends RecyclerView.Adapter<ActivationMethodAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so getItemCount and binding read the caller's list as it currently
     * stands.
     */
    private ArrayList<ObmemexActivationTypeDataItem> obmemexActivationTypeDataItems;
    private OnItemClickListener onItemClickListener;

    public ActivationMethodAdapter(ArrayList<ObmemexActivationTypeDataItem> obmemexActivationTypeDataItems, OnItemClickListener onItemClickListener) {
        this.obmemexActivationTypeDataItems = obmemexActivationTypeDataItems;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the item of the row that was tapped.
     */
    public interface OnItemClickListener {
        void click(ObmemexActivationTypeDataItem obmemexActivationTypeDataItem);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ObmemexActivationTypeDataItem item = obmemexActivationTypeDataItems.get(position);


        // Picks one of three fixed labels by comparing the type with three constant codes; a type
        // matching none sets no text, so a recycled view keeps whatever text it last showed.
        if (item.getType() == -2123970542) {
            holder.text.setText("\u0627\u0631\u0633\u0627\u0644 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u067e\u06cc\u0627\u0645\u06a9");

        } else if (item.getType() == -201942933) {

            holder.text.setText("\u0627\u0631\u0633\u0627\u0644 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0627\u06cc\u0645\u06cc\u0644");

        } else if (item.getType() == 1257927398) {

            holder.text.setText("\u062a\u0645\u0627\u0633");

        }

        // The click listener is replaced on every bind, so a recycled row reports the item it
        // currently shows rather than an earlier one.
        holder.itemView.setOnClickListener(view -> onItemClickListener.click(item));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for later use; this adapter's own binding does not read it.
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passes false for attachToRoot because the RecyclerView attaches the returned view
        // itself.
        View view = layoutInflater.inflate(R.layout.layout_obmemex_activation_method_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return obmemexActivationTypeDataItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.itemText);

        }
    }
}
