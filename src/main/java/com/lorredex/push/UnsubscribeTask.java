package com.lorredex.push;

import android.os.AsyncTask;

/** Unsubscribes from a channel of the realtime connection. */
public class UnsubscribeTask extends AsyncTask<Void, Void, Void> {
    final PushConnection connection;
    final String topic;
    final Callback callback;

    public UnsubscribeTask(PushConnection connection, String topic, Callback callback) {
        this.connection = connection;
        this.topic = topic;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        connection.unsubscribe(topic, callback);
        return null;
    }
}
