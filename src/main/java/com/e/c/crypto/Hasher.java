/*
 * Two-way byte-array transform with matching encrypt and decrypt operations.
 */
package com.e.c.crypto;

public interface Hasher {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
