/*
 * Shows one row per medical-liability inquiry with the matching company's logo, financial-strength
 * stars, branch count and final price, plus two buttons that start a cash or an installment
 * purchase. Each row finds its company in companiesValues by the inquiry's company id. Releasing a
 * button stores the inquiry's unique id in the adapter and then starts a background task. The task
 * copies that id, calls the service, and on the UI thread opens the next screen or shows an error.
 * Both tasks share one progress dialog and the hosting activity's transparent overlay, and expect
 * context to be a MedicalLiabilityInsuranceActivity.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalLiabilityInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityInsurerDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class InsuranceMedicalLiabilityInfoAdapter extends BaseAdapter {
    /**
     * One entry per row. getCount returns its size, and getView reads the entry at the row's
     * position.
     */
    public List<InsuranceMedicalLiabilityInquiriesDataItem> inquiriesValues;
    /**
     * Searched from the start for each row to find the company whose id equals the inquiry's
     * company id.
     */
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues;
    /**
     * Not shown in rows. It is passed to the next screen as a serializable bundle entry, so the
     * cast to Serializable in the tasks succeeds only if the list's class implements it.
     */
    public List<InsuranceMedicalExpertisesDataItem> gradesValues;
    /**
     * Shared by both tasks. It is created only when null and set back to null when dismissed, so a
     * task started while another runs reuses the dialog already open.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;
    /**
     * Session object through which the background tasks make their service calls.
     */
    public SessionStore service = SessionStore.instance;
    /**
     * Forwarded unchanged to the next screen in both purchase paths.
     */
    public String productId;

    public InsuranceMedicalLiabilityInfoAdapter(Activity activity,  Context context, List<InsuranceMedicalLiabilityInquiriesDataItem> listAutoInsurance, List<InsuranceThirdPartyCompaniesDataItem> listCompanies, String _productId, List<InsuranceMedicalExpertisesDataItem> listGrades) {

        this.inquiriesValues = listAutoInsurance;
        this.companiesValues = listCompanies;
        this.activity = activity;
        this.context = context;
        this.productId = _productId;
        this.gradesValues = listGrades;
    }

    @Override
    public int getCount() {
        return inquiriesValues.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the unique id of the inquiry whose button was last released; each background task
     * copies it when created, so a later tap does not change which inquiry it sends.
     */
    public String uniqueId = "";

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView txtFinancialStrengthText;
        public TextView txtCompensationBranchCount;
        public TextView txtFinalAmount;
        public ImageView imgInsuranceIcon;
        public ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
        public Button btnCashPurchase, btnInstallmentPurchase;

        private ViewHolder() {}
    }

    /**
     * Reassigned each time a new row is inflated, and applied to that row's text views and
     * buttons.
     */
    public Typeface tf, tf_bold;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        try {

            // No recycled row: inflate, look up each child once, apply fonts and the star
            // drawable, and store the holder as the row's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_insurance_medical_liability, parent, false);
                holder = new ViewHolder();

                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);

                holder.txtFinancialStrengthText = (TextView) convertView.findViewById(R.id.txtFinancialStrengthText);
                holder.txtCompensationBranchCount = (TextView) convertView.findViewById(R.id.txtCompensationBranchCount);
                holder.txtFinalAmount = (TextView) convertView.findViewById(R.id.txtFinalAmount);
                holder.txtFinancialStrengthText.setTypeface(tf);
                holder.txtCompensationBranchCount.setTypeface(tf);
                holder.txtFinalAmount.setTypeface(tf_bold);
                holder.imgInsuranceIcon = (ImageView) convertView.findViewById(R.id.imgInsuranceIcon);

                holder.imgStar1 = (ImageView) convertView.findViewById(R.id.imgStart1);
                holder.imgStar2 = (ImageView) convertView.findViewById(R.id.imgStart2);
                holder.imgStar3 = (ImageView) convertView.findViewById(R.id.imgStart3);
                holder.imgStar4 = (ImageView) convertView.findViewById(R.id.imgStart4);
                holder.imgStar5 = (ImageView) convertView.findViewById(R.id.imgStart5);

                holder.imgStar1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));

                holder.btnCashPurchase = (Button) convertView.findViewById(R.id.btnCashPurchase);
                holder.btnInstallmentPurchase = (Button) convertView.findViewById(R.id.btnInstallmentPurchase);

                holder.btnCashPurchase.setTypeface(tf_bold);
                holder.btnInstallmentPurchase.setTypeface(tf_bold);

                convertView.setTag(holder);

            } else {
                // Recycled row: its views already carry fonts and star drawables, so only the data
                // below is bound again.
                holder = (InsuranceMedicalLiabilityInfoAdapter.ViewHolder) convertView.getTag();
            }

           // This company id links the inquiry to its entry in companiesValues.
           final int insuranceId = inquiriesValues.get(position).getCompanyId();

            for (int i = 0 ; i < companiesValues.size() ; i++) {

                if (insuranceId == companiesValues.get(i).getId()) {
                    // Glide loads the company's logo URL into this row's icon without blocking the
                    // call.
                    com.bumptech.glide.Glide.with(context).load(companiesValues.get(i).getLogoURL()).into(holder.imgInsuranceIcon);

                    // One star per level of the company's financial strength
                    holder.imgStar1.setVisibility(View.GONE);
                    holder.imgStar2.setVisibility(View.GONE);
                    holder.imgStar3.setVisibility(View.GONE);
                    holder.imgStar4.setVisibility(View.GONE);
                    holder.imgStar5.setVisibility(View.GONE);
                    // All five stars are hidden first because rows are recycled. A strength of 3
                    // shows stars one to three, and a value outside 1 to 5 leaves all five hidden.
                    if (companiesValues.get(i).getFinancialStrength() == 1) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                    }
                    else if (companiesValues.get(i).getFinancialStrength() == 2) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                    }
                    else if (companiesValues.get(i).getFinancialStrength() == 3) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                    }
                    else if (companiesValues.get(i).getFinancialStrength() == 4) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                        holder.imgStar4.setVisibility(View.VISIBLE);
                    }
                    else if (companiesValues.get(i).getFinancialStrength() == 5) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                        holder.imgStar4.setVisibility(View.VISIBLE);
                        holder.imgStar5.setVisibility(View.VISIBLE);
                    }
                    // The branch count followed by a fixed label.
                    holder.txtCompensationBranchCount.setText(companiesValues.get(i).getCompensationBranchCount() + " شعبه پرداخت خسارت");
                    // Stops at the first company whose id matches.
                    break;
                 }
             }

            // The amount is formatted by AppUtils.formatAmount and followed by a space and the
            // rial string resource.
            holder.txtFinalAmount.setText(AppUtils.formatAmount(inquiriesValues.get(position).getFinalAmount()) + " " + context.getString(R.string.rial));

                holder.btnCashPurchase.getX();
                holder.btnCashPurchase.getY();

                // A new listener replaces the old one on every bind, so a recycled row acts on its
                // current position.
                holder.btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        float x = event.getX();
                        float y = event.getY();

                        switch (event.getAction()) {
                            // Pressing only shows the pressed background; the request waits for
                            // the release.
                            case MotionEvent.ACTION_DOWN: {
                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            }
                            break;

                            case MotionEvent.ACTION_UP: {
                                // Only a release within the button's own bounds counts as a tap.
                                // On a 200-pixel-wide button, x = 210 starts nothing but still
                                // resets the background. The adapter's id is set before the task
                                // is created because the task copies it when constructed.
                                if (x >= 0 && x < v.getWidth() && y >= 0 && y < v.getHeight()) {
                                    uniqueId = inquiriesValues.get(position).getUniqueId();

                                    createCustomTask getRequest = new createCustomTask();
                                    getRequest.execute();
                                }

                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            }
                            break;

                            // Hover, scroll, cancel, outside and button-release events only
                            // restore the normal background, so the button does not stay drawn as
                            // pressed.
                            case MotionEvent.ACTION_HOVER_MOVE: {
                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            }
                            break;

                            case MotionEvent.ACTION_SCROLL: {
                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            }
                            break;

                            case MotionEvent.ACTION_CANCEL: {
                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            }
                            break;

                            case MotionEvent.ACTION_OUTSIDE: {
                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            }
                            break;

                            case MotionEvent.ACTION_BUTTON_RELEASE: {
                                holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            }
                            break;

                        }  //end switch

                        // Returning false lets the button's own handling receive the event as
                        // well.
                        return false;
                    }
                });


            holder.btnInstallmentPurchase.getX();
            holder.btnInstallmentPurchase.getY();

            // Same press and release handling as the cash button, but a release starts the
            // installment lookup.
            holder.btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            // A release inside the bounds records this row's id, then starts the
                            // task that copies it.
                            if (x >= 0 && x < v.getWidth() && y >= 0 && y < v.getHeight()) {
                                uniqueId = inquiriesValues.get(position).getUniqueId();

                                installmentCustomTask getRequest = new installmentCustomTask();
                                getRequest.execute();
                            }

                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        }
                        break;

                        case MotionEvent.ACTION_HOVER_MOVE: {
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        }
                        break;

                        case MotionEvent.ACTION_SCROLL: {
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        }
                        break;

                        case MotionEvent.ACTION_CANCEL: {
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        }
                        break;

                        case MotionEvent.ACTION_OUTSIDE: {
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        }
                        break;

                        case MotionEvent.ACTION_BUTTON_RELEASE: {
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        }
                        break;

                    }  //end switch

                    return false;
                }
            });

        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned as far as it was set
            // up.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Sends a create request for the copied id and, on success, opens the insurer details screen.
     */
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        /**
         * This field initializer runs inside the constructor, which the touch handler calls only
         * after setting the adapter's id.
         */
        private final String uniqueId = InsuranceMedicalLiabilityInfoAdapter.this.uniqueId;

        private createCustomTask() {
        }

        /**
         * Runs on the UI thread before the background call, and opens a dialog only if no other
         * task has one open.
         */
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... params) {
            // A blocking service call on a background thread. onPostExecute reads the list it
            // returns, and treats null as a failed call.
            result = service.api.medicalLiabilityCreate(uniqueId);
            return null;
        }

        public void onPostExecute(Void v) {
            try {

                // A null result closes the dialog and hides the overlay through
                // showNetworkErrorMessage.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A list with zero or one entry counts as a network failure; otherwise index 1
                // holds a flag.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((MedicalLiabilityInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // parseBoolean is true only for the text "true" in any letter case. So
                    // "false", or any other text at index 1, leads to the details screen, and
                    // "true" leads to the error path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent nextActivityIntent = new Intent(context, MedicalLiabilityInsurerDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("gradesValues", (Serializable) gradesValues);
                        nextActivityIntent.putExtra("BUNDLE", bundle);
                        nextActivityIntent.putExtra("uniqueId", uniqueId);
                        // Index 3 is parsed as the request id. A shorter list or non-numeric text
                        // throws here, and the catch below reports a network error.
                        nextActivityIntent.putExtra("requestId", Integer.parseInt(result.get(3)));
                        nextActivityIntent.putExtra("productId", productId);
                        activity.startActivity(nextActivityIntent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // ShowErrorMessage gets the whole result first. Only when it returns false
                        // is the generic error screen shown, using index 2 as its text.
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) context, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                // Any exception while handling the result ends in the network-error message.
                ex.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches installment options for the copied id and, when enough entries come back, opens the
     * installment screen for a result.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private final String uniqueId = InsuranceMedicalLiabilityInfoAdapter.this.uniqueId;

        private installmentCustomTask() {
        }

        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Void doInBackground(Intent... params) {
            // Goes through the session store itself rather than its api field; a null result again
            // signals failure.
            result = service.getInstallments(uniqueId);
            return null;
        }

        public void onPostExecute(Void v) {
            try {

                // Same result checks as the cash task, with an extra size check before the
                // installment screen.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((MedicalLiabilityInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // More than four entries are needed to show installments. Otherwise the
                        // overlay is hidden again and a fixed notice is shown instead.
                        if (result.size() > 4) {
                            Intent nextActivityIntent = new Intent(context, InsuranceInstallmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("gradesValues", (Serializable) gradesValues);
                            nextActivityIntent.putExtra("BUNDLE", bundle);
                            // originActivity and the full result list go into the bundle, and
                            // putExtras below adds all the bundle's entries as top-level extras of
                            // the intent.
                            bundle.putString("originActivity", "MedicalLiabilityActivity");
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            nextActivityIntent.putExtras(bundle);
                            nextActivityIntent.putExtra("productId", productId);
                            // Started for a result with request code 102, so its outcome comes
                            // back to this activity's onActivityResult.
                            activity.startActivityForResult(nextActivityIntent, 102);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                        else {
                            ((MedicalLiabilityInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, "اقساط موجود نمی\u200cباشد.");
                        }
                    } else{
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) context, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for both tasks. It hides the overlay, closes the shared dialog and
     * clears it so the next task creates a new one, then shows the network-failed string.
     */
    public void showNetworkErrorMessage() {
        ((MedicalLiabilityInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }


}
