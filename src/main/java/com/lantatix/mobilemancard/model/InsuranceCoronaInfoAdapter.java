/*
 * Binds insurance inquiry rows for the corona insurance screen. Each row shows its title,
 * description and final amount, plus the matching company's logo, star rating and branch count,
 * cash and installment purchase buttons, and an expandable details area. getView joins each
 * inquiry to its company by comparing company ids, and reads the host's selectedValueForGetList to
 * decide which row starts expanded. Taps on the details label or arrows reach onClick, which
 * collapses other open rows and asks the host to open or close the tapped one. Releasing a
 * purchase button stores the row's uniqueId in a shared field and starts one of two AsyncTasks,
 * which share one progressDialog field and navigate based on the returned string list.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaMoreDetailsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsurerDetailsActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCoronaInfoAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Built from the context in the constructor, but getView inflates rows through a local
     * inflater taken from the system service instead.
     */
    public LayoutInflater inflater;
    public List<InsuranceCoronaInquiriesDataItem> inquiriesValues;
    public List<InsuranceCoronaCompaniesDataItem> companiesValues;
    public List<InsuranceCoronaMoreDetailsDataItem> moreDetailValues;
    /**
     * Forwarded untouched to the host's updateList together with moreDetailValues when a collapsed
     * row is expanded.
     */
    public List<InsuranceCoronaMoreDetailsDataItem> inquiryMoreDetailValues;
    /**
     * Session singleton; the two tasks call its api and themeMode methods from doInBackground, off
     * the main thread.
     */
    public SessionStore apiService = SessionStore.instance;
    public Context context;
    public Activity activity;
    /**
     * Reassigned each time a new row view is inflated: tf comes from getTypeface index 0 and
     * tf_bold from index 1, and tf_bold is applied to titles, amounts and buttons.
     */
    public Typeface tf, tf_bold;
    /**
     * Written on ACTION_UP of either purchase button and read later by the running task's
     * doInBackground and onPostExecute, so a task sees whatever id the latest tap stored.
     */
    public String uniqueId = "";
    /**
     * Snapshot, taken in onClick, of the tapped row's expanded flag before the host is called for
     * any row.
     */
    public boolean listViewVisibility = false;
    public String productId;
    /**
     * Last tapped row index, parsed from a view tag in onClick; getView's parameter of the same
     * name shadows it there.
     */
    public int position;
    /**
     * Shared by both tasks: onPreExecute creates one only when the field is null, and every exit
     * path in onPostExecute dismisses it and sets it back to null, so overlapping tasks share one
     * dialog.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Keeps references to the caller's lists rather than copies, so edits the caller makes appear
     * on the next rebind; only inquiriesValues decides the row count, while the other lists are
     * searched or forwarded.
     */
    public InsuranceCoronaInfoAdapter(Activity activity, Context context,
                                      List<InsuranceCoronaInquiriesDataItem> inquiriesValues,
                                      List<InsuranceCoronaCompaniesDataItem> companiesValues,
                                      List<InsuranceCoronaMoreDetailsDataItem> inquiryMoreDetailValues,
                                      List<InsuranceCoronaMoreDetailsDataItem> moreDetailValues,
                                      String productId) {

        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.context = context;
        this.inquiriesValues = inquiriesValues;
        this.companiesValues = companiesValues;
        this.inquiryMoreDetailValues = inquiryMoreDetailValues;
        this.moreDetailValues = moreDetailValues;
        this.productId = productId;
    }

    @Override
    public int getCount() {

        // One row per inquiry; the companies list may have any length and only serves lookups.
        return inquiriesValues.size();
    }

    @Override
    public Object getItem(int i) {
        return inquiriesValues.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The id is just the position, so it does not follow an item if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // Children are looked up and styled only for a freshly inflated view; the holder stored in
        // the tag lets recycled views skip those lookups.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_insurance_corona, viewGroup, false);
            holder = new ViewHolder();
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            holder.txtInsuranceTitle = (TextView) view.findViewById(R.id.txtInsuranceTitle);
            holder.txtFinancialStrengthText = (TextView) view.findViewById(R.id.txtFinancialStrengthText);
            holder.txtCompensationBranchCount = (TextView) view.findViewById(R.id.txtCompensationBranchCount);
            holder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            holder.txtFinalAmount = (TextView) view.findViewById(R.id.txtFinalAmount);
            holder.txtInsuranceTitle.setTypeface(tf_bold);
            holder.txtFinancialStrengthText.setTypeface(tf);
            holder.txtCompensationBranchCount.setTypeface(tf);
            holder.txtDescription.setTypeface(tf);
            holder.txtFinalAmount.setTypeface(tf_bold);

            holder.imgInsuranceIcon = (ImageView) view.findViewById(R.id.imgInsuranceIcon);
            holder.imgStar1 = (ImageView) view.findViewById(R.id.imgStart1);
            holder.imgStar2 = (ImageView) view.findViewById(R.id.imgStart2);
            holder.imgStar3 = (ImageView) view.findViewById(R.id.imgStart3);
            holder.imgStar4 = (ImageView) view.findViewById(R.id.imgStart4);
            holder.imgStar5 = (ImageView) view.findViewById(R.id.imgStart5);
            // Star drawables are set once per inflation; only their visibility changes per row
            // further down.
            holder.imgStar1.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_star));
            holder.imgStar2.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_star));
            holder.imgStar3.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_star));
            holder.imgStar4.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_star));
            holder.imgStar5.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_star));

            holder.btnCashPurchase = (Button) view.findViewById(R.id.btnCashPurchase);
            holder.btnInstallmentPurchase = (Button) view.findViewById(R.id.btnInstallmentPurchase);
            holder.btnCashPurchase.setTypeface(tf_bold);
            holder.btnInstallmentPurchase.setTypeface(tf_bold);

            holder.txtMoreDetails = (TextView) view.findViewById(R.id.txtMoreDetails);
            holder.txtMoreDetails.setTypeface(tf);
            holder.imgDropDown1 = (ImageView) view.findViewById(R.id.imgDropDown1);
            // imgDropDown1 carries the down arrow shown while collapsed, and imgDropDown2 the up
            // arrow shown while expanded.
            holder.imgDropDown1.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_arrow_down_drawable));
            holder.imgDropDown2 = (ImageView) view.findViewById(R.id.imgDropDown2);
            holder.imgDropDown2.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_arrow_up_drawable));
            holder.moreDetailLayout = (LinearLayout) view.findViewById(R.id.moreDetailLayout);
            holder.moreDetailsLayout = (LinearLayout) view.findViewById(R.id.moreDetailsLayout);
            holder.moreDetailsHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.moreDetailsHorizontalScrollView);
            view.setTag(holder);

        } else
            holder = (ViewHolder) view.getTag();

        //set position
        holder.txtMoreDetails.setTag(position);
        // Tags are rewritten on every bind because a recycled view can move to another row;
        // onClick parses them back to a row index.
        holder.imgDropDown1.setTag(position);
        holder.imgDropDown2.setTag(position);

        // The listener removes itself on its first layout pass and scrolls the details strip to
        // its right end, so each bind gets a single scroll after the next layout.
        holder.moreDetailsHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                holder.moreDetailsHorizontalScrollView.removeOnLayoutChangeListener(this);
                holder.moreDetailsHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        holder.txtInsuranceTitle.setText(inquiriesValues.get(position).getTitle());

        // Linear search for the company whose id equals the inquiry's company id; break keeps the
        // first match, and when nothing matches, the logo, stars and branch count are not touched
        // in this bind.
        for (int i = 0; i < companiesValues.size(); i++) {
            if (inquiriesValues.get(position).getCompanyId() == companiesValues.get(i).getId()) {
                Glide.with(context).load(companiesValues.get(i).getLogoURL()).into(holder.imgInsuranceIcon);
                // All stars are hidden first, then switched to VISIBLE up to the strength.
                // Strength values outside 1..5 show no stars.
                holder.imgStar1.setVisibility(View.GONE);
                holder.imgStar2.setVisibility(View.GONE);
                holder.imgStar3.setVisibility(View.GONE);
                holder.imgStar4.setVisibility(View.GONE);
                holder.imgStar5.setVisibility(View.GONE);
                // Example: a strength of 3 turns stars 1 to 3 visible while stars 4 and 5 stay
                // GONE from the reset above.
                if (companiesValues.get(i).getFinancialStrength() == 1) {
                    holder.imgStar1.setVisibility(View.VISIBLE);
                } else if (companiesValues.get(i).getFinancialStrength() == 2) {
                    holder.imgStar1.setVisibility(View.VISIBLE);
                    holder.imgStar2.setVisibility(View.VISIBLE);
                } else if (companiesValues.get(i).getFinancialStrength() == 3) {
                    holder.imgStar1.setVisibility(View.VISIBLE);
                    holder.imgStar2.setVisibility(View.VISIBLE);
                    holder.imgStar3.setVisibility(View.VISIBLE);
                } else if (companiesValues.get(i).getFinancialStrength() == 4) {
                    holder.imgStar1.setVisibility(View.VISIBLE);
                    holder.imgStar2.setVisibility(View.VISIBLE);
                    holder.imgStar3.setVisibility(View.VISIBLE);
                    holder.imgStar4.setVisibility(View.VISIBLE);
                } else if (companiesValues.get(i).getFinancialStrength() == 5) {
                    holder.imgStar1.setVisibility(View.VISIBLE);
                    holder.imgStar2.setVisibility(View.VISIBLE);
                    holder.imgStar3.setVisibility(View.VISIBLE);
                    holder.imgStar4.setVisibility(View.VISIBLE);
                    holder.imgStar5.setVisibility(View.VISIBLE);
                }

                // Shows the company's count followed by a fixed Persian label.
                holder.txtCompensationBranchCount.setText(companiesValues.get(i).getCompensationBranchCount() + " شعبه پرداخت خسارت");
                break;
            }
        }

        // CRLF pairs become " - " so a multi-line description reads on one line, e.g. "A\r\nB"
        // becomes "A - B"; lone \n characters are left as they are.
        String description = inquiriesValues.get(position).getDescription();

        if (description.contains("\r\n"))
            description = inquiriesValues.get(position).getDescription().replace("\r\n", " - ");

        holder.txtDescription.setText(description);
        // The amount goes through AppUtils.formatAmount and is followed by a space and the rial
        // string resource.
        holder.txtFinalAmount.setText(AppUtils.formatAmount(inquiriesValues.get(position).getFinalAmount()) + " " + context.getString(R.string.rial));

        // Only switched to VISIBLE here when the inquiry offers installments; otherwise the button
        // keeps the visibility it already has.
        if (inquiriesValues.get(position).isHasInstallments()) {
            holder.btnInstallmentPurchase.setVisibility(View.VISIBLE);
        }


        // A row is expanded only when the host's selectedValueForGetList equals this position; -1
        // means no row is selected. The flags are also written into the data item so onClick can
        // later read isListViewVisibility.
        if (((CoronaInsuranceActivity) context).selectedValueForGetList == position &&
                ((CoronaInsuranceActivity) context).selectedValueForGetList != -1) {
            holder.imgDropDown1.setVisibility(View.GONE);
            inquiriesValues.get(position).setImgDropDown1Visibility(false);
            holder.imgDropDown2.setVisibility(View.VISIBLE);
            inquiriesValues.get(position).setImgDropDown2Visibility(true);
            holder.moreDetailsLayout.setVisibility(View.VISIBLE);
            inquiriesValues.get(position).setListViewVisibility(true);
        } else {
            holder.imgDropDown1.setVisibility(View.VISIBLE);
            // The dropdown flags mirror the arrows' visibility.
            inquiriesValues.get(position).setImgDropDown1Visibility(true);
            holder.imgDropDown2.setVisibility(View.GONE);
            inquiriesValues.get(position).setImgDropDown2Visibility(false);
            holder.moreDetailsLayout.setVisibility(View.GONE);
            inquiriesValues.get(position).setListViewVisibility(false);
        }

        // The adapter itself is the listener, and onClick tells rows apart by the tags set above.
        holder.txtMoreDetails.setOnClickListener(this);
        holder.imgDropDown1.setOnClickListener(this);
        holder.imgDropDown2.setOnClickListener(this);


        final float cashPurchaseButtonFirstTouchXValue = holder.btnCashPurchase.getX();
        final float cashPurchaseButtonFirstTouchYValue = holder.btnCashPurchase.getY();
        final float installmentPurchaseButtonFirstTouchXValue = holder.btnInstallmentPurchase.getX();
        final float installmentPurchaseButtonFirstTouchYValue = holder.btnInstallmentPurchase.getY();

        //checkout button ontouch listener
        holder.btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {

            // Swaps the pressed and normal backgrounds by hand; returning false leaves the event
            // unconsumed, so the button's own touch handling still runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float X = event.getX();
                float Y = event.getY();

                int eventAction = event.getAction();
                switch (eventAction) {

                    case MotionEvent.ACTION_DOWN:
                        holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small_clicked));
                        // finger touches the screen
                        break;
                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        uniqueId = inquiriesValues.get(position).getUniqueId();
                        // The row's id is stored in the shared field before execute, because the
                        // task reads the field rather than taking it as a parameter.
                        new createCustomTask().execute();
                        holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        // Events that end a press without a normal release only restore the
                        // unpressed background.
                        holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                }

                return false;
            }
        });

        // Same press handling as the cash button, but release launches installmentCustomTask.
        holder.btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float X = event.getX();
                float Y = event.getY();

                int eventAction = event.getAction();
                switch (eventAction) {

                    case MotionEvent.ACTION_DOWN:
                        holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small_clicked));
                        // finger touches the screen
                        break;
                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        uniqueId = inquiriesValues.get(position).getUniqueId();
                        new installmentCustomTask().execute();
                        holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                }

                return false;
            }
        });
        return view;
    }

    /**
     * Caches the child lookups of one row view; the private constructor means only this adapter
     * creates holders.
     */
    public class ViewHolder {
        public TextView txtInsuranceTitle, txtFinancialStrengthText, txtCompensationBranchCount
                , txtDescription, txtMoreDetails, txtFinalAmount;
        public ImageView imgInsuranceIcon, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, imgDropDown1, imgDropDown2;
        public Button btnCashPurchase, btnInstallmentPurchase;
        public LinearLayout moreDetailLayout, moreDetailsLayout;
        public HorizontalScrollView moreDetailsHorizontalScrollView;

        private ViewHolder() {}
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener gets an integer tag in getView, so parseInt receives
        // the row index.
        position = Integer.parseInt(view.getTag().toString());

        switch (view.getId()) {
            case R.id.txtMoreDetails:
            case R.id.imgDropDown1:
            case R.id.imgDropDown2:
                ((CoronaInsuranceActivity) context).selectedValueForGetList = -1;
                // Read before any host call, so the decision below uses the tapped row's state as
                // it was at the moment of the tap.
                listViewVisibility = inquiriesValues.get(position).isListViewVisibility();
                // Every other expanded row is passed to visibleListItem; e.g. with row 2 open and
                // row 4 tapped, visibleListItem(2) runs and then updateList(4, ...).
                for (int i = 0; i < inquiriesValues.size(); i++) {
                    if (i != position && inquiriesValues.get(i).isListViewVisibility()) {
                        ((CoronaInsuranceActivity) context).visibleListItem(i);
                    }
                }

                // A collapsed row goes to updateList with both detail lists, while an already
                // expanded row goes to visibleListItem, the same call used above for the other
                // open rows.
                if (!listViewVisibility)
                    ((CoronaInsuranceActivity) context).updateList(position, inquiriesValues, inquiryMoreDetailValues, moreDetailValues);
                else
                    ((CoronaInsuranceActivity) context).visibleListItem(position);

                break;

        }
    }

    /**
     * Cash purchase request; execute is called with no Intents, and doInBackground ignores its
     * parameter.
     */
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private createCustomTask() {}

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
        public Void doInBackground(Intent... intents) {
            // A null result is treated by onPostExecute as a network failure.
            result = apiService.api.coronaCreate(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.network_failed));
                    return;
                }

                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((CoronaInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so "1"
                    // or an empty string count as no error.
                    boolean hasError =  Boolean.parseBoolean(result.get(1));
                    if (!hasError) {
                        Intent intent = new Intent(context, CoronaInsurerDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The host's coronaBasicDataResult is cast to ArrayList; any failure of
                        // that cast lands in the catch below.
                        bundle.putStringArrayList("result", (ArrayList<String>) ((CoronaInsuranceActivity) context).coronaBasicDataResult);
                        bundle.putString("uniqueId", uniqueId);
                        bundle.putInt("requestId", Integer.parseInt(result.get(3)));
                        intent.putExtras(bundle);
                        intent.putExtra("productId", productId);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                // Any exception from handling the result dismisses the dialog and shows the same
                // network failure toast.
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.network_failed));
            }
        }
    }

    /**
     * Installment request; it fetches through apiService.themeMode with the stored uniqueId and
     * uses the same result layout and dialog handling as createCustomTask.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private installmentCustomTask() {}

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
        public Void doInBackground(Intent... intents) {
            result = apiService.themeMode(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.network_failed));
                    return;
                }

                if (result.size() > 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((CoronaInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    boolean hasError =  Boolean.parseBoolean(result.get(1));
                    if (!hasError) {
                        // More than four entries are needed to open the installment screen, and
                        // the whole list is forwarded there; e.g. a result of size 4 hides the
                        // overlay again and shows a fixed Persian toast.
                        if (result.size() > 4) {
                            Intent intent = new Intent(context, InsuranceInstallmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("originActivity", "CoronaActivity");
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(bundle);
                            intent.putExtra("productId", productId);
                            // Request code 102 lets the host tell this screen's result apart in
                            // onActivityResult.
                            activity.startActivityForResult(intent, 102);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            ((CoronaInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
                            AppUtils.showToast(context, "اقساط موجود نمی‌باشد.");
                        }
                    } else {
                        // ShowErrorMessage gets the result first; only when it returns false does
                        // the generic unsuccessful screen appear, showing the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) context, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, context.getString(R.string.network_failed));
                }

            } catch (Exception ex) {
                // Same recovery as the cash task: print the exception, dismiss and clear the
                // shared dialog, then show the network failure toast.
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, context.getString(R.string.network_failed));
            }
        }
    }
}
