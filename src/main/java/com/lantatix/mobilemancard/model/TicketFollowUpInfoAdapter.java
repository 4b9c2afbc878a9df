/*
 * Lists TicketFollowUpDataItem records, each row showing a subject, a status, an id and a
 * description beside fixed labels. getView inflates a fresh row on every call with no recycling,
 * looks up its views into the adapter's public fields and fills them from the item at that
 * position.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TicketFollowUpDataItem;

import java.util.ArrayList;
import java.util.List;

public class TicketFollowUpInfoAdapter extends BaseAdapter {

    public Context context;
    public List<TicketFollowUpDataItem> values;

    public TicketFollowUpInfoAdapter(Context context, List<TicketFollowUpDataItem> values) {
        new ArrayList<>();
        this.context = context;
        this.values = values;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The passed convertView is ignored and replaced, so every call costs a full inflate.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.layout_ticket_list_view, parent, false);

        // Any exception while binding is printed and the partly filled row is still returned, so
        // one bad item does not stop the list from drawing.
        try {

            // Font 0 styles the labels and the description, font 1 the subject, status and id
            // values.
            Typeface tfR = AppUtils.getFont(0, context);
            Typeface tfB = AppUtils.getFont(1, context);

            txtSubjectText = (TextView) convertView.findViewById(R.id.txtSubjectText);
            txtStatusText = (TextView) convertView.findViewById(R.id.txtStatusText);
            txtParsLogicIdText = (TextView) convertView.findViewById(R.id.txtParsLogicIdText);

            txtSubjectText.setTypeface(tfR);
            txtStatusText.setTypeface(tfR);
            txtParsLogicIdText.setTypeface(tfR);

            txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);
            txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            txtParsLogicId = (TextView) convertView.findViewById(R.id.txtParsLogicId);
            txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);

            txtSubject.setTypeface(tfB);
            txtStatus.setTypeface(tfB);
            txtParsLogicId.setTypeface(tfB);
            txtDescription.setTypeface(tfR);

            txtSubject.setText(values.get(position).getSubject());
            txtStatus.setText(values.get(position).getStatus());
            txtParsLogicId.setText(values.get(position).getParsLogicId());
            txtDescription.setText(values.get(position).getDescription());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Overwritten by every getView call, so after a pass they point at the views of the last row
     * bound, not at any particular ticket.
     */
    public TextView txtSubjectText, txtStatusText, txtParsLogicIdText, txtSubject, txtStatus, txtParsLogicId, txtDescription;

}
