package com.lantatix.mobilecharge.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the activation code of the charge app's "Broadcastsms" broadcast (sent by its
 * FirebaseMessagingService with the code under "activationcode") to the screen that waits for it.
 */
public abstract class SmsReceiver extends BroadcastReceiver {

    protected abstract void onCodeReceived(String code);

    @Override
    public void onReceive(Context context, Intent intent) {
        onCodeReceived(intent.getStringExtra("activationcode"));
    }
}
