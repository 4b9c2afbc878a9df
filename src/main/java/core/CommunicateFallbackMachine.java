package core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events that could not go out over the realtime connection, kept to ride along with the next
 * installation call; handing them out empties the store.
 */
public final class CommunicateFallbackMachine {
    private static final CommunicateFallbackMachine INSTANCE = new CommunicateFallbackMachine();

    private JSONArray pending = new JSONArray();

    private CommunicateFallbackMachine() {
    }

    public static CommunicateFallbackMachine getInstance() {
        return INSTANCE;
    }

    public synchronized void add(JSONObject event) {
        pending.put(event);
    }

    /** The kept events, or null when there are none; the store is empty afterwards. */
    public synchronized JSONArray getReadyToSendEventData() {
        if (pending.length() == 0) return null;
        JSONArray ready = pending;
        pending = new JSONArray();
        return ready;
    }
}
