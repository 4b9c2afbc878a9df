/*
 * Shows a list of purchased gate-charge vouchers, one freshly inflated row per item, with field
 * labels in the light typeface and values in the bold one. getView reads the card id, voucher id,
 * amount, description and three timestamps from the item at the position and formats each
 * timestamp as Shamsi date-time text through SolarDateTimeConvertor. addListItemToAdapter appends
 * more items to the same list and refreshes the view.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargePurchasedVouchersDataItem;

import java.util.Date;
import java.util.List;

public class TehranTicketGateChargePurchasedVoucherInfoAdapter extends BaseAdapter {
	public Context context;
	public List<TehranTicketGateChargePurchasedVouchersDataItem> values;
	public Activity activity;

	/**
	 * These row view fields are overwritten on every getView call, so after binding they refer
	 * only to the most recently built row.
	 */
	public TextView txtVoucherIdText;
	public TextView txtCreatedTimeText;
	public TextView txtCardIdText;
	public TextView txtAmountText;
	public TextView txtExpireDateText;
	public TextView txtDescriptionText;
	public TextView txtModifiedDateText;

	public TextView txtVoucherId;
	public TextView txtCreatedTime;
	public TextView txtCardId;
	public TextView txtAmount;
	public TextView txtExpireDate;
	public TextView txtDescription;
	public TextView txtModifiedDate;

	public TehranTicketGateChargePurchasedVoucherInfoAdapter(Context context, Activity activity, List<TehranTicketGateChargePurchasedVouchersDataItem> values) {
		this.activity = activity;
		this.context = context;
		this.values = values;
	}

	/**
	 * Appends to the list given to the constructor, so the caller's list grows too;
	 * notifyDataSetChanged makes the list view query getCount again and rebind its rows.
	 */
	public void addListItemToAdapter(List<TehranTicketGateChargePurchasedVouchersDataItem> list) {
		this.values.addAll(list);
		this.notifyDataSetChanged();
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
		// convertView is ignored, so every call inflates and styles a new row instead of recycling
		// one.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.layout_tehran_ticket_gate_charge_purchased_vouchers, parent, false);

		Typeface lightTypeface = AppUtils.getTypeface(0, context);
		Typeface lightBoldTypeface = AppUtils.getTypeface(1, context);

		txtVoucherIdText = rowView.findViewById(R.id.txtVoucherIdText);
		txtCreatedTimeText = rowView.findViewById(R.id.txtCreatedTimeText);
		txtCardIdText = rowView.findViewById(R.id.txtCardIdText);
		txtAmountText = rowView.findViewById(R.id.txtAmountText);
		txtExpireDateText = rowView.findViewById(R.id.txtExpireDateText);
		txtDescriptionText = rowView.findViewById(R.id.txtDescriptionText);
		txtModifiedDateText = rowView.findViewById(R.id.txtModifiedDateText);

		txtVoucherIdText.setTypeface(lightTypeface);
		txtCreatedTimeText.setTypeface(lightTypeface);
		txtCardIdText.setTypeface(lightTypeface);
		txtAmountText.setTypeface(lightTypeface);
		txtExpireDateText.setTypeface(lightTypeface);
		txtDescriptionText.setTypeface(lightTypeface);
		txtModifiedDateText.setTypeface(lightTypeface);

		txtVoucherId = rowView.findViewById(R.id.txtVoucherId);
		txtCreatedTime = rowView.findViewById(R.id.txtCreatedTime);
		txtCardId = rowView.findViewById(R.id.txtCardId);
		txtAmount = rowView.findViewById(R.id.txtAmount);
		txtExpireDate = rowView.findViewById(R.id.txtExpireDate);
		txtDescription = rowView.findViewById(R.id.txtDescription);
		txtModifiedDate = rowView.findViewById(R.id.txtModifiedDate);

		txtVoucherId.setTypeface(lightBoldTypeface);
		txtCreatedTime.setTypeface(lightBoldTypeface);
		txtCardId.setTypeface(lightBoldTypeface);
		txtAmount.setTypeface(lightBoldTypeface);
		txtExpireDate.setTypeface(lightBoldTypeface);
		txtDescription.setTypeface(lightBoldTypeface);
		txtModifiedDate.setTypeface(lightBoldTypeface);

		txtCardId.setText(values.get(position).getCardId());
		txtVoucherId.setText(values.get(position).getVoucherId());
		// The amount is divided by ten before formatting and gets the same fixed suffix as the
		// predefined voucher list, e.g. 120000 is shown as 12000.
		txtAmount.setText(AppUtils.formatAmount(values.get(position).getAmount()/10) + " \u062a\u0648\u0645\u0627\u0646");
		// Each timestamp is wrapped in a Date and formatted by SolarDateTimeConvertor.
		txtCreatedTime.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getCreated())));
		txtExpireDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getExpireDate())));
		txtModifiedDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getModified())));
		txtDescription.setText(values.get(position).getDescription());

		return rowView;
	}
}
