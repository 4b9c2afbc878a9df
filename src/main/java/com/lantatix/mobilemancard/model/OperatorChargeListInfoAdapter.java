/*
 * Shows a list of mobile top-up charges for one operator and turns a tap on a row into the start
 * of a payment. getView binds each charge's price, label and operator icon, and a touch listener
 * that highlights the row. On a release inside the row, it records the tapped index in
 * valuePosition, reports the price to the caller's listener and starts a gift request. The gift
 * callback and the loan callbacks fill the shared lists, dismiss the shared progress dialog and
 * call shopInfo. shopInfo packs those lists with the chosen charge's details into extras for
 * NewPaymentActivity.
 */
package com.lantatix.mobilemancard.model;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import common.AppUtils;

import analytics.AnalyticsLogger;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeListActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built from values, and the five lists below are the state passed on to the payment
 * screen; valuePosition and progressDialog are shared between the touch handler and the request
 * callbacks.
 */
public class OperatorChargeListInfoAdapter extends BaseAdapter
{
    // define interface
    private onClickListener onClickListener;
    // context
    public Context context;
    // data list
    public List<OperatorChargeDataItem> values;
    // Activity Class
    public Activity activity;
    // gift result
    public List<String> giftResult = new ArrayList<String>();
    // LoanGrantor list
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<LoanGrantorDataItem>();
    // loanPlan list
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<LoanPlanDataItem>();
    // Payment Type
    public List<PaymentTypeDataItem> paymentTypeValues = new ArrayList<PaymentTypeDataItem>();
    // destMobileNumber
    public String destMobileNumber;
    // operator
    public String operator;
    // productId
    public String productId;
    // selectedOperator
    public int selectedOperator;
    // List of mainValues -- keys
    public List<String> mainKeys = new ArrayList<String>();
    // List of mainValues -- Values
    public List<String> mainValues = new ArrayList<String>();
    // valuePosition
    public int valuePosition;
    // progress dialog
    public JsonCustomProgressDialog progressDialog;

    // Constructor
    public OperatorChargeListInfoAdapter(Activity activity, Context context, List<OperatorChargeDataItem> values, String destMobileNumber, 
    		String operator, int selectedOperator, String productId, List<PaymentTypeDataItem> paymentTypeValues, onClickListener onclickevent)
    {
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.destMobileNumber = destMobileNumber;
        this.operator = operator;
        this.selectedOperator = selectedOperator;
        this.productId = productId;
        // The caller's list replaces the empty default and is later cast to Serializable in
        // shopInfo, so the caller must pass a serializable list implementation such as ArrayList.
        this.paymentTypeValues = paymentTypeValues;
        this.onClickListener = onclickevent;
    }

    @Override
    public int getCount()
    {
        return values.size();
    }

