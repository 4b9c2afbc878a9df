package views;

import android.content.Context;
import android.graphics.Bitmap;

import com.lantatix.mobilemancard.R;

/** The custom expanded view of a push notification: the collapsed view's fields in its own layout, with the image. */
public class ExpandedViewBuilder extends NotificationViewBuilder {

    public ExpandedViewBuilder(Context context) {
        super(context, R.layout.push_notification_expanded);
    }

    @Override
    public ExpandedViewBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public ExpandedViewBuilder setBody(CharSequence body) {
        super.setBody(body);
        return this;
    }

    @Override
    public ExpandedViewBuilder setImage(Bitmap image) {
        super.setImage(image);
        return this;
    }
}
