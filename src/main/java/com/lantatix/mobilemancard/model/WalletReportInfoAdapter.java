/*
 * Backs a list of wallet transactions: each row shows a date converted to the solar calendar, an
 * amount and a title and icon picked by matching keywords in the transaction's description.
 * Tapping a row either opens a receipt screen straight away or first fetches the invoice on a
 * background task. The adapter expects its context to be a PaymentReportActivity, whose walletSize
 * and transparentLayout it reads. The row widget fields are overwritten on every getView call, so
 * setTitle must run inside the same getView call that inflated the row it writes to.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.AccountBillRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.report.PaymentReportActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter over an externally owned list; addListItemToAdapter mutates that same list, so the
 * caller's reference sees the appended records too.
 */
public class WalletReportInfoAdapter extends BaseAdapter {

    public Activity activity;
    public Context context;
    /**
     * Backing rows; getCount, getItem and every click handler index into this list by position, so
     * it must not shrink while rows are displayed.
     */
    public List<AccountBillRecord> values;
    /**
     * Session holder taken from the shared default configuration; it supplies both the web service
     * and the stored cellphone number used in the invoice request.
     */
    public SessionStore apiService = SessionStore.defaultConfig;
    /**
     * Shared by every invoice task: null means no dialog is showing, and onPreExecute only creates
     * one in that case, so overlapping taps reuse a single dialog.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Point at the widgets of the row most recently inflated by getView; setTitle writes through
     * these, not through a row argument.
     */
    public TextView txtWalletReportAmount, txtDebtor, txtWalletReportFee, txtWalletReportDateTime;
    public ImageButton imgReportType;
    public ImageView imgIcon;

    /**
     * Scratch state written by the click handlers just before a task is created; the task captures
     * both values at construction.
     */
    public String invoiceId;
    public int itemPosition;

