/*
 * Lists purchased or pending insurance requests and, when a row's status or download label is
 * tapped, fetches that request's policy file in the background and opens it in a viewer app.
 * getView reuses rows through ViewHolder tags. It hides the download control and the buy date for
 * the "pendedPurchased" service or when the data lacks them. A tap stores the row's request id in
 * insuranceId and starts getInsuranceFileCustomTask. That task calls the API off the UI thread,
 * then opens the file or shows a message on the UI thread. The shared progressDialog and the cast
 * to InsurancePurchasedListActivity tie every fetch to the hosting activity.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsurancePurchasedListDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsurancePurchasedListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InsurancePurchasedListInfoAdapter extends BaseAdapter {
    public Activity activity;
    public Context context;
    public List<InsurancePurchasedListDataItem> values;
    public String service;
    /**
     * Shared by every row and set just before a fetch starts; each task copies it when it starts,
     * so quick taps on different rows each fetch their own id.
     */
    public int insuranceId;

    /**
     * Supplies the api object whose getInsuranceFile call runs in doInBackground.
     */
    public SessionStore serviceClient = SessionStore.DEFAULT;
    /**
     * At most one dialog serves all fetches: a task creates it only while this is null, and every
     * dismiss path sets it back to null so a later fetch can create a new one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Set from AppUtils.getTypeface with 0 and 1 each time a fresh row is inflated, then applied
     * to that row's labels and values.
     */
    public Typeface tf, tf_bold;

    /**
     * Keeps the given list by reference, so changes made to it appear after notifyDataSetChanged;
     * service equal to "pendedPurchased" hides the download and buy date parts of every row.
     */
    public InsurancePurchasedListInfoAdapter(Activity activity, Context context,
                                             List<InsurancePurchasedListDataItem> values, String service) {

        this.activity = activity;
        this.context = context;
        this.values = values;
        this.service = service;
    }

    /**
     * Common failure path: it hides the activity's transparent overlay and dismisses and drops the
     * progress dialog if it is showing, then shows the network failure text. The cast means
     * context must be an InsurancePurchasedListActivity.
     */
    private void showNetworkErrorMessage() {

        ((InsurancePurchasedListActivity) context).transparentLayout.setVisibility(ViewGroup.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index boxed as an Integer; rows read their data from values by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so one is inflated, every child is
        // looked up once and the holder is stored in the tag; recycled rows take the holder back
        // from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_insurance_purchases_list, parent, false);

            viewHolder = new ViewHolder();
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            viewHolder.txtInsuranceStatus = convertView.findViewById(R.id.txtInsuranceStatus);
            viewHolder.txtInsuranceCompany = convertView.findViewById(R.id.txtInsuranceCompany);
            viewHolder.txtFullName = convertView.findViewById(R.id.txtFullName);
            viewHolder.txtFullNameText = convertView.findViewById(R.id.txtFullNameText);
            viewHolder.txtInsuranceTypeName = convertView.findViewById(R.id.txtInsuranceTypeName);
            viewHolder.txtInsuranceTypeNameText = convertView.findViewById(R.id.txtInsuranceTypeNameText);
            viewHolder.txtPaymentAmount = convertView.findViewById(R.id.txtPaymentAmount);
            viewHolder.txtPaymentAmountText = convertView.findViewById(R.id.txtPaymentAmountText);
            viewHolder.txtDurationTitle = convertView.findViewById(R.id.txtDurationTitle);
            viewHolder.txtDurationTitleText = convertView.findViewById(R.id.txtDurationTitleText);
            viewHolder.txtRequestStatus = convertView.findViewById(R.id.txtRequestStatus);
            viewHolder.txtRequestStatusText = convertView.findViewById(R.id.txtRequestStatusText);
            viewHolder.txtCreateDate = convertView.findViewById(R.id.txtCreateDate);
            viewHolder.txtCreateDateText = convertView.findViewById(R.id.txtCreateDateText);
            viewHolder.txtBuyDate = convertView.findViewById(R.id.txtBuyDate);
            viewHolder.txtBuyDateText = convertView.findViewById(R.id.txtBuyDateText);
            viewHolder.txtInsuranceDownload = convertView.findViewById(R.id.txtInsuranceDownload);
            viewHolder.txtInsuranceStatus.setTypeface(tf);
            viewHolder.txtInsuranceCompany.setTypeface(tf_bold);
            viewHolder.txtFullName.setTypeface(tf_bold);
            viewHolder.txtFullNameText.setTypeface(tf);
            viewHolder.txtInsuranceTypeName.setTypeface(tf_bold);
            viewHolder.txtInsuranceTypeNameText.setTypeface(tf);
            viewHolder.txtPaymentAmount.setTypeface(tf_bold);
            viewHolder.txtPaymentAmountText.setTypeface(tf);
            viewHolder.txtDurationTitle.setTypeface(tf_bold);
            viewHolder.txtDurationTitleText.setTypeface(tf);
            viewHolder.txtRequestStatus.setTypeface(tf_bold);
            viewHolder.txtRequestStatusText.setTypeface(tf);
            viewHolder.txtCreateDate.setTypeface(tf_bold);
            viewHolder.txtCreateDateText.setTypeface(tf);
            viewHolder.txtBuyDate.setTypeface(tf_bold);
            viewHolder.txtBuyDateText.setTypeface(tf);
            viewHolder.txtInsuranceDownload.setTypeface(tf_bold);

            viewHolder.imgInsuranceCompany = convertView.findViewById(R.id.imgInsuranceCompany);

            viewHolder.view1 = convertView.findViewById(R.id.view1);
            viewHolder.view2 = convertView.findViewById(R.id.view2);
            viewHolder.view3 = convertView.findViewById(R.id.view3);
            viewHolder.view4 = convertView.findViewById(R.id.view4);
            viewHolder.view5 = convertView.findViewById(R.id.view5);
            viewHolder.view6 = convertView.findViewById(R.id.view6);

            viewHolder.separatorView = convertView.findViewById(R.id.separatorView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed, and the row is returned partly bound rather than
        // failing the whole list.
        try {

            // Visibility is set in both branches because a recycled row keeps what the previous
            // row set. Example: with service "pendedPurchased", the download control is hidden
            // even when the item has a policy file.
            if (service.equals("pendedPurchased") || !values.get(position).isHasPolicyFile()) {
                viewHolder.separatorView.setVisibility(View.GONE);
                viewHolder.txtInsuranceDownload.setVisibility(View.GONE);
            } else {
                viewHolder.separatorView.setVisibility(View.VISIBLE);
                viewHolder.txtInsuranceDownload.setVisibility(View.VISIBLE);
            }

            String url = values.get(position).getCompanyUrl();
            // An empty URL skips the load and clears any logo left from a recycled row.
            if (!url.equals(""))
                com.bumptech.glide.Glide.with(context).load(url)
                        .into(viewHolder.imgInsuranceCompany);
            else {
                com.bumptech.glide.Glide.with(context).clear(viewHolder.imgInsuranceCompany);
                viewHolder.imgInsuranceCompany.setImageDrawable(null);
            }

            viewHolder.txtInsuranceCompany.setText(values.get(position).getCompanyName());
            viewHolder.txtFullName.setText(values.get(position).getFullName());
            viewHolder.txtInsuranceTypeName.setText(values.get(position).getInsuranceTypeName());
            // The payable amount goes through AppUtils.formatAmount and is followed by a space and
            // the rial string resource.
            viewHolder.txtPaymentAmount.setText(AppUtils.formatAmount(values.get(position).getPayableAmount()) + " " + context.getString(R.string.rial));
            viewHolder.txtDurationTitle.setText(values.get(position).getDurationTitle());
            viewHolder.txtRequestStatus.setText(values.get(position).getRequestStatus());
            viewHolder.txtCreateDate.setText(values.get(position).getCreateDate());

            // An absent buy date arrives as the text "null". That text, or the pending service,
            // hides the date label, its value and the view6 divider together.
            if (!service.equals("pendedPurchased") && !values.get(position).getBuyDate().equals("null")) {

                viewHolder.txtBuyDate.setVisibility(View.VISIBLE);
                viewHolder.txtBuyDateText.setVisibility(View.VISIBLE);
                viewHolder.view6.setVisibility(View.VISIBLE);
                viewHolder.txtBuyDate.setText(values.get(position).getBuyDate());

            } else {

                viewHolder.txtBuyDate.setVisibility(View.GONE);
                viewHolder.txtBuyDateText.setVisibility(View.GONE);
                viewHolder.view6.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so a recycled row acts on its current position;
            // the status and download labels start the same fetch.
            viewHolder.txtInsuranceStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Written just before execute, because execute runs onPreExecute synchronously
                    // on this UI thread, and that is where the task copies the id.
                    insuranceId = values.get(position).getInsuranceRequestId();
                    new getInsuranceFileCustomTask().execute();
                }
            });

            viewHolder.txtInsuranceDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    insuranceId = values.get(position).getInsuranceRequestId();
                    new getInsuranceFileCustomTask().execute();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Each tap builds a new instance because an AsyncTask can be executed only once.
     */
    public class getInsuranceFileCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the API reply in doInBackground. In onPostExecute, a null reply, one entry,
         * more than one entry and an empty list each take a different path.
         */
        public List<String> result = new ArrayList<>();
        private int requestId;

        private getInsuranceFileCustomTask() {
        }

        @Override
        public void onPreExecute() {

            requestId = insuranceId;
            try {
                // A dialog left open by an earlier fetch is reused. A failure to create or show
                // one is swallowed, so the fetch still runs without it.
                if (progressDialog == null) {

                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            // Runs on a background thread; the list is read only in onPostExecute, which runs
            // later on the UI thread.
            result = serviceClient.api.getInsuranceFile(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                // A null result shows the network message once and stops here.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Dismissed before branching so the dialog closes whether a file opens or a
                // message shows.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Example: an entry "x-/data/f.pdf" gives the path "/data/f.pdf": all that follows
                // the first '-', so a path that itself contains '-' is kept whole.
                if (result.size() == 1) {

                    // the single entry carries the local file path after the first '-'
                    String path = result.get(0).split("-", 2)[1];
                    File file = new File(path);

                    // The authority, the package name plus ".provider", must match the app's
                    // declared FileProvider. A path outside its configured roots makes
                    // getUriForFile throw into the catch below. The read grant lets the viewer
                    // open the content URI.
                    Uri path1 = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileIntent.setData(path1);
                    fileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If no installed app can view the file, startActivity throws and the catch
                    // shows the network message.
                    context.startActivity(fileIntent);

                } else if (result.size() > 1) {

                    ((InsurancePurchasedListActivity) context).transparentLayout.setVisibility(ViewGroup.VISIBLE);
                    // The overlay is shown first. When ShowErrorMessage returns false, a generic
                    // unsuccessful screen shows the third entry of the reply with a slide-up
                    // transition.
                    boolean show = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                    if (!show) {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    // An empty reply is handled like a network failure.
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                // Any failure while opening the file or showing a message falls back to the
                // network message, which also clears the dialog and the overlay.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; view1 to view5 are looked
     * up, but only view6 has its visibility changed here.
     */
    public class ViewHolder {

        public TextView txtInsuranceStatus;
        public TextView txtInsuranceCompany;
        public TextView txtFullName;
        public TextView txtFullNameText;
        public TextView txtInsuranceTypeName;
        public TextView txtInsuranceTypeNameText;
        public TextView txtPaymentAmount;
        public TextView txtPaymentAmountText;
        public TextView txtDurationTitle;
        public TextView txtDurationTitleText;
        public TextView txtRequestStatus;
        public TextView txtRequestStatusText;
        public TextView txtCreateDate;
        public TextView txtCreateDateText;
        public TextView txtBuyDate;
        public TextView txtBuyDateText;
        public TextView txtInsuranceDownload;

        public ImageView imgInsuranceCompany;

        public View view1;
        public View view2;
        public View view3;
        public View view4;
        public View view5;
        public View view6;

        public View separatorView;

        private ViewHolder() {
        }

    }
}
