package nfcstatus

/** Whether this phone can pay by NFC with the app's card now, and if not, why. */
enum class NfcStatus {
    READY,
    NOT_AVAILABLE,
    DISABLED,
    NOT_DEFAULT,
    EXCEPTION
}
