/*
 * Turns off SMS reading. stop clears the read-SMS preference flag, then unregisters the receiver
 * held in the shared static field, and unregister resets that field to null.
 */
package helpers;

import android.app.Activity;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import android.content.BroadcastReceiver;

import logging.ErrorLogger;

public abstract class SmsReceiverHelper {
    public static BroadcastReceiver receiver;
    public static final void stop(Activity activity) {
        int i = R.string.Exception_575;
        try {
            G.App.getClass();
            G.Companion.getPreferences().setReadSmsActive(false);
            unregister(activity);
        } catch (Exception exc) {
            ErrorLogger.log(G.App, i, "getString(...)", exc);
        }
    }

    public static final void unregister(Activity activity) {
        int i = R.string.Exception_574;
        try {
            BroadcastReceiver smsReceiver21 = SmsReceiverHelper.receiver;
            if (smsReceiver21 != null) {
                activity.unregisterReceiver(smsReceiver21);
            }
            // Reset even when no receiver was registered, so a repeated call does nothing. If
            // unregisterReceiver throws, this line is skipped and the field keeps its old
            // receiver.
            SmsReceiverHelper.receiver = null;
        } catch (Exception exc) {
            ErrorLogger.log(G.App, i, "getString(...)", exc);
        }
    }
}
