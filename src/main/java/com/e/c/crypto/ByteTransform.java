/*
 * Declares one operation that turns a Hasher into a byte array.
 */
package com.e.c.crypto;

public interface ByteTransform {
   byte[] transform(Hasher hasher);
}
