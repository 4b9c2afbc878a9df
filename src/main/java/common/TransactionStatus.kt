package common

/** How a food-credit payment was made: by scanning the shop's QR code, or by tapping the phone on its reader. */
enum class TransactionStatus {
    QR, NFC
}
