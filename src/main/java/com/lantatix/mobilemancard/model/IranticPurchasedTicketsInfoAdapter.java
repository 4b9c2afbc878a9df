/*
 * Binds each purchased-ticket record in values to a row of the ticket list layout. Each row is
 * styled by its status, and taps either open the ticket detail screen or, for an "unknown" status,
 * re-check the order first. For known statuses, ticketReceipt gathers the entries of
 * ticketDetailValues whose code matches the row and passes them to the detail activity in a
 * Bundle. For unknown ones, checkOrderCustomTask queries the session API in the background, then
 * showPurchasedTicketList parses the flat reply and ticketReceiptInUnknownStatus forwards the
 * result. The context must be an IranticPurchasedTicketsActivity, whose transparentLayout and id
 * fields are set from here.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticPurchasedTicketDetailDataItem;
import com.lantatix.mobilemancard.datatypes.IranticPurchasedTicketsDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.irantic.IranticPurchasedTicketDetailActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticPurchasedTicketsActivity;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The view fields below are reassigned on every getView call, so after binding they refer to the
 * most recently built row only.
 */
public class IranticPurchasedTicketsInfoAdapter extends BaseAdapter {

    public Activity activity;
    public Context context;
    public List<IranticPurchasedTicketsDataItem> values;
    public TextView txtTicketDetails, txtMovieName, txtMovieDateTime, txtMovieDateTimeText, txtCinemaName, txtCinemaNameText, txtTicketCount,
            txtTicketCountText, txtTicketCode, txtTicketCodeText, txtTicketCancel, txtTicketStatus, txtTicketStatusText;
    public ImageView imgQRImage;
    public CustomProgressDialog progressDialog;
    public List<IranticPurchasedTicketDetailDataItem> ticketDetailValues;
    /**
     * Column buffers cleared and refilled by ticketReceipt for the tapped row, then handed to the
     * detail screen.
     */
    public List<String> qrCode = new ArrayList<>(), blockName = new ArrayList<>();
    public List<Integer> price = new ArrayList<>();
    public List<String> row = new ArrayList<>();
    public List<Integer> number = new ArrayList<>();
    public Typeface tf, tf_bold;

    /**
     * Counterparts filled from a check-order reply: showPurchasedTicketList appends to tmpValues
     * and tmpTicketDetailValues, and ticketReceiptInUnknownStatus copies the latter into the tmp
     * column lists.
     */
    public List<IranticPurchasedTicketsDataItem> tmpValues = new ArrayList<>();
    public List<IranticPurchasedTicketDetailDataItem> tmpTicketDetailValues = new ArrayList<>();
    public List<String> tmpQrCode = new ArrayList<>(), tmpBlockName = new ArrayList<>();
    public List<Integer> tmpPrice = new ArrayList<>();
    public List<String> tmpRow = new ArrayList<>();
    public List<Integer> tmpNumber = new ArrayList<>();
    public View separatorView;

    public SessionStore session;
    /**
     * Stays -1 until a row or its details button is tapped. doInBackground indexes values with it,
     * so the task has to start from one of those click handlers.
     */
    public int itemPosition = -1;
    public String ticketStatus = "";

    public IranticPurchasedTicketsInfoAdapter(Activity activity, Context context, ArrayList<IranticPurchasedTicketsDataItem> values, ArrayList<IranticPurchasedTicketDetailDataItem> ticketDetailValues) {
        session = SessionStore.INSTANCE;
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.ticketDetailValues = ticketDetailValues;
    }

