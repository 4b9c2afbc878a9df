package rest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/** Turns maps and collections into their JSON form. */
public final class JsonSerializer {
    private JsonSerializer() {
    }

    public static Object toJson(Object value) throws org.json.JSONException {
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
        if (value instanceof Collection) return new JSONArray((Collection<?>) value);
        return JSONObject.wrap(value);
    }
}
