package com.lantatix.mobilemancard.utility

/**
 * Packed BCD (two decimal digits a byte, high digit first) for the food-credit card's reader answers, written from
 * its callers in food/FoodHelpers.kt (the transaction counter, the card number, the amount the reader sends).
 */
object BCD {
    /** The decimal digits of [num], two a byte; an odd count gets a leading 0. */
    @JvmStatic
    fun longToBCD(num: Long): ByteArray {
        var digits = num.toString()
        if (digits.length % 2 != 0) digits = "0$digits"
        return ByteArray(digits.length / 2) { i ->
            (((digits[2 * i] - '0') shl 4) or (digits[2 * i + 1] - '0')).toByte()
        }
    }

    /** The digits of packed BCD bytes as text ("000000012000" for 00 00 00 01 20 00). */
    @JvmStatic
    fun BCDtoString(bcd: ByteArray): String {
        val sb = StringBuilder()
        for (b in bcd) {
            sb.append((b.toInt() shr 4) and 0x0F)
            sb.append(b.toInt() and 0x0F)
        }
        return sb.toString()
    }
}
