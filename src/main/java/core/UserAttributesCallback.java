package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

/** Passes the server's answer to setting the user's attributes on to the caller (RequestCodeCallback's forwarding). */
public class UserAttributesCallback extends RequestCodeCallback {

    public UserAttributesCallback(AdpPushClient client, Callback callback) {
        super(client, callback);
    }
}
