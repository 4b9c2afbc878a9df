package core;

import android.os.AsyncTask;

import com.lorredex.push.AdpPushClient;

import preferences.ChabokNoBackupPreferences;

/**
 * Takes a new push token: a device not registered yet saves its installation with it, a
 * registered one sends the token only when it changed.
 */
public class DeviceTokenTask extends AsyncTask<Void, Void, Void> {
    final AdpPushClient client;
    final DeviceTokenEvent event;
    final ChabokNoBackupPreferences installation;

    public DeviceTokenTask(AdpPushClient client, DeviceTokenEvent event, ChabokNoBackupPreferences installation) {
        this.client = client;
        this.event = event;
        this.installation = installation;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        synchronized (client._tokenLock) {
            String token = event.getToken();
            boolean changed = token != null && !token.equalsIgnoreCase(installation.getDeviceToken());
            if (changed) installation.setDeviceToken(token);
            if (client.getInstallationId() == null) {
                client.saveInstallation(installation, true);
            } else if (changed) {
                client.updateDeviceToken(event);
            }
        }
        return null;
    }
}
