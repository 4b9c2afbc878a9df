package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

/** Passes the server's answer to an attribute increment on to the caller (RequestCodeCallback's forwarding). */
public class IncrementAttributeCallback extends RequestCodeCallback {

    public IncrementAttributeCallback(AdpPushClient client, java.util.HashMap<String, Double> attributes, Callback callback) {
        super(client, callback);
    }
}
