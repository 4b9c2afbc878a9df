package core;

import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;

import u2.ChabokLogger;

/** Subscribes this device to a push topic. */
public class SubscribeTask extends AsyncTask<Void, Void, Void> {
    final String topic;

    public SubscribeTask(String topic) {
        this.topic = topic;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } catch (RuntimeException e) {
            ChabokLogger.w(ChabokLogger.TAG, "Subscribing to " + topic + " failed: " + e);
        }
        return null;
    }
}
