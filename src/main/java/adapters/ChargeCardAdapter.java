package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargeRegisteredCardDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAmountListActivity;

import common.AppUtils;
import common.SessionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The gate charge cards registered to the user, listed by GateChargeUserRegisteredChargeCardListActivity: tapping a
 * card reads the charge amounts and opens GateChargeAmountListActivity for it; its delete button keeps the card's
 * serial and owner in the session ("cardSerialIdForDelete", "cardOwnerNameForDelete") and asks for confirmation, whose
 * answer comes back to the screen under request code 1.
 */
public class ChargeCardAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private final List<TehranTicketGateChargeRegisteredCardDataItem> cards;
    private final String productId;

    public ChargeCardAdapter(Activity activity, Context context, List<TehranTicketGateChargeRegisteredCardDataItem> cards, String productId) {
        this.activity = activity;
        this.context = context;
        this.cards = cards;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_gate_charge_registered_card_item, parent, false);
        }
        final TehranTicketGateChargeRegisteredCardDataItem card = cards.get(position);
        TextView serial = view.findViewById(R.id.txtCardSerial);
        TextView owner = view.findViewById(R.id.txtOwner);
        serial.setText(card.getCardSerial());
        owner.setText(card.getName().equals("null") ? "" : card.getName());
        serial.setTypeface(AppUtils.getTypeface(context, 1));
        owner.setTypeface(AppUtils.getTypeface(context, 0));
        view.setOnClickListener(v -> new AmountListTask(card.getCardSerial()).execute());
        view.findViewById(R.id.btnRemoveRow).setOnClickListener(v -> deleteCard(card));
        return view;
    }

    void deleteCard(TehranTicketGateChargeRegisteredCardDataItem card) {
        SessionStore.getInstance().setValue("cardSerialIdForDelete", card.getCardSerial());
        SessionStore.getInstance().setValue("cardOwnerNameForDelete", card.getName());
        String shown = card.getCardSerial();
        if (!card.getName().equals("") && !card.getName().equals("null")) {
            shown = shown + " با عنوان " + card.getName();
        }
        AlertActivity.execAlert2Button(activity, "حذف کارت", "آیا از حذف کارت  " + shown + "  اطمینان دارید؟", 1, 0L);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /** The charge amounts offered for a card (the api's gateChargeGetPredefinedVouchers), handed to the amount list. */
    class AmountListTask extends AsyncTask<Void, Void, List<String>> {
        final String cardSerial;
        CustomProgressDialog progressDialog;

        AmountListTask(String cardSerial) {
            this.cardSerial = cardSerial;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.show();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            SessionStore store = SessionStore.getInstance();
            return store.api.gateChargeGetPredefinedVouchers(store.getValue("cellphoneNumber"));
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (result == null || result.size() < 2) {
                AppUtils.showToast(context, context.getString(R.string.network_failed));
                return;
            }
            if (!Boolean.parseBoolean(result.get(1))) {
                Intent intent = new Intent(context, GateChargeAmountListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("result", new ArrayList<>(result));
                bundle.putString("productId", productId);
                bundle.putString("cardSerial", cardSerial);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
            }
        }
    }
}
