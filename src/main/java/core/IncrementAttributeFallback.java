package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;

/** Attribute decrements kept until the device is registered, then sent. */
public class IncrementAttributeFallback {
    final AdpPushClient client;
    final java.util.HashMap<String, Double> attributes;

    public IncrementAttributeFallback(AdpPushClient client, java.util.HashMap<String, Double> attributes) {
        this.client = client;
        this.attributes = attributes;
    }

    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) {
            return;
        }
        client.eventBus.unregister(this);
        // The values are decrements: each goes to the server negated.
        java.util.HashMap<String, Double> negated = new java.util.HashMap<>();
        for (java.util.Map.Entry<String, Double> entry : attributes.entrySet()) {
            negated.put(entry.getKey(), -1 * entry.getValue());
        }
        client.incrementUserAttribute(negated);
    }
}
