// Stand-in for CameraX (androidx.camera, Google's camera library; the registry here does not serve it): the members
// the card-scan screen calls, with no camera behind them. The provider binds nothing, the preview shows nothing and
// every picture fails with ImageCaptureException, as on a device without a camera.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
