package core;

import com.google.android.gms.tasks.OnCanceledListener;
import com.lorredex.push.AdpPushClient;

/** A cancelled token request is tried again later when retries are on. */
public class TokenCanceledListener implements OnCanceledListener {
    final AdpPushClient client;
    final boolean retry;

    public TokenCanceledListener(AdpPushClient client, boolean retry) {
        this.client = client;
        this.retry = retry;
    }

    @Override
    public void onCanceled() {
        if (retry) client.retryGetTokenBackoff();
    }
}
