/*
 * Shows a list of message cards, each with an image, a title, an HTML body and a confirm button,
 * and passes taps on the close icon and the button to a Clicks listener. onCreateViewHolder stores
 * the parent's Context in a field before building the ViewHolder, and both the holder's
 * constructor and the bind step read that field, so a holder must be created before anything is
 * bound. Binding loads the image with Glide, rounds its top corners and fills the button with a
 * solid color taken from the message or a default. Each position is its own view type and its own
 * item id.
 */
package com.lantatix.mobilemancard.model.message;

import a.DimensionUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.message.MessageResponse;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter  extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    public List<MessageResponse> values;
    /**
     * Listener for the close icon and the confirm button; both callbacks get the position as it
     * was at bind time.
     */
    private Clicks clicks;
    /**
     * Taken from the parent in onCreateViewHolder and null until then; setBtnBackground,
     * onBindViewHolder and the ViewHolder constructor all read it.
     */
    private Context context;

    public MessageAdapter(ArrayList<MessageResponse> values,Clicks _clicks) {
        this.values = values;
        this.clicks = _clicks;
    }

    /**
     * Fills the view with a solid rounded rectangle: the gradient has the same color at both ends,
     * so its orientation has no visible effect.
     */
    public void setBtnBackground(View view, int ColorFrom) {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{ColorFrom, ColorFrom});
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 15 dip is converted to pixels and cast to int before widening back to float, which drops
        // the fraction, so a conversion giving 39.375 px yields a 39 px radius.
        float radius = (float) ((int) DimensionUtils.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 15f));
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a color name; anything else
     * throws IllegalArgumentException and the default is returned. Only that exception is caught,
     * so callers check for null before calling.
     */
    private int parseButtonColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.parseColor("#316FD3");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Any failure while binding is logged and leaves the row partly bound with values from its
        // previous use.
        try {
            MessageResponse messageResponse = values.get(i);
            // Both listeners capture i from this bind; the open callback reads values.get(i) only
            // when tapped, so it gets whatever sits at that index then, along with the live list.
            viewHolder.close.setOnClickListener(view -> clicks.close(i));
            viewHolder.openWebViewBtn.setOnClickListener(view -> clicks.open(values.get(i), i, values));
            // Pixel radius for the image's top corners, truncated to int; the bottom corners keep
            // the shape they already had.
            int intimgRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            Glide.with(context).load(messageResponse.getImage()).into(viewHolder.image);

            // Round only the top corners of the image
            viewHolder.image.setShapeAppearanceModel(
                    viewHolder.image.getShapeAppearanceModel()
                            .toBuilder()
                            .setTopRightCorner(CornerFamily.ROUNDED, intimgRadius)
                            .setTopLeftCorner(CornerFamily.ROUNDED, intimgRadius)
                            .build());

            viewHolder.titleTxt.setText(messageResponse.getTitle());
            // A null body leaves bodyTxt as it was; ScrollingMovementMethod lets a long body
            // scroll inside its own TextView.
            if(messageResponse.getBody() != null) {
                viewHolder.bodyTxt.setText(Html.fromHtml(messageResponse.getBody()));
                viewHolder.bodyTxt.setMovementMethod(new ScrollingMovementMethod());
            }
            viewHolder.btnLayout.setVisibility(View.VISIBLE);
            viewHolder.openWebViewBtn.setText(messageResponse.getConfirmTitle());
            // A malformed color string falls back to the default button color.
            if (messageResponse.getButtonColor()!=null){
                setBtnBackground(viewHolder.openWebViewBtn, parseButtonColor(messageResponse.getButtonColor()));
            }else {
                setBtnBackground(viewHolder.openWebViewBtn, Color.parseColor("#316FD3"));
            }

        }
        catch(Exception ex){
            Log.e("MessageAdapter", "Failed to bind message at " + i, ex);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.layout_message_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Looks up the card's views once per holder and sets their typefaces from the adapter's
     * context, which onCreateViewHolder assigns just before calling this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTxt, bodyTxt;
        public Button openWebViewBtn;
        public ImageView close;
        public ShapeableImageView image;
        public ConstraintLayout btnLayout;

        public ViewHolder(View v) {
            super(v);

            titleTxt = v.findViewById(R.id.titleTxt);
            titleTxt.setTypeface(AppUtils.getTypeface(1, context));

            bodyTxt = v.findViewById(R.id.bodyTxt);
            bodyTxt.setTypeface(AppUtils.getTypeface(0, context));

            close = v.findViewById(R.id.close);

            image = v.findViewById(R.id.image);

            openWebViewBtn = v.findViewById(R.id.openWebViewBtn);
            openWebViewBtn.setTypeface(AppUtils.getTypeface(0, context));

            btnLayout = v.findViewById(R.id.btnLayout);
        }
    }

    /**
     * Receives taps from a card: open gets the message, its position and the adapter's list, while
     * close gets only the position.
     */
    public interface Clicks {
        void open(MessageResponse messageResponse, int pos, List<MessageResponse> list);
        void close(int pos);
    }

    /**
     * Ids equal positions, so an item's id changes when an item before it is added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so RecyclerView reuses a holder only for the position
     * it was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
