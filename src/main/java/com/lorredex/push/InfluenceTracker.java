package com.lorredex.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which notification led the user into the app: the last one opened (direct influence) stays
 * in effect for half an hour.
 */
public final class InfluenceTracker {
    static final long WINDOW_MILLIS = 30 * 60 * 1000L;

    private static JSONObject influence;
    private static boolean direct;
    private static long at;

    private InfluenceTracker() {
    }

    public static synchronized void setInfluence(String messageId, String trackId, boolean isDirect) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", messageId);
            if (trackId != null) json.put("trackId", trackId);
        } catch (JSONException ignored) {
            // keys are strings
        }
        influence = json;
        direct = isDirect;
        at = System.currentTimeMillis();
    }

    /** A copy of the influence in effect, or null when there is none. */
    public static synchronized JSONObject getInfluence() {
        if (influence == null || System.currentTimeMillis() - at > WINDOW_MILLIS) {
            return null;
        }
        try {
            return new JSONObject(influence.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public static synchronized boolean isDirect() {
        return influence != null && direct;
    }
}
