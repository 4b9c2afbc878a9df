/*
 * Binds a list of saved bank cards to RecyclerView rows and turns a tap on a row into the next
 * step of whichever screen hosts the list, chosen by the originActivity string passed in. For the
 * increase-credit flow it writes the card into static members of IncreaseCreditActivity and
 * finishes the activity. For the card list it asks the host for a new card, runs one of two
 * background server calls, opens the edit form, or hands the card to the Onlick callback. For
 * payment flows it launches IPGActivity with the card and the data array. The Filter narrows the
 * displayed list by holder name or card number. Shared fields such as progressDialog, itemPosition
 * and gateway carry state between rowClicked, the AsyncTasks and the host activity.
 */
package com.lantatix.mobilemancard.model;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import a.DimensionUtils;
import common.AppUtils;
import common.SessionStore;
import analytics.AnalyticsLogger;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.card2card.AddNewCardActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardActivity;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.increase_credit.SourceCardListActivity;
import com.lantatix.mobilemancard.ui.payment.IPGActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The context passed in must be of the type that originActivity implies, because the methods below
 * cast it to CardListActivity, NewPaymentActivity or SourceCardListActivity. A context of another
 * type makes those casts throw ClassCastException, and only rowClicked catches it.
 */
public class SourceCardInfoAdapter extends RecyclerView.Adapter<SourceCardInfoAdapter.ViewHolder> implements Filterable {

    /**
     * Rows are read from this list. It starts as the same object as mOriginalValues and is
     * replaced by publishResults with the filter output, so every position passed to the methods
     * below indexes this list and not the original.
     */
    private ArrayList<CardDataItem> mDisplayedValues;
    /**
     * Unfiltered source for the Filter. It is the caller's dataList itself, held by reference and
     * not copied.
     */
    private ArrayList<CardDataItem> mOriginalValues;
    /**
     * Host callback. inTrackEvent fires before each tap on a card row, while
     * cardNumberLayoutClicked and addNewCard are called only from the CardListActivity branch of
     * rowClicked.
     */
    private Onlick onlick;
    public Activity activity;
    public Context context;
    /**
     * Selects how the ViewHolder, rowClicked, editCard and deleteCard behave. Some checks compare
     * it with equals for exact names, others with contains so that a whole family matches, such as
     * every string containing AddNewBillActivity.
     */
    public String originActivity;
    /**
     * Payment parameters whose meaning depends on originActivity. rowClicked reads indices 0 to 4
     * for bill origins, 0 to 5 for InquiryPaymentActivity origins, and 0 to 3 for charge and
     * internet-package origins.
     */
    public String[] data;
    public String[] licensePlateData;
    /**
     * Amount forwarded to IPGActivity and, for OperatorChargeActivity, to the analytics event.
     */
    public int invoiceAmount;
    /**
     * Singleton session: the tasks call its api member, and rowClicked reads the shaparakKeyData
     * and cellphoneNumber values from it.
     */
    public SessionStore appSession = SessionStore.instance;
    /**
     * Gateway string and data flags of the card last handled by the CardListActivity branch of
     * rowClicked. The tasks copy them onto CardListActivity when they finish, editCard passes on
     * the two flags, and cardNumberLayoutClicked sends all three as extras.
     */
    public String gateway = "";
    public boolean hasShaparakData = false;
    public boolean hasPayPodData = false;
    /**
     * Request code for starting IPGActivity; the add-new-card launch in rowClicked uses 2 instead.
     */
    public int IPG_PAY = 101;
    /**
     * Shared by both tasks and showNetworkErrorMessage. A task creates and shows a dialog only
     * when this is null, and every dismiss sets it back to null so that the next task makes a
     * fresh dialog.
     */
    public JsonCustomProgressDialog progressDialog;
    /**
     * Index into mDisplayedValues of the card last chosen in rowClicked. The tasks read the card
     * through it in doInBackground and onPostExecute, so it must still point at that card when
     * they run.
     */
    public int itemPosition;

    /**
     * Implemented by the host to receive tap events; rowClicked decides which method each tap
     * reaches.
     */
    public interface Onlick{
        void inTrackEvent();
        void cardNumberLayoutClicked(CardDataItem cardDataItem);
        void addNewCard();
    }

