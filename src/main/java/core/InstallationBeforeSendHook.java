package core;

import com.lorredex.push.AdpPushClient;

import java.util.Map;

import hooks.BeforeSendHook;

/** Adds the app and installation ids to what is sent. */
public class InstallationBeforeSendHook implements BeforeSendHook {
    private final AdpPushClient client;

    public InstallationBeforeSendHook(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public Map<String, Object> beforeSend(Map<String, Object> data) {
        data.put("appId", client.getAppId());
        String installationId = client.getInstallationId();
        if (installationId != null) data.put("installationId", installationId);
        return data;
    }
}
