package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/**
 * Passes the server's answer on to the caller (a code request; the verification, user-attribute and attribute
 * increment/decrement callbacks are this one under the names the push client gives them).
 */
public class RequestCodeCallback implements Callback<Object> {
    final AdpPushClient client;
    final Callback callback;

    public RequestCodeCallback(AdpPushClient client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        ChabokLogger.d(AdpPushClient.TAG, getClass().getSimpleName() + ": done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, getClass().getSimpleName() + ": failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