    /**
     * Sends the enrollment request for the card at itemPosition off the main thread, then opens a
     * message screen. It casts context to CardListActivity, and in this adapter it is started only
     * from the CardListActivity branch of rowClicked.
     */
    public class cardEnrollmentCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Server reply as a list of strings. onPostExecute reads index 1 as the error flag, 2 as
         * the error text, 4 as the transaction id and 5 as the registration address.
         */
        public List<String> result = new ArrayList<>();

        private cardEnrollmentCustomTask() {}

        @Override
        protected void onPreExecute() {

            // A dialog that is already showing from an earlier call is reused. Any failure while
            // creating or showing the dialog is swallowed, and the request still runs.
            try {
                if ((progressDialog == null))
                {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context , "card2card");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... params) {
                    // Runs on a worker thread and sends the platform string "android" together
                    // with the holder name of the chosen card.
                    result = appSession.api.cardEnrollment("android", mDisplayedValues.get(itemPosition).getHolder());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try{
                // A null reply counts as a network failure and ends processing here;
                // showNetworkErrorMessage closes the dialog.
                if (result == null){
                    showNetworkErrorMessage();
                    return;
                }

                // A reply with at most one element whose first element is "-1" is the failure
                // marker. An empty list throws at get(0), which the catch below also turns into
                // showNetworkErrorMessage.
                if (result.size() <= 1 &&
                        result.get(0).equals("-1")){
                    showNetworkErrorMessage();
                }else{

                    // From here on the reply is treated as a real answer, so the dialog is closed
                    // and the CardListActivity overlay is shown before either message screen
                    // opens.
                    if ((progressDialog != null) && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so
                    // "false" or any other text at index 1 takes the success branch.
                    boolean error = Boolean.parseBoolean(result.get(1));

                    // On success the host receives the registration address, the transaction id
                    // and this adapter's gateway fields. A message screen is then shown with the
                    // browserShaparakRegister action and a text built around the bank name that
                    // AppUtils.getBankName returns for the card's bank id.
                    if (!error){
                        ((CardListActivity)context).registrationAddress =  result.get(5);
                        ((CardListActivity)context).transactionId =  result.get(4);
                        ((CardListActivity)context).gateway = gateway;
                        ((CardListActivity)context).hasShaparakData = hasShaparakData;
                        ((CardListActivity)context).hasPayPodData = hasPayPodData;
                        String message = "برای انجام تراکنش با کارت " +
                                AppUtils.getBankName(mDisplayedValues.get(itemPosition).getBankID()) + " لازم است ابتدا اطلاعات کارت را در سامانه شاپرک ثبت کنید.";
                        MessageScreen
                                .unsuccessfulMessageScreen(context,
                                        activity,
                                        "unsuccessful",
                                        "browserShaparakRegister",
                                        context.getString(R.string.error),message);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }else{
                        // When the error flag is set, the server's text at index 2 becomes the
                        // message and an empty action string is passed.
                        MessageScreen
                                .unsuccessfulMessageScreen(context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        context.getString(R.string.error),
                                        result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                }

            } catch (Exception e) {
                // Any exception while reading the reply, such as a list too short for the indices
                // used or a failed cast, is reported as a network failure.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the enrollment task, but it calls the reactivation endpoint with no card
     * argument. On success it also copies the chosen card's id, number and holder onto
     * CardListActivity.
     */
    public class cardReactivationCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private cardReactivationCustomTask() {}

        @Override
        protected void onPreExecute() {

            try {
                if ((progressDialog == null))
                {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context ,"card2card");
                    progressDialog.show();
                }
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the platform string is sent; the chosen card's details reach the host in
            // onPostExecute.
            result = appSession.api.reactivation("android");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try{
                if (result == null){
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() <= 1 &&
                        result.get(0).equals("-1")){
                    showNetworkErrorMessage();
                }else{

                    if ((progressDialog != null) && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                    boolean error = Boolean.parseBoolean(result.get(1));

                    if (!error){
                        ((CardListActivity)context).registrationAddress =  result.get(5);
                        ((CardListActivity)context).transactionId =  result.get(4);
                        ((CardListActivity) context).sourceCardId = mDisplayedValues.get(itemPosition).getCardID();
                        ((CardListActivity) context).sourceCardNumber = mDisplayedValues.get(itemPosition).getCardNumber();
                        ((CardListActivity) context).sourceCardHolder = mDisplayedValues.get(itemPosition).getHolder();
                        ((CardListActivity)context).gateway = gateway;
                        ((CardListActivity)context).hasShaparakData = hasShaparakData;
                        ((CardListActivity)context).hasPayPodData = hasPayPodData;
                        String message = "برای انجام تراکنش با کارت " +
                                AppUtils.getBankName(mDisplayedValues.get(itemPosition).getBankID()) + " لازم است ابتدا اطلاعات کارت را در سامانه شاپرک ثبت کنید.";
                        MessageScreen
                                .unsuccessfulMessageScreen(context,
                                        activity,
                                        "unsuccessful",
                                        "browserShaparakRegister",
                                        context.getString(R.string.error),message);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }else{
                        MessageScreen
                                .unsuccessfulMessageScreen(context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        context.getString(R.string.error),
                                        result.get(2));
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
     * Undoes the waiting state the tasks set up. It hides the CardListActivity overlay, closes and
     * drops the shared dialog, then shows the network_failed string through AppUtils.showMessage.
     * Like the tasks that call it, it casts context to CardListActivity.
     */
    public void showNetworkErrorMessage(){
        ((CardListActivity) context).transparentLayout.setVisibility(View.GONE);
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context,
                context.getString(R.string.network_failed));
    }

    /**
     * Stores references only. dataList becomes both the original and the displayed list, so every
     * card shows until the Filter publishes a result.
     */
    public SourceCardInfoAdapter(Activity activity,
                                 Context context,
                                 ArrayList<CardDataItem> dataList,
                                 String originActivity,
                                 int invoiceAmount,
                                 String[] data,
                                 String[] licensePlateData,
                                 Onlick onlick) {
        this.mOriginalValues = dataList;
        this.mDisplayedValues = mOriginalValues;
        this.activity = activity;
        this.context = context;
        this.originActivity = originActivity;
        this.invoiceAmount = invoiceAmount;
        this.data = data;
        this.licensePlateData = licensePlateData;
        this.onlick = onlick;
    }

    /**
     * Caches the row's views and sets their fonts once per inflated row. As an inner class it
     * reads originActivity, which decides the starting state of the buttons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtOwner;
        public TextView txtData;
        public TextView txtExpireDateText;
        public TextView txtExpireDate;
        public TextView txtData1;
        public ImageView imgIcon;
        public ImageView btnEditRemove;
        public ImageView btnRemoveRow;
        public ImageView btnEditRow;
        public LinearLayout mainLayout;
        public LinearLayout addNewCardLayout;
        public LinearLayout editRemoveLayout;
        public LinearLayout editRemoveButtonsLayout;
        public ConstraintLayout rowLayout;
        public ConstraintLayout rowLayout1;

        public ViewHolder(View view) {
            super(view);
            // face is applied to the owner and expiry labels and faceBold to the number, expiry
            // value and txtData1. The integers 0 and 1 are passed unchanged to
            // AppUtils.getTypeface.
            Typeface face = AppUtils.getTypeface(0,view.getContext());
            Typeface faceBold = AppUtils.getTypeface(1,view.getContext());
            txtOwner = (TextView) view.findViewById(R.id.txtOwner);
            txtData = (TextView) view.findViewById(R.id.txtData);
            txtExpireDateText = (TextView) view.findViewById(R.id.txtExpireDateText);
            txtExpireDate = (TextView) view.findViewById(R.id.txtExpireDate);
            txtData1 = (TextView) view.findViewById(R.id.txtData1);

            txtOwner.setTypeface(face);
            txtData.setTypeface(faceBold);
            txtExpireDateText.setTypeface(face);
            txtExpireDate.setTypeface(faceBold);
            txtData1.setTypeface(faceBold);

            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            btnEditRemove = (ImageView) view.findViewById(R.id.btnEditRemove);
            btnRemoveRow = (ImageView) view.findViewById(R.id.btnRemoveRow);
            btnEditRow = (ImageView) view.findViewById(R.id.btnEditRow);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
            addNewCardLayout = (LinearLayout) view.findViewById(R.id.addNewCardLayout);
            editRemoveLayout = (LinearLayout) view.findViewById(R.id.editRemoveLayout);
            editRemoveButtonsLayout = (LinearLayout) view.findViewById(R.id.editRemoveButtonsLayout);
            rowLayout = (ConstraintLayout) view.findViewById(R.id.rowLayout);
            rowLayout1 = (ConstraintLayout) view.findViewById(R.id.rowLayout1);

            // In the increase-credit flow the row shows only the remove button, and its button
            // strip starts open with the toggle and edit buttons hidden. Other origins keep the
            // visibility set in the layout.
            if (originActivity.equals("IncreaseCreditActivity")){
                btnEditRemove.setVisibility(View.GONE);
                btnRemoveRow.setVisibility(View.VISIBLE);
                btnEditRow.setVisibility(View.GONE);
                editRemoveButtonsLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates layout_card_data_item whatever the viewType, including the
        // add-new-card row; onBindViewHolder tells them apart only by which inner layout it shows.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_card_data_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A card whose number equals the add-new-card label text is the placeholder row. It hides
        // mainLayout and shows addNewCardLayout instead of card details.
        if (!mDisplayedValues.get(position).getCardNumber().equals("+ افزودن کارت جدید")){
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.addNewCardLayout.setVisibility(View.GONE);
            String cardNumber = mDisplayedValues.get(position).getCardNumber();

            // The stored number carries -X- where the middle digits are hidden. Replacing it with
            // six asterisks gives a 16-character string, e.g. 123456-X-7890 becomes
            // 123456******7890 and is shown as 1234-56**-****-7890. If the number is shorter than
            // 16 characters after the replace, substring throws.
            if (cardNumber.contains("-X-")){
                cardNumber = cardNumber.replace("-X-","******");
            }

            StringBuilder sb = new StringBuilder();
            String cardNumberFormatted = sb.append(cardNumber.replace("-X-","******").substring(0,4)).
                    append("-").
                    append(cardNumber.replace("-X-","******").substring(4,8)).
                    append("-").
                    append(cardNumber.replace("-X-","******").substring(8,12)).
                    append("-").
                    append(cardNumber.replace("-X-","******").substring(12,16)).toString();
            holder.txtData.setText(cardNumberFormatted);

            // The literal text "null" means there is no holder name, so the label is left empty
            // instead of printing it.
            if (!mDisplayedValues.get(position).getHolder().equals("null")) {
                holder.txtOwner.setText(mDisplayedValues.get(position).getHolder());
            }else{
                holder.txtOwner.setText("");
            }

            if (!Boolean.parseBoolean(mDisplayedValues.get(position).getExpirationDate())){
                holder.txtExpireDate.setText("");
            }else{
                holder.txtExpireDate.setText("****/**");
            }


            // Glide loads the bank logo from the card's logo URL string into the row icon.
            Glide.with(context)
                    .load(Uri.parse(mDisplayedValues.get(position).getLogo_url()))
                    .into(holder.imgIcon);

            // When a text colour is given, all four labels and the three button icons take it.
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            if (!mDisplayedValues.get(position).getCard_text_color().equals("null")){
                holder.txtData.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                holder.txtOwner.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                holder.txtExpireDate.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                holder.txtExpireDateText.setTextColor(Color.parseColor(mDisplayedValues.get(position).getCard_text_color()));
                AppUtils.setIconColor(context,
                        holder.btnEditRemove,
                        R.drawable.dehaze_left,
                        4,
                        mDisplayedValues.get(position).getCard_text_color());
                AppUtils.setIconColor(context,
                        holder.btnRemoveRow,
                        R.drawable.icon_remove,
                        2,
                        mDisplayedValues.get(position).getCard_text_color());
                AppUtils.setIconColor(context,
                        holder.btnEditRow,
                        R.drawable.icon_edit,
                        2,
                        mDisplayedValues.get(position).getCard_text_color());

            }

            // The gradient uses the card's two background colours only when neither is the text
            // "null"; otherwise it uses a fixed pair of greys.
            if (!mDisplayedValues.get(position).getCard_bg_color().equals("null") &&
                    !mDisplayedValues.get(position).getCard_bg_color2().equals("null")){
                setGradientColors(holder.rowLayout,
                        Color.parseColor(mDisplayedValues.get(position).getCard_bg_color()),
                        Color.parseColor(mDisplayedValues.get(position).getCard_bg_color2()));
            }else{
                setGradientColors(holder.rowLayout,
                        Color.parseColor("#505050"),
                        Color.parseColor("#808080"));
            }

        }else{
            holder.mainLayout.setVisibility(View.GONE);
            holder.addNewCardLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind because holders are recycled, and each closure keeps the
        // position it was bound with. Only the card row calls inTrackEvent before rowClicked.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlick.inTrackEvent();
                rowClicked(position);
            }
        });

        holder.addNewCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowClicked(position);
            }
        });

        // Opens or closes the strip holding this row's remove and edit buttons, and affects this
        // row only.
        holder.btnEditRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.editRemoveButtonsLayout.getVisibility() == View.VISIBLE) {
                    holder.editRemoveButtonsLayout.setVisibility(View.GONE);
                } else {
                    holder.editRemoveButtonsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.btnRemoveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(position);
            }
        });

