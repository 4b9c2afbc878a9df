/*
 * Builds one row per sell order, showing its volume, its status title and the company title found
 * by ISIN, plus a cancel control. Each call inflates a new row and reuses no view. The public view
 * fields are overwritten on each call, so they point at the last row built. Tapping cancel copies
 * the order's fields onto the hosting SahamEdalatSymbolOrderActivity, shows its overlay and opens
 * a two-button confirmation.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatSymbolOrderDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatSymbolOrderActivity;
import androidx.core.content.ContextCompat;

import java.util.List;

public class SahamEdalatSymbolOrderInfoAdapter extends BaseAdapter {

    public List<SahamEdalatSymbolOrderDataItem> values;
    public List<String> companyTitle, companyIsin;
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;
    public ImageView imgCancelSymbolOrder;
    public TextView txtIsin;
    public TextView txtVolume;
    public TextView txtState;
    public LinearLayout cancelSymbolOrderLayout;
    public CustomProgressDialog progressDialog;
    /**
     * Session settings, read in getView to decide whether the cancel control is shown.
     */
    public SessionStore appSettings = SessionStore.instance;

    public SahamEdalatSymbolOrderInfoAdapter(Activity activity, Context context, List<SahamEdalatSymbolOrderDataItem> values, List<String> companyTitle, List<String> companyIsin) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.companyTitle = companyTitle;
        this.companyIsin = companyIsin;
    }

    @Override
    public int getCount() {
        return values.size() ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated on every call, so fonts and the remove
        // icon are set up again for each bind.
        convertView = infalInflater.inflate(R.layout.layout_saham_edalat_symbol_order, parent, false);

        // Any exception while binding is printed, and the partly filled row is still returned.
        try {
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            imgCancelSymbolOrder = convertView.findViewById(R.id.imgCancelSymbolOrder);
            imgCancelSymbolOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_remove));

            txtIsin = convertView.findViewById(R.id.txtIsin);
            txtVolume = convertView.findViewById(R.id.txtVolume);
            txtState = convertView.findViewById(R.id.txtState);
            txtIsin.setTypeface(tf_bold);
            txtVolume.setTypeface(tf_bold);
            txtState.setTypeface(tf_bold);

            cancelSymbolOrderLayout = convertView.findViewById(R.id.cancelSymbolOrderLayout);

            txtVolume.setText(values.get(position).getVolume());
            txtState.setText(values.get(position).getOrderReportStatusTitle());

            // Looks up the title by ISIN, and the last match wins. With no match, the text from
            // the freshly inflated layout stays.
            for (int i = 0; i < companyIsin.size(); i++) {
                if (companyIsin.get(i).equals(values.get(position).getIsin()))
                    txtIsin.setText(companyTitle.get(i));
            }

            // hide the cancel option while the cancel-order service is switched off
            if (appSettings.getValue("mehrBroker_is_off_cancel_order_service").equals("1"))
                cancelSymbolOrderLayout.setVisibility(View.INVISIBLE);

            // The context must be a SahamEdalatSymbolOrderActivity, or the casts throw
            // ClassCastException. The listener captures the final position, so it reads this row's
            // order.
            cancelSymbolOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((SahamEdalatSymbolOrderActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    ((SahamEdalatSymbolOrderActivity) context).selectedNationalCode = values.get(position).getNationalCode();
                    ((SahamEdalatSymbolOrderActivity) context).id = values.get(position).getId();
                    ((SahamEdalatSymbolOrderActivity) context).isin = values.get(position).getIsin();
                    ((SahamEdalatSymbolOrderActivity) context).paymentType = values.get(position).getPaymentType();
                    ((SahamEdalatSymbolOrderActivity) context).volume = values.get(position).getVolume();
                    ((SahamEdalatSymbolOrderActivity) context).state = values.get(position).getState();

                    // The national code, id, ISIN, payment type, volume and state of this order
                    // are placed on the activity before the alert opens.
                    AlertActivity.execAlert2Button(context, "انصراف از فروش", "آیا میخواهید از فروش نماد انصراف دهید؟", 15, 0L);
                    // The slide animation is applied through activity, the Activity passed to the
                    // constructor, not through context.
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
}
