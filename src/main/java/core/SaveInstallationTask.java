package core;

import android.os.AsyncTask;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.AppState;
import com.lorredex.push.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import de.greenrobot.event.EventBus;
import preferences.ChabokNoBackupPreferences;
import u2.ChabokLogger;

/**
 * Saves this device's installation on the server. The id it gets back is kept (encrypted) and
 * the device counts as registered; a failure schedules a retry.
 */
public class SaveInstallationTask extends AsyncTask<Void, Void, Void> {
    final AdpPushClient client;
    final ChabokNoBackupPreferences installation;
    final Map<String, Object> map;
    final AdpPushClient owner;
    final boolean registrationRequested;

    public SaveInstallationTask(AdpPushClient client, ChabokNoBackupPreferences installation, Map<String, Object> map,
                                AdpPushClient owner, boolean registrationRequested) {
        this.client = client;
        this.installation = installation;
        this.map = map;
        this.owner = owner;
        this.registrationRequested = registrationRequested;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        installation.save(map, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                String id = answer.optString("id", null);
                if (id == null) {
                    onFailure(new IllegalStateException("The server gave no installation id"));
                    return;
                }
                String stored = CryptoHelper.encrypt(client.getApplicationContext(), new JSONArray().put(id).toString());
                client.getSharedPreferences().edit().putString("installationId", stored).apply();
                client.registering = false;
                client.registeredOnce = true;
                ChabokLogger.i(AdpPushClient.TAG, "Installation saved: " + id);
                if (registrationRequested && client.registerCallback != null) {
                    client.registerCallback.onSuccess(client.getUserId());
                }
                EventBus.getDefault().post(AppState.REGISTERED);
            }

            @Override
            public void onFailure(Throwable error) {
                client.registering = false;
                ChabokLogger.e(AdpPushClient.TAG, "Saving the installation failed", error);
                if (registrationRequested && client.registerCallback != null) {
                    client.registerCallback.onFailure(error);
                }
                client.retryRegistrationBackoff();
            }
        });
        return null;
    }
}
