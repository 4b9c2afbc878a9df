package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorredex.push.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import api.ChabokPreferences;
import rest.RestRepository;

/**
 * This device's installation as the push client keeps it (in preferences that are not backed
 * up, so a restored phone registers anew) and the installation calls it makes on the server.
 */
public class ChabokNoBackupPreferences {
    public static final String SHARED_PREFERENCES_NAME = "com.lorredex.push.nobackup";

    private final transient Context context;
    private final transient ChabokPreferences adapter;

    private String appId;
    private String appVersion;
    private String userId;
    private String[] subscriptions;
    private String adId;
    private boolean adIdEnabled;
    private String deviceToken;
    private String tokenStatus;

    public ChabokNoBackupPreferences(Context context, ChabokPreferences adapter) {
        this.context = context;
        this.adapter = adapter;
        SharedPreferences prefs = preferences();
        this.deviceToken = prefs.getString("deviceToken", null);
        this.tokenStatus = prefs.getString("tokenStatus", null);
        this.adId = prefs.getString("adId", null);
        this.adIdEnabled = prefs.getBoolean("adIdEnabled", false);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** What every installation call carries: the app, the user and the device. */
    public Map<String, Object> getRequireParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("userId", userId);
        params.put("deviceType", "android");
        String installationId = preferences().getString("installationId", null);
        if (installationId != null) params.put("id", installationId);
        return params;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubscriptions(String[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
        preferences().edit().putString("adId", adId).apply();
    }

    public void setAdIdEnabled(boolean adIdEnabled) {
        this.adIdEnabled = adIdEnabled;
        preferences().edit().putBoolean("adIdEnabled", adIdEnabled).apply();
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(String tokenStatus) {
        this.tokenStatus = tokenStatus;
        preferences().edit().putString("tokenStatus", tokenStatus).apply();
    }

    private RestRepository repository() {
        return adapter.createRepository("installation");
    }

    private JSONObject body(Map<String, ?> extra) {
        JSONObject body = new JSONObject(getRequireParams());
        try {
            if (extra != null) {
                for (Map.Entry<String, ?> e : extra.entrySet()) body.put(e.getKey(), JSONObject.wrap(e.getValue()));
            }
        } catch (org.json.JSONException ignored) {
            // keys are strings, so put does not fail
        }
        return body;
    }

    public void updateDeviceToken(Map<String, Object> token, Callback callback) {
        Object value = token.get("deviceToken");
        if (value != null) {
            deviceToken = String.valueOf(value);
            preferences().edit().putString("deviceToken", deviceToken).apply();
        }
        repository().invoke("POST", "installation/updateDeviceToken", body(token), callback);
    }

    public void userInfo(String installationId, Map<String, ?> attributes, JSONObject metaData, Callback callback) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("installationId", installationId);
        extra.put("userInfo", attributes);
        extra.put("metaData", metaData);
        repository().invoke("POST", "installation/userInfo", body(extra), callback);
    }

    public void addTag(String[] tags, Callback callback) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("tags", new JSONArray(java.util.Arrays.asList(tags)));
        repository().invoke("POST", "installation/addTags", body(extra), callback);
    }

    public void removeTag(String[] tags, Callback callback) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("tags", new JSONArray(java.util.Arrays.asList(tags)));
        repository().invoke("POST", "installation/removeTags", body(extra), callback);
    }

    public void incrementAttribute(String installationId, JSONArray attributes, Callback callback) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("installationId", installationId);
        extra.put("attributes", attributes);
        repository().invoke("POST", "installation/incrementAttribute", body(extra), callback);
    }

    public void events(Map<String, Object> events, Callback callback) {
        repository().invoke("POST", "installation/events", body(events), callback);
    }

    public void deferredDeepLink(String installationId, Callback callback) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("installationId", installationId);
        repository().invoke("POST", "installation/deferredDeepLink", body(extra), callback);
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        preferences().edit().putString("deviceToken", deviceToken).apply();
    }

    /** Creates or updates this installation on the server with its properties and the extra ones. */
    public void save(Map<String, Object> extra, Callback callback) {
        Map<String, Object> all = rest.ModelPropertyFactory.getProperties(this, false, false);
        all.putAll(getRequireParams());
        if (extra != null) all.putAll(extra);
        repository().invoke("POST", "installation", new JSONObject(all), callback);
    }
}
