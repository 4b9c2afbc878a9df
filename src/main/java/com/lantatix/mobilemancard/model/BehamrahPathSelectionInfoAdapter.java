/*
 * Builds the rows of a list of Behamrah trips and, when a row is tapped, runs a chain of requests
 * that ends by opening PaymentActivity. A tap stores the row's inventory code in the adapter and
 * starts the gift lookup. A non-empty gift result leads to the inventory-detail request, whose
 * reply fills the trip fields; these feed the price request, whose reply opens the payment screen.
 * The grantor and plan tasks also end in the detail request, after filling the two loan lists. All
 * tasks share the adapter's fields and a single progress dialog, which stays up across the chain
 * and is dismissed and nulled when it ends.
 */
package com.lantatix.mobilemancard.model;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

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
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.BehamrahInventoryDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.behamrah.BehamrahInventoryPathSelectionActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description Implementation of BaseAdapter for custom view of Behamrah path
 * list
 */
public class BehamrahPathSelectionInfoAdapter extends BaseAdapter {
    /**
     * Must be a BehamrahInventoryPathSelectionActivity, because the tasks and
     * showNetworkErrorMessage cast it to reach transparentLayout.
     */
    public Context context;
    public Activity activity;
    /**
     * Row data; its size is the row count and each row reads the item at its position.
     */
    public List<BehamrahInventoryDataItem> values;
    /**
     * These view fields are overwritten on every getView call, so they only point at the most
     * recently built row.
     */
    public TextView txtPathText;
    public TextView txtPath;
    public TextView txtStartTimeText;
    public TextView txtStartTime;
    public ImageView imgCheckBoxImage;
    /**
     * Shared by every task: created only when null, and set back to null whenever it is dismissed,
     * so the next tap creates a new one.
     */
    public CustomProgressDialog progressDialog;
    public Typeface tf;
    public Typeface tf_bold;
    // gift parameters
    public List<String> giftResult = new ArrayList<String>();
    // credit parameter
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<LoanGrantorDataItem>();
    /**
     * Filled in groups of four strings by loanPlanListCustomTask and sent to the payment screen as
     * a Serializable.
     */
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<LoanPlanDataItem>();
    public SessionStore userSession = SessionStore.instance;
    // get path parameters
    public String productId;
    // price parameters
    public String inventory;
    /**
     * Filled from the inventory-detail reply and read later by the price request and the payment
     * intent.
     */
    public String inventoryCode;
    public String pathCode;
    /**
     * Parsed from index 5 of the detail reply and passed on as a long extra.
     */
    public long startTime;
    public String driverName;
    public String vehicleType;
    public String vehicleColor;
    public String vehiclePlaque;
    public String path;
    //number required for buy refers to number of tickets that user needs
    public int number = 1;


    /**
     * @param activity
     * @param context
     * @param values
     * @param productId
     * @Description The constructor function for BehamrahPathSelectionInfoAdapter class
     */
    public BehamrahPathSelectionInfoAdapter(Activity activity, Context context, ArrayList<BehamrahInventoryDataItem> values, String productId) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        // One row per data item; a null list throws here.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the data item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutViewObj = inflater.inflate(R.layout.layout_behamrah_path_list, parent, false);
        try {
            // tf is used for the label texts and tf_bold for the path and time values.
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);
            imgCheckBoxImage = layoutViewObj.findViewById(R.id.imgCheckBoxImage);
            txtPathText = layoutViewObj.findViewById(R.id.txtPathText);
            txtPath = layoutViewObj.findViewById(R.id.txtPath);
            txtStartTimeText = layoutViewObj.findViewById(R.id.txtStartTimeText);
            txtStartTime = layoutViewObj.findViewById(R.id.txtStartTime);

            txtPath.setTypeface(tf_bold);
            txtPathText.setTypeface(tf);
            txtStartTimeText.setTypeface(tf);
            txtStartTime.setTypeface(tf_bold);

