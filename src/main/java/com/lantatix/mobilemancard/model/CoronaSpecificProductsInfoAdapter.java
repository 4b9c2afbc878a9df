/*
 * Binds product items to rows showing a name, a price divided by ten with a currency suffix,
 * availability text, a checkbox and a count editor with increase and reduce buttons. Each item
 * keeps its own selected count, total price and checked flag. The hosting
 * CoronaSpecificProductsActivity keeps a running total and three parallel lists (productNames,
 * productIds, quantities). The checkbox handler reports changes through isCheckedCheckBoxItem,
 * while the increase and reduce handlers edit the activity's total and list entries directly,
 * matching entries by product name. The context must be that activity, because every handler casts
 * it.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CoronaSpecificProductsDataItem;
import com.lantatix.mobilemancard.ui.payment.qr.CoronaSpecificProductsActivity;

import java.util.ArrayList;

public class CoronaSpecificProductsInfoAdapter extends BaseAdapter {

    public Context context;
    /**
     * This empty list is replaced by the constructor argument, so the adapter works on the
     * caller's list.
     */
    public ArrayList<CoronaSpecificProductsDataItem> values = new ArrayList<>();
    public SessionStore preferences = SessionStore.instance;


    public CoronaSpecificProductsInfoAdapter(Context context, ArrayList<CoronaSpecificProductsDataItem> values) {

        this.context = context;
        this.values = values;

    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // New rows are inflated and wired into a holder; recycled rows reuse the holder kept in
        // the view tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_corona_specific_products, parent, false);

            Typeface fontLight = AppUtils.getTypeface(0, context);
            Typeface fontSemiBold = AppUtils.getTypeface(1, context);

            holder = new ViewHolder();

            holder.txtCoronaProductName = (TextView) convertView.findViewById(R.id.txtCoronaProductName);
            holder.txtCoronaProductPrice = (TextView) convertView.findViewById(R.id.txtCoronaProductPrice);
            holder.txtCoronaProductState = (TextView) convertView.findViewById(R.id.txtCoronaProductState);

            holder.txtCoronaProductName.setTypeface(fontSemiBold);
            holder.txtCoronaProductPrice.setTypeface(fontSemiBold);
            holder.txtCoronaProductState.setTypeface(fontLight);

            holder.btnIncreaseCount = convertView.findViewById(R.id.btnIncreaseCount);
            holder.btnReduceCount = convertView.findViewById(R.id.btnReduceCount);
            holder.coronaProductCountEditText = convertView.findViewById(R.id.coronaProductCountEditText);
            holder.coronaProductCountEditText.setTypeface(fontSemiBold);
            holder.chkBoxCheckBox = convertView.findViewById(R.id.chkBoxCheckBox);

            convertView.setTag(holder);
        } else {
            holder = (CoronaSpecificProductsInfoAdapter.ViewHolder) convertView.getTag();
        }

        // Each view's tag is refreshed with the position it now shows, since views are recycled
        // across positions.
        holder.txtCoronaProductName.setTag(position);
        holder.txtCoronaProductPrice.setTag(position);
        holder.txtCoronaProductState.setTag(position);
        holder.btnIncreaseCount.setTag(position);
        holder.btnReduceCount.setTag(position);
        holder.coronaProductCountEditText.setTag(position);
        holder.chkBoxCheckBox.setTag(position);

        String name = values.get(position).getCoronaProductName();
        holder.txtCoronaProductName.setText(name);

        // The price must parse as an int. The display divides it by ten, for example 250000 shows
        // as 25000, while stored totals use the undivided price.
        int price = Integer.parseInt(values.get(position).getCoronaProductPrice());
        holder.txtCoronaProductPrice.setText(AppUtils.formatAmount(price / 10) + " تومان");

        // Only the code "available" marks an item as selectable; any other code shows the item's
        // description. The else branch clears text left over from a recycled row.
        if (!values.get(position).getCoronaProductCode().equals("available")) {
            holder.txtCoronaProductState.setText(values.get(position).getCoronaProductDescription());
        } else {
            holder.txtCoronaProductState.setText("");
        }

        // The editor and checkbox are restored from the item's stored state, so scrolling does not
        // lose a selection.
        holder.coronaProductCountEditText.setText(values.get(position).coronaSelectedProductCount);
        holder.chkBoxCheckBox.setChecked(values.get(position).isChecked());

        holder.chkBoxCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unavailable item is unchecked again and its description is shown as a
                // message, and the activity is not notified.
                if (!(values.get(position).getCoronaProductCode().equals("available"))) {

                    holder.chkBoxCheckBox.setChecked(false);
                    AppUtils.showMessage(context, values.get(position).getCoronaProductDescription());
                    return;

                } else {

                    // The new state is the inverse of the item's stored flag, not of the checkbox,
                    // and it is written through both the setter and the field.
                    boolean isChecked = !values.get(position).isChecked();

                    //set chk box checked
                    values.get(position).setChecked(isChecked);
                    values.get(position).isChecked=isChecked;

                    if (isChecked) {

                        // Empty or non-numeric editor text counts as 0. Checking with 0 raises the
                        // count to 1 and sets the total price to one unit price; a count above
                        // zero is left as it is.
                        int count;
                        try {
                            count = Integer.parseInt(holder.coronaProductCountEditText.getText().toString());
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                        if (count == 0) {
                            count++;
                            holder.coronaProductCountEditText.setText(String.valueOf(count));
                            values.get(position).setCoronaSelectedProductCount(String.valueOf(count));
                            int price = Integer.parseInt(values.get(position).getCoronaProductPrice());
                            values.get(position).setCoronaProductTotalPrice(String.valueOf(count * price));
                        }

                    }

                    // Unchecking resets both the displayed and the stored count to "0".
                    if (!isChecked) {
                        holder.chkBoxCheckBox.setChecked(false);
                        holder.coronaProductCountEditText.setText("0");
                        values.get(position).setCoronaSelectedProductCount("0");
                    }

                    // The activity is told only after the item has been updated, so it sees the
                    // new count and checked flag.
                    CoronaSpecificProductsActivity activity = ((CoronaSpecificProductsActivity) context);
                    activity.isCheckedCheckBoxItem(values.get(position), isChecked);

                }
            }
        });

        holder.btnIncreaseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Non-numeric editor text throws here and is caught by the outer handler.
                    // Negative counts do nothing.
                    int count = Integer.parseInt(holder.coronaProductCountEditText.getText().toString());
                    if (count >= 0) {

                        // The item's coronaProductCount is the upper limit. With a limit of 3, a
                        // count of 2 becomes 3, and a count of 3 shows the limit message instead.
                        int coronaProductCount = Integer.parseInt(values.get(position).coronaProductCount);
                        if (count < coronaProductCount) {

                            int totalCount = count + 1;
                            holder.coronaProductCountEditText.setText(String.valueOf(totalCount));
                            values.get(position).setCoronaSelectedProductCount(String.valueOf(totalCount));
                            int price = Integer.parseInt(values.get(position).getCoronaProductPrice());
                            values.get(position).setCoronaProductTotalPrice(String.valueOf(totalCount * price));

                            // Raising the count to 1 on an unchecked item checks it and reports
                            // the check to the activity.
                            if (totalCount == 1) {
                                if (!holder.chkBoxCheckBox.isChecked()) {
                                    holder.chkBoxCheckBox.setChecked(true);
                                    values.get(position).setChecked(true);
                                    CoronaSpecificProductsActivity activity = ((CoronaSpecificProductsActivity) context);
                                    activity.isCheckedCheckBoxItem(values.get(position), true);
                                }
                            }

                            // For a checked item, only units beyond the first add one unit price
                            // to the activity total. The first unit is skipped here, and every
                            // list entry matching the item's name is refreshed with its name, id
                            // and new count.
                            if(values.get(position).isChecked) {

                                if (totalCount != 1) {
                                    int coronaTotalPrice = ((CoronaSpecificProductsActivity) context).totalCoronaProductsPrice;
                                    ((CoronaSpecificProductsActivity) context).totalCoronaProductsPrice = coronaTotalPrice + (Integer.parseInt(values.get(position).getCoronaProductPrice()));
                                }

                                for (int i = 0; i < ((CoronaSpecificProductsActivity) context).productNames.size(); i++) {
                                    if (((CoronaSpecificProductsActivity) context).productNames.get(i).equals(values.get(position).coronaProductName)) {
                                        ((CoronaSpecificProductsActivity) context).productNames.set(i, values.get(position).getCoronaProductName());
                                        ((CoronaSpecificProductsActivity) context).productIds.set(i, values.get(position).getCoronaProductId());
                                        ((CoronaSpecificProductsActivity) context).quantities.set(i, values.get(position).getCoronaSelectedProductCount());
                                    }
                                }
                            }

                        } else {
                            AppUtils.showMessage(context, "بیش از حد مجاز");
                        }
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();

                }
            }
        });

        // Reducing works only when the count is above zero. It decrements the count and recomputes
        // the item's total price as count times unit price.
        holder.btnReduceCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int count = Integer.parseInt(holder.coronaProductCountEditText.getText().toString());
                    if (count > 0) {

                        count = count - 1;
                        holder.coronaProductCountEditText.setText(String.valueOf(count));
                        values.get(position).setCoronaSelectedProductCount(String.valueOf(count));
                        int price = Integer.parseInt(values.get(position).getCoronaProductPrice());
                        values.get(position).setCoronaProductTotalPrice(String.valueOf(count * price));

                        if (values.get(position).isChecked) {

                            // Reaching zero subtracts one unit price and removes matching entries
                            // from all three parallel lists at the same index, which keeps them
                            // aligned, and then unchecks the item.
                            if (values.get(position).getCoronaSelectedProductCount().equals("0")) {
                                for (int i = 0; i < ((CoronaSpecificProductsActivity) context).productNames.size(); i++) {
                                    if (((CoronaSpecificProductsActivity) context).productNames.get(i).equals(values.get(position).coronaProductName)) {
                                        int coronaTotalPrice = ((CoronaSpecificProductsActivity) context).totalCoronaProductsPrice;
                                        ((CoronaSpecificProductsActivity) context).totalCoronaProductsPrice = coronaTotalPrice - (Integer.parseInt(values.get(position).getCoronaProductPrice()));
                                        ((CoronaSpecificProductsActivity) context).productNames.remove(i);
                                        ((CoronaSpecificProductsActivity) context).productIds.remove(i);
                                        ((CoronaSpecificProductsActivity) context).quantities.remove(i);
                                    }
                                }

                                holder.chkBoxCheckBox.setChecked(false);
                                values.get(position).setChecked(false);
                            } else {
                                int coronaTotalPrice = ((CoronaSpecificProductsActivity) context).totalCoronaProductsPrice;
                                ((CoronaSpecificProductsActivity) context).totalCoronaProductsPrice = coronaTotalPrice - (Integer.parseInt(values.get(position).getCoronaProductPrice()));
                                for (int i = 0; i < ((CoronaSpecificProductsActivity) context).productNames.size(); i++) {
                                    if (((CoronaSpecificProductsActivity) context).productNames.get(i).equals(values.get(position).coronaProductName)) {
                                        ((CoronaSpecificProductsActivity) context).productNames.set(i, values.get(position).getCoronaProductName());
                                        ((CoronaSpecificProductsActivity) context).productIds.set(i, values.get(position).getCoronaProductId());
                                        ((CoronaSpecificProductsActivity) context).quantities.set(i, values.get(position).getCoronaSelectedProductCount());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and cast failures are printed and the click leaves the state
                    // as it was.
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views; the private constructor can be used only from inside the adapter.
     */
    public class ViewHolder {

        public Button btnIncreaseCount;
        public Button btnReduceCount;
        public EditText coronaProductCountEditText;
        public CheckBox chkBoxCheckBox;
        public TextView txtCoronaProductName;
        public TextView txtCoronaProductPrice;
        public TextView txtCoronaProductState;

        private ViewHolder() {}
    }
}
