/*
 * Binds a list of holdings for choosing shares to sell. Each row shows the selected share count,
 * the price divided by ten with a toman label, and a company title found by ISIN. The checkbox and
 * the plus and minus buttons change the shared SahamEdalatPortfolioDataItem list in place. They
 * then ask the hosting SahamEdalatManagementActivity, through isCheckedCheckBoxItem, whether to
 * accept the change. If it refuses, the row is unchecked and its selected count is reset to the
 * full volume. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatPortfolioDataItem;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatManagementActivity;
import androidx.core.content.ContextCompat;

import java.util.List;

public class SahamEdalatGetPortfolioInfoAdapter extends BaseAdapter {

    public List<SahamEdalatPortfolioDataItem> values;
    /**
     * These are parallel lists: companyTitle.get(i) is the title shown for companyIsin.get(i). If
     * the title list is shorter than the ISIN list, a matching lookup throws
     * IndexOutOfBoundsException.
     */
    public List<String> companyTitle, companyIsin;
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;

    public SahamEdalatGetPortfolioInfoAdapter(Activity activity, Context context, List<SahamEdalatPortfolioDataItem> values, List<String> companyTitle, List<String> companyIsin) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.companyTitle = companyTitle;
        this.companyIsin = companyIsin;
    }

    /**
     * Caches one row's child views so a recycled row skips findViewById. It is created only in
     * getView and stays with the row as its tag.
     */
    public class ViewHolder {
        public TextView txtNumberOfShares;
        public TextView txtTotalValue;
        public TextView txtSymbol;

        public Button btnIncreaseNumberOfShares;
        public Button btnReduceNumberOfShares;
        public CheckBox choiceForSaleCheckBox;

        private ViewHolder() {}
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means a new row, whose children are looked up and styled once here.
        // Otherwise the holder comes from the recycled row, whose children already have the bold
        // typeface and the button icons.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_saham_edalat_saham_management, parent, false);

            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            holder = new ViewHolder();

            holder.txtNumberOfShares = convertView.findViewById(R.id.txtNumberOfShares);
            holder.txtTotalValue = convertView.findViewById(R.id.txtTotalValue);
            holder.txtSymbol = convertView.findViewById(R.id.txtSymbol);

            holder.txtNumberOfShares.setTypeface(tf_bold);
            holder.txtTotalValue.setTypeface(tf_bold);
            holder.txtSymbol.setTypeface(tf_bold);

            holder.btnIncreaseNumberOfShares = convertView.findViewById(R.id.btnIncreaseNumberOfShares);
            holder.btnReduceNumberOfShares = convertView.findViewById(R.id.btnReduceNumberOfShares);

            holder.btnIncreaseNumberOfShares.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase_number));
            holder.btnReduceNumberOfShares.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_decrease_number));

            holder.choiceForSaleCheckBox = convertView.findViewById(R.id.choiceForSaleCheckBox);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind tags each view with the current position, because a recycled row may now show
        // a different item.
        holder.txtNumberOfShares.setTag(position);
        holder.txtTotalValue.setTag(position);
        holder.txtSymbol.setTag(position);

        holder.btnIncreaseNumberOfShares.setTag(position);
        holder.btnReduceNumberOfShares.setTag(position);

        holder.choiceForSaleCheckBox.setTag(position);

        // Shows the selected volume, the count the user has picked, not the full holding from
        // getVolume.
        holder.txtNumberOfShares.setText(String.valueOf(values.get(position).getSelectedAssetsVolume()));
        // The price is divided by ten before formatting, so a price of 125000 is shown as 12500
        // with the toman label.
        holder.txtTotalValue.setText(AppUtils.formatNumber(values.get(position).getPrice() / 10) + " تومان");

        // Linear search by ISIN; with no match the title is left empty, and with
        // duplicate ISINs the last match wins.
        holder.txtSymbol.setText("");
        for (int i = 0; i < companyIsin.size(); i++) {
            if (companyIsin.get(i).equals(values.get(position).getIsin())) {
                holder.txtSymbol.setText(companyTitle.get(i));
            }
        }

        holder.choiceForSaleCheckBox.setChecked(values.get(position).isChecked());

        // Listeners are replaced on every bind. Each new listener captures this call's position
        // and holder, so a click acts on the item now shown.
        holder.choiceForSaleCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The row can be selected only while its selected volume is above zero. At zero
                // the click's tick is undone and a message says the symbol has no shares to
                // select.
                if (values.get(position).getSelectedAssetsVolume() > 0) {

                    // The new state comes from the model flag rather than the view, which the
                    // click has already toggled.
                    boolean isChecked = !values.get(position).isChecked();

                    values.get(position).setChecked(isChecked);
                    values.get(position).isChecked = isChecked;

                    // Unchecking restores the full holding, on screen and in the item. For
                    // example, with 7 of 20 selected, the count goes back to 20.
                    if (!isChecked) {
                        holder.choiceForSaleCheckBox.setChecked(isChecked);
                        holder.txtNumberOfShares.setText(String.valueOf(values.get(position).getVolume()));
                        values.get(position).setSelectedAssetsVolume(values.get(position).getVolume());

                    }

                    // The activity is told of every toggle, both on and off. If it returns false,
                    // the row is forced back to unchecked with the full volume selected.
                    if (!((SahamEdalatManagementActivity) context).isCheckedCheckBoxItem(values.get(position), isChecked)) {
                        holder.choiceForSaleCheckBox.setChecked(false);
                        holder.txtNumberOfShares.setText(String.valueOf(values.get(position).getVolume()));
                        values.get(position).setSelectedAssetsVolume(values.get(position).getVolume());
                        values.get(position).setChecked(false);
                    }

                } else {
                    holder.choiceForSaleCheckBox.setChecked(false);
                    AppUtils.showMessage(context, "تعداد سهم نماد انتخاب شده 0 می\u200cباشد و قادر به انتخاب نماد نیستید.");
                }
            }

        });

        holder.btnIncreaseNumberOfShares.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The count is read back from the TextView, not from the model, so the text
                    // must parse as an integer. A parse failure is caught below and only printed.
                    int numberOfCommodity = Integer.parseInt(holder.txtNumberOfShares.getText().toString());
                    // The count is capped at the holding. With a volume of 5, a shown 4 becomes 5,
                    // while a shown 5 brings up the over-limit message.
                    if (numberOfCommodity < values.get(position).getVolume()) {
                        numberOfCommodity++;

                        holder.txtNumberOfShares.setText(String.valueOf(numberOfCommodity));
                        values.get(position).setSelectedAssetsVolume(numberOfCommodity);
                        // Changing the count also selects the row. The activity is then asked to
                        // accept it, and a refusal gets the same reset as in the checkbox path.
                        holder.choiceForSaleCheckBox.setChecked(true);
                        values.get(position).setChecked(true);

                        if (!((SahamEdalatManagementActivity) context).isCheckedCheckBoxItem(values.get(position), true)) {
                            holder.choiceForSaleCheckBox.setChecked(false);
                            holder.txtNumberOfShares.setText(String.valueOf(values.get(position).getVolume()));
                            values.get(position).setSelectedAssetsVolume(values.get(position).getVolume());
                            values.get(position).setChecked(false);
                        }

                    } else {
                        AppUtils.showMessage(context, "بیش از حد مجاز");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        holder.btnReduceNumberOfShares.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int numberOfCommodity = Integer.parseInt(holder.txtNumberOfShares.getText().toString());
                    // Zero is the floor: pressing minus at zero does nothing and shows no message.
                    if (numberOfCommodity > 0) {
                        numberOfCommodity--;

                        holder.txtNumberOfShares.setText(String.valueOf(numberOfCommodity));
                        values.get(position).setSelectedAssetsVolume(numberOfCommodity);
                        holder.choiceForSaleCheckBox.setChecked(true);
                        values.get(position).setChecked(true);

                        if (!((SahamEdalatManagementActivity) context).isCheckedCheckBoxItem(values.get(position), true)) {
                            holder.choiceForSaleCheckBox.setChecked(false);
                            holder.txtNumberOfShares.setText(String.valueOf(values.get(position).getVolume()));
                            values.get(position).setSelectedAssetsVolume(values.get(position).getVolume());
                            values.get(position).setChecked(false);
                        }

                        // A count lowered to zero cannot stay selected. For example, 1 becomes 0,
                        // and the row is unchecked even after the activity accepted it.
                        if (values.get(position).isChecked && values.get(position).getSelectedAssetsVolume() == 0) {
                            holder.choiceForSaleCheckBox.setChecked(false);
                            values.get(position).setChecked(false);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        return convertView;
    }
}
