/*
 * Formats one byte as two zero-padded lowercase hex digits.
 */
package securitycheck

val ActivationTask: (Byte) -> String = {
    String.format("%02x", it)
}
