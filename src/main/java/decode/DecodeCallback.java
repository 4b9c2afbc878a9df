package decode;

import com.google.zxing.Result;

/** Told what reading a QR code from a picture gave: its text, or why it failed. */
public interface DecodeCallback {
    void decodeSucceed(Result result);

    void decodeFail(int type, String reason);
}
