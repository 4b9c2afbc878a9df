package api;

import android.content.Context;

import rest.RestRepository;

/**
 * The push server's REST adapter: its address, the access token it sends, and the repositories
 * (collections) it serves. The address is the "mobilemancard.server" setting's when that is set.
 */
public class ChabokPreferences {
    public static final String SERVER_SETTING = "mobilemancard.server";

    private final Context context;
    private final String url;
    private String accessToken;

    public ChabokPreferences(Context context, String url) {
        this.context = context;
        String server = System.getProperty(SERVER_SETTING);
        this.url = server != null ? server + "api/" : url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isConnected() {
        return core.NetworkUtils.isConnected(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends RestRepository> T createRepository(String name) {
        if ("installation".equals(name)) {
            return (T) new ModelRepository<InstallationModel>(this, name);
        }
        return (T) new RestRepository(this, name);
    }
}
