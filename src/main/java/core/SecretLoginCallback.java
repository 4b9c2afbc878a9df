package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Passes the answer of a login with a secret on to the caller. */
public class SecretLoginCallback implements Callback<String> {
    final AdpPushClient client;
    final String secret;
    final org.json.JSONObject userInfo;
    final Callback callback;

    public SecretLoginCallback(AdpPushClient client, String secret, org.json.JSONObject userInfo, Callback callback) {
        this.client = client;
        this.secret = secret;
        this.userInfo = userInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String value) {
        ChabokLogger.d(AdpPushClient.TAG, "SecretLoginCallback: done " + value);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "SecretLoginCallback: failed", error);
        if (callback != null) callback.onFailure(error);
    }
}
