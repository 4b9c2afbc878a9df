package imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import android.graphics.drawable.Drawable;

/**
 * The app's loader of bank logos into an ImageView through Glide: one shared instance, bound to the calling screen by
 * with(); a size override is applied only when both width and height are set (-1 means none).
 */
public class ImageLoader {
    private static ImageLoader instance;
    private RequestManager requestManager;
    public int width = -1;
    public int height = -1;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageLoader with(Activity activity) {
        requestManager = Glide.with(activity);
        return this;
    }

    public void load(Uri uri, ImageView imageView) {
        RequestBuilder<Drawable> request = requestManager.load(uri);
        if (width != -1 && height != -1) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }
}
