/*
 * Binds a list of saved cards into a RecyclerView. Each row shows either a card, with its masked
 * number, title, expiry, bank icon and a remote background image, or, when the item's title equals
 * a fixed marker string, an add-card button. Taps go to the OnItemClickListener: the add row calls
 * addCard, the remove button calls deleteCard, and the card body calls startPaymentActivity with
 * the card and its position. onCreateViewHolder stores the parent's Context, which binding then
 * uses for drawables, icons and Glide. Binding also writes the shared AppConfig.baseUrl from
 * AppConfig.serverMode before it builds the image URL.
 */
package com.lantatix.mobilemancard.model.obmemex;

import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;

import common.AppConfig;
import common.AppUtils;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.GlideException;

public class ObmemexSourceCardInfoAdapter extends RecyclerView.Adapter<ObmemexSourceCardInfoAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount returns its current size.
     */
    private ArrayList<CardInfo> cardsInfo;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void deleteCard(CardInfo cardInfo);

        void editCard(ArrayList<CardInfo> cardsInfo, int containerViewStub);

        void addCard();

        void startPaymentActivity(CardInfo cardInfo, int position);
    }


    public ObmemexSourceCardInfoAdapter(ArrayList<CardInfo> cardsInfo, OnItemClickListener onItemClickListener) {
        this.cardsInfo = cardsInfo;
        this.listener = onItemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull ObmemexSourceCardInfoAdapter.ViewHolder holder, int position) {
        // Any exception while binding is swallowed, leaving the row partly bound; a short card
        // number and a null title or expiry are bound like the others.
        try {

            CardInfo card = cardsInfo.get(position);

            // An item whose title equals this fixed string becomes the add-card placeholder row.
            // Calling equals on the literal means a null title counts as a real card instead of
            // throwing.
            if (!"+ \u0627\u0641\u0632\u0648\u062f\u0646 \u06a9\u0627\u0631\u062a \u062c\u062f\u06cc\u062f".equals(card.getTitle())) {
                // Both layouts' visibility is set on every bind because a holder can be reused for
                // a card row after showing the placeholder, and the reverse.
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.addNewCardLayout.setVisibility(View.GONE);

                holder.txtOwner.setText(card.getTitle());
                // Strips dashes and passes up to the first six digits to AppUtils.getBankIconId,
                // e.g. "6037-9912-3456-7890" gives "603799"; the returned resource id becomes the
                // icon's background.
                String bin = card.getCardNumber().replace("-", "");

                holder.imgIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(context, AppUtils.getBankIconId(bin.substring(0, Math.min(6, bin.length())))));
                holder.imgIcon.setVisibility(View.VISIBLE);
                // Restores the background captured when the holder was created, because an earlier
                // successful image load on this recycled holder cleared it and hid the icon.
                holder.rowLayout.setBackground(holder.rowBackground);


                // Masks the number by showing only the first six and last four characters, e.g.
                // "6037991234567890" becomes "6037-99**-****-7890". These slices are taken from
                // the number with dashes removed; a shorter number shows what it has.
                String digits = card.getCardNumber().replace("-", "");
                String strPrefix = digits.substring(0, Math.min(4, digits.length()));
                String str = digits.substring(Math.min(4, digits.length()), Math.min(6, digits.length()));
                String strPostfix = digits.substring(Math.max(0, digits.length() - 4));
                holder.txtData.setText(strPrefix + "-" + str + "**-****-" + strPostfix);

                // Shows the placeholder when the month or the year is null or empty; otherwise it
                // shows the year first, then a slash, then the month.
                if (android.text.TextUtils.isEmpty(card.getMonthExpire()) || android.text.TextUtils.isEmpty(card.getYearExpire())) {
                    holder.txtExpireDate.setText("****/**");
                } else {
                    holder.txtExpireDate.setText(card.getYearExpire() + "/" + card.getMonthExpire());
                }
                AppUtils.setIconStyle(context, holder.btnEditRemove, R.drawable.dehaze_left, 4, "#ffffff");
                AppUtils.setIconStyle(context, holder.btnRemoveRow, R.drawable.icon_remove, 2, "#ffffff");
                AppUtils.setIconStyle(context, holder.btnEditRow, R.drawable.icon_edit, 2, "#ffffff");

                // Pick the card image base URL for the current server mode
                switch (AppConfig.serverMode) {
                    case OPERATIONAL:
                        AppConfig.baseUrl = "https://card2card.payapp.example/api/obmemex/files/";
                        break;
                    case TEST:
                        AppConfig.baseUrl = "https://test.payapp.example/card2card/api/obmemex/files/";
                        break;
                    case STAGE:
                        AppConfig.baseUrl = "";
                        break;
                    // Any other mode leaves AppConfig.baseUrl as it was. The field is shared
                    // app-wide and is rewritten on every card bind.
                    default:
                        break;
                }

                // The image URL is baseUrl followed directly by the card's image path, with no
                // separator added; a null path is appended as the text "null".
                Glide.with(context).load(new StringBuilder().append(AppConfig.baseUrl).append(card.getImageUrl()).toString()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {

                        // Returning false lets Glide handle the failure itself, so the bank icon
                        // and default row background set above stay visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        try {
                            // Once the image is ready, the row background is cleared and the bank
                            // icon hidden so only the image shows. Returning false still lets
                            // Glide put the drawable into cardBg.
                            holder.rowLayout.setBackground(null);
                            holder.imgIcon.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                }).into(holder.cardBg);

            } else {
                holder.mainLayout.setVisibility(View.GONE);
                holder.addNewCardLayout.setVisibility(View.VISIBLE);

            }

            // These listeners are set for both row kinds. They capture the card and position at
            // bind time, so a click reports the position the row had when it was last bound.
            holder.addNewCardLayout.setOnClickListener(view -> listener.addCard());
            holder.btnRemoveRow.setOnClickListener(view -> listener.deleteCard(card));
            holder.mainLayout.setOnClickListener(view -> listener.startPaymentActivity(card, position));

        } catch (Exception ex) {
        }
    }

    @NonNull
    @Override
    public ObmemexSourceCardInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder needs a Context and gets none of its own.
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_obmemex_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cardsInfo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtData, txtOwner, txtData1, txtExpireDateText, txtExpireDate;
        public ImageView btnEditRemove, btnRemoveRow, btnEditRow, imgIcon, cardBg;
        public LinearLayout mainLayout;
        public ConstraintLayout rowLayout1, addNewCardLayout;
        public ConstraintLayout rowLayout;
        public LinearLayout editRemoveLayout, editRemoveButtonsLayout;
        /**
         * Captured once from the freshly inflated row, so it holds the layout's default background
         * that binding puts back.
         */
        private Drawable rowBackground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The two typefaces are applied once per holder rather than on every bind.
            Typeface typefaceFa = AppUtils.getTypeface(0, itemView.getContext());
            Typeface typefaceEn = AppUtils.getTypeface(1, itemView.getContext());

            txtOwner = itemView.findViewById(R.id.txtOwner);
            txtData = itemView.findViewById(R.id.txtData);
            txtExpireDateText = itemView.findViewById(R.id.txtExpireDateText);
            txtExpireDate = itemView.findViewById(R.id.txtExpireDate);

            txtOwner.setTypeface(typefaceFa);
            txtData.setTypeface(typefaceEn);
            txtExpireDateText.setTypeface(typefaceFa);
            txtExpireDate.setTypeface(typefaceEn);

            btnEditRemove = itemView.findViewById(R.id.btnEditRemove);
            btnRemoveRow = itemView.findViewById(R.id.btnRemoveRow);
            btnEditRow = itemView.findViewById(R.id.btnEditRow);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            addNewCardLayout = itemView.findViewById(R.id.addNewCardLayout);

            editRemoveLayout = itemView.findViewById(R.id.editRemoveLayout);
            editRemoveButtonsLayout = itemView.findViewById(R.id.editRemoveButtonsLayout);

            imgIcon = itemView.findViewById(R.id.imgIcon);
            cardBg = itemView.findViewById(R.id.cardBg);

            rowLayout = itemView.findViewById(R.id.rowLayout);
            rowBackground = rowLayout.getBackground();

        }
    }
}
