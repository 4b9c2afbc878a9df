// Stand-in for me.dm7.barcodescanner:core's CameraPreview (not served by the registry).
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {
    public CameraWrapper cameraWrapper;
    public Camera.PreviewCallback previewCallback;

    public CameraPreview(Context context) {
        super(context);
    }

    public void stopCameraPreview() {
    }
}
