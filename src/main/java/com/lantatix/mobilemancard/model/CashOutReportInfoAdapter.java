/*
 * Renders one row per cash-out report entry and inflates a new row on each call. Each row shows
 * the amount with the rial label, the request date, the transfer type with its formatted account
 * or card number, the status text, and a cancel date when there is one. Unlike ticket times, the
 * dates here are passed to Date unchanged, so they are treated as milliseconds. The view fields
 * are shared and are overwritten by each getView call.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CashOutReportDataItem;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.util.Date;
import java.util.List;

public class CashOutReportInfoAdapter extends BaseAdapter {
    public Activity activity;
    public Context context;
    public List<CashOutReportDataItem> values;
    public LinearLayout cancelDateLayout;
    public TextView txtAmountText, txtAmount, txtRequestDateText, txtRequestDate, txtToolIdText, txtToolId, txtToolCodeText, txtToolCode, txtStatusText, txtStatus, txtCancelDateText, txtCancelDate;
    public Typeface tf, tf_bold;

    public CashOutReportInfoAdapter(final Activity activity, final Context context, final List<CashOutReportDataItem> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the data item itself, so callers can cast the result to CashOutReportDataItem.
        return values.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_cash_out_report, parent, false);
        try {
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            txtAmountText = layout.findViewById(R.id.txtAmountText);
            txtRequestDateText = layout.findViewById(R.id.txtRequestDateText);
            txtToolIdText = layout.findViewById(R.id.txtToolIdText);
            txtToolCodeText = layout.findViewById(R.id.txtToolCodeText);
            txtStatusText = layout.findViewById(R.id.txtStatusText);
            txtCancelDateText = layout.findViewById(R.id.txtCancelDateText);
            txtAmount = layout.findViewById(R.id.txtAmount);
            txtRequestDate = layout.findViewById(R.id.txtRequestDate);
            txtToolId = layout.findViewById(R.id.txtToolId);
            txtToolCode = layout.findViewById(R.id.txtToolCode);
            txtStatus = layout.findViewById(R.id.txtStatus);
            txtCancelDate = layout.findViewById(R.id.txtCancelDate);
            txtAmountText.setTypeface(tf);
            txtRequestDateText.setTypeface(tf);
            txtToolIdText.setTypeface(tf);
            txtToolCodeText.setTypeface(tf);
            txtStatusText.setTypeface(tf);
            txtCancelDateText.setTypeface(tf);
            txtAmount.setTypeface(tf_bold);
            txtRequestDate.setTypeface(tf_bold);
            txtToolId.setTypeface(tf_bold);
            txtToolCode.setTypeface(tf_bold);
            txtStatus.setTypeface(tf_bold);
            txtCancelDate.setTypeface(tf_bold);
            cancelDateLayout = layout.findViewById(R.id.cancelDateLayout);

            // The formatted amount is followed by a space and the rial string resource.
            txtAmount.setText(AppUtils.formatAmount(values.get(position).getAmount()) + " " + context.getString(R.string.rial));
            txtRequestDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getRequestDate())));

            String toolCode = values.get(position).getToolCode();
            // Only these three tool codes set the type label, the id caption and the id. Any other
            // code leaves those views as the layout defines them. A null code throws, and the
            // catch below then leaves the rest of the row unset.
            if (toolCode.equals("SETTLEMENT_TOOL_PAYA")) {
                txtToolCode.setText("انتقال پایا");
                txtToolIdText.setText("شماره شبا:");
                // Both transfer types that use a sheba number show the stored id with "IR" put in
                // front.
                txtToolId.setText("IR" + values.get(position).getToolId());
            } else if (toolCode.equals("SETTLEMENT_TOOL_SATNA")) {
                txtToolCode.setText("انتقال ساتنا");
                txtToolIdText.setText("شماره شبا:");
                txtToolId.setText("IR" + values.get(position).getToolId());
            } else if (toolCode.equals("SETTLEMENT_TOOL_CARD")) {
                txtToolCode.setText("انتقال به کارت");
                txtToolIdText.setText("شماره کارت:");
                // The card id is split into four groups of four characters: "1234567812345678"
                // becomes "1234-5678-1234-5678". Characters after the sixteenth are dropped. An id
                // shorter than 16 characters throws, which skips the status and cancel-date
                // binding for that row.
                String cardNumber = values.get(position).getToolId().substring(0, 4) + "-";
                cardNumber += values.get(position).getToolId().substring(4, 8) + "-";
                cardNumber += values.get(position).getToolId().substring(8, 12) + "-";
                cardNumber += values.get(position).getToolId().substring(12, 16);
                txtToolId.setText(cardNumber);
            }

            String status = values.get(position).getStatus();
            // The status string is shown exactly as it arrives, without any mapping.
            txtStatus.setText(status);

            // A cancel date of zero or less means the entry was not cancelled, and its whole
            // layout is hidden.
            if (values.get(position).getCancelDate() > 0L) {
                cancelDateLayout.setVisibility(View.VISIBLE);
                txtCancelDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getCancelDate())));
            } else {
                cancelDateLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }
}
