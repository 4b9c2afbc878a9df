package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.datatypes.NavDrawerItem;

import java.util.List;

/**
 * Rows of the older side menu (RightFragmentDrawer): one title and icon per NavDrawerItem. The
 * drawer handles the taps itself through its RecyclerTouchListener. (model.RightNavigationDrawerAdapter
 * is the newer side menu's, built from the server's ServicesDataItem lists.)
 */
public class RightNavigationDrawerAdapter extends RecyclerView.Adapter<RightNavigationDrawerAdapter.MyViewHolder> {

    private final List<NavDrawerItem> data;
    private final LayoutInflater inflater;
    private final Context context;

    public RightNavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.layout_nav_drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());
        holder.title.setTypeface(Definitions.getTypeface(context, Typeface.NORMAL));
        if (current.getIcon() != -1)
            holder.icon.setImageResource(current.getIcon());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
