package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import a6.AsyncTaskHelper;
import common.AppUtils;
import common.SessionStore;
import common.SessionStore.BillType;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datatypes.BillDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.bill.BillListActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ActiveScheduleInquiryActivity;
import com.lantatix.mobilemancard.ui.direct_debit.ChangeScheduleDirectDebitActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter of the saved bills of BillListActivity (written from its caller): each row shows the
 * bill's title and identifier, its edit button hands the bill to BillListActivity.editBill and its delete
 * button keeps it as "BillInfoForDelete" ("identifier#type") and asks to confirm, for BillListActivity's
 * request code 1 (an electric bill) or 2. Its two switches, as the plate list's (AddVehicleInfoAdapter), show the bill's
 * scheduled inquiry with its day and, once scheduled and where its type's directdebit_enable_* setting is "true", its
 * direct debit (on when payable and confirmed by its code) with its ceiling; a switch turned on opens
 * ActiveScheduleInquiryActivity, one turned off ChangeScheduleDirectDebitActivity, for BillListActivity's request code
 * 113 (ACTIVE_CHANGE_SCHEDULE_INQUIRY_ACTIVITY). A tap on
 * the row looks the bill up (an electric bill's branch data, else its type's inquiry), fetches the
 * product's gifts and opens the payment screen with the bill, for BillListActivity's request code 14.
 */
public class BillInfoAdapter extends BaseAdapter {

    Activity activity;
    Context context;
    ArrayList<BillDataItem> values;
    String productId;
    List<PaymentTypeDataItem> paymentTypeValues;
    SessionStore session = SessionStore.INSTANCE;
    CustomProgressDialog progressDialog;

