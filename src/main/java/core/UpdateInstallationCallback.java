package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import preferences.ChabokNoBackupPreferences;
import u2.ChabokLogger;

/** Logs how an installation update went. */
public class UpdateInstallationCallback implements Callback<ChabokNoBackupPreferences> {
    final AdpPushClient client;

    public UpdateInstallationCallback(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(ChabokNoBackupPreferences value) {
        ChabokLogger.d(AdpPushClient.TAG, "Installation updated");
    }

    @Override
    public void onFailure(Throwable error) {
        ChabokLogger.e(AdpPushClient.TAG, "Updating the installation failed", error);
    }
}
