package com.lorredex.push;

import android.os.Bundle;

import java.util.Map;

/** A notification to show: from a push message, or from a push payload's fields. */
public class ChabokNotification {
    private String id;
    private String title;
    private String text;
    private int badge;
    private Bundle extras;
    private PushMessage message;
    private String topicName;
    private String trackId;
    private boolean alert;
    private String sound;

    public ChabokNotification(PushMessage message, int badge) {
        this.message = message;
        this.badge = badge;
        if (message != null) {
            this.id = message.getId();
            this.text = message.getBody();
            this.topicName = message.getChannel();
            this.trackId = message.getTrackId();
        }
    }

    public ChabokNotification(String id, String title, String text, int badge, Bundle extras) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.badge = badge;
        this.extras = extras;
    }

    public ChabokNotification(String id, String title, String text, int badge, Map<String, String> data) {
        this(id, title, text, badge, toBundle(data));
    }

    private static Bundle toBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getBadge() {
        return badge;
    }

    public Bundle getExtras() {
        return extras;
    }

    public PushMessage getMessage() {
        return message;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getSound() {
        if (sound != null) {
            return sound;
        }
        if (message != null && message.getSound() != null) {
            return message.getSound();
        }
        return extras != null ? extras.getString("sound") : null;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
