/*
 * Binds a list of predefined gate-charge vouchers into tappable rows and turns a tap into a launch
 * of the payment screen. getView inflates each row once, caches it in a ViewHolder, fills in the
 * formatted amount and name, and attaches a touch listener that highlights the row on press. A
 * release inside the row's charge layout stores the row in valuePosition and runs
 * getGiftCustomTask, which shows a progress dialog and requests gifts for productId through
 * AsyncTaskHelper. A non-empty result opens PaymentActivity with the chosen voucher's name, amount
 * and cardSerial, while an empty one hides the overlay and shows a network error. The context must
 * be a GateChargeAmountListActivity, because both outcomes cast it to reach transparentLayout.
 */
package com.lantatix.mobilemancard.model;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import common.AppUtils;
import a6.AsyncTaskHelper;
import androidx.core.content.ContextCompat;
import a6.TaskCallback;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargePredefinedVoucherDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAmountListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TehranTicketGateChargePredefinedVoucherInfoAdapter extends BaseAdapter {
    public List<TehranTicketGateChargePredefinedVoucherDataItem> values;
    public Activity activity;
    public Context context;
    public String productId;
    public String cardSerial;
    /**
     * Holds only the latest gift task result; the ArrayList initializer is what lets
     * onTaskComplete cast it to ArrayList for the bundle.
     */
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    /**
     * Index of the last row released inside its layout; it is read only when the gift task
     * completes, so a second tap before that makes the launch use the newer row.
     */
    public int valuePosition;
    /**
     * Shared by every row's task: it is created only when null and reset to null after dismissal,
     * so overlapping taps reuse one dialog.
     */
    public CustomProgressDialog progressDialog;

    public TehranTicketGateChargePredefinedVoucherInfoAdapter(Activity activity, Context context,
                                                              List<TehranTicketGateChargePredefinedVoucherDataItem> values,
                                                              String productId, String cardSerial) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.productId = productId;
        this.cardSerial = cardSerial;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder pattern
        ViewHolder holder;

        // Rows are inflated and styled only when no recycled view is given; a recycled row reuses
        // the ViewHolder kept in its tag, and only the per-position content below is rebound.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_operator_charge_list, parent, false);
            holder = new ViewHolder();

            Typeface lightTypeface = AppUtils.getTypeface(0, context);
            Typeface boldTypeface = AppUtils.getTypeface(1, context);

            holder.txtCharge = convertView.findViewById(R.id.txtCharge);
            holder.txtCharge.setTypeface(boldTypeface);
            holder.txtCharge.setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));

            holder.txtChargeText = convertView.findViewById(R.id.txtChargeText);
            holder.txtChargeText.setTypeface(boldTypeface);
            holder.txtChargeText.setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));

            holder.imgCharge = convertView.findViewById(R.id.imgCharge);

            holder.chargeLayout = convertView.findViewById(R.id.chargeLayout);
            holder.chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtCharge.setTag(position);
        holder.txtChargeText.setTag(position);
        holder.imgCharge.setTag(position);
        holder.chargeLayout.setTag(position);

        // The item's value is divided by ten before formatting, e.g. 50000 is shown as 5000
        // followed by the fixed suffix; the undivided value is what goes to the payment screen as
        // invoiceAmount.
        holder.txtCharge.setText(AppUtils.formatAmount(values.get(position).getValue()/10) + " \u062a\u0648\u0645\u0627\u0646");
        holder.txtChargeText.setText(values.get(position).getName());
        holder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gate_charge_voucher));

        // Bounds are captured at bind time in convertView's coordinates, the same frame the
        // listener's getX and getY report, so a layout change after binding is not reflected.
        final float leftPosition = holder.chargeLayout.getX();
        final float topPosition = holder.chargeLayout.getY();

        // A new listener replaces the previous one on a recycled view, so position always refers
        // to the row currently bound.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        setTextColor(holder, true, "#316fd3");
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // start the purchase only when released inside the charge layout
                        if (x >= leftPosition && x <= (leftPosition + holder.chargeLayout.getWidth()) && y >= topPosition && y <= (topPosition + holder.chargeLayout.getHeight())) {
                            setTextColor(holder, false, "#6e6e6e");
                            valuePosition = position;
                            new getGiftCustomTask().execute();
                        }
                    }
                    // ACTION_UP has no break and runs on into this reset, so a release inside or
                    // outside the layout always restores the idle colors and border.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE: {
                        setTextColor(holder, false, "#6e6e6e");
                        break;
                    }
                }
                // Returning true consumes every event, so the row receives the whole gesture and
                // no separate click listener fires.
                return true;
            }
        });

        return convertView;
    }

    /**
     * The pressed state swaps in the clicked border drawable; color must be a string
     * Color.parseColor accepts, such as "#316fd3", or the call throws.
     */
    public void setTextColor(ViewHolder holder, boolean isClicked, String color) {
        holder.txtCharge.setTextColor(Color.parseColor(color));
        holder.txtChargeText.setTextColor(Color.parseColor(color));
        if(isClicked)
            holder.chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
        else
            holder.chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
    }

    /**
     * Failure path of the gift task: it hides the activity overlay, dismisses and drops the dialog
     * so the next tap creates a fresh one, then shows the network failure string.
     */
    public void showNetworkErrorMessage() {
        ((GateChargeAmountListActivity)context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    /**
     * Callback for AsyncTaskHelper.GetGiftTask; each tap creates its own instance, while the
     * dialog, giftResult and valuePosition live on the adapter and are shared.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        public String[] giftList;
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getGiftCustomTask() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            giftList = new String[]{productId};
            // GetGiftTask receives this object as its callback and reports back through
            // onTaskComplete; the empty final argument is passed through as is.
            asyncClass.new GetGiftTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> results) {
            // Cleared first so results from an earlier tap never reach this launch.
            giftResult.clear();
            // An empty result list is treated as a network failure.
            if(results.size() > 0) {
                giftResult.addAll(0, results);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                ((GateChargeAmountListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                // The same bundle is stored both nested under "BUNDLE" and merged into the
                // top-level extras, so the receiver can read its keys either way.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                intent.putExtra("originActivity", "GateChargeAmountListActivity");
                intent.putExtra("gateChargeCardSerial", cardSerial);
                intent.putExtra("gateChargeTitle", values.get(valuePosition).getName());
                // The raw value is sent here, not the tenth shown in the row.
                intent.putExtra("invoiceAmount", values.get(valuePosition).getValue());
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Caches a row's child views in convertView's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView txtCharge;
        public TextView txtChargeText;
        public ImageView imgCharge;
        public RelativeLayout chargeLayout;
    }
}
