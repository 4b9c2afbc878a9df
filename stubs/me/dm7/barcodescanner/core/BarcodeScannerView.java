// Stand-in for me.dm7.barcodescanner:core's BarcodeScannerView (not served by the registry): a camera preview
// frame that opens no camera here; its camera fields stay empty until a camera is started.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.os.HandlerThread;
import android.widget.FrameLayout;

public abstract class BarcodeScannerView extends FrameLayout {
    public CameraWrapper cameraWrapper;
    public CameraPreview preview;
    public HandlerThread cameraHandlerThread;
    private boolean autoFocus;

    public BarcodeScannerView(Context context) {
        super(context);
        preview = new CameraPreview(context);
    }

    public void startCamera() {
        // no camera on this host
    }

    public void stopCamera() {
        cameraWrapper = null;
    }

    public void setAutoFocus(boolean state) {
        autoFocus = state;
    }
}
