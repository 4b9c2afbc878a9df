package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.lantatix.mobilemancard.R;

/** The custom expanded view of a push notification: title, body, large icon and image. */
public class ExpandedViewBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence body;
    private Bitmap largeIcon;
    private Bitmap image;
    private boolean fullscreenAlign;

    public ExpandedViewBuilder(Context context) {
        this.context = context;
    }

    public ExpandedViewBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ExpandedViewBuilder setBody(CharSequence body) {
        this.body = body;
        return this;
    }

    public ExpandedViewBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public ExpandedViewBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    /** Lets the text use the whole width (no system decoration on older phones). */
    public ExpandedViewBuilder provideFullscreenAlign() {
        this.fullscreenAlign = true;
        return this;
    }

    public RemoteViews remoteViewsBuilder() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.p10_push_notification_expanded);
        views.setTextViewText(R.id.p10_push_title, title);
        views.setTextViewText(R.id.p10_push_body, body);
        if (largeIcon != null) {
            views.setImageViewBitmap(R.id.p10_push_large_icon, largeIcon);
            views.setViewVisibility(R.id.p10_push_large_icon, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.p10_push_large_icon, View.GONE);
        }
        if (fullscreenAlign) {
            views.setInt(R.id.p10_push_title, "setGravity", Gravity.START);
        }
        if (image != null) {
            views.setImageViewBitmap(R.id.p10_push_image, image);
            views.setViewVisibility(R.id.p10_push_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.p10_push_image, View.GONE);
        }
        return views;
    }
}
