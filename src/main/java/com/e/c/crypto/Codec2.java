package com.e.c.crypto;

/**
 * Closing happens through Resource. Implementations may reject individual operations.
 */
public interface Codec2 extends Resource {
    byte[] seal(byte[] input);
    byte[] decode(byte[] input);
    Codec2 wrap(byte[] aad);

    /** Counter arithmetic for the flow counters of the ciphers: (a - b - c) mod m. */
    static int apply(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }
}
