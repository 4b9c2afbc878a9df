// Stand-in for the code-scanner library's DecodeCallback (com.budiyev.android:code-scanner, not served by the
// registry): what the scanner calls with each code it reads.
package com.lantatix.mobilemancard.util.qrcodescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
