/*
 * A closeable resource exposing a block length and a mode-driven transform from input into output.
 */
package com.e.c.crypto;

public interface CipherSpec extends Resource {
   int blockLength();

   byte[] transform(int mode, int offset, byte[] input, byte[] output);
}
