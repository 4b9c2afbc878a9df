package core;

import com.lorredex.push.AdpPushClient;

/** An event (from a Bundle) to publish: the same task as PublishEventTask, under the name the Bundle form uses. */
public class BundlePublishEventTask extends PublishEventTask {

    public BundlePublishEventTask(AdpPushClient client, String eventName, org.json.JSONObject data, boolean highPriority, boolean onlyToMe) {
        super(client, eventName, data, highPriority, onlyToMe);
    }
}
