// Stand-in for me.dm7.barcodescanner:zxing's ZXingScannerView (not served by the registry): decodes nothing, as no
// camera frames arrive here; a result reaches the handler through handleResult.
package me.dm7.barcodescanner.zxing;

import android.content.Context;

import com.google.zxing.Result;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import android.widget.FrameLayout;

public class ZXingScannerView extends BarcodeScannerView {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    private boolean autoFocus;

    private boolean previewing;


    public void setAutoFocus(boolean state) {
        autoFocus = state;
    }


    public void startCamera() {
        previewing = true;
    }


    public void stopCamera() {
        previewing = false;
    }


    public boolean isPreviewing() {
        return previewing;
    }


    /** Hands a decoded result to the handler, as the camera's decoder does. */
    public void deliver(Result result) {
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }
}
