/*
 * Binds a list of active session records into rows showing an OS icon, device type, name, OS name
 * and last access time, with a logout button on each row. The list and the click listener come
 * from the constructor, and the list is used as given. The Context is captured in
 * onCreateViewHolder and then reused by binding and by the background drawing. A tap on a row's
 * button passes that row's record to ClicksListener.logOut.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.activeSession.ActiveSessionInfo;

import common.AppUtils;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.util.ArrayList;
import java.util.Date;

import a.DimensionUtils;

public class ActiveSessionAdapter extends RecyclerView.Adapter<ActiveSessionAdapter.ViewHolder> {

    private ArrayList<ActiveSessionInfo> values;
    /**
     * Set only in onCreateViewHolder. onBindViewHolder and setGradientColors read it, so a holder
     * must have been created first.
     */
    private Context context;
    private ClicksListener clicks;

    /**
     * Receives the record whose logout button was tapped.
     */
    public interface ClicksListener {
        void logOut(ActiveSessionInfo item);
    }
    public ActiveSessionAdapter(ArrayList<ActiveSessionInfo> values, ClicksListener clicks) {
        this.values = values;
        this.clicks = clicks;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView systemTxt;
        public TextView deviceTxt;
        public TextView versionTxt;
        public Button btnDeActiveSession;
        public ImageView imgIcon;
        public LinearLayout rootLayout;
        public TextView dateTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            // One typeface is looked up per holder and applied to all three texts, the date and
            // the button.
            Typeface tfRegular = AppUtils.getTypeface(0, context);

            dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            systemTxt = (TextView) itemView.findViewById(R.id.systemTxt);
            deviceTxt = (TextView) itemView.findViewById(R.id.deviceTxt);
            versionTxt = (TextView) itemView.findViewById(R.id.versionTxt);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            btnDeActiveSession = (Button) itemView.findViewById(R.id.btnDeActiveSession);

            dateTxt.setTypeface(tfRegular);
            systemTxt.setTypeface(tfRegular);
            deviceTxt.setTypeface(tfRegular);
            versionTxt.setTypeface(tfRegular);
            btnDeActiveSession.setTypeface(tfRegular);
        }
    }

    /**
     * Matches by case-insensitive substring in the order android, windows, ios, so "Windows 10"
     * picks the windows icon. A null or unmatched name leaves the image unchanged.
     */
    private void setImage(String osName, ImageView img){
        if(osName == null)
            return;
        if(osName.toLowerCase().contains("android"))
            img.setImageResource(R.drawable.android_icon);
        else if(osName.toLowerCase().contains("windows"))
            img.setImageResource(R.drawable.windows_icon);
        else if(osName.toLowerCase().contains("ios"))
            img.setImageResource(R.drawable.ios_icon);
    }

    /**
     * Both gradient stops use the same color, which gives a solid rectangle with rounded corners.
     * The corner value is in dp and is converted to pixels before use.
     */
    public void setGradientColors(View L, int corner) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{
                        androidx.core.content.ContextCompat.getColor(context,R.color.white),
                        androidx.core.content.ContextCompat.getColor(context,R.color.white)
                });
        gd.setShape(GradientDrawable.RECTANGLE);
        int radius = (int) DimensionUtils.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, corner);
        gd.setCornerRadius(radius);
        L.setBackground(gd);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ActiveSessionInfo item = values.get(position);
        // The current session is drawn in the highlight color and its logout button is hidden;
        // other rows keep the layout defaults.
        if (item.current) {
            holder.versionTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.activeSessionColor));
            holder.deviceTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.activeSessionColor));
            holder.systemTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.activeSessionColor));
            holder.dateTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.activeSessionColor));
            holder.btnDeActiveSession.setVisibility(View.GONE);
        }
        setGradientColors(holder.rootLayout,24);

        setImage(item.os, holder.imgIcon);
        holder.versionTxt.setText(setText(item.deviceType));
        holder.deviceTxt.setText(setText(item.name));
        holder.systemTxt.setText(setText(item.os));

        // The access time is taken as milliseconds since the epoch and formatted by
        // SolarDateTimeConvertor.
        Date date = new Date(Long.valueOf(item.lastAccessTime));
        holder.dateTxt.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date));

        // The lambda captures this row's item, so the listener receives the record bound here.
        holder.btnDeActiveSession.setOnClickListener(v -> clicks.logOut(item));
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_active_session_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Treats null, empty and the literal text "null" as missing and shows "-" instead; a name of
     * "null" therefore displays "-".
     */
    public String setText(String value){
        if(value != null && !value.equals("") && !value.equals("null"))
            return value;
        else
            return "-";
    }

}
