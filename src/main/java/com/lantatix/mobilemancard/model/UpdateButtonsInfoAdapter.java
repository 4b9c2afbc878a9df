/*
 * Shows one download button per UpdateButtonsDataItem, each opening a store page whose address
 * SessionStore returns for the item's code. Every row comes from one layout holding two button
 * layouts; onBindViewHolder shows the icon-only layout when the list has at most two items and the
 * icon-plus-title layout otherwise, choosing the icon by the item's code. Both layouts get the
 * same click handler, which records the tapped position in itemPosition and starts an ACTION_VIEW
 * intent for the matching address.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.UpdateButtonsDataItem;

import java.util.List;

import androidx.core.content.ContextCompat;

public class UpdateButtonsInfoAdapter extends RecyclerView.Adapter<UpdateButtonsInfoAdapter.ViewHolder> {

    public LayoutInflater mInflater;

    /**
     * Position of the last tapped button, or -1 before any tap; it is set just before the intent
     * is built.
     */
    public int itemPosition = -1;

    public List<UpdateButtonsDataItem> values;
    /**
     * Shared by all holders: each ViewHolder constructor reloads font 0 into it before styling its
     * title.
     */
    public Typeface tf;

    public Context context;
    public Activity activity;

    /**
     * Taken from SessionStore.instance when the adapter is built; only its getAddress lookup is
     * used, with one key per store code.
     */
    public SessionStore urlProvider = SessionStore.instance;

    public UpdateButtonsInfoAdapter(Activity activity, Context context, List<UpdateButtonsDataItem> values) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The style depends on the list size, not on the item, so all rows share it: with two
        // items both rows show icon-only buttons, with three every row shows an icon and its
        // title.
        if(values.size() <= 2) {
            holder.buttonWithoutIconLayout.setVisibility(View.VISIBLE);
            holder.buttonWithIconLayout.setVisibility(View.GONE);

            // Only the codes bazar, myket, charkhoone and googlePlay set an icon; any other code
            // leaves whatever background the recycled view already had.
            if(values.get(position).getCode().equals("bazar")) {
                holder.imgButtonIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bazar_button));
            } else if(values.get(position).getCode().equals("myket")){
                holder.imgButtonIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_myket_button));
            }else if(values.get(position).getCode().equals("charkhoone")){
                holder.imgButtonIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charkhoone_button));
            }else if(values.get(position).getCode().equals("googlePlay")){
                holder.imgButtonIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_google_play));
            }

            holder.txtButtonName.setVisibility(View.GONE);
        } else {
            holder.buttonWithIconLayout.setVisibility(View.VISIBLE);
            holder.buttonWithoutIconLayout.setVisibility(View.GONE);

            if(values.get(position).getCode().equals("bazar")) {
                holder.imgButtonIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bazar));
            } else if(values.get(position).getCode().equals("myket")){
                holder.imgButtonIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_myket));
            }else if(values.get(position).getCode().equals("charkhoone")){
                holder.imgButtonIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charkhoone));
            }else if(values.get(position).getCode().equals("googlePlay")){
                holder.imgButtonIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_google_play));
            }

            String txtTitle = values.get(position).getTitle();
            holder.txtButtonName.setText(txtTitle);
        }

        // The listener is attached to both layouts whatever the branch, since only one of them is
        // visible; position is captured at bind time, so a tap opens the item bound here.
        holder.buttonWithIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemPosition = position;
                Intent i = null;
                // The codes map to the keys download_address_bazar, download_address_mayket,
                // download_address_charkhune and download_address_google; Uri.parse receives
                // whatever SessionStore returns for that key.
                if(values.get(itemPosition).getCode().equals("bazar")) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_bazar")));
                } else if(values.get(position).getCode().equals("myket")){
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_mayket")));
                }else if(values.get(position).getCode().equals("charkhoone")) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_charkhune")));
                }else if(values.get(position).getCode().equals("googlePlay")) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_google")));
                }
                context.startActivity(i);
            }
        });

        // Mirrors the handler above so the icon-only layout opens the same address for the same
        // code.
        holder.buttonWithoutIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemPosition = position;
                Intent i = null;
                if(values.get(itemPosition).getCode().equals("bazar")) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_bazar")));
                } else if(values.get(position).getCode().equals("myket")){
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_mayket")));
                }else if(values.get(position).getCode().equals("charkhoone")) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_charkhune")));
                }else if(values.get(position).getCode().equals("googlePlay")) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlProvider.getAddress("download_address_google")));
                }
                context.startActivity(i);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates this single layout, which contains both button styles;
        // onBindViewHolder decides which one is shown.
        View view = mInflater.inflate(R.layout.layout_update_button_with_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up both icon views, the title and both button layouts once per inflated row; a failed
     * lookup is printed and leaves the remaining fields null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgButtonIcon, imgButtonIcon1;
        public TextView txtButtonName;
        public LinearLayout buttonWithIconLayout, buttonWithoutIconLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                tf = AppUtils.getFont(0, context);
                imgButtonIcon = (ImageView) itemView.findViewById(R.id.imgButtonIcon);
                imgButtonIcon1 = (ImageView) itemView.findViewById(R.id.imgButtonIcon1);
                txtButtonName = (TextView) itemView.findViewById(R.id.txtButtonName);
                txtButtonName.setTypeface(tf);
                buttonWithIconLayout = (LinearLayout) itemView.findViewById(R.id.buttonWithIconLayout);
                buttonWithoutIconLayout = (LinearLayout) itemView.findViewById(R.id.buttonWithoutIconLayout);
            }catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onClick(View view) {

        }

    }

}
