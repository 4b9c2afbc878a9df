package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.festival.FestivalWebViewActivity;

import java.util.List;

import model.Festival;

/**
 * The festival list's rows: each shows the festival's name and description, and its button opens
 * the festival's page (FestivalWebViewActivity with the "festivalURL" and "festivalId" it reads).
 */
public class FestivalAdapter extends RecyclerView.Adapter<FestivalAdapter.Holder> {

    private final Activity activity;
    private final Context context;
    private final List<Festival> festivals;

    public FestivalAdapter(Activity activity, Context context, List<Festival> festivals) {
        this.activity = activity;
        this.context = context;
        this.festivals = festivals;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView txtFestivalName;
        final TextView txtFestivalDescription;
        final Button btnFestival;

        Holder(View view) {
            super(view);
            txtFestivalName = view.findViewById(R.id.txtFestivalName);
            txtFestivalDescription = view.findViewById(R.id.txtFestivalDescription);
            btnFestival = view.findViewById(R.id.btnFestival);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_festival_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Festival festival = festivals.get(position);
        holder.txtFestivalName.setText(festival.getName());
        holder.txtFestivalDescription.setText(festival.getDescription());
        holder.btnFestival.setText(festival.getButtonName());
        holder.btnFestival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FestivalWebViewActivity.class);
                intent.putExtra("festivalURL", festival.getRedirectAddress());
                intent.putExtra("festivalId", festival.getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public int getItemCount() {
        return festivals.size();
    }
}
