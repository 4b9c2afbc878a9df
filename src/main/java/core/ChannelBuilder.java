package core;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

/** Builds and registers a notification channel: its name, light colour, sound and importance. */
@TargetApi(26)
public class ChannelBuilder {
    private final String id;
    private final Context context;
    private CharSequence name;
    private int importance = NotificationManager.IMPORTANCE_DEFAULT;
    private int lightColor;
    private String sound;

    public ChannelBuilder(String id, Context context) {
        this.id = id;
        this.context = context;
        this.name = id;
    }

    public ChannelBuilder setChannelName(CharSequence name) {
        this.name = name;
        return this;
    }

    public ChannelBuilder setImportance(int importance) {
        this.importance = importance;
        return this;
    }

    public ChannelBuilder setLightColor(int lightColor) {
        this.lightColor = lightColor;
        return this;
    }

    /** The name of a sound in res/raw; null keeps the default sound. */
    public ChannelBuilder setSound(String sound) {
        this.sound = sound;
        return this;
    }

    public NotificationChannel build() {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        if (lightColor != 0) {
            channel.enableLights(true);
            channel.setLightColor(lightColor);
        }
        if (sound != null && ChabokUtils.isResourceFileExists(sound, "raw", context)) {
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + sound);
            channel.setSound(uri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.createNotificationChannel(channel);
        return channel;
    }
}
