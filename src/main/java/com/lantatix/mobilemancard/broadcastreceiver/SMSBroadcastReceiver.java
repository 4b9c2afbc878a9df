/*
 * Reads incoming SMS broadcasts and passes a numeric value from the first message to subclasses
 * through onNewPosition. onReceive builds SmsMessage objects from the "pdus" extra and splits the
 * first body into lines. When the third line holds the profile-change phrase, it takes the second
 * line with its spaces removed; otherwise it takes the first line. The value is handed on only if
 * isNumeric accepts it.
 */
package com.lantatix.mobilemancard.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

@SuppressWarnings("deprecation")
public abstract class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Accepts only strings Integer.parseInt can read. "4821" and "-7" pass, while "48 21", an
     * empty string or anything above 2147483647 returns false.
     */
    public final boolean isNumeric(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(SMS_RECEIVED)) {
            SmsMessage[] msgs;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // retrieve all received sms messages
                Object[] pDUs = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pDUs.length];
                for (int i = 0; i < pDUs.length; i++)
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pDUs[i]);
                if (msgs.length > -1) {
                    String position = "";
                    // Only the first PDU's body is examined, so later parts of a multipart message
                    // are never read.
                    String message = msgs[0].getMessageBody();
                    try {
                        String[] lines = message.split(System.getProperty("line.separator"));
                        // A body with fewer than three lines throws an index exception here, and
                        // the catch below logs it, so nothing is reported.
                        if (lines[2].contains("مقادیر زیر در پروفایل کاربری شما تغییر")) {
                            position = lines[1];
                            // Removing spaces turns a line such as "12 34" into "1234", so it can
                            // pass isNumeric.
                            if (position.contains(" "))
                                position = position.replace(" ", "");
                            if (isNumeric(position)) {
                                onNewPosition(position);
                            }
                        } else {
                            String value = lines[0];
                            if (isNumeric(value)) {
                                onNewPosition(value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called from onReceive with the numeric string; each subclass decides what to do with it.
     */
    public abstract void onNewPosition(String position);
}
