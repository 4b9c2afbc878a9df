package com.lorredex.push;

/** Unsubscribes from an event topic of the realtime connection: UnsubscribeTask under the name the event form uses. */
public class EventUnsubscribeTask extends UnsubscribeTask {

    public EventUnsubscribeTask(PushConnection connection, String topic, Callback callback) {
        super(connection, topic, callback);
    }
}
