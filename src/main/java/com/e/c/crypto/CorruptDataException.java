/*
 * An IllegalArgumentException subtype with no members of its own, usable as a distinct catchable
 * type.
 */
package com.e.c.crypto;

@SuppressWarnings("serial")
public final class CorruptDataException extends IllegalArgumentException {
}
