package core;

import com.lorredex.push.AdpPushClient;

/** Registers this device with the push server (run on the client's worker thread). */
public class RegisterTask implements Runnable {
    final AdpPushClient client;
    final boolean isNetworkCall;

    public RegisterTask(AdpPushClient client, boolean isNetworkCall) {
        this.client = client;
        this.isNetworkCall = isNetworkCall;
    }

    @Override
    public void run() {
        client.updateRegistration(isNetworkCall);
    }
}
