package core;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import preferences.ChabokNoBackupPreferences;

/** After the server deletes the installation, forgets its id and token here too. */
public class DeleteInstallationHandler implements Callback<Object> {
    final AdpPushClient client;
    final Callback callback;
    final ChabokNoBackupPreferences installation;

    public DeleteInstallationHandler(AdpPushClient client, Callback callback, ChabokNoBackupPreferences installation) {
        this.client = client;
        this.callback = callback;
        this.installation = installation;
    }

    @Override
    public void onSuccess(Object value) {
        client.getSharedPreferences().edit().remove("installationId").remove("deviceToken").apply();
        installation.setDeviceToken(null);
        if (callback != null) callback.onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        if (callback != null) callback.onFailure(error);
    }
}
