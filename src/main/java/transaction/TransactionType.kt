package transaction

/**
 * How an offline (SOS) payment reached the device: by a scanned QR code or by NFC.
 */
enum class TransactionType {
    QR,
    NFC
}
