/*
 * Lists purchased transit QR tickets in a ListView, one row per MetroBRTMashhadListDataItem.
 * getView inflates a row, sets fonts, and picks the ticket label from the host activity's
 * originActivity. It maps the status code to a label and colour, turns the create and expiry times
 * (epoch milliseconds as strings) into solar dates, and shows the serial. Tapping the row or its
 * details text calls confirmClickButton. That method shows the host's transparent layout and
 * starts ReceiptActivity for a result, passing the QR data. The context must be a
 * PurchasedMetroBRTTicketMashhadListActivity; both getView and confirmClickButton cast it to that
 * type.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.MetroBRTMashhadListDataItem;
import com.lantatix.mobilemancard.ui.citizenship_services.PurchasedMetroBRTTicketMashhadListActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import common.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MetroBRTMashhadInfoAdapter extends BaseAdapter {
    public Context context;
    public Activity activity;
    /**
     * These view fields are overwritten on every getView call, so they only hold the views of the
     * row built last.
     */
    public TextView txtTicketDetails;
    public TextView txtTicketText, txtQRStatusText, txtQRExpireDateText, txtQRSerialText,txtQRCreateDateText;
    public TextView txtQRStatus, txtQRExpireDate, txtQRSerial,txtQRCreateDate;
    public ImageView imgQRIcon;
    public ArrayList<MetroBRTMashhadListDataItem> values;

    public MetroBRTMashhadInfoAdapter(Context context, Activity activity, ArrayList<MetroBRTMashhadListDataItem> values) {
        this.activity = activity;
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

    /**
     * Appends to the same list object the constructor received, then redraws the list.
     */
    public void addListItemToAdapter(List<MetroBRTMashhadListDataItem> list) {
        values.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.layout_qr_metro_mashhad_list, parent, false);
        // Any exception, such as a failed cast or a bad number, is printed and the row is returned
        // only partly filled.
        try {
            Typeface tf = AppUtils.getTypeface(0, context);
            Typeface tf_bold = AppUtils.getTypeface(1, context);

            txtTicketDetails = rowView.findViewById(R.id.txtTicketDetails);
            txtTicketText = rowView.findViewById(R.id.txtTicketText);
            txtQRStatusText = rowView.findViewById(R.id.txtQRStatusText);
            txtQRCreateDateText = rowView.findViewById(R.id.txtQRCreateDateText);
            txtQRExpireDateText = rowView.findViewById(R.id.txtQRExpireDateText);
            txtQRSerialText = rowView.findViewById(R.id.txtQRSerialText);
            txtQRStatus = rowView.findViewById(R.id.txtQRStatus);
            txtQRCreateDate = rowView.findViewById(R.id.txtQRCreateDate);
            txtQRExpireDate = rowView.findViewById(R.id.txtQRExpireDate);
            txtQRSerial = rowView.findViewById(R.id.txtQRSerial);

            txtTicketDetails.setTypeface(tf_bold);
            txtTicketText.setTypeface(tf_bold);
            txtQRStatusText.setTypeface(tf);
            txtQRCreateDateText.setTypeface(tf);
            txtQRExpireDateText.setTypeface(tf);
            txtQRSerialText.setTypeface(tf);
            txtQRStatus.setTypeface(tf_bold);
            txtQRCreateDate.setTypeface(tf_bold);
            txtQRExpireDate.setTypeface(tf_bold);
            txtQRSerial.setTypeface(tf_bold);

            // If originActivity matches neither name, the ticket text keeps its layout value.
            if (((PurchasedMetroBRTTicketMashhadListActivity) context).originActivity.equals("QRMetroMashhadActivity")) {
                txtTicketText.setText("بلیت تک سفره قطار شهری مشهد");
            } else if (((PurchasedMetroBRTTicketMashhadListActivity) context).originActivity.equals("BRTMashhadActivity")) {
                txtTicketText.setText("بلیت BRT مشهد");
            }

            imgQRIcon = rowView.findViewById(R.id.imgQRIcon);
            imgQRIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_qr));

            // A status other than these three leaves the status text and colour as the layout sets
            // them.
            if (values.get(position).getStatus().equals("AVAILABLE_QR")) {
                txtQRStatus.setText("قابل استفاده");
                txtQRStatus.setTextColor(Color.parseColor("#398F19"));
            } else if (values.get(position).getStatus().equals("USED_QR")) {
                txtQRStatus.setText("استفاده شده");
                txtQRStatus.setTextColor(Color.GRAY);
            } else if (values.get(position).getStatus().equals("EXPIRED_QR")) {
                txtQRStatus.setText("منقضی شده");
                txtQRStatus.setTextColor(Color.RED);
            }

            String strDate = values.get(position).getCreatedAt();
            // createdAt must be a decimal string of milliseconds since the epoch; otherwise
            // parseLong throws and the catch below skips the rest of the row.
            String createDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(strDate)));
            txtQRCreateDate.setText(createDate);

            String strDate1 = values.get(position).getExpiry_date();
            // Each double space in the formatted expiry string becomes " | ".
            String expireDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(strDate1))).replace("  ", " | ");
            txtQRExpireDate.setText(expireDate);

            String qrSerial = values.get(position).getSerial();
            txtQRSerial.setText(qrSerial);

            // The whole row and the details text both open the same receipt.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClickButton(position);
                }
            });

            txtTicketDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClickButton(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    public void confirmClickButton(int pos) {
        ((PurchasedMetroBRTTicketMashhadListActivity) context).transparentLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent(context, ReceiptActivity.class);
        // Gives the receipt the list variant of the origin name; if neither matches, no
        // originActivity extra is sent.
        if (((PurchasedMetroBRTTicketMashhadListActivity) context).originActivity.equals("QRMetroMashhadActivity")) {
            intent.putExtra("originActivity", "QRMetroMashhadListActivity");
        } else if (((PurchasedMetroBRTTicketMashhadListActivity) context).originActivity.equals("BRTMashhadActivity")) {
            intent.putExtra("originActivity", "BRTMashhadListActivity");
        }
        intent.putExtra("operationResult", "successfulPayment");
        intent.putExtra("qrCode", values.get(pos).getQr_code());
        intent.putExtra("qrCodeSerial", values.get(pos).getSerial());
        // The raw millisecond strings are sent, not the formatted solar dates shown in the row.
        intent.putExtra("qrCodeExpireDate", values.get(pos).getExpiry_date());
        intent.putExtra("qrCodeCreateDate", values.get(pos).getCreatedAt());


        // The result comes back to the host activity's onActivityResult with request code 104.
        activity.startActivityForResult(intent, 104);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
