package fingerprint;

import android.content.Context;

import biometric.BiometricCallback;
import biometric.BiometricPrompt2;

/** The payment screen's fingerprint dialog: its texts on the app's BiometricPrompt2, the outcome told to a FingerprintCallback. */
public class FingerprintDialog {
    final BiometricPrompt2.BiometricDialogBuilder texts;

    FingerprintDialog(BiometricPrompt2.BiometricDialogBuilder texts) {
        this.texts = texts;
    }

    public void show(Context context, final FingerprintCallback callback) {
        new BiometricPrompt2(texts).authenticate(context, new BiometricCallback() {
            public void onSdkVersionNotSupported() { callback.onError(-1, "sdk"); }
            public void onBiometricAuthenticationNotSupported() { callback.onError(-1, "not supported"); }
            public void onBiometricAuthenticationNotAvailable() { callback.onError(-1, "not available"); }
            public void onBiometricAuthenticationPermissionNotGranted() { callback.onError(-1, "permission"); }
            public void onBiometricAuthenticationInternalError(String error) { callback.onError(-1, error); }
            public void onAuthenticationFailed() { callback.onFailed(); }
            public void onAuthenticationCancelled() { callback.onFailed(); }
            public void onAuthenticationSuccessful() { callback.onAuthenticated(); }
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) { }
            public void onAuthenticationError(int errorCode, CharSequence errString) { callback.onError(errorCode, errString); }
        });
    }

    public static class Builder {
        final BiometricPrompt2.BiometricDialogBuilder texts;

        public Builder(Context context) {
            texts = new BiometricPrompt2.BiometricDialogBuilder(context);
        }

        public Builder setTitle(String title) { texts.title = title; return this; }

        public Builder setDescription(String description) { texts.description = description; return this; }

        public Builder setNegativeButtonText(String text) { texts.negativeButtonText = text; return this; }

        public FingerprintDialog build() { return new FingerprintDialog(texts); }
    }
}
