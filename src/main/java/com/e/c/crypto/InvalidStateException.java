/*
 * Unchecked IllegalArgumentException subtype that adds no fields, constructors or methods.
 */
package com.e.c.crypto;

public final class InvalidStateException extends IllegalArgumentException {
}
