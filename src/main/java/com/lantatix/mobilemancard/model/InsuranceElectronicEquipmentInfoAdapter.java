/*
 * Binds a list of electronic-equipment insurance quotes to rows and turns each row's buttons into
 * network requests. For each row, getView finds the matching company by id to load its logo and
 * show its financial strength as stars, then shows the franchise percent, the final amount and,
 * when offered, an installment button. Taps on the detail arrows or text go to onClick, which asks
 * the host activity to expand or collapse rows. A release on a purchase button stores that row's
 * uniqueId in a shared field and starts one of two AsyncTasks. Each task shares one progress
 * dialog and ends in a new screen, an error screen or showNetworkErrorMessage. The context must be
 * an ElectronicEquipmentInsuranceActivity, because the code casts it to one throughout.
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

import com.bumptech.glide.Glide;

import common.AppUtils;
import common.SessionStore;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceElectronicEquipmentInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsurerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the three detail controls of every row, so onClick learns which
 * row was tapped only from the view's tag.
 */
public class InsuranceElectronicEquipmentInfoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to start the next screens and set their transition animations, while context is used
     * for inflation, resources and casts to the host activity.
     */
    public Activity activity;
    public Context context;
    /**
     * Overwritten in getView each time a row's company id matches a company entry, and read right
     * after to pick how many stars to show.
     */
    public int financialStrength;
    public int compensationBranchCount;
    /**
     * Handed on unchanged as the "productId" extra to both screens that the tasks open.
     */
    public String productId;

    /**
     * One entry per row; getCount returns its size, and getView writes each entry's button, arrow
     * and expanded flags back into it.
     */
    public List<InsuranceElectronicEquipmentInquiriesDataItem> inquiriesValues;
    /**
     * Lookup table that getView searches by id for each row's logo and rating.
     */
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues;

    /**
     * Shared by both tasks and checked by the touch handlers, so no new request starts while a
     * dialog exists and is showing.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Source of both network calls made in doInBackground.
     */
    public SessionStore insuranceApi = SessionStore.instance;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Row index of the last clicked detail control, taken from its tag.
     */
    public int itemPosition;
    /**
     * Snapshot of the clicked row's expanded flag, taken before other rows are collapsed.
     */
    public boolean listViewVisibility = false;
    /**
     * Written on the UI thread just before a task starts and read by that task in doInBackground.
     */
    public String uniqueId;

    /**
     * Keeps the list references it is given, so the adapter reads whatever those lists hold when
     * the list is next drawn.
     */
    public InsuranceElectronicEquipmentInfoAdapter(Activity act, Context ctx, List<InsuranceElectronicEquipmentInquiriesDataItem> inquiriesValues, List<InsuranceThirdPartyCompaniesDataItem> companiesValues, String productId) {
        activity = act;
        context = ctx;
        this.inquiriesValues = inquiriesValues;
        this.companiesValues = companiesValues;
        this.productId = productId;
    }

    @Override
    public void onClick(View view) {
        // getView tags these views with the Integer row position, so toString and parseInt give
        // back that index.
        itemPosition = Integer.parseInt(view.getTag().toString());
        switch (view.getId()) {
            case R.id.imgDropDown1:
            case R.id.imgDropDown2:
            case R.id.txtMoreDetails:
                ((ElectronicEquipmentInsuranceActivity) context).selectedValueForGetList = -1;
                // The flag is read here, before any other row is handled, so the choice below
                // depends on the state at the time of the click.
                listViewVisibility = inquiriesValues.get(itemPosition).isListViewVisibility();

                // Each other row that is expanded is passed to the host's visibleListItem. For
                // example, with row 1 expanded and a tap on row 2, visibleListItem(1) runs, and
                // then updateList(2, ...) runs because row 2 was collapsed.
                for (int i = 0; i < inquiriesValues.size(); i++) {
                    if (i != itemPosition)
                    if (inquiriesValues.get(i).isListViewVisibility()) {
                        ((ElectronicEquipmentInsuranceActivity) context).visibleListItem(i);
                    }
                }

                // A collapsed row is handed to updateList together with the list, and an expanded
                // row goes to visibleListItem.
                if (!listViewVisibility) {
                    ((ElectronicEquipmentInsuranceActivity) context).updateList(itemPosition, inquiriesValues);
                } else {
                    ((ElectronicEquipmentInsuranceActivity) context).visibleListItem(itemPosition);
                }
                break;
        }
    }

    /**
     * Caches the views of one inflated row. It is stored as that row's tag, so a recycled row
     * skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView txtFinancialStrengthText;
        public TextView txtFranchisePercent;
        public TextView txtFinalAmount;
        public Button btnCashPurchase;
        public Button btnInstallmentPurchase;
        public TextView txtMoreDetails;
        public ImageView imgDropDown1;
        public ImageView imgDropDown2;
        public ImageView imgInsuranceIcon;
        public ImageView imgStar1;
        public ImageView imgStar2;
        public ImageView imgStar3;
        public ImageView imgStar4;
        public ImageView imgStar5;
        public LinearLayout moreDetailLayout;
        public LinearLayout moreDetailsLayout;
        public HorizontalScrollView moreDetailsHorizontalScrollView;

        /**
         * Private, so only the adapter creates holders.
         */
        private ViewHolder() {}
    }

    @Override
    public int getCount() {
        // One row per quote, so an empty quote list shows no rows.
        return inquiriesValues.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the quote, so callers that need the data must
        // index inquiriesValues.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            final ViewHolder holder;
            // Inflation and view lookup happen only when no recycled row is passed in. Otherwise
            // the holder comes from the row's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_insurance_third_party, viewGroup, false);

                holder = new ViewHolder();

                //Fonts Objects - Start
                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);
                //Fonts Objects - End

                holder.txtFinancialStrengthText = (TextView) convertView.findViewById(R.id.txtFinancialStrengthText);
                // The franchise text goes into the view whose id is txtCompensationBranchCount.
                holder.txtFranchisePercent = (TextView) convertView.findViewById(R.id.txtCompensationBranchCount);
                holder.txtFinalAmount = (TextView) convertView.findViewById(R.id.txtFinalAmount);

                holder.txtFinancialStrengthText.setTypeface(tf);
                holder.txtFranchisePercent.setTypeface(tf);
                holder.txtFinalAmount.setTypeface(tf_bold);

                holder.imgInsuranceIcon = (ImageView) convertView.findViewById(R.id.imgInsuranceIcon);
                holder.imgStar1 = (ImageView) convertView.findViewById(R.id.imgStart1);
                holder.imgStar2 = (ImageView) convertView.findViewById(R.id.imgStart2);
                holder.imgStar3 = (ImageView) convertView.findViewById(R.id.imgStart3);
                holder.imgStar4 = (ImageView) convertView.findViewById(R.id.imgStart4);
                holder.imgStar5 = (ImageView) convertView.findViewById(R.id.imgStart5);

                // Every star gets the same drawable once at inflation. Only their visibility
                // changes per row.
                holder.imgStar1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));

                holder.btnCashPurchase = (Button) convertView.findViewById(R.id.btnCashPurchase);
                holder.btnInstallmentPurchase = (Button) convertView.findViewById(R.id.btnInstallmentPurchase);
                holder.btnCashPurchase.setTypeface(tf_bold);
                holder.btnInstallmentPurchase.setTypeface(tf_bold);

                holder.txtMoreDetails = (TextView) convertView.findViewById(R.id.txtMoreDetails);
                holder.txtMoreDetails.setTypeface(tf);
                holder.imgDropDown1 = (ImageView) convertView.findViewById(R.id.imgDropDown1);
                // imgDropDown1 carries the down arrow and imgDropDown2 the up arrow, and binding
                // below shows exactly one of them per row.
                holder.imgDropDown1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable));
                holder.imgDropDown2 = (ImageView) convertView.findViewById(R.id.imgDropDown2);
                holder.imgDropDown2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_drawable));

                holder.moreDetailLayout = convertView.findViewById(R.id.moreDetailLayout);
                holder.moreDetailsLayout = (LinearLayout) convertView.findViewById(R.id.moreDetailsLayout);
                holder.moreDetailsHorizontalScrollView = convertView.findViewById(R.id.moreDetailsHorizontalScrollView);

                // Stores the holder so the else branch can fetch it when this view is recycled.
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The tags are reset on every bind because a recycled view can now stand for a
            // different position, and onClick trusts these tags.
            holder.txtMoreDetails.setTag(position);
            holder.imgDropDown1.setTag(position);
            holder.imgDropDown2.setTag(position);

            // The listener removes itself on its first layout change and then scrolls the details
            // strip to its right end.
            holder.moreDetailsHorizontalScrollView.addOnLayoutChangeListener(
                    new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                            holder.moreDetailsHorizontalScrollView.removeOnLayoutChangeListener(this);
                            holder.moreDetailsHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });


            // Linear search through the companies. The first entry with the same id gives the
            // logo, loaded by Glide, and the rating, and the loop stops there.
            int companyId = inquiriesValues.get(position).getCompanyId();
            for (int i = 0; i < companiesValues.size(); i++) {
                if (companyId == companiesValues.get(i).getId()) {
                    Glide.with(context).load(companiesValues.get(i).getLogoURL())
                            .into(holder.imgInsuranceIcon);
                    financialStrength = companiesValues.get(i).getFinancialStrength();
                    compensationBranchCount = companiesValues.get(i).getCompensationBranchCount();
                    break;
                }
            }
            // All stars are hidden first, then switched to VISIBLE up to the company's strength.
            // Any value outside 1 to 5 shows no stars.
            holder.imgStar1.setVisibility(View.GONE);
            holder.imgStar2.setVisibility(View.GONE);
            holder.imgStar3.setVisibility(View.GONE);
            holder.imgStar4.setVisibility(View.GONE);
            holder.imgStar5.setVisibility(View.GONE);
            if (financialStrength == 1) {
                holder.imgStar1.setVisibility(View.VISIBLE);
            } else if (financialStrength == 2) {
                holder.imgStar1.setVisibility(View.VISIBLE);
                holder.imgStar2.setVisibility(View.VISIBLE);
            } else if (financialStrength == 3) {
                holder.imgStar1.setVisibility(View.VISIBLE);
                holder.imgStar2.setVisibility(View.VISIBLE);
                holder.imgStar3.setVisibility(View.VISIBLE);
            } else if (financialStrength == 4) {
                holder.imgStar1.setVisibility(View.VISIBLE);
                holder.imgStar2.setVisibility(View.VISIBLE);
                holder.imgStar3.setVisibility(View.VISIBLE);
                holder.imgStar4.setVisibility(View.VISIBLE);
            } else if (financialStrength == 5) {
                holder.imgStar1.setVisibility(View.VISIBLE);
                holder.imgStar2.setVisibility(View.VISIBLE);
                holder.imgStar3.setVisibility(View.VISIBLE);
                holder.imgStar4.setVisibility(View.VISIBLE);
                holder.imgStar5.setVisibility(View.VISIBLE);
            }
            // The franchise percent is followed by a fixed label.
            holder.txtFranchisePercent.setText(
                    inquiriesValues.get(position).getFranchisePercent() + " " + "درصد فرانشیز");
            // The amount is formatted by AppUtils and followed by the rial string from resources.
            holder.txtFinalAmount.setText(AppUtils.formatAmount(
                    inquiriesValues.get(position).getFinalAmount()) + " " + context.getString(R.string.rial));

            // The button's visibility and the quote's installment flag are both set from
            // isHasInstallments, so they always agree after a bind.
            if (inquiriesValues.get(position).isHasInstallments()) {
                holder.btnInstallmentPurchase.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setBtnInstallmentVisibility(true);
            } else {
                holder.btnInstallmentPurchase.setVisibility(View.GONE);
                inquiriesValues.get(position).setBtnInstallmentVisibility(false);
            }

            // A row shows as expanded only when the host's selected index equals this position.
            // For example, with selected 2, row 2 shows the up arrow and the details layout, and
            // every other row shows the down arrow with details hidden. The flags written here are
            // what onClick reads on the next tap.
            if (((ElectronicEquipmentInsuranceActivity) context).selectedValueForGetList == position &&
                    ((ElectronicEquipmentInsuranceActivity) context).selectedValueForGetList != -1) {

                holder.imgDropDown1.setVisibility(View.GONE);
                inquiriesValues.get(position).setImgDropDown1Visibility(false);

                holder.imgDropDown2.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setImgDropDown2Visibility(true);

                holder.moreDetailsLayout.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setListViewVisibility(true);
            } else {
                holder.imgDropDown1.setVisibility(View.VISIBLE);
                // The drop-down flags mirror the arrows' visibility.
                inquiriesValues.get(position).setImgDropDown1Visibility(true);

                holder.imgDropDown2.setVisibility(View.GONE);
                inquiriesValues.get(position).setImgDropDown2Visibility(false);

                holder.moreDetailsLayout.setVisibility(View.GONE);
                inquiriesValues.get(position).setListViewVisibility(false);
            }

            //Setting Click Listeners
            holder.txtMoreDetails.setOnClickListener(this);
            holder.imgDropDown1.setOnClickListener(this);
            holder.imgDropDown2.setOnClickListener(this);

            int btnCashPurchaseX = (int) holder.btnCashPurchase.getX();
            int btnCashPurchaseY = (int) holder.btnCashPurchase.getY();
            // Gives press feedback by swapping the background, and returns false so the event is
            // not consumed by this listener.
            holder.btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    int action = motionEvent.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            // uniqueId is a single adapter field that the background task reads in
                            // doInBackground. A release outside the button, or while the shared
                            // dialog is showing, starts no request.
                            if (x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight()
                                    && (progressDialog == null || !progressDialog.isShowing())) {
                                uniqueId = inquiriesValues.get(position).getUniqueId();
                                new createCustomTask().execute();
                            }
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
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

            int btnInstallmentPurchaseX = (int) holder.btnInstallmentPurchase.getX();
            int btnInstallmentPurchaseY = (int) holder.btnInstallmentPurchase.getY();
            // Same press handling as the cash button, but a valid release starts
            // installmentCustomTask.
            holder.btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    int action = motionEvent.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            if (x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight()
                                    && (progressDialog == null || !progressDialog.isShowing())) {
                                uniqueId = inquiriesValues.get(position).getUniqueId();
                                new installmentCustomTask().execute();
                            }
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
     * Fetches the installment plan for the stored uniqueId. If that succeeds with enough data, it
     * opens the installment screen for a result.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Replaced in doInBackground. A null value is taken as a network failure.
         */
        public List<String> result = new ArrayList<>();

        /**
         * Private, so only the adapter's touch handler starts this task.
         */
        private installmentCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none exists, so overlapping tasks share one dialog
                // instead of stacking them.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Runs off the UI thread and reads the shared uniqueId when it runs, not when the task
            // was created.
            result = insuranceApi.getInstallments(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // At least two entries are needed because index 1 holds the error flag, and any
                // shorter result is treated as a network failure.
                if (result.size() > 1) {

                    // The field is nulled after dismissing, so the next onPreExecute builds a
                    // fresh dialog.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    ((ElectronicEquipmentInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // A false flag at index 1 means success. The installment screen needs more
                    // than four entries; otherwise a fixed message is shown.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (result.size() > 4) {
                            Intent intent = new Intent(context, InsuranceInstallmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("originActivity", "ElectronicEquipmentActivity");
                            // The cast works only if result is an ArrayList. Any other List type
                            // throws here and ends in the catch, which shows the network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(bundle);
                            intent.putExtra("productId", productId);
                            // The host activity receives this screen's result under request code
                            // 102.
                            activity.startActivityForResult(intent, 102);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            ((ElectronicEquipmentInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, "اقساط موجود نمی\u200cباشد.");
                        }
                    } else {
                        // When ShowErrorMessage returns false, a general unsuccessful screen
                        // opens, showing the text at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) context, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                // Any exception, including a bad index or parse, ends in the network error, which
                // also clears the dialog.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends a create request for the stored uniqueId and opens the insurer details screen with the
     * returned request id.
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
        public Void doInBackground(Intent... intent) {
            // Goes through apiService directly, unlike the installment task, which calls the store
            // itself.
            result = insuranceApi.apiService.electronicEquipmentCreate(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    ((ElectronicEquipmentInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, ElectronicEquipmentInsurerDetailsActivity.class);
                        intent.putExtra("uniqueId", uniqueId);
                        // The request id is index 3 parsed as an int. A success result such as one
                        // with "false" at index 1 and "57" at index 3 passes 57, while a shorter
                        // or non-numeric result throws and ends in the catch.
                        intent.putExtra("requestId", Integer.parseInt(result.get(3)));
                        intent.putExtra("productId", productId);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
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
     * The common failure path for both tasks: it hides the host's transparent layout, dismisses
     * and drops the shared dialog if it is showing, then shows the network-failed message.
     */
    public void showNetworkErrorMessage() {
        ((ElectronicEquipmentInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
