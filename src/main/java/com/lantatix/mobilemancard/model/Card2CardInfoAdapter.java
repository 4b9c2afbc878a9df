/*
 * Shows saved bank cards as colored tiles in a RecyclerView, with one placeholder row that opens
 * the add-card flow, and decides what a tap does based on the host screen named in originActivity.
 * The IncreaseCreditActivity host gets the chosen card written into static fields before the
 * screen closes. The CardListActivity host gets either a direct selection through the Onlick
 * callback, an enrollment or reactivation AsyncTask, or the edit form, depending on the card's
 * gateway flags. Other hosts are payment screens, which launch IPGActivity with the payment values
 * from data. rowClicked records itemPosition, gateway, hasShaparakData, hasPayPodData and
 * progressDialog, and the background tasks and the host activity then read them. The Filter
 * narrows the rows by holder name or card number and swaps in the result list.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import a.DimensionUtils;
import common.AppUtils;
import common.SessionStore;
import analytics.AnalyticsLogger;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.card2card.AddNewCardActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardActivity;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.increase_credit.SourceCardListActivity;
import com.lantatix.mobilemancard.ui.payment.IPGActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Card2CardInfoAdapter extends RecyclerView.Adapter<Card2CardInfoAdapter.ViewHolder> implements Filterable {

    /**
     * The list the rows are bound from. publishResults replaces it, so positions captured by click
     * listeners index whatever list was current at bind time.
     */
    private ArrayList<CardDataItem> mDisplayedValues;
    /**
     * The unfiltered list that the filter searches. The constructor points it at the same object
     * as mDisplayedValues, and the two stay the same list until a filter publishes a new one.
     */
    private ArrayList<CardDataItem> mOriginalValues;

    public Context context;
    public Activity activity;
    public SessionStore sessionStore = SessionStore.instance;
    /**
     * Host callbacks for selecting a card, adding a card and logging a tracking event.
     */
    private Onlick onlick;
    /**
     * Index of the last tapped row, set in rowClicked. The enrollment and reactivation tasks read
     * the card at this index of mDisplayedValues.
     */
    public int itemPosition;
    /**
     * Copied from the tapped card in the CardListActivity branch of rowClicked, then passed on to
     * the host activity or to intents. Until a row is tapped these keep their defaults.
     */
    public String gateway = "";
    public boolean hasShaparakData = false;
    public boolean hasPayPodData = false;

    /**
     * Identifier of the host screen. It selects the behavior in ViewHolder, rowClicked, editCard
     * and deleteCard, and it decides which activity class context is cast to, so context must be
     * an instance of the matching activity.
     */
    public String originActivity;
    /**
     * Amount passed to IPGActivity and to the charge analytics event.
     */
    public int invoiceAmount;
    /**
     * Positional payment values whose meaning depends on originActivity. The slot layouts are
     * spelled out where rowClicked reads them.
     */
    public String[] data;
    public String[] licensePlateData;
    /**
     * Shared by both background tasks. A task creates the dialog only when this is null, and every
     * dismissal sets it back to null so the next task can show a new one.
     */
    public JsonCustomProgressDialog progressDialog;

    /**
     * Request code used when starting IPGActivity for a result.
     */
    public int IPG_PAY = 101;

    /**
     * Inner, non-static holder, so it can read the adapter's originActivity while the row is being
     * set up.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public  TextView txtOwner,  txtData1, addNewCard;
        public TextView txtData, txtExpireDate, txtExpireDateText;
        public CardView cardView, addNewCardLayout;
        public ImageView btnEditRemove, btnRemoveRow, btnEditRow;
        public ConstraintLayout rowLayout, rowLayout1;
        public LinearLayout mainLayout, editRemoveLayout, editRemoveButtonsLayout;
        public ImageView imgIcon;

        public ViewHolder(View view) {
            super(view);
            // Face 0 is applied to the owner and expiry label, and face 1 to the card number,
            // expiry value and add-card text.
            Typeface typeface = AppUtils.getTypeface(0, view.getContext());
            Typeface typefaceBold = AppUtils.getTypeface(1, view.getContext());

            txtOwner = (TextView) view.findViewById(R.id.txtOwner);
            addNewCard = (TextView) view.findViewById(R.id.addNewCard);
            txtData = (TextView) view.findViewById(R.id.txtData);
            txtExpireDateText = (TextView) view.findViewById(R.id.txtExpireDateText);
            txtExpireDate = (TextView) view.findViewById(R.id.txtExpireDate);
            txtData1 = (TextView) view.findViewById(R.id.txtData1);
            cardView = view.findViewById(R.id.cardView);
            txtOwner.setTypeface(typeface);
            txtData.setTypeface(typefaceBold);
            txtExpireDateText.setTypeface(typeface);
            txtExpireDate.setTypeface(typefaceBold);
            txtData1.setTypeface(typefaceBold);
            addNewCard.setTypeface(typefaceBold);

            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            btnEditRemove = view.findViewById(R.id.btnEditRemove);
            btnRemoveRow = view.findViewById(R.id.btnRemoveRow);
            btnEditRow = view.findViewById(R.id.btnEditRow);
            mainLayout = view.findViewById(R.id.mainLayout);
            addNewCardLayout = view.findViewById(R.id.addNewCardLayout);
            editRemoveLayout = view.findViewById(R.id.editRemoveLayout);
            editRemoveButtonsLayout = view.findViewById(R.id.editRemoveButtonsLayout);
            rowLayout = view.findViewById(R.id.rowLayout);
            rowLayout1 = view.findViewById(R.id.rowLayout1);
            // In the IncreaseCreditActivity host, the menu toggle and edit button are hidden and
            // the remove button is shown directly, so rows there only offer removal.
            // originActivity is assigned in the adapter constructor, before RecyclerView can
            // create any holder.
            if (originActivity.equals("IncreaseCreditActivity")) {
                btnEditRemove.setVisibility(View.GONE);
                btnRemoveRow.setVisibility(View.VISIBLE);
                btnEditRow.setVisibility(View.GONE);
                editRemoveButtonsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores itemsData as both the displayed and the original list without copying it, so changes
     * the caller makes to that list show up here until a filter result replaces the displayed
     * list.
     */
    public Card2CardInfoAdapter(Activity activity , Context context, ArrayList<CardDataItem> itemsData, String originActivity,
                                int invoiceAmount, String[] data, String[] licensePlateData, Onlick onlick){
        this.mDisplayedValues = itemsData;
        this.mOriginalValues = itemsData;
        this.activity=activity;
        this.context=context;
        this.originActivity=originActivity;
        this.invoiceAmount = invoiceAmount;
        this.data = data;
        this.licensePlateData = licensePlateData;
        this.onlick = onlick;
    }

    @Override
    public Card2CardInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets layout params. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_new_card_data_item, parent, false);

        ViewHolder vh = new ViewHolder(itemLayoutView);
        return vh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A row whose card number equals this fixed label is the add-card placeholder, and it
        // shows addNewCardLayout in place of the card face. Every other value is rendered as a
        // card.
        if (!mDisplayedValues.get(position).getCardNumber().equals("+ افزودن کارت جدید")) {
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.addNewCardLayout.setVisibility(View.GONE);
            String cardNumber = mDisplayedValues.get(position).getCardNumber();
            // Masked numbers carry "-X-" in place of the hidden digits, and six asterisks restore
            // 16 characters. For example, "603799-X-1234" (13 characters) becomes
            // "603799******1234", which the substrings below split into "6037-99**-****-1234". The
            // number must be at least 16 characters after replacement for the substring calls to
            // succeed.
            if (cardNumber.contains("-X-")) {
                cardNumber = cardNumber.replace("-X-", "******");
            }
            String cardNumberFormatted = new StringBuilder()
                    .append(cardNumber.replace("-X-", "******").substring(0, 4))
                    .append("-")
                    .append(cardNumber.replace("-X-", "******").substring(4, 8))
                    .append("-").append(cardNumber.replace("-X-", "******").substring(8, 12))
                    .append("-").append(cardNumber.replace("-X-", "******").substring(12, 16)).toString();
            holder.txtData.setText(cardNumberFormatted);
            // A missing holder arrives as the literal text "null" and is shown as blank.
            if (!mDisplayedValues.get(position).getHolder().equals("null")) {
                holder.txtOwner.setText(mDisplayedValues.get(position).getHolder());
            } else {
                holder.txtOwner.setText("");
            }
            // The expiration field holds a boolean as text. "true" shows a masked date, and any
            // other value, including null, which parseBoolean treats as false, clears the field.
            if (!Boolean.parseBoolean(mDisplayedValues.get(position).getExpirationDate())) {
                holder.txtExpireDate.setText("");
            } else {
                holder.txtExpireDate.setText("****/**");
            }
            Glide.with(context).load(Uri.parse(mDisplayedValues.get(position).getLogo_url())).into(holder.imgIcon);
            // Text color and icon tints are applied only when a color is given. Otherwise the
            // views keep the color they already have.
            if (!mDisplayedValues.get(position).getCard_text_color().equals("null")) {
                holder.txtData.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                holder.txtOwner.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                holder.txtExpireDate.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                holder.txtExpireDateText.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));

                AppUtils.tintIcon(context, holder.btnEditRemove,R.drawable.dehaze_left, 4, mDisplayedValues.get(position).getCard_text_color());
                AppUtils.tintIcon(context, holder.btnRemoveRow,R.drawable.icon_remove, 2, mDisplayedValues.get(position).getCard_text_color());
                AppUtils.tintIcon(context, holder.btnEditRow,R.drawable.icon_edit, 2, mDisplayedValues.get(position).getCard_text_color());
            }
            // The gradient needs both background colors. If either one is "null", a fixed pair of
            // greys is used.
            if (!mDisplayedValues.get(position).getCard_bg_color().equals("null") && !mDisplayedValues.get(position).getCard_bg_color2().equals("null")) {
                setGradientColors(holder.cardView, Color.parseColor(mDisplayedValues.get(position).getCard_bg_color()), Color.parseColor(mDisplayedValues.get(position).getCard_bg_color2()));
            } else {
                setGradientColors(holder.cardView, Color.parseColor("#505050"), Color.parseColor("#808080"));
            }
        } else {
            holder.mainLayout.setVisibility(View.GONE);
            holder.addNewCardLayout.setVisibility(View.VISIBLE);
            // Passing the same color as both ends gives a solid fill that still has the rounded
            // corners.
            setGradientColors(holder.addNewCardLayout, Color.parseColor("#222a58"),Color.parseColor("#222a58"));
        }
        // Listeners are set again on every bind, replacing those of the recycled holder, and they
        // capture this bind's position. A tap on the card face logs the tracking event before
        // routing.
        holder.rowLayout.setOnClickListener(v -> {
            onlick.inTrackEvent();
            rowClicked(position);
        });
        // The placeholder tap goes through the same routing without the tracking call. In the
        // CardListActivity and payment branches, an item with an empty bank or card id takes the
        // add-card path.
        holder.addNewCardLayout.setOnClickListener(v -> rowClicked(position));
        // Toggles the hidden row of edit and remove buttons under the card.
        holder.btnEditRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.editRemoveButtonsLayout.getVisibility() == View.VISIBLE) {
                    holder.editRemoveButtonsLayout.setVisibility(View.GONE);
                } else {
                    holder.editRemoveButtonsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.btnRemoveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCard(position);
            }
        });
        holder.btnEditRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCard(position);
            }
        });
    }

    /**
     * Expects context to be a CardListActivity. It shows that activity's overlay and starts
     * Card2CardActivity with the source card and the gateway flags last recorded by rowClicked.
     */
    public void cardNumberLayoutClicked(int position) {
        ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, Card2CardActivity.class);
        intent.putExtra("sourceCardNumber", mDisplayedValues.get(position).getCardNumber());
        intent.putExtra("sourceCardId", mDisplayedValues.get(position).getCardID());
        intent.putExtra("sourceCardHolder", mDisplayedValues.get(position).getHolder());
        intent.putExtra("gateway", gateway);
        intent.putExtra("hasShaparakData", hasShaparakData);
        intent.putExtra("hasPayPodData", hasPayPodData);
        context.startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Routes a tap by host screen. Any exception thrown in the branches below, such as a failed
     * cast, a short card number or a short data array, is printed and the tap is dropped.
     */
    public void rowClicked(int position) {
        try {

            // Fills IncreaseCreditActivity's static fields with the formatted number, logo, masked
            // expiry and card id, then finishes this screen to return there.
            if (originActivity.equals("IncreaseCreditActivity")) {
                StringBuilder cardNumber = new StringBuilder();
                cardNumber.append((mDisplayedValues.get(position).getCardNumber()).replace("-X-", "******").substring(0, 4))
                        .append("-").append((mDisplayedValues.get(position).getCardNumber()).replace("-X-", "******").substring(4, 8))
                        .append("-").append((mDisplayedValues.get(position).getCardNumber()).replace("-X-", "******").substring(8, 12))
                        .append("-").append((mDisplayedValues.get(position).getCardNumber()).replace("-X-", "******").substring(12, 16));
                IncreaseCreditActivity.cardNumberEditText.setText(cardNumber.toString());
                Glide.with(context).load(mDisplayedValues.get(position).getLogo_url()).into(IncreaseCreditActivity.imgCardBankIcon);
                // The expiry fields are set to masks only when the expiration flag is "true".
                // Otherwise they are left as they were.
                if (Boolean.parseBoolean(mDisplayedValues.get(position).getExpirationDate())) {
                    IncreaseCreditActivity.expireMonthEditText.setText("**");
                    IncreaseCreditActivity.expireYearEditText.setText("**");
                }
                IncreaseCreditActivity.cardId = mDisplayedValues.get(position).getCardID();
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
            else if (originActivity.equals("CardListActivity")){
                // Saved before any task starts, because the tasks read the card at this index
                // later.
                itemPosition = position;
                // A card with both ids present is treated as a real card. Otherwise the tap goes
                // to the host's addNewCard.
                if (!mDisplayedValues.get(position).getBankID().equals("") && !mDisplayedValues.get(position).getCardID().equals("")) {
                    // For "shaparak" with no data, the enrollment task runs. With data and a
                    // non-empty stored "shaparakKeyData", the card is selected. With data but an
                    // empty key, the reactivation task runs. For any other gateway, no PayPod data
                    // opens the edit form, and PayPod data selects the card.
                    gateway = mDisplayedValues.get(position).getGateway();
                    hasShaparakData = mDisplayedValues.get(position).isHasShaparakData();
                    hasPayPodData = mDisplayedValues.get(position).isHasPaypodData();
                    // shaparak
                    if (gateway.equals("shaparak") && !hasShaparakData) {
                        new cardEnrollmentCustomTask().execute();
                    } else if (gateway.equals("shaparak") && hasShaparakData && !sessionStore.getValue("shaparakKeyData").equals("")) {
                        onlick.cardNumberLayoutClicked(mDisplayedValues.get(position));
                    } else if (gateway.equals("shaparak") && hasShaparakData && sessionStore.getValue("shaparakKeyData").equals("")) {
                        new cardReactivationCustomTask().execute();
                    } else if (!gateway.equals("shaparak") && !hasPayPodData) {
                       editCard(position);
                    } else if (!gateway.equals("shaparak") && hasPayPodData) {
                        onlick.cardNumberLayoutClicked(mDisplayedValues.get(position));
                    } else {
                        onlick.cardNumberLayoutClicked(mDisplayedValues.get(position));
                    }
                } else {
                    onlick.addNewCard();
                }
            }

            else {
                // Payment hosts. context is cast to NewPaymentActivity for the already-paid checks
                // and for starting IPGActivity.
                itemPosition = position;
                if (!mDisplayedValues.get(position).getBankID().equals("") && !mDisplayedValues.get(position).getCardID().equals("")) {
                    // For these bill hosts, a bill the host has marked paid stops the flow with a
                    // toast.
                    if (originActivity.equals("AddNewBillActivity") ||
                            originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                            originActivity.equals("AddNewBillActivity-Renovation")) {
                        if (((NewPaymentActivity) context).billPaid) {
                            AppUtils.showToast(context, "این قبض قبلا پرداخت شده است.");
                            return;
                        }
                    }
                    // && binds tighter than ||, so the toast shows when the final-term option is
                    // checked and finalBillPaid is set, or when the mid-term option is checked and
                    // midBillPaid is set.
                    if (originActivity.equals("AddNewBillActivity-phone")
                            && (((NewPaymentActivity) context).rbtnFinalTermPhoneBill.isChecked()
                            && ((NewPaymentActivity) context).finalBillPaid
                            || ((NewPaymentActivity) context).rbtnMidTermPhoneBill.isChecked()
                            && ((NewPaymentActivity) context).midBillPaid)) {
                        AppUtils.showToast(context, "این قبض قبلا پرداخت شده است.");
                        return;
                    }
                    if (originActivity.contains("InquiryPaymentActivity")) {
                        if (((NewPaymentActivity) context).billPaid) {
                            AppUtils.showToast(context, "این قبض قبلا پرداخت شده است.");
                            return;
                        }
                    }

                    // transparentLayout is a static field of NewPaymentActivity and may be null,
                    // which is why it is checked before it is shown.
                    if (NewPaymentActivity.transparentLayout!=null)
                        NewPaymentActivity.transparentLayout.setVisibility(View.VISIBLE);
                    Intent ipgIntent = new Intent(context, IPGActivity.class);
                    ipgIntent.putExtra("originActivity", originActivity);
                    // The bill slots are identifier, payment id, phone, product and bill type.
                    // contains() is used, so "AddNewBillActivity-phone" and the other suffixed
                    // names also take this branch.
                    if (originActivity.contains("AddNewBillActivity") || originActivity.contains("BillingActivity")) {
                        ipgIntent.putExtra("billIdentifier", data[0]);
                        ipgIntent.putExtra("paymentIdentifier", data[1]);
                        ipgIntent.putExtra("customerPhoneNumber", data[2]);
                        ipgIntent.putExtra("productName", data[3]);
                        ipgIntent.putExtra("billType", data[4]);
                    } else if (originActivity.contains("InquiryPaymentActivity")) {
                        ipgIntent.putExtra("billIdentifier", data[0]);
                        ipgIntent.putExtra("paymentIdentifier", data[1]);
                        ipgIntent.putExtra("productName", data[2]);
                        ipgIntent.putExtra("violationDateTime", data[3]);
                        ipgIntent.putExtra("violationType", data[4]);
                        ipgIntent.putExtra("selectedVehicleType", data[5]);
                        ipgIntent.putExtra("licensePlateData", licensePlateData);
                    } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
                        if (originActivity.equals("OperatorChargeActivity")) {
                            // The phone type is "user" when the destination equals the stored
                            // cellphone number, and "other" otherwise.
                            String phoneType = (!data[0].equals(sessionStore.getValue("cellphoneNumber"))) ? "other" : "user";
                            AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_event), context.getString(R.string.intrack_charge_payment_category),
                                    context.getString(R.string.intrack_charge_payment_code), context.getString(R.string.intrack_charge_payment_name),
                                    "", "", "", "", "", invoiceAmount, "", "",
                                    "Card", "", data[2], phoneType, "", "", "");
                        }
                        ipgIntent.putExtra("destMobileNumber", data[0]);
                        ipgIntent.putExtra("operatorProductCode", data[1]);
                        ipgIntent.putExtra("operator", data[2]);
                        ipgIntent.putExtra("productName", data[3]);
                    }

                    // Card fields are added for every payment host, after the host-specific
                    // extras.
                    ipgIntent.putExtra("invoiceAmount", invoiceAmount);
                    ipgIntent.putExtra("cardId", mDisplayedValues.get(position).getCardID());
                    ipgIntent.putExtra("bankId", mDisplayedValues.get(position).getBankID());
                    ipgIntent.putExtra("cardNumber", mDisplayedValues.get(position).getCardNumber());
                    ipgIntent.putExtra("holder", mDisplayedValues.get(position).getHolder());
                    ipgIntent.putExtra("expireDate", mDisplayedValues.get(position).getExpirationDate());
                    ipgIntent.putExtra("bankURL", mDisplayedValues.get(position).getLogo_url());
                    ipgIntent.putExtra("cardBackgroundColor", mDisplayedValues.get(position).getCard_bg_color());
                    ipgIntent.putExtra("cardTextColor", mDisplayedValues.get(position).getCard_text_color());
                    ((NewPaymentActivity) context).startActivityForResult(ipgIntent, IPG_PAY);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    if (NewPaymentActivity.transparentLayout!=null)
                        NewPaymentActivity.transparentLayout.setVisibility(View.VISIBLE);
                    // With no card ids, the add-card screen opens with request code 2, started
                    // from activity instead of context.
                    Intent ipgIntent = new Intent(context, AddNewCardActivity.class);
                    ipgIntent.putExtra("originActivity", "NewPaymentActivity");
                    ipgIntent.putExtra("addNewCardType", "addNewCard");
                    ipgIntent.putExtra("helpDescription", "");
                    activity.startActivityForResult(ipgIntent, 2);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a rounded rectangle whose gradient runs from top-right to bottom-left, with a corner
     * radius of 15 converted through DimensionUtils.dpToPx. It replaces the view's whole
     * background.
     */
    public void setGradientColors(View view, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{startColor,endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        int cornerRadius = (15);
        drawable.setCornerRadius((int) DimensionUtils.dpToPx(context, 1, cornerRadius));
        view.setBackground(drawable);
    }

    /**
     * Applies the color to the number and owner text and picks the clicked or unclicked border
     * drawable for the row.
     */
    public void setTextColor(ViewHolder holder, boolean clicked, String color) {
        holder.txtData.setTextColor(Color.parseColor(color));
        holder.txtOwner.setTextColor(Color.parseColor(color));
        if (clicked) {
            holder.rowLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_internet_package_border_clicked));
        } else {
            holder.rowLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_internet_package_border));
        }
    }

    /**
     * Enrollment flow: onPreExecute shows the shared dialog, doInBackground calls the API with the
     * tapped card's holder, and onPostExecute reads the returned list on the UI thread. The casts
     * require the CardListActivity host.
     */
    public class cardEnrollmentCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private cardEnrollmentCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // The null check means a dialog that is already open is reused and not stacked.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context ,"card2card");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            result = sessionStore.api.cardEnrollment("android",mDisplayedValues.get(itemPosition).getHolder());
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            try {
                // A null result is treated as a network failure.
                if (result==null) {
                    showNetworkErrorMessage();
                    return;
                }
                //error
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkErrorMessage();
                }

                //success
                else {
                    // The dialog is dismissed and cleared before the message screen opens, so a
                    // later task can show a new one.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Element 1 is read as a boolean. When it is false, the card still needs
                    // registration, so elements 5 (address) and 4 (transaction id) are stored on
                    // the host and a message screen with the "browserShaparakRegister" action
                    // opens. When it is true, element 2 is shown as an error with no action. The
                    // false case needs at least six elements and the true case at least three.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        ((CardListActivity) context).registrationAddress = result.get(5);
                        ((CardListActivity) context).transactionId = result.get(4);
                        ((CardListActivity) context).gateway = gateway;
                        ((CardListActivity) context).hasShaparakData = hasShaparakData;
                        ((CardListActivity) context).hasPayPodData = hasPayPodData;
                        String message = "برای انجام تراکنش با کارت " + AppUtils.getBankName(mDisplayedValues.get(itemPosition).getBankID()) +
                                " لازم است ابتدا اطلاعات کارت را در سامانه شاپرک ثبت کنید.";
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful","browserShaparakRegister",
                                context.getString(R.string.error), message);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful","",
                                context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }

            } catch (Exception e) {
                // Any failure while reading the result, such as a missing element, ends in the
                // same network error path.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
    /**
     * Same lifecycle and result handling as the enrollment task, but it calls reactivation without
     * a holder.
     */
    public class cardReactivationCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private cardReactivationCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context ,"card2card");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            result = sessionStore.api.reactivation("android");
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkErrorMessage();
                }

                //success
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Besides the registration address and transaction id, this path stores the
                    // source card's id, number and holder on the host so the transfer can continue
                    // after registration.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        ((CardListActivity) context).registrationAddress = result.get(5);
                        ((CardListActivity) context).transactionId = result.get(4);
                        ((CardListActivity) context).sourceCardId = mDisplayedValues.get(itemPosition).getCardID();
                        ((CardListActivity) context).sourceCardNumber = mDisplayedValues.get(itemPosition).getCardNumber();
                        ((CardListActivity) context).sourceCardHolder = mDisplayedValues.get(itemPosition).getHolder();
                        ((CardListActivity) context).gateway = gateway;
                        ((CardListActivity) context).hasShaparakData = hasShaparakData;
                        ((CardListActivity) context).hasPayPodData = hasPayPodData;
                        String message = "برای انجام تراکنش با کارت " + AppUtils.getBankName(mDisplayedValues.get(itemPosition).getBankID()) +
                                " لازم است ابتدا اطلاعات کارت را در سامانه شاپرک ثبت کنید.";
                        MessageScreen.unsuccessfulMessageScreen(context, activity,"unsuccessful","browserShaparakRegister",
                                context.getString(R.string.error), message);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,"unsuccessful","",
                                context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
    /**
     * Hides the CardListActivity overlay, dismisses and clears the shared dialog, and shows a
     * toast. The cast requires context to be a CardListActivity.
     */
    public void showNetworkErrorMessage() {
        ((CardListActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }
    /**
     * For CardListActivity, the gateway is taken from the card itself, but the two data flags come
     * from the adapter fields set by the last rowClicked, and selectedValue is reset to -1 before
     * the form is filled. Every other host is cast to NewPaymentActivity.
     */
    public void editCard(int position){
        if (originActivity.equals("CardListActivity")) {
            ((CardListActivity) context).gateway = mDisplayedValues.get(position).getGateway();
            ((CardListActivity) context).hasShaparakData = hasShaparakData;
            ((CardListActivity) context).hasPayPodData = hasPayPodData;
            ((CardListActivity) context).selectedValue = -1;
            ((CardListActivity) context).setCardDataForEdit(mDisplayedValues.get(position));
        } else {
            ((NewPaymentActivity) context).setCardDataForEdit(mDisplayedValues.get(position));
        }
    }
    /**
     * Records the card's id on the host that matches originActivity and shows its overlay, then
     * opens the two-button delete confirmation.
     */
    public void deleteCard(int position){
        if (originActivity.equals("IncreaseCreditActivity")) {
            ((SourceCardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
            ((SourceCardListActivity) context).cardId = mDisplayedValues.get(position).getCardID();
        } else if (originActivity.equals("CardListActivity")) {
            ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
            ((CardListActivity) context).cardId = mDisplayedValues.get(position).getCardID();
        } else {
            if (NewPaymentActivity.transparentLayout!=null)
                NewPaymentActivity.transparentLayout.setVisibility(View.VISIBLE);
            ((NewPaymentActivity) context).cardId = mDisplayedValues.get(position).getCardID();
        }
        
        String cardNumber = mDisplayedValues.get(position).getCardNumber();
        if (cardNumber.contains("-X-")) {
            cardNumber = cardNumber.replace("-X-","******");
        }
        StringBuilder cardNumberFormatted = new StringBuilder();
        cardNumberFormatted.append(cardNumber.replace("-X-", "******").substring(0, 4)).append("-").append(cardNumber.replace("-X-", "******").substring(4, 8)).append("-")
                .append(cardNumber.replace("-X-", "******").substring(8, 12)).append("-").append(cardNumber.replace("-X-", "******").substring(12, 16));
        String holder = mDisplayedValues.get(position).getHolder();
        if (!holder.equals(""))
            holder.equals("null");

        // The alert is started with the context, and the slide animation is applied through
        // activity.
        AlertActivity.execAlert2Button(context, "حذف کارت", "آیا از حذف کارت اطمینان دارید؟", 1, 0L);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering only the matching rows are laid out.
        return mDisplayedValues.size();
    }

    /**
     * Implemented by the host screen. cardNumberLayoutClicked receives the tapped card item
     * itself, not its position.
     */
    public interface Onlick {
        void cardNumberLayoutClicked(CardDataItem item);
        void addNewCard();
        void inTrackEvent();
    }

    /**
     * Returns a new Filter on each call, and every instance works on the adapter's shared lists.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<CardDataItem> FilteredArrList = new ArrayList<CardDataItem>();

                // Takes a snapshot of the displayed rows when no original list is held, so there
                // is a base to search.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<CardDataItem>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null query returns the original list object itself, which
                    // restores every row.
                    results.values = mOriginalValues;
                } else {
                    // Persian digits are mapped to ASCII one by one, so a query like "۶۰۳۷"
                    // becomes "6037" and can match the digits stored in card numbers.
                    constraint = constraint.toString();
                    if (constraint.toString().contains("۰"))
                        constraint = constraint.toString().replace("۰", "0");
                    if (constraint.toString().contains("۱"))
                        constraint = constraint.toString().replace("۱", "1");
                    if (constraint.toString().contains("۲"))
                        constraint = constraint.toString().replace("۲", "2");
                    if (constraint.toString().contains("۳"))
                        constraint = constraint.toString().replace("۳", "3");
                    if (constraint.toString().contains("۴"))
                        constraint = constraint.toString().replace("۴", "4");
                    if (constraint.toString().contains("۵"))
                        constraint = constraint.toString().replace("۵", "5");
                    if (constraint.toString().contains("۶"))
                        constraint = constraint.toString().replace("۶", "6");
                    if (constraint.toString().contains("۷"))
                        constraint = constraint.toString().replace("۷", "7");
                    if (constraint.toString().contains("۸"))
                        constraint = constraint.toString().replace("۸", "8");
                    if (constraint.toString().contains("۹"))
                        constraint = constraint.toString().replace("۹", "9");

                    // The query is classified: English letters with space, underscore, dot or dash
                    // search names, Arabic-block letters with space also search names, and digits
                    // with "+" search card numbers. Mixed input such as "Ali 12" fits none of
                    // these and yields an empty list.
                    boolean isEnglish = Pattern.matches("[a-zA-Z _.-]+", constraint.toString());
                    boolean isFarsi = Pattern.matches("[\\p{InArabic} ]+", constraint.toString());
                    boolean isNumber = Pattern.matches("[0-9+]+", constraint.toString());
                    if (isEnglish || isFarsi) {
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String holderName = mOriginalValues.get(i).getHolder();
                            // The second check lowercases both the name and the query, so a query
                            // matches names regardless of case.
                            if (holderName.contains(constraint.toString()) || holderName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                // Each match is added as a new CardDataItem built from all the
                                // fields of the original, so the filtered list holds separate
                                // objects.
                                FilteredArrList.add(new CardDataItem(mOriginalValues.get(i).getCardID(),
                                        mOriginalValues.get(i).getCardNumber(),
                                        mOriginalValues.get(i).getDestination(),
                                        mOriginalValues.get(i).getHolder(),
                                        mOriginalValues.get(i).getBankID(),
                                        mOriginalValues.get(i).getUserId(),
                                        mOriginalValues.get(i).getExpirationDate(),
                                        mOriginalValues.get(i).getCardNumberPlain(),
                                        mOriginalValues.get(i).getGateway(),
                                        mOriginalValues.get(i).isHasShaparakData(),
                                        mOriginalValues.get(i).isHasPaypodData(),
                                        mOriginalValues.get(i).getId1(),
                                        mOriginalValues.get(i).getTitle(),
                                        mOriginalValues.get(i).getTitle_fa(),
                                        mOriginalValues.get(i).getCard_text_color(),
                                        mOriginalValues.get(i).getCard_bg_color(),
                                        mOriginalValues.get(i).getCard_bg_color2(),
                                        mOriginalValues.get(i).getLogo_url()));
                            }
                        }
                    } else if (isNumber) {
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            // The query is matched against the number as stored, masked form
                            // included, so "1234" matches "603799-X-1234". The masked part itself
                            // cannot be searched, because "*" fails the number pattern.
                            String data = String.valueOf(mOriginalValues.get(i).getCardNumber());
                            if (data.contains(constraint.toString())) {
                                FilteredArrList.add(new CardDataItem(mOriginalValues.get(i).getCardID(),
                                        mOriginalValues.get(i).getCardNumber(),
                                        mOriginalValues.get(i).getDestination(),
                                        mOriginalValues.get(i).getHolder(),
                                        mOriginalValues.get(i).getBankID(),
                                        mOriginalValues.get(i).getUserId(),
                                        mOriginalValues.get(i).getExpirationDate(),
                                        mOriginalValues.get(i).getCardNumberPlain(),
                                        mOriginalValues.get(i).getGateway(),
                                        mOriginalValues.get(i).isHasShaparakData(),
                                        mOriginalValues.get(i).isHasPaypodData(),
                                        mOriginalValues.get(i).getId1(),
                                        mOriginalValues.get(i).getTitle(),
                                        mOriginalValues.get(i).getTitle_fa(),
                                        mOriginalValues.get(i).getCard_text_color(),
                                        mOriginalValues.get(i).getCard_bg_color(),
                                        mOriginalValues.get(i).getCard_bg_color2(),
                                        mOriginalValues.get(i).getLogo_url()));
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result list and rebinds every row. Click listeners bound after this
                // point index the new list.
                mDisplayedValues = (ArrayList<CardDataItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
