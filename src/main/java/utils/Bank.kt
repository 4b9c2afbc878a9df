package utils

/**
 * The banks whose cards the app recognises by their number's first six digits.
 */
enum class Bank {
    Eghtesad_Novin,
    Gardeshgari,
    Karafarin,
    Keshavarzi,
    Khavarmianeh,
    Mehr,
    Melal,
    Melat,
    Meli,
    Parsian,
    Pasargad,
    Refah_Kargaran,
    Resalat,
    Saderat,
    Sepah,
    Shahr,
    Tejarat,
    Tose_Saderat,
    Tose_Taavon
}
