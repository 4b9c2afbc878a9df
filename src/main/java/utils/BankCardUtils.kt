/*
 * Maps a card number to a BankCardData holding a Bank value, a display name and two drawables, or
 * null when the prefix is unknown. bankCardFromPan chooses a branch by the number's prefix and
 * passes that branch's constants to bankCard, which loads both drawable resources and builds the
 * result. Several prefixes can share one branch, so cards with different prefixes can map to the
 * same bank. A new BankCardData, with freshly fetched drawables, is built on every matching call.
 */
package utils

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.BankCardData

// Looks up the issuing bank by the first six digits of the card number.
fun bankCardFromPan(pan: String): BankCardData? {
    // The pan must have at least six characters, because substring(0, 6) throws
    // StringIndexOutOfBoundsException on a shorter string. Only the prefix is compared, so spaces
    // or dashes inside it prevent a match. For example, "6037991234567890" gives "603799", which
    // selects Bank.Meli, and "1234567890123456" gives "123456", which falls to else and returns
    // null.
    return when (pan.substring(0, 6)) {
        "502806", "504706" -> bankCard(Bank.Shahr, "\u0634\u0647\u0631", R.drawable.ic_bank_shahr_1, R.drawable.ic_bank_shahr_2)
        "639347", "502229" -> bankCard(Bank.Pasargad, "\u067e\u0627\u0633\u0627\u0631\u06af\u0627\u062f", R.drawable.ic_bank_pasargad_1, R.drawable.ic_bank_pasargad_2)
        "603799", "507677", "636214" -> bankCard(Bank.Meli, "\u0645\u0644\u06cc", R.drawable.ic_bank_melli_1, R.drawable.ic_bank_melli_2)
        "603770", "639217" -> bankCard(Bank.Keshavarzi, "\u06a9\u0634\u0627\u0648\u0631\u0632\u06cc", R.drawable.ic_bank_keshavarzi_1, R.drawable.ic_bank_keshavarzi_2)
        "589463" -> bankCard(Bank.Refah_Kargaran, "\u0631\u0641\u0627\u0647 \u06a9\u0627\u0631\u06af\u0631\u0627\u0646", R.drawable.ic_bank_refah_1, R.drawable.ic_bank_refah_2)
        "606373" -> bankCard(Bank.Mehr, "\u0645\u0647\u0631", R.drawable.ic_bank_mehr_iran_1, R.drawable.ic_bank_mehr_iran_2)
        "589210", "604932", "627381", "636949", "639599" -> bankCard(Bank.Sepah, "\u0633\u067e\u0647", R.drawable.ic_bank_sepah_1, R.drawable.ic_bank_sepah_2)
        "505416" -> bankCard(Bank.Gardeshgari, "\u06af\u0631\u062f\u0634\u06af\u0631\u06cc", R.drawable.ic_bank_gardeshgari_1, R.drawable.ic_bank_gardeshgari_2)
        "610433" -> bankCard(Bank.Melat, "\u0645\u0644\u062a", R.drawable.ic_bank_mellat_1, R.drawable.ic_bank_mellat_2)
        "504172" -> bankCard(Bank.Resalat, "\u0631\u0633\u0627\u0644\u062a", R.drawable.ic_bank_resalat_1, R.drawable.ic_bank_resalat_2)
        "606256" -> bankCard(Bank.Melal, "\u0645\u0644\u0644", R.drawable.ic_bank_melal_1, R.drawable.ic_bank_melal_2)
        "627648" -> bankCard(Bank.Tose_Saderat, "\u062a\u0648\u0633\u0639\u0647 \u0635\u0627\u062f\u0631\u0627\u062a", R.drawable.ic_bank_toseeh_saderat_1, R.drawable.ic_bank_toseeh_saderat_2)
        "603769" -> bankCard(Bank.Saderat, "\u0635\u0627\u062f\u0631\u0627\u062a", R.drawable.ic_bank_saderat_1, R.drawable.ic_bank_saderat_2)
        "585983", "627353" -> bankCard(Bank.Tejarat, "\u062a\u062c\u0627\u0631\u062a", R.drawable.ic_bank_tajarat_1, R.drawable.ic_bank_tajarat_2)
        "627488" -> bankCard(Bank.Karafarin, "\u06a9\u0627\u0631\u0622\u0641\u0631\u06cc\u0646", R.drawable.ic_bank_karafarin_1, R.drawable.ic_bank_karafarin_2)
        "585947" -> bankCard(Bank.Khavarmianeh, "\u062e\u0627\u0648\u0631\u0645\u06cc\u0627\u0646\u0647", R.drawable.ic_bank_khavarmianeh_1, R.drawable.ic_bank_khavarmianeh_2)
        "502908" -> bankCard(Bank.Tose_Taavon, "\u062a\u0648\u0633\u0639\u0647 \u062a\u0639\u0627\u0648\u0646", R.drawable.ic_bank_toseeh_taavon_1, R.drawable.ic_bank_toseeh_taavon_2)
        "627412" -> bankCard(Bank.Eghtesad_Novin, "\u0627\u0642\u062a\u0635\u0627\u062f \u0646\u0648\u06cc\u0646", R.drawable.ic_bank_egtasad_1, R.drawable.ic_bank_egtasad_2)
        "622106" -> bankCard(Bank.Parsian, "\u067e\u0627\u0631\u0633\u06cc\u0627\u0646", R.drawable.ic_bank_parsian_1, R.drawable.ic_bank_parsian_2)
        else -> null
    }
}

/**
 * Takes the two drawable resource ids from the matching branch and turns them into Drawable
 * objects, so callers receive images ready to display rather than ids.
 */
private fun bankCard(bank: Bank, name: String, icon_1: Int, icon_2: Int): BankCardData {
    // Both images are fetched through G.instance on each call, and nothing is cached here.
    val drawable_1 = G.instance.getDrawable(icon_1)
    val drawable_2 = G.instance.getDrawable(icon_2)
    return BankCardData(bank, name, drawable_1, drawable_2)
}
