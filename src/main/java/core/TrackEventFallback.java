package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;

/** A tracked event kept until the device is registered, then sent. */
public class TrackEventFallback {
    final AdpPushClient client;
    final String eventName;
    final org.json.JSONObject data;

    public TrackEventFallback(AdpPushClient client, String eventName, org.json.JSONObject data) {
        this.client = client;
        this.eventName = eventName;
        this.data = data;
    }

    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) {
            return;
        }
        client.eventBus.unregister(this);
        client.emit(com.lorredex.push.EmitType.track, eventName, client.getInstallationId(), data, true, false);
    }
}
