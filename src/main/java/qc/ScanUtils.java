package qc;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.torrorel.gccrsdk.CameraScanner;
import com.torrorel.gccrsdk.FrameDecoder;

import java.util.Locale;

/**
 * The card scanner's settings (which side of the card, the language, the scan window) and its
 * decoder. The caller sets them before it opens the scanner.
 */
public final class ScanUtils {
    public static final String SCAN_CARD = "card";

    private static String scanType = SCAN_CARD;
    private static boolean frontSide = true;
    private static String language = Locale.getDefault().getLanguage();
    private static Rect previewRect = new Rect();
    private static Boolean flashAvailable;

    private ScanUtils() {
    }

    public static String getScanType() {
        return scanType;
    }

    public static void setScanType(String type) {
        scanType = type;
    }

    public static boolean isFrontSide() {
        return frontSide;
    }

    public static void setFrontSide(boolean front) {
        frontSide = front;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String lang) {
        language = lang;
    }

    public static Rect getPreviewRect() {
        return previewRect;
    }

    public static void setPreviewRect(Rect rect) {
        previewRect = rect;
    }

    /** Whether the camera has a torch (asked once, after the first decoder is made). */
    public static boolean isFlashAvailable() {
        return flashAvailable != null && flashAvailable;
    }

    public static FrameDecoder createDecoder(Context context, Camera camera, String type) {
        try {
            java.util.List<String> modes = camera.getParameters().getSupportedFlashModes();
            flashAvailable = modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        } catch (RuntimeException e) {
            flashAvailable = false;
        }
        return new FrameDecoder((CameraScanner) context, type);
    }
}
