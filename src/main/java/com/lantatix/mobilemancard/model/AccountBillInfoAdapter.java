/*
 * Turns a list of account bill records into rows for a statement screen, and opens a detail screen
 * when a row or its button is tapped. The constructor records which of two statement activities
 * hosts the adapter. That choice later picks both the detail activity to start and whose static
 * overlay to show. For each position, getView inflates a new row, converts the record's
 * millisecond timestamp to a solar date and time, scales and groups the amount, and picks a label
 * and icon from the debtor flag and keywords in the description. addListItemToAdapter appends
 * further pages to the same list and asks the list view to redraw.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.AccountBillRecord;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.ui_mainpage.AccountBillActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.AccountBillDescriptionActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountBillInfoAdapter extends BaseAdapter {
    Context context;
    List<AccountBillRecord> values;
    /**
     * Row views are held in fields but reassigned on every getView call. Only the row being built
     * at that moment uses them, and the click handlers never read them.
     */
    TextView txtAccountBillDate;
    TextView txtAccountBillTime;
    TextView txtAccountBillAmount;
    TextView txtAccountBillFee;
    TextView txtDebtor;
    ImageButton imgReportType;
    /**
     * Instance from User.getInstance(), used here only to set a key before the detail screen
     * opens.
     */
    User user = User.getInstance();
    // built by the wallet report's statement screen, whose rows open its own description screen
    boolean walletReport;

    /**
     * Keeps the caller's list itself rather than a copy, so addListItemToAdapter also grows the
     * caller's list, which must be mutable. The context must be an Activity, since the click
     * handlers cast it to one.
     */
    public AccountBillInfoAdapter(Context context, List<AccountBillRecord> values){
        this.context = context;
        this.values = values;
        walletReport = context instanceof com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity;
    }

    /**
     * Appends another page of records and notifies observers, so the list view calls getCount and
     * getView again. Records already present are not checked for duplicates.
     */
    public void addListItemToAdapter(List<AccountBillRecord> list){
        values.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    /**
     * The id is the position itself.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored. Because of that, no
        // state from a recycled row, such as the alternate background, needs resetting.
        View row = View.inflate(context, R.layout.layout_account_bill_list_item, null);
        // Any failure below, such as a non-numeric timestamp or amount or a null description, is
        // printed. The row is then returned with only the fields set up to that point.
        try{
            Typeface myFont = Definitions.getTypeface(context, 0);
            txtAccountBillDate = row.findViewById(R.id.txtAccountBillDate);
            txtAccountBillTime = row.findViewById(R.id.txtAccountBillTime);
            txtAccountBillAmount = row.findViewById(R.id.txtAccountBillAmount);
            txtAccountBillFee = row.findViewById(R.id.txtAccountBillFee);
            txtDebtor = row.findViewById(R.id.txtAccountBillDebitor);

            txtAccountBillDate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.calendar), null, null, null);
            txtAccountBillTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.clock), null, null, null);
            txtAccountBillDate.setTypeface(myFont);
            txtAccountBillTime.setTypeface(myFont);
            txtAccountBillAmount.setTypeface(myFont, Typeface.BOLD);
            txtAccountBillFee.setTypeface(myFont);
            txtDebtor.setTypeface(myFont);

            imgReportType = row.findViewById(R.id.imgReportType);

            LinearLayout listLayout = row.findViewById(R.id.account_bill_adaptor_layout);
            // Odd positions get the second background, striping the list: positions 1, 3 and 5 are
            // shaded, while 0, 2 and 4 keep the layout's default.
            if (i % 2 == 1) {
                listLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_list_field_2));
            }

            // The record stores epoch milliseconds as a string. Formatting and then parsing with
            // the same second-precision pattern drops the milliseconds, so 1700000000123 becomes a
            // Date at 1700000000000 before the solar conversion.
            long timestamp = Long.parseLong(values.get(i).getDateTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy  hh:mm:ss a");
            Date date =  new java.util.Date(timestamp);
            String dateTime = SolarDateTimeConvertor.getCurrentShamsiDateTime(dateFormat.parse(dateFormat.format(date)));
            // the converted value separates date and time with three spaces
            String date_str = dateTime.split("   ")[0];
            txtAccountBillDate.setText(date_str);

            String time_str = dateTime.split("   ")[1];
            txtAccountBillTime.setText(time_str);

            // The stored amount is divided by ten with integer division, so its last digit is
            // dropped: "1234567" gives 123456, which the grouping pattern shows as 123,456 in a
            // locale that groups with commas. The label beside it is a fixed currency word.
            String feeString = String.valueOf(Integer.parseInt(values.get(i).getAmount())/10);
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String feeShow = formatter.format(Double.parseDouble(feeString));
            txtAccountBillAmount.setText(feeShow);
            txtAccountBillFee.setText("تومان");
            String descriptionString = values.get(i).getDescription();
            String debtorBoolean = values.get(i).getDebtor();
            // Branches are tried in order, and the first match sets the label and icon.
            // Boolean.parseBoolean is true only for "true" in any letter case, so a null or any
            // other flag counts as false. Transfer and settlement keywords are checked for both
            // flag values before the bare flag is considered.
            if (Boolean.parseBoolean(debtorBoolean) && descriptionString.contains("انتقال اعتبار به مخاطب")) {
                txtDebtor.setText("دریافت اعتبار");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.receive_credit));
            }
            else if (!Boolean.parseBoolean(debtorBoolean) && descriptionString.contains("انتقال اعتبار به مخاطب")) {
                txtDebtor.setText("انتقال اعتبار");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.transfer_account));
            }


            else if (Boolean.parseBoolean(debtorBoolean) && descriptionString.contains("درخواست تسویه حساب")) {
                txtDebtor.setText("سند برگشتی تسویه حساب");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.transfer_credit_icon));
            }
            else if (!Boolean.parseBoolean(debtorBoolean) && descriptionString.contains("درخواست تسویه حساب")) {
                txtDebtor.setText("تسویه حساب");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.transfer_credit_icon));
            }
            else if (!Boolean.parseBoolean(debtorBoolean) && descriptionString.contains("از طریق فاکتور")) {
                txtDebtor.setText("خرید با کارت");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
            }
            else if (!Boolean.parseBoolean(debtorBoolean) && descriptionString.contains("بند برگشتی")) {
                txtDebtor.setText("بند برگشتی");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.charge));
            }
            else if (Boolean.parseBoolean(debtorBoolean)) {
                txtDebtor.setText("شارژ");
                imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.charge));
            }
            else if (!Boolean.parseBoolean(debtorBoolean)) {
                if (descriptionString.contains("کسب و کار تلویزیون اینترنتی")) {
                    txtDebtor.setText("خرید اشتراک آیو");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("همراه اول-شارژ")) {
                    txtDebtor.setText("شارژ همراه اول");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("ایرانسل-شارژ")) {
                    txtDebtor.setText("شارژ ایرانسل");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("رایتل-شارژ")) {
                    txtDebtor.setText("شارژ رایتل");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("همراه اول-بسته")) {
                    txtDebtor.setText("بسته اینترنتی همراه اول");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("ایرانسل-بسته")) {
                    txtDebtor.setText("بسته اینترنتی ایرانسل");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("رایتل-بسته")) {
                    txtDebtor.setText("بسته اینترنتی رایتل");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }

                else if (descriptionString.contains("قبض خدماتی")) {
                    txtDebtor.setText("پرداخت قبض خدماتی");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("هلال احمر")) {
                    txtDebtor.setText("جمعیت هلال احمر");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("پیام امید")) {
                    txtDebtor.setText("پیام امید");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("امام علی")) {
                    txtDebtor.setText("جمعیت امام علی");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("عوارض آزاد")) {
                    txtDebtor.setText("پرداخت عوارض آزادراه");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("طرح ترافیک")) {
                    txtDebtor.setText("طرح ترافیک تهران");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("قبض برق")) {
                    txtDebtor.setText("قبض الکترونیکی برق");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
                else if (descriptionString.contains("با اعتبار")) {
                    txtDebtor.setText("خرید از اعتبار");
                    imgReportType.setBackground(ContextCompat.getDrawable(context, R.drawable.debit));
                }
            }

            // The button and the whole row start the same detail flow with the same extras.
            Button btnDescription = row.findViewById(R.id.btnAccountBillDescription);
            btnDescription.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_dehaze_left));
            btnDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Record fields are read at tap time through the captured position i, so they
                    // reflect the list as it is when the user taps.
                    user.setValue("AccountBillDescription", "1");
                    String issuerName = values.get(i).getIssuerName();
                    String description = values.get(i).getDescription();
                    String dateTime = values.get(i).getDateTime();
                    String amount = values.get(i).getAmount();
                    String invoiceId = values.get(i).getInvoiceId();

                    // walletReport picks the wallet report's detail activity, otherwise the main
                    // page one. Both receive the same five string extras, including the raw
                    // timestamp and the unscaled amount.
                    Intent newIntent = new Intent(context, walletReport ? com.lantatix.mobilemancard.ui.wallet_report.AccountBillDescriptionActivity.class : AccountBillDescriptionActivity.class);
                    newIntent.putExtra("issuerName", issuerName);
                    newIntent.putExtra("description", description);
                    newIntent.putExtra("issueDateTime", dateTime);
                    newIntent.putExtra("amount", amount);
                    newIntent.putExtra("invoiceId", invoiceId);
                    // The static overlay of the screen that built the adapter is shown before the
                    // transition starts.
                    (walletReport ? com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity.transparentLayout : AccountBillActivity.transparentLayout).setVisibility(View.VISIBLE);
                    // The transition override follows startActivity so that it applies to this
                    // launch. The cast requires the adapter's context to be an Activity.
                    context.startActivity(newIntent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

            // Tapping anywhere on the row repeats the button handler step for step.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    user.setValue("AccountBillDescription", "1");
                    String issuerName = values.get(i).getIssuerName();
                    String description = values.get(i).getDescription();
                    String dateTime = values.get(i).getDateTime();
                    String amount = values.get(i).getAmount();
                    String invoiceId = values.get(i).getInvoiceId();

                    Intent newIntent = new Intent(context, walletReport ? com.lantatix.mobilemancard.ui.wallet_report.AccountBillDescriptionActivity.class : AccountBillDescriptionActivity.class);
                    newIntent.putExtra("issuerName", issuerName);
                    newIntent.putExtra("description", description);
                    newIntent.putExtra("issueDateTime", dateTime);
                    newIntent.putExtra("amount", amount);
                    newIntent.putExtra("invoiceId", invoiceId);
                    (walletReport ? com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity.transparentLayout : AccountBillActivity.transparentLayout).setVisibility(View.VISIBLE);
                    context.startActivity(newIntent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Returned even when the try block stopped part way.
        return row;
    }
}
