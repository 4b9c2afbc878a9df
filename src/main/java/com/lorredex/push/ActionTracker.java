package com.lorredex.push;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notification actions (shown, opened, dismissed, an action button) kept until flushed to the
 * server as client events; an opened notification becomes the session's influence.
 */
public final class ActionTracker {
    private static JSONArray pending = new JSONArray();

    private ActionTracker() {
    }

    public static synchronized void track(JSONObject action) {
        pending.put(action);
        if ("OPENED".equals(action.optString("actionType"))) {
            InfluenceTracker.setInfluence(action.optString("msgId", null), action.optString("trackId", null), true);
        }
    }

    /** Sends what was tracked; it stays kept while the client is not set up. */
    public static synchronized void flush() {
        if (pending.length() == 0) return;
        AdpPushClient client;
        try {
            client = AdpPushClient.get();
        } catch (RuntimeException notInitialized) {
            return;
        }
        JSONArray actions = pending;
        pending = new JSONArray();
        client.publishClientEvents(java.util.UUID.randomUUID().toString(), actions);
    }

    static synchronized int pendingCount() {
        return pending.length();
    }
}
