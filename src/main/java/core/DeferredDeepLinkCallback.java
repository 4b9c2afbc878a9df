package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import org.json.JSONObject;

import u2.ChabokLogger;

/** Hands the deferred deep-link data the server holds to the app's listener. */
public class DeferredDeepLinkCallback implements Callback<Object> {
    final AdpPushClient client;

    public DeferredDeepLinkCallback(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(Object value) {
        if (value instanceof JSONObject && client.deferredDataListener != null) {
            client.deferredDataListener.onDataReceived((JSONObject) value);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "Getting the deferred deep link failed", error);
    }
}
