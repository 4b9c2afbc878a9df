package com.e.c.crypto;

/**
 * Thrown when the output array has no room for the bytes a block codec must copy into it.
 */
@SuppressWarnings("serial")
public final class BufferSizeException extends IllegalArgumentException {
}
