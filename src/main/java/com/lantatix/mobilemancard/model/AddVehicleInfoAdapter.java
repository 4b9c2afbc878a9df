/*
 * Renders saved vehicle plates, one row per entry in values, and turns taps into a debt inquiry,
 * an edit or a removal. getView binds rows through a ViewHolder, tags each clickable child with
 * its position and splits the stored plate text at fixed offsets. onClick copies that tag into the
 * shared position field and rebuilds the plate-part arrays. It then asks the hosting
 * VehicleListActivity to edit or remove the row, or starts the inquiry task for the row's debt
 * type. Each inquiry fills inquiryResult and chains into getGiftCustomTask, which packs a Bundle
 * and starts the next screen.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import a6.AsyncTaskHelper;
import a6.TaskCallback;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleInquiryActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleListActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import analytics.AnalyticsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddVehicleInfoAdapter extends BaseAdapter implements View.OnClickListener {
/**
 * Shared session store: its api member performs every network call below, and getString supplies
 * the phone number and the direct-debit flag.
 */
public SessionStore preferences=SessionStore.instance;
/**
 * Cast to VehicleListActivity wherever the adapter talks back to its host, so it must be that
 * activity for the switches, edit, remove and task callbacks to work.
 */
public Context context;
public Activity activity;
/**
 * Backing rows, stored by reference as passed in; getCount returns its size and every other method
 * reaches a row by indexing it with a position.
 */
public List<LicensePlateDataItem> values;
/**
 * Adapter-wide settings: vehicleType "CAR" selects the car plate layout and car parts array,
 * anything else the motorcycle ones; productId and fanTollDescriptionReceipt are only forwarded to
 * the gift request and the next screen.
 */
public String fanTollDescriptionReceipt,productId,vehicleType;
/**
 * inquiryResult is cleared and refilled by each inquiry task, and giftResult by the gift callback;
 * both are later handed to the next screen by casting to ArrayList, which holds because they are
 * created as ArrayList here.
 */
public List<String> inquiryResult=new ArrayList<>(),giftResult=new ArrayList<>();
public List<PaymentTypeDataItem> paymentTypeValues;
/**
 * Put into the outgoing Bundle as they stand; nothing in this adapter adds to them.
 */
public List<LoanGrantorDataItem> loanGrantorValues=new ArrayList<>();
public List<LoanPlanDataItem> loanPlanValues=new ArrayList<>();
/**
 * Parallel lists for NewPaymentActivity: the key at index i names the value at index i, so both
 * must be cleared and appended in the same order.
 */
public List<String> mainKeys=new ArrayList<String>();
public List<String> mainValues=new ArrayList<String>();
/**
 * Row of the last click, set in onClick and read later by the tasks, editLicensePlate,
 * deleteLicensePlate and showNetworkErrorMessage; a second tap before a task finishes changes
 * which row they read.
 */
public int position;
/**
 * Sized 4 and 2 here, but onClick replaces them with the 6-element car array and 3-element
 * motorcycle array built by the two getters below.
 */
public String[] license_plate_info_array=new String[4],license_plate_motor_info_array=new String[2];
public Drawable radio_on_button,radio_off_button;
/**
 * One progress dialog shared by all tasks; null means none is showing, and every dismissal also
 * nulls it so the next onPreExecute creates a fresh one.
 */
