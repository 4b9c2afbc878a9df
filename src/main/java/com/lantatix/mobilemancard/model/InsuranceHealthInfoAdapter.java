/*
 * Binds a list of health insurance inquiry results to rows of a screen hosted by
 * HealthInsuranceActivity, and starts a cash or installment purchase for the tapped row. getView
 * fills each row from the inquiry list and looks up the insurer logo in the companies list. It
 * sets the expand state from the activity's selectedValueForGetList and mirrors that state into
 * flags on each inquiry item. onClick reads those flags and asks the activity to collapse other
 * rows and expand or collapse the tapped one. The two purchase tasks share the uniqueId and
 * progressDialog fields: a touch release stores the row's uniqueId, the task sends it to the
 * server in the background, then it opens the next screen or shows an error.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceHealthCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceHealthInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceHealthMoreDetailsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsurerDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;

/**
 * The context passed in must be a HealthInsuranceActivity, because getView, onClick, both tasks
 * and showNetworkErrorMessage cast it; any other context throws ClassCastException. One instance
 * is the click listener for the expand controls of every row.
 */
public class InsuranceHealthInfoAdapter extends BaseAdapter implements View.OnClickListener {
    public Activity activity;
    public Context context;
    public SessionStore api = SessionStore.INSTANCE;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Shared by both purchase tasks. A task creates and shows a dialog only when this is null, and
     * it is set back to null after dismissal, so a task started while another's dialog is still up
     * reuses that dialog.
     */
    public CustomProgressDialog progressDialog;
    public List<InsuranceHealthCompaniesDataItem> companiesValues;
    public List<InsuranceHealthInquiriesDataItem> inquiriesValues;
    /**
     * This list and inquiryMoreDetailValues are passed unchanged to the activity's updateList when
     * a row is expanded; the adapter never reads their contents.
     */
    public List<InsuranceHealthMoreDetailsDataItem> moreDetailValues;
    public List<InsuranceHealthMoreDetailsDataItem> inquiryMoreDetailValues;
    public String productId;
    /**
     * Row index of the last clicked expand control, set in onClick from the view's tag; it is
     * separate from the position parameter of getView.
     */
    public int position;
    /**
     * Item id of the row whose purchase button was last released. It is written on the UI thread
     * just before a task is executed and read by that task's doInBackground.
     */
    public String uniqueId = "";
    /**
     * Copy of the clicked row's expanded flag, taken in onClick before any other row is changed.
     */
    public boolean listViewVisibility=false;

    public InsuranceHealthInfoAdapter(Activity activity, Context context, List<InsuranceHealthInquiriesDataItem> insuranceInquiriesInfoValues,List<InsuranceHealthCompaniesDataItem>  companiesValues,List<InsuranceHealthMoreDetailsDataItem> inquiryMoreDetailValues, List<InsuranceHealthMoreDetailsDataItem>  moreDetailValues,String productId) {
        this.activity = activity;
        this.context = context;
        this.inquiriesValues = insuranceInquiriesInfoValues;
        this.companiesValues = companiesValues;
        this.inquiryMoreDetailValues = inquiryMoreDetailValues;
        this.moreDetailValues = moreDetailValues;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        // The row count follows the inquiries list only; the companies and detail lists may have
        // any size.
        return inquiriesValues.size();
    }

