/*
 * Renders a list of internet packages, one row each with price, volume and duration, and
 * description, and starts the payment screen when a row is tapped. getView binds each row and
 * installs a touch listener. On a release inside the row's card, the listener stores the row index
 * in itemPosition and runs getGiftCustomTask. That task fetches gift data for productId and, on
 * success, packs the selected package's fields into parallel key and value lists and a Bundle for
 * NewPaymentActivity. The task classes share progressDialog, itemPosition and the result lists
 * held on the adapter, and loanGrantorListCustomTask chains into loanPlanListCustomTask when it
 * finds grantors.
 */
package com.lantatix.mobilemancard.model;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InternetPackageDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.ui.operator.OperatorInternetPackageListActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import analytics.AnalyticsLogger;
import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import analytics.AnalyticsLogger;

public class OperatorInternetPackageListInfoAdapter extends BaseAdapter {
    public Context context;
    public Activity activity;
    /**
     * Kept as the caller's list reference; getCount and every bind and callback read it by index,
     * so a null list makes getCount throw.
     */
    public List<InternetPackageDataItem> values;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Sent unchanged to the payment screen as the destMobileNumber value.
     */
    public String destMobileNumber;
    public String operator;
    /**
     * Adapter-wide product id: the gift request and the payment bundle use it for whichever row is
     * tapped, not a per-item id.
     */
    public String productId;
    /**
     * Row index of the last tap, written by the touch listener before any task starts and read by
     * every onTaskComplete to pick the package's description, price and product code.
     */
    public int itemPosition;
    public int selectedOperator;
    public SessionStore displayMode = SessionStore.instance;
    /**
     * Filled by the gift callback and passed to the payment screen; the casts to ArrayList when
     * bundling hold because these lists are created as ArrayList here.
     */
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    /**
     * Shared by all task classes: created only when null, and set back to null whenever dismissed,
     * so a later request can show a fresh dialog.
     */
    public JsonCustomProgressDialog progressDialog;
    /**
     * Parallel lists rebuilt before each launch; the key at index i names the value at index i, so
     * both must be appended in the same order.
     */
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();
    public List<PaymentTypeDataItem> paymentTypeValues;