        holder.btnEditRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCard(position);
            }
        });

    }

    /**
     * Acts on a tapped row according to originActivity. Every exception inside is caught and
     * printed, so a failure partway through keeps only the steps already done.
     */
    public void rowClicked(int position) {

        try{
            // Increase-credit flow: the formatted number, the logo, the masked expiry and the card
            // id go into static members of IncreaseCreditActivity, then the hosting activity is
            // finished.
            if (originActivity.equals("IncreaseCreditActivity")){
                String cardNumber = mDisplayedValues.get(position).getCardNumber()
                        .replace("-X-","******");

                // Uses the same 16-character grouping as onBindViewHolder. A shorter number throws
                // here, and the catch at the end of the method absorbs it.
                String cardNumberFormatted = cardNumber.substring(0,4) + "-" +
                        cardNumber.substring(4,8) + "-" +
                        cardNumber.substring(8,12) + "-" +
                        cardNumber.substring(12,16);
                IncreaseCreditActivity.cardNumberEditText.setText(cardNumberFormatted);

                Glide.with(context)
                        .load(mDisplayedValues.get(position).getLogo_url())
                        .into(IncreaseCreditActivity.imgCardBankIcon);

                // The expiry fields are filled with ** only when the expiration flag is "true";
                // otherwise they keep their previous text.
                if (Boolean.parseBoolean(mDisplayedValues.get(position).getExpirationDate())){
                    IncreaseCreditActivity.expireMonthEditText.setText("**");
                    IncreaseCreditActivity.expireYearEditText.setText("**");
                }

                IncreaseCreditActivity.cardId = mDisplayedValues.get(position).getCardID();

                activity.finish();
                activity.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

            }else if (originActivity.equals("CardListActivity")){
                // Card-list flow: a row with an empty bank id or card id is passed to
                // onlick.addNewCard instead of being treated as a card.
                itemPosition = position;
                if ((mDisplayedValues.get(position).getBankID().equals("")) ||
                        (mDisplayedValues.get(position).getCardID().equals(""))){
                    onlick.addNewCard();
                }else{
                    // The flags are stored on the adapter so that the tasks and editCard can pass
                    // them to the host. For any gateway other than "shaparak", hasPayPodData
                    // decides: true goes to onlick.cardNumberLayoutClicked, and false opens
                    // editCard, so such a card without that data lands in the edit form.
                    gateway = mDisplayedValues.get(position).getGateway();
                    hasShaparakData = mDisplayedValues.get(position).isHasShaparakData();
                    hasPayPodData = mDisplayedValues.get(position).isHasPaypodData();
                    // Shaparak cards must be enrolled, or reactivated when no key data is stored
                    if (gateway.equals("shaparak") && !hasShaparakData){
                        new cardEnrollmentCustomTask().execute();
                    }else if (gateway.equals("shaparak") && hasShaparakData && !appSession.getValue("shaparakKeyData").equals("")){
                        onlick.cardNumberLayoutClicked(mDisplayedValues.get(position));
                    }else if (gateway.equals("shaparak") && hasShaparakData && appSession.getValue("shaparakKeyData").equals("")){
                        new cardReactivationCustomTask().execute();
                    }else if (!gateway.equals("shaparak") && !hasPayPodData){
                        editCard(position);
                    }else if (!gateway.equals("shaparak") && hasPayPodData){
                        onlick.cardNumberLayoutClicked(mDisplayedValues.get(position));
                    }else{
                        onlick.cardNumberLayoutClicked(mDisplayedValues.get(position));
                    }
                }
            }else{
                // Payment flows: a row with no bank id or card id starts AddNewCardActivity for a
                // result with request code 2, with originActivity set to NewPaymentActivity and
                // addNewCardType set to addNewCard.
                itemPosition = position;
                if ((mDisplayedValues.get(position).getBankID().equals("")) ||
                        (mDisplayedValues.get(position).getCardID().equals(""))){

                    // NewPaymentActivity.transparentLayout is a static field and is checked for
                    // null before it is shown.
                    if (NewPaymentActivity.transparentLayout != null)
                        NewPaymentActivity.transparentLayout.setVisibility(View.VISIBLE);
                    Intent i = new Intent(context, AddNewCardActivity.class);
                    i.putExtra("originActivity", "NewPaymentActivity");
                    i.putExtra("addNewCardType", "addNewCard");
                    i.putExtra("helpDescription", "");
                    activity.startActivityForResult(i, 2);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }else{
                    // A bill already marked paid on NewPaymentActivity blocks payment with a
                    // message. For the phone-bill origin the check follows whichever of the
                    // final-term or mid-term radio buttons is checked, testing finalBillPaid or
                    // midBillPaid.
                    if ((originActivity.equals("AddNewBillActivity") ||
                            originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
                            originActivity.equals("AddNewBillActivity-Renovation")) &&
                            ((NewPaymentActivity) context).billPaid){
                        AppUtils.showMessage(context,
                                "این قبض قبلا پرداخت شده است." );
                    }else if (originActivity.equals("AddNewBillActivity-phone") &&
                            ((((NewPaymentActivity) context).rbtnFinalTermPhoneBill.isChecked() &&
                                    ((NewPaymentActivity) context).finalBillPaid) ||
                            (((NewPaymentActivity) context).rbtnMidTermPhoneBill.isChecked() &&
                                    ((NewPaymentActivity) context).midBillPaid))){
                        AppUtils.showMessage(context,
                                "این قبض قبلا پرداخت شده است." );
                    }else if (originActivity.contains("InquiryPaymentActivity") && ((NewPaymentActivity) context).billPaid){
                        AppUtils.showMessage(context,
                                "این قبض قبلا پرداخت شده است." );
                    }else{
                        if (NewPaymentActivity.transparentLayout != null)
                            NewPaymentActivity.transparentLayout.setVisibility(View.VISIBLE);
                        // Builds the IPGActivity request. Extras taken from data depend on the
                        // origin and come first; the amount and the chosen card's fields follow
                        // and are the same for every origin.
                        Intent i = new Intent(context, IPGActivity.class);
                        i.putExtra("originActivity", originActivity);
                        // contains also matches suffixed origins, so AddNewBillActivity-phone
                        // lands here, with data read as bill id, payment id, customer phone,
                        // product name and bill type.
                        if (originActivity.contains("AddNewBillActivity") ||
                                originActivity.contains("BillingActivity")) {
                            i.putExtra("billIdentifier", data[0]);
                            i.putExtra("paymentIdentifier", data[1]);
                            i.putExtra("customerPhoneNumber", data[2]);
                            i.putExtra("productName", data[3]);
                            i.putExtra("billType", data[4]);
                        }else if (originActivity.contains("InquiryPaymentActivity")){
                            i.putExtra("billIdentifier", data[0]);
                            i.putExtra("paymentIdentifier", data[1]);
                            i.putExtra("productName", data[2]);
                            i.putExtra("violationDateTime", data[3]);
                            i.putExtra("violationType", data[4]);
                            i.putExtra("selectedVehicleType", data[5]);
                            i.putExtra("licensePlateData", licensePlateData);
                        }else if (originActivity.equals("OperatorChargeActivity") ||
                                originActivity.equals("InternetPackageActivity")) {
                            // Only the charge origin logs the analytics event. The phone category
                            // is "user" when data[0] equals the session's cellphoneNumber and
                            // "other" otherwise, so topping up the stored number logs "user".
                            if (originActivity.equals("OperatorChargeActivity")){
                                String phoneNumberCategory = "";
                                phoneNumberCategory = data[0].equals(appSession.getValue("cellphoneNumber"))
                                        ? "user"
                                        : "other";
                                AnalyticsLogger.logEvent(context.getString(R.string.intrack_charge_payment_event),
                                        context.getString(R.string.intrack_charge_payment_category),
                                        context.getString(R.string.intrack_charge_payment_code),
                                        context.getString(R.string.intrack_charge_payment_name),
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        invoiceAmount,
                                        "",
                                        "",
                                        "Card",
                                        "",
                                        data[2],
                                        phoneNumberCategory,
                                        "",
                                        "",
                                        "");
                            }
                            // Charge and internet-package origins share one data layout:
                            // destination mobile number, operator product code, operator and
                            // product name.
                            i.putExtra("destMobileNumber", data[0]);
                            i.putExtra("operatorProductCode", data[1]);
                            i.putExtra("operator", data[2]);
                            i.putExtra("productName", data[3]);
                        }
                        i.putExtra("invoiceAmount", invoiceAmount);
                        i.putExtra("cardId", mDisplayedValues.get(position).getCardID());
                        i.putExtra("bankId", mDisplayedValues.get(position).getBankID());
                        i.putExtra("cardNumber", mDisplayedValues.get(position).getCardNumber());
                        i.putExtra("holder", mDisplayedValues.get(position).getHolder());
                        i.putExtra("expireDate", mDisplayedValues.get(position).getExpirationDate());
                        i.putExtra("bankURL", mDisplayedValues.get(position).getLogo_url());
                        i.putExtra("cardBackgroundColor", mDisplayedValues.get(position).getCard_bg_color());
                        i.putExtra("cardTextColor", mDisplayedValues.get(position).getCard_text_color());
                        ((NewPaymentActivity) context).startActivityForResult(i, IPG_PAY);

                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Gives the view a rounded rectangle filled with a two-colour gradient running from top-right
     * to bottom-left. The corner radius is 15f passed through DimensionUtils.applyDimension with
     * the argument 1, then truncated to int.
     */
    public void setGradientColors(View view,
                                  int cardBgColor,
                                  int cardBgColor2){

        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[] {cardBgColor,cardBgColor2});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius((int) DimensionUtils.applyDimension(context,1, 15f));
        view.setBackground(gradient);

    }

    /**
     * Each call returns a new Filter. Under the android.widget.Filter contract, performFiltering
     * runs on a worker thread and reads mOriginalValues, while publishResults replaces
     * mDisplayedValues on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<CardDataItem> results = new ArrayList<>();
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<>(mDisplayedValues);
                // A null or empty constraint restores the full original list as the same object,
                // not a copy.
                if (constraint != null && constraint.length() != 0) {
                    String convertData = constraint.toString();

                    // Convert Persian digits to ASCII digits
                    if (constraint.toString().contains("۰"))
                        convertData = convertData.toString().replace("۰","0");

                    if (constraint.toString().contains("۱"))
                        convertData = convertData.toString().replace("۱","1");

                    if (constraint.toString().contains("۲"))
                        convertData = convertData.toString().replace("۲","2");

                    if (constraint.toString().contains("۳"))
                        convertData = convertData.toString().replace("۳","3");

                    if (constraint.toString().contains("۴"))
                        convertData = convertData.toString().replace("۴","4");

                    if (constraint.toString().contains("۵"))
                        convertData = convertData.toString().replace("۵","5");

                    if (constraint.toString().contains("۶"))
                        convertData = convertData.toString().replace("۶","6");

                    if (constraint.toString().contains("۷"))
                        convertData = convertData.toString().replace("۷","7");

                    if (constraint.toString().contains("۸"))
                        convertData = convertData.toString().replace("۸","8");

                    if (constraint.toString().contains("۹"))
                        convertData = convertData.toString().replace("۹","9");

                    // After the digit conversion the text is classified. Latin letters with space,
                    // dot, underscore or hyphen, or Arabic-script letters with space, search the
                    // holder name; digits and plus search the card number. Mixed text such as ab12
                    // matches no class and yields an empty list.
                    boolean isEnglish = Pattern.matches("[a-zA-Z _.-]+", convertData.toString());
                    boolean isFarsi = Pattern.matches("[\\p{InArabic} ]+", convertData.toString());
                    boolean isNumber = Pattern.matches("[0-9+]+", convertData.toString());
                    if (isEnglish || isFarsi){
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            // The holder test is a plain substring match, then a case-insensitive
                            // one. Each hit is added as a new CardDataItem copied field by field,
                            // so the filtered rows are separate objects from the originals.
                            String value = mOriginalValues.get(i).getHolder();
                            if (value.contains(convertData.toString())
                                    || value.toLowerCase().contains(convertData.toString().toLowerCase()))
                                results.add(new CardDataItem(
                                        mOriginalValues.get(i).getCardID(),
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
                                        mOriginalValues.get(i).getLogo_url()
                                ));
                        }
                    }
                    if (isNumber){
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            // A query matches only the characters actually stored, so "7890" finds
                            // 123456-X-7890 but "5678", which spans the hidden part, does not. A
                            // lone "+" matches the placeholder row, whose number text begins with
                            // a plus sign.
                            String value = String.valueOf(mOriginalValues.get(i).getCardNumber());
                            if (value.contains(convertData.toString()))
                                results.add(new CardDataItem(
                                        mOriginalValues.get(i).getCardID(),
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
                    oReturn.count = results.size();
                    oReturn.values = results;
                } else {
                    oReturn.count = mOriginalValues.size();
                    oReturn.values = mOriginalValues;
                }

                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint,
                                       FilterResults results) {
                // The cast relies on both branches of performFiltering putting an ArrayList of
                // CardDataItem into values; notifyDataSetChanged then rebinds every row.
                mDisplayedValues = (ArrayList<CardDataItem>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered, list, including any placeholder row.
        return mDisplayedValues.size();
    }

    /**
     * Forwards the card to the host's edit form. For CardListActivity it first sets the gateway
     * from the card, hasShaparakData and hasPayPodData from this adapter's fields as rowClicked
     * last left them, and selectedValue to -1. Any other origin is treated as a NewPaymentActivity
     * host.
     */
    public void editCard(int position){

        if (originActivity.equals("CardListActivity")){
            ((CardListActivity) context).gateway = mDisplayedValues.get(position).getGateway();
            ((CardListActivity) context).hasShaparakData = hasShaparakData;
            ((CardListActivity) context).hasPayPodData = hasPayPodData;
            ((CardListActivity) context).selectedValue = -1;
            ((CardListActivity) context).setCardDataForEdit(mDisplayedValues.get(position));
        }else{
            ((NewPaymentActivity) context).setCardDataForEdit(mDisplayedValues.get(position));
        }

    }
    
    /**
     * Marks the card for deletion on the host and opens a confirmation alert. The host type
     * follows originActivity, and each host gets its overlay shown and its cardId set to the
     * chosen card's id before the alert starts.
     */
    public void deleteCard(int position){

        if (originActivity.equals("IncreaseCreditActivity")){
            ((SourceCardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
            ((SourceCardListActivity) context).cardId = mDisplayedValues.get(position).getCardID();
        }else if (originActivity.equals("CardListActivity")){
            ((CardListActivity) context).transparentLayout.setVisibility(View.VISIBLE);
            ((CardListActivity) context).cardId = mDisplayedValues.get(position).getCardID();
        }else{
            if (NewPaymentActivity.transparentLayout != null)
                NewPaymentActivity.transparentLayout.setVisibility(View.VISIBLE);
            ((NewPaymentActivity) context).cardId = mDisplayedValues.get(position).getCardID();
        }

        String cardNumber = mDisplayedValues.get(position).getCardNumber();

        if (cardNumber.contains("-X-")){
            cardNumber = cardNumber.replace("-X-","******");
        }

        StringBuilder sb = new StringBuilder().
                append(cardNumber.replace("-X-","******").substring(0,4)).
                append("-").
                append(cardNumber.replace("-X-","******").substring(4,8)).
                append("-").
                append(cardNumber.replace("-X-","******").substring(8,12)).
                append("-").
                append(cardNumber.replace("-X-","******").substring(12,16));

        String holder = mDisplayedValues.get(position).getHolder();

        if (holder.equals("") || holder.equals("null")){

        }else{

        }

        // The alert is started with the host context, a title and a question string, and the
        // values 1 and 0L are passed unchanged to AlertActivity.execAlert2Button.
        AlertActivity.execAlert2Button(
                context,
                "حذف کارت",
                "آیا از حذف کارت اطمینان دارید؟",
                1,
                0L);

        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    /**
     * Shows the CardListActivity overlay, then opens Card2CardActivity with the card at position
     * as the source, plus the gateway and data flags the adapter holds. It uses startActivity, so
     * no result comes back to the host.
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
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Colours the number and holder labels, then swaps the row background between the clicked and
     * normal border drawables, which replaces any gradient set by setGradientColors. cardTextColor
     * must be text that Color.parseColor accepts, such as #FFFFFF.
     */
    public void setTextColor(final ViewHolder viewHolder, boolean isSelected, String cardTextColor){
        viewHolder.txtData.setTextColor(Color.parseColor(cardTextColor));
        viewHolder.txtOwner.setTextColor(Color.parseColor(cardTextColor));

        if (isSelected){
            viewHolder.rowLayout.setBackground(ContextCompat
                    .getDrawable(context, R.drawable.shape_internet_package_border_clicked));
        }else{
            viewHolder.rowLayout.setBackground(ContextCompat
                    .getDrawable(context, R.drawable.shape_internet_package_border));
        }
    }

}
