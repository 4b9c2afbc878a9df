/*
 * Builds one list row per loan installment. Each row shows the installment's due date, turned into
 * a solar-calendar string by SolarDateTimeConvertor, and its amount and remaining amount, each
 * divided by ten and followed by a fixed currency word. getCount, getItem and getView all index
 * into the list the caller supplies, so that list must not change size while it is displayed. Each
 * getView call inflates a new row and reassigns the shared view and typeface fields, so those
 * fields only ever point at the most recently built row.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;

import java.util.Date;
import java.util.List;

public class LoanListInstallmentInfoAdapter extends BaseAdapter {
    public Context context;
    public List<LoanListInstallmentDataItem> loanListInstallmentValues;
    public Activity activity;

    public Button btnLoan;
    public TextView txtLoanDueDate, txtLoanDueDateText, txtAmount, txtAmountText, txtRemainAmount, txtRemainAmountText;
    public Typeface tf, tf_bold;

    public LoanListInstallmentInfoAdapter(Activity activity, Context context, List<LoanListInstallmentDataItem> loanListInstallmentValues){
        this.activity = activity;
        this.context =context;
        this.loanListInstallmentValues = loanListInstallmentValues;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every call inflates layout_loan_list_installment anew.
        // Passing parent with attachToRoot false lets the layout params resolve without attaching
        // the row here.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.layout_loan_list_installment, parent, false);

        try{
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            btnLoan = (Button) rowView.findViewById(R.id.btnLoan);
            btnLoan.setBackground(ContextCompat.getDrawable(context, R.drawable.dehaze_left));
            txtLoanDueDate = (TextView) rowView.findViewById(R.id.txtLoanDueDate);
            txtLoanDueDateText = (TextView) rowView.findViewById(R.id.txtLoanDueDateText);
            txtAmount = (TextView) rowView.findViewById(R.id.txtAmount);
            txtAmountText = (TextView) rowView.findViewById(R.id.txtAmountText);
            txtRemainAmount = (TextView) rowView.findViewById(R.id.txtRemainAmount);
            txtRemainAmountText = (TextView) rowView.findViewById(R.id.txtRemainAmountText);

            // Values get tf_bold and their labels get tf, the two typefaces fetched from AppUtils
            // above.
            txtLoanDueDate.setTypeface(tf_bold);
            txtLoanDueDateText.setTypeface(tf);
            txtAmount.setTypeface(tf_bold);
            txtAmountText.setTypeface(tf);
            txtRemainAmount.setTypeface(tf_bold);
            txtRemainAmountText.setTypeface(tf);

            // The due date arrives as a string of epoch milliseconds. A non-numeric value throws
            // NumberFormatException, which the catch below prints, so the row keeps the layout's
            // default texts for the due date and both amounts.
            Date tmpDueDate = new Date(Long.parseLong(loanListInstallmentValues.get(position).getDueDate()));
            String shamsiDueDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(tmpDueDate);
            txtLoanDueDate.setText(shamsiDueDate);
            // The stored amount is divided by 10 before formatting, so 1250000 is shown as the
            // formatted form of 125000 followed by the suffix.
            txtAmount.setText(AppUtils.formatAmount(loanListInstallmentValues.get(position).getAmount()/10) + " تومان");
            txtRemainAmount.setText(AppUtils.formatAmount(loanListInstallmentValues.get(position).getRemainAmount()/10) + " تومان");

        } catch (Exception e){
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return loanListInstallmentValues.size();
    }

    @Override
    public Object getItem(int position) {
        return loanListInstallmentValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }
}
