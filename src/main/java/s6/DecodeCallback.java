package s6;

import com.google.zxing.Result;

/** The outcome of decoding a QR code from a picture (DecodeTask). */
public interface DecodeCallback {
    void decodeSucceed(Result result);

    void decodeFail(int type, String reason);
}
