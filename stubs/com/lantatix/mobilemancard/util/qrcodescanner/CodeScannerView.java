// Stand-in for the code-scanner library's CodeScannerView (com.budiyev.android:code-scanner, not served by the
// registry), which the app carries under this name: the camera preview a CodeScanner draws into. Here it shows nothing.
package com.lantatix.mobilemancard.util.qrcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean qrCodeFrameCenter;

    public void setQrCodeFrameCenter(boolean center) {
        qrCodeFrameCenter = center;
    }
}
