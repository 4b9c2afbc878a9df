/*
 * Shows loan grantor entries as rows and, on a tap, leads to choosing a plan for the tapped
 * contract. Each row shows a shortened name, a Solar Hijri creation date and two amounts, and the
 * row and its button run the same handler. When the hosting LoanGrantorActivity came from
 * "RightMenuFragment", the handler loads that contract's plans through an asynchronous task whose
 * callback groups the loaded values into plans and opens LoanPlanActivity; otherwise getIds
 * filters the plans passed to the constructor. The handlers and the task share the adapter's
 * contractId and progressDialog fields.
 */
package com.lantatix.mobilemancard.model;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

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
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity;
import com.lantatix.mobilemancard.ui.loan.LoanPlanActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;

public class LoanGrantorInfoAdapter extends BaseAdapter {

    public Typeface tf;
    public Typeface tf_bold;
    public Button btnLoan;
    public TextView txtLoanName;
    public TextView txtLoanCreationDate;
    public TextView txtLoanAmount;
    public TextView txtLoanRemainingAmount;

    public TextView txtLoanNameText;
    public TextView txtLoanCreationDateText;
    public TextView txtLoanAmountText;
    public TextView txtLoanRemainingAmountText;

    /**
     * One entry per row; getCount, getItem and the click handlers all index into this list by
     * position.
     */
    public List<LoanGrantorDataItem> loanGrantorValues;
    /**
     * Plans for all contracts; getIds keeps only those whose contract id matches the tapped row.
     */
    public List<LoanPlanDataItem> loanPlanValues;
    /**
     * Set by each click to the tapped row's contract id and read later by loanPlanListCustomTask,
     * both when it starts loading and when it builds the extras.
     */
    public String contractId;

    public SessionStore defaultMode = SessionStore.DEFAULT;

    /**
     * Non-null while a load is in progress, so a second click before completion starts another
     * load without showing a second dialog.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;

    public LoanGrantorInfoAdapter(Activity activity, Context context, List<LoanGrantorDataItem> loanGrantorValues, List<LoanPlanDataItem> loanPlanValues) {
        this.activity = activity;
        this.context = context;
        this.loanGrantorValues = loanGrantorValues;
        this.loanPlanValues = loanPlanValues;
    }

    @Override
    public int getCount() {
        return loanGrantorValues.size();
    }

    @Override
    public Object getItem(int position) {
        return loanGrantorValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Decides what a tap does from how many plans belong to contractId. With exactly one, the
     * contract and plan ids are stored on the host activity and returned as its result. With
     * several, the matching plans go to LoanPlanActivity, started for a result with request code
     * 666. With none, a message is shown. Requires context to be a LoanGrantorActivity.
     */
    public void getIds(int position, String contractId) {
        List<LoanPlanDataItem> tmpLoanPlanValues = new ArrayList<>();
        for (int j = 0; j < loanPlanValues.size(); j++) {
            if (contractId.equals(loanPlanValues.get(j).getContractId())) {
                tmpLoanPlanValues.add(loanPlanValues.get(j));
            }
        }

        if (tmpLoanPlanValues.size() == 1) {
            ((LoanGrantorActivity)context).contractId = loanGrantorValues.get(position).getContractId();
            ((LoanGrantorActivity)context).planId = tmpLoanPlanValues.get(0).getId();

            Intent resultIntent = new Intent();

            resultIntent.putExtra("contractId", ((LoanGrantorActivity)context).contractId);
            resultIntent.putExtra("planId", ((LoanGrantorActivity)context).planId);

            activity.setResult(Activity.RESULT_OK, resultIntent);
            // Runs the screen's back handling after the result is set, so the caller receives
            // contractId and planId.
            activity.onBackPressed();
        } else if (tmpLoanPlanValues.size() > 1) {
            ((LoanGrantorActivity)context).contractId = loanGrantorValues.get(position).getContractId();

            ((LoanGrantorActivity)context).transparentLayout.setVisibility(View.VISIBLE);

            Intent intent = new Intent(context, LoanPlanActivity.class);

            Bundle args = new Bundle();
            args.putString("originActivity", "Activity");
            args.putString("contractId", ((LoanGrantorActivity)context).contractId);
            // The filtered list is an ArrayList, which implements Serializable, so this cast holds
            // for the list built above.
            args.putSerializable("loanPlan", (Serializable) tmpLoanPlanValues);

            intent.putExtra("BUNDLE", args);

            activity.startActivityForResult(intent, 666);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else {
            AppUtils.showMessage(context, "قادر به استفاده از این اعتبار دیجیتال نیستید.");
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the listeners below
        // belong to this position only; the view fields end up referring to the last row built.
        View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_loan_grantor, parent, false);
        try {
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            btnLoan = (Button) rowView.findViewById(R.id.btnLoan);
            btnLoan.setBackground(ContextCompat.getDrawable(context, R.drawable.dehaze_left));

            txtLoanName = (TextView) rowView.findViewById(R.id.txtLoanName);
            txtLoanCreationDate = (TextView) rowView.findViewById(R.id.txtLoanCreationDate);
            txtLoanAmount = (TextView) rowView.findViewById(R.id.txtLoanAmount);
            txtLoanRemainingAmount = (TextView) rowView.findViewById(R.id.txtLoanRemainingAmount);

            txtLoanName.setTypeface(tf_bold);
            txtLoanCreationDate.setTypeface(tf_bold);
            txtLoanAmount.setTypeface(tf_bold);
            txtLoanRemainingAmount.setTypeface(tf_bold);

            txtLoanNameText = (TextView) rowView.findViewById(R.id.txtLoanNameText);
            txtLoanCreationDateText = (TextView) rowView.findViewById(R.id.txtLoanCreationDateText);
            txtLoanAmountText = (TextView) rowView.findViewById(R.id.txtLoanAmountText);
            txtLoanRemainingAmountText = (TextView) rowView.findViewById(R.id.txtLoanRemainingAmountText);

            txtLoanNameText.setTypeface(tf);
            txtLoanCreationDateText.setTypeface(tf);
            txtLoanAmountText.setTypeface(tf);
            txtLoanRemainingAmountText.setTypeface(tf);

            // Names longer than 28 characters are cut to their first 28 plus "...", so a
            // 35-character name is shown as 31 characters.
            String _tmpLoanName = loanGrantorValues.get(position).getName();
            if (_tmpLoanName.length() > 28)
                _tmpLoanName = _tmpLoanName.substring(0, 28) + "...";

            txtLoanName.setText(_tmpLoanName);
            // The creation date is a string of milliseconds since the epoch, parsed to a long,
            // wrapped in a Date and formatted as a Solar Hijri date-time. A non-numeric value
            // throws, and the catch below then skips the amounts and listeners for that row.
            txtLoanCreationDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.valueOf(loanGrantorValues.get(position).getCreationDate()))));
            // Both amounts are divided by 10 before formatting, e.g. 1500000 is formatted from
            // 150000, and then the currency word is appended.
            txtLoanAmount.setText(AppUtils.formatAmount(loanGrantorValues.get(position).getAmount() / 10) + " تومان");
            txtLoanRemainingAmount.setText(AppUtils.formatAmount(loanGrantorValues.get(position).getRemainingAmount() / 10) + " تومان");

            btnLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the id on the adapter lets the task read it after it starts. The
                    // host's originActivity chooses between loading plans asynchronously and
                    // filtering the preloaded ones.
                    contractId = loanGrantorValues.get(position).getContractId();
                    if (((LoanGrantorActivity)context).originActivity.equals("RightMenuFragment")) {
                        new loanPlanListCustomTask().execute();
                    } else {
                        getIds(position, contractId);
                    }
                }
            });

            // The whole row repeats the button's handler, so tapping either has the same effect.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contractId = loanGrantorValues.get(position).getContractId();
                    if (((LoanGrantorActivity)context).originActivity.equals("RightMenuFragment")) {
                        new loanPlanListCustomTask().execute();
                    } else {
                        getIds(position, contractId);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }

    /**
     * Callback for the asynchronous plan load: execute starts ContractLoadTask, and the helper
     * passes its result list to onTaskComplete.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass= new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass= new CreditViewUpdater(context);

        /**
         * Shadows the adapter's loanPlanValues, so plans built here stay separate from the list
         * getIds filters.
         */
        public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
        public ArrayList<String> data = new ArrayList<>();
        /**
         * Gathers values until four are collected to form one plan.
         */
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {}

        /**
         * Shows a progress dialog only if none is open, then starts ContractLoadTask with the
         * adapter's current contractId and this task as the callback.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            asyncClass.new ContractLoadTask(context, this).execute(new String[]{contractId});
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // A non-empty result dismisses the dialog and clears the shared field, so the next tap
            // can show a new one.
            if (result.size() > 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                loanPlanValues.clear();
                // A result of exactly three entries yields no plan screen, only a message.
                if (result.size() == 3) {
                    AppUtils.showMessage(context, "قادر به استفاده از این اعتبار دیجیتال نیستید.");
                } else {
                    data = updateViewUIClass.process(result);
                    // every four consecutive values make up one plan
                    for (int k = 0; k < data.size(); k++) {
                        // With 9 values, indexes 0 to 3 and 4 to 7 form two plans, and the ninth
                        // stays in tmpData without forming a plan.
                        if (tmpData.size() < 4) {
                            tmpData.add(data.get(k));
                            if (tmpData.size() == 4) {
                                LoanPlanDataItem item = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1), tmpData.get(2), tmpData.get(3));
                                loanPlanValues.add(item);
                                tmpData.clear();
                            }
                        }
                    }

                    ((LoanGrantorActivity)context).transparentLayout.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(context, LoanPlanActivity.class);

                    Bundle args = new Bundle();
                    args.putString("originActivity", "RightMenuFragment");
                    // The contract id is the one of the tapped row that this task loaded plans for.
                    args.putString("contractId", contractId);
                    args.putSerializable("loanPlan", (Serializable) loanPlanValues);

                    intent.putExtra("BUNDLE", args);

                    // Uses the same request code, 666, that getIds uses for the plan screen.
                    activity.startActivityForResult(intent, 666);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // An empty result still dismisses the dialog and is handed to process, but no plan
                // screen opens.
                data = updateViewUIClass.process(result);
            }
        }
    }
}
