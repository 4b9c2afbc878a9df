package core;

import android.content.Intent;

import com.lorredex.push.AdpPushClient;

/** A push message to show as a notification, unless a subscriber cancels it first. */
public class FcmMessageEvent extends GcmMessageEvent {
    public FcmMessageEvent(Intent intent, AdpPushClient client) {
        super(intent, client);
    }
}
