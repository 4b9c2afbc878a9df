/*
 * Shows one row per insurance inquiry and matches each row to its company by companyId to fill in
 * the logo, star rating and branch count. Releasing either purchase button stores that row's
 * uniqueId in a field shared by the whole adapter and starts an AsyncTask. The cash task calls
 * carBodyCreate and opens the insurer details screen. The installment task calls getInstallments
 * and opens the installment screen for result code 102. Both tasks share one progressDialog field
 * and report failures through showNetworkErrorMessage. The context must be a
 * CarBodyInsuranceActivity, because the overlay code casts it to that type.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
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
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyInquiriesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsurerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCarBodyInfoAdapter extends BaseAdapter {
    public Context context;
    /**
     * Shared by both task types and by showNetworkErrorMessage; setting it to null after dismissal
     * lets the next onPreExecute create a new dialog.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public List<InsuranceCarBodyInquiriesDataItem> inquiriesValues;
    public List<InsuranceCarBodyCompaniesDataItem> companiesValues;
    /**
     * Every network call goes through this client, which the constructor sets to
     * SessionStore.DEFAULT.
     */
    public SessionStore apiClient;
    /**
     * These view fields are reassigned on every getView call, so they hold the views of the row
     * bound most recently.
     */
    public ImageView imgInsuranceIcon;
    public ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
    public Button btnCashPurchase;
    public Button btnInstallmentPurchase;
    public TextView txtFinancialStrengthText;
    public TextView txtCompensationBranchCount;
    public TextView txtFinalAmount;
    public String productId;
    /**
     * Each button release overwrites this value, and the task reads it later in doInBackground, so
     * the uniqueId stored most recently is the one sent.
     */
    public String uniqueId = "";

    public InsuranceCarBodyInfoAdapter(Activity activity, Context context, List<InsuranceCarBodyInquiriesDataItem> inquiriesItem,
                                      List<InsuranceCarBodyCompaniesDataItem> companiesItem, String productId) {

        super();
        this.apiClient = SessionStore.DEFAULT;
        this.inquiriesValues = inquiriesItem;
        this.companiesValues = companiesItem;
        this.activity = activity;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        // Rows come only from the inquiries list; companiesValues is used only as a lookup table.
        return inquiriesValues.size();
    }


    @Override
    public Object getItem(int position) {
        return inquiriesValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; the recycled view argument is ignored.
        View rowView = inflater.inflate(R.layout.layout_insurance_car_body, parent, false);

        Typeface regularFont = AppUtils.getTypeface(Typeface.NORMAL, context);
        Typeface boldFont = AppUtils.getTypeface(Typeface.BOLD, context);


        txtFinancialStrengthText = (TextView) rowView.findViewById(R.id.txtFinancialStrengthText);
        txtCompensationBranchCount = (TextView) rowView.findViewById(R.id.txtCompensationBranchCount);
        txtFinalAmount = (TextView) rowView.findViewById(R.id.txtFinalAmount);
        txtFinancialStrengthText.setTypeface(regularFont);
        txtCompensationBranchCount.setTypeface(regularFont);
        txtFinalAmount.setTypeface(boldFont);


        imgInsuranceIcon = (ImageView) rowView.findViewById(R.id.imgInsuranceIcon);
        imgStar1 = (ImageView) rowView.findViewById(R.id.imgStart1);
        imgStar2 = (ImageView) rowView.findViewById(R.id.imgStart2);
        imgStar3 = (ImageView) rowView.findViewById(R.id.imgStart3);
        imgStar4 = (ImageView) rowView.findViewById(R.id.imgStart4);
        imgStar5 = (ImageView) rowView.findViewById(R.id.imgStart5);
        // All five stars get the star drawable here; only their visibility depends on the company.
        imgStar1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStar2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStar3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStar4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStar5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));

        btnCashPurchase = (Button) rowView.findViewById(R.id.btnCashPurchase);
        btnInstallmentPurchase = (Button) rowView.findViewById(R.id.btnInstallmentPurchase);
        btnCashPurchase.setTypeface(boldFont);
        btnInstallmentPurchase.setTypeface(boldFont);

        // Linear search for the first company whose id equals the inquiry's companyId; if none
        // matches, the logo, stars and branch text keep their layout defaults.
        int inquiryCompanyId = inquiriesValues.get(position).getCompanyId();
        for (int i = 0; i < companiesValues.size(); i++) {
            if (inquiryCompanyId == companiesValues.get(i).getId()) {

                com.bumptech.glide.Glide.with(context)
                        .load(companiesValues.get(i).getLogoURL())
                        .into(imgInsuranceIcon);

                companiesValues.get(i).getLogoURL();
                // A financial strength of n from 1 to 5 makes stars 1 through n visible, for
                // example 3 shows stars 1, 2 and 3; any other value changes no star.
                if(companiesValues.get(i).getFinancialStrength() == 1) {
                    imgStar1.setVisibility(View.VISIBLE);
                } else if(companiesValues.get(i).getFinancialStrength() == 2) {
                    imgStar1.setVisibility(View.VISIBLE);
                    imgStar2.setVisibility(View.VISIBLE);
                } else if(companiesValues.get(i).getFinancialStrength() == 3) {
                    imgStar1.setVisibility(View.VISIBLE);
                    imgStar2.setVisibility(View.VISIBLE);
                    imgStar3.setVisibility(View.VISIBLE);
                } else if(companiesValues.get(i).getFinancialStrength() == 4) {
                    imgStar1.setVisibility(View.VISIBLE);
                    imgStar2.setVisibility(View.VISIBLE);
                    imgStar3.setVisibility(View.VISIBLE);
                    imgStar4.setVisibility(View.VISIBLE);
                } else if(companiesValues.get(i).getFinancialStrength() == 5) {
                    imgStar1.setVisibility(View.VISIBLE);
                    imgStar2.setVisibility(View.VISIBLE);
                    imgStar3.setVisibility(View.VISIBLE);
                    imgStar4.setVisibility(View.VISIBLE);
                    imgStar5.setVisibility(View.VISIBLE);
                }
                // A fixed label is appended after the company's branch count.
                txtCompensationBranchCount.setText(companiesValues.get(i).getCompensationBranchCount()
                        + " \u0634\u0639\u0628\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u062e\u0633\u0627\u0631\u062a");
                // Stops at the first match, so duplicate company ids after it are ignored.
                break;
            }
        }
        // The formatted final amount is followed by a space and the rial string resource.
        txtFinalAmount.setText(AppUtils.formatAmount(inquiriesValues.get(position).getFinalAmount())
                + " " + context.getString(R.string.rial));
        // The installment button is only made visible, never hidden, so it depends on the layout
        // default when hasInstallments is false.
        if (inquiriesValues.get(position).isHasInstallments()) btnInstallmentPurchase.setVisibility(View.VISIBLE);

        // set the color button and call the API to OnClick listener of cash purchase
        btnCashPurchase.getX();
        btnCashPurchase.getY();
        // The pressed drawable is applied on ACTION_DOWN and the normal one on release or
        // cancel-like events; returning false lets the event keep propagating.
        btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                event.getX();
                event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;

                    case MotionEvent.ACTION_BUTTON_PRESS:

                        break;// if user pressed button

                    case MotionEvent.ACTION_UP:

                        // The id is captured at release time, just before the task starts, so the
                        // task sends this row's inquiry.
                        uniqueId = inquiriesValues.get(position).getUniqueId();

                        // An AsyncTask instance can run only once, so every release creates a new
                        // one.
                        new createCustomTask().execute();
                        // set the background color of button
                        btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        break;// if user released finger

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:

                        // set the background color of button
                        btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));

                        break; // if user moved finger out of button
                }

                return false;
            }
        });


        // set the color button and call the API to OnClick listener of installment purchase
        btnInstallmentPurchase.getX();
        btnInstallmentPurchase.getY();
        btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                event.getX();
                event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                        break;

                    case MotionEvent.ACTION_BUTTON_PRESS:

                        break;// if user pressed button

                    case MotionEvent.ACTION_UP:

                        // Same capture as the cash button; both buttons write to the same uniqueId
                        // field.
                        uniqueId = inquiriesValues.get(position).getUniqueId();

                        // A new task instance per release; a quick second tap starts a second
                        // request that reads whatever uniqueId holds at that moment.
                        new installmentCustomTask().execute();
                        // set the background color of button
                        btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                        break;// if user released finger

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:

                        // set the background color of button
                        btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));

                        break; // if user moved finger out of button
                }

                return false;
            }
        });

        // Listeners close over position, so each row's buttons act on that row's inquiry.
        return rowView;
    }


    // This method called when a request fails
    public void showNetworkErrorMessage() {

        ((CarBodyInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
        // dismiss progress dialog if shown
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
            progressDialog = null;
        }

        // show message of Connection failer
        AppUtils.showMessage(context, context.getString(R.string.network_failed));

    }

    /**
     * Installment flow: a dialog is shown before the call, getInstallments runs off the main
     * thread, and the result list is routed on the main thread.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Replaced by the API result; a null result is treated as a network failure.
         */
        public List<String> result = new ArrayList<>();

        private installmentCustomTask() {}

        @Override
        public void onPreExecute() {
            try {

                // Creates the dialog only when none exists, so overlapping tasks share one dialog.
                if (progressDialog == null) {

                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Reads the shared uniqueId at run time, not the value present when the task was
            // created.
            result = apiClient.getInstallments(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void intent) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Index 1 must exist before the error flag can be read; one element or fewer
                // counts as a network failure.
                if (result.size() > 1) {

                    // dismiss progress dialog if shown
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((CarBodyInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // check whether the call failed
                    boolean isError = Boolean.parseBoolean(result.get(1));
                    if (!isError) {
                        // if call was successful

                        if (result.size() > 4) {
                            Intent intent2 = new Intent(context, InsuranceInstallmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("originActivity", "CarBodyActivity");
                            // The cast requires the API to return an ArrayList; any other list
                            // type throws, and the catch below shows the network message.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent2.putExtras(bundle);
                            intent2.putExtra("productId", productId);
                            // Started for result with code 102, so the hosting activity receives
                            // the outcome.
                            activity.startActivityForResult(intent2, 102);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            ((CarBodyInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
                            // With four or fewer entries the overlay is hidden again and a fixed
                            // message is shown.
                            AppUtils.showMessage(context, "\u0627\u0642\u0633\u0627\u0637 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");

                        }

                    } else {
                        // if call was unsuccessful
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    }
                } else {
                    // alert to user
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {

                // alert to user
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }


    // cash purchase task
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private createCustomTask() {}

        @Override
        public void onPreExecute() {
            try {

                // Reuses an existing dialog rather than stacking a second one.
                if (progressDialog == null) {

                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Calls the create endpoint with the shared uniqueId from the background thread.
            result = apiClient.api.carBodyCreate(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void intent) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Fewer than two entries cannot carry the error flag and are reported as a network
                // failure.
                if (result.size() > 1) {

                    // dismiss progress dialog if shown
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((CarBodyInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // check whether the call failed
                    boolean isError = Boolean.parseBoolean(result.get(1));
                    if (!isError) {
                        // if call was successful

                        Intent intent2 = new Intent(context, CarBodyInsurerDetailsActivity.class);
                        intent2.putExtra("uniqueId", uniqueId);
                        // The request id must be numeric text at index 3; a shorter list or
                        // non-numeric text throws and is caught below.
                        intent2.putExtra("requestId", Integer.parseInt(result.get(3)));
                        intent2.putExtra("productId", productId);
                        // Started without a result code, unlike the installment screen.
                        activity.startActivity(intent2);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // if call was unsuccessful
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    }
                } else {
                    // alert to user
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {

                // alert to user
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

}
