package configuration;

import org.json.JSONObject;

/** The push client's settings for one environment (from its Chabok.<environment>.json). */
public class ChabokConfig {
    private final JSONObject json;
    private final String environment;

    public ChabokConfig(JSONObject json, String environment) {
        this.json = json;
        this.environment = environment;
    }

    public String appId() {
        return json.optString("appId", null);
    }

    public String apiKey() {
        return json.optString("apiKey", null);
    }

    public String username() {
        return json.optString("username", null);
    }

    public String password() {
        return json.optString("password", null);
    }

    public boolean realtime() {
        return json.optBoolean("realtime", true);
    }

    public boolean pushNotification() {
        return json.optBoolean("pushNotification", true);
    }

    public String environment() {
        return environment;
    }
}
