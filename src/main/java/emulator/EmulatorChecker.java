package emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs on an emulator, from the build properties the device reports; the
 * splash screen stops on one. initialize() remembers the answer for the screens that ask later.
 */
public final class EmulatorChecker {
    public static boolean checked;
    public static boolean emulator;

    private EmulatorChecker() {}

    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || (Build.BRAND != null && Build.BRAND.startsWith("generic") && Build.DEVICE != null && Build.DEVICE.startsWith("generic"))
                || product.equals("google_sdk")
                || product.startsWith("sdk")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }

    public static void initialize(Context context) {
        emulator = isEmulator(context);
        checked = true;
    }
}
