// Stand-in for CameraX (androidx.camera, Google's camera library; the registry here does not serve it): the members
// the card-scan screen calls, with no camera behind them. The provider binds nothing, the preview shows nothing and
// every picture fails with ImageCaptureException, as on a device without a camera.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {
        };
    }

    /** The frame on screen; there is none without a camera. */
    public Bitmap getBitmap() {
        return null;
    }
}
