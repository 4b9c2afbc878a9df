/*
 * Builds one list row per purchased SIM record, filling it with the record's name, number,
 * description and four rial amounts. The constructor only stores the activity, context and list.
 * getCount follows the list size, and getView indexes into that same list by position.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IrancellSimPurchasedDataItem;

import java.util.List;

public class IrancellSimPurchasedInfoAdapter extends BaseAdapter
{

    ///////////////////////////////////////////////////////////////////////// Properties
    public Activity activity;
    public Context context;
    /**
     * Held by reference, not copied, so getView and getCount read whatever the caller's list holds
     * at the time they run.
     */
    public List<IrancellSimPurchasedDataItem> values;

    /**
     * Both typefaces are reloaded from AppUtils on each getView call. Index 0 goes to tf, which is
     * used for the label views, and index 1 goes to tf_bold, which is used for the value views.
     */
    public Typeface tf;
    public Typeface tf_bold;

    /**
     * These are shared adapter fields, not locals. Each getView call overwrites them, so after a
     * pass they point at the views of the last row built, not at any fixed position.
     */
    public TextView txtSimUpcName,
            txtSimDetails,
            txtFullName, txtSimNumber, txtSimCredit,
            txtSimOfferPrice, txtSimDeliveryPrice, txtSimTotalPrice,
            txtFullNameText, txtSimNumberText, txtSimCreditText, txtSimOfferPriceText,
            txtSimDeliveryPriceText, txtSimTotalPriceText;

    ///////////////////////////////////////////////////////////////////////// Constructor
    public IrancellSimPurchasedInfoAdapter(Activity activity, Context context, List<IrancellSimPurchasedDataItem> values)
    {
        this.activity = activity;
        this.context = context;

        this.values = values;
    }

    ///////////////////////////////////////////////////////////////////////// Override
    @Override
    public int getCount()
    {
        return values.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the position itself, boxed, rather than the record; the data is read from values
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        // Ids follow positions: row 0 has id 0, row 1 has id 1.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view argument is never used.
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent.
        View rowView = inflater.inflate(R.layout.layout_irancell_sim_purchased, viewGroup, false);

        // Any failure below, such as a missing view id leaving a TextView null, is printed, and
        // the partly filled row is still returned.
        try
        {
            // load fonts
            tf = AppUtils.getTypeface(0, context);
            tf_bold = AppUtils.getTypeface(1, context);

            // get values from xml
            txtSimUpcName = (TextView) rowView.findViewById(R.id.txtSimUpcName);
            txtSimDetails = (TextView) rowView.findViewById(R.id.txtSimDetails);
            txtFullName = (TextView) rowView.findViewById(R.id.txtFullName);
            txtSimNumber = (TextView) rowView.findViewById(R.id.txtSimNumber);
            txtSimCredit = (TextView) rowView.findViewById(R.id.txtSimCredit);
            txtSimOfferPrice = (TextView) rowView.findViewById(R.id.txtSimOfferPrice);
            txtSimDeliveryPrice = (TextView) rowView.findViewById(R.id.txtSimDeliveryPrice);
            txtSimTotalPrice = (TextView) rowView.findViewById(R.id.txtSimTotalPrice);

            txtFullNameText = (TextView) rowView.findViewById(R.id.txtFullNameText);
            txtSimNumberText = (TextView) rowView.findViewById(R.id.txtSimNumberText);
            txtSimCreditText = (TextView) rowView.findViewById(R.id.txtSimCreditText);
            txtSimOfferPriceText = (TextView) rowView.findViewById(R.id.txtSimOfferPriceText);
            txtSimDeliveryPriceText = (TextView) rowView.findViewById(R.id.txtSimDeliveryPriceText);
            txtSimTotalPriceText = (TextView) rowView.findViewById(R.id.txtSimTotalPriceText);

            // set fonts
            txtSimUpcName.setTypeface(tf_bold);
            txtSimDetails.setTypeface(tf_bold);

            txtFullName.setTypeface(tf_bold);
            txtSimNumber.setTypeface(tf_bold);
            txtSimCredit.setTypeface(tf_bold);
            txtSimOfferPrice.setTypeface(tf_bold);
            txtSimDeliveryPrice.setTypeface(tf_bold);
            txtSimTotalPrice.setTypeface(tf_bold);

            txtFullNameText.setTypeface(tf);
            txtSimNumberText.setTypeface(tf);
            txtSimCreditText.setTypeface(tf);
            txtSimOfferPriceText.setTypeface(tf);
            txtSimDeliveryPriceText.setTypeface(tf);
            txtSimTotalPriceText.setTypeface(tf);

            // set text
            txtSimUpcName.setText(values.get(i).getUpcName());
            txtSimDetails.setText(values.get(i).getOfferDescription());

            // First and last name are joined by one space; by Java string concatenation, a null
            // part appears as the text null.
            txtFullName.setText(values.get(i).getFirst_name() + " " + values.get(i).getLast_name());
            txtSimNumber.setText(values.get(i).getMsisdn());

            // Each amount goes through AppUtils.formatPrice, then a space and the rial string
            // resource are appended. The same pattern repeats for the offer, delivery and total
            // prices.
            txtSimCredit.setText(AppUtils.formatPrice(values.get(i).getSimCredit()) +
                    " " + context.getString(R.string.rial));

            txtSimOfferPrice.setText(AppUtils.formatPrice(values.get(i).getOfferPrice()) +
                    " " + context.getString(R.string.rial));

            txtSimDeliveryPrice.setText(AppUtils.formatPrice(values.get(i).getDeliveryPrice()) +
                    " " + context.getString(R.string.rial));

            txtSimTotalPrice.setText(AppUtils.formatPrice(values.get(i).getTotalPrice()) +
                    " " + context.getString(R.string.rial));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return rowView;
    }

}
