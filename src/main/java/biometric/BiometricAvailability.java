package biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;

/** Whether the device can sign the user in with a fingerprint (or, when asked, a weaker biometric). */
public final class BiometricAvailability {
    private BiometricAvailability() {}

    public static boolean isAvailable(Context context, boolean allowWeak) {
        int authenticators = allowWeak ? BiometricManager.Authenticators.BIOMETRIC_WEAK : BiometricManager.Authenticators.BIOMETRIC_STRONG;
        return BiometricManager.from(context).canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
