/*
 * General helpers: dp-to-pixel conversion using the system display density, view visibility
 * shortcuts, packing an int into two big-endian bytes, turning hex pairs into characters, and Gson
 * JSON conversion, optionally wrapped in HexCodec hex encoding.
 */
package utils

import android.content.res.Resources
import android.view.View

import com.google.gson.Gson

import hex.HexCodec

import java.nio.ByteBuffer

fun dpToPx(dp: Int): Int {
    val density = Resources.getSystem().displayMetrics.density
    // The result is truncated, so 3 dp at density 1.5 gives 4 px.
    return (dp * density).toInt()
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

// Two low-order bytes of the value, most significant first
fun intToBytes(integer: Int?): ByteArray {
    val buffer = ByteBuffer.allocate(Int.SIZE_BYTES / 2)
    for (i in 0 until Int.SIZE_BYTES / 2) {
        // Shifts by 0 and then 8 bits, so 0x1234 fills the buffer with 0x34, 0x12 before the
        // reversal; a null argument throws.
        buffer.put((integer!! shr i * Byte.SIZE_BITS).toByte())
    }
    return buffer.array().reversedArray()
}

fun hexToString(hex: String): String {
    require(hex.length % 2 == 0) { "Invalid hex string length" }
    // Each pair is one character code, so "4142" gives "AB".
    return hex.chunked(2).map { it.toInt(16).toChar() }.joinToString(separator = "")
}

fun fromHexJson(jsonClass: Class<*>, hex: String): Any? {
    return Gson().fromJson(HexCodec.decode(hex), jsonClass)
}

fun fromJson(jsonClass: Class<*>, input: String): Any? {
    return Gson().fromJson(input, jsonClass)
}

fun toHexJson(data: Any?): String {
    return HexCodec.encode(Gson().toJson(data))
}

fun toJsonString(data: Any): String {
    return Gson().toJson(data)
}
