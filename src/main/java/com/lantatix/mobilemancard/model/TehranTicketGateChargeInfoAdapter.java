/*
 * Lists the user's registered gate-charge cards in a RecyclerView and starts the flows to add a
 * card, remove one or raise a card's credit. onBindViewHolder treats the last entry of values as
 * the add-card row, so only the earlier positions show card data. The add row opens
 * GateChargeAddChargeCardActivity for a result. The remove button passes the card to fields on
 * CitizenServicesActivity and opens a two-button confirm dialog. The credit button records
 * itemPosition and runs gateChargePredefinedVouchersCustomTask, which fetches voucher amounts in
 * the background and opens GateChargeAmountListActivity. The listeners, the task and the error
 * path cast context to CitizenServicesActivity, so they need that host.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargeRegisteredCardDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAddChargeCardActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAmountListActivity;

import java.util.ArrayList;
import java.util.List;

public class TehranTicketGateChargeInfoAdapter extends RecyclerView.Adapter<TehranTicketGateChargeInfoAdapter.ViewHolder> {

    public List<TehranTicketGateChargeRegisteredCardDataItem> values;
    public Activity activity;
    public Context context;
    public String helpDescription,productId;
    /**
     * Index of the card whose credit button was pressed last; it is read only when the task
     * finishes, so another press before then changes which card is sent.
     */
    public int itemPosition;
    /**
     * Shared session store that supplies the cellphone number and the api the voucher task calls.
     */
    public SessionStore sessionStore=SessionStore.DEFAULT;
    /**
     * Shared by every task run: created in onPreExecute only when null, then dismissed and set
     * back to null on success or in showNetworkErrorMessage.
     */
    public CustomProgressDialog progressDialog;

    public TehranTicketGateChargeInfoAdapter(Activity activity, Context context, List<TehranTicketGateChargeRegisteredCardDataItem> listData,String helpDescription,String productId) {
        this.activity = activity;
        this.context = context;
        this.values = listData;
        this.helpDescription=helpDescription;
        this.productId=productId;
    }

    /**
     * Finds every view of the single row layout once and applies typefaces, so card rows and the
     * add row share one layout and binding only toggles visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAddNewCard;
        public TextView txtOwner,txtData;
        public ImageView btnRemoveRow,btnEditRow;
        public Button btnIncreaseCredit;
        public LinearLayout editRemoveLayout;
        public RelativeLayout rowLayout;
        public LinearLayout mainLayout,addNewCardLayout;


        public ViewHolder(View view) {
            super(view);

            Typeface tf= AppUtils.getTypeface(0, view.getContext());
            Typeface tf_bold= AppUtils.getTypeface(1, view.getContext());

            txtAddNewCard=(TextView)view.findViewById(R.id.txtAddNewCard);
            txtOwner=(TextView)view.findViewById(R.id.txtOwner);
            txtData=(TextView)view.findViewById(R.id.txtData);
            txtAddNewCard.setTypeface(tf);
            txtOwner.setTypeface(tf);
            txtData.setTypeface(tf_bold);

            btnIncreaseCredit=(Button)view.findViewById(R.id.btnIncreaseCredit);
            btnIncreaseCredit.setTypeface(tf_bold);
            btnRemoveRow=(ImageView)view.findViewById(R.id.btnRemoveRow);
            btnEditRow=(ImageView)view.findViewById(R.id.btnEditRow);
            editRemoveLayout=(LinearLayout)view.findViewById(R.id.editRemoveLayout);
            rowLayout=(RelativeLayout)view.findViewById(R.id.rowLayout);
            mainLayout=(LinearLayout)view.findViewById(R.id.mainLayout);
            addNewCardLayout=(LinearLayout)view.findViewById(R.id.addNewCardLayout);

        }
    }

    @Override
    public TehranTicketGateChargeInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tehran_ticket_gate_charge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With three entries in values, positions 0 and 1 show serial and name and position 2
        // becomes the add row, so the last element's own data is never shown.
        if(position!=values.size()-1) { // isn't last row
            holder.txtData.setText(values.get(position).getCardSerial());
            holder.txtOwner.setText(values.get(position).getName());
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.addNewCardLayout.setVisibility(View.GONE);
        }
        else{
            // The last row is the "add new card" entry
            holder.addNewCardLayout.setVisibility(View.VISIBLE);
            // The other branch sets both layouts back for card rows, so a recycled holder
            // does not keep the visibility it had before.
            holder.mainLayout.setVisibility(View.GONE);
        }

        // All three listeners are set on every row, whichever layout is visible, and each captures
        // the position of this bind.
        holder.addNewCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                // Started with request code 100 through activity, so the result goes to that
                // activity, not to this adapter; the overlay shown just before stays visible.
                Intent intent = new Intent(context, GateChargeAddChargeCardActivity.class);
                intent.putExtra("helpDescription",helpDescription);
                intent.putExtra("productId",productId);
                activity.startActivityForResult(intent, 100);
                activity.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                        R.anim.slide_out_up);
            }
        });

        holder.btnRemoveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCard(position);
            }
        });

        holder.btnIncreaseCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosition=position;
                // A new task is made for each press because an AsyncTask instance can run only
                // once.
                new gateChargePredefinedVouchersCustomTask().execute();
            }
        });
    }

    public class gateChargePredefinedVouchersCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        /**
         * Private, so only this adapter creates the task.
         */
        private gateChargePredefinedVouchersCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // An earlier dialog that is still held is reused rather than replaced, so
                // overlapping presses share one dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs off the UI thread; a null return from the api is treated as a network failure
            // in onPostExecute.
            String cellphoneNumber = sessionStore.getValue("cellphoneNumber");
            result = sessionStore.api.gateChargeGetPredefinedVouchers(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The response is read by index: entry 1 is an error flag and entry 2 the error
                // message. A list with fewer than two entries goes to the network error path.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // parseBoolean is true only for "true" in any letter case, so "false", "0" or
                    // any other text counts as no error and opens the amount list.
                    if (!Boolean.parseBoolean(result.get(1))) { // no error
                        Intent intent = new Intent(context, GateChargeAmountListActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole response, flag entries included, is passed on unchanged under
                        // "result".
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        bundle.putString("productId", productId);
                        // itemPosition picks the card whose credit button started this run.
                        bundle.putString("cardSerial",values.get(itemPosition).getCardSerial());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                                R.anim.slide_out_up);
                    } else {
                        // When ShowErrorMessage returns false, a generic unsuccessful screen shows
                        // result.get(2). With exactly two entries that get throws, and the catch
                        // turns it into the network error toast.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity,
                                    "unsuccessful", "", context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else{
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception while handling the response, such as a failed cast or a missing
                // index, ends in the network error path.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Hides the host's overlay, dismisses and clears the shared dialog so the next run creates a
     * new one, and shows the network_failed toast.
     */
    public void showNetworkErrorMessage() {
        ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing entry that is shown as the add-card row.
        return values.size();
    }

    /**
     * Stores the card's serial and name on the host activity and opens the confirm dialog; this
     * method itself removes nothing from values.
     */
    public void deleteCard(int position) {
        ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
        String _cardSerial=values.get(position).getCardSerial();
        String _cardOwnerName=values.get(position).getName();
        ((CitizenServicesActivity) context).cardSerialIdForDelete = _cardSerial;
        ((CitizenServicesActivity) context).cardOwnerNameForDelete = _cardOwnerName;

        // An empty name or the literal text "null" adds nothing. Otherwise the name joins the
        // serial in the question, so serial "1234" with name "Home" shows "1234", a Persian
        // connector, then "Home".
        if(!_cardOwnerName.equals("")&&!_cardOwnerName.equals("null")) {
            _cardSerial= _cardSerial+ " با عنوان " + _cardOwnerName;
        }

        AlertActivity.execAlert2Button(
                context,
                "حذف کارت",
                "آیا از حذف کارت  " +
                        _cardSerial+ "  " +
                        "اطمینان دارید؟",
                1,0L);
        // Uses the same slide-up transition as the other screens this adapter opens.
        activity.overridePendingTransition(com.lantatix.mobilemancard.R.anim.slide_in_up,
                R.anim.slide_out_up);
    }
}
