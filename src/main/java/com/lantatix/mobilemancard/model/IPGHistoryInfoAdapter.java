/*
 * Fills one row for each payment-history record, showing its amount, a category label and icon, a
 * coloured state line, a formatted date and two identifiers. The label and icon are picked by
 * searching the description for fixed keywords, and an identifier whose text is the literal "null"
 * is shown as "-". The row's click handler repeats the same keyword match, shows the host
 * activity's blur overlay and opens ReceiptActivity with the record's details as extras.
 * addListItemToAdapter appends a further batch to the same list and triggers a redraw. The public
 * view fields are reassigned on every getView call, so they refer to the most recently built row.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import com.lantatix.mobilemancard.datatypes.IPGHistoryDataItem;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import common.AppUtils;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IPGHistoryInfoAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, so addListItemToAdapter also grows the list the caller passed in.
     */
    public List<IPGHistoryDataItem> values;
    public Activity activity;

    /**
     * Shared by all rows: each getView call points these at the views of the row it is building.
     */
    public TextView txtInvoiceAmount, txtInvoiceAmountFee, txtIPGType, txtIPGDateTime, txtIPGState, txtRefIdText,
            txtRefId, txtTransIdText, txtTransId, txtDescription;
    public ImageView imgIcon;
    public LinearLayout rowLayout;

    public IPGHistoryInfoAdapter(Activity _activity, Context _cnt, List<IPGHistoryDataItem> _values) {
        activity = _activity;
        context = _cnt;
        values = _values;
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
        // The position doubles as the id, so a row's id shifts if items are inserted before it.
        return position;
    }

    /**
     * Items are added at the end in the given order, and duplicates are kept. notifyDataSetChanged
     * makes the list call getCount and getView again, so the new rows appear.
     */
    public void addListItemToAdapter(List<IPGHistoryDataItem> list) {

        this.values.addAll(list);
        notifyDataSetChanged();

    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new layout is inflated on every call and the recycled convertView is ignored, so every
        // row looks up its views afresh.
        convertView = View.inflate(context, R.layout.layout_ipg_history, null);

        // Any exception while filling the row, such as equals called on a null field or a date
        // that fails to parse, is printed. The partly filled row is still returned.
        try {
            Typeface tf = AppUtils.getTypeface(0, context);
            Typeface tf_bold = AppUtils.getTypeface(1, context);

            txtInvoiceAmount = convertView.findViewById(R.id.txtInvoiceAmount);
            txtInvoiceAmountFee = convertView.findViewById(R.id.txtInvoiceAmountFee);
            txtIPGType = convertView.findViewById(R.id.txtIPGType);
            txtIPGDateTime = convertView.findViewById(R.id.txtIPGDateTime);
            txtIPGState = convertView.findViewById(R.id.txtIPGState);
            txtRefIdText = convertView.findViewById(R.id.txtRefIdText);
            txtRefId = convertView.findViewById(R.id.txtRefId);
            txtTransIdText = convertView.findViewById(R.id.txtTransIdText);
            txtTransId = convertView.findViewById(R.id.txtTransId);
            txtDescription = convertView.findViewById(R.id.txtDescription);

            txtInvoiceAmount.setTypeface(tf_bold);
            txtInvoiceAmountFee.setTypeface(tf);
            txtIPGType.setTypeface(tf_bold);
            txtIPGDateTime.setTypeface(tf_bold);
            txtIPGState.setTypeface(tf_bold);
            txtRefIdText.setTypeface(tf);
            txtRefId.setTypeface(tf_bold);
            txtTransIdText.setTypeface(tf);
            txtTransId.setTypeface(tf_bold);
            txtDescription.setTypeface(tf_bold);

            imgIcon = convertView.findViewById(R.id.imgIcon);
            rowLayout = convertView.findViewById(R.id.rowLayout);

            // The checks run in order and stop at the first match, so a description holding both
            // the first and second keyword gets the first label. If no keyword matches, the type
            // text and icon keep whatever the layout defines.
            String title = values.get(position).getDescription();
            if (title.contains("\u0642\u0628\u0636")) {
                txtIPGType.setText("\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636");
                imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bill));
            } else if (title.contains("\u0634\u0627\u0631\u0698")) {
                txtIPGType.setText("\u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698");
                imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_charge));
            } else if (title.contains("\u0628\u0633\u062a\u0647")) {
                txtIPGType.setText("\u062e\u0631\u06cc\u062f \u0628\u0633\u062a\u0647");
                imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_internet_package));
            }
            txtInvoiceAmount.setText(AppUtils.formatAmount(values.get(position).getAmount()));

            String stateTemp = values.get(position).getState();
            String stateTitle = values.get(position).getStateTitle();
            String secondState = values.get(position).getSecondState();
            // Only the state VERIFIED_PAY gets the first colour and the ok icon. Every other state
            // gets the second colour, plus the failure icon only when stateTitle is not the text
            // "null".
            if (stateTemp.equals("VERIFIED_PAY")) {
                txtIPGState.setTextColor(Color.parseColor("#24CF2B"));
                txtIPGState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_circle_ok), null);
            } else {
                txtIPGState.setTextColor(Color.parseColor("#DD2B2B"));
                if (!stateTitle.equals("null")) {
                    txtIPGState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context, R.drawable.icon_circle_nok), null);
                }
            }

            // When stateTitle is "null" the line is "-" whatever secondState is. Otherwise a
            // secondState other than TRANSACTION_SUCCESS yields, for example, secondStateTitle "X"
            // and stateTitle "Y" shown as "X (Y)".
            if (!stateTitle.equals("null")) {
                if (!secondState.equals("TRANSACTION_SUCCESS")) {
                    txtIPGState.setText(values.get(position).getSecondStateTitle() + " (" + stateTitle + ")");
                } else {
                    txtIPGState.setText(values.get(position).getSecondStateTitle());

                }
            } else {
                txtIPGState.setText("-");
            }
            // The date is read as epoch milliseconds.
            long milliSeconds = values.get(position).getDate();
            // The pattern puts two spaces between the date and the time. The text is parsed back
            // into a Date, which drops the milliseconds, and converted by SolarDateTimeConvertor.
            // Any double space left in that result becomes " | ". A ParseException here falls to
            // the catch below.
            @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy  hh:mm:ss a");
            String d = formatter.format(new Date(milliSeconds));
            d = SolarDateTimeConvertor.getCurrentShamsiDateTime(formatter.parse(d));
            d = d.replace("  ", " | ");
            txtIPGDateTime.setText(d);

            // The literal string "null" marks a missing id and is displayed as "-".
            if (!values.get(position).getGeneratedTransactionId().equals("null")) {
                txtTransId.setText(values.get(position).getGeneratedTransactionId());
            } else {
                txtTransId.setText("-");
            }

            if (!values.get(position).getIpgReferenceNumber().equals("null")) {
                txtRefId.setText(values.get(position).getIpgReferenceNumber());
            } else {
                txtRefId.setText("-");
            }
            txtDescription.setText(title);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays empty when no keyword matches, and the empty string is then sent as
                    // ipgType.
                    String type = "";
                    if (values.get(position).getDescription().contains("\u0642\u0628\u0636")) {
                        type = "\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636";
                    } else if (values.get(position).getDescription().contains("\u0634\u0627\u0631\u0698")) {
                        type = "\u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698";
                    } else if (values.get(position).getDescription().contains("\u0628\u0633\u062a\u0647")) {
                        type = "\u062e\u0631\u06cc\u062f \u0628\u0633\u062a\u0647";
                    }

                    // Casts context to Activity, so that activity's layout must contain a
                    // RealtimeBlurView with id transparentLayout. This adapter only makes the
                    // overlay visible and never hides it.
                    RealtimeBlurView transparentLayout = ((Activity) context).findViewById(R.id.transparentLayout);
                    transparentLayout.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(context, ReceiptActivity.class);
                    intent.putExtra("originActivity", "IPGHistoryActivity");
                    // Fixed for every row, independent of the record's state.
                    intent.putExtra("operationResult", "successfulPayment");
                    intent.putExtra("ipgType", type);
                    // Divided by 10 before sending, so 50000 becomes 5000, while the row shows the
                    // undivided amount.
                    intent.putExtra("invoiceAmount", values.get(position).getAmount() / 10);
                    intent.putExtra("ipgSecondState", values.get(position).getSecondStateTitle());
                    // Raw milliseconds are passed, not the formatted text shown in the row.
                    intent.putExtra("ipgPayDateTime", values.get(position).getDate());
                    intent.putExtra("ipgTransId", values.get(position).getGeneratedTransactionId());
                    intent.putExtra("ipgRefId", values.get(position).getIpgReferenceNumber());
                    intent.putExtra("ipgDescription", values.get(position).getDescription());
                    activity.startActivity(intent);
                    // Called right after startActivity so the receipt screen opens with the
                    // slide-up animation pair.
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
