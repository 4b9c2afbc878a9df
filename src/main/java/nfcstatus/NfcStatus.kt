package nfcstatus

/** Whether this phone can pay by NFC with the app's card now, and if not, why. */
// The order is read by ordinal in the bimeh pay screen (0 ready, 1 exception, 2 none, 3 off, 4 not default).
enum class NfcStatus {
    READY,
    EXCEPTION,
    NOT_AVAILABLE,
    DISABLED,
    NOT_DEFAULT
}