    /**
     * Stores the references it is given; paymentTypeValues is later bundled through a Serializable
     * cast, so the list passed in must be serializable.
     */
    public OperatorInternetPackageListInfoAdapter(Activity activity, Context context, List<InternetPackageDataItem> values,
                                                  String destMobileNumber, String operator, int selectedOperator, String productId,
                                                  List<PaymentTypeDataItem> paymentTypeValues) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.destMobileNumber = destMobileNumber;
        this.operator = operator;
        this.selectedOperator = selectedOperator;
        this.productId = productId;
        this.paymentTypeValues = paymentTypeValues;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    public class ViewHolder {
        public TextView txtInternetPackageAmount;
        public TextView txtInternetPackageFee;
        public TextView txtInternetPackageVolumeAndIntervals;
        public TextView txtInternetPackageDescription;
        public LinearLayout internetPackageLayout;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    /**
     * The row position doubles as its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;

        try {
            if (rowView == null) {
                // Get new view of layout
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_internet_package_list, parent, false);

                holder = new ViewHolder();
                // The typefaces are reloaded on each inflation and stored on the adapter; rows
                // reuse whichever pair was loaded last.
                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);

                holder.txtInternetPackageAmount = (TextView) rowView.findViewById(R.id.txtInternetPackageAmount);
                holder.txtInternetPackageFee = (TextView) rowView.findViewById(R.id.txtInternetPackageFee);
                holder.txtInternetPackageVolumeAndIntervals = (TextView) rowView.findViewById(R.id.txtInternetPackageVolumeAndIntervals);
                holder.txtInternetPackageDescription = (TextView) rowView.findViewById(R.id.txtInternetPackageDescription);
                holder.txtInternetPackageAmount.setTypeface(tf_bold);
                holder.txtInternetPackageFee.setTypeface(tf);
                holder.txtInternetPackageVolumeAndIntervals.setTypeface(tf_bold);
                holder.txtInternetPackageDescription.setTypeface(tf);
                holder.internetPackageLayout = (LinearLayout) rowView.findViewById(R.id.activityLayout);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // Tags each view with the current position so a recycled row carries the index it now
            // shows.
            holder.txtInternetPackageAmount.setTag(position);
            holder.txtInternetPackageFee.setTag(position);
            holder.txtInternetPackageVolumeAndIntervals.setTag(position);
            holder.txtInternetPackageDescription.setTag(position);
            holder.internetPackageLayout.setTag(position);
            // Drops the listener left from the row's previous position before it is rebound below.
            rowView.setOnTouchListener(null);
            // Cleared first so a recycled row never shows the old package's text if parsing below
            // throws.
            holder.txtInternetPackageAmount.setText("");
            holder.txtInternetPackageVolumeAndIntervals.setText("");
            holder.txtInternetPackageDescription.setText("");

            // The price arrives as a string; a non-numeric value throws NumberFormatException and
            // falls to the catch, leaving the row's text blank.
            int amountInt = Integer.valueOf(values.get(position).getPriceWithTax());
            String price = AppUtils.formatAmount(amountInt);
            holder.txtInternetPackageAmount.setText(price);
            String volume = "";
            // A duration of 1 or more shows the number followed by a suffix; 0 or a negative value
            // shows a fixed label instead of a number.
            int tmp = Integer.valueOf(values.get(position).getDuration());
            String duration = (tmp >= 1) ? values.get(position).getDuration() + " \u0631\u0648\u0632\u0647" : "\u0633\u0627\u0639\u062a\u06cc";

            holder.txtInternetPackageDescription.setText(values.get(position).getDescription());

            // Traffic "999999999" marks an unlimited package
            if (values.get(position).getDescription().contains("\u0628\u0633\u062a\u0647 \u0646\u0627\u0645\u062d\u062f\u0648\u062f") || values.get(position).getDescription().contains("\u0628\u0633\u062a\u0647\u200c\u0646\u0627\u0645\u062d\u062f\u0648\u062f") ||
                    values.get(position).getTraffic().equals("999999999")) {
                volume = "\u0646\u0627\u0645\u062d\u062f\u0648\u062f";
            } else {
                // The literal string "null" marks a missing traffic value, which is shown as "-".
                if (!values.get(position).getTraffic().equals("null")) {
                    // Traffic is in megabytes; from 1024 up it is shown in gigabytes
                    double round = Double.valueOf(values.get(position).getTraffic());
                    if (round >= 1024) {
                        // Exact multiples drop the fraction: 2048 gives 2048 / 1024 = 2.0, and
                        // replace(".0", "") turns it into "2".
                        if (round % 1024 == 0)
                            volume = String.valueOf((round / 1024)).replace(".0", "") + " \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a";
                        else {
                            round = round / 1024;
                            // Whether the quotient has more than one decimal digit decides the
                            // format: 1536 gives 1.5 (one digit), shown as "1.5", while 1500 gives
                            // 1.46484375, which is rounded up by Math.ceil and shown as "2".
                            String[] splitDoubleStr = String.valueOf(round).split("\\.");
                            if (splitDoubleStr[1].length() > 1) {
                                volume = (int) Math.ceil(round) + " \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a";
                            } else {
                                volume = round + " \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a";
                            }
                        }
                    } else {
                        // Values below 1024 stay in the smaller unit: 512 becomes "512.0", and the
                        // replace leaves "512".
                        volume = String.valueOf(round).replace(".0", "") + " \u0645\u06af\u0627\u0628\u0627\u06cc\u062a";
                    }
                } else {
                    volume = "-";
                }
            }

            // Volume and duration share one text view, separated by " | ".
            holder.txtInternetPackageVolumeAndIntervals.setText(volume + " | " + duration);
            // One-element arrays let the anonymous listener read the card's origin, captured at
            // bind time relative to the row.
            final float[] x = new float[1];
            final float[] y = new float[1];
            x[0] = holder.internetPackageLayout.getX();
            y[0] = holder.internetPackageLayout.getY();

            // Returns true for every event, so this listener consumes all touches on the row.
            // Press highlights the card. Release only counts as a tap when its point lies inside
            // the card's bounds.
            rowView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent motionEvent) {
                    float posx = motionEvent.getX();
                    float posy = motionEvent.getY();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setTextColor(holder, true, "#316fd3");
                            break;
                        case MotionEvent.ACTION_UP:
                            // Touch coordinates are relative to rowView, so they are compared with
                            // the card's offset inside the row plus its current width and height.
                            if (posx >= x[0] && posx <= (x[0] + holder.internetPackageLayout.getWidth())
                                    && posy >= y[0] && posy <= (y[0] + holder.internetPackageLayout.getHeight())) {
                                setTextColor(holder, false, "#6e6e6e");
                                // The index must be stored before the task starts, because the
                                // callbacks read itemPosition rather than receiving the position.
                                itemPosition = position;
                                new getGiftCustomTask().execute();
                            }
                            setTextColor(holder, false, "#6e6e6e");
                            break;
                        // Any cancel, outside or other non-release event restores the idle colours
                        // and border without starting a request.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            setTextColor(holder, false, "#6e6e6e");
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Applies one parsed colour to all four text views, then picks the clicked or normal border
     * drawable from isClicked. textColor must be a string Color.parseColor accepts, such as
     * "#316fd3".
     */
    public void setTextColor(ViewHolder holder, boolean isClicked, String textColor) {
        holder.txtInternetPackageAmount.setTextColor(Color.parseColor(textColor));
        holder.txtInternetPackageFee.setTextColor(Color.parseColor(textColor));
        holder.txtInternetPackageVolumeAndIntervals.setTextColor(Color.parseColor(textColor));
        holder.txtInternetPackageDescription.setTextColor(Color.parseColor(textColor));

        if (isClicked) {
            holder.internetPackageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
        } else {
            holder.internetPackageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
        }
    }

    /**
     * Requests gift data for productId and, when the result is non-empty, hands it with the tapped
     * package's details to NewPaymentActivity; an empty result shows the network error instead.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {}

        public void execute() {
            // Repeated taps while a dialog is already set reuse it instead of stacking new ones.
            if (progressDialog == null) {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                progressDialog.show();
            }

            giftList = new String[]{productId};
            asyncClass.new GetGiftTask(context, this, giftList, "").execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared before checking the result, so a failed request also drops gifts from an
            // earlier tap.
            giftResult.clear();

            if (result.size() > 0) {
                // Both analytics calls log the tapped package's tax-inclusive price with the
                // operator.
                AnalyticsLogger.logEventToken("jtdwm", String.valueOf(values.get(itemPosition).getPriceWithTax()),
                        operator);
                AnalyticsLogger.logEvent(context, "selectInternetPackageFromList", String.valueOf(values.get(itemPosition).getPriceWithTax()),
                        operator);
                // Inserts the results at index 0 of the just-cleared list, so giftResult ends up
                // equal to result in order.
                giftResult.addAll(0, result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The overlay on the list activity is a static field, so that activity must have
                // created it before any callback runs; showNetworkErrorMessage hides it again.
                OperatorInternetPackageListActivity.transparentLayout.setVisibility(View.VISIBLE);
                mainKeys.clear();
                mainValues.clear();
                mainKeys.add("originActivity");
                mainKeys.add("productId");
                mainKeys.add("productName");
                mainKeys.add("invoiceAmount");
                mainKeys.add("operator");
                mainKeys.add("destMobileNumber");
                mainKeys.add("operatorProductCode");
                mainValues.add("InternetPackageActivity");
                mainValues.add(productId);
                mainValues.add(values.get(itemPosition).getDescription());
                mainValues.add(String.valueOf(values.get(itemPosition).getPriceWithTax()));
                mainValues.add(operator);
                mainValues.add(destMobileNumber);
                mainValues.add(values.get(itemPosition).getProductCode());

                // This launch also bundles paymentTypeValues; each entry goes in both as a nested
                // "BUNDLE" extra and as top-level extras, so the payment screen can read it either
                // way.
                Intent intent = new Intent(context, NewPaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);

                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads loan grantors, groups the parsed strings into items of six fields, then either chains
     * to the loan plan request or, with no grantors, opens the payment screen directly.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() {}

        public void execute() {
            asyncClass.new LoanGrantorListTask(context, this).execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so a failed or empty load never keeps grantors from a previous run.
            loanGrantorValues.clear();

            if (result.size() > 0) {
                data = updateViewUIClass.parseLoanGrantorData(result);
                // tmpData collects strings until six are present, builds one item and clears, so
                // 13 parsed strings give two items and leave one string unused in tmpData. The
                // second and third strings of each group must parse as integers, or parseInt
                // throws out of the callback.
                for (int i = 0; i < data.size(); i++) {
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 6) {
                            LoanGrantorDataItem loanGrantorDataItem = new LoanGrantorDataItem(tmpData.get(0), Integer.parseInt(tmpData.get(1)),
                                    Integer.parseInt(tmpData.get(2)), tmpData.get(3), tmpData.get(4), tmpData.get(5));
                            loanGrantorValues.add(loanGrantorDataItem);
                            tmpData.clear();
                        }
                    }
                }

                // The progress dialog stays open across the chained plan request;
                // loanPlanListCustomTask dismisses it.
                if (loanGrantorValues.size() > 0) {
                    new loanPlanListCustomTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    OperatorInternetPackageListActivity.transparentLayout.setVisibility(View.VISIBLE);
                    mainKeys.clear();
                    mainValues.clear();
                    mainKeys.add("originActivity");
                    mainKeys.add("productId");
                    mainKeys.add("productName");
                    mainKeys.add("invoiceAmount");
                    mainKeys.add("operator");
                    mainKeys.add("destMobileNumber");
                    mainKeys.add("operatorProductCode");
                    mainValues.add("InternetPackageActivity");
                    mainValues.add(productId);
                    mainValues.add(values.get(itemPosition).getDescription());
                    mainValues.add(String.valueOf(values.get(itemPosition).getPriceWithTax()));
                    mainValues.add(operator);
                    mainValues.add(destMobileNumber);
                    mainValues.add(values.get(itemPosition).getProductCode());

                    // Without grantors, the bundle carries only the gift, grantor, plan and main
                    // key and value entries.
                    Intent intent = new Intent(context, NewPaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                    bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                    bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads loan plans, groups the parsed strings four at a time into items, and opens the payment
     * screen with the grantors and plans gathered so far.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<>();
        public ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {}

        public void execute() {
            asyncClass.new LoanPlanListTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> result) {
            loanPlanValues.clear();

            if (result.size() > 0) {
                // The dialog is dismissed before parsing, so it is gone even if parsing throws.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                data = updateViewUIClass.parseLoanPlanData(result);
                // Same grouping as the grantor task with groups of four: 10 strings give two
                // plans, and the last two strings stay in tmpData.
                for (int i = 0; i < data.size(); i++) {
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));

                        if (tmpData.size() == 4) {
                            LoanPlanDataItem loanPlanDataItem = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1),
                                    tmpData.get(2), tmpData.get(3));
                            loanPlanValues.add(loanPlanDataItem);
                            tmpData.clear();
                        }
                    }
                }

                OperatorInternetPackageListActivity.transparentLayout.setVisibility(View.VISIBLE);
                mainKeys.clear();
                mainValues.clear();
                mainKeys.add("originActivity");
                mainKeys.add("productId");
                mainKeys.add("productName");
                mainKeys.add("invoiceAmount");
                mainKeys.add("operator");
                mainKeys.add("destMobileNumber");
                mainKeys.add("operatorProductCode");
                mainValues.add("InternetPackageActivity");
                mainValues.add(productId);
                mainValues.add(values.get(itemPosition).getDescription());
                mainValues.add(String.valueOf(values.get(itemPosition).getPriceWithTax()));
                mainValues.add(operator);
                mainValues.add(destMobileNumber);
                mainValues.add(values.get(itemPosition).getProductCode());

                Intent intent = new Intent(context, NewPaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);

                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for all three callbacks: it hides the list overlay, dismisses and clears
     * the dialog so the next request shows a new one, and shows the network_failed message.
     */
    public void showNetworkErrorMessage() {
        OperatorInternetPackageListActivity.transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
