package s6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Decodes the QR code in a picture file (picked from the gallery) and hands the outcome to a DecodeCallback. */
public class DecodeTask implements Runnable {
    public final String picturePath;
    public final DecodeCallback callback;

    public DecodeTask(String picturePath, DecodeCallback callback) {
        this.picturePath = picturePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        if (bitmap == null) {
            callback.decodeFail(0, "تصویر قابل خواندن نیست.");
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            callback.decodeSucceed(result);
        } catch (Exception e) {
            callback.decodeFail(0, "کیوآر در تصویر پیدا نشد.");
        }
    }
}
