/*
 * Shows each stored message as a list row with a shortened title, a solar date plus time and a
 * read-state marker, and routes taps either to a delete confirmation or to a detail screen. Each
 * getView reads the MsgDataItem at its position: Isread picks the styling, Msg gives the title and
 * body, and Occurance gives the timestamp and is passed to both the alert and the detail screen.
 * The detail screen is started for a result on the hosting Activity, so context must be an
 * Activity.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationMessageActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessagesInboxAdapter extends ArrayAdapter<MsgDataItem> {
    private final Context context;
    private List<MsgDataItem> values;


    public MessagesInboxAdapter(Context context, List<MsgDataItem> messageContent) {
        super(context, R.layout.layout_message_list_item, messageContent);
        this.context = context;
        values = messageContent;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated each time; convertView is not reused.
        View rowView = inflater.inflate(R.layout.layout_message_list_item, parent, false);
        LinearLayout mainLayout = (LinearLayout) rowView.findViewById(R.id.message_adaptor_layout);

        Typeface tf = Definitions.getTypeface(context, 0);
        final String URL = values.get(position).URL;

        final ImageView DeleteBtn = (ImageView) rowView.findViewById(R.id.ImageViewDelete);
        ImageView ImageViewState = (ImageView) rowView.findViewById(R.id.imageViewState);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.textTitleMessage);

        txtTitle.setTypeface(tf);

        // Isread 0 gets the unread icon and the alternate background, and its delete button is
        // hidden, so only rows with a nonzero Isread show delete.
        if (values.get(position).Isread == 0) {
            ImageViewState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.state_unread_message));
            ((TextView) rowView.findViewById(R.id.textTitleMessage)).setTextColor(Color.parseColor("#777777"));
            mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_field_2));
            DeleteBtn.setVisibility(View.GONE);
        } else {
            ((TextView) rowView.findViewById(R.id.textTitleMessage)).setTextColor(Color.parseColor("#777777"));
            mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_field_1));
        }

        final String Body = values.get(position).Msg;

        // The message is split on the platform line separator; only the first line is used as the
        // title source.
        String[] Lines = values.get(position).Msg.split(System.getProperty("line.separator"));
        String Title = values.get(position).Msg.split(System.getProperty("line.separator"))[0];
        // Shorten the first line to whole words within 22 characters
        if (Title.length() > 22) {
            String[] words = Lines[0].split(" ");
            // The first word is always kept, even when it alone is longer than 22 characters.
            Lines[0] = words[0] + " ";
            for (int i = 1; i < words.length; i++) {
                // The check ignores the trailing space already added, so "Your monthly bill is now
                // ready" builds "Your monthly bill is " (21 chars), then stops at "now" because 21
                // + 3 > 22.
                if (Lines[0].length() + words[i].length() > 22)
                    break;
                else
                    Lines[0] = Lines[0] + words[i] + " ";
            }

            // Drops the trailing space before the ellipsis, so the example above shows "Your
            // monthly bill is...".
            Title = Lines[0].substring(0, Lines[0].length() - 1) + "...";
        }

        txtTitle.setText(Title);

        // Occurance is read as milliseconds since the epoch; the time part uses a 24-hour clock in
        // the device's default time zone.
        Date date = new Date(values.get(position).Occurance);
        final String time = new SimpleDateFormat("HH:mm:ss").format(date);
        final String Datetime = SolarDateTimeConvertor.getCurrentShamsiDate(date) + "   " + time;

        ((TextView) rowView.findViewById(R.id.textDateTime)).setText(Datetime);
        ((TextView) rowView.findViewById(R.id.textDateTime)).setTypeface(tf);
        ((TextView) rowView.findViewById(R.id.textDateTime)).setTextColor(Color.parseColor("#555555"));

        final long Occurance = values.get(position).Occurance;

        DeleteBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DeleteBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.delete_message_2));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        DeleteBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.delete_message_1));
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after the pressed image is swapped.
                return false;
            }
        });

        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This listener consumes nothing, so row taps fall through to the click listener.
                return false;
            }
        });

        DeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete goes through a two-button confirmation alert that receives the message's
                // Occurance; the adapter itself removes nothing from values.
                AlertActivity.execAlert2Button(context, context.getString(R.string.delete_confirmation), context.getString(R.string.delete_confirmation_alert), 1, Occurance);
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with the already formatted date-time, the full body, URL
                // and Occurance, started for a result with request code 0 on the hosting Activity.
                Intent intent = new Intent(context, NotificationMessageActivity.class);
                intent.putExtra("DateTime", Datetime);
                intent.putExtra("Body", Body);

                intent.putExtra("URL", URL);
                intent.putExtra("Occurance", Occurance);

                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        return rowView;
    }
}
