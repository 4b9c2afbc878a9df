package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the answer of a login with user attributes on to the caller. */
public class AttributesLoginCallback implements Callback<String> {
    final AdpPushClient client;
    final java.util.HashMap<String, Object> userInfo;
    final Callback callback;

    public AttributesLoginCallback(AdpPushClient client, java.util.HashMap<String, Object> userInfo, Callback callback) {
        this.client = client;
        this.userInfo = userInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String value) {
        ChabokLogger.d(AdpPushClient.TAG, "AttributesLoginCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "AttributesLoginCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
