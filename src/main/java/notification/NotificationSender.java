package notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Posts a notification the app built (helpers.NotificationHelper's) through the system's
 * notification manager; each new one takes the place of the last.
 */
public class NotificationSender {
    private static final int ID = 1;

    private final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    public void send(Notification notification) {
        NotificationManagerCompat.from(context).notify(ID, notification);
    }
}