    public BillInfoAdapter(Activity activity, Context context, ArrayList<BillDataItem> values, String productId,
                           List<PaymentTypeDataItem> paymentTypeValues) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.productId = productId;
        this.paymentTypeValues = paymentTypeValues;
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
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bill_list_item, parent, false);
        final BillDataItem item = values.get(position);
        ((TextView) convertView.findViewById(R.id.txtBillTitle)).setText(item.getBillTitle());
        ((TextView) convertView.findViewById(R.id.txtBillId)).setText(item.getBillId());
        Button btnEditBill = (Button) convertView.findViewById(R.id.btnEditBill);
        btnEditBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BillListActivity) activity).editBill(item);
            }
        });
        convertView.findViewById(R.id.btnDeleteBill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setValue("BillInfoForDelete", item.getBillId() + "#" + item.getBillType());
                AlertActivity.execAlert2Button(activity, "حذف قبض", "آیا از حذف قبض اطمینان دارید؟",
                        item.getBillType().equals(BillType.BillType_EL.toString()) ? 1 : 2, 0);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new inquiryCustomTask(item).execute();
            }
        });
        CompoundButton switchScheduledInquiry = convertView.findViewById(R.id.switchScheduledInquiry);
        CompoundButton switchDirectDebit = convertView.findViewById(R.id.switchDirectDebit);
        TextView txtScheduledInquiry = convertView.findViewById(R.id.txtScheduledInquiry);
        TextView txtDirectDebit = convertView.findViewById(R.id.txtDirectDebit);
        // a recycled row's listeners are off while it shows this bill
        switchScheduledInquiry.setOnCheckedChangeListener(null);
        switchDirectDebit.setOnCheckedChangeListener(null);
        switchScheduledInquiry.setChecked(item.isScheduledPlan());
        txtScheduledInquiry.setVisibility(item.isScheduledPlan() ? View.VISIBLE : View.GONE);
        txtScheduledInquiry.setText("(" + item.getScheduleDayOfMonth() + " ام هر ماه)");
        switchDirectDebit.setVisibility(item.isScheduledPlan() && directDebitOffered(item.getBillType()) ? View.VISIBLE : View.GONE);
        switchDirectDebit.setChecked(item.isScheduledPayable() && item.isOtp());
        txtDirectDebit.setVisibility(switchDirectDebit.isChecked() ? View.VISIBLE : View.GONE);
        txtDirectDebit.setText("(تا سقف " + AppUtils.formatAmount(item.getMaxAmount()) + " ریال)");
        CompoundButton.OnCheckedChangeListener toggled = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // the switch stays as the bill is until the list reloads it with the change
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
                changeSchedule(item, buttonView.getId() == R.id.switchDirectDebit ? "switchDirectDebit" : "switchScheduledInquiry", isChecked);
            }
        };
        switchScheduledInquiry.setOnCheckedChangeListener(toggled);
        switchDirectDebit.setOnCheckedChangeListener(toggled);
        return convertView;
    }

    /** The server's setting that offers direct debit for this type of bill, by the end of its name. */
    static final String[][] DIRECT_DEBIT_SETTINGS = {{"BillType_EL", "EL"}, {"BillType_WA", "water"}, {"BillType_GA", "gaz"},
            {"BillType_MCI", "mci"}, {"BillType_MTN", "Irancell"}, {"BillType_RGHTL", "rightel"}, {"BillType_TC", "TC"},
            {"BillType_BUILDING", "municipality"}};

    boolean directDebitOffered(String type) {
        for (String[] setting : DIRECT_DEBIT_SETTINGS)
            if (type.startsWith(setting[0])) return "true".equals(session.getString("directdebit_enable_" + setting[1]));
        return false;
    }

    /**
     * The screen that turns the bill's scheduled inquiry or direct debit (switchType) on, or changes or turns it off, with
     * the bill and its schedule; BillListActivity sends its answer to the server (request code 113).
     */
    public void changeSchedule(BillDataItem item, String switchType, boolean on) {
        Intent intent = new Intent(context, on ? ActiveScheduleInquiryActivity.class : ChangeScheduleDirectDebitActivity.class);
        intent.putExtra("originActivity", "BillInfoAdapter");
        intent.putExtra("switchType", switchType);
        intent.putExtra("billType", item.getBillType());
        intent.putExtra("billIdentifier", item.getBillId());
        intent.putExtra("ownerName", item.getBillTitle());
        intent.putExtra("isScheduledInquiry", item.isScheduledPlan());
        intent.putExtra("scheduleInquiryDayOfMonth", item.getScheduleDayOfMonth());
        intent.putExtra("isPayableSchedule", item.isScheduledPayable());
        intent.putExtra("maxAmount", item.getMaxAmount());
        intent.putExtra("isOTP", item.isOtp());
        activity.startActivityForResult(intent, ((BillListActivity) activity).ACTIVE_CHANGE_SCHEDULE_INQUIRY_ACTIVITY);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    public class inquiryCustomTask extends AsyncTask<Void, Void, List<String>> {
        final BillDataItem item;

        inquiryCustomTask(BillDataItem item) {
            this.item = item;
        }

        @Override
        public void onPreExecute() {
            progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
            progressDialog.show();
        }

        @Override
        public List<String> doInBackground(Void... voids) {
            String user = session.get("cellphoneNumber");
            if (item.getBillType().equals(BillType.BillType_EL.toString()))
                return session.getBranchData(user, item.getBillId());
            return session.api.billInquiry(user, item.getBillId(), "", "", item.getBillType(), item.isScheduledPlan(),
                    item.getScheduleDayOfMonth(), item.isScheduledPayable(), item.getMaxAmount());
        }

        @Override
        public void onPostExecute(final List<String> result) {
            if (result == null || result.size() < 3) {
                progressDialog.dismiss();
                AppUtils.showMessage(context, context.getString(R.string.network_failed));
            } else if (!result.get(1).equals("false")) {
                progressDialog.dismiss();
                if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
            } else {
                new AsyncTaskHelper(context).new GetGiftTask(context, gifts -> openPayment(item, result, gifts),
                        new String[]{productId}, "").execute(new Intent[0]);
            }
        }
    }

    /**
     * The payment screen of the bill, with the values in the places NewPaymentActivity reads them for
     * each kind of bill: the inquiry's fields after its three header values, its key/value pairs after them.
     */
    public void openPayment(BillDataItem item, List<String> result, List<String> gifts) {
        progressDialog.dismiss();
        String type = item.getBillType();
        Bundle bundle = new Bundle();
        String origin = "AddNewBillActivity";
        ArrayList<String> billValues = new ArrayList<>();
        int pairs;
        if (type.equals(BillType.BillType_EL.toString())) {
            // bill id, payment id, name, debt, deadline, last read date; paid and payable from the debt
            billValues.addAll(result.subList(3, 9));
            billValues.add(String.valueOf(Long.parseLong(result.get(6)) == 0));
            billValues.add(String.valueOf(Long.parseLong(result.get(6)) > 0));
            pairs = 9;
        } else if (type.equals(BillType.BillType_WA.toString()) || type.equals(BillType.BillType_GA.toString()) || type.equals(BillType.BillType_GA_BILL_ID.toString())) {
            billValues = pick(result, 6, 7, 3, 5, 10, 8, 12, 13);
            billValues.add(item.getBillId());
            pairs = 14;
        } else if (type.startsWith("BillType_BUILDING")) {
            origin = "AddNewBillActivity-Renovation";
            billValues = pick(result, 4, 5, 6, 7, 3, 9, 10);
            billValues.add(item.getBillId());
            pairs = 11;
        } else if (type.equals(BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
            origin = "AddNewBillActivity-fennolinTelecom";
            billValues = pick(result, 3, 4, 5, 6, 7, 8, 9, 10);
            billValues.add(item.getBillId());
            pairs = 11;
        } else {
            // a phone bill: each term (final, then mid) is its amount, bill id, cycle, payment id, paid and payable,
            // or only its name when the phone has none
            origin = "AddNewBillActivity-phone";
            bundle.putString("customer_phone_number", item.getBillId());
            pairs = 3;
            for (String term : new String[]{"final", "mid"}) {
                boolean exists = !result.get(pairs).equals(term + "Term");
                bundle.putString(term + "Term", exists ? "exists" : "not_exists");
                if (exists) {
                    bundle.putInt(term + "_total_bill_debt", Integer.parseInt(result.get(pairs)));
                    bundle.putString(term + "_bill_identifier", result.get(pairs + 1));
                    bundle.putString(term + "_cycle", result.get(pairs + 2));
                    bundle.putString(term + "_payment_identifier", result.get(pairs + 3));
                    bundle.putBoolean(term + "_bill_paid", Boolean.parseBoolean(result.get(pairs + 4)));
                    bundle.putBoolean(term + "_bill_payable", Boolean.parseBoolean(result.get(pairs + 5)));
                }
                pairs += exists ? 6 : 1;
            }
        }
        ArrayList<String> keys = new ArrayList<>(), values = new ArrayList<>();
        for (int i = pairs; i + 1 < result.size(); i += 2) {
            keys.add(result.get(i));
            values.add(result.get(i + 1));
        }
        bundle.putStringArrayList("mainKeys", new ArrayList<>(Arrays.asList("originActivity", "productId", "billType", "billTitle")));
        bundle.putStringArrayList("mainValues", new ArrayList<>(Arrays.asList(origin, productId, type, item.getBillTitle())));
        bundle.putStringArrayList("billValues", billValues);
        bundle.putStringArrayList("keys", keys);
        bundle.putStringArrayList("values", values);
        bundle.putStringArrayList("giftResult", new ArrayList<>(gifts));
        bundle.putSerializable("loanGrantor", new ArrayList<>());
        bundle.putSerializable("loanPlan", new ArrayList<>());
        bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
        Intent intent = new Intent(context, NewPaymentActivity.class);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 14);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    static ArrayList<String> pick(List<String> result, int... at) {
        ArrayList<String> picked = new ArrayList<>();
        for (int i : at) picked.add(result.get(i));
        return picked;
    }
}
