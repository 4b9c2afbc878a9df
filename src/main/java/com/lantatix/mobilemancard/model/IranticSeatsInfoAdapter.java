/*
 * Supplies seat buttons for a RecyclerView from seat records, choosing each button's background by
 * matching the record's id against a set of status strings. Types 4, 5 and 6 share the purchased
 * icon. Taps on a seat button go to btnSeatClickConfirmation on the host, with the position, the
 * button and the whole list. The context passed in must therefore be an
 * IranticGetAllSchedulesSeatsActivity.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesSeatsDataItem;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllSchedulesSeatsActivity;

import java.util.List;

public class IranticSeatsInfoAdapter extends RecyclerView.Adapter<IranticSeatsInfoAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Kept by reference, so changes the host makes to this list appear on the next bind.
     */
    private final List<IranticAllSchedulesSeatsDataItem> seatValues;
    private ItemClickListener mClickListener;
    private final Context context;

    // data is passed into the constructor
    public IranticSeatsInfoAdapter(Context context, List<IranticAllSchedulesSeatsDataItem> values) {
        this.mInflater = LayoutInflater.from(context);
        this.seatValues = values;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An id matching none of the listed strings leaves the background unchanged, so a recycled
        // holder keeps the previous seat's icon.
        if (seatValues.get(position).getId().equals("irantic.seat.status.type.1")) {
            holder.btnSeat.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.icon_irantic_seat_free));
        } else if (seatValues.get(position).getId().equals("irantic.seat.status.type.2")) {
            holder.btnSeat.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.icon_irantic_seat_reserved));
        } else if (seatValues.get(position).getId().equals("irantic.seat.status.type.3")) {
            holder.btnSeat.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.icon_irantic_seat_locked));
        } else if (seatValues.get(position).getId().equals("irantic.seat.status.type.4") || seatValues.get(position).getId().equals("irantic.seat.status.type.5") || seatValues.get(position).getId().equals("irantic.seat.status.type.6")) {
            holder.btnSeat.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.icon_irantic_seat_purchased));
        } else if (seatValues.get(position).getId().equals("irantic.seat.status.type.7")) {
            holder.btnSeat.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.icon_irantic_seat_useless));
        } else if (seatValues.get(position).getId().equals("irantic.seat.status.type.8")) {
            holder.btnSeat.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.icon_irantic_seat_not_allowed));
        }

        // The listener is replaced on every bind so that it reports the position this holder was
        // last bound to.
        holder.btnSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IranticGetAllSchedulesSeatsActivity) context).btnSeatClickConfirmation(position, holder.btnSeat, seatValues);
            }
        });
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_irantic_seats, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return seatValues.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button btnSeat;

        /**
         * The item view's click handler below is empty, so only the button itself reacts to taps.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            btnSeat = (Button) itemView.findViewById(R.id.btnSeat);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }

    /**
     * Only stores the listener; onBindViewHolder routes seat taps to the host activity instead.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
