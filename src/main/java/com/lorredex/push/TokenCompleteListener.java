package com.lorredex.push;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import core.DeviceTokenEvent;
import de.greenrobot.event.EventBus;
import u2.ChabokLogger;

/** Posts the push token once it arrives; a failed request is tried again when retries are on. */
public class TokenCompleteListener implements OnCompleteListener<InstanceIdResult> {
    final AdpPushClient client;
    final boolean retry;

    public TokenCompleteListener(AdpPushClient client, boolean retry) {
        this.client = client;
        this.retry = retry;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            DeviceTokenEvent event = new DeviceTokenEvent(task.getResult().getToken());
            event.setCallerId(AdpPushClient.class.getCanonicalName());
            EventBus.getDefault().post(event);
        } else {
            ChabokLogger.w(AdpPushClient.TAG, "Getting the push token failed: " + task.getException());
            if (retry) client.retryGetTokenBackoff();
        }
    }
}
