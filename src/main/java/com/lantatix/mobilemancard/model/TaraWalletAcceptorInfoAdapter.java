/*
 * Backs a list view of merchant entries, one row per TaraWalletMerchantList showing title,
 * address, an access-type label and an icon loaded from its URL. getCount, getItem and getItemId
 * all read the values list by position. addListItemToAdapter appends a further batch to that same
 * list and calls notifyDataSetChanged so the list view asks for rows again. getView inflates a new
 * row on each call and binds it inside a try block. Any exception during binding is printed, and
 * the row is returned as far as it was filled.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletMerchantList;

import java.util.ArrayList;
import java.util.List;

public class TaraWalletAcceptorInfoAdapter extends BaseAdapter {
    public List<TaraWalletMerchantList> values;
    public Activity activity;
    public Context context;
    public ImageView imgAcceptor;
    public TextView txtAcceptorName,txtAcceptorAddress,txtAcceptorType;
    public Typeface tf,tf_bold;

    public TaraWalletAcceptorInfoAdapter(Context context, Activity activity, ArrayList<TaraWalletMerchantList> values) {
        this.context = context;
        this.activity = activity;
        this.values = values;
    }

    /**
     * The adapter holds the caller's ArrayList itself, so addAll grows that same list;
     * notifyDataSetChanged must follow or the list view keeps the old count.
     */
    public void addListItemToAdapter(List<TaraWalletMerchantList> list) {
        values.addAll(list);
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable across appends that change order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.layout_tara_wallet_acceptor, parent, false);
        try {
            // Typefaces and the view fields are reassigned on every getView, so the fields refer
            // only to the row bound most recently.
            tf=AppUtils.getTypeface(0,context);
            tf_bold=AppUtils.getTypeface(1,context);

            txtAcceptorName=(TextView)vi.findViewById(R.id.txtAcceptorName);
            txtAcceptorAddress=(TextView)vi.findViewById(R.id.txtAcceptorAddress);
            txtAcceptorType=(TextView)vi.findViewById(R.id.txtAcceptorType);

            txtAcceptorName.setTypeface(tf_bold);
            txtAcceptorAddress.setTypeface(tf);
            txtAcceptorType.setTypeface(tf);

            imgAcceptor = (ImageView) vi.findViewById(R.id.imgAcceptor);

            txtAcceptorName.setText(values.get(position).getTitle());
            txtAcceptorAddress.setText(values.get(position).getAddress());
            String accessibleType=values.get(position).getAccessibleType();

            // Only "local" and "online" set a Persian label; any other value leaves the layout's
            // text, and a null value throws here, so the catch skips the icon load below.
            if(accessibleType.equals("local")) {
                txtAcceptorType.setText("حضوری");
            }
            else if(accessibleType.equals("online")){
                txtAcceptorType.setText("آنلاین");
            }

            // Glide fetches the icon asynchronously and sets it on this row's ImageView when it
            // arrives.
            Glide.with(this.context)
                    .load(values.get(position).getIcon())
                    .into(imgAcceptor);

        }
        catch(Exception e){
            e.printStackTrace();
        }


        return vi;
    }
}
