package core;

import android.os.AsyncTask;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import org.json.JSONObject;

import api.InstallationModel;
import preferences.ChabokNoBackupPreferences;

/** Sends an installation update; the caller gets the local installation back on success. */
public class UpdateInstallationTask extends AsyncTask<Void, Void, Void> {
    final AdpPushClient client;
    final InstallationModel model;
    final Callback<ChabokNoBackupPreferences> callback;
    final ChabokNoBackupPreferences installation;

    public UpdateInstallationTask(AdpPushClient client, InstallationModel model, Callback<ChabokNoBackupPreferences> callback,
                                  ChabokNoBackupPreferences installation) {
        this.client = client;
        this.model = model;
        this.callback = callback;
        this.installation = installation;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        model.save(new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                if (callback != null) callback.onSuccess(installation);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        });
        return null;
    }
}
