/*
 * Lists QR entries by id and name, and copies a row's id into the scanning screen when the row is
 * touched. Rows are inflated once, then reused through a ViewHolder stored in the view's tag.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.QRDataItem;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;

import java.util.List;

/**
 * The typeface fields are reloaded on each inflation and shared by all rows.
 */
public class QRInfoAdapter extends BaseAdapter
{
    // font type
    public Typeface tf, tf_bold;
    // context
    public Context context;
    // data list
    public List<QRDataItem> values;
    // Activity Class
    public Activity activity;

    // Constructor
    public QRInfoAdapter(Activity activity, Context context, List<QRDataItem> values)
    {
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount()
    {
        return values.size();
    }

    @Override
    public Object getItem(int position)
    {
        return values.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        if (convertView == null)
        {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_qr_list_item, parent, false);
            holder = new ViewHolder();

            // fonts
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            holder.txtId = (TextView) convertView.findViewById(R.id.txtId);
            holder.txtId.setTypeface(tf);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtName.setTypeface(tf);
            // The icon is attached at the name's end (right) side once per inflated view, so
            // recycled rows keep it.
            holder.txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_history), null);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tags record the row each reused view currently shows.
        holder.txtId.setTag(position);
        holder.txtName.setTag(position);
        holder.rowLayout.setTag(position);

        holder.txtId.setText(values.get(position).getId());
        holder.txtName.setText(values.get(position).getName());

        // A fresh listener is set on every bind, so a recycled row sends the id of the position it
        // now displays.
        holder.rowLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ((QRScanActivity) context).setText(values.get(position).getId());
                // The call runs for every touch action, so a single tap can call setText more than
                // once. Returning false leaves the event unconsumed, so later actions in the
                // gesture may not reach this listener.
                return false;
            }
        });

        return convertView;
    }

    public class ViewHolder
    {
        public TextView txtId;
        public TextView txtName;
        public LinearLayout rowLayout;

        private ViewHolder() {}
    }
}
