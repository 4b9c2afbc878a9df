package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;

/** A client event kept until the device is registered, then sent. */
public class ClientEventFallback {
    final AdpPushClient client;
    final org.json.JSONObject data;

    public ClientEventFallback(AdpPushClient client, org.json.JSONObject data) {
        this.client = client;
        this.data = data;
    }

    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) {
            return;
        }
        client.eventBus.unregister(this);
        client.emit(com.lorredex.push.EmitType.event, "clientEvent", client.getInstallationId(), data, true, false);
    }
}
