package core;

import com.lorredex.push.AdpPushClient;

/** Asks for the push token again after a failure. */
public class TokenRetryTask implements Runnable {
    final AdpPushClient client;

    public TokenRetryTask(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.getToken(true);
    }
}
