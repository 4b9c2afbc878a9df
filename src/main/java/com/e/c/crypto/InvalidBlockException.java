/*
 * Unchecked IllegalArgumentException subtype that adds no fields, messages or constructors of its
 * own.
 */
package com.e.c.crypto;

public final class InvalidBlockException
        extends IllegalArgumentException {
}