            // set Path Info
            txtPath.setText(values.get(position).getPath());
            // set start date time
            long startDateTime = values.get(position).getStartDateTime();
            // The stored start time is multiplied by 1000 because Date takes milliseconds, so it
            // is treated as seconds; 1,000 becomes 1,000,000 ms.
            String startDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(startDateTime * 1000));
            // Any double space in the converted text becomes a bar separator, so "A  B" shows as
            // "A | B".
            startDate = startDate.replace("  ", " | ");
            txtStartTime.setText(startDate);

            // The click starts the whole request chain for the row's trip.
            layoutViewObj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chain reads this shared field later, so it holds the code of whichever
                    // row was tapped last.
                    inventory = values.get(position).getInventoryCode();
                    new getGiftCustomTask().execute();
                }
            });
        } catch (Exception e) {
            // A failure while filling the row is only printed, and the partly filled view is still
            // returned.
            e.printStackTrace();
        }
        return layoutViewObj;
    }

    /**
     * @Description The class for get gift
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        /**
         * Loads the gift list for the adapter's productId, then moves on to the inventory detail.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {
        }

        /**
         * Runs on the calling thread, the click handler, and opens the dialog that stays up
         * through the following tasks.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // The only argument sent is productId; the empty string is passed as the last argument
            // unchanged.
            giftList = new String[]{productId};
            asyncClass.new GiftTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // The old gifts are cleared before each reply, so the list only ever holds the latest
            // result.
            giftResult.clear();
            // An empty reply counts as a network failure and stops the chain before the detail
            // request.
            if (result.size() > 0) {
                giftResult.addAll(0, result);
                new getInventoryDetailCustomTask().execute();
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * @Description This class is used to get available grantors for user to buy payments.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        /**
         * Loads the loan grantors; if any are found it loads the plans, otherwise it goes straight
         * to the inventory detail.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<String>();

        private loanGrantorListCustomTask() {
        }

        public void execute() {
            asyncClass.new LoanGrantorTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {

            // Cleared first, so a repeated run does not keep older grantors.
            loanGrantorValues.clear();
            if (result.size() > 0) {
                // The formatted reply is a flat list read in groups of six strings per grantor.
                data = updateViewUIClass.formatGrantors(result);
                for (int i = 0; i < data.size(); i++) {
                    // Strings are gathered until six are held, turned into one item, and then the
                    // buffer is cleared; with 13 strings, two grantors are built and the last
                    // string is left unused.
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 6) {
                            // Fields 1 and 2 are parsed as ints, so a non-numeric value there
                            // throws NumberFormatException.
                            LoanGrantorDataItem item = new LoanGrantorDataItem(
                                    tmpData.get(0),
                                    Integer.parseInt(tmpData.get(1)),
                                    Integer.parseInt(tmpData.get(2)),
                                    tmpData.get(3),
                                    tmpData.get(4),
                                    tmpData.get(5)
                            );
                            loanGrantorValues.add(item);
                            tmpData.clear();
                        }
                    }
                }

                // When grouping yields no grantor, the plan request is skipped but the purchase
                // still goes on.
                if (loanGrantorValues.size() > 0) {
                    new loanPlanListCustomTask().execute();
                } else {
                    new getInventoryDetailCustomTask().execute();
                }

            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * @Description This class is used to get available loan plan to user.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<String>();

        private loanPlanListCustomTask() {
        }

        public void execute() {
            asyncClass.new LoanPlanTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> result) {

            loanPlanValues.clear();
            if (result.size() > 0) {
                data = updateViewUIClass.formatPlans(result);
                for (int i = 0; i < data.size(); i++) {
                    // Same grouping as the grantors but in fours with no parsing; with 9 strings,
                    // two plans are built and one string is left over.
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 4) {
                            LoanPlanDataItem item = new LoanPlanDataItem(
                                    tmpData.get(0),
                                    tmpData.get(1),
                                    tmpData.get(2),
                                    tmpData.get(3)
                            );
                            loanPlanValues.add(item);
                            tmpData.clear();
                        }
                    }
                }

                // Called once the reply is non-empty, even if no complete plan was built.
                new getInventoryDetailCustomTask().execute();
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * @Description The class for get inventory detail
     */
    public class getInventoryDetailCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute on the main thread, which
         * AsyncTask orders.
         */
        public List<String> result = new ArrayList<String>();

        private getInventoryDetailCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // Shows the dialog only if no earlier task in the chain has already opened it.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The blocking call uses the stored phone number and the inventory code saved by the
            // row click.
            result = userSession.apiClient.getInventoryDetail(userSession.getValue("cellphoneNumber"),
                                                                inventory);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // A null reply is treated like a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Only index 1 is checked here; a reply too short for the later indexes throws,
                // and the catch below shows the network error.
                if (result.size() > 1) {
                    // parseBoolean is true only for "true" in any case, so any other flag value is
                    // taken as success and its fields are read.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Indexes 3, 5 and 8 to 13 give the trip fields that the price request and
                        // the payment intent read.
                        inventoryCode = result.get(3);
                        pathCode = result.get(12);
                        startTime = Long.parseLong(result.get(5));
                        driverName = result.get(8);
                        vehicleType = result.get(9);
                        vehicleColor = result.get(10);
                        vehiclePlaque = result.get(11);
                        path = result.get(13);
                        new getPriceCustomTask().execute();
                    } else {
                        // On an error reply the chain ends, so the dialog is dismissed and nulled
                        // before the message is shown.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((BehamrahInventoryPathSelectionActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        // The shared handler gets the reply first; only if it returns false is the
                        // generic message shown, with the text at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * @Description The class for get price
     */
    public class getPriceCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getPriceCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            // Prices the trip from the path and inventory codes saved by the detail task, for
            // number tickets, which is 1 by default.
            result = userSession.apiClient.getPrice(userSession.getValue("cellphoneNumber"), pathCode, inventoryCode, number);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    // Same flag rule as the detail reply: any value other than "true" means the
                    // price was returned.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((BehamrahInventoryPathSelectionActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast holds because giftResult is created as an ArrayList.
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        // The bundle is added both as the nested "BUNDLE" extra and merged into
                        // the top-level extras, so the payment screen can read the keys either
                        // way.
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);
                        intent.putExtra("originActivity", "BehamrahInventorySelectionActivity");
                        // The generic product extras are sent empty; the trip is described by the
                        // Behamrah extras below.
                        intent.putExtra("productId", "");
                        intent.putExtra("productPrice", "");
                        intent.putExtra("productName", "");
                        // Index 3 is the invoice amount; a non-integer value throws and ends in
                        // the network error message.
                        intent.putExtra("invoiceAmount", Integer.parseInt(result.get(3)));
                        // Behamrah Parameters
                        intent.putExtra("inventoryCode", inventoryCode);
                        intent.putExtra("pathCode", pathCode);
                        intent.putExtra("path", path);
                        intent.putExtra("startTime", startTime);
                        // The ticket count sent to the payment screen is the same number used to
                        // price the trip.
                        intent.putExtra("passengerNumber", number);
                        intent.putExtra("driverName", driverName);
                        intent.putExtra("vehicleType", vehicleType);
                        intent.putExtra("vehicleColor", vehicleColor);
                        intent.putExtra("vehiclePlaque", vehiclePlaque);

                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((BehamrahInventoryPathSelectionActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * @Description This function is used for showing 'Network Error Message' to user.
     */
    public void showNetworkErrorMessage() {
        ((BehamrahInventoryPathSelectionActivity) context).transparentLayout.setVisibility(View.GONE);
        // Ends any running chain: the overlay is hidden and the shared dialog is dismissed and
        // nulled, so the next tap starts clean.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The same network failure text is shown for null replies, short replies, empty lists and
        // any exception caught in the tasks.
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
