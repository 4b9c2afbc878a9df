package com.e.c.crypto;

/**
 * Closing happens through Resource. Implementations may reject individual operations.
 */
public interface Codec2 extends Resource {
    byte[] seal(byte[] input);
    byte[] decode(byte[] input);
    Codec2 wrap(byte[] aad);
}
