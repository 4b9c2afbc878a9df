/*
 * Binds a list of ChargeDataItem entries to rows that show a zero-padded date and time, the
 * formatted amount, and an in-progress button when the item's status is "1". Rows are recycled
 * through a ViewHolder stored as the row view's tag. Each getView call rebinds the tags, the text
 * and a fresh touch listener. The listener recolors the row through setTextColor while pressed.
 * When the touch is released inside the row, it shows the blur overlay found by the constructor
 * and starts the card reader charge activity with the item's amount divided by ten and its id.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ChargeDataItem;
import com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeCardReaderChargeActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The context passed in must be an Activity, because both the constructor and the touch handler
 * cast it to one.
 */
public class ChargeOnlineChargeInfoAdapter extends BaseAdapter {

    /**
     * The shared session store is read once per newly inflated row to pick the row icon.
     */
    public SessionStore preferences = SessionStore.instance;

    public Activity activity;
    public Context context;
    public ArrayList<ChargeDataItem> values;
    /**
     * This overlay is made visible just before the charge screen is launched, and nothing in this
     * adapter hides it again.
     */
    public RealtimeBlurView transparentLayout;

    public ChargeOnlineChargeInfoAdapter(Activity activity, Context context, ArrayList<ChargeDataItem> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
        // The id must exist in the hosting activity's current layout, because the touch handler
        // calls setVisibility on whatever is found here.
        transparentLayout = (RealtimeBlurView) ((Activity) context).findViewById(R.id.transparentLayout);

    }

    @Override
    public int getCount() {
        // The adapter holds the caller's list itself, so its size at call time decides how many
        // rows are shown.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChargeOnlineChargeInfoAdapter.ViewHolder holder;
        // Inflating the layout and looking up views happens only for new rows; a recycled row
        // takes its holder back from the view tag.
        if (convertView == null) {
            holder = new ChargeOnlineChargeInfoAdapter.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_charge_online_charge_list, parent, false);

            Typeface fontLight = AppUtils.getTypeface(0, context);
            Typeface fontBold = AppUtils.getTypeface(1, context);

            holder.txtBuyChargeDateTime = (TextView) convertView.findViewById(R.id.txtBuyChargeDateTime);
            holder.txtChargeAmount = (TextView) convertView.findViewById(R.id.txtChargeAmount);
            holder.txtChargeFee = (TextView) convertView.findViewById(R.id.txtChargeFee);
            holder.btnInprogressCharge = (Button) convertView.findViewById(R.id.btnInprogressCharge);

            holder.txtBuyChargeDateTime.setTypeface(fontLight);
            holder.txtChargeAmount.setTypeface(fontBold);
            holder.txtChargeFee.setTypeface(fontLight);

            holder.imgChargeOnline = convertView.findViewById(R.id.imgChargeOnline);

            // The icon is chosen only when a row is inflated, using the session value, which must
            // be non-null because equals is called on it. If neither name matches, the layout's
            // default image stays.
            if (preferences.getValue("onlineChargeName").equals("Demo Wallet")) {
                AppUtils.loadIcon(context, holder.imgChargeOnline, R.drawable.icon_charge_online_man_card, 7, "#a4a4a4");
            } else if (preferences.getValue("onlineChargeName").equals("Sample Transit Pass")) {
                AppUtils.loadIcon(context, holder.imgChargeOnline, R.drawable.icon_charge_online_qazvin_card, 91, "#a4a4a4");
            }

            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);

