package core;

import android.content.Intent;

import com.lorredex.push.AdpPushClient;

/** A push message that came through the platform push service, for the client to show. */
public class GcmMessageEvent {
    private final Intent intent;
    private final AdpPushClient client;
    private boolean canNotify = true;
    private boolean canceled;

    public GcmMessageEvent(Intent intent, AdpPushClient client) {
        this.intent = intent;
        this.client = client;
    }

    public Intent getIntent() {
        return intent;
    }

    public AdpPushClient getClient() {
        return client;
    }

    public boolean isCanNofity() {
        return canNotify;
    }

    public void setCanNotify(boolean canNotify) {
        this.canNotify = canNotify;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        this.canceled = true;
    }
}
