/*
 * Shows the user's loans as rows and opens the matching installments on a tap. Each row shows
 * contract and plan names, a Solar Hijri creation date, three amounts divided by 10 and a
 * description, with labels in the regular typeface and values in bold. A tap on the row or on its
 * button keeps the installments passed to the constructor whose data id equals the row's id, and
 * starts LoanListInstallmentActivity with them. Only the row tap also shows the host's transparent
 * layout, which requires context to be a LoanListActivity.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppUtils;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanListDataItem;
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;
import com.lantatix.mobilemancard.ui.loan.LoanListActivity;
import com.lantatix.mobilemancard.ui.loan.LoanListInstallmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoanListInfoAdapter extends BaseAdapter {

    public Typeface tf;
    public Typeface tf_bold;
    public Button btnLoan;
    public TextView txtLoanName;
    public TextView txtLoanCreationDate;
    public TextView txtLoanAmount;
    public TextView txtLoanTotalAmount;
    public TextView txtBuyDescription;
    public TextView txtBuyAmount;

    public TextView txtLoanNameText;
    public TextView txtLoanCreationDateText;
    public TextView txtLoanAmountText;
    public TextView txtLoanTotalAmountText;
    public TextView txtBuyDescriptionText;
    public TextView txtBuyAmountText;
    public TextView txtLoanPlanName;
    public TextView txtLoanPlanNameText;

    /**
     * One entry per row; getCount, getItem and the click handlers index into it by position.
     */
    public List<LoanListDataItem> loanListValues;
    /**
     * Installments of every loan; each click keeps those whose getDataId equals the tapped row's
     * getId.
     */
    public List<LoanListInstallmentDataItem> loanListInstallmentValues;

    public Activity activity;
    public Context context;

    public LoanListInfoAdapter(Activity activity, Context context, List<LoanListDataItem> loanListValues, List<LoanListInstallmentDataItem> loanListInstallmentValues) {
        this.activity = activity;
        this.context = context;
        this.loanListValues = loanListValues;
        this.loanListInstallmentValues = loanListInstallmentValues;
    }

    @Override
    public int getCount() {
        return loanListValues.size();
    }

    @Override
    public Object getItem(int position) {
        return loanListValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own listeners bound to its position, and the view fields hold the last row built.
        View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_loan_list, parent, false);
        try {
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            btnLoan = (Button) rowView.findViewById(R.id.btnLoan);
            btnLoan.setBackground(ContextCompat.getDrawable(context, R.drawable.dehaze_left));

            txtLoanName = (TextView) rowView.findViewById(R.id.txtLoanName);
            txtLoanNameText = (TextView) rowView.findViewById(R.id.txtLoanNameText);
            txtLoanPlanName = (TextView) rowView.findViewById(R.id.txtLoanPlanName);
            txtLoanPlanNameText = (TextView) rowView.findViewById(R.id.txtLoanPlanNameText);
            txtLoanCreationDate = (TextView) rowView.findViewById(R.id.txtLoanCreationDate);
            txtLoanCreationDateText = (TextView) rowView.findViewById(R.id.txtLoanCreationDateText);
            txtLoanAmount = (TextView) rowView.findViewById(R.id.txtLoanAmount);
            txtLoanAmountText = (TextView) rowView.findViewById(R.id.txtLoanAmountText);
            txtLoanTotalAmount = (TextView) rowView.findViewById(R.id.txtLoanTotalAmount);
            txtLoanTotalAmountText = (TextView) rowView.findViewById(R.id.txtLoanTotalAmountText);
            txtBuyDescription = (TextView) rowView.findViewById(R.id.txtBuyDescription);
            txtBuyDescriptionText = (TextView) rowView.findViewById(R.id.txtBuyDescriptionText);
            txtBuyAmount = (TextView) rowView.findViewById(R.id.txtBuyAmount);
            txtBuyAmountText = (TextView) rowView.findViewById(R.id.txtBuyAmountText);

            txtLoanName.setTypeface(tf_bold);
            txtLoanNameText.setTypeface(tf);
            txtLoanPlanName.setTypeface(tf_bold);
            txtLoanPlanNameText.setTypeface(tf);
            txtLoanCreationDate.setTypeface(tf_bold);
            txtLoanCreationDateText.setTypeface(tf);
            txtLoanAmount.setTypeface(tf_bold);
            txtLoanAmountText.setTypeface(tf);
            txtLoanTotalAmount.setTypeface(tf_bold);
            txtLoanTotalAmountText.setTypeface(tf);
            txtBuyDescription.setTypeface(tf_bold);
            txtBuyDescriptionText.setTypeface(tf);
            txtBuyAmount.setTypeface(tf_bold);
            txtBuyAmountText.setTypeface(tf);

            txtLoanName.setText(loanListValues.get(position).getContractName());
            txtLoanPlanName.setText(loanListValues.get(position).getPlanName());
            // The creation date string is read as milliseconds since the epoch and formatted as a
            // Solar Hijri date-time. Every double space in that text then becomes " | ", so "A  B"
            // reads "A | B".
            txtLoanCreationDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(loanListValues.get(position).getCreationDate()))).replace("  ", " | "));
            // All three amounts are divided by 10 before formatting, e.g. a primary amount of
            // 2000000 is formatted from 200000, and then the currency word is appended.
            txtLoanAmount.setText(AppUtils.formatAmount(loanListValues.get(position).getPrimaryAmount() / 10) + " تومان");
            txtLoanTotalAmount.setText(AppUtils.formatAmount(loanListValues.get(position).getTotalAmount() / 10) + " تومان");
            txtBuyDescription.setText(loanListValues.get(position).getDescription());
            txtBuyAmount.setText(AppUtils.formatAmount(loanListValues.get(position).getAmount() / 10) + " تومان");

            // Row tap: shows the host activity's transparent layout first, then opens the
            // installments screen.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LoanListActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // Installments whose data id equals this loan's id are copied into a new list;
                    // if none match, the screen opens with an empty list.
                    List<LoanListInstallmentDataItem> tmpLoanListInstallmentDataItem = new ArrayList<>();
                    for (int j = 0; j < loanListInstallmentValues.size(); j++) {
                        if (loanListValues.get(position).getId().equals(loanListInstallmentValues.get(j).getDataId())) {
                            tmpLoanListInstallmentDataItem.add(loanListInstallmentValues.get(j));
                        }
                    }

                    Intent intent = new Intent(context, LoanListInstallmentActivity.class);

                    Bundle args = new Bundle();
                    // ArrayList is Serializable, so the list goes into the bundle under
                    // "loanListInstallment", and the bundle goes into the intent under "BUNDLE".
                    args.putSerializable("loanListInstallment", (Serializable) tmpLoanListInstallmentDataItem);

                    intent.putExtra("BUNDLE", args);

                    // Started from context rather than for a result, so nothing comes back to this
                    // screen.
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

            // Same filtering and launch as the row tap, but the transparent layout is not shown.
            btnLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LoanListInstallmentDataItem> tmpLoanListInstallmentDataItem = new ArrayList<>();
                    for (int j = 0; j < loanListInstallmentValues.size(); j++) {
                        if (loanListValues.get(position).getId().equals(loanListInstallmentValues.get(j).getDataId())) {
                            tmpLoanListInstallmentDataItem.add(loanListInstallmentValues.get(j));
                        }
                    }

                    Intent intent = new Intent(context, LoanListInstallmentActivity.class);

                    Bundle args = new Bundle();
                    args.putSerializable("loanListInstallment", (Serializable) tmpLoanListInstallmentDataItem);

                    intent.putExtra("BUNDLE", args);

                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        } catch (Exception ex) {
            // Any exception while binding is printed, and the partly filled row is still returned.
            ex.printStackTrace();
        }
        return rowView;
    }
}
