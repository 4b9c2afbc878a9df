package biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * The app's fingerprint prompt: the builder's texts on androidx.biometric's BiometricPrompt, its outcome handed to
 * a BiometricCallback.
 */
public class BiometricPrompt2 {
    public final BiometricDialogBuilder builder;

    public BiometricPrompt2(BiometricDialogBuilder builder) {
        this.builder = builder;
    }

    public void authenticate(Context context, BiometricCallback callback) {
        if (!(context instanceof FragmentActivity)) {
            callback.onBiometricAuthenticationInternalError("no activity");
            return;
        }
        if (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
            callback.onBiometricAuthenticationNotAvailable();
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(context), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED)
                    callback.onAuthenticationCancelled();
                else
                    callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onAuthenticationSuccessful();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(builder.title == null ? "" : builder.title)
                .setDescription(builder.description)
                .setNegativeButtonText(builder.cancelText != null ? builder.cancelText
                        : builder.negativeButtonText != null ? builder.negativeButtonText : context.getString(android.R.string.cancel))
                .build());
    }

    /** The prompt's texts, set field by field by the caller. */
    public static class BiometricDialogBuilder {
        public final Context context;
        public String title, description, cancelText, negativeButtonText;

        public BiometricDialogBuilder(Context context) {
            this.context = context;
        }

        public BiometricDialogBuilder setTitle(String title) { this.title = title; return this; }

        public BiometricDialogBuilder setDescription(String description) { this.description = description; return this; }

        public BiometricDialogBuilder setNegativeButtonText(String text) { this.negativeButtonText = text; return this; }

        public BiometricPrompt2 build() { return new BiometricPrompt2(this); }
    }
}
