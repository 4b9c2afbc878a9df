package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;

/** Attribute increments kept until the device is registered, then sent. */
public class PendingIncrementFallback {
    final AdpPushClient client;
    final java.util.HashMap<String, Double> attributes;

    public PendingIncrementFallback(AdpPushClient client, java.util.HashMap<String, Double> attributes) {
        this.client = client;
        this.attributes = attributes;
    }

    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) {
            return;
        }
        client.eventBus.unregister(this);
        client.incrementUserAttribute(attributes);
    }
}
