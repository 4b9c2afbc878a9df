package helpers

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.model.DateTime
import java.util.Calendar

/**
 * The food-credit (SOS) steps' small helpers, written from their callers in food/FoodHelpers.kt (no file of the
 * first commit holds them): the time now as the DateTime text parts a stored NFC payment keeps, a card reader's hex
 * field as stored, and a string resource's text.
 */
fun currentDateTime(): DateTime {
    val cal = Calendar.getInstance()
    fun two(v: Int) = v.toString().padStart(2, '0')
    return DateTime(
        cal[Calendar.YEAR].toString(), two(cal[Calendar.MONTH] + 1), two(cal[Calendar.DAY_OF_MONTH]),
        two(cal[Calendar.HOUR_OF_DAY]), two(cal[Calendar.MINUTE]), two(cal[Calendar.SECOND])
    )
}

/** Hex text of the reader's bytes in capitals, as a payment record keeps it. */
fun formatHex(hex: String): String = hex.uppercase()

fun getResString(id: Int): String = G.context.resources.getString(id)