    @Override
    public int getCount() {
        // The row count follows values only; ticketDetailValues can hold several entries per
        // ticket.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the record, so callers that need the data must
        // index values themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh layout is inflated each time and the incoming convertView is discarded, so every
        // row gets its own views and listeners bound to its own position.
        convertView = inflater.inflate(R.layout.layout_irantic_purchased_ticket, parent, false);
        // Any failure while binding, such as a missing view, a null status or an unparseable date,
        // is printed and the partly bound row is still returned.
        try {
            // tf_bold is applied to the value fields, and tf to their ...Text counterparts and the
            // details button.
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            txtTicketDetails = (TextView) convertView.findViewById(R.id.txtTicketDetails);
            txtMovieName = (TextView) convertView.findViewById(R.id.txtMovieName);
            txtMovieDateTime = (TextView) convertView.findViewById(R.id.txtMovieDateTime);
            txtMovieDateTimeText = (TextView) convertView.findViewById(R.id.txtMovieDateTimeText);
            txtCinemaName = (TextView) convertView.findViewById(R.id.txtCinemaName);
            txtCinemaNameText = (TextView) convertView.findViewById(R.id.txtCinemaNameText);
            txtTicketCount = (TextView) convertView.findViewById(R.id.txtTicketCount);
            txtTicketCountText = (TextView) convertView.findViewById(R.id.txtTicketCountText);
            txtTicketCode = (TextView) convertView.findViewById(R.id.txtTicketCode);
            txtTicketCodeText = (TextView) convertView.findViewById(R.id.txtTicketCodeText);
            txtTicketCancel = (TextView) convertView.findViewById(R.id.txtTicketCancel);
            txtTicketStatus = (TextView) convertView.findViewById(R.id.txtTicketStatus);
            txtTicketStatusText = (TextView) convertView.findViewById(R.id.txtTicketStatusText);

            txtTicketDetails.setTypeface(tf);
            txtMovieName.setTypeface(tf_bold);
            txtMovieDateTime.setTypeface(tf_bold);
            txtMovieDateTimeText.setTypeface(tf);
            txtCinemaName.setTypeface(tf_bold);
            txtCinemaNameText.setTypeface(tf);
            txtTicketCount.setTypeface(tf_bold);
            txtTicketCountText.setTypeface(tf);
            txtTicketCode.setTypeface(tf_bold);
            txtTicketCodeText.setTypeface(tf);
            txtTicketCancel.setTypeface(tf_bold);
            txtTicketStatusText.setTypeface(tf);
            txtTicketStatus.setTypeface(tf_bold);

            imgQRImage = (ImageView) convertView.findViewById(R.id.imgQRImage);
            imgQRImage.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_qr));

            separatorView = convertView.findViewById(R.id.separatorView);

            // When the session flag is absent or anything other than "true", the cancel option
            // starts hidden. The "sale" case below makes it visible only when the flag is "true".
            if (!Boolean.parseBoolean(SessionStore.INSTANCE.get("show_irantic_ticket_cancel_option"))) {
                separatorView.setVisibility(View.GONE);
                txtTicketCancel.setVisibility(View.GONE);
            }

            // A null status throws here and the catch below skips the rest of the binding. An
            // "unknown" row shows "-" instead of its code.
            String status = values.get(position).getStatus();
            if (!status.equals("unknown"))
                txtTicketCode.setText(values.get(position).getCode());
            else
                txtTicketCode.setText("-");

