package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;

/** An event to publish, kept until the device is registered, then sent. */
public class PublishEventTask {
    final AdpPushClient client;
    final String eventName;
    final org.json.JSONObject data;
    final boolean highPriority;
    final boolean onlyToMe;

    public PublishEventTask(AdpPushClient client, String eventName, org.json.JSONObject data, boolean highPriority, boolean onlyToMe) {
        this.client = client;
        this.eventName = eventName;
        this.data = data;
        this.highPriority = highPriority;
        this.onlyToMe = onlyToMe;
    }

    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) {
            return;
        }
        client.eventBus.unregister(this);
        client.emit(com.lorredex.push.EmitType.event, eventName, client.getInstallationId(), data, highPriority, onlyToMe);
    }
}
