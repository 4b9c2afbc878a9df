package helper

import com.google.gson.Gson
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.food.FoodKindData
import com.lantatix.mobilemancard.food.FoodTransactionData
import parser.FoodDataParser

/** The food-credit payments stored on the device, for the bimeh transactions screen. */
object FoodHelper {
    /** The stored payments of the card whose list (its tags) is given; the device keeps one card's payments. */
    fun getTransactions(cardList: List<String>): ArrayList<FoodTransactionData> {
        val result = ArrayList<FoodTransactionData>()
        for (transaction in DatabaseHelper(G.context).getTransactions())
            result.add(Gson().fromJson(transaction.data, FoodTransactionData::class.java))
        return result
    }

    fun getKind(json: String): FoodKindData? = FoodDataParser.foodKind(json)
}
