package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

/** Passes the server's answer to a verification code request on to the caller (RequestCodeCallback's forwarding). */
public class VerificationCodeCallback extends RequestCodeCallback {

    public VerificationCodeCallback(AdpPushClient client, Callback callback) {
        super(client, callback);
    }
}
