/*
 * Shows toll payment reports as list rows and lets the user ask the server to verify a payment
 * whose status is neither success nor fail. getView inflates a new row on every call and writes
 * the price, a status label with its colour and a converted date. It also wires the row's verify
 * button. A click stores the row index in itemPosition and starts verifyPayFanTollCustomTask,
 * which shows a progress dialog, calls the API through the SessionStore instance on a background
 * thread, and then opens a success or error screen or shows a network error. The progress dialog
 * and itemPosition are adapter fields shared by every task started from the list.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.FanTollPayReportDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.pay_toll.FanTollReportPayActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FanTollPayReportInfoAdapter extends BaseAdapter {

    public Activity activity;
    public Context context;
    public List<FanTollPayReportDataItem> values;
    public CustomProgressDialog progressDialog;
    public SessionStore sessionManager;


    /**
     * These view fields point only at the most recently bound row; each getView call overwrites
     * them.
     */
    public TextView txtTotalPriceText;
    public TextView txtStatusText;
    public TextView txtDateText;

    public TextView txtTotalPrice;
    public TextView txtStatus;
    public TextView txtDate;

    public Button btnVerify;


    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Index of the row whose verify button was last clicked; doInBackground reads it when the task
     * runs, not when the task is created.
     */
    public int itemPosition;

    public FanTollPayReportInfoAdapter(Activity _activity, Context _context, List<FanTollPayReportDataItem> _values) {
        // The shared SessionStore instance supplies the stored phone number and the API service
        // used by the task.
        sessionManager = SessionStore.instance;
        activity = _activity;
        context = _context;
        values = _values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates and binds a new row and nothing
        // carries over from an earlier row.
        View rowView = mInflater.inflate(R.layout.layout_fan_toll_pay_report, viewGroup, false);

        // Any exception while binding is printed, and the partly filled row is still returned.
        try {

            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            txtTotalPriceText = (TextView) rowView.findViewById(R.id.txtTotalPriceText);
            txtStatusText = (TextView) rowView.findViewById(R.id.txtStatusText);
            txtDateText = (TextView) rowView.findViewById(R.id.txtDateText);


            txtTotalPrice = (TextView) rowView.findViewById(R.id.txtTotalPrice);
            txtStatus = (TextView) rowView.findViewById(R.id.txtStatus);
            txtDate = (TextView) rowView.findViewById(R.id.txtDate);


            txtTotalPriceText.setTypeface(tf);
            txtStatusText.setTypeface(tf);
            txtDateText.setTypeface(tf);

            txtTotalPrice.setTypeface(tf_bold);
            txtStatus.setTypeface(tf_bold);
            txtDate.setTypeface(tf_bold);

            btnVerify = (Button) rowView.findViewById(R.id.btnVerify);
            // Puts the icon at the start edge, which is the right side in a right-to-left layout.
            btnVerify.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_guide, 0, 0, 0);

            // The price may arrive as null or as the literal text "null"; both show a dash.
            if (values.get(position).getTotalPrice() != null && !values.get(position).getTotalPrice().equals("null")) {
                // The price is divided by 10 with integer division before it is formatted, so
                // "125005" becomes 12500; a fixed currency label follows.
                txtTotalPrice.setText(AppUtils.formatAmount(Integer.parseInt(values.get(position).getTotalPrice()) / 10) + " \u062a\u0648\u0645\u0627\u0646");
            } else {
                txtTotalPrice.setText("-");
            }

            // status must not be null, because equals is called on it. Only the exact lower-case
            // words success and fail are matched; any other value shows in blue and makes the
            // verify button visible.
            String status = values.get(position).getStatus();
            if (status.equals("success")) {
                txtStatus.setText("\u0645\u0648\u0641\u0642");
                txtStatus.setTextColor(Color.GREEN);
            } else if (status.equals("fail")) {
                txtStatus.setText("\u0646\u0627\u0645\u0648\u0641\u0642");
                txtStatus.setTextColor(Color.RED);
            } else {
                txtStatus.setText("\u0646\u0627\u0645\u0639\u0644\u0648\u0645");
                txtStatus.setTextColor(Color.BLUE);
                // Only this branch changes the button's visibility; in other rows it keeps the
                // value the layout declares.
                btnVerify.setVisibility(View.VISIBLE);
            }


            String dateValue = SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(values.get(position).getDate()));
            txtDate.setText(dateValue);

            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each listener keeps its own row index and copies it
                    // into the shared field on click.
                    itemPosition = position;
                    new verifyPayFanTollCustomTask().execute();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return rowView;
    }

    /**
     * Runs the verify call off the main thread, with its pre and post steps on the main thread;
     * result starts as an empty list.
     */
    public class verifyPayFanTollCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private verifyPayFanTollCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when the field is null, so overlapping tasks share one
                // dialog; the field is set back to null whenever the dialog is dismissed.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // Runs on a background thread; the phone number is read from the session store under
            // the key cellphoneNumber.
            String mobilePhone = sessionManager.getValue("cellphoneNumber");
            String referenceNumber = values.get(itemPosition).getReferenceNumber();
            result = sessionManager.apiService.verifyPayFanToll(mobilePhone,referenceNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {
                // result is read by index: index 1 holds a boolean flag as text and index 2 an
                // optional message. A list with fewer than two entries is treated as a network
                // failure.
                if (result.size()>1) {
                    String message = result.size() > 2 ? result.get(2) : "";
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((FanTollReportPayActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Any flag other than "true" (case ignored) leads to the success screen, and
                    // "true" leads to the error path. For ["x","false","Done"] the success screen
                    // shows Done.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", context.getString(R.string.attention), message);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // ShowErrorMessage gets the whole result first; the generic error screen
                        // opens only when it returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), message);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Hides the overlay, dismisses the progress dialog and clears it, then shows the
     * network_failed string. It is used both for a short result and for any exception after the
     * call; the same cast of context applies.
     */
    public void showNetworkErrorMessage() {
        ((FanTollReportPayActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
