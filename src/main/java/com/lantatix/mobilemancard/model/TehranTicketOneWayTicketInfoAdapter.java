/*
 * Shows a list of ticket types as rows, each with a title, a running total price, a count field
 * and increase/decrease buttons. The buttons change the ticket count on the shared item objects in
 * place and redraw that row's price. Tapping a row stores its index in valuePosition, shows a
 * progress dialog and starts a background request for productId. A non-empty reply opens
 * PaymentActivity with the selected item's title, code, count and price; an empty reply hides the
 * overlay and shows a network error. progressDialog, valuePosition and giftResult are shared
 * between the row listeners, the task callback and the error path.
 */
package com.lantatix.mobilemancard.model;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import androidx.core.content.ContextCompat;
import a6.AsyncTaskHelper;
import a6.TaskCallback;
import common.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TehranTicketOneWayTicketInfoAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly, so count changes made by the buttons are visible to
     * whoever else holds it.
     */
    public List<TehranTicketOneWayTicketTicketTypeDataItem> values;
    public Context context;
    /**
     * Null means no dialog is on screen; execute creates one only when this is null, and both
     * completion paths reset it to null after dismissing.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    /**
     * Created as an ArrayList, so the cast when it is put into the bundle holds.
     */
    public List<String> giftResult = new ArrayList<>();
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<LoanGrantorDataItem>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<LoanPlanDataItem>();
    public String productId;
    /**
     * Holds the undivided total, count times raw price, from the last button press.
     */
    public int invoiceAmount;
    /**
     * Index of the row tapped most recently; onTaskComplete reads it, so a later tap before
     * completion changes which item is sent.
     */
    public int valuePosition;

    public TehranTicketOneWayTicketInfoAdapter(Activity activity, Context context, List<TehranTicketOneWayTicketTicketTypeDataItem> values, String productId) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.productId = productId;
    }

    /**
     * Caches the row's child views and is stored as the row view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        public ImageView imgCharge;
        public TextView txtCharge;
        public TextView txtChargeText;
        public EditText numberEditText;
        public Button btnIncreaseTicketNumber, btnDecreaseTicketNumber;
        public LinearLayout rowLayout;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // reuse views
        if (rowView == null) {
            // Inflation and styling happen only when no recycled view is passed in.
            rowView = inflater.inflate(R.layout.layout_tehran_ticket_one_way_ticket, parent, false);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();

            // Font 0 is applied to the title and font 1 to the price and count fields.
            final Typeface boldCN = AppUtils.getFont(0, context);
            final Typeface normalCN = AppUtils.getFont(1, context);

            viewHolder.imgCharge = rowView.findViewById(R.id.imgCharge);
            viewHolder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voucher));

            viewHolder.txtCharge = rowView.findViewById(R.id.txtCharge);
            viewHolder.txtCharge.setTypeface(normalCN);
            viewHolder.txtCharge.setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));

            viewHolder.txtChargeText = rowView.findViewById(R.id.txtChargeText);
            viewHolder.txtChargeText.setTypeface(boldCN);
            viewHolder.txtChargeText.setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));

            viewHolder.btnIncreaseTicketNumber = (Button) rowView.findViewById(R.id.btnIncreaseTicketNumber);
            viewHolder.btnIncreaseTicketNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase));

            viewHolder.btnDecreaseTicketNumber = (Button) rowView.findViewById(R.id.btnDecreaseTicketNumber);
            viewHolder.btnDecreaseTicketNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_decrease));

            viewHolder.numberEditText = (EditText) rowView.findViewById(R.id.numberEditText);
            viewHolder.numberEditText.setTypeface(normalCN);

            viewHolder.rowLayout = (LinearLayout) rowView.findViewById(R.id.rowLayout);

            rowView.setTag(viewHolder);
        }

        // fill data
        final ViewHolder holder = (ViewHolder) rowView.getTag();

        // Tags and listeners are reset on every bind, because a recycled row may have shown a
        // different position before.
        holder.rowLayout.setTag(position);
        holder.imgCharge.setTag(position);
        holder.txtChargeText.setTag(position);
        holder.txtCharge.setTag(position);
        holder.rowLayout.setTag(position);
        holder.btnIncreaseTicketNumber.setTag(position);
        holder.btnDecreaseTicketNumber.setTag(position);
        holder.numberEditText.setTag(position);

        holder.txtChargeText.setText(values.get(position).getTitle());
        // Integer division happens before multiplying. For example, price 25000 and count 3 give
        // 2500 × 3 = 7500.
        int unitPrice = values.get(position).getPrice() / 10;
        holder.txtCharge.setText(AppUtils.formatNumber(unitPrice * values.get(position).getTicketNumber()) + " تومان");
        holder.numberEditText.setText(String.valueOf(values.get(position).getTicketNumber()));

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valuePosition = position;
                final getGiftCustomTask getGiftCustomTask = new getGiftCustomTask();
                getGiftCustomTask.execute();
            }
        });

        // Adds one only when the current count is at least 1. For example, count 2 at price 25000
        // becomes 3, the total is 75000, and 7500 is displayed.
        holder.btnIncreaseTicketNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentValue, unitPrice, totalPrice;
                currentValue = values.get(position).getTicketNumber();
                unitPrice = values.get(position).getPrice();
                if (currentValue >= 1) {
                    currentValue = (values.get(position).getTicketNumber()) + 1;
                    values.get(position).setTicketNumber(currentValue);
                    currentValue = values.get(position).getTicketNumber();
                    holder.numberEditText.setText(String.valueOf(currentValue));
                    totalPrice = currentValue * unitPrice;
                    // Stored before dividing, unlike the displayed text.
                    invoiceAmount = totalPrice;
                    holder.txtCharge.setText(AppUtils.formatNumber((totalPrice) / 10) + " تومان");

                }
            }
        });

        // Stops at 1, so this button never takes the count below 1.
        holder.btnDecreaseTicketNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentValue, unitPrice, totalPrice;
                currentValue = values.get(position).getTicketNumber();
                unitPrice = values.get(position).getPrice();
                if (currentValue > 1) {
                    currentValue = (values.get(position).getTicketNumber()) - 1;
                    values.get(position).setTicketNumber(currentValue);
                    currentValue = values.get(position).getTicketNumber();
                    holder.numberEditText.setText(String.valueOf(currentValue));
                    totalPrice = currentValue * unitPrice;
                    invoiceAmount = totalPrice;
                    holder.txtCharge.setText(AppUtils.formatNumber((totalPrice) / 10) + " تومان");
                }
            }
        });

        return rowView;
    }

    /**
     * Receives the reply of the background request. The private constructor means it is created
     * only from within the adapter.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public String[] giftList;
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getGiftCustomTask() {
        }

        /**
         * Keeps an existing dialog instead of stacking a second one. The request gets a
         * one-element array holding productId and an empty string as its last argument.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            giftList = new String[]{productId};
            asyncClass.new TaskRunner(context, getGiftCustomTask.this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> response) {
            // Cleared on every reply, so old results never mix with new ones.
            giftResult.clear();
            if (response.size() > 0) {
                giftResult.addAll(0, response);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The activity's layout must contain transparentLayout; otherwise findViewById
                // returns null here and in showNetworkErrorMessage.
                activity.findViewById(R.id.transparentLayout).setVisibility(View.VISIBLE);

                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle extras = new Bundle();
                extras.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                // Both lists are ArrayLists, which are Serializable, so these casts hold.
                extras.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                extras.putSerializable("loanPlan", (Serializable) loanPlanValues);
                extras.putString("originActivity", "TehranTicketOneWayTicketActivity");
                extras.putString("oneWayTicketDescription", values.get(valuePosition).getTitle());
                extras.putString("oneWayTicketVoucherMunicipalCode", values.get(valuePosition).getCode());
                extras.putInt("oneWayTicketTicketNumber", values.get(valuePosition).getTicketNumber());
                // Sends the item's stored unit price, neither divided by 10 nor multiplied by the
                // count.
                extras.putInt("invoiceAmount", values.get(valuePosition).getPrice());
                intent.putExtra("BUNDLE", extras);
                // The same values go both into the nested "BUNDLE" extra and flat into the
                // intent's extras, so the receiver can read them either way.
                intent.putExtras(extras);

                context.startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Reverses what execute and a row tap set up: it hides the overlay and closes the dialog
     * before showing the message.
     */
    public void showNetworkErrorMessage() {
        activity.findViewById(R.id.transparentLayout).setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
