/*
 * Shows one card per fire-insurance inquiry and starts either a cash purchase or an installment
 * lookup for the tapped card. getView joins each inquiry to its company by company id to draw the
 * logo, a star rating from financial strength, the branch count and the formatted amount. It shows
 * the installment button only when the inquiry has installments. A release on either button stores
 * the inquiry's unique id in the shared uniqueId field and runs createCustomTask or
 * installmentCustomTask, whose background step reads that field. Both tasks share one progress
 * dialog and, once the reply arrives, open the next screen or an error. The code casts context to
 * FireInsuranceActivity and reads that activity's overlay, ownership types and construction dates.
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

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceFireInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsurerDetailsActivity;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuranceFireInfoAdapter extends BaseAdapter {

    /**
     * Searched by id for each row; only the first company whose id equals the inquiry's company id
     * is used.
     */
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues;
    /**
     * One row per inquiry; getCount, getView and both button listeners index into it by position.
     */
    public List<InsuranceFireInquiriesDataItem> inquiriesValues;
    /**
     * Source of both remote calls made by the tasks.
     */
    public SessionStore insuranceService = SessionStore.DEFAULT;
    /**
     * Shared by both tasks: it is created and shown only when null, and set back to null after
     * dismissal so that a later task can show a new one.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Hold the last matched company's values; each bind overwrites them and only getView reads
     * them.
     */
    public int financialStrength, compensationBranchCount;
    /**
     * Written on a button release just before a task starts, then read by that task's
     * doInBackground; a later release overwrites it.
     */
    public String uniqueId;
    /**
     * Passed on unchanged to both follow-up screens.
     */
    public String productId;

    public InsuranceFireInfoAdapter(Activity activity,
                                        Context context,
                                        List<InsuranceFireInquiriesDataItem> inquiriesValues
        ,List<InsuranceThirdPartyCompaniesDataItem> companiesValues
            ,String productId) {
        this.activity = activity;
        this.context = context;
        this.inquiriesValues = inquiriesValues;
        this.companiesValues = companiesValues;
        this.productId = productId;

    }


    public class ViewHolder {
        public ImageView imgInsuranceIcon;
        public ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
        public TextView txtFinancialStrengthText, txtCompensationBranchCount, txtFinalAmount;
        public Button btnCashPurchase, btnInstallmentPurchase;

        private ViewHolder() {}
    }

    @Override
    public int getCount() {
        return inquiriesValues.size();
    }

    /**
     * Returns the position itself as an Integer, not the inquiry, so callers must index
     * inquiriesValues themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Any exception while binding is printed and swallowed, and convertView is returned as it
        // stands; it stays null if inflation itself threw.
        try {
            final ViewHolder holder;

            // Views, typefaces and star drawables are set up only when a row is first inflated;
            // reused rows take their holder from the tag.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_insurance_fire, parent, false);
                holder = new ViewHolder();

                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);
                holder.txtFinancialStrengthText = convertView.findViewById(R.id.txtFinancialStrengthText);
                holder.txtCompensationBranchCount = convertView.findViewById(R.id.txtCompensationBranchCount);
                holder.txtFinalAmount = convertView.findViewById(R.id.txtFinalAmount);


                holder.txtFinancialStrengthText.setTypeface(tf);
                holder.txtCompensationBranchCount.setTypeface(tf);
                holder.txtFinalAmount.setTypeface(tf_bold);


                holder.imgInsuranceIcon = convertView.findViewById(R.id.imgInsuranceIcon);

                holder.imgStar1 = convertView.findViewById(R.id.imgStart1);
                holder.imgStar2 = convertView.findViewById(R.id.imgStart2);
                holder.imgStar3 = convertView.findViewById(R.id.imgStart3);
                holder.imgStar4 = convertView.findViewById(R.id.imgStart4);
                holder.imgStar5 = convertView.findViewById(R.id.imgStart5);

                // Every star gets the same icon once here; later binds only toggle visibility.
                holder.imgStar1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));

                holder.btnCashPurchase = convertView.findViewById(R.id.btnCashPurchase);
                holder.btnInstallmentPurchase = convertView.findViewById(R.id.btnInstallmentPurchase);

                holder.btnCashPurchase.setTypeface(tf_bold);
                holder.btnInstallmentPurchase.setTypeface(tf_bold);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The company list is scanned for every row. If no company matches, the logo, stars
            // and branch text keep whatever a reused row showed before.
            int companyId = inquiriesValues.get(position).getCompanyId();
            for (int i = 0; i < companiesValues.size(); i++) {
                if ( companyId == companiesValues.get(i).getId() ) {
                    Glide.with(context)
                            .load(companiesValues.get(i).getLogoURL())
                            .into(holder.imgInsuranceIcon);

                    financialStrength = companiesValues.get(i).getFinancialStrength();
                    compensationBranchCount = companiesValues.get(i).getCompensationBranchCount();

                    // All stars are hidden first, then made visible up to the strength. Values
                    // outside 1 to 5 show none.
                    holder.imgStar1.setVisibility(View.GONE);
                    holder.imgStar2.setVisibility(View.GONE);
                    holder.imgStar3.setVisibility(View.GONE);
                    holder.imgStar4.setVisibility(View.GONE);
                    holder.imgStar5.setVisibility(View.GONE);
                    // For example, a strength of 3 leaves stars 1 to 3 visible and stars 4 and 5
                    // gone.
                    if(financialStrength == 1){
                        holder.imgStar1.setVisibility(View.VISIBLE);
                    }else if (financialStrength == 2){
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                    }else if (financialStrength == 3){
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                    }else if (financialStrength == 4){
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                        holder.imgStar4.setVisibility(View.VISIBLE);
                    }else if (financialStrength == 5){
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                        holder.imgStar4.setVisibility(View.VISIBLE);
                        holder.imgStar5.setVisibility(View.VISIBLE);
                    }


                    // The branch count is followed by a fixed label in the same text view.
                    holder.txtCompensationBranchCount.setText(companiesValues.get(i).getCompensationBranchCount() + " شعبه پرداخت خسارت" );
                    break;
                }
            }

            // Set outside the company loop, so the amount is refreshed on every bind even when no
            // company matches.
            holder.txtFinalAmount.setText(
                    AppUtils.formatAmount(inquiriesValues.get(position).getFinalAmount())
                            + " " + context.getString(R.string.rial));


            // The flag is also written back onto the inquiry, so the item records whether its
            // installment button was shown.
            if (inquiriesValues.get(position).isHasInstallments()) {

                holder.btnInstallmentPurchase.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setBtnInstallmentVisibility(true);


            } else {
                holder.btnInstallmentPurchase.setVisibility(View.GONE);
                inquiriesValues.get(position).setBtnInstallmentVisibility(false);

            }


            final int btnCashPurchaseX = (int) holder.btnCashPurchase.getX();
            final int btnCashPurchaseY = (int) holder.btnCashPurchase.getY();
            // Returning false from onTouch leaves the button's normal touch handling in place
            // after the background swap.
            holder.btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    int downX = (int) event.getX();
                    int downY = (int) event.getY();
                    int eventAction = event.getAction();

                    // pressed look on down, purchase on release
                    switch (eventAction) {
                        case MotionEvent.ACTION_DOWN:
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            break;

                        // The inquiry is looked up at release time from the position captured when
                        // this listener was attached. Its unique id must be stored before execute,
                        // because the task reads the field and takes no argument.
                        case MotionEvent.ACTION_UP:
                            uniqueId = inquiriesValues.get(position).getUniqueId();
                            new createCustomTask().execute();
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;

                        // These actions restore the normal background without starting a purchase.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
                    }

                    return false;
                }
            });
            final int btnInstallmentPurchaseX = (int) holder.btnInstallmentPurchase.getX();
            final int btnInstallmentPurchaseY = (int) holder.btnInstallmentPurchase.getY();
            // Uses the same press feedback as the cash button, but a release starts the
            // installment lookup.
            holder.btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    int downX = (int) event.getX();
                    int downY = (int) event.getY();
                    int eventAction = event.getAction();

                    switch (eventAction) {
                        case MotionEvent.ACTION_DOWN:
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            break;

                        case MotionEvent.ACTION_UP:
                            uniqueId = inquiriesValues.get(position).getUniqueId();
                            new installmentCustomTask().execute();
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
                    }

                    return false;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;

    }

    /**
     * Creates a fire-insurance order for uniqueId off the UI thread. The reply either opens the
     * insurer details screen or shows the server's error. result starts empty, is replaced by the
     * API reply, and only onPostExecute reads it.
     */
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result;

        private createCustomTask() {
            result = new ArrayList<String>();
        }

        @Override
        public void onPreExecute() {

            try {
                // The null check stops a second tap from opening another dialog while either task
                // already shows one.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {

            // execute is called without arguments, and uniqueId is read from the adapter only at
            // this point, so a release on another row before this runs changes which inquiry is
            // sent.
            result = insuranceService.api.fireCreate(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {

                // A null result shows the network error once and stops here.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // With fewer than two entries the reply goes to the network error below. With two
                // or more, the shared dialog is closed and cleared first.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((FireInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // The activity's overlay is made visible for every reply of two or more
                    // entries before this branch. Index 1 is parsed with Boolean.parseBoolean, so
                    // anything other than "true" in any letter case takes the success branch.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // For example, a reply with "false" at index 1 and "57" at index 3 opens
                        // FireInsurerDetailsActivity with requestId 57. A shorter or non-numeric
                        // index 3 makes get or parseInt throw, which lands in the catch and shows
                        // the network error.
                        Intent intent = new Intent(context, FireInsurerDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The ownership types and construction dates come from the activity and
                        // travel in a nested bundle under "BUNDLE"; the cast needs the activity's
                        // lists to be Serializable.
                        bundle.putSerializable("ownershipTypesValues", (Serializable) ((FireInsuranceActivity) context).ownershipTypesValues);
                        bundle.putSerializable("constructingDatesValues", (Serializable) ((FireInsuranceActivity) context).constructingDatesValues);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtra("uniqueId", uniqueId);
                        intent.putExtra("requestId", Integer.parseInt(result.get(3)));
                        intent.putExtra("productId", productId);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // ShowErrorMessage receives the whole reply first. The generic
                        // unsuccessful screen appears only when it returns false, and uses index 2
                        // as its text.
                        if (!ShowErrorMessage.ShowErrorMessage(((Activity) context), context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                // Any exception in this handling, such as a failed index, parse or cast, ends in
                // the same network error path as a short reply.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Asks for the installments of uniqueId off the UI thread. On success it passes the whole
     * reply to InsuranceInstallmentActivity; otherwise it reports errors the same way as
     * createCustomTask.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result;

        private installmentCustomTask() {
            result = new ArrayList<String>();
        }

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {
            // Calls getInstallments on the store directly, whereas createCustomTask goes through
            // its api field.
            result = insuranceService.getInstallments(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {

                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((FireInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The installment screen opens only with more than four entries. A success
                        // reply of two to four entries hides the overlay again and shows a message
                        // instead.
                        if (result.size() > 4) {
                            Intent intent = new Intent(context, InsuranceInstallmentActivity.class);
                            final Bundle bundle = new Bundle();

                            bundle.putString("originActivity", "FireActivity");
                            // The cast needs the reply to be an ArrayList; any other List type
                            // throws here and falls to the network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            bundle.putSerializable("ownershipTypesValues", (Serializable) ((FireInsuranceActivity) context).ownershipTypesValues);
                            bundle.putSerializable("constructingDatesValues", (Serializable) ((FireInsuranceActivity) context).constructingDatesValues);

                            intent.putExtra("BUNDLE", bundle);
                            // The same bundle is stored under "BUNDLE" and also merged into the
                            // intent's extras, so the receiver can read "result", "originActivity"
                            // and the lists either way.
                            intent.putExtras(bundle);
                            intent.putExtra("productId", productId);
                            // Request code 102 tags the result this screen sends back to the
                            // activity.
                            activity.startActivityForResult(intent, 102);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            ((FireInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, "اقساط موجود نمی\u200cباشد.");
                        }
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(((Activity) context), context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else
                    showNetworkErrorMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Failure path shared by both tasks. It hides the activity's overlay, closes and clears the
     * shared dialog if it is showing, then shows the network-failed string. Like the tasks, it
     * casts context and so needs a FireInsuranceActivity.
     */
    public void showNetworkErrorMessage() {
        ((FireInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }


}
