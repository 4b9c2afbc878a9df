package com.lorredex.push;

/** What every push-channel message has: its id, channel, sender and the time it arrived. */
public abstract class ChabokMessage {
    protected String id;
    protected String channel;
    protected String user;
    protected long receivedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    /** The broadcast action under which the message is handed to the app. */
    public abstract String getIntentType();
}
