package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import u2.ChabokLogger;

/** Logs how deleting this device's installation on the server went. */
public class DeleteInstallationCallback implements Callback<Object> {
    final AdpPushClient client;

    public DeleteInstallationCallback(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(Object value) {
        ChabokLogger.i(AdpPushClient.TAG, "Installation deleted");
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "Deleting the installation failed", error);
    }
}
