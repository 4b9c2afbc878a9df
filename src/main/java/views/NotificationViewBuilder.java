package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.lantatix.mobilemancard.R;

/** The custom collapsed view of a push notification: title, body and large icon. */
public class NotificationViewBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence body;
    private Bitmap largeIcon;
    private Bitmap image;
    private boolean fullscreenAlign;

    private final int layout;

    public NotificationViewBuilder(Context context) {
        this(context, R.layout.push_notification);
    }

    protected NotificationViewBuilder(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public NotificationViewBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationViewBuilder setBody(CharSequence body) {
        this.body = body;
        return this;
    }

    public NotificationViewBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotificationViewBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    /** Lets the text use the whole width (no system decoration on older phones). */
    public NotificationViewBuilder provideFullscreenAlign() {
        this.fullscreenAlign = true;
        return this;
    }

    public RemoteViews remoteViewsBuilder() {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setTextViewText(R.id.push_title, title);
        views.setTextViewText(R.id.push_body, body);
        if (largeIcon != null) {
            views.setImageViewBitmap(R.id.push_large_icon, largeIcon);
            views.setViewVisibility(R.id.push_large_icon, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.push_large_icon, View.GONE);
        }
        if (fullscreenAlign) {
            views.setInt(R.id.push_title, "setGravity", Gravity.START);
        }
        if (image != null) {
            views.setImageViewBitmap(R.id.push_image, image);
            views.setViewVisibility(R.id.push_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.push_image, View.GONE);
        }
        return views;
    }
}
