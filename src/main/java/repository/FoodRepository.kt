package repository

import com.lantatix.mobilemancard.food.FoodKindData
import com.lantatix.mobilemancard.food.FoodTypeData
import parser.FoodDataParser

/** A stored food-credit payment's parts for the transaction list (the JSON the payment saved). */
object FoodRepository {
    fun getFoodKind(json: String): FoodKindData? = FoodDataParser.foodKind(json)

    fun getFoodType(json: String): FoodTypeData? = FoodDataParser.foodType(json)
}