            // A status matching none of the three cases keeps the layout's default texts and
            // colours, and the cancel visibility chosen above.
            switch (status) {
                case "sale":
                    txtTicketStatus.setText("خریداری شده");
                    txtTicketStatus.setTextColor(Color.parseColor("#398F19"));
                    txtTicketDetails.setText("مشاهده بلیت");
                    txtTicketDetails.setTextColor(Color.parseColor("#0042ae"));
                    txtTicketDetails.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_clickable_border));

                    if (Boolean.parseBoolean(SessionStore.INSTANCE.get("show_irantic_ticket_cancel_option"))) {
                        separatorView.setVisibility(View.VISIBLE);
                        txtTicketCancel.setVisibility(View.VISIBLE);
                    }
                    break;
                case "cancel":
                    txtTicketStatus.setText("کنسل شده");
                    txtTicketStatus.setTextColor(Color.RED);
                    txtTicketDetails.setText("مشاهده بلیت");
                    txtTicketDetails.setTextColor(Color.parseColor("#0042ae"));
                    txtTicketDetails.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_clickable_border));

                    separatorView.setVisibility(View.GONE);
                    txtTicketCancel.setVisibility(View.GONE);
                    break;
                case "unknown":
                    txtTicketStatus.setText("نامعلوم");
                    txtTicketStatus.setTextColor(Color.BLUE);
                    txtTicketDetails.setText("وضعیت بلیت");
                    txtTicketDetails.setTextColor(Color.parseColor("#505050"));
                    txtTicketDetails.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_clickable_border_gray));

                    separatorView.setVisibility(View.GONE);
                    txtTicketCancel.setVisibility(View.GONE);
                    break;
            }

            txtMovieName.setText(values.get(position).getShowName());
            txtCinemaName.setText(values.get(position).getPlaceName());
            txtTicketCount.setText(values.get(position).getTicketsCount() + " عدد");

            // startAt must be a four-digit year, two-digit month and day, then 24-hour hours and
            // minutes. Otherwise parse throws and the click listeners below are never attached.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = format.parse(values.get(position).getStartAt());
            String formattedDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(date);
            // Each double space in the converted text is replaced with " | ".
            txtMovieDateTime.setText(formattedDate.replace("  ", " | "));

            // The whole row and the details button share the same handling. Each records the
            // position and status, then opens details directly or, for "unknown", starts an order
            // check.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemPosition = position;

                    ticketStatus = values.get(itemPosition).getStatus();

                    if (!values.get(position).getStatus().equals("unknown")) {
                        ticketReceipt(position);
                    } else {
                        // A new task is created per tap because an AsyncTask instance can execute
                        // only once.
                        new checkOrderCustomTask().execute();
                    }
                }
            });

            txtTicketDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemPosition = position;

                    ticketStatus = values.get(itemPosition).getStatus();

                    if (!values.get(position).getStatus().equals("unknown")) {
                        ticketReceipt(position);
                    } else {
                        new checkOrderCustomTask().execute();
                    }
                }
            });

            // The order id is stored on the host activity and its overlay is shown before the
            // two-button confirmation alert opens with code 100.
            txtTicketCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IranticPurchasedTicketsActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    ((IranticPurchasedTicketsActivity) context).id = values.get(position).getOrderId();

                    AlertActivity.execAlert2Button(context, "حذف بلیت", "آیا از ابطال بلیت اطمینان دارید؟", 100, 0L);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Hides the overlay and dismisses the dialog. Nulling progressDialog lets the next
     * onPreExecute create a new one.
     */
    public void showNetworkErrorMessage() {
        ((IranticPurchasedTicketsActivity) this.context).transparentLayout.setVisibility(View.GONE);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        AppUtils.showMessage(this.context, this.context.getString(R.string.network_failed));
    }

    /**
     * Skips the first three reply items, then reads tickets as groups of 17 fields, each followed
     * by 8-field detail records. The 17th field gives the detail count. For example, with a count
     * of 2: the ticket occupies items 3–19, i is moved to 20, details occupy 20–27 and 28–35, and
     * i is set so the next ticket starts at 36.
     */
    public void showPurchasedTicketList(List<String> items) {
        List<String> subItems = new ArrayList<>(), digitList = new ArrayList<>();
        for (int i = 3; i < items.size(); i++) {
            if (subItems.size() < 17) {
                subItems.add(items.get(i));
                if (subItems.size() == 17) {
                    IranticPurchasedTicketsDataItem dataItem = new IranticPurchasedTicketsDataItem(subItems.get(0), subItems.get(2), subItems.get(3), subItems.get(4), subItems.get(5), subItems.get(8), subItems.get(9), subItems.get(10), subItems.get(11), subItems.get(12), subItems.get(13));
                    tmpValues.add(dataItem);
                    // After the 17th field, i points at it; stepping once lands on the first
                    // detail record.
                    i = i + 1;

                    // A non-numeric count, a non-numeric detail field or a reply shorter than the
                    // declared counts throws. onPostExecute catches that and shows the network
                    // error.
                    int ticketDetailCount = Integer.parseInt(subItems.get(16));
                    int j;
                    for (j = i; j < i + (8 * ticketDetailCount); j++) {
                        if (digitList.size() < 8) {
                            digitList.add(items.get(j));
                            if (digitList.size() == 8) {
                                // Each detail keeps the parent ticket's fields 0 and 8 alongside
                                // its own parsed record.
                                IranticPurchasedTicketDetailDataItem secondDataItem = new IranticPurchasedTicketDetailDataItem(subItems.get(0), subItems.get(8), digitList.get(0), Integer.parseInt(digitList.get(1)), Integer.parseInt(digitList.get(2)), digitList.get(3), digitList.get(4), Integer.parseInt(digitList.get(5)), digitList.get(6));
                                tmpTicketDetailValues.add(secondDataItem);

                                digitList.clear();
                            }
                        }
                    }
                    // One less than j because the outer loop's increment moves i onto the next
                    // ticket's first field.
                    i = j - 1;
                    subItems.clear();
                }
            }
        }

        // The detail screen opens even when no complete ticket group was parsed, in which case it
        // receives empty lists.
        ticketReceiptInUnknownStatus();
    }

    /**
     * The list casts need ArrayList instances; every list this class passes in is created as one.
     * The detail activity starts with request code 11.
     */
    public void startIranticPurchasedTicketDetailActivity(String status, List<String> qrCode, List<String> blockName, List<Integer> price, List<String> row, List<Integer> number) {
        ((IranticPurchasedTicketsActivity) this.context).transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this.context, IranticPurchasedTicketDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putStringArrayList("qrCode", (ArrayList<String>) qrCode);
        bundle.putStringArrayList("blockName", (ArrayList<String>) blockName);
        bundle.putIntegerArrayList("price", (ArrayList<Integer>) price);
        bundle.putStringArrayList("row", (ArrayList<String>) row);
        bundle.putIntegerArrayList("number", (ArrayList<Integer>) number);
        intent.putExtras(bundle);

        this.activity.startActivityForResult(intent, 11);
        this.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Collects every detail entry whose code equals the tapped row's code; with duplicates, all of
     * them are sent. The status sent is "sale" for both "sale" and "cancel" rows.
     */
    public void ticketReceipt(int itemPosition) {
        this.qrCode.clear();
        this.blockName.clear();
        this.price.clear();
        this.row.clear();
        this.number.clear();

        for (int i = 0; i < this.ticketDetailValues.size(); i++) {
            if (this.values.get(itemPosition).getCode().equals(this.ticketDetailValues.get(i).getCode())) {
                this.qrCode.add(this.ticketDetailValues.get(i).getCode1());
                this.blockName.add(this.ticketDetailValues.get(i).getBlockName());
                this.price.add(this.ticketDetailValues.get(i).getPrice());
                this.row.add(this.ticketDetailValues.get(i).getRow());
                this.number.add(this.ticketDetailValues.get(i).getNumber());
            }
        }
        startIranticPurchasedTicketDetailActivity("sale", this.qrCode, this.blockName, this.price, this.row, this.number);
    }

    /**
     * Takes every parsed detail entry from the last reply without filtering by code.
     */
    public void ticketReceiptInUnknownStatus() {
        this.tmpQrCode.clear();
        this.tmpBlockName.clear();
        this.tmpPrice.clear();
        this.tmpRow.clear();
        this.tmpNumber.clear();

        for (int i = 0; i < this.tmpTicketDetailValues.size(); i++) {
            this.tmpQrCode.add(this.tmpTicketDetailValues.get(i).getCode1());
            this.tmpBlockName.add(this.tmpTicketDetailValues.get(i).getBlockName());
            this.tmpPrice.add(this.tmpTicketDetailValues.get(i).getPrice());
            this.tmpRow.add(this.tmpTicketDetailValues.get(i).getRow());
            this.tmpNumber.add(this.tmpTicketDetailValues.get(i).getNumber());
        }
        startIranticPurchasedTicketDetailActivity("unknown", this.tmpQrCode, this.tmpBlockName, this.tmpPrice, this.tmpRow, this.tmpNumber);
    }

    //region Task
    public class checkOrderCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the API reply: null on failure, otherwise a flat list whose item 1 is a boolean
         * flag and item 2 a message.
         */
        public List<String> result = new ArrayList<>();

        private checkOrderCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none exists, so repeated taps do not stack
                // dialogs. Failures while showing it are swallowed.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String mobileNo = session.get("cellphoneNumber");

            // Runs on a worker thread and reads the order id from the row at itemPosition as it
            // stands at that moment.
            String orderId = values.get(itemPosition).getOrderId();

            // check ticket
            result = session.api.checkOrderIrantic(mobileNo, orderId);

            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            try {
                // A null reply is treated as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A reply with fewer than two items is also treated as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((IranticPurchasedTicketsActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Cleared first so entries from an earlier reply are not sent along with this
                    // one.
                    tmpValues.clear();
                    tmpTicketDetailValues.clear();
                    // When item 1 parses as false, the reply is parsed as ticket data. Otherwise
                    // it is treated as an error whose message is item 2.
                    boolean success = Boolean.parseBoolean(result.get(1));
                    if (!success) {
                        showPurchasedTicketList(result);
                    } else {
                        // If ShowErrorMessage returns false, the generic unsuccessful screen shows
                        // item 2 of the reply.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful","checkOrderIrantic", context.getString(R.string.error), result.get(2));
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
    //endregion
}
