package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargeRegisteredCardDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAddChargeCardActivity;

import java.util.List;

import common.AppUtils;

/**
 * The registered gate charge cards of the older citizen services screen (ui.CitizenServicesActivity), after
 * model.TehranTicketGateChargeInfoAdapter: the last position is the "add new card" row, which opens the add screen
 * for request 100; removing a card keeps its serial and owner on the screen (serviceId, serviceType) and asks for
 * confirmation with request 1. The screen's onActivityResult answers both.
 */
public class GateChargeAdapter extends RecyclerView.Adapter<GateChargeAdapter.ViewHolder> {

    public List<TehranTicketGateChargeRegisteredCardDataItem> values;
    public Activity activity;
    public Context context;
    public String helpDescription, productId;

    public GateChargeAdapter(Activity activity, Context context, List<TehranTicketGateChargeRegisteredCardDataItem> listData, String helpDescription, String productId) {
        this.activity = activity;
        this.context = context;
        this.values = listData;
        this.helpDescription = helpDescription;
        this.productId = productId;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtOwner, txtData;
        public ImageView btnRemoveRow;
        public LinearLayout mainLayout, addNewCardLayout;

        public ViewHolder(View view) {
            super(view);
            Typeface tf = AppUtils.getTypeface(0, view.getContext());
            txtOwner = view.findViewById(R.id.txtOwner);
            txtOwner.setTypeface(tf);
            txtData = view.findViewById(R.id.txtData);
            btnRemoveRow = view.findViewById(R.id.btnRemoveRow);
            mainLayout = view.findViewById(R.id.mainLayout);
            addNewCardLayout = view.findViewById(R.id.addNewCardLayout);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tehran_ticket_gate_charge, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position != values.size() - 1) {
            holder.txtData.setText(values.get(position).getCardSerial());
            holder.txtOwner.setText(values.get(position).getName());
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.addNewCardLayout.setVisibility(View.GONE);
        } else {
            holder.addNewCardLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setVisibility(View.GONE);
        }

        holder.addNewCardLayout.setOnClickListener(v -> {
            ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, GateChargeAddChargeCardActivity.class);
            intent.putExtra("helpDescription", helpDescription);
            intent.putExtra("productId", productId);
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        holder.btnRemoveRow.setOnClickListener(v -> {
            CitizenServicesActivity screen = (CitizenServicesActivity) context;
            screen.transparentLayout.setVisibility(View.VISIBLE);
            screen.serviceId = values.get(position).getCardSerial();
            screen.serviceType = values.get(position).getName();
            AlertActivity.execAlert2Button(context, "حذف کارت", "آیا از حذف کارت  " + screen.serviceId + "  اطمینان دارید؟", 1, 0L);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
