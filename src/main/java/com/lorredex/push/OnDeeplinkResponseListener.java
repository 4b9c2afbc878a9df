package com.lorredex.push;

/** Asked whether the SDK should open a deferred deep link itself. */
public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(android.net.Uri uri);
}