    @Override
    public Object getItem(int location) {
        return inquiriesValues.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row view is inflated and its children cached in a ViewHolder only when there is no
        // recycled view; otherwise the holder stored as the view's tag is reused, so everything
        // after this branch must reset all per-row state.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_insurance_health, parent, false);
            holder = new ViewHolder();
            // Fonts are fetched for each newly inflated row and kept in the shared fields; tf is
            // used for body text and tf_bold for the title and both buttons.
            tf = AppUtils.getFont(0,this.context);
            tf_bold = AppUtils.getFont(1,this.context);

            holder.txtInsuranceTitle = (TextView) convertView.findViewById(R.id.txtInsuranceTitle);
            holder.txtFranchiseFeeText = (TextView) convertView.findViewById(R.id.txtFranchiseFeeText);
            holder.txtFranchiseFee = (TextView) convertView.findViewById(R.id.txtFranchiseFee);
            holder.txtNeedToCompleteTheForm = (TextView) convertView.findViewById(R.id.txtNeedToCompleteTheForm);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.txtFinalAmount = (TextView) convertView.findViewById(R.id.txtFinalAmount);

            holder.txtInsuranceTitle.setTypeface(tf_bold);
            holder.txtFranchiseFeeText.setTypeface(tf);
            holder.txtFranchiseFee.setTypeface(tf);
            holder.txtDescription.setTypeface(tf);
            holder.txtNeedToCompleteTheForm.setTypeface(tf);
            holder.txtFinalAmount.setTypeface(tf);

            holder.imgInsuranceIcon = (ImageView) convertView.findViewById(R.id.imgInsuranceIcon);
            holder.btnCashPurchase = (Button) convertView.findViewById(R.id.btnCashPurchase);
            holder.btnInstallmentPurchase = (Button) convertView.findViewById(R.id.btnInstallmentPurchase);
            holder.btnCashPurchase.setTypeface(tf_bold);
            holder.btnInstallmentPurchase.setTypeface(tf_bold);

            holder.txtMoreDetails = (TextView) convertView.findViewById(R.id.txtMoreDetails);
            holder.txtMoreDetails.setTypeface(tf);
            holder.imgDropDown1 = (ImageView) convertView.findViewById(R.id.imgDropDown1);
            // The down and up arrow images are set once per inflated view; only their visibility
            // changes per row below.
            holder.imgDropDown1.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_arrow_down_drawable));
            holder.imgDropDown2 = (ImageView) convertView.findViewById(R.id.imgDropDown2);
            holder.imgDropDown2.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_arrow_up_drawable));

            holder.moreDetailLayout = (LinearLayout) convertView.findViewById(R.id.moreDetailLayout);
            holder.moreDetailsLayout = (LinearLayout)convertView.findViewById(R.id.moreDetailsLayout);
            holder.moreDetailsHorizontalScrollView = (HorizontalScrollView)convertView.findViewById(R.id.moreDetailsHorizontalScrollView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The tags carry the row index to the click and touch handling. They must be reset on
        // every bind because a recycled view may have held another row.
        holder.btnCashPurchase.setTag(position);
        holder.btnInstallmentPurchase.setTag(position);
        holder.txtMoreDetails.setTag(position);
        holder.imgDropDown1.setTag(position);
        holder.imgDropDown2.setTag(position);

        // Scroll the details to their right end once after layout
        holder.moreDetailsHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes each added listener scroll only once, rather
                // than on every later layout change.
                holder.moreDetailsHorizontalScrollView.removeOnLayoutChangeListener(this);
                holder.moreDetailsHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        holder.txtInsuranceTitle.setText(inquiriesValues.get(position).getTitle());
        int companyId=inquiriesValues.get(position).getCompanyId();
        // The logo is looked up by company id with a linear scan. If no company matches, the icon
        // is left empty.
        Picasso.get().cancelRequest(holder.imgInsuranceIcon);
        // Cancelling any pending load and clearing the image first keeps a recycled view from
        // showing the logo of the row it held before, or from receiving that row's late download.
        holder.imgInsuranceIcon.setImageDrawable(null);
        for(int i=0;i<companiesValues.size();i++){
            // Example: with companyId 7 and companies with ids 3, 7, 7, the match at index 1 is
            // loaded and the loop stops, so later duplicates are ignored.
            if(companyId==companiesValues.get(i).getId()){
                Picasso.get().load(companiesValues.get(i).getLogoURL()).into(holder.imgInsuranceIcon, null);
                break;
            }
        }
        // The franchise fee is shown as-is, with a fixed text suffix appended.
        holder.txtFranchiseFee.setText(inquiriesValues.get(position).getFranchiseFee()+" درصد");
        holder.txtDescription.setText(inquiriesValues.get(position).getDescription());
        // The final amount goes through AppUtils.formatAmount and is followed by a space and the
        // currency string resource.
        holder.txtFinalAmount.setText(AppUtils.formatAmount(inquiriesValues.get(position).getFinalAmount())+" "+context.getString(R.string.rial));

        // One of two fixed texts is chosen by the item's form flag.
        if(inquiriesValues.get(position).isNeedToCompleteTheForm()){
            holder.txtNeedToCompleteTheForm.setText("نیاز به تکمیل فرم پیشنهاد: دارد");
        }
        else{
            holder.txtNeedToCompleteTheForm.setText("نیاز به تکمیل فرم پیشنهاد: ندارد");
        }

        // The installment button appears only for items that offer installments, and the choice is
        // also stored on the item.
        if(inquiriesValues.get(position).isHasInstallments()){
            holder.btnInstallmentPurchase.setVisibility(View.VISIBLE);
            inquiriesValues.get(position).setBtnInstallmentVisibility(true);
        }
        else{
            holder.btnInstallmentPurchase.setVisibility(View.GONE);
            inquiriesValues.get(position).setBtnInstallmentVisibility(false);
        }
        // A row is expanded only when the activity's selectedValueForGetList equals its position.
        // With the value 2, row 2 shows the up arrow and its details layout, and every other row
        // shows the down arrow with details hidden. Since positions start at 0, the value -1
        // written by onClick collapses every row. Each branch writes the same state into the
        // item's flags, which onClick reads later.
        if(((HealthInsuranceActivity) context).selectedValueForGetList==position){
          if(((HealthInsuranceActivity) context).selectedValueForGetList != -1){
              holder.imgDropDown1.setVisibility(View.GONE);
              inquiriesValues.get(position).setImgDropDown1Visibility(false);
              holder.imgDropDown2.setVisibility(View.VISIBLE);
              inquiriesValues.get(position).setImgDropDown2Visibility(true);
              holder.moreDetailsLayout.setVisibility(View.VISIBLE);

              inquiriesValues.get(position).setListViewVisibility(true);
          }
          else{
              holder.imgDropDown1.setVisibility(View.VISIBLE);
              inquiriesValues.get(position).setImgDropDown1Visibility(true);
              holder.imgDropDown2.setVisibility(View.GONE);
              inquiriesValues.get(position).setImgDropDown2Visibility(false);
              holder.moreDetailsLayout.setVisibility(View.GONE);

              inquiriesValues.get(position).setListViewVisibility(false);
          }
        }
        else{
            holder.imgDropDown1.setVisibility(View.VISIBLE);
            inquiriesValues.get(position).setImgDropDown1Visibility(true);
            holder.imgDropDown2.setVisibility(View.GONE);
            inquiriesValues.get(position).setImgDropDown2Visibility(false);
            holder.moreDetailsLayout.setVisibility(View.GONE);

            inquiriesValues.get(position).setListViewVisibility(false);

        }

        // The three expand controls share this adapter's onClick, which tells them apart by id and
        // reads the row from the tag.
        holder.txtMoreDetails.setOnClickListener(this);
        holder.imgDropDown1.setOnClickListener(this);
        holder.imgDropDown2.setOnClickListener(this);

        holder.btnCashPurchase.getX();
        holder.btnCashPurchase.getY();
        // The handler swaps the background between the pressed and normal drawables, and returning
        // false leaves the event to the button's own handling. On ACTION_UP the row's uniqueId is
        // stored before the task starts, because doInBackground reads the shared field rather than
        // a parameter.
        holder.btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE: {
                        holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                    }

                    case MotionEvent.ACTION_UP: {

                        uniqueId = inquiriesValues.get(position).getUniqueId();
                        new createCustomTask().execute();
                        holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                    }
                }
                return false;
            }
        });

        holder.btnInstallmentPurchase.getX();
        holder.btnInstallmentPurchase.getY();
        // Same touch handling as the cash button, except that ACTION_UP starts
        // installmentCustomTask.
        holder.btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small_clicked));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE: {
                        holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        uniqueId = inquiriesValues.get(position).getUniqueId();
                        new installmentCustomTask().execute();
                        holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                        break;
                    }
                }

                return false;
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed row index set in getView, so toString and parseInt recover it; a
        // view without that tag would throw here.
        position = Integer.parseInt(v.getTag().toString());
        switch (v.getId()){
            case R.id.txtMoreDetails:
            case R.id.imgDropDown1:
            case R.id.imgDropDown2:
                ((HealthInsuranceActivity) context).selectedValueForGetList=-1;
                // The flag is read before the loop, so it reflects the clicked row as last bound.
                // Example: with rows 0 and 3 flagged expanded and row 3 clicked,
                // visibleListItem(0) is called, then visibleListItem(3) because row 3 was
                // expanded.
                listViewVisibility = inquiriesValues.get(position).isListViewVisibility();
                for(int i=0;i<inquiriesValues.size();i++){
                    if(i!=position&&inquiriesValues.get(i).isListViewVisibility()){
                        ((HealthInsuranceActivity) context).visibleListItem(i);
                    }
                }
                // A collapsed row is handed to updateList with both detail lists; an expanded row
                // goes to visibleListItem instead.
                if(!listViewVisibility){
                    ((HealthInsuranceActivity) context).updateList(position,inquiriesValues,inquiryMoreDetailValues,moreDetailValues);
                }
                else{
                    ((HealthInsuranceActivity) context).visibleListItem(position);
                }

                break;
        }
    }

    /**
     * Starts the cash purchase for the row in uniqueId. It shows the progress dialog, calls
     * api.client.healthCreate off the UI thread, then reads the returned string list on the UI
     * thread.
     */
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * The list starts empty, so it is null only when healthCreate returns null.
         */
        public List<String> result = new ArrayList<>();

        private createCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A failure to create or show the dialog is only logged, and the task carries on
                // without a dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = api.client.healthCreate(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result and a list of fewer than two entries both go to
                // showNetworkErrorMessage.
                if (result==null) {
                    showNetworkErrorMessage();
                    return;
                }
                // With at least two entries, the dialog is dismissed and the activity's
                // transparentLayout shown before branching on entry 1. Boolean.parseBoolean
                // returns true only for the text "true" in any case, so any other value, including
                // null, takes the success path. Example: ["x", "false", "", "42"] opens
                // HealthInsurerDetailsActivity with requestId 42.
                if (result.size() > 1) {
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    ((HealthInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    if (Boolean.parseBoolean(result.get(1)) == false) {
                        Intent activityIntent = new Intent(context, HealthInsurerDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // membersValues and genderValues come from the activity and are cast to
                        // Serializable. A non-null list whose type does not implement it makes the
                        // cast throw, and the catch below reports a network error.
                        bundle.putSerializable("membersValues", (Serializable) ((HealthInsuranceActivity)context).membersValues);
                        bundle.putSerializable("genderValues", (Serializable) ((HealthInsuranceActivity)context).genderValues);
                        activityIntent.putExtra("BUNDLE", bundle);
                        bundle.putString("uniqueId", uniqueId);
                        // Entry 3 must exist and parse as an int. A shorter list or a non-numeric
                        // value throws, and the catch shows the network error, which hides
                        // transparentLayout again.
                        bundle.putInt("requestId", Integer.parseInt(result.get(3)));
                        // putExtras also copies each key of the bundle into the intent's top-level
                        // extras, so these values can be read there as well as under "BUNDLE".
                        activityIntent.putExtras(bundle);
                        activityIntent.putExtra("productId", productId);
                        activity.startActivity(activityIntent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // When entry 1 is "true", entry 2 is shown as the error text on the
                        // message screen.
                        MessageScreen.unsuccessfulMessageScreen(context,activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any exception in the branches above, including a missing entry or a failed
                // parse, ends in the network error message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Starts the installment purchase with the same flow as createCustomTask, but calls
     * api.healthInstallment and opens InsuranceInstallmentActivity for a result.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private installmentCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            result = api.healthInstallment(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result==null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    ((HealthInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    if (Boolean.parseBoolean(result.get(1)) == false) {
                        Intent activityIntent = new Intent(context, InsuranceInstallmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("membersValues", (Serializable) ((HealthInsuranceActivity)context).membersValues);
                        bundle.putSerializable("genderValues", (Serializable) ((HealthInsuranceActivity)context).genderValues);
                        activityIntent.putExtra("BUNDLE", bundle);
                        bundle.putString("originActivity", "HealthActivity");
                        // Besides the values the cash path sends, the bundle carries an origin tag
                        // and the whole server list cast to ArrayList, with every entry, not only
                        // the ones read here.
                        bundle.putStringArrayList("result", (ArrayList) result);
                        bundle.putString("uniqueId", uniqueId);
                        bundle.putInt("requestId", Integer.parseInt(result.get(3)));
                        activityIntent.putExtras(bundle);
                        activityIntent.putExtra("productId", productId);
                        // Request code 102 identifies this launch when the result comes back to
                        // the hosting activity.
                        activity.startActivityForResult(activityIntent,102);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context,activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
     * Caches a row's child views so a recycled row skips the lookups; it is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        public ImageView imgInsuranceIcon,imgDropDown1,imgDropDown2;
        public TextView txtInsuranceTitle,txtNeedToCompleteTheForm,txtMoreDetails,txtFranchiseFeeText,txtFranchiseFee,txtFinalAmount,txtDescription;
        public Button btnCashPurchase, btnInstallmentPurchase;
        public LinearLayout moreDetailLayout,moreDetailsLayout;
        public HorizontalScrollView moreDetailsHorizontalScrollView;

        private ViewHolder() {}
    }

    /**
     * Both tasks call this for null, short or failing results. It hides the activity's
     * transparentLayout, dismisses and clears the shared dialog so the next task creates a new
     * one, and shows the network failure message.
     */
    public void showNetworkErrorMessage() {
        ((HealthInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        AppUtils.showMessage(this.context,this.context.getString(R.string.network_failed));
    }

}
