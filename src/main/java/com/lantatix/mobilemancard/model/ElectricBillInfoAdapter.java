/*
 * Backs a list of saved electric bills: each row shows a bill's id and title and wires its edit,
 * delete and menu buttons and a row tap. A row tap stores the bill id and title in the shared
 * User, then getBranchDataCustomTask fetches the bill's details in the background. On success
 * those details go into User and into an Intent that opens SelectPayElectricBillActivity. If the
 * reply signals an inactive token, getRefreshTokenCustomTask renews the tokens and, guided by
 * getElectricBillBranchDataRefreshToken, reruns the fetch. Both tasks share one progressDialog
 * field, which the fetch opens and the step that ends the flow dismisses.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ElectricBillListDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.ui_bill.BillingActivity;
import com.lantatix.mobilemancard.ui.ui_bill.SelectPayElectricBillActivity;

import java.util.ArrayList;
import java.util.List;

public class ElectricBillInfoAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    ArrayList<ElectricBillListDataItem> values;
    /**
     * Holder of the row currently being bound; getView assigns it before calling initView, which
     * fills it, so that order must be kept.
     */
    ViewHolder holder;
    Typeface typeface;
    Activity activity;
    User user;
    /**
     * Set to true just before a refresh started from a branch-data reply, so a successful refresh
     * knows to rerun the fetch; nothing in this class sets it back to false.
     */
    boolean getElectricBillBranchDataRefreshToken;
    /**
     * Shared by both tasks; null means no dialog is open, which is why every dismiss also sets it
     * back to null.
     */
    CustomProgressDialog progressDialog;

    /**
     * Stores the caller's list reference, so getCount and click handlers see later changes to it;
     * act is used to start activities and run transitions.
     */
    public ElectricBillInfoAdapter(Context context, ArrayList<ElectricBillListDataItem> values, Activity act) {
        user = User.getInstance();
        getElectricBillBranchDataRefreshToken = false;
        this.context = context;
        this.values = values;
        activity = act;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    private class ViewHolder {
        TextView txtElectricBillBillId, txtElectricBillTitle;
        ImageView imgElectricBillIcon;
        Button btnDeleteElectricBill, btnEDElectricBill, btnEditElectricBill;
    }

    /**
     * Reuses convertView and its tagged ViewHolder when one is passed in, but initView runs either
     * way, so view lookups, backgrounds and typefaces are redone on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_electric_bill_list_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        initView(convertView);

        // The icon is looked up here rather than in initView and gets the same drawable on every
        // row.
        holder.imgElectricBillIcon = (ImageView) convertView.findViewById(R.id.imgElectricBillIcon);
        holder.imgElectricBillIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.bargh));

        // Each view's tag holds its row position, which onClick reads back by parsing the tag's
        // text.
        holder.txtElectricBillBillId.setTag(Integer.valueOf(position));
        holder.txtElectricBillTitle.setTag(Integer.valueOf(position));
        holder.btnEDElectricBill.setTag(Integer.valueOf(position));
        holder.btnEditElectricBill.setTag(Integer.valueOf(position));
        holder.btnDeleteElectricBill.setTag(Integer.valueOf(position));

        final String electricBillBillId = values.get(position).getElectricBillBillId();
        holder.txtElectricBillBillId.setText(electricBillBillId);
        final String electricBillTitle = values.get(position).getElectricBillTitle();
        holder.txtElectricBillTitle.setText(electricBillTitle);

        // Edit and delete share the adapter's onClick, which tells them apart by view id.
        holder.btnEditElectricBill.setOnClickListener(this);
        holder.btnDeleteElectricBill.setOnClickListener(this);

        holder.btnEDElectricBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingActivity.visibleListItem(position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBranchDataCustomTask reads billIdentifier back from User in the background,
                // and the success path reads billTitle, so both must be stored before execute.
                user.setValue("billIdentifier", values.get(position).getElectricBillBillId());
                user.setValue("billTitle", values.get(position).getElectricBillTitle());
                new getBranchDataCustomTask().execute();
            }
        });

        return convertView;
    }

    /**
     * Fetches branch data for the stored bill and, on the UI thread, either opens the payment
     * screen, starts a token refresh, or shows an error screen or toast.
     */
    private class getBranchDataCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Stays empty unless doInBackground assigns it, which leads to the network-failure branch
         * in onPostExecute.
         */
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // Skips showing a second dialog when one is still open, as happens when the task
                // is rerun after a token refresh.
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {

            result = user.getBranchData(user.getValue("cellphoneNumber"), user.getValue("billIdentifier"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result_f) {
            try {
                // A reply with fewer than two entries is handled as a network failure; the success
                // path then reads entries 3 to 8 by index, so a reply of, say, five entries throws
                // and lands in the catch below.
                if(result.size() > 1) {
                    // parseBoolean yields false for any text other than "true" in any case, so
                    // only "true" reaches the error branch.
                    if (Boolean.parseBoolean(result.get(1)) == false) {

                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // These details are stored under snake_case keys, separate from the
                        // camelCase billIdentifier and billTitle set on the row tap.
                        user.setValue("bill_identifier", result.get(3));
                        user.setValue("payment_identifier", result.get(4));
                        user.setValue("customer_name", result.get(5));
                        user.setValue("total_bill_debt", result.get(6));
                        user.setValue("payment_dead_line", result.get(7));
                        user.setValue("last_read_date", result.get(8));

                        BillingActivity.transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, SelectPayElectricBillActivity.class);
                        intent.putExtra("bill_identifier", result.get(3));
                        intent.putExtra("payment_identifier", result.get(4));
                        intent.putExtra("customer_name", result.get(5));
                        intent.putExtra("total_bill_debt", result.get(6));
                        intent.putExtra("payment_dead_line", result.get(7));
                        intent.putExtra("last_read_date", result.get(8));
                        // The title comes from the value stored when the row was tapped, not from
                        // the reply.
                        intent.putExtra("bill_title", user.getValue("billTitle"));

                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {

                        // Code "21" or "not_active_token" in entry 0 starts a token refresh; the
                        // dialog stays open because the refresh either reruns this task or
                        // dismisses it itself.
                        if (result.get(0).equalsIgnoreCase("21") || result.get(0).equalsIgnoreCase("not_active_token")) {

                            getElectricBillBranchDataRefreshToken = true;
                            new getRefreshTokenCustomTask().execute();

                        } else {

                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            BillingActivity.transparentLayout.setVisibility(View.VISIBLE);

                            // Entry 0 chooses the screen type passed to MessageScreen and entry 2
                            // supplies the message; casting context to Activity requires the
                            // adapter to have been built with an Activity context.
                            if (result.get(0).equalsIgnoreCase("not_complete_pod_profile")) {

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", context.getString(R.string.error), result.get(2));
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else if (result.get(0).equalsIgnoreCase("not_found_user") ||
                                    result.get(0).equalsIgnoreCase("not_found_wallet") ||
                                    result.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    result.get(0).equalsIgnoreCase("inactiveted_user")) {

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", context.getString(R.string.error), result.get(2));
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                }
                else {

                    // Fewer than two entries in the reply.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, context.getString(R.string.network_failed));
                }
            } catch (Exception e) {
                // Any exception, including an index past the end of the reply, closes the dialog
                // and shows the network-failure toast.
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, context.getString(R.string.network_failed));
            }
        }
    }

    /**
     * Renews the access and refresh tokens using the stored refresh token, then reruns the
     * branch-data fetch when the flag asks for it.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {

            // Sends the refresh_token saved by an earlier refresh, so the stored value must be
            // current.
            result = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result_f) {
            try {
                // Here the flag is compared as text, ignoring case; on success entries 3, 4 and 6
                // are stored, so a reply shorter than seven entries, or shorter than two, throws
                // into the catch.
                if (result.get(1).equalsIgnoreCase("false")) {

                    user.setValue("access_token", result.get(3));
                    user.setValue("expires_in", result.get(4));
                    user.setValue("refresh_token", result.get(6));

                    if (getElectricBillBranchDataRefreshToken) {
                        // The dialog is still open at this point, so the rerun's onPreExecute
                        // finds progressDialog non-null and does not show another.
                        new getBranchDataCustomTask().execute();
                    }

                } else {

                    // Refresh rejected by the reply: the flow ends here, so the dialog opened by
                    // the fetch is closed.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                }
            } catch (Exception e) {
                e.printStackTrace();

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    /**
     * Looks up the row's text views and buttons into the current holder and styles them; the
     * typeface field is fetched again and overwritten on each call.
     */
    private void initView(View view) {
        holder.txtElectricBillBillId = (TextView) view.findViewById(R.id.txtElectricBillBillId);
        holder.txtElectricBillTitle = (TextView) view.findViewById(R.id.txtElectricBillTitle);
        holder.btnEDElectricBill = (Button) view.findViewById(R.id.btnEDElectricBill);
        holder.btnEditElectricBill = (Button) view.findViewById(R.id.btnEditElectricBill);
        holder.btnDeleteElectricBill = (Button) view.findViewById(R.id.btnDeleteElectricBill);

        holder.btnDeleteElectricBill.setBackground(ContextCompat.getDrawable(context, R.drawable.remove_license_plate));
        holder.btnEDElectricBill.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_dehaze_left));

        typeface = Definitions.getTypeface(context, 0);

        holder.btnEditElectricBill.setTypeface(typeface, Typeface.BOLD);
        holder.btnDeleteElectricBill.setTypeface(typeface, Typeface.BOLD);

        holder.txtElectricBillBillId.setTypeface(typeface, Typeface.BOLD);
        holder.txtElectricBillTitle.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    public void onClick(View view) {
        try {
            // Reads back the row position stored as the tag in getView; a missing tag or a
            // position no longer in the list throws and is only printed.
            int position = Integer.parseInt(view.getTag().toString());

            final String electricBillBillId = values.get(position).getElectricBillBillId();
            final String electricBillTitle = values.get(position).getElectricBillTitle();

            switch (view.getId()) {

                case R.id.btnEditElectricBill:

                    String electricBillBillIdForEdit = values.get(position).getElectricBillBillId();
                    String electricBillTitleForEdit = values.get(position).getElectricBillTitle();

                    // Id and title are joined with '#', e.g. "1234#Home" for id 1234 and title
                    // Home, before the static edit fields in BillingActivity are filled and its
                    // layouts swapped.
                    user.setValue("electricBillInfoForEdit", electricBillBillIdForEdit + "#" + electricBillTitleForEdit);

                    BillingActivity.electricBillBillIdEditText.setText(electricBillBillIdForEdit);
                    BillingActivity.electricBillTitleEditText.setText(electricBillTitleForEdit);
                    BillingActivity.electricBillLayout.setVisibility(View.VISIBLE);
                    BillingActivity.setElectricBillLayout.setVisibility(View.GONE);
                    break;
                case R.id.btnDeleteElectricBill:

                    String electricBillBillIdForDelete = values.get(position).getElectricBillBillId();
                    String electricBillTitleForDelete = values.get(position).getElectricBillTitle();

                    // Recorded in the same '#'-joined form before the confirmation alert opens;
                    // this method only records the bill and shows the alert.
                    user.setValue("electricBillInfoForDelete", electricBillBillIdForDelete + "#" + electricBillTitleForDelete);

                    AlertActivity.execAlert2Button(context, "حذف قبض", "آیا از حذف قبض اطمینان دارید؟", 1, 0);

                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
