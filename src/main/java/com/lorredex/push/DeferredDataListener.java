package com.lorredex.push;

import org.json.JSONObject;

/** Given the deferred deep-link data the server holds for a new install. */
public interface DeferredDataListener {
    void onDataReceived(JSONObject data);
}
