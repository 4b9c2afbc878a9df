/*
 * Lists card-to-card transfers from UserCard2CardDataItem records: amount, cardholder, a solar
 * date, a bank name derived from the destination card number, and a success or failure icon.
 * getView inflates a new row on every call and fills it inside one try block, and a tap on a row
 * hands its item to the Onlick callback. addListItemToAdapter appends a further batch and redraws.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.UserCard2CardDataItem;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.util.ArrayList;
import java.util.Date;

import androidx.core.content.ContextCompat;

public class UserCard2CardInfoAdapter extends BaseAdapter {

    public ArrayList<UserCard2CardDataItem> values;
    private Onlick onlick;
    public Context context;
    public Activity activity;


    /**
     * Callback the host supplies to show a receipt for the tapped transfer.
     */
    public interface Onlick {
        void displayReceipt(UserCard2CardDataItem userCard2CardDataItem);
    }

    public UserCard2CardInfoAdapter(Activity activity, Context context, ArrayList<UserCard2CardDataItem> dataItem, Onlick onlick) {
        this.activity = activity;
        this.context = context;
        this.values = dataItem;
        this.onlick = onlick;
    }

    public void addListItemToAdapter(ArrayList<UserCard2CardDataItem> list){
        // The adapter keeps the caller's list reference, so appending here also grows the list the
        // caller passed in.
        this.values.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent and never reused; each call builds a fresh row.
        convertView = View.inflate(context, R.layout.layout_card_2_card_list, null);
        try {
            Typeface tf = AppUtils.getFont(0, context);

            txtCard2CardAmount = (TextView) convertView.findViewById(R.id.txtCard2CardAmount);
            txtCard2CardAmountFee = (TextView) convertView.findViewById(R.id.txtCard2CardAmountFee);
            txtCard2CardUserName = (TextView) convertView.findViewById(R.id.txtCard2CardUserName);
            txtCard2CardDate = (TextView) convertView.findViewById(R.id.txtCard2CardDate);
            txtCard2CardBankName = (TextView) convertView.findViewById(R.id.txtCard2CardBankName);
            txtCard2CardAmount.setTypeface(tf);
            txtCard2CardAmountFee.setTypeface(tf);
            txtCard2CardUserName.setTypeface(tf);
            txtCard2CardDate.setTypeface(tf);
            txtCard2CardBankName.setTypeface(tf);
            imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_menu_button));
            imgCard2CardState = (ImageView) convertView.findViewById(R.id.imgCard2CardState);

            int transAmount = Integer.parseInt(values.get(position).getAmount());
            txtCard2CardAmount.setText(AppUtils.formatAmount(transAmount));

            String transDateText = values.get(position).getTransDate();
            // transDate holds epoch seconds as text and is multiplied by 1000 into milliseconds,
            // so "90" becomes 90000 ms; each double space in the converted text is then replaced
            // by " | ".
            Date date = new Date(Long.parseLong(transDateText)*1000);
            String transDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(date);
            transDate = transDate.replace("  ", " | ");
            txtCard2CardDate.setText(transDate);

            txtCard2CardUserName.setText(values.get(position).getCardholder());

            String bankName = values.get(position).getDestinationCardNumber();

            // The first six digits pick the bank: "1234567890123456" becomes "123456" for
            // AppUtils.getBankName; a number shorter than six characters throws here and ends
            // binding for that row.
            bankName = bankName.substring(0, 6);

            bankName = AppUtils.getBankName(bankName);

            txtCard2CardBankName.setText(bankName);

            // Only the exact string "1" counts as success; any other value shows the failure icon.
            if(values.get(position).getSuccessful().equals("1")) {
                imgCard2CardState.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));
            } else {
                imgCard2CardState.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_faild));
            }

            // The tap handler is attached last, so a row whose binding threw earlier gets no click
            // handler.
            convertView.setOnClickListener(v -> onlick.displayReceipt(values.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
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
     * Shared by all rows and overwritten on each getView call, so they refer to the views of the
     * most recently bound row.
     */
    public TextView txtCard2CardAmount, txtCard2CardAmountFee, txtCard2CardUserName, txtCard2CardDate, txtCard2CardBankName;
    public ImageView imgCard2CardState, imgIcon;

}
