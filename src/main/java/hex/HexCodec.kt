package hex

/** Hex text of a string's UTF-8 bytes, and back (utils.Utils's hex JSON). */
object HexCodec {
    @JvmStatic
    fun encode(text: String): String {
        val sb = StringBuilder()
        for (b in text.toByteArray(Charsets.UTF_8)) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    @JvmStatic
    fun decode(hex: String): String {
        val bytes = ByteArray(hex.length / 2) { i -> hex.substring(i * 2, i * 2 + 2).toInt(16).toByte() }
        return String(bytes, Charsets.UTF_8)
    }
}
