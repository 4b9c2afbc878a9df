package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the server's answer to an attribute decrement on to the caller. */
public class DecrementAttributeCallback implements Callback<Object> {
    final AdpPushClient client;
    final java.util.HashMap<String, Double> attributes;
    final Callback callback;

    public DecrementAttributeCallback(AdpPushClient client, java.util.HashMap<String, Double> attributes, Callback callback) {
        this.client = client;
        this.attributes = attributes;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        ChabokLogger.d(AdpPushClient.TAG, "DecrementAttributeCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "DecrementAttributeCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
