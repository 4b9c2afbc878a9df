package obmemex

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.database.DatabaseHelper

/** The wallet's cards as the web pages read them: the cards kept in the app's database. */
object ObmemexHelper {
    const val tag = "Obmemex"

    /** Whether a wallet card is kept, i.e. the user has registered with the wallet. */
    fun isRegistered(): Boolean = DatabaseHelper(G.context).getObmemexCards().isNotEmpty()

    /** The kept cards' data, as a JSON array. */
    fun getAllCards(): JsonArray {
        val cards = JsonArray()
        DatabaseHelper(G.context).getObmemexCards().forEach { cards.add(JsonParser.parseString(it.data)) }
        return cards
    }
}
