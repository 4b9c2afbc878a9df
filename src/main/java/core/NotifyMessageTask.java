package core;

import android.os.AsyncTask;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.ChabokFirebaseMessaging;
import com.lorredex.push.ChabokNotification;
import com.lorredex.push.PushMessage;

/** Shows a message that came over the realtime connection as a notification, once. */
public class NotifyMessageTask extends AsyncTask<Void, Void, Void> {
    final AdpPushClient client;
    final Class activityClass;
    final PushMessage message;

    public NotifyMessageTask(AdpPushClient client, Class activityClass, PushMessage message) {
        this.client = client;
        this.activityClass = activityClass;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (client.addNotifiedMessage(message.getId())) {
            ChabokFirebaseMessaging.sendNotification(client.getApplicationContext(), activityClass, new ChabokNotification(message, 0));
        }
        return null;
    }
}
