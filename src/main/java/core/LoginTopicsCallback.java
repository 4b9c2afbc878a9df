package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the answer of a login with topics on to the caller. */
public class LoginTopicsCallback implements Callback<String> {
    final AdpPushClient client;
    final String[] topics;
    final Callback callback;

    public LoginTopicsCallback(AdpPushClient client, String[] topics, Callback callback) {
        this.client = client;
        this.topics = topics;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String value) {
        ChabokLogger.d(AdpPushClient.TAG, "LoginTopicsCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "LoginTopicsCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
