/*
 * Unchecked exception thrown when an IV array is not eight bytes long.
 */
package com.e.c.crypto;

public final class InvalidBlockLengthException extends IllegalArgumentException {
}
