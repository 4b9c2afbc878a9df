package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;

/** A registration asked for while another was running, made once that one is done. */
public class PendingRegisterListener {
    final AdpPushClient client;
    final String userId;
    final String[] topics;
    final com.lorredex.push.Callback<String> callback;

    public PendingRegisterListener(AdpPushClient client, String userId, String[] topics, com.lorredex.push.Callback<String> callback) {
        this.client = client;
        this.userId = userId;
        this.topics = topics;
        this.callback = callback;
    }

    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) {
            return;
        }
        client.eventBus.unregister(this);
        client._register(userId, topics, callback);
    }
}
