package com.lantatix.mobilemancard.messagescreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A short description shown next to the view it explains, closed by a tap outside it or by the next one. */
public class Tooltip {
    private static PopupWindow current;

    public static void showMessageUsingTooltip(Context context, View anchor, String message, int gravity) {
        hideTooltip();
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(24, 16, 24, 16);
        text.setBackgroundColor(Color.argb(220, 40, 40, 40));
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        current = popup;
        if (gravity == Gravity.TOP) popup.showAsDropDown(anchor, 0, -2 * anchor.getHeight());
        else popup.showAsDropDown(anchor);
    }

    public static void showHelpMessageUsingTooltip(Context context, View anchor, String message, int gravity) {
        showMessageUsingTooltip(context, anchor, message, gravity);
    }

    /** Closes the tooltip on screen; true when there was one. */
    public static boolean hideTooltip() {
        if (current != null && current.isShowing()) {
            current.dismiss();
            current = null;
            return true;
        }
        current = null;
        return false;
    }
}
