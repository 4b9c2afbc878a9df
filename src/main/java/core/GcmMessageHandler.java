package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import de.greenrobot.event.EventBus;

/**
 * Decides about a push message that came through the platform push service: one the realtime
 * connection already delivered is dropped, any other is posted to be shown.
 */
public class GcmMessageHandler implements Callback<Boolean> {
    final AdpPushClient client;
    final Object owner;
    final GcmMessageEvent event;

    public GcmMessageHandler(AdpPushClient client, Object owner, GcmMessageEvent event) {
        this.client = client;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onSuccess(Boolean received) {
        if (received == null || !received) {
            EventBus.getDefault().post(new FcmMessageEvent(event.getIntent(), client));
        }
    }

    @Override
    public void onFailure(Throwable error) {
        EventBus.getDefault().post(new FcmMessageEvent(event.getIntent(), client));
    }
}
