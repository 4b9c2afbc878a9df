package core;

import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;

import u2.ChabokLogger;

/** Unsubscribes this device from a push topic. */
public class UnsubscribeTask extends AsyncTask<Void, Void, Void> {
    final String topic;

    public UnsubscribeTask(String topic) {
        this.topic = topic;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        } catch (RuntimeException e) {
            ChabokLogger.w(ChabokLogger.TAG, "Unsubscribing from " + topic + " failed: " + e);
        }
        return null;
    }
}