public JsonCustomProgressDialog progressDialog;
public Typeface tf,tf_bold;

    /**
     * Stores references only; later changes to these lists show up on the next getView.
     */
    public AddVehicleInfoAdapter(Activity activity, Context context, List<LicensePlateDataItem> values,String fanTollDescriptionReceipt,String productId,String vehicleType, List<PaymentTypeDataItem> paymentTypeValues) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.fanTollDescriptionReceipt=fanTollDescriptionReceipt;
        this.productId=productId;
        this.vehicleType=vehicleType;
        this.paymentTypeValues= paymentTypeValues;
    }

    @Override
    public int getCount() {
        // One row per plate; an empty list gives zero rows.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are always read from values by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the list only hands back a recycled view to the
        // same position it was built for.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The type count must cover every value getItemViewType can return, which is 0 to count
        // minus 1.
        return getCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and child lookup happen once per new row; later binds reuse the holder stored
        // in the view's tag.
        if (view == null){
            view=((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_license_plate_list_item, parent,false);
            radio_on_button= ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
            radio_off_button= ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);
            viewHolder=new ViewHolder();
            // initView must fill the holder before it is attached as the tag, since recycled binds
            // read it straight back.
            initView(view,viewHolder);
            view.setTag(viewHolder);
        }
        else{
            viewHolder=(AddVehicleInfoAdapter.ViewHolder)view.getTag();
        }

        // Tags are reset on every bind because onClick reads the row index from whichever child
        // was tapped.
        setTagView(position,viewHolder);
        setOnClickListener(viewHolder);
        // The plate text is split using the adapter-wide vehicleType, not the row's own type.
        setLicensePlateData(values.get(position).getLicensePlate(),viewHolder);
        String licensePlateOwner=values.get(position).getLicensePlateOwner();
        viewHolder.txtOwner.setText(licensePlateOwner);
        // The icon comes from the debt type string; a type outside these six leaves the icon
        // background unchanged, and a null debt type throws here.
        if(values.get(position).getDebtType().equals("PayToll"))
            viewHolder.imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_toll));
        else if(values.get(position).getDebtType().equals("FanToll"))
            viewHolder.imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_fantoll));
        else if(values.get(position).getDebtType().equals("TehranTraffic"))
            viewHolder.imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_tarh_tehran));
        else if(values.get(position).getDebtType().equals("SidePark"))
            viewHolder.imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_side_park));
        else if(values.get(position).getDebtType().equals("CarTax"))
            viewHolder.imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_annual_toll));
        else if(values.get(position).getDebtType().equals("Violation"))
            viewHolder.imgIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_violation));


        // Violation rows hide both switches; every other debt type shows them.
        if(values.get(position).getDebtType().equals("Violation"))
            viewHolder.switchLayout.setVisibility(View.GONE);
        else
            viewHolder.switchLayout.setVisibility(View.VISIBLE);

        // The session value must be non-null, since equals is called on it; any value but "true"
        // hides the direct-debit controls.
        if(SessionStore.instance.getString("directdebit_enable_Violation").equals("true")){
            viewHolder.switchDirectDebit.setVisibility(View.VISIBLE);
            viewHolder.txtDirectDebit.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.switchDirectDebit.setVisibility(View.GONE);
            viewHolder.txtDirectDebit.setVisibility(View.GONE);
        }



        // This block runs after the flag check on purpose: a row without a scheduled plan hides
        // the direct-debit controls even when the flag turned them on.
        if(values.get(position).isScheduledPlan()){
            viewHolder.switchScheduledInquiry.setChecked(true);
            viewHolder.txtScheduledInquiry.setVisibility(View.VISIBLE);
            // Builds the label from the stored day, for example day 5 gives "(5" followed by the
            // fixed suffix text.
            viewHolder.txtScheduledInquiry.setText(new StringBuilder("(").append(values.get(position).getScheduleDayOfMonth()).append(" ام هر ماه)").toString());
        }else{
            viewHolder.switchScheduledInquiry.setChecked(false);
            viewHolder.txtScheduledInquiry.setVisibility(View.GONE);
            viewHolder.switchDirectDebit.setVisibility(View.GONE);
            viewHolder.txtDirectDebit.setVisibility(View.GONE);
        }

        // The direct-debit switch is on only when both isScheduledPayable and isOtp hold; if
        // either is false the switch is off and its label hidden.
        if(values.get(position).isScheduledPayable() && values.get(position).isOtp()){
            viewHolder.switchDirectDebit.setChecked(true);
            viewHolder.txtDirectDebit.setVisibility(View.VISIBLE);
            // The ceiling is formatted with AppUtils.formatAmount and wrapped in fixed text, for
            // example a stored max amount of 500000 passed through that formatter.
            viewHolder.txtDirectDebit.setText(new StringBuilder("(تا سقف ").append(AppUtils.formatAmount(values.get(position).getMaxAmount())).append(" ریال)").toString());
        }else{
            viewHolder.switchDirectDebit.setChecked(false);
            viewHolder.txtDirectDebit.setVisibility(View.GONE);
        }
        // Copied to a local that is never reassigned so the lambda and the anonymous listeners
        // below can capture it.
        ViewHolder holder = viewHolder;
        // A tap on the row outside its buttons and switches is a tap on its plate.
        view.setOnClickListener(v -> onClick(holder.rowLayout));
        // Each branch returns the switch to its former state at once and hands the request to
        // VehicleListActivity with "active" or "change" and the switch name; the switch only shows
        // a new state once the row data says so.
        viewHolder.switchScheduledInquiry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A new activation: the switch is on but the row has no scheduled plan, so it is
                // first forced back off.
                if (isChecked && !values.get(position).isScheduledPlan()) {
                    /*New Activation*/
                    holder.switchScheduledInquiry.setChecked(false);
                    // A CarTax row missing its national id, getVin value or engine number is sent
                    // to the edit screen instead of activation, since those fields are needed
                    // first.
                    if(values.get(position).getDebtType().equals("CarTax") &&(values.get(position).getNationalId().equals("") || values.get(position).getVin().equals("") || values.get(position).getEngineNumber().equals(""))){
                            license_plate_info_array=getLicensePlateInfo(position);
                            editLicensePlate(license_plate_info_array);
                    }else {
                        // The listener is detached while the state is set, so this setChecked
                        // cannot call back into it, and the same instance is reattached after.
                        holder.switchScheduledInquiry.setChecked(false);
                        holder.switchScheduledInquiry.setOnCheckedChangeListener(null);
                        holder.switchScheduledInquiry.setChecked(!isChecked);
                        holder.switchScheduledInquiry.setOnCheckedChangeListener(this);
                        // Uses the position captured from this bind rather than the shared field,
                        // so the parts match the switched row.
                        license_plate_info_array=getLicensePlateInfo(position);
                        ((VehicleListActivity)context).selectedValue = -1;
                        ((VehicleListActivity)context).setLicensePlateDataForChangeDirectDebit(license_plate_info_array, values.get(position),"active","switchScheduledInquiry");
                    }
                } else if (!isChecked && values.get(position).isScheduledPlan()) {
                    /*deActivation*/
                    holder.switchScheduledInquiry.setChecked(true);
                    // Turning off an active plan also starts checked again; the host decides using
                    // action "change".
                    license_plate_info_array=getLicensePlateInfo(position);
                    ((VehicleListActivity)context).selectedValue = -1;
                    ((VehicleListActivity)context).setLicensePlateDataForChangeDirectDebit(license_plate_info_array, values.get(position),"change","switchScheduledInquiry");
                }
            }
        });

        // Three cases: on with no payable schedule and on with one both request "active"; off is
        // handled only when the row is both scheduled payable and OTP, matching the checked rule
        // in getView.
        viewHolder.switchDirectDebit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !values.get(position).isScheduledPayable()) {
                    /*New Activation*/
                    holder.switchDirectDebit.setChecked(false);
                    // Parts are rebuilt from the captured position before the host is told which
                    // row changed.
                    license_plate_info_array=getLicensePlateInfo(position);
                    ((VehicleListActivity)context).selectedValue = -1;
                    ((VehicleListActivity)context).setLicensePlateDataForChangeDirectDebit(license_plate_info_array, values.get(position),"active","switchDirectDebit");
                } else if (isChecked && values.get(position).isScheduledPayable()) {
                    /*ReActivation*/
                    holder.switchDirectDebit.setChecked(false);
                    // Same request as a new activation; the row's existing schedule does not
                    // change what is sent.
                    license_plate_info_array=getLicensePlateInfo(position);
                    ((VehicleListActivity)context).selectedValue = -1;
                    ((VehicleListActivity)context).setLicensePlateDataForChangeDirectDebit(license_plate_info_array, values.get(position),"active","switchDirectDebit");
                } else if (!isChecked && values.get(position).isScheduledPayable() && values.get(position).isOtp()) {
                    /*deActivation*/
                    holder.switchDirectDebit.setChecked(true);
                    // Deactivation restores the checked state and asks the host with "change".
                    license_plate_info_array=getLicensePlateInfo(position);
                    ((VehicleListActivity)context).selectedValue = -1;
                    ((VehicleListActivity)context).setLicensePlateDataForChangeDirectDebit(license_plate_info_array, values.get(position),"change","switchDirectDebit");
                }
            }
        });

        return view;
    }

    /**
     * Called once per inflated row; it also reloads the two typefaces into shared fields each
     * time.
     */
    private void initView(View view,AddVehicleInfoAdapter.ViewHolder holder){

        // Style index 0 is applied to every text view and both switches below.
        tf= AppUtils.getTypeface(0, context);
        tf_bold= AppUtils.getTypeface(1, context);
        holder.imgIcon = view.findViewById(R.id.imgIcon);
        holder.txtOwner = view.findViewById(R.id.txtOwner);
        holder.txtLicensePlate_1 = view.findViewById(R.id.txtLicensePlate_1);
        holder.txtLicensePlate_2 = view.findViewById(R.id.txtLicensePlate_2);
        holder.txtLicensePlate_3 = view.findViewById(R.id.txtLicensePlate_3);
        holder.txtLicensePlate_4 = view.findViewById(R.id.txtLicensePlate_4);
        holder.txtLicensePlate_Iran = view.findViewById(R.id.txtLicensePlate_Iran);
        holder.txtLicensePlateMotor_1 = view.findViewById(R.id.txtLicensePlateMotor_1);
        holder.txtLicensePlateMotor_2 = view.findViewById(R.id.txtLicensePlateMotor_2);
        holder.txtOwner.setTypeface(tf);
        holder.txtLicensePlate_1.setTypeface(tf);
        holder.txtLicensePlate_2.setTypeface(tf);
        holder.txtLicensePlate_3.setTypeface(tf);
        holder.txtLicensePlate_4.setTypeface(tf);
        holder.txtLicensePlate_Iran.setTypeface(tf);
        holder.txtLicensePlateMotor_1.setTypeface(tf);
        holder.txtLicensePlateMotor_2.setTypeface(tf);
        holder.imgLicensePlate_2 = view.findViewById(R.id.imgLicensePlate_2);
        holder.btnEditRow = view.findViewById(R.id.btnEditRow);
        holder.btnRemoveRow = view.findViewById(R.id.btnRemoveRow);
        // Edit and remove icons are set once here, since every row uses the same ones.
        holder.btnEditRow.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_edit));
        holder.btnRemoveRow.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_remove));
        holder.editRowLayout = view.findViewById(R.id.editRowLayout);
        holder.removeRowLayout = view.findViewById(R.id.removeRowLayout);
        holder.txtScheduledInquiry = view.findViewById(R.id.txtScheduledInquiry);
        holder.txtDirectDebit = view.findViewById(R.id.txtDirectDebit);
        holder.txtScheduledInquiry.setTypeface(tf);
        holder.txtDirectDebit.setTypeface(tf);
        // Switches get listeners later in getView, on every bind, because those listeners capture
        // the position.
        holder.switchScheduledInquiry=view.findViewById(R.id.switchScheduledInquiry);
        holder.switchDirectDebit=view.findViewById(R.id.switchDirectDebit);
        holder.switchScheduledInquiry.setTypeface(tf);
        holder.switchDirectDebit.setTypeface(tf);
        holder.rowLayout = view.findViewById(R.id.rowLayout);
        holder.licensePlateLayout = view.findViewById(R.id.licensePlateLayout);
        holder.licensePlateLayout = view.findViewById(R.id.licensePlateLayout);
        holder.licensePlateLayout1 = view.findViewById(R.id.licensePlateLayout1);
        holder.licensePlateLayout2 = view.findViewById(R.id.licensePlateLayout2);
        holder.licensePlateLayout3 = view.findViewById(R.id.licensePlateLayout3);
        holder.licensePlateLayout4 = view.findViewById(R.id.licensePlateLayout4);
        holder.licensePlateLayout5 = view.findViewById(R.id.licensePlateLayout5);
        holder.licensePlateMotorLayout = view.findViewById(R.id.licensePlateMotorLayout);
        holder.licensePlateMotorLayout1 = view.findViewById(R.id.licensePlateMotorLayout1);
        holder.licensePlateMotorLayout2 = view.findViewById(R.id.licensePlateMotorLayout2);
        holder.editRemoveLayout = view.findViewById(R.id.editRemoveLayout);
        holder.switchLayout = view.findViewById(R.id.switchLayout);

    }

    /**
     * Splits the stored plate text at fixed offsets: two digits, the letter part, three digits,
     * then the remainder. Any string too short for the chosen offsets throws inside the try,
     * leaving the views as they were.
     */
    private void setLicensePlateData(String licensePlate,ViewHolder holder){
        try {
            String plateCharacter1="",plateCharacter2="",plateNumber1="",plateNumber2="";
            // Car rows use the four-part layout and hide the motorcycle one; everything else does
            // the reverse.
            if(vehicleType.equals("CAR")){
                holder.licensePlateLayout.setVisibility(View.VISIBLE);
                holder.licensePlateMotorLayout.setVisibility(View.GONE);
                // The seven-character marker word is checked first, because it would otherwise be
                // read through the one-letter offsets below.
                if (!licensePlate.contains("معلولین")){
                    // When the three-character letter name is present the letter part spans
                    // indices 2 to 5, for example a 10-character string gives parts at 0-2, 2-5,
                    // 5-8 and 8 onward.
                    if(licensePlate.contains("الف")) {
                        plateNumber1=licensePlate.substring(0,2);
                        plateCharacter1=licensePlate.substring(2,5);
                        plateNumber2=licensePlate.substring(5,8);
                        plateCharacter2=licensePlate.substring(8);
                    }else {
                        plateNumber1=licensePlate.substring(0,2);
                        plateCharacter1=licensePlate.substring(2,3);
                        plateNumber2=licensePlate.substring(3,6);
                        plateCharacter2=licensePlate.substring(6);
                    }

                    // The letter part picks the plate background; the green case also turns the
                    // plate text white, and letters not listed get the default background.
                    if(plateCharacter1.equals("ت") || plateCharacter1.equals("ع") || plateCharacter1.equals("ک")) { /*زرد*/
                        holder.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
                    }else if(plateCharacter1.equals("ز") || plateCharacter1.equals("ف")) { /*آبی*/
                        holder.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
                    }else if(plateCharacter1.equals("الف")) { /*قرمز*/
                        holder.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
                    }else if(plateCharacter1.equals("ش")) { /*قهوه ای*/
                        holder.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
                    }else if(plateCharacter1.equals("پ") || plateCharacter1.equals("ث")) { /*سبز*/
                        holder.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
                        holder.txtLicensePlate_1.setTextColor(Color.parseColor("#ffffff"));
                        holder.txtLicensePlate_2.setTextColor(Color.parseColor("#ffffff"));
                        holder.txtLicensePlate_3.setTextColor(Color.parseColor("#ffffff"));
                        holder.txtLicensePlate_4.setTextColor(Color.parseColor("#ffffff"));
                        holder.txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
                    }else {
                        holder.licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white)); /*سفید*/
                    }
                }else {
                    // For the marker word the letter part spans indices 2 to 9, its seven
                    // characters, so the second number sits at 9-12; no background is chosen on
                    // this path.
                    plateNumber1=licensePlate.substring(0,2);
                    plateCharacter1=licensePlate.substring(2,9);
                    plateNumber2=licensePlate.substring(9,12);
                    plateCharacter2=licensePlate.substring(12);
                }

                holder.txtLicensePlate_1.setText(plateNumber1);
                holder.txtLicensePlate_3.setText(plateNumber2);
                holder.txtLicensePlate_4.setText(plateCharacter2);
                // The marker word is shown as an image in place of the letter text; any other
                // letter part is shown as text and the image hidden.
                if(plateCharacter1.equals("معلولین")){
                    holder.txtLicensePlate_2.setVisibility(View.GONE);
                    holder.imgLicensePlate_2.setVisibility(View.VISIBLE);
                    holder.imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_maloolin));
                }else {
                    holder.imgLicensePlate_2.setVisibility(View.GONE);
                    holder.txtLicensePlate_2.setVisibility(View.VISIBLE);
                    holder.txtLicensePlate_2.setText(plateCharacter1);
                }
            }else {
                // Motorcycle plates have two numbers: the first three characters and the next
                // five, for example "12345678" gives "123" and "45678".
                holder.licensePlateLayout.setVisibility(View.GONE);
                holder.licensePlateMotorLayout.setVisibility(View.VISIBLE);
                String plateNumberMotor_1="";
                plateNumberMotor_1=licensePlate.substring(0,3);
                String plateNumberMotor_2=licensePlate.substring(3,8);

                holder.txtLicensePlateMotor_1.setText(plateNumberMotor_1);
                holder.txtLicensePlateMotor_2.setText(plateNumberMotor_2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for every child registered in setOnClickListener; a view without a tag or a
     * tag that is not a number throws and is caught, so the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            // The tag is the boxed Integer set in setTagView; it becomes the shared position that
            // later tasks read.
            position=Integer.parseInt(view.getTag().toString());
            // Both part arrays are rebuilt on every click, so edit, remove and the tasks all see
            // this row's plate.
            license_plate_info_array=getLicensePlateInfo(position);

            license_plate_motor_info_array=getLicensePlateMotorInfo(position);

            // Any plate or row area starts the inquiry, while the edit and remove buttons and
            // their layouts open the matching host action.
            switch (view.getId()){
                case R.id.rowLayout:
                case R.id.txtLicensePlate_1:
                case R.id.txtLicensePlate_2:
                case R.id.txtLicensePlate_3:
                case R.id.txtLicensePlate_4:
                case R.id.licensePlateLayout:
                case R.id.licensePlateLayout1:
                case R.id.licensePlateLayout2:
                case R.id.licensePlateLayout3:
                case R.id.licensePlateLayout4:
                case R.id.licensePlateLayout5:
                case R.id.txtLicensePlateMotor_1:
                case R.id.txtLicensePlateMotor_2:
                case R.id.licensePlateMotorLayout:
                case R.id.licensePlateMotorLayout1:
                case R.id.licensePlateMotorLayout2:
                    clickListener(position);
                    break;
                case R.id.btnEditRow:
                case R.id.editRowLayout:
                    // The edit screen gets the car or motorcycle parts according to the
                    // adapter-wide vehicleType.
                    if(vehicleType.equals("CAR")){
                        editLicensePlate(license_plate_info_array);
                    }else {
                        editLicensePlate(license_plate_motor_info_array);
                    }
                    break;
                case R.id.btnRemoveRow:
                case R.id.removeRowLayout:
                    // Removal also uses the adapter-wide vehicleType to pick which parts array
                    // describes the plate.
                    if(vehicleType.equals("CAR")){
                        deleteLicensePlate(activity,license_plate_info_array,values.get(position).getLicensePlateOwner());
                    }else {
                        deleteLicensePlate(activity,license_plate_motor_info_array,values.get(position).getLicensePlateOwner());
                    }
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The adapter itself is the listener for each child; the owner text and the switches are not
     * registered, so taps on them never reach onClick.
     */
    public void setOnClickListener(ViewHolder holder){
        holder.rowLayout.setOnClickListener(this);
        holder.licensePlateLayout.setOnClickListener(this);
        holder.licensePlateLayout1.setOnClickListener(this);
        holder.licensePlateLayout2.setOnClickListener(this);
        holder.licensePlateLayout3.setOnClickListener(this);
        holder.licensePlateLayout4.setOnClickListener(this);
        holder.licensePlateLayout5.setOnClickListener(this);
        holder.licensePlateMotorLayout.setOnClickListener(this);
        holder.licensePlateMotorLayout1.setOnClickListener(this);
        holder.licensePlateMotorLayout2.setOnClickListener(this);
        holder.txtLicensePlate_1.setOnClickListener(this);
        holder.txtLicensePlate_2.setOnClickListener(this);
        holder.txtLicensePlate_3.setOnClickListener(this);
        holder.txtLicensePlate_4.setOnClickListener(this);
        holder.txtLicensePlateMotor_1.setOnClickListener(this);
        holder.txtLicensePlateMotor_2.setOnClickListener(this);
        holder.btnEditRow.setOnClickListener(this);
        holder.btnRemoveRow.setOnClickListener(this);
        holder.editRowLayout.setOnClickListener(this);
        holder.removeRowLayout.setOnClickListener(this);
    }

    /**
     * Every child whose clicks reach onClick must carry the position tag, or the parse in onClick
     * fails.
     */
    public void setTagView(int position,ViewHolder holder){
        holder.rowLayout.setTag(position);
        holder.txtOwner.setTag(position);

        holder.licensePlateLayout.setTag(position);
        holder.licensePlateLayout1.setTag(position);
        holder.licensePlateLayout2.setTag(position);
        holder.licensePlateLayout3.setTag(position);
        holder.licensePlateLayout4.setTag(position);
        holder.licensePlateLayout5.setTag(position);
        holder.licensePlateMotorLayout.setTag(position);
        holder.licensePlateMotorLayout1.setTag(position);
        holder.licensePlateMotorLayout2.setTag(position);
        holder.txtLicensePlate_1.setTag(position);
        holder.txtLicensePlate_2.setTag(position);
        holder.txtLicensePlate_3.setTag(position);
        holder.txtLicensePlate_4.setTag(position);
        holder.licensePlateMotorLayout.setTag(position);
        holder.txtLicensePlateMotor_1.setTag(position);
        holder.txtLicensePlateMotor_2.setTag(position);
        holder.editRemoveLayout.setTag(position);
        holder.btnEditRow.setTag(position);
        holder.btnRemoveRow.setTag(position);
        holder.editRowLayout.setTag(position);
        holder.removeRowLayout.setTag(position);

        holder.switchLayout.setTag(position);
        holder.switchScheduledInquiry.setTag(position);
        holder.switchDirectDebit.setTag(position);
        holder.txtScheduledInquiry.setTag(position);
        holder.txtDirectDebit.setTag(position);
    }

    /**
     * Caches the row's child views so getView avoids repeated lookups; licensePlateLayout3 is a
     * RelativeLayout, unlike the other plate layouts.
     */
    public class ViewHolder{
        public ImageView imgIcon,imgLicensePlate_2;
        public Button btnEditRow,btnRemoveRow;
        public TextView txtOwner,txtLicensePlate_1,txtLicensePlate_2,txtLicensePlate_3,txtLicensePlate_4,txtLicensePlate_Iran
                ,txtLicensePlateMotor_1,txtLicensePlateMotor_2,txtScheduledInquiry,txtDirectDebit;
        public LinearLayout editRemoveLayout,editRowLayout,removeRowLayout,rowLayout,licensePlateLayout,licensePlateLayout1,licensePlateLayout2
                ,licensePlateLayout4,licensePlateLayout5,licensePlateMotorLayout,licensePlateMotorLayout1,licensePlateMotorLayout2,
                switchLayout;
        public RelativeLayout licensePlateLayout3;
        public SwitchCompat switchScheduledInquiry,switchDirectDebit;

        /**
         * Instances are only created by the adapter when it inflates a new row.
         */
        private ViewHolder() {}
    }

    /**
     * Starts the action for a tapped row by its debt type; a failed session check returns at once
     * and an unknown debt type does nothing.
     */
    private void clickListener(int position){
        if(!AppUtils.checkSession(context,"")) {
            return;
        }
        // The first four types start an inquiry task whose onPreExecute shows the shared dialog.
        if (values.get(position).getDebtType().equals("PayToll")) {
                new getInquiryPayTollDetailCustomTask().execute();
        } else if (values.get(position).getDebtType().equals("TehranTraffic")) {
                new getTehranTrafficDetailCustomTask().execute();
        } else if (values.get(position).getDebtType().equals("SidePark")) {
                new getSideParkDetailCustomTask().execute();
        } else if (values.get(position).getDebtType().equals("FanToll")) {
                new getInquiryFanTollDetailCustomTask().execute();
        } else if (values.get(position).getDebtType().equals("Violation")) {
            // A verified Violation row goes straight to the gift request without an inquiry, so
            // inquiryResult keeps whatever the last inquiry left in it.
            if(values.get(position).getVerified().equals("true") || values.get(position).getStatus().equals("VERIFIED")){
                // The dialog is shown here because getGiftCustomTask has no pre-step of its own.
                if (progressDialog==null){
                    progressDialog= (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                new getGiftCustomTask().execute();
            }else{
                // An unverified Violation row opens the edit screen with the parts for the
                // adapter-wide vehicle type.
                if(vehicleType.equals("CAR")){
                    editLicensePlate(license_plate_info_array);
                }else {
                    editLicensePlate(license_plate_motor_info_array);
                }
            }
        } else if(values.get(position).getDebtType().equals("CarTax")){
                // CarTax needs national id, getVin value and engine number; if any is an empty
                // string the user is sent to edit instead of querying.
                if (values.get(position).getNationalId().equals("") || values.get(position).getVin().equals("") || values.get(position).getEngineNumber().equals("")) {
                    editLicensePlate(license_plate_info_array);

                } else {
                    new getCarTaxDebtCustomTask().execute();
                }
        }
    }

    /**
     * Builds a quoted plate description for the confirmation text; the parameters shadow the
     * fields of the same names, and the removed row is the shared position.
     */
    private void deleteLicensePlate(Activity activity, String[] license_plate_info_array, String owner){

        String licensePlateInfo,licensePlate="";
        if(vehicleType.equals("CAR")){
            // Car parts are joined in reverse order around fixed text, for example parts
            // {"12","X","345","67"} give "67", that text, "345 X 12".
            licensePlateInfo = license_plate_info_array[3] + " ایران " + license_plate_info_array[2] + " " + license_plate_info_array[1] + " " + license_plate_info_array[0];
            // An owner that is empty or the literal text "null" is left out; otherwise it is
            // appended after fixed text.
            if(owner.equals("") || owner.equals("null"))
                licensePlate = "\"" + licensePlateInfo + "\"";
            else
                licensePlate = "\"" + licensePlateInfo + " با عنوان " + owner + "\"";

        }else {
            // Motorcycle parts are joined second number first, for example {"123","45678"} give
            // "45678  123".
            licensePlateInfo = license_plate_info_array[1] + "  " + license_plate_info_array[0];
            if(owner.equals("") || owner.equals("null"))
                licensePlate = "\"" + licensePlateInfo + "\"";
            else
                licensePlate = "\"" + licensePlateInfo + " با عنوان " + owner + "\"";
        }
        ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
        ((VehicleListActivity)context).selectedValue = -1;
        ((VehicleListActivity)context).getLicensePlateDataForRemove(values.get(position));
        // The host is told which row to remove before the two-button alert opens.
        AlertActivity.execAlert2Button(context, "حذف پلاک", "آیا از حذف پلاک  " + licensePlate + "  اطمینان دارید؟", 1, 0L);
        // The slide animation applies to the alert screen just started.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Hands the parts and the row at the shared position to the host's edit flow after clearing
     * its selectedValue.
     */
    private void editLicensePlate(String[] license_plate_info_array){
        ((VehicleListActivity)context).selectedValue = -1;
        ((VehicleListActivity)context).editLicensePlate(license_plate_info_array,values.get(position));
    }


    /**
     * Pay-toll inquiry: onPreExecute shows the dialog and copies the car parts, doInBackground
     * calls the api, and onPostExecute reads the list.
     */
    public class getInquiryPayTollDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result=new ArrayList<>();
        public String[] licensePlate;

        private getInquiryPayTollDetailCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate= new String[]{license_plate_info_array[0], license_plate_info_array[1], license_plate_info_array[2], license_plate_info_array[3]};
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... values) {
            // The request carries the session phone number and the copied plate parts.
            result=preferences.api.getDeptDetailPayToll(preferences.getString("cellphoneNumber"), licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // A list of one element or fewer counts as a network failure.
                if(result.size()>1) {
                    inquiryResult.clear();
                    // Index 1 is a failure flag: Boolean.parseBoolean gives true only for "true"
                    // in any case, so any other value, null included, takes the success path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.log("pay_toll_inquiry", "pay_toll", "payTollInquiry", "استعلام عوارض آزادراهی", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
                        // Index 3 must parse as an int; a count above zero keeps the dialog up and
                        // continues to the gift request, for example "3", while "0" dismisses it
                        // and shows a message.
                        if (Integer.parseInt(result.get(3)) > 0) {
                            inquiryResult.addAll(0, result);
                            // The gift callback dismisses the dialog and opens the next screen.
                            new getGiftCustomTask().execute();
                        } else {
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog=null;
                            }
                            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                        }
                    } else {
                        AnalyticsLogger.log("pay_toll_inquiry", "pay_toll", "payTollInquiry", "استعلام عوارض آزادراهی", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog=null;
                        }
                        ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        // When ShowErrorMessage returns false, a generic error screen shows the
                        // message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Tehran traffic inquiry: same flow as pay-toll, but success needs no count check.
     */
    public class getTehranTrafficDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result=new ArrayList<>();
        public String[] licensePlate=null;

        private getTehranTrafficDetailCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate= new String[]{license_plate_info_array[0], license_plate_info_array[1], license_plate_info_array[2], license_plate_info_array[3]};
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... values) {
            result=preferences.api.getDeptDetailTehranTraffic(preferences.getString("cellphoneNumber"), licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if(result.size()>1) {
                    inquiryResult.clear();
                    // Success goes straight to the gift request with the whole list stored.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.log("tehran_traffic_inquiry", "trafficProgram", "trafficProgramInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
                        inquiryResult.addAll(0, result);
                        new getGiftCustomTask().execute();
                    } else if(result.get(2).equals("به ازای این پلاک بدهی وجود ندارد")){
                        AnalyticsLogger.log("tehran_traffic_inquiry", "trafficProgram", "trafficProgramInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
                        inquiryResult.addAll(0, result);
                        new getGiftCustomTask().execute();
                    }else {
                        // On other failures the dialog, the overlay and the error screen are all
                        // handled only when ShowErrorMessage returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            AnalyticsLogger.log("tehran_traffic_inquiry", "trafficProgram", "trafficProgramInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();

                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Side-park inquiry: same flow as pay-toll, but debt is judged by list length.
     */
    public class getSideParkDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result=new ArrayList<>();
        public String[] licensePlate=null;

        private getSideParkDetailCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate= new String[]{license_plate_info_array[0], license_plate_info_array[1], license_plate_info_array[2], license_plate_info_array[3]};
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... values) {
            result=preferences.api.getSideParkDetail(preferences.getString("cellphoneNumber"), licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if(result.size()>1) {
                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.log("side_park_inquiry", "sidePark", "sideParkInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
                        // More than five elements continues to the gift request; five or fewer
                        // dismisses the dialog and shows a message.
                        if (result.size() > 5) {
                            inquiryResult.addAll(0, result);
                            new getGiftCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                        }
                    } else {
                        AnalyticsLogger.log("side_park_inquiry", "sidePark", "sideParkInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fan-toll inquiry: same flow as pay-toll, but debt is judged by list length.
     */
    public class getInquiryFanTollDetailCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result=new ArrayList<>();
        public String[] licensePlate=null;

        private getInquiryFanTollDetailCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate= new String[]{license_plate_info_array[0], license_plate_info_array[1], license_plate_info_array[2], license_plate_info_array[3]};
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... values) {
            result=preferences.api.getDeptDetailFanToll(preferences.getString("cellphoneNumber"), licensePlate);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if(result.size()>1) {
                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        AnalyticsLogger.log("fan_toll_inquiry", "fan_toll", "fanTollInquiry", "استعلام عوارض آزادراهی تهران شمال", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
                        // More than four elements continues to the gift request; four or fewer
                        // dismisses the dialog and shows a message.
                        if (result.size() > 4) {
                            inquiryResult.addAll(0, result);
                            new getGiftCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                        }
                    } else {
                        AnalyticsLogger.log("fan_toll_inquiry", "fan_toll", "fanTollInquiry", "استعلام عوارض آزادراهی تهران شمال", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();

                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Car-tax inquiry: same flow as pay-toll, but the request is keyed by the row's vehicle id
     * rather than the plate parts.
     */
    public class getCarTaxDebtCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result=new ArrayList<>();
        public String[] licensePlate=null;

        private getCarTaxDebtCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "vehicle");
                    progressDialog.show();
                }
                licensePlate= new String[]{license_plate_info_array[0], license_plate_info_array[1], license_plate_info_array[2], license_plate_info_array[3]};
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... values) {
            // The qualified name is needed because the varargs parameter named values shadows the
            // adapter's list inside this method.
            result=preferences.api.getCarTaxDebt(preferences.getString("cellphoneNumber"), AddVehicleInfoAdapter.this.values.get(position).getVehicleId());
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if(result.size()>1) {
                    inquiryResult.clear();
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (values.get(position).getDebtType().equals("CarTax"))
                            AnalyticsLogger.log("carTax_inquiry", "carTax", "carTaxInquiry", "استعلام عوارض سالیانه خودرو", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
                        // More than four elements continues; the gift callback later reads indices
                        // 3 to 7 of this list.
                        if (result.size() > 4) {
                            inquiryResult.addAll(0, result);
                            new getGiftCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, "خودرو بدهی ندارد.");
                        }
                    } else {
                        if (values.get(position).getDebtType().equals("CarTax"))
                            AnalyticsLogger.log("carTax_inquiry", "carTax", "carTaxInquiry", "استعلام عوارض سالیانه خودرو", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", context.getString(R.string.error),
                                    result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Runs the gift request through AsyncTaskHelper with itself as callback, then opens the
     * payment or inquiry screen for the shared position.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {

        /**
         * Built from the adapter's context when the task object is created.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String[] giftList;

        private getGiftCustomTask() {}

        public void execute() {
            // The request carries only the product id.
            giftList= new String[]{productId};
            asyncClass.new Task(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first so results never pile up across clicks.
            giftResult.clear();

            // An empty result counts as a network failure.
            if (result.size()>0) {

                giftResult.addAll(0, result);
                // This dismissal ends the dialog shown by whichever inquiry or click started the
                // chain.
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog=null;
                }
                ((VehicleListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                String[] licensePlateData = null;
                // Uses the row's own vehicle type here, not the adapter-wide one; any other type
                // leaves licensePlateData null.
                if (values.get(position).getVehicleType().equals("CAR")) {
                    licensePlateData = new String[]{license_plate_info_array[0], license_plate_info_array[1], license_plate_info_array[2], license_plate_info_array[3]};
                } else if (values.get(position).getVehicleType().equals("MOTORCYCLE")) {
                    licensePlateData = new String[]{license_plate_motor_info_array[0], license_plate_motor_info_array[1]};
                }
                Intent intent;

                // PayToll, CarTax and Violation open NewPaymentActivity with parallel key and
                // value lists: six pairs, or eight for Violation; other types open
                // VehicleInquiryActivity with flat keys.
                if(values.get(position).getDebtType().equals("PayToll") || values.get(position).getDebtType().equals("CarTax") || values.get(position).getDebtType().equals("Violation")){
                    mainKeys.clear();
                    mainValues.clear();
                    mainKeys.add("originActivity");
                    mainKeys.add("productId");
                    mainKeys.add("debtType");
                    mainKeys.add("licensePlateOwner");
                    mainKeys.add("vehicleId");
                    mainKeys.add("selectedVehicleType");
                    if(values.get(position).getDebtType().equals("Violation")){
                        mainKeys.add("ownerMobileNumber");
                        mainKeys.add("ownerNationalId");
                    }
                    mainValues.add("LicensePlateDebtPaymentActivity");
                    mainValues.add(productId);
                    mainValues.add(values.get(position).getDebtType());
                    mainValues.add(values.get(position).getLicensePlateOwner());
                    mainValues.add(values.get(position).getVehicleId());
                    mainValues.add(values.get(position).getVehicleType());
                    if(values.get(position).getDebtType().equals("Violation")){
                        mainValues.add(values.get(position).getMobileNumber());
                        mainValues.add(values.get(position).getNationalId());
                    }
                    intent = new Intent(context, NewPaymentActivity.class);
                    bundle.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
                    bundle.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
                    if(values.get(position).getDebtType().equals("CarTax")){
                        // CarTax details come from fixed inquiry indices 3 to 7; invoiceAmount
                        // must parse as an int, and a value beyond int range throws
                        // NumberFormatException, which this method does not catch.
                        bundle.putString("carTaxCarModel",inquiryResult.get(3));
                        bundle.putString("carTaxBillId",inquiryResult.get(4));
                        bundle.putString("carTaxVehicleId",inquiryResult.get(5));
                        bundle.putString("carTaxBill",inquiryResult.get(6));
                        bundle.putInt("invoiceAmount", Integer.parseInt(inquiryResult.get(7)));
                    }
                }else {
                    intent = new Intent(context, VehicleInquiryActivity.class);
                    bundle.putString("originActivity", "LicensePlateDebtPaymentActivity");
                    bundle.putString("debtType", values.get(position).getDebtType());
                    bundle.putString("licensePlateOwner",values.get(position).getLicensePlateOwner());
                    bundle.putString("selectedVehicleType",values.get(position).getVehicleType());
                    bundle.putString("vehicleId", values.get(position).getVehicleId());
                    bundle.putString("productId", productId);
                    // The receipt description is forwarded only for FanToll rows.
                    if (values.get(position).getDebtType().equals("FanToll"))
                        bundle.putString("fanTollDescriptionReceipt",fanTollDescriptionReceipt);
                }
                // The same list instances are cast to ArrayList for the Bundle, which holds since
                // the fields are created as ArrayList.
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                bundle.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
                bundle.putStringArrayList("result", (ArrayList<String>) inquiryResult);
                bundle.putStringArray("licensePlateData", licensePlateData);
                // The bundle is attached both under the "BUNDLE" key and as flat extras, so the
                // receiver can read it either way.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            } else {
                showNetworkErrorMessage();
            }
        }

    }

    // Splits the stored plate text into its two numbers, letter part and region code
    private String[] getLicensePlateInfo(int position){
        // The marker word is tested before the letter name, with the same offsets as
        // setLicensePlateData, so display and requests split a plate identically.
        String plateCharacter1="",plateCharacter2="",plateNumber1="",plateNumber2="";
        String licensePlate=values.get(position).getLicensePlate();
        if (!licensePlate.contains("معلولین")){
            if(licensePlate.contains("الف")) {
                plateNumber1=licensePlate.substring(0,2);
                plateCharacter1=licensePlate.substring(2,5);
                plateNumber2=licensePlate.substring(5,8);
                plateCharacter2=licensePlate.substring(8);
            }else {
                plateNumber1=licensePlate.substring(0,2);
                plateCharacter1=licensePlate.substring(2,3);
                plateNumber2=licensePlate.substring(3,6);
                plateCharacter2=licensePlate.substring(6);
            }
        }else {
            plateNumber1=licensePlate.substring(0,2);
            plateCharacter1=licensePlate.substring(2,9);
            plateNumber2=licensePlate.substring(9,12);
            plateCharacter2=licensePlate.substring(12);
        }
        // Returns six elements: the four parts, then the row's vehicle type and owner; callers
        // that need four copy only the first four.
        String[] license_plate_info_array=new String[]{plateNumber1,plateCharacter1,plateNumber2,plateCharacter2,values.get(position).getVehicleType(),values.get(position).getLicensePlateOwner()};
        return license_plate_info_array;
    }

    private String[] getLicensePlateMotorInfo(int position){
        // Slices characters 0-3 and 3-8 whatever the row's type; a string under eight characters
        // throws StringIndexOutOfBoundsException.
        String licensePlate=values.get(position).getLicensePlate();
        String plateNumberMotor_1=licensePlate.substring(0,3);
        String plateNumberMotor_2=licensePlate.substring(3,8);
        // Returns three elements: the two numbers and the owner.
        String[] license_plate_motor_info_array=new String[]{plateNumberMotor_1,plateNumberMotor_2,values.get(position).getLicensePlateOwner()};
        return license_plate_motor_info_array;
    }

    /**
     * Logs a failed inquiry for the shared position's debt type, hides the host overlay, dismisses
     * the dialog and shows the network-failure text.
     */
    public void showNetworkErrorMessage(){
        // Violation rows have no analytics entry here.
        if(values.get(position).getDebtType().equals("PayToll")) {
            AnalyticsLogger.log("pay_toll_inquiry", "pay_toll", "payTollInquiry", "استعلام عوارض آزادراهی", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        } else if(values.get(position).getDebtType().equals("FanToll")) {
            AnalyticsLogger.log("fan_toll_inquiry", "fan_toll", "fanTollInquiry", "استعلام عوارض آزادراهی تهران شمال", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        }else if(values.get(position).getDebtType().equals("TehranTraffic")) {
            AnalyticsLogger.log("tehran_traffic_inquiry", "trafficProgram", "trafficProgramInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u06a9 \u062a\u0647\u0631\u0627\u0646", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "true", "", -1, "", "", "", "");
        }else if(values.get(position).getDebtType().equals("SidePark")) {
            AnalyticsLogger.log("side_park_inquiry", "sidePark", "sideParkInquiry", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u067e\u0627\u0631\u06a9 \u062d\u0627\u0634\u064a\u0647\u200c\u0627\u064a", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        }else if(values.get(position).getDebtType().equals("CarTax")) {
            AnalyticsLogger.log("carTax_inquiry", "carTax", "carTaxInquiry", "استعلام عوارض سالیانه خودرو", "list", "", "", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()), "false", "", -1, "", "", "", "");
        }
        ((VehicleListActivity)context).transparentLayout.setVisibility(View.GONE);
        // Checked first so this is harmless when no dialog is showing, such as a gift failure
        // after the dialog was already closed.
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog=null;
        }
        AppUtils.showMessage(context,context.getString(R.string.network_failed));
    }

}
