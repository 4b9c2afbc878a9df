package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the server's answer to a code check on to the caller. */
public class VerifyCodeCallback implements Callback<Object> {
    final AdpPushClient client;
    final Callback callback;

    public VerifyCodeCallback(AdpPushClient client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        ChabokLogger.d(AdpPushClient.TAG, "VerifyCodeCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "VerifyCodeCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
