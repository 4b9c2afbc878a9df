/*
 * Shows a list of insurance installment options, each row with a title, final amount, prepayment
 * amount and details, plus arrow controls that expand or collapse a nested area of installment
 * items. Which row is expanded comes from the host InsuranceInstallmentActivity's
 * selectedValueForGetList when a row is bound, and from that activity's visibleListItem and
 * updateList calls when an arrow or the choice label is clicked. Tapping a whole row stores its
 * uniqueId in a field shared by the adapter and starts createCustomTask. That task calls the
 * create service chosen by the originActivity string, then either opens the matching
 * insurer-details screen or shows an error. The context is cast to InsuranceInstallmentActivity
 * throughout, so the adapter works only when hosted by that activity.
 */
package com.lantatix.mobilemancard.model;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceInstallmentDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceInstallmentDetailsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsurerDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Acts as the click listener for the toggle controls of every row, so onClick must recover the row
 * from the clicked view's tag rather than from a captured variable.
 */
public class InsuranceInstallmentInfoAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * One row per element; getCount and getItem read it, and getView writes each item's arrow and
     * list visibility flags back into it so onClick can read the expanded state later.
     */
    public List<InsuranceInstallmentDataItem> values;
    /**
     * Not read here; it is only passed on to the activity's updateList together with values.
     */
    public List<InsuranceInstallmentDetailsDataItem> values1;
    public Context context;
    public Activity activity;
    public LayoutInflater inflater;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Holds the holder of whichever row was bound last, since getView reassigns it on every call;
     * it is not per-row state.
     */
    public ViewHolder holder;
    /**
     * Shared by the task and showNetworkErrorMessage; null means no dialog is open, and
     * onPreExecute creates one only in that case, so overlapping tasks reuse one dialog.
     */
    public CustomProgressDialog progressDialog;
    public SessionStore api = SessionStore.INSTANCE;
    /**
     * Set from the clicked view's tag at the start of onClick and then used to index values.
     */
    public int position;
    /**
     * Written by a row tap just before the task starts and read in both doInBackground and
     * onPostExecute; a second tap before the first task ends replaces it for both tasks.
     */
    public String uniqueId = "";
    public boolean listViewVisibility = false;
    /**
     * Must equal one of the literal activity names compared below; any other value makes no
     * service call and selects no target screen.
     */
    public String originActivity;
    public String productId;

    public InsuranceInstallmentInfoAdapter(Activity activity, Context context, String originActivity,String productId, List<InsuranceInstallmentDataItem> values, List<InsuranceInstallmentDetailsDataItem> values1) {
        this.activity = activity;
        this.context = context;
        this.originActivity = originActivity;
        this.productId = productId;
        this.values = values;
        this.values1 = values1;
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
        // The id is the position itself, so ids are not stable across changes to values.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled view already carries its ViewHolder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (view == null) {
            try {
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.layout_insurance_installment, null);
                // tf goes to the label views and tf_bold to the value and details views; both are
                // fetched once for each inflated row.
                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);

                holder = new ViewHolder();
                holder.txtTitleText = (TextView) view.findViewById(R.id.txtTitleText);
                holder.txtFinalAmountText = (TextView) view.findViewById(R.id.txtFinalAmountText);
                holder.txtPrepaymentAmountText = (TextView) view.findViewById(R.id.txtPrepaymentAmountText);
                holder.txtTitleText.setTypeface(tf);
                holder.txtFinalAmountText.setTypeface(tf);
                holder.txtPrepaymentAmountText.setTypeface(tf);

                holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                holder.txtFinalAmount = (TextView) view.findViewById(R.id.txtFinalAmount);
                holder.txtPrepaymentAmount = (TextView) view.findViewById(R.id.txtPrepaymentAmount);
                holder.txtDetails = (TextView) view.findViewById(R.id.txtDetails);
                holder.txtTitle.setTypeface(tf_bold);
                holder.txtFinalAmount.setTypeface(tf_bold);
                holder.txtPrepaymentAmount.setTypeface(tf_bold);
                holder.txtDetails.setTypeface(tf_bold);

                holder.txtChoiceInstallmentItems = (TextView) view.findViewById(R.id.txtChoiceInstallmentItems);
                holder.txtChoiceInstallmentItems.setTypeface(tf);
                holder.imgDropDown1 = (ImageView) view.findViewById(R.id.imgDropDown1);
                // Both arrow images get their drawables here, once per inflated row; only their
                // visibility changes on each bind.
                holder.imgDropDown1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable));
                holder.imgDropDown2 = (ImageView) view.findViewById(R.id.imgDropDown2);
                holder.imgDropDown2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_drawable));
                holder.installmentItemsLayout = (LinearLayout) view.findViewById(R.id.installmentItemsLayout);
                holder.installmentItemLayout = (LinearLayout) view.findViewById(R.id.installmentItemLayout);
                holder.installmentItemsHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.installmentItemsHorizontalScrollView);
                // Scroll to the right end once, after the first layout pass
                holder.installmentItemsHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removing the listener inside its own callback means a recycled row is
                        // not scrolled again on later binds, since the listener is only added when
                        // the row is first inflated.
                        v.removeOnLayoutChangeListener(this);
                        ((HorizontalScrollView) v).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                });
                view.setTag(holder);
            } catch (Exception e) {
                // If anything above fails, the tag stays unset and holder keeps the previous row's
                // value, so the binding block below may throw and be caught.
                e.printStackTrace();
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // Every control gets the row index as its tag because views are recycled; stale tags
            // would make onClick act on the wrong item.
            holder.txtTitleText.setTag(position);
            holder.txtFinalAmountText.setTag(position);
            holder.txtPrepaymentAmountText.setTag(position);
            holder.txtTitle.setTag(position);
            holder.txtFinalAmount.setTag(position);
            holder.txtPrepaymentAmount.setTag(position);
            holder.txtDetails.setTag(position);
            holder.txtChoiceInstallmentItems.setTag(position);
            holder.imgDropDown1.setTag(position);
            holder.imgDropDown2.setTag(position);
            holder.installmentItemsLayout.setTag(position);
            holder.installmentItemLayout.setTag(position);
            holder.installmentItemsHorizontalScrollView.setTag(position);

            holder.txtTitle.setText(values.get(position).getTitle());
            // Amounts are formatted and joined to the rial string with a space, so for an amount
            // of 1500000 the text is the formatted number, a space, then the rial label.
            holder.txtFinalAmount.setText(AppUtils.formatAmount(values.get(position).getFinalAmount()) + " " + context.getString(R.string.rial));
            holder.txtPrepaymentAmount.setText(AppUtils.formatAmount(values.get(position).getPrepaymentAmount()) + " " + context.getString(R.string.rial));
            holder.txtDetails.setText(values.get(position).getDetails());

            // A row is expanded on bind only if it is the activity's stored selection; -1 means no
            // row is selected, so after any toggle click resets it every row binds collapsed.
            if (((InsuranceInstallmentActivity) context).selectedValueForGetList == position && ((InsuranceInstallmentActivity) context).selectedValueForGetList != -1) {
                holder.imgDropDown1.setVisibility(View.GONE);
                values.get(position).setImgDropDown1Visibility(false);
                holder.imgDropDown2.setVisibility(View.VISIBLE);
                values.get(position).setImgDropDown2Visibility(true);
                holder.installmentItemsLayout.setVisibility(View.VISIBLE);
                values.get(position).setListViewVisibility(true);
            } else {
                holder.imgDropDown1.setVisibility(View.VISIBLE);
                values.get(position).setImgDropDown1Visibility(true);
                holder.imgDropDown2.setVisibility(View.GONE);
                values.get(position).setImgDropDown2Visibility(false);
                holder.installmentItemsLayout.setVisibility(View.GONE);
                values.get(position).setListViewVisibility(false);
            }

            // The adapter itself handles these three views; the shared handler tells them apart by
            // view id.
            holder.txtChoiceInstallmentItems.setOnClickListener(this);
            holder.imgDropDown1.setOnClickListener(this);
            holder.imgDropDown2.setOnClickListener(this);

            // A fresh listener is set on each bind, capturing this call's final position, so a
            // recycled row always opens the item it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id must be stored before execute, because the task reads the field
                    // instead of receiving it as a parameter.
                    uniqueId = values.get(position).getUniqueId();
                    createCustomTask getCustomNumberFromApi = new createCustomTask();
                    getCustomNumberFromApi.execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Cache of one row's views, stored in the row's tag; the private constructor limits creation
     * to this adapter.
     */
    public class ViewHolder {
        public TextView txtTitleText;
        public TextView txtFinalAmountText;
        public TextView txtPrepaymentAmountText;
        public TextView txtTitle;
        public TextView txtFinalAmount;
        public TextView txtPrepaymentAmount;
        public TextView txtDetails;
        public TextView txtChoiceInstallmentItems;
        public ImageView imgDropDown1;
        public ImageView imgDropDown2;
        public LinearLayout installmentItemsLayout;
        public LinearLayout installmentItemLayout;
        public HorizontalScrollView installmentItemsHorizontalScrollView;

        private ViewHolder() {}
    }

    /**
     * Hides the activity's overlay, and dismisses and clears the dialog only when it is showing; a
     * dialog that exists but is hidden keeps its reference.
     */
    public void showNetworkErrorMessage() {
        ((InsuranceInstallmentActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row index set in getView, converted back through its string form.
        position = Integer.parseInt(v.getTag().toString());
        switch (v.getId()) {
            case R.id.txtChoiceInstallmentItems:
            case R.id.imgDropDown1:
            case R.id.imgDropDown2:
                ((InsuranceInstallmentActivity) context).selectedValueForGetList = -1;
                // Captured before the loop so the choice below reflects the row's state at the
                // moment of the click, whatever the activity calls in the loop change.
                listViewVisibility = values.get(position).isListViewVisibility();
                // Collapse every other expanded item
                for (int i = 0; i < values.size(); i++) {
                    if (i != position) {
                        if (values.get(i).isListViewVisibility()) {
                            ((InsuranceInstallmentActivity) context).visibleListItem(i);
                        }
                    }
                }
                // A collapsed row is handed to updateList with both lists, and an expanded one
                // goes to visibleListItem; for example, tapping row 2 while row 0 is open calls
                // visibleListItem(0) in the loop and then updateList(2, ...).
                if (!listViewVisibility) {
                    ((InsuranceInstallmentActivity) context).updateList(position, values, values1);
                } else {
                    ((InsuranceInstallmentActivity) context).visibleListItem(position);
                }
                break;
        }
    }

    /**
     * Runs from a row tap with no arguments; all its input comes from the adapter's uniqueId and
     * originActivity fields.
     */
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Starts as an empty list, so if no branch below matches, the size check in onPostExecute
         * fails and the network error is shown.
         */
        public List<String> result = new ArrayList<>();

        private createCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created on the UI thread before the background call; if one
                // already exists, it is left as it is.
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
            // MotorCycleActivity and ThirdPartyActivity call different services here, but later
            // share one details screen.
            if (originActivity.equals("ThirdPartyActivity")) {
                result = api.service.thirdPartyCreate(uniqueId);
            } else if (originActivity.equals("CoronaActivity")) {
                result = api.service.coronaCreate(uniqueId);
            } else if (originActivity.equals("CarBodyActivity")) {
                result = api.service.carBodyCreate(uniqueId);
            }else if (originActivity.equals("HealthActivity")) {
                result = api.service.healthCreate(uniqueId);
            }else if (originActivity.equals("ElectronicEquipmentActivity")) {
                result = api.service.electronicEquipmentCreate(uniqueId);
            }else if (originActivity.equals("FireActivity")) {
                result = api.service.fireCreate(uniqueId);
            }else if (originActivity.equals("MotorCycleActivity")) {
                result = api.service.motorCycleCreate(uniqueId);
            }else if (originActivity.equals("MedicalLiabilityActivity")) {
                result = api.service.medicalLiabilityCreate(uniqueId);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void bulkInfo) {
            try {
                // A null result from the service is treated as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Index 1 is a flag, index 2 a message and index 3 a request id; for example, a
                // result whose index 1 is "false" and index 3 is "42" opens the details screen
                // with requestId 42.
                if (result.size() > 1) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    ((InsuranceInstallmentActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Boolean.parseBoolean gives true only for the text "true" in any case, so any
                    // other value at index 1 takes the navigation branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = null;
                        if (originActivity.equals("CoronaActivity")) {
                            intent = new Intent(context, CoronaInsurerDetailsActivity.class);
                        } else if (originActivity.equals("CarBodyActivity")) {
                            intent = new Intent(context, CarBodyInsurerDetailsActivity.class);
                        }else if (originActivity.equals("ElectronicEquipmentActivity")) {
                            intent = new Intent(context, ElectronicEquipmentInsurerDetailsActivity.class);
                        }else if (originActivity.equals("ThirdPartyActivity") || originActivity.equals("MotorCycleActivity")) {
                            intent = new Intent(context, ThirdPartyInsurerDetailsActivity.class);
                            intent.putExtra("originActivity", originActivity);
                        }else if (originActivity.equals("HealthActivity")) {
                            intent = new Intent(context, HealthInsurerDetailsActivity.class);
                            Bundle extras = new Bundle();
                            // The activity's lists are cast to Serializable to fit in the bundle;
                            // a list that is not Serializable throws here and is caught below.
                            extras.putSerializable("membersValues", (Serializable) ((InsuranceInstallmentActivity) context).membersValues);
                            extras.putSerializable("genderValues", (Serializable) ((InsuranceInstallmentActivity) context).genderValues);
                            intent.putExtra("BUNDLE", extras);
                        }else if (originActivity.equals("FireActivity")) {
                            intent = new Intent(context, FireInsurerDetailsActivity.class);
                            Bundle extras = new Bundle();
                            extras.putSerializable("ownershipTypesValues", (Serializable) ((InsuranceInstallmentActivity) context).ownershipTypesValues);
                            extras.putSerializable("constructingDatesValues", (Serializable) ((InsuranceInstallmentActivity) context).constructingDatesValues);
                            intent.putExtra("BUNDLE", extras);
                        }else if (originActivity.equals("MedicalLiabilityActivity")) {
                            intent = new Intent(context, MedicalLiabilityInsurerDetailsActivity.class);
                            Bundle extras = new Bundle();
                            extras.putSerializable("gradesValues", (Serializable) ((InsuranceInstallmentActivity) context).gradesValues);
                            intent.putExtra("BUNDLE", extras);
                        }
                        // If originActivity matched none of the branches, intent is still null
                        // here, so this call throws and the catch shows the network error.
                        intent.putExtra("uniqueId", uniqueId);
                        // Index 3 must be numeric text; otherwise parseInt throws and the catch
                        // shows the network error.
                        intent.putExtra("requestId", Integer.parseInt(result.get(3)));
                        intent.putExtra("productId", productId);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // When ShowErrorMessage returns false, a generic unsuccessful screen shows
                        // the message at index 2 instead.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception while handling the result ends in the same network error path,
                // which also closes the dialog and hides the overlay.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
