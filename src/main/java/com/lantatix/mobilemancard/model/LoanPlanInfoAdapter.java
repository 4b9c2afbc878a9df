/*
 * Lists loan plans and, when one is tapped, either returns its id to the calling screen or fetches
 * and opens the loans under it. The hosting LoanPlanActivity's originActivity decides which. For
 * "RightMenuFragment", getLoanListCustomTask asks the API for the plan's loans, parses the flat
 * string response into loan and installment items and starts LoanListActivity with both lists.
 * Otherwise getIds hands back contractId and planId as the activity result. The progress dialog,
 * planId and both result lists live on the adapter and are shared by every task it starts.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanListDataItem;
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.loan.LoanListActivity;
import com.lantatix.mobilemancard.ui.loan.LoanPlanActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoanPlanInfoAdapter extends BaseAdapter {
    public Context context;
    public List<LoanPlanDataItem> loanPlanValues;
    public Activity activity;

    public Button btnLoan;
    public TextView txtLoanPlanName, txtLoanPlanNameText;
    public Typeface tf;

    public String planId;
    public CustomProgressDialog progressDialog;
    public List<LoanListDataItem> loanListValues = new ArrayList<>();
    public List<LoanListInstallmentDataItem> loanListInstallmentValues = new ArrayList<>();
    public SessionStore service = SessionStore.INSTANCE;

    public LoanPlanInfoAdapter(Activity activity, Context context, List<LoanPlanDataItem> loanPlanValues){
        this.activity = activity;
        this.context =context;
        this.loanPlanValues = loanPlanValues;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated anew on every call and convertView is ignored.
        View rowView = inflater.inflate(R.layout.layout_loan_plan, parent, false);

        try{
            tf = AppUtils.getTypeface(0, context);

            btnLoan = (Button) rowView.findViewById(R.id.btnLoan);
            btnLoan.setBackground(ContextCompat.getDrawable(context, R.drawable.dehaze_left));
            txtLoanPlanName = (TextView) rowView.findViewById(R.id.txtLoanPlanName);
            txtLoanPlanNameText = (TextView) rowView.findViewById(R.id.txtLoanPlanNameText);

            txtLoanPlanName.setTypeface(tf, Typeface.BOLD);
            txtLoanPlanNameText.setTypeface(tf);

            txtLoanPlanName.setText(loanPlanValues.get(position).getName());

            // The button and the whole row run the same handler. The context must be a
            // LoanPlanActivity, and that cast happens at click time, outside this try block.
            btnLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // planId is written before the task starts because doInBackground reads this
                    // field instead of taking a parameter.
                    planId = loanPlanValues.get(position).getId();
                    if (((LoanPlanActivity) context).originActivity.equals("RightMenuFragment")) {
                        new getLoanListCustomTask().execute();
                    }else {
                        getIds(position);
                    }
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    planId = loanPlanValues.get(position).getId();
                    if (((LoanPlanActivity) context).originActivity.equals("RightMenuFragment")) {
                        new getLoanListCustomTask().execute();
                    }else {
                        getIds(position);
                    }
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Returns the chosen plan as the activity result: LoanPlanActivity's contractId plus the
     * clicked plan's id under RESULT_OK. It then leaves the screen through onBackPressed so the
     * caller receives them.
     */
    public void getIds(int position) {
        Intent i = new Intent();
        i.putExtra("contractId", ((LoanPlanActivity) context).contractId);
        i.putExtra("planId", loanPlanValues.get(position).getId());
        activity.setResult(Activity.RESULT_OK, i);
        activity.onBackPressed();
    }

    @Override
    public int getCount() {
        return loanPlanValues.size();
    }

    @Override
    public Object getItem(int position) {
        return loanPlanValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new instance is created on each click, because an AsyncTask can be executed only once.
     */
    public class getLoanListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>(); // serverResponse
        /**
         * tmpResult collects the nine fields of the current loan and tmpResult1 the four fields of
         * the current installment. Both start empty with each new task instance.
         */
        public List<String> tmpResult = new ArrayList<>();
        public List<String> tmpResult1 = new ArrayList<>();

        private getLoanListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog opens only when none is held, so a second click while one is showing
                // reuses it.
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String destCellNumber = service.getValue("cellphoneNumber");
            // The API's list replaces the empty default. A response with fewer than two entries is
            // treated as a network failure in onPostExecute.
            result = service.api.getLoanList(destCellNumber, 0, 1000, planId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // Entry 1 is a flag where false means success, entry 2 holds the error text, and
                // entries from index 3 onward hold the loan records.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))){
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        loanListValues.clear();
                        loanListInstallmentValues.clear();
                        // Exactly three entries means only the header and no loans. A fixed
                        // message is shown and no screen opens.
                        if (result.size() == 3){
                            AppUtils.showMessage(context, "تسهیلاتی موجود نمی‌باشد.");
                            return;
                        }
                        // Each loan takes nine entries, the ninth being its installment count n,
                        // followed by 4*n installment entries. Take a first loan at indices 3..11
                        // with n=2: its item is built when j is 11, j moves to 12, installments
                        // are read from 12..15 and 16..19, and k ends at 20. j is then set to 19,
                        // so the loop's increment lands on 20, the next loan's first field. With
                        // n=0, j is set back to 11 and the increment lands on 12.
                        for (int j = 3; j < result.size(); j++){
                            if (tmpResult.size() < 9){
                                tmpResult.add(result.get(j));
                                if (tmpResult.size() == 9){
                                    // Fields 2, 3 and 7 are parsed as integers. Field 8 is not
                                    // stored in the item; it only sets the installment count.
                                    LoanListDataItem loanListDataItem = new LoanListDataItem(tmpResult.get(0), tmpResult.get(1), Integer.parseInt(tmpResult.get(2)), Integer.parseInt(tmpResult.get(3)), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6), Integer.parseInt(tmpResult.get(7)));
                                    loanListValues.add(loanListDataItem);
                                    j++;
                                    int installmentSize = Integer.parseInt(tmpResult.get(8));
                                    int k;
                                    // If fewer than 4*n entries follow a loan, result.get(k)
                                    // throws and the outer catch shows the network error message.
                                    for (k = j; k < j + installmentSize*4; k++){
                                        if (tmpResult1.size() < 4){
                                            tmpResult1.add(result.get(k));
                                            if (tmpResult1.size() == 4){
                                                // Each installment carries its parent loan's first
                                                // field, which links it to that loan. Its second and
                                                // third fields are parsed as integers.
                                                LoanListInstallmentDataItem loanListInstallmentDataItem = new LoanListInstallmentDataItem(tmpResult.get(0), tmpResult1.get(0), Integer.parseInt(tmpResult1.get(1)), Integer.parseInt(tmpResult1.get(2)), tmpResult1.get(3));
                                                loanListInstallmentValues.add(loanListInstallmentDataItem);
                                                tmpResult1.clear();
                                            }
                                        }
                                    }
                                    j = k - 1;
                                    tmpResult.clear();
                                }
                            }
                        }

                        ((LoanPlanActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, LoanListActivity.class);
                        Bundle bundle = new Bundle();
                        // Both lists are ArrayList fields, so the cast to Serializable holds. They
                        // travel under the keys loanList and loanListInstallment inside a bundle
                        // stored as BUNDLE.
                        bundle.putSerializable("loanList", (Serializable) loanListValues);
                        bundle.putSerializable("loanListInstallment", (Serializable) loanListInstallmentValues);
                        intent.putExtra("BUNDLE", bundle);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // ShowErrorMessage gets the first chance to handle the response. Only when
                        // it returns false is the generic unsuccessful screen shown, with the
                        // server text from entry 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for short responses and for any exception while parsing. It hides the
     * host's transparent layout, dismisses the dialog if it is showing and shows the network
     * failure string.
     */
    public void showNetworkErrorMessage() {
        ((LoanPlanActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

}
