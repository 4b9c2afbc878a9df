/*
 * Renders ViolationDataItem records as rows of layout_violation showing type, formatted amount,
 * date, delivery and location, and wires two buttons per row. The image button posts a JSON
 * request through the Api from RetrofitClient and, on a clean reply, opens ViolationImageActivity
 * with the plate and vehicle image URLs. Errors go first to the host's showErrorMessage, with a
 * MessageScreen fallback. The pay button packs the violation into index-aligned key and value
 * lists and starts NewPaymentActivity for a result. Both paths cast context to
 * VehicleInquiryActivity and use its transparentLayout, gift and loan fields, so the adapter works
 * only inside that activity.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.datatypes.ViolationDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.violation.ViolationImageResponse;
import com.lantatix.mobilemancard.ui.bill.ViolationImageActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViolationInfoAdapter extends BaseAdapter {

    /**
     * Shared by all rows and reassigned on each getView; the click handlers do not read it, they
     * use their captured position.
     */
    public ViewHolder holder;
    public boolean isCheck;
    public Context context;
    public List<ViolationDataItem> values;
    public List<PaymentTypeDataItem> paymentTypeValues;

    /**
     * At most one dialog is tracked: violationImage creates it only when null, and both the
     * response handler and showNetworkErrorMessage dismiss it and reset it to null so the next
     * request can make a new one.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    /**
     * Rebuilt on every pay click; each key's index matches its value's index in mainValues. Both
     * are ArrayList instances, which the casts to ArrayList in the bundle code rely on.
     */
    public List<String> mainKeys = new ArrayList<>();
    public List<String> mainValues = new ArrayList<>();
    public String productId;

    public String selectedVehicleType;
    public String[] licensePlateData;
    public String ownerMobileNumber;
    public String ownerNationalId;
    public String vehicleId;

    public SessionStore preferences = SessionStore.instance;

    /**
     * Request code passed with the payment screen launch; the host activity gets it back in its
     * result callback.
     */
    public int VIOLATION_PAY = 111;

    public ViolationInfoAdapter(Activity activity, Context context, boolean isCheck, List<ViolationDataItem> values,
                                String _productId,List<PaymentTypeDataItem> _paymentTypeValues, String _vehicleType,
                                String[] _licensePlateData,String _ownerMobileNumber,String _ownerNationalId, String _vehicleId) {

        this.activity = activity;
        this.context = context;
        this.isCheck = isCheck;
        this.values = values;
        this.productId = _productId;
        this.paymentTypeValues = _paymentTypeValues;
        this.selectedVehicleType = _vehicleType;
        this.licensePlateData = _licensePlateData;
        this.ownerMobileNumber = _ownerMobileNumber;
        this.ownerNationalId = _ownerNationalId;
        this.vehicleId = _vehicleId;

    }

    @Override
    public int getCount() {
        return this.values.size();
    }

    /**
     * Returns null and id 0 for every row, so the adapter exposes no item data or stable ids; rows
     * are read from values by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Any exception while binding, such as an unparsable fine date, is printed and the row is
        // returned as far as it was filled. If the failure comes before the listeners are set, the
        // row has none.
        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_violation, parent, false);

                Typeface typesRegular = AppUtils.getTypeface(0, this.context);
                Typeface typesSemiBold = AppUtils.getTypeface(1, this.context);

                holder = new ViewHolder();
                holder.txtFineType = (TextView) convertView.findViewById(R.id.txtViolationType);
                holder.txtFineAmount = (TextView) convertView.findViewById(R.id.txtFineAmount);
                holder.txtFineAmountFee = (TextView) convertView.findViewById(R.id.txtFineAmountFee);

                holder.txtFineLocation = (TextView) convertView.findViewById(R.id.txtFineLocation);
                holder.txtFineDate = (TextView) convertView.findViewById(R.id.txtFineDate);
                holder.txtFineDelivery = (TextView) convertView.findViewById(R.id.txtFineDelivery);

                holder.txtFineType.setTypeface(typesSemiBold);
                holder.txtFineAmount.setTypeface(typesSemiBold);
                holder.txtFineAmountFee.setTypeface(typesRegular);
                holder.txtFineLocation.setTypeface(typesRegular);

                holder.txtFineDate.setTypeface(typesRegular);
                holder.txtFineDelivery.setTypeface(typesSemiBold);

                holder.txtFineLocation.setCompoundDrawablesWithIntrinsicBounds (null, null , ContextCompat.getDrawable(context,R.drawable.icon_location), null);
                holder.txtFineDate.setCompoundDrawablesWithIntrinsicBounds (null, null , ContextCompat.getDrawable(context,R.drawable.icon_clock), null);

                holder.btnViolationImage = (Button) convertView.findViewById(R.id.btnViolationImage);
                holder.btnViolationPay = (Button) convertView.findViewById(R.id.btnViolationPay);

                holder.btnViolationImage.setTypeface(typesSemiBold);
                holder.btnViolationPay.setTypeface(typesSemiBold);

                convertView.setTag(holder);
            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtFineAmount.setTag(position);
            holder.txtFineDate.setTag(position);
            holder.txtFineType.setTag(position);
            holder.txtFineDelivery.setTag(position);
            holder.txtFineLocation.setTag(position);
            holder.btnViolationImage.setTag(position);
            holder.btnViolationPay.setTag(position);

            // Hidden for violations without an image, so violationImage can only be reached from
            // rows that report one.
            if(values.get(position).isHasImage()){

                holder.btnViolationImage.setVisibility(View.VISIBLE);
            }else {
                holder.btnViolationImage.setVisibility(View.GONE);
            }

            int amount = values.get(position).getFineAmount();
            holder.txtFineAmount.setText(AppUtils.formatAmount(amount));

            // The fine date must be month/day/year with 24-hour time; text in another shape makes
            // parse throw, and the outer handler catches it.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String currentDateTimeString = values.get(position).getFineDate();
            Date date = sdf.parse(currentDateTimeString);
            String _fdate = SolarDateTimeConvertor.getCurrentShamsiDateTime(date);
            // Each double space in the converted text becomes a separator, so "A  B" is shown as
            // "A | B".
            holder.txtFineDate.setText(_fdate.replace("  "," | "));

            String _type =  values.get(position).getFineType();
            holder.txtFineType.setText(_type);

            String _delivery =  values.get(position).getFineDelivery();
            holder.txtFineDelivery.setText(_delivery);

            String _location = values.get(position).getFineLocation();
            holder.txtFineLocation.setText(_location);

            // Set again on every bind and capturing this call's position, so a recycled view acts
            // on the row it now shows.
            holder.btnViolationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Api myApi = RetrofitClient.getInstance().getMyApi();
                    violationImage(myApi,position);
                }
            });

            holder.btnViolationPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: an already paid bill stops with a message even if it is
                    // also unpayable; only an unpaid, payable bill goes on to the payment screen.
                    if(values.get(position).isBillPaid()){
                        AppUtils.showMessage(context,"این قبض قبلا پرداخت شده است.");
                    }else if(!values.get(position).isPayable()) {
                        AppUtils.showMessage(context,"این قبض قابل پرداخت نمی\u200cباشد.");
                    }else {

                        ((VehicleInquiryActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        // Cleared before refilling so repeated clicks do not append a second set
                        // of twelve entries; the overlay shown just above stays visible while the
                        // payment screen opens.
                        mainKeys.clear();
                        mainValues.clear();

                        // Twelve keys, each paired by index with the value added in the same order
                        // below; reordering one list without the other mislabels the fields.
                        mainKeys.add("originActivity");
                        mainKeys.add("productId");
                        mainKeys.add("debtType");
                        mainKeys.add("invoiceAmount");
                        mainKeys.add("violationType");
                        mainKeys.add("violationLocation");
                        mainKeys.add("violationBillId");
                        mainKeys.add("violationPaymentId");
                        mainKeys.add("violationDateTime");
                        mainKeys.add("selectedVehicleType");
                        mainKeys.add("billPaid");
                        mainKeys.add("payable");

                        // A fixed origin tag and debt type come first, then the fine's amount,
                        // text fields, identifiers, its raw unconverted date, the vehicle type and
                        // both boolean flags as strings.
                        mainValues.add("InquiryPaymentActivity");
                        mainValues.add(productId);
                        mainValues.add("Violation");
                        mainValues.add(String.valueOf(values.get(position).getFineAmount()));
                        mainValues.add(values.get(position).getFineType());
                        mainValues.add(values.get(position).getFineLocation());
                        mainValues.add(values.get(position).getFineBillId());
                        mainValues.add(values.get(position).getFinePaymentId());
                        mainValues.add(values.get(position).getFineDate());
                        mainValues.add(selectedVehicleType);
                        mainValues.add(String.valueOf(values.get(position).isBillPaid()));
                        mainValues.add(String.valueOf(values.get(position).isPayable()));

                        Intent paymentActivity = new Intent(context, NewPaymentActivity.class);
                        final Bundle _bundle = new Bundle();
                        // Takes the gift result and loan lists from the host activity; these casts
                        // fail unless context is a VehicleInquiryActivity holding such values.
                        _bundle.putStringArrayList("giftResult", (ArrayList<String>) ((VehicleInquiryActivity) context).giftResult);
                        _bundle.putSerializable("loanGrantor", (Serializable) ((VehicleInquiryActivity)context).loanGrantorValues);
                        _bundle.putSerializable("loanPlan", (Serializable) ((VehicleInquiryActivity)context).loanPlanValues);
                        _bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                        _bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                        _bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                        _bundle.putStringArray("licensePlateData",licensePlateData);

                        // The same bundle is attached under the BUNDLE key and also merged as
                        // top-level extras, so the payment screen can read it either way.
                        paymentActivity.putExtra("BUNDLE", _bundle);
                        paymentActivity.putExtras(_bundle);
                        // Started for a result with VIOLATION_PAY so the host can react when
                        // payment ends; the slide animation applies to this transition.
                        activity.startActivityForResult(paymentActivity, VIOLATION_PAY);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            });

        }
        catch (Exception ex){

            ex.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {

        public TextView txtFineType;
        public TextView txtFineDate;
        public TextView txtFineAmount;
        public TextView txtFineAmountFee;
        public TextView txtFineDelivery;
        public TextView txtFineLocation;

        public Button btnViolationImage;
        public Button btnViolationPay;

        private ViewHolder() {}
    }

    /**
     * Shared failure path. It hides the host overlay, dismisses and forgets any progress dialog,
     * then shows the network_failed string. It is called on request failure and on any exception
     * while building or parsing a response.
     */
    public void showNetworkErrorMessage() {

        ((VehicleInquiryActivity)context).transparentLayout.setVisibility(View.GONE);
        Dialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        AppUtils.showMessage(this.context, this.context.getString(R.string.network_failed));

    }

    /**
     * Sends the logged-in user's phone, the owner's phone and national id, the row's unique id as
     * warningId and the vehicle id as a JSON body, authorized with the stored access token.
     */
    public void violationImage(final Api api, final int position) {

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userName", preferences.getString("cellphoneNumber"));
            jsonBody.put("cellPhone", ownerMobileNumber);
            jsonBody.put("nationalCode", ownerNationalId);
            jsonBody.put("warningId", values.get(position).getUniqueID());
            jsonBody.put("vehicleId", vehicleId);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonBody.toString());

            Call<ViolationImageResponse.Response> call = api.getViolationImage(preferences.getToken("access_token"), requestBody);
            // Keeps a dialog already held from an earlier request instead of creating a second
            // one.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            HttpUrl requestUrl = call.request().url();
            jsonBody.toString();

            // Asynchronous; the callbacks run later and reach the host through the captured
            // context and activity.
            call.enqueue(new Callback<ViolationImageResponse.Response>() {
                // On transport failure the throwable's message is shown first, then the generic
                // network message once the overlay and dialog are cleared.
                @Override
                public void onFailure(Call<ViolationImageResponse.Response> call, Throwable error) {

                    AppUtils.showMessage(context, error.getMessage());
                    showNetworkErrorMessage();
                }

                @Override
                public void onResponse(Call<ViolationImageResponse.Response> call, Response<ViolationImageResponse.Response> response) {

                    // Dismissed before the reply is inspected, so every outcome, error screens
                    // included, starts without the spinner.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((VehicleInquiryActivity)context).transparentLayout.setVisibility(View.VISIBLE);

                    // HTTP success still needs the body's error flag checked; only a body without
                    // an error opens the image screen.
                    if (response.isSuccessful()) {

                        if (!response.body().isHasError()) {

                            Intent imageIntent = new Intent(context, ViolationImageActivity.class);
                            imageIntent.putExtra("plateImageUrl", response.body().getData().getPlateImage());
                            imageIntent.putExtra("vehicleImageUrl", response.body().getData().getVehicleImage());
                            activity.startActivity(imageIntent);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else {

                            // The host's error handler gets the first chance; when it returns
                            // false, the generic unsuccessful screen shows the server message.
                            if (!((VehicleInquiryActivity)context).showErrorMessage.ShowErrorMessage(activity,context,
                                    response.body().getCode(),response.body().getMessage(),((VehicleInquiryActivity)context).transparentLayout)) {

                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                        context.getString(R.string.error), response.body().getMessage());
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }

                    } else {

                        try{

                            // A non-success reply is expected to carry a JSON error body with code
                            // and message; a missing key or unparsable text falls through to
                            // showNetworkErrorMessage.
                            JSONObject mainObject = new JSONObject(response.errorBody().string());
                            String errorCode =  mainObject.getString("code");
                            String errorMessage =  mainObject.getString("message");
                            if (!((VehicleInquiryActivity)context).showErrorMessage.ShowErrorMessage(activity,context,
                                    errorCode,errorMessage,((VehicleInquiryActivity)context).transparentLayout)) {

                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                        context.getString(R.string.error), errorMessage);
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }

                        }
                        catch (Exception ex){

                            showNetworkErrorMessage();
                        }

                    }
                }
            });

        } catch (Exception ex) {

            // Reached if building the JSON, the request body or the call fails before enqueueing;
            // it clears state and shows the network message.
            showNetworkErrorMessage();
        }
    }
}
