package com.lorredex.push;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Conversions between Bundles, maps, arrays and JSON. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** A value as JSON can hold it; a Datetime becomes its time in milliseconds. */
    public static Object wrap(Object value) {
        if (value instanceof Datetime) {
            return ((Datetime) value).getTime();
        }
        if (value instanceof Bundle) {
            return bundleToJson((Bundle) value);
        }
        if (value instanceof Object[]) {
            return toJsonArray((Object[]) value);
        }
        return JSONObject.wrap(value);
    }

    public static JSONArray toJsonArray(Object[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) array.put(wrap(value));
        }
        return array;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) return json;
        for (String key : bundle.keySet()) {
            try {
                json.put(key, wrap(bundle.get(key)));
            } catch (JSONException e) {
                // a value JSON can't hold is left out
            }
        }
        return json;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        if (bundle == null) return map;
        for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        return map;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) return jsonToMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
