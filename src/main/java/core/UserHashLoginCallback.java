package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the answer of a login with a user hash on to the caller. */
public class UserHashLoginCallback implements Callback<String> {
    final AdpPushClient client;
    final Callback callback;

    public UserHashLoginCallback(AdpPushClient client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String value) {
        ChabokLogger.d(AdpPushClient.TAG, "UserHashLoginCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "UserHashLoginCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
