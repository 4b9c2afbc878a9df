package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the server's answer to an attribute increment on to the caller. */
public class IncrementAttributeCallback implements Callback<Object> {
    final AdpPushClient client;
    final java.util.HashMap<String, Double> attributes;
    final Callback callback;

    public IncrementAttributeCallback(AdpPushClient client, java.util.HashMap<String, Double> attributes, Callback callback) {
        this.client = client;
        this.attributes = attributes;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        ChabokLogger.d(AdpPushClient.TAG, "IncrementAttributeCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "IncrementAttributeCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