    public WalletReportInfoAdapter(Activity activity, Context context, List<AccountBillRecord> values) {
        super();
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    /**
     * Appends a page of records only when the list is at the activity's walletSize or no larger
     * than size. For example, with 20 rows, size 20 and walletSize 40 it appends; with 25 rows,
     * size 20 and walletSize 40 it does nothing.
     */
    public void addListItemToAdapter(List<AccountBillRecord> vals, int size) {
        // The cast throws ClassCastException unless the context passed to the constructor is a
        // PaymentReportActivity.
        if ((this.values.size() == ((PaymentReportActivity) context).walletSize) || (this.values.size() <= size)) {
            this.values.addAll(vals);

            this.notifyDataSetChanged();
        }
    }

    /**
     * Builds each row from scratch; convertView is not reused, so every call inflates a fresh
     * layout and reassigns the shared widget fields.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflated with a null parent, so layout parameters from the list are not applied at
        // inflation time.
        View view = View.inflate(context, R.layout.layout_wallet_report_item, null);
        try {

            // Index 0 and 1 select the regular and bold faces used for the detail and headline
            // texts respectively.
            Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
            Typeface typeFaceBold = AppUtils.getTypeface(1, context);

            txtDebtor = view.findViewById(R.id.txtWalletReportDebitor);
            txtWalletReportAmount = view.findViewById(R.id.txtWalletReportAmount);
            txtWalletReportFee = view.findViewById(R.id.txtWalletReportFee);
            txtWalletReportDateTime = view.findViewById(R.id.txtWalletReportDateTime);

            txtDebtor.setTypeface(typeFaceBold);
            txtWalletReportAmount.setTypeface(typeFaceBold);
            txtWalletReportFee.setTypeface(typeFaceRegular);
            txtWalletReportDateTime.setTypeface(typeFaceRegular);

            imgReportType = view.findViewById(R.id.imgReportType);

            imgIcon = view.findViewById(R.id.imgIcon);
            Drawable drawableButton = ContextCompat.getDrawable(context, R.drawable.icon_menu_button);
            imgIcon.setBackground(drawableButton);

            // The stored date is epoch milliseconds as a string; a non-numeric value throws here
            // and the catch below returns the row with the remaining fields unset.
            String dateTimeValue = values.get(position).getDateTime();
            long dateLong = Long.parseLong(dateTimeValue);
            Date dateDate = new Date(dateLong);

            // The pattern uses the device's default locale and has no millisecond field.
            DateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy  hh:mm:ss a");

            String iranDate = simpleDateFormat.format(dateDate);

            Date date;
            // Parsing the formatted text back yields the same instant truncated to whole seconds;
            // for example 1700000000789 ms becomes 1700000000000 ms before the solar conversion.
            date = simpleDateFormat.parse(iranDate);

            String persianDate = SolarDateTimeConvertor.getCurrentShamsiDateTime(date);

            // Each double space in the converted text becomes a " | " separator, so the date and
            // time parts are shown as two labelled segments.
            String finalDate = persianDate.replace("  ", " | ");

            txtWalletReportDateTime.setText(finalDate);

            // The amount must fit an int; a value above Integer.MAX_VALUE throws and leaves the
            // title and icon unset for this row.
            txtWalletReportAmount.setText(AppUtils.formatAmount(Integer.parseInt(values.get(position).getAmount())));

            // The fee field shows only the currency label string, not a computed fee.
            txtWalletReportFee.setText(context.getString(R.string.rial));

            // Title and icon are chosen by matching keywords in the transaction description
            String walletReportDescription = values.get(position).getDescription();
            // The debtor flag arrives as text; Boolean.parseBoolean is true only for "true" in any
            // letter case.
            String walletReportDebitor = values.get(position).getDebtor();
            Boolean debtor = Boolean.parseBoolean(walletReportDebitor);
            // True debtor rows are credits to the wallet; each branch tests keywords in order and
            // the first match wins, with a generic credit title as the fallback.
            if (debtor) {
                if (walletReportDescription.contains("بند برگشتی")) {
                    setTitle("بند برگشتی", R.drawable.icon_charge);

                } else if (walletReportDescription.contains("انتقال اعتبار به مخاطب")) {
                    setTitle("دریافت اعتبار", R.drawable.icon_receive_credit);

                } else if (walletReportDescription.contains("خدمات رفاهی آوند")) {
                    setTitle("افزایش اعتبار کیف پول - خدمات رفاهی آوند", R.drawable.icon_charge);

                } else if (walletReportDescription.contains("درخواست تسویه حساب")) {
                    setTitle("سند برگشتی تسویه حساب", R.drawable.icon_transfer_credit_report);

                } else {
                    setTitle("افزایش اعتبار کیف پول", R.drawable.icon_charge);

                }

            } else if (!Boolean.parseBoolean(walletReportDebitor)) {
                // Reached for every value that is not "true", including null and malformed text.
                // Order matters here: a description with both an invoice keyword and a charge
                // keyword is titled by the invoice branch, since that test comes first.
                if (walletReportDescription.contains("از طریق فاکتور")) {
                    if (walletReportDescription.contains("آوند")) {
                        setTitle("خرید با کارت - خدمات رفاهی آوند", R.drawable.icon_debit);

                    } else {
                        setTitle("خرید با کارت", R.drawable.icon_debit);

                    }

                } else if (walletReportDescription.contains("بند برگشتی")) {
                    setTitle("بند برگشتی", R.drawable.icon_charge);

                } else if (walletReportDescription.contains("درخواست تسویه حساب") || (walletReportDescription.contains("انتقال از حساب پاد"))) {
                    setTitle("تسویه حساب", R.drawable.icon_cashout);

                } else if (walletReportDescription.contains("انتقال اعتبار به مخاطب")) {
                    setTitle("انتقال اعتبار", R.drawable.icon_transfer_account);

                } else if (walletReportDescription.contains("میادین میوه")) {
                    setTitle("خرید از میادین میوه و تره\u200cبار", R.drawable.icon_market_place);

                } else if (walletReportDescription.contains("کسب و کار تلویزیون اینترنتی")) {
                    setTitle("خرید اشتراک آیو", R.drawable.icon_aio);

                } else if (walletReportDescription.contains("کارت قزوین")) {
                    setTitle("شارژ شهروند کارت قزوین", R.drawable.icon_charge_online_qazvin_card);

                } else if (walletReportDescription.contains("من کارت مشهد")) {
                    setTitle("شارژ من کارت مشهد", R.drawable.icon_charge_online_man_card);

                } else if (walletReportDescription.contains("شارژ روي گيت توسن سها")) {
                    setTitle("شارژ کارت بلیت تهران", R.drawable.icon_gate_charge_voucher);

                } else if (walletReportDescription.contains("شارژ")) {
                    // Operator checks run only inside the charge branch; a charge description
                    // naming no known operator falls back to the generic purchase title.
                    if (walletReportDescription.contains("همراه اول")) {
                        setTitle("شارژ همراه اول", R.drawable.icon_operator_hamrahaval_active);

                    } else if (walletReportDescription.contains("ايرانسل") || (walletReportDescription.contains("ایرانسل"))) {
                        setTitle("شارژ ایرانسل", R.drawable.icon_operator_irancell_active);

                    } else if (walletReportDescription.contains("رایتل")) {
                        setTitle("شارژ رایتل", R.drawable.icon_operator_rightel_active);

                    } else if (walletReportDescription.contains("شاتل")) {
                        setTitle("شارژ شاتل", R.drawable.icon_operator_shatel_active);

                    } else if (walletReportDescription.contains("فناپ")) {
                        setTitle("شارژ فناپ موبایل", R.drawable.icon_operator_fennolin_mobile_active);

                    } else {
                        setTitle("خرید از اعتبار", R.drawable.icon_debit_with_credit);

                    }

                } else if (walletReportDescription.contains("بسته")) {
                    // Unlike the charge branch, this package branch has no final else, so a
                    // description with the package keyword but no listed operator calls setTitle
                    // nowhere and the row keeps the layout's default title and icon.
                    if (walletReportDescription.contains("همراه اول")) {
                        setTitle("بسته اینترنتی همراه اول", R.drawable.icon_operator_hamrahaval_active);

                    } else if (walletReportDescription.contains("ايرانسل") || (walletReportDescription.contains("ایرانسل"))) {
                        setTitle("بسته اینترنتی ایرانسل", R.drawable.icon_operator_irancell_active);

                    } else if (walletReportDescription.contains("رایتل")) {
                        setTitle("بسته اینترنتی رایتل", R.drawable.icon_operator_rightel_active);

                    } else if (walletReportDescription.contains("شاتل")) {
                        setTitle("بسته اینترنتی شاتل", R.drawable.icon_operator_shatel_active);

                    } else if (walletReportDescription.contains("فناپ")) {
                        setTitle("بسته اینترنتی فناپ موبایل", R.drawable.icon_operator_fennolin_mobile_active);

                    } else if (walletReportDescription.contains("tdlte")) {
                        setTitle("بسته اینترنتی tdlte", R.drawable.icon_operator_tdlte_irancell_active);

                    }

                } else if (walletReportDescription.contains("قبض خدماتی")) {
                    setTitle("پرداخت قبض خدماتی", R.drawable.icon_bill);

                } else if (walletReportDescription.contains("هلال احمر")) {
                    setTitle("جمعیت هلال احمر", R.drawable.icon_charity_helal_ahmar);

                } else if (walletReportDescription.contains("پیام امید")) {
                    setTitle("پیام امید", R.drawable.icon_charity_payam_omid);

                } else if (walletReportDescription.contains("بهزیستی")) {
                    setTitle("سازمان بهزیستی کشور", R.drawable.icon_charity_behzisti);

                } else if (walletReportDescription.contains("اتیسم")) {
                    setTitle("انجمن اتيسم ايران", R.drawable.icon_charity_outism);

                } else if (walletReportDescription.contains("مهربانه")) {
                    setTitle("نیکوکاری مهربانه", R.drawable.icon_charity_mehrabane);

                } else if (walletReportDescription.contains("پویش")) {
                    setTitle("پویش مردمی", R.drawable.icon_charity_people);

                } else if (walletReportDescription.contains("کهریزک")) {
                    setTitle("نیکوکاری کهریزک", R.drawable.icon_charity_kahrizak);

                } else if (walletReportDescription.contains("پارکينسون")) {
                    setTitle("حمایت از بیماران پارکینسون", R.drawable.icon_charity_parkinson);

                } else if (walletReportDescription.contains("محک")) {
                    setTitle("موسسه خیریه محک", R.drawable.icon_charity_mahak);

                } else if (walletReportDescription.contains("آستان قدس")) {
                    setTitle("آستان قدس رضوی", R.drawable.icon_astan_ghods);

                } else if (walletReportDescription.contains("عوارض آزاد")) {
                    setTitle("پرداخت عوارض آزادراه", R.drawable.icon_toll);

                } else if (walletReportDescription.contains("عوارض تهران شمال")) {
                    setTitle("عوارض تهران شمال", R.drawable.icon_fantoll);

                } else if (walletReportDescription.contains("طرح ترافیک")) {
                    setTitle("طرح ترافیک تهران", R.drawable.icon_tarh_tehran);

                } else if (walletReportDescription.contains("پارک حاشیه")) {
                    setTitle("پارک حاشیه\u200cای", R.drawable.icon_side_park);

                } else if (walletReportDescription.contains("عوارض سالیانه")) {
                    setTitle("عوارض سالیانه خودرو", R.drawable.icon_annual_toll);

                } else if (walletReportDescription.contains("قبض برق")) {
                    setTitle("قبض الکترونیکی برق", R.drawable.icon_electric_bill);

                } else if (walletReportDescription.contains("قطار شهری")) {
                    setTitle("خرید بلیت قطار شهری", R.drawable.icon_ghatar_shahri);

                } else if (walletReportDescription.contains("BRT") || (walletReportDescription.contains("بی آر تی"))) {
                    setTitle("خرید بلیت BRT", R.drawable.icon_brt);

                } else if (walletReportDescription.contains("کیف پول تارا")) {
                    setTitle("کیف پول تارا", R.drawable.icon_tara);

                } else if (walletReportDescription.contains("خلافی")) {
                    // The narrower inquiry keyword is tested first, so any description containing
                    // it never gets the payment title.
                    if (walletReportDescription.contains("استعلام خلافی")) {
                        setTitle("استعلام خلافی", R.drawable.icon_violation);

                    } else {
                        setTitle("پرداخت خلافی", R.drawable.icon_violation);

                    }

                } else if (walletReportDescription.contains("سینما") || (walletReportDescription.contains("ایرانتیک"))) {
                    setTitle("خرید بلیت سینما", R.drawable.icon_cinema);

                } else if (walletReportDescription.contains("ایرانسل") && walletReportDescription.contains("سیم")) {
                    // Only reached when the description has neither the charge nor the package
                    // keyword, because those branches come earlier in the chain.
                    setTitle("خرید سیم\u200cکارت ایرانسل", R.drawable.icon_irancell_sim);

                } else if (walletReportDescription.contains("آرپا")) {
                    setTitle("خرید رویداد آرپا", R.drawable.icon_arpa);

                } else if (walletReportDescription.contains("تست")) {
                    // Inner test keyword is checked before the generic test title so the more
                    // specific label wins.
                    if (walletReportDescription.contains("سامان نمونه")) {
                        setTitle("خرید از اعتبار - تست پی پاد", R.drawable.icon_debit_with_credit);

                    } else {
                        setTitle("خرید از اعتبار - تست", R.drawable.icon_debit_with_credit);

                    }

                } else if (walletReportDescription.contains("با اعتبار")) {
                    setTitle("خرید از اعتبار", R.drawable.icon_debit_with_credit);

                } else if (walletReportDescription.contains("با استفاده از تسهیلات")) {
                    setTitle("خرید با استفاده از تسهیلات", R.drawable.icon_debit_use_loan);

                } else {
                    // Any description matching no keyword still gets the generic purchase title
                    // and icon.
                    setTitle("خرید از اعتبار", R.drawable.icon_debit_with_credit);

                }

            }

            // Both the whole row and the icon run the same logic, so a tap on either opens the
            // same receipt.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position and invoice are stored in adapter fields; the task copies them
                    // when it is created, so each tap fetches its own row's invoice.
                    itemPosition = position;
                    // position is the captured final parameter of this getView call, so each
                    // listener refers to its own row even after later rows are built.
                    invoiceId = (values.get(itemPosition).getInvoiceId());

                    // An empty invoice id or the literal text "null" means there is nothing to
                    // fetch; the receipt opens immediately with "-" as its invoice code.
                    if (invoiceId.equals("") || invoiceId.equals("null")) {

                        String desc = values.get(itemPosition).getDescription();

                        walletReportDescription(itemPosition, desc, "-");
                    } else {

                        // A new task is created per tap so it captures the invoiceId and
                        // itemPosition just written above.
                        new getInvoiceListCustomTask().execute();

                    }

                }
            });

            // Same flow as the row listener, attached to the icon, which is a separate clickable
            // widget.
            imgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemPosition = position;
                    invoiceId = (values.get(itemPosition).getInvoiceId());

                    if (invoiceId.equals("") || invoiceId.equals("null")) {

                        String desc = values.get(itemPosition).getDescription();

                        walletReportDescription(itemPosition, desc, "-");
                    } else {

                        new getInvoiceListCustomTask().execute();

                    }

                }
            });

        } catch (Exception e) {
            // Any parse or view lookup failure is only logged; the partly filled view is still
            // returned so the list keeps its row count.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Writes to the widgets of the row currently being built in getView; calling it elsewhere
     * would change whichever row was inflated last.
     */
    public void setTitle(String message, int imageId) {
        txtDebtor.setText(message);

        Drawable drawableButton = ContextCompat.getDrawable(context, imageId);
        imgReportType.setBackground(drawableButton);
    }

    @Override
    public int getCount() {
        // Row count follows the live list, so notifyDataSetChanged after addAll makes new rows
        // appear.
        return this.values.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when records are inserted before a row.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.values.get(position);
    }

    /**
     * Opens the receipt screen for one row; describe and code come from the caller, while issuer,
     * date and amount are read from the list at position.
     */
    public void walletReportDescription(int position, String describe, String code) {

        String issuerName = values.get(position).getIssuerName();
        String dateTime = values.get(position).getDateTime();
        String amount = values.get(position).getAmount();

        // The context must be an Activity that contains the transparentLayout view; it is shown
        // here as an overlay behind the receipt screen.
        RealtimeBlurView topLay = ((Activity) context).findViewById(R.id.transparentLayout);

        topLay.setVisibility(View.VISIBLE);

        // ReceiptActivity receives a fixed origin tag and a successful result marker, so this path
        // is only used for rows that are shown as completed.
        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("originActivity", "WalletReportActivity");
        intent.putExtra("operationResult", "successfulPayment");
        intent.putExtra("issuerName", issuerName);
        intent.putExtra("description", describe);
        // The date and amount are parsed again here, so the same numeric format rules as in
        // getView apply, and a failure throws to the caller.
        intent.putExtra("issueDateTime", Long.parseLong(dateTime));
        intent.putExtra("amount", Integer.parseInt(amount));
        intent.putExtra("invoiceId", code);
        // Request code 100 lets the hosting activity recognise the receipt's result in
        // onActivityResult; the slide transition must follow startActivityForResult to apply.
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    /**
     * This is an inner class, so it copies the adapter's invoiceId and itemPosition when created
     * and reads progressDialog directly.
     */
    public class getInvoiceListCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the web call's response; an empty list from the constructor stands for no
         * response if doInBackground never assigns it.
         */
        public List<String> result;
        private final String taskInvoiceId = invoiceId;
        private final int taskPosition = itemPosition;

        /**
         * Private, so tasks are only created from within the adapter, where the click handlers set
         * invoiceId and itemPosition first.
         */
        private getInvoiceListCustomTask() {
            result = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            // Only one dialog is created at a time; a second task started while it shows does not
            // create another.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // This uses the invoiceId copied when the task was created, so a later tap does not
            // change which invoice is fetched.
            result = apiService.webService.getInvoiceList(apiService.getValue("cellphoneNumber"), taskInvoiceId, 100 , 0);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // Fewer than two entries is treated as a network failure; index 1 carries the
                // error flag that all other branches depend on.
                if (result.size() > 1) {

                    // The dialog is dismissed and cleared before either outcome so the next task
                    // can create a fresh one.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A flag of anything other than "true" is treated as success and opens the
                    // receipt; "true" marks an error whose message is at index 2.
                    if (!Boolean.parseBoolean(result.get(1)) ) {
                        String desc;
                        // A fourth entry, when present, replaces the stored description with the
                        // server's text for the receipt.
                        if(result.size()>3)
                            desc = result.get(3);
                        else
                            desc = values.get(taskPosition).getDescription();
                        // The position was also copied when the task was created, so the receipt
                        // uses this task's row even if another row was tapped in the meantime.
                        walletReportDescription(taskPosition, desc, taskInvoiceId);
                    }else{
                        ((PaymentReportActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        // The error path shows the overlay on the activity first and then an error
                        // screen with the server's message, which needs at least three entries in
                        // the result.
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                context.getString(R.string.error), result.get(2));

                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                } else {

                    // Dialog cleanup runs on this path and on the exception path too, so a failed
                    // request never leaves the progress dialog showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showMessage(context, context.getString(R.string.network_failed));
                }

            } catch (Exception e) {

                e.printStackTrace();

                // Catches failures such as a missing index in the result or a bad row value, and
                // reports them as the same network error message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showMessage(context, context.getString(R.string.network_failed));
            }
        }
    }

}
