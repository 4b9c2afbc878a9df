/*
 * Base receiver for the app's PUSH_RECEIVED broadcast, which MyAndroidFirebaseMsgService sends for
 * some charge-related pushes; a match becomes a call to onNewPosition with the fixed text
 * "deploy".
 */
package com.lantatix.mobilemancard.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crash.FirebaseCrash;

public abstract class FCMBroadcastReceiver extends BroadcastReceiver {

    public static final String PUSH_RECEIVED = "com.lantatix.mobilemancard.Broadcastsms";

    protected abstract void onNewPosition(String message);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null action throws here, and the catch reports it instead of letting the receiver
            // crash.
            if (intent.getAction().equals(PUSH_RECEIVED)) {
                onNewPosition("deploy");
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }
}
