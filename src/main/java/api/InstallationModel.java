package api;

import com.lorredex.push.Callback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rest.RestRepository;

/** This device's installation record on the push server. */
public class InstallationModel {
    private final RestRepository repository;
    private final Map<String, Object> properties = new HashMap<>();

    public InstallationModel(RestRepository repository) {
        this.repository = repository;
    }

    public void putAll(Map<String, ?> values) {
        if (values != null) properties.putAll(values);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public String getId() {
        Object id = properties.get("id");
        return id == null ? null : String.valueOf(id);
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(properties);
    }

    /** Creates or updates the record; the server's copy comes back to the callback. */
    public void save(Callback<? super JSONObject> callback) {
        repository.invoke("POST", repository.getName(), new JSONObject(properties), callback);
    }

    public void destroy(Callback<? super JSONObject> callback) {
        repository.invoke("DELETE", repository.getName() + "/" + getId(), null, callback);
    }
}
