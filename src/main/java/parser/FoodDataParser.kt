package parser

import com.google.gson.Gson
import com.lantatix.mobilemancard.food.FoodKindData
import com.lantatix.mobilemancard.food.FoodTypeData

/** Reads a stored food-credit payment's shop (type) and payment (kind) parts from their JSON; null when unreadable. */
object FoodDataParser {
    fun foodType(json: String): FoodTypeData? = try {
        Gson().fromJson(json, FoodTypeData::class.java)
    } catch (e: Exception) {
        null
    }

    fun foodKind(json: String): FoodKindData? = try {
        Gson().fromJson(json, FoodKindData::class.java)
    } catch (e: Exception) {
        null
    }
}
