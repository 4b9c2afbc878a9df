package core;

import com.lorredex.push.AdpPushClient;

/** Tries the registration again after a failure. */
public class RegisterRetryTask implements Runnable {
    final AdpPushClient client;

    public RegisterRetryTask(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.registering = false;
        client.doRegister();
    }
}
