package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

/** Passes the server's answer to a code check on to the caller (RequestCodeCallback's forwarding). */
public class VerifyCodeCallback extends RequestCodeCallback {

    public VerifyCodeCallback(AdpPushClient client, Callback callback) {
        super(client, callback);
    }
}
