/*
 * Formats a number's low byte as two uppercase hex digits, e.g. 255 gives "FF".
 */
package utils

val HexByteFormatter: (Any) -> String = { byte ->
    "%02X".format((byte as Number).toByte())
}
