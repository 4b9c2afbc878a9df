package core;

import com.lorredex.push.ChabokEventType;

import org.json.JSONObject;

/** An event of the push client and its data, posted on the event bus. */
public class EventEnvelope {
    public final JSONObject data;
    public ChabokEventType status;

    public EventEnvelope(JSONObject data, ChabokEventType status) {
        this.data = data;
        this.status = status;
    }
}