    @Override
    public Object getItem(int position)
    {
        return values.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row index itself serves as the id, so ids shift when values is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        // Views are inflated and styled once, then reused through the ViewHolder kept in the tag;
        // only text, icon, tags and the touch listener are refreshed per position.
        if (convertView == null)
        {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_operator_charge_list, parent, false);
            holder = new ViewHolder();
            // fonts and colors
            AppUtils.getTypeface(0, context);
            Typeface tf_bold = AppUtils.getTypeface(1, context);

            holder.txtCharge = (TextView) convertView.findViewById(R.id.txtCharge);
            holder.txtCharge.setTypeface(tf_bold);
            holder.txtCharge.setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));

            holder.txtChargeText = (TextView) convertView.findViewById(R.id.txtChargeText);
            holder.txtChargeText.setTypeface(tf_bold);
            holder.txtChargeText.setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));

            holder.imgCharge = (ImageView) convertView.findViewById(R.id.imgCharge);
            
            holder.chargeLayout = (RelativeLayout) convertView.findViewById(R.id.chargeLayout);
            holder.chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every child is tagged with the current position so a recycled view reports the row it
        // now shows rather than the one it was inflated for.
        holder.txtCharge.setTag(position);
        holder.txtChargeText.setTag(position);
        holder.imgCharge.setTag(position);
        holder.chargeLayout.setTag(position);

        // For example, a price of 50000 is shown as the formatted amount followed by the localized
        // rial string.
        holder.txtCharge.setText(AppUtils.formatPrice(values.get(position).getPrice()) + " " + context.getString(R.string.rial));
        holder.txtChargeText.setText(values.get(position).getChargeType());
        
        // selectedOperator picks one of five operator icons by index 0 to 4; any other value sets
        // no background, so a recycled view keeps the icon it had before.
        if(selectedOperator == 0)
        {
        	holder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        }
        else if(selectedOperator == 1)
        {
        	holder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        }
        else if(selectedOperator == 2)
        {
        	holder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        }
        else if(selectedOperator == 3)
        {
        	holder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        }
        else if(selectedOperator == 4)
        {
        	holder.imgCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));
        }

        // These are the layout's offsets inside the row, read when the row is bound; the ACTION_UP
        // check compares them with touch coordinates, which are also relative to the row.
        final float viewX = holder.chargeLayout.getX();
        final float viewY = holder.chargeLayout.getY();

        convertView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                float touchX = event.getX();
                float touchY = event.getY();

                // ACTION_DOWN highlights the row, several cancel-like actions restore the normal
                // look, and only ACTION_UP can start a purchase.
                switch (event.getAction())
                {
                	case MotionEvent.ACTION_DOWN:
                		setTextColor(holder, true, "#316fd3");
                		break;
                		
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        setTextColor(holder, false, "#6e6e6e");
                        break;

                    case MotionEvent.ACTION_UP:
                        // The tap counts only if it is released within the layout's box. For
                        // example, with viewX 0 and width 300, a release at x 320 just resets the
                        // colours.
                        if ((touchX >= viewX) && ((touchX <= (viewX + holder.chargeLayout.getWidth()))) && (touchY >= viewY) && ((touchY <= (viewY + holder.chargeLayout.getHeight()))))
                        {
                        	setTextColor(holder, false, "#6e6e6e");
                        	// The index is stored on the adapter because the gift, grantor and
                        	// plan callbacks read values.get(valuePosition) later, after the
                        	// network reply.
                        	valuePosition = position;
                            // Integer division by ten, so a price of 12345 is reported as 1234.
                            onClickListener.clickEventInTrack(values.get(position).getPrice()/10);
                            new getGiftCustomTask().execute();
                        }
                        // Runs for every ACTION_UP, inside the box or not, so the row is
                        // un-highlighted even when the tap is rejected.
                        setTextColor(holder, false, "#6e6e6e");
                        break;

                    default:
                        break;
                }

                // Returning true claims the whole gesture, which is what lets ACTION_UP reach this
                // listener after ACTION_DOWN.
                return true;
            }
        });

        return convertView;
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#316fd3", or it throws
     * IllegalArgumentException; clicked chooses between the pressed and normal border drawables.
     */
    public void setTextColor(ViewHolder holder, boolean clicked, String color)
    {
    	holder.txtCharge.setTextColor(Color.parseColor(color));
	    holder.txtChargeText.setTextColor(Color.parseColor(color));
	    if(clicked)
	    {
	    	holder.chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
	    }
	    else
	    {
	    	holder.chargeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
	    }
    }
    
    public interface onClickListener
    {
        /**
         * Receives the tapped charge's price divided by ten, before any network request starts.
         */
        void clickEventInTrack(int price);
    }

    public class ViewHolder
    {
    	public TextView txtCharge;
    	public TextView txtChargeText;
        public ImageView imgCharge;
        public RelativeLayout chargeLayout;
    }

    /*----- shopInfo -----*/
    public void shopInfo(String operator, String productId, String productCode, String productName, final int price)
    {
    	// The price is logged as the event value and the operator as its label.
    	AnalyticsLogger.logDebug("iagym", String.valueOf(price), operator);
    	
    	AnalyticsLogger.logEvent(context, "selectOperatorChargeFromList", String.valueOf(price), operator);

        // Shows the activity's overlay while the payment screen opens; showNetworkErrorMessage
        // hides it again.
        OperatorChargeListActivity.transparentLayout.setVisibility(View.VISIBLE);

        // mainKeys and mainValues are parallel lists: the key at index i names the value at index
        // i, so both must be cleared and filled in the same order.
        mainKeys.clear();
        mainValues.clear();

        mainKeys.add("originActivity");
        mainKeys.add("productId");
        mainKeys.add("productName");
        mainKeys.add("invoiceAmount");
        mainKeys.add("operator");
        mainKeys.add("destMobileNumber");
        mainKeys.add("operatorProductCode");

        mainValues.add("OperatorChargeActivity");
        mainValues.add(productId);
        mainValues.add(productName);
        mainValues.add(String.valueOf(price));
        mainValues.add(operator);
        mainValues.add(this.destMobileNumber);
        mainValues.add(productCode);

        Intent intent = new Intent(context, NewPaymentActivity.class);
        Bundle extras = new Bundle();
        // The casts need the lists to be ArrayList or Serializable at runtime; the field defaults
        // are ArrayList, and paymentTypeValues comes from the constructor.
        extras.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
        extras.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
        extras.putSerializable("loanPlan", (Serializable) loanPlanValues);
        extras.putSerializable("paymentTypeValues", (Serializable) paymentTypeValues);
        extras.putStringArrayList("mainKeys", (ArrayList<String>) mainKeys);
        extras.putStringArrayList("mainValues", (ArrayList<String>) mainValues);
        // The same Bundle is stored both nested under "BUNDLE" and merged as top-level extras, so
        // the payment screen can read it either way.
        intent.putExtra("BUNDLE", extras);
        intent.putExtras(extras);

        activity.startActivity(intent);
        // Must follow startActivity to apply the slide-up animation to that transition.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /*--------------------------------- Gift ---------------------------------*/
    public class getGiftCustomTask implements TaskCallback<List<String>>
    {
        public String[] giftList;
        public AsyncTaskHelper asyncClass;

        private getGiftCustomTask()
        {
        	asyncClass = new AsyncTaskHelper(context);
        }

		public void execute()
        {
            // A dialog is created only when none exists, so a second tap before the reply reuses
            // the dialog that is already showing.
            if (progressDialog == null)
            {
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "operator");
                progressDialog.show();
            }

            giftList = new String[]{productId};

            // The empty string is passed through unchanged to GiftRequestTask, and the reply
            // arrives in onTaskComplete.
            asyncClass.new GiftRequestTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> list)
        {
            // Old gift data is cleared first, so a failed reply leaves giftResult empty rather
            // than stale.
            giftResult.clear();
            // An empty reply is treated as a network failure, which hides the overlay and
            // dismisses the dialog instead of opening payment.
            if (list.size() > 0)
            {
            	giftResult.addAll(0, list);

                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The charge type goes through as the product name and the price with tax as the
                // amount, both taken from the tapped row.
                shopInfo(operator, productId, values.get(valuePosition).getProductCode(), values.get(valuePosition).getChargeType(), values.get(valuePosition).getPriceWithTax());
            }
            else
            {
                showNetworkErrorMessage();
            }
        }
    }

    /*--------------------------------- LoanGrantor ---------------------------------*/
    public class loanGrantorListCustomTask implements TaskCallback<List<String>>
    {
        public AsyncTaskHelper asyncClass;
        public CreditViewUpdater updateViewUIClass;

        /**
         * tmpData gathers formatted entries until it holds one complete record.
         */
        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<String>();

        private loanGrantorListCustomTask()
        {
        	asyncClass = new AsyncTaskHelper(context);
        	updateViewUIClass = new CreditViewUpdater(context);
        }

        public void execute()
        {
            asyncClass.new LoanGrantorTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result)
        {
            loanGrantorValues.clear();
            if (result.size() > 0)
            {
                data = updateViewUIClass.formatGrantorData(result);

                for (int i = 0; i < data.size(); i++)
                {
                    // Every six consecutive entries become one grantor. For example, 13 entries
                    // give two grantors, and the leftover entry stays in tmpData.
                    if (tmpData.size() < 6)
                    {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 6)
                        {
                            // Entries 1 and 2 must be integer strings, or Integer.parseInt throws
                            // NumberFormatException.
                            LoanGrantorDataItem rowTmp = new LoanGrantorDataItem(tmpData.get(0), Integer.parseInt(tmpData.get(1)), Integer.parseInt(tmpData.get(2)), tmpData.get(3), tmpData.get(4), tmpData.get(5));
                            loanGrantorValues.add(rowTmp);
                            tmpData.clear();
                        }
                    }
                }

                // loanPlan list
                if(loanGrantorValues.size() > 0)
                {
                	// The dialog stays open while the plan request runs; loanPlanListCustomTask
                	// dismisses it.
                	new loanPlanListCustomTask().execute();
                }
                else
                {
                	// With no grantors, there is no plan request, so the dialog is closed here
                	// before payment opens.
                	if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                	
                	shopInfo(operator, productId, values.get(valuePosition).getProductCode(), values.get(valuePosition).getChargeType(), values.get(valuePosition).getPriceWithTax());
                }
            }
            else
            {
                showNetworkErrorMessage();
            }
        }
    }

    /*--------------------------------- LoanPlanList ---------------------------------*/
    public class loanPlanListCustomTask implements TaskCallback<List<String>>  
    {
        public AsyncTaskHelper asyncClass;
        public CreditViewUpdater updateViewUIClass;

        public ArrayList<String> data = new ArrayList<String>();
        public ArrayList<String> tmpData = new ArrayList<String>();

        private loanPlanListCustomTask()
        {
            asyncClass = new AsyncTaskHelper(context);
            updateViewUIClass = new CreditViewUpdater(context);
        }

        public void execute()
        {
            asyncClass.new LoanPlanTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> result)
        {
            loanPlanValues.clear();
            if (result.size() > 0)
            {
                // The dialog is dismissed as soon as a non-empty reply arrives, before parsing.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                data = updateViewUIClass.formatPlanData(result);

                for (int i = 0; i < data.size(); i++)
                {
                    // Every four entries become one plan. For example, 10 entries give two plans
                    // and two leftovers.
                    if (tmpData.size() < 4)
                    {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 4)
                        {
                            LoanPlanDataItem rowTmp = new LoanPlanDataItem(tmpData.get(0), tmpData.get(1), tmpData.get(2), tmpData.get(3));
                            loanPlanValues.add(rowTmp);
                            tmpData.clear();
                        }
                    }
                }

                shopInfo(operator, productId, values.get(valuePosition).getProductCode(), values.get(valuePosition).getChargeType(), values.get(valuePosition).getPriceWithTax());
            }
            else
            {
                showNetworkErrorMessage();
            }
        }
    }
    
    // show network error message
 	public void showNetworkErrorMessage()
 	{
 	  // Undoes the overlay shown by shopInfo and clears the shared dialog, so the next tap creates
 	  // a fresh one.
 	  OperatorChargeListActivity.transparentLayout.setVisibility(View.GONE);
 	  if (progressDialog != null && progressDialog.isShowing())
 	  {
 	      progressDialog.dismiss();
 	      progressDialog = null;
 	  }
 	  AppUtils.showToast(context, context.getString(R.string.network_failed));
 	}
}
