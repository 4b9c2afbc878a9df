/*
 * Fills list rows with an electricity bill's earlier payments, one row per item of values. getView
 * reuses a recycled row or inflates a new one, and stores that row's ViewHolder in the shared
 * holder field. initView and setBankIcon then write through that field, so each must run only
 * after getView has assigned it for the current row. For each row, the UTC payment time is
 * converted by SolarDateTimeConvertor, the type code becomes a fixed label through setPaymentType,
 * the amount is formatted with a rial suffix and the bank code picks an icon drawable.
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

import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ElectricBillPreviousPaymentDataItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ElectricBillPreviousPaymentInfoAdapter extends BaseAdapter {

    /**
     * Holder of the row being bound right now; every getView call overwrites it, so it is valid
     * only during that call and inside the helpers it invokes.
     */
    public ElectricBillPreviousPaymentInfoAdapter.ViewHolder holder;

    public Context context;
    public Activity activity;
    public ArrayList<ElectricBillPreviousPaymentDataItem> values;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Scratch copies of the current row's values; they are overwritten for each row and mean
     * nothing between getView calls.
     */
    public String paymentType;
    public String paymentAmount;
    public String paymentDateTime;
    public String paymentBankCode;
    /**
     * Set once in the constructor and shown unchanged in every row's bill id view.
     */
    public String billIdentifier;
    public String paymentTrackingCode;

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to it appear once
     * the list is told the data changed.
     */
    public ElectricBillPreviousPaymentInfoAdapter(Context _context, ArrayList<ElectricBillPreviousPaymentDataItem> _values,
                                                  Activity _activity, String bid) {
        context = _context;
        values = _values;
        activity = _activity;
        billIdentifier = bid;
    }

    @Override
    public int getCount() {
        // One row per list item; an empty list shows no rows.
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; rows are bound from values directly in getView, not through this
        // method.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; a recycled row finds its holder in the view tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.layout_electric_bill_previous_payments_list_item, parent, false);
            holder = new ElectricBillPreviousPaymentInfoAdapter.ViewHolder();

            // holder must already be assigned here, because initView writes the looked-up views
            // into that field.
            initView(rowView);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later calls.
            rowView.setTag(holder);
        } else {
            holder = (ElectricBillPreviousPaymentInfoAdapter.ViewHolder) rowView.getTag();
        }

        // All five values come from the same item, at a position the list keeps between 0 and
        // getCount() - 1.
        paymentType = values.get(position).getElectricBillPaymentType();
        paymentAmount = values.get(position).getElectricBillPaymentAmount();
        paymentDateTime = values.get(position).getElectricBillPaymentDateTime();
        paymentBankCode = values.get(position).getelectricBillPaymentBankCode();
        paymentTrackingCode = values.get(position).getElectricBillTrackingCode();

        // A date that fails to parse is logged and the date view is cleared, so a recycled row
        // does not keep the previous row's date.
        try {

            // Expects UTC form such as "2023-04-01T10:15:30Z"; the Z is matched as a literal, so
            // the formatter is set to UTC explicitly.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Text that does not match the pattern makes parse throw ParseException, which the
            // catch below handles by clearing the date view.
            Date transactionDate = utcFormat.parse(paymentDateTime);
            // The parsed instant is handed to the converter, and its returned text is shown as is;
            // the display format is decided there.
            String dateValue = SolarDateTimeConvertor.getCurrentShamsiDateTime(transactionDate);
            holder.txtElectricBillPaymentDate.setText(dateValue);

        } catch (Exception e) {
            e.printStackTrace();
            holder.txtElectricBillPaymentDate.setText("");
        }

        // setPaymentType returns an empty string for codes it does not list, which also clears the
        // label on a recycled row.
        holder.txtElectricBillPaymentType.setText(setPaymentType(paymentType));
        holder.txtElectricBillTrackingCode.setText(paymentTrackingCode);
        holder.txtElectricBillBillId.setText(billIdentifier);
        // paymentAmount must be a decimal integer within int range, because parseInt runs outside
        // the try and other text throws out of getView. For "150000" the view shows
        // AppUtils.formatAmount(150000), a space and the rial string.
        holder.txtElectricBillPaymentAmount.setText(AppUtils.formatAmount(Integer.parseInt(paymentAmount)) + " " + context.getString(R.string.rial));

        // Unknown bank codes clear the background, so a recycled row does not keep the icon
        // of an earlier row.
        setBankIcon(paymentBankCode);

        return rowView;
    }

    // method to initial views
    public void initView(View view){
        // The typefaces are fetched for each newly inflated row. tf goes to every text view except
        // the amount, which gets tf_bold.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        holder.txtElectricBillPaymentType = (TextView) view.findViewById(R.id.txtElectricBillPaymentType);
        holder.txtElectricBillPaymentAmount = (TextView) view.findViewById(R.id.txtElectricBillPaymentAmount);
        holder.txtElectricBillPaymentDate = (TextView) view.findViewById(R.id.txtElectricBillPaymentDate);
        holder.txtElectricBillBillIdText = (TextView) view.findViewById(R.id.txtElectricBillBillIdText);
        // The bill id value view is found under the layout id txtData, unlike the other views.
        holder.txtElectricBillBillId = (TextView) view.findViewById(R.id.txtData);
        holder.txtElectricBillTrackingCodeText = (TextView) view.findViewById(R.id.txtElectricBillTrackingCodeText);
        holder.txtElectricBillTrackingCode = (TextView) view.findViewById(R.id.txtElectricBillTrackingCode);
        // The icon needs no typeface; setBankIcon sets its background for each row.
        holder.imgBankIcon = (ImageView) view.findViewById(R.id.imgBankIcon);

        holder.txtElectricBillPaymentType.setTypeface(tf);
        holder.txtElectricBillPaymentAmount.setTypeface(tf_bold);
        holder.txtElectricBillPaymentDate.setTypeface(tf);
        holder.txtElectricBillBillIdText.setTypeface(tf);
        holder.txtElectricBillBillId.setTypeface(tf);
        holder.txtElectricBillTrackingCodeText.setTypeface(tf);
        holder.txtElectricBillTrackingCode.setTypeface(tf);

    }

    /**
     * Caches a row's child views so recycled rows are bound without lookups; the private
     * constructor leaves creation to the enclosing adapter.
     */
    public class ViewHolder{
        public TextView txtElectricBillPaymentType;
        public TextView txtElectricBillPaymentAmount;
        public TextView txtElectricBillPaymentDate;
        public TextView txtElectricBillBillIdText;
        public TextView txtElectricBillBillId;
        public TextView txtElectricBillTrackingCodeText;
        public TextView txtElectricBillTrackingCode;
        public ImageView imgBankIcon;

        private ViewHolder() {}
    }

    // method to change payment type code to payment type description
    public String setPaymentType(String type) {

        // Starts empty, so codes missing from the switch, such as "1" or "4", give an empty label.
        String paymentTypeText = "";
        // type must not be null, because a switch on a null String throws NullPointerException.
        // Codes match exactly, so "02" or " 2" fall through to the empty label.
        switch (type) {
            case "2":
                paymentTypeText = "\u062f\u0633\u062a\u06af\u0627\u0647 \u062e\u0648\u062f\u067e\u0631\u062f\u0627\u0632";
                break;
            case "3":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u0634\u0639\u0628\u0647";
                break;
            case "5":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u0627\u06cc\u0646\u062a\u0631\u0627\u0646\u062a";
                break;
            case "6":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u067e\u06cc\u0627\u0645\u06a9";
                break;
            case "7":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u062a\u0644\u0641\u0646 \u0628\u0627\u0646\u06a9";
                break;
            case "8":
                paymentTypeText = "\u0628\u0647 \u0635\u0648\u0631\u062a \u062e\u0648\u062f \u062f\u0631\u06cc\u0627\u0641\u062a";
                break;
            case "9":
                paymentTypeText = "\u0628\u0647 \u0635\u0648\u0631\u062a \u067e\u0631\u062f\u0627\u062e\u062a \u06af\u0631\u0648\u0647\u06cc";
                break;
            case "13":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u06a9\u06cc\u0648\u0633\u06a9 \u0648\u0628";
                break;
            case "14":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u062f\u0633\u062a\u06af\u0627\u0647 \u067e\u0648\u0632";
                break;
            case "59":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a";
                break;
            case "90":
                paymentTypeText = "\u0627\u0632 \u0637\u0631\u06cc\u0642 \u0686\u06a9";
                break;
        }

        return paymentTypeText;
    }

    // method to set icon of bank
    public void setBankIcon(String bankCode) {

        // The same null rule as in setPaymentType holds for bankCode. Codes 15, 52, 63 and 65 all
        // map to one shared drawable.
        switch (bankCode) {
            case "11":
                // Each case sets the ImageView background, not its image source, loading the
                // drawable through ContextCompat.
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_sanat_madan_blue));
                break;
            case "12":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_mellat_blue));
                break;
            case "13":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_refah_blue));
                break;
            case "14":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_maskan_blue));
                break;
            case "15":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_sepah_blue));
                break;
            case "16":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_keshavarzi_blue));
                break;
            case "17":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_melli_blue));
                break;
            case "18":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_tejarat_blue));
                break;
            case "19":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_saderat_blue));
                break;
            case "20":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_tosee_iran_blue));
                break;
            case "21":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_post_bank_blue));
                break;
            case "22":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_tosee_taavon_blue));
                break;
            case "52":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_sepah_blue));
                break;
            case "53":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_karafarin_blue));
                break;
            case "54":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_parsian_blue));
                break;
            case "55":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_eghtesad_novin_blue));
                break;
            case "56":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_saman_blue));
                break;
            case "57":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_pasargad_blue));
                break;
            case "58":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_sarmaye_blue));
                break;
            case "59":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_sina_blue));
                break;
            case "60":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_mehr_iran_blue));
                break;
            case "61":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_shahr_blue));
                break;
            // 63 and 65 fall through to the same assignment.
            case "63":
            case "65":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_sepah_blue));
                break;
            case "66":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_dey_blue));
                break;
            case "69":
                holder.imgBankIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_iran_zamin_blue));
                break;
            default:
                holder.imgBankIcon.setBackground(null);
                break;
        }
    }

}
