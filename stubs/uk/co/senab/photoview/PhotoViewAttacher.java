// Stand-in for uk.co.senab.photoview's PhotoViewAttacher (PhotoView 1.x, not served by the registry): attaches to an
// image view; pinch-zoom gestures are not handled here.
package uk.co.senab.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void update() {
        imageView.invalidate();
    }
}
