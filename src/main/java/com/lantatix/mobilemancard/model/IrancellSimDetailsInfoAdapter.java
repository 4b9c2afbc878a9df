/*
 * List adapter for SIM offers: each row shows one IrancellSimDetailsDataItem, and a tap runs a
 * chain of three requests before opening IrancellSimNumberActivity. The tap stores the row in
 * itemPosition and starts getHelpCustomTask. On success that step starts
 * getIrancellSimPrefixCustomTask, which in turn starts irancellSimSearchCustomTask, and that last
 * step builds the Intent. The steps share itemPosition, progressDialog, irancellSimSearchGuide and
 * irancellSimPrefixValues, so each reads what the one before it stored. Each server reply is a
 * list of strings with a status flag at index 1 and, on failure, a message at index 2.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import a6.AsyncTaskHelper;
import a6.TaskCallback;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IrancellSimCategoriesDataItem;
import com.lantatix.mobilemancard.datatypes.IrancellSimDetailsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.irancell_sim_card.IrancellSimDetailsActivity;
import com.lantatix.mobilemancard.ui.irancell_sim_card.IrancellSimNumberActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IrancellSimDetailsInfoAdapter extends BaseAdapter {
    public List<IrancellSimDetailsDataItem> values;
    public Activity activity;
    public Context context;

    public String irancellSimType, productId;
    public TextView txtSimDetails, txtSimType, txtExtraDescription, txtFinalAmount;
    public Typeface tf, tf_bold;
    public LinearLayout extraDescriptionLayout;
    public ImageView imgIrancellSimIcon;
    /**
     * Filled by getIrancellSimPrefixCustomTask. irancellSimSearchCustomTask sends only its first
     * entry as the prefix and forwards the whole list to the next screen.
     */
    public List<IrancellSimCategoriesDataItem> irancellSimPrefixValues = new ArrayList<>();
    /**
     * Cleared and refilled from each search reply, then cast to ArrayList for the Bundle, so it
     * must stay an ArrayList.
     */
    public List<String> irancellSimSearchValues = new ArrayList<>();
    /**
     * Set from index 3 of the guide reply in getHelpCustomTask and forwarded unchanged as an
     * Intent extra.
     */
    public String irancellSimSearchGuide;
    /**
     * Index of the last tapped row. The tasks read it later on their own, so a tap on another row
     * while a chain runs changes which offer the remaining steps use.
     */
    public int itemPosition;
    /**
     * One dialog is shared by the whole chain. Each step creates it only when it is null, and the
     * paths that end the chain dismiss it and set it back to null so the next tap can show a fresh
     * one.
     */
    public CustomProgressDialog progressDialog;

    public SessionStore session = SessionStore.DEFAULT;

    /**
     * activity is used for transitions and message screens. context is used for inflating and is
     * cast to IrancellSimDetailsActivity, so it is expected to be that activity.
     */
    public IrancellSimDetailsInfoAdapter(Activity activity, Context context, List<IrancellSimDetailsDataItem> values, String irancellSimType, String productId) {

        this.activity = activity;
        this.context = context;
        this.values = values;
        this.irancellSimType = irancellSimType;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row every time instead of reusing convertView, and stores the row's views in
     * the adapter's fields. Those fields therefore hold the most recently built row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
        rowView = inflater.inflate(R.layout.layout_irancell_sim_details, parent, false);

        try {
            tf = AppUtils.getTypeface(Typeface.NORMAL, context);
            tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

            imgIrancellSimIcon = (ImageView) rowView.findViewById(R.id.imgIrancellSimIcon);
            imgIrancellSimIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irancell_sim));

            txtSimDetails = (TextView) rowView.findViewById(R.id.txtSimDetails);
            txtSimType = (TextView) rowView.findViewById(R.id.txtSimType);
            txtExtraDescription = (TextView) rowView.findViewById(R.id.txtExtraDescription);
            txtFinalAmount = (TextView) rowView.findViewById(R.id.txtFinalAmount);

            txtSimDetails.setTypeface(tf);
            txtSimType.setTypeface(tf);
            txtExtraDescription.setTypeface(tf);
            txtFinalAmount.setTypeface(tf_bold);

            extraDescriptionLayout = (LinearLayout) rowView.findViewById(R.id.extraDescriptionLayout);

            txtSimDetails.setText(values.get(position).getOfferDescription());
            txtSimType.setText(values.get(position).getUpcName());
            // totalPrice must be a plain integer string. For example, "150000" is passed to
            // AppUtils.formatAmount and followed by a space and the rial label. A non-numeric
            // value throws here, and the catch below only logs it. The row is then returned
            // without extra offer text and without a click listener.
            txtFinalAmount.setText(AppUtils.formatAmount(Integer.parseInt(values.get(position).getTotalPrice())) + " " + context.getString(R.string.rial));

            String extraOffer = ((IrancellSimDetailsDataItem) values.get(position)).getExtraOffer();
            // The extra offer section is hidden when the field holds the text "null" or is empty.
            // A real null would throw and leave the row without a click listener.
            if (extraOffer.equals("null") || extraOffer.equals("")) {
                extraDescriptionLayout.setVisibility(View.GONE);
            } else {
                extraDescriptionLayout.setVisibility(View.VISIBLE);
                txtExtraDescription.setText(extraOffer);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the captured row index so the tasks started afterwards can read the
                    // chosen offer from values.
                    itemPosition = position;
                    new getHelpCustomTask().execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Shared failure exit: hides the overlay on IrancellSimDetailsActivity, closes the shared
     * dialog if it is showing, and shows the network failure toast.
     */
    public void showNetworkErrorMessage() {
        ((IrancellSimDetailsActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }

    /**
     * Last step of the chain. It searches numbers for the chosen offer using the first fetched
     * prefix and, on success, opens IrancellSimNumberActivity with the offer details.
     */
    public class irancellSimSearchCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private irancellSimSearchCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // The dialog is normally still open from the earlier steps, so a new one is
                // created only if it was cleared.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            String key = session.getValue("cellphoneNumber");
            String type = irancellSimType;
            String category = values.get(itemPosition).getCategory();
            // Only the first prefix is sent, so irancellSimPrefixValues must hold at least one
            // entry when this runs. The offer id must also parse as an int.
            String prefix = irancellSimPrefixValues.get(0).getValue();
            int detailId = Integer.parseInt(values.get(itemPosition).getId());
            result = session.apiService.irancellSimSearch(key, type, category, prefix, detailId);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                // A null reply is treated as a failed request.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // first clear list
                irancellSimSearchValues.clear();

                // check the received list size
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((IrancellSimDetailsActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    // list is not empty so check status
                    if (!(Boolean.parseBoolean(result.get(1)))) {
                        // get target numbers
                        for (int i = 5; i < result.size(); i++) {
                            // extract data from result
                            irancellSimSearchValues.add(result.get(i));
                        }

                        Intent myIntent = new Intent(context,
                                IrancellSimNumberActivity.class);
                        Bundle b = new Bundle();
                        // The prefix list travels inside the "BUNDLE" extra. putExtras(b) below
                        // also copies the prefix list and the search numbers into the top-level
                        // extras.
                        b.putSerializable("irancellSimPrefixValues", (Serializable) irancellSimPrefixValues);
                        myIntent.putExtra("BUNDLE", b);
                        b.putStringArrayList("irancellSimSearchValues", (ArrayList<String>) irancellSimSearchValues);
                        myIntent.putExtra("requestId", result.get(3));
                        myIntent.putExtra("invoiceId", result.get(4));
                        myIntent.putExtra("simDetailId", values.get(itemPosition).getId());
                        myIntent.putExtra("simUpcName", values.get(itemPosition).getUpcName());
                        myIntent.putExtra("simDescription", values.get(itemPosition).getOfferDescription());
                        myIntent.putExtra("simCredit", values.get(itemPosition).getSimCredit());
                        myIntent.putExtra("simOfferPrice", values.get(itemPosition).getOfferPrice());
                        myIntent.putExtra("simDeliveryPrice", values.get(itemPosition).getDeliveryPrice());
                        myIntent.putExtra("simTotalPrice", values.get(itemPosition).getTotalPrice());
                        myIntent.putExtra("irancellSimType", irancellSimType);
                        myIntent.putExtra("irancellSimCategory", values.get(itemPosition).getCategory());
                        myIntent.putExtra("irancellSimSearchGuide", irancellSimSearchGuide);
                        myIntent.putExtra("productId", productId);
                        myIntent.putExtras(b);
                        context.startActivity(myIntent);
                        // The overlay was made visible above and stays so while the next screen
                        // slides in.
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // status is wrong
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            // show ERROR screen
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            // Reached only when ShowErrorMessage returns false. The generic error
                            // screen shows the server message from index 2.
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // list is empty
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Middle step of the chain. It fetches the prefixes for the chosen offer's category, groups
     * them into items and then starts the search step without closing the dialog.
     */
    public class getIrancellSimPrefixCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getIrancellSimPrefixCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... arg0) {
            String key = session.getValue("cellphoneNumber");
            String type = irancellSimType;
            String category = values.get(itemPosition).getCategory();
            // Sends an empty string as the last argument, along with the phone number key, SIM
            // type and category.
            result = session.apiService.getIrancellSimPrefix(key, type, category, "");
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // check the received list size
                if (result.size() > 1) {
                    // list is not empty so check status
                    if (!(Boolean.parseBoolean(result.get(1)))) {
                        // status is okay !

                        // check the received list size
                        if (result.size() == 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            AppUtils.showToast(context, "\u067e\u06cc\u0634 \u0634\u0645\u0627\u0631\u0647\u200c\u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                        } else {
                            // first clear list
                            irancellSimPrefixValues.clear();

                            // get target values
                            for (int i = 3; i < result.size(); i++) {
                                // extract data from result
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        IrancellSimCategoriesDataItem irancellSimPrefixDataItem = new IrancellSimCategoriesDataItem(tmpResult.get(0), tmpResult.get(1), Integer.parseInt(tmpResult.get(2)), tmpResult.get(3));
                                        irancellSimPrefixValues.add(irancellSimPrefixDataItem);
                                        tmpResult.clear();
                                    }
                                }
                            }

                            // Started only after the list was cleared and refilled, and with the
                            // dialog still open.
                            new irancellSimSearchCustomTask().execute();
                        }
                    } else {
                        // status is wrong
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        ((IrancellSimDetailsActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        // When ShowErrorMessage returns false, a generic error screen shows the
                        // server message from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            // show ERROR screen
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // list is empty
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * First step of the chain, started by a row tap. It shows the shared dialog and asks
     * AsyncTaskHelper.ValueTask for the "irancellSimSearchGuide" value, which comes back to
     * onTaskComplete.
     */
    public class getHelpCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper     asyncClass = new AsyncTaskHelper(context);

        private getHelpCustomTask() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            AsyncTaskHelper.ValueTask task = asyncClass.new ValueTask(context, this, "irancellSimSearchGuide");
            task.execute(new Intent[0]);
        }

        @Override
        public void onTaskComplete(List<String> result) {
            try {
                // Only a size above 0 is checked. A one-entry reply throws at get(1), and a null
                // reply throws here; both end in the catch as a network error.
                if (result.size() > 0) {
                    // list is not empty so check status
                    if ((result.get(1)).equals("false")) {
                        // status is okay !
                        irancellSimSearchGuide = result.get(3);
                        new getIrancellSimPrefixCustomTask().execute();
                    } else {
                        // status is wrong
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // show status message
                        AppUtils.showToast(context, result.get(2));
                    }
                } else {
                    // list is empty
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
