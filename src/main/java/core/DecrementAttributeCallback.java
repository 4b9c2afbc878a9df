package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

/** Passes the server's answer to an attribute decrement on to the caller (RequestCodeCallback's forwarding). */
public class DecrementAttributeCallback extends RequestCodeCallback {

    public DecrementAttributeCallback(AdpPushClient client, java.util.HashMap<String, Double> attributes, Callback callback) {
        super(client, callback);
    }
}
