package fingerprint;

/** What the payment screen's fingerprint dialog tells the screen that opened it. */
public interface FingerprintCallback {
    void onAuthenticated();

    void onFailed();

    void onError(int errorCode, CharSequence errString);
}