            convertView.setTag(holder);
        } else {
            holder = (ChargeOnlineChargeInfoAdapter.ViewHolder) convertView.getTag();
        }

        // These tags are rewritten on every bind so that a recycled view carries the position it
        // currently shows.
        holder.txtBuyChargeDateTime.setTag(position);
        holder.txtChargeAmount.setTag(position);
        holder.btnInprogressCharge.setTag(position);
        holder.rowLayout.setTag(position);

        // Both branches are needed because a recycled row keeps the button visibility it had for
        // its previous item.
        if (values.get(position).getStatus().equals("1")) {
            holder.btnInprogressCharge.setVisibility(View.VISIBLE);
        } else {
            holder.btnInprogressCharge.setVisibility(View.GONE);
        }

        // getDateTime must be "date time" with the time as "h:m:s"; fewer parts throws
        // ArrayIndexOutOfBoundsException. For example, "d 9:5:30" is shown as "d | 09:05:30".
        String date = values.get(position).getDateTime().split(" ")[0];
        String time = values.get(position).getDateTime().split(" ")[1];

        String h = time.split(":")[0];
        String m = time.split(":")[1];
        String s = time.split(":")[2];

        // The int 0 concatenated with a String gives a leading "0", so "9" becomes "09".
        if (h.length() == 1) {
            h = 0 + h;
        }
        if (m.length() == 1) {
            m = 0 + m;
        }
        if (s.length() == 1) {
            s = 0 + s;
        }

        String time_24 = h + ":" + m + ":" + s;

        holder.txtBuyChargeDateTime.setText(date + " | " + time_24);

        final String uid = values.get(position).getId();

        // The amount must parse as an int. It is shown unchanged, while integer division gives the
        // value sent onward: 50000 gives 5000, and 12345 gives 1234.
        int amount = Integer.parseInt(values.get(position).getAmount());
        final int t_amount = amount / 10;
        holder.txtChargeAmount.setText(AppUtils.formatAmount(amount));

        // row bounds used to detect a release inside the row
        final float x = 0f;
        // Touch coordinates are local to the row, so its bounds start at its own origin.
        final float y = 0f;

        // A new listener replaces the old one on each bind and captures this position's holder,
        // uid and t_amount. Returning true consumes every event, so the row receives the whole
        // gesture.
        holder.rowLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x2 = event.getX();
                float y2 = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_DOWN:
                        setTextColor(holder, true, "#316fd3");
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release outside the row's local bounds only restores the normal look
                        // and does not launch anything.
                        if ((x2 < x || x2 > (x + holder.rowLayout.getWidth())) || (y2 < y || y2 > (y + holder.rowLayout.getHeight()))) {
                            setTextColor(holder, false, "#6e6e6e");
                            break;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        setTextColor(holder, false, "#6e6e6e");

                        // The next screen receives the amount as an int extra "AMOUNT" and the
                        // item id as "UID", and opens with a slide-up transition.
                        Intent intent = new Intent(context,  MobileChargeCardReaderChargeActivity.class);
                        intent.putExtra("AMOUNT", t_amount);
                        intent.putExtra("UID", uid);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        setTextColor(holder, false, "#6e6e6e");
                        break;

                    // Cancelled or other ended gestures restore the unpressed colors and border.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        setTextColor(holder, false, "#6e6e6e");
                        break;
                    default:
                }
                return true;
            }
        });

        return convertView;
    }


    /**
     * Color.parseColor throws IllegalArgumentException for a malformed color string. isClicked
     * only selects between the pressed and normal border drawables.
     */
    public void setTextColor(ViewHolder holderRef, boolean isClicked, String color) {

        holderRef.txtBuyChargeDateTime.setTextColor(Color.parseColor(color));
        holderRef.txtChargeAmount.setTextColor(Color.parseColor(color));

        if (isClicked) {
            holderRef.rowLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
        } else {
            holderRef.rowLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border));
        }

    }


    /**
     * Caches one row's views. txtChargeFee and imgChargeOnline are set up only at inflation and
     * are never rebound per position.
     */
    public class ViewHolder {

        public TextView txtBuyChargeDateTime;
        public TextView txtChargeAmount;
        public TextView txtChargeFee;
        public Button btnInprogressCharge;
        public ImageView imgChargeOnline;

        public LinearLayout rowLayout;
    }


}
