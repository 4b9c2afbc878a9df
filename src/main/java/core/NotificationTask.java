package core;

import android.content.Context;

import com.lorredex.push.ChabokFirebaseMessaging;
import com.lorredex.push.ChabokNotification;

/** Shows one push notification (run in order on the messaging service's scheduler). */
public class NotificationTask implements Runnable {
    final String push;
    final Context context;
    final String expireKey;
    final Context appContext;
    final Class destination;
    final ChabokNotification notification;

    public NotificationTask(String push, Context context, String expireKey, Context appContext, Class destination,
                            ChabokNotification notification) {
        this.push = push;
        this.context = context;
        this.expireKey = expireKey;
        this.appContext = appContext;
        this.destination = destination;
        this.notification = notification;
    }

    @Override
    public void run() {
        ChabokFirebaseMessaging.sendNotification(appContext != null ? appContext : context, destination, notification);
    }
}
