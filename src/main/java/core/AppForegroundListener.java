package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppListener;
import com.lorredex.push.PushService;

/** Opens the realtime connection when the app comes to the foreground. */
public class AppForegroundListener implements AppListener {
    final AdpPushClient client;

    public AppForegroundListener(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void onBecameForeground(Class activityClass) {
        if (client.isEnabledRealtime()) {
            PushService.performAction(client.getApplicationContext(), "START");
        }
    }

    @Override
    public void onBecameBackground() {
    }
}
